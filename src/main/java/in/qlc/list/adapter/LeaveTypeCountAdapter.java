/*
 * Shows per-type leave counts as rows of "count / balance" and highlights the summary row. A row
 * counts as the summary when its leave type matches the R.string.total text, ignoring case. That
 * row uses the highlight color, hides its divider and divides by the total passed to the
 * constructor. All other rows are gray and divide by their own opening balance. The position of
 * the summary row in the list does not matter.
 */
package in.qlc.list.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import in.qlc.fieldsense.R;
import in.qlc.model.LeaveCount;

import java.util.List;

public class LeaveTypeCountAdapter extends RecyclerView.Adapter<LeaveTypeCountAdapter.MyView> {


    List<LeaveCount> leaveCounts;
    Context context;
    View lineview;
    /**
     * Boxed Double used only for the summary row's denominator, so 15 shows as "/ 15.0".
     */
    Double totalcount=0.0;

    public LeaveTypeCountAdapter(Context context,List<LeaveCount> leaveCounts, double totalcount) {
        this.context=context;
        this.leaveCounts=leaveCounts;
        this.totalcount=totalcount;
    }

    @NonNull
    @Override
    public MyView onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_leavcount_layout, parent, false);

        return new MyView(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyView holder, int position) {
        // The match uses equalsIgnoreCase against the localized string, so a type "TOTAL" matches
        // a resource "Total". getLeaveType must not be null, or this call throws.
        if (leaveCounts.get(position).getLeaveType().equalsIgnoreCase(context.getResources().getString(R.string.total))){
            holder.textTitle.setTextColor(context.getResources().getColor(R.color.highlightcolor));
            holder.textCount.setTextColor(context.getResources().getColor(R.color.highlightcolor));
            holder.lineview.setVisibility(View.INVISIBLE);
            holder.textTitle.setText(leaveCounts.get(position).getLeaveType());
            holder.textCount.setText(String.valueOf(leaveCounts.get(position).getLeaveCount()));
            holder.textSecondCount.setText("/ "+String.valueOf(totalcount));
        }else {
            // Colors are set in both branches because a recycled holder keeps colors from its
            // previous row. The summary branch does not set the color of textSecondCount, so that
            // view keeps its layout or earlier color.
            holder.textTitle.setTextColor(context.getResources().getColor(R.color.gray_dark));
            holder.textCount.setTextColor(context.getResources().getColor(R.color.gray_dark));
            holder.textSecondCount.setTextColor(context.getResources().getColor(R.color.gray_dark));
            holder.lineview.setVisibility(View.VISIBLE);
            holder.textTitle.setText(leaveCounts.get(position).getLeaveType());
            holder.textCount.setText(String.valueOf(leaveCounts.get(position).getLeaveCount()));
            // Concatenation happens before String.valueOf, giving "/ " followed by the balance's
            // own string form.
            holder.textSecondCount.setText(String.valueOf("/ "+leaveCounts.get(position).getOpeningBalance()));
        }
    }

    @Override
    public int getItemCount() {
        return leaveCounts.size();
    }

    /**
     * Holds the row's three text views and its divider, looked up once when the row is inflated.
     */
    public class MyView extends RecyclerView.ViewHolder {
        TextView textTitle;
        TextView textSecondCount;
        TextView textCount;
        View lineview;
        public MyView(@NonNull View itemView) {
            super(itemView);
            textTitle  = itemView.findViewById(R.id.textTitle);
            textCount = itemView.findViewById(R.id.textCount);
            textSecondCount = itemView.findViewById(R.id.textsecondCount);
            lineview = itemView.findViewById(R.id.view);

        }
    }
}
