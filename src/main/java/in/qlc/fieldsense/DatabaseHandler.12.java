package in.qlc.fieldsense;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import in.qlc.DatabaseTables.Customers;
import in.qlc.DatabaseTables.VisitActivity;
import in.qlc.DatabaseTables.Visits;
import in.qlc.field.sense.DebugFile;
import in.qlc.model.Territory;
import in.qlc.model.customer.Customer;
import in.qlc.utils.CommonValues;
import in.qlc.utils.Constants;
import in.qlc.utils.DateTime;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Reads and writes the offline visit, purpose, visit-activity, customer and territory tables
 * through ORMLite DAOs. Most methods catch their own exceptions, log them and return null, an
 * empty list or nothing, so callers cannot tell a failed write from a successful one.
 */
public class DatabaseHandler {

    private Context context;

    private RuntimeExceptionDao<Customers, Integer> offLineCustomerDao;
    private RuntimeExceptionDao<Visits, Integer> visitsDao;
    private RuntimeExceptionDao<in.qlc.DatabaseTables.Purpose, Integer> visitPurposeDao;
    private RuntimeExceptionDao<VisitActivity, Integer> visitActivityDao;
    private RuntimeExceptionDao<Territory, Integer> TerritoryDao;
    RuntimeExceptionDao<Customer, Integer> customerDao;

    /**
     * These hold the result of the last duplicate-customer count and are kept between calls. If
     * that count query throws, the method returns whatever the previous successful call left here,
     * which is 0 before any call.
     */
    long tempCount = 0;
    String[] noOfRecords;

    /**
     * Only the outcome-related columns, record state and sync fields are written. isSynced is
     * forced to false so the row is picked up again for upload, whatever the object says.
     */
    public void UpdateOutcomeForVisit(Visits visits) {
        try {
            // The current timestamp is parsed back as GMT, and the caller's object is changed to
            // carry this updatedOn as well as the row.
            DateTime dt = new DateTime();

            String temp = dt.getCurrentTimestamp();
            Date date = DateTime.GetDateFromTimeStampString(temp, "yyyy-MM-dd HH:mm:ss", Constants.ConstaTimeZoneGMT);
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
            String temp = dt.getCurrentTimestamp();
            Date date = DateTime.GetDateFromTimeStampString(temp, "yyyy-MM-dd HH:mm:ss", Constants.ConstaTimeZoneGMT);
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
    public List<VisitActivity> getVisitActivity(Visits appointmentId) {
        List<VisitActivity> arlListOfAppointment = new ArrayList<>();

        try {
            if (appointmentId.getAppointmentId() != 0) {

                QueryBuilder<VisitActivity, Integer> queryBuilder = visitActivityDao
                        .queryBuilder();
                queryBuilder.where()
                        .eq("visitAcitvity_id", appointmentId.getAppointmentId());
                PreparedQuery<VisitActivity> preparedQuery = queryBuilder.prepare();
                arlListOfAppointment = visitActivityDao.query(preparedQuery);

            }

        } catch (OutOfMemoryError oome) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler getVisitActivity exception: " + oome);

        } catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler insertAppointmentFirst exception: " + e);
        }
        return arlListOfAppointment;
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
            Customers temp = offLineCustomerDao.queryForFirst(preparedQuery);
            return temp;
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
            Territory rt = TerritoryDao.queryForFirst(preparedQuery);
            return rt;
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
            Customers temp = offLineCustomerDao.queryForFirst(preparedQuery);
            return temp;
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
        List<Customer> visitsList = new ArrayList<>();
        try {
            if (!customerDao.isTableExists()) {
                return visitsList;
            }
            QueryBuilder<Customer, Integer> queryBuilder = customerDao
                    .queryBuilder();
            queryBuilder.where().eq("isSynced", false);
            PreparedQuery<Customer> preparedQuery = queryBuilder.prepare();
            visitsList = customerDao.query(preparedQuery);
        } catch (SQLException e) {
            e.printStackTrace();
        }catch (Exception e) {
            e.printStackTrace();
        }
        return visitsList;
    }

    public List<Customers> fnGetOfflineCustomersSyncFromDB() {
        List<Customers> visitsList = new ArrayList<>();
        try {
            QueryBuilder<Customers, Integer> queryBuilder = offLineCustomerDao
                    .queryBuilder();
            // Rows flagged with errorState are left out, so they are not sent again until that
            // flag is cleared.
            queryBuilder.where().eq("isSynced", false).and().eq("errorState",false);
            PreparedQuery<Customers> preparedQuery = queryBuilder.prepare();
            visitsList = offLineCustomerDao.query(preparedQuery);
        } catch (SQLException e) {
            e.printStackTrace();
        }catch (Exception e) {
            e.printStackTrace();
        }
        return visitsList;
    }
}
