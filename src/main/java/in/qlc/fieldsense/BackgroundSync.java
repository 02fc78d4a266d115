package in.qlc.fieldsense;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import in.qlc.DatabaseTables.Attendance;
import in.qlc.DatabaseTables.CustomField;
import in.qlc.DatabaseTables.CustomFieldsData;
import in.qlc.DatabaseTables.Customers;
import in.qlc.DatabaseTables.FormList;
import in.qlc.DatabaseTables.FormsMeSection;
import in.qlc.DatabaseTables.HolidayMaster;
import in.qlc.DatabaseTables.LeaveMaster;
import in.qlc.DatabaseTables.LeaveSummary;
import in.qlc.DatabaseTables.MyTeamUserList;
import in.qlc.DatabaseTables.Purpose;
import in.qlc.DatabaseTables.Shift_WeekOff;
import in.qlc.DatabaseTables.TimeInTimeOut;
import in.qlc.DatabaseTables.Visits;
import in.qlc.DatabaseTables.calls.RetrofitMultipartPost;
import in.qlc.Location_Task.AutomaticSyncTimer;
import in.qlc.field.sense.DebugFile;
import in.qlc.field.sense.ExpertApplication;
import in.qlc.forms.FormFragmentActivity;
import in.qlc.forms.SubmitForms;
import in.qlc.model.CustomFieldResponsePojo;
import in.qlc.model.CustomFields;
import in.qlc.model.Note;
import in.qlc.model.OfflineAllModel.OfflineBackgroundSyncModel;
import in.qlc.model.OfflineAllModel.OfflineDataModel;
import in.qlc.model.OfflineForm;
import in.qlc.model.PunchIn;
import in.qlc.model.SendLocation;
import in.qlc.model.Territory;
import in.qlc.model.appointment.create.AppointmentCreate;
import in.qlc.model.customer.Customer;
import in.qlc.model.customer.Industry;
import in.qlc.model.customer.OfflineCustomerState;
import in.qlc.model.customer.contact.CustomerContact;
import in.qlc.model.report.expense.ExpenseCategory;
import in.qlc.model.report.expense.NewExpense;
import in.qlc.model.user.ImageResponsePojo;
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
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import org.json.JSONObject;

// Background service that downloads master data and uploads offline data.
public class BackgroundSync extends Service {
    private String TAG = "Sync";
    SharedPreferences localdatastore;
    SharedPreferences HomePreference;
    String HomeRecord;
    SharedPreferences OfficePreference;
    String OfficeRecord;
    /**
     * Static, so these are shared by every instance of the service in the process.
     */
    private static List<NewExpense> alCreateExpenses;
    private static int submitFormCounter;
    static Set<Integer> formsForSync = new HashSet<>();
    private int expenseListIndex = 0;
    private int expenseImageListIndex = 0;
    private ArrayList<Customers> mListCustomersFetchedFromAPI = new ArrayList<>();

    private int customerBatchCount = 500;
    int  userId;
    private String lastSyncTime;
    Gson gson=new Gson();
    int progressData=0;
    List<FormsMeSection> formLists;
    ArrayList<FormList> formCategaryLists;
    List<SubmitForms> alSubmitForms;
    List<SubmitForms> alSubmitFormsupdated;
    ArrayList<Object> offlineFormsupdated;
    List<SendLocation> alSendLocation;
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

    CustomerIDIntoDatabaseAsyncTask mInsertCustomerIDIntoDatabaseAsyncTask;

    CustomerDataIntoDatabaseAsyncTask mCustomerDataIntoDatabaseAsyncTask;

    CustomerCustomFieldDataIntoDatabaseAsyncTask customerCustomFieldDataIntoDatabaseAsyncTask;

    int totalCustomerIdsInDatabase;

    int updatedValue=0;

    Boolean IsSyncStart = false;

    JSONObject jsonObjectForCustomField;
    ArrayList<OfflineCustomerState> offlineCustomerStates;
    OfflineBackgroundSyncModel offlineBackgroundSyncModel;

