/*
 * A RelativeLayout that shows a horizontally scrolling list of YearlyView entries with a summary
 * row of late, half-day and absent totals. Construction inflates calendar_right_layout and
 * attaches a horizontal LinearLayoutManager to the recycler. setData then hands the list and
 * calendar to a new MyAttendanceYearlyAdapter and sums each entry's three counts into the summary.
 */
package in.qlc.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import in.qlc.field.sense.CalendarActivity;
import in.qlc.fieldsense.R;
import in.qlc.list.adapter.MyAttendanceYearlyAdapter;
import in.qlc.model.YearlyView;
import in.qlc.utils.SharePref;

import java.util.ArrayList;
import java.util.Calendar;

public class CustomRecyclerView extends RelativeLayout {
    private Context context;
    private Calendar calendar;
    TextView txt_calendermonth;
    ImageView img_previosMonthCalender, img_nextMonthCalender, img_monthYear;
    boolean isBelowShow = false;
    LinearLayout linear_attedancDetails;
    private int lateMark = 0;
    private int halfDay = 0;
    private int absent = 0;
    TextView txt_late, txt_halfday, txt_absent;
    RecyclerView recycler_Year;
    MyAttendanceYearlyAdapter myAttendanceYearlyAdapter;

    public CustomRecyclerView(Context context) {
        super(context);
        this.context = context;
        initializeUILayout(context);
    }

    public CustomRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Outside CalendarActivity, saved preferences are loaded before inflation; the
        // one-argument constructor skips this step.
        if (!(context instanceof CalendarActivity)) {
            SharePref.loadSavedPreferences(context);
        }
        initializeUILayout(context);
    }

    public CustomRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        if (!(context instanceof CalendarActivity)) {
            SharePref.loadSavedPreferences(context);
        }
        initializeUILayout(context);
    }

    private void initializeUILayout(Context context) {
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mView = mInflater.inflate(R.layout.calendar_right_layout, this);
        recycler_Year = mView.findViewById(R.id.recycler_Year);
        // Horizontal and not reversed, so entries run left to right in list order.
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recycler_Year.setLayoutManager(mLayoutManager);

        linear_attedancDetails = mView.findViewById(R.id.linear_attedancDetails);
        txt_late = mView.findViewById(R.id.txt_late);
        txt_halfday = mView.findViewById(R.id.txt_halfday);
        txt_absent = mView.findViewById(R.id.txt_absent);
        txt_calendermonth = mView.findViewById(R.id.txt_calendermonth);
    }

    /**
     * Replaces the adapter on every call; the calendar goes to the adapter and is also kept in a
     * field.
     */
    public void setData(Context context, Calendar calendar, ArrayList<YearlyView> yearlyViewList) {
        this.calendar = calendar;

        myAttendanceYearlyAdapter = new MyAttendanceYearlyAdapter(context, calendar, yearlyViewList);
        recycler_Year.setAdapter(myAttendanceYearlyAdapter);
        myAttendanceYearlyAdapter.notifyDataSetChanged();

        // Totals are reset so that repeated calls show only the new list's sums, and an empty list
        // shows 0 for all three. Example: two entries with late marks 2 and 1 give a late total of
        // 3.
        lateMark = 0;
        halfDay = 0;
        absent = 0;

        for (int i = 0; i < yearlyViewList.size(); i++) {
            lateMark = lateMark + yearlyViewList.get(i).getLatemark();
            halfDay = halfDay + yearlyViewList.get(i).getHalfday();
            absent = absent + yearlyViewList.get(i).getAbsent();

        }

        txt_late.setText("" + lateMark);
        txt_halfday.setText("" + halfDay);
        txt_absent.setText("" + absent);
    }

}
