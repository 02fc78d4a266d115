package in.qlc.fieldsense;

import android.content.Context;
import android.database.Cursor;
import android.database.CursorWindow;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.location.Location;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.widget.Toast;
import com.google.gson.Gson;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.dao.RawRowMapper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;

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
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Database handler class
 */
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
    // Dao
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

    /**
     * Holds the count from the last successful fnCheckIfAlreadyCustomerExists query. It is
     * overwritten only when that query succeeds, and its value carries over between calls.
     *
     * These hold the result of the last duplicate-customer count and are kept between calls. If
     * that count query throws, the method returns whatever the previous successful call left here,
     * which is 0 before any call.
     */
    long tempCount = 0;
    private RuntimeExceptionDao<AppointmentCreate, Integer> AppointmentCreateDao = null;
    private RuntimeExceptionDao<Industry, Integer> industryDao = null;
    private RuntimeExceptionDao<in.qlc.DatabaseTables.Purpose, Integer> visitPurposeDao = null;
    private RuntimeExceptionDao<VisitActivity, Integer> visitActivityDao = null;
    private RuntimeExceptionDao<Visits, Integer> visitsDao = null;
    private RuntimeExceptionDao<Customers, Integer> offLineCustomerDao = null;

    private RuntimeExceptionDao<MessageList, Integer> MessageListDao = null;
    private RuntimeExceptionDao<MessageDetailsList, Integer> messageDetailsListDao = null;

    /**
     * Used only to show toasts in the out-of-memory branches.
     */
    private Context context;
    String[] noOfRecords;

    DateTime dateTime = new DateTime();
    private RuntimeExceptionDao<Attendance, Integer> attendanceDao = null;
    private RuntimeExceptionDao<Shift_WeekOff, Integer> shiftWeekOffsDao = null;
    private RuntimeExceptionDao<Shift, Integer> shiftsDao = null;
    private RuntimeExceptionDao<HolidayMaster, Integer> holidayMastersDao = null;
    private RuntimeExceptionDao<LeaveMaster, Integer> leaveMastersDao = null;
    private RuntimeExceptionDao<LeaveSummary, Integer> leaveSummaryDao = null;
    // DAO objects for new expenses and their images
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
        List<Customers> allCustomers = null;
        try {
            allCustomers = offLineCustomerDao.queryForAll();
        } catch (OutOfMemoryError outOfMemoryError) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler getallCustomer Exception: " + outOfMemoryError);
            outOfMemoryError.printStackTrace();
            CommonValues.showCustomToast(context, context.getResources().getString(R.string.problem_in_memory_allocation));
        } catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler getAllPunchIn Exception: " + e);
            e.printStackTrace();
        }
        return allCustomers;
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

    /**
     * Every method below catches its own errors, including OutOfMemoryError, and returns an empty
     * list, null, 0 or false instead. A caller cannot tell a failure apart from no data.
     */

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

        List<Appointments> todaysAppointments = new ArrayList<Appointments>();
        List<Appointments> listAppointments = null;

        try {

            PreparedQuery<Appointments> preparedQuery = appointDao.queryBuilder().orderBy("status", true).prepare();
            listAppointments = appointDao.query(preparedQuery);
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
        Constants.Log("DatabaseHandler", "Appointments fetched: " + todaysAppointments.size());
        return fnSortList(todaysAppointments);
    }

    /*
     * Count the visits of the assigned user in the date range that have no appointment id,
     * excluding status 3 and record state 3
     * @return int number of matching visits
     * */

    public int getFirstAppointmentCount(Date startdate, Date enddate, int assignedId) {

        List<Visits> matchingVisits = new ArrayList<Visits>();

        try {

            QueryBuilder<Visits, Integer> queryBuilder = visitsDao.queryBuilder();
            // BETWEEN includes both startdate and enddate.
            queryBuilder.where().between("appointmentDate", startdate, enddate).and().eq("assignedId", assignedId).and().eq("appointmentId", 0).and().ne("status", 3).and().ne("recordState", 3);
            queryBuilder.orderBy("status", true);
            PreparedQuery<Visits> preparedQuery = queryBuilder.prepare();
            // Whole rows are loaded only to be counted. On any error the count is 0.
            matchingVisits = visitsDao.query(preparedQuery);

        } catch (OutOfMemoryError e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler getAllScheculeVisit exception: " + e);

        } catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler getAllScheculeVisit exception: " + e);
        }
        return matchingVisits.size();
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

        List<Appointments> appointmentsOnDate = new ArrayList<Appointments>();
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
            appointmentsOnDate = appointDao.query(preparedQuery);
            Constants.Log("DatabaseHandler", "All appointments: " + getAllAppointments().size());
            Constants.Log("DatabaseHandler", "User selected appointments: " + appointmentsOnDate.toString());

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
        Constants.Log("DatabaseHandler", "Appointments fetched by user selection: " + appointmentsOnDate.toString());
        return fnSortList(appointmentsOnDate);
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

    /**
     * Local SQLite store for users, customers, purposes, notes, punch records and submitted forms,
     * accessed through ORMLite RuntimeExceptionDaos. Nearly every method catches both Exception and
     * OutOfMemoryError, logs them and returns a fallback value, so callers cannot tell "no rows" from
     * "query failed".
     */

    /**
     * Saves the customer list to db.
     * @param customerList
     */

    public void insertCustomerList(List<CustomerList> customerList) {
        try {
            // create() is called per row with no transaction, so a failure part-way leaves the
            // earlier customers saved.
            for (CustomerList cl : customerList)
                customerListDao.create(cl);

        } catch (OutOfMemoryError e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler insertCustomerList Exception: "+e);
            e.printStackTrace();
            CommonValues.showCustomToast(context, context.getResources().getString(R.string.problem_in_memory_allocation));
        } catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler insertCustomerList Exception: "+e);
            e.printStackTrace();
        }
    }


    /**
     * gets the customer list from local db.
     */

    public List<CustomerList> getCutomerList() {
        try {
            return customerListDao.queryForAll();
        } catch (OutOfMemoryError e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler getCutomerList Exception: "+e);
            e.printStackTrace();
        } catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler getCutomerList Exception: "+e);
            e.printStackTrace();
        }
        // null on failure, while an empty table gives an empty list.
        return null;
    }

    /**
     * Deletes all the customerList from Database
     */
    public void deleteCustomerList() {

        try {
            // Looks the table up in sqlite_master so the delete is attempted only when the
            // CustomerList table exists.
            Cursor cursor = getHelper().getReadableDatabase().rawQuery(
                    "select DISTINCT tbl_name from sqlite_master where tbl_name = 'CustomerList'", null);
            if(cursor.getCount() > 0)
                customerListDao.delete(getCutomerList());
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Saves the values of notes to db.
     * @param notes
     */

   public void insertNotes(List<Note> notes) {

        try {

            // Each note is stored before its Time, which is the reverse of insertNote. An
            // exception stops the loop, and the rows already written stay.
            for (Note n : notes) {
                noteDao.create(n);
                Time time = n.getCreatedOn();
                timeDao.create(time);
            }
        } catch (OutOfMemoryError e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler insertNotes Exception: "+ e);
            e.printStackTrace();
        } catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler insertNotes Exception: "+ e);
            e.printStackTrace();
        }
    }


    /**
     * Adds the user detail in database
     */


    public void insertUser(in.qlc.model.user.User user) {

        try {
            userDao.create(user);
        } catch (OutOfMemoryError e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler insertUser Exception: "+e);
            e.printStackTrace();
            CommonValues.showCustomToast(context, context.getResources().getString(R.string.problem_in_memory_allocation));
        } catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler insertUser Exception: "+e);
            e.printStackTrace();
        }
    }


    /**
     * insert the purpose list from server to db
     * @param purposelist
     */
    public void insertPurposeList(List<PurposeList> purposelist) {

        try {

            // Uses create(), so a duplicate id throws and the remaining purposes are not inserted.
            for (PurposeList pl : purposelist) {
                purposeListDao.create(pl);
            }
        } catch (OutOfMemoryError e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler insertPurposeList Exception: "+e);
            e.printStackTrace();
            CommonValues.showCustomToast(context, context.getResources().getString(R.string.problem_in_memory_allocation));
        } catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler insertPurposeList Exception: "+e);
            e.printStackTrace();
        }
    }

    /**
     * Insert the purpose list object to db
     * @param purposelist
     */

    public void insertPurpose(PurposeList purposelist) {

        try
        {
            // createIfNotExists skips a purpose whose id is already stored, so repeated calls do
            // not duplicate rows.
            purposeListDao.createIfNotExists(purposelist);
        } catch (OutOfMemoryError e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler insertPurposeList Exception: "+e);
            e.printStackTrace();
            CommonValues.showCustomToast(context, context.getResources().getString(R.string.problem_in_memory_allocation));
        } catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler insertPurposeList Exception: "+e);
            e.printStackTrace();
        }
    }

    /**
     * Insert the purpose list object to db which come
     * from normal notification
     * @param purposelist
     */
    public void updatePurposeListFromNotification(List<PurposeList> purposelist) {

        try {
            for (PurposeList pl : purposelist) {
                // Same as insertPurpose: purposes already stored by id are skipped, so a repeated
                // notification adds nothing twice.
                purposeListDao.createIfNotExists(pl);
            }
        } catch (OutOfMemoryError e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler insertPurposeList Exception: "+e);
            e.printStackTrace();
            CommonValues.showCustomToast(context, context.getResources().getString(R.string.problem_in_memory_allocation));
        } catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler insertPurposeList Exception: "+e);
            e.printStackTrace();
        }

    }


    /**
     * Gets the active purpose list from db, ordered by purpose
     */
    public List<PurposeList> getPurposeList() {

        List<PurposeList> purposeList = new ArrayList<PurposeList>();
        try
        {
            // Returns an empty list, never null, when the table is missing or the query fails;
            // only active purposes are returned, sorted ascending by purpose.
            if(purposeListDao.isTableExists())
            {
                QueryBuilder<PurposeList, Integer> queryBuilder =
                        purposeListDao.queryBuilder();
                queryBuilder.where().eq("isActive", true);
                queryBuilder.orderBy("purpose", true);
                PreparedQuery<PurposeList> preparedQuery = queryBuilder.prepare();
                purposeList = purposeListDao.query(preparedQuery);
            }
        } catch (OutOfMemoryError e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler getPurposeList Exception: "+e);
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler getPurposeList Exception: "+e);
        }
        Constants.Log("DatabaseHandler","getPurposeList purpose list"+purposeList);
        return purposeList;
    }
    /**
     * Deletes purpose list from Database
     */
    public void deletePurposeList() {
        try {
            // Deletes what getPurposeList returns, so inactive purposes are kept.
            purposeListDao.delete(getPurposeList());
        } catch (OutOfMemoryError e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler deletePurposeList Exception: "+e);
            e.printStackTrace();
            CommonValues.showCustomToast(context, context.getResources().getString(R.string.problem_in_memory_allocation));
        } catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler deletePurposeList Exception: "+e);
            e.printStackTrace();
        }
    }

    /**
     * Deletes the purpose from db
     * @param purpose
     */
    public void deletePurposeCategoryByObject(PurposeList purpose) {
        try {
            purposeListDao.delete(purpose);
        } catch (OutOfMemoryError e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler delete PurposeCategory Exception: "+e);
            e.printStackTrace();
            CommonValues.showCustomToast(context, context.getResources().getString(R.string.problem_in_memory_allocation));
        } catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler delete PurposeCategory Exception: "+e);
            e.printStackTrace();
        }
    }

   /**
     * Saves the note to local db
     * @param note
     */
    public void insertNote(Note note) {

        try {

            // The Time row is created before the note, so if the note insert fails, the Time row
            // remains.
            Time time =  note.getCreatedOn();
            timeDao.create(time);
            // A note without a temp id gets one built from its note id; for example, noteId 42
            // becomes "TMP_42".
            if (note.getTempNoteId()==null || note.getTempNoteId().equalsIgnoreCase("")){
                note.setTempNoteId("TMP_"+note.getNoteId());
            }
                noteDao.create(note);
        } catch (OutOfMemoryError e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler insertNote Exception: "+ e);
            e.printStackTrace();
            CommonValues.showCustomToast(context, context.getResources().getString(R.string.problem_in_memory_allocation));
        } catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler insertNote Exception: "+ e);
            e.printStackTrace();
        }
    }

    /**
     *  gets all unsynced visit notes based on the tempCustomerId
     * @param tempCustomerId
     * @return list of notes
     */
    public List<Note> getAllVisitNotes(String tempCustomerId) {

        List<Note> visitNotes= new ArrayList<Note>();

        try {

            QueryBuilder<Note, Integer> queryBuilder =
                    noteDao.queryBuilder();
            // Only unsynced notes (isSync false) for this customer are returned.
            queryBuilder.where().eq("tempCustomerId", tempCustomerId).
                         and().eq("isSync", false);
            PreparedQuery<Note> preparedQuery = queryBuilder.prepare();
            visitNotes = noteDao.query(preparedQuery);
        } catch (OutOfMemoryError e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler getAllNotes Exception: "+ e);
            e.printStackTrace();
            CommonValues.showCustomToast(context, context.getResources().getString(R.string.problem_in_memory_allocation));
        } catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler getAllNotes Exception: "+ e);
            e.printStackTrace();
        }
        return visitNotes;
    }

    /***
     * This method will fetch all notes of a visit from database
     * except those whose recordState is 3
     * @param tempCustomerId
     * @return List<Note>
     */

    public List<Note> getAllVisitNotesFromDB(String tempCustomerId){
        List<Note> notes = new ArrayList<>();
        try{
            QueryBuilder<Note,Integer> queryBuilder = noteDao.queryBuilder();
            // Includes synced notes as well, excluding only recordState 3.
            queryBuilder.where().eq("tempCustomerId",tempCustomerId).and().
                    ne("recordState", 3);
            PreparedQuery<Note> preparedQuery = queryBuilder.prepare();
            notes = noteDao.query(preparedQuery);

        } catch (OutOfMemoryError e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler getAllNotes Exception: "+ e);
            e.printStackTrace();
            CommonValues.showCustomToast(context, context.getResources().getString(R.string.problem_in_memory_allocation));
        } catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler getAllNotes Exception: "+ e);
            e.printStackTrace();
        }
        return notes;
    }


    /**
     * get all the notes from Database, newest first
     * @return List<Note>
     */
    public List<Note> getAllNotes() {

        List<Note> notes = new ArrayList<Note>();

        try {
            notes = noteDao.queryForAll();
            // Reverses the row order returned by queryForAll, which has no ORDER BY of its own.
            Collections.reverse(notes);
        } catch (OutOfMemoryError e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler getAllNotes Exception: "+ e);
            e.printStackTrace();
            CommonValues.showCustomToast(context, context.getResources().getString(R.string.problem_in_memory_allocation));
        } catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler getAllNotes Exception: "+ e);
            e.printStackTrace();
        }
        return notes;
    }

    /**
     * Delete all the notes from Database
     */
    public void deleteAllNotes() {

        try {
            // Deletes only when the Note table exists; the rows removed are those getAllNotes
            // returns, so nothing is deleted if that query fails.
            Cursor cursor = getHelper().getReadableDatabase().rawQuery(
                    "select DISTINCT tbl_name from sqlite_master where tbl_name = 'Note'", null);
            if(cursor.getCount() > 0)
                noteDao.delete(getAllNotes());
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            CommonValues.showCustomToast(context, context.getResources().getString(R.string.problem_in_memory_allocation));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

 /**
     * Save the PunchIn details to database
     *
     */
    public void insertPunchIn(PunchIn pintime) throws SQLException {

        try {
            // When punchInDao is null the record is silently not stored. SQLException is declared
            // but never reaches the caller, because every Exception is caught.
            if (punchInDao != null) {

                punchInDao.create(pintime);
            }
        } catch (OutOfMemoryError e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler insertPunchIn Exception: "+e);
            e.printStackTrace();
            CommonValues.showCustomToast(context, context.getResources().getString(R.string.problem_in_memory_allocation));
        } catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler insertPunchIn Exception: "+e);
            e.printStackTrace();
        }
    }

    /**
     * Get all PunchIn details from database
     * @return List of PunchIn object
     */

    public List<PunchIn> getAllPunchIn() {

        // Stays null if the query fails, unlike the list-returning methods that start from an
        // empty list.
        List<PunchIn> punchInList = null;

        try {
            punchInList = punchInDao.queryForAll();
            Collections.reverse(punchInList);

        } catch (OutOfMemoryError e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler getAllPunchIn Exception: "+e);
            e.printStackTrace();
            CommonValues.showCustomToast(context, context.getResources().getString(R.string.problem_in_memory_allocation));
        } catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler getAllPunchIn Exception: "+e);
            e.printStackTrace();
        }
        return punchInList;
    }

    /**
     * Get the number of PunchIn records in database
     * @return count of PunchIn records, 0 on error
     */

    public int getPunchRecordsCount() {

        List<PunchIn> punchInList = null;

        try {
            punchInList = punchInDao.queryForAll();
            // Reversing does not change the size; 0 is returned on any error.
            Collections.reverse(punchInList);
            return punchInList.size();

        } catch (OutOfMemoryError e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler getPunchRecordsCount Exception: "+e);
            e.printStackTrace();
        } catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler getPunchRecordsCount Exception: "+e);
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Delete all PunchIn details from database
     */

    public void deleteAllPunchIn(){

        try{
            // The raw delete runs only when the table exists, so a fresh database is left
            // untouched.
            if(punchInDao.isTableExists()) {
                punchInDao.executeRawNoArgs("delete from PunchIn");
                Constants.Log("DatabaseHandler","delete all punch in");
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Delete the PunchIn records that have a punch-out location
     */

    public void deleteAllPunchOut(){

        try{
            // Rows whose punchOutLatitude is 0.0 stay, and so do rows where it is NULL, because
            // NULL != 0.0 is not true in SQL.
            punchInDao.executeRawNoArgs("delete from PunchIn where punchOutLatitude !=0.0");
            Constants.Log("DatabaseHandler","delete punch out");
        } catch (OutOfMemoryError e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler deleteAllPunchOut Exception: "+e);
            e.printStackTrace();
        }
        catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler deleteAllPunchOut Exception: "+e);
            e.printStackTrace();
        }
    }

    /**
     * get the punch-in punch-out records count for today
     */
    public int getTodaysPunchRecordCounts()
    {
        try
        {
            // Today's date is formatted as yyyy-MM-dd in Constants.ConstaTimeZoneGMT and must
            // match the format stored in sdate. When that zone differs from the device's, records
            // made near midnight count toward the other day.
            String todayDate = DateTime.GetDateFromTimeStampString(new Date().getTime(),
                    "yyyy-MM-dd", Constants.ConstaTimeZoneGMT);
            List<PunchIn> punchInList = new ArrayList<PunchIn>();

            try {

                QueryBuilder<PunchIn, Integer> queryBuilder = punchInDao.queryBuilder();
                queryBuilder.where().eq("sdate", todayDate);
                PreparedQuery<PunchIn> preparedQuery = queryBuilder.prepare();
                punchInList = punchInDao.query(preparedQuery);


            }catch (OutOfMemoryError e) {
                DebugFile.generateFieldSenseDebugLog("DatabaseHandler getTodaysPunchRecordCounts Exception: "+e);
                e.printStackTrace();
            } catch (Exception e) {
                DebugFile.generateFieldSenseDebugLog("DatabaseHandler getTodaysPunchRecordCounts Exception: "+e);
                e.printStackTrace();
            }

            // A failed inner query leaves punchInList empty, so the result is 0 rather than an
            // exception.
            return punchInList.size();

        }catch (Exception e)
        {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler getTodaysPunchRecordCounts Exception: "+e);
            return 0;
        }

    }

    /**
     * get the count of forms submitted on the given date
     * @param date date of the forms (yyyy-MM-dd)
     */

    public long getTodaysFilledFOrmCount(String date) {

        long FormCount=0;
        try {
            // count(*) always yields one row, and its value is parsed from text. date must be
            // yyyy-MM-dd to match strftime('%Y-%m-%d'); for example "2020-01-05" matches a
            // submitedOn of "2020-01-05 10:30:00". The result is 0 on any error.
            List<String[]> results = SubmitFormsDao.queryRaw("select count(*) from submitforms where strftime('%Y-%m-%d', submitedOn)=?",
                    date).getResults();
            if(results.size()>0)
            {
                FormCount = Long.parseLong(results.get(0)[0]);

            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }
        return FormCount;
    }


    /**
     * Returns today's Punch-in object if there are one or two records for today
     *
     */
    public PunchIn getPunchInByDate(){

        int count = getTodaysPunchRecordCounts();
        ArrayList<PunchIn> punchInList = new ArrayList<PunchIn>();

        String todayDate = DateTime.GetDateFromTimeStampString(new Date().getTime(),
                "yyyy-MM-dd", Constants.ConstaTimeZoneGMT);

        // Only one or two punch records for today are handled; zero or three and more return null.
        // With one record, get(0) needs the query to succeed, since a failed query leaves the list
        // empty and get(0) then throws outside the try.
        if(count==1){
            try {

                QueryBuilder<PunchIn, Integer> queryBuilder = punchInDao.queryBuilder();
                queryBuilder.where().eq("sdate", todayDate);
                PreparedQuery<PunchIn> preparedQuery = queryBuilder.prepare();
                punchInList = (ArrayList<PunchIn>) punchInDao.query(preparedQuery);

            }catch (OutOfMemoryError e) {
                DebugFile.generateFieldSenseDebugLog("DatabaseHandler getPunchInByDate Exception: "+e);
                e.printStackTrace();
            } catch (Exception e) {
                DebugFile.generateFieldSenseDebugLog("DatabaseHandler getPunchInByDate Exception: "+e);
                e.printStackTrace();
            }


            return punchInList.get(0);
        }else if(count==2){
            try {

                QueryBuilder<PunchIn, Integer> queryBuilder = punchInDao.queryBuilder();
                // With two records, only rows whose punchInLocationNotFoundReason is empty are
                // kept, and get(1) below needs both of today's rows to pass that filter. Otherwise
                // get(1) throws IndexOutOfBoundsException, which this method does not catch.
                queryBuilder.where().eq("sdate", todayDate).and()
                        .eq("punchInLocationNotFoundReason", "");
                PreparedQuery<PunchIn> preparedQuery = queryBuilder.prepare();
                punchInList = (ArrayList<PunchIn>) punchInDao.query(preparedQuery);

            } catch (OutOfMemoryError e) {
                DebugFile.generateFieldSenseDebugLog("DatabaseHandler getPunchInByDate Exception: "+e);
                e.printStackTrace();
            } catch (Exception e) {
                DebugFile.generateFieldSenseDebugLog("DatabaseHandler getPunchInByDate Exception: "+e);
                e.printStackTrace();
            }

            return punchInList.get(1);
        }

        return null;

    }
    /**
     * Updates the given punch entry in database
     */
    public void updatePunchEntry(PunchIn punchIn){

        try{
             punchInDao.update(punchIn);
        }catch (OutOfMemoryError e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler updatePunchEntry Exception: "+e);
            e.printStackTrace();
        } catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler updatePunchEntry Exception: "+e);
            e.printStackTrace();
        }
    }

    /**
     * update punch entry only API result
     */
    public void updatePunchEntryForAPI(PunchIn punchIn){

        try{
            // Rows are matched by sdate together with spunchInTime, so every row sharing that date
            // and time gets the new apiResult.
            punchInDao.executeRaw("update PunchIn set apiResult="+punchIn.getApiResult()+" where sdate=? and spunchInTime=?",
                    String.valueOf(punchIn.getSdate()), String.valueOf(punchIn.getSpunchInTime()));
            Constants.Log("DatabaseHandler Update ","Update query : "+punchIn.toString());

        }catch (OutOfMemoryError e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler updatePunchEntryForAPI Exception: "+e);
            e.printStackTrace();
        } catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler updatePunchEntryForAPI Exception: "+e);
            e.printStackTrace();
        }


    }

    /**
     * Delete the punch entry whose API call succeeded
     */

    public void punchDeleteOnSuccess(PunchIn punchIn)
    {
        List<PunchIn> punchInList = new ArrayList<PunchIn>();

        try {
            QueryBuilder<PunchIn, Integer> queryBuilder =
                    punchInDao.queryBuilder();
            queryBuilder.where().eq("spunchInTime", punchIn.getSpunchInTime()).and().eq("apiResult", "1");
            PreparedQuery<PunchIn> preparedQuery = queryBuilder.prepare();
            punchInList = punchInDao.query(preparedQuery);
        } catch (OutOfMemoryError e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler punchDeleteOnSuccess Exception: "+e);
            e.printStackTrace();
        } catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler punchDeleteOnSuccess Exception: "+e);
            e.printStackTrace();
        }
        // The query result above does not affect which rows the raw delete removes.
        punchInList.size();

        // This delete is outside the try, so a failure here propagates as the RuntimeException
        // thrown by RuntimeExceptionDao. It removes only rows with this punch-in time whose
        // apiResult is 1.
        punchInDao.executeRaw("delete from PunchIn where spunchInTime = ? and apiResult=1",
                String.valueOf(punchIn.getSpunchInTime()));
        Constants.Log("DatabaseHandler","Entry deleted");

    }

    /**
     * Delete the punch entry whose API call failed
     */

    public void punchDeleteOnFail(PunchIn punchIn)
    {
        List<PunchIn> punchInList = new ArrayList<PunchIn>();

        try {
            QueryBuilder<PunchIn, Integer> queryBuilder =
                    punchInDao.queryBuilder();
            queryBuilder.where().eq("spunchInTime", punchIn.getSpunchInTime());
            PreparedQuery<PunchIn> preparedQuery = queryBuilder.prepare();
            punchInList = punchInDao.query(preparedQuery);
        } catch (OutOfMemoryError e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler punchDeleteOnFail Exception: "+e);
            e.printStackTrace();
        } catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler punchDeleteOnFail Exception: "+e);
            e.printStackTrace();
        }
        punchInList.size();

        // Outside the try as well; removes only rows with this punch-in time whose apiResult is 0,
        // so a successful entry with the same time is kept.
        punchInDao.executeRaw("delete from PunchIn where spunchInTime = ? and apiResult=0",
                String.valueOf(punchIn.getSpunchInTime()));
        Constants.Log("DatabaseHandler","Entry deleted");

    }


    /**
     * get the PunchIn object list check if API result state is false
     */
    public List<PunchIn> getAllPunchInForAPIResult()
    {
        List<PunchIn> punchInList = new ArrayList<PunchIn>();
        try {

            if(punchInDao.isTableExists())
            {
                QueryBuilder<PunchIn, Integer> queryBuilder =
                        punchInDao.queryBuilder();
                // Returns the rows whose apiResult is 0. The list is empty, never null, when the
                // table is missing or the query fails.
                queryBuilder.where().eq("apiResult", "0");
                PreparedQuery<PunchIn> preparedQuery = queryBuilder.prepare();
                punchInList = punchInDao.query(preparedQuery);
            }

        } catch (OutOfMemoryError e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler getAllPunchInForAPIResult Exception: "+e);
            e.printStackTrace();
        } catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler getAllPunchInForAPIResult Exception: "+e);
            e.printStackTrace();
        }

        Constants.Log("DatabaseHandler", "getAllPunchInForAPIResult punchIns: "+punchInList);
        return punchInList;
    }


    /**
     * Closes the helper, waits until it is closed and deletes the database file
     */
    public void dropDatabase() {

        getHelper().close();
        // Waits until the helper reports closed before deleting the file, polling every 500 ms.
        // There is no timeout, so this blocks for as long as the helper stays open; an interrupt
        // is only printed and the wait continues.
        while(true){
            if(!(databaseHelper.isOpen())){
                break;
            }else {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        try {
            // Runs only after the loop above has seen the helper closed.
            context.deleteDatabase("fieldsense.db");

        } catch (OutOfMemoryError e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler dropDatabase Exception: "+e);
            e.printStackTrace();
        } catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler dropDatabase Exception: "+e);
            e.printStackTrace();
        }
    }

    /**
     * Every public method catches its own failures and returns a neutral value instead of throwing: an
     * empty list, 0, "", false or null. Callers therefore cannot tell a failed query from an empty
     * table. OutOfMemoryError is caught separately, and some methods then show a toast through
     * context. UpdateFormData and isformPresent catch only Exception, so OutOfMemoryError escapes from
     * them.
     */
    /**
     * Errors from these RuntimeExceptionDao calls arrive as unchecked exceptions and are stopped
     * by the catch (Exception) blocks. Only builder calls such as prepare() throw a checked
     * SQLException.
     */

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

    /**
     * Data access class that performs the queries on the SQL tables through their DAO references.
     */
    /**
     * Only insertTimeIn checks its DAO for null. In the other methods a null DAO throws a
     * NullPointerException, which catch (Exception) swallows, so the method returns its empty or
     * zero default.
     */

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

	/**
	 * Each method wraps an ORMLite DAO call, logs failures and returns an empty list, 0 or null
	 * instead of throwing. OutOfMemoryError is caught as well, and some paths show a toast through
	 * context.
	 */

	public List<AttendanceTimeoutStop> getAllTimeIn() {
		List<AttendanceTimeoutStop> attendanceTimeoutStop = new ArrayList<AttendanceTimeoutStop>();
		try{
			attendanceTimeoutStop = AttendanceTimeoutStopDao.queryForAll();
			// Reversing puts the last row returned by queryForAll first, so callers get the newest
			// record at index 0.
			Collections.reverse(attendanceTimeoutStop);
		} catch (OutOfMemoryError e) {
			DebugFile.generateFieldSenseDebugLog("DatabaseHandler getAllTimeIn Exception: " + e);
			e.printStackTrace();
			// Only the out-of-memory path shows a toast. Other failures are only logged.
			CommonValues.showCustomToast(context, context.getResources().getString(R.string.problem_in_memory_allocation));
		} catch (Exception e) {
			DebugFile.generateFieldSenseDebugLog("DatabaseHandler getAllTimeIn Exception: " + e);
			e.printStackTrace();
		}
		return attendanceTimeoutStop;
	}
	/**
	 * All rows are loaded to count them. 0 is returned both for an empty table and on any error.
	 */
	public int getTimeInRecordsCount() {
		try {
			List<AttendanceTimeoutStop> attendanceTimeoutStop = new ArrayList<AttendanceTimeoutStop>();
			attendanceTimeoutStop = AttendanceTimeoutStopDao.queryForAll();
			Collections.reverse(attendanceTimeoutStop);
			return attendanceTimeoutStop.size();
		} catch (OutOfMemoryError e) {
			DebugFile.generateFieldSenseDebugLog("DatabaseHandler getTimeInRecordsCount Exception: " + e);
			e.printStackTrace();
		} catch (Exception e) {
			DebugFile.generateFieldSenseDebugLog("DatabaseHandler getTimeInRecordsCount Exception: " + e);
			e.printStackTrace();
		}
		return 0;
	}
	// delete time in
	public void deleteTimeIn(AttendanceTimeoutStop attendanceTimeoutStop) {
		try {
			// Every row whose stopTimeout equals this record's value is removed, not only the
			// object passed in.
			AttendanceTimeoutStopDao.executeRawNoArgs("delete from AttendanceTimeoutStop where stopTimeout = \"" + attendanceTimeoutStop.getStopTimeout() + "\"");
			Constants.Log("DatabaseHandler", "deleteTimeIn");
		} catch (OutOfMemoryError e) {
			DebugFile.generateFieldSenseDebugLog("DatabaseHandler deleteTimeIn Exception: " + e);
			e.printStackTrace();
		} catch (Exception e) {
			DebugFile.generateFieldSenseDebugLog("DatabaseHandler deleteTimeIn Exception: " + e);
			e.printStackTrace();
		}
	}

	// delete all time in
	public void deleteAllTimeIn() {
		try {
			// The table is checked first so that a missing table is skipped instead of queried. If
			// getAllTimeIn fails it returns an empty list, and nothing is deleted.
			if(AttendanceTimeoutStopDao.isTableExists())
				AttendanceTimeoutStopDao.delete(getAllTimeIn());
		} catch (OutOfMemoryError e) {
			DebugFile.generateFieldSenseDebugLog("DatabaseHandler deleteAllTimeIn Exception: " + e);
			e.printStackTrace();
		} catch (Exception e) {
			DebugFile.generateFieldSenseDebugLog("DatabaseHandler deleteAllTimeIn Exception: " + e);
			e.printStackTrace();
		}
	}

	// insert to time_out table
	public void insertTimeOut(AttendanceTimeStart attendanceTimeStart) throws SQLException {
		try {
			// When the DAO is null the insert is skipped with no log and no error.
			if (null != AttendanceTimeStartDao) {
				AttendanceTimeStartDao.create(attendanceTimeStart);
			}
		} catch (OutOfMemoryError e) {
			DebugFile.generateFieldSenseDebugLog("DatabaseHandler insertTimeOut Exception: " + e);
			e.printStackTrace();
			CommonValues.showCustomToast(context, context.getResources().getString(R.string.problem_in_memory_allocation));
		} catch (Exception e) {
			DebugFile.generateFieldSenseDebugLog("DatabaseHandler insertTimeOut Exception: " + e);
			e.printStackTrace();
		}
	}

	/**
	 * get all attendanceTimeStart records
	 *
	 * @return the records, newest first
	 */
	public List<AttendanceTimeStart> getAllTimeOut() {
		// Returns an empty list when the query fails.
		List<AttendanceTimeStart> attendanceTimeStart = new ArrayList<AttendanceTimeStart>();
		try {
			attendanceTimeStart = AttendanceTimeStartDao.queryForAll();
			Collections.reverse(attendanceTimeStart);
		} catch (OutOfMemoryError e) {
			DebugFile.generateFieldSenseDebugLog("DatabaseHandler getAllTimeOut Exception: " + e);
			e.printStackTrace();
			CommonValues.showCustomToast(context, context.getResources().getString(R.string.problem_in_memory_allocation));
		} catch (Exception e) {
			DebugFile.generateFieldSenseDebugLog("DatabaseHandler getAllTimeOut Exception: " + e);
			e.printStackTrace();
		}
		return attendanceTimeStart;
	}
	// delete time out
	public void deleteTimeOut(AttendanceTimeStart attendanceTimeoutStart) {
		try {
			// Every row whose startTimeout equals this record's value is removed, not only the
			// object passed in.
			AttendanceTimeStartDao.executeRawNoArgs("delete from AttendanceTimeStart where startTimeout = \"" + attendanceTimeoutStart.getStartTimeout()+ "\"");
			Constants.Log("DatabaseHandler", "deleteTimeOut");
		} catch (OutOfMemoryError e) {
			DebugFile.generateFieldSenseDebugLog("DatabaseHandler deleteTimeOut Exception: " + e);
			e.printStackTrace();
		} catch (Exception e) {
			DebugFile.generateFieldSenseDebugLog("DatabaseHandler deleteTimeOut Exception: " + e);
			e.printStackTrace();
		}
	}

	/**
	 * count attendanceTimeStart records
	 *
	 * @return number of records, 0 on error
	 */
	public int getTimeOutRecordsCount() {
		try {
			List<AttendanceTimeStart> attendanceTimeStart  = new ArrayList<>();
			attendanceTimeStart = AttendanceTimeStartDao.queryForAll();
			Collections.reverse(attendanceTimeStart);
			return attendanceTimeStart.size();
		} catch (OutOfMemoryError e) {
			DebugFile.generateFieldSenseDebugLog("DatabaseHandler getTimeOutRecordsCount Exception: " + e);
			e.printStackTrace();
		} catch (Exception e) {
			DebugFile.generateFieldSenseDebugLog("DatabaseHandler getTimeOutRecordsCount Exception: " + e);
			e.printStackTrace();
		}
		return 0;
	}

	// delete all time out
	public void deleteAllTimeOut() {
		try {
			// The table is checked first so that a missing table is skipped instead of queried. If
			// getAllTimeOut fails it returns an empty list, and nothing is deleted.
			if(AttendanceTimeStartDao.isTableExists())
				AttendanceTimeStartDao.delete(getAllTimeOut());
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public void deleteAllTerritories() {
		try {
			if(TerritoryDao.isTableExists())
				TerritoryDao.delete(getAllTerritories());
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void deleteTerritoryByObject(Territory terr) {
		try {
			DeleteBuilder<Territory, Integer> DeleteTerritory = TerritoryDao.deleteBuilder();
			// Only the row whose id matches terr.getId() is deleted. The other fields of terr are
			// not compared.
			DeleteTerritory.where().eq("id", terr.getId());
			TerritoryDao.delete(DeleteTerritory.prepare());
		} catch (OutOfMemoryError e) {
			DebugFile.generateFieldSenseDebugLog("DatabaseHandler delete Territory Exception: " + e);
			e.printStackTrace();
		} catch (Exception e) {
			DebugFile.generateFieldSenseDebugLog("DatabaseHandler delete Territory Exception: " + e);
			e.printStackTrace();
		}
	}

	public void insertTerritoryList(List<Territory> listTerr) {
		try {
			for (int i = 0; i < listTerr.size(); i++) {
				// Rows are written one by one with no transaction. An error stops the loop, and
				// items inserted before it stay in the table.
				TerritoryDao.createIfNotExists(listTerr.get(i));
			}
		} catch (OutOfMemoryError e) {
			DebugFile.generateFieldSenseDebugLog("DatabaseHandler insertTerritory exception: " + e);
			e.printStackTrace();
			CommonValues.showCustomToast(context, context.getResources().getString(R.string.problem_in_memory_allocation));
		} catch (Exception e) {
			DebugFile.generateFieldSenseDebugLog("DatabaseHandler insertTerritory exception: " + e);
			e.printStackTrace();
		}
	}

	public void insertTerritory(Territory terr) {
		try {
			// An existing id is updated with status "0" instead of being inserted a second time.
			// The caller's terr object is changed as well.
			Territory existingTerritory = IsOfflineTerritoryExists(terr.getId());
			if (existingTerritory == null) {
				TerritoryDao.create(terr);
			} else {
				terr.setStatus("0");
				updateTerrotory(terr);
			}
		} catch (OutOfMemoryError e) {
			DebugFile.generateFieldSenseDebugLog("DatabaseHandler insertTerritory exception: " + e);
			e.printStackTrace();
		} catch (Exception e) {
			DebugFile.generateFieldSenseDebugLog("DatabaseHandler insertTerritory exception: " + e);
			e.printStackTrace();
		}
	}

	public List<Territory> getTerritorySections() {
		List<Territory> territories = new ArrayList<Territory>();
		try {
			QueryBuilder<Territory, Integer> query = TerritoryDao.queryBuilder();
			// This returns the rows whose parentCategory is 0, the same set
			// getTerritoryChildren(0) returns.
			query.where().eq("parentCategory", 0);
			PreparedQuery<Territory> preparedQuery;
			preparedQuery = query.prepare();
			territories = TerritoryDao.query(preparedQuery);
		} catch (SQLException e) {
			DebugFile.generateFieldSenseDebugLog("DatabaseHandler getTerritorySections exception: " + e);
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			DebugFile.generateFieldSenseDebugLog("DatabaseHandler getTerritorySections exception: " + e);
			e.printStackTrace();
		} catch (Exception e) {
			DebugFile.generateFieldSenseDebugLog("DatabaseHandler getTerriotrySections exception: " + e);
			e.printStackTrace();
		}
		return territories;

	}

	public Territory getTerritoryName(String CategoryName) {
		List<Territory> territories = new ArrayList<Territory>();
		try {
			QueryBuilder<Territory, Integer> query = TerritoryDao.queryBuilder();
			query.where().eq("categoryName", CategoryName);
			PreparedQuery<Territory> preparedQuery;
			// Only the first row with this categoryName is read.
			query.limit(1);
			preparedQuery = query.prepare();
			territories = TerritoryDao.query(preparedQuery);
		} catch (OutOfMemoryError e) {
			DebugFile.generateFieldSenseDebugLog("DatabaseHandler getTerritoryChildren exception: " + e);
			e.printStackTrace();
		} catch (Exception e) {
			DebugFile.generateFieldSenseDebugLog("DatabaseHandler getTerritoryChildren exception: " + e);
			e.printStackTrace();
		}
		return territories.get(0);
	}
	public List<Territory> getTerritoryChildren(int ParentId) {
		List<Territory> territories = new ArrayList<Territory>();
		try {
			QueryBuilder<Territory, Integer> query = TerritoryDao.queryBuilder();
			query.where().eq("parentCategory", ParentId);
			PreparedQuery<Territory> preparedQuery;
			preparedQuery = query.prepare();
			territories = TerritoryDao.query(preparedQuery);

			Constants.Log("territory", "Child list of " + ParentId + " is :" + territories.size());
		} catch (SQLException e) {
			DebugFile.generateFieldSenseDebugLog("DatabaseHandler getTerritoryChildren exception: " + e);
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			DebugFile.generateFieldSenseDebugLog("DatabaseHandler getTerritoryChildren exception: " + e);
			e.printStackTrace();
		} catch (Exception e) {
			DebugFile.generateFieldSenseDebugLog("DatabaseHandler getTerritoryChildren exception: " + e);
			e.printStackTrace();
		}
		Constants.Log("Database", "getTerritoryChildren size :" + territories.size());
		return territories;
	}

	public List<Territory> getAllTerritories() {
		List<Territory> territories = new ArrayList<Territory>();
		try {
			QueryBuilder<Territory, Integer> query = TerritoryDao.queryBuilder();
			// Rows with status 2 are left out of the list and of everything built on it.
			query.where().ne("status", 2);
			PreparedQuery<Territory> preparedQuery;
			preparedQuery = query.prepare();
			territories = TerritoryDao.query(preparedQuery);
			// The sort ignores case, so "alpha", "Beta" and "gamma" come out in that order.
			Collections.sort(territories,new Comparator<Territory>() {
				@Override
				public int compare(Territory lhs, Territory rhs) {
					return lhs.getCategoryName().compareToIgnoreCase(
							rhs.getCategoryName());
				}
			});
		} catch (SQLException e) {
			DebugFile.generateFieldSenseDebugLog("DatabaseHandler getAllTerritories exception: " + e);
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			DebugFile.generateFieldSenseDebugLog("DatabaseHandler getAllTerritories exception: " + e);
			e.printStackTrace();
		} catch (Exception e) {
			DebugFile.generateFieldSenseDebugLog("DatabaseHandler getTerriotrySections exception: " + e);
			e.printStackTrace();
		}
		Constants.Log("Database", "getAllTerritories size :" + territories.size());
		return territories;

	}

	// customers not yet synced to the server
	public ArrayList<Customer> fnGetCustomers() {
		ArrayList<Customer> customers = new ArrayList<Customer>();
		try {
			QueryBuilder<Customer, Integer> query = customerDao.queryBuilder();
			// Only customers with isSynced false are returned, which are the ones not yet sent.
			query.where().eq("isSynced", false);
			PreparedQuery<Customer> preparedQuery;
			preparedQuery = query.prepare();
			customers = (ArrayList<Customer>) customerDao.query(preparedQuery);
		} catch (Exception e) {
			DebugFile.generateFieldSenseDebugLog("DatabaseHandler getAllCustomers exception: " + e);
			Constants.Log("DatabaseHandler", "Exception fnGetCustomers: " + Log.getStackTraceString(e));
		}
		Constants.Log("DatabaseHandler", "fnGetCustomers size: " + customers.size());
		return customers;
	}

	public ArrayList<Customer> fnGetCustomerById(int customerId) {
		ArrayList<Customer> customers = new ArrayList<Customer>();
		try {
			// Returns an empty list when no customer has this id or the query fails.
			customers = (ArrayList<Customer>) customerDao.queryForEq("id", customerId);
		} catch (Exception e) {
			Constants.Log("DatabaseHandler", "Exception: " + Log.getStackTraceString(e));
		}
		return customers;
	}

	public List<Customer> fnGetCustomersByCustomerName(String nameToSearch) {
		List<Customer> customers = new ArrayList<Customer>();
		Constants.Log("DatabaseHandler", "nameToSearch :" + nameToSearch);
		// Only SQLException is caught here, so a null nameToSearch throws to the caller instead of
		// returning an empty list.
		try {
			QueryBuilder<Customer, Integer> query = customerDao.queryBuilder();
			// The filter reads (customerPrintas LIKE %x% OR customerName LIKE %x%) AND isSynced =
			// true, with x trimmed first, so " Ram " searches for "Ram". An empty or blank name
			// becomes "%%" and matches every synced customer.
			Where<Customer, Integer> where = query.where();
			where.like("customerPrintas", "%" + nameToSearch.trim().toString() + "%").or()
					.like("customerName", "%" + nameToSearch.trim().toString() + "%");
			where.and().eq("isSynced", true);
			// Grouping by id returns each matching customer once. where.prepare() builds the whole
			// query, so this grouping is included.
			query.groupBy("id");
			PreparedQuery<Customer> preparedQuery;
			preparedQuery = where.prepare();
			customers = customerDao.query(preparedQuery);
			Constants.Log("DatabaseHandler", "Count for customers found: " + customers.size());
		} catch (SQLException e) {
			DebugFile.generateFieldSenseDebugLog("DatabaseHandler fnGetCustomersByCustomerName exception: " + Log.getStackTraceString(e));
			Constants.Log("DatabaseHandler", "Exception: " + Log.getStackTraceString(e));
			e.printStackTrace();
		}
		return customers;
	}

	// delete only customers already synced to the server
	public void fnDeleteAllCustomersFromDB() {
		try {
			if (customerDao.isTableExists()) {
				DeleteBuilder<Customer, Integer> deleteCustomers = customerDao.deleteBuilder();
				// Unsynced customers are kept so fnGetCustomers can still return them for upload.
				deleteCustomers.where().eq("isSynced", true);
				Constants.Log("DatabaseHandler", "Customers deleted from DB: " + deleteCustomers.delete());
			}
		} catch (OutOfMemoryError e) {
			DebugFile.generateFieldSenseDebugLog("DatabaseHandler fnDeleteAllCustomersFromDB exception: " + e);
			Constants.Log("DatabaseHandler", "DatabaseHandler fnDeleteAllCustomersFromDB exception: " + Log.getStackTraceString(e));
			e.printStackTrace();
		} catch (Exception e) {
			DebugFile.generateFieldSenseDebugLog("DatabaseHandler fnDeleteAllCustomersFromDB exception: " + e);
			Constants.Log("DatabaseHandler", "DatabaseHandler fnDeleteAllCustomersFromDB exception: " + Log.getStackTraceString(e));
			e.printStackTrace();
		}
	}

	public void deleteallcustomer() {
		try {
			if (offLineCustomerDao.isTableExists()) {
				// This clears the Customers table behind offLineCustomerDao, not the Customer
				// table used by customerDao.
				offLineCustomerDao.executeRaw("delete from Customers");
			}
		} catch (OutOfMemoryError e) {
			Constants.Log("DatabaseHandler", "DatabaseHandler fnDeleteAllCustomersFromDB exception: " + Log.getStackTraceString(e));
			e.printStackTrace();
		} catch (Exception e) {
			Constants.Log("DatabaseHandler", "DatabaseHandler fnDeleteAllCustomersFromDB exception: " + Log.getStackTraceString(e));
			e.printStackTrace();
		}
	}

	public void deleteallvisits() {
		try {
			if (visitsDao.isTableExists()) {
				// Every row in visits is removed in one raw statement, so no visit is kept.
				visitsDao.executeRaw("delete from visits");
			}
		} catch (OutOfMemoryError e) {
			DebugFile.generateFieldSenseDebugLog("DatabaseHandler fnDeleteAllCustomersFromDB exception: " + e);
			Constants.Log("DatabaseHandler", "DatabaseHandler fnDeleteAllCustomersFromDB exception: " + Log.getStackTraceString(e));
			e.printStackTrace();
		} catch (Exception e) {
			DebugFile.generateFieldSenseDebugLog("DatabaseHandler fnDeleteAllCustomersFromDB exception: " + e);
			Constants.Log("DatabaseHandler", "DatabaseHandler fnDeleteAllCustomersFromDB exception: " + Log.getStackTraceString(e));
			e.printStackTrace();
		}
	}

	public void fnDeleteCustomerById(int customerId) {
		try {
			customerDao.executeRawNoArgs("delete from Customer where id=" + customerId);
		} catch (Exception e) {
			DebugFile.generateFieldSenseDebugLog("DatabaseHandler fnDeleteCustomerById exception: " + Log.getStackTraceString(e));
			Constants.Log("DatabaseHandler", "Exception: " + Log.getStackTraceString(e));
		}
	}

	public void insertOfflineVisits(AppointmentCreate createappointment) {
		try {
			AppointmentCreateDao.create(createappointment);
		} catch (OutOfMemoryError e) {
			DebugFile.generateFieldSenseDebugLog("DatabaseHandler insertOfflineVisits Exception: " + e);
			e.printStackTrace();
			Constants.Log("DatabaseHandler", "DatabaseHandler insertOfflineVisits Exception: " + Log.getStackTraceString(e));
			CommonValues.showCustomToast(context, context.getResources().getString(R.string.problem_in_memory_allocation));
		} catch (Exception e) {
			DebugFile.generateFieldSenseDebugLog("DatabaseHandler insertOfflineVisits Exception: " + e);
			Constants.Log("DatabaseHandler", "DatabaseHandler insertOfflineVisits Exception: " + Log.getStackTraceString(e));
			e.printStackTrace();
		}


	}

	public void updateOffVisits(AppointmentCreate visits) {
		try {
			// If the table does not exist, the visit is neither deleted nor written.
			if (AppointmentCreateDao.isTableExists()) {
				// The old row is deleted before the new one is created. If create then fails, the
				// visit is gone until it is inserted again.
				deleteAllAppointmentsById(visits.getId());
				AppointmentCreateDao.create(visits);
			}
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			Constants.Log("DatabaseHandler", "DatabaseHandler insertOfflineVisits Exception: " + Log.getStackTraceString(e));
			CommonValues.showCustomToast(context, context.getResources().getString(R.string.problem_in_memory_allocation));
		} catch (Exception e) {
			Constants.Log("DatabaseHandler", "DatabaseHandler insertOfflineVisits Exception: " + Log.getStackTraceString(e));
			e.printStackTrace();
		}
	}

	public List<AppointmentCreate> getAllOfflineVisits() {
		List<AppointmentCreate> visits = new ArrayList<AppointmentCreate>();
		try {
			// A missing table yields an empty list without running a query.
			if (!AppointmentCreateDao.isTableExists()) {
				return visits;
			}
			QueryBuilder<AppointmentCreate, Integer> preparedQuery = AppointmentCreateDao.queryBuilder();
			PreparedQuery<AppointmentCreate> query;
			query = preparedQuery.prepare();
			visits = AppointmentCreateDao.query(query);
		} catch (SQLException e) {
			DebugFile.generateFieldSenseDebugLog("DatabaseHandler getAllOfflineVisits exception: " + e);
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			DebugFile.generateFieldSenseDebugLog("DatabaseHandler getAllOfflineVisits exception: " + e);
			e.printStackTrace();
		} catch (Exception e) {
			DebugFile.generateFieldSenseDebugLog("DatabaseHandler getAllOfflineVisits exception: " + e);
			e.printStackTrace();
		}
		Constants.Log("Database", "getAllOfflineVisits size :" + visits.size());
		return visits;
	}

	/**
	 * Returns the same list as getAllOfflineVisits, empty on error.
	 */
	public List<AppointmentCreate> getOfflineVisits() {
		List<AppointmentCreate> offlineVisits = new ArrayList<AppointmentCreate>();
		List<AppointmentCreate> finalVisitsList = new ArrayList<AppointmentCreate>();
		try {
			offlineVisits = getAllOfflineVisits();
		} catch (OutOfMemoryError e) {
			DebugFile.generateFieldSenseDebugLog("DatabaseHandler getAllOfflineVisits exception: " + e);
			e.printStackTrace();
		} catch (Exception e) {
			DebugFile.generateFieldSenseDebugLog("DatabaseHandler getAllOfflineVisits exception: " + e);
			e.printStackTrace();
		}
		Constants.Log("Database", "getAllOfflineVisits size :" + offlineVisits.size());
		return offlineVisits;
	}

	public AppointmentCreate getTempVisits(String id) {
		List<AppointmentCreate> offVisits = new ArrayList<AppointmentCreate>();
		try {
			QueryBuilder<AppointmentCreate, Integer> query = AppointmentCreateDao.queryBuilder();
			// The id is passed as a String and compared with the id column.
			query.where().eq("id", id);
			PreparedQuery<AppointmentCreate> preparedQuery;
			preparedQuery = query.prepare();
			offVisits = AppointmentCreateDao.query(preparedQuery);
		} catch (SQLException e) {
			DebugFile.generateFieldSenseDebugLog("DatabaseHandler getAllOfflineVisits exception: " + e);
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			DebugFile.generateFieldSenseDebugLog("DatabaseHandler getAllOfflineVisits exception: " + e);
			e.printStackTrace();
		} catch (Exception e) {
			DebugFile.generateFieldSenseDebugLog("DatabaseHandler getAllOfflineVisits exception: " + e);
			e.printStackTrace();
		}
		Constants.Log("Database", "getAllOfflineVisits size :" + offVisits.toString());
		// null means no visit has this id, or the query failed.
		if (offVisits.isEmpty())
			return null;
		else
			return offVisits.get(0);

	}

    /**
     * Reads and writes customers, industries, expense categories and offline visits through ORMLite
     * DAOs. Most methods log their failures and return an empty list, null or false instead of
     * throwing.
     */

    /**
     * Despite the parameter name, each visit's customer id is compared with customerName. Every
     * matching visit is set synced in memory and handed to UpdateOfflineVisit before it is
     * returned. On any failure, the matches gathered so far are returned.
     */
    public List<AppointmentCreate> getAllOfflineVisitsforCustomer(String customerName) {
        List<AppointmentCreate> AppointmentCreateList = new ArrayList<AppointmentCreate>();
        List<AppointmentCreate> newAppointmentCreateList = new ArrayList<AppointmentCreate>();

        try {
            AppointmentCreateList = getAllOfflineVisits();
            for (AppointmentCreate mAppointmentCreate : AppointmentCreateList) {

                Constants.Log("getAllOfflineVisitsforCustomer", "Appointments :" + mAppointmentCreate.toString());
                if (mAppointmentCreate.getCustomer().getId().equals(customerName)) {
                    newAppointmentCreateList.add(mAppointmentCreate);
                    mAppointmentCreate.setSynced(true);
                    UpdateOfflineVisit(mAppointmentCreate);

                }
            }
        } catch (OutOfMemoryError e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler getAllOfflineVisitsforCustomer exception: " + e);
            e.printStackTrace();
        } catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler getAllOfflineVisitsforCustomer exception: " + e);
            e.printStackTrace();
        }
        // This logs the size of all offline visits, not the number of matches.
        Constants.Log("Database", "getAllOfflineVisitsforCustomer size :" + AppointmentCreateList.size());
        return newAppointmentCreateList;
    }

    public void UpdateOfflineVisit(AppointmentCreate mAppointmentCreate) {
        UpdateBuilder<AppointmentCreate, Integer> updateBuilder = null;

        try {

            updateBuilder = AppointmentCreateDao.updateBuilder();
            updateBuilder.updateColumnValue("isSynced", "true");
            updateBuilder.where().eq("id", mAppointmentCreate.getId());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void deleteAllOfflineVisits() {
        try {

            // The table is checked first so that the raw delete is not run against a missing
            // table. Every row is removed, whatever its synced state.
            if (AppointmentCreateDao.isTableExists())
                AppointmentCreateDao.executeRawNoArgs("delete from AppointmentCreate");



        } catch (OutOfMemoryError e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler deleteAllOfflineVisits exception: " + e);
            e.printStackTrace();
        } catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler deleteAllOfflineVisits exception: " + e);
            e.printStackTrace();
        }
    }

    /**
     * Removes the rows whose id equals visitID. An unknown id removes nothing. Failures are only
     * logged.
     */
    public void deleteOfflineVisit(String visitID) {
        try {

            DeleteBuilder<AppointmentCreate, Integer> deleteBuilder = AppointmentCreateDao.deleteBuilder();
            deleteBuilder.where().eq("id", visitID);
            deleteBuilder.delete();
            Constants.Log("deleteAllOfflineVisits", "Offline visits are deleted :" + visitID);
        } catch (OutOfMemoryError e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler deleteAllOfflineVisits exception: " + e);
            e.printStackTrace();
        } catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler deleteAllOfflineVisits exception: " + e);
            e.printStackTrace();
        }
    }

    /**
     * Scans every customer from fnGetCustomers and returns the first one with this id. It returns
     * null when there is no match, and also when id is null, because the NullPointerException is
     * caught.
     */
    public Customer getCustomerDetails(String id) {
        Customer eductationmodel = new Customer();
        try {
            List<Customer> customers = fnGetCustomers();
            for (int i = 0; i < customers.size(); i++) {
                if (id.equals(customers.get(i).getId())) {
                    eductationmodel = customers.get(i);
                    return customers.get(i);
                }
            }
        } catch (OutOfMemoryError | Exception e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler getAppointmentById1 Exception: " + e);
            e.printStackTrace();
        }
        return null;
    }

    public boolean fnCheckIfAlreadyCustomerExists(String custName, String location, String territory) {
        try {
            customerDao.queryBuilder();
            // Each argument is wrapped in %, so the match is by substring. For example, "Ram"
            // matches a stored "Ramesh". Only the first result row, holding the count, is read.
            noOfRecords = customerDao.queryRaw("select count(*) from Customer where customerName like ? AND customerLocation like ? and territory like ?",
                    "%" + custName + "%", "%" + location + "%", "%" + territory + "%").getResults().get(0);
            for (int i = 0; i < noOfRecords.length; i++) {
                tempCount = Integer.parseInt(noOfRecords[i]);
            }
            Constants.Log("DatabaseHandler", "Count for " + custName + " found: " + noOfRecords);
        } catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler fnCheckIfAlreadyCustomerExists exception: " + Log.getStackTraceString(e));
            Constants.Log("DatabaseHandler", "Exception: " + Log.getStackTraceString(e));
            e.printStackTrace();
        }

        // If the count query throws, the answer comes from whatever tempCount already held.
        return tempCount != 0 ? true : false;
    }

    /**
     * Same as fnInsertCustomerForAPI, except that an existing customer goes through
     * updateCustomer.
     */
    public void fnInsertCustomerForAPI1(Customer customer) {

        try {
            Constants.Log("fnInsertCustomerForAPI", "Customer object :" + customer);
            if (!isExitsCustomer(customer)) {
                customerDao.create(customer);

                Constants.Log("fnInsertCustomerForAPI", " Customer created");
            } else {

                updateCustomer(customer);
            }


        } catch (OutOfMemoryError e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler fnInsertCustomerForAPI Exception: " + Log.getStackTraceString(e));
            e.printStackTrace();
            Constants.Log("DatabaseHandler", "Exception: " + Log.getStackTraceString(e));
            Toast.makeText(context, "Problem in memory allocation. Please free some memory space and try again.", Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler fnInsertCustomerForAPI Exception: " + Log.getStackTraceString(e));
            e.printStackTrace();
            Constants.Log("DatabaseHandler", "Exception fnInsertCustomerForAPI: " + Log.getStackTraceString(e));
        }
    }

    /**
     * Creates the customer when isExitsCustomer finds no online row with its id. Otherwise the
     * stored row is updated in place. Errors are logged and not rethrown.
     */
    public void fnInsertCustomerForAPI(Customer customer) {

        try {
            Constants.Log("fnInsertCustomerForAPI", "Customer object :" + customer);
            if (!isExitsCustomer(customer)) {
                customerDao.create(customer);

                DebugFile.generateFieldSenseDebugLog("syncing fnInsertCustomerForAPI : Customer created");
                Constants.Log("fnInsertCustomerForAPI", " Customer created");
            } else {

                customerDao.update(customer);
                DebugFile.generateFieldSenseDebugLog("syncing fnInsertCustomerForAPI : Customer updated");
                Constants.Log("fnInsertCustomerForAPI", "Customer updated");
            }


        } catch (OutOfMemoryError e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler fnInsertCustomerForAPI Exception: " + Log.getStackTraceString(e));
            e.printStackTrace();
            Constants.Log("DatabaseHandler", "Exception: " + Log.getStackTraceString(e));
            Toast.makeText(context, "Problem in memory allocation. Please free some memory space and try again.", Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler fnInsertCustomerForAPI Exception: " + Log.getStackTraceString(e));
            e.printStackTrace();
            Constants.Log("DatabaseHandler", "Exception fnInsertCustomerForAPI: " + Log.getStackTraceString(e));
        }
    }

    /**
     * Same as fnInsertCustomerForAPI, except that an existing row is removed and inserted again
     * rather than updated.
     */
    public void fnInsertCustomerForAPIForSearch(Customer customer) {

        try {
            Constants.Log("fnInsertCustomerForAPI", "Customer object :" + customer);
            if (!isExitsCustomer(customer)) {
                customerDao.create(customer);

                DebugFile.generateFieldSenseDebugLog("syncing fnInsertCustomerForAPI : Customer created");
                Constants.Log("fnInsertCustomerForAPI", " Customer created");
            } else {

                // this will delete existing customer and create new one.
                customerDao.executeRaw("delete from Customer where id=?", customer.getId());

                customerDao.create(customer);
                DebugFile.generateFieldSenseDebugLog("syncing fnInsertCustomerForAPI : Customer updated");
                Constants.Log("fnInsertCustomerForAPI", "Customer updated");
            }


        } catch (OutOfMemoryError e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler fnInsertCustomerForAPI Exception: " + Log.getStackTraceString(e));
            e.printStackTrace();
            Constants.Log("DatabaseHandler", "Exception: " + Log.getStackTraceString(e));
            Toast.makeText(context, "Problem in memory allocation. Please free some memory space and try again.", Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler fnInsertCustomerForAPI Exception: " + Log.getStackTraceString(e));
            e.printStackTrace();
            Constants.Log("DatabaseHandler", "Exception fnInsertCustomerForAPI: " + Log.getStackTraceString(e));
        }
    }

    /**
     * This returns true only when a row with the same id exists and is not marked offline. A row
     * marked offline with that id does not count, so the callers go down their create branch for
     * it.
     */
    public boolean isExitsCustomer(Customer customer) {

        // A null customer id is not caught here. It reaches the catch blocks of the
        // fnInsertCustomer callers.
        List<Customer> customerList = fnGetCustomersOfSync(customer.getId());
        for (Customer customerN : customerList) {
            Constants.Log("isExitsCustomer", "all customer id :" + customerN.getId());


            if (customer.getId().equals(customerN.getId())) {
                Constants.Log("isExitsCustomer", "**************customer id :" + customer.getId());
                if (!customerN.isOffline()) {
                    return true;
                }
            }

        }

        return false;
    }

    public List<Customer> fnGetCustomersOfSync(String customerId) {
        List<Customer> listCustomers = new ArrayList<Customer>();
        try {
            // This is how, a builder is created.
            QueryBuilder<Customer, Integer> builder = customerDao.queryBuilder();
            builder.where().eq("isOffline", false).and().eq("id", customerId);
            // Only the id column is selected, so the returned Customer objects have just their id
            // set. Their other fields keep default values.
            builder.distinct().selectColumns("id");
            // prepare it
            PreparedQuery<Customer> preparedQuery = builder.prepare();
            listCustomers = customerDao.query(preparedQuery);

        } catch (SQLException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return listCustomers;
    }

    /**
     * Returns the distinct ids of customers marked offline, with only the id filled in on each
     * object.
     */
    public List<Customer> fnGetOfflineCustomers() {

        List<Customer> listCustomers = new ArrayList<Customer>();
        try {
            // This is how, a builder is created.
            QueryBuilder<Customer, Integer> builder = customerDao.queryBuilder();
            builder.where().eq("isOffline", true);
            builder.distinct().selectColumns("id");
            // prepare it
            PreparedQuery<Customer> preparedQuery = builder.prepare();
            listCustomers = customerDao.query(preparedQuery);


        } catch (SQLException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return listCustomers;

    }

    /**
     * Removes every customer marked offline and returns the removed rows with all their columns.
     * If the table does not exist, it returns an empty list.
     */
    public List<Customer> fnDeleteOfflineCustomers() {
        List<Customer> listCustomers = new ArrayList<Customer>();
        try {
            if (customerDao.isTableExists()) {
                // This is how, a builder is created.
                QueryBuilder<Customer, Integer> builder = customerDao.queryBuilder();
                builder.where().eq("isOffline", true);
                // prepare it
                PreparedQuery<Customer> preparedQuery = builder.prepare();
                listCustomers = customerDao.query(preparedQuery);
                customerDao.delete(listCustomers); // this will delete all the offline customers.
                return listCustomers;
            }

        } catch (SQLException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return listCustomers;
    }

    public void fnInsertIndustry(Industry industry) {

        try {
            // createIfNotExists looks the row up by id and inserts it only when absent. An
            // industry that is already stored is not updated.
            industryDao.createIfNotExists(industry);
        } catch (OutOfMemoryError e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler fnInsertIndustry Exception: " + Log.getStackTraceString(e));
            e.printStackTrace();
            CommonValues.showCustomToast(context, context.getResources().getString(R.string.problem_in_memory_allocation));
        } catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler fnInsertIndustry Exception: " + Log.getStackTraceString(e));
            e.printStackTrace();
        }
    }

    /**
     * Returns the stored industry with the same id, or null. Null is also returned on error, so a
     * caller cannot tell a missing row from a failed query.
     */
    public Industry CheckIndustryExist(Industry purpos) {

        try {
            QueryBuilder<Industry, Integer> queryBuilder = industryDao.queryBuilder();
            queryBuilder.where().eq("id", purpos.getId());
            PreparedQuery<Industry> preparedQuery = queryBuilder.prepare();
            return industryDao.queryForFirst(preparedQuery);
        } catch (OutOfMemoryError e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler CheckIndustryExist exception: " + e);
        } catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler CheckIndustryExist exception: " + e);
            Constants.Log("DatabaseHandler", "insertPurpose object inserted: " + Log.getStackTraceString(e));
        }
        return null;
    }

    public List<Industry> fnGetAllIndustries() {
        List<Industry> listIndustry = new ArrayList<Industry>();
        try {
            // This is how, a builder is created.
            PreparedQuery<Industry> preparedQuery = industryDao.queryBuilder().prepare();
            listIndustry = industryDao.query(preparedQuery);

        } catch (SQLException e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler fnGetAllIndustries Exception: " + Log.getStackTraceString(e));
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler getAllOfflineVisits exception: " + Log.getStackTraceString(e));
            e.printStackTrace();
        } catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler getAllOfflineVisits exception: " + Log.getStackTraceString(e));
            e.printStackTrace();
        }
        Constants.Log("DatabaseHandler", "Industry records size: " + listIndustry.size());
        return listIndustry;
    }

    /**
     * Deletes exactly the rows that fnGetAllIndustries returned. If that query fails it yields an
     * empty list, and nothing is deleted.
     */
    public void fnDeleteIndustry() {
        try {
            List<Industry> tempIndustry;
            tempIndustry = fnGetAllIndustries();
            industryDao.delete(tempIndustry); // this will delete all the industries.
        } catch (OutOfMemoryError e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler fnDeleteIndustry Exception: " + Log.getStackTraceString(e));
            e.printStackTrace();
        } catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler fnDeleteIndustry Exception: " + Log.getStackTraceString(e));
            e.printStackTrace();
        }
    }

    public void fnDeleteIndustryByObject(Industry industryData) {
        try {
            industryDao.delete(industryData); // this will delete the given industry.
        } catch (OutOfMemoryError e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler fnDeleteIndustry Exception: " + Log.getStackTraceString(e));
            e.printStackTrace();
        } catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler fnDeleteIndustry Exception: " + Log.getStackTraceString(e));
            e.printStackTrace();
        }
    }

    /**
     * A new visit passes only if, against every stored visit, it either ends before that visit
     * starts or starts after that visit ends. With a stored visit of 10:00 to 11:00, a new visit
     * of 09:00 to 09:30 or 11:30 to 12:00 passes, while 09:00 to 10:30 or 10:30 to 11:30 fails.
     * before() and after() are strict, so a visit ending exactly at 10:00 or starting exactly at
     * 11:00 also fails.
     */
    public boolean checkTimeOfOfflineVisit(Date sDateTime, Date sendTime) {

        Date date = null;
        boolean isCheckedOK = true;

        try {
            Calendar newStDate = Calendar.getInstance();
            newStDate.setTime(sDateTime);

            Calendar newEndDate = Calendar.getInstance();
            newEndDate.setTime(sendTime);

            Constants.Log("CheckTimeOfVisit", "New visit start time :" + sDateTime + " end time : " + sendTime);

            List<AppointmentCreate> appointment = getOfflineVisits();

            for (int i = 0; i < appointment.size(); i++) {
                // A stored visit without a start time cannot clash and is skipped.
                if (appointment.get(i).getSdateTime() == null) {
                    isCheckedOK = true;
                } else {

                    // Stored times must be in yyyy-MM-dd HH:mm:ss form. Any other form throws
                    // ParseException, and the whole check then returns false.
                    date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(appointment.get(i).getSdateTime());
                    Calendar oldStDate = Calendar.getInstance();
                    oldStDate.setTime(date);


                    date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(appointment.get(i).getSendTime());
                    Calendar oldEndDate = Calendar.getInstance();
                    oldEndDate.setTime(date);

                    Constants.Log("CheckTimeOfVisit", "old visit start time :" + appointment.get(i).getSdateTime() + " end time : " + appointment.get(i).getSendTime());


                    // if new time is less than old then
                    if (newStDate.before(oldStDate)) {
                        if (newEndDate.before(oldStDate)) {
                            isCheckedOK = true;
                        } else {
                            isCheckedOK = false;
                        }
                    } else {
                        // If new time is greater than old

                        if (newStDate.after(oldEndDate)) {
                            if (newEndDate.after(oldEndDate)) {
                                isCheckedOK = true;
                            } else {
                                isCheckedOK = false;
                            }
                        } else {
                            isCheckedOK = false;
                        }
                    }
                }

                // isCheckedOK is overwritten on every pass, so stopping at the first conflict
                // keeps a later, non-overlapping visit from turning the result back to true.
                if (isCheckedOK == false) {
                    break;
                }
            }

        } catch (ParseException e) {
            e.printStackTrace();
            isCheckedOK = false;
        }
        return isCheckedOK;
    }

    // Check for offline visit time for editing visit
    public boolean checkTimeOfOfflineVisitForEditing(Date sDateTime, Date sendTime, String appointmentID) {

        Date date = null;
        boolean isCheckedOK = true;
        String TAG = "";
        try {
            Calendar newStDate = Calendar.getInstance();
            newStDate.setTime(sDateTime);

            Calendar newEndDate = Calendar.getInstance();
            newEndDate.setTime(sendTime);

            Constants.Log("CheckTimeOfVisit", "New visit start time :" + sDateTime + " end time : " + sendTime);

            List<AppointmentCreate> appointment = getOfflineVisits();

            for (int i = 0; i < appointment.size(); i++) {

                // Each stored visit's times are parsed before the self-match test below, so the
                // visit being edited is parsed as well.
                date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(appointment.get(i).getSdateTime());
                Calendar oldStDate = Calendar.getInstance();
                oldStDate.setTime(date);


                date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(appointment.get(i).getSendTime());
                Calendar oldEndDate = Calendar.getInstance();
                oldEndDate.setTime(date);

                Constants.Log("CheckTimeOfVisit", "old visit start time :" + appointment.get(i).getSdateTime() + " end time : " + appointment.get(i).getSendTime());


                TAG = "offline visit id : ";
                Log.e(TAG, appointment.get(i).getId());

                TAG = "current visit id : ";
                Log.e(TAG, appointmentID);

                // the visit being edited is not compared with itself
                if (appointment.get(i).getId().equalsIgnoreCase(appointmentID)) {
                    isCheckedOK = true;
                    continue;

                }
                // if new time is less than old then
                if (newStDate.before(oldStDate)) {
                    if (newEndDate.before(oldStDate)) {
                        isCheckedOK = true;
                    } else {
                        isCheckedOK = false;
                    }
                } else {
                    // If new time is greater than old

                    if (newStDate.after(oldEndDate)) {
                        if (newEndDate.after(oldEndDate)) {
                            isCheckedOK = true;
                        } else {
                            isCheckedOK = false;
                        }
                    } else {
                        isCheckedOK = false;
                    }
                }

                if (isCheckedOK == false) {
                    break;
                }
            }

        } catch (ParseException e) {
            e.printStackTrace();
            isCheckedOK = false;
        }

        return isCheckedOK;
    }

    public void fnInsertCategoriesForExpense(ExpenseCategory mExpenseCategory) {
        try {
            // As with industries, an existing category with the same id is kept unchanged.
            mExpenseCategoryDao.createIfNotExists(mExpenseCategory);
        } catch (OutOfMemoryError e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler fnInsertCategoriesForExpense Exception: " + Log.getStackTraceString(e));
            e.printStackTrace();
            CommonValues.showCustomToast(context, context.getResources().getString(R.string.problem_in_memory_allocation));
        } catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler fnInsertCategoriesForExpense Exception: " + Log.getStackTraceString(e));
            e.printStackTrace();
        }
    }

    /**
     * Returns the stored category with the same id, or null on no match or on error.
     */
    public ExpenseCategory CheckExpenseCategory(ExpenseCategory mExpenseCategory) {

        try {
            QueryBuilder<ExpenseCategory, Integer> queryBuilder = mExpenseCategoryDao.queryBuilder();
            queryBuilder.where().eq("id", mExpenseCategory.getId());
            PreparedQuery<ExpenseCategory> preparedQuery = queryBuilder.prepare();
            return mExpenseCategoryDao.queryForFirst(preparedQuery);
        } catch (OutOfMemoryError e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler CheckExpenseCategory exception: " + e);
        } catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler CheckExpenseCategory exception: " + e);
            Constants.Log("DatabaseHandler", "insertPurpose object inserted: " + Log.getStackTraceString(e));
        }
        return null;
    }
    /**
     * Only categories with isActive true are returned. On error the result is an empty list.
     */
    public List<ExpenseCategory> fnGetAllCategoriesForExpense() {
        List<ExpenseCategory> listCategories = new ArrayList<ExpenseCategory>();
        try {
            // This is how, a builder is created.
            QueryBuilder<ExpenseCategory, Integer> queryBuilder = mExpenseCategoryDao.queryBuilder();
            queryBuilder.where().eq("isActive",true);
            PreparedQuery<ExpenseCategory> preparedQuery = queryBuilder.prepare();
            listCategories = mExpenseCategoryDao.query(preparedQuery);
        } catch (SQLException e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler fnGetAllCategoriesForExpense SQL Exception: " + Log.getStackTraceString(e));
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler fnGetAllCategoriesForExpense OOM exception: " + Log.getStackTraceString(e));
            e.printStackTrace();
        } catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler fnGetAllCategoriesForExpense exception: " + Log.getStackTraceString(e));
            e.printStackTrace();
        }
        Constants.Log("DatabaseHandler", "Expense category records size in DB: " + listCategories.size());
        return listCategories;
    }

    /**
     * Wraps the ORMLite DAOs for leaves, leave images, leave summaries, shift week-offs, holidays,
     * permissions and expenses. Every method catches its own exceptions and logs them, then returns a
     * default (empty list, null, false or 0). Callers therefore cannot tell a failed query from one
     * that found nothing.
     */

    /**
     * Returns the expenses whose "id" column equals the given string. Returns an empty list when
     * nothing matches or when the query throws.
     */
    public List<NewExpense> fnGetExpId(String id) {
        List<NewExpense> mLists = new ArrayList<>();
        try {
            QueryBuilder<NewExpense, Integer> qb = newExpensesDao.queryBuilder();
            qb.where().eq("id", id);
            PreparedQuery<NewExpense> pq = qb.prepare();
            mLists = newExpensesDao.query(pq);
        } catch (SQLException e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler fnGetNewImageExpense SQL Exception: " + Log.getStackTraceString(e));
            e.printStackTrace();
            Constants.Log("DatabaseHandler", "SQL Exception fnGetNewImageExpense: " + Log.getStackTraceString(e));
        } catch (OutOfMemoryError e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler fnGetNewImageExpense OOM exception: " + Log.getStackTraceString(e));
            e.printStackTrace();
            Constants.Log("DatabaseHandler", "OOME fnGetNewImageExpense: " + Log.getStackTraceString(e));
        } catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler fnGetNewImageExpense exception: " + Log.getStackTraceString(e));
            e.printStackTrace();
            Constants.Log("DatabaseHandler", "Exception fnGetNewImageExpense: " + Log.getStackTraceString(e));
        }
        Constants.Log("DatabaseHandler", "Expenses records size in DB: " + mLists.size());
        return mLists;
    }

    /**
     * Runs only when the category table exists. It deletes exactly the rows returned by
     * fnGetAllCategoriesForExpense and logs how many went.
     */
    public void fnDeleteAllCategoriesForExpense(){
        try {
            if (mExpenseCategoryDao.isTableExists()) {
                int count = mExpenseCategoryDao.delete(fnGetAllCategoriesForExpense());
                Constants.Log("DatabaseHandler", "Expense category records deleted: " + count);
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Deletes one category row through the DAO, matched by the object's id. Nothing is done if the
     * table does not exist yet.
     */
    public void fnDeleteExpenseCategoryByObject(ExpenseCategory mData) {
        try {
            if (mExpenseCategoryDao.isTableExists()) {
                int count = mExpenseCategoryDao.delete(mData);
                Constants.Log("DatabaseHandler", "Expense category records deleted: " + count);
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void fnDeleteNewExpenseByObject(NewExpense mData) {
        try {
            // Rows are matched on tempExpenseId, not on the primary key, so every row sharing that
            // temp id is removed. A null mData throws inside the try and is only logged.
            DeleteBuilder<NewExpense, Integer> db = newExpensesDao.deleteBuilder();
            db.where().eq("tempExpenseId", mData.getTempExpenseId());
            db.delete();
        } catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler fnDeleteNewExpenseByObject exception: " + e);
            e.printStackTrace();
            Constants.Log("DatabaseHandler", "Exception: " + Log.getStackTraceString(e));
        }
    }

    public void fnDeleteRolesNPermissions(PermissionsList mData) {
        try {
            // The builder has no where clause, so this clears every row in the permissions table.
            DeleteBuilder<PermissionsList, Integer> db = rolesNPermissionsDao.deleteBuilder();
            db.delete();
        } catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler fnDeleteNewExpenseByObject exception: " + e);
            e.printStackTrace();
            Constants.Log("DatabaseHandler", "Exception: " + Log.getStackTraceString(e));
        }
    }

    public void fnInsertRolesNPermissions(PermissionsList mData) {
        try {
            // createIfNotExists looks the row up by its id first. If the id is already stored,
            // nothing is written and the stored row stays as it is.
            rolesNPermissionsDao.createIfNotExists(mData);
        } catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler fnInsertNewExpense Exception: " + Log.getStackTraceString(e));
            e.printStackTrace();
            Constants.Log("DatabaseHandler", "Exception fnInsertNewExpense: " + Log.getStackTraceString(e));
        }
    }

    public List<PermissionsList> getRolesNPermissions(int module, int permissions) {
        List<PermissionsList> mLists = new ArrayList<>();
        try {
            QueryBuilder<PermissionsList, Integer> qb = rolesNPermissionsDao.queryBuilder();
            // Both conditions must hold: a row matching the module but with other permissions is
            // not returned.
            qb.where().eq("module", module).and().eq("permissions", permissions);
            PreparedQuery<PermissionsList> pq = qb.prepare();
            mLists = rolesNPermissionsDao.query(pq);

        } catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler getRolesNPermissions exception: " + Log.getStackTraceString(e));
            e.printStackTrace();
        }
        Constants.Log("DatabaseHandler", "PermissionsList records size in DB: " + mLists.size());
        return mLists;
    }


    /**
     * Same lookup as above, filtered on the module alone.
     */
    public List<PermissionsList> getRolesNPermissions(int module) {
        List<PermissionsList> mLists = new ArrayList<>();
        try {
            QueryBuilder<PermissionsList, Integer> qb = rolesNPermissionsDao.queryBuilder();
            qb.where().eq("module", module);
            PreparedQuery<PermissionsList> pq = qb.prepare();
            mLists = rolesNPermissionsDao.query(pq);

        } catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler getRolesNPermissions exception: " + Log.getStackTraceString(e));
            e.printStackTrace();
        }
        Constants.Log("DatabaseHandler", "PermissionsList records size in DB: " + mLists.size());
        return mLists;
    }



    ////LEAVE
    public void insertLeave(List<Leave> leaveList, boolean isSync) {
        try {
            // Formatting to "yyyy/MM/dd" and parsing back drops the time of day. A start of 14:30
            // becomes 00:00 on the same day in the device's default time zone.
            SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyy/MM/dd");
            for (Leave leave : leaveList) {
                // Both dates are rebuilt from the start and end values when either one is missing.
                // When both are present they are kept as they are.
                if (leave.getLeave_fromDate() == null || leave.getLeave_toDate() == null) {
                    Date fromDate = new Date(leave.getLeave_start_on());
                    Date toDate = new Date(leave.getLeave_end_on());
                    String convertedFDate = mSimpleDateFormat.format(fromDate);
                    String convertedTDate = mSimpleDateFormat.format(toDate);
                    leave.setLeave_fromDate(mSimpleDateFormat.parse(convertedFDate));
                    leave.setLeave_toDate(mSimpleDateFormat.parse(convertedTDate));
                }
                if (leave.getAllLeaveImages() != null && leave.getAllLeaveImages().size() > 0) {

                    for (LeaveImages mImages : leave.getAllLeaveImages()) {
                        // Images take the leave's temp id as it stands here, before the temp id
                        // step below may replace it.
                        mImages.setLeaveTempId(leave.getLeaveTempId());
                        if (isSync) {
                            mImages.setRecordState(1);
                        }
                        // If a row for this temp id already exists, fnInsertLeaveImage sets
                        // recordState to 2, which replaces the 1 set above.
                        fnInsertLeaveImage(mImages);
                    }
                }
                // Leaves without a temporary id get one built from the leave type.
                if (leave.getLeaveTempId() == null || leave.getLeaveTempId().equalsIgnoreCase("") || !leave.getLeaveTempId().contains("TMP")) {
                    // Any id that is empty or lacks "TMP" is replaced, for example type 3 gives
                    // "TMP_3". Leaves of one type then share one id, so a later one updates the
                    // earlier row instead of adding a row.
                    leave.setLeaveTempId("TMP_" + leave.getLeaveTypeId());
                }

                // The check goes by temp id. Null means no row was found or the lookup threw, and
                // either case leads to create.
                if (checkLeaveExists(leave.getLeaveTempId()) == null) {

                    if (isSync) {
                        leave.setSync(true);
                    }
                    leaveDao.create(leave);
                } else {
                    if (isSync) {
                        leave.setSync(true);
                    }
                    updateLeave(leave);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Removes every leave row with this temp id. Image rows carrying the same temp id are left in
     * place.
     */
    public void DiscardLeave(String leaveTempId) {

        try {
            DeleteBuilder<Leave, Integer> deleteBuilder = leaveDao.deleteBuilder();
            deleteBuilder.where().eq("leaveTempId", leaveTempId);
            deleteBuilder.delete();
        } catch (OutOfMemoryError e) {
            DebugFile.generateFieldSenseDebugLog("DiscardLeave OutOfMemoryError: " + e);
            e.printStackTrace();
        } catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog("DiscardLeave Exception: " + e);
            e.printStackTrace();
        }
    }


    /**
     * Upserts by leaveId. As in insertLeave, one exception ends the loop for the remaining items.
     */
    public void insertLeaveSummaryList(List<LeaveSummary> mList) {

        try {
            for (LeaveSummary mData : mList) {
                if (leaveSummaryIsExists(mData.getLeaveId()) == null) {
                    leaveSummaryDao.create(mData);
                } else {
                    updateLeaveSummary(mData);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Single-item form of insertLeaveSummaryList, with the same leaveId upsert.
     */
    public void insertLeaveSummaryLeaveDastaList(LeaveSummary mData) {

        try {

            if (leaveSummaryIsExists(mData.getLeaveId()) == null) {
                leaveSummaryDao.create(mData);
            } else {
                updateLeaveSummary(mData);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Upserts by shiftId and day. A failed lookup also returns null, so this then tries to create.
     */
    public void insertShiftMaster(Shift_WeekOff mData) {

        try {

            if (checkShiftMasterId(mData.getShiftId(), mData.getDay()) == null) {
                shiftWeekOffsDao.create(mData);
            } else {
                updateShiftMaster(mData);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateShiftMaster(Shift_WeekOff mData) {

        try {
            UpdateBuilder<Shift_WeekOff, Integer> updateBuilder = shiftWeekOffsDao.updateBuilder();
            // The row with this shiftId and day receives the values below. Columns not listed keep
            // their stored values.
            updateBuilder.where().eq("shiftId", mData.getShiftId()).and().eq("day", mData.getDay());
            updateBuilder.updateColumnValue("day", mData.getDay());
            updateBuilder.updateColumnValue("week_1", mData.getWeek_1());
            updateBuilder.updateColumnValue("week_2", mData.getWeek_2());
            updateBuilder.updateColumnValue("week_3", mData.getWeek_3());
            updateBuilder.updateColumnValue("week_4", mData.getWeek_4());
            updateBuilder.updateColumnValue("week_5", mData.getWeek_5());
            updateBuilder.updateColumnValue("week_6", mData.getWeek_6());
            updateBuilder.updateColumnValue("status", mData.getStatus());
            updateBuilder.update();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the row with this shiftId and day, or null when none exists or the query fails.
     */
    public Shift_WeekOff checkShiftMasterId(int shiftId, String day) {
        Shift_WeekOff shiftWeekOff = null;
        try {
            QueryBuilder<Shift_WeekOff, Integer> mLeave = shiftWeekOffsDao.queryBuilder();
            mLeave.where().eq("shiftId", shiftId).and().eq("day", day);
            PreparedQuery<Shift_WeekOff> pq = mLeave.prepare();
            shiftWeekOff = shiftWeekOffsDao.queryForFirst(pq);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return shiftWeekOff;
    }

    /**
     * Upserts by holidayId, with the same null-means-create rule as the other upserts.
     */
    public void insertHolidays(HolidayMaster mData) {

        try {

            if (checkHolidayMasterId(mData.getHolidayId()) == null) {
                holidayMastersDao.create(mData);
            } else {
                updateHolidayMaster(mData);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateHolidayMaster(HolidayMaster mData) {

        try {
            UpdateBuilder<HolidayMaster, Integer> updateBuilder = holidayMastersDao.updateBuilder();
            // Only the five listed columns change, on every row with this holidayId.
            updateBuilder.where().eq("holidayId", mData.getHolidayId());
            updateBuilder.updateColumnValue("holidayName", mData.getHolidayName());
            updateBuilder.updateColumnValue("holidayOn", mData.getHolidayOn());
            updateBuilder.updateColumnValue("holidayType", mData.getHolidayType());
            updateBuilder.updateColumnValue("status", mData.getStatus());
            updateBuilder.updateColumnValue("isActive", mData.isActive());
            updateBuilder.update();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public HolidayMaster checkHolidayMasterId(int holidayId) {
        HolidayMaster mholidayMaster = null;
        try {
            QueryBuilder<HolidayMaster, Integer> mLeave = holidayMastersDao.queryBuilder();
            mLeave.where().eq("holidayId", holidayId);
            PreparedQuery<HolidayMaster> pq = mLeave.prepare();
            mholidayMaster = holidayMastersDao.queryForFirst(pq);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return mholidayMaster;
    }

    /**
     * Upserts by leaveTypeId.
     */
    public void insertLeaveMaster(LeaveMaster mData) {

        try {

            if (checkLeaveMasterId(mData.getLeaveTypeId()) == null) {
                leaveMastersDao.create(mData);
            } else {
                updateLeaveMaster(mData);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateLeaveMaster(LeaveMaster mData) {
        try {

            UpdateBuilder<LeaveMaster, Integer> updateBuilder = leaveMastersDao.updateBuilder();
            // Only the listed columns change, on every row with this leaveTypeId.
            updateBuilder.where().eq("leaveTypeId", mData.getLeaveTypeId());
            updateBuilder.updateColumnValue("leaveType", mData.getLeaveType());
            updateBuilder.updateColumnValue("leaveCount", mData.getLeaveCount());
            updateBuilder.updateColumnValue("leave_btn_weekends", mData.getLeave_btn_weekends());
            updateBuilder.updateColumnValue("leave_btn_holiday", mData.getLeave_btn_holiday());
            updateBuilder.updateColumnValue("duration_leave_days", mData.getDuration_leave_days());
            updateBuilder.updateColumnValue("max_consecutive_leave", mData.getMax_consecutive_leave());
            updateBuilder.updateColumnValue("submission_of_application_before", mData.getSubmission_of_application_before());
            updateBuilder.updateColumnValue("isFile_upload_enable", mData.getIsFile_upload_enable());
            updateBuilder.updateColumnValue("isFile_upload_enable_days", mData.getIsFile_upload_enable_days());
            updateBuilder.updateColumnValue("status", mData.getStatus());
            updateBuilder.update();
            Log.d("caldays", "leaveMaster update successfull...");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns only images still at recordState 0. insertLeave with isSync sets 1, and
     * fnInsertLeaveImage sets 2 on existing rows, so both are left out.
     */
    public List<LeaveImages> fnGetAllLeaveImagesForSync() {
        List<LeaveImages> mLeaves = new ArrayList<>();
        try {
            QueryBuilder<LeaveImages, Integer> mEmp = leaveImagesDao.queryBuilder();
            mEmp.where().eq("recordState", 0);
            PreparedQuery<LeaveImages> pq = mEmp.prepare();
            mLeaves = leaveImagesDao.query(pq);

        } catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler get all leave images SQL Exception: " + Log.getStackTraceString(e));
            e.printStackTrace();
            Log.d("expInsert", "fnGetAllLeaveImagesForSync Exception = " + e.toString());
        } catch (OutOfMemoryError e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler fnAll leave images  exception: " + Log.getStackTraceString(e));
            e.printStackTrace();
        }
        return mLeaves;
    }

    /**
     * Returns the first leave with this temp id. It returns null both when none is stored and when
     * the query throws.
     */
    public Leave checkLeaveExists(String leaveTempId) {
        Leave mLeave1 = null;
        try {
            QueryBuilder<Leave, Integer> mLeave = leaveDao.queryBuilder();
            mLeave.where().eq("leaveTempId", leaveTempId);
            PreparedQuery<Leave> pq = mLeave.prepare();
            mLeave1 = leaveDao.queryForFirst(pq);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mLeave1;
    }

    public void updateLeave(Leave mData) {
        try {

            UpdateBuilder<Leave, Integer> updateBuilder = leaveDao.updateBuilder();

            // Every listed column, created_on included, is overwritten with mData's values on all
            // rows with this temp id.
            updateBuilder.where().eq("leaveTempId", mData.getLeaveTempId());
            updateBuilder.updateColumnValue("duration_leave_day", mData.getDuration_leave_day());
            updateBuilder.updateColumnValue("leave_desc", mData.getLeave_desc());
            updateBuilder.updateColumnValue("leaveTypeId", mData.getLeaveTypeId());
            updateBuilder.updateColumnValue("leave_start_on", mData.getLeave_start_on());
            updateBuilder.updateColumnValue("leave_end_on", mData.getLeave_end_on());
            updateBuilder.updateColumnValue("leave_fromDate", mData.getLeave_fromDate());
            updateBuilder.updateColumnValue("leave_toDate", mData.getLeave_toDate());
            updateBuilder.updateColumnValue("leave_for_day", mData.getLeave_for_day());
            updateBuilder.updateColumnValue("modified_on", mData.getModifiedOn());
            updateBuilder.updateColumnValue("created_on",mData.getCreated_on());
            updateBuilder.updateColumnValue("userId", mData.getUserId());
            updateBuilder.updateColumnValue("leave_status", mData.getLeave_status());
            updateBuilder.updateColumnValue("remark", mData.getRemark());
            updateBuilder.updateColumnValue("recordState", mData.getRecordState());
            updateBuilder.updateColumnValue("reSubmitLeave", mData.getReSubmitLeave());
            updateBuilder.updateColumnValue("isSync", mData.isSync());
            updateBuilder.updateColumnValue("rejectedReason", mData.getRejectedReason());
            updateBuilder.updateColumnValue("reportHeadName", mData.getReportHeadName());
            updateBuilder.updateColumnValue("errorState", mData.isErrorState());
            updateBuilder.update();

            // Images are linked to mData's temp id, then inserted or updated through
            // fnInsertLeaveImage.
            if (mData.getAllLeaveImages() != null && mData.getAllLeaveImages().size() > 0) {
                for (LeaveImages mImages : mData.getAllLeaveImages()) {
                    mImages.setLeaveTempId(mData.getLeaveTempId());
                    fnInsertLeaveImage(mImages);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void fnInsertLeaveImage(LeaveImages mLItem) {
        try {
            // Existence is decided by temp id alone, so any stored image of the same leave sends
            // this one down the update path.
            if (!checkLeaveImageExist(mLItem)) {
                leaveImagesDao.create(mLItem);
            } else {
                // State 2 marks a row that was already stored. fnGetAllLeaveImagesForSync skips it
                // because it only returns state 0.
                mLItem.setRecordState(2);
                fnUpdateLeaveImages(mLItem);
            }
        } catch (OutOfMemoryError e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler fnInsertNewImageExpense Exception: " + Log.getStackTraceString(e));
            e.printStackTrace();
            Constants.Log("DatabaseHandler", "OOME fnInsertNewImageExpense: " + Log.getStackTraceString(e));
            CommonValues.showCustomToast(context, context.getResources().getString(R.string.problem_in_memory_allocation));
        } catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler fnInsertNewImageExpense Exception: " + Log.getStackTraceString(e));
            e.printStackTrace();
            Constants.Log("DatabaseHandler", "Exception fnInsertNewImageExpense: " + Log.getStackTraceString(e));
        }
    }

    public void fnUpdateLeaveImages(LeaveImages mLeaves) {
        try {
            UpdateBuilder<LeaveImages, Integer> updateBuilder = leaveImagesDao.updateBuilder();
            // Matches on leaveTempId only, so every image row of the leave receives this URL, id,
            // file type and state.
            updateBuilder.where().eq("leaveTempId", mLeaves.getLeaveTempId());
            updateBuilder.updateColumnValue("imageURL", mLeaves.getImageURL());
            updateBuilder.updateColumnValue("id", mLeaves.getId());
            updateBuilder.updateColumnValue("fileType", mLeaves.getFileType());
            updateBuilder.updateColumnValue("recordState", mLeaves.getRecordState());
            updateBuilder.update();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean checkLeaveImageExist(LeaveImages mLItem) {
        boolean exist = false;
        try {
            // Any row with the same leaveTempId counts, whatever its URL or id. Returns false when
            // the count throws.
            long counts = leaveImagesDao.queryBuilder().where().eq("leaveTempId", mLItem.getLeaveTempId()).countOf();
            if (counts > 0) {
                exist = true;
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            Constants.Log("DatabaseHandler", "OOME checkNewExpenseExist: " + Log.getStackTraceString(e));
            CommonValues.showCustomToast(context, context.getResources().getString(R.string.problem_in_memory_allocation));
        } catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler checkNewExpenseExist Exception: " + Log.getStackTraceString(e));
            e.printStackTrace();
            Constants.Log("DatabaseHandler", "Exception checkExpenseExist: " + Log.getStackTraceString(e));
        }
        return exist;
    }

    /**
     * Unlike the other list getters, this returns null rather than an empty list when the query
     * fails.
     */
    public List<Shift_WeekOff> getDayFromShiftWeekOff() {
        try {
            return shiftWeekOffsDao.queryForAll();

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public List<LeaveMaster> getAllLeaveType() {
        List<LeaveMaster> mLeaveTypeList = new ArrayList<>();
        try {
            QueryBuilder<LeaveMaster, Integer> leaveTypes = leaveMastersDao.queryBuilder();
            // Only rows whose "active" column is true are returned. getLeaveMasterById below
            // applies no such filter.
            leaveTypes.where().eq("active", true);
            PreparedQuery<LeaveMaster> pq = leaveTypes.prepare();
            mLeaveTypeList = leaveMastersDao.query(pq);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return mLeaveTypeList;
    }

    public LeaveMaster getLeaveMasterById(int leaveTypeId) {
        LeaveMaster mLeaveTypeList = null;
        try {
            QueryBuilder<LeaveMaster, Integer> leaveTypes = leaveMastersDao.queryBuilder();
            leaveTypes.where().eq("leaveTypeId", leaveTypeId);
            PreparedQuery<LeaveMaster> pq = leaveTypes.prepare();
            mLeaveTypeList = leaveMastersDao.queryForFirst(pq);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return mLeaveTypeList;
    }


    /**
     * Returns the first summary with this leaveId, or null when there is none or the query fails.
     */
    public LeaveSummary leaveSummaryIsExists(int leaveId) {
        LeaveSummary mData = null;
        try {
            QueryBuilder<LeaveSummary, Integer> leaveTypes = leaveSummaryDao.queryBuilder();
            leaveTypes.where().eq("leaveId", leaveId);
            PreparedQuery<LeaveSummary> pq = leaveTypes.prepare();
            mData = leaveSummaryDao.queryForFirst(pq);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return mData;
    }

    /**
     * Returns 1 if at least one leave's from date falls within the range, with both ends included,
     * and 0 otherwise or on failure. It is a flag, not a count.
     */
    public int getAllApplyLeavesByDate(String firstDayOfWeek, String lastDayOfWeek) {
        int leavesOnWeek = 0;
        try {

            // Only leave_fromDate is compared, after SQLite Date() strips the time. A leave that
            // starts before the range and ends inside it is not found. Both arguments must be
            // strings SQLite Date() can read.
            GenericRawResults<String[]> leaveOfWeek = leaveDao.queryRaw("select leave_fromDate from ( select Date(leave_fromDate) as leave_fromDate from leave) where leave_fromDate between Date(? )and Date(?)", firstDayOfWeek, lastDayOfWeek);
            // getResults reads every matching row into memory just to test for at least one.
            if (leaveOfWeek.getResults().size() > 0) {
                leavesOnWeek = 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return leavesOnWeek;
    }

    /**
     * Wraps the ORMLite DAOs for leaves, leave images, holidays, shift week offs, leave masters, leave
     * summaries and expenses. Every method catches its own exceptions and OutOfMemoryError, logs them
     * and returns an empty list, null, 0, false or a default object instead of throwing.
     */

    // for each leave starting in the month of the given date, returns "<day after leave start>,<leaveTypeId>"
    public ArrayList<String> checkDateForSelectedDateWithNextDate(String fromdate) {
        ArrayList<String> arrayList = new ArrayList<>();

        try {
            String date[] = fromdate.split("-");
            String new_date_from = date[0] + "-" + date[1];
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            // Leaves are matched on the year and month of fromdate only, not its day. fromdate
            // needs at least two '-' separated parts; otherwise the index error is caught and an
            // empty list is returned.
            List<String[]> results1 = leaveDao.queryRaw("select leave_fromDate,leaveTypeId from leave where strftime('%Y-%m', leave_fromDate)=?", new_date_from).getResults();
            if (results1.size() > 0) {
                for (int i = 0; i < results1.size(); i++) {
                    String[] stringsresult = results1.get(i);
                    // leave_fromDate may carry a time after a space. Only the date part is passed
                    // on, so SQLite's date() gets a plain date.
                    String[] dateWithTime = stringsresult[0].split(" ");
                    // SQLite's '+1 day' modifier rolls over month and year ends, so a leave
                    // starting on the last day of a month gives the first day of the next.
                    List<String[]> updateddates = leaveDao.queryRaw("select date(?,'+1 day')", dateWithTime[0]).getResults();
                    if (updateddates.size() > 0) {
                        arrayList.add(updateddates.get(0)[0] + "," + stringsresult[1]);

                    }
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return arrayList;
    }

    // returns 1 if any holiday falls between the two dates (inclusive), otherwise 0
    public int checkHolidayBetweenDays(Date FD, Date TD) {
        Boolean result = false;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String date = sdf.format(TD);
        String compdate = sdf.format(FD);
        try {
            // Wrapping holidayOn in Date() drops any time part, so a holiday stored with a time
            // still matches. BETWEEN includes both ends. With FD after TD, no row can match and 0
            // is returned. Any error also yields 0.
            List<String[]> results1 = holidayMastersDao.queryRaw("select holidayOn from ( select Date(holidayOn) as holidayOn from holidaymaster) where holidayOn between Date('" + compdate + "' )and Date('" + date + "')").getResults();
            if (results1.size() > 0) {
                result = true;
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return result ? 1 : 0;
    }

    //  for getting complete week off details
    public List<Integer> getAllShiftWeekOff(String currentdate) {
        List<Integer> offDays = new ArrayList<Integer>();
        try {

            // currentdate is used as the select list, so it names a column rather than being
            // compared as a value. Only the first row is read, and each of its columns is parsed
            // as one int. A non-numeric value stops parsing, and the entries parsed before it are
            // kept.
            List<String[]> weekoffrecords = shiftWeekOffsDao.queryRaw("SELECT " + currentdate + " FROM shift_weekoff ").getResults();
            if (weekoffrecords.size() > 0) {
                // The row is also kept in the noOfRecords field, which is overwritten on every
                // call that finds a row.
                noOfRecords = weekoffrecords.get(0);
                for (int i = 0; i < noOfRecords.length; i++) {
                    offDays.add(Integer.parseInt(noOfRecords[i]));

                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return offDays;

    }

    /**
     * Updates the summary rows whose leaveId matches and sets every listed column from leaveObj.
     * When no row matches, nothing is written and no row is inserted.
     */
    public void updateLeaveSummary(LeaveSummary leaveObj) {
        try {

            UpdateBuilder<LeaveSummary, Integer> updateBuilder = leaveSummaryDao.updateBuilder();

            updateBuilder.where().eq("leaveId", leaveObj.getLeaveId());
            updateBuilder.updateColumnValue("user_id", leaveObj.getUser_id());
            updateBuilder.updateColumnValue("month", leaveObj.getMonth());
            updateBuilder.updateColumnValue("year", leaveObj.getYear());
            updateBuilder.updateColumnValue("opening_bal_leave", leaveObj.getOpening_bal_leave());
            updateBuilder.updateColumnValue("available_leave", leaveObj.getAvailable_leave());
            updateBuilder.updateColumnValue("allotted_leave", leaveObj.getAllotted_leave());
            updateBuilder.updateColumnValue("lapsed_leave", leaveObj.getLapsed_leave());
            updateBuilder.updateColumnValue("adjusted_leave", leaveObj.getAdjusted_leave());
            updateBuilder.updateColumnValue("leaveCount", leaveObj.getLeaveCount());
            updateBuilder.updateColumnValue("modifiedOn", leaveObj.getModifiedOn());

            updateBuilder.updateColumnValue("total", leaveObj.getTotal());

            updateBuilder.update();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // getting all leave summary details
    public List<LeaveSummary> getAllLeaveSummaryData() {
        List<LeaveSummary> onleavesDataSummary = new ArrayList<LeaveSummary>();
        try {
            // On failure, the empty list created above is returned instead.
            onleavesDataSummary = leaveSummaryDao.queryForAll();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return onleavesDataSummary;


    }

    // check leavemasterId
    public LeaveMaster checkLeaveMasterId(int getMasterId) {

        LeaveMaster leaves = null;
        try {
            QueryBuilder<LeaveMaster, Integer> getleaveMaster = leaveMastersDao.queryBuilder();
            // Rows with record_state 3 are skipped. Returns null when no row matches or the query
            // fails.
            getleaveMaster.where().eq("leaveTypeId", getMasterId).and().ne("record_state", 3
            );

            PreparedQuery<LeaveMaster> preparedQuery = getleaveMaster.prepare();

            leaves = leaveMastersDao.queryForFirst(preparedQuery);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return leaves;
    }

    public List<Leave> fnGetAllOfflineLeaveFromDB(int userId) {

        List<Leave> getLeaves = new ArrayList<>();

        try {
            QueryBuilder<Leave, Integer> getOfflineLeaves = leaveDao.queryBuilder();
            // Only this user's leaves without an error state and with recordState other than 3 are
            // taken, newest created_on first.
            getOfflineLeaves.where().eq("errorState", false).and().eq("userId", userId).and().ne("recordState", 3);
            getOfflineLeaves.orderBy("created_on", false);
            PreparedQuery<Leave> preparedQuery = getOfflineLeaves.prepare();

            getLeaves = leaveDao.query(preparedQuery);
            for (Leave l : getLeaves) {
                // Images are loaded with one extra query per leave, and each leave keeps an empty
                // list if none are found.
                List<LeaveImages> getAllLeaves = fnGetLeaveImages(l.getLeaveTempId());
                l.setAllLeaveImages(getAllLeaves);
            }

        } catch (SQLException sqlEx) {
            sqlEx.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return getLeaves;
    }

    public List<Leave> fnGetOfflineLeaveSyncFromDB() {

        List<Leave> getLeaves = new ArrayList<>();

        try {
            QueryBuilder<Leave, Integer> getOfflineLeaves = leaveDao.queryBuilder();

            // Only unsynced leaves with leave_status 1, no error state and recordState other than
            // 3 are taken.
            getOfflineLeaves.where().eq("isSync", false).and().
                    eq("leave_status", 1).and().
                    eq("errorState", false).
                    and().
                    ne("recordState", 3);
            PreparedQuery<Leave> preparedQuery = getOfflineLeaves.prepare();

            getLeaves = leaveDao.query(preparedQuery);
            for (Leave l : getLeaves) {
                List<LeaveImages> getAllLeaves = fnGetLeaveImages(l.getLeaveTempId());
                l.setAllLeaveImages(getAllLeaves);
            }


        } catch (SQLException sqlEx) {
            sqlEx.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return getLeaves;
    }

    public List<LeaveImages> fnGetLeaveImages(String tempId) {
        List<LeaveImages> getLeavesId = new ArrayList<LeaveImages>();
        try {
            QueryBuilder<LeaveImages, Integer> getLeaveId = leaveImagesDao.queryBuilder();
            getLeaveId.where().eq("leaveTempId", tempId);
            PreparedQuery<LeaveImages> preparedQuery = getLeaveId.prepare();
            getLeavesId = leaveImagesDao.query(preparedQuery);

        } catch (SQLException ex) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler fnGetNewImageExpense SQL Exception: " + Log.getStackTraceString(ex));
            ex.printStackTrace();
            Constants.Log("DatabaseHandler", "SQL Exception fnGetNewImageExpense: " + Log.getStackTraceString(ex));

        } catch (OutOfMemoryError e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler fnGetNewImageExpense OOM exception: " + Log.getStackTraceString(e));
            e.printStackTrace();
            Constants.Log("DatabaseHandler", "OOME fnGetNewImageExpense: " + Log.getStackTraceString(e));

        } catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler fnGetNewImageExpense exception: " + Log.getStackTraceString(e));
            e.printStackTrace();
            Constants.Log("DatabaseHandler", "Exception fnGetNewImageExpense: " + Log.getStackTraceString(e));
        }
        Constants.Log("DatabaseHandler", "Expenses records size in DB: " + getLeavesId.size());
        return getLeavesId;
    }

    // fetching approved rejected leaves waiting for server sync
    public List<Leave> getApprovedRejectedLeaves() {
        List<Leave> getLeaves = new ArrayList<>();
        try {
            QueryBuilder<Leave, Integer> getOfflineLeaves = leaveDao.queryBuilder();
            // Unlike fnGetOfflineLeaveSyncFromDB, this takes leave_status greater than 1 and does
            // not filter on recordState.
            getOfflineLeaves.where().gt("leave_status", 1).and().eq("isSync", false).
                    and().
                    eq("errorState", false);

            PreparedQuery<Leave> preparedQuery = getOfflineLeaves.prepare();

            getLeaves = leaveDao.query(preparedQuery);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return getLeaves;
    }

    public Leave getApprovedRejectedLeavesByTempId(String tempId) {
        List<Leave> getLeaves = new ArrayList<>();
        Leave leaveObj = new Leave();

        try {
            QueryBuilder<Leave, Integer> getOfflineLeaves = leaveDao.queryBuilder();
            getOfflineLeaves.where().eq("leaveTempId", tempId);

            PreparedQuery<Leave> preparedQuery = getOfflineLeaves.prepare();

            getLeaves = leaveDao.query(preparedQuery);
            // With no matching row, get(0) throws, the catch swallows it, and the caller gets the
            // blank Leave built above. This method never returns null, so callers cannot use null
            // to detect "not found".
            leaveObj = getLeaves.get(0);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return leaveObj;
    }


    public void DeleteOldLeaveSummary(String id) {

        try {
            DeleteBuilder<LeaveSummary, Integer> deleteBuilder = leaveSummaryDao.deleteBuilder();

            // Every summary row with this leaveId is removed.
            deleteBuilder.where().eq("leaveId", id);

            deleteBuilder.delete();
        } catch (java.lang.OutOfMemoryError ex) {
            DebugFile.generateFieldSenseDebugLog("DeleteSubordinateLeave OutOfMemoryError: " + ex);
            ex.printStackTrace();
        } catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog("DeleteSubordinateLeave Exception: " + e);
            e.printStackTrace();
        }
    }

    public void DeleteSubordinateLeave(String tempId) {

        try {
            DeleteBuilder<Leave, Integer> deleteBuilder = leaveDao.deleteBuilder();

            // Every leave row with this leaveTempId is removed; this call touches only the leave
            // table.
            deleteBuilder.where().eq("leaveTempId", tempId);

            deleteBuilder.delete();
        } catch (java.lang.OutOfMemoryError ex) {
            DebugFile.generateFieldSenseDebugLog("DeleteSubordinateLeave OutOfMemoryError: " + ex);
            ex.printStackTrace();
        } catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog("DeleteSubordinateLeave Exception: " + e);
            e.printStackTrace();
        }
    }

    //Delete all leaves masters data from table "LeaveMaster"
    public void deleteLeaveMaster() {
        try {
            // The existence check avoids an error before the table is created. The delete has no
            // where clause, so all rows go but the table stays.
            if (leaveMastersDao.isTableExists()) {
                leaveMastersDao.executeRaw("delete from LeaveMaster");
            }
        } catch (OutOfMemoryError e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler deleteLeaveMaster exception: " + e);
            Constants.Log("DatabaseHandler", "DatabaseHandler deleteLeaveMaster exception: " + Log.getStackTraceString(e));
            e.printStackTrace();
        } catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler deleteLeaveMaster exception: " + e);
            Constants.Log("DatabaseHandler", "DatabaseHandler deleteLeaveMaster exception: " + Log.getStackTraceString(e));
            e.printStackTrace();
        }
    }

    //Delete All leaves summary from table "LeaveSummary"
    public void deleteLeaveSummary() {
        try {
            // The same rule as deleteLeaveMaster applies: all rows are removed only if the table
            // exists.
            if (leaveSummaryDao.isTableExists()) {
                leaveSummaryDao.executeRaw("delete from LeaveSummary");
            }
        } catch (OutOfMemoryError e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler deleteLeaveSummary exception: " + e);
            Constants.Log("DatabaseHandler", "DatabaseHandler deleteLeaveSummary exception: " + Log.getStackTraceString(e));
            e.printStackTrace();
        } catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler deleteLeaveSummary exception: " + e);
            Constants.Log("DatabaseHandler", "DatabaseHandler deleteLeaveSummary exception: " + Log.getStackTraceString(e));
            e.printStackTrace();
        }
    }

    // for insert a expense
    public void fnInsertExpense(CreateExpense object) {
        try {
            Constants.Log("DatabaseHandler", "Expense object while inserting in DB: " + object);
            mCreateExpenseDao.create(object);
        } catch (OutOfMemoryError e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler fnInsertExpense Exception: " + Log.getStackTraceString(e));
            e.printStackTrace();
            Constants.Log("DatabaseHandler", "OOME fnInsertExpense: " + Log.getStackTraceString(e));
            // A toast is shown only for OutOfMemoryError. Other failures are logged only, and the
            // expense is then not stored.
            CommonValues.showCustomToast(context, context.getResources().getString(R.string.problem_in_memory_allocation));
        } catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler fnInsertExpense Exception: " + Log.getStackTraceString(e));
            e.printStackTrace();
            Constants.Log("DatabaseHandler", "Exception fnInsertExpense: " + Log.getStackTraceString(e));
        }
    }

    public boolean checkExpenseExist(CreateExpense uniqueNumber) {
        boolean exist = false;
        try {
            QueryBuilder<CreateExpense, Integer> checkExpense = mCreateExpenseDao.queryBuilder();
            // An expense exists when any row has the same expenseTempId. Errors leave the result
            // false.
            checkExpense.where().eq("expenseTempId", uniqueNumber.getExpenseTempId());
            if (checkExpense.countOf() > 0)
                exist = true;
            else
                exist = false;

        } catch (OutOfMemoryError e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler checkExpenseExist Exception: " + Log.getStackTraceString(e));
            e.printStackTrace();
            Constants.Log("DatabaseHandler", "OOME checkExpenseExist: " + Log.getStackTraceString(e));
            CommonValues.showCustomToast(context, context.getResources().getString(R.string.problem_in_memory_allocation));
        } catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler checkExpenseExist Exception: " + Log.getStackTraceString(e));
            e.printStackTrace();
            Constants.Log("DatabaseHandler", "Exception checkExpenseExist: " + Log.getStackTraceString(e));
        }
        return exist;
    }

    /**
     * @MothodName: fnGetAllExpenses
     * @Purpose: to get all offline expenses (sync not done and record state not "0") from DB
     */
    public List<CreateExpense> fnGetAllExpenses() {

        List<CreateExpense> getExpenses = new ArrayList<CreateExpense>();

        try {
            // Without the table, an empty list is returned instead of a query error.
            if (mCreateExpenseDao.isTableExists()) {

                QueryBuilder<CreateExpense, Integer> checkExpense = mCreateExpenseDao.queryBuilder();
                checkExpense.where().eq("isSynced", false).and().ne("recordState", "0");
                PreparedQuery<CreateExpense> preparedQuery = checkExpense.prepare();
                getExpenses = mCreateExpenseDao.query(preparedQuery);
            }
        } catch (SQLException ex) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler fnGetAllExpenses SQL Exception: " + Log.getStackTraceString(ex));
            ex.printStackTrace();
            Constants.Log("DatabaseHandler", "SQL Exception fnGetAllExpenses: " + Log.getStackTraceString(ex));

        } catch (OutOfMemoryError e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler fnGetAllExpenses OOM exception: " + Log.getStackTraceString(e));
            e.printStackTrace();
            Constants.Log("DatabaseHandler", "OOME fnGetAllExpenses: " + Log.getStackTraceString(e));

        } catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler fnGetAllExpenses exception: " + Log.getStackTraceString(e));
            e.printStackTrace();
            Constants.Log("DatabaseHandler", "Exception fnGetAllExpenses: " + Log.getStackTraceString(e));
        }
        Constants.Log("DatabaseHandler", "Expenses records size in DB: " + getExpenses.size());
        return getExpenses;
    }

    /**
     * @MothodName: GetOfflineExpenses
     * @Purpose: to get all expenses whose sync is not done from DB, whatever their record state
     */
    public List<CreateExpense> GetOfflineExpenses() {

        List<CreateExpense> getExpenses = new ArrayList<CreateExpense>();

        try {
            QueryBuilder<CreateExpense, Integer> checkExpense = mCreateExpenseDao.queryBuilder();
            checkExpense.where().eq("isSynced", false);
            PreparedQuery<CreateExpense> preparedQuery = checkExpense.prepare();
            getExpenses = mCreateExpenseDao.query(preparedQuery);
        } catch (SQLException ex) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler fnGetAllExpenses SQL Exception: " + Log.getStackTraceString(ex));
            ex.printStackTrace();

        } catch (OutOfMemoryError e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler fnGetAllExpenses OOM exception: " + Log.getStackTraceString(e));
            e.printStackTrace();


        } catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler fnGetAllExpenses exception: " + Log.getStackTraceString(e));
            e.printStackTrace();
        }
        Constants.Log("DatabaseHandler", "Expenses records size in DB: " + getExpenses.size());
        return getExpenses;
    }


    /**
     * @param cusId customer id or customer temp id
     * @return the offline expenses of the customer
     * @MethodName: getAllOfflineExpenseforCustomer
     * @Purpose: for get all the offline expenses of the customer from DB, marking each returned one as synced
     */
    public List<CreateExpense> getAllOfflineExpenseforCustomer(String cusId) {

        List<CreateExpense> getAllOfflineExpenseforCustomer = new ArrayList<CreateExpense>();
        List<CreateExpense> getExpenses = new ArrayList<CreateExpense>();
        try {

            // Only expenses that are unsynced and whose recordState is not "0" are considered.
            getExpenses = fnGetAllExpenses(); //all expenses offlines

            for (CreateExpense c : getExpenses) {
                Constants.Log("getAllOfflineExpenseforCustomer", "Expense :" + c.toString());
                // An expense matches on either its customerId or its customerTempId. If
                // getCustomerId() returns null, the exception ends the loop: expenses marked
                // before it stay marked, and only they are returned.
                if (c.getCustomerId().equals(cusId) || c.getCustomerTempId().equals(cusId)) {
                    getAllOfflineExpenseforCustomer.add(c);

                    c.setSynced(true);// marked as synced so it is not fetched next time
                    // The synced flag is stored here, as each expense is picked and before the
                    // caller does anything with the list, so a second call for the same customer
                    // returns none of these expenses.
                    UpdateOfflineExpense(c);
                }

            }
        } catch (OutOfMemoryError e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler getAllOfflineExpenseforCustomer exception: " + e);
            e.printStackTrace();
        } catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler getAllOfflineExpenseforCustomer exception: " + e);
            e.printStackTrace();
        }
        Constants.Log("Database", "getAllOfflineExpenseforCustomer size :" + getAllOfflineExpenseforCustomer.size());
        return getAllOfflineExpenseforCustomer;
    }

    public void UpdateOfflineExpense(CreateExpense object) {

        try {
            // The row is matched by the object's id, and all of its fields are written.
            mCreateExpenseDao.update(object);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    public void AllUpdateOfflineExpense(CreateExpense object) {

        try {
            UpdateBuilder<CreateExpense, Integer> updateBuilder = mCreateExpenseDao.updateBuilder();

            // All rows sharing this expenseTempId get the listed columns, even if the temp id is
            // not unique.
            updateBuilder.where().eq("expenseTempId", object.getExpenseTempId());
            updateBuilder.updateColumnValue("expenseName", object.getExpenseName());
            updateBuilder.updateColumnValue("expenseType", object.getExpenseType());
            updateBuilder.updateColumnValue("description", object.getDescription());
            updateBuilder.updateColumnValue("amountSpent", object.getAmountSpent());
            updateBuilder.updateColumnValue("currencySymbol", object.getCurrencySymbol());
            updateBuilder.updateColumnValue("expenseTime", object.getExpenseTime());
            updateBuilder.updateColumnValue("status", object.getStatus());
            updateBuilder.updateColumnValue("expenseTempId", object.getExpenseTempId());

            updateBuilder.updateColumnValue("user_id", object.getUser());
            updateBuilder.updateColumnValue("expenseImage_id", object.getExpenseImage());
            updateBuilder.updateColumnValue("isOffline", object.getIsOffline());
            updateBuilder.updateColumnValue("recordState", object.getRecordState());

            updateBuilder.updateColumnValue("eCategoryName_id", object.geteCategoryName());


            updateBuilder.updateColumnValue("exp_category_name", object.getExp_category_name());
            updateBuilder.updateColumnValue("appointmentId", object.getAppointmentId());

            updateBuilder.updateColumnValue("customerId", object.getCustomerId());

            updateBuilder.update();

            // The object is then written again by its id, which also stores every field not listed
            // above.
            mCreateExpenseDao.update(object);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    public void DeleteOfflineExpense() {

        try {
            if (mCreateExpenseDao.isTableExists()) {

                // This removes every unsynced expense whatever its recordState, a wider set than
                // fnGetAllExpenses returns.
                mCreateExpenseDao.delete(GetOfflineExpenses());
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

	/**
	 * Holds the DAOs and raw SQLite access for locally stored records. Nearly every method catches its
	 * own errors, logs them, and returns a fallback (an empty list, false, null, "" or -1) instead of
	 * throwing.
	 */

	public void fnInsertOfflineCustomerState(List<OfflineCustomerState> list) {
		try {
			sqLiteDatabase = getHelper().getWritableDatabase();

			// No column list is given, so each ? binds by position to the table's column order.
			// The three bindings in the loop must fill positions 1 to 3 exactly once.
			SQLiteStatement stmt = sqLiteDatabase
					.compileStatement("INSERT INTO OfflineCustomerState VALUES (?,?,?);");

			sqLiteDatabase.beginTransaction();

			// An empty list commits an empty transaction and inserts nothing.
			for (int i = 0; i < list.size(); i++) {
				// The statement is compiled once and reused for every row. Its bindings are
				// cleared first so that no value from the previous row carries over.
				stmt.clearBindings();

				// The column binding order differs by platform version
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {

					stmt.bindLong(1, list.get(i).getStatus());
					stmt.bindLong(2, list.get(i).getId());
					// A null mobile id is stored as an empty string, because bindString rejects
					// null.
					stmt.bindString(
							3,
							list.get(i).getMobileId() != null ? list.get(i)
									.getMobileId() : "");
				} else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) {
					stmt.bindLong(2, list.get(i).getStatus());
					stmt.bindLong(3, list.get(i).getId());
					stmt.bindString(
							1,
							list.get(i).getMobileId() != null ? list.get(i)
									.getMobileId() : "");
				} else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
					stmt.bindLong(3, list.get(i).getStatus());
					stmt.bindLong(2, list.get(i).getId());
					stmt.bindString(
							1,
							list.get(i).getMobileId() != null ? list.get(i)
									.getMobileId() : "");
				}

				stmt.execute();

			}
			// setTransactionSuccessful is reached only after every row has executed. Any exception
			// skips it, so the endTransaction in finally rolls back the whole batch and none of
			// the list is stored, not just the failing row.
			sqLiteDatabase.setTransactionSuccessful();
		} catch (OutOfMemoryError e) {
			DebugFile
					.generateFieldSenseDebugLog("DatabaseHandler fnInsertOfflineCustomerState Exception: "
							+ Log.getStackTraceString(e));
			Constants.Log("DatabaseHandler",
					"OOME fnInsertOfflineCustomerState: "
							+ Log.getStackTraceString(e));
			CommonValues
					.showCustomToast(
							context,
							"Problem in memory allocation. Please free some memory space and try again.");
		} catch (Exception e) {
			DebugFile
					.generateFieldSenseDebugLog("DatabaseHandler fnInsertOfflineCustomerState Exception: "
							+ Log.getStackTraceString(e));
			Constants.Log("DatabaseHandler",
					"Exception fnInsertOfflineCustomerState: "
							+ Log.getStackTraceString(e));
		} finally {
			// endTransaction commits only if the transaction was marked successful; otherwise it
			// rolls back.
			sqLiteDatabase.endTransaction();
		}
	}

	public boolean fnIsExistsOfflineCustomerState(
			OfflineCustomerState offlineCustomerState) {
		List<OfflineCustomerState> mListOfflineCustomerState = new ArrayList<OfflineCustomerState>();
		try {
			QueryBuilder<OfflineCustomerState, Integer> mOfflineCustomerStateQueryBuilder = mOfflineCustomerStateDao
					.queryBuilder();

			mOfflineCustomerStateQueryBuilder.where().eq("id",
					offlineCustomerState.getId());
			PreparedQuery<OfflineCustomerState> mOfflineCustomerStatePreparedQuery = mOfflineCustomerStateQueryBuilder
					.prepare();
			mListOfflineCustomerState = mOfflineCustomerStateDao
					.query(mOfflineCustomerStatePreparedQuery);

			// A false result is also returned when the query fails, so false does not prove the id
			// is absent.
			if (mListOfflineCustomerState.size() > 0)
				return true;
			else
				return false;
		} catch (OutOfMemoryError e) {
			DebugFile
					.generateFieldSenseDebugLog("DatabaseHandler fnIsExistsOfflineCustomerState Exception: "
							+ Log.getStackTraceString(e));
			Constants.Log("DatabaseHandler",
					"OOME fnIsExistsOfflineCustomerState: "
							+ Log.getStackTraceString(e));
			CommonValues.showCustomToast(context,
					context.getResources().getString(R.string.problem_in_memory_allocation));
			return false;
		} catch (Exception e) {
			DebugFile
					.generateFieldSenseDebugLog("DatabaseHandler fnIsExistsOfflineCustomerState Exception: "
							+ Log.getStackTraceString(e));
			Constants.Log("DatabaseHandler",
					"Exception fnIsExistsOfflineCustomerState: "
							+ Log.getStackTraceString(e));
			return false;
		}
	}

	public List<OfflineCustomerState> fnGetAllOfflineCustomerState() {

		List<OfflineCustomerState> list = new ArrayList<OfflineCustomerState>();
		try {

			QueryBuilder<OfflineCustomerState, Integer> queryBuilder = mOfflineCustomerStateDao
					.queryBuilder();
			PreparedQuery<OfflineCustomerState> preparedQuery = queryBuilder
					.prepare();
			list = mOfflineCustomerStateDao.query(preparedQuery);

		} catch (SQLException e) {
			DebugFile
					.generateFieldSenseDebugLog("DatabaseHandler fnGetAllOfflineCustomerState SQL Exception: "
							+ Log.getStackTraceString(e));
			e.printStackTrace();
			Constants.Log("DatabaseHandler",
					"SQL Exception fnGetAllOfflineCustomerState: "
							+ Log.getStackTraceString(e));

		} catch (OutOfMemoryError e) {
			DebugFile
					.generateFieldSenseDebugLog("DatabaseHandler fnGetAllOfflineCustomerState OOM exception: "
							+ Log.getStackTraceString(e));
			e.printStackTrace();
			Constants.Log("DatabaseHandler",
					"OOME fnGetAllOfflineCustomerState: "
							+ Log.getStackTraceString(e));
		} catch (Exception e) {
			DebugFile
					.generateFieldSenseDebugLog("DatabaseHandler fnGetAllOfflineCustomerState exception: "
							+ Log.getStackTraceString(e));
			e.printStackTrace();
			Constants.Log("DatabaseHandler",
					"Exception fnGetAllOfflineCustomerState: "
							+ Log.getStackTraceString(e));
		}
		Constants.Log("DatabaseHandler",
				"Expenses records size in DB: " + list.size());

		return list;
	}

	public void fnDeleteAllOfflineCustomerStateFromDB() {
		try {
			// If the table does not exist, nothing is deleted and no error is logged.
			if (mOfflineCustomerStateDao.isTableExists()) {
				String statement = "delete from OfflineCustomerState";

				mOfflineCustomerStateDao.executeRawNoArgs(statement);
			}
		} catch (OutOfMemoryError e) {
			DebugFile
					.generateFieldSenseDebugLog("DatabaseHandler fnDeleteAllOfflineCustomerStateFromDB exception: "
							+ e);
			Constants.Log(
					"DatabaseHandler",
					"DatabaseHandler fnDeleteAllOfflineCustomerStateFromDB exception: "
							+ Log.getStackTraceString(e));
			e.printStackTrace();
		} catch (Exception e) {
			DebugFile
					.generateFieldSenseDebugLog("DatabaseHandler fnDeleteAllOfflineCustomerStateFromDB exception: "
							+ e);
			Constants.Log(
					"DatabaseHandler",
					"DatabaseHandler fnDeleteAllOfflineCustomerStateFromDB exception: "
							+ Log.getStackTraceString(e));
			e.printStackTrace();
		}
	}

	/**
	 * Failures are only logged, so the caller gets no sign that the delete did not happen.
	 */
	public void fnDeleteOfflineCustomerById(int customerId) {
		try {
			String selsectScript = "Delete from OfflineCustomerState "
					+ "where id = " + customerId;

			mOfflineCustomerStateDao.executeRawNoArgs(selsectScript);

			Constants.Log("DatabaseHandler", "Deleted Id: " + customerId);

		} catch (Exception e) {
			DebugFile
					.generateFieldSenseDebugLog("DatabaseHandler fnDeleteOfflineCustomerById exception: "
							+ Log.getStackTraceString(e));
			Constants.Log("DatabaseHandler",
					"Exception: " + Log.getStackTraceString(e));
		}
	}

	public void fnInsertCheckInObject(AppointmentCreate checkInObject) {
		try {
			// create inserts a new row on every call; there is no check for an existing matching
			// record.
			AppointmentCreateDao.create(checkInObject);
		} catch (OutOfMemoryError e) {
			DebugFile
					.generateFieldSenseDebugLog("DatabaseHandler fnInsertCheckInObject Exception: "
							+ Log.getStackTraceString(e));
			e.printStackTrace();
			Constants.Log("DatabaseHandler",
					"DatabaseHandler fnInsertCheckInObject Exception: "
							+ Log.getStackTraceString(e));
			Toast.makeText(
					context,
					"Problem in memory allocation. Please free some memory space and try again.",
					Toast.LENGTH_LONG).show();

		} catch (Exception e) {

			DebugFile
					.generateFieldSenseDebugLog("DatabaseHandler fnInsertCheckInObject Exception: "
							+ e);
			Constants.Log("DatabaseHandler",
					"DatabaseHandler fnInsertCheckInObject Exception: "
							+ Log.getStackTraceString(e));
			e.printStackTrace();
		}
	}

	public List<AppointmentCreate> fnGetCheckInCheckOutRecords(
			int status) {
		List<AppointmentCreate> statuslist = new ArrayList<AppointmentCreate>();
		try {

			QueryBuilder<AppointmentCreate, Integer> queryBuilder = AppointmentCreateDao
					.queryBuilder();
			queryBuilder.where().like("status", status);
			PreparedQuery<AppointmentCreate> preparedQuery = queryBuilder
					.prepare();
			statuslist = AppointmentCreateDao.query(preparedQuery);
		} catch (SQLException e) {

			DebugFile
					.generateFieldSenseDebugLog("DatabaseHandler getAllOfflineVisits exception: "
							+ e);
			Constants.Log("DatabaseHandler",
					"DatabaseHandler getAllOfflineVisits exception: "
							+ Log.getStackTraceString(e));
		} catch (OutOfMemoryError e) {
			DebugFile
					.generateFieldSenseDebugLog("DatabaseHandler getAllOfflineVisits exception: "
							+ e);
			Constants.Log("DatabaseHandler",
					"DatabaseHandler getAllOfflineVisits exception: "
							+ Log.getStackTraceString(e));
		} catch (Exception e) {
			DebugFile
					.generateFieldSenseDebugLog("DatabaseHandler getAllOfflineVisits exception: "
							+ e);
			Constants.Log("DatabaseHandler",
					"DatabaseHandler getAllOfflineVisits exception: "
							+ Log.getStackTraceString(e));
		}
		Constants.Log("DatabaseHandler",
				"getAllOfflineVisits size :" + statuslist.size());
		return statuslist;
	}

	public String getPurposeById(int id) {

		try {
			List<PurposeList> list = getPurposeList();
			for (int i = 0; i < list.size(); i++) {
				PurposeList client = list.get(i);
				// The first purpose with a matching id wins. "" is returned when none matches or
				// the lookup fails.
				if (id == list.get(i).getId()) {
					Constants.Log("Fs", "getAppointmentById1 :"
							+ client.toString());
					return list.get(i).getPurpose();
				}
			}

		} catch (OutOfMemoryError e) {
			DebugFile
					.generateFieldSenseDebugLog("DatabaseHandler getAppointmentById1 Exception: "
							+ e);
			e.printStackTrace();
		} catch (Exception e) {

			DebugFile
					.generateFieldSenseDebugLog("DatabaseHandler getAppointmentById1 Exception: "
							+ e);
			e.printStackTrace();
		}
		return "";

	}

	public void fnInsertCheckOutObject(AppointmentCreate checkOutObject) {
		try {
			AppointmentCreateDao.create(checkOutObject);
			Constants.Log("DatabaseHandler",
					"DatabaseHandler fnInsertCheckOutObject : "
							+ checkOutObject.toString());
			// This count runs a second query after the insert. If that query throws, the catch
			// logs an error even though the row has already been created.
			Constants.Log("DatabaseHandler", "size"
					+ getOfflineVisits().size());
		} catch (OutOfMemoryError e) {
			DebugFile
					.generateFieldSenseDebugLog("DatabaseHandler fnInsertCheckOutObject Exception: "
							+ Log.getStackTraceString(e));
			Constants.Log("DatabaseHandler",
					"DatabaseHandler fnInsertCheckOutObject Exception: "
							+ Log.getStackTraceString(e));
			CommonValues.showCustomToast(context,
					context.getResources().getString(R.string.problem_in_memory_allocation));

		} catch (Exception e) {
			DebugFile
					.generateFieldSenseDebugLog("DatabaseHandler fnInsertCheckOutObject Exception: "
							+ e);
			Constants.Log("DatabaseHandler",
					"DatabaseHandler fnInsertCheckOutObject Exception: "
							+ Log.getStackTraceString(e));
		}
	}

	// Sorts appointments by date/time when both share status 2 or both share status 0
	private static List<Appointments> fnSortList(
			List<Appointments> appointmentList) {

		// Collections.sort sorts in place, so the list returned is the same instance that was
		// passed in. Pairs with different or other statuses compare as equal.
		Collections.sort(appointmentList, new Comparator<Appointments>() {

			@Override
			public int compare(Appointments lhs, Appointments rhs) {
				String leftLastMod = "";
				String rightLastMod = "";

				leftLastMod = String.valueOf(lhs.getDateTime().getTime());
				rightLastMod = String.valueOf(rhs.getDateTime().getTime());

				if (lhs.getStatus() == 2 && rhs.getStatus() == 2
					|| lhs.getStatus() == 0 && rhs.getStatus() == 0) {

					return (leftLastMod.compareTo(rightLastMod));
				}
				return 0;
			}

		});

		return appointmentList;
	}

	public void insertEvent(eventArray eventList) {
		try {
			eventArrayDao.create(eventList);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public List<eventArray> getEventArray() {
		List<eventArray> eventList = new ArrayList<eventArray>();
		try {
			eventList = eventArrayDao.queryForAll();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return eventList;
	}

	public void deleteEvent(String temp_Id) {
		try {
			String selectToSQL = "delete from eventArray where temp_Id=?";

			// temp_Id is passed as a bound argument, not spliced into the SQL. Every row with that
			// temp_Id is removed.
			eventArrayDao.executeRaw(selectToSQL, temp_Id);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the custom fields whose record_state is not 3
	 * 
	 */
	public List<CustomField> getCustomField() {

		List<CustomField> mListCustomFields = new ArrayList<CustomField>();

		try {
			// This unfiltered result stays in place if building or running the filtered query
			// below throws, so in that case every custom field is returned, including those with
			// record_state 3.
			mListCustomFields = customFieldDao.queryForAll();
			final QueryBuilder<CustomField, Integer> qb = customFieldDao
					.queryBuilder();
			final Where<CustomField, Integer> where = qb.where();
			where.ne("record_state", 3);
			final PreparedQuery<CustomField> prepare = qb.prepare();
			mListCustomFields = customFieldDao.query(prepare);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return mListCustomFields;

	}

	public void insertCustomFields(CustomFieldsData customFields) {
		try {
			// IsOfflineCustomfieldsExists also returns null when its query fails, so an error
			// there leads to create rather than update.
			if (IsOfflineCustomfieldsExists(customFields.getTempCustomerId()) == null) {
				customFieldsDao.create(customFields);
			} else {
				updateCustomFieldsList(customFields);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Returns the first CustomFieldsData with the given temp customer id, or null
	 * 
	 */
	public CustomFieldsData IsOfflineCustomfieldsExists(String tempCustomerId) {
		CustomFieldsData mCustomFieldsData = null;
		try {
			QueryBuilder<CustomFieldsData, Integer> OrginalOfflineCustomfieldsExistsQb = customFieldsDao
					.queryBuilder();
			OrginalOfflineCustomfieldsExistsQb.where().eq(
					"tempCustomerId", tempCustomerId);
			PreparedQuery<CustomFieldsData> OrginalOfflineCustomfieldsExistsPq = OrginalOfflineCustomfieldsExistsQb
					.prepare();

			// queryForFirst gives null when no row matches. The catch blocks below also leave
			// null, so callers cannot tell a missing row from a failed query.
			mCustomFieldsData = customFieldsDao
					.queryForFirst(OrginalOfflineCustomfieldsExistsPq);
			return mCustomFieldsData;
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return mCustomFieldsData;
	}

	/**
	 * Updates the existing CustomFieldsData in DB
	 * 
	 * @param customFields
	 *            The custom fields data to update
	 */
	public void updateCustomFieldsList(CustomFieldsData customFields) {
		try {
			UpdateBuilder<CustomFieldsData, Integer> orginalCustomFields = customFieldsDao
					.updateBuilder();

			// Every row with this tempCustomerId is updated. Only subString, recordState and
			// isSync change; all other columns keep their stored values.
			orginalCustomFields.where().eq("tempCustomerId", customFields.getTempCustomerId());

			orginalCustomFields.updateColumnValue("subString",
					customFields.getSubString());
			orginalCustomFields.updateColumnValue("recordState",
					customFields.getRecordState());
			orginalCustomFields.updateColumnValue("isSync",
					customFields.isSync());

			orginalCustomFields.update();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public List<CustomFieldsData> getAllCustomFieldsByCustomeridTempIdFromDB(
			String tempId) {

		List<CustomFieldsData> mListCustomerCustomFields = new ArrayList<CustomFieldsData>();

		try {
			QueryBuilder<CustomFieldsData, Integer> mQueryBuilder = customFieldsDao
					.queryBuilder();
			mQueryBuilder.where().eq("tempCustomerId", tempId);

			PreparedQuery<CustomFieldsData> mPreparedQuery = mQueryBuilder
					.prepare();

			mListCustomerCustomFields = customFieldsDao.query(mPreparedQuery);

			Constants.Log(
					"DatabaseHandler",
					"Customer id: " + tempId + " --> Customer fetched: "
							+ mListCustomerCustomFields.toString());
		} catch (OutOfMemoryError e) {
			DebugFile
					.generateFieldSenseDebugLog("DatabaseHandler getCustomerCustomFieldByCustomerid Exception: "
							+ e);
			e.printStackTrace();
			CommonValues.showCustomToast(context,
					context.getResources().getString(R.string.problem_in_memory_allocation));
		} catch (Exception e) {
			DebugFile
					.generateFieldSenseDebugLog("DatabaseHandler getCustomerCustomfieldByCustomerid Exception: "
							+ e);
			e.printStackTrace();
		}

		return mListCustomerCustomFields;
	}
	
	public List<CustomFieldsData> getAllCustomFieldsByCustomeridFromDB(String customerId) {

		List<CustomFieldsData> mListCustomerCustomFields = new ArrayList<CustomFieldsData>();

		try {
			QueryBuilder<CustomFieldsData, Integer> mQueryBuilder = customFieldsDao
					.queryBuilder();
			// Only rows not yet synced (isSync false) are returned. The argument is matched
			// against the tempCustomerId column.
			mQueryBuilder.where().eq("tempCustomerId", customerId).and().eq("isSync", false);
			

			PreparedQuery<CustomFieldsData> mPreparedQuery = mQueryBuilder
					.prepare();

			mListCustomerCustomFields = customFieldsDao.query(mPreparedQuery);

			Constants.Log(
					"DatabaseHandler",
					"Customer id: " + customerId + " --> Customer fetched: "
							+ mListCustomerCustomFields.toString());
		} catch (OutOfMemoryError e) {
			DebugFile
					.generateFieldSenseDebugLog("DatabaseHandler getCustomerContactByCustomerid Exception: "
							+ e);
			e.printStackTrace();
			CommonValues.showCustomToast(context,
					context.getResources().getString(R.string.problem_in_memory_allocation));
		} catch (Exception e) {
			DebugFile
					.generateFieldSenseDebugLog("DatabaseHandler getCustomerContactByCustomerid Exception: "
							+ e);
			e.printStackTrace();
		}

		return mListCustomerCustomFields;
	}

	/**
	 * Inserts each custom field, or updates it when one with the same field id exists
	 * 
	 * @param customFieldList
	 *            The custom fields to insert or update
	 */

	public void insertCustomField(List<CustomField> customFieldList) {
		try {
			// There is no transaction around this loop. An exception on one item ends the loop;
			// items before it stay written and items after it are skipped.
			for (CustomField customFields : customFieldList) {
				// A null result here means either no row with this fieldId or a failed lookup;
				// both lead to create.
				if (IsOfflineCustomfieldExists(customFields.getFieldId()) == null) {
					customFieldDao.create(customFields);
				} else {
					updateCustomFieldList(customFields);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Returns the first CustomField with the given field id, or null
	 * 
	 */
	public CustomField IsOfflineCustomfieldExists(int customerId) {
		CustomField mCustomField = null;
		try {
			QueryBuilder<CustomField, Integer> OrginalOfflineCustomfieldExistsQb = customFieldDao
					.queryBuilder();
			OrginalOfflineCustomfieldExistsQb.where().eq(
					"fieldId", customerId);
			PreparedQuery<CustomField> OrginalOfflineCustomfieldExistsPq = OrginalOfflineCustomfieldExistsQb
					.prepare();

			mCustomField = customFieldDao
					.queryForFirst(OrginalOfflineCustomfieldExistsPq);
			return mCustomField;
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return mCustomField;
	}

	/**
	 * Inserts each custom fields data, or updates it when one with the same temp customer id exists
	 * 
	 * @param customFieldsList
	 *            The custom fields data to insert or update
	 */

	public void insertCustomFieldsINBatch(List<CustomFieldsData> customFieldsList) {
		try {
			// As in insertCustomField, a failure part way through leaves earlier items written and
			// skips the rest.
			for (CustomFieldsData customFields : customFieldsList) {
				if (IsOfflineCustomfieldsExists(customFields.getTempCustomerId()) == null) {
					customFieldsDao.create(customFields);

				} else {
					updateCustomFieldsList(customFields);

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void updateCustomFieldList(CustomField OrginalCustomFields) {
		try {
			UpdateBuilder<CustomField, Integer> orginalCustomFields = customFieldDao
					.updateBuilder();

			// Every row with this fieldId gets the columns listed below. Columns not listed keep
			// their stored values.
			orginalCustomFields.where().eq(
					"fieldId",
					OrginalCustomFields.getFieldId());

			orginalCustomFields.updateColumnValue("editField",
					OrginalCustomFields.getEditField());
			orginalCustomFields.updateColumnValue("fieldOrder",
					OrginalCustomFields.getFieldOrder());
			orginalCustomFields.updateColumnValue("fieldType",
					OrginalCustomFields.getFieldType());
			orginalCustomFields.updateColumnValue(
					"form_id_fk",
					OrginalCustomFields.getForm_id_fk());
			orginalCustomFields.updateColumnValue(
					"geoTagEnable",
					OrginalCustomFields.getGeoTagEnable());
			orginalCustomFields.updateColumnValue(
					"imageCaptionEnable",
					OrginalCustomFields.getImageCaptionEnable());

			orginalCustomFields.updateColumnValue(
					"labelName",
					OrginalCustomFields.getLabelName());
			orginalCustomFields.updateColumnValue(
					"listIdFK",
					OrginalCustomFields.getListIdFK());
			orginalCustomFields.updateColumnValue(
					"listName",
					OrginalCustomFields.getListName());
			orginalCustomFields.updateColumnValue(
					"listType",
					OrginalCustomFields.getListType());
			orginalCustomFields.updateColumnValue(
					"lookuptype",
					OrginalCustomFields.getLookuptype());
			orginalCustomFields.updateColumnValue(
					"mandField",
					OrginalCustomFields.getMandField());
			orginalCustomFields.updateColumnValue(
					"option", OrginalCustomFields.getOption());
			orginalCustomFields.updateColumnValue(
					"placeHolder",
					OrginalCustomFields.getPlaceHolder());
			orginalCustomFields.updateColumnValue(
					"record_state",
					OrginalCustomFields.getRecord_state());

			orginalCustomFields.update();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public Boolean Getexpense(CreateExpense createExpense) {
		String sqlStatement = "SELECT * FROM CreateExpense WHERE id ="
				+ createExpense.getId();

		// Unlike the other methods, nothing is caught here. A failure in the RuntimeExceptionDao
		// reaches the caller as a RuntimeException.
		if (mCreateExpenseDao.executeRawNoArgs(sqlStatement) > 0) {
			return true;
		} else {
			return false;
		}
	}

	public List<SendLocation> getAllLocationsWAR() {

		List<SendLocation> Location = new ArrayList<SendLocation>();
		try {

			// The clauses chain left to right: (lastKnownLocation <> '' OR isShowIntoReports = 0)
			// AND apiResult = '0'. So only rows not yet marked as sent are returned, and each of
			// them either has a last known location or has isShowIntoReports 0.
			final QueryBuilder<SendLocation, Integer> qb = SendLocationDao.queryBuilder();
			final Where<SendLocation, Integer> where = qb.where();
			where.ne("lastKnownLocation", "");
			where.or().eq("isShowIntoReports", 0);
			where.and().eq("apiResult", "0");
			PreparedQuery<SendLocation> preparedQuery = qb.prepare();

			Constants.Log("DatabaseHandler", "getAllLocations preparedQuery"
					+ preparedQuery);
			Location = SendLocationDao.query(preparedQuery);
		} catch (OutOfMemoryError e) {
			DebugFile
					.generateFieldSenseDebugLog("DatabaseHandler getAllLocations Exception: "
							+ e);
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
			DebugFile
					.generateFieldSenseDebugLog("DatabaseHandler getAllLocations Exception: "
							+ e);
		}

		Constants
				.Log("DatabaseHandler", "getAllLocations SendLocation" + Location);
		return Location;
	}

	public boolean updateLocationApi(String Expenselist) {
		try {

			// Expenselist is spliced in as-is and must be a comma-separated list of SendLocationId
			// values. For example "4,7,9" gives "in ( 4,7,9 )". The method returns true whenever
			// the statement runs, even if no row matched.
			String sql = "update SendLocation set apiResult = 1 " +
					"where SendLocationId in ( " + Expenselist + " ) ";

			SendLocationDao.executeRawNoArgs(sql);
			Constants.Log("DatabaseHandler updateLocationApi ", "Update query : " + sql);

			return true;

		} catch (OutOfMemoryError e) {
			DebugFile
					.generateFieldSenseDebugLog("DatabaseHandler updateLocationApi Exception: "
							+ e);
			e.printStackTrace();
			return false;
		} catch (Exception e) {
			DebugFile
					.generateFieldSenseDebugLog("DatabaseHandler updateLocationApi Exception: "
							+ e);
			e.printStackTrace();
			return false;
		}
	}

	public double getDistanceFromPunch(String currentDay) {
		double distance = -1;
		try {
			final GenericRawResults<Double> raw = SendLocationDao.queryRaw(
					"SELECT SUM(travelDistance) FROM sendLocation",

					new RawRowMapper<Double>() {

						@Override
						public Double mapRow(final String[] columnNames,
								final String[] resultColumns) {
							// When the table has no rows, SUM yields NULL and parseDouble throws.
							// The catch below then leaves distance at -1, so -1 means both "no
							// data" and "query failed".
							return Double.parseDouble(resultColumns[0]);
						}
					});
			// An aggregate without GROUP BY always yields exactly one row, so index 0 is present.
			distance = raw.getResults().get(0);
			distance = Constants.round(distance, 5);
			Log.d("SELECT_size", "" + distance);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return distance;
	}

    /**
     * Data access for visits, offline customers, visit activities and sent locations. Failures are
     * logged or printed and never rethrown, so callers get a default value (null, 0, "" or an empty
     * list) instead of an exception.
     */

    public SendLocation getLastCheckIn(String date){
        SendLocation visit = null;
        try
        {
            QueryBuilder<SendLocation , Integer> queryBuilder= SendLocationDao.queryBuilder();
            queryBuilder.where().eq("todaysDate", "%" + date + "%");
            queryBuilder.where().eq("sourceValue", 7);
            PreparedQuery<SendLocation> preparedQuery = queryBuilder.prepare();
            List<SendLocation> visits = SendLocationDao.query(preparedQuery);
            // The loop leaves the last row of the result in visit. It stays null when nothing
            // matches or the query throws.
            for(int i =0; i < visits.size(); i++){
                visit = visits.get(i);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return visit;
    }
    public double getDistanceSumAfterCheckOut(long checkInTimeStamp, long checkOutTimeStamp){
        double travelDistanceValue = 0;
        try
        {
            QueryBuilder<SendLocation, Integer> locationQueryBuilder = SendLocationDao.queryBuilder();
            // SQL BETWEEN includes both ends, so points stamped exactly at check-in or check-out
            // are counted. When no row falls in the range, sum() yields null, parse throws, and
            // the method returns 0.
            GenericRawResults <String[]> locationRawResult = SendLocationDao.queryRaw("select sum(travelDistance) from sendlocation where createdOn between "+checkInTimeStamp+" and "+checkOutTimeStamp);
            List<String[]> locationResult = locationRawResult.getResults();
            if (locationResult.size() > 0)
            {
                String travelDistance[] = locationResult.get(0);
                travelDistanceValue = NumberFormat.getInstance().parse(travelDistance[0]).doubleValue();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return travelDistanceValue;
    }
    public double getSumCheckOutTimeStamp(Long checkInTimeStamp, Long checkOutTimeStamp){
        double travelDistanceValue = 0;
        try
        {
            QueryBuilder<SendLocation, Integer> locationQueryBuilder = SendLocationDao.queryBuilder();
            GenericRawResults <String[]> locationRawResult = SendLocationDao.queryRaw("select sum(travelDistance) from sendlocation where createdOn between "+checkInTimeStamp+" and "+checkOutTimeStamp);
            List<String[]> locationResult = locationRawResult.getResults();
            if (locationResult.size() > 0)
            {
                String travelDistance[] = locationResult.get(0);
                // Locale.ENGLISH reads the dot that SQLite prints as the decimal separator, so
                // "12.5" parses as 12.5 whatever the device locale is.
                travelDistanceValue = NumberFormat.getInstance(Locale.ENGLISH).parse(travelDistance[0]).doubleValue();

                DebugFile.generateFieldSenseDebugLog("travel distance "+travelDistanceValue);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // The sum is passed through Constants.round with 5 as its second argument before it is
        // returned.
        return Constants.round(travelDistanceValue,5);
    }

    public String getCheckOutTimeStamp(long checkOutTimeStamp){
        String checkOutTimeString = "";
        try
        {
            QueryBuilder<SendLocation, Integer> locationQueryBuilder = SendLocationDao.queryBuilder();
            // This raw SQL reads the visits table even though it is issued through the
            // SendLocation DAO. A BETWEEN with the same value on both ends matches only rows whose
            // appointmentDate equals checkOutTimeStamp exactly.
            GenericRawResults <String[]> locationRawResult = SendLocationDao.queryRaw("select scheckOutTime from visits where appointmentDate between "+checkOutTimeStamp+" and "+checkOutTimeStamp);
            List<String[]>locationResult = locationRawResult.getResults();
            if (locationResult.size() > 0)
            {
                String checkOutTime[] = locationResult.get(0);
                // Returns "" when there is no matching row or when the column is NULL.
                if (checkOutTime.length > 0 && checkOutTime[0] != null)
                    checkOutTimeString = checkOutTime[0];
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return checkOutTimeString;
    }

    public double getTotalDistanceSumAfterPunchOut(){
        double travelDistanceValue = 0;
        try
        {
            QueryBuilder<SendLocation, Integer> locationQueryBuilder = SendLocationDao.queryBuilder();
            // Adds up travelDistance over every stored location row, with no time filter. An empty
            // table yields a null sum, and the method returns 0.
            GenericRawResults <String[]> locationRawResult = SendLocationDao.queryRaw("select sum(travelDistance) from sendlocation");
            List<String[]> locationResult = locationRawResult.getResults();
            if (locationResult.size() > 0)
            {
                String travelDistance[] = locationResult.get(0);
                travelDistanceValue = NumberFormat.getInstance().parse(travelDistance[0]).doubleValue();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return travelDistanceValue;
    }
    public int getCountOfLocation(){
        int sendLocationId = 0;
        try
        {
            QueryBuilder<SendLocation, Integer> locationQueryBuilder = SendLocationDao.queryBuilder();
            // This is the highest sendLocationId, not a row count. The two differ once rows have
            // been deleted. An empty table gives null, and the method returns 0.
            GenericRawResults <String[]> locationRawResult = SendLocationDao.queryRaw("select max(sendLocationId) from sendlocation");
            List<String[]> locationResult = locationRawResult.getResults();
            if (locationResult.size() > 0)
            {
                String location[] = locationResult.get(0);
                sendLocationId = NumberFormat.getInstance().parse(location[0]).intValue();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return sendLocationId;
    }
    public int getStartIndexOfLocation(){
        int startIndex = 0;
        try
        {
            QueryBuilder<SendLocation, Integer> locationQueryBuilder = SendLocationDao.queryBuilder();
            // This is the lowest sendLocationId still stored. An empty table gives null, and the
            // method returns 0.
            GenericRawResults <String[]> locationRawResult = SendLocationDao.queryRaw("select min(sendLocationId) from sendlocation");
            List<String[]> locationResult = locationRawResult.getResults();
            if (locationResult.size() > 0)
            {
                String location[] = locationResult.get(0);
                startIndex = NumberFormat.getInstance().parse(location[0]).intValue();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return startIndex;
    }
	
	
	public void insertAppointmentFirst(Visits appointment)
	{
		try{
			Visits dbAppointment = getVisitDetails(appointment);
			if(dbAppointment != null)
			{
				List<Note> noteList = getAllVisitNotesFromDB(appointment.getCustomers().getTempCustomerId());
				if(noteList != null && noteList.size()> 0)
				{
					for(Note note : noteList)
					{
						// Only the date part before the first space is compared. This assumes
						// updatedOn looks like "yyyy-MM-dd HH:mm:ss", so "2020-03-04 10:15:00"
						// gives "2020-03-04".
						String[] currentDate = note.getUpdatedOn().split(" ");
						// Today's date is taken in the GMT zone from Constants, so a note's date
						// is matched against the GMT calendar day, not the device's local day.
						String[] currentDate2 = DateTime.GetDateFromTimeStampString(DateTime.getCurrentTimestamp(), "yyyy-MM-dd HH:mm:ss", Constants.ConstaTimeZoneGMT).split(" ");
						
						// only notes updated today are attached to this appointment
						if(currentDate[0].equals(currentDate2[0]))
						{
							note.setAppointmentId(appointment.getAppointmentId());
							note.setSync(false);
                            note.setRecordState(2);
							updateCustomerNoteByTempId(note);

                            appointment.getCustomers().setSynced(false);
                            appointment.getCustomers().setRecordState(2);
						}
					}
				}
				// This branch runs when a row with the same tempAppointmentId already exists. The
				// customer row is written even when no note matched today, but it is only flagged
				// unsynced with recordState 2 when at least one note was re-linked.
				offLineCustomerDao.update(appointment.getCustomers());
				visitsDao.update(appointment);
                Editvisit(appointment);
			}
			else
			{
				// The customer is inserted before the visit row only when no offline customer with
				// this temp id exists yet. This keeps the customer from being created twice.
				if(IsOfflineCustomerExists(appointment.getCustomers().getTempCustomerId()) == null)
					InsertFirstOfflinecustomer(appointment.getCustomers(), true);
				
			visitsDao.create(appointment);

            if(appointment.getVisitActivity() != null){
                // Existing activity rows for this appointment id are deleted before the list is
                // re-inserted, so repeated calls replace the set instead of adding duplicates.
                if(getVisitActivity(appointment).size() > 0){
                    DeleteBuilder<VisitActivity, Integer> deleteBuilder = visitActivityDao.deleteBuilder();
                    Where<VisitActivity, Integer> where = deleteBuilder.where();
                    where.eq("visitAcitvity_id", appointment.getAppointmentId());
                    deleteBuilder.delete();
                }
            for(int i = 0;i < appointment.getVisitActivity().size(); i++ ){
                VisitActivity visitActivity = appointment.getVisitActivity().get(i);
                // Each activity is linked to its parent through the appointment id before it is
                // inserted.
                visitActivity.setVisitAcitvity_id(appointment.getAppointmentId());
                insertVisitActivity(visitActivity);
            }
            }
			}
		}catch(OutOfMemoryError e)
		{
			DebugFile.generateFieldSenseDebugLog("DatabaseHandler insertAppointmentFirst exception: "+e);
        	Constants.Log("DatabaseHandler", "Appointment object inserted: " + Log.getStackTraceString(e));
        	CommonValues.showCustomToast(context, context.getResources().getString(R.string.problem_in_memory_allocation));
		}
		catch(Exception e)
		{
			DebugFile.generateFieldSenseDebugLog("DatabaseHandler insertAppointmentFirst exception: "+e);
			Constants.Log("DatabaseHandler", "Appointment object inserted: " + Log.getStackTraceString(e));
		}
	}
	

	public List<Visits> getAllScheculeVisit(Date startDate, Date endDate, int userId)
	{
		List<Visits> allVisits = new ArrayList<Visits>();
		try
		{
			QueryBuilder<Visits , Integer> queryBuilder= visitsDao.queryBuilder();
			// Rows with status 3 or recordState 3 are left out. On failure the empty list created
			// above is what reaches SortVisitList.
			queryBuilder.where().between("appointmentDate", startDate, endDate).and().eq("assignedId", userId).and().ne("status", 3).and().ne("recordState", 3);
			queryBuilder.orderBy("status", true);
			PreparedQuery<Visits> preparedQuery = queryBuilder.prepare();
			allVisits = visitsDao.query(preparedQuery);
		}catch(OutOfMemoryError e)
		{
			DebugFile.generateFieldSenseDebugLog("DatabaseHandler getAllScheculeVisit exception: "+e);
		}
		catch (Exception e)
		{
			DebugFile.generateFieldSenseDebugLog("DatabaseHandler getAllScheculeVisit exception: "+e);
		}
		return SortVisitList(allVisits);
	}
	
	
	public List<Visits> getAllScheculeVisitByCustomerId(int userId, int customerId)
	{
		List<Visits> allVisits = new ArrayList<Visits>();
		try
		{
			QueryBuilder<Visits , Integer> queryBuilder= visitsDao.queryBuilder();
			queryBuilder.where().eq("assignedId", userId).and().eq("customerId", customerId);
			PreparedQuery<Visits> preparedQuery = queryBuilder.prepare();
			allVisits = visitsDao.query(preparedQuery);
		}catch(OutOfMemoryError e)
		{
			DebugFile.generateFieldSenseDebugLog("DatabaseHandler getAllScheculeVisit exception: "+e);
		}
		catch (Exception e)
		{
			DebugFile.generateFieldSenseDebugLog("DatabaseHandler getAllScheculeVisit exception: "+e);
		}
		return SortVisitList(allVisits);
	}

	public List<Visits> getAllScheculeVisitOrderByID(Date startDate, Date endDate, int userId)
	{
		List<Visits> allVisits = new ArrayList<Visits>();
		try
		{
			QueryBuilder<Visits , Integer> queryBuilder= visitsDao.queryBuilder();
			queryBuilder.where().between("appointmentDate", startDate, endDate).and().eq("assignedId", userId).and().ne("status", 3).and().ne("recordState", 3);
			queryBuilder.orderBy("updatedOn", true);
			PreparedQuery<Visits> preparedQuery = queryBuilder.prepare();
			allVisits = visitsDao.query(preparedQuery);
		}catch(OutOfMemoryError e)
		{
			DebugFile.generateFieldSenseDebugLog("DatabaseHandler getAllScheculeVisit exception: "+e);
		}
		catch (Exception e)
		{
			DebugFile.generateFieldSenseDebugLog("DatabaseHandler getAllScheculeVisit exception: "+e);
		}
		return SortVisitList(allVisits);
	}

    /**
     * Same filter as getAllScheculeVisitOrderByID, but the list is returned in updatedOn order
     * without going through SortVisitList.
     */
    public List<Visits> getAllScheculeVisitOrderByIDForTravel(Date startDate, Date endDate, int userId)
    {
        List<Visits> allVisits = new ArrayList<Visits>();
        try
        {
            QueryBuilder<Visits , Integer> queryBuilder= visitsDao.queryBuilder();
            queryBuilder.where().between("appointmentDate", startDate, endDate).and().eq("assignedId", userId).and().ne("status", 3).and().ne("recordState", 3);
            queryBuilder.orderBy("updatedOn", true);
            PreparedQuery<Visits> preparedQuery = queryBuilder.prepare();
            allVisits = visitsDao.query(preparedQuery);
        }catch(OutOfMemoryError e)
        {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler getAllScheculeVisit exception: "+e);
        }
        catch (Exception e)
        {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler getAllScheculeVisit exception: "+e);
        }
        return allVisits;
    }
	
	public List<Visits> getVisitbyCustomerId(Date startDate, Date endDate, int userId,String customerId)
	{
		List<Visits> allVisits = new ArrayList<Visits>();
		try
		{
			QueryBuilder<Visits , Integer> queryBuilder= visitsDao.queryBuilder();
			queryBuilder.where().between("appointmentDate", startDate, endDate).and().eq("assignedId", userId).and().eq("customers_id", customerId).and().ne("status", 3).and().ne("recordState", 3);
			queryBuilder.orderBy("status", true);
			PreparedQuery<Visits> preparedQuery = queryBuilder.prepare();
			allVisits = visitsDao.query(preparedQuery);
		}catch(OutOfMemoryError e)
		{
			DebugFile.generateFieldSenseDebugLog("DatabaseHandler getAllScheculeVisit exception: "+e);
		}
		catch (Exception e)
		{
			DebugFile.generateFieldSenseDebugLog("DatabaseHandler getAllScheculeVisit exception: "+e);
		}
		return SortVisitList(allVisits);
	}
	
	
	public long getTodaysVisistCount(Date startDate, Date endDate, int userId)
	{
		long count = 0;
		try
		{
			// Unlike the list queries, this count leaves out status 3 only. Rows with recordState
			// 3 are still counted.
			count = visitsDao.queryBuilder().where().between("appointmentDate", startDate, endDate).and().eq("assignedId", userId).and().ne("status", 3).countOf();
		}
		catch (Exception exception) 
		{
			exception.printStackTrace();
		}
		return count;
	}
	
	public long getCompletedTodaysVisistCount(Date startDate, Date endDate, int userId)
	{
		long count = 0;
		try
		{
			// Counts only status 2 rows. Any exception is swallowed and 0 is returned.
			count = visitsDao.queryBuilder().where().between("appointmentDate", startDate, endDate).and().eq("assignedId", userId).and().eq("status", 2).and().ne("status", 3).countOf();
		}
		catch (Exception exception)
		{
			
		}
		return count;
	}
	
	
	
	public List<Visits> getSameTimeScheduleVisitList(Date fromTime, Date toTime, int tenantId)
	{
		// This starts as null, so a failed query passes null, not an empty list, to SortVisitList.
		List<Visits> appointmentList = null;
		try
		{
			QueryBuilder<Visits, Integer> queryBuilder = visitsDao.queryBuilder();
			// Only status 0 rows whose recordState is not 3 are matched. tenantId is compared
			// against assignedId.
			queryBuilder.where().between("appointmentDate", fromTime, toTime).and().eq("assignedId", tenantId).and().eq("status", 0).and().ne("recordState", 3);
			queryBuilder.orderBy("status", true);
			PreparedQuery<Visits> preparedQuery = queryBuilder.prepare();
			appointmentList = visitsDao.query(preparedQuery);
		}
		catch(OutOfMemoryError e)
		{
			DebugFile.generateFieldSenseDebugLog("DatabaseHandler getSameTimeScheduleVisitList exception: "+e);
		}
		catch (Exception e) 
		{
			DebugFile.generateFieldSenseDebugLog("DatabaseHandler getSameTimeScheduleVisitList exception: "+e);
		}
		return SortVisitList(appointmentList);
	}
	
	public List<Visits> getScheduleVisitWithCustomerID(Date fromTime, Date toTime, int tenantId, String customerID)
	{
		List<Visits> appointmentList = null;
		try
		{
			QueryBuilder<Visits, Integer> queryBuilder = visitsDao.queryBuilder();
			// This filter uses the columns assignedTo_id and offlineCusomerTempId, unlike the
			// other queries. It has no recordState check.
			queryBuilder.where().between("appointmentDate", fromTime, toTime).and().eq("assignedTo_id", tenantId).and().eq("status", 0).and().eq("offlineCusomerTempId", customerID);
			PreparedQuery<Visits> preparedQuery = queryBuilder.prepare();
			appointmentList = visitsDao.query(preparedQuery);
		}
		catch(OutOfMemoryError e)
		{
			DebugFile.generateFieldSenseDebugLog("DatabaseHandler getScheduleVisitWithCustomerID exception: "+e);
		}
		catch (Exception e)
		{
			DebugFile.generateFieldSenseDebugLog("DatabaseHandler getScheduleVisitWithCustomerID exception: "+e);
		}
		return SortVisitList(appointmentList);
	}
	
	public Visits getCheckInVisitDetails(int tenantId, long dateTime)
	{
		try
		{
			// dateTime is read as milliseconds since the epoch. The match covers visits on or
			// after that instant.
			Date convertedDateTime = new Date(dateTime);
			QueryBuilder<Visits, Integer> queryBuilder = visitsDao.queryBuilder();
			Where<Visits, Integer> where = queryBuilder.where();
			where.ge("appointmentDate", convertedDateTime);
			where.and();
			where.eq("assignedId", tenantId).and().eq("status", 1);
			PreparedQuery<Visits> preparedQuery = queryBuilder.prepare();
			// Returns the first status 1 row, or null when none matches or the query fails.
			return visitsDao.queryForFirst(preparedQuery);
		}
		catch(OutOfMemoryError e)
		{
			DebugFile.generateFieldSenseDebugLog("DatabaseHandler getCheckInVisitDetails exception: "+e);
		}
		catch (Exception e) 
		{
			DebugFile.generateFieldSenseDebugLog("DatabaseHandler getCheckInVisitDetails exception: "+e);
			Log.d("demoTest", " visit Exception = "+e.toString());
		}
		return null;
	}

	public Visits getCheckInVisitDetails(int tenantId)
	{
		try
		{
			QueryBuilder<Visits, Integer> queryBuilder = visitsDao.queryBuilder();
			queryBuilder.where().eq("assignedId", tenantId).and().eq("status", 1);
			PreparedQuery<Visits> preparedQuery = queryBuilder.prepare();
			// This overload has no date bound, so a status 1 row from any day can be returned.
			return visitsDao.queryForFirst(preparedQuery);
		}
		catch(OutOfMemoryError e)
		{
			DebugFile.generateFieldSenseDebugLog("DatabaseHandler getCheckInVisitDetails exception: "+e);
		}
		catch (Exception e)
		{
			DebugFile.generateFieldSenseDebugLog("DatabaseHandler getCheckInVisitDetails exception: "+e);
		}
		return null;
	}
	public Visits getCheckInVisitDetailsByDate(Date startDate, Date endDate, int tenantId)
	{
		try
		{
			QueryBuilder<Visits, Integer> queryBuilder = visitsDao.queryBuilder();
			// Both ends of the range are included. Returns null when no status 1 row exists
			// between them.
			queryBuilder.where().between("appointmentDate", startDate, endDate).and().eq("assignedId", tenantId).and().eq("status", 1);
			PreparedQuery<Visits> preparedQuery = queryBuilder.prepare();
			return visitsDao.queryForFirst(preparedQuery);
		}
		catch(OutOfMemoryError e)
		{
			DebugFile.generateFieldSenseDebugLog("DatabaseHandler getCheckInVisitDetails exception: "+e);
		}
		catch (Exception e)
		{
			DebugFile.generateFieldSenseDebugLog("DatabaseHandler getCheckInVisitDetails exception: "+e);
			Log.d("demoTest", " visit Exception = "+e.toString());
		}
		return null;
	}

	public Visits getVisitDetails(Visits appointment)
	{
		Visits dbAppointment = null;
		try
		{
			QueryBuilder<Visits , Integer>  queryBuilder = visitsDao.queryBuilder();
			// Lookup is by tempAppointmentId, not appointmentId. insertAppointmentFirst uses a
			// null result here to choose insert over update.
			queryBuilder.where().eq("tempAppointmentId", appointment.getTempAppointmentId());
			PreparedQuery<Visits> preparedQUery = queryBuilder.prepare();
			dbAppointment = visitsDao.queryForFirst(preparedQUery);
		}
		catch (OutOfMemoryError e) 
		{
			DebugFile.generateFieldSenseDebugLog("DatabaseHandler getVisitDetails exception: "+e);
		}
		catch (Exception e) {
			DebugFile.generateFieldSenseDebugLog("DatabaseHandler getVisitDetails exception: "+e);
		}
		return dbAppointment;
	}
	public Visits getVisitDetailsByTempAppointmentId(String appointemntTempId)
	{
		Visits dbAppointment = null;
		try
		{
			QueryBuilder<Visits , Integer>  queryBuilder = visitsDao.queryBuilder();
			queryBuilder.where().eq("tempAppointmentId", appointemntTempId);
			PreparedQuery<Visits> preparedQUery = queryBuilder.prepare();
			dbAppointment = visitsDao.queryForFirst(preparedQUery);
		}
		catch (OutOfMemoryError e)
		{
			DebugFile.generateFieldSenseDebugLog("DatabaseHandler getVisitDetails exception: "+e);
		}
		catch (Exception e) {
			DebugFile.generateFieldSenseDebugLog("DatabaseHandler getVisitDetails exception: "+e);
		}
		return dbAppointment;
	}

	public List<Visits> getVisitDetailsFromCustomerID(String customerID)
	{
		List<Visits> dbAppointment = new ArrayList<Visits>();
		try
		{
			QueryBuilder<Visits , Integer>  queryBuilder = visitsDao.queryBuilder();
			// Rows are matched by the customer's temp id string. The result is an empty list when
			// there is no match or on failure.
			queryBuilder.where().eq("tempCustomerId", customerID);
			PreparedQuery<Visits> preparedQUery = queryBuilder.prepare();
			dbAppointment = visitsDao.query(preparedQUery);
		}
		catch (OutOfMemoryError e)
		{
			DebugFile.generateFieldSenseDebugLog("DatabaseHandler getVisitDetails exception: "+e);
		}
		catch (Exception e) {
			DebugFile.generateFieldSenseDebugLog("DatabaseHandler getVisitDetails exception: "+e);
		}
		return dbAppointment;
	}

	public List<Visits> getVisitFromCustID(int custId)
	{
		List<Visits> dbAppointment = new ArrayList<Visits>();
		try
		{
			QueryBuilder<Visits , Integer>  queryBuilder = visitsDao.queryBuilder();
			queryBuilder.where().eq("customerId", custId);
			PreparedQuery<Visits> preparedQUery = queryBuilder.prepare();
			dbAppointment = visitsDao.query(preparedQUery);
		}
		catch (OutOfMemoryError e)
		{
			DebugFile.generateFieldSenseDebugLog("DatabaseHandler getVisitDetails exception: "+e);
		}
		catch (Exception e) {
			DebugFile.generateFieldSenseDebugLog("DatabaseHandler getVisitDetails exception: "+e);
		}
		return dbAppointment;
	}

	public void UpdateCheckinForVisit(Visits appointment)
	{
		try
		{
			DateTime dateTime = new DateTime();
            // updatedOn is also set on the caller's object, in GMT, before the row is written.
            appointment.setUpdatedOn(DateTime.GetDateFromTimeStampString(DateTime.getCurrentTimestamp(),"yyyy-MM-dd HH:mm:ss",Constants.ConstaTimeZoneGMT));
			UpdateBuilder<Visits, Integer> updateBuilder = visitsDao.updateBuilder();
			// Every row sharing this tempAppointmentId is updated, and only the columns listed
			// below change.
			updateBuilder.where().eq("tempAppointmentId", appointment.getTempAppointmentId());
			updateBuilder.updateColumnValue("scheckInTime", appointment.getScheckInTime());
			updateBuilder.updateColumnValue("status", appointment.getStatus());
			updateBuilder.updateColumnValue("sdateTime", appointment.getSdateTime());
			updateBuilder.updateColumnValue("sendTime", appointment.getSendTime());
			updateBuilder.updateColumnValue("recordState", appointment.getRecordState());
			// The row is marked unsynced on every check-in write, whatever the object's own flag
			// says.
			updateBuilder.updateColumnValue("isSynced", false);
            updateBuilder.updateColumnValue("updatedOn", appointment.getUpdatedOn());
			updateBuilder.update();
		}
		catch (OutOfMemoryError e)
		{
			DebugFile.generateFieldSenseDebugLog("DatabaseHandler UpdateCheckinForVisit exception: "+e);
		}
		catch (Exception e)
		{
			DebugFile.generateFieldSenseDebugLog("DatabaseHandler UpdateCheckinForVisit exception: "+e);

		}
		
	}
	
	public void UpdateCheckOutForVisit(Visits appointment)
	{
		try
		{
			DateTime dateTime = new DateTime();
			appointment.setUpdatedOn(DateTime.GetDateFromTimeStampString(DateTime.getCurrentTimestamp(),"yyyy-MM-dd HH:mm:ss",Constants.ConstaTimeZoneGMT));
			UpdateBuilder<Visits, Integer> updateBuilder = visitsDao.updateBuilder();
			// Check-out writes scheckOutTime and travelDistance but leaves scheckInTime and the
			// send times as stored.
			updateBuilder.where().eq("tempAppointmentId", appointment.getTempAppointmentId());
			updateBuilder.updateColumnValue("scheckOutTime", appointment.getScheckOutTime());
			updateBuilder.updateColumnValue("status", appointment.getStatus());
			updateBuilder.updateColumnValue("recordState", appointment.getRecordState());
			updateBuilder.updateColumnValue("isSynced", false);
			updateBuilder.updateColumnValue("updatedOn", appointment.getUpdatedOn());
			updateBuilder.updateColumnValue("travelDistance", appointment.getTravelDistance());
			updateBuilder.update();
			DebugFile.generateFieldSenseDebugLog("DatabaseHandler UpdateCheckOutForVisit sucessfully: ");

		}
		catch (OutOfMemoryError e)
		{
			DebugFile.generateFieldSenseDebugLog("DatabaseHandler UpdateCheckOutForVisit exception: "+e);
		}
		catch (Exception e)
		{
			DebugFile.generateFieldSenseDebugLog("DatabaseHandler UpdateCheckOutForVisit exception: "+e);

		}
	}

    /**
     * Reads and writes the offline visit, purpose, visit-activity, customer and territory tables
     * through ORMLite DAOs. Most methods catch their own exceptions, log them and return null, an
     * empty list or nothing, so callers cannot tell a failed write from a successful one.
     */

    /**
     * Only the outcome-related columns, record state and sync fields are written. isSynced is
     * forced to false so the row is picked up again for upload, whatever the object says.
     */
    public void UpdateOutcomeForVisit(Visits visits) {
        try {
            // The current timestamp is parsed back as GMT, and the caller's object is changed to
            // carry this updatedOn as well as the row.
            DateTime dt = new DateTime();

            String date = DateTime.GetDateFromTimeStampString(dt.getCurrentTimestamp(), "yyyy-MM-dd HH:mm:ss", Constants.ConstaTimeZoneGMT);
            visits.setUpdatedOn(date);

            UpdateBuilder<Visits, Integer> updateBuilder = visitsDao.updateBuilder();
            // Every row sharing this tempAppointmentId is updated, not just one.
            updateBuilder.where().eq("tempAppointmentId", visits.getTempAppointmentId());

            updateBuilder.updateColumnValue("outcome", visits.getOutcome());
            updateBuilder.updateColumnValue("outcomeDescription", visits.getOutcomeDescription());
            updateBuilder.updateColumnValue("hasNextAppointment", visits.isHasNextAppointment());
            updateBuilder.updateColumnValue("type", visits.getType());

            updateBuilder.updateColumnValue("recordState", visits.getRecordState());
            updateBuilder.updateColumnValue("isSynced", false);
            updateBuilder.updateColumnValue("updatedOn", visits.getUpdatedOn());
            updateBuilder.update();
        } catch (OutOfMemoryError e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler UpdateOutcomeForVisit exception: " + e);
        } catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler UpdateCheckinForVisit exception: " + e);
        }
    }

    /**
     * The row is kept. Only status, record state and the sync fields change, and the row is marked
     * unsynced so the change is uploaded.
     */
    public void DeleteVisit(Visits visits) {
        try {
            DateTime dt = new DateTime();
            String date = DateTime.GetDateFromTimeStampString(dt.getCurrentTimestamp(), "yyyy-MM-dd HH:mm:ss", Constants.ConstaTimeZoneGMT);
            visits.setUpdatedOn(date);

            UpdateBuilder<Visits, Integer> updateBuilder = visitsDao.updateBuilder();
            updateBuilder.where().eq("tempAppointmentId", visits.getTempAppointmentId());
            updateBuilder.updateColumnValue("status", visits.getStatus());
            updateBuilder.updateColumnValue("recordState", visits.getRecordState());
            updateBuilder.updateColumnValue("isSynced", false);
            updateBuilder.updateColumnValue("updatedOn", visits.getUpdatedOn());
            updateBuilder.update();
        } catch (OutOfMemoryError e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler DeleteVisit exception: " + e);
        } catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler DeleteVisit exception: " + e);
        }
    }

    /**
     * Unlike the outcome and delete updates, this copies isSynced, updatedOn and errorState from
     * the object as given instead of resetting them.
     */
    public void Editvisit(Visits visits) {
        try {
            // An update does not create the purpose row that foreignAutoCreate adds on insert.
            if (visits.getPurpose() != null) visitPurposeDao.createIfNotExists(visits.getPurpose());
            UpdateBuilder<Visits, Integer> updateBuilder = visitsDao.updateBuilder();
            updateBuilder.where().eq("tempAppointmentId", visits.getTempAppointmentId());
            updateBuilder.updateColumnValue("appointmentId", visits.getAppointmentId());
            updateBuilder.updateColumnValue("title", visits.getTitle());
            updateBuilder.updateColumnValue("sdateTime", visits.getSdateTime());
            updateBuilder.updateColumnValue("sendTime", visits.getSendTime());
            updateBuilder.updateColumnValue("description", visits.getDescription());
            updateBuilder.updateColumnValue("type", visits.getType());
            updateBuilder.updateColumnValue("status", visits.getStatus());
            updateBuilder.updateColumnValue("appointmentDate", visits.getAppointmentDate());
            updateBuilder.updateColumnValue("purpose_id", visits.getPurpose());
            updateBuilder.updateColumnValue("customers_id", visits.getCustomers());
            updateBuilder.updateColumnValue("customerId", visits.getCustomerId());
            updateBuilder.updateColumnValue("tempCustomerId", visits.getTempCustomerId());
            updateBuilder.updateColumnValue("ownerId", visits.getOwnerId());
            updateBuilder.updateColumnValue("assignedId", visits.getAssignedId());
            updateBuilder.updateColumnValue("createdById", visits.getCreatedById());
            updateBuilder.updateColumnValue("scheckInTime", visits.getScheckInTime());
            updateBuilder.updateColumnValue("scheckOutTime", visits.getScheckOutTime());
            updateBuilder.updateColumnValue("nextAppointment", visits.getNextAppointment());
            updateBuilder.updateColumnValue("nextAppointmentStr", visits.getNextAppointmentStr());
            updateBuilder.updateColumnValue("hasNextAppointment", visits.isHasNextAppointment());
            updateBuilder.updateColumnValue("outcome", visits.getOutcome());
            updateBuilder.updateColumnValue("outcomeDescription", visits.getOutcomeDescription());

            updateBuilder.updateColumnValue("recordState", visits.getRecordState());
            updateBuilder.updateColumnValue("isSynced", visits.isSynced());
            updateBuilder.updateColumnValue("updatedOn", visits.getUpdatedOn());
            updateBuilder.updateColumnValue("errorState", visits.isErrorState());

            updateBuilder.update();


            // A null activity list leaves stored activities untouched. An empty list deletes the
            // stored ones and inserts none.
            if (visits.getVisitActivity() != null) {
                // getVisitActivity returns an empty list when appointmentId is 0, so no delete
                // runs then. The new activities are still inserted with visitAcitvity_id 0.
                int count = getVisitActivity(visits).size();

                if (count > 0) {

                    // The old activities are removed before reinsertion so the stored set matches
                    // the object's list. insertVisitActivity swallows its own failures, so a
                    // failed insert leaves only part of the list stored.
                    DeleteBuilder<VisitActivity, Integer> deleteBuilder = visitActivityDao.deleteBuilder();
                    deleteBuilder.where().eq("visitAcitvity_id", visits.getAppointmentId());
                    deleteBuilder.delete();

                }


                for (int i = 0; i < visits.getVisitActivity().size(); i++) {
                    VisitActivity visitActivity = (VisitActivity) visits.getVisitActivity().get(i);
                    // Activities are linked by appointmentId, not by tempAppointmentId as the
                    // visit row is.
                    visitActivity.setVisitAcitvity_id(visits.getAppointmentId());
                    insertVisitActivity(visitActivity);
                }
            }

        } catch (OutOfMemoryError e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler Editvisit exception: " + e);
            CommonValues.showCustomToast(context, context.getResources().getString(R.string.problem_in_memory_allocation));
        } catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler Editvisit exception: " + e);
        }
    }

    /**
     * Returns the visits with status 0 whose time range overlaps the entered range. Ranges that
     * only touch at an edge are not overlaps. For example, with an entered range of 10:00–11:00, a
     * visit from 10:30 to 11:30 is returned, but a visit from 11:00 to 12:00 is not.
     */
    public List<Visits> getSameTimeVisitList(List<Visits> visitList, Date enterStartTime, Date enterEndTime) {
        List<Visits> checkVisitList = new ArrayList<>();
        DateTime dt = new DateTime();

        for (int i = 0; i < visitList.size(); i++) {

            if (visitList.get(i).getStatus() == 0) {

                long sdt = 0;
                long edt = 0;

                // The Date fields are used only when both are set. Otherwise both times are parsed
                // from the string fields in GMT, so a visit with just one Date set still uses its
                // strings.
                if (visitList.get(i).getDateTime() != null && visitList.get(i).getEndTime() != null) {

                    sdt = visitList.get(i).getDateTime().getTime();
                    edt = visitList.get(i).getEndTime().getTime();

                } else {
                    sdt = dt.DateTimeStamp(visitList.get(i).getSdateTime(), "yyyy-MM-dd HH:mm:ss", Constants.ConstatSameDay, Constants.ConstaTimeZoneGMT, 0);
                    edt = dt.DateTimeStamp(visitList.get(i).getSendTime(), "yyyy-MM-dd HH:mm:ss", Constants.ConstatSameDay, Constants.ConstaTimeZoneGMT, 0);
                }


                Date startTime = new Date(sdt);
                Date endTime = new Date(edt);

                // Date.equals and before/after compare millisecond values, so times that differ by
                // less than a second still count as different.
                if (enterStartTime.equals(startTime) && enterEndTime.equals(endTime)) {
                    checkVisitList.add(visitList.get(i));
                } else if ((enterStartTime.equals(startTime) && enterEndTime.before(endTime))) {
                    checkVisitList.add(visitList.get(i));
                } else if ((enterStartTime.equals(startTime) && enterEndTime.after(endTime))) {
                    checkVisitList.add(visitList.get(i));
                } else if ((enterStartTime.after(startTime) && enterStartTime.before(endTime))) {
                    checkVisitList.add(visitList.get(i));
                } else if ((enterStartTime.before(startTime) && enterEndTime.after(startTime))) {
                    checkVisitList.add(visitList.get(i));
                } else if ((enterEndTime.before(endTime) && enterEndTime.after(startTime))) {
                    checkVisitList.add(visitList.get(i));
                } else if ((enterStartTime.after(startTime) && enterEndTime.before(endTime))) {
                    checkVisitList.add(visitList.get(i));
                } else if ((enterStartTime.before(endTime) && enterEndTime.after(endTime))) {
                    checkVisitList.add(visitList.get(i));
                }
            }
        }

        return checkVisitList;
    }

    /**
     * Sorts the given list in place and returns that same list.
     */
    private static List<Visits> SortVisitList(List<Visits> visitsList) {
        Collections.sort(visitsList, new Comparator<Visits>() {
            @Override
            public int compare(Visits visits1, Visits visits2) {
                // sdateTime is compared as text. For "yyyy-MM-dd HH:mm:ss" strings that order is
                // chronological, e.g. "2023-01-05 09:00:00" sorts before "2023-01-05 14:30:00".
                String visitDate1 = visits1.getSdateTime();
                String visitDate2 = visits2.getSdateTime();

                //ascending order
                if ((visits1.getStatus() == 2 && visits2.getStatus() == 2) || (visits1.getStatus() == 0 && visits2.getStatus() == 0))
                    return visitDate1.compareTo(visitDate2);
                else
                    return 0;
            }
        });


        return visitsList;
    }

    public void insertPurpose(in.qlc.DatabaseTables.Purpose object) {
        try {
            visitPurposeDao.create(object);
        } catch (OutOfMemoryError e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler insertPurpose exception: " + e);
            Constants.Log("DatabaseHandler", "insertPurpose object : " + Log.getStackTraceString(e));
            Toast toast = Toast.makeText(context, "Problem in memory allocation. Please free some memory space and try again.", Toast.LENGTH_LONG);
            toast.show();
        } catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler insertPurpose exception: " + e);
            Constants.Log("DatabaseHandler", "insertPurpose object inserted: " + Log.getStackTraceString(e));
        }
    }

    /**
     * Returns the first purpose whose Purpose_id matches the given id, or null. A query error also
     * returns null.
     */
    public in.qlc.DatabaseTables.Purpose CheckPurposeAlreadyExist(in.qlc.DatabaseTables.Purpose purpose) {
        try {
            QueryBuilder<in.qlc.DatabaseTables.Purpose, Integer> queryBuilder = visitPurposeDao.queryBuilder();
            queryBuilder.where().eq("Purpose_id", purpose.getId());
            PreparedQuery<in.qlc.DatabaseTables.Purpose> preparedQuery = queryBuilder.prepare();
            return visitPurposeDao.queryForFirst(preparedQuery);
        } catch (OutOfMemoryError e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler CheckPurposeAlreadyExist exception: " + e);
            return null;
        } catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler CheckPurposeAlreadyExist exception: " + e);
            Constants.Log("DatabaseHandler", "insertPurpose object inserted: " + Log.getStackTraceString(e));
            return null;
        }
    }

    /**
     * The existence check keeps the raw delete from failing on a database where the Purpose table
     * was never created.
     */
    public void deleteAllVisitPurpose() {
        try {
            if (visitPurposeDao.isTableExists()) {
                visitPurposeDao.executeRaw("delete from Purpose");
            }
        } catch (OutOfMemoryError oome) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler deleteAllVisitPurpose exception: " + oome);
            oome.printStackTrace();
        } catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler deleteAllVisitPurpose exception: " + e);
            e.printStackTrace();
        }
    }


    public void UpdatePurpose(in.qlc.DatabaseTables.Purpose purpose) {
        try {
            UpdateBuilder<in.qlc.DatabaseTables.Purpose, Integer> updateBuilder = visitPurposeDao.updateBuilder();
            updateBuilder.where().eq("Purpose_id", purpose.getId());
            updateBuilder.updateColumnValue("purpose", purpose.getPurpose());
            updateBuilder.updateColumnValue("isActive", purpose.isActive());
            updateBuilder.update();
        } catch (OutOfMemoryError e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler UpdatePurpose exception: " + e);
            Constants.Log("DatabaseHandler", "UpdatePurpose object : " + Log.getStackTraceString(e));

        } catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler UpdatePurpose exception: " + e);
            Constants.Log("DatabaseHandler", "UpdatePurpose object inserted: " + Log.getStackTraceString(e));
        }
    }

    /**
     * Only active purposes, sorted by name in ascending order. The list is empty on error.
     */
    public List<in.qlc.DatabaseTables.Purpose> getVisitPurposeList() {
        List<in.qlc.DatabaseTables.Purpose> list = new ArrayList<>();
        try {
            QueryBuilder<in.qlc.DatabaseTables.Purpose, Integer> queryBuilder = visitPurposeDao
                    .queryBuilder();
            queryBuilder.where().eq("isActive", true);
            queryBuilder.orderBy("purpose", true);
            PreparedQuery<in.qlc.DatabaseTables.Purpose> preparedQuery = queryBuilder.prepare();
            list = visitPurposeDao.query(preparedQuery);
        } catch (OutOfMemoryError oome) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler getVisitPurposeList Exception: " + oome);
            oome.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler getVisitPurposeList Exception: " + e);
        }
        Constants.Log("DatabaseHandler", "getVisitPurposeList" + list);
        return list;
    }

    public void insertVisitActivity(VisitActivity object) {
        try {
            visitActivityDao.create(object);
        } catch (OutOfMemoryError e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler insertAppointmentFirst exception: " + e);
            Constants.Log("DatabaseHandler", "Appointment object inserted: " + Log.getStackTraceString(e));
            CommonValues.showCustomToast(context, context.getResources().getString(R.string.problem_in_memory_allocation));
        } catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler insertAppointmentFirst exception: " + e);
            Constants.Log("DatabaseHandler", "Appointment object inserted: " + Log.getStackTraceString(e));
        }
    }

    /**
     * An appointmentId of 0 returns an empty list without querying.
     */
    public List<VisitActivity> getVisitActivity(Visits visit) {
        List<VisitActivity> visitActivities = new ArrayList<>();

        try {
            if (visit.getAppointmentId() != 0) {

                QueryBuilder<VisitActivity, Integer> queryBuilder = visitActivityDao
                        .queryBuilder();
                queryBuilder.where()
                        .eq("visitAcitvity_id", visit.getAppointmentId());
                PreparedQuery<VisitActivity> preparedQuery = queryBuilder.prepare();
                visitActivities = visitActivityDao.query(preparedQuery);

            }

        } catch (OutOfMemoryError oome) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler getVisitActivity exception: " + oome);

        } catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler insertAppointmentFirst exception: " + e);
        }
        return visitActivities;
    }

    /**
     * Returns null both when no row has this tempCustomerId and when the query fails.
     */
    public Customers IsOfflineCustomerExists(String tempCustomerId) {
        try {
            QueryBuilder<Customers, Integer> queryBuilder = offLineCustomerDao.queryBuilder();
            queryBuilder.where().eq("tempCustomerId",
                    tempCustomerId);
            PreparedQuery<Customers> preparedQuery = queryBuilder.prepare();
            return offLineCustomerDao.queryForFirst(preparedQuery);
        } catch (SQLException exception) {
            exception.printStackTrace();
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    public Territory IsOfflineTerritoryExists(int id) {
        try {
            QueryBuilder<Territory, Integer> queryBuilder = TerritoryDao.queryBuilder();
            queryBuilder.where().eq("id",
                    id);
            PreparedQuery<Territory> preparedQuery = queryBuilder.prepare();
            return TerritoryDao.queryForFirst(preparedQuery);
        } catch (SQLException exception) {
            exception.printStackTrace();
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * The first row with this customerId is returned, or null when there is none or on error.
     */
    public Customers fnGetOfflineCustomersByCustomerId(int customerId) {
        try {
            QueryBuilder<Customers, Integer> queryBuilder = offLineCustomerDao.queryBuilder();
            queryBuilder.where().eq("customerId",
                    customerId);
            PreparedQuery<Customers> preparedQuery = queryBuilder.prepare();
            return offLineCustomerDao.queryForFirst(preparedQuery);
        } catch (SQLException exception) {
            exception.printStackTrace();
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }


    /**
     * Substring match on both name and location. LIKE also treats any % or _ in the inputs as
     * wildcards, and a null input becomes the literal text "null" in the pattern.
     */
    public boolean fnCheckIfAlreadyCustomerOffLineExists(String name, String location, String recordState) {
        try {
            offLineCustomerDao.queryBuilder();

            // name and location are passed as bound arguments to the LIKE patterns
            GenericRawResults<String[]> rawResults =
                    offLineCustomerDao.queryRaw("select count(*) from Customers where customerName like ? AND customerLocation like ?",
                            "%" + name + "%", "%" + location + "%");

            // count(*) yields one row with one column, so the loop below leaves the count in
            // tempCount.
            noOfRecords = rawResults.getResults().get(0);

            for (int i = 0; i < noOfRecords.length; i++) {
                tempCount = Integer.parseInt(noOfRecords[i]);
            }

            Constants.Log("DatabaseHandler", "Count for " + name + " found: " + noOfRecords);

        } catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler fnCheckIfAlreadyCustomerExists exception: " + Log.getStackTraceString(e));
            Constants.Log("DatabaseHandler", "Exception: " + Log.getStackTraceString(e));
            e.printStackTrace();
        }
        return tempCount != 0;
    }

    /**
     * Scans every offline customer in memory. Returns null when there is no match or on error, and
     * a null tempCustomerId also ends in null; the new Customers() is never returned.
     */
    public Customers getOffLineCustomerDetails(String tempCustomerId) {
        Customers customers = new Customers();
        try {
            List<Customers> customersList = fnGetOffaLineCustomers();

            for (int i = 0; i < customersList.size(); i++) {

                if (tempCustomerId.equals(customersList.get(i).getTempCustomerId())) {
                    customers = customersList.get(i);
                    return customers;
                }

            }

        } catch (OutOfMemoryError oome) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler getAppointmentById1 Exception: " + oome);
            oome.printStackTrace();

        } catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler getAppointmentById1 Exception: " + e);
            e.printStackTrace();
        }
        return null;
    }

    /**
     * ORMLite's update matches the row by the object's id field. The log line runs after the
     * update, so a failure while building it is caught only after the row is already written.
     */
    public void fnUpdateOffLineCustomerAddress(Customers object) {
        try {
            offLineCustomerDao.update(object);
            Constants.Log("DatabaseHandler",
                    "Customer update in Update method: "
                            + fnGetCustomerById(object.getCustomerId()).toString());
        } catch (Exception e) {
            Constants.Log("DatabaseHandler", "Exception: " + Log.getStackTraceString(e));
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler fnUpdateCustomerAddress exception: "
                    + Log.getStackTraceString(e));
        }
    }

    /**
     * The customer and visit updates are separate statements. If the visit update throws, the
     * customer update stays applied.
     */
    public void fnUpdateOffLineCustomerAddressForCheckIn(Visits visitObject, Customers object) {
        try {
            offLineCustomerDao.update(object);
            visitsDao.update(visitObject);
            Constants.Log("DatabaseHandler",
                    "Customer update in Update method: "
                            + fnGetCustomerById(object.getCustomerId()).toString());
        } catch (Exception e) {
            Constants.Log("DatabaseHandler", "Exception: " + Log.getStackTraceString(e));
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler fnUpdateCustomerAddress exception: "
                    + Log.getStackTraceString(e));
        }
    }

    public void fnDeleteOffLineCustomerById(int id) {
        try {
            // Removes every row with this customerId.
            offLineCustomerDao
                    .executeRawNoArgs("delete from Customers where customerId=" + id);
        } catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler fnDeleteCustomerById exception: "
                    + Log.getStackTraceString(e));
            Constants.Log("DatabaseHandler", "Exception: " + Log.getStackTraceString(e));
        }
    }

    /**
     * Apostrophes are doubled and the input trimmed before it is wrapped in % wildcards. A null
     * nameToSearch throws NullPointerException to the caller, because only SQLException is caught.
     */
    public List<Customers> fnGetOffLineCustomersByCustomerName(String nameToSearch) {
        List<Customers> customDetails = new ArrayList<Customers>();
        Constants.Log("DatabaseHandler", "nameToSearch :" + nameToSearch);
        try {
            QueryBuilder<Customers, Integer> queryBuilder = offLineCustomerDao.queryBuilder();
            Where<Customers, Integer> where = queryBuilder.where();
            where.like("customerPrintas", "%" + nameToSearch.replace("'", "''").trim().toString() + "%")
                    .or()
                    .like("customerName", "%" + nameToSearch.replace("'", "''").trim().toString() + "%")
                    .and().ne("recordState", 3)
                    .and().ne("recordState", 4);
            // Grouping by customerId returns one row per customer even when several local rows
            // share the id.
            queryBuilder.groupBy("customerId");
            PreparedQuery<Customers> preparedQuery = where.prepare();
            customDetails = offLineCustomerDao.query(preparedQuery);

            Constants.Log("DatabaseHandler", "Count for customers found: " + customDetails.size());
        } catch (SQLException exception) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler fnGetOffLineCustomersByCustomerName exception: " + Log.getStackTraceString(exception));
            Constants.Log("DatabaseHandler", "Exception: " + Log.getStackTraceString(exception));
            exception.printStackTrace();
        }
        return customDetails;
    }

    /**
     * Returns an empty list on error.
     */
    public ArrayList<Customers> fnGetOffLineCustomerById(int customerId) {
        ArrayList<Customers> customersList = new ArrayList<Customers>();
        try {
            customersList = (ArrayList<Customers>) offLineCustomerDao.queryForEq("customerId", customerId);
        } catch (Exception e) {
            Constants.Log("DatabaseHandler", "Exception: " + Log.getStackTraceString(e));
        }
        return customersList;
    }


    /**
     * Returns every offline customer row, or an empty list on error.
     */
    public ArrayList<Customers> fnGetOffaLineCustomers() {
        ArrayList<Customers> customersList = new ArrayList<Customers>();
        try {
            PreparedQuery<Customers> preparedQuery = offLineCustomerDao
                    .queryBuilder()
                    .prepare();
            customersList = (ArrayList<Customers>) offLineCustomerDao
                    .query(preparedQuery);
        } catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler getAllCustomers exception: " + e);
            Constants.Log("DatabaseHandler",
                    "Exception fnGetCustomers: "
                            + Log.getStackTraceString(e));
        }
        Constants.Log("DatabaseHandler",
                "fnGetCustomers size: " + customersList.size());

        return customersList;
    }


    /**
     * Returns unsynced Customer rows, or an empty list when that table does not exist or the query
     * fails.
     */
    public List<Customer> fnGetOfflineCustomersFromDB() {
        List<Customer> unsyncedCustomers = new ArrayList<>();
        try {
            if (!customerDao.isTableExists()) {
                return unsyncedCustomers;
            }
            QueryBuilder<Customer, Integer> queryBuilder = customerDao
                    .queryBuilder();
            queryBuilder.where().eq("isSynced", false);
            PreparedQuery<Customer> preparedQuery = queryBuilder.prepare();
            unsyncedCustomers = customerDao.query(preparedQuery);
        } catch (SQLException e) {
            e.printStackTrace();
        }catch (Exception e) {
            e.printStackTrace();
        }
        return unsyncedCustomers;
    }

    public List<Customers> fnGetOfflineCustomersSyncFromDB() {
        List<Customers> unsyncedCustomers = new ArrayList<>();
        try {
            QueryBuilder<Customers, Integer> queryBuilder = offLineCustomerDao
                    .queryBuilder();
            // Rows flagged with errorState are left out, so they are not sent again until that
            // flag is cleared.
            queryBuilder.where().eq("isSynced", false).and().eq("errorState",false);
            PreparedQuery<Customers> preparedQuery = queryBuilder.prepare();
            unsyncedCustomers = offLineCustomerDao.query(preparedQuery);
        } catch (SQLException e) {
            e.printStackTrace();
        }catch (Exception e) {
            e.printStackTrace();
        }
        return unsyncedCustomers;
    }

    /**
     * The batch insert keeps its working lists in the fields note, notes and customerContacts, so two
     * batch runs on one instance share them.
     */

    public void UpdateOffLineVisit(Visits visits) {
        try {
            // The visit row is written only after the customer update returns; any exception is
            // logged and the visit stays unchanged.
            updateCustomerOffline(visits.getCustomers());
            visitsDao.update(visits);
        } catch (OutOfMemoryError e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler UpdateVisit Exception: " + e);
            e.printStackTrace();
        } catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler UpdateVisit Exception: " + e);
            e.printStackTrace();
        }

    }


    /**
     * Insert Single Offline customer
     *
     * @param customers customer to insert or update
     */
    public void InsertFirstOfflinecustomer(Customers customers, boolean issyncInsert) {
        try {
            Constants.Log("fnInsertCustomerForAPI", "Customer object :" + customers);
            // A customer temp id missing or without "TMP" becomes "TMP_" plus the customer id,
            // e.g. 42 gives "TMP_42"; later lookups match on this temp id.
            if (customers.getTempCustomerId() == null || customers.getTempCustomerId().equalsIgnoreCase("") || !customers
                    .getTempCustomerId().contains("TMP"))
                customers.setTempCustomerId("TMP_" + customers.getCustomerId());
            List<CustomerContact> customerContactList = customers.getCustomerContact();

            /* add contact information here... */
            if (customerContactList != null && customerContactList.size() != 0) {
                for (CustomerContact customerContact : customerContactList) {
                    if (customerContact.getTempCustomerId() == null || customerContact.getTempCustomerId().equalsIgnoreCase("") || !customers
                            .getTempCustomerId().contains("TMP"))
                        customerContact.setTempCustomerId("TMP_" + customers.getCustomerId());
                    if (customerContact.getTempCustomerContactId() == null || customerContact.getTempCustomerContactId()
                            .equalsIgnoreCase("") || !customerContact
                                    .getTempCustomerContactId().contains
                                            ("TMP"))
                        customerContact.setTempCustomerContactId("TMP_" + customerContact.getCustomerContactId());
                    if (issyncInsert) {
                        customerContact.setSync(true);
                    }
                    // Contacts are upserted by temp contact id, so re-inserting the same customer
                    // updates rows instead of duplicating them.
                    if (getCustomerContactByTempId(customerContact.getTempCustomerContactId()) != null) {
                        updateCustomerContactByTempId(customerContact);
                    } else {
                        customerContactDao.create(customerContact);
                    }
                }
            }
            // an unsynced local note marks the customer as updated and keeps the notes unsynced
            boolean issyncNotes = issyncInsert;
            List<Note> customerNotes1 = getAllVisitNotesFromDB(customers.getTempCustomerId());
            for (Note note : customerNotes1) {
                // The first stored note with noteId and appointmentId both 0 stops the scan, saves
                // the customer at once with recordState 2 and synced false, and keeps the incoming
                // notes unsynced; otherwise issyncNotes follows issyncInsert.
                if (note.getNoteId() == 0 && note.getAppointmentId() == 0) {
                    issyncNotes = false;
                    customers.setRecordState(2);
                    customers.setSynced(false);
                    updateOffLineCustomerByTempId(customers);
                    break;
                } else {
                    issyncNotes = issyncInsert;
                }
            }
            /* add Note information here... */
            List<Note> customerNotes = customers.getNote();
            if (customerNotes != null && customerNotes.size() != 0) {
                for (Note customerNote : customerNotes) {
                    if (customerNote.getTempCustomerId() == null || customerNote.getTempCustomerId().equalsIgnoreCase("") || !customers
                            .getTempCustomerId().contains("TMP"))
                        customerNote.setTempCustomerId("TMP_" + customers.getCustomerId());
                    if (customerNote.getTempNoteId() == null || customerNote.getTempNoteId().equalsIgnoreCase("") || !customerNote.getTempNoteId()
                            .contains("TMP"))
                        customerNote.setTempNoteId("TMP_" + customerNote.getNoteId());
                    if (issyncNotes) {
                        customerNote.setSync(true);
                    }
                    // Notes are matched by temp note id; a missing or non-"TMP" one becomes "TMP_"
                    // plus the note id, so notes that all have id 0 map to the same "TMP_0".
                    Note OfflineNote = getOfflineCustomerNote(customerNote.getTempNoteId());
                    if (OfflineNote != null) {

                        long OfflineCustomerTime = dateTime.DateTimeStamp(OfflineNote.getUpdatedOn(),
                                "yyyy-MM-dd HH:mm:ss", 0, Constants.ConstaTimeZoneGMT, 0);
                        long InCustomerTime = dateTime.DateTimeStamp(customerNote.getUpdatedOn(),
                                "yyyy-MM-dd HH:mm:ss", 0, Constants.ConstaTimeZoneGMT, 0);

                        Date OfflinecustomerTime = new Date(OfflineCustomerTime);
                        Date InofflinecustomerTime = new Date(InCustomerTime);

                        // The incoming note replaces the stored one only when its updatedOn is
                        // equal or later, both parsed as GMT "yyyy-MM-dd HH:mm:ss"; ties go to the
                        // incoming note and older incoming notes are dropped without a write.
                        if (OfflinecustomerTime.getTime() == InofflinecustomerTime.getTime() || InofflinecustomerTime.after
                                (OfflinecustomerTime)) {
                            customerNote.setRecordState(2);
                            customerNote.setCustomerId(customers.getCustomerId());
                            // This path appends "_48X48.png" to the image URL and sets the note's
                            // customerId in both branches.
                            customerNote.setImgUrl(new CommonValues().getImageUrl(context) + "_48X48.png");
                            updateCustomerNoteByTempId(customerNote);
                        }
                    } else {
                        customerNote.setCustomerId(customers.getCustomerId());
                        customerNote.setImgUrl(new CommonValues().getImageUrl(context) + "_48X48.png");
                        noteDao.create(customerNote);

                    }

                }
            }
            // The customer is marked synced only on a sync insert where no stored note had both
            // ids 0.
            if (issyncNotes) {
                customers.setSynced(true);
            }

            // An existing customer is matched by temp id; in both branches name and address are
            // reduced to plain text by Html.fromHtml, the name is also copied to printas, and
            // emoji are removed from the address.
            if (IsOfflineCustomerExists(String.valueOf(customers.getTempCustomerId())) != null) {

                String customerName = Html.fromHtml(customers.getCustomerName()).toString();
                customers.setCustomerName(customerName);
                customers.setCustomerPrintas(customerName);

                String customerAddress = Html.fromHtml(customers.getCustomerAddress1()).toString();
                customers.setCustomerAddress1(CommonValues.giveStringWithoutEmoji(customerAddress));

                updateOffLineCustomerByTempId(customers);
            } else {
                String customerName = Html.fromHtml(customers.getCustomerName()).toString();
                customers.setCustomerName(customerName);
                customers.setCustomerPrintas(customerName);

                String customerAddress = Html.fromHtml(customers.getCustomerAddress1()).toString();
                customers.setCustomerAddress1(CommonValues.giveStringWithoutEmoji(customerAddress));

                customers.getCustomerPrintas().replace("\'", "\'\'");
                customers.getCustomerName().replace("\'", "\'\'");
                customers.getCustomerAddress1().replace("\'", "\'\'");

                offLineCustomerDao.create(customers);
                Constants.Log("fnInsertCustomerForAPI", " Customer created");
            }
        } catch (OutOfMemoryError e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler fnInsertCustomerForAPI Exception: " + Log.getStackTraceString(e));
            e.printStackTrace();
            Constants.Log("DatabaseHandler", "Exception: " + Log.getStackTraceString(e));
            // Showing the toast uses context, so the handler's context must be set before an
            // insert runs.
            CommonValues.showCustomToast(context, context.getResources().getString(R.string.problem_in_memory_allocation));
        } catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler fnInsertCustomerForAPI Exception: " + Log.getStackTraceString(e));
            e.printStackTrace();
            Constants.Log("DatabaseHandler", "Exception fnInsertCustomerForAPI: " + Log.getStackTraceString(e));
        }
    }

    /**
     * Insert Offline customers in batch
     *
     * @param customers customers to insert or update
     */
    public void InsertFirstOfflinecustomerInBatch(List<Customers> customers, boolean issyncInsert) {
        try {
            ArrayList<List<CustomerContact>> arrayList = new ArrayList<>();
            // The field note is replaced on every batch call because insertCustomerContact1 passes
            // it on to insertNotes1 later.
            note = new ArrayList<>();

            for (int i = 0; i < customers.size(); i++) {
                Constants.Log("fnInsertCustomerForAPI", "Customer object :" + customers);
                if (customers.get(i).getTempCustomerId() == null || customers.get(i).getTempCustomerId().equalsIgnoreCase("") ||
                        !customers.get
                                (i).getTempCustomerId().contains("TMP"))
                    customers.get(i).setTempCustomerId("TMP_" + customers.get(i).getCustomerId());

                /* add contact information here... */
                if (customers.get(i).getCustomerContact() != null && customers.get(i).getCustomerContact().size() > 0) {
                    // A new contact list is made per customer and added only when that customer
                    // has contacts, so the lists do not line up with the customer index; each
                    // contact carries its own customerId instead.
                    customerContacts = new ArrayList<>();
                    for (CustomerContact customerContact1 : customers.get(i).getCustomerContact()) {
                        // Each contact and note takes the parent's customerId before its temp
                        // customer id is filled in.
                        customerContact1.setCustomerId(customers.get(i).getCustomerId()); //Set customer Id
                        if (customerContact1.getTempCustomerId() == null || customerContact1.getTempCustomerId()
                                .equalsIgnoreCase("") || !customers.get(i).getTempCustomerId().contains("TMP"))
                            customerContact1.setTempCustomerId("TMP_" + customers.get(i).getCustomerId());
                        customerContacts.add(customerContact1);

                    }
                    arrayList.add(customerContacts);
                }

                /* add Note information here... */
                if (customers.get(i).getNote() != null && customers.get(i).getNote().size() > 0) {
                    notes = new ArrayList<>();
                    for (Note customerNote1 : customers.get(i).getNote()) {
                        customerNote1.setCustomerId(customers.get(i).getCustomerId()); //Set customer Id
                        if (customerNote1.getTempCustomerId() == null || customerNote1.getTempCustomerId()
                                .equalsIgnoreCase("") || !customers.get(i).getTempCustomerId().contains("TMP"))
                            customerNote1.setTempCustomerId("TMP_" + customers.get(i).getCustomerId());

                        notes.add(customerNote1);
                    }
                    note.add(notes);
                }
                // Unlike the single insert, the batch path sets synced from issyncInsert alone,
                // without scanning stored notes.
                if (issyncInsert) {
                    customers.get(i).setSynced(true);
                }

                if (IsOfflineCustomerExists(String.valueOf(customers.get(i).getTempCustomerId())) != null) {

                    String customerName = Html.fromHtml(customers.get(i).getCustomerName()).toString();
                    customers.get(i).setCustomerName(customerName);
                    customers.get(i).setCustomerPrintas(customerName);

                    Spanned customerNameSpanned = Html.fromHtml(customers.get(i).getCustomerAddress1());
                    customers.get(i).setCustomerAddress1(CommonValues.giveStringWithoutEmoji(customerNameSpanned.toString()));

                    Log.e("index", String.valueOf(i));
                    updateOffLineCustomerByTempId(customers.get(i));
                } else {
                    String customerName = Html.fromHtml(customers.get(i).getCustomerName()).toString();
                    customers.get(i).setCustomerName(customerName);
                    customers.get(i).setCustomerPrintas(customerName);

                    Spanned customerNameSpanned = Html.fromHtml(customers.get(i).getCustomerAddress1());
                    customers.get(i).setCustomerAddress1(CommonValues.giveStringWithoutEmoji(customerNameSpanned.toString()));


                    customers.get(i).getCustomerPrintas().replace("\'", "\'\'");
                    customers.get(i).getCustomerName().replace("\'", "\'\'");
                    customers.get(i).getCustomerAddress1().replace("\'", "\'\'");

                    offLineCustomerDao.create(customers.get(i));
                    Log.e("index", String.valueOf(i));
                    Constants.Log("fnInsertCustomerForAPI", " Customer created");
                }
            }
            // Contacts and notes are written only after every customer in the list has been
            // stored, so an exception on any customer leaves the contacts and notes of the whole
            // batch unwritten.
            insertCustomerContact1(arrayList, issyncInsert);
        } catch (OutOfMemoryError e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler fnInsertCustomerForAPI Exception: " + Log.getStackTraceString(e));
            e.printStackTrace();
            Constants.Log("DatabaseHandler", "Exception: " + Log.getStackTraceString(e));
            Toast.makeText(context, "Problem in memory allocation. Please free some memory space and try again.", Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler fnInsertCustomerForAPI Exception: " + Log.getStackTraceString(e));
            e.printStackTrace();
            Constants.Log("DatabaseHandler", "Exception fnInsertCustomerForAPI: " + Log.getStackTraceString(e));
        }
    }

    //insert CutomerContact
    public void insertCustomerContact1(ArrayList<List<CustomerContact>> customerContacts, boolean issync) {
        if (customerContacts != null) {
            try {
                if (customerContacts.size() != 0) {
                    for (int i = 0; i < customerContacts.size(); i++) {

                        for (CustomerContact customerContact1 : customerContacts.get(i)) {
                            // Same upsert rule as the single insert: a temp contact id is derived
                            // when missing, and a row with that temp id is updated rather than
                            // created.
                            if (customerContact1.getTempCustomerContactId() == null || customerContact1.getTempCustomerContactId()
                                    .equalsIgnoreCase("") || !customerContact1
                                    .getTempCustomerContactId().contains("TMP"))
                                customerContact1.setTempCustomerContactId("TMP_" + customerContact1.getCustomerContactId());

                            if (issync) {
                                customerContact1.setSync(true);
                            }
                            if (getCustomerContactByTempId(customerContact1.getTempCustomerContactId()) != null) {
                                updateCustomerContactByTempId(customerContact1);
                            } else {
                                customerContactDao.create(customerContact1);
                            }

                        }
                    }

                }
                // Notes are read from the field note, not from a parameter, so this step writes
                // the notes gathered by the last InsertFirstOfflinecustomerInBatch run on this
                // instance; a null customerContacts list skips both contacts and notes.
                insertNotes1(note, issync);


            } catch (Exception e) {

            }
        }

    }

    //insert Notes
    public void insertNotes1(ArrayList<List<Note>> notes, boolean issync) {
        try {

            if (notes != null) {
                if (notes.size() != 0) {
                    for (int i = 0; i < notes.size(); i++) {

                        for (Note note1 : notes.get(i)) {
                            if (note1.getTempNoteId() == null || note1.getTempNoteId().equalsIgnoreCase("") || !note1.getTempNoteId()
                                    .contains("TMP"))
                                note1.setTempNoteId("TMP_" + note1.getNoteId());
                            if (issync) {
                                note1.setSync(true);
                            }
                            Note OfflineNote = getOfflineCustomerNote(note1.getTempNoteId());
                            if (OfflineNote != null) {
                                long OfflineCustomerTime = dateTime.DateTimeStamp(OfflineNote.getUpdatedOn(),
                                        "yyyy-MM-dd HH:mm:ss", 0, Constants.ConstaTimeZoneGMT, 0);
                                long InCustomerTime = dateTime.DateTimeStamp(note1.getUpdatedOn(), "yyyy-MM-dd HH:mm:ss", 0,
                                        Constants.ConstaTimeZoneGMT, 0);
                                Date OfflinecustomerTime = new Date(OfflineCustomerTime);
                                Date InofflinecustomerTime = new Date(InCustomerTime);

                                if (OfflinecustomerTime.getTime() == InofflinecustomerTime.getTime() || InofflinecustomerTime
                                        .after(OfflinecustomerTime)) {
                                    note1.setRecordState(2);
                                    // Here the image URL is stored without a suffix, and
                                    // customerId is not set because the batch loop already set it
                                    // on each note.
                                    note1.setImgUrl(new CommonValues().getImageUrl(context));
                                    updateCustomerNoteByTempId(note1);
                                }
                            } else {
                                note1.setImgUrl(new CommonValues().getImageUrl(context));
                                noteDao.create(note1);

                            }

                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Insert New Expense Details
     *
     * @param newExpense expense to insert or update
     */
    public void fnInsertNewExpense(NewExpense newExpense) {
        try {
            Constants.Log("DatabaseHandler", "NewExpense object while inserting in DB: " + newExpense);
            // Unlike customers, an existing temp expense id is kept even without "TMP"; a missing
            // one becomes "TMP_" plus the id, e.g. id 7 gives "TMP_7".
            if (newExpense.getTempExpenseId() == null || newExpense.getTempExpenseId().equalsIgnoreCase(""))
                newExpense.setTempExpenseId("TMP_" + newExpense.getId());
            // An expense already stored under its temp id is overwritten only when the incoming
            // one is at least as new to the second; otherwise nothing is written.
            if (checkNewExpenseExist(newExpense)) {
                if (checkIfExpenseUpdatedOnTimeIsLatest(newExpense)) {
                    AllUpdateOfflineNewExpense(newExpense);
                }
            } else {
                // createIfNotExists is reached only after the temp id lookup found no row.
                newExpensesDao.createIfNotExists(newExpense);
                Log.d("approverej", "expense inserted = " + new Gson().toJson(newExpense));
                List<NewImageExpense> expenseImages = newExpense.getAllExpenseImages();
                // Images are linked by the temp expense id, not the numeric id, and images with
                // recordState 3 are not inserted.
                for (NewImageExpense expenseImage : expenseImages) {
                    expenseImage.setExpenseId(newExpense.getTempExpenseId());
                    if (expenseImage.getRecordState() != 3)
                        fnInsertNewImageExpense(expenseImage);
                }
            }
            Log.d("fnGetAllNewImageExpense", fnGetNewImageExpense(newExpense).toString());
        } catch (OutOfMemoryError e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler fnInsertNewExpense Exception: " + Log.getStackTraceString(e));
            e.printStackTrace();
            Constants.Log("DatabaseHandler", "OOME fnInsertNewExpense: " + Log.getStackTraceString(e));
            CommonValues.showCustomToast(context, context.getResources().getString(R.string.problem_in_memory_allocation));
        } catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler fnInsertNewExpense Exception: " + Log.getStackTraceString(e));
            e.printStackTrace();
            Constants.Log("DatabaseHandler", "Exception fnInsertNewExpense: " + Log.getStackTraceString(e));
            Log.d("approverej", "expense inserted Exception " + e.toString());
        }
    }

    /**
     * To check if expense exist for the current expense id
     *
     * @param newExpense expense to look up
     * @return true if a matching expense is stored
     */
    public boolean checkNewExpenseExist(NewExpense newExpense) {
        boolean isExist = false;
        try {
            // A null temp id throws here and the method returns false; when called from
            // fnInsertNewExpense the temp id is already non-empty, so the id branch serves other
            // callers only.
            if (!newExpense.getTempExpenseId().equalsIgnoreCase("")) {
                long expenseCount = newExpensesDao.queryBuilder().where().eq("tempExpenseId", newExpense
                        .getTempExpenseId()).countOf();
                isExist = expenseCount > 0;
            } else {
                long expenseCount = newExpensesDao.queryBuilder().where().eq("id", newExpense.getId()).countOf();
                isExist = expenseCount > 0;
            }
        } catch (OutOfMemoryError e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler checkNewExpenseExist Exception: " + Log.getStackTraceString(e));
            e.printStackTrace();
            Constants.Log("DatabaseHandler", "OOME checkNewExpenseExist: " + Log.getStackTraceString(e));
            CommonValues.showCustomToast(context, context.getResources().getString(R.string.problem_in_memory_allocation));
        } catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler checkNewExpenseExist Exception: " + Log.getStackTraceString(e));
            e.printStackTrace();
            Constants.Log("DatabaseHandler", "Exception checkExpenseExist: " + Log.getStackTraceString(e));
            Log.d("expInsert", "expense exist check Exception " + e.toString());
        }
        return isExist;
    }

    /**
     * Get all the expenses
     *
     * @return all stored expenses
     */
    public List<NewExpense> fnGetAllNewExpenses() {
        // The list starts empty, so a failed query returns an empty list, never null.
        List<NewExpense> newExpenses = new ArrayList<NewExpense>();
        try {
            PreparedQuery<NewExpense> preparedQuery = newExpensesDao.queryBuilder().prepare();
            newExpenses = newExpensesDao.query(preparedQuery);
        } catch (SQLException e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler fnGetAllNewExpenses SQL Exception: " + Log.getStackTraceString(e));
            e.printStackTrace();
            Constants.Log("DatabaseHandler", "SQL Exception fnGetAllNewExpenses: " + Log.getStackTraceString(e));
        } catch (OutOfMemoryError e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler fnGetAllNewExpenses OOM exception: " + Log.getStackTraceString(e));
            e.printStackTrace();
            Constants.Log("DatabaseHandler", "OOME fnGetAllNewExpenses: " + Log.getStackTraceString(e));
        } catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler fnGetAllNewExpenses exception: " + Log.getStackTraceString(e));
            e.printStackTrace();
            Constants.Log("DatabaseHandler", "Exception fnGetAllNewExpenses: " + Log.getStackTraceString(e));
        }
        Constants.Log("DatabaseHandler", "Expenses records size in DB: " + newExpenses.size());
        return newExpenses;
    }

    /**
     * Returns true when the incoming expense is not older than the stored one with the same temp
     * id.
     */
    public boolean checkIfExpenseUpdatedOnTimeIsLatest(NewExpense newExpense) {
        List<NewExpense> expenses = new ArrayList<NewExpense>();
        try {
            QueryBuilder<NewExpense, Integer> queryBuilder = newExpensesDao.queryBuilder();
            queryBuilder.where().eq("tempExpenseId", newExpense
                    .getTempExpenseId());
            PreparedQuery<NewExpense> preparedQuery = queryBuilder.prepare();
            expenses = newExpensesDao.query(preparedQuery);
        } catch (SQLException e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler checkIfExpenseUpdatedOnTimeIsLatest SQL Exception: " + Log
                    .getStackTraceString(e));
            e.printStackTrace();
            Constants.Log("DatabaseHandler", "SQL Exception checkIfExpenseUpdatedOnTimeIsLatest: " + Log.getStackTraceString(e));
        } catch (OutOfMemoryError e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler checkIfExpenseUpdatedOnTimeIsLatest OOM exception: " + Log
                    .getStackTraceString(e));
            e.printStackTrace();
            Constants.Log("DatabaseHandler", "OOME checkIfExpenseUpdatedOnTimeIsLatest: " + Log.getStackTraceString(e));
        } catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler checkIfExpenseUpdatedOnTimeIsLatest exception: " + Log
                    .getStackTraceString(e));
            e.printStackTrace();
            Constants.Log("DatabaseHandler", "Exception checkIfExpenseUpdatedOnTimeIsLatest: " + Log.getStackTraceString(e));
        }
        // compare at whole-second precision
        if (expenses.size() > 0) {
            // Both times are cut to whole seconds before comparing, e.g. 1500 and 1999 both become
            // 1000 and count as latest; only the first stored row with the temp id is compared.
            return ((newExpense.getExpenseUpdatedOn() / 1000) * 1000) >= ((expenses.get(0).getExpenseUpdatedOn() / 1000) * 1000);
        } else
            return true;
    }

    public List<NewExpense> fnGetAllNewExpensesForFilter(int status, long startTimeStampInMillis, long endTimeStampInMillis) {
        // Any failure returns an empty list rather than null.
        List<NewExpense> newExpenses = new ArrayList<NewExpense>();
        try {
            QueryBuilder<NewExpense, Integer> queryBuilder = newExpensesDao.queryBuilder();
            Where<NewExpense, Integer> where = queryBuilder.where();
            // A status of -1 means any status; the other conditions always apply, joined by and():
            // the current user's id, recordState other than 3, and expenseTimeInLong inside the
            // range with both ends included.
            if (status != -1) {
                where.eq("status", status);
                where.and();
            }
            where.eq("userId", new CommonValues().getUserData(context).getUserId());
            where.and();
            where.ne("recordState", 3);
            where.and();
            where.ge("expenseTimeInLong", startTimeStampInMillis);
            where.and();
            where.le("expenseTimeInLong", endTimeStampInMillis);
            PreparedQuery<NewExpense> preparedQuery = queryBuilder.prepare();
            newExpenses = newExpensesDao.query(preparedQuery);
        } catch (SQLException e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler fnGetAllNewExpenses SQL Exception: " + Log.getStackTraceString(e));
            e.printStackTrace();
            Constants.Log("DatabaseHandler", "SQL Exception fnGetAllNewExpenses: " + Log.getStackTraceString(e));
        } catch (OutOfMemoryError e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler fnGetAllNewExpenses OOM exception: " + Log.getStackTraceString(e));
            e.printStackTrace();
            Constants.Log("DatabaseHandler", "OOME fnGetAllNewExpenses: " + Log.getStackTraceString(e));
        } catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler fnGetAllNewExpenses exception: " + Log.getStackTraceString(e));
            e.printStackTrace();
            Constants.Log("DatabaseHandler", "Exception fnGetAllNewExpenses: " + Log.getStackTraceString(e));
        }
        Constants.Log("DatabaseHandler", "Expenses records size in DB: " + newExpenses.size());
        Log.d("DatabaseHandler", "fnGetAllNewExpenses = " + newExpenses.size());
        return newExpenses;
    }

	/**
	 * Data access for NewExpense and NewImageExpense rows through ORMLite DAOs. Almost every method
	 * logs and swallows its own exceptions and returns an empty list, false or nothing, so callers
	 * cannot tell a failure from having no data. context and both DAOs must be set before any method
	 * runs.
	 */

	/**
	 *  function to get the current user's expense records for a status filter and time range
	 * @return list of matching expense records, newest first
	 */
	public List<NewExpense> getParentNewExpensesForFilter(int appLevelType,long time1,long time2) {
		List< NewExpense>  offlineExpenseRecord = new ArrayList<NewExpense>();
		try {
			//Build a query to get the Expenses records from the database
			QueryBuilder<NewExpense, Integer> queryBuilder = newExpensesDao.queryBuilder();
			// Each no-argument and() or or() joins the clause before it with the one after it.
			// Every condition added below must therefore follow an and(), and the chain must end
			// on a condition, not on a dangling and().
			Where<NewExpense, Integer> where = queryBuilder.where();
			// With -1 no status is checked. Instead, only rows whose parentTempId starts with
			// "PARENT" or is exactly empty are kept. A null parentTempId matches neither LIKE and
			// is left out.
			if(appLevelType != -1){
				// Statuses 0, 1 and 6 are matched as one group, and 2 and 4 as another, so asking
				// for any member returns the whole group. Any other value matches only itself. For
				// example, appLevelType 4 returns rows with status 2 or 4.
				switch (appLevelType){
					case 0:
					case 1:
					case 6:{
						where.eq("status", 0).or().eq("status", 1).or().eq("status", 6);
						break;
					}
					case 2:
					case 4:{
						where.eq("status", 2).or().eq("status", 4);
						break;
					}
					default:{
						where.eq("status", appLevelType);
						break;
					}
				}
				where.and();
			}else{
				where.like("parentTempId", "PARENT%").or().like("parentTempId", "");
				where.and();
			}
			// These conditions always apply: only the logged-in user's rows, recordState other
			// than 3, and expenseTimeInLong between time1 and time2 with both ends inclusive. If
			// time1 is greater than time2, the result is empty.
			CommonValues common = new CommonValues();
			where.eq("userId", common.getUserData(context).getUserId());
			where.and();
			where.ne("recordState", 3);
			where.and();
			where.ge("expenseTimeInLong", time1);
			where.and();
			where.le("expenseTimeInLong", time2);
			// Descending order, so the newest expense comes first.
			queryBuilder.orderBy("expenseTimeInLong", false);
			PreparedQuery< NewExpense> preparedQuery = queryBuilder.prepare();
			offlineExpenseRecord = newExpensesDao.query(preparedQuery);

		} catch (SQLException e) {
			// Every failure, OutOfMemoryError included, is logged and swallowed. The caller then
			// gets the empty list created above instead of an exception.
			DebugFile.generateFieldSenseDebugLog("DatabaseHandler fnGetAllNewExpenses SQL Exception: " + android.util.Log.getStackTraceString(e));
			e.printStackTrace();
			Constants.Log("DatabaseHandler", "SQL Exception fnGetAllNewExpenses: " + android.util.Log.getStackTraceString(e));
		} catch (OutOfMemoryError e) {
			DebugFile.generateFieldSenseDebugLog("DatabaseHandler fnGetAllNewExpenses OOM exception: " + android.util.Log.getStackTraceString(e));
			e.printStackTrace();
			Constants.Log("DatabaseHandler", "OOME fnGetAllNewExpenses: " + android.util.Log.getStackTraceString(e));
		} catch (Exception e) {
			DebugFile.generateFieldSenseDebugLog("DatabaseHandler fnGetAllNewExpenses exception: " + android.util.Log.getStackTraceString(e));
			e.printStackTrace();
			Constants.Log("DatabaseHandler", "Exception fnGetAllNewExpenses: " + android.util.Log.getStackTraceString(e));
		}
		Constants.Log("DatabaseHandler", "Expenses records size in DB: " + offlineExpenseRecord.size());
		android.util.Log.d("DatabaseHandler", "fnGetAllNewExpenses = " +offlineExpenseRecord.size() );
		return offlineExpenseRecord;
	}

	/**
	 *  function to get the current user's sub expenses of a parent expense
	 * @return list of matching sub expense records
	 */
	public List<NewExpense> getSubExpensesForParent(int appLevelType,long time1,long time2,String parentTempId) {
		List< NewExpense>  offlineExpenseRecord = new ArrayList<NewExpense>();
		try {
			//Build a query to get the Expenses records from the database
			QueryBuilder<NewExpense, Integer> queryBuilder = newExpensesDao.queryBuilder();
			Where<NewExpense, Integer> where = queryBuilder.where();
			// Same status grouping as getParentNewExpensesForFilter, but here -1 simply drops the
			// status filter with no parentTempId condition.
			if(appLevelType != -1){
				switch (appLevelType){
					case 0:
					case 1:
					case 6:{
						where.eq("status", 0).or().eq("status", 1).or().eq("status", 6);
						break;
					}
					case 2:
					case 4:{
						where.eq("status", 2).or().eq("status", 4);
						break;
					}
					default:{
						where.eq("status", appLevelType);
						break;
					}
				}
				where.and();
			}
			where.like("parentTempId", parentTempId);
			where.and();
			// parentTempId goes to LIKE without added wildcards, so it acts as an equality match
			// unless it contains % or _, which LIKE treats as wildcards. The user, recordState and
			// time conditions below are the same as in getParentNewExpensesForFilter.
			CommonValues common = new CommonValues();
			where.eq("userId", common.getUserData(context).getUserId());
			where.and();
			where.ne("recordState", 3);
			where.and();
			where.ge("expenseTimeInLong", time1);
			where.and();
			where.le("expenseTimeInLong", time2);
			// There is no orderBy here, so sub expenses come back in whatever order the database
			// returns.
			PreparedQuery< NewExpense> preparedQuery = queryBuilder.prepare();
			offlineExpenseRecord = newExpensesDao.query(preparedQuery);

		} catch (SQLException e) {
			DebugFile.generateFieldSenseDebugLog("DatabaseHandler fnGetAllNewExpenses SQL Exception: " + android.util.Log.getStackTraceString(e));
			e.printStackTrace();
			Constants.Log("DatabaseHandler", "SQL Exception fnGetAllNewExpenses: " + android.util.Log.getStackTraceString(e));
		} catch (OutOfMemoryError e) {
			DebugFile.generateFieldSenseDebugLog("DatabaseHandler fnGetAllNewExpenses OOM exception: " + android.util.Log.getStackTraceString(e));
			e.printStackTrace();
			Constants.Log("DatabaseHandler", "OOME fnGetAllNewExpenses: " + android.util.Log.getStackTraceString(e));
		} catch (Exception e) {
			DebugFile.generateFieldSenseDebugLog("DatabaseHandler fnGetAllNewExpenses exception: " + android.util.Log.getStackTraceString(e));
			e.printStackTrace();
			Constants.Log("DatabaseHandler", "Exception fnGetAllNewExpenses: " + android.util.Log.getStackTraceString(e));
		}
		Constants.Log("DatabaseHandler", "Expenses records size in DB: " + offlineExpenseRecord.size());
		android.util.Log.d("DatabaseHandler", "fnGetAllNewExpenses = " +offlineExpenseRecord.size() );
		return offlineExpenseRecord;
	}

	/**
	 * method to get all offline Expense
	 * @return list of offline Expense
	 */
	public List<NewExpense> GetOfflineNewExpenses() {
		List< NewExpense>  offlineExpenseRecord = new ArrayList<NewExpense>();
		try {
			//Build a query to get the NewExpense records from the database
			QueryBuilder<NewExpense, Integer> queryBuilder = newExpensesDao.queryBuilder();
			// Selects rows not yet synced, not flagged with an error, and with recordState not 0.
			// Each result gets its images attached below.
			queryBuilder.where().eq("isSynced", false).and().eq("errorState",false).and().ne("recordState","0");
			PreparedQuery< NewExpense> preparedQuery = queryBuilder.prepare();
			offlineExpenseRecord = newExpensesDao.query(preparedQuery);

			// One image query runs per expense. If a lookup throws, the loop stops and the list is
			// returned with images attached only to the records before it.
			for (NewExpense mExp : offlineExpenseRecord) {
				mExp.setAllExpenseImages(fnGetNewImageExpense(mExp));
            }

		} catch (SQLException e) {
           DebugFile.generateFieldSenseDebugLog("DatabaseHandler GetOfflineNewExpenses SQL Exception: " + android.util.Log.getStackTraceString(e));
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
           DebugFile.generateFieldSenseDebugLog("DatabaseHandler GetOfflineNewExpenses OOM exception: " + android.util.Log.getStackTraceString(e));
			e.printStackTrace();
		} catch (Exception e){
           DebugFile.generateFieldSenseDebugLog("DatabaseHandler GetOfflineNewExpenses exception: " + android.util.Log.getStackTraceString(e));
			e.printStackTrace();
		}
		Constants.Log("DatabaseHandler","NewExpense records size in DB: " + offlineExpenseRecord.size());
		return offlineExpenseRecord;
	}

	/**
	 * method to get all offline Expense of users other than the given one
	 *
	 * @param appLevelId id of the current user, whose own expenses are left out
	 * @return list of offline Expense
	 */
	public List<NewExpense> GetOfflineNewExpensesOfOnlySubordinates(int appLevelId) {
		List<NewExpense> offlineExpenseRecord = new ArrayList<NewExpense>();
		android.util.Log.d("expInsert", "sendExpensesAfterApprovalOrRejected current userId: = " + appLevelId);
		try {
			//Build a query to get the NewExpense records from the database
			QueryBuilder<NewExpense, Integer> queryBuilder = newExpensesDao.queryBuilder();
			// Uses the same unsynced, error-free filter as GetOfflineNewExpenses, but keeps rows
			// of every user except appLevelId and does not look at recordState.
			queryBuilder.where().eq("isSynced", false).and().eq("errorState",false).and().ne("userId", appLevelId);
			PreparedQuery<NewExpense> preparedQuery = queryBuilder.prepare();
			offlineExpenseRecord = newExpensesDao.query(preparedQuery);
			for (NewExpense mExp : offlineExpenseRecord) {
				mExp.setAllExpenseImages(fnGetNewImageExpense(mExp));
				android.util.Log.d("expInsert", "sendExpensesAfterApprovalOrRejected fetch from db: = " + new Gson().toJson(mExp));
			}
		} catch (SQLException e) {
			DebugFile.generateFieldSenseDebugLog("DatabaseHandler GetOfflineNewExpenses SQL Exception: " + android.util.Log.getStackTraceString(e));
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			DebugFile.generateFieldSenseDebugLog("DatabaseHandler GetOfflineNewExpenses OOM exception: " + android.util.Log.getStackTraceString(e));
			e.printStackTrace();
		} catch (Exception e) {
			DebugFile.generateFieldSenseDebugLog("DatabaseHandler GetOfflineNewExpenses exception: " + android.util.Log.getStackTraceString(e));
			e.printStackTrace();
		}
		Constants.Log("DatabaseHandler", "NewExpense records size in DB: " + offlineExpenseRecord.size());
		return offlineExpenseRecord;
	}

	/**
	 * method to get all offline Expense of a customer and mark them as synced
	 * @param customerId id or temp id of the customer
	 * @return list of offline Expense
	 */
	public List<NewExpense> getAllOfflineNewExpenseforCustomer(String customerId) {
		List<NewExpense> allExpenses = new ArrayList<NewExpense>();
		List<NewExpense> customerExpenses = new ArrayList<NewExpense>();

		try {
			allExpenses = fnGetAllNewExpenses();

			for (NewExpense mExp : allExpenses) {
                Constants.Log("getAllOfflineExpenseforCustomer","NewExpense :"+mExp.toString());
				// A record matches on either its customer id or its customer temp id. A null
				// customer id, or a null temp id when the id does not match, throws here and ends
				// the loop.
				if (mExp.getCustomerId().equals(customerId)||mExp.getCustomerTempId().equals(customerId)) {
					customerExpenses.add(mExp);
					// Each match is saved as synced right away, before the caller has used the
					// returned list. If the loop stops early, matches found so far stay marked and
					// are returned.
					mExp.setSynced(true);
					UpdateOfflineNewExpense(mExp);
				}
			}
		} catch (OutOfMemoryError e) {
           DebugFile.generateFieldSenseDebugLog("DatabaseHandler getAllOfflineNewExpenseforCustomer exception: " + e);
			e.printStackTrace();
		} catch (Exception e) {
           DebugFile.generateFieldSenseDebugLog("DatabaseHandler getAllOfflineNewExpenseforCustomer exception: " + e);
			e.printStackTrace();
		}

		Constants.Log("Database", "getAllOfflineNewExpenseforCustomer size :" + customerExpenses.size());
		return customerExpenses;
	}

	/**
	 * function to update an expense record in the data base
	 * @param newExpense object of Expenses record
	 */
	public void UpdateOfflineNewExpense(NewExpense newExpense) {
		try {
			// ORMLite update(T) writes every column of the row with the same id. A failure, or no
			// matching row, goes unnoticed by the caller.
			newExpensesDao.update(newExpense);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * function to update all columns of an expense record and replace its images
	 * @param mCreateExpense object of Expenses record
	 */
	public void AllUpdateOfflineNewExpense(NewExpense mCreateExpense) {
		try {

			UpdateBuilder<NewExpense, Integer> updateBuilder = newExpensesDao.updateBuilder();
			// Rows are matched on tempExpenseId rather than id, so the "id" column itself can be
			// overwritten below. Every row sharing this temp id receives the same values.
			updateBuilder.where().eq("tempExpenseId", mCreateExpense.getTempExpenseId());
			android.util.Log.d("expinsert", "updating Expense started");
			updateBuilder.updateColumnValue("id", mCreateExpense.getId());
			updateBuilder.updateColumnValue("parentId", mCreateExpense.getParentId());
			updateBuilder.updateColumnValue("parentTempId",mCreateExpense.getParentTempId());
			updateBuilder.updateColumnValue("expenseName", mCreateExpense.getExpenseName());
			updateBuilder.updateColumnValue("expenseType", mCreateExpense.getExpenseType());
			updateBuilder.updateColumnValue("description", mCreateExpense.getDescription());
			updateBuilder.updateColumnValue("amountSpent", mCreateExpense.getAmountSpent());
			updateBuilder.updateColumnValue("disburse_amount", mCreateExpense.getDisburse_amount());
			updateBuilder.updateColumnValue("expenseTimeInLong", mCreateExpense.getExpenseTimeInLong());
			updateBuilder.updateColumnValue("expenseUpdatedOn", mCreateExpense.getExpenseUpdatedOn());
			updateBuilder.updateColumnValue("status", mCreateExpense.getStatus());
			updateBuilder.updateColumnValue("recordState",mCreateExpense.getRecordState());
			updateBuilder.updateColumnValue("tempExpenseId", mCreateExpense.getTempExpenseId());
			android.util.Log.d("expinsert", "updating Expense,..  temp id = "+mCreateExpense.getTempExpenseId());
			updateBuilder.updateColumnValue("remark", mCreateExpense.getRemark());
			updateBuilder.updateColumnValue("isSynced", mCreateExpense.isSynced());
			updateBuilder.updateColumnValue("userId", mCreateExpense.getUserId());
			updateBuilder.updateColumnValue("recordState", mCreateExpense.getRecordState());

			updateBuilder.updateColumnValue("eCategoryName_id", mCreateExpense.geteCategoryName());
			updateBuilder.updateColumnValue("exp_category_name", mCreateExpense.getExp_category_name());
			updateBuilder.updateColumnValue("appointmentId", mCreateExpense.getAppointmentId());
			updateBuilder.updateColumnValue("customerId", mCreateExpense.getCustomerId());

			updateBuilder.updateColumnValue("appointmentTempId", mCreateExpense.getAppointmentTempId());
			updateBuilder.updateColumnValue("customerTempId", mCreateExpense.getCustomerTempId());

			updateBuilder.updateColumnValue("profile_pic_url", mCreateExpense.getProfile_pic_url());
			updateBuilder.updateColumnValue("user_name", mCreateExpense.getUser_name());
			updateBuilder.updateColumnValue("purpose", mCreateExpense.getPurpose());
			updateBuilder.updateColumnValue("approvedOrRejectedOn", mCreateExpense.getApprovedOrRejectedOn());
			updateBuilder.updateColumnValue("approvedOrRjectedBy", mCreateExpense.getApprovedOrRjectedBy());
			updateBuilder.updateColumnValue("approvedOrRjectedById", mCreateExpense.getApprovedOrRjectedById());
			updateBuilder.updateColumnValue("nextappLevel", mCreateExpense.getNextappLevel());
			updateBuilder.updateColumnValue("isApprove_or_Reject", mCreateExpense.isApprove_or_Reject());
			updateBuilder.updateColumnValue("appointment_start_time", mCreateExpense.getAppointment_start_time());
			updateBuilder.updateColumnValue("appointment_end_time", mCreateExpense.getAppointment_end_time());
			updateBuilder.updateColumnValue("rejectedReson", mCreateExpense.getRejectedReson());
			updateBuilder.updateColumnValue("errorState", mCreateExpense.isErrorState());
			updateBuilder.update();
			android.util.Log.d("approverej", "Expense updated...");
			android.util.Log.d("EditSubExpenseDetails", "all expenses update = "+new Gson().toJson(mCreateExpense));
			// The delete must come first, because images with recordState 3 are removed only by
			// being left out of the re-insert loop below. Nothing is rolled back: if the loop
			// throws, the deleted images stay deleted.
			fnDeleteAllNewImageExpenseByExpenseId(mCreateExpense.getTempExpenseId());
			for (NewImageExpense img : mCreateExpense.getAllExpenseImages()) {
				android.util.Log.d("EditSubExpenseDetails", "all expenses update images = "+new Gson().toJson(img));
				// Images with recordState 3 are dropped. All others are re-linked to the expense's
				// temp id, the key fnGetNewImageExpense uses when a temp id is set.
				if (img.getRecordState()!=3){
					img.setExpenseId(mCreateExpense.getTempExpenseId());
					fnInsertNewImageExpense(img);
				}

			}

			android.util.Log.d("approverej", "Expense updated with all images, mCreateExpense = " + new Gson().toJson(mCreateExpense));

		} catch (Exception e) {
			e.printStackTrace();
			android.util.Log.d("approverej", "Expense updated with all images, Exception = " + e.toString());
		}
	}

	/**
	 * method to delete all Expense records
	 */
	public void DeleteOfflineNewExpense() {
		try {
			// The whole table is read into memory and then deleted as one list. Failures are
			// swallowed.
			PreparedQuery<NewExpense> expenseRecord = newExpensesDao.queryBuilder().prepare();
			List<NewExpense> InsertedExpense = newExpensesDao.query(expenseRecord);

			newExpensesDao.delete(InsertedExpense);

		}
		catch (Exception e) {

			e.printStackTrace();
		}
	}

	/**
	 * method to delete all Expense image records
	 */
	public void DeleteOfflineNewExpenseImages() {
		try {
			// Same as DeleteOfflineNewExpense, for the image table.
			PreparedQuery<NewImageExpense> expenseRecord = newImageExpenseDao.queryBuilder().prepare();
			List<NewImageExpense> InsertedExpense = newImageExpenseDao.query(expenseRecord);

			newImageExpenseDao.delete(InsertedExpense);

		}
		catch (Exception e) {

			e.printStackTrace();
		}
	}

	/**
	 * function to insert NewImageExpense records into data base
	 * @param mNewExpense object of expenses record
	 */
	public void fnInsertNewImageExpense(NewImageExpense mNewExpense) {
		try {
			Constants.Log("DatabaseHandler", "NewImageExpense object while inserting in DB: " + mNewExpense);
			// Upsert keyed on dbId. An existing row only gets recordState, id and imageURL
			// rewritten; every other stored field, expenseId included, keeps its old value.
			if (checkNewImageExpenseExist(mNewExpense)) {
				fnUpdateNewImageExpense(mNewExpense);
			} else {
				newImageExpenseDao.create(mNewExpense);
			}
		} 
		catch (OutOfMemoryError e) {
           DebugFile.generateFieldSenseDebugLog("DatabaseHandler fnInsertNewImageExpense Exception: "
					+ android.util.Log.getStackTraceString(e));
			e.printStackTrace();
			Constants.Log("DatabaseHandler", "OOME fnInsertNewImageExpense: " + android.util.Log.getStackTraceString(e));
			CommonValues.showCustomToast(context,
					context.getResources().getString(R.string.problem_in_memory_allocation));
		}
		catch (Exception e) {
           DebugFile.generateFieldSenseDebugLog("DatabaseHandler fnInsertNewImageExpense Exception: "
					+ android.util.Log.getStackTraceString(e));
			e.printStackTrace();
			Constants.Log("DatabaseHandler", "Exception fnInsertNewImageExpense: " + android.util.Log.getStackTraceString(e));
		}
	}

	/**
	 * function to check if record is present in the data base
	 * @param mNewExpense object to Expense
	 */
	public boolean checkNewImageExpenseExist(NewImageExpense mNewExpense) {
		boolean isExpenseExist = false;
		try {
			QueryBuilder<NewImageExpense, Integer> queryBuilder = newImageExpenseDao.queryBuilder();
			// The dbId match runs across all images, not only those of one expense.
			queryBuilder.where().eq("dbId", mNewExpense.getDbId());
			long count = queryBuilder.countOf();
			if (count > 0) {
				isExpenseExist = true;
			} else {
				isExpenseExist = false;
			}
		} catch (OutOfMemoryError e) {
           DebugFile.generateFieldSenseDebugLog("DatabaseHandler checkNewExpenseExist Exception: "
					+ android.util.Log.getStackTraceString(e));
			e.printStackTrace();
			Constants.Log("DatabaseHandler", "OOME checkNewExpenseExist: " + android.util.Log.getStackTraceString(e));
			CommonValues.showCustomToast(context,
					context.getResources().getString(R.string.problem_in_memory_allocation));
		} catch (Exception e) {
           DebugFile.generateFieldSenseDebugLog("DatabaseHandler checkNewExpenseExist Exception: "
					+ android.util.Log.getStackTraceString(e));
			e.printStackTrace();
			Constants.Log("DatabaseHandler", "Exception checkExpenseExist: " + android.util.Log.getStackTraceString(e));
		}
		// Any failure leaves this false, so fnInsertNewImageExpense then calls create instead of
		// updating.
		return isExpenseExist;
	}

	/**
	 * function to update an expense image record in the data base
	 * @param expenseData object of Expenses record
	 */
	public void fnUpdateNewImageExpense(NewImageExpense expenseData) {
		try {
			Constants.Log("DatabaseHandler", "NewImageExpense object while updating in DB: " + expenseData);
			UpdateBuilder<NewImageExpense, Integer> updateBuilder = newImageExpenseDao.updateBuilder();
			// Only these three columns change. If no row has this dbId, nothing is updated and
			// nothing is created.
			updateBuilder.where().eq("dbId", expenseData.getDbId());
			updateBuilder.updateColumnValue("recordState", expenseData.getRecordState());
			updateBuilder.updateColumnValue("id", expenseData.getId());
			updateBuilder.updateColumnValue("imageURL", expenseData.getImageURL());
			updateBuilder.update();
		} catch (OutOfMemoryError e) {
           DebugFile.generateFieldSenseDebugLog("DatabaseHandler fnUpdateNewImageExpense Exception: "
					+ android.util.Log.getStackTraceString(e));
			e.printStackTrace();
			Constants.Log("DatabaseHandler", "OOME fnUpdateNewImageExpense: " + android.util.Log.getStackTraceString(e));
			CommonValues.showCustomToast(context,
					context.getResources().getString(R.string.problem_in_memory_allocation));
		} catch (Exception e) {
           DebugFile.generateFieldSenseDebugLog("DatabaseHandler fnUpdateNewImageExpense Exception: "
					+ android.util.Log.getStackTraceString(e));
			e.printStackTrace();
			Constants.Log("DatabaseHandler", "Exception fnUpdateNewImageExpense: " + android.util.Log.getStackTraceString(e));
		}
	}
	
	/**
	 * function to get all Image new Expenses that are not synced
	 * @return all ImageNewExpenses with record status 1
	 */
	public List<NewImageExpense> fnGetAllNewImageExpenseForSync() {
		List<NewImageExpense> mCollections = new ArrayList<NewImageExpense>();
		try {
			// Build a query to get the image records
			QueryBuilder<NewImageExpense, Integer> queryBuilder = newImageExpenseDao.queryBuilder();
			// Only recordState 1 is selected; there is no user or expense filter.
			queryBuilder.where().eq("recordState", 1);
			PreparedQuery<NewImageExpense> preparedQuery = queryBuilder.prepare();
			mCollections = newImageExpenseDao.query(preparedQuery);
		} catch (SQLException e) {
           DebugFile.generateFieldSenseDebugLog("DatabaseHandler fnGetAllNewImageExpense SQL Exception: " + android.util.Log.getStackTraceString(e));
			e.printStackTrace();
			Constants.Log("DatabaseHandler", "SQL Exception fnGetAllNewImageExpense: " + android.util.Log.getStackTraceString(e));
		} catch (OutOfMemoryError e) {
           DebugFile.generateFieldSenseDebugLog("DatabaseHandler fnGetAllNewImageExpense OOM exception: " + android.util.Log.getStackTraceString(e));
			e.printStackTrace();
			Constants.Log("DatabaseHandler", "OOME fnGetAllNewImageExpense: " + android.util.Log.getStackTraceString(e));
		} catch (Exception e) {
           DebugFile.generateFieldSenseDebugLog("DatabaseHandler fnGetAllNewImageExpense exception: " + android.util.Log.getStackTraceString(e));
			e.printStackTrace();
			Constants.Log("DatabaseHandler", "Exception fnGetAllNewImageExpense: " + android.util.Log.getStackTraceString(e));
		}
		Constants.Log("DatabaseHandler", "Expenses records size in DB: " + mCollections.size());
		return mCollections;
	}

	
	/**
	 * function to get images corresponding to new expense id
	 * @param mNewExpense NewExpense object
	 * @return the NewImageExpense objects corresponding to particular expense
	 */
	public List<NewImageExpense> fnGetNewImageExpense(NewExpense mNewExpense) {
		List<NewImageExpense> mCollections = new ArrayList<NewImageExpense>();
		// the temp id is preferred; the server id is used only when no temp id is set
		String expenseId = mNewExpense.getId() ;
		// This check runs before the try, so a null temp id throws to the caller instead of being
		// logged here.
		if(!mNewExpense.getTempExpenseId().equalsIgnoreCase("")){
			expenseId = mNewExpense.getTempExpenseId();
		}
		try {
			// Build a query to get the image records
			QueryBuilder<NewImageExpense, Integer> queryBuilder = newImageExpenseDao.queryBuilder();
			queryBuilder.where().eq("expenseId", expenseId);
			PreparedQuery<NewImageExpense> preparedQuery = queryBuilder.prepare();
			mCollections = newImageExpenseDao.query(preparedQuery);
		} catch (SQLException e) {
           DebugFile.generateFieldSenseDebugLog("DatabaseHandler fnGetNewImageExpense SQL Exception: " + android.util.Log.getStackTraceString(e));
			e.printStackTrace();
			Constants.Log("DatabaseHandler", "SQL Exception fnGetNewImageExpense: " + android.util.Log.getStackTraceString(e));
		} catch (OutOfMemoryError e) {
           DebugFile.generateFieldSenseDebugLog("DatabaseHandler fnGetNewImageExpense OOM exception: " + android.util.Log.getStackTraceString(e));
			e.printStackTrace();
			Constants.Log("DatabaseHandler", "OOME fnGetNewImageExpense: " + android.util.Log.getStackTraceString(e));
		} catch (Exception e) {
           DebugFile.generateFieldSenseDebugLog("DatabaseHandler fnGetNewImageExpense exception: " + android.util.Log.getStackTraceString(e));
			e.printStackTrace();
			Constants.Log("DatabaseHandler", "Exception fnGetNewImageExpense: " + android.util.Log.getStackTraceString(e));
		}
		Constants.Log("DatabaseHandler", "Expenses records size in DB: " + mCollections.size());
		return mCollections;
	}

	/**
	 * Deletes every image whose expenseId equals id. AllUpdateOfflineNewExpense calls this before
	 * re-inserting the images it keeps. Failures are logged and swallowed, so images may remain.
	 */
	public void fnDeleteAllNewImageExpenseByExpenseId(String id) {
		try {
			DeleteBuilder<NewImageExpense, Integer> deleteBuilder = newImageExpenseDao.deleteBuilder();
			deleteBuilder.where().eq("expenseId", id);
			deleteBuilder.delete();
		} catch (Exception e) {

			DebugFile.generateFieldSenseDebugLog("DatabaseHandler fnDeleteAllNewImageExpenseByExpenseId exception: " + e);
			e.printStackTrace();
			Constants.Log("DatabaseHandler", "Exception: " + android.util.Log.getStackTraceString(e));
		}
	}

    /**
     * Database access class. Holds queries and updates for expenses, forms, visits,
     * customers, contacts, notes, users, territories and attendance.
     */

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
        List<LeaveImages> leaveImageList = new ArrayList<LeaveImages>();

        try {
            PreparedQuery<LeaveImages> preparedQuery = null;
            QueryBuilder<LeaveImages, Integer> queryBuilder = leaveImagesDao.queryBuilder();
            queryBuilder.where().eq("leaveTempId", leaveImages.getLeaveTempId());
            preparedQuery = queryBuilder.prepare();
            leaveImageList = leaveImagesDao.query(preparedQuery);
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
        Constants.Log("DatabaseHandler", "Expenses records size in DB: " + leaveImageList.size());
        return leaveImageList;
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
        List<Visits> unsyncedVisits = new ArrayList<Visits>();
        List<Visits> orderedList = new ArrayList<Visits>();

        try {
            PreparedQuery<Visits> preparedQuery = null;
            QueryBuilder<Visits, Integer> queryBuilder = visitsDao
                    .queryBuilder();
            queryBuilder.where().eq("isSynced", false).and().eq("errorState", false);
            preparedQuery = queryBuilder.prepare();
            unsyncedVisits = visitsDao.query(preparedQuery);
            for (int i = 0; i < unsyncedVisits.size(); i++) {
                // visitActivity and customers are cleared on the loaded objects only. Nothing is
                // written back, so the stored rows keep them.
                unsyncedVisits.get(i).setVisitActivity(null);
                unsyncedVisits.get(i).setCustomers(null);
                // Visits with recordState 3 and appointmentId 0 are left out. A visit with
                // recordState 3 and any other appointmentId is kept.
                if (!((unsyncedVisits.get(i).getRecordState() == 3) && (unsyncedVisits.get(i).getAppointmentId() == 0))) {
                    orderedList.add(unsyncedVisits.get(i));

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
        List<Visits> errorVisits = new ArrayList<Visits>();
        try {
            PreparedQuery<Visits> preparedQuery = null;
            QueryBuilder<Visits, Integer> queryBuilder = visitsDao
                    .queryBuilder();
            queryBuilder.where().eq("errorState", true);
            preparedQuery = queryBuilder.prepare();

            errorVisits = visitsDao.query(preparedQuery);
            for (int i = 0; i < errorVisits.size(); i++) {
                errorVisits.get(i).setVisitActivity(null);

            }

        } catch (SQLException e) {

            e.printStackTrace();
        } catch (OutOfMemoryError e) {

            e.printStackTrace();
        } catch (Exception e) {

            e.printStackTrace();
        }
        return errorVisits;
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

    /**
     * Categories are matched on the id column using getCat_id. A failure stops the loop partway,
     * and categories already handled stay written. On OutOfMemoryError a toast is shown, which
     * needs a non-null context.
     */
    public void insertFormCategoryList(ArrayList<FormList> formCategoryList) {
        try {
            for (FormList category : formCategoryList) {
                // insert new categories, update the ones already stored
                if (checkAlreadyExistCategory(category.getCat_id()) == null) {
                    formCategoryDao.create(category);
                } else {
                    updateFormCategory(category);
                }
            }
        } catch (OutOfMemoryError error) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler insert form category list Exception: " + error);
            error.printStackTrace();
            CommonValues.showCustomToast(context, context.getResources().getString(R.string.problem_in_memory_allocation));
        } catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler insert form category list Exception: " + e);
            e.printStackTrace();
        }
    }

    /**
     * Rows are always created, with no existence check, so passing the same section twice stores
     * it twice.
     */
    public void insertFormsMeSectionList(List<FormsMeSection> formsMeSectionList) {
        //logic to insert list of formMeSection
        try {

            // Formatting and then parsing with yyyy/MM/dd drops the time of day, so formDate is
            // local midnight. For example, a form stamped at 14:30 is stored at 00:00 of the same
            // day, which lets the single-day between queries match it.
            DateFormat dateformatYYYYMMDD = new SimpleDateFormat("yyyy/MM/dd");
            for (FormsMeSection formsMeSection : formsMeSectionList) {
                // An incoming formDate is kept as given and is only derived from formTimestamp
                // when null. A given date that is not midnight will not match the single-day
                // queries.
                if (formsMeSection.getFormDate() == null) {
                    Calendar cal = Calendar.getInstance();
                    cal.setTimeInMillis(formsMeSection.getFormTimestamp());
                    String formDate = dateformatYYYYMMDD.format(cal.getTime());
                    Date fromFormDate = dateformatYYYYMMDD.parse(formDate);
                    formsMeSection.setFormDate(fromFormDate);
                }
                formMeSectionDao.create(formsMeSection);

            }
        } catch (OutOfMemoryError error) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler insert form Me Section list Exception: " + error);
            error.printStackTrace();
            CommonValues.showCustomToast(context, context.getResources().getString(R.string.problem_in_memory_allocation));
        } catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler insert form Me Section list Exception: " + e);
            e.printStackTrace();
        }
    }

    /**
     * Gives one count per day of this month that has forms, from the 1st up to today in local
     * time, largest count first. Days with no forms are absent, and the list is empty when there
     * are none or on error.
     */
    public List<Double> getformslistByDate() {
        List<Double> countList = new ArrayList<>();
        try {
            // SQLite date() yields YYYY-MM-DD strings, so this range works only if formDate is
            // stored in a form that compares in order against them.
            List<String[]> stringArray = formMeSectionDao.queryRaw("select count( formDate) as counter from formsmesection " +
                    "where formDate between date('now','localtime','start of month') AND date('now','localtime')\n" +
                    "group by formDate order by counter desc").getResults();
            if (stringArray.size() > 0) {
                for (String[] stringArray1 : stringArray) {
                    // Each row holds only the counter column, so this adds one value per day row.
                    for (int start = 0; start < stringArray1.length; start++) {
                        Double count = Double.parseDouble(stringArray1[start]);
                        countList.add(count);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return countList;
    }

    /**
     * Returns null both when no row has this id and on error, and callers treat null as not
     * stored.
     */
    public FormList checkAlreadyExistCategory(int catergoryId) {
        FormList formListData = null;
        try {
            QueryBuilder<FormList, Integer> formListBuilder = formCategoryDao.queryBuilder();
            formListBuilder.where()
                    .eq("id", catergoryId);

            PreparedQuery<FormList> formListQuery = formListBuilder
                    .prepare();
            formListData = formCategoryDao.queryForFirst(formListQuery);

        } catch (SQLException sqlException) {
            sqlException.printStackTrace();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return formListData;
    }

    /**
     * Between with the same date at both ends is an exact match on formDate. todaysDate must
     * therefore be local midnight, like the stored dates, or the count is 0. Errors also return 0.
     */
    public long getTodaysFilledForms(Date todaysDate) {
        long todaysCount = 0;
        try {
            QueryBuilder<FormsMeSection, Integer> formsMeSectionTodaybuilder = formMeSectionDao.queryBuilder();
            formsMeSectionTodaybuilder.where().between("formDate", todaysDate, todaysDate);
            todaysCount = formsMeSectionTodaybuilder.countOf();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return todaysCount;
    }

    public void updateFormsMeSections(FormsMeSection formsMeSection) {
        try {
            UpdateBuilder<FormsMeSection, Integer> formMeSection = formMeSectionDao.updateBuilder();
            formMeSection.update();
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Returns only active categories. The list is empty when the table does not exist or on error.
     */
    public List<FormList> getAllFormCattegory() {
        List<FormList> formCategoryList = new ArrayList<>();
        try {
            if (formCategoryDao.isTableExists()) {
                QueryBuilder<FormList, Integer> formCategoryBuilder = formCategoryDao.queryBuilder();
                formCategoryBuilder.where().eq("isActive", true);
                PreparedQuery<FormList> formCategoryQuery = formCategoryBuilder.prepare();
                formCategoryList = formCategoryDao.query(formCategoryQuery);
            }
        } catch (OutOfMemoryError error) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler getFormCategory list Exception: " + error);
            error.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler getFormCategory list Exception: " + e);
        }
        return formCategoryList;
    }

    /**
     * Only status, form_type (taken from getCategaoryName) and isActive are copied, and other
     * stored fields keep their values. An exception leaves the row unchanged and is not reported.
     */
    public void updateFormCategory(FormList category) {
        try {
            UpdateBuilder<FormList, Integer> updateBuilder = formCategoryDao.updateBuilder();
            updateBuilder.where().eq("id", category.getCat_id());
            updateBuilder.updateColumnValue("status", category.getStatus());
            updateBuilder.updateColumnValue("form_type", category.getCategaoryName());
            updateBuilder.updateColumnValue("isActive", category.isActive());
            updateBuilder.update();
        } catch (Exception e) {
        }

    }

    /**
     * queryForFirst replaces the default object, so this returns null when no row matches. The
     * empty FormsMeSection comes back only on SQLException, and other runtime exceptions reach the
     * caller.
     */
    public FormsMeSection getFormsMeSection(int formId) {
        FormsMeSection formsMeSection = new FormsMeSection();
        // This call is outside the try, so a failure here always reaches the caller.
        QueryBuilder<FormsMeSection, Integer> formsMeSectionBuilder = formMeSectionDao.queryBuilder();
        try {
            formsMeSectionBuilder.where().eq("formId", formId);
            PreparedQuery<FormsMeSection> formsMeSectionPreparedQuery = formsMeSectionBuilder.prepare();
            formsMeSection = formMeSectionDao.queryForFirst(formsMeSectionPreparedQuery);

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return formsMeSection;
    }

    public List<FormsMeSection> getAllFormMeSectionList() {
        List<FormsMeSection> allFormMeSectionList = new ArrayList<>();
        try {
            if (formMeSectionDao.isTableExists()) {
                QueryBuilder<FormsMeSection, Integer> formMeSection = formMeSectionDao.queryBuilder();
                PreparedQuery<FormsMeSection> formsMeSectionPreparedQuery = formMeSection.prepare();
                allFormMeSectionList = formMeSectionDao.query(formsMeSectionPreparedQuery);
            }
        } catch (OutOfMemoryError error) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler get all forms list for me section  list Exception: " + error);
            error.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler get all forms  list for me section Exception: " + e);
        }
        return allFormMeSectionList;
    }

    /**
     * "Today" is the user-selected timestamp, not the clock. It is parsed as yyyy-MM-dd so it
     * lands on midnight like the stored formDate.
     */
    public List<FormsMeSection> getTodaysFormMeSectionList() {
        List<FormsMeSection> allFormMeSectionList = new ArrayList<>();
        DateTime dateTime = new DateTime();
        Date todaysDate = dateTime.changeDateTimeGivenFormat2Date(Constants.USERSELECTED_DATETIMESTAMP, "yyyy-MM-dd", Constants.ConstaTimeZoneLocal);
        try {
            if (formMeSectionDao.isTableExists()) {
                QueryBuilder<FormsMeSection, Integer> formMeSectionBuilder = formMeSectionDao.queryBuilder();
                formMeSectionBuilder.where().between("formDate", todaysDate, todaysDate);
                PreparedQuery<FormsMeSection> lastWeekFormsMeSectionPreparedQuery = formMeSectionBuilder.prepare();
                allFormMeSectionList = formMeSectionDao.query(lastWeekFormsMeSectionPreparedQuery);
            }
        } catch (OutOfMemoryError error) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler get todays forms list for me section  list Exception: " + error);
            error.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler get todays forms  list for me section Exception: " + e);
        }
        return allFormMeSectionList;
    }

    /**
     * The range is last week, Monday to Sunday. The dates keep the current time of day, and which
     * Monday is picked depends on the default locale's first day of week.
     */
    public List<FormsMeSection> getLastWeekFormMeSectionList() {
        List<FormsMeSection> allFormMeSectionList = new ArrayList<>();
        DateTime dateTime = new DateTime();
        dateTime.changeDateTimeGivenFormat2Date(Constants.USERSELECTED_DATETIMESTAMP, "yyyy-MM-dd", Constants.ConstaTimeZoneLocal);
        Calendar cal = Calendar.getInstance();
        Date firstDate = null;
        Date lastDate = null;
        // Assign the dates of the last week to the cal object
        cal.set(Calendar.DAY_OF_WEEK, 2);
        cal.add(Calendar.DATE, -7);
        firstDate = cal.getTime();

        cal.add(Calendar.DATE, 6);
        lastDate = cal.getTime();
        try {
            if (formMeSectionDao.isTableExists()) {
                // get List of Forms of a whole week
                QueryBuilder<FormsMeSection, Integer> lastWeekFormsMeSectionQueryBuilder = formMeSectionDao.queryBuilder();
                lastWeekFormsMeSectionQueryBuilder.where().between("formDate", firstDate, lastDate);
                PreparedQuery<FormsMeSection> lastWeekFormsMeSectionPreparedQuery = lastWeekFormsMeSectionQueryBuilder.prepare();
                allFormMeSectionList = formMeSectionDao.query(lastWeekFormsMeSectionPreparedQuery);
            }
        } catch (OutOfMemoryError error) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler get todays forms list for me section  list Exception: " + error);
            error.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler get todays forms  list for me section Exception: " + e);
        }
        return allFormMeSectionList;
    }

    /**
     * Covers the previous calendar month from its first day to its last. The month is moved first,
     * so on 31 March the calendar clamps to the end of February before day 1 is set.
     */
    public List<FormsMeSection> getLastMonthFormMeSectionList() {
        List<FormsMeSection> allFormMeSectionList = new ArrayList<>();
        Date firstDate = null;
        Date lastDate = null;
        try {

            Calendar cal = Calendar.getInstance();
            cal.add(Calendar.MONTH, -1);
            cal.set(Calendar.DAY_OF_MONTH, 1);
            // get first day date of last  month
            firstDate = cal.getTime();
            // This has to follow the month change so that the length is that of the previous
            // month. For February it is 28 or 29, not the current month's length.
            int lastDay = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
            // get last day date of last month
            cal.set(Calendar.DAY_OF_MONTH, lastDay);
            lastDate = cal.getTime();

            if (formMeSectionDao.isTableExists()) {
                // get List of Forms of a last Month
                QueryBuilder<FormsMeSection, Integer> lastMonthFormsMeSectionQueryBuilder = formMeSectionDao.queryBuilder();
                lastMonthFormsMeSectionQueryBuilder.where().between("formDate", firstDate, lastDate);
                PreparedQuery<FormsMeSection> lastWeekFormsMeSectionPreparedQuery = lastMonthFormsMeSectionQueryBuilder.prepare();
                allFormMeSectionList = formMeSectionDao.query(lastWeekFormsMeSectionPreparedQuery);
            }
        } catch (OutOfMemoryError error) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler get todays forms list for me section  list Exception: " + error);
            error.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler get todays forms  list for me section Exception: " + e);
        }
        return allFormMeSectionList;
    }

    /**
     * The range is inclusive of both dates and limited to one user, with rows distinct and ordered
     * by calenderDate ascending.
     */
    public List<Attendance> getMonthlyAttendanceDetails(Date fromDate, Date toDate, int userId) {
        List<Attendance> attendanceList = new ArrayList<>();
        try {
            QueryBuilder<Attendance, Integer> attendanceDetailBuilder = attendanceDao.queryBuilder();
            attendanceDetailBuilder.distinct();
            attendanceDetailBuilder.orderBy("calenderDate", true);
            attendanceDetailBuilder.where()
                    .between("calenderDate", fromDate, toDate)
                    .and().eq("userId", userId);
            PreparedQuery<Attendance> preparedQuery = attendanceDetailBuilder.prepare();
            attendanceList = attendanceDao.query(preparedQuery);
        } catch (OutOfMemoryError e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler getAllScheculeVisit exception: " + e);
        } catch (Exception e) {
            e.printStackTrace();
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler getAllScheculeVisit exception: " + e);
        }
        return attendanceList;
    }

    /**
     * Looks up by the string tempAttendanceId. getPunchoutResetDetails looks up by the integer
     * attendanceId instead. Both return null when nothing matches or on error.
     */
    public Attendance getAttendanceDetails(String attendantId) {
        QueryBuilder<Attendance, Integer> visitDetailBuilder;
        try {
            visitDetailBuilder = attendanceDao.queryBuilder();
            visitDetailBuilder.where().eq("tempAttendanceId", attendantId);
            PreparedQuery<Attendance> preparedQuery = visitDetailBuilder.prepare();
            return attendanceDao.queryForFirst(preparedQuery);

        } catch (OutOfMemoryError e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler getVisitDetails exception: " + e);
        } catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler getVisitDetails exception: " + e);
        }
        return null;
    }

    public Attendance getPunchoutResetDetails(int attendanceId) {
        QueryBuilder<Attendance, Integer> punchoutDetailBuilder;
        try {
            punchoutDetailBuilder = attendanceDao.queryBuilder();
            punchoutDetailBuilder.where().eq("attendanceId", attendanceId);
            PreparedQuery<Attendance> preparedQuery = punchoutDetailBuilder.prepare();
            return attendanceDao.queryForFirst(preparedQuery);

        } catch (OutOfMemoryError e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler getVisitDetails exception: " + e);
        } catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler getVisitDetails exception: " + e);
        }
        return null;
    }

    public List<Attendance> getErrorListAttendance() {
        List<Attendance> errorAttendanceList = new ArrayList<>();
        try {
            QueryBuilder<Attendance, Integer> attendanceErrorBuilder = attendanceDao.queryBuilder();
            attendanceErrorBuilder.where().eq("errorState", true);
            PreparedQuery<Attendance> preparedQuery = attendanceErrorBuilder.prepare();
            errorAttendanceList = attendanceDao.query(preparedQuery);
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return errorAttendanceList;
    }

    /**
     * Together with getErrorListAttendance this covers unsynced rows. This list takes errorState
     * false and that one takes true, so the two never overlap.
     */
    public List<Attendance> getAllAttendance() {
        List<Attendance> attendanceList = new ArrayList<>();
        try {
            // attendance not yet synced and not in error state
            QueryBuilder<Attendance, Integer> attendanceBuilder = attendanceDao.queryBuilder();
            attendanceBuilder.where().eq("isSynced", false).and().eq("errorState", false);
            PreparedQuery<Attendance> preparedQuery = attendanceBuilder.prepare();
            attendanceList = attendanceDao.query(preparedQuery);
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return attendanceList;
    }

    /**
     * The raw delete clears the rows but keeps the table. The existence check skips the delete
     * when the table was never created.
     */
    public void deleteAllLeaves() {
        try {
            if (leaveDao.isTableExists()) {
                leaveDao.executeRaw("delete from leave");
            }
        } catch (Exception e) {
            Constants.Log("DatabaseHandler", "DatabaseHandler deleteAllLeaves exception: " + Log.getStackTraceString(e));
            e.printStackTrace();
        }
    }

    public void deleteAllLeavesImages() {
        try {
            if (leaveImagesDao.isTableExists()) {
                leaveImagesDao.executeRaw("delete from leaveImages");
            }
        } catch (Exception e) {
            Constants.Log("DatabaseHandler", "DatabaseHandler deleteAllLeavesImages exception: " + Log.getStackTraceString(e));
            e.printStackTrace();
        }
    }

    /**
     * The table is emptied regardless of sync state, so unsynced rows found by getAllAttendance
     * are removed too.
     */
    public void deleteAllAttendance() {
        try {
            if (attendanceDao.isTableExists()) {
                attendanceDao.executeRaw("delete from attendance");
            }
        } catch (OutOfMemoryError e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler deleteAllAttendance exception: " + e);
            e.printStackTrace();
        } catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler deleteAllAttendance exception: " + e);
            e.printStackTrace();
        }
    }

    public User getUserDetails(int userSid) {
        try {
            QueryBuilder<User, Integer> userQueryBuilder = newUserDao.queryBuilder();
            userQueryBuilder.where()
                    .eq("id", userSid);

            PreparedQuery<User> userPreparedQuery = userQueryBuilder.prepare();
            return newUserDao.queryForFirst(userPreparedQuery);
        } catch (SQLException e1) {
            e1.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Every row gets the same stamp, the local time when the call is made. New users are created
     * with recordState "1". Existing users get "2" through updateOfflineMyteamUserList, which does
     * not write myTeamuserlistDate, so their stored date stays as it was.
     */
    public void insertMyTeamUserlist(List<MyTeamUserList> myTeamUserList) {
        try {
            List<MyTeamUserList> userListInfo = myTeamUserList;
            long currentTimestamp = DateTime.getCurrentTimestamp();
            DateTime dateTime = new DateTime();
            Date currentDate = dateTime.changeDateTimeGivenFormat2Date(currentTimestamp, "yyyy-MM-dd HH:mm:ss", Constants.ConstaTimeZoneLocal);

            for (MyTeamUserList userList : userListInfo) {
                userList.setMyTeamuserlistDate(currentDate);
                // check if data to be inserted already exists or not
                MyTeamUserList isUserExist = IsOfflineMyTeamUserListExists(userList.getUserId());
                if (isUserExist == null) {
                    // set the state of this data as Insetered
                    userList.setRecordState("1");
                    myTeamUserListDao.create(userList);
                } else {
                    // set the state of this data as update
                    userList.setRecordState("2");
                    updateOfflineMyteamUserList(userList);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Sets apiStatus to 0 on the row with this id and leaves all other columns as they are.
     */
    public void updateSubmitFormsByApi(SubmitForms submitFormsTable) {
        try {
            UpdateBuilder<SubmitForms, Integer> updateBuilder = SubmitFormsDao.updateBuilder();
            updateBuilder
                    .where()
                    .eq("id", submitFormsTable.getId());

            updateBuilder.updateColumnValue("apiStatus", 0);
            updateBuilder.update();
        } catch (OutOfMemoryError error) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler updateSubmitlForms Exception: " + error);
            error.printStackTrace();
            CommonValues.showCustomToast(context, context.getResources().getString(R.string.problem_in_memory_allocation));
        } catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler updateSubmitlForms Exception: " + e);
            e.printStackTrace();
        }
    }
    /**
     * This changes every row with this userId. Only the listed columns are written, and
     * myTeamuserlistDate keeps its stored value. Any exception is dropped without a log.
     */
    private void updateOfflineMyteamUserList(MyTeamUserList userList) {
        try {
            UpdateBuilder<MyTeamUserList, Integer> updateBuilderApproved = myTeamUserListDao.updateBuilder();
            updateBuilderApproved.where().eq("userId", userList.getUserId());
            updateBuilderApproved.updateColumnValue("firstName", userList.getFirstName());
            updateBuilderApproved.updateColumnValue("lastName", userList.getLastName());
            updateBuilderApproved.updateColumnValue("mobileNumber", userList.getMobileNumber());
            updateBuilderApproved.updateColumnValue("designation", userList.getDesignation());
            updateBuilderApproved.updateColumnValue("userRole", userList.getUserRole());
            updateBuilderApproved.updateColumnValue("completedVisitCount", userList.getCompletedVisitCount());
            updateBuilderApproved.updateColumnValue("totalVisitCount", userList.getTotalVisitCount());
            updateBuilderApproved.updateColumnValue("reportingHeadId", userList.getReportingHeadId());
            updateBuilderApproved.updateColumnValue("reportingHeadName", userList.getReportingHeadName());
            updateBuilderApproved.updateColumnValue("expenseAmount", userList.getExpenseAmount());
            updateBuilderApproved.updateColumnValue("recordState", userList.getRecordState());
            updateBuilderApproved.update();
        } catch (Exception e) {
        }
    }

    public MyTeamUserList IsOfflineMyTeamUserListExists(int id) {

        try {
            QueryBuilder<MyTeamUserList, Integer> myTeamUserBuilder = myTeamUserListDao.queryBuilder();
            myTeamUserBuilder.where()
                    .eq("userId", id);

            PreparedQuery<MyTeamUserList> myTeamUserPreparedQuery = myTeamUserBuilder.prepare();
            return myTeamUserListDao.queryForFirst(myTeamUserPreparedQuery);
        } catch (SQLException sqlException) {
            sqlException.printStackTrace();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * There is no catch here, so a database failure reaches the caller as the RuntimeException
     * thrown by RuntimeExceptionDao.
     */
    public List<MyTeamUserList> getAlluserListForMyTeam() {
        List<MyTeamUserList> myTeamList = new ArrayList<>();

        myTeamList = myTeamUserListDao.queryForAll();

        return myTeamList;
    }

    /**
     * Matches on the date written when the user was first inserted, since updates never change it.
     * Returns null when nothing matches. Only SQLException is caught, and queryBuilder runs
     * outside the try.
     */
    public MyTeamUserList getExpenseAmountForMyTeamBydate(Date fromDate, Date toDate, int userId) {
        MyTeamUserList myTeamUserList = null;
        QueryBuilder<MyTeamUserList, Integer> myTeamUserListBuilder = myTeamUserListDao.queryBuilder();
        try {
            myTeamUserListBuilder.where().between("myTeamuserlistDate", fromDate, toDate).and().eq("userId", userId);
            PreparedQuery<MyTeamUserList> visitPreparedQuery = myTeamUserListBuilder.prepare();
            myTeamUserList = myTeamUserListDao.queryForFirst(visitPreparedQuery);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return myTeamUserList;
    }

    /**
     * Returns the first row for this user or null. Only SQLException is caught.
     */
    public MyTeamUserList getUserDetailForMyTeamByUserId(int userId) {
        MyTeamUserList myTeamUserList = null;
        QueryBuilder<MyTeamUserList, Integer> myTeamUserListBuilder = myTeamUserListDao.queryBuilder();
        try {
            myTeamUserListBuilder.where().eq("userId", userId);
            PreparedQuery<MyTeamUserList> visitPreparedQuery = myTeamUserListBuilder.prepare();
            myTeamUserList = myTeamUserListDao.queryForFirst(visitPreparedQuery);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return myTeamUserList;
    }

    public void deleteAllMyTeamUserList() {
        try {
            if (myTeamUserListDao.isTableExists()) {
                myTeamUserListDao.executeRaw("delete from myteamuserlist");
            }
        } catch (Exception e) {
        }
    }

    /**
     * The value is matched against tempCustomerId and bound to the ? placeholder rather than
     * joined into the SQL.
     */
    public void deleteOfflineCustomerBytempId(String taxeExpenseId) {
        try {
            if (offLineCustomerDao.isTableExists()) {
                offLineCustomerDao.executeRaw("delete from Customers where tempCustomerId=?", taxeExpenseId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Customers getCustomerByCustomerId(int customerId) {
        Customers customerModel = null;
        try {
            QueryBuilder<Customers, Integer> customerReportBuilder = offLineCustomerDao.queryBuilder();
            customerReportBuilder.where()
                    .eq("customerId", customerId);
            PreparedQuery<Customers> customerReportsQuery = customerReportBuilder.prepare();
            customerModel = offLineCustomerDao.queryForFirst(customerReportsQuery);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return customerModel;
    }

    public Customers getCustomerBytempCustomerId(String customerId) {
        Customers customerModel = null;
        try {
            QueryBuilder<Customers, Integer> customerReportBuilder = offLineCustomerDao.queryBuilder();
            customerReportBuilder.where()
                    .eq("tempCustomerId", customerId);
            PreparedQuery<Customers> customerReportsQuery = customerReportBuilder.prepare();
            customerModel = offLineCustomerDao.queryForFirst(customerReportsQuery);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return customerModel;
    }

    /**
     * Returns customers flagged with errorState true, or an empty list on error.
     */
    List<Customers> getAllCustomersForErrorList() {
        List<Customers> listOfError = new ArrayList<>();
        try {
            QueryBuilder<Customers, Integer> customerErrorBuilder = offLineCustomerDao.queryBuilder();
            customerErrorBuilder.where()
                    .eq("errorState", true);
            PreparedQuery<Customers> CustomersReportQuery = customerErrorBuilder.prepare();
            listOfError = offLineCustomerDao.query(CustomersReportQuery);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return listOfError;
    }

    /**
     * A non-null result from getShiftDetails for this shiftId means the shift is updated,
     * otherwise it is created. Failures are only logged.
     */
    public void InsertUserShiftDetails(Shift shift) {
        try {
            if (getShiftDetails(shift.getShiftId()) != null) {
                UpdateShiftDetails(shift);


            } else {
                shiftsDao.create(shift);
            }
        } catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler = Exception in InsertUserShiftDetails " + e.toString());

        }
    }

    /**
     * Wraps the ORMLite DAOs for the local tables. Methods catch their own exceptions and return a
     * default (empty list, null or false) instead of throwing, so callers cannot tell a failed query
     * from an empty result.
     */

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
