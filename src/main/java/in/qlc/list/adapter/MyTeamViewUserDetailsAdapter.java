/*
 * Fills each row of a team list with one member's name, round profile photo, completed and total
 * visits, a punch or status line, a location label and the time of the last known location. It
 * also wires taps to messaging, the phone dialer, a subordinate-info dialog and a detail screen.
 * Network availability is checked again at several steps; offline rows hide the marker and punch
 * line and show an offline message. Because holders are reused, each bind sets visibility back on
 * the paths that need it, mainly through fnSetUserLastKnownTime.
 */
package in.qlc.list.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

import in.qlc.custom.controls.RoundedImageView;
import in.qlc.field.sense.MyTeamUserDetailsActivity;
import in.qlc.fieldsense.R;
import in.qlc.fragments.DialogActivity;
import in.qlc.fragments.MessageDetailsActivity;
import in.qlc.model.myteamview.MyTeamDetailsPOJO;
import in.qlc.utils.CommonValues;
import in.qlc.utils.Constants;
import in.qlc.utils.DateTime;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Binds a caller-supplied list into rows built from a layout the caller chooses; the grid layout
 * id is matched later to change how not-punched-in rows look.
 */
public class MyTeamViewUserDetailsAdapter extends RecyclerView.Adapter<MyTeamViewUserDetailsAdapter.UserDetailsViewHolder> {

    private final String LOG_TAG = "MyTeamViewUserDetailsAdapter";
    /**
     * Kept as the same list object the caller passed, read by position during bind and by size for
     * the item count.
     */
    private ArrayList<MyTeamDetailsPOJO> mListMyTeamDetails;
    private Context mContext;
    /**
     * Layout resource id inflated for every row, and compared with the grid layout id when a user
     * has not punched in.
     */
    private int mLayoutFileToInflate;

    /**
     * Looks up every child view once per inflated row, so binds only set values and listeners.
     */
    public class UserDetailsViewHolder extends RecyclerView.ViewHolder {
        public RoundedImageView mImageViewProfilePic;
        private TextView mTextViewUserName, mTextViewCompletedVisit, mTextViewTotalVisit, mTextViewPunchInPunchOutTime, mTextViewCurrentLocation, mTextViewLastKnownTime;
        /**
         * The message and call icons are null-checked before use in bind, so a row layout may
         * leave them out.
         */
        private ImageView mLocationImageView, mImageViewMsg, mImageViewCall, mImageViewSubordinatesInfo;
        private View mView;

        UserDetailsViewHolder(View itemView) {
            super(itemView);
            mView = itemView;
            mImageViewProfilePic = itemView.findViewById(R.id.my_team_view_users_data_list_item_profile_pic);
            mImageViewMsg = itemView.findViewById(R.id.my_team_users_data_list_item_grid_view_img_msg);
            mImageViewCall = itemView.findViewById(R.id.my_team_users_data_list_item_grid_view_img_call);
            mImageViewSubordinatesInfo = itemView.findViewById(R.id.my_team_list_sub_info);
            mLocationImageView = itemView.findViewById(R.id.visit_marker_team_listview);
            mTextViewUserName = itemView.findViewById(R.id.my_team_view_users_data_list_item_user_name);
            mTextViewCompletedVisit = itemView.findViewById(R.id.my_team_view_users_data_list_item_completed_visit);
            mTextViewTotalVisit = itemView.findViewById(R.id.my_team_view_users_data_list_item_total_visit);
            mTextViewPunchInPunchOutTime = itemView.findViewById(R.id.my_team_view_users_data_list_item_punch_in_punch_out_time);
            mTextViewCurrentLocation = itemView.findViewById(R.id.my_team_view_users_data_list_item_current_location);
            mTextViewLastKnownTime = itemView.findViewById(R.id.my_team_view_users_data_list_item_last_known_time);
        }
    }

    public MyTeamViewUserDetailsAdapter(Context context, ArrayList<MyTeamDetailsPOJO> listMyTeamDetails, int layoutFileToInflate) {
        this.mContext = context;
        this.mListMyTeamDetails = listMyTeamDetails;
        this.mLayoutFileToInflate = layoutFileToInflate;
    }

