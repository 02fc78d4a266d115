package in.qlc.fieldsense;

import android.content.Context;
import android.location.Location;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import in.qlc.DatabaseTables.Attendance;
import in.qlc.field.sense.DebugFile;
import in.qlc.forms.AdminForms;
import in.qlc.forms.FormsData;
import in.qlc.model.ChangeTime;
import in.qlc.model.SendLocation;
import in.qlc.model.appointments.Appointments;
import in.qlc.utils.CommonValues;
import in.qlc.utils.Constants;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Every public method catches its own failures and returns a neutral value instead of throwing: an
 * empty list, 0, "", false or null. Callers therefore cannot tell a failed query from an empty
 * table. OutOfMemoryError is caught separately, and some methods then show a toast through
 * context. UpdateFormData and isformPresent catch only Exception, so OutOfMemoryError escapes from
 * them.
 */
public class DatabaseHandler {
    private Context context;
    private DatabaseHelper databaseHelper;

    /**
     * Errors from these RuntimeExceptionDao calls arrive as unchecked exceptions and are stopped
     * by the catch (Exception) blocks. Only builder calls such as prepare() throw a checked
     * SQLException.
     */
    RuntimeExceptionDao<FormsData, Integer> FormsDataDao;
    RuntimeExceptionDao<AdminForms, Integer> AdminFormsDao;
    RuntimeExceptionDao<Appointments, Integer> appointDao;
    RuntimeExceptionDao<SendLocation, Integer> SendLocationDao;
    RuntimeExceptionDao<ChangeTime, Integer> ChangeTimeDao;
    private RuntimeExceptionDao<Attendance, Integer> attendanceDao;

    /**
     * Getting the sqlLite database helper class object instance
     *
     * @return Data access object helper class
     */
    private DatabaseHelper getHelper() {
        // OpenHelperManager keeps one shared helper and counts each getHelper call as a use; this
        // field only holds the latest reference.
        databaseHelper = null;
        databaseHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
        return databaseHelper;
    }

