/*
 * Shows a list of leave types as tiles, each with a used count over a total. The constructor takes
 * the list and an overall total, and onBindViewHolder fills each recycled MyView from the
 * LeaveCount at that position. The first tile divides by the overall total; every later tile
 * divides by its own opening balance.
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

public class LeaveTilesAdapter extends RecyclerView.Adapter<LeaveTilesAdapter.MyView> {


    List<LeaveCount> leaveCounts;
    Context context;
    View lineview;
    /**
     * Denominator for the first tile only; as a float it prints with a decimal, so 12 shows as "/
     * 12.0".
     */
    float totalcount=0;

    public LeaveTilesAdapter(Context context,List<LeaveCount> leaveCounts, float totalcount) {
        this.context=context;
        this.leaveCounts=leaveCounts;
        this.totalcount=totalcount;
    }

    @NonNull
    @Override
    public MyView onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_leavetiles, parent, false);


        return new MyView(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyView holder, int position) {
        // Position 0 hides its divider and uses the constructor total. Other positions show the
        // divider and use the item's opening balance. Both branches set visibility because a
        // recycled holder keeps whatever the last bind set.
        if (position==0){
            holder.divider.setVisibility(View.INVISIBLE);
            holder.textTitle.setText(leaveCounts.get(position).getLeaveType());
            holder.textCount.setText(String.valueOf(leaveCounts.get(position).getLeaveCount()));
            holder.textSecondCount.setText("/ "+String.valueOf(totalcount));
        }else {
            holder.divider.setVisibility(View.VISIBLE);
            holder.textTitle.setText(leaveCounts.get(position).getLeaveType());
            holder.textCount.setText(String.valueOf(leaveCounts.get(position).getLeaveCount()));
            holder.textSecondCount.setText(String.valueOf("/ "+leaveCounts.get(position).getOpeningBalance()));
        }
    }

    @Override
    public int getItemCount() {
        return leaveCounts.size();
    }

    /**
     * Looks up the tile's views once per inflated row so binding does no findViewById calls.
     */
    public class MyView extends RecyclerView.ViewHolder {
        TextView textTitle,textSecondCount;
        TextView textCount;
        View divider;
        public MyView(@NonNull View itemView) {
            super(itemView);
            textTitle  = itemView.findViewById(R.id.textTitle);
            textCount = itemView.findViewById(R.id.textCount);
            textSecondCount = itemView.findViewById(R.id.textsecondCount);
            // The divider view is also kept in the adapter's lineview field, which ends up holding
            // the divider of the last holder created.
            lineview = itemView.findViewById(R.id.view);
            divider = lineview;

        }
    }
}
