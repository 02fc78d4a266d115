/*
 * Robolectric tests drive the app's attendance day through its own screens: punching in and out
 * from the quick-action dialog, the minute timer's automatic punch-out, the office geofence, a
 * form required before punch-in, and the upload of the row by the sync timer. The host's side is
 * played by helpers: `hostStartsTracking` turns on battery and GPS, creates the location service
 * the app asked for, and hands over a fix, and `hostDeliversFix` feeds later fixes to the app's
 * receiver. The passing of hours is faked by `hoursPass`, which moves the stored punch-in and
 * automatic punch-out times back. `punchIn`, `hoursPass` and `touch` are static so the time-out
 * tests can reuse them, and each test starts from `boot()` and ends with `shutdown()`.
 */
package in.qlc.jobs;

import static in.qlc.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.android.gms.location.LocationResult;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import in.qlc.DatabaseTables.Attendance;
import in.qlc.Location_Task.AutomaticSyncTimer;
import in.qlc.Location_Task.EveryOneMinuteTimer;
import in.qlc.Location_Task.SendLocationToDatabaseTimer;
import in.qlc.field.sense.ExpertMainActivity;
import in.qlc.fieldsense.DatabaseHandler;
import in.qlc.fieldsense.LocationTrackService;
import in.qlc.fieldsense.R;
import in.qlc.forms.FormActivity;
import in.qlc.intent.service.GetUpdatedForms;
import in.qlc.receiver.LocationUpdatesBroadcastReceiver;
import in.qlc.utils.Constants;
import in.qlc.utils.SharePref;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Punch in and out from the quick-action dialog, automatic punch-out, and their sync. */
@RunWith(RobolectricTestRunner.class)
public class AttendancePunchTest {
    /** Near the seed office (12 Hill Road, Bandra West). */
    static final double LAT = 19.0597, LNG = 72.8296;

    @Before
    public void setUp() throws Exception {
        // `boot`, `shutdown`, `home`, `waitFor`, `dialog`, `click`, `server` and the other
        // unqualified helpers come from the static import of `Host`.
        boot();
        LocationTrackService.mCurrentLocation = null; // a fresh app process: no fix, no upload under way
        AutomaticSyncTimer.autoSyncHit = false;
    }

    @After
    public void tearDown() {
        shutdown();
    }

    @Test
    public void punchInFromQuickActionSyncsAndShowsInSlider() throws Exception {
        // The test expects a 12-hour day for this account, so the automatic punch-out is due 12
        // hours after punch-in; for example, a punch-in at 09:00 gives 21:00.
        ExpertMainActivity main = home(MEMBER, MEMBER_PASSWORD);
        Attendance row = punchIn(main);
        SharedPreferences prefs = SharePref.loadSavedPreferences(main);
        assertTrue(prefs.getBoolean(Constants.PunchIn, false));
        assertEquals(row.getPunchInTime(), prefs.getLong(Constants.PunchIntime, 0));
        assertEquals(LAT, row.getPunchInLatitude(), 1e-6);
        assertEquals(row.getPunchInTime() + 12 * 3600_000L, prefs.getLong(Constants.AutoPunchOutTime, 0));
        // `trackingStarted` is only set once `hostStartsTracking` has found the app's request to
        // start `LocationTrackService`.
        assertEquals(LocationTrackService.class.getName(), trackingStarted);

        DatabaseHandler db = new DatabaseHandler(main);
        // `run()` is called directly, so the sync starts on the test thread instead of waiting for
        // a real timer tick.
        new AutomaticSyncTimer(main).run();
        // An empty `getAllAttendance` is taken as the sign the row went up, yet
        // `getAttendanceDetails` must still find it by temp id with the server's id filled in.
        waitFor("the synced row", () -> db.getAllAttendance().isEmpty());
        JsonObject sent = server.posted("completeoffline/attendances/V2").get(0).getAsJsonArray("attendance").get(0).getAsJsonObject();
        assertEquals(row.getTempAttendanceId(), sent.get("tempAttendanceId").getAsString());
        int serverId = db.getAttendanceDetails(row.getTempAttendanceId()).getAttendanceId();
        assertTrue(serverId > 0);

        launch();
        // After a fresh launch, the slider's stored `attendanceId` has to match the server id the
        // sync wrote back.
        waitFor("the slider's attendance", () -> prefs.getInt("attendanceId", 0) == serverId);
    }