    /**
     * Getting the total count of appointments stored in the Appointments table
     *
     * @return integer value that represents total records in Appointment database table
     */
    public int getAppointmentsCount() {
        // Every row is loaded just to count them. The list stays empty on failure, so the result
        // is then 0.
        List<Appointments> getAppointment = new ArrayList<>();
        try {
            PreparedQuery<Appointments> preparedQuery = appointDao.queryBuilder().prepare();
            getAppointment = appointDao.query(preparedQuery);
        } catch (SQLException e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler getAppointmentsCount Exception: " + e);
            e.printStackTrace();
        } catch (OutOfMemoryError oe) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler getAppointmentsCount Exception: " + oe);
            oe.printStackTrace();
        } catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler getAppointmentsCount Exception: " + e);
            e.printStackTrace();
        }
        return getAppointment.size();
    }

    /**
     * Inserting the details of the app active time into the ChangeTime table.
     *
     * @param changeTime
     */
    public void insertChangedTime(ChangeTime changeTime) {
        try {
            ChangeTimeDao.create(changeTime);
        } catch (OutOfMemoryError oe) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler insertChangedTime Exception: " + oe);
            oe.printStackTrace();
            CommonValues.showCustomToast(context, context.getResources().getString(R.string.problem_in_memory_allocation));
        } catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler insertChangedTime Exception: " + e);
            e.printStackTrace();
        }
    }

    /**
     * Getting all Application used time details from Database table
     *
     * @return List<ChangeTime>
     */
    public List<ChangeTime> getAllChangeTime() {
        List<ChangeTime> getChangeTimes = new ArrayList<>();
        try {
            PreparedQuery<ChangeTime> preparedQuery = ChangeTimeDao.queryBuilder().prepare();
            getChangeTimes = ChangeTimeDao.query(preparedQuery);
        } catch (OutOfMemoryError oe) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler getAllChangeTime Exception: " + oe);
            oe.printStackTrace();
        } catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler getAllChangeTime Exception: " + e);
            e.printStackTrace();
        }
        return getChangeTimes;
    }

    /**
     * Inserting gps location details into the sqlLite Database, unless the entry already exists
     *
     * @return true if inserted, false on failure
     */
    public Boolean insertSendLocation(SendLocation sl) {

        try {
            // createIfNotExists inserts only when no row has this object's id. If one already
            // exists nothing is written, yet the method still returns true.
            SendLocationDao.createIfNotExists(sl);
            Constants.Log("DatabaseHandler", "inserted location");
            return true;
        } catch (OutOfMemoryError oe) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler insertSendLocation Exception: " + oe);
            oe.printStackTrace();
            CommonValues.showCustomToast(context, context.getResources().getString(R.string.problem_in_memory_allocation));
            return false;

        } catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler insertSendLocation Exception: " + e);
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns the stored address of the first saved location with the same latitude and longitude
     * that has a non-empty address, or an empty string if there is none.
     *
     * @param sl
     * @return String
     */
    public String getAddressFromLocation(Location sl) {
        String SendLocationss = "";
        List<SendLocation> getAllSendLocation = new ArrayList<>();
        getAllSendLocation.clear();
        try {
            QueryBuilder<SendLocation, Integer> sendLocationQb;
            Where<SendLocation, Integer> sendLocationWhere;
            sendLocationQb = SendLocationDao.queryBuilder();
            sendLocationWhere = sendLocationQb.where();
            // Coordinates are matched with exact equality on doubles, so a fix that differs even
            // in the last digit finds nothing. Column names are plain strings checked only when
            // the query runs; an unknown name fails the query and the method returns "". The ne
            // against "" also drops rows whose address is NULL, since NULL <> '' is not true in
            // SQL. A null sl fails inside the try and also gives "".
            sendLocationWhere.eq("latitude", sl.getLatitude()).and().eq("langitude", sl.getLongitude()).and().ne("lastKnownLocation", "");
            PreparedQuery<SendLocation> preparedQuery = sendLocationQb.prepare();
            getAllSendLocation = SendLocationDao.query(preparedQuery);
            if (getAllSendLocation.size() > 0)
                SendLocationss = getAllSendLocation.get(0).getLastKnownLocation();
        } catch (OutOfMemoryError oe) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler getAddressFromLocation Exception: " + oe);
            oe.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler getAddressFromLocation Exception: " + e);
        }
        return SendLocationss;
    }

    /**
     * Getting a list of all locations whose apiResult is 0 from sqlite Database
     *
     * @return List<SendLocation>
     */

    public List<SendLocation> getAllLocations() {
        List<SendLocation> getAllSendLocation = new ArrayList<>();
        try {
            QueryBuilder<SendLocation, Integer> sendLocationQb = SendLocationDao.queryBuilder();
            Where<SendLocation, Integer> sendLocationWhere = sendLocationQb.where();
            // Locations are split by apiResult. This query takes "0" and getAllLocationsforDelete
            // takes "1", so rows with any other value appear in neither.
            sendLocationWhere.eq("apiResult", "0");
            PreparedQuery<SendLocation> preparedQuery = sendLocationQb.prepare();
            Constants.Log("DatabaseHandler", "getAllLocations preparedQuery" + preparedQuery);
            getAllSendLocation = SendLocationDao.query(preparedQuery);
        } catch (OutOfMemoryError oe) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler getAllLocations Exception: " + oe);
            oe.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler getAllLocations Exception: " + e);
        }
        Constants.Log("DatabaseHandler", "getAllLocations SendLocation" + getAllSendLocation);
        return getAllSendLocation;
    }

    /**
     * Getting a list of all locations whose apiResult is 0, that have no address yet
     * and are shown in reports
     *
     * @return List<SendLocation>
     */

    public List<SendLocation> getAllLocationsWOAR() {
        List<SendLocation> getAllSendLocation = new ArrayList<>();
        try {
            QueryBuilder<SendLocation, Integer> sendLocationQb = SendLocationDao.queryBuilder();
            Where<SendLocation, Integer> sendLocationWhere = sendLocationQb.where();
            // eq against "" matches only empty strings; rows whose address is NULL are not
            // returned.
            sendLocationWhere.eq("apiResult", "0")
                    .and().eq("lastKnownLocation", "")
                    .and().eq("isShowIntoReports", 1);
            PreparedQuery<SendLocation> preparedQuery = sendLocationQb.prepare();
            Constants.Log("DatabaseHandler", "getAllLocations preparedQuery" + preparedQuery);
            getAllSendLocation = SendLocationDao.query(preparedQuery);
        } catch (OutOfMemoryError oe) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler getAllLocations Exception: " + oe);
            oe.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler getAllLocations Exception: " + e);
        }
        Constants.Log("DatabaseHandler", "getAllLocations SendLocation" + getAllSendLocation);
        return getAllSendLocation;
    }

    /**
     * Getting a List of locations to delete (apiResult is 1) from sqlite Database
     *
     * @return List<SendLocation>
     */
    public List<SendLocation> getAllLocationsforDelete() {
        List<SendLocation> getAllSendLocationTrue = new ArrayList<>();
        try {
            QueryBuilder<SendLocation, Integer> sendLocationQb = SendLocationDao.queryBuilder();
            Where<SendLocation, Integer> sendLocationWhere = sendLocationQb.where();
            sendLocationWhere.eq("apiResult", "1");
            PreparedQuery<SendLocation> preparedQuery = sendLocationQb.prepare();
            Constants.Log("DatabaseHandler", "getAllLocationsforDelete preparedQuery" + preparedQuery);
            getAllSendLocationTrue = SendLocationDao.query(preparedQuery);
        } catch (OutOfMemoryError oe) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler getAllLocationsforDelete Exception: " + oe);
            oe.printStackTrace();
        } catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler getAllLocationsforDelete Exception: " + e);
            e.printStackTrace();
        }
        Constants.Log("DatabaseHandler", "getAllLocationsforDelete SendLocation" + getAllSendLocationTrue);
        return getAllSendLocationTrue;
    }

    /**
     * This function returns the list contains latest location which inserted into sqlite database.
     *
     * @return List<SendLocation>
     */
    public List<SendLocation> getLastLocation() {
        List<SendLocation> getAllSendLocationTrue = new ArrayList<>();
        try {
            QueryBuilder<SendLocation, Integer> sendLocationQb = SendLocationDao.queryBuilder();
            // "Latest" means the highest SendLocationId, which follows insertion order only while
            // ids are assigned in increasing order. The list holds at most one row and is empty
            // for an empty table.
            sendLocationQb.orderBy("SendLocationId", false);
            sendLocationQb.limit(1);
            PreparedQuery<SendLocation> preparedQuery = sendLocationQb.prepare();
            Constants.Log("DatabaseHandler", "getLastLocation preparedQuery" + preparedQuery);
            getAllSendLocationTrue = SendLocationDao.query(preparedQuery);
        } catch (OutOfMemoryError oe) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler getLastLocation Exception: " + oe);
            oe.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler getLastLocation Exception: " + e);
        }
        Constants.Log("DatabaseHandler", "getLastLocation SendLocation" + getAllSendLocationTrue);
        return getAllSendLocationTrue;
    }

    /**
     * This function returns total number of rows that having location in the sqlite Database yet
     *
     * @return int
     */
    public int getLocationRecordsCount() {
        try {
            // Every row is loaded to count them; 0 is returned both for an empty table and when
            // the query fails.
            List<SendLocation> getAllLocations = SendLocationDao.queryForAll();
            return getAllLocations.size();
        } catch (OutOfMemoryError oe) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler getLocationRecordsCount Exception: " + oe);
            oe.printStackTrace();
        } catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler getLocationRecordsCount Exception: " + e);
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Delete perticular row from sqlite databse table having Location Data
     *
     * @param sl
     */
    public void deleteLocationEntry(SendLocation sl) {
        try {
            // The row is matched by the object's id field alone; if no row has that id, nothing is
            // deleted.
            SendLocationDao.delete(sl);
        } catch (OutOfMemoryError oe) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler deleteLocationEntry Exception: " + oe);
            oe.printStackTrace();
        } catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler deleteLocationEntry Exception: " + e);
            e.printStackTrace();
        }
    }

    /**
     * Update the perticular SendLocation entry
     *
     * @param sl
     */
    public void updateLocationEntry(SendLocation sl) {
        try {
            // update writes every column of the row with the same id. Failures are only printed,
            // not written to the debug log.
            SendLocationDao.update(sl);
        } catch (OutOfMemoryError oe) {
            oe.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * This fuction returns the locations from sqlite Database table of location
     * having the given creation time
     *
     * @param createdTime
     * @return List<SendLocation>
     */
    public List<SendLocation> getLocationByid(String createdTime) {
        List<SendLocation> getLocation = new ArrayList<>();
        try {
            QueryBuilder<SendLocation, Integer> sendLocationQb = SendLocationDao.queryBuilder();
            Where<SendLocation, Integer> sendLocationWhere = sendLocationQb.where();
            // Rows are matched on createdOn as an exact string, so the list can hold several rows
            // or none.
            sendLocationWhere.eq("createdOn", createdTime);
            PreparedQuery<SendLocation> preparedQuery = sendLocationQb.prepare();
            getLocation = SendLocationDao.query(preparedQuery);
        } catch (OutOfMemoryError oe) {
            oe.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return getLocation;
    }

    /**
     * Inserting the data of a filled form.
     *
     * @param formsData
     */
    public void insertFormData(FormsData formsData)
    {
        try {
            FormsDataDao.create(formsData);
        } catch (OutOfMemoryError oe) {
            oe.printStackTrace();
            CommonValues.showCustomToast(context, context.getResources().getString(R.string.problem_in_memory_allocation));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Getting the data of a filled form by its id; an empty FormsData on failure
     *
     * @param id
     * @return FormsData
     */
    public FormsData getFormXMLById(int id) {
        FormsData getFormsData = new FormsData();
        try {
            // queryForId gives null when no row has this id, so a missing form comes back as null.
            // The empty FormsData is returned only when the lookup itself fails.
            getFormsData = FormsDataDao.queryForId(id);
        } catch (OutOfMemoryError oe) {
            oe.printStackTrace();
            CommonValues.showCustomToast(context, context.getResources().getString(R.string.problem_in_memory_allocation));
        } catch (Exception e) {
        }
        return getFormsData;
    }
    /**
     * Updating the data of a filled form.
     *
     * @param formsData
     */
    public void UpdateFormData(FormsData formsData) {
        try {
            // Only Exception is caught here, so OutOfMemoryError propagates to the caller.
            FormsDataDao.update(formsData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Inserting a form definition into the adminForms table
     *
     * @param adminForms
     */
    public void insertAdminForms(AdminForms adminForms) {
        try {
            AdminFormsDao.create(adminForms);
        } catch (OutOfMemoryError oe) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler insertAdminForms Exception: " + oe);
            oe.printStackTrace();
            CommonValues.showCustomToast(context, context.getResources().getString(R.string.problem_in_memory_allocation));
        } catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler insertAdminForms Exception: " + e);
            e.printStackTrace();
        }
    }
    /**
     * Getting form details from adminForms table.
     *
     * @param id
     * @return adminForm, or null if not found
     */
    public AdminForms getForm(int id) {
        try {
            // Every form is loaded and scanned for the id, and the first match is returned. The
            // result is null when nothing matches, including when getAllForms fails, because it
            // then returns an empty list.
            List<AdminForms> adminForms = getAllForms();
            for (int i = 0; i < adminForms.size(); i++) {
                AdminForms adminForm = adminForms.get(i);
                if (id == adminForms.get(i).getId()) {
                    Constants.Log("Fs", "getAppointmentById1 :" + adminForm.toString());
                    return adminForm;
                }
            }
        } catch (OutOfMemoryError oe) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler getForm Exception: " + oe);
            oe.printStackTrace();
        } catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler getForm Exception: " + e);
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Updating form details in adminForms table.
     *
     * @param adminForms
     */
    public void UpdateForm(AdminForms adminForms) {
        try {
            UpdateBuilder<AdminForms, Integer> adminFormsQb = AdminFormsDao.updateBuilder();
            // Only the listed columns change, and only on the row with this id. If no such row
            // exists, nothing changes and nothing is inserted.
            adminFormsQb.where().eq("id", adminForms.getId());
            adminFormsQb.updateColumnValue("formName", adminForms.getFormName());
            adminFormsQb.updateColumnValue("form_trigerred_event", adminForms.getForm_trigerred_event());
            adminFormsQb.updateColumnValue("submitcaption", adminForms.getSubmitcaption());
            // formXml is passed through SelectArg, so it is bound as a statement argument instead
            // of being written into the SQL text; the other columns here go into the statement as
            // literal values.
            adminFormsQb.updateColumnValue("formXml", new SelectArg(adminForms.getFormXml()));
            adminFormsQb.updateColumnValue("updatedTime", adminForms.getUpdatedTime());
            adminFormsQb.updateColumnValue("active", adminForms.getActive());
            adminFormsQb.update();
        } catch (OutOfMemoryError oe) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler UpdateForm Exception: " + oe);
            oe.printStackTrace();
        } catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler UpdateForm Exception: " + e);
            e.printStackTrace();
        }
    }
    /**
     * Deleting form details from adminForms table.
     *
     * @param formId
     */
    public void deleteForm(int formId) {
        try {
            DeleteBuilder<AdminForms, Integer> adminFormsQb = AdminFormsDao.deleteBuilder();
            // Deleting an id that has no row is not an error; zero rows are removed.
            adminFormsQb.where().eq("id", formId);
            adminFormsQb.delete();
        } catch (OutOfMemoryError oe) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler deleteForm Exception: " + oe);
            oe.printStackTrace();
        } catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler deleteForm Exception: " + e);
            e.printStackTrace();
        }
    }

    /**
     * Deleting attendance records with the given temporary attendance id
     *
     * @param id
     */
    public void deleteRecordByid(String id) {
        try {
            DeleteBuilder<Attendance, Integer> adminFormsQb = attendanceDao.deleteBuilder();
            // Every attendance row with this tempAttendanceId is removed, not just the first.
            adminFormsQb.where().eq("tempAttendanceId", id);
            adminFormsQb.delete();
        } catch (OutOfMemoryError oe) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler deleteForm Exception: " + oe);
            oe.printStackTrace();
        } catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler deleteForm Exception: " + e);
            e.printStackTrace();
        }
    }

    /**
     * Checking that perticular form is present inside the adminForms table or not
     *
     * @param i
     * @return boolean
     */
    public boolean isformPresent(int i) {
        List<AdminForms> adminForms = new ArrayList<>();
        int size;
        try {
            QueryBuilder<AdminForms, Integer> adminFormsQb = AdminFormsDao.queryBuilder();
            adminFormsQb.where().eq("id", i);
            PreparedQuery<AdminForms> preparedQuery = adminFormsQb.prepare();
            adminForms = AdminFormsDao.query(preparedQuery);
            size = adminForms.size();
        } catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler isformPresent Exception: " + e);
            e.printStackTrace();
            return false;
        }
        return size == 0 ? false : true;
    }
    /**
     * Deleting AdminForms data if table exist
     */
    public void deleteAllForms() {
        try {
            // The delete runs only when the table exists. getAllForms returns an empty list on its
            // own failure, and then nothing is deleted.
            if (AdminFormsDao.isTableExists())
                AdminFormsDao.delete(getAllForms());
        } catch (OutOfMemoryError oe) {
            oe.printStackTrace();
            CommonValues.showCustomToast(context, context.getResources().getString(R.string.problem_in_memory_allocation));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Getting the Total data count or all the rows from sqlite database adminForms table
     *
     * @return int
     */
    public int getAdminFormsCount() {
        try {
            // Every row is loaded to count them; 0 means either an empty table or a failed query.
            List<AdminForms> adminFormsList = AdminFormsDao.queryForAll();
            return adminFormsList.size();
        } catch (OutOfMemoryError oe) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler getAdminFormsCount Exception: " + oe);
            oe.printStackTrace();
            CommonValues.showCustomToast(context, context.getResources().getString(R.string.problem_in_memory_allocation));
        } catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler getAdminFormsCount Exception: " + e);
            e.printStackTrace();
        }
        return 0;
    }
    /**
     * Getting all the Forms already stored into local sqlite database in adminForms table
     *
     * @return List<AdminForms>
     */
    public List<AdminForms> getAllForms() {
        List<AdminForms> getAllFormData = new ArrayList<>();
        try {
            PreparedQuery<AdminForms> preparedQuery = AdminFormsDao.queryBuilder().prepare();
            getAllFormData = AdminFormsDao.query(preparedQuery);
        } catch (OutOfMemoryError oe) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler getAllForms Exception: " + oe);
            oe.printStackTrace();
        } catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler getAllForms Exception: " + e);
            e.printStackTrace();
        }
        return getAllFormData;
    }
    /**
     * Getting list of only Form Id and Updation Time from sqlite database adminForms table
     *
     * @return List<AdminForms>
     */
    public List<AdminForms> getSyncFormList() {
        List<AdminForms> getSyncForms = new ArrayList<>();
        try {
            QueryBuilder<AdminForms, Integer> adminFormsQb = AdminFormsDao.queryBuilder();
            // Only id and updatedTime are read; every other field of the returned objects keeps
            // its default. Passing one of them to update() would overwrite the stored row's other
            // columns with those defaults.
            adminFormsQb.selectColumns("id");
            adminFormsQb.selectColumns("updatedTime");
            PreparedQuery<AdminForms> preparedQuery = adminFormsQb.prepare();
            getSyncForms = AdminFormsDao.query(preparedQuery);
        } catch (OutOfMemoryError oe) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler getSyncFormList Exception: " + oe);
            oe.printStackTrace();
        } catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler getSyncFormList Exception: " + e);
            e.printStackTrace();
        }
        return getSyncForms;
    }
    /**
     * Getting all the active On Demand Forms (trigger event 1)
     *
     * @return List<AdminForms>
     */
    public List<AdminForms> getFormOnDemand() {
        List<AdminForms> getAllFormData = new ArrayList<>();
        try {
            // Unlike the other queries, this one fetches the DAO from the helper again and
            // replaces the field before using it. getHelper goes through OpenHelperManager, which
            // counts each call as one more use of the shared helper.
            AdminFormsDao = getHelper().getAdminFormsDao();
            QueryBuilder<AdminForms, Integer> formQueryBuilder = AdminFormsDao.queryBuilder();
            Where<AdminForms, Integer> formQueryBuilderWhere = formQueryBuilder.where();
            // Only this query filters on active = 1; the punch in and punch out queries below
            // return inactive forms as well.
            formQueryBuilderWhere.eq("active", 1);
            formQueryBuilderWhere.and();
            formQueryBuilderWhere.eq("form_trigerred_event", 1);
            PreparedQuery<AdminForms> preparedQuery = formQueryBuilder.prepare();
            getAllFormData = AdminFormsDao.query(preparedQuery);
        } catch (OutOfMemoryError oe) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler getFormOnDemand Exception: " + oe);
            oe.printStackTrace();
            CommonValues.showCustomToast(context, context.getResources().getString(R.string.problem_in_memory_allocation));
        } catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler getFormOnDemand Exception: " + e);
            e.printStackTrace();
        }
        return getAllFormData;
    }
    /**
     * Getting all the Before Punch In Forms (trigger event 2)
     *
     * @return List<AdminForms>
     */
    public List<AdminForms> getFormBeforePunchIn() {
        List<AdminForms> getAllFormData = new ArrayList<>();
        try {

            QueryBuilder<AdminForms, Integer> QueryBuilder = AdminFormsDao.queryBuilder();
            QueryBuilder.where().eq("form_trigerred_event", 2);
            PreparedQuery<AdminForms> preparedQuery = QueryBuilder.prepare();
            getAllFormData = AdminFormsDao.query(preparedQuery);

        } catch (OutOfMemoryError oe) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler getFormBeforePunchIn Exception: " + oe);
            oe.printStackTrace();
            CommonValues.showCustomToast(context, context.getResources().getString(R.string.problem_in_memory_allocation));
        } catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler getFormBeforePunchIn Exception: " + e);
            e.printStackTrace();
        }
        return getAllFormData;
    }
    /**
     * Getting all the After Punch In Forms (trigger event 3)
     *
     * @return List<AdminForms>
     */
    public List<AdminForms> getFormAfterPunchIn() {
        List<AdminForms> getAllFormData = new ArrayList<>();
        try {

            QueryBuilder<AdminForms, Integer> QueryBuilder = AdminFormsDao.queryBuilder();
            QueryBuilder.where().eq("form_trigerred_event", 3);
            PreparedQuery<AdminForms> preparedQuery = QueryBuilder.prepare();
            getAllFormData = AdminFormsDao.query(preparedQuery);

        } catch (OutOfMemoryError oe) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler getFormAfterPunchIn Exception: " + oe);
            oe.printStackTrace();
            CommonValues.showCustomToast(context, context.getResources().getString(R.string.problem_in_memory_allocation));
        } catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler getFormAfterPunchIn Exception: " + e);
            e.printStackTrace();
        }
        return getAllFormData;
    }
    /**
     * Getting all the Before Punch Out Forms (trigger event 4)
     *
     * @return List<AdminForms>
     */
    public List<AdminForms> getFormBeforePunchOut() {
        List<AdminForms> getAllFormData = new ArrayList<>();
        try {

            QueryBuilder<AdminForms, Integer> QueryBuilder = AdminFormsDao.queryBuilder();
            QueryBuilder.where().eq("form_trigerred_event", 4);
            PreparedQuery<AdminForms> preparedQuery = QueryBuilder.prepare();
            getAllFormData = AdminFormsDao.query(preparedQuery);

        } catch (OutOfMemoryError oe) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler getFormBeforePunchOut Exception: " + oe);
            oe.printStackTrace();
            CommonValues.showCustomToast(context, context.getResources().getString(R.string.problem_in_memory_allocation));
        } catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler getFormBeforePunchOut Exception: " + e);
            e.printStackTrace();
        }
        return getAllFormData;
    }
    /**
     * Getting all the After Punch Out Forms (trigger event 5)
     *
     * @return List<AdminForms>
     */
    public List<AdminForms> getFormAfterPunchOut() {
        List<AdminForms> getAllFormData = new ArrayList<>();
        try {

            QueryBuilder<AdminForms, Integer> QueryBuilder = AdminFormsDao.queryBuilder();
            QueryBuilder.where().eq("form_trigerred_event", 5);
            PreparedQuery<AdminForms> preparedQuery = QueryBuilder.prepare();
            getAllFormData = AdminFormsDao.query(preparedQuery);

        } catch (OutOfMemoryError oe) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler getFormAfterPunchOut Exception: " + oe);
            oe.printStackTrace();
            CommonValues.showCustomToast(context, context.getResources().getString(R.string.problem_in_memory_allocation));
        } catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler getFormAfterPunchOut Exception: " + e);
            e.printStackTrace();
        }
        return getAllFormData;
    }

}
