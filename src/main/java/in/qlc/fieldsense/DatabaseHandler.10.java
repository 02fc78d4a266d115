package in.qlc.fieldsense;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.dao.RawRowMapper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import in.qlc.DatabaseTables.CustomField;
import in.qlc.DatabaseTables.CustomFieldsData;
import in.qlc.DatabaseTables.eventArray;
import in.qlc.field.sense.DebugFile;
import in.qlc.model.SendLocation;
import in.qlc.model.appointment.create.AppointmentCreate;
import in.qlc.model.appointments.Appointments;
import in.qlc.model.customer.OfflineCustomerState;
import in.qlc.model.purpose.PurposeList;
import in.qlc.model.report.expense.CreateExpense;
import in.qlc.utils.CommonValues;
import in.qlc.utils.Constants;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Holds the DAOs and raw SQLite access for locally stored records. Nearly every method catches its
 * own errors, logs them, and returns a fallback (an empty list, false, null, "" or -1) instead of
 * throwing.
 */
public class DatabaseHandler {
	private RuntimeExceptionDao<CreateExpense, Integer> mCreateExpenseDao;
	private RuntimeExceptionDao<OfflineCustomerState, Integer> mOfflineCustomerStateDao;
	SQLiteDatabase sqLiteDatabase;

	RuntimeExceptionDao<SendLocation, Integer> SendLocationDao;
	private RuntimeExceptionDao<AppointmentCreate, Integer> AppointmentCreateDao;
	private RuntimeExceptionDao<eventArray, Integer> eventArrayDao;
	private RuntimeExceptionDao<CustomField, Integer> customFieldDao;
	private RuntimeExceptionDao<CustomFieldsData, Integer> customFieldsDao;

	private Context context;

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

}
