/*
 * Turns incoming Firebase Cloud Messaging pushes into notifications and local changes: preference
 * updates, database rows for territories, purposes, industries, expense categories and forms, a
 * punch-out reset, and uploads of offline visits, expenses and customers. onMessageReceived merges
 * the payload and any JSON in its "message" key into one Intent. handleMessage picks a
 * notification by its "type", then performDbInsertionForDataFromNotification switches on that type
 * and ends with broadcasts. Fields such as db, punchPref and localdatastore carry state into
 * network callbacks, so they must be set first. Expense images upload one per callback before
 * expenses post; customer details are fetched in batches of 500.
 */
package in.qlc.fcmUtils;

import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.widget.Button;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import in.qlc.DatabaseTables.Attendance;
import in.qlc.DatabaseTables.CustomFieldsData;
import in.qlc.DatabaseTables.Customers;
import in.qlc.DatabaseTables.Visits;
import in.qlc.DatabaseTables.calls.AsyncCall;
import in.qlc.DatabaseTables.calls.RetrofitMultipartPost;
import in.qlc.field.sense.DebugFile;
import in.qlc.field.sense.ExpertMainActivity;
import in.qlc.field.sense.LocationLogFile;
import in.qlc.field.sense.SplashScreen;
import in.qlc.fieldsense.DatabaseHandler;
import in.qlc.fieldsense.LocationTrackService;
import in.qlc.fieldsense.R;
import in.qlc.forms.AdminForms;
import in.qlc.model.CustomFieldResponsePojo;
import in.qlc.model.CustomFields;
import in.qlc.model.Note;
import in.qlc.model.OfflineAllModel.CustomFormAndExpenseSyncResponce;
import in.qlc.model.OfflineAllModel.OfflineBackgroundSyncModel;
import in.qlc.model.OfflineAllModel.OfflineDataModel;
import in.qlc.model.OfflineAllModel.OfflineExpenseAndFormsMap;
import in.qlc.model.OfflineAllModel.OfflineRequestBodyMap;
import in.qlc.model.OfflineAllModel.OfflineResponceModel;
import in.qlc.model.OfflineAllModel.ResponseResult;
import in.qlc.model.OfflineAllModel.Result;
import in.qlc.model.Territory;
import in.qlc.model.Time;
import in.qlc.model.appointments.Appointments;
import in.qlc.model.customer.Customer;
import in.qlc.model.customer.Industry;
import in.qlc.model.customer.OfflineCustomerState;
import in.qlc.model.customer.contact.CustomerContact;
import in.qlc.model.purpose.Purpose;
import in.qlc.model.purpose.PurposeList;
import in.qlc.model.report.expense.ExpenseCategory;
import in.qlc.model.report.expense.NewExpense;
import in.qlc.model.report.expense.NewImageExpense;
import in.qlc.model.user.ResponsePojo;
import in.qlc.model.user.User;
import in.qlc.model.user.UserAuthenticate;
import in.qlc.model.user.UserResult;
import in.qlc.utils.CommonValues;
import in.qlc.utils.Constants;
import in.qlc.utils.DateTime;
import in.qlc.utils.ForegroundService;
import in.qlc.utils.GetServiceCall;
import in.qlc.utils.NotificationUtils;
import in.qlc.utils.SharePref;

import java.io.File;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds plain instance and static state rather than constructor-set state; per-message fields such
 * as db and punchPref are reassigned while each message is handled.
 */
public class MyFcmListenerService extends FirebaseMessagingService {

    /**
     * Log tag, also used as a prefix on debug-log lines written by this service.
     */
    String TAG = "currentFCM";
    /**
     * onMessageReceived declares a local Intent of the same name, so this field is not the one
     * handed to handleMessage.
     */
    Intent intent;
    /**
     * Flattened payload of the current message. onMessageReceived fills it from the raw extras
     * and, when the "message" value parses as JSON, replaces it with that parsed map. The
     * resetPunchOut case later reads punchInTime and attendanceId from it, so it must still hold
     * the current message at that point.
     */
    Map<String, String> allData;
    /**
     * Reassigned to a new DatabaseHandler for each message in
     * performDbInsertionForDataFromNotification, and in the lower-case "expense" notification
     * branch just before the expense sync; every sync and insert helper below dereferences it.
     */
    DatabaseHandler db;
    /**
     * Takes the "expenseParameter" value of the current payload, read after the JSON merge in
     * onMessageReceived.
     */
    String expenseStringJson;
    DateTime printTodayDate;
    /**
     * Parses "yyyy-MM-dd HH:mm:ss" text; convertStringDateTime sets its zone to GMT before each
     * parse, so the text is always read as GMT.
     */
    SimpleDateFormat inFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Punch-in time and attendance id parsed from a resetPunchOut payload by performPunchoutReset.
     */
    long punchInTime;
    int attendanceId;
    /**
     * Static so the manager and the channel are created once and then reused by every later
     * createNotification call.
     */
    static NotificationManager notificationManager;
    static NotificationChannel channel;
    /**
     * Offline expenses read from the database just before they are posted in
     * sendExpensesAfterImagesUploaded.
     */
    static private List<NewExpense> alCreateExpenses;
    /**
     * Private preferences file "shared_pref_punch_record", opened in
     * performDbInsertionForDataFromNotification; performNewMsgOperation writes message_count into
     * it, so that method works only after this is assigned.
     */
    SharedPreferences punchPref;
    /**
     * Cleared to false at the start of each performDbInsertionForDataFromNotification, set true by
     * performPunchoutReset, then sent as the PunchOutReset extra of the NOTIFICATION_RECEIVED
     * broadcast.
     */
    static boolean punchoutReset = false;
    // The user-visible name of the channel.
    CharSequence name = "Fieldsense";
    /**
     * Id and label of the channel group registered on each createNotification call on Android O
     * and later.
     */
    String group = "FCM_group";
    String group_name = "FCM Notifications";
    SharedPreferences shared;
    SharedPreferences.Editor editor;
    /**
     * Position in the pending image list during the sequential upload chain; startExpenseSync
     * resets it to 0 and each uploaded or skipped file advances it by one.
     */
    private int expenseImageListIndex = 0;

    /**
     * Customers sent by uploadOfflineCustomerData: the database rows awaiting sync, each enriched
     * with contacts, notes and custom fields, followed by previously stored customer data.
     */
    List<Customers> offlineCustomer = new ArrayList<>();
    /**
     * Last customer sync timestamp as text, "0" when none is stored; sent as lastSyncTime in the
     * customer upload.
     */
    private String lastSyncTime;
    /**
     * Per-customer scratch lists, overwritten on each pass of the upload loop before being
     * attached to that customer.
     */
    List<CustomerContact> alCustomerContact = new ArrayList<>();
    /**
     * Largest number of customer ids sent in one listOfCustomField or requestedListOfCustomers2
     * request; with 1,200 stored ids the first request carries 500.
     */
    private int customerBatchCount = 500;
    List<Note> note = new ArrayList<>();
    List<Customers> offlineCustomerForCustomField = new ArrayList<>();
    List<CustomFieldsData> customFieldsList = new ArrayList<>();
    List<CustomFields> customFields = new ArrayList<>();
    boolean isImage = false;
    /**
     * Source of notification ids in getNotificationIdForFcmReceived, drawn from 0 to 9999.
     */
    Random randomNumGenerator = new Random();
    /**
     * Parsed listOfCustomField response, replaced by an empty list at the start of each response
     * callback.
     */
    List<CustomFieldResponsePojo> customFieldsArrayList;
    /**
     * Serialized body of the latest customer upload, kept in a field so the Volley error callback
     * can log it.
     */
    String jsonObject = "";
    /**
     * Default app preferences, loaded in uploadOfflineCustomerData; insertOfflineCustomerStateIds
     * and StartFetchCustomerAddressData read it, so they rely on that method having run earlier in
     * the same chain.
     */
    SharedPreferences localdatastore;
    /**
     * Running count kept under the OFFLINE_CUSTOMER_ID_INSERTED_IN_DB preference, recomputed in
     * insertOfflineCustomerStateIds.
     */
    int totalCustomerIdsInDatabase;
    Button btn;
    AdminForms mAdminForms;
    /**
     * Carries the error list and the customer-state lists from the customers response into
     * insertOfflineCustomerStateIds.
     */
    OfflineBackgroundSyncModel offlineBackgroundSyncModel = new OfflineBackgroundSyncModel();
    /**
     * Customer-state rows reloaded from the database at the start of each batch in
     * StartFetchCustomerAddressData; only the first 500 of them are requested per batch.
     */
    ArrayList<OfflineCustomerState> offlineCustomerStates;
    /**
     * Latest batch of customers returned by requestedListOfCustomers2, passed to
     * insertCustomerDetails.
     */
    private ArrayList<Customers> mListCustomersFetchedFromAPI = new ArrayList<>();
    /**
     * Upload for the file currently being sent in expenseImageAsync.
     */
    RetrofitMultipartPost retrofitMultipartPost;
    /**
     * Custom-field rows built from one listOfCustomField response and inserted together in one
     * batch.
     */
    private List<CustomFieldsData> customListData = new ArrayList<>();
    /**
     * Temp customer id of the custom-field entry being converted; "TMP_" plus the server customer
     * id when the response gives none.
     */
    String tempId = "";
    static int registration_success_flag;



    /**
     * Entry point for each push: builds the merged Intent and hands it to handleMessage, which
     * does all notification and data work.
     */
    @Override
    public void onMessageReceived(RemoteMessage message) {

        super.onMessageReceived(message);
        Log.d(TAG, "message received = " + message.toString());


        // This local Intent, separate from the field of the same name, carries the merged payload
        // into handleMessage.
        Intent intent = new Intent();
        // bundleToMap reads every extra with getString, so the push's data keys become map entries
        // and any non-string extra maps to null.
        allData = bundleToMap(message.toIntent().getExtras());
        // Copies the fixed keys handleMessage relies on; a key absent from the payload becomes a
        // null extra, which getStringExtra later returns as null.
        intent.putExtra("id", allData.get("id"));
        intent.putExtra("type", allData.get("type"));
        intent.putExtra("userName", allData.get("userName"));
        intent.putExtra("unReadMsgCount", allData.get("unReadMsgCount"));
        intent.putExtra("title", allData.get("title"));
        intent.putExtra("reportingHeadId", allData.get("reportingHeadId"));
        intent.putExtra("appLevel", allData.get("appLevel"));
        intent.putExtra("expenseUpdatedOn", allData.get("expenseUpdatedOn"));
        intent.putExtra("expenseStatus", allData.get("expenseStatus"));
        // Default app preferences, used below only for the premium upgrade flags.
        SharedPreferences pref = SharePref.loadSavedPreferences(getApplicationContext());

        // The stored reportingHeadId and id are blanked on every message before anything else is
        // handled.
        SharePref.savePreferences(getApplicationContext(), "reportingHeadId", "");
        SharePref.savePreferences(getApplicationContext(), "id", "");

        String message1 = allData.get("message");
        // The premium switch needs the message text to contain both "upgrade_to_premium" and
        // "accountType"; then upgrade_to_premium is set to 0 and accountType "Premium" is written
        // both through the preferences editor and through SharePref.
        if (message1 != null) {
            if (message1.contains("upgrade_to_premium")) {
                if (message1.contains("accountType")) {
                    pref.edit().putInt("upgrade_to_premium", 0).apply();
                    pref.edit().putString("accountType", "Premium").apply();
                    SharePref.savePreferences(getApplicationContext(), "accountType", "Premium");
                }

            }
        }
        try {
            // When the "message" value is a JSON object, each of its keys is copied into the
            // Intent, overriding the fixed keys above, and allData becomes the parsed map. For a
            // message of {"type":"territory","territoryStatus":"1","id":"7"} the Intent gains type
            // territory, territoryStatus 1 and id 7.
            JSONObject jsonObject2 = new JSONObject(message1);
            Bundle bundle = jsonToBundle(jsonObject2);

            allData = bundleToMap(bundle);
            for (String key : allData.keySet()) {

                intent.putExtra(key, allData.get(key));

            }


        } catch (Exception e) {
            // A null or non-JSON message lands here: its text is kept as the "message" extra and
            // allData still holds the raw payload map.
            e.printStackTrace();
            intent.putExtra("message", allData.get("message"));

        }
        message.getTo();
        message.getMessageId();
        message.getMessageType();
        message.getNotification();
        message.getSentTime();
        message.toIntent();
        intent.getExtras();


        // Read after the merge, so a parsed message supplies expenseParameter when it carries one.
        expenseStringJson = allData.get("expenseParameter");


        // The application context, not the service itself, is passed on and used for notifications
        // and preferences downstream.
        handleMessage(getApplicationContext(), intent);
    }

    /**
     * Requires non-null extras, since keySet is called on them directly. Every value goes through
     * getString, so the map holds only string values or null.
     */
    static public Map<String, String> bundleToMap(Bundle extras) {
        Map<String, String> map = new HashMap<String, String>();

        for (String key : extras.keySet()) {
            map.put(key, extras.getString(key));
        }


        return map;
    }

    /**
     * Copies a flat JSON object into a Bundle of strings. getString turns non-string values into
     * text: the number 5 becomes "5", true becomes "true", and a nested object or array becomes
     * its JSON text.
     */
    private static Bundle jsonToBundle(JSONObject jsonObject) throws JSONException {
        Bundle bundle = new Bundle();
        Iterator iter = jsonObject.keys();
        while (iter.hasNext()) {
            String key = (String) iter.next();
            String value = jsonObject.getString(key);

            new Bundle();
            bundle.putString(key, value);
        }
        return bundle;


    }