    @Override
    public UserDetailsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // Passing false for attachToRoot leaves the attaching to RecyclerView, which adds holder
        // views itself.
        view = LayoutInflater.from(parent.getContext()).inflate(mLayoutFileToInflate, parent, false);
        return new UserDetailsViewHolder(view);
    }

    /**
     * Written only by fnGetStateCityFromLatLong: true after a lookup returns an address, false
     * when it throws, and left unchanged when no address comes back.
     */
    private boolean mIsAddressFetched;

    @Override
    public void onBindViewHolder(final UserDetailsViewHolder holder, int position) {
        // Any exception thrown during the bind is logged by the outer catch, and views not yet set
        // keep the values from the holder's earlier bind.
        try {
            final MyTeamDetailsPOJO myTeamDetailsPOJOObj = mListMyTeamDetails.get(position);
            final int userId = myTeamDetailsPOJOObj.getUserID();
            // Online, the marker and punch line are shown again because a reused holder may have
            // hidden them in an offline or punched-out bind.
            if (Constants.isNetworkAvailable(mContext)) {
                holder.mLocationImageView.setVisibility(View.VISIBLE);
                holder.mTextViewPunchInPunchOutTime.setVisibility(View.VISIBLE);
                //get Time
                fnSetUserLastKnownTime(myTeamDetailsPOJOObj, holder);
            } else {
                // The online branch above makes the punch time visible again when a recycled
                // holder is later bound online.
                holder.mLocationImageView.setVisibility(View.GONE);
                holder.mTextViewPunchInPunchOutTime.setVisibility(View.GONE);
                // Only punched-out rows and rows with an unmatched status keep this message, since
                // the other status branches below replace the location text with a status label or
                // the unknown text, whether or not the network is up.
                holder.mTextViewCurrentLocation.setText(mContext.getResources().getString(R.string.offlineMessageForMyteam));
                holder.mTextViewCurrentLocation.setPadding(0, 10, 0, 10);
            }

            if (holder.mImageViewMsg != null && holder.mImageViewCall != null) {

                // Listeners are set again on every bind so each closure captures the object and
                // user id of the row now shown, not one from an earlier use of the holder.
                holder.mImageViewMsg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Constants.Log(LOG_TAG, "User name: " + myTeamDetailsPOJOObj.getUserName() + ", ID: " + userId);
                        // Connectivity is tested at tap time, so a row bound online still shows a
                        // toast if the network drops before the tap.
                        if (Constants.isNetworkAvailable(mContext))
                            fnMessageUser(userId, myTeamDetailsPOJOObj.getUserName());
                        else {
                            CommonValues.showCustomToast(mContext, mContext.getResources().getString(R.string.NoInternet));
                        }
                    }
                });

                holder.mImageViewCall.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Constants.Log(LOG_TAG, "Mobile no: " + myTeamDetailsPOJOObj.getMobileNumber());
                        fnCallUser(myTeamDetailsPOJOObj.getMobileNumber());
                    }
                });

            }

            try {
                holder.mImageViewSubordinatesInfo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // The dialog is built from the tapped view's context with this row's
                            // object; the no-title feature is requested before setContentView
                            // because Android dialogs reject window features once content is set.
                            DialogActivity dialogActivity = new DialogActivity(view.getContext(), true, null, myTeamDetailsPOJOObj);
                            dialogActivity.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialogActivity.setContentView(R.layout.activity_dialog);
                            dialogActivity.show();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Tapping elsewhere on the row opens the detail screen, passing the user id and
            // subordinate count as extras.
            holder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Constants.Log(LOG_TAG, "User id passed: " + userId);
                    Intent goUserDetailsActivity = new Intent(mContext, MyTeamUserDetailsActivity.class);
                    goUserDetailsActivity.putExtra("userIdForDetails", userId);
                    goUserDetailsActivity.putExtra("subordinateCount", myTeamDetailsPOJOObj.getSubordinateCount());
                    mContext.startActivity(goUserDetailsActivity);
                }
            });


            holder.mTextViewUserName.setText(myTeamDetailsPOJOObj.getUserName());
            if (Constants.isNetworkAvailable(mContext)) {

                fnSetUserLastKnownTime(myTeamDetailsPOJOObj, holder);
            }
            // Loads the photo as a bitmap, center-crops it and shows the error drawable as the
            // placeholder; the custom target wraps the result in a circular drawable instead of
            // setting the square bitmap.
            Glide.with(mContext)
                    .asBitmap()
                    .load(myTeamDetailsPOJOObj.getUserProfilePicURL())
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.ic_error)
                            .centerCrop())
                    .into(new BitmapImageViewTarget(holder.mImageViewProfilePic) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(mContext.getResources(), resource);
                            circularBitmapDrawable.setCircular(true);
                            holder.mImageViewProfilePic.setImageDrawable(circularBitmapDrawable);
                        }
                    });
            if (Constants.isNetworkAvailable(mContext)) {

                // Completed visits are total minus yet-to-visit, so a total of 8 with 3 remaining
                // shows "5" beside "/8".
                holder.mTextViewCompletedVisit.setText((myTeamDetailsPOJOObj.getTotalVisit() - myTeamDetailsPOJOObj.getYetToVisit()) + "");
                holder.mTextViewTotalVisit.setText("/" + myTeamDetailsPOJOObj.getTotalVisit());
            } else {
                holder.mTextViewCompletedVisit.setText((myTeamDetailsPOJOObj.getTotalVisit() - myTeamDetailsPOJOObj.getYetToVisit()) + "");
                holder.mTextViewTotalVisit.setText("/" + myTeamDetailsPOJOObj.getTotalVisit());
            }

            String punchInTime = myTeamDetailsPOJOObj.getPunchInTime();
            String punchOutTime = myTeamDetailsPOJOObj.getPunchOutTime();
            String punchDate = myTeamDetailsPOJOObj.getPunchDate();
            String punchInLocation = myTeamDetailsPOJOObj.getPunchInLocation();
            String punchOutLocation = myTeamDetailsPOJOObj.getPunchOutLocation();
            // A null status makes the first equalsIgnoreCase below throw, which the outer catch
            // logs, leaving the punch line and location label from the holder's earlier bind.
            String userStatus = myTeamDetailsPOJOObj.getUserStatus();
            DateTime dateTime = new DateTime();

            // The first four statuses are matched ignoring case, while "Not Punched-in" needs an
            // exact match; a status matching none of them leaves the punch line and location text
            // as already set.
            if (userStatus.equalsIgnoreCase("On Field")) {
                //get Time
                if (Constants.isNetworkAvailable(mContext)) {
                    fnSetUserLastKnownTime(myTeamDetailsPOJOObj, holder);
                }
                // The punch date and punch-in time are joined with a space and passed with the
                // day, short month, year and 24-hour time pattern they are expected to follow.
                long userPunchInTimeStamp = dateTime.DateTimeStamp(punchDate + " " + punchInTime, "dd MMM yyyy HH:mm:ss", 0, Constants.ConstaTimeZoneLocal, 0);
                // A punch-in from today shows only the clock time after the punched_in_at text; an
                // older one shows date and time after punched_in_on.
                if (DateUtils.isToday(userPunchInTimeStamp)) {
                    //if punched in today
                    String punchInTimeInStringFormat = DateTime.GetDateFromTimeStampString(userPunchInTimeStamp,
                            "hh:mm aa", Constants.ConstaTimeZoneLocal);
                    holder.mTextViewPunchInPunchOutTime.setText(mContext.getResources().getString(R.string.punched_in_at) + " " + punchInTimeInStringFormat);
                    if (Constants.isNetworkAvailable(mContext)) {
                        //get Time
                        fnSetUserLastKnownTime(myTeamDetailsPOJOObj, holder);
                    }
                } else {
                    //if punched in on an earlier day
                    String punchInDateTimeInStringFormat = DateTime.GetDateFromTimeStampString(userPunchInTimeStamp,
                            "dd MMM yyyy hh:mm aa", Constants.ConstaTimeZoneLocal);
                    holder.mTextViewPunchInPunchOutTime.setText(mContext.getResources().getString(R.string.punched_in_on) + " " + punchInDateTimeInStringFormat);
                    if (Constants.isNetworkAvailable(mContext)) {
                        //get Time
                        fnSetUserLastKnownTime(myTeamDetailsPOJOObj, holder);
                    }
                }
                // For this status fnSetUserCurrentLocation falls through to the on-field label,
                // and it runs even offline, replacing the offline message.
                fnSetUserCurrentLocation(myTeamDetailsPOJOObj, holder);

            } else if (userStatus.equalsIgnoreCase("Punched-out")) {
                long userPunchOutTimeStamp = dateTime.DateTimeStamp(punchDate + " " + punchOutTime, "dd MMM yyyy HH:mm:ss", 0, Constants.ConstaTimeZoneLocal, 0);
                // Punched-out rows hide the last-known time and the marker. Both are made
                // visible again when a row is bound online.
                holder.mTextViewLastKnownTime.setVisibility(View.GONE);

                holder.mLocationImageView.setVisibility(View.GONE);
                // A punch-out from today shows only the time and an older one shows date and time;
                // both use the punched_out_at text.
                if (DateUtils.isToday(userPunchOutTimeStamp)) {
                    //if punched out today
                    String punchOutTimeInStringFormat = DateTime.GetDateFromTimeStampString(userPunchOutTimeStamp,
                            "hh:mm aa", Constants.ConstaTimeZoneLocal);
                    holder.mTextViewPunchInPunchOutTime.setText(mContext.getResources().getString(R.string.punched_out_at) + " " + punchOutTimeInStringFormat);
                } else {
                    //if punched out on an earlier day
                    String punchOutDateTimeInStringFormat = DateTime.GetDateFromTimeStampString(userPunchOutTimeStamp,
                            "dd MMM yyyy hh:mm aa", Constants.ConstaTimeZoneLocal);
                    holder.mTextViewPunchInPunchOutTime.setText(mContext.getResources().getString(R.string.punched_out_at) + " " + punchOutDateTimeInStringFormat);
                }

            } else if (userStatus.equalsIgnoreCase("In Meeting")) {
                // Here the location label and the punch line both show the in-meeting text.
                fnSetUserCurrentLocation(myTeamDetailsPOJOObj, holder);
                holder.mTextViewPunchInPunchOutTime.setText(R.string.in_meeting);

                if (Constants.isNetworkAvailable(mContext)) {
                    //get Time
                    fnSetUserLastKnownTime(myTeamDetailsPOJOObj, holder);
                }
            } else if (userStatus.equalsIgnoreCase("In Office")) {
                // Same punch-in display as the on-field branch, but with the in-office location
                // label.
                fnSetUserCurrentLocation(myTeamDetailsPOJOObj, holder);
                long userPunchInTimeStamp = dateTime.DateTimeStamp(punchDate + " " + punchInTime, "dd MMM yyyy HH:mm:ss", 0, Constants.ConstaTimeZoneLocal, 0);
                if (DateUtils.isToday(userPunchInTimeStamp)) {
                    //if punched in today
                    String punchInTimeInStringFormat = DateTime.GetDateFromTimeStampString(userPunchInTimeStamp,
                            "hh:mm aa", Constants.ConstaTimeZoneLocal);
                    holder.mTextViewPunchInPunchOutTime.setText(mContext.getResources().getString(R.string.punched_in_at) + " " + punchInTimeInStringFormat);
                    if (Constants.isNetworkAvailable(mContext)) {
                        //get Time
                        fnSetUserLastKnownTime(myTeamDetailsPOJOObj, holder);
                    }
                } else {
                    //if punched in on an earlier day
                    String punchInDateTimeInStringFormat = DateTime.GetDateFromTimeStampString(userPunchInTimeStamp,
                            "dd MMM yyyy hh:mm aa", Constants.ConstaTimeZoneLocal);
                    holder.mTextViewPunchInPunchOutTime.setText(mContext.getResources().getString(R.string.punched_in_on) + " " + punchInDateTimeInStringFormat);

                    if (Constants.isNetworkAvailable(mContext)) {
                        //get Time
                        fnSetUserLastKnownTime(myTeamDetailsPOJOObj, holder);
                    }
                }
                if (Constants.isNetworkAvailable(mContext)) {
                    //get Time
                    fnSetUserLastKnownTime(myTeamDetailsPOJOObj, holder);
                }
            } else if (userStatus.equals("Not Punched-in")) {
                // The grid layout hides the last-known time, while any other layout keeps the view
                // in place and blanks its text.
                if (mLayoutFileToInflate == R.layout.gridview_team_layout_item) {
                    holder.mTextViewPunchInPunchOutTime.setText(R.string.not_punched_in);
                    holder.mTextViewCurrentLocation.setText(R.string.unknown);
                    holder.mTextViewLastKnownTime.setVisibility(View.GONE);
                } else {
                    holder.mTextViewPunchInPunchOutTime.setText(R.string.not_punched_in);
                    holder.mTextViewCurrentLocation.setText(R.string.unknown);
                    holder.mTextViewLastKnownTime.setText("");
                }

            }

            new CommonValues();
            CommonValues.getUserData(mContext).getId();
        } catch (Exception e) {
            Constants.Log(LOG_TAG, "Exception: " + Log.getStackTraceString(e));
        }
    }

    /**
     * Opens the message screen with the user id under the msgId key and the name under name.
     */
    private void fnMessageUser(int userId, String userName) {
        Intent goToMessageDetails = new Intent(mContext, MessageDetailsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("msgId", userId);
        bundle.putString("name", userName);
        goToMessageDetails.putExtras(bundle);
        mContext.startActivity(goToMessageDetails);
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in, so nothing is dialled until the
     * user confirms; a null number is concatenated as the text null.
     */
    private void fnCallUser(String userMobileNumber) {
        Intent callIntent = new Intent(Intent.ACTION_DIAL);
        callIntent.setData(Uri.parse("tel:" + userMobileNumber));
        mContext.startActivity(callIntent);
    }


    /**
     * Unlike the bind, this compares the status exactly, so only "In Office" and "In Meeting" in
     * that exact case get their own labels, and every other value, including "On Field", gets the
     * on-field label.
     */
    private void fnSetUserCurrentLocation(MyTeamDetailsPOJO myTeamDetailsPOJOObj, UserDetailsViewHolder holder) {
        //show user current location label from status
        if (myTeamDetailsPOJOObj.getUserStatus().equals("In Office")) {
            holder.mTextViewCurrentLocation.setText(R.string.in_office);
        } else if (myTeamDetailsPOJOObj.getUserStatus().equals("In Meeting")) {
            holder.mTextViewCurrentLocation.setText(R.string.in_meeting);
        } else
            holder.mTextViewCurrentLocation.setText(R.string.onfield);
    }

    /**
     * Clears the last-known time text if the last-known time is null.
     */
    private void fnSetUserLastKnownTime(MyTeamDetailsPOJO myTeamDetailsPOJOObj, UserDetailsViewHolder holder) {
        // Made visible first because the punched-out branch and the grid not-punched-in branch
        // hide this view, and a reused holder would otherwise stay hidden.
        holder.mTextViewLastKnownTime.setVisibility(View.VISIBLE);
        if (myTeamDetailsPOJOObj.getLastKnownLocationTime() == null) {
            holder.mTextViewLastKnownTime.setText("");
            return;
        }
        long lastKnownLocationTime = myTeamDetailsPOJOObj.getLastKnownLocationTime().getTime();
        // Whole days elapsed, by integer division by 86,400,000 ms: 20 hours ago gives 72,000,000
        // / 86,400,000 = 0 and shows a time, while 30 hours ago gives 1 and shows a date. The test
        // counts elapsed hours, not calendar days, so a fix from late yesterday that is under 24
        // hours old shows only its time.
        long diff = (Calendar.getInstance().getTime().getTime() - lastKnownLocationTime) / (1000 * 60 * 60 * 24);
        DateTime dateTime = new DateTime(lastKnownLocationTime);
        if (diff < 1) {
            //if less than a day ago
            String lastKnwonTimeInStringFormat = DateTime.GetDateFromTimeStampString(lastKnownLocationTime,
                    "hh:mm aa", Constants.ConstaTimeZoneLocal);
            holder.mTextViewLastKnownTime.setText("@ " + lastKnwonTimeInStringFormat);
        } else {
            //if a day or more ago
            String lastKnwonDateInStringFormat = DateTime.GetDateFromTimeStampString(lastKnownLocationTime,
                    "dd MMM yyyy", Constants.ConstaTimeZoneLocal);
            holder.mTextViewLastKnownTime.setText("@ " + lastKnwonDateInStringFormat);
        }
    }

    /**
     * Reverse-geocodes one point through the platform Geocoder and returns the first result's
     * locality, or "Unknown" when no address comes back or the lookup throws; Address may report a
     * null locality, which is then returned as is.
     */
    private String fnGetStateCityFromLatLong(double lat, double lng) {
        Geocoder geocoder;
        List<Address> addresses;
        String city = "Unknown";
        try {
            geocoder = new Geocoder(mContext, Locale.getDefault());
            // at most one result
            addresses = geocoder.getFromLocation(lat, lng, 1);
            if (addresses.size() > 0) {

                Constants.Log(LOG_TAG, "City: " + addresses.get(0).getLocality());
                Constants.Log(LOG_TAG, "State: " + addresses.get(0).getAdminArea());
                city = addresses.get(0).getLocality();
                mIsAddressFetched = true;
            }
        } catch (Exception e) {
            mIsAddressFetched = false;
            Constants.Log(LOG_TAG, "Exception fetching address: " + Log.getStackTraceString(e));
        }
        return city;
    }

    @Override
    public int getItemCount() {
        // Read straight from the caller's list, so the adapter has to be notified after that list
        // changes.
        return mListMyTeamDetails.size();
    }
}
