/*
 * Lists visits as selectable rows that show the visit purpose and a start-to-end time range, and
 * reports the chosen visit to a MyItemClickListener. getDisplayTimeExp builds the time text from
 * the visit's Date fields when both exist. Otherwise it parses the string start and end fields
 * with the GMT zone constant, and both paths format with the local one. Tapping a row's radio
 * button checks it and calls the listener shortly afterwards through a Handler.
 */
package in.qlc.list.adapter;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.recyclerview.widget.RecyclerView;

import in.qlc.DatabaseTables.Visits;
import in.qlc.fieldsense.R;
import in.qlc.utils.Constants;
import in.qlc.utils.DateTime;

import java.util.ArrayList;
import java.util.List;

public class ExpenseAddVisitAdapter extends RecyclerView.Adapter<ExpenseAddVisitAdapter.MyView> {
    Context context;
    View lineview;
    List<MyView> allVisitViews = new ArrayList<>();
    List<Visits> visitList;

    MyItemClickListener onItemClickListener;

    public ExpenseAddVisitAdapter(Context context, List<Visits> visitList, MyItemClickListener onItemClickListener) {
        this.context = context;
        this.visitList = visitList;
        this.onItemClickListener = onItemClickListener;
    }

    public interface MyItemClickListener {
        void onItemClick(Visits visits);
    }

    @Override
    public MyView onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_adapter_addvisitexpense,
                parent, false);
        return new MyView(view);
    }

    /**
     * Returns text of the form "start to end"; any exception while parsing or formatting yields an
     * empty string instead of failing the bind.
     */
    String getDisplayTimeExp(Visits visits) {

        String dates;
        try {
            // Both Date fields must be set to use them; if either is null, both ends come from the
            // string fields, so start and end share one source.
            if (visits.getDateTime() != null && visits.getEndTime() != null) {


                DateTime dt = new DateTime();
                String stime = dt.GetDateFromTimeStampString(visits.getDateTime().getTime(), "hh:mm a", Constants.ConstaTimeZoneLocal);
                DateTime dt1 = new DateTime();
                String etime = dt1.GetDateFromTimeStampString(visits.getEndTime().getTime(), "hh:mm a", Constants.ConstaTimeZoneLocal);
                dates = stime + " to " + etime;
            } else {
                long sdate, edate;

                DateTime startdt = new DateTime();
                // The strings must match yyyy-MM-dd HH:mm:ss and are read with the GMT zone
                // constant before being formatted back with the local one.
                sdate = startdt.DateTimeStamp(visits.getSdateTime(), "yyyy-MM-dd HH:mm:ss", Constants.ConstatSameDay, Constants.ConstaTimeZoneGMT, 0);

                DateTime enddt = new DateTime();
                edate = enddt.DateTimeStamp(visits.getSendTime(), "yyyy-MM-dd HH:mm:ss", Constants.ConstatSameDay, Constants.ConstaTimeZoneGMT, 0);

                DateTime dt = new DateTime();
                String stime = dt.GetDateFromTimeStampString(sdate, "hh:mm aa", Constants.ConstaTimeZoneLocal);
                DateTime dt1 = new DateTime();
                String etime = dt1.GetDateFromTimeStampString(edate, "hh:mm aa", Constants.ConstaTimeZoneLocal);

                dates = stime + " to " + etime;
            }
        } catch (Exception e) {
            dates = "";
            Log.d("timeCheck", "exception = " + e.toString());
        }


        return dates;

    }

    @Override
    public void onBindViewHolder(MyView holder, int position) {
        // getPurpose() must be non-null; this line sits outside the try, so a failure here is not
        // caught.
        holder.textTitle.setText(visitList.get(position).getPurpose().getPurpose());
        // Failures while building the time text or attaching the click handler are logged, and the
        // row is left partly filled rather than aborting the bind.
        try {
            Log.d("timeCheck", String.valueOf(visitList.get(position).getSdateTime() + " to " + visitList.get(position).getSendTime()));
            holder.textCount.setText(getDisplayTimeExp(visitList.get(position)));

            Log.d("timeCheck", String.valueOf(visitList.get(position).getSdateTime() + " to " + visitList.get(position).getSendTime()));
            holder.radioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The button is checked at once and the listener runs about 100 ms later,
                    // after the check has been applied; it receives the visit at the position
                    // captured when the row was bound.
                    holder.radioButton.setChecked(true);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            onItemClickListener.onItemClick(visitList.get(position));
                        }
                    }, 100);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("timeCheck", "onBindViewHolder exception = " + e.toString());
        }
        allVisitViews.add(holder);
    }

    @Override
    public int getItemCount() {
        return visitList.size();
    }

    public class MyView extends RecyclerView.ViewHolder {
        TextView textTitle;
        TextView textCount, textSecondCount;
        AppCompatRadioButton radioButton;
        View view;

        public MyView(View view) {
            super(view);
            this.view = view;
            textTitle = view.findViewById(R.id.txtVisitName);
            textCount = view.findViewById(R.id.txtVIsitTIme);
            radioButton = view.findViewById(com.unnamed.b.atv.R.id.radio);
        }

        public void bindListener(final Visits visits, final MyItemClickListener listener) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }


    }
}
