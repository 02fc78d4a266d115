/*
 * Runs one full offline sync as a chain of network steps. It first applies downloaded master
 * lists, then uploads leave images and leaves, custom-field images and offline customers, and
 * pages customer details down in id batches. Next it pushes forms metadata, the home record,
 * travel logs, attendance, visits, time-out records, expense files and expenses, and filled forms
 * with their images. It ends with team positions, subordinate leave actions and launch counts,
 * then refreshes the leave summary, custom fields, events and "me" forms. Most steps start the
 * next one from their success callback, so the callbacks fix the order. Steps share instance
 * fields such as progressData, lastSyncTime, offlineBackgroundSyncModel and the list indexes,
 * while the static form counters and id set persist across service instances. Progress is
 * broadcast locally as "SYNC_Count"; most steps record -1 for a non-SUCCESS reply and -2 for a
 * network error, then call stopSelf.
 */
package in.qlc.fieldsense;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.reflect.TypeToken;
import in.qlc.DatabaseTables.AppLaunchDetails;
import in.qlc.DatabaseTables.Attendance;
import in.qlc.DatabaseTables.CustomField;
import in.qlc.DatabaseTables.CustomFieldsData;
import in.qlc.DatabaseTables.Customers;
import in.qlc.DatabaseTables.FormList;
import in.qlc.DatabaseTables.FormsMeSection;
import in.qlc.DatabaseTables.HolidayMaster;
import in.qlc.DatabaseTables.Leave;
import in.qlc.DatabaseTables.LeaveImages;
import in.qlc.DatabaseTables.LeaveMaster;
import in.qlc.DatabaseTables.LeaveSummary;
import in.qlc.DatabaseTables.MyTeamUserList;
import in.qlc.DatabaseTables.Purpose;
import in.qlc.DatabaseTables.Shift_WeekOff;
import in.qlc.DatabaseTables.TimeInTimeOut;
import in.qlc.DatabaseTables.Visits;
import in.qlc.DatabaseTables.calls.RetrofitMultipartPost;
import in.qlc.DatabaseTables.eventArray;
import in.qlc.Location_Task.AutomaticSyncTimer;
import in.qlc.field.sense.DebugFile;
import in.qlc.field.sense.ExpertApplication;
import in.qlc.forms.AdminForms;
import in.qlc.forms.FormFragmentActivity;
import in.qlc.forms.SubmitForms;
import in.qlc.model.CustomFieldResponsePojo;
import in.qlc.model.CustomFields;
import in.qlc.model.EventPojo;
import in.qlc.model.Note;
import in.qlc.model.OfflineAllModel.CustomFormAndExpenseSyncResponce;
import in.qlc.model.OfflineAllModel.OfflineBackgroundSyncModel;
import in.qlc.model.OfflineAllModel.OfflineDataMap;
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
import in.qlc.model.PunchIn;
import in.qlc.model.ResponseForCustom;
import in.qlc.model.SendLocation;
import in.qlc.model.Territory;
import in.qlc.model.Time;
import in.qlc.model.appointment.create.AppointmentCreate;
import in.qlc.model.customer.Customer;
import in.qlc.model.customer.Industry;
import in.qlc.model.customer.OfflineCustomerState;
import in.qlc.model.customer.contact.CustomerContact;
import in.qlc.model.forms.FilledForm;
import in.qlc.model.report.expense.CreateExpense;
import in.qlc.model.report.expense.ExpenseCategory;
import in.qlc.model.report.expense.NewExpense;
import in.qlc.model.report.expense.NewImageExpense;
import in.qlc.model.user.ImageResponsePojo;
import in.qlc.model.user.ResponsePojo;
import in.qlc.model.user.UserResult;
import in.qlc.utils.ApiClient;
import in.qlc.utils.CleverTapManage;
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
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

// Background service that downloads master data and uploads offline data.
public class BackgroundSync extends Service {
    /**
     * Prefix for log and debug-file lines; it is also joined with "progressData" to form a log
     * tag.
     */
    private String TAG = "Sync";
    /**
     * App preferences, loaded in onStartCommand. They hold the per-step last-sync times, the
     * customer batch size, the id total and the "isNotnowclick" flag that the async tasks read to
     * stop early.
     */
    SharedPreferences localdatastore;
    SharedPreferences HomePreference;
    /**
     * JSON text of a pending home-location change. CheckHomeRecord sends it when it is not the
     * empty string and blanks the stored copy after a SUCCESS reply.
     */
    String HomeRecord;
    SharedPreferences OfficePreference;
    String OfficeRecord;
    /**
     * Expenses for the expense step: offline new expenses plus old-table expenses converted by
     * getOldTableExpenseInNewExpenseModel. The list is rebuilt on each expense send.
     */
    private static List<NewExpense> alCreateExpenses;
    /**
     * Index into the submitted-form list that checkAndSendOfflineForms is inspecting. Because it
     * is static, its value outlives one service start. It returns to 0 when the walk passes the
     * end of the list or when an early batch send is triggered.
     */
    private static int submitFormCounter;
    /**
     * Static, so the collected ids outlive one service instance. As a set, adding the same form id
     * twice keeps one entry.
     *
     * Ids of forms whose images have been handled. They are passed to the data upload and emptied
     * when image upload gives up.
     *
     * Ids of the forms the batch post will send. The field is static, so all instances share it
     * and it keeps its value for the life of the process, not just one service start.
     */
    static Set<Integer> formsForSync = new HashSet<>();
    /**
     * Position in the leave-image list during uploadLeaveImages. checkLeaveImages resets it to 0
     * before the first upload, and each handled image, uploaded or skipped, moves it on by one.
     */
    private int expenseListIndex = 0;
    /**
     * Position in the expense-file list. startExpenseSync resets it to 0, and each handled file,
     * uploaded or missing, moves it on by one.
     */
    private int expenseImageListIndex = 0;
    /**
     * Customer records returned for the current id batch by GetCustomerDetails.
     * CustomerDataIntoDatabaseAsyncTask reads them on its background thread.
     */
    private ArrayList<Customers> mListCustomersFetchedFromAPI = new ArrayList<>();

    // at most this many customer ids are sent in one request body
    private int customerBatchCount = 500;
    int  userId;
    /**
     * Shared by several steps, each of which overwrites it with its own stored time before
     * building its request. checkMeSectionForms puts whatever value is left in its URL, so
     * reordering the steps changes that value.
     */
    private String lastSyncTime;
    Gson gson=new Gson();
    /**
     * Progress sent to listeners. It runs 0–10 while deleted customers are handled, 10–40 while
     * new ids are stored and 40–80 while details arrive, then takes fixed steps from 80 up to 100;
     * -1 marks a rejected reply and -2 a failed request.
     */
    int progressData=0;
    List<FormsMeSection> formLists;
    ArrayList<FormList> formCategaryLists;
    List<SubmitForms> alSubmitForms;
    List<SubmitForms> alSubmitFormsupdated;
    ArrayList<Object> offlineFormsupdated;
    List<SendLocation> alSendLocation;
    /**
     * Locations without (WORA) and with (WRA) a resolved address. checkTravelLogs sends at most
     * 200 of each per request; the per-round counts go into totalNumberWORA and totalNumberWRA.
     */
    List<SendLocation> alSendLocationWORA;
    List<SendLocation> alSendLocationWRA;
    int totalNumberWORA;
    int totalNumberWRA;
    ArrayList<OfflineForm> offlineForms;
    List<TimeInTimeOut> TimeInTimeOutList;
    List<AppointmentCreate> alAppointmentCreates;
    List<CustomerContact> alCustomerContact;
    List<Note> note;
    List<Visits> offlineVisits;
    List<PunchIn> punchList;
    private Context context;
    double defaultTimeInValue, defaultTimeOutValue;
    List<LeaveSummary> leaveSummary=new ArrayList<>();
    List<MyTeamUserList> myTeamUserLists=new ArrayList<>();
    String sDeviceName;
    String sIMEI;
    DatabaseHandler db;
    CommonValues commonValues;
    List<Customer> alExistingCustomers;
    List<CustomFieldResponsePojo> customFieldsArrayList;
    List<CustomField> customFieldsView;
    List<CustomField> customFielList = new ArrayList<>();
    RetrofitMultipartPost retrofitMultipartPost;
    private List<CustomFieldsData> customListData;

    /**
     * Task handles are kept in fields so that each task's onPostExecute can reach and cancel its
     * own instance.
     */
    CustomerIDIntoDatabaseAsyncTask mInsertCustomerIDIntoDatabaseAsyncTask;

    CustomerDataIntoDatabaseAsyncTask mCustomerDataIntoDatabaseAsyncTask;

    CustomerCustomFieldDataIntoDatabaseAsyncTask customerCustomFieldDataIntoDatabaseAsyncTask;

    /**
     * Denominator for the 40–80 progress range: the total customer ids expected. It is kept in
     * preferences under OFFLINE_CUSTOMER_ID_INSERTED_IN_DB and updated by
     * CustomerIDIntoDatabaseAsyncTask.
     */
    int totalCustomerIdsInDatabase;

    /**
     * Last progress value broadcast. sendBroadCastIntent compares against it to skip repeats.
     */
    int updatedValue=0;

    Boolean IsSyncStart = false;

    /**
     * Request body of the last custom-field call. The custom-field task reuses it as the body for
     * requestedListOfCustomers2, so both calls cover the same id batch.
     */
    JSONObject jsonObjectForCustomField;
    // all customer ids from database fetching and storing in a list
    ArrayList<OfflineCustomerState> offlineCustomerStates;
    /**
     * Parsed master-data result from StartSyncData. The customer upload later stores its error
     * list and customer state here, so the master-data reply has to arrive before
     * uploadOfflineCustomerData runs.
     */
    OfflineBackgroundSyncModel offlineBackgroundSyncModel;

    /**
     * Successful image uploads since the last batch. It triggers an early data send once it is
     * over 5.
     *
     * Counts successful image uploads. It goes back to 0 only when the upload gives up after its
     * retries.
     */
    static int imagesUploadedCounter = 0;
    /**
     * Failed upload attempts. It is shared by every image and reset to 0 after a successful upload
     * and once retries run out.
     */
    static int imageUploadRetryCount;

