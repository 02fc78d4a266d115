/*
 * Lets the user pick a day on a month grid and then fetches that day's appointments into the local
 * database before closing. The next and previous arrows shift the shared Calendar cal by one month
 * and rebuild the grid, and a day tap stores both the chosen timestamp and its local yyyy-MM-dd
 * text. The OK button then runs FetchAppointmnets, which merges the server's visits into
 * DatabaseHandler when online. On the paths that close the screen, it also sets
 * Constants.USERSELECTED_DATETIMESTAMP so the caller can read the chosen day.
 */
package in.qlc.field.sense;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;

import in.qlc.DatabaseTables.Attendance;
import in.qlc.DatabaseTables.Customers;
import in.qlc.DatabaseTables.Visits;
import in.qlc.DatabaseTables.dialog.ViewDialog;
import in.qlc.calendar.CalendarCustomView;
import in.qlc.fieldsense.DatabaseHandler;
import in.qlc.fieldsense.R;
import in.qlc.model.OfflineAllModel.TodayVisitModel;
import in.qlc.model.user.UserResult;
import in.qlc.utils.CommonValues;
import in.qlc.utils.Constants;
import in.qlc.utils.DateTime;
import in.qlc.utils.GetServiceCall;
import in.qlc.utils.SharePref;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CalendarActivity extends AppCompatActivity implements View.OnClickListener {
    private Context mContext;
    Toolbar toolbar_calenderView;
    ImageView iv_ok, iv_cancel;
    TextView tvTitle;
    ViewDialog viewDialog;
    CalendarCustomView mView;
    ImageView img_nextMonthCalender, img_previosMonthCalender;
    TextView txt_calendermonth;
    private Calendar cal;
    GridView gridview_Calderview;
    DateTime dateTime;
    DatabaseHandler db;
    String TAG = "CalendarActivity";
    /**
     * Local yyyy-MM-dd of the tapped day; it stays empty until a day is tapped, and
     * FetchAppointmnets refuses to run while it is empty.
     */
    String dateForOfflineCheck = "";
    /**
     * Millisecond timestamp of the tapped day, handed on through
     * Constants.USERSELECTED_DATETIMESTAMP when the screen closes.
     */
    long selectDateTimeStamp =0L;
    /**
     * True from a day tap until a successful fetch consumes it, deciding whether the selected or
     * the current timestamp is published.
     */
    boolean dateClickEvent=false;

    @Override
    protected void onStop() {
        // The progress dialog is hidden here and in onDestroy so it does not stay attached to a
        // window that is going away.
        super.onStop();
        if (viewDialog != null)
            viewDialog.hideDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (viewDialog != null)
            viewDialog.hideDialog();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acitivity_calendar);
        dateTime = new DateTime();
        initWidgets();
    }

    private void initWidgets() {
        mContext = this;
        db = new DatabaseHandler(this);
        toolbar_calenderView = findViewById(R.id.toolbar_calenderView);
        setSupportActionBar(toolbar_calenderView);
        viewDialog = new ViewDialog(mContext);
        iv_ok = toolbar_calenderView.findViewById(R.id.img_calenderOk);
        iv_cancel = toolbar_calenderView.findViewById(R.id.img_calenderCancel);
        tvTitle = toolbar_calenderView.findViewById(R.id.txt_appName);
        tvTitle.setText(getResources().getString(R.string.app_name));

        img_nextMonthCalender = findViewById(R.id.img_nextMonthCalender);
        img_previosMonthCalender = findViewById(R.id.img_previosMonthCalender);
        txt_calendermonth = findViewById(R.id.txt_calendermonth);

        iv_ok.setOnClickListener(this);
        iv_cancel.setOnClickListener(this);
        img_nextMonthCalender.setOnClickListener(this);
        img_previosMonthCalender.setOnClickListener(this);

        // cal holds the month being shown; SetCustomeCalenderData always works on a clone of it,
        // so only the arrow handlers change it.
        cal = Calendar.getInstance();
        mView = new CalendarCustomView(mContext);
        mView = findViewById(R.id.custom_calendar);
        SetCustomeCalenderData();

        // A tap only records the day; nothing is fetched until the OK icon is pressed.
        mView.setOnDayClickListener(new CalendarCustomView.OnDayClickListener() {
            @Override
            public void onDayClicked(Attendance day) {
                dateClickEvent = true;
                selectDateTimeStamp = day.getCalenderDate().getTime();
                dateForOfflineCheck = dateTime.GetDateFromTimeStampString(selectDateTimeStamp, "yyyy-MM-dd", Constants.ConstaTimeZoneLocal);
            }
        });
    }

    /**
     * Builds the grid for cal's month: leading null cells to line day one up under its weekday,
     * followed by one Attendance per day of the month.
     */
    private void SetCustomeCalenderData() {
        List<Attendance> eventList = new ArrayList<>();
        // Cloned so that moving to day one and adding a month below leave cal on its current date.
        Calendar dateTemp = (Calendar) cal.clone();

        DateTime dateTime = new DateTime();
        String monthDate = dateTime.GetDateFromTimeStampString(dateTemp.getTimeInMillis(), "MMM yyyy", Constants.ConstaTimeZoneLocal);
        txt_calendermonth.setText(monthDate);
        dateTemp.set(Calendar.DAY_OF_MONTH, 1);

        Date startDate = new Date(dateTemp.getTimeInMillis());
        // Empty cells before the first day of the month
        int dayOfWeek = dateTemp.get(Calendar.DAY_OF_WEEK) - 1;

        int maxDay = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int i = 1; i <= dayOfWeek; i++) {
            eventList.add(null);
        }
        // Advances dateTemp to day one of the next month, the exclusive end for dateInterval; this
        // advanced calendar is also what SetCalenderDate receives.
        dateTemp.add(Calendar.MONTH, 1);
        Date endDate = new Date(dateTemp.getTimeInMillis());
        eventList.addAll(dateInterval(startDate, endDate));
        mView.SetCalenderDate(mContext, dateTemp, eventList, false);
    }

    /**
     * Returns one Attendance per day from startDate up to but not including endDate, each carrying
     * that day's Date. For example, the first of a 31-day month up to the first of the next month
     * gives 31 entries, and equal dates give an empty list.
     */
    public List<Attendance> dateInterval(Date startDate, Date endDate) {
        List<Attendance> totaldays = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(startDate);
        while (calendar.getTime().before(endDate)) {
            Date timeStamp = new Date(calendar.getTimeInMillis());
            Attendance day = new Attendance();
            day.setCalenderDate(timeStamp);
            totaldays.add(day);
            // Adding DATE rather than a fixed 24 hours keeps each step on the same wall-clock time
            // across daylight-saving changes.
            calendar.add(Calendar.DATE, 1);
        }
        return totaldays;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_nextMonthCalender:
                setNextButtonClickEvent();
                break;

            case R.id.img_previosMonthCalender:
                setPreviousButtonClickEvent();
                break;

            case R.id.img_calenderOk:
                FetchAppointmnets();
                break;

            case R.id.img_calenderCancel:
                finish();
                break;
        }
    }

    /**
     * Both arrow handlers move cal by a month and redraw; Calendar rolls the year over, so going
     * back from January shows December of the previous year.
     */
    private void setPreviousButtonClickEvent() {
        cal.add(Calendar.MONTH, -1);
        SetCustomeCalenderData();
    }

    private void setNextButtonClickEvent() {
        cal.add(Calendar.MONTH, +1);
        SetCustomeCalenderData();
    }

    /**
     * Without a tapped date it only shows a toast. Offline, it closes at once with the selected
     * timestamp. Online, it GETs the day's visits for the stored UserID, which defaults to 0 when
     * absent, and merges them. On success it closes; on a non-SUCCESS status it only hides the
     * dialog and stays open; a network error still closes the screen with the selected timestamp.
     */
    public void FetchAppointmnets() {
        try {
            if (dateForOfflineCheck.equals("")) {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.pls_select_date), Toast.LENGTH_SHORT).show();
            } else {
                viewDialog.showDialog();
                if (Constants.isNetworkAvailable(mContext)) {
                    SharedPreferences prefs = SharePref.loadSavedPreferences(mContext);
                    int userid = prefs.getInt("UserID", 0);
                    // The path has the form
                    // /completeoffline/TodaysAppointmentsV2/<yyyy-MM-dd>/<UserID>.
                    final String URl = "/completeoffline/TodaysAppointmentsV2/" + dateForOfflineCheck + "/" + userid + "";
                    new GetServiceCall(mContext, URl, GetServiceCall.TYPE_JSONOBJECT, GetServiceCall.TYPE_GET, true, Request.Priority.IMMEDIATE) {
                        @Override
                        public void response(String response) {
                            super.response(response);
                            DebugFile.generateFieldSenseDebugLog(TAG + " " + response.toString());
                            viewDialog.hideDialog();
                            UserResult userResult = new Gson().fromJson(response, UserResult.class);
                            if (userResult.getStatus().equals("SUCCESS")) {
                                String result = new Gson().toJson(userResult.getResult());
                                TodayVisitModel todayVisitModel = new Gson().fromJson(result, TodayVisitModel.class);
                                for (int i = 0; i < todayVisitModel.getTodaysVisitList().size(); i++) {
                                    Visits visits = todayVisitModel.getTodaysVisitList().get(i);
                                    // Visits arriving without a temporary id get "TMP_" plus their
                                    // server appointment id, so the id for appointment 57 becomes
                                    // TMP_57.
                                    if (visits.getTempAppointmentId().equalsIgnoreCase(""))
                                        visits.setTempAppointmentId("TMP_" + visits.getAppointmentId());
                                    // sdateTime is parsed as GMT and written back as local time
                                    // into the appointment date.
                                    long dateTimeStamp = dateTime.DateTimeStamp(visits.getSdateTime(), "yyyy-MM-dd HH:mm:ss", 0, Constants.ConstaTimeZoneGMT, 0);
                                    visits.setAppointmentDate(dateTime.changeDateTimeGivenFormat2Date(dateTimeStamp, "yyyy-MM-dd HH:mm:ss", Constants.ConstaTimeZoneLocal));
                                    // A customer already in the local database replaces the server
                                    // copy, keeping only the server's temporary customer id;
                                    // otherwise the server customer is kept and given a "TMP_" id.
                                    Customers nCustomer = db.getCustomerByCustomerId(visits.getCustomers().getCustomerId());
                                    if (nCustomer != null) {
                                        visits.setTempCustomerId(visits.getCustomers().getTempCustomerId());
                                        visits.setCustomers(nCustomer);
                                    } else {
                                        visits.setTempCustomerId("TMP_" + visits.getCustomers().getCustomerId());
                                        visits.setCustomers(visits.getCustomers());
                                    }
                                    // Both the customer and the visit are marked synced and the
                                    // visit is assigned to the signed-in user before the merge
                                    // checks below.
                                    visits.getCustomers().setSynced(true);
                                    visits.setCustomerId(visits.getCustomers().getCustomerId());
                                    CommonValues commonValues = new CommonValues();
                                    visits.setAssignedId(CommonValues.getUserData(mContext).getId());
                                    visits.setSynced(true);
                                    Visits v = db.getVisitDetails(visits);

                                    if (v != null) {
                                        // Store only if the server copy is not older than the local one
                                        long modificationDate = dateTime.DateTimeStamp(v.getUpdatedOn(), "yyyy-MM-dd HH:mm:ss", 0, Constants.ConstaTimeZoneGMT, 0);
                                        long modificationDate2 = dateTime.DateTimeStamp(visits.getUpdatedOn(), "yyyy-MM-dd HH:mm:ss", 0, Constants.ConstaTimeZoneGMT, 0);
                                        Date existingAppiontmentModificationDate = new Date(modificationDate);
                                        Date newAppiontmentModificationDate = new Date(modificationDate2);
                                        if (existingAppiontmentModificationDate.getTime() == newAppiontmentModificationDate.getTime()) {
                                            db.insertAppointmentFirst(visits);
                                        } else if (newAppiontmentModificationDate.after(existingAppiontmentModificationDate)) {
                                            db.insertAppointmentFirst(visits);
                                        }
                                    } else {
                                        // A visit with no local row is stored only if its customer
                                        // is already local and that customer's record state is
                                        // neither 3 nor 4; visits for customers not found locally
                                        // are not inserted.
                                        if (nCustomer != null) {
                                            if (nCustomer.getRecordState() != 3 && nCustomer.getRecordState() != 4) {
                                                db.insertAppointmentFirst(visits);
                                            }

                                        }
                                    }
                                }

                                // A tap during this screen publishes the chosen day; otherwise the
                                // current time is published. The flag is cleared either way.
                                if (dateClickEvent){
                                    Constants.USERSELECTED_DATETIMESTAMP = selectDateTimeStamp;
                                    dateClickEvent=false;
                                }else {
                                    Constants.USERSELECTED_DATETIMESTAMP = DateTime.getCurrentTimestamp();
                                    dateClickEvent=false;
                                }

                                finish();
                            }
                        }

                        @Override
                        public void error(VolleyError error) {
                            super.error(error);
                            viewDialog.hideDialog();
                            // On a request failure the screen still closes, publishing the tapped
                            // day so the caller can use what is already stored.
                            Constants.USERSELECTED_DATETIMESTAMP = selectDateTimeStamp;
                            finish();

                        }
                    }.start();

                } else {
                    viewDialog.hideDialog();
                    Constants.USERSELECTED_DATETIMESTAMP = selectDateTimeStamp;
                    finish();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("Calender", e.toString());
        }

    }

    /**
     * Stores one visit through a fresh DatabaseHandler, publishes the tapped day's timestamp and
     * closes the screen.
     */
    private void insertDb(Visits visits, Context mContext) {
        DatabaseHandler db = new DatabaseHandler(mContext);
        db.insertAppointmentFirst(visits);
        Constants.USERSELECTED_DATETIMESTAMP = selectDateTimeStamp;
        finish();

    }
}
