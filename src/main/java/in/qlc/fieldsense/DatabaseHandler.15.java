package in.qlc.fieldsense;

import android.content.Context;
import android.util.Log;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import in.qlc.DatabaseTables.Attendance;
import in.qlc.DatabaseTables.Customers;
import in.qlc.DatabaseTables.LeaveImages;
import in.qlc.DatabaseTables.User;
import in.qlc.DatabaseTables.Visits;
import in.qlc.field.sense.DebugFile;
import in.qlc.forms.SubmitForms;
import in.qlc.model.Note;
import in.qlc.model.Territory;
import in.qlc.model.customer.contact.CustomerContact;
import in.qlc.model.report.expense.NewExpense;
import in.qlc.utils.CommonValues;
import in.qlc.utils.Constants;
import in.qlc.utils.DateTime;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Database access class. Holds queries and updates for expenses, forms, visits,
 * customers, contacts, notes, users, territories and attendance.
 */
public class DatabaseHandler {

    private RuntimeExceptionDao<User, Integer> newUserDao;
    private RuntimeExceptionDao<Attendance, Integer> attendanceDao;
    private RuntimeExceptionDao<NewExpense, Integer> newExpensesDao;
    private RuntimeExceptionDao<Customers, Integer> offLineCustomerDao;
    private RuntimeExceptionDao<LeaveImages, Integer> leaveImagesDao;
    RuntimeExceptionDao<SubmitForms, Integer> SubmitFormsDao;
    RuntimeExceptionDao<CustomerContact, Integer> customerContactDao;
    RuntimeExceptionDao<Note, Integer> noteDao;
    private RuntimeExceptionDao<Territory, Integer> TerritoryDao;
    private RuntimeExceptionDao<Visits, Integer> visitsDao;

    /**
     * Used only to show toasts in the out-of-memory branches.
     */
    private Context context;

