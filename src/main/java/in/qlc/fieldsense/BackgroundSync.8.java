package in.qlc.fieldsense;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.reflect.TypeToken;
import in.qlc.DatabaseTables.FormsMeSection;
import in.qlc.DatabaseTables.Leave;
import in.qlc.DatabaseTables.LeaveImages;
import in.qlc.DatabaseTables.LeaveSummary;
import in.qlc.DatabaseTables.TimeInTimeOut;
import in.qlc.DatabaseTables.calls.RetrofitMultipartPost;
import in.qlc.DatabaseTables.eventArray;
import in.qlc.Location_Task.AutomaticSyncTimer;
import in.qlc.field.sense.DebugFile;
import in.qlc.model.EventPojo;
import in.qlc.model.OfflineAllModel.OfflineLeaveResponse;
import in.qlc.model.OfflineAllModel.OfflineRequestBodyMap;
import in.qlc.model.report.expense.NewExpense;
import in.qlc.model.user.ResponsePojo;
import in.qlc.model.user.UserResult;
import in.qlc.utils.CommonValues;
import in.qlc.utils.Constants;
import in.qlc.utils.DateTime;
import in.qlc.utils.GetServiceCall;
import in.qlc.utils.SharePref;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Started service that runs the sync as a chain of steps, each started from the previous step's
 * network callback. progressData records how far the run got, and stopSelf ends the service on
 * completion or failure.
 */
public class BackgroundSync extends Service {

    private Context context;
    private String TAG = "Sync";
    DatabaseHandler db;
    SharedPreferences localdatastore;
    private String lastSyncTime;
    private int expenseListIndex = 0;
    Gson gson = new Gson();
    List<FormsMeSection> formLists;
    int progressData = 0;
    List<LeaveSummary> leaveSummary = new ArrayList<>();

    /**
     * Returns null, so the service can only be started, not bound.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void updateNewExpenseAfterSync(ArrayList<NewExpense> distinctList) {
        for (NewExpense newExpense : distinctList) {
            // Parsing as float and casting to int drops a decimal part, so "42.0" becomes "42". A
            // null or empty id throws here. Ids above 16777216 can come back changed, because a
            // float holds whole numbers exactly only up to that value.
            String tempCustomerId = "" + (int) Float.parseFloat(newExpense.getCustomerId());
            Log.e("NumberFormat", "... tempCustomerId => " + tempCustomerId);

            if (!tempCustomerId.equalsIgnoreCase("")) {
                newExpense.setCustomerId(String.valueOf(Integer.parseInt(tempCustomerId)));
            }

            String tempAppointmentId = "" + (int) Float.parseFloat(newExpense.getAppointmentId());
            Log.e("NumberFormat", "... tempAppointmentId => " + tempAppointmentId);

            if (!tempAppointmentId.equalsIgnoreCase("")) {
                newExpense.setAppointmentId(String.valueOf(Integer.parseInt(tempAppointmentId)));
            }

            Log.d(TAG, "... updateNewExpenseAfterSync all ok => ...");

            // record state 3 marks a deleted record, 0 a normal one
            if (newExpense.getRecordState() == 3) {
                db.fnDeleteNewExpenseByObject(newExpense);
            } else {
                // Kept records are written back as state 0 and flagged as synced.
                newExpense.setRecordState(0);
                newExpense.setSynced(true);
                db.fnInsertNewExpense(newExpense);
            }
        }
    }

    private void updateNewExpenseForErrorState(ArrayList<NewExpense> distinctList) {
        for (NewExpense newExpense : distinctList) {
            if (newExpense.getCustomerId() != null && !newExpense.getCustomerId().equalsIgnoreCase("")) {
                // Same normalization through double, so "7.0" becomes "7". Null and empty ids are
                // left as they are.
                newExpense.setCustomerId(String.valueOf((int) Double.parseDouble(newExpense.getCustomerId())));
            }

            if (newExpense.getAppointmentId() != null && !newExpense.getAppointmentId().equalsIgnoreCase("")) {
                newExpense.setAppointmentId(String.valueOf((int) Double.parseDouble(newExpense.getAppointmentId())));
            }

            // Failed records are stored again with the error flag set, keeping their local data.
            newExpense.setErrorState(true);
            db.fnInsertNewExpense(newExpense);
        }
    }

    /**
     * Does nothing while context is null.
     */
    private void sendAutoUpdateBroadcast() {
        if (context != null) {
            Intent intent = new Intent();
            intent.setAction("BROADCAST_APPOINTMENT");
            // Setting the package keeps the broadcast inside this app.
            intent.setPackage(context.getPackageName());
            context.sendBroadcast(intent);
        }
    }

