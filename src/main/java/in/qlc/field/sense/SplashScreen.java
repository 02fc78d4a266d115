/*
 * Runs the app's launch sequence. It checks that the device clock is set automatically, prunes old
 * log files, and then branches on the saved login flag. A logged-in user sees the terms dialog if
 * it has not been agreed. Next comes a server call whose account settings and version code are
 * copied into shared preferences, the local database and a few Constants statics; the user then
 * reaches HomePageActivity, unless an update or contract-expiry dialog holds them. A separate
 * permission chain (location first, then camera, phone, activity and storage) also ends in the
 * clock check.
 */
package in.qlc.field.sense;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.format.DateUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.google.gson.Gson;

import in.qlc.DatabaseTables.AppLaunchDetails;
import in.qlc.DatabaseTables.Attendance;
import in.qlc.DatabaseTables.TimeInTimeOut;
import in.qlc.DatabaseTables.dialog.CustomDenyDialog;
import in.qlc.DatabaseTables.dialog.ViewDialog;
import in.qlc.fieldsense.DatabaseHandler;
import in.qlc.fieldsense.LocationTrackService;
import in.qlc.fieldsense.R;
import in.qlc.intent.service.GetTodaysVisit;
import in.qlc.intent.service.GetUpdatedForms;
import in.qlc.model.PunchIn;
import in.qlc.model.SlideData;
import in.qlc.model.attendanceTiemout;
import in.qlc.model.user.UserResult;
import in.qlc.utils.AutoStartPermissionHelper;
import in.qlc.utils.CleverTapManage;
import in.qlc.utils.CommonValues;
import in.qlc.utils.Constants;
import in.qlc.utils.DateTime;
import in.qlc.utils.ForegroundService;
import in.qlc.utils.GetServiceCall;
import in.qlc.utils.LocationSettingsRequest;
import in.qlc.utils.NotificationUtils;
import in.qlc.utils.SharePref;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONObject;

/**
 * Also acts as the click listener that CustomDenyDialog receives through this::onClick, so the
 * dialog's buttons are handled by the onClick below.
 */
public class SplashScreen extends AppCompatActivity implements View.OnClickListener {
    private final String LOG_TAG = SplashScreen.class.getSimpleName();

    /**
     * Created in onCreate before the launch chain starts; CheckLogin, SetSlideData and the
     * attendance helpers all write through this one handler.
     */
    private DatabaseHandler db;
    /**
     * Set from the version code in the slider-menu response and compared with the installed code
     * in leftSliderData.
     */
    private int playStoreVersionCode;
    private int appVersionCode;

    /**
     * Target list for the READ_PHONE_STATE re-check in onRequestPermissionsResult; there only
     * fnAddPermission's return value matters, because it decides denyPermission.
     */
    List<String> permissionsList=new ArrayList<String>();

    /**
     * Request code for the second permission batch built in FnAfterLocationPermisionCall. It
     * differs from the location code so onRequestPermissionsResult can tell the two answers apart.
     */
    public static final int APP_PERMISSION_REQUEST = 1;

    /**
     * Request code for the location permissions requested after AskLocationPermission returns
     * RESULT_OK; its answer goes to the location branch of onRequestPermissionsResult.
     */
    public static final int APP_LOCATION_REQUEST = 10;
    Context mContext;
    private ProgressBar pbSplash;
    private TextView tv_loadingStatus;
    private SharedPreferences sharedPreferences;
    private ViewDialog viewDialog;
    Dialog dialogUpdateApp;
    /**
     * Read from the launching intent's extras; it stays 0 when the intent has no extras, so
     * onCreate then cancels notification id 0.
     */
    int notificationId;
    /**
     * Static flag passed to CustomDenyDialog.showDialog. It is set to 1 when READ_PHONE_STATE is
     * still missing and no rationale applies. No code in this class sets it back to 0, so once set
     * it keeps its value for the rest of the process.
     */
    public static int denyPermission;
    /**
     * Separate preferences file named auto_permission, written only by the Allow button of the
     * auto-start dialog.
     */
    SharedPreferences autoPrref;
    SharedPreferences.Editor edit;
    int a;
    int b;
    /**
     * Action and data URI of the launching intent, captured in onCreate. clevertapData goes to
     * HomePageActivity only from the contract-expiry dialog, when the intent has no Source extra.
     */
    String clevertapAction;
    String clevertapData;
    public static SharedPreferences savedPreferences;

    Date date;

    CommonValues commonValues;
    /**
     * Display width minus 200 pixels, passed to CustomDenyDialog; screenHeight is stored, but only
     * the width is given to the dialog.
     */
    int screenWidth;
    int screenHeight;
    CustomDenyDialog customDenyDialog;


    /**
     * Sent to HomePageActivity as the checkFromSplash extra. It is 0 unless ShowNextWindow first
     * copies checkFromLogin from the launch extras in its non-expired branch.
     */
    int check=0;

    /**
     * Hides the progress dialog from the terms request so it does not stay over a screen that is
     * no longer visible; the null check covers launches where the accept button was never pressed.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if(viewDialog!=null)
            viewDialog.hideDialog();

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(viewDialog!=null)
            viewDialog.hideDialog();
    }
    /**
     * Handles the three buttons of CustomDenyDialog. Cross and next only close the dialog. Allow
     * also opens this app's system details page, so permissions can be granted there by hand.
     */
    @Override
    public void onClick(View V)
    {
        switch (V.getId())
        {
            case R.id.cross:
                customDenyDialog.finishDialog();

            break;
            case R.id.btn_next:
                customDenyDialog.finishDialog();
                break;
            case R.id.btn_allow:
                // The details page is chosen by a package: URI built from this app's package name;
                // NEW_TASK plus CLEAR_TASK starts it as a fresh task.
                Intent appInfoIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                appInfoIntent.setData(Uri.fromParts("package",getPackageName(),null));
                appInfoIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(appInfoIntent);
                customDenyDialog.finishDialog();
                break;
        }
        // Runs after the switch for any id, so every click routed here ends the splash screen as
        // well as closing the dialog.
        SplashScreen.this.finish();
    }

    /**
     * Prepares views, preferences and the database, then starts the launch chain with
     * CheckAutoDate; the permission chain is not started here. The whole body sits in one try, so
     * a failure before CheckAutoDate is only logged and the splash stays on screen with no next
     * step.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            DebugFile.generateFieldSenseDebugLog(" fresh app logs for testing purpose");
            super.onCreate(savedInstanceState);


            Bundle bundle = getIntent().getExtras();
            if(bundle != null)
            {
                // Launches from a notification carry its id here; the cancel below removes that
                // notification once the app opens.
                notificationId = bundle.getInt("notificationId");
            }
            NotificationManager notificationManager=(NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(notificationId);

            // Asks Firebase Dynamic Links whether this launch came from a dynamic link. The answer
            // arrives asynchronously; the success handler reads the link when one exists and the
            // failure handler ignores the error, so neither one changes the launch flow.
            FirebaseDynamicLinks.getInstance()
                    .getDynamicLink(getIntent())
                    .addOnSuccessListener(new OnSuccessListener<PendingDynamicLinkData>() {
                        @Override
                        public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {
                            // Get deep link from result (may be null if no link is found)
                            if (pendingDynamicLinkData != null) {
                                pendingDynamicLinkData.getLink();
                            }
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {

                        }
                    });


            setContentView(R.layout.activity_newui_splash_layout);


            //set current dateTime for starting startTimestamp
            Constants.USERSELECTED_DATETIMESTAMP = DateTime.getCurrentTimestamp();
            FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
            getSupportActionBar().hide();


            DisplayMetrics displaymetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            //resizing the dialog to width 200 pixel smaller than actual width
            screenHeight = displaymetrics.heightPixels;
            screenWidth = displaymetrics.widthPixels  - 200;
            // The deny dialog gets the reduced width and this activity's onClick; for example, a
            // display 1080 pixels wide gives a dialog width of 880.
            customDenyDialog=new CustomDenyDialog(SplashScreen.this, screenWidth, this::onClick);

            Intent intent = getIntent();
            // The action may be null, and clevertapData stays null when the intent carries no data
            // URI; both are only logged here.
            clevertapAction = intent.getAction();
            if(intent.getData() != null)
                clevertapData = intent.getData().toString();
            Log.d("clevertap","clevertapAction = "+clevertapAction+", clevertapData = "+clevertapData);

            mContext = SplashScreen.this;
            // ClickEvent is reset to 0 on every launch that reaches this line.
            SharePref.savePreferences(SplashScreen.this, "ClickEvent", 0);

            // The database handler, CommonValues and the preferences are set up before
            // CheckAutoDate, because every later step of the chain reads them.
            db=new DatabaseHandler(this);
            commonValues=new CommonValues();

            sharedPreferences = SharePref.loadSavedPreferences(mContext);
            tv_loadingStatus = findViewById(R.id.tv_LoadingStatus);
            pbSplash = findViewById(R.id.pbsplash);

            //apply the saved language for a logged-in user
            if (sharedPreferences.getBoolean("log_in", false)) {
                String languageToLoad = SharePref.loadSavedPreferences(mContext).getString("LangaugeFile", "");
                // An empty LangaugeFile value keeps the device locale. Otherwise the saved
                // language code becomes the locale of this activity's resources, so strings
                // fetched from resources after this point come from that language.
                if (!languageToLoad.equalsIgnoreCase("")) {
                    Locale locale = new Locale(languageToLoad);
                    DisplayMetrics dm = getResources().getDisplayMetrics();
                    Configuration conf = getResources().getConfiguration();
                    conf.locale = locale;
                    getResources().updateConfiguration(conf, dm);
                }
            }

            autoPrref = getSharedPreferences("auto_permission", MODE_PRIVATE);
            // Tints the progress bar white. Later steps set it to 50 in CheckLogin, 40 in
            // CheckVersion and 85 in ShowNextWindow or on the logged-out path.
            pbSplash.getProgressDrawable().setColorFilter(Color.parseColor("#ffffff"), PorterDuff.Mode.SRC_IN);
            // Starts the launch chain: clock check, then log pruning, then the login check, then
            // the version and settings fetch.
            CheckAutoDate();

        } catch (Exception e) {
            e.printStackTrace();
            Log.d("clevertap", "Exception = " + e.toString());
        }
        Intent inte = getIntent();
        inte.getAction();
        inte.getData();
    }

    /**
     * The same dynamic-link lookup as in onCreate, as a method of its own: it reads the link when
     * one is present and ignores failures.
     */
    private void getDynanicLinkFromFireBase() {
        FirebaseDynamicLinks.getInstance()
                .getDynamicLink(getIntent())
                .addOnSuccessListener(new OnSuccessListener<PendingDynamicLinkData>() {
                    @Override
                    public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {
                        // Get deep link from result (may be null if no link is found)
                        if (pendingDynamicLinkData != null) {
                            pendingDynamicLinkData.getLink();
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {

                    }
                });
    }

    /**
     * Runs LocationSettingsRequest's check with CheckLocation overridden so that, after the base
     * behaviour, the permission chain starts through CheckPermissions. When CheckLocation gets
     * called is decided inside LocationSettingsRequest.
     */
    public void showSettingsForLocationService() {
        LocationSettingsRequest locationSettingsRequest = new LocationSettingsRequest(mContext, this) {
            @Override
            public void CheckLocation() {
                super.CheckLocation();

                Log.d("askLoc", "Check Permissions showSettingsForLocationService ...");
                SplashScreen.this.CheckPermissions();
            }
        };
        locationSettingsRequest.CheckLocationSettingEnable();
    }

    /**
     * Handles results from two screens. Code 3 comes from the startActivityForResult call in
     * fnCheckPermissionGranted; code 2 is not started by this class itself. Any other request code
     * is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {

            // request to turn the device location on
            case 2:
                // The permission chain starts only when the location screen returns cancelled.
                if (resultCode == Activity.RESULT_CANCELED)
                    CheckPermissions();

                break;
            // result of the location permission screen
            case 3:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        // AskLocationPermission returns the still-missing permissions as
                        // permissionsList. Requesting them with APP_LOCATION_REQUEST sends the
                        // answer to the location branch of onRequestPermissionsResult.
                        List<String> repermissionsList = data.getStringArrayListExtra("permissionsList");
                        ActivityCompat.requestPermissions(this, repermissionsList.toArray(new String[repermissionsList.size()]), APP_LOCATION_REQUEST);

                        break;
                    // Declining on that screen shows a toast and ends the launch.
                    case Activity.RESULT_CANCELED:

                        CommonValues.showCustomToast(this, getResources().getString(R.string.provide_permissions));
                        SplashScreen.this.finish();
                        break;

                }
                break;

        }
    }

    /**
     * Shows a non-cancellable auto-start dialog; Not now just closes it. Allow opens the helper's
     * auto-start setting, records the choice in both preference files, and runs CheckPermissions
     * only the first time: checkPermissionForAutoStart defaults to true and is set to false right
     * after that call.
     */
    public void alertForAutoStartPermission() {
        //  Declare the dialog box
        final Dialog d = new Dialog(this);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        //Disable your dialog box to get finisched by scrolling outside
        d.setCancelable(false);
        d.setContentView(R.layout.alertdialog_layoutautopermission);
        Button btnAllow = d.findViewById(R.id.btnAllow);
        Button btnNotnow = d.findViewById(R.id.btnLater);

        btnNotnow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                d.dismiss();
            }
        });

