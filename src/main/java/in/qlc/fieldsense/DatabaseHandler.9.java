package in.qlc.fieldsense;

import android.content.Context;
import android.util.Log;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import in.qlc.DatabaseTables.HolidayMaster;
import in.qlc.DatabaseTables.Leave;
import in.qlc.DatabaseTables.LeaveImages;
import in.qlc.DatabaseTables.LeaveMaster;
import in.qlc.DatabaseTables.LeaveSummary;
import in.qlc.DatabaseTables.Shift_WeekOff;
import in.qlc.field.sense.DebugFile;
import in.qlc.model.report.expense.CreateExpense;
import in.qlc.utils.CommonValues;
import in.qlc.utils.Constants;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Wraps the ORMLite DAOs for leaves, leave images, holidays, shift week offs, leave masters, leave
 * summaries and expenses. Every method catches its own exceptions and OutOfMemoryError, logs them
 * and returns an empty list, null, 0, false or a default object instead of throwing.
 */
public class DatabaseHandler {
    private Context context;
    private RuntimeExceptionDao<Leave, Integer> leaveDao;
    private RuntimeExceptionDao<LeaveImages, Integer> leaveImagesDao;
    private RuntimeExceptionDao<HolidayMaster, Integer> holidayMastersDao;
    private RuntimeExceptionDao<Shift_WeekOff, Integer> shiftWeekOffsDao;
    private RuntimeExceptionDao<LeaveMaster, Integer> leaveMastersDao;
    private RuntimeExceptionDao<LeaveSummary, Integer> leaveSummaryDao;
    private RuntimeExceptionDao<CreateExpense, Integer> mCreateExpenseDao;
    String[] noOfRecords;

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


}
