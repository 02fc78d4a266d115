/*
 * Shows team members' leave requests as cards and lets a status keyword narrow them. The
 * constructor points both titles and filterList at the caller's list. publishResults later
 * reassigns only titles, so filterList stays the full list and each filter starts from all
 * requests. ViewHolder.bindListener builds the leave-type abbreviation and duration text, loads
 * the user's picture as a circle, colours the row by status and forwards row clicks to the
 * listener.
 */
package in.qlc.attendanceNLeave.recyclerUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

import in.qlc.DatabaseTables.Leave;
import in.qlc.custom.controls.RoundedImageView;
import in.qlc.fieldsense.R;

import java.util.ArrayList;

public class TeamListRecyclerAdapter extends RecyclerView.Adapter<TeamListRecyclerAdapter.ViewHolder> implements Filterable {
    /**
     * The unfiltered requests that each filter pass reads from.
     */
    ArrayList<Leave> filterList = new ArrayList<>();
    OnItemClickListener onItemClickListener;
    /**
     * The requests currently shown; getItemCount and onBindViewHolder read it.
     */
    ArrayList<Leave> titles;
    Context context;

    public interface OnItemClickListener {
        void onItemClick(Leave item);
    }

    public TeamListRecyclerAdapter(ArrayList<Leave> titles, OnItemClickListener onItemClickListener, Context context) {
        this.titles = titles;
        filterList = titles;
        this.onItemClickListener = onItemClickListener;
        this.context = context;
    }

