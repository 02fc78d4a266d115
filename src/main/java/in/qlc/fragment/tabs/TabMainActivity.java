/*
 * Shows one customer visit as four tabs (activity, contact, notes, custom fields) above a bar of
 * check-in/check-out, outcome and expense buttons. The visit comes from the launching intent into
 * the static visitDetails, which other classes can read. When fromWhichPage is null, onResume
 * reloads it from the local database. A check-in tap runs PerformCheckIn's punch guards, then a
 * location-settings check, then UpdateCheckInTime and fnAfterCheckIn, which saves the customer,
 * sends travel data and updates the calendar event. A tap while checked in runs DoCheckOut and
 * then AfterCheckOut; the visitStatus field, copied from the visit by SetCheckInIcon and moved by
 * both success paths, picks which branch a tap takes.
 */
package in.qlc.fragment.tabs;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.CalendarContract;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTabHost;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;

import in.qlc.DatabaseTables.Visits;
import in.qlc.DatabaseTables.dialog.ViewDialog;
import in.qlc.attendanceNLeave.expenseUiRefreshMay2021.ClaimNewExpense;
import in.qlc.field.sense.DebugFile;
import in.qlc.fieldsense.DatabaseHandler;
import in.qlc.fieldsense.LocationTrackService;
import in.qlc.fieldsense.R;
import in.qlc.forms.FormActivity;
import in.qlc.model.OfflineAllModel.Result;
import in.qlc.model.keys.PostKey;
import in.qlc.utils.CleverTapManage;
import in.qlc.utils.CommonValues;
import in.qlc.utils.Constants;
import in.qlc.utils.DateTime;
import in.qlc.utils.DoCheckInOpertion;
import in.qlc.utils.DoCheckOutOpertion;
import in.qlc.utils.GetServiceCall;
import in.qlc.utils.LocationSettingsRequest;
import in.qlc.utils.SharePref;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

public class TabMainActivity extends AppCompatActivity implements TabHost.OnTabChangeListener, View.OnClickListener {

    /**
     * Public static so other classes can reach the bottom-bar buttons; initWidgets assigns them
     * from this activity's layout.
     */
    public static LinearLayout llCheckIn, llOutcome, llExpense, llCalls;
    private FragmentTabHost mTabHost;
    public static ImageView iv_back;
    private int TAB_SELECTOR;
    private Context mContext;
    private IntentFilter filter;
    /**
     * Shared visit for this screen: set from the intent, then replaced by db.getVisitDetails in
     * onResume, DoCheckOut and showOutCome, and its status is set directly by both success paths.
     */
    public static Visits visitDetails;
    private ViewDialog viewDialog;
    Handler handler;
    public static boolean backFromTab;
    /**
     * Last CanTakeCalls value read by setCallImage; createPostAsync sends it to the server as "1"
     * or "0".
     */
    private boolean val;

    private DatabaseHandler db;
    private ImageView iv_report, ivCheckedIn, iv_tab_call;
    private final String LOG_TAG = TabMainActivity.class.getSimpleName();
    private DateTime dateTime;
    private TextView tvCalls, tvCheckIn, iv_expense;
    /**
     * 5 matches none of the 0, 1 or 2 branches in PerformCheckIn, so a tap does nothing past the
     * punch guards until SetCheckInIcon copies the real visit status while punched in.
     */
    private int visitStatus = 5;
    private long CheckinTimeStamp, CheckOutTimeStamp;
    String tvStartTime, tvEndTime;
    /**
     * Null means the user's own visit and the bar buttons get listeners; "myTeam" disables and
     * greys them; any other value leaves them without listeners.
     */
    public static String fromWhichPage;
    public static ImageView iv_edit;
    /**
     * Request code for the WRITE_CALENDAR prompt, matched in onRequestPermissionsResult.
     */
    private final int REQUEST_CODE_ASK_PERMISSIONS = 100;
    /**
     * UpdateVisitReminder writes event start and end only when both are nonzero.
     */
    private long StartTimeStamp = 0, EndTimeStamp = 0;
    private TextView tv_company_name_tab;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An empty "LangaugeFile" value keeps the device locale. The override runs before the
        // layout is inflated and before initWidgets, so both use the saved language.
        String lang = SharePref.loadSavedPreferences(this).getString("LangaugeFile", "");
        if (!lang.equalsIgnoreCase("")) {
            Locale locale;
            locale = new Locale(lang);
            Resources res = getResources();
            DisplayMetrics dm = res.getDisplayMetrics();
            Configuration conf = res.getConfiguration();
            conf.locale = locale;
            // On API 25 and up the two contexts returned here are not kept; the locale reaches
            // this activity's resources through updateConfiguration below.
            if (Build.VERSION.SDK_INT >= 25) {
                getApplicationContext().createConfigurationContext(conf);
                createConfigurationContext(conf);
            }
            res.updateConfiguration(conf, dm);
        }
        setContentView(R.layout.fragment_tab_main);
        mContext = this;
        db = new DatabaseHandler(mContext);
        dateTime = new DateTime();
        // A missing "bundle" extra throws inside this try and is only printed; visitDetails then
        // keeps whatever static value it held before, and fromWhichPage is not reassigned.
        try {
            Bundle bundle = getIntent().getBundleExtra("bundle");
            visitDetails = bundle.getParcelable("visitDetails");
            fromWhichPage = getIntent().getStringExtra("fromWhichPage");

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs after the intent is read because initWidgets shows the visit's customer name.
        initWidgets();
    }

