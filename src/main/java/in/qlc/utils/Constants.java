/*
 * Holds the app's shared string keys, endpoint addresses, intent actions and preference names,
 * plus mutable static fields that screens and services read and write as global state. Its helper
 * methods wrap toasts, alert dialogs, connectivity and camera checks, offline temp-ID generation
 * and reads of saved preferences through SharePref. The logout sync flow is the most involved
 * part: ShowLogout builds the progress dialog, starts or joins the BackgroundSync service and
 * registers a local receiver on SYNC_Count. Each progress value that receiver gets is passed to
 * isLogoutDataup, which updates the dialog and ends the flow at 100 or -1.
 */
package in.qlc.utils;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;

import in.qlc.DatabaseTables.dialog.OfflineBand;
import in.qlc.field.sense.DebugFile;
import in.qlc.field.sense.ExpertApplication;
import in.qlc.fieldsense.BackgroundSync;
import in.qlc.fieldsense.R;
import in.qlc.model.SlideData;
import in.qlc.model.myteamview.MyTeamUserDetailsPOJO;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Every member is static, so values assigned at run time are shared by all callers in the process
 * for as long as the class stays loaded.
 */
public class Constants {
    public static final String ACTION_START_FOREGROUND_SERVICE = "in.qlc.fieldsense.LocationService.action.startforeground";
    public static final String BROADCAST_MESSAGE = "BROADCAST_MESSAGE";
    public static final String BROADCAST_IS_SERVERUP = "BROADCAST_IS_SERVERUP";
    public static final String BROADCAST_MESSAGE_COUNT = "BROADCAST_MESSAGE_COUNT";
    public static final String APPOINTMENT_OBJECT = "appointment_object";
    public static final String APPOINTMENT_URL = "https://api.app.example/appointment/mobileAppointments/";
    public static final String EXPENSE_OBJECT = "expense_object";
    public static final String SHARED_OFFICE_RECORD = "shared_office_record";
    public static final String SHARED_HOME_RECORD = "shared_home_record";
    public static final String SHARED_LOCATION_INTERVAL = "shared_location_interval";
    public static final String URL_PUNCH = "https://api.app.example/attendance";
    public static final String URL_PUT_LOCATION = "https://api.app.example/user/";
    public static final String URL_PUT_LOCATION_MULTIPLE = "https://api.app.example/user/newUpdateTravelLogs/";
    public static final String URL_LOCATION_DETAILS_PUNCH = "https://api.app.example/attendance/locationNotFoundReason";
    public static final String PUT_USER_LAT_LONG = "https://api.app.example/customer/insertLatLang/";
    public static final String GET_APP_VERSION = "https://api.app.example/mobile/versionDetails/0";
    public static final String POST_CUSTOMER_URL = "https://api.app.example/customer";
    public static final String PUT_USER_URL = "https://api.app.example/user/officeHome";
    public static final String CUSTOMER_CONTACT_URL = "https://api.app.example/customerContact/customer/";
    public static final String CUSTOME_FIELD = "https://api.app.example/customer/customField/";
    public static final String LOG_TAG = "Constants";
    public static final String VALID_CUSTOMER_NAME = "Customer does not exist.";
    public static final String LOCATION_NOT_FOUND = "Unable to find location. Please try again...";
    public static final String DATE_FORMAT = "dd MMM yyyy";
    public static final String TIME_FORMAT = "hh:mm a";
    public static final String LOGGED_IN = "log_in";
    public static final String USER = "user";
    public static final String SUCCESS = "SUCCESS";
    public static final String BROADCAST_NOTIFICATIONS = "NOTIFICATION_RECEIVED";
    public static final String BROADCAST_DETECTED_ACTIVITY = "activity_intent";
    public static final String IMAGE_URL = "https://images.app.example/profilePicUpload/";
    public static final String IMAGE_URL_EXPENSE = "https://images.app.example/imageUpload/";
    public static final String IMAGE_URL_UPLOAD_PROFILEPIC = "https://api.app.example/user/profilePic/save/";
    public static final String URL_GET_ACTIVITY = "https://api.app.example/appointment/customer/";
    public static final String URL_POST_APPOINTMENT = "https://api.app.example/appointment/";
    public static final String URL_UPDATE_APPOINTMENT = "https://api.app.example/appointment/update";
    public static final String URL_UPDATE_CHECKIN_TIME = "https://api.app.example/appointment/updateTime";
    /**
     * Notification IDs must differ from each other so that one notification does not replace the
     * other; the permission request code lives in a separate number space, so matching
     * GEO_NOTIFY_ID's value does not clash.
     */
    public static final int NOTIFY_ID = 1;
    public static final int GEO_NOTIFY_ID = 2;
    public static final int GPS_PERMISSION_REQUEST_CODE = 2;
    public static final String STOPFOREGROUND_ACTION = "in.qlc.fieldsense.LocationService.action.stopforeground";
    public static final String SHARED_PREF_TIMER_RECORD = "timer_shared_preference";
    public static final String SHARED_PREF_CHECK_IN_TIMER_RECORD = "check_in_timer_shared_preference";
    public static final String SHARED_PREF_PUNCH_IN_TIMER_RECORD = "punch_in_timer_shared_preference";
    /**
     * Not final, so any caller can reassign this duration for all later readers.
     */
    public static long INFINITE_Duration = 1000000000;
    public static final String BROADCAST_GET_CUSTOMER = "BROADCAST_GET_CUSTOMER";
    public static final String BROADCAST_GET_PURPOSE = "BROADCAST_GET_PURPOSE";
    public static final String BROADCAST_APPOINTMENT = "BROADCAST_APPOINTMENT";
    public static final String BROADCAST_APPOINTMENT_COUNT = "BROADCAST_APPOINTMENT_COUNT";
    public static final String BROADCAST_IMAGE = "BROADCAST_IMAGE";
    public static final String BROADCAST_SLIDER = "BROADCAST_SLIDER";
    public static final String BROADCAST_SLIDER_PROFILE = "BROADCAST_SLIDER_PROFILE";
    public static final String USERS_CURRENCY_PREF_RECORD = "users_currency_pref_record";
    public static final String SHARED_PREF_PUNCH_RECORD = "shared_pref_punch_record";
    public static final String SHARED_PREF_TIMEDOUT_RECORD = "shared_pref_timedout_record";
    public static final String SHARED_PREF_LAST_LOCATION = "last_location_record";
    public static final String MASTERDATA_LASTSYNC = "MASTERDATA_LASTSYNC";
    public static String SHARED_PREF_CUSTOMER = "shared_pref_customer";
    /**
     * Ten seconds, written as 1000 ms times 10.
     */
    public static final long DETECTION_INTERVAL_IN_MILLISECONDS = 1000 * 10;
    public static final int CONFIDENCE = 70;
    public static final String URL_CREATEEXPENSE = "https://api.app.example/expense/createExpenseArray";
    public static final String URL_UPDATEEXPENSE = "https://api.app.example/expense/updateExpense";
    public static final String URL_GET_PURPOSE = "https://api.app.example/activityPurpose";
    public static final String URL_GET_CUSTOMER_URL = "https://api.app.example/customer";
    public static final String URL_GET_CUSTOMER_NAMES = "https://api.app.example/customer/allNames";
    public static final String URL_UPDATE_CUSTOMER = "https://api.app.example/customer/Customer";
    public static final String URL_SEARCH_CUSTOMER = "https://api.app.example/search/customers/mobile";
    /**
     * A relative path with no scheme or host, unlike the full URLs around it; the same holds for
     * the other "expense/", "completeoffline/" and "CustomFormsReport/" paths below.
     */
    public static final String URL_GET_EXPENSE = "expense/userExpense/";
    public static final String URL_EXPENSE = "expense/";
    public static final String URL_EXPENSE_CATEGORIES = "https://api.app.example/expenseCategory/active";
    public static final int ASK_USER_PERMISSION = 0x03;
    public static final String PROFILE = "https://web.app.example/profile";
    public static final String VISIT_LIST = "https://web.app.example/visitlist";
    public static final String FORMS = "https://web.app.example/forms";
    public static final String TIPS = "https://web.app.example/tips";
    public static final String EXPENSES = "https://web.app.example/expenses";
    public static final String MESSAGES = "https://web.app.example/messages";
    public static final String PUNCHAPP = "https://web.app.example/punchapp";
    public static final String REGISTER_URL = "https://www.app.example/registration/Signup.html";
    public static final String AUTHENTICATE_URL = "https://api.app.example/authenticate/loginV2";
    public static final String PRIVACY_URL = "authenticate/update_terms_condition_agreed";
    public static final String URL_SLIDE = "https://api.app.example/mobile/leftSliderMenu_V2/";
    public static final String SAVE_USER_PREFRENCES = "https://api.app.example/mobile/userPreferences/update/";
    public static final String URL_POST_MESSGAGES = "https://api.app.example/message";
    public static final String URL_GET_MESSGAGES = "https://api.app.example/message/team/";
    public static final String URL_GET_MESSGAGES_DETAIL = "https://api.app.example/message/user/";
    public static final String URL_GET_MESSGAGES_COUNT = "https://api.app.example/message";
    public static final String POOR_INTERNET = "POOR_INTERNET";
    public static final String URL_GET_TEAM = "https://api.app.example/team/userImmidiateSuperiorsAndSubOrdiantes/";
    public static final String URL_TIMEOUT_START = "https://api.app.example//attendance/timeout/start";
    public static final String URL_TIMEOUT_STOP = "https://api.app.example//attendance/timeout/stop";
    public static final String XML_URL = "https://api.app.example/";
    public static final String EMPTY_STRING = "Please enter some text";
    public static final String VALID_STRING = "Please enter valid data";
    public static final String SHARED_PREFERENCES = "SharedPreferencesFieldSense";
    public static final String SHARED_PREFERENCES_CUSTOMER_NAME_ADD_VISIT = "SPCustomerNameAddVisit";
    public static final String SHARED_PREFERENCES_Login = "SharedPreferencesFieldSenseLogin";
    public static final String FAILED = "FAILED";
    public static final String DEFAULT_OFFLINE_CUSTOMER = "completeoffline/customers";
    public static final String DEFAULT_OFFLINE_LEAVE = "/completeoffline/leaveApplication";
    public static final String CUSTOMER_ID_FOR_ADD_VISIT = "customer_id_for_add_visit";
    public static final String CUSTOMER_NAME_FOR_ADD_VISIT = "customer_name_for_add_visit";
    public static final String URL_TERMS_OF_USE = "https://www.app.example/terms-of-use.html";
    public static final String URL_FAQs = "https://www.app.example/faq.html";
    public static final String URL_PRIVACY_POLICY = "https://www.app.example/privacy-policy.html";
    public static final String URL_TUTORIAL_VIDEO = "https://www.app.example/videos-tutorials.html";
    public static final String SLIDE_DATA = "slide_data";
    public static final String AUTO_PERMISSION = "auto_permission";
    public static final String URL_PUT_OUTCOME = "https://api.app.example/appointment/outcomeNextAppointment";
    public static final String URL_SUBMIT_FORMS = "https://api.app.example/CustomFormsReport";
    public static final String URL_GET_EXPENSE_DATEWISE_STATUS = "expense/userExpense/dateWaise/";
    public static final String URL_GET_DEFAULTOFFLINE_EXPENSE_DATEWISE = "completeoffline/userExpense/dateWaise/";
    public static final String URL_GET_NOTES = "https://api.app.example/notes/";
    /**
     * Mutable global flag with no initializer, so it starts as false.
     */
    public static boolean isCheckout;
    public static final String URL_DELETE_APPOINTMENT = "https://api.app.example/appointment/";
    public static final String URL_PUT_APPOINTMENT_POSITION = "https://api.app.example/appointment/possition";
    public static final String URL_FETCH_FORMS = "https://api.app.example/adminCustomForms";
    public static final String URL_PREDEFINED_FORMS = "https://api.app.example//predefinedList/getAllListData/";
    public static final String URL_CHECK_FORM_UPDATION = "https://api.app.example//adminCustomForms/updatedforms/allForm/";
    public static final String URL_XML_FORM = "https://api.app.example//adminCustomForms/xmlFile/";
    public static final String URL_FORM_UPLOAD_IMAGE = "CustomFormsReport/image/save";
    public static final String URL_FORM_UPLOAD_IMAGE_DOCUMENTFILE = "expense/image/save2";
    public static final String URL_IMAGE_UPLOAD_EXPENSE = "expense/image/save";
    public static final String URL_CUSTOMER_CONTACT_IMAGE_UPLOAD = "https://api.app.example/customerContact/customer/";
    public static final String URL_UPDATE_CUSTOMER_CONTACT = "https://api.app.example/customerContact/";
    public static final String URL_UPDATE_CUSTOMER_LOCATION = "https://api.app.example/customer/addressandlatlong";
    public static final String URL_LEAVE_IMAGE = "/leavesmobile/image/save";
    public static final String URL_GET_KEY = "https://api.app.example/userKey/CanTakeCalls";
    public static final String URL_POST_KEY = "https://api.app.example/userKey/";
    public static final String URL_MY_TEAM_VIEW_GET_USERS = "https://api.app.example/team/mobileV2/userPositions/";
    public static final String URL_MY_TEAM_VIEW_FETCH_ALL_TERRITORIES = "https://api.app.example/territoryCategory/mobile/allTerritory";
    public static final String URL_MY_TEAM_VIEW_FETCH_APPOINTMENTS_FOR_USER = "https://api.app.example/appointment/mobileAppointments/";
    public static final String URL_MY_TEAM_VIEW_GET_USER_DETAILS = "https://api.app.example/team/mobile/userPositions/detailedData/";
    public static final String FETCH_TERRITORY_LIST = "https://api.app.example/territoryCategory/active/territory/user/";
    public static final String URL_OFFLINE_INIT_SYNC = "https://api.app.example/offline/initSync";
    public static final String URL_OFFLINE_REQUEST_CUSTOMER_LIST = "https://api.app.example/offline/requestedListOfCustomers";
    public static String SEND_PUNCH_COUNT = "send_punch_count";
    public static final String SET_STATUS = "setStatus";
    public static final String OFFLINE_FORMS_SYNC_TIME = "offlineFormsSyncTime";
    public static final String OFFLINE_EXPENSE_SYNC_TIME = "offlineExpenseSyncTime";
    public static final String OFFLINE_LEAVE_SYNC_TIME = "offlineLeaveSyncTime";
    public static final String OFFLINE_AUTO_SYNC_TIME = "AutoSyncTime";
    public static final String OFFLINE_PARAMS_CUSTOMER_OFFLINE_ID = "custId";
    public static final String OFFLINE_PARAMS_CUSTOMER_REQUESTED_LIST = "customersOfflineRequestedList";
    public static final String FREE_TO_TAKE_CALLS = "CanTakeCalls";
    public static final String IN_MEETING = "InMeeting";
    public static final String LIVE_IMAGE_URL_FOR_SPEED = "https://images.app.example/profilePicUpload/presentation-1-638.jpg";
    public static String TAG = "Constants";
    public static final String LANGUAGE = "LangaugeFile";
    /**
     * Mutable threshold; being static and non-final, a change made by one caller is seen by every
     * later reader.
     */
    public static int AccuracyCheck = 500;
    public static String status = "";
    public static String LocationNotificationStringID = "1";
    public static String LocationAccuracyNotificationStringID = "2";
    /**
     * Dialog built by ShowLogout and reused by isLogoutDataup and ShowOfflineBar; it stays null
     * until ShowLogout has run once.
     */
    public static Dialog SyncDialog;
    public static boolean isSplashShown = false;
    /**
     * Package-private and not assigned by any method here.
     */
    static Context mContext;
    public static int ConstaTimeZoneLocal = 0;
    public static int ConstaTimeZoneGMT = 1;
    public static int ConstatSameDay = 0;
    public static int ConstatNextDay = 1;
    public static int ConstatHourly = 2;
    public static long CUSTOMER_TEMP_ID = 0;
    public static int CUSTOMER_ID = 0;
    private static final String BaseUrl = "https://web.app.example";
    public static final String URL = "https://api.app.example/";
    public static final String LIVE_URL = "api.app.example";
    //Web BaseUrl
    public static final String WEB_URL = BaseUrl + "/";
    //For sync count
    public static final String SYNC_Count = "SYNC_Count";
    /**
     * The animation, counter, button and cached time fields below are set by ShowLogout and its
     * receiver and read again by isLogoutDataup, so they only hold meaningful values after
     * ShowLogout.
     */
    static Animation rotateAnimation;
    static int count;
    static TextView dismissBtn;
    static String mLastSyncTimeOfCustomers;
    /**
     * Mutable lists that start empty; callers change their contents in place, so every screen that
     * reads them sees the same edits.
     */
    public static ArrayList<String> MY_TEAM_FILTER_TERRITORY = new ArrayList<>();
    public static ArrayList<String> MY_TEAM_FILTER_TERRITORY_LastSelected = new ArrayList<>();
    public static String MY_TEAM_FILTER_STATUS = "Any";
    public static String MY_TEAM_FILTER_SUBORDINATES = "";
    public static int APPOINTMENT_ASSIGNED_TO_USER_ID = 0;
    public static int EXPENSE_INFO_USER_ID = 0;
    public static String MY_TEAM_VIEW_USER_SEARCH = "";
    /**
     * Created when the class loads, so it is non-null until a caller replaces it.
     */
    public static MyTeamUserDetailsPOJO USER_DETAILS_POJO_OBJECT = new MyTeamUserDetailsPOJO();
    public static boolean MY_TEAM_IS_FILTER_ACTIVITY_OPENED = false;
    public static boolean IS_VISIT_OPENED_FROM_USER_DETAILS = false;
    public static boolean RESUME_NEEDED = false;
    public static boolean isPermissionCheck = false;
    public static boolean isToday = true;
    public static int SelectedExpenseCategory = 0;
    public static String CUSTOMERNAME = "";
    public static String CUSTOMERID = "0";
    public static boolean isUpdated = true;
    public static boolean isServerRespond = true;
    /**
     * Permissions that callers can check as a group; the array is public and not final, so its
     * contents or the array itself can be replaced.
     */
    public static String[] mPermissionsListToBeChecked = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_CALENDAR,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.GET_ACCOUNTS,
            Manifest.permission.READ_PHONE_STATE,
    };
    /**
     * Month offsets of +1 and -1 that callers can add to a month value.
     */
    public static int NextMonth = +1;
    public static int PreviousMonth = -1;
    public static int GEO_FENCING_RADIUS = 100;
    public static boolean mIsHostReachable = false;
    public static final String BROADCAST_Handle_Permissions_While_Adding_Visit = "BROADCAST_Handle_Permissions_While_Adding_Visit";
    public static String OFFLINE_CUSTOMER_ID_INSERTED_IN_DB = "OfflineCustomerIdInsertedInDB";
    public static boolean isServerUp = true;
    /**
     * Views inside SyncDialog that ShowLogout looks up and isLogoutDataup updates; they stay null
     * until ShowLogout runs.
     */
    static TextView syncPercentage;
    static ImageView syncImage;
    /**
     * The single receiver used by the logout flow; ShowLogout replaces it, while ShowOfflineBar
     * and isLogoutDataup unregister it but leave the field pointing at the old object.
     */
    public static BroadcastReceiver broadcastReceiver;
    public static String notiType = "";
    public static String notiTitle = "New FieldSense Event!";
    public static String notiMsg = "New Message! Click to read";
    public static String notiUrl = "";
    public static boolean notificationReceived = false;
    public static String notiReportingHeadId = "";
    public static boolean isTimeChanged = false;
    public static int checkInRadius = 50;
    public static final String BROADCAST_IS_POOR_INTERNET = "BROADCAST_IS_POOR_INTERNET";
    public static String BROADCAST_AUTO_PUNCH_OUT = "BROADCAST_AUTO_PUNCH_OUT";
    public static int UserActivityFlag = 4;
    /**
     * Taken once when Constants is first loaded, not on each read, so it holds the load-time
     * timestamp until a caller reassigns it.
     */
    public static long USERSELECTED_DATETIMESTAMP = DateTime.getCurrentTimestamp();
    public static final String autoPunchOutTime = "autoPunchOutTime";
    public static final String autoPunchOutTimeMinutes = "autoPunchOutTimeMinutes";
    public static final String autoPunchOutType = "autoPunchOutType";
    public static String AutochCheckOutBroadCast = "AutochCheckOutBroadCast";
    public static String PunchInTeampId = "PunchInTeampId";
    public static String PunchIn = "PunchIn";
    public static String PunchOut = "PunchOut";
    public static String PunchOutReset = "PunchOutReset";
    public static String PunchIntime = "PunchIntime";
    public static String PunchOuttime = "PunchOuttime";
    public static String PunchInOutUpdatedTime = "PunchInOutUpdatedTime";
    public static String AutoPunchOutTime = "AutoPunchOutTime";
    public static String TimeOutTime = "TimeOutTime";
    public static String IMEINo = "IMEI";
    public static String DeviceName = "DeviceName";
    public static String shiftAutoPunchOutTime = "shiftAutoPunchOutTime";
    public static String TimeOutTempId = "TimeOutTempId";
    public static String TimeIn = "TimeIn";
    public static String TimeOut = "TimeOut";
    public static String SerialNumber = "SerialNumber";
    public static String TimeOutTimeStamp = "TimeOutTimeStamp";
    public static String TimeInInterval = "TimeInInterval";
    public static String ratingCounter = "ratingCounter";
    public static String displayRatingDialogCounterLimit = "displayRatingDialogCounterLimit";
    public static String appRatingRedirected = "appRatingRedirected";
    public static String CheckInCustomerID = "CheckInCustomerID";
    public static String CheckInCustomerName = "CheckInCustomerName";
    public static String CheckInCustomerLocationIdentifier = "CheckInCustomerLocationIdentifier";
    public static String CheckInCustomerLat = "CheckInCustomerLat";
    public static String CheckInCustomerLng = "CheckInCustomerLng";
    public static String CheckInCustomerTime = "CheckInCustomerTime";
    public static String PreviousLocationLat = "PreviousLocationLat";
    public static String PreviousLocationLng = "PreviousLocationLng";
    public static String PreviousLocationTime = "PreviousLocationTime";
    public static String PreviouslocationAccuracy = "PreviouslocationAccuracy";
    public static String IsLocationAddressResolved = "IsLocationAddressResolved";
    public static String lastlocationlogtime = "lastlocationlogtime";
    public static String CheckInNotificationStringID = "CheckInNotificationStringID";
    public static String PunchInNotificationStringID = "PunchInNotificationStringID";
    public static String AutoPunchOutNotificationStringID = "AutoPunchOutNotificationStringID";
    public static String TimeInOutNotificationStringID = "TimeInOutNotificationStringID";
    public static String NextVisitNotificationStringID = "NextVisitNotificationStringID";
    public static String EnterInOfficeLocation = "EnterInOfficeLocation";
    public static String EnterInHomeLocation = "EnterInHomeLocation";
    public static String LastCheckInNotificationDisplayTime = "LastCheckInNotificationDisplayTime";
    public static String LastPunchInNoficationDisplayTime = "LastPunchInNoficationDisplayTime";
    public static String LastTimeOutNotificationDisplayTime = "LastTimeOutNotificationDisplayTime";
    public static String LastHomeNotificationDisplayTime = "LastHomeNotificationDisplayTime";
    public static String LastOfficeNotificationDisplayTime = "LastOfficeNotificationDisplayTime";
    public static String MessageCount = "message_count";
    public static String LastSyncOfflineCustomer = "LastSyncOfflineCustomer";
    public static String LastSyncTimeForUpdatedForms = "LastSyncTimeForUpdatedForms";
    public static String LastSyncTimeForVisit = "LastSyncTimeForVisit";
    public static String LastSyncTimeForAttendance = "LastSyncTimeForAttendance";
    public static String ProfilePicImg = "ProfilePicImg";
    public static String HomeLongitude = "homeLongitude";
    public static String HomeLatitude = "homeLatitude";
    public static String HomeLocationAddress = "homeLocationAddress";
    public static String OfficeLattitude = "OfficeLattitude";
    public static String OfficeLongitude = "OfficeLongitude";
    public static String OfficeLocationAddress = "OfficeLocationAddress";
    public static boolean IsInOffice = false;
    public static boolean IsInhome = false;
    public static String CustomerBatch = "CustomerBatch";
    public static String CustomeCalenderDate = "CustomeCalenderDate";
    public static String ShiftId = "ShiftId";
    public static int MyteamFiltertype = 1;
    public static int MyteamSorttype = 1;
    public static String TimeCalender = "";
    /**
     * checkLogout is set to the latest progress by the logout receiver and cleared to 0 on
     * completion or cancellation.
     */
    static int checkvalue = 0;
    static int checkLogout = 0;
    public static boolean iscompleted = false;
    /**
     * Last progress value handled by the logout flow; the receiver compares new values with it to
     * skip repeats, and it goes back to 0 when sync is restarted or reaches 100.
     */
    public static int Synccount = 0;
    /**
     * Name of the separate preferences file used by the logout sync flow, apart from the main file
     * that SharePref loads.
     */
    public static final String BackgroundSyncData = "SharedPreferencesbackSync";
    public static final String IsSyncStart = "IsSyncStart";
    public static final String setSyncTime = "setSyncTime";
    public static final String UploadDebugLogToServer = "UploadDebugLogToServer";
    public static final String DebugLogSendTime = "DebugLogSendTime";
    public static final String UploadTravelLogToServer = "UploadTravelLogToServer";
    public static final String LocationLogSendTime = "LocationLogSendTime";
    /**
     * Key of a boolean in the BackgroundSyncData file; when true, isLogoutDataup keeps the
     * progress dialog hidden.
     */
    public static final String isPostponeclick = "isPostponeclick";
    public static final String isNotnowclick = "isNotnowclick";
    public static boolean isSiiderLoaded = false;
    public static final String shiftStartTime = "shiftStartTime";
    public static final String shiftEndTime = "shiftEndTime";
    public static final String WORKING_HOURS = "working_hours";
    public static final String userActivityBroadcast = "UserActivityChange";
    public static final String userActivityType = "Type";
    public static final String userActivityConfidence = "Confidence";
    public static final String VISIT_COUNTER = "visit_counter";
    public static final String AUTO_LATER = "autostartLater";
    public static final String PUNCH_IN_NEW = "punchInNew";
    public static final String SWITCH_PUNCH_IN = "switchPunchIn";
    public static final String STATUS_DIALOG_FOR_MESSAGE = "STATUS_DIALOG_FOR_MESSAGE";

    /**
     * This method is used to display a toast message on screen
     *
     * @param message - contains message to be displayed
     */
    public static void fnShowShortToastMessage(Context context, String message) {
        // Must run on a thread with a Looper, usually the main thread, as Toast requires.
        Toast.makeText(context,message, Toast.LENGTH_SHORT).show();

    }
    public static void fnShowLongToastMessage(Context context, String message) {
        // Same as the short toast, but it stays on screen for the long duration.
        Toast.makeText(context,message, Toast.LENGTH_LONG).show();

    }

    /**
     * Returns true only when an active network exists and reports itself connected; no active
     * network, or any exception such as a missing context service, gives false.
     */
    public static boolean isNetworkAvailable(Context context) {
        // Starts false so the catch path and the null-network path both report no network.
        boolean isAvailable = false;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            isAvailable = networkInfo != null && networkInfo.isConnected();
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("getSystemService", "Constants : Testing getSystemService before onCreate exception = " + e.toString());
        }
        return isAvailable;
    }

    /**
     * This method is used to generate a TEMP code
     *
     * @param context - context to get the user id
     */
    public static String fnGetMobileTempIdForOffline(Context context) {
        // The user ID comes from the main saved preferences; when none is stored the ID part is 0.
        SharedPreferences preferenceManager = SharePref.loadSavedPreferences(context);
        int userId = preferenceManager.getInt("UserID", 0);
        // A new SimpleDateFormat is created on each call, so no formatter is shared across
        // threads; the pattern yields a 14-digit local timestamp down to the second.
        String date = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());

        // For user 42 the result is "TMP_42_" followed by the 14-digit stamp, so two calls in
        // different seconds give different IDs.
        return "TMP_" + userId + "_" + date;
    }

    /**
     * Builds the same "TMP_<userId>_" prefix as fnGetMobileTempIdForOffline, but with an 8-digit
     * yyyyMMdd stamp, so every call by one user on one day yields the same ID.
     */
    public static String fnGetAttendanceTempIdForOffline(Context context) {
        SharedPreferences preferenceManager = SharePref.loadSavedPreferences(context);
        int userId = preferenceManager.getInt("UserID", 0);
        String date = new SimpleDateFormat("yyyyMMdd").format(new Date());
        return "TMP_" + userId + "_" + date;
    }

    /**
     * This method is used to get permission value if offline operation is allowed or not
     *
     * @return true or false
     */
    public static boolean getOfflinePermission(Context context) {
        // Offline work counts as allowed only when the stored int is exactly 1; a missing key
        // reads as 0 and any other value also gives false.
        SharedPreferences preferenceManager = SharePref.loadSavedPreferences(context);
        int value = preferenceManager.getInt("allowOfflineOperation", 0);
        return value == 1;
    }


    /**
     * Reads the stored auto punch-out type and returns 0 when no value has been saved.
     */
    public static int getAutoPunchOutType(Context context) {
        SharedPreferences sharedPreferences = SharePref.loadSavedPreferences(context);
        int autoPunchOutType = sharedPreferences.getInt("autoPunchOutType", 0);
        Log("getAutoPunchOutType", "autoPunchOutType :" + autoPunchOutType);
        return autoPunchOutType;
    }

    /**
     * Falls back to the static checkInRadius field (50 unless reassigned) when the preferences
     * hold no value.
     */
    public static int getCheckInRadius(Context context) {
        SharedPreferences sharedPreferences = SharePref.loadSavedPreferences(context);
        int checkInRadius = sharedPreferences.getInt("checkInRadius", Constants.checkInRadius);
        Log("location tack ", "checkInRadius :" + Constants.checkInRadius);
        return checkInRadius;
    }

    /**
     * Prefers the attendance ID stored directly in preferences and falls back to the one inside
     * the saved slide data JSON, giving 0 when neither yields a value.
     */
    public static int getAttendanceId(Context context) {
        SharedPreferences sharedPreferences = SharePref.loadSavedPreferences(context);
        int attendanceId = 0;
        // A stored value of 0 is treated the same as no value, so the lookup goes on to the slide
        // data.
        if (sharedPreferences.getInt("attendanceId", 0) != 0) {
            attendanceId = sharedPreferences.getInt("attendanceId", 0);
            DebugFile.generateFieldSenseDebugLog("Punch out Attendanceid :" + attendanceId);
        }else {

            try {
                Gson gson = new Gson();
                SlideData slideData = new SlideData();
                // The object created on the line above is replaced at once by the parsed result;
                // whatever gets parsed is what the next line reads.
                slideData = gson.fromJson(SharePref.loadSavedPreferences(context).getString(Constants.SLIDE_DATA, ""), SlideData.class);
                // Any failure while parsing or reading the slide data is caught below, and
                // attendanceId stays 0.
                attendanceId = slideData.getAttendanceId();
                DebugFile.generateFieldSenseDebugLog("Punch out SlideData Attendanceid :" + attendanceId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return attendanceId;
    }

    public static int getUserAppicationVersioncode() {
        // Returns the version code kept in a static field of ExpertApplication rather than asking
        // the package manager.
        return ExpertApplication.AppVersionCode;
    }

    /**
     * Shows the offline band and stops a running background sync, but only while the activity is
     * alive and offline work is allowed; otherwise it does nothing.
     */
    public static void ShowOfflineBar(Activity activity) {
        try {
            if (!activity.isFinishing()) {
                if (Constants.getOfflinePermission(activity)) {
                    new OfflineBand(activity, true).show();
                    // Stopping the sync service also ends the logout progress, so the dialog that
                    // shows that progress is dismissed with it.
                    if (isMyServiceRunning(BackgroundSync.class, activity)) {
                        activity.stopService(new Intent(activity, BackgroundSync.class));
                        if (SyncDialog != null && SyncDialog.isShowing())
                            SyncDialog.dismiss();
                    }
                    // Unregisters the logout progress receiver so later progress broadcasts reach
                    // no stale dialog; the field itself is left set.
                    if (broadcastReceiver != null) {
                        LocalBroadcastManager.getInstance(activity).unregisterReceiver(broadcastReceiver);
                    }
                }
            }
        } catch (Exception e) {
            // Any failure, such as showing the band on a closing window, is logged to the debug
            // file and not passed on to the caller.
            DebugFile.generateFieldSenseDebugLog(TAG + "excetion in constant ShowOfflineBar" + e.toString());
            e.printStackTrace();
        }
    }

    public static void ShowOnlineBar(Activity activity) {
    }

    /**
     * Shows a modal alert the user can't dismiss with back or an outside tap; the only way out is
     * the OK button, whose empty handler lets the dialog close itself.
     */
    public static void ShowAlertMessage(Context context, String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton(context.getResources().getString(R.string.ok),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                    }
                });
        builder.show();
    }

    /**
     * Scans every running service the system reports and matches on fully qualified class name, so
     * true means an instance of that class is running in any process that getRunningServices
     * lists.
     */
    public static boolean isMyServiceRunning(Class<?> serviceClass, Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Ignores a null receiver or context, so callers can pass the shared field before it was ever
     * set.
     */
    public static void unregisterReceiver(Context context, BroadcastReceiver broadcastReceiver) {
        if (broadcastReceiver != null && context != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(broadcastReceiver);
        }
    }

    /**
     * Starts the logout sync and shows its progress. It clears the postpone flag, builds
     * SyncDialog and its views, then either joins a running BackgroundSync or starts a new one,
     * and finally swaps in a fresh receiver for SYNC_Count progress.
     */
    public static void ShowLogout(final Activity context) {

        SharedPreferences preferenceManager = context.getSharedPreferences(BackgroundSyncData, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferenceManager.edit();
        // Clearing the flag first lets isLogoutDataup show the dialog for this new logout even if
        // the user postponed an earlier one.
        editor.putBoolean(Constants.isPostponeclick, false);
        editor.commit();
        // A new dialog is built on each call and the static views below are rebound to it, so
        // isLogoutDataup always updates the most recent dialog.
        SyncDialog = new Dialog(context);
        SyncDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        SyncDialog.setContentView(R.layout.custom_sync_layout);
        SyncDialog.setCancelable(false);
        syncPercentage = SyncDialog.findViewById(R.id.sync_percentage);
        syncImage = SyncDialog.findViewById(R.id.sync_image);
        rotateAnimation = AnimationUtils.loadAnimation(context, R.anim.custom_loading_anim);
        syncImage.startAnimation(rotateAnimation);
        dismissBtn = SyncDialog.findViewById(R.id.dismiss_btn);
        // Dismiss postpones the logout sync rather than cancelling it: the sync keeps running, and
        // setting the flag stops isLogoutDataup from showing the dialog again until progress hits
        // 100 or -1.
        dismissBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SyncDialog.dismiss();

                SharedPreferences preferenceManager1 = context.getSharedPreferences(BackgroundSyncData, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferenceManager1.edit();
                editor.putBoolean(Constants.isPostponeclick, true);
                editor.commit();


            }
        });
        // When a sync is already running, the last known progress is shown at once instead of
        // starting a second service.
        if (Constants.isMyServiceRunning(BackgroundSync.class, context)) {


            // Runs before the receiver is registered, so it uses Synccount as left by earlier
            // progress; with the postpone flag just cleared, this shows the dialog unless that
            // value is 100 or -1.
            Constants.isLogoutDataup(Constants.Synccount, context);


        } else {

            // Reset so the first progress value from the new service is never taken for a repeat.
            Synccount = 0;

            Intent serviceIntent = new Intent(context, BackgroundSync.class);
            // Extras ask the service for a one-way sync that was not started from the timer
            // service.
            serviceIntent.putExtra("OneWaySync", true);
            serviceIntent.putExtra("isFromTimerService", false);
            context.startService(serviceIntent);
        }
        // Removes any receiver left from an earlier call so progress is not handled twice.
        unregisterReceiver(context, broadcastReceiver);
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context receiverContext, Intent intent) {
                // A broadcast without the progressData extra reads as 0.
                count = intent.getIntExtra("progressData", 0);
                // Only changed values are forwarded, so repeated broadcasts of, say, 40 update the
                // dialog once; a repeated 100 or -1 is also skipped after the first.
                if (Synccount != count) {
                    checkLogout = count;
                    Synccount = count;

                    Constants.isLogoutDataup(Synccount, context);
                }


            }
        };

        // Registered with LocalBroadcastManager, so it only receives SYNC_Count intents sent
        // through the local manager in this app.
        LocalBroadcastManager.getInstance(context).registerReceiver(broadcastReceiver,
                new IntentFilter(Constants.SYNC_Count));

    }

    /**
     * Expects ShowLogout to have built SyncDialog and its views first; if they are still null, the
     * exception is caught and only logged. Progress -1 cancels, 100 completes, and any other value
     * updates the percentage and may show the dialog.
     */
    public static void isLogoutDataup(int progress, Activity context) {
        try {
            SharedPreferences preferenceManager = context.getSharedPreferences(BackgroundSyncData, Context.MODE_PRIVATE);

            // -1 ends the flow without completing it: the dialog closes and the receiver is
            // removed, but the postpone flag and Synccount stay as they were.
            if (progress == -1) {
                if (SyncDialog.isShowing()) {
                    SyncDialog.dismiss();
                    checkLogout = 0;
                }
                unregisterReceiver(context, broadcastReceiver);
                return;
            }

            // The text changes even while the dialog is hidden, so a later show displays the
            // latest value.
            syncPercentage.setText(progress + "%");
            boolean isPostponeclick = preferenceManager.getBoolean(Constants.isPostponeclick, false);

            // At 100 the flow ends. The postpone flag is set so no later progress reopens the
            // dialog, every counter goes back to 0 so the next logout starts fresh, and a
            // completion broadcast is sent.
            if (progress == 100) {

                SharedPreferences.Editor editor = preferenceManager.edit();
                editor.putBoolean(Constants.isPostponeclick, true);
                editor.commit();

                SyncDialog.dismiss();
                count = 0;
                Synccount = 0;
                checkLogout = 0;
                unregisterReceiver(context, broadcastReceiver);
                Intent intent = new Intent();
                intent.setAction("Logout_compelted_offline");
                // Sent with Context.sendBroadcast, the system-wide path, and not through
                // LocalBroadcastManager, so listeners must register with the context to receive
                // it.
                context.sendBroadcast(intent);

            } else {
                // For progress values from 0 to 99, the dialog reappears only when it is hidden,
                // the user has not postponed it and the activity is still alive; showing a dialog
                // on a finishing activity would throw.
                if (!SyncDialog.isShowing()) {
                    if (!isPostponeclick && !context.isFinishing()) {

                        SyncDialog.show();
                        // Restarts the spinner, since a dismissed dialog's view does not keep its
                        // animation.
                        syncImage.startAnimation(rotateAnimation);


                    }
                }
            }
        } catch (Exception e) {
            // Any failure in the update is only written to the debug log and not passed on, so the
            // caller's receiver keeps running.
            e.getMessage();
            DebugFile.generateFieldSenseDebugLog("Constants isLogoutDataup Exception: " + e.getMessage());
        }
    }


    public static void Log( String msg1, String msg2) {
    }

    /**
     * Rounds half up by scaling, rounding to a whole number and scaling back; for example value
     * 3.14159 with places 2 gives factor 100, 314.159 rounds to 314, and the result is 3.14.
     */
    public static double round(double value, int places) {
        // A negative number of places would give a fractional factor, so it is refused with an
        // exception.
        if (places < 0) throw new IllegalArgumentException();
        double factor = Math.pow(10, places);
        // Cutting the factor to a long removes any floating error from Math.pow before it is used.
        factor = (long) factor;
        // Math.round on a double returns a long, which is widened back to double here; values
        // whose scaled form is beyond the long range saturate at the long limits.
        value = Math.round(value * factor);
        return value / factor;
    }

    public static boolean isCameraAvailable(Context context) {
        // True when the device reports any camera, front, back or external, not only a rear
        // camera.
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
    }

}
