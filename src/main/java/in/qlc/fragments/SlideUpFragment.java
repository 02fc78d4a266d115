/*
 * Runs the field user's home screen: a sliding panel that holds an AppointmentFragment and a
 * DslvList, a custom action bar, and bottom buttons for check-in/check-out, free/busy calls,
 * pinning a location and adding a visit. State comes mainly from shared preferences (punch-in,
 * time-out, message count, CanTakeCalls) and the local DatabaseHandler, while server requests go
 * through GetServiceCall, AsyncCallPost and AsyncCall, whose callbacks update the same fields and
 * views. onResume rebinds the views, refreshes the check-in state and registers three broadcast
 * receivers that onPause unregisters. Several views and the context are static, so all instances
 * share them.
 */
package in.qlc.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.dao.Dao;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelSlideListener;

import in.qlc.DatabaseTables.Customers;
import in.qlc.DatabaseTables.TimeInTimeOut;
import in.qlc.DatabaseTables.Visits;
import in.qlc.DatabaseTables.calls.AsyncCall;
import in.qlc.DatabaseTables.calls.AsyncCallPost;
import in.qlc.DatabaseTables.dialog.ViewDialog;
import in.qlc.custom.controls.BadgeView;
import in.qlc.field.sense.CalendarActivity;
import in.qlc.field.sense.CustomerActivity;
import in.qlc.field.sense.CustomerListActivity;
import in.qlc.field.sense.DebugFile;
import in.qlc.field.sense.ExpertMainActivity;
import in.qlc.field.sense.HomePageActivity;
import in.qlc.field.sense.LocationLogFile;
import in.qlc.fieldsense.DatabaseHandler;
import in.qlc.fieldsense.LocationTrackService;
import in.qlc.fieldsense.R;
import in.qlc.forms.AdminForms;
import in.qlc.forms.FormActivity;
import in.qlc.fragment.tabs.ReportExpenseActivity;
import in.qlc.interfaces.ShowMenuListener;
import in.qlc.model.OfflineAllModel.Result;
import in.qlc.model.OfflineAllModel.TodayVisitModel;
import in.qlc.model.SearchCustomerPojo;
import in.qlc.model.Territory;
import in.qlc.model.appointments.Appointments;
import in.qlc.model.customer.Customer;
import in.qlc.model.customer.Industry;
import in.qlc.model.customer.contact.CustomerContact;
import in.qlc.model.keys.PostKey;
import in.qlc.model.user.UserHomeOffice;
import in.qlc.model.user.UserResult;
import in.qlc.utils.CleverTapManage;
import in.qlc.utils.CommonValues;
import in.qlc.utils.Constants;
import in.qlc.utils.DateTime;
import in.qlc.utils.DoCheckOutOpertion;
import in.qlc.utils.ForegroundService;
import in.qlc.utils.GetServiceCall;
import in.qlc.utils.LocationSettingsRequest;
import in.qlc.utils.SharePref;
import in.qlc.utils.Sorting;
import in.qlc.utils.Validator;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;
import org.springframework.http.HttpMethod;

/**
 * Receives two kinds of network result: AsyncCallPost results through postCallCompleted (customer
 * creation) and AsyncCall results through callCompleted (customer search). GetServiceCall requests
 * are handled in anonymous subclasses inside each method instead.
 */
public class SlideUpFragment extends Fragment implements AsyncCallPost.PostCallListener, AsyncCall.CallListener {

    /**
     * Set in initElements from getActivity() during onCreate and read by onCreateView to load
     * preferences, so onCreate must run first. Being static, it holds whichever activity created
     * the most recent instance.
     */
    public static Context context;
    /**
     * Stored statically and only exposed through the accessors below; nothing in this class
     * invokes it.
     */
    private static AppointmentListener appointListener;
    private static AppointmentListenerMap appointListenerMap;
    /**
     * Static list that backs customerSearchAdapter in the offline search, so its contents survive
     * across dialogs and instances until the next search clears it.
     */
    private static ArrayList<SearchCustomerPojo> dataCustomerNames = new ArrayList<>();
    private static ArrayList<String> dataCustomerId = new ArrayList<>();
    private static BadgeView badge;
    /**
     * Customer id taken from the last suggestion tapped in the pin dialog; the save handler uses
     * it to load the existing customer whose address is then updated.
     */
    public static int customerId;
    public static String CustName = "";
    public static ImageView imgRefresh;
    /**
     * One minute in milliseconds (60 * 1000 = 60000).
     */
    public static final int MINUTE = 60 * 1000;
    /**
     * Bound in SetOnResumeData and rewritten by setUpEnteredIcon and fnAfterSuccessfulCheckOut to
     * show "check in" or "check out".
     */
    public static TextView tvCheckIn;
    public static ImageView img_checked_in;
    public static TextView tv_not_of_appointments;
    /**
     * 2 * 60000 * 5 = 600000 ms, that is ten minutes.
     */
    protected static final long TEN_MINUTES = 2 * MINUTE * 5;
    public ProgressDialog pdgNew;
    public Gson gson;
    String strEndTime;
    String strStartTime, name;
    Location location;
    SlidingUpPanelLayout layout;
    String query;
    Customers offLineCustomer;
    CustomerContact customerContact;
    EditText edt_address;
    AppointmentFragment appointmentFragment;
    ShowMenuListener listener;
    private View v;
    /**
     * The free/busy value being sent to the server. The calls button sets it to the opposite of
     * the stored preference, and setCallImage reloads it from the preference, so it only sticks
     * once the server accepts it.
     */
    private boolean canTakeCalls;
    private TimeInTimeOut timeInTimeOut;
    String isLocationResolved;
    private UserHomeOffice userHomeOffice;
    AsyncCall async;
    ViewDialog viewDialog;
    private int userTypeNum;
    private String mCustomerName;
    /**
     * Check-out time in ms; set at the start of every check-in button tap and rebuilt at minute
     * precision before it is compared with the check-in time.
     */
    private long CheckOutTimeStamp;
    TextView tvCalendar;
    private BroadcastReceiver AutoCheckInBroadCast;
    private BroadcastReceiver AutoCheckOut;
    private BroadcastReceiver AutoPunchOutBroadcast;
    private DateTime dateTime;
    private SharedPreferences sharedPreferences;
    private BroadcastReceiver msgCountReceiver;
    private Context mContext;
    /**
     * Check-in time of Checkinvisits in ms, parsed from its GMT string when the button is tapped.
     */
    private long CheckinTimeStamp;
    private DatabaseHandler db;
    Dao<Appointments, Integer> accountDao;
    LocationTrackService locationTrackService;
    private ArrayList<Visits> visits;
    ImageView img_call;
    LinearLayout llCheckIn, llPin, llVisits, llWhiteList;
    LinearLayout llCalls;
    TextView tvCalls;
    ImageView ivTimeOut;
    Button save;
    String customerName;
    String custName;
    String newCustId = "";
    protected Customer customer;
    private Dialog dialog;
    private String TAG = "SlideUpFragment";
    List<Customers> allCustomer = new ArrayList<>();
    private boolean isValid = false;
    List<Industry> alIndustry = new ArrayList<>();
    List<Territory> alTerritory = new ArrayList<>();
    private Address address;
    private AutoCompleteTextView auto_tv_pin;
    private ArrayAdapter<SearchCustomerPojo> customerSearchAdapter;
    private JSONObject jsonObject;
    /**
     * Today's check-in visit, set by setUpEnteredIcon only when the visit began at or after
     * punch-in. Null means the user is not checked in, which makes the button open the customer
     * list instead of the check-out flow.
     */
    Visits Checkinvisits = null;
    Spinner spin_territory;
    private HashMap<String, String> hm_customer;
    /**
     * Must be true for the pin button to open CustomerActivity; every assignment in this class
     * sets it to true.
     */
    private boolean ispinOpen = true;
    private IntentFilter filter;
    private String LOG_TAG = "SlideUpFragment";
    private double previous_lat = 0;
    private double previous_lng = 0;
    String location_id = "";
    private boolean isAutoCheckInCheckOutAllow = true;
    /**
     * Milliseconds used with last_text_edit in input_finish_checker to decide whether typing has
     * paused.
     */
    long delay = 400;
    long last_text_edit = 0;
    String customer_id_create_appointment_pin = "";
    Handler handler = new Handler();
    ProgressDialog progressDialogWait4List;
    /**
     * Chosen in the pin dialog's type spinner: 0 nothing chosen, 1 new customer, -2 existing
     * customer, -1 home. Reset to 0 each time the dialog opens and read by the save handler and by
     * the network callbacks to pick their branch.
     */
    protected int customerType;
    /**
     * Set to 1 for a new customer and -1 for home; the new-customer name checks only run when it
     * is 1.
     */
    protected int dialogItemSelected;
    String clevertapEvent = "";

