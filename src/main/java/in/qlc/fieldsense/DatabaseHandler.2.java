package in.qlc.fieldsense;

import android.content.Context;
import android.util.Log;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import in.qlc.DatabaseTables.Visits;
import in.qlc.field.sense.DebugFile;
import in.qlc.model.appointment.create.AppointmentCreate;
import in.qlc.model.appointments.Appointments;
import in.qlc.model.customer.contact.CustomerContact;
import in.qlc.utils.CommonValues;
import in.qlc.utils.Constants;
import in.qlc.utils.DateTime;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Database handler class
 */
public class DatabaseHandler {

    /**
     * Every method below catches its own errors, including OutOfMemoryError, and returns an empty
     * list, null, 0 or false instead. A caller cannot tell a failure apart from no data.
     */
    RuntimeExceptionDao<Appointments, Integer> appointDao;
    RuntimeExceptionDao<CustomerContact, Integer> customerContactDao;
    private RuntimeExceptionDao<Visits, Integer> visitsDao;
    private Context context;

    /**
     * Method to get all the appointments from the database
     *
     * @return List
     */
    public List<Appointments> getAllAppointments() {

        List<Appointments> listApp = new ArrayList<Appointments>();
        try {
            // A missing table gives the empty list, never null. Every failure path also returns
            // the empty list.
            if (appointDao.isTableExists()) {
                PreparedQuery<Appointments> preparedQuery = appointDao
                        .queryBuilder().prepare();
                listApp = appointDao.query(preparedQuery);
            }
        } catch (SQLException e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler getAllAppointments exception: " + e);

            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler getAllAppointments exception: " + e);

            e.printStackTrace();
        } catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler getAllAppointments exception: " + e);

            e.printStackTrace();
        }
        return listApp;
    }

    public void DeleteAllOfflineVisits() {

        List<Appointments> listApps = getAllAppointments();
        if (appointDao.isTableExists()) {
            for (Appointments app : listApps) {
                // This matches "TMP_" anywhere in the id and is case-sensitive. getId() must not
                // be null, as nothing in this method catches the exception.
                if (app.getId().contains("TMP_")) {
                    appointDao.delete(app);
                }
            }
        }
    }

    public List<Appointments> getAllTodaysAppointments() {

        List<Appointments> listProdCat = new ArrayList<Appointments>();
        List<Appointments> listAppointments = null;

        try {

            PreparedQuery<Appointments> preparedQuery = appointDao.queryBuilder().orderBy("status", true).prepare();
            listAppointments = (List<Appointments>) appointDao.query(preparedQuery);
            for (Appointments appointment : listAppointments) {
                if (appointment.getCustomer() != null) {

                    if (!appointment.getCustomer().getCustomerName().isEmpty()) {

                        // The date is computed, but no appointment is added to the result
                        String appointmentDate = DateTime.GetDateFromTimeStampString(appointment.getDateTime().getTime(), "yyyy-MM-dd", Constants.ConstaTimeZoneLocal);

                    }
                }
            }
        } catch (SQLException e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler getAllTodaysAppointments exception: " + e);

            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler getAllTodaysAppointments exception: " + e);

            e.printStackTrace();
        } catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler getAllTodaysAppointments exception: " + e);

            e.printStackTrace();
        }
        Constants.Log("DatabaseHandler", "Appointments fetched: " + listProdCat.size());
        return fnSortList(listProdCat);
    }

    /*
     * Count the visits of the assigned user in the date range that have no appointment id,
     * excluding status 3 and record state 3
     * @return int number of matching visits
     * */

    public int getFirstAppointmentCount(Date startdate, Date enddate, int assignedId) {

        List<Visits> listProdCat = new ArrayList<Visits>();

        try {

            QueryBuilder<Visits, Integer> queryBuilder = visitsDao.queryBuilder();
            // BETWEEN includes both startdate and enddate.
            queryBuilder.where().between("appointmentDate", startdate, enddate).and().eq("assignedId", assignedId).and().eq("appointmentId", 0).and().ne("status", 3).and().ne("recordState", 3);
            queryBuilder.orderBy("status", true);
            PreparedQuery<Visits> preparedQuery = queryBuilder.prepare();
            // Whole rows are loaded only to be counted. On any error the count is 0.
            listProdCat = visitsDao.query(preparedQuery);

        } catch (OutOfMemoryError e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler getAllScheculeVisit exception: " + e);

        } catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler getAllScheculeVisit exception: " + e);
        }
        return listProdCat.size();
    }

    public void fnDeleteAllAppointmentsByTmpPrefixId() {
        DeleteBuilder<Appointments, Integer> deleteBuilder;

        try {
            deleteBuilder = appointDao.deleteBuilder();
            // LIKE '%TMP%' matches TMP anywhere in the id, and SQLite LIKE ignores ASCII case, so
            // "tmp" ids are deleted too. This is wider than the "TMP_" test in
            // DeleteAllOfflineVisits: an id such as "XTMP9" is deleted here but kept there.
            deleteBuilder.where().like("id", "%TMP%");
            deleteBuilder.delete();
        } catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler fnDeleteAllAppointmentsByTmpPrefixId exception: " + e);
            e.printStackTrace();

            Constants.Log("DatabaseHandler", "Exception: " + Log.getStackTraceString(e));
        }
    }

    public List<Appointments> fnGetAppointmentsByDate(String date) {

        List<Appointments> listProdCat = new ArrayList<Appointments>();
        // Only the text before the first space is used, so "yyyy-MM-dd HH:mm:ss" input keeps just
        // the date part. An empty string gives the pattern "%%", which matches every row with a
        // non-null sdateTime. A null date throws before the try block.
        String[] split = date.split(" ");

        Constants.Log("DatabaseHandler", "User selected date: " + split[0]);

        try {

            QueryBuilder<Appointments, Integer> queryBuilder = appointDao.queryBuilder();
            // This is a substring match on the stored text, not a date comparison. Stored
            // sdateTime values must contain the date in the same text form as the input.
            queryBuilder.where().like("sdateTime", "%" + split[0] + "%");
            PreparedQuery<Appointments> preparedQuery = queryBuilder.prepare();
            listProdCat = appointDao.query(preparedQuery);
            Constants.Log("DatabaseHandler", "All appointments: " + getAllAppointments().size());
            Constants.Log("DatabaseHandler", "User selected appointments: " + listProdCat.toString());

        } catch (SQLException e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler getAllTodaysAppointments exception: " + e);

            Constants.Log("DatabaseHandler", "Exception: " + Log.getStackTraceString(e));

            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler getAllTodaysAppointments exception: " + e);

            e.printStackTrace();

            Constants.Log("DatabaseHandler", "Exception: " + Log.getStackTraceString(e));
        } catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler getAllTodaysAppointments exception: " + e);

            e.printStackTrace();

            Constants.Log("DatabaseHandler", "Exception: " + Log.getStackTraceString(e));
        }
        Constants.Log("DatabaseHandler", "Appointments fetched by user selection: " + listProdCat.toString());
        return fnSortList(listProdCat);
    }

    public List<Appointments> getAllVisits() {
        List<Appointments> listvisits = new ArrayList<Appointments>();

        try {
            QueryBuilder<Appointments, Integer> queryBuilder = appointDao.queryBuilder();
            // Type 0 rows are what this class counts as visits and type 1 rows as calls, matching
            // getVisitCount and getCallCount. Rows with any other type fall in neither group.
            queryBuilder.where().eq("type", 0);
            PreparedQuery<Appointments> preparedQuery = queryBuilder.prepare();

            listvisits = appointDao.query(preparedQuery);
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return listvisits;
    }

    public List<Appointments> getAllCalls() {
        List<Appointments> listvisits = new ArrayList<Appointments>();

        try {
            QueryBuilder<Appointments, Integer> queryBuilder = appointDao.queryBuilder();
            queryBuilder.where().eq("type", 1);
            PreparedQuery<Appointments> preparedQuery = queryBuilder.prepare();

            listvisits = appointDao.query(preparedQuery);
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return listvisits;
    }

    /**
     * Get all visit total count
     *
     * @return int
     */
    public int getVisitCount() {

        List<Appointments> listvisits = getAllAppointments();
        int visitCount = 0;

        for (int i = 0; i < listvisits.size(); i++) {
            // The count is taken in memory over the whole table. It equals getAllVisits().size()
            // when both queries succeed.
            if (listvisits.get(i).getType() == 0) {
                visitCount++;
            }
        }

        return visitCount;
    }

    /**
     * Get all call total count
     *
     * @return int
     */

    public int getCallCount() {

        List<Appointments> listvisits = getAllAppointments();
        int callCount = 0;

        for (int i = 0; i < listvisits.size(); i++) {
            // The count is taken in memory over the whole table. It equals getAllCalls().size()
            // when both queries succeed.
            if (listvisits.get(i).getType() == 1) {
                callCount++;
            }
        }

        return callCount;
    }

    /**
     * Get appointment by appointment id from the created appointments
     *
     * @param appointmentId
     * @return AppointmentCreate
     */
    public AppointmentCreate getOfflineAppointmentById(String appointmentId) {
        AppointmentCreate appoint;
        try {
            // The first row with a matching id is returned. The result is null when nothing
            // matches or any exception occurs.
            List<AppointmentCreate> listapps = getAllOfflineVisits();
            Constants.Log("getAppointmentById1", "Appointment Size :" + listapps.size());
            for (int i = 0; i < listapps.size(); i++) {

                AppointmentCreate appointment = listapps.get(i);
                Constants.Log("getAppointmentById1", "Appointment  :" + listapps.get(i).toString());
                if (appointmentId.equals(listapps.get(i).getId())) {
                    appoint = appointment;
                    Constants.Log("Fs", "getAppointmentById1 :" + appoint.toString());
                    return appoint;
                }
            }
        } catch (OutOfMemoryError e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler getAppointmentById1 Exception: " + e);

            e.printStackTrace();
        } catch (NullPointerException e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler getAppointmentById1 Exception: " + e);

            e.printStackTrace();
        } catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler getAppointmentById1 Exception: " + e);

            e.printStackTrace();
        }
        return null;
    }

    // Returns the created (status 0) visits whose time overlaps the given range, skipping the visit with the given id
    public List<Appointments> getSameTimeVisits(String appointid, Date start_time, Date end_time) {

        List<Appointments> new_list = new ArrayList<>();

        // All four calendars come from getInstance() with the same zone and settings, so equals,
        // before and after compare only the instants.
        Calendar new_cal = Calendar.getInstance();
        new_cal.setTime(start_time);

        Calendar new_cal1 = Calendar.getInstance();
        new_cal1.setTime(end_time);

        Constants.Log("CheckIdOfVisit", "New visit Id :" + appointid);
        Constants.Log("CheckTimeOfVisit", "New visit start time :" + start_time + " end time : " + end_time);
        try {
            List<Appointments> listAppointments = getAllTodaysAppointments();
            for (int i = 0; i < listAppointments.size(); i++) {

                // Both times must be in "yyyy-MM-dd HH:mm:ss" form and are read in the device
                // default time zone. A ParseException on any row ends the whole scan and returns
                // only the clashes found before it. A null time string throws
                // NullPointerException, which is not caught here and leaves the method.
                Date start = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(listAppointments.get(i).getSdateTime());
                Calendar old_cal = Calendar.getInstance();
                old_cal.setTime(start);

                Date end = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(listAppointments.get(i).getSendTime());
                Calendar old_cal1 = Calendar.getInstance();
                old_cal1.setTime(end);
                Constants.Log("CheckTimeOfVisit", "old visit start time :" + listAppointments.get(i).getSdateTime() + " end time : " + listAppointments.get(i).getSendTime());

                int status = listAppointments.get(i).getStatus();
                String id = listAppointments.get(i).getId();
                Constants.Log("CheckIdOfVisit", "Old Visit Id :" + id);
                // A null id is checked against every row. A non-null id skips the row that carries
                // that id, so the visit being checked is not matched against its own row.
                if (appointid == null) {
                    if (status == 0) {
                        // An existing visit overlaps when both starts match, when the new start
                        // lies strictly inside the existing range, or when the new range strictly
                        // covers the existing start or end. For example, new 10:00–11:00 against
                        // existing 10:30–12:00 matches the fifth test, since 10:00 is before 10:30
                        // and 11:00 is after 10:30. Back-to-back ranges do not match: new
                        // 09:00–10:00 against existing 10:00–11:00 passes no test, because "after"
                        // and "before" are strict.
                        if ((new_cal.equals(old_cal) && new_cal1.equals(old_cal1))) {
                            new_list.add(listAppointments.get(i));
                        } else if ((new_cal.equals(old_cal) && new_cal1.before(old_cal1))) {
                            new_list.add(listAppointments.get(i));
                        } else if ((new_cal.equals(old_cal) && new_cal1.after(old_cal1))) {
                            new_list.add(listAppointments.get(i));
                        } else if ((new_cal.after(old_cal) && new_cal.before(old_cal1))) {
                            new_list.add(listAppointments.get(i));
                        } else if ((new_cal.before(old_cal) && new_cal1.after(old_cal))) {
                            new_list.add(listAppointments.get(i));
                        } else if ((new_cal1.before(old_cal1) && new_cal1.after(old_cal))) {
                            new_list.add(listAppointments.get(i));
                        } else if ((new_cal.after(old_cal) && new_cal1.before(old_cal1))) {
                            new_list.add(listAppointments.get(i));
                        } else if ((new_cal.before(old_cal1) && new_cal1.after(old_cal1))) {
                            new_list.add(listAppointments.get(i));
                        }
                    }
                } else {
                    Constants.Log("CheckIdOfVisit", "New visit Id :" + appointid);
                    if (!appointid.equals(id)) {
                        if (status == 0) {
                            // These are the same overlap tests as in the null-id branch above, so
                            // a change to one set has to be made to the other as well.
                            if ((new_cal.equals(old_cal) && new_cal1.equals(old_cal1))) {
                                new_list.add(listAppointments.get(i));
                            } else if ((new_cal.equals(old_cal) && new_cal1.before(old_cal1))) {
                                new_list.add(listAppointments.get(i));
                            } else if ((new_cal.equals(old_cal) && new_cal1.after(old_cal1))) {
                                new_list.add(listAppointments.get(i));
                            } else if ((new_cal.after(old_cal) && new_cal.before(old_cal1))) {
                                new_list.add(listAppointments.get(i));
                            } else if ((new_cal.before(old_cal) && new_cal1.after(old_cal))) {
                                new_list.add(listAppointments.get(i));
                            } else if ((new_cal1.before(old_cal1) && new_cal1.after(old_cal))) {
                                new_list.add(listAppointments.get(i));
                            } else if ((new_cal.after(old_cal) && new_cal1.before(old_cal1))) {
                                new_list.add(listAppointments.get(i));
                            } else if ((new_cal.before(old_cal1) && new_cal1.after(old_cal1))) {
                                new_list.add(listAppointments.get(i));
                            }
                        }
                    }
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return new_list;
    }

    /**
     * Get appointment by appointment id
     *
     * @param appointmentId
     * @return Appointments
     */
    public Appointments getAppointmentById1(String appointmentId) {
        Appointments appoint;
        try {
            List<Appointments> listapps = getAllAppointments();
            Constants.Log("getAppointmentById1", "Appointment Size :" + listapps.size());
            for (int i = 0; i < listapps.size(); i++) {

                Appointments appointment = listapps.get(i);
                Constants.Log("getAppointmentById1", "Appointment  :" + listapps.get(i).toString());
                // The first matching id wins. A null appointmentId throws NullPointerException
                // here, which is caught below, so the result is null.
                if (appointmentId.equals(listapps.get(i).getId())) {
                    appoint = appointment;
                    Constants.Log("Fs", "getAppointmentById1 :" + appoint.toString());
                    return appoint;
                }
            }
        } catch (OutOfMemoryError e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler getAppointmentById1 Exception: " + e);

            e.printStackTrace();
        } catch (NullPointerException e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler getAppointmentById1 Exception: " + e);

            e.printStackTrace();
        } catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler getAppointmentById1 Exception: " + e);

            e.printStackTrace();
        }
        return null;
    }

    /**
     * Check whether an appointment with the given id exists
     *
     * @param appointmentId
     * @return boolean
     */
    public boolean getAppointmentById(String appointmentId) {

        try {
            List<Appointments> listapps = getAllAppointments();

            for (int i = 0; i < listapps.size(); i++) {

                Appointments appointment = listapps.get(i);

                // A null appointmentId ends in false, either through the catch below or because
                // the list is empty.
                if (appointmentId.equals(listapps.get(i).getId())) {
                    return true;
                }
            }
        } catch (OutOfMemoryError e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler getAppointmentById1 Exception: " + e);

            e.printStackTrace();
        } catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler getAppointmentById1 Exception: " + e);

            e.printStackTrace();
        }
        return false;
    }

    /**
     * Method to delete all appointments by id
     *
     * @param id appointment id
     * @return boolean
     */
    public boolean deleteAllAppointmentsById(String id) {

        try {
            if (appointDao.isTableExists()) {
                List<Appointments> listApp = getAllAppointments();

                // Only the first row with a matching id is deleted before returning true. False
                // means the table is absent, no id matched, or an error occurred.
                for (int i = 0; i < listApp.size(); i++) {

                    Appointments appointment = listApp.get(i);
                    if (id.equals(listApp.get(i).getId())) {
                        Appointments appoint = appointment;
                        Constants.Log("Fs", "getAppointmentById1 :" + appoint.toString());
                        appointDao.delete(appointment);
                        return true;

                    }
                }
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Method to insert Customer Contacts
     *
     * @param listContact
     */
    public void insertCustomerContact(List<CustomerContact> listContact) {
        try {
            // There is no transaction. If one create fails, the contacts before it stay inserted
            // and the rest are skipped.
            for (CustomerContact contacts : listContact) {
                contacts.setCustomerId(contacts.getCustomerId());
                customerContactDao.create(contacts);
            }
        } catch (OutOfMemoryError e) {

            DebugFile.generateFieldSenseDebugLog("DatabaseHandler insertCustomerContact Exception: " + e);

            e.printStackTrace();
            CommonValues.showCustomToast(context, context.getResources().getString(R.string.problem_in_memory_allocation));
        } catch (Exception e) {


            DebugFile.generateFieldSenseDebugLog("DatabaseHandler insertCustomerContact Exception: " + e);

            e.printStackTrace();

        }
    }

    /**
     * Method to insert a Customer Contact
     *
     * @param contact
     */
    public void insertCustomerContact(CustomerContact contact) {
        try {
            customerContactDao.create(contact);
        } catch (OutOfMemoryError e) {

            DebugFile.generateFieldSenseDebugLog("DatabaseHandler insertCustomerContact Exception: " + e);

            e.printStackTrace();
            CommonValues.showCustomToast(context, context.getResources().getString(R.string.problem_in_memory_allocation));
        } catch (Exception e) {

            DebugFile.generateFieldSenseDebugLog("DatabaseHandler insertCustomerContact Exception: " + e);

            e.printStackTrace();
        }
    }

    /**
     * Method to get All Contacts
     *
     * @return List
     */
    public List<CustomerContact> getAllCustomerContact() {
        try {
            // Unlike the other list getters, this returns null rather than an empty list on
            // failure.
            return customerContactDao.queryForAll();

        } catch (OutOfMemoryError e) {

            DebugFile.generateFieldSenseDebugLog("DatabaseHandler getAllCustomerContact Exception: " + e);

            e.printStackTrace();
            CommonValues.showCustomToast(context, context.getResources().getString(R.string.problem_in_memory_allocation));
        } catch (Exception e) {

            DebugFile.generateFieldSenseDebugLog("DatabaseHandler getAllCustomerContact Exception: " + e);

            e.printStackTrace();
        }
        return null;
    }

    /**
     * Method to delete All Customer Contact
     */
    public void deleteAllCustomerContact() {
        try {
            // Table presence is checked through sqlite_master, so no delete runs against a missing
            // CustomerContact table.
            if (getHelper().getReadableDatabase()
                    .rawQuery("select DISTINCT tbl_name from sqlite_master where tbl_name = 'CustomerContact'", null)
                    .getCount() > 0) {
                customerContactDao.delete(getAllCustomerContact());
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            CommonValues.showCustomToast(context, context.getResources().getString(R.string.problem_in_memory_allocation));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Method to delete Customer Contact by id
     *
     * @param id
     */
    public void deleteCustomerContactById(int id) {
        try {
            // queryForId returns null when no row has this id.
            CustomerContact contactById = getCustomerContactById(id);
            customerContactDao.delete(contactById);
        } catch (OutOfMemoryError e) {

            DebugFile.generateFieldSenseDebugLog("DatabaseHandler deleteCustomerContactById Exception: " + e);

            e.printStackTrace();
            CommonValues.showCustomToast(context, context.getResources().getString(R.string.problem_in_memory_allocation));
        } catch (Exception e) {

            DebugFile.generateFieldSenseDebugLog("DatabaseHandler deleteCustomerContactById Exception: " + e);

            e.printStackTrace();
        }

    }

    /**
     * Method to get Customer Contact by id
     *
     * @param id
     * @return CustomerContact
     */
    public CustomerContact getCustomerContactById(int id) {
        try {
            return customerContactDao.queryForId(id);
        } catch (OutOfMemoryError e) {

            DebugFile.generateFieldSenseDebugLog("DatabaseHandler getCustomerContactById Exception: " + e);

            e.printStackTrace();
            CommonValues.showCustomToast(context, context.getResources().getString(R.string.problem_in_memory_allocation));
        } catch (Exception e) {

            DebugFile.generateFieldSenseDebugLog("DatabaseHandler getCustomerContactById Exception: " + e);

            e.printStackTrace();
        }
        return null;
    }

    /**
     * Method to get Customer Contact by temp ID
     *
     * @param tempId
     * @return CustomerContact
     */
    public CustomerContact getCustomerContactByTempId(String tempId) {
        try {
            QueryBuilder<CustomerContact, Integer> qb = customerContactDao.queryBuilder();

            qb.where().eq("tempCustomerContactId", tempId);
            PreparedQuery<CustomerContact> contactPreparedQuery = qb.prepare();

            // Only the first contact with this tempCustomerContactId is returned, or null when
            // none matches.
            return customerContactDao.queryForFirst(contactPreparedQuery);
        } catch (OutOfMemoryError e) {

            DebugFile.generateFieldSenseDebugLog("DatabaseHandler getCustomerContactByCustomerid Exception: " + e);

            e.printStackTrace();
            CommonValues.showCustomToast(context, context.getResources().getString(R.string.problem_in_memory_allocation));
        } catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler getCustomerContactByCustomerid Exception: " + e);

            e.printStackTrace();
        }
        return null;
    }

    /**
     * Method to get Customer Contact by customer id
     *
     * @param customerId
     * @return List
     */
    public List<CustomerContact> getCustomerContactByCustomerid(String customerId) {
        List<CustomerContact> listContact = new ArrayList<CustomerContact>();
        try {
            QueryBuilder<CustomerContact, Integer> qb = customerContactDao.queryBuilder();

            // This filters on tempCustomerId, not customerId, and drops rows with recordState 3,
            // the same value the visit count excludes.
            qb.where().eq("tempCustomerId", customerId).and().ne("recordState", 3);
            PreparedQuery<CustomerContact> contactPreparedQuery = qb.prepare();
            listContact = customerContactDao.query(contactPreparedQuery);
            Constants.Log("DatabaseHandler", "Customer id: " + customerId + " --> Customer fetched: " + listContact.toString());
        } catch (OutOfMemoryError e) {

            DebugFile.generateFieldSenseDebugLog("DatabaseHandler getCustomerContactByCustomerid Exception: " + e);

            e.printStackTrace();
            CommonValues.showCustomToast(context, context.getResources().getString(R.string.problem_in_memory_allocation));
        } catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler getCustomerContactByCustomerid Exception: " + e);

            e.printStackTrace();
        }
        return listContact;
    }

    /**
     * Method to get UnSynced customer contacts
     *
     * @param customerId
     * @return List
     */
    public List<CustomerContact> getAllCustomerContactByCustomeridFromDB(String customerId) {
        List<CustomerContact> listContact = new ArrayList<CustomerContact>();
        try {
            QueryBuilder<CustomerContact, Integer> qb = customerContactDao.queryBuilder();

            // Unlike getCustomerContactByCustomerid, rows with recordState 3 are kept here. The
            // only extra filter is isSync false.
            qb.where().eq("tempCustomerId", customerId).and().eq("isSync", false);
            PreparedQuery<CustomerContact> contactPreparedQuery = qb.prepare();
            listContact = customerContactDao.query(contactPreparedQuery);
            Constants.Log("DatabaseHandler", "Customer id: " + customerId + " --> Customer fetched: " + listContact.toString());
        } catch (OutOfMemoryError e) {

            DebugFile.generateFieldSenseDebugLog("DatabaseHandler getCustomerContactByCustomerid Exception: " + e);

            e.printStackTrace();
            CommonValues.showCustomToast(context, context.getResources().getString(R.string.problem_in_memory_allocation));
        } catch (Exception e) {

            DebugFile.generateFieldSenseDebugLog("DatabaseHandler getCustomerContactByCustomerid Exception: " + e);

            e.printStackTrace();
        }
        return listContact;
    }
}
