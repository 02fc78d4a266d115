package in.qlc.fieldsense;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;

import in.qlc.DatabaseTables.AlphaAttendance;
import in.qlc.DatabaseTables.AppLaunchDetails;
import in.qlc.DatabaseTables.Attendance;
import in.qlc.DatabaseTables.CustomField;
import in.qlc.DatabaseTables.DummyAttendance;
import in.qlc.DatabaseTables.DummyForm;
import in.qlc.DatabaseTables.DummyLeave;
import in.qlc.DatabaseTables.DummyVisits;
import in.qlc.DatabaseTables.LeaveSummary;
import in.qlc.DatabaseTables.Shift;
import in.qlc.DatabaseTables.TimeInTimeOut;
import in.qlc.DatabaseTables.Visits;
import in.qlc.field.sense.DebugFile;
import in.qlc.forms.SubmitForms;
import in.qlc.model.DummyNote;
import in.qlc.model.Note;
import in.qlc.utils.CommonValues;
import in.qlc.utils.Constants;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Wraps the ORMLite DAOs for the local tables. Methods catch their own exceptions and return a
 * default (empty list, null or false) instead of throwing, so callers cannot tell a failed query
 * from an empty result.
 */
public class DatabaseHandler {

    private RuntimeExceptionDao<Shift, Integer> shiftsDao;
    private RuntimeExceptionDao<TimeInTimeOut, Integer> TimeInTimeOutDao;
    private RuntimeExceptionDao<CustomField, Integer> customFieldDao;
    private RuntimeExceptionDao<AppLaunchDetails, Integer> appLaunchDetailsDao;
    private RuntimeExceptionDao<Attendance, Integer> attendanceDao;
    RuntimeExceptionDao<SubmitForms, Integer> SubmitFormsDao;
    private RuntimeExceptionDao<Visits, Integer> visitsDao;

    private RuntimeExceptionDao<DummyAttendance, Integer> dummyAttendancesDao;
    private RuntimeExceptionDao<DummyLeave, Integer> dummyLeaveDao;
    private RuntimeExceptionDao<DummyNote, Integer> dummyNotesDao;

    RuntimeExceptionDao<DummyForm, Integer> DummyFormsDao;
    private RuntimeExceptionDao<LeaveSummary, Integer> leaveSummaryDao;
    RuntimeExceptionDao<DummyVisits, Integer> DummyVisitsDao;
    ArrayList<List<Note>> note;

    private Context context;


