/*
 * Builds and runs a quick-action dialog for field attendance. A switch handles punching in and
 * out, and a row toggles between checking in and checking out of a customer visit. Other rows open
 * messages, a new activity, pinning a customer location, forms, leave and expense claims.
 * showDialog reads stored punch timestamps from shared preferences to set the switch state, and
 * looks up today's open visit to decide what the check-in row does. A switch touch records the
 * chosen action in ExpertMainActivity.mIsPIOrPOSelected and asks for location settings;
 * DoOpertaration then routes to a geofence test and DoPunchIn, or to alertMessage for punching
 * out. Punch-in and punch-out write an Attendance row through DatabaseHandler, update preference
 * keys that the dialog reads back, log the event and send travel data; configured admin forms can
 * run before or after each step through FormActivity.
 */
package in.qlc.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.google.gson.Gson;

import in.qlc.DatabaseTables.Attendance;
import in.qlc.DatabaseTables.Customers;
import in.qlc.DatabaseTables.Visits;
import in.qlc.DatabaseTables.dialog.ViewDialog;
import in.qlc.Location_Task.EveryOneMinuteTimer;
import in.qlc.attendanceNLeave.expenseUiRefreshMay2021.ClaimNewExpense;
import in.qlc.field.sense.CustomerActivity;
import in.qlc.field.sense.CustomerListActivity;
import in.qlc.field.sense.DebugFile;
import in.qlc.field.sense.ExpertMainActivity;
import in.qlc.field.sense.LeaveActivity;
import in.qlc.field.sense.LocationLogFile;
import in.qlc.fieldsense.BackgroundSync;
import in.qlc.fieldsense.DatabaseHandler;
import in.qlc.fieldsense.LocationTrackService;
import in.qlc.fieldsense.R;
import in.qlc.forms.AdminForms;
import in.qlc.forms.FormActivity;
import in.qlc.forms.RecentlyFillFormActivity;
import in.qlc.fragment.tabs.ReportOutcomeActivity;
import in.qlc.fragments.AddAppointmentFragmentActivity;
import in.qlc.fragments.MessageFragment;
import in.qlc.fragments.SlideUpFragment;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * The view fields below stay null until showDialog runs on this instance. Any method that touches
 * switchbutton, txtPunch, txtPunchInDetails or txtCheckIn assumes showDialog has already been
 * called; this covers the punch and check-out helpers as well as hideDialog.
 */
public class CommonView {
    /**
     * Overwritten by every constructor call, so getInstance returns the most recently built
     * CommonView, whether or not its dialog is showing.
     */
    public static CommonView instance;
    SharedPreferences sharedPreferences;
    protected static final String TAG = "QuickAction";
    public static CommonView getInstance() { return instance; }
    Switch switchbutton;
    TextView txtComposemsg, txtAddActivity, txtPunch, txtPunchInDetails;
    TextView txtPinLocation, textFillForm, textClaimExpense, txtApplyLeave, txtCheckIn, txtReortoutcm;
    RelativeLayout llcheckin, llpinloc, llfillform, llaplylv, llclaimexp, llcompmsg;
    /**
     * Used only inside the check-in row click. The visit's check-in time and the current time go
     * here, each rounded to the minute before they are compared.
     */
    private long CheckinTimeStamp;
    private long CheckOutTimeStamp;
    ImageView img_cross;
    /**
     * Recomputed on every punch-out from the stored "checkoutindex" preference and the location
     * table, then saved back under that same key.
     */
    int checkOutIndex = 0;
    Dialog dialog;
    /**
     * Set by setUpEnteredIcon when a visit was checked in today at or after the punch-in; non-null
     * makes the check-in row act as check-out. Both post-check-out handlers reset it to null.
     */
    Visits Checkinvisits = null;

    private DatabaseHandler mDatabaseHandler;
    DateTime dateTime;
    private boolean isFirstOperation = true;
    private boolean isFromOnActivityResult = true;
    ViewDialog viewDialog;
    boolean isShowing = false;
    Context context;
    DatabaseHandler databaseHandler;
    LocationTrackService locationTrackService;
    DecimalFormat decimalFormat;
    String query = "";
    List<Customers> customers;

    /**
     * Registers itself as the shared instance before anything else, so callers using getInstance
     * reach this object as soon as it is built.
     */
    public CommonView(Context context) {
        this.context = context;
        instance = this;
        databaseHandler = new DatabaseHandler(context);
        locationTrackService = new LocationTrackService();
        sharedPreferences = SharePref.loadSavedPreferences(context);
        // Keeps at most four fraction digits; punch-out distances are divided by 1000 and
        // formatted with it, e.g. 12345.67 m becomes 12.34567 and formats to "12.3457".
        decimalFormat = new DecimalFormat("#.####");
        dateTime = new DateTime();
    }

    /**
     * Builds a fresh dialog each call and rebinds every view field, so listeners and state from an
     * earlier dialog are not reused. Not cancelable, so only the cross icon or an action that
     * calls hideDialog closes it.
     */
    public void showDialog() {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.common_activityview);
        dialog.setCancelable(false);
        txtComposemsg = dialog.findViewById(R.id.txt_cMessages);
        txtAddActivity = dialog.findViewById(R.id.txt_addvisit);
        txtPinLocation = dialog.findViewById(R.id.txt_pinLocation);
        textFillForm = dialog.findViewById(R.id.txt_fillform);
        textClaimExpense = dialog.findViewById(R.id.txt_claimExpense);
        txtApplyLeave = dialog.findViewById(R.id.txt_applyLeave);
        switchbutton = dialog.findViewById(R.id.swi_punch);
        txtPunch = dialog.findViewById(R.id.txt_punch);
        txtPunchInDetails = dialog.findViewById(R.id.txt_punchdetails);
        txtComposemsg = dialog.findViewById(R.id.txt_cMessages);
        txtCheckIn = dialog.findViewById(R.id.txt_checkIn);
        txtPinLocation = dialog.findViewById(R.id.txt_pinLocation);
        textFillForm = dialog.findViewById(R.id.txt_fillform);
        textClaimExpense = dialog.findViewById(R.id.txt_claimExpense);
        txtApplyLeave = dialog.findViewById(R.id.txt_applyLeave);
        llcompmsg = dialog.findViewById(R.id.rlmessage);
        llfillform = dialog.findViewById(R.id.rlform);
        llcheckin = dialog.findViewById(R.id.rlcheckin);
        llpinloc = dialog.findViewById(R.id.rlpinlocation);
        llaplylv = dialog.findViewById(R.id.rlapplyLeave);
        llclaimexp = dialog.findViewById(R.id.rlClaimexpense);
        View composeDivider = dialog.findViewById(R.id.view_3);


        mDatabaseHandler = new DatabaseHandler(context);
        SharedPreferences pref = SharePref.loadSavedPreferences(context);
        // A stored value of 1 hides the compose-message row and its divider; any other value,
        // including the default 0 when the key is missing, shows them.
        int message_chats = pref.getInt("message_chats", 0);
        if(message_chats == 1){
            llcompmsg.setVisibility(View.GONE);
            composeDivider.setVisibility(View.GONE);
        }else{
            llcompmsg.setVisibility(View.VISIBLE);
            composeDivider.setVisibility(View.VISIBLE);
        }

