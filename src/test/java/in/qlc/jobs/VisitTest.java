/*
 * Robolectric tests of visits against the server's seeded data: planning from the quick action,
 * manual and timer-driven check-in and check-out, outcome reports with a follow-up, the day plan's
 * panel, calendar and drag reorder, and editing. member() logs in, runs GetTodaysVisit until the
 * seeded visit is stored and creates LocationTrackService. After that, tests drive the screens
 * through helpers and read rows back with DatabaseHandler. The phone's location is set directly on
 * LocationTrackService.mCurrentLocation. Calendar writes reach a provider registered in setUp,
 * whose static lists the tests inspect. Check-in and check-out times are stored to the minute, so
 * several tests wait on the real clock to land in a chosen minute.
 */
package in.qlc.jobs;

import static in.qlc.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Service;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.CalendarContract;
import android.text.format.DateUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TabHost;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import in.qlc.DatabaseTables.Visits;
import in.qlc.field.sense.ExpertMainActivity;
import in.qlc.fcmUtils.MyFcmListenerService;
import in.qlc.fieldsense.DatabaseHandler;
import in.qlc.fieldsense.LocationTrackService;
import in.qlc.fieldsense.R;
import in.qlc.Location_Task.EveryOneMinuteTimer;
import in.qlc.attendanceNLeave.expenseUiRefreshMay2021.ClaimNewExpense;
import in.qlc.field.sense.CalendarActivity;
import in.qlc.field.sense.CustomerListActivity;
import in.qlc.fragment.tabs.ReportOutcomeActivity;
import in.qlc.fragments.AddAppointmentFragmentActivity;
import in.qlc.fragments.EditAppointmentActivity;
import in.qlc.fragment.tabs.TabMainActivity;
import in.qlc.Location_Task.AutomaticSyncTimer;
import in.qlc.utils.CommonView;
import in.qlc.utils.Constants;
import in.qlc.utils.SharePref;
import in.qlc.intent.service.GetTodaysVisit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.shadows.ShadowToast;

import com.mobeta.android.dslv.DragSortListView;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

/** Plan a visit, check in and out, automatic check-in, outcome; against the stand-in's visits. */
@RunWith(RobolectricTestRunner.class)
public class VisitTest {

    /** The phone's calendar provider: keeps the events the app inserts. */
    public static class Calendar extends ContentProvider {
        /**
         * The lists are static so tests can read them without the provider instance. onCreate
         * clears them, and setUp registers the provider for each test, so each test starts with
         * both lists empty.
         */
        static final List<ContentValues> events = new ArrayList<>();
        static final List<String> updates = new ArrayList<>();

        @Override
        public boolean onCreate() {
            events.clear();
            updates.clear();
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Each inserted row is kept. The returned uri ends in the row's 1-based position, so
            // the first insert gives .../1.
            events.add(values);
            return Uri.withAppendedPath(uri, String.valueOf(events.size()));
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Queries return no cursor, so any lookup the app makes on the calendar finds nothing.
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // The selection is recorded (for example "_id = 301" after an edit). The values are
            // also appended to events, so an update counts toward events.size(). One changed row
            // is reported.
            updates.add(selection);
            events.add(values);
            return 1;
        }
    }

    /** The phone's TabHost and TabSpec: Robolectric's own shadows keep tab indicators out of the TabWidget. */
    @Implements(TabHost.class)
    public static class PhoneTabHost extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class PhoneTabSpec {
    }

    @Before
    public void setUp() throws Exception {
        // The host boots without the location setup used by the tracking tests. member() enables
        // GPS itself.
        boot();
        // The framework's clock (DateUtils.isToday) reads the same day as the app's.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        // Registering under CalendarContract.AUTHORITY makes the app's resolver calls for calendar
        // events reach the Calendar class above.
        Robolectric.setupContentProvider(Calendar.class, CalendarContract.AUTHORITY);
    }

    @After
    public void tearDown() {
        shutdown();
    }