    /**
     * Returns only forms whose errorState is false. On an OutOfMemoryError a toast is shown
     * through context, and the list stays empty.
     */
    public List<SubmitForms> getSubmittedALlForms() {
        List<SubmitForms> mSubmitForms = new ArrayList<SubmitForms>();
        try {
            QueryBuilder<SubmitForms, Integer> preparedQueryBuilder = SubmitFormsDao
                    .queryBuilder();
            preparedQueryBuilder
                    .where()
                    .eq("errorState", false);

            PreparedQuery<SubmitForms> preparedQuery = preparedQueryBuilder
                    .prepare();
            mSubmitForms = SubmitFormsDao.query(preparedQuery);


        } catch (OutOfMemoryError e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler getSubmittedForms Exception: " + e);
            e.printStackTrace();
            CommonValues.showCustomToast(context
                    ,
                    context.getResources().getString(
                            R.string.problem_in_memory_allocation));
        } catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler getSubmittedForms Exception: " + e);
            e.printStackTrace();
        }
        return mSubmitForms;
    }

    /* deleteAllSubmitedForms()—Delete the forms returned by getRecentlySubmittedForms() */
    public void deleteAllSubmitedForms() {
        try {

            // Skips the delete when the table does not exist yet. Only the rows returned by
            // getRecentlySubmittedForms are deleted, not the whole table.
            if (SubmitFormsDao.isTableExists()) {
                List<SubmitForms> submitedForm = getRecentlySubmittedForms();
                SubmitFormsDao.delete(submitedForm);
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            CommonValues.showCustomToast(context
                    ,
                    context.getResources().getString(
                            R.string.problem_in_memory_allocation));
        } catch (Exception e) {

            e.printStackTrace();
        }

    }


    /**
     * Overwrites every listed column of the row with this shiftId from the given shift, null
     * values included. Columns not listed keep their stored values. Failures are only written to
     * the debug log.
     */
    private void UpdateShiftDetails(Shift shift) {
        try {
            UpdateBuilder<Shift, Integer> updateBuilder = shiftsDao
                    .updateBuilder();
            updateBuilder.where().eq("shiftId",
                    shift.getShiftId());
            updateBuilder.updateColumnValue("shiftName",
                    shift.getShiftName());
            updateBuilder.updateColumnValue("shiftStartTime",
                    shift.getShiftStartTime());
            updateBuilder.updateColumnValue("shiftEndTime",
                    shift.getShiftEndTime());
            updateBuilder.updateColumnValue("shiftType",
                    shift.getShiftType());
            updateBuilder.updateColumnValue("isActive",
                    shift.getIsActive());
            updateBuilder.updateColumnValue("graceTime",
                    shift.getGraceTime());
            updateBuilder.updateColumnValue("minTimefullday",
                    shift.getMinTimefullday());
            updateBuilder.updateColumnValue("minTimehalfday",
                    shift.getMinTimehalfday());
            updateBuilder.updateColumnValue("minTimeleftearly",
                    shift.getMinTimeleftearly());
            updateBuilder.updateColumnValue("halfDayStartAfter",
                    shift.getHalfDayStartAfter());
            updateBuilder.updateColumnValue("leftEarlyStartBefore",
                    shift.getLeftEarlyStartBefore());
            updateBuilder.updateColumnValue("first_half",
                    shift.getFirst_half());
            updateBuilder.updateColumnValue("modifiedOn",
                    shift.getModifiedOn());
            updateBuilder.update();
        } catch (OutOfMemoryError e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler UpdateShiftDetails exception: " + e);
        } catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler UpdateShiftDetails exception: " + e);

        }
    }

    /**
     * Returns null both when no row has this shiftId and when the query fails.
     */
    public Shift getShiftDetails(int shiftId) {
        Shift shift = null;
        try {
            QueryBuilder<Shift, Integer> queryBuilder = shiftsDao.queryBuilder();
            queryBuilder.where().eq("shiftId", shiftId);
            PreparedQuery<Shift> preparedQuery = queryBuilder.prepare();

            shift = shiftsDao.queryForFirst(preparedQuery);
        } catch (OutOfMemoryError e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler getShiftDetails exception: " + e);
        } catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler getShiftDetails exception: " + e);
        }
        return shift;
    }


    /**
     * All queries regarding TimeInTimeOut table
     */

    public void insertTimeInTimeOut(TimeInTimeOut TimeInTimeOut)
            throws SQLException {
        try {
            if (TimeInTimeOutDao != null) {
                TimeInTimeOutDao.create(TimeInTimeOut);
            }

        } catch (OutOfMemoryError e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler insertTimeInTimeOut Exception: " + e);
            e.printStackTrace();
            CommonValues.showCustomToast(context
                    ,
                    context.getResources().getString(
                            R.string.problem_in_memory_allocation));
        } catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler insertTimeInTimeOut Exception: " + e);
            e.printStackTrace();
        }
    }

    /* updateTimeInTimeOut()-update record in TimeInTimeOut Table */
    public void updateTimeInTimeOut(TimeInTimeOut timeInTimeOut) {

        try {
            UpdateBuilder<TimeInTimeOut, Integer> updateBuilder = TimeInTimeOutDao
                    .updateBuilder();
            // Rows are matched by timeOutTempId because id is itself one of the columns rewritten
            // here. Every row sharing that temp id receives the same stopTimeout, id and
            // syncStatus.
            updateBuilder.where().eq("timeOutTempId",
                    timeInTimeOut.getTimeOutTempId());
            updateBuilder.updateColumnValue("stopTimeout",
                    timeInTimeOut.getStopTimeout());
            updateBuilder.updateColumnValue("id",
                    timeInTimeOut.getId());

            updateBuilder.updateColumnValue("syncStatus",
                    timeInTimeOut.getSyncStatus());

            updateBuilder.update();
        } catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler updateTimeInTimeOut exception: " + e);
            e.printStackTrace();
        }
    }

    /**
     * More than one row can share a temp id, so a list is returned. It is empty on no match or on
     * error.
     */
    public List<TimeInTimeOut> getTimeInTimeOutByTempId(String id) {
        List<TimeInTimeOut> timeInTimeOut = new ArrayList<TimeInTimeOut>();
        try {
            QueryBuilder<TimeInTimeOut, Integer> queryBuilder = TimeInTimeOutDao.queryBuilder();
            queryBuilder.where().eq("timeOutTempId", id);
            PreparedQuery<TimeInTimeOut> preparedQuery = queryBuilder.prepare();

            timeInTimeOut = TimeInTimeOutDao.query(preparedQuery);
        } catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler getTimeInTimeOutByTempId Exception: " + Log.getStackTraceString(e));
            e.printStackTrace();
            Constants.Log("DatabaseHandler", "Exception getTimeInTimeOutByTempId: " + Log.getStackTraceString(e));
        }
        return timeInTimeOut;
    }

    /* getAllTimeInTimeOut()—return list of unsynced timeInTimeOut, in reverse order */
    public List<TimeInTimeOut> getAllTimeInTimeOut() {

        List<TimeInTimeOut> mTimeInTimeOut = new ArrayList<TimeInTimeOut>();
        try {
            QueryBuilder<TimeInTimeOut, Integer> queryBuilder = TimeInTimeOutDao
                    .queryBuilder();
            // syncStatus 0 selects records not yet synced.
            queryBuilder.where().eq("syncStatus", 0);
            PreparedQuery<TimeInTimeOut> preparedQuery = queryBuilder.prepare();
            mTimeInTimeOut = TimeInTimeOutDao.query(preparedQuery);
            // No orderBy is set, so this reverses whatever order SQLite returned. For example, A,
            // B, C comes back as C, B, A.
            Collections.reverse(mTimeInTimeOut);
        } catch (OutOfMemoryError e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler getAllTimeInTimeOut Exception: " + e);
            e.printStackTrace();
            CommonValues.showCustomToast(context
                    ,
                    context.getResources().getString(
                            R.string.problem_in_memory_allocation));
        } catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler getAllTimeInTimeOut Exception: " + e);
            e.printStackTrace();
        }
        return mTimeInTimeOut;
    }

    /* deleteTimeInTimeOut()—to delete Time in Time out from local database */
    public void deleteTimeInTimeOut(TimeInTimeOut timeInTimeOut) {
        try {
            // Removes every row carrying this timeOutTempId, passed as a bound argument in string
            // form.
            TimeInTimeOutDao.executeRaw("delete from TimeInTimeOut where timeOutTempId = ?",
                    String.valueOf(timeInTimeOut.getTimeOutTempId()));
            Constants.Log("DatabaseHandler", "deleteTimeOut");
        } catch (OutOfMemoryError e){
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler deleteTimeInTimeOut Exception: " + e);
            e.printStackTrace();
        } catch (Exception e){
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler deleteTimeInTimeOut Exception: " + e);
            e.printStackTrace();
        }
    }

    /* deleteAllTimeInTimeOut()—Delete all TimeInTimeOut records from local database */
    public void deleteAllTimeInTimeOut() {
        try {
            // Checking the table first avoids an error from deleting in a table that was never
            // created.
            if (TimeInTimeOutDao.isTableExists()) {

                TimeInTimeOutDao.executeRaw("delete from TimeInTimeOut");
            }

        } catch (Exception e) {
            Constants.Log("DatabaseHandler",
                    "DatabaseHandler deleteAllTimeInTimeOut exception: "
                            + Log.getStackTraceString(e));
            e.printStackTrace();
        }
    }


    /**
     * All queries regarding AppLaunchDetails table
     */

    public AppLaunchDetails getAppLaunchDetailsForday(long dateTimeStamp) {
        AppLaunchDetails appLaunchDetail = new AppLaunchDetails();
        try {

            QueryBuilder<AppLaunchDetails, Integer> queryBuilder = appLaunchDetailsDao.queryBuilder();
            queryBuilder.where().eq("dateTimeStamp", dateTimeStamp);

            PreparedQuery<AppLaunchDetails> preparedQuery = queryBuilder.prepare();
            appLaunchDetail = appLaunchDetailsDao.queryForFirst(preparedQuery);


        }

        catch (Exception e) {
            e.printStackTrace();
        }

        return appLaunchDetail;
    }

    public List<AppLaunchDetails> getAllAppLaunchDetails() {

        List<AppLaunchDetails> appLaunchDetail = new ArrayList<AppLaunchDetails>();
        try {

            QueryBuilder<AppLaunchDetails, Integer> queryBuilder = appLaunchDetailsDao.queryBuilder();
            // syncState false selects launch records not yet synced.
            queryBuilder.where().eq("syncState", false);
            PreparedQuery<AppLaunchDetails> preparedQuery = queryBuilder.prepare();
            appLaunchDetail = appLaunchDetailsDao.query(preparedQuery);


        } catch (Exception e) {
            e.printStackTrace();
        }
        return appLaunchDetail;
    }


    /**
     * The row is matched by dateTimeStamp, not by id. launchCount is written as the passed
     * object's count plus one, not the stored value incremented. An object holding 4 writes 5
     * whatever the row currently has, so the caller must pass a freshly read object.
     */
    public void updateAppLaunchDetails(AppLaunchDetails appLaunchDetails, boolean updateLaunchCount) {
        try {
            UpdateBuilder<AppLaunchDetails, Integer> updateBuilder = appLaunchDetailsDao
                    .updateBuilder();
            updateBuilder.where().eq("dateTimeStamp",
                    appLaunchDetails.getDateTimeStamp());
            updateBuilder.updateColumnValue("syncState",
                    appLaunchDetails.isSyncState());
            if (updateLaunchCount) {
                updateBuilder.updateColumnValue("launchCount",
                        appLaunchDetails.getLaunchCount() + 1);
            }
            updateBuilder.update();
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * countOf avoids loading the row. An error yields false, the same as no row for that
     * timestamp.
     */
    public boolean checkAppLaunchDetailsExist(long dateTimeStamp) {
        boolean isLaunchDetailExist = false;
        try {

            QueryBuilder<AppLaunchDetails, Integer> queryBuilder = appLaunchDetailsDao.queryBuilder();
            long count = queryBuilder.where().eq("dateTimeStamp", dateTimeStamp).countOf();

            if (count > 0) {
                isLaunchDetailExist = true;
            }
        } catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler checkAppLaunchDetailsExist Exception: " + Log.getStackTraceString(e));
            e.printStackTrace();
            Constants.Log("DatabaseHandler", "Exception checkAppLaunchDetailsExist: " + Log.getStackTraceString(e));
        }
        return isLaunchDetailExist;
    }

	/* deleteAppLaunchDetails()—to delete app launch details from local database */
    public void deleteAppLaunchDetails(long dateTimeStamp) {
        try {
            // Deletes every row for this timestamp. createAppLaunchDetails relies on this before
            // inserting.
            appLaunchDetailsDao.executeRawNoArgs("delete from AppLaunchDetails where dateTimeStamp = \"" + dateTimeStamp + "\"");
            Constants.Log("DatabaseHandler", "deleteAppLaunchDetails");
        } catch (OutOfMemoryError e){
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler deleteAppLaunchDetails Exception: " + e);
            e.printStackTrace();
        } catch (Exception e){
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler deleteAppLaunchDetails Exception: " + e);
            e.printStackTrace();
        }
    }

    /**
     * Deleting first keeps at most one row per dateTimeStamp. If create then fails, the day's
     * previous row is already gone and nothing replaces it.
     */
    public void createAppLaunchDetails(AppLaunchDetails appLaunchDetails) {
        try {
            deleteAppLaunchDetails(appLaunchDetails.getDateTimeStamp());
            appLaunchDetailsDao.create(appLaunchDetails);
        } catch (OutOfMemoryError e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler fnInsertNewImageExpense Exception: " + Log.getStackTraceString(e));
            e.printStackTrace();
            Constants.Log("DatabaseHandler", "OOME fnInsertNewImageExpense: " + Log.getStackTraceString(e));
            CommonValues.showCustomToast(context
                    ,
                    context.getResources().getString(
                            R.string.problem_in_memory_allocation));
        } catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler fnInsertNewImageExpense Exception: " + Log.getStackTraceString(e));
            e.printStackTrace();
            Constants.Log("DatabaseHandler", "Exception fnInsertNewImageExpense: " + Log.getStackTraceString(e));
        }
    }

    /**
     * Skipped when the table is missing. Any error is ignored without logging.
     */
    public void deleteAllCustomField() {
        try {
            if (customFieldDao.isTableExists()) {
                customFieldDao.executeRaw("delete from CustomField");
            }

        } catch (Exception e) {

        }
    }



    public List<Visits> getVisitByVisitTempId(String appId) {
        List<Visits> visits = new ArrayList<Visits>();
        try {
            QueryBuilder<Visits, Integer> queryBuilder = visitsDao
                    .queryBuilder();
            // No wildcards are added, so appId is used as a LIKE pattern. It matches exactly
            // unless it contains % or _, and SQLite's LIKE ignores ASCII case by default.
            queryBuilder.where().like("tempAppointmentId", appId);
            PreparedQuery<Visits> preparedQuery = queryBuilder.prepare();
            visits = visitsDao.query(preparedQuery);


        } catch (OutOfMemoryError e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler getVisitDetails exception: " + e);

        } catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler getVisitDetails exception: " + e);

        }
        return visits;
    }




    public List<Visits> getVisitByDate(Date date, Date afterDate, int userId, String customerIdTemp) {
        List<Visits> visits = new ArrayList<>();
        try {
            QueryBuilder<Visits, Integer> queryBuilder = visitsDao
                    .queryBuilder();
            // between is inclusive at both ends, so visits on date and on afterDate are both
            // returned. Rows with status 3 or recordState 3 are left out. The customer id is
            // matched as a LIKE pattern, like the temp id above.
            queryBuilder.where().between("appointmentDate", date, afterDate).and().eq("assignedId", userId).and().like("tempCustomerId", customerIdTemp)
                    .and().ne("status", 3).and().ne("recordState", 3);

            // The ascending status order only sets the input order for SortVisitList. The returned
            // list is whatever SortVisitList produces, and on error it is given an empty list.
            queryBuilder.orderBy("status", true);
            PreparedQuery<Visits> preparedQuery = queryBuilder.prepare();
            visits = visitsDao.query(preparedQuery);
            if(visits.size()>0){
                Gson gson = new Gson();
                Log.d("observer","visit = "+gson.toJson(visits.get(0)));
            }

        }  catch (Exception e) {
            e.printStackTrace();
        }

        return SortVisitList(visits);
    }



    /*<-----------------------------------------------------------Dummy data------------------------------------------------------------------------------->*/
    public void insertDummyData(List<DummyAttendance> data) {
        try {
            for (DummyAttendance da : data) {
                dummyAttendancesDao.create(da);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void insertDummyFormData(List<DummyForm> data) {

        try {
            for (DummyForm df : data){
                DummyFormsDao.create(df);

            }

        }
        catch (Exception e) {
            e.printStackTrace();
        }

    }

    RuntimeExceptionDao<AlphaAttendance, Integer> aphaAttendanceDao;
    public void insertAlphaDummyData(List<AlphaAttendance> data) {

        try {
            for (AlphaAttendance aa: data){
                aphaAttendanceDao.create(aa);

            }

        }catch (Exception e){
            e.printStackTrace();
        }



    }

    public void insertDummyDataForVisits(List<DummyVisits> data) {
        try {
            for (DummyVisits dv : data) {
                DummyVisitsDao.create(dv);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    RuntimeExceptionDao<Note, Integer> noteDao;
    public void insertDummyDataForNote(List<DummyNote> data) {
        try {
            for (DummyNote dn : data) {
                // The appointment id is forced to 0 on the caller's objects before insert,
                // whatever value they held.
                dn.setAppointmentId(0);
                dummyNotesDao.create(dn);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void insertDummyDataForLeave(List<DummyLeave> data) {
        try {
            for (DummyLeave dl : data) {
                dummyLeaveDao.create(dl);
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }



    public void insertoriginalData(List<Attendance> data) {
        try {
            for (Attendance dl : data) {
                // These four values overwrite what the caller passed, on the caller's own objects.
                // Every inserted attendance gets distances of 0.0, isGPS "Y" and isMockLocation
                // "N".
                dl.setTravelDistance(0.0);
                dl.setTotalDistance(0.0);
                dl.setIsGPS("Y");
                dl.setIsMockLocation("N");
                attendanceDao.create(dl);
                DebugFile.generateFieldSenseDebugLog("inserted attendance");
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }
    public void insertoriginalNoteData(List<Note> data) {
        try {
            for (Note n : data) {
                noteDao.create(n);
                DebugFile.generateFieldSenseDebugLog("inserted Leave");
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    public void insertoriginalLeaveData(List<LeaveSummary> data) {
        try {
            for (LeaveSummary dl : data) {
                leaveSummaryDao.create(dl);
                DebugFile.generateFieldSenseDebugLog("inserted leaves");
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    public void insertoriginalDataToVisits(List<Visits> data) {
        try {
            for (Visits visit : data){
                visitsDao.create(visit);
            }

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    public void insertoriginalFOrmData(List<SubmitForms> data) {

        try {
            for (SubmitForms sf : data){
                SubmitFormsDao.create(sf);
            }

        }catch (Exception e){
            e.printStackTrace();
        }

    }



    /*<-----------------------------------------------------------Original Data------------------------------------------------------------------------------->*/

    public List<Attendance> getAllAttendanceRecords() {
        // Unfiltered read of the whole attendance table. It is empty on error. The other getAll
        // methods below follow the same pattern for their tables.
        List<Attendance> allOfDummy = new ArrayList<>();
        try {
            PreparedQuery<Attendance> queryBuilder = attendanceDao
                    .queryBuilder()
                    .prepare();
            allOfDummy = attendanceDao.query(queryBuilder);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return allOfDummy;
    }

    public List<Visits> getAllVisitsRecords() {

        List<Visits> allOfDummy = new ArrayList<>();
        try {
            PreparedQuery<Visits> queryBuilder = visitsDao
                    .queryBuilder()
                    .prepare();
            allOfDummy = visitsDao.query(queryBuilder);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return allOfDummy;

    }

    public List<Note> getAllNoteRecords() {
        List<Note> allOfDummy = new ArrayList<>();
        try {
            PreparedQuery<Note> queryBuilder = noteDao
                    .queryBuilder()
                    .prepare();

            allOfDummy = noteDao.query(queryBuilder);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return allOfDummy;
    }

    public List<LeaveSummary> getAllLeaveRecords() {
        List<LeaveSummary> allOfDummy = new ArrayList<>();
        try {
            PreparedQuery<LeaveSummary> queryBuilder = leaveSummaryDao
                    .queryBuilder()
                    .prepare();

            allOfDummy = leaveSummaryDao.query(queryBuilder);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return allOfDummy;
    }


    /*<-----------------------------------------------------------getting data from local database------------------------------------------------------------------------------->*/

    public List<DummyAttendance> getAllRecordsDummytable() {
        List<DummyAttendance> allOfDummy = new ArrayList<>();
        try {
            PreparedQuery<DummyAttendance> queryBuilder = dummyAttendancesDao
                    .queryBuilder()
                    .prepare();
            allOfDummy = dummyAttendancesDao.query(queryBuilder);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return allOfDummy;
    }


    public List<DummyNote> getAllRecordsDummyNotetable() {
        List<DummyNote> allOfDummy = new ArrayList<>();
        try {
            PreparedQuery<DummyNote> queryBuilder = dummyNotesDao
                    .queryBuilder()
                    .prepare();

            allOfDummy = dummyNotesDao.query(queryBuilder);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return allOfDummy;
    }

    public List<DummyLeave> getAllRecordsDummyLeavetable() {
        List<DummyLeave> allOfDummy = new ArrayList<>();
        try {
            PreparedQuery<DummyLeave> queryBuilder = dummyLeaveDao
                    .queryBuilder()
                    .prepare();

            allOfDummy = dummyLeaveDao.query(queryBuilder);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return allOfDummy;
    }





    /**
     * Reads the AlphaAttendance table through aphaAttendanceDao, the same DAO insertAlphaDummyData
     * writes to.
     */
    public List<AlphaAttendance> getAllTempData() {

        List<AlphaAttendance> allOfDummy = new ArrayList<>();
        try {
            PreparedQuery<AlphaAttendance> queryBuilder = aphaAttendanceDao
                    .queryBuilder()
                    .prepare();
            allOfDummy = aphaAttendanceDao.query(queryBuilder);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return allOfDummy;
    }

    public List<DummyForm> getAllRecordsFromDummytable() {
        List<DummyForm> allOfDummyForm = new ArrayList<>();
        try {
            PreparedQuery<DummyForm> queryBuilder = DummyFormsDao
                    .queryBuilder()
                    .prepare();
            allOfDummyForm = DummyFormsDao.query(queryBuilder);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return allOfDummyForm;
    }

    public List<DummyVisits> getAllRecordsFromDummyVisitTable() {
        List<DummyVisits> allOfDummyVisit = new ArrayList<>();
        try {
            PreparedQuery<DummyVisits> queryBuilder = DummyVisitsDao
                    .queryBuilder()
                    .prepare();
            allOfDummyVisit = DummyVisitsDao.query(queryBuilder);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return allOfDummyVisit;
    }


}
