/*
 * Renders each cell of a month grid as a circled day-of-month number, drawing the cells from a
 * list of attendance entries in which null slots stay hidden. Each getView call inflates the day
 * layout and reads the entry's date through one Calendar that the adapter reuses. It then picks a
 * background in one of two ways: inside CalendarActivity it marks only today, and elsewhere it
 * colours the day by attendance type, then swaps in a change-requested variant. getCount reads the
 * attendance list, so the grid is sized by the list given to the three-argument constructor.
 */
package in.qlc.calendar;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import in.qlc.DatabaseTables.Attendance;
import in.qlc.field.sense.CalendarActivity;
import in.qlc.fieldsense.R;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CalendarCustomGridAdapter extends ArrayAdapter {
    private static final String TAG = CalendarCustomGridAdapter.class.getSimpleName();

    private List<Date> monthlyDates;
    /**
     * One entry per grid cell, in display order; a null entry is a cell that renders nothing.
     */
    private List<Attendance> attendanceList;
    private Context context;
    private LayoutInflater mInflater;
    /**
     * Scratch calendar shared by every getView call; it only turns a cell's Date into its day of
     * month, so whatever state an earlier call left in it does not matter.
     */
    private Calendar CalenderSelected;

    public CalendarCustomGridAdapter(Context context, List<Date> monthlyDates) {
        super(context, R.layout.day_view);
        this.context = context;
        CalenderSelected = Calendar.getInstance();
        this.monthlyDates = monthlyDates;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * The int argument only selects this overload over the date-list one; its value is never read.
     */
    public CalendarCustomGridAdapter(Context context, List<Attendance> attendanceList, int i) {
        super(context, R.layout.day_view);
        this.context = context;
        CalenderSelected = Calendar.getInstance();
        this.attendanceList = attendanceList;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return attendanceList.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new view is inflated on each call and convertView is not reused, so no background or
        // text colour from an earlier cell can carry over to this one.
        View view = mInflater.inflate(R.layout.day_view, parent, false);

        TextView txt_date = view.findViewById(R.id.tvMessage);
        // Hidden by default, so a null entry comes back as an invisible cell.
        view.setVisibility(View.GONE);

        if (attendanceList.get(position) != null) {
            view.setVisibility(View.VISIBLE);
            Date date = attendanceList.get(position).getCalenderDate();
            CalenderSelected.setTime(date);
            txt_date.setText(String.valueOf(CalenderSelected.get(Calendar.DAY_OF_MONTH)));
            // Default background, kept unless a branch below replaces it; for example, attendance
            // types not tested below keep this circle.
            txt_date.setBackgroundResource(R.drawable.circle_whitegray);

            // Inside CalendarActivity the attendance type is ignored: today gets the gray circle
            // and every other day the selector drawable.
            if (context instanceof CalendarActivity) {
                if (DateUtils.isToday(attendanceList.get(position).getCalenderDate().getTime())) {
                    txt_date.setBackgroundResource(R.drawable.circle_gray);
                } else {
                    txt_date.setBackgroundResource(R.drawable.selector_datebackground);
                }

            } else {
                // Colour the day by attendance type; days with a change request get the "submit" variants
                if (attendanceList.get(position).getAttendanceType() == 0) {
                    txt_date.setBackgroundResource(R.drawable.circle_gray);
                    txt_date.setTextColor(ContextCompat.getColor(context, R.color.white));
                }

                if (attendanceList.get(position).getAttendanceType() == 2) {
                    txt_date.setBackgroundResource(R.drawable.circle_red);
                    txt_date.setTextColor(ContextCompat.getColor(context, R.color.white));
                }

                if (attendanceList.get(position).getAttendanceType() == 3) {
                    txt_date.setBackgroundResource(R.drawable.circle_orange);
                    txt_date.setTextColor(ContextCompat.getColor(context, R.color.white));
                }

                if (attendanceList.get(position).getAttendanceType() == 5) {
                    txt_date.setBackgroundResource(R.drawable.circle_lightorange);
                    txt_date.setTextColor(ContextCompat.getColor(context, R.color.white));
                }

                // Type 10 changes only the background and keeps the layout's default text colour.
                if (attendanceList.get(position).getAttendanceType() == 10) {
                    txt_date.setBackgroundResource(R.drawable.circle_whitegray);
                }

                // This chain runs after the plain type checks, so a change request overrides the
                // colour they chose: type 2 with a change-request value of 1 first gets
                // circle_red, then red_submit replaces it. The flag has no effect on types other
                // than 0, 2, 3 and 5.
                if (attendanceList.get(position).getAttendanceType() == 0 && attendanceList.get(position).getIsChangeRequested() == 1) {
                    txt_date.setBackgroundResource(R.drawable.gray_submit);
                    txt_date.setTextColor(ContextCompat.getColor(context, R.color.white));
                } else {
                    if (attendanceList.get(position).getAttendanceType() == 2 && attendanceList.get(position).getIsChangeRequested() == 1) {
                        txt_date.setBackgroundResource(R.drawable.red_submit);
                        txt_date.setTextColor(ContextCompat.getColor(context, R.color.white));
                    } else {
                        if (attendanceList.get(position).getAttendanceType() == 3 && attendanceList.get(position).getIsChangeRequested() == 1) {
                            txt_date.setBackgroundResource(R.drawable.orange_submit);
                            txt_date.setTextColor(ContextCompat.getColor(context, R.color.white));
                        } else {
                            if (attendanceList.get(position).getAttendanceType() == 5 && attendanceList.get(position).getIsChangeRequested() == 1) {
                                txt_date.setBackgroundResource(R.drawable.circle_orange_white);
                                txt_date.setTextColor(ContextCompat.getColor(context, R.color.white));
                            }
                        }
                    }
                }
            }
        }
        // Returned even when hidden, so the grid still gets one child per position.
        return view;
    }
}
