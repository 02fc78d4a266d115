package in.qlc.fieldsense;

import android.app.Service;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;
import com.google.gson.Gson;

import in.qlc.DatabaseTables.AppLaunchDetails;
import in.qlc.DatabaseTables.CustomFieldsData;
import in.qlc.DatabaseTables.Customers;
import in.qlc.DatabaseTables.Visits;
import in.qlc.field.sense.DebugFile;
import in.qlc.model.CustomFieldResponsePojo;
import in.qlc.model.CustomFields;
import in.qlc.utils.Constants;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;

public class BackgroundSync extends Service {
    SharedPreferences localdatastore;
    DatabaseHandler db;
    CustomerDataIntoDatabaseAsyncTask mCustomerDataIntoDatabaseAsyncTask;
    CustomerCustomFieldDataIntoDatabaseAsyncTask customerCustomFieldDataIntoDatabaseAsyncTask;
    List<CustomFieldResponsePojo> customFieldsArrayList;


    /**
     * Carries the launch detail list across a Parcel; the list is the only value written, and the
     * Parcel constructor must read it back in the same order.
     */
    public static class AppLaunchDetailsSyncObject implements Parcelable {
        List<AppLaunchDetails> launchCountList;


        public AppLaunchDetailsSyncObject(List<AppLaunchDetails> launchCountList) {
            this.launchCountList = launchCountList;
        }

        public List<AppLaunchDetails> getLaunchCountList() {
            return launchCountList;
        }

        public void setLaunchCountList(List<AppLaunchDetails> launchCountList) {
            this.launchCountList = launchCountList;
        }

        @Override
        public int describeContents() {
            // No file descriptors are written, so no content flags are set.
            return 0;
        }

        protected AppLaunchDetailsSyncObject(Parcel in) {
            this.launchCountList = in.createTypedArrayList(AppLaunchDetails.CREATOR);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeTypedList(this.launchCountList);
        }

        public static final Creator<AppLaunchDetailsSyncObject> CREATOR = new Creator<AppLaunchDetailsSyncObject>() {
            @Override
            public AppLaunchDetailsSyncObject createFromParcel(Parcel in) {
                return new AppLaunchDetailsSyncObject(in);
            }

            @Override
            public AppLaunchDetailsSyncObject[] newArray(int size) {
                return new AppLaunchDetailsSyncObject[size];
            }
        };
    }

    private String TAG = "Sync";
    JSONObject jsonObjectForCustomField;
    int progressData = 0;
    int totalCustomerIdsInDatabase;
    List<CustomFields> customFields = new ArrayList<CustomFields>();
    String tempId = "";
    private ArrayList<Customers> mListCustomersFetchedFromAPI = new ArrayList<>();
    private List<CustomFieldsData> customListData;

