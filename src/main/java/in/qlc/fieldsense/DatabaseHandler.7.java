package in.qlc.fieldsense;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import in.qlc.field.sense.DebugFile;
import in.qlc.model.appointment.create.AppointmentCreate;
import in.qlc.model.customer.Customer;
import in.qlc.model.customer.Industry;
import in.qlc.model.report.expense.ExpenseCategory;
import in.qlc.utils.CommonValues;
import in.qlc.utils.Constants;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Reads and writes customers, industries, expense categories and offline visits through ORMLite
 * DAOs. Most methods log their failures and return an empty list, null or false instead of
 * throwing.
 */
public class DatabaseHandler {

    RuntimeExceptionDao<Customer, Integer> customerDao;
    String[] noOfRecords;
    /**
     * Holds the count from the last successful fnCheckIfAlreadyCustomerExists query. It is
     * overwritten only when that query succeeds, and its value carries over between calls.
     */
    long tempCount = 0;
    private RuntimeExceptionDao<Industry, Integer> industryDao;


    private RuntimeExceptionDao<ExpenseCategory, Integer> mExpenseCategoryDao;
    private RuntimeExceptionDao<AppointmentCreate, Integer> AppointmentCreateDao;
    private Context context;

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

}
