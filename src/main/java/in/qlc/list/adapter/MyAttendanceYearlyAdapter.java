/*
 * Draws twelve monthly attendance bars, each split into absent, half-day, late and present
 * segments. onBindViewHolder scales each segment from the YearlyView at that position, treating
 * its counts as percentages of the bar container's layout height. It labels the bar with the first
 * letter of the month, counting from the calendar passed to the constructor. The data list must
 * have at least twelve entries, since getItemCount is fixed at twelve.
 */
package in.qlc.list.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import in.qlc.fieldsense.R;
import in.qlc.model.YearlyView;
import in.qlc.utils.Constants;
import in.qlc.utils.DateTime;

import java.util.ArrayList;
import java.util.Calendar;

public class MyAttendanceYearlyAdapter extends RecyclerView.Adapter<MyAttendanceYearlyAdapter.MyTeamAttendance> {
    Context context;
    DateTime dateTime;
    /**
     * Starting month. Row i shows this month plus i; the calendar is cloned on each bind, not
     * changed.
     */
    Calendar calendar;
    ArrayList<YearlyView> data;

    public MyAttendanceYearlyAdapter(Context context, Calendar calendar, ArrayList<YearlyView> data) {
        this.context = context;
        this.dateTime = new DateTime();
        this.calendar = calendar;
        this.data=data;
    }

    @NonNull
    @Override
    public MyTeamAttendance onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_yearlyview, parent, false);


        return new MyTeamAttendance(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyTeamAttendance myTeamAttendance, int i) {
        // Uses the layout-param height, so lin_yearly needs a fixed pixel height in the layout for
        // the proportions to mean anything.
        int parentHeight = myTeamAttendance.lin_yearly.getLayoutParams().height;
        // Integer division truncates each segment. For example, with a 200 px bar, absent 10 gives
        // 20, half-day 5 gives 10 and late 15 gives 30.
        int childHeight = (data.get(i).getAbsent()*parentHeight) / 100;
        int midChildHeight = (data.get(i).getHalfday()*parentHeight)/100;
        int lowChildHeight = (data.get(i).getLatemark()*parentHeight)/100;

        myTeamAttendance.txt_absent.getLayoutParams().height = childHeight;
        myTeamAttendance.txt_absent.setBackgroundColor(context.getResources().getColor(R.color.red_YearlyBackground));

        myTeamAttendance.txt_halfday.getLayoutParams().height = midChildHeight;
        myTeamAttendance.txt_halfday.setBackgroundColor(context .getResources().getColor(R.color.orange_YearlyBackground));

        myTeamAttendance.txt_late.getLayoutParams().height = lowChildHeight;
        myTeamAttendance.txt_late.setBackgroundColor(context .getResources().getColor(R.color.yellow_YearlyBackgrund));

        // Present takes whatever height remains, so the four segments always add up to the bar
        // height. In the example above it gets 200 - 60 = 140 px, which also absorbs any rounding
        // loss.
        myTeamAttendance.txt_presentDays.getLayoutParams().height = parentHeight - (childHeight+midChildHeight+lowChildHeight);
        myTeamAttendance.txt_presentDays.setBackgroundColor(context.getResources().getColor(R.color.gray_YearlyBackground));

        Calendar monthCalendar = (Calendar) calendar.clone();
        monthCalendar.add(Calendar.MONTH, i);
        // The month is formatted in local time, upper-cased and cut to its first letter. The
        // single letters repeat, for example for January, June and July.
        String monthName=DateTime.GetDateFromTimeStampString(monthCalendar.getTimeInMillis(), "MMM", Constants.ConstaTimeZoneLocal).toUpperCase();
        monthName = monthName.substring(0, 1);
        myTeamAttendance.txt_yearName.setText(monthName);
        // Each row shows the calendar's month at construction plus the row position, so rebinding
        // a row always gives the same label.
    }

    @Override
    public int getItemCount() {
        // Always twelve bars, one per month, no matter how long data is.
        return 12;
    }

    /**
     * Caches the bar container, the month label and the four segment views.
     */
    class MyTeamAttendance extends RecyclerView.ViewHolder {
        LinearLayout lin_yearly;
        TextView txt_yearName,txt_presentDays,txt_late,txt_halfday,txt_absent;
        public MyTeamAttendance(@NonNull View itemView) {
            super(itemView);
            lin_yearly = itemView.findViewById(R.id.lin_yearly);
            txt_yearName = itemView.findViewById(R.id.txt_yearName);
            txt_presentDays = itemView.findViewById(R.id.txt_presentDays);
            txt_late = itemView.findViewById(R.id.txt_late);
            txt_halfday = itemView.findViewById(R.id.txt_halfday);
            txt_absent = itemView.findViewById(R.id.txt_absent);

        }
    }
}
