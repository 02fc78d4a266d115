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
import in.qlc.DatabaseTables.CustomField;
import in.qlc.DatabaseTables.CustomFieldsData;
import in.qlc.DatabaseTables.Customers;
import in.qlc.field.sense.DebugFile;
import in.qlc.forms.AdminForms;
import in.qlc.model.CustomFieldResponsePojo;
import in.qlc.model.CustomFields;
import in.qlc.model.Note;
import in.qlc.model.OfflineAllModel.OfflineBackgroundSyncModel;
import in.qlc.model.OfflineAllModel.OfflineDataMap;
import in.qlc.model.OfflineAllModel.OfflineRequestBodyMap;
import in.qlc.model.OfflineAllModel.OfflineResponceModel;
import in.qlc.model.OfflineAllModel.ResponseResult;
import in.qlc.model.customer.OfflineCustomerState;
import in.qlc.model.customer.contact.CustomerContact;
import in.qlc.model.user.UserResult;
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
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Service that runs the offline sync as a chain of network calls, each started from the previous
 * call's response: upload offline customers, fetch custom fields and customer details in batches
 * of ids, then updated forms. progressData carries the stage for sendBroadCastIntent: 80 and 81
 * mark stages reached, -1 means the server answered without SUCCESS, -2 means a Volley error.
 * Every failure path broadcasts before stopSelf so listeners see the final value.
 */
public class BackgroundSync extends Service {
     private String TAG = "Sync";
      CommonValues commonValues ;
      DatabaseHandler db ;
      SharedPreferences localdatastore ;
    private Context context;
    private String lastSyncTime;
    List<CustomerContact> alCustomerContact;
    List<Note> note;
    List<CustomFieldsData> customFieldsList = new ArrayList<>();
    List<CustomFieldResponsePojo> customFieldsArrayList;
    List<CustomField> customFieldsView;
    List<CustomFields> customFields = new ArrayList<>();
    JSONObject jsonObjectForCustomField;

    private ArrayList<Customers> mListCustomersFetchedFromAPI = new ArrayList<>();


    // all customer ids from database fetching and storing in a list
    ArrayList<OfflineCustomerState> offlineCustomerStates;


    CustomerIDIntoDatabaseAsyncTask mInsertCustomerIDIntoDatabaseAsyncTask;
    CustomerDataIntoDatabaseAsyncTask mCustomerDataIntoDatabaseAsyncTask;
    CustomerCustomFieldDataIntoDatabaseAsyncTask customerCustomFieldDataIntoDatabaseAsyncTask;
    OfflineBackgroundSyncModel offlineBackgroundSyncModel;
    int totalCustomerIdsInDatabase;

    // at most this many customer ids are sent in one request body
    private int customerBatchCount = 500;
    Gson gson = new Gson();
    int progressData=0;




