package in.qlc.fieldsense;

import android.app.Service;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import in.qlc.DatabaseTables.TimeInTimeOut;
import in.qlc.DatabaseTables.Visits;
import in.qlc.DatabaseTables.calls.RetrofitMultipartPost;
import in.qlc.field.sense.DebugFile;
import in.qlc.forms.SubmitForms;
import in.qlc.model.OfflineAllModel.CustomFormAndExpenseSyncResponce;
import in.qlc.model.OfflineAllModel.OfflineDataModel;
import in.qlc.model.OfflineAllModel.OfflineExpenseAndFormsMap;
import in.qlc.model.OfflineAllModel.OfflineResponceModel;
import in.qlc.model.OfflineAllModel.Result;
import in.qlc.model.report.expense.NewExpense;
import in.qlc.model.report.expense.NewImageExpense;
import in.qlc.model.user.ResponsePojo;
import in.qlc.model.user.UserResult;
import in.qlc.utils.CommonValues;
import in.qlc.utils.Constants;
import in.qlc.utils.DateTime;
import in.qlc.utils.GetServiceCall;
import in.qlc.utils.SharePref;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs offline sync as a chain of server calls: visits, then time in/out, then expense files, then
 * expenses, then forms. Each stage is started only from the previous stage's success path.
 * progressData is broadcast after each stage: -1 means the server answered without SUCCESS, -2
 * means a network error. Either value ends the service with stopSelf.
 */
public class BackgroundSync extends Service {

    private String TAG = "Sync";
    CommonValues commonValues;
    DatabaseHandler db;
    List<TimeInTimeOut> TimeInTimeOutList;
    double defaultTimeOutValue;
    SharedPreferences localdatastore;
    /**
     * Position within the file list being uploaded; only startExpenseSync resets it to 0.
     */
    private int expenseImageListIndex = 0;
    private static List<NewExpense> alCreateExpenses;
    private String lastSyncTime;
    RetrofitMultipartPost retrofitMultipartPost;
    Gson gson = new Gson();
    int progressData = 0;
    private Context context;
    /**
     * Static, so the collected ids outlive one service instance. As a set, adding the same form id
     * twice keeps one entry.
     */
    static Set<Integer> formsForSync = new HashSet<>();