    /**
     * Shows the notification for the message, then, when the message has a type or an isModified
     * value, applies its data through performDbInsertionForDataFromNotification. Everything sits
     * in one try, so an exception in any step, including the database work, ends handling with a
     * log line.
     */
    public void handleMessage(final Context context, final Intent messageintent) {
        try {

        String title = messageintent.getStringExtra("title");
        String expenseStatus = messageintent.getStringExtra("expenseStatus");
        DebugFile.generateFieldSenseDebugLog("notification received intent" + messageintent.toString());
        String id = messageintent.getStringExtra("id");
        String message = messageintent.getStringExtra("message");
        String appLevel = messageintent.getStringExtra("appLevel");
        String expenseUpdatedOn = messageintent.getStringExtra("expenseUpdatedOn");
        // A null title becomes empty, and an empty title then becomes the fixed default below, so
        // the notification has a title in every case.
        if (title == null)
            title = "";


        if (title.equalsIgnoreCase(""))
            title = "FieldSense";

        if (messageintent != null) {
            // Kept in static Constants so later steps, including the broadcast checks at the end
            // of performDbInsertionForDataFromNotification, read the current type and reporting
            // head.
            Constants.notiType = messageintent.getStringExtra("type");
            Constants.notiReportingHeadId = messageintent.getStringExtra("reportingHeadId");
        }
        // The isModified value is kept in Constants.notiUrl.
        Constants.notiUrl = messageintent.getStringExtra("isModified");
        Constants.Log("Fs", "isModified :" + messageintent.getStringExtra("isModified"));

        // With neither a type nor an isModified value, the message only produces a "<message> is
        // created." notification, and only when the text is non-empty; no data work or broadcast
        // follows, because those happen only in the else branch.
        if (messageintent.getStringExtra("type") == null && messageintent.getStringExtra("isModified") == null) {
            if (message != null && !message.equalsIgnoreCase(""))
                NotificationUtils.getInstance(context).createNotification(context, message + " is created.", title, Constants.notiType, "", getNotificationIdForFcmReceived(Constants.notiType));
        } else {
            // Types are compared case-sensitively, so "expense", "Expense", "expense approved" and
            // "expense rejected" each take a different branch, and the first matching condition
            // wins.
            if (messageintent.getStringExtra("type").equals("message")) {
                if (message != null && !message.equalsIgnoreCase(""))
                    NotificationUtils.getInstance(context).createNotification(context, message, title, Constants.notiType, "", getNotificationIdForFcmReceived(Constants.notiType));
            } else if (messageintent.getStringExtra("type").equals("expense rejected")) {
                if (message != null && !message.equalsIgnoreCase(""))
                    NotificationUtils.getInstance(context).createNotificationExpenseReject(context, message, title, Constants.notiType, expenseStatus, id, getNotificationIdForFcmReceived(Constants.notiType));
            } else if (messageintent.getStringExtra("type").equals("Expense") && message.contains("expense reimbursement request")) {
                NotificationUtils.getInstance(context).createNotificationForExpenseAction(context, message, title, Constants.notiType, id, appLevel, Constants.notiReportingHeadId, expenseUpdatedOn, getNotificationIdForFcmReceived(Constants.notiType));
            } else if (messageintent.getStringExtra("type").equals("expense approved")) {
                NotificationUtils.getInstance(context).createNotificationExpenseApprove(context, message, title, Constants.notiType, expenseStatus, id, getNotificationIdForFcmReceived(Constants.notiType));
            } else if (messageintent.getStringExtra("type").equals("expense")) {
                // For lower-case "expense", "disbursed" in the text selects the disbursed
                // notification; "added successfully" additionally opens the database and starts
                // the expense upload, whichever notification was shown.
                if (message != null && !message.equalsIgnoreCase("")) {
                    if (message.contains("disbursed"))
                        NotificationUtils.getInstance(context).createNotificationExpenseDisbursed(context, message, title, Constants.notiType, expenseStatus, id, getNotificationIdForFcmReceived(Constants.notiType));
                    else
                        NotificationUtils.getInstance(context).createNotification(context, message, title, Constants.notiType, " ", getNotificationIdForFcmReceived(Constants.notiType));
                    if (message.contains("added successfully")) {
                        db = new DatabaseHandler(MyFcmListenerService.this);
                        Log.d("fcmExpense", "expense notification received insert db operation");
                        startExpenseSync(getApplicationContext());
                        Log.d("fcmExpense", "expense notification db operation insert completed...");
                    }

                }
                Log.d("fcmExpense", "expense notification received handle message");


            } else if (message != null && !message.equalsIgnoreCase("") && message.contains("rejected") && messageintent.getStringExtra("type").equals("Leave Reject")) {
                NotificationUtils.getInstance(context).createNotificationForLeave(context, message, title, Constants.notiType, id, getNotificationIdForFcmReceived(Constants.notiType));
            } else if (message != null && !message.equalsIgnoreCase("") && messageintent.getStringExtra("type").equals("Leave") && message.contains("awaiting your approval")) {
                // This branch takes its id from NotificationIDDetails.generateNotificationId, the
                // current time in milliseconds cut to an int, instead of a random id.
                NotificationUtils.getInstance(context).createNotificationForLeaveAction(context, message, title, Constants.notiType, id, NotificationIDDetails.generateNotificationId(), Constants.notiReportingHeadId);
            } else if (message != null && !message.equalsIgnoreCase("") && messageintent.getStringExtra("type").equals("Leave Approve")) {
                NotificationUtils.getInstance(context).createNotificationForLeaveApprove(context, message, title, Constants.notiType, id, getNotificationIdForFcmReceived(Constants.notiType));
            } else if (messageintent.getStringExtra("type").equals("Attendance") && message != null && message.contains("attendance change request")) {
                NotificationUtils.getInstance(context).createNotificationForAttendanceAction(context, message, title, Constants.notiType, id, getNotificationIdForFcmReceived(Constants.notiType), Constants.notiReportingHeadId);
            } else if (messageintent.getStringExtra("type").equals("Attendance Approve") && message != null) {
                NotificationUtils.getInstance(context).createNotificationAttedanceApprove(context, message, title, Constants.notiType, id, getNotificationIdForFcmReceived(Constants.notiType));
            } else if (messageintent.getStringExtra("type").equals("Attendance Reject") && message != null) {
                NotificationUtils.getInstance(context).createNotificationAttendanceReject(context, message, title, Constants.notiType, id, getNotificationIdForFcmReceived(Constants.notiType));
            } else if (messageintent.getStringExtra("type").equals("add users")) {
                NotificationUtils.getInstance(context).createNotificationForAddUsers(context, message, title, Constants.notiType, getNotificationIdForFcmReceived(Constants.notiType));
            } else {
                // Every other type, including data-only types such as territory, user or form,
                // gets the generic notification before its data is applied below.
                NotificationUtils.getInstance(context).createNotification(context, message, title, Constants.notiType, "", getNotificationIdForFcmReceived(Constants.notiType));
            }


            // The same type string then selects the data work, so "expense" reaches both the
            // notification branch above and the expense-category case of the switch.
            String type = messageintent.getStringExtra("type");
            performDbInsertionForDataFromNotification(type, messageintent);
        }
        }

        catch (Exception e)
        {

               // A failure in the notification or data step is only printed and logged under the
               // fcmExpense tag; the message is not handled again.
               e.printStackTrace();
            Log.d("fcmExpense", "handle message Exception = " + e.toString());
        }
    }

