package in.qlc.fieldsense;

import android.app.Service;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import in.qlc.DatabaseTables.Attendance;
import in.qlc.DatabaseTables.CustomField;
import in.qlc.Location_Task.AutomaticSyncTimer;
import in.qlc.field.sense.DebugFile;
import in.qlc.model.OfflineAllModel.OfflineDataModel;
import in.qlc.model.OfflineAllModel.OfflineResponceModel;
import in.qlc.model.ResponseForCustom;
import in.qlc.model.SendLocation;
import in.qlc.model.user.UserResult;
import in.qlc.utils.ApiClient;
import in.qlc.utils.CommonValues;
import in.qlc.utils.Constants;
import in.qlc.utils.DateTime;
import in.qlc.utils.GetServiceCall;
import in.qlc.utils.SharePref;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Service that runs the sync as a chain: home record, travel logs, punch entries, then visits.
 * Each step starts the next from its success callback. progressData reports the stage reached (82,
 * 83, 84, 100). -1 marks a reply without SUCCESS or a failed custom-field call, and -2 a Volley
 * error. Every negative value also stops the service.
 */
public class BackgroundSync extends Service {

    Gson gson = new Gson();
    private Context context;
    String HomeRecord;
    SharedPreferences HomePreference;
    SharedPreferences localdatastore;
    int progressData = 0;
    List<CustomField> customFielList = new ArrayList<>();
    List<SendLocation> alSendLocation, alSendLocationWORA, alSendLocationWRA;
    private String lastSyncTime;
    String sDeviceName;
    String sIMEI;
    private String TAG = "Sync";

    DatabaseHandler db;
    int totalNumberWRA, totalNumberWORA;