    @Test
    public void punchOutFromQuickActionClosesTheDay() throws Exception {
        ExpertMainActivity main = home(MEMBER, MEMBER_PASSWORD);
        Attendance row = punchIn(main);
        // Three hours on, the punch-out is a manual one, well before the 12-hour automatic point,
        // which is why `isAutoPunchOut` must stay false.
        hoursPass(main, 3);
        // Touching the switch again while punched in asks for confirmation instead of punching at
        // once.
        touch(quickAction(main).findViewById(R.id.swi_punch));
        waitFor("the punch-out question", () -> dialog() != null && dialog().findViewById(R.id.llOk) != null);
        dialog().findViewById(R.id.llOk).performClick();
        // Idling the main looper runs the work posted by the confirm click before the database and
        // preferences are read.
        shadowOf(Looper.getMainLooper()).idle();

        DatabaseHandler db = new DatabaseHandler(main);
        Attendance out = db.getAttendanceDetails(row.getTempAttendanceId());
        assertTrue(out.getPunchOutTime() > 0);
        assertFalse(out.isAutoPunchOut());
        SharedPreferences prefs = SharePref.loadSavedPreferences(main);
        assertTrue(prefs.getBoolean(Constants.PunchOut, false));
        assertEquals(out.getPunchOutTime(), prefs.getLong(Constants.PunchOuttime, 0));
        assertNotNull("the sync prompt", dialog().findViewById(R.id.btn_dialog_location_setting));

        new AutomaticSyncTimer(main).run();
        waitFor("the punch-out upload", () -> db.getAllAttendance().isEmpty());
        List<JsonObject> sent = server.posted("completeoffline/attendances/V2");
        // The last posted body is taken, so an earlier attendance post in the same run is not the
        // one checked.
        assertEquals(out.getPunchOutTime(), sent.get(sent.size() - 1).getAsJsonArray("attendance").get(0).getAsJsonObject()
                .get("punchOutTime").getAsLong());
    }

    @Test
    public void minuteTimerPunchesOutWhenTheAccountsHoursAreUp() throws Exception {
        ExpertMainActivity main = home(MEMBER, MEMBER_PASSWORD);
        Attendance row = punchIn(main);
        SharedPreferences prefs = SharePref.loadSavedPreferences(main);
        // After 11 hours the account's 12 are not yet up, so one timer tick must leave the day
        // open.
        hoursPass(main, 11);
        new EveryOneMinuteTimer(main).run();
        assertFalse("still within the account's 12 hours", prefs.getBoolean(Constants.PunchOut, false));

        hoursPass(main, 2);
        new EveryOneMinuteTimer(main).run();
        Attendance out = new DatabaseHandler(main).getAttendanceDetails(row.getTempAttendanceId());
        assertTrue(out.isAutoPunchOut());
        // The punch-out is stamped at punch-in plus 12 hours, not when the timer ran: with
        // punch-in moved 13 hours back, the recorded punch-out lies one hour in the past.
        assertEquals(prefs.getLong(Constants.PunchIntime, 0) + 12 * 3600_000L, out.getPunchOutTime());
        assertTrue(prefs.getBoolean(Constants.PunchOut, false));
        // Exactly one notification may carry the record-updated text, so a repeated notice would
        // fail here.
        assertEquals(1, shadowOf(main.getSystemService(NotificationManager.class)).getAllNotifications().stream()
                .filter(n -> main.getString(R.string.punch_in_record_updated).equals(n.extras.getString(Notification.EXTRA_TEXT))).count());
    }

