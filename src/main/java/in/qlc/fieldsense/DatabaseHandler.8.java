package in.qlc.fieldsense;

import android.content.Context;
import android.util.Log;
import com.j256.ormlite.dao.GenericRawResults;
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
import in.qlc.DatabaseTables.PermissionsList;
import in.qlc.DatabaseTables.Shift_WeekOff;
import in.qlc.field.sense.DebugFile;
import in.qlc.model.report.expense.ExpenseCategory;
import in.qlc.model.report.expense.NewExpense;
import in.qlc.utils.CommonValues;
import in.qlc.utils.Constants;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Wraps the ORMLite DAOs for leaves, leave images, leave summaries, shift week-offs, holidays,
 * permissions and expenses. Every method catches its own exceptions and logs them, then returns a
 * default (empty list, null, false or 0). Callers therefore cannot tell a failed query from one
 * that found nothing.
 */
public class DatabaseHandler {
    private Context context;

    private RuntimeExceptionDao<LeaveMaster, Integer> leaveMastersDao;
    private RuntimeExceptionDao<Leave, Integer> leaveDao;
    private RuntimeExceptionDao<LeaveImages, Integer> leaveImagesDao;

    private RuntimeExceptionDao<NewExpense, Integer> newExpensesDao;
    private RuntimeExceptionDao<PermissionsList, Integer> rolesNPermissionsDao;
    private RuntimeExceptionDao<Shift_WeekOff, Integer> shiftWeekOffsDao;
    private RuntimeExceptionDao<HolidayMaster, Integer> holidayMastersDao;
    private RuntimeExceptionDao<LeaveSummary, Integer> leaveSummaryDao;
    private RuntimeExceptionDao<ExpenseCategory,Integer> mExpenseCategoryDao;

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
     * Upserts by shiftId. A failed lookup also returns null, so this then tries to create.
     */
    public void insertShiftMaster(Shift_WeekOff mData) {

        try {

            if (checkShiftMasterId(mData.getShiftId()) == null) {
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
            // Every row with this shiftId receives the values below. Columns not listed keep their
            // stored values.
            updateBuilder.where().eq("shiftId", mData.getShiftId());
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
     * Returns the first row with this shiftId, or null when none exists or the query fails.
     */
    public Shift_WeekOff checkShiftMasterId(int shiftId) {
        Shift_WeekOff shiftWeekOff = null;
        try {
            QueryBuilder<Shift_WeekOff, Integer> mLeave = shiftWeekOffsDao.queryBuilder();
            mLeave.where().eq("shiftId", shiftId);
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

}
