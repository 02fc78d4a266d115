/*
 * Shows one team member's detail screen: a profile header, the current or last known location,
 * punch-in and punch-out status, today's visit progress, an expense summary and a seven-bar visit
 * chart. Each load is driven by onResume. Online it fetches one JSON payload for the user id
 * passed in the intent and parses it in fnParseUserDetailsResponse; offline it rebuilds the same
 * MyTeamUserDetailsPOJO from the local database. On success both paths call the fnSet renderers in
 * the same order. The renderers share that model and set flags such as mIsUserPunchedInOut, which
 * the card listeners read to decide whether a tap opens the map. Addresses resolved on the device
 * are kept in fields and sent back with a PUT at the end of fnSetPunchInPunchOutDetails, while
 * static fields expose the open instance and the last parsed summary to other classes.
 */
package in.qlc.field.sense;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.BarDataProvider;
import com.github.mikephil.charting.renderer.BarChartRenderer;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;

import in.qlc.DatabaseTables.MyTeamUserList;
import in.qlc.DatabaseTables.Visits;
import in.qlc.DatabaseTables.dialog.ViewDialog;
import in.qlc.custom.controls.RoundedImageView;
import in.qlc.field.sense.modelSubordinateStack.SubordinateListStack;
import in.qlc.fieldsense.DatabaseHandler;
import in.qlc.fieldsense.LocationTrackService;
import in.qlc.fieldsense.R;
import in.qlc.forms.FormActivity;
import in.qlc.fragment.tabs.TabMainActivity;
import in.qlc.fragments.AddAppointmentFragmentActivity;
import in.qlc.fragments.DialogActivity;
import in.qlc.fragments.MessageDetailsActivity;
import in.qlc.fragments.MyTeamViewFragment;
import in.qlc.model.Time;
import in.qlc.model.UpdateAddress;
import in.qlc.model.myteamview.MyTeamDetailsPOJO;
import in.qlc.model.myteamview.MyTeamUserDetailsPOJO;
import in.qlc.model.report.expense.CurrencyAndAmount;
import in.qlc.model.report.expense.NewExpense;
import in.qlc.utils.CleverTapManage;
import in.qlc.utils.CommonValues;
import in.qlc.utils.Constants;
import in.qlc.utils.DateTime;
import in.qlc.utils.GetServiceCall;
import in.qlc.utils.SharePref;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import mehdi.sakout.fancybuttons.FancyButton;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The class implements OnClickListener and OnCheckedChangeListener, but both of those callbacks
 * here do nothing. Each card and button instead gets its own listener object, registered in fnInit
 * or in a renderer.
 */
public class MyTeamUserDetailsActivity extends AppCompatActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {

    private final String TAG = "MyTeamUserDetailsActivity";
    /**
     * Set to this activity partway through fnInit, after the subordinates listener is registered.
     * Listeners read it only when clicked, so the later assignment still reaches them.
     */
    private Context mContext;
    private ImageView mImageViewBack, mImageViewUserPunchInPunchOut, mImagePunchInfoArrow, mImageViewSubordinatesInfo,
            mImageViewCurrentLocationArrow, mImageViewSubordinatesArrow, mImageViewAppointmentsInfoArrow, mImageViewAppointmentsInfoNext,
            mImageViewAppointmentsInfoAddVisit, mImageViewExpenseInfoArrow, mImageViewExpenseInfoLast, mImageViewCurrentLocationImage;
    private RoundedImageView mImageViewUserProfilePic;
    private TextView mTextViewUserName, mTextViewUserRole, mTextViewUserReportingHead, mTextViewUserCurrentLocationUserStatus, mTextViewUserPunchInPunchOutFromText, mTextViewUserPunchInPunchOutStatus,
            mTextViewAppointmentsInfoHeading, mTextViewAppointmentsInfoYetToVisit, mTextViewAppointmentsInfoTotalVisit, mTextViewAppointmentsInfoCustomerName, mTextViewAppointmentsInfoNext, mTextViewCustomerAddress,
            mTextViewExpenseInfoLast, mTextViewExpensesInfoHeading, mTextViewExpenseInfoTotalAmount,mTextViewExpenseInfoTotalAmountVisitNotPresent,
            mTextViewUserCurrentLocation, mTextViewUserCurrentLocationTime, subordinates_count, mTextViewUserPunchInPunchOutLocation, mTextViewUserPunchInPunchOutTime, mTextViewExpenseInfoNameExpenseAmount, mTextViewUserCurrentLocationCardHeading;
    private LinearLayout subordinates_count_layout;
    private RelativeLayout RlyAddress;
    private FancyButton mBtnCallUser, mBtnMsgUser;
    private View mViewMyTeamSubordinates, mViewUserCurrentLocation, mViewUserPunchInfo, mViewUserAppointmentInfo, mViewUserExpenseInfo;
    /**
     * The single model that every renderer and card listener reads. Each load replaces it
     * wholesale: online in fnParseUserDetailsResponse and offline in onResume. It stays null until
     * the first load builds it, which is why the card listeners check it before navigating.
     */
    private MyTeamUserDetailsPOJO mMyTeamUserDetailsPOJO;
    /**
     * Id of the team member shown, read from the userIdForDetails intent extra; it stays 0 if
     * fnInit fails before that read. It goes into the fetch path and the local database queries,
     * and is compared with the logged-in user's id to tell one's own profile apart.
     */
    private int mUserIdForDetails = 0;
    /**
     * mIsUserCheckedIn is true only when the user is in a meeting, and it is passed to the map
     * screen. mIsUserPunchedInOut is set by fnSetPunchInPunchOutDetails and gates both map
     * shortcuts. It defaults to false, so before the first render those taps do nothing.
     */
    private boolean mIsUserCheckedIn, mIsUserNotPunchedInForCurrentLocation, mIsUserPunchedInOut;
    /**
     * Static flags that let other classes see whether, and which, instance of this screen is
     * alive. fnInit and onResume set them, and onDestroy clears them only from the instance still
     * registered.
     */
    public static boolean myTeamUserDetailsActivityOpen;

    private DatabaseHandler mDatabaseHandler;
    private String mCurrentDate;
    /**
     * Subordinate count supplied by the caller in the intent. It is shown in the subordinates
     * card, and a value of 0 keeps that card hidden.
     */
    private int countOfSubordinatesExist = 0;
    public static Activity myTeamUserDetailsActivity;
    /**
     * Static summary holding only id, name and designation. It is rebuilt at the start of every
     * parse and replaced by an empty object on each offline load, so other classes see whatever
     * user was loaded last by any instance.
     */
    public static MyTeamDetailsPOJO myTeamDetailsPOJO;
    LinearLayout relative;
    ImageButton action_bar_call, action_bar_msg;
    TextView action_bar_desgn, action_bar_name;
    private RoundedImageView action_bar_profile_pic;
    private AppBarLayout  appBar_personal_details;
    public static String fromMyTeam = "fromMyTeamUserDetails";
    /**
     * Created empty in fnInit and passed as the SubordinateVisits extra when a visit is added for
     * this user.
     */
    ArrayList<Visits>visits;
    /**
     * The start of the selected day at local midnight, and one second before the next midnight.
     * Only the offline branch of onResume sets them. They bound every local-database count,
     * including the offline count that fnSetVisitInfoDetails reads.
     */
    Date calenderDate;
    Date calenderDateFuture;
    MyTeamUserList myTeamUserList;
    /**
     * Instance used here only to call resolveAddress. When the device's own fix is needed, it is
     * read from the static LocationTrackService.mCurrentLocation instead.
     */
    LocationTrackService locationTrackService;
    /**
     * Kilometres per graph bar, in bar order. The value formatter reads the slot of each bar's x
     * index.
     */
    List<Float> kmsValue;
    /**
     * Loading dialog for the most recent request. Both the fetch and the address upload assign it,
     * and onStop and onDestroy hide whichever one it holds.
     */
    ViewDialog viewDialog;

    /**
     * Per-currency totals. The list is replaced each time a response carries
     * expenseTotalWithCurrency, and setUsersTotalExpenses reads it.
     */
    private ArrayList<CurrencyAndAmount> expenseTotalWithCurrency = new ArrayList<>();
    private TextView txtClickHyperLink;
    /**
     * Original text colours and padding of the punch location text, captured in fnInit. The
     * offline branch of fnSetPunchInPunchOutDetails overwrites both, and the online branch
     * restores them from here, so a later online render does not keep the grey offline look.
     */
    private ColorStateList mPunchLocationTextColors;
    private int[] mPunchLocationPadding;
    /**
     * Addresses resolved on the device from coordinates. If any of them is non-empty,
     * fnSetPunchInPunchOutDetails sends all three in one PUT. The current-location address is
     * filled only when the user taps the link, which happens after that method has run, so it goes
     * out on a later load.
     */
    String LastLocationAddress = "";
    String PunchInAddress = "";
    String PunchoutAddress = "";
    /**
     * Attendance and user ids from the last online response, copied into the body of the
     * address-update request.
     */
    int attendanceId = 0;
    int userId = 0;


    /**
     * Hides the loading dialog when the screen leaves the foreground, so a request still running
     * does not leave it showing over the next activity.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if(viewDialog != null) {
            viewDialog.hideDialog();
        }
    }

    /**
     * Resets the visit-assignment id that UserAppointmentsAddVisitListener sets. It then drops the
     * static registration only if that registration still points at this instance, so destroying
     * an older copy after a newer one has opened leaves the newer one registered.
     */
    @Override
    protected void onDestroy() {
        Constants.APPOINTMENT_ASSIGNED_TO_USER_ID =0;
        if (myTeamUserDetailsActivity == this) {
            myTeamUserDetailsActivityOpen = false;
            myTeamUserDetailsActivity = null;
        }
        super.onDestroy();
        if(viewDialog != null) {
            viewDialog.hideDialog();
        }
    }

