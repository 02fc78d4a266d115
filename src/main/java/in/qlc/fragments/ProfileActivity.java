/*
 * Shows the signed-in user's profile details, lets the user replace the profile picture from the
 * camera or the gallery, and handles logout. onCreate fills the text views from CommonValues and
 * wires the logout button. Logout runs an offline-data check, then a confirmation dialog, then a
 * DELETE call to the server, then a local reset that restarts the app at AfterAppInsatllActivity.
 * The picture flow goes from selectImage to cameraSelectionProcessed (permissions are answered in
 * onRequestPermissionsResult) or to the gallery picker, and then to onActivityResult, which
 * decodes and shrinks the bitmap, writes it to a file and hands it to createImageAsync for upload.
 * The fields bitmap, mCurrentPhotoPath and isImageChanged carry state between these steps.
 */
package in.qlc.fragments;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;

import in.qlc.DatabaseTables.calls.AsyncCall;
import in.qlc.DatabaseTables.calls.AsyncCallPostString;
import in.qlc.DatabaseTables.calls.RetrofitMultipartPost;
import in.qlc.DatabaseTables.dialog.ViewDialog;
import in.qlc.custom.controls.RoundedImageView;
import in.qlc.field.sense.AfterAppInsatllActivity;
import in.qlc.field.sense.DebugFile;
import in.qlc.field.sense.ExpertApplication;
import in.qlc.field.sense.LocationLogFile;
import in.qlc.fieldsense.BackgroundSync;
import in.qlc.fieldsense.DatabaseHandler;
import in.qlc.fieldsense.LocationTrackService;
import in.qlc.fieldsense.R;
import in.qlc.model.user.ResponsePojo;
import in.qlc.model.user.UserResult;
import in.qlc.utils.CleverTapManage;
import in.qlc.utils.CommonValues;
import in.qlc.utils.Constants;
import in.qlc.utils.DateTime;
import in.qlc.utils.ForegroundService;
import in.qlc.utils.GetServiceCall;
import in.qlc.utils.SharePref;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class ProfileActivity extends AppCompatActivity implements AsyncCallPostString.PostCallListenerString, AsyncCall.CallListener {
    TextView tv_contact;
    TextView tv_emailId;
    TextView tv_firstName;
    TextView tv_lastName;
    TextView tv_designation;
    TextView tv_role;
    RoundedImageView img_profilepic;
    CommonValues commonValues;
    ImageView img_camera;
    Context context;
    File photoFile;
    public String url = "";
    Gson gson;
    SharedPreferences sharedPreferences;
    /**
     * Absolute path of the file the camera app is asked to write into; it is set by
     * createImageFile and read back in onActivityResult, and it survives activity recreation
     * through onSaveInstanceState.
     */
    String mCurrentPhotoPath;
    /**
     * Set to true once a gallery or camera result has been handled in onActivityResult.
     */
    boolean isImageChoosen = false;
    /**
     * Holds the last decoded picture at full or sampled size; createImageAsync later shrinks this
     * same bitmap to 300 wide for display after a successful upload.
     */
    Bitmap bitmap = null;
    /**
     * Set only after a successful upload, so that tapping the toolbar back icon broadcasts the
     * profile change once before finishing.
     */
    boolean isImageChanged = false;
    Button btn_logout;
    private ImageView img_back;
    ViewDialog viewDialog;
    /**
     * Passed to ShowlogoutDialog; when true, the OK handler logs unsynced entries and stops
     * BackgroundSync before logging out.
     */
    boolean isbtnnotNowPress = false;
    /**
     * Created in onResume and cleared in onPause, so at most one registration of it exists while
     * the activity is in the foreground.
     */
    BroadcastReceiver broadcastReceiver;

    @Override
    protected void onStop() {
        super.onStop();
        if (viewDialog != null) {
            viewDialog.hideDialog();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (viewDialog != null) {
            viewDialog.hideDialog();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The camera app may run long enough for this activity to be destroyed; keeping the path
        // here lets onActivityResult still find the captured file after recreation.
        outState.putString("mCurrentPhotoPath", mCurrentPhotoPath);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;
        if (savedInstanceState != null) {
            mCurrentPhotoPath = savedInstanceState.getString("mCurrentPhotoPath");
        }
        sharedPreferences = SharePref.loadSavedPreferences(ProfileActivity.this);

        // Applies the saved language before setContentView, so strings in the inflated layout
        // resolve in that locale; an empty value keeps the device locale.
        String currentLanguage = SharePref.loadSavedPreferences(this).getString("LangaugeFile", "");
        if (!currentLanguage.equalsIgnoreCase("")) {
            Locale locale = new Locale(currentLanguage);
            DisplayMetrics dm = getResources().getDisplayMetrics();
            Configuration conf = getResources().getConfiguration();
            conf.locale = locale;

            // From API 25 the configuration is also applied through createConfigurationContext;
            // updateConfiguration below still runs on every version.
            if (Build.VERSION.SDK_INT >= 25) {
                getApplicationContext().createConfigurationContext(conf);
                createConfigurationContext(conf);
            }
            getResources().updateConfiguration(conf, dm);
        }
        setContentView(R.layout.fragment_user_profile);
        LayoutInflater layoutInflater
                = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View customActionBar = layoutInflater.inflate(R.layout.actionbar_user_profile, null);
        ActionBar.LayoutParams lp1 = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(customActionBar, lp1);
        ((Toolbar) customActionBar.getParent()).setContentInsetsAbsolute(0, 0);


        commonValues = new CommonValues();
        img_back = customActionBar.findViewById(R.id.iv_expense_back);
        img_camera = findViewById(R.id.iv_profile_pic_camera);
        img_profilepic = findViewById(R.id.iv_profile_pic);
        tv_firstName = findViewById(R.id.tv_firstName);
        tv_lastName = findViewById(R.id.tv_lastName);
        tv_designation = findViewById(R.id.tv_designation);
        tv_role = findViewById(R.id.tv_role);
        tv_emailId = findViewById(R.id.tv_emailid);
        tv_contact = findViewById(R.id.tv_contact);

        btn_logout = findViewById(R.id.btn_logout);

        tv_firstName.setText(commonValues.getUserFirstName(context));
        tv_lastName.setText(commonValues.getUserLastName(context));
        tv_designation.setText(commonValues.getUserDesignation(context));
        tv_contact.setText(commonValues.getUserMobileNumber(context));
        tv_role.setText(commonValues.getUserRole(context));
        tv_emailId.setText(commonValues.getUserEmailAddress(context));

        // Requests the 140X140 PNG variant by appending a fixed suffix to the stored image URL.
        String ProfileImageURL = CommonValues.getImageUrl(context) + "_140X140.png";
        // At creation both flags still hold their initial values, so this loads the remote image;
        // a held bitmap is only shown when one has been decoded already.
        if (!isImageChoosen) {
            if (bitmap == null) {
                ExpertApplication.DisplayImage(ProfileImageURL, img_profilepic);
            } else {
                img_profilepic.setImageBitmap(bitmap);
            }
        }
        img_profilepic.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // A radius far larger than the view makes the image render as a circle; border colour 0 is
        // fully transparent.
        img_profilepic.setCornerRadius(900);
        img_profilepic.setBorderWidth(2);
        img_profilepic.setBorderColor(0);
        handleEvents();
        btn_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Constants.isNetworkAvailable(ProfileActivity.this)) {
                    CommonValues.showCustomToast(ProfileActivity.this,getResources().getString(R.string.something_went_wrong));
                } else {
                    DatabaseHandler databaseHandler = new DatabaseHandler(ProfileActivity.this);
                    // Offline location rows are only written to the log below; they do not block
                    // the direct logout path.
                    if (databaseHandler.fnGetOfflineCustomersSyncFromDB().size() == 0 && databaseHandler.getAllOfflineVisit().size() == 0 &&
                            databaseHandler.GetOfflineNewExpenses().size() == 0 && databaseHandler.getAllAttendance().size() == 0 &&
                            databaseHandler.getAllTimeOut().size() == 0 && databaseHandler.getAllTimeIn().size() == 0 &&
                            databaseHandler.getSubmittedForms().size() == 0 && !isMyServiceRunning(BackgroundSync.class)) {
                        isbtnnotNowPress = false;
                        ShowlogoutDialog(isbtnnotNowPress);

                    } else {
                        DebugFile.generateFieldSenseDebugLog("Logout sync size offlinecustomersize =" + databaseHandler.fnGetOfflineCustomersSyncFromDB().size() +
                                "offlinevisitsize =" + databaseHandler.getAllOfflineVisit().size() + "offlineExpencesize =" + databaseHandler.GetOfflineNewExpenses().size() +
                                "OfflinepunchEntries=" + databaseHandler.getAllAttendance().size() + "OfflineTimeoutEntries=" + databaseHandler.getAllTimeOut().size() +
                                "OfflineTimeinEntries" + databaseHandler.getAllTimeIn().size() + "OfflineSubmitformEntries" + databaseHandler.getSubmittedForms().size() +
                                "OfflineLocationEntries" + databaseHandler.getAllLocations().size());
                        ShowSyncDialog();
                    }
                }
            }
        });
    }


    //Show Sync Dialog when user click on logout
    public void ShowSyncDialog() {
        // Only shows the sync-before-logout prompt (Constants.ShowLogout) when a network is
        // available; otherwise it shows a no-internet toast.
        if (Constants.isNetworkAvailable(this)) {
            Constants.ShowLogout(this);
        } else {
            CommonValues.showCustomToast(this, getResources().getString(R.string.no_internet));
        }
    }
    /**
     * Builds a confirm dialog from a custom layout whose OK and Cancel rows are wired after
     * show(), because the views only exist once the dialog's view is inflated. OK re-checks the
     * network, then optionally records and stops pending sync before calling logoutFromServer;
     * both branches dismiss the dialog.
     */
    private void ShowlogoutDialog(final boolean isbtnnotNow) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(R.string.app_name).setMessage(getResources().getText(R.string.want_to_logout));
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.custom_alert_dialog, null);
        alertDialogBuilder.setView(dialogView);
        final AlertDialog alert = alertDialogBuilder.create();
        alert.show();

        LinearLayout llLogoutOk = dialogView.findViewById(R.id.llOk);
        LinearLayout llCancelOk = dialogView.findViewById(R.id.llCancel);

        llCancelOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alert.dismiss();
            }
        });
        llLogoutOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Constants.isNetworkAvailable(ProfileActivity.this)) {
                    if (isbtnnotNow) {
                        LocationLogFile.sendLocationLogs(DateTime.GetDateFromTimeStampString(DateTime.getCurrentTimestamp(), "yyyy-MM-dd HH:mm:ss", Constants.ConstaTimeZoneLocal) + "| | |  |  |  |  |  |  |  | |  |  | |  |  |  | |  | Some offline entries are not sync with server.");
                        // Stores the isNotnowclick flag so other code can tell that logout went
                        // ahead with entries still unsynced; performLogoutnow resets it to false.
                        SharePref.savePreferences(context, "isNotnowclick", true);
                        if (isMyServiceRunning(BackgroundSync.class)) {
                            stopService(new Intent(ProfileActivity.this, BackgroundSync.class));
                        }
                        isbtnnotNowPress = false;
                    }
                    logoutFromServer();
                    alert.dismiss();

                } else {
                    CommonValues.showCustomToast(ProfileActivity.this, getResources().getString(R.string.something_went_wrong));
                    alert.dismiss();
                }
            }
        });
    }
    /**
     * Shows a blocking progress dialog and issues a DELETE to authenticate/1 at immediate
     * priority. A response with status SUCCESS continues to performLogoutnow; any other status
     * shows the server's error message, and a network error only hides the dialog, leaving the
     * user logged in.
     */
    private void logoutFromServer() {
        viewDialog = new ViewDialog(context);
        viewDialog.showDialog();
        GetServiceCall getServiceCall = new GetServiceCall(context, "authenticate/1", GetServiceCall.DELETE,
                GetServiceCall.TYPE_DELETE,true, Request.Priority.IMMEDIATE) {
            @Override
            public void response(String response) {
                super.response(response);
                if (viewDialog != null) {
                    viewDialog.hideDialog();
                }
                Gson gson = new Gson();
                // The response body is parsed as UserResult; only the exact status string SUCCESS
                // counts as a completed logout.
                UserResult result = gson.fromJson(response, UserResult.class);
                if (result.getStatus().equals("SUCCESS")) {
                    performLogoutnow();
                } else {
                    CommonValues.showCustomToast(ProfileActivity.this, result.getErrorMessage());
                }
            }

            @Override
            public void error(VolleyError error) {
                super.error(error);
                if (viewDialog != null) {
                    viewDialog.hideDialog();
                }
            }
        };
        getServiceCall.start();
    }

    /**
     * Clears the local session after the server has accepted the logout: login and punch flags go
     * to false, the stored last location to zero values, and app notifications are cancelled. It
     * stops location tracking when LocationTrackService is running and restarts at
     * AfterAppInsatllActivity. Any exception is only printed, which leaves the user on this
     * screen.
     */
    private void performLogoutnow() {
        try {
            SharePref.savePreferences(ProfileActivity.this, "log_in", false);
            SharePref.savePreferences(ProfileActivity.this, Constants.PunchIn, false);
            SharePref.savePreferences(ProfileActivity.this, Constants.PunchOut, false);
            SharePref.savePreferences(ProfileActivity.this, Constants.TimeOut, false);
            SharePref.savePreferences(context, Constants.PreviousLocationLat, "0.0");
            SharePref.savePreferences(context, Constants.PreviousLocationLng, "0.0");
            SharePref.savePreferences(context, Constants.PreviousLocationTime, (long) 0);
            SharePref.savePreferences(context, Constants.PreviouslocationAccuracy, (float) 0);
            SharePref.savePreferences(context, Constants.IsLocationAddressResolved, (long) 0);
            SharePref.savePreferences(context, "isNotnowclick", false);
            clearNotifications();
            java.util.Date currentDate = new java.util.Date();
            LocationLogFile.sendLocationLogs(DateTime.GetDateFromTimeStampString(DateTime.getCurrentTimestamp(), "yyyy-MM-dd HH:mm:ss", Constants.ConstaTimeZoneLocal) + " |  |  |  |  |  |  |  |  | |  |  | |  |  |  | |   | | User logged out from application.");
            if (isMyServiceRunning(LocationTrackService.class)) {
                new ForegroundService().stop(this);
            }

            Intent intent = new Intent(ProfileActivity.this, AfterAppInsatllActivity.class);
            // CLEAR_TASK with NEW_TASK discards every activity in the task, so back navigation
            // cannot return to logged-in screens.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void callCompleted(UserResult object) {
        Constants.Log("Fs", "logout response :" + object.toString());
    }

    @Override
    public void callCompleted(String object) {

    }

    @Override
    public void postCallCompletedString(UserResult object) {

    }

    // Clear all notifications of the app
    private void clearNotifications() {
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancels every notification posted by this app, including any left from the logged-in
        // session.
        notificationManager.cancelAll();
    }

    /**
     * Matches by fully qualified class name against the running-services list. On newer Android
     * versions this list contains only the caller's own services, which covers every class checked
     * in this file.
     */
    public boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
    @Override
    public void onResume() {
        super.onResume();
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isImageChanged) {
                    sendProfileBroadCastIntent(true);
                    isImageChanged = false;
                }
                finish();
            }
        });
        // A Logout_compelted_offline broadcast reopens the logout confirmation, letting the sync
        // flow started by ShowSyncDialog continue to the normal logout path.
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context content, Intent i) {
                isbtnnotNowPress = false;
                ShowlogoutDialog(isbtnnotNowPress);
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("Logout_compelted_offline");
        // Above API 33 a context-registered receiver must declare whether it is exported;
        // NOT_EXPORTED limits it to broadcasts from this app.
        if (Build.VERSION.SDK_INT > 33) {
            registerReceiver(broadcastReceiver, intentFilter, RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(broadcastReceiver, intentFilter);
        }
    }

    @Override
    protected void onPause() {
        // Unregisters only when a receiver is held, and nulls it so a second pause does not
        // unregister twice.
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }
        Constants.unregisterReceiver(this, Constants.broadcastReceiver);
        super.onPause();
    }

    /**
     * Broadcasts BROADCAST_SLIDER_PROFILE with the flag as a boolean extra under the same key;
     * only the toolbar back icon calls it, while onBackPressed finishes without sending it.
     */
    private void sendProfileBroadCastIntent(boolean i) {
        Intent intent = new Intent();
        intent.setAction("BROADCAST_SLIDER_PROFILE");
        intent.putExtra("BROADCAST_SLIDER_PROFILE", i);
        sendBroadcast(intent);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    private void handleEvents() {
        img_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectImage(img_profilepic);
            }
        });
    }

    private void selectImage(final ImageView img_photo) {
        final CharSequence[] options = {getResources().getText(R.string.takephoto), getResources().getText(R.string.choose_from_gallery), getResources().getText(R.string.cancel)};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getText(R.string.add_photo));

        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (options[item].equals(getResources().getText(R.string.takephoto))) {
                    try {
                        cameraSelectionProcessed();
                    } catch (Exception e) {
                        CommonValues.showCustomToast(ProfileActivity.this, getResources().getString(R.string.make_sure_camera_available));
                    }

                } else if (options[item].equals(getResources().getText(R.string.choose_from_gallery))) {
                    try {

                        Intent intent = new Intent();
                        intent.setType("image/*");
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        startActivityForResult(Intent.createChooser(intent, getResources().getText(R.string.pick_from_gallery)), 1);
                    } catch (Exception e) {

                        CommonValues.showCustomToast(ProfileActivity.this, getResources().getString(R.string.make_sure_gallary_available));
                    }

                } else if (options[item].equals(getResources().getText(R.string.cancel))) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    int chooserType;
    /**
     * Request code shared by every permission request in this class; it is separate from the
     * activity-result codes 0 and 1.
     */
    private final int PERMISSION_ALL = 1;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        ArrayList<Integer> PermissionList = new ArrayList<>();
        Bundle bundle = new Bundle();
        switch (requestCode) {
            case PERMISSION_ALL:
                if (Build.VERSION.SDK_INT >= 23 && Build.VERSION.SDK_INT < 29) {
                    Map<String, Integer> permissionsinfo = new HashMap<>();
                    // Entries default to 0, which equals PERMISSION_GRANTED, so a permission
                    // missing from the result arrays counts as granted.
                    permissionsinfo.put(Manifest.permission.CAMERA, 0);
                    permissionsinfo.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, 0);
                    // Fill with actual results from user
                    for (int i = 0; i < permissions.length; i++)
                        permissionsinfo.put(permissions[i], grantResults[i]);
                    if (permissionsinfo.get(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                            && permissionsinfo.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        HashMap<String, Object> profile = new HashMap<>();
                        profile.put("TimeStamp", DateTime.getCurrentTimestamp());
                        new CleverTapManage(context, "AccesstoCamera", profile, true).CleverTapUpdate();
                        try {
                            cameraSelectionProcessed();
                        } catch (Exception e) {

                        }
                    } else {
                        CommonValues.ShowDialogForDeny(this, getString(R.string.back_permission_camera), getString(R.string.allow), getString(R.string.ok), R.drawable.ic_expcamera, "Dynamic", 0);

                    }


                } else if (Build.VERSION.SDK_INT >= 29) {
                    Map<String, Integer> permissionsinfo = new HashMap<>();
                    permissionsinfo.put(Manifest.permission.CAMERA, 0);
                    for (int i = 0; i < permissions.length; i++) {
                        permissionsinfo.put(permissions[i], grantResults[i]);
                    }
                    if (permissionsinfo.get(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                        HashMap<String, Object> profile = new HashMap<>();
                        profile.put("TimeStamp", DateTime.getCurrentTimestamp());
                        new CleverTapManage(context, "AccesstoCamera", profile, true).CleverTapUpdate();
                        try {
                            cameraSelectionProcessed();
                        } catch (Exception e) {

                        }
                    } else {
                        // A positive CameraExitApp counter sends the user to the settings dialog
                        // instead of asking again.
                        int count = sharedPreferences.getInt("CameraExitApp", 0);

                        if (count > 0) {
                            CommonValues.settingDialog(getResources().getString(R.string.permission_camera), "Camera", context);

                        } else {
                            int denyCount = sharedPreferences.getInt("DenyCamera", 0);
                            // Escalation example: on the first denial DenyCamera is 0, so the
                            // explanatory dialog shows and 1 is stored; on the next denial 1 fails
                            // the check, so the plain alert shows and 2 is stored.
                            if (denyCount < 1) {
                                CommonValues.ShowDialogForDeny(this, getString(R.string.back_permission_camera), getString(R.string.allow), getString(R.string.ok), R.drawable.ic_expcamera, "Profile", 0);
                            } else {
                                CommonValues.AlertDialog(getResources().getString(R.string.camera_deny), "Camera", context, 0);
                            }
                            denyCount = denyCount + 1;
                            SharePref.savePreferences(context, "DenyCamera", denyCount);

                        }
                    }


                }


                break;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }


    /**
     * Checks permissions for the running API level and either requests them under PERMISSION_ALL
     * or starts the camera app under request code 0 with EXTRA_OUTPUT pointing at a new file. API
     * 23 to 28 needs storage and camera; every other level only needs camera. If createImageFile
     * fails, photoFile stays null and nothing is launched.
     */
    public void cameraSelectionProcessed() {
        Bundle bundle = new Bundle();
        if (Build.VERSION.SDK_INT >= 23 && Build.VERSION.SDK_INT < 29) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, PERMISSION_ALL);
            } else {
                try {


                    photoFile = null;
                    Intent cameraIntent = new Intent(
                            android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                    try {
                        photoFile = createImageFile();
                    } catch (IOException e) {
                    }
                    // The camera app writes the full-size photo to this URI instead of returning a
                    // thumbnail, which is why onActivityResult reads from mCurrentPhotoPath.
                    if (photoFile != null) {
                        Uri photoURI;
                        // Up to KitKat a plain file URI is passed; later versions share the file
                        // through the FileProvider authority instead.
                        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                            photoURI = Uri.fromFile(photoFile);
                        } else {
                            // This authority must match the provider declared in the manifest, or
                            // getUriForFile throws. The catch below then shows an error, or
                            // re-requests permissions if any is missing.
                            photoURI = FileProvider.getUriForFile(this, "com.example.android.fileprovider", photoFile);
                        }
                        cameraIntent.putExtras(bundle);
                        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                                photoURI);
                        startActivityForResult(cameraIntent, 0);
                    }
                } catch (Exception e) {
                    // Any exception while building or starting the intent is treated as a camera
                    // problem when both permissions are held, and as a missing permission
                    // otherwise.
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                            ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                        CommonValues.showCustomToast(this, getResources().getString(R.string.make_sure_camera_available));
                    } else {
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.CAMERA}, PERMISSION_ALL);
                    }

                }
            }
        } else {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, PERMISSION_ALL);
            } else {

                try {
                    photoFile = null;


                    Intent cameraIntent = new Intent(
                            MediaStore.ACTION_IMAGE_CAPTURE);
                    try {
                        photoFile = createImageFile();
                    } catch (IOException e) {
                    }
                    if (photoFile != null) {
                        Uri photoURI;
                        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                            photoURI = Uri.fromFile(photoFile);
                        } else {
                            photoURI = FileProvider.getUriForFile(this, "com.example.android.fileprovider", photoFile);
                        }
                        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                                photoURI);
                        startActivityForResult(cameraIntent, 0);
                    }
                } catch (Exception e) {
                    // On this path any exception is reported as the camera being unavailable; no
                    // permission re-request happens here.
                    CommonValues.showCustomToast(this, getResources().getString(R.string.make_sure_camera_available));

                }
            }
        }
    }


    /**
     * Creates an empty JPEG file in the app's external Pictures directory and records its path in
     * mCurrentPhotoPath before returning it. createTempFile appends a random number after the
     * prefix, so two calls in the same second still get distinct files. If getExternalFilesDir
     * returns null, the file goes to the default temp directory instead.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        mCurrentPhotoPath = image.getAbsolutePath();
        return image;
    }

    String filePath;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Uri selectedImageUri = null;


        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                selectedImageUri = data.getData();
                try {
                    Constants.Log("FS", "selectedImageUri :" + selectedImageUri);
                    isImageChoosen = true;

                    // Loads the picked image at full resolution; the copy in the bitmap field
                    // stays full size, and only the resized copy is written out for upload.
                    bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), selectedImageUri);
                    Constants.Log("RepostExpensesActivity hi", "size_if_bitmap_iamge hi alex doe: " + sizeOf(bitmap));

                    Bitmap resizedBitmap = getResizedBitmap(bitmap, 500);
                    Constants.Log("RepostExpensesActivity hi", "size_if_bitmap_iamge hi alex doe: " + sizeOf(resizedBitmap));

                    if (Constants.isNetworkAvailable(context)) {
                        // The file name uses the current epoch milliseconds, so each upload gets a
                        // distinct PNG.
                        createImageAsync(DebugFile.genrateOfflineImage("myimage_" + new Date().getTime() + ".png", resizedBitmap));
                    } else {
                        CommonValues.showCustomToast(ProfileActivity.this, getResources().getString(R.string.poor_internet));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("profile", "exception gallery profile upload = " + e.toString());
                }

            } else {
                try {
                    BitmapFactory.Options bmOptions = new BitmapFactory.Options();
                    // The first decode only reads the dimensions, without allocating pixel memory,
                    // so the sample size can be chosen before the real decode.
                    bmOptions.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(mCurrentPhotoPath, bmOptions);
                    int imgHeight = bmOptions.outHeight;
                    int imgWidth = bmOptions.outWidth;
                    // Integer division by 600 on each side, taking the smaller result: a 4000x3000
                    // photo gives min(6, 5) = 5. Images under 600 on either side give 0, and
                    // sample sizes of 1 or less decode at full size.
                    int sclaeFactor = Math.min(imgWidth / 600, imgHeight / 600);
                    bmOptions.inJustDecodeBounds = false;
                    bmOptions.inSampleSize = sclaeFactor;
                    bmOptions.inTempStorage = new byte[14400];
                    bmOptions.inPurgeable = true;
                    bmOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    // If decoding throws, bitmap keeps its previous value; when that is null,
                    // getResizedBitmap below throws and the catch shows the generic error toast.
                    bitmap = BitmapFactory.decodeFile(mCurrentPhotoPath, bmOptions);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                isImageChoosen = true;
                img_profilepic.setScaleType(ImageView.ScaleType.CENTER_CROP);

                try {

                    Bitmap resizedBitmap = getResizedBitmap(bitmap, 500);

                    if (Constants.isNetworkAvailable(context)) {
                        createImageAsync(DebugFile.genrateOfflineImage("myimage_" + new Date().getTime() + ".png", resizedBitmap));
                    } else {
                        CommonValues.showCustomToast(ProfileActivity.this, getResources().getString(R.string.poor_internet));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("profile", "exception camera profile upload oops...= " + e.toString());
                    CommonValues.showCustomToast(ProfileActivity.this, getResources().getString(R.string.sorry_went_wrong));
                }

            }


        }
    }

    /**
     * Returns the bitmap's pixel memory in bytes, computed from row bytes times height before API
     * 12; it is used only for log output.
     */
    protected int sizeOf(Bitmap data) {

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR1) {
            return data.getRowBytes() * data.getHeight();
        } else {
            return data.getByteCount();
        }
    }

    /**
     * Despite the parameter name, the given value becomes the output width, and the height follows
     * the aspect ratio. Example: 1000x500 gives ratio 2.0, height 500 / 2.0 = 250 and width 500.
     * The else branch only runs for a non-positive ratio.
     */
    public Bitmap getResizedBitmap(Bitmap bm, int newHeight) {
        int width = bm.getWidth();
        int height = bm.getHeight();
        float aspectRatio = width / (float) height;
        float ratioSquare;
        int bounding = 0;
        if (aspectRatio > 0) {
            bounding = newHeight;
            ratioSquare = newHeight / aspectRatio;
            newHeight = (int) (ratioSquare);
        } else {
            ratioSquare = newHeight * aspectRatio;
            bounding = (int) (ratioSquare);
        }
        int newWidth = bounding;
        Constants.Log("getResizedBitmap", "Height: " + newHeight + ", Width: " + newWidth);
        return Bitmap.createScaledBitmap(bm, newWidth,
                newHeight, true);
    }


    /**
     * Uploads the image file as multipart with the user and account ids. On SUCCESS it stores the
     * returned path without its .png extension as ProfilePicImg, logs the analytics event, and
     * shows a 300-wide copy of the held bitmap. It also marks the image as changed so that leaving
     * through the back icon notifies other screens. Any other status shows the server's error
     * message.
     */
    protected void createImageAsync(String imagePath) {
        CommonValues commonValues = new CommonValues();
        String userId = "" + commonValues.getUserData(getApplicationContext()).getId();
        String accountId = "" + new CommonValues().getUserAccountId(getApplicationContext());
        File uploadFile = new File(imagePath);
        new RetrofitMultipartPost(context, userId, accountId, uploadFile).setListener(new RetrofitMultipartPost.MediaCallListener() {
            @Override
            public void callUploadMediaCompleted(ResponsePojo responsePojo) {
                // Only the exact status string SUCCESS updates the stored path and the shown
                // picture; the previous picture stays on any other status.
                if (responsePojo.status.equals("SUCCESS")) {
                    String imagePath = responsePojo.result;
                    imagePath = imagePath.replace(".png", "");
                    SharePref.savePreferences(context, Constants.ProfilePicImg, imagePath);
                    HashMap<String, Object> eventValues = new HashMap<>();
                    eventValues.put("TimeStamp", DateTime.getCurrentTimestamp());
                    // clever tap
                    new CleverTapManage(getBaseContext(), "Added Display Picture", eventValues, true).CleverTapUpdate();
                    img_profilepic.setImageBitmap(getResizedBitmap(bitmap, 300));
                    isImageChanged = true;
                    CommonValues.showCustomToast(ProfileActivity.this, getResources().getString(R.string.profilepicture));
                } else {
                    CommonValues.showCustomToast(ProfileActivity.this, responsePojo.errorMessage);
                }
            }
        });
    }

}