    /**
     * Returns expenses flagged errorState, each with the images from fnGetNewImageExpense
     * attached. The result is never null. On a query failure it is empty; on a failure while
     * images are being attached, it holds the queried rows with images set on only some of them.
     */
    public List<NewExpense> getErrorNewExpenses() {
        List<NewExpense> newExpensesList = new ArrayList<NewExpense>();

        try {
            PreparedQuery<NewExpense> preparedQuery = null;
            QueryBuilder<NewExpense, Integer> queryBuilder = newExpensesDao.queryBuilder();
            queryBuilder.where().eq("errorState", true);
            preparedQuery = queryBuilder.prepare();
            newExpensesList = newExpensesDao.query(preparedQuery);
            for (NewExpense obj : newExpensesList) {
                obj.setAllExpenseImages(fnGetNewImageExpense(obj));
            }

        } catch (SQLException sqlE) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler GetErrorNewExpenses SQL Exception: " + Log.getStackTraceString(sqlE));
            sqlE.printStackTrace();
        } catch (OutOfMemoryError e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler GetErrorNewExpenses OOM exception: " + Log.getStackTraceString(e));
            e.printStackTrace();

        } catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler GetErrorNewExpenses exception: " + Log.getStackTraceString(e));
            e.printStackTrace();
        }
        Constants.Log("DatabaseHandler", "NewExpense error records size in DB: " + newExpensesList.size());
        return newExpensesList;
    }

    /**
     * Images are matched by leaveTempId. A null argument throws inside the try and yields an empty
     * list, so the result is never null.
     */
    public List<LeaveImages> fnGetNewImageLeave(LeaveImages leaveImages) {
        List<LeaveImages> newExpensesList = new ArrayList<LeaveImages>();

        try {
            PreparedQuery<LeaveImages> preparedQuery = null;
            QueryBuilder<LeaveImages, Integer> queryBuilder = leaveImagesDao.queryBuilder();
            queryBuilder.where().eq("leaveTempId", leaveImages.getLeaveTempId());
            preparedQuery = queryBuilder.prepare();
            newExpensesList = leaveImagesDao.query(preparedQuery);
        } catch (SQLException sqlE) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler fnGetNewImageExpense SQL Exception: " + Log.getStackTraceString(sqlE));
            sqlE.printStackTrace();
            Constants.Log("DatabaseHandler", "SQL Exception fnGetNewImageExpense: " + Log.getStackTraceString(sqlE));
        } catch (OutOfMemoryError e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler fnGetNewImageExpense OOM exception: " + Log.getStackTraceString(e));
            e.printStackTrace();
            Constants.Log("DatabaseHandler", "OOME fnGetNewImageExpense: " + Log.getStackTraceString(e));
        } catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler fnGetNewImageExpense exception: " + Log.getStackTraceString(e));
            e.printStackTrace();
            Constants.Log("DatabaseHandler", "Exception fnGetNewImageExpense: " + Log.getStackTraceString(e));
        }
        Constants.Log("DatabaseHandler", "Expenses records size in DB: " + newExpensesList.size());
        return newExpensesList;
    }
    /**
     * The out-of-memory branch shows a toast through context, so that branch needs context to be
     * set; other failures are only logged. Returns an empty list when the query fails.
     */
    public List<SubmitForms> getErrorSubmittedForms()
    {
        List<SubmitForms> submittedFormsList=new ArrayList<SubmitForms>();
        try {
            PreparedQuery<SubmitForms> preparedQuery = null;
            QueryBuilder<SubmitForms,Integer> queryBuilder = SubmitFormsDao.queryBuilder();
            queryBuilder.where().eq("errorState",true);
            preparedQuery = queryBuilder.prepare();
            submittedFormsList = SubmitFormsDao.query(preparedQuery);
        }  catch (OutOfMemoryError e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler getErrorSubmittedForms Exception: " + e);
            e.printStackTrace();
            CommonValues.showCustomToast(context, context.getResources().getString(R.string.problem_in_memory_allocation));
        } catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler getErrorSubmittedForms Exception: " + e);
            e.printStackTrace();
        }
        return submittedFormsList;
    }
    /**
     * The built query has no where clause, so every visit row is returned. Unlike the other
     * readers here, this returns null rather than an empty list when the query fails.
     */
    public List<Visits> getVisitForSync(String tempCustomerId) {
        List<Visits> visitsList = null;
        try {
            PreparedQuery<Visits> preparedQuery = null;
            QueryBuilder<Visits, Integer> queryBuilder = visitsDao
                    .queryBuilder();
            preparedQuery = queryBuilder.prepare();
            visitsList = visitsDao.query(preparedQuery);

        } catch (Exception e) {

            DebugFile.generateFieldSenseDebugLog("DatabaseHandler fnDeleteAllNewImageExpenseByExpenseId exception: " + e);
            e.printStackTrace();

            Constants.Log("DatabaseHandler", "Exception: " + Log.getStackTraceString(e));
        }
        return visitsList;
    }
    public void insertCustomersContact(CustomerContact customerContact)
    {
        try {
            // A contact without a temp id gets one built from its customerContactId, e.g. 42 gives
            // TMP_42. It must be set before create, because getCustomerContactById and
            // updateCustomerContactByTempId find rows by this value.
            if (customerContact.getTempCustomerContactId()==null ||customerContact.getTempCustomerContactId().equalsIgnoreCase(""))
            {
                customerContact.setTempCustomerContactId("TMP_"+customerContact.getCustomerContactId());
            }
            customerContactDao.create(customerContact);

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
     * Both temp ids must match. When no row matches, get(0) throws, the exception is caught, and
     * null is returned, the same as when the query fails. If several rows match, only the first is
     * returned.
     */
    public CustomerContact getCustomerContactById(String tempCustomerId, String tempCustomerContactId)
    {
        try {
            QueryBuilder<CustomerContact, Integer> customerContactQueryBuilder = customerContactDao
                    .queryBuilder();
            Where<CustomerContact, Integer> where = customerContactQueryBuilder.where();
            where.eq("tempCustomerId", tempCustomerId).and().eq("tempCustomerContactId", tempCustomerContactId);

            List<CustomerContact> contact = customerContactQueryBuilder.query();
            return contact.get(0);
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
     * Returns visits that are neither synced nor in error, minus the ones filtered below. The
     * result is a new list and is never null; if an exception occurs partway through the loop, the
     * visits added so far are returned.
     */
    public List<Visits> getAllOfflineVisit() {
        List<Visits> listOffLineCustomer = new ArrayList<Visits>();
        List<Visits> orderedList = new ArrayList<Visits>();

        try {
            PreparedQuery<Visits> preparedQuery = null;
            QueryBuilder<Visits, Integer> queryBuilder = visitsDao
                    .queryBuilder();
            queryBuilder.where().eq("isSynced", false).and().eq("errorState", false);
            preparedQuery = queryBuilder.prepare();
            listOffLineCustomer = visitsDao.query(preparedQuery);
            for (int i = 0; i < listOffLineCustomer.size(); i++) {
                // visitActivity and customers are cleared on the loaded objects only. Nothing is
                // written back, so the stored rows keep them.
                listOffLineCustomer.get(i).setVisitActivity(null);
                listOffLineCustomer.get(i).setCustomers(null);
                // Visits with recordState 3 and appointmentId 0 are left out. A visit with
                // recordState 3 and any other appointmentId is kept.
                if (!((listOffLineCustomer.get(i).getRecordState() == 3) && (listOffLineCustomer.get(i).getAppointmentId() == 0))) {
                    orderedList.add(listOffLineCustomer.get(i));

                }

            }

        } catch (SQLException e) {

            e.printStackTrace();
        } catch (OutOfMemoryError e) {

            e.printStackTrace();
        } catch (Exception e) {

            e.printStackTrace();
        }
        return orderedList;
    }

    /**
     * Returns every visit in error state, whether synced or not. Only visitActivity is cleared
     * here; unlike getAllOfflineVisit, customers stays set on each object.
     */
    public List<Visits> getErrorListVisit() {
        List<Visits> listOffLineCustomer = new ArrayList<Visits>();
        try {
            PreparedQuery<Visits> preparedQuery = null;
            QueryBuilder<Visits, Integer> queryBuilder = visitsDao
                    .queryBuilder();
            queryBuilder.where().eq("errorState", true);
            preparedQuery = queryBuilder.prepare();

            listOffLineCustomer = visitsDao.query(preparedQuery);
            for (int i = 0; i < listOffLineCustomer.size(); i++) {
                listOffLineCustomer.get(i).setVisitActivity(null);

            }

        } catch (SQLException e) {

            e.printStackTrace();
        } catch (OutOfMemoryError e) {

            e.printStackTrace();
        } catch (Exception e) {

            e.printStackTrace();
        }
        return listOffLineCustomer;
    }

    public List<Visits> getVisitFromCustomerTempId(Customers customers) {
        List<Visits> visitsList = new ArrayList<Visits>();
        try {
            PreparedQuery<Visits> preparedQuery = null;
            QueryBuilder<Visits, Integer> queryBuilder = visitsDao
                    .queryBuilder();
            // Visits point at their customer through offlineCustomer_id. That column is compared
            // here with the customer's temp id, not its server id. A null argument throws, is
            // caught, and yields an empty list.
            queryBuilder.where().eq("offlineCustomer_id", customers.getTempCustomerId());
            preparedQuery = queryBuilder.prepare();
            visitsList = visitsDao.query(preparedQuery);

        } catch (SQLException e) {

            e.printStackTrace();
        } catch (OutOfMemoryError e) {

            e.printStackTrace();
        } catch (Exception e) {

            e.printStackTrace();
        }
        return visitsList;
    }

    public void updateOffLineCustomerByTempId(Customers customers) {
        try {
            UpdateBuilder<Customers, Integer> updateBuilder = offLineCustomerDao
                    .updateBuilder();
            updateBuilder.where().eq("tempCustomerId", customers.getTempCustomerId());

            updateBuilder
                    .updateColumnValue("customerId", customers.getCustomerId());
            updateBuilder.updateColumnValue("id",
                    customers.getId());
            updateBuilder
                    .updateColumnValue("customerName", customers.getCustomerName().replace("'", "''"));
            updateBuilder.updateColumnValue("customerLocation",
                    customers.getCustomerLocation());
            updateBuilder.updateColumnValue("customerAddress1",
                    customers.getCustomerAddress1().replace("'", "''"));
            updateBuilder.updateColumnValue("customerPhone1",
                    customers.getCustomerPhone1());
            updateBuilder.updateColumnValue("customerPhone2",
                    customers.getCustomerPhone2());
            updateBuilder.updateColumnValue("customerPrintas",
                    customers.getCustomerPrintas().replace("'", "''"));
            updateBuilder.updateColumnValue("customerState",
                    customers.getCustomerState());
            updateBuilder.updateColumnValue("industry",
                    customers.getIndustry().replace("'", ""));
            updateBuilder.updateColumnValue("lastknownLatitude",
                    customers.getLastknownLatitude());
            updateBuilder.updateColumnValue("lastknownLangitude",
                    customers.getLastknownLangitude());
            updateBuilder.updateColumnValue("recordState",
                    customers.getRecordState());
            updateBuilder.updateColumnValue("errorState",
                    customers.getErrorState());
            updateBuilder.updateColumnValue("territory",
                    customers.getTerritory().replace("'", "''"));
            updateBuilder.updateColumnValue("isSynced",
                    customers.getIsSynced());
            updateBuilder.updateColumnValue("isAddressUpdated", customers.isAddressUpdated());
            updateBuilder.update();

        } catch (OutOfMemoryError e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler updateCustomer exception: " + e);
            e.printStackTrace();
        } catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler updateCustomer exception: " + e);
            e.printStackTrace();
        }
    }
    /**
     * Returns the first note with this temp id, or null if none matches or the query fails.
     */
    public Note getOfflineCustomerNote(String tempNoteId)
    {
        Note note=null;
        try {

            QueryBuilder<Note, Integer> queryBuilder = noteDao.queryBuilder();
            queryBuilder.where().eq("tempCustomerNotesId", tempNoteId);

            note=queryBuilder.queryForFirst();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return note;
    }
    /**
     * Rows are matched by tempCustomerContactId. The value of getIsSynced is stored in the column
     * named isSync. Strings are written as given, without the quote doubling applied to customers
     * and notes.
     */
    public void updateCustomerContactByTempId(CustomerContact customerContact) {
        try {

            UpdateBuilder<CustomerContact, Integer> updateBuilder = customerContactDao.updateBuilder();
            updateBuilder.where().eq("tempCustomerContactId", customerContact.getTempCustomerContactId());

            updateBuilder.updateColumnValue("customerId",
                    customerContact.getCustomerId());
            updateBuilder.updateColumnValue("tempCustomerId",
                    customerContact.getTempCustomerId());
            updateBuilder
                    .updateColumnValue("email1", customerContact.getEmail1());
            updateBuilder.updateColumnValue("email2",
                    customerContact.getEmail2());
            updateBuilder.updateColumnValue("firstName",
                    customerContact.getFirstName());
            updateBuilder.updateColumnValue("middleName",
                    customerContact.getMiddleName());
            updateBuilder.updateColumnValue("lastName",
                    customerContact.getLastName());
            updateBuilder.updateColumnValue("mobile1",
                    customerContact.getMobile1());
            updateBuilder.updateColumnValue("mobile2",
                    customerContact.getMobile2());
            updateBuilder.updateColumnValue("customerContactId",
                    customerContact.getCustomerContactId());
            updateBuilder.updateColumnValue("updatedOn",
                    customerContact.getUpdatedOn());
            updateBuilder.updateColumnValue("recordState",
                    customerContact.getRecordState());
            updateBuilder.updateColumnValue("phone1",
                    customerContact.getPhone1());
            updateBuilder.updateColumnValue("phone2",
                    customerContact.getPhone2());
            updateBuilder.updateColumnValue("phone3",
                    customerContact.getPhone3());
            updateBuilder.updateColumnValue("isSync",
                    customerContact.getIsSynced());
            updateBuilder.update();

        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    public void updateCustomerNoteByTempId(Note note) {
        try {
            UpdateBuilder<Note, Integer> updateBuilder = noteDao.updateBuilder();
            // getTempNoteId is matched against the tempCustomerNotesId column. A null description
            // throws before update(), so nothing is written and the failure is only printed.
            updateBuilder.where().eq("tempCustomerNotesId", note.getTempNoteId());
            updateBuilder.updateColumnValue("customerId", note.getCustomerId());
            updateBuilder.updateColumnValue("description", note.getDescription().replace("'", "''"));
            updateBuilder.updateColumnValue("imgUrl", note.getImgUrl());
            updateBuilder.updateColumnValue("firstName", note.getFirstName());
            updateBuilder.updateColumnValue("lastName", note.getLastName());
            updateBuilder.updateColumnValue("noteId", note.getNoteId());
            updateBuilder.updateColumnValue("updatedOn", note.getUpdatedOn());
            updateBuilder.updateColumnValue("recordState", note.getRecordState());
            updateBuilder.updateColumnValue("isSync", note.getSync());
            updateBuilder.updateColumnValue("appointmentId", note.getAppointmentId());
            updateBuilder.update();


        } catch (Exception e) {

            e.printStackTrace();
        }
    }


    /**
     * Marks every customer with this server customerId as recordState 4. customerId is an int, so
     * the statement text holds only digits there, e.g. 17 gives ...where customerId =17.
     */
    public void updateCustomerIfTerritoryRemove(int customerId) {
        try {
            QueryBuilder<Customers, Integer> groupQb = offLineCustomerDao.queryBuilder();
            GenericRawResults<String[]> rawResults =
                    offLineCustomerDao.queryRaw
                            ("update  Customers set recordState=4 where customerId =" + customerId);
            List<String[]> results = rawResults.getResults();
            Customers customers = new Customers();
            // Visits are matched against the temp id of a newly constructed Customers. Each match
            // is then given that object and passed to Editvisit.
            List<Visits> visitsList = getVisitFromCustomerTempId(customers);
            for (Visits visit : visitsList) {
                visit.setCustomers(customers);
                Editvisit(visit);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Works the same way as updateCustomerIfTerritoryRemove, but sets recordState 2.
     */
    public void updateCustomerIfTerritoryAdd(int customerId) {
        try {
            QueryBuilder<Customers, Integer> groupQb = offLineCustomerDao.queryBuilder();
            GenericRawResults<String[]> rawResults =
                    offLineCustomerDao.queryRaw
                            ("update  Customers set recordState=2 where customerId =" + customerId);
            List<String[]> results = rawResults.getResults();
            Customers customers = new Customers();
            List<Visits> visitsList = getVisitFromCustomerTempId(customers);
            for (Visits visit : visitsList) {
                visit.setCustomers(customers);
                Editvisit(visit);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A failed create is logged and swallowed, so the caller gets no signal.
     */
    public void InsertNewUser(User user) {
        try {
            newUserDao.create(user);

        } catch (OutOfMemoryError e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler InsertNewUser Exception: " + Log.getStackTraceString(e));
            e.printStackTrace();
        } catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler InsertNewUser Exception: " + Log.getStackTraceString(e));
        }
    }

    public void DeleteNewUser() {
        try {

            // Removes every row from the user table in one raw statement.
            newUserDao.executeRaw("delete from user");

        } catch (OutOfMemoryError e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler DeleteNewUser Exception: " + Log.getStackTraceString(e));
            e.printStackTrace();
        } catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler DeleteNewUser Exception: " + Log.getStackTraceString(e));
        }
    }

    /**
     * Matches on id only. Returns null when no row matches, when territory is null, or when the
     * query fails.
     */
    public Territory getTerritoryById(Territory territory) {
        try {
            PreparedQuery<Territory> preparedQuery = null;
            QueryBuilder<Territory, Integer> queryBuilder = TerritoryDao.queryBuilder();
            queryBuilder.where().eq("id", territory.getId());
            preparedQuery = queryBuilder.prepare();
            return TerritoryDao.queryForFirst(preparedQuery);
        } catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler Territory Exception: " + Log.getStackTraceString(e));

        }
        return null;
    }



    /**
     * Insert-or-update keyed on tempAttendanceId. When getAttendanceDetails finds a row,
     * EditAttendance overwrites it in full; otherwise a new row is created. Failures are only
     * logged.
     */
    public void insertAttendance(Attendance attendance) {
        try {
            if (getAttendanceDetails(attendance.getTempAttendanceId()) != null) {
               EditAttendance(attendance);
            } else {
                attendanceDao.create(attendance);
            }
        } catch (OutOfMemoryError e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler insertAttendance exception: " + e);

        } catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler insertAttendance exception: " + e);

        }
    }


    public void insertMeSectionAttendance(Attendance attendance) {
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            Attendance attendanceDb = getAttendanceDetails(attendance.getTempAttendanceId());
            // If either date field is missing, both are rebuilt from punchInTime, parsed with the
            // pattern yyyy-MM-dd hh:mm in Constants.ConstaTimeZoneLocal. calDate then becomes the
            // yyyy-MM-dd text of that date, with the time part dropped. This fills in the incoming
            // record only; attendanceDb was read on the line above and is not changed.
            if(attendance.getCalenderDate()==null ||  attendance.getCalDate()==null)
            {
                attendance.setCalenderDate( DateTime.changeDateTimeGivenFormat2Date(attendance.getPunchInTime(), "yyyy-MM-dd hh:mm", Constants.ConstaTimeZoneLocal));
                attendance.setCalDate(simpleDateFormat.format(attendance.getCalenderDate()));
            }
            // An existing row whose calDate is null or empty is deleted by its temp id.
            // attendanceDb still holds the loaded object afterwards, so the block below takes the
            // existing-record branch and this call never reaches create.
            if((attendanceDb !=null) && (attendanceDb.getCalDate() ==null || attendanceDb.getCalDate().equals("")))
            {
                deleteRecordByid(attendanceDb.getTempAttendanceId());
            }
            if (attendanceDb != null) {
                // For isChangeRequested 0, 1 or 2 the stored row is overwritten only when it is
                // already synced. For any other value it is overwritten only when attendanceType
                // is 0. In every other case the incoming record is dropped without a write.
                if(attendance.getIsChangeRequested()==1||attendance.getIsChangeRequested()==2||attendance.getIsChangeRequested()==0) {
                    if(attendanceDb.isSynced()) {
                        EditAttendance(attendance);
                    }
                }
                else if(attendance.getAttendanceType()==0)
                {
                    EditAttendance(attendance);
                }
            }
            else {


                attendanceDao.create(attendance);
            }
        } catch (OutOfMemoryError e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler insertAttendance exception: " + e);

        } catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler insertAttendance exception: " + e);

        }
    }
    /**
     * Writes only errorState, on rows matching tempAttendanceId. All other columns keep their
     * stored values.
     */
    public void UpdateErrorStateAttendance(Attendance attendance)
    {
        try {
            UpdateBuilder<Attendance, Integer> updateBuilder = attendanceDao
                    .updateBuilder();
            updateBuilder.where().eq("tempAttendanceId", attendance.getTempAttendanceId());

            updateBuilder.updateColumnValue("errorState", attendance.isErrorState());

            updateBuilder.update();

        } catch (OutOfMemoryError e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler UpdateErrorStateAttendance exception: " + e);

        } catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler UpdateErrorStateAttendance exception: " + e);

        }
    }
    /**
     * Overwrites every listed column of the rows matching tempAttendanceId with the values on the
     * given object, nulls included. calDate is not in this list; only calenderDate is written, so
     * a calDate set on the object is not stored by this method. If no row matches, nothing is
     * written and no error is raised.
     */
    private void EditAttendance(Attendance attendance) {
        try {
            UpdateBuilder<Attendance, Integer> updateBuilder = attendanceDao
                    .updateBuilder();
            updateBuilder.where().eq("tempAttendanceId", attendance.getTempAttendanceId());

            updateBuilder
                    .updateColumnValue("attendanceId", attendance.getAttendanceId());
            updateBuilder.updateColumnValue("autoPunchOut",
                    attendance.getAutoPunchOut());
            updateBuilder.updateColumnValue("punchInTime",
                    attendance.getPunchInTime());
            updateBuilder.updateColumnValue("punchInLatitude",
                    attendance.getPunchInLatitude());
            updateBuilder.updateColumnValue("punchInLongitude",
                    attendance.getPunchInLongitude());
            updateBuilder.updateColumnValue("punchInLocation",
                    attendance.getPunchInLocation());
            updateBuilder.updateColumnValue("punchInLocationNotFoundReason",
                    attendance.getPunchInLocationNotFoundReason());
            updateBuilder.updateColumnValue("punchoutReset",
                    attendance.isPunchoutReset());
            updateBuilder.updateColumnValue("punchOutTime",
                    attendance.getPunchOutTime());
            updateBuilder.updateColumnValue("punchOutLatitude",
                    attendance.getPunchOutLatitude());
            updateBuilder.updateColumnValue("punchOutLongitude",
                    attendance.getPunchOutLongitude());
            updateBuilder.updateColumnValue("punchOutLocation",
                    attendance.getPunchOutLocation());
            updateBuilder.updateColumnValue("punchOutLocationNotFoundReason",
                    attendance.getPunchOutLocationNotFoundReason());
            updateBuilder.updateColumnValue("timeZoneOffset",
                    attendance.getTimeZoneOffset());
            updateBuilder.updateColumnValue("userId", attendance.getUserId());
            updateBuilder.updateColumnValue("isSynced", attendance.isSynced());

            updateBuilder.updateColumnValue("recordState",
                    attendance.getRecordState());
            updateBuilder.updateColumnValue("errorState",
                    attendance.isErrorState());
            updateBuilder.updateColumnValue("attendanceType",
                    attendance.getAttendanceType());
            updateBuilder.updateColumnValue("attendanceDetails",
                    attendance.getAttendanceDetails());
            updateBuilder.updateColumnValue("newPunchInTime",
                    attendance.getNewPunchInTime());
            updateBuilder.updateColumnValue("newPunchOutTime",
                    attendance.getNewPunchOutTime());
            updateBuilder.updateColumnValue("shiftId",
                    attendance.getShiftId());
            updateBuilder.updateColumnValue("comments",
                    attendance.getComments());
            updateBuilder.updateColumnValue("isChangeRequested",
                    attendance.getIsChangeRequested());
            updateBuilder.updateColumnValue("rejectReason",
                   attendance.getRejectReason());
            updateBuilder.updateColumnValue("calenderDate",
                    attendance.getCalenderDate());
            updateBuilder.updateColumnValue("applyRequest",
                    attendance.getApplyRequest());
            updateBuilder.updateColumnValue("travelDistance", attendance.getTravelDistance());
            updateBuilder.updateColumnValue("totalDistance", attendance.getTotalDistance());
            updateBuilder.update();

        } catch (OutOfMemoryError e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler EditAttendance exception: " + e);

        } catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler EditAttendance exception: " + e);

        }
    }



}
