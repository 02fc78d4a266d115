/*
 * Tests the minute timer's reminders, using TrackingTest's setup, teardown and static helpers
 * through an instance it holds. A first run, with a location delivered while punched in and GPS
 * then switched off, must post the location-off and mock-location reminders and store no punch-in
 * notification time. A second run, with the punch-in time moved back thirteen hours and GPS on,
 * must store that time and drop the location-off reminder. EveryOneMinuteTimer.run is called
 * straight from the test, so each run ends before its checks.
 */
package in.qlc.jobs;

import static in.qlc.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer;
import com.google.android.gms.location.ActivityRecognitionResult;
import com.google.android.gms.location.DetectedActivity;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.LocationResult;
import com.google.gson.JsonObject;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import in.qlc.Location_Task.AutomaticSyncTimer;
import in.qlc.Location_Task.EveryOneMinuteTimer;
import in.qlc.field.sense.ExpertMainActivity;
import in.qlc.fieldsense.DatabaseHandler;
import in.qlc.fieldsense.LocationTrackService;
import in.qlc.fieldsense.R;
import in.qlc.intent.service.DetectedActivitiesIntentService;
import in.qlc.receiver.GeofenceBroadcastReceiver;
import in.qlc.receiver.LocationUpdatesBroadcastReceiver;
import in.qlc.utils.Constants;
import in.qlc.utils.SharePref;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

/**
 * The minute timer's reminders, in a JVM of their own: the timers the other tracking tests start keep
 * running on real time in theirs.
 */
@RunWith(RobolectricTestRunner.class)
public class TrackingReminderTest {
    /**
     * Held only for its setUp and tearDown; the helpers used below are static.
     */
    private final TrackingTest tracking = new TrackingTest();

    @Before
    public void setUp() throws Exception {
        tracking.setUp();
    }

    @After
    public void tearDown() {
        tracking.tearDown();
    }

    /** The minute timer's reminders: location off, a mock location, punched in over 12 hours. */
    @Test
    public void minuteTimerReminds() throws Exception {
        ExpertMainActivity main = home(MEMBER, MEMBER_PASSWORD);
        TrackingTest.punchIn(main);
        // A location 0.001 degrees of longitude away from TrackingTest's base point, delivered
        // before GPS is switched off.
        TrackingTest.deliverLocation(TrackingTest.LAT, TrackingTest.LNG + 0.001, 10, true);
        TrackingTest.gps(false);
        // run is called directly, so no scheduled timer is involved in this check.
        new EveryOneMinuteTimer(app()).run();
        List<String> texts = TrackingTest.notificationTexts();
        assertTrue(texts.toString(), texts.contains(main.getString(R.string.location_on_off)));
        assertTrue(texts.toString(), texts.contains("You're using a mock location."));
        // Still 0 after the first run: a fresh punch-in stores no punch-in notification time.
        assertEquals(0, TrackingTest.prefs().getLong(Constants.LastPunchInNoficationDisplayTime, 0));

        // The punch-in as it stands thirteen hours later; the same run then punches out automatically (12 h).
        SharePref.savePreferences(app(), Constants.PunchIntime, System.currentTimeMillis() - 13 * 3600_000L);
        // GPS is back on, so the location-off reminder is not expected from the second run.
        TrackingTest.gps(true);
        new EveryOneMinuteTimer(app()).run();
        // Once the punch-in is over twelve hours old, the run stores a notification time above 0.
        assertTrue(TrackingTest.prefs().getLong(Constants.LastPunchInNoficationDisplayTime, 0) > 0);
        assertFalse(TrackingTest.notificationTexts().contains(main.getString(R.string.location_on_off)));
    }
}
