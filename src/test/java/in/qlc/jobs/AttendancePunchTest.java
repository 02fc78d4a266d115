package in.qlc.jobs;

import static in.qlc.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.location.LocationResult;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

import in.qlc.DatabaseTables.Attendance;
import in.qlc.Location_Task.AutomaticSyncTimer;
import in.qlc.field.sense.ExpertMainActivity;
import in.qlc.fieldsense.DatabaseHandler;
import in.qlc.fieldsense.LocationTrackService;
import in.qlc.fieldsense.R;
import in.qlc.receiver.LocationUpdatesBroadcastReceiver;
import in.qlc.utils.Constants;
import in.qlc.utils.SharePref;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Jobs 7 and 8: punch in and out from the quick-action dialog, automatic punch-out, and their sync. */
@RunWith(RobolectricTestRunner.class)
public class AttendancePunchTest {
    /** Near the seed office (12 Hill Road, Bandra West). */
    static final double LAT = 19.0597, LNG = 72.8296;

    @Before
    public void setUp() throws Exception {
        boot();
    }

    @After
    public void tearDown() {
        shutdown();
    }

    @Test
    public void punchInFromQuickActionSyncsAndShowsInSlider() throws Exception {
        ExpertMainActivity main = home(MEMBER, MEMBER_PASSWORD);
        Dialog quick = quickAction(main);
        touch(quick.findViewById(R.id.swi_punch));
        hostStartsTracking(LAT, LNG, 20);
        DatabaseHandler db = new DatabaseHandler(main);
        waitFor("the punch-in row", () -> db.getAllAttendance().size() == 1);

        Attendance row = db.getAllAttendance().get(0);
        SharedPreferences prefs = SharePref.loadSavedPreferences(main);
        assertTrue(prefs.getBoolean(Constants.PunchIn, false));
        assertEquals(row.getPunchInTime(), prefs.getLong(Constants.PunchIntime, 0));
        assertEquals(row.getTempAttendanceId(), prefs.getString(Constants.PunchInTeampId, ""));
        assertEquals(LAT, row.getPunchInLatitude(), 1e-6);
        assertTrue(prefs.getLong(Constants.AutoPunchOutTime, 0) > row.getPunchInTime());

        assertEquals(LocationTrackService.class.getName(), trackingStarted);

        new AutomaticSyncTimer(main).run();
        waitFor("the synced row", () -> db.getAllAttendance().isEmpty());
        JsonObject sent = server.posted("completeoffline/attendances/V2").get(0).getAsJsonArray("attendance").get(0).getAsJsonObject();
        assertEquals(row.getTempAttendanceId(), sent.get("tempAttendanceId").getAsString());
        int serverId = db.getAttendanceDetails(row.getTempAttendanceId()).getAttendanceId();
        assertTrue(serverId > 0);

        launch();
        waitFor("the slider's attendance", () -> prefs.getInt("attendanceId", 0) == serverId);
    }

    static Dialog quickAction(Activity main) {
        click(main, R.id.btn_quick_action);
        Dialog d = dialog();
        assertNotNull("quick-action dialog", d);
        return d;
    }

    /** A finger on the switch: its touch listener starts the punch flow. */
    static void touch(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The host's part: GPS on, the location service the app asked for created by the system, and a fix
     * delivered to the app's LocationUpdatesBroadcastReceiver as Play services would.
     */
    static String trackingStarted;

    static void hostStartsTracking(double lat, double lng, float accuracy) {
        app().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 80)
                .putExtra(BatteryManager.EXTRA_SCALE, 100));
        LocationManager lm = app().getSystemService(LocationManager.class);
        shadowOf(lm).setLocationEnabled(true);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Intent[] started = new Intent[1];
        waitFor("the app to start its location service", () -> {
            for (Intent i; (i = shadowOf(app()).getNextStartedService()) != null; ) {
                if (LocationTrackService.class.getName().equals(i.getComponent().getClassName())) started[0] = i;
            }
            return started[0] != null;
        });
        trackingStarted = started[0].getComponent().getClassName();
        Robolectric.buildService(LocationTrackService.class, started[0]).create();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setAccuracy(accuracy);
        fix.setTime(System.currentTimeMillis());
        Intent result = new Intent(LocationUpdatesBroadcastReceiver.ACTION_PROCESS_UPDATES);
        result.putExtra("com.google.android.gms.location.EXTRA_LOCATION_RESULT", LocationResult.create(Collections.singletonList(fix)));
        new LocationUpdatesBroadcastReceiver().onReceive(app(), result);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }
}
