package in.qlc.fieldsense;

import android.content.Context;
import android.database.CursorWindow;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;

import in.qlc.DatabaseTables.AlphaAttendance;
import in.qlc.DatabaseTables.AppLaunchDetails;
import in.qlc.DatabaseTables.Attendance;
import in.qlc.DatabaseTables.CustomField;
import in.qlc.DatabaseTables.CustomFieldsData;
import in.qlc.DatabaseTables.Customers;
import in.qlc.DatabaseTables.DummyAttendance;
import in.qlc.DatabaseTables.DummyForm;
import in.qlc.DatabaseTables.DummyLeave;
import in.qlc.DatabaseTables.DummyVisits;
import in.qlc.DatabaseTables.FormList;
import in.qlc.DatabaseTables.FormsMeSection;
import in.qlc.DatabaseTables.HolidayMaster;
import in.qlc.DatabaseTables.Leave;
import in.qlc.DatabaseTables.LeaveImages;
import in.qlc.DatabaseTables.LeaveMaster;
import in.qlc.DatabaseTables.LeaveSummary;
import in.qlc.DatabaseTables.MyTeamUserList;
import in.qlc.DatabaseTables.PermissionsList;
import in.qlc.DatabaseTables.Shift;
import in.qlc.DatabaseTables.Shift_WeekOff;
import in.qlc.DatabaseTables.TimeInTimeOut;
import in.qlc.DatabaseTables.User;
import in.qlc.DatabaseTables.VisitActivity;
import in.qlc.DatabaseTables.Visits;
import in.qlc.DatabaseTables.eventArray;
import in.qlc.field.sense.DebugFile;
import in.qlc.forms.AdminForms;
import in.qlc.forms.FormsData;
import in.qlc.forms.SubmitForms;
import in.qlc.model.AttendanceTimeoutStop;
import in.qlc.model.ChangeTime;
import in.qlc.model.DummyNote;
import in.qlc.model.Note;
import in.qlc.model.PunchIn;
import in.qlc.model.SendLocation;
import in.qlc.model.Territory;
import in.qlc.model.Time;
import in.qlc.model.appointment.create.AppointmentCreate;
import in.qlc.model.appointments.Appointments;
import in.qlc.model.customer.Customer;
import in.qlc.model.customer.CustomerList;
import in.qlc.model.customer.Industry;
import in.qlc.model.customer.OfflineCustomerState;
import in.qlc.model.customer.contact.CustomerContact;
import in.qlc.model.messages.MessageDetailsList;
import in.qlc.model.messages.MessageList;
import in.qlc.model.purpose.Purpose;
import in.qlc.model.purpose.PurposeList;
import in.qlc.model.report.expense.CreateExpense;
import in.qlc.model.report.expense.ExpenseCategory;
import in.qlc.model.report.expense.ExpenseImage;
import in.qlc.model.report.expense.NewExpense;
import in.qlc.model.report.expense.NewImageExpense;
import in.qlc.model.report.expense.eCategoryName;
import in.qlc.model.user.AttendanceTimeStart;
import in.qlc.utils.CommonValues;
import in.qlc.utils.Constants;
import in.qlc.utils.DateTime;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class DatabaseHandler {


    private static final String TAG = "DatabaseHandler";


    private DatabaseHelper databaseHelper = null;
    private RuntimeExceptionDao<in.qlc.model.user.User, Integer> userDao = null;
    RuntimeExceptionDao<Time, Integer> timeDao = null;


    RuntimeExceptionDao<Appointments, Integer> appointDao = null;
    RuntimeExceptionDao<Customer, Integer> customerDao = null;
    RuntimeExceptionDao<CustomerContact, Integer> customerContactDao = null;
    RuntimeExceptionDao<Note, Integer> noteDao = null;

    private RuntimeExceptionDao<PurposeList, Integer> purposeListDao = null;
    RuntimeExceptionDao<PunchIn, Integer> punchInDao = null;
    RuntimeExceptionDao<ChangeTime, Integer> ChangeTimeDao = null;
    private RuntimeExceptionDao<User, Integer> newUserDao = null;
    private RuntimeExceptionDao<CustomerList, Integer> customerListDao = null;
    private RuntimeExceptionDao<Purpose, Integer> purposeDao = null;
    private RuntimeExceptionDao<AppLaunchDetails, Integer> appLaunchDetailsDao = null;
    private RuntimeExceptionDao<OfflineCustomerState, Integer> mOfflineCustomerStateDao = null;
    RuntimeExceptionDao<SendLocation, Integer> SendLocationDao = null;

    RuntimeExceptionDao<SubmitForms, Integer> SubmitFormsDao = null;
    RuntimeExceptionDao<AdminForms, Integer> AdminFormsDao = null;
    RuntimeExceptionDao<FormsData, Integer> FormsDataDao = null;
    RuntimeExceptionDao<DummyForm, Integer> DummyFormsDao = null;
    RuntimeExceptionDao<AlphaAttendance, Integer> aphaAttendanceDao = null;
    RuntimeExceptionDao<DummyVisits, Integer> DummyVisitsDao = null;


    private RuntimeExceptionDao<AttendanceTimeoutStop, Integer> AttendanceTimeoutStopDao = null;
    private RuntimeExceptionDao<AttendanceTimeStart, Integer> AttendanceTimeStartDao = null;
    private RuntimeExceptionDao<TimeInTimeOut, Integer> TimeInTimeOutDao = null;
    private RuntimeExceptionDao<Territory, Integer> TerritoryDao = null;


    private RuntimeExceptionDao<CreateExpense, Integer> mCreateExpenseDao = null;
    private RuntimeExceptionDao<ExpenseCategory, Integer> mExpenseCategoryDao = null;
    private RuntimeExceptionDao<ExpenseImage, Integer> mExpenseImageDao = null;
    private RuntimeExceptionDao<eCategoryName, Integer> mECategoryDao = null;

    long tempCount = 0;
    private RuntimeExceptionDao<AppointmentCreate, Integer> AppointmentCreateDao = null;
    private RuntimeExceptionDao<Industry, Integer> industryDao = null;
    private RuntimeExceptionDao<in.qlc.DatabaseTables.Purpose, Integer> visitPurposeDao = null;
    private RuntimeExceptionDao<VisitActivity, Integer> visitActivityDao = null;
    private RuntimeExceptionDao<Visits, Integer> visitsDao = null;
    private RuntimeExceptionDao<Customers, Integer> offLineCustomerDao = null;

    private RuntimeExceptionDao<MessageList, Integer> MessageListDao = null;
    private RuntimeExceptionDao<MessageDetailsList, Integer> messageDetailsListDao = null;

    private Context context;
    String[] noOfRecords;

    DateTime dateTime = new DateTime();
    private RuntimeExceptionDao<Attendance, Integer> attendanceDao = null;
    private RuntimeExceptionDao<Shift_WeekOff, Integer> shiftWeekOffsDao = null;
    private RuntimeExceptionDao<Shift, Integer> shiftsDao = null;
    private RuntimeExceptionDao<HolidayMaster, Integer> holidayMastersDao = null;
    private RuntimeExceptionDao<LeaveMaster, Integer> leaveMastersDao = null;
    private RuntimeExceptionDao<LeaveSummary, Integer> leaveSummaryDao = null;
    private RuntimeExceptionDao<NewExpense, Integer> newExpensesDao = null;
    private RuntimeExceptionDao<NewImageExpense, Integer> newImageExpenseDao = null;
    private RuntimeExceptionDao<PermissionsList, Integer> rolesNPermissionsDao = null;
    private RuntimeExceptionDao<MyTeamUserList, Integer> myTeamUserListDao = null;
    private RuntimeExceptionDao<LeaveImages, Integer> leaveImagesDao = null;
    private RuntimeExceptionDao<Leave, Integer> leaveDao = null;
    private RuntimeExceptionDao<CustomField, Integer> customFieldDao = null;
    private RuntimeExceptionDao<CustomFieldsData, Integer> customFieldsDao = null;
    private RuntimeExceptionDao<FormList, Integer> formCategoryDao = null;
    private RuntimeExceptionDao<FormsMeSection, Integer> formMeSectionDao = null;
    private RuntimeExceptionDao<eventArray, Integer> eventArrayDao = null;
    private RuntimeExceptionDao<DummyAttendance, Integer> dummyAttendancesDao = null;
    private RuntimeExceptionDao<DummyLeave, Integer> dummyLeaveDao = null;
    private RuntimeExceptionDao<DummyNote, Integer> dummyNotesDao = null;


    List<Note> notes;
    ArrayList<List<Note>> note;
    List<CustomerContact> customerContacts;
    SQLiteDatabase sqLiteDatabase;


    /**
     * This constructor leaves context and every DAO null. Most data methods then fail inside their
     * own try blocks and only print the error. getallCustomer returns null in that case, and the
     * out-of-memory branches that build a toast from context would throw again.
     */
    public DatabaseHandler() {
    }

    public DatabaseHandler(Context aContext) {
        this.context = aContext;
        try {
            // The window size is a static field, so this resize applies to every cursor the
            // process opens afterwards, not only to this handler's queries. It is set before
            // initElements so that the DAOs fetched below never read through a smaller window. The
            // value is 100 * 1024 * 1024 = 104,857,600 bytes, which still fits in an int. If the
            // field is missing or access is refused, the exception is only printed and the
            // platform default size stays in place.
            Field field = CursorWindow.class.getDeclaredField("sCursorWindowSize");
            field.setAccessible(true);
            field.set(null, 100 * 1024 * 1024); //the 100MB is the new size
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This must run after the window resize above. Calling initElements again re-assigns every
        // DAO field from getHelper().
        initElements();
    }

    /**
     * Each DAO field is filled from getHelper(); a DAO that is not assigned here stays null. The
     * data methods below assume this has already run.
     */
    public void initElements() {
        this.appointDao = getHelper().getSimpleDataDao();
        this.customerDao = getHelper().getCustomerDao();
        this.timeDao = getHelper().getTimeDao();
        this.customerContactDao = getHelper().getCustomerContactDao();
        this.noteDao = getHelper().getNoteDao();
        this.offLineCustomerDao = getHelper().getOffLineCustomerDao();
        this.purposeDao = getHelper().getPurposeDao();
        this.customerListDao = getHelper().getCustomerListDao();
        this.purposeListDao = getHelper().getPurposeListDao();
        this.userDao = getHelper().getUserDao();
        this.punchInDao = getHelper().getPunchInDao();
        this.ChangeTimeDao = getHelper().getChangeTimeDao();
        this.SendLocationDao = getHelper().getSendLocationDao();
        this.FormsDataDao = getHelper().getFormsDataDao();
        this.AdminFormsDao = getHelper().getAdminFormsDao();
        this.aphaAttendanceDao = getHelper().fnGetALphaDummyAttendance();
        this.SubmitFormsDao = getHelper().getSubmitFormsDao();
        this.DummyFormsDao = getHelper().getDummyFormsDao();
        this.DummyVisitsDao = getHelper().fnGetDummyVisits();
        AttendanceTimeoutStopDao = getHelper().getAttendanceTimeoutStopDao();
        AttendanceTimeStartDao = getHelper().getAttendanceTimeoutStartDao();
        TimeInTimeOutDao = getHelper().getTimeInTimeOutDao();
        appLaunchDetailsDao = getHelper().getAppLaunchDetailsDao();
        TerritoryDao = getHelper().getTerritoryDao();
        mExpenseCategoryDao = getHelper().fnGetExpenseCategoryDao();
        mCreateExpenseDao = getHelper().fnGetCreateExpenseDao();
        mExpenseImageDao = getHelper().fnGetExpenseImageDao();
        mECategoryDao = getHelper().fnGetECategoryNameDao();
        mOfflineCustomerStateDao = getHelper().fnGetOfflineCustomerStateDao();
        AppointmentCreateDao = getHelper().getAppointmentCreateDao();
        industryDao = getHelper().getIndustryDao();
        MessageListDao = getHelper().getMessageListDao();
        messageDetailsListDao = getHelper().getMessageDetailsListDao();
        //visit table dao
        visitsDao = getHelper().getVisitsDao();
        visitPurposeDao = getHelper().getVisitPurpose();
        visitActivityDao = getHelper().fnGetVisitActivity();
        newUserDao = getHelper().fnGetNewUserDao();
        //ATTENDANCE TABLE DAO
        attendanceDao = getHelper().fnGetAttendanceDao();
        shiftsDao = getHelper().fnGetAllShift();
        shiftWeekOffsDao = getHelper().fnGetShiftWeekOff();
        holidayMastersDao = getHelper().fnGetAllHolidays();
        newExpensesDao = getHelper().fnGetNewExpenseDao();
        newImageExpenseDao = getHelper().fnGetNewImageExpenseDao();
        rolesNPermissionsDao = getHelper().fnGetRolesNPermissionsDao();
        myTeamUserListDao = getHelper().getMyTeamUserList();
        //leave table dao
        leaveImagesDao = getHelper().getLeaveImages();
        leaveDao = getHelper().getLeave();
        leaveMastersDao = getHelper().getLeaveMaster();
        leaveSummaryDao = getHelper().getLeaveSummary();
        customFieldDao = getHelper().getCustomField();
        customFieldsDao = getHelper().getCustomFields();
        formCategoryDao = getHelper().fnGetFOrmCategory();
        formMeSectionDao = getHelper().fnGetFormMeSection();
        eventArrayDao = getHelper().getEventArray();
        dummyAttendancesDao = getHelper().fnGetDummyAttendance();
        dummyLeaveDao = getHelper().fnGetLeaveDummySummary();
        dummyNotesDao = getHelper().fnGetDummyNote();

    }

    /**
     * update() matches the row by the entity's id. Failures, including running out of memory, are
     * printed and never reach the caller.
     */
    public void updateAppointment(Appointments appointment) {
        try {
            appointDao.update(appointment);
        } catch (OutOfMemoryError outOfMemoryError) {
            outOfMemoryError.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    // Update customer details in local DB
    public void updateCustomer(Customer customer) {
        // Rows are matched on "id", and every listed column is overwritten from the object.
        // Callers must therefore pass a fully filled customer, not a partial one. Column names are
        // plain strings and must match the entity's field names exactly, or update() throws and
        // the error is only logged.
        try {
            UpdateBuilder<Customer, Integer> updateBuilder = customerDao.updateBuilder();
            updateBuilder.where().eq("id", customer.getId());
            updateBuilder.updateColumnValue("customerName", customer.getCustomerName());
            updateBuilder.updateColumnValue("customerLocation", customer.getCustomerLocation());
            updateBuilder.updateColumnValue("customerAddress1", customer.getCustomerAddress1());
            updateBuilder.updateColumnValue("customerPhone1", customer.getCustomerPhone1());
            updateBuilder.updateColumnValue("customerPhone2", customer.getCustomerPhone2());
            updateBuilder.updateColumnValue("customerPhone3", customer.getCustomerPhone3());
            updateBuilder.updateColumnValue("customerPrintas", customer.getCustomerPrintas());
            updateBuilder.updateColumnValue("customerState", customer.getCustomerState());
            updateBuilder.updateColumnValue("industry", customer.getIndustry());
            updateBuilder.updateColumnValue("lasknownLatitude", customer.getLasknownLatitude());
            updateBuilder.updateColumnValue("lasknownLangitude", customer.getLasknownLangitude());
            updateBuilder.updateColumnValue("recordState", customer.getRecordState());
            updateBuilder.updateColumnValue("territory", customer.getTerritory());
            updateBuilder.updateColumnValue("isSynced", customer.getIsSynced());
            updateBuilder.update();
        } catch (OutOfMemoryError outOfMemoryError) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler updateCustomer exception: " + outOfMemoryError);
            outOfMemoryError.printStackTrace();
        } catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler updateCustomer exception: " + e);
            e.printStackTrace();
        }
    }

    /**
     * Offline customers are matched on tempCustomerId, not on id. Every row that shares that value
     * is overwritten, and no match means nothing changes, with no error raised. The location
     * column names here differ from the ones on the Customer table, so the two column lists cannot
     * be swapped.
     */
    public void updateCustomerOffline(Customers customerOffline) {
        try {
            UpdateBuilder<Customers, Integer> updateBuilder = offLineCustomerDao.updateBuilder();
            updateBuilder.where().eq("tempCustomerId", customerOffline.getTempCustomerId());
            updateBuilder.updateColumnValue("customerName", customerOffline.getCustomerName());
            updateBuilder.updateColumnValue("customerLocation", customerOffline.getCustomerLocation());
            updateBuilder.updateColumnValue("customerAddress1", customerOffline.getCustomerAddress1());
            updateBuilder.updateColumnValue("customerPhone1", customerOffline.getCustomerPhone1());
            updateBuilder.updateColumnValue("customerPhone2", customerOffline.getCustomerPhone2());
            updateBuilder.updateColumnValue("customerPrintas", customerOffline.getCustomerPrintas());
            updateBuilder.updateColumnValue("customerState", customerOffline.getCustomerState());
            updateBuilder.updateColumnValue("industry", customerOffline.getIndustry());
            updateBuilder.updateColumnValue("lastknownLatitude", customerOffline.getLastknownLatitude());
            updateBuilder.updateColumnValue("lastknownLangitude", customerOffline.getLastknownLangitude());
            updateBuilder.updateColumnValue("recordState", customerOffline.getRecordState());
            updateBuilder.updateColumnValue("territory", customerOffline.getTerritory());
            updateBuilder.updateColumnValue("isSynced", customerOffline.getIsSynced());
            updateBuilder.update();
        } catch (OutOfMemoryError outOfMemoryError) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler updateCustomer exception: " + outOfMemoryError);
            outOfMemoryError.printStackTrace();
        } catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler updateCustomer exception: " + e);
            e.printStackTrace();
        }
    }

    /**
     * Only purpose and isActive are rewritten for the row with this id. No match leaves the table
     * unchanged.
     */
    public void updatePurpose(PurposeList purpose) {
        try {
            UpdateBuilder<PurposeList, Integer> updateBuilder = purposeListDao.updateBuilder();
            updateBuilder.where().eq("id", purpose.getId());
            updateBuilder.updateColumnValue("purpose", purpose.getPurpose());
            updateBuilder.updateColumnValue("isActive", purpose.isActive());
            updateBuilder.update();
        } catch (OutOfMemoryError outOfMemoryError) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler updateCustomer exception: " + outOfMemoryError);
            outOfMemoryError.printStackTrace();
        } catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler updateCustomer exception: " + e);
            e.printStackTrace();
        }
    }


    //Check if the leave id exists in the leave table
    public Leave checkLeaveIDExists(String leaveID) {
        // Returns the first row whose id equals leaveID. It returns null when no row matches and
        // also when the query fails, so callers cannot tell the two cases apart.
        Leave leave = null;
        try {
            QueryBuilder<Leave, Integer> queryBuilder = leaveDao.queryBuilder();
            queryBuilder.where().eq("id", leaveID);
            PreparedQuery<Leave> preparedQuery = queryBuilder.prepare();
            leave = leaveDao.queryForFirst(preparedQuery);

            return leave;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return leave;
    }

    /**
     * Rewrites the four hierarchy and status columns for one territory id. Other columns keep
     * their stored values.
     */
    public void updateTerrotory(Territory territory) {
        try {
            UpdateBuilder<Territory, Integer> updateBuilder = TerritoryDao.updateBuilder();
            updateBuilder.where().eq("id", territory.getId());
            updateBuilder.updateColumnValue("categoryName", territory.getCategoryName());
            updateBuilder.updateColumnValue("hasChild", territory.getHasChild());
            updateBuilder.updateColumnValue("parentCategory", territory.getParentCategory());
            updateBuilder.updateColumnValue("status", territory.getStatus());
            updateBuilder.update();
        } catch (OutOfMemoryError outOfMemoryError) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler updateCustomer exception: " + outOfMemoryError);
            outOfMemoryError.printStackTrace();
        } catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler updateCustomer exception: " + e);
            e.printStackTrace();
        }
    }

    /**
     * Only categoryName and isActive are rewritten. A missing id changes nothing.
     */
    public void updateIndustryData(Industry industry) {
        try {
            UpdateBuilder<Industry, Integer> updateBuilder = industryDao.updateBuilder();
            updateBuilder.where().eq("id", industry.getId());
            updateBuilder.updateColumnValue("categoryName", industry.getCategoryName());
            updateBuilder.updateColumnValue("isActive", industry.isActive());
            updateBuilder.update();
        } catch (OutOfMemoryError outOfMemoryError) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler updateCustomer exception: " + outOfMemoryError);
            outOfMemoryError.printStackTrace();
        } catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler updateCustomer exception: " + e);
            e.printStackTrace();
        }
    }

    /**
     * The stored total is replaced by the object's value, not added to it.
     */
    public void updateExpenseCategory(ExpenseCategory expenseCategory) {
        try {
            UpdateBuilder<ExpenseCategory, Integer> updateBuilder = mExpenseCategoryDao.updateBuilder();
            updateBuilder.where().eq("id", expenseCategory.getId());
            updateBuilder.updateColumnValue("categoryName", expenseCategory.getCategoryName());
            updateBuilder.updateColumnValue("totalexpenseCategory", expenseCategory.getTotalexpenseCategory());
            updateBuilder.updateColumnValue("isActive", expenseCategory.isActive());
            updateBuilder.update();
        } catch (OutOfMemoryError outOfMemoryError) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler updateCustomer exception: " + outOfMemoryError);
            outOfMemoryError.printStackTrace();
        } catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler updateCustomer exception: " + e);
            e.printStackTrace();
        }
    }


    /**
     * Returns null on any failure rather than an empty list, so callers must null-check. The
     * out-of-memory branch also needs a non-null context to show its toast.
     */
    public List<Customers> getallCustomer() {
        List<Customers> punchInList = null;
        try {
            punchInList = offLineCustomerDao.queryForAll();
        } catch (OutOfMemoryError outOfMemoryError) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler getallCustomer Exception: " + outOfMemoryError);
            outOfMemoryError.printStackTrace();
            CommonValues.showCustomToast(context, context.getResources().getString(R.string.problem_in_memory_allocation));
        } catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler getAllPunchIn Exception: " + e);
            e.printStackTrace();
        }
        return punchInList;
    }

    // Insert appointments in Local DB
    public void insertAppointments(List<Appointments> appointments) {
        try {
            // Each appointment is created only when getAppointmentById returns false for its id,
            // so the existing row wins. There is no transaction: an exception part way stops the
            // loop, and the rows created before it stay. A null list fails here and is only
            // logged.
            for (Appointments appointment : appointments) {
                Constants.Log(TAG, "Appointment object inserted insertAppointments: " + appointments);
                if (!getAppointmentById(appointment.getId()))
                    appointDao.create(appointment);
            }
        } catch (OutOfMemoryError outOfMemoryError) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler insertAppointments exception: " + outOfMemoryError);
            outOfMemoryError.printStackTrace();
            CommonValues.showCustomToast(context, context.getResources().getString(R.string.problem_in_memory_allocation));
        } catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler insertAppointments exception: " + e);
            e.printStackTrace();
        }
    }

    /**
     * If getAppointmentById1 finds nothing, setStatus throws, the exception is caught and nothing
     * is written. The whole row is then saved through updateAppointment, which swallows its own
     * errors, so the caller never learns whether the write happened.
     */
    public void updateStatusAppointment(AppointmentCreate cr) {
        try {
            Appointments mAppo = getAppointmentById1(cr.getId());
            mAppo.setStatus(2);
            mAppo.setScheckOutTime(cr.getScheckOutTime());
            mAppo.setScheckInTime(cr.getScheckInTime());
            updateAppointment(mAppo);

        } catch (OutOfMemoryError outOfMemoryError) {
            outOfMemoryError.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Only the outcome column changes; the rest of the row is left as stored. Setting the column
     * before the where clause is harmless, because the statement is built only at update(). No
     * matching id means no row changes.
     */
    public void updateOutComeAppointment(AppointmentCreate cr) {
        try {
            UpdateBuilder<Appointments, Integer> updateBuilder = appointDao.updateBuilder();
            updateBuilder.updateColumnValue("outcome", cr.getOutcome());
            updateBuilder.where().eq("id", cr.getId());
            updateBuilder.update();
            Constants.Log("mAppo", cr.toString());
        } catch (OutOfMemoryError outOfMemoryError) {
            outOfMemoryError.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Insert appointment in Local DB
    public void insertAppointment(Appointments appointment) {
        // Unlike insertAppointments, this method does not check for an existing id first. A failed
        // create is logged and never rethrown.
        try {
            Constants.Log(TAG, "Appointment object inserted: " + appointment);
            appointDao.create(appointment);
        } catch (OutOfMemoryError outOfMemoryError) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler insertAppointment exception: " + outOfMemoryError);
            Constants.Log(TAG, "Appointment object inserted: " + Log.getStackTraceString(outOfMemoryError));
            CommonValues.showCustomToast(context, context.getResources().getString(R.string.problem_in_memory_allocation));
        } catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler insertAppointment exception: " + e);
            Constants.Log(TAG, "Appointment object inserted: " + Log.getStackTraceString(e));
        }
    }

    /**
     * Delete all appointments from local DB
     */
    public void deleteAllAppointments() {
        try {
            // The existence check keeps a missing table from failing the delete. Rows are removed
            // by the entities getAllAppointments returns, so anything that query misses stays in
            // the table.
            if (appointDao.isTableExists())
                appointDao.delete(getAllAppointments());
        } catch (OutOfMemoryError outOfMemoryError) {
            outOfMemoryError.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
