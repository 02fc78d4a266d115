package in.qlc.fieldsense;

import android.app.Service;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import in.qlc.DatabaseTables.MyTeamUserList;
import in.qlc.DatabaseTables.calls.RetrofitMultipartPost;
import in.qlc.field.sense.DebugFile;
import in.qlc.forms.FormFragmentActivity;
import in.qlc.forms.SubmitForms;
import in.qlc.model.OfflineAllModel.CustomFormAndExpenseSyncResponce;
import in.qlc.model.OfflineAllModel.OfflineExpenseAndFormsMap;
import in.qlc.model.OfflineForm;
import in.qlc.model.forms.FilledForm;
import in.qlc.model.user.ImageResponsePojo;
import in.qlc.model.user.UserResult;
import in.qlc.utils.CommonValues;
import in.qlc.utils.Constants;
import in.qlc.utils.DateTime;
import in.qlc.utils.GetServiceCall;
import in.qlc.utils.SharePref;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;
import org.json.JSONObject;

/**
 * Service that runs the offline sync as a chain of callbacks. It uploads form images one at a
 * time, then posts the batch of stored forms, then refreshes the team user list and calls
 * syncSubordinateLeaves. Each step starts the next step only from its success path.
 */
public class BackgroundSync extends Service {

    private Context context;
    Gson gson = new Gson();
    ArrayList<OfflineForm> offlineForms;
    /**
     * Ids of the forms the batch post will send. The field is static, so all instances share it
     * and it keeps its value for the life of the process, not just one service start.
     */
    static Set<Integer> formsForSync = new HashSet<>();
    /**
     * Static failure count that survives between calls. It is reset only when the upload gives up,
     * so failures on different images in one run add to the same count.
     */
    static int imageUploadRetryCount;
    int progressData = 0;
    DatabaseHandler db;

    List<MyTeamUserList> myTeamUserLists = new ArrayList<>();


