package in.qlc.jobs;

import static in.qlc.Host.*;
import static in.qlc.jobs.TrackingTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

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
import com.google.gson.JsonParser;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import in.qlc.DatabaseTables.Leave;
import in.qlc.DatabaseTables.Purpose;
import in.qlc.DatabaseTables.Visits;
import in.qlc.DatabaseTables.calls.IsHostReachableAsyncCall;
import in.qlc.DatabaseTables.dialog.OfflineBand;
import in.qlc.DatabaseTables.eventArray;
import in.qlc.Location_Task.AutomaticSyncTimer;
import in.qlc.attendanceNLeave.expenseUiRefreshMay2021.AddNewExpense;
import in.qlc.attendanceNLeave.expenseUiRefreshMay2021.AddSubExpenseDetailsPage;
import in.qlc.field.sense.CustomerActivity;
import in.qlc.field.sense.ExpertMainActivity;
import in.qlc.fieldsense.BackgroundSync;
import in.qlc.fieldsense.DatabaseHandler;
import in.qlc.fieldsense.LocationAlarmReceiver;
import in.qlc.fieldsense.LocationTrackService;
import in.qlc.fieldsense.R;
import in.qlc.utils.BackupWorker;
import in.qlc.utils.Constants;
import in.qlc.utils.DateTime;
import in.qlc.utils.SharePref;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowSystemClock;

