/*
 * Lists attendance change requests, showing for each one its kind of punch, its attendance date,
 * the day it was last modified and a status icon. The constructor takes the context and list.
 * onBindViewHolder works from the Attendance at each position, rewriting the title from the raw
 * reason and choosing the icon from the numeric status. Tapping a row opens
 * ChangeRequestDetailView with that Attendance passed as the "attendance" extra.
 */
package in.qlc.list.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import in.qlc.field.sense.ChangeRequestDetailView;
import in.qlc.fieldsense.R;
import in.qlc.model.Attendance;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class MeSectionListAdapter extends RecyclerView.Adapter<MeSectionListAdapter.ViewHolder> {
    Context context;
    List<Attendance> listarray;


    public MeSectionListAdapter(Context context, List<Attendance> listarray) {
        this.context=context;
        this.listarray=listarray;
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_attendance_adapter, parent,false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Sets the raw reason first. The checks below replace it when it names both punches, punch
        // in or punch out.
        holder.title.setText(listarray.get(position).requestedReson);
        holder.txtDate.setText(listarray.get(position).attendanceDate);
        // A new formatter and two calendars are built on every bind, using the device's default
        // locale and time zone.
        SimpleDateFormat dateformat = new SimpleDateFormat("dd MMM yyyy");
        Calendar calCurrent = Calendar.getInstance();
        Calendar calendarModified = Calendar.getInstance();
        // Both calendars are cut to midnight so the comparison below tests only the calendar day.
        // For example, a change modified at 15:30 today and the current time both become today
        // 00:00, so they compare equal.
        calCurrent.set(Calendar.HOUR_OF_DAY, 0);
        calCurrent.set(Calendar.MINUTE, 0);
        calCurrent.set(Calendar.SECOND, 0);
        calCurrent.set(Calendar.MILLISECOND, 0);
        calendarModified.setTimeInMillis(listarray.get(position).modifiedOn);
        calendarModified.set(Calendar.HOUR_OF_DAY, 0);
        calendarModified.set(Calendar.MINUTE, 0);
        calendarModified.set(Calendar.SECOND, 0);
        calendarModified.set(Calendar.MILLISECOND, 0);
        // A modifiedOn from today shows "Today". Any other day shows as day, short month name and
        // four-digit year.
        if (calendarModified.getTime().compareTo(calCurrent.getTime()) == 0) {
            holder.txtStatusDate.setText("Today");
        } else {
            holder.txtStatusDate.setText(dateformat.format(calendarModified.getTime()));
        }
        holder.txtDate.setTextColor(context.getResources().getColor(R.color.blue));
        holder.txtStatusDate.setTextColor(context.getResources().getColor(R.color.ratings_heading));
        // Status 1 shows the pending icon and 2 the disbursed icon. Every other value, including 0
        // or negatives, falls through to the rejected icon.
        if(listarray.get(position).status==1){
            holder.imgStatus.setImageResource(R.drawable.ic_pendingexp);
        }
        else if(listarray.get(position).status==2){
            holder.imgStatus.setImageResource(R.drawable.ic_disbursed);
        }
        else{
            holder.imgStatus.setImageResource(R.drawable.ic_rejectedexp);
        }
        if (listarray.get(position).requestedReson!=null){
            // "Both" and the empty string both show as both punches. "In" is checked before "Out",
            // so any reason containing both substrings shows as Punch In. A reason matching none
            // of these keeps its raw text from the first setText.
            if (listarray.get(position).requestedReson.equals("Both")||listarray.get(position).requestedReson.equals("")){
                holder.title.setText("Punch In & Punch Out");
            }
            else if (listarray.get(position).requestedReson.contains("In")){
                holder.title.setText("Punch In");
            }
            else if (listarray.get(position).requestedReson.contains("Out")){
                holder.title.setText("Punch Out");
            }
        }
        else {
            // A null reason leaves the title set to null, which a TextView shows as empty.
            holder.title.setText(listarray.get(position).requestedReson);
        }
        holder.constraintLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The Attendance goes into the Intent as an extra, so the model must be Parcelable
                // or Serializable.
                Intent intent = new Intent(context, ChangeRequestDetailView.class);
                intent.putExtra("attendance",listarray.get(position));
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return listarray.size();
    }

    /**
     * Caches the row's title, date, status date, status icon and clickable body, looked up once
     * per inflated row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView title,txtDate,txtStatusDate;
        ImageView imgStatus;
        ConstraintLayout constraintLayout;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.txtTitle);
            txtDate = itemView.findViewById(R.id.txtDate);
            txtStatusDate = itemView.findViewById(R.id.txtStatusDate);
            imgStatus = itemView.findViewById(R.id.txt_img_status);
            constraintLayout = itemView.findViewById(R.id.mycard_body);
        }
    }
}