    /**
     * Stores one fetched batch of customers, relinks their offline visits and reports progress for
     * the customer stage.
     */
    class CustomerDataIntoDatabaseAsyncTask extends AsyncTask<Void, Integer, Void> {
        boolean isConnectionAvailable = true;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                if (mListCustomersFetchedFromAPI.size() > 0) {
                    Log.d("progressData", "=(40+(" + db.getallCustomer().size() + "+" + mListCustomersFetchedFromAPI.size() + ")/" + totalCustomerIdsInDatabase + "*40");
                    DebugFile.generateFieldSenseDebugLog(TAG + "...insertion customer details from cccustomer data int to database async task");
                    // The whole batch is written before the loop, so a break on lost network or
                    // "not now" still leaves every fetched customer stored, but later customers
                    // keep their visits unlinked.
                    db.InsertFirstOfflinecustomerInBatch(mListCustomersFetchedFromAPI, true);
                    for (int i = 0; i < mListCustomersFetchedFromAPI.size(); i++) {
                        // Read on every pass so a "not now" choice made while this runs stops the
                        // loop at the next customer.
                        Boolean isNotNow = localdatastore.getBoolean("isNotnowclick",false);
                        //check internet connection.
                        if (!Constants.isNetworkAvailable(getApplicationContext()) || isNotNow) {
                            isConnectionAvailable = false;
                            break;
                        }
                        mListCustomersFetchedFromAPI.get(i).setCustomerId(mListCustomersFetchedFromAPI.get(i).getCustomerId());
                        mListCustomersFetchedFromAPI.get(i).setSynced(true);
                        // Visits are looked up by temp id, so customers without one, or with one
                        // lacking "TMP", get "TMP_" plus the server id, e.g. 42 becomes "TMP_42".
                        if (mListCustomersFetchedFromAPI.get(i).getTempCustomerId() == null || mListCustomersFetchedFromAPI.get(i).getTempCustomerId().equalsIgnoreCase("") || !mListCustomersFetchedFromAPI.get(i).getTempCustomerId().contains("TMP")) {
                            mListCustomersFetchedFromAPI.get(i).setTempCustomerId("TMP_" + mListCustomersFetchedFromAPI.get(i).getCustomerId());
                        }
                        if (mListCustomersFetchedFromAPI.get(i).getRecordState() == 3) {
                            List<Visits> visitList = db.getVisitDetailsFromCustomerID(mListCustomersFetchedFromAPI.get(i).getTempCustomerId());
                            if (visitList.size() == 0) {
                                db.getAllOfflineNewExpenseforCustomer(mListCustomersFetchedFromAPI.get(i).getTempCustomerId()).size();
                            }
                        }
                        // The offline copy is removed by server id, then visits still keyed by the
                        // temp id are pointed at the server customer.
                        db.fnDeleteOfflineCustomerById(mListCustomersFetchedFromAPI.get(i).getCustomerId());
                        List<Visits> mListVisits = db.getVisitDetailsFromCustomerID(mListCustomersFetchedFromAPI.get(i).getTempCustomerId());
                        for (int j = 0; j < mListVisits.size(); j++) {
                            Visits visits = mListVisits.get(j);
                            visits.setCustomerId(mListCustomersFetchedFromAPI.get(i).getCustomerId());//Updating the visits model with Customer_id.
                            visits.setCustomers(mListCustomersFetchedFromAPI.get(i));
                            db.Editvisit(visits);
                        }
                    }
                    if (isConnectionAvailable) {
                        // Maps the share of customers handled into the 40 to 80 band; the cast
                        // truncates. For example, 300 stored plus 100 fetched out of 1000 gives
                        // (400 / 1000) * 40 + 40 = 56.
                        progressData = (int) ((double) (db.getallCustomer().size() + mListCustomersFetchedFromAPI.size()) / (double) (totalCustomerIdsInDatabase) * 40.0) + 40;
                        Log.d("progressData", TAG + "...Start get customer address =" + progressData + "=(40+(" + db.getallCustomer().size() + "+" + mListCustomersFetchedFromAPI.size() + ")/" + totalCustomerIdsInDatabase + "*40");
                        DebugFile.generateFieldSenseDebugLog(TAG + "...Start get customer address =" + progressData + "=(40+(" + db.getallCustomer().size() + "+" + mListCustomersFetchedFromAPI.size() + ")/" + totalCustomerIdsInDatabase + "*40");
                        //for Showing 80 as a max value.
                        if (progressData >= 80) {
                            progressData = 80;
                        }
                        sendBroadCastIntent();
                        DebugFile.generateFieldSenseDebugLog(TAG + "...Customer address data insert size progressData=" + progressData + "..." + db.fnGetAllOfflineCustomerState().size() + "....." + db.getallCustomer().size());
                        Log.d(TAG + "progressData", progressData + "Customer Id remains.." + db.fnGetAllOfflineCustomerState().size() + "Customer Address Insert.." + db.getallCustomer().size());
                    } else {
                        // stopSelf only asks the service to stop; this task still returns and
                        // onPostExecute still runs.
                        stopSelf();
                    }
                } else {
                    // With nothing fetched, this stage is treated as done and progress jumps
                    // straight to 80.
                    progressData = 80;
                    DebugFile.generateFieldSenseDebugLog(TAG + "...No Customer Data inserted" + progressData);
                    Log.d(TAG + "progressData", progressData + "");
                    sendBroadCastIntent();
                }
            } catch (Exception e) {
                DebugFile.generateFieldSenseDebugLog(TAG + "Async task ...Customer address data insert exception=" + e.toString());
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            //if customer count remain after getting all the customer info from api
            mCustomerDataIntoDatabaseAsyncTask.cancel(true);
            // Loops batch by batch while offline customer ids remain; forms are checked only once
            // none are left.
            if (db.fnGetAllOfflineCustomerState().size() > 0) {
                DebugFile.generateFieldSenseDebugLog(TAG + "...next call for post execute to check next ids" + db.fnGetAllOfflineCustomerState().size());
                StartFetchCustomerAddressData();
            } else {
                Log.d(TAG + "progressData", "" + progressData);
                CheckUpdatedForms();

            }
        }
    }

    /**
     * Stores custom field values of fetched customers, one JSON row per customer, then asks for
     * the next batch.
     */
    class CustomerCustomFieldDataIntoDatabaseAsyncTask extends AsyncTask<Void, Integer, Void> {
        boolean isConnectionAvailable = true;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                if (customFieldsArrayList.size() != 0) {
                    customListData = new ArrayList<>();
                    try {
                        // A single entry with no fields means the server had no custom data, so
                        // nothing is inserted, but listeners are still notified.
                        if(customFieldsArrayList.size()==1 && customFieldsArrayList.get(0).customFields.size()==0){
                            DebugFile.generateFieldSenseDebugLog(TAG + "...custom field data not availble for customers");
                            sendBroadCastIntent();

                        }
                        else {
                            for (int i = 0; i < customFieldsArrayList.size(); i++) {
                                // Unlike the customer task, an existing temp id is kept even
                                // without "TMP"; only a null or empty one is rebuilt from the
                                // server id.
                                tempId = customFieldsArrayList.get(i).tempCustomerId;
                                if (tempId == null || tempId.equalsIgnoreCase("")) {
                                    tempId = "TMP_" + customFieldsArrayList.get(i).customerId;
                                }
                                // The field list is stored as one JSON string per customer, marked
                                // as record state 2 and synced.
                                String CustomFieldslistdatastring = new Gson().toJson(customFieldsArrayList.get(i).customFields);
                                CustomFieldsData dataCustomField = new CustomFieldsData();
                                dataCustomField.setSubString(CustomFieldslistdatastring);
                                dataCustomField.setTempCustomerId(tempId);
                                dataCustomField.setRecordState(2);
                                dataCustomField.setSync(true);
                                customListData.add(dataCustomField);
                            }

                            DebugFile.generateFieldSenseDebugLog(TAG + "...insertion customer  custom fields in batch in Custom field Async task");
                            db.insertCustomFieldsINBatch(customListData);
                            sendBroadCastIntent();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        DebugFile.generateFieldSenseDebugLog(TAG + "...insertion customer custom fields data int to database async task");
                    }


                    // Checked only after the insert, so data already fetched is kept even if the
                    // network is gone now.
                    if (!Constants.isNetworkAvailable(getApplicationContext())) {
                        isConnectionAvailable = false;
                    }
                    if (!isConnectionAvailable) {
                            stopSelf();
                    }
                } else {
                    DebugFile.generateFieldSenseDebugLog(TAG + "...No Customer customfield Data inserted" + progressData);
                    Log.d(TAG + "progressData", progressData + "");

                }
            } catch (Exception e) {
                DebugFile.generateFieldSenseDebugLog(TAG + "...Customer customfield data insert exception=" + e.toString());
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            //if customer count remain after getting all the customer info from api
            customerCustomFieldDataIntoDatabaseAsyncTask.cancel(true);
            //Checking remaining Ids in database.Again calling the getCustomerDetails... calling
            if (db.fnGetAllOfflineCustomerState().size() > 0) {
                DebugFile.generateFieldSenseDebugLog(TAG + "...check ids for next  custom field details customer data int to database async task");
                // Requests the next batch with the same request object kept from the earlier call.
                GetCustomerDetails(jsonObjectForCustomField);
            } else {
                Log.d(TAG + "progressData", progressData + "");

            }
        }
    }

}