    /**
     * Sets the layout and toolbar, creates the LocationTrackService used for address lookups, and
     * wires the views through fnInit. No data is loaded here; onResume does that right afterwards.
     * Any exception is only logged, leaving the screen partly wired.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        try{
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_myteam_userdetails);
            Toolbar toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            locationTrackService = new LocationTrackService();
            fnInit();
        }catch (Exception e){
            Constants.Log(TAG, "Exception onCreate: " + Log.getStackTraceString(e));
        }
    }

    /**
     * Binds every view, registers the listeners and reads the intent extras inside one try block.
     * If any step throws, every later step is skipped and the exception is only logged.
     */
    private void fnInit() {

        try{
            // Registers this instance in the static fields before any view lookup; onResume
            // repeats the same registration on each return to the screen.
            myTeamUserDetailsActivityOpen = true;
            myTeamUserDetailsActivity = this;
            visits = new ArrayList<>();

            mImageViewBack = findViewById(R.id.my_team_view_user_details_image_view_back);

            mTextViewUserName = findViewById(R.id.userDetails_profile_name);

            mTextViewUserRole = findViewById(R.id.userDetails_role);

            mTextViewUserReportingHead = findViewById(R.id.userDetails_reporting_head);

            mImageViewUserProfilePic = findViewById(R.id.userDetails_profile_pic);

            mBtnCallUser = findViewById(R.id.activity_my_team_user_details_btn_call);

            mBtnMsgUser = findViewById(R.id.activity_my_team_user_details_btn_msg);

            mViewUserCurrentLocation = findViewById(R.id.curr_loc_cardView);

            mImageViewCurrentLocationImage = findViewById(R.id.my_team_view_user_details_current_location_image_view);
            mImageViewCurrentLocationImage.setVisibility(View.VISIBLE);

            mImageViewCurrentLocationArrow = findViewById(R.id.my_team_user_details_current_location_info_arrow);

            mViewMyTeamSubordinates = findViewById(R.id.subordinates_cardView);
            // Hidden by default. The subordinate-count checks further down decide whether the card
            // appears.
            mViewMyTeamSubordinates.setVisibility(View.GONE);

            mImageViewSubordinatesArrow = findViewById(R.id.my_team_user_details_subordinates_arrow);

            subordinates_count = findViewById(R.id.my_team_view_user_details_users_subordinates_count);

            subordinates_count_layout= findViewById(R.id.subordinates_count_layout);

            mTextViewUserCurrentLocationCardHeading = findViewById(R.id.my_team_view_user_details_current_location_card_heading);

            mTextViewUserCurrentLocationUserStatus = findViewById(R.id.my_team_view_user_details_current_location_user_status);

            mTextViewUserCurrentLocation = findViewById(R.id.my_team_view_user_details_current_location_text_view_location);

            // The link is looked up inside the location card, not the whole layout. Every location
            // branch either hides it or gives it a tap handler that resolves an address.
            txtClickHyperLink = mViewUserCurrentLocation.findViewById(R.id.hydLink);

            RlyAddress = findViewById(R.id.RlyAddress) ;

            mTextViewUserCurrentLocationTime = findViewById(R.id.my_team_view_user_details_current_location_text_view_time);

            mTextViewCustomerAddress = findViewById(R.id.my_team_view_user_details_customer_address_inmeeting);

            mViewUserPunchInfo = findViewById(R.id.punch_in_cardView);

            mImageViewUserPunchInPunchOut = findViewById(R.id.my_team_user_details_punch_in_info_image_view);

            mImagePunchInfoArrow = findViewById(R.id.my_team_user_details_punch_in_info_arrow);

            mTextViewUserPunchInPunchOutLocation = findViewById(R.id.my_team_user_details_punch_in_info_text_view_location);
            // Captures the punch location styling before any renderer changes it, for restoring in
            // fnSetPunchInPunchOutDetails.
            mPunchLocationTextColors = mTextViewUserPunchInPunchOutLocation.getTextColors();
            mPunchLocationPadding = new int[]{mTextViewUserPunchInPunchOutLocation.getPaddingLeft(), mTextViewUserPunchInPunchOutLocation.getPaddingTop(),
                    mTextViewUserPunchInPunchOutLocation.getPaddingRight(), mTextViewUserPunchInPunchOutLocation.getPaddingBottom()};

            mTextViewUserPunchInPunchOutFromText = findViewById(R.id.my_team_user_details_punch_in_info_text_view_from_text);

            mTextViewUserPunchInPunchOutTime = findViewById(R.id.my_team_user_details_punch_in_info_text_view_time);

            mTextViewUserPunchInPunchOutStatus = findViewById(R.id.userDetails_text_punch_in_punch_out_status);

            mViewUserAppointmentInfo = findViewById(R.id.visits_info_cardView);

            mImageViewAppointmentsInfoAddVisit = findViewById(R.id.my_team_view_user_details_appointment_info_image_view_aadd_visit);

            mImageViewAppointmentsInfoNext = findViewById(R.id.my_team_view_user_details_appointment_info_image_view_next);

            mTextViewAppointmentsInfoHeading = findViewById(R.id.my_team_view_user_details_appointment_info_text_view_heading);

            mImageViewAppointmentsInfoArrow = findViewById(R.id.my_team_view_user_details_appointment_info_image_view_arrow);

            mTextViewAppointmentsInfoNext = findViewById(R.id.my_team_view_user_details_appointment_info_text_view_next);

            mTextViewAppointmentsInfoYetToVisit = findViewById(R.id.my_team_view_user_details_appointment_info_text_view_yet_to_visit);

            mTextViewAppointmentsInfoTotalVisit = findViewById(R.id.my_team_view_user_details_appointment_info_text_view_total_visit);

            mTextViewAppointmentsInfoCustomerName = findViewById(R.id.my_team_view_user_details_appointment_info_text_view_customer_name);

            mViewUserExpenseInfo = findViewById(R.id.expenses_info_cardView);

            mImageViewExpenseInfoArrow = findViewById(R.id.my_team_view_details_expense_info_arrow);

            mImageViewExpenseInfoLast = findViewById(R.id.my_team_view_details_expense_info_image_view_last);

            mTextViewExpensesInfoHeading = findViewById(R.id.my_team_view_details_expense_info_text_view_heading);

            mTextViewExpenseInfoLast = findViewById(R.id.my_team_view_details_expense_info_text_view_last);

            mTextViewExpenseInfoNameExpenseAmount = findViewById(R.id.my_team_view_details_expense_info_text_view_name_expense_amount);

            mTextViewExpenseInfoTotalAmount = findViewById(R.id.my_team_view_details_expense_info_text_view_total_amount);

            mTextViewExpenseInfoTotalAmountVisitNotPresent = findViewById(R.id.my_team_view_details_expense_info_text_view_total_amount_no_visit_present);
            // Drills into this user's subordinates inside the main tab screen. Online, it replaces
            // the tab content of ExpertMainActivity's static fragment manager with a
            // MyTeamViewFragment filtered to this user and the current team filters. It then
            // pushes a SubordinateListStack entry built from
            // MyTeamViewFragment.userIdOfPrevSubordinates, closes this screen and clears the
            // fragment's search text. Offline it only shows the no-internet toast.
            mImageViewSubordinatesArrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    try {
                        if (Constants.isNetworkAvailable(MyTeamUserDetailsActivity.this.mContext)) {

                            try {
                                ExpertMainActivity.ft = ExpertMainActivity.manager.beginTransaction();
                                MyTeamViewFragment myTeamViewFragment = new MyTeamViewFragment();
                                Bundle arguments = new Bundle();
                                arguments.putInt("userIdOfSubOrdiForSubordiList", MyTeamUserDetailsActivity.this.mUserIdForDetails);
                                arguments.putString("FilterStatusForSubordiList", Constants.MY_TEAM_FILTER_STATUS);
                                arguments.putString("FilterSubordinatesForSubordiList", Constants.MY_TEAM_FILTER_SUBORDINATES);
                                arguments.putStringArrayList("FilterTerritoryForSubordiList", Constants.MY_TEAM_FILTER_TERRITORY);
                                myTeamViewFragment.setArguments(arguments);
                                ExpertMainActivity.ft.replace(android.R.id.tabcontent, myTeamViewFragment);
                                // commitAllowingStateLoss lets the swap run even after the host
                                // activity has saved its state; the change is then lost if that
                                // state is later restored.
                                ExpertMainActivity.ft.commitAllowingStateLoss();
                                ExpertMainActivity.myTeamSubordinateStack.push(new SubordinateListStack(MyTeamViewFragment.userIdOfPrevSubordinates,
                                        "", "", new ArrayList<String>(), Constants.MY_TEAM_IS_FILTER_ACTIVITY_OPENED));
                                MyTeamUserDetailsActivity.this.finish();
                                MyTeamViewFragment.mEditTextUserName.setText("");
                            } catch (Exception e2) {
                                e2.printStackTrace();
                            }
                        } else {
                            CommonValues.showCustomToast(MyTeamUserDetailsActivity.this.mContext, MyTeamUserDetailsActivity.this.getResources().getString(R.string.NoInternet));
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });

            setTitle("");
            mContext = this;
            mDatabaseHandler = new DatabaseHandler(mContext);

            // getExtras returns null when the intent carries no extras. The getInt on the next
            // line then throws, and the outer catch skips the rest of fnInit, including every
            // listener registered below.
            Bundle receiveUserIdForDetailsBundle = getIntent().getExtras();
            mUserIdForDetails = receiveUserIdForDetailsBundle.getInt("userIdForDetails");
            countOfSubordinatesExist = receiveUserIdForDetailsBundle.getInt("subordinateCount");

            // Written before any data loads, because the count comes from the caller rather than
            // from the server response.
            subordinates_count.setText(""+countOfSubordinatesExist);

            txtClickHyperLink.setClickable(true);
            txtClickHyperLink.setEnabled(true);

            Constants.Log(TAG, "User ID for details: " + mUserIdForDetails);

            mImageViewSubordinatesInfo = findViewById(R.id.my_team_view_user_details_image_sub_info);

            // Opens the info dialog for this user with the entry found in MyTeamViewFragment's
            // cached team list. The loop keeps the last entry whose id matches; if none matches,
            // an empty MyTeamDetailsPOJO is passed.
            mImageViewSubordinatesInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {

                        MyTeamDetailsPOJO myTeamDetailsPOJO = new MyTeamDetailsPOJO();
                        for (MyTeamDetailsPOJO myTeamDetailsPOJOLoop : MyTeamViewFragment.mListCompleteMyTeamUserDetails) {
                            if (myTeamDetailsPOJOLoop.getUserID() == mUserIdForDetails) {
                                myTeamDetailsPOJO = myTeamDetailsPOJOLoop;
                            }
                        }
                        DialogActivity dialog = new DialogActivity(view.getContext(), true, null, myTeamDetailsPOJO);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.activity_dialog);
                        dialog.show();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });

            // The subordinates card shows only when the count is non-zero and the id differs from
            // MyTeamViewFragment.userIdOfPrevSubordinates. For example, a count of 3 with a
            // different id shows the card, while a count of 3 with the same id hides it.
            if(countOfSubordinatesExist == 0){
                mViewMyTeamSubordinates.setVisibility(View.GONE);
            } else if(MyTeamViewFragment.userIdOfPrevSubordinates == mUserIdForDetails) {
                mViewMyTeamSubordinates.setVisibility(View.GONE);
            } else {
                mViewMyTeamSubordinates.setVisibility(View.VISIBLE);
            }

            // Today's date as yyyy-MM-dd in GMT, so close to local midnight it can be a day ahead
            // of, or behind, the device's local date.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            formatter.setTimeZone(TimeZone.getTimeZone("GMT"));

            String currentDate = formatter.format(new Date());

            mCurrentDate = currentDate;

            // Each card and button gets its own listener object. The compact action-bar call and
            // message buttons further down get separate instances of the same listener classes.
            mViewUserPunchInfo.setOnClickListener(new UserPunchInfoListener());

            mViewUserAppointmentInfo.setOnClickListener(new UserAppointmentInfoListener());

            mImageViewAppointmentsInfoAddVisit.setOnClickListener(new UserAppointmentsAddVisitListener());

            mViewUserExpenseInfo.setOnClickListener(new UserExpenseInfoListener());

            mImageViewBack.setOnClickListener(new ImageViewBackListener());

            mBtnCallUser.setOnClickListener(new BtnCallUserListener());

            mBtnMsgUser.setOnClickListener(new BtnMsgUserListener());