    List<SubmitForms> alSubmitForms;
    private static int submitFormCounter;
    /**
     * Counts successful image uploads. It goes back to 0 only when the upload gives up after its
     * retries.
     */
    static int imagesUploadedCounter=0;
    // uploads one form image, stores the returned file name in the form and continues the form sync
    protected void submitFormsImageAsync(Context context, String fileUri, int templateIndex, int filledDataIndex, int imageCapturedURLSize, List<OfflineForm> offlineForms){
        // templateIndex, filledDataIndex and imageCapturedURLSize are indexes into offlineForms,
        // which is the parameter and not the field. imageCapturedURLSize selects one entry of
        // getImageURLArray(). All three must be valid indexes when the reply arrives.
        DebugFile.generateFieldSenseDebugLog(TAG +" schema attachment uploading ...");
        // With no network nothing is uploaded and no callback runs, so the sync chain stops here
        // without any progress broadcast.
        if (Constants.isNetworkAvailable(context)) {

            File imageFile = new File(Uri.parse(fileUri).getPath());
            new RetrofitMultipartPost(context, imageFile).setImageListener(new RetrofitMultipartPost.ImageCallListner() {
                @Override
                public void callUploadImageCompleted(ImageResponsePojo imageResponse) {
                    if (imageResponse.status.equals("SUCCESS")) {
                        imagesUploadedCounter++;

                        DebugFile.generateFieldSenseDebugLog(TAG+"Staus of image upload :"+imageResponse.status);
                        Log.d(TAG,"forms image upload success");
                        Constants.Log(TAG, "createImageAsync :" + imageResponse.toString());

                        Gson gson = new Gson();
                        Type imageResultType = new TypeToken<List<FormFragmentActivity.ImageURL>>() {
                        }.getType();
                        List<FormFragmentActivity.ImageURL> resultImageURLs = new ArrayList<>();
                        // The result comes back loosely typed. Writing it out as JSON and reading
                        // it back with the TypeToken turns it into a typed ImageURL list.
                        resultImageURLs = gson.fromJson(gson.toJson(imageResponse.result), imageResultType);

                        FormFragmentActivity.ImageURL imageResult = resultImageURLs.get(0);
                        Constants.Log("image sync", "ImageURL :" + imageResult.toString());

                        // The caption is taken from the local file name before the next lines
                        // overwrite that entry with the server's names. Moving it after them would
                        // copy the server name instead.
                        if(offlineForms.get(templateIndex).getFilledData().get(filledDataIndex).getCustomFormImage().getImageURLArray() != null){
                            offlineForms.get(templateIndex).getFilledData().get(filledDataIndex).getCustomFormImage().setImage_Caption(offlineForms.get(templateIndex).getFilledData().get(filledDataIndex).getCustomFormImage().getImageURLArray().get(imageCapturedURLSize).getImageFileName());
                        }
                        offlineForms.get(templateIndex).getFilledData().get(filledDataIndex).getCustomFormImage().getImageURLArray().get(imageCapturedURLSize).setImageFilePath(imageResult.getImageFileName());
                        offlineForms.get(templateIndex).getFilledData().get(filledDataIndex).getCustomFormImage().getImageURLArray().get(imageCapturedURLSize).setImageName(imageResult.getImageName());
                        offlineForms.get(templateIndex).getFilledData().get(filledDataIndex).getCustomFormImage().getImageURLArray().get(imageCapturedURLSize).setImageFileName(imageResult.getImageFileName());


                        // This check runs before the clearing below. A caption that has no ".png"
                        // keeps the enable flag at 1 even if the next check empties the caption.
                        if (!offlineForms.get(templateIndex).getFilledData().get(filledDataIndex).getCustomFormImage().getImage_Caption().contains(".png")){
                            offlineForms.get(templateIndex).getFilledData().get(filledDataIndex).setImageCaptionEnable(1);
                        }
                        if (offlineForms.get(templateIndex).getFilledData().get(filledDataIndex).getCustomFormImage().getImage_Caption().contains("Image")
                                || offlineForms.get(templateIndex).getFilledData().get(filledDataIndex).getCustomFormImage().getImage_Caption().contains(".images")){
                            offlineForms.get(templateIndex).getFilledData().get(filledDataIndex).getCustomFormImage().setImage_Caption("");
                        }

                        // The whole template is written back to the database row, so the stored
                        // form holds the server file names before the chain goes on.
                        String strFormObj = new Gson().toJson(offlineForms.get(templateIndex));

                        // submitFormCounter must be a valid index into alSubmitForms at this
                        // point. The bounds check comes only after this line.
                        int id = alSubmitForms.get(submitFormCounter).getId();
                        db.updateFormsEntryForAPI(strFormObj, id);

                        if (submitFormCounter < alSubmitForms.size()) {
                            checkAndSendOfflineForms(context);
                        } else {
                            submitFormCounter = 0;
                            Log.d("formDuplicate","AutoSync inside uploading images all are uploaded calling upload of data:");
                            DebugFile.generateFieldSenseDebugLog(TAG+"AutoSync inside uploading images all are uploaded calling upload of data:");
                            sendSubmittedFormsById_AfterImagesUploaded(formsForSync);
                        }
                    }
                    else {

                        imageUploadRetryCount++;
                        // The first call plus two retries makes three attempts for one image
                        // before giving up.
                        if(imageUploadRetryCount<=2){
                            DebugFile.generateFieldSenseDebugLog(TAG+" submitFormsImageAsync, image upload failed may be internet was not good, retry attempt -> "+imageUploadRetryCount);
                            submitFormsImageAsync(context, fileUri,templateIndex, filledDataIndex, imageCapturedURLSize, offlineForms);
                        }else{
                            imagesUploadedCounter = 0;
                            // Giving up replaces the pending id set and resets both counters, so
                            // the next run starts with nothing queued.
                            formsForSync = new HashSet<>();
                            DebugFile.generateFieldSenseDebugLog(TAG+" submitFormsImageAsync, tried image upload for 3times, internet is not good, try again later");
                            imageUploadRetryCount = 0;
                            DebugFile.generateFieldSenseDebugLog(TAG+"submitFormsImageAsync image upload failed hence closing sync ...");
                            CommonValues.showCustomToast(context, getResources().getString(R.string.week_internet));

                        }

                    }

                }
            });
        }
    }