    /** The automatic punch-out on a phone set to German, whose numbers take a decimal comma, after some travel. */
    @Test
    public void minuteTimerPunchesOutUnderADecimalCommaLocale() throws Exception {
        ExpertMainActivity main = home(MEMBER, MEMBER_PASSWORD);
        Attendance row = punchIn(main);
        DatabaseHandler db = new DatabaseHandler(main);
        // A location point must be stored for the punch-in before the locale changes, so the later
        // fix adds a second point under the comma locale.
        waitFor("the punch-in point", () -> !db.getAllLocations().isEmpty());
        Locale phone = Locale.getDefault();
        // `Locale.setDefault` is JVM-wide, hence the `finally` that restores it so later tests
        // keep the phone's locale.
        Locale.setDefault(Locale.GERMANY);
        try {
            hostDeliversFix(LAT + 0.001, LNG, 20);
            // The timer is run directly to write the new fix to the database while the German
            // locale is in force.
            new SendLocationToDatabaseTimer(main).run();
            hoursPass(main, 13);
            new EveryOneMinuteTimer(main).run();
            assertTrue(db.getAttendanceDetails(row.getTempAttendanceId()).isAutoPunchOut());
        } finally {
            Locale.setDefault(phone);
        }
    }

    /** The punch-in on a phone set to Portuguese (Portugal), whose AM/PM marker ("da manhã") holds a space. */
    @Test
    public void quickActionShowsThePunchInOnAPhoneInPortuguese() throws Exception {
        ExpertMainActivity main = home(MEMBER, MEMBER_PASSWORD);
        punchIn(main);
        Locale phone = Locale.getDefault();
        // The locale is switched after punching in, so only the rendering of the quick-action text
        // runs under Portuguese.
        Locale.setDefault(new Locale("pt", "PT"));
        try {
            assertTrue(text(quickAction(main).findViewById(R.id.txt_punchdetails)).startsWith(main.getString(R.string.punched_in)));
        } finally {
            Locale.setDefault(phone);
        }
    }

    /** An account that punches out at a fixed clock time in the noon hour: due at 12:30 on the punch-in's day. */
    @Test
    public void fixedAutoPunchOutInTheNoonHour() throws Exception {
        ExpertMainActivity main = home(MEMBER, MEMBER_PASSWORD);
        // Type 1 with a clock-time string selects the fixed-time mode asserted below, in place of
        // the 12-hour span.
        SharePref.savePreferences(main, "autoPunchOutType", 1);
        SharePref.savePreferences(main, "autoPunchOutTime", "12:30 pm");
        Attendance row = punchIn(main);
        // The expected time is built with `Calendar` in the default time zone: a punch-in at 09:15
        // gives 12:30:00.000 the same day.
        Calendar due = Calendar.getInstance();
        due.setTimeInMillis(row.getPunchInTime());
        due.set(Calendar.HOUR_OF_DAY, 12);
        due.set(Calendar.MINUTE, 30);
        due.set(Calendar.SECOND, 0);
        due.set(Calendar.MILLISECOND, 0);
        assertEquals(due.getTimeInMillis(), SharePref.loadSavedPreferences(main).getLong(Constants.AutoPunchOutTime, 0));
    }

    @Test
    public void officeGeofenceRefusesAPunchFarFromTheOffice() throws Exception {
        ExpertMainActivity main = home(MEMBER, MEMBER_PASSWORD);
        // The geofence flag must be set before the switch is touched, so this punch attempt is
        // checked against the office.
        SharePref.savePreferences(main, "geofenceFlag", true);
        touch(quickAction(main).findViewById(R.id.swi_punch));
        // This first fix is far from the office, so the punch is refused with the distance
        // message, and no row or `PunchIn` flag may appear.
        hostStartsTracking(19.1136, 72.8697, 20);
        waitFor("the distance message", () -> dialog() != null
                && text(dialog().getWindow().getDecorView()).contains("away from the designated punch in location"));
        assertTrue(new DatabaseHandler(main).getAllAttendance().isEmpty());
        assertFalse(SharePref.loadSavedPreferences(main).getBoolean(Constants.PunchIn, false));

        // A second fix at the office is delivered to the service already running, so
        // `hostDeliversFix` is enough without starting tracking again.
        hostDeliversFix(LAT, LNG, 20);
        touch(quickAction(main).findViewById(R.id.swi_punch));
        waitFor("the punch-in row", () -> new DatabaseHandler(main).getAllAttendance().size() == 1);
        Attendance row = new DatabaseHandler(main).getAllAttendance().get(0);
        // The stored latitude 19.0596 differs from the fix's `LAT`, which the test reads as the
        // punch being recorded at the office's own point.
        assertEquals("punched at the office itself", 19.0596, row.getPunchInLatitude(), 1e-6);
    }