            appBar_personal_details = findViewById(R.id.app_bar_layout_personal_details);
            action_bar_name = findViewById(R.id.txt_name_action_bar);
            action_bar_desgn = findViewById(R.id.txt_desgn_action_bar);
            action_bar_call = findViewById(R.id.img_btn_call_action_bar);
            action_bar_msg = findViewById(R.id.img_btn_msg_action_bar);
            action_bar_profile_pic = findViewById(R.id.userDetails_profile_pic_action_bar);
            action_bar_call.setOnClickListener(new BtnCallUserListener());
            action_bar_msg.setOnClickListener(new BtnMsgUserListener());
            // A stored message_chats value of 1 hides the compact message button. onResume applies
            // the same check to the large message button.
            if (SharePref.loadSavedPreferences(this).getInt("message_chats", 0) == 1){
                action_bar_msg.setVisibility(View.GONE);
            }else{
                action_bar_msg.setVisibility(View.VISIBLE);
            }
            // Calling and messaging are disabled when viewing one's own profile. A missing UserID
            // preference reads as -1 in this comparison.
            if (SharePref.loadSavedPreferences(this).getInt("UserID", -1) == mUserIdForDetails){
                mBtnCallUser.setClickable(false);
                mBtnMsgUser.setClickable(false);
                action_bar_call.setEnabled(false);
                action_bar_msg.setEnabled(false);
            }
            // Toggles the compact header in the toolbar as the app bar collapses. verticalOffset
            // runs from 0 when expanded down to minus the total scroll range when collapsed. With
            // a range of 400 px, offsets above -340 hide the name, designation, buttons and
            // picture, and -340 down to -400 shows them, so the compact header appears only in the
            // last 60 px of the collapse.
            appBar_personal_details.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
                @Override
                public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                    if ( verticalOffset> -(appBar_personal_details.getTotalScrollRange() - 60) ) {
                        try{
                            action_bar_name.setVisibility(View.GONE);

                            action_bar_desgn.setVisibility(View.GONE);

                            action_bar_call.setVisibility(View.GONE);

                            action_bar_msg.setVisibility(View.GONE);

                            action_bar_profile_pic.setVisibility(View.GONE);
                        }
                        catch(Exception e){e.printStackTrace();}

                    }
                    else if ( verticalOffset== -(appBar_personal_details.getTotalScrollRange()))
                    {
                        // The fully collapsed case and the final else branch do the same work.
                        // Both re-check message_chats, so a message button hidden by that setting
                        // stays hidden while the rest of the header reappears.
                        try {
                            action_bar_name.setVisibility(View.VISIBLE);

                            action_bar_desgn.setVisibility(View.VISIBLE);

                            action_bar_call.setVisibility(View.VISIBLE);

                            if (SharePref.loadSavedPreferences(MyTeamUserDetailsActivity.this).getInt("message_chats", 0) == 1) {
                                action_bar_msg.setVisibility(View.GONE);
                            } else {
                                action_bar_msg.setVisibility(View.VISIBLE);
                            }
                            action_bar_profile_pic.setVisibility(View.VISIBLE);
                        }
                        catch(Exception e){e.printStackTrace();}

                    }
                    else{
                        try {
                            action_bar_name.setVisibility(View.VISIBLE);

                            action_bar_desgn.setVisibility(View.VISIBLE);

                            action_bar_call.setVisibility(View.VISIBLE);

                            if (SharePref.loadSavedPreferences(MyTeamUserDetailsActivity.this).getInt("message_chats", 0) == 1) {
                                action_bar_msg.setVisibility(View.GONE);
                            } else {
                                action_bar_msg.setVisibility(View.VISIBLE);
                            }
                            action_bar_profile_pic.setVisibility(View.VISIBLE);
                        }
                        catch(Exception e){e.printStackTrace();}

                    }
                }
            });
        }catch (Exception e){
            Constants.Log(TAG, "Exception fnInit: " + Log.getStackTraceString(e));
        }
    }

    /**
     * Closes this screen; the onBackPressed override below also finishes the activity.
     */
    private class ImageViewBackListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            finish();
            onBackPressed();
        }
    }

    /**
     * The call and message listeners both print any exception and go on, so a failure while
     * starting the dialer or the chat does not end the activity.
     */
    private class BtnCallUserListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            try {
                fnCallUser();
            }catch(Exception ex){
                ex.printStackTrace();
            }
        }
    }

    private class BtnMsgUserListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            try {
                fnMessageUser();
            }catch(Exception ex){
                ex.printStackTrace();
            }
        }
    }

    /**
     * Requests the detailed record for mUserIdForDetails on the current day and shows a blocking
     * dialog while it runs. On success the dialog is hidden and the body parsed; a body that is
     * not a JSON object is only printed, leaving the previous render on screen. On a network error
     * the dialog is hidden and GetServiceCall's own error handling runs.
     */
    private void fnFetchUserDetailsFromId() {
        try{
            Constants.Log(TAG, "URL to get User details: https://api.app.example/team/mobile/userPositions/detailedData/" + mUserIdForDetails + "/" + DateTime.getCurrentDate());
            // Relative path made of the user id and the date from DateTime.getCurrentDate, so the
            // record always describes the current day.
            String userDetailsURL = "team/mobile/userPositions/detailedData/" + mUserIdForDetails + "/" + DateTime.getCurrentDate();
            // Each fetch hides any earlier ViewDialog before overwriting the field, so onStop and
            // onDestroy need hide only the latest one.
            if(viewDialog != null) {
                viewDialog.hideDialog();
            }
            viewDialog = new ViewDialog(mContext);
            viewDialog.showDialog();
            GetServiceCall getServiceCallUserDetails =
                    new GetServiceCall(mContext, userDetailsURL, GetServiceCall.TYPE_JSONOBJECT, GetServiceCall.TYPE_GET, true, Request.Priority.IMMEDIATE) {
                        @Override
                        public void response(String response) {
                            super.response(response);
                            // The dialog is hidden before parsing, so a parse failure cannot leave
                            // it on screen.
                            viewDialog.hideDialog();
                            try {
                                JSONObject rootObjectUserDetails = new JSONObject(response);
                                fnParseUserDetailsResponse(rootObjectUserDetails);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void error(VolleyError error) {
                            viewDialog.hideDialog();
                            super.error(error);
                        }
                    };
            getServiceCallUserDetails.start();
        }catch (Exception e){
            Constants.Log(TAG, "Exception fnFetchUserDetailsFromId: " + Log.getStackTraceString(e));
        }
    }

    /**
     * Turns the response into mMyTeamUserDetailsPOJO and then renders every card. It expects
     * status SUCCESS and a result array whose elements 0 to 3 hold user_info, appointment_info,
     * expense_info and Graph Info, in that order. Any other status shows the retry toast, and an
     * empty result array renders nothing. A missing required key throws and is only logged, so
     * nothing after the failing read is rendered.
     */
    private void fnParseUserDetailsResponse(JSONObject rootObjectUserDetails) {
        try{
            // The static summary is reset even when the status turns out not to be SUCCESS.
            myTeamDetailsPOJO = new MyTeamDetailsPOJO();
            if (rootObjectUserDetails.getString("status").equals("SUCCESS")) {
                HashMap<String, Object> eventValue = new HashMap<String, Object>();
                eventValue.put("TimeStamp", DateTime.getCurrentTimestamp());
                // Each successful response passes the current timestamp and this screen's label to
                // CleverTapManage before any parsing.
                new CleverTapManage(this, "My Team User Details", eventValue, true).CleverTapUpdate();
                JSONArray jsonArrayResult = rootObjectUserDetails.getJSONArray("result");
                mMyTeamUserDetailsPOJO = new MyTeamUserDetailsPOJO();
                if (jsonArrayResult.length() != 0) {
                    // The blocks are read by position, not by key, so a missing or reordered
                    // element throws here and nothing renders.
                    JSONObject objectUserInfo = jsonArrayResult.getJSONObject(0).getJSONObject("user_info");
                    JSONObject objectAppointmentInfo = jsonArrayResult.getJSONObject(1).getJSONObject("appointment_info");
                    JSONObject objectExpenseInfo = jsonArrayResult.getJSONObject(2).getJSONObject("expense_info");
                    JSONArray objectgraph = jsonArrayResult.getJSONObject(3).getJSONArray("Graph Info");
                    Constants.Log(TAG, "User info object received: " + objectUserInfo);
                    Constants.Log(TAG, "Appointment info object received: " + objectAppointmentInfo);
                    Constants.Log(TAG, "Expense info object received: " + objectExpenseInfo);
                    Constants.Log(TAG, "Graph info object received: " + objectgraph);
                    // Kept in fields rather than locals because the address update built in
                    // fnSetPunchInPunchOutDetails needs both ids.
                    userId = objectUserInfo.getInt("id");
                    attendanceId = objectUserInfo.getInt("attendanceId");
                    String userName = objectUserInfo.getString("fullName");
                    String userRole = objectUserInfo.getString("role");
                    String userCurrencyPreference;
                    // The currency symbol is optional: a missing key falls back to an empty string
                    // instead of aborting the parse.
                    try {
                        userCurrencyPreference = objectUserInfo.getString("userCurrencySymbol");
                    }catch (Exception ex){
                        ex.printStackTrace();
                        userCurrencyPreference = "";
                    }

                    mMyTeamUserDetailsPOJO.setAttendanceId(attendanceId);
                    mMyTeamUserDetailsPOJO.setUserId(userId);
                    mMyTeamUserDetailsPOJO.setUserName(userName);
                    mMyTeamUserDetailsPOJO.setUserRole(userRole);
                    mMyTeamUserDetailsPOJO.setUsersCurrencyPrefrence(userCurrencyPreference);
                    mMyTeamUserDetailsPOJO.setUserProfilePic(objectUserInfo.getString("profilePic"));
                    mMyTeamUserDetailsPOJO.setUserContactNumber(objectUserInfo.getString("mobileNo"));
                    mMyTeamUserDetailsPOJO.setDesignation(objectUserInfo.getString("designation"));

                    // Only id, name and designation are copied into the static summary that other
                    // classes read.
                    myTeamDetailsPOJO.setUserID(mMyTeamUserDetailsPOJO.getUserId());
                    myTeamDetailsPOJO.setUserName(mMyTeamUserDetailsPOJO.getUserName());
                    myTeamDetailsPOJO.setUserDesignation(mMyTeamUserDetailsPOJO.getDesignation());
                    String userStatus = objectUserInfo.getString("status");
                    Constants.Log(TAG, "User status: " + userStatus);
                    mMyTeamUserDetailsPOJO.setUserStatus(userStatus);
                    // Punch coordinates are read only after the user has punched in. For Not
                    // Punched-in they keep whatever value a new model starts with.
                    if (!userStatus.equals("Not Punched-in")) {
                        double PunchLatitude = objectUserInfo.getDouble("punchLatitude");
                        double PunchLangitude = objectUserInfo.getDouble("punchLangitude");
                        Constants.Log(TAG, "Punch Latitude: " + PunchLatitude + ", Punch Longitude: " + PunchLangitude);
                        mMyTeamUserDetailsPOJO.setPunchLatitude(PunchLatitude);
                        mMyTeamUserDetailsPOJO.setPunchLangitude(PunchLangitude);
                    }

                    // Last known position. The time arrives as JSON text and Gson parses it into
                    // Time; the address has its line breaks joined with commas.
                    String lastKnownLocationTimeJsonObject= objectUserInfo.getString("lastKnownLocationTime");
                    double lastKnownLat = objectUserInfo.getDouble("lastKnownLat");
                    double lastKnownLong = objectUserInfo.getDouble("lastKnownLong");
                    // get().toString() accepts any JSON value type here. A JSON null comes back as
                    // JSONObject.NULL and turns into the text null instead of throwing.
                    String UserLiveLocation = objectUserInfo.get("lastKnowLocation").toString();
                    // The pattern matches each newline, so an address of Street on one line and
                    // City on the next becomes "Street, City".
                    String last_known_location = UserLiveLocation.replaceAll("\\n",", ");

                    Constants.Log(TAG, "JSON object: "+lastKnownLocationTimeJsonObject);

                    Gson gson = new Gson();
                    Time UserTime = gson.fromJson(lastKnownLocationTimeJsonObject, Time.class);

                    mMyTeamUserDetailsPOJO.setLastKnownLat(lastKnownLat);
                    mMyTeamUserDetailsPOJO.setLastKnownLong(lastKnownLong);
                    mMyTeamUserDetailsPOJO.setLast_known_location(last_known_location);
                    mMyTeamUserDetailsPOJO.setLastKnownLocationTime(UserTime);

                    Constants.Log(TAG, "Last Lat: " + lastKnownLat + ", Last Long: " + lastKnownLong
                            + ", Last location: " + UserLiveLocation + ", Last known location time: " + UserTime.getTime());

                    // Customer fields are read only when inMeeting is present. Without that key
                    // the in-meeting flag is never set here, and the location card falls through
                    // to the other statuses.
                    boolean hasInMeeting = objectUserInfo.has("inMeeting");
                    Constants.Log(TAG, "Has inMeeting: " + hasInMeeting);

                    if (hasInMeeting) {
                        mMyTeamUserDetailsPOJO.setIsInMeeting(true);
                        double custLatitude = objectUserInfo.getDouble("customerLat");
                        double custLongitude = objectUserInfo.getDouble("customerLong");
                        String inMeetingWithName = objectUserInfo.getString("customerName");
                        String checkedInCustomerAddress = objectUserInfo.getString("customerAddress");
                        Constants.Log(TAG, "Customer Lat: " + custLatitude + ", Customer Long: " + custLongitude + ", Customer name: " + inMeetingWithName);
                        mMyTeamUserDetailsPOJO.setCheckedInCustomerName(inMeetingWithName);
                        mMyTeamUserDetailsPOJO.setCustomerLat(custLatitude);
                        mMyTeamUserDetailsPOJO.setCustomerLong(custLongitude);
                        mMyTeamUserDetailsPOJO.setCustomerAddress(checkedInCustomerAddress);
                    }

                    // Punch values are read with get().toString(), so a JSON null becomes the text
                    // null rather than throwing at this point.
                    String PunchInTime = objectUserInfo.get("punchIn").toString();
                    String PunchOutTime = objectUserInfo.get("punchOut").toString();
                    String PunchDate = objectUserInfo.get("punchDate").toString();
                    String PunchInLocation = objectUserInfo.get("punchInLocation").toString();
                    String PunchInLocation1 = PunchInLocation.replaceAll("\\n",", ");
                    String PunchOutLocation = objectUserInfo.get("punchOutLocation").toString();
                    String PunchOutLocation1 = PunchOutLocation.replaceAll("\\n",", ");

                    mMyTeamUserDetailsPOJO.setPunch_in_time(PunchInTime);
                    mMyTeamUserDetailsPOJO.setPunch_out_time(PunchOutTime);
                    // The punch date and punch-in time are joined, parsed as GMT and reformatted
                    // to dd MMM yyyy. fnSetPunchInPunchOutDetails later appends a time to this
                    // string and parses it with dd MMM yyyy HH:mm:ss, so the two formats must stay
                    // in step.
                    String PunchDateTime = PunchDate + " " + PunchInTime;
                    DateTime DP = new DateTime();
                    long PunchDateTimeTS = DP.DateTimeStamp(PunchDateTime, "yyyy-MM-dd HH:mm:ss", 0, Constants.ConstaTimeZoneGMT, 0);
                    String PunchDate_date = DateTime.GetDateFromTimeStampString(PunchDateTimeTS, "dd MMM yyyy", Constants.ConstaTimeZoneGMT);

                    mMyTeamUserDetailsPOJO.setPunchDate(PunchDate_date);
                    mMyTeamUserDetailsPOJO.setPunchInLocation(PunchInLocation1);
                    mMyTeamUserDetailsPOJO.setPunchOutLocation(PunchOutLocation1);

                    // The server sends the remaining count; the completed count is derived as
                    // total minus remaining. For example, 5 total with 2 yet to visit stores 3
                    // completed.
                    int yetToVisit = objectAppointmentInfo.getInt("yetToVisit");
                    int totalVisit = objectAppointmentInfo.getInt("totalVisit");
                    Constants.Log(TAG, "Yet to visit: " + yetToVisit + ", Total visit: " + totalVisit);
                    mMyTeamUserDetailsPOJO.setCompletedVisit(totalVisit - yetToVisit);
                    mMyTeamUserDetailsPOJO.setTotalVisit(totalVisit);
                    // The next-visit customer is read only when visits exist. Otherwise the name
                    // is set to empty, which fnSetVisitInfoDetails trims and treats as no
                    // customer.
                    if (totalVisit > 0) {
                        String customerName = objectAppointmentInfo.getString("customerName");
                        String customerLocationIdentifier = objectAppointmentInfo.getString("customerLocationIdentifier");
                        Constants.Log(TAG, "Next visit Customer name: " + customerName + ", Customer location identifier: " + customerLocationIdentifier);
                        mMyTeamUserDetailsPOJO.setCustomerName(customerName);
                        mMyTeamUserDetailsPOJO.setCustomerLocationIdentifier(customerLocationIdentifier);
                    } else {
                        mMyTeamUserDetailsPOJO.setCustomerName("");
                    }
                    // Expense fields are optional as a group. A missing amount stops at that read
                    // before any setter runs, leaving all of them unset. A missing expenseCurrency
                    // still leaves the name and amounts already set.
                    if (objectExpenseInfo.has("expenseName")) {
                        try {
                            String ExpenseName = objectExpenseInfo.getString("expenseName");
                            int ExpenseAmount = objectExpenseInfo.getInt("amountSpent");
                            int TotalAmount = objectExpenseInfo.getInt("amountTotal");
                            mMyTeamUserDetailsPOJO.setTotalAmount(TotalAmount);
                            mMyTeamUserDetailsPOJO.setExpenseAmount(ExpenseAmount);
                            mMyTeamUserDetailsPOJO.setExpenseName(ExpenseName);
                            String expenseCurrency = objectExpenseInfo.getString("expenseCurrency");
                            mMyTeamUserDetailsPOJO.setLastExpenseCurrency(expenseCurrency);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                    // The list is rebuilt only when the key is present, so a response without it
                    // keeps the totals from the previous load. A malformed element stops the loop
                    // but keeps the elements added before it.
                    if(objectExpenseInfo.has("expenseTotalWithCurrency")){
                        expenseTotalWithCurrency = new ArrayList<>();
                        JSONArray expenseTotalWithCurrencyJSONArray = objectExpenseInfo.getJSONArray("expenseTotalWithCurrency");
                        try {
                            for (int i = 0; i < expenseTotalWithCurrencyJSONArray.length(); i++) {
                                JSONObject currencyAndAmountJSONObject = expenseTotalWithCurrencyJSONArray.getJSONObject(i);
                                currencyAndAmountJSONObject.getString("teamExpenseCurrency");
                                double teamExpenseTotal = currencyAndAmountJSONObject.getDouble("teamExpenseTotal");
                                expenseTotalWithCurrency.add(new CurrencyAndAmount(getBaseContext().getResources().getText(R.string.indian_rupee).toString(),teamExpenseTotal));
                            }

                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                    ArrayList<MyTeamUserDetailsPOJO.MyTeamVisitGraphPOJO> mMyTeamVisitGraphData = new ArrayList<>();

                    // Each graph element yields one date, visit count and distance, kept in
                    // response order; fnSetGraphDetails then maps element i to bar i.
                    if (objectgraph.length() > 0) {
                        for (int i = 0; i < objectgraph.length(); i++) {
                            JSONObject MyTeamGraphData = (JSONObject) objectgraph.get(i);
                            MyTeamUserDetailsPOJO.MyTeamVisitGraphPOJO mMyTeamVisitGraphPOJO = mMyTeamUserDetailsPOJO.new MyTeamVisitGraphPOJO();
                            // The Date(String) constructor throws on text it cannot parse, and
                            // that aborts the whole render through the outer catch.
                            mMyTeamVisitGraphPOJO.setDate(new Date(MyTeamGraphData.get("Dates").toString()));
                            mMyTeamVisitGraphPOJO.setVisitCount(MyTeamGraphData.getInt("Visit count"));
                            mMyTeamVisitGraphPOJO.setTrevel_dist(MyTeamGraphData.getDouble("Travel_Dist"));
                            mMyTeamVisitGraphData.add(mMyTeamVisitGraphPOJO);
                        }
                    }
                    mMyTeamUserDetailsPOJO.setMyTeamVisitGraphData(mMyTeamVisitGraphData);

                    // Renders in this order: user header, then the location card (which also fills
                    // the punch card and sets mIsUserPunchedInOut), visits, expenses and graph.
                    // The visit, expense and graph renderers have no catch of their own, so an
                    // exception in one of them stops the ones after it.
                    fnSetUserDetails();
                    fnSetCurrentLocationDetails();
                    fnSetVisitInfoDetails();
                    fnSetExpenseInfoDetails();
                    fnSetGraphDetails();
                }
            } else {
                CommonValues.showCustomToast(mContext, getResources().getString(R.string.something_went_wrong_tryAgain));
            }
        }catch (Exception e){
            Constants.Log(TAG, "Exception fnParseUserDetailsResponse: " + Log.getStackTraceString(e));
        }
    }

    /**
     * Fills the expanded header and the compact toolbar copy from the model. The reporting head
     * comes from MyTeamViewFragment's cached team list, matched by id, with the last match
     * winning. If getReportingHead returns null, the call throws and the catch skips the remaining
     * toolbar designation and picture.
     */
    private void fnSetUserDetails() {
        try{
            ExpertApplication.DisplayImage(mMyTeamUserDetailsPOJO.getUserProfilePic(), mImageViewUserProfilePic);
            mImageViewUserProfilePic.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // A radius far larger than the view, together with centre cropping, draws the picture
            // as a circle.
            mImageViewUserProfilePic.setCornerRadius(900);
            mImageViewUserProfilePic.setBorderWidth(2);
            mImageViewUserProfilePic.setBorderColor(Color.TRANSPARENT);
            mTextViewUserName.setText(mMyTeamUserDetailsPOJO.getUserName());
            action_bar_name.setText(mMyTeamUserDetailsPOJO.getUserName());
            mTextViewUserRole.setText(mMyTeamUserDetailsPOJO.getDesignation());
            MyTeamDetailsPOJO myTeamDetailsPOJO = new MyTeamDetailsPOJO();
            for (MyTeamDetailsPOJO myTeamDetailsPOJOLoop : MyTeamViewFragment.mListCompleteMyTeamUserDetails){
                if(myTeamDetailsPOJOLoop.getUserID() == mUserIdForDetails){
                    myTeamDetailsPOJO = myTeamDetailsPOJOLoop;
                }
            }
            mTextViewUserReportingHead.setText(getResources().getString(R.string.reportsTo) + myTeamDetailsPOJO.getReportingHead().getUserName());
            action_bar_desgn.setText(mMyTeamUserDetailsPOJO.getDesignation());
            ExpertApplication.DisplayImage(mMyTeamUserDetailsPOJO.getUserProfilePic(), action_bar_profile_pic);
            action_bar_profile_pic.setScaleType(ImageView.ScaleType.CENTER_CROP);
            action_bar_profile_pic.setCornerRadius(900);
            action_bar_profile_pic.setBorderWidth(2);
            action_bar_profile_pic.setBorderColor(Color.TRANSPARENT);
        }catch (Exception ex){
            Constants.Log(TAG,""+ Log.getStackTraceString(ex));
        }
    }

    /**
     * Fills the location card from the user's status, then calls fnSetPunchInPunchOutDetails in
     * both the online and offline cases. Statuses are tested in a fixed order: In Office, in
     * meeting, Punched-out, On Field, Not Punched-in. An In Office user who is also in a meeting
     * therefore gets the office view. A blank address (empty, a single space or Unknown location,
     * ignoring case) mostly leaves a link that resolves the address only when tapped.
     */
    private void fnSetCurrentLocationDetails() {
        try{
            if(Constants.isNetworkAvailable(mContext)) {
                mTextViewUserCurrentLocation.setVisibility(View.VISIBLE);
                mImageViewCurrentLocationImage.setVisibility(View.VISIBLE);
                // Attached to the arrow only while online. Like UserCurrentLocationListener, it
                // needs a punched-in or punched-out user and a network, opens the map focused on
                // the current location, and finishes this screen.
                mImageViewCurrentLocationArrow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mMyTeamUserDetailsPOJO != null) {
                            if (mIsUserPunchedInOut) {
                                if (Constants.isNetworkAvailable(mContext)) {
                                    Intent mapIntent = new Intent(mContext, MyTeamViewMapActivity.class);
                                    mapIntent.putExtra("my_team_view_user_details_obj", mMyTeamUserDetailsPOJO);
                                    mapIntent.putExtra("is_user_checked_in", mIsUserCheckedIn);
                                    mapIntent.putExtra("is_current_location_to_be_shown", true);
                                    startActivity(mapIntent);
                                    finish();
                                }
                            }
                        }
                    }
                });

                // Milliseconds since the last known fix. A missing time counts from 0, so the gap
                // covers the whole span from the epoch to now and the card reads days ago. The
                // link handlers capture difference, so a later tap shows the age at render time,
                // not at tap time.
                long DateTime1 = mMyTeamUserDetailsPOJO.getLastKnownLocationTime() == null ? 0 : mMyTeamUserDetailsPOJO.getLastKnownLocationTime().getTime();
                Date C = Calendar.getInstance().getTime();
                long difference = C.getTime()-DateTime1;

                // hrs picks the heading in every status branch. A fix 45 minutes old gives hrs 0
                // and the current-location heading; one 75 minutes old gives hrs 1 and the
                // last-known heading.
                long dif = difference/(60*1000);
                long hrs = dif/60;
                Constants.Log(TAG,"Date 1: "+DateTime1+", Date 2: " + C.getTime());
                Constants.Log(TAG,Long.toString(difference));
                Constants.Log(TAG, "In fnSetCurrentLocationDetails, Is in meeting: " + mMyTeamUserDetailsPOJO.getIsInMeeting()
                        + ", Location time: " + mMyTeamUserDetailsPOJO.getLastKnownLocationTime());
                // Logged-in user's id. Comparing it with mUserIdForDetails decides whether the
                // device's own tracked position is used instead of the server's coordinates.
                int LoggedInUser_Id = SharePref.loadSavedPreferences(MyTeamUserDetailsActivity.this).getInt("UserID", -1);
                if (mMyTeamUserDetailsPOJO.getUserStatus().equalsIgnoreCase("In Office")) {
                    mIsUserCheckedIn = false;
                    mImageViewCurrentLocationImage.setBackgroundResource(R.drawable.ic_team_view_in_office);
                    if(hrs < 1) {
                        mTextViewUserCurrentLocationCardHeading.setText(getResources().getString(R.string.current_loc));
                    } else {
                        mTextViewUserCurrentLocationCardHeading.setText(getResources().getString(R.string.last_known_loc));
                    }

                    mTextViewUserCurrentLocationUserStatus.setText(getResources().getString(R.string.office));
                    if (mMyTeamUserDetailsPOJO.getLast_known_location().equalsIgnoreCase("") || mMyTeamUserDetailsPOJO.getLast_known_location().equalsIgnoreCase("Unknown location") || mMyTeamUserDetailsPOJO.getLast_known_location().equalsIgnoreCase(" ")) {

                        // On one's own profile with no usable server address, the link resolves
                        // the device fix held statically by LocationTrackService rather than the
                        // server's last known coordinates.
                        if(LoggedInUser_Id == mUserIdForDetails){
                            Location finalLocationOfflice = LocationTrackService.mCurrentLocation;
                            finalLocationOfflice.setLatitude(finalLocationOfflice.getLatitude());
                            finalLocationOfflice.setLongitude(finalLocationOfflice.getLongitude());
                            txtClickHyperLink.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    LastLocationAddress = locationTrackService.resolveAddress(finalLocationOfflice, null, false, mContext);
                                    txtClickHyperLink.setVisibility(View.GONE);
                                    RlyAddress.setVisibility(View.VISIBLE);
                                    mTextViewUserCurrentLocation.setText(LastLocationAddress);
                                }
                            });
                        } else {
                            // For another user, the link resolves the server's last known
                            // coordinates. The tap stores the result in LastLocationAddress, swaps
                            // the link for the address row and shows the last-seen text.
                            Location lastKnownLocation = new Location("");
                            lastKnownLocation.setLatitude(mMyTeamUserDetailsPOJO.getLastKnownLat());
                            lastKnownLocation.setLongitude(mMyTeamUserDetailsPOJO.getLastKnownLong());
                            txtClickHyperLink.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    LastLocationAddress = locationTrackService.resolveAddress(lastKnownLocation, null, false, mContext);
                                    txtClickHyperLink.setVisibility(View.GONE);
                                    RlyAddress.setVisibility(View.VISIBLE);
                                    mTextViewUserCurrentLocation.setText(LastLocationAddress);
                                    mTextViewUserCurrentLocationTime.setText(fnLastSeen(difference));
                                }
                            });
                        }

                    } else {
                        // For another user, a usable server address is shown directly, cut to one
                        // line with an ellipsis. On one's own profile the link is kept instead, so
                        // the same coordinates are resolved on the device when tapped.
                        if(LoggedInUser_Id != mUserIdForDetails){
                            mTextViewUserCurrentLocation.setText(mMyTeamUserDetailsPOJO.getLast_known_location());
                            mTextViewUserCurrentLocation.setEllipsize(TextUtils.TruncateAt.END);
                            mTextViewUserCurrentLocation.setMaxLines(1);
                            mTextViewUserCurrentLocationTime.setText(fnLastSeen(difference));
                            RlyAddress.setVisibility(View.VISIBLE);
                            txtClickHyperLink.setVisibility(View.GONE);
                        } else {
                            Location lastKnownLocation = new Location("");
                            lastKnownLocation.setLatitude(mMyTeamUserDetailsPOJO.getLastKnownLat());
                            lastKnownLocation.setLongitude(mMyTeamUserDetailsPOJO.getLastKnownLong());
                            txtClickHyperLink.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    LastLocationAddress = locationTrackService.resolveAddress(lastKnownLocation, null, false, mContext);
                                    txtClickHyperLink.setVisibility(View.GONE);
                                    RlyAddress.setVisibility(View.VISIBLE);
                                    mTextViewUserCurrentLocation.setText(LastLocationAddress);
                                    mTextViewUserCurrentLocationTime.setText(fnLastSeen(difference));
                                }
                            });
                        }
                    }
                } else if (mMyTeamUserDetailsPOJO.getIsInMeeting()) {
                    // In a meeting, the card shows the customer's name and address instead of the
                    // user's own position. With no customer address it shows the unknown-location
                    // text and no link.
                    mIsUserCheckedIn = true;
                    mImageViewCurrentLocationImage.setBackgroundResource(R.drawable.ic_team_view_in_meeting);

                    if(hrs < 1) {
                        mTextViewUserCurrentLocationCardHeading.setText(getResources().getString(R.string.current_loc));
                    } else {
                        mTextViewUserCurrentLocationCardHeading.setText(getResources().getString(R.string.last_known_loc));
                    }

                    mTextViewUserCurrentLocationUserStatus.setText(getResources().getString(R.string.in_meeting));
                    if (mMyTeamUserDetailsPOJO.getCustomerAddress().equalsIgnoreCase("") || mMyTeamUserDetailsPOJO.getCustomerAddress().equalsIgnoreCase("Unknown location") || mMyTeamUserDetailsPOJO.getCustomerAddress().equalsIgnoreCase(" ")) {
                        txtClickHyperLink.setVisibility(View.GONE);
                        RlyAddress.setVisibility(View.VISIBLE);
                        mTextViewUserCurrentLocation.setText(R.string.unknown_location);

                    } else {
                        mTextViewUserCurrentLocation.setText(mMyTeamUserDetailsPOJO.getCheckedInCustomerName());
                        mTextViewUserCurrentLocation.setEllipsize(TextUtils.TruncateAt.END);
                        mTextViewUserCurrentLocation.setMaxLines(1);
                        mTextViewCustomerAddress.setVisibility(View.VISIBLE);
                        mTextViewCustomerAddress.setText(mMyTeamUserDetailsPOJO.getCustomerAddress());
                        mTextViewUserCurrentLocationTime.setText(fnLastSeen(difference));
                        RlyAddress.setVisibility(View.VISIBLE);
                        txtClickHyperLink.setVisibility(View.GONE);
                    }
                } else if (mMyTeamUserDetailsPOJO.getUserStatus().equalsIgnoreCase("Punched-out")) {
                    // For a punched-out user, a blank address is resolved from the last known
                    // coordinates only when both are non-zero; if either is zero the card shows
                    // unknown location with no link. The last-seen time is set in every
                    // Punched-out case.
                    mIsUserCheckedIn = false;
                    mImageViewCurrentLocationImage.setBackgroundResource(R.drawable.ic_team_view_user_details_punch_out);
                    if(hrs < 1) {
                        mTextViewUserCurrentLocationCardHeading.setText(getResources().getString(R.string.current_loc));
                    } else {
                        mTextViewUserCurrentLocationCardHeading.setText(getResources().getString(R.string.last_known_loc));
                    }
                    mTextViewUserCurrentLocationUserStatus.setText(getResources().getString(R.string.punchedOut));
                    if (mMyTeamUserDetailsPOJO.getLast_known_location().equalsIgnoreCase("") ||
                            mMyTeamUserDetailsPOJO.getLast_known_location().equalsIgnoreCase("Unknown location") ||
                            mMyTeamUserDetailsPOJO.getLast_known_location().equalsIgnoreCase(" ")){
                        if(mMyTeamUserDetailsPOJO.getLastKnownLat() != 0 && mMyTeamUserDetailsPOJO.getLastKnownLong() != 0){
                            Location locationMeeting = new Location("");
                            locationMeeting.setLatitude(mMyTeamUserDetailsPOJO.getLastKnownLat());
                            locationMeeting.setLongitude(mMyTeamUserDetailsPOJO.getLastKnownLong());
                            txtClickHyperLink.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    LastLocationAddress = locationTrackService.resolveAddress(locationMeeting, null, false, mContext);
                                    txtClickHyperLink.setVisibility(View.GONE);
                                    RlyAddress.setVisibility(View.VISIBLE);
                                    mTextViewUserCurrentLocation.setText(LastLocationAddress);
                                }
                            });
                        }else{
                            txtClickHyperLink.setVisibility(View.GONE);
                            RlyAddress.setVisibility(View.VISIBLE);
                            mTextViewUserCurrentLocation.setText(R.string.unknown_location);

                        }

                    } else {
                        txtClickHyperLink.setVisibility(View.GONE);
                        RlyAddress.setVisibility(View.VISIBLE);
                            mTextViewUserCurrentLocation.setText(mMyTeamUserDetailsPOJO.getLast_known_location());
                    }
                    mTextViewUserCurrentLocationTime.setText(fnLastSeen(difference));
                }
                else if (mMyTeamUserDetailsPOJO.getUserStatus().equalsIgnoreCase("On Field")) {
                    // On Field follows In Office. The difference is that, with a usable server
                    // address, one's own profile resolves the device's current fix rather than the
                    // server's coordinates.
                    mIsUserCheckedIn = false;
                    mImageViewCurrentLocationImage.setBackgroundResource(R.drawable.ic_team_view_on_field);
                    if(hrs < 1) {
                        mTextViewUserCurrentLocationCardHeading.setText(getResources().getString(R.string.current_loc));
                    } else {
                        mTextViewUserCurrentLocationCardHeading.setText(getResources().getString(R.string.last_known_loc));
                    }

                    mTextViewUserCurrentLocationUserStatus.setText(getResources().getString(R.string.on_field));
                    if (mMyTeamUserDetailsPOJO.getLast_known_location().equalsIgnoreCase("") || mMyTeamUserDetailsPOJO.getLast_known_location().equalsIgnoreCase("Unknown location") || mMyTeamUserDetailsPOJO.getLast_known_location().equalsIgnoreCase(" ")) {

                        if(LoggedInUser_Id == mUserIdForDetails){
                            Location finalLocationOnFIeld = LocationTrackService.mCurrentLocation;
                            finalLocationOnFIeld.setLatitude(finalLocationOnFIeld.getLatitude());
                            finalLocationOnFIeld.setLongitude(finalLocationOnFIeld.getLongitude());
                            txtClickHyperLink.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    LastLocationAddress = locationTrackService.resolveAddress(finalLocationOnFIeld, null, false, mContext);
                                    txtClickHyperLink.setVisibility(View.GONE);
                                    RlyAddress.setVisibility(View.VISIBLE);
                                    mTextViewUserCurrentLocation.setText(LastLocationAddress);
                                    mTextViewUserCurrentLocationTime.setText(fnLastSeen(difference));
                                }
                            });
                        } else {
                            Location lastKnownLocation = new Location("");
                            lastKnownLocation.setLatitude(mMyTeamUserDetailsPOJO.getLastKnownLat());
                            lastKnownLocation.setLongitude(mMyTeamUserDetailsPOJO.getLastKnownLong());
                            txtClickHyperLink.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    LastLocationAddress = locationTrackService.resolveAddress(lastKnownLocation, null, false, mContext);
                                    txtClickHyperLink.setVisibility(View.GONE);
                                    RlyAddress.setVisibility(View.VISIBLE);
                                    mTextViewUserCurrentLocation.setText(LastLocationAddress);
                                    mTextViewUserCurrentLocationTime.setText(fnLastSeen(difference));
                                }
                            });
                        }
                    } else {
                        if(LoggedInUser_Id != mUserIdForDetails){
                            txtClickHyperLink.setVisibility(View.GONE);
                            RlyAddress.setVisibility(View.VISIBLE);
                            mTextViewUserCurrentLocation.setText(mMyTeamUserDetailsPOJO.getLast_known_location());
                            mTextViewUserCurrentLocationTime.setText(fnLastSeen(difference));
                        } else {
                            Location finalLocationOnFIeld = LocationTrackService.mCurrentLocation;
                            finalLocationOnFIeld.setLatitude(finalLocationOnFIeld.getLatitude());
                            finalLocationOnFIeld.setLongitude(finalLocationOnFIeld.getLongitude());
                            txtClickHyperLink.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    LastLocationAddress = locationTrackService.resolveAddress(finalLocationOnFIeld, null, false, mContext);
                                    txtClickHyperLink.setVisibility(View.GONE);
                                    RlyAddress.setVisibility(View.VISIBLE);
                                    mTextViewUserCurrentLocation.setText(LastLocationAddress);
                                    mTextViewUserCurrentLocationTime.setText(fnLastSeen(difference));
                                }
                            });
                        }
                    }
                } else if (mMyTeamUserDetailsPOJO.getUserStatus().equals("Not Punched-in")) {
                    // Not Punched-in collapses the card to a heading that shows the
                    // unknown-location text, with extra vertical padding in place of the hidden
                    // rows.
                    mIsUserCheckedIn = false;
                    mIsUserNotPunchedInForCurrentLocation = true;
                    mImageViewCurrentLocationImage.setVisibility(View.GONE);
                    mImageViewCurrentLocationArrow.setVisibility(View.GONE);
                    mTextViewUserCurrentLocationTime.setVisibility(View.GONE);
                    mTextViewUserCurrentLocation.setVisibility(View.GONE);
                    mTextViewUserCurrentLocationUserStatus.setVisibility(View.GONE);
                    mTextViewUserCurrentLocationCardHeading.setText(getResources().getString(R.string.unknown_location));
                    mTextViewUserCurrentLocationCardHeading.setPadding(0,20,0,20);
                    txtClickHyperLink.setVisibility(View.GONE);
                    RlyAddress.setVisibility(View.VISIBLE);
                }

                // Called here, after the location card, so the punch card and mIsUserPunchedInOut
                // are refreshed on every location render.
                fnSetPunchInPunchOutDetails();

            }else {

                // Offline, the location picture and address are hidden and the offline message is
                // shown as the status. The arrow keeps any listener set by an earlier online
                // render.
                mImageViewCurrentLocationImage.setVisibility(View.GONE);
                mTextViewUserCurrentLocation.setVisibility(View.INVISIBLE);
                mTextViewUserCurrentLocationUserStatus.setText(getResources().getString(R.string.offlineMessageForMyteam));
                fnSetPunchInPunchOutDetails();


            }

        }catch (Exception e){
            Constants.Log(TAG, "Exception fnSetCurrentLocationDetails: " + Log.getStackTraceString(e));
        }
    }

    /**
     * Turns a gap in milliseconds into a short relative label. A gap under one minute, including
     * any negative gap, gives Now; under an hour gives minutes, such as 1 min ago or 5 mins ago.
     * Under a day it gives whole hours (90 minutes gives 1 hr ago); beyond that it gives whole
     * days (200,000,000 ms gives 2 days ago). Remainders are dropped: inside the hour and day
     * groups every branch returns the same text, and only the singular or plural unit changes.
     */
    private String fnLastSeen(long difference) {
        long diffSeco = difference/1000;
        long diffMinutes = difference/(60*1000);
        long diffHours = diffMinutes/60;
        // 86400*1000 is 86,400,000, which fits in an int, so the int product cannot overflow
        // before the long division.
        long diffDays = difference/(86400*1000);

        Constants.Log(TAG,"diffSeco: "+diffSeco+", diffMinutes: "+diffMinutes+", diffHours: "+diffHours);

        if(diffMinutes >= 1){
            if(diffDays < 1){
                if(diffHours < 1){
                    if(diffMinutes == 1){
                        return diffMinutes+" min ago";
                    } else {
                        return diffMinutes+" mins ago";
                    }
                } else { //Hours required, and days required only less not more
                    // tMins is the minutes past the whole hour; 125 minutes, for example, gives 2
                    // hrs with 5 left over. None of the returns below include it.
                    long tMins = diffMinutes;
                    tMins = tMins%60;
                    if(diffHours==1){
                        if(tMins == 1) {
                            return  diffHours + " hr ago";
                        }if(tMins == 0) {
                            return  diffHours + " hr ago";
                        } else {
                            return diffHours + " hr ago";
                        }
                    } else {
                        if(tMins == 1) {
                            return  diffHours + " hrs ago";
                        }if(tMins == 0) {
                            return  diffHours + " hrs ago";
                        } else {
                            return diffHours + " hrs ago";
                        }
                    }
                }
            } else {
                Constants.Log(TAG,"Before Minutes: "+diffMinutes+", Hours: "+diffHours);
                // The reduced remainders are only logged; the returned text uses diffDays alone.
                diffMinutes = diffMinutes%60;
                diffHours = diffHours%24;
                Constants.Log(TAG,"After Minutes: "+diffMinutes+", Hours: "+diffHours);
                if(diffDays==1){
                    if(diffHours==1){
                        if(diffMinutes == 1) {
                            return  diffDays + " day ago";
                        }if(diffMinutes == 0) {
                            return  diffDays + " day ago";
                        } else {
                            return diffDays + " day ago";
                        }
                    } else {
                        if(diffMinutes == 1) {
                            return  diffDays + " day ago";
                        }if(diffMinutes == 0) {
                            return  diffDays + " day ago";
                        } else {
                            return diffDays + " day ago";
                        }
                    }
                } else {
                    if(diffHours == 1) {
                        if(diffMinutes == 1) {
                            return diffDays + " days ago";
                        }if(diffMinutes == 0) {
                            return diffDays + " days ago";
                        } else {
                            return diffDays + " days ago";
                        }
                    } else {
                        if(diffMinutes == 1) {
                            return diffDays + " days ago";
                        }if(diffMinutes == 0) {
                            return diffDays + " days ago";
                        } else {
                            return diffDays + " days ago";
                        }
                    }
                }
            }
        } else {
            return "Now";
        }
    }

    /**
     * Fills the punch card from the user's status and sets mIsUserPunchedInOut; online, it then
     * uploads any address resolved on the device. On Field, In Office and in-meeting users show
     * punch-in, Punched-out shows punch-out, and Not Punched-in hides the details. A blank punch
     * address with non-zero coordinates is resolved at once and kept in PunchInAddress or
     * PunchoutAddress; zero coordinates show unknown location instead.
     */
    private void fnSetPunchInPunchOutDetails() {
        try{
            if(Constants.isNetworkAvailable(mContext)) {
                DateTime udt = new DateTime();
                mImageViewUserPunchInPunchOut.setVisibility(View.VISIBLE);
                mTextViewUserPunchInPunchOutFromText.setVisibility(View.VISIBLE);
                // Restores the style captured in fnInit, undoing the grey colour and padding that
                // the offline branch applies.
                mTextViewUserPunchInPunchOutLocation.setTextColor(mPunchLocationTextColors);
                mTextViewUserPunchInPunchOutLocation.setPadding(mPunchLocationPadding[0], mPunchLocationPadding[1], mPunchLocationPadding[2], mPunchLocationPadding[3]);
                if (mMyTeamUserDetailsPOJO.getUserStatus().equalsIgnoreCase("On Field")) {
                    mIsUserPunchedInOut = true;
                    mImageViewUserPunchInPunchOut.setVisibility(View.VISIBLE);
                    mTextViewUserPunchInPunchOutLocation.setVisibility(View.VISIBLE);
                    mTextViewUserPunchInPunchOutTime.setVisibility(View.VISIBLE);
                    mImageViewUserPunchInPunchOut.setBackgroundResource(R.drawable.ic_team_view_user_details_punch_in);
                    mTextViewUserPunchInPunchOutStatus.setText(getResources().getString(R.string.punchedIn));
                    if (mMyTeamUserDetailsPOJO.getPunchInLocation().equalsIgnoreCase("") || mMyTeamUserDetailsPOJO.getPunchInLocation().equalsIgnoreCase("Unknown location") || mMyTeamUserDetailsPOJO.getPunchInLocation().equalsIgnoreCase(" ")) {

                        if(mMyTeamUserDetailsPOJO.getPunchLatitude() != 0 && mMyTeamUserDetailsPOJO.getPunchLangitude() != 0){
                            Location location = new Location("");
                            location.setLatitude(mMyTeamUserDetailsPOJO.getPunchLatitude());
                            location.setLongitude(mMyTeamUserDetailsPOJO.getPunchLangitude());
                            // attendanceId is taken from the model before the lookup, so the
                            // update sent later carries this punch record's id.
                            attendanceId = mMyTeamUserDetailsPOJO.getAttendanceId();
                            // Unlike the current-location link, this lookup runs during rendering,
                            // so the punch address is already set when the upload check at the end
                            // of this method runs.
                            PunchInAddress = locationTrackService.resolveAddress(location,null,false,mContext);
                            mTextViewUserPunchInPunchOutLocation.setText(PunchInAddress);
                        }else{
                            mTextViewUserPunchInPunchOutLocation.setText(R.string.unknown_location);
                        }
                    } else {
                        mTextViewUserPunchInPunchOutLocation.setText(mMyTeamUserDetailsPOJO.getPunchInLocation());
                    }
                    // The stored punch date plus the raw punch-in time is read as GMT.
                    // DateUtils.isToday then compares it with the device's local day, and the time
                    // is displayed in local time: time only for today, and full date and time
                    // otherwise.
                    long PunchIn = udt.DateTimeStamp(mMyTeamUserDetailsPOJO.getPunchDate() + " " + mMyTeamUserDetailsPOJO.getPunch_in_time(), "dd MMM yyyy HH:mm:ss", 0, Constants.ConstaTimeZoneGMT, 0);
                    boolean is_check_in_Today = DateUtils.isToday(PunchIn);

                    if (is_check_in_Today) {
                        String TimeStamp = DateTime.GetDateFromTimeStampString(PunchIn, "hh:mm aa", Constants.ConstaTimeZoneLocal);
                        mTextViewUserPunchInPunchOutTime.setText(TimeStamp);
                    } else {
                        String TimeStamp = DateTime.GetDateFromTimeStampString(PunchIn, "dd MMM yyyy hh:mm aa", Constants.ConstaTimeZoneLocal);
                        mTextViewUserPunchInPunchOutTime.setText(TimeStamp);
                    }
                } else if (mMyTeamUserDetailsPOJO.getUserStatus().equals("Punched-out")) {
                    mIsUserPunchedInOut = true;
                    mImageViewUserPunchInPunchOut.setVisibility(View.VISIBLE);
                    mTextViewUserPunchInPunchOutLocation.setVisibility(View.VISIBLE);
                    mTextViewUserPunchInPunchOutTime.setVisibility(View.VISIBLE);
                    mImageViewUserPunchInPunchOut.setBackgroundResource(R.drawable.ic_team_view_user_details_punch_out);
                    mTextViewUserPunchInPunchOutStatus.setText(getResources().getString(R.string.punchedOut));
                    if (mMyTeamUserDetailsPOJO.getPunchOutLocation().equalsIgnoreCase("") || mMyTeamUserDetailsPOJO.getPunchOutLocation().equalsIgnoreCase("Unknown location") || mMyTeamUserDetailsPOJO.getPunchOutLocation().equalsIgnoreCase(" ")) {

                        if(mMyTeamUserDetailsPOJO.getPunchLatitude() != 0 && mMyTeamUserDetailsPOJO.getPunchLangitude() != 0){
                            // Uses the punchLatitude and punchLangitude pair read from the
                            // response; it is the only punch coordinate pair the parse stores.
                            Location location = new Location("");
                            location.setLatitude(mMyTeamUserDetailsPOJO.getPunchLatitude());
                            location.setLongitude(mMyTeamUserDetailsPOJO.getPunchLangitude());
                            attendanceId = mMyTeamUserDetailsPOJO.getAttendanceId();
                            PunchoutAddress = locationTrackService.resolveAddress(location,null,false,mContext);
                            mTextViewUserPunchInPunchOutLocation.setText(PunchoutAddress);
                        }else{
                            mTextViewUserPunchInPunchOutLocation.setText(R.string.unknown_location);
                        }

                    } else {
                        mTextViewUserPunchInPunchOutLocation.setText(mMyTeamUserDetailsPOJO.getPunchOutLocation());
                    }
                    // The punch-out time always shows the full date and time, with no today-only
                    // short form.
                    DateTime PunchTime = new DateTime();
                    String PT = mMyTeamUserDetailsPOJO.getPunchDate() + " " + mMyTeamUserDetailsPOJO.getPunch_out_time();
                    long PunchTime1 = PunchTime.DateTimeStamp(PT, "dd MMM yyyy HH:mm:ss", 0, Constants.ConstaTimeZoneGMT, 0);
                    String Punch_Out_Time = DateTime.GetDateFromTimeStampString(PunchTime1, "dd MMM yyyy hh:mm aa", Constants.ConstaTimeZoneLocal);
                    mTextViewUserPunchInPunchOutTime.setText(Punch_Out_Time);
                } else if (mMyTeamUserDetailsPOJO.getUserStatus().equalsIgnoreCase("In Office") || mMyTeamUserDetailsPOJO.getIsInMeeting()) {
                    mIsUserPunchedInOut = true;
                    mImageViewUserPunchInPunchOut.setVisibility(View.VISIBLE);
                    mTextViewUserPunchInPunchOutLocation.setVisibility(View.VISIBLE);
                    mTextViewUserPunchInPunchOutTime.setVisibility(View.VISIBLE);
                    mImageViewUserPunchInPunchOut.setBackgroundResource(R.drawable.ic_team_view_user_details_punch_in);
                    mTextViewUserPunchInPunchOutStatus.setText(getResources().getString(R.string.punchedIn));
                    if (mMyTeamUserDetailsPOJO.getPunchInLocation().equalsIgnoreCase("") || mMyTeamUserDetailsPOJO.getPunchInLocation().equalsIgnoreCase("Unknown location") || mMyTeamUserDetailsPOJO.getPunchInLocation().equalsIgnoreCase(" ")) {

                        if(mMyTeamUserDetailsPOJO.getPunchLatitude() != 0 && mMyTeamUserDetailsPOJO.getPunchLangitude() != 0){
                            Location location = new Location("");
                            location.setLatitude(mMyTeamUserDetailsPOJO.getPunchLatitude());
                            location.setLongitude(mMyTeamUserDetailsPOJO.getPunchLangitude());
                            attendanceId = mMyTeamUserDetailsPOJO.getAttendanceId();
                            PunchInAddress = locationTrackService.resolveAddress(location,null,false,mContext);
                            mTextViewUserPunchInPunchOutLocation.setText(PunchInAddress);
                        }else{
                            mTextViewUserPunchInPunchOutLocation.setText(R.string.unknown_location);
                        }

                    } else {
                        mTextViewUserPunchInPunchOutLocation.setText(mMyTeamUserDetailsPOJO.getPunchInLocation());
                    }
                    long PunchIn = udt.DateTimeStamp(mMyTeamUserDetailsPOJO.getPunchDate() + " " + mMyTeamUserDetailsPOJO.getPunch_in_time(), "dd MMM yyyy HH:mm:ss", 0, Constants.ConstaTimeZoneGMT, 0);
                    boolean is_check_in_Today = DateUtils.isToday(PunchIn);

                    if (is_check_in_Today) {
                        String TimeStamp = DateTime.GetDateFromTimeStampString(PunchIn, "hh:mm aa", Constants.ConstaTimeZoneLocal);
                        mTextViewUserPunchInPunchOutTime.setText(TimeStamp);
                    } else {
                        String TimeStamp = DateTime.GetDateFromTimeStampString(PunchIn, "dd MMM yyyy hh:mm aa", Constants.ConstaTimeZoneLocal);
                        mTextViewUserPunchInPunchOutTime.setText(TimeStamp);
                    }
                } else if (mMyTeamUserDetailsPOJO.getUserStatus().equals("Not Punched-in")) {
                    // Clearing mIsUserPunchedInOut makes both map shortcuts ignore taps for this
                    // user.
                    mIsUserPunchedInOut = false;
                    mImageViewUserPunchInPunchOut.setVisibility(View.GONE);
                    mImagePunchInfoArrow.setVisibility(View.GONE);
                    mTextViewUserPunchInPunchOutLocation.setVisibility(View.GONE);
                    mTextViewUserPunchInPunchOutFromText.setVisibility(View.GONE);
                    mTextViewUserPunchInPunchOutTime.setVisibility(View.GONE);
                    mTextViewUserPunchInPunchOutStatus.setText(getResources().getString(R.string.not_punched_in));
                    mTextViewUserPunchInPunchOutStatus.setPadding(0,20,0,20);
                }

                // Send any addresses resolved on the device back to the server
                if(!LastLocationAddress.equalsIgnoreCase("") || !PunchInAddress.equalsIgnoreCase("") || !PunchoutAddress.equalsIgnoreCase("") ){
                    // The body carries all three addresses even when only one was resolved, with
                    // empty strings for the rest. The three fields keep their values after the
                    // request, so a later online render of this screen sends them again.
                    UpdateAddress updateAddress = new UpdateAddress();
                    updateAddress.setAttendanceId(attendanceId);
                    updateAddress.setUserId(userId);
                    updateAddress.setCurrentLocation(LastLocationAddress);
                    updateAddress.setPunchInLocation(PunchInAddress);
                    updateAddress.setPunchOutLocation(PunchoutAddress);
                    Gson gson = new Gson();
                    String json = gson.toJson(updateAddress);
                    JSONObject addRequest = new JSONObject(json);

                    // A second dialog covers the upload. It replaces the fetch dialog in
                    // viewDialog, which the fetch response had already hidden before parsing.
                    viewDialog = new ViewDialog(mContext);
                    viewDialog.showDialog();
                    GetServiceCall getServiceCallUpdateAddress = new GetServiceCall(mContext, "attendance/myTeam/CurrentLocation", GetServiceCall.TYPE_JSONOBJECT, GetServiceCall.TYPE_PUT, addRequest, true, Request.Priority.IMMEDIATE) {
                        @Override
                        public void response(String response) {
                            super.response(response);
                            viewDialog.hideDialog();
                        }

                        @Override
                        public void error(VolleyError error) {
                            super.error(error);
                            viewDialog.hideDialog();
                        }
                    };
                    getServiceCallUpdateAddress.start();
                }

            }else {
                // Offline, the punch card becomes a single grey offline message with a small left
                // padding, and mIsUserPunchedInOut keeps its previous value.
                mImageViewUserPunchInPunchOut.setVisibility(View.GONE);
                mTextViewUserPunchInPunchOutFromText.setVisibility(View.GONE);
                mTextViewUserPunchInPunchOutLocation.setPadding(10,0,0,0);
                mTextViewUserPunchInPunchOutLocation.setTextColor(getResources().getColor(R.color.lightgray02));
                mTextViewUserPunchInPunchOutLocation.setText(getResources().getString(R.string.offlineMessageForMyteam));

            }
        }catch (Exception e){
            Constants.Log(TAG, "Exception fnSetPunchInPunchOutDetails: " + Log.getStackTraceString(e));
        }
    }

    /**
     * Fills the visits card from the model. The first number shown is the completed count: online
     * it comes from the model, offline straight from the database for the calenderDate window,
     * which onResume's offline branch sets. With no visits the card collapses to its heading and
     * the add-visit button. Otherwise it shows completed/total and the next customer, and hides
     * the add button.
     */
    private void fnSetVisitInfoDetails() {
        int yetToVisit;
        if(!Constants.isNetworkAvailable(mContext)){

            // Offline, the completed count is read again from the database for the same window
            // that onResume used when filling the model.
            yetToVisit = (int)mDatabaseHandler.getCompletedTodaysVisistCount(calenderDate,calenderDateFuture,mUserIdForDetails);

        }else {
            yetToVisit = mMyTeamUserDetailsPOJO.getCompletedVisit();

        }
        int totalVisit = mMyTeamUserDetailsPOJO.getTotalVisit();

        String customerName = mMyTeamUserDetailsPOJO.getCustomerName().trim();

        String customerLocationIdentifier = mMyTeamUserDetailsPOJO.getCustomerLocationIdentifier();

        Constants.Log(TAG, "Completed visit: " + yetToVisit + ", Total visit: " + totalVisit + ", Customer name:" + customerName);
        if (totalVisit == 0) {
            mImageViewAppointmentsInfoArrow.setVisibility(View.GONE);
            mImageViewAppointmentsInfoNext.setVisibility(View.GONE);
            mTextViewAppointmentsInfoNext.setVisibility(View.GONE);
            mTextViewAppointmentsInfoYetToVisit.setVisibility(View.GONE);
            mTextViewAppointmentsInfoTotalVisit.setVisibility(View.GONE);
            mTextViewAppointmentsInfoCustomerName.setVisibility(View.GONE);
            // The add-visit button gets new layout params: vertically centred with a 15 px right
            // margin, replacing whatever params it had in the layout.
            RelativeLayout.LayoutParams imageViewParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            imageViewParams.addRule(RelativeLayout.CENTER_VERTICAL);
            imageViewParams.setMargins(0,0,15,0);
            mImageViewAppointmentsInfoAddVisit.setLayoutParams(imageViewParams);
            mTextViewAppointmentsInfoHeading.setPadding(0,20,0,20);
        } else {
            // For example, 3 completed of 5 shows 3 followed by /5.
            mTextViewAppointmentsInfoYetToVisit.setText(yetToVisit + "");

            mTextViewAppointmentsInfoTotalVisit.setText("/" + totalVisit);

            if (!customerName.isEmpty()) {
                // A null location identifier becomes empty, so a customer named A with no
                // identifier shows as "A, ".
                customerLocationIdentifier = (customerLocationIdentifier == null) ? "" : customerLocationIdentifier;
                mTextViewAppointmentsInfoCustomerName.setText(customerName + ", " + customerLocationIdentifier);
            } else {
                mTextViewAppointmentsInfoCustomerName.setText("");
            }

            mImageViewAppointmentsInfoArrow.setVisibility(View.VISIBLE);
            mImageViewAppointmentsInfoNext.setVisibility(View.VISIBLE);
            mTextViewAppointmentsInfoNext.setVisibility(View.VISIBLE);
            mTextViewAppointmentsInfoYetToVisit.setVisibility(View.VISIBLE);
            mTextViewAppointmentsInfoTotalVisit.setVisibility(View.VISIBLE);
            mTextViewAppointmentsInfoCustomerName.setVisibility(View.VISIBLE);

            mImageViewAppointmentsInfoAddVisit.setVisibility(View.GONE);

        }
    }

    /**
     * An empty expense name together with a zero amount counts as no expense. In that case the
     * details collapse and the indian_rupee string followed by 0 is shown in the heading colour.
     * Otherwise the card shows the last expense as name, symbol and rounded amount, plus the
     * total. Offline values come from onResume, online ones from the expense_info block.
     */
    private void fnSetExpenseInfoDetails() {

        if (mMyTeamUserDetailsPOJO.getExpenseName().isEmpty() && mMyTeamUserDetailsPOJO.getExpenseAmount() == 0) {
            mImageViewExpenseInfoArrow.setVisibility(View.GONE);
            mImageViewExpenseInfoLast.setVisibility(View.GONE);
            mTextViewExpenseInfoLast.setVisibility(View.GONE);
            mTextViewExpenseInfoNameExpenseAmount.setVisibility(View.GONE);
            mTextViewExpenseInfoTotalAmount.setVisibility(View.GONE);
            mTextViewExpenseInfoTotalAmountVisitNotPresent.setVisibility(View.VISIBLE);
            mTextViewExpensesInfoHeading.setPadding(0,20,0,20);
            mTextViewExpenseInfoTotalAmountVisitNotPresent.setText(getBaseContext().getResources().getText(R.string.indian_rupee).toString() + " 0");
            mTextViewExpenseInfoTotalAmountVisitNotPresent.setTextColor(ContextCompat.getColor(mContext,R.color.user_details_heading));

        } else {
            // Math.round gives a whole number, so an amount of 249.6 shows as 250.
            mTextViewExpenseInfoNameExpenseAmount.setText(mMyTeamUserDetailsPOJO.getExpenseName() == null ? "" :
                    mMyTeamUserDetailsPOJO.getExpenseName() +" - " + getBaseContext().getResources().getText(R.string.indian_rupee).toString()+
                            " " + Math.round(mMyTeamUserDetailsPOJO.getExpenseAmount()));
            mTextViewExpenseInfoTotalAmount.setVisibility(View.VISIBLE);
            mTextViewExpenseInfoTotalAmountVisitNotPresent.setVisibility(View.GONE);
            mTextViewExpenseInfoTotalAmount.setText(getBaseContext().getResources().getText(R.string.indian_rupee).toString() + " "
                    + mMyTeamUserDetailsPOJO.getTotalAmount());
        }
    }

    /**
     * Appends one line per stored currency total to whatever the view already shows, as the
     * currency text, a space and the amount. With an empty list the view is left unchanged.
     */
    private void setUsersTotalExpenses(TextView mTvCurrency) {
        for(CurrencyAndAmount caa : expenseTotalWithCurrency){
            mTvCurrency.setText(mTvCurrency.getText()+caa.getCurrency()+" "+caa.getAmount()+"\n");
        }
    }

    public class MyBarValuesFormatter implements IValueFormatter {
        /**
         * Shows the travelled distance in km above each bar, or the visit count
         * when no distance was travelled that day.
         */
        @Override
        public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
            // Each label reads the distance at its own bar's x index, so bar i shows kmsValue[i]
            // whatever order the labels are drawn in.
            int kmsIndex = (int) entry.getX();
            // value is the bar's visit count. A day with 0 km therefore shows its count, such as
            // 4, while a day with 12.6 km shows 13 Km.
            int count = (int) value;
            // kmsValue needs an entry at every bar index; fnSetGraphDetails adds one for each bar
            // it creates.
            if (kmsValue.get(kmsIndex) != 0) {

                return "" + Math.round(kmsValue.get(kmsIndex)) + " Km";
            } else {
                return String.valueOf(count);
            }
        }
    }

    /**
     * Maps an axis value to a label by truncating it to an index, so 2.7 gives dayArray[2]. A
     * value outside the array throws.
     */
    public class MyXAxisValueFormatter implements IAxisValueFormatter {
        String[] dayArray;

        public MyXAxisValueFormatter(String[] dayArray) {
            this.dayArray = dayArray;
        }

        @Override
        public String getFormattedValue(float value, AxisBase axis) {
            return dayArray[(int) value];
        }
    }

    /**
     * Marker that shows the raw x and y of a highlighted entry when refreshed, for example x: 3.0
     * , y: 5.0.
     */
    public class MyMarkerView extends MarkerView {
        private TextView tvContent = findViewById(androidx.media.R.id.text);

        public MyMarkerView(Context context, int layoutResource) {
            super(context, layoutResource);
        }

        @Override
        public void refreshContent(Entry e, Highlight highlight) {
            tvContent.setText("x: " + e.getX() + " , y: " + e.getY());
        }
    }

    /**
     * Renderer subclass that changes only how value labels are drawn; the bars themselves are
     * drawn by BarChartRenderer.
     */
    public class BarChartCustomRenderer extends BarChartRenderer {
        public BarChartCustomRenderer(BarDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
            super(chart, animator, viewPortHandler);
        }

        // Draws each value label rotated slightly upwards
        @Override
        public void drawValue(Canvas c, IValueFormatter formatter, float value, Entry entry, int dataSetIndex, float x, float y,
                int color) {
            // Left alignment makes the text start at the label's anchor, which is also the pivot
            // of the rotation.
            mValuePaint.setColor(color);
            mValuePaint.setTextAlign(Paint.Align.LEFT);
            // save and restore bracket the rotation so it does not carry over to the next label or
            // to anything drawn afterwards.
            c.save();
            c.rotate(-20f, x, y);
            // Each label gets a fresh formatter, which takes its distance from the entry's x
            // index, so the draw order does not change which distance appears over which bar.
            c.drawText(new MyBarValuesFormatter().getFormattedValue(value, entry, dataSetIndex, mViewPortHandler), x, y,
                    mValuePaint);
            c.restore();
        }
    }


    /**
     * Builds the seven-bar chart of daily visit counts, labelled with English weekday names and
     * topped by distance or count. Bars, day labels and kmsValue share the index i. When any graph
     * data exists it reads exactly the first seven elements, so fewer than seven throws. With no
     * data it draws an empty, hidden dataset with grey text and shows the no-records message.
     */
    private void fnSetGraphDetails() {

        TextView no_records_text_view = findViewById(R.id.my_team_user_details_graph_info_text_view_no_records);
        ArrayList<MyTeamUserDetailsPOJO.MyTeamVisitGraphPOJO> mMyTeamVisitGraphData = mMyTeamUserDetailsPOJO.getMyTeamVisitGraphData();
        // With no data every label slot stays null and no bars are added.
        String[] values = new String[7];
        List<BarEntry> entries = new ArrayList<>();
        kmsValue = new ArrayList<>();
        if (mMyTeamVisitGraphData.size() > 0) {
            Date date;
            String day;
            for (int i = 0; i < 7; i++) {
                // Copies the stored date before formatting, so the model's Date object is left
                // untouched.
                date = new Date(mMyTeamVisitGraphData.get(i).getDate().getTime());
                // EE with the English locale gives short day names such as Mon, whatever the
                // device language.
                SimpleDateFormat simpleDateformat = new SimpleDateFormat("EE", Locale.ENGLISH);
                day = simpleDateformat.format(date.getTime());
                values[i] = day;
                kmsValue.add((float) mMyTeamVisitGraphData.get(i).getTrevel_dist());
                entries.add(new BarEntry(i, mMyTeamVisitGraphData.get(i).getVisitCount()));
            }

        }
        Constants.Log(TAG,"Entries size: "+entries.size());
        BarChart chart = findViewById(R.id.chart);

        // The dataset label comes from the visitcnt string and is what the legend shows.
        BarDataSet set1 = new BarDataSet(entries, mContext.getResources().getString(R.string.visitcnt));

        set1.setColor(ContextCompat.getColor(mContext, R.color.blue));
        set1.setValueTextSize(12);
        set1.setValueTypeface(Typeface.create("", Typeface.BOLD));
        set1.setValueFormatter(new MyBarValuesFormatter());
        BarData data = new BarData(set1);
        // A width of 0.80 against the one-unit spacing between bars leaves a 0.2 gap between
        // neighbours.
        data.setBarWidth(0.80f); // set custom bar width
        set1.setDrawValues(true);

        XAxis xAxis = chart.getXAxis();
        // IndexAxisValueFormatter maps bar index i to values[i], so the day labels line up with
        // the bars built in the loop above.
        xAxis.setValueFormatter(new IndexAxisValueFormatter(values));
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextSize(12);
        xAxis.setTypeface(Typeface.create("", Typeface.BOLD));
        xAxis.setDrawGridLines(false);
        // A granularity of 1 keeps one label per bar index on the x axis; on the left axis it
        // keeps visit counts in whole-number steps.
        xAxis.setGranularity(1f);
        xAxis.setLabelRotationAngle(-45);

        YAxis rightYAxis = chart.getAxisRight();
        //Remove right y-axis
        rightYAxis.setEnabled(false);

        YAxis yAxis = chart.getAxisLeft();
        yAxis.setTextSize(12);
        yAxis.setGranularity(1f);
        yAxis.setTypeface(Typeface.create("", Typeface.BOLD));
        // Pins the visit axis at 0 so bar heights compare directly.
        yAxis.setStartAtZero(true);
        // With empty data the dataset is hidden and the text greyed, so the axes and legend remain
        // as a frame around the no-records message.
        if (mMyTeamVisitGraphData.size() == 0) {
            data.setValueTextColor(ContextCompat.getColor(mContext, R.color.user_details_heading));
            set1.setVisible(false);
            chart.getLegend().setTextColor(ContextCompat.getColor(mContext, R.color.user_details_heading));
            xAxis.setTextColor(ContextCompat.getColor(mContext, R.color.user_details_heading));
            yAxis.setTextColor(ContextCompat.getColor(mContext, R.color.user_details_heading));

        } else {
            data.setValueTextColor(ContextCompat.getColor(mContext, R.color.black));
            xAxis.setTextColor(ContextCompat.getColor(mContext, R.color.black));
            yAxis.setTextColor(ContextCompat.getColor(mContext, R.color.black));

        }
        chart.getDescription().setEnabled(false);
        chart.getLegend().setTextSize(12);
        // Labels are drawn above the bars, so the distance or count sits clear of the bar fill.
        chart.setDrawValueAboveBar(true);
        chart.getLegend().setTypeface(Typeface.create("", Typeface.BOLD));
        chart.setData(data);
        // Pads the x range by half a bar on each side so the outer bars are not cut off.
        chart.setFitBars(true); // make the x-axis fit exactly all bars
        if(mMyTeamVisitGraphData.size() == 0){
            no_records_text_view.setVisibility(View.VISIBLE);
        }
        chart.invalidate(); // refresh

    }

    /**
     * Re-registers this instance, applies the message_chats setting to the large message button,
     * and reloads on every resume. Online it starts the fetch. Offline it rebuilds the model from
     * the local database for the user-selected day and renders it directly. The offline path has
     * no try block, so any exception there is not caught in this method.
     */
    @Override
    protected void onResume() {

        super.onResume();
        myTeamUserDetailsActivityOpen = true;
        myTeamUserDetailsActivity = this;
        if (SharePref.loadSavedPreferences(this).getInt("message_chats", 0) == 1){
            mBtnMsgUser.setVisibility(View.GONE);
        }else{
            mBtnMsgUser.setVisibility(View.VISIBLE);
        }
        if (Constants.isNetworkAvailable(mContext)) {
            fnFetchUserDetailsFromId();
        }
        else{
            myTeamDetailsPOJO = new MyTeamDetailsPOJO();
            MyTeamUserList myTeamUserList1 = mDatabaseHandler.getUserDetailForMyTeamByUserId(mUserIdForDetails);
            ArrayList<MyTeamUserDetailsPOJO.MyTeamVisitGraphPOJO> dataObjects = new ArrayList<>();
            Calendar cal = Calendar.getInstance();
            DateTime dt = new DateTime();
            // calenderDate is the selected day at local midnight, and calenderDateFuture is one
            // second before the next midnight, so a selected day D spans D 00:00:00 to D 23:59:59.
            // Every database query below uses this window.
            Date newDate = dt.changeDateTimeGivenFormat2Date(Constants.USERSELECTED_DATETIMESTAMP, "yyyy-MM-dd", Constants.ConstaTimeZoneLocal);
            cal.setTime(calenderDate = newDate);
            cal.add(Calendar.DATE, 1);
            long nextDayMilli = cal.getTimeInMillis();
            nextDayMilli = nextDayMilli - 1000;
            Date newDate2 = dt.changeDateTimeGivenFormat2Date(nextDayMilli, "yyyy-MM-dd HH:mm:ss", Constants.ConstaTimeZoneLocal);
            calenderDateFuture = newDate2;

            List<Visits> visitsModalList = mDatabaseHandler.getAllScheculeVisit(calenderDate,calenderDateFuture,mUserIdForDetails);
            double singleExpenseAmount;
            double totalExpenseAmount = 0;
            myTeamUserList = new  MyTeamUserList();
            String ExpenseName = "";
            CommonValues commonValues = new CommonValues();
            // On one's own profile, expenses come from the locally stored new expenses in the
            // window; for any other user they come from the team expense query.
            int UserId = commonValues.getUserData(mContext).getId();
            if(mUserIdForDetails == UserId){
                // Sums every expense in the window and keeps the name of the last one iterated.
                // For example, expenses of 100 then 250 give 350 under the second expense's name.
                for(NewExpense newExpense : mDatabaseHandler.fnGetAllNewExpensesForFilter(-1, calenderDate.getTime(), calenderDateFuture.getTime())) {
                    singleExpenseAmount = newExpense.getAmountSpent();
                    totalExpenseAmount += singleExpenseAmount;
                    ExpenseName = newExpense.getExpenseName();
                }
                myTeamUserList.setExpenseAmount(totalExpenseAmount);
                myTeamUserList.setExpenseName(ExpenseName);
            }else {
                myTeamUserList = mDatabaseHandler.getExpenseAmountForMyTeamBydate(calenderDate, calenderDateFuture, mUserIdForDetails);
            }
            mMyTeamUserDetailsPOJO =  new MyTeamUserDetailsPOJO();
            // Without a local team record for this user, the method writes a debug log line and
            // stops, leaving the cards as they were. The expense lookup above has already run by
            // this point.
            if(myTeamUserList1 ==null ){
                DebugFile.generateFieldSenseDebugLog(TAG + " myTeamUserList1 found null hence returning from onResume");
                return;
            }
            mMyTeamUserDetailsPOJO.setUserId(myTeamUserList1.getUserId());
            String firstName = (myTeamUserList1.getFirstName() == null)? "" : myTeamUserList1.getFirstName();
            String lastName = (myTeamUserList1.getLastName() == null)? "" : myTeamUserList1.getLastName();
            mMyTeamUserDetailsPOJO.setUserName(firstName + " " + lastName);
            mMyTeamUserDetailsPOJO.setUserRole((myTeamUserList1.getUserRole() == null) ? "" : myTeamUserList1.getUserRole());
            mMyTeamUserDetailsPOJO.setUsersCurrencyPrefrence("");
            mMyTeamUserDetailsPOJO.setUserProfilePic("");
            mMyTeamUserDetailsPOJO.setUserContactNumber(myTeamUserList1.getMobileNumber());
            mMyTeamUserDetailsPOJO.setDesignation((myTeamUserList1.getDesignation() == null)? "" : myTeamUserList1.getDesignation());
            // The graph list is always empty offline, so fnSetGraphDetails shows its no-records
            // state.
            mMyTeamUserDetailsPOJO.setMyTeamVisitGraphData(dataObjects);
            mMyTeamUserDetailsPOJO.setCompletedVisit((int) mDatabaseHandler.getCompletedTodaysVisistCount(calenderDate,calenderDateFuture,mUserIdForDetails));
            // This total is overwritten a few lines down by the size of the scheduled-visit list.
            mMyTeamUserDetailsPOJO.setTotalVisit((int) mDatabaseHandler.getTodaysVisistCount(calenderDate,calenderDateFuture,mUserIdForDetails));
            // If the team-expense query returned null, the expense fields fall back to those
            // stored on the team record.
            if(myTeamUserList !=null){
                mMyTeamUserDetailsPOJO.setExpenseAmount(myTeamUserList.getExpenseAmount());
                mMyTeamUserDetailsPOJO.setExpenseName((myTeamUserList.getExpenseName() == null)? "" : myTeamUserList.getExpenseName());
                mMyTeamUserDetailsPOJO.setTotalAmount((int)myTeamUserList.getExpenseAmount());
            }else {
                mMyTeamUserDetailsPOJO.setExpenseAmount(myTeamUserList1.getExpenseAmount());
                mMyTeamUserDetailsPOJO.setExpenseName((myTeamUserList1.getExpenseName() == null) ? "" : myTeamUserList1.getExpenseName());
                mMyTeamUserDetailsPOJO.setTotalAmount((int)myTeamUserList1.getExpenseAmount());
            }
            // yetToVisit holds the completed count set just above.
            int yetToVisit = mMyTeamUserDetailsPOJO.getCompletedVisit();
            int totalVisit = visitsModalList.size();
            Constants.Log(TAG, "Yet to visit: " + yetToVisit + ", Total visit: " + totalVisit);
            mMyTeamUserDetailsPOJO.setCompletedVisit(yetToVisit);
            mMyTeamUserDetailsPOJO.setTotalVisit(totalVisit);
            if (totalVisit > 0) {
                // The network is checked again. It was unavailable when onResume chose this
                // branch; if it is back now, the else branch takes the first visit's customer
                // directly.
                if(!Constants.isNetworkAvailable(mContext)){
                    int count = 0;
                    // The loop ends with the last visit's customer name, or an empty name if that
                    // visit has status 2. A first visit with any other status then overrides the
                    // name and sets its location. For example, visits [status 1 A, status 2 B] end
                    // as A, while [status 2 A, status 1 C] end as C with no location identifier
                    // set.
                    for (Visits visit: visitsModalList) {
                        count++;
                        if(visit.getStatus()==2){
                            mMyTeamUserDetailsPOJO.setCustomerName("");
                        }else {
                            String customerName = (visit.getCustomers().getCustomerName() == null) ? "" : visit.getCustomers().getCustomerName();
                            mMyTeamUserDetailsPOJO.setCustomerName(customerName);
                        }
                        if(count == visitsModalList.size()){
                            break;
                        }
                    }
                    if(visitsModalList.get(0).getStatus() != 2){
                        String customerName = (visitsModalList.get(0).getCustomers().getCustomerName() == null) ? "" : visitsModalList.get(0).getCustomers().getCustomerName();
                        mMyTeamUserDetailsPOJO.setCustomerName(customerName);
                        String customerLocationIdentifier = visitsModalList.get(0).getCustomers().getCustomerLocation();
                        mMyTeamUserDetailsPOJO.setCustomerLocationIdentifier(customerLocationIdentifier);
                    }
                }else{
                    String customerName = (visitsModalList.get(0).getCustomers().getCustomerName() == null) ? "" : visitsModalList.get(0).getCustomers().getCustomerName();
                    mMyTeamUserDetailsPOJO.setCustomerName(customerName);
                    String customerLocationIdentifier = visitsModalList.get(0).getCustomers().getCustomerLocation();
                    mMyTeamUserDetailsPOJO.setCustomerLocationIdentifier(customerLocationIdentifier);
                }
            } else {
                mMyTeamUserDetailsPOJO.setCustomerName("");
            }
            // Same render sequence as the online parse, fed by the model built from the database.
            fnSetUserDetails();
            fnSetCurrentLocationDetails();
            fnSetVisitInfoDetails();
            fnSetExpenseInfoDetails();
            fnSetGraphDetails();
        }
    }

    /**
     * Opens the dialer with the user's number filled in. ACTION_DIAL leaves placing the call to
     * the user, so no call permission is needed. An exception, such as one from a null model, is
     * only printed.
     */
    private void fnCallUser() {

        try {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + mMyTeamUserDetailsPOJO.getUserContactNumber()));
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Opens the message thread for this user, passing the user's id as msgId and the name. Offline
     * it shows the no-internet toast instead.
     */
    private void fnMessageUser() {
        try {
            if (Constants.isNetworkAvailable(mContext)) {
                try {
                    Intent myIntent = new Intent(mContext, MessageDetailsActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("msgId", mMyTeamUserDetailsPOJO.getUserId());
                    bundle.putString("name", mMyTeamUserDetailsPOJO.getUserName());
                    myIntent.putExtras(bundle);
                    startActivity(myIntent);
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }
            else {
                CommonValues.showCustomToast(mContext, mContext.getResources().getString(R.string.NoInternet));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Required by CompoundButton.OnCheckedChangeListener; it does nothing.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

    }

    /**
     * Both cases are empty, so a click routed to the activity itself has no effect.
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.my_team_view_user_details_users_subordinates_count:
                break;

            default:
                break;

        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_team_view_user_details, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();

        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs the default back handling and then finishes this activity.
     */
    @Override
    public void onBackPressed() {

        super.onBackPressed();
        finish();

    }
    /**
     * Only request code 1 is handled: if its first permission was granted, fnCallUser runs again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 1) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //Called User
                fnCallUser();
            }
        }
    }

    /**
     * Opens the map focused on punch info for a punched-in or punched-out user while a network is
     * present, then closes this screen. is_user_checked_in is always false here, unlike the
     * current-location shortcut.
     */
    private class UserPunchInfoListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            if (mMyTeamUserDetailsPOJO != null) {
                if (mIsUserPunchedInOut) {
                    if (Constants.isNetworkAvailable(mContext)) {
                        Intent mapIntent = new Intent(mContext, MyTeamViewMapActivity.class);
                        mapIntent.putExtra("my_team_view_user_details_obj", mMyTeamUserDetailsPOJO);
                        mapIntent.putExtra("is_user_checked_in", false);
                        mapIntent.putExtra("is_punch_info_to_be_shown", true);
                        startActivity(mapIntent);
                        finish();
                    }
                }
            }
        }
    }

    /**
     * Map shortcut for the current location, under the same conditions as the punch shortcut. It
     * passes the live mIsUserCheckedIn value and closes this screen.
     */
    private class UserCurrentLocationListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            if (mMyTeamUserDetailsPOJO != null) {
                if (mIsUserPunchedInOut) {
                    if (Constants.isNetworkAvailable(mContext)) {
                        Intent mapIntent = new Intent(mContext, MyTeamViewMapActivity.class);
                        mapIntent.putExtra("my_team_view_user_details_obj", mMyTeamUserDetailsPOJO);
                        mapIntent.putExtra("is_user_checked_in", mIsUserCheckedIn);
                        mapIntent.putExtra("is_current_location_to_be_shown", true);
                        startActivity(mapIntent);
                        finish();
                    }
                }
            }
        }
    }

    /**
     * Opens this user's visit list with the whole model as an extra. Before starting it sets
     * Constants.IS_VISIT_OPENED_FROM_USER_DETAILS and clears TabMainActivity.backFromTab. This
     * screen stays open underneath.
     */
    private class UserAppointmentInfoListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            try {
                if (mMyTeamUserDetailsPOJO != null) {
                    Constants.Log(TAG, "Data passed: " + mMyTeamUserDetailsPOJO.toString());
                    Constants.IS_VISIT_OPENED_FROM_USER_DETAILS = true;
                    Intent userAppointmentsList = new Intent(mContext, MyTeamViewUserAppointmentsListActivity.class);
                    userAppointmentsList.putExtra("my_team_view_user_details_obj", mMyTeamUserDetailsPOJO);
                    TabMainActivity.backFromTab = false;
                    startActivity(userAppointmentsList);
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Starts adding a visit for this user; the user id goes into a static that onDestroy resets to
     * 0. If any form has to be filled before a visit is created, FormActivity opens with action
     * BeforeAddVisit; otherwise the add-appointment screen opens directly. Both screens receive
     * the visits list as SubordinateVisits.
     */
    private class UserAppointmentsAddVisitListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            try {
                Constants.APPOINTMENT_ASSIGNED_TO_USER_ID = mMyTeamUserDetailsPOJO.getUserId();
                if (mDatabaseHandler.getFormBeforeVisitCreation().isEmpty()){
                    Intent intent = new Intent(mContext, AddAppointmentFragmentActivity.class);
                    intent.putExtra("SubordinateVisits", visits);
                    startActivity(intent);
                }else {
                    Intent intent = new Intent(mContext, FormActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("action", "BeforeAddVisit");
                    intent.putExtras(bundle);
                    intent.putExtra("SubordinateVisits", visits);
                    startActivity(intent);
                }

            }catch(Exception ex){
                ex.printStackTrace();
            }
        }
    }

    /**
     * Opens the main screen for this user's expenses, but only when an expense name or a positive
     * amount exists. The user id goes through a static, and the isMyTeam preference is set to true
     * before starting; this screen then closes. Only a NullPointerException is caught.
     */
    private class UserExpenseInfoListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            try {
                if (mMyTeamUserDetailsPOJO != null) {
                    if(!mMyTeamUserDetailsPOJO.getExpenseName().isEmpty() || mMyTeamUserDetailsPOJO.getExpenseAmount() > 0){
                        Constants.EXPENSE_INFO_USER_ID = mMyTeamUserDetailsPOJO.getUserId();
                        Constants.Log(TAG, "User ID to fetch expense: " + Constants.EXPENSE_INFO_USER_ID);
                        SharePref.savePreferences(mContext, "isMyTeam", true);
                        Intent SendUserIdmyTeamExpense = new Intent(MyTeamUserDetailsActivity.this, ExpertMainActivity.class);
                        startActivity(SendUserIdmyTeamExpense);
                        finish();
                    }
                }
            }catch (NullPointerException ne){
                ne.printStackTrace();
                Constants.Log("Exception occurred:", "ne" + ne.toString());
            }
        }
    }

}
