/*
 * Shows leave requests as RecyclerView cards. onBindViewHolder passes the Leave at that position
 * to ViewHolder.bindListener. It looks up the matching LeaveMaster through the DatabaseHandler
 * created in the constructor and builds a duration text ending in an abbreviation of the leave
 * type. It also shows the creation date and sets the label, icon and visibility from the leave
 * status. A tap hands the Leave to the OnItemClickListener.
 */
package in.qlc.attendanceNLeave.recyclerUtils;

import android.content.Context;
import android.graphics.Rect;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import in.qlc.DatabaseTables.Leave;
import in.qlc.DatabaseTables.LeaveMaster;
import in.qlc.fieldsense.DatabaseHandler;
import in.qlc.fieldsense.R;
import in.qlc.utils.Constants;
import in.qlc.utils.DateTime;

import java.util.ArrayList;
import java.util.Calendar;

public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.ViewHolder> {



    ArrayList<Leave> titles = new ArrayList<>();

    OnItemClickListener onItemClickListener;
    Context context;
    int position;
    /**
     * Opened in the constructor from the given context and queried on every bind for the leave
     * type.
     */
    DatabaseHandler databaseHandler;

    public RecyclerAdapter(ArrayList<Leave> titles, OnItemClickListener onItemClickListener, Context context){
        this.titles = titles;
        this.context=context;
        this.onItemClickListener=onItemClickListener;
        databaseHandler = new DatabaseHandler(context);

    }



    public class ViewHolder extends RecyclerView.ViewHolder{

        ImageView cardImage;
        ImageView action_image;
        TextView cardTitle;
        TextView days;
        TextView duration;
        TextView action;
        ConstraintLayout constraintLayout;
        /**
         * Holds the view_myCard child, not the root card; status 0 hides it together with the
         * body.
         */
        View view;


        public ViewHolder(View view) {
            super(view);

            this.cardImage = view.findViewById(R.id.card_image);
            this.action_image = view.findViewById(androidx.media.R.id.action_image);

            this.days = view.findViewById(R.id.leave_days);
            this.duration = view.findViewById(R.id.leave_duration);
            this.action = view.findViewById(R.id.leave_action);
            this.constraintLayout = view.findViewById(R.id.mycard_body);
            this.view = view.findViewById(R.id.view_myCard);


        }

        /**
         * Binds only when a LeaveMaster is found for the leave's type id and that master's id is
         * not 0. Otherwise nothing on the card is set and no click listener is attached, so a
         * recycled holder keeps its previous content. Exceptions are printed and end the binding.
         */
        public void bindListener(Leave leaves, OnItemClickListener onItemClickListener, int flag) {
            try {
                StringBuilder leaveType=new StringBuilder();

                String StringLeaveType="";
                LeaveMaster leaveMaster = databaseHandler.getLeaveMasterById(leaves.getLeaveTypeId());
                if (leaveMaster != null) {
                    if (leaveMaster.getLeaveTypeId() != 0) {
                        // When the found master's id differs from the leave's, StringLeaveType
                        // stays empty and the abbreviation comes out empty.
                        if (leaveMaster.getLeaveTypeId() == leaves.getLeaveTypeId())
                            StringLeaveType = leaveMaster.getLeaveType();

                        // abbreviation from the first letter of each word of the leave type
                        String[] strings = StringLeaveType.split(" ");
                        // "Casual Leave" gives "CL". Empty pieces from repeated spaces are
                        // skipped.
                        for (String s : strings) {
                            if (!s.isEmpty()) leaveType.append(s.charAt(0));
                        }
                        // A duration below 1, such as 0.5 or 0, shows the half-day text, and
                        // exactly 1 shows the one-day text. A whole number such as 3.0 is cast to
                        // int for "3" plus the days text. Any other value, such as 2.5, prints as
                        // a double. Html.fromHtml greys the slash and the abbreviation.
                        if(leaves.getDuration_leave_day()<1){
                            this.days.setText(Html.fromHtml(context.getString(R.string.half_day)+"<font color= grey > / </font>"+"<font color= grey >"+leaveType+"</font>" ));
                        }else if(leaves.getDuration_leave_day()==1){
                            this.days.setText(Html.fromHtml(context.getString(R.string.one_day)+"<font color= grey > / </font>"+"<font color= grey >"+leaveType+"</font>" ));
                        }else if(leaves.getDuration_leave_day()%1 == 0) this.days.setText(Html.fromHtml((int)leaves.getDuration_leave_day()+" "+context.getString(R.string.days)+"<font color= grey > / </font>"+"<font color= grey >"+leaveType+"</font>" ));
                        else this.days.setText(Html.fromHtml(leaves.getDuration_leave_day()+" "+context.getString(R.string.days)+"<font color= grey > / </font>"+"<font color= grey >"+leaveType+"</font>" ));
                        // The date shown is when the leave was created, with the full month name,
                        // in the local time zone constant.
                        String date =  DateTime.GetDateFromTimeStampString(leaves.getCreated_on(), "dd MMMM yyyy", Constants.ConstaTimeZoneLocal);
                        this.duration.setText(date);

                        // Status 0 hides the card body and view_myCard; any other status shows
                        // them. Statuses 1, 2 and 3 set the label and icon to
                        // pending, approved and rejected. Other values leave them as they were.
                        constraintLayout.setVisibility(View.VISIBLE);
                        // Both are made visible before the switch because a recycled holder may
                        // have been hidden by an earlier status-0 leave.
                        view.setVisibility(View.VISIBLE);
                        switch (leaves.getLeave_status()) {
                            case 0:
                                constraintLayout.setVisibility(View.GONE);
                                view.setVisibility(View.GONE);
                                break;

                            case 1:
                                this.action.setText(R.string.pending);
                                cardImage.setImageResource(R.drawable.ic_pendingexp);
                                break;

                            case 2:
                                this.action.setText(R.string.approved);
                                cardImage.setImageResource(R.drawable.ic_disbursed);
                                break;
                            case 3:
                                this.action.setText(R.string.rejected);
                                cardImage.setImageResource(R.drawable.ic_rejectedexp);
                                break;
                        }

                        // Set on itemView on each full bind, so the click reports the Leave now in
                        // this row.
                        itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                onItemClickListener.onItemClick(leaves);

                            }
                        });
                    }

                    }
            }catch (Exception ex){
                ex.printStackTrace();
            }


    }

    }
    /**
     * Shifts every row except adapter position 0 right by overlap pixels; position 0 gets no
     * offset.
     */
    private class OverlapDecoration extends RecyclerView.ItemDecoration {
        private final static int overlap=10;
        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            if(parent.getChildAdapterPosition(view)==0){
                outRect.set(0,0,0,0);
            } else {
                outRect.set(overlap,0,0,0);
            }
        }
    }

    @NonNull
    @Override
    public RecyclerAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Inflated with attachToRoot false because RecyclerView attaches the card itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_card, parent,false);
        RecyclerAdapter.ViewHolder viewHolder = new RecyclerAdapter.ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerAdapter.ViewHolder holder, int position) {

        try {
            // The position is passed as bindListener's flag argument.
            holder.bindListener(titles.get(position),onItemClickListener, position);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return titles.size();
    }

    /**
     * Month in the default time zone, zero-based as Calendar.MONTH is, so 0 means January.
     */
    private int getMonthFromLong(long timeStamp){
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeStamp);

        return calendar.get(Calendar.MONTH);
    }

    private int getYearFromLong(long timeStamp){
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeStamp);

        return calendar.get(Calendar.YEAR);
    }


    /**
     * Receives the Leave of the tapped card.
     */
    public interface OnItemClickListener{
        void onItemClick(Leave position);
    }
}
