/*
 * Runs a first-run permission walkthrough and then a battery-optimization check before opening
 * ExpertMainActivity. Permissions are checked one at a time in a fixed order. On API 29 and above
 * the order is foreground location, background location, activity recognition, phone,
 * notifications (API 33+) and storage; on API 23–28 it is location, phone and storage. For each
 * missing permission fnCheckPermissionGranted shows an explanation dialog, whose button leads to
 * alertCustomDialog and then to ActivityCompat.requestPermissions. onRequestPermissionsResult
 * reads the result under its request code and picks the next step or a denial dialog. Progress
 * flags and denial counters live in SharedPreferences keys written through SharePref, which
 * onCreate, onResume and onUserLeaveHint read to decide whether to restart the chain after the
 * user comes back from system Settings.
 */
package in.qlc.field.sense;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.text.HtmlCompat;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;

import in.qlc.DatabaseTables.dialog.CustomDenyDialog;
import in.qlc.DatabaseTables.dialog.ViewDialog;
import in.qlc.fieldsense.R;
import in.qlc.model.Instructions;
import in.qlc.utils.CleverTapManage;
import in.qlc.utils.CommonValues;
import in.qlc.utils.Constants;
import in.qlc.utils.CustomPermissionCheck;
import in.qlc.utils.DateTime;
import in.qlc.utils.GetServiceCall;
import in.qlc.utils.SharePref;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Show all dialogs here requesting location perms, storage perms, phone perms and background permissions
 */
public class HomePageActivity extends AppCompatActivity implements View.OnClickListener {
    Context context;
    private final String LOG_TAG = "HomeScreen";
    LinearLayout linearLayout;
    Button btn;
    /**
     * Has the same value as APP_PERMISSION_REQUEST, so results of the batch request made under
     * this code in FnAfterLocationPermisionCall are handled by the APP_PERMISSION_REQUEST case of
     * onRequestPermissionsResult, which acts only on API 29 and above.
     */
    public static final int PERMISSION_ALL = 1;
    /**
     * Loaded once in onCreate. The flags and counters that steer the walkthrough are read from
     * this object and written back through SharePref.savePreferences.
     */
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor edit;
    SharedPreferences shared;
    /**
     * Request codes passed to ActivityCompat.requestPermissions from alertCustomDialog, each
     * selecting a case in onRequestPermissionsResult: 1 is background location, 2 activity
     * recognition, 3 phone, 4 notifications, 9 storage and 10 foreground location.
     */
    public static final int APP_PERMISSION_REQUEST = 1;
    public static final int APP_PERMISSION_ACTIVITY = 2;
    public static final int APP_PERMISSION_PHONE = 3;
    public static final int APP_PERMISSION_NOTIFICATION = 4;
    public static final int APP_PERMISSION_INTERNAL = 9;
    public static final int APP_LOCATION_REQUEST = 10;