    private ArrayAdapter<Territory> mAdapterTerritories;
    /**
     * Copied into the new customer's ids before the duplicate check; a customer that is not a
     * duplicate then has both ids reset to 0.
     */
    protected int customer_id_create_appointment = 0;
    final DateTime dateTime1=new DateTime();
    // Starts the search once the user has stopped typing
    private Runnable input_finish_checker = new Runnable() {
        @Override
        public void run() {
            // Starts the search only when the current time is past last_text_edit + delay - 1000
            // ms; with delay at 400 that point is 600 ms before last_text_edit.
            if (System.currentTimeMillis() > (last_text_edit + delay - 1000)) {
                Log.d("startAutoSearch", "Test");
                startAutoSearch();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ExpertMainActivity.fromWhichPage = "slideUpFragment";
        Constants.Log(TAG, "In SlideUpFragment");
        initElements();
        appointmentFragment = new AppointmentFragment();
        userHomeOffice = new UserHomeOffice();
        mContext = getActivity();
        dateTime = new DateTime();
        locationTrackService = new LocationTrackService();
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        listener = (ShowMenuListener) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            clevertapEvent = getActivity().getIntent().getExtras().getString("clevertapData");
            if (clevertapEvent == null) {
                clevertapEvent = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        v = inflater.inflate(R.layout.fragment_slide_up, container, false);
        layout = v.findViewById(R.id.sliding_layout);
        // Uses the static context, which initElements filled in onCreate; sharedPreferences is
        // read by almost every later method.
        sharedPreferences = SharePref.loadSavedPreferences(context);
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // Both child fragments are placed with replace, so each new view replaces the panel
        // contents instead of stacking a second copy.
        ft.replace(R.id.linear_map, new AppointmentFragment());
        ft.replace(R.id.frame_list_sort, new DslvList());
        ft.commit();
        return v;
    }

    /**
     * Inflates actionbar_appointment as the support action bar's custom view and wires its
     * buttons. The cast of the parent to Toolbar and every other step sit in one try, so any
     * exception is written to the debug file and the rest of the setup is skipped.
     */
    public void setActionBar() {
        try {
            LayoutInflater mInflater = (LayoutInflater) getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            View mCustomView = mInflater.inflate(R.layout.actionbar_appointment, null);
            ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);

            ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            ((AppCompatActivity) getActivity()).getSupportActionBar().setCustomView(mCustomView, lp);
            ((Toolbar) mCustomView.getParent()).setContentInsetsAbsolute(0, 0);

            ImageView imgToggle = mCustomView.findViewById(R.id.img_toggle);
            ImageView imgMessages = mCustomView.findViewById(R.id.img_messages);

            // A message_chats preference of 1 hides the messages icon; any other value, including
            // the default 0, shows it.
            if (SharePref.loadSavedPreferences(getActivity()).getInt("message_chats", 0) == 1) {
                imgMessages.setVisibility(View.GONE);
            } else {
                imgMessages.setVisibility(View.VISIBLE);
            }
            // The badge is static and anchored on the messages icon; msgCountReceiver later
            // updates this same badge.
            badge = new BadgeView(context, imgMessages);

            tvCalendar = mCustomView.findViewById(R.id.tvCalendar);
            ivTimeOut = mCustomView.findViewById(R.id.ivTimedOut);
            // The time-out icon is only shown while the TimeOut preference is true; DoTimedIn
            // clears that flag and calls setActionBar again, which hides it.
            if (sharedPreferences.getBoolean(Constants.TimeOut, false)) {
                ivTimeOut.setVisibility(View.VISIBLE);
            } else {
                ivTimeOut.setVisibility(View.GONE);
            }
            ivTimeOut.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Marks the selection for ExpertMainActivity, then checks location settings;
                    // once they pass, showSettingsForLocationServiceON opens the time-in dialog.
                    ExpertMainActivity.mIsTIOrTOSelected = 2;
                    showSettingsForLocationServiceON();
                }
            });
            Typeface myTypeface = Typeface.createFromAsset(getActivity().getAssets(), "LatoLatin-Regular.ttf");
            tvCalendar.setTypeface(myTypeface);

            long mCurrentTimeStamp = Constants.USERSELECTED_DATETIMESTAMP;
            TimeZone timeZone = TimeZone.getDefault();
            timeZone.getOffset(mCurrentTimeStamp);
            // The label reads the "Today" string when the user-selected day is today; otherwise it
            // shows that day as day, full month name and year in local time.
            if (DateUtils.isToday(mCurrentTimeStamp)) {
                tvCalendar.setText(getResources().getString(R.string.Today));
            } else {
                tvCalendar.setText(new DateTime().GetDateFromTimeStampString(Constants.USERSELECTED_DATETIMESTAMP, "dd MMMM yyyy", Constants.ConstaTimeZoneLocal));
            }
            imgToggle.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.toggleMenu();
                }
            });
            // The icon and the surrounding llMessgaes layout each open MessageFragment in the tab
            // content with a back-stack entry and log an analytics event, but only when a network
            // is available; offline they show different toast strings.
            imgMessages.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    if (Constants.isNetworkAvailable(getActivity())) {
                        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                        FragmentTransaction ft = fragmentManager.beginTransaction();
                        ft.replace(android.R.id.tabcontent, new MessageFragment());
                        ft.addToBackStack(null);
                        ft.commit();
                        HashMap<String, Object> eventValues = new HashMap<String, Object>();
                        eventValues.put("TimeStamp", DateTime.getCurrentTimestamp());
                        CleverTapManage manage = new CleverTapManage(getContext(), "Messages", eventValues, true);
                        manage.CleverTapUpdate();
                    } else {
                        CommonValues.showCustomToast(getActivity(), getResources().getString(R.string.NoInternet));

                    }
                }
            });
            LinearLayout llMessages1 = mCustomView.findViewById(R.id.llMessgaes);
            llMessages1.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    if (Constants.isNetworkAvailable(context)) {
                        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                        FragmentTransaction ft = fragmentManager.beginTransaction();
                        ft.replace(android.R.id.tabcontent, new MessageFragment());
                        ft.addToBackStack(null);
                        ft.commit();
                        HashMap<String, Object> eventValues = new HashMap<String, Object>();
                        eventValues.put("TimeStamp", DateTime.getCurrentTimestamp());
                        CleverTapManage manage = new CleverTapManage(getContext(), "Messages", eventValues, true);
                        manage.CleverTapUpdate();
                    } else {
                        CommonValues.showCustomToast(context, getResources().getString(R.string.internet));
                    }
                }
            });
            tvCalendar.setOnClickListener(new OnClickListener() {
                public void onClick(View view) {
                    Intent in = new Intent(getActivity(), CalendarActivity.class);
                    startActivity(in);
                }
            });
            // The badge shows the stored count capped at "99+": 7 shows "7", 150 shows "99+". It
            // only changes when the count is above 0; with message_chats not 0 it is hidden
            // instead.
            final int total_messages = sharedPreferences.getInt(Constants.MessageCount, 0);
            if (total_messages > 0) {
                if (SharePref.loadSavedPreferences(getActivity()).getInt("message_chats", 0) == 0) {
                    badge.setVisibility(View.VISIBLE);
                    if (total_messages > 99) {
                        badge.setText("99+");
                    } else {
                        badge.setText(total_messages + "");
                    }
                    badge.setBadgeMargin(0, 0);
                    badge.show();
                } else {
                    badge.setVisibility(View.GONE);
                }
            }

        } catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog(TAG + " Exception Occurred in Slideupfragment actionbar:" + e.toString());
        }
    }

    /**
     * Decides whether the user is checked in for the selected day and sets the button icon, text
     * and click handler. A visit counts only while the user is punched in and not punched out, and
     * only when its check-in time is not earlier than punch-in; every other case leaves
     * Checkinvisits null.
     */
    private void setUpEnteredIcon() {
        try {
            Checkinvisits = null;
            int SessionUserId = sharedPreferences.getInt("UserID", 0);
            final boolean IsPunchin = sharedPreferences.getBoolean(Constants.PunchIn, false);
            boolean IsPunchout = sharedPreferences.getBoolean(Constants.PunchOut, false);
            if (IsPunchin && !IsPunchout) {
                long punchin_Time = sharedPreferences.getLong(Constants.PunchIntime, 0);
                Date PunchInDate = new Date(punchin_Time);
                PunchInDate.setHours(0);
                PunchInDate.setMinutes(0);
                PunchInDate.setSeconds(0);
                Date mCurrentDate;
                long mCurrentTimeStamp;
                mCurrentTimeStamp = Constants.USERSELECTED_DATETIMESTAMP;
                // Turns the user-selected timestamp into that day's local midnight by formatting
                // it as a date only.
                mCurrentDate = dateTime.changeDateTimeGivenFormat2Date(mCurrentTimeStamp, "yyyy-MM-dd", Constants.ConstaTimeZoneLocal);

                Calendar cal = Calendar.getInstance(); // creates calendar
                cal.setTime(mCurrentDate); // sets calendar time/date
                // One day is added and one second taken off, so the range ends at 23:59:59 of the
                // selected day: with midnight at M, nextDay is M + 86400000 - 1000.
                cal.add(Calendar.DAY_OF_MONTH, 1); // adds one day
                long nextDay = cal.getTimeInMillis() - 1000;
                Date mNextMidnightDate = dateTime.changeDateTimeGivenFormat2Date(nextDay, "yyyy-MM-dd HH:mm:ss", Constants.ConstaTimeZoneLocal);

                // Looks up the user's check-in visit inside the selected day's range.
                Visits visit = db.getCheckInVisitDetailsByDate(mCurrentDate, mNextMidnightDate, SessionUserId);
                Gson gson = new Gson();
                Log.d("elproTest", " visit =" + gson.toJson(visit) + ", userId = " + SessionUserId);
                Log.d("elproTest", " visit =" + visit + ", userId = " + SessionUserId);
                if (visit != null) {
                    Date PunchInTime = new Date(punchin_Time);
                    // The stored check-in time is a GMT "yyyy-MM-dd HH:mm:ss" string, converted to
                    // ms before it is compared with the punch-in time.
                    Date CheckInDate = new Date(new DateTime().DateTimeStamp(visit.getScheckInTime(), "yyyy-MM-dd HH:mm:ss", 0, Constants.ConstaTimeZoneGMT, 0));
                    DebugFile.generateFieldSenseDebugLog(TAG + " PunchInDate=" + PunchInTime + " CheckinDate=" + CheckInDate);
                    Log.d("elproTest", " PunchInDate=" + PunchInTime + " CheckinDate=" + CheckInDate);
                    // A check-in at exactly the punch-in instant also counts; one from before
                    // punch-in belongs to an earlier session and is ignored.
                    if (CheckInDate.after(PunchInTime) || CheckInDate.compareTo(PunchInTime) == 0) {
                        Checkinvisits = visit;
                    }
                }
            }
            Log.d("elproTest", "Checkinvisits = " + Checkinvisits);
            if (Checkinvisits != null) {
                img_checked_in.setImageResource(R.drawable.meet);
                tvCheckIn.setText(getResources().getString(R.string.str_checkout));
                Log.d("elproTest", "setUpEnteredIcon check in done");
            } else {
                Checkinvisits = null;
                img_checked_in.setImageResource(R.drawable.hdpi_icon_cheked_out);
                tvCheckIn.setText(getResources().getString(R.string.str_checkin));
                Log.d("elproTest", "setUpEnteredIcon check out done");
            }
            // The click handler reads the preferences again at tap time, because the punch and
            // time-out state can change after the icon was drawn. Time-out is checked first, then
            // punch-out, then missing punch-in; only when all three pass does it go on.
            llCheckIn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    CheckOutTimeStamp = dateTime.getCurrentTimestamp();
                    final boolean IsPunchin = sharedPreferences.getBoolean(Constants.PunchIn, false);
                    final boolean IsPunchout = sharedPreferences.getBoolean(Constants.PunchOut, false);
                    boolean IsTimeOut = sharedPreferences.getBoolean(Constants.TimeOut, false);
                    if (IsTimeOut) {
                        CommonValues.showCustomToast(mContext, getResources().getString(R.string.resume_before_check_in));
                    } else if (IsPunchout) {
                        CommonValues.showCustomToast(mContext, getResources().getString(R.string.cant_check_in_after_punchout));
                    } else if (!IsPunchin) {
                        CommonValues.showCustomToast(mContext, getResources().getString(R.string.punch_in_before_check_in));
                    } else {
                        // The current time is kept only as "hh:mm aa", so the check-out time built
                        // from it carries no seconds.
                        strEndTime = new DateTime().GetDateFromTimeStampString(CheckOutTimeStamp, "hh:mm aa", Constants.ConstaTimeZoneLocal);
                        if (Checkinvisits != null) {
                            CheckinTimeStamp = new DateTime().DateTimeStamp(Checkinvisits.getScheckInTime(), "yyyy-MM-dd HH:mm:ss", Constants.ConstatSameDay, Constants.ConstaTimeZoneGMT, 0);
                            String concatDate = dateTime.GetDateFromTimeStampString(dateTime.getCurrentTimestamp(), "dd MMM yyyy", Constants.ConstaTimeZoneLocal) + " " + strEndTime;
                            // Today's local date and the hh:mm string are joined and parsed back
                            // into a GMT timestamp, giving the check-out time at whole-minute
                            // precision.
                            CheckOutTimeStamp = dateTime
                                    .getTimeStampFromStringDate(concatDate, "dd MMM yyyy hh:mm aa",
                                            "yyyy-MM-dd HH:mm:ss", Constants.ConstaTimeZoneGMT);

                            // The check-in time is cut down to its minute the same way: a check-in
                            // at 10:15:42 becomes 10:15:00, so a check-out tapped at 10:15:10
                            // (read as 10:15) is not treated as earlier.
                            Date CheckinDate = new Date(CheckinTimeStamp - CheckinTimeStamp % 60000);
                            Date CheckOutDate = new Date(CheckOutTimeStamp);
                            // Because the seconds are dropped, the check-in is compared at the
                            // same minute precision.
                            if (CheckOutDate.before(CheckinDate)) {
                                CommonValues.showCustomToast(context, context.getResources().getString(R.string.start_time_cant_be));
                            } else {
                                // When forms are configured to run before check-out, FormActivity
                                // receives the visit and handles the check-out; otherwise
                                // DoCheckOutOpertion shows its prompt and, on success, hands the
                                // visit to fnAfterSuccessfulCheckOut.
                                List<AdminForms> lstBeforeCheckOut = db.getFormBeforeCheckOut();
                                if (!lstBeforeCheckOut.isEmpty()) {
                                    Intent in = new Intent(getActivity(), FormActivity.class);
                                    in.putExtra("action", "BeforeCheckOut1");
                                    in.putExtra("isFrom", TAG);
                                    in.putExtra("Menuaction", "checkin");
                                    in.putExtra("CheckOutVisitObj", Checkinvisits);
                                    startActivity(in);

                                } else {
                                    new DoCheckOutOpertion(mContext, Checkinvisits) {
                                        @Override
                                        public void onSuccess(Visits visits) {
                                            super.onSuccess(visits);
                                            fnAfterSuccessfulCheckOut(visits);
                                        }
                                    }.ShowCheckOutPrompt();
                                }
                            }

                        } else {
                            // Not checked in: the customer list is opened so the user can pick a
                            // customer to check in with.
                            Intent in = new Intent(getActivity(), CustomerListActivity.class);
                            startActivity(in);
                        }
                    }
                }
            });
        } catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog(TAG + " setUpEnteredIcon=" + e.toString());
        }

    }

    /**
     * Finishes a check-out in the UI: resets the button, sends a travel record with the resolved
     * address, names the customer in a toast and clears Checkinvisits so the next tap starts a
     * check-in. After-check-out forms take priority; without them an outcome of 0 opens the
     * outcome prompt and any other value opens the expense prompt.
     */
    private void fnAfterSuccessfulCheckOut(Visits visits) {
        img_checked_in.setImageResource(R.drawable.hdpi_icon_cheked_out);
        tvCheckIn.setText(mContext.getResources().getString(R.string.str_checkin));
        Log.d("elproTest", "fnAfterSuccessfulCheckOut check out done");
        LocationTrackService trackService = new LocationTrackService();
        Date date = new Date();
        String resolvedAddress = trackService.resolveAddress(LocationTrackService.mCurrentLocation, date, true, context);
        // The travel record uses the static current location and type code 8 together with the
        // address resolved just above.
        trackService.sendTravelData(LocationTrackService.mCurrentLocation, date, 8, resolvedAddress, mContext);
        if (visits.getCustomers().getCustomerName() != null && !visits.getCustomers().getCustomerName().equalsIgnoreCase("")) {
            CommonValues.showCustomToast(mContext, getResources().getString(R.string.you_have_checked_out) + " " + "\"" + visits.getCustomers().getCustomerName() + "\"");
        }

        List<AdminForms> lstAfterCheckOut = db.getFormAfterCheckOut();
        Checkinvisits = null;
        if (lstAfterCheckOut.isEmpty()) {
            if (visits.getOutcome() == 0) {
                CommonValues.ShowOutcome(mContext, visits);
            } else {
                CommonValues.ShowExpense(mContext, visits);
            }

        } else {
            Intent in = new Intent(getActivity(), FormActivity.class);
            in.putExtra("action", "AfterCheckOut");
            in.putExtra("visitDetails", visits);
            startActivity(in);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        if (LocationTrackService.mCurrentLocation != null) {
            if (layout != null) {
                layout.setShadowDrawable(getActivity().getResources().getDrawable(R.drawable.above_shadow));
                layout.setAnchorPoint(0.35f);
                layout.setPanelSlideListener(new PanelSlideListener() {
                    @Override
                    public void onPanelSlide(View panel, float slideOffset) {
                        Log.d("panel", "sliding");
                    }

                    @Override
                    public void onPanelExpanded(View panel) {
                        Log.d("panel", "expanded");
                    }

                    @Override
                    public void onPanelCollapsed(View panel) {
                        Log.d("panel", "Collapsed");
                    }

                    // Reaching the anchor point logs a "Scheduled Visit" analytics event; the
                    // other panel states are only logged.
                    @Override
                    public void onPanelAnchored(View panel) {
                        Log.d("panel", "Anchored");
                        HashMap<String, Object> eventValues = new HashMap<String, Object>();
                        eventValues.put("TimeStamp", DateTime.getCurrentTimestamp());
                        CleverTapManage manage = new CleverTapManage(getContext(), "Scheduled Visit", eventValues, true);
                        manage.CleverTapUpdate();
                    }
                });
                return;
            }
        }
        setCallImage();

    }

    @Override
    public void onStop() {
        super.onStop();
        // Hides any loading dialog left open by a request so it does not outlive the visible
        // screen; onDestroy does the same.
        if (viewDialog != null) {
            viewDialog.hideDialog();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (viewDialog != null) {
            viewDialog.hideDialog();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Constants.Log(TAG, "on resume");
        setCallImage();
        setActionBar();
        setAutoCheckOutBroadcast();
        setAutoPunchOutBroadCast();
        SetOnResumeData();
        try {
            msgCountReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent arg1) {

                    try {
                        // The count is read from preferences rather than from the intent. Unlike
                        // setActionBar, this receiver hides the badge whenever message_chats is
                        // not 0, and leaves it unchanged when the count is 0.
                        int total_messages = sharedPreferences.getInt(Constants.MessageCount, 0);
                        if (SharePref.loadSavedPreferences(getActivity()).getInt("message_chats", 0) == 0) {
                            if (total_messages > 0) {
                                badge.setVisibility(android.view.View.VISIBLE);
                                if (total_messages > 99) {
                                    badge.setText("99+");
                                } else {
                                    badge.setText(total_messages + "");
                                }
                                badge.setBadgeMargin(0, 0);
                                badge.show();
                            }
                        } else {
                            badge.setVisibility(android.view.View.GONE);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };

            IntentFilter messageCountFilter = new IntentFilter();
            messageCountFilter.addAction("BROADCAST_MESSAGE");

            // Above API 33 a runtime receiver must state whether it is exported, so the
            // RECEIVER_EXPORTED flag is passed; older versions use the plain overload.
            if (android.os.Build.VERSION.SDK_INT > 33) {
                mContext.registerReceiver(msgCountReceiver, messageCountFilter, Context.RECEIVER_EXPORTED);
            } else {
                mContext.registerReceiver(msgCountReceiver, messageCountFilter);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

        // The call views are looked up again so later setCallImage calls work on this view's
        // widgets.
        img_call = v.findViewById(R.id.img_call_allowed);
        tvCalls = v.findViewById(R.id.tvCalls);
    }

    /**
     * Registers a receiver for the auto punch-out action; any non-null intent reruns
     * setUpEnteredIcon, which sees the PunchOut flag and shows the checked-out state.
     */
    private void setAutoPunchOutBroadCast() {
        AutoPunchOutBroadcast = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent arg1) {
                if (arg1 != null) {
                    Log.d("elproTest", " setAutoPunchOutBroadCast calling setUpEnteredIcon");
                    setUpEnteredIcon();

                }
            }
        };

        IntentFilter autoPunchOutFilter = new IntentFilter();
        autoPunchOutFilter.addAction(Constants.BROADCAST_AUTO_PUNCH_OUT);
        if (android.os.Build.VERSION.SDK_INT > 33) {
            mContext.registerReceiver(AutoPunchOutBroadcast, autoPunchOutFilter, Context.RECEIVER_EXPORTED);
        } else {
            mContext.registerReceiver(AutoPunchOutBroadcast, autoPunchOutFilter);
        }


    }

    /**
     * Binds the bottom bar's views from the current fragment view and attaches their click
     * handlers; it runs on every resume because the static view fields may still point to an older
     * view.
     */
    private void SetOnResumeData() {
        tv_not_of_appointments = v.findViewById(R.id.name);
        tv_not_of_appointments.setTextColor(getResources().getColor(R.color.blue));
        tvCalls = v.findViewById(R.id.tvCalls);

        img_call = v.findViewById(R.id.img_call_allowed);
        llCalls = v.findViewById(R.id.llCalls);
        llCalls.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The requested state is the opposite of the stored preference; the preference
                // itself changes only after the server answers SUCCESS in createPostAsync.
                canTakeCalls = !sharedPreferences.getBoolean("CanTakeCalls", false);
                createPostAsync();
            }
        });
        llCheckIn = v.findViewById(R.id.llCheckIn);
        llPin = v.findViewById(R.id.llPin);
        llVisits = v.findViewById(R.id.llVisits);
        img_checked_in = v.findViewById(R.id.img_checked_in);
        tvCheckIn = v.findViewById(R.id.tvCheckIn);
        imgRefresh = v.findViewById(R.id.img_refresh);
        llWhiteList = v.findViewById(R.id.linearWhiteList);

        Log.d("elproTest", " onResume calling setUpEnteredIcon");
        // Must come after the views above are bound, since setUpEnteredIcon writes img_checked_in
        // and tvCheckIn and attaches the handler to llCheckIn.
        setUpEnteredIcon();
        CheckWhiteList();

        imgRefresh.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                HashMap<String, Object> eventValues = new HashMap<String, Object>();
                eventValues.put("TimeStamp", DateTime.getCurrentTimestamp());
                CleverTapManage manage = new CleverTapManage(getActivity(), "Todays Visit", eventValues, true);
                manage.CleverTapUpdate();
                // Refresh reloads today's appointments from the server after logging a "Todays
                // Visit" analytics event.
                fnFetchUserAppointments();

            }
        });

        llWhiteList.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // On API 23 to 30 the system dialog to ignore battery optimizations is opened for
                // a result with MY_IGNORE_OPTIMIZATION_REQUEST; on other versions the app's
                // details settings open in a new, cleared task.
                if (android.os.Build.VERSION.SDK_INT >= 23 && Build.VERSION.SDK_INT <= 30) {
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                    intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
                    getActivity().startActivityForResult(intent, HomePageActivity.MY_IGNORE_OPTIMIZATION_REQUEST);
                } else {
                    Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.fromParts("package", getActivity().getPackageName(), null));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }
            }
        });

        // The pin button passes, in order: GPS status "Y", the allowAddCustOnField permission
        // (default 1), GPS again, offline permission, a known current location and ispinOpen; only
        // then is CustomerActivity started, and each failed check shows its own toast.
        llPin.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // for checking the gps

                if (CommonValues.getGPSStatus(getActivity()).equalsIgnoreCase("Y")) {


                    if (SharePref.loadSavedPreferences(mContext).getInt("allowAddCustOnField", 1) == 1) {
                        if (CommonValues.getGPSStatus(getActivity()).equalsIgnoreCase("Y")) {

                            location = LocationTrackService.mCurrentLocation;
                            if (Constants.getOfflinePermission(context)) {
                                if (location != null) {
                                    if (ispinOpen) {
                                        Intent intent = new Intent(getActivity(),
                                                CustomerActivity.class);
                                        startActivity(intent);
                                    }
                                } else {
                                    CommonValues.showCustomToast(getActivity(), "Unable to find location. Please try again...");
                                }

                            } else {
                                CommonValues.showCustomToast(context, getResources().getString(R.string.yourofflineLocation));
                            }
                        } else {
                            CommonValues.showCustomToast(getActivity(), "Unable to find location. Please try again...");

                        }
                    } else {
                        CommonValues.showCustomToast(context, getActivity().getResources().getString(R.string.dont_have_permission_add_customer));
                    }
                } else {

                    CommonValues.showCustomToast(getActivity(), "Unable to find location. Please try again...");

                }


            }
        });


        llVisits.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Forms configured to run before visit creation go first through FormActivity;
                    // with none, the add-appointment screen opens directly. A BadTokenException
                    // from a window that is no longer valid is logged instead of crashing.
                    List<AdminForms> lstBeforeVisitCreation = db.getFormBeforeVisitCreation();
                    if (lstBeforeVisitCreation.isEmpty()) {
                        Intent in = new Intent(getActivity(), AddAppointmentFragmentActivity.class);
                        startActivity(in);

                    } else {
                        Intent in = new Intent(getActivity(), FormActivity.class);
                        in.putExtra("action", "BeforeAddVisit");
                        startActivity(in);
                    }
                } catch (WindowManager.BadTokenException e) {
                    e.printStackTrace();

                    Constants.Log("Exception occurred", "be" + e.toString());
                    DebugFile.generateFieldSenseDebugLog("Exception Occurred in Slideupfragment onclick visit:" + e.toString());
                }
            }
        });
    }

    private void initElements() {
        // getActivity() is non-null here because onCreate runs after onAttach; db is created once
        // per instance on this context.
        context = getActivity();
        gson = new Gson();
        db = new DatabaseHandler(context);
    }

    /**
     * Instance getter over the static field, so every instance returns the same listener.
     */
    public AppointmentListener getAppointListener() {
        return appointListener;
    }

    public static void setAppointListener(AppointmentListener appointListener) {
        SlideUpFragment.appointListener = appointListener;
    }

    public static AppointmentListenerMap getAppointListenerMap() {
        return appointListenerMap;
    }

    public static void setAppointListenerMap(AppointmentListenerMap appointListenerMap) {
        SlideUpFragment.appointListenerMap = appointListenerMap;
    }


    /**
     * Builds and shows the save-location dialog. Spinner positions map to customerType as 0 prompt
     * (0), 1 new customer (1), 2 existing customer (-2) and 3 home (-1); the type decides which
     * fields show and which branch the save handler takes. customerType is reset to 0 and a fresh
     * hm_customer map created on each open.
     */
    private void openDialog() {

        hm_customer = new HashMap<String, String>();
        customerType = 0;

        location = LocationTrackService.mCurrentLocation;
        dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_save_location);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        // Dismissing the dialog in any way re-enables the pin button.
        dialog.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface arg0) {
                llPin.setEnabled(true);
            }
        });
        save = (Button) dialog.getWindow().findViewById(R.id.btn_save_location);
        edt_address = dialog.findViewById(R.id.edt_address_save_dialog);
        EditText edt_name = dialog.findViewById(R.id.edt_name_save_dialog);
        auto_tv_pin = dialog.findViewById(R.id.auto_tv_dialog_add_app);
        EditText edtContactName = dialog.findViewById(R.id.edt_save_dialog_customerContactname);
        EditText edt_contactNumber = dialog.findViewById(R.id.edt_save_dialog_customerContactMo);
        Spinner spin = dialog.findViewById(R.id.spinner_save_location);
        spin_territory = dialog.findViewById(R.id.spinner_territory);
        Spinner spin_industry = dialog.findViewById(R.id.spinner_industry);
        Button btnCancel = (Button) dialog.getWindow().findViewById(R.id.btn_cancel_dialog);
        edt_address.setEnabled(false);
        save.setEnabled(true);
        edt_name.setVisibility(View.GONE);
        List<String> list = new ArrayList<String>();
        list.add(getResources().getString(R.string.Select_type));
        list.add(getResources().getString(R.string.new_customer));
        list.add(getResources().getString(R.string.exsisting_customer));
        list.add(getResources().getString(R.string.home));

        // The industry list is rebuilt with a placeholder of id 0 at index 0, so spinner position
        // 0 means nothing chosen and the save handler rejects it. fnFetchIndustryData appends the
        // real entries, from the database at once or from the server later.
        alIndustry.clear();
        Industry industry = new Industry();
        industry.setId(0);
        industry.setActive(true);
        industry.setCategoryName(getResources().getString(R.string.select_industry));
        alIndustry.add(industry);
        fnFetchIndustryData();
        ArrayAdapter<Industry> adapterIndustry = new ArrayAdapter<Industry>(mContext, android.R.layout.simple_spinner_item, alIndustry);
        adapterIndustry.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spin_industry.setAdapter(adapterIndustry);

        List<Territory> liTerritories = new ArrayList<>();
        liTerritories = db.getAllTerritories();
        this.alTerritory.clear();
        // Territories come from the local database. When none are stored and a network is
        // available, FetchTerritory builds the list and sets the spinner adapter when it answers;
        // offline, an adapter holding only the placeholder is built.
        if (liTerritories.isEmpty() || !(liTerritories != null && liTerritories.size() > 0)) {
            if (Constants.isNetworkAvailable(context)) {
                FetchTerritory();
            } else {
                Territory territoryModel = new Territory();
                territoryModel.setId(0);
                territoryModel.setCategoryName(getResources().getString(R.string.select_territory));
                alTerritory.add(0, territoryModel);
                for (Territory indu : liTerritories) {
                    alTerritory.add(indu);
                }
                mAdapterTerritories = new ArrayAdapter<Territory>(mContext, android.R.layout.simple_spinner_item, alTerritory);
                mAdapterTerritories.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            }
        } else {

            // With stored territories the list is the placeholder followed by each stored
            // territory, so spinner positions match alTerritory indexes.
            Territory territoryModel = new Territory();
            territoryModel.setId(0);
            territoryModel.setCategoryName(getResources().getString(R.string.select_territory));
            alTerritory.add(0, territoryModel);
            for (Territory indu : liTerritories) {
                alTerritory.add(indu);
            }
            mAdapterTerritories = new ArrayAdapter<Territory>(mContext, android.R.layout.simple_spinner_item, alTerritory);
            mAdapterTerritories.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spin_territory.setAdapter(mAdapterTerritories);
        }

        auto_tv_pin.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                auto_tv_pin.setError(null);
                // Picking a suggestion changes the text too; returning here stops that change from
                // starting another search.
                if (auto_tv_pin.isPerformingCompletion()) {
                    // An item has been selected from the list. Ignore.
                    return;
                }
                // Searching starts from the third character: "ab" does nothing, "abc" calls
                // createAsync("abc") and every longer text searches again.
                if (s.length() < 3) { // search after 3 characters
                    return; // min chars you need to type
                } else {
                    query = s.toString();
                    try {
                        createAsync(query);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });
        // Keeps the chosen suggestion's id and display name; the save handler loads the customer
        // by this id and the address-update toast shows the name.
        auto_tv_pin.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long rowId) {
                auto_tv_pin.setError(null);
                customerId = customerSearchAdapter
                        .getItem(position)
                        .getCustomerId();
                custName = customerSearchAdapter
                        .getItem(position).getCustomerName();
            }
        });

        edt_name.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s.toString().trim())) {
                    edt_name.setError(null);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });
        String resolvedAddress = "";

        LocationTrackService trackService = new LocationTrackService();
        Date date = null;
        // Address resolution runs with a null date on the current location read when the dialog
        // opened.
        resolvedAddress = trackService.resolveAddress(location, date, true, mContext);

        // The resolved address is shown only when it is non-empty and a network is available;
        // otherwise latitude and longitude are shown, and the save handler later stores an empty
        // address when the text contains "Lat:" or "Long:".
        if (!(resolvedAddress.equalsIgnoreCase("")) && Constants.isNetworkAvailable(getActivity())) {
            edt_address.setText(resolvedAddress);
        } else {
            edt_address.setText(getResources().getString(R.string.lat) + location.getLatitude() + getResources().getString(R.string.lon) + location.getLongitude());
        }
        edt_address.setMovementMethod(ScrollingMovementMethod.getInstance());
        EditText edt_location_id = dialog.findViewById(R.id.edt_save_dialog_location_id);
        edt_location_id.setVisibility(View.GONE);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_item, list);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spin.setAdapter(adapter);
        final EditText edt_ContactName = edtContactName;
        // Each type shows or hides the new-customer fields (name, location id, industry,
        // territory, contact name and number); the block after the switch then sets the name,
        // location id and autocomplete visibility from customerType alone.
        spin.setOnItemSelectedListener(new OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                switch (pos) {
                    case 1:
                        customerType = 1;
                        dialogItemSelected = 1;
                        edt_name.setVisibility(View.VISIBLE);
                        edt_location_id.setVisibility(View.VISIBLE);
                        spin_industry.setVisibility(View.VISIBLE);
                        spin_territory.setVisibility(View.VISIBLE);
                        edt_ContactName.setVisibility(View.VISIBLE);
                        edt_contactNumber.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        customerType = -2;
                        edt_name.setVisibility(View.GONE);
                        edt_location_id.setVisibility(View.GONE);
                        spin_industry.setVisibility(View.GONE);
                        spin_territory.setVisibility(View.GONE);
                        edt_ContactName.setVisibility(View.GONE);
                        edt_contactNumber.setVisibility(View.GONE);
                        break;
                    case 3:
                        customerType = -1;
                        dialogItemSelected = -1;
                        userTypeNum = 1;
                        edt_name.setVisibility(View.VISIBLE);
                        edt_location_id.setVisibility(View.VISIBLE);
                        spin_industry.setVisibility(View.GONE);
                        spin_territory.setVisibility(View.GONE);
                        break;
                }
                // Type 0 and home (-1) both end with name and location id hidden, even though case
                // 3 made them visible; only existing customer (-2) shows the autocomplete field.
                if (customerType == 0 || customerType == -1) {
                    edt_name.setVisibility(View.GONE);
                    edt_location_id.setVisibility(View.GONE);
                    auto_tv_pin.setVisibility(View.GONE);
                } else if (customerType == 1) {
                    edt_name.setVisibility(View.VISIBLE);
                    edt_location_id.setVisibility(View.VISIBLE);
                    auto_tv_pin.setVisibility(View.GONE);
                } else if (customerType == -2) {
                    auto_tv_pin.setVisibility(View.VISIBLE);
                    edt_name.setVisibility(View.GONE);
                    edt_location_id.setVisibility(View.GONE);

                } else {
                    edt_name.setVisibility(View.VISIBLE);
                    edt_location_id.setVisibility(View.VISIBLE);
                    auto_tv_pin.setVisibility(View.GONE);
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }

        });

        // Validates, then acts by customerType: a new customer is stored offline, home or office
        // is saved to the server or to preferences, and an existing customer gets its address
        // updated. Position 0 of the type spinner stops everything with a toast.
        save.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {

                ispinOpen = true;
                ispinOpen = true;
                name = edt_name.getText().toString().trim();
                String strPrevLocation = edt_address.getText().toString();
                location_id = edt_location_id.getText().toString().trim();
                int s_pos = spin.getSelectedItemPosition();
                if (s_pos == 0) {
                    CommonValues.showCustomToast(getActivity(), getResources().getString(R.string.pls_select_type));
                    return;
                }

                // New-customer checks run in order: name present, name valid, location id present,
                // address text present, territory chosen, industry chosen; the first failure shows
                // its toast and returns. An empty address also closes the dialog.
                if (customerType == 1) {
                    if (dialogItemSelected == 1) {
                        if (name.equals("")) {
                            CommonValues.showCustomToast(getActivity(), getResources().getString(R.string.pls_enter_customer_name));
                            return;
                        } else if ((name.contains("")) && !Validator.isValidName(name)) {
                            CommonValues.showCustomToast(getActivity(), getResources().getString(R.string.pls_enter_customer_namevalidation));
                            return;
                        } else if (location_id.equals("")) {
                            CommonValues.showCustomToast(getActivity(), getResources().getString(R.string.pls_enter_customer_location));
                            return;
                        }
                    }
                    if ((strPrevLocation.equals(""))) {
                        CommonValues.showCustomToast(mContext, getResources().getString(R.string.unable_location));
                        llPin.setEnabled(true);
                        dialog.dismiss();
                        return;
                    }
                    if (spin_territory.getSelectedItemPosition() == 0) {
                        CommonValues.showCustomToast(getActivity(), getResources().getString(R.string.pls_select_territory));
                        return;
                    }
                    if (spin_industry.getSelectedItemPosition() == 0) {
                        CommonValues.showCustomToast(getActivity(), getResources().getString(R.string.pls_select_industry));
                        return;
                    }
                }

                int SessionUserId = sharedPreferences.getInt("UserID", 0);
                if (customerType == 1 && strPrevLocation != null) {
                    offLineCustomer = new Customers();
                    customerContact = new CustomerContact();
                    offLineCustomer.setCustomerName(edt_name.getText().toString().trim());
                    offLineCustomer.setCustomerLocation(location_id);
                    offLineCustomer.setCustomerPrintas(edt_name.getText().toString());
                    // The contact name is optional; it is only validated, and only rejects the
                    // save, when something was typed.
                    if (!edt_ContactName.getText().toString().equals("") && !Validator.isValidContactName(edt_ContactName.getText().toString())) {
                        edt_ContactName.setError(Html.fromHtml(getResources().getString(R.string.invalid_contact_name)));
                        edt_ContactName.requestFocus();
                        return;
                    } else {
                        // A name with spaces is split on single spaces: "A B" gives first A and
                        // last B, "A B C" gives first, middle and last. A name without a space
                        // goes into the first name.
                        if (!edt_ContactName.getText().toString().trim().equals("") && (edt_ContactName.getText().toString().trim().contains(" "))) {
                            String[] fullName = edt_ContactName.getText().toString().split(" ");
                            if (fullName.length == 2) {
                                customerContact.setFirstName(fullName[0]);
                                customerContact.setLastName(fullName[1]);
                            } else {
                                customerContact.setFirstName(fullName[0]);
                                customerContact.setMiddleName(fullName[1]);
                                customerContact.setLastName(fullName[2]);
                            }
                        } else {
                            customerContact.setFirstName(edt_ContactName.getText().toString().trim());
                        }

                        // A non-empty number shorter than 6 characters is rejected: "12345" fails
                        // and "123456" passes.
                        if (!edt_contactNumber.getText().toString().equals("") && edt_contactNumber.getText().toString().length() < 6 && edt_contactNumber.getText().toString().length() < 10) {
                            edt_contactNumber.setError(Html.fromHtml(getResources().getString(R.string.invalid_mobile_number)));
                            edt_contactNumber.requestFocus();
                            return;
                        }
                        // A contact record is kept only when a name or a number was entered; with
                        // both empty customerContact becomes null and nothing is inserted for it.
                        if ((!edt_ContactName.getText().toString().equals("") && edt_ContactName.getText().toString() != null) ||
                                (!edt_contactNumber.getText().toString().equals("") && edt_contactNumber.getText().toString() != null)) {
                            customerContact.setSync(false);
                            customerContact.setMobile1(edt_contactNumber.getText().toString());
                            customerContact.setTempCustomerContactId(Constants.fnGetMobileTempIdForOffline(mContext));
                            customerContact.setUpdatedOn(new DateTime().GetDateFromTimeStampString(dateTime.getCurrentTimestamp(), "yyyy-MM-dd HH:mm:ss", Constants.ConstaTimeZoneGMT));
                            customerContact.setCustomerId(0);
                            customerContact.setCustomerContactId(0);
                            customerContact.setRecordState(1);

                        } else {
                            customerContact = null;
                        }
                    }
                    // A coordinates-only address is not stored as text; a resolved address is
                    // stored with emoji removed.
                    if (strPrevLocation.contains("Lat:") || strPrevLocation.contains("Long:")) {
                        offLineCustomer.setCustomerAddress1("");
                    } else {
                        strPrevLocation = CommonValues.giveStringWithoutEmoji(strPrevLocation);
                        offLineCustomer.setCustomerAddress1("" + strPrevLocation);
                    }

                    offLineCustomer.setLastknownLangitude(location.getLongitude());
                    offLineCustomer.setLastknownLatitude(location.getLatitude());
                    offLineCustomer.setCustomerType(customerType);
                    offLineCustomer.setId(customer_id_create_appointment);
                    offLineCustomer.setCustomerId(customer_id_create_appointment);
                    // Territory and industry names are read by spinner position, which matches the
                    // list index because both lists start with their placeholder.
                    offLineCustomer.setTerritory(alTerritory.get(spin_territory.getSelectedItemPosition()).getCategoryName());
                    offLineCustomer.setIndustry(alIndustry.get(spin_industry.getSelectedItemPosition()).getCategoryName());
                    offLineCustomer.setUpdatedOn(new DateTime().GetDateFromTimeStampString(dateTime.getCurrentTimestamp(), "yyyy-MM-dd HH:mm:ss", Constants.ConstaTimeZoneGMT));
                    offLineCustomer.setCreated_by_id(SessionUserId);
                    mCustomerName = edt_name.getText().toString().trim();
                    // Duplicate check on name, location id and territory in the offline customer
                    // table; a match only shows "already exists".
                    boolean alreadypresent = db.fnCheckIfAlreadyCustomerOffLineExists(name, offLineCustomer.getCustomerLocation(), offLineCustomer.getTerritory());
                    if (!alreadypresent) {
                        // A new offline customer gets ids of 0, a generated temporary id, record
                        // state 1 and unsynced, error-free flags; the contact is linked through
                        // that temporary id, since the customer has no server id yet.
                        offLineCustomer.setId(0);
                        offLineCustomer.setCustomerId(0);
                        offLineCustomer.setTempCustomerId(Constants.fnGetMobileTempIdForOffline(mContext));
                        offLineCustomer.setRecordState(1);
                        offLineCustomer.setSynced(false);
                        offLineCustomer.setErrorState(false);
                        if (customerContact != null) {
                            customerContact.setTempCustomerId(offLineCustomer.getTempCustomerId());
                        }
                        newCustId = offLineCustomer.getTempCustomerId();
                        // The new customer's name and temporary id are also published through
                        // Constants for screens opened next.
                        Constants.CUSTOMERNAME = mCustomerName;
                        Constants.CUSTOMERID = newCustId;
                        List<AdminForms> lstBeforeAddingCustomer = db.getFormBeforeAddingCustomer();
                        // Without before-add forms the customer and contact are inserted at once,
                        // then after-add forms or the add-visit prompt follow; with such forms,
                        // FormActivity receives the customer and contact instead.
                        if (lstBeforeAddingCustomer.isEmpty()) {
                            dialog.dismiss();
                            llPin.setEnabled(true);
                            db.InsertFirstOfflinecustomer(offLineCustomer, false);
                            if (customerContact != null) {
                                db.insertCustomersContact(customerContact);
                            }
                            CommonValues.showCustomToast(context, getResources().getString(R.string.customer_added_successfully_offline));
                            save.setClickable(false);

                            List<AdminForms> lstAfterAddingCustomer = db.getFormAfterAddingCustomer();
                            if (!lstAfterAddingCustomer.isEmpty()) {
                                Intent in = new Intent(getActivity(), FormActivity.class);
                                in.putExtra("action", "AfterAddCustomer");
                                in.putExtra("offLineCustomer", offLineCustomer);
                                in.putExtra("isCallFrom", "isFromAddNewCustomer");
                                startActivity(in);
                            } else {
                                dialog.dismiss();
                                CommonValues commonValues = new CommonValues();
                                commonValues.fnShowDialogForAddVisit(mContext, "isFromAddNewCustomer", offLineCustomer, false);

                            }
                        } else {
                            dialog.dismiss();
                            llPin.setEnabled(true);
                            Intent in = new Intent(getActivity(), FormActivity.class);
                            in.putExtra("action", "BeforeAddCustomer");
                            in.putExtra("offLineCustomer", offLineCustomer);
                            in.putExtra("customerContact", customerContact);
                            in.putExtra("isCallFrom", "isFromAddNewCustomer");
                            startActivity(in);
                        }
                        save.setEnabled(true);

                    } else {
                        CommonValues.showCustomToast(mContext, getResources().getString(R.string.customer_already_exists));
                        save.setEnabled(true);
                    }
                }

                // Office (0) and home (-1) send a UserHomeOffice with the user's id, type and
                // current coordinates; it is also kept in the field that the server callbacks
                // read.
                if ((customerType == 0 || customerType == -1) && strPrevLocation != null) {
                    UserHomeOffice userHomeOffice = new UserHomeOffice();
                    CommonValues commonValues = new CommonValues();
                    userHomeOffice.setId(commonValues.getUserData(mContext).getId());
                    userHomeOffice.setType(userTypeNum);
                    userHomeOffice.setLatitude(location.getLatitude());
                    userHomeOffice.setLangitude(location.getLongitude());
                    Constants.Log(TAG, "Lat = " + userHomeOffice.getLatitude() + ", Long=" + userHomeOffice.getLangitude());
                    SlideUpFragment.this.userHomeOffice = userHomeOffice;
                    try {
                        // Online, the record goes to the server through createAsyncUserOH. Offline
                        // it is kept as JSON in preferences: type 0 in the office record,
                        // otherwise in the home record together with HomeLatitude and
                        // HomeLongitude.
                        if (Constants.isNetworkAvailable(mContext)) {
                            createAsyncUserOH(userHomeOffice);
                        } else {
                            if (customerType == 0) {
                                getActivity().getSharedPreferences("shared_office_record", Context.MODE_PRIVATE).edit()
                                        .putString("OfficeRecord", new Gson().toJson(userHomeOffice)).commit();
                                CommonValues.showCustomToast(getActivity(), "Office location saved successfully.");
                            } else {
                                getActivity().getSharedPreferences("shared_home_record", Context.MODE_PRIVATE).edit()
                                        .putString("HomeRecord", new Gson().toJson(userHomeOffice)).commit();
                                CommonValues.showCustomToast(getActivity(), getResources().getString(R.string.home_location_saved));
                                SharePref.savePreferences(context, Constants.HomeLatitude, String.valueOf(userHomeOffice.getLatitude()));
                                SharePref.savePreferences(context, Constants.HomeLongitude, String.valueOf(userHomeOffice.getLangitude()));
                            }
                            dialog.dismiss();
                            llPin.setEnabled(true);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                // Existing customer (-2) needs isAllowEditUser to return 1; the typed text is
                // compared with "name - location" labels built from allCustomer, then the customer
                // chosen in the autocomplete is loaded by customerId and its address is updated.
                if (customerType == -2) {
                    CommonValues commonValues = new CommonValues();
                    if (commonValues.isAllowEditUser(getActivity()) == 1) {
                        {

                            Constants.Log("App ", "customer name" + auto_tv_pin.getText().toString());

                            for (int i = 0; i < allCustomer.size(); i++) {

                                if (allCustomer.get(i).getCustomerName() != null && !allCustomer.get(i).getCustomerName().trim().equals("")) {
                                    String name = allCustomer.get(i).getCustomerName() + " - " + allCustomer.get(i).getCustomerLocation();
                                    if (name.equals(auto_tv_pin.getText().toString())) {
                                        isValid = true;

                                    }
                                } else {
                                    String name = allCustomer.get(i).getCustomerName() + " - " + allCustomer.get(i).getCustomerLocation();
                                    if (name.equals(auto_tv_pin.getText().toString())) {
                                        isValid = true;
                                        allCustomer.get(i).getCustomerId();
                                    }
                                }
                            }
                            isValid = true;
                            Constants.Log("App ", "customer name exists" + isValid);
                            if (isValid) {
                                offLineCustomer = db.fnGetOfflineCustomersByCustomerId(customerId);
                                llPin.setEnabled(true);
                                UpdateCustomerAddress(offLineCustomer);
                            } else {
                                auto_tv_pin.setError(Html.fromHtml(getResources().getString(R.string.pls_enter_customer_name)));
                            }
                        }

                    } else {
                        CommonValues.showCustomToast(mContext, getResources().getString(R.string.user_doesnt_have_permission));
                    }
                }

            }
        });
        btnCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                llPin.setEnabled(true);

                dialog.dismiss();
            }
        });
        dialog.show();

        ispinOpen = true;
        HashMap<String, Object> eventValues = new HashMap<String, Object>();
        eventValues.put("TimeStamp", DateTime.getCurrentTimestamp());
        CleverTapManage manage = new CleverTapManage(getContext(), "PIN", eventValues, true);
        manage.CleverTapUpdate();

    }

    /**
     * Writes the current location and its resolved address into the given customer and marks it as
     * an unsynced address change. Nothing happens when there is no current location, and the catch
     * only logs failures.
     */
    public void UpdateCustomerAddress(Customers customer) {
        DatabaseHandler databaseHandler = new DatabaseHandler(context);
        try {
            Location mLatLng = null;
            if (LocationTrackService.mCurrentLocation != null) {
                mLatLng = LocationTrackService.mCurrentLocation;
            }
            if (mLatLng == null) {
                mLatLng = LocationTrackService.mCurrentLocation;
            }

            String strAddress = "";

            if (mLatLng != null) {
                LocationTrackService trackService = new LocationTrackService();
                Date date = null;
                strAddress = CommonValues.giveStringWithoutEmoji(trackService.resolveAddress(mLatLng, date, true, mContext));

                customer.setCustomerAddress1(strAddress);
                customer.setLastknownLangitude(mLatLng.getLongitude());
                customer.setLastknownLatitude(mLatLng.getLatitude());
                customer.setUpdatedOn(new DateTime().GetDateFromTimeStampString(dateTime.getCurrentTimestamp(), "yyyy-MM-dd HH:mm:ss", Constants.ConstaTimeZoneGMT));
                // Record state 1 when both ids are 0, meaning the customer only exists on the
                // device; state 2 when it has an id.
                if ((customer.getCustomerId() == 0) && (customer.getId() == 0)) {
                    customer.setRecordState(1);
                } else {
                    customer.setRecordState(2);
                }
                customer.setSynced(false);
                customer.setAddressUpdated(true);
                dialog.dismiss();
                List<AdminForms> lstBeforeUpdateCustomer = db.getFormBeforeUpdateCustomer();
                // Without before-update forms the customer is saved by temporary id right away, an
                // analytics event is logged and after-update forms open if configured; with them,
                // FormActivity receives the customer and saves it.
                if (lstBeforeUpdateCustomer.isEmpty()) {
                    databaseHandler.updateOffLineCustomerByTempId(customer);
                    CommonValues.showCustomToast(getActivity(), getResources().getString(R.string.address_of_updated) + " \"" + custName + getResources().getString(R.string.updated_successfully));
                    HashMap<String, Object> eventValues = new HashMap<String, Object>();
                    eventValues.put("TimeStamp", DateTime.getCurrentTimestamp());
                    eventValues.put("Location Changed", "Yes");
                    CleverTapManage manage1 = new CleverTapManage(getActivity(), "Update Customer", eventValues, true);
                    manage1.CleverTapUpdate();
                    List<AdminForms> lstAfterUpdateCustomer = db.getFormAfterUpdateCustomer();
                    if (!lstAfterUpdateCustomer.isEmpty()) {
                        Intent in = new Intent(mContext, FormActivity.class);
                        in.putExtra("action", "AfterUpdateCustomer");
                        in.putExtra("iscallingFrom", "slideUpFragment");
                        startActivity(in);
                    }
                } else {
                    isValid = false;
                    llPin.setEnabled(true);
                    Intent in = new Intent(getActivity(), FormActivity.class);
                    in.putExtra("action", "BeforeUpdateCustomer");
                    in.putExtra("iscallingFrom", "slideUpFragment");
                    in.putExtra("offLineCustomer", customer);
                    startActivity(in);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the customer as JSON; AsyncCallPost reports back through postCallCompleted because
     * this fragment is set as its listener.
     */
    private void createAsync(Customer customer) {
        DebugFile.generateFieldSenseDebugLog("AddCustomer Online=" + new Gson().toJson(customer, Customer.class));
        AsyncCallPost post = new AsyncCallPost(getActivity(),
                "https://api.visits.example/customer", customer, HttpMethod.POST);
        post.setListener(this);
        post.executeAsync();
    }

    @Override
    public void postCallCompleted(UserResult value) {
        if (value.getStatus().equals("SUCCESS")) {

            // Dismiss the progressdialog if already shown to user.
            if (progressDialogWait4List != null) {
                progressDialogWait4List.cancel();
                progressDialogWait4List = null;
            }
            dialog.dismiss();
            if (customerType == 1) {
                CommonValues.showCustomToast(context, getResources().getString(R.string.customer_added_successfully));
                newCustId = "";
                Constants.Log("appointment fragment", "new cust result :" + value.getResult());
                try {
                    // The server's "id" is read from the result re-serialised as JSON; if it is
                    // missing the exception is logged and newCustId stays empty.
                    JSONObject jResult = new JSONObject(gson.toJson(value.getResult()));
                    newCustId = jResult.getString("id");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Type type = new TypeToken<Customer>() {
                }.getType();
                // The same result is parsed into a Customer, marked synced, given its name as
                // print-as and stored locally.
                Customer savedcustomer = gson.fromJson(
                        gson.toJson(value.getResult()),
                        type);
                DatabaseHandler db = new DatabaseHandler(
                        getActivity());
                savedcustomer.setSynced(true);
                savedcustomer.setCustomerPrintas(savedcustomer.getCustomerName());
                db.fnInsertCustomerForAPI(savedcustomer);
                HashMap<String, Object> eventValues = new HashMap<String, Object>();
                eventValues.put("TimeStamp", DateTime.getCurrentTimestamp());
                eventValues.put("Territory", savedcustomer.getTerritory());
                eventValues.put("Industry", savedcustomer.getIndustry());

                CleverTapManage manage = new CleverTapManage(getActivity(), "Add Customer", eventValues, true);
                manage.CleverTapUpdate();

                List<AdminForms> lstAfterAddingCustomer = db.getFormAfterAddingCustomer();
                if (!lstAfterAddingCustomer.isEmpty()) {
                    Intent in = new Intent(getActivity(), FormActivity.class);
                    in.putExtra("action", "AfterAddCustomer");
                    startActivity(in);
                }
            } else if (customerType == -1) {
                if (progressDialogWait4List != null) {
                    progressDialogWait4List.cancel();
                    progressDialogWait4List = null;
                }
                HashMap<String, Object> eventValues = new HashMap<String, Object>();
                eventValues.put("TimeStamp", DateTime.getCurrentTimestamp());
                CleverTapManage manage = new CleverTapManage(getActivity(), "Home Location", eventValues, true);
                manage.CleverTapUpdate();
                CommonValues.showCustomToast(context, getResources().getString(R.string.home_location_saved));
                SharePref.savePreferences(context, Constants.HomeLatitude, String.valueOf(userHomeOffice.getLatitude()));
                SharePref.savePreferences(context, Constants.HomeLongitude, String.valueOf(userHomeOffice.getLangitude()));
            } else if (customerType == 0) {
                HashMap<String, Object> eventValues = new HashMap<String, Object>();
                eventValues.put("TimeStamp", DateTime.getCurrentTimestamp());
                CleverTapManage manage = new CleverTapManage(getActivity(), "Office Location", eventValues, true);
                manage.CleverTapUpdate();
                CommonValues.showCustomToast(context, getResources().getString(R.string.office_location_saved));
            } else {
                // A SUCCESS for any other customerType shows the server's error message.
                CommonValues.showCustomToast(context, value.getErrorMessage().toString());
            }

        } else if (value.getStatus().equals("POOR_INTERNET")) {
            dialog.dismiss();
            // Dismiss the progressdialog if already shown to user.
            if (progressDialogWait4List != null) {
                progressDialogWait4List.cancel();
                progressDialogWait4List = null;
            }
            if (customerType == 1) {
                if (Constants.getOfflinePermission(context)) {
                    // Offline fallback: a customer matching name, location and territory is not
                    // stored again; otherwise it gets a temporary id, record state 1 and an empty
                    // address before being inserted now or passed to the before-add forms.
                    boolean alreadypresent = db.fnCheckIfAlreadyCustomerExists(name, customer.getCustomerLocation(), customer.getTerritory());
                    if (!alreadypresent) {
                        List<AdminForms> lstBeforeAddingCustomer = db.getFormBeforeAddingCustomer();
                        customer.setOffline(true);
                        customer.setCustomerAddress1("");
                        customer.setId(Constants.fnGetMobileTempIdForOffline(mContext));
                        customer.setRecordState(1);
                        customer.setIsSynced(true);
                        if (lstBeforeAddingCustomer.isEmpty()) {
                            dialog.dismiss();
                            llPin.setEnabled(true);
                            Constants.Log(TAG, "No forms present so calling createAsync: ");
                            db.fnInsertCustomerForAPI(customer);
                            Constants.Log(TAG, "Offline customer after DB insertion: " + customer.toString());
                            CommonValues.showCustomToast(context, getResources().getString(R.string.customer_added_successfully_offline));
                            save.setClickable(false);
                            List<AdminForms> lstAfterAddingCustomer = db.getFormAfterAddingCustomer();
                            newCustId = customer.getId();
                            if (!lstAfterAddingCustomer.isEmpty()) {
                                Intent in = new Intent(getActivity(), FormActivity.class);
                                in.putExtra("action", "AfterAddCustomer");
                                in.putExtra("OfflineCustomer", customer);
                                startActivity(in);
                            }
                        } else {
                            Constants.Log(TAG, "In else switching to Form activity before add customer");
                            dialog.dismiss();
                            llPin.setEnabled(true);
                            Intent in = new Intent(getActivity(), FormActivity.class);
                            in.putExtra("action", "BeforeAddCustomer");
                            in.putExtra("OfflineCustomer", customer);
                            startActivity(in);
                        }
                    } else {
                        CommonValues.showCustomToast(mContext, getResources().getString(R.string.customer_already_exists));
                        save.setEnabled(true);
                    }
                } else {
                    CommonValues.showCustomToast(context, getResources().getString(R.string.no_poor_internet));
                }
            } else if (customerType == -1) {
                getActivity().getSharedPreferences("shared_office_record", Context.MODE_PRIVATE).edit()
                        .putString("OfficeRecord", new Gson().toJson(userHomeOffice)).commit();
                CommonValues.showCustomToast(getActivity(), getResources().getString(R.string.office_location_saved));
            } else if (customerType == 0) {
                getActivity().getSharedPreferences("shared_home_record", Context.MODE_PRIVATE).edit()
                        .putString("HomeRecord", new Gson().toJson(userHomeOffice)).commit();
                CommonValues.showCustomToast(getActivity(), getResources().getString(R.string.home_location_saved));
                SharePref.savePreferences(context, Constants.HomeLatitude, String.valueOf(userHomeOffice.getLatitude()));
                SharePref.savePreferences(context, Constants.HomeLongitude, String.valueOf(userHomeOffice.getLangitude()));
            }
            dialog.dismiss();
            llPin.setEnabled(true);
        }
    }

    /**
     * Sends the home or office record with a PUT to user/officeHome while a loading dialog shows.
     * The response is parsed into UserResult and handled by customerType in the same way as
     * postCallCompleted; a network error hides the loader, closes the dialog and re-enables the
     * pin button.
     */
    private void createAsyncUserOH(UserHomeOffice userHomeOffice) throws JSONException {
        viewDialog = new ViewDialog(mContext);
        viewDialog.showDialog();
        Gson gson = new Gson();
        String gJson = gson.toJson(userHomeOffice, UserHomeOffice.class);
        JSONObject postValue = new JSONObject(gJson);
        new GetServiceCall(mContext, "user/officeHome", GetServiceCall.TYPE_JSONOBJECT, GetServiceCall.TYPE_PUT, postValue) {
            public void response(String response) {
                super.response(response);
                if (viewDialog != null) {
                    viewDialog.hideDialog();
                }
                Gson gson = new Gson();
                UserResult result = gson.fromJson(response, UserResult.class);
                // Only SUCCESS and POOR_INTERNET are handled; any other status leaves the save
                // dialog open.
                if (result.getStatus().equals("SUCCESS")) {
                    dialog.dismiss();
                    if (customerType == 1) {

                        CommonValues.showCustomToast(context, getResources().getString(R.string.customer_added_successfully));
                        newCustId = "";
                        Constants.Log("appointment fragment", "new cust result :" + result.getResult());

                        try {
                            JSONObject jResult = new JSONObject(gson.toJson(result.getResult()));
                            newCustId = jResult.getString("id");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        Type type = new TypeToken<Customer>() {
                        }.getType();
                        Customer savedCustomer = gson.fromJson(
                                gson.toJson(result.getResult()),
                                type);
                        DatabaseHandler db = new DatabaseHandler(
                                getActivity());
                        savedCustomer.setSynced(true);
                        savedCustomer.setCustomerPrintas(savedCustomer.getCustomerName());
                        db.fnInsertCustomerForAPI(savedCustomer);

                        HashMap<String, Object> eventValues = new HashMap<>();
                        eventValues.put("TimeStamp", DateTime.getCurrentTimestamp());
                        eventValues.put("Territory", savedCustomer.getTerritory());
                        eventValues.put("Industry", savedCustomer.getIndustry());
                        CleverTapManage manage = new CleverTapManage(getActivity(), "Add Customer", eventValues, true);
                        manage.CleverTapUpdate();
                        List<AdminForms> lstAfterAddingCustomer = db.getFormAfterAddingCustomer();
                        if (!lstAfterAddingCustomer.isEmpty()) {
                            Intent in = new Intent(getActivity(), FormActivity.class);
                            in.putExtra("action", "AfterAddCustomer");
                            startActivity(in);
                        }

                    } else if (customerType == -1) {
                        HashMap<String, Object> eventValues = new HashMap<String, Object>();
                        eventValues.put("TimeStamp", DateTime.getCurrentTimestamp());
                        CleverTapManage manage = new CleverTapManage(getActivity(), "Home Location", eventValues, true);
                        manage.CleverTapUpdate();
                        CommonValues.showCustomToast(context, getResources().getString(R.string.home_location_saved));
                        SharePref.savePreferences(context, Constants.HomeLatitude, String.valueOf(userHomeOffice.getLatitude()));
                        SharePref.savePreferences(context, Constants.HomeLongitude, String.valueOf(userHomeOffice.getLangitude()));
                    } else if (customerType == 0) {
                        HashMap<String, Object> eventValues = new HashMap<String, Object>();
                        eventValues.put("TimeStamp", DateTime.getCurrentTimestamp());
                        CleverTapManage manage = new CleverTapManage(getActivity(), "Office Location", eventValues, true);
                        manage.CleverTapUpdate();
                        CommonValues.showCustomToast(context, getResources().getString(R.string.office_location_saved));
                        SharePref.savePreferences(context, Constants.OfficeLongitude, String.valueOf(userHomeOffice.getLatitude()));
                        SharePref.savePreferences(context, Constants.OfficeLongitude, String.valueOf(userHomeOffice.getLangitude()));
                    } else {
                        CommonValues.showCustomToast(context, result.getErrorMessage().toString());
                    }
                } else if (result.getStatus().equals("POOR_INTERNET")) {
                    dialog.dismiss();
                    // POOR_INTERNET mirrors the offline fallback of postCallCompleted: a new
                    // customer is stored with a temporary id, and home or office is kept as JSON
                    // in preferences.
                    if (customerType == 1) {
                        if (Constants.getOfflinePermission(context)) {
                            boolean alreadypresent = db.fnCheckIfAlreadyCustomerExists(name, customer.getCustomerLocation(), customer.getTerritory());
                            if (!alreadypresent) {
                                List<AdminForms> lstBeforeAddingCustomer = db.getFormBeforeAddingCustomer();
                                customer.setOffline(true);
                                customer.setCustomerAddress1("");
                                customer.setId(Constants.fnGetMobileTempIdForOffline(mContext));
                                customer.setRecordState(1);
                                customer.setIsSynced(true);
                                if (lstBeforeAddingCustomer.isEmpty()) {
                                    dialog.dismiss();
                                    llPin.setEnabled(true);
                                    Constants.Log(TAG, "No forms present so calling createAsync: ");
                                    db.fnInsertCustomerForAPI(customer);
                                    Constants.Log(TAG, "Offline customer after DB insertion: " + customer.toString());
                                    CommonValues.showCustomToast(context, getResources().getString(R.string.customer_added_successfully_offline));
                                    save.setClickable(false);
                                    List<AdminForms> lstAfterAddingCustomer = db.getFormAfterAddingCustomer();
                                    newCustId = customer.getId();
                                    if (!lstAfterAddingCustomer.isEmpty()) {
                                        Intent in = new Intent(getActivity(), FormActivity.class);
                                        in.putExtra("action", "AfterAddCustomer");
                                        startActivity(in);
                                    }
                                } else {
                                    Constants.Log(TAG, "In else switching to Form activity before add customer");
                                    dialog.dismiss();
                                    llPin.setEnabled(true);
                                    Intent in = new Intent(getActivity(), FormActivity.class);
                                    in.putExtra("action", "BeforeAddCustomer");
                                    in.putExtra("Customer", customer);
                                    startActivity(in);
                                }
                            } else {
                                CommonValues.showCustomToast(mContext, getResources().getString(R.string.customer_already_exists));
                                save.setEnabled(true);
                            }
                        } else {
                            CommonValues.showCustomToast(context, getResources().getString(R.string.no_poor_internet));
                        }
                    } else if (customerType == -1) {
                        getActivity().getSharedPreferences("shared_office_record", Context.MODE_PRIVATE).edit()
                                .putString("OfficeRecord", new Gson().toJson(userHomeOffice)).commit();
                        CommonValues.showCustomToast(getActivity(), getResources().getString(R.string.office_location_saved));
                    } else if (customerType == 0) {
                        getActivity().getSharedPreferences("shared_home_record", Context.MODE_PRIVATE).edit()
                                .putString("HomeRecord", new Gson().toJson(userHomeOffice)).commit();
                        CommonValues.showCustomToast(getActivity(), getResources().getString(R.string.home_location_saved));
                        SharePref.savePreferences(context, Constants.HomeLatitude, String.valueOf(userHomeOffice.getLatitude()));
                        SharePref.savePreferences(context, Constants.HomeLongitude, String.valueOf(userHomeOffice.getLangitude()));
                    }
                    dialog.dismiss();
                    llPin.setEnabled(true);
                }
            }

            @Override
            public void error(VolleyError error) {
                super.error(error);
                if (viewDialog != null) {
                    viewDialog.hideDialog();
                }
                dialog.dismiss();
                llPin.setEnabled(true);
            }
        }.start();
    }

    /**
     * Redraws the free/busy icon and label from the CanTakeCalls preference (default false, busy)
     * and syncs canTakeCalls with it; the views are looked up again each time.
     */
    protected void setCallImage() {
        canTakeCalls = sharedPreferences.getBoolean("CanTakeCalls", false);
        Constants.Log("Check value : ", canTakeCalls + "");
        img_call = v.findViewById(R.id.img_call_allowed);
        tvCalls = v.findViewById(R.id.tvCalls);
        if (canTakeCalls) {
            img_call.setImageResource(R.drawable.hdpi_icon_calls_allowed_);
            tvCalls.setText(R.string.strFree);
        } else {
            img_call.setImageResource(R.drawable.hdpi_icon_calls_blocked);
            tvCalls.setText(R.string.strBusy);
        }
    }

    @Override
    public void onPause() {

        try {
            if (msgCountReceiver != null) {
                mContext.unregisterReceiver(msgCountReceiver);
                msgCountReceiver = null;
            }
            if (AutoCheckOut != null) {
                mContext.unregisterReceiver(AutoCheckOut);
                AutoCheckOut = null;
            }
            if (AutoPunchOutBroadcast != null) {
                mContext.unregisterReceiver(AutoPunchOutBroadcast);
                AutoPunchOutBroadcast = null;
            }
        } catch (Exception e) {
            Constants.Log(TAG, "Exception onPause: " + Log.getStackTraceString(e));
        }
        super.onPause();
    }

    /**
     * Sends canTakeCalls to the server as "1" or "0" under the CanTakeCalls key.
     */
    protected void createPostAsync() {
        try {
            viewDialog = new ViewDialog(mContext);
            viewDialog.showDialog();
            // The request carries the key name, the logged-in user's data and "1" for free or "0"
            // for busy.
            PostKey postKeys = new PostKey();
            postKeys.setUserKay("CanTakeCalls");
            CommonValues commonValues = new CommonValues();
            postKeys.setUserId(commonValues.getUserData(mContext));
            if (canTakeCalls) {
                postKeys.setKeyValue("1");
            } else {
                postKeys.setKeyValue("0");
            }

            Gson gson = new Gson();
            String gJson = gson.toJson(postKeys);
            JSONObject postValue = new JSONObject(gJson);
            // PUT to userKey/ at immediate priority; on a network error only the loader is hidden,
            // so the preference and icon keep their previous state.
            new GetServiceCall(mContext, "userKey/", GetServiceCall.TYPE_JSONOBJECT, GetServiceCall.TYPE_PUT, postValue, true, Request.Priority.IMMEDIATE) {
                public void response(String response) {
                    super.response(response);
                    viewDialog.hideDialog();
                    Gson gson = new Gson();
                    Result result = gson.fromJson(response, Result.class);
                    if (result.getStatus().equals("SUCCESS")) {
                        HashMap<String, Object> eventValues = new HashMap<String, Object>();
                        eventValues.put("TimeStamp", DateTime.getCurrentTimestamp());
                        CleverTapManage manage = new CleverTapManage(mContext, "Call Action", eventValues, true);
                        manage.CleverTapUpdate();
                        // On SUCCESS the new state is stored and the icon redrawn from it.
                        SharePref.savePreferences(mContext, "CanTakeCalls", canTakeCalls);
                        setCallImage();
                    }
                }

                @Override
                public void error(VolleyError error) {
                    super.error(error);
                    viewDialog.hideDialog();
                }


            }.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends industries to alIndustry after its placeholder. Stored rows are used when present;
     * otherwise the active list is fetched, and on SUCCESS the stored table is emptied and
     * refilled while each entry is appended.
     */
    private void fnFetchIndustryData() {

        List<Industry> savedInd = new ArrayList<>();
        savedInd = db.fnGetAllIndustries();
        if (savedInd.isEmpty()) {
            viewDialog = new ViewDialog(mContext);
            viewDialog.showDialog();
            new GetServiceCall(mContext, "industryCategory/active", GetServiceCall.TYPE_JSONOBJECT, GetServiceCall.TYPE_GET, true, Request.Priority.IMMEDIATE) {
                @Override
                public void response(String response) {
                    super.response(response);
                    viewDialog.hideDialog();
                    Gson gson = new Gson();
                    UserResult userResult = gson.fromJson(response, UserResult.class);
                    if (userResult.getStatus().equals("SUCCESS")) {
                        db.fnDeleteIndustry();
                        gson = new Gson();
                        Type type = new TypeToken<List<Industry>>() {
                        }.getType();
                        List<Industry> industries = gson.fromJson(gson.toJson(userResult.getResult()), type);
                        for (int i = 0; i < industries.size(); i++) {
                            alIndustry.add(industries.get(i));
                            db.fnInsertIndustry(industries.get(i));
                        }
                    }
                }

                @Override
                public void error(VolleyError error) {
                    super.error(error);
                    viewDialog.hideDialog();
                }
            }.start();
        } else {
            for (int i = 0; i < savedInd.size(); i++) {
                alIndustry.add(savedInd.get(i));
            }
        }
    }

    /**
     * Loads the user's active territories by user id and rebuilds alTerritory. SUCCESS gives the
     * placeholder plus the server list sorted by name, each entry also stored locally; a failed
     * status or network error gives the placeholder plus the stored territories.
     */
    public void FetchTerritory() {
        CommonValues commonValues = new CommonValues();
        String url = "territoryCategory/active/territory/user/" + commonValues.getUserData(mContext).getUserId();
        new GetServiceCall(mContext, url, GetServiceCall.TYPE_JSONOBJECT, GetServiceCall.TYPE_GET, true, Request.Priority.IMMEDIATE) {
            @Override
            public void response(String response) {
                super.response(response);
                Gson gson = new Gson();
                UserResult territoryResult = gson.fromJson(response, UserResult.class);
                if (territoryResult.getStatus().equalsIgnoreCase("SUCCESS")) {

                    gson = new Gson();

                    Type type = new TypeToken<List<Territory>>() {
                    }.getType();

                    alTerritory.clear();
                    List<Territory> savedTerritory = gson.fromJson(gson.toJson(territoryResult.getResult()), type);

                    if (savedTerritory.isEmpty()) {
                        Territory territoryModel = new Territory();
                        territoryModel.setId(0);
                        territoryModel.setCategoryName(getResources().getString(R.string.select_territory));

                        alTerritory.add(territoryModel);
                    } else {
                        Territory territoryModel = new Territory();
                        territoryModel.setId(0);
                        territoryModel.setCategoryName(getResources().getString(R.string.select_territory));

                        alTerritory.add(territoryModel);
                        Constants.Log("save location", "Territory size :" + alTerritory);
                        // Sort is by name ignoring case: "north", "East", "west" become East,
                        // north, west.
                        Collections.sort(savedTerritory, new Comparator<Territory>() {
                            @Override
                            public int compare(Territory lhs, Territory rhs) {
                                return lhs.getCategoryName().compareToIgnoreCase(rhs.getCategoryName());
                            }
                        });
                        for (Territory category : savedTerritory) {
                            alTerritory.add(category);
                            db.insertTerritory(category);
                        }
                        Constants.Log(TAG, "Territory data: " + alTerritory.toString());
                    }

                    // A new adapter is attached on success; the failure paths reuse the existing
                    // adapter with a change notice when one exists.
                    mAdapterTerritories = new ArrayAdapter<>(mContext, android.R.layout.simple_spinner_item, alTerritory);
                    mAdapterTerritories.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                    spin_territory.setAdapter(mAdapterTerritories);
                } else {
                    alTerritory.clear();
                    Territory territoryModel = new Territory();
                    territoryModel.setId(0);
                    territoryModel.setCategoryName(getResources().getString(R.string.select_territory));

                    alTerritory.add(territoryModel);
                    alTerritory.addAll(1, db.getAllTerritories());
                    if (mAdapterTerritories != null) {
                        mAdapterTerritories.notifyDataSetChanged();
                    } else {
                        mAdapterTerritories = new ArrayAdapter<>(mContext, android.R.layout.simple_spinner_item, alTerritory);
                        mAdapterTerritories.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                        spin_territory.setAdapter(mAdapterTerritories);
                    }
                }
            }

            @Override
            public void error(VolleyError error) {
                super.error(error);

                alTerritory.clear();
                Territory territoryModel = new Territory();
                territoryModel.setId(0);
                territoryModel.setCategoryName(getResources().getString(R.string.select_territory));

                alTerritory.add(territoryModel);
                alTerritory.addAll(1, db.getAllTerritories());
                if (mAdapterTerritories != null) {
                    mAdapterTerritories.notifyDataSetChanged();
                } else {
                    mAdapterTerritories = new ArrayAdapter<>(mContext, android.R.layout.simple_spinner_item, alTerritory);
                    mAdapterTerritories.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spin_territory.setAdapter(mAdapterTerritories);
                }
            }
        }.start();
    }

    /**
     * Shows a non-cancellable resume-from-time-out dialog. Its buttons are relabelled: the one
     * labelled cancel only closes it, and the one labelled continue closes it and calls DoTimedIn.
     */
    public void fnShowDialogForTimeInSlideUpFragment() {
        try {
            final Dialog dialogTimeOut = new Dialog(getActivity());
            dialogTimeOut.setContentView(R.layout.dialog_auto_date_time);
            dialogTimeOut.setTitle(getResources().getString(R.string.time_out));
            dialogTimeOut.setCancelable(false);
            dialogTimeOut.show();
            TextView txtViewTimeOutAlertMessage = dialogTimeOut.findViewById(R.id.tvMessage);
            txtViewTimeOutAlertMessage.setText(getResources().getString(R.string.resume_timeout));
            Button btnCheckIn = dialogTimeOut.findViewById(R.id.btn_dialog_date_time_cancel);
            Button btnCheckOut = dialogTimeOut.findViewById(R.id.btn_dialog_date_time_setting);
            btnCheckOut.setText(getResources().getString(R.string.continu));
            btnCheckIn.setText(getResources().getString(R.string.cancel));
            btnCheckIn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogTimeOut.dismiss();
                }
            });
            btnCheckOut.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogTimeOut.dismiss();
                    DoTimedIn(true);
                }
            });

        } catch (Exception e) {
            Constants.Log(TAG, "Exception SlideUp: " + Log.getStackTraceString(e));
        }
    }

    /**
     * Ends the current time-out: updates its stored record, adds the time spent in time-out to the
     * TimeInInterval total, flips the TimeIn and TimeOut flags, sends a travel record and a
     * location log line, starts the foreground location service and refreshes the screen. Without
     * a current location it stops after a toast.
     */
    public void DoTimedIn(boolean shouldCallTimeStamp) {
        DebugFile.generateFieldSenseDebugLog("ExpertMainActivity DoTimedIn");
        final DateTime dateTime = new DateTime();
        boolean continueTimeIn = true;

        Date mCurrentDate = new Date(new DateTime().getCurrentTimestamp());
        if (LocationTrackService.mCurrentLocation != null) {
            //continue ahead
        } else {
            DebugFile.generateFieldSenseDebugLog("ExpertMainActivity DoTimedIn Location is not found");
            CommonValues.showCustomToast(mContext,
                    getResources().getString(R.string.device_cant_find_location));
            continueTimeIn = false;
        }


        if (continueTimeIn) {

            try {
                long timeStampStartDay = 0;
                // Clears the last time-out notification time so a later time-out can notify again.
                SharePref.savePreferences(mContext, Constants.LastTimeOutNotificationDisplayTime, 0L);
                timeStampStartDay = sharedPreferences.getLong(Constants.TimeOutTimeStamp, 0);

                int pos = sharedPreferences.getInt(Constants.SerialNumber, 1);
                CommonValues commonValues = new CommonValues();

                LocationTrackService trackService = new LocationTrackService();
                Date date = new Date();
                String resolvedAddress = trackService.resolveAddress(LocationTrackService.mCurrentLocation, date, true, mContext);

                String strTimeInTimeOutTempId = sharedPreferences.getString(Constants.TimeOutTempId, "");
                timeInTimeOut = new TimeInTimeOut();
                // The open time-out is found by the temp id saved when it started; if the list is
                // empty, get(0) throws and the outer catch skips the rest.
                List<TimeInTimeOut> lstTimeInTimeOuts = db.getTimeInTimeOutByTempId(strTimeInTimeOutTempId);
                timeInTimeOut = lstTimeInTimeOuts.get(0);
                timeInTimeOut.setStopTimeout(mCurrentDate.getTime());
                timeInTimeOut.setLatitude(LocationTrackService.mCurrentLocation.getLatitude());
                timeInTimeOut.setLongitude(LocationTrackService.mCurrentLocation.getLongitude());
                timeInTimeOut.setLocation(resolvedAddress);
                timeInTimeOut.setSyncStatus(0);
                db.updateTimeInTimeOut(timeInTimeOut);
                String json = new Gson().toJson(timeInTimeOut);
                jsonObject = new JSONObject(json);

                // Elapsed time since the time-out began, split into hours (mod 24), minutes and
                // seconds; whole days are dropped, so 25 hours counts as 1.
                long differenceInMilliSeconds = Math.abs(mCurrentDate.getTime() - sharedPreferences.getLong(Constants.TimeOutTimeStamp, 0));
                long differenceInHours = (differenceInMilliSeconds / (60 * 60 * 1000)) % 24;
                long differenceInMinutes = (differenceInMilliSeconds / (60 * 1000)) % 60;
                long differenceInSeconds = (differenceInMilliSeconds / 1000) % 60;

                // The stored total is "HH:mm:ss" and defaults to "00:00:00"; each part is added to
                // the elapsed part.
                String stringInterval = sharedPreferences.getString(Constants.TimeInInterval, "00:00:00");
                String[] str_arr_interval = stringInterval.split(":");
                long updatedHours = differenceInHours + Integer.parseInt(str_arr_interval[0]);
                long updatedMinutes = differenceInMinutes + Integer.parseInt(str_arr_interval[1]);
                long updatedSeconds = differenceInSeconds + Integer.parseInt(str_arr_interval[2]);


                // Carrying once is enough because each part is below 119. Example: elapsed 1:50:30
                // plus stored 00:20:45 gives 1, 70, 75, then seconds 15 and minutes 71, then
                // minutes 11 and hours 2, shown as "02:11:15".
                if (updatedSeconds >= 60) {
                    updatedMinutes += 1;
                    updatedSeconds %= 60;
                }
                if (updatedMinutes >= 60) {
                    updatedHours += 1;
                    updatedMinutes %= 60;
                }
                String strUpdatedHours = String.valueOf(updatedHours);
                String strUpdatedMinutes = String.valueOf(updatedMinutes);
                String strUpdatedSeconds = String.valueOf(updatedSeconds);
                // Values up to 9 get a leading zero so every part has two digits.
                if (updatedHours <= 9) {
                    strUpdatedHours = "0" + strUpdatedHours;
                }
                if (updatedMinutes <= 9) {
                    strUpdatedMinutes = "0" + strUpdatedMinutes;
                }
                if (updatedSeconds <= 9) {
                    strUpdatedSeconds = "0" + strUpdatedSeconds;

                }
                String intervals = strUpdatedHours + ":" + strUpdatedMinutes + ":" + strUpdatedSeconds;

                // TimeOut false hides the time-out icon when setActionBar runs below; SerialNumber
                // is saved back with the value read earlier.
                SharePref.savePreferences(mContext, Constants.TimeIn, true);
                SharePref.savePreferences(mContext, Constants.TimeOut, false);
                SharePref.savePreferences(mContext, Constants.TimeInInterval, intervals);
                SharePref.savePreferences(mContext, Constants.SerialNumber, pos);

                // Travel type code 5 records the time-in at the current location and resolved
                // address.
                trackService.sendTravelData(LocationTrackService.mCurrentLocation, mCurrentDate, 5, resolvedAddress, mContext);

                HashMap<String, Object> eventValues = new HashMap<String, Object>();
                eventValues.put("TimeStamp", timeInTimeOut.getStopTimeout());
                CleverTapManage manage = new CleverTapManage(mContext, "Time In", eventValues, true);
                manage.CleverTapUpdate();

                DebugFile.generateFieldSenseDebugLog("DoTimedIn Input : " + timeInTimeOut.toString());
                if (!resolvedAddress.equalsIgnoreCase("")) {
                    isLocationResolved = "Y";
                } else {
                    isLocationResolved = "N";
                }
                String battery_level = "" + CommonValues.getBatteryLevel(mContext);
                String gpsAccuracy = "" + LocationTrackService.mCurrentLocation.getAccuracy();
                String gpsStatus = CommonValues.getGPSStatus(mContext);
                String strAccuracy = "" + CommonValues.getAccuracy(mContext);
                // Builds one pipe-separated log line: local time, battery, GPS status, network,
                // resolved flag, mock flag, coordinates, address, log date, accuracy, network
                // class, app and OS version, device, accuracy setting and the record name.
                String DeviceLocation = DateTime.GetDateFromTimeStampString(DateTime.getCurrentTimestamp(), "yyyy-MM-dd HH:mm:ss", Constants.ConstaTimeZoneLocal) + " | "
                        + battery_level + "% | " + gpsStatus + " | " + CommonValues.CheckInternet(mContext) + " | Y | "
                        + isLocationResolved
                        + " | "
                        + LocationTrackService.isMockLocation
                        + " | "
                        + LocationTrackService.mCurrentLocation.getLatitude() + " | "
                        + " " + LocationTrackService.mCurrentLocation.getLongitude()
                        + " | "
                        + resolvedAddress
                        + " |N | "
                        + dateTime.getCurrentDateforLog()
                        + " |  - |"
                        + gpsAccuracy + " | "
                        + CommonValues.getNetworkClass(mContext) + " | "
                        + CommonValues.getAppVersion(mContext) + " | "
                        + CommonValues.getOSVersion() + " | "
                        + CommonValues.getDevice() + " | "
                        + strAccuracy + " | 0 | Timed In Record";
                LocationLogFile.sendLocationLogs(DeviceLocation);
                // Start automatic location send service.
                ForegroundService foregroundService = new ForegroundService();
                foregroundService.start(mContext, TAG + "Timed In Record");

                setActionBar();
                // The host must be ExpertMainActivity; any other activity throws here, and the
                // catch skips the refresh.
                ExpertMainActivity mainActivity = (ExpertMainActivity) getActivity();
                mainActivity.Refresh();
            } catch (Exception e) {
                e.printStackTrace();
            }


        }

    }

    /**
     * Checks the device location settings first; once LocationSettingsRequest calls CheckLocation,
     * the time-in dialog is shown.
     */
    public void showSettingsForLocationServiceON() {
        new LocationSettingsRequest(mContext, getActivity()) {
            @Override
            public void CheckLocation() {
                super.CheckLocation();
                fnShowDialogForTimeInSlideUpFragment();
            }
        }.CheckLocationSettingEnable();
    }

    // show expense from slideupfragment
    public static void ShowExpense(String Source, final Context context) {
        // A non-empty Source shows the report-expense dialog; an empty one restarts
        // ExpertMainActivity and finishes the given context, which must be an Activity. Confirming
        // opens ReportExpenseActivity with Source "CheckOut".
        final AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setTitle(context.getResources().getString(R.string.report_expense))
                .setMessage(context.getString(R.string.expense_report));
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view = inflater.inflate(R.layout.custom_alert_dialog, null);
        dialog.setView(view);
        final AlertDialog alert = dialog.create();

        if (!Source.equalsIgnoreCase("")) {
            alert.show();
        } else {
            Intent in = new Intent(context,
                    ExpertMainActivity.class);
            context.startActivity(in);
            ((Activity) context).finish();
        }
        LinearLayout llOk = view.findViewById(R.id.llOk);
        LinearLayout llCancel = view.findViewById(R.id.llCancel);

        llOk.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                alert.dismiss();
                Intent intent = new Intent(context, ReportExpenseActivity.class);
                intent.putExtra("Source", "CheckOut");
                context.startActivity(intent);
            }
        });

        llCancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                alert.dismiss();
            }
        });
    }

    /**
     * Registers a receiver for the auto check-out action; any non-null intent reruns
     * setUpEnteredIcon so the button reflects the visit that was closed in the background.
     */
    private void setAutoCheckOutBroadcast() {

        AutoCheckOut = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent arg1) {
                if (arg1 != null) {
                    Log.d("elproTest", " setAutoCheckOutBroadcast calling setUpEnteredIcon");
                    setUpEnteredIcon();

                }
            }
        };

        IntentFilter autoCheckOutFilter = new IntentFilter();
        autoCheckOutFilter.addAction(Constants.AutochCheckOutBroadCast);
        if (android.os.Build.VERSION.SDK_INT > 33) {
            mContext.registerReceiver(AutoCheckOut, autoCheckOutFilter, Context.RECEIVER_EXPORTED);
        } else {
            mContext.registerReceiver(AutoCheckOut, autoCheckOutFilter);
        }


    }

    /**
     * With offline permission this only clears the suggestions; otherwise it also runs a server
     * search for the current query.
     */
    private void startAutoSearch() {

        if (Constants.getOfflinePermission(getContext())) {
            auto_tv_pin.setAdapter(null);
        } else {
            auto_tv_pin.setAdapter(null);
            createAsync(query);
        }
    }

    /**
     * Fills the pin dialog's suggestions for a query. With offline permission it searches stored
     * customers by name; otherwise it asks the server and lists the customers it returns.
     */
    private void createAsync(String query) {
        if (Constants.getOfflinePermission(getActivity())) {
            allCustomer = new ArrayList<>();
            allCustomer = db.fnGetOffLineCustomersByCustomerName(query);
            if (dataCustomerNames != null && !dataCustomerNames.isEmpty()) {
                dataCustomerNames.clear();
                dataCustomerId.clear();
            }
            // The adapter wraps the static dataCustomerNames list, so adding to the adapter also
            // fills that list.
            customerSearchAdapter = new ArrayAdapter<SearchCustomerPojo>(
                    getActivity(),
                    R.layout.listitem_customers, dataCustomerNames);
            for (Customers customer : allCustomer) {
                String strCustomerName = "";
                SearchCustomerPojo searchCustomerPojo = new SearchCustomerPojo();
                // Labels: without a location the print-as name is used; with one,
                // "printas-location" when the print-as name contains the query and "name-location"
                // otherwise. The match is case-sensitive: print-as "Store A" at "North" gives
                // "Store A-North" for "Sto" but "name-North" for "sto".
                if (customer.getCustomerLocation().equals("")) {
                    if (customer.getCustomerPrintas().contains(query.toString())) {
                        strCustomerName = customer.getCustomerPrintas();
                        searchCustomerPojo.setCustomerName(strCustomerName);
                        searchCustomerPojo.setCustomerId(customer.getCustomerId());
                        customerSearchAdapter.add(searchCustomerPojo);
                        // continue skips the map entry and the adapter binding below for customers
                        // without a location.
                        continue;

                    } else {
                        strCustomerName = customer.getCustomerPrintas();
                        searchCustomerPojo.setCustomerName(strCustomerName);
                        searchCustomerPojo.setCustomerId(customer.getCustomerId());
                        customerSearchAdapter.add(searchCustomerPojo);
                        continue;

                    }
                } else {
                    if (customer.getCustomerPrintas().contains(query.toString())) {
                        strCustomerName = customer.getCustomerPrintas() + "-"
                                + customer.getCustomerLocation();
                        searchCustomerPojo.setCustomerName(strCustomerName);
                        searchCustomerPojo.setCustomerId(customer.getCustomerId());
                        customerSearchAdapter.add(searchCustomerPojo);
                    } else {
                        strCustomerName = customer.getCustomerName() + "-"
                                + customer.getCustomerLocation();
                        searchCustomerPojo.setCustomerName(strCustomerName);
                        searchCustomerPojo.setCustomerId(customer.getCustomerId());
                        customerSearchAdapter.add(searchCustomerPojo);
                    }
                }

                hm_customer.put(strCustomerName, String.valueOf(customer.getId()));

                Constants.Log(TAG, "Csutomer size: " + dataCustomerNames.size() + " Name: " + strCustomerName);

                customer.setSynced(true);
                customer.setCustomerPrintas(customer.getCustomerPrintas());

                auto_tv_pin.setAdapter(customerSearchAdapter);
                customerSearchAdapter.notifyDataSetChanged();
            }
        } else {
            // Online search puts the encoded query into the path.
            String url = "https://api.visits.example/search/customers/mobile/" + Uri.encode(query) + "/list";
            new GetServiceCall(mContext, url, GetServiceCall.TYPE_JSONOBJECT, GetServiceCall.TYPE_GET, true, Request.Priority.IMMEDIATE) {
                @Override
                public void response(String response) {
                    super.response(response);
                    Gson gson = new Gson();
                    UserResult searchResult = gson.fromJson(response, UserResult.class);
                    // On SUCCESS the map, adapter and lists are cleared before the new results are
                    // added, so results from earlier queries do not mix in; other statuses leave
                    // the old suggestions.
                    if (searchResult.getStatus().equals("SUCCESS")) {
                        hm_customer.clear();
                        customerSearchAdapter.clear();
                        dataCustomerNames.clear();
                        dataCustomerId.clear();
                        gson = new Gson();
                        Type type = new TypeToken<List<Customers>>() {
                        }.getType();
                        allCustomer = gson.fromJson(gson.toJson(searchResult.getResult()), type);
                        for (int i = 0; i < allCustomer.size(); i++) {
                            SearchCustomerPojo searchCustomerPojo = new SearchCustomerPojo();
                            searchCustomerPojo.setCustomerId(allCustomer.get(i).getCustomerId());
                            searchCustomerPojo.setCustomerName(allCustomer.get(i).getCustomerName());
                            dataCustomerNames.add(searchCustomerPojo);
                        }
                        for (Customers customer : allCustomer) {
                            String strCustomerName = "";
                            SearchCustomerPojo searchCustomerPojo = new SearchCustomerPojo();
                            if (customer.getCustomerLocation().equals("")) {
                                if (customer.getCustomerPrintas().contains(query.toString())) {
                                    strCustomerName = customer.getCustomerName();
                                    searchCustomerPojo.setCustomerId(customer.getCustomerId());
                                    searchCustomerPojo.setCustomerName(strCustomerName);
                                    customerSearchAdapter.add(searchCustomerPojo);

                                } else {
                                    strCustomerName = customer.getCustomerName();
                                    searchCustomerPojo.setCustomerId(customer.getCustomerId());
                                    searchCustomerPojo.setCustomerName(strCustomerName);
                                    customerSearchAdapter.add(searchCustomerPojo);

                                }
                            } else {


                                if (customer.getCustomerPrintas().contains(query.toString())) {
                                    strCustomerName = customer.getCustomerPrintas() + "-"
                                            + customer.getCustomerLocation();
                                    searchCustomerPojo.setCustomerId(customer.getCustomerId());
                                    searchCustomerPojo.setCustomerName(strCustomerName);
                                    customerSearchAdapter.add(searchCustomerPojo);
                                } else {
                                    strCustomerName = customer.getCustomerName() + "-"
                                            + customer.getCustomerLocation();
                                    searchCustomerPojo.setCustomerId(customer.getCustomerId());
                                    searchCustomerPojo.setCustomerName(strCustomerName);
                                    customerSearchAdapter.add(searchCustomerPojo);
                                }
                            }

                            dataCustomerNames.add(searchCustomerPojo);
                            hm_customer.put(strCustomerName, String.valueOf(customer.getId()));

                            Constants.Log(TAG, "Csutomer size: " + dataCustomerNames.size() + " Name: " + strCustomerName);

                            customer.setSynced(true);
                            customer.setCustomerPrintas(customer.getCustomerPrintas());
                            if (Constants.getOfflinePermission(mContext)) {
                                db.InsertFirstOfflinecustomer(customer, false);
                            }


                            // The dropdown is given a new adapter of the returned customers sorted
                            // by Sorting.offLineCustomerObjSort.
                            auto_tv_pin.setAdapter(new ArrayAdapter<Customers>(
                                    getActivity(),
                                    android.R.layout.simple_list_item_1,
                                    Sorting.offLineCustomerObjSort((ArrayList<Customers>) allCustomer)));
                            customerSearchAdapter.notifyDataSetChanged();
                        }
                    }

                }

                @Override
                public void error(VolleyError error) {
                    super.error(error);
                    if (viewDialog != null) {
                        viewDialog.hideDialog();
                    }
                }
            }.start();
        }
    }

    @Override
    public void callCompleted(UserResult value) {
        if (value != null) {
            if (value.getStatus().equals("POOR_INTERNET")) {
                if (progressDialogWait4List != null) {
                    progressDialogWait4List.dismiss();
                }
                CommonValues.showCustomToast(mContext, getResources().getString(R.string.no_poor_internet));
            } else if (value.getStatus().equals("FAILED")) {
                if (progressDialogWait4List != null) {
                    progressDialogWait4List.dismiss();
                }
            } else {
                if (customerSearchAdapter != null) {
                    customerSearchAdapter.clear();
                }
                hm_customer.clear();
                dataCustomerNames.clear();
                Gson gson = new Gson();
                Type type = new TypeToken<List<Customer>>() {
                }.getType();
                // Gson fills allCustomer with Customer objects from the Customer TypeToken; the
                // raw-list cast below lets the loop read them as Customer even though the field is
                // typed for Customers.
                allCustomer = gson.fromJson(gson.toJson(value.getResult()), type);
                Constants.Log(TAG, "Customer records fetched: " + value.toString());
                for (Customer customer : (List<Customer>) (List) allCustomer) {
                    String strCustomerName = "";
                    // Labels follow the same rule as the offline search: print-as or name, with
                    // "-location" added when a location exists.
                    if (customer.getCustomerLocation().equals("")) {
                        if (customer.getCustomerPrintAs().contains(query.toString())) {
                            strCustomerName = customer
                                    .getCustomerPrintAs();
                        } else {
                            strCustomerName = customer.getCustomerName();
                        }
                    } else {
                        if (customer.getCustomerPrintAs().contains(query.toString())) {
                            strCustomerName = customer.getCustomerPrintAs() + "-"
                                    + customer.getCustomerLocation();
                        } else {
                            String cut_name = customer
                                    .getCustomerName();
                            strCustomerName = cut_name + "-"
                                    + customer.getCustomerLocation();
                        }
                    }

                    hm_customer.put(strCustomerName, customer.getId());

                    Constants.Log(TAG, "Csutomer size: " + dataCustomerNames.size() + " Name: " + strCustomerName);

                    customer.setSynced(true);
                    customer.setCustomerPrintas(customer.getCustomerPrintAs());
                    // With offline permission each result is also stored locally so it can be
                    // found later without a network.
                    if (Constants.getOfflinePermission(mContext)) {
                        db.fnInsertCustomerForAPIForSearch(customer);
                    }
                }
                auto_tv_pin.setAdapter(customerSearchAdapter);
                Constants.Log(TAG, "Customers added after WS: " + dataCustomerNames.size());

                // Dismiss the progressdialog if already shown to user.
                if (progressDialogWait4List != null) {
                    progressDialogWait4List.dismiss();
                }
                customerSearchAdapter.notifyDataSetChanged();
                auto_tv_pin.showDropDown();
            }
        }

    }

    /**
     * Appointment change callback, set and read through the static accessors above.
     */
    public interface AppointmentListener {
        public void appointmentChanged();
    }

    /**
     * Second appointment change callback, set and read through its own static accessors.
     */
    public interface AppointmentListenerMap {
        public void appointmentChanged();
    }

    // Fetches today's appointments of the user and stores them locally
    private void fnFetchUserAppointments() {
        try {
            viewDialog = new ViewDialog(mContext);
            viewDialog.showDialog();
            int sessionUserId = SharePref.loadSavedPreferences(context).getInt("UserID", 0);
            // The request path holds the current timestamp and the user id from preferences
            // (default 0).
            String url = "/completeoffline/TodaysAppointments/" + DateTime.getCurrentTimestamp() + "/" + sessionUserId;
            new GetServiceCall(mContext, url, GetServiceCall.TYPE_JSONOBJECT, GetServiceCall.TYPE_GET, true, Request.Priority.IMMEDIATE) {
                public void response(String response) {
                    super.response(response);
                    viewDialog.hideDialog();
                    Gson gson = new Gson();
                    UserResult result = gson.fromJson(response, UserResult.class);
                    if (result.getStatus().equals("SUCCESS")) {
                        String resultJson = new Gson().toJson(result.getResult());
                        TodayVisitModel todayVisitModel = new Gson().fromJson(resultJson, TodayVisitModel.class);
                        for (int i = 0; i < todayVisitModel.getTodaysVisitList().size(); i++) {
                            Visits visits = todayVisitModel.getTodaysVisitList().get(i);
                            // Visits without a temp id get "TMP_" plus their server id:
                            // appointment 42 becomes "TMP_42".
                            if (visits.getTempAppointmentId().equalsIgnoreCase("")) {
                                visits.setTempAppointmentId("TMP_" + visits.getAppointmentId());
                            }
                            // The server's GMT date-time is turned into a local Date for the
                            // appointment.
                            long serverTimeStamp = dateTime.DateTimeStamp(visits.getSdateTime(), "yyyy-MM-dd HH:mm:ss", 0, Constants.ConstaTimeZoneGMT, 0);
                            visits.setAppointmentDate(dateTime.changeDateTimeGivenFormat2Date(serverTimeStamp, "yyyy-MM-dd HH:mm:ss", Constants.ConstaTimeZoneLocal));
                            // A locally stored customer takes the place of the embedded one;
                            // otherwise the embedded customer is kept and its temp id is built as
                            // "TMP_" plus the customer id.
                            Customers customer = db.getCustomerByCustomerId(visits.getCustomers().getCustomerId());
                            if (customer != null) {
                                visits.setTempCustomerId(visits.getCustomers().getTempCustomerId());
                                visits.setCustomers(customer);
                            } else {
                                visits.setTempCustomerId("TMP_" + visits.getCustomers().getCustomerId());
                                visits.setCustomers(visits.getCustomers());
                            }
                            visits.getCustomers().setSynced(true);
                            visits.setCustomerId(visits.getCustomers().getCustomerId());
                            visits.setSynced(true);
                            CommonValues commonValues = new CommonValues();
                            visits.setAssignedId(commonValues.getUserData(mContext).getId());
                            // A visit already stored is replaced only when the server's updatedOn
                            // is the same or newer, the local status is 0 and the local customer's
                            // record state is neither 3 nor 4.
                            Visits appointment = db.getVisitDetails(visits);
                            if (appointment != null) {
                                long PhoneTimeStamp = dateTime.DateTimeStamp(appointment.getUpdatedOn(), "yyyy-MM-dd HH:mm:ss", 0, Constants.ConstaTimeZoneGMT, 0);
                                long serverUpdatedTimeStamp = dateTime.DateTimeStamp(visits.getUpdatedOn(), "yyyy-MM-dd HH:mm:ss", 0, Constants.ConstaTimeZoneGMT, 0);
                                Date phoneUpdatedDate = new Date(PhoneTimeStamp);
                                Date serverUpdatedDate = new Date(serverUpdatedTimeStamp);
                                if (phoneUpdatedDate.getTime() == serverUpdatedDate.getTime() || serverUpdatedDate.after(phoneUpdatedDate)) {
                                    if (appointment.getStatus() == 0) {
                                        if (appointment.getCustomers().getRecordState() != 3 && appointment.getCustomers().getRecordState() != 4) {
                                            insertDb(visits, mContext);
                                        }
                                    }
                                }
                            } else {
                                // A visit not stored yet is inserted only when its customer exists
                                // locally with record state other than 3 or 4.
                                if (customer != null) {
                                    int customerRecordState = 0;
                                    if (String.valueOf(customer.getRecordState()) == null) {
                                        customerRecordState = 0;
                                    } else {
                                        customerRecordState = customer.getRecordState();
                                    }
                                    if (customerRecordState != 3 && customerRecordState != 4) {
                                        insertDb(visits, mContext);
                                    }
                                }
                            }
                        }
                        // The broadcast goes out after the loop on every SUCCESS, even when
                        // nothing was inserted.
                        sendBroadCast(mContext);
                    }
                }

                @Override
                public void error(VolleyError error) {
                    super.error(error);
                    viewDialog.hideDialog();
                }
            }.start();
        } catch (Exception e) {
            Constants.Log(LOG_TAG, "Exception fnFetchUserAppointments: " + Log.getStackTraceString(e));
        }
    }

    /**
     * Opens its own DatabaseHandler on the given context for each inserted appointment.
     */
    public void insertDb(Visits appointment, Context context) {
        DatabaseHandler db = new DatabaseHandler(context);
        db.insertAppointmentFirst(appointment);
    }

    /**
     * Sends BROADCAST_APPOINTMENT through ExpertMainActivity's static local broadcast manager; the
     * context argument is not used.
     */
    private void sendBroadCast(Context context) {
        Intent itnt = new Intent();
        itnt.setAction("BROADCAST_APPOINTMENT");
        ExpertMainActivity.myLocalBroadcastManager.sendBroadcast(itnt);
    }

    /**
     * Sets the visibility of the battery-optimization banner. Not ignoring optimizations shows it;
     * ignoring them hides it on API 30 and above, shows it on API 29 when auto-start was not
     * checked, and hides it below 29 whatever that flag is.
     */
    public void CheckWhiteList() {
        boolean autoStartPermissionChecked = sharedPreferences.getBoolean("checkPermissionForAutoStart", false);
        boolean ignoringBatteryOptimizations = false;
        PowerManager powerManager = (PowerManager) getActivity().getSystemService(Context.POWER_SERVICE);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            ignoringBatteryOptimizations = powerManager.isIgnoringBatteryOptimizations(getActivity().getPackageName());
            if (!autoStartPermissionChecked) {
                llWhiteList.setVisibility(View.VISIBLE);
            }
        }

        if (!ignoringBatteryOptimizations) {
            llWhiteList.setVisibility(View.VISIBLE);
        } else {
            if (ignoringBatteryOptimizations) {
                // Example: API 28, ignoring true, auto-start unchecked is set visible here and
                // hidden again just below; API 29 with the same values stays visible.
                if (android.os.Build.VERSION.SDK_INT <= 29) {

                    if (!autoStartPermissionChecked) {
                        llWhiteList.setVisibility(View.VISIBLE);
                    } else {
                        llWhiteList.setVisibility(View.GONE);
                    }

                    if (Build.VERSION.SDK_INT < 29) {
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                            if (ignoringBatteryOptimizations) {
                                llWhiteList.setVisibility(View.GONE);
                            }
                        }
                    }

                } else {
                    llWhiteList.setVisibility(View.GONE);
                }
            } else {
                llWhiteList.setVisibility(View.GONE);
            }


        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == HomePageActivity.MY_IGNORE_OPTIMIZATION_REQUEST) {
            boolean ignoringBatteryOptimizations = false;
            PowerManager powerManager = (PowerManager) getActivity().getSystemService(Context.POWER_SERVICE);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                ignoringBatteryOptimizations = powerManager.isIgnoringBatteryOptimizations(getActivity().getPackageName());
            }
            if (ignoringBatteryOptimizations) {
                CheckWhiteList();
            }
        }
    }

    @Override
    public void callCompleted(String value) {

    }
}
