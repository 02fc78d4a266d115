/*
 * Robolectric tests that punch a member in and check what tracking produces: fixes sent through
 * LocationUpdatesBroadcastReceiver end up as travel-log rows and in the location log files,
 * AutomaticSyncTimer posts those rows to the server and the local rows go away, and geofence
 * transitions set the Constants flags and post notifications. The helpers are static and
 * package-visible so TrackingSyncTest can reuse punchIn, gps and the service runners. Before each
 * test the host boots with location on. After each test the static fields of LocationTrackService,
 * AutomaticSyncTimer and Constants are reset, so one test's fix, activity or sync state cannot
 * carry into the next.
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

/** Tracking while punched in, the automatic upload and the reminders. */
@RunWith(RobolectricTestRunner.class)
public class TrackingTest {
    /** Near Arjun's office in the seed (19.0596, 72.8295), outside its 100 m fence. */
    static final double LAT = 19.0620, LNG = 72.8330;

    /**
     * Every test starts from a booted host whose location switch and GPS provider are both on.
     */
    @Before
    public void setUp() throws Exception {
        boot();
        gps(true);
    }

    @After
    public void tearDown() {
        // Updates are stopped before the static fix is cleared. deliverLocation's wait compares
        // mCurrentLocation's latitude, so a leftover fix with the same latitude would let the next
        // test's wait pass before its own fix arrives.
        new LocationTrackService().StopLocationUpdatesData();
        LocationTrackService.mCurrentLocation = null;
        // Put back so that a test which reported a mock fix or a still user does not change how
        // the next test's fixes are handled.
        LocationTrackService.isMockLocation = "N";
        LocationTrackService.IsUserStillActivity = false;
        // Tests treat autoSyncHit going false as the end of a sync run, so a flag left true would
        // make the next test's wait pass at once.
        AutomaticSyncTimer.autoSyncHit = false;
        Constants.IsInhome = false;
        Constants.IsInOffice = false;
        // Shut down last, after the statics above are reset.
        shutdown();
    }

    /**
     * Both the global location switch and the GPS provider follow the flag. Code that checks
     * either one then sees the same state.
     */
    static void gps(boolean on) {
        LocationManager manager = app().getSystemService(LocationManager.class);
        shadowOf(manager).setLocationEnabled(on);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
    }

    /** Play services' part: a batch of fixes sent to the PendingIntent the service registered. */
    static void deliverLocation(double lat, double lng, float accuracy, boolean mock) {
        // The fix carries both a wall-clock time and an elapsed-realtime stamp from the current
        // clocks, so it reads as fresh whichever clock the app uses to judge its age.
        Location fix = new Location("fused");
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setAccuracy(accuracy);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        // The mock flag travels on the fix, which lets a test drive the app's mock-location path.
        // tearDown puts isMockLocation back to "N".
        fix.setMock(mock);
        // The explicit receiver and its ACTION_PROCESS_UPDATES action match the PendingIntent the
        // service registers for location updates.
        Intent intent = new Intent(app(), LocationUpdatesBroadcastReceiver.class).setAction(LocationUpdatesBroadcastReceiver.ACTION_PROCESS_UPDATES);
        // A one-fix LocationResult is stored under the extra key that LocationResult reads back on
        // the receiving side.
        intent.putExtra("com.google.android.gms.location.EXTRA_LOCATION_RESULT", LocationResult.create(List.of(fix)));
        app().sendBroadcast(intent);
        // The wait ends when the service's static fix has exactly the sent latitude. Because the
        // same double passes through unchanged, == is reliable here. If two calls in a row send
        // the same latitude, the second wait passes immediately.
        waitFor("the fix", () -> LocationTrackService.mCurrentLocation != null && LocationTrackService.mCurrentLocation.getLatitude() == lat);
    }

