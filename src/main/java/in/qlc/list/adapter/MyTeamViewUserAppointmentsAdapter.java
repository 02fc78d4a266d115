/*
 * Fills a RecyclerView with one card per Visits item for a team member's appointments, styles each
 * card by visit status and sends taps to other screens. onCreateViewHolder inflates a row, and its
 * holder keeps a copy of the details area's layout params. onBindViewHolder applies one of three
 * status stylings, fills in customer name, start time and subject, and tags the card with its
 * position. The click listener reads that tag back to find the visit, stores the viewed member's
 * user id in a static Constants field, and then opens an editing or tabbed screen or shows a
 * toast, depending on status and the customer's record state.
 */
package in.qlc.list.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import in.qlc.DatabaseTables.Visits;
import in.qlc.field.sense.MyTeamViewUserAppointmentsListActivity;
import in.qlc.fieldsense.R;
import in.qlc.fragment.tabs.TabMainActivity;
import in.qlc.fragments.EditAppointmentActivity;
import in.qlc.utils.CommonValues;
import in.qlc.utils.Constants;
import in.qlc.utils.DateTime;

import java.util.ArrayList;

public class MyTeamViewUserAppointmentsAdapter extends RecyclerView.Adapter<MyTeamViewUserAppointmentsAdapter.MyTeamViewUserAppointmentViewHolder>
{

    private Context mContext;
    /**
     * Held by reference, not copied, so the caller and this adapter share the same items; a tap
     * also passes the whole list to EditAppointmentActivity.
     */
    private ArrayList<Visits> visitList;
    /**
     * Created once in the constructor and reused by every bind to parse start times.
     */
    DateTime dateTime;

    public MyTeamViewUserAppointmentsAdapter(Context context, ArrayList<Visits> visitsArrayList)
    {
        this.visitList = visitsArrayList;
        this.mContext  = context;
        dateTime = new DateTime();
    }

