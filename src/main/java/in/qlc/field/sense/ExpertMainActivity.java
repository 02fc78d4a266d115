/*
 * Hosts the app's main screens in one fragment container and switches between them from the launch
 * extras, the left slider menu and back presses through the team hierarchy. Much of its state is
 * shared through static fields (the live instance, the fragment manager, the sync dialog, the
 * pending punch and break flags, the subordinate stack) and through the SharedPreferences punch,
 * time-out and account flags that the menu and receivers read. The sync and app receivers live
 * from onCreate to onDestroy. The GPS and network receivers are created in each onResume and
 * dropped in onPause. Location-dependent actions pass a settings check that comes back through
 * onActivityResult, and they can wait for a fix in StartHandler.
 */
package in.qlc.field.sense;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.location.LocationServices;

import in.qlc.DatabaseTables.TimeInTimeOut;
import in.qlc.DatabaseTables.Visits;
import in.qlc.DatabaseTables.dialog.OfflineBand;
import in.qlc.DatabaseTables.dialog.ViewDialog;
import in.qlc.attendanceNLeave.dashboard.Dashboard;
import in.qlc.field.sense.modelSubordinateStack.SubordinateListStack;
import in.qlc.fieldsense.BackgroundSync;
import in.qlc.fieldsense.DatabaseHandler;
import in.qlc.fieldsense.LocationTrackService;
import in.qlc.fieldsense.R;
import in.qlc.forms.FormListFragment;
import in.qlc.fragments.ExpenseFragment;
import in.qlc.fragments.MessageFragment;
import in.qlc.fragments.MyTeamViewFragment;
import in.qlc.fragments.SlideUpFragment;
import in.qlc.intent.service.GetMessageCountService;
import in.qlc.interfaces.HideActionBarListener;
import in.qlc.interfaces.ShowMenuListener;
import in.qlc.model.HeaderMenu;
import in.qlc.receiver.GpsOnOffReceiver;
import in.qlc.receiver.NetworkChangeDetection;
import in.qlc.utils.CleverTapManage;
import in.qlc.utils.CommonValues;
import in.qlc.utils.CommonView;
import in.qlc.utils.Constants;
import in.qlc.utils.DateTime;
import in.qlc.utils.ForegroundService;
import in.qlc.utils.LocationSettingsRequest;
import in.qlc.utils.SharePref;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;
import java.util.concurrent.TimeUnit;

/**
 * Main screen: hosts the screens in android.R.id.tabcontent, the left slider menu, the quick-action
 * button (CommonView), the sync progress dialog and the receivers for the app's broadcasts. Punch
 * operations are carried out by CommonView.
 */
public class ExpertMainActivity extends AppCompatActivity implements ShowMenuListener, HideActionBarListener {

    /**
     * Prefix for this screen's lines in the debug log.
     */
    private static final String TAG = "ExpertMainActivity";
    /**
     * The only request code onActivityResult acts on.
     */
    private static final int REQUEST_CHECK_SETTINGS = 2;
    /**
     * The poll first runs one second after StartHandler and then once a second. The 30th run
     * without a usable fix gives up, so the wait is about 30 seconds.
     */
    private static final int LOCATION_ATTEMPTS = 30;

    // Slider entries; MessageFragment marks itself with menuPressed = 3.
    private static final int MENU_HOME = 1;
    private static final int MENU_FORMS_ON_DEMAND = 2;
    private static final int MENU_MESSAGES = 3;
    private static final int MENU_MY_TEAM = 4;
    private static final int MENU_EXPENSES = 5;
    private static final int MENU_FORMS = 6;
    private static final int MENU_ATTENDANCE = 7;
    private static final int MENU_LEAVE = 8;
    private static final int MENU_TIME_OUT = 9;
    private static final int MENU_SYNC = 10;
    private static final int MENU_SETTINGS = 11;

    /**
     * Set in both onCreate and onResume, so the most recently created or resumed activity is the
     * one other classes reach through getInstance().
     */
    private static ExpertMainActivity instance;
    /**
     * Static and shared across activity instances. The getOwnerActivity() checks throughout make
     * each instance touch only the dialog it created.
     */
    public static Dialog SyncDialog;
    public static SharedPreferences currencyPrefrences;
    public static SharedPreferences.Editor currencyEditor;
    public static int currentVisiblePosition = 0;
    public static Activity expertMainActivity;
    public static String fromWhichPage = "";
    public static FragmentTransaction ft;
    public static FragmentManager manager;
    public static boolean isUserOnExpermainactivity = false;
    /** Pending quick-action punch: 1 punch-in, 2 punch-out, 0 none. */
    public static int mIsPIOrPOSelected = 0;
    /** Pending break action after the location-settings check: 1 time-out, 2 time-in, 0 none. */
    public static int mIsTIOrTOSelected = 0;
    public static int menuPressed = 0;
    public static LocalBroadcastManager myLocalBroadcastManager;
    /**
     * Pushed by the team screens, cleared when My Team is chosen from the slider, and popped by
     * onBackPressed to step back up the hierarchy.
     */
    public static Stack<SubordinateListStack> myTeamSubordinateStack = new Stack<>();
    public static Parcelable state;
    public static boolean visitCheckFlag = false;