    /**
     * Builds the shared handles and empty lists, raises the automatic-sync flag, clears stored
     * customer states when "offlinecustomerstate" is set, then starts the chain. START_STICKY asks
     * Android to recreate the service after its process is killed. It is returned even when setup
     * throws, because the catch only prints the exception.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {

            context = getApplicationContext();
            db = new DatabaseHandler(this);
            commonValues = new CommonValues();
            localdatastore = SharePref.loadSavedPreferences(context);

            // A stored batch size replaces the field's initial value; 500 is used when none is
            // stored.
            customerBatchCount = localdatastore.getInt(Constants.CustomerBatch, 500);

            HomePreference = getSharedPreferences("shared_home_record", MODE_PRIVATE);
            // An empty string means no pending home change; CheckHomeRecord tests for exactly that
            // value.
            HomeRecord = HomePreference.getString("HomeRecord","");
            OfficePreference = getSharedPreferences("shared_office_record", MODE_PRIVATE);
            OfficeRecord = OfficePreference.getString("OfficeRecord","");

            TimeInTimeOutList = new ArrayList<>();
            punchList = new ArrayList<>();
            offlineForms =new ArrayList<>();
            alSubmitForms = new ArrayList<>();
            alSubmitFormsupdated = new ArrayList<>();
            offlineFormsupdated = new ArrayList<>();

            alSendLocation = new ArrayList<>();
            alSendLocationWORA = new ArrayList<>();
            alSendLocationWRA= new ArrayList<>();

            IsSyncStart=localdatastore.getBoolean("IsSyncStart",false);
            // Flag read by AutomaticSyncTimer. It is set back to false when custom fields come
            // back with no result or when the event upload succeeds.
            AutomaticSyncTimer.autoSyncHit = true;
            DebugFile.generateFieldSenseDebugLog(TAG+"autoSyncHit is set TRUE before StartSyncData BackgroundSync");
            boolean isStateDataAvailable = localdatastore.getBoolean("offlinecustomerstate",false);

            // When the flag is set, every stored customer-state id is deleted before the chain
            // starts. The flag is then cleared, so the deletion happens once per setting.
            if (isStateDataAvailable) {
                db.fnDeleteAllOfflineCustomerStateFromDB();
                SharePref.savePreferences(context,"offlinecustomerstate",false);
            }

            StartSyncData();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return START_STICKY;
    }

    /**
     * Android calls this when the app's task is removed from recents. It resets the shared sync
     * counter and stops the service if it is still running.
     */
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        Constants.Synccount=0;
        if (ForegroundService.isMyServiceRunning(BackgroundSync.class,context)) {
            DebugFile.generateFieldSenseDebugLog(TAG+"onTaskRemoved call" +progressData);
            stopSelf();
        }
    }

    /**
     * Asks the application instance to cancel its pending requests and resets the shared sync
     * counter when the service ends.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        ExpertApplication.getInstance().cancelAll();
        Constants.Synccount=0;
        DebugFile.generateFieldSenseDebugLog(TAG+"onDestroy call" +progressData);
    }

    /**
     * Broadcasts progressData in-process on "SYNC_Count" only when it differs from the last value
     * sent; for example, two calls at 82 produce one broadcast. A step that changes progressData
     * without calling this is reported only by a later call.
     */
    private void sendBroadCastIntent(){
        if(updatedValue != progressData) {
            Intent SyncIntent = new Intent("SYNC_Count");
            SyncIntent.putExtra("progressData", progressData);
            LocalBroadcastManager.getInstance(this).sendBroadcast(SyncIntent);
            updatedValue = progressData;
        }
    }


    /**
     * First step. It logs rows still in error state, then posts the last master-data time and the
     * current time. The reply's lists are applied to local tables before leave images are
     * uploaded. A stored time of "0" marks a first sync, and the cached customer and expense
     * tables are wiped first.
     */
    private void StartSyncData() {
        try {
            List<Attendance> errorListAttendance = db.getErrorListAttendance();
            List<Visits> errorListVisit = db.getErrorListVisit();
            List<Customers> errorListCustomers = db.getAllCustomersForErrorList();
            List<NewExpense> errorListExpense = db.getErrorNewExpenses();
            List<SubmitForms> errorListSubmitForms = db.getErrorSubmittedForms();

            // Error rows are only written to the debug log here; this step does not send them.
            if (errorListAttendance.size() > 0 ||
                    errorListVisit.size() > 0 ||
                    errorListCustomers.size() > 0 ||
                    errorListExpense.size() > 0 ||
                    errorListSubmitForms.size() > 0) {
                OfflineDataModel offlineDataModel = new OfflineDataModel();
                offlineDataModel.setAttendance(errorListAttendance);
                offlineDataModel.setVisits(errorListVisit);
                offlineDataModel.setCustomers(errorListCustomers);
                offlineDataModel.setErrorSubmitForms(errorListSubmitForms);
                offlineDataModel.setErrorNewExpenses(errorListExpense);
                Gson gson1 = new Gson();
                String jsonData = gson1.toJson(offlineDataModel);
                DebugFile.generateFieldSenseDebugLog(TAG+"Offline error data" +" \n" +jsonData);
            }

            // Defaults to "0" when no master-data sync has completed; the reply handler checks for
            // that value.
            lastSyncTime= localdatastore.getString("MASTERDATA_LASTSYNC", "0");
            OfflineDataModel request = new OfflineDataModel();
            request.setLastSyncTime(lastSyncTime);
            request.setCurrentTime(String.valueOf(DateTime.getCurrentTimestamp()));
            Gson gson = new Gson();
            String jsonData = gson.toJson(request);
            JSONObject jsonObject = new JSONObject(jsonData);
            Log.d(TAG+"progressData",jsonObject+"");

            new GetServiceCall(context, "offlineMaster/masterData/V2" , GetServiceCall.TYPE_POSTJSON, GetServiceCall.TYPE_POST, jsonObject) {

                @Override
                public void response(String response) {
                    super.response(response);
                    DebugFile.generateFieldSenseDebugLog(BackgroundSync.this.TAG+"Offline uploading response"+response.toString());

                    Gson gson = new Gson();
                    in.qlc.model.OfflineAllModel.Result result = gson.fromJson(response, in.qlc.model.OfflineAllModel.Result.class);
                    if (result.getStatus().equals("SUCCESS")) {
                        // The new time is saved before the lists are applied, so the next run asks
                        // from this moment even if applying the lists below throws.
                        SharePref.savePreferences(BackgroundSync.this.context, "MASTERDATA_LASTSYNC", String.valueOf(DateTime.getCurrentTimestamp()));
                        try {
                            String json = gson.toJson(result.getResult());
                            // The untyped result is serialised back to JSON and parsed again into
                            // a typed model. Most reply handlers in this class use the same round
                            // trip.
                            offlineBackgroundSyncModel = new Gson().fromJson(json, OfflineBackgroundSyncModel.class);
                        } catch (Exception e) {
                            throw new RuntimeException(e);
                        }

                        HashMap<String, Object> profileUpdate = new HashMap<String, Object>();
                        profileUpdate.put("TimeStamp", DateTime.getCurrentTimestamp());
                        CleverTapManage cleverTapManage = new CleverTapManage(BackgroundSync.this.getBaseContext(), "Sync fired", profileUpdate, true);
                        cleverTapManage.CleverTapUpdate();


                        Log.d("Data", result.toString());

                        // First sync: clear locally cached customer and expense data
                        if (lastSyncTime.equalsIgnoreCase("0")) {
                            db.fnDeleteAllOfflineCustomerStateFromDB();
                            db.fnDeleteAllCustomersFromDB();
                            db.fnDeleteOfflineCustomers();
                            db.DeleteOfflineExpense();
                        }

                        ArrayList<Purpose> listPurpose = offlineBackgroundSyncModel.getPurposeList();
                        ArrayList<Territory> territoryList = offlineBackgroundSyncModel.getTerritoryList();
                        ArrayList<ExpenseCategory> expenseCategories = offlineBackgroundSyncModel.getExpenseList();
                        ArrayList<Industry> listIndustry = offlineBackgroundSyncModel.getIndustryList();
                        ArrayList<LeaveMaster> leaveMasterList = offlineBackgroundSyncModel.getLeaveMasterList();
                        ArrayList<HolidayMaster> holidayMasterList = offlineBackgroundSyncModel.getHolidayMasterList();
                        ArrayList<Shift_WeekOff> shiftWeekOffList = offlineBackgroundSyncModel.getUserWeekOffList();
                        formCategaryLists = new ArrayList<>();
                        formCategaryLists = offlineBackgroundSyncModel.getFormList();

                        // Each list is applied only when it is non-empty, so an empty list leaves
                        // its table as it was.
                        if (listPurpose.size() > 0) {
                            fetchPurposeList(listPurpose);
                        }
                        if (territoryList.size() > 0) {
                            FetchTerritory(territoryList);
                        }
                        if (expenseCategories.size() > 0) {
                            fnFetchCategoriesForExpense(expenseCategories);
                        }
                        if (listIndustry.size() > 0) {
                            fnFetchIndustryData(listIndustry);
                        }
                        if (leaveMasterList.size() > 0) {
                            // The leave master table is replaced as a whole. It is cleared first
                            // because fetchLeaveMasterList only inserts, but only when replacement
                            // rows have arrived.
                            db.deleteLeaveMaster();
                            fetchLeaveMasterList(leaveMasterList);
                        }
                        if (holidayMasterList.size() > 0) {
                            fetchHolidayMasterList(holidayMasterList);
                        }
                        if (shiftWeekOffList.size() > 0) {
                            fetchShiftMasterList(shiftWeekOffList);
                        }
                        if (formCategaryLists.size() > 0) {
                            fetchFormList(formCategaryLists);
                        }

                        // Continues with leave-image upload; the rest of the chain runs from
                        // callbacks that start there.
                        checkLeaveImages();


                    } else {
                        // A non-SUCCESS status ends the run with -1 and leaves the saved
                        // master-data time unchanged.
                        progressData=-1;
                        DebugFile.generateFieldSenseDebugLog(BackgroundSync.this.TAG+"...StartSyncData error="+response.toString());
                        sendBroadCastIntent();
                        stopSelf();
                    }
                }

                @Override
                public void error(VolleyError error) {
                    super.error(error);
                    DebugFile.generateFieldSenseDebugLog(BackgroundSync.this.TAG+"...StartSyncData error="+error.toString());
                    // -2 tells listeners that the request itself failed, as opposed to the server
                    // rejecting it.
                    progressData=-2;
                    sendBroadCastIntent();
                    stopSelf();
                }
            }.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    List<CustomFieldsData> customFieldsList =new ArrayList<>();
    /**
     * Scratch state for uploadCustomFieldImage. isImage records whether an upload was started
     * during the current pass, which decides whether the customer upload runs now or waits for the
     * upload callback.
     */
    boolean isImage=false;
    List<CustomFields> customFields=new ArrayList<>();
    List<Customers> offlineCustomerForCustomField =new ArrayList<>();
    String tempId="";

    // Uploads one pending custom-field image at a time; when none is left, uploads the offline customers.
    public void uploadCustomFieldImage() {
        offlineCustomerForCustomField = db.fnGetOfflineCustomersSyncFromDB();

        if (offlineCustomerForCustomField.size()>0) {
            isImage=false;
            for (Customers customers : offlineCustomerForCustomField) {
                customFieldsList.clear();
                customFieldsList = db.getAllCustomFieldsByCustomeridFromDB(customers.getTempCustomerId());
                if (customFieldsList.size() > 0) {
                    Type type = new TypeToken<List<CustomFields>>() {
                    }.getType();
                    customFields.clear();
                    customFields = gson.fromJson(customFieldsList.get(0).getSubString(), type);
                    type = new TypeToken<List<CustomFields>>() {
                    }.getType();
                    customFields.clear();
                    // The last row is the one searched, and its index is passed on so that the
                    // same row is rewritten after the upload.
                    customFields = gson.fromJson(customFieldsList.get(customFieldsList.size()-1).getSubString(), type);

                    for (int j = 0; j < customFields.size(); j++) {
                        if (customFields.get(j).fieldType.equalsIgnoreCase("Image") && customFields.get(j).customFormImage != null && customFields.get(j).customFormImage.imageURL != null) {
                            // Uploaded images have their path replaced with a server file name
                            // that no longer contains the local folder, which is how pending
                            // images are told apart here.
                            if (!customFields.get(j).isSync && customFields.get(j).customFormImage.imageURL.imageFilePath != null&& customFields.get(j).customFormImage.imageURL.imageFilePath.contains("FieldSenseDebugLog/.images")) {
                                isImage = true;
                                submitCustomImageAsync(context, customFields.get(j).customFormImage.imageURL.imageFilePath,customFieldsList.size()-1,j,customFields,customFieldsList);
                                break;
                            }
                        }
                    }
                }
                // One upload at a time: the outer loop stops once an upload has started.
                if (isImage)
                    break;
            }
        }


        // With no pending image on any customer, the customer upload runs now; otherwise it runs
        // from the last upload's callback.
        if(!isImage)
            uploadOfflineCustomerData();

    }

    /**
     * Uploads one custom-field file as multipart. On SUCCESS, the names from the first returned
     * URL replace the field's local path and names, and the field list is written back as JSON
     * into row imageDataPosition. All rows are then stored again, and the next pass starts.
     */
    protected void submitCustomImageAsync(Context context, final String filePath, final int imageDataPosition, final int i, final List<CustomFields> customFields1, final List<CustomFieldsData> offlineCustomFields) {

        if (Constants.isNetworkAvailable(context)) {

            File file = new File(Uri.parse(filePath).getPath());

            new RetrofitMultipartPost(context, file).setImageListener(new RetrofitMultipartPost.ImageCallListner() {
                @Override
                public void callUploadImageCompleted(ImageResponsePojo imageResponse) {
                    if (imageResponse.status.equals("SUCCESS")) {
                        DebugFile.generateFieldSenseDebugLog(TAG + "Staus of image upload :" + imageResponse.status);
                        Constants.Log(TAG, "createImageAsync :" + imageResponse.toString());
                        Gson gson = new Gson();
                        Type listType = new TypeToken<List<FormFragmentActivity.ImageURL>>() {
                        }.getType();
                        List<FormFragmentActivity.ImageURL> posts = new ArrayList<FormFragmentActivity.ImageURL>();
                        posts = gson.fromJson(gson.toJson(imageResponse.result), listType);
                        FormFragmentActivity.ImageURL imageURL = posts.get(0);
                        Constants.Log("image sync", "ImageURL :" + imageURL.toString());

                        // Replace the local file path with the uploaded file name
                        customFields1.get(i).customFormImage.imageURL.imageFilePath = imageURL.getImageFileName();
                        customFields1.get(i).customFormImage.imageURL.imageFileName = imageURL.getImageFileName();
                        customFields1.get(i).customFormImage.imageURL.imageName = imageURL.getImageName();
                        String stringSubStringObject = new Gson().toJson(customFields1);
                        offlineCustomFields.get(imageDataPosition).setSubString(stringSubStringObject);
                        // The whole row list is stored again, not just the changed row.
                        db.insertCustomFieldsINBatch(offlineCustomFields);
                        uploadCustomFieldImage();
                    } else {
                        // A rejected upload ends the run with -1; the field keeps its local path,
                        // so it is picked again on the next sync.
                        DebugFile.generateFieldSenseDebugLog(TAG + "createImageAsync:" + imageResponse.status + "......" + offlineCustomFields.get(imageDataPosition).toString());
                        progressData = -1;
                        sendBroadCastIntent();
                        stopSelf();
                    }

                }
            });
        }
    }


    /**
     * Builds one request holding every offline customer, each with its contacts, visit notes,
     * custom fields and time zone, plus the extra customers from CommonValues. Missing addresses
     * are resolved from coordinates first. On SUCCESS, rejected customers are stored back in error
     * state. The returned customer state then goes to CustomerIDIntoDatabaseAsyncTask, which
     * continues the chain.
     */
    public void uploadOfflineCustomerData() {
        try {
            TimeZone tz = TimeZone.getDefault();
            DebugFile.generateFieldSenseDebugLog(TAG + "upload offline customer" );
            LocationTrackService locationTrackService = new LocationTrackService();
            CommonValues commonValues = new CommonValues();
            customFieldsView = new ArrayList<>();
            // Last customer sync time. CustomerIDIntoDatabaseAsyncTask saves a new value under
            // this key once the new ids are stored.
            lastSyncTime = localdatastore.getString(Constants.LastSyncOfflineCustomer, "0");

            List<Customers> mListCustomers = db.fnGetOfflineCustomersSyncFromDB();
            customFieldsView = db.getCustomField();
            for (Customers customers : mListCustomers) {
                // Fresh lists per customer, so a customer without stored fields sends an empty
                // list instead of the previous customer's fields.
                customFieldsList = new ArrayList<>();
                customFields = new ArrayList<>();

                alCustomerContact = db.getAllCustomerContactByCustomeridFromDB(String.valueOf(customers.getTempCustomerId()));
                note = db.getAllVisitNotes(String.valueOf(customers.getTempCustomerId()));


                // Custom-field rows are read only when the local field-definition table has
                // entries.
                if (customFieldsView.size() > 0) {
                    customFieldsList = db.getAllCustomFieldsByCustomeridFromDB(customers.getTempCustomerId());
                }
                if (customFieldsList.size() > 0) {
                    Type listType = new TypeToken<List<CustomFields>>() {
                    }.getType();
                    // Only the first stored row is parsed for the upload body.
                    customFields = gson.fromJson(customFieldsList.get(0).getSubString(), listType);
                    // A location field whose value is exactly the bare "Lat:" or "Long:"
                    // placeholder, ignoring case, has no address yet, so its stored latitude and
                    // longitude are turned into one.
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
                // Device time zone id, for example "Europe/London", sent with each customer.
                customers.setTimeZone(tz.getID());

                // An empty first address line is filled from the customer's last known
                // coordinates.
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
            OfflineRequestBodyMap offlineRequestBodyMap = new OfflineRequestBodyMap();
            offlineRequestBodyMap.setCurrentTime(String.valueOf(DateTime.getCurrentTimestamp()));
            offlineRequestBodyMap.setLastSyncTime(lastSyncTime);
            offlineRequestBodyMap.setCustomers(mListCustomers);
            Gson gson = new Gson();
            String manualJson = gson.toJson(offlineRequestBodyMap);
            JSONObject jsonObject = new JSONObject(manualJson);
            Log.e("emoji: ", jsonObject.toString());
            Log.e("uploadOfflineCustomer", "apiUrl => completeoffline/customers");

            DebugFile.generateFieldSenseDebugLog(TAG + "...uploading Offline customer" + jsonObject.toString());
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


                        // The error list is kept on the shared model. Each entry's mobile object
                        // is turned back into a Customers row, flagged in error, and the rows are
                        // stored in one batch.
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

                        // The server's lists of deleted and newly added customer ids drive the
                        // next task. That task runs off the main thread and then calls
                        // StartFetchCustomerAddressData.
                        offlineBackgroundSyncModel.setOfflineCustomerState(responseResult.result.offlineCustomerState);
                        mInsertCustomerIDIntoDatabaseAsyncTask = new CustomerIDIntoDatabaseAsyncTask();
                        mInsertCustomerIDIntoDatabaseAsyncTask.execute();
                        if (!lastSyncTime.equals("0")) {

                            DebugFile.generateFieldSenseDebugLog(TAG + "...response for  Offline customer" + strResponse.toString());
                        }
                    } else {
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
     * Sends the next batch of pending customer ids, taken from the offline customer-state table,
     * to the custom-field call. At most customerBatchCount ids go in one body: with 1200 pending
     * and a batch of 500, entries 0–499 are sent and the rest wait for later rounds. With none
     * pending, progress is set to 80 and the forms step runs.
     */
    private void StartFetchCustomerAddressData() {
        try {


            JSONObject postData = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            if (offlineCustomerStates != null) {
                offlineCustomerStates.clear();
            }
            totalCustomerIdsInDatabase = localdatastore.getInt(Constants.OFFLINE_CUSTOMER_ID_INSERTED_IN_DB, 0);
            offlineCustomerStates = (ArrayList<OfflineCustomerState>) db.fnGetAllOfflineCustomerState();

            if (offlineCustomerStates.size() > 0) {
                if (offlineCustomerStates.size() > customerBatchCount) {
                    // The JSONObject is added to the array before its key is set. The array holds
                    // a reference to the same object, so the id still appears in the body.
                    for (int i = 0; i < customerBatchCount; i++) {
                        JSONObject custgroupList = new JSONObject();
                        try {
                            OfflineCustomerState offlineCustomerState = offlineCustomerStates.get(i);
                            if (!String.valueOf(offlineCustomerState.getId()).equals("")) {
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
                // Body shape: {"customersOfflineRequestedList":[{"custId":…},…]}. The same object
                // is later reused as the body of the detail call.
                postData.put("customersOfflineRequestedList", jsonArray);
                checkFields(postData);
            } else {

                // With no pending ids the detail phase is complete, so progress is pinned at 80.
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
     * Fetches full customer records for the current id batch. On SUCCESS, the list goes to
     * CustomerDataIntoDatabaseAsyncTask when it is non-empty or ids are still pending. Otherwise
     * progress is set to 80 and the forms step runs directly.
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
                        // Even an empty reply starts the task while ids remain, so that the task's
                        // post step can request the next batch.
                        if(mListCustomersFetchedFromAPI.size()>0 ||db.fnGetAllOfflineCustomerState().size()>0){

                            mCustomerDataIntoDatabaseAsyncTask = new CustomerDataIntoDatabaseAsyncTask();
                            mCustomerDataIntoDatabaseAsyncTask.execute();
                        }else {
                            // Progress is set but not broadcast here; the forms step reports 81
                            // next.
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
     * Requests custom-field values for the id batch and keeps the body in
     * jsonObjectForCustomField. The reply is stored through
     * CustomerCustomFieldDataIntoDatabaseAsyncTask, whose post step goes on to GetCustomerDetails
     * with that same body.
     */
    public void checkFields(final JSONObject jsonObject) {

        try {
            Log.e("uploadOfflineCustomer", "completeoffline/listOfCustomField body =>\n" + jsonObject.toString());
            // calling api 2: for custom field
            new GetServiceCall(context,"completeoffline/listOfCustomField", GetServiceCall.TYPE_POSTJSONFORCUSTOMFIELD, GetServiceCall.TYPE_POST, jsonObject) {
                @Override
                public void response(String strResponse) {
                    super.response(strResponse);


                    // Saved here, so the detail call that follows uses the batch whose fields were
                    // just stored.
                    jsonObjectForCustomField = jsonObject;
                    Log.e("uploadOfflineCustomer", "completeoffline/listOfCustomField body after response=>\n" + jsonObjectForCustomField.toString());
                    customFieldsArrayList = new ArrayList<>();
                    UserResult userResult = new Gson().fromJson(strResponse, UserResult.class);

                    Log.e("result",strResponse);

                    if (userResult.getStatus().equalsIgnoreCase("SUCCESS")) {
                        Type type1 = new TypeToken<List<CustomFieldResponsePojo>>() {
                        }.getType();
                        // A null result leaves the list empty; the async task still runs.
                        if (userResult.getResult() != null) {
                            customFieldsArrayList = gson.fromJson(gson.toJson(userResult.getResult()), type1);
                        }
                        customerCustomFieldDataIntoDatabaseAsyncTask = new CustomerCustomFieldDataIntoDatabaseAsyncTask();
                        customerCustomFieldDataIntoDatabaseAsyncTask.execute();


                    } else {
                        progressData=-1;
                        DebugFile.generateFieldSenseDebugLog(TAG + "..." + "checkFields error=" + strResponse);
                        sendBroadCastIntent();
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

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Sends the locally known admin forms together with the last forms sync time. The reply's
     * forms replace the local copies, the request time becomes the new sync time, and the
     * home-record step follows at 81.
     */
    private void CheckUpdatedForms() {


        try {
            lastSyncTime = localdatastore.getString(Constants.LastSyncTimeForUpdatedForms, "0");
            List<AdminForms> adminForms = db.getSyncFormList();
            OfflineDataMap offlineDataMap = new OfflineDataMap();
            final String requestTime = String.valueOf(DateTime.getCurrentTimestamp());
            offlineDataMap.setCurrentTime(requestTime);
            offlineDataMap.setLastSyncTime(lastSyncTime);
            offlineDataMap.setFormDetails(adminForms);
            String manualJson = new Gson().toJson(offlineDataMap);
            JSONObject jsonObject = new JSONObject(manualJson);
                    new GetServiceCall(context,"offlineMaster/formDetails", GetServiceCall.TYPE_POSTJSON, GetServiceCall.TYPE_POST, jsonObject, true, Request.Priority.IMMEDIATE) {
                @Override
                public void response(String strResponse) {
                    super.response(strResponse);

                    UserResult userResult = new Gson().fromJson(strResponse, UserResult.class);
                    if (userResult.getStatus().equalsIgnoreCase("SUCCESS")) {
                        String dataStr = new Gson().toJson(userResult.getResult());
                        OfflineResponceModel offlineResponceModel = new Gson().fromJson(dataStr, OfflineResponceModel.class);
                        updateForms(offlineResponceModel.getAdminForms());
                        // The saved time is the one sent in the request body, saved only after the
                        // forms are applied.
                        SharePref.savePreferences(BackgroundSync.this.context, Constants.LastSyncTimeForUpdatedForms, requestTime);
                        progressData=81;
                        Log.d(TAG+"progressData",""+progressData);
                        sendBroadCastIntent();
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


    /**
     * Sends the pending home record with a PUT when one is stored, and blanks the stored copy
     * after SUCCESS so it is not sent again. With nothing stored it moves straight on. Both paths
     * set progress 82 and continue with travel logs.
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
                            // commit() writes the preference synchronously, so the blank value is
                            // on disk before the next step starts.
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
        // Each round reads every pending location, builds
        // {"addressResolved":[…],"addressNotResolved":[…]}, and joins the sent ids into a comma
        // list such as "11,12,40". After SUCCESS, those ids are passed to updateLocationApi. The
        // method then calls itself while more than 4 locations remain; with 4 or fewer, attendance
        // follows at 83.
        try {
            alSendLocation.clear();
            alSendLocationWORA.clear();
            alSendLocationWRA.clear();
            alSendLocation = db.getAllLocations();
            alSendLocationWORA = db.getAllLocationsWOAR();
            alSendLocationWRA = db.getAllLocationsWAR();
            if (alSendLocation.size() > 0) {
                if (alSendLocationWORA.size() > 0 || alSendLocationWRA.size() > 0) {
                    JSONObject jsonParentObject = new JSONObject();
                    JSONArray resolvedArray = new JSONArray(), notResolvedArray = new JSONArray();
                    // Example: 350 resolved and 120 unresolved pending locations give 200 and 120
                    // entries this round; the other 150 resolved ones go in the next round.
                    if (alSendLocationWRA.size() > 200)
                        totalNumberWRA = 200;
                    else
                        totalNumberWRA = alSendLocationWRA.size();

                    if (alSendLocationWORA.size() > 200)
                        totalNumberWORA = 200;
                    else
                        totalNumberWORA = alSendLocationWORA.size();
                    int i;
                    String list_id_values = "";
                    for (i = 0; i < totalNumberWRA; i++) {
                        String jsonInString = gson.toJson(alSendLocationWRA.get(i));
                        JSONObject mJSONObject = new JSONObject(jsonInString);
                        resolvedArray.put(mJSONObject);
                        // == compares references. It holds only on the first id because the
                        // variable starts as this same literal and is afterwards reassigned to
                        // newly built strings.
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
                    // The user id from the stored user data is the last part of the path.
                    String url = "user/newUpdateTravelLogs/" + new CommonValues().getUserData(context).getId();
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
                                // More than 4 remaining triggers another round; 4 or fewer are
                                // left for a later sync.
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
     * Uploads the attendance rows with addresses resolved from coordinates, the device time zone,
     * the stored IMEI and the device name, plus the extra rows from CommonValues. On SUCCESS,
     * local punch rows are cleared and the sync time is saved. Returned records are then stored as
     * synced, rejected ones are flagged, and visits follow at 84.
     */
    private void UploadPunchEntry() {
        try {
            List<Attendance> alAttendance = db.getAllAttendance();
            LocationTrackService mTrackService = new LocationTrackService();
            TimeZone tz = TimeZone.getDefault();
            for (Attendance attendance : alAttendance) {
                // A punch-in whose coordinates are both non-zero but which has no address text
                // gets its address resolved here.
                if (attendance.getPunchInLatitude() != 0 && attendance.getPunchInLongitude() != 0 &&
                        attendance.getPunchInLocation().equalsIgnoreCase("")) {
                    double latitude = attendance.getPunchInLatitude();
                    double longitude = attendance.getPunchInLongitude();
                    Location location = new Location("");
                    location.setLatitude(latitude);
                    location.setLongitude(longitude);
                    attendance.setPunchInLocation(mTrackService.resolveAddress(location, null, true, context));
                }
                attendance.setTimeZone(tz.getID());
                // The same rule applies to punch-out: the negated OR means neither coordinate may
                // be 0.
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
            alAttendance.addAll(CommonValues.getPreviousAttendaceData(context));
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
                    super.response(_response);
                    Log.d("Responce", _response);
                    DebugFile.generateFieldSenseDebugLog(TAG + " PunchEntry response " + _response);
                    UserResult u = new Gson().fromJson(_response, UserResult.class);
                    if (u.getStatus().equalsIgnoreCase("SUCCESS")) {
                        // Local punch rows are deleted only on a SUCCESS reply.
                        db.deleteAllPunchIn();
                        SharePref.savePreferences(context, Constants.LastSyncTimeForAttendance,
                                String.valueOf(DateTime.getCurrentTimestamp()));
                        // The untyped result is serialised and parsed into OfflineResponceModel to
                        // read its attendances and error list.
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
     * and continues to the event upload and the forms step.
     */
    public void checkCustomField() {
        // A reply with no body or no status still goes on to checkMeSectionForms. A SUCCESS with a
        // null result ends the run at 100 without the event and forms calls.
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
                                customFielList = gson.fromJson(
                                        gson.toJson(u.result), type);
                                // An empty returned list clears the local custom-field definitions
                                // instead of keeping the old ones.
                                if (customFielList != null && customFielList.size() > 0) {
                                    db.insertCustomField(customFielList);
                                } else {
                                    db.deleteAllCustomField();
                                }
                                // The event upload starts before the "me" forms call, and the two
                                // run independently. It is the event reply that sets 100, clears
                                // the automatic-sync flag and stops the service.
                                fsEventUpdateAPICall();
                                DebugFile.generateFieldSenseDebugLog(TAG + "autoSyncHit is reset to false in checkCustomField BackgroundSync");
                                SharePref.savePreferences(context, "setSyncTime", DateTime.getCurrentTimestamp() + "");
                                DebugFile.generateFieldSenseDebugLog("SyncTimeUpdated = " + DateTime.getCurrentTimestamp());
                                Log.d(TAG + "progressData", progressData + "");
                                sendBroadCastIntent();
                                checkMeSectionForms();
                                responsePojoCall.cancel();
                            } else {
                                // A SUCCESS with no result counts as a finished run: progress 100,
                                // and the automatic-sync flag is cleared.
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
                        // A reply without a body or status still requests the "me" forms before
                        // the service is told to stop.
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


    /**
     * Uploads offline visits with the device time zone, plus the extra visits from CommonValues.
     * On SUCCESS, the sync time is saved, returned visits are merged by UpdateVisit, and rejected
     * ones are stored in error state. An appointment broadcast is then sent, and time-out records
     * follow at 85.
     */
    private void UploadVisitToServer() { // upload offline visits
        try {

            List<Visits> visits = db.getAllOfflineVisit();
            // A null list skips the upload and goes straight to time-out records.
            if (visits != null) {
                TimeZone tz = TimeZone.getDefault();
                for (int i = 0; i < visits.size(); i++) {
                    visits.get(i).setTimeZone(tz.getID());
                }
                visits.addAll(commonValues.getPreviousAppointmentData(context));

                lastSyncTime = localdatastore.getString(Constants.LastSyncTimeForVisit, "0");

                OfflineDataModel offlineDataModel = new OfflineDataModel();
                offlineDataModel.setCurrentTime(String.valueOf(DateTime.getCurrentTimestamp()));
                offlineDataModel.setLastSyncTime(lastSyncTime);
                offlineDataModel.setVisits(visits);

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

                            SharePref.savePreferences(BackgroundSync.this.context, Constants.LastSyncTimeForVisit, String.valueOf(DateTime.getCurrentTimestamp()));

                            // When the extra visits from CommonValues were part of this upload,
                            // the local offline visit rows are removed through both delete methods
                            // before the returned visits are stored.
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

                progressData = 85;
                sendBroadCastIntent();

                CheckTimeInOutRecord();
            }


        } catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog(TAG + "..UploadVisitToServer Exception " + e.toString());
        }
    }

    /**
     * Posts every stored time-in/time-out row wrapped as {"timeInTimeOutList":[…]}. On SUCCESS,
     * returned rows with a non-zero stop time-out are deleted and the rest are marked syncStatus 1
     * and updated. Expense sync then starts at 86; with no rows it starts directly.
     */
    private void CheckTimeInOutRecord() {
        try {
            TimeInTimeOutList = db.getAllTimeInTimeOut();
            if (TimeInTimeOutList.size() > 0) {
                try {
                    // Gson names the JSON key after the wrapper's field. Static fields such as
                    // CREATOR are excluded by Gson's defaults, so the body holds only the list.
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
                                // A failure while updating rows is printed, and the step still
                                // moves on to expenses.
                                try {
                                    for (TimeInTimeOut timeInTimeOut : mLoginResult.getTimeInTimeOutList()) {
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
     * Uploads pending expense files first, one at a time, and sends the expense records only after
     * the last file has been handled.
     */
    private void startExpenseSync() {
        List<NewImageExpense> imageExpenses = db.fnGetAllNewImageExpenseForSync();
        if (imageExpenses.size() > 0) {
            // Reset so that this run starts from the first pending file.
            expenseImageListIndex = 0;
            expenseImageAsync(imageExpenses);

        } else {
            sendExpensesAfterImagesUploaded();
        }
    }

    /**
     * Handles the file at expenseImageListIndex, then calls itself for the next one. fileType 0 is
     * sent as "image" and any other value as "pdf". On SUCCESS, the server URL and id are stored
     * with record state 2. A missing file is stored as "File not exist" with id "0", so the list
     * still advances. After the last file, the expense records are sent.
     */
    protected void expenseImageAsync(final List<NewImageExpense> imageExpense) {

        Log.d(TAG, "expenseImageAsync files found for uploading = " + imageExpense.size());
        DebugFile.generateFieldSenseDebugLog("Uploading expense image");
        String imageURL = "";
        String fileType = "";
        // Both branches read the same URL; only the type label differs.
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
                            // Example: a resultType of "2051.png" leaves the id "2051".
                            newImageExpense.setId(result.resultType);
                            // Record state 2 is written for uploaded and missing files alike.
                            newImageExpense.setRecordState(2);
                            db.fnInsertNewImageExpense(newImageExpense);


                            expenseImageListIndex++;
                            if (expenseImageListIndex < imageExpense.size()) {
                                expenseImageAsync(imageExpense); // upload the next file
                            } else if (expenseImageListIndex == imageExpense.size()) {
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


                // The missing-file path advances the same way. After the increment, at most one of
                // the two following conditions can be true.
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
     * True when the path names an existing regular file; directories and missing paths give false.
     */
    private boolean checkIfImagePdfExistsInFolder(String imageURL, String fileType) {
        boolean result = true;
        if (!new File(imageURL).isFile()) {
            DebugFile.generateFieldSenseDebugLog(TAG + "while auto syncing, file not exist hense send blank file data");
            result = false;
        }
        return result;
    }

    /**
     * Sends offline expenses and converted old-table expenses in one body. An expense tied to an
     * offline appointment (id "0") takes the server appointment id of the visit stored under its
     * temp appointment id, when that visit exists. On SUCCESS, the sync time is saved, rejected
     * expenses are stored in error state, and returned ones are saved or deleted. Form sync
     * follows at 89.
     */
    private void sendExpensesAfterImagesUploaded() {

        try {
            TimeZone tz = TimeZone.getDefault();
            alCreateExpenses = db.GetOfflineNewExpenses();
            for (int i = 0; i < alCreateExpenses.size(); i++) {
                alCreateExpenses.get(i).setTimeZone(tz.getID());
                // An appointment id of "0" is looked up again because the visit step earlier in
                // this run may have stored a server id for that visit.
                if (alCreateExpenses.get(i).getAppointmentId().equals("0")) {
                    Visits visit = db.getVisitDetailsByTempAppointmentId(alCreateExpenses.get(i).getAppointmentTempId());
                    if (visit != null) {
                        alCreateExpenses.get(i).setAppointmentId(String.valueOf(visit.getAppointmentId()));
                    }
                }
            }
            // checking for old expanse table data
            ArrayList<NewExpense> oldExpenses = getOldTableExpenseInNewExpenseModel();
            alCreateExpenses.addAll(oldExpenses);

            // A local variable, so the shared lastSyncTime field is left untouched. The callback
            // reads this value to tell whether this was the first expense sync.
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

                        SharePref.savePreferences(BackgroundSync.this.context, "offlineExpenseSyncTime", String.valueOf(DateTime.getCurrentTimestamp()));

                        String jsonObj = new Gson().toJson(rs.getResult());
                        CustomFormAndExpenseSyncResponce mLoginResult = new Gson().fromJson(jsonObj, CustomFormAndExpenseSyncResponce.class);
                        // synced expenses returned by the server
                        ArrayList<NewExpense> expenseArrayList = mLoginResult.getOfflineExpense();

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

                        // On a first expense sync ("0"), DeleteOfflineExpense runs after the
                        // returned expenses are written.
                        if (lastSyncTime.equalsIgnoreCase("0")) {
                            db.DeleteOfflineExpense();
                        }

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
     * Adds to formsForSync the id of each form whose JSON does not contain both "Image" and
     * ".images". Those forms have nothing to upload and can join the batch directly.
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


    /**
     * Walks the submitted forms, one index per call, using the static submitFormCounter. Forms
     * without local images are queued in formsForSync. For a form with local images, it uploads
     * the first image whose file exists and returns; the upload callback saves the form and calls
     * this method again. Missing files are marked "File not exist" and saved. Past the end, or
     * after more than 5 uploads, the queued ids are sent. With no submitted forms, the team step
     * runs.
     */
    private void checkAndSendOfflineForms(Context context) {
        DebugFile.generateFieldSenseDebugLog(TAG + "call to upload forms");
        try {
            if (Constants.isNetworkAvailable(context)) {
                alSubmitForms = new ArrayList<>();
                offlineForms = new ArrayList<>();
                alSubmitForms.clear();
                // A new handler bound to the passed context replaces the shared one for the rest
                // of the run.
                db = new DatabaseHandler(context);
                alSubmitForms = db.getSubmittedALlForms();

                // This pass parses every stored form into offlineForms and adjusts it in memory. A
                // caption holding a local image path is blanked. An array entry still pointing at
                // the local folder whose name contains "File not exits" gets its path as its file
                // name, and the last path segment becomes the image name.
                if (alSubmitForms.size() > 0) {
                    for (int i = 0; i < alSubmitForms.size(); i++) {
                        offlineForms.add(new Gson().fromJson(
                                alSubmitForms.get(i).getSubmitString(),
                                OfflineForm.class));
                        for (int j = 0; j < offlineForms.size(); j++) {
                            for (int k = 0; k < offlineForms.get(j).getFilledData().size(); k++) {
                                if (offlineForms.get(j).getFilledData().get(k)
                                        .getFieldType().equalsIgnoreCase("Image")) {
                                    if (offlineForms.get(j).getFilledData().get(k)
                                            .getCustomFormImage().getImage_Caption() != null) {
                                        if (offlineForms.get(j).getFilledData().get(k)
                                                .getCustomFormImage().getImage_Caption().contains("/FieldSenseDebugLog/.images"))
                                            offlineForms.get(j).getFilledData().get(k)
                                                    .getCustomFormImage().setImage_Caption("");
                                    }
                                    if (offlineForms.get(j).getFilledData().get(k)
                                            .getCustomFormImage().getImageURLArray() != null) {
                                        for (int l = 0; l < offlineForms.get(j).getFilledData().get(k)
                                                .getCustomFormImage().getImageURLArray().size(); l++) {
                                            if (offlineForms.get(j).getFilledData().get(k)
                                                    .getCustomFormImage().getImageURLArray().get(l).getImageFilePath().contains("/FieldSenseDebugLog/.images") &&
                                                    offlineForms.get(j).getFilledData().get(k)
                                                            .getCustomFormImage().getImageURLArray().get(l).getImageFileName().contains("File not exits")) {

                                                offlineForms.get(j).getFilledData().get(k)
                                                        .getCustomFormImage().getImageURLArray().get(l)
                                                        .setImageFileName(offlineForms.get(j).getFilledData().get(k)
                                                                .getCustomFormImage().getImageURLArray().get(l).getImageFilePath());
                                                String str[] = offlineForms.get(j).getFilledData().get(k)
                                                        .getCustomFormImage().getImageURLArray().get(l).getImageFilePath().split("/");
                                                // Example:
                                                // ".../FieldSenseDebugLog/.images/IMG_7.png" gives
                                                // "IMG_7.png".
                                                String name = str[str.length - 1];
                                                offlineForms.get(j).getFilledData().get(k)
                                                        .getCustomFormImage().getImageURL().setImageName(name);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                alSubmitForms.clear();
                // The list is reloaded with getSubmittedForms. submitFormCounter indexes this
                // list, and the upload callbacks use it to find the id of the row to save.
                alSubmitForms = db.getSubmittedForms();
                getFormsWithoutImagesOnly(alSubmitForms);
                Log.d("formDuplicate", "AutoSync All forms alSubmitForms => " + new Gson().toJson(alSubmitForms));
                if (alSubmitForms.size() > 0) {
                    boolean formContainsImage = false;
                    // Past the end of the list, the form is treated as having no image, which
                    // leads to the batch send in the else branch.
                    if (submitFormCounter < alSubmitForms.size()) {
                        //this  below check about image in this form schema if false then ignore and check another schema
                        String formSchema = alSubmitForms.get(submitFormCounter).getSubmitString();
                        // A plain text check on the stored JSON: both words must appear somewhere
                        // in it.
                        if (formSchema.contains("Image") && formSchema.contains(".images")) {
                            formContainsImage = true;
                        }
                    }
                    if (formContainsImage) {
                        DebugFile.generateFieldSenseDebugLog(TAG + " schema contains images");
                        // Only the form at submitFormCounter is parsed for this walk step;
                        // offlineForms is cleared first and reused.
                        offlineForms.clear();
                        offlineForms.add(new Gson().fromJson(
                                alSubmitForms.get(submitFormCounter).getSubmitString(),
                                OfflineForm.class));
                        for (int i = 0; i < offlineForms.size(); i++) {
                            for (int j = 0; j < offlineForms.get(i).getFilledData()
                                    .size(); j++) {
                                if (offlineForms.get(i).getFilledData().get(j)
                                        .getFieldType().equalsIgnoreCase("Image")) {
                                    if (offlineForms.get(i).getFilledData().get(j)
                                            .getCustomFormImage().getImageURL() != null) {
                                        if (offlineForms.get(i).getFilledData().get(j)
                                                .getCustomFormImage().getImageURL().getImageFilePath().contains("/FieldSenseDebugLog/.images")) {
                                            File myDirectory = null;
                                            // The image folder is under the storage root up to API
                                            // 29 and under Downloads after that. A file is used
                                            // only when this folder exists.
                                            if (Build.VERSION.SDK_INT <= 29) {
                                                myDirectory = new File(Environment.getExternalStorageDirectory(), "/FieldSenseDebugLog/.images");
                                                Log.d("scop", "Auto sync api <= 29 absolute path = " + myDirectory.getAbsolutePath());

                                            } else {
                                                myDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "FieldSenseDebugLog/.images");
                                                Log.d("scop", "Auto sync api > 29 absolute path = " + myDirectory.getAbsolutePath());
                                            }

                                            File fileWithin = null;
                                            if (myDirectory.exists()) {
                                                fileWithin = new File(offlineForms.get(i).getFilledData().get(j).
                                                        getCustomFormImage().getImageURL()
                                                        .getImageFilePath());
                                                if (fileWithin.exists()) {
                                                    // The decoded bitmap is only written to the log.
                                                    BitmapFactory.Options bmOptions = new BitmapFactory.Options();
                                                    Bitmap bitmap = BitmapFactory.decodeFile(
                                                            fileWithin.getAbsolutePath(),
                                                            bmOptions);
                                                    Constants.Log(TAG, "send forms size :"
                                                            + bitmap);

                                                    DebugFile.generateFieldSenseDebugLog(TAG + "Images send for upload to server" + offlineForms.get(i).getFilledData().get(j).
                                                            getCustomFormImage().getImageURL()
                                                            .getImageFilePath());
                                                    if (offlineForms.get(i).getFilledData().get(j).
                                                            getCustomFormImage().getImageURL()
                                                            .getImageFilePath().contains("/FieldSenseDebugLog/.images")) {
                                                        submitFormsImageAsyncForFormSubmitedBeforeUpdate(context, offlineForms.get(i).getFilledData().get(j).
                                                                getCustomFormImage().getImageURL()
                                                                .getImageFilePath(), i, j, offlineForms);
                                                    }

                                                    // Returning ends this call; the upload callback
                                                    // resumes the walk.
                                                    return;
                                                }
                                            }
                                            // When the folder is missing, fileWithin stays null,
                                            // but the first test is then true, so the second is
                                            // not evaluated.
                                            if (!myDirectory.exists() || !fileWithin.exists()) {
                                                DebugFile.generateFieldSenseDebugLog("attachments were removed from fieldsense directory");
                                                DebugFile.generateFieldSenseDebugLog(TAG + "file not exist hense send blank image data");
                                                // The missing image is marked by name, and the form
                                                // JSON is saved under the id of the form at
                                                // submitFormCounter.
                                                offlineForms.get(i).getFilledData().get(j).
                                                        getCustomFormImage().getImageURL()
                                                        .setImageName("File not exist");
                                                offlineForms.get(i).getFilledData().get(j).
                                                        getCustomFormImage().getImageURL()
                                                        .setImageFileName("File not exist");
                                                String jsonform = new Gson().toJson(offlineForms.get(i));
                                                int sele = alSubmitForms.get(submitFormCounter).getId();
                                                db.updateFormsEntryForAPI(jsonform, sele);
                                            }
                                        }
                                    }
                                    // Array entries follow the same rule as the single image, one
                                    // entry at a time. The first existing local file is uploaded
                                    // and ends the call.
                                    if (offlineForms.get(i).getFilledData().get(j)
                                            .getCustomFormImage().getImageURLArray() != null) {
                                        for (int k = 0; k < offlineForms.get(i).getFilledData().get(j)
                                                .getCustomFormImage().getImageURLArray().size(); k++) {
                                            if (offlineForms.get(i).getFilledData().get(j)
                                                    .getCustomFormImage().getImageURLArray().get(k) != null) {
                                                if (offlineForms.get(i).getFilledData().get(j)
                                                        .getCustomFormImage().getImageURLArray().get(k)
                                                        .getImageFilePath().contains("/FieldSenseDebugLog/.images")) {
                                                    File myDirectory = null;
                                                    if (Build.VERSION.SDK_INT <= 29) {
                                                        myDirectory = new File(Environment.getExternalStorageDirectory(), "/FieldSenseDebugLog/.images");
                                                        Log.d("scop", "Auto sync api <= 29 absolute path = " + myDirectory.getAbsolutePath());

                                                    } else {
                                                        myDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "FieldSenseDebugLog/.images");
                                                        Log.d("scop", "Auto sync api > 29 absolute path = " + myDirectory.getAbsolutePath());
                                                    }

                                                    File fileWithin = null;
                                                    if (myDirectory.exists()) {
                                                        fileWithin = new File(offlineForms.get(i).getFilledData().get(j).
                                                                getCustomFormImage().getImageURLArray()
                                                                .get(k).getImageFilePath());
                                                        if (fileWithin.exists()) {
                                                            BitmapFactory.Options bmOptions = new BitmapFactory.Options();
                                                            Bitmap bitmap = BitmapFactory.decodeFile(
                                                                    fileWithin.getAbsolutePath(),
                                                                    bmOptions);
                                                            Constants.Log(TAG, "send forms size :"
                                                                    + bitmap);

                                                            DebugFile.generateFieldSenseDebugLog(TAG + "Images send for upload to server" + offlineForms.get(i).getFilledData().get(j).
                                                                    getCustomFormImage().getImageURLArray()
                                                                    .get(k).getImageFilePath());
                                                            if (offlineForms.get(i).getFilledData().get(j).
                                                                    getCustomFormImage().getImageURLArray()
                                                                    .get(k).getImageFilePath().contains("/FieldSenseDebugLog/.images")) {
                                                                submitFormsImageAsync(context, offlineForms.get(i).getFilledData().get(j).
                                                                        getCustomFormImage().getImageURLArray()
                                                                        .get(k).getImageFilePath(), i, j, k, offlineForms);

                                                            }

                                                            return;
                                                        }
                                                    }
                                                    // Missing array files are marked entry by entry, and
                                                    // the form is saved right away, before the next
                                                    // entry is checked.
                                                    if (!myDirectory.exists() || !fileWithin.exists()) {
                                                        DebugFile.generateFieldSenseDebugLog(TAG + "attachments were removed from fieldsense directory");
                                                        DebugFile.generateFieldSenseDebugLog(TAG + "file not exist hense send blank image data");
                                                        offlineForms.get(i).getFilledData().get(j).
                                                                getCustomFormImage().getImageURLArray()
                                                                .get(k)
                                                                .setImageName("File not exist");
                                                        offlineForms.get(i).getFilledData().get(j).
                                                                getCustomFormImage().getImageURLArray()
                                                                .get(k)
                                                                .setImageFileName("File not exist");
                                                        String jsonform = new Gson().toJson(offlineForms.get(i));
                                                        int sele = alSubmitForms.get(submitFormCounter).getId();
                                                        db.updateFormsEntryForAPI(jsonform, sele);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                                // The id is added once per field; the set keeps a single copy.
                                formsForSync.add(alSubmitForms.get(submitFormCounter).getId());
                                // After the last field, the counter moves to the next form. Once
                                // more than 5 images have been uploaded (6 or more), the queued
                                // batch is sent early and both counters restart at 0.
                                if (j == offlineForms.get(i).getFilledData().size() - 1) {
                                    submitFormCounter++;
                                    if (imagesUploadedCounter > 5) {
                                        submitFormCounter = 0;
                                        imagesUploadedCounter = 0;
                                        sendSubmittedFormsById_AfterImagesUploaded(BackgroundSync.formsForSync);
                                        return;
                                    }
                                }
                            }
                            // After the form's fields, the walk continues with another call.
                            if (i == offlineForms.size() - 1) {
                                checkAndSendOfflineForms(context);
                            }
                        }
                    } else {
                        // No local image in this form, so the walk steps past it, or sends the
                        // queued batch once the end is reached.
                        submitFormCounter++;
                        //check next index entry
                        if (submitFormCounter < alSubmitForms.size()) {
                            checkAndSendOfflineForms(context);
                        } else {
                            submitFormCounter = 0;
                            Log.d("formDuplicate", "AutoSync All forms images uploaded now calling upload of data:");
                            DebugFile.generateFieldSenseDebugLog(TAG + "AutoSync All forms images uploaded now calling upload of data:");
                            sendSubmittedFormsById_AfterImagesUploaded(BackgroundSync.formsForSync);
                        }
                    }
                } else {
                    DebugFile.generateFieldSenseDebugLog("AutoSync foorms upload code calling uploadAppLaunchDetails");
                    checkMyTeamUserlist();
                }
            }
        } catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog(TAG + "...checkAndSendForms Exception " + e.toString());
        }
    }

    /**
     * Uploads the single image of a form field. On SUCCESS, it counts the upload, resets the retry
     * count, copies the returned names into the field and settles the caption. It then saves the
     * form under the id at submitFormCounter and resumes the walk. A rejected reply retries the
     * same file; after the third failure, the counters and queued ids are cleared and a toast is
     * shown.
     */
    protected void submitFormsImageAsyncForFormSubmitedBeforeUpdate(final Context context, final String path, final int formNumber, final int fieldNumber, final List<OfflineForm> offlineForms) {
        // Check for network connectivity
        if (Constants.isNetworkAvailable(context)) {
            File fileToUpload = new File(Uri.parse(path).getPath());
            RetrofitMultipartPost retrofitMultipartPost = new RetrofitMultipartPost(context, fileToUpload);
            retrofitMultipartPost.setImageListener(new RetrofitMultipartPost.ImageCallListner() {

                @Override
                public void callUploadImageCompleted(ImageResponsePojo imageResponsePojo) {
                    if (imageResponsePojo.status.equals("SUCCESS")) {
                        imagesUploadedCounter += 1;
                        imageUploadRetryCount = 0;

                        DebugFile.generateFieldSenseDebugLog(TAG + "Staus of image upload :" + imageResponsePojo.status);
                        Constants.Log(TAG, "createImageAsync :" + imageResponsePojo.toString());
                        Gson gson = new Gson();
                        Type type = new TypeToken<List<FormFragmentActivity.ImageURL>>() {
                        }.getType();
                        // The upload result is a list; only its first entry is used.
                        List<FormFragmentActivity.ImageURL> imageURLArray = gson.fromJson(gson.toJson(imageResponsePojo.result), type);
                        FormFragmentActivity.ImageURL imageURL = imageURLArray.get(0);

                        DebugFile.generateFieldSenseDebugLog(TAG + "Staus of image upload url:" + imageURL.getImageFileName());
                        Constants.Log("image sync", "ImageURL :" + imageURL.toString());
                        if (offlineForms.get(formNumber).getFilledData().get(fieldNumber).getCustomFormImage().getImageURLArray() != null
                                && !offlineForms.get(formNumber).getFilledData().get(fieldNumber).getCustomFormImage().getImageURLArray().isEmpty()) {
                            offlineForms.get(formNumber).getFilledData().get(fieldNumber).getCustomFormImage()
                                    .setImage_Caption(
                                            offlineForms.get(formNumber)
                                                    .getFilledData().get(fieldNumber)
                                                    .getCustomFormImage().getImageURLArray().get(formNumber).getImageFileName());
                        }
                        // The caption takes the field's current file name before the lines below
                        // replace it with the server name, so this order matters.
                        offlineForms.get(formNumber).getFilledData().get(fieldNumber).getCustomFormImage()
                                .setImage_Caption(
                                        offlineForms.get(formNumber)
                                                .getFilledData().get(fieldNumber).getCustomFormImage()
                                                .getImageURL().getImageFileName());
                        offlineForms.get(formNumber).getFilledData().get(fieldNumber).getCustomFormImage()
                                .getImageURL()
                                .setImageFilePath(imageURL.getImageFileName());
                        offlineForms.get(formNumber).getFilledData().get(fieldNumber).getCustomFormImage()
                                .getImageURL()
                                .setImageName(imageURL.getImageName());
                        offlineForms.get(formNumber).getFilledData().get(fieldNumber).getCustomFormImage()
                                .getImageURL()
                                .setImageFileName(imageURL.getImageFileName());
                        // caption is not a png file name: enable the caption
                        if (!offlineForms.get(formNumber).getFilledData().get(fieldNumber).getCustomFormImage()
                                .getImage_Caption().contains(".png")) {
                            offlineForms.get(formNumber).getFilledData().get(fieldNumber).setImageCaptionEnable(1);
                        }

                        // if the caption still holds a local image path then make it blank
                        if (offlineForms.get(formNumber).getFilledData().get(fieldNumber).getCustomFormImage()
                                .getImage_Caption().contains("Image") ||
                                offlineForms.get(formNumber).getFilledData().get(fieldNumber).getCustomFormImage()
                                        .getImage_Caption().contains(".images")) {
                            offlineForms.get(formNumber).getFilledData().get(fieldNumber).getCustomFormImage()
                                    .setImage_Caption("");
                        }

                        String jsonform = new Gson().toJson(offlineForms.get(formNumber));
                        int sele = alSubmitForms.get(submitFormCounter).getId();
                        db.updateFormsEntryForAPI(jsonform, sele);

                        // submitFormCounter is not moved here, so the next walk call revisits the
                        // same form and finds its next local image, if any.
                        if (submitFormCounter < alSubmitForms.size()) {
                            checkAndSendOfflineForms(context);
                        } else {
                            submitFormCounter = 0;
                            Log.d("formDuplicate", "inside uploading images all are uploaded calling upload of data:");
                            DebugFile.generateFieldSenseDebugLog(TAG + "inside uploading images all are uploaded calling upload of data:");
                            sendSubmittedFormsById_AfterImagesUploaded(BackgroundSync.formsForSync);
                        }
                    } else {
                        // Example: failures that bring the count to 1 and 2 are retried; the third
                        // failure gives up, so a file gets at most 3 attempts.
                        imageUploadRetryCount += 1;
                        if (imageUploadRetryCount <= 2) {
                            DebugFile.generateFieldSenseDebugLog(TAG + " submitFormsImageAsync, image upload failed may be internet was not good, retry attempt -> " + imageUploadRetryCount);
                            submitFormsImageAsyncForFormSubmitedBeforeUpdate(context, path, formNumber, fieldNumber, offlineForms);
                        } else {
                            imagesUploadedCounter=0;
                            // A fresh empty set drops the ids queued so far.
                            formsForSync = new HashSet<>();
                            DebugFile.generateFieldSenseDebugLog(TAG + " submitFormsImageAsync, tried image upload for 3times, internet is not good, try again later");
                            imageUploadRetryCount=0;
                            DebugFile.generateFieldSenseDebugLog(TAG + "submitFormsImageAsync image upload failed hence closing sync ...");
                            CommonValues.showCustomToast(context, "Internet week, forms image upload failed\nhence closing sync ...");
                        }
                    }
                }
            });

        }
    }


    // uploads one form image, stores the returned file name in the form and continues the form sync
    protected void submitFormsImageAsync(Context context, String fileUri, int templateIndex, int filledDataIndex, int imageCapturedURLSize, List<OfflineForm> offlineForms){
        // Works like the single-image upload but on entry imageCapturedURLSize of the field's
        // image array, with the same rule of at most 3 attempts before the counters and queued ids
        // are cleared.
        DebugFile.generateFieldSenseDebugLog(TAG +" schema attachment uploading ...");
        if (Constants.isNetworkAvailable(context)) {

            File imageFile = new File(Uri.parse(fileUri).getPath());
            new RetrofitMultipartPost(context, imageFile).setImageListener(new RetrofitMultipartPost.ImageCallListner() {
                @Override
                public void callUploadImageCompleted(ImageResponsePojo imageResponse) {
                    if (imageResponse.status.equals("SUCCESS")) {
                        imagesUploadedCounter++;
                        imageUploadRetryCount = 0;

                        DebugFile.generateFieldSenseDebugLog(TAG+"Staus of image upload :"+imageResponse.status);
                        Log.d(TAG,"forms image upload success");
                        Constants.Log(TAG, "createImageAsync :" + imageResponse.toString());

                        Gson gson = new Gson();
                        Type imageResultType = new TypeToken<List<FormFragmentActivity.ImageURL>>() {
                        }.getType();
                        List<FormFragmentActivity.ImageURL> resultImageURLs = new ArrayList<>();
                        resultImageURLs = gson.fromJson(gson.toJson(imageResponse.result), imageResultType);

                        FormFragmentActivity.ImageURL imageResult = resultImageURLs.get(0);
                        Constants.Log("image sync", "ImageURL :" + imageResult.toString());

                        // When an array exists, the caption first takes the entry's current file
                        // name, before the entry is rewritten with server names.
                        if(offlineForms.get(templateIndex).getFilledData().get(filledDataIndex).getCustomFormImage().getImageURLArray() != null){
                            offlineForms.get(templateIndex).getFilledData().get(filledDataIndex).getCustomFormImage().setImage_Caption(offlineForms.get(templateIndex).getFilledData().get(filledDataIndex).getCustomFormImage().getImageURLArray().get(imageCapturedURLSize).getImageFileName());
                        }
                        offlineForms.get(templateIndex).getFilledData().get(filledDataIndex).getCustomFormImage().getImageURLArray().get(imageCapturedURLSize).setImageFilePath(imageResult.getImageFileName());
                        offlineForms.get(templateIndex).getFilledData().get(filledDataIndex).getCustomFormImage().getImageURLArray().get(imageCapturedURLSize).setImageName(imageResult.getImageName());
                        offlineForms.get(templateIndex).getFilledData().get(filledDataIndex).getCustomFormImage().getImageURLArray().get(imageCapturedURLSize).setImageFileName(imageResult.getImageFileName());


                        if (!offlineForms.get(templateIndex).getFilledData().get(filledDataIndex).getCustomFormImage().getImage_Caption().contains(".png")){
                            offlineForms.get(templateIndex).getFilledData().get(filledDataIndex).setImageCaptionEnable(1);
                        }
                        if (offlineForms.get(templateIndex).getFilledData().get(filledDataIndex).getCustomFormImage().getImage_Caption().contains("Image")
                                || offlineForms.get(templateIndex).getFilledData().get(filledDataIndex).getCustomFormImage().getImage_Caption().contains(".images")){
                            offlineForms.get(templateIndex).getFilledData().get(filledDataIndex).getCustomFormImage().setImage_Caption("");
                        }

                        String strFormObj = new Gson().toJson(offlineForms.get(templateIndex));

                        int id = alSubmitForms.get(submitFormCounter).getId();
                        db.updateFormsEntryForAPI(strFormObj, id);

                        // The counter is unchanged, so the same form is checked again for its next
                        // local image.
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
                        if(imageUploadRetryCount<=2){
                            DebugFile.generateFieldSenseDebugLog(TAG+" submitFormsImageAsync, image upload failed may be internet was not good, retry attempt -> "+imageUploadRetryCount);
                            submitFormsImageAsync(context, fileUri,templateIndex, filledDataIndex, imageCapturedURLSize, offlineForms);
                        }else{
                            imagesUploadedCounter = 0;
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

    //forms sync offline
    private void sendSubmittedFormsById_AfterImagesUploaded(Set<Integer> formsForSync){

        // Sends the forms whose ids were queued. The parameter keeps the queued ids while the
        // static field is given a new empty set, so ids queued while this request runs start a new
        // batch.
        DebugFile.generateFieldSenseDebugLog(TAG +" schema with data is uploading");
        try {

            TimeZone tz = TimeZone.getDefault();

            //clearing the set after images uploaded
            BackgroundSync.formsForSync = new HashSet<>();
            DebugFile.generateFieldSenseDebugLog("forms attempt to sync formIds = "+formsForSync.toString()+"\n formsForSync = "+BackgroundSync.formsForSync.toString());
            Log.d("FormsSyncLoop","forms attempt to sync formIds = "+formsForSync.toString()+"\n formsForSync = "+BackgroundSync.formsForSync.toString());
            List<SubmitForms> alSubmitForms = db.getSubmittedFormsById(formsForSync);

            // When no stored rows match the ids, the request is skipped, but progress still
            // reports 95 and the chain continues.
            if(alSubmitForms.size()>0) {

                List<FilledForm> filledForms = new ArrayList<>();

                FilledForm filledFormObj;
                for (SubmitForms submitForms : alSubmitForms) {
                    // Rows with null or empty JSON are left out. A row whose JSON fails to parse
                    // is printed and skipped, so one bad form does not block the rest.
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
                // Defaults to "0" when forms have not been synced before.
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
                // Forms that use image arrays go to the multiple-image endpoint. The test is a
                // text search of the whole body, so one such form sends the whole batch there.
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



                            if (result.getStatus().equals("SUCCESS")) {
                                //save timeStamp

                                SharePref.savePreferences(BackgroundSync.this.context, "offlineFormsSyncTime", String.valueOf(DateTime.getCurrentTimestamp()));


                                String formResultarray = new Gson().toJson(result.getResult());

                                CustomFormAndExpenseSyncResponce customFormAndExpenseSyncResponce = new Gson().fromJson(formResultarray, CustomFormAndExpenseSyncResponce.class);

                                List<SubmitForms> alSubmitForms = db.getSubmittedForms();

                                // Returned entries are form temp ids. Every stored submitted form
                                // whose parsed temp id matches one of them is marked synced.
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

                                            // Error entries are matched by comparing each form's
                                            // temp id with the entry's appointment temp id value.
                                            for (int k = 0; k < alSubmitForms.size(); k++) {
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

                                // Submitted forms still left mean another walk; when none are
                                // left, the chain moves on to the team step.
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
     * GETs the team positions for the user at the current time, stores them, refreshes
     * "setSyncTime" and goes on to subordinate leave actions. A SUCCESS here does not change the
     * progress value.
     */
    public void checkMyTeamUserlist() {
        try {


            long curTime = DateTime.getCurrentTimestamp();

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
                        // "setSyncTime" is written by several later steps as well; each success
                        // overwrites it with the current time.
                        SharePref.savePreferences(BackgroundSync.this.context, "setSyncTime", String.valueOf(DateTime.getCurrentTimestamp()));
                        DebugFile.generateFieldSenseDebugLog("SyncTimeUpdated = "+DateTime.getCurrentTimestamp());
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


    /**
     * Sends the leave approvals and rejections stored for subordinates. Each leave's from and to
     * dates are copied into its start and end millisecond fields first. On SUCCESS, the listed
     * temp ids are deleted locally and the rejected ones are flagged in error. Progress then goes
     * to 98, and app launch details follow.
     */
    private void syncSubordinateLeaves() {
        try {
            // here we are sending approved and rejected leave action of subordinates
            TimeZone timeZone = TimeZone.getDefault();
            List<Leave> leaves = db.getApprovedRejectedLeaves();
            for (Leave leave : leaves) {
                // Calendar only round-trips the millisecond value here, so start_on ends up equal
                // to getLeave_fromDate().getTime().
                Calendar mCalendar = Calendar.getInstance();
                mCalendar.setTimeInMillis(leave.getLeave_fromDate()
                        .getTime());
                leave.setLeave_start_on(mCalendar.getTimeInMillis());
                Calendar mCalendar1 = Calendar.getInstance();
                mCalendar1.setTimeInMillis(leave.getLeave_toDate()
                        .getTime());
                leave.setLeave_end_on(mCalendar1.getTimeInMillis());
            }
            SharedPreferences sharedPreferences = SharePref.loadSavedPreferences(context);
            String lastSyncTime = sharedPreferences.getString("offlineLeaveSyncTime", "0");
            OfflineLeavesMap offlineAprLeavesMap = new OfflineLeavesMap();
            offlineAprLeavesMap.setLeaves(leaves);
            offlineAprLeavesMap.setLastSyncTime(lastSyncTime);
            offlineAprLeavesMap.setCurrentTime(String.valueOf(DateTime.getCurrentTimestamp()));
            Gson gson = new Gson();
            final JSONObject leavepassData = new JSONObject(gson.toJson(offlineAprLeavesMap));
            Log.d(TAG, "leaveActionByManager syncing...");
            DebugFile.generateFieldSenseDebugLog(TAG + "Offline backsync uploading leaveActionByManager => " + leavepassData.toString());
            new GetServiceCall(getBaseContext(), "completeoffline/leaveActionByManager", GetServiceCall.TYPE_JSONOBJECT, GetServiceCall.TYPE_PUT, leavepassData) {
                @Override
                public void response(String response) {
                    super.response(response);
                    in.qlc.model.OfflineAllModel.Result result = new Gson().fromJson(response, in.qlc.model.OfflineAllModel.Result.class);
                    if (result.getStatus().equals("SUCCESS")) {
                        Log.d("syncAprRejLeave", "leaveActionByManager synced successfully");
                        SharePref.savePreferences(BackgroundSync.this.context, "offlineLeaveSyncTime", String.valueOf(DateTime.getCurrentTimestamp()));
                        String resultData = new Gson().toJson(result.getResult());
                        SubordinateLeaveSyncResponse subordinateLeaveSyncResponse = new Gson().fromJson(resultData, SubordinateLeaveSyncResponse.class);
                        // Successful leave actions are removed locally by temp id; the error
                        // entries below are kept but flagged.
                        for (SubordinateLeaveSyncResponse.ResponseList subordinateLeaveRequest : subordinateLeaveSyncResponse.getSuccessList()) {
                            db.DeleteSubordinateLeave(subordinateLeaveRequest.getLeaveTempId());
                        }
                        for (SubordinateLeaveSyncResponse.ResponseList subordinateLeaveRequest : subordinateLeaveSyncResponse.getErrorList()) {
                            Leave leave = db.getApprovedRejectedLeavesByTempId(subordinateLeaveRequest.getLeaveTempId());
                            leave.setErrorState(true);
                            db.updateLeave(leave);
                        }
                        progressData = 98;
                        Log.d(TAG + "progressData", "subordinate leaves uploaded successfully, progressData = " + progressData);
                        sendBroadCastIntent();
                        uploadAppLaunchDetails();
                    } else {
                        progressData = -1;
                        DebugFile.generateFieldSenseDebugLog(TAG + "syncSubordinateLeaves failed response = " + response + "...." + String.valueOf(leavepassData));
                        Log.d(TAG + "progressData", "syncSubordinateLeaves failed response = " + response + "...." + String.valueOf(leavepassData));
                        sendBroadCastIntent();
                        stopSelf();
                    }
                }

                @Override
                public void error(VolleyError error) {
                    super.error(error);
                    progressData = -2;
                    DebugFile.generateFieldSenseDebugLog(TAG + "...syncSubordinateLeaves VolleyError" + error.toString() + "...passdata=" + error.toString() + "...." + String.valueOf(leavepassData));
                    Log.d(TAG + "progressData", "...syncSubordinateLeaves VolleyError" + error.toString() + "...passdata=" + error.toString() + "...." + String.valueOf(leavepassData));
                    sendBroadCastIntent();
                    stopSelf();
                }
            }.start();
        } catch (Exception e) {
            e.printStackTrace();
            DebugFile.generateFieldSenseDebugLog(TAG + "...syncSubordinateLeaves Exception" + e.toString());
            CommonValues.showCustomToast(context, "Something Went Wrong");
        }
    }

    /**
     * Sends every stored launch-count row as {"launchCountList":[…]}. For each returned day, the
     * row for today is kept and marked synced, and rows for other days are deleted. The leave
     * summary follows; with no rows it starts directly.
     */
    private void uploadAppLaunchDetails() {
        try {
            List<AppLaunchDetails> appLaunchDetailsList = db.getAllAppLaunchDetails();
            if (appLaunchDetailsList.size() > 0) {
                try {
                    AppLaunchDetailsSyncObject appLaunchDetailsSyncObject = new AppLaunchDetailsSyncObject(appLaunchDetailsList);
                    String leave = new Gson().toJson(appLaunchDetailsSyncObject, AppLaunchDetailsSyncObject.class);
                    final JSONObject syncObject = new JSONObject(leave);
                    new GetServiceCall(context, "/completeoffline/updateUserAppLaunchCount", GetServiceCall.TYPE_POSTJSON, GetServiceCall.TYPE_POST, syncObject) {
                        @Override
                        public void response(String response) {
                            super.response(response);
                            in.qlc.model.OfflineAllModel.Result result = new Gson().fromJson(response, in.qlc.model.OfflineAllModel.Result.class);
                            if (result.getStatus().equalsIgnoreCase("SUCCESS")) {
                                String resultData = new Gson().toJson(result.getResult());
                                ArrayList<Time> responseData = new ArrayList<>();
                                Type type = new TypeToken<ArrayList<Time>>() {
                                }.getType();
                                responseData = BackgroundSync.this.gson.fromJson(resultData, type);
                                // A failure while updating launch rows is swallowed, so the sync
                                // time is still saved and the chain still continues.
                                try {
                                    for (Time count : responseData) {
                                        // A returned time equal to today's day stamp identifies
                                        // the current day's row.
                                        if (DateTime.getDateTimeStamp(new Date()) == count.getTime()) {
                                            AppLaunchDetails appLaunchDetails = db.getAppLaunchDetailsForday(count.getTime());
                                            appLaunchDetails.setSyncState(true);
                                            Log.d(TAG, "app launch count synced");
                                            db.updateAppLaunchDetails(appLaunchDetails, false);
                                        } else {
                                            db.deleteAppLaunchDetails(count.getTime());
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // After app launch count sync proceed with the other sync calls.
                                checkLeaveSummary();
                                Log.d(TAG + "progressData", "" + progressData);
                                SharePref.savePreferences(BackgroundSync.this.context, "setSyncTime", String.valueOf(DateTime.getCurrentTimestamp()));
                                DebugFile.generateFieldSenseDebugLog("SyncTimeUpdated = " + DateTime.getCurrentTimestamp());
                                sendBroadCastIntent();
                            } else {
                                progressData = -1;
                                DebugFile.generateFieldSenseDebugLog(TAG + "...uploadAppLaunchDetails Record updation error= " + response.toString() + "...passdata=" + syncObject.toString());
                                sendBroadCastIntent();
                                stopSelf();
                            }
                        }

                        @Override
                        public void error(VolleyError error) {
                            super.error(error);
                            progressData = -2;
                            DebugFile.generateFieldSenseDebugLog(TAG + "...uploadAppLaunchDetails Record updation error= " + error.toString() + "...passdata=" + syncObject.toString());
                            sendBroadCastIntent();
                            stopSelf();
                        }
                    }.start();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                checkLeaveSummary();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Converts rows of the older expense table into NewExpense objects through a Gson round trip,
     * then fills the fields that do not map by name. A missing temp id becomes "TMP_" plus the row
     * id, for example 17 gives "TMP_17". The time is stored as a long, the update time is set to
     * now, and the user id is copied. Index i refers to the same row in both lists because the
     * conversion keeps order.
     */
    private ArrayList<NewExpense> getOldTableExpenseInNewExpenseModel() {
        ArrayList<NewExpense> expenseList = new ArrayList<>();
        List<CreateExpense> offlineExpenseList = db.fnGetAllExpenses();
        Gson gson = new Gson();
        Type listType = new TypeToken<List<NewExpense>>() {
        }.getType();
        expenseList = gson.fromJson(gson.toJson(offlineExpenseList), listType);
        for (int i = 0; i < expenseList.size(); i++) {
            if (offlineExpenseList.get(i).getExpenseTempId().equalsIgnoreCase("")) {
                expenseList.get(i).setTempExpenseId("TMP_" + offlineExpenseList.get(i).getId());
            } else {
                expenseList.get(i).setTempExpenseId(offlineExpenseList.get(i).getExpenseTempId());
            }
            // The string time is cleared; the long field carries the value.
            expenseList.get(i).setExpenseTime(null);
            expenseList.get(i).setExpenseTimeInLong(offlineExpenseList.get(i).getExpenseTime());
            expenseList.get(i).setExpenseUpdatedOn(DateTime.getCurrentTimestamp());
            // The user id comes from the nested user object of the old row.
            expenseList.get(i).setUserId(offlineExpenseList.get(i).getUser().getId());
        }
        return expenseList;
    }

    /**
     * Applies industry changes by status. Status "2" deletes the local copy if one exists; any
     * other status inserts a missing row or updates an existing one.
     */
    private void fnFetchIndustryData(ArrayList<Industry> InduList) {
        for (int i = 0; i < InduList.size(); i++) {
            if (InduList.get(i).getStatus().equalsIgnoreCase("2")) //for status 2 (Deleted)
            {
                if (db.CheckIndustryExist(InduList.get(i)) != null)//if exists in local db system will delete it
                {
                    db.fnDeleteIndustryByObject(InduList.get(i));
                }
            } else {//for other statuses (edited and newly added)
                if (db.CheckIndustryExist(InduList.get(i)) == null)//if not exist in local db system will add it
                {
                    db.fnInsertIndustry(InduList.get(i));
                } else//if exist in the local databse, system will update it.
                {
                    db.updateIndustryData(InduList.get(i));
                }
            }
        }
    }

    /**
     * Inserts rows one by one. An exception ends the loop and is printed, so the rows before it
     * stay stored.
     */
    public void fetchLeaveMasterList(ArrayList<LeaveMaster> leaveMasterList) {
        try {
            for (LeaveMaster leave : leaveMasterList) {
                db.insertLeaveMaster(leave);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same pattern as the leave master list: row-by-row inserts, and an exception stops the
     * remaining rows.
     */
    public void fetchShiftMasterList(ArrayList<Shift_WeekOff> shiftList) {
        try {
            for (Shift_WeekOff shift : shiftList) {
                db.insertShiftMaster(shift);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the whole category list in one call; an error is only printed.
     */
    public void fetchFormList(ArrayList<FormList> formList) {
        try {
            db.insertFormCategoryList(formList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Row-by-row inserts; an exception stops the remaining rows and is printed.
     */
    public void fetchHolidayMasterList(ArrayList<HolidayMaster> holidayList) {
        try {
            for (HolidayMaster holiday : holidayList) {
                db.insertHolidays(holiday);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies expense category changes by status. Status "2" deletes the local copy if one exists;
     * any other status inserts or updates.
     */
    private void fnFetchCategoriesForExpense(ArrayList<ExpenseCategory> CategoriesList) {
        for (int i = 0; i < CategoriesList.size(); i++) {
            if (CategoriesList.get(i).getStatus().equalsIgnoreCase("2")) //for status 2 (Deleted)
            {
                if (db.CheckExpenseCategory(CategoriesList.get(i)) != null)//if exists in local db system will delete it
                {
                    db.fnDeleteExpenseCategoryByObject(CategoriesList.get(i));
                }
            } else {//for other statuses (edited and newly added)
                if (db.CheckExpenseCategory(CategoriesList.get(i)) == null)//if not exist in local db system will add it
                {
                    db.fnInsertCategoriesForExpense(CategoriesList.get(i));
                } else//if exist in the local database, system will update it.
                {
                    db.updateExpenseCategory(CategoriesList.get(i));
                }
            }
        }
    }

    /**
     * Sorts the caller's list by category name, ignoring case, so "north" comes before "South",
     * then applies each territory. Record state "1" and active inserts it with status "0"; "3" and
     * active updates it with status "2"; an inactive one is deleted. Active rows with any other
     * record state are left alone.
     */
    public void FetchTerritory(ArrayList<Territory> Territories) {
        Collections.sort(Territories, new Comparator<Territory>() {
            public int compare(Territory obj1, Territory obj2) {
                // ## Ascending order
                return obj1.getCategoryName().compareToIgnoreCase(obj2.getCategoryName()); // To compare string value
            }
        });

        for (int i = 0; i < Territories.size(); i++) {

            if (Territories.get(i).getRecordState().equalsIgnoreCase("1") && Territories.get(i).isActive()) //record state 1 and active: insert
            {
                Territories.get(i).setStatus("0");
                db.insertTerritory(Territories.get(i));

            } else if (Territories.get(i).getRecordState().equalsIgnoreCase("3") && Territories.get(i).isActive())//record state 3 and active: update
            {
                Territories.get(i).setStatus("2");
                db.updateTerrotory(Territories.get(i));

            } else if (!Territories.get(i).isActive())//inactive territory is deleted from the database
            {
                db.deleteTerritoryByObject(Territories.get(i));
            }
        }

    }

    //method to fetch purpose and  save it to table

    /**
     * @param listObject purpose response object data
     */
    private void fetchPurposeList(ArrayList<Purpose> listObject) {
        // Status "2" does not delete: an existing purpose is kept but marked inactive. Industries
        // and expense categories are deleted instead. Other statuses insert or update.
        try {
            for (int i = 0; i < listObject.size(); i++) {
                if (listObject.get(i).getStatus().equalsIgnoreCase("2")) //for status 2 (Deleted)
                {
                    if (db.CheckPurposeAlreadyExist(listObject.get(i)) != null)//if exists in local db system will mark it inactive.
                    {
                        listObject.get(i).setActive(false);
                        db.UpdatePurpose(listObject.get(i));
                    }
                } else {//for other statuses (edited and newly added)
                    if (db.CheckPurposeAlreadyExist(listObject.get(i)) == null)//if not exist in local db system will add it
                    {
                        db.insertPurpose(listObject.get(i));
                    } else//if exist in the local databse, system will update it.
                    {
                        db.UpdatePurpose(listObject.get(i));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Works in two passes. First every listed form present locally is deleted, then only forms
     * with isDeleted 0 are inserted. A form flagged deleted therefore disappears, and the others
     * replace their old copies.
     */
    private void updateForms(ArrayList<AdminForms> listObject) {
        if (listObject.size() > 0) {

            for (int j = 0; j < listObject.size(); j++) {
                if (db.isformPresent(listObject.get(j).getId())) {
                    db.deleteForm(listObject.get(j).getId());

                }

            }

            for (int i = 0; i < listObject.size(); i++) {
                if (listObject.get(i).getIsDeleted() == 0) {
                    db.insertAdminForms(listObject.get(i));
                }

            }
        }
    }

    /**
     * Stores server-returned attendance as synced rows. The calendar date is rebuilt from calDate
     * plus " 08:00", parsed with "yyyy-MM-dd hh:mm" in the local zone. Error and punch-out reset
     * flags are cleared, and the user id, stored shift id and app version are filled in before
     * each insert.
     */
    private void UpdateAttendanceEntry(ArrayList<Attendance> listOfAttendance) {
        if (listOfAttendance.size() > 0) {
            DateTime datetime = new DateTime();
            for (int i = 0; i < listOfAttendance.size(); i++) {
                Attendance attendanceDataObject = listOfAttendance.get(i);
                //Formatting record calDate in the local time zone
                attendanceDataObject.setCalenderDate(DateTime.changeDateTimeGivenFormat2Date(datetime.DateTimeStamp(attendanceDataObject.getCalDate() + " 08:00", "yyyy-MM-dd hh:mm", 0, Constants.ConstaTimeZoneLocal, 0), "yyyy-MM-dd hh:mm", Constants.ConstaTimeZoneLocal));
                attendanceDataObject.setUserId(CommonValues.getUserData(context).getUserId());
                attendanceDataObject.setAttendanceId(listOfAttendance.get(i).getAttendanceId());
                attendanceDataObject.setSynced(true);
                attendanceDataObject.setPunchoutReset(false);
                attendanceDataObject.setErrorState(false);
                // The shift id comes from preferences, 0 when none is stored.
                attendanceDataObject.setShiftId(localdatastore.getInt(Constants.ShiftId, 0));
                attendanceDataObject.setAppVersion(CommonValues.getAppVersion(context));
                db.insertAttendance(attendanceDataObject);
            }
        }
    }

    /**
     * Each rejected entry's mobile object is turned back into an Attendance, flagged in error and
     * written with UpdateErrorStateAttendance. An exception ends the loop and is logged.
     */
    private void UpdateErrorAttendace(ArrayList<OfflineResponceModel.ErrorList> listErrorList) {
        try {
            for (int i = 0; i < listErrorList.size(); i++) {
                String jsonData = new Gson().toJson(listErrorList.get(i).getMobileObject());
                Attendance att = new Gson().fromJson(jsonData, Attendance.class);
                att.setErrorState(true);
                db.UpdateErrorStateAttendance(att);

                DebugFile.generateFieldSenseDebugLog(TAG + "...UpdateErrorAttendace " + jsonData);
            }
        } catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog(TAG + "...UpdateErrorAttendace Exception " + e.toString());
        }
    }

    /**
     * Stores visits returned by the server as synced. A missing temp appointment id becomes "TMP_"
     * plus the server id, for example 905 gives "TMP_905". The start time is converted from GMT to
     * local, and the customer is looked up by server id and given a temp id in the same form if it
     * lacks one. A failure on one visit is logged, and the loop continues.
     */
    private void UpdateVisit(ArrayList<Visits> itenaryResponse) {
        DateTime datetime = new DateTime();
        if (itenaryResponse.size() > 0) {
            for (int i = 0; i < itenaryResponse.size(); i++) {
                Visits itenResponseObject = itenaryResponse.get(i);
                try {
                    if (itenResponseObject.getTempAppointmentId().equalsIgnoreCase("")) {
                        itenResponseObject.setTempAppointmentId("TMP_" + itenResponseObject.getAppointmentId());
                    }
                    itenResponseObject.setSynced(true);
                    //appointment date
                    itenResponseObject.setAppointmentDate(DateTime.changeDateTimeGivenFormat2Date(datetime.DateTimeStamp(itenResponseObject.getSdateTime(), "yyyy-MM-dd HH:mm:ss", 0, Constants.ConstaTimeZoneGMT, 0), "yyyy-MM-dd HH:mm:ss", Constants.ConstaTimeZoneLocal));
                    //Getting Customer object from database
                    Customers customer = db.fnGetOfflineCustomersByCustomerId(itenResponseObject.getCustomerId());
                    //An already synced customer has no temp id; give the visit one in the temp id format
                    if (customer.getTempCustomerId() == null || customer.getTempCustomerId().equalsIgnoreCase("")) {
                        itenResponseObject.setTempCustomerId("TMP_" + customer.getCustomerId());
                    }
                    itenResponseObject.setCustomers(customer);
                    // The customer record itself also gets a temp id in the same format when it
                    // has a null or empty one.
                    if (itenResponseObject.getCustomers().getTempCustomerId() == null || itenResponseObject.getCustomers().getTempCustomerId().equalsIgnoreCase("")) {
                        Customers visitCustomer = itenResponseObject.getCustomers();
                        visitCustomer.setTempCustomerId("TMP_" + itenResponseObject.getCustomers().getCustomerId());
                        itenResponseObject.setCustomers(visitCustomer);
                    }
                    //Replace the stored visit only if the incoming one was updated at the same time or later
                    Visits existingAppointment = db.getVisitDetails(itenResponseObject);
                    if (existingAppointment != null) {

                        long existingAppointmentLong = datetime.DateTimeStamp(existingAppointment.getUpdatedOn(), "yyyy-MM-dd HH:mm:ss", 0, Constants.ConstaTimeZoneGMT, 0);
                        long newAppointmentlong = datetime.DateTimeStamp(itenResponseObject.getUpdatedOn(), "yyyy-MM-dd HH:mm:ss", 0, Constants.ConstaTimeZoneGMT, 0);
                        Date exisAppDate = new Date(existingAppointmentLong);
                        Date newApDate = new Date(newAppointmentlong);

                        // Example: a stored 10:00:00 and an incoming 10:00:00 means the incoming
                        // visit replaces the stored one; an incoming 09:59:59 is ignored.
                        if (exisAppDate.getTime() == newApDate.getTime() || newApDate.after(exisAppDate)) {
                            db.insertAppointmentFirst(itenResponseObject);
                        }
                    } else {
                        //Saving the itinerary directly to the database
                        db.insertAppointmentFirst(itenResponseObject);
                    }
                } catch (Exception e) {
                    // The failing visit is logged as JSON, and the loop moves on to the next one.
                    DebugFile.generateFieldSenseDebugLog(TAG + " UpdateVisit Exception =" + new Gson().toJson(itenResponseObject));
                }
            }
        }

    }

    /**
     * Rebuilds each rejected visit from its mobile object and converts its start time from GMT to
     * local. When the stored customer is found by temp customer id, the visit is relinked to it.
     * The visit is then flagged in error and stored.
     */
    private void UpdateErrorVisit(ArrayList<OfflineResponceModel.ErrorList> itenerarylist) {
        try {
            DateTime datetime = new DateTime();
            for (int i = 0; i < itenerarylist.size(); i++) {
                DebugFile.generateFieldSenseDebugLog(TAG + "...UpdateErrorVisit " + itenerarylist.get(i).toString());
                String jsonData = new Gson().toJson(itenerarylist.get(i).getMobileObject());
                Visits itener = new Gson().fromJson(jsonData, Visits.class);
                Date iternaryDate = DateTime.changeDateTimeGivenFormat2Date(datetime.DateTimeStamp(itener.getSdateTime(), "yyyy-MM-dd HH:mm:ss", 0, Constants.ConstaTimeZoneGMT, 0), "yyyy-MM-dd HH:mm:ss", Constants.ConstaTimeZoneLocal);

                Customers customerObj = db.getOffLineCustomerDetails(itener.getTempCustomerId());
                if (customerObj != null) {
                    itener.setCustomerId(customerObj.getCustomerId());
                    itener.setTempCustomerId(customerObj.getTempCustomerId());
                    itener.setCustomers(customerObj);
                }
                itener.setAppointmentDate(iternaryDate);
                itener.setErrorState(true);
                db.insertAppointmentFirst(itener);
            }
        } catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog(TAG + "...UpdateErrorVisit Exception " + e.toString());
        }
    }


    /**
     * Started service only: binding is not offered, so null is returned.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Normalises the customer and appointment ids of each returned expense, then deletes it
     * locally or stores it as synced, depending on its record state.
     */
    private void updateNewExpenseAfterSync(ArrayList<NewExpense> distinctList) {
        for (NewExpense newExpense : distinctList) {
            // Parsing as float and casting to int drops a decimal part, so "42.0" becomes "42". A
            // null or empty id stays empty. Ids above 16777216 can come back changed, because a
            // float holds whole numbers exactly only up to that value.
            String tempCustomerId = newExpense.getCustomerId() == null || newExpense.getCustomerId().equals("") ? "" : "" + (int) Float.parseFloat(newExpense.getCustomerId());
            Log.e("NumberFormat", "... tempCustomerId => " + tempCustomerId);

            if (!tempCustomerId.equalsIgnoreCase("")) {
                newExpense.setCustomerId(String.valueOf(Integer.parseInt(tempCustomerId)));
            }

            String tempAppointmentId = newExpense.getAppointmentId() == null || newExpense.getAppointmentId().equals("") ? "" : "" + (int) Float.parseFloat(newExpense.getAppointmentId());
            Log.e("NumberFormat", "... tempAppointmentId => " + tempAppointmentId);

            if (!tempAppointmentId.equalsIgnoreCase("")) {
                newExpense.setAppointmentId(String.valueOf(Integer.parseInt(tempAppointmentId)));
            }

            Log.d(TAG, "... updateNewExpenseAfterSync all ok => ...");

            // record state 3 marks a deleted record, 0 a normal one
            if (newExpense.getRecordState() == 3) {
                db.fnDeleteNewExpenseByObject(newExpense);
            } else {
                newExpense.setRecordState(0);
                newExpense.setSynced(true);
                db.fnInsertNewExpense(newExpense);
            }
        }
    }

    /**
     * Stores rejected expenses in error state after turning decimal ids back into whole numbers
     * through double and long, for example "305.0" gives "305". A double holds whole numbers
     * exactly up to 9007199254740992, and a long keeps ids beyond int range.
     */
    private void updateNewExpenseForErrorState(ArrayList<NewExpense> distinctList) {
        for (NewExpense newExpense : distinctList) {
            if (newExpense.getCustomerId() != null && !newExpense.getCustomerId().equalsIgnoreCase("")) {
                newExpense.setCustomerId(String.valueOf((long) Double.parseDouble(newExpense.getCustomerId())));
            }

            if (newExpense.getAppointmentId() != null && !newExpense.getAppointmentId().equalsIgnoreCase("")) {
                newExpense.setAppointmentId(String.valueOf((long) Double.parseDouble(newExpense.getAppointmentId())));
            }

            newExpense.setErrorState(true);
            db.fnInsertNewExpense(newExpense);
        }
    }

    /**
     * Sends "BROADCAST_APPOINTMENT" restricted by setPackage to this app's own receivers. Nothing
     * is sent when no context has been set.
     */
    private void sendAutoUpdateBroadcast() {
        if (context != null) {
            Intent intent = new Intent();
            intent.setAction("BROADCAST_APPOINTMENT");
            intent.setPackage(context.getPackageName());
            context.sendBroadcast(intent);
        }
    }

    /**
     * Starts the leave-image chain at index 0 when images are pending; otherwise it goes straight
     * to the leave upload.
     */
    public void checkLeaveImages() {
        final List<LeaveImages> leaveImages = db.fnGetAllLeaveImagesForSync();
        if (leaveImages != null && leaveImages.size() > 0) {
            expenseListIndex = 0;
            uploadLeaveImages(leaveImages);
        } else {
            checkOfflineLeaves();
        }
    }

    /**
     * Handles the image at expenseListIndex, then calls itself for the next one. Only URLs
     * containing "./image" are uploaded; others are skipped and the index moves on. fileType 0
     * sends the type "png", and other values send an empty type. On SUCCESS, the server URL and
     * the id taken from resultType are stored with record state 0. After the last image, progress
     * is broadcast and offline leaves are sent.
     */
    public void uploadLeaveImages(final List<LeaveImages> leaveImages) {
        try {
            String type = "";
            if (leaveImages.get(expenseListIndex).getFileType() == 0) {
                type = "png";
            }

            if (leaveImages.get(expenseListIndex).getImageURL().contains("./image")) {
                RetrofitMultipartPost multipartPost = new RetrofitMultipartPost(context, new File(leaveImages.get(expenseListIndex).getImageURL()), type, true);
                multipartPost.setListener(new RetrofitMultipartPost.MediaCallListener() {
                    @Override
                    public void callUploadMediaCompleted(final ResponsePojo pojo) {
                        if (pojo.status.equals("SUCCESS")) {
                            try {
                                LeaveImages expenseImages = new LeaveImages();
                                expenseImages.setLeaveTempId(leaveImages.get(expenseListIndex).getLeaveTempId());
                                expenseImages.setFileType(leaveImages.get(expenseListIndex).getFileType());

                                if (expenseImages.getFileType() == 1) {
                                    expenseImages.setImageURL(pojo.result);
                                    // Example: a resultType of "77.pdf" leaves the id "77".
                                    pojo.resultType = pojo.resultType.replaceAll(".pdf", "");
                                } else {
                                    expenseImages.setFileType(0);
                                    expenseImages.setImageURL(pojo.result);
                                    pojo.resultType = pojo.resultType.replaceAll(".png", "");
                                }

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

    /**
     * Replaces the local leave summary with the server's and sets progress 98. It then starts
     * checkCustomField, saves "setSyncTime" and calls stopSelf. A network error here reports -1,
     * not -2.
     */
    public void checkLeaveSummary() {
        try {
            new GetServiceCall(context, "leavesmobile/leaveSummaryForParticularUserV2", GetServiceCall.TYPE_JSONOBJECT, GetServiceCall.TYPE_GET, true, Request.Priority.IMMEDIATE) {
                @Override
                public void response(String s) {
                    super.response(s);
                    UserResult us = new Gson().fromJson(s, UserResult.class);

                    // The old summary is deleted only on SUCCESS, so a failed call leaves it in
                    // place.
                    if (us.getStatus().equals("SUCCESS")) {
                        //Request is successfully done
                        db.deleteLeaveSummary();
                        Type listType3 = new TypeToken<List<LeaveSummary>>() {
                        }.getType();

                        leaveSummary = gson.fromJson(gson.toJson(us.getResult()), listType3);

                        db.insertLeaveSummaryList(leaveSummary);

                        progressData = 98;
                        checkCustomField();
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

    /**
     * Uploads offline leaves with the device time zone, using the stored customer sync time as the
     * last-sync value. On SUCCESS, rejected leaves are stored in error state and returned leaves
     * are stored. When no leaves come back, the reply's leave summary replaces the local one if it
     * has data. The chain then continues with custom-field images, and a network error also
     * continues there.
     */
    public void checkOfflineLeaves() {
        try {
            TimeZone tz = TimeZone.getDefault();
            List<Leave> offlineLeaves = new ArrayList<>();

            lastSyncTime = localdatastore.getString(Constants.LastSyncOfflineCustomer, "0");

            List<Leave> leaveList = db.fnGetOfflineLeaveSyncFromDB();
            for (int i = 0; i < leaveList.size(); i++) {
                leaveList.get(i).setTimeZone(tz.getID());
            }

            OfflineRequestBodyMap offlineCustomerBodyMapBody = new OfflineRequestBodyMap();
            offlineCustomerBodyMapBody.setCurrentTime(String.valueOf(DateTime.getCurrentTimestamp()));
            offlineCustomerBodyMapBody.setLastSyncTime(lastSyncTime);
            offlineCustomerBodyMapBody.setLeaveList(leaveList);

            Gson gson = new Gson();
            String json = gson.toJson(offlineCustomerBodyMapBody);

            JSONObject jsonObject = new JSONObject(json);

            Log.e("offlineLeaves: ", jsonObject.toString());
            DebugFile.generateFieldSenseDebugLog(TAG + "...uploading Leaves " + jsonObject.toString());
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
                                offlineLeaves.addAll(offlineLeaveResponse.result.offlineLeaves);
                                db.insertLeave(offlineLeaves, true);
                            } else {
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
                    uploadCustomFieldImage();
                    DebugFile.generateFieldSenseDebugLog(TAG + "...uploading Offline VolleyError" + volleyError.toString() + " " + finalJson);
                }
            }.start();
        } catch (Exception e) {
            e.printStackTrace();
            CommonValues.showCustomToast(context, getResources().getString(R.string.something_went_wrong_tryAgain));
        }

    }

    /**
     * Sends every stored event row as one array of name, temp id, value and source. Each value is
     * reparsed through EventPojo so that it goes out as a JSON object. On SUCCESS, each temp id
     * the server lists is deleted locally, progress reaches 100, the automatic-sync flag is
     * cleared and the service stops.
     */
    public void fsEventUpdateAPICall() {
        try {
            List<eventArray> eventArrayList = db.getEventArray();

            Gson gson = new Gson();
            JSONObject jsonObject = new JSONObject();
            JSONArray jsonArray = new JSONArray();

            for (int i = 0; i < eventArrayList.size(); i++) {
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
                                // The result is read as JSON text holding the same array key. A
                                // parse error is printed, and the run still finishes at 100.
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
     * GETs the "me" form list for the user between lastSyncTime and now, and stores each entry. A
     * formType of "None" is stored as an empty string, and UserFormDetails is kept as raw JSON
     * text. An empty list ends the run with -1.
     */
    public void checkMeSectionForms() {
        try {
            long currentTimestamp = DateTime.getCurrentTimestamp();
            new CommonValues();
            // lastSyncTime is the shared field, holding whatever value the last step stored in it.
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

                        // The array is read from the raw reply under result.FormsMeSection; a
                        // missing key throws, and the exception is printed.
                        JSONObject result = new JSONObject(s).getJSONObject("result");

                        JSONArray formsMeSectionArray = new JSONArray();
                        formsMeSectionArray = result.getJSONArray("FormsMeSection");

                        if (formsMeSectionArray != null && formsMeSectionArray.length() > 0) {
                            for (int i = 0; i < formsMeSectionArray.length(); i++) {
                                JSONObject obj_MeSectionForm = formsMeSectionArray.getJSONObject(i);

                                FormsMeSection formsMeSection = new FormsMeSection();
                                formsMeSection.setFormId(obj_MeSectionForm.getInt("formId"));
                                formsMeSection.setFormName(obj_MeSectionForm.getString("formName"));

                                String tempFormType = obj_MeSectionForm.getString("formType");
                                formsMeSection.setFormType(tempFormType.equalsIgnoreCase("None") ? "" : obj_MeSectionForm.getString("formType"));
                                formsMeSection.setFormTimestamp(obj_MeSectionForm.getLong("formTimestamp"));
                                formsMeSection.setsUserFormDetail(obj_MeSectionForm.getJSONArray("UserFormDetails").toString());
                                formLists.add(formsMeSection);
                            }

                            // The entries are stored in one batch; a SUCCESS here does not change
                            // the progress value.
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
     * Request wrapper for time-in/out rows. Gson turns it into {"timeInTimeOutList":[…]} and also
     * reads the reply's result back through it. The Parcelable code lets it travel in a Parcel as
     * well.
     */
    static class TimeinTimeoutSyncObject implements Parcelable {
        private List<TimeInTimeOut> timeInTimeOutList;

        public TimeinTimeoutSyncObject(List<TimeInTimeOut> timeInTimeOutList) {
            this.timeInTimeOutList = timeInTimeOutList;
        }

        protected TimeinTimeoutSyncObject(Parcel in) {
            // Rebuilds the list with the element type's CREATOR, matching the writeTypedList call
            // in writeToParcel.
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
         * Android requires this field on a Parcelable; it builds instances from parcel data and
         * sizes arrays.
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


    /**
     * Applies the server's customer state off the main thread. Deleted ids are marked with record
     * state 4, and their visits or expenses are relinked. Newly added ids are saved as pending in
     * batches of 1000. The task moves progress through 0–40 and updates the stored totals, then
     * its post step starts the first detail batch.
     */
    class CustomerIDIntoDatabaseAsyncTask extends AsyncTask<Void, Integer, Void> {

        int size;

        /**
         * Set to false when the network drops or "isNotnowclick" is set; the id loop then stops
         * and the service is told to stop.
         */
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

                        try {

                            Customers delCust = db.getCustomerByCustomerId(offlineBackgroundSyncModel.getOfflineCustomerState().deletedUserTerritoryCustomerList.get(k).id);

                            if (delCust != null) {

                                // The local copy is kept with record state 4 rather than deleted,
                                // so the visits and expenses that point at it can be relinked
                                // below.
                                delCust.setRecordState(4);
                                db.InsertFirstOfflinecustomer(delCust, true);

                                List<Visits> visitsList = new ArrayList<Visits>();
                                List<NewExpense> newExpenseList = new ArrayList<NewExpense>();
                                visitsList = db.getVisitDetailsFromCustomerID(delCust.getTempCustomerId());
                                newExpenseList = db.getAllOfflineNewExpenseforCustomer(delCust.getTempCustomerId());

                                // Visits take precedence: expenses are relinked only when the
                                // customer has no visits.
                                if (visitsList.size() != 0 || newExpenseList.size() != 0) {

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

                            // Progress 0–10: for example, k=5 of 20 gives (5/20)*10 = 2.5, cast to
                            // 2.
                            double dy=k;
                            deletLoopProgress = (int)(((dy/size)*10))+0;
                            progressData=deletLoopProgress;

                            // Broadcasts only when the integer value changes, so a long list sends
                            // at most about one message per step.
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

                    // The appointment broadcast is sent once, after the deleted ids are processed.
                    sendAutoUpdateBroadcast();
                }
                else {
                    // With no deletions, progress jumps straight to 10.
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
                        // Read on every pass, so a choice the user makes meanwhile stops the loop
                        // at the next id.
                        Boolean isNotNowClicked = localdatastore.getBoolean("isNotnowclick", false);
                        try {
                            if (Constants.isNetworkAvailable(getApplicationContext()) && (!isNotNowClicked)) {
                                // Batches of 1000: at the 1001st id, the 1000 collected ids are
                                // written, the list restarts with the current id, and countFirst
                                // becomes 1 after the increment. For example, 2500 ids are written
                                // as 1000, 1000, then the last 500 after the loop.
                                if (countFirst < 1000) {
                                    OfflineCustomerState customerState = new OfflineCustomerState();
                                    customerState.setId(offlineBackgroundSyncModel.getOfflineCustomerState().newlyAddedUserTerritoryCustomerList.get(i).id);
                                    offlineCustomerStateList.add(customerState);
                                } else {
                                    // write the collected batch of ids before starting the next one
                                    try {

                                        db.fnInsertOfflineCustomerState(offlineCustomerStateList);
                                        offlineCustomerStateList.clear();
                                        countFirst = 0;

                                        OfflineCustomerState customerState = new OfflineCustomerState();
                                        customerState.setId(offlineBackgroundSyncModel.getOfflineCustomerState().newlyAddedUserTerritoryCustomerList.get(i).id);
                                        offlineCustomerStateList.add(customerState);

                                    } catch (Exception e) {
                                        countFirst = 0;
                                        e.printStackTrace();
                                        DebugFile.generateFieldSenseDebugLog(TAG + " uploadOfflineCustomerData id insertion Exception=" + e.toString());
                                        continue;
                                    }
                                }
                                countFirst++;
                                sizeOfNewlyAddedIds++;
                                // Progress 10–40: for example, 50 of 200 ids gives 0.25*30 = 7.5,
                                // cast to 7, plus 10 = 17.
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

                    // Writes the last partial batch. It also runs after an early stop, so the ids
                    // gathered so far are kept.
                    db.fnInsertOfflineCustomerState(offlineCustomerStateList);

                    if (isConnectionAvailable) {

                        totalCustomerIdsInDatabase = localdatastore.getInt(Constants.OFFLINE_CUSTOMER_ID_INSERTED_IN_DB, 0);

                        // A stored total of 0 is rebuilt from the pending-id count; otherwise this
                        // run's new ids are added to it. For example, a stored 1200 plus 300 new
                        // ids gives 1500.
                        if (totalCustomerIdsInDatabase == 0) {
                            DebugFile.generateFieldSenseDebugLog(TAG + "...calculation when count 0 =" + totalCustomerIdsInDatabase + "......" + db.fnGetAllOfflineCustomerState().size());
                            totalCustomerIdsInDatabase = db.fnGetAllOfflineCustomerState().size();
                        } else {
                            DebugFile.generateFieldSenseDebugLog(TAG + "...calculation when count non 0 =" + totalCustomerIdsInDatabase + "+" + db.fnGetAllOfflineCustomerState().size());
                            totalCustomerIdsInDatabase += offlineBackgroundSyncModel.getOfflineCustomerState().newlyAddedUserTerritoryCustomerList.size();
                        }


                        // Saved only after the ids are stored; the next customer upload sends this
                        // time.
                        SharePref.savePreferences(context,Constants.LastSyncOfflineCustomer,
                                String.valueOf(DateTime.getCurrentTimestamp()));
                        SharePref.savePreferences(context, Constants.OFFLINE_CUSTOMER_ID_INSERTED_IN_DB, totalCustomerIdsInDatabase);
                        progressData=40;
                        sendBroadCastIntent();
                        DebugFile.generateFieldSenseDebugLog(TAG + "...StartSyncData Total offline progressData=" + progressData+"Customer Id size"+totalCustomerIdsInDatabase);
                        Log.d(TAG+"progressData", progressData+"....."+totalCustomerIdsInDatabase);

                    } else {
                        // A lost network or the user's choice stops the service, and the customer
                        // sync time is left as it was.
                        stopSelf();
                    }
                }
                else{
                    // With no new ids, the total is worked out the same way, and adding an empty
                    // list's size adds 0. The customer sync time is still saved.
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
            // onPostExecute runs on the main thread, and the chain continues from here.
            mInsertCustomerIDIntoDatabaseAsyncTask.cancel(true);
            StartFetchCustomerAddressData();
        }

    }

    /**
     * Request wrapper for launch-count rows, serialised by Gson as {"launchCountList":[…]}. The
     * Parcelable code lets it pass through a Parcel too.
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

    /**
     * Stores the fetched customer batch in one write, then checks each customer in turn for
     * network and the "isNotnowclick" flag. A customer without a "TMP" temp id gets one, and its
     * stored visits are pointed at the server customer. Progress is 40 + (stored + fetched) /
     * total * 40, capped at 80. The post step fetches the next batch while ids remain, and
     * otherwise runs the forms step.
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
                    // The batch is inserted before the loop, so the rows stay stored even if the
                    // loop stops early.
                    db.InsertFirstOfflinecustomerInBatch(mListCustomersFetchedFromAPI, true);
                    for (int i = 0; i < mListCustomersFetchedFromAPI.size(); i++) {
                        Boolean isNotNow = localdatastore.getBoolean("isNotnowclick",false);
                        //check internet connection.
                        if (!Constants.isNetworkAvailable(getApplicationContext()) || isNotNow) {
                            isConnectionAvailable = false;
                            break;
                        }
                        mListCustomersFetchedFromAPI.get(i).setCustomerId(mListCustomersFetchedFromAPI.get(i).getCustomerId());
                        mListCustomersFetchedFromAPI.get(i).setSynced(true);
                        // A temp id that is missing, empty or lacks "TMP" is replaced; for
                        // example, server id 314 gives "TMP_314".
                        if (mListCustomersFetchedFromAPI.get(i).getTempCustomerId() == null || mListCustomersFetchedFromAPI.get(i).getTempCustomerId().equalsIgnoreCase("") || !mListCustomersFetchedFromAPI.get(i).getTempCustomerId().contains("TMP")) {
                            mListCustomersFetchedFromAPI.get(i).setTempCustomerId("TMP_" + mListCustomersFetchedFromAPI.get(i).getCustomerId());
                        }
                        if (mListCustomersFetchedFromAPI.get(i).getRecordState() == 3) {
                            List<Visits> visitList = db.getVisitDetailsFromCustomerID(mListCustomersFetchedFromAPI.get(i).getTempCustomerId());
                            if (visitList.size() == 0) {
                                db.getAllOfflineNewExpenseforCustomer(mListCustomersFetchedFromAPI.get(i).getTempCustomerId()).size();
                            }
                        }
                        db.fnDeleteOfflineCustomerById(mListCustomersFetchedFromAPI.get(i).getCustomerId());
                        // Visits are looked up by temp id and given the server customer id and the
                        // full customer record.
                        List<Visits> mListVisits = db.getVisitDetailsFromCustomerID(mListCustomersFetchedFromAPI.get(i).getTempCustomerId());
                        for (int j = 0; j < mListVisits.size(); j++) {
                            Visits visits = mListVisits.get(j);
                            visits.setCustomerId(mListCustomersFetchedFromAPI.get(i).getCustomerId());//Updating the visits model with Customer_id.
                            visits.setCustomers(mListCustomersFetchedFromAPI.get(i));
                            db.Editvisit(visits);
                        }
                    }
                    if (isConnectionAvailable) {
                        // Example: 300 stored plus 500 fetched with a total of 2000 gives 0.4*40 =
                        // 16, plus 40 = 56. Values above 80 are capped below.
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
                        stopSelf();
                    }
                } else {
                    // An empty batch sets progress to 80 directly.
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
            // Pending ids left mean another round through StartFetchCustomerAddressData; with none
            // left, CheckUpdatedForms runs.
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
     * Stores the custom-field values of the current batch off the main thread. One entry with no
     * fields means there is nothing to store. Otherwise each customer's field list is saved in one
     * batch as JSON, with its temp id, record state 2 and the synced flag. The post step requests
     * customer details for the same batch while pending ids remain.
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
                        // A reply holding a single entry with an empty field list is treated as
                        // having no custom-field data.
                        if(customFieldsArrayList.size()==1 && customFieldsArrayList.get(0).customFields.size()==0){
                            DebugFile.generateFieldSenseDebugLog(TAG + "...custom field data not availble for customers");
                            sendBroadCastIntent();

                        }
                        else {
                            for (int i = 0; i < customFieldsArrayList.size(); i++) {
                                tempId = customFieldsArrayList.get(i).tempCustomerId;
                                if (tempId == null || tempId.equalsIgnoreCase("")) {
                                    // Example: customer 88 with no temp id is stored under
                                    // "TMP_88", the same form the customer rows use, so
                                    // uploadCustomFieldImage can find the fields by the customer's
                                    // temp id.
                                    tempId = "TMP_" + customFieldsArrayList.get(i).customerId;
                                }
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


                    // A lost connection stops the service after the store has been attempted.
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
                GetCustomerDetails(jsonObjectForCustomField);
            } else {
                Log.d(TAG + "progressData", progressData + "");

            }
        }
    }

}
