/*
 * Runs as a TimerTask that, while the BackgroundSync service is not running and the network is up,
 * pushes locally stored offline data to the server through one long chain of asynchronous
 * requests, each step starting the next from its success callback. The main chain sends travel
 * locations, then attendance, custom-field images, offline customers and their server-side state,
 * visits, expense attachments and expenses, submitted forms with their images, and finally app
 * launch counts before UpdateLastSyncTime ends the run. The static autoSyncHit flag marks a run in
 * progress so later ticks do nothing; many failure branches and UpdateLastSyncTime set it back to
 * false. Per-run progress such as list indexes lives in instance fields, while the form counters,
 * retry count and collected form ids are static and so outlive one run. Separate entry points
 * handle leave attachments and leaves, and a second forms path that continues to the manager's
 * leave actions.
 */
package in.qlc.Location_Task;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import in.qlc.DatabaseTables.AppLaunchDetails;
import in.qlc.DatabaseTables.Attendance;
import in.qlc.DatabaseTables.CustomFieldsData;
import in.qlc.DatabaseTables.Customers;
import in.qlc.DatabaseTables.Leave;
import in.qlc.DatabaseTables.LeaveImages;
import in.qlc.DatabaseTables.Visits;
import in.qlc.DatabaseTables.calls.RetrofitMultipartPost;
import in.qlc.field.sense.DebugFile;
import in.qlc.fieldsense.BackgroundSync;
import in.qlc.fieldsense.DatabaseHandler;
import in.qlc.fieldsense.LocationTrackService;
import in.qlc.forms.FormFragmentActivity;
import in.qlc.forms.SubmitForms;
import in.qlc.model.CustomFieldResponsePojo;
import in.qlc.model.CustomFields;
import in.qlc.model.Note;
import in.qlc.model.OfflineAllModel.CustomFormAndExpenseSyncResponce;
import in.qlc.model.OfflineAllModel.OfflineBackgroundSyncModel;
import in.qlc.model.OfflineAllModel.OfflineDataModel;
import in.qlc.model.OfflineAllModel.OfflineExpenseAndFormsMap;
import in.qlc.model.OfflineAllModel.OfflineLeaveResponse;
import in.qlc.model.OfflineAllModel.OfflineLeavesMap;
import in.qlc.model.OfflineAllModel.OfflineRequestBodyMap;
import in.qlc.model.OfflineAllModel.OfflineResponceModel;
import in.qlc.model.OfflineAllModel.ResponseResult;
import in.qlc.model.OfflineAllModel.Result;
import in.qlc.model.OfflineAllModel.SubordinateLeaveSyncResponse;
import in.qlc.model.OfflineForm;
import in.qlc.model.SendLocation;
import in.qlc.model.Time;
import in.qlc.model.customer.OfflineCustomerState;
import in.qlc.model.customer.contact.CustomerContact;
import in.qlc.model.forms.FilledForm;
import in.qlc.model.report.expense.NewExpense;
import in.qlc.model.report.expense.NewImageExpense;
import in.qlc.model.user.ImageResponsePojo;
import in.qlc.model.user.ResponsePojo;
import in.qlc.model.user.UserResult;
import in.qlc.utils.CommonValues;
import in.qlc.utils.Constants;
import in.qlc.utils.DateTime;
import in.qlc.utils.ForegroundService;
import in.qlc.utils.GetServiceCall;
import in.qlc.utils.SharePref;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static in.qlc.field.sense.DebugFile.generateFieldSenseDebugLog;
import static in.qlc.utils.CommonValues.giveStringWithoutEmoji;
import static in.qlc.utils.Constants.isNetworkAvailable;
import static in.qlc.utils.DateTime.changeDateTimeGivenFormat2Date;
import static in.qlc.utils.ForegroundService.isMyServiceRunning;
import static in.qlc.utils.SharePref.loadSavedPreferences;

/**
 * This Task sync online data with server on every five minutes
 */
public class AutomaticSyncTimer extends TimerTask {
    /**
     * Prefix for the Logcat tags and most debug-log messages written by this class, so its entries
     * can be picked out of the shared debug log.
     */
    private String TAG = "AutoSyncTask";
    Context context;
    /**
     * Index into alSubmitForms of the form that checkAndSendOfflineForms is working on. Being
     * static, it keeps its value between timer runs and between instances. It goes back to 0 only
     * on the paths that then send a batch of forms.
     */
    private static int submitFormCounter;
    /**
     * Offline expenses read in sendExpensesAfterImagesUploaded and patched with the time zone and
     * appointment id before being sent. The field is static, so all instances share it.
     */
    private static List<NewExpense> alCreateExpenses;
    /**
     * Position in the expense attachment list. startExpenseSync sets it to 0, and each entry that
     * is handled, whether uploaded or missing, moves it on by one, so the list is walked one
     * request at a time.
     */
    private int expenseImageListIndex = 0;
    List<Customers> offlineCustomer = new ArrayList<>();
    List<CustomerContact> alCustomerContact = new ArrayList<>();
    private List<CustomFieldsData> customListData = new ArrayList<>();
    /**
     * Shared scratch value. UploadPunchEntry, uploadOfflineCustomerData, checkOfflineLeaves and
     * UploadVisitToServer each load it from a preference key just before building their request,
     * so its value depends on which step ran last.
     */
    private String lastSyncTime;;
    /**
     * Position in the leave attachment list. checkLeaveImages sets it to 0, and uploadLeaveImages
     * moves it on after each entry, whether that entry was uploaded or skipped.
     */
    int leaveImageListIndex = 0;
    DatabaseHandler db;
    List<SubmitForms> alSubmitForms;
    List<Note> note = new ArrayList<>();
    /**
     * Largest number of customer ids sent in one StartFetchCustomerAddressData round. For example,
     * 1,200 pending ids go out as 500, 500 and 200 over three rounds, as long as each round
     * deletes the ids it fetched from the state table.
     */
    private int customerBatchCount = 500;
    SharedPreferences localdatastore;
    OfflineBackgroundSyncModel offlineBackgroundSyncModel = new OfflineBackgroundSyncModel();
    int updatedValue = 0;
    private ArrayList<Customers> mListCustomersFetchedFromAPI = new ArrayList<>();
    /**
     * Pending customer ids read from the offline customer state table. The list is cleared and
     * reloaded at the start of every fetch round, so it never carries ids over from a previous
     * round.
     */
    ArrayList<OfflineCustomerState> offlineCustomerStates;
    List<OfflineForm> offlineForms;
    RetrofitMultipartPost retrofitMultipartPost;
    /**
     * Running total saved under OFFLINE_CUSTOMER_ID_INSERTED_IN_DB. insertOfflineCustomerStateIds
     * adds the current state-table size to the saved value each time it runs, or uses the size
     * alone when the saved value is 0.
     */
    int totalCustomerIdsInDatabase;
    DatabaseHandler databaseHandler;
    /**
     * Failed attempts for the form image being uploaded. It is static, so a retry started from a
     * callback sees the earlier count. It is set back to 0 on success and after the third failure.
     */
    static int imageUploadRetryCount;
    /*HashSet is not a synchronized data structure. Hence, it is not suitable for thread operations.
    However, ConcurrentHashMap is suitable for both thread and operation based process.*/
    static Set<Integer> formsForSync = new HashSet<>();
    /**
     * Form images uploaded since the last forms batch was sent. At the end of a form, a value
     * above 5 makes checkAndSendOfflineForms send the ids collected so far instead of going on to
     * the next form.
     */
    static int imagesUploadedCounter = 0;
    /**
     * Body of the last request built by UploadPunchEntry or uploadOfflineCustomerData. It is kept
     * in a field so that their error callbacks can write it to the debug log.
     */
    String jsonObject = "";
    List<Customers> offlineCustomerForCustomField = new ArrayList<>();
    List<CustomFieldsData> customFieldsList = new ArrayList<>();
    List<CustomFields> customFields = new ArrayList<>();
    /**
     * Set by uploadCustomFieldImage when it has started a custom-field image upload. If it is
     * still false after the scan, the chain moves on to uploadOfflineCustomerData.
     */
    boolean isImage = false;
    List<CustomFieldResponsePojo> customFieldsArrayList;
    /**
     * Customer key for the custom-field rows built in checkFields. It is the server's temp
     * customer id, or "TMP_" plus the server customer id when that is missing.
     */
    String tempId = "";
    /**
     * Process-wide guard for a sync run. run() starts a chain only while it is false, and sets it
     * to true first. While it stays true, every timer tick is skipped.
     */
    public static boolean autoSyncHit = false;

    /**
     * Only stores the context, a DatabaseHandler and the saved preferences. No network work starts
     * until run() is called.
     */
    public AutomaticSyncTimer(Context con) {
        this.context = con;
        databaseHandler = new DatabaseHandler(context);
        localdatastore = loadSavedPreferences(context);
    }

    @Override
    public void run() {
        Log.d(TAG, "In Every FiveMinute");
        generateFieldSenseDebugLog(TAG+"AutoSync calling In Every FiveMinute, autoSyncHit = "+autoSyncHit);
        // Skips the tick while the BackgroundSync service is running or the network is down.
        // postAllLocation repeats the same two checks, because it can also be called directly.
        if (!isMyServiceRunning(BackgroundSync.class, context)
                && isNetworkAvailable(context)) {
            if (!autoSyncHit)
            {
            // The flag is set before the first request is started. A tick that arrives while
            // requests are still in flight therefore sees true and returns without starting a
            // second chain over the same tables.
            autoSyncHit = true;
            Log.d(TAG, "In Every FiveMinute, executed");
            generateFieldSenseDebugLog(TAG+"AutoSync calling UploadPunchEntry, autoSyncHit set as true");
            postAllLocation();
            }
        }
    }

    /**
     * First step of the chain. It sends stored travel locations in capped batches and calls itself
     * again while more than 4 locations remain; after that it hands over to UploadPunchEntry. The
     * synchronized modifier only serialises direct callers on this instance.
     */
    public synchronized void postAllLocation() {
        if (isNetworkAvailable(context) && !isMyServiceRunning(BackgroundSync.class, context)) {
            try {
                Gson gson = new Gson();
                // Two location lists are read. The WAR list is sent under addressResolved and the
                // WOAR list under addressNotResolved.
                List<SendLocation> allLocationsWOAR = databaseHandler.getAllLocationsWOAR();
                List<SendLocation> allLocationsWAR = databaseHandler.getAllLocationsWAR();
                // With both lists empty, the location request is skipped and the chain goes
                // straight to attendance.
                if ((allLocationsWOAR.size() <= 0) && (allLocationsWAR.size() <= 0)) {
                    UploadPunchEntry();
                } else {
                    String list_id_values = "";
                    JSONObject travelLogs = new JSONObject();
                    JSONArray addressResolved = new JSONArray();
                    JSONArray addressNotResolved = new JSONArray();
                    // Each array is capped at 200 entries, so one request carries at most 400
                    // locations. For example, 350 WAR and 50 WOAR rows send 200 plus 50, and the
                    // other 150 WAR rows wait for the recursive call after success.
                    int addRevolvedLiminator = allLocationsWAR.size() > 200 ? 200 : allLocationsWAR.size();
                    int addNotRevolvedLiminator = allLocationsWOAR.size() > 200 ? 200 : allLocationsWOAR.size();

                    for (int index = 0; index < addRevolvedLiminator; index++) {
                        String sendLocationObj = gson.toJson(allLocationsWAR.get(index));
                        addressResolved.put(new JSONObject(sendLocationObj));
                        // Builds a comma-separated list of the ids of the rows actually put in the
                        // body, such as "12,13,14". On success it is passed to updateLocationApi,
                        // so rows beyond the cap are left alone.
                        list_id_values = list_id_values == "" ? String.valueOf(allLocationsWAR.get(index).getSendLocationId()) : list_id_values + "," + String.valueOf(allLocationsWAR.get(index).getSendLocationId());
                    }

                    for (int index = 0; index < addNotRevolvedLiminator; index++) {
                        String sendLocationObj = gson.toJson(allLocationsWOAR.get(index));
                        addressNotResolved.put(new JSONObject(sendLocationObj));
                        list_id_values = list_id_values == "" ? String.valueOf(allLocationsWOAR.get(index).getSendLocationId()) : list_id_values + "," + String.valueOf(allLocationsWOAR.get(index).getSendLocationId());
                    }

                    travelLogs.put("addressResolved", addressResolved);
                    travelLogs.put("addressNotResolved", addressNotResolved);
                    generateFieldSenseDebugLog(TAG + "offlineEntries" + travelLogs.toString());

                    CommonValues commonValues = new CommonValues();
                    // The id from the stored user data becomes the last path segment of the PUT
                    // request.
                    String serviceUrl = "user/newUpdateTravelLogs/" + commonValues.getUserData(context).getId();
                    // A copy is needed because list_id_values is reassigned in the loops, and the
                    // anonymous callback can only capture a variable that is effectively final.
                    String finalList_id_values = list_id_values;
                    new GetServiceCall(context, serviceUrl, GetServiceCall.TYPE_JSONOBJECT, GetServiceCall.TYPE_PUT, travelLogs) {
                        @Override
                        public void response(String response) {
                            super.response(response);
                            Gson gson = new Gson();
                            UserResult result = gson.fromJson(response, UserResult.class);
                            // The response is read as UserResult, and only status SUCCESS counts.
                            // Any other status stops the chain and clears the flag.
                            if (result.getStatus().equalsIgnoreCase("SUCCESS")) {
                                databaseHandler.updateLocationApi(finalList_id_values);
                                // The remaining count is read again after the update. Above 4, the
                                // method sends the next batch. At 4 or fewer, it moves on to
                                // attendance and leaves those rows for a later run.
                                if (databaseHandler.getAllLocations().size() > 4) {
                                    postAllLocation();
                                } else {
                                    UploadPunchEntry();
                                }
                            } else {
                                // Clearing the flag lets the next timer tick start the whole chain
                                // again from locations.
                                autoSyncHit = false;
                                generateFieldSenseDebugLog(TAG + "...Travel log updated success error=" + result.toString());
                            }
                        }

                        @Override
                        public void error(VolleyError error) {
                            super.error(error);
                            autoSyncHit = false;
                            volleyHelperError(error);
                            generateFieldSenseDebugLog(TAG + "...Travel log updated error=" + error.toString());
                        }
                    }.start();
                }
            } catch (Exception e) {
                // Any exception while building the body, such as a JSON conversion error, ends the
                // run and clears the flag. No request is sent.
                e.printStackTrace();
                generateFieldSenseDebugLog(TAG + " postAllLocation exception" + e.getMessage());
                autoSyncHit = false;
            }
        }
    }