    @Test
    public void beforePunchInFormTakesThePunchIn() throws Exception {
        ExpertMainActivity main = home(MEMBER, MEMBER_PASSWORD);
        Intent forms = null;
        // The service queue is scanned for the `GetUpdatedForms` request the app made at login,
        // keeping the last one found.
        for (Intent i : shadowOf(app()).getAllStartedServices()) {
            if (GetUpdatedForms.class.getName().equals(i.getComponent().getClassName())) forms = i;
        }
        // The intent service is built and its intent handled by hand, so the form download happens
        // inside the test.
        Robolectric.buildIntentService(GetUpdatedForms.class, forms).create().handleIntent();
        DatabaseHandler db = new DatabaseHandler(main);
        waitFor("the account's before-punch-in form", () -> db.getFormBeforePunchIn().size() == 1);

        touch(quickAction(main).findViewById(R.id.swi_punch));
        hostStartsTracking(LAT, LNG, 20);
        // With a before-punch-in form on the account, touching the switch opens `FormActivity`,
        // and no attendance row exists until the form is sent.
        FormActivity form = (FormActivity) next(main);
        assertTrue(text(form.getWindow().getDecorView()).contains("Vehicle check"));
        assertTrue(db.getAllAttendance().isEmpty());
        Button submit = find(form.getWindow().getDecorView(), Button.class, b -> "Submit".contentEquals(b.getText()));
        submit.performClick();
        // Submitting an empty required field shows a toast and keeps the form open.
        assertEquals("Please select Odometer reading", ExpenseApprovalTest.toast());
        EditText odometer = find(form.getWindow().getDecorView(), EditText.class, e -> e.getHint() != null && "Odometer reading".contentEquals(e.getHint()));
        odometer.setText("48213");
        // Reset empties what was typed, so the emptied field holds no value.
        find(form.getWindow().getDecorView(), Button.class, b -> "Reset".contentEquals(b.getText())).performClick();
        // Submit and the odometer field are looked up again after Reset, so the clicks go to the
        // views the form shows now.
        submit = find(form.getWindow().getDecorView(), Button.class, b -> "Submit".contentEquals(b.getText()));
        submit.performClick();
        assertEquals("Please select Odometer reading", ExpenseApprovalTest.toast());
        odometer = find(form.getWindow().getDecorView(), EditText.class, e -> e.getHint() != null && "Odometer reading".contentEquals(e.getHint()));
        odometer.setText("48213");
        submit.performClick();
        // A valid submit closes the form, and only then does the punch-in row appear, with one
        // submitted form stored.
        assertTrue(form.isFinishing());
        waitFor("the punch-in row", () -> db.getAllAttendance().size() == 1);
        assertTrue(SharePref.loadSavedPreferences(main).getBoolean(Constants.PunchIn, false));
        assertEquals(1, db.getSubmittedForms().size());
    }

