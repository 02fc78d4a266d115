package in.qlc.fieldsense;

import android.app.Service;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import in.qlc.DatabaseTables.Customers;
import in.qlc.DatabaseTables.Visits;
import in.qlc.field.sense.DebugFile;
import in.qlc.model.OfflineAllModel.OfflineBackgroundSyncModel;
import in.qlc.model.customer.OfflineCustomerState;
import in.qlc.model.report.expense.NewExpense;
import in.qlc.utils.Constants;
import in.qlc.utils.DateTime;
import in.qlc.utils.SharePref;
import java.util.ArrayList;
import java.util.List;

/**
 * Service that applies the territory changes in offlineBackgroundSyncModel to the local database
 * and broadcasts a 0 to 40 progress value while it does so.
 */
public class BackgroundSync extends Service {

    private Context context;

    private String TAG = "Sync";

    SharedPreferences localdatastore;

    int progressData=0;
    DatabaseHandler db;
    OfflineBackgroundSyncModel offlineBackgroundSyncModel;
    int totalCustomerIdsInDatabase;

    CustomerIDIntoDatabaseAsyncTask mInsertCustomerIDIntoDatabaseAsyncTask;

    /**
     * Runs in three steps: mark deleted customers (progress 0 to 10), store newly added ids (10 to
     * 40), then record the sync time and the id count (40).
     */
    class CustomerIDIntoDatabaseAsyncTask extends AsyncTask<Void, Integer, Void> {

        int size;

        boolean isConnectionAvailable = true;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Constants.Log(TAG, "Insert customer ID pre execute ");

        }

