/*
 * A RelativeLayout that inflates the calendar layout, shows a month grid of days through
 * CalendarCustomGridAdapter, and passes taps back to listeners. SetCalenderDate takes a month's
 * attendance list and swaps in a new adapter. It keeps the list so tapped positions map to the
 * same entries, and it can tally absent, half-day and late counts into a summary row.
 * setUpCalendarAdapter and SetCalenderData instead build the adapter from bare dates. Day taps
 * reach an OnDayClickListener once setOnDayClickListener has run, and onClick forwards the
 * month-arrow ids to an OnMonthClick.
 */
package in.qlc.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import in.qlc.DatabaseTables.Attendance;
import in.qlc.field.sense.CalendarActivity;
import in.qlc.fieldsense.R;
import in.qlc.utils.Constants;
import in.qlc.utils.SharePref;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CalendarCustomView extends RelativeLayout implements AdapterView.OnItemClickListener, View.OnClickListener {
    private Context context;
    private CalendarCustomGridAdapter mAdapter;
    List<Date> dayValueInCells;
    private OnDayClickListener dayListener;
    private Calendar calendar;
    /**
     * Same list the current adapter shows; onItemClick indexes it by the tapped position, so
     * SetCalenderDate has to run before a tap arrives.
     */
    List<Attendance> daylist;
    private GridView calendarGridView;
    TextView txt_calendermonth;
    boolean isBelowShow = false;
    private int CustomDate = 0;
    LinearLayout linear_attedancDetails;
    private int lateMark = 0;
    private int halfDay = 0;
    private int absent = 0;
    TextView txt_late, txt_halfday, txt_absent;
    private OnMonthClick onMonthClick;

    public CalendarCustomView(Context context) {
        super(context);
        this.context = context;
        initializeUILayout();
    }

    public CalendarCustomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Only this two-argument constructor, the one Android calls when inflating from XML, loads
        // saved preferences and sets CustomDate when the host is not CalendarActivity.
        if (!(context instanceof CalendarActivity)) {
            SharePref.loadSavedPreferences(context);
            CustomDate = 25;
        }
        initializeUILayout();
    }

    public CalendarCustomView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initializeUILayout();
    }

    /**
     * Inflates calendar_layout into this view and caches the grid and summary views; the date list
     * starts empty and is refilled by setUpCalendarAdapter.
     */
    private void initializeUILayout() {
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mView = mInflater.inflate(R.layout.calendar_layout, this);
        calendarGridView = mView.findViewById(R.id.gridview_Calderview);

        linear_attedancDetails = mView.findViewById(R.id.linear_attedancDetails);
        txt_late = mView.findViewById(R.id.txt_late);
        txt_halfday = mView.findViewById(R.id.txt_halfday);
        txt_absent = mView.findViewById(R.id.txt_absent);

        txt_calendermonth = mView.findViewById(R.id.txt_calendermonth);
        dayValueInCells = new ArrayList<>();
    }

    /**
     * Builds a Sunday-first month: leading nulls pad up to the weekday of the 1st, then one Date
     * per day. Example: a 30-day month starting on a Wednesday gives DAY_OF_WEEK 4, so prev_days
     * is 3 and cal_days is 33; three nulls are added, then the loop appends 30 dates.
     */
    public void setUpCalendarAdapter(Calendar Cur_calendar) {
        dayValueInCells.clear();
        // Cloned so that moving to the 1st and stepping through the month leave the caller's
        // calendar untouched.
        Calendar startCal = (Calendar) Cur_calendar.clone();
        startCal.set(Calendar.DAY_OF_MONTH, 1);
        int prev_days = startCal.get(Calendar.DAY_OF_WEEK) - 1;
        // Total cell count; the last week is not padded out to a full row.
        int cal_days = Cur_calendar.getActualMaximum(Calendar.DAY_OF_MONTH) + prev_days;

        // Empty cells before the first weekday of the month
        for (int i = 1; i <= prev_days; i++) {
            dayValueInCells.add(null);
        }

        while (dayValueInCells.size() < cal_days) {
            dayValueInCells.add(startCal.getTime());
            startCal.add(Calendar.DAY_OF_MONTH, 1);
        }

        // The same list object is reused on every call, so the next call's clear empties the list
        // this adapter was given.
        mAdapter = new CalendarCustomGridAdapter(context, dayValueInCells);
        calendarGridView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }

    public void SetCalenderData(Context context, List<Date> dayValueInCells2) {
        mAdapter = new CalendarCustomGridAdapter(context, dayValueInCells2);
        calendarGridView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Shows the given attendance list (one entry per cell, with nulls for blank cells); when
     * isDetailsSet is false the summary row is hidden and the counters are left as they were.
     */
    public void SetCalenderDate(Context context, Calendar calendar, List<Attendance> daylist2, boolean isDetailsSet) {
        this.calendar = calendar;
        this.daylist = daylist2;

        mAdapter = new CalendarCustomGridAdapter(context, daylist2, 1);
        calendarGridView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();

        if (isDetailsSet) {
            linear_attedancDetails.setVisibility(VISIBLE);
            // Counters are reset on each call, so totals never carry over from a month shown
            // earlier.
            lateMark = 0;
            halfDay = 0;
            absent = 0;
            txt_late.setText("" + lateMark);
            txt_halfday.setText("" + halfDay);
            txt_absent.setText("" + absent);
            // Tally the summary counts by attendance type
            for (int i = 0; i < daylist2.size(); i++) {
                if (daylist2.get(i) != null) {
                    if (daylist2.get(i).getAttendanceType() == 2) {
                        absent++;
                    }
                    // Types 3 and 8 both count as half days, and 5, 7 and 9 as late marks; type 2
                    // counts as absent, and any other type or a null entry counts toward nothing.
                    // Example: types 2, 8, 5, null and 9 give absent 1, half day 1 and late 2.
                    if (daylist2.get(i).getAttendanceType() == 3 || daylist2.get(i).getAttendanceType() == 8) {
                        halfDay++;
                    }
                    if (daylist2.get(i).getAttendanceType() == 5
                            || daylist2.get(i).getAttendanceType() == 9
                            || daylist2.get(i).getAttendanceType() == 7) {
                        lateMark++;
                    }
                }
            }
            txt_late.setText("" + lateMark);
            txt_halfday.setText("" + halfDay);
            txt_absent.setText("" + absent);
        } else {
            linear_attedancDetails.setVisibility(GONE);
        }
    }

    public void setOnDayClickListener(OnDayClickListener onDayClickListener) {
        // The listener is kept only once the grid exists; every constructor inflates it, so after
        // construction this check always passes.
        if (null != calendarGridView) {
            this.dayListener = onDayClickListener;
            calendarGridView.setOnItemClickListener(this);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        if (dayListener != null) {
            // The position is used directly as an index into daylist, so a null entry reaches the
            // listener as null.
            Attendance vrDayAttendence = daylist.get(i);
            dayListener.onDayClicked(vrDayAttendence);
        }
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the clicked view's id, sending Constants.NextMonth or
        // Constants.PreviousMonth to onMonthClick; other ids are ignored.
        switch (view.getId()) {
            case R.id.img_nextMonthCalender:
                onMonthClick.onDayClicked(Constants.NextMonth);
                break;
            case R.id.img_previosMonthCalender:
                onMonthClick.onDayClicked(Constants.PreviousMonth);
                break;
        }
    }

    public interface OnDayClickListener {
        void onDayClicked(Attendance vrDayAttendence);
    }

    /**
     * Despite the method name, the callback receives one of the month-step constants from onClick,
     * not a day.
     */
    public interface OnMonthClick {
        void onDayClicked(int monthcount);
    }

}