/** The manual sync, analytics events, restart after boot, reachability. */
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

    /** The values of the SYNC_Count broadcasts from now on, as the screens receive them. */
    static List<Integer> syncProgress() {
        List<Integer> progress = new ArrayList<>();
        LocalBroadcastManager.getInstance(app()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                progress.add(intent.getIntExtra("progressData", 0));
            }
        }, new IntentFilter(Constants.SYNC_Count));
        return progress;
    }

    /** The values under key of every item the stand-in accepted in the list of the bodies posted to path. */
    static List<String> sent(String path, String list, String key) {
        List<String> values = new ArrayList<>();
        for (JsonObject body : server.posted(path)) {
            body.getAsJsonArray(list).forEach(e -> values.add(e.getAsJsonObject().get(key).getAsString()));
        }
        return values;
    }

    /**
     * After the first sync of the login, a day's work waits on the phone (a punch, a customer, a visit, an
     * expense, a form, a leave). Sync in the slider runs BackgroundSync with its progress on the main screen's
     * dialog: master data, every upload, the team and leave summaries and the analytics events, to 100.
     */
    @Test
    public void manualSyncFromTheSlider() throws Exception {
        ExpertMainActivity main = home(MEMBER, MEMBER_PASSWORD);
        List<Integer> progress = syncProgress();
        runStartedService(BackgroundSync.class);
        waitFor("the first sync", () -> progress.contains(100));
        DatabaseHandler db = new DatabaseHandler(app());

        // Punch-in: the account's before-punch-in form (downloaded by the first sync) comes first.
        AttendancePunchTest.hostDeliversFix(AttendancePunchTest.LAT, AttendancePunchTest.LNG, 20);
        AttendancePunchTest.touch(AttendancePunchTest.quickAction(main).findViewById(R.id.swi_punch));
        Activity form = next(main);
        CustomerTest.views(form.getWindow().getDecorView(), EditText.class).get(0).setText("12045");
        ShadowSystemClock.advanceBy(Duration.ofMinutes(5));
        CustomerTest.views(form.getWindow().getDecorView(), Button.class).stream()
                .filter(b -> "Submit".contentEquals(b.getText())).findFirst().get().performClick();
        AttendancePunchTest.hostStartsTracking(AttendancePunchTest.LAT, AttendancePunchTest.LNG, 20);
        waitFor("the punch-in row", () -> db.getAllAttendance().size() == 1);
        String punch = db.getAllAttendance().get(0).getTempAttendanceId();
        String formTempId = JsonParser.parseString(db.getSubmittedALlForms().get(0).getSubmitString()).getAsJsonObject()
                .get("formTempId").getAsString();
        CustomerTest.fixAt(19.0544, 72.8402);
        CustomerActivity pin = CustomerTest.pin(main);
        CustomerTest.newCustomer(pin);
        click(pin, R.id.btn_save_location);
        AddSubExpenseDetailsPage claim = ExpenseClaimTest.openClaim(main);
        AddNewExpense expense = (AddNewExpense) next(claim);
        ExpenseClaimTest.fill(expense, 1, "Taxi to client", "250");
        ExpenseClaimTest.submit(claim, expense);

        // A visit as AddAppointmentFragmentActivity stores it, for a customer the first sync brought.
        long start = System.currentTimeMillis() + 3600_000;
        Visits visit = new Visits();
        visit.setTempAppointmentId(Constants.fnGetMobileTempIdForOffline(app()));
        visit.setTitle("Stock review");
        visit.setType(2);
        visit.setSdateTime(DateTime.GetDateFromTimeStampString(start, "yyyy-MM-dd HH:mm:ss", Constants.ConstaTimeZoneGMT));
        visit.setSendTime(DateTime.GetDateFromTimeStampString(start + 1800_000, "yyyy-MM-dd HH:mm:ss", Constants.ConstaTimeZoneGMT));
        visit.setAppointmentDate(DateTime.changeDateTimeGivenFormat2Date(start, "yyyy-MM-dd HH:mm:ss", Constants.ConstaTimeZoneLocal));
        visit.setOwnerId(12);
        visit.setCreatedById(12);
        visit.setAssignedId(12);
        visit.setCustomers(db.IsOfflineCustomerExists("TMP_1"));
        visit.setCustomerId(visit.getCustomers().getCustomerId());
        visit.setTempCustomerId(visit.getCustomers().getTempCustomerId());
        Purpose purpose = new Purpose();
        purpose.setId(1);
        visit.setPurpose(purpose);
        visit.setRecordState(1);
        visit.setUpdatedOn(DateTime.GetDateFromTimeStampString(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss", Constants.ConstaTimeZoneGMT));
        visit.setSynced(false);
        db.insertAppointmentFirst(visit);
        // A leave application waiting on the phone (the leave screens send theirs at once): the insert the sync reads.
        Leave leave = new Leave();
        leave.setLeaveTempId(Constants.fnGetMobileTempIdForOffline(app()));
        leave.setUserId(12);
        leave.setLeaveTypeId(1);
        leave.setLeave_desc("Family function");
        leave.setLeave_start_on(start + 86400_000);
        leave.setLeave_end_on(start + 86400_000);
        leave.setDuration_leave_day(1);
        leave.setLeave_status(1);
        leave.setRecordState(1);
        db.insertLeave(new ArrayList<>(List.of(leave)), false);

        progress.clear();
        slider(main, "Sync");
        Dialog sync = ExpertMainActivity.SyncDialog;
        assertTrue(sync.isShowing());
        runStartedService(BackgroundSync.class);
        waitFor("the sync to end", () -> !sync.isShowing());
        assertEquals(progress.toString(), 100, (int) progress.get(progress.size() - 1));
        assertTrue(sent("completeoffline/attendances/V2", "attendance", "tempAttendanceId").contains(punch));
        assertTrue(sent("completeoffline/customers", "customers", "customerName").contains("Lotus Opticians"));
        assertTrue(sent("completeoffline/visitsNew", "visits", "tempAppointmentId").contains(visit.getTempAppointmentId()));
        assertTrue(sent("completeoffline/expenses", "expenses", "expenseName").contains("Taxi to client"));
        assertTrue(sent("completeoffline/forms/multipleImages", "forms", "formTempId").contains(formTempId));
        assertTrue(sent("completeoffline/leaveApplication", "leaveList", "leaveTempId").contains(leave.getLeaveTempId()));
        assertTrue(sent("clevertap/saveCleverTapDataWithUTForMobile", "cleverTapMobileArray", "eventName").contains("Sync fired"));
        assertFalse(db.getAllOfflineVisit().stream().anyMatch(v -> v.getTempAppointmentId().equals(visit.getTempAppointmentId())));
        assertTrue(db.GetOfflineNewExpenses().isEmpty());
    }

    /**
     * Events queued in the same second at login (install, login, launch) are all kept, each under its own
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
        slider(main, "Sync");
        runStartedService(BackgroundSync.class);
        waitFor("the sync to end", () -> !ExpertMainActivity.SyncDialog.isShowing());
        assertTrue(db.getEventArray().isEmpty());
        assertTrue(sent("clevertap/saveCleverTapDataWithUTForMobile", "cleverTapMobileArray", "eventName")
                .containsAll(List.of("Install App", "Login", "App Launch", "Sync fired")));
    }

    /** After a reboot while punched in, tracking restarts and the alarm's receiver enqueues BackupWorker. */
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
        // The alarm repeats through the same PendingIntent; its receiver keeps the one work.
        alarm.operation.send();
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, WorkManager.getInstance(app()).getWorkInfosByTag(BackupWorker.class.getName()).get().size());

        // The worker as WorkManager runs it once the period comes round: it starts the tracking service again.
        WorkerParameters parameters = new WorkerParameters(work.get(0).getId(), Data.EMPTY, work.get(0).getTags(),
                new WorkerParameters.RuntimeExtras(), 1, 0, Runnable::run,
                WorkManagerImpl.getInstance(app()).getWorkTaskExecutor(), WorkerFactory.getDefaultWorkerFactory(), null, null);
        while (shadowOf(app()).getNextStartedService() != null) ;
        assertEquals(ListenableWorker.Result.success(), new BackupWorker(app(), parameters).doWork());
        runStartedService(LocationTrackService.class);
    }

    /** A phone that restarts after punch-out starts nothing. */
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
     * The reachability check resolves the API host and times the stand-in's sample image (online); with
     * the server down it reports offline. Losing the network shows the offline band on the main screen.
     */
    @Test
    public void reachabilityDecidesOnlineAndTheOfflineBandFollowsTheNetwork() throws Exception {
        ExpertMainActivity main = home(MEMBER, MEMBER_PASSWORD);
        assertTrue(reachable(main));
        server.stop();
        assertFalse(reachable(main));
        server = server.startAgain();

        NetworkInfo online = app().getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
        network(main, null);
        assertTrue(OfflineBand.isOfflineShowing);
        assertFalse(reachable(main));
        network(main, online);
        assertFalse(OfflineBand.isOfflineShowing);
        // Two seconds on, the back-online band has replaced the offline band and gone: the screen alone is left.
        bandCleared(main);
    }

    /** The offline band was shown on an earlier main screen: back online, the new one keeps its layout. */
    @Test
    public void backOnlineBandOnAFreshMainScreenLeavesItsLayout() throws Exception {
        ExpertMainActivity main = home(MEMBER, MEMBER_PASSWORD);
        NetworkInfo online = app().getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
        network(main, null);
        assertTrue(OfflineBand.isOfflineShowing);
        main.finish();
        ExpertMainActivity again = (ExpertMainActivity) start(new Intent(app(), ExpertMainActivity.class));
        network(again, online);
        assertFalse(OfflineBand.isOfflineShowing);
        assertEquals(2, ((ViewGroup) again.findViewById(android.R.id.content)).getChildCount());
        bandCleared(again);
    }

    /** The host's network changes to the given one (null: none) and the screen hears of it. */
    static void network(Activity screen, NetworkInfo info) {
        shadowOf(app().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(info);
        screen.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void bandCleared(Activity screen) throws InterruptedException {
        ViewGroup content = screen.findViewById(android.R.id.content);
        View layout = content.getChildAt(0);
        Thread.sleep(2500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, content.getChildCount());
        assertSame(layout, content.getChildAt(0));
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