        // A transparent window background leaves only the layout's own drawing visible around the
        // content.
        dialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));

        SharedPreferences share = SharePref.loadSavedPreferences(context);
        // Punch state comes from two stored timestamps rather than the PunchIn/PunchOut booleans.
        // If the in-time is set and the out-time is 0, the user is punched in. Any non-zero
        // out-time means punched out. When both are 0, the user is not punched in.
        long puchInTime = share.getLong(Constants.PunchIntime, 0);
        long puchOutTime = share.getLong(Constants.PunchOuttime, 0);

        if (puchInTime != 0 && puchOutTime == 0) {
            SetCommonPunchIn();
        } else if (puchOutTime != 0) {
            switchbutton.setChecked(false);
            switchbutton.setEnabled(false);
            switchbutton.setClickable(false);
            SetCommonPunchOut();

        } else {
            switchbutton.setChecked(false);
            // This exact text acts as a marker: the switch touch listener only starts a punch-in
            // when the details line still equals this string.
            txtPunchInDetails.setText(context.getResources().getString(R.string.not_punched_in));
        }


        // Must run before the check-in row listener is used, since that listener decides between
        // check-in and check-out from Checkinvisits.
        setUpEnteredIcon();

        dialog.show();

        // When PunchOutReset is stored as true, the display is switched back to punched-in after
        // the dialog appears. This overrides the punched-out state chosen above, and
        // SetCommonPunchIn also rewrites the PunchIn and PunchOut preference flags.
        if (share.getBoolean(Constants.PunchOutReset, false)) {
            try {

                SetCommonPunchIn();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        // The listener disables the switch and removes itself on the first touch event, so one
        // gesture starts at most one punch request. It returns false, so the switch still handles
        // the touch; isChecked is read on the first event, before the toggle, so an unchecked
        // switch means punch-in and a checked switch means punch-out.
        switchbutton.setOnTouchListener((v, event) -> {

            DebugFile.generateFieldSenseDebugLog("Quick action menu Swich Punch status ");
            switchbutton.setClickable(false);
            switchbutton.setEnabled(false);
            switchbutton.setOnTouchListener(null);
            // If the switch is unchecked but the details line is not the not-punched-in text,
            // nothing is requested, and the switch stays disabled until a Set* state method or a
            // new showDialog enables it.
            if (!switchbutton.isChecked()) {
                if (txtPunchInDetails.getText().toString().equals(context.getResources().getString(R.string.not_punched_in))) {
                    ExpertMainActivity.mIsPIOrPOSelected = 1;
                    showSettingsForLocationServiceONForPunch();
                }

            } else {
                // The value 2 makes DoOpertaration go to alertMessage instead of punch-in.
                ExpertMainActivity.mIsPIOrPOSelected = 2;
                showSettingsForLocationServiceONForPunch();
            }
            return false;
        });

        // The cross icon is the only plain close control, because the dialog itself ignores back
        // presses and outside touches.
        img_cross = dialog.findViewById(R.id.img_cross);
        img_cross.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideDialog();
            }
        });
        llcompmsg.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Swaps the fragment inside the main activity through its static instance, so that
                // activity must exist when this row is tapped.
                ExpertMainActivity.getInstance().setUpFragment(new MessageFragment());
                hideDialog();
            }
        });
        // The checks run in a fixed order: an active time-out blocks first, then an existing
        // punch-out, then a missing punch-in. Only after these does an open visit lead to
        // check-out; with no open visit, the customer list opens so the user can start a check-in.
        llcheckin.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                DebugFile.generateFieldSenseDebugLog("Quick action menu fnAfterSuccessfulCheckIn ");
                Intent intent;
                // These are the boolean flags written by SetCommonPunchIn, SetCommonNotPunchIn and
                // SetCommonPunchOut, not the timestamps that showDialog used.
                boolean mIsPunchIN = sharedPreferences.getBoolean(Constants.PunchIn, false);
                boolean mIsPunchOut = sharedPreferences.getBoolean(Constants.PunchOut, false);
                boolean timeOut = sharedPreferences.getBoolean(Constants.TimeOut, false);
                if (timeOut == true) {
                    CommonValues.showCustomToast(context, context.getResources().getString(R.string.resume_before_check_in));
                } else if (mIsPunchOut) {
                    CommonValues.showCustomToast(context, context.getResources().getString(R.string.cant_check_in_after_punchout));
                } else if (!mIsPunchIN) {
                    CommonValues.showCustomToast(context, context.getResources().getString(R.string.punch_in_before_check_in));
                } else if (Checkinvisits != null) {
                    // The current time is taken first, then the visit's stored check-in string is
                    // parsed as GMT with the "yyyy-MM-dd HH:mm:ss" pattern.
                    CheckOutTimeStamp = DateTime.getCurrentTimestamp();
                    CheckinTimeStamp = new DateTime().DateTimeStamp(Checkinvisits.getScheckInTime(), "yyyy-MM-dd HH:mm:ss", Constants.ConstatSameDay, Constants.ConstaTimeZoneGMT, 0);


                    // Formatting the current time with a minute-only pattern and parsing it back
                    // drops the seconds. The check-in is compared at the same minute precision.
                    String curTime = DateTime.GetDateFromTimeStampString(CheckOutTimeStamp, "hh:mm aa", Constants.ConstaTimeZoneLocal);
                    String curDate = DateTime.GetDateFromTimeStampString(CheckOutTimeStamp, "dd MMM yyyy", Constants.ConstaTimeZoneLocal) + " " + curTime;
                    CheckOutTimeStamp = dateTime.getTimeStampFromStringDate(curDate, "dd MMM yyyy hh:mm aa", "yyyy-MM-dd HH:mm:ss", Constants.ConstaTimeZoneGMT);
                    // Truncates the check-in to the whole minute so both sides have the same
                    // precision. For example, 125,400 ms becomes 120,000 ms, so a check-out in
                    // that same minute compares equal and is allowed.
                    Date checkIn = new Date(CheckinTimeStamp - CheckinTimeStamp % 60000);
                    Date checkOut = new Date(CheckOutTimeStamp);
                    // before() is strict, so a check-out in the same minute as the check-in
                    // passes; only an earlier minute shows the start-time toast.
                    if (checkOut.before(checkIn)) {
                        CommonValues.showCustomToast(context, context.getResources().getString(R.string.start_time_cant_be));
                    } else {
                        // When admin forms must be filled before check-out, FormActivity receives
                        // the visit and finishes the check-out itself, and this dialog closes.
                        // Otherwise DoCheckOutOpertion prompts the user and this dialog stays
                        // open, so fnAfterSuccessfulCheckOutDialog can reset the check-in label on
                        // success.
                        if (!databaseHandler.getFormBeforeCheckOut().isEmpty()) {
                            intent = new Intent(context, FormActivity.class);
                            intent.putExtra("action", "BeforeCheckOut1");
                            intent.putExtra("isFrom", "QuickAction");
                            intent.putExtra("Menuaction", "checkIn");
                            intent.putExtra("CheckOutVisitObj", Checkinvisits);
                            context.startActivity(intent);
                            hideDialog();
                        } else {
                            // The anonymous subclass calls the base onSuccess first, then runs the
                            // follow-up chain in this class.
                            new DoCheckOutOpertion(context, Checkinvisits) {
                                @Override
                                public void onSuccess(Visits visits) {
                                    super.onSuccess(visits);
                                    fnAfterSuccessfulCheckOutDialog(visits);
                                }
                            }.ShowCheckOutPrompt();
                        }
                    }


                } else {
                    // With no open visit, the customer list is opened to pick a customer for a new
                    // check-in.
                    intent = new Intent(context, CustomerListActivity.class);
                    context.startActivity(intent);
                    hideDialog();
                }

            }
        });
        txtAddActivity.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, AddAppointmentFragmentActivity.class));
                hideDialog();
            }
        });
        // Opening CustomerActivity needs four things in order: GPS status "Y", the
        // "allowAddCustOnField" preference at 1, offline permission, and a non-null last location.
        // Each failed condition shows its own toast and leaves the dialog open.
        llpinloc.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonValues.getGPSStatus(context).equalsIgnoreCase("Y")) {
                    // Defaults to 1 when the key is missing, so adding a customer on the field is
                    // allowed unless a different value was stored.
                    boolean isAllowAddCommentOnField = SharePref.loadSavedPreferences(context).getInt("allowAddCustOnField", 1) == 1 ? true : false;
                    if (isAllowAddCommentOnField) {
                        if (CommonValues.getGPSStatus(context).equalsIgnoreCase("Y")) {
                            Location mCurrentLocation = LocationTrackService.mCurrentLocation;
                            // Offline permission is checked before the location itself, so a user
                            // without it gets the offline message even when a fix exists.
                            boolean offlineAccess = Constants.getOfflinePermission(context);
                            if (offlineAccess) {
                                // Uses the static last fix from LocationTrackService as it is,
                                // without checking its age or accuracy.
                                if (mCurrentLocation != null) {
                                    context.startActivity(new Intent(context, CustomerActivity.class));
                                    hideDialog();
                                } else {
                                    CommonValues.showCustomToast(context, "Unable to find location. Please try again...");
                                }
                            } else {
                                CommonValues.showCustomToast(context, context.getResources().
                                        getString(R.string.yourofflineLocation));
                            }
                        } else {
                            CommonValues.showCustomToast(context, "Unable to find location. Please try again...");
                        }
                    } else {
                        CommonValues.showCustomToast(context, context.getResources().
                                getString(R.string.dont_have_permission_add_customer));
                    }
                } else {
                    CommonValues.showCustomToast(context, "Unable to find location. Please try again...");
                }
            }
        });


        llfillform.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                context.startActivity(new Intent(context, RecentlyFillFormActivity.class));
                hideDialog();
            }
        });
        // Opens the leave screen for today with check set to 0, then closes the dialog.
        llaplylv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The comparison ignores case. The default " " for a missing key never equals
                // "free", so in that case the leave screen opens.
                if (share.getString("accountType", " ").equalsIgnoreCase("free")) {
                    txtApplyLeave.setClickable(false);
                } else {
                    Intent i = new Intent(context, LeaveActivity.class);
                    // getCurrentDate gives the day in the device's default zone and locale, for
                    // example "07 Mar 2024"-style text with a two-digit day, short month and
                    // four-digit year.
                    i.putExtra("date", getCurrentDate());
                    i.putExtra("check", 0);
                    context.startActivity(i);
                    hideDialog();
                }


            }
        });
        // Starts a fresh claim: both Source and Action are "Add", unlike the post-check-out path
        // in ShowExpense, which sends "CheckOut" and "Quick" with the visit.
        llclaimexp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(context, ClaimNewExpense.class);
                intent.putExtra("Source", "Add");
                intent.putExtra("Action", "Add");
                context.startActivity(intent);
                hideDialog();
            }
        });
    }

    /**
     * SimpleDateFormat without an explicit locale or zone uses the device defaults, so the month
     * name follows the device language.
     */
    public String getCurrentDate() {
        SimpleDateFormat f = new SimpleDateFormat("dd MMM yyyy");
        Calendar c = Calendar.getInstance();

        return f.format(c.getTime());
    }

    /**
     * Throws a NullPointerException if showDialog has not been called on this instance, since
     * dialog is only assigned there.
     */
    public void hideDialog() {
        dialog.dismiss();

    }

    /**
     * Shows a prompt offering the system location settings; the OK button opens them and closes
     * the prompt, while cancel only closes it.
     */
    public void showSettingsForLocationServiceOff() {
        final Dialog dialogLocation = new Dialog(context);
        dialogLocation.setContentView(R.layout.dialog_location);
        dialogLocation.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialogLocation.setTitle(R.string.disable_location);
        dialogLocation.show();
        isShowing = true;


        TextView tvMessage = dialogLocation.findViewById(R.id.tvMessage);
        Button btn_dialog_setting_ok = dialogLocation.findViewById(R.id.btn_dialog_location_setting);
        Button btn_dialog_setting_cancel = dialogLocation.findViewById(R.id.btn_dialog_location_cancel);
        tvMessage.setText(R.string.location_service_text);

        btn_dialog_setting_ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the system location source settings screen; turning location on is left to
                // the user and nothing here waits for the result.
                Intent panelIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                context.startActivity(panelIntent);
                dialogLocation.dismiss();
            }
        });

        btn_dialog_setting_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogLocation.dismiss();
            }
        });

    }

    /**
     * A non-cancelable prompt whose only wired button resets the sync-related preferences and
     * starts BackgroundSync. PerformPunchOut shows it when no after-punch-out forms exist.
     */
    public void showSettingsForSync() {

        final Dialog dialogLocation = new Dialog(context);
        dialogLocation.setContentView(R.layout.dialog_location);
        dialogLocation.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialogLocation.setCancelable(false);
        Button btn_dialog_setting_ok = dialogLocation.findViewById(R.id.btn_dialog_location_setting);
        btn_dialog_setting_ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogLocation.dismiss();
                // These three keys are cleared before the service starts, so BackgroundSync reads
                // the reset values from its first run.
                SharePref.savePreferences(context, "click", 0);
                SharePref.savePreferences(context, "isPostponeclick", false);
                SharePref.savePreferences(context, "syncdata", false);
                Intent i = new Intent(context, BackgroundSync.class);
                context.startService(i);
                // The shared counter is set to 0 before the main activity shows its sync dialog,
                // so that dialog starts from zero.
                Constants.Synccount = 0;
                ExpertMainActivity.getInstance().ShowSyncDialog(Constants.Synccount);
            }
        });
        dialogLocation.show();
    }

    /**
     * The context is cast to Activity, so calling this with a non-Activity context throws
     * ClassCastException.
     */
    public void showSettingsForLocationServiceONForPunch() {
        // The anonymous subclass overrides CheckLocation so that DoOpertaration runs right after
        // the base CheckLocation body finishes.
        new LocationSettingsRequest(context, (Activity) context) {
            @Override
            public void CheckLocation() {
                super.CheckLocation();
                DoOpertaration();
            }
        }.CheckLocationSettingEnable();
    }

    /**
     * Carries out the action stored in ExpertMainActivity.mIsPIOrPOSelected by the switch touch: 1
     * is punch-in, 2 is punch-out. The flag is reset to 0 before acting, so a repeated settings
     * callback does not punch twice. Without a last fix, it only asks the main activity to fetch a
     * location and start its handler.
     */
    private void DoOpertaration() {
        // All branches below read the static LocationTrackService.mCurrentLocation and never a
        // location passed in.
        if (LocationTrackService.mCurrentLocation != null) {
            if (isFirstOperation == true) {
                // Punch-in first checks "geofenceFlag". When it is off or the user is marked in
                // office, the device fix is used directly. Otherwise the punch-in is allowed only
                // within the stored radius of the office coordinates.
                if (ExpertMainActivity.mIsPIOrPOSelected == 1) {
                    boolean geofenceFlag = sharedPreferences.getBoolean("geofenceFlag", false);
                    // The stored radius is in metres; the double cast avoids integer division,
                    // e.g. 250 becomes 0.25 km instead of 0.
                    int value = sharedPreferences.getInt("officeLocationAccuracy", 0);
                    double offLocationDistance = (double) value / 1000;
                    if (geofenceFlag) {
                        // Constants.IsInOffice skips the distance test entirely and punches in at
                        // the device fix.
                        if (Constants.IsInOffice) {
                            DebugFile.generateFieldSenseDebugLog("CommonView " + LocationTrackService.mCurrentLocation.getLatitude() + "," + LocationTrackService.mCurrentLocation.getLongitude());
                            ExpertMainActivity.mIsPIOrPOSelected = 0;
                            // Adds 30 minutes (1,800,000 ms) to the fix time. checkPunchIn rejects
                            // fixes whose age is 15 minutes or more, so after this shift a fix up
                            // to 44 whole minutes old passes. The shift is made on the shared
                            // static Location object itself.
                            LocationTrackService.mCurrentLocation.setTime(LocationTrackService.mCurrentLocation.getTime() + 30 * 60 * 1000);
                            DoPunchIn(LocationTrackService.mCurrentLocation, true);
                        } else {
                            // Office coordinates are stored as strings and parsed here; a missing
                            // key becomes "0.0", and a malformed value makes parseDouble throw.
                            Location officeLocation = new Location("");
                            officeLocation.setLatitude(Double.parseDouble(sharedPreferences.getString(Constants.OfficeLattitude, "0.0")));
                            officeLocation.setLongitude(Double.parseDouble(sharedPreferences.getString(Constants.OfficeLongitude, "0.0")));
                            // distanceTo returns metres, so dividing by 1000 gives km to compare
                            // with the radius. For example, 1,820 m gives 1.82 against a limit of
                            // 0.25, which is too far.
                            double distance = (LocationTrackService.mCurrentLocation.distanceTo(officeLocation) / 1000);
                            // Formats to at most three fraction digits for the message only; the
                            // comparison below uses the unrounded distance.
                            DecimalFormat df = new DecimalFormat("##.###");
                            String distanceString = df.format(distance);
                            DebugFile.generateFieldSenseDebugLog("CommonView, Outside Punched-In: not in office location accuracy " + offLocationDistance);
                            DebugFile.generateFieldSenseDebugLog("CommonView " + LocationTrackService.mCurrentLocation.getLatitude() + "," + LocationTrackService.mCurrentLocation.getLongitude() + "distance=" + distance);
                            // The test includes the boundary, so a distance exactly equal to the
                            // radius still counts as inside.
                            if (distance <= offLocationDistance) {
                                ExpertMainActivity.mIsPIOrPOSelected = 0;
                                // Inside the radius, the punch-in is recorded at the office
                                // coordinates, not the device's. A fresh Location reports accuracy
                                // 0, so checkPunchIn's accuracy prompt is skipped whenever the
                                // threshold is not negative.
                                Location location = new Location("");
                                location.setLatitude(Double.parseDouble(sharedPreferences.getString(Constants.OfficeLattitude, "0.0")));
                                location.setLongitude(Double.parseDouble(sharedPreferences.getString(Constants.OfficeLongitude, "0.0")));
                                // Borrows the device fix time plus the same 30 minutes, since the
                                // new Location has no time of its own and checkPunchIn's age test
                                // needs one.
                                location.setTime(LocationTrackService.mCurrentLocation.getTime() + 30 * 60 * 1000);
                                DoPunchIn(location, true);
                            } else {
                                // Too far: shows the rounded km distance and the radius in metres,
                                // then stops without punching in. mIsPIOrPOSelected stays 1 on
                                // this path.
                                AlertDialog.Builder dialog = new AlertDialog.Builder(context);
                                dialog.setMessage("It seems that you’re approximately " + distanceString + " KM away from the designated punch in location.\nPlease try again when you’re within a " + value + " meter radius");

                                dialog.setCancelable(true);

                                dialog.setNeutralButton(android.R.string.ok,
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                dialog.cancel();
                                            }
                                        });

                                AlertDialog alert11 = dialog.create();
                                alert11.show();
                            }
                        }
                    } else {
                        // With geofencing off, the punch-in uses the device fix with the same
                        // 30-minute time shift as the in-office branch.
                        ExpertMainActivity.mIsPIOrPOSelected = 0;
                        LocationTrackService.mCurrentLocation.setTime(LocationTrackService.mCurrentLocation.getTime() + 30 * 60 * 1000);
                        DoPunchIn(LocationTrackService.mCurrentLocation, true);
                    }
                } else if (ExpertMainActivity.mIsPIOrPOSelected == 2) {
                    // Punch-out does not go straight to DoPunchOut; alertMessage first looks for a
                    // visit still open today.
                    ExpertMainActivity.mIsPIOrPOSelected = 0;
                    alertMessage(LocationTrackService.mCurrentLocation);
                } else if (ExpertMainActivity.mIsTIOrTOSelected == 1) {
                    // The time-in/time-out selection values 1 to 3 are only reset to 0 here; no
                    // further action follows for them.
                    ExpertMainActivity.mIsTIOrTOSelected = 0;


                } else if (ExpertMainActivity.mIsTIOrTOSelected == 2) {
                    ExpertMainActivity.mIsTIOrTOSelected = 0;

                } else if (ExpertMainActivity.mIsTIOrTOSelected == 3) {
                    ExpertMainActivity.mIsTIOrTOSelected = 0;

                }
            }
        } else {
            // With no fix yet, this asks the main activity for a location and calls
            // StartHandler(false); no punch is made on this call.
            ExpertMainActivity.getInstance().getLocation(context);
            ExpertMainActivity.getInstance().StartHandler(false);
        }
    }

    /**
     * Before-punch-in forms are only checked when isLocationFound is true. In that case the
     * punch-in is handed to FormActivity with the location and Menuaction "quick". Otherwise
     * checkPunchIn runs directly.
     */
    public void DoPunchIn(Location mCurrentLocation, boolean isLocationFound) {

        if (isLocationFound) {

            // When forms exist, this method does not punch in; it relies on FormActivity to do it
            // later.
            if (!databaseHandler.getFormBeforePunchIn().isEmpty()) {
                Intent intent = new Intent(context, FormActivity.class);
                intent.putExtra("action", "BeforePunchIn");
                intent.putExtra("location", mCurrentLocation);
                intent.putExtra("Menuaction", "quick");
                context.startActivity(intent);
            } else {
                checkPunchIn(mCurrentLocation);
            }
        } else {
            // With isLocationFound false the forms step is skipped, even when before-punch-in
            // forms are configured.
            checkPunchIn(mCurrentLocation);
        }
    }

    /**
     * Runs its gates in order: start the foreground service, require automatic date and time,
     * require a fix younger than 15 minutes, then prompt when accuracy is worse than the
     * threshold. Any exception is printed and swallowed, leaving the switch in whatever state it
     * had.
     */
    public void checkPunchIn(Location mCurrentLocation) {


        try {
            // The service is started before any gate, so it runs even when the punch-in is later
            // refused.
            new ForegroundService().start(context, "CommonViewDoPunchIn");


            // Only the value 1 counts as automatic; any other value leads to the reset and the
            // settings prompt below.
            int isTimeAutomatic = CommonValues.isTimeAutomatic(context);

            // Automatic time is required because the attendance row stores the device clock as the
            // punch-in time.
            if (isTimeAutomatic == 1) {


                long currentTimestamp = DateTime.getCurrentTimestamp();
                // Age of the fix in ms; toMinutes truncates, so an age of 14 min 59 s counts as 14
                // and passes, while exactly 15 min fails.
                long diff = currentTimestamp - mCurrentLocation.getTime();
                long diffMinutes = TimeUnit.MILLISECONDS.toMinutes(diff);
                // A stale fix does not reset the switch; the main activity is asked to refetch and
                // StartHandler(true) is called.
                if (diffMinutes < 15) {

                    // Strict greater-than, while PerformPunIn records an inaccuracy reason with
                    // greater-or-equal. With a threshold of 50 and an accuracy of 50, there is no
                    // prompt here, yet the stored reason is still filled in.
                    if (mCurrentLocation.getAccuracy() > CommonValues.getAccuracy(context)) {


                        final Dialog dialogTimeOut = new Dialog(context);
                        dialogTimeOut.setContentView(R.layout.dialog_auto_date_time);
                        dialogTimeOut.setTitle(context.getResources().getString(R.string.punch_in));
                        dialogTimeOut.setCancelable(false);
                        dialogTimeOut.show();


                        TextView tvMessage = dialogTimeOut.findViewById(R.id.tvMessage);
                        Button btn_dialog_DateTime_ok = dialogTimeOut.findViewById(R.id.btn_dialog_date_time_setting);
                        Button btn_dialog_DateTime_cancel = dialogTimeOut.findViewById(R.id.btn_dialog_date_time_cancel);
                        tvMessage.setText(context.getResources().getString(R.string.location_accuracy_level)
                                + CommonValues.getAccuracy(context)
                                + context.getResources().getString(R.string.obtained_accuracy));

                        btn_dialog_DateTime_ok.setText(context.getResources().getString(R.string.continu));
                        btn_dialog_DateTime_cancel.setText(context.getResources().getString(R.string.cancel));
                        // Cancel undoes the attempt fully: SetCommonNotPunchIn clears the stored
                        // punch keys and leaves the switch unchecked and enabled.
                        btn_dialog_DateTime_cancel.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialogTimeOut.dismiss();
                                // Disabling Punch-In;
                                DebugFile.generateFieldSenseDebugLog("DoPunchIn : Cancelled due to inaccurate.");
                                isFromOnActivityResult = true;
                                isFirstOperation = true;
                                SetCommonNotPunchIn();


                            }
                        });

                        // Continue accepts the inaccurate fix as it is; PerformPunIn then stores
                        // the accuracy in the not-found reason.
                        btn_dialog_DateTime_ok.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialogTimeOut.dismiss();
                                DebugFile.generateFieldSenseDebugLog("DoPunchIn : Inaccurate location is updated on server.");
                                PerformPunIn(mCurrentLocation);

                            }
                        });


                    } else {

                        PerformPunIn(mCurrentLocation);
                    }
                } else {
                    // A fix 15 or more minutes old, counted after the 30-minute shift, asks the
                    // main activity for a new location instead of punching in.
                    ExpertMainActivity.getInstance().getLocation(context);
                    ExpertMainActivity.getInstance().StartHandler(true);

                }

            } else {
                // The switch and stored keys are reset before the date-time settings prompt, so a
                // refused punch-in leaves nothing half-written.
                SetCommonNotPunchIn();
                isFromOnActivityResult = true;
                isFirstOperation = true;
                DebugFile.generateFieldSenseDebugLog("DoPunchIn : Time Settings are not automatic " );
                CommonValues.ShowTimeDateEnableDialog(context, context.getResources().getString(R.string.automatic_date_and_time));
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the attendance row first, then writes the preference keys that define the punched-in
     * state. SetCommonPunchIn runs last because it formats the PunchIntime saved here. Exceptions
     * are logged, and anything already written stays.
     */
    private void PerformPunIn(Location mCurrentLocation) {
        try {
            // Reset first so the flags are restored even if a later step throws.
            isFromOnActivityResult = true;
            isFirstOperation = true;

            DateTime dateTime = new DateTime();
            CommonValues objCommonValues = new CommonValues();


            // The resolved address has the characters ; \ / : * ? " < > | & and the single quote
            // removed before it is stored, logged and sent.
            String location =
                    locationTrackService.resolveAddress(mCurrentLocation, new Date(), true,context).replaceAll("[;\\\\/:*?\\\"<>|&']", "");
            DateTime.changeDateTimeGivenFormat2Date(new Date().getTime(), "yyyy-MM-dd hh:mm", Constants.ConstaTimeZoneLocal);
            String MobileTempId = Constants.fnGetMobileTempIdForOffline(context);

            final Attendance objAttendanceInsert = new Attendance();

            // The offset in minutes includes daylight saving at this moment. For example, an
            // offset of 19,800,000 ms gives 19,800,000 / 1000 / 60 = 330.
            int utcOffset = TimeZone.getDefault().getOffset(DateTime.getCurrentTimestamp()) / 1000 / 60;
            final int shiftId = sharedPreferences.getInt(Constants.ShiftId, 0);
            // A new row always has server id 0, a mobile temp id and record state 1.
            // PerformPunchOut keeps state 1 while the id is still 0 and uses 2 otherwise.
            objAttendanceInsert.setAttendanceId(0);
            objAttendanceInsert.setTempAttendanceId(MobileTempId);
            objAttendanceInsert.setUserId(CommonValues.getUserData(context).getId());
            objAttendanceInsert.setTimeZoneOffset(utcOffset);
            objAttendanceInsert.setRecordState(1);
            objAttendanceInsert.setSynced(false);
            objAttendanceInsert.setPunchInTime(DateTime.getCurrentTimestamp());
            objAttendanceInsert.setPunchInLatitude(mCurrentLocation.getLatitude());
            objAttendanceInsert.setPunchInLongitude(mCurrentLocation.getLongitude());
            objAttendanceInsert.setPunchInLocation(location);

            objAttendanceInsert.setAutoPunchOut(false);
            // The reason is filled when accuracy is at or above the threshold, and set to an empty
            // string otherwise.
            if (mCurrentLocation.getAccuracy() >= CommonValues.getAccuracy(context)) {
                objAttendanceInsert.setPunchInLocationNotFoundReason((context.getResources().getString(R.string.inaccurate_location_with_accuracy)) + mCurrentLocation.getAccuracy());
            } else {
                objAttendanceInsert.setPunchInLocationNotFoundReason("");
            }
            objAttendanceInsert.setPunchoutReset(false);
            objAttendanceInsert.setErrorState(false);
            objAttendanceInsert.setAppVersion(CommonValues.getAppVersion(context));
            // The row is stored before the preferences, so PunchInTeampId saved below always names
            // a row that was inserted.
            databaseHandler.insertAttendance(objAttendanceInsert);

            final Gson gson = new Gson();
            String JSONATTENDANCE = gson.toJson(objAttendanceInsert);
            // The auto punch-out moment comes from the punch-in time through CommonValues. It is
            // stored below and formatted into the log line.
            long AutoPunchOut = CommonValues.CalculateAutoDate(context, objAttendanceInsert.getPunchInTime());

            // Tracking Punchin Event
            HashMap<String, Object> stringStringHashMap = new HashMap<>();
            stringStringHashMap.put("Punch-InTime", objAttendanceInsert.getPunchInTime());
            new CleverTapManage(context, "Punch In", stringStringHashMap, true).CleverTapUpdate();


            // The punch-in fix becomes the stored previous location, with its time set to the
            // punch-in time rather than the fix time.
            SharePref.savePreferences(context, Constants.PreviousLocationLat,
                    String.valueOf(mCurrentLocation.getLatitude()));
            SharePref.savePreferences(context, Constants.PreviousLocationLng,
                    String.valueOf(mCurrentLocation.getLongitude()));
            SharePref.savePreferences(context, Constants.PreviousLocationTime,
                    objAttendanceInsert.getPunchInTime());
            SharePref.savePreferences(context, Constants.PreviouslocationAccuracy, Float.valueOf(mCurrentLocation.getAccuracy()));
            SharePref.savePreferences(context, Constants.PunchInTeampId, objAttendanceInsert.getTempAttendanceId());
            SharePref.savePreferences(context, Constants.PunchIntime, objAttendanceInsert.getPunchInTime());
            SharePref.savePreferences(context, Constants.AutoPunchOutTime, AutoPunchOut);
            // Out-time 0 together with a non-zero in-time is exactly the pair showDialog reads as
            // punched in.
            SharePref.savePreferences(context, Constants.PunchOuttime, 0L);
            SharePref.savePreferences(context, Constants.TimeOutTime, DateTime.GetDateFromTimeStampString(objAttendanceInsert.getPunchInTime(), "yyyy-MM-dd", Constants.ConstaTimeZoneGMT));
            SharePref.savePreferences(context, Constants.PunchInOutUpdatedTime, objAttendanceInsert.getPunchInTime());
            // Clears reset, time-out and time-in state, including a zero time-in interval and
            // serial number, so each punch-in starts with no leftovers from an earlier session.
            SharePref.savePreferences(context, Constants.PunchOutReset, false);
            SharePref.savePreferences(context, Constants.TimeOut, false);
            SharePref.savePreferences(context, Constants.TimeIn, false);
            SharePref.savePreferences(context, Constants.TimeOutTimeStamp, 0L);
            SharePref.savePreferences(context, Constants.TimeInInterval, "00:00:00");
            SharePref.savePreferences(context, Constants.SerialNumber, 0);

            SharePref.savePreferences(context, Constants.LastCheckInNotificationDisplayTime, 0L);
            SharePref.savePreferences(context, Constants.LastPunchInNoficationDisplayTime, 0L);
            SharePref.savePreferences(context, Constants.LastTimeOutNotificationDisplayTime, 0L);
            // A 0 here makes PerformPunchOut take the location table's start index as the new
            // check-out index.
            SharePref.savePreferences(context, "checkoutindex", 0);


            // Reads back the auto punch-out time saved just above, only to label the log line.
            String autoPunchOutDate = DateTime.GetDateFromTimeStampString(sharedPreferences.getLong(Constants.AutoPunchOutTime, 0L), "yyyy-MM-dd hh:mm:ss", Constants.ConstaTimeZoneLocal);


            Date punchDate = new Date(objAttendanceInsert.getPunchInTime());
            String timeStamp = DateTime.GetDateFromTimeStampString(LocationTrackService.mCurrentLocation.getElapsedRealtimeNanos(), "yyyy-MM-dd HH:mm:ss", Constants.ConstaTimeZoneLocal);

            // The flag is "Y" when an address was resolved and "N" for an empty one; it is written
            // into the log line below.
            if (!location.equalsIgnoreCase("")){
                LocationTrackService.isLocationResolved = "Y";
            }else{
                LocationTrackService.isLocationResolved = "N";
            }

            String date = DateTime.GetDateFromTimeStampString(objAttendanceInsert.getPunchInTime(), "yyyy-MM-dd HH:mm:ss", Constants.ConstaTimeZoneLocal);
            // A pipe-separated log line, in this order: punch time, battery, GPS, internet,
            // literal Y, resolved flag, mock flag, latitude, longitude, address, literal N, log
            // date, fix time text, accuracy, network class, app version, OS, device, threshold, 0,
            // and a label ending with the auto punch-out time.
            LocationLogFile.sendLocationLogs(date + " | "
                    + CommonValues.getBatteryLevel(context) + "% | "
                    + CommonValues.getGPSStatus(context) + " | "
                    + CommonValues.CheckInternet(context) + " | "
                    + "Y" + " | "
                    +  LocationTrackService.isLocationResolved+ " | "
                    +  LocationTrackService.isMockLocation + " | "
                    + objAttendanceInsert.getPunchInLatitude() + " |  "
                    + objAttendanceInsert.getPunchInLongitude() + " | "
                    + location + " |" + "N"
                    + " | " + dateTime.getCurrentDateforLog() + " | " + timeStamp + " | "
                    + mCurrentLocation.getAccuracy() + " | "
                    + CommonValues.getNetworkClass(context) + " | " + CommonValues.getAppVersion(context) + " | "
                    + CommonValues.getOSVersion() + " | " + CommonValues.getDevice() + " | " + CommonValues.getAccuracy(context) + " | "
                    + 0 + " | " + "Punch In Record / Punchout DateTime:-" + autoPunchOutDate);
            DebugFile.generateFieldSenseDebugLog("ExpertMainActivity PerformPunIn crossed body=" + JSONATTENDANCE);
            // Travel type 1 is sent for punch-in; the punch-out code sends 2 and the check-out
            // handlers send 8.
            locationTrackService.sendTravelData(mCurrentLocation, punchDate, 1, location, context);
            SetCommonPunchIn();
            // Tracking is restarted only when LocationTrackService is not already running, which
            // avoids starting it twice.
            if (!ForegroundService.isMyServiceRunning(LocationTrackService.class, context)) {
                new ForegroundService().start(context, "");
            }

            // After-punch-in forms open only after the row and preferences are saved, so they see
            // a completed punch-in.
            if (!databaseHandler.getFormAfterPunchIn().isEmpty()) {
                Intent intent = new Intent(context, FormActivity.class);
                intent.putExtra("action", "AfterPunchIn");
                context.startActivity(intent);
            }


        } catch (Exception e) {
            // A failure here leaves the switch disabled unless SetCommonPunchIn had already run.
            e.printStackTrace();
            DebugFile.generateFieldSenseDebugLog("...Exception in PerformPunIn." + e.toString());
        }

    }

    /**
     * Same routing as DoPunchIn: before-punch-out forms get the location with Menuaction "Dash",
     * and a false isLocationFound skips them.
     */
    public void DoPunchOut(Location mCurrentLocation, boolean isLocationFound) {
        if (isLocationFound) {
            if (!databaseHandler.getFormBeforePunchOut().isEmpty()) {
                Intent intent = new Intent(context, FormActivity.class);
                intent.putExtra("action", "BeforePunchOut");
                intent.putExtra("location", mCurrentLocation);
                // When forms exist, PerformPunchOut does not run here; FormActivity must finish
                // the punch-out.
                intent.putExtra("Menuaction", "Dash");
                context.startActivity(intent);
            } else {
                PerformPunchOut(mCurrentLocation);
            }
        } else {
            PerformPunchOut(mCurrentLocation);
        }
    }

    /**
     * Does nothing without a last fix. With one, it either warns about poor accuracy or asks for
     * confirmation; both accept paths punch out with the live static fix at click time.
     */
    public void CheckPunchOut() {
        try {

            if (LocationTrackService.mCurrentLocation != null) {
                // Strict greater-than, the same as checkPunchIn; an accuracy equal to the
                // threshold goes straight to the confirmation prompt.
                if (LocationTrackService.mCurrentLocation.getAccuracy() > CommonValues.getAccuracy(context)) {


                    final Dialog dialogTimeOut = new Dialog(context);
                    dialogTimeOut.setContentView(R.layout.dialog_auto_date_time);
                    dialogTimeOut.setTitle(context.getResources().getString(R.string.punch_out));
                    dialogTimeOut.setCancelable(false);
                    dialogTimeOut.show();


                    TextView tvMessage = dialogTimeOut.findViewById(R.id.tvMessage);
                    Button btn_dialog_DateTime_ok = dialogTimeOut.findViewById(R.id.btn_dialog_date_time_setting);
                    Button btn_dialog_DateTime_cancel = dialogTimeOut.findViewById(R.id.btn_dialog_date_time_cancel);
                    tvMessage.setText(context.getResources().getString(R.string.location_accuracy_level_punchout)
                            + CommonValues.getAccuracy(context)
                            + context.getResources().getString(R.string.obtained_accuracy_punchout));

                    btn_dialog_DateTime_ok.setText(context.getResources().getString(R.string.continu));
                    btn_dialog_DateTime_cancel.setText(context.getResources().getString(R.string.cancel));
                    // Cancelling restores the punched-in display and re-enables the switch, since
                    // the touch listener disabled it.
                    btn_dialog_DateTime_cancel.setOnClickListener(v -> {
                        {
                            DebugFile.generateFieldSenseDebugLog("DoPunchout : Cancelled due to inaccurate.");
                            SetCommonPunchIn();
                            isFromOnActivityResult = true;
                            isFirstOperation = true;
                            dialogTimeOut.dismiss();

                        }
                    });

                    btn_dialog_DateTime_ok.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            DebugFile.generateFieldSenseDebugLog("DoPunchIn : Inaccurate location is updated on server.");
                            dialogTimeOut.dismiss();
                            PerformPunchOut(LocationTrackService.mCurrentLocation);

                        }
                    });


                } else {


                    // A non-cancelable confirmation, so the user must choose one of the two custom
                    // buttons.
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setCancelable(false);
                    builder.setTitle(R.string.app_name)
                            .setMessage(R.string.want_to_punch_out);
                    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    @SuppressLint("InflateParams") View view = inflater.inflate(R.layout.custom_alert_dialog, null);
                    builder.setView(view);
                    AlertDialog alert = builder.create();
                    alert.show();
                    sharedPreferences.getBoolean(Constants.TimeOut, false);
                    LinearLayout llOk = view.findViewById(R.id.llOk);
                    LinearLayout llCancel = view.findViewById(R.id.llCancel);
                    llCancel.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            SetCommonPunchIn();
                            isFromOnActivityResult = true;
                            isFirstOperation = true;
                            if (alert.isShowing()) {
                                alert.dismiss();
                            }
                        }
                    });
                    // The stored time-out flag is not checked on this path, unlike the OK button
                    // in alertMessage.
                    llOk.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PerformPunchOut(LocationTrackService.mCurrentLocation);
                            if (alert.isShowing()) {
                                alert.dismiss();
                            }
                        }
                    });
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Completes the attendance row found by the stored temp id and writes its punch-out fields,
     * distances and preferences. It returns silently, with no message, when the punch-in was too
     * recent or the row is missing.
     */
    private void PerformPunchOut(Location mCurrentLocation) {

        int countOfLocation;
        int starIndex = databaseHandler.getStartIndexOfLocation();
        countOfLocation = databaseHandler.getCountOfLocation();


        long currentTimestamp = DateTime.getCurrentTimestamp();
        // A missing PunchIntime reads as 0, so the difference is the whole epoch time and the
        // guard below passes.
        long diff = currentTimestamp - sharedPreferences.getLong(Constants.PunchIntime, 0L);
        long diffMinutes = TimeUnit.MILLISECONDS.toMinutes(diff);
        // Needs more than one whole minute since punch-in: 1 min 59 s truncates to 1 and nothing
        // happens, while 2 min proceeds.
        if (diffMinutes > 1) {
            // The temp id saved by PerformPunIn links this punch-out to its punch-in row.
            String tempPunchId = sharedPreferences.getString(Constants.PunchInTeampId, "");
            try {

                isFromOnActivityResult = true;
                DateTime dateTime = new DateTime();
                CommonValues objCommonValues = new CommonValues();

                String location =
                        locationTrackService.resolveAddress(mCurrentLocation, new Date(), true,context);
                int utcOffset = TimeZone.getDefault().getOffset(DateTime.getCurrentTimestamp()) / 1000 / 60;
                // A null result skips all writes below; only the debug line after this block runs.
                Attendance expPunchout = databaseHandler.getAttendanceDetails(tempPunchId);

                // Everything from here to the forms step runs only when the punch-in row was
                // found.
                if (expPunchout != null) {
                    expPunchout.setTimeZoneOffset(utcOffset);
                    expPunchout.setSynced(false);
                    expPunchout.setPunchOutTime(DateTime.getCurrentTimestamp());
                    expPunchout.setPunchOutLongitude(mCurrentLocation.getLongitude());
                    expPunchout.setPunchOutLatitude(mCurrentLocation.getLatitude());
                    expPunchout.setPunchOutLocation(location);
                    expPunchout.setAutoPunchOut(false);
                    expPunchout.setUserId(CommonValues.getUserData(context).getId());
                    dateTime = new DateTime();
                    String currentdate = DateTime.GetDateFromTimeStampString(DateTime.getCurrentTimestamp(), "yyyy-MM-dd", Constants.ConstaTimeZoneLocal);

                    if (mCurrentLocation.getAccuracy() >= CommonValues.getAccuracy(context)) {
                        expPunchout.setPunchOutLocationNotFoundReason((context.getResources().getString(R.string.inaccurate_location_with_accuracy)) + mCurrentLocation.getAccuracy());
                    } else {
                        expPunchout.setPunchOutLocationNotFoundReason("");
                    }
                    // Record state stays 1 while the row has no server id yet (id 0), and becomes
                    // 2 once it has one.
                    if (expPunchout.getAttendanceId() == 0) {
                        expPunchout.setRecordState(1);
                    } else {
                        expPunchout.setRecordState(2);
                    }
                    expPunchout.setPunchoutReset(false);
                    expPunchout.setErrorState(false);
                    expPunchout.setAppVersion(CommonValues.getAppVersion(context));
                    // Both sums come back in metres and are divided by 1000, then rounded to four
                    // digits before being stored as km.
                    double afterPunchOutDistance = databaseHandler.getTotalDistanceSumAfterPunchOut();
                    // A stored 0, as PerformPunIn leaves it, selects the table's start index. Any
                    // other value selects the current location count.
                    int chekoutindex = sharedPreferences.getInt("checkoutindex", 0);
                    if (chekoutindex == 0) {
                        checkOutIndex = starIndex;
                    } else {
                        checkOutIndex = countOfLocation;
                    }

                    SharePref.savePreferences(LocationTrackService.mContext, "checkoutindex", checkOutIndex);
                    // The distance sum covers the stored index up to the newly chosen one. The new
                    // index is then saved, so the next punch-out starts from it.
                    double afterCheckoutDistance = databaseHandler.getDistanceSumAfterCheckOut(chekoutindex, checkOutIndex);
                    // For example, 12345.67 m / 1000 = 12.34567, which DecimalFormat rounds
                    // half-even to "12.3457" and parseDouble turns back into 12.3457.
                    String totDistAftrPunchOut = decimalFormat.format(afterPunchOutDistance / 1000);
                    String totDistAftrCheckout = decimalFormat.format(afterCheckoutDistance / 1000);
                    // The sum from getTotalDistanceSumAfterPunchOut goes to travel distance, and
                    // the index-range sum goes to total distance.
                    expPunchout.setTravelDistance(Double.parseDouble(totDistAftrPunchOut));
                    expPunchout.setTotalDistance(Double.parseDouble(totDistAftrCheckout));
                    expPunchout.setIsGPS(CommonValues.getGPSStatus(LocationTrackService.mContext));
                    expPunchout.setIsMockLocation("N");
                    databaseHandler.insertAttendance(expPunchout);

                    final Gson gson = new Gson();
                    String JSONATTENDANCE = gson.toJson(expPunchout);


                    // Tracking Punchout Event
                    HashMap<String, Object> stringStringHashMap = new HashMap<>();
                    stringStringHashMap.put("Punch-OutTime", expPunchout.getPunchOutTime());
                    new CleverTapManage(context, "Punch Out", stringStringHashMap, true).CleverTapUpdate();

                    Date punchDate = new Date(expPunchout.getPunchOutTime());
                    locationTrackService.sendTravelData(LocationTrackService.mCurrentLocation, punchDate, 2, location, context);

                    // Saved before SetCommonPunchOut, which formats this stored out-time for the
                    // details line.
                    SharePref.savePreferences(context, Constants.PunchOuttime, expPunchout.getPunchOutTime());
                    SharePref.savePreferences(context, Constants.PunchInOutUpdatedTime, expPunchout.getPunchOutTime());


                    // Locks the switch and sets PunchOut true, so the check-in row refuses new
                    // check-ins afterwards.
                    SetCommonPunchOut();
                    if (!location.equalsIgnoreCase("")){
                        LocationTrackService.isLocationResolved = "Y";
                    }else{
                        LocationTrackService.isLocationResolved = "N";
                    }
                    String timeStamp = DateTime.GetDateFromTimeStampString(LocationTrackService.mCurrentLocation.getTime(), "yyyy-MM-dd HH:mm:ss", Constants.ConstaTimeZoneLocal);
                    String l = location.replace("\n","");
                    String date = DateTime.GetDateFromTimeStampString(expPunchout.getPunchOutTime(), "yyyy-MM-dd HH:mm:ss", Constants.ConstaTimeZoneLocal);
                    LocationLogFile.sendLocationLogs(date + " | "
                            + CommonValues.getBatteryLevel(context) + "% | "
                            + CommonValues.getGPSStatus(context) + " | "
                            + CommonValues.CheckInternet(context) + " | "
                            + "Y" + " | "
                            + LocationTrackService.isLocationResolved+ " | "
                            +  LocationTrackService.isMockLocation + " | "
                            + expPunchout.getPunchOutLatitude() + " | "
                            + expPunchout.getPunchOutLongitude() + " | "
                            + l + " | "
                            + "N"
                            + " | " + dateTime.getCurrentDateforLog() + " | " + timeStamp + " | "
                            + "| "
                            + CommonValues.getNetworkClass(context) + " | " + CommonValues.getAppVersion(context) + " | "
                            + CommonValues.getOSVersion() + " | " + CommonValues.getDevice() + " | " + CommonValues.getAccuracy(context) + " | "
                            + 0 + " | " + "Punch Out Record");

                    isFirstOperation = true;
                    DebugFile.generateFieldSenseDebugLog("ExpertMainActivity PerformPunOut crossed body=" + JSONATTENDANCE);
                    // Forms to fill after punch-out take priority; the sync prompt appears only
                    // when none are configured.
                    if (!databaseHandler.getFormAfterPunchOut().isEmpty()) {
                        Intent intent = new Intent(context, FormActivity.class);
                        intent.putExtra("action", "AfterPunchOut");
                        context.startActivity(intent);
                    } else {
                        showSettingsForSync();
                    }
                }
                // Runs even when the row was null, logging "null" as the data.
                DebugFile.generateFieldSenseDebugLog("PerformPunchOut TempId " + tempPunchId + " data=" + new Gson().toJson(expPunchout));

            } catch (Exception e) {
                DebugFile.generateFieldSenseDebugLog("...Exception in PerformPunchOut." + e.toString() + " tempId " + tempPunchId);
            }
        }

    }


    /**
     * Entry point for punch-out. With automatic time and a visit checked in today after the
     * punch-in, the check-out flow runs first. Otherwise it asks for confirmation before
     * DoPunchOut. If the time setting is not automatic, nothing happens.
     */
    public void alertMessage(Location mCurrentLocation) {

        int iscurrentTimeAutomatic = CommonValues.isTimeAutomatic(context);
        // There is no else branch, so a manual time setting gives no feedback here.
        if (iscurrentTimeAutomatic == 1) {
            boolean isPunchIN = sharedPreferences.getBoolean(Constants.PunchIn, false);
            boolean isPunchOut = sharedPreferences.getBoolean(Constants.PunchOut, false);
            int UserID = sharedPreferences.getInt("UserID", 0);
            Visits visit = null;
            // A visit is only looked up while the PunchIn flag is set and PunchOut is not.
            if (isPunchIN && !isPunchOut) {
                long PunchIntime = sharedPreferences.getLong(Constants.PunchIntime, 0L);
                DateTime dateTime = new DateTime();
                // The lookup window runs from the start of the selected day to one second before
                // the next day's start. For example, 00:00:00 to 23:59:59 local time.
                Date fromDate = dateTime.changeDateTimeGivenFormat2Date(Constants.USERSELECTED_DATETIMESTAMP, "yyyy-MM-dd", Constants.ConstaTimeZoneLocal);
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(fromDate);
                calendar.add(Calendar.DATE, 1);
                // Subtracting 1000 ms keeps the upper bound inside the same day for the query.
                long millis = calendar.getTimeInMillis() - 1000;
                dateTime = new DateTime();
                Date toDate = dateTime.changeDateTimeGivenFormat2Date(millis, "yyyy-MM-dd HH:mm:ss", Constants.ConstaTimeZoneLocal);

                // Same query and window as setUpEnteredIcon, so both see the same visit for a
                // given selected date.
                visit = databaseHandler.getCheckInVisitDetailsByDate(fromDate, toDate, UserID);
                if (visit != null) {
                    Date punchInDate = new Date(PunchIntime);
                    // Strict after(): a check-in at exactly the punch-in time counts as no visit
                    // here, although setUpEnteredIcon accepts equality.
                    long chekinTimeInMiilis = new DateTime().DateTimeStamp(visit.getScheckInTime(), "yyyy-MM-dd HH:mm:ss", 0, Constants.ConstaTimeZoneGMT, 0);
                    Date checkInDate = new Date(chekinTimeInMiilis);
                    boolean isCheckinAfterPunchIn = (checkInDate.after(punchInDate)) ? true : false;
                    if (!isCheckinAfterPunchIn) {
                        visit = null;
                    }
                }

            }

            // A found visit sends the user through check-out; the punch-out prompt returns later
            // through ShowExpense's cancel path.
            if (visit != null) {
                ShowCheckoutDialog(visit);
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setCancelable(false);
                builder.setTitle(R.string.app_name)
                        .setMessage(R.string.want_to_punch_out);

                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                @SuppressLint("InflateParams") View view = inflater.inflate(R.layout.custom_alert_dialog, null);
                builder.setView(view);
                AlertDialog alert = builder.create();
                alert.show();

                // Read once when the dialog is built; if a time-out is active, OK just closes the
                // dialog without punching out.
                boolean isTImeOut = sharedPreferences.getBoolean(Constants.TimeOut, false);
                LinearLayout llOk = view.findViewById(R.id.llOk);
                LinearLayout llCancel = view.findViewById(R.id.llCancel);
                llCancel.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        SetCommonPunchIn();
                        isFromOnActivityResult = true;
                        isFirstOperation = true;
                        if (alert.isShowing()) {
                            alert.dismiss();
                        }
                    }
                });
                llOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // DoPunchOut gets the location passed into alertMessage, which was
                        // captured when the dialog was built.
                        if (!isTImeOut) {
                            DoPunchOut(mCurrentLocation, true);
                        }
                        if (alert.isShowing()) {
                            alert.dismiss();
                        }
                    }
                });

            }


        }

    }

    /**
     * Sets the preference flags to punched-in and enables and checks the switch. The details line
     * shows only the time when formatToYesterdayOrToday returns "Today"; any other result shows
     * time and date.
     */
    private void SetCommonPunchIn() {

        new DateTime();
        SharePref.savePreferences(context, Constants.PunchIn, true);
        SharePref.savePreferences(context, Constants.PunchOut, false);
        switchbutton.setClickable(true);
        switchbutton.setEnabled(true);
        switchbutton.setVisibility(View.VISIBLE);
        switchbutton.setChecked(true);

        String PunchInformattedDate = DateTime.GetDateFromTimeStampString(sharedPreferences.getLong(Constants.PunchIntime, 0L),
                "hh:mm aa dd/MM/yyyy", Constants.ConstaTimeZoneLocal);
        // Only the exact result "Today" is checked; every other return value takes the
        // date-included format.
        PunchInformattedDate = CommonValues.formatToYesterdayOrToday(PunchInformattedDate);
        String timeStamp = "";
        if (PunchInformattedDate.equals("Today")) {
            timeStamp = DateTime.GetDateFromTimeStampString(sharedPreferences.getLong(Constants.PunchIntime, 0L),
                    "hh:mm aa ", Constants.ConstaTimeZoneLocal);
            txtPunchInDetails.setText(context.getResources().getString(R.string.punched_in) + " " + timeStamp);
        } else {
            timeStamp = DateTime.GetDateFromTimeStampString(sharedPreferences.getLong(Constants.PunchIntime, 0L),
                    "hh:mm aa dd-MM-yyyy", Constants.ConstaTimeZoneLocal);
            txtPunchInDetails.setText(context.getResources().getString(R.string.punched_in) + " " + timeStamp);
        }
        // Stores the current time as "previousTime"; SetCommonPunchOut sets it back to 0.
        SharePref.savePreferences(context, "previousTime", DateTime.getCurrentTimestamp());
        txtPunch.setText(context.getResources().getString(R.string.taptoPunchout));
    }


    /**
     * Check-out started from the punch-out flow. Forms to fill before check-out take the visit
     * with Menuaction "Quick". Otherwise the prompt's success runs fnAfterSuccessfulCheckOut,
     * which uses this class's ShowOutcome and ShowExpense so the chain returns to alertMessage.
     */
    private void ShowCheckoutDialog(Visits visit) {
        try {
            if (!databaseHandler.getFormBeforeCheckOut().isEmpty()) {
                Intent intent = new Intent(context, FormActivity.class);
                intent.putExtra("action", "BeforeCheckOut1");
                intent.putExtra("isFrom", "QuickAction");
                intent.putExtra("CheckOutVisitObj", visit);
                intent.putExtra("Menuaction", "Quick");
                context.startActivity(intent);
            } else {
                // Exceptions from the prompt setup are printed and swallowed, leaving the user
                // with no check-out prompt.
                new DoCheckOutOpertion(context, visit) {
                    @Override
                    public void onSuccess(Visits visits) {
                        super.onSuccess(visits);
                        fnAfterSuccessfulCheckOut(visits);
                    }
                }.ShowCheckOutPrompt();


            }


        } catch (Exception e) {

            e.printStackTrace();
        }

    }

    /**
     * Updates the check-in labels here and in SlideUpFragment, sends travel type 8 and clears
     * Checkinvisits. It then opens forms to fill after check-out, or this class's outcome or
     * expense prompt. An exception at any step skips the remaining steps.
     */
    private void fnAfterSuccessfulCheckOut(Visits visits) {

        try {
            {
                txtCheckIn.setText(context.getResources().getString(R.string.str_checkin));
                CommonValues.showCustomToast(context, context.getResources().getString(R.string.you_have_checked_out) + " \"" + visits.getCustomers().
                        getCustomerName() + "\"");
                // These are static views of SlideUpFragment. If they are unset, the exception
                // jumps to the catch block, and the travel data and follow-up prompts are skipped.
                SlideUpFragment.img_checked_in.setImageResource(R.drawable.hdpi_icon_cheked_out);
                SlideUpFragment.tvCheckIn.setText(context.getResources().getString(R.string.str_checkin));
                String Location =
                        locationTrackService.resolveAddress(LocationTrackService.mCurrentLocation, new Date(), true,context);
                locationTrackService.sendTravelData(LocationTrackService.mCurrentLocation, new Date(), 8, Location, context);
                List<AdminForms> afterCheckout = databaseHandler.getFormAfterCheckOut();

                // Cleared before any follow-up, so a reopened check-in row no longer treats this
                // visit as open.
                Checkinvisits = null;
                if (afterCheckout.isEmpty()) {
                    // An outcome of 0 asks for the outcome first, and its cancel leads on to the
                    // expense prompt. Any other value goes straight to the expense prompt.
                    if (visits.getOutcome() == 0) {
                        ShowOutcome(context, visits);
                    } else {
                        ShowExpense(context, visits);
                    }
                } else {
                    Intent intent = new Intent(context, FormActivity.class);
                    intent.putExtra("action", "AfterCheckOut");
                    intent.putExtra("visitDetails", visits);
                    context.startActivity(intent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * OK opens ReportOutcomeActivity with the visit and "Quick" extras. Cancel moves on to
     * ShowExpense, whose cancel in turn offers punch-out through alertMessage.
     */
    public void ShowOutcome(Context context, Visits visits) {
        txtCheckIn.setText(this.context.getResources().getString(R.string.str_checkin));
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
        builder.setTitle(this.context.
                getResources().getString(R.string
                .rep_outcome)).setMessage(this.context.getResources().getString(R.string.report_outcome));

        LayoutInflater inflater = LayoutInflater.from(this.context);
        @SuppressLint("InflateParams") View view = inflater.inflate(R.layout.custom_alert_dialog, null);
        builder.setView(view);
        AlertDialog alert = builder.create();
        alert.show();
        LinearLayout llOk = view.findViewById(R.id.llOk);
        LinearLayout llCancel = view.findViewById(R.id.llCancel);
        llOk.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                alert.dismiss();
                // CommonView.this.context is used so the instance's context, not the parameter,
                // starts the activity.
                Intent intent = new Intent(CommonView.this.context, ReportOutcomeActivity.class);
                intent.putExtra("visitDetails", visits);
                intent.putExtra("Quick", "Quick");
                intent.putExtra("Action", "Quick");
                CommonView.this.context.startActivity(intent);
            }
        });

        // Skipping the outcome still offers the expense step, so the chain always reaches
        // ShowExpense or ReportOutcomeActivity.
        llCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.dismiss();
                ShowExpense(CommonView.this.context, visits);

            }
        });
    }

    /**
     * OK opens ClaimNewExpense for this visit with Source "CheckOut". Cancel closes a FormActivity
     * host when there is one, then calls alertMessage, which looks up an open visit again before
     * offering punch-out.
     */
    public void ShowExpense(Context context, Visits visit) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getResources().
                getString(R.string.report_expense)).
                setMessage(context.getString(R.string.expense_report));

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        @SuppressLint("InflateParams") View view = inflater.inflate(R.layout.custom_alert_dialog, null);
        builder.setView(view);
        final AlertDialog alert = builder.create();

        LinearLayout llOk = view.findViewById(R.id.llOk);
        LinearLayout llCancel = view.findViewById(R.id.llCancel);
        llOk.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.dismiss();
                Intent intent = new Intent(context, ClaimNewExpense.class);
                intent.putExtra("Source", "CheckOut");
                intent.putExtra("Action", "Quick");
                intent.putExtra("appointment_object", visit);
                context.startActivity(intent);
            }
        });

        llCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.dismiss();
                {

                    // When the chain started from a form screen, that screen is finished before
                    // the punch-out prompt is shown.
                    if (context instanceof FormActivity) {
                        ((Activity) context).finish();
                    }

                    new LocationTrackService();
                    // Passes the live static fix, which alertMessage forwards to DoPunchOut when
                    // the user confirms.
                    CommonView.this.alertMessage(LocationTrackService.mCurrentLocation);
                }

            }
        });
        alert.show();
    }

    /**
     * Returns every stored punch key to its empty value, so showDialog later sees both timestamps
     * as 0 and shows not punched in. The switch is left unchecked and enabled.
     */
    private void SetCommonNotPunchIn() {
        SharePref.savePreferences(context, Constants.PunchIn, false);
        SharePref.savePreferences(context, Constants.PunchOut, false);
        SharePref.savePreferences(context, Constants.PunchOutReset, false);
        SharePref.savePreferences(context, Constants.PunchIntime, 0L);
        SharePref.savePreferences(context, Constants.PunchOuttime, 0L);
        SharePref.savePreferences(context, Constants.AutoPunchOutTime, 0L);
        SharePref.savePreferences(context, Constants.PunchInTeampId, "");
        switchbutton.setClickable(true);
        switchbutton.setEnabled(true);
        switchbutton.setVisibility(View.VISIBLE);
        switchbutton.setChecked(false);
        txtPunch.setText(context.getResources().getString(R.string.taptoPunchin));
        DebugFile.generateFieldSenseDebugLog("Not Punched-In in offline code : ");

        CheckPunchInTimneIn(context);
    }

    /**
     * Builds an EveryOneMinuteTimer with the given context, then calls the static
     * updateTimeLapsedSincePunchIn; the built timer is not kept.
     */
    public void CheckPunchInTimneIn(Context context) {


        // The timer is built before the static update call.
        EveryOneMinuteTimer oneMinuteTimer = new EveryOneMinuteTimer(context);
        EveryOneMinuteTimer.updateTimeLapsedSincePunchIn();
    }

    /**
     * Sets PunchOut true and clears the reset and auto punch-out keys. The switch is locked
     * unchecked, and the details line shows the stored out-time.
     */
    private void SetCommonPunchOut() {

        SharePref.savePreferences(context, Constants.PunchIn, false);
        SharePref.savePreferences(context, Constants.PunchOut, true);
        SharePref.savePreferences(context, Constants.PunchOutReset, false);
        SharePref.savePreferences(context, Constants.AutoPunchOutTime, 0L);

        switchbutton.setClickable(false);
        switchbutton.setEnabled(false);
        switchbutton.setChecked(false);

        // Reads the out-time that PerformPunchOut saved just before calling this; a missing key
        // reads as 0.
        String PunchOutformattedDate = DateTime.GetDateFromTimeStampString(sharedPreferences.getLong(Constants.PunchOuttime, 0),
                "hh:mm aa dd/MM/yyyy", Constants.ConstaTimeZoneLocal);
        PunchOutformattedDate = CommonValues.formatToYesterdayOrToday(PunchOutformattedDate);
        String timeStamp = "";
        if (PunchOutformattedDate.equals("Today")) {
            timeStamp = DateTime.GetDateFromTimeStampString(sharedPreferences.getLong(Constants.PunchOuttime, 0),
                    "hh:mm aa ", Constants.ConstaTimeZoneLocal);
            txtPunchInDetails.setText(context.getResources().getString(R.string.punched_out) + " " + timeStamp);

        } else {
            timeStamp = DateTime.GetDateFromTimeStampString(sharedPreferences.getLong(Constants.PunchOuttime, 0),
                    "hh:mm:ss aa dd-MM-yyyy", 0);
            txtPunchInDetails.setText(context.getResources().getString(R.string.punched_out) + " " + timeStamp);
        }

        // Resetting to 0 pairs with SetCommonPunchIn, which stores the current time in this key.
        SharePref.savePreferences(context, "previousTime", 0L);
        txtPunch.setText(context.getResources().getString(R.string.taptoPunchin));

        CheckPunchInTimneIn(context);
    }

    /**
     * Sets Checkinvisits to today's visit when its check-in is at or after the punch-in, and
     * labels the row check-out or check-in to match. An exception is only logged, leaving
     * Checkinvisits null and possibly the label unchanged.
     */
    private void setUpEnteredIcon() {
        try {
            Checkinvisits = null;
            int UserID = sharedPreferences.getInt("UserID", 0);

            boolean isPunchIN = sharedPreferences.getBoolean(Constants.PunchIn, false);
            boolean isPunchOut = sharedPreferences.getBoolean(Constants.PunchOut, false);
            // A visit is only searched for while the PunchIn flag is true and PunchOut is false.
            if (isPunchIN && !isPunchOut) {
                long PunchIntime = sharedPreferences.getLong(Constants.PunchIntime, 0L);
                Date punchInDate = new Date(PunchIntime);
                punchInDate.setHours(0);
                punchInDate.setMinutes(0);
                punchInDate.setSeconds(0);

                DateTime dateTime = new DateTime();
                // The window is the selected day from 00:00:00 to 23:59:59 local time, built the
                // same way as in alertMessage.
                Date fromDate = dateTime.changeDateTimeGivenFormat2Date(Constants.USERSELECTED_DATETIMESTAMP, "yyyy-MM-dd",
                        Constants.ConstaTimeZoneLocal);
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(fromDate);
                calendar.add(Calendar.DATE, 1);
                long millis = calendar.getTimeInMillis() - 1000;
                dateTime = new DateTime();
                Date toDate = dateTime.changeDateTimeGivenFormat2Date(millis, "yyyy-MM-dd HH:mm:ss", Constants.ConstaTimeZoneLocal);

                // The handler returns one visit for the user within the window, or null when there
                // is none.
                Visits visit = databaseHandler.getCheckInVisitDetailsByDate(fromDate, toDate, UserID);
                Log.d("visitTest"," visit ="+new Gson().toJson(visit) + ", userId = "+UserID);
                Log.d("visitTest"," visit ="+visit + ", userId = "+UserID);

                if (visit != null) {
                    Date punchInDate1 = new Date(PunchIntime);
                    Date checkInDate1 = new Date(new DateTime().DateTimeStamp(visit.getScheckInTime(), "yyyy-MM-dd HH:mm:ss", 0, Constants.ConstaTimeZoneGMT, 0));
                    DebugFile.generateFieldSenseDebugLog("QuickAction PunchInDate=" + punchInDate1 + " CheckinDate=" + checkInDate1);
                    Log.d("visitTest"," PunchInDate="+punchInDate1 + " CheckinDate="+checkInDate1);

                    // Both after() and equality are accepted, so a check-in at exactly the
                    // punch-in millisecond still counts as open.
                    if (checkInDate1.after(punchInDate1) || checkInDate1.compareTo(punchInDate1) == 0) {
                        Checkinvisits = visit;
                    }
                }
            }

            Log.d("visitTest","Checkinvisits = "+Checkinvisits);
            if (Checkinvisits != null) {
                txtCheckIn.setText(context.getResources().getString(R.string.str_checkout));
                Log.d("visitTest","setUpEnteredIcon check in done");
            } else {
                Checkinvisits = null;
                txtCheckIn.setText(context.getResources().getString(R.string.str_checkin));
                Log.d("visitTest","setUpEnteredIcon check out done");
            }
        } catch (Exception e) {
            // Checkinvisits was set to null at the start, so after a failure the row acts as
            // check-in.
            DebugFile.generateFieldSenseDebugLog("QuickAction setUpEnteredIcon=" + e.toString());
        }
    }

    /**
     * Follow-up to a check-out started from the check-in row. It resets the label, sends travel
     * type 8 through a new LocationTrackService, and shows a toast. It then opens forms to fill
     * after check-out, or the CommonValues outcome or expense prompt rather than this class's
     * versions.
     */
    private void fnAfterSuccessfulCheckOutDialog(Visits visits) {
        txtCheckIn.setText(context.getResources().getString(R.string.str_checkin));
        Log.d("visitTest","fnAfterSuccessfulCheckOut check out done");
        // A separate LocationTrackService object is created for this call; the address and travel
        // data still use the static current fix.
        LocationTrackService ltService = new LocationTrackService();
        String Location =
                ltService.resolveAddress(LocationTrackService.mCurrentLocation, new Date(), true,context);
        ltService.sendTravelData(LocationTrackService.mCurrentLocation, new Date(), 8, Location, context);
        CommonValues.showCustomToast(context, context.getResources().getString(R.string.you_have_checked_out) + " \"" + visits.getCustomers().
                getCustomerName() + "\"");
        List<AdminForms> afterCheckout = databaseHandler.getFormAfterCheckOut();
        Checkinvisits = null;
        // Forms to fill after check-out take priority; otherwise an outcome of 0 asks for the
        // outcome and any other value goes straight to the expense prompt.
        if (afterCheckout.isEmpty()) {
            if (visits.getOutcome() == 0) {
                CommonValues.ShowOutcome(context, visits);
            } else {
                CommonValues.ShowExpense(context, visits);
            }
        } else {
            Intent intent = new Intent(context, FormActivity.class);
            intent.putExtra("action", "AfterCheckOut");
            intent.putExtra("visitDetails", visits);
            context.startActivity(intent);
        }
    }

}