    private void UploadVisitToServer() { // upload offline visits
        try {

            List<Visits> visits = db.getAllOfflineVisit();
            if (visits != null) {
                TimeZone tz = TimeZone.getDefault();
                for (int i = 0; i < visits.size(); i++) {
                    // Every offline visit carries the device's current zone id, for example
                    // "Asia/Kolkata".
                    visits.get(i).setTimeZone(tz.getID());
                }
                // This is appended after the time zone loop, so these entries do not get the
                // device zone set here.
                visits.addAll(commonValues.getPreviousAppointmentData(context));

                // "0" is sent when no visit sync time has been saved yet.
                lastSyncTime = localdatastore.getString(Constants.LastSyncTimeForVisit, "0");

                OfflineDataModel offlineDataModel = new OfflineDataModel();
                offlineDataModel.setCurrentTime(String.valueOf(DateTime.getCurrentTimestamp()));
                offlineDataModel.setLastSyncTime(lastSyncTime);
                offlineDataModel.setVisits(visits);

                // The model is serialized with Gson and reparsed because the call takes a
                // JSONObject. A parse failure lands in the outer catch.
                String offlineDataPending = new Gson().toJson(offlineDataModel);

                Log.d("bodyResponce", offlineDataPending);
                JSONObject finalBody = new JSONObject(offlineDataPending);

                DebugFile.generateFieldSenseDebugLog(TAG + " UploadVisitToServer body " + offlineDataPending);

                new GetServiceCall(context, "completeoffline/visitsNew ", GetServiceCall.TYPE_POSTJSON, GetServiceCall.TYPE_POST, finalBody, true, Request.Priority.IMMEDIATE) {
                    @Override
                    public void response(String response) {
                        super.response(response);
                        Log.d("Responce", response);
                        DebugFile.generateFieldSenseDebugLog(TAG + " UploadVisitToServer response " + response);
                        UserResult userResult = new Gson().fromJson(response, UserResult.class);
                        if (userResult.getStatus().equalsIgnoreCase("SUCCESS")) {

                            // The sync time is saved only on SUCCESS and before the response is
                            // processed. A failure while handling the result therefore does not
                            // roll it back.
                            SharePref.savePreferences(BackgroundSync.this.context, Constants.LastSyncTimeForVisit, String.valueOf(DateTime.getCurrentTimestamp()));

                            // Local offline visits are deleted only when previous appointment data
                            // is non-empty. If that list is empty, the local visits are kept after
                            // a successful upload.
                            if(commonValues.getPreviousAppointmentData(BackgroundSync.this.context).size() > 0){
                                db.DeleteAllOfflineVisits();
                                db.deleteAllOfflineVisits();
                            }

                            Gson gson = new Gson();
                            String appointment = gson.toJson(userResult.getResult());

                            OfflineResponceModel offlineResponceModel = new Gson().fromJson(appointment, OfflineResponceModel.class);
                            ArrayList<Visits> visits = offlineResponceModel.getVisits();

                            for (Visits v : visits){
                                Log.d("observer", "synced visits tempCustomerId = " + v.getTempCustomerId());
                                Log.d("observer", "synced visits CustomerId = " + v.getCustomerId());
                            }

                            Log.d("TESTDATA", offlineResponceModel.getErrorList().toString());
                            if (visits.size() > 0) {
                                UpdateVisit(visits);
                            }
                            if (offlineResponceModel.getErrorList().size() > 0) {
                                UpdateErrorVisit(offlineResponceModel.getErrorList());
                            }

                            sendAutoUpdateBroadcast();
                            // 85 marks the visit stage as done; the time in/out stage follows.
                            progressData = 85;
                            sendBroadCastIntent();
                            CheckTimeInOutRecord();
                        } else {
                            progressData = -1;
                            DebugFile.generateFieldSenseDebugLog(TAG + "...VisitToServer updation error" + response + "...passdata=" + offlineDataPending);
                            sendBroadCastIntent();
                            stopSelf();
                        }
                    }

                    @Override
                    public void error(VolleyError error) {
                        super.error(error);
                        progressData = -2;
                        DebugFile.generateFieldSenseDebugLog(TAG + "...VisitToServer VolleyError" + error.toString() + "...passdata=" + offlineDataPending);
                        sendBroadCastIntent();
                        stopSelf();
                    }
                }.start();

            } else {

                // With no offline visit list, the upload is skipped but the chain still moves to
                // time in/out at 85.
                progressData = 85;
                sendBroadCastIntent();

                CheckTimeInOutRecord();
            }


        } catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog(TAG + "..UploadVisitToServer Exception " + e.toString());
        }
    }

    private void CheckTimeInOutRecord() {
        try {
            TimeInTimeOutList = db.getAllTimeInTimeOut();
            if (TimeInTimeOutList.size() > 0) {
                try {
                    String mTimeinTimeoutSyncobj = new Gson().toJson(new TimeinTimeoutSyncObject(TimeInTimeOutList), TimeinTimeoutSyncObject.class);
                    JSONObject finalBody = new JSONObject(mTimeinTimeoutSyncobj);


                    new GetServiceCall(context, "/attendance/timeout", GetServiceCall.TYPE_POSTJSON, GetServiceCall.TYPE_POST, finalBody) {
                        @Override
                        public void response(String result) {
                            super.response(result);

                            Result rs = new Gson().fromJson(result, Result.class);
                            if (rs.getStatus().equalsIgnoreCase("SUCCESS")) {
                                progressData = progressData + (int) defaultTimeOutValue;
                                Log.d(TAG + "progressData", "" + progressData);

                                String jsonObj = new Gson().toJson(rs.getResult());
                                TimeinTimeoutSyncObject mLoginResult = new Gson().fromJson(jsonObj, TimeinTimeoutSyncObject.class);
                                try {
                                    for (TimeInTimeOut timeInTimeOut : mLoginResult.getTimeInTimeOutList()) {
                                        // Returned records with a nonzero stop timeout are deleted
                                        // locally. The others are kept and updated with sync
                                        // status 1.
                                        if (timeInTimeOut.getStopTimeout() != 0) {
                                            db.deleteTimeInTimeOut(timeInTimeOut);
                                        } else {
                                            timeInTimeOut.setSyncStatus(1);
                                            db.updateTimeInTimeOut(timeInTimeOut);
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                progressData = 86;
                                Log.d(TAG + "progressData", "" + progressData);
                                sendBroadCastIntent();

                                startExpenseSync();

                            } else {

                                progressData = -1;
                                DebugFile.generateFieldSenseDebugLog(TAG + "...Timeout Record updation error= " + result.toString() + "...passdata=" + finalBody.toString());
                                sendBroadCastIntent();
                                stopSelf();
                            }
                        }

                        @Override
                        public void error(VolleyError error) {
                            super.error(error);

                            progressData = -2;
                            DebugFile.generateFieldSenseDebugLog(TAG + "...Timeout Record updation error= " + error.toString() + "...passdata=" + finalBody.toString());
                            sendBroadCastIntent();
                            stopSelf();
                        }
                    }.start();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // With no pending records, the call is skipped, progress is set to 86 and the
                // chain continues.
                progressData = 86;
                DebugFile.generateFieldSenseDebugLog(TAG + "...Timeout Record Not updated progressData= " + progressData);
                Log.d(TAG + "progressData", "" + progressData);
                sendBroadCastIntent();

                startExpenseSync();

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The index is reset before every run because it is a field shared across runs. With no
     * pending files, this goes straight to the expense upload.
     */
    private void startExpenseSync() {
        List<NewImageExpense> imageExpenses = db.fnGetAllNewImageExpenseForSync();
        if (imageExpenses.size() > 0) {
            expenseImageListIndex = 0;
            expenseImageAsync(imageExpenses);

        } else {
            sendExpensesAfterImagesUploaded();
        }
    }

    /**
     * Uploads the single file at expenseImageListIndex. The success callback then calls this
     * method again for the next file, so uploads run one at a time in list order. The list must be
     * non-empty and the index must be below its size.
     */
    protected void expenseImageAsync(final List<NewImageExpense> imageExpense) {

        Log.d(TAG, "expenseImageAsync files found for uploading = " + imageExpense.size());
        DebugFile.generateFieldSenseDebugLog("Uploading expense image");
        String imageURL = "";
        String fileType = "";
        // File type 0 is sent as an image; every other value is sent as a pdf.
        if (imageExpense.get(expenseImageListIndex).getFileType() == 0) {
            imageURL = imageExpense.get(expenseImageListIndex).getImageURL();
            fileType = "image";
        } else {
            imageURL = imageExpense.get(expenseImageListIndex).getImageURL();
            fileType = "pdf";

        }
        if (checkIfImagePdfExistsInFolder(imageURL, fileType)) {
            retrofitMultipartPost = new RetrofitMultipartPost(context, new File(imageURL), fileType);
            DebugFile.generateFieldSenseDebugLog("Uploading expense image after API call");
            Log.d("expImg", "Uploading expense image after API call");

            // The chain continues only on SUCCESS. On any other status the index is not advanced
            // and nothing else is called, so the remaining files and the expense upload do not run
            // in this pass.
            retrofitMultipartPost.setListener(new RetrofitMultipartPost.MediaCallListener() {
                @Override
                public void callUploadMediaCompleted(ResponsePojo result) {
                    if (result.status.equals("SUCCESS")) {
                        DebugFile.generateFieldSenseDebugLog("backsync file upload response success => result : "
                                + result.result + ", errorCode : " + result.errorCode + ", errorMessage : " + result.errorMessage
                                + ", resultType : " + result.resultType + ", status : " + result.status);
                        Constants.Log("c", "imageUrlUploaaded on cal complete :");

                        try {
                            NewImageExpense newImageExpense = new NewImageExpense();
                            newImageExpense.setFileType(imageExpense.get(expenseImageListIndex).getFileType());
                            newImageExpense.setExpenseId(imageExpense.get(expenseImageListIndex).getExpenseId());
                            newImageExpense.setDbId(imageExpense.get(expenseImageListIndex).getDbId());
                            newImageExpense.setRecordState(imageExpense.get(expenseImageListIndex).getRecordState());
                            if (newImageExpense.getFileType() == 1) {
                                newImageExpense.setImageURL(result.result);
                                // strip the file extension from resultType to get the image id
                                result.resultType = result.resultType.replaceAll(".pdf", "");
                            } else {
                                newImageExpense.setImageURL(result.result);
                                result.resultType = result.resultType.replaceAll(".png", "");
                            }
                            Log.d("expInsert", "set expense image id = " + result.resultType);
                            // The server id, with the extension stripped, replaces the local id.
                            // Record state 2 marks the row as uploaded.
                            newImageExpense.setId(result.resultType);
                            newImageExpense.setRecordState(2);
                            db.fnInsertNewImageExpense(newImageExpense);


                            // The index grows by exactly one, so only one of the two checks below
                            // can be true. Either the next file is sent, or, after the last one,
                            // the expense upload starts.
                            expenseImageListIndex++;
                            if (expenseImageListIndex < imageExpense.size()) {
                                expenseImageAsync(imageExpense); // upload the next file
                            }
                            if (expenseImageListIndex == imageExpense.size()) {
                                // 88 is broadcast only when the last file succeeds on upload, not
                                // when it was missing.
                                progressData = 88;
                                Log.d(TAG + "progressData", "" + progressData);
                                sendBroadCastIntent();

                                Log.d("backsync", "images and pdf uploading completed, now sending offline records");
                                DebugFile.generateFieldSenseDebugLog(TAG + "images and pdf uploading completed, now sending offline records");
                                sendExpensesAfterImagesUploaded();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        DebugFile.generateFieldSenseDebugLog("backsync file upload response failed => result : "
                                + result.result + ", errorCode : " + result.errorCode + ", errorMessage : " + result.errorMessage
                                + ", resultType : " + result.resultType + ", status : " + result.status);
                    }
                }
            });

        } else {
            // A missing file is still recorded with id "0", the text "File not exist" and record
            // state 2. The index then moves on, so one missing file does not stop the remaining
            // uploads.
            DebugFile.generateFieldSenseDebugLog("file not found while uploading images/pdf in locationTrackService");
            Log.d("expImg", "file not found while uploading images/pdf in locationTrackService");
            try {
                NewImageExpense newImageExpense = new NewImageExpense();
                newImageExpense.setFileType(imageExpense.get(expenseImageListIndex).getFileType());
                newImageExpense.setExpenseId(imageExpense.get(expenseImageListIndex).getExpenseId());
                newImageExpense.setDbId(imageExpense.get(expenseImageListIndex).getDbId());
                newImageExpense.setRecordState(imageExpense.get(expenseImageListIndex).getRecordState());
                if (newImageExpense.getFileType() == 1) {
                    newImageExpense.setImageURL("File not exist");
                } else {
                    newImageExpense.setImageURL("File not exist");
                }
                newImageExpense.setId("0");
                newImageExpense.setRecordState(2);
                db.fnInsertNewImageExpense(newImageExpense);


                expenseImageListIndex++;
                if (expenseImageListIndex < imageExpense.size()) {
                    expenseImageAsync(imageExpense); // upload the next file
                }
                if (expenseImageListIndex == imageExpense.size()) {
                    sendExpensesAfterImagesUploaded();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns true only when the path names an existing regular file, so a directory or a missing
     * path counts as absent.
     */
    private boolean checkIfImagePdfExistsInFolder(String imageURL, String fileType) {
        boolean result = true;
        if (!new File(imageURL).isFile()) {
            DebugFile.generateFieldSenseDebugLog(TAG + "while auto syncing, file not exist hense send blank file data");
            result = false;
        }
        return result;
    }

    private void sendExpensesAfterImagesUploaded() {

        try {
            TimeZone tz = TimeZone.getDefault();
            alCreateExpenses = db.GetOfflineNewExpenses();
            for (int i = 0; i < alCreateExpenses.size(); i++) {
                alCreateExpenses.get(i).setTimeZone(tz.getID());
                // An appointment id of "0" means the expense has no server appointment yet. The
                // visit is looked up by its temp id; if none is found, the id stays "0".
                if (alCreateExpenses.get(i).getAppointmentId().equals("0")) {
                    Visits visit = db.getVisitDetailsByTempAppointmentId(alCreateExpenses.get(i).getAppointmentTempId());
                    if (visit != null) {
                        alCreateExpenses.get(i).setAppointmentId(String.valueOf(visit.getAppointmentId()));
                    }
                }
            }
            // checking for old expanse table data
            ArrayList<NewExpense> oldExpenses = getOldTableExpenseInNewExpenseModel();
            // Old table expenses are added after the loop, so they skip the time zone and
            // appointment lookup above.
            alCreateExpenses.addAll(oldExpenses);

            String lastSyncTime = SharePref.loadSavedPreferences(context).getString("offlineExpenseSyncTime", "0");
            Log.d(TAG, "sendExpensesAfterImagesUploaded");

            OfflineExpenseAndFormsMap expenseAndFormsMap = new OfflineExpenseAndFormsMap();
            expenseAndFormsMap.setExpenses(alCreateExpenses);
            expenseAndFormsMap.setLastSyncTime(lastSyncTime);
            expenseAndFormsMap.setCurrentTime(String.valueOf(DateTime.getCurrentTimestamp()));
            Log.d(TAG, "backsync sendExpensesAfterImagesUploaded api expenseAndFormsMap: = " + expenseAndFormsMap.toString());

            String offlineDataPending = new Gson().toJson(expenseAndFormsMap);
            Log.d(TAG, "backsync sendExpensesAfterImagesUploaded api offlineDataPending: = " + offlineDataPending);
            final JSONObject finalBody = new JSONObject(offlineDataPending);
            Log.d("syncProgress_back", finalBody.toString() + "");
            DebugFile.generateFieldSenseDebugLog(TAG + "Offline backsync uploading data" + finalBody.toString());
            Log.d("expInsert", "backsync sendExpensesAfterImagesUploaded api body: = " + finalBody.toString());
            Log.d(TAG, "backsync sendExpensesAfterImagesUploaded api postdata: = " + finalBody.toString());

            // calling getservice to push expense in server
            new GetServiceCall(context, "completeoffline/expenses", GetServiceCall.TYPE_POSTJSON, GetServiceCall.TYPE_POST, finalBody) {
                @Override
                public void response(String result) {
                    super.response(result);
                    Log.d(TAG, "backsync sendExpensesAfterImagesUploaded api response: = " + result);
                    Log.d("expInsert", "backsync sendExpensesAfterImagesUploaded api response: = " + result);
                    Result rs = new Gson().fromJson(result, Result.class);
                    Log.d(TAG, "backsync CustomFormNExpenseSyncTask api : = " + rs.getStatus());
                    if (rs.getStatus().equals("SUCCESS")) { // while updating the table marking expense upload status

                        // As with visits, the expense sync time is saved only on a SUCCESS status.
                        SharePref.savePreferences(BackgroundSync.this.context, "offlineExpenseSyncTime", String.valueOf(DateTime.getCurrentTimestamp()));

                        String jsonObj = new Gson().toJson(rs.getResult());
                        CustomFormAndExpenseSyncResponce mLoginResult = new Gson().fromJson(jsonObj, CustomFormAndExpenseSyncResponce.class);
                        // synced expenses returned by the server
                        ArrayList<NewExpense> expenseArrayList = mLoginResult.getOfflineExpense();

                        // Each error entry's mobile object is turned back into a NewExpense
                        // through a JSON round trip, so it can be stored in the error state.
                        if (mLoginResult.getErrorList() != null && mLoginResult.getErrorList().size() > 0) {
                            ArrayList<NewExpense> errorArrayList = new ArrayList<NewExpense>();
                            for (CustomFormAndExpenseSyncResponce.ErrorList errorList : mLoginResult.getErrorList()) {

                                String error = gson.toJson(errorList.getMobileObject());
                                DebugFile.generateFieldSenseDebugLog(TAG + "errorExpenses = " + error);
                                errorArrayList.add(gson.fromJson(error, NewExpense.class));

                            }

                            if (errorArrayList.size() > 0) {
                                updateNewExpenseForErrorState(errorArrayList);
                            }
                        }

                        updateNewExpenseAfterSync(expenseArrayList);

                        // Only when no earlier expense sync time existed is DeleteOfflineExpense
                        // run, after the returned expenses are applied.
                        if (lastSyncTime.equalsIgnoreCase("0")) {
                            db.DeleteOfflineExpense();
                        }

                        // 89 marks expenses as done; offline forms are sent next.
                        progressData = 89;
                        Log.d(TAG + "progressData", "" + progressData);
                        sendBroadCastIntent();
                        checkAndSendOfflineForms(BackgroundSync.this.context);

                    } else {
                        progressData = -1;
                        DebugFile.generateFieldSenseDebugLog(TAG + "sendExpensesAfterImagesUploaded failed response = " + result + "...." + String.valueOf(finalBody));
                        sendBroadCastIntent();
                        stopSelf();
                    }
                }

                @Override
                public void error(VolleyError error) {
                    super.error(error);
                    progressData = -2;
                    DebugFile.generateFieldSenseDebugLog(TAG + "...sendExpensesAfterImagesUploaded VolleyError" + error.toString() + "...passdata=" + error.toString() + "...." + String.valueOf(finalBody));
                    sendBroadCastIntent();
                    Log.d(TAG, "sendExpensesAfterImagesUploaded VolleyError = " + error.toString());
                    stopSelf();
                }
            }.start();
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "send exp after img uploaded Exception = " + e.toString());
        }
    }

    /**
     * Collects the ids of forms whose body does not contain both "Image" and ".images". A form
     * containing both is left out. Each submit string must be non-null.
     */
    private void getFormsWithoutImagesOnly(List<SubmitForms> submitFormsList) {
        for (SubmitForms forms : submitFormsList) {
            String body = forms.getSubmitString();
            if (body.contains("Image") && body.contains(".images")) {
                // forms with images are skipped
            } else {
                formsForSync.add(forms.getId());
            }
        }
    }
}