    private void initWidgets() {
        LayoutInflater mInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mCustomView = mInflater.inflate(R.layout.actionbar_tab_main, null);
        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT);
        ((AppCompatActivity) mContext).getSupportActionBar();
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(mCustomView, lp);
        // After setCustomView the custom view's parent is the action bar's Toolbar; zero insets
        // let the custom layout span its full width.
        Toolbar parent = (Toolbar) mCustomView.getParent();
        parent.setContentInsetsAbsolute(0, 0);
        tv_company_name_tab = mCustomView.findViewById(R.id.tv_company_name_tab);
        iv_back = mCustomView.findViewById(R.id.iv_tab_main_back);

        iv_edit = mCustomView.findViewById(R.id.iv_tab_edit_profile);
        tv_company_name_tab.setText(visitDetails.getCustomers().getCustomerName());

        // The edit icon is kept hidden on this screen.
        iv_edit.setVisibility(View.INVISIBLE);
        iv_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TAB_SELECTOR = R.drawable.tab_selector;
        mTabHost = findViewById(android.R.id.tabhost);
        // setup must run before any addTab; tab fragments are placed in realtabcontent.
        mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
        // Each tab's id and label are the same localized string, so onTabChanged's checks against
        // "Contact", "Activity" and "Notes" only match when those strings resolve to those words.
        setUpSpec(this.getResources().getString(R.string.activity),
                ActivityFragment.class, null);
        setUpSpec(this.getResources().getString(R.string.contact),
                ContactFragment.class, null);
        setUpSpec(this.getResources().getString(R.string.notes),
                NotesFragment.class, null);

        setUpSpec(this.getResources().getString(R.string.customfield),
                CustomFieldFragment.class, null);


        mTabHost.setCurrentTab(0);
        // Indexes 0 to 3 follow the order of the four setUpSpec calls above; adding or moving a
        // tab means updating these lines.
        mTabHost.getTabWidget().getChildAt(0).setBackgroundResource(TAB_SELECTOR);
        mTabHost.getTabWidget().getChildAt(1).setBackgroundResource(TAB_SELECTOR);
        mTabHost.getTabWidget().getChildAt(2).setBackgroundResource(TAB_SELECTOR);
        mTabHost.getTabWidget().getChildAt(3).setBackgroundResource(TAB_SELECTOR);
        // Registered after setCurrentTab(0), so the initial selection does not reach onTabChanged.
        mTabHost.setOnTabChangedListener(this);
        llCheckIn = findViewById(R.id.llCheckIn);
        llExpense = findViewById(R.id.llExpense);
        llOutcome = findViewById(R.id.llOutcome);

        ivCheckedIn = findViewById(R.id.iv_tab_checked_in);
        tvCalls = findViewById(R.id.tvCalls);
        tvCheckIn = findViewById(R.id.tvCheckIn);
        iv_tab_call = findViewById(R.id.iv_tab_call);
        iv_report = findViewById(R.id.iv_tab_report_outcome);
        iv_expense = findViewById(R.id.iv_tab_report_expense);