    /**
     * screenWidth is the display width minus 200 pixels and is handed only to CustomDenyDialog.
     * The other dialogs size themselves from the current display metrics instead.
     */
    int screenHeight, screenWidth;
    /**
     * Holds the dialog most recently created by ShowDialog, ShowDialogForSettings,
     * ShowDialogForCriticalAlert, ShowDialogForIncompleteAlert, AlertDialog, AlertDialogForCustom,
     * alertCustomDialog or settingDialog. Their button listeners read this field at click time, so
     * they act on whichever of those dialogs was created last. onResume also dismisses it while
     * Manually is 1.
     */
    AlertDialog alert;
    /**
     * Built in onCreate. onClick below closes it through finishDialog for the btn_allow, btn_next
     * and cross ids.
     */
    CustomDenyDialog customDenyDialog;
    /**
     * Reused by every dialog helper for its title and body text, so these fields point at the
     * views of the last dialog inflated.
     */
    TextView textView1, textView2, textView3;
    /**
     * Backdrop image behind the dialogs. Each step of the walkthrough swaps in the image that
     * matches the permission being asked for.
     */
    ImageView imgBackground;
    /**
     * Taken from the launching intent in onCreate. clevertapData is the intent's data URI as a
     * string, or null when there is none, and is forwarded to ExpertMainActivity.
     */
    String clevertapAction; String clevertapData;
    Button btn_viewinstrustions;
    Button btn_maybeletter;
    Button btn_settings;
    boolean shouldExecuteOnResumShe;
    boolean isResumed = false;
    /**
     * Request code for the battery-optimization screens and the instruction page started for
     * result. onActivityResult checks the exemption again when it comes back under this code.
     */
    public static int MY_IGNORE_OPTIMIZATION_REQUEST = 111;
    /**
     * Scratch copy of the persisted whitelistpermissionCounter, which counts Maybe later presses.
     * In onResume it briefly holds whitelistpermission instead.
     */
    int tempCounter = 0;
    int tempCOuntDown = 0;
    /**
     * The int extra checkFromSplash from the launching intent, 0 when there are no extras. It is
     * forwarded to ExpertMainActivity as checkfromHomeActi.
     */
    int checkFrom = 0;
    int j = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homepage);

        // The screen size is read before CustomDenyDialog is built, because its width argument is
        // derived from it.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        screenHeight = displaymetrics.heightPixels;
        int width = displaymetrics.widthPixels;
        // For example, a 1080-pixel-wide display gives screenWidth 880.
        screenWidth = width - 200;

        customDenyDialog = new CustomDenyDialog(HomePageActivity.this, screenWidth, HomePageActivity.this);


        sharedPreferences = SharePref.loadSavedPreferences(this);
        context = HomePageActivity.this;
        linearLayout = findViewById(R.id.bgimage);
        imgBackground = findViewById(R.id.allBgImages);
        shared = getSharedPreferences("ButtonClick", Context.MODE_PRIVATE);

        // The action and data URI are kept only to pass along later. clevertapData stays null when
        // the intent carries no data.
        Intent intent = getIntent();
        clevertapAction = intent.getAction();
        if (intent.getData() != null) {
            clevertapData = intent.getData().toString();
        }
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            checkFrom = bundle.getInt("checkFromSplash");
        }

        // ClickEvent 0 means the walkthrough has not started since it was last reset;
        // onUserLeaveHint and the exit button of AlertDialog both write 0. CheckPermissions runs
        // before the resets below, so the first step has already been chosen when they are
        // written. The custom deny counters for location, background, activity, phone and
        // notification then start again from 0.
        int clickValue = sharedPreferences.getInt("ClickEvent", 0);
        if (clickValue == 0) {
            CheckPermissions();
            // With ClickEvent set to 1, an instance recreated later, for example after rotation,
            // skips this block and does not start the chain a second time from onCreate.
            SharePref.savePreferences(context, "ClickEvent", 1);
            SharePref.savePreferences(context, "whitelistpermission", 0);
            SharePref.savePreferences(context, "customDenyLocation", 0);
            SharePref.savePreferences(context, "customDenyBackground", 0);
            SharePref.savePreferences(context, "customDenyActivity", 0);
            SharePref.savePreferences(context, "customDenyPhone", 0);
            SharePref.savePreferences(context, "customDenyNotification", 0);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // WhiteListDialog 1, together with a non-zero count of missing permissions from
        // checkPermissionForManualSetting, requests a recheck further down.
        boolean result = sharedPreferences.getInt("WhiteListDialog", 0) == 1;
        if(result && checkPermissionForManualSetting() > 0) {
            SharePref.savePreferences(context, "whitelistpermission", 1);
            SharePref.savePreferences(context, "ClickEvent", 1);
        }

        // Manually is set to 1 before the user is sent to system Settings, and at several steps of
        // the chain. While it stays 1, every resume closes the dialog held in alert and forces a
        // fresh CheckPermissions pass. That pass shows the dialog for whatever is still missing,
        // or moves on if a grant was made meanwhile.
        int value = sharedPreferences.getInt("Manually", 0);

        if(value == 1) {
            if(alert != null && alert.isShowing()) {
                alert.dismiss();
            }
            SharePref.savePreferences(context, "whitelistpermission", 1);
        }

        // isInMultiWindowMode exists from API 24 (N), hence the version guard. In multi-window
        // mode a recheck is forced on every resume.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (this.isInMultiWindowMode()) {
                SharePref.savePreferences(context, "whitelistpermission", 1);
            }
        }

        // All the requests above funnel into whitelistpermission, which is read only after they
        // are written. The flag is cleared right after the pass, so the next resume does not
        // repeat it unless something sets it again.
        tempCounter = sharedPreferences.getInt("whitelistpermission", 0);
        if (tempCounter > 0) {
            CheckPermissions();
            SharePref.savePreferences(context, "whitelistpermission", 0);
        }

    }

    @Override
    protected void onUserLeaveHint() {
        // Runs when the user sends the activity to the background, for example with Home or by
        // starting Settings, and records whether the coming resume should recheck. backbutton 1,
        // set by alertCustomDialog's Allow and some instruction buttons, clears itself and keeps
        // ClickEvent 1. openDialogButton 1 clears itself and sets whitelistpermission so onResume
        // reruns CheckPermissions. Otherwise both flags go to 0, so onResume skips the recheck and
        // the next onCreate starts the chain again.
        int backButton = sharedPreferences.getInt("backbutton", 0);
        int openDialogButton = sharedPreferences.getInt("openDialogButton", 0);
        if (backButton == 1) {
            SharePref.savePreferences(context, "backbutton", 0);
            SharePref.savePreferences(context, "ClickEvent", 1);
        } else if (openDialogButton == 1) {
            SharePref.savePreferences(context, "openDialogButton", 0);
            SharePref.savePreferences(context, "whitelistpermission", 1);
            SharePref.savePreferences(context, "ClickEvent", 1);
        } else {
            SharePref.savePreferences(context, "whitelistpermission", 0);
            SharePref.savePreferences(context, "ClickEvent", 0);
        }

    }

    @Override
    public void onClick(View view) {
        // Handles clicks from customDenyDialog. btn_allow opens this app's details page in system
        // Settings. Every id, including ones not listed, ends with finish(), so this activity
        // closes after any click routed here.
        int id = view.getId();
        if (id == R.id.btn_allow) {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", getPackageName(), null));
            // NEW_TASK together with CLEAR_TASK opens the details page as the root of a fresh
            // task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            customDenyDialog.finishDialog();
        } else if (id == R.id.btn_next) {
            customDenyDialog.finishDialog();
        } else if (id == R.id.cross) {
            customDenyDialog.finishDialog();
        }
        finish();
    }

    public void CheckPermissions() {
        Log.d("askLoc", "Check Permissions");
        // Runtime permissions start at API 23 (M). From there the one-at-a-time chain runs, while
        // older releases take the single batch request in FnAfterLocationPermisionCall.
        if (Build.VERSION.SDK_INT >= 23) {
            fnCheckPermissionGranted();
        } else {
            FnAfterLocationPermisionCall();
        }
    }

    /* Start asking permissions through alert dialogs. Change status for the same. Show locations, background, activity, phone, storage, notification, special permissions */

    private void fnCheckPermissionGranted() {
        try {
            // The list starts empty, and each later check runs only while it is still empty. A
            // non-empty list therefore names just the permission, or the fine/coarse pair, of the
            // current step. Example on API 31: location and background granted but activity
            // recognition missing leaves ACTIVITY_RECOGNITION alone in the list, so the Activity
            // explanation is shown.
            List<String> listPermissionsNeeded = new ArrayList<>();
            // On API 23–28 the order is location, then phone, then WRITE_EXTERNAL_STORAGE, then
            // checkWhitelist. Background location, activity recognition and notifications are not
            // asked for on this path.
            if (Build.VERSION.SDK_INT >= 23 && Build.VERSION.SDK_INT < 29) {
                // Check location permssion, if not granted only ask here.
                fnAddPermission(listPermissionsNeeded, Manifest.permission.ACCESS_FINE_LOCATION);
                fnAddPermission(listPermissionsNeeded, Manifest.permission.ACCESS_COARSE_LOCATION);
                if (listPermissionsNeeded.size() > 0) {
                    // Each step pairs its backdrop image with the explanation dialog. The fourth
                    // argument of ShowDialog selects which case its Grant button takes.
                    imgBackground.setImageResource(R.drawable.location_bg);
                    ShowDialog(context, getString(R.string.location_permission), getString(R.string.loctnnotifmsg), "Location", R.drawable.icon_loc_new);

                } else {
                    //ask phone permisison for below 29 devices
                    fnAddPermission(listPermissionsNeeded, Manifest.permission.READ_PHONE_STATE);
                    if (listPermissionsNeeded.size() > 0) {
                        imgBackground.setImageResource(R.drawable.phone_bg);
                        // openDialogButton 1 makes onUserLeaveHint request a recheck if the user
                        // leaves while this dialog is up.
                        SharePref.savePreferences(context, "openDialogButton", 1);
                        ShowDialog(context, getString(R.string.phn_permisn), getString(R.string.phn_permisn_txt), "Phone", R.drawable.icon_ph_new);
                    } else {
                        fnAddPermission(listPermissionsNeeded, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        if (listPermissionsNeeded.size() > 0) {
                            SharePref.savePreferences(context, "openDialogButton", 1);
                            imgBackground.setImageResource(R.drawable.storage_bg);
                            ShowDialog(context, getString(R.string.storage_permisn), getString(R.string.dummy), "Storage", R.drawable.storage);
                        } else {
                            imgBackground.setImageResource(R.drawable.storage_bg);
                            checkWhitelist();
                        }
                    }
                }
            } else {
                //For API 29 and above devices
                fnAddPermission(listPermissionsNeeded, Manifest.permission.ACCESS_COARSE_LOCATION);
                fnAddPermission(listPermissionsNeeded, Manifest.permission.ACCESS_FINE_LOCATION);
                // From here on, each step first reads its own ExitApp flag. At 0 it shows the
                // ShowDialog explanation. At 1, written when the user left through that
                // permission's exit-only AlertDialog, it shows settingDialog, which offers only
                // the system details page or exit. Manually and WhiteListDialog are cleared at the
                // location step, so neither of onResume's recheck conditions is left set by it.
                if (listPermissionsNeeded.size() > 0) {
                    SharePref.savePreferences(context, "Manually", 0);
                    SharePref.savePreferences(context, "WhiteListDialog", 0);
                    int value = sharedPreferences.getInt("locationExitApp", 0);
                    if (value == 0) {
                        imgBackground.setImageResource(R.drawable.location_bg);
                        ShowDialog(context, getString(R.string.location_permission), getString(R.string.loctnnotifmsg), "Location", R.drawable.icon_loc_new);
                    } else {
                        // Manually 1 makes the resume after returning from Settings rerun
                        // CheckPermissions, so a grant made there moves the chain on.
                        SharePref.savePreferences(context, "Manually", 1);
                        imgBackground.setImageResource(R.drawable.location_bg);
                        settingDialog(getResources().getString(R.string.permission_location), "Location");
                    }
                }
                else {

                    if (Build.VERSION.SDK_INT >= 29)    {
                        fnAddPermission(listPermissionsNeeded, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
                    }
                    // Background location is checked only once both foreground location
                    // permissions are granted, since the list must still be empty to get here.
                    if (listPermissionsNeeded.size() > 0) {
                        SharePref.savePreferences(context, "Manually", 0);
                        SharePref.savePreferences(context, "openDialog", 1);
                        int value = sharedPreferences.getInt("backgroundExitApp",0);
                        if(value == 0){
                            imgBackground.setImageResource(R.drawable.location_bg);
                            ShowDialog(context, getString(R.string.bg_permisn), getString(R.string.bg_permisn_txt), "Background", R.drawable.icon_loc_new);

                        } else {
                            SharePref.savePreferences(context, "Manually", 1);
                            imgBackground.setImageResource(R.drawable.location_bg);
                            settingDialog(getResources().getString(R.string.permission_background), "Background");
                        }
                    } else {
                            // add activity recognition here.
                            if (Build.VERSION.SDK_INT >= 29) {
                                fnAddPermission(listPermissionsNeeded, Manifest.permission.ACTIVITY_RECOGNITION);
                            }
                            if (listPermissionsNeeded.size() > 0) {
                                // From the activity step on, Manually is set to 1 before the
                                // explanation is shown, so each resume while that step is pending
                                // reruns CheckPermissions.
                                SharePref.savePreferences(context, "Manually", 1);
                                SharePref.savePreferences(context, "openDialog", 1);
                                int value = sharedPreferences.getInt("physicalExitApp",0);
                                if(value == 0){
                                        SharePref.savePreferences(context, "openDialogButton", 1);
                                        imgBackground.setImageResource(R.drawable.physical_bg);
                                        ShowDialog(context, getString(R.string.physical_act), getString(R.string.physical_act_txt), "Activity", R.drawable.icons_run_new);

                                } else {
                                    imgBackground.setImageResource(R.drawable.physical_bg);
                                    settingDialog(getResources().getString(R.string.permission_physical), "Activity");
                                }
                            } else {
                                // add phone permisison here.
                                fnAddPermission(listPermissionsNeeded, Manifest.permission.READ_PHONE_STATE);
                                if (listPermissionsNeeded.size() > 0) {
                                    SharePref.savePreferences(context, "Manually", 1);
                                    SharePref.savePreferences(context, "openDialog", 1);
                                    int value = sharedPreferences.getInt("phoneExitApp",0);
                                    if(value == 0){
                                        imgBackground.setImageResource(R.drawable.phone_bg);
                                        ShowDialog(context, getString(R.string.phn_permisn), getString(R.string.phn_permisn_txt), "Phone", R.drawable.icon_ph_new);

                                    } else {
                                        imgBackground.setImageResource(R.drawable.phone_bg);
                                        settingDialog(getResources().getString(R.string.permission_phone), "Phone");
                                    }
                                } else {
                                    // POST_NOTIFICATIONS is a runtime permission from API 33,
                                    // hence the > 32 guards. On API 33 and above storage is then
                                    // checked as READ_MEDIA_IMAGES rather than
                                    // WRITE_EXTERNAL_STORAGE.
                                    if (Build.VERSION.SDK_INT > 32) {
                                        fnAddPermission(listPermissionsNeeded, Manifest.permission.POST_NOTIFICATIONS);
                                        if (listPermissionsNeeded.size() > 0) {
                                            SharePref.savePreferences(context, "Manually", 1);
                                            SharePref.savePreferences(context, "openDialog", 1);
                                            int value = sharedPreferences.getInt("notiExitApp",0);
                                            if(value == 0){
                                                imgBackground.setImageResource(androidx.media.R.drawable.notification_bg);
                                                ShowDialog(context, getString(R.string.all_noti), getString(R.string.timely_noti), "Notification", R.drawable.icon_noti_new);

                                            } else {
                                                imgBackground.setImageResource(androidx.media.R.drawable.notification_bg);
                                                settingDialog(getResources().getString(R.string.permission_notification), "Notification");
                                            }
                                        } else {
                                            //  add storage perms here.
                                            if (Build.VERSION.SDK_INT > 32) {
                                                fnAddPermission(listPermissionsNeeded, Manifest.permission.READ_MEDIA_IMAGES);
                                                if (listPermissionsNeeded.size() > 0) {
                                                    SharePref.savePreferences(context, "Manually", 1);
                                                    SharePref.savePreferences(context, "openDialog", 1);
                                                    int value = sharedPreferences.getInt("storageExitApp",0);
                                                    if(value == 0){
                                                        imgBackground.setImageResource(R.drawable.storage_bg);
                                                        ShowDialog(context, getString(R.string.storage_permisn), getString(R.string.dummy), "Storage", R.drawable.storage);

                                                    } else {
                                                        imgBackground.setImageResource(R.drawable.storage_bg);
                                                        settingDialog(getResources().getString(R.string.permission_Storage), "Storage");
                                                    }
                                                } else {
                                                    // ask white list permission here:
                                                    imgBackground.setImageResource(R.drawable.storage_bg);
                                                    checkWhitelist();
                                                }
                                            }
                                        }
                                    }
                                    else if (Build.VERSION.SDK_INT > 32) {
                                        fnAddPermission(listPermissionsNeeded, Manifest.permission.READ_MEDIA_IMAGES);
                                        if (listPermissionsNeeded.size() > 0) {
                                            SharePref.savePreferences(context, "Manually", 1);
                                            SharePref.savePreferences(context, "openDialog", 1);
                                            int value = sharedPreferences.getInt("storageExitApp",0);
                                            if(value == 0){
                                                imgBackground.setImageResource(R.drawable.storage_bg);
                                                ShowDialog(context, getString(R.string.storage_permisn), getString(R.string.dummy), "Storage", R.drawable.storage);

                                            } else {
                                                imgBackground.setImageResource(R.drawable.storage_bg);
                                                settingDialog(getResources().getString(R.string.permission_Storage), "Storage");
                                            }
                                        } else {
                                            // ask white list permission here:
                                            imgBackground.setImageResource(R.drawable.storage_bg);
                                            checkWhitelist();
                                        }
                                    }
                                    else if (Build.VERSION.SDK_INT < 29) {
                                        fnAddPermission(listPermissionsNeeded, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                                        if (listPermissionsNeeded.size() > 0) {
                                            SharePref.savePreferences(context, "Manually", 0);
                                            SharePref.savePreferences(context, "openDialog", 1);
                                            int value = sharedPreferences.getInt("storageExitApp",0);
                                            if(value == 0){
                                                imgBackground.setImageResource(R.drawable.storage_bg);
                                                ShowDialog(context, getString(R.string.storage_permisn), getString(R.string.dummy), "Storage", R.drawable.storage);

                                            } else {
                                                imgBackground.setImageResource(R.drawable.storage_bg);
                                                settingDialog(getResources().getString(R.string.permission_Storage), "Storage");
                                            }
                                        } else {
                                            // ask white list permission here:
                                            imgBackground.setImageResource(R.drawable.storage_bg);
                                            checkWhitelist();
                                        }
                                    }
                                    else if (Build.VERSION.SDK_INT >= 29) {
                                        fnAddPermission(listPermissionsNeeded, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                                        if (listPermissionsNeeded.size() > 0) {
                                            SharePref.savePreferences(context, "Manually", 0);
                                            SharePref.savePreferences(context, "openDialog", 1);
                                            int value = sharedPreferences.getInt("storageExitApp",0);
                                            if(value == 0){
                                                imgBackground.setImageResource(R.drawable.storage_bg);
                                                ShowDialog(context, getString(R.string.storage_permisn), getString(R.string.dummy), "Storage", R.drawable.storage);

                                            } else {
                                                imgBackground.setImageResource(R.drawable.storage_bg);
                                                settingDialog(getResources().getString(R.string.permission_Storage), "Storage");
                                            }
                                        } else {
                                            // ask white list permission here:
                                            imgBackground.setImageResource(R.drawable.storage_bg);
                                            checkWhitelist();
                                        }

                                    } else{
                                        // ask white list permission here:
                                        imgBackground.setImageResource(R.drawable.storage_bg);
                                       checkWhitelist();
                                    }
                                }
                            }
                        }
                }
            }
        }
        catch (Exception e) {
            // Any exception in the chain is only logged. The screen keeps the backdrop and
            // whatever dialog was already shown.
            Constants.Log(LOG_TAG, "Exception: " + Log.getStackTraceString(e));
        }
    }
        /* Adds the permission to the list if it is not granted. Returns false when no rationale should be shown for it. */

    private boolean fnAddPermission(List<String> permissionsList, String permission) {
        // A permission is added only when it is not granted, so the list never holds a granted
        // one. shouldShowRequestPermissionRationale is false both before the first request and
        // after a permanent denial. Callers in this class use only the list's size, never the
        // returned flag.
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            // Check for Rationale Option
            permissionsList.add(permission);
            if (!shouldShowRequestPermissionRationale(permission))
                return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Most cases share one shape. They seed a map with the current state and overwrite it with
        // the delivered results. On a grant they reset that permission's Deny counters, log a
        // CleverTapManage event and move to the next missing step. On a denial they show
        // ShowDialogForDeny the first time and the exit-only AlertDialog after that.
        try {
            List<String> listPermissionsNeeded = new ArrayList<>();
            switch (requestCode) {
            /* Receives the background location result and asks for activity recognition next. */

                case APP_PERMISSION_REQUEST:
                    // ACCESS_BACKGROUND_LOCATION exists from API 29, so below that this case does
                    // nothing. That also covers results of the batch request made under
                    // PERMISSION_ALL.
                    if (Build.VERSION.SDK_INT >= 29) {
                        Map<String, Integer> perms = new HashMap<String, Integer>();
                        // Seeding the key keeps get() from returning null, which would throw when
                        // the comparison below unboxes it. The seed is
                        // PackageManager.PERMISSION_DENIED, so a key that the result arrays do
                        // not mention compares as denied.
                        perms.put(Manifest.permission.ACCESS_BACKGROUND_LOCATION, PackageManager.PERMISSION_DENIED);

                        for (int i = 0; i < permissions.length; i++)
                            perms.put(permissions[i], grantResults[i]);

                        if (perms.get(Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                            HashMap<String, Object> object = new HashMap<>();
                            // The timestamp from DateTime.getCurrentTimestamp is the only property
                            // sent with this event, which uses the same AccesstoLocation name as
                            // the foreground grant.
                            object.put("TimeStamp", DateTime.getCurrentTimestamp());
                            CleverTapManage cleverTapManage = new CleverTapManage(context, "AccesstoLocation", object, true);
                            cleverTapManage.CleverTapUpdate();

                            // Clearing DenyLocation and DenyBackground puts the next denial of
                            // either back on the first-denial path with the softer
                            // ShowDialogForDeny.
                            SharePref.savePreferences(context, "Manually", 0);
                            SharePref.savePreferences(context, "DenyLocation", 0);
                            SharePref.savePreferences(context, "DenyBackground", 0);
                            SharePref.savePreferences(context, "customDenyBackground", 0);

                            // The list is still empty here, so a non-empty list means exactly
                            // ACTIVITY_RECOGNITION is missing. If it is already granted,
                            // CheckPermissions resumes the chain at the next missing step.
                            fnAddPermission(listPermissionsNeeded, Manifest.permission.ACTIVITY_RECOGNITION);
                            if (listPermissionsNeeded.size() > 0) {
                                imgBackground.setImageResource(R.drawable.physical_bg);
                                ShowDialog(context, getString(R.string.physical_act), getString(R.string.physical_act_txt), "Activity", R.drawable.icons_run_new);
                            } else {
                                imgBackground.setImageResource(R.drawable.physical_bg);
                                CheckPermissions();
                            }
                        }
                        else if (shouldShowRequestPermissionRationale(permissions[0])) {
                            SharePref.savePreferences(context, "Manually", 0);
                            int count = sharedPreferences.getInt("DenyBackground", 0);
                            if (count < 1) {
                                imgBackground.setImageResource(R.drawable.location_bg);
                                ShowDialogForDeny(context, getString(R.string.back_permi), getString(R.string.back_to), getString(R.string.app_close), R.drawable.icon_loc_new);
                            } else {
                                imgBackground.setImageResource(R.drawable.location_bg);
                                AlertDialog(getResources().getString(R.string.background_deny), "Background");
                            }
                            count += 1;
                            SharePref.savePreferences(context, "DenyBackground", count);
                        }
                        else {
                            SharePref.savePreferences(context, "Manually", 0);
                            int count = sharedPreferences.getInt("DenyBackground", 0);
                            if (count < 1) {
                                imgBackground.setImageResource(R.drawable.location_bg);
                                ShowDialogForDeny(context, getString(R.string.back_permi), getString(R.string.back_to), getString(R.string.app_close), R.drawable.icon_loc_new);
                            } else {
                                imgBackground.setImageResource(R.drawable.location_bg);
                                AlertDialog(getResources().getString(R.string.background_deny), "Background");
                            }
                            count += 1;
                            SharePref.savePreferences(context, "DenyBackground", count);
                        }
                    }
                    break;

            /* Receives the foreground location result, whether granted or not. */
                case APP_LOCATION_REQUEST:
                    // API 23–28 path. READ_PHONE_STATE is seeded with 0, which equals
                    // PERMISSION_GRANTED, but the decision below looks only at fine and coarse
                    // location.
                    if (Build.VERSION.SDK_INT >= 23 && Build.VERSION.SDK_INT < 29) {
                        Map<String, Integer> perms = new HashMap<String, Integer>();
                        // Each key is seeded with its current state, so a permission the result
                        // arrays do not mention counts as it stands. Fine and coarse must both
                        // compare as granted to move on.
                        perms.put(Manifest.permission.ACCESS_COARSE_LOCATION, ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION));
                        perms.put(Manifest.permission.ACCESS_FINE_LOCATION, ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION));
                        perms.put(Manifest.permission.READ_PHONE_STATE, 0);

                        for (int i = 0; i < permissions.length; i++)
                            perms.put(permissions[i], grantResults[i]);

                        // Check for ACCESS_FINE_LOCATION and ACCESS_COARSE_LOCATION
                        if (perms.get(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                                && perms.get(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

                            SharePref.savePreferences(context, "Manually", 0);
                            SharePref.savePreferences(context, "DenyLocation", 0);
                            SharePref.savePreferences(context, "customDenyLocation", 0);

                            HashMap<String, Object> object = new HashMap<>();
                            object.put("TimeStamp", DateTime.getCurrentTimestamp());
                            CleverTapManage cleverTapManage = new CleverTapManage(context, "AccesstoLocation", object, true);
                            cleverTapManage.CleverTapUpdate();

                            if (Build.VERSION.SDK_INT >= 29) {
                                fnAddPermission(listPermissionsNeeded, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
                                if (listPermissionsNeeded.size() > 0) {
                                    imgBackground.setImageResource(R.drawable.location_bg);
                                    ShowDialog(context, getString(R.string.bg_permisn), getString(R.string.bg_permisn_txt), "Background", R.drawable.icon_loc_new);
                                }
                            }
                            else   {
                                // ask phone permsion here:
                                fnAddPermission(listPermissionsNeeded, Manifest.permission.READ_PHONE_STATE);
                                // Below API 29 the chain continues with phone, then
                                // WRITE_EXTERNAL_STORAGE, then checkWhitelist, each shown only if
                                // still missing.
                                if (listPermissionsNeeded.size() > 0) {
                                    imgBackground.setImageResource(R.drawable.phone_bg);
                                    ShowDialog(context, getString(R.string.phn_permisn), getString(R.string.phn_permisn_txt), "Phone", R.drawable.icon_ph_new);
                                }
                                else {
                                    fnAddPermission(listPermissionsNeeded, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                                    if (listPermissionsNeeded.size() > 0) {
                                        imgBackground.setImageResource(R.drawable.storage_bg);
                                        ShowDialog(context, getString(R.string.storage_permisn), getString(R.string.dummy), "Storage", R.drawable.storage);
                                    } else {
                                        imgBackground.setImageResource(R.drawable.storage_bg);
                                        checkWhitelist();
                                    }
                                }
                            }
                        }
                        else {
                            // Below API 29 a foreground location denial has no counter. The soft
                            // ShowDialogForDeny is shown every time, and its first button restarts
                            // CheckPermissions.
                            imgBackground.setImageResource(R.drawable.location_bg);
                            SharePref.savePreferences(context, "customDenyLocation", 0);
                            ShowDialogForDeny(context, getString(R.string.back_location), getString(R.string.back_to), getString(R.string.app_close), R.drawable.icon_loc_new);

                        }
                    } else if (Build.VERSION.SDK_INT >= 29) {
                        // Seeded with the current state, as above. DenyLocation is counted below
                        // exactly like DenyBackground.
                        Map<String, Integer> perms = new HashMap<String, Integer>();
                        perms.put(Manifest.permission.ACCESS_COARSE_LOCATION, ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION));
                        perms.put(Manifest.permission.ACCESS_FINE_LOCATION, ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION));

                        for (int i = 0; i < permissions.length; i++)
                            perms.put(permissions[i], grantResults[i]);

                        // Check for ACCESS_FINE_LOCATION and ACCESS_COARSE_LOCATION
                        if (perms.get(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                                && perms.get(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

                            SharePref.savePreferences(context, "Manually", 0);
                            SharePref.savePreferences(context, "DenyLocation", 0);
                            SharePref.savePreferences(context, "customDenyLocation", 0);

                            // All Permissions Granted
                            Constants.Log(LOG_TAG, "All permissions are granted carry on the flow.");

                            // all permissions are granted here. Then ask for bg permissions:
                            fnAddPermission(listPermissionsNeeded, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
                            // If background location was already granted, this goes directly to
                            // checkWhitelist rather than through the activity, phone, notification
                            // and storage steps.
                            if (listPermissionsNeeded.size() > 0) {
                                imgBackground.setImageResource(R.drawable.location_bg);
                                ShowDialog(context, getString(R.string.bg_permisn), getString(R.string.bg_permisn_txt), "Background", R.drawable.icon_loc_new);
                            } else {
                                imgBackground.setImageResource(R.drawable.location_bg);
                                checkWhitelist();
                            }
                        }
                        else if (shouldShowRequestPermissionRationale(permissions[0])) {
                            imgBackground.setImageResource(R.drawable.location_bg);
                            SharePref.savePreferences(context, "Manually", 0);
                            // DenyLocation is also read by ShowDialog and alertCustomDialog on API
                            // 29 and above. There a value above 1 replaces the system request with
                            // the exit-only dialog.
                            int count = sharedPreferences.getInt("DenyLocation", 0);
                            if (count < 1) {
                                ShowDialogForDeny(context, getString(R.string.back_permission), getString(R.string.back_to), getString(R.string.app_close), R.drawable.icon_loc_new);
                            } else {
                                AlertDialog(getResources().getString(R.string.message_approx_deny), "Location");
                            }
                            count += 1;
                            SharePref.savePreferences(context, "DenyLocation", count);
                        } else {
                            imgBackground.setImageResource(R.drawable.location_bg);
                            SharePref.savePreferences(context, "Manually", 0);
                            int count = sharedPreferences.getInt("DenyLocation", 0);
                            if (count < 1) {
                                ShowDialogForDeny(context, getString(R.string.back_permission), getString(R.string.back_to), getString(R.string.app_close), R.drawable.icon_loc_new);
                            } else {
                                AlertDialog(getResources().getString(R.string.message_approx_deny), "Location");
                            }
                            count += 1;
                            SharePref.savePreferences(context, "DenyLocation", count);
                        }
                    }
                    break;

        /* Receives the storage permission result and continues with the whitelist check. */

                case APP_PERMISSION_INTERNAL:
                    // The WRITE_EXTERNAL_STORAGE result is handled here for API 23–32, and the
                    // READ_MEDIA_IMAGES result below for API 33+.
                    if (Build.VERSION.SDK_INT >= 23 && Build.VERSION.SDK_INT <= 32) {
                        Map<String, Integer> perms = new HashMap<String, Integer>();
                        perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE));

                        for (int i = 0; i < permissions.length; i++) {
                            perms.put(permissions[i], grantResults[i]);
                        }

                        // A storage grant on API 23–32 ends the permission chain and moves on to
                        // the battery-optimization check.
                        if (perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                            tempCounter = sharedPreferences.getInt("whitelistpermissionCounter", 0);
                            SharePref.savePreferences(context, "Manually", 0);
                            SharePref.savePreferences(context, "DenyStorage", 0);
                            SharePref.savePreferences(context, "customDenyStorage", 0);

                            HashMap<String, Object> object = new HashMap<>();
                            object.put("TimeStamp", DateTime.getCurrentTimestamp());
                            CleverTapManage cleverTapManage = new CleverTapManage(context, "AccesstoFilesandMedia", object, true);
                            cleverTapManage.CleverTapUpdate();
                            imgBackground.setImageResource(R.drawable.storage_bg);
                            checkWhitelist();
                        } else if (shouldShowRequestPermissionRationale(permissions[0])) {
                            SharePref.savePreferences(context, "Manually", 0);
                            // DenyStorage is counted the same way. Above 1, ShowDialog and
                            // alertCustomDialog show storage_deny_msg in the exit-only dialog
                            // instead of asking.
                            int count = sharedPreferences.getInt("DenyStorage", 0);
                            imgBackground.setImageResource(R.drawable.storage_bg);
                            if (count < 1) {
                                ShowDialogForDeny(context, getString(R.string.utilizes_storage), getString(R.string.back_to), getString(R.string.app_close), R.drawable.storage);
                            } else {
                                AlertDialog(getResources().getString(R.string.storage_deny_msg), "Storage");
                            }
                            count += 1;
                            SharePref.savePreferences(context, "DenyStorage", count);
                        } else {
                            SharePref.savePreferences(context, "Manually", 0);
                            int count = sharedPreferences.getInt("DenyStorage", 0);
                            imgBackground.setImageResource(R.drawable.storage_bg);
                            if (count < 1) {
                                ShowDialogForDeny(context, getString(R.string.utilizes_storage), getString(R.string.back_to), getString(R.string.app_close), R.drawable.storage);
                            } else {
                                AlertDialog(getResources().getString(R.string.storage_deny_msg), "Storage");
                            }
                            count += 1;
                            SharePref.savePreferences(context, "DenyStorage", count);
                        }
                    } else if (Build.VERSION.SDK_INT > 32) {
                        Map<String, Integer> perms = new HashMap<String, Integer>();
                        perms.put(Manifest.permission.READ_MEDIA_IMAGES, ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES));

                        for (int i = 0; i < permissions.length; i++) {
                            perms.put(permissions[i], grantResults[i]);
                        }

                        // On API 33 and above a grant picks the whitelist dialog from the Maybe
                        // later counter alone. 3 or more presses show the critical alert, and
                        // fewer show the three-button settings dialog. Unlike checkWhitelist, this
                        // path does not first ask PowerManager whether the app is already exempt.
                        if (perms.get(Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED) {
                            tempCounter = sharedPreferences.getInt("whitelistpermissionCounter", 0);
                            SharePref.savePreferences(context, "Manually", 0);
                            SharePref.savePreferences(context, "DenyStorage", 0);
                            SharePref.savePreferences(context, "customDenyStorage", 0);

                            HashMap<String, Object> object = new HashMap<>();
                            object.put("TimeStamp", DateTime.getCurrentTimestamp());
                            CleverTapManage cleverTapManage = new CleverTapManage(context, "AccesstoFilesandMedia", object, true);
                            cleverTapManage.CleverTapUpdate();

                            int counter = sharedPreferences.getInt("whitelistpermissionCounter", 0);
                            if (counter >= 3) {
                                imgBackground.setImageResource(R.drawable.storage_bg);
                                ShowDialogForCriticalAlert(context, getString(R.string.alert), getString(R.string.alert_txt), getString(R.string.view), getString(R.string.go));
                            } else {
                                ShowDialogForSettings(context, getString(R.string.whitelist_field), getString(R.string.strives), getString(R.string.view), getString(R.string.maybe_later), getString(R.string.gotosettings));
                            }
                        } else if (shouldShowRequestPermissionRationale(permissions[0])) {
                            SharePref.savePreferences(context, "Manually", 0);
                            int count = sharedPreferences.getInt("DenyStorage", 0);
                            imgBackground.setImageResource(R.drawable.storage_bg);
                            if (count < 1) {
                                ShowDialogForDeny(context, getString(R.string.utilizes_storage), getString(R.string.back_to), getString(R.string.app_close), R.drawable.storage);
                            } else {
                                AlertDialog(getResources().getString(R.string.storage_deny_msg), "Storage");
                            }
                            count += 1;
                            SharePref.savePreferences(context, "DenyStorage", count);
                        } else {
                            SharePref.savePreferences(context, "Manually", 0);
                            int count = sharedPreferences.getInt("DenyStorage", 0);
                            imgBackground.setImageResource(R.drawable.storage_bg);
                            if (count < 1) {
                                ShowDialogForDeny(context, getString(R.string.utilizes_storage), getString(R.string.back_to), getString(R.string.app_close), R.drawable.storage);
                            } else {
                                AlertDialog(getResources().getString(R.string.storage_deny_msg), "Storage");
                            }
                            count += 1;
                            SharePref.savePreferences(context, "DenyStorage", count);
                        }
                    }
                    break;

                /* Receives the activity recognition result and asks for the phone permission next. */
                case APP_PERMISSION_ACTIVITY:
                    // ACTIVITY_RECOGNITION is a runtime permission from API 29, so nothing is done
                    // below it.
                    if (Build.VERSION.SDK_INT >= 29) {
                        Map<String, Integer> perms = new HashMap<>();
                        perms.put(Manifest.permission.ACTIVITY_RECOGNITION, ContextCompat.checkSelfPermission(this, Manifest.permission.ACTIVITY_RECOGNITION));
                        for (int i = 0; i < permissions.length; i++) {
                            perms.put(permissions[i], grantResults[i]);
                        }
                        if (perms.get(Manifest.permission.ACTIVITY_RECOGNITION) == PackageManager.PERMISSION_GRANTED) {
                            HashMap<String, Object> object = new HashMap<>();
                            object.put("TimeStamp", DateTime.getCurrentTimestamp());
                            CleverTapManage cleverTapManage = new CleverTapManage(context, "AccesstoPhysicalActivity", object, true);
                            cleverTapManage.CleverTapUpdate();

                            SharePref.savePreferences(context, "Manually", 0);
                            SharePref.savePreferences(context, "DenyActivity", 0);
                            SharePref.savePreferences(context, "customDenyActivity", 0);

                            // Phone is next. Manually is set to 1, so every resume while the phone
                            // step is pending reruns CheckPermissions.
                            fnAddPermission(listPermissionsNeeded, Manifest.permission.READ_PHONE_STATE);
                            if (listPermissionsNeeded.size() > 0) {
                                imgBackground.setImageResource(R.drawable.phone_bg);
                                sharedPreferences.getInt("DenyPhone", 0);
                                SharePref.savePreferences(context, "Manually", 1);
                                    ShowDialog(context, getString(R.string.phn_permisn), getString(R.string.phn_permisn_txt), "Phone", R.drawable.icon_ph_new);
                            }
                            else {
                                // With phone already granted, notifications follow on API 33+. On
                                // API 29–32 this goes straight to checkWhitelist.
                                if (Build.VERSION.SDK_INT > 32) {
                                    fnAddPermission(listPermissionsNeeded, Manifest.permission.POST_NOTIFICATIONS);
                                    if (listPermissionsNeeded.size() > 0) {
                                        imgBackground.setImageResource(androidx.media.R.drawable.notification_bg);
                                            ShowDialog(context, getString(R.string.all_noti), getString(R.string.timely_noti), "Notification", R.drawable.icon_noti_new);
                                    } else {
                                        imgBackground.setImageResource(androidx.media.R.drawable.notification_bg); checkWhitelist();
                                    }
                                } else {
                                    imgBackground.setImageResource(androidx.media.R.drawable.notification_bg); checkWhitelist();
                                } }
                        } else if (ActivityCompat.shouldShowRequestPermissionRationale(HomePageActivity.this, permissions[0])) {
                            imgBackground.setImageResource(R.drawable.physical_bg);
                            SharePref.savePreferences(context, "Manually", 0);
                            // DenyActivity follows the same count: 0 gives ShowDialogForDeny and 1
                            // or more the exit-only AlertDialog. Above 1, ShowDialog and
                            // alertCustomDialog skip the system request.
                            int count = sharedPreferences.getInt("DenyActivity", 0);
                            if (count < 1) {
                                ShowDialogForDeny(context, getString(R.string.back_to_permn_txt), getString(R.string.back_to), getString(R.string.app_close), R.drawable.icons_run_new);
                            } else {
                                AlertDialog(getResources().getString(R.string.activity_deny), "Activity");
                            }
                            count += 1;
                            SharePref.savePreferences(context, "DenyActivity", count);
                        } else {
                            imgBackground.setImageResource(R.drawable.physical_bg);
                            SharePref.savePreferences(context, "Manually", 0);
                            int count = sharedPreferences.getInt("DenyActivity", 0);
                            if (count < 1) {
                                ShowDialogForDeny(context, getString(R.string.back_to_permn_txt), getString(R.string.back_to), getString(R.string.app_close), R.drawable.icons_run_new);
                            } else {
                                AlertDialog(getResources().getString(R.string.activity_deny), "Activity");
                            }
                            count += 1;
                            SharePref.savePreferences(context, "DenyActivity", count);
                        }
                    }
                    break;

                case APP_PERMISSION_PHONE:
                    // On API 29+ a phone grant leads to notifications on 33+, or to
                    // WRITE_EXTERNAL_STORAGE on 29–32.
                    if (Build.VERSION.SDK_INT >= 29) {
                        Map<String, Integer> perms = new HashMap<>();
                        perms.put(Manifest.permission.READ_PHONE_STATE, ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE));
                        for (int i = 0; i < permissions.length; i++) {
                            perms.put(permissions[i], grantResults[i]);
                        }
                        if (perms.get(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                            //ask for NOTIFICATION permission
                            HashMap<String, Object> object = new HashMap<>();
                            object.put("TimeStamp", DateTime.getCurrentTimestamp());
                            CleverTapManage cleverTapManage = new CleverTapManage(context, "AccesstoPhone", object, true);
                            cleverTapManage.CleverTapUpdate();
                            SharePref.savePreferences(context, "Manually", 0);
                            SharePref.savePreferences(context, "DenyPhone", 0);
                            SharePref.savePreferences(context, "customDenyPhone", 0);
                            if (Build.VERSION.SDK_INT > 32) {
                                fnAddPermission(listPermissionsNeeded, Manifest.permission.POST_NOTIFICATIONS);
                                if (listPermissionsNeeded.size() > 0) {
                                    imgBackground.setImageResource(androidx.media.R.drawable.notification_bg);
                                    ShowDialog(context, getString(R.string.all_noti), getString(R.string.timely_noti), "Notification", R.drawable.icon_noti_new);

                                } else {
                                    imgBackground.setImageResource(androidx.media.R.drawable.notification_bg); checkWhitelist();
                                }
                            } else {
                                fnAddPermission(listPermissionsNeeded, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                                if (listPermissionsNeeded.size() > 0) {
                                    imgBackground.setImageResource(R.drawable.storage_bg);
                                    ShowDialog(context, getString(R.string.storage_permisn), getString(R.string.dummy), "Storage", R.drawable.storage);
                                } else {
                                    imgBackground.setImageResource(R.drawable.storage_bg); checkWhitelist();
                                } }
                        } else if (shouldShowRequestPermissionRationale(permissions[0])) {
                            // When a rationale may be shown, the soft ShowDialogForDeny appears on
                            // every denial while DenyPhone still grows. The count is compared only
                            // in the next branch and in ShowDialog and alertCustomDialog, where
                            // above 1 the exit-only dialog is used.
                            SharePref.savePreferences(context, "Manually", 0);
                            int count = sharedPreferences.getInt("DenyPhone", 0);
                            imgBackground.setImageResource(R.drawable.phone_bg);
                            ShowDialogForDeny(context, getString(R.string.request_phn), getString(R.string.back_to), getString(R.string.app_close), R.drawable.icon_ph_new);
                            SharePref.savePreferences(context, "DenyPhone", count+1);
                        } else {
                            SharePref.savePreferences(context, "Manually", 0);
                            int count = sharedPreferences.getInt("DenyPhone", 0);
                            imgBackground.setImageResource(R.drawable.phone_bg);
                            if(count <1) {
                                ShowDialogForDeny(context, getString(R.string.request_phn), getString(R.string.back_to), getString(R.string.app_close), R.drawable.icon_ph_new);
                            }else{
                                AlertDialog(getResources().getString(R.string.phone_deny), "Phone");
                            }
                            count += 1;
                            SharePref.savePreferences(context, "DenyPhone", count);
                        }
                    } else {
                        // Below API 29, reached from the API 23–28 location chain, a grant leads
                        // to WRITE_EXTERNAL_STORAGE. A denial always shows ShowDialogForDeny and
                        // is not counted.
                        Map<String, Integer> perms = new HashMap<>();
                        perms.put(Manifest.permission.READ_PHONE_STATE, ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE));
                        for (int i = 0; i < permissions.length; i++) {
                            perms.put(permissions[i], grantResults[i]);
                        }
                        if (perms.get(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                            SharePref.savePreferences(context, "Manually", 0);
                            SharePref.savePreferences(context, "DenyPhone", 0);
                            HashMap<String, Object> object = new HashMap<>();
                            object.put("TimeStamp", DateTime.getCurrentTimestamp());
                            CleverTapManage cleverTapManage = new CleverTapManage(context, "AccesstoPhone", object, true);
                            cleverTapManage.CleverTapUpdate();
                            fnAddPermission(listPermissionsNeeded, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                            if (listPermissionsNeeded.size() > 0) {
                                SharePref.savePreferences(context, "Manually", 1);
                                imgBackground.setImageResource(R.drawable.storage_bg);
                                ShowDialog(context, getString(R.string.storage_permisn), getString(R.string.dummy), "Storage", R.drawable.storage);
                            } else {
                                imgBackground.setImageResource(R.drawable.storage_bg); checkWhitelist();
                            } }
                        else {
                            imgBackground.setImageResource(R.drawable.phone_bg);
                            ShowDialogForDeny(context, getString(R.string.request_phn), getString(R.string.back_to), getString(R.string.app_close), R.drawable.icon_ph_new);
                        } }
                    break;

                case APP_PERMISSION_NOTIFICATION:
                    // Guarded at 29 like the other cases, but this request code is used only by
                    // the Notification step, which the chain reaches on API 33 and above.
                    if (Build.VERSION.SDK_INT >= 29) {
                        Map<String, Integer> perms = new HashMap<>();
                        perms.put(Manifest.permission.POST_NOTIFICATIONS, ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS));
                        for (int i = 0; i < permissions.length; i++) {
                            perms.put(permissions[i], grantResults[i]);
                        }
                        if (perms.get(Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
                            //ask for storage permission
                            tempCounter = sharedPreferences.getInt("whitelistpermissionCounter", 0);
                            SharePref.savePreferences(context, "Manually", 0);
                            SharePref.savePreferences(context, "DenyNotification", 0);
                            SharePref.savePreferences(context, "customDenyNotification", 0);
                            // The FCM token is read from currentFcmToken in the saved preferences
                            // and attached to the NotificationsAllowed event.
                            SharedPreferences sp = SharePref.loadSavedPreferences(context);
                            String fcmToken = sp.getString("currentFcmToken","");
                            HashMap<String, Object> object = new HashMap<>();
                            object.put("TimeStamp", DateTime.getCurrentTimestamp());
                            object.put("FCMToken", fcmToken);
                            CleverTapManage cleverTapManage = new CleverTapManage(context, "NotificationsAllowed", object, true);
                            cleverTapManage.CleverTapUpdate();
                            // Storage follows. WRITE_EXTERNAL_STORAGE is checked first, and
                            // READ_MEDIA_IMAGES is checked on API 33+ only when the first one
                            // counts as granted.
                            fnAddPermission(listPermissionsNeeded, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                            if (listPermissionsNeeded.size() > 0) {
                                SharePref.savePreferences(context, "Manually", 1);
                                imgBackground.setImageResource(R.drawable.phone_bg);
                                sharedPreferences.getInt("DenyStorage", 0);
                                    ShowDialog(context, getString(R.string.storage_permisn), getString(R.string.dummy), "Storage", R.drawable.storage);
                            } else {
                                if (Build.VERSION.SDK_INT > 32) {
                                    fnAddPermission(listPermissionsNeeded, Manifest.permission.READ_MEDIA_IMAGES);
                                    if (listPermissionsNeeded.size() > 0) {
                                        SharePref.savePreferences(context, "Manually", 1);
                                        imgBackground.setImageResource(R.drawable.storage_bg);
                                        ShowDialog(context, getString(R.string.storage_permisn), getString(R.string.dummy), "Storage", R.drawable.storage);
                                    } else {
                                        imgBackground.setImageResource(R.drawable.storage_bg); checkWhitelist();
                                    }
                                } else {
                                    imgBackground.setImageResource(R.drawable.storage_bg); checkWhitelist();
                                } } }
                        else if (shouldShowRequestPermissionRationale(permissions[0])) {
                            SharePref.savePreferences(context, "Manually", 0);
                            // DenyNotification counts like the others: the first denial gives
                            // ShowDialogForDeny and later ones the exit-only AlertDialog.
                            int count = sharedPreferences.getInt("DenyNotification", 0);
                            imgBackground.setImageResource(androidx.media.R.drawable.notification_bg);
                            if(count <1) {
                                ShowDialogForDeny(context, getString(R.string.utilizes), getString(R.string.back_to), getString(R.string.app_close), R.drawable.icon_noti_new);
                            } else{
                                AlertDialog(getResources().getString(R.string.notification_deny), "Notification");
                            }
                            count +=1;
                            SharePref.savePreferences(context, "DenyNotification", count);
                        } else {
                            SharePref.savePreferences(context, "Manually", 0);
                            int count = sharedPreferences.getInt("DenyNotification", 0);
                            imgBackground.setImageResource(androidx.media.R.drawable.notification_bg);
                            if(count <1) {
                                ShowDialogForDeny(context, getString(R.string.utilizes), getString(R.string.back_to), getString(R.string.app_close), R.drawable.icon_noti_new);

                            }else{
                                AlertDialog(getResources().getString(R.string.notification_deny), "Notification");
                            }
                            count +=1;
                            SharePref.savePreferences(context, "DenyNotification", count);
                        } } break;

                // Request codes not listed above go to the framework handler.
                default:
                    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                    break;
            }
        } catch (Exception e) {
            // Any exception in a case lands here and is only logged, so no further dialog is shown
            // for that result. That includes an index error on permissions[0] when a request comes
            // back with empty arrays.
            Constants.Log(LOG_TAG, "Exception onActivityResult permission check: " + Log.getStackTraceString(e));
        }
    }

    private void FnAfterLocationPermisionCall() {
        // Pre-API 23 path from CheckPermissions. Instead of the one-by-one dialogs, every missing
        // permission in the list is requested in a single call: activity recognition on 29+,
        // camera, phone, and storage below API 31. With none missing it goes to checkWhitelist
        // directly.
        List<String> listPermissionsNeeded = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= 29) {
            fnAddPermission(listPermissionsNeeded, Manifest.permission.ACTIVITY_RECOGNITION);
        }
        fnAddPermission(listPermissionsNeeded, Manifest.permission.CAMERA);
        fnAddPermission(listPermissionsNeeded, Manifest.permission.READ_PHONE_STATE);
        if (Build.VERSION.SDK_INT < 31) {
            fnAddPermission(listPermissionsNeeded, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (listPermissionsNeeded.size() > 0)
            ActivityCompat.requestPermissions(HomePageActivity.this,
                    listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), PERMISSION_ALL);
        else{
            checkWhitelist();

        }
    }

   @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == APP_PERMISSION_ACTIVITY) {
            switch (requestCode) {
                case APP_PERMISSION_PHONE:
                    if (resultCode == Activity.RESULT_CANCELED) {
                        CommonValues.showCustomToast(HomePageActivity.this, getResources().getString(R.string.provide_permissions));
                        finish();
                    }
                    if (resultCode == Activity.RESULT_OK) {
                        List<String> baseList = data.getStringArrayListExtra("permissionsList");
                        ActivityCompat.requestPermissions(HomePageActivity.this,
                                baseList.toArray(new String[baseList.size()]), APP_LOCATION_REQUEST);
                    }
                    break;
            }
        } else if (requestCode == MY_IGNORE_OPTIMIZATION_REQUEST) {
            // Back from the battery-optimization request, the battery settings list or the
            // instruction page opened for result. isIgnoringBatteryOptimizations exists from API
            // 23, so below that the app counts as not exempt.
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            boolean isIgnoring = false;
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                isIgnoring = pm.isIgnoringBatteryOptimizations(getPackageName());
            }
            // Exempt now, so the chain is rerun. It ends in checkWhitelist and, once whitelisting
            // and autostart pass, opens ExpertMainActivity.
            if (isIgnoring) {
                CheckPermissions();
            } else {
                // Not exempt. Unless WhiteListDialog is 1, the recheck flags are cleared and the
                // chain reruns right away, which shows a whitelist dialog again. When
                // WhiteListDialog is 1, nothing happens here and onResume's checks decide.
                if (sharedPreferences.getInt("WhiteListDialog", 0) != 1) {
                    SharePref.savePreferences(context, "Manually", 0);
                    SharePref.savePreferences(context, "whitelistpermission", 0);
                    CheckPermissions();
                }
                }
        }
    }


    public int ShowDialog(Context context, String message, String message2, String value, int ImgId) {
        // Explanation dialog for one permission step. It cannot be cancelled with back or an
        // outside touch, so the Grant button is the only way forward. value is Location,
        // Background, Activity, Phone, Storage or Notification and selects the case below. The
        // return value is always 1.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.location_permission, null);

        builder.setView(view);
        textView1 = view.findViewById(R.id.txt_loctn_permisn);
        textView1.setText(Html.fromHtml(message));
        textView2 = view.findViewById(R.id.txt_locatn_title);
        textView2.setText(HtmlCompat.fromHtml(message2, HtmlCompat.FROM_HTML_MODE_LEGACY));
        ImageView imgView = view.findViewById(R.id.img);
        // The dialog width is 85% of the display width, truncated to an int: a 1080-pixel display
        // gives 918.
        int deviceWidth = getResources().getDisplayMetrics().widthPixels;
        double width = deviceWidth * 0.85;

        alert = builder.create();
        alert.show();
        alert.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alert.getWindow().setLayout((int) width, LinearLayout.LayoutParams.WRAP_CONTENT);

        btn = view.findViewById(R.id.btnGrant);
        imgView.setImageResource(ImgId);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the shared alert field at click time, which is this dialog unless another
                // helper has replaced it since.
                if(alert != null && alert.isShowing()){
                    alert.dismiss();
                }
                // Each case compares that permission's Deny counter with 1. Above 1, meaning two
                // or more earlier denials, the exit-only AlertDialog is shown without asking
                // again. Otherwise alertCustomDialog offers Allow and Don't allow, and its Allow
                // starts the system request. For Location and Phone the counter is consulted only
                // on API 29+; below that the custom dialog always follows.
                switch (value) {
                    case "Location":
                        if (Build.VERSION.SDK_INT >= 29) {

                            if (sharedPreferences.getInt("DenyLocation", 0) > 1) {
                                SharePref.savePreferences(context, "Manually", 1);
                                SharePref.savePreferences(context, "openDialogButton", 0);
                                AlertDialog(getResources().getString(R.string.message_approx_deny), value);
                            } else {
                                //Custom Dialog for foreground location perms request.
                                alertCustomDialog(view.getContext(), view.getContext().getResources().getString(R.string.customlocation), value);
                            }


                        } else {
                            alertCustomDialog(view.getContext(), view.getContext().getResources().getString(R.string.customlocation), value);
                        }
                         break;

                    case "Background":
                        if (sharedPreferences.getInt("DenyBackground", 0) > 1) {
                            SharePref.savePreferences(context, "openDialogButton", 0);
                            AlertDialog(getResources().getString(R.string.background_deny), value);
                        } else {
                            //ask for custom dialog for background permissions
                            alertCustomDialog(view.getContext(), view.getContext().getResources().getString(R.string.custombackground), value);

                        }
                        break;
                    case "Activity":
                       if (sharedPreferences.getInt("DenyActivity", 0) > 1) {
                            SharePref.savePreferences(context, "openDialogButton", 0);
                            AlertDialog(getResources().getString(R.string.activity_deny), value);
                        } else {
                            alertCustomDialog(view.getContext(), view.getContext().getResources().getString(R.string.permission_physical), value);
                        }
                        break;
                    case "Phone":
                        if (Build.VERSION.SDK_INT >= 29) {
                            if (sharedPreferences.getInt("DenyPhone", 0) > 1) {
                                SharePref.savePreferences(context, "openDialogButton", 0);
                                AlertDialog(getResources().getString(R.string.phone_deny), value);
                            } else {
                                alertCustomDialog(view.getContext(), view.getContext().getResources().getString(R.string.permission_phone), value);
                            }
                        } else {
                            alertCustomDialog(view.getContext(), view.getContext().getResources().getString(R.string.permission_phone), value);
                        }
                        break;
                    case "Storage":
                        if (sharedPreferences.getInt("DenyStorage", 0) > 1) {
                            SharePref.savePreferences(context, "Manually", 1);
                            SharePref.savePreferences(context, "openDialogButton", 0);
                            AlertDialog(getResources().getString(R.string.storage_deny_msg), value);
                        } else {
                            alertCustomDialog(view.getContext(), view.getContext().getResources().getString(R.string.permission_Storage), value);
                        }
                        break;

                    case "Notification":
                        if (sharedPreferences.getInt("DenyNotification", 0) > 1) {
                            SharePref.savePreferences(context, "openDialogButton", 0);
                            AlertDialog(getResources().getString(R.string.notification_deny), value);
                        } else {
                            alertCustomDialog(view.getContext(), view.getContext().getResources().getString(R.string.permission_notification), value);
                        }
                        break;

                }
            }
        });
        return 1;
    }


    public void ShowDialogForSettings(Context context, String message, String message2, String btn1, String btn2, String btn3) {
        // Three-button whitelist dialog, shown while the app is not exempt from battery
        // optimization and fewer than three Maybe later presses are stored. message becomes the
        // title and message2 the body, both parsed as HTML.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.view_instructn, null);
        builder.setView(view);
        textView1 = view.findViewById(R.id.title_whitelist);
        textView1.setText(HtmlCompat.fromHtml(message, HtmlCompat.FROM_HTML_MODE_LEGACY));
        textView2 = view.findViewById(R. id.txt_whitelist);
        textView2.setText(HtmlCompat.fromHtml(message2,HtmlCompat.FROM_HTML_MODE_LEGACY));
        alert = builder.create();
        alert.show();
        alert.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        int deviceWidth = getResources().getDisplayMetrics().widthPixels;
        double width = deviceWidth * 0.85;
        alert.getWindow().setLayout((int) width, LinearLayout.LayoutParams.WRAP_CONTENT);
        btn_viewinstrustions = view.findViewById(R.id.btnviewInst);
        btn_viewinstrustions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // View instructions. backbutton 1 makes onUserLeaveHint take its first branch,
                // which leaves whitelistpermission untouched. With whitelistpermission at 1, the
                // following resume reruns CheckPermissions.
                try {
                    alert.dismiss();
                    SharePref.savePreferences(context, "backbutton", 1);
                    SharePref.savePreferences(HomePageActivity.this, "whitelistpermission", 1);
                    SharePref.savePreferences(HomePageActivity.this, "ClickValue", 1);
                    // For example, a device whose manufacturer is "Samsung" on release "13"
                    // requests completeoffline/whitelistSettings/samsung/13. Integer.parseInt
                    // reads the part of the release string before the first dot. If anything in
                    // this block throws, the catch below prints the trace and no request is sent.
                    String url = "completeoffline/whitelistSettings/" + Build.MANUFACTURER.toLowerCase() + "/" + Integer.parseInt(Build.VERSION.RELEASE.split("\\.")[0]);
                    DebugFile.generateFieldSenseDebugLog("HomeScreen" + "whitelistSettings request url " + url);
                    // GetServiceCall is subclassed anonymously. start() sends the request, and
                    // response or error is called back when it finishes.
                    new GetServiceCall(alert.getContext(), url, GetServiceCall.TYPE_JSONOBJECT, GetServiceCall.TYPE_GET, true, Request.Priority.IMMEDIATE) {
                        @Override
                        public void response(String response) {
                            super.response(response);
                            DebugFile.generateFieldSenseDebugLog("HomeScreen whitelistSettings " + response);
                            Instructions instructions = new Gson().fromJson(response, Instructions.class);

                            try {
                                // Only a status equal to SUCCESS, ignoring case, opens the page.
                                // Any other status is written to the debug log, and since the
                                // dialog was already dismissed, no dialog remains on screen.
                                if (instructions.getStatus().equalsIgnoreCase("SUCCESS")) {
                                    // getResult() is written back out as JSON and every double
                                    // quote is removed. A string result x/y is serialized as "x/y"
                                    // and becomes x/y. That text becomes the URL extra of
                                    // LegalPrivacyActivity in link layout, started for result so
                                    // onActivityResult checks the exemption on return.
                                    String settingsUrl = new Gson().toJson(instructions.getResult()).replace("\"", "");
                                    Intent intent = new Intent(HomePageActivity.this, LegalPrivacyActivity.class);
                                    intent.putExtra("URL", settingsUrl);
                                    intent.putExtra("layout", "link");
                                    startActivityForResult(intent, MY_IGNORE_OPTIMIZATION_REQUEST);
                                } else {
                                    DebugFile.generateFieldSenseDebugLog("HomeScreenwhitelistSettings error" + response.toString());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void error(VolleyError error) {
                            super.error(error);
                        }
                    }.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        btn_maybeletter = view.findViewById(R.id.btn_maybelater);
        btn_maybeletter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Maybe later increments whitelistpermissionCounter and stores it, so the count
                // survives restarts. Worked count: 0 becomes 1 and shows the countdown dialog with
                // the twotimes text. 1 becomes 2 and shows it with onetimes. 2 becomes 3 and shows
                // the critical alert, which has no Maybe later button. ClickEvent 1 keeps a later
                // onCreate from restarting the chain.
                ViewDialog dialog = new ViewDialog(HomePageActivity.this);
                dialog.showDialog();

                SharePref.savePreferences(HomePageActivity.this, "ClickEvent", 1);
                alert.dismiss();
                tempCounter = sharedPreferences.getInt("whitelistpermissionCounter", 0);
                tempCounter++;
                SharePref.savePreferences(view.getContext(), "whitelistpermissionCounter", tempCounter);
                // whitelistpermission 0 keeps the next resume from rerunning the chain while the
                // countdown dialog is up.
                SharePref.savePreferences(HomePageActivity.this, "whitelistpermission", 0);


                if (dialog.isShowing()) {
                    dialog.hideDialog();
                }

                if (tempCounter >= 3) {
                    alert.dismiss();
                    ShowDialogForCriticalAlert(context, getString(R.string.alert), getString(R.string.alert_txt), getString(R.string.view), getString(R.string.go));
                } else {
                    alert.dismiss();
                    mayBeLaterCount(tempCounter);
                }

            }

        });

        btn_settings = view.findViewById(R.id.btn_setting);
        btn_settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Go to settings. openDialogButton and Manually set to 1 make leaving and
                // returning rerun CheckPermissions, so checkWhitelist sees the new exemption
                // state.
                alert.dismiss();
                SharePref.savePreferences(context, "openDialogButton", 1);
                SharePref.savePreferences(context, "Manually", 1);
                CustomPermissionCheck customPermissionCheck = new CustomPermissionCheck(view.getContext());
                PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Above API 30 (R) this opens the app's details page. On API 23–30 it starts a
                    // battery-optimization screen for result, and below 23 it opens the details
                    // page again.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
                        SharePref.savePreferences(HomePageActivity.this, "ClickValue", 1);
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.fromParts("package", getPackageName(), null));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }else{
                        // Both branches build the same intent. When the app is already exempt, it
                        // is the general battery-optimization settings list. Otherwise it is the
                        // per-app request screen, which needs the package: URI. Either way the
                        // result comes back under MY_IGNORE_OPTIMIZATION_REQUEST.
                        boolean batteryOptimization = powerManager.isIgnoringBatteryOptimizations(getPackageName());
                        boolean isAutoStartEnabled = customPermissionCheck.isAutoStartEnabled();
                        if(!batteryOptimization){
                            Intent intent = new Intent();
                            if(powerManager.isIgnoringBatteryOptimizations(getPackageName()))
                                intent.setAction(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
                            else {
                                intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                                intent.setData(Uri.parse("package:" + getPackageName()));
                            }
                            startActivityForResult(intent, MY_IGNORE_OPTIMIZATION_REQUEST);}
                        else{
                            //open battery settings here:
                            Intent intent = new Intent();
                            if(powerManager.isIgnoringBatteryOptimizations(getPackageName()))
                                intent.setAction(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
                            else {
                                intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                                intent.setData(Uri.parse("package:" + getPackageName()));
                            }
                            startActivityForResult(intent, MY_IGNORE_OPTIMIZATION_REQUEST);

                        }
                    }
                }
                else {
                    SharePref.savePreferences(HomePageActivity.this, "ClickValue", 1);
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.fromParts("package", getPackageName(), null));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }
            }
        });
    }

    public void ShowDialogForCriticalAlert(Context context, String message, String message2, String btn1, String btn2) {
        // Two-button whitelist dialog, used once three or more Maybe later presses are stored, so
        // postponing is no longer offered. btn1 and btn2 label the instruction and settings
        // buttons.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.critical_alert, null);
        builder.setView(view);
        textView1 = view.findViewById(R.id.txt_alert_title);
        textView1.setText(HtmlCompat.fromHtml(message, HtmlCompat.FROM_HTML_MODE_LEGACY));
        textView2 = view.findViewById(R.id.txt_alert);
        textView2.setText(HtmlCompat.fromHtml(message2, HtmlCompat.FROM_HTML_MODE_LEGACY));
        alert = builder.create();
        alert.show();
        alert.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        int deviceWidth = getResources().getDisplayMetrics().widthPixels;
        double width = deviceWidth * 0.85;
        alert.getWindow().setLayout((int) width, LinearLayout.LayoutParams.WRAP_CONTENT);
        btn_viewinstrustions = view.findViewById(R.id.btnViewIstruct);
        btn_viewinstrustions.setText(btn1);
        btn_viewinstrustions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    alert.dismiss();
                    SharePref.savePreferences(context, "backbutton", 1);
                    SharePref.savePreferences(HomePageActivity.this, "ClickValue", 1);
                    SharePref.savePreferences(HomePageActivity.this, "whitelistpermission", 1);
                    String url = "completeoffline/whitelistSettings/" + Build.MANUFACTURER.toLowerCase() + "/" + Integer.parseInt(Build.VERSION.RELEASE.split("\\.")[0]);
                    DebugFile.generateFieldSenseDebugLog("HomeScreen" + "whitelistSettings request url " + url);
                    // Same instruction lookup as in ShowDialogForSettings, except that
                    // LegalPrivacyActivity is started without a result. The return is then handled
                    // only by onResume through the whitelistpermission flag set above.
                    new GetServiceCall(alert.getContext(), url, GetServiceCall.TYPE_JSONOBJECT, GetServiceCall.TYPE_GET, true, Request.Priority.IMMEDIATE) {
                        @Override
                        public void response(String response) {
                            super.response(response);
                            DebugFile.generateFieldSenseDebugLog("HomeScreen whitelistSettings " + response);
                            Instructions instructions = new Gson().fromJson(response, Instructions.class);
                            try {
                                if (instructions.getStatus().equalsIgnoreCase("SUCCESS")) {
                                    String settingsUrl = new Gson().toJson(instructions.getResult()).replace("\"", "");
                                    Intent intent = new Intent(HomePageActivity.this, LegalPrivacyActivity.class);
                                    intent.putExtra("URL", settingsUrl);
                                    intent.putExtra("layout", "link");
                                    startActivity(intent);
                                } else {
                                    DebugFile.generateFieldSenseDebugLog("HomeScreenwhitelistSettings error" + response.toString());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void error(VolleyError error) {
                            super.error(error);
                        }
                    }.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        btn_settings = view.findViewById(R.id.btngGoToSetng);
        btn_settings.setText(btn2);
        btn_settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alert.dismiss();
                PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
                // On API 23–30 a missing exemption starts the per-app request screen for result.
                // An existing exemption, or any other API level, goes to the app's details page
                // with Manually 1, so the resume reruns the chain.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT <= Build.VERSION_CODES.R) {
                    boolean batteryOptimization = powerManager.isIgnoringBatteryOptimizations(getPackageName());
                    if (!batteryOptimization) {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                        intent.setData(Uri.parse("package:" + getPackageName()));
                        startActivityForResult(intent, MY_IGNORE_OPTIMIZATION_REQUEST);

                    } else {
                        SharePref.savePreferences(context, "Manually", 1);
                        SharePref.savePreferences(HomePageActivity.this, "ClickValue", 1);
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.fromParts("package", getPackageName(), null));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }
                }else {
                    SharePref.savePreferences(context, "Manually", 1);
                    SharePref.savePreferences(HomePageActivity.this, "ClickValue", 1);
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.fromParts("package", getPackageName(), null));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }
            }
        });
        alert.show();
    }
    public void ShowDialogForIncompleteAlert(Context context, String message, String message2, String btn1, String btn2) {
        // Shown by checkWhitelist on API 28 and below when the app is exempt from battery
        // optimization but autostart is not recorded as enabled. btn1 and btn2 label its
        // instruction and settings buttons.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.layout_incomplete_whitelist, null);
        builder.setView(view);
        textView1 = view.findViewById(R.id.txt_alert_title);
        textView1.setText(HtmlCompat.fromHtml(message, HtmlCompat.FROM_HTML_MODE_LEGACY));
        textView2 = view.findViewById(R.id.txt_alert);
        textView2.setText(HtmlCompat.fromHtml(message2, HtmlCompat.FROM_HTML_MODE_LEGACY));
        alert = builder.create();
        alert.show();
        alert.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        int deviceWidth = getResources().getDisplayMetrics().widthPixels;
        double width = deviceWidth * 0.85;
        alert.getWindow().setLayout((int) width, LinearLayout.LayoutParams.WRAP_CONTENT);
        btn_viewinstrustions = view.findViewById(R.id.btnViewIstruct);
        btn_viewinstrustions.setText(btn1);
        btn_viewinstrustions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                        alert.dismiss();
                    SharePref.savePreferences(HomePageActivity.this, "ClickValue", 1);
                    SharePref.savePreferences(context, "whitelistpermission", 1);
                    String url = "completeoffline/whitelistSettings/" + Build.MANUFACTURER.toLowerCase() + "/" + Integer.parseInt(Build.VERSION.RELEASE.split("\\.")[0]);
                    DebugFile.generateFieldSenseDebugLog("HomeScreen" + "whitelistSettings request url " + url);
                    // The response handler dismisses alert again before parsing. Otherwise it
                    // matches the instruction lookup of ShowDialogForCriticalAlert, starting the
                    // page without a result.
                    new GetServiceCall(alert.getContext(), url, GetServiceCall.TYPE_JSONOBJECT, GetServiceCall.TYPE_GET, true, Request.Priority.IMMEDIATE) {
                        @Override
                        public void response(String response) {
                            super.response(response);
                            alert.dismiss();
                            DebugFile.generateFieldSenseDebugLog("HomeScreen whitelistSettings " + response);
                            Instructions instructions = new Gson().fromJson(response, Instructions.class);
                            try {
                                if (instructions.getStatus().equalsIgnoreCase("SUCCESS")) {
                                    String settingsUrl = new Gson().toJson(instructions.getResult()).replace("\"", "");
                                    Intent intent = new Intent(HomePageActivity.this, LegalPrivacyActivity.class);
                                    intent.putExtra("URL", settingsUrl);
                                    intent.putExtra("layout", "link");
                                    startActivity(intent);
                                } else {
                                    DebugFile.generateFieldSenseDebugLog("HomeScreenwhitelistSettings error" + response.toString());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void error(VolleyError error) {
                            super.error(error);
                        }
                    }.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        btn_settings = view.findViewById(R.id.btngGoToSetng);
        btn_settings.setText(btn2);
        btn_settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alert.dismiss();
                SharePref.savePreferences(context, "whitelistpermission", 1);
                SharePref.savePreferences(context, "Manually", 1);
                // On API 29+ the details page opens. Below that, autostart is read from
                // CustomPermissionCheck on API 24 and above, or from the stored
                // checkPermissionForAutoStart flag on API 23 and below. addAutoStartupswitch is
                // called only when autostart is off.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    SharePref.savePreferences(HomePageActivity.this, "ClickValue", 1);
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.fromParts("package", getPackageName(), null));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                } else {
                    boolean pendingautoStartPermission = sharedPreferences.getBoolean("checkPermissionForAutoStart", false);
                    CustomPermissionCheck customPermissionCheck = new CustomPermissionCheck(view.getContext());
                    boolean autoStart = false;
                    if (Build.VERSION.SDK_INT > 23) {
                        autoStart = customPermissionCheck.isAutoStartEnabled();
                    } else {
                        autoStart = pendingautoStartPermission;
                    }
                    if (!autoStart) {
                        customPermissionCheck.addAutoStartupswitch();
                   }
                }
            }
        });
        alert.show();
    }

    @SuppressLint("SetTextI18n")
    public int ShowDialogForDeny(Context context, String message, String btn1, String btn2, int ImgId) {
        // First-denial dialog. Clearing WhiteListDialog turns off onResume's first recheck
        // condition. The dialog is held in a local final variable, not in the alert field, so
        // showing it does not change what other listeners dismiss. The return value is always 1.
        SharePref.savePreferences(context, "WhiteListDialog", 0);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.loc_allow_dialog, null);
        builder.setView(view);
        textView1 = view.findViewById(R.id.allow);
        textView1.setText(HtmlCompat.fromHtml(message, HtmlCompat.FROM_HTML_MODE_LEGACY));
        ImageView imgView1 = view.findViewById(R.id.img1);
        imgView1.setImageResource(ImgId);
        final AlertDialog alert = builder.create();
        alert.show();
        alert.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        int deviceWidth = getResources().getDisplayMetrics().widthPixels;
        double width = deviceWidth * 0.85;
        alert.getWindow().setLayout((int) width, LinearLayout.LayoutParams.WRAP_CONTENT);
        TextView txt_allow = view.findViewById(R.id.txt_dontallow);
        txt_allow.setText(btn1);
        // The first button closes this dialog and restarts CheckPermissions, which shows the
        // explanation for the first permission still missing.
        txt_allow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alert.dismiss();
                CheckPermissions();
            }
        });
        TextView txt_close = view.findViewById(R.id.txt_close);
        txt_close.setText(btn2);
        // The second button ends the process with System.exit(0), after which onDestroy does not
        // run. These writes are therefore the only reset of openDialogButton and
        // whitelistpermission on this path.
        txt_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alert.cancel();
                SharePref.savePreferences(context, "openDialogButton", 0);
                SharePref.savePreferences(context, "whitelistpermission", 0);
                System.exit(0);
            }
        });
        alert.show();
        return 1;
    }

    public void checkWhitelist() {
        // Last step of the chain. It chooses between the whitelist dialogs and opening
        // ExpertMainActivity.
        boolean isWhitelisted = false;
        boolean autoStart = sharedPreferences.getBoolean("checkPermissionForAutoStart", false);
        CustomPermissionCheck customPermissionCheck = new CustomPermissionCheck(this);
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // API 24–28 also refreshes the autostart state. The preference is read again after
        // isAutoStartEnabled, so its latest stored value is used below.
        if (Build.VERSION.SDK_INT < 29 && Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            isWhitelisted = powerManager.isIgnoringBatteryOptimizations(getPackageName());
            if (!autoStart) {
                customPermissionCheck.isAutoStartEnabled();
            }
            autoStart = sharedPreferences.getBoolean("checkPermissionForAutoStart", false);
        }else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            isWhitelisted = powerManager.isIgnoringBatteryOptimizations(getPackageName());
        }

        // From API 23 on, this reading is the one used, replacing the ones above. Below 23
        // isWhitelisted stays false, so a whitelist dialog is always shown there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            isWhitelisted = powerManager.isIgnoringBatteryOptimizations(getPackageName());
        }

        // Not exempt, so the stored Maybe later count chooses the dialog. For example, 2 presses
        // give the three-button settings dialog and 3 give the critical alert.
        if (!isWhitelisted) {
            tempCounter = sharedPreferences.getInt("whitelistpermissionCounter", 0);
            if (tempCounter >= 3) {
                ShowDialogForCriticalAlert(context, getString(R.string.alert), getString(R.string.alert_txt), getString(R.string.view), getString(R.string.go));
                } else {
                ShowDialogForSettings(context, getString(R.string.whitelist_field), getString(R.string.strives), getString(R.string.view), getString(R.string.maybe_later), getString(R.string.gotosettings));
            }
        } else if (isWhitelisted) {
            // Exempt. On API 28 and below autostart must also be recorded, or the incomplete-setup
            // dialog is shown; on API 29+ the exemption alone is enough. Leaving clears
            // whitelistpermission, passes Source, id, checkfromHomeActi and clevertapData on to
            // ExpertMainActivity, and finishes this activity.
            if(Build.VERSION.SDK_INT <= 28) {
                if (!autoStart) {
                ShowDialogForIncompleteAlert(context, getString(R.string.incomplete), getString(R.string.incomplete_txt), getString(R.string.view), getString(R.string.go));
                } else {
                    SharePref.savePreferences(HomePageActivity.this, "whitelistpermission", 0);
                    Intent intent = new Intent(HomePageActivity.this, ExpertMainActivity.class);
                    intent.putExtra("Source", getIntent().getStringExtra("Source"));
                    intent.putExtra("id", getIntent().getStringExtra("id"));
                    intent.putExtra("checkfromHomeActi", checkFrom);
                    intent.putExtra("clevertapData",clevertapData);
                    startActivity(intent);
                    finish();
                }}else{
                SharePref.savePreferences(HomePageActivity.this, "whitelistpermission", 0);
                Intent intent = new Intent(HomePageActivity.this, ExpertMainActivity.class);
                intent.putExtra("Source", getIntent().getStringExtra("Source"));
                intent.putExtra("id", getIntent().getStringExtra("id"));
                intent.putExtra("checkfromHomeActi", checkFrom);
                intent.putExtra("clevertapData",clevertapData);
                startActivity(intent);
                finish();
            }
        } else {
            SharePref.savePreferences(HomePageActivity.this, "whitelistpermission", 0);
            Intent intent = new Intent(HomePageActivity.this, ExpertMainActivity.class);
            intent.putExtra("Source", getIntent().getStringExtra("Source"));
            intent.putExtra("id", getIntent().getStringExtra("id"));
            intent.putExtra("checkfromHomeActi", checkFrom);
            intent.putExtra("clevertapData",clevertapData);
            startActivity(intent);
            finish();
        }
    }

        @Override
        public void onBackPressed() {

        // While checkPermissionForAutoStart is true, back does not leave the screen and only
        // requests a recheck on the next resume. Otherwise the default back handling runs and two
        // keys are written.
        boolean pendingstartPermission = sharedPreferences.getBoolean("checkPermissionForAutoStart", false);
        if (pendingstartPermission) {
            SharePref.savePreferences(context, "whitelistpermission", 1);
        } else {
            super.onBackPressed();
            SharePref.savePreferences(context, "checkpermission", 0);
            SharePref.savePreferences(context,"CLickEvent", 1);
        }
    }

    public  int checkPermissionForManualSetting(){
        // Returns how many permissions are missing at the first step, in walkthrough order, that
        // has any: fine/coarse location, background location and activity recognition on 29+,
        // phone, and notifications on 33+. Storage is not checked. For example, coarse granted and
        // fine denied returns 1, and everything granted returns 0. onResume treats a non-zero
        // result as a reason to recheck.
        List<String> listPermissionsNeeded = new ArrayList<>();

        try {
            if (Build.VERSION.SDK_INT >= 29) {

                fnAddPermission(listPermissionsNeeded, Manifest.permission.ACCESS_COARSE_LOCATION);

            } else {
                fnAddPermission(listPermissionsNeeded, Manifest.permission.ACCESS_COARSE_LOCATION);
            }

            fnAddPermission(listPermissionsNeeded, Manifest.permission.ACCESS_FINE_LOCATION);

            if (listPermissionsNeeded.size() > 0) {
                return listPermissionsNeeded.size();
            }
            else {
                if (Build.VERSION.SDK_INT >= 29)
                    fnAddPermission(listPermissionsNeeded, Manifest.permission.ACCESS_BACKGROUND_LOCATION);

                if (listPermissionsNeeded.size() > 0) {
                    return listPermissionsNeeded.size();
                }
                else {
                if (Build.VERSION.SDK_INT >= 29) {
                    fnAddPermission(listPermissionsNeeded, Manifest.permission.ACTIVITY_RECOGNITION);
                }

                if (listPermissionsNeeded.size() > 0) {
                    return listPermissionsNeeded.size();
                }
                else {
                        fnAddPermission(listPermissionsNeeded, Manifest.permission.READ_PHONE_STATE);
                        if (listPermissionsNeeded.size() > 0) {
                            return listPermissionsNeeded.size();
                        }
                        else {
                        if (Build.VERSION.SDK_INT > 32)    {
                            fnAddPermission(listPermissionsNeeded, Manifest.permission.POST_NOTIFICATIONS);
                            if(listPermissionsNeeded.size() > 0)
                                return listPermissionsNeeded.size();
                         }
                  }
                }
             }
        }
        }catch (Exception e) {
            // On an exception, the count gathered so far is returned.
            Constants.Log(LOG_TAG, "Exception: " + Log.getStackTraceString(e));
        }
        return listPermissionsNeeded.size();
    }

    public void AlertDialog(String txt, String key) {
        // Exit-only dialog for a permission denied two or more times. key chooses the icon and
        // which keys the exit button writes. An unknown key leaves the image unset and writes only
        // the common keys.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.layout_alert_deny, null);
        builder.setView(view);
        textView1 = view.findViewById(R.id.allow);
        textView1.setText(HtmlCompat.fromHtml(txt, HtmlCompat.FROM_HTML_MODE_LEGACY));
        ImageView img = view.findViewById(R.id.img1);
        switch (key) {
            case "Location":
                img.setImageResource(R.drawable.icon_loc_new);
                break;
            case "Background":
                img.setImageResource(R.drawable.icon_loc_new);
                break;
            case "Activity":
                img.setImageResource(R.drawable.icons_run_new);
                break;
            case "Phone":
                img.setImageResource(R.drawable.icon_ph_new);
                break;
            case "Storage":
                img.setImageResource(R.drawable.storage);
                break;
            case "Notification":
                img.setImageResource(R.drawable.icon_noti_new);
                break;
        }

        alert = builder.create();
        alert.show();
        alert.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView exit = view.findViewById(R.id.txt_close);
        exit.setText(getResources().getString(R.string.exitApp));
        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (alert != null && alert.isShowing()) {
                    alert.dismiss();
                }
                // The ExitApp flag makes the next run of fnCheckPermissionGranted on API 29+ show
                // settingDialog for this step instead of the explanation. ClickEvent 0 makes the
                // next onCreate start the chain. Background also sets locationExitApp, so the
                // foreground location step, if missing, goes to settingDialog too.
                switch (key) {
                    case "Location":
                        SharePref.savePreferences(context, "locationExitApp", 1);
                        SharePref.savePreferences(context, "customDenyLocation", 0);
                        SharePref.savePreferences(context, "ClickEvent", 0);
                        break;
                    case "Background":
                        SharePref.savePreferences(context, "locationExitApp", 1);
                        SharePref.savePreferences(context, "backgroundExitApp", 1);
                        SharePref.savePreferences(context, "customDenyBackground", 0);
                        SharePref.savePreferences(context, "ClickEvent", 0);
                        break;
                    case "Activity":
                        SharePref.savePreferences(context, "ClickEvent", 0);
                        SharePref.savePreferences(context, "physicalExitApp", 1);
                        SharePref.savePreferences(context, "customDenyActivity", 0);
                        break;
                    case "Phone":
                        SharePref.savePreferences(context, "ClickEvent", 0);
                        SharePref.savePreferences(context, "phoneExitApp", 1);
                        SharePref.savePreferences(context, "customDenyPhone", 0);
                        break;
                    case "Storage":
                        SharePref.savePreferences(context, "ClickEvent", 0);
                        SharePref.savePreferences(context, "storageExitApp", 1);
                        SharePref.savePreferences(context, "customDenyStorage", 0);
                        break;
                    case "Notification":
                        SharePref.savePreferences(context, "ClickEvent", 0);
                        SharePref.savePreferences(context, "notiExitApp", 1);
                        SharePref.savePreferences(context, "customDenyNotification", 0);
                        break;
                }
                SharePref.savePreferences(context, "openDialogButton", 0);
                SharePref.savePreferences(context, "whitelistpermission", 0);
                System.exit(0);

            }
        });
        alert.show();
    }

    public void AlertDialogForCustom(String txt, String key) {
        // Same exit-only layout as AlertDialog, reached from the Don't allow button of
        // alertCustomDialog. Its exit resets only the customDeny counter for key, so no ExitApp
        // flag or ClickEvent is written and the next run shows the normal explanation again.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.layout_alert_deny, null);
        builder.setView(view);
        textView1 = view.findViewById(R.id.allow);
        textView1.setText(HtmlCompat.fromHtml(txt, HtmlCompat.FROM_HTML_MODE_LEGACY));
        ImageView img = view.findViewById(R.id.img1);
        switch (key) {
            case "Location":
                img.setImageResource(R.drawable.icon_loc_new);
                break;
            case "Background":
                img.setImageResource(R.drawable.icon_loc_new);
                break;
            case "Activity":
                img.setImageResource(R.drawable.icons_run_new);
                break;
            case "Phone":
                img.setImageResource(R.drawable.icon_ph_new);
                break;
            case "Storage":
                img.setImageResource(R.drawable.storage);
                break;
            case "Notification":
                img.setImageResource(R.drawable.icon_noti_new);
                break;
        }
        alert = builder.create();
        alert.show();
        alert.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView exit = view.findViewById(R.id.txt_close);
        exit.setText(getResources().getString(R.string.exitApp));
        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (alert != null && alert.isShowing()) {
                    alert.dismiss();
                }
                switch (key) {
                    case "Location":
                        SharePref.savePreferences(context, "customDenyLocation", 0);
                        break;
                    case "Background":
                        SharePref.savePreferences(context, "customDenyBackground", 0);
                        break;
                    case "Activity":
                        SharePref.savePreferences(context, "customDenyActivity", 0);
                        break;
                    case "Phone":
                        SharePref.savePreferences(context, "customDenyPhone", 0);
                        break;
                    case "Storage":
                        SharePref.savePreferences(context, "customDenyStorage", 0);
                        break;
                    case "Notification":
                        SharePref.savePreferences(context, "customDenyNotification", 0);
                        break;
                }
                SharePref.savePreferences(context, "openDialogButton", 0);
                SharePref.savePreferences(context, "whitelistpermission", 0);
                System.exit(0);

            }
        });
        alert.show();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the whitelist flags so a new instance starts without a pending recheck. The
        // System.exit paths skip this method and write whitelistpermission themselves.
        SharePref.savePreferences(context, "WhiteListDialog",0);
        SharePref.savePreferences(context, "whitelistpermission", 0);
    }

    @SuppressLint("ResourceAsColor")
    public void alertCustomDialog(Context context, String message, String value) {

        // Allow and Don't allow dialog shown after the ShowDialog explanation. value picks the
        // icon, the permission asked for and the request code, and the system's answer returns to
        // onRequestPermissionsResult under that code.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.layout_allow, null);
        builder.setView(view);
        textView1 = view.findViewById(R.id.allow);
        textView1.setText(HtmlCompat.fromHtml(message, HtmlCompat.FROM_HTML_MODE_LEGACY));

        ImageView img = view.findViewById(R.id.img1);

        switch (value) {
            case "Location":
                img.setImageResource(R.drawable.icon_loc_new);
                break;
            case "Background":
                img.setImageResource(R.drawable.icon_loc_new);
                break;
            case "Activity":
                img.setImageResource(R.drawable.icons_run_new);
                break;
            case "Phone":
                img.setImageResource(R.drawable.icon_ph_new);
                break;
            case "Storage":
                img.setImageResource(R.drawable.storage);
                break;
            case "Notification":
                img.setImageResource(R.drawable.icon_noti_new);
                break;
        }
        alert = builder.create();
        alert.show();
        alert.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView allow = view.findViewById(R.id.txt_allow);
        TextView dontAllow = view.findViewById(R.id.txt_close);

        allow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                List<String> listPermissionsNeeded = new ArrayList<>();
                try {
                    // backbutton 1 selects the first branch of onUserLeaveHint the next time it
                    // runs. That branch keeps ClickEvent at 1 and leaves whitelistpermission as it
                    // is.
                    SharePref.savePreferences(context, "backbutton", 1);
                    if (alert.isShowing())
                        alert.dismiss();

                    switch (value) {
                        case "Location":
                            fnAddPermission(listPermissionsNeeded, Manifest.permission.ACCESS_FINE_LOCATION);
                            fnAddPermission(listPermissionsNeeded, Manifest.permission.ACCESS_COARSE_LOCATION);
                            if (listPermissionsNeeded.size() > 0) {
                                // On API 29+ with two or more earlier location denials, the system
                                // request is skipped in favour of the exit-only dialog. Otherwise
                                // fine and coarse are requested together under
                                // APP_LOCATION_REQUEST.
                                if (Build.VERSION.SDK_INT >= 29) {
                                    SharePref.savePreferences(context, "openDialogButton", 0);
                                    if (sharedPreferences.getInt("DenyLocation", 0) > 1) {
                                        SharePref.savePreferences(context, "openDialogButton", 0);
                                        AlertDialog(getResources().getString(R.string.message_deny), value);
                                    } else {
                                        ActivityCompat.requestPermissions(HomePageActivity.this,
                                                listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), APP_LOCATION_REQUEST);
                                    }
                                } else {
                                    ActivityCompat.requestPermissions(HomePageActivity.this,
                                            listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), APP_LOCATION_REQUEST);
                                }
                            } else {
                                // Nothing is missing, so the chain is rerun to reach the next
                                // step.
                                CheckPermissions();
                            }
                            break;

                        case "Background":
                            fnAddPermission(listPermissionsNeeded, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
                            if (listPermissionsNeeded.size() > 0) {
                                SharePref.savePreferences(context, "backgroundEvent", 1);
                                SharePref.savePreferences(context, "openDialogButton", 0);
                                // After two or more background denials the app's details page
                                // opens directly. Manually 1 makes the resume rerun
                                // CheckPermissions and pick up a grant made there.
                                if (sharedPreferences.getInt("DenyBackground", 0) > 1) {
                                    SharePref.savePreferences(context, "Manually", 1);
                                    SharePref.savePreferences(context, "openDialogButton", 0);
                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    intent.setData(Uri.fromParts("package", getPackageName(), null));
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);
                                } else {
                                    ActivityCompat.requestPermissions(HomePageActivity.this,
                                            listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), APP_PERMISSION_REQUEST);
                                }
                            } else {
                                CheckPermissions();
                            }
                            break;

                        case "Activity":
                            fnAddPermission(listPermissionsNeeded, Manifest.permission.ACTIVITY_RECOGNITION);
                            if (listPermissionsNeeded.size() > 0) {
                                SharePref.savePreferences(context, "openDialogButton", 0);
                                if (sharedPreferences.getInt("DenyActivity", 0) > 1) {
                                    SharePref.savePreferences(context, "openDialogButton", 0);
                                    AlertDialog(getResources().getString(R.string.activity_deny), value);
                                } else {
                                    ActivityCompat.requestPermissions(HomePageActivity.this,
                                            listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), APP_PERMISSION_ACTIVITY);
                                }
                            } else {
                                CheckPermissions();
                            }
                            break;
                        case "Phone":
                            // Phone and Notification have no else branch. With the permission
                            // already granted, the dialog just closes and nothing else is started.
                            fnAddPermission(listPermissionsNeeded, Manifest.permission.READ_PHONE_STATE);
                            if (listPermissionsNeeded.size() > 0) {
                                if (Build.VERSION.SDK_INT >= 29) {
                                    if (sharedPreferences.getInt("DenyPhone", 0) > 1) {
                                        SharePref.savePreferences(context, "Manually", 1);
                                        SharePref.savePreferences(context, "openDialogButton", 0);
                                        AlertDialog(getResources().getString(R.string.phone_deny), value);
                                    } else {
                                        ActivityCompat.requestPermissions(HomePageActivity.this,
                                                listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), APP_PERMISSION_PHONE);
                                    }
                                } else {
                                    ActivityCompat.requestPermissions(HomePageActivity.this,
                                            listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), APP_PERMISSION_PHONE);
                                }
                            }
                            break;
                        case "Storage":
                            // Up to API 32 this asks for WRITE_EXTERNAL_STORAGE, and above that
                            // for READ_MEDIA_IMAGES. Both results come back under
                            // APP_PERMISSION_INTERNAL.
                            if (Build.VERSION.SDK_INT <= 32) {
                                fnAddPermission(listPermissionsNeeded, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                                SharePref.savePreferences(context, "openDialogButton", 0);
                                if (sharedPreferences.getInt("DenyStorage", 0) > 1) {
                                    SharePref.savePreferences(context, "Manually", 1);
                                    SharePref.savePreferences(context, "openDialogButton", 0);
                                    AlertDialog(getResources().getString(R.string.storage_deny_msg), value);
                                } else {
                                    ActivityCompat.requestPermissions(HomePageActivity.this,
                                            listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), APP_PERMISSION_INTERNAL);
                                }
                            } else if (Build.VERSION.SDK_INT > 32) {
                                fnAddPermission(listPermissionsNeeded, Manifest.permission.READ_MEDIA_IMAGES);
                                SharePref.savePreferences(context, "openDialogButton", 0);
                                if (sharedPreferences.getInt("DenyStorage", 0) > 1) {
                                    SharePref.savePreferences(context, "Manually", 1);
                                    SharePref.savePreferences(context, "openDialogButton", 0);
                                    AlertDialog(getResources().getString(R.string.storage_deny_msg), value);
                                } else {
                                    ActivityCompat.requestPermissions(HomePageActivity.this,
                                            listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), APP_PERMISSION_INTERNAL);
                                }
                            } else {
                                ActivityCompat.requestPermissions(HomePageActivity.this,
                                        listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), APP_PERMISSION_INTERNAL);
                            }
                            break;
                        case "Notification":
                            fnAddPermission(listPermissionsNeeded, Manifest.permission.POST_NOTIFICATIONS);
                            if (listPermissionsNeeded.size() > 0) {
                                SharePref.savePreferences(context, "openDialogButton", 0);
                                if (sharedPreferences.getInt("DenyNotification", 0) > 1) {
                                    SharePref.savePreferences(context, "Manually", 1);
                                    SharePref.savePreferences(context, "openDialogButton", 0);
                                    AlertDialog(getResources().getString(R.string.notification_deny), value);
                                } else {
                                    ActivityCompat.requestPermissions(HomePageActivity.this,
                                            listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), APP_PERMISSION_NOTIFICATION);
                                }
                            }
                            break;
                    }
                }
                catch (Exception e) {
                    DebugFile.generateFieldSenseDebugLog("Foreground location exception" + e);
                }
            }
        });

        dontAllow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Don't allow increments the permission's customDeny counter and stores it. Worked
                // count for Phone: 0 becomes 1 and shows ShowDialogForDeny; the next time 1
                // becomes 2 and shows the exit-only AlertDialogForCustom. onCreate resets all of
                // these counters except customDenyStorage when a fresh chain starts.
                alert.cancel();
                switch (value) {
                    case "Location":
                        int count4 = sharedPreferences.getInt("customDenyLocation",0) + 1;
                        if(count4 > 1)
                        {
                            AlertDialogForCustom(getResources().getString(R.string.message_deny), value);
                        }
                        else {
                            ShowDialogForDeny(context, getString(R.string.back_location), getString(R.string.back_to), getString(R.string.app_close), R.drawable.icon_loc_new);
                        }
                            SharePref.savePreferences(context, "customDenyLocation",count4);
                        break;

                    case "Background":
                        int count5 = sharedPreferences.getInt("customDenyBackground", 0);
                        if((count5+1) > 1)
                        {
                            AlertDialogForCustom(getResources().getString(R.string.background_deny), value);
                        }
                        else {
                            ShowDialogForDeny(context, getString(R.string.back_permi), getString(R.string.back_to), getString(R.string.app_close), R.drawable.icon_loc_new);
                        }
                        SharePref.savePreferences(context, "customDenyBackground", count5+1);
                        break;

                    case "Activity":
                        int count3 = sharedPreferences.getInt("customDenyActivity", 0) + 1;
                        if (count3 > 1) {
                            AlertDialogForCustom(getResources().getString(R.string.activity_deny), value);
                        } else {
                            ShowDialogForDeny(context, getString(R.string.back_to_permn_txt), getString(R.string.back_to), getString(R.string.app_close), R.drawable.icons_run_new);
                        }
                        SharePref.savePreferences(context, "customDenyActivity", count3);
                        break;

                    case "Phone":
                        int count = sharedPreferences.getInt("customDenyPhone", 0) + 1;
                        if (count > 1) {
                            AlertDialogForCustom(getResources().getString(R.string.phone_deny), value);
                        } else {
                            ShowDialogForDeny(context, getString(R.string.request_phn), getString(R.string.back_to), getString(R.string.app_close), R.drawable.icon_ph_new);
                        }
                        SharePref.savePreferences(context, "customDenyPhone", count);
                        break;

                    case "Storage":
                        int count2 = sharedPreferences.getInt("customDenyStorage", 0) + 1;
                        if (count2 > 1) {
                            AlertDialogForCustom(getResources().getString(R.string.storage_deny_msg), value);
                        } else {
                            ShowDialogForDeny(context, getString(R.string.utilizes_storage), getString(R.string.back_to), getString(R.string.app_close), R.drawable.storage);
                        }
                        SharePref.savePreferences(context, "customDenyStorage", count2);
                        break;

                    case "Notification":
                        int count1 = sharedPreferences.getInt("customDenyNotification", 0) + 1;
                        if (count1 > 1) {
                            AlertDialogForCustom(getResources().getString(R.string.notification_deny), value);
                        } else {
                            ShowDialogForDeny(context, getString(R.string.utilizes), getString(R.string.back_to), getString(R.string.app_close), R.drawable.icon_noti_new);
                        }
                        SharePref.savePreferences(context, "customDenyNotification", count1);
                        break;
                }
            }
        });
        alert.show();
    }

    public void settingDialog(String txt, String key) {
        // Shown instead of the explanation for a step whose ExitApp flag is 1. One button opens
        // this app's details page in system Settings with Manually 1, so the resume reruns
        // CheckPermissions and picks up a grant made there. The other button ends the process.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.layout_setting, null);
        builder.setView(view);
        textView1 = view.findViewById(androidx.media.R.id.title);
        textView1.setText(HtmlCompat.fromHtml(txt, HtmlCompat.FROM_HTML_MODE_LEGACY));

        ImageView img = view.findViewById(R.id.img1);

        switch (key) {
            case "Location":
                img.setImageResource(R.drawable.icon_loc_new);
                break;
            case "Background":
                img.setImageResource(R.drawable.icon_loc_new);
                break;
            case "Activity":
                img.setImageResource(R.drawable.icons_run_new);
                break;
            case "Phone":
                img.setImageResource(R.drawable.icon_ph_new);
                break;
            case "Storage":
                img.setImageResource(R.drawable.storage);
                break;
            case "Notification":
                img.setImageResource(R.drawable.icon_noti_new);
                break;
        }
        alert = builder.create();
        alert.show();
        alert.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView allow = view.findViewById(R.id.txt_settingbutton);
        TextView dontAllow = view.findViewById(R.id.txt_close);

        allow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (alert != null && alert.isShowing())
                    alert.dismiss();
                SharePref.savePreferences(context, "Manually", 1);
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", getPackageName(), null));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                // The details page opens in its own cleared task, as in onClick.
                startActivity(intent);
                }
            });

        dontAllow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alert.dismiss();
                SharePref.savePreferences(context,"openDialogButton", 0);
                SharePref.savePreferences(context, "whitelistpermission", 0);
                System.exit(0);
            }
        });
        alert.show();
    }

        public void mayBeLaterCount(int tempCounter) {
            // Countdown dialog shown after a Maybe later press. The parameter shadows the field of
            // the same name. The dialog is not stored in alert. Its OK button opens
            // ExpertMainActivity with the same extras as checkWhitelist and finishes this
            // activity, so a postponed whitelist still lets the user through.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setCancelable(false);
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.layout_countdown, null);
            builder.setView(view);
            final AlertDialog alert = builder.create();
            alert.show();

            TextView txt_title = view.findViewById(R.id.txt_title);
            Button btn_ok = view.findViewById(R.id.btn_ok);

            // 1 press gives the twotimes text and 2 presses give onetimes. At 3 or more,
            // ShowDialogForSettings shows the critical alert and does not call this method.
            if(tempCounter <= 1) {
                txt_title.setText(getResources().getString(R.string.twotimes));
            }else {
                txt_title.setText(getResources().getString(R.string.onetimes));
            }

            btn_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                  alert.dismiss();
                    Intent intent = new Intent(HomePageActivity.this, ExpertMainActivity.class);
                    intent.putExtra("Source", getIntent().getStringExtra("Source"));
                    intent.putExtra("id", getIntent().getStringExtra("id"));
                    intent.putExtra("checkfromHomeActi", checkFrom);
                    intent.putExtra("clevertapData",clevertapData);

                    startActivity(intent);
                    finish();
                }
            });
        }


}