    /**
     * Sends every stored attendance record, after filling in missing punch-in and punch-out
     * addresses. It continues to uploadCustomFieldImage after a SUCCESS response, or at once when
     * there is no attendance.
     */
    private void UploadPunchEntry() {
        try {
            // The device's default zone is stamped on every record, as an id such as
            // "Europe/Berlin".
            TimeZone tz = TimeZone.getDefault();
            if (isNetworkAvailable(context)) {
                List<Attendance> alAttendance = databaseHandler.getAllAttendance();
                if (alAttendance.size() > 0) {
                    lastSyncTime = localdatastore.getString(Constants.LastSyncTimeForAttendance, "0");
                    LocationTrackService locationTrackService = new LocationTrackService();
                    for (Attendance attendance : alAttendance) {
                        // An address is looked up only when neither coordinate is 0 and the stored
                        // location text is empty. A punch with a latitude or longitude of exactly
                        // 0 keeps its empty text.
                        if ((attendance.getPunchInLatitude() != 0 && attendance.getPunchInLongitude() != 0) && attendance.getPunchInLocation().equalsIgnoreCase("")) {
                            Location menual = new Location("");
                            menual.setLatitude(attendance.getPunchInLatitude());
                            menual.setLongitude(attendance.getPunchInLongitude());
                            attendance.setPunchInLocation(locationTrackService.resolveAddress(menual, null, true, context));
                        }
                        // Set for every record, whether or not an address was resolved.
                        attendance.setTimeZone(tz.getID());
                        if ((attendance.getPunchOutLatitude() != 0 && attendance.getPunchOutLongitude() != 0) && attendance.getPunchOutLocation().equalsIgnoreCase("")) {
                            Location menual = new Location("");
                            menual.setLatitude(attendance.getPunchOutLatitude());
                            menual.setLongitude(attendance.getPunchOutLongitude());
                            attendance.setPunchOutLocation(locationTrackService.resolveAddress(menual, null, true, context));
                        }
                    }
                    OfflineDataModel offline = new OfflineDataModel();
                    offline.setCurrentTime(String.valueOf(DateTime.getCurrentTimestamp()));
                    // The last-sync time sent here is always the current time minus 300000 ms
                    // (five minutes). The LastSyncTimeForAttendance value loaded above is not put
                    // in the body.
                    offline.setLastSyncTime(String.valueOf(DateTime.getCurrentTimestamp() - 300000L));
                    offline.setAttendance(alAttendance);
                    Gson gSON = new Gson();
                    jsonObject = gSON.toJson(offline);
                    Log.d("bodyResponce", jsonObject);
                    // The Gson string is turned into an org.json object because GetServiceCall is
                    // given a JSONObject body everywhere in this class.
                    JSONObject jsonObjectData = new JSONObject(jsonObject);
                    generateFieldSenseDebugLog(TAG + " UploadPunchEntry body " + jsonObject);

                    new GetServiceCall(context, "completeoffline/attendances/V2", GetServiceCall.TYPE_POSTJSON,
                            GetServiceCall.TYPE_POST, jsonObjectData, true, Request.Priority.IMMEDIATE) {
                        @Override
                        public void response(String response) {
                            super.response(response);
                            Log.d("Responce", response);
                            generateFieldSenseDebugLog(TAG + " UploadPunchEntry response " + response);
                            Gson gson = new Gson();
                            UserResult result = gson.fromJson(response, UserResult.class);
                            if (result.getStatus().equalsIgnoreCase("SUCCESS")) {
                                // The attendance sync time is saved before the result is parsed. A
                                // parse failure in the try below therefore still counts as a
                                // synced upload.
                                SharePref.savePreferences(context, Constants.LastSyncTimeForAttendance, String.valueOf(DateTime.getCurrentTimestamp()));
                                try {
                                    String resultJson = gson.toJson(result.getResult());
                                    OfflineResponceModel OfflineResponceData = gson.fromJson(resultJson, OfflineResponceModel.class);
                                    ArrayList<Attendance> allUpdatedattendance = OfflineResponceData.getAttendances();

                                    // Attendance copies from the server are stored through
                                    // updateAttendance. Entries the server rejected come back in
                                    // the error list and are flagged by UpdateErrorAttendace.
                                    if (allUpdatedattendance.size() > 0) {
                                        updateAttendance(allUpdatedattendance);
                                    }
                                    // The error list is read without a null check. A missing list
                                    // throws, and the catch below only prints it.
                                    if (OfflineResponceData.getErrorList().size() > 0) {
                                        UpdateErrorAttendace(OfflineResponceData.getErrorList());
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // Attendance is followed by custom-field images, not by customers.
                                // Customers are sent only after their images have server names.
                                uploadCustomFieldImage();
                            } else {
                                autoSyncHit = false;
                                generateFieldSenseDebugLog(TAG + "autoSyncHit is reset to false in uploadPunchEntry response failed");
                            }
                        }

                        @Override
                        public void error(VolleyError error) {
                            super.error(error);
                            generateFieldSenseDebugLog(TAG + "...UploadPunchEntry VolleyError " + error.toString() + " " + jsonObject);
                            autoSyncHit = false;
                            generateFieldSenseDebugLog(TAG + "autoSyncHit is reset to false in uploadPunchEntry ERROR");
                        }
                    }.start();
                } else {
                    uploadCustomFieldImage();
                }
            }
        } catch (Exception Exceptionresult) {
            Exceptionresult.printStackTrace();
            generateFieldSenseDebugLog(TAG + "...UploadPunchEntry Exception " + Exceptionresult.toString());
            autoSyncHit = false;
            generateFieldSenseDebugLog(TAG + "autoSyncHit is reset to false in uploadPunchEntry Exception");
        }
    }

    /**
     * Turns each server attendance into a local row and saves it with insertAttendance. Each row
     * gets a calendar date, the current user id, the synced flag, cleared punch-out-reset and
     * error flags, and the app version.
     */
    private void updateAttendance(ArrayList<Attendance> allUpdatedattendance) {
        if (allUpdatedattendance.size() > 0) {
            DateTime dt = new DateTime();
            CommonValues commonvalues = new CommonValues();
            for (int i = 0; i < allUpdatedattendance.size(); i++) {
                Attendance attendance = allUpdatedattendance.get(i);
                // The calendar date is calDate at a fixed "08:00", parsed with the pattern
                // yyyy-MM-dd hh:mm in the local zone. Every record therefore gets the same time of
                // day on its date.
                attendance.setCalenderDate(changeDateTimeGivenFormat2Date(dt.DateTimeStamp(
                           attendance.getCalDate()+" 08:00", "yyyy-MM-dd hh:mm", 0, Constants.ConstaTimeZoneLocal, 0),
                        "yyyy-MM-dd hh:mm", Constants.ConstaTimeZoneLocal));
                // The user id comes from the stored user data, not from the server response.
                attendance.setUserId(commonvalues.getUserData(context).getUserId());
                attendance.setAttendanceId(allUpdatedattendance.get(i).getAttendanceId());
                // Marks the row as synced and clears the punch-out-reset and error flags, so a row
                // that had been flagged in an earlier run is cleared once the server returns it.
                attendance.setSynced(true);
                attendance.setPunchoutReset(false);
                attendance.setErrorState(false);
                attendance.setAppVersion(commonvalues.getAppVersion(context));
                databaseHandler.insertAttendance(attendance);
            }
        }
    }

    /**
     * Each error entry carries the attendance object as the device sent it. It is read back as
     * Attendance, flagged as an error and written with UpdateErrorStateAttendance.
     */
    private void UpdateErrorAttendace(ArrayList<OfflineResponceModel.ErrorList> errorLists) {
        try {
            for (int i = 0; i < errorLists.size(); i++) {
                Gson gson = new Gson();
                // The try wraps the whole loop, so one entry that fails to convert stops the
                // entries after it. The catch only logs the list.
                String punchData = gson.toJson(errorLists.get(i).getMobileObject());
                Attendance attendance = gson.fromJson(punchData, Attendance.class);
                attendance.setErrorState(true);
                databaseHandler.UpdateErrorStateAttendance(attendance);
                generateFieldSenseDebugLog(TAG + "...UpdateErrorAttendace " + punchData);
            }
        } catch (Exception e) {
            generateFieldSenseDebugLog(TAG + "...UpdateErrorAttendace Exception " + errorLists.toString());
        }
    }

    /**
     * Sends every locally created or edited customer together with its contacts, visit notes and
     * custom fields. On SUCCESS the server's answer drives insertOfflineCustomerStateIds. With no
     * offline customers, the customer-state steps are skipped and visits are uploaded next.
     */
    public void uploadOfflineCustomerData() {
        try {
            TimeZone tz = TimeZone.getDefault();
            generateFieldSenseDebugLog(TAG + "uploadOfflineCustomerData method is called...");
            if (isNetworkAvailable(context)) {
                // The result replaces the list field, and the loop below changes these customer
                // objects in place before they are sent.
                offlineCustomer = databaseHandler.fnGetOfflineCustomersSyncFromDB();
                LocationTrackService locationTrackService = new LocationTrackService();
                if (offlineCustomer.size() > 0) {
                    lastSyncTime = localdatastore.getString(Constants.LastSyncOfflineCustomer, "0");
                    OfflineRequestBodyMap requestData = new OfflineRequestBodyMap();
                    CommonValues cv = new CommonValues();
                    for (Customers customer : offlineCustomer) {
                        // Contacts, notes and custom fields are all looked up by the customer's
                        // temp id.
                        alCustomerContact = databaseHandler.getAllCustomerContactByCustomeridFromDB(String.valueOf(customer.getTempCustomerId()));
                        note = databaseHandler.getAllVisitNotes(String.valueOf(customer.getTempCustomerId()));
                        customFields = new ArrayList<>();
                        customFieldsList = databaseHandler.getAllCustomFieldsByCustomeridFromDB(customer.getTempCustomerId());
                        if (customFieldsList.size() > 0) {
                            Type listTypeForm = new TypeToken<List<CustomFields>>() {
                            }.getType();
                            Gson gson = new Gson();
                            // Only the first stored custom-field row is used here, while
                            // uploadCustomFieldImage reads the last one. When a customer has a
                            // single row, both read the same data.
                            customFields = gson.fromJson(customFieldsList.get(0).getSubString(), listTypeForm);
                            for (int i = 0; i < customFields.size(); i++) {
                                if (customFields.get(i).fieldType.equalsIgnoreCase("Location")) {
                                    // A Location field whose value is exactly "Lat:" or "Long:"
                                    // (in any case) has its latitude and longitude
                                    // reverse-geocoded, and the address replaces the value. Any
                                    // other value is sent as stored.
                                    if (customFields.get(i).field_value.equalsIgnoreCase("Lat:") || customFields.get(i).field_value.equalsIgnoreCase("Long:")) {
                                        Location menual = new Location("");
                                        menual.setLatitude(customFields.get(i).latitude);
                                        menual.setLongitude(customFields.get(i).longitude);
                                        String address = locationTrackService.resolveAddress(menual, null, true, context);
                                        customFields.get(i).field_value = address;
                                    }
                                }
                            }
                        }
                        customer.setCustomerContact(alCustomerContact);
                        customer.setNote(note);
                        customer.setCustomerFields(customFields);
                        customer.setTimeZone(tz.getID());
                        // A customer with an empty first address line gets one from its last known
                        // coordinates, with emoji removed by giveStringWithoutEmoji.
                        if (customer.getCustomerAddress1().equals("")) {
                            Location menual = new Location("");
                            menual.setLatitude(customer.getLastknownLatitude());
                            menual.setLongitude(customer.getLastknownLangitude());
                            String address = locationTrackService.resolveAddress(menual, null, true, context);
                            address = giveStringWithoutEmoji(address);
                            customer.setCustomerAddress1(address);
                        }
                    }
                    // Customers from getPreviousCustomerData are appended after the loop. They are
                    // sent without the contact, note, custom-field and address filling done above.
                    offlineCustomer.addAll(cv.getPreviousCustomerData(context));
                    requestData.setCurrentTime(String.valueOf(DateTime.getCurrentTimestamp()));
                    requestData.setLastSyncTime(lastSyncTime);
                    requestData.setCustomers(offlineCustomer);
                    Gson gSON = new Gson();
                    jsonObject = gSON.toJson(requestData);
                    JSONObject jsonObjectData = new JSONObject(jsonObject);
                    Log.e("uploadOfflineCustomer: ", jsonObject.toString());
                    // Posted with IMMEDIATE priority and the extra true flag, in the same way as
                    // the attendance, leave and visit uploads.
                    new GetServiceCall(context, "completeoffline/customers", GetServiceCall.TYPE_POSTJSON,
                            GetServiceCall.TYPE_POST, jsonObjectData, true, Request.Priority.IMMEDIATE) {
                        @Override
                        public void response(String response) {
                            super.response(response);
                            Gson gson = new Gson();
                            ResponseResult responseResult = gson.fromJson(response, ResponseResult.class);
                            // The comparison is exact and case-sensitive here, while most other
                            // steps use equalsIgnoreCase.
                            if (responseResult.status.equals("SUCCESS")) {

                                Log.e("uploadOfflineCustomer", response.toString());
                                List<Customers> alOffline = new ArrayList<>();
                                // Error entries hold the customers the server rejected, as the
                                // device sent them. They are stored again in one batch with the
                                // error state set.
                                offlineBackgroundSyncModel.setErrorList(responseResult.result.errorList);
                                if (offlineBackgroundSyncModel.getErrorList().size() > 0) {
                                    for (int index = 0; index < offlineBackgroundSyncModel.getErrorList().size(); index++) {
                                        String customerData = gson.toJson(offlineBackgroundSyncModel.getErrorList().get(index).getMobileObject());
                                        Customers customers = gson.fromJson(customerData, Customers.class);
                                        customers.setErrorState(true);
                                        alOffline.add(customers);
                                    }
                                    databaseHandler.InsertFirstOfflinecustomerInBatch(alOffline, true);
                                }
                                offlineBackgroundSyncModel.setOfflineCustomerState(responseResult.result.offlineCustomerState);
                                // The chain continues only through insertOfflineCustomerStateIds,
                                // which receives the server's customer-state lists.
                                insertOfflineCustomerStateIds(offlineBackgroundSyncModel);

                            } else {
                                autoSyncHit = false;
                                generateFieldSenseDebugLog(TAG + "autoSyncHit is reset to false in uploadOfflineCustomerData");
                                generateFieldSenseDebugLog(TAG + "...uploading Offline customer error" + response.toString());
                            }
                        }

                        @Override
                        public void error(VolleyError error) {
                            super.error(error);
                            generateFieldSenseDebugLog(TAG + "...uploadOfflineCustomerData VolleyError " + error.toString() + " " + jsonObject);
                            autoSyncHit = false;
                            generateFieldSenseDebugLog(TAG + "autoSyncHit is reset to false in uploadOfflineCustomerData");
                        }
                    }.start();
                } else {
                    // With no offline customers, the step goes directly to visits. No
                    // customer-state ids are fetched in that case.
                    UploadVisitToServer();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            generateFieldSenseDebugLog(TAG + "...uploadOfflineCustomerData Exception " + e.toString());
            autoSyncHit = false;
            generateFieldSenseDebugLog(TAG + "autoSyncHit is reset to false in uploadOfflineCustomerData Exception = " + e.toString());
        }
    }

    /**
     * Applies the server's view of the user's territory. Customers removed from it are saved again
     * with record state 4, and their visits or expenses are re-linked. Newly added ids are queued
     * in the state table, and the saved count and customer sync time are updated before
     * StartFetchCustomerAddressData runs.
     */
    private void insertOfflineCustomerStateIds(OfflineBackgroundSyncModel offlineBackgroundSyncModel) {
        try {
            generateFieldSenseDebugLog(TAG + "insertOfflineCustomerStateIds method is called...");
            // Each deleted entry is looked up locally by its server id. An id not found locally is
            // skipped.
            if (offlineBackgroundSyncModel.getOfflineCustomerState().deletedUserTerritoryCustomerList.size() > 0) {
                for (int i = 0; i < offlineBackgroundSyncModel.getOfflineCustomerState().deletedUserTerritoryCustomerList.size(); i++) {
                    Customers customers = null;
                    try {
                        customers = databaseHandler.getCustomerByCustomerId(offlineBackgroundSyncModel.getOfflineCustomerState().deletedUserTerritoryCustomerList.get(i).id);
                        if (customers != null) {
                            // The customer is saved with record state 4 before its visits and
                            // expenses are updated, so they carry the updated customer object.
                            customers.setRecordState(4);
                            databaseHandler.InsertFirstOfflinecustomer(customers, true);
                            List<Visits> alVisitId = new ArrayList<>();
                            List<NewExpense> alNewExpense = new ArrayList<>();
                            alVisitId = databaseHandler.getVisitDetailsFromCustomerID(customers.getTempCustomerId());
                            alNewExpense = databaseHandler.getAllOfflineNewExpenseforCustomer(customers.getTempCustomerId());
                            // Visits take priority. When the customer has any visits, only the
                            // visits are updated. The expenses are re-pointed to the customer's
                            // ids only when there are no visits.
                            if (alVisitId.size() != 0 || alNewExpense.size() != 0) {
                                if (alVisitId.size() > 0) {
                                    for (Visits visit : alVisitId) {
                                        visit.setCustomers(customers);
                                        databaseHandler.Editvisit(visit);
                                    }
                                } else {
                                    for (NewExpense newExpense : alNewExpense) {
                                        newExpense.setCustomerId(String.valueOf(customers.getCustomerId()));
                                        newExpense.setCustomerTempId(customers.getTempCustomerId());
                                        databaseHandler.UpdateOfflineNewExpense(newExpense);
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        // A failure on one removed customer is printed, and the loop carries on
                        // with the next.
                        e.printStackTrace();
                    }
                }
                // The broadcast is sent once, after all removed customers have been handled.
                sendAutoUpdateBroadcast(context);
            }
            List<OfflineCustomerState> offlinecustomerState = new ArrayList<>();
            // Newly added customers are not fetched here. Their ids only go into the state table,
            // which StartFetchCustomerAddressData drains in batches.
            if (offlineBackgroundSyncModel.getOfflineCustomerState().newlyAddedUserTerritoryCustomerList.size() > 0) {
                for (int i = 0; i < offlineBackgroundSyncModel.getOfflineCustomerState().newlyAddedUserTerritoryCustomerList.size(); i++) {
                    boolean isReset = localdatastore.getBoolean("isNotnowclick", false);
                    try {
                        OfflineCustomerState state = new OfflineCustomerState();
                        state.setId(offlineBackgroundSyncModel.getOfflineCustomerState().newlyAddedUserTerritoryCustomerList.get(i).id);
                        // The list grows by one id on each pass, and the whole list is passed to
                        // fnInsertOfflineCustomerState every time. For three ids, the calls
                        // receive one, two and three entries.
                        offlinecustomerState.add(state);
                        databaseHandler.fnInsertOfflineCustomerState(offlinecustomerState);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // If the saved count is 0, it becomes the current state-table size. Otherwise the
                // size is added, so a saved 120 with 80 rows gives 200. The else branch below
                // computes it the same way; only the log text differs.
                totalCustomerIdsInDatabase = localdatastore.getInt(Constants.OFFLINE_CUSTOMER_ID_INSERTED_IN_DB, 0);
                if (totalCustomerIdsInDatabase == 0) {
                    generateFieldSenseDebugLog(TAG + "...calculation when count 0 =" + totalCustomerIdsInDatabase + "......" + databaseHandler.fnGetAllOfflineCustomerState().size());
                    totalCustomerIdsInDatabase = databaseHandler.fnGetAllOfflineCustomerState().size();
                } else {
                    generateFieldSenseDebugLog(TAG + "...calculation when count non 0 =" + totalCustomerIdsInDatabase + "+" + databaseHandler.fnGetAllOfflineCustomerState().size());
                    totalCustomerIdsInDatabase = totalCustomerIdsInDatabase + databaseHandler.fnGetAllOfflineCustomerState().size();
                }
                // The total is saved before the sync time, under the same key that
                // StartFetchCustomerAddressData reads.
                SharePref.savePreferences(context, Constants.OFFLINE_CUSTOMER_ID_INSERTED_IN_DB, totalCustomerIdsInDatabase);
                // LastSyncOfflineCustomer moves forward only here, after the state ids are stored.
                // checkOfflineLeaves also sends this value as its last-sync time.
                SharePref.savePreferences(context, Constants.LastSyncOfflineCustomer, String.valueOf(DateTime.getCurrentTimestamp()));
            } else {
                totalCustomerIdsInDatabase = localdatastore.getInt(Constants.OFFLINE_CUSTOMER_ID_INSERTED_IN_DB, 0);
                if (totalCustomerIdsInDatabase == 0) {
                    generateFieldSenseDebugLog(TAG + "...api calculation when count 0 =" + totalCustomerIdsInDatabase + "......" + databaseHandler.fnGetAllOfflineCustomerState().size());
                    totalCustomerIdsInDatabase = databaseHandler.fnGetAllOfflineCustomerState().size();
                } else {
                    generateFieldSenseDebugLog(TAG + "...api calculation when count non 0 =" + totalCustomerIdsInDatabase + "+" + databaseHandler.fnGetAllOfflineCustomerState().size());
                    totalCustomerIdsInDatabase = totalCustomerIdsInDatabase + databaseHandler.fnGetAllOfflineCustomerState().size();
                }
                SharePref.savePreferences(context, Constants.OFFLINE_CUSTOMER_ID_INSERTED_IN_DB, totalCustomerIdsInDatabase);
                SharePref.savePreferences(context, Constants.LastSyncOfflineCustomer, String.valueOf(DateTime.getCurrentTimestamp()));
                Log.d(TAG + "progressData", "" + totalCustomerIdsInDatabase);
            }
            // Called whether or not new ids arrived, so ids left in the table by an earlier run
            // are fetched as well.
            StartFetchCustomerAddressData();

        } catch (Exception exception) {
            autoSyncHit = false;
            generateFieldSenseDebugLog(TAG + "autoSyncHit is reset to false in insertOfflineCustomerStateIds main block");
            exception.printStackTrace();
            generateFieldSenseDebugLog(TAG + "...insertOfflineCustomerStateIds insertion Exception" + exception.toString());
        }

    }

    /**
     * Entry point for the leave path. It uploads pending leave attachments one at a time and then
     * sends the leaves themselves. With no attachments, it goes straight to checkOfflineLeaves.
     */
    public void checkLeaveImages() {
        List<LeaveImages> imageUrl = databaseHandler.fnGetAllLeaveImagesForSync();
        if (imageUrl != null && imageUrl.size() > 0) {
            leaveImageListIndex = 0;
            uploadLeaveImages(imageUrl);
        } else {
            //start uploading of offline records
            checkOfflineLeaves();
        }
    }

    /**
     * Sends every offline leave with the device time zone. On SUCCESS it stores rejected leaves
     * with the error state and the leaves the server returned, then continues into the main chain
     * at uploadCustomFieldImage.
     */
    public void checkOfflineLeaves() {
        try {
            TimeZone tz = TimeZone.getDefault();
            List<Leave> alOffLineLeave = new ArrayList<>();
            // The leave request uses the customer sync key as its last-sync time. No
            // leave-specific key is read.
            lastSyncTime = localdatastore.getString(Constants.LastSyncOfflineCustomer, "0");
            alOffLineLeave = databaseHandler.fnGetOfflineLeaveSyncFromDB();
            for (int i = 0; i < alOffLineLeave.size(); i++) {
                alOffLineLeave.get(i).setTimeZone(tz.getID());
            }
            OfflineRequestBodyMap offlineData = new OfflineRequestBodyMap();
            offlineData.setCurrentTime(String.valueOf(DateTime.getCurrentTimestamp()));
            offlineData.setLastSyncTime(lastSyncTime);
            offlineData.setLeaveList(alOffLineLeave);
            Gson gSON = new Gson();
            // This local variable hides the jsonObject field, so the callbacks below log this
            // leave body rather than an earlier request.
            String jsonObject = gSON.toJson(offlineData);
            JSONObject jsonObjectData = new JSONObject(jsonObject);
            Log.e("OfflineLeave: ", jsonObjectData.toString());
            generateFieldSenseDebugLog(TAG + "...uploading Leaves for user " + jsonObjectData.toString());
            new GetServiceCall(context, "/completeoffline/leaveApplication", GetServiceCall.TYPE_POSTJSON, GetServiceCall.TYPE_POST, jsonObjectData, true, Request.Priority.IMMEDIATE) {
                @Override
                public void response(String response) {
                    super.response(response);
                    Gson gson = new Gson();
                    OfflineLeaveResponse offlineLeaveResponse = gson.fromJson(response, OfflineLeaveResponse.class);
                    List<Leave> alOfflineLeave = new ArrayList<>();
                    List<Leave> alErrorLeaves = new ArrayList<>();
                    // Only SUCCESS continues the chain. Any other status, or a network error, is
                    // only written to the debug log, and nothing more is called.
                    if (offlineLeaveResponse.status.equalsIgnoreCase("SUCCESS")) {
                        // A SUCCESS with a null result skips both stores but still goes on to
                        // custom-field images.
                        if (offlineLeaveResponse.result != null) {
                            //this block execute when we get error list in api response
                            if (offlineLeaveResponse.result.errorList != null && offlineLeaveResponse.result.errorList.size() > 0) {
                                for (int index = 0; index < offlineLeaveResponse.result.errorList.size(); index++) {
                                    String customerData = gson.toJson(offlineLeaveResponse.result.errorList.get(index).mobileObject);
                                    Leave leave = gson.fromJson(customerData, Leave.class);
                                    leave.setErrorState(true);
                                    alErrorLeaves.add(leave);
                                }
                                databaseHandler.insertLeave(alErrorLeaves, true);
                            }

                            //this block execute when offline leaves exist in api response
                            if (offlineLeaveResponse.result.offlineLeaves != null && offlineLeaveResponse.result.offlineLeaves.size() > 0) {
                                alOfflineLeave.addAll(offlineLeaveResponse.result.offlineLeaves);
                                databaseHandler.insertLeave(alOfflineLeave, true);
                            }
                        }
                        // Leaves join the main chain here, so a leave upload is followed by
                        // custom-field images, customers, visits, expenses and forms.
                        uploadCustomFieldImage();
                    } else {
                        generateFieldSenseDebugLog(TAG + "...uploading Offline leaves error" + response.toString() + " " + jsonObject);
                    }
                }

                @Override
                public void error(VolleyError error) {
                    super.error(error);
                    generateFieldSenseDebugLog(TAG + "...uploading Offline VolleyError" + error.toString() + " " + jsonObject);
                }
            }.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uploads the entry at leaveImageListIndex, and the callback moves on to the next entry, so
     * attachments go up strictly one at a time. After the last entry, checkOfflineLeaves sends the
     * leaves.
     */
    public void uploadLeaveImages(List<LeaveImages> imageUrl) {
        try {
            String type = "";
            // File type 0 is uploaded as "png". Any other type passes an empty type string to
            // RetrofitMultipartPost.
            if (imageUrl.get(leaveImageListIndex).getFileType() == 0) {
                type = "png";
            }
            // Only paths containing "./image" are uploaded. Other entries are skipped without a
            // request, and the index still moves on.
            if (imageUrl.get(leaveImageListIndex).getImageURL().contains("./image")) {
                new RetrofitMultipartPost(context, new File(imageUrl.get(leaveImageListIndex).getImageURL()), type, true).setListener(new RetrofitMultipartPost.MediaCallListener() {
                    @Override
                    public void callUploadMediaCompleted(ResponsePojo response) {
                        if (response.status.equals("SUCCESS")) {
                            try {
                                LeaveImages leaveImage = new LeaveImages();
                                leaveImage.setLeaveTempId(imageUrl.get(leaveImageListIndex).getLeaveTempId());
                                leaveImage.setFileType(imageUrl.get(leaveImageListIndex).getFileType());
                                // A new LeaveImages is stored rather than the listed object. It
                                // keeps the temp leave id and file type, and takes the server's
                                // URL.
                                if (leaveImage.getFileType() == 1) {
                                    leaveImage.setImageURL(response.result);
                                    // The server's resultType minus its extension becomes the
                                    // local image id, so "123.pdf" becomes "123". File type 1
                                    // strips ".pdf"; any other type strips ".png".
                                    response.resultType = response.resultType.replaceAll(".pdf", "");
                                } else {
                                    leaveImage.setImageURL(response.result);
                                    response.resultType = response.resultType.replaceAll(".png", "");
                                }
                                leaveImage.setId(response.resultType);
                                // Record state 2 is set on every uploaded leave image.
                                leaveImage.setRecordState(2);
                                databaseHandler.fnInsertLeaveImage(leaveImage);
                                leaveImageListIndex++;
                                // The two checks are separate. Before the last entry, only the
                                // recursive upload runs. After the last entry the index equals the
                                // size, so only the call to checkOfflineLeaves runs.
                                if (leaveImageListIndex < imageUrl.size()) {
                                    uploadLeaveImages(imageUrl);
                                }
                                // With one attachment, the index goes from 0 to 1, which equals
                                // the size, and the leaves are sent right after the single upload.
                                if (leaveImageListIndex == imageUrl.size()) {
                                    Log.d("backsync", "images and pdf uploading completed, now sending offline records");
                                    generateFieldSenseDebugLog(TAG + "images and pdf uploading completed, now sending offline records");
                                    checkOfflineLeaves();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            } else {
                // skip the entry that has no local file to upload
                leaveImageListIndex++;
                if (leaveImageListIndex < imageUrl.size()) {
                    uploadLeaveImages(imageUrl);
                }
                if (leaveImageListIndex == imageUrl.size()) {
                    Log.d("backsync", "images and pdf uploading completed, now sending offline records");
                    generateFieldSenseDebugLog(TAG + "images and pdf uploading completed, now sending offline records");
                    checkOfflineLeaves();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Finds the first custom-field image of an offline customer that still points at a local file
     * and starts its upload. The upload callback calls this method again, so the images go up one
     * per pass. Once none are left, customers are uploaded.
     */
    public void uploadCustomFieldImage() {
        generateFieldSenseDebugLog(TAG + "uploadCustomFieldImage method is called...");
        offlineCustomerForCustomField = databaseHandler.fnGetOfflineCustomersSyncFromDB();
        // With no offline customers, isImage keeps the value from the last pass. The test at the
        // end of the method then decides whether uploadOfflineCustomerData runs.
        if (offlineCustomerForCustomField.size() > 0) {
            isImage = false;
            for (Customers customer : offlineCustomerForCustomField) {
                customFieldsList.clear();
                customFieldsList = databaseHandler.getAllCustomFieldsByCustomeridFromDB(customer.getTempCustomerId());
                if (customFieldsList.size() > 0) {
                    Type listTypeForm = new TypeToken<List<CustomFields>>() {
                    }.getType();
                    customFields.clear();
                    Gson gson = new Gson();
                    // The last stored row is parsed. Its index is passed along so that the
                    // callback rewrites that same row.
                    customFields = gson.fromJson(customFieldsList.get(customFieldsList.size() - 1).getSubString(), listTypeForm);
                    // The counter moves only at the bottom of the loop, so the break leaves i on
                    // the field that was chosen.
                    for (int i = 0; i < customFields.size();) {
                        if (customFields.get(i).fieldType.equalsIgnoreCase("Image")) {
                            if (customFields.get(i).customFormImage != null) {
                                if (customFields.get(i).customFormImage.imageURL != null) {
                                    if (!customFields.get(i).isSync) {
                                        if (customFields.get(i).customFormImage.imageURL.imageFilePath != null) {
                                            if (customFields.get(i).customFormImage.imageURL.imageFilePath.contains("FieldSenseDebugLog/.images")) {
                                                isImage = true;
                                                // A field is chosen when it is of type Image, has an
                                                // image URL object, is not marked isSync, and has a
                                                // path inside the local "FieldSenseDebugLog/.images"
                                                // folder. After the upload its path becomes the
                                                // server file name, so the next pass does not pick
                                                // it again.
                                                submitCustomImageAsync(context, customFields.get(i).customFormImage.imageURL.imageFilePath, customFieldsList.size() - 1, i, customFields, customFieldsList);
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        i++;
                    }
                }
                // Only one upload is in flight at a time. Breaking out of the customer loop leaves
                // the remaining customers for the next pass, started from the callback.
                if (isImage) {
                    break;
                }
            }
        }
        // uploadOfflineCustomerData starts only when no local custom-field image is left.
        // Customers then go out with the server image names written back by the callback.
        if (!isImage) {
            uploadOfflineCustomerData();
        }
    }

    /**
     * Uploads one custom-field image. On success it writes the server names into field i,
     * serialises the whole field list back into row listSize, saves the rows and calls
     * uploadCustomFieldImage again. Despite its name, listSize is the index of the row, not a
     * count.
     */
    protected void submitCustomImageAsync(Context context, String mFileName, int listSize, int i, List<CustomFields> customFields, List<CustomFieldsData> customFieldsDatas) {
        generateFieldSenseDebugLog(TAG + "submitCustomImageAsync method is called...");

        if (isNetworkAvailable(context)) {
            new RetrofitMultipartPost(context, new File(Uri
                    .parse(mFileName).getPath())).setImageListener(new RetrofitMultipartPost.ImageCallListner() {
                @Override
                public void callUploadImageCompleted(ImageResponsePojo response) {
                    // Any status other than SUCCESS ends the chain and clears the flag. Nothing is
                    // retried.
                    if (response.status.equals("SUCCESS")) {
                        generateFieldSenseDebugLog(TAG + "Staus of image upload :" + response.status);
                        Constants.Log(TAG, "createImageAsync :" + response.toString());
                        Gson gson = new Gson();
                        List<FormFragmentActivity.ImageURL> imageUrlResponse = new ArrayList<>();
                        Type listType = new TypeToken<List<FormFragmentActivity.ImageURL>>() {
                        }.getType();
                        String resultStringJsonArray = gson.toJson(response.result);
                        imageUrlResponse = (List<FormFragmentActivity.ImageURL>) gson.fromJson(resultStringJsonArray, listType);
                        // The result is read as a list, and only its first entry is used.
                        FormFragmentActivity.ImageURL ImageURLObject = imageUrlResponse.get(0);
                        Constants.Log("image sync", "ImageURL :" + ImageURLObject.toString());
                        // imageFilePath and imageFileName both take the server file name. This
                        // drops the local folder path that uploadCustomFieldImage searches for.
                        customFields.get(i).customFormImage.imageURL.imageFilePath = ImageURLObject.getImageFileName();
                        customFields.get(i).customFormImage.imageURL.imageFileName = ImageURLObject.getImageFileName();
                        customFields.get(i).customFormImage.imageURL.imageName = ImageURLObject.getImageName();
                        String jsonData = gson.toJson(customFields);
                        customFieldsDatas.get(listSize).setSubString(jsonData);
                        // All rows of the customer are saved again in one batch, including the
                        // unchanged ones.
                        databaseHandler.insertCustomFieldsINBatch(customFieldsDatas);
                        uploadCustomFieldImage();
                    } else {
                        // Clearing the flag lets the next tick start again from locations. The
                        // customer upload does not run in this run.
                        autoSyncHit = false;
                        generateFieldSenseDebugLog(TAG + "autoSyncHit is reset to false in submitCustomImageAsync");
                        generateFieldSenseDebugLog(TAG + "createImageAsync:" + response.status + "......" + customFieldsDatas.get(listSize).toString());
                    }
                }
            });
        }
    }

    /**
     * Takes up to customerBatchCount pending ids from the state table. It first asks the server
     * for their custom fields and then for their details. When the table is empty, the customer
     * steps end and visits follow.
     */
    private void StartFetchCustomerAddressData() {
        try {
            generateFieldSenseDebugLog(TAG + "StartFetchCustomerAddressData method is called...");
            if (isNetworkAvailable(context)) {
                JSONObject customerData = new JSONObject();
                JSONArray alCustomersIds = new JSONArray();
                // The list left over from the previous round is cleared before the table is read
                // again.
                if (offlineCustomerStates != null) {
                    offlineCustomerStates.clear();
                }
                totalCustomerIdsInDatabase = localdatastore.getInt(Constants.OFFLINE_CUSTOMER_ID_INSERTED_IN_DB, 0);
                offlineCustomerStates = (ArrayList<OfflineCustomerState>) databaseHandler.fnGetAllOfflineCustomerState();
                if (offlineCustomerStates.size() > 0) {
                    // The two loops differ only in their bound. Up to 500 ids are sent, each as a
                    // {"custId": id} object, under customersOfflineRequestedList.
                    if (offlineCustomerStates.size() > customerBatchCount) {
                        for (int i = 0; i < customerBatchCount; i++) {
                            JSONObject customerId = new JSONObject();
                            try {
                                customerId.put("custId", offlineCustomerStates.get(i).getId());
                                alCustomersIds.put(customerId);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        for (int i = 0; i < offlineCustomerStates.size(); i++) {
                            JSONObject customerId = new JSONObject();
                            try {
                                customerId.put("custId", offlineCustomerStates.get(i).getId());
                                alCustomersIds.put(customerId);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    // The same body is used for both requests: checkFields sends it first, then
                    // passes it on to GetCustomerDetails.
                    customerData.put("customersOfflineRequestedList", alCustomersIds);
                    checkFields(customerData);
                } else {
                    // An empty state table ends the customer fetch rounds, and visits are sent
                    // next.
                    UploadVisitToServer();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            autoSyncHit = false;
            generateFieldSenseDebugLog(TAG + "autoSyncHit is reset to false in StartFetchCustomerAddressData main block");
        }
    }

    /**
     * Posts the id batch to fetch the server's custom fields and stores one CustomFieldsData row
     * per customer that has any. On SUCCESS it then passes the same batch to GetCustomerDetails,
     * whether or not any fields came back.
     */
    public void checkFields(JSONObject customerData) {
        try {
            generateFieldSenseDebugLog(TAG + "checkFields method is called...");
            new GetServiceCall(context, "completeoffline/listOfCustomField",
                    GetServiceCall.TYPE_POSTJSONFORCUSTOMFIELD, GetServiceCall.TYPE_POST,
                    customerData) {
                @Override
                public void response(String response) {
                    super.response(response);
                    try {
                        customFieldsArrayList = new ArrayList<>();
                        Gson gson = new Gson();
                        UserResult result = gson.fromJson(response, UserResult.class);
                        Log.e("result", response);
                        // Only SUCCESS continues. A failed status, a network error or an exception
                        // while parsing ends the run and clears the flag.
                        if (result.getStatus().equalsIgnoreCase("SUCCESS")) {
                            Type listType = new TypeToken<List<CustomFieldResponsePojo>>() {
                            }.getType();
                            customFieldsArrayList = new Gson().fromJson(new Gson().toJson(result.getResult()), listType);
                            if (customFieldsArrayList.size() > 0) {
                                customListData = new ArrayList<>();
                                for (int i = 0; i < customFieldsArrayList.size(); i++) {
                                    // Customers with no custom fields get no row, but the batch
                                    // insert below still runs for them.
                                    if (customFieldsArrayList.get(i).customFields.size() > 0) {
                                        tempId = customFieldsArrayList.get(i).tempCustomerId;
                                        // A missing or empty temp id is built from the server
                                        // customer id, so customer 42 is stored under "TMP_42".
                                        // insertCustomerDetails applies the same rule.
                                        if (tempId == null || tempId.equalsIgnoreCase("")) {
                                            tempId = "TMP_" + customFieldsArrayList.get(i).customerId;
                                        }
                                        CustomFieldResponsePojo customFieldsList = customFieldsArrayList.get(i);
                                        String data = new Gson().toJson(customFieldsList);
                                        JSONObject jsonObject = new JSONObject(data);
                                        CustomFieldsData customFieldsData = new CustomFieldsData();
                                        // Only the customFields array of the response entry is
                                        // kept, as JSON text in subString. This is the shape that
                                        // uploadOfflineCustomerData and uploadCustomFieldImage
                                        // parse back into CustomFields.
                                        customFieldsData.setSubString(jsonObject.getJSONArray("customFields").toString());
                                        customFieldsData.setTempCustomerId(tempId);
                                        customFieldsData.setRecordState(2);
                                        customFieldsData.setSync(true);
                                        customListData.add(customFieldsData);
                                    }
                                    // The call sits inside the loop and is given the list built so
                                    // far, so rows from earlier passes are passed again on each
                                    // later pass.
                                    databaseHandler.insertCustomFieldsINBatch(customListData);
                                }
                            }
                            // Reached after a SUCCESS even when the response list is empty.
                            GetCustomerDetails(customerData);
                        } else {
                            autoSyncHit = false;
                            generateFieldSenseDebugLog(TAG + "autoSyncHit is reset to false in checkFields response failed");
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        autoSyncHit = false;
                        generateFieldSenseDebugLog(TAG + "autoSyncHit is reset to false in checkFields response exception" + ex.toString());
                    }

                }

                @Override
                public void error(VolleyError error) {
                    super.error(error);
                    generateFieldSenseDebugLog(TAG + "...Customer address volleyError=" + error.toString());
                    autoSyncHit = false;
                    generateFieldSenseDebugLog(TAG + "autoSyncHit is reset to false in checkFields");
                }
            }.start();
        } catch (Exception e) {
            e.printStackTrace();
            autoSyncHit = false;
            generateFieldSenseDebugLog(TAG + "autoSyncHit is reset to false in checkFields Exception = " + e.toString());
        }
    }

    /**
     * Requests the full customer records for the same id batch. The parsed list goes to
     * insertCustomerDetails, and any failure clears the flag.
     */
    private void GetCustomerDetails(JSONObject customerId) {
        try {
            generateFieldSenseDebugLog(TAG + "GetCustomerDetails method is called...");
            if (isNetworkAvailable(context)) {
                Gson gson = new Gson();
                new GetServiceCall(context, "completeoffline/requestedListOfCustomers2", GetServiceCall.TYPE_POSTJSON,
                        GetServiceCall.TYPE_POST, customerId) {
                    @Override
                    public void response(String response) {
                        super.response(response);
                        Gson gson = new Gson();
                        UserResult result = gson.fromJson(response, UserResult.class);
                        // The result is converted back to JSON and read as a list of Customers,
                        // because the response wrapper holds it as a generic object.
                        if (result.getStatus().equals("SUCCESS")) {
                            Type listType = new TypeToken<List<Customers>>() {
                            }.getType();
                            String resultstring = gson.toJson(result.getResult());
                            mListCustomersFetchedFromAPI = (ArrayList<Customers>) gson.fromJson(resultstring, listType);
                            insertCustomerDetails(mListCustomersFetchedFromAPI);
                        } else {
                            generateFieldSenseDebugLog(TAG + "...Customer address details error=" + response.toString());
                            autoSyncHit = false;
                            generateFieldSenseDebugLog(TAG + "autoSyncHit is reset to false in GetCustomerDetails failed");
                        }
                    }

                    @Override
                    public void error(VolleyError error) {
                        super.error(error);
                        autoSyncHit = false;
                        generateFieldSenseDebugLog(TAG + "autoSyncHit is reset to false in getCustomerDetails");
                    }
                }.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
            generateFieldSenseDebugLog(TAG + "...GetCustomerDetails Exception " + e.toString());
            autoSyncHit = false;
            generateFieldSenseDebugLog(TAG + "autoSyncHit is reset to false in getCustomerDetails Exception");
        }
    }

    /**
     * Stores the fetched customers, re-links their local visits and deletes each fetched id from
     * the state table. It goes back to StartFetchCustomerAddressData while ids remain, so every
     * round must delete the ids it fetched for the loop to end.
     */
    private void insertCustomerDetails(ArrayList<Customers> mListCustomersFetchedFromAPI) {
        try {
            generateFieldSenseDebugLog(TAG + "insertCustomerDetails method is called...");
            if (mListCustomersFetchedFromAPI.size() > 0) {
                // Customers are stored exactly as received, before the synced flag and temp-id
                // rule below are applied. Those later changes reach the database only through the
                // visit copies.
                databaseHandler.InsertFirstOfflinecustomerInBatch(mListCustomersFetchedFromAPI, true);
                for (int i = 0; i < mListCustomersFetchedFromAPI.size(); i++) {
                    mListCustomersFetchedFromAPI.get(i).setCustomerId(mListCustomersFetchedFromAPI.get(i).getCustomerId());
                    mListCustomersFetchedFromAPI.get(i).setSynced(true);
                    // A temp id that is null, empty or lacks "TMP" is replaced with "TMP_" plus
                    // the customer id, so customer 42 becomes "TMP_42". The visit lookup below
                    // uses this key.
                    if (mListCustomersFetchedFromAPI.get(i).getTempCustomerId() == null ||
                            mListCustomersFetchedFromAPI.get(i).getTempCustomerId().equalsIgnoreCase("") ||
                            !mListCustomersFetchedFromAPI.get(i).getTempCustomerId().contains("TMP")) {
                        mListCustomersFetchedFromAPI.get(i).setTempCustomerId("TMP_" + mListCustomersFetchedFromAPI.get(i).getCustomerId());
                    }
                    // For record state 3, the customer's visits and offline expenses are read, but
                    // nothing further is done with them in this block.
                    if (mListCustomersFetchedFromAPI.get(i).getRecordState() == 3) {
                        List<Visits> alVisitId = new ArrayList<>();
                        List<NewExpense> alNewExpense = new ArrayList<>();
                        alVisitId = databaseHandler.getVisitDetailsFromCustomerID(mListCustomersFetchedFromAPI.get(i).getTempCustomerId());
                        if (alVisitId.size() != 0) {
                            alNewExpense = databaseHandler.getAllOfflineNewExpenseforCustomer(mListCustomersFetchedFromAPI.get(i).getTempCustomerId());
                        }

                    }
                    // Visits stored under the temp id get the server customer id and the fetched
                    // customer object.
                    List<Visits> allAppointment = databaseHandler.getVisitDetailsFromCustomerID(mListCustomersFetchedFromAPI.get(i).getTempCustomerId());
                    for (int j = 0; j < allAppointment.size(); j++) {
                        Visits visit = allAppointment.get(j);
                        visit.setCustomerId(mListCustomersFetchedFromAPI.get(i).getCustomerId());
                        visit.setCustomers(mListCustomersFetchedFromAPI.get(i));
                        databaseHandler.Editvisit(visit);
                    }
                    // Deleting the fetched id shrinks the state table, which is what moves the
                    // next round to the next batch.
                    databaseHandler.fnDeleteOfflineCustomerById(mListCustomersFetchedFromAPI.get(i).getCustomerId());
                }
                // The table is read again after the deletions. While any ids remain, another fetch
                // round starts.
                if (databaseHandler.fnGetAllOfflineCustomerState().size() > 0) {
                    StartFetchCustomerAddressData();
                } else {
                    UploadVisitToServer();
                }
            } else {
                // An empty answer from the server ends the rounds, even if ids are still in the
                // table.
                UploadVisitToServer();
            }
        } catch (Exception e) {
            generateFieldSenseDebugLog(TAG + "...insertCustomerDetails exception=" + e.toString());
            e.printStackTrace();
            autoSyncHit = false;
            generateFieldSenseDebugLog(TAG + "autoSyncHit is reset to false in insertCustomerDetails");
        }
    }

    /**
     * Sends all offline visits with the device time zone. On SUCCESS it merges the returned
     * visits, flags rejected ones, tells the app's receivers, and continues to the expense step.
     * With no offline visits, it goes straight to expenses.
     */
    private void UploadVisitToServer() {
        try {
            TimeZone tz = TimeZone.getDefault();
            generateFieldSenseDebugLog(TAG + "UploadVisitToServer method is called...");
            if (isNetworkAvailable(context)) {
                List<Visits> allAppointment = databaseHandler.getAllOfflineVisit();
                if (allAppointment.size() > 0) {
                    for (int i = 0; i < allAppointment.size(); i++) {
                        allAppointment.get(i).setTimeZone(tz.getID());
                    }
                    // The visit last-sync time comes from LastSyncTimeForVisit, which defaults to
                    // "0" when it has never been saved.
                    lastSyncTime = localdatastore.getString(Constants.LastSyncTimeForVisit, "0");
                    OfflineDataModel offline = new OfflineDataModel();
                    offline.setCurrentTime(String.valueOf(DateTime.getCurrentTimestamp()));
                    offline.setLastSyncTime(lastSyncTime);
                    offline.setVisits(allAppointment);
                    Gson gSON = new Gson();
                    String jsonObject = gSON.toJson(offline);
                    Log.d("bodyResponce", jsonObject);
                    JSONObject jsonObjectData = new JSONObject(jsonObject);
                    generateFieldSenseDebugLog(TAG + " UploadVisitToServer body " + jsonObject);
                    // Posted with IMMEDIATE priority, like the other offline uploads.
                    new GetServiceCall(context, "completeoffline/visitsNew ", GetServiceCall.TYPE_POSTJSON,
                            GetServiceCall.TYPE_POST, jsonObjectData, true, Request.Priority.IMMEDIATE) {
                        @Override
                        public void response(String response) {
                            super.response(response);
                            generateFieldSenseDebugLog(TAG + " UploadVisitToServer response " + response);
                            Log.d("Responce", response);
                            Gson gson = new Gson();
                            UserResult result = gson.fromJson(response, UserResult.class);
                            if (result.getStatus().equalsIgnoreCase("SUCCESS")) {
                                // The visit sync time moves forward as soon as the server reports
                                // SUCCESS, before the returned visits are applied.
                                SharePref.savePreferences(context, Constants.LastSyncTimeForVisit, String.valueOf(DateTime.getCurrentTimestamp()));
                                String resultJson=gson.toJson(result.getResult());
                                OfflineResponceModel OfflineResponceData = gson.fromJson(resultJson, OfflineResponceModel.class);
                                ArrayList<Visits> alUpDatedVisits = OfflineResponceData.getVisits();
                                Log.d("TESTDATA", OfflineResponceData.getErrorList().toString());
                                // Returned visits are merged first, then rejected visits are
                                // stored with the error state.
                                if (alUpDatedVisits.size() > 0) {
                                    UpdateVisit(alUpDatedVisits);
                                }
                                if (OfflineResponceData.getErrorList().size() > 0) {
                                    UpdateErrorVisit(OfflineResponceData.getErrorList());
                                }
                                // Receivers are told about appointment changes before the expense
                                // step starts.
                                sendAutoUpdateBroadcast(context);
                                //send expense to server
                                startExpenseSync();

                            } else {
                                autoSyncHit = false;
                                generateFieldSenseDebugLog(TAG + "autoSyncHit is reset to false in UploadVisitToServer failed");
                            }
                        }

                        @Override
                        public void error(VolleyError error) {
                            super.error(error);
                            autoSyncHit = false;
                            generateFieldSenseDebugLog(TAG + "autoSyncHit is reset to false in uploadVisitToServer ERROR");

                        }
                    }.start();
                } else {
                    startExpenseSync();
                }
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
            generateFieldSenseDebugLog(TAG + "...UploadVisitToServer Exception " + ignored.toString());
            autoSyncHit = false;
            generateFieldSenseDebugLog(TAG + "autoSyncHit is reset to false in uploadVisitToServer Exception");
        }
    }

    /**
     * Merges the visits returned by the server into local storage. It fills in missing temp
     * appointment and customer ids, converts the GMT start time to a local date, attaches the
     * local customer, and writes the visit unless the local copy is newer.
     */
    private void UpdateVisit(ArrayList<Visits> alUpDatedVisits) {
        try {
            DateTime dt = new DateTime();
            if (alUpDatedVisits.size() > 0) {
                for (int i = 0; i < alUpDatedVisits.size(); i++) {
                    Visits currentVisitFromResonce = alUpDatedVisits.get(i);
                    // An empty temp appointment id is built from the server id, so appointment 77
                    // becomes "TMP_77".
                    if (currentVisitFromResonce.getTempAppointmentId().equalsIgnoreCase("")) {
                        currentVisitFromResonce.setTempAppointmentId("TMP_" + currentVisitFromResonce.getAppointmentId());
                    }
                    currentVisitFromResonce.setSynced(true);
                    // sdateTime is read as GMT with the pattern yyyy-MM-dd HH:mm:ss and turned
                    // into a local-time Date for appointmentDate.
                    currentVisitFromResonce.setAppointmentDate(changeDateTimeGivenFormat2Date(dt.DateTimeStamp(currentVisitFromResonce.getSdateTime(), "yyyy-MM-dd HH:mm:ss", 0, Constants.ConstaTimeZoneGMT, 0),
                            "yyyy-MM-dd HH:mm:ss", Constants.ConstaTimeZoneLocal));
                    // A customer id of 0 means the visit keeps the customer object that came from
                    // the server.
                    if (currentVisitFromResonce.getCustomerId() != 0) {
                        Customers customer = databaseHandler.fnGetOfflineCustomersByCustomerId(currentVisitFromResonce.getCustomerId());
                        if (customer.getTempCustomerId() == null || customer.getTempCustomerId().equalsIgnoreCase("")) {
                            currentVisitFromResonce.setTempCustomerId("TMP_" + customer.getCustomerId());
                        }
                        currentVisitFromResonce.setCustomers(customer);
                        currentVisitFromResonce.setCustomers(customer);
                    }
                    // A customer without a temp id gets "TMP_" plus its customer id, the same rule
                    // used for customers elsewhere in this class.
                    if (currentVisitFromResonce.getCustomers().getTempCustomerId() == null || currentVisitFromResonce.getCustomers().getTempCustomerId().equalsIgnoreCase("")) {
                        Customers customer = currentVisitFromResonce.getCustomers();
                        customer.setTempCustomerId("TMP_" + currentVisitFromResonce.getCustomers().getCustomerId());
                        currentVisitFromResonce.setCustomers(customer);
                    }
                    // The stored visit is looked up by matching it against the server copy.
                    Visits Visit = databaseHandler.getVisitDetails(currentVisitFromResonce);
                    if (Visit != null) {
                        // Both updatedOn strings are read as GMT. With a local copy at 10:05 and a
                        // server copy at 10:00, the local row is kept. Equal times or a later
                        // server time overwrite it, and a visit not stored locally is inserted.
                        long updatedOnLocal = (dt.DateTimeStamp(Visit.getUpdatedOn(), "yyyy-MM-dd HH:mm:ss", 0, Constants.ConstaTimeZoneGMT, 0));
                        long updatedOnBackendLong = (dt.DateTimeStamp(currentVisitFromResonce.getUpdatedOn(), "yyyy-MM-dd HH:mm:ss", 0, Constants.ConstaTimeZoneGMT, 0));
                        Date updatedOnLocalDate = new Date(updatedOnLocal);
                        Date updatedOnBackendDate = new Date(updatedOnBackendLong);
                        // keep the local copy when it was updated later than the server copy
                        if (updatedOnLocalDate.getTime()==updatedOnBackendDate.getTime() || updatedOnBackendDate.after(updatedOnLocalDate)) {
                            databaseHandler.insertAppointmentFirst(currentVisitFromResonce);
                        }
                    } else {
                        databaseHandler.insertAppointmentFirst(currentVisitFromResonce);
                    }
                }
            }
        } catch (Exception e) {
            generateFieldSenseDebugLog(TAG + " UpdateVisit Exception " + e.toString());
        }
    }

    /**
     * Stores each visit the server rejected with the error state set. It is linked to the local
     * offline customer found by its temp customer id, and its start time is converted from GMT to
     * local time.
     */
    private void UpdateErrorVisit(ArrayList<OfflineResponceModel.ErrorList> alErrorList) {
        try {
            DateTime dt = new DateTime();
            for (int i = 0; i < alErrorList.size(); i++) {
                generateFieldSenseDebugLog(TAG + "...UpdateErrorVisit " + alErrorList.get(i).toString());
                Gson gson = new Gson();
                String customerData = gson.toJson(alErrorList.get(i).getMobileObject());
                Visits visitData = gson.fromJson(customerData, Visits.class);
                Date appointmentDate = changeDateTimeGivenFormat2Date(dt.DateTimeStamp(visitData.getSdateTime(), "yyyy-MM-dd HH:mm:ss", 0, Constants.ConstaTimeZoneGMT, 0),
                        "yyyy-MM-dd HH:mm:ss", Constants.ConstaTimeZoneLocal);
                // The try covers the whole loop, so a customer that cannot be found, or any other
                // failure, stops the entries after it.
                Customers customer = databaseHandler.getOffLineCustomerDetails(visitData.getTempCustomerId());
                visitData.setAppointmentDate(appointmentDate);
                visitData.setCustomerId(customer.getCustomerId());
                visitData.setTempCustomerId(customer.getTempCustomerId());
                visitData.setCustomers(customer);
                visitData.setErrorState(true);
                databaseHandler.insertAppointmentFirst(visitData);
            }
        } catch (Exception e) {
            generateFieldSenseDebugLog(TAG + "...UpdateErrorVisit Exception " + e.toString());
        }
    }

    /**
     * Notifies the app's own receivers with the BROADCAST_APPOINTMENT action.
     */
    private void sendAutoUpdateBroadcast(Context context) {
        Intent intnt = new Intent();
        // setPackage limits the broadcast to receivers in this app's package.
        intnt.setPackage(context.getPackageName());
        intnt.setAction("BROADCAST_APPOINTMENT");
        context.sendBroadcast(intnt);
    }

    /**
     * Starts the expense step. Pending attachments are uploaded first, one at a time from index 0,
     * then the expenses are sent. Without network nothing happens.
     */
    private void startExpenseSync() {
        if (isNetworkAvailable(context)) {
            List<NewImageExpense> alExpenseImageUrls = databaseHandler.fnGetAllNewImageExpenseForSync();
            // With no attachments, the expenses are sent at once.
            if (alExpenseImageUrls.size() > 0) {
                expenseImageListIndex = 0;
                expenseImageAsync(alExpenseImageUrls);
            } else {
                //now start uploading expense
                sendExpensesAfterImagesUploaded();
            }
        }
    }

    /**
     * Handles the attachment at expenseImageListIndex. An existing file is uploaded, and a missing
     * one is recorded as lost. Either way the index moves on, and the method calls itself until
     * the list is done, then calls sendExpensesAfterImagesUploaded.
     */
    protected void expenseImageAsync(final List<NewImageExpense> alExpenseImageUrls) {
        try {
            // Without network the run ends here, and the flag is cleared for the next tick.
            if (!isNetworkAvailable(context)) {
                autoSyncHit = false;
                return;
            }
            Log.d(TAG, "expenseImageAsync files found for uploading = " + alExpenseImageUrls.size());

            generateFieldSenseDebugLog("Uploading expense image");

            String fileType = "";
            String imageUrl = "";
            // File type 0 is sent as "image" and any other type as "pdf". The path comes from the
            // same field in both cases.
            if (alExpenseImageUrls.get(expenseImageListIndex).getFileType() == 0) {
                fileType = "image";
                imageUrl = alExpenseImageUrls.get(expenseImageListIndex).getImageURL();
            } else {
                fileType = "pdf";
                imageUrl = alExpenseImageUrls.get(expenseImageListIndex).getImageURL();
            }
            // The file must exist as a regular file before a multipart upload is built.
            boolean fileExist = checkIfImagePdfExistsInFolder(imageUrl, fileType);
            if (fileExist) {
                retrofitMultipartPost = new RetrofitMultipartPost(context, new File(imageUrl), fileType);
                generateFieldSenseDebugLog("Uploading expense image after API call");
                retrofitMultipartPost.setListener(new RetrofitMultipartPost.MediaCallListener() {
                    @Override
                    public void callUploadMediaCompleted(ResponsePojo response) {

                        if (response.status.equals("SUCCESS")) {
                            generateFieldSenseDebugLog("autoSync file upload response success => result : " + response.result + ", errorCode : " + response.errorCode + ", errorMessage : " + response.errorMessage + ", resultType : " + response.resultType + ", status : " + response.status);
                            Constants.Log("c", "imageUrlUploaaded on cal complete :");
                            try {
                                // A new NewImageExpense copies the file type, expense id, database
                                // id and record state of the local entry, then takes the server
                                // URL before it is saved.
                                NewImageExpense expenseImage = new NewImageExpense();
                                expenseImage.setFileType(alExpenseImageUrls.get(expenseImageListIndex).getFileType());
                                expenseImage.setExpenseId(alExpenseImageUrls.get(expenseImageListIndex).getExpenseId());
                                expenseImage.setDbId(alExpenseImageUrls.get(expenseImageListIndex).getDbId());
                                expenseImage.setRecordState(alExpenseImageUrls.get(expenseImageListIndex).getRecordState());
                                // The id is resultType minus ".pdf" for file type 1, or minus
                                // ".png" otherwise, so "55.png" gives "55". Record state 2 is then
                                // set.
                                if (expenseImage.getFileType() == 1) {
                                    expenseImage.setImageURL(response.result);
                                    response.resultType = response.resultType.replaceAll(".pdf", "");
                                } else {
                                    expenseImage.setImageURL(response.result);
                                    response.resultType = response.resultType.replaceAll(".png", "");
                                }
                                expenseImage.setId(response.resultType);
                                expenseImage.setRecordState(2);
                                databaseHandler.fnInsertNewImageExpense(expenseImage);
                                // The index moves only after the row is saved. A failed save
                                // throws into the catch, which clears the flag and stops the walk.
                                expenseImageListIndex++;

                                // If entries remain, the next upload starts. When the index
                                // reaches the size, the expenses themselves are sent.
                                if (expenseImageListIndex < alExpenseImageUrls.size()) {
                                    expenseImageAsync(alExpenseImageUrls);
                                } else if (expenseImageListIndex == alExpenseImageUrls.size()) {
                                    Log.d("autoSync", "images and pdf uploading completed, now sending offline records");
                                    generateFieldSenseDebugLog(TAG + "images and pdf uploading completed, now sending offline records");
                                    sendExpensesAfterImagesUploaded();
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                                autoSyncHit = false;
                            }
                        } else {
                            generateFieldSenseDebugLog("autoSync file upload response failed => result : " + response.result + ", errorCode : " + response.errorCode + ", errorMessage : " + response.errorMessage + ", resultType : " + response.resultType + ", status : " + response.status);
                            // On a failed upload, the server's error message is shown as a toast.
                            // The walk stops and the flag is cleared.
                            CommonValues.showCustomToast(context, response.errorMessage);
                            autoSyncHit = false;
                            generateFieldSenseDebugLog(TAG + "autoSyncHit is reset to false in expenseImageAsync response failed");

                        }

                    }
                });
            } else {

                Log.d(TAG, "file not found while uploading images/pdf in locationTrackService");
                generateFieldSenseDebugLog("file not found while uploading images/pdf in locationTrackService");
                // A missing file is stored like an upload, with URL text "File not exist", id "0"
                // and record state 2. The walk then continues, so one deleted attachment does not
                // hold back the expenses.
                try {
                    NewImageExpense expenseImage = new NewImageExpense();
                    expenseImage.setFileType(alExpenseImageUrls.get(expenseImageListIndex).getFileType());
                    expenseImage.setExpenseId(alExpenseImageUrls.get(expenseImageListIndex).getExpenseId());
                    expenseImage.setDbId(alExpenseImageUrls.get(expenseImageListIndex).getDbId());
                    expenseImage.setRecordState(alExpenseImageUrls.get(expenseImageListIndex).getRecordState());
                    if (expenseImage.getFileType() == 1) {
                        expenseImage.setImageURL("File not exist");
                    } else {
                        expenseImage.setImageURL("File not exist");
                    }
                    // The id "0" is set for both file types, as is the "File not exist" URL above.
                    expenseImage.setId("0");
                    expenseImage.setRecordState(2);
                    databaseHandler.fnInsertNewImageExpense(expenseImage);
                    expenseImageListIndex++;
                    if (expenseImageListIndex < alExpenseImageUrls.size()) {
                        expenseImageAsync(alExpenseImageUrls);
                    }
                    if (expenseImageListIndex == alExpenseImageUrls.size()) {
                        sendExpensesAfterImagesUploaded();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            autoSyncHit = false;
            generateFieldSenseDebugLog(TAG + "...expenseImageAsync Exception" + e.toString());
        }
    }

    /**
     * Returns true only when the path names an existing regular file. A directory, a missing path
     * or an exception gives false.
     */
    private boolean checkIfImagePdfExistsInFolder(String uri, String fileType) {
        boolean isExist = false;
        try {
            File file = new File(uri);
            if (file.isFile()) {
                isExist = true;
            } else {
                generateFieldSenseDebugLog(TAG + "while auto syncing, file not exist hense send blank file data");
            }
        } catch (Exception e) {
            generateFieldSenseDebugLog(TAG + "...checkIfImagePdfExistsInFolder Exception" + e.toString());
        }
        return isExist;
    }

    /**
     * Sends all offline expenses with the device time zone and resolved appointment ids. It
     * applies the server's accepted and rejected expenses, then continues to the forms. With no
     * expenses, it goes straight to the forms.
     */
    private void sendExpensesAfterImagesUploaded() {
        try {
            TimeZone tz = TimeZone.getDefault();
            if (isNetworkAvailable(context)) {
                alCreateExpenses = databaseHandler.GetOfflineNewExpenses();
                // The expense last-sync time is read from "offlineExpenseSyncTime", which defaults
                // to "0".
                String lastSyncTime = "" + SharePref.loadSavedPreferences(context)
                        .getString("offlineExpenseSyncTime", "0");
                if (alCreateExpenses.size() > 0) {
                    for (int i = 0; i < alCreateExpenses.size(); i++) {
                        alCreateExpenses.get(i).setTimeZone(tz.getID());
                        // An expense recorded against a visit that had no server id carries
                        // appointment id "0". The visit is looked up by its temp id and its
                        // current id filled in. If the visit is not found, the expense keeps "0".
                        if (alCreateExpenses.get(i).getAppointmentId().equals("0")) {
                            Visits visit = databaseHandler.getVisitDetailsByTempAppointmentId(alCreateExpenses.get(i).getAppointmentTempId());
                            if (visit != null)
                                alCreateExpenses.get(i).setAppointmentId(String.valueOf(visit.getAppointmentId()));
                        }
                    }
                    Log.d(TAG, "sendExpensesAfterImagesUploaded");
                    OfflineExpenseAndFormsMap offlineExpenseAndFormsMap = new OfflineExpenseAndFormsMap();
                    offlineExpenseAndFormsMap.setExpenses(alCreateExpenses);
                    offlineExpenseAndFormsMap.setLastSyncTime(lastSyncTime);
                    offlineExpenseAndFormsMap.setCurrentTime(String.valueOf(DateTime.getCurrentTimestamp()));
                    String jsonData = new Gson().toJson(offlineExpenseAndFormsMap);
                    JSONObject jsonObject = new JSONObject(jsonData);
                    Log.d("syncProgress_auto", "" + jsonObject.toString());
                    generateFieldSenseDebugLog(TAG + "Offline autoSync uploading data" + jsonObject.toString());
                    // This request uses default priority, unlike the attendance, customer and
                    // visit uploads.
                    new GetServiceCall(context, "completeoffline/expenses", GetServiceCall.TYPE_POSTJSON, GetServiceCall.TYPE_POST, jsonObject) {
                        @Override
                        public void response(String response) {
                            super.response(response);
                            try {
                                Result res = new Gson().fromJson(response, Result.class);
                                Log.d(TAG, "autosync CustomFormNExpenseSyncTask api : = " + res.getStatus());
                                // The sync time is saved as soon as the status is SUCCESS, before
                                // the result is parsed.
                                if (res.getStatus().equals("SUCCESS")) {
                                    SharePref.savePreferences(context, "offlineExpenseSyncTime", String.valueOf(DateTime.getCurrentTimestamp()));
                                    String resultJson = new Gson().toJson(res.getResult());
                                    CustomFormAndExpenseSyncResponce customFormAndExpenseSyncResponce = new Gson().fromJson(resultJson, CustomFormAndExpenseSyncResponce.class);
                                    ArrayList<NewExpense> alAddedNewExpenses = customFormAndExpenseSyncResponce.getOfflineExpense();
                                    Gson gSON = new Gson();
                                    ArrayList<NewExpense> alErrorExpenses = new ArrayList<>();
                                    // Each error entry holds the expense as the device sent it. It
                                    // is read back as a NewExpense and stored with the error state
                                    // set.
                                    if (customFormAndExpenseSyncResponce.getErrorList() != null && customFormAndExpenseSyncResponce.getErrorList().size() > 0) {
                                        for (CustomFormAndExpenseSyncResponce.ErrorList errorData : customFormAndExpenseSyncResponce.getErrorList()) {
                                            String errorString = gSON.toJson(errorData.getMobileObject());
                                            generateFieldSenseDebugLog(TAG + "errorExpenses = " + errorString);
                                            NewExpense newExpense = gSON.fromJson(errorString, NewExpense.class);
                                            alErrorExpenses.add(newExpense);
                                        }
                                        if (alErrorExpenses.size() > 0) {
                                            updateNewExpenseForErrorState(alErrorExpenses);
                                        }
                                    }
                                    // Accepted expenses are applied after the rejected ones.
                                    updateNewExpenseAfterSync(alAddedNewExpenses);
                                    checkAndSendOfflineForms(context);
                                } else {
                                    generateFieldSenseDebugLog(TAG + "Offline autoSync failed response = " + response);
                                    autoSyncHit = false;
                                    generateFieldSenseDebugLog(TAG + "autoSyncHit is reset to false in sendExpensesAfterImagesUploaded response failed");
                                    // A non-SUCCESS answer clears the flag but still goes on to
                                    // the forms.
                                    checkAndSendOfflineForms(context);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                autoSyncHit = false;
                                generateFieldSenseDebugLog(TAG + "autoSyncHit is reset to false in sendExpensesAfterImagesUploaded response Exception");
                            }
                        }

                        @Override
                        public void error(VolleyError error) {
                            super.error(error);
                            autoSyncHit = false;
                            generateFieldSenseDebugLog(TAG + "autoSyncHit is reset to false in sendExpensesAfterImagesUploaded");
                        }
                    }.start();
                } else {
                    checkAndSendOfflineForms(context);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            generateFieldSenseDebugLog(TAG + "...sendExpensesAfterImagesUploaded Exception " + e.toString());
            autoSyncHit = false;
            generateFieldSenseDebugLog(TAG + "autoSyncHit is reset to false in sendExpensesAfterImagesUploaded Exception");
        }
    }

    /**
     * Applies the expenses the server accepted. Those with record state 3 are deleted. The others
     * are saved with record state 0 and marked synced.
     */
    private void updateNewExpenseAfterSync(ArrayList<NewExpense> alExpenses) {
        for (NewExpense newExpense : alExpenses) {
            // The server can return ids such as "42.0". Removing ".0" and parsing gives "42".
            newExpense.setCustomerId(String.valueOf(Integer.parseInt(newExpense.getCustomerId().replace(".0", ""))));
            newExpense.setAppointmentId(String.valueOf(Integer.parseInt(newExpense.getAppointmentId().replace(".0", ""))));
            // Record state 3 rows are removed rather than stored again.
            if (newExpense.getRecordState() == 3)
                databaseHandler.fnDeleteNewExpenseByObject(newExpense);
            else {
                newExpense.setRecordState(0);
                newExpense.setSynced(true);
                databaseHandler.fnInsertNewExpense(newExpense);
            }
        }
    }

    /**
     * Stores each rejected expense with the error state set, after normalising its customer and
     * appointment ids.
     */
    private void updateNewExpenseForErrorState(ArrayList<NewExpense> alExpenses) {
        for (NewExpense newExpense : alExpenses) {
            if (newExpense.getCustomerId() != null && !newExpense.getCustomerId().equalsIgnoreCase("")) {
                // Double parsing accepts both "42" and "42.0", and the cast to long drops the
                // fraction, giving "42". Null or empty ids are left as they are.
                newExpense.setCustomerId(String.valueOf((long) Double.parseDouble(newExpense.getCustomerId())));
            }
            if (newExpense.getAppointmentId() != null && !newExpense.getAppointmentId().equalsIgnoreCase("")) {
                newExpense.setAppointmentId(String.valueOf((long) Double.parseDouble(newExpense.getAppointmentId())));
            }
            newExpense.setErrorState(true);
            databaseHandler.fnInsertNewExpense(newExpense);
        }
    }

    /**
     * Collects the ids of forms that can be sent without an image upload. The ids go into the
     * static formsForSync set, which keeps them until sendSubmittedFormsById_AfterImagesUploaded
     * replaces it.
     */
    private void getFormsWithoutImagesOnly(List<SubmitForms> alSubmitForm) {
        for (SubmitForms formdata : alSubmitForm) {
            String json = formdata.getSubmitString();
            // A form counts as having local images only when its JSON contains both "Image" and
            // ".images". Lacking either word puts its id in the set.
            if (!(json.contains("Image") && json.contains(".images"))) {
                formsForSync.add(formdata.getId());
            }

        }
    }

    /**
     * Works through the submitted forms one at a time, using submitFormCounter. For a form with
     * local images, it uploads the first pending image and returns, and the upload callback calls
     * this method again, so each call does at most one upload. At the end of the list, or after
     * more than 5 uploads, the collected ids are sent. With no submitted forms, the run ends.
     */
    private void checkAndSendOfflineForms(final Context context) {
        generateFieldSenseDebugLog(TAG + "call to upload foorms");
        try {
            if (isNetworkAvailable(context)) {
                alSubmitForms = new ArrayList<>();
                offlineForms = new ArrayList<>();
                alSubmitForms.clear();
                // A new handler is kept in db because the single-image callback and
                // sendSubmittedFormsById_AfterImagesUploaded use it.
                db = new DatabaseHandler(context);
                alSubmitForms = db.getSubmittedForms();
                // Forms without local images are collected first, so they go out in the same batch
                // as the forms whose images are uploaded.
                getFormsWithoutImagesOnly(alSubmitForms);
                String list = new Gson().toJson(alSubmitForms);
                Log.d("formDuplicate", "AutoSync All forms alSubmitForms => " + list);
                if (alSubmitForms.size() > 0) {
                    boolean isImage = false;
                    // The counter can be past the end, left over from an earlier call. Then
                    // isImage stays false, and the else branch below resets the counter and sends
                    // the batch.
                    if (submitFormCounter < alSubmitForms.size()) {
                        String jsonObject = alSubmitForms.get(submitFormCounter).getSubmitString();
                        if (jsonObject.contains("Image") && jsonObject.contains(".images")) {
                            isImage = true;
                        }
                    }
                    // The form is parsed into an OfflineForm, whose filled fields are walked in
                    // order.
                    if (isImage) {
                        generateFieldSenseDebugLog(TAG + " schema contains images");
                        offlineForms.clear();
                        OfflineForm formdata = new Gson().fromJson(alSubmitForms.get(submitFormCounter).getSubmitString(), OfflineForm.class);
                        offlineForms.add(formdata);
                        for (int i = 0; i < offlineForms.size(); i++) {
                            for (int j = 0; j < offlineForms.get(i).getFilledData().size(); j++) {
                                if (offlineForms.get(i).getFilledData().get(j).getFieldType().equalsIgnoreCase("Image")) {
                                    if (offlineForms.get(i).getFilledData().get(j).getCustomFormImage().getImageURL() != null) {
                                        if (offlineForms.get(i).getFilledData().get(j).getCustomFormImage().getImageURL().getImageFilePath().contains("/FieldSenseDebugLog/.images")) {
                                            File mFileTemp;
                                            // Up to Android 10 (API 29), the local image folder is
                                            // under external storage; above that it is under the
                                            // public Downloads directory. If the folder is
                                            // missing, the image is marked as lost.
                                            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
                                                mFileTemp = new File(Environment.getExternalStorageDirectory(), "/FieldSenseDebugLog/.images");
                                                Log.d("scop", "Auto sync api <= 29 absolute path = " + mFileTemp.getAbsolutePath());
                                            } else {
                                                mFileTemp = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "FieldSenseDebugLog/.images");
                                                Log.d("scop", "Auto sync api > 29 absolute path = " + mFileTemp.getAbsolutePath());
                                            }
                                            // Both the folder and the file must exist. A missing
                                            // one marks the field as lost and saves the form, so
                                            // it can still be sent.
                                            if (mFileTemp.exists()) {
                                                File file = new File(offlineForms.get(i).getFilledData().get(j).getCustomFormImage().getImageURL().getImageFilePath());
                                                if (file.exists()) {
                                                    BitmapFactory.Options options = new BitmapFactory.Options();
                                                    // The bitmap is decoded only for the log line. The
                                                    // upload sends the file itself.
                                                    Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                                                    Constants.Log(TAG, "send forms size :" + bitmap);
                                                    generateFieldSenseDebugLog(TAG + "Images send for upload to server" + offlineForms.get(i).getFilledData().get(j).getCustomFormImage().getImageURL().getImageFilePath());
                                                    if (offlineForms.get(i).getFilledData().get(j).getCustomFormImage().getImageURL().getImageFilePath().contains("/FieldSenseDebugLog/.images"))
                                                        submitFormsImageAsyncForFormSubmitedBeforeUpdate(context, offlineForms.get(i).getFilledData().get(j).getCustomFormImage().getImageURL().getImageFilePath(), i, j, offlineForms);
                                                    // Returning leaves submitFormCounter on this form.
                                                    // The callback saves the server name and calls this
                                                    // method again, and because that path no longer
                                                    // contains the local folder, the next pending image
                                                    // is taken.
                                                    return;
                                                } else {
                                         /*send some blank data for not syncing with image*/
                                                    generateFieldSenseDebugLog("attachments were removed from fieldsense directory");
                                                    generateFieldSenseDebugLog(TAG + "file not exist hense send blank image data");
                                                    // The name and file name are set to "File not exist"
                                                    // and the form row is saved, so the form can go out
                                                    // without the image. The loop then goes on to the
                                                    // next field.
                                                    offlineForms.get(i).getFilledData().get(j).getCustomFormImage().getImageURL().setImageName("File not exist");
                                                    offlineForms.get(i).getFilledData().get(j).getCustomFormImage().getImageURL().setImageFileName("File not exist");
                                                    String jsonData = new Gson().toJson(offlineForms.get(i));
                                                    int formId = alSubmitForms.get(submitFormCounter).getId();
                                                    db.updateFormsEntryForAPI(jsonData, formId);
                                                }
                                            } else {
                                        /*send some blank data for not syncing with image*/
                                                generateFieldSenseDebugLog("attachments were removed from fieldsense directory");
                                                generateFieldSenseDebugLog(TAG + "file not exist hense send blank image data");
                                                offlineForms.get(i).getFilledData().get(j).getCustomFormImage().getImageURL().setImageName("File not exist");
                                                offlineForms.get(i).getFilledData().get(j).getCustomFormImage().getImageURL().setImageFileName("File not exist");
                                                String jsonData = new Gson().toJson(offlineForms.get(i));
                                                int formId = alSubmitForms.get(submitFormCounter).getId();
                                                db.updateFormsEntryForAPI(jsonData, formId);
                                            }
                                        }
                                    }
                                    // Each entry of imageURLArray is handled like the single image
                                    // above. The upload goes through submitFormsImageAsync, with
                                    // the entry's index k.
                                    if (offlineForms.get(i).getFilledData().get(j).getCustomFormImage().getImageURLArray() != null) {
                                        // form has multiple images
                                        for (int k = 0; k < offlineForms.get(i).getFilledData().get(j).getCustomFormImage().getImageURLArray().size(); k++) {
                                            if (offlineForms.get(i).getFilledData().get(j).getCustomFormImage().getImageURLArray().get(k) != null) {
                                                /*checking for image url array*/
                                                if (offlineForms.get(i).getFilledData().get(j).getCustomFormImage().getImageURLArray().get(k).getImageFilePath().contains("/FieldSenseDebugLog/.images")) {
                                                    File mFileTemp;
                                                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
                                                        mFileTemp = new File(Environment.getExternalStorageDirectory(), "/FieldSenseDebugLog/.images");
                                                        Log.d("scop", "Auto sync api <= 29 absolute path = " + mFileTemp.getAbsolutePath());
                                                    } else {
                                                        mFileTemp = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "FieldSenseDebugLog/.images");
                                                        Log.d("scop", "Auto sync api > 29 absolute path = " + mFileTemp.getAbsolutePath());
                                                    }
                                                    if (mFileTemp.exists()) {
                                                        File file = new File(offlineForms.get(i).getFilledData().get(j).getCustomFormImage().getImageURLArray().get(k).getImageFilePath());
                                                        if (file.exists()) {
                                                            BitmapFactory.Options options = new BitmapFactory.Options();
                                                            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                                                            Constants.Log(TAG, "send forms size :" + bitmap);
                                                            generateFieldSenseDebugLog(TAG + "Images send for upload to server" + offlineForms.get(i).getFilledData().get(j).getCustomFormImage().getImageURLArray().get(k).getImageFilePath());
                                                            if (offlineForms.get(i).getFilledData().get(j).getCustomFormImage().getImageURLArray().get(k).getImageFilePath().contains("/FieldSenseDebugLog/.images"))
                                                                submitFormsImageAsync(context, offlineForms.get(i).getFilledData().get(j).getCustomFormImage().getImageURLArray().get(k).getImageFilePath(), i, j, k, offlineForms);
                                                            return;
                                                        } else {
                                                 /*send some blank data for not syncing with image*/
                                                            generateFieldSenseDebugLog(TAG + "attachments were removed from fieldsense directory");
                                                            generateFieldSenseDebugLog(TAG + "file not exist hense send blank image data");
                                                            offlineForms.get(i).getFilledData().get(j).getCustomFormImage().getImageURLArray().get(k).setImageName("File not exist");
                                                            offlineForms.get(i).getFilledData().get(j).getCustomFormImage().getImageURLArray().get(k).setImageFileName("File not exist");
                                                            String jsonData = new Gson().toJson(offlineForms.get(i));
                                                            int formId = alSubmitForms.get(submitFormCounter).getId();
                                                            db.updateFormsEntryForAPI(jsonData, formId);
                                                        }
                                                    } else {
                                                /*send some blank data for not syncing with image*/
                                                        generateFieldSenseDebugLog(TAG + "attachments were removed from fieldsense directory");
                                                        generateFieldSenseDebugLog(TAG + "file not exist hense send blank image data");
                                                        offlineForms.get(i).getFilledData().get(j).getCustomFormImage().getImageURLArray().get(k).setImageName("File not exist");
                                                        offlineForms.get(i).getFilledData().get(j).getCustomFormImage().getImageURLArray().get(k).setImageFileName("File not exist");
                                                        String jsonData = new Gson().toJson(offlineForms.get(i));
                                                        int formId = alSubmitForms.get(submitFormCounter).getId();
                                                        db.updateFormsEntryForAPI(jsonData, formId);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                                // A form's id is added once a field needs no upload. The set keeps
                                // one copy, however many fields add it.
                                formsForSync.add(alSubmitForms.get(submitFormCounter).getId());
                                // The counter moves only after the last field of the form has been
                                // checked without starting an upload.
                                if (j == offlineForms.get(i).getFilledData().size() - 1) {
                                    submitFormCounter = submitFormCounter + 1;
                                    // After 6 or more uploads since the last batch, both counters
                                    // are reset and the collected forms are sent now. Forms with
                                    // many images therefore go out over several requests.
                                    if (imagesUploadedCounter > 5) {
                                        submitFormCounter = 0;
                                        imagesUploadedCounter = 0;
                                        sendSubmittedFormsById_AfterImagesUploaded(formsForSync);
                                        return;
                                    }
                                }
                            }
                            // Otherwise the method calls itself to look at the form the counter
                            // now points to.
                            if (i == offlineForms.size() - 1) {
                                checkAndSendOfflineForms(context);
                            }
                        }
                    } else {
                        // A form without local images needs no upload; its id was already
                        // collected by getFormsWithoutImagesOnly.
                        submitFormCounter = submitFormCounter + 1;
                        if (submitFormCounter < alSubmitForms.size()) {
                            checkAndSendOfflineForms(context);
                        } else {
                            // At the end of the list, the counter goes back to 0 so the next pass
                            // over the forms starts from the first one.
                            submitFormCounter = 0;
                            Log.d("formDuplicate", "AutoSync All forms images uploaded now calling upload of data:");
                            generateFieldSenseDebugLog(TAG + "AutoSync All forms images uploaded now calling upload of data:");
                            sendSubmittedFormsById_AfterImagesUploaded(formsForSync);
                        }
                    }
                } else {
                    // No submitted forms ends the run: UpdateLastSyncTime clears the flag first,
                    // then the app launch counts are sent.
                    generateFieldSenseDebugLog("AutoSync foorms upload code calling uploadAppLaunchDetails");
                    UpdateLastSyncTime();
                    uploadAppLaunchDetails();
                }
            }
        } catch (Exception e) {
            generateFieldSenseDebugLog(TAG + "...checkAndSendForms Exception " + e.toString());
            autoSyncHit = false;
        }
    }

    /**
     * Ends a run. It clears autoSyncHit first, then saves the current time as setSyncTime. The
     * time is saved only when no locations are pending and setSyncTime already holds a value other
     * than "0".
     */
    private void UpdateLastSyncTime() {
        autoSyncHit = false;
        generateFieldSenseDebugLog(TAG + "autoSyncHit is reset to false in UpdateLastSyncTime");
        Log.d(TAG, "UpdateLastSyncTime()...");
        int locationWithOutAddressCount = databaseHandler.getAllLocationsWOAR().size();
        int locationWithAddressCount = databaseHandler.getAllLocationsWAR().size();
        String setSyncTime = localdatastore.getString("setSyncTime", "0");
        // A "0" value is never replaced here, so setSyncTime must be set somewhere else first for
        // this method to update it.
        if ((locationWithOutAddressCount == 0) && (locationWithAddressCount == 0) && !setSyncTime.equalsIgnoreCase("0")) {
            SharePref.savePreferences(context, "setSyncTime", String.valueOf(DateTime.getCurrentTimestamp()));
            generateFieldSenseDebugLog("SyncTimeUpdated = " + DateTime.getCurrentTimestamp());
        }
    }

    /**
     * Uploads the single image of field j in form i. On success it stores the server names in that
     * field, saves the form row at submitFormCounter and calls checkAndSendOfflineForms again. On
     * failure it retries itself, up to three attempts in all.
     */
    protected void submitFormsImageAsyncForFormSubmitedBeforeUpdate(Context context, String mFileName, final int i, final int j, final List<OfflineForm> offlineForms) {

        if (isNetworkAvailable(context)) {
            new RetrofitMultipartPost(context, new File(Uri
                    .parse(mFileName).getPath())).setImageListener(new RetrofitMultipartPost.ImageCallListner() {
                @Override
                public void callUploadImageCompleted(ImageResponsePojo response) {
                    if (response.status.equals("SUCCESS")) {
                        // Counts toward the limit above 5 that makes checkAndSendOfflineForms send
                        // a batch early.
                        imagesUploadedCounter++;
                        generateFieldSenseDebugLog(TAG + "Staus of image upload :" + response.status);
                        Constants.Log(TAG, "createImageAsync :" + response.toString());
                        Gson gson = new Gson();
                        List<FormFragmentActivity.ImageURL> imageUrlResponse = new ArrayList<>();
                        Type listType = new TypeToken<List<FormFragmentActivity.ImageURL>>() {
                        }.getType();
                        String resultStringJsonArray = gson.toJson(response.result);
                        imageUrlResponse = (List<FormFragmentActivity.ImageURL>) gson.fromJson(resultStringJsonArray, listType);
                        FormFragmentActivity.ImageURL ImageURLObject = imageUrlResponse.get(0);
                        generateFieldSenseDebugLog(TAG + "Status of image upload url:" + ImageURLObject.getImageFileName());
                        imageUploadRetryCount = 0;
                        Constants.Log("image sync", "ImageURL :" + ImageURLObject.toString());
                        // When the field also has an image array, its caption is set to the old
                        // local file name, read before it is replaced below.
                        if (offlineForms.get(i).getFilledData().get(j).getCustomFormImage().getImageURLArray() != null) {
                            offlineForms.get(i).getFilledData().get(j).getCustomFormImage().
                                    setImage_Caption(offlineForms.get(i).getFilledData().get(j).getCustomFormImage().getImageURL().getImageFileName());
                        }
                        offlineForms.get(i).getFilledData().get(j).getCustomFormImage().getImageURL().setImageFilePath(ImageURLObject.getImageFileName());
                        offlineForms.get(i).getFilledData().get(j).getCustomFormImage().getImageURL().setImageName(ImageURLObject.getImageName());
                        offlineForms.get(i).getFilledData().get(j).getCustomFormImage().getImageURL().setImageFileName(ImageURLObject.getImageFileName());
                        // A caption without ".png" turns on caption display, and a caption
                        // containing "Image" or ".images" is then cleared. So "/x/.images/a.png"
                        // leaves display off and is cleared, while "Front door" turns display on
                        // and is kept.
                        if (!offlineForms.get(i).getFilledData().get(j).getCustomFormImage().getImage_Caption().contains(".png")) {
                            offlineForms.get(i).getFilledData().get(j).setImageCaptionEnable(1);
                        }
                        if (offlineForms.get(i).getFilledData().get(j).getCustomFormImage().getImage_Caption().contains("Image") || offlineForms.get(i).getFilledData().get(j).getCustomFormImage().getImage_Caption().contains(".images")) {
                            offlineForms.get(i).getFilledData().get(j).getCustomFormImage().setImage_Caption("");
                        }
                        String jsonData = new Gson().toJson(offlineForms.get(i));
                        int formId = alSubmitForms.get(submitFormCounter).getId();
                        db.updateFormsEntryForAPI(jsonData, formId);
                        // While the counter still points at a form, control goes back to
                        // checkAndSendOfflineForms for the next image. Otherwise the collected
                        // forms are sent.
                        if (submitFormCounter < alSubmitForms.size()) {
                            checkAndSendOfflineForms(context);
                        } else {
                            //all forms are uploaded, now sending data request
                            submitFormCounter = 0;
                            Log.d("formDuplicate", "inside uploading images all are uploaded calling upload of data:");
                            generateFieldSenseDebugLog(TAG + "inside uploading images all are uploaded calling upload of data:");
                            sendSubmittedFormsById_AfterImagesUploaded(formsForSync);
                        }
                    } else {
                        //checkand send again images for upload
                        imageUploadRetryCount++;
                        // The count becomes 1 and then 2 on the first two failures, and each is
                        // followed by a retry. The third failure makes it 3 and ends the run: the
                        // flag and image counter are cleared, the collected form ids are dropped
                        // and a toast is shown.
                        if (imageUploadRetryCount <= 2) {
                            generateFieldSenseDebugLog(TAG + " submitFormsImageAsync, image upload failed may be internet was not good, retry attempt -> " + imageUploadRetryCount);
                            submitFormsImageAsyncForFormSubmitedBeforeUpdate(context, mFileName, i, j, offlineForms);
                        } else {
                            autoSyncHit = false;
                            imagesUploadedCounter = 0;
                            formsForSync = new HashSet<>();
                            generateFieldSenseDebugLog(TAG + " submitFormsImageAsync, tried image upload for 3times, internet is not good, try again later");
                            imageUploadRetryCount = 0;
                            generateFieldSenseDebugLog(TAG + "submitFormsImageAsync image upload failed hence closing sync ...");
                            CommonValues.showCustomToast(context, "Internet week, forms image upload failed\nhence closing sync ...");
                        }
                    }
                }
            });
        }
    }

    /**
     * Same flow as the single-image upload, for entry k of the field's image array. The caption
     * comes from that entry's old file name, and the form row is saved through databaseHandler
     * rather than db.
     */
    protected void submitFormsImageAsync(Context context, String mFileName, final int i, final int j, final int k, final List<OfflineForm> offlineForms) {
        generateFieldSenseDebugLog(TAG + " schema attachment uploading ...");

        if (isNetworkAvailable(context)) {
            new RetrofitMultipartPost(context, new File(Uri
                    .parse(mFileName).getPath())).setImageListener(new RetrofitMultipartPost.ImageCallListner() {
                @Override
                public void callUploadImageCompleted(ImageResponsePojo response) {
                    if (response.status.equals("SUCCESS")) {
                        imagesUploadedCounter++;
                        generateFieldSenseDebugLog(TAG + "Staus of image upload :" + response.status);
                        Log.d(TAG, "forms image upload success");
                        imageUploadRetryCount = 0;
                        Constants.Log(TAG, "createImageAsync :" + response.toString());
                        Gson gson = new Gson();
                        List<FormFragmentActivity.ImageURL> imageUrlResponse = new ArrayList<>();
                        Type listType = new TypeToken<List<FormFragmentActivity.ImageURL>>() {
                        }.getType();
                        String resultStringJsonArray = gson.toJson(response.result);
                        imageUrlResponse = (List<FormFragmentActivity.ImageURL>) gson.fromJson(resultStringJsonArray, listType);
                        FormFragmentActivity.ImageURL ImageURLObject = imageUrlResponse.get(0);
                        Constants.Log("image sync", "ImageURL :" + ImageURLObject.toString());
                        // The caption is taken from the array entry before its file name is
                        // replaced below.
                        if (offlineForms.get(i).getFilledData().get(j).getCustomFormImage().getImageURLArray() != null) {
                            offlineForms.get(i).getFilledData().get(j).getCustomFormImage().
                                    setImage_Caption(offlineForms.get(i).getFilledData().get(j).getCustomFormImage().getImageURLArray().get(k).getImageFileName());
                        }
                        offlineForms.get(i).getFilledData().get(j).getCustomFormImage().getImageURLArray().get(k).setImageFilePath(ImageURLObject.getImageFileName());
                        offlineForms.get(i).getFilledData().get(j).getCustomFormImage().getImageURLArray().get(k).setImageName(ImageURLObject.getImageName());
                        offlineForms.get(i).getFilledData().get(j).getCustomFormImage().getImageURLArray().get(k).setImageFileName(ImageURLObject.getImageFileName());
                        if (!offlineForms.get(i).getFilledData().get(j).getCustomFormImage().getImage_Caption().contains(".png")) {
                            offlineForms.get(i).getFilledData().get(j).setImageCaptionEnable(1);
                        }
                        if (offlineForms.get(i).getFilledData().get(j).getCustomFormImage().getImage_Caption().contains("Image") || offlineForms.get(i).getFilledData().get(j).getCustomFormImage().getImage_Caption().contains(".images")) {
                            offlineForms.get(i).getFilledData().get(j).getCustomFormImage().setImage_Caption("");
                        }
                        String jsonData = new Gson().toJson(offlineForms.get(i));
                        int formId = alSubmitForms.get(submitFormCounter).getId();
                        // The row is found by the id of the form at submitFormCounter, which has
                        // not moved since the upload started.
                        databaseHandler.updateFormsEntryForAPI(jsonData, formId);

                        if (submitFormCounter < alSubmitForms.size()) {
                            checkAndSendOfflineForms(context);
                        } else {
                            //all forms are uploaded, now sending data request
                            submitFormCounter = 0;
                            Log.d("formDuplicate", "AutoSync inside uploading images all are uploaded calling upload of data:");
                            generateFieldSenseDebugLog(TAG + "AutoSync inside uploading images all are uploaded calling upload of data:");
                            sendSubmittedFormsById_AfterImagesUploaded(formsForSync);
                        }
                    } else {
                        //checkand send again images for upload
                        imageUploadRetryCount++;
                        if (imageUploadRetryCount <= 2) {
                            generateFieldSenseDebugLog(TAG + " submitFormsImageAsync, image upload failed may be internet was not good, retry attempt -> " + imageUploadRetryCount);
                            submitFormsImageAsync(context, mFileName, i, j, k, offlineForms);
                        } else {
                            autoSyncHit = false;
                            imagesUploadedCounter = 0;
                            formsForSync = new HashSet<>();
                            generateFieldSenseDebugLog(TAG + " submitFormsImageAsync, tried image upload for 3times, internet is not good, try again later");
                            imageUploadRetryCount = 0;
                            generateFieldSenseDebugLog(TAG + "submitFormsImageAsync image upload failed hence closing sync ...");
                            CommonValues.showCustomToast(context, "Internet week, forms image upload failed\nhence closing sync ...");
                        }
                    }
                }
            });
        }
    }

    /**
     * Sends the forms whose ids were collected. After SUCCESS it goes back to
     * checkAndSendOfflineForms while submitted forms remain, or finishes the run with
     * uploadAppLaunchDetails.
     */
    private void sendSubmittedFormsById_AfterImagesUploaded(Set<Integer> formsIds) {
        generateFieldSenseDebugLog(TAG + " schema with data is uploading");
        Log.d(TAG, " schema with data is uploading");
        TimeZone tz = TimeZone.getDefault();
        try {
            // The static set is replaced, not cleared. formsIds still points to the old set, so
            // the ids being sent stay intact while new ids collect in the new set.
            formsForSync = new HashSet<>();
            List<SubmitForms> alSubmitForm = db.getSubmittedFormsById(formsIds);
            List<FilledForm> alSubmitForms = new ArrayList<FilledForm>();
            for (SubmitForms formData : alSubmitForm) {
                // Rows with empty or unreadable JSON are left out of the body. Each form that is
                // kept gets the device time zone.
                if (formData.getSubmitString() != null && !formData.getSubmitString().equalsIgnoreCase("")) {
                    try {
                        FilledForm formdata = new Gson().fromJson(formData.getSubmitString(), FilledForm.class);
                        formdata.setTimeZone(tz.getID());
                        alSubmitForms.add(formdata);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.d("offlinesyncProgress", "schema with data is uploading, creating forms json string Exception =" + e.toString());
                        Log.d("offlinesyncProgress", "schema with data is uploading, formdata.getSubmitString() =" + formData.getSubmitString());
                    }
                }
            }
            String lastSyncTime = "" + SharePref.loadSavedPreferences(context)
                    .getString("offlineFormsSyncTime", "0");
            // The test counts the rows fetched, not the forms parsed, so a batch whose forms all
            // fail to parse still sends an empty form list.
            if (alSubmitForm.size() > 0) {
                OfflineExpenseAndFormsMap offlineExpenseAndFormsMap = new OfflineExpenseAndFormsMap();
                offlineExpenseAndFormsMap.setForms(alSubmitForms);
                offlineExpenseAndFormsMap.setLastSyncTime(lastSyncTime);
                offlineExpenseAndFormsMap.setCurrentTime(String.valueOf(DateTime.getCurrentTimestamp()));
                String jsonData = new Gson().toJson(offlineExpenseAndFormsMap);
                JSONObject jsonObject = new JSONObject(jsonData);
                Log.d("crash86", "multipleImg offlinesyncProgress => \n" + jsonObject.toString());
                generateFieldSenseDebugLog(TAG + "Offline auto form Sync uploading data" + jsonObject.toString());
                String postApi = "";
                // The whole body is searched, so a single form with an image array sends the
                // entire batch to completeoffline/forms/multipleImages.
                if (jsonObject.toString().contains("imageURLArray")) {
                    //send request for multiple image upload
                    postApi = "completeoffline/forms/multipleImages";
                } else {
                    postApi = "completeoffline/forms";
                }

                Log.d("crash86", "api hit for syncing form  : = " + postApi);
                generateFieldSenseDebugLog("autoSync, api hit for syncing form  : = " + postApi);

                new GetServiceCall(context, postApi, GetServiceCall.TYPE_POSTJSON, GetServiceCall.TYPE_POST, jsonObject) {
                    @Override
                    public void response(String response) {
                        super.response(response);
                        try {
                            Result res = new Gson().fromJson(response, Result.class);
                            Log.d(TAG, "autosync CustomFormSyncTask ended api : = " + res.getStatus());
                            Log.d("crash86", "autosync CustomFormSyncTask ended api : = " + response);
                            if (res.getStatus().equals("SUCCESS")) {
                                SharePref.savePreferences(context, "offlineFormsSyncTime", String.valueOf(DateTime.getCurrentTimestamp()));
                                String resultJson = new Gson().toJson(res.getResult());
                                CustomFormAndExpenseSyncResponce customFormAndExpenseSyncResponce = new Gson().fromJson(resultJson, CustomFormAndExpenseSyncResponce.class);
                                List<SubmitForms> alTotalSubmitForms = databaseHandler.getSubmittedForms();
                                // The result lists the temp ids of accepted forms. Each stored
                                // form whose formTempId matches one of them (ignoring case) is
                                // passed to updateSubmitFormsByTempId, and every stored form is
                                // parsed again once per returned id.
                                for (int i = 0; i < customFormAndExpenseSyncResponce.getForms().size(); i++) {
                                    for (int j = 0; j < alTotalSubmitForms.size(); j++) {
                                        String jsonString = alTotalSubmitForms.get(j).getSubmitString();
                                        FilledForm formdata = new Gson().fromJson(jsonString, FilledForm.class);
                                        if (formdata.getFormTempId().equalsIgnoreCase(customFormAndExpenseSyncResponce.getForms().get(i))) {
                                            databaseHandler.updateSubmitFormsByTempId(alTotalSubmitForms.get(j));
                                        }
                                    }
                                }
                                Gson gSON = new Gson();
                                if (customFormAndExpenseSyncResponce.getErrorList() != null && customFormAndExpenseSyncResponce.getErrorList().size() > 0) {
                                    for (CustomFormAndExpenseSyncResponce.ErrorList errorData : customFormAndExpenseSyncResponce.getErrorList()) {
                                        String errorString = gSON.toJson(errorData.getMobileObject());
                                        generateFieldSenseDebugLog(TAG + "gsonErrorSubmitForm = " + errorString);
                                        SubmitForms submitForm = gSON.fromJson(errorString, SubmitForms.class);
                                        // Rejected forms are read back from the error entries and
                                        // stored with updateSubmitForms.
                                        databaseHandler.updateSubmitForms(submitForm);
                                    }
                                }
                                // If submitted forms remain, checkAndSendOfflineForms starts
                                // another pass. Only when none remain does the run finish with the
                                // app launch counts.
                                if(db.getSubmittedForms().size() > 0) {
                                    checkAndSendOfflineForms(context);
                                }
                                else
                                if(db.getSubmittedForms().size() == 0) {
                                    /*now let's update the last sync time and upload the app launch details */
                                    uploadAppLaunchDetails();
                                }
                            } else {
                                generateFieldSenseDebugLog(TAG + "Offline autoSync failed response = " + response);
                                autoSyncHit = false;
                                generateFieldSenseDebugLog(TAG + "autoSyncHit is reset to false in sendSubmittedFormsAfterImagesUploaded response failed");
                            }
                            generateFieldSenseDebugLog(TAG + " schema with data is uploaded = " + res.getStatus());
                        } catch (Exception e) {
                            e.printStackTrace();
                            autoSyncHit = false;
                            generateFieldSenseDebugLog(TAG + "autoSyncHit is reset to false in sendSubmittedFormsAfterImagesUploaded inner catch block");
                        }
                    }

                    @Override
                    public void error(VolleyError error) {
                        super.error(error);
                        autoSyncHit = false;
                        generateFieldSenseDebugLog(TAG + "autoSyncHit is reset to false in sendSubmittedFormsAfterImagesUploaded");
                        Log.d("multipleImg", "upload form VolleyError => \n" + error.toString());
                    }
                }.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
            autoSyncHit = false;
            generateFieldSenseDebugLog(TAG + "autoSyncHit is reset to false in sendSubmittedFormsAfterImagesUploaded Exception = " + e.toString());
        }
    }

    /**
     * Sends every submitted form in one request to completeoffline/forms, without id filtering or
     * image uploads. After SUCCESS it continues to syncSubordinateLeaves.
     */
    private void sendSubmittedFormsAfterImagesUploaded() {
        try {
            List<SubmitForms> alSubmitForm = databaseHandler.getSubmittedForms();
            List<FilledForm> alSubmitForms = new ArrayList<FilledForm>();
            for (SubmitForms formData : alSubmitForm) {
                if (formData.getSubmitString() != null && !formData.getSubmitString().equalsIgnoreCase("")) {
                    try {
                        FilledForm formdata = new Gson().fromJson(formData.getSubmitString(), FilledForm.class);
                        alSubmitForms.add(formdata);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            String lastSyncTime = "" + SharePref.loadSavedPreferences(context)
                    .getString("offlineFormsSyncTime", "0");

            if (alSubmitForm.size() > 0) {
                OfflineExpenseAndFormsMap offlineExpenseAndFormsMap = new OfflineExpenseAndFormsMap();
                offlineExpenseAndFormsMap.setForms(alSubmitForms);
                offlineExpenseAndFormsMap.setLastSyncTime(lastSyncTime);
                offlineExpenseAndFormsMap.setCurrentTime(String.valueOf(DateTime.getCurrentTimestamp()));
                String jsonData = new Gson().toJson(offlineExpenseAndFormsMap);
                JSONObject jsonObject = new JSONObject(jsonData);
                Log.d("offlinesyncProgress", "" + jsonObject.toString());
                generateFieldSenseDebugLog(TAG + "Offline auto form Sync uploading data" + jsonObject.toString());
                new GetServiceCall(context, "completeoffline/forms",
                        GetServiceCall.TYPE_POSTJSON, GetServiceCall.TYPE_POST, jsonObject) {
                    @Override
                    public void response(String response) {
                        super.response(response);
                        try {
                            Result res = new Gson().fromJson(response, Result.class);
                            Log.d(TAG, "autosync CustomFormSyncTask ended api : = " + res.getStatus());
                            if (res.getStatus().equals("SUCCESS")) {
                                SharePref.savePreferences(context, "offlineFormsSyncTime", String.valueOf(DateTime.getCurrentTimestamp()));
                                String resultJson = new Gson().toJson(res.getResult());
                                CustomFormAndExpenseSyncResponce customFormAndExpenseSyncResponce = new Gson().fromJson(resultJson, CustomFormAndExpenseSyncResponce.class);

                                List<SubmitForms> alTotalSubmitForms = databaseHandler.getSubmittedForms();
                                for (int i = 0; i < customFormAndExpenseSyncResponce.getForms().size(); i++) {
                                    for (int j = 0; j < alTotalSubmitForms.size(); j++) {
                                        String jsonString = alTotalSubmitForms.get(j).getSubmitString();
                                        FilledForm formdata = new Gson().fromJson(jsonString, FilledForm.class);

                                        if (formdata.getFormTempId().equalsIgnoreCase(customFormAndExpenseSyncResponce.getForms().get(i))) {
                                            // A match is updated using the row of alSubmitForm at
                                            // the same index j. This relies on both
                                            // getSubmittedForms calls returning the rows in the
                                            // same order.
                                            databaseHandler.updateSubmitForms(alSubmitForm.get(j));
                                        }
                                    }
                                }

                                Gson gSON = new Gson();
                                if (customFormAndExpenseSyncResponce.getErrorList() != null && customFormAndExpenseSyncResponce.getErrorList().size() > 0) {

                                    for (CustomFormAndExpenseSyncResponce.ErrorList errorData : customFormAndExpenseSyncResponce.getErrorList()) {
                                        String errorString = gSON.toJson(errorData.getMobileObject());
                                        generateFieldSenseDebugLog(TAG + "gsonErrorSubmitForm = " + errorString);
                                        SubmitForms submitForm = gSON.fromJson(errorString, SubmitForms.class);
                                        databaseHandler.updateSubmitForms(submitForm);
                                    }
                                }
                                // Forms sent on this path are followed by the manager's leave
                                // actions instead of going straight to the app launch counts.
                                syncSubordinateLeaves();
                            } else {
                                generateFieldSenseDebugLog(TAG + "Offline autoSync failed response = " + response);
                                autoSyncHit = false;
                                generateFieldSenseDebugLog(TAG + "autoSyncHit is reset to false in sendSubmittedFormsAfterImagesUploaded response failed");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            autoSyncHit = false;
                            generateFieldSenseDebugLog(TAG + "autoSyncHit is reset to false in sendSubmittedFormsAfterImagesUploaded response Exception = " + e.toString());
                        }
                    }

                    @Override
                    public void error(VolleyError error) {
                        super.error(error);
                        autoSyncHit = false;
                        generateFieldSenseDebugLog(TAG + "autoSyncHit is reset to false in sendSubmittedFormsAfterImagesUploaded, error = " + error);
                    }
                }.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
            autoSyncHit = false;
            generateFieldSenseDebugLog(TAG + "autoSyncHit is reset to false in sendSubmittedFormsAfterImagesUploaded Exception = " + e.toString());
        }
    }

    /**
     * Sends the leaves the manager approved or rejected, with start and end as epoch milliseconds
     * taken from the from and to dates. Successful leaves are deleted by temp id and failed ones
     * are flagged, then the app launch counts follow.
     */
    private void syncSubordinateLeaves() {
        try {
            final List<Leave> alLeaves = databaseHandler.getApprovedRejectedLeaves();
            for (Leave leave : alLeaves) {
                // The Calendar round trip gives the same millisecond value as getTime() on the
                // date.
                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(leave.getLeave_fromDate().getTime());
                leave.setLeave_start_on((cal.getTimeInMillis()));
                Calendar cal2 = Calendar.getInstance();
                cal2.setTimeInMillis(leave.getLeave_toDate().getTime());
                leave.setLeave_end_on((cal2.getTimeInMillis()));
            }

            // The leave last-sync time is read from "offlineLeaveSyncTime", which defaults to "0".
            String lastSyncTime = "" + SharePref.loadSavedPreferences(context)
                    .getString("offlineLeaveSyncTime", "0");
            OfflineLeavesMap offlineLeavesMap = new OfflineLeavesMap();
            offlineLeavesMap.setLeaves(alLeaves);
            offlineLeavesMap.setLastSyncTime(lastSyncTime);
            offlineLeavesMap.setCurrentTime(String.valueOf(DateTime.getCurrentTimestamp()));

            String jsonData = new Gson().toJson(offlineLeavesMap);
            final JSONObject jsonObject = new JSONObject(jsonData);
            Log.d("syncProgress_back", "" + jsonObject.toString());
            // This request is a PUT with a JSON object body, like the travel-log update.
            new GetServiceCall(context, "completeoffline/leaveActionByManager", GetServiceCall.TYPE_JSONOBJECT, GetServiceCall.TYPE_PUT, jsonObject) {
                @Override
                public void response(String response) {
                    super.response(response);
                    Result res = new Gson().fromJson(response, Result.class);
                    if (res.getStatus().equals("SUCCESS")) {
                        SharePref.savePreferences(context, "offlineLeaveSyncTime", String.valueOf(DateTime.getCurrentTimestamp()));
                        String resultJson = new Gson().toJson(res.getResult());
                        SubordinateLeaveSyncResponse leaveSyncResponse = new Gson().fromJson(resultJson, SubordinateLeaveSyncResponse.class);
                        // Leaves the server accepted are deleted locally by their temp id.
                        for (SubordinateLeaveSyncResponse.ResponseList leaveSyncData : leaveSyncResponse.getSuccessList()) {
                            databaseHandler.DeleteSubordinateLeave(leaveSyncData.getLeaveTempId());
                        }
                        // Rejected leaves are looked up by temp id, flagged as errors and updated,
                        // so they stay stored.
                        for (SubordinateLeaveSyncResponse.ResponseList leaveSyncData : leaveSyncResponse.getErrorList()) {
                            Leave leave = databaseHandler.getApprovedRejectedLeavesByTempId(leaveSyncData.getLeaveTempId());
                            leave.setErrorState(true);
                            databaseHandler.updateLeave(leave);
                        }
                        generateFieldSenseDebugLog(TAG + " SubordinateLeaves success = ");
                        Log.d(TAG + "progressData", " SubordinateLeaves success = ");
                        /*now let's update the last sync time and upload the app launch details */
                        uploadAppLaunchDetails();
                    } else {
                        generateFieldSenseDebugLog(TAG + "syncSubordinateLeaves failed response = " + response + "...." + String.valueOf(jsonObject));
                        Log.d(TAG + "progressData", "syncSubordinateLeaves failed response = " + response + "...." + String.valueOf(jsonObject));
                    }
                }

                @Override
                public void error(VolleyError error) {
                    super.error(error);
                    generateFieldSenseDebugLog(TAG + "...syncSubordinateLeaves VolleyError" + error.toString() + "...passdata=" + error.toString() + "...." + String.valueOf(jsonObject));
                    Log.d(TAG + "progressData", "...syncSubordinateLeaves VolleyError" + error.toString() + "...passdata=" + error.toString() + "...." + String.valueOf(jsonObject));
                }
            }.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the stored app launch counts. The success, failure, error, JSON exception and
     * no-records cases all end with UpdateLastSyncTime, which clears autoSyncHit.
     */
    private void uploadAppLaunchDetails() {
        try {
            final List<AppLaunchDetails> allAppLaunchDetails = databaseHandler.getAllAppLaunchDetails();
            // With no stored counts, no request is made and the run ends at once.
            if (allAppLaunchDetails.size() > 0) {
                try {
                    BackgroundSync.AppLaunchDetailsSyncObject appLaunchDetailsSyncObject = new BackgroundSync.AppLaunchDetailsSyncObject(allAppLaunchDetails);
                    String jsonObject = new Gson().toJson(appLaunchDetailsSyncObject, BackgroundSync.AppLaunchDetailsSyncObject.class);
                    final JSONObject jsonArray = new JSONObject(jsonObject);
                    new GetServiceCall(context, "/completeoffline/updateUserAppLaunchCount", GetServiceCall.TYPE_POSTJSON,
                            GetServiceCall.TYPE_POST, jsonArray) {
                        @Override
                        public void response(String response) {
                            super.response(response);
                            Gson gson = new Gson();
                            Result result = gson.fromJson(response, Result.class);
                            if (result.getStatus().equalsIgnoreCase("SUCCESS")) {
                                String resultJson = new Gson().toJson(result.getResult());
                                Type listType = new TypeToken<ArrayList<Time>>() {
                                }.getType();
                                ArrayList<Time> alTime = (new Gson()).fromJson(resultJson, listType);
                                try {
                                    for (Time time : alTime) {
                                        // A returned time that differs from the value
                                        // DateTime.getDateTimeStamp gives for now is deleted. The
                                        // one that matches is kept and marked synced through
                                        // updateAppLaunchDetails.
                                        if (DateTime.getDateTimeStamp((new Date())) != time.getTime()) {
                                            databaseHandler.deleteAppLaunchDetails(time.getTime());
                                        } else {
                                            AppLaunchDetails appLaunchDetail = databaseHandler.getAppLaunchDetailsForday(time.getTime());
                                            appLaunchDetail.setSyncState(true);
                                            Log.d(TAG, "app launch count synced");
                                            databaseHandler.updateAppLaunchDetails(appLaunchDetail, false);
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // Called after the loop, even if handling one returned time threw
                                // and was only printed.
                                UpdateLastSyncTime();
                            } else {
                                UpdateLastSyncTime();
                                generateFieldSenseDebugLog(TAG + "...uploadAppLaunchDetails Record updation error= " + response.toString() + "...passdata=" + jsonArray.toString());
                                autoSyncHit = false;
                                generateFieldSenseDebugLog(TAG + "autoSyncHit is reset to false in uploadAppLaunchDetails response failed");
                            }
                        }

                        @Override
                        public void error(VolleyError error) {
                            super.error(error);
                            generateFieldSenseDebugLog(TAG + "...uploadAppLaunchDetails Record updation error= " + error.toString() + "...passdata=" + jsonArray.toString());
                            UpdateLastSyncTime();
                            autoSyncHit = false;
                            generateFieldSenseDebugLog(TAG + "autoSyncHit is reset to false in uploadAppLaunchDetails Error");
                        }
                    }.start();
                } catch (JSONException e) {
                    UpdateLastSyncTime();
                    e.printStackTrace();
                }
            } else {
                generateFieldSenseDebugLog(TAG + "...uploadAppLaunchDetails Record Not found...");
                UpdateLastSyncTime();
            }
        } catch (Exception e) {
            UpdateLastSyncTime();
            e.printStackTrace();
            autoSyncHit = false;
            generateFieldSenseDebugLog(TAG + "autoSyncHit is reset to false in uploadAppLaunchDetails Exception = " + e.toString());
        }
    }
}