    /**
     * Sends the pending home record, which is stored as JSON text. An empty string means nothing
     * is pending, and the chain goes straight to travel logs with progress 82. HomeRecord must not
     * be null here.
     */
    private void CheckHomeRecord() {
        if (!HomeRecord.equals("")) {
            try {
                final JSONObject jsonObject = new JSONObject(HomeRecord);
                new GetServiceCall(context, "user/officeHome",
                        GetServiceCall.TYPE_JSONOBJECT,
                        GetServiceCall.TYPE_PUT, jsonObject) {
                    @Override
                    public void response(String _response) {
                        super.response(_response);
                        UserResult u = new Gson().fromJson(_response,
                                UserResult.class);
                        if (u.getStatus().equalsIgnoreCase("SUCCESS")) {
                            progressData = 82;
                            DebugFile.generateFieldSenseDebugLog(TAG + "...Home Record updated progressdata" + progressData);
                            Log.d(TAG + "progressData", progressData + "");
                            // Clearing the stored record on SUCCESS keeps it from being sent
                            // again. commit() writes synchronously before the next step starts.
                            HomePreference.edit().putString("HomeRecord", "").commit();
                            sendBroadCastIntent();
                            checkTravelLogs();
                        } else {
                            progressData = -1;
                            DebugFile.generateFieldSenseDebugLog(TAG + "...Home Record updation error" + _response.toString()
                                    + "...passdata=" + jsonObject.toString());
                            sendBroadCastIntent();
                            stopSelf();
                        }
                    }

                    @Override
                    public void error(VolleyError error) {
                        super.error(error);
                        progressData = -2;
                        DebugFile.generateFieldSenseDebugLog(TAG + "...Home Record updation error" + error.toString()
                                + "...passdata=" + jsonObject.toString());
                        sendBroadCastIntent();
                        stopSelf();
                    }
                }.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            progressData = 82;
            DebugFile.generateFieldSenseDebugLog(TAG + "...Home Record Not updated progressdata" + progressData);
            Log.d(TAG + "progressData", progressData + "");
            sendBroadCastIntent();
            checkTravelLogs();
        }
    }

    // Uploads at most 200 resolved and 200 unresolved locations per request and repeats while more remain.
    private void checkTravelLogs() {
        try {
            // All three lists must be non-null before the first call. Otherwise clear() throws,
            // and the catch below ends the chain without a broadcast.
            alSendLocation.clear();
            alSendLocationWORA.clear();
            alSendLocationWRA.clear();
            alSendLocation = db.getAllLocations();
            alSendLocationWORA = db.getAllLocationsWOAR();
            alSendLocationWRA = db.getAllLocationsWAR();
            if (alSendLocation.size() > 0) {
                // If locations are pending but both the WAR and WOAR lists are empty, no request
                // is made, nothing is broadcast and no later step runs.
                if (alSendLocationWORA.size() > 0 || alSendLocationWRA.size() > 0) {
                    JSONObject jsonParentObject = new JSONObject();
                    JSONArray resolvedArray = new JSONArray(), notResolvedArray = new JSONArray();
                    // Example: 350 resolved rows send 200 now, and the other 150 go in a later
                    // round of the recursion.
                    if (alSendLocationWRA.size() > 200)
                        totalNumberWRA = 200;
                    else
                        totalNumberWRA = alSendLocationWRA.size();

                    if (alSendLocationWORA.size() > 200)
                        totalNumberWORA = 200;
                    else
                        totalNumberWORA = alSendLocationWORA.size();
                    int i;
                    // Collects the ids of both batches, e.g. "12,13,40". It reaches
                    // updateLocationApi only after a SUCCESS reply, so only rows of an accepted
                    // batch are marked.
                    String list_id_values = "";
                    for (i = 0; i < totalNumberWRA; i++) {
                        String jsonInString = gson.toJson(alSendLocationWRA.get(i));
                        JSONObject mJSONObject = new JSONObject(jsonInString);
                        resolvedArray.put(mJSONObject);
                        // The identity check against "" holds only while list_id_values still
                        // refers to its initial literal, that is, before the first id is added.
                        if (list_id_values == "")
                            list_id_values = String.valueOf(alSendLocationWRA.get(i).getSendLocationId());
                        else
                            list_id_values += "," + String.valueOf(alSendLocationWRA.get(i).getSendLocationId());
                    }

                    for (i = 0; i < totalNumberWORA; i++) {
                        String jsonInString = gson.toJson(alSendLocationWORA.get(i));
                        JSONObject mJSONObject = new JSONObject(jsonInString);
                        notResolvedArray.put(mJSONObject);
                        if (list_id_values == "")
                            list_id_values = String.valueOf(alSendLocationWORA.get(i).getSendLocationId());
                        else
                            list_id_values += "," + String.valueOf(alSendLocationWORA.get(i).getSendLocationId());
                    }
                    jsonParentObject.put("addressResolved", resolvedArray);
                    jsonParentObject.put("addressNotResolved", notResolvedArray);
                    DebugFile.generateFieldSenseDebugLog(TAG + "offlineEntries" + jsonParentObject.toString());
                    String url = "user/newUpdateTravelLogs/" + new CommonValues().getUserData(context).getId();
                    // These are final copies so the anonymous callback can read them.
                    final String finalList_id_values = list_id_values;
                    final JSONObject jsonObject = jsonParentObject;
                    new GetServiceCall(getBaseContext(), url, GetServiceCall.TYPE_JSONOBJECT, GetServiceCall.TYPE_PUT,
                            jsonParentObject) {
                        @Override
                        public void response(String s) {
                            super.response(s);
                            UserResult u = new Gson().fromJson(s, UserResult.class);
                            if (u.getStatus().equalsIgnoreCase("SUCCESS")) {
                                db.updateLocationApi(finalList_id_values);
                                // The upload repeats while getAllLocations still returns more than
                                // 4 rows. At 4 or fewer it moves on to punch entries, so that
                                // small remainder is not sent in this run.
                                if (db.getAllLocations().size() > 4) {
                                    checkTravelLogs();
                                } else {
                                    progressData = 83;
                                    DebugFile.generateFieldSenseDebugLog(TAG + "...Travel log not updated progressData=" + progressData);
                                    Log.d(TAG + "progressData", progressData + "");
                                    sendBroadCastIntent();
                                    UploadPunchEntry();
                                }
                            } else {
                                DebugFile.generateFieldSenseDebugLog(TAG + "...Travel log updated success error=" + s.toString());
                                progressData = -1;
                                sendBroadCastIntent();
                                stopSelf();
                            }
                        }

                        @Override
                        public void error(VolleyError error) {
                            super.error(error);
                            volleyHelperError(error);
                            DebugFile.generateFieldSenseDebugLog(TAG + "...Travel log updated error="
                                    + error.toString() + "..." + jsonObject);
                            progressData = -2;
                            sendBroadCastIntent();
                            stopSelf();
                        }
                    }.start();
                }
            } else {
                progressData = 83;
                DebugFile.generateFieldSenseDebugLog(TAG + "...Travel log not updated progressData=" + progressData);
                Log.d(TAG + "progressData", progressData + "");
                sendBroadCastIntent();
                UploadPunchEntry();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uploads every local attendance row plus the previous data in one POST, then continues to
     * visits on SUCCESS.
     */
    private void UploadPunchEntry() {
        try {
            List<Attendance> alAttendance = db.getAllAttendance();
            LocationTrackService mTrackService = new LocationTrackService();
            TimeZone tz = TimeZone.getDefault();
            for (Attendance attendance : alAttendance) {
                // An address is resolved only when both coordinates are non-zero and the stored
                // location text is empty. A zero coordinate leaves the text empty.
                if (attendance.getPunchInLatitude() != 0 && attendance.getPunchInLongitude() != 0 &&
                        attendance.getPunchInLocation().equalsIgnoreCase("")) {
                    double latitude = attendance.getPunchInLatitude();
                    double longitude = attendance.getPunchInLongitude();
                    Location location = new Location("");
                    location.setLatitude(latitude);
                    location.setLongitude(longitude);
                    attendance.setPunchInLocation(mTrackService.resolveAddress(location, null, true, context));
                }
                // The device's default time zone ID is set on every row, whether or not its
                // address was resolved.
                attendance.setTimeZone(tz.getID());
                // The same rule applies to punch-out, written as "neither coordinate is zero".
                if (!(attendance.getPunchOutLatitude() == 0 || attendance.getPunchOutLongitude() == 0) &&
                        attendance.getPunchOutLocation().equalsIgnoreCase("")) {
                    double latitude = attendance.getPunchOutLatitude();
                    double longitude = attendance.getPunchOutLongitude();
                    Location location = new Location("");
                    location.setLatitude(latitude);
                    location.setLongitude(longitude);
                    attendance.setPunchOutLocation(mTrackService.resolveAddress(location, null, true, context));
                }
                sIMEI = localdatastore.getString("deviceIMEI", "");
                attendance.setDeviceIMEI(sIMEI);
                sDeviceName = localdatastore.getString("device_name", "");
                attendance.setDevice_name(CommonValues.getDevice());
            }
            // Previous attendance data is appended after the loop, so those rows get no address
            // resolution, time zone, IMEI or device name here.
            alAttendance.addAll(CommonValues.getPreviousAttendaceData(context));
            // "0" is sent when no attendance sync has been saved yet.
            lastSyncTime = localdatastore.getString(Constants.LastSyncTimeForAttendance, "0");
            OfflineDataModel offlineDataModel = new OfflineDataModel();
            offlineDataModel.setCurrentTime(String.valueOf(DateTime.getCurrentTimestamp()));
            offlineDataModel.setLastSyncTime(lastSyncTime);
            offlineDataModel.setAttendance(alAttendance);
            final String body = new Gson().toJson(offlineDataModel);
            Log.d("bodyResponce", body);
            final JSONObject jsonObject = new JSONObject(body);
            DebugFile.generateFieldSenseDebugLog(TAG + "...PunchEntry Body=" + body);
            new GetServiceCall(context, "completeoffline/attendances/V2",
                    GetServiceCall.TYPE_POSTJSON,
                    GetServiceCall.TYPE_POST,
                    jsonObject, true, Request.Priority.IMMEDIATE) {

                @Override
                public void response(String _response) {
                    // This runs before the status check, so the local punch rows are deleted on a
                    // non-SUCCESS reply as well.
                    db.deleteAllPunchIn();
                    super.response(_response);
                    Log.d("Responce", _response);
                    DebugFile.generateFieldSenseDebugLog(TAG + " PunchEntry response " + _response);
                    UserResult u = new Gson().fromJson(_response, UserResult.class);
                    if (u.getStatus().equalsIgnoreCase("SUCCESS")) {
                        // This is saved only after SUCCESS, so the next request's lastSyncTime is
                        // the time of the last accepted upload.
                        SharePref.savePreferences(context, Constants.LastSyncTimeForAttendance,
                                String.valueOf(DateTime.getCurrentTimestamp()));
                        String resultString = new Gson().toJson(u.getResult());
                        OfflineResponceModel model = new com.google.gson.Gson().fromJson(resultString, OfflineResponceModel.class);
                        ArrayList<Attendance> alAttendance = model.getAttendances();
                        if (alAttendance.size() > 0) {
                            UpdateAttendanceEntry(alAttendance);
                        }
                        if (model.getErrorList().size() > 0) {
                            UpdateErrorAttendace(model.getErrorList());
                        }
                        progressData = 84;
                        sendBroadCastIntent();
                        UploadVisitToServer();
                    } else {
                        progressData = -1;
                        DebugFile.generateFieldSenseDebugLog(TAG + "...PunchEntry updation error" + _response + "...passdata=" + body);
                        sendBroadCastIntent();
                        stopSelf();
                    }
                }

                @Override
                public void error(VolleyError error) {
                    super.error(error);
                    progressData = -2;
                    DebugFile.generateFieldSenseDebugLog(TAG + "...PunchEntry updation VolleyError" + error.toString());
                    sendBroadCastIntent();
                    stopSelf();
                }
            }.start();
        } catch (Exception e) {
            e.printStackTrace();
            DebugFile.generateFieldSenseDebugLog(TAG + "..UploadPunchEntry Exception " + e.toString());
        }

    }

    /**
     * Fetches custom fields with the user token. On success it stores them, records "setSyncTime"
     * and continues to the forms step before stopping.
     */
    public void checkCustomField() {
        try {
            CommonValues cv = new CommonValues();
            Call<ResponseForCustom> responsePojoCall = ApiClient.getApiService().getCustomField(cv.getUserToken(context));
            responsePojoCall.enqueue(new Callback<ResponseForCustom>() {
                @Override
                public void onResponse(Call<ResponseForCustom> call, Response<ResponseForCustom> response) {
                    ResponseForCustom u = response.body();
                    if (u != null && u.status != null) {
                        if (u.status.equalsIgnoreCase("success")) {
                            Type type = new TypeToken<List<CustomField>>() {
                            }.getType();
                            if (u.result != null) {
                                // The result is untyped, so it is written back to JSON and read
                                // again with the TypeToken to get a List<CustomField>.
                                customFielList = gson.fromJson(
                                        gson.toJson(u.result), type);
                                // An empty or null list clears the local custom fields instead of
                                // inserting.
                                if (customFielList != null && customFielList.size() > 0) {
                                    db.insertCustomField(customFielList);
                                } else {
                                    db.deleteAllCustomField();
                                }
                                fsEventUpdateAPICall();
                                DebugFile.generateFieldSenseDebugLog(TAG + "autoSyncHit is reset to false in checkCustomField BackgroundSync");
                                SharePref.savePreferences(context, "setSyncTime", DateTime.getCurrentTimestamp() + "");
                                DebugFile.generateFieldSenseDebugLog("SyncTimeUpdated = " + DateTime.getCurrentTimestamp());
                                Log.d(TAG + "progressData", progressData + "");
                                sendBroadCastIntent();
                                checkMeSectionForms();
                                stopSelf();
                                responsePojoCall.cancel();
                            } else {
                                // A null result counts as finished: progress 100, autoSyncHit
                                // reset and sync time saved.
                                progressData = 100;
                                AutomaticSyncTimer.autoSyncHit = false;
                                DebugFile.generateFieldSenseDebugLog(TAG + "autoSyncHit is reset to false in checkCustomField else condition BackgroundSync");
                                SharePref.savePreferences(context, "setSyncTime", DateTime.getCurrentTimestamp() + "");
                                DebugFile.generateFieldSenseDebugLog("SyncTimeUpdated = " + DateTime.getCurrentTimestamp());
                                Log.d(TAG + "progressData", progressData + "");
                                sendBroadCastIntent();
                                stopSelf();
                                responsePojoCall.cancel();

                            }
                        } else {
                            progressData = -1;
                            DebugFile.generateFieldSenseDebugLog(TAG + "...custom Record updation error" + response.toString());
                            sendBroadCastIntent();
                            stopSelf();
                        }
                    } else {
                        // A missing body or status skips the custom-field save and the sync-time
                        // update, but still goes on to the forms step.
                        sendBroadCastIntent();
                        checkMeSectionForms();
                        stopSelf();
                        responsePojoCall.cancel();

                    }
                }

                @Override
                public void onFailure(Call<ResponseForCustom> call, Throwable t) {
                    progressData = -1;
                    DebugFile.generateFieldSenseDebugLog(TAG + "...custom VolleyError error" + t.getMessage().toString());
                    sendBroadCastIntent();
                    stopSelf();

                }

            });
            responsePojoCall.execute();
        } catch (Exception e) {
            e.printStackTrace();
            DebugFile.generateFieldSenseDebugLog(TAG + "...checkCustomField Exception" + e.toString());
        }
    }
}
