package in.qlc.jobs;

import static in.qlc.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.net.Uri;
import android.os.Looper;
import android.provider.CalendarContract;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import in.qlc.DatabaseTables.Visits;
import in.qlc.field.sense.ExpertMainActivity;
import in.qlc.fcmUtils.MyFcmListenerService;
import in.qlc.fieldsense.DatabaseHandler;
import in.qlc.fieldsense.LocationTrackService;
import in.qlc.fieldsense.R;
import in.qlc.fragments.AddAppointmentFragmentActivity;
import in.qlc.intent.service.GetTodaysVisit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Jobs 22-25: plan a visit, check in and out, automatic check-in, outcome; against the stand-in's visits. */
@RunWith(RobolectricTestRunner.class)
public class VisitTest {

    /** The phone's calendar provider: keeps the events the app inserts. */
    public static class Calendar extends ContentProvider {
        static final List<ContentValues> events = new ArrayList<>();

        @Override
        public boolean onCreate() {
            events.clear();
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            events.add(values);
            return Uri.withAppendedPath(uri, String.valueOf(events.size()));
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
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
            return 0;
        }
    }

    @Before
    public void setUp() throws Exception {
        boot();
        Robolectric.setupContentProvider(Calendar.class, CalendarContract.AUTHORITY);
    }

    @After
    public void tearDown() {
        shutdown();
    }

    /** Runs a service the app started, as the system would. */
    private static void runStarted(Class<? extends Service> type) {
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
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("started from " + from.getClass().getSimpleName(), intent);
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
    }

    /** The phone's fix as LocationTrackService's location callback leaves it. */
    private static void fixAt(double latitude, double longitude) {
        Location fix = new Location("fused");
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setAccuracy(10);
        fix.setTime(System.currentTimeMillis());
        LocationTrackService.mCurrentLocation = fix;
    }

    private static List<Visits> visits() {
        return new DatabaseHandler(app()).getAllVisitsRecords();
    }

    /** The member logged in, today's planned visits downloaded; the main screen. */
    private ExpertMainActivity member() throws Exception {
        fixAt(19.0600, 72.8360);
        ExpertMainActivity main = home(MEMBER, MEMBER_PASSWORD);
        runStarted(GetTodaysVisit.class);
        waitFor("today's visits", () -> !visits().isEmpty());
        return main;
    }

    private static void quickAction(ExpertMainActivity main, int id) {
        click(main, R.id.btn_quick_action);
        dialog().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks the customer by typing part of its name in CustomersActivity. */
    private static void pickCustomer(Activity customers, String name) {
        type(customers, R.id.et_Search, name.substring(0, 4));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        ListView list = customers.findViewById(R.id.lvCustomers);
        waitFor("customers found", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        list.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void planVisitSavesRowCalendarEventAndSyncs() throws Exception {
        ExpertMainActivity main = member();
        quickAction(main, R.id.txt_addvisit);
        ActivityController<?> screen = open(main);
        Activity add = screen.get();
        assertTrue(add instanceof AddAppointmentFragmentActivity);
        click(add, R.id.tvCustomerName);
        Activity customers = next(add);
        pickCustomer(customers, "Sunrise Traders");
        assertTrue(customers.isFinishing());
        screen.pause().resume();
        ((Spinner) add.findViewById(R.id.spn_purpose_dialog)).setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        click(add, R.id.iv_add_appointment_ok);

        Visits planned = null;
        for (Visits v : visits()) if (v.getCustomers().getCustomerId() == 201 && v.getAppointmentId() == 0) planned = v;
        assertNotNull("visit row", planned);
        assertEquals("Product demo", planned.getTitle());
        assertFalse(planned.isSynced());
        assertEquals(1, Calendar.events.size());
        assertEquals("Visit at Sunrise Traders", Calendar.events.get(0).getAsString(CalendarContract.Events.DESCRIPTION));

        MyFcmListenerService fcm = Robolectric.buildService(MyFcmListenerService.class).create().get();
        fcm.onMessageReceived(new RemoteMessage.Builder("server").addData("type", "activity").build());
        waitFor("visit synced", () -> !server.posted("completeoffline/visitsNew").isEmpty());
        JsonObject sent = server.posted("completeoffline/visitsNew").get(0).getAsJsonArray("visits").get(0).getAsJsonObject();
        assertEquals(planned.getTempAppointmentId(), sent.get("tempAppointmentId").getAsString());
        String temp = planned.getTempAppointmentId();
        waitFor("server id stored", () -> new DatabaseHandler(app()).getVisitDetailsByTempAppointmentId(temp).getAppointmentId() > 0);
    }
}
