/*
 * Syncs form definitions with the server. It posts the locally held forms together with the last
 * sync time and the current time, then applies the forms the server returns. CheckForms reads the
 * saved sync time, builds an OfflineDataMap, converts it through Gson into a JSONObject body and
 * starts a POST GetServiceCall. On success, every returned form id is first removed locally and
 * only the forms not flagged deleted are inserted again. The request time then becomes the new
 * last-sync value.
 */
package in.qlc.intent.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;

import in.qlc.field.sense.DebugFile;
import in.qlc.field.sense.ExpertApplication;
import in.qlc.fieldsense.DatabaseHandler;
import in.qlc.forms.AdminForms;
import in.qlc.model.OfflineAllModel.OfflineDataMap;
import in.qlc.model.OfflineAllModel.OfflineResponceModel;
import in.qlc.model.user.UserResult;
import in.qlc.utils.Constants;
import in.qlc.utils.DateTime;
import in.qlc.utils.GetServiceCall;
import in.qlc.utils.SharePref;

import java.util.List;

import org.json.JSONObject;

public class GetUpdatedForms extends IntentService {

    SharedPreferences sharedPreferences;
    String TAG = "GetUpdatedForms";
    DatabaseHandler db;
    Context context;

    public GetUpdatedForms() {
        super("GetUpdatedForms");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        context = ExpertApplication.context;
        db = new DatabaseHandler(context);
        sharedPreferences = SharePref.loadSavedPreferences(context);
        CheckForms();
    }

    public void CheckForms() {

        if (Constants.isNetworkAvailable(context)) {
            try {
                // Defaults to "0" when no sync time has been saved yet.
                String lastUpdate = sharedPreferences.getString(Constants.LastSyncTimeForUpdatedForms, "0");
                List<AdminForms> adminForms = db.getSyncFormList();
                OfflineDataMap offlineSyncMasterData = new OfflineDataMap();
                // Declared final so the callback can read it; the same value is both sent to the
                // server and saved on success.
                final String requestTime = String.valueOf(DateTime.getCurrentTimestamp());
                offlineSyncMasterData.setCurrentTime(requestTime);
                offlineSyncMasterData.setLastSyncTime(lastUpdate);
                offlineSyncMasterData.setFormDetails(adminForms);

                String offlineData = new Gson().toJson(offlineSyncMasterData);

                // The Gson string is parsed into an org.json JSONObject for the request body; a
                // parse failure falls into the catch at the end.
                JSONObject jsonBody = new JSONObject(offlineData);

                String url = "offlineMaster" + "/formDetails";

                new GetServiceCall(context, url, GetServiceCall.TYPE_POSTJSON, GetServiceCall.TYPE_POST, jsonBody, true, Request.Priority.IMMEDIATE, 10000) {
                    @Override
                    public void response(String response) {
                        super.response(response);
                        UserResult userResult = new Gson().fromJson(response, UserResult.class);
                        // The status is compared without regard to case here.
                        if (userResult.getStatus().equalsIgnoreCase("SUCCESS")) {
                            OfflineResponceModel offlineResponceModel = new Gson().fromJson(new Gson().toJson(userResult.getResult()), OfflineResponceModel.class);

                            // An empty list skips both loops, but the sync time is still advanced
                            // below.
                            if (offlineResponceModel.getAdminForms().size() > 0) {
                                // Removing every returned id first means that updated forms are
                                // replaced and forms flagged deleted end up removed.
                                for (int i = 0; i < offlineResponceModel.getAdminForms().size(); i++) {
                                    if (db.isformPresent(offlineResponceModel.getAdminForms().get(i).getId())) {
                                        db.deleteForm(offlineResponceModel.getAdminForms().get(i).getId());
                                    }
                                }
                                for (int i = 0; i < offlineResponceModel.getAdminForms().size(); i++) {
                                    // Only forms with isDeleted equal to 0 are inserted again;
                                    // form 7 with isDeleted 1, for example, is removed by the
                                    // first loop and stays gone.
                                    if (offlineResponceModel.getAdminForms().get(i).getIsDeleted() == 0) {
                                        // Updated_On is stored as its millisecond value, the form
                                        // in which it is saved with the form.
                                        offlineResponceModel.getAdminForms().get(i).setUpdatedTime(offlineResponceModel.getAdminForms().get(i).getUpdated_On().getTime());
                                        db.insertAdminForms(offlineResponceModel.getAdminForms().get(i));
                                    }
                                }
                            }
                            // The timestamp is the one sent with the request. It is saved only
                            // after the forms are applied, so a failure leaves the previous value.
                            SharePref.savePreferences(GetUpdatedForms.this.context, Constants.LastSyncTimeForUpdatedForms, requestTime);
                        } else {
                            // A non-success status only logs the whole response, and the saved
                            // sync time stays as it was.
                            DebugFile.generateFieldSenseDebugLog(GetUpdatedForms.this.TAG + "..." + "CheckUpdatedForms error=" + response.toString());
                        }
                    }

                    @Override
                    public void error(VolleyError error) {
                        super.error(error);
                        DebugFile.generateFieldSenseDebugLog(GetUpdatedForms.this.TAG + "Updated Forms VolleyError=" + error.toString());
                    }
                }.start();

            } catch (Exception e) {
                // Failures while building or sending the request are only logged; no sync time is
                // saved.
                DebugFile.generateFieldSenseDebugLog(TAG + "Updated Forms Exception=" + e.toString());
            }
        }

    }
}