    private SharedPreferences sharedPreferences;
    private DrawerLayout drawerLayout;
    private ListView lvSliderMenu;
    private ImageView ivSliderProfile;
    private TextView tvSliderName;
    private View btnQuickAction;
    private TextView syncPercentage;
    private ImageView syncImage;
    private ViewDialog viewDialog;
    /**
     * Created during construction on the main thread, so its runnables run there. The location
     * poll is its only user, and onDestroy removes anything still pending.
     */
    private final Handler locationHandler = new Handler();
    /**
     * Kept in step with sliderMenuLabels: index i of both lists describes list row i. This lets a
     * click position map back to a menu id even when entries are hidden.
     */
    private final List<Integer> sliderMenuIds = new ArrayList<>();
    private final List<String> sliderMenuLabels = new ArrayList<>();
    private BroadcastReceiver syncCountReceiver, appBroadcastReceiver, gpsReceiver, networkReceiver;

    public static ExpertMainActivity getInstance() {
        return instance;
    }

    /**
     * This does nothing until an activity has run onCreate, because the drawer is only found
     * there.
     */
    public static void closeMenu() {
        if (instance != null && instance.drawerLayout != null) {
            instance.drawerLayout.closeDrawer(GravityCompat.START);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expert_main);
        DebugFile.generateFieldSenseDebugLog(TAG + " onCreate");
        instance = this;
        expertMainActivity = this;
        manager = getSupportFragmentManager();
        myLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
        sharedPreferences = SharePref.loadSavedPreferences(this);
        // A file of its own: PrefrencesActivity clears this editor before each write.
        currencyPrefrences = getSharedPreferences("currency_preference", Context.MODE_PRIVATE);
        currencyEditor = currencyPrefrences.edit();

        drawerLayout = findViewById(R.id.drawer_layout);
        lvSliderMenu = findViewById(R.id.lv_slider_menu);
        ivSliderProfile = findViewById(R.id.iv_slider_profile);
        tvSliderName = findViewById(R.id.tv_slider_name);
        btnQuickAction = findViewById(R.id.btn_quick_action);
        // Example: for a free account with chats off and no subordinates, the rows are Home,
        // Expenses, Forms, Attendance, Forms on demand, and so on. Row 4 maps to
        // MENU_FORMS_ON_DEMAND (2) and not to MENU_MY_TEAM (4).
        lvSliderMenu.setOnItemClickListener((parent, view, position, id) -> onSliderMenuClick(sliderMenuIds.get(position)));
        // Each tap builds a new CommonView on this activity.
        btnQuickAction.setOnClickListener(v -> new CommonView(ExpertMainActivity.this).showDialog());
        setSliderProfile();

        Bundle bundle = getIntent().getExtras();
        // getInt returns 0 for a missing key, so a launch without a notification id cancels
        // nothing.
        if (bundle != null && bundle.getInt("notificationId") != 0) {
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(bundle.getInt("notificationId"));
        }

        // Tracking is restarted if it stopped while the user is punched in.
        if (isPunchedIn()) {
            new ForegroundService().start(this, TAG);
        }

        registerReceivers();

        // A null state means a first creation. After a recreation, the FragmentManager restores
        // the shown screen itself, so replacing it here would discard that screen, and the login
        // sync below would start again.
        if (savedInstanceState == null) {
            setUpFragment(getStartFragment(bundle));
        }
        // The first start after a login downloads the master data.
        if (savedInstanceState == null && bundle != null && bundle.getInt("checkfromHomeActi") == 1) {
            startSync();
        }
    }

