/*
 * Renders each visit as a list row with customer name, title, a local start–end time range and the
 * duration between them. getView recycles rows through a ViewHolder stored as the view's tag. It
 * takes the visit's times from its Date fields when both are set, and otherwise parses its string
 * start and end fields with the GMT zone constant. The adapter reads the same list object that was
 * handed to the ArrayAdapter superclass.
 */
package in.qlc.list.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import in.qlc.DatabaseTables.Visits;
import in.qlc.fieldsense.R;
import in.qlc.utils.Constants;
import in.qlc.utils.DateTime;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class ExisttingVisitListAdapter extends ArrayAdapter<Visits> {
    private final String LOG_TAG = "ExisttingVisitListAdapter";
    Context context;
    /**
     * Parser for the string timestamps in the fallback branch, created once per adapter rather
     * than once per row.
     */
    DateTime dateTime;
    private List<Visits> visitList;

    public ExisttingVisitListAdapter(Context context, int textViewResourceId, List<Visits> objects) {
        super(context, textViewResourceId, objects);
        this.context = context;
        this.visitList = objects;
        dateTime = new DateTime();
    }

    @Override
    public int getCount() {
        // Counts the list kept here, which is the same object passed to super, so both sides see
        // the same items.
        return this.visitList.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ExisttingVisitListAdapter.ViewHolder holder;
        final Visits visits;
        visits = visitList.get(position);

        // A null convertView means no recycled row is available, so a new one is inflated and its
        // child views are looked up once and cached in the tag; recycled rows skip the
        // findViewById calls.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.existing_visit_list_item, null);
            holder = new ExisttingVisitListAdapter.ViewHolder();

            holder.tv_customername = convertView.findViewById(R.id.tv_customer_name);
            holder.tv_title = convertView.findViewById(R.id.tv_title);
            holder.tv_Stime = convertView.findViewById(R.id.tv_Stime);
            holder.tv_Etime = convertView.findViewById(R.id.tv_Etime);
            holder.tv_diff = convertView.findViewById(R.id.tv_diff);

            convertView.setTag(holder);
        } else {
            holder = (ExisttingVisitListAdapter.ViewHolder) convertView.getTag();
        }
        // Each branch sets visibility explicitly because a recycled row may still carry another
        // visit's state; getCustomers() must be non-null here.
        if (visits.getCustomers().getCustomerName() != null) {
            holder.tv_customername.setVisibility(View.VISIBLE);
            holder.tv_customername.setText(visits.getCustomers().getCustomerName());
        } else {
            holder.tv_customername.setVisibility(View.GONE);
        }
        // A null title is treated as empty, so both null and "" hide the title view.
        String strTitle = (visits.getTitle() == null) ? "" : visits.getTitle();
        if (strTitle.equals("")) {
            holder.tv_title.setVisibility(View.GONE);
        } else {
            holder.tv_title.setVisibility(View.VISIBLE);
            holder.tv_title.setText(visits.getTitle());
        }

        long oneTime;
        long secondTime;
        String diffString = "";

        // Both Date fields must be present to use them; if either is missing, both times come from
        // the string fields, so start and end always share one source.
        if (visits.getDateTime() != null && visits.getEndTime() != null) {
            oneTime = visits.getDateTime().getTime();
            secondTime = visits.getEndTime().getTime();
            String strDate = DateTime.GetDateFromTimeStampString(visits.getDateTime().getTime(), "hh:mm aa", Constants.ConstaTimeZoneLocal);
            holder.tv_Stime.setText(strDate + " ");


            strDate = DateTime.GetDateFromTimeStampString(visits.getEndTime().getTime(), "hh:mm aa", Constants.ConstaTimeZoneLocal);
            holder.tv_Etime.setText("- " + strDate + " ");
        } else {
            // The string must match yyyy-MM-dd HH:mm:ss and is read with the GMT zone constant,
            // then formatted back with the local one.
            oneTime = dateTime.DateTimeStamp(visits.getSdateTime(), "yyyy-MM-dd HH:mm:ss", Constants.ConstatSameDay, Constants.ConstaTimeZoneGMT, 0);
            String strDate = DateTime.GetDateFromTimeStampString(oneTime, "hh:mm aa", Constants.ConstaTimeZoneLocal);
            holder.tv_Stime.setText(strDate + " ");

            secondTime = dateTime.DateTimeStamp(visits.getSendTime(), "yyyy-MM-dd HH:mm:ss", Constants.ConstatSameDay, Constants.ConstaTimeZoneGMT, 0);
            strDate = DateTime.GetDateFromTimeStampString(secondTime, "hh:mm aa", Constants.ConstaTimeZoneLocal);
            holder.tv_Etime.setText("- " + strDate + " ");
        }

        // The difference is end minus start, e.g. 10:00 to 11:30 gives 5,400,000 ms; the same two
        // stamps go to printDifferenceString, whose text is shown in parentheses.
        long difference = secondTime - oneTime;

        long millis = difference;
        long hours = TimeUnit.MILLISECONDS.toHours(millis);
        long minutes = TimeUnit.MILLISECONDS.toMinutes(millis);

        diffString = DateTime.printDifferenceString(secondTime, oneTime);
        holder.tv_diff.setText("(" + diffString + ")");
        return convertView;
    }

    private class ViewHolder {
        TextView tv_customername;
        TextView tv_title;
        TextView tv_Stime;
        TextView tv_Etime;
        TextView tv_diff;
    }

}
