/*
 * Shows one team member's attendance to the signed-in user and lets them accept or decline that
 * member's attendance change requests. The member's id, rate, rank, name and photo URL come from
 * the launching intent. onResume calls setMeView, which fetches the selected month from the
 * server, stores each record in the local database and then reads the range back to fill the
 * calendar grid. Tapping a day whose record has a pending change request opens the comment box and
 * the accept and decline buttons. Either button sends a decision for that record, saves the
 * returned record locally and reloads the month. In yearly mode the header shows the year instead.
 */
package in.qlc.field.sense;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.google.gson.Gson;
import com.skydoves.balloon.ArrowOrientation;
import com.skydoves.balloon.ArrowPositionRules;
import com.skydoves.balloon.Balloon;
import com.skydoves.balloon.BalloonAnimation;

import in.qlc.DatabaseTables.Attendance;
import in.qlc.calendar.CalendarCustomView;
import in.qlc.custom.controls.RoundedImageView;
import in.qlc.fieldsense.DatabaseHandler;
import in.qlc.fieldsense.R;
import in.qlc.model.ApproveRejectAttendance;
import in.qlc.model.MonthlyAttendance;
import in.qlc.model.YearlyView;
import in.qlc.model.user.UserResult;
import in.qlc.utils.CircularProgressBar;
import in.qlc.utils.CommonValues;
import in.qlc.utils.Constants;
import in.qlc.utils.DateTime;
import in.qlc.utils.GetServiceCall;
import in.qlc.utils.SharePref;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * One instance is the click listener for every button and popup entry, and the calendar's
 * day-click listener, so all UI events meet in onClick and onDayClicked.
 */
public class MyTeamUserAttendance extends AppCompatActivity implements View.OnClickListener, CalendarCustomView.OnDayClickListener {

    Toolbar toolbar_MyteamUser;
    ImageView img_close, img_monthYear, img_previosMonthCalender, img_nextMonthCalender;
    RoundedImageView img_user;
    TextView txt_userRank, txt_userName , txt_yearMonth, txt_calendermonth, txt_mothly, txt_yearly,txt_userRemark;
    RelativeLayout relative_monthly;

    LinearLayout linear_attedancDetails, linear_acceptReject;
    CalendarCustomView calnder_previousMonth;
    Button btn_decline,btn_accept;
    EditText edit_userComment;

    /**
     * cal holds the moment the screen was created and is never moved. monthCalender and
     * yearCalender are clones that the previous and next buttons shift, so they can be reset to
     * cal when the mode changes.
     */
    private Calendar cal, monthCalender, yearCalender,calendarForMonth;
    private DateTime dateTime;
    /**
     * Set by each monthly fetch and read by SetCustomeCalenderData for both the grid padding and
     * the local query. The calendar can therefore only be filled after a fetch has set them.
     */
    private Date SourceDate, DestinationDate;
    CircularProgressBar circularProgress;
    Balloon balloon;
    PopupWindow popupWindow;
    DatabaseHandler databaseHandler;
    ArrayList<YearlyView> data;

    Context context;
    /**
     * UserID is the member being viewed, from the intent. It differs from the signed-in user's id,
     * which CommonValues supplies for decisions. CustomDate picks the date-range rule in
     * GetMontlyAttedanceDetail.
     */
    int CustomDate = 0,UserID,UserRate,UserRank;
    String Username,UserProfile;
    /**
     * isMonthlyClick decides whether setMeView and the previous and next buttons work on months or
     * on years.
     */
    Boolean isMonthlyClick = true, isMeClick = true;