    public void uploadOfflineCustomerData() {
        try {
            TimeZone tz = TimeZone.getDefault();
            DebugFile.generateFieldSenseDebugLog(TAG + "upload offline customer" );
            LocationTrackService locationTrackService = new LocationTrackService();
            CommonValues commonValues = new CommonValues();
            customFieldsView = new ArrayList<>();
            // "0" stands for a first sync and is sent as is. Below it is compared only to decide
            // whether to log the response.
            lastSyncTime = localdatastore.getString(Constants.LastSyncOfflineCustomer, "0");

            List<Customers> mListCustomers = db.fnGetOfflineCustomersSyncFromDB();
            customFieldsView = db.getCustomField();
            for (Customers customers : mListCustomers) {

                alCustomerContact = db.getAllCustomerContactByCustomeridFromDB(String.valueOf(customers.getTempCustomerId()));
                note = db.getAllVisitNotes(String.valueOf(customers.getTempCustomerId()));


                // The per-customer custom field query runs only when custom fields are defined at
                // all.
                if (customFieldsView.size() > 0) {
                    customFieldsList = db.getAllCustomFieldsByCustomeridFromDB(customers.getTempCustomerId());
                }
                if (customFieldsList.size() > 0) {
                    Type listType = new TypeToken<List<CustomFields>>() {
                    }.getType();
                    // Only the first row is read; its sub string holds the whole JSON list of
                    // CustomFields for the customer.
                    customFields = gson.fromJson(customFieldsList.get(0).getSubString(), listType);
                    for (int i = 0; i < customFields.size(); i++) {

                        // resolve address for lat long
                        if (customFields.get(i).fieldType.equalsIgnoreCase("Location") && (customFields.get(i).field_value.equalsIgnoreCase("Lat:") ||
                                customFields.get(i).field_value.equalsIgnoreCase("Long:"))) {
                            Location location = new Location("");
                            location.setLatitude(customFields.get(i).latitude);
                            location.setLongitude(customFields.get(i).longitude);
                            String completeAddress = locationTrackService.resolveAddress
                                    (location, null, true, context);
                            customFields.get(i).field_value = completeAddress;
                        }

                    }
                }
                customers.setCustomerContact(alCustomerContact);
                customers.setNote(note);
                customers.setCustomerFields(customFields);
                customers.setTimeZone(tz.getID());

                // An empty first address line is filled from the last known coordinates, with
                // emoji stripped before upload.
                if (customers.getCustomerAddress1().equals("")) {
                    Location location = new Location("");
                    location.setLatitude(customers.getLastknownLatitude());
                    location.setLongitude(customers.getLastknownLangitude());

                    String completeAddress = locationTrackService.resolveAddress
                            (location, null, true, context);
                    // removing emoji and sending address without emoji to be on safe side
                    customers.setCustomerAddress1(CommonValues.giveStringWithoutEmoji(completeAddress));
                }
            }

            // also upload customers kept from an earlier attempt
            mListCustomers.addAll(commonValues.getPreviousCustomerData(context));
            // Customers kept from an earlier attempt are appended after the loop, so their
            // contacts, notes, fields and addresses are sent as stored and not looked up again.
            OfflineRequestBodyMap offlineRequestBodyMap = new OfflineRequestBodyMap();
            // The body carries both the current time and the last sync time. Since the Gson output
            // is parsed back into a JSONObject, any field Gson drops never reaches the request.
            offlineRequestBodyMap.setCurrentTime(String.valueOf(DateTime.getCurrentTimestamp()));
            offlineRequestBodyMap.setLastSyncTime(lastSyncTime);
            offlineRequestBodyMap.setCustomers(mListCustomers);
            Gson gson = new Gson();
            String manualJson = gson.toJson(offlineRequestBodyMap);
            JSONObject jsonObject = new JSONObject(manualJson);
            Log.e("emoji: ", jsonObject.toString());
            Log.e("uploadOfflineCustomer", "apiUrl => completeoffline/customers");

            DebugFile.generateFieldSenseDebugLog(TAG + "...uploading Offline customer" + jsonObject.toString());
            // Only the request is sent here. Everything after the upload runs in these callbacks.
            new GetServiceCall(context,"completeoffline/customers", GetServiceCall.TYPE_POSTJSON, GetServiceCall.TYPE_POST, jsonObject, true, Request.Priority.IMMEDIATE) {
                @Override
                public void response(String strResponse) {
                    super.response(strResponse);
                    Log.e("emoji: ", "response =>\n" + strResponse);

                    ResponseResult responseResult = gson.fromJson(strResponse, ResponseResult.class);
                    if (responseResult.status.equalsIgnoreCase("SUCCESS")) {

                        // clear the table customers
                        if (commonValues.getPreviousCustomerData(BackgroundSync.this.context).size()>0){
                            db.fnDeleteAllCustomersFromDB();
                        }


                        // Each error entry's mobile object is turned back into a Customers record,
                        // flagged with an error state and reinserted in one batch, so customers
                        // the server rejected stay on the device.
                        offlineBackgroundSyncModel.setErrorList(responseResult.result.errorList);
                        // code for error from response
                        List<Customers> errorCustomerList = new ArrayList<>();
                        if(offlineBackgroundSyncModel.getErrorList().size()>0){
                            for (int errorData = 0; errorData < offlineBackgroundSyncModel.getErrorList().size(); errorData++) {

                                String jsonobj = gson.toJson(((ResponseResult.ErrorList) offlineBackgroundSyncModel.getErrorList().get(errorData)).getMobileObject());
                                Customers errorCustomers = gson.fromJson(jsonobj, Customers.class);
                                errorCustomers.setErrorState(true);
                                errorCustomerList.add(errorCustomers);
                                DebugFile.generateFieldSenseDebugLog(TAG + "... Offline customer error list" + jsonobj);
                            }
                            db.InsertFirstOfflinecustomerInBatch(errorCustomerList, true);
                        }

                        // The offline customer state from the response is stored on the model
                        // before the next stage starts, since that stage runs off the callback.
                        offlineBackgroundSyncModel.setOfflineCustomerState(responseResult.result.offlineCustomerState);
                        mInsertCustomerIDIntoDatabaseAsyncTask = new CustomerIDIntoDatabaseAsyncTask();
                        mInsertCustomerIDIntoDatabaseAsyncTask.execute();
                        if (!lastSyncTime.equals("0")) {

                            DebugFile.generateFieldSenseDebugLog(TAG + "...response for  Offline customer" + strResponse.toString());
                        }
                    } else {
                        // -1 marks a response whose status was not SUCCESS. -2 below marks a
                        // network or Volley failure.
                        progressData=-1;


                        DebugFile.generateFieldSenseDebugLog(TAG + " from stop self...uploading Offline customer error" + strResponse.toString() + " " + manualJson);
                        sendBroadCastIntent();
                        stopSelf();

                    }


                }

                @Override
                public void error(VolleyError error) {
                    super.error(error);
                    progressData=-2;

                    Log.e("uploadOfflineCustomer: ","VolleyError =>\n"+error.toString() );

                      DebugFile.generateFieldSenseDebugLog(TAG +"...uploading Offline VolleyError" + error.toString() + " " + manualJson);
                    sendBroadCastIntent();
                    stopSelf();

                }
            }.start();

        } catch (Exception e) {                   e.printStackTrace();
            Log.e("uploadOfflineCustomer: ","Exception =>\n"+e.toString() );
            DebugFile.generateFieldSenseDebugLog(TAG + " uploadOfflineCustomerData Exception=" + e.toString());

        }
    }

