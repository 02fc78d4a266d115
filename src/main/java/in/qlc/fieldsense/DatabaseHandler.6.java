package in.qlc.fieldsense;

import android.content.Context;
import android.util.Log;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import in.qlc.DatabaseTables.Customers;
import in.qlc.DatabaseTables.Visits;
import in.qlc.field.sense.DebugFile;
import in.qlc.model.AttendanceTimeoutStop;
import in.qlc.model.Territory;
import in.qlc.model.appointment.create.AppointmentCreate;
import in.qlc.model.customer.Customer;
import in.qlc.model.user.AttendanceTimeStart;
import in.qlc.utils.CommonValues;
import in.qlc.utils.Constants;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Each method wraps an ORMLite DAO call, logs failures and returns an empty list, 0 or null
 * instead of throwing. OutOfMemoryError is caught as well, and some paths show a toast through
 * context.
 */
public class DatabaseHandler  {
	private RuntimeExceptionDao<AttendanceTimeStart, Integer> AttendanceTimeStartDao;
	private RuntimeExceptionDao<AttendanceTimeoutStop, Integer> AttendanceTimeoutStopDao;
	private RuntimeExceptionDao<AppointmentCreate, Integer> AppointmentCreateDao;
	private RuntimeExceptionDao<Territory, Integer> TerritoryDao;
	RuntimeExceptionDao<Customer, Integer> customerDao;
	private RuntimeExceptionDao<Customers, Integer> offLineCustomerDao;
	private RuntimeExceptionDao<Visits, Integer> visitsDao;
	private Context context;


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
			Territory temp = IsOfflineTerritoryExists(terr.getId());
			if (temp == null) {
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
		List<Territory> id = new ArrayList<Territory>();
		try {
			QueryBuilder<Territory, Integer> query = TerritoryDao.queryBuilder();
			// This returns the rows whose parentCategory is 0, the same set
			// getTerritoryChildren(0) returns.
			query.where().eq("parentCategory", 0);
			PreparedQuery<Territory> preparedQuery;
			preparedQuery = query.prepare();
			id = TerritoryDao.query(preparedQuery);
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
		return id;

	}

	public Territory getTerritoryName(String CategoryName) {
		List<Territory> id = new ArrayList<Territory>();
		try {
			QueryBuilder<Territory, Integer> query = TerritoryDao.queryBuilder();
			query.where().eq("categoryName", CategoryName);
			PreparedQuery<Territory> preparedQuery;
			// Only the first row with this categoryName is read.
			query.limit(1);
			preparedQuery = query.prepare();
			id = TerritoryDao.query(preparedQuery);
		} catch (OutOfMemoryError e) {
			DebugFile.generateFieldSenseDebugLog("DatabaseHandler getTerritoryChildren exception: " + e);
			e.printStackTrace();
		} catch (Exception e) {
			DebugFile.generateFieldSenseDebugLog("DatabaseHandler getTerritoryChildren exception: " + e);
			e.printStackTrace();
		}
		return id.get(0);
	}
	public List<Territory> getTerritoryChildren(int ParentId) {
		List<Territory> id = new ArrayList<Territory>();
		try {
			QueryBuilder<Territory, Integer> query = TerritoryDao.queryBuilder();
			query.where().eq("parentCategory", ParentId);
			PreparedQuery<Territory> preparedQuery;
			preparedQuery = query.prepare();
			id = TerritoryDao.query(preparedQuery);

			Constants.Log("territory", "Child list of " + ParentId + " is :" + id.size());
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
		Constants.Log("Database", "getTerritoryChildren size :" + id.size());
		return id;
	}

	public List<Territory> getAllTerritories() {
		List<Territory> id = new ArrayList<Territory>();
		try {
			QueryBuilder<Territory, Integer> query = TerritoryDao.queryBuilder();
			// Rows with status 2 are left out of the list and of everything built on it.
			query.where().ne("status", 2);
			PreparedQuery<Territory> preparedQuery;
			preparedQuery = query.prepare();
			id = TerritoryDao.query(preparedQuery);
			// The sort ignores case, so "alpha", "Beta" and "gamma" come out in that order.
			Collections.sort(id,new Comparator<Territory>() {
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
		Constants.Log("Database", "getAllTerritories size :" + id.size());
		return id;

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

}