    /**
     * Posts a notification that opens SplashScreen with extras telling it which screen to route
     * to. The id decides replacement: posting again with the same notificationId replaces the
     * earlier notification.
     */
    public void createNotification(Context context, String message, String code, String source, String id, int notificationId) {

        Constants.Log("createNotification", "type : " + source);
        try {


            // The manager is fetched once and kept in the static field for later calls.
            if (notificationManager == null)
                notificationManager =
                        (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

            // Notification channels exist only from Android O; below that the builder's channel id
            // has no effect.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                int importance = NotificationManager.IMPORTANCE_DEFAULT;

                // The channel object is built once with default importance; each call then
                // re-applies its settings: no vibration, no sound, lockscreen visibility 0 and no
                // group on the channel, while a group is still registered separately.
                if (channel == null) channel = new NotificationChannel("default_fieldsense", name, importance);
                // Configure the notification channel.

                channel.setDescription("Fieldsense");
                channel.setLockscreenVisibility(0);
                channel.setGroup(null);
                channel.enableVibration(false);
                channel.setSound(null, null);
                NotificationChannelGroup group1 = new NotificationChannelGroup(group, group_name);
                notificationManager.createNotificationChannelGroup(group1);
                notificationManager.createNotificationChannel(channel);
            }
            Intent notificationIntent = new Intent(context, SplashScreen.class);
            Bundle screenTransactionExtras = new Bundle();

            // With a null source nothing is posted, since building and notifying happen only
            // inside this block.
            if (source != null) {
                // Routing extra for SplashScreen: "message" (exact case) gives Source message;
                // "expense" (any case) gives Source expense plus the id; "system_alert" (any case)
                // adds no Source; any other value gives Source appointments.
                if (source.equals("message")) {
                    screenTransactionExtras.putString("Source", "message");
                    Constants.Log("createNotification", "type : message ");
                } 
                else if (source.equalsIgnoreCase("expense")) {
                    screenTransactionExtras.putString("Source", "expense");
                    screenTransactionExtras.putString("id", id);
                    Constants.Log("createNotification", "type : expense ");

                } 
				else if(source.equalsIgnoreCase("system_alert")) {
                    // system alerts carry no source extra
                }

                else {
                    screenTransactionExtras.putString("Source", "appointments");
                    Constants.Log("createNotification", "type : appointments ");

                }
                notificationIntent.putExtras(screenTransactionExtras);
                notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                // Builds a back stack of SplashScreen's declared parent activities followed by the
                // notification intent.
                TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
                stackBuilder.addParentStack(SplashScreen.class);
                stackBuilder.addNextIntent(notificationIntent);
                PendingIntent notificationPendingIntent = null;
                // Android 12 (S) and later require a mutability flag, so FLAG_IMMUTABLE is added
                // there. Request code 0 with FLAG_UPDATE_CURRENT means a later notification's
                // extras replace those held by earlier pending intents built the same way.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    notificationPendingIntent =
                            stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                } else notificationPendingIntent =
                        stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

                // The Context-only builder constructor is used; the channel is attached by
                // setChannelId in the chain below.
                NotificationCompat.Builder notificationBuilder =
                        new NotificationCompat.Builder(this);
                // Big-text style shows a long message in full when expanded; auto-cancel removes
                // the notification once it is tapped.
                notificationBuilder.setSmallIcon(R.drawable.launcher_icon).setContentTitle(code)
                        .setColor(getResources().getColor(R.color.blue))
                        .setContentText(message).setChannelId("default_fieldsense")
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                        .setContentIntent(notificationPendingIntent).setAutoCancel(true);



                notificationManager.notify(notificationId, notificationBuilder.build());


            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds an Appointments object from flat extras, parsing numbers, coordinates and times. All
     * parsing is in one try, so the first missing or malformed value stops it: a missing
     * nextAppointmentType makes Integer.parseInt(null) throw, and the returned object then has
     * only its id and nextAppointmentTime set.
     */
    private Appointments createAppointmentsObjectFromNotification(Intent messageintent) {
        Appointments appointments = new Appointments();

        try {

            String id =
                    messageintent.getStringExtra("id");
            String nextAppointmentTime =
                    messageintent.getStringExtra("nextAppointmentTime");
            String nextAppointmentType =
                    messageintent.getStringExtra("nextAppointmentType");
            String title =
                    messageintent.getStringExtra("title");
            String dateTime =
                    messageintent.getStringExtra("dateTime");
            String sdateTime =
                    messageintent.getStringExtra("sdateTime");
            String endTime =
                    messageintent.getStringExtra("endTime");
            String sendTime =
                    messageintent.getStringExtra("sendTime");
            String customerId =
                    messageintent.getStringExtra("customerId");
            String customerName =
                    messageintent.getStringExtra("customerName");
            String customerLat =
                    messageintent.getStringExtra("customerLat");
            String customerLong =
                    messageintent.getStringExtra("customerLong");
            String ownerId =
                    messageintent.getStringExtra("ownerId");
            String assignedTo =
                    messageintent.getStringExtra("assignedTo");
            String description =
                    messageintent.getStringExtra("description");
            String appointmentType =
                    messageintent.getStringExtra("appointmentType");
            String purposeId =
                    messageintent.getStringExtra("purposeId");
            String purposeName =
                    messageintent.getStringExtra("purposeName");

            String outcome =
                    messageintent.getStringExtra("outcome");
            String status =
                    messageintent.getStringExtra("status");
            String checkInLat =
                    messageintent.getStringExtra("checkInLat");
            String checkInLong =
                    messageintent.getStringExtra("checkInLong");
            String checkInLocation =
                    messageintent.getStringExtra("checkInLocation");
            String checkInTime =
                    messageintent.getStringExtra("checkInTime");
            String scheckInTime =
                    messageintent.getStringExtra("scheckInTime");
            String checkOutLat =
                    messageintent.getStringExtra("checkOutLat");
            String checkOutLong =
                    messageintent.getStringExtra("checkOutLong");
            String checkOutLocation =
                    messageintent.getStringExtra("checkOutLocation");
            String checkOutTime =
                    messageintent.getStringExtra("checkOutTime");
            String scheckOutTime =
                    messageintent.getStringExtra("scheckOutTime");
            String nextAppointment =
                    messageintent.getStringExtra("nextAppointment");
            String createdOn =
                    messageintent.getStringExtra("createdOn");
            String createdBy =
                    messageintent.getStringExtra("createdBy");
            String appointmentPosition =
                    messageintent.getStringExtra("appointmentPosition");
            String hasNextAppointment =
                    messageintent.getStringExtra("hasNextAppointment");

            appointments.setId(id);
            // Time fields without an s prefix arrive as JSON text of a Time object and go through
            // Gson; sdateTime and sendTime arrive as "yyyy-MM-dd HH:mm:ss" GMT text and are
            // re-rendered in the local zone.
            appointments.setNextAppointmentTime(this.convertJsonStringToTime(nextAppointmentTime));
            appointments.setNextAppointmentType(Integer.parseInt(nextAppointmentType));
            appointments.setTitle(title);
            appointments.setDateTime(this.convertJsonStringToTime(dateTime));
            // The GMT text is parsed to milliseconds, then formatted with the same pattern in
            // Constants.ConstaTimeZoneLocal, so the stored string names the same instant in local
            // time.
            appointments.setSdateTime(DateTime.GetDateFromTimeStampString(this.convertStringDateTime(sdateTime).getTime(), "yyyy-MM-dd HH:mm:ss", Constants.ConstaTimeZoneLocal));
            appointments.setEndTime(convertJsonStringToTime(endTime));
            appointments.setSendTime(DateTime.GetDateFromTimeStampString(this.convertStringDateTime(sendTime).getTime(), "yyyy-MM-dd HH:mm:ss", Constants.ConstaTimeZoneLocal));
            // The attached Customer carries only id, name and coordinates.
            Customer customer = new Customer();
            customer.setId(customerId);
            customer.setCustomerName(customerName);
            customer.setLasknownLatitude(Double.parseDouble(customerLat));
            customer.setLasknownLangitude(Double.parseDouble(customerLong));
            appointments.setCustomer(customer);
            User owner = new User();
            owner.setId(Integer.parseInt(ownerId));
            appointments.setOwner(owner);
            User assignedToUser = new User();
            assignedToUser.setId(Integer.parseInt(assignedTo));
            appointments.setAssignedTo(assignedToUser);
            appointments.setDescription(description);
            appointments.setType(Integer.parseInt(appointmentType));
            appointments.setDescription(description);
            Purpose purpose = new Purpose();
            purpose.setId(Integer.parseInt(purposeId));
            purpose.setPurpose(purposeName);
            appointments.setPurpose(purpose);
            appointments.setOutcome(Integer.parseInt(outcome));
            appointments.setStatus(Integer.parseInt(status));
            appointments.setCheckInLat(Double.parseDouble(checkInLat));
            appointments.setCheckInLong(Double.parseDouble(checkInLong));
            appointments.setCheckInLocation(checkInLocation);
            appointments.setCheckInTime(convertJsonStringToTime(checkInTime));
            appointments.setScheckInTime(scheckInTime);
            appointments.setCheckOutLat(Double.parseDouble(checkOutLat));
            appointments.setCheckOutLong(Double.parseDouble(checkOutLong));
            appointments.setCheckOutLocation(checkOutLocation);
            appointments.setCheckOutTime(convertJsonStringToTime(checkOutTime));
            appointments.setScheckOutTime(scheckOutTime);
            appointments.setNextAppointment(Integer.parseInt(nextAppointment));
            appointments.setCreatedOn(convertJsonStringToTime(createdOn));
            User createdByUser = new User();
            createdByUser.setId(Integer.parseInt(createdBy));
            appointments.setCreatedBy(createdByUser);
            appointments.setAppointmentPosition(Integer.parseInt(appointmentPosition));
            // Boolean.parseBoolean yields true only for "true" in any case; null or any other text
            // gives false without throwing.
            appointments.setHasNextAppointment(Boolean.parseBoolean(hasNextAppointment));

        } catch (Exception e) {
            e.printStackTrace();
        }


        return appointments;

    }

    /**
     * Builds a Customer from extras, parsing coordinates, type and dbId; as in the appointment
     * builder, the first failed parse leaves the remaining fields unset and the partly filled
     * object is returned.
     */
    private Customer createCustomerObjectFromNotification(Intent messageintent) {
        Customer customer = new Customer();

        try {

            String customerAddress1 =
                    messageintent.getStringExtra("customerAddress1");
            String customerLocation =
                    messageintent.getStringExtra("customerLocation");
            String customerName =
                    messageintent.getStringExtra("customerName");
            String customerPrintas =
                    messageintent.getStringExtra("customerPrintas");
            String customerZipcode =
                    messageintent.getStringExtra("customerZipcode");
            String lasknownLangitude =
                    messageintent.getStringExtra("lasknownLangitude");
            String lasknownLatitude =
                    messageintent.getStringExtra("lasknownLatitude");
            String customerType =
                    messageintent.getStringExtra("customerType");
            String id =
                    messageintent.getStringExtra("id");
            String industry =
                    messageintent.getStringExtra("industry");
            String territory =
                    messageintent.getStringExtra("territory");
            String dbId =
                    messageintent.getStringExtra("dbId");
            String isOffline =
                    messageintent.getStringExtra("isOffline");
            // Both spellings, customerPrintas and customerPrintAs, are read and stored through
            // their own setters.
            String customerPrintAs =
                    messageintent.getStringExtra("customerPrintAs");
            String isSynced =
                    messageintent.getStringExtra("isSynced");


            customer.setCustomerAddress1(customerAddress1);
            customer.setCustomerLocation(customerLocation);
            customer.setCustomerName(customerName);
            customer.setCustomerPrintas(customerPrintas);
            customer.setCustomerPrintAs(customerPrintAs);
            customer.setCustomerZipcode(customerZipcode);
            customer.setLasknownLangitude(Double.parseDouble(lasknownLangitude));
            customer.setLasknownLatitude(Double.parseDouble(lasknownLatitude));
            customer.setCustomerType(Integer.parseInt(customerType));
            customer.setId(id);
            customer.setIndustry(industry);
            customer.setTerritory(territory);
            customer.setDbId(Integer.parseInt(dbId));
            customer.setOffline(Boolean.parseBoolean(isOffline));
            // The customer is marked synced unconditionally.
            customer.setIsSynced(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return customer;
    }

    /**
     * Builds the user profile from extras. Only allowEditCustLocForAll has a default; every other
     * numeric field must be present and numeric, or parsing stops there and later fields, such as
     * modifiedOn, stay unset.
     */
    private UserAuthenticate createUserObjectFromNotification(Intent messageintent) {
        UserAuthenticate userAuthenticate = new UserAuthenticate();

        try {

            String userFirstName =
                    messageintent.getStringExtra("userFirstName");
            String userLastName =
                    messageintent.getStringExtra("userLastName");
            String userDesignation =
                    messageintent.getStringExtra("userDesignation");
            String gender =
                    messageintent.getStringExtra("gender");
            String role =
                    messageintent.getStringExtra("role");
            String userEmailAddress =
                    messageintent.getStringExtra("userEmailAddress");
            String id =
                    messageintent.getStringExtra("id");
            String userId =
                    messageintent.getStringExtra("userId");
            String teamId =
                    messageintent.getStringExtra("teamId");
            String accountId =
                    messageintent.getStringExtra("accountId");
            String userToken =
                    messageintent.getStringExtra("userToken");
            String latitude =
                    messageintent.getStringExtra("latitude");

            String longitude =
                    messageintent.getStringExtra("longitude");
            String imsgrRetivalPath =
                    messageintent.getStringExtra("imsgrRetivalPath");
            String mobileNo =
                    messageintent.getStringExtra("mobileNo");
            String officelatitude =
                    messageintent.getStringExtra("officelatitude");
            String officelangitude =
                    messageintent.getStringExtra("officelangitude");
            String locationPollInterval =
                    messageintent.getStringExtra("locationPollInterval");
            String allowOfflineOperation =
                    messageintent.getStringExtra("allowOfflineOperation");
            String allowTimeout =
                    messageintent.getStringExtra("allowTimeout");
            String allowEditCustLocForAll =
                    messageintent.getStringExtra("allowEditCustLocForAll");
            String checkInRadius =
                    messageintent.getStringExtra("checkInRadius");
            String userAccuracy =
                    messageintent.getStringExtra("userAccuracy");
            String accountName =
                    messageintent.getStringExtra("accountName");
            String modifiedOn =
                    messageintent.getStringExtra("modifiedOn");
            String geofenceFlag =
                    messageintent.getStringExtra("geofenceFlag");


            userAuthenticate.setUserFirstName(userFirstName);
            userAuthenticate.setUserLastName(userLastName);
            userAuthenticate.setGender(Integer.parseInt(gender));
            userAuthenticate.setRole(Integer.parseInt(role));
            userAuthenticate.setUserEmailAddress(userEmailAddress);
            userAuthenticate.setUserDesignation(userDesignation);
            userAuthenticate.setId(Integer.parseInt(id));
            userAuthenticate.setUserId(Integer.parseInt(userId));
            userAuthenticate.setTeamId(Integer.parseInt(teamId));
            userAuthenticate.setAccountId(Integer.parseInt(accountId));
            userAuthenticate.setUserToken(userToken);
            userAuthenticate.setLatitude(Double.parseDouble(latitude));
            userAuthenticate.setLongitude(Double.parseDouble(longitude));
            userAuthenticate.setImsgrRetivalPath(imsgrRetivalPath);
            userAuthenticate.setMobileNo(mobileNo);
            userAuthenticate.setOfficelatitude(Double.parseDouble(officelatitude));
            userAuthenticate.setOfficelangitude(Double.parseDouble(officelangitude));
            userAuthenticate.setLocationPollInterval(Integer.parseInt(locationPollInterval));
            userAuthenticate.setAllowOfflineOperation(Integer.parseInt(allowOfflineOperation));
            userAuthenticate.setAllowTimeout(Integer.parseInt(allowTimeout));
            // A missing allowEditCustLocForAll is treated as 0 instead of stopping the parse.
            if (allowEditCustLocForAll == null)
                allowEditCustLocForAll = "0";
            userAuthenticate.setAllowEditCustLocForAll(Integer.parseInt(allowEditCustLocForAll));
            userAuthenticate.setCheckInRadius(Integer.parseInt(checkInRadius));
            userAuthenticate.setUserAccuracy(Integer.parseInt(userAccuracy));
            userAuthenticate.setAccountName(accountName);
            // geofenceFlag is true only for "true" in any case; a missing value throws here and
            // leaves modifiedOn unset.
            if (geofenceFlag.equalsIgnoreCase("true"))
                userAuthenticate.setGeofenceFlag(true);
            else
                userAuthenticate.setGeofenceFlag(false);

            // modifiedOn is read as GMT "yyyy-MM-dd HH:mm:ss" text.
            userAuthenticate.setModifiedOn(this.convertStringDateTime(modifiedOn));


        } catch (Exception e) {
            e.printStackTrace();
        }
        return userAuthenticate;
    }

    /**
     * Builds a Territory from extras: id, hasChild and parentCategory as ints and updatedOn as
     * JSON Time text; a failed parse leaves later fields unset.
     */
    private Territory createTerritoryObjectFromNotification(Intent messageintent) {
        Territory territory = new Territory();

        try {

            String categoryName =
                    messageintent.getStringExtra("categoryName");
            String id =
                    messageintent.getStringExtra("id");
            Boolean isActive =
                    messageintent.getBooleanExtra("isActive", true);
            String updatedOn =
                    messageintent.getStringExtra("updatedOn");
            String hasChild =
                    messageintent.getStringExtra("hasChild");
            String parentCategory =
                    messageintent.getStringExtra("parentCategory");

            territory.setCategoryName(categoryName);
            territory.setId(Integer.parseInt(id));
            territory.setUpdatedOn(convertJsonStringToTime(updatedOn));
            territory.setHasChild(Integer.parseInt(hasChild));
            territory.setParentCategory(Integer.parseInt(parentCategory));


        } catch (Exception e) {
            e.printStackTrace();
        }
        return territory;
    }

    /**
     * Builds a purpose entry; isActive is true only for "true" in any case, and a non-numeric id
     * leaves only the purpose text set.
     */
    private PurposeList createPurposeListObjectFromNotification(Intent messageintent) {
      PurposeList purposeDetails = new PurposeList();

        try {

            String purpose =
                    messageintent.getStringExtra("purpose");
            String id =
                    messageintent.getStringExtra("id");
            String isActive =
                    messageintent.getStringExtra("isActive");

           purposeDetails.setPurpose(purpose);
            purposeDetails.setId(Integer.parseInt(id));
            purposeDetails.setActive(Boolean.parseBoolean(isActive));


        } catch (Exception e) {
            e.printStackTrace();
        }
        return purposeDetails;
    }


    /**
     * Builds an industry entry; a non-numeric id stops it before isActive and the name are set.
     */
    private Industry createIndustryObjectFromNotification(Intent messageintent) {
        Industry industry = new Industry();

        try {

            String id =
                    messageintent.getStringExtra("id");
            String categoryName =
                    messageintent.getStringExtra("categoryName");
            String isActive =
                    messageintent.getStringExtra("isActive");

            industry.setId(Integer.parseInt(id));
            industry.setActive(Boolean.parseBoolean(isActive));
            industry.setCategoryName(categoryName);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return industry;
    }

    /**
     * Builds an expense category. A malformed id stops everything, while a malformed
     * totalexpenseCategory only leaves that one field unset.
     */
    private ExpenseCategory createExpenseCategoryObjectFromNotification(Intent messageintent) {
        ExpenseCategory expenseCategory = new ExpenseCategory();

        try {

            String id =
                    messageintent.getStringExtra("id");
            String categoryName =
                    messageintent.getStringExtra("categoryName");
            String isActive =
                    messageintent.getStringExtra("isActive");
            String totalexpenseCategory =
                    messageintent.getStringExtra("totalexpenseCategory");

            expenseCategory.setId(Integer.parseInt(id));
            expenseCategory.setCategoryName(categoryName);
            expenseCategory.setActive(Boolean.parseBoolean(isActive));
            expenseCategory.setTotalexpenseCategory(Integer.parseInt(totalexpenseCategory));


        } catch (Exception e) {
            e.printStackTrace();
        }
        return expenseCategory;
    }

    /**
     * Parses JSON text of a Time object with Gson; a null string gives null and malformed JSON
     * throws to the caller.
     */
    private Time convertJsonStringToTime(String timeString) {
        Time newTime = new Gson().fromJson(timeString, Time.class);

        return newTime;
    }

    /**
     * Reads "yyyy-MM-dd HH:mm:ss" text as GMT into a Time. On a null or unparseable string the
     * exception is printed and the Time is returned as constructed, without setTime.
     */
    private Time convertStringDateTime(String dateTime) {

        Time newTime = new Time();
        try {
            // The zone is set on the shared formatter before every parse, since the field is
            // created without one.
            inFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
            Date date = inFormat.parse(dateTime);
            newTime.setTime(date.getTime());


        } catch (Exception e) {
            e.printStackTrace();
        }
        return newTime;
    }


    /**
     * Reopens an attendance row after a server punch-out reset: its punch-out fields are cleared,
     * preferences are rewound to the punch-in state, a reset entry is logged and location tracking
     * is restarted if stopped. punchoutReset is set before the row lookup, so it is true in the
     * broadcast even when no row is found; a parse failure leaves it false.
     */
    private void performPunchoutReset(Intent messageintent) {

        try {
            printTodayDate = new DateTime();

            // Both values come from the payload through the caller; a missing or non-numeric value
            // throws and nothing is changed.
            punchInTime = Long.parseLong(messageintent.getStringExtra("punchInTime"));
            attendanceId = Integer.parseInt(messageintent.getStringExtra("attendanceId"));
            punchoutReset = true;

            // db must already be assigned; performDbInsertionForDataFromNotification does so
            // before calling this method.
            Attendance attendance = db.getPunchoutResetDetails(attendanceId);

            if (attendance != null) {
                long autoPunchOutTime=0;
               CommonValues cv = new CommonValues();
                SharePref.savePreferences(getApplicationContext(), Constants.PunchOutReset, true);
                // The next automatic punch-out time is recomputed from the original punch-in time
                // and saved below.
                autoPunchOutTime = CommonValues.CalculateAutoDate(getApplicationContext(), punchInTime);

                // Punch-out location, coordinates and time are cleared to empty and zero, auto
                // punch-out is turned off and the row is marked synced, reset and free of errors.
                attendance.setPunchOutLocationNotFoundReason("");
                attendance.setPunchOutLocation("");
                attendance.setPunchOutLatitude(0.0);
                attendance.setPunchOutLongitude(0.0);
                attendance.setPunchOutTime(0L);

                attendance.setAutoPunchOut(false);
                attendance.setTimeZoneOffset(0);
                attendance.setSynced(true);
                attendance.setPunchoutReset(true);
                attendance.setErrorState(false);
                // A row with an empty temp id gets "TMP_" plus its attendance id, so 42 becomes
                // "TMP_42"; that temp id is then saved as the punch-in temp id preference.
                if (attendance.getTempAttendanceId().equalsIgnoreCase(""))
                    attendance.setTempAttendanceId("TMP_" + attendance.getAttendanceId());
                attendance.setAppVersion(CommonValues.getAppVersion(getApplicationContext()));

                // The updated row is written back through insertAttendance.
                db.insertAttendance(attendance);

                SharePref.savePreferences(getApplicationContext(), Constants.PunchInTeampId, attendance.getTempAttendanceId());

                // Preferences are rewound to the punch-in state: PunchOuttime becomes 0 and the
                // punch-in/out updated time becomes the punch-in time.
                SharePref.savePreferences(getApplicationContext(), Constants.PunchIntime, attendance.getPunchInTime());
                SharePref.savePreferences(getApplicationContext(), Constants.PunchOuttime, 0L);
                SharePref.savePreferences(getApplicationContext(), Constants.AutoPunchOutTime, autoPunchOutTime);
                SharePref.savePreferences(getApplicationContext(), Constants.PunchInOutUpdatedTime, attendance.getPunchInTime());

                DebugFile.generateFieldSenseDebugLog("Fcm called, performPunchoutReset setting new autopunchoutTime = " + autoPunchOutTime);
                DebugFile.generateFieldSenseDebugLog("Fcm called, performPunchoutReset setting PunchoutReset true");

                // The current time, as local "yyyy-MM-dd HH:mm:ss" text, prefixes a pipe-separated
                // location log line whose other columns are left empty.
                String punchOutReset = DateTime.GetDateFromTimeStampString(DateTime.getCurrentTimestamp(), "yyyy-MM-dd HH:mm:ss", Constants.ConstaTimeZoneLocal);

                LocationLogFile.sendLocationLogs(punchOutReset + "| | |  |  |  |  |  |  |  | |  |  | |  |  |  | |  | Punch-Out reset.");
                // A LocationTrackService object is created directly rather than started, and its
                // mCurrentLocation is used to resolve an address and send a travel record with
                // code 3.
                LocationTrackService locationTrackService = new LocationTrackService();
                String mCurrentAddress = locationTrackService.resolveAddress(locationTrackService.mCurrentLocation,
                        new Date(), true, getApplicationContext());
                locationTrackService.sendTravelData(locationTrackService.mCurrentLocation, new Date(), 3, mCurrentAddress, getApplicationContext());

                // The foreground tracking service is started again only when LocationTrackService
                // is not already running.
                if (!ForegroundService.isMyServiceRunning(LocationTrackService.class, getApplicationContext()))
                    new ForegroundService().start(getApplicationContext(), TAG);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Sends the NOTIFICATION_RECEIVED broadcast carrying the punch-out reset flag; it goes through
     * the context's sendBroadcast, not the local broadcast manager.
     */
    private void sendBroadCastAfterNotificationReceived(boolean punchoutReset) {
        Intent broadCastIntent = new Intent();
        broadCastIntent.putExtra(Constants.PunchOutReset, punchoutReset);

        broadCastIntent.setAction("NOTIFICATION_RECEIVED");
        sendBroadcast(broadCastIntent);
    }


    /**
     * Forwards the chat payload's messageObject and senderId as msgObject and senderId in a
     * BROADCAST_MESSAGE broadcast.
     */
    private void sendBroadCastAfterMessageReceived(Intent messageintent) {
        Intent broadCastIntent = new Intent();
        String messageObjectJson = messageintent.getStringExtra("messageObject");
        String senderId = messageintent.getStringExtra("senderId");

        broadCastIntent.putExtra("msgObject", messageObjectJson);
        broadCastIntent.putExtra("senderId", senderId);
        broadCastIntent.setAction("BROADCAST_MESSAGE");
        sendBroadcast(broadCastIntent);
    }


    /**
     * Stores the unread message count under message_count in punchPref, using commit so it is
     * written before returning. A missing or non-numeric count is printed and ignored.
     */
    private void performNewMsgOperation(Intent messageintent) {
        try {
            String unReadMsgCount = messageintent.getStringExtra("unReadMsgCount");

            punchPref.edit().putInt("message_count", Integer.parseInt(unReadMsgCount)).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses every account setting from extras with no defaults except location_accuracy; a
     * missing or non-numeric value throws NumberFormatException out of this method, and the
     * "accountSettings" case then saves nothing.
     */
    private AccountSettings getAccountSettingsFromNotification(Intent messageintent) {

        String allowTimeout =
                messageintent.getStringExtra("allowTimeout");
        String allowOffline =
                messageintent.getStringExtra("allowOffline");
        String interval =
                messageintent.getStringExtra("interval");
        String auto_punch_out_time =
                messageintent.getStringExtra("auto_punch_out_time");
        String auto_punch_out_type =
                messageintent.getStringExtra("auto_punch_out_type");
        String working_hours =
                messageintent.getStringExtra("working_hours");
        String allowEditCustLocForAll =
                messageintent.getStringExtra("allowEditCustLocForAll");
        String allowAddCustOnField =
                messageintent.getStringExtra("allowAddCustOnField");
        String allowCheckInCheckOutAuto =
                messageintent.getStringExtra("allowCheckInCheckOutAuto");


        int auto_punch_out_type_intValue = Integer.valueOf(auto_punch_out_type);
        int auto_punch_out_time_minutes = Integer.valueOf(messageintent.getStringExtra("auto_punch_out_time_minutes"));
        int working_hours_intValue = Integer.valueOf(working_hours);
        int message_chats = Integer.valueOf(messageintent.getStringExtra("message_chats"));
        // location_accuracy falls back to "false" when the key is absent, then goes through
        // parseBoolean.
        boolean location_accuracy =Boolean.parseBoolean(messageintent.getExtras().getString("location_accuracy","false"));

        AccountSettings accountSettings = new AccountSettings(Integer.parseInt(allowTimeout), Integer.parseInt(allowOffline), Integer.valueOf(interval), Integer.valueOf(allowEditCustLocForAll), auto_punch_out_type_intValue, auto_punch_out_time, auto_punch_out_time_minutes, working_hours_intValue, Integer.parseInt(allowAddCustOnField), Integer.parseInt(allowCheckInCheckOutAuto), message_chats,location_accuracy);

        return accountSettings;
    }
    /**
     * Returns a random id from 0 to 9999; the notificationType argument does not affect it.
     */
    private Integer getNotificationIdForFcmReceived(String notificationType) {
        return randomNumGenerator.nextInt(10000);
    }

    /**
     * Applies the message's data for its type, then sends broadcasts. Local changes go through the
     * fresh db and punchPref assigned at the top, so helpers called from here rely on those
     * assignments. An exception that escapes a case skips the broadcasts.
     */
    private void performDbInsertionForDataFromNotification(String type, Intent messageintent) {
        try {
            messageintent.getExtras();
            punchPref = getSharedPreferences("shared_pref_punch_record", Context.MODE_PRIVATE);
            db = new DatabaseHandler(MyFcmListenerService.this);
            punchoutReset = false;
            // type is non-null here because handleMessage calls equals on the same extra before
            // calling this. A type with no case does no data work but still broadcasts.
            switch (type) {
                // A visit push triggers a full upload of offline visits instead of applying pushed
                // data.
                case "activity":
                    try {
                        UploadVisitToServer(getApplicationContext());
                        Log.d("fcmVisit", "visit notification received");
                    } catch (Exception e) {
                        e.printStackTrace();
                        DebugFile.generateFieldSenseDebugLog("notification in activity event, through exception = " + e);
                    }
                    break;
                // A customer push starts the offline customer upload and the batch fetch chain
                // that follows its response.
                case "customer":
                    uploadOfflineCustomerData(getApplicationContext());
                    Log.d("fcmCustomer", "customer notification received");
                    DebugFile.generateFieldSenseDebugLog("notification in customer event");
                    break;
                // The pushed profile replaces the stored "user" JSON, but the token, account name
                // and team id are kept from the stored copy. With no stored user, Gson returns
                // null and the resulting exception leaves every preference unchanged.
                case "user":
                    try {
                        SharedPreferences preferences = SharePref.loadSavedPreferences(getApplicationContext());
                        String userJson = preferences.getString("user", "");
                        Gson gson1 = new Gson();
                        UserAuthenticate tempExistingUserData = gson1.fromJson(userJson, UserAuthenticate.class);
                        UserAuthenticate updatedUserData = this.createUserObjectFromNotification(messageintent);
                        updatedUserData.setUserToken(tempExistingUserData.getUserToken());
                        updatedUserData.setAccountName(tempExistingUserData.getAccountName());
                        updatedUserData.setTeamId(tempExistingUserData.getTeamId());
                        String jsonString = gson1.toJson(updatedUserData);

                        SharePref.savePreferences(getApplicationContext(), "user", jsonString);


                        SharePref.savePreferences(getApplicationContext(), "UserID", updatedUserData.getUserId());
                        SharePref.savePreferences(getApplicationContext(), "Username", updatedUserData.getUserFirstName() + " " + updatedUserData.getUserLastName());
                        SharePref.savePreferences(getApplicationContext(), "locationPollInterval", updatedUserData.getLocationPollInterval());
                        SharePref.savePreferences(getApplicationContext(), "userAccuracy", updatedUserData.getUserAccuracy());
                        SharePref.savePreferences(getApplicationContext(), "checkInRadius", updatedUserData.getCheckInRadius());
                        SharePref.savePreferences(getApplicationContext(), "allowTimeout", updatedUserData.getAllowTimeout());
                        SharePref.savePreferences(getApplicationContext(), "allowOfflineOperation", updatedUserData.getAllowOfflineOperation());
                        SharePref.savePreferences(getApplicationContext(), "geofenceFlag", updatedUserData.isGeofenceFlag());
                        Constants.AccuracyCheck = updatedUserData.getUserAccuracy();
                        Constants.checkInRadius = updatedUserData.getCheckInRadius();
                        String role = "";
                        // Roles 1 and 8 map to Admin, 5 to Manager, 17 to Executive and 18 to
                        // Director; any other role is saved as an empty string.
                        if (updatedUserData.getRole() == 1 || updatedUserData.getRole() == 8) {
                            role = "Admin";
                        } else if (updatedUserData.getRole() == 5) {
                            role = "Manager";
                        } else if (updatedUserData.getRole() == 17) {
                            role = "Executive";
                        } else if (updatedUserData.getRole() == 18) {
                            role = "Director";
                        }
                        SharePref.savePreferences(getApplicationContext(), "UserRole", role);
                        DebugFile.generateFieldSenseDebugLog("notification in userdetails event");

                    } catch (Exception e) {
                        e.printStackTrace();
                        DebugFile.generateFieldSenseDebugLog("notification in userdetails event, thrown exception = " + e);
                    }
                    break;
                // formStatus 2 deletes the local form; any other status refetches forms through
                // CheckForms. Missing ids throw and skip the broadcasts.
                case "form":
                    int formId = Integer.parseInt(messageintent.getStringExtra("formId"));
                    int formStatus = Integer.parseInt(messageintent.getStringExtra("formStatus"));
                    if (formStatus != 2) CheckForms(formId, formStatus);
                    else if (formStatus == 2) {
                        db.deleteForm(formId);
                    }

                    DebugFile.generateFieldSenseDebugLog("notification in form event");
                    break;
                // territoryStatus "0" inserts, "1" deletes then inserts so the row is replaced,
                // and any other value deletes; a missing territoryStatus throws before any change.
                // The purpose, industry and expense category cases below follow the same three-way
                // pattern.
                case "territory":
                    Territory territory = this.createTerritoryObjectFromNotification(messageintent);
                    List<Territory> alTerritory = new ArrayList<>();
                    alTerritory.add(territory);

                    if (messageintent.getStringExtra("territoryStatus").equalsIgnoreCase("0")) {
                        db.insertTerritory(territory);
                    }
                    else if (messageintent.getStringExtra("territoryStatus").equalsIgnoreCase("1")) {

						
                        db.deleteTerritoryByObject(territory);
                        db.insertTerritory(territory);

                    }
                    else {
                        db.deleteTerritoryByObject(territory);

                    }
                    DebugFile.generateFieldSenseDebugLog("notification in territory event");
                    break;

                // Same pattern keyed on purposeStatus, using the list-based update for inserts.
                case "activityPurpose":
                    PurposeList purposeList = this.createPurposeListObjectFromNotification(messageintent);
                    List<PurposeList> alactivityPurpose = new ArrayList<>();

                    alactivityPurpose.add(purposeList);
                    if (messageintent.getStringExtra("purposeStatus").equalsIgnoreCase("0")) {
                        db.updatePurposeListFromNotification(alactivityPurpose);
                    }
                    else if (messageintent.getStringExtra("purposeStatus").equalsIgnoreCase("1")) {
                        db.deletePurposeCategoryByObject(purposeList);
                        db.updatePurposeListFromNotification(alactivityPurpose);
                    }
                    else
                    {
                        db.deletePurposeCategoryByObject(purposeList);

                    }
                    DebugFile.generateFieldSenseDebugLog("notification in purpose event");
                    break;
                // Same pattern keyed on industryStatus.
                case "industry":

                    Industry industry = this.createIndustryObjectFromNotification(messageintent);
                    if (messageintent.getStringExtra("industryStatus").equalsIgnoreCase("0"))
                        db.fnInsertIndustry(industry);
                    else if (messageintent.getStringExtra("industryStatus").equalsIgnoreCase("1")){
                        db.fnDeleteIndustryByObject(industry);
                        db.fnInsertIndustry(industry);

                    }
                    else {
                        db.fnDeleteIndustryByObject(industry);
                    }
                    DebugFile.generateFieldSenseDebugLog("notification in industry event");
                    break;
                // Here expenseStatus selects the category action, and the pushed id, categoryName
                // and totals describe an expense category.
                case "expense":

                    ExpenseCategory expenseCategory = this.createExpenseCategoryObjectFromNotification(messageintent);

                    if (messageintent.getStringExtra("expenseStatus").equalsIgnoreCase("0"))
                        db.fnInsertCategoriesForExpense(expenseCategory);
                    else if (messageintent.getStringExtra("expenseStatus").equalsIgnoreCase("1")){
                        db.fnDeleteExpenseCategoryByObject(expenseCategory);
                        db.fnInsertCategoriesForExpense(expenseCategory);

                    }
                    else {
                        db.fnDeleteExpenseCategoryByObject(expenseCategory);
                    }
                    DebugFile.generateFieldSenseDebugLog("notification in expense event");
                    break;
                // Each value is saved under its preference key; allowTimeout and
                // allowOfflineOperation are written as ints through isAllowTimeout and
                // isAllowOffline.
                case "accountSettings":
                    try {
                        AccountSettings accountSettings = getAccountSettingsFromNotification(messageintent);
                        SharePref.savePreferences(getApplicationContext(), "location_interval", accountSettings.getInterval());
                        SharePref.savePreferences(getApplicationContext(), "allowTimeout", accountSettings.isAllowTimeout());
                        SharePref.savePreferences(getApplicationContext(), "allowOfflineOperation", accountSettings.isAllowOffline());
                        SharePref.savePreferences(getApplicationContext(), "allowEditCustLocForAll", accountSettings.getAllowEditCustLocForAll());
                        SharePref.savePreferences(getApplicationContext(), "location_accuracy", accountSettings.isLocation_accuracy());
                        SharePref.savePreferences(getApplicationContext(), "allowAddCustOnField", accountSettings.getAllowAddCustOnField());
                        SharePref.savePreferences(getApplicationContext(), "allowCheckInCheckOutAuto", accountSettings.getAllowCheckInCheckOutAuto());
                        SharePref.savePreferences(getApplicationContext(), "message_chats", accountSettings.getMessage_chats());
                        DebugFile.generateFieldSenseDebugLog("notification in accountSettings event");

                        SharedPreferences pref = SharePref.loadSavedPreferences(getApplicationContext());
                        boolean checkIn = pref.getBoolean(Constants.PunchIn, false);
                        boolean checkOut = pref.getBoolean(Constants.PunchOut, false);

                    } catch (Exception e) {
                        e.printStackTrace();
                        DebugFile.generateFieldSenseDebugLog("notification in accountSettings event, thrown exception = " + e);
                    }
                    break;

                // punchInTime and attendanceId are taken from allData, the payload of this same
                // message, and put on the intent before the reset reads them.
                case "resetPunchOut":
                    messageintent.putExtra("punchInTime", allData.get("punchInTime"));
                    messageintent.putExtra("attendanceId", allData.get("attendanceId"));
                    performPunchoutReset(messageintent);
                    DebugFile.generateFieldSenseDebugLog("notification in resetPunchOut event");

                    break;
                // For a chat message only the unread count is stored here; the chat broadcast
                // follows after the switch.
                case "message":
                    this.performNewMsgOperation(messageintent);
                    DebugFile.generateFieldSenseDebugLog("notification in message event");
                    break;

            }

            // Every type except "form" sends NOTIFICATION_RECEIVED unless a case threw; the check
            // uses Constants.notiType, which handleMessage set from the same type.
            if (!Constants.notiType.equalsIgnoreCase("form")) {
                sendBroadCastAfterNotificationReceived(punchoutReset);
                DebugFile.generateFieldSenseDebugLog("notification calling broadcast");
            }
            // Chat messages also forward the message object and sender.
            if (Constants.notiType.equalsIgnoreCase("message")) {
                this.sendBroadCastAfterMessageReceived(messageintent);
            }


            Log.d("FCM", "perform db insertion end ");



        } catch (Exception e) {
            e.printStackTrace();


            Log.d("FCM", "perform db insertion exception = " + e.toString());
        }
    }

    /**
     * Re-downloads forms for the given id and refreshes local rows, only when the network is
     * available at call time. The list is applied only if it contains the form with id FormID:
     * every listed form present locally is deleted, then each with isDeleted 0 is inserted. With
     * forms 5 and 6 returned for id 6 and form 6 marked deleted, both are removed and only 5 comes
     * back.
     */
    public void CheckForms(final int FormID, final int formStatus) {

        String url = "https://api.tracker.example/adminCustomForms/allFormsForMobile/" + FormID;

        AsyncCall myObj = new AsyncCall(MyFcmListenerService.this, url, false, true);

        Constants.Log("FS", "Check forms ");
        DebugFile.generateFieldSenseDebugLog("Fetching Forms ");
        myObj.setListener(new AsyncCall.CallListener() {
            @Override
            public void callCompleted(UserResult result) {
                // POOR_INTERNET and FAILED results are ignored; any other status is treated as
                // data.
                if (!result.getStatus().equals("POOR_INTERNET") && !result.getStatus().equals("FAILED")) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<List<AdminForms>>() {

                    }.getType();
                    // A Gson round trip converts the untyped result into typed AdminForms objects.
                    String formObject = gson.toJson(result.getResult());
                    List<AdminForms> formsAList = gson.fromJson(formObject, type);

                    if (formsAList.size() > 0) {
                        for (AdminForms adminForm : formsAList) {
                            if (adminForm.getId() == FormID) {
                                // Only the matching form gets its updated time set from Updated_On
                                // before insertion.
                                adminForm.setUpdatedTime(adminForm.getUpdated_On().getTime());
                                for (int i = 0; i < formsAList.size(); i++) {
                                    Boolean isFormExist = db.isformPresent(formsAList.get(i).getId());
                                    if (isFormExist)
                                        db.deleteForm(formsAList.get(i).getId());
                                }
                                for (int i = 0; i < formsAList.size(); i++) {
                                    if (formsAList.get(i).getIsDeleted() == 0)
                                        db.insertAdminForms(formsAList.get(i));
                                }
                                // break stops after the first match, so the lists are applied
                                // once.
                                break;
                            }

                        }
                    }

                }

            }

            // String results are ignored.
            @Override
            public void callCompleted(String result) {

            }

        });

        if (Constants.isNetworkAvailable(MyFcmListenerService.this))
            myObj.executeAsync();

    }

    /**
     * Posts all offline visits plus previously stored appointment data, the last visit sync time
     * ("0" if none) and the current time. On SUCCESS it saves a new sync time, stores the returned
     * visits and error visits locally and sends BROADCAST_APPOINTMENT; on any other status or a
     * Volley error it logs and stops the service.
     */
    private void UploadVisitToServer(final Context context) {
        final CommonValues cv = new CommonValues();
        SharedPreferences pref = SharePref.loadSavedPreferences(context);

        try {
            OfflineDataModel offlineDataModel = new OfflineDataModel();
            List<Visits> alVisitData = db.getAllOfflineVisit();
            List<Visits> previousData = cv.getPreviousAppointmentData(context);
            alVisitData.addAll(previousData);
            String lastSync = pref.getString(Constants.LastSyncTimeForVisit, "0");

            offlineDataModel.setCurrentTime(String.valueOf(DateTime.getCurrentTimestamp()));
            offlineDataModel.setLastSyncTime(lastSync);
            offlineDataModel.setVisits(alVisitData);

            Gson gson = new Gson();
            final String jsonObject = gson.toJson(offlineDataModel);

            Log.d("bodyResponce", jsonObject);

            // Gson output is reparsed into a JSONObject because GetServiceCall takes the body as a
            // JSONObject.
            JSONObject object = new JSONObject(jsonObject);


            DebugFile.generateFieldSenseDebugLog(TAG + "FCM UploadVisitToServer body " + jsonObject);


            GetServiceCall visitUpdate = new GetServiceCall(context, "completeoffline/visitsNew ", GetServiceCall.TYPE_POSTJSON, GetServiceCall.TYPE_POST, object, true, Request.Priority.IMMEDIATE) {
                @Override
                public void response(String result) {
                    super.response(result);

                    Log.d("FCM", "api was hit successfully, response = " + result);
                    DebugFile.generateFieldSenseDebugLog(TAG + "FCM UploadVisitToServer response " + result);

                    UserResult resultResponce = new Gson().fromJson(result, UserResult.class);
                    if (resultResponce.getStatus().equalsIgnoreCase("SUCCESS")) {


                        // The sync time is saved as soon as the status is SUCCESS, before the
                        // local inserts, so a later failure in this callback still moves the sync
                        // point forward.
                        SharePref.savePreferences(context, Constants.LastSyncTimeForVisit, String.valueOf(DateTime.getCurrentTimestamp()));


                        // Local offline visits are cleared through both delete methods only when
                        // previously stored appointment data exists.
                        if (cv.getPreviousAppointmentData(context).size() > 0) {
                            db.DeleteAllOfflineVisits();
                            db.deleteAllOfflineVisits();
                        }


                        // The result is serialized and parsed again to obtain typed
                        // OfflineResponceModel lists.
                        String resultStringVisit = new Gson().toJson(resultResponce.getResult());
                        OfflineResponceModel offlineResponceModel = new Gson().fromJson(resultStringVisit, OfflineResponceModel.class);
                        ArrayList<Visits> mainVisitsList = offlineResponceModel.getVisits();

                        Log.d("TESTDATA", "FCM " + offlineResponceModel.getErrorList().toString());

                        // Returned visits are stored as synced, and error entries are stored
                        // flagged with an error state.
                        if (mainVisitsList.size() > 0) {
                            UpdateVisit(mainVisitsList);

                        }
                        if (offlineResponceModel.getErrorList().size() > 0) {
                            UpdateErrorVisit(offlineResponceModel.getErrorList());
                        }


                        // Sends BROADCAST_APPOINTMENT through the local broadcast manager after
                        // the inserts.
                        sendVisitsUpdateBroadcast(getApplicationContext());
                        Log.d("FCM", "send Visits Update Broadcast sent....");
                        DebugFile.generateFieldSenseDebugLog("FCM send Visits Update Broadcast sent....");

                    } else {
                        DebugFile.generateFieldSenseDebugLog(TAG + "...VisitToServer updation error" + result + "...passdata=" + jsonObject);
                        // Stops this service after a non-SUCCESS response.
                        MyFcmListenerService.this.stopSelf();

                    }

                }

                @Override
                public void error(VolleyError result) {
                    super.error(result);
                    DebugFile.generateFieldSenseDebugLog(TAG + "...VisitToServer VolleyError" + result.toString() + "...passdata=" + jsonObject);
                    MyFcmListenerService.this.stopSelf();


                }
            };
            visitUpdate.start();

        } catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog(TAG + "..UploadVisitToServer Exception " + e.toString());
        }
    }


    /**
     * Stores each server-returned visit locally as synced. A failure on one visit is logged and
     * the loop moves on to the next.
     */
    private void UpdateVisit(ArrayList<Visits> visitsList) {

        DateTime dt = new DateTime();


        Log.d("FCM", "inserting visit = " + new Gson().toJson(visitsList));
        DebugFile.generateFieldSenseDebugLog("FCM inserting visit = " + new Gson().toJson(visitsList));
        if (visitsList.size() > 0) {
            for (int i = 0; i < visitsList.size(); i++) {

                Visits visitSetData = visitsList.get(i);
                Log.d("FCM", "inserting visit inside for = " + new Gson().toJson(visitSetData));
                DebugFile.generateFieldSenseDebugLog("FCM inserting visit inside for = " + new Gson().toJson(visitSetData));

                try {
                    // A visit with an empty temp id gets "TMP_" plus its appointment id, so 301
                    // becomes "TMP_301".
                    if (visitSetData.getTempAppointmentId().equalsIgnoreCase(""))
                        visitSetData.setTempAppointmentId("TMP_" + visitSetData.getAppointmentId());
                    visitSetData.setSynced(true);
                    // sdateTime is read as GMT text and converted to a local Date for the
                    // appointment date.
                    visitSetData.setAppointmentDate(DateTime.changeDateTimeGivenFormat2Date(dt.DateTimeStamp(visitSetData.getSdateTime(), "yyyy-MM-dd HH:mm:ss", 0, Constants.ConstaTimeZoneGMT, 0), "yyyy-MM-dd HH:mm:ss", Constants.ConstaTimeZoneLocal));

                    // The local customer with the visit's customer id is attached; a missing
                    // customer throws and skips only this visit.
                    Customers cs = db.fnGetOfflineCustomersByCustomerId(visitSetData.getCustomerId());
                    // When the customer has no temp id, both the visit's temp customer id and the
                    // attached customer get "TMP_" plus the customer id; customer 17 gives
                    // "TMP_17".
                    if (cs.getTempCustomerId() == null || cs.getTempCustomerId().equalsIgnoreCase(""))
                        visitSetData.setTempCustomerId("TMP_" + cs.getCustomerId());
                    visitSetData.setCustomers(cs);
                    if (visitSetData.getCustomers().getTempCustomerId() == null || visitSetData.getCustomers().getTempCustomerId().equalsIgnoreCase("")) {
                        Customers customer1 = visitSetData.getCustomers();
                        customer1.setTempCustomerId("TMP_" + visitSetData.getCustomers().getCustomerId());
                        visitSetData.setCustomers(customer1);

                    }

                    Log.d("FCM", "inserting visit  customer is set = " + new Gson().toJson(visitSetData));
                    DebugFile.generateFieldSenseDebugLog("FCM inserting visit  customer is set = " + new Gson().toJson(visitSetData));
                    Log.d("FCM", "inserting visit attempt to insert in db = " + new Gson().toJson(visitSetData));
                    DebugFile.generateFieldSenseDebugLog("FCM inserting visit attempt to insert in db = " + new Gson().toJson(visitSetData));
                    // insertAppointmentFirst writes the prepared visit.
                    db.insertAppointmentFirst(visitSetData);


                    Log.d("FCM", "inserting visit visitsetdata 2 = " + new Gson().toJson(visitSetData));
                    DebugFile.generateFieldSenseDebugLog("FCM inserting visit visitsetdata 2 = " + new Gson().toJson(visitSetData));
                } catch (Exception e) {
                    DebugFile.generateFieldSenseDebugLog(TAG + "FCM UpdateVisit Exception =" + new Gson().toJson(visitSetData));
                    Log.d("FCM", "update visit Exception= " + e.toString());
                }

            }
        }

    }

    /**
     * Stores visits the server rejected, flagged with an error state. One try covers the whole
     * loop, so a failure stops the remaining entries.
     */
    private void UpdateErrorVisit(ArrayList<OfflineResponceModel.ErrorList> visitsList) {
        try {
            DateTime dt = new DateTime();
            if (visitsList.size() > 0) {
                for (int i = 0; i < visitsList.size(); i++) {
                    DebugFile.generateFieldSenseDebugLog(TAG + "...UpdateErrorVisit " + visitsList.get(i).toString());
                    // Each error entry's mobileObject is turned into Visits through a Gson round
                    // trip.
                    String visitsListString = new Gson().toJson(visitsList.get(i).getMobileObject());
                    Visits visitSetData = new Gson().fromJson(visitsListString, Visits.class);
                    Date appoinmentDate = DateTime.changeDateTimeGivenFormat2Date(dt.DateTimeStamp(visitSetData.getSdateTime(), "yyyy-MM-dd HH:mm:ss", 0, Constants.ConstaTimeZoneGMT, 0), "yyyy-MM-dd HH:mm:ss", Constants.ConstaTimeZoneLocal);
                    // When a local customer matches the visit's temp customer id, its customer id,
                    // temp id and record are copied onto the visit.
                    Customers offLineCustomerDetails = db.getOffLineCustomerDetails(visitSetData.getTempCustomerId());
                    if (offLineCustomerDetails != null) {
                        visitSetData.setCustomerId(offLineCustomerDetails.getCustomerId());
                        visitSetData.setTempCustomerId(offLineCustomerDetails.getTempCustomerId());
                        visitSetData.setCustomers(offLineCustomerDetails);
                    }

                    visitSetData.setAppointmentDate(appoinmentDate);
                    visitSetData.setErrorState(true);
                    db.insertAppointmentFirst(visitSetData);
                }
            }
        } catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog(TAG + "...UpdateErrorVisit Exception " + e.toString());
        }
    }

    /**
     * Stores the LocalBroadcastManager in ExpertMainActivity's static field before sending; the
     * broadcast reaches only receivers registered in this process.
     */
    private void sendVisitsUpdateBroadcast(Context context) {
        ExpertMainActivity.myLocalBroadcastManager = LocalBroadcastManager.getInstance(context);

        Intent intent = new Intent();
        intent.setAction("BROADCAST_APPOINTMENT");
        ExpertMainActivity.myLocalBroadcastManager.sendBroadcast(intent);
    }


    /**
     * Starts the expense upload only when online. Pending images are sent first, each callback
     * starting the next; with none pending the expenses are posted straight away.
     */
    private void startExpenseSync(Context context) {
        Log.d("formDuplicate", "AutoSync calling startExpenseSync:");
        DebugFile.generateFieldSenseDebugLog(TAG + "AutoSync calling startExpenseSync:");
        if (Constants.isNetworkAvailable(context)) {
            List<NewImageExpense> imageExpense = db.fnGetAllNewImageExpenseForSync();

            if (imageExpense.size() > 0) {
                // The index is reset so a new chain starts at the first pending image.
                expenseImageListIndex = 0;
                expenseImageAsync(imageExpense, context);
            } else {
                sendExpensesAfterImagesUploaded(context);
            }
        }
    }

    /**
     * Uploads the image or PDF at expenseImageListIndex. A successful upload records the server
     * URL and id and moves to the next file; a missing file records a placeholder and moves on;
     * after the last file the expenses are posted. A failed upload shows a toast and ends the
     * chain, and losing the network ends it at the next step.
     */
    protected void expenseImageAsync(final List<NewImageExpense> imageExpense, final Context context) {

        try {
            if (!Constants.isNetworkAvailable(context))
                return;

            Log.d(TAG, "" + "expenseImageAsync files found for uploading = " + imageExpense.size());
            DebugFile.generateFieldSenseDebugLog("Uploading expense image");
            String filePath = "";
            String fileType = "";

            // fileType 0 is an image and anything else a PDF; both use the stored imageURL as the
            // local path.
            if (imageExpense.get(expenseImageListIndex).getFileType() == 0) {
                filePath = imageExpense.get(expenseImageListIndex).getImageURL();
                fileType = "image";
            } else {
                fileType = "pdf";
                filePath = imageExpense.get(expenseImageListIndex).getImageURL();
            }

            // Images are looked up by name in the images folder and PDFs at their full path.
            boolean isFileExist = checkIfImagePdfExistsInFolder(filePath, fileType);

            if (isFileExist) {
                retrofitMultipartPost = new RetrofitMultipartPost(context, new File(filePath), fileType);
                DebugFile.generateFieldSenseDebugLog("Uploading expense image after API call");
                // The result arrives in callUploadMediaCompleted, and all follow-up work,
                // including the next upload, runs from there.
                retrofitMultipartPost.setListener(new RetrofitMultipartPost.MediaCallListener() {

                    @Override
                    public void callUploadMediaCompleted(ResponsePojo result) {
                        if (result.status.equals("SUCCESS")) {
                            DebugFile.generateFieldSenseDebugLog("autoSync file upload response success => result : "+result.result+", errorCode : "+result.errorCode+", errorMessage : "+result.errorMessage+", resultType : "+result.resultType+", status : "+result.status);
                            Constants.Log("c", "imageUrlUploaaded on cal complete :");

                            try {
                                // A new record keeps the expense id, db id and file type of the
                                // uploaded entry.
                                NewImageExpense add = new NewImageExpense();
                                add.setFileType(imageExpense.get(expenseImageListIndex).getFileType());
                                add.setExpenseId(imageExpense.get(expenseImageListIndex).getExpenseId());
                                add.setDbId(imageExpense.get(expenseImageListIndex).getDbId());
                                add.setRecordState(imageExpense.get(expenseImageListIndex).getRecordState());
                                // The server's result becomes the image URL, and its resultType
                                // with ".pdf" or ".png" removed becomes the id; "123.png" gives id
                                // "123". The record state is then set to 2.
                                if (add.getFileType() == 1) {
                                    add.setImageURL(result.result);
                                    result.resultType = result.resultType.replaceAll(".pdf", "");
                                } else {
                                    add.setImageURL(result.result);
                                    result.resultType = result.resultType.replaceAll(".png", "");
                                }

                                add.setId(result.resultType);
                                add.setRecordState(2);

                                db.fnInsertNewImageExpense(add);

                                // Recursing from the callback makes the uploads run strictly one
                                // after another.
                                expenseImageListIndex++;
                                if (expenseImageListIndex < imageExpense.size())
                                    expenseImageAsync(imageExpense, context);
                                else if (expenseImageListIndex == imageExpense.size()) {
                                    Log.d("autoSync", "images and pdf uploading completed, now sending offline records");
                                    DebugFile.generateFieldSenseDebugLog(TAG + "images and pdf uploading completed, now sending offline records");
                                    sendExpensesAfterImagesUploaded(context);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                        } else {
                            DebugFile.generateFieldSenseDebugLog("autoSync file upload response failed => result : "+result.result+", errorCode : "+result.errorCode+", errorMessage : "+result.errorMessage+", resultType : "+result.resultType+", status : "+result.status);
                            // On a failed upload the error is shown as a toast, and neither the
                            // next file nor the expenses are sent in this run.
                            CommonValues.showCustomToast(context, result.errorMessage);
                        }
                    }
                });

            } else {

                Log.d(TAG, "file not found while uploading images/pdf in locationTrackService");
                DebugFile.generateFieldSenseDebugLog("file not found while uploading images/pdf in locationTrackService");


                try {
                    // A missing file gets a record with URL "File not exist", id "0" and state 2,
                    // and the chain continues with the next file.
                    NewImageExpense add = new NewImageExpense();
                    add.setFileType(imageExpense.get(expenseImageListIndex).getFileType());
                    add.setExpenseId(imageExpense.get(expenseImageListIndex).getExpenseId());
                    add.setDbId(imageExpense.get(expenseImageListIndex).getDbId());
                    add.setRecordState(imageExpense.get(expenseImageListIndex).getRecordState());

                    if (add.getFileType() == 1) {
                        add.setImageURL("File not exist");
                    } else {
                        add.setImageURL("File not exist");
                    }


                    add.setId("0");

                    add.setRecordState(2);

                    db.fnInsertNewImageExpense(add);


                    expenseImageListIndex++;
                    if (expenseImageListIndex < imageExpense.size())
                        expenseImageAsync(imageExpense, context);
                    if (expenseImageListIndex == imageExpense.size())
                        sendExpensesAfterImagesUploaded(context);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }


            }
        } catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog(TAG + "...expenseImageAsync Exception" + e.toString());

        }

    }

    /**
     * PDFs are checked at their stored path. Images are checked by file name alone inside the
     * .images folder DebugFile writes them to, so "/x/y/IMG_1.png" is looked up there as
     * IMG_1.png. Any exception counts as missing.
     */
    private boolean checkIfImagePdfExistsInFolder(String filePath, String fileType) {
        boolean isFileExist = false;
        try {
            if (fileType.equalsIgnoreCase("pdf")) {
                File pdfFile = new File(filePath);
                if (pdfFile.exists())
                    isFileExist = true;
                else {
                    isFileExist = false;
                    DebugFile.generateFieldSenseDebugLog(TAG + "while auto syncing, file not exist hense send blank file data");
                }
            } else {
                // The root is external storage up to Android 10 (Q) and the public Downloads
                // folder after that, with the .images folder beneath it.
                File file = new File(Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q ? Environment.getExternalStorageDirectory()
                        : Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "FieldSenseDebugLog/.images");
                // Only the part after the last "/" is used; a path with no "/" is used whole,
                // since lastIndexOf returns -1 and the substring starts at 0.
                String name = filePath.substring(filePath.lastIndexOf("/") + 1, filePath.length());
                String newfileName = name;
                File file1 = new File(file, newfileName);
                // Both the folder and the file must exist for the image to count as present.
                if (file.exists() && file1.exists())
                    isFileExist = true;
                else {
                    isFileExist = false;
                    DebugFile.generateFieldSenseDebugLog(TAG + "while auto syncing, file not exist hense send blank file data");
                }
            }
        } catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog(TAG + "...checkIfImagePdfExistsInFolder Exception" + e.toString());
        }

        return isFileExist;

    }

    /**
     * Posts all offline expenses with the last expense sync time ("0" if none) and the current
     * time, only when online. On SUCCESS it saves the new sync time, stores rejected expenses with
     * an error flag, then applies the returned expenses; other statuses and Volley errors are only
     * logged.
     */
    private void sendExpensesAfterImagesUploaded(Context context) {
        try {
            Log.d("fcmExpense", "AutoSync calling sendExpensesAfterImagesUploaded:");
            DebugFile.generateFieldSenseDebugLog(TAG + "AutoSync calling sendExpensesAfterImagesUploaded:");

            if (Constants.isNetworkAvailable(context)) {

                alCreateExpenses = db.GetOfflineNewExpenses();
                SharedPreferences pref = SharePref.loadSavedPreferences(context);
                String lastSyncTime = pref.getString("offlineExpenseSyncTime", "0");

                Log.d(TAG, "" + "sendExpensesAfterImagesUploaded");

                OfflineExpenseAndFormsMap offlineExpenseAndFormsMap = new OfflineExpenseAndFormsMap();
                offlineExpenseAndFormsMap.setExpenses(alCreateExpenses);

                offlineExpenseAndFormsMap.setLastSyncTime(lastSyncTime);
                offlineExpenseAndFormsMap.setCurrentTime(String.valueOf(DateTime.getCurrentTimestamp()));
                Gson gson = new Gson();
                String jsonObject = gson.toJson(offlineExpenseAndFormsMap);

                // The Gson text is reparsed into the JSONObject body GetServiceCall expects.
                JSONObject paramsForExpense = new JSONObject(jsonObject);
                Log.d("syncProgress_auto", "" + paramsForExpense.toString());
                DebugFile.generateFieldSenseDebugLog(TAG + "Offline autoSync uploading data" + paramsForExpense.toString());


                GetServiceCall s = new GetServiceCall(context, "completeoffline/expenses"
                        , GetServiceCall.TYPE_POSTJSON, GetServiceCall.TYPE_POST, paramsForExpense) {
                    @Override
                    public void response(String result) {
                        super.response(result);
                        try {
                            Result resultResponce = new Gson().fromJson(result, Result.class);
                            Log.d("fcmExpense", "autosync CustomFormNExpenseSyncTask api : = " + resultResponce.getStatus());
                            if (resultResponce.getStatus().equals("SUCCESS")) {
                                // The sync time is saved before the local updates, so a failure
                                // below still moves it forward.
                                SharePref.savePreferences(context, "offlineExpenseSyncTime", String.valueOf(DateTime.getCurrentTimestamp()));


                                String formsAndExpensesString = new Gson().toJson(resultResponce.getResult());
                                CustomFormAndExpenseSyncResponce formAndExpenseSyncResponce = new Gson().fromJson(formsAndExpensesString, CustomFormAndExpenseSyncResponce.class);

                                ArrayList<NewExpense> expensesArray = formAndExpenseSyncResponce.getOfflineExpense();

                                Gson gson = new Gson();
                                // Each error entry's mobileObject becomes a NewExpense and is
                                // stored with its error flag before the synced list is applied.
                                if (formAndExpenseSyncResponce.getErrorList() != null && formAndExpenseSyncResponce.getErrorList().size() > 0) {
                                    ArrayList<NewExpense> expenseList = new ArrayList<>();
                                    for (CustomFormAndExpenseSyncResponce.ErrorList errorExpenses : formAndExpenseSyncResponce.getErrorList()) {
                                        String expenseObjectJson = gson.toJson(errorExpenses.getMobileObject());
                                        DebugFile.generateFieldSenseDebugLog(TAG + "errorExpenses = " + expenseObjectJson);
                                        NewExpense newExpense = gson.fromJson(expenseObjectJson, NewExpense.class);
                                        expenseList.add(newExpense);
                                    }
                                    if (expenseList.size() > 0) {
                                        updateNewExpenseForErrorState(expenseList);
                                    }
                                }

                                // A null offline expense list throws here and is caught and logged
                                // below.
                                updateNewExpenseAfterSync(expensesArray);
                                Log.d("formDuplicate", "AutoSync all expenses uploaded now calling form images upload:");
                                DebugFile.generateFieldSenseDebugLog(TAG + "AutoSync all expenses uploaded now calling form images upload:");
                            } else {
                                DebugFile.generateFieldSenseDebugLog(TAG + "Offline autoSync failed response = " + result);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.d("fcmExpense", "Exception = " + e.toString());
                        }
                    }

                    @Override
                    public void error(VolleyError result) {
                        super.error(result);
                        Log.d("fcmExpense", "error = " + result.toString());
                    }
                };
                s.start();

            }
        } catch (Exception e) {
            e.printStackTrace();
            DebugFile.generateFieldSenseDebugLog("fcmExpense" + "...sendExpensesAfterImagesUploaded Exception " + e.toString());
            Log.d("fcmExpense", "...sendExpensesAfterImagesUploaded Exception " + e.toString());
        }

    }

    /**
     * Applies server-returned expenses locally: record state 3 rows are deleted, all others are
     * stored with state 0 and marked synced.
     */
    private void updateNewExpenseAfterSync(ArrayList<NewExpense> expensesArray) {


        for (NewExpense newExpense : expensesArray) {
            // strip a trailing ".0" left by numeric JSON values
            String idString = newExpense.getCustomerId().replace(".0", "");
            // "25.0" becomes "25"; a value that still is not an int, such as empty text, throws
            // NumberFormatException out of the loop.
            newExpense.setCustomerId(String.valueOf(Integer.parseInt(idString)));
            idString = newExpense.getAppointmentId().replace(".0", "");
            newExpense.setAppointmentId(String.valueOf(Integer.parseInt(idString)));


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
     * Rejected expenses get the same id normalization and are stored with the error flag, keeping
     * their record state.
     */
    private void updateNewExpenseForErrorState(ArrayList<NewExpense> expensesArray) {

        for (NewExpense newExpense : expensesArray) {
            String idString = newExpense.getCustomerId().replace(".0", "");
            newExpense.setCustomerId(String.valueOf(Integer.parseInt(idString)));
            idString = newExpense.getAppointmentId().replace(".0", "");
            newExpense.setAppointmentId(String.valueOf(Integer.parseInt(idString)));
            newExpense.setErrorState(true);
            db.fnInsertNewExpense(newExpense);
        }
    }



   /**
    * Uploads all offline customers with their contacts, notes and custom fields, plus previously
    * stored customer data, only when online. On SUCCESS it stores rejected customers flagged with
    * an error state and passes the returned customer state lists to insertOfflineCustomerStateIds,
    * which starts the batch fetch chain.
    */
   public void uploadOfflineCustomerData(final Context context) {
        try {
            // localdatastore is loaded here and read by the later steps of the chain.
            localdatastore = SharePref.loadSavedPreferences(context);
            DebugFile.generateFieldSenseDebugLog(TAG + "uploadOfflineCustomerData method is called...");

            if (Constants.isNetworkAvailable(context)) {

                offlineCustomer = db.fnGetOfflineCustomersSyncFromDB();
                final LocationTrackService locationTrackService = new LocationTrackService();

                // Shared preference used to remember last sync time
                lastSyncTime = localdatastore.getString(Constants.LastSyncOfflineCustomer, "0");

                OfflineRequestBodyMap mOfflineRequestBodyMap = new OfflineRequestBodyMap();
                CommonValues cv = new CommonValues();

                for (Customers customer : offlineCustomer) {

                    // Contacts, notes and custom fields are all looked up by the customer's temp
                    // id.
                    alCustomerContact = db.getAllCustomerContactByCustomeridFromDB(String.valueOf(customer.getTempCustomerId()));

                    note = db.getAllVisitNotes(String.valueOf(customer.getTempCustomerId()));

                    customFieldsList = db.getAllCustomFieldsByCustomeridFromDB(customer.getTempCustomerId());

                    int size = customFieldsList.size();
                    customFields = new ArrayList<>();


                    if (size > 0) {
                        Type typeToken = new TypeToken<List<CustomFields>>() {
                        }.getType();
                        Gson gson = new Gson();
                        // Only the first custom-field row is used; its subString holds the JSON
                        // list of fields.
                        customFields = gson.fromJson(customFieldsList.get(0).getSubString(), typeToken);
                        for (int j = 0; j < customFields.size(); j++) {
                            // A Location field whose value is just "Lat:" or "Long:" is replaced
                            // by the address resolved from its latitude and longitude.
                            if (customFields.get(j).fieldType.equalsIgnoreCase("Location")) {
                                if (customFields.get(j).field_value.equalsIgnoreCase("Lat:") || customFields.get(j).field_value.equalsIgnoreCase("Long:")) {
                                    Location location = new Location("");
                                    location.setLatitude(customFields.get(j).latitude);
                                    location.setLongitude(customFields.get(j).longitude);

                                    String customFieldLocation = locationTrackService.resolveAddress(location, null, true, context);
                                    customFields.get(j).field_value = customFieldLocation;
                                }
                            }
                        }
                    }

                    customer.setCustomerContact(alCustomerContact);
                    customer.setNote(note);
                    customer.setCustomerFields(customFields);

                    // A customer with an empty first address line gets the address resolved from
                    // its last known coordinates, with emoji removed.
                    if (customer.getCustomerAddress1().equals("")) {
                        Location l = new Location("");
                        l.setLatitude(customer.getLastknownLatitude());
                        l.setLongitude(customer.getLastknownLangitude());
                        String address = locationTrackService.resolveAddress(l, null, true, context);
                        address = CommonValues.giveStringWithoutEmoji(address);
                        customer.setCustomerAddress1(address);
                    }
                }

                // Previously stored customer data is appended after the loop, so it is sent
                // without this enrichment.
                offlineCustomer.addAll(cv.getPreviousCustomerData(context));

                mOfflineRequestBodyMap.setCurrentTime(String.valueOf(DateTime.getCurrentTimestamp()));
                mOfflineRequestBodyMap.setLastSyncTime(lastSyncTime);
                mOfflineRequestBodyMap.setCustomers(offlineCustomer);
                Gson gson = new Gson();

                jsonObject = gson.toJson(mOfflineRequestBodyMap);
                JSONObject object = new JSONObject(jsonObject);



                Log.d(TAG, "fcm customer api call body = " + jsonObject.toString());

                GetServiceCall editDetailsCall = new GetServiceCall(context, "completeoffline/customers", GetServiceCall.TYPE_POSTJSON, GetServiceCall.TYPE_POST, object, true, Request.Priority.IMMEDIATE) {
                    @Override
                    public void response(String result) {
                        super.response(result);
                        Log.d(TAG, "response = "+ result.toString());
                        ResponseResult resultResponce = new Gson().fromJson(result, ResponseResult.class);
                        if (resultResponce.status.equals("SUCCESS")) {
                            Log.d(TAG, "SUCCESS response ... ");
                            // Rejected customers are turned back into Customers, flagged with an
                            // error state and inserted in one batch.
                            offlineBackgroundSyncModel.setErrorList(resultResponce.result.errorList);
                            List<Customers> alCustomers = new ArrayList<>();
                            if (offlineBackgroundSyncModel.getErrorList().size() > 0) {
                                for (int i = 0; i < offlineBackgroundSyncModel.getErrorList().size(); i++) {
                                    String customerJson=gson.toJson(offlineBackgroundSyncModel.getErrorList().get(i).getMobileObject());
                                    Customers customer1 = gson.fromJson(customerJson, Customers.class);
                                    customer1.setErrorState(true);
                                    alCustomers.add(customer1);
                                }
                                db.InsertFirstOfflinecustomerInBatch(alCustomers, true);
                            }
                            // The customer state lists from the response drive the next step.
                            offlineBackgroundSyncModel.setOfflineCustomerState(resultResponce.result.offlineCustomerState);
                            insertOfflineCustomerStateIds(offlineBackgroundSyncModel, context);


                        } else {

                            DebugFile.generateFieldSenseDebugLog(TAG + "...uploading Offline customer error" + result.toString());
                            Log.d(TAG, "uploading Offline customer error ... ");

                        }
                    }


                    @Override
                    public void error(VolleyError result) {
                        super.error(result);
                        Log.d(TAG, "VolleyError response ... "+ result.toString());
                        DebugFile.generateFieldSenseDebugLog(TAG + "...uploadOfflineCustomerData VolleyError " + result.toString() + " " + jsonObject);
                    }
                };
                editDetailsCall.start();
            }
        }catch (Exception e) {
            e.printStackTrace();
            DebugFile.generateFieldSenseDebugLog(TAG + "...uploadOfflineCustomerData Exception " + e.toString());
            Log.e(TAG, "...uploadOfflineCustomerData Exception = "+ e.toString());

        }
    }

    /**
     * Applies the server's customer state lists. Deleted customers get record state 4 and are
     * rewritten, and their scheduled visits for the current user, or their offline expenses when
     * no such visits exist, get the customer attached. Newly added ids are stored as offline
     * customer state, the stored count and customer sync time are updated, and the batch fetch
     * starts.
     */
    private void insertOfflineCustomerStateIds(OfflineBackgroundSyncModel offlineBackgroundSyncModel, Context context) {
        Log.d(TAG, "insertOfflineCustomerStateIds ... ");

        try {
            DebugFile.generateFieldSenseDebugLog(TAG + "insertOfflineCustomerStateIds method is called...");

            if (offlineBackgroundSyncModel.getOfflineCustomerState().deletedUserTerritoryCustomerList.size() > 0) {
                for (int x = 0; x < offlineBackgroundSyncModel.getOfflineCustomerState().deletedUserTerritoryCustomerList.size(); x++) {
                    // Each deleted customer is handled in its own try, so one failure skips only
                    // that customer.
                    try {
                        Customers customers = db.getCustomerByCustomerId(offlineBackgroundSyncModel.getOfflineCustomerState().deletedUserTerritoryCustomerList.get(x).id);
                        if (customers != null) {
                            customers.setRecordState(4);
                            db.InsertFirstOfflinecustomer(customers, true);

                            List<Visits> alAppointments = new ArrayList<>();
                            List<NewExpense> alNewExpenses = new ArrayList<>();
                            SharedPreferences pref = SharePref.loadSavedPreferences(context);
                            // The current user id comes from the UserID preference, 0 when absent.
                            int UserId = pref.getInt("UserID", 0);
                            alAppointments = db.getAllScheculeVisitByCustomerId(UserId,customers.getCustomerId());
                            alNewExpenses = db.getAllOfflineNewExpenseforCustomer(customers.getTempCustomerId());

                            if(alAppointments.size()!=0||alNewExpenses.size()!=0)
                            {
                                if(alAppointments.size()>0){
                                    for (Visits visits:alAppointments) {
                                        visits.setCustomers(customers);
                                        db.Editvisit(visits);
                                    }
                                }
                                else{
                                    for (NewExpense newExpense:alNewExpenses) {
                                        newExpense.setCustomerId(String.valueOf(customers.getCustomerId()));
                                        newExpense.setCustomerTempId(customers.getTempCustomerId());
                                        db.UpdateOfflineNewExpense(newExpense);
                                    }
                                }
                            }
                        }
                    }catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }


            // customerState grows by one id per pass and the whole list is inserted each time:
            // with ids a, b and c the inserts receive [a], then [a, b], then [a, b, c].
            List<OfflineCustomerState> customerState = new ArrayList<>();
            if (offlineBackgroundSyncModel.getOfflineCustomerState().newlyAddedUserTerritoryCustomerList.size() > 0) {
                for (int j = 0; j < offlineBackgroundSyncModel.getOfflineCustomerState().newlyAddedUserTerritoryCustomerList.size(); j++) {
                    Boolean isData= localdatastore.getBoolean("isNotnowclick", false);

                    try {
                        OfflineCustomerState offlineCustomerState = new OfflineCustomerState();
                        offlineCustomerState.setId(offlineBackgroundSyncModel.getOfflineCustomerState().newlyAddedUserTerritoryCustomerList.get(j).id);
                        customerState.add(offlineCustomerState);
                        db.fnInsertOfflineCustomerState(customerState);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // A stored count of 0 becomes the number of state rows; otherwise the rows are
                // added to it, so 100 stored and 40 rows gives 140. The else branch below computes
                // the count the same way.
                totalCustomerIdsInDatabase = localdatastore.getInt(Constants.OFFLINE_CUSTOMER_ID_INSERTED_IN_DB, 0);
                if (totalCustomerIdsInDatabase == 0) {
                    DebugFile.generateFieldSenseDebugLog(TAG + "...calculation when count 0 =" + totalCustomerIdsInDatabase + "......" + db.fnGetAllOfflineCustomerState().size());

                    totalCustomerIdsInDatabase = db.fnGetAllOfflineCustomerState().size();


                } else {
                    DebugFile.generateFieldSenseDebugLog(TAG + "...calculation when count non 0 =" + totalCustomerIdsInDatabase + "+" + db.fnGetAllOfflineCustomerState().size());

                    totalCustomerIdsInDatabase = totalCustomerIdsInDatabase + db.fnGetAllOfflineCustomerState().size();
                }
                SharePref.savePreferences(context, Constants.OFFLINE_CUSTOMER_ID_INSERTED_IN_DB, totalCustomerIdsInDatabase);

                SharePref.savePreferences(context, Constants.LastSyncOfflineCustomer, String.valueOf(DateTime.getCurrentTimestamp()));


            } else {
                     totalCustomerIdsInDatabase = localdatastore.getInt(Constants.OFFLINE_CUSTOMER_ID_INSERTED_IN_DB, 0);
                if (totalCustomerIdsInDatabase == 0) {
                    DebugFile.generateFieldSenseDebugLog(TAG + "...api calculation when count 0 =" + totalCustomerIdsInDatabase + "......" + db.fnGetAllOfflineCustomerState().size());

                    totalCustomerIdsInDatabase = db.fnGetAllOfflineCustomerState().size();
                } else {
                    DebugFile.generateFieldSenseDebugLog(TAG + "...api calculation when count non 0 =" + totalCustomerIdsInDatabase + "+" + db.fnGetAllOfflineCustomerState().size());

                    totalCustomerIdsInDatabase = totalCustomerIdsInDatabase + db.fnGetAllOfflineCustomerState().size();
                }
                SharePref.savePreferences(context, Constants.OFFLINE_CUSTOMER_ID_INSERTED_IN_DB, totalCustomerIdsInDatabase);
                SharePref.savePreferences(context, Constants.LastSyncOfflineCustomer, String.valueOf(DateTime.getCurrentTimestamp()));
                Log.d(TAG + "progressData", "" + totalCustomerIdsInDatabase);

            }
            // Starts the batch fetch whichever list had entries; it does nothing when no state
            // rows exist.
            StartFetchCustomerAddressData(context);
        }
        catch (Exception e) {
            e.printStackTrace();
            DebugFile.generateFieldSenseDebugLog(TAG + "...insertOfflineCustomerStateIds insertion Exception" + e.toString());
        }
    }

    /**
     * Sends the first batch of stored customer-state ids, at most 500, as
     * {"customersOfflineRequestedList":[{"custId":id},...]} to checkFields. With no stored rows or
     * no network nothing is sent, which ends the chain.
     */
    private void StartFetchCustomerAddressData(final Context context) {
        Log.d(TAG, "StartFetchCustomerAddressData ... ");
        try {
            DebugFile.generateFieldSenseDebugLog(TAG + "StartFetchCustomerAddressData method is called...");

            if (Constants.isNetworkAvailable(context)) {
                JSONObject allCustomerId = new JSONObject();


                JSONArray customerIdlist = new JSONArray();

                // The previous batch's list is cleared, then replaced by the full current set of
                // rows.
                if (this.offlineCustomerStates != null)
                    offlineCustomerStates.clear();

                totalCustomerIdsInDatabase = localdatastore.getInt(Constants.OFFLINE_CUSTOMER_ID_INSERTED_IN_DB, 0);

                offlineCustomerStates = (ArrayList<OfflineCustomerState>) db.fnGetAllOfflineCustomerState();


                if (offlineCustomerStates.size() > 0) {
                    // With 1,200 rows the first 500 are sent; with 300 rows all 300 are.
                    if (offlineCustomerStates.size() > customerBatchCount) {
                        for (int i = 0; i < customerBatchCount; i++) {
                            JSONObject task = new JSONObject();
                            try {
                                task.put("custId", offlineCustomerStates.get(i).getId());
                                customerIdlist.put(task);
                            } catch (JSONException e) {
                                e.printStackTrace();

                            }

                        }
                    } else {
                        for (int i = 0; i < offlineCustomerStates.size(); i++) {
                            JSONObject task = new JSONObject();
                            try {
                                task.put("custId", offlineCustomerStates.get(i).getId());
                                customerIdlist.put(task);
                            } catch (JSONException e) {
                                e.printStackTrace();

                            }
                        }

                    }

                    allCustomerId.put("customersOfflineRequestedList", customerIdlist);
                    checkFields(allCustomerId, context);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Fetches custom fields for the batch of ids and stores them as synced rows, then requests
     * customer details for the same ids. A non-SUCCESS status or a Volley error ends the chain
     * here.
     */
    public void checkFields(final JSONObject AllCustomerId, final Context context) {
        Log.d(TAG, "checkFields ... ");
        try {
            DebugFile.generateFieldSenseDebugLog(TAG + "checkFields method is called...");

            GetServiceCall getServiceCall = new GetServiceCall(context, "completeoffline/listOfCustomField", GetServiceCall.TYPE_POSTJSONFORCUSTOMFIELD, GetServiceCall.TYPE_POST, AllCustomerId) {

                @Override
                public void response(String result) {
                    super.response(result);


                    customFieldsArrayList = new ArrayList<>();
                    UserResult status = new Gson().fromJson(result, UserResult.class);
                    Log.d(TAG, "listOfCustomField = " + result);

                    if (status.getStatus().equalsIgnoreCase("SUCCESS")) {

                        Gson gson = new Gson();
                        Type type = new TypeToken<List<CustomFieldResponsePojo>>() {
                        }.getType();
                        String string = gson.toJson(status.getResult());
                        customFieldsArrayList = gson.fromJson(string, type);
                        try {
                            if (customFieldsArrayList.size() > 0) {
                                customListData = new ArrayList<>();
                                for (int i = 0; i < customFieldsArrayList.size(); i++) {
                                    // An entry without a temp id gets "TMP_" plus its customer id,
                                    // so 88 becomes "TMP_88".
                                    tempId = customFieldsArrayList.get(i).tempCustomerId;
                                    if(tempId==null||tempId.equalsIgnoreCase(""))
                                        tempId="TMP_"+customFieldsArrayList.get(i).customerId;

                                    String customFieldJson = new Gson().toJson(customFieldsArrayList.get(i));
                                    JSONObject customObjects = new JSONObject(customFieldJson);


                                    CustomFieldsData customFieldsData = new CustomFieldsData();

                                    // The entry's customFields array is stored as JSON text, the
                                    // same form uploadOfflineCustomerData parses back.
                                    customFieldsData.setSubString(customObjects.getJSONArray("customFields").toString());
                                    customFieldsData.setTempCustomerId(tempId);
                                    customFieldsData.setRecordState(2);
                                    customFieldsData.setSync(true);
                                   customListData.add(customFieldsData);


                                }

                                // All rows of the response are inserted in one batch.
                                db.insertCustomFieldsINBatch(customListData);

                            }
                            // Customer details are requested even when the response held no custom
                            // fields.
                            GetCustomerDetails(AllCustomerId, context);
                        }

                        catch (Exception e)

                    {
                        e.printStackTrace();
                    }

                }
            }

                @Override
                public void error(VolleyError result) {
                    super.error(result);
                    DebugFile.generateFieldSenseDebugLog(TAG + "...Customer address volleyError=" + result.toString());
                }
            };
            getServiceCall.start();

        } catch (Exception e) {
        e.printStackTrace();
    }
}

    /**
     * Requests full customer records for the batch of ids when online and hands a SUCCESS result
     * to insertCustomerDetails; other statuses are logged, and a Volley error ends the chain
     * without a log line.
     */
    private void GetCustomerDetails(final JSONObject AllCustomerId, final Context context) {
        Log.d(TAG, "GetCustomerDetails = ");
        try {
            DebugFile.generateFieldSenseDebugLog(TAG + "GetCustomerDetails method is called...");

            if (Constants.isNetworkAvailable(context)) {
                final Gson gson = new Gson();
                GetServiceCall getCutomerDeatilsAddress = new GetServiceCall(context, "completeoffline/requestedListOfCustomers2", GetServiceCall.TYPE_POSTJSON, GetServiceCall.TYPE_POST, AllCustomerId) {

                    @Override
                    public void response(String result) {
                        super.response(result);
                        Log.d(TAG, "requestedListOfCustomers2 response = " + result);

                        UserResult status = new Gson().fromJson(result, UserResult.class);
                        if (status.getStatus().equals("SUCCESS")) {
                            Type type = new TypeToken<List<Customers>>() {
                            }.getType();
                            // A Gson round trip turns the untyped result into typed Customers.
                            mListCustomersFetchedFromAPI = gson.fromJson(gson.toJson(status.getResult()), type);
                            insertCustomerDetails(mListCustomersFetchedFromAPI);
                        } else
                            DebugFile.generateFieldSenseDebugLog(TAG + "...Customer address details error=" + result.toString());
                    }


                    @Override
                    public void error(VolleyError result) {
                        super.error(result);

                    }
                };
                getCutomerDeatilsAddress.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
            DebugFile.generateFieldSenseDebugLog(TAG + "...GetCustomerDetails Exception " + e.toString());
        }
    }

    /**
     * Stores a fetched batch, links local visits to each customer and removes each customer's
     * offline entry by id, then fetches the next batch while state rows remain. An empty batch
     * ends the chain.
     */
    private void insertCustomerDetails(ArrayList<Customers> mListCustomersFetchedFromAPI) {
        try {
            DebugFile.generateFieldSenseDebugLog(TAG + "insertCustomerDetails method is called...");
            if (mListCustomersFetchedFromAPI.size() > 0) {
                // The batch is inserted before the per-customer adjustments below.
                db.InsertFirstOfflinecustomerInBatch(mListCustomersFetchedFromAPI, true);

                for (int i = 0; i < mListCustomersFetchedFromAPI.size(); i++) {
                    mListCustomersFetchedFromAPI.get(i).setCustomerId(mListCustomersFetchedFromAPI.get(i).getCustomerId());
                    mListCustomersFetchedFromAPI.get(i).setSynced(true);
                    // A temp id that is null, empty or lacks "TMP" becomes "TMP_" plus the
                    // customer id; customer 40 with temp id "abc" gets "TMP_40".
                    if (mListCustomersFetchedFromAPI.get(i).getTempCustomerId() == null || mListCustomersFetchedFromAPI.get(i).getTempCustomerId().equalsIgnoreCase("") || !mListCustomersFetchedFromAPI.get(i).getTempCustomerId().contains("TMP"))
                        mListCustomersFetchedFromAPI.get(i).setTempCustomerId("TMP_" + mListCustomersFetchedFromAPI.get(i).getCustomerId());

                    if (mListCustomersFetchedFromAPI.get(i).getRecordState() == 3
                            && db.getVisitDetailsFromCustomerID(mListCustomersFetchedFromAPI.get(i).getTempCustomerId()).size() == 0) {
                        db.getAllOfflineNewExpenseforCustomer(mListCustomersFetchedFromAPI.get(i).getTempCustomerId()).size();
                    }
                    // Visits stored under this temp id get the server customer id and record.
                    List<Visits> alVisits = db.getVisitDetailsFromCustomerID(mListCustomersFetchedFromAPI.get(i).getTempCustomerId());
                    for (int j = 0; j < alVisits.size(); j++) {
                        Visits visits = alVisits.get(j);

                        visits.setCustomerId(mListCustomersFetchedFromAPI.get(i).getCustomerId());
                        visits.setCustomers(mListCustomersFetchedFromAPI.get(i));
                        db.Editvisit(visits);
                    }
                    db.fnDeleteOfflineCustomerById(mListCustomersFetchedFromAPI.get(i).getCustomerId());
                }
                // Another batch is started while offline customer state rows remain, repeating
                // checkFields and GetCustomerDetails until none are left.
                if (db.fnGetAllOfflineCustomerState().size() > 0) {
                    StartFetchCustomerAddressData(getApplicationContext());
                }
            }
        } catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog(TAG + "...insertCustomerDetails exception=" + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Process-wide counter: getID returns 1, 2, 3 and so on, one more per call, incremented
     * atomically through AtomicInteger.
     */
    public class NotificationID {
        private final static AtomicInteger counter = new AtomicInteger(0);
        public static int getID() {
            return counter.incrementAndGet();
        }
    }
    /**
     * generateNotificationId keeps only the low 32 bits of the current time in milliseconds, so
     * its value can be negative; generateNotificationIdWithCounter returns 0, 1, 2 and so on,
     * reading before it increments.
     */
    public class NotificationIDDetails {
        private static int notificationIdCounter = 0;
        public static int generateNotificationId() {
            return (int) System.currentTimeMillis();
        }
        public static int generateNotificationIdWithCounter() {
            return notificationIdCounter++;
        }
    }

    /**
     * Plain holder for account settings parsed from a push; it is read by the "accountSettings"
     * case to fill preferences.
     */
    private class AccountSettings {
        private int allowTimeout;
        private int allowOffline;
        private int interval;
        private int allowEditCustLocForAll;
        private String auto_punch_out_time;
        private int auto_punch_out_time_minutes;
        private int auto_punch_out_type;
        private int working_hours;
        private int allowAddCustOnField;
        private int allowCheckInCheckOutAuto;
        private int message_chats;
        private boolean location_accuracy;

        /**
         * The parameter order differs from the field order: auto_punch_out_type comes before
         * auto_punch_out_time, and the caller passes them in this order.
         */
        public AccountSettings(int allowTimeout, int allowOffline, int interval, int allowEditCustLocForAll,int auto_punch_out_type, String auto_punch_out_time, int auto_punch_out_time_minutes, int working_hours, int allowAddCustOnField, int allowCheckInCheckOutAuto, int message_chats,boolean location_accuracy) {
            this.allowTimeout = allowTimeout;
            this.allowOffline = allowOffline;
            this.interval = interval;
            this.allowEditCustLocForAll = allowEditCustLocForAll;
            this.auto_punch_out_time = auto_punch_out_time;
            this.auto_punch_out_time_minutes = auto_punch_out_time_minutes;
            this.auto_punch_out_type = auto_punch_out_type;
            this.working_hours = working_hours;
            this.allowAddCustOnField = allowAddCustOnField;
            this.allowCheckInCheckOutAuto = allowCheckInCheckOutAuto;
            this.message_chats = message_chats;
            this.location_accuracy = location_accuracy;

        }

        public int getMessage_chats() {
            return message_chats;
        }

        public void setMessage_chats(int message_chats) {
            this.message_chats = message_chats;
        }

        public int getAllowTimeout() {
            return allowTimeout;
        }

        public int getAllowOffline() {
            return allowOffline;
        }

        public int getAllowAddCustOnField() {
            return allowAddCustOnField;
        }

        public void setAllowAddCustOnField(int allowAddCustOnField) {
            this.allowAddCustOnField = allowAddCustOnField;
        }

        public int getAllowCheckInCheckOutAuto() {
            return allowCheckInCheckOutAuto;
        }

        public void setAllowCheckInCheckOutAuto(int allowCheckInCheckOutAuto) {
            this.allowCheckInCheckOutAuto = allowCheckInCheckOutAuto;
        }

        public boolean  isLocation_accuracy() {
            return location_accuracy;
        }

        public void setLocation_accuracy(boolean location_accuracy) {
            this.location_accuracy = location_accuracy;
        }


        public int getAllowEditCustLocForAll() {
            return allowEditCustLocForAll;
        }

        public void setAllowEditCustLocForAll(int allowEditCustLocForAll) {
            this.allowEditCustLocForAll = allowEditCustLocForAll;
        }

        public int getWorking_hours() {

            return working_hours;
        }

        public void setWorking_hours(int working_hours) {
            this.working_hours = working_hours;
        }

        public String getAuto_punch_out_time() {
            return auto_punch_out_time;
        }

        public void setAuto_punch_out_time(String auto_punch_out_time) {
            this.auto_punch_out_time = auto_punch_out_time;
        }

        public int getAuto_punch_out_time_minutes() {
            return auto_punch_out_time_minutes;
        }

        public void setAuto_punch_out_time_minutes(int auto_punch_out_time_minutes) {
            this.auto_punch_out_time_minutes = auto_punch_out_time_minutes;
        }

        public int getAuto_punch_out_type() {
            return auto_punch_out_type;
        }

        public void setAuto_punch_out_type(int auto_punch_out_type) {
            this.auto_punch_out_type = auto_punch_out_type;
        }

        /**
         * Returns the int flag, the same value as getAllowTimeout; isAllowOffline below likewise
         * matches getAllowOffline.
         */
        public int isAllowTimeout() {
            return allowTimeout;
        }

        public void setAllowTimeout(int allowTimeout) {
            this.allowTimeout = allowTimeout;
        }

        public int isAllowOffline() {
            return allowOffline;
        }

        public void setAllowOffline(int allowOffline) {
            this.allowOffline = allowOffline;
        }

        public int getInterval() {
            return interval;
        }

        public void setInterval(int interval) {
            this.interval = interval;
        }
    }
}