    /**
     * Builds {"customersOfflineRequestedList":[{"custId":...}, ...]} from at most
     * customerBatchCount stored states and posts it first to the custom field call.
     */
    private void StartFetchCustomerAddressData() {
        try {


            JSONObject postData = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            // The list is cleared before being replaced so no ids from a previous batch stay in
            // it.
            if (offlineCustomerStates != null) {
                offlineCustomerStates.clear();
            }
            totalCustomerIdsInDatabase = localdatastore.getInt(Constants.OFFLINE_CUSTOMER_ID_INSERTED_IN_DB, 0);
            offlineCustomerStates = (ArrayList<OfflineCustomerState>) db.fnGetAllOfflineCustomerState();

            // With no stored states left, the customer stage ends here and the chain moves on to
            // forms at 80.
            if (offlineCustomerStates.size() > 0) {
                if (offlineCustomerStates.size() > customerBatchCount) {
                    for (int i = 0; i < customerBatchCount; i++) {
                        JSONObject custgroupList = new JSONObject();
                        try {
                            OfflineCustomerState offlineCustomerState = offlineCustomerStates.get(i);
                            // Ids whose string form is empty are skipped in the capped path only.
                            if (!String.valueOf(offlineCustomerState.getId()).equals("")) {
                                // Adding the object before filling it still sends custId, because
                                // the array keeps the same object, not a copy of it.
                                jsonArray.put(custgroupList);
                                custgroupList.put("custId", offlineCustomerState.getId());
                            }
                        } catch (JSONException e) {                         e.printStackTrace();
                            DebugFile.generateFieldSenseDebugLog(TAG + " StartFetchCustomerAddressData " + " json body Exception=" + e.toString());
                        }
                    }

                } else {
                    for (int i = 0; i < offlineCustomerStates.size(); i++) {
                        JSONObject custgroupList = new JSONObject();
                        try {
                            custgroupList.put("custId", offlineCustomerStates.get(i).getId());
                            jsonArray.put(custgroupList);
                        } catch (JSONException e) {                               e.printStackTrace();
                            DebugFile.generateFieldSenseDebugLog(TAG + " StartFetchCustomerAddressData " + " json body Exception=" + e.toString());
                        }
                    }
                }
                postData.put("customersOfflineRequestedList", jsonArray);
                checkFields(postData);
            } else {

                // 80 marks the end of the customer stages, whether reached here or from
                // GetCustomerDetails.
                progressData=80;
                Log.d(TAG+"progressData",""+progressData);
                sendBroadCastIntent();
                CheckUpdatedForms();

            }
        } catch (JSONException e) {              e.printStackTrace();
            DebugFile.generateFieldSenseDebugLog(TAG + "...StartFetchCustomerAddressData.." + "Customer address details error=" + e.toString());
        }
    }

