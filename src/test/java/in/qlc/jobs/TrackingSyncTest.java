package in.qlc.jobs;

import static in.qlc.Host.*;
import static in.qlc.jobs.TrackingTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.ListView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.work.Configuration;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkerFactory;
import androidx.work.WorkerParameters;
import androidx.work.impl.WorkManagerImpl;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import in.qlc.DatabaseTables.calls.IsHostReachableAsyncCall;
import in.qlc.DatabaseTables.dialog.OfflineBand;
import in.qlc.DatabaseTables.eventArray;
import in.qlc.Location_Task.AutomaticSyncTimer;
import in.qlc.field.sense.ExpertMainActivity;
import in.qlc.fieldsense.BackgroundSync;
import in.qlc.fieldsense.DatabaseHandler;
import in.qlc.fieldsense.LocationAlarmReceiver;
import in.qlc.fieldsense.LocationTrackService;
import in.qlc.fieldsense.R;
import in.qlc.utils.BackupWorker;
import in.qlc.utils.Constants;
import in.qlc.utils.SharePref;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

/** Jobs 28, 29, 36 and 39 (issue 21): the manual sync, analytics events, restart after boot, reachability. */
@RunWith(RobolectricTestRunner.class)
public class TrackingSyncTest {

    @Before
    public void setUp() throws Exception {
        boot();
        gps(true);
    }

    @After
    public void tearDown() {
        new LocationTrackService().StopLocationUpdatesData();
        LocationTrackService.mCurrentLocation = null;
        AutomaticSyncTimer.autoSyncHit = false;
        OfflineBand.isOfflineShowing = false;
        shutdown();
    }

    /** Runs the service the app asked the system to start, as the system would. */
    static <T extends android.app.Service> T runStartedService(Class<T> type) {
        Intent started;
        do {
            started = shadowOf(app()).getNextStartedService();
        } while (started != null && !type.getName().equals(started.getComponent().getClassName()));
        assertNotNull(type.getSimpleName() + " started", started);
        return Robolectric.buildService(type, started).create().startCommand(0, 1).get();
    }