        @Override
        protected Void doInBackground(Void... params) {
            try {

                int initProgress = 0;

                if (offlineBackgroundSyncModel.getOfflineCustomerState().deletedUserTerritoryCustomerList.size() > 0) {

                    double size = offlineBackgroundSyncModel.getOfflineCustomerState().deletedUserTerritoryCustomerList.size();
                    int deletLoopProgress = 10;
                    for (int k = 0; k < offlineBackgroundSyncModel.getOfflineCustomerState().deletedUserTerritoryCustomerList.size(); k++) {

                        // A failure on one customer is logged and the loop carries on with the
                        // next id.
                        try {

                            Customers delCust = db.getCustomerByCustomerId(offlineBackgroundSyncModel.getOfflineCustomerState().deletedUserTerritoryCustomerList.get(k).id);

                            if (delCust != null) {

                                // The customer is written back with record state 4 rather than
                                // removed, so the row stays available to the visits and expenses
                                // linked to it.
                                delCust.setRecordState(4);
                                db.InsertFirstOfflinecustomer(delCust, true);

                                List<Visits> visitsList = new ArrayList<Visits>();
                                List<NewExpense> newExpenseList = new ArrayList<NewExpense>();
                                visitsList = db.getVisitDetailsFromCustomerID(delCust.getTempCustomerId());
                                newExpenseList = db.getAllOfflineNewExpenseforCustomer(delCust.getTempCustomerId());

                                if (visitsList.size() != 0 || newExpenseList.size() != 0) {

                                    // Expenses are updated only when the customer has no visits;
                                    // if there are visits, only the visits get the updated
                                    // customer.
                                    if (visitsList.size() > 0) {

                                        for (Visits visits : visitsList) {
                                            visits.setCustomers(delCust);
                                            db.Editvisit(visits);
                                        }

                                    } else {

                                        for (NewExpense newExpense : newExpenseList) {
                                            newExpense.setCustomerId(String.valueOf(delCust.getCustomerId()));
                                            newExpense.setCustomerTempId(delCust.getTempCustomerId());
                                            db.UpdateOfflineNewExpense(newExpense);
                                        }

                                    }
                                }

                            }

                            // Maps the loop index onto 0 to 10; with 200 deleted ids, k = 100
                            // gives (100 / 200) * 10 = 5.
                            double dy=k;
                            deletLoopProgress = (int)(((dy/size)*10))+0;
                            progressData=deletLoopProgress;

                            // Broadcasts only when the whole-number progress changes, so a long
                            // list sends at most one broadcast per step instead of one per
                            // customer.
                            if(initProgress!=progressData){
                                initProgress = progressData;
                                sendBroadCastIntent();
                                Log.d(TAG+"progressData", ""+progressData);
                            }
                        } catch (Exception e) {

                            e.printStackTrace();
                            DebugFile.generateFieldSenseDebugLog(TAG + " uploadOfflineCustomerData id insertion Exception=" + e.toString());
                        }
                    }

                    sendAutoUpdateBroadcast();
                }
                else {
                    // With nothing to delete, progress jumps straight to the end of the delete
                    // step.
                    progressData=10;
                    sendBroadCastIntent();
                }

                if (offlineBackgroundSyncModel.getOfflineCustomerState().newlyAddedUserTerritoryCustomerList.size() > 0) {

                    List<OfflineCustomerState> offlineCustomerStateList = new ArrayList<OfflineCustomerState>();
                    int countFirst = 0;
                    int i = 0;
                    double sizeOfNewlyAddedIds = 0;
                    int customerIdLength = 10;
                    for (i = 0; i < (offlineBackgroundSyncModel.getOfflineCustomerState().newlyAddedUserTerritoryCustomerList.size()); i++) {
                        // Read on every pass so that the user choosing "not now" during the loop
                        // stops it at the next id.
                        Boolean isNotNowClicked = localdatastore.getBoolean("isNotnowclick", false);
                        try {
                            // Without a network, or after "not now", the loop stops and the
                            // service stops without saving the sync time or the id count.
                            if (Constants.isNetworkAvailable(getApplicationContext()) && (!isNotNowClicked)) {
                                // Ids are buffered in batches of 1000; when the batch is full it
                                // is written and cleared, and the current id starts the next
                                // batch.
                                if (countFirst < 1000) {
                                    OfflineCustomerState obj = new OfflineCustomerState();
                                    obj.setId(offlineBackgroundSyncModel.getOfflineCustomerState().newlyAddedUserTerritoryCustomerList.get(i).id);
                                    offlineCustomerStateList.add(obj);
                                } else {
                                    // write the collected batch of ids before starting the next one
                                    try {

                                        db.fnInsertOfflineCustomerState(offlineCustomerStateList);
                                        offlineCustomerStateList.clear();
                                        countFirst = 0;

                                        OfflineCustomerState obj = new OfflineCustomerState();
                                        obj.setId(offlineBackgroundSyncModel.getOfflineCustomerState().newlyAddedUserTerritoryCustomerList.get(i).id);
                                        offlineCustomerStateList.add(obj);

                                    } catch (Exception e) {
                                        countFirst = 0;
                                        e.printStackTrace();
                                        DebugFile.generateFieldSenseDebugLog(TAG + " uploadOfflineCustomerData id insertion Exception=" + e.toString());
                                        continue;
                                    }
                                }
                                countFirst++;
                                sizeOfNewlyAddedIds++;
                                // Progress is the share of ids handled so far, mapped onto 10 to
                                // 40; with 1000 ids, the 500th gives 0.5 * 30 + 10 = 25.
                                double dy = sizeOfNewlyAddedIds / offlineBackgroundSyncModel.getOfflineCustomerState().newlyAddedUserTerritoryCustomerList.size();
                                customerIdLength = (int) ((dy * 30)) + 10;
                                progressData = customerIdLength;
                                if(initProgress!=progressData){
                                    sendBroadCastIntent();
                                    initProgress = progressData;
                                    Log.d(TAG+"progressData", ""+progressData);
                                }

                            } else {
                                isConnectionAvailable = false;

                                break;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            DebugFile.generateFieldSenseDebugLog(TAG + " uploadOfflineCustomerData id insertion Exception=" + e.toString());
                        }
                    }

                    // Writes the last partial batch, including the ids gathered before a lost
                    // connection broke the loop.
                    db.fnInsertOfflineCustomerState(offlineCustomerStateList);

                    if (isConnectionAvailable) {

                        totalCustomerIdsInDatabase = localdatastore.getInt(Constants.OFFLINE_CUSTOMER_ID_INSERTED_IN_DB, 0);

                        // A stored count of 0 is taken from the rows actually in the table;
                        // otherwise this run's list size is added to the stored count.
                        if (totalCustomerIdsInDatabase == 0) {
                            DebugFile.generateFieldSenseDebugLog(TAG + "...calculation when count 0 =" + totalCustomerIdsInDatabase + "......" + db.fnGetAllOfflineCustomerState().size());
                            totalCustomerIdsInDatabase = db.fnGetAllOfflineCustomerState().size();
                        } else {
                            DebugFile.generateFieldSenseDebugLog(TAG + "...calculation when count non 0 =" + totalCustomerIdsInDatabase + "+" + db.fnGetAllOfflineCustomerState().size());
                            totalCustomerIdsInDatabase += offlineBackgroundSyncModel.getOfflineCustomerState().newlyAddedUserTerritoryCustomerList.size();
                        }


                        SharePref.savePreferences(context,Constants.LastSyncOfflineCustomer,
                                String.valueOf(DateTime.getCurrentTimestamp()));
                        SharePref.savePreferences(context, Constants.OFFLINE_CUSTOMER_ID_INSERTED_IN_DB, totalCustomerIdsInDatabase);
                        progressData=40;
                        sendBroadCastIntent();
                        DebugFile.generateFieldSenseDebugLog(TAG + "...StartSyncData Total offline progressData=" + progressData+"Customer Id size"+totalCustomerIdsInDatabase);
                        Log.d(TAG+"progressData", progressData+"....."+totalCustomerIdsInDatabase);

                    } else {
                        stopSelf();
                    }
                }
                else{
                    // Same count and timestamp update as above, for a run with no new ids, so the
                    // stored count still reaches its first value.
                    totalCustomerIdsInDatabase = localdatastore.getInt(Constants.OFFLINE_CUSTOMER_ID_INSERTED_IN_DB, 0);
                    if (totalCustomerIdsInDatabase == 0) {
                        DebugFile.generateFieldSenseDebugLog(TAG + "...api calculation when count 0 =" + totalCustomerIdsInDatabase + "......" + db.fnGetAllOfflineCustomerState().size());
                        totalCustomerIdsInDatabase = db.fnGetAllOfflineCustomerState().size();
                    } else {
                        DebugFile.generateFieldSenseDebugLog(TAG + "...api calculation when count non 0 =" + totalCustomerIdsInDatabase + "+" + db.fnGetAllOfflineCustomerState().size());
                        totalCustomerIdsInDatabase += offlineBackgroundSyncModel.getOfflineCustomerState().newlyAddedUserTerritoryCustomerList.size();
                    }


                    SharePref.savePreferences(context,Constants.LastSyncOfflineCustomer,
                            String.valueOf(DateTime.getCurrentTimestamp()));
                    SharePref.savePreferences(context, Constants.OFFLINE_CUSTOMER_ID_INSERTED_IN_DB, totalCustomerIdsInDatabase);
                    progressData=40;
                    sendBroadCastIntent();
                    Log.d(TAG+"progressData", ""+totalCustomerIdsInDatabase);
                    DebugFile.generateFieldSenseDebugLog(TAG + "...StartSyncData Total offline progressData=" + progressData+"Customer Id size"+totalCustomerIdsInDatabase);

                }

            } catch (Exception e) {
                e.printStackTrace();
                DebugFile.generateFieldSenseDebugLog(TAG + "...StartSyncData CustomerID insertion error" + e.toString());

            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Runs on the main thread after doInBackground returns, on every path, including the
            // one that stopped the service, and then starts the address fetch.
            mInsertCustomerIDIntoDatabaseAsyncTask.cancel(true);
            StartFetchCustomerAddressData();
        }

    }

}
