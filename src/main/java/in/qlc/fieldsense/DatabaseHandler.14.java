package in.qlc.fieldsense;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import in.qlc.field.sense.DebugFile;
import in.qlc.model.report.expense.NewExpense;
import in.qlc.model.report.expense.NewImageExpense;
import in.qlc.utils.CommonValues;
import in.qlc.utils.Constants;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Data access for NewExpense and NewImageExpense rows through ORMLite DAOs. Almost every method
 * logs and swallows its own exceptions and returns an empty list, false or nothing, so callers
 * cannot tell a failure from having no data. context and both DAOs must be set before any method
 * runs.
 */
public class DatabaseHandler {
	private Context context;

	// DAO objects for new expenses and their images
	private RuntimeExceptionDao<NewExpense, Integer> newExpensesDao;
	private RuntimeExceptionDao<NewImageExpense, Integer> newImageExpenseDao;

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
		List<NewExpense> offlineAppointmentsRecord = new ArrayList<NewExpense>();
		List<NewExpense> appointmentsFinal = new ArrayList<NewExpense>();

		try {
			offlineAppointmentsRecord = fnGetAllNewExpenses();

			for (NewExpense mExp : offlineAppointmentsRecord) {
                Constants.Log("getAllOfflineExpenseforCustomer","NewExpense :"+mExp.toString());
				// A record matches on either its customer id or its customer temp id. A null
				// customer id, or a null temp id when the id does not match, throws here and ends
				// the loop.
				if (mExp.getCustomerId().equals(customerId)||mExp.getCustomerTempId().equals(customerId)) {
					appointmentsFinal.add(mExp);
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

		Constants.Log("Database", "getAllOfflineNewExpenseforCustomer size :" + appointmentsFinal.size());
		return appointmentsFinal;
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
}