    /**
     * Entry point of the leave step. Pending leave images are uploaded first; if there are none,
     * the offline leaves are sent directly.
     */
    public void checkLeaveImages() {
        final List<LeaveImages> leaveImages = db.fnGetAllLeaveImagesForSync();
        if (leaveImages != null && leaveImages.size() > 0) {
            // The cursor is shared, so it must start at 0 for each run.
            expenseListIndex = 0;
            uploadLeaveImages(leaveImages);
        } else {
            checkOfflineLeaves();
        }
    }

    /**
     * Walks the list one item per call, with the shared expenseListIndex as cursor. For an
     * uploaded file the next call is made from the upload callback, so uploads run one after
     * another. When the cursor reaches the list size, the chain moves on to checkOfflineLeaves.
     */
    public void uploadLeaveImages(final List<LeaveImages> leaveImages) {
        try {
            String type = "";
            // Type 0 uploads as "png". Other types send an empty type.
            if (leaveImages.get(expenseListIndex).getFileType() == 0) {
                type = "png";
            }

            // Only paths containing "./image" are uploaded. Any other entry is counted as done and
            // skipped without a request.
            if (leaveImages.get(expenseListIndex).getImageURL().contains("./image")) {
                RetrofitMultipartPost multipartPost = new RetrofitMultipartPost(context, new File(leaveImages.get(expenseListIndex).getImageURL()), type, true);
                multipartPost.setListener(new RetrofitMultipartPost.MediaCallListener() {
                    @Override
                    public void callUploadMediaCompleted(final ResponsePojo pojo) {
                        // On any other status the cursor does not advance, and this callback
                        // starts no later step.
                        if (pojo.status.equals("SUCCESS")) {
                            try {
                                LeaveImages expenseImages = new LeaveImages();
                                expenseImages.setLeaveTempId(leaveImages.get(expenseListIndex).getLeaveTempId());

                                if (expenseImages.getFileType() == 1) {
                                    expenseImages.setImageURL(pojo.result);
                                    pojo.resultType = pojo.resultType.replaceAll(".pdf", "");
                                } else {
                                    expenseImages.setFileType(0);
                                    expenseImages.setImageURL(pojo.result);
                                    pojo.resultType = pojo.resultType.replaceAll(".png", "");
                                }

                                // The server's resultType, with its extension stripped, becomes
                                // the row id. For example, "123.png" gives "123".
                                expenseImages.setId(pojo.resultType);
                                expenseImages.setRecordState(0);

                                db.fnInsertLeaveImage(expenseImages);

                                expenseListIndex++;
                                if (expenseListIndex < leaveImages.size()) {
                                    uploadLeaveImages(leaveImages);
                                }

                                if (expenseListIndex == leaveImages.size()) {
                                    sendBroadCastIntent();
                                    DebugFile.generateFieldSenseDebugLog(TAG + "images and pdf uploading completed, now sending offline records");
                                    checkOfflineLeaves();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            } else {
                expenseListIndex++;
                if (expenseListIndex < leaveImages.size()) {
                    uploadLeaveImages(leaveImages);
                }

                if (expenseListIndex == leaveImages.size()) {
                    sendBroadCastIntent();
                    DebugFile.generateFieldSenseDebugLog(TAG + "images and pdf uploading completed, now sending offline records");
                    checkOfflineLeaves();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            CommonValues.showCustomToast(context, getResources().getString(R.string.something_went_wrong_tryAgain));
        }
    }

    public void checkLeaveSummary() {
        try {
            new GetServiceCall(context, "leavesmobile/leaveSummaryForParticularUserV2", GetServiceCall.TYPE_JSONOBJECT, GetServiceCall.TYPE_GET, true, Request.Priority.IMMEDIATE) {
                @Override
                public void response(String s) {
                    super.response(s);
                    UserResult us = new Gson().fromJson(s, UserResult.class);

                    if (us.getStatus().equals("SUCCESS")) {
                        //Request is successfully done
                        db.deleteLeaveSummary();
                        // Round-tripping the untyped result through JSON yields a typed
                        // LeaveSummary list. The old rows are deleted first, so the table is
                        // replaced as a whole.
                        Type listType3 = new TypeToken<List<LeaveSummary>>() {
                        }.getType();

                        leaveSummary = gson.fromJson(gson.toJson(us.getResult()), listType3);

                        db.insertLeaveSummaryList(leaveSummary);

                        // 98 marks this step. -1 is set on failure paths, and 100 after the event
                        // upload.
                        progressData = 98;
                        checkCustomField();
                        // The sync time is saved only on this success path.
                        SharePref.savePreferences(context, "setSyncTime", String.valueOf(DateTime.getCurrentTimestamp()));
                        DebugFile.generateFieldSenseDebugLog("SyncTimeUpdated = " + DateTime.getCurrentTimestamp());
                        Log.d(TAG + "progressData", "" + progressData);
                        sendBroadCastIntent();
                        stopSelf();

                    } else {
                        progressData = -1;
                        DebugFile.generateFieldSenseDebugLog(TAG + "...checkLeaveSummary user Record updation error" + s.toString());
                        sendBroadCastIntent();
                        stopSelf();
                    }
                }

                @Override
                public void error(VolleyError error) {
                    super.error(error);
                    progressData = -1;
                    DebugFile.generateFieldSenseDebugLog(TAG + "...checkLeaveSummary user VolleyError error" + error.toString());
                    sendBroadCastIntent();
                    stopSelf();
                }
            }.start();
        } catch (Exception e) {
            e.printStackTrace();
            DebugFile.generateFieldSenseDebugLog(TAG + "...checkLeaveSummary Exception" + e.toString());
            CommonValues.showCustomToast(context, getResources().getString(R.string.something_went_wrong_tryAgain));
        }
    }

    public void checkOfflineLeaves() {
        try {
            TimeZone tz = TimeZone.getDefault();
            List<Leave> offlineLeaves = new ArrayList<>();

            // Falls back to "0" when no sync time was saved. The value is kept in the field and
            // also used in the checkMeSectionForms path.
            lastSyncTime = localdatastore.getString(Constants.LastSyncOfflineCustomer, "0");

            List<Leave> leaveList = db.fnGetOfflineLeaveSyncFromDB();
            for (int i = 0; i < leaveList.size(); i++) {
                // Every outgoing leave carries the device's zone id, for example "Asia/Kolkata".
                leaveList.get(i).setTimeZone(tz.getID());
            }

            OfflineRequestBodyMap offlineCustomerBodyMapBody = new OfflineRequestBodyMap();
            offlineCustomerBodyMapBody.setCurrentTime(String.valueOf(DateTime.getCurrentTimestamp()));
            offlineCustomerBodyMapBody.setLastSyncTime(lastSyncTime);
            offlineCustomerBodyMapBody.setLeaveList(leaveList);

            Gson gson = new Gson();
            String json = gson.toJson(offlineCustomerBodyMapBody);

            // The body is built with Gson and then converted to a JSONObject, because the POST
            // call takes a JSONObject.
            JSONObject jsonObject = new JSONObject(json);

            Log.e("offlineLeaves: ", jsonObject.toString());
            DebugFile.generateFieldSenseDebugLog(TAG + "...uploading Leaves " + jsonObject.toString());
            // Kept so the callbacks can log the request body.
            final String finalJson = json;
            new GetServiceCall(context, "/completeoffline/leaveApplication", GetServiceCall.TYPE_POSTJSON, GetServiceCall.TYPE_POST, jsonObject, true, Request.Priority.IMMEDIATE) {
                @Override
                public void response(String s) {
                    super.response(s);
                    Log.e("offlineLeaves:", "response => \n" + s);

                    OfflineLeaveResponse offlineLeaveResponse = new Gson().fromJson(s, OfflineLeaveResponse.class);
                    List<Leave> offlineLeaves = new ArrayList<>();

                    if (offlineLeaveResponse.status.equalsIgnoreCase("SUCCESS")) {
                        List<Leave> offlineLeaveList = new ArrayList<>();

                        if (offlineLeaveResponse.result != null) {

                            if (offlineLeaveResponse.result.errorList != null && offlineLeaveResponse.result.errorList.size() > 0) {
                                for (int x = 0; x < offlineLeaveResponse.result.errorList.size(); x++) {
                                    String tempOfflineCustomerData = gson.toJson(offlineLeaveResponse.result.errorList.get(x).mobileObject);
                                    Leave offlineCustomer = gson.fromJson(tempOfflineCustomerData, Leave.class);
                                    offlineCustomer.setErrorState(true);
                                    offlineLeaves.add(offlineCustomer);
                                }
                                db.insertLeave(offlineLeaves, true);
                            }

                            if (offlineLeaveResponse.result.offlineLeaves != null && offlineLeaveResponse.result.offlineLeaves.size() > 0) {
                                // This appends to a list that may already hold the error records
                                // above. This insert therefore writes those again, together with
                                // the server's leaves.
                                offlineLeaves.addAll(offlineLeaveResponse.result.offlineLeaves);
                                db.insertLeave(offlineLeaves, true);
                            } else {
                                // The local leave summary is replaced only when the server sent no
                                // offline leaves.
                                if (offlineLeaveResponse.result.leaveSummary != null && offlineLeaveResponse.result.leaveSummary.leaveData.size() > 0) {
                                    db.deleteLeaveSummary();
                                    String tempLeaveBalance = gson.toJson(offlineLeaveResponse.result.leaveSummary.leaveData);
                                    Type listType3 = new TypeToken<List<LeaveSummary>>() {
                                    }.getType();
                                    List<LeaveSummary> leaveSummary = gson.fromJson(tempLeaveBalance, listType3);
                                    db.insertLeaveSummaryList(leaveSummary);
                                }
                            }
                        }

                        uploadCustomFieldImage();
                    } else {
                        progressData = -1;
                        DebugFile.generateFieldSenseDebugLog(TAG + "...uploading Offline leaves error" + s.toString() + " " + finalJson);
                        sendBroadCastIntent();
                        stopSelf();
                    }
                }

                @Override
                public void error(VolleyError volleyError) {
                    super.error(volleyError);
                    // A non-SUCCESS status stops the service with -1. A network error, by
                    // contrast, still moves on to the next step.
                    uploadCustomFieldImage();
                    DebugFile.generateFieldSenseDebugLog(TAG + "...uploading Offline VolleyError" + volleyError.toString() + " " + finalJson);
                }
            }.start();
        } catch (Exception e) {
            e.printStackTrace();
            CommonValues.showCustomToast(context, getResources().getString(R.string.something_went_wrong_tryAgain));
        }

    }

    public void fsEventUpdateAPICall() {
        try {
            List<eventArray> eventArrayList = db.getEventArray();

            Gson gson = new Gson();
            JSONObject jsonObject = new JSONObject();
            JSONArray jsonArray = new JSONArray();

            for (int i = 0; i < eventArrayList.size(); i++) {
                // Parsing eventValue into EventPojo and back keeps only the fields that class
                // declares. Gson ignores the rest.
                EventPojo tempUserPojo = gson.fromJson(eventArrayList.get(i).getEventValue(), EventPojo.class);
                JSONObject cleverTapMobileArrayPojo = new JSONObject();
                cleverTapMobileArrayPojo.put("eventName", eventArrayList.get(i).getEventName());
                cleverTapMobileArrayPojo.put("temp_id", eventArrayList.get(i).getTemp_id());
                cleverTapMobileArrayPojo.put("eventValue", new JSONObject(gson.toJson(tempUserPojo)));
                cleverTapMobileArrayPojo.put("source", eventArrayList.get(i).getSource());

                jsonArray.put(cleverTapMobileArrayPojo);
            }

            jsonObject.put("cleverTapMobileArray", jsonArray);
            DebugFile.generateFieldSenseDebugLog(TAG + "cleverTapMobileArray request body " + jsonObject.toString());
            new GetServiceCall(context, "clevertap/saveCleverTapDataWithUTForMobile", GetServiceCall.TYPE_POSTJSON, GetServiceCall.TYPE_POST, jsonObject, true, Request.Priority.IMMEDIATE) {
                @Override
                public void response(String response) {
                    try {
                        super.response(response);

                        DebugFile.generateFieldSenseDebugLog("saveCleverTapDataWithUTForMobile response = " + response);
                        UserResult us = gson.fromJson(response, UserResult.class);
                        Log.e("result", response);
                        if (us.getStatus().equalsIgnoreCase("SUCCESS")) {
                            try {
                                // Only events whose temp_id the server echoes back are deleted.
                                // The others stay queued for the next run.
                                JSONObject jsonObject2 = new JSONObject(us.getResult().toString());
                                JSONArray jsonArray1 = new JSONArray();
                                jsonArray1 = jsonObject2.getJSONArray("cleverTapMobileArray");
                                for (int i = 0; i < jsonArray1.length(); i++) {
                                    JSONObject obj_userData = jsonArray1.getJSONObject(i);
                                    db.deleteEvent(obj_userData.getString("temp_id"));
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // This runs even when reading the echoed ids failed, since that
                            // failure is caught above.
                            progressData = 100;
                            AutomaticSyncTimer.autoSyncHit = false;
                            sendBroadCastIntent();
                            stopSelf();
                        }
                    } catch (JsonIOException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void error(VolleyError error) {
                    super.error(error);
                }
            }.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The path is built as /forms/meUserFormList/{userId}/{lastSyncTime}/{now}/0. lastSyncTime is
     * filled by checkOfflineLeaves. If this method runs first, the field is null and the path
     * contains "null".
     */
    public void checkMeSectionForms() {
        try {
            long currentTimestamp = DateTime.getCurrentTimestamp();
            new CommonValues();
            String urlAppend = "/forms/meUserFormList/" + CommonValues.getUserData(context).getId()
                    + "/" + lastSyncTime + "/" + currentTimestamp + "/0";
            new GetServiceCall(context, urlAppend, GetServiceCall.TYPE_JSONOBJECT, GetServiceCall.TYPE_GET, true, Request.Priority.IMMEDIATE) {
                @Override
                public void response(String s) {
                    super.response(s);
                    Log.e("FormsMeSection:", "response => \n" + s);

                    UserResult userResult = new Gson().fromJson(s, UserResult.class);

                    try {
                        formLists = new ArrayList<>();

                        // A missing result or FormsMeSection key throws JSONException. The catch
                        // below only prints it, so no broadcast is sent and the service keeps
                        // running.
                        JSONObject result = new JSONObject(s).getJSONObject("result");

                        JSONArray formsMeSectionArray = new JSONArray();
                        formsMeSectionArray = result.getJSONArray("FormsMeSection");

                        // An empty form list is treated as a failure: progress is set to -1 and
                        // the service stops.
                        if (formsMeSectionArray != null && formsMeSectionArray.length() > 0) {
                            for (int i = 0; i < formsMeSectionArray.length(); i++) {
                                JSONObject obj_MeSectionForm = formsMeSectionArray.getJSONObject(i);

                                FormsMeSection formsMeSection = new FormsMeSection();
                                formsMeSection.setFormId(obj_MeSectionForm.getInt("formId"));
                                formsMeSection.setFormName(obj_MeSectionForm.getString("formName"));

                                String tempFormType = obj_MeSectionForm.getString("formType");
                                // A form type of "None" is stored as an empty string.
                                formsMeSection.setFormType(tempFormType.equalsIgnoreCase("None") ? "" : obj_MeSectionForm.getString("formType"));
                                formsMeSection.setFormTimestamp(obj_MeSectionForm.getLong("formTimestamp"));
                                formsMeSection.setsUserFormDetail(obj_MeSectionForm.getJSONArray("UserFormDetails").toString());
                                formLists.add(formsMeSection);
                            }

                            db.insertFormsMeSectionList(formLists);
                        } else {
                            progressData = -1;
                            sendBroadCastIntent();
                            stopSelf();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void error(VolleyError error) {
                    super.error(error);
                    progressData = -1;
                    sendBroadCastIntent();
                    stopSelf();
                }
            }.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Carries a list of TimeInTimeOut through a Parcel. The read in the Parcel constructor must
     * mirror writeToParcel: one typed list, read with TimeInTimeOut.CREATOR. Any added field must
     * be written and read in the same order.
     */
    static class TimeinTimeoutSyncObject implements Parcelable {
        private List<TimeInTimeOut> timeInTimeOutList;

        public TimeinTimeoutSyncObject(List<TimeInTimeOut> timeInTimeOutList) {
            this.timeInTimeOutList = timeInTimeOutList;
        }

        protected TimeinTimeoutSyncObject(Parcel in) {
            timeInTimeOutList = in.createTypedArrayList(TimeInTimeOut.CREATOR);
        }

        public List<TimeInTimeOut> getTimeInTimeOutList() {
            return timeInTimeOutList;
        }

        public void setTimeInTimeOutList(List<TimeInTimeOut> timeInTimeOutList) {
            this.timeInTimeOutList = timeInTimeOutList;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeTypedList(timeInTimeOutList);
        }

        /**
         * Required by Parcelable for rebuilding single instances and arrays.
         */
        public static final Creator<TimeinTimeoutSyncObject> CREATOR = new Creator<TimeinTimeoutSyncObject>() {
            @Override
            public TimeinTimeoutSyncObject createFromParcel(Parcel in) {
                return new TimeinTimeoutSyncObject(in);
            }

            @Override
            public TimeinTimeoutSyncObject[] newArray(int size) {
                return new TimeinTimeoutSyncObject[size];
            }
        };
    }
}
