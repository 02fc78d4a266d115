package in.qlc.fieldsense;

import android.content.Context;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import in.qlc.DatabaseTables.Visits;
import in.qlc.field.sense.DebugFile;
import in.qlc.forms.AdminForms;
import in.qlc.forms.SubmitForms;
import in.qlc.model.AttendanceTimeoutStop;
import in.qlc.model.SendLocation;
import in.qlc.model.appointments.Appointments;
import in.qlc.utils.CommonValues;
import in.qlc.utils.Constants;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Set;

/**
 * Data access class that performs the queries on the SQL tables through their DAO references.
 */

public class DatabaseHandler {

    /**
     * Only insertTimeIn checks its DAO for null. In the other methods a null DAO throws a
     * NullPointerException, which catch (Exception) swallows, so the method returns its empty or
     * zero default.
     */
    private RuntimeExceptionDao<AttendanceTimeoutStop, Integer> AttendanceTimeoutStopDao;
    RuntimeExceptionDao<AdminForms, Integer> AdminFormsDao;
    RuntimeExceptionDao<SubmitForms, Integer> SubmitFormsDao;
    private RuntimeExceptionDao<Visits, Integer> visitsDao;

    RuntimeExceptionDao<Appointments, Integer> appointDao;

    private Context context;

    RuntimeExceptionDao<SendLocation, Integer> SendLocationDao;