    /** Play services' part: a geofence transition sent to GeofenceBroadcastReceiver. */
    static void deliverGeofence(String id, int transition) {
        // The fence is centred on LAT/LNG with a 100 m radius and never expires. The request id is
        // the part the tests vary ("Office", "Home").
        Geofence fence = new Geofence.Builder().setRequestId(id).setCircularRegion(LAT, LNG, 100)
                .setTransitionTypes(transition).setLoiteringDelay(1000).setExpirationDuration(Geofence.NEVER_EXPIRE).build();
        ArrayList<byte[]> fences = new ArrayList<>();
        // The geofence list travels as serialized bytes under the extra GeofencingEvent reads. The
        // cast is needed because the serializer takes a SafeParcelable.
        fences.add(SafeParcelableSerializer.serializeToBytes((SafeParcelable) fence));
        Intent intent = new Intent(app(), GeofenceBroadcastReceiver.class);
        intent.putExtra("com.google.android.location.intent.extra.transition", transition);
        intent.putExtra("com.google.android.location.intent.extra.geofence_list", fences);
        app().sendBroadcast(intent);
        // Idling the main looper runs the receiver's posted work before the caller reads the
        // Constants flags or the notifications.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The quick action's punch switch, with a fresh fix, as the user punches in. */
    static void punchIn(ExpertMainActivity main) {
        // A fresh fix at accuracy 10 is in place before the dialog opens, so the punch has a
        // location to record.
        deliverLocation(LAT, LNG, 10, false);
        click(main, R.id.btn_quick_action);
        View sw = dialog().findViewById(R.id.swi_punch);
        // Only an ACTION_DOWN is dispatched. The switch acts on the press itself, without an UP or
        // a click.
        sw.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // The PunchIn preference turning true is the test's sign that the punch-in flow finished.
        waitFor("punch-in", () -> prefs().getBoolean(Constants.PunchIn, false));
    }

    static SharedPreferences prefs() {
        return SharePref.loadSavedPreferences(app());
    }

    /** The tracking service as the system runs it from the intent ForegroundService started. */
    static LocationTrackService startTracking() {
        // getNextStartedService removes each intent from the queue. Services of other classes
        // skipped by this loop are therefore gone for later lookups.
        Intent started = shadowOf(app()).getNextStartedService();
        while (started != null && !LocationTrackService.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(app()).getNextStartedService();
        }
        assertNotNull("LocationTrackService started", started);
        // The action is asserted so the service is known to run its start-foreground branch.
        assertEquals("in.qlc.fieldsense.LocationService.action.startforeground", started.getAction());
        ServiceController<LocationTrackService> service = Robolectric.buildService(LocationTrackService.class, started);
        // The service runs as the system would: create, then onStartCommand with flags 0 and start
        // id 1.
        return service.create().startCommand(0, 1).get();
    }

    static String locationLog() {
        // Every file under Downloads/LocationLogs is joined into one string. listFiles returns
        // null when the folder does not exist yet, and the result is then "".
        File[] logs = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "LocationLogs").listFiles();
        StringBuilder text = new StringBuilder();
        try {
            for (File log : logs == null ? new File[0] : logs) text.append(Files.readString(log.toPath()));
        } catch (java.io.IOException e) {
            // An IOException is rethrown as an AssertionError, so the test fails without this
            // helper declaring a checked exception. It can then be used inside waitFor lambdas.
            throw new AssertionError(e);
        }
        return text.toString();
    }

