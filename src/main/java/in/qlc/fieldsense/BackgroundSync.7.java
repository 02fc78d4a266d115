package in.qlc.fieldsense;

import android.app.Service;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import in.qlc.DatabaseTables.AppLaunchDetails;
import in.qlc.DatabaseTables.Attendance;
import in.qlc.DatabaseTables.Customers;
import in.qlc.DatabaseTables.FormList;
import in.qlc.DatabaseTables.HolidayMaster;
import in.qlc.DatabaseTables.Leave;
import in.qlc.DatabaseTables.LeaveMaster;
import in.qlc.DatabaseTables.Purpose;
import in.qlc.DatabaseTables.Shift_WeekOff;
import in.qlc.DatabaseTables.Visits;
import in.qlc.field.sense.DebugFile;
import in.qlc.forms.AdminForms;
import in.qlc.model.OfflineAllModel.OfflineLeavesMap;
import in.qlc.model.OfflineAllModel.OfflineResponceModel;
import in.qlc.model.OfflineAllModel.SubordinateLeaveSyncResponse;
import in.qlc.model.Territory;
import in.qlc.model.Time;
import in.qlc.model.customer.Industry;
import in.qlc.model.report.expense.CreateExpense;
import in.qlc.model.report.expense.ExpenseCategory;
import in.qlc.model.report.expense.NewExpense;
import in.qlc.utils.CommonValues;
import in.qlc.utils.Constants;
import in.qlc.utils.DateTime;
import in.qlc.utils.GetServiceCall;
import in.qlc.utils.SharePref;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Background service that runs the sync steps as a chain. Each step starts the next from its
 * success callback, and the chain ends with stopSelf on failure or completion. progressData is set
 * before each sendBroadCastIntent call.
 */
public class BackgroundSync extends Service {
    private Context context;
    DatabaseHandler db;
    SharedPreferences localdatastore;
    private String TAG = "Sync";
    Gson gson = new Gson();
    int progressData = 0;

