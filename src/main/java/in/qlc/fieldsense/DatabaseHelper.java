/*
 * Opens and versions the app's local SQLite database through ORMLite. It creates the tables on a
 * first install and, in onUpgrade, migrates older installs one version block at a time. On each
 * open the platform helper calls onConfigure before onCreate or onUpgrade, so foreign-key
 * enforcement is already on while tables are built or changed. Once the database is open, callers
 * reach each table through a getter that builds a RuntimeExceptionDao on first use and caches it
 * in a field; close clears many of those fields, so the next getter call fetches a fresh DAO.
 * During some table rebuilds, onUpgrade passes the stored Context to CommonValues helpers that are
 * called around the drops and recreates.
 */
package in.qlc.fieldsense;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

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
import in.qlc.model.user.Sender;
import in.qlc.model.user.User;
import in.qlc.utils.CommonValues;

import java.sql.SQLException;

/**
 * Extends ORMLite's Android open helper, which supplies getRuntimeExceptionDao and the
 * ConnectionSource passed into onCreate and onUpgrade. One instance owns all the DAO caches below.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    /**
     * File name of the database. Changing it makes the helper open a new, empty file and run
     * onCreate instead of onUpgrade, so existing rows would no longer be reached.
     */
    public static final String DATABASE_NAME = "fieldsense.db";

    /**
     * Schema version written into the database file. When an installed file holds a lower number,
     * onUpgrade runs with that number as oldVersion, so each new migration needs both a bump here
     * and a block keyed on the old value. Example: a file at 58 opened with 66 runs the blocks for
     * below 59, for at most 65 and for below 66, in that order.
     */
    private static final int DATABASE_VERSION = 66;

    /**
     * Cached DAOs, one field per mapped class. Each starts null and is filled by its getter on the
     * first call; later calls reuse the same object until close resets the field.
     */
    private RuntimeExceptionDao<Appointments, Integer> appointmentRuntimeDao = null;
    private RuntimeExceptionDao<Customer, Integer> customerRuntimeDao = null;
    private RuntimeExceptionDao<Time, Integer> timeRuntimeDao = null;
    private RuntimeExceptionDao<CustomerContact, Integer> customerContactDao = null;
    private RuntimeExceptionDao<Note, Integer> notetDao = null;
    private RuntimeExceptionDao<Purpose, Integer> purposeDao = null;

    private RuntimeExceptionDao<CustomerList, Integer> customerListDao = null;
    private RuntimeExceptionDao<PurposeList, Integer> purposeListDao = null;
    private RuntimeExceptionDao<User, Integer> userDao = null;
    private RuntimeExceptionDao<PunchIn, Integer> punchInDao = null;
    private RuntimeExceptionDao<ChangeTime, Integer> ChangeTimeDao = null;
    private RuntimeExceptionDao<SendLocation, Integer> SendLocationDao = null;
    private RuntimeExceptionDao<Customers, Integer> offlinecustomerDao = null;
    private RuntimeExceptionDao<FormsData, Integer> FormsDataDao = null;
    private RuntimeExceptionDao<AdminForms, Integer> AdminFormsDao = null;
    private RuntimeExceptionDao<SubmitForms, Integer> SubmitFormsDao = null;
    private RuntimeExceptionDao<DummyForm, Integer> DummyFormsDao = null;
    private RuntimeExceptionDao<DummyVisits, Integer> DummyVisitsDao = null;
    private RuntimeExceptionDao<AttendanceTimeStart, Integer> AttendanceTimeStartDao = null;
    private RuntimeExceptionDao<AttendanceTimeoutStop, Integer> AttendanceTimeoutStopDao = null;
    private RuntimeExceptionDao<TimeInTimeOut, Integer> TimeInTimeOutDao = null;
    private RuntimeExceptionDao<Territory, Integer> TerritoryDao = null;
    private RuntimeExceptionDao<AppLaunchDetails, Integer> appLaunchDetailsDao = null;
    private RuntimeExceptionDao<AppointmentCreate, Integer> AppointmentCreateDao = null;

    private RuntimeExceptionDao<Industry, Integer> industryDao = null;
    private RuntimeExceptionDao<MessageList, Integer> MessageListDao = null;
    private RuntimeExceptionDao<MessageDetailsList, Integer> messageDetailsListDao = null;
    private RuntimeExceptionDao<Visits, Integer> visitsDao = null;
    /**
     * Fully qualified because the imported Purpose is the model class held by purposeDao. The two
     * fields serve two different Purpose classes.
     */
    private RuntimeExceptionDao<in.qlc.DatabaseTables.Purpose, Integer> visitPurposeDao = null;
    private RuntimeExceptionDao<VisitActivity, Integer> visitActivities = null;
    /**
     * Fully qualified for the same reason: the imported User is the model class behind userDao.
     */
    private RuntimeExceptionDao<in.qlc.DatabaseTables.User, Integer> newUserDao = null;
    private RuntimeExceptionDao<Attendance, Integer> attendanceDao = null;
    private RuntimeExceptionDao<AlphaAttendance, Integer> alphaAttendanceDao = null;
    private RuntimeExceptionDao<Shift, Integer> shiftsDao = null;
    private RuntimeExceptionDao<Shift_WeekOff, Integer> shiftWeekOffDao = null;
    private RuntimeExceptionDao<MyTeamUserList, Integer> myTeamUserListDao = null;
    private RuntimeExceptionDao<Leave, Integer> leaveDao = null;
    private RuntimeExceptionDao<LeaveImages, Integer> leaveImagesDao = null;
    private RuntimeExceptionDao<LeaveMaster, Integer> leaveMasterDao = null;
    private RuntimeExceptionDao<LeaveSummary, Integer> leaveSummaryDao = null;
    private RuntimeExceptionDao<HolidayMaster, Integer> holidayMasterDao = null;
    private RuntimeExceptionDao<CustomField, Integer> customFieldDao = null;
    private RuntimeExceptionDao<CustomFieldsData, Integer> customFieldsDao = null;
    private RuntimeExceptionDao<FormList, Integer> formCategoryDao = null;
    private RuntimeExceptionDao<FormsMeSection, Integer> formMeSectionDao = null;
    private RuntimeExceptionDao<eventArray, Integer> eventArrayDao = null;
    private RuntimeExceptionDao<DummyAttendance, Integer> dummyAttendanceDao = null;
    private RuntimeExceptionDao<DummyNote, Integer> dummyNoteDao = null;
    private RuntimeExceptionDao<DummyLeave, Integer> dummyLeaveDao = null;

    //Expense Report
    private RuntimeExceptionDao<ExpenseCategory, Integer> mExpenseCategoryDao;
    private RuntimeExceptionDao<CreateExpense, Integer> mCreateExpenseDao;
    private RuntimeExceptionDao<ExpenseImage, Integer> mExpenseImageDao;
    private RuntimeExceptionDao<eCategoryName, Integer> mECategoryNameDao;
    private RuntimeExceptionDao<OfflineCustomerState, Integer> mOfflineCustomerStateDao;

    /**
     * These fields have no explicit initialiser. Java's default null serves the same first-use
     * check in their getters.
     */
    private RuntimeExceptionDao<NewExpense, Integer> newExpensesDao;
    private RuntimeExceptionDao<NewImageExpense, Integer> newImageExpenseDao;
    private RuntimeExceptionDao<PermissionsList, Integer> rolesNPermissionsDao;

    /**
     * Kept for onUpgrade, which passes it to the CommonValues copy helpers. super also receives it
     * in the constructor.
     */
    Context context;

    public DatabaseHelper(Context context) {
        // The null CursorFactory keeps the platform's default cursors. R.raw.ormlite_config is the
        // raw resource from which ORMLite loads the table configurations for the mapped classes.
        super(context, DATABASE_NAME, null, DATABASE_VERSION,R.raw.ormlite_config);
        this.context = context;
    }

    /**
     * Only delegates to the platform helper. onCreate calls it before building any table.
     */
    @Override
    public void setWriteAheadLoggingEnabled(boolean enabled) {
        super.setWriteAheadLoggingEnabled(enabled);
    }

    @Override
    public void onConfigure(SQLiteDatabase db) {
        // Foreign-key enforcement in SQLite is set per connection, so it is set here on every
        // open. The platform runs onConfigure before onCreate and onUpgrade, so constraints are
        // also checked while tables are dropped and recreated during migrations.
        db.setForeignKeyConstraintsEnabled(true);
        super.onConfigure(db);
    }

    /**
     * Runs only when the database file is new, inside the platform's transaction together with the
     * version write. The first createTable that throws aborts the open, and nothing from this
     * method is committed.
     */
    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {

            try {
                setWriteAheadLoggingEnabled(true);
                // createTable issues CREATE TABLE without an IF NOT EXISTS guard, so listing the
                // same class twice in this method makes the second call throw and fails the whole
                // create.
                TableUtils.createTable(connectionSource, SendLocation.class);
                TableUtils.createTable(connectionSource, FormsData.class);
                TableUtils.createTable(connectionSource, AdminForms.class);
                TableUtils.createTable(connectionSource, SubmitForms.class);
                TableUtils.createTable(connectionSource, AttendanceTimeoutStop.class);
                TableUtils.createTable(connectionSource, AttendanceTimeStart.class);
                TableUtils.createTable(connectionSource, TimeInTimeOut.class);
                TableUtils.createTable(connectionSource, Territory.class);
                TableUtils.createTable(connectionSource, ExpenseCategory.class);
                TableUtils.createTable(connectionSource, eCategoryName.class);
                TableUtils.createTable(connectionSource, Industry.class);
                TableUtils.createTable(connectionSource, MessageList.class);
                // Sender has no cached DAO in this class; this call is the only place its table is
                // made.
                TableUtils.createTable(connectionSource, Sender.class);
                TableUtils.createTable(connectionSource, MessageDetailsList.class);
                TableUtils.createTable(connectionSource, OfflineCustomerState.class);
                TableUtils.createTable(connectionSource, Customers.class);
                TableUtils.createTable(connectionSource, CustomerContact.class);
                TableUtils.createTable(connectionSource, Note.class);
                TableUtils.createTable(connectionSource, Visits.class);
                TableUtils.createTable(connectionSource, in.qlc.DatabaseTables.Purpose.class);
                TableUtils.createTable(connectionSource, VisitActivity.class);
                TableUtils.createTable(connectionSource, NewExpense.class);
                TableUtils.createTable(connectionSource, NewImageExpense.class);
                TableUtils.createTable(connectionSource, PermissionsList.class);
                TableUtils.createTable(connectionSource, in.qlc.DatabaseTables.User.class);
                TableUtils.createTable(connectionSource, Attendance.class);
                TableUtils.createTable(connectionSource, Shift_WeekOff.class);
                TableUtils.createTable(connectionSource, Shift.class);
                TableUtils.createTable(connectionSource, MyTeamUserList.class);
                TableUtils.createTable(connectionSource, AppLaunchDetails.class);
                TableUtils.createTable(connectionSource, LeaveImages.class);
                TableUtils.createTable(connectionSource, Leave.class);
                TableUtils.createTable(connectionSource, LeaveMaster.class);
                TableUtils.createTable(connectionSource, LeaveSummary.class);
                TableUtils.createTable(connectionSource, HolidayMaster.class);
                TableUtils.createTable(connectionSource, CustomField.class);
                TableUtils.createTable(connectionSource, CustomFieldsData.class);
                TableUtils.createTable(connectionSource, FormList.class);
                TableUtils.createTable(connectionSource, FormsMeSection.class);
                TableUtils.createTable(connectionSource, eventArray.class);

                // DummyVisits, DummyLeave and DummyNote are also dropped and rebuilt by onUpgrade;
                // on a fresh install they simply start empty.
                TableUtils.createTable(connectionSource, DummyAttendance.class);
                TableUtils.createTable(connectionSource, AlphaAttendance.class);
                TableUtils.createTable(connectionSource, DummyVisits.class);
                TableUtils.createTable(connectionSource, DummyLeave.class);
                TableUtils.createTable(connectionSource, PunchIn.class);
                TableUtils.createTable(connectionSource, PurposeList.class);
                TableUtils.createTable(connectionSource, Time.class);
                TableUtils.createTable(connectionSource, ChangeTime.class);
                TableUtils.createTable(connectionSource, CustomerList.class);
                TableUtils.createTable(connectionSource, DummyForm.class);
                TableUtils.createTable(connectionSource, Appointments.class);
                TableUtils.createTable(connectionSource, AppointmentCreate.class);
                TableUtils.createTable(connectionSource, CreateExpense.class);
                TableUtils.createTable(connectionSource, ExpenseImage.class);
                TableUtils.createTable(connectionSource, Customer.class);
                TableUtils.createTable(connectionSource, User.class);
                TableUtils.createTable(connectionSource, DummyNote.class);



            } catch (SQLException e) {
                // Wrapped in an unchecked exception because onCreate cannot declare SQLException.
                throw new RuntimeException(e);
            }

    }

    /**
     * Gets the stored file version as oldVersion and ignores newVersion. Every block tests only
     * oldVersion, so blocks run top to bottom and an install runs every block whose condition its
     * old version meets. The platform runs this method and the version write in one transaction.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            // These early blocks use <=, so oldVersion <= 18 means versions up to and including
            // 18. ADD COLUMN fails when the column already exists; the inner catch logs the
            // failure and lets the later blocks run.
            if (oldVersion <= 18) {
                try {

                    // executeRaw sends the SQL to the helper's shared connection. The statement
                    // names its own table, so the DAO it is called on only supplies that
                    // connection.
                    getAdminFormsDao().executeRaw("ALTER TABLE `AdminForms` ADD COLUMN formXml STRING;");
                } catch (Exception e) {
                    Log.e(DatabaseHelper.class.getName(), "Error ", e);
                }
            }
            if (oldVersion <= 20) {
                try {

                    SendLocationDao.executeRaw("ALTER TABLE `SendLocation` ADD COLUMN isCustomerLocationInt INTEGER;");
                } catch (Exception e) {
                    Log.e(DatabaseHelper.class.getName(), "Error ", e);
                    DebugFile.generateFieldSenseDebugLog("ALTER TABLE SendLocation 21="+e.toString());
                }
            }
            if (oldVersion <= 21) {
                try {

                    // In SQLite a declared type of STRING gets numeric affinity, so text in this
                    // column that looks like a number may be stored as a number.
                    SendLocationDao.executeRaw("ALTER TABLE `SendLocation` ADD COLUMN customerId STRING;");
                } catch (Exception e) {
                    Log.e(DatabaseHelper.class.getName(), "Error ", e);
                    DebugFile.generateFieldSenseDebugLog("ALTER TABLE SendLocation 22="+e.toString());
                }
            }
            if (oldVersion <= 23) {
                try {

                    // All these statements share one try. The first ALTER that throws skips every
                    // statement after it in this block, including the Customer change, and no
                    // later block adds those columns again.
                    SendLocationDao.executeRaw("ALTER TABLE `SendLocation` ADD COLUMN isShowIntoReports INTEGER;");
                    SendLocationDao.executeRaw("ALTER TABLE `SendLocation` ADD COLUMN battery_Percentage STRING;");
                    SendLocationDao.executeRaw("ALTER TABLE `SendLocation` ADD COLUMN isGPS STRING;");
                    SendLocationDao.executeRaw("ALTER TABLE `SendLocation` ADD COLUMN network_type STRING;");
                    SendLocationDao.executeRaw("ALTER TABLE `SendLocation` ADD COLUMN app_version STRING;");
                    SendLocationDao.executeRaw("ALTER TABLE `SendLocation` ADD COLUMN oS_Version STRING;");
                    SendLocationDao.executeRaw("ALTER TABLE `SendLocation` ADD COLUMN device_Name STRING;");
                    SendLocationDao.executeRaw("ALTER TABLE `SendLocation` ADD COLUMN isMockLocation STRING;");
                    customerRuntimeDao.executeRaw("ALTER TABLE `Customer` ADD COLUMN created_by_id_fk INTEGER;");
                } catch (Exception e) {
                    Log.e(DatabaseHelper.class.getName(), "Error ", e);
                    DebugFile.generateFieldSenseDebugLog("ALTER TABLE SendLocation 22=" + e.toString());
                }
            }
            if (oldVersion <= 24) {
                try {

                    SendLocationDao.executeRaw("ALTER TABLE `SendLocation` ADD COLUMN todaysDate STRING;");
                    SendLocationDao.executeRaw("ALTER TABLE `SendLocation` ADD COLUMN distanceFromLastPunchIn STRING;");
                    SendLocationDao.executeRaw("ALTER TABLE `SendLocation` ADD COLUMN distanceFromLastCheckIn STRING;");
                    // CreateExpense changes can sit in a SendLocation block because executeRaw
                    // runs whatever table the SQL names.
                    mCreateExpenseDao.executeRaw("ALTER TABLE `CreateExpense` ADD COLUMN appointmentTitle STRING;");
                } catch (Exception e) {
                    Log.e(DatabaseHelper.class.getName(), "Error ", e);
                    DebugFile.generateFieldSenseDebugLog("ALTER TABLE SendLocation 24="+e.toString());
                }
            }
            if (oldVersion <= 25) {

                // Dropping with ignoreErrors true and recreating discards every AdminForms row.
                // Any column added by earlier blocks, such as formXml, is replaced by whatever the
                // current class config defines.
                TableUtils.dropTable(connectionSource, AdminForms.class, true);
                TableUtils.createTable(connectionSource, AdminForms.class);
            }
            if (oldVersion <= 26) {
                try {
                    mCreateExpenseDao.executeRaw("ALTER TABLE `CreateExpense` ADD COLUMN remark STRING;");
                } catch (Exception e) {
                    Log.e(DatabaseHelper.class.getName(), "Error ", e);
                }
            }


            // From here on blocks use strict less-than: oldVersion < 28 covers the same versions
            // as oldVersion <= 27.
            if (oldVersion < 28) {
                // isTableExists guards each drop, and dropTable with ignoreErrors true would also
                // tolerate a missing table. Both tables come back empty.
                if(leaveSummaryDao.isTableExists()) {
                    TableUtils.dropTable(connectionSource, LeaveSummary.class, true);
                }
                if(rolesNPermissionsDao.isTableExists()) {
                    TableUtils.dropTable(connectionSource, PermissionsList.class, true);
                }
                TableUtils.createTable(connectionSource, LeaveSummary.class);
                TableUtils.createTable(connectionSource, PermissionsList.class);
            }


            // An install at 28 or lower runs both this block and the next, so Leave is dropped and
            // recreated twice and ends up empty either way.
            if (oldVersion < 29) {

                if(leaveDao.isTableExists()) {
                    TableUtils.dropTable(connectionSource, Leave.class, true);
                }
                TableUtils.createTable(connectionSource, Leave.class);

            }

            if (oldVersion < 30) {

                if(leaveDao.isTableExists()) {
                    TableUtils.dropTable(connectionSource, Leave.class, true);
                }
                TableUtils.createTable(connectionSource, Leave.class);
            }

            // The Attendance rows are lost here; the table is recreated empty from the current
            // class config.
            if(oldVersion < 31)
            {
                if(attendanceDao.isTableExists()) {
                    TableUtils.dropTable(connectionSource, Attendance.class, true);
                }
                TableUtils.createTable(connectionSource, Attendance.class);
            }

            if(oldVersion < 32)
            {
                if(TimeInTimeOutDao.isTableExists()) {
                    TableUtils.dropTable(connectionSource, TimeInTimeOut.class, true);
                }
                TableUtils.createTable(connectionSource, TimeInTimeOut.class);
            }
            if(oldVersion < 33)
            {
                if(appLaunchDetailsDao.isTableExists()) {
                    TableUtils.dropTable(connectionSource, AppLaunchDetails.class, true);
                }
                TableUtils.createTable(connectionSource, AppLaunchDetails.class);
            }
            if(oldVersion < 34)
            {

                    // createTable for eventArray sits after the ALTER in the same try. If the
                    // column already exists the ALTER throws and eventArray is not created here;
                    // the block for versions below 38, which also runs for such an install, drops
                    // and creates eventArray.
                    try {

                        offlinecustomerDao.executeRaw("ALTER TABLE `Customers` ADD COLUMN isAddressUpdated boolean;");
                        TableUtils.createTable(connectionSource, eventArray.class);
                    } catch (Exception e) {
                        DebugFile.generateFieldSenseDebugLog("ALTER TABLE offlinecustomerDao 34="+e.toString());
                    }

            }
            if(oldVersion < 34)
            {

                    try {

                        offlinecustomerDao.executeRaw("ALTER TABLE `Customers` ADD COLUMN isAddressUpdated boolean;");

                    } catch (Exception e) {
                        DebugFile.generateFieldSenseDebugLog("ALTER TABLE SendLocation 34="+e.toString());
                    }

            }
            if(oldVersion < 35)
            {

                try {

                    AdminFormsDao.executeRaw("ALTER TABLE `AdminForms` ADD COLUMN isFormMandatory INTEGER;");
                    // The SQL targets SubmitForms even though it runs through the AdminForms DAO;
                    // executeRaw runs it on the shared connection.
                    getAdminFormsDao().executeRaw("ALTER TABLE `SubmitForms` ADD COLUMN submitedOn Date;");
                } catch (Exception e) {
                    DebugFile.generateFieldSenseDebugLog("ALTER TABLE offlinecustomerDao 35="+e.toString());
                }

            }

            if(oldVersion <37)
            {


                try {
                    // ADD COLUMN adds a plain column that holds NULL for every existing row, so
                    // existing visit activities get no id value here.
                    visitActivities.executeRaw("ALTER TABLE `visitactivity` ADD COLUMN id INTEGER;");
                    visitsDao.executeRaw("ALTER TABLE `visits` ADD COLUMN totalActivityCount INTEGER;");
                } catch (Exception e) {
                    DebugFile.generateFieldSenseDebugLog("ALTER TABLE 36="+e.toString());
                }

            }

            // Drops run before creates, so every table listed is rebuilt empty. The catch only
            // prints the trace, so a failure here still lets the later blocks run.
            if(oldVersion <38)
            {

                try {
                    if(attendanceDao.isTableExists()) {
                        TableUtils.dropTable(connectionSource, Attendance.class, true);
                    }
                    if(eventArrayDao.isTableExists()) {
                        TableUtils.dropTable(connectionSource, eventArray.class, true);
                    }

                    if(leaveImagesDao.isTableExists()) {
                        TableUtils.dropTable(connectionSource, LeaveImages.class, true);
                    }
                    if(leaveDao.isTableExists()) {
                        TableUtils.dropTable(connectionSource, Leave.class, true);
                    }
                    TableUtils.createTable(connectionSource, Attendance.class);
                    TableUtils.createTable(connectionSource, FormList.class);
                    TableUtils.createTable(connectionSource, FormsMeSection.class);
                    TableUtils.createTable(connectionSource, eventArray.class);
                    TableUtils.createTable(connectionSource, LeaveImages.class);
                    TableUtils.createTable(connectionSource, Leave.class);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

            }

            if(oldVersion <39)
            {

                try {
                    if(attendanceDao.isTableExists()) {
                        TableUtils.dropTable(connectionSource, Attendance.class, true);
                    }
                    if(eventArrayDao.isTableExists()) {
                        TableUtils.dropTable(connectionSource, eventArray.class, true);
                    }

                    if(leaveImagesDao.isTableExists()) {
                        TableUtils.dropTable(connectionSource, LeaveImages.class, true);
                    }
                    if(leaveDao.isTableExists()) {
                        TableUtils.dropTable(connectionSource, Leave.class, true);
                    }
                    TableUtils.createTable(connectionSource, Attendance.class);
                    TableUtils.createTable(connectionSource, FormList.class);
                    TableUtils.createTable(connectionSource, FormsMeSection.class);
                    TableUtils.createTable(connectionSource, eventArray.class);
                    TableUtils.createTable(connectionSource, LeaveImages.class);
                    TableUtils.createTable(connectionSource, Leave.class);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

            }

            // This block has no inner try. Any failure reaches the outer catch and aborts the
            // whole upgrade. The CommonValues helpers are called on both sides of the drops: one
            // before a table is dropped and one after it is recreated. Keep each helper call on
            // the same side of its drop when editing.
            if (oldVersion < 59) {


                DebugFile.generateFieldSenseDebugLog("onUpgrade Start");
                // Runs while Attendance still holds its pre-upgrade table, before that table is
                // dropped further down.
                CommonValues.copyAttendanceDataToDummyData(context);

                //visit delete and create
                if(DummyVisitsDao.isTableExists()) {
                    // Both branches leave DummyVisits freshly created and empty before
                    // copyDataToVisitsDummyData is called.
                    TableUtils.dropTable(connectionSource, DummyVisits.class, true);
                    TableUtils.createTable(connectionSource, DummyVisits.class);
                }else{
                    TableUtils.createTable(connectionSource, DummyVisits.class);
                }

                CommonValues.copyDataToVisitsDummyData(context);


                // Attendance is recreated between the two Attendance-related helper calls;
                // copyDataToOriginalData sees only the new, empty table plus whatever the helpers
                // wrote.
                if(attendanceDao.isTableExists()) {
                    TableUtils.dropTable(connectionSource, Attendance.class, true);
                }
                TableUtils.createTable(connectionSource, Attendance.class);

                // copy dummy attendance to Attendance

                CommonValues.copyDataToOriginalData(context);

                // Visits is dropped and recreated only when it already exists; otherwise the block
                // goes straight to copyDataToOriginalDataToVisit.
                if(visitsDao.isTableExists()) {
                    TableUtils.dropTable(connectionSource, Visits.class, true);
                    TableUtils.createTable(connectionSource, Visits.class);
                }

                CommonValues.copyDataToOriginalDataToVisit(context);

            }
            // onUpgrade only runs with oldVersion below DATABASE_VERSION (66), so this test
            // matches every upgrade. Raising the version needs a new block; this one would also
            // run again.
            if(oldVersion<=65){

                // The staging table is emptied first, so the only rows in it are the ones the Note
                // helper writes next.
                if(dummyNoteDao.isTableExists())
                {
                    TableUtils.dropTable(connectionSource, DummyNote.class, true);
                }
                TableUtils.createTable(connectionSource, DummyNote.class);


                // Copying Note to staging and dropping it happen only when Note exists. Note is
                // then created in every case, and copyDataToOriginalNoteData runs either way.
                if(notetDao.isTableExists())
                {
                    CommonValues.copyDataToNoteDummyData(context);
                    TableUtils.dropTable(connectionSource, Note.class, true);
                }
                TableUtils.createTable(connectionSource, Note.class);
                CommonValues.copyDataToOriginalNoteData(context);

                // Same pattern as the Note rebuild: DummyLeave is recreated empty before the
                // LeaveSummary copy helper runs.
                if(dummyLeaveDao.isTableExists())
                {
                    TableUtils.dropTable(connectionSource, DummyLeave.class, true);
                }
                TableUtils.createTable(connectionSource, DummyLeave.class);


                // LeaveSummary is copied out and dropped only when it exists, then created in
                // every case before copyDataToOriginalLeaveData.
                if(leaveSummaryDao.isTableExists())
                {
                    CommonValues.copyDataToLeaveSummaryDummyData(context);
                    TableUtils.dropTable(connectionSource, LeaveSummary.class, true);
                }
                TableUtils.createTable(connectionSource, LeaveSummary.class);
                CommonValues.copyDataToOriginalLeaveData(context);

            }
            // shift_weekoff was keyed by shiftId alone. It is rebuilt keyed by shiftId and day,
            // with the same columns, and its rows are copied over.
            if (oldVersion < 66 && fnGetShiftWeekOff().isTableExists()) {
                // Raw SQL through the platform database, not a DAO. Renaming first keeps the old
                // rows while a table under the original name is created from the current
                // Shift_WeekOff config.
                database.execSQL("ALTER TABLE `shift_weekoff` RENAME TO `shift_weekoff_old`;");
                // createTable uses the class config, so the new table gets the key and columns
                // that config defines.
                TableUtils.createTable(connectionSource, Shift_WeekOff.class);
                // SELECT * copies columns by position, so the new table must list the same columns
                // in the same order as the old one. If it does not, this INSERT throws and the
                // outer catch aborts the upgrade.
                database.execSQL("INSERT INTO `shift_weekoff` SELECT * FROM `shift_weekoff_old`;");
                // Removed only after the copy succeeds. If any step above throws, the platform's
                // transaction rollback also undoes the rename.
                database.execSQL("DROP TABLE `shift_weekoff_old`;");
            }



        } catch (Exception e) {
            // Logged through DebugFile and rethrown unchecked. The open then fails and the
            // platform does not store version 66, so the next open retries onUpgrade from the same
            // oldVersion.
            DebugFile.generateFieldSenseDebugLog("onUpgrade Exception ="+e.toString());
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns the RuntimeException Dao for our Appointments class. It will
     * create it or just give the cached value.
     */
    public RuntimeExceptionDao<Appointments, Integer> getSimpleDataDao() {
        if (appointmentRuntimeDao == null) {
            // getRuntimeExceptionDao wraps ORMLite's checked DAO so that SQLExceptions surface as
            // RuntimeExceptions. Every getter below follows this same create-once-then-reuse
            // pattern.
            appointmentRuntimeDao = getRuntimeExceptionDao(Appointments.class);
        }
        return appointmentRuntimeDao;
    }

    /**
     * DAO for the model Customer class; the Customers table behind getOffLineCustomerDao is a
     * separate class.
     */
    public RuntimeExceptionDao<Customer, Integer> getCustomerDao() {
        if (customerRuntimeDao == null) {
            customerRuntimeDao = getRuntimeExceptionDao(Customer.class);
        }
        return customerRuntimeDao;
    }

    /**
     * Returns the cached Time DAO; close resets this field, so after a reopen the next call looks
     * it up again.
     */
    public RuntimeExceptionDao<Time, Integer> getTimeDao() {
        if (timeRuntimeDao == null) {
            timeRuntimeDao = getRuntimeExceptionDao(Time.class);
        }
        return timeRuntimeDao;
    }
   public RuntimeExceptionDao<CustomerContact, Integer> getCustomerContactDao() {
        if (customerContactDao == null) {
            customerContactDao = getRuntimeExceptionDao(CustomerContact.class);
        }
        return customerContactDao;
    }
    /**
     * Backs the Note table that onUpgrade copies out, drops and recreates. close resets this
     * field.
     */
    public RuntimeExceptionDao<Note, Integer> getNoteDao() {
        if (notetDao == null) {
            notetDao = getRuntimeExceptionDao(Note.class);
        }
        return notetDao;
    }
    /**
     * Serves the imported model Purpose class; getVisitPurpose serves the DatabaseTables Purpose
     * class.
     */
    public RuntimeExceptionDao<Purpose, Integer> getPurposeDao() {
        if (purposeDao == null) {
            purposeDao = getRuntimeExceptionDao(Purpose.class);
        }
        return purposeDao;
    }
    /**
     * onUpgrade below 32 recreates this table empty.
     */
    public RuntimeExceptionDao<TimeInTimeOut, Integer> getTimeInTimeOutDao() {
        if (TimeInTimeOutDao == null) {
            TimeInTimeOutDao = getRuntimeExceptionDao(TimeInTimeOut.class);
        }
        return TimeInTimeOutDao;
    }
    /**
     * CustomerList DAO, cached until close.
     */
    public RuntimeExceptionDao<CustomerList, Integer> getCustomerListDao() {
        if (customerListDao == null) {
            customerListDao = getRuntimeExceptionDao(CustomerList.class);
        }
        return customerListDao;
    }
    public RuntimeExceptionDao<PurposeList, Integer> getPurposeListDao() {
        if (purposeListDao == null) {
            purposeListDao = getRuntimeExceptionDao(PurposeList.class);
        }
        return purposeListDao;
    }
    /**
     * Serves the model User class; fnGetNewUserDao serves the DatabaseTables User class.
     */
    public RuntimeExceptionDao<User, Integer> getUserDao() {
        if (userDao == null) {
            userDao = getRuntimeExceptionDao(User.class);
        }
        return userDao;
    }
    public RuntimeExceptionDao<PunchIn, Integer> getPunchInDao() {
        if (punchInDao == null) {
            punchInDao = getRuntimeExceptionDao(PunchIn.class);
        }
        return punchInDao;
    }

    /**
     * DAO for AttendanceTimeoutStop, cached until close.
     */
    public RuntimeExceptionDao<AttendanceTimeoutStop, Integer> getAttendanceTimeoutStopDao() {
        if (AttendanceTimeoutStopDao == null) {
            AttendanceTimeoutStopDao = getRuntimeExceptionDao(AttendanceTimeoutStop.class);
        }
        return AttendanceTimeoutStopDao;
    }
    /**
     * Returns the AttendanceTimeStart DAO; the word Timeout in the name does not match the entity
     * it serves.
     */
    public RuntimeExceptionDao<AttendanceTimeStart, Integer> getAttendanceTimeoutStartDao() {
        if (AttendanceTimeStartDao == null) {
            AttendanceTimeStartDao = getRuntimeExceptionDao(AttendanceTimeStart.class);
        }
        return AttendanceTimeStartDao;
    }

    /**
     * Returns the DAO, not a list; callers query MyTeamUserList rows through it.
     */
    public RuntimeExceptionDao<MyTeamUserList, Integer> getMyTeamUserList() {
        if (myTeamUserListDao == null) {
            myTeamUserListDao = getRuntimeExceptionDao(MyTeamUserList.class);
        }
        return myTeamUserListDao;
    }

    /**
     * The Leave table behind this DAO is recreated empty by several upgrade blocks.
     */
    public RuntimeExceptionDao<Leave, Integer> getLeave() {
        if (leaveDao == null) {
            leaveDao = getRuntimeExceptionDao(Leave.class);
        }
        return leaveDao;
    }


    public RuntimeExceptionDao<LeaveImages, Integer> getLeaveImages() {
        if (leaveImagesDao == null) {
            leaveImagesDao = getRuntimeExceptionDao(LeaveImages.class);
        }
        return leaveImagesDao;
    }

    public RuntimeExceptionDao<LeaveMaster, Integer> getLeaveMaster() {
        if (leaveMasterDao == null) {
            leaveMasterDao = getRuntimeExceptionDao(LeaveMaster.class);
        }
        return leaveMasterDao;
    }

    /**
     * Backs LeaveSummary, which the block for versions up to 65 copies out, drops and recreates.
     */
    public RuntimeExceptionDao<LeaveSummary, Integer> getLeaveSummary() {
        if (leaveSummaryDao == null) {
            leaveSummaryDao = getRuntimeExceptionDao(LeaveSummary.class);
        }
        return leaveSummaryDao;
    }

    /**
     * Serves CustomField; getCustomFields, one letter longer, serves CustomFieldsData.
     */
    public RuntimeExceptionDao<CustomField, Integer> getCustomField() {
        if (customFieldDao == null) {
            customFieldDao = getRuntimeExceptionDao(CustomField.class);
        }
        return customFieldDao;
    }


    public RuntimeExceptionDao<CustomFieldsData, Integer> getCustomFields() {
        if (customFieldsDao == null) {
            customFieldsDao = getRuntimeExceptionDao(CustomFieldsData.class);
        }
        return customFieldsDao;
    }

    /**
     * eventArray is dropped and recreated in the upgrade blocks below 38 and below 39.
     */
    public RuntimeExceptionDao<eventArray, Integer> getEventArray() {
        if (eventArrayDao == null) {
            eventArrayDao = getRuntimeExceptionDao(eventArray.class);
        }
        return eventArrayDao;
    }





    /**
     * Closes the connections through super, then nulls cached DAOs so later getter calls build new
     * ones. Fields not listed here, such as industryDao or shiftWeekOffDao, keep the DAO object
     * cached before close.
     */
    @Override
    public void close() {
        super.close();
        appointmentRuntimeDao = null;
        customerRuntimeDao = null;
        customerContactDao = null;
        notetDao = null;
        customerListDao = null;
        purposeListDao = null;
        punchInDao = null;
        ChangeTimeDao = null;
        SendLocationDao = null;
        FormsDataDao = null;
        SubmitFormsDao = null;
        DummyFormsDao = null;
        AttendanceTimeoutStopDao = null;
        AttendanceTimeStartDao = null;
        appLaunchDetailsDao = null;
        TimeInTimeOutDao = null;
        TerritoryDao = null;
        mExpenseCategoryDao = null;
        mCreateExpenseDao = null;
        mExpenseImageDao = null;
        mECategoryNameDao = null;
        mOfflineCustomerStateDao = null;
        DummyVisitsDao=null;
        alphaAttendanceDao=null;
        visitsDao=null;
        visitPurposeDao=null;
        myTeamUserListDao=null;
        timeRuntimeDao=null;
        leaveDao=null;
        leaveImagesDao=null;
        leaveMasterDao=null;
        leaveSummaryDao=null;
        shiftsDao=null;
        holidayMasterDao=null;
        formCategoryDao=null;
        formMeSectionDao=null;
        eventArrayDao=null;
        dummyAttendanceDao=null;
        dummyNoteDao=null;
        dummyLeaveDao=null;
    }


    /**
     * AppLaunchDetails DAO; onUpgrade below 33 recreates that table empty.
     */
    public RuntimeExceptionDao<AppLaunchDetails, Integer> getAppLaunchDetailsDao() {
        if (appLaunchDetailsDao == null) {
            appLaunchDetailsDao = getRuntimeExceptionDao(AppLaunchDetails.class);
        }
        return appLaunchDetailsDao;
    }


    public RuntimeExceptionDao<ChangeTime, Integer> getChangeTimeDao() {
        if (ChangeTimeDao == null) {
            ChangeTimeDao = getRuntimeExceptionDao(ChangeTime.class);
        }
        return ChangeTimeDao;
    }
    /**
     * Backs SendLocation, the table that gains the most columns in onUpgrade, whose ALTER
     * statements call executeRaw on the SendLocationDao field.
     */
    public RuntimeExceptionDao<SendLocation, Integer> getSendLocationDao() {
        if (SendLocationDao == null) {
            SendLocationDao = getRuntimeExceptionDao(SendLocation.class);
        }
        return SendLocationDao;
    }

    public RuntimeExceptionDao<FormsData, Integer> getFormsDataDao() {
        if (FormsDataDao == null) {
            FormsDataDao = getRuntimeExceptionDao(FormsData.class);
        }
        return FormsDataDao;
    }

    /**
     * Also called from onUpgrade for the AdminForms ALTER, which fills this cache during the
     * upgrade.
     */
    public RuntimeExceptionDao<AdminForms, Integer> getAdminFormsDao() {
        if (AdminFormsDao == null) {
            AdminFormsDao = getRuntimeExceptionDao(AdminForms.class);
        }
        return AdminFormsDao;
    }
    public RuntimeExceptionDao<SubmitForms, Integer> getSubmitFormsDao() {
        if (SubmitFormsDao == null) {
            SubmitFormsDao = getRuntimeExceptionDao(SubmitForms.class);
        }
        return SubmitFormsDao;
    }
    /**
     * DummyForm DAO, cached until close.
     */
    public RuntimeExceptionDao<DummyForm, Integer> getDummyFormsDao() {
        if (DummyFormsDao == null) {
            DummyFormsDao = getRuntimeExceptionDao(DummyForm.class);
        }
        return DummyFormsDao;
    }
    public RuntimeExceptionDao<Territory, Integer> getTerritoryDao() {
        if (TerritoryDao == null) {
            TerritoryDao = getRuntimeExceptionDao(Territory.class);
        }
        return TerritoryDao;
    }

    /**
     * Serves ExpenseCategory; the fn-prefixed expense getters cache into the m-prefixed fields.
     */
    public RuntimeExceptionDao<ExpenseCategory, Integer> fnGetExpenseCategoryDao(){
        if(mExpenseCategoryDao == null){
            mExpenseCategoryDao = getRuntimeExceptionDao(ExpenseCategory.class);
        }
        return mExpenseCategoryDao;
    }

    public RuntimeExceptionDao<CreateExpense, Integer> fnGetCreateExpenseDao(){
        if(mCreateExpenseDao == null){
            mCreateExpenseDao = getRuntimeExceptionDao(CreateExpense.class);
        }
        return mCreateExpenseDao;
    }

    public RuntimeExceptionDao<ExpenseImage, Integer> fnGetExpenseImageDao(){
        if(mExpenseImageDao == null){
            mExpenseImageDao = getRuntimeExceptionDao(ExpenseImage.class);
        }
        return mExpenseImageDao;
    }

    public RuntimeExceptionDao<eCategoryName, Integer> fnGetECategoryNameDao(){
        if(mECategoryNameDao == null){
            mECategoryNameDao = getRuntimeExceptionDao(eCategoryName.class);
        }
        return mECategoryNameDao;
    }
    /**
     * Serves OfflineCustomerState, cached until close.
     */
    public RuntimeExceptionDao<OfflineCustomerState, Integer> fnGetOfflineCustomerStateDao(){
        if(mOfflineCustomerStateDao == null){
            mOfflineCustomerStateDao = getRuntimeExceptionDao(OfflineCustomerState.class);
        }
        return mOfflineCustomerStateDao;
    }
    public RuntimeExceptionDao<AppointmentCreate, Integer> getAppointmentCreateDao() {
        if (AppointmentCreateDao == null) {
            AppointmentCreateDao = getRuntimeExceptionDao(AppointmentCreate.class);
        }
        return AppointmentCreateDao;
    }
    /**
     * industryDao is not cleared by close, so this keeps returning the first DAO built.
     */
    public RuntimeExceptionDao<Industry, Integer> getIndustryDao() {
        if (industryDao == null) {
            industryDao = getRuntimeExceptionDao(Industry.class);
        }
        return industryDao;
    }

    public RuntimeExceptionDao<MessageList, Integer> getMessageListDao() {
        if (MessageListDao == null) {
            MessageListDao = getRuntimeExceptionDao(MessageList.class);
        }
        return MessageListDao;
    }

    public RuntimeExceptionDao<MessageDetailsList, Integer> getMessageDetailsListDao() {
        if (messageDetailsListDao == null) {
            messageDetailsListDao = getRuntimeExceptionDao(MessageDetailsList.class);
        }
        return messageDetailsListDao;
    }

    /**
     * Backs Visits, which the block below 59 drops and recreates when it exists.
     */
    public RuntimeExceptionDao<Visits, Integer> getVisitsDao() {
        if (visitsDao == null) {
            visitsDao = getRuntimeExceptionDao(Visits.class);
        }
        return visitsDao;
    }

    public RuntimeExceptionDao<in.qlc.DatabaseTables.Purpose, Integer> getVisitPurpose() {
        if (visitPurposeDao == null) {
            visitPurposeDao = getRuntimeExceptionDao(in.qlc.DatabaseTables.Purpose.class);
        }
        return visitPurposeDao;
    }

    /**
     * Serves VisitActivity, whose table gets an id column in the block below 37.
     */
    public RuntimeExceptionDao<VisitActivity, Integer> fnGetVisitActivity() {
        if (visitActivities == null) {
            visitActivities = getRuntimeExceptionDao(VisitActivity.class);
        }
        return visitActivities;
    }

    public RuntimeExceptionDao<in.qlc.DatabaseTables.User, Integer> fnGetNewUserDao() {
        if (newUserDao == null) {
            newUserDao = getRuntimeExceptionDao(in.qlc.DatabaseTables.User.class);
        }
        return newUserDao;
    }
    /**
     * Backs Attendance, rebuilt empty by several upgrade blocks.
     */
    public RuntimeExceptionDao<Attendance, Integer> fnGetAttendanceDao() {
        if (attendanceDao == null) {
            attendanceDao = getRuntimeExceptionDao(Attendance.class);
        }
        return attendanceDao;
    }
    /**
     * Returns the Shift DAO, not a list of shifts.
     */
    public RuntimeExceptionDao<Shift, Integer> fnGetAllShift() {
        if (shiftsDao == null) {
            shiftsDao = getRuntimeExceptionDao(Shift.class);
        }
        return shiftsDao;
    }
    /**
     * onUpgrade calls this to test whether shift_weekoff exists before rebuilding it, so the DAO
     * is cached during the upgrade.
     */
    public RuntimeExceptionDao<Shift_WeekOff, Integer> fnGetShiftWeekOff() {
        if (shiftWeekOffDao == null) {
            shiftWeekOffDao = getRuntimeExceptionDao(Shift_WeekOff.class);
        }
        return shiftWeekOffDao;
    }
    public RuntimeExceptionDao<HolidayMaster, Integer> fnGetAllHolidays() {
        if (holidayMasterDao == null) {
            holidayMasterDao = getRuntimeExceptionDao(HolidayMaster.class);
        }
        return holidayMasterDao;
    }
    /**
     * Serves the Customers class, the table the block below 34 adds isAddressUpdated to.
     */
    public RuntimeExceptionDao<Customers, Integer> getOffLineCustomerDao() {
        if (offlinecustomerDao == null) {
            offlinecustomerDao = getRuntimeExceptionDao(Customers.class);
        }
        return offlinecustomerDao;
    }

    public RuntimeExceptionDao<NewExpense, Integer> fnGetNewExpenseDao(){
        if (newExpensesDao == null) {
            newExpensesDao = getRuntimeExceptionDao(NewExpense.class);
        }
        return newExpensesDao;
    }
    public RuntimeExceptionDao<NewImageExpense, Integer> fnGetNewImageExpenseDao(){
        if (newImageExpenseDao == null) {
            newImageExpenseDao = getRuntimeExceptionDao(NewImageExpense.class);
        }
        return newImageExpenseDao;
    }
    /**
     * Backs PermissionsList; onUpgrade below 28 recreates that table empty.
     */
    public RuntimeExceptionDao<PermissionsList, Integer> fnGetRolesNPermissionsDao(){
        if (rolesNPermissionsDao == null) {
            rolesNPermissionsDao = getRuntimeExceptionDao(PermissionsList.class);
        }
        return rolesNPermissionsDao;
    }
    /**
     * Returns the FormList DAO despite the name.
     */
    public RuntimeExceptionDao<FormList, Integer> fnGetFOrmCategory() {
        if (formCategoryDao == null) {
            formCategoryDao = getRuntimeExceptionDao(FormList.class);
        }
        return formCategoryDao;
    }

    public RuntimeExceptionDao<FormsMeSection, Integer> fnGetFormMeSection() {
        if (formMeSectionDao == null) {
            formMeSectionDao = getRuntimeExceptionDao(FormsMeSection.class);
        }
        return formMeSectionDao;
    }


    /**
     * Serves DummyAttendance, cached until close.
     */
    public RuntimeExceptionDao<DummyAttendance, Integer> fnGetDummyAttendance() {
        if (dummyAttendanceDao == null) {
            dummyAttendanceDao = getRuntimeExceptionDao(DummyAttendance.class);
        }
        return dummyAttendanceDao;
    }

    /**
     * Backs DummyNote, which is recreated empty by the block for versions up to 65.
     */
    public RuntimeExceptionDao<DummyNote, Integer> fnGetDummyNote() {
        if (dummyNoteDao == null) {
            dummyNoteDao = getRuntimeExceptionDao(DummyNote.class);
        }
        return dummyNoteDao;
    }


    /**
     * Backs DummyVisits, which is recreated empty by the block below 59.
     */
    public RuntimeExceptionDao<DummyVisits, Integer> fnGetDummyVisits() {
        if (DummyVisitsDao == null) {
            DummyVisitsDao = getRuntimeExceptionDao(DummyVisits.class);
        }
        return DummyVisitsDao;
    }


    /**
     * Returns the AlphaAttendance DAO.
     */
    public RuntimeExceptionDao<AlphaAttendance, Integer> fnGetALphaDummyAttendance() {
        if (alphaAttendanceDao == null) {
            alphaAttendanceDao = getRuntimeExceptionDao(AlphaAttendance.class);
        }
        return alphaAttendanceDao;
    }

    /**
     * Returns the DummyLeave DAO, the staging table rebuilt next to LeaveSummary.
     */
    public RuntimeExceptionDao<DummyLeave, Integer> fnGetLeaveDummySummary() {
        if (dummyLeaveDao == null) {
            dummyLeaveDao = getRuntimeExceptionDao(DummyLeave.class);
        }
        return dummyLeaveDao;
    }

}
