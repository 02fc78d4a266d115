/*
 * Periodically sends stored location records to the server in batches. When the network is
 * available and the BackgroundSync service is not running, it reads two lists of location records
 * from DatabaseHandler and puts up to 200 of each into a JSON object under "addressResolved" and
 * "addressNotResolved". It then sends that object as a PUT to the user's travel-log endpoint. On a
 * "SUCCESS" status it passes the sent ids to updateLocationApi and calls postAllLocation again
 * while more than four locations remain. Otherwise it updates the "setSyncTime" preference once
 * every checked offline table is empty.
 */
package in.qlc.Location_Task;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.android.volley.VolleyError;
import com.google.gson.Gson;

import in.qlc.field.sense.DebugFile;
import in.qlc.fieldsense.BackgroundSync;
import in.qlc.fieldsense.DatabaseHandler;
import in.qlc.model.SendLocation;
import in.qlc.model.user.UserResult;
import in.qlc.utils.CommonValues;
import in.qlc.utils.Constants;
import in.qlc.utils.DateTime;
import in.qlc.utils.ForegroundService;
import in.qlc.utils.GetServiceCall;
import in.qlc.utils.SharePref;

import java.util.Date;
import java.util.List;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class SendLocationToServerTimer extends TimerTask {

    private String TAG = "SendLocationToServer";
    Context context;
    DatabaseHandler databaseHandler;
    Date printTodayDate;
    DateTime dateTime;
    Gson gson;
    /**
     * Loaded once in the constructor; the success callback reads "setSyncTime" from it.
     */
    private SharedPreferences localdatastore;


    public SendLocationToServerTimer(Context context) {
        this.context = context;
        this.databaseHandler = new DatabaseHandler(context);
        this.printTodayDate = new Date();

        this.dateTime = new DateTime();
        this.gson = new Gson();
        localdatastore = SharePref.loadSavedPreferences(context);
    }


    @Override
    public void run() {
        Log.d(TAG, "In Every ThreeMinute");
        // postAllLocation checks the network again itself, because the success callback also calls
        // it directly.
        if (Constants.isNetworkAvailable(context))
            postAllLocation();
    }

    /**
     * Synchronized on this timer object. The request is started through GetServiceCall.start(),
     * and its success callback may re-enter this method to send the next batch.
     */
    public synchronized void postAllLocation() {
        if (Constants.isNetworkAvailable(context)) {
            // Nothing is sent while ForegroundService reports BackgroundSync as running.
            if (!ForegroundService.isMyServiceRunning(BackgroundSync.class, context)) {
                try {

                    // Both lists are read again on every call, so a repeat call from the success
                    // callback works on what the database holds after updateLocationApi.
                    List<SendLocation> arrayListWOAR = databaseHandler.getAllLocationsWOAR();
                    List<SendLocation> arrayListWAR = databaseHandler.getAllLocationsWAR();
                    if (arrayListWOAR.size() > 0 || arrayListWAR.size() > 0) {
                        // Collects the ids of every record placed in the payload, comma separated,
                        // with the addressResolved list first. For example, ids 5 and 7 followed
                        // by 9 give "5,7,9".
                        String list_id_values = "";
                        JSONObject json_object = new JSONObject();
                        JSONArray locationsArrayWAR = new JSONArray();
                        JSONArray locationsArrayWOAR = new JSONArray();

                        // at most 200 entries of each kind per request
                        int limitWAR, limitWOAR;
                        // For example, 350 rows give 200 in this request; the other 150 stay for a
                        // later call.
                        limitWAR = arrayListWAR.size() > 200 ? 200 : arrayListWAR.size();
                        limitWOAR = arrayListWOAR.size() > 200 ? 200 : arrayListWOAR.size();

                        for (int i = 0; i < limitWAR; i++) {

                            // Each record is serialized with Gson and then parsed into an org.json
                            // JSONObject so it can go into the JSONArray.
                            String jsonstring_eachsync = gson.toJson(arrayListWAR.get(i));

                            JSONObject json_eachsync = new JSONObject(jsonstring_eachsync);
                            locationsArrayWAR.put(json_eachsync);

                            // The first id is written without a leading comma; each later id is
                            // appended after a ",".
                            if (list_id_values == "") {
                                list_id_values = String.valueOf(arrayListWAR.get(i).getSendLocationId());
                            } else {
                                list_id_values = list_id_values + "," + String.valueOf(arrayListWAR.get(i).getSendLocationId());
                            }
                        }


                        // AddressNotResolved
                        for (int i = 0; i < limitWOAR; i++) {

                            String jsonstring_eachsync = gson.toJson(arrayListWOAR.get(i));

                            JSONObject json_eachsync = new JSONObject(jsonstring_eachsync);
                            locationsArrayWOAR.put(json_eachsync);

                            if (list_id_values == "") {
                                list_id_values = String.valueOf(arrayListWOAR.get(i).getSendLocationId());

                            } else {
                                list_id_values = list_id_values + "," + String.valueOf(arrayListWOAR.get(i).getSendLocationId());

                            }
                        }
                        json_object.put("addressResolved", locationsArrayWAR);
                        json_object.put("addressNotResolved", locationsArrayWOAR);
                        DebugFile.generateFieldSenseDebugLog(TAG + "offlineEntries" + json_object.toString());
                        // Copied into a final local so the anonymous callback below can use it.
                        final String finalList_id_values = list_id_values;

                        // PUT to user/newUpdateTravelLogs/<user id>, with json_object as the body.
                        new GetServiceCall(context, "user/newUpdateTravelLogs/" + CommonValues.getUserData(context).getId(), GetServiceCall.TYPE_JSONOBJECT, GetServiceCall.TYPE_PUT, json_object) {
                            @Override
                            public void response(String response) {
                                super.response(response);
                                Gson gson = new Gson();
                                UserResult userResult = gson.fromJson(response, UserResult.class);
                                // The status is compared with "SUCCESS" ignoring case; any other
                                // status leaves the ids unmarked, so the same records go out again
                                // on a later run.
                                if (userResult.getStatus().equalsIgnoreCase("SUCCESS")) {
                                    // Only the ids built into this payload are passed, so records
                                    // added after the lists were read are not affected.
                                    databaseHandler.updateLocationApi(finalList_id_values);

                                    // With five or more locations left, the next batch is sent at
                                    // once; with four or fewer, they wait for the next timer run.
                                    if (databaseHandler.getAllLocations().size() > 4) {
                                        postAllLocation();
                                    } else {
                                        // The sync time moves only when all seven offline tables
                                        // checked here are empty.
                                        if (databaseHandler.fnGetOfflineCustomersSyncFromDB().size() == 0 &&
                                                databaseHandler.getAllOfflineVisit().size() == 0 &&
                                                databaseHandler.GetOfflineNewExpenses().size() == 0 &&
                                                databaseHandler.getAllPunchInForAPIResult().size() == 0 &&
                                                databaseHandler.getAllTimeOut().size() == 0 &&
                                                databaseHandler.getAllTimeIn().size() == 0 &&
                                                databaseHandler.getSubmittedForms().size() == 0) {
                                            // The stored value is replaced only when it is already
                                            // something other than the default "0".
                                            if (!localdatastore.getString("setSyncTime", "0").equalsIgnoreCase("0")) {
                                                SharePref.savePreferences(SendLocationToServerTimer.this.context, "setSyncTime", String.valueOf(DateTime.getCurrentTimestamp()));

                                                DebugFile.generateFieldSenseDebugLog("SyncTimeUpdated = " + DateTime.getCurrentTimestamp());
                                            }
                                        } else {
                                            DebugFile.generateFieldSenseDebugLog("offline entries available hence sync time not updated");
                                            DebugFile.generateFieldSenseDebugLog("fnGetOfflineCustomers = " + databaseHandler.fnGetOfflineCustomersSyncFromDB().size() + ", getOfflineVisits = " + databaseHandler.getAllOfflineVisit().size() + ", GetOfflineExpenses = " + databaseHandler.GetOfflineNewExpenses().size() + ", getAllPunchInForAPIResult = " + databaseHandler.getAllPunchInForAPIResult().size() + ", getAllTimeOut = " + databaseHandler.getAllTimeOut().size() + ", getAllTimeIn = " + databaseHandler.getAllTimeIn().size() + ", getSubmittedForms = " + databaseHandler.getSubmittedForms().size());
                                        }
                                    }
                                } else {
                                    DebugFile.generateFieldSenseDebugLog(TAG + "...Travel log updated success error=" + userResult.toString());
                                }
                            }

                            @Override
                            public void error(VolleyError error) {
                                super.error(error);
                                // On a request error no ids are marked, so the records remain for
                                // a later run.
                                volleyHelperError(error);
                                DebugFile.generateFieldSenseDebugLog(TAG + "...Travel log updated error=" + error.toString());

                            }
                        }.start();
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                    DebugFile.generateFieldSenseDebugLog(TAG + " postAllLocation exception" + e.getMessage());
                }
            }
        }
    }
}