    private void syncSubordinateLeaves() {
        try {
            // here we are sending approved and rejected leave action of subordinates
            TimeZone timeZone = TimeZone.getDefault();
            List<Leave> leaves = db.getApprovedRejectedLeaves();
            for (Leave leave : leaves) {
                Calendar mCalendar = Calendar.getInstance();
                // Start and end are sent as epoch milliseconds taken from the from and to dates.
                mCalendar.setTimeInMillis(leave.getLeave_fromDate()
                        .getTime());
                leave.setLeave_start_on(mCalendar.getTimeInMillis());
                Calendar mCalendar1 = Calendar.getInstance();
                mCalendar1.setTimeInMillis(leave.getLeave_toDate()
                        .getTime());
                leave.setLeave_end_on(mCalendar1.getTimeInMillis());
            }
            SharedPreferences sharedPreferences = SharePref.loadSavedPreferences(context);
            // "0" is sent when leaves have never been synced.
            String lastSyncTime = sharedPreferences.getString("offlineLeaveSyncTime", "0");
            OfflineLeavesMap offlineAprLeavesMap = new OfflineLeavesMap();
            offlineAprLeavesMap.setLeaves(leaves);
            offlineAprLeavesMap.setLastSyncTime(lastSyncTime);
            offlineAprLeavesMap.setCurrentTime(String.valueOf(DateTime.getCurrentTimestamp()));
            Gson gson = new Gson();
            String test = gson.toJson(offlineAprLeavesMap);
            final JSONObject leavepassData = new JSONObject(test);
            Log.d(TAG, "leaveActionByManager syncing...");
            DebugFile.generateFieldSenseDebugLog(TAG + "Offline backsync uploading leaveActionByManager => " + leavepassData.toString());
            new GetServiceCall(getBaseContext(), "completeoffline/leaveActionByManager", GetServiceCall.TYPE_JSONOBJECT, GetServiceCall.TYPE_PUT, leavepassData) {
                @Override
                public void response(String response) {
                    super.response(response);
                    in.qlc.model.OfflineAllModel.Result result = new Gson().fromJson(response, in.qlc.model.OfflineAllModel.Result.class);
                    // The status must match "SUCCESS" exactly, including case; any other value is
                    // handled as a failure.
                    if (result.getStatus().equals("SUCCESS")) {
                        Log.d("syncAprRejLeave", "leaveActionByManager synced successfully");
                        // The new sync time is stored once the server returns SUCCESS. It goes out
                        // as lastSyncTime on the next upload.
                        SharePref.savePreferences(BackgroundSync.this.context, "offlineLeaveSyncTime", String.valueOf(DateTime.getCurrentTimestamp()));
                        String resultData = new Gson().toJson(result.getResult());
                        SubordinateLeaveSyncResponse subordinateLeaveSyncResponse = new Gson().fromJson(resultData, SubordinateLeaveSyncResponse.class);
                        // Leaves the server accepted are removed locally by temp id. Rejected ones
                        // stay and are flagged with errorState, so they remain visible instead of
                        // being dropped.
                        for (SubordinateLeaveSyncResponse.ResponseList subordinateLeaveRequest : subordinateLeaveSyncResponse.getSuccessList()) {
                            db.DeleteSubordinateLeave(subordinateLeaveRequest.getLeaveTempId());
                        }
                        for (SubordinateLeaveSyncResponse.ResponseList subordinateLeaveRequest : subordinateLeaveSyncResponse.getErrorList()) {
                            Leave leave = db.getApprovedRejectedLeavesByTempId(subordinateLeaveRequest.getLeaveTempId());
                            leave.setErrorState(true);
                            db.updateLeave(leave);
                        }
                        // 98 is set only after subordinate leaves succeed; the app launch upload
                        // runs next.
                        progressData = 98;
                        Log.d(TAG + "progressData", "subordinate leaves uploaded successfully, progressData = " + progressData);
                        sendBroadCastIntent();
                        uploadAppLaunchDetails();
                    } else {
                        // -1 marks a server reply that is not SUCCESS and -2 a network error. Both
                        // end the service after broadcasting.
                        progressData = -1;
                        DebugFile.generateFieldSenseDebugLog(TAG + "syncSubordinateLeaves failed response = " + response + "...." + String.valueOf(leavepassData));
                        Log.d(TAG + "progressData", "syncSubordinateLeaves failed response = " + response + "...." + String.valueOf(leavepassData));
                        sendBroadCastIntent();
                        stopSelf();
                    }
                }

                @Override
                public void error(VolleyError error) {
                    super.error(error);
                    progressData = -2;
                    DebugFile.generateFieldSenseDebugLog(TAG + "...syncSubordinateLeaves VolleyError" + error.toString() + "...passdata=" + error.toString() + "...." + String.valueOf(leavepassData));
                    Log.d(TAG + "progressData", "...syncSubordinateLeaves VolleyError" + error.toString() + "...passdata=" + error.toString() + "...." + String.valueOf(leavepassData));
                    sendBroadCastIntent();
                    stopSelf();
                }
            }.start();
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception while building the upload is logged and shown as a toast. No broadcast
            // is sent and the service is not stopped here.
            DebugFile.generateFieldSenseDebugLog(TAG + "...syncSubordinateLeaves Exception" + e.toString());
            CommonValues.showCustomToast(context, "Something Went Wrong");
        }
    }