        // Null fromWhichPage wires all three buttons to onClick; "myTeam" disables them and swaps
        // in grey icons, including the call icon.
        if (fromWhichPage == null) {
            llOutcome.setOnClickListener(this);
            llExpense.setOnClickListener(this);
            llCheckIn.setOnClickListener(this);
        } else if (fromWhichPage.equalsIgnoreCase("myTeam")) {
            llCheckIn.setEnabled(false);
            llOutcome.setEnabled(false);
            llExpense.setEnabled(false);
            ivCheckedIn.setImageResource(R.drawable.hdpi_icon_cheked_out);
            iv_tab_call.setImageResource(R.drawable.hdpi_icon_calls_blocked);
            iv_report.setImageResource(R.drawable.hdpi_icon_report_outcome_grey);
            iv_expense.setBackgroundResource(R.drawable.grey_circle_bk);
        }
    }

    /**
     * FragmentTabHost creates fragmentClass when the tab is first shown; the tab tag and the text
     * in the custom tab_view indicator are both tabName.
     */
    private void setUpSpec(String tabName, Class fragmentClass, Bundle args) {
        TabHost.TabSpec spec = mTabHost.newTabSpec(tabName);
        View tabLayoutView = LayoutInflater.from(this).inflate(
                R.layout.tab_view, null);
        TextView tv = tabLayoutView.findViewById(R.id.tv_custom_tab);
        tv.setText(tabName);

        spec.setIndicator(tabLayoutView);
        mTabHost.addTab(spec, fragmentClass, null);
    }

    private void setCallImage() {
        SharedPreferences getuserid = SharePref.loadSavedPreferences(TabMainActivity.this);
        // A missing preference defaults to false, which shows the blocked icon and the busy text.
        val = getuserid.getBoolean("CanTakeCalls", false);
        if (val) {
            iv_tab_call.setImageResource(R.drawable.hdpi_icon_calls_allowed_);
            tvCalls.setText(R.string.strFree);
        } else {
            iv_tab_call.setImageResource(R.drawable.hdpi_icon_calls_blocked);
            tvCalls.setText(R.string.strBusy);
        }
    }

    /**
     * Sets the check-in / check-out icon from the visit status while punched in.
     */
    private void SetCheckInIcon() {
        SharedPreferences getuserid = SharePref.loadSavedPreferences(mContext);
        // When not punched in, visitStatus and the icon are left as they were; status 1 offers
        // check-out, and any other status shows check-in.
        boolean PunchIn = getuserid.getBoolean(Constants.PunchIn, false);
        if (PunchIn) {
            visitStatus = visitDetails.getStatus();
            if (visitDetails.getStatus() == 1) {
                ivCheckedIn.setImageResource(R.drawable.meet);
                tvCheckIn.setText(getResources().getString(R.string.str_checkout));
            } else {
                ivCheckedIn.setImageResource(R.drawable.hdpi_icon_cheked_out);
                tvCheckIn.setText(getResources().getString(R.string.str_checkin));
            }
        }
    }

    /**
     * Performs the check-in and, on success, runs the after check-in actions.
     */
    public void UpdateCheckInTime() {
        // Uses the last location held by LocationTrackService, which GetCurrentLocation may wait
        // up to five seconds for; the subclass routes the visit returned on success to
        // fnAfterCheckIn.
        DoCheckInOpertion doCheckInOpertion = new DoCheckInOpertion(mContext, LocationTrackService.mCurrentLocation) {
            @Override
            public void onSuccess(Visits visitDetails) {
                super.onSuccess(visitDetails);
                fnAfterCheckIn(visitDetails);
            }
        };
        doCheckInOpertion.PerformCheckInOpreation(visitDetails);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Hides the progress dialog from createPostAsync or GetCurrentLocation so it does not stay
        // up once the activity leaves the screen.
        if (viewDialog != null) {
            viewDialog.hideDialog();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (viewDialog != null) {
            viewDialog.hideDialog();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-read on every resume because the CanTakeCalls preference can change while this screen
        // is in the background.
        setCallImage();
        if (fromWhichPage == null) {
            // Only the user's own visits are refreshed from the database; a "myTeam" visit keeps
            // the intent's copy.
            visitDetails = db.getVisitDetails(visitDetails);
            // A null customer name is shown as an empty title.
            tv_company_name_tab.setText(visitDetails.getCustomers().getCustomerName() == null ? "" : visitDetails.getCustomers().getCustomerName());
        }
        // Runs after the reload so visitStatus and the icon reflect the stored status.
        SetCheckInIcon();

    }


    /**
     * Sends the current val under the key CanTakeCalls as a PUT to "userKey/"; val is not flipped
     * here, so the value sent is the one setCallImage last read. The progress dialog is hidden on
     * both the response and the error path.
     */
    protected void createPostAsync() {
        try {
            viewDialog = new ViewDialog(mContext);
            viewDialog.showDialog();
            PostKey data = new PostKey();
            data.setUserKay("CanTakeCalls");
            data.setUserId(new CommonValues().getUserData(mContext));
            if (val) {
                data.setKeyValue("1");
            } else {
                data.setKeyValue("0");
            }
            String jsonContact = new Gson().toJson(data);
            JSONObject jsonObject = new JSONObject(jsonContact);
            new GetServiceCall(mContext, "userKey/", GetServiceCall.TYPE_JSONOBJECT, GetServiceCall.TYPE_PUT, jsonObject, true, Request.Priority.IMMEDIATE) {
                @Override
                public void response(String output) {
                    super.response(output);
                    TabMainActivity.this.viewDialog.hideDialog();
                    Result result = new Gson().fromJson(output, Result.class);
                    // On SUCCESS an analytics event with an empty map is sent, then the call icon
                    // is re-read from preferences.
                    if (result.getStatus().equals("SUCCESS")) {
                        HashMap<String, Object> map = new HashMap<>();
                        CleverTapManage cleverTapManage = new CleverTapManage(TabMainActivity.this, "Call Action", map, true);
                        cleverTapManage.CleverTapUpdate();

                        setCallImage();
                    }
                }

                @Override
                public void error(VolleyError error) {
                    super.error(error);
                    TabMainActivity.this.viewDialog.hideDialog();
                }
            }.start();
        } catch (Exception e) {
            e.printStackTrace();

        }

    }


    @Override
    public void onTabChanged(String tabId) {
        // Every branch applies the same TAB_SELECTOR drawable to tabs 0 to 2; tab 3 and any
        // unmatched tab id are not touched here.
        if (tabId.equals("Contact")) {
            mTabHost.getTabWidget().getChildAt(0)
                    .setBackgroundResource(TAB_SELECTOR);
            mTabHost.getTabWidget().getChildAt(1)
                    .setBackgroundResource(TAB_SELECTOR);
            mTabHost.getTabWidget().getChildAt(2)
                    .setBackgroundResource(TAB_SELECTOR);

        } else if (tabId.equals("Activity")) {

            mTabHost.getTabWidget().getChildAt(1)
                    .setBackgroundResource(TAB_SELECTOR);
            mTabHost.getTabWidget().getChildAt(0)
                    .setBackgroundResource(TAB_SELECTOR);

            mTabHost.getTabWidget().getChildAt(2)
                    .setBackgroundResource(TAB_SELECTOR);

        } else if (tabId.equals("Notes")) {

            mTabHost.getTabWidget().getChildAt(2)
                    .setBackgroundResource(TAB_SELECTOR);
            mTabHost.getTabWidget().getChildAt(1)
                    .setBackgroundResource(TAB_SELECTOR);
            mTabHost.getTabWidget().getChildAt(0)
                    .setBackgroundResource(TAB_SELECTOR);

        }
    }

    /**
     * Checks out of the visit, showing the before check-out form first if one exists.
     */
    public void DoCheckOut() {
        // Reloaded first so the check-out works on the stored copy of the visit.
        visitDetails = db.getVisitDetails(visitDetails);
        // If before-check-out forms exist, FormActivity receives the visit and this method returns
        // without checking out; otherwise the prompt runs, and a success leads to AfterCheckOut.
        if (!db.getFormBeforeCheckOut().isEmpty()) {
            Intent formIntent = new Intent(TabMainActivity.this, FormActivity.class);
            formIntent.putExtra("action", "BeforeCheckOut1");
            formIntent.putExtra("isFrom", "TabMainActivity");
            formIntent.putExtra("CheckOutVisitObj", visitDetails);
            startActivity(formIntent);
        } else {
            DoCheckOutOpertion doCheckOutOpertion = new DoCheckOutOpertion(mContext, visitDetails) {
                @Override
                public void onSuccess(Visits visits) {
                    super.onSuccess(visits);
                    AfterCheckOut(visits);
                }
            };
            doCheckOutOpertion.ShowCheckOutPrompt();
        }

    }

    /**
     * Asks the user whether to report the outcome; on OK opens the outcome screen.
     */
    public void showOutCome(final Visits visitDetails) {
        AlertDialog.Builder builder = new AlertDialog.Builder(TabMainActivity.this);
        builder.setTitle(getResources().getString(R.string.rep_outcome))
                .setMessage(getResources().getString(R.string.report_outcome));

        LayoutInflater factory = getLayoutInflater();
        final View alertDialogView = factory.inflate(R.layout.custom_alert_dialog, null);
        builder.setView(alertDialogView);
        final AlertDialog alert = builder.create();
        alert.show();
        LinearLayout llCancel, llOk;
        llOk = alertDialogView.findViewById(R.id.llOk);
        llCancel = alertDialogView.findViewById(R.id.llCancel);
        // The parameter shadows the static field, so the reloaded visit is written to the static
        // explicitly and the OK handler serializes that copy.
        TabMainActivity.visitDetails = db.getVisitDetails(visitDetails);
        llOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    Gson gson = new Gson();
                    String json = gson.toJson(TabMainActivity.visitDetails);
                    // The JSON is stored under "appointment_object" before the outcome screen
                    // opens; any failure is only logged to the debug file.
                    SharePref.savePreferences(TabMainActivity.this, "appointment_object", json);
                    alert.dismiss();
                    Intent outcomeIntent = new Intent(TabMainActivity.this, ReportOutcomeActivity.class);
                    outcomeIntent.putExtra("Source", "CheckOut");
                    startActivity(outcomeIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                    DebugFile.generateFieldSenseDebugLog("Show outcome :" + e.toString());
                }

            }
        });

        llCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                alert.dismiss();
            }
        });
    }

    /**
     * Updates the UI and travel data after a successful check-out.
     */
    private void AfterCheckOut(Visits visitDetail) {
        ivCheckedIn.setImageResource(R.drawable.hdpi_icon_cheked_out);
        tvCheckIn.setText(getResources().getString(R.string.str_checkin));
        showCustomToast(mContext, getResources().getString(R.string.you_have_checked_out) + " \"" + visitDetail.getCustomers().getCustomerName() + "\"");

        // Each fragment icon is touched only when ActivityFragment has set it; both are hidden
        // once the visit is checked out.
        if (ActivityFragment.ivDelete != null)
            ActivityFragment.ivDelete.setVisibility(View.GONE);
        if (ActivityFragment.ivVisitEdit != null)
            ActivityFragment.ivVisitEdit.setVisibility(View.GONE);
        // Status 2 sends later taps to the cant_checkin message in PerformCheckIn.
        visitStatus = 2;
        visitDetails.setStatus(2);
        LocationTrackService locationTrackService = new LocationTrackService();
        String address = locationTrackService.resolveAddress(LocationTrackService.mCurrentLocation, new Date(), true, mContext);
        // Travel code 8 is sent here, and code 7 after check-in.
        locationTrackService.sendTravelData(LocationTrackService.mCurrentLocation, new Date(), 8, address, mContext);

        // An after-check-out form takes precedence; otherwise an outcome of 0 opens the outcome
        // prompt and any other value opens the expense prompt.
        if (!db.getFormAfterCheckOut().isEmpty()) {
            Intent formIntent = new Intent(TabMainActivity.this, FormActivity.class);
            formIntent.putExtra("action", "AfterCheckOut");
            formIntent.putExtra("visitDetails", visitDetail);
            startActivity(formIntent);
        } else {
            if (visitDetail.getOutcome() == 0) {
                CommonValues.ShowOutcome(mContext, visitDetail);
            } else {
                CommonValues.ShowExpense(mContext, visitDetail);
            }
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Only the three bar buttons registered in initWidgets reach this switch, and only when
        // fromWhichPage is null.
        switch (id) {
            case R.id.llCheckIn:
                PerformCheckIn();
                break;
            case R.id.llExpense:
                ShowExpense();
                break;
            case R.id.llOutcome:
                ShowOutCome();
                break;
            default:
                break;
        }

    }

    /**
     * Checks in to or out of the visit depending on its status.
     */

    private void PerformCheckIn() {
        DebugFile.generateFieldSenseDebugLog("Visits Details fnAfterSuccessfulCheckIn ");
        SharedPreferences getPunch = SharePref.loadSavedPreferences(mContext);
        boolean PunchIn = getPunch.getBoolean(Constants.PunchIn, false);
        boolean PunchOut = getPunch.getBoolean(Constants.PunchOut, false);
        boolean TimeOut = getPunch.getBoolean(Constants.TimeOut, false);

        // Guards run in order: TimeOut, then PunchOut, then not punched in. Each shows a message
        // and returns, so TimeOut and PunchOut both true shows only the resume message.
        if (TimeOut) {
            CommonValues.showCustomToast(this, getResources().getString(R.string.resume_before_check_in));
            return;
        } else if (PunchOut) {
            CommonValues.showCustomToast(this, getResources().getString(R.string.cant_checkIn));
            return;
        } else if (!PunchIn) {
            CommonValues.showCustomToast(this, getResources().getString(R.string.punch_in_before_check_in));
            return;
        }

        if (visitStatus == 0) {
            // Only a visit whose appointment date is today can be checked in.
            if (DateUtils.isToday(visitDetails.getAppointmentDate().getTime())) {
                int userID = SharePref.loadSavedPreferences(mContext).getInt("UserID", 0);
                Visits checkedInVisit = null;
                long PunchInTime = getPunch.getLong(Constants.PunchIntime, 0);
                // d1 is the start of the user-selected day. One day is added and 1000 ms taken
                // off, so for a d1 of midnight the end is 23:59:59 of the same day, formatted to
                // the second as d2.
                Date d1 = DateTime.changeDateTimeGivenFormat2Date(Constants.USERSELECTED_DATETIMESTAMP, "yyyy-MM-dd", Constants.ConstaTimeZoneLocal);
                Calendar c1 = Calendar.getInstance();
                c1.setTime(d1);
                c1.add(Calendar.DATE, 1);
                long UserSelectedNextTime = c1.getTimeInMillis() - 1000;

                Date d2 = DateTime.changeDateTimeGivenFormat2Date(UserSelectedNextTime, "yyyy-MM-dd HH:mm:ss", Constants.ConstaTimeZoneLocal);
                // Looks up a visit checked in by this user within that day.
                Visits todayVisit = db.getCheckInVisitDetailsByDate(d1, d2, userID);

                if (todayVisit != null) {
                    Date dParsedPunchIn = new Date(PunchInTime);
                    Date dVisitcheckIn = new Date(dateTime.DateTimeStamp(todayVisit.getScheckInTime(), "yyyy-MM-dd HH:mm:ss", 0, Constants.ConstaTimeZoneGMT, 0));
                    // That visit counts only if its check-in is later than the current punch-in,
                    // so a check-in from before this punch session does not block a new one.
                    if (dVisitcheckIn.after(dParsedPunchIn)) {
                        checkedInVisit = todayVisit;
                    }
                }

                // An existing check-in blocks a new one; a visit without a customer gets the
                // generic message.
                if (checkedInVisit != null) {
                    if (checkedInVisit.getCustomers() == null) {
                        CommonValues.showCustomToast(mContext, mContext.getResources().getString(R.string.already_checked_in));
                    } else {
                        String msg = getResources().getString(R.string.already_checked_in_into) + " \"" + checkedInVisit.getCustomers().getCustomerName() + "\"";
                        CommonValues.showCustomToast(mContext, msg);
                    }

                } else {

                    // Check-in proceeds only after the location-settings check calls
                    // CheckLocation.
                    LocationSettingsRequest locationRequest = new LocationSettingsRequest(mContext, this) {
                        @Override
                        public void CheckLocation() {
                            super.CheckLocation();
                            UpdateCheckInTime();
                        }
                    };
                    locationRequest.CheckLocationSettingEnable();
                }
            } else {
                CommonValues.showCustomToast(mContext, getResources().getString(R.string.checkin_for_todays_visit));
            }

        } else if (visitStatus == 1) {
            // The check-out stamp is rebuilt from today's date plus the current time formatted as
            // hh:mm aa, so the seconds are dropped. The check-in stamp is compared at the same
            // minute precision.
            CheckOutTimeStamp = DateTime.getCurrentTimestamp();
            tvStartTime = DateTime.GetDateFromTimeStampString(CheckinTimeStamp, "hh:mm aa", Constants.ConstaTimeZoneLocal);
            tvEndTime = DateTime.GetDateFromTimeStampString(CheckOutTimeStamp, "hh:mm aa", Constants.ConstaTimeZoneLocal);
            DateTime dateTime = new DateTime();

            CheckinTimeStamp = dateTime.DateTimeStamp(visitDetails.getScheckInTime(), "yyyy-MM-dd HH:mm:ss", Constants.ConstatSameDay, Constants.ConstaTimeZoneGMT, 0);

            String strMergeDateTime = DateTime.GetDateFromTimeStampString(DateTime.getCurrentTimestamp(), "dd MMM yyyy", Constants.ConstaTimeZoneLocal) + " " + tvEndTime;
            CheckOutTimeStamp = this.dateTime.getTimeStampFromStringDate(strMergeDateTime, "dd MMM yyyy hh:mm aa", "yyyy-MM-dd HH:mm:ss", Constants.ConstaTimeZoneGMT);
            // Check-in is cut to the whole minute to match the check-out stamp, which has no
            // seconds. For example, check-in at 10:15:42 becomes 10:15:00, and a check-out at
            // 10:15 is allowed; without the cut, 10:15:00 would be before 10:15:42 and be
            // rejected.
            Date d1 = new Date(CheckinTimeStamp - CheckinTimeStamp % 60000);
            Date d2 = new Date(CheckOutTimeStamp);
            if (d2.before(d1)) {
                CommonValues.showCustomToast(mContext, mContext.getResources().getString(R.string.start_time_cant_be));
            } else {
                DoCheckOut();
            }

        } else if (visitStatus == 2) {
            // Status 2 means already checked out, so the visit can't be checked in again.
            showCustomToast(mContext, getResources().getString(R.string.cant_checkin));
        }
    }

    /**
     * Local toast with the custom layout and long duration, used for the check-in, check-out and
     * status 2 messages.
     */
    public void showCustomToast(Context context, String message) {
        int res = R.layout.custom_toast_layout;
        LayoutInflater inflater = LayoutInflater.from(context);
        View layout = inflater.inflate(res, null);
        TextView textViewToast = layout.findViewById(R.id.textViewToast);
        textViewToast.setText(message);
        Toast toast = new Toast(context);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.show();
    }

    /**
     * Opens the expense claim screen for this visit.
     */
    private void ShowExpense() {
        Intent aa = new Intent(this, ClaimNewExpense.class);
        aa.putExtra("Source", "CheckOut");
        aa.putExtra("Action", "Tabmain");
        // The visit travels as an extra under the same "appointment_object" name used for the
        // preference in showOutCome.
        aa.putExtra("appointment_object", visitDetails);
        startActivity(aa);
    }

    private void ShowOutCome() {
        // Only an outcome of 0 opens the report screen; any other value shows cant_fill_outcome.
        if (visitDetails.getOutcome() == 0) {
            Intent aa = new Intent(TabMainActivity.this, ReportOutcomeActivity.class);
            aa.putExtra("Source", "CheckOut");
            aa.putExtra("Menuaction", "checkin");
            aa.putExtra("visitDetails", visitDetails);
            startActivity(aa);
        } else {
            Constants.fnShowLongToastMessage(mContext, getResources().getString(R.string.cant_fill_outcome));
        }
    }

    /**
     * Saves the checked-in customer, sends travel data and updates the UI after check-in.
     */

    private void fnAfterCheckIn(Visits visitDetails) {
        // Status 1 sends the next tap to the check-out branch of PerformCheckIn.
        visitStatus = 1;

        // A customer id of 0 saves the temporary id string instead; both cases use the same
        // preference key.
        if (visitDetails.getCustomers().getCustomerId() == 0) {
            SharePref.savePreferences(mContext, Constants.CheckInCustomerID, visitDetails.getCustomers().getTempCustomerId());
        } else {
            SharePref.savePreferences(mContext, Constants.CheckInCustomerID, String.valueOf(visitDetails.getCustomers().getCustomerId()));
        }

        // Saves the checked-in customer's name, location, coordinates and check-in time to
        // preferences.
        SharePref.savePreferences(mContext, Constants.CheckInCustomerName, visitDetails.getCustomers().getCustomerName());
        SharePref.savePreferences(mContext, Constants.CheckInCustomerLocationIdentifier, visitDetails.getCustomers().getCustomerLocation());
        SharePref.savePreferences(mContext, Constants.CheckInCustomerLat, String.valueOf(visitDetails.getCustomers().getLastknownLatitude()));
        SharePref.savePreferences(mContext, Constants.CheckInCustomerLng, String.valueOf(visitDetails.getCustomers().getLastknownLangitude()));
        SharePref.savePreferences(mContext, Constants.CheckInCustomerTime, visitDetails.getScheckInTime());

        LocationTrackService locationTrackService = new LocationTrackService();
        String address = locationTrackService.resolveAddress(LocationTrackService.mCurrentLocation, new Date(), true, mContext);
        locationTrackService.sendTravelData(LocationTrackService.mCurrentLocation, new Date(), 7, address, mContext);

        ivCheckedIn.setImageResource(R.drawable.meet);
        tvCheckIn.setText(getResources().getString(R.string.str_checkout));

        if (ActivityFragment.ivDelete != null)
            ActivityFragment.ivDelete.setVisibility(View.GONE);
        if (ActivityFragment.ivVisitEdit != null)
            ActivityFragment.ivVisitEdit.setVisibility(View.GONE);
        // The parameter shadows the static field, so the shared visit's status is set here
        // separately.
        TabMainActivity.visitDetails.setStatus(1);
        showCustomToast(mContext, getResources().getString(R.string.checked_in_to) + " \"" + visitDetails.getCustomers().getCustomerName() + "\"");

        // The after-check-in form opens without returning, so the calendar step below still runs.
        if (!db.getFormAfterCheckIn().isEmpty()) {
            Intent formIntent = new Intent(TabMainActivity.this, FormActivity.class);
            formIntent.putExtra("action", "AfterCheckIn");
            startActivity(formIntent);
        }
        // Without WRITE_CALENDAR a prompt is shown, and onRequestPermissionsResult updates the
        // reminder using the static visit.
        if (ContextCompat.checkSelfPermission(TabMainActivity.this, Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(TabMainActivity.this, new String[]{Manifest.permission.WRITE_CALENDAR}, REQUEST_CODE_ASK_PERMISSIONS);

        } else {
            UpdateVisitReminder(visitDetails);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only a granted first result for this request code updates the reminder; a denial does
        // nothing.
        if (requestCode == REQUEST_CODE_ASK_PERMISSIONS && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            UpdateVisitReminder(visitDetails);
        }
    }

    public void UpdateVisitReminder(Visits visitDetails) {
        try {
            // Checked again because onRequestPermissionsResult and fnAfterCheckIn both call in
            // here.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED) {
                ContentResolver cr = this.getContentResolver();
                ContentValues values = new ContentValues();
                // Every update sets calendar id 1 and the title "FieldSense".
                values.put(CalendarContract.Events.CALENDAR_ID, 1);
                values.put(CalendarContract.Events.TITLE, "FieldSense");
                if (StartTimeStamp != 0 && EndTimeStamp != 0) {
                    values.put(CalendarContract.Events.DTSTART, StartTimeStamp);
                    values.put(CalendarContract.Events.DTEND, EndTimeStamp);
                }
                // Updates the event whose _ID equals the visit's appointment id; the affected row
                // count, 0 when none matches, is logged, and any exception is logged and printed.
                int rows = cr.update(CalendarContract.Events.CONTENT_URI, values, CalendarContract.Events._ID + " = " + visitDetails.getAppointmentId(), null);
                DebugFile.generateFieldSenseDebugLog("Updating calendar events." + rows);
            }
        } catch (Exception ex) {
            DebugFile.generateFieldSenseDebugLog("Exception in updating calendar events." + ex);
            ex.printStackTrace();
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 2: OK continues to GetCurrentLocation, cancel shows
        // reset_location_forCheckIn, and other result codes are ignored.
        if (requestCode == 2) {
            switch (resultCode) {
                case Activity.RESULT_OK:
                    GetCurrentLocation();
                    break;
                case Activity.RESULT_CANCELED:
                    CommonValues.showCustomToast(mContext, getResources().getString(R.string.reset_location_forCheckIn));
                    break;
            }
        }
    }

    private void GetCurrentLocation() {
        // With a known location the check-in runs at once. Otherwise a progress dialog shows for
        // 5000 ms and the check-in then runs with whatever location is held by then.
        if (LocationTrackService.mCurrentLocation != null) {
            UpdateCheckInTime();
        } else {
            viewDialog = new ViewDialog(TabMainActivity.this);
            viewDialog.showDialog();
            handler = new Handler();
            // No location yet: wait a few seconds before checking in
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    UpdateCheckInTime();
                    if (viewDialog != null) {
                        viewDialog.hideDialog();
                    }
                    // Clears any remaining posts on this handler once the delayed check-in has
                    // run.
                    handler.removeCallbacksAndMessages(null);
                }
            }, 5000L);
        }
    }
}