    private String TAG = "Sync";





    //forms sync offline
    private void sendSubmittedFormsById_AfterImagesUploaded(Set<Integer> formsForSync){

        // Posts the stored forms listed in the given ids as one batch, then either loops back for
        // remaining forms or moves on to the team list. Progress values are 95 when this stage is
        // done, -1 when the server does not reply SUCCESS, and -2 on a Volley error.
        DebugFile.generateFieldSenseDebugLog(TAG +" schema with data is uploading");
        try {

            TimeZone tz = TimeZone.getDefault();

            //clearing the set after images uploaded
            BackgroundSync.formsForSync = new HashSet<>();
            DebugFile.generateFieldSenseDebugLog("forms attempt to sync formIds = "+formsForSync.toString()+"\n formsForSync = "+BackgroundSync.formsForSync.toString());
            Log.d("FormsSyncLoop","forms attempt to sync formIds = "+formsForSync.toString()+"\n formsForSync = "+BackgroundSync.formsForSync.toString());
            // formsForSync here is the parameter. It still points to the set that was passed in,
            // because the static field was given a new set rather than cleared, so the ids are
            // still read.
            List<SubmitForms> alSubmitForms = db.getSubmittedFormsById(formsForSync);

            // If no rows match the ids, nothing is posted and the method goes straight to the
            // progress and next-step branch below.
            if(alSubmitForms.size()>0) {

                List<FilledForm> filledForms = new ArrayList<>();

                FilledForm filledFormObj;
                for (SubmitForms submitForms : alSubmitForms) {
                    // Rows with a null or empty submit string are skipped. A row that fails to
                    // parse is logged and left out, so the rest of the batch is still sent.
                    if (submitForms.getSubmitString() != null && !submitForms.getSubmitString().equalsIgnoreCase("")) {
                        try {

                            filledFormObj = new Gson().fromJson(submitForms.getSubmitString(), FilledForm.class);
                            filledFormObj.setTimeZone(tz.getID());

                            filledForms.add(filledFormObj);

                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.d("multipleImg", "upload form Exception => \n" + e.toString());
                        }


                    }
                }
                SharedPreferences prefs = SharePref.loadSavedPreferences(context);
                // "0" is sent when no form sync has succeeded yet.
                String lastSyncTime = prefs.getString("offlineFormsSyncTime", "0");

                OfflineExpenseAndFormsMap offlineExpenseAndFormsMap = new OfflineExpenseAndFormsMap();
                offlineExpenseAndFormsMap.setForms(filledForms);
                offlineExpenseAndFormsMap.setLastSyncTime(lastSyncTime);
                long curTime = DateTime.getCurrentTimestamp();
                offlineExpenseAndFormsMap.setCurrentTime(String.valueOf(curTime));
                offlineExpenseAndFormsMap.setTimeZone(tz.getID());


                String offline_formsjsonobj = new Gson().toJson(offlineExpenseAndFormsMap);
                JSONObject jsonParam = new JSONObject(offline_formsjsonobj);
                Log.d("crash86", "multipleImg offlinesyncProgress => \n" + jsonParam.toString());
                Log.d("formDuplicate","Offline form sync uploading data");
                DebugFile.generateFieldSenseDebugLog(TAG+"Offline form sync uploading data"+(jsonParam.toString()));

                String api = "";
                // The endpoint depends on a text search of the whole payload. By default Gson
                // leaves out null fields, so the key appears only when at least one form has a
                // non-null image list. In that case the whole batch goes to the multipleImages
                // endpoint.
                if (jsonParam.toString().contains("imageURLArray")) {
                    api = "completeoffline/forms/multipleImages";
                } else {
                    api = "completeoffline/forms";
                }
                Log.d("crash86","api hit for syncing form  : = "+api);
                DebugFile.generateFieldSenseDebugLog("Backgroundsync, api hit for syncing form  : = "+api);

                new GetServiceCall(context, api, GetServiceCall.TYPE_POSTJSON, GetServiceCall.TYPE_POST, jsonParam) {
                    @Override
                    public void response(String response) {
                        super.response(response);

                        Log.d(BackgroundSync.this.TAG, "multipleImg backsync forms uploaded api response : = " + response);
                        Log.d("crash86", "multipleImg backsync forms uploaded api response : = " + response);


                        try {
                            Gson gson = new Gson();
                            in.qlc.model.OfflineAllModel.Result result = gson.fromJson(response,
                                    in.qlc.model.OfflineAllModel.Result.class);
                            Log.d(BackgroundSync.this.TAG, "backsync CustomFormSyncTask ended api : = " + result.getStatus());



                            // The sync time is saved before rows are marked. If marking fails
                            // later, the next request still sends this new time.
                            if (result.getStatus().equals("SUCCESS")) {
                                //save timeStamp

                                SharePref.savePreferences(BackgroundSync.this.context, "offlineFormsSyncTime", String.valueOf(DateTime.getCurrentTimestamp()));


                                String formResultarray = new Gson().toJson(result.getResult());

                                CustomFormAndExpenseSyncResponce customFormAndExpenseSyncResponce = new Gson().fromJson(formResultarray, CustomFormAndExpenseSyncResponce.class);

                                // This reads all submitted forms, not only the ones just sent.
                                // Rows are matched to the returned temp ids without regard to
                                // case, and each row's JSON is parsed again for every returned id.
                                List<SubmitForms> alSubmitForms = db.getSubmittedForms();

                                for (int i = 0; i < customFormAndExpenseSyncResponce.getForms().size(); i++) {
                                    for (int j = 0; j < alSubmitForms.size(); j++) {
                                        if (new Gson().fromJson(alSubmitForms.get(j).getSubmitString(), FilledForm.class).getFormTempId().equalsIgnoreCase(customFormAndExpenseSyncResponce.getForms().get(i))) {

                                            //mark the synced form in DB
                                            db.updateSubmitFormsByTempId(alSubmitForms.get(j));

                                        }
                                    }
                                }


                                if (customFormAndExpenseSyncResponce.getErrorList() != null) {
                                    if (customFormAndExpenseSyncResponce.getErrorList().size() > 0) {
                                        for (CustomFormAndExpenseSyncResponce.ErrorList errorList : customFormAndExpenseSyncResponce.getErrorList()) {
                                            String gsonErrorSubmitForm = gson.toJson(errorList.getMobileObject());
                                            DebugFile.generateFieldSenseDebugLog(BackgroundSync.this.TAG + "gsonErrorSubmitForm = " + gsonErrorSubmitForm);

                                            for (int k = 0; k < alSubmitForms.size(); k++) {
                                                // Error entries are matched by appointment temp id
                                                // against the form temp id. Matching rows get their
                                                // error state set and saved.
                                                if (new Gson().fromJson(alSubmitForms.get(k).getSubmitString(), FilledForm.class).getFormTempId().equalsIgnoreCase(errorList.getAppointmentTempId())) {
                                                    alSubmitForms.get(k).setErrorState(true);

                                                    //save the error state in DB
                                                    db.updateSubmitForms(alSubmitForms.get(k));
                                                }
                                            }
                                        }
                                    }
                                }



                                progressData = 95;
                                Log.d(BackgroundSync.this.TAG +"progressData", ""+progressData);
                                sendBroadCastIntent();

                                // While submitted forms remain, the chain loops back to the image
                                // step. Only an empty table moves on to the team user list.
                                if (db.getSubmittedForms().size() > 0) {
                                    DebugFile.generateFieldSenseDebugLog(BackgroundSync.this.TAG +" checkAndSendOfflineForms from sendSubmittedFormsById... 1");
                                    checkAndSendOfflineForms(BackgroundSync.this.context);

                                } else if (db.getSubmittedForms().size() == 0) {

                                    checkMyTeamUserlist();


                                }


                            } else {
                                DebugFile.generateFieldSenseDebugLog(BackgroundSync.this.TAG+"sendSubmittedFormsAfterImagesUploaded failed response = "+response);
                                progressData = -1;
                                sendBroadCastIntent();

                                // A failure ends the service after the broadcast, so the steps
                                // after this one do not run.
                                stopSelf();
                            }
                            DebugFile.generateFieldSenseDebugLog(BackgroundSync.this.TAG +" schema with data is uploaded = "+result.getStatus());
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.d(BackgroundSync.this.TAG, "multipleImg backsync forms uploaded api response Exception : = " + e.toString());

                        }


                    }


                    @Override
                    public void error(VolleyError error) {
                        super.error(error);
                        Log.d(BackgroundSync.this.TAG, "multipleImg backsync forms uploaded api response volleyerror : = " + error.toString());
                        DebugFile.generateFieldSenseDebugLog(BackgroundSync.this.TAG+"sendSubmittedFormsAfterImagesUploaded VolleyError = "+error.toString());
                        progressData = -2;
                        sendBroadCastIntent();

                        stopSelf();
                    }
                }.start();
            }else {
                progressData = 95;
                Log.d(TAG +"progressData", ""+progressData);
                sendBroadCastIntent();

                if (db.getSubmittedForms().size() > 0) {
                    DebugFile.generateFieldSenseDebugLog(TAG +" checkAndSendOfflineForms from sendSubmittedFormsById... 2");
                    checkAndSendOfflineForms(context);

                } else if (db.getSubmittedForms().size() == 0) {

                    checkMyTeamUserlist();


                }
            }

        }catch (Exception e){
            e.printStackTrace();
            DebugFile.generateFieldSenseDebugLog(TAG+"sendSubmittedFormsAfterImagesUploaded Exception = "+e.toString());
            Log.d(TAG, "multipleImg backsync forms uploading Exception : = " + e.toString());

        }

    }




