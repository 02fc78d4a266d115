package in.qlc.fieldsense;

import android.content.Context;
import android.util.Log;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import in.qlc.DatabaseTables.Attendance;
import in.qlc.DatabaseTables.Customers;
import in.qlc.DatabaseTables.FormList;
import in.qlc.DatabaseTables.FormsMeSection;
import in.qlc.DatabaseTables.Leave;
import in.qlc.DatabaseTables.LeaveImages;
import in.qlc.DatabaseTables.MyTeamUserList;
import in.qlc.DatabaseTables.Shift;
import in.qlc.DatabaseTables.User;
import in.qlc.field.sense.DebugFile;
import in.qlc.forms.SubmitForms;
import in.qlc.utils.CommonValues;
import in.qlc.utils.Constants;
import in.qlc.utils.DateTime;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DatabaseHandler {
    private Context context;

    // Dao
    private RuntimeExceptionDao<User, Integer> newUserDao;
    private RuntimeExceptionDao<FormList, Integer> formCategoryDao;
    private RuntimeExceptionDao<FormsMeSection, Integer> formMeSectionDao;

    private RuntimeExceptionDao<MyTeamUserList, Integer> myTeamUserListDao;
    private RuntimeExceptionDao<Leave, Integer> leaveDao;
    private RuntimeExceptionDao<LeaveImages, Integer> leaveImagesDao;
    private RuntimeExceptionDao<Attendance, Integer> attendanceDao;
    private RuntimeExceptionDao<Shift, Integer> shiftsDao;
    private RuntimeExceptionDao<Customers, Integer> offLineCustomerDao;
    RuntimeExceptionDao<SubmitForms, Integer> SubmitFormsDao;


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

}