    @Override
    public TeamListRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.team_card, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        try{
            holder.bindListener(titles.get(position), onItemClickListener);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Keywords are compared with the app's localized pending, approved, reject and all
                // strings, so the caller must pass those same resource texts.
                String charString = constraint.toString();
                ArrayList<Leave> result;
                if (!charString.isEmpty()) {
                    ArrayList<Leave> filteredList = new ArrayList<>();
                    // A constraint that holds several status words collects each matching status
                    // in the order of filterList, e.g. pending plus approved keeps status 1 and
                    // status 2 requests.
                    for (Leave leave : filterList){
                        if(charString.toString().contains(context.getResources().getString(R.string.pending)))
                        {
                           if(leave.getLeave_status() == 1)
                               filteredList.add(leave);
                        }
                        if(charString.toString().contains(context.getResources().getString(R.string.approved)))
                        {
                            if(leave.getLeave_status() == 2)
                                filteredList.add(leave);
                        }
                        if(charString.toString().contains(context.getResources().getString(R.string.reject)))
                        {
                            if(leave.getLeave_status() == 3)
                                filteredList.add(leave);
                        }

                        // The all keyword swaps in the full list itself, dropping anything
                        // collected so far, and stops the loop at the first request.
                        if(charString.toString().contains(context.getResources().getString(R.string.all)))
                        {
                            filteredList = filterList;
                            break;
                        }
                    }

                    result = filteredList;
                }
                else{
                    // An empty constraint shows every request.
                    result = filterList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = result;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Only titles changes here; filterList still holds every request.
                titles = (ArrayList<Leave>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }


    @Override
    public int getItemCount() {
        return titles.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        View itemback;
        RoundedImageView cardImage;
        ImageView action_image;
        ImageView imgStatus;
        TextView days, duration, action;
        TextView cardTitle;
        /**
         * Background of the inflated card, saved before any bind changes it so a pending row can
         * restore it.
         */
        Drawable defaultBack;
        public ViewHolder(View itemView) {
            super(itemView);
            itemback = itemView;
            defaultBack = itemView.getBackground();
            cardImage =  itemView.findViewById(R.id.teamcard_image);
            action_image =  itemView.findViewById(R.id.teamaction_image);
            imgStatus =  itemView.findViewById(R.id.ImgAction);
            days =  itemView.findViewById(R.id.teamleave_days);
            duration =  itemView.findViewById(R.id.teamleave_duration);
            action =  itemView.findViewById(R.id.teamleave_action);
        }

        /**
         * Every bind sets the texts, picture and status look anew, because the holder is reused
         * for other requests.
         */
        public void bindListener(final Leave leaves, final OnItemClickListener onItemClickListener ) {
            try {
                String leave_type = "";
                StringBuilder abbreviation = new StringBuilder();
                // Finds the leave name whose summary id equals this request's leave type id. With
                // several matches the last one wins; with none the name stays empty and the
                // abbreviation is blank.
                for (int i = 0; i < leaves.getLeaveSumarry().size(); i++) {
                    if (leaves.getLeaveSumarry().get(i).getLeave_id_fk() == leaves.getLeaveTypeId()) {
                        leave_type = leaves.getLeaveSumarry().get(i).getLeave_name();
                    }
                }
                // Abbreviation of the leave type name from the first letter of each word
                String[] leave_names = leave_type.split(" ");
                // Empty pieces from repeated spaces are skipped, so "Casual  Leave" still gives
                // "CL".
                for (String word : leave_names) {
                    if (!word.isEmpty())
                        abbreviation.append(word.charAt(0));
                }

                // Durations under one day show the half-day text and exactly one shows the one-day
                // text. Other whole numbers show as an integer, e.g. 3.0 as "3", and any other
                // value shows as the raw number, e.g. 2.5. Each is followed by a grey slash and
                // the abbreviation.
                if(leaves.getDuration_leave_day() < 1){
                    days.setText(Html.fromHtml(context.getResources().getString(R.string.half_day) + "" +
                            "<font color= grey > / </font>" + "<font color= grey >" +abbreviation + "</font>"));
                }
                else if(leaves.getDuration_leave_day() == 1){
                    days.setText(Html.fromHtml(context.getResources().getString(R.string.one_day) + "" +
                            "<font color= grey > / </font>" + "<font color= grey >" +abbreviation + "</font>"));
                }

                else if(leaves.getDuration_leave_day() % 1 == 0){
                    days.setText(Html.fromHtml((int)leaves.getDuration_leave_day() + " "+ context.getResources().getString(R.string.days) + "" +
                            "<font color= grey > / </font>" + "<font color= grey >" +abbreviation + "</font>"));
                }

                else{
                    days.setText(Html.fromHtml(leaves.getDuration_leave_day() + " "+ context.getString(R.string.days) + "" +
                            "<font color= grey > / </font>" + "<font color= grey >" +abbreviation + "</font>"));
                }

            duration.setText(leaves.getUsername());

            // Glide loads the user's picture off the main thread and shows the error drawable
            // meanwhile. The custom target wraps the center-cropped bitmap in a circular drawable
            // before setting it.
            Glide.with(context)
                    .asBitmap()
                    .load(leaves.getUserimageurl())
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.ic_error)
                            .centerCrop())
                    .into(new BitmapImageViewTarget(cardImage) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            RoundedBitmapDrawable circularBitmapDrawable =
                                    RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                            circularBitmapDrawable.setCircular(true);
                            cardImage.setImageDrawable(circularBitmapDrawable);
                        }
                    });

                // Status 1 is shown as pending, 2 as approved and 3 as rejected. Any other status
                // leaves text, colour, background and icon as the previous bind set them.
                switch (leaves.getLeave_status())
            {
                case 1:
                    action.setTextColor(context.getResources().getColor(R.color.takeaction));
                    action.setText(context.getResources().getString(R.string.pending));
                    // Restores the saved background, since a recycled card may still carry the
                    // approved or rejected background colour.
                    itemback.setBackground(defaultBack);
                    imgStatus.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    action.setTextColor(context.getResources().getColor(R.color.green));
                    action.setText(context.getResources().getString(R.string.approved));
                    itemback.setBackgroundColor(context.getResources().getColor(R.color.approved_rejected_back));
                    imgStatus.setVisibility(View.INVISIBLE);
                    break;
                case 3:
                    action.setTextColor(context.getResources().getColor(R.color.rejected));
                    action.setText(context.getResources().getString(R.string.rejected));
                    itemback.setBackgroundColor(context.getResources().getColor(R.color.approved_rejected_back));
                    imgStatus.setVisibility(View.INVISIBLE);
                    break;
            }

                // The listener captures this request, so a reused holder reports the request it
                // now shows.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClickListener.onItemClick(leaves);
                    }
                });
            }catch (Exception e)
            {
                // Any exception is printed, and the remaining steps of the bind are skipped.
                e.printStackTrace();
            }

        }
    }
    /**
     * Gives every item except the one at adapter position 0 a 10 pixel left offset.
     */
    private class OverlapDecoration extends RecyclerView.ItemDecoration {

        private final static int overlap = 10;

        @Override
        public void getItemOffsets (Rect outRect, View view, RecyclerView parent, RecyclerView.State
                state) {
            super.getItemOffsets(outRect, view, parent, state);
            if (parent.getChildAdapterPosition(view) == 0) {
                outRect.set(0, 0, 0, 0);
            } else {
                outRect.set(overlap, 0, 0, 0);
            }
        }
    }
}