    /**
     * Posts one batch of ids and stores the returned customers. Storing also runs when the API
     * returns none but states remain in the database.
     */
    private void GetCustomerDetails(JSONObject postData) {
        try {
            DebugFile.generateFieldSenseDebugLog(TAG + "...requested list of customer 2");
            Log.e("uploadOfflineCustomer", "requestedListOfCustomers2 body =>\n" + postData.toString());
            // calling api 1: for getting customer details
            new GetServiceCall(context,"completeoffline/requestedListOfCustomers2", GetServiceCall.TYPE_POSTJSON, GetServiceCall.TYPE_POST, postData) {

                @Override
                public void response(String strResponse) {
                    super.response(strResponse);
                    Log.e("uploadOfflineCustomer", "requestedListOfCustomers2 response=>\n" + strResponse);
                    UserResult userResult = new Gson().fromJson(strResponse, UserResult.class);
                    if (userResult.getStatus().equals("SUCCESS")) {
                        Type type1 = new TypeToken<List<Customers>>() {
                        }.getType();
                        mListCustomersFetchedFromAPI = gson.fromJson(gson.toJson(userResult.getResult()), type1);
                        // The second check reads the database again, not the list taken in
                        // StartFetchCustomerAddressData.
                        if(mListCustomersFetchedFromAPI.size()>0 ||db.fnGetAllOfflineCustomerState().size()>0){

                            mCustomerDataIntoDatabaseAsyncTask = new CustomerDataIntoDatabaseAsyncTask();
                            mCustomerDataIntoDatabaseAsyncTask.execute();
                        }else {
                            // This path sets 80 and goes straight to forms, without broadcasting
                            // 80 first.
                            progressData=80;
                            CheckUpdatedForms();
                        }


                    } else {

                        // code related to error

                        progressData=-1;
                        DebugFile.generateFieldSenseDebugLog(TAG + "..." + "Customer address details error=" + strResponse.toString());


                        sendBroadCastIntent();

                        //Closing service gracefully.
                        stopSelf();
                    }


                }

                @Override
                public void error(VolleyError error) {
                    super.error(error);
                    progressData=-2;
                    DebugFile.generateFieldSenseDebugLog(TAG + "..." + "Customer address volleyError=" + error.toString());
                    sendBroadCastIntent();
                    //Closing service gracefully.
                    stopSelf();
                }
            }.start();


        } catch (Exception   e) {            e.printStackTrace();
            DebugFile.generateFieldSenseDebugLog(TAG + " Exception In GetCustomerDetails " + e.toString());
        }
    }