    SharedPreferences sharePref;
    /**
     * Set only by onDayClicked, and only for records with a pending change request. ApproveLeave
     * and DeclineLeave read it, and their buttons stay hidden until a day has been chosen.
     */
    Attendance selectDateAttendance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myteamuserattendance);
        // getInt returns 0 for a missing key. If the intent carries no extras at all, getExtras
        // returns null and the next line throws.
        Bundle bundle                = getIntent().getExtras();
        UserID = bundle.getInt("Userid");
        UserRate = bundle.getInt("UserRate");
        UserRank = bundle.getInt("UserRank");
        Username = bundle.getString("Username");
        UserProfile = bundle.getString("UserProfile");
        initWigdets();
    }

    private void initWigdets() {
        // All setup sits in one try block, so an exception is only printed and the views after the
        // failing step stay null.
        try {
        context = this;
        dateTime = new DateTime();
        databaseHandler = new DatabaseHandler(context);
        cal = Calendar.getInstance();
        // Clones are taken so that moving the month or year never changes cal, which holds the
        // reset point.
        monthCalender = (Calendar) cal.clone();
        yearCalender = (Calendar) cal.clone();
        CommonValues commonValues = new CommonValues();
        sharePref = SharePref.loadSavedPreferences(context);
        toolbar_MyteamUser = findViewById(R.id.toolbar_MyteamUser);
        img_close = findViewById(R.id.img_close);
        img_monthYear = findViewById(R.id.img_monthYear);
        img_previosMonthCalender = findViewById(R.id.img_previosMonthCalender);
        img_nextMonthCalender = findViewById(R.id.img_nextMonthCalender);
        img_user = findViewById(R.id.img_user);

        // Glide decodes the photo URL to a bitmap and shows the placeholder while it loads. The
        // overridden setResource wraps the result in a circular drawable instead of showing it
        // square.
        Glide.with(context).asBitmap().load(UserProfile).apply(new RequestOptions().placeholder(R.drawable.ic_error).centerCrop()).into(new BitmapImageViewTarget(img_user) {
            @Override
            protected void setResource(Bitmap resource) {
                RoundedBitmapDrawable circularBitmapDrawable =
                        RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                circularBitmapDrawable.setCircular(true);
                img_user.setImageDrawable(circularBitmapDrawable);
            }
        });

        txt_userRank = findViewById(R.id.txt_userRank);
        txt_userName = findViewById(R.id.txt_userName);

        txt_yearMonth = findViewById(R.id.txt_yearMonth);
        txt_userRemark = findViewById(R.id.txt_userRemark);
        txt_calendermonth = findViewById(R.id.txt_calendermonth);

        relative_monthly = findViewById(R.id.relative_monthly);
        linear_acceptReject = findViewById(R.id.linear_acceptReject);
        linear_attedancDetails = findViewById(R.id.linear_attedancDetails);
        calnder_previousMonth = findViewById(R.id.calnder_previousMonth);
        calnder_previousMonth.setOnDayClickListener(this);
        btn_decline = findViewById(R.id.btn_decline);
        btn_accept = findViewById(R.id.btn_accept);
        edit_userComment = findViewById(R.id.edit_userComment);

        circularProgress = findViewById(R.id.circularProgress);
        circularProgress.setProgress(UserRate);
        circularProgress.setTextColor(ContextCompat.getColor(context, R.color.dark));
        circularProgress.setProgressColor(ContextCompat.getColor(context, R.color.green));
        circularProgress.setTextSize(35);
        circularProgress.setProgressWidth(7);
            txt_userName.setText(Username);
            // Concatenating with an empty string turns the rank into text. setText(int) would
            // treat the number as a string resource id and fail.
            txt_userRank.setText(""+UserRank);

        btn_decline.setOnClickListener(this);
        btn_accept.setOnClickListener(this);
        txt_yearMonth.setOnClickListener(this);
        img_previosMonthCalender.setOnClickListener(this);
        img_nextMonthCalender.setOnClickListener(this);
        relative_monthly.setOnClickListener(this);
        img_close.setOnClickListener(this);

        data = new ArrayList<>();

    } catch (Exception ex) {
        ex.printStackTrace();
    }}

    @Override
    public void onClick(View view) {
        // txt_mothly and txt_yearly live inside the popup content, and their listeners are
        // attached in OpenpopUp each time it opens.
        switch (view.getId()) {
            case R.id.img_close:
                finish();
                break;
            case R.id.relative_monthly:
                OpenpopUp();
                break;
            case R.id.txt_mothly:
                isMonthlyClick = true;
                txt_yearMonth.setText(getResources().getString(R.string.Monthly));
                // Switching to monthly always jumps back to the month of cal, whatever month was
                // being browsed.
                monthCalender = (Calendar) cal.clone();
                if (balloon != null) {
                    balloon.dismiss();
                }
                setMeView();
                break;
            case R.id.txt_yearly:
                yearCalender = (Calendar) cal.clone();
                isMonthlyClick = false;
                txt_yearMonth.setText(getResources().getString(R.string.Yearly));
                if (balloon != null) {
                    balloon.dismiss();
                }
                setMeView();
                break;
            case R.id.img_previosMonthCalender:
                setPreviousButtonClickEvent();
                break;
            case R.id.img_nextMonthCalender:
                setNextButtonClickEvent();
                break;
            case R.id.btn_decline:
                DeclineLeave();
                break;
            case R.id.btn_accept:
                ApproveLeave();
                break;
        }
    }

    /**
     * Approval sends isChangeRequested 2, and DeclineLeave sends 0 for the same fields. Both copy
     * the old and new punch times and the date from the selected record, so the server gets the
     * whole request back with the decision.
     */
    private void ApproveLeave() {
        CommonValues commonValues       = new CommonValues();
        ApproveRejectAttendance approval  = new ApproveRejectAttendance();
        approval.setAttendanceId(selectDateAttendance.getAttendanceId());
        approval.setAdminReason(edit_userComment.getText().toString());
        approval.setIsChangeRequested(2);
        // The decision carries the signed-in user's id, not the viewed member's UserID.
        approval.setUserId(CommonValues.getUserData(context).getUserId());
        approval.setNewPunchInTime(selectDateAttendance.getNewPunchInTime());
        approval.setNewPunchOutTime(selectDateAttendance.getNewPunchOutTime());
        approval.setPunchInTime(selectDateAttendance.getPunchInTime());
        approval.setPunchOutTime(selectDateAttendance.getPunchOutTime());
        approval.setCalDate(selectDateAttendance.getCalDate());

        ApporoveRejectList(approval);
    }

    private void DeclineLeave() {
        CommonValues commonValues       = new CommonValues();
        ApproveRejectAttendance reject  = new ApproveRejectAttendance();
        reject.setAttendanceId(selectDateAttendance.getAttendanceId());
        reject.setAdminReason(edit_userComment.getText().toString());
        reject.setIsChangeRequested(0);
        reject.setUserId(CommonValues.getUserData(context).getUserId());
        reject.setNewPunchInTime(selectDateAttendance.getNewPunchInTime());
        reject.setNewPunchOutTime(selectDateAttendance.getNewPunchOutTime());
        reject.setPunchInTime(selectDateAttendance.getPunchInTime());
        reject.setPunchOutTime(selectDateAttendance.getPunchOutTime());
        reject.setCalDate(selectDateAttendance.getCalDate());

        ApporoveRejectList(reject);
    }

    /**
     * The model is turned into a JSON string with Gson and then parsed into a JSONObject, which
     * becomes the PUT body. If that parsing throws, the exception is swallowed and no request is
     * made.
     */
    private void ApporoveRejectList(ApproveRejectAttendance  decision) {
        try {
            Gson gson = new Gson();
            String json = gson.toJson(decision);
            JSONObject parameter = new JSONObject(json);

            new GetServiceCall(context, "mobileshift/approveRejectRequest", GetServiceCall.TYPE_JSONOBJECT, GetServiceCall.TYPE_PUT, parameter, true, Request.Priority.IMMEDIATE) {
                @Override
                public void response(String result) {
                    super.response(result);
                    Log.d("Responce", "" +result);
                    // The generic result object is turned back into JSON and parsed as Attendance
                    // to give it a typed form.
                    UserResult resultClass = new Gson().fromJson(result, UserResult.class);
                    String status = resultClass.getStatus();
                    if (status.equalsIgnoreCase("SUCCESS")) {
                        Gson gson = new Gson();
                        String json = gson.toJson(resultClass.getResult());
                        Attendance attendance = new Gson().fromJson(json, Attendance.class);

                        // A fixed 08:00 time is added to the date string so it matches the
                        // date-and-time pattern. It is then turned back into a Date in the local
                        // zone for the calendar date.
                        long convertedDate = dateTime.DateTimeStamp(attendance.getCalDate() + " " + "08:00", "yyyy-MM-dd" + " " + "hh:mm", 0, Constants.ConstaTimeZoneLocal, 0);
                        attendance.setCalenderDate(dateTime.changeDateTimeGivenFormat2Date(convertedDate, "yyyy-MM-dd" + " " + "hh:mm", Constants.ConstaTimeZoneLocal));
                        // The record is flagged as synced and with the error flag before it is
                        // inserted locally.
                        attendance.setSynced(true);
                        attendance.setErrorState(true);
                        databaseHandler.insertAttendance(attendance);

                        // Closes the decision panel. setMeView then fetches the month again, so
                        // the decided day is redrawn from the new data.
                        txt_userRemark.setVisibility(View.GONE);
                        edit_userComment.setVisibility(View.GONE);
                        linear_acceptReject.setVisibility(View.GONE);
                        edit_userComment.setVisibility(View.GONE);
                        txt_userRemark.setVisibility(View.GONE);
                        setMeView();
                    }
                }
                @Override
                public void error(VolleyError result) {
                    super.error(result);
                }
            }.start();
        } catch (Exception p) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reset on every resume, so the monthly range in this screen uses the full-month rule.
        // Returning to the activity always reloads the current view.
        CustomDate = 1;
        setMeView();
    }

    private void GetMontlyAttedanceDetail() {
        // With no network the method returns quietly. Nothing is read from the local database, so
        // the grid keeps its last content.
        if (!Constants.isNetworkAvailable(context)) {
            return;
        }

        calendarForMonth = (Calendar) monthCalender.clone();
        Calendar currentMonthCalender = (Calendar) monthCalender.clone();
        Calendar currentMonthCalenders = (Calendar) monthCalender.clone();
        // With CustomDate 1, the range runs from day 1 to the month's last day, for example days 1
        // to 30 of a 30-day month. With CustomDate 15, it runs from day 15 of the previous month
        // to day 15 of monthCalender's month.
        if (CustomDate > 1) {
            currentMonthCalender.add(Calendar.MONTH, -1);
            currentMonthCalender.set(Calendar.DAY_OF_MONTH, CustomDate);
        } else {
            currentMonthCalender.set(Calendar.DAY_OF_MONTH, CustomDate);
        }
        if (CustomDate > 1) {
            currentMonthCalenders.set(Calendar.DAY_OF_MONTH, CustomDate);
        } else {
            currentMonthCalenders.set(Calendar.DAY_OF_MONTH, currentMonthCalenders.getActualMaximum(Calendar.DAY_OF_MONTH));
        }

        // Both bounds go into the URL path as yyyy-MM-dd, after the member's id: first the start
        // date, then the end date.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        SourceDate = dateTime.changeDateTimeGivenFormat2Date(currentMonthCalender.getTimeInMillis(), "yyyy-MM-dd", Constants.ConstaTimeZoneLocal);
        DestinationDate = dateTime.changeDateTimeGivenFormat2Date(currentMonthCalenders.getTimeInMillis(), "yyyy-MM-dd", Constants.ConstaTimeZoneLocal);

        String url = "mobileshift/getmonthlyattendance/" + UserID + "/" + dateFormat.format(SourceDate.getTime()) + "/" + dateFormat.format(DestinationDate.getTime());
        new GetServiceCall(context, url, GetServiceCall.TYPE_JSONOBJECT, GetServiceCall.TYPE_GET, true, Request.Priority.IMMEDIATE) {
            @Override
            public void response(String result) {
                super.response(result);
                DebugFile.generateFieldSenseDebugLog("Attendance:-" + result);
                UserResult resultClass = new Gson().fromJson(result, UserResult.class);
                String status = resultClass.getStatus();
                // Only a SUCCESS status stores records and redraws. Any other status leaves the
                // calendar as it was.
                if (status.equalsIgnoreCase("SUCCESS")) {
                    Gson gson = new Gson();
                    String json = gson.toJson(resultClass.getResult());
                    MonthlyAttendance attendanceList = new Gson().fromJson(json, MonthlyAttendance.class);
                    SetCustomerOnlineData(attendanceList);
                }

            }

            @Override
            public void error(VolleyError result) {
                super.error(result);
            }
        }.start();
    }

    /**
     * Every server record gets a Date parsed from its calDate string and the viewed member's
     * UserID, and is marked synced before insertion. The grid is then built from the database, not
     * from this list.
     */
    private void SetCustomerOnlineData(MonthlyAttendance attendanceList) {
        Attendance attendanceData = new Attendance();
        // An empty list inserts nothing, but the calendar is still rebuilt from whatever the
        // database holds for the range.
        for (int i = 0; i < attendanceList.getAttendance().size(); i++) {
            attendanceData = attendanceList.getAttendance().get(i);
            long convertedDate = dateTime.DateTimeStamp(attendanceData.getCalDate(), "yyyy-MM-dd", 0, Constants.ConstaTimeZoneLocal, 0);
            attendanceData.setCalenderDate(dateTime.changeDateTimeGivenFormat2Date(convertedDate, "yyyy-MM-dd", Constants.ConstaTimeZoneLocal));
            attendanceData.setUserId(UserID);
            attendanceData.setSynced(true);

            databaseHandler.insertAttendance(attendanceData);
        }
        SetCustomeCalenderData();
    }

    /**
     * Fills the grid as leading blanks followed by the stored records for SourceDate to
     * DestinationDate.
     */
    private void SetCustomeCalenderData() {
        // day of the week plus current month day list.
        List<Attendance> datas = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(SourceDate);
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 gives the empty
        // cells before the first day in a Sunday-first grid. A month starting on a Wednesday (4)
        // gets 3 null cells.
        int firstDayOfTheWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        for (int i = 1; i <= firstDayOfTheWeek; i++) {
            datas.add(null);
        }
        datas.addAll(databaseHandler.getMonthlyAttendanceDetails(SourceDate, DestinationDate, UserID));
        // The month shown comes from monthCalender, while the cells come from the query. The null
        // padding cells reach onDayClicked as null.
        calnder_previousMonth.SetCalenderDate(context, monthCalender, datas, true);
        DateTime dateTime = new DateTime();
        // The header shows the full month name and year of monthCalender.
        String currentMonthName = dateTime.GetDateFromTimeStampString(monthCalender.getTimeInMillis(), "MMMM yyyy", Constants.ConstaTimeZoneLocal);
        txt_calendermonth.setText(currentMonthName);
    }

    /**
     * A new balloon is built on each tap, and setDismissWhenShowAgain closes a balloon that is
     * already showing. Outside and overlay taps do not close it; only the monthly or yearly choice
     * in onClick does.
     */
    private void OpenpopUp() {
        // Integer.MIN_VALUE wraps the balloon to its content
        balloon = new Balloon.Builder(this)
                .setLayout(R.layout.item_monthoryearly)
                .setWidth(Integer.MIN_VALUE)
                .setHeight(Integer.MIN_VALUE)
                .setArrowOrientation(ArrowOrientation.BOTTOM)
                .setArrowPositionRules(ArrowPositionRules.ALIGN_ANCHOR)
                .setArrowPosition(0.5f)
                .setArrowSize(15)
                .setTextSize(12f)
                .setMarginRight(3)
                .setElevation(6)
                .setBalloonAnimation(BalloonAnimation.FADE)
                .setBackgroundColorResource(R.color.tooltip)
                .setIsVisibleOverlay(true)
                .setOverlayPadding(10.5f)
                .setDismissWhenShowAgain(true)
                .setDismissWhenTouchOutside(false)
                .setDismissWhenOverlayClicked(false)
                .build();
        // The balloon is shown before its content views are looked up and wired.
        balloon.showAlignBottom(img_monthYear, 0, 0);
        // The popup's own views replace the fields each time, and their clicks go to onClick.
        txt_mothly = balloon.getContentView().findViewById(R.id.txt_mothly);
        txt_yearly = balloon.getContentView().findViewById(R.id.txt_yearly);
        txt_mothly.setOnClickListener(this);
        txt_yearly.setOnClickListener(this);
    }

    /**
     * Works out the range from January 1 to December 31 of yearCalender's year and shows only that
     * year in the header. With no network it returns before the header changes.
     */
    private void ShowYearlyView() {
        if (!Constants.isNetworkAvailable(context)) {
            return;
        }
        Calendar currentCalenders = (Calendar) yearCalender.clone();
        // Calendar months start at 0, so 0 is January and 11 is December. Day 31 is valid in both.
        currentCalenders.set(Calendar.MONTH, 0);
        currentCalenders.set(Calendar.DAY_OF_MONTH, 1);
        Calendar currentCalendersTo = (Calendar) yearCalender.clone();
        currentCalendersTo.set(Calendar.MONTH, 11);
        currentCalendersTo.set(Calendar.DAY_OF_MONTH, 31);
        CommonValues commonValues = new CommonValues();
        int UserId = CommonValues.getUserData(context).getUserId();
        long startDate = currentCalenders.getTimeInMillis();
        long endDate = currentCalendersTo.getTimeInMillis();
        DateTime dateTime = new DateTime();
        String currentYearName = dateTime.GetDateFromTimeStampString(yearCalender.getTimeInMillis(), "yyyy", Constants.ConstaTimeZoneLocal);
        txt_calendermonth.setText(currentYearName);
    }

    /**
     * With no network nothing moves. Otherwise one month or one year is subtracted and the view is
     * refreshed. Calendar.add rolls the year, so going back from January gives December of the
     * year before.
     */
    private void setPreviousButtonClickEvent() {
        if (!Constants.isNetworkAvailable(context)) {
            return;
        }
        if (isMonthlyClick) {
            monthCalender.add(Calendar.MONTH, -1);
            setMeView();

        } else {
            yearCalender.add(Calendar.YEAR, -1);
            ShowYearlyView();
        }
    }

    /**
     * Mirrors the previous button. Moving forward from December gives January of the next year,
     * and with no network nothing changes.
     */
    private void setNextButtonClickEvent() {
        if (!Constants.isNetworkAvailable(context)) {
            return;
        }
        if (isMonthlyClick) {
            monthCalender.add(Calendar.MONTH, 1);
            setMeView();
        } else {
            yearCalender.add(Calendar.YEAR, 1);

            ShowYearlyView();
        }
    }

    /**
     * Blank padding cells arrive as null, and days without a pending request (isChangeRequested
     * other than 1) are ignored. A panel already open for another day stays open.
     */
    @Override
    public void onDayClicked(Attendance attendance) {
        if (attendance != null) {
            if (attendance.getIsChangeRequested() == 1) {
                selectDateAttendance = attendance;
                SetDayClickDetails(attendance);
            }
        }
    }

    /**
     * Shows the decision panel and clears any earlier comment. The remark reads as the day number
     * and the short month name in capitals, then ": " and the member's comment.
     */
    private void SetDayClickDetails(Attendance attendance) {
        linear_acceptReject.setVisibility(View.VISIBLE);
        edit_userComment.setVisibility(View.VISIBLE);
        txt_userRemark.setVisibility(View.VISIBLE);

        txt_userRemark.setVisibility(View.VISIBLE);
        edit_userComment.setVisibility(View.VISIBLE);
        edit_userComment.setText("");
        String CuurentDate = dateTime.GetDateFromTimeStampString(attendance.getCalenderDate().getTime(), "d MMM", Constants.ConstaTimeZoneLocal).toUpperCase();
        txt_userRemark.setText(CuurentDate +": "+attendance.getComments());
    }

    /**
     * Hides the decision panel before any reload, even when the fetch returns early with no
     * network.
     */
    private void setMeView() {
        txt_userRemark.setVisibility(View.GONE);
        edit_userComment.setVisibility(View.GONE);
        linear_acceptReject.setVisibility(View.GONE);
        if (isMonthlyClick) {
            GetMontlyAttedanceDetail();
        } else {
            ShowYearlyView();
        }
    }

    /**
     * Dismisses the balloon, because a popup left showing after its activity is destroyed leaks
     * its window.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (balloon != null) {
            balloon.dismiss();
        }
    }
}