    /** Runs a service the app started, as the system would. */
    private static void runStarted(Class<? extends Service> type) {
        // The started-service queue is drained until the wanted class appears. Intents for other
        // services are consumed and dropped, and implicit intents with no component are skipped.
        // If the queue runs out, the test fails.
        Intent intent;
        while ((intent = shadowOf(app()).getNextStartedService()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName())) {
                Robolectric.buildService(type, intent).create().startCommand(0, 1);
                return;
            }
        }
        fail(type.getSimpleName() + " was not started");
    }

    /** Starts the activity the other started, keeping its controller to move it through its states. */
    private static ActivityController<?> open(Activity from) throws Exception {
        // The activity comes from the last intent the given screen started. setup() takes it
        // through create, start and resume, and the controller is returned so a test can replay
        // pause and resume.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("started from " + from.getClass().getSimpleName(), intent);
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
    }

    /** The phone's fix as LocationTrackService's location callback leaves it. */
    private static void fixAt(double latitude, double longitude) {
        // The fix is set without going through a receiver, so no travel-log row or wait is
        // involved. Accuracy 10 and the current time make it usable right away.
        Location fix = new Location("fused");
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setAccuracy(10);
        fix.setTime(System.currentTimeMillis());
        LocationTrackService.mCurrentLocation = fix;
    }

    private static List<Visits> visits() {
        // A fresh handler on each call reads the rows as they stand now.
        return new DatabaseHandler(app()).getAllVisitsRecords();
    }

    /** The member logged in, today's planned visits downloaded; the main screen. */
    private ExpertMainActivity member() throws Exception {
        // GPS is enabled and a fix is placed before login, so the main screen's start-up finds a
        // location.
        shadowOf(app().getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        fixAt(19.0600, 72.8360);
        ExpertMainActivity main = home(MEMBER, MEMBER_PASSWORD);
        // The login starts GetTodaysVisit. Running it and waiting for rows makes the seeded visit
        // 301 available to planned().
        runStarted(GetTodaysVisit.class);
        waitFor("today's visits", () -> !visits().isEmpty());
        // The tracking service the main screen started, created by the system; its timers are run by the tests.
        Robolectric.buildService(LocationTrackService.class).create();
        return main;
    }

    private static void quickAction(ExpertMainActivity main, int id) {
        // The quick-action dialog opens, the item with the given id is clicked, and the main
        // looper runs what the click posted.
        click(main, R.id.btn_quick_action);
        dialog().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks the customer by typing part of its name in CustomersActivity. */
    private static void pickCustomer(Activity customers, String name) {
        // The search gets the first four characters, "Sunr" for Sunrise Traders. Half a second of
        // looper time lets the search's posted work fill the list.
        type(customers, R.id.et_Search, name.substring(0, 4));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        ListView list = customers.findViewById(R.id.lvCustomers);
        waitFor("customers found", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // The first result is picked. The customer screen is expected to finish after the pick.
        list.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }


    /** Punches in from the quick-action dialog, as its location-settings callback does once the fix is there. */
    private static void punchIn(ExpertMainActivity main) throws Exception {
        click(main, R.id.btn_quick_action);
        // DoPunchIn is called directly with the static fix, as the dialog's settings callback
        // would. The cross then closes the dialog.
        CommonView.getInstance().DoPunchIn(LocationTrackService.mCurrentLocation, true);
        dialog().findViewById(R.id.img_cross).performClick();
        assertTrue(SharePref.loadSavedPreferences(main).getBoolean(Constants.PunchIn, false));
        Thread.sleep(1000);
    }

    private static Visits planned() {
        // Returns the seeded visit with appointment id 301, or null if it is not stored.
        for (Visits v : visits()) if (v.getAppointmentId() == 301) return v;
        return null;
    }

    /** Check-out times are taken to the minute: the visit is left open into the next one. */
    private static void nextMinute() throws InterruptedException {
        // Sleeps into the next minute plus half a second. For example, at 45.3 s into a minute the
        // remainder is 45300 ms, so it sleeps 60000 − 45300 + 500 = 15200 ms and wakes 0.5 s into
        // the next minute.
        Thread.sleep(60000 - System.currentTimeMillis() % 60000 + 500);
    }

    private static void ok(Dialog prompt) {
        // Confirms a prompt with its OK row, then runs what the click posted.
        prompt.findViewById(R.id.llOk).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Plans a product demo at Sunrise Traders from 6 to 7 PM today (the end follows the start) and saves it. */
    private static void planDemo(ExpertMainActivity main) throws Exception {
        quickAction(main, R.id.txt_addvisit);
        // The add-visit screen's controller is kept so its lifecycle can be replayed after the
        // customer is picked.
        ActivityController<?> screen = open(main);
        Activity add = screen.get();
        assertTrue(add instanceof AddAppointmentFragmentActivity);
        click(add, R.id.tvCustomerName);
        Activity customers = next(add);
        pickCustomer(customers, "Sunrise Traders");
        assertTrue(customers.isFinishing());
        // Pause then resume replays what the screen does on returning from the customer list,
        // which is where it takes up the picked customer.
        screen.pause().resume();
        ((Spinner) add.findViewById(R.id.spn_purpose_dialog)).setSelection(2);
        click(add, R.id.tv_add_appointment_start_time);
        // Only the start time is picked, 18:00. The screen sets the end time from it.
        pickTime(18, 0);
        click(add, R.id.iv_add_appointment_ok);
    }

    /** The add-visit screen with Sunrise Traders and a purpose picked, start and end as the screen sets them. */
    private static Activity addVisit(ExpertMainActivity main) throws Exception {
        quickAction(main, R.id.txt_addvisit);
        ActivityController<?> screen = open(main);
        Activity add = screen.get();
        click(add, R.id.tvCustomerName);
        pickCustomer(next(add), "Sunrise Traders");
        screen.pause().resume();
        ((Spinner) add.findViewById(R.id.spn_purpose_dialog)).setSelection(2);
        return add;
    }

    /** The visit planned on the add-visit screen (not yet synced). */
    private static Visits added() {
        // A row for customer 201 with appointment id 0 has not yet received a server id. Returns
        // null if there is none.
        for (Visits v : visits()) if (v.getCustomers().getCustomerId() == 201 && v.getAppointmentId() == 0) return v;
        return null;
    }

    /**
     * Stored times are "yyyy-MM-dd HH:mm:ss" strings in GMT. Parsing them in GMT gives exact
     * millisecond differences: 23:30:00 and 00:30:00 on the next day differ by 3600000.
     */
    private static long gmt(String time) throws Exception {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.parse(time).getTime();
    }

    /** Checks in to the planned visit from the quick action's list. */
    private static void checkIn(ExpertMainActivity main) throws Exception {
        // The first entry in the check-in list is clicked, and the call waits until the seeded
        // visit's status becomes 1.
        quickAction(main, R.id.rlcheckin);
        ((ListView) next(main).findViewById(R.id.listview_check_in)).performItemClick(null, 0, 0);
        waitFor("checked in", () -> planned().getStatus() == 1);
    }

    @Test
    public void planVisitSavesRowCalendarEventAndSyncs() throws Exception {
        ExpertMainActivity main = member();
        planDemo(main);

        Visits planned = null;
        // The loop keeps the last matching row, which is the newly planned visit without a server
        // id.
        for (Visits v : visits()) if (v.getCustomers().getCustomerId() == 201 && v.getAppointmentId() == 0) planned = v;
        assertNotNull("visit row", planned);
        assertEquals("Product demo", planned.getTitle());
        assertFalse(planned.isSynced());
        assertEquals(1, Calendar.events.size());
        assertEquals("Visit at Sunrise Traders", Calendar.events.get(0).getAsString(CalendarContract.Events.DESCRIPTION));

        // A data message of type "activity" delivered to the FCM service starts the upload of
        // pending visits.
        MyFcmListenerService fcm = Robolectric.buildService(MyFcmListenerService.class).create().get();
        fcm.onMessageReceived(new RemoteMessage.Builder("server").addData("type", "activity").build());
        waitFor("visit synced", () -> !server.posted("completeoffline/visitsNew").isEmpty());
        JsonObject sent = server.posted("completeoffline/visitsNew").get(0).getAsJsonArray("visits").get(0).getAsJsonObject();
        assertEquals(planned.getTempAppointmentId(), sent.get("tempAppointmentId").getAsString());
        String tempId = planned.getTempAppointmentId();
        // The temp id is copied into a local first because the lambda needs an effectively final
        // value. The wait ends once the server's id is stored on the row.
        waitFor("server id stored", () -> new DatabaseHandler(app()).getVisitDetailsByTempAppointmentId(tempId).getAppointmentId() > 0);
    }

    @Test
    public void checkInAndOutThenReportOutcomeAndNextVisit() throws Exception {
        ExpertMainActivity main = member();
        punchIn(main);
        quickAction(main, R.id.rlcheckin);
        Activity list = next(main);
        assertTrue(list instanceof CustomerListActivity);
        ((ListView) list.findViewById(R.id.listview_check_in)).performItemClick(null, 0, 0);
        // Status 1 after the list click means checked in. The customer's name is kept in
        // preferences.
        waitFor("checked in", () -> planned().getStatus() == 1);
        assertEquals("Sunrise Traders", SharePref.loadSavedPreferences(main).getString(Constants.CheckInCustomerName, ""));
        assertTrue(list.isFinishing());

        // The check-out happens in a later minute than the check-in.
        nextMinute();
        quickAction(main, R.id.rlcheckin);
        // The first OK confirms the check-out, which sets status 2 and a check-out time. The
        // second OK opens the outcome screen.
        ok(dialog());
        assertEquals(2, planned().getStatus());
        assertNotNull(planned().getScheckOutTime());
        ok(dialog());
        Activity outcome = next(main);
        assertTrue(outcome instanceof ReportOutcomeActivity);
        ((RadioButton) outcome.findViewById(R.id.iv_report_outcome_positive)).setChecked(true);
        type(outcome, R.id.edt_outcome_desc, "Order for 40 units");
        ((RadioButton) outcome.findViewById(R.id.iv_report_outcome_meeting)).setChecked(true);
        // The meeting's pickers open one after another: today, from 6 to 7 PM.
        ((DatePickerDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        pickTime(18, 0);
        pickTime(19, 0);
        type(outcome, R.id.edt_report_outcome_subject, "Delivery follow-up");
        click(outcome, R.id.iv_report_outcome_done);

        // Outcome 1 is stored for the positive result. The follow-up is a new, unsynced row with
        // status 0.
        assertEquals(1, planned().getOutcome());
        assertEquals("Order for 40 units", planned().getOutcomeDescription());
        Visits follow = null;
        for (Visits v : visits()) if ("Delivery follow-up".equals(v.getTitle()) && v.getAppointmentId() == 0) follow = v;
        assertNotNull("next visit", follow);
        assertEquals(0, follow.getStatus());
        // After the outcome there is exactly one calendar row.
        assertEquals(1, Calendar.events.size());
        ok(dialog());
        // The final OK leads on to ClaimNewExpense.
        assertTrue(next(outcome) instanceof ClaimNewExpense);
    }

    @Test
    public void accountAllowingItChecksInAndOutByTheMinuteTimer() throws Exception {
        ExpertMainActivity main = member();
        // The fix is a few metres from the customer, whose stored latitude is 19.0607. One run of
        // the minute timer checks the visit in on its own.
        fixAt(19.0608, 72.8363);
        punchIn(main);
        new EveryOneMinuteTimer(main).run();
        assertEquals(1, planned().getStatus());
        assertEquals("Sunrise Traders", SharePref.loadSavedPreferences(main).getString(Constants.CheckInCustomerName, ""));

        // Moving the fix well away and running the timer again checks the visit out. The second of
        // sleep keeps the two runs apart.
        fixAt(19.0760, 72.8777);
        Thread.sleep(1000);
        new EveryOneMinuteTimer(main).run();
        assertEquals(2, planned().getStatus());
        // The stored strings sort the same way as the times they hold, so compareTo > 0 means the
        // check-out is later than the check-in.
        assertTrue(planned().getScheckOutTime().compareTo(planned().getScheckInTime()) > 0);
    }

    @Test
    public void dayPlanListsVisitsSlidesAndDownloadsAPickedDay() throws Exception {
        ExpertMainActivity main = member();
        click(main, R.id.img_refresh);
        TextView count = main.findViewById(R.id.name);
        // After a refresh, the day plan's header starts with "1 scheduled" and the list shows the
        // seeded visit.
        waitFor("the day's visits listed", () -> count.getText().toString().startsWith("1 scheduled"));
        assertEquals(1, ((ListView) main.findViewById(R.id.item_list_warp)).getAdapter().getCount());

        View panel = ((ViewGroup) main.findViewById(R.id.sliding_layout)).getChildAt(1);
        float y = panel.getTop() + 10;
        SlidingUpPanelLayout layout = main.findViewById(R.id.sliding_layout);
        // The target drags the panel up by 35% of its hidden height. For example, with a panel 800
        // px tall, a layout 1000 px tall and the panel's top at 600, 400 px are hidden and the
        // finger moves up 140 px.
        float to = y - 0.35f * (panel.getHeight() - (layout.getHeight() - panel.getTop()));
        // The drag is a press, five moves 10 ms apart and a release at 60 ms. One second of looper
        // time then lets the panel settle.
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, y, 0));
        for (int step = 1; step <= 5; step++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(0, 10L * step, MotionEvent.ACTION_MOVE, 20, y + (to - y) * step / 5, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 60, MotionEvent.ACTION_UP, 20, to, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The panel's top has to end more than 10 px above the press point. The panel also logs
        // "sliding" and "Anchored" under the tag "panel".
        assertTrue(panel.getTop() < y - 10);
        List<String> told = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("panel")) told.add(item.msg);
        assertTrue(told.contains("sliding"));
        assertTrue(told.contains("Anchored"));

        click(main, R.id.tvCalendar);
        Activity calendar = next(main);
        assertTrue(calendar instanceof CalendarActivity);
        java.util.Calendar today = java.util.Calendar.getInstance();
        // The grid cell for today is the day of the month minus 1, plus the weekday of the 1st
        // minus 1 (Sunday = 1). For example, on the 10th of a month that began on a Wednesday (4),
        // the cell is 9 + 3 = 12.
        int cell = today.get(java.util.Calendar.DAY_OF_MONTH) - 1;
        today.set(java.util.Calendar.DAY_OF_MONTH, 1);
        cell += today.get(java.util.Calendar.DAY_OF_WEEK) - 1;
        ((GridView) calendar.findViewById(R.id.gridview_Calderview)).performItemClick(null, cell, 0);
        click(calendar, R.id.img_calenderOk);
        waitFor("day downloaded", calendar::isFinishing);
        // After OK, the chosen day's timestamp has to fall on today.
        assertTrue(DateUtils.isToday(Constants.USERSELECTED_DATETIMESTAMP));
    }

    @Test
    public void planningNeedsACustomerAndAPurpose() throws Exception {
        ExpertMainActivity main = member();
        quickAction(main, R.id.txt_addvisit);
        Activity add = next(main);
        click(add, R.id.iv_add_appointment_ok);
        // Saving with no customer shows a toast. The customer is then picked and its name set on
        // the field directly.
        assertEquals("Please enter the customer name.", text(ShadowToast.getLatestToast().getView()).trim());
        click(add, R.id.tvCustomerName);
        pickCustomer(next(add), "Sunrise Traders");
        ((TextView) add.findViewById(R.id.tvCustomerName)).setText("Sunrise Traders");
        click(add, R.id.iv_add_appointment_ok);
        assertEquals("Please select a purpose.", text(ShadowToast.getLatestToast().getView()).trim());
        // No row was added beyond the seeded visit, and no calendar row was written.
        assertEquals(1, visits().size());
        assertTrue(Calendar.events.isEmpty());
    }

    @Test
    public void visitRunningPastMidnightIsPlanned() throws Exception {
        ExpertMainActivity main = member();
        Activity add = addVisit(main);
        click(add, R.id.tv_add_appointment_start_time);
        // A start of 23:30 puts the end after midnight. The GMT difference still has to be exactly
        // one hour.
        pickTime(23, 30);
        click(add, R.id.iv_add_appointment_ok);

        assertNotNull("visit row", added());
        assertEquals(3600000, gmt(added().getSendTime()) - gmt(added().getSdateTime()));
    }

    @Test
    public void visitPlannedForTomorrowAtTheShownTimeIsPlanned() throws Exception {
        ExpertMainActivity main = member();
        Activity add = addVisit(main);
        String start = ((TextView) add.findViewById(R.id.tv_add_appointment_start_time)).getText().toString();
        // Moving the date a day ahead must leave the shown start time as it was. The saved visit
        // still spans one hour.
        LeaveTest.pickDate(add.findViewById(R.id.tv_add_appointment_date), LeaveTest.daysAhead(1));
        assertEquals(start, ((TextView) add.findViewById(R.id.tv_add_appointment_start_time)).getText().toString());
        click(add, R.id.iv_add_appointment_ok);

        assertNotNull("visit row", added());
        assertEquals(3600000, gmt(added().getSendTime()) - gmt(added().getSdateTime()));
    }

    @Test
    public void checkInNearTheCustomerMovesItOnlyOnOk() throws Exception {
        ExpertMainActivity main = member();
        punchIn(main);
        // This fix is near the customer but not at its stored point. The click brings up an
        // address prompt first.
        fixAt(19.0634, 72.8362);
        quickAction(main, R.id.rlcheckin);
        ((ListView) next(main).findViewById(R.id.listview_check_in)).performItemClick(null, 0, 0);
        waitFor("the address prompt", () -> dialog() != null && dialog().findViewById(R.id.llOk) != null);
        // Until OK, the visit stays at status 0 and the customer keeps latitude 19.0607.
        assertEquals(0, planned().getStatus());
        assertEquals(19.0607, planned().getCustomers().getLastknownLatitude(), 1e-6);

        ok(dialog());
        // After OK, the visit is checked in and the customer's location has moved to the fix,
        // within 1e-6°.
        waitFor("checked in", () -> planned().getStatus() == 1);
        assertEquals(19.0634, planned().getCustomers().getLastknownLatitude(), 1e-6);
    }

    @Test
    public void checkOutInTheCheckInMinuteIsTaken() throws Exception {
        ExpertMainActivity main = member();
        punchIn(main);
        // Checked in after the minute's first seconds, with time left in that minute to check out.
        long second = System.currentTimeMillis() % 60000;
        if (second < 2000 || second > 40000) Thread.sleep(60000 - second + 2000);
        checkIn(main);
        quickAction(main, R.id.rlcheckin);
        ok(dialog());
        assertEquals(2, planned().getStatus());
        // A check-out in the check-in's own minute is accepted, with a time no earlier than the
        // check-in.
        assertTrue(gmt(planned().getScheckOutTime()) >= gmt(planned().getScheckInTime()));
    }

    @Test
    public void checkOutAtThePickedTimeIsStored() throws Exception {
        ExpertMainActivity main = member();
        punchIn(main);
        checkIn(main);
        // The check-in's GMT time is read into a calendar in the device zone, so the hour and
        // minute match what the time picker shows.
        java.util.Calendar in = java.util.Calendar.getInstance();
        in.setTimeInMillis(gmt(planned().getScheckInTime()));
        nextMinute();
        quickAction(main, R.id.rlcheckin);
        Dialog prompt = dialog();
        prompt.findViewById(R.id.tv_add_appointment_end_time).performClick();
        // Back to the check-in's minute: the check-out is stored at the check-in, not at the prompt's time.
        pickTime(in.get(java.util.Calendar.HOUR_OF_DAY), in.get(java.util.Calendar.MINUTE));
        ok(prompt);
        assertEquals(2, planned().getStatus());
        // Picking the check-in's minute on the prompt stores a check-out string equal to the
        // check-in.
        assertEquals(planned().getScheckInTime(), planned().getScheckOutTime());
    }

    @Test
    public void checkInFarFromTheCustomerAsksToMoveItAndCancelLeavesTheVisit() throws Exception {
        ExpertMainActivity main = member();
        punchIn(main);
        // A fix far from the customer brings up the prompt. Cancel shows the radius toast, and
        // both the visit and the customer's location stay unchanged.
        fixAt(19.0760, 72.8777);
        quickAction(main, R.id.rlcheckin);
        Activity list = next(main);
        ((ListView) list.findViewById(R.id.listview_check_in)).performItemClick(null, 0, 0);
        waitFor("the address prompt", () -> dialog() != null && dialog().findViewById(R.id.llCancel) != null);
        dialog().findViewById(R.id.llCancel).performClick();
        assertEquals("You are not within the check-in radius.", text(ShadowToast.getLatestToast().getView()).trim());
        assertEquals(0, planned().getStatus());
        assertEquals(19.0607, planned().getCustomers().getLastknownLatitude(), 1e-6);
    }

    @Test
    @Config(shadows = {PhoneTabHost.class, PhoneTabSpec.class})
    public void editPlannedVisitFromItsScreenUpdatesRowCalendarAndSyncs() throws Exception {
        ExpertMainActivity main = member();
        click(main, R.id.img_refresh);
        ListView plan = main.findViewById(R.id.item_list_warp);
        waitFor("the day's visit listed", () -> plan.getAdapter() != null && plan.getAdapter().getCount() == 1);
        plan.performItemClick(null, 0, 0);
        Activity visit = next(main);
        assertTrue(visit instanceof TabMainActivity);
        click(visit, R.id.ivVisitEdit);
        ActivityController<?> screen = open(visit);
        Activity edit = screen.get();
        assertTrue(edit instanceof EditAppointmentActivity);
        assertEquals("Sunrise Traders", ((TextView) edit.findViewById(R.id.tvCustomerName)).getText().toString());
        // The visit opens with "Sales call" as its purpose. Choosing index 1 and a description
        // must give the title, purpose id and record state checked below.
        assertEquals("Sales call", ((Spinner) edit.findViewById(R.id.spn_purpose_dialog)).getSelectedItem());
        ((Spinner) edit.findViewById(R.id.spn_purpose_dialog)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        type(edit, R.id.edt_add_appointment_desc, "Collect March dues");
        click(edit, R.id.iv_add_appointment_ok);
        // The clash check lists the visit itself; the user goes ahead.
        assertTrue(text(dialog().findViewById(R.id.lv_visits)).contains("Sunrise Traders"));
        // Continue goes past the clash list and saves. The edit screen then finishes.
        dialog().findViewById(R.id.tv_continue).performClick();
        assertTrue(edit.isFinishing());

        Visits edited = planned();
        assertEquals("Payment collection", edited.getTitle());
        assertEquals("Collect March dues", edited.getDescription());
        assertEquals(3, edited.getPurpose().getId());
        // Record state 2 and not synced mark an edited visit waiting for upload. The calendar gets
        // exactly one update, for event 301.
        assertEquals(2, edited.getRecordState());
        assertFalse(edited.isSynced());
        assertEquals(List.of(CalendarContract.Events._ID + " = 301"), Calendar.updates);

        // A sync run uploads the edit under the server id 301, with the new description.
        new AutomaticSyncTimer(main).run();
        waitFor("visit synced", () -> planned().isSynced());
        JsonObject sent = server.posted("completeoffline/visitsNew").get(0).getAsJsonArray("visits").get(0).getAsJsonObject();
        assertEquals(301, sent.get("appointmentId").getAsInt());
        assertEquals("Collect March dues", sent.get("description").getAsString());
        // The wait lets the rest of the sync chain end before the test returns.
        waitFor("the sync chain's end", () -> !AutomaticSyncTimer.autoSyncHit);
    }

    @Test
    @Config(shadows = {PhoneTabHost.class, PhoneTabSpec.class})
    public void outcomeWithANextCallWaitsForTheCalendarAnswerAndStoresACall() throws Exception {
        ExpertMainActivity main = member();
        click(main, R.id.img_refresh);
        ListView plan = main.findViewById(R.id.item_list_warp);
        waitFor("the day's visit listed", () -> plan.getAdapter() != null && plan.getAdapter().getCount() == 1);
        plan.performItemClick(null, 0, 0);
        Activity visit = next(main);
        click(visit, R.id.llOutcome);
        Activity outcome = next(visit);
        ((RadioButton) outcome.findViewById(R.id.iv_report_outcome_negative)).setChecked(true);
        type(outcome, R.id.edt_outcome_desc, "Owner away");
        ((RadioButton) outcome.findViewById(R.id.iv_report_outcome_call)).setChecked(true);
        ((DatePickerDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        pickTime(18, 0);
        pickTime(19, 0);
        type(outcome, R.id.edt_report_outcome_subject, "Call the owner");
        // With the calendar permission denied, pressing done asks for it, and the screen stays
        // open until the answer comes.
        shadowOf(app()).denyPermissions(Manifest.permission.WRITE_CALENDAR);
        click(outcome, R.id.iv_report_outcome_done);

        assertEquals(Manifest.permission.WRITE_CALENDAR, shadowOf(outcome).getLastRequestedPermission().requestedPermissions[0]);
        assertFalse(outcome.isFinishing());
        // The denied result is delivered by hand. The screen then finishes.
        outcome.onRequestPermissionsResult(shadowOf(outcome).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.WRITE_CALENDAR}, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(outcome.isFinishing());
        Visits call = null;
        for (Visits v : visits()) if ("Call the owner".equals(v.getTitle()) && v.getAppointmentId() == 0) call = v;
        // The follow-up is stored as type 1 with the call's subject, and no calendar row is
        // written.
        assertEquals(1, call.getType());
        assertTrue(Calendar.events.isEmpty());
    }

    /**
     * A finger on the view at (x, y) of its own, as the screen reports it (raw coordinates are the screen's); then
     * 50 ms of frames.
     */
    private static void touch(View view, int action, float x, float y) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        // The event is built at the view's screen position plus (x, y), then shifted back by that
        // offset, so the view reads (x, y) as its own coordinates.
        MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, at[0] + x, at[1] + y, 0);
        event.offsetLocation(-at[0], -at[1]);
        view.dispatchTouchEvent(event);
        // Five frames move the clock 50 ms after each touch.
        frames(5);
    }

    /** The list's drag scroll and drop animation post themselves until their time is up: the clock moves between tasks. */
    private static void frames(int count) {
        // Each frame advances the clock 10 ms and runs at most 20 queued tasks. The cap ends a
        // frame even when a task keeps posting itself.
        for (int frame = 0; frame < count; frame++) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(10));
            for (int task = 0; task < 20 && !shadowOf(Looper.getMainLooper()).isIdle(); task++) {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
        }
    }

    @Test
    public void dragDropInTheDayPlanPostsTheNewOrder() throws Exception {
        ExpertMainActivity main = member();
        planDemo(main);
        // The planned demo is synced first so both visits have server ids. `added` is the id of
        // the one that is not 301.
        new AutomaticSyncTimer(main).run();
        waitFor("new visit synced", () -> visits().stream().allMatch(v -> v.getAppointmentId() > 0));
        waitFor("the sync chain's end", () -> !AutomaticSyncTimer.autoSyncHit);
        int added = visits().stream().filter(v -> v.getAppointmentId() != 301).findFirst().get().getAppointmentId();

        click(main, R.id.img_refresh);
        DragSortListView plan = main.findViewById(R.id.item_list_warp);
        waitFor("two visits listed", () -> plan.getAdapter() != null && plan.getAdapter().getCount() == 2);
        assertEquals(301, ((Visits) plan.getItemAtPosition(0)).getAppointmentId());
        View second = plan.getChildAt(1);
        // The drag starts 20 px in from the right edge, at the middle of the second row, and ends
        // 2 px below the top of the first row.
        float x = second.getWidth() - 20, from = second.getTop() + second.getHeight() / 2f, to = plan.getChildAt(0).getTop() + 2;
        touch(plan, MotionEvent.ACTION_DOWN, x, from);
        // Ten moves carry the finger there, each followed by five frames.
        for (int step = 1; step <= 10; step++) {
            touch(plan, MotionEvent.ACTION_MOVE, x, from + (to - from) * step / 10);
        }
        touch(plan, MotionEvent.ACTION_UP, x, to);
        // Fifty more frames give the drop animation 500 ms of clock time.
        frames(50);

        assertEquals(added, ((Visits) plan.getItemAtPosition(0)).getAppointmentId());
        waitFor("order sent", () -> !server.posted("appointment/possition").isEmpty());
        // The server gets the new order with 1-based positions: the dragged visit first, then 301.
        assertEquals("[{\"appointmentId\":" + added + ",\"appointmentPosition\":1},{\"appointmentId\":301,\"appointmentPosition\":2}]",
                server.posted("appointment/possition").get(0).get("list").toString());
    }
}