    static void openSliderEntry(ExpertMainActivity main, String label) {
        ListView menu = main.findViewById(R.id.lv_slider_menu);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (label.equals(menu.getAdapter().getItem(i))) {
                menu.performItemClick(menu.getAdapter().getView(i, null, menu), i, i);
                return;
            }
        }
        fail("no slider entry " + label);
    }

    /**
     * Job 28: Sync in the slider runs BackgroundSync with its progress on the main screen's dialog: master data
     * first, then the uploads. Where an endpoint of another area is missing the run ends early with its error.
     */
    @Test
    public void manualSyncFromTheSlider() throws Exception {
        ExpertMainActivity main = home(MEMBER, MEMBER_PASSWORD);
        while (shadowOf(app()).getNextStartedService() != null) ;
        openSliderEntry(main, "Sync");
        Dialog sync = ExpertMainActivity.SyncDialog;
        assertTrue(sync.isShowing());
        List<Integer> progress = new ArrayList<>();
        LocalBroadcastManager.getInstance(app()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                progress.add(intent.getIntExtra("progressData", 0));
            }
        }, new IntentFilter(Constants.SYNC_Count));
        runStartedService(BackgroundSync.class);
        waitFor("the sync to end", () -> !sync.isShowing());
        assertEquals("0", server.posted("offlineMaster/masterData/V2").get(0).get("lastSyncTime").getAsString());
        assertNotEquals("0", SharePref.loadSavedPreferences(app()).getString("MASTERDATA_LASTSYNC", "0"));
        int last = progress.get(progress.size() - 1);
        if (last == 100) {
            assertTrue(new DatabaseHandler(app()).getEventArray().isEmpty());
        } else {
            assertTrue(progress.toString(), last == -1 || last == -2);
            assertEquals(main.getString(last == -1 ? R.string.server_issue : R.string.poor_internet), LoginTest.toast());
        }
    }

    /**
     * Job 29: events queued in the same second at login (install, login, launch) are all kept, each under its own
     * temp_id; the sync's last step posts them, the stand-in echoes the ids and the app deletes them.
     */
    @Test
    public void analyticsEventsAreQueuedAndPosted() throws Exception {
        ExpertMainActivity main = home(MEMBER, MEMBER_PASSWORD);
        DatabaseHandler db = new DatabaseHandler(app());
        List<String> names = new ArrayList<>();
        for (eventArray e : db.getEventArray()) names.add(e.getEventName());
        assertTrue(names.toString(), names.containsAll(List.of("Install App", "Login", "App Launch")));

        while (shadowOf(app()).getNextStartedService() != null) ;
        openSliderEntry(main, "Sync");
        BackgroundSync sync = runStartedService(BackgroundSync.class);
        waitFor("the sync to end", () -> !ExpertMainActivity.SyncDialog.isShowing());
        sync.fsEventUpdateAPICall();
        waitFor("the queue to empty", () -> db.getEventArray().isEmpty());
        List<String> posted = new ArrayList<>();
        for (JsonObject body : server.posted("clevertap/saveCleverTapDataWithUTForMobile")) {
            body.getAsJsonArray("cleverTapMobileArray").forEach(e -> posted.add(e.getAsJsonObject().get("eventName").getAsString()));
        }
        assertTrue(posted.toString(), posted.containsAll(List.of("Install App", "Login", "App Launch", "Sync fired")));
    }

    /** Job 36: after a reboot while punched in, tracking restarts and the alarm's receiver enqueues BackupWorker. */
    @Test
    public void bootRestartsTrackingWhilePunchedIn() throws Exception {
        punchIn(home(MEMBER, MEMBER_PASSWORD));
        // What WorkManager's start-up provider does when the process starts.
        WorkManager.initialize(app(), new Configuration.Builder().build());
        while (shadowOf(app()).getNextStartedService() != null) ;
        app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        runStartedService(LocationTrackService.class);
        AlarmManager alarms = app().getSystemService(AlarmManager.class);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
        assertNotNull("location alarm", alarm);
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(LocationAlarmReceiver.class.getName(), fired.getComponent().getClassName());
        app().sendBroadcast(fired);
        shadowOf(Looper.getMainLooper()).idle();
        List<WorkInfo> work = WorkManager.getInstance(app()).getWorkInfosByTag(BackupWorker.class.getName()).get();
        assertEquals(1, work.size());

        // The worker as WorkManager runs it once the period comes round: it starts the tracking service again.
        WorkerParameters parameters = new WorkerParameters(work.get(0).getId(), Data.EMPTY, work.get(0).getTags(),
                new WorkerParameters.RuntimeExtras(), 1, 0, Runnable::run,
                WorkManagerImpl.getInstance(app()).getWorkTaskExecutor(), WorkerFactory.getDefaultWorkerFactory(), null, null);
        while (shadowOf(app()).getNextStartedService() != null) ;
        assertEquals(ListenableWorker.Result.success(), new BackupWorker(app(), parameters).doWork());
        runStartedService(LocationTrackService.class);
    }

    /** Job 36: a phone that restarts after punch-out starts nothing. */
    @Test
    public void bootAfterPunchOutStartsNothing() throws Exception {
        home(MEMBER, MEMBER_PASSWORD);
        while (shadowOf(app()).getNextStartedService() != null) ;
        app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app()).getNextStartedService());
        assertNull(shadowOf(app().getSystemService(AlarmManager.class)).peekNextScheduledAlarm());
    }

    /**
     * Job 39: the reachability check resolves the API host and times the stand-in's sample image (online); with
     * the server down it reports offline. Losing the network shows the offline band on the main screen.
     */
    @Test
    public void reachabilityDecidesOnlineAndTheOfflineBandFollowsTheNetwork() throws Exception {
        ExpertMainActivity main = home(MEMBER, MEMBER_PASSWORD);
        assertTrue(reachable(main));
        server.stop();
        assertFalse(reachable(main));
        server = server.startAgain();

        ConnectivityManager connectivity = app().getSystemService(ConnectivityManager.class);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(OfflineBand.isOfflineShowing);
        assertFalse(reachable(main));
        shadowOf(connectivity).setActiveNetworkInfo(online);
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(OfflineBand.isOfflineShowing);
    }

    static boolean reachable(Context context) {
        Boolean[] answer = new Boolean[1];
        IsHostReachableAsyncCall call = new IsHostReachableAsyncCall(true);
        call.setListener(result -> answer[0] = result);
        call.executeAsync(context);
        waitFor("the reachability answer", () -> answer[0] != null);
        return answer[0];
    }
}