    /**
     * The first screen follows the launch: a team member's expenses (MyTeamUserDetailsActivity),
     * messages or expenses from a notification, attendance from an attendance notification, else
     * the day plan.
     */
    private Fragment getStartFragment(Bundle bundle) {
        // This flag is used once: it is reset at once, so only this launch opens expenses.
        if (sharedPreferences.getBoolean("isMyTeam", false)) {
            SharePref.savePreferences(this, "isMyTeam", false);
            return new ExpenseFragment();
        }
        if (bundle != null) {
            String source = bundle.getString("Source");
            // Message launches are only honoured while chats are enabled. A value of 1 means chats
            // are off, which is also what hides Messages in the slider.
            if ("message".equals(source) && sharedPreferences.getInt("message_chats", 0) != 1) {
                menuPressed = MENU_MESSAGES;
                return new MessageFragment();
            }
            if ("expense".equalsIgnoreCase(source)) {
                menuPressed = MENU_EXPENSES;
                return getDashboard("Expenses", R.string.expenses);
            }
            // Either the view link or the reject link opens the attendance dashboard.
            if (bundle.getInt("fromAttendViewLink") == 1 || bundle.getInt("fromAttendViewLinkReject") == 1) {
                menuPressed = MENU_ATTENDANCE;
                return getDashboard("Attendance", R.string.Attendance);
            }
        }
        // Any other launch, including one with no extras, lands on the day plan.
        menuPressed = MENU_HOME;
        return new SlideUpFragment();
    }

    /**
     * The slider uses the same tile name and title pairs, so a launch and a menu tap open
     * identical dashboards.
     */
    private Fragment getDashboard(String tile, int labelId) {
        HeaderMenu headerMenu = new HeaderMenu();
        headerMenu.setMenuName(tile);
        return new Dashboard(headerMenu, getString(labelId));
    }