    /**
     * Depth-first search that tests the root before its children and returns the first match in
     * child order, or null when nothing in the tree matches.
     */
    private static <T extends View> T find(View root, Class<T> type, java.util.function.Predicate<T> which) {
        if (type.isInstance(root) && which.test(type.cast(root))) return type.cast(root);
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                T found = find(((android.view.ViewGroup) root).getChildAt(i), type, which);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Punches in through the quick-action switch with a good fix near the office; returns the new row. */
    static Attendance punchIn(Activity main) {
        touch(quickAction(main).findViewById(R.id.swi_punch));
        hostStartsTracking(LAT, LNG, 20);
        DatabaseHandler db = new DatabaseHandler(main);
        // This relies on no attendance row existing before the call; with one already there, the
        // wait for exactly one row could pass too early.
        waitFor("the punch-in row", () -> db.getAllAttendance().size() == 1);
        return db.getAllAttendance().get(0);
    }

    /** The phone's clock can't move here: the day's stored punch-in moves back instead, as if the hours had passed. */
    static void hoursPass(Activity main, int hours) {
        SharedPreferences prefs = SharePref.loadSavedPreferences(main);
        // A long literal keeps the product from overflowing `int`: 13 hours gives 46,800,000 ms.
        long shift = hours * 3600_000L;
        DatabaseHandler db = new DatabaseHandler(main);
        // The day's row is found through the temp id saved at punch-in; without a punch-in there
        // is nothing to shift.
        Attendance row = db.getAttendanceDetails(prefs.getString(Constants.PunchInTeampId, ""));
        row.setPunchInTime(row.getPunchInTime() - shift);
        db.insertAttendance(row);
        SharePref.savePreferences(main, Constants.PunchIntime, row.getPunchInTime());
        // The automatic punch-out moves by the same amount, so the gap stays 12 hours: with
        // punch-in 09:00 and due 21:00, three hours back gives 06:00 and 18:00.
        SharePref.savePreferences(main, Constants.AutoPunchOutTime, prefs.getLong(Constants.AutoPunchOutTime, 0) - shift);
    }

    /**
     * Each call clicks the quick-action button again and fails the test if no dialog opens.
     */
    static Dialog quickAction(Activity main) {
        click(main, R.id.btn_quick_action);
        Dialog d = dialog();
        assertNotNull("quick-action dialog", d);
        return d;
    }

    /** A finger on the switch: its touch listener starts the punch flow. */
    static void touch(View view) {
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart make a tap the switch's touch listener
        // receives.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        // Idling runs what the listener posted to the main looper, such as opening a dialog or
        // asking to start a service.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Class name of the last location service request that `hostStartsTracking` found, read by the
     * first punch-in test.
     */
    static String trackingStarted;

    /** The host's part: battery and GPS on, the location service the app asked for created by the system, a fix. */
    static void hostStartsTracking(double lat, double lng, float accuracy) {
        // The sticky broadcast reports 80 of 100, an 80% battery, for code that reads the battery
        // level.
        app().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 80)
                .putExtra(BatteryManager.EXTRA_SCALE, 100));
        LocationManager lm = app().getSystemService(LocationManager.class);
        shadowOf(lm).setLocationEnabled(true);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // One-element array so the lambda can hand the found intent back out.
        Intent[] started = new Intent[1];
        waitFor("the app to start its location service", () -> {
            // The whole queue of started services is drained each poll, keeping the last
            // `LocationTrackService` request.
            for (Intent i; (i = shadowOf(app()).getNextStartedService()) != null; ) {
                if (LocationTrackService.class.getName().equals(i.getComponent().getClassName())) started[0] = i;
            }
            return started[0] != null;
        });
        trackingStarted = started[0].getComponent().getClassName();
        // Only `create()` is called on the service, built with the app's own intent, before the
        // fix arrives.
        Robolectric.buildService(LocationTrackService.class, started[0]).create();
        hostDeliversFix(lat, lng, accuracy);
    }

    /** A fix delivered to the app's LocationUpdatesBroadcastReceiver as Play services would. */
    static void hostDeliversFix(double lat, double lng, float accuracy) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setAccuracy(accuracy);
        // The fix is stamped with the current wall-clock time.
        fix.setTime(System.currentTimeMillis());
        Intent result = new Intent(LocationUpdatesBroadcastReceiver.ACTION_PROCESS_UPDATES);
        // The location result goes under the extra key that Play services uses, so the receiver
        // reads it as a real delivery.
        result.putExtra("com.google.android.gms.location.EXTRA_LOCATION_RESULT", LocationResult.create(Collections.singletonList(fix)));
        new LocationUpdatesBroadcastReceiver().onReceive(app(), result);
        // Two seconds of main-looper time let work the receiver scheduled shortly after the fix
        // run before the caller checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }
}