    /**
     * Static counters keep their values across service instances in the same process.
     */
    static int imagesUploadedCounter = 0;
    static int imageUploadRetryCount;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Any failure during setup is only printed; the service still returns START_STICKY.
        try {

            context = getApplicationContext();
            db = new DatabaseHandler(this);
            commonValues = new CommonValues();
            localdatastore = SharePref.loadSavedPreferences(context);

            // The batch size saved in preferences replaces the default of 500 on every start.
            customerBatchCount = localdatastore.getInt(Constants.CustomerBatch, 500);

            HomePreference = getSharedPreferences("shared_home_record", 0); // 0 - for private mode
            HomeRecord = HomePreference.getString("HomeRecord","");
            OfficePreference = getSharedPreferences("shared_office_record", 0); // 0 - for private mode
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
            // Set before the sync starts so the timer sees that an automatic sync has been
            // triggered.
            AutomaticSyncTimer.autoSyncHit = true;
            DebugFile.generateFieldSenseDebugLog(TAG+"autoSyncHit is set TRUE before StartSyncData BackgroundSync");
            boolean isStateDataAvailable = localdatastore.getBoolean("offlinecustomerstate",false);

            // Offline customer states are cleared once per set flag, and the flag is reset so the
            // next start skips the delete.
            if (isStateDataAvailable) {
                db.fnDeleteAllOfflineCustomerStateFromDB();
                SharePref.savePreferences(context,"offlinecustomerstate",false);
            }

            StartSyncData();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // START_STICKY lets the system recreate the service after it is killed; onStartCommand
        // ignores the intent, so a restart runs the whole sync again.
        return START_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        // The sync count is reset whenever the app task is removed or the service is destroyed, so
        // it never outlives the service.
        Constants.Synccount=0;
        // stopSelf is called only while this service is still running.
        if (ForegroundService.isMyServiceRunning(BackgroundSync.class,context)) {
            DebugFile.generateFieldSenseDebugLog(TAG+"onTaskRemoved call" +progressData);
            stopSelf();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ExpertApplication.getInstance().cancelAll();
        Constants.Synccount=0;
        DebugFile.generateFieldSenseDebugLog(TAG+"onDestroy call" +progressData);
    }

    /**
     * Sends the current progress to local listeners of "SYNC_Count".
     */
    private void sendBroadCastIntent(){
        // A broadcast is sent only when progressData differs from the last value sent.
        // updatedValue starts at 0, so a value of 0 is never sent, and a second -2 after -2 is
        // dropped.
        if(updatedValue != progressData) {
            Intent SyncIntent = new Intent("SYNC_Count");
            SyncIntent.putExtra("progressData", progressData);
            LocalBroadcastManager.getInstance(this).sendBroadcast(SyncIntent);
            updatedValue = progressData;
        }
    }


    /**
     * Logs any rows in error, then requests master data changed since the last sync and stores the
     * returned lists.
     */
    private void StartSyncData() {
        try {
            // Rows marked as errors are only written to the debug log here; they are not sent with
            // this request.
            List<Attendance> errorListAttendance = db.getErrorListAttendance();
            List<Visits> errorListVisit = db.getErrorListVisit();
            List<Customers> errorListCustomers = db.getAllCustomersForErrorList();
            List<NewExpense> errorListExpense = db.getErrorNewExpenses();
            List<SubmitForms> errorListSubmitForms = db.getErrorSubmittedForms();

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

            // A missing value yields "0", which the server receives as the start of a full
            // download.
            lastSyncTime= localdatastore.getString("MASTERDATA_LASTSYNC", "0");
            OfflineDataModel request = new OfflineDataModel();
            request.setLastSyncTime(lastSyncTime);
            request.setCurrentTime(String.valueOf(DateTime.getCurrentTimestamp()));
            Gson gson = new Gson();
            String jsonData = gson.toJson(request);
            JSONObject jsonObject = new JSONObject(jsonData);
            Log.d(TAG+"progressData",jsonObject+"");

            // The request body holds the last sync time and the current timestamp.
            new GetServiceCall(context, "offlineMaster/masterData/V2" , GetServiceCall.TYPE_POSTJSON, GetServiceCall.TYPE_POST, jsonObject) {

                @Override
                public void response(String response) {
                    super.response(response);
                    DebugFile.generateFieldSenseDebugLog(BackgroundSync.this.TAG+"Offline uploading response"+response.toString());

                    Gson gson = new Gson();
                    in.qlc.model.OfflineAllModel.Result result = gson.fromJson(response, in.qlc.model.OfflineAllModel.Result.class);
                    if (result.getStatus().equals("SUCCESS")) {
                        // The new sync time is taken when the response arrives and is stored
                        // before any master list is written locally, so the next request asks only
                        // for changes after this moment.
                        SharePref.savePreferences(BackgroundSync.this.context, "MASTERDATA_LASTSYNC", String.valueOf(DateTime.getCurrentTimestamp()));
                        try {
                            String json = gson.toJson(result.getResult());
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

                        // Each list is applied only when non-empty, so an empty list from the
                        // server leaves the stored rows of that type unchanged.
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
                        // Leave masters are deleted only when a new non-empty list arrives; an
                        // empty list keeps the stored rows.
                        if (leaveMasterList.size() > 0) {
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

                        // Runs after every successful master sync, whichever lists were present.
                        checkLeaveImages();


                    } else {
                        // -1 marks a reply whose status is not SUCCESS; -2 in error() marks a
                        // failed request, so receivers of SYNC_Count can tell them apart.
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
    boolean isImage=false;
    List<CustomFields> customFields=new ArrayList<>();
    List<Customers> offlineCustomerForCustomField =new ArrayList<>();
    /**
     * These fields are shared across the repeated calls of uploadCustomFieldImage and are
     * overwritten on each scan.
     */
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
                    // Only the last stored row for the customer is checked, and its index is
                    // passed on so the same row gets the new sub string.
                    customFields = gson.fromJson(customFieldsList.get(customFieldsList.size()-1).getSubString(), type);

                    for (int j = 0; j < customFields.size(); j++) {
                        if (customFields.get(j).fieldType.equalsIgnoreCase("Image") && customFields.get(j).customFormImage != null && customFields.get(j).customFormImage.imageURL != null) {
                            // Only paths inside the local "FieldSenseDebugLog/.images" folder
                            // count as not yet uploaded; fields already holding a server file name
                            // fail this test.
                            if (!customFields.get(j).isSync && customFields.get(j).customFormImage.imageURL.imageFilePath != null&& customFields.get(j).customFormImage.imageURL.imageFilePath.contains("FieldSenseDebugLog/.images")) {
                                isImage = true;
                                submitCustomImageAsync(context, customFields.get(j).customFormImage.imageURL.imageFilePath,customFieldsList.size()-1,j,customFields,customFieldsList);
                                // One upload at a time: the loop stops at the first pending image
                                // and the callback resumes the scan.
                                break;
                            }
                        }
                    }
                }
                if (isImage)
                    break;
            }
        }


        if(!isImage)
            uploadOfflineCustomerData();

    }

    /**
     * Uploads one custom-field image and, on success, stores the server file name in the
     * customer's custom field data.
     */
    protected void submitCustomImageAsync(Context context, final String filePath, final int imageDataPosition, final int i, final List<CustomFields> customFields1, final List<CustomFieldsData> offlineCustomFields) {

        // Without a network connection nothing is uploaded, and uploadOfflineCustomerData is not
        // started from this path.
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
                        // Only the first returned entry is used; an empty result list would throw
                        // here.
                        FormFragmentActivity.ImageURL imageURL = posts.get(0);
                        Constants.Log("image sync", "ImageURL :" + imageURL.toString());

                        // Replace the local file path with the uploaded file name
                        customFields1.get(i).customFormImage.imageURL.imageFilePath = imageURL.getImageFileName();
                        // The file path and file name both become the uploaded file name, so the
                        // path no longer contains "FieldSenseDebugLog/.images" and the next scan
                        // skips this field; isSync is left unchanged, so this path change is what
                        // ends the upload chain.
                        customFields1.get(i).customFormImage.imageURL.imageFileName = imageURL.getImageFileName();
                        customFields1.get(i).customFormImage.imageURL.imageName = imageURL.getImageName();
                        String stringSubStringObject = new Gson().toJson(customFields1);
                        offlineCustomFields.get(imageDataPosition).setSubString(stringSubStringObject);
                        // The updated list is written back before the next scan so that the fresh
                        // read in uploadCustomFieldImage sees the new path instead of picking the
                        // same image again.
                        db.insertCustomFieldsINBatch(offlineCustomFields);
                        // Each successful upload starts a new scan, so images go up one at a time
                        // and the offline customer upload runs only after no pending image is
                        // left.
                        uploadCustomFieldImage();
                    } else {
                        DebugFile.generateFieldSenseDebugLog(TAG + "createImageAsync:" + imageResponse.status + "......" + offlineForms.get(imageDataPosition).toString());
                    }

                }
            });
        }
    }
}