    /**
     * Each getForm* method differs only in the form_trigerred_event value it matches. The result
     * is an empty list when nothing matches or the query fails, never null.
     */
    public List<AdminForms> getFormBeforeAddingCustomer() {
        List<AdminForms> adminForms = new ArrayList<>();
        try {
            QueryBuilder<AdminForms, Integer> qb = AdminFormsDao.queryBuilder();
            qb.where().eq("form_trigerred_event", 6);
            PreparedQuery<AdminForms> preparedQuery = qb.prepare();
            adminForms = AdminFormsDao.query(preparedQuery);

        }catch (OutOfMemoryError e){
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler getFormBeforeAddingCustomer Exception: " + e);
            e.printStackTrace();
            // OutOfMemoryError is an Error, not an Exception, so it needs its own catch. The toast
            // reads resources from context, so context must be non-null here, or this handler
            // throws a NullPointerException of its own.
            CommonValues.showCustomToast(context, context.getResources().getString(R.string.problem_in_memory_allocation));

        } catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler getFormBeforeAddingCustomer Exception: " + e);
            e.printStackTrace();
        }
        return adminForms;

    }

    public List<AdminForms> getFormAfterAddingCustomer() {
        List<AdminForms> adminForms = new ArrayList<>();
        try {
            QueryBuilder<AdminForms, Integer> qb = AdminFormsDao.queryBuilder();
            qb.where().eq("form_trigerred_event", 7);
            PreparedQuery<AdminForms> preparedQuery = qb.prepare();
            adminForms = AdminFormsDao.query(preparedQuery);

        }catch (OutOfMemoryError e){
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler getFormAfterAddingCustomer Exception: " + e);
            e.printStackTrace();
            CommonValues.showCustomToast(context, context.getResources().getString(R.string.problem_in_memory_allocation));

        } catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler getFormAfterAddingCustomer Exception: " + e);
            e.printStackTrace();
        }
        return adminForms;

    }

    public List<AdminForms> getFormBeforeUpdateCustomer() {
        List<AdminForms> adminForms = new ArrayList<>();
        try {
            QueryBuilder<AdminForms, Integer> qb = AdminFormsDao.queryBuilder();
            qb.where().eq("form_trigerred_event", 8);
            PreparedQuery<AdminForms> preparedQuery = qb.prepare();
            adminForms = AdminFormsDao.query(preparedQuery);

        }catch (OutOfMemoryError e){
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler getFormBeforeUpdateCustomer Exception: " + e);
            e.printStackTrace();
            CommonValues.showCustomToast(context, context.getResources().getString(R.string.problem_in_memory_allocation));

        } catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler getFormBeforeUpdateCustomer Exception: " + e);
            e.printStackTrace();
        }
        return adminForms;

    }

    public List<AdminForms> getFormAfterUpdateCustomer() {
        List<AdminForms> adminForms = new ArrayList<>();
        try {
            QueryBuilder<AdminForms, Integer> qb = AdminFormsDao.queryBuilder();
            qb.where().eq("form_trigerred_event", 9);
            PreparedQuery<AdminForms> preparedQuery = qb.prepare();
            adminForms = AdminFormsDao.query(preparedQuery);

        }catch (OutOfMemoryError e){
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler getFormAfterUpdateCustomer Exception: " + e);
            e.printStackTrace();
            CommonValues.showCustomToast(context, context.getResources().getString(R.string.problem_in_memory_allocation));

        } catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler getFormAfterUpdateCustomer Exception: " + e);
            e.printStackTrace();
        }
        return adminForms;

    }

    public List<AdminForms> getFormBeforeVisitCreation() {
        List<AdminForms> adminForms = new ArrayList<>();
        try {
            QueryBuilder<AdminForms, Integer> qb = AdminFormsDao.queryBuilder();
            qb.where().eq("form_trigerred_event", 10);
            PreparedQuery<AdminForms> preparedQuery = qb.prepare();
            adminForms = AdminFormsDao.query(preparedQuery);

        }catch (OutOfMemoryError e){
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler getFormBeforeVisitCreation Exception: " + e);
            e.printStackTrace();
            CommonValues.showCustomToast(context, context.getResources().getString(R.string.problem_in_memory_allocation));

        } catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler getFormBeforeVisitCreation Exception: " + e);
            e.printStackTrace();
        }
        return adminForms;

    }

    public List<AdminForms> getFormAfterVisitCreation() {
        List<AdminForms> adminForms = new ArrayList<>();
        try {
            QueryBuilder<AdminForms, Integer> qb = AdminFormsDao.queryBuilder();
            qb.where().eq("form_trigerred_event", 11);
            PreparedQuery<AdminForms> preparedQuery = qb.prepare();
            adminForms = AdminFormsDao.query(preparedQuery);

        }catch (OutOfMemoryError e){
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler getFormAfterVisitCreation Exception: " + e);
            e.printStackTrace();
            CommonValues.showCustomToast(context, context.getResources().getString(R.string.problem_in_memory_allocation));

        } catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler getFormAfterVisitCreation Exception: " + e);
            e.printStackTrace();
        }
        return adminForms;

    }

    public List<AdminForms> getFormBeforeCheckIn() {
        List<AdminForms> adminForms = new ArrayList<>();
        try {
            QueryBuilder<AdminForms, Integer> qb = AdminFormsDao.queryBuilder();
            qb.where().eq("form_trigerred_event", 12);
            PreparedQuery<AdminForms> preparedQuery = qb.prepare();
            adminForms = AdminFormsDao.query(preparedQuery);

        }catch (OutOfMemoryError e){
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler getFormBeforeCheckIn Exception: " + e);
            e.printStackTrace();
            CommonValues.showCustomToast(context, context.getResources().getString(R.string.problem_in_memory_allocation));

        } catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler getFormBeforeCheckIn Exception: " + e);
            e.printStackTrace();
        }
        return adminForms;

    }

    public List<AdminForms> getFormAfterCheckIn() {
        List<AdminForms> adminForms = new ArrayList<>();
        try {
            QueryBuilder<AdminForms, Integer> qb = AdminFormsDao.queryBuilder();
            qb.where().eq("form_trigerred_event", 13);
            PreparedQuery<AdminForms> preparedQuery = qb.prepare();
            adminForms = AdminFormsDao.query(preparedQuery);

        }catch (OutOfMemoryError e){
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler getFormAfterCheckIn Exception: " + e);
            e.printStackTrace();
            CommonValues.showCustomToast(context, context.getResources().getString(R.string.problem_in_memory_allocation));

        } catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler getFormAfterCheckIn Exception: " + e);
            e.printStackTrace();
        }
        return adminForms;

    }

    public List<AdminForms> getFormBeforeCheckOut() {
        List<AdminForms> adminForms = new ArrayList<>();
        try {
            QueryBuilder<AdminForms, Integer> qb = AdminFormsDao.queryBuilder();
            qb.where().eq("form_trigerred_event", 14);
            PreparedQuery<AdminForms> preparedQuery = qb.prepare();
            adminForms = AdminFormsDao.query(preparedQuery);

        }catch (OutOfMemoryError e){
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler getFormBeforeCheckOut Exception: " + e);
            e.printStackTrace();
            CommonValues.showCustomToast(context, context.getResources().getString(R.string.problem_in_memory_allocation));

        } catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler getFormBeforeCheckOut Exception: " + e);
            e.printStackTrace();
        }
        return adminForms;

    }


    public List<AdminForms> getFormAfterCheckOut() {
        List<AdminForms> adminForms = new ArrayList<>();
        try {
            QueryBuilder<AdminForms, Integer> qb = AdminFormsDao.queryBuilder();
            qb.where().eq("form_trigerred_event", 15);
            PreparedQuery<AdminForms> preparedQuery = qb.prepare();
            adminForms = AdminFormsDao.query(preparedQuery);

        }catch (OutOfMemoryError e){
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler getFormAfterCheckOut Exception: " + e);
            e.printStackTrace();
            CommonValues.showCustomToast(context, context.getResources().getString(R.string.problem_in_memory_allocation));

        } catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler getFormAfterCheckOut Exception: " + e);
            e.printStackTrace();
        }
        return adminForms;

    }


    /**
     * submitedOn on the passed object is overwritten with today's date before the insert. Any
     * value the caller set is lost.
     */
    public void insertSubmitForms(SubmitForms submitForms) {
        try {
            // A SimpleDateFormat is built on each call because instances are not thread-safe to
            // share.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            // Formatting the current time as yyyy-MM-dd and parsing it back drops the time of day.
            // The result is midnight of today in the default time zone. The pattern has no 'T', so
            // split("T")[0] returns the whole string. Today's queries depend on this midnight
            // value.
            Date date = format.parse(format.format(Calendar.getInstance().getTime()).split("T")[0]);
            submitForms.setSubmitedOn(date);
            SubmitFormsDao.create(submitForms);
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler insertSubmitForms sucessfully");

        }catch (OutOfMemoryError e){
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler insertSubmitForms Exception: " + e);
            e.printStackTrace();
            CommonValues.showCustomToast(context, context.getResources().getString(R.string.problem_in_memory_allocation));

        } catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler insertSubmitForms Exception: " + e);
            e.printStackTrace();
        }

    }

    public void deleteSubmitlForms(SubmitForms submitForms) {
        try {

            // Deletion goes by the object's id. An object with no stored row deletes nothing and
            // raises no error.
            SubmitFormsDao.delete(submitForms);
        }catch (OutOfMemoryError e){
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler deleteSubmitlForms Exception: " + e);
            e.printStackTrace();
            CommonValues.showCustomToast(context, context.getResources().getString(R.string.problem_in_memory_allocation));

        } catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler deleteSubmitlForms Exception: " + e);
            e.printStackTrace();
        }

    }

    public void updateSubmitForms(SubmitForms submitForms) {
        try {

            SubmitFormsDao.update(submitForms);
        }catch (OutOfMemoryError e){
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler updateSubmitlForms Exception: " + e);
            e.printStackTrace();
            CommonValues.showCustomToast(context, context.getResources().getString(R.string.problem_in_memory_allocation));

        } catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler updateSubmitlForms Exception: " + e);
            e.printStackTrace();
        }
    }

    public void updateSubmitFormsByTempId(SubmitForms submitForms) {
        try {
            UpdateBuilder<SubmitForms, Integer> updateBuilder = SubmitFormsDao.updateBuilder();
            // This matches on the id column, so the submitForms passed in needs its id set. Only
            // apiStatus is written; other changed fields of the object are not saved.
            updateBuilder.where().eq("id", submitForms.getId());
            // Setting 1 marks the row as sent. getSubmittedForms and getSubmittedFormsById then
            // skip it, while getRecentlySubmittedForms still lists it.
            updateBuilder.updateColumnValue("apiStatus", 1);
            updateBuilder.update();
        }catch (OutOfMemoryError e){
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler updateSubmitlForms Exception: " + e);
            e.printStackTrace();
            CommonValues.showCustomToast(context, context.getResources().getString(R.string.problem_in_memory_allocation));

        } catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler updateSubmitlForms Exception: " + e);
            e.printStackTrace();
        }

    }


    public void updateFormsEntryForAPI(String reportDataString, int id) {
        try {

            UpdateBuilder<SubmitForms, Integer> updateBuilder = SubmitFormsDao.updateBuilder();
            // If no row has this id, nothing changes and no error is raised. The query text is
            // logged only after the update runs.
            updateBuilder.where().eq("id", id);
            updateBuilder.updateColumnValue("SubmitString", reportDataString);
            updateBuilder.update();
            Constants.Log("DatabaseHandler Update ", "Update query : " + updateBuilder.toString());
        } catch (OutOfMemoryError e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler updateFormsEntryForAPI Exception: " + e);
            e.printStackTrace();
            CommonValues.showCustomToast(context, context.getResources().getString(R.string.problem_in_memory_allocation));

        } catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler updateFormsEntryForAPI Exception: " + e);
            e.printStackTrace();
        }
    }


    public List<SubmitForms> getSubmittedForms() {
        List<SubmitForms> adminForms = new ArrayList<>();
        try {
            QueryBuilder<SubmitForms, Integer> qb = SubmitFormsDao.queryBuilder();
            // Pending rows are those not yet sent (apiStatus 0) and not flagged with an error.
            // updateSubmitFormsByTempId sets apiStatus to 1, which drops a row from this list and
            // from getSubmittedFormsById.
            qb.where().eq("apiStatus", 0).and().eq("errorState", false);
            PreparedQuery<SubmitForms> preparedQuery = qb.prepare();
            adminForms = SubmitFormsDao.query(preparedQuery);

        }catch (OutOfMemoryError e){
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler getSubmittedForms Exception: " + e);
            e.printStackTrace();
            CommonValues.showCustomToast(context, context.getResources().getString(R.string.problem_in_memory_allocation));

        } catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler getSubmittedForms Exception: " + e);
            e.printStackTrace();
        }
        return adminForms;

    }
    /**
     * Returns every stored submission with no filter on status, error or date.
     */
    public List<SubmitForms> getSubmittedAllForms() {
        List<SubmitForms> adminForms = new ArrayList<>();
        try {
            QueryBuilder<SubmitForms, Integer> qb = SubmitFormsDao.queryBuilder();
            PreparedQuery<SubmitForms> preparedQuery = qb.prepare();
            adminForms = SubmitFormsDao.query(preparedQuery);

        }catch (OutOfMemoryError e){
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler getSubmittedForms Exception: " + e);
            e.printStackTrace();
            CommonValues.showCustomToast(context, context.getResources().getString(R.string.problem_in_memory_allocation));

        } catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler getSubmittedForms Exception: " + e);
            e.printStackTrace();
        }
        return adminForms;

    }

    public List<SubmitForms> getRecentlySubmittedForms() {
        List<SubmitForms> adminForms = new ArrayList<>();
        // The pattern has no 'T', so dateVal has a single element holding today's date.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String dateStr = format.format(Calendar.getInstance().getTime());
        String [] dateVal = dateStr.split("T");
        try {
            QueryBuilder<SubmitForms, Integer> qb = SubmitFormsDao.queryBuilder().orderBy("id", false);
            // This between has equal bounds, so it matches only rows whose submitedOn is exactly
            // today's midnight. That works because insertSubmitForms stores submitedOn cut to
            // midnight. A row stored with a time of day would be missed. Rows are kept whether or
            // not they were sent (any apiStatus), newest id first, and rows with errorState set
            // are left out.
            qb.where().eq("errorState", false).and().between("submitedOn", format.parse(dateVal[0]), format.parse(dateVal[0]));
            PreparedQuery<SubmitForms> preparedQuery = qb.prepare();
            adminForms = SubmitFormsDao.query(preparedQuery);

        }catch (OutOfMemoryError e){
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler getSubmittedForms Exception: " + e);
            e.printStackTrace();
            CommonValues.showCustomToast(context, context.getResources().getString(R.string.problem_in_memory_allocation));

        } catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler getSubmittedForms Exception: " + e);
            e.printStackTrace();
        }
        return adminForms;

    }

    public List<SubmitForms> getSubmittedFormsById(Set<Integer> formIds) {
        List<SubmitForms> adminForms = new ArrayList<>();
        try {
            QueryBuilder<SubmitForms, Integer> qb = SubmitFormsDao.queryBuilder();
            // All three conditions apply. An id in formIds whose row was already sent or flagged
            // with an error is left out of the result.
            qb.where().in("id", formIds).and().eq("apiStatus", 0).and().eq("errorState", false);
            PreparedQuery<SubmitForms> preparedQuery = qb.prepare();
            adminForms = SubmitFormsDao.query(preparedQuery);

        }catch (OutOfMemoryError e){
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler getSubmittedFormsById Exception: " + e);
            e.printStackTrace();
            CommonValues.showCustomToast(context, context.getResources().getString(R.string.problem_in_memory_allocation));

        } catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler getSubmittedFormsById Exception: " + e);
            e.printStackTrace();
        }
        return adminForms;

    }
    public long getSubmittedFormsCountById(String formId) {
        long count = 0;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String dateStr = format.format(Calendar.getInstance().getTime());
        String [] dateVal = dateStr.split("T");
        try {
            QueryBuilder<SubmitForms, Integer> qb = SubmitFormsDao.queryBuilder();
            // This count covers only today's rows for this formId, with any apiStatus and any
            // errorState. A failed query also returns 0, so callers cannot tell a failure from no
            // submissions.
            qb.where().eq("formId", formId).and().between("submitedOn", format.parse(dateVal[0]), format.parse(dateVal[0]));
            count = qb.countOf();

        }catch (OutOfMemoryError e){
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler getSubmittedFormsById Exception: " + e);
            e.printStackTrace();
            CommonValues.showCustomToast(context, context.getResources().getString(R.string.problem_in_memory_allocation));

        } catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler getSubmittedFormsById Exception: " + e);
            e.printStackTrace();
        }
        return count;

    }

    public boolean updateLocationPostTime(String SendLocationId, long postDateTime) {
        try {
            // SendLocationId is pasted as written into the IN list, so callers pass one id or a
            // comma-separated list such as "3,7,9". postDateTime is written as a quoted literal.
            // Returns false on any failure and true otherwise, even when no row matched.
            String updateQuery = "update SendLocation set postdatetime" + " = " + "\"" + postDateTime + "\"" + " where SendLocationId" + " in ( " + SendLocationId + " ) ";
            SendLocationDao.executeRawNoArgs(updateQuery);
            Constants.Log("DatabaseHandler updateLocationPostTime ", "Update query : "+updateQuery);

        }catch (OutOfMemoryError e){
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler updateLocationPostTime Exception: " + e);
            e.printStackTrace();
            return false;

        } catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler updateLocationPostTime Exception: " + e);
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public void deleteAllLocations(){
        try {
            // The table is checked first so that a missing table is a no-op. In this method
            // failures are only printed, not written to the debug log.
            if (SendLocationDao.isTableExists()) {
                SendLocationDao.delete(getAllLocationsforDelete());
            }

        }catch (OutOfMemoryError e){
            e.printStackTrace();
            CommonValues.showCustomToast(context, context.getResources().getString(R.string.problem_in_memory_allocation));

        }
        catch (Exception e) {
            e.printStackTrace();}
    }

    public void DeleteAppointment(String aptId) {

        try {
            // If no appointment is found and null comes back, toString throws a
            // NullPointerException. The catch below logs it and nothing is deleted.
            Appointments appointments=getAppointmentById1(aptId);
            Constants.Log("DeleteAppointment","Appointment :"+appointments.toString());

            appointDao.delete(appointments);

            Constants.Log("DeleteAppointment","visit deleted");

        }catch (OutOfMemoryError e){
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler DeleteAppointment Exception: " + e);
            e.printStackTrace();
            CommonValues.showCustomToast(context, context.getResources().getString(R.string.problem_in_memory_allocation));

        }
        catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler DeleteAppointment Exception: " + e);
            e.printStackTrace();
        }

    }


    public void UpdateVisit(Appointments appointments) {

        try{
            // Deletion runs before create, so the new row is not removed by the deletion for the
            // same id.
            deleteAllAppointmentsById(appointments.getId());
            appointDao.create(appointments);
        }catch (OutOfMemoryError e){
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler UpdateVisit Exception: " + e);
            e.printStackTrace();

        }catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler UpdateVisit Exception: " + e);
            e.printStackTrace();
        }
    }
    public void UpdateVisit(Visits visit) {
        try{
           // This always inserts a new row. create does not update an existing row for the same
           // visit.
           visitsDao.create(visit);
        }catch (OutOfMemoryError e){
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler UpdateVisit Exception: " + e);
            e.printStackTrace();
        }catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler UpdateVisit Exception: " + e);
            e.printStackTrace();
        }
    }
    /**
     * SQLException is declared, but every exception is caught inside, so callers never see it.
     * When the DAO is null, the insert is skipped without any log.
     */
    public void insertTimeIn(AttendanceTimeoutStop attTimeoutStop) throws SQLException {
        try {
            if (AttendanceTimeoutStopDao != null)
                AttendanceTimeoutStopDao.create(attTimeoutStop);
        }catch (OutOfMemoryError e){
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler insertTimeIn Exception: " + e);
            e.printStackTrace();
            CommonValues.showCustomToast(context, context.getResources().getString(R.string.problem_in_memory_allocation));
        }catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler insertTimeIn Exception: " + e);
            e.printStackTrace();
        }
    }
}