        btnAllow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AutoStartPermissionHelper autoStartPermissionHelper = new AutoStartPermissionHelper(mContext);
                autoStartPermissionHelper.addAutoStartupswitch();

                //saving Autostart permission to shared Preference for future use.
                edit = autoPrref.edit();
                edit.putBoolean("auto_permission", true);
                edit.apply();
                // commit after apply writes the same edit again, this time synchronously, so the
                // flag is on disk before the dialog closes.
                edit.commit();

                SharePref.savePreferences(mContext, "checkDevicePermission", true);
                SharePref.savePreferences(mContext, "autostartLater", true);
                boolean checkPermissionForAutoStart = sharedPreferences.getBoolean("checkPermissionForAutoStart", true);
                d.dismiss();
                if (checkPermissionForAutoStart) {
                    Log.d("askLoc", "Check Permissions autoPermission allow ...");
                    CheckPermissions();
                    SharePref.savePreferences(mContext, "checkPermissionForAutoStart", false);
                }

            }
        });
        d.show();
    }

    /**
     * Entry point of the permission chain. On Android 6.0 (M) and later it checks location first.
     * Below M it goes straight to FnAfterLocationPermisionCall, which checks the remaining
     * permissions.
     */
    public void  CheckPermissions(){
        Log.d("SplashScreen","Check Permissions");
        Log.d("askLoc","Check Permissions");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            fnCheckPermissionGranted();
        } else {
            Log.d("SplashScreen","All permission not granted");
            FnAfterLocationPermisionCall();
        }
    }


    /**
     * Collects the location permissions not yet granted: background and coarse on Android 10 (Q)
     * and later, coarse alone before that, and fine on every version. If any are missing,
     * AskLocationPermission is started with the list under result code 3; otherwise the second
     * batch follows. An exception is only logged, and the chain stops there.
     */
    private void fnCheckPermissionGranted() {

        try {
            List<String> listPermissionsNeeded = new ArrayList<>();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

                fnAddPermission(listPermissionsNeeded, Manifest.permission.ACCESS_BACKGROUND_LOCATION);

                fnAddPermission(listPermissionsNeeded, Manifest.permission.ACCESS_COARSE_LOCATION);

            } else {

                fnAddPermission(listPermissionsNeeded, Manifest.permission.ACCESS_COARSE_LOCATION);

            }
            fnAddPermission(listPermissionsNeeded, Manifest.permission.ACCESS_FINE_LOCATION);
            Log.d("Permission", "" + listPermissionsNeeded.toString());
            // A non-empty list means at least one location permission is missing; an empty one
            // skips the explanation screen entirely.
            if (listPermissionsNeeded.size() > 0) {

                Intent intent = new Intent(SplashScreen.this, AskLocationPermission.class);

                intent.putStringArrayListExtra("permissionsList", (ArrayList<String>) listPermissionsNeeded);
                startActivityForResult(intent, 3);

            } else {

                FnAfterLocationPermisionCall();
            }


        } catch (Exception ex) {

            Constants.Log(LOG_TAG, "Exception: " + Log.getStackTraceString(ex));

        }
    }


    /**
     * Appends the permission to the list when it is not granted, and reports whether it can still
     * be explained. It returns true if the permission is granted or the system says a rationale
     * should be shown. It returns false if the permission is missing and no rationale applies, as
     * before the first request or after the user chose not to be asked again. Callers use the
     * false case for READ_PHONE_STATE to set denyPermission.
     */
    private boolean fnAddPermission(List<String> permissionsList, String permission) {

        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(permission);
            // Check for Rationale Option

            if (!shouldShowRequestPermissionRationale(permission))
                return false;

        }

        return true;
    }


    /**
     * Judges each batch by first seeding a map with every expected permission as granted, then
     * overwriting entries with the real results. Permissions already held, and so left out of the
     * request, therefore count as granted. Example: if only CAMERA was requested and denied, its
     * entry becomes denied while the seeded ones stay granted, and the check fails. Exceptions are
     * logged and stop the chain.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {

        try {

            super.onRequestPermissionsResult(requestCode, permissions, grantResults);


            switch (requestCode) {

                case APP_PERMISSION_REQUEST: {
                    // On Android 6 to 9 the storage and phone-state entries alone decide whether
                    // the second batch passes.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                        Map<String, Integer> perms = new HashMap<>();

                        perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                        perms.put(Manifest.permission.READ_PHONE_STATE, PackageManager.PERMISSION_GRANTED);

                        for (int i = 0; i < permissions.length; i++)
                            perms.put(permissions[i], grantResults[i]);

                        // Both granted continues to CheckAutoDate through
                        // fnPerformOperationsAfterPermissionCheck; otherwise CustomDenyDialog is
                        // shown with the current denyPermission value.
                        if (perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                                && perms.get(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {

                            Constants.Log(LOG_TAG, "All permissions are granted carry on the flow.");

                            fnPerformOperationsAfterPermissionCheck();
                        } else {

                            Log.d("splashy", "custom deny 3");
                            customDenyDialog.showDialog(denyPermission);

                            // Permission Denied
                        }
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        Map<String, Integer> perms = new HashMap<>();
                        perms.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
                        perms.put(Manifest.permission.ACTIVITY_RECOGNITION, PackageManager.PERMISSION_GRANTED);
                        // From API 33, media images and video replace external storage in the
                        // check. Video is seeded as granted and is not requested by
                        // FnAfterLocationPermisionCall, so it passes unless the system returns it.
                        if(Build.VERSION.SDK_INT >= 33)
                        {
                            perms.put(Manifest.permission.READ_MEDIA_IMAGES, PackageManager.PERMISSION_GRANTED);
                            perms.put(Manifest.permission.READ_MEDIA_VIDEO, PackageManager.PERMISSION_GRANTED);
                            perms.put(Manifest.permission.READ_PHONE_STATE, PackageManager.PERMISSION_GRANTED);
                            for (int i = 0; i < permissions.length; i++)
                                perms.put(permissions[i], grantResults[i]);

                            if (perms.get(Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED
                                    && perms.get(Manifest.permission.READ_MEDIA_VIDEO) == PackageManager.PERMISSION_GRANTED
                                    && perms.get(Manifest.permission.ACTIVITY_RECOGNITION) == PackageManager.PERMISSION_GRANTED
                                    && perms.get(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                                    && perms.get(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {

                                Constants.Log(LOG_TAG, "All permissions are granted carry on the flow.");

                                fnPerformOperationsAfterPermissionCheck();

                            } else {

                                // On a denial the phone-state permission is checked again; if it
                                // is still missing and no rationale applies, denyPermission
                                // becomes 1 before the dialog receives it.
                                if (!fnAddPermission(permissionsList, Manifest.permission.READ_PHONE_STATE)) {
                                    denyPermission = 1;
                                }
                                Log.d("splashy", "custom deny 4");
                                customDenyDialog.showDialog(denyPermission);

                                // Permission Denied
                            }
                        }
                        else {
                            // Android 10 to 12 check storage, activity recognition, camera and
                            // phone state; activity recognition and camera were seeded before the
                            // split on API 33.
                            perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                            perms.put(Manifest.permission.READ_PHONE_STATE, PackageManager.PERMISSION_GRANTED);
                            for (int i = 0; i < permissions.length; i++)
                                perms.put(permissions[i], grantResults[i]);

                            if (perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                                    && perms.get(Manifest.permission.ACTIVITY_RECOGNITION) == PackageManager.PERMISSION_GRANTED
                                    && perms.get(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                                    && perms.get(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {

                                Constants.Log(LOG_TAG, "All permissions are granted carry on the flow.");

                                fnPerformOperationsAfterPermissionCheck();

                            } else {

                                if (!fnAddPermission(permissionsList, Manifest.permission.READ_PHONE_STATE)) {
                                    denyPermission = 1;
                                }
                                Log.d("splashy", "custom deny 4");
                                customDenyDialog.showDialog(denyPermission);

                                // Permission Denied
                            }
                        }
                    }
                }
                break;

                case APP_LOCATION_REQUEST: {
                    // Location answer on Android 6 to 9. Phone state is seeded as granted and is
                    // not part of this request, so only coarse or fine location can fail the
                    // check. Success starts the second batch; failure shows CustomDenyDialog.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                        Map<String, Integer> perms = new HashMap<>();

                        perms.put(Manifest.permission.ACCESS_COARSE_LOCATION, PackageManager.PERMISSION_GRANTED);
                        perms.put(Manifest.permission.ACCESS_FINE_LOCATION, PackageManager.PERMISSION_GRANTED);
                        perms.put(Manifest.permission.READ_PHONE_STATE, PackageManager.PERMISSION_GRANTED);

                        for (int i = 0; i < permissions.length; i++)
                            perms.put(permissions[i], grantResults[i]);

                        if (perms.get(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                                && perms.get(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                                && perms.get(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {

                            Constants.Log(LOG_TAG, "All permissions are granted carry on the flow.");

                            FnAfterLocationPermisionCall();

                        } else {

                            Log.d("splashy", "custom deny 1");
                            customDenyDialog.showDialog(denyPermission);


                            // Permission Denied
                        }
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        // On Android 10 and later, background location must also be granted. A
                        // failure shows a toast, opens this app's details page in a new cleared
                        // task kept out of history and recents, and finishes the splash screen.
                        Map<String, Integer> perms = new HashMap<>();

                        perms.put(Manifest.permission.ACCESS_BACKGROUND_LOCATION, PackageManager.PERMISSION_GRANTED);
                        perms.put(Manifest.permission.ACCESS_COARSE_LOCATION, PackageManager.PERMISSION_GRANTED);
                        perms.put(Manifest.permission.ACCESS_FINE_LOCATION, PackageManager.PERMISSION_GRANTED);

                        for (int i = 0; i < permissions.length; i++)
                            perms.put(permissions[i], grantResults[i]);

                        if (perms.get(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                                && perms.get(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                                && perms.get(Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED) {

                            Constants.Log(LOG_TAG, "All permissions are granted carry on the flow.");

                            FnAfterLocationPermisionCall();

                        } else {

                            CommonValues.showCustomToast(this, getResources().getString(R.string.grant_permissions_manually));
                            Intent intentAppInfoPage = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intentAppInfoPage.setData(Uri.fromParts("package", getPackageName(), null));
                            intentAppInfoPage.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intentAppInfoPage.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                            intentAppInfoPage.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                            intentAppInfoPage.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intentAppInfoPage.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);


                            startActivity(intentAppInfoPage);
                            SplashScreen.this.finish();
                            Log.d("splashy", "custom deny 2");
                        }
                    }
                }
                break;
            }
        } catch (Exception e) {

            Constants.Log(LOG_TAG, "Exception onActivityResult permission check: " + Log.getStackTraceString(e));
        }
    }


    /**
     * Second batch: activity recognition (Android 10 and later), camera, phone state, plus
     * external storage up to API 32 or media images from API 33. Only the missing ones are
     * requested, under APP_PERMISSION_REQUEST. When none are missing, the chain goes straight to
     * CheckAutoDate. Example: on API 34 with everything but CAMERA granted, the request holds
     * CAMERA alone.
     */
    private void FnAfterLocationPermisionCall(){
        List<String> listPermissionsNeeded = new ArrayList<String>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            fnAddPermission(listPermissionsNeeded, Manifest.permission.ACTIVITY_RECOGNITION);
        }
        fnAddPermission(listPermissionsNeeded, Manifest.permission.CAMERA);
        // This check also sets denyPermission to 1 when phone state is missing with no rationale,
        // so the flag is already set if the coming answer is a denial.
        if(!fnAddPermission(listPermissionsNeeded, Manifest.permission.READ_PHONE_STATE))
        {
            denyPermission = 1;
        }
        //ask only those permissions which are still required.
        if (Build.VERSION.SDK_INT <= 32) {
            // API 32 is the last level where the external-storage write permission is requested;
            // API 33 and later ask for media images instead.
            fnAddPermission(listPermissionsNeeded, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if(Build.VERSION.SDK_INT >= 33)
        {
            fnAddPermission(listPermissionsNeeded, Manifest.permission.READ_MEDIA_IMAGES);
        }

        // An empty list means everything is held, and the result callback is skipped entirely.
        if (listPermissionsNeeded.size() > 0) {

            ActivityCompat.requestPermissions(SplashScreen.this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), APP_PERMISSION_REQUEST);
        } else {
            fnPerformOperationsAfterPermissionCheck();
        }
    }


    /**
     * Builds a non-cancellable alert whose OK and Cancel buttons share one listener; the listener
     * tells them apart by the which argument it receives.
     */
    private void fnShowDialogForPermissionDeny(String message, DialogInterface.OnClickListener onClickListener) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.ok), onClickListener)
                .setNegativeButton(getResources().getString(R.string.cancel), onClickListener)
                .create()
                .show();
    }

    /**
     * Continues after permissions by running CheckAutoDate; any exception is printed and
     * swallowed.
     */
    private void fnPerformOperationsAfterPermissionCheck() {
        try {
            try {
                CheckAutoDate();
            } catch (Exception e) {
                e.printStackTrace();
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * Gate on the device clock. When CommonValues.isTimeAutomatic returns 1, the chain continues
     * with DeleteLogFiles. Any other value shows a non-cancellable dialog whose two buttons both
     * finish the splash screen; the settings button also opens the system date settings. A launch
     * with a manual clock therefore never reaches the login check.
     */
    public void CheckAutoDate() {
        Constants.Log("SplashScreen", "CheckAutoDate ");
        try {
            DebugFile.generateFieldSenseDebugLog("Checking Auto Date");
            if (CommonValues.isTimeAutomatic(mContext) == 1) {
                DeleteLogFiles();
            } else {

                DebugFile.generateFieldSenseDebugLog("Auto Date is disabled" + String.valueOf(CommonValues.isTimeAutomatic(mContext)));
                final Dialog dialogPermissionApp = new Dialog(SplashScreen.this);
                dialogPermissionApp.setContentView(R.layout.dialog_auto_date_time);
                dialogPermissionApp.setTitle(getResources().getString(R.string.set_auto_date_time));
                dialogPermissionApp.setCancelable(false);
                dialogPermissionApp.show();

                // Getting a reference to the textview inside the alertdialog layout file
                TextView content = dialogPermissionApp.findViewById(R.id.tvMessage);
                // btnAllow is bound to the layout's cancel button and relabelled Not now;
                // btnSetting is relabelled Grant.
                Button btnAllow = dialogPermissionApp.findViewById(R.id.btn_dialog_date_time_cancel);
                Button btnSetting = dialogPermissionApp.findViewById(R.id.btn_dialog_date_time_setting);
                btnSetting.setText(getResources().getString(R.string.grant));
                btnAllow.setText(getResources().getString(R.string.not_now));
                content.setText(getResources().getString(R.string.automatic_date_and_time));

                btnAllow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialogPermissionApp.dismiss();
                        SplashScreen.this.finish();// exit app if user denies automatic date time setting
                    }
                });
                btnSetting.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialogPermissionApp.dismiss();
                        Intent intent = new Intent(Settings.ACTION_DATE_SETTINGS);
                        startActivity(intent);
                        SplashScreen.this.finish();
                    }
                });
            }

        } catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog("Auto Date Exception e: " + e.toString());
            e.printStackTrace();
        }
    }


    /**
     * Prunes two folders on external storage so each keeps only the files for today, yesterday and
     * two days ago. Location logs must be named LocationLogs_ plus a yyyy_MM_dd date plus .txt,
     * and debug logs Debug_Log_ plus a yyyy-MM-dd date plus .txt. Every other file in those
     * folders is deleted, whatever its name.
     */
    public void DeleteLogFiles() {
        try {

            File root = Environment.getExternalStorageDirectory();
            File dir = new File(root, "LocationLogs");

            if (dir.exists()) {
                // listFiles returns null when the folder cannot be listed; the loop then throws,
                // and the catch below still calls CheckLogin.
                for (File f : dir.listFiles()) {
                    if (f.isFile()) {
                        String name = f.getName();
                        if (name != null) {
                            if (!name.equals("LocationLogs_" + getPastDate() + ".txt") &&
                                    !name.equals("LocationLogs_" + getYesterdayDate() + ".txt") && !name.equals("LocationLogs_" + getTodayDate() + ".txt")) {
                                f.delete();
                            }
                        }
                    }
                }
            }
            // The debug folder uses dash-separated dates, unlike the underscores of the location
            // folder, so each folder has its own date helpers.
            File debug_dir = new File(root, "FieldSenseDebugLog");
            if (debug_dir.exists()) {
                for (File f : debug_dir.listFiles()) {
                    if (f.isFile()) {
                        String name = f.getName();
                        if (name != null) {
                            if (!name.equals("Debug_Log_" + getPastDateForDebug() + ".txt") &&
                                    !name.equals("Debug_Log_" + getYesterdayDateForDebug() + ".txt") && !name.equals("Debug_Log_" + getTodayDateForDebug() + ".txt")) {
                                f.delete();
                            }
                        }
                    }
                }
            }

            // CheckLogin runs on both the normal and the exception path, so a storage failure does
            // not block the launch.
            CheckLogin();

        } catch (Exception e) {
            e.printStackTrace();
            CheckLogin();
        }

    }


    /**
     * Branches on the saved log_in flag. A logged-in launch records today's launch in the
     * database, bumps the rating counter, and goes on to the terms dialog or CheckVersion. A
     * logged-out launch opens AfterAppInsatllActivity and finishes. Exceptions are written to the
     * debug log and end the chain here.
     */
    public void CheckLogin() {

        DebugFile.generateFieldSenseDebugLog("checking Login status");
        boolean isLoggedIn;
        try {
            isLoggedIn = sharedPreferences.getBoolean("log_in", false);
            tv_loadingStatus.setText(getResources().getString(R.string.checking_user_details));
            pbSplash.setProgress(50);
            if (isLoggedIn) {
                int clickCountPref = sharedPreferences.getInt(Constants.ratingCounter, 0);
                boolean isRedirected = sharedPreferences.getBoolean(Constants.appRatingRedirected, false);
                // Launch records are keyed by today's UTC midnight, so every launch within one UTC
                // day maps to the same row.
                long dateTimestamp = getDateTimeStamp(new Date());
                if (db.checkAppLaunchDetailsExist(dateTimestamp)) {
                    //mark today's launch record as not synced
                    AppLaunchDetails appLaunchDetails = db.getAppLaunchDetailsForday(dateTimestamp);
                    appLaunchDetails.setSyncState(false);
                    db.updateAppLaunchDetails(appLaunchDetails, true);
                } else {
                    // add today's launch record to db
                    AppLaunchDetails appLaunchCount = new AppLaunchDetails(dateTimestamp, 1, false);
                    db.createAppLaunchDetails(appLaunchCount);
                }
                // The counter grows by one on each logged-in launch until appRatingRedirected is
                // set; for example, a stored 4 becomes 5.
                if (!isRedirected) {
                    SharePref.savePreferences(mContext, Constants.ratingCounter, (clickCountPref + 1));
                }
                // 2 is the value read when the key is absent; anything other than 1 shows the
                // terms dialog before the version check.
                int terms_condition = sharedPreferences.getInt("is_terms_condition_agreed", 2);
                if (terms_condition != 1) {
                    String userName = sharedPreferences.getString("Username", "");
                    TermsConditionDialog(SplashScreen.this, userName);
                } else {
                    CheckVersion();
                }


            } else {
                DebugFile.generateFieldSenseDebugLog("checking Login status = user is not login");


                pbSplash.setProgress(85);

                // A logged-out user leaves the splash screen here, and none of the version or
                // settings steps run.
                Intent after_install = new Intent(mContext, AfterAppInsatllActivity.class);
                startActivity(after_install);
                finish();

            }
        } catch (Exception ex) {
            ex.printStackTrace();
            DebugFile.generateFieldSenseDebugLog("checking Login status = user is not login Exception e: " + ex.toString());
        }

    }

    /**
     * Truncates an instant to midnight UTC and returns it in epoch milliseconds; the device time
     * zone plays no part. Example: 90,000,000 ms, which is 25 hours after the epoch, falls on the
     * second UTC day and returns 86,400,000.
     */
    public static long getDateTimeStamp(Date nowDate) {
        Calendar c = Calendar.getInstance();
        TimeZone timeZoneUTC = TimeZone.getTimeZone("UTC");
        c.setTimeZone(timeZoneUTC);
        c.setTimeInMillis(nowDate.getTime());
        c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE));
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /**
     * With a network connection, shows a non-cancellable full-width dialog that greets the user by
     * name and marks the policy phrases as links. Without a connection it goes straight to
     * CheckVersion and leaves the agreed flag unset, so the dialog comes back on the next launch.
     */
    public void TermsConditionDialog(Context context, String userName) {
        if (Constants.isNetworkAvailable(mContext)) {
            final Dialog dialog = new Dialog(context);
            dialog.setContentView(R.layout.terms_conditions_dialog);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.setCancelable(false);
            dialog.show();
            // The email saved at login identifies the user in the acceptance request; an empty
            // string is sent if none is stored.
            String email = SharePref.loadSavedPreferences(context).getString("userEmailAddress", "");
            Button tv_tnc_accept = dialog.findViewById(R.id.tv_tnc_accept);
            TextView privacy_policy = dialog.findViewById(R.id.dataConsentTextTV);
            TextView user_name_tv = dialog.findViewById(R.id.userNameTV);
            user_name_tv.setText(getResources().getString(R.string.hi) + userName);
            privacy_policy.setLinkTextColor(Color.BLUE);
            ClickableSpan clickableSpan1 = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                }
            };
            ClickableSpan clickableSpan2 = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                }
            };
            // Each phrase from resources is matched inside the consent text, so the spans only
            // appear where the localized text contains those exact phrases.
            makeLinks(privacy_policy, new String[]{
                            getResources().getString(R.string.Privacy_Policy),
                            getResources().getString(R.string.Terms_of_Use)
                    },
                    new ClickableSpan[]{
                            clickableSpan1,
                            clickableSpan2
                    }
            );

            // Accept sends the stored email, with the agreed and newsletter flags set to 1, to the
            // terms endpoint as a JSON POST while a ViewDialog is shown.
            tv_tnc_accept.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String strEndpoint = "authenticate/update_terms_condition_agreed";
                    JSONObject json_user = new JSONObject();
                    try {
                        SharedPreferences sp = SharePref.loadSavedPreferences(context);
                        Gson gson = new Gson();
                        json_user.put("userEmailAddress", email);
                        json_user.put("is_terms_condition_agreed", 1);
                        json_user.put("is_newsletter_opt_in", 1);
                        Log.e("PARAMS", json_user.toString());
                    } catch (Exception ex) {

                    }
                    try {
                        // The ViewDialog is kept in a field so that onStop and onDestroy can hide
                        // it if the screen goes away while the request is running.
                        viewDialog = new ViewDialog(mContext);
                        viewDialog.showDialog();

                        new GetServiceCall(mContext,
                                strEndpoint,
                                GetServiceCall.TYPE_POSTJSON,
                                GetServiceCall.TYPE_POST,
                                json_user, Request.Priority.IMMEDIATE, 5000) {

                            @Override
                            public void response(String response) {
                                super.response(response);
                                SplashScreen.this.viewDialog.hideDialog();
                                Gson gson = new Gson();
                                UserResult result = gson.fromJson(response, UserResult.class);
                                // SUCCESS (in any letter case) stores is_terms_condition_agreed as
                                // 1 and moves on to CheckVersion. Any other status shows the
                                // server's message and leaves the terms dialog open, so the user
                                // can press Accept again.
                                if (result.getStatus().equalsIgnoreCase("SUCCESS")) {
                                    Log.e("RESPONSE:-", response.toString());
                                    dialog.dismiss();
                                    SharePref.savePreferences(context, "is_terms_condition_agreed", 1);
                                    SharePref.loadSavedPreferences(context).getInt("is_terms_condition_agreed", 2);
                                    SplashScreen.this.CheckVersion();
                                } else {
                                    CommonValues.showCustomToast(context, result.getErrorMessage());
                                }
                            }

                            // A network error closes the terms dialog and continues to
                            // CheckVersion without storing the flag, so the dialog appears again
                            // on the next logged-in launch.
                            @Override
                            public void error(VolleyError error) {
                                super.error(error);
                                SplashScreen.this.viewDialog.hideDialog();
                                Log.e("RESPONSE:-", error.toString());
                                dialog.dismiss();
                                SplashScreen.this.CheckVersion();
                            }

                        }.start();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            });

        } else {
            CheckVersion();
        }

    }

    /**
     * Applies clickableSpans[i] to the first occurrence of links[i] in the TextView's current
     * text. A phrase that is not found is skipped, and clickableSpans needs at least as many
     * entries as links. Example: for the text Read our Privacy Policy and the link Privacy Policy,
     * the span covers characters 9 to 23.
     */
    public static void makeLinks(TextView textView, String[] links, ClickableSpan[] clickableSpans) {
        SpannableString spannableString = new SpannableString(textView.getText());
        for (int i = 0; i < links.length; i++) {
            ClickableSpan clickableSpan = clickableSpans[i];
            String link = links[i];
            int startIndexOfLink = textView.getText().toString().indexOf(link);
            if (startIndexOfLink >= 0)
                spannableString.setSpan(clickableSpan, startIndexOfLink, startIndexOfLink + link.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setHighlightColor(Color.TRANSPARENT);

        // LinkMovementMethod is what delivers taps to the spans; without it the text would look
        // linked but not react. The transparent highlight hides the tap colour.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(spannableString, TextView.BufferType.SPANNABLE);
    }


    /**
     * Updates the status text and progress, then fetches account settings through leftSliderData;
     * an exception is written to the debug log and stops the chain.
     */
    public void CheckVersion() {

        try {
            DebugFile.generateFieldSenseDebugLog("Checking app version");
            tv_loadingStatus.setText(getResources().getString(R.string.Checking_application_version));
            pbSplash.setProgress(40);
            leftSliderData();
        } catch (Exception ex) {
            ex.printStackTrace();
            DebugFile.generateFieldSenseDebugLog("SplashScreen...CheckVersion..." + ex.toString());
        }


    }


    /**
     * Without a network it goes straight to ShowNextWindow. Otherwise it starts the GetTodaysVisit
     * and GetUpdatedForms services and requests the slider-menu data. Apart from the update dialog
     * case, each outcome ends in ShowNextWindow: success, a non-SUCCESS status and a Volley error
     * alike.
     */
    private void leftSliderData() {
        if (Constants.isNetworkAvailable(mContext)) {

            //Intent to fetch today's visits
            Intent intentTomorrow = new Intent(SplashScreen.this, GetTodaysVisit.class);
            startService(intentTomorrow);
            //Intent to call updatedFOrmS service .
            Intent intent = new Intent(SplashScreen.this, GetUpdatedForms.class);
            startService(intent);

            DateTime dateTime = new DateTime();
            CommonValues commonValues = new CommonValues();
            // The path carries the current time formatted in GMT as yyyy-MM-dd HH:mm:ss, the
            // installed version code and a trailing 0; for example, version code 45 ends the path
            // in /45/0.
            String URL = "mobile/leftSliderMenu_V3/" + DateTime.GetDateFromTimeStampString(DateTime.getCurrentTimestamp(), "yyyy-MM-dd HH:mm:ss", Constants.ConstaTimeZoneGMT)
                    + "/" + commonValues.getAppVersionCode(mContext) + "/0";
            new GetServiceCall(getApplicationContext(), URL, GetServiceCall.TYPE_JSONOBJECT, GetServiceCall.TYPE_GET, true, Request.Priority.IMMEDIATE, 10000) {

                @Override
                public void response(String response) {
                    super.response(response);
                    Constants.Log("Final response ", response.toString());
                    DebugFile.generateFieldSenseDebugLog("leftSliderData=" + response);
                    Gson gson = new Gson();

                    UserResult RData = gson.fromJson(response, UserResult.class);
                    // On SUCCESS it logs an App Launch event with the current timestamp through
                    // CleverTapManage. It then serializes the generic result back to JSON and
                    // parses it as SlideData.
                    if (RData.getStatus().equals("SUCCESS")) {

                        HashMap<String, Object> prop = new HashMap<String, Object>();
                        prop.put("TimeStamp", DateTime.getCurrentTimestamp());
                        new CleverTapManage(SplashScreen.this.mContext, "App Launch", prop, true).CleverTapUpdate();
                        String data1 = gson.toJson(RData.getResult());
                        SlideData data = gson.fromJson(data1, SlideData.class);
                        SplashScreen.this.playStoreVersionCode = data.getVersionCode();
                        // An installed version code below the server's, such as 40 against 42,
                        // posts an update notification and shows the update dialog, and settings
                        // are not saved at this point. An equal or higher code saves the settings
                        // and moves on.
                        if (commonValues.getAppVersionCode(SplashScreen.this.mContext) < SplashScreen.this.playStoreVersionCode) {
                            NotificationUtils notificationUtils = NotificationUtils.getInstance(SplashScreen.this.mContext);
                            notificationUtils.createNotificationForUpdateVersion(SplashScreen.this.mContext, SplashScreen.this.mContext.getResources().getString(R.string.update_notification), "App Update", "Version", 123);
                            // The dialog is shown only while the activity is not finishing, so it
                            // is never attached to a screen that is closing; otherwise the
                            // response is dropped here.
                            if (((Activity) SplashScreen.this.mContext) != null) {

                                if (!((Activity) SplashScreen.this.mContext).isFinishing())
                                    SplashScreen.this.DisplyUpdateDialog(data);
                                else
                                    return;
                            } else {

                                return;
                            }
                        } else {
                            SplashScreen.this.SetSlideData(data);
                            SplashScreen.this.ShowNextWindow();
                        }


                    } else {
                        DebugFile.generateFieldSenseDebugLog("...leftSliderData details failed=" + response.toString());
                        SplashScreen.this.ShowNextWindow();
                    }
                }

                @Override
                public void error(VolleyError error) {
                    super.error(error);
                    DebugFile.generateFieldSenseDebugLog("...leftSliderData error=" + error.toString());
                    SplashScreen.this.ShowNextWindow();
                }
            }.start();
        } else {
            ShowNextWindow();
        }

    }

    /**
     * Shows a non-cancellable update dialog and sets Constants.isUpdated to false until the user
     * picks Update. The second button reads Close app for an enforced update and Not now for an
     * optional one, with a message to match.
     */
    private void DisplyUpdateDialog(final SlideData data) {

        String titleMsg = "";
        DebugFile.generateFieldSenseDebugLog("CompareVersion Appversion is old");
        Constants.isUpdated = false;

        dialogUpdateApp = new Dialog(SplashScreen.this);
        dialogUpdateApp.setContentView(R.layout.dialog_update);
        dialogUpdateApp.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        // Setting Dialog Title
        titleMsg = getResources().getString(R.string.New_Update_Available);

        dialogUpdateApp.setTitle(titleMsg);
        dialogUpdateApp.setCancelable(false);
        if (dialogUpdateApp != null) {
            dialogUpdateApp.show();
        }

        LinearLayout llSeperator=(LinearLayout) dialogUpdateApp.findViewById(R.id.llSeperator);
        TextView tvMessage=(TextView) dialogUpdateApp.findViewById(R.id.tvMessage);
        Button btLocation=(Button) dialogUpdateApp.findViewById(R.id.btn_dialog_location_setting);
        Button btn_not_now=(Button) dialogUpdateApp.findViewById(R.id.btNotNow);
        btn_not_now.setVisibility(View.VISIBLE);
        llSeperator.setVisibility(View.VISIBLE);
        btLocation.setText(getResources().getString(R.string.update));
        // For an enforced update that button finishes the splash screen. For an optional one it
        // saves the settings and continues with ShowNextWindow, as if no update were offered.
        if (data.isEnforce() == true){
            btn_not_now.setText(getResources().getString(R.string.close_app));
            tvMessage.setText(getResources().getString(R.string.new_version_available));
        } else{
            tvMessage.setText(getResources().getString(R.string.new_version_update));
        }

        btn_not_now.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialogUpdateApp != null) {
                    dialogUpdateApp.dismiss();
                }
                DebugFile.generateFieldSenseDebugLog("Skipped update.");
                if (data.isEnforce() == true)
                {
                    SplashScreen.this.finish();
                } else {
                    SetSlideData(data);
                    ShowNextWindow();
                }

            }
        });

        // Update sets isUpdated to true, opens the app's store listing by package name and
        // finishes the splash screen, so the launch does not continue.
        btLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Constants.isUpdated = true;
                if (dialogUpdateApp != null) {
                    dialogUpdateApp.dismiss();
                }

                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + mContext.getPackageName()));
                startActivity(intent);
                SplashScreen.this.finish();
            }
        });


    }

    /**
     * Copies the server settings into shared preferences and statics, reconciles local and server
     * attendance, and mirrors the server's time-in/time-out state. The body is one try, so an
     * exception at any step skips every later step and is only written to the debug log. A null
     * data argument does nothing.
     */
    private void SetSlideData(SlideData data) {
        if (data != null)
            try {


                DateTime dateTime = new DateTime();
                SharePref.savePreferences(mContext, "autoPunchOutType", data.getAuto_punch_out_type());
                SharePref.savePreferences(mContext, "autoPunchOutTime", data.getAuto_punch_out_time());
                SharePref.savePreferences(mContext, "autoPunchOutTimeMinutes", data.getAuto_punch_out_time_minutes());
                SharePref.savePreferences(mContext, "working_hours", data.getWorking_hours());
                sharedPreferences.edit().putString("accountType", data.getAccountType()).apply();
                sharedPreferences.edit().putInt("autoPunchOutTimeMinutes", data.getAuto_punch_out_time_minutes()).apply();
                SharePref.savePreferences(mContext, Constants.CustomerBatch, data.getCustomerBatch());
                SharePref.savePreferences(mContext, "allowTimeout", data.getAllowTimeout());

                SharePref.savePreferences(mContext, "allowTimeout", data.getAllowTimeout());

                SharePref.savePreferences(mContext, "upgrade_to_premium", data.getUpgrade_to_premium());
                // The interval arrives as text: 15 is stored as the number 15, an empty value
                // falls back to 1, and text that is not a number throws into the outer catch,
                // skipping everything below.
                if (!data.getLocationInterval().equalsIgnoreCase("") && !data.getLocationInterval().equalsIgnoreCase(null)) {
                    //convert string into int
                    SharePref.savePreferences(mContext, "location_interval", Integer.parseInt(data.getLocationInterval()));
                } else {
                    //default location interval when none is set
                    SharePref.savePreferences(mContext, "location_interval", 1);
                }

                SharePref.savePreferences(mContext, Constants.ProfilePicImg, data.getProfilePicName());
                SharePref.savePreferences(mContext, "userAccuracy", data.getUserAccuracy());
                SharePref.savePreferences(mContext, "checkInRadius", data.getCheckInRadius());
                SharePref.savePreferences(mContext, "attendanceId", data.getAttendanceId());
                SharePref.savePreferences(mContext, "allowOfflineOperation", data.getAllowOfflineOperation());
                SharePref.savePreferences(mContext, "allowAddCustOnField", data.getAllowAddCustOnField());
                SharePref.savePreferences(mContext, "allowCheckInCheckOutAuto", data.getAllowCheckInCheckOutAuto());
                SharePref.savePreferences(mContext, "allowEditCustLocForAll", data.getAllowEditCustLocForAll());
                SharePref.savePreferences(mContext, "AccountName", data.getAccountName());
                // The numeric role from the server is stored as the text that
                // CommonValues.getUserRoleFromNumber returns for it.
                SharePref.savePreferences(mContext, "UserRole", CommonValues.getUserRoleFromNumber(data.getUserRole()));
                SharePref.savePreferences(mContext, Constants.OfficeLattitude, String.valueOf(data.getOfficeLatitude()));
                SharePref.savePreferences(mContext, Constants.OfficeLongitude, String.valueOf(data.getOfficeLongitude()));
                SharePref.savePreferences(mContext, Constants.OfficeLocationAddress, data.getOfficeLocation());
                SharePref.savePreferences(mContext, Constants.HomeLatitude, String.valueOf(data.getHomeLatitude()));
                SharePref.savePreferences(mContext, Constants.HomeLongitude, String.valueOf(data.getHomeLongitude()));
                SharePref.savePreferences(mContext, Constants.HomeLocationAddress, data.getHomeLocation());


                SharePref.savePreferences(mContext, "message_chats", data.getMessage_chats());
                SharePref.savePreferences(mContext, "accountType", data.getAccountType());
                SharePref.savePreferences(mContext, "hasSubordinates", data.getHasSubordinates());
                // officeLocationAccuracy receives the server's geofence radius; the office and
                // home coordinates above are stored as strings made with String.valueOf.
                SharePref.savePreferences(mContext, "officeLocationAccuracy", data.getGeofenceRadius());

                SharePref.savePreferences(mContext, "accountAdminEmailAddress", data.getAccountAdminEmailAddress());
                SharePref.savePreferences(mContext, "regionAdminEmailAddress", data.getRegionAdminEmailAddress());
                SharePref.savePreferences(mContext, "isAdmin", data.isAdmin());
                SharePref.savePreferences(mContext, "geofenceFlag", data.isGeofenceFlag());
                SharePref.savePreferences(mContext, "offlinecustomerstate", data.isOfflinecustomerstate());


                // expiredOn is kept in dd-MM-yyyy form. When nothing is stored yet, the server
                // value and a false checkDate are written outright in the else branch below. A
                // stored value that does not parse throws into the outer catch.
                String tempdate = sharedPreferences.getString("expiredOn", "");
                if (!tempdate.isEmpty()) {
                    //format through which the data is saved
                    SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy");
                    //saved date value from shared preference is converted to long
                    long timevalue = format.parse(tempdate).getTime();
                    Calendar calTime1 = Calendar.getInstance();
                    calTime1.setTimeInMillis(timevalue);
                    //converting date from server in long
                    Calendar calTime2 = Calendar.getInstance();
                    if (!data.getExpiredOn().isEmpty()) {
                        long time2 = format.parse(data.getExpiredOn()).getTime();
                        calTime2.setTimeInMillis(time2);
                    }

                    //if the saved date and the server date differ, save the new date and reset checkDate
                    if (calTime1.getTime().compareTo(calTime2.getTime()) != 0) {
                        SharePref.savePreferences(mContext, "checkDate", false);
                        SharePref.savePreferences(mContext, "expiredOn", (data.getExpiredOn()));
                    }
                } else {
                    SharePref.savePreferences(mContext, "checkDate", false);
                    SharePref.savePreferences(mContext, "expiredOn", (data.getExpiredOn()));
                }

                Constants.AccuracyCheck = data.getUserAccuracy();
                Constants.checkInRadius = data.getCheckInRadius();

                //convert locally stored punch records into attendance records
                if (db.getAllPunchInForAPIResult().size() > 0) {
                    // Locally stored punch records are converted and inserted first, and
                    // insertExistingAttendance then merges the server state; with no local
                    // records, only the server state is applied.
                    List<Attendance> punchInlist = GetListOfPreviousData();
                    insertExistingAttendance(punchInlist, data);
                } else {
                    setPunchInData(data);
                }

                //setdata in time-intime timeout table if enabled from server
                if (sharedPreferences.getInt("allowTimeout", 0) == 1) {
                    // A time-out entry is applied only when its serial number is greater than the
                    // stored one, so the same server state on the next launch changes nothing.
                    // Example: stored serial 3 with server serial 4 and a non-zero status marks
                    // the user timed out, stores 4 and inserts a local row; a server serial of 3
                    // is ignored.
                    if (data.getAttendanceTiemout().getSerialNumber() > sharedPreferences.getInt(Constants.SerialNumber, 0)) {
                        SharePref.savePreferences(mContext, Constants.SerialNumber, data.getAttendanceTiemout().getSerialNumber());

                        // Status 0 clears the time-out flag. A positive serial then marks time-in
                        // and stores the interval, while serial 0 clears both flags.
                        if (data.getAttendanceTiemout().getStatus() == 0) // 0 means timed in, otherwise timed out
                        {
                            if (data.getAttendanceTiemout().getSerialNumber() == 0) {
                                SharePref.savePreferences(mContext, Constants.TimeIn, false);
                                SharePref.savePreferences(mContext, Constants.TimeOut, false);
                                SharePref.savePreferences(mContext, Constants.SerialNumber, 0);
                            } else {
                                SharePref.savePreferences(mContext, Constants.TimeOut, false);
                                SharePref.savePreferences(mContext, Constants.TimeIn, true);
                                SharePref.savePreferences(mContext, Constants.SerialNumber, data.getAttendanceTiemout().getSerialNumber());
                                SharePref.savePreferences(mContext, Constants.TimeInInterval, data.getAttendanceTiemout().getTotalIntervalTime());

                            }
                        } else {
                            SharePref.savePreferences(mContext, Constants.TimeOut, true);
                            SharePref.savePreferences(mContext, Constants.TimeIn, false);
                            SharePref.savePreferences(mContext, Constants.SerialNumber, data.getAttendanceTiemout().getSerialNumber());
                            SharePref.savePreferences(mContext, Constants.TimeInInterval, data.getAttendanceTiemout().getTotalIntervalTime());

                            // The time-out start is rebuilt by joining the server's date string to
                            // the local HH:mm:ss of startTimeout and parsing the result as
                            // yyyy-MM-dd HH:mm:ss in local time; for example, a date followed by
                            // 14:05:00.
                            long startimeoutstamp = dateTime.DateTimeStamp(data.getAttendanceTiemout().getStrTimeoutDate() + " " + DateTime.GetDateFromTimeStampString(data.getAttendanceTiemout().getStartTimeout().getTime(), "HH:mm:ss", Constants.ConstaTimeZoneLocal), "yyyy-MM-dd HH:mm:ss", 0, Constants.ConstaTimeZoneLocal, 0);
                            SharePref.savePreferences(mContext, Constants.TimeOutTimeStamp, startimeoutstamp);
                            createTimeinTimeoutFromLeftslider(data.getAttendanceTiemout());


                        }
                    }

                }
            }
            catch (Exception ex) {
                DebugFile.generateFieldSenseDebugLog("SetSlideData Exception " + ex.toString());
            }
    }

    /**
     * Turns the locally stored punch records into Attendance entries to be inserted. A record with
     * a punch-in gives a new unsynced entry with a fresh temporary id, record state 1 and a
     * punch-in time parsed from its date and time in GMT. A record with a punch-out either merges
     * into the entry with the same temporary id or is added on its own.
     */
    private List<Attendance> GetListOfPreviousData() {
        CommonValues commonValues = new CommonValues();
        DateTime dateTime = new DateTime();
        List<Attendance> listAttendanceResult = new ArrayList<>();
        List<PunchIn> PunchInlist;
        PunchInlist = db.getAllPunchInForAPIResult();
        if (PunchInlist.size() > 0) {
            // Holds the temporary id of the latest punch-in, so that a punch-out from a record
            // with id 0 can link to it; it goes back to "0" after each punch-out.
            String tempidpunchin = "0";

            for (int i = 0; i < PunchInlist.size(); i++) {
                Attendance attendance = new Attendance();
                attendance.setUserId(CommonValues.getUserData(mContext).getUserId());
                // Both coordinates must be non-zero; a record with a zero latitude or longitude
                // counts as having no punch-in.
                if (PunchInlist.get(i).getPunchInLangitude() != 0 && PunchInlist.get(i).getPunchInLatitude() != 0) {
                    attendance.setAttendanceId(0);
                    attendance.setTempAttendanceId(Constants.fnGetMobileTempIdForOffline(mContext));
                    attendance.setPunchInLatitude(PunchInlist.get(i).getPunchInLatitude());
                    attendance.setPunchInLongitude(PunchInlist.get(i).getPunchInLangitude());
                    attendance.setPunchInLocation(PunchInlist.get(i).getPunchInLocation());
                    attendance.setPunchInLocationNotFoundReason(PunchInlist.get(i).getPunchInLocationNotFoundReason());
                    attendance.setAutoPunchOut(false);
                    attendance.setTimeZoneOffset(PunchInlist.get(i).gettimeZoneOffset());
                    attendance.setRecordState(1);
                    attendance.setSynced(false);
                    attendance.setPunchInTime(dateTime.DateTimeStamp(PunchInlist.get(i).getSdate() + " " + PunchInlist.get(i).getSpunchInTime(), "yyyy-MM-dd HH:mm:ss", 0, Constants.ConstaTimeZoneGMT, 0));
                    listAttendanceResult.add(attendance);
                    tempidpunchin = attendance.getTempAttendanceId();
                }
                if (PunchInlist.get(i).getPunchOutLagitude() != 0 && PunchInlist.get(i).getPunchOutLatitude() != 0) {
                    // Key for the punch-out. Record id 0 reuses the pending punch-in's temporary
                    // id; any other id becomes TMP_ plus that id, so id 57 gives TMP_57.
                    if (PunchInlist.get(i).getId() == 0) {
                        attendance.setAttendanceId(0);
                        attendance.setTempAttendanceId(tempidpunchin);
                    } else {
                        attendance.setAttendanceId(PunchInlist.get(i).getId());
                        attendance.setTempAttendanceId("TMP_" + attendance.getAttendanceId());
                    }

                    boolean matched = false;
                    // When the same record also had a punch-in, that list entry is this very
                    // object, so the search matches it and the punch-out is merged rather than
                    // added a second time.
                    for (int j = 0; j < listAttendanceResult.size(); j++) {
                        Attendance a = listAttendanceResult.get(j);
                        if (attendance.getTempAttendanceId().equalsIgnoreCase(a.getTempAttendanceId())) {
                            a.setAttendanceId(0);
                            a.setTempAttendanceId(tempidpunchin);
                            a.setSynced(false);
                            a.setAutoPunchOut(false);
                            a.setUserId(CommonValues.getUserData(mContext).getUserId());

                            a.setTimeZoneOffset(PunchInlist.get(i).gettimeZoneOffset());

                            a.setPunchOutLongitude(PunchInlist.get(i).getPunchOutLagitude());
                            a.setPunchOutLatitude(PunchInlist.get(i).getPunchOutLatitude());
                            a.setPunchOutLocation(PunchInlist.get(i).getPunchOutLocation());
                            a.setPunchOutLocationNotFoundReason(PunchInlist.get(i).getPunchOutLocationNotFoundReason());
                            a.setRecordState(1);
                            a.setPunchOutTime(dateTime.DateTimeStamp(PunchInlist.get(i).getSdate() + " " + PunchInlist.get(i).getSpunchInTime(), "yyyy-MM-dd HH:mm:ss", 0, Constants.ConstaTimeZoneGMT, 0));
                            listAttendanceResult.set(j, a);
                            matched = true;
                            break;
                        }
                    }
                    // No match means a punch-out with no punch-in in this pass; it is added as its
                    // own entry with record state 2.
                    if (!matched) {
                            Attendance a = attendance;

                            a.setAttendanceId(PunchInlist.get(i).getId());
                            a.setTempAttendanceId("TMP_" + attendance.getAttendanceId());


                            a.setTimeZoneOffset(PunchInlist.get(i).gettimeZoneOffset());

                            a.setSynced(false);
                            a.setAutoPunchOut(false);
                            a.setUserId(CommonValues.getUserData(mContext).getUserId());
                            a.setPunchOutLongitude(PunchInlist.get(i).getPunchOutLagitude());
                            a.setPunchOutLatitude(PunchInlist.get(i).getPunchOutLatitude());
                            a.setPunchOutLocation(PunchInlist.get(i).getPunchOutLocation());
                            a.setPunchOutLocationNotFoundReason(PunchInlist.get(i).getPunchOutLocationNotFoundReason());
                            a.setRecordState(2);
                            a.setPunchOutTime(dateTime.DateTimeStamp(PunchInlist.get(i).getSdate() + " " + PunchInlist.get(i).getSpunchInTime(), "yyyy-MM-dd HH:mm:ss", 0, Constants.ConstaTimeZoneGMT, 0));
                            listAttendanceResult.add(a);
                    }
                    tempidpunchin = "0";
                }


            }

        }
        return listAttendanceResult;
    }

    /**
     * Inserts every converted entry with the current app version, storing each temporary id as
     * PunchInTeampId, so the last entry's id is the one kept. It then copies the punch-in,
     * punch-out and auto punch-out timestamps from the shared_pref_punch_record file into the main
     * preferences, using 0 when a key is absent, before setPunchInData applies the server state.
     */
    private void insertExistingAttendance(List<Attendance> listAttendanceResult, SlideData rData) {

        for (int i = 0; i < listAttendanceResult.size(); i++) {
            DebugFile.generateFieldSenseDebugLog("insertExistingAttendance data " + new Gson().toJson(listAttendanceResult.get(i)));
            SharePref.savePreferences(mContext, Constants.PunchInTeampId, listAttendanceResult.get(i).getTempAttendanceId());
            listAttendanceResult.get(i).setAppVersion(CommonValues.getAppVersion(mContext));
            db.insertAttendance(listAttendanceResult.get(i));


        }


        SharedPreferences prefs = getSharedPreferences("shared_pref_punch_record", MODE_PRIVATE);
        long punchintimevalue = prefs.getLong("punchInDateTimeStamp", 0);
        long punchouttimevalue = prefs.getLong("punchOutDateTimeStamp", 0);
        long autoPunchoutime = prefs.getLong("autoPunchDateTimeStamp", 0);


        SharePref.savePreferences(mContext, Constants.PunchIntime, punchintimevalue);
        SharePref.savePreferences(mContext, Constants.PunchOuttime, punchouttimevalue);
        SharePref.savePreferences(mContext, Constants.AutoPunchOutTime, autoPunchoutime);

        DebugFile.generateFieldSenseDebugLog("insertExistingAttendance Updated PunchIn" + punchintimevalue + " Punchout" + punchouttimevalue + " autopunchout" + autoPunchoutime);


        setPunchInData(rData);


    }

    /**
     * Applies the server's attendance only when it is newer than the stored PunchInOutUpdatedTime.
     * The server time compared is the punch-in while the punch is open, or the punch-out once it
     * is closed. With a stored update time of 0, any positive server time counts as newer, so the
     * first sync applies. Exceptions are caught by the empty catch below.
     */
    private void setPunchInData(SlideData rData) {
        try {
            long punchintime = sharedPreferences.getLong(Constants.PunchIntime, 0);
            long punchouttime = sharedPreferences.getLong(Constants.PunchOuttime, 0);
            long punchInOutUpdatedTime = sharedPreferences.getLong(Constants.PunchInOutUpdatedTime, 0);

            long punchinServer = rData.getAttendanceData().getPunchInTime();
            long punchoutServer = rData.getAttendanceData().getPunchOutTime();

            DebugFile.generateFieldSenseDebugLog("punchInTimeLocal=" + punchintime + " punchOutTimeLocal=" + punchouttime + " punchInOutUpdatedTime=" + punchInOutUpdatedTime + " punchInTimeServer=" + punchinServer + " punchOutTimeServer=" + punchoutServer);

            Date localpunchindate = new Date(punchintime);
            Date punchInOutUpdatedDate = new Date(punchInOutUpdatedTime);
            // Nothing is applied when the server reports neither a punch-in nor a punch-out time.
            if (punchinServer != 0 || punchoutServer != 0) {
                Date serverPunchInOutDate = null;
                if (punchinServer != 0 && punchoutServer == 0)
                    serverPunchInOutDate = new Date(punchinServer);
                if (punchinServer != 0 && punchoutServer != 0)
                    serverPunchInOutDate = new Date(punchoutServer);

                if (serverPunchInOutDate.after(punchInOutUpdatedDate)) {

                    if (punchinServer != 0 && punchoutServer == 0) {
                        Date currentDate = new Date();
                        Date autopunchoutdate = null;
                        // For an open punch, the auto punch-out time comes from CalculateAutoDate,
                        // applied to whichever is later of the server and local punch-in times.
                        if (serverPunchInOutDate.after(localpunchindate)) {
                            autopunchoutdate = new Date(CommonValues.CalculateAutoDate(SplashScreen.this, punchinServer));
                        } else
                            autopunchoutdate = new Date(CommonValues.CalculateAutoDate(SplashScreen.this, localpunchindate.getTime()));


                        // The open punch is kept if its auto punch-out is still ahead or falls on
                        // today's date. It is inserted as synced (its temporary id becomes TMP_
                        // plus the attendance id when empty), the punch-in and auto times are
                        // stored, the punch-out is cleared, and the update time is set to the
                        // punch-in.
                        if (currentDate.before(autopunchoutdate)) {

                            Attendance attendance = rData.getAttendanceData();
                            if (attendance.getTempAttendanceId().equalsIgnoreCase("")) {
                                attendance.setTempAttendanceId("TMP_" + attendance.getAttendanceId());

                            }
                            attendance.setSynced(true);
                            attendance.setPunchoutReset(false);
                            attendance.setErrorState(false);
                            attendance.setAppVersion(CommonValues.getAppVersion(mContext));
                            db.insertAttendance(attendance);
                            SharePref.savePreferences(mContext, Constants.PunchIntime, punchinServer);
                            SharePref.savePreferences(mContext, Constants.AutoPunchOutTime, autopunchoutdate.getTime());
                            SharePref.savePreferences(mContext, Constants.PunchOuttime, 0L);
                            SharePref.savePreferences(mContext, Constants.PunchInTeampId, attendance.getTempAttendanceId());
                            SharePref.savePreferences(mContext, Constants.PunchInOutUpdatedTime, attendance.getPunchInTime());
                        } else if (DateUtils.isToday(autopunchoutdate.getTime())) {

                            Attendance attendance = rData.getAttendanceData();
                            if (attendance.getTempAttendanceId().equalsIgnoreCase("")) {
                                attendance.setTempAttendanceId("TMP_" + attendance.getAttendanceId());

                            }
                            attendance.setSynced(true);
                            attendance.setPunchoutReset(false);
                            attendance.setErrorState(false);
                            attendance.setAppVersion(CommonValues.getAppVersion(mContext));
                            db.insertAttendance(attendance);
                            SharePref.savePreferences(mContext, Constants.PunchIntime, punchinServer);
                            SharePref.savePreferences(mContext, Constants.AutoPunchOutTime, autopunchoutdate.getTime());
                            SharePref.savePreferences(mContext, Constants.PunchOuttime, 0L);
                            SharePref.savePreferences(mContext, Constants.PunchInTeampId, attendance.getTempAttendanceId());
                            SharePref.savePreferences(mContext, Constants.PunchInOutUpdatedTime, attendance.getPunchInTime());
                        } else {
                            // Otherwise both stored punch times are cleared, and nothing is
                            // inserted.
                            SharePref.savePreferences(mContext, Constants.PunchIntime, 0L);
                            SharePref.savePreferences(mContext, Constants.PunchOuttime, 0L);
                        }

                    }
                    // A closed server punch is inserted as synced and both times are stored.
                    // Moving the update time to the punch-out means the same record is not newer
                    // on the next launch, so it is not applied twice.
                    if (punchinServer != 0 && punchoutServer != 0) {
                        Attendance attendance = rData.getAttendanceData();
                        if (attendance.getTempAttendanceId().equalsIgnoreCase("")) {
                            attendance.setTempAttendanceId("TMP_" + attendance.getAttendanceId());

                        }
                        attendance.setSynced(true);
                        attendance.setPunchoutReset(false);
                        attendance.setErrorState(false);
                        attendance.setAppVersion(CommonValues.getAppVersion(mContext));
                        db.insertAttendance(attendance);
                        SharePref.savePreferences(mContext, Constants.PunchIntime, punchinServer);
                        SharePref.savePreferences(mContext, Constants.PunchOuttime, punchoutServer);
                        SharePref.savePreferences(mContext, Constants.PunchInOutUpdatedTime, attendance.getPunchOutTime());
                    }
                }
            }
        } catch (Exception ex) {

        }
    }

    /**
     * Sends the user to HomePageActivity unless the contract expiry says otherwise. With no
     * expiredOn stored, it opens the home page at once. A stored date is parsed as dd-MM-yyyy. If
     * it does not parse, the exception is printed and no screen is opened.
     */
    private void ShowNextWindow() {
        tv_loadingStatus.setText(getResources().getString(R.string.fetching_forms_from_server));
        pbSplash.setProgress(85);
        try {
            String date = sharedPreferences.getString("expiredOn", "");
            if (date.equals("") && date.isEmpty()) {
                if (getIntent().getStringExtra("Source") != null) {
                    Intent leftDrawer = new Intent(SplashScreen.this, HomePageActivity.class);
                    leftDrawer.putExtra("checkFromSplash", check);
                    startActivity(leftDrawer);
                    finish();
                } else {
                    Intent leftDrawer = new Intent(SplashScreen.this, HomePageActivity.class);
                    leftDrawer.putExtra("checkFromSplash", check);
                    startActivity(leftDrawer);
                    finish();
                }
            } else {

                //convert string to long
                SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy");
                long timevalue = format.parse(date).getTime();
                Calendar calTime1 = Calendar.getInstance();
                calTime1.setTimeInMillis(timevalue);


                // When checkCurrentDate and compaireDate both return true and calculateDays gives
                // a positive count, the expiry dialog handles navigation. When checkCurrentDate is
                // false, the home page opens with checkFromLogin as the checkFromSplash value.
                if (CommonValues.checkCurrentDate(mContext, calTime1.getTime())) {
                    if (CommonValues.compaireDate(calTime1.getTime())) {
                        //calculating the no: of days by subtracting current time from expired time
                        long tempdate = CommonValues.calculateDays(calTime1.getTime());
                        if (tempdate > 0) {

                            //display grace period contract expiry dialog
                            contractExpire(tempdate);
                        }
                    }

                } else {
                    Bundle bundle = getIntent().getExtras();
                    if (bundle != null) {
                        // getInt returns 0 when the launch extras have no checkFromLogin.
                        check = bundle.getInt("checkFromLogin");
                    }
                    if (getIntent().getStringExtra("Source") != null) {
                        Intent leftDrawer = new Intent(SplashScreen.this, HomePageActivity.class);
                        leftDrawer.putExtra("checkFromSplash", check);
                        startActivity(leftDrawer);
                        finish();
                    } else {
                        Intent leftDrawer = new Intent(SplashScreen.this, HomePageActivity.class);
                        leftDrawer.putExtra("checkFromSplash", check);
                        startActivity(leftDrawer);
                        finish();
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Scans the running services that ActivityManager reports, matching on the fully qualified
     * class name; returns false when none matches.
     */
    public boolean isMyServiceRunningForLogout(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
    /**
     * Copies the server's time-out record into a TimeInTimeOut row with sync status 1 and a
     * temporary id of TMP_ plus the server id; for example, server id 12 gives TMP_12.
     */
    private void createTimeinTimeoutFromLeftslider(attendanceTiemout attendanceTiemout)
    {
        try {
            TimeInTimeOut timeInTimeOut = new TimeInTimeOut();
            String timeOutTempId = "TMP_" + attendanceTiemout.getId();
            // The id is saved before the copy, so it stays stored even when a missing createdOn or
            // startTimeout throws and no row is inserted.
            SharePref.savePreferences(mContext, Constants.TimeOutTempId, timeOutTempId);
            timeInTimeOut.setId(attendanceTiemout.getId());
            timeInTimeOut.setCreatedOn(String.valueOf(attendanceTiemout.getCreatedOn().getTime()));
            timeInTimeOut.setStartTimeout(attendanceTiemout.getStartTimeout().getTime());
            timeInTimeOut.setTimeOutTempId(timeOutTempId);
            timeInTimeOut.setSerialNumber(attendanceTiemout.getSerialNumber());
            timeInTimeOut.setStatus(attendanceTiemout.getStatus());
            timeInTimeOut.setStrIntervalTime(attendanceTiemout.getStrIntervalTime());
            timeInTimeOut.setStrTimeoutDate(attendanceTiemout.getStrTimeoutDate());
            timeInTimeOut.setTotalIntervalTime(attendanceTiemout.getTotalIntervalTime());
            timeInTimeOut.setUserId(attendanceTiemout.getUserId());
            Log.d("serverTimeout", timeInTimeOut.toString());
            timeInTimeOut.setStartTimeout(attendanceTiemout.getStartTimeout().getTime());
            timeInTimeOut.setSyncStatus(1);
            db.insertTimeInTimeOut(timeInTimeOut);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    /**
     * Formats the current moment as yyyy-MM-dd HH:mm:ss in the device's default time zone.
     */
    public String getCurrentdate() {

        SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        sdfDate.setTimeZone(TimeZone.getDefault());
        Date nowDate = new Date();
        return sdfDate.format(nowDate);

    }
    /**
     * Date helpers for the location-log names: two days ago, yesterday and today by the device
     * calendar, formatted yyyy_MM_dd.
     */
    private String getPastDate(){
        DateFormat dateFormat = new SimpleDateFormat("yyyy_MM_dd");
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, -2);
        return dateFormat.format(calendar.getTime());
    }
    private String getYesterdayDate(){
        DateFormat dateFormat = new SimpleDateFormat("yyyy_MM_dd");
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, -1);
        return dateFormat.format(calendar.getTime());
    }
    private String getTodayDate(){
        DateFormat dateFormat = new SimpleDateFormat("yyyy_MM_dd");
        Calendar calendar = Calendar.getInstance();
        return dateFormat.format(calendar.getTime());
    }
    /**
     * The same three dates for the debug-log names, formatted yyyy-MM-dd to match that folder's
     * naming.
     */
    private String getPastDateForDebug(){
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, -2);
        return dateFormat.format(calendar.getTime());
    }
    private String getYesterdayDateForDebug(){
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, -1);
        return dateFormat.format(calendar.getTime());
    }
    private String getTodayDateForDebug(){
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        return dateFormat.format(calendar.getTime());
    }



    /////*** Grace period dialog when the contract expires****
    public void contractExpire(long tempDate) {

        // Shows a non-cancellable notice whose text depends on tempDate and on the stored isAdmin
        // flag. Admins see the region admin email and other users the account admin email. A value
        // of 7 or 8 gives the expiry-date notice, 2 the tomorrow text, 1 the tonight text, and any
        // other value the grace text with the day count, such as "5 days." for 5.
        String expiredOn = sharedPreferences.getString("expiredOn", "");
        //creating instance of dialogue box
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(SplashScreen.this);
        dialogBuilder.setCancelable(false);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        //layout is inflated over here
        final View dialogView = inflater.inflate(R.layout.layout_dialog_contract, null);
        dialogBuilder.setView(dialogView);

        final AlertDialog dialog = dialogBuilder.create();
        dialog.show();

        //intitializing the button and text view to show the content
        final TextView validityMsg = (TextView) dialogView.findViewById(R.id.txt_title);
        Button btn_close = (Button) dialogView.findViewById(R.id.btn_ok);
        boolean isAdmin = sharedPreferences.getBoolean("isAdmin", false);
        String regionAdminEmail = sharedPreferences.getString("regionAdminEmailAddress", "");
        String accountAdminEmail = sharedPreferences.getString("accountAdminEmailAddress", "");

        if (tempDate == 7 || tempDate == 8) {
            if (isAdmin) {
                //message to pass when your contract is expiring in 7 days  to admin
                validityMsg.setText(getResources().getString(R.string.first_contract) + " " + expiredOn + ". " + getResources().getString(R.string.admin) + " " + "\n" + regionAdminEmail);
            } else {
                //message to pass when your contract is expiring in 7 days  to non admin
                validityMsg.setText(getResources().getString(R.string.first_contract) + " " + expiredOn + ". " + getResources().getString(R.string.non_admin) + " " + "\n" + accountAdminEmail);
            }
        } else if (tempDate == 2) {
            if (isAdmin) {
                //message to pass when your contract is expiring tomorrow to admin
                validityMsg.setText(getResources().getString(R.string.tomorrow_grace) + "\n" + regionAdminEmail);
            } else {//message to pass when your contract is expiring tomorrow to non admin
                validityMsg.setText(getResources().getString(R.string.tomorrow_grace_nonadmin) + "\n" + accountAdminEmail);
            }
        } else if (tempDate == 1) {
            if (isAdmin) {
                //message to pass when your contract is expiring tonight  to admin
                validityMsg.setText(getResources().getString(R.string.tonight_grace) + "\n" + regionAdminEmail);
            } else {
                //message to pass when your contract is expiring tonight  to non admin
                validityMsg.setText(getResources().getString(R.string.tonight_grace_nonadmin) + "\n" + accountAdminEmail);
            }
        } else if (tempDate == 7) {
            String tempVal = sharedPreferences.getString("expiredOn", "");
            if (isAdmin) {
                validityMsg.setText(getResources().getString(R.string.first_contract) + " " + tempVal + getResources().getString(R.string.admin) + "\n" + regionAdminEmail);
            } else {
                validityMsg.setText(getResources().getString(R.string.first_contract) + " " + tempVal + getResources().getString(R.string.non_admin) + "\n" + accountAdminEmail);
            }
        } else {
            if (isAdmin) {
                //grace period message to admin
                validityMsg.setText(getResources().getString(R.string.first_grace) + " " + tempDate + " days." + getResources().getString(R.string.last_grace) + "\n" + regionAdminEmail);
            } else {
                //grace period message to non admin
                validityMsg.setText(getResources().getString(R.string.first_grace) + " " + tempDate + " days." + getResources().getString(R.string.last_grace_nonadmin) + "\n" + accountAdminEmail);
            }
        }
        //it closes it course of action when ok is clicked in the dialog box
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                //this part of code is used for preventing entry to home screen once expired and grace period has ended
                if (tempDate <= 7 && tempDate != 0) {
                    // With a Source extra, Source, id and check 1 go to the home page; without
                    // one, clevertapData is passed instead. Example: tempDate 5 opens the home
                    // page on OK, while tempDate 8 shows the seven-day text but ends the process
                    // on OK, because 8 is above 7.
                    if (getIntent().getStringExtra("Source") != null) {
                        Intent leftDrawer = new Intent(SplashScreen.this, HomePageActivity.class);
                        leftDrawer.putExtra("Source", getIntent().getStringExtra("Source"));
                        leftDrawer.putExtra("id", getIntent().getStringExtra("id"));
                        leftDrawer.putExtra("check", 1);
                        startActivity(leftDrawer);
                        finish();
                    }
                    else {
                        Intent leftDrawer = new Intent(SplashScreen.this, HomePageActivity.class);
                        leftDrawer.putExtra("clevertapData", clevertapData);
                        startActivity(leftDrawer);
                        finish();
                    }
                } else {
                    //terminates the execution of the app
                    System.exit(0);
                }
            }
        });

    }

    /**
     * Ends the local session. It resets log_in, the punch and time-out flags and the last known
     * location values, cancels all notifications and writes a logout line to the location log. It
     * stops the foreground tracking when LocationTrackService is running and opens
     * AfterAppInsatllActivity in a cleared task. mContext must be an Activity, because it is cast
     * to one to finish.
     */
    public void performLogoutnow() {

        try {
            SharePref.savePreferences(mContext, "log_in", false);
            SharePref.savePreferences(mContext, Constants.PunchIn, false);
            SharePref.savePreferences(mContext, Constants.PunchOut, false);
            SharePref.savePreferences(mContext, Constants.TimeOut, false);
            SharePref.savePreferences(mContext, Constants.PreviousLocationLat, "0.0");
            SharePref.savePreferences(mContext, Constants.PreviousLocationLng, "0.0");
            SharePref.savePreferences(mContext, Constants.PreviousLocationTime, 0L);
            SharePref.savePreferences(mContext, Constants.PreviouslocationAccuracy, Float.valueOf(0.0f));
            SharePref.savePreferences(mContext, Constants.IsLocationAddressResolved, 0L);
            SharePref.savePreferences(mContext, "isNotnowclick", false);
            clearNotifications(mContext);
            Date nowdate = new Date();
            LocationLogFile.sendLocationLogs(DateTime.GetDateFromTimeStampString(DateTime.getCurrentTimestamp(),
                    "yyyy-MM-dd HH:mm:ss", Constants.ConstaTimeZoneLocal) + " |  |  |  |  |  |  |  |  | |  |  | |  |  |  | |   | | User logged out from application.");
            // The running-service check decides whether ForegroundService.stop is called at all;
            // when the service is not listed, nothing is stopped.
            if (isMyServiceRunningForLogout(LocationTrackService.class, mContext)) {
                ForegroundService fs = new ForegroundService();
                fs.stop(mContext);
            }
            Intent item = new Intent(mContext, AfterAppInsatllActivity.class);
            item.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            mContext.startActivity(item);
            ((Activity) mContext).finish();
        } catch (Exception ex) {
            ex.printStackTrace();
        }


    }

    /**
     * cancelAll removes every notification this app has posted, not only the one that opened it.
     */
    private void clearNotifications(Context context) {
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
    }

    /**
     * Same check as the one-argument version, but through the given context's ActivityManager;
     * performLogoutnow uses this variant with mContext.
     */
    public boolean isMyServiceRunningForLogout(Class<?> serviceClass, Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /* Function to logout from the application*/
    public void logoutFromServer(final Context mContext) {
        // Sends a DELETE to authenticate/1 while a progress dialog is shown.
        String strEndpoint = "authenticate/1";
        final ViewDialog viewDialog = new ViewDialog(mContext);
        viewDialog.showDialog();
        new GetServiceCall(mContext,
                strEndpoint,
                GetServiceCall.DELETE,
                GetServiceCall.TYPE_DELETE,
                true,
                Request.Priority.IMMEDIATE) {
            @Override
            public void response(String response) {
                super.response(response);
                if (viewDialog != null)
                    viewDialog.hideDialog();
                Gson gson = new Gson();
                UserResult result = gson.fromJson(response, UserResult.class);
                // Only a SUCCESS status runs the local logout; any other status shows the server's
                // message and leaves the session as it was.
                if (result.getStatus().equals("SUCCESS")) {
                    SplashScreen.this.performLogoutnow();
                } else {
                    CommonValues.showCustomToast(mContext, result.getErrorMessage());
                }
            }

            @Override
            public void error(VolleyError error) {
                // A network error only hides the dialog, so the user stays logged in on the
                // device.
                super.error(error);
                if (viewDialog != null)
                    viewDialog.hideDialog();
            }
        }.start();
    }
}