    static void detectActivity(int type) {
        Intent intent = new Intent(app(), DetectedActivitiesIntentService.class);
        // The result is stored under the extra key ActivityRecognitionResult reads, with the given
        // type at confidence 90.
        intent.putExtra("com.google.android.location.internal.EXTRA_ACTIVITY_RESULT",
                new ActivityRecognitionResult(new DetectedActivity(type, 90), System.currentTimeMillis(), SystemClock.elapsedRealtime()));
        // handleIntent runs the intent service on the test thread. The idle then delivers whatever
        // it posted or broadcast.
        Robolectric.buildIntentService(DetectedActivitiesIntentService.class, intent).create().handleIntent();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    static List<String> notificationTexts() {
        List<String> texts = new ArrayList<>();
        for (Notification n : shadowOf(app().getSystemService(NotificationManager.class)).getAllNotifications()) {
            // String.valueOf turns a notification with no text into "null" instead of throwing.
            texts.add(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)));
        }
        return texts;
    }

    static List<JsonObject> uploadedPoints() {
        List<JsonObject> points = new ArrayList<>();
        // Points from every post for user 12 are collected, with resolved and unresolved addresses
        // merged into one list.
        for (JsonObject body : server.posted("user/newUpdateTravelLogs/12")) {
            body.getAsJsonArray("addressResolved").forEach(e -> points.add(e.getAsJsonObject()));
            body.getAsJsonArray("addressNotResolved").forEach(e -> points.add(e.getAsJsonObject()));
        }
        return points;
    }

    /**
     * After punch-in, a still report and then an on-foot report flip IsUserStillActivity. A fix
     * 0.001° north of LAT is then delivered and the tracking service is started. The fix must
     * reach the database and the log, and the next sync run must upload it and empty the table.
     */
    @Test
    public void punchedInTrackingStoresAndUploadsTheTravelLog() throws Exception {
        ExpertMainActivity main = home(MEMBER, MEMBER_PASSWORD);
        punchIn(main);
        // Activity recognition reports the user still, then on foot; its service passes it on to UserActivityChangeReceiver.
        detectActivity(DetectedActivity.STILL);
        assertTrue(LocationTrackService.IsUserStillActivity);
        detectActivity(DetectedActivity.ON_FOOT);
        assertFalse(LocationTrackService.IsUserStillActivity);
        deliverLocation(LAT + 0.001, LNG, 8, false);

        LocationTrackService service = startTracking();
        // The service has to be in the foreground with notification id 123.
        assertEquals(123, shadowOf(service).getLastForegroundNotificationId());
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        DatabaseHandler db = new DatabaseHandler(app());
        waitFor("a travel-log row at the new fix", () -> db.getAllLocations().stream().anyMatch(l -> l.getLatitude() == LAT + 0.001));
        waitFor("the fix in the location log", () -> locationLog().contains(String.valueOf(LAT + 0.001)));

        // Punch-in starts a sync run of its own. The test waits for that run to end so the
        // explicit run below does not overlap it.
        waitFor("the first sync run to end", () -> !AutomaticSyncTimer.autoSyncHit);
        new AutomaticSyncTimer(app()).run();
        waitFor("the travel log at the stand-in", () -> uploadedPoints().stream().anyMatch(p -> p.get("latitude").getAsDouble() == LAT + 0.001));
        // At least one uploaded point has sourceValue 1.
        assertTrue(uploadedPoints().stream().anyMatch(p -> p.get("sourceValue").getAsInt() == 1));
        // Once the server accepts the points, getAllLocations no longer returns them.
        waitFor("rows marked sent", () -> db.getAllLocations().isEmpty());
    }

    /** A run the server does not answer leaves the rows queued; the next run sends them. */
    @Test
    public void automaticSyncSendsWhatFailedOnTheNextRun() throws Exception {
        punchIn(home(MEMBER, MEMBER_PASSWORD));
        DatabaseHandler db = new DatabaseHandler(app());
        waitFor("the punch-in point", () -> !db.getAllLocations().isEmpty());
        // With the server stopped, the run fails. autoSyncHit going back to false marks that the
        // run gave up, and the rows must still be waiting.
        server.stop();
        new AutomaticSyncTimer(app()).run();
        waitFor("the run to give up", () -> !AutomaticSyncTimer.autoSyncHit);
        assertFalse(db.getAllLocations().isEmpty());
        // startAgain returns a new server object, and the shared static field is reassigned so
        // later helpers post to it.
        server = server.startAgain();
        new AutomaticSyncTimer(app()).run();
        waitFor("the punch-in point at the stand-in", () -> uploadedPoints().stream().anyMatch(p -> p.get("sourceValue").getAsInt() == 1));
        waitFor("rows marked sent", () -> db.getAllLocations().isEmpty());
    }

    /** Staying inside the office or home fence (the dwell Play services reports) sets its flag. */
    @Test
    public void dwellingInAFenceSetsItsFlag() throws Exception {
        home(MEMBER, MEMBER_PASSWORD);
        // The flags are cleared first so the assertions show that the dwell set them, not
        // something done at login.
        Constants.IsInOffice = false;
        Constants.IsInhome = false;
        deliverGeofence("Office", Geofence.GEOFENCE_TRANSITION_DWELL);
        deliverGeofence("Home", Geofence.GEOFENCE_TRANSITION_DWELL);
        assertTrue(Constants.IsInOffice);
        assertTrue(Constants.IsInhome);
    }

    /** Entering the office off duty, or home on duty, prompts once an hour; leaving clears the flag. */
    @Test
    public void geofencePromptsAtMostOnceAnHour() throws Exception {
        ExpertMainActivity main = home(MEMBER, MEMBER_PASSWORD);
        NotificationManager notifications = app().getSystemService(NotificationManager.class);
        // While off duty, entering the office posts the enter_office text, and exiting clears the
        // flag.
        deliverGeofence("Office", Geofence.GEOFENCE_TRANSITION_ENTER);
        assertTrue(Constants.IsInOffice);
        assertTrue(notificationTexts().contains(main.getString(R.string.enter_office)));
        deliverGeofence("Office", Geofence.GEOFENCE_TRANSITION_EXIT);
        assertFalse(Constants.IsInOffice);

        punchIn(main);
        // Notifications are cleared before each entry so the list holds only what that entry
        // posted.
        notifications.cancelAll();
        deliverGeofence("Home", Geofence.GEOFENCE_TRANSITION_ENTER);
        assertTrue(Constants.IsInhome);
        assertEquals(List.of("You are entering your home location. Would you like to Punch Out?"), notificationTexts());
        notifications.cancelAll();
        // A second home entry right after the first posts nothing, because the prompt is limited
        // to once an hour.
        deliverGeofence("Home", Geofence.GEOFENCE_TRANSITION_ENTER);
        assertTrue(notificationTexts().isEmpty());
    }
}