    @Override
    protected void onResume() {
        super.onResume();
        instance = this;
        expertMainActivity = this;
        isUserOnExpermainactivity = true;
        // Rebuilt on each resume so that punch, time-out and account changes made elsewhere show
        // in the menu.
        buildSliderMenu();
        gpsReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A GPS-off event only matters while punched in. getGPSStatus reports "N" for off,
                // compared without regard to case.
                if (isPunchedIn() && CommonValues.getGPSStatus(context).equalsIgnoreCase("N")) {
                    getCommonView().showSettingsForLocationServiceOff();
                }
            }
        };
        networkReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                showNetworkState(Constants.isNetworkAvailable(context));
            }
        };
        // These are re-created and registered on every resume and unregistered on pause, so they
        // react only while this screen is in front.
        GpsOnOffReceiver.registerBroadcast(gpsReceiver, this);
        NetworkChangeDetection.registerBroadcast(networkReceiver, this);
    }

    @Override
    protected void onPause() {
        isUserOnExpermainactivity = false;
        // unregister() catches any failure, such as a receiver that was never registered, and logs
        // it instead of crashing the pause.
        unregister(gpsReceiver);
        unregister(networkReceiver);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // This drops any location poll still queued, so it cannot show or hide dialogs after the
        // activity is gone.
        locationHandler.removeCallbacksAndMessages(null);
        if (viewDialog != null) {
            viewDialog.hideDialog();
        }
        // A dialog owned by a newer instance is left alone; only this instance's dialog is
        // dismissed and the shared field cleared.
        if (SyncDialog != null && SyncDialog.getOwnerActivity() == this) {
            SyncDialog.dismiss();
            SyncDialog = null;
        }
        myLocalBroadcastManager.unregisterReceiver(syncCountReceiver);
        unregister(appBroadcastReceiver);
        super.onDestroy();
    }

    private void unregister(BroadcastReceiver receiver) {
        try {
            if (receiver != null) {
                unregisterReceiver(receiver);
            }
        } catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog(TAG + " unregisterReceiver " + e);
        }
    }

    /**
     * SYNC_Count (local, from BackgroundSync) drives the sync dialog. NOTIFICATION_RECEIVED (FCM,
     * messages read) refreshes the screen after a punch-out reset and asks for the unread count,
     * which comes back as BROADCAST_MESSAGE_COUNT. BROADCAST_SLIDER_PROFILE reloads the slider
     * photo; BROADCAST_IS_POOR_INTERNET / BROADCAST_IS_SERVERUP come from the REST calls.
     */
    private void registerReceivers() {
        syncCountReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Progress convention: 100 means finished, -1 means server problem, -2 means poor
                // internet, and other values are percentages. A missing extra reads as 0.
                int progress = intent.getIntExtra("progressData", 0);
                // Broadcasts arrive even when no dialog exists or when a newer instance owns it;
                // those cases are ignored.
                if (SyncDialog == null || SyncDialog.getOwnerActivity() != ExpertMainActivity.this) {
                    return;
                }
                if (progress == 100 || progress < 0) {
                    // A toast appears only if the dialog was still showing. A sync the user
                    // postponed therefore ends silently. Any other negative value closes the
                    // dialog without a toast.
                    if (SyncDialog.isShowing()) {
                        SyncDialog.dismiss();
                        if (progress == -1) {
                            CommonValues.showCustomToast(context, getString(R.string.server_issue));
                        } else if (progress == -2) {
                            CommonValues.showCustomToast(context, getString(R.string.poor_internet));
                        }
                    }
                    // Completion refreshes the day plan whether or not the dialog was showing, so
                    // newly downloaded data appears.
                    if (progress == 100 && getCurrentFragment() instanceof SlideUpFragment) {
                        Refresh();
                    }
                } else if (SyncDialog.isShowing()) {
                    // Intermediate values update only a visible dialog. ShowSyncDialog sets the
                    // text again when the dialog is opened.
                    syncPercentage.setText(progress + "%");
                }
            }
        };
        myLocalBroadcastManager.registerReceiver(syncCountReceiver, new IntentFilter(Constants.SYNC_Count));

        appBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if ("NOTIFICATION_RECEIVED".equals(action)) {
                    // A punch-out reset changes the stored punch state, so the menu and screen are
                    // rebuilt.
                    if (intent.getBooleanExtra(Constants.PunchOutReset, false)) {
                        Refresh();
                    }
                    // The unread count is requested only when chats are enabled and the device is
                    // online.
                    if (sharedPreferences.getInt("message_chats", 0) != 1 && Constants.isNetworkAvailable(context)) {
                        startService(new Intent(context, GetMessageCountService.class));
                    }
                } else if ("BROADCAST_MESSAGE_COUNT".equals(action)) {
                    // The count arrives as a double and is truncated: 3.0 is stored as 3.
                    SharePref.savePreferences(context, Constants.MessageCount, (int) intent.getDoubleExtra("BROADCAST_MESSAGE_COUNT", 0));
                    Fragment current = getCurrentFragment();
                    if (current instanceof SlideUpFragment) {
                        ((SlideUpFragment) current).setActionBar();
                    }
                } else if (Constants.BROADCAST_SLIDER_PROFILE.equals(action)) {
                    setSliderProfile();
                } else if ("BROADCAST_IS_POOR_INTERNET".equals(action)) {
                    showNetworkState(false);
                } else if ("BROADCAST_IS_SERVERUP".equals(action)) {
                    showNetworkState(true);
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("NOTIFICATION_RECEIVED");
        filter.addAction("BROADCAST_MESSAGE_COUNT");
        filter.addAction(Constants.BROADCAST_SLIDER_PROFILE);
        filter.addAction("BROADCAST_IS_POOR_INTERNET");
        filter.addAction("BROADCAST_IS_SERVERUP");
        // Apps targeting API 34 or later must state whether a runtime-registered receiver is
        // exported. RECEIVER_NOT_EXPORTED keeps these actions to broadcasts from within the app.
        if (Build.VERSION.SDK_INT > 33) {
            registerReceiver(appBroadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(appBroadcastReceiver, filter);
        }
    }

    /**
     * Offline: the offline band (which also stops BackgroundSync) and the sync dialog closes.
     * Back online: the connection band replaces a showing offline band.
     */
    private void showNetworkState(boolean isOnline) {
        // Broadcasts can arrive while the activity is finishing; showing bands or touching dialogs
        // then is skipped.
        if (isFinishing()) {
            return;
        }
        if (!isOnline) {
            Constants.ShowOfflineBar(this);
            if (SyncDialog != null && SyncDialog.isShowing() && SyncDialog.getOwnerActivity() == this) {
                SyncDialog.dismiss();
            }
        } else if (OfflineBand.isOfflineShowing) {
            new OfflineBand(this, false).show();
        }
    }

    private void setSliderProfile() {
        tvSliderName.setText(new CommonValues().getUserName(this));
        // The photo is only requested when a profile picture key is stored; otherwise the slider
        // keeps its default image.
        if (!sharedPreferences.getString(Constants.ProfilePicImg, "").isEmpty()) {
            ExpertApplication.DisplayImage(CommonValues.getImageUrl(this) + "_48X48.png", ivSliderProfile);
        }
    }

    /**
     * Entries follow the account settings stored from SlideData at launch: Leave is hidden for a
     * free account, Messages when chats are off, My team without subordinates, Time out unless
     * allowed and punched in.
     */
    private void buildSliderMenu() {
        sliderMenuIds.clear();
        sliderMenuLabels.clear();
        addSliderMenu(MENU_HOME, getString(R.string.home));
        addSliderMenu(MENU_EXPENSES, getString(R.string.expenses));
        addSliderMenu(MENU_FORMS, getString(R.string.Forms));
        addSliderMenu(MENU_ATTENDANCE, getString(R.string.Attendance));
        // A missing accountType reads as "" and so counts as not free, which shows Leave.
        if (!sharedPreferences.getString("accountType", "").equalsIgnoreCase("free")) {
            addSliderMenu(MENU_LEAVE, getString(R.string.Leave));
        }
        addSliderMenu(MENU_FORMS_ON_DEMAND, getString(R.string.forms_on_demand));
        if (sharedPreferences.getInt("message_chats", 0) != 1) {
            addSliderMenu(MENU_MESSAGES, "Messages");
        }
        if (sharedPreferences.getInt("hasSubordinates", 0) != 0) {
            addSliderMenu(MENU_MY_TEAM, "My Team");
        }
        // Time out needs three things at once: the account allows it, the user is punched in, and
        // no break is already running. DoTimedOut sets TimeOut, so a Refresh hides this entry
        // again.
        if (sharedPreferences.getInt("allowTimeout", 0) == 1 && isPunchedIn() && !sharedPreferences.getBoolean(Constants.TimeOut, false)) {
            addSliderMenu(MENU_TIME_OUT, getString(R.string.time_out));
        }
        addSliderMenu(MENU_SYNC, "Sync");
        addSliderMenu(MENU_SETTINGS, getString(R.string.settings));
        lvSliderMenu.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_activated_1, sliderMenuLabels));
        // This restores the highlight for the current screen. indexOf gives -1 when menuPressed is
        // 0 or its entry is hidden, and then no row is checked.
        int checked = sliderMenuIds.indexOf(menuPressed);
        if (checked >= 0) {
            lvSliderMenu.setItemChecked(checked, true);
        }
    }

    private void addSliderMenu(int menuId, String label) {
        sliderMenuIds.add(menuId);
        sliderMenuLabels.add(label);
    }

    /**
     * Only entries that switch the screen update menuPressed at the end. Time out, Sync, Settings
     * and Messages without network return early, so the highlight stays on the previous screen.
     */
    private void onSliderMenuClick(int menuId) {
        DebugFile.generateFieldSenseDebugLog(TAG + " slider menu " + menuId);
        closeMenu();
        switch (menuId) {
            case MENU_HOME:
                setUpFragment(new SlideUpFragment());
                break;
            case MENU_EXPENSES:
                setUpFragment(getDashboard("Expenses", R.string.expenses));
                break;
            case MENU_FORMS:
                setUpFragment(getDashboard("Forms", R.string.Forms));
                break;
            case MENU_ATTENDANCE:
                setUpFragment(getDashboard("Attendance", R.string.Attendance));
                break;
            case MENU_LEAVE:
                setUpFragment(getDashboard("Leave", R.string.Leave));
                break;
            case MENU_FORMS_ON_DEMAND:
                setUpFragment(new FormListFragment());
                break;
            case MENU_MESSAGES:
                if (!Constants.isNetworkAvailable(this)) {
                    CommonValues.showCustomToast(this, getString(R.string.NoInternet));
                    return;
                }
                setUpFragment(new MessageFragment());
                break;
            case MENU_MY_TEAM:
                // A fresh team view starts at the top of the hierarchy, so back must not walk
                // through an older chain.
                myTeamSubordinateStack.clear();
                setUpFragment(new MyTeamViewFragment());
                break;
            case MENU_TIME_OUT:
                showSettingsForLocationServiceONForTimeOut();
                return;
            case MENU_SYNC:
                startSync();
                return;
            case MENU_SETTINGS:
                startActivity(new Intent(this, SettingsActivity.class));
                return;
            default:
                return;
        }
        menuPressed = menuId;
    }

    public void setUpFragment(Fragment fragment) {
        closeMenu();
        // State loss is allowed so that a switch from a receiver or callback after
        // onSaveInstanceState does not throw. Such a switch may not survive a restore.
        manager.beginTransaction().replace(android.R.id.tabcontent, fragment).commitAllowingStateLoss();
    }

    private Fragment getCurrentFragment() {
        return manager.findFragmentById(android.R.id.tabcontent);
    }

    /**
     * Rebuilds the slider entries and the current screen's view, so both show the stored punch and
     * time-out state again.
     */
    public void Refresh() {
        buildSliderMenu();
        Fragment current = getCurrentFragment();
        // Detach then attach destroys and rebuilds the fragment's view so it reads the stored
        // state again. The step is skipped once state is saved, and the view is then left as it
        // is.
        if (current != null && !manager.isStateSaved()) {
            // Each commit runs at once, so the attach always follows a finished detach.
            manager.beginTransaction().detach(current).commitNowAllowingStateLoss();
            manager.beginTransaction().attach(current).commitNowAllowingStateLoss();
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer and goes no further.
        if (isMenuShowing()) {
            closeMenu();
            return;
        }
        // Back through the subordinate lists that MyTeamUserDetailsActivity / MyTeamFilterActivity pushed.
        if (getCurrentFragment() instanceof MyTeamViewFragment && !myTeamSubordinateStack.isEmpty()) {
            SubordinateListStack previous = myTeamSubordinateStack.pop();
            // MyTeamFilterActivity also pushes the filtered list it shows: skip that one.
            Bundle shown = getCurrentFragment().getArguments();
            // Example: stack [A, B] while the screen shows B's list. Popping B matches the shown
            // user and filter, so A is popped and shown. With stack [B] alone, the emptiness check
            // stops the second pop and B is shown again.
            if (shown != null && !myTeamSubordinateStack.isEmpty() && previous.getUserId() == shown.getInt("userIdOfSubOrdiForSubordiList")
                    && String.valueOf(previous.getFilterStatus()).equals(shown.getString("FilterStatusForSubordiList"))) {
                previous = myTeamSubordinateStack.pop();
            }
            Bundle bundle = new Bundle();
            bundle.putInt("userIdOfSubOrdiForSubordiList", previous.getUserId());
            bundle.putString("FilterStatusForSubordiList", previous.getFilterStatus());
            bundle.putString("FilterSubordinatesForSubordiList", previous.getFilterSubordinates());
            bundle.putStringArrayList("FilterTerritoryForSubordiList", previous.getFilterTerritory());
            // A null flag counts as false, so the bundle always holds a real boolean.
            bundle.putBoolean("FilterActivityOpenedForSubordiList", Boolean.TRUE.equals(previous.getFilterActivityOpened()));
            MyTeamViewFragment myTeamViewFragment = new MyTeamViewFragment();
            myTeamViewFragment.setArguments(bundle);
            setUpFragment(myTeamViewFragment);
            return;
        }
        // Outside the team hierarchy, back follows the default activity behaviour.
        super.onBackPressed();
    }

    @Override
    public void toggleMenu() {
        if (isMenuShowing()) {
            closeMenu();
        } else {
            // The menu is rebuilt before it opens so its entries match the current punch and break
            // state.
            buildSliderMenu();
            drawerLayout.openDrawer(GravityCompat.START);
        }
    }

    @Override
    public void toggleMenu(boolean refresh) {
        if (refresh) {
            buildSliderMenu();
        }
        toggleMenu();
    }

    @Override
    public boolean isMenuShowing() {
        return drawerLayout.isDrawerOpen(GravityCompat.START);
    }

    /** Screens with their own action buttons hide the quick-action button while they show. */
    @Override
    public void show() {
        btnQuickAction.setVisibility(View.VISIBLE);
    }

    @Override
    public void hide() {
        btnQuickAction.setVisibility(View.GONE);
    }

    /**
     * The user counts as punched in only when PunchIn is set and PunchOut is not; a missing key
     * reads as false.
     */
    private boolean isPunchedIn() {
        return sharedPreferences.getBoolean(Constants.PunchIn, false) && !sharedPreferences.getBoolean(Constants.PunchOut, false);
    }

    /** The quick-action dialog that started the current flow, or a new one on this screen. */
    private CommonView getCommonView() {
        // Reusing the live instance keeps the pending punch context of the dialog that started the
        // flow.
        CommonView commonView = CommonView.getInstance();
        return commonView != null ? commonView : new CommonView(this);
    }

    public void DoPunchIn(Location location, boolean isLocationFound) {
        getCommonView().DoPunchIn(location, isLocationFound);
    }

    public void DoPunchOut(Location location, boolean isLocationFound) {
        getCommonView().DoPunchOut(location, isLocationFound);
    }

    /** Continues a punch-out after the expense/outcome screens: open check-out first, else confirm. */
    public void punchOutDialog() {
        getCommonView().alertMessage(LocationTrackService.mCurrentLocation);
    }

    /** Outcome prompt after a check-out; shown here because the calling form screen is closing. */
    public void ShowOutcome(Context context, Visits visits) {
        CommonValues.ShowOutcome(this, visits);
    }

    /**
     * Starts the location service and takes the last known fix when it is newer than the current
     * one; the service's updates then keep LocationTrackService.mCurrentLocation current.
     */
    public void getLocation(Context context) {
        // The service is started before the last-fix lookup, so later updates keep arriving even
        // if the lookup fails.
        new ForegroundService().start(context, TAG + " getLocation");
        try {
            LocationServices.getFusedLocationProviderClient(context).getLastLocation().addOnSuccessListener(location -> {
                Location current = LocationTrackService.mCurrentLocation;
                // A null last location is ignored, and an older cached fix never replaces a newer
                // tracked one.
                if (location != null && (current == null || location.getTime() > current.getTime())) {
                    LocationTrackService.mCurrentLocation = location;
                }
            });
        } catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog(TAG + " getLocation " + e);
        }
    }

    /**
     * Waits up to LOCATION_ATTEMPTS seconds for a fix, then resumes the quick action: with
     * isStaleLocation the punch-in check runs again on a fix under 15 minutes old, otherwise the
     * pending punch (mIsPIOrPOSelected) runs again.
     */
    public void StartHandler(final boolean isStaleLocation) {
        // The cutoff is fixed when the wait starts. A fix taken 14 minutes before the call is
        // accepted; one taken 16 minutes before is rejected, however long the poll runs.
        final long oldestAllowed = DateTime.getCurrentTimestamp() - TimeUnit.MINUTES.toMillis(15);
        final CommonView commonView = getCommonView();
        // Any earlier poll is cancelled, so only one loop runs at a time; the progress dialog is
        // created once and reused.
        locationHandler.removeCallbacksAndMessages(null);
        if (viewDialog == null) {
            viewDialog = new ViewDialog(this);
        }
        viewDialog.showDialog();
        locationHandler.postDelayed(new Runnable() {
            // The same Runnable object is reposted, so this counter carries over from one run to
            // the next.
            int attempts = 0;

            @Override
            public void run() {
                Location location = LocationTrackService.mCurrentLocation;
                // Without isStaleLocation, any fix is enough, whatever its age.
                if (location != null && (!isStaleLocation || location.getTime() >= oldestAllowed)) {
                    viewDialog.hideDialog();
                    if (isStaleLocation) {
                        commonView.checkPunchIn(location);
                    } else {
                        commonView.showSettingsForLocationServiceONForPunch();
                    }
                } else if (++attempts < LOCATION_ATTEMPTS) {
                    locationHandler.postDelayed(this, 1000);
                } else {
                    viewDialog.hideDialog();
                    // After giving up, the pending punch is cleared, so a later settings result
                    // does not resume it.
                    mIsPIOrPOSelected = 0;
                    DebugFile.generateFieldSenseDebugLog(TAG + " StartHandler no location found");
                    CommonValues.showCustomToast(ExpertMainActivity.this, getString(R.string.unable_to_find_current_loc));
                }
            }
        }, 1000);
    }

    /**
     * Sync progress dialog for BackgroundSync; SYNC_Count broadcasts update it. The dismiss button
     * hides it for the rest of the sync (isPostponeclick).
     */
    public void ShowSyncDialog(int progress) {
        // A new dialog is made when there is none or when it belongs to an earlier instance.
        // syncPercentage and syncImage are re-bound to the new dialog's views.
        if (SyncDialog == null || SyncDialog.getOwnerActivity() != this) {
            SyncDialog = new Dialog(this);
            SyncDialog.setOwnerActivity(this);
            SyncDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            SyncDialog.setContentView(R.layout.custom_sync_layout);
            SyncDialog.setCancelable(false);
            syncPercentage = SyncDialog.findViewById(R.id.sync_percentage);
            syncImage = SyncDialog.findViewById(R.id.sync_image);
            SyncDialog.findViewById(R.id.dismiss_btn).setOnClickListener(v -> {
                // Setting isPostponeclick keeps later ShowSyncDialog calls from reopening the
                // dialog. startSync clears it again for the next manual sync.
                SyncDialog.dismiss();
                SharePref.savePreferences(ExpertMainActivity.this, "isPostponeclick", true);
            });
        }
        // The text is set even when the dialog stays hidden, so it is current if the dialog opens
        // later.
        syncPercentage.setText(progress + "%");
        if (!SyncDialog.isShowing() && !isFinishing() && !sharedPreferences.getBoolean("isPostponeclick", false)) {
            SyncDialog.show();
            syncImage.startAnimation(AnimationUtils.loadAnimation(this, R.anim.custom_loading_anim));
        }
    }

    /** Manual sync from the slider, and the first sync after a login. */
    private void startSync() {
        if (!Constants.isNetworkAvailable(this)) {
            CommonValues.showCustomToast(this, getString(R.string.NoInternet));
            return;
        }
        // A manual sync clears any earlier postpone so its dialog is shown.
        SharePref.savePreferences(this, "isPostponeclick", false);
        // A sync already running is not restarted or reset; the dialog simply opens at its current
        // Constants.Synccount.
        if (!ForegroundService.isMyServiceRunning(BackgroundSync.class, this)) {
            SharePref.savePreferences(this, "click", 0);
            SharePref.savePreferences(this, "syncdata", false);
            startService(new Intent(this, BackgroundSync.class));
            Constants.Synccount = 0;
        }
        ShowSyncDialog(Constants.Synccount);
    }

    private void showSettingsForLocationServiceONForTimeOut() {
        // This guard runs again when onActivityResult re-enters here, so a punch-out or break that
        // happened meanwhile stops the time-out.
        if (!isPunchedIn() || sharedPreferences.getBoolean(Constants.TimeOut, false)) {
            return;
        }
        // The flag is set before the settings check so that onActivityResult can resume the
        // time-out if a settings dialog opens.
        mIsTIOrTOSelected = 1;
        // CheckLocation is overridden so that, after the base behaviour, the pending flag is
        // cleared and the break is recorded.
        new LocationSettingsRequest(this, this) {
            @Override
            public void CheckLocation() {
                super.CheckLocation();
                mIsTIOrTOSelected = 0;
                DoTimedOut();
            }
        }.CheckLocationSettingEnable();
    }

    /**
     * Starts a time-out (break): a TimeInTimeOut row (synced later by BackgroundSync), the TimeOut
     * state that SlideUpFragment's time-in and EveryOneMinuteTimer read, and travel data 4.
     */
    private void DoTimedOut() {
        DebugFile.generateFieldSenseDebugLog(TAG + " DoTimedOut");
        Location location = LocationTrackService.mCurrentLocation;
        // Without a tracked fix, no row is written and no state changes.
        if (location == null) {
            DebugFile.generateFieldSenseDebugLog(TAG + " DoTimedOut Location is not found");
            CommonValues.showCustomToast(this, getString(R.string.device_cant_find_location));
            return;
        }
        try {
            long now = DateTime.getCurrentTimestamp();
            // The next serial number is stored only after the row is inserted. If the steps before
            // fail, the catch leaves the stored counter unchanged.
            int serialNumber = sharedPreferences.getInt(Constants.SerialNumber, 0) + 1;
            String timeOutTempId = Constants.fnGetMobileTempIdForOffline(this);
            LocationTrackService trackService = new LocationTrackService();
            String address = trackService.resolveAddress(location, new Date(now), true, this);

            TimeInTimeOut timeInTimeOut = new TimeInTimeOut();
            timeInTimeOut.setTimeOutTempId(timeOutTempId);
            timeInTimeOut.setUserId(sharedPreferences.getInt("UserID", 0));
            timeInTimeOut.setStrTimeoutDate(DateTime.getCurrentDate());
            timeInTimeOut.setSerialNumber(serialNumber);
            timeInTimeOut.setLatitude(location.getLatitude());
            timeInTimeOut.setLongitude(location.getLongitude());
            timeInTimeOut.setLocation(address);
            timeInTimeOut.setStartTimeout(now);
            timeInTimeOut.setCreatedOn(String.valueOf(now));
            timeInTimeOut.setVersionCode(Constants.getUserAppicationVersioncode());
            timeInTimeOut.setSyncStatus(0);
            new DatabaseHandler(this).insertTimeInTimeOut(timeInTimeOut);

            SharePref.savePreferences(this, Constants.TimeOutTempId, timeOutTempId);
            SharePref.savePreferences(this, Constants.TimeOutTimeStamp, now);
            SharePref.savePreferences(this, Constants.SerialNumber, serialNumber);
            // Resetting this to 0 starts the break with no reminder yet shown.
            SharePref.savePreferences(this, Constants.LastTimeOutNotificationDisplayTime, 0L);
            // TimeOut true with TimeIn false marks the break as running; this is the state
            // buildSliderMenu and the time-in flow read.
            SharePref.savePreferences(this, Constants.TimeOut, true);
            SharePref.savePreferences(this, Constants.TimeIn, false);

            trackService.sendTravelData(location, new Date(now), 4, address, this);
            HashMap<String, Object> eventValues = new HashMap<>();
            eventValues.put("TimeStamp", now);
            new CleverTapManage(this, "Time Out", eventValues, true).CleverTapUpdate();
            // Refresh drops the Time out entry and redraws the current screen in its on-break
            // state.
            Refresh();
        } catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog(TAG + " DoTimedOut Exception " + e);
        }
    }

    /**
     * Result of the location-settings dialog that LocationSettingsRequest opens with request code
     * 2: the pending punch, time-out or time-in runs again, or is dropped when refused.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CHECK_SETTINGS) {
            return;
        }
        // A refused or cancelled settings dialog drops both the pending punch and the pending
        // break.
        if (resultCode != RESULT_OK) {
            mIsPIOrPOSelected = 0;
            mIsTIOrTOSelected = 0;
        } else if (mIsPIOrPOSelected != 0) {
            getCommonView().showSettingsForLocationServiceONForPunch();
        } else if (mIsTIOrTOSelected == 1) {
            // This re-enters the time-out flow, which checks the settings again and records the
            // break through the overridden CheckLocation.
            showSettingsForLocationServiceONForTimeOut();
        } else if (mIsTIOrTOSelected == 2 && getCurrentFragment() instanceof SlideUpFragment) {
            // Time-in is handed to the day plan only while that screen is shown, and the flag is
            // cleared first.
            mIsTIOrTOSelected = 0;
            ((SlideUpFragment) getCurrentFragment()).showSettingsForLocationServiceON();
        }
    }
}