    private void uploadAppLaunchDetails() {
        try {
            List<AppLaunchDetails> appLaunchDetailsList = db.getAllAppLaunchDetails();
            // With nothing to upload, the request is skipped and the chain goes straight to
            // checkLeaveSummary. This path does not save setSyncTime or stop the service here.
            if (appLaunchDetailsList.size() > 0) {
                try {
                    AppLaunchDetailsSyncObject appLaunchDetailsSyncObject = new AppLaunchDetailsSyncObject(appLaunchDetailsList);
                    String leave = new Gson().toJson(appLaunchDetailsSyncObject, AppLaunchDetailsSyncObject.class);
                    final JSONObject syncObject = new JSONObject(leave);
                    new GetServiceCall(context, "/completeoffline/updateUserAppLaunchCount", GetServiceCall.TYPE_POSTJSON, GetServiceCall.TYPE_POST, syncObject) {
                        @Override
                        public void response(String response) {
                            super.response(response);
                            in.qlc.model.OfflineAllModel.Result result = new Gson().fromJson(response, in.qlc.model.OfflineAllModel.Result.class);
                            if (result.getStatus().equalsIgnoreCase("SUCCESS")) {
                                String resultData = new Gson().toJson(result.getResult());
                                ArrayList<Time> responseData = new ArrayList<>();
                                Type type = new TypeToken<ArrayList<Time>>() {
                                }.getType();
                                responseData = BackgroundSync.this.gson.fromJson(resultData, type);
                                // A failure while updating launch rows is swallowed, so the sync
                                // time is still saved and the service still stops.
                                try {
                                    for (Time count : responseData) {
                                        // Only today's row is kept and marked synced, since more
                                        // launches can still be counted today; rows for every
                                        // other day the server returns are deleted.
                                        if (DateTime.getDateTimeStamp(new Date()) == count.getTime()) {
                                            AppLaunchDetails appLaunchDetails = db.getAppLaunchDetailsForday(count.getTime());
                                            appLaunchDetails.setSyncState(true);
                                            Log.d(TAG, "app launch count synced");
                                            db.updateAppLaunchDetails(appLaunchDetails, false);
                                        } else {
                                            db.deleteAppLaunchDetails(count.getTime());
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // After app launch count sync proceed with the other sync calls.
                                checkLeaveSummary();
                                Log.d(TAG + "progressData", "" + progressData);
                                SharePref.savePreferences(BackgroundSync.this.context, "setSyncTime", String.valueOf(DateTime.getCurrentTimestamp()));
                                DebugFile.generateFieldSenseDebugLog("SyncTimeUpdated = " + DateTime.getCurrentTimestamp());
                                sendBroadCastIntent();
                                stopSelf();
                            } else {
                                progressData = -1;
                                DebugFile.generateFieldSenseDebugLog(TAG + "...uploadAppLaunchDetails Record updation error= " + response.toString() + "...passdata=" + syncObject.toString());
                                sendBroadCastIntent();
                                stopSelf();
                            }
                        }

                        @Override
                        public void error(VolleyError error) {
                            super.error(error);
                            progressData = -2;
                            DebugFile.generateFieldSenseDebugLog(TAG + "...uploadAppLaunchDetails Record updation error= " + error.toString() + "...passdata=" + syncObject.toString());
                            sendBroadCastIntent();
                            stopSelf();
                        }
                    }.start();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                checkLeaveSummary();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private ArrayList<NewExpense> getOldTableExpenseInNewExpenseModel() {
        ArrayList<NewExpense> expenseList = new ArrayList<>();
        List<CreateExpense> offlineExpenseList = db.fnGetAllExpenses();
        Gson gson = new Gson();
        Type listType = new TypeToken<List<NewExpense>>() {
        }.getType();
        // The JSON round trip maps each old expense field-by-field into NewExpense, so index i in
        // both lists refers to the same expense; the loop below relies on that alignment.
        expenseList = gson.fromJson(gson.toJson(offlineExpenseList), listType);
        for (int i = 0; i < expenseList.size(); i++) {
            // Expenses created before temp ids existed get one built from the row id, e.g. id 42
            // becomes "TMP_42".
            if (offlineExpenseList.get(i).getExpenseTempId().equalsIgnoreCase("")) {
                expenseList.get(i).setTempExpenseId("TMP_" + offlineExpenseList.get(i).getId());
            } else {
                expenseList.get(i).setTempExpenseId(offlineExpenseList.get(i).getExpenseTempId());
            }
            // The time is sent only as a long; the Date field is cleared so it is not also
            // serialised.
            expenseList.get(i).setExpenseTime(null);
            expenseList.get(i).setExpenseTimeInLong(offlineExpenseList.get(i).getExpenseTime());
            expenseList.get(i).setExpenseUpdatedOn(DateTime.getCurrentTimestamp());
            expenseList.get(i).setUserId(offlineExpenseList.get(i).getUser().getId());
        }
        return expenseList;
    }

    private void fnFetchIndustryData(ArrayList<Industry> InduList) {
        for (int i = 0; i < InduList.size(); i++) {
            // Status "2" means deleted, and a row is deleted only if it exists locally. Every
            // other status is an upsert.
            if (InduList.get(i).getStatus().equalsIgnoreCase("2")) //for status 2 (Deleted)
            {
                if (db.CheckIndustryExist(InduList.get(i)) != null)//if exists in local db system will delete it
                {
                    db.fnDeleteIndustryByObject(InduList.get(i));
                }
            } else {//for other statuses (edited and newly added)
                if (db.CheckIndustryExist(InduList.get(i)) == null)//if not exist in local db system will add it
                {
                    db.fnInsertIndustry(InduList.get(i));
                } else//if exist in the local databse, system will update it.
                {
                    db.updateIndustryData(InduList.get(i));
                }
            }
        }
    }

    public void fetchLeaveMasterList(ArrayList<LeaveMaster> leaveMasterList) {
        try {
            // An exception stops the remaining inserts, and it is swallowed, so the sync carries
            // on with a partial list.
            for (LeaveMaster leave : leaveMasterList) {
                db.insertLeaveMaster(leave);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void fetchShiftMasterList(ArrayList<Shift_WeekOff> shiftList) {
        try {
            for (Shift_WeekOff shift : shiftList) {
                db.insertShiftMaster(shift);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void fetchFormList(ArrayList<FormList> formList) {
        try {
            // The whole list goes to the database in one call; failures are only printed.
            db.insertFormCategoryList(formList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void fetchHolidayMasterList(ArrayList<HolidayMaster> holidayList) {
        try {
            for (HolidayMaster holiday : holidayList) {
                db.insertHolidays(holiday);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void fnFetchCategoriesForExpense(ArrayList<ExpenseCategory> CategoriesList) {
        for (int i = 0; i < CategoriesList.size(); i++) {
            // Same rules as industries: "2" removes an existing row, anything else inserts or
            // updates.
            if (CategoriesList.get(i).getStatus().equalsIgnoreCase("2")) //for status 2 (Deleted)
            {
                if (db.CheckExpenseCategory(CategoriesList.get(i)) != null)//if exists in local db system will delete it
                {
                    db.fnDeleteExpenseCategoryByObject(CategoriesList.get(i));
                }
            } else {//for other statuses (edited and newly added)
                if (db.CheckExpenseCategory(CategoriesList.get(i)) == null)//if not exist in local db system will add it
                {
                    db.fnInsertCategoriesForExpense(CategoriesList.get(i));
                } else//if exist in the local database, system will update it.
                {
                    db.updateExpenseCategory(CategoriesList.get(i));
                }
            }
        }
    }

    public void FetchTerritory(ArrayList<Territory> Territories) {
        // Sorting changes the caller's list in place, and rows are then written in ascending
        // category name order, ignoring case.
        Collections.sort(Territories, new Comparator<Territory>() {
            public int compare(Territory obj1, Territory obj2) {
                // ## Ascending order
                return obj1.getCategoryName().compareToIgnoreCase(obj2.getCategoryName()); // To compare string value
            }
        });

        for (int i = 0; i < Territories.size(); i++) {

            // Record state "1" is inserted with local status "0" and state "3" is updated with
            // status "2". Any inactive territory is deleted whatever its state, and an active one
            // with another state is left alone.
            if (Territories.get(i).getRecordState().equalsIgnoreCase("1") && Territories.get(i).isActive()) //record state 1 and active: insert
            {
                Territories.get(i).setStatus("0");
                db.insertTerritory(Territories.get(i));

            } else if (Territories.get(i).getRecordState().equalsIgnoreCase("3") && Territories.get(i).isActive())//record state 3 and active: update
            {
                Territories.get(i).setStatus("2");
                db.updateTerrotory(Territories.get(i));

            } else if (!Territories.get(i).isActive())//inactive territory is deleted from the database
            {
                db.deleteTerritoryByObject(Territories.get(i));
            }
        }

    }

    //method to fetch purpose and  save it to table

    /**
     * @param listObject purpose response object data
     */
    private void fetchPurposeList(ArrayList<Purpose> listObject) {
        try {
            for (int i = 0; i < listObject.size(); i++) {
                if (listObject.get(i).getStatus().equalsIgnoreCase("2")) //for status 2 (Deleted)
                {
                    // Unlike industries and expense categories, a deleted purpose is kept as an
                    // inactive row instead of being removed.
                    if (db.CheckPurposeAlreadyExist(listObject.get(i)) != null)//if exists in local db system will mark it inactive.
                    {
                        listObject.get(i).setActive(false);
                        db.UpdatePurpose(listObject.get(i));
                    }
                } else {//for other statuses (edited and newly added)
                    if (db.CheckPurposeAlreadyExist(listObject.get(i)) == null)//if not exist in local db system will add it
                    {
                        db.insertPurpose(listObject.get(i));
                    } else//if exist in the local databse, system will update it.
                    {
                        db.UpdatePurpose(listObject.get(i));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateForms(ArrayList<AdminForms> listObject) {
        if (listObject.size() > 0) {

            // Two passes: every incoming form that is stored locally is removed first, and then
            // only forms not flagged deleted are inserted again. Edited forms are replaced in
            // full, and deleted ones simply stay removed.
            for (int j = 0; j < listObject.size(); j++) {
                if (db.isformPresent(listObject.get(j).getId())) {
                    db.deleteForm(listObject.get(j).getId());

                }

            }

            for (int i = 0; i < listObject.size(); i++) {
                if (listObject.get(i).getIsDeleted() == 0) {
                    db.insertAdminForms(listObject.get(i));
                }

            }
        }
    }

    private void UpdateAttendanceEntry(ArrayList<Attendance> listOfAttendance) {
        if (listOfAttendance.size() > 0) {
            DateTime datetime = new DateTime();
            for (int i = 0; i < listOfAttendance.size(); i++) {
                Attendance attendanceDataObject = listOfAttendance.get(i);
                //Formatting record calDate in the local time zone
                attendanceDataObject.setCalenderDate(DateTime.changeDateTimeGivenFormat2Date(datetime.DateTimeStamp(attendanceDataObject.getCalDate() + " 08:00", "yyyy-MM-dd hh:mm", 0, Constants.ConstaTimeZoneLocal, 0), "yyyy-MM-dd hh:mm", Constants.ConstaTimeZoneLocal));
                // The user id is taken from the logged-in user, not from the server row.
                attendanceDataObject.setUserId(CommonValues.getUserData(context).getUserId());
                attendanceDataObject.setAttendanceId(listOfAttendance.get(i).getAttendanceId());
                // Rows from the server are stored as already synced, with no error and no pending
                // punch-out reset.
                attendanceDataObject.setSynced(true);
                attendanceDataObject.setPunchoutReset(false);
                attendanceDataObject.setErrorState(false);
                // The shift id comes from local preferences, not from the server row, and defaults
                // to 0 when none is saved.
                attendanceDataObject.setShiftId(localdatastore.getInt(Constants.ShiftId, 0));
                attendanceDataObject.setAppVersion(CommonValues.getAppVersion(context));
                db.insertAttendance(attendanceDataObject);
            }
        }
    }

    private void UpdateErrorAttendace(ArrayList<OfflineResponceModel.ErrorList> listErrorList) {
        try {
            // One failing item ends the loop, and the remaining error rows are not flagged.
            for (int i = 0; i < listErrorList.size(); i++) {
                // The server echoes back the object the device sent; it is rebuilt as an
                // Attendance so the matching local row can be flagged.
                String jsonData = new Gson().toJson(listErrorList.get(i).getMobileObject());
                Attendance att = new Gson().fromJson(jsonData, Attendance.class);
                att.setErrorState(true);
                db.UpdateErrorStateAttendance(att);

                DebugFile.generateFieldSenseDebugLog(TAG + "...UpdateErrorAttendace " + jsonData);
            }
        } catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog(TAG + "...UpdateErrorAttendace Exception " + e.toString());
        }
    }

    private void UpdateVisit(ArrayList<Visits> itenaryResponse) {
        DateTime datetime = new DateTime();
        if (itenaryResponse.size() > 0) {
            for (int i = 0; i < itenaryResponse.size(); i++) {
                Visits itenResponseObject = itenaryResponse.get(i);
                try {
                    // Visits without a temp id get one built from the server id, e.g. appointment
                    // 42 becomes "TMP_42".
                    if (itenResponseObject.getTempAppointmentId().equalsIgnoreCase("")) {
                        itenResponseObject.setTempAppointmentId("TMP_" + itenResponseObject.getAppointmentId());
                    }
                    itenResponseObject.setSynced(true);
                    //appointment date
                    itenResponseObject.setAppointmentDate(DateTime.changeDateTimeGivenFormat2Date(datetime.DateTimeStamp(itenResponseObject.getSdateTime(), "yyyy-MM-dd HH:mm:ss", 0, Constants.ConstaTimeZoneGMT, 0), "yyyy-MM-dd HH:mm:ss", Constants.ConstaTimeZoneLocal));
                    //Getting Customer object from database
                    Customers customer = db.fnGetOfflineCustomersByCustomerId(itenResponseObject.getCustomerId());
                    //An already synced customer has no temp id; give the visit one in the temp id format
                    if (customer.getTempCustomerId() == null || customer.getTempCustomerId().equalsIgnoreCase("")) {
                        itenResponseObject.setTempCustomerId("TMP_" + customer.getCustomerId());
                    }
                    itenResponseObject.setCustomers(customer);
                    // The customer record itself also gets a temp id in the same format when it
                    // has an empty one.
                    if (itenResponseObject.getCustomers().getTempCustomerId().equalsIgnoreCase("")) {
                        Customers visitCustomer = itenResponseObject.getCustomers();
                        visitCustomer.setTempCustomerId("TMP_" + itenResponseObject.getCustomers().getCustomerId());
                        itenResponseObject.setCustomers(visitCustomer);
                    }
                    //Replace the stored visit only if the incoming one was updated at the same time or later
                    Visits existingAppointment = db.getVisitDetails(itenResponseObject);
                    if (existingAppointment != null) {

                        long existingAppointmentLong = datetime.DateTimeStamp(existingAppointment.getUpdatedOn(), "yyyy-MM-dd HH:mm:ss", 0, Constants.ConstaTimeZoneGMT, 0);
                        long newAppointmentlong = datetime.DateTimeStamp(itenResponseObject.getUpdatedOn(), "yyyy-MM-dd HH:mm:ss", 0, Constants.ConstaTimeZoneGMT, 0);
                        Date exisAppDate = new Date(existingAppointmentLong);
                        Date newApDate = new Date(newAppointmentlong);

                        // Equal timestamps count as newer, so a re-sent copy of the same visit
                        // still overwrites the stored one.
                        if (exisAppDate.getTime() == newApDate.getTime() || newApDate.after(exisAppDate)) {
                            db.insertAppointmentFirst(itenResponseObject);
                        }
                    } else {
                        //Saving the itinerary directly to the database
                        db.insertAppointmentFirst(itenResponseObject);
                    }
                } catch (Exception e) {
                    DebugFile.generateFieldSenseDebugLog(TAG + " UpdateVisit Exception =" + new Gson().toJson(itenResponseObject));
                }
            }
        }

    }

    private void UpdateErrorVisit(ArrayList<OfflineResponceModel.ErrorList> itenerarylist) {
        try {
            DateTime datetime = new DateTime();
            // The try wraps the whole loop, so one bad item stops the remaining error visits from
            // being stored.
            for (int i = 0; i < itenerarylist.size(); i++) {
                DebugFile.generateFieldSenseDebugLog(TAG + "...UpdateErrorVisit " + itenerarylist.get(i).toString());
                String jsonData = new Gson().toJson(itenerarylist.get(i).getMobileObject());
                Visits itener = new Gson().fromJson(jsonData, Visits.class);
                Date iternaryDate = DateTime.changeDateTimeGivenFormat2Date(datetime.DateTimeStamp(itener.getSdateTime(), "yyyy-MM-dd HH:mm:ss", 0, Constants.ConstaTimeZoneGMT, 0), "yyyy-MM-dd HH:mm:ss", Constants.ConstaTimeZoneLocal);

                // The visit is re-linked to the local customer through its temp id. A customer
                // that has since been synced then supplies its server id.
                Customers customerObj = db.getOffLineCustomerDetails(itener.getTempCustomerId());
                if (customerObj != null) {
                    itener.setCustomerId(customerObj.getCustomerId());
                    itener.setTempCustomerId(customerObj.getTempCustomerId());
                    itener.setCustomers(customerObj);
                }
                // Error visits are stored with errorState set so they can be shown and resent.
                itener.setAppointmentDate(iternaryDate);
                itener.setErrorState(true);
                db.insertAppointmentFirst(itener);
            }
        } catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog(TAG + "...UpdateErrorVisit Exception " + e.toString());
        }
    }

}
