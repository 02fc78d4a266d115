/*
 * Shows one team member's position on a map, with a toast describing where they are and buttons to
 * call or message them. fnInit reads the intent extras and picks the coordinates: the checked-in
 * customer's position, else the punch position, else the tracking service's current fix, in that
 * order of flags. It also requests the map asynchronously. onResume builds the toast text from the
 * same flags and, for another user's last-known location, overwrites the coordinate fields.
 * onMapReady places a marker at whatever the coordinate fields hold when the map arrives. Back
 * navigation opens the user details screen and finishes this one.
 */
package in.qlc.field.sense;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import in.qlc.custom.controls.RoundedImageView;
import in.qlc.fieldsense.LocationTrackService;
import in.qlc.fieldsense.R;
import in.qlc.fragments.MessageDetailsActivity;
import in.qlc.model.myteamview.MyTeamUserDetailsPOJO;
import in.qlc.utils.CommonValues;
import in.qlc.utils.Constants;
import in.qlc.utils.DateTime;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class MyTeamViewMapActivity extends AppCompatActivity implements OnMapReadyCallback {
    private final String LOG_TAG = "MyTeamViewMapActivity";
    private Context mContext;
    private GoogleMap mMap;
    private SupportMapFragment mapFragment;
    private ImageView mImageViewBack;
    private ImageView mImageViewCall;
    private ImageView mImageViewMsg;
    private RoundedImageView mImageViewUserProfilePic;

    private TextView mTextViewUserName;
    private TextView mTextViewUserDesignation;

    private MyTeamUserDetailsPOJO mMyTeamUserDetailsPOJO;
    /**
     * These three flags come from the launching intent and default to false; fnInit and
     * fnSetUserDetails test them in the same order, so the first true one decides both the
     * coordinates and the toast.
     */
    private boolean mIsUserCheckedIn;
    private boolean mIsPunchInfoToBeShown;
    private boolean mIsCurrentLocationToBeShown;
    /**
     * Stays 0.0 when no branch in fnInit assigns it, which would put the marker at latitude 0,
     * longitude 0.
     */
    private double mUserLatitude;
    private double mUserLongitude;
    private String customerAddress;
    private CountDownTimer mCountDownTimer;
    /**
     * Five minutes in milliseconds: 1000 * 60 * 5 = 300000.
     */
    private long mDurationToShowToast = 1000 * 60 * 5;
    private boolean firstConnect = true;
    private Toast mToast;
    /**
     * Compared with mUserIdForDetails to tell whether the signed-in user is viewing their own
     * details.
     */
    private int currentUserId = 0;
    private int mUserIdForDetails = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_team_view_map);

        fnInit();
    }

    private void fnInit() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        mContext = this;

        FragmentManager fm = getSupportFragmentManager();
        mapFragment = SupportMapFragment.newInstance();
        // Replaces whatever is in the container with a fresh map fragment, so each creation starts
        // with a new map.
        fm.beginTransaction().replace(R.id.my_team_view_map_user_location, mapFragment).commit();
        // mMap is always null on first creation, so the async request is always made here and
        // onMapReady receives the map later.
        if (mMap == null) {
            mapFragment.getMapAsync(this);
        }

        mImageViewBack = findViewById(R.id.my_team_view_map_image_view_back);
        mImageViewCall = findViewById(R.id.my_team_view_map_image_view_call);
        mImageViewMsg = findViewById(R.id.my_team_view_map_image_view_message);
        mImageViewUserProfilePic = findViewById(R.id.my_team_view_map_image_view_profile_pic);
        mTextViewUserName = findViewById(R.id.my_team_view_map_text_view_user_name);
        mTextViewUserDesignation = findViewById(R.id.my_team_view_map_text_view_user_designation);

        // The details object must be in the extras; the toString call in the log below
        // dereferences it and would throw on null.
        mMyTeamUserDetailsPOJO = getIntent().getParcelableExtra("my_team_view_user_details_obj");
        mIsUserCheckedIn = getIntent().getBooleanExtra("is_user_checked_in", false);
        mIsPunchInfoToBeShown = getIntent().getBooleanExtra("is_punch_info_to_be_shown", false);
        mIsCurrentLocationToBeShown = getIntent().getBooleanExtra("is_current_location_to_be_shown", false);

        Constants.Log(LOG_TAG, "User details Obj: " + mMyTeamUserDetailsPOJO.toString());
        Constants.Log(LOG_TAG, "Is User checked in: " + mIsUserCheckedIn + ", Is Punch info: " + mIsPunchInfoToBeShown +
                ", Current loc to be shown: " + mIsCurrentLocationToBeShown);

        // The check-in branch also captures the customer address, which the toast in
        // fnSetUserDetails later prints.
        if (mIsUserCheckedIn) {
            mUserLatitude = mMyTeamUserDetailsPOJO.getCustomerLat();
            mUserLongitude = mMyTeamUserDetailsPOJO.getCustomerLong();
            customerAddress = mMyTeamUserDetailsPOJO.getCustomerAddress();
        } else if (mIsPunchInfoToBeShown) {
            mUserLatitude = mMyTeamUserDetailsPOJO.getPunchLatitude();
            mUserLongitude = mMyTeamUserDetailsPOJO.getPunchLangitude();
        } else if (mIsCurrentLocationToBeShown) {
            // Both coordinates must be nonzero for the fix to count as valid; otherwise the fields
            // keep their 0.0 defaults.
            if (LocationTrackService.mCurrentLocation.getLatitude() != 0 && LocationTrackService.mCurrentLocation.getLongitude() != 0) {
                mUserLatitude = LocationTrackService.mCurrentLocation.getLatitude();
                mUserLongitude = LocationTrackService.mCurrentLocation.getLongitude();
            }
        }

        Constants.Log(LOG_TAG, "Latitude: " + mUserLatitude + ", Longitude: " + mUserLongitude + ", Last location time: " + mMyTeamUserDetailsPOJO.getLastKnownLocationTime());

        // These listeners must be set before the clickable calls below, because setting a click
        // listener makes a view clickable again.
        mImageViewBack.setOnClickListener(new ImageViewBackListener());
        mImageViewCall.setOnClickListener(new ImageViewCallListener());
        mImageViewMsg.setOnClickListener(new ImageViewMsgListener());

        CommonValues commonValues = new CommonValues();
        currentUserId = commonValues.getUserData(mContext).getId();
        mUserIdForDetails = mMyTeamUserDetailsPOJO.getUserId();
        // When the user is viewing their own details, the call and message icons stop responding
        // to taps.
        if (currentUserId == mUserIdForDetails) {
            mImageViewCall.setClickable(false);
            mImageViewMsg.setClickable(false);
        }

    }

    @Override
    protected void onResume() {
        // super.onResume sits inside the try, so a failure anywhere here is only logged and the
        // screen stays open.
        try {
            super.onResume();
            Constants.Log(LOG_TAG, "In onResume");

            fnSetUserDetails();
        } catch (Exception exc) {
            Constants.Log(LOG_TAG, "Exception onResume: " + Log.getStackTraceString(exc));
        }
    }

    private void fnSetUserDetails() {
        try {
            ExpertApplication.DisplayImage(mMyTeamUserDetailsPOJO.getUserProfilePic(), mImageViewUserProfilePic);
            mImageViewUserProfilePic.setScaleType(ImageView.ScaleType.CENTER_CROP);
            mImageViewUserProfilePic.setCornerRadius(900);
            mImageViewUserProfilePic.setBorderWidth(2);
            mImageViewUserProfilePic.setBorderColor(0);

            mTextViewUserName.setText(mMyTeamUserDetailsPOJO.getUserName());
            mTextViewUserDesignation.setText(mMyTeamUserDetailsPOJO.getDesignation());

            DateTime dateTime = new DateTime();
            if (mIsPunchInfoToBeShown) {
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));

                String todayDate = dateFormat.format(new Date());

                // A null status would throw here; the surrounding catch logs the error and no
                // toast is shown.
                if (mMyTeamUserDetailsPOJO.getUserStatus().equalsIgnoreCase("Punched-out")) {
                    // Joins the punch date and punch-out time with a space and parses the result
                    // as "dd MMM yyyy HH:mm:ss" in GMT; it is then formatted in local time as
                    // hour, minute and AM/PM.
                    long punchOutMilliseconds = dateTime.DateTimeStamp(mMyTeamUserDetailsPOJO.getPunchDate() + " " + mMyTeamUserDetailsPOJO.getPunch_out_time(), "dd MMM yyyy HH:mm:ss",
                            0, Constants.ConstaTimeZoneGMT, 0);
                    String punchTimeToBeDisplayed = dateTime.GetDateFromTimeStampString(punchOutMilliseconds, "hh:mm aa", Constants.ConstaTimeZoneLocal);

                    CommonValues.showCustomToast(mContext, getResources().getString(R.string.punched_out) + " " + punchTimeToBeDisplayed
                            + getResources().getString(R.string.Frm) + mMyTeamUserDetailsPOJO.getPunchOutLocation());
                } else {
                    long punchInMilliseconds = dateTime.DateTimeStamp(mMyTeamUserDetailsPOJO.getPunchDate() + " " + mMyTeamUserDetailsPOJO.getPunch_in_time(), "dd MMM yyyy HH:mm:ss",
                            0, Constants.ConstaTimeZoneGMT, 0);

                    // DateUtils.isToday tests against the device's local day, so a punch-in from
                    // an earlier day shows its date as well as its time.
                    if (DateUtils.isToday(punchInMilliseconds)){
                        String punchTimeToBeDisplayed = dateTime.GetDateFromTimeStampString(punchInMilliseconds, "hh:mm aa", Constants.ConstaTimeZoneLocal);

                        CommonValues.showCustomToast(mContext, getResources().getString(R.string.punched_in) + " " + punchTimeToBeDisplayed
                                + getResources().getString(R.string.Frm) + mMyTeamUserDetailsPOJO.getPunchInLocation());
                    } else {
                        String punchTimeToBeDisplayed = dateTime.GetDateFromTimeStampString(punchInMilliseconds, "dd MMM yyyy hh:mm aa", Constants.ConstaTimeZoneLocal);

                        CommonValues.showCustomToast(mContext, getResources().getString(R.string.punched_in) + " " + punchTimeToBeDisplayed
                                + getResources().getString(R.string.Frm) + mMyTeamUserDetailsPOJO.getPunchInLocation());
                    }
                }
            } else if (mIsCurrentLocationToBeShown) {
                long lastKnownLocTime = mMyTeamUserDetailsPOJO.getLastKnownLocationTime().getTime();
                long currentTime = Calendar.getInstance().getTime().getTime();

                // Whole minutes since the last known fix; for example, 150 minutes gives diffHours
                // = 150 / 60 = 2 by integer division.
                long diff = (currentTime - lastKnownLocTime) / (60 * 1000);

                long diffHours = (diff / 60);
                if (mIsUserCheckedIn) {
                    String checkInTimeToBeDisplayed = dateTime.GetDateFromTimeStampString(mMyTeamUserDetailsPOJO.getLastKnownLocationTime().getTime(), "hh:mm aa", Constants.ConstaTimeZoneLocal);

                    // The address counts as missing when it is empty, a single space or "Unknown
                    // location" (case ignored); in that case only the unknown-location text is
                    // shown.
                    if (!mMyTeamUserDetailsPOJO.getCustomerAddress().equalsIgnoreCase("") && !mMyTeamUserDetailsPOJO.getCustomerAddress().equalsIgnoreCase("Unknown location") && !mMyTeamUserDetailsPOJO.getCustomerAddress().equalsIgnoreCase(" ")) {
                        CommonValues.showCustomToast(mContext, getResources().getString(R.string.customer_name) + mMyTeamUserDetailsPOJO.getCheckedInCustomerName()
                                + getResources().getString(R.string.customer_address) + customerAddress + getResources().getString(R.string.time) + checkInTimeToBeDisplayed);
                    } else {
                        CommonValues.showCustomToast(mContext, getResources().getString(R.string.unknown_location));
                    }
                } else {
                    LocationTrackService locationTrackService = new LocationTrackService();
                    // For the signed-in user, the address and time come from the live fix held by
                    // LocationTrackService, not from the details object.
                    if (currentUserId == mUserIdForDetails){
                        String currentAddress = locationTrackService.resolveAddress(LocationTrackService.mCurrentLocation, new Date(), true, mContext);
                        String locationTimeToBeDisplayed = dateTime.GetDateFromTimeStampString(LocationTrackService.mCurrentLocation.getTime(), "hh:mm aa", Constants.ConstaTimeZoneLocal);

                        CommonValues.showCustomToast(mContext, getResources().getString(R.string.current_location) + currentAddress + getResources().getString(R.string.time) + locationTimeToBeDisplayed);
                    }else {
                        String locationTimeToBeDisplayed = "";
                        locationTimeToBeDisplayed = dateTime.GetDateFromTimeStampString(mMyTeamUserDetailsPOJO.getLastKnownLocationTime().getTime(), "dd MMM yyyy hh:mm aa", Constants.ConstaTimeZoneLocal);
                        // A Location with an empty provider name serves only to carry the last
                        // known coordinates into resolveAddress.
                        Location lastKnownLoc = new Location("");
                        lastKnownLoc.setLatitude(mMyTeamUserDetailsPOJO.getLastKnownLat());
                        lastKnownLoc.setLongitude(mMyTeamUserDetailsPOJO.getLastKnownLong());

                        // These assignments change the fields that onMapReady reads, so the marker
                        // lands here only if they run before the map callback.
                        mUserLatitude = mMyTeamUserDetailsPOJO.getLastKnownLat();
                        mUserLongitude = mMyTeamUserDetailsPOJO.getLastKnownLong();

                        String currentAddress = locationTrackService.resolveAddress(lastKnownLoc, null, true, mContext);
                        CommonValues.showCustomToast(mContext, getResources().getString(R.string.last_known_lacation) + currentAddress + getResources().getString(R.string.time) + locationTimeToBeDisplayed);
                    }



                }
            }
        } catch (Exception exc) {
            // Any failure in building the text, such as a null field or address resolution
            // throwing, ends the method with only a log entry.
            Constants.Log(LOG_TAG, "Exception fnSetUserDetails: " + Log.getStackTraceString(exc));
        }
    }

    @Override
    protected void onPause() {
        try {
            super.onPause();

            // Cancels a toast still showing so that it does not stay on screen after the activity
            // leaves the foreground.
            if (mToast != null)
                mToast.cancel();
        } catch (Exception exc) {
            Constants.Log(LOG_TAG, "Exception onPause: " + Log.getStackTraceString(exc));
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        mMap.getUiSettings().setZoomControlsEnabled(false);

        // Without fine location permission the method returns before adding a marker, so the map
        // shows no marker.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        mMap.addMarker(new MarkerOptions().position(new LatLng(mUserLatitude, mUserLongitude)));

        // Centers the camera on the same coordinates as the marker at zoom 15, applied at once
        // with no animation.
        CameraUpdate center =
                CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().target(
                        new LatLng(mUserLatitude, mUserLongitude)).zoom(15).build());

        mMap.moveCamera(center);

    }

    /**
     * The back icon follows the same path as the system back action, so both open the details
     * screen.
     */
    private class ImageViewBackListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            onBackPressed();
        }
    }

    private class ImageViewCallListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            fnCallUser();
        }
    }

    private class ImageViewMsgListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            fnMessageUser();
        }
    }

    private void fnCallUser() {
        try {
            // ACTION_DIAL opens the dialer with the number filled in and lets the user place the
            // call.
            Intent callIntent = new Intent(Intent.ACTION_DIAL);
            callIntent.setData(Uri.parse("tel:" + mMyTeamUserDetailsPOJO.getUserContactNumber()));
            startActivity(callIntent);
        } catch (Exception ee) {
            ee.printStackTrace();
        }
    }

    private void fnMessageUser() {
        // Messaging needs a network connection; without one, only a no-internet toast is shown.
        if (Constants.isNetworkAvailable(mContext)) {
            Intent intentUserMsg = new Intent(mContext, MessageDetailsActivity.class);
            Bundle bundleUserMsg = new Bundle();
            // The message screen receives the team member's user id under the key "msgId".
            bundleUserMsg.putInt("msgId", mMyTeamUserDetailsPOJO.getUserId());
            bundleUserMsg.putString("name", mMyTeamUserDetailsPOJO.getUserName());
            intentUserMsg.putExtras(bundleUserMsg);
            startActivity(intentUserMsg);
        } else
            CommonValues.showCustomToast(mContext, getResources().getString(R.string.NoInternet));
    }

    @Override
    public void onBackPressed() {
        if (mToast != null)
            mToast.cancel();

        // Opens the details screen for the same user id and finishes this activity, instead of
        // returning to the previous entry on the back stack.
        Intent intent = new Intent(mContext, MyTeamUserDetailsActivity.class);
        intent.putExtra("userIdForDetails", mMyTeamUserDetailsPOJO.getUserId());
        startActivity(intent);
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,  int[] grantResults) {

        // For request code 1, the call is retried only if the first permission in the result was
        // granted; an empty result is ignored.
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                fnCallUser();
            }
        }
    }
}