    /**
     * Posts the same body that StartFetchCustomerAddressData built. The custom field rows are
     * written by the async task, not in this callback.
     */
    public void checkFields(final JSONObject jsonObject) {

        try {
            Log.e("uploadOfflineCustomer", "completeoffline/listOfCustomField body =>\n" + jsonObject.toString());
            // calling api 2: for custom field
            new GetServiceCall(context,"completeoffline/listOfCustomField", GetServiceCall.TYPE_POSTJSONFORCUSTOMFIELD, GetServiceCall.TYPE_POST, jsonObject) {
                @Override
                public void response(String strResponse) {
                    super.response(strResponse);


                    // The request body is kept in a field once a response arrives. It is not a new
                    // object.
                    jsonObjectForCustomField = jsonObject;
                    Log.e("uploadOfflineCustomer", "completeoffline/listOfCustomField body after response=>\n" + jsonObjectForCustomField.toString());
                    customFieldsArrayList = new ArrayList<>();
                    UserResult userResult = new Gson().fromJson(strResponse, UserResult.class);

                    Log.e("result",strResponse);

                    if (userResult.getStatus().equalsIgnoreCase("SUCCESS")) {
                        Type type1 = new TypeToken<List<CustomFieldResponsePojo>>() {
                        }.getType();
                        // A null result does not start the async task.
                        if (userResult.getResult() != null) {
                            customFieldsArrayList = gson.fromJson(gson.toJson(userResult.getResult()), type1);

                            customerCustomFieldDataIntoDatabaseAsyncTask = new CustomerCustomFieldDataIntoDatabaseAsyncTask();
                            customerCustomFieldDataIntoDatabaseAsyncTask.execute();

                        }


                    }


                }

                @Override
                public void error(VolleyError error) {
                    super.error(error);

                    // A network failure here ends the whole sync, the same way it does for the
                    // other calls.
                    progressData=-2;

                    DebugFile.generateFieldSenseDebugLog(TAG + "..." + "Customer address volleyError=" + error.toString());
                    sendBroadCastIntent();
                    //Closing service gracefully.
                    stopSelf();
                }
            }.start();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Sends the locally stored form list with its own last sync key, separate from the customer
     * upload key. This overwrites the lastSyncTime field.
     */
    private void CheckUpdatedForms() {


        try {
            lastSyncTime = localdatastore.getString(Constants.LastSyncTimeForUpdatedForms, "0");
            List<AdminForms> adminForms = db.getSyncFormList();
            OfflineDataMap offlineDataMap = new OfflineDataMap();
            offlineDataMap.setCurrentTime(String.valueOf(DateTime.getCurrentTimestamp()));
            offlineDataMap.setLastSyncTime(lastSyncTime);
            offlineDataMap.setFormDetails(adminForms);
            String manualJson = new Gson().toJson(offlineDataMap);
            JSONObject jsonObject = new JSONObject(manualJson);
                    // IMMEDIATE priority here matches the customer upload call.
                    new GetServiceCall(context,"offlineMaster/formDetails", GetServiceCall.TYPE_POSTJSON, GetServiceCall.TYPE_POST, jsonObject, true, Request.Priority.IMMEDIATE) {
                @Override
                public void response(String strResponse) {
                    super.response(strResponse);

                    UserResult userResult = new Gson().fromJson(strResponse, UserResult.class);
                    if (userResult.getStatus().equalsIgnoreCase("SUCCESS")) {
                        // The saved time is taken when the response arrives, which is later than
                        // the current time sent in the request body.
                        SharePref.savePreferences(BackgroundSync.this.context, Constants.LastSyncTimeForUpdatedForms, String.valueOf(DateTime.getCurrentTimestamp()));
                        String dataStr = new Gson().toJson(userResult.getResult());
                        OfflineResponceModel offlineResponceModel = new Gson().fromJson(dataStr, OfflineResponceModel.class);
                        // Forms are updated before 81 is broadcast, so listeners see 81 only after
                        // the update has run.
                        updateForms(offlineResponceModel.getAdminForms());
                        progressData=81;
                        Log.d(TAG+"progressData",""+progressData);
                        sendBroadCastIntent();
                        // The home record check starts only after a SUCCESS response. Both failure
                        // paths stop the service.
                        CheckHomeRecord();
                    } else {
                        progressData=-1;
                        DebugFile.generateFieldSenseDebugLog(TAG + "..." + "CheckUpdatedForms error=" + strResponse.toString());
                        sendBroadCastIntent();
                        //Closing service gracefully.
                        stopSelf();
                    }

                }

                @Override
                public void error(VolleyError error) {
                    super.error(error);
                    progressData=-2;
                    DebugFile.generateFieldSenseDebugLog(TAG + "..." + "CheckUpdatedForms vollyerror=" + error.toString());
                    sendBroadCastIntent();
                    //Closing service gracefully.
                    stopSelf();
                }
            }.start();
        } catch (Exception e) {               e.printStackTrace();
            DebugFile.generateFieldSenseDebugLog(TAG + "..." + "CheckUpdatedForms Exception=" + e.toString());
        }
    }



}