    /**
     * Fetches the team user positions for the current user, stores them and saves "setSyncTime",
     * then continues with subordinate leaves. Failures broadcast -1 for a non-SUCCESS reply or -2
     * for a Volley error, then stop the service.
     */
    public void checkMyTeamUserlist() {
        try {


            long curTime = DateTime.getCurrentTimestamp();

            // The current timestamp is part of the request path. For example, user id 12 at
            // 1700000000000 gives "completeoffline/userPositions/12/1700000000000".
            String url = "completeoffline/userPositions/" + new CommonValues().getUserData(context).getId() + "/" + curTime;
            new GetServiceCall(context, url, GetServiceCall.TYPE_JSONOBJECT, GetServiceCall.TYPE_GET, true, Request.Priority.IMMEDIATE) {
                @Override
                public void response(String response) {
                    super.response(response);
                    UserResult userResult = new Gson().fromJson(response, UserResult.class);
                    if (userResult.getStatus().equals("SUCCESS")) {

                        Type usersType = new TypeToken<List<MyTeamUserList>>() {
                        }.getType();
                        myTeamUserLists = gson.fromJson(gson.toJson(userResult.getResult()), usersType);
                        db.insertMyTeamUserlist(myTeamUserLists);
                        SharePref.savePreferences(BackgroundSync.this.context, "setSyncTime", String.valueOf(DateTime.getCurrentTimestamp()));
                        DebugFile.generateFieldSenseDebugLog("SyncTimeUpdated = "+DateTime.getCurrentTimestamp());
                        // On success progress is only logged, not changed or broadcast. Any
                        // further updates come from syncSubordinateLeaves.
                        Log.d(BackgroundSync.this.TAG +"progressData", ""+progressData);
                        syncSubordinateLeaves();

                    } else {
                        progressData = -1;
                        DebugFile.generateFieldSenseDebugLog(BackgroundSync.this.TAG + "...Myteam user Record updation error" + response.toString());

                        sendBroadCastIntent();

                        stopSelf();
                    }

                }

                @Override
                public void error(VolleyError error) {
                    super.error(error);
                    progressData = -2;
                    DebugFile.generateFieldSenseDebugLog(BackgroundSync.this.TAG+ "...Myteam user VolleyError error" + error.toString());

                    sendBroadCastIntent();

                    stopSelf();
                }
            }.start();
        } catch (Exception e) {
            e.printStackTrace();
            DebugFile.generateFieldSenseDebugLog(TAG+ "...checkMyTeamUserlist Exception" + e.toString());

        }
    }
}