    @Override
    public MyTeamViewUserAppointmentsAdapter.MyTeamViewUserAppointmentViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Inflated with attachToRoot false so RecyclerView attaches the row itself; the holder
        // then reads the details area's params right away.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_my_team_view_user_appointments, parent, false);
        return new MyTeamViewUserAppointmentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyTeamViewUserAppointmentsAdapter.MyTeamViewUserAppointmentViewHolder holder, int position)
    {
        Visits visitsInfo = visitList.get(position);

        // Status 0, 1 and 2 select the pending, in-progress and done styling. Each of the three
        // sets image visibility, details params, card colour, status text and all four text
        // colours, so a recycled holder with one of these statuses keeps nothing from its previous
        // row.
        if (visitsInfo.getStatus() == 0)
        {
            fnSetUIForPendingVisits(holder);
        }
        else if (visitsInfo.getStatus() == 1)
        {
            fnSetUIForInProgressVisits(holder);
        }
        else if(visitsInfo.getStatus() == 2)
        {
            fnSetUIForDoneVisits(holder);
        }

        // A null name is shown as an empty string, so a recycled TextView does not keep the
        // previous row's name.
        if (visitsInfo.getCustomers().getCustomerName() != null)
        {
            holder.mTextViewUserAppointmentCustomerName.setText(visitsInfo.getCustomers().getCustomerName() == null ? "" : (visitsInfo.getCustomers().getCustomerName()));
        }
        else
        {
            holder.mTextViewUserAppointmentCustomerName.setText("");
        }

        // sdateTime is parsed with the yyyy-MM-dd HH:mm:ss pattern against
        // Constants.ConstaTimeZoneGMT. The next call formats the timestamp as hh:mm aa in
        // Constants.ConstaTimeZoneLocal, so a clock part of 14:05:00 shows as 02:05 PM in an
        // English locale when the two zones share an offset.
        long startTime = dateTime.DateTimeStamp(visitsInfo.getSdateTime(), "yyyy-MM-dd HH:mm:ss", 0, Constants.ConstaTimeZoneGMT, 0);

        String strTime = DateTime.GetDateFromTimeStampString(startTime, "hh:mm aa", Constants.ConstaTimeZoneLocal);

        holder.mTextViewUserAppointmentTime.setText(strTime);

        String strSubject = visitsInfo.getTitle() == null ? "" : visitsInfo.getTitle();

        // A null or empty title falls back to the purpose text. Any non-empty title, even
        // whitespace only, is shown as it is.
        if (strSubject.equals(""))
        {
            holder.mTextViewUserAppointmentSubject.setText(visitsInfo.getPurpose().getPurpose());

        }
        else
        {
            holder.mTextViewUserAppointmentSubject.setText(visitsInfo.getTitle());
        }

        // Each bind overwrites the tag, so the listener finds the index the card was last bound
        // to.
        holder.mCardView.setTag(position);

        holder.mCardView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                int position = (int)v.getTag();

                Visits visitsInfo = visitList.get(position);

                // Set on every tap before any screen opens, including for status 1 visits, where
                // nothing else happens.
                Constants.APPOINTMENT_ASSIGNED_TO_USER_ID = MyTeamViewUserAppointmentsListActivity.mMyTeamUserDetailsPOJO.getUserId();

                // Pending visits open the editor only when the customer's record state is neither
                // 4 nor 3. State 4 shows the terrtoryRemove toast and state 3 the
                // customerAlreadyDeleted toast.
                if (visitsInfo.getStatus() == 0)
                {
                    if (visitsInfo.getCustomers().getRecordState() != 4)
                    {
                        if (visitsInfo.getCustomers().getRecordState() != 3)
                        {
                            // The tapped visit is sent as visitDetails and the bound list as
                            // subVisitList; putParcelableArrayListExtra needs Visits to be
                            // Parcelable.
                            Intent moveToEditAppointment = new Intent(mContext, EditAppointmentActivity.class);
                            moveToEditAppointment.putExtra("visitDetails", visitsInfo);
                            moveToEditAppointment.putParcelableArrayListExtra("subVisitList", visitList);
                            mContext.startActivity(moveToEditAppointment);
                        }
                        else
                        {
                            CommonValues.showCustomToast(mContext, mContext.getResources().getString(R.string.customerAlreadyDeleted));
                        }
                    }
                    else
                    {
                        CommonValues.showCustomToast(mContext, mContext.getResources().getString(R.string.terrtoryRemove));
                    }
                }

                // Done visits follow the pending rules except for record state 4: instead of the
                // territory toast, TabMainActivity is opened with fromWhichPage set to myTeam.
                if (visitsInfo.getStatus() == 2)
                {
                    if (visitsInfo.getCustomers().getRecordState() != 4)
                    {
                        if (visitsInfo.getCustomers().getRecordState() != 3)
                        {
                            Intent moveToEditAppointment = new Intent(mContext, EditAppointmentActivity.class);
                            moveToEditAppointment.putExtra("visitDetails", visitsInfo);
                            moveToEditAppointment.putParcelableArrayListExtra("subVisitList", visitList);
                            mContext.startActivity(moveToEditAppointment);
                        }
                        else
                        {
                            CommonValues.showCustomToast(mContext, mContext.getResources().getString(R.string.customerAlreadyDeleted));

                        }
                    }
                    else
                    {
                        if (visitsInfo.getCustomers().getRecordState() != 3)
                        {
                            // Here the visit goes inside a Bundle extra named bundle, not as a
                            // direct extra as it does for EditAppointmentActivity.
                            Bundle bundle = new Bundle();
                            bundle.putParcelable("visitDetails", visitsInfo);

                            Intent moveToReportsScreenAfterApp = new Intent(mContext, TabMainActivity.class);
                            moveToReportsScreenAfterApp.putExtra("fromWhichPage", "myTeam");
                            moveToReportsScreenAfterApp.putExtra("bundle",bundle);
                            mContext.startActivity(moveToReportsScreenAfterApp);
                        }
                        else
                        {
                            CommonValues.showCustomToast(mContext, mContext.getResources().getString(R.string.customerAlreadyDeleted));

                        }
                    }
                }
            }
        });
    }

    /**
     * Done and in-progress rows hide the image and widen the details area to weight 4. Pending
     * rows make the image visible again and restore the details area's inflated layout params.
     */
    private void fnSetUIForDoneVisits(MyTeamViewUserAppointmentsAdapter.MyTeamViewUserAppointmentViewHolder holder)
    {
        holder.mRelativeLayoutImage.setVisibility(View.GONE);

        // The cast needs the details area's parent in the row layout to be a LinearLayout. The
        // live params object is changed in place, which is why the holder keeps its own copy for
        // the pending reset.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.mRelativeLayoutAppointmentDetails.getLayoutParams();

        params.weight = 4.0f;

        // setMargins takes pixels, so these margins are not scaled for screen density.
        params.setMargins(35,10,10,10);

        holder.mRelativeLayoutAppointmentDetails.setLayoutParams(params);

        /**
         * Setting Appointment Status
         */
        holder.mTextViewUserAppointmentStatus.setText(mContext.getResources().getString(R.string.done));

        /**
         *Setting Background Color For Card
         */
        holder.mCardView.setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.done_visit_card_background));

        // Done rows use user_details_heading for all four texts, the status included.
        holder.mTextViewUserAppointmentCustomerName.setTextColor(ContextCompat.getColor(mContext, R.color.user_details_heading));

        holder.mTextViewUserAppointmentStatus.setTextColor(ContextCompat.getColor(mContext, R.color.user_details_heading));

        holder.mTextViewUserAppointmentSubject.setTextColor(ContextCompat.getColor(mContext, R.color.user_details_heading));

        holder.mTextViewUserAppointmentTime.setTextColor(ContextCompat.getColor(mContext, R.color.user_details_heading));
    }

    private void fnSetUIForInProgressVisits(MyTeamViewUserAppointmentsAdapter.MyTeamViewUserAppointmentViewHolder holder)
    {
        holder.mRelativeLayoutImage.setVisibility(View.GONE);

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.mRelativeLayoutAppointmentDetails.getLayoutParams();

        params.weight = 4.0f;

        params.setMargins(35,10,10,10);

        holder.mRelativeLayoutAppointmentDetails.setLayoutParams(params);

        // Only the status text gets its own colour here; the other three texts are black on a
        // white card, as in pending rows.
        holder.mCardView.setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.white));

        /**
         * Setting Appointment Status
         */
        holder.mTextViewUserAppointmentStatus.setText(mContext.getResources().getString(R.string.in_progress));

        holder.mTextViewUserAppointmentCustomerName.setTextColor(ContextCompat.getColor(mContext, R.color.black));

        holder.mTextViewUserAppointmentStatus.setTextColor(ContextCompat.getColor(mContext, R.color.my_team_view_appointment_in_progress_visits));

        holder.mTextViewUserAppointmentSubject.setTextColor(ContextCompat.getColor(mContext, R.color.black));

        holder.mTextViewUserAppointmentTime.setTextColor(ContextCompat.getColor(mContext, R.color.black));
    }

    /**
     * Shows the image and restores the details area to its inflated layout params.
     */
    private void fnSetUIForPendingVisits(MyTeamViewUserAppointmentsAdapter.MyTeamViewUserAppointmentViewHolder holder)
    {
        holder.mRelativeLayoutImage.setVisibility(View.VISIBLE);

        // A new params object is built from the saved copy each time, so later done or in-progress
        // binds never alter the copy and it stays the inflated state for every reset.
        holder.mRelativeLayoutAppointmentDetails.setLayoutParams(new LinearLayout.LayoutParams(holder.mDetailsInflatedParams));

        holder.mCardView.setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.white));

        /**
         * Setting Appointment Status
         */
        holder.mTextViewUserAppointmentStatus.setText(mContext.getResources().getString(R.string.pending));

        holder.mTextViewUserAppointmentCustomerName.setTextColor(ContextCompat.getColor(mContext, R.color.black));

        holder.mTextViewUserAppointmentStatus.setTextColor(ContextCompat.getColor(mContext, R.color.black));

        holder.mTextViewUserAppointmentSubject.setTextColor(ContextCompat.getColor(mContext, R.color.black));

        holder.mTextViewUserAppointmentTime.setTextColor(ContextCompat.getColor(mContext, R.color.black));
    }

    @Override
    public int getItemCount()
    {
        // The count follows the shared list's current size, so the caller must notify the adapter
        // after changing that list.
        return visitList.size();
    }

    class MyTeamViewUserAppointmentViewHolder extends RecyclerView.ViewHolder
    {
        private CardView            mCardView;
        private RelativeLayout      mRelativeLayoutImage, mRelativeLayoutAppointmentDetails;
        private TextView            mTextViewUserAppointmentCustomerName, mTextViewUserAppointmentSubject, mTextViewUserAppointmentStatus, mTextViewUserAppointmentTime;
        private LinearLayout.LayoutParams mDetailsInflatedParams;

        MyTeamViewUserAppointmentViewHolder(View view)
        {
            super(view);

            mCardView                           = view.findViewById(R.id.my_team_view_user_appointments_list_item_card_view);
            mRelativeLayoutImage                = view.findViewById(R.id.my_team_view_user_appointments_list_item_relative_layout_image);
            mRelativeLayoutAppointmentDetails   = view.findViewById(R.id.my_team_view_user_appointments_list_item_relative_layout_appointment_details);
            mTextViewUserAppointmentCustomerName= view.findViewById(R.id.my_team_view_user_appointments_list_item_text_view_customer_name);
            mTextViewUserAppointmentSubject     = view.findViewById(R.id.my_team_view_user_appointments_list_item_text_view_subject);
            mTextViewUserAppointmentStatus      = view.findViewById(R.id.my_team_view_user_appointments_list_item_text_view_status);
            mTextViewUserAppointmentTime        = view.findViewById(R.id.my_team_view_user_appointments_list_item_text_view_appointment_time);
            // Copied when the holder is made, before any bind can set weight 4 and the 35,10,10,10
            // margins on the live params.
            mDetailsInflatedParams              = new LinearLayout.LayoutParams((LinearLayout.LayoutParams) mRelativeLayoutAppointmentDetails.getLayoutParams());
        }
    }
}
