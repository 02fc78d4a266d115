/*
 * Robolectric tests of the checks SplashScreen makes when the app opens again. Most tests sign in
 * once and change stored preferences or the fake server's answers. They then call relaunch() and
 * inspect either the dialog the splash screen shows or the activity it starts next. The checks
 * covered are the server settings it saves, a manual device clock, the terms, forced and optional
 * updates, contract expiry, and punch rows left in the database. exitStatusOf turns a System.exit
 * call into a status the test can assert.
 */
package in.qlc.jobs;

import static in.qlc.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.security.Permission;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import in.qlc.DatabaseTables.Attendance;
import in.qlc.field.sense.ExpertMainActivity;
import in.qlc.field.sense.HomePageActivity;
import in.qlc.field.sense.SplashScreen;
import in.qlc.fieldsense.DatabaseHandler;
import in.qlc.fieldsense.R;
import in.qlc.model.PunchIn;
import in.qlc.utils.SharePref;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The launch checks of SplashScreen for a user who opens the app again. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    /**
     * The dd-MM-yyyy pattern in which the expiry date is compared with the stored preference.
     */
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd-MM-yyyy");

    @Before
    public void setUp() throws Exception {
        boot();
    }

    @After
    public void tearDown() {
        shutdown();
    }

    private static String string(int id) {
        return app().getString(id);
    }

    /** Opens the app again as a logged-in user and waits for the launch screen's next step or dialog. */
    private static SplashScreen relaunch() throws Exception {
        // Activities started before this launch are drained, so the peek below sees only what the
        // new splash screen starts.
        while (shadowOf(app()).getNextStartedActivity() != null) {
            // screens started before this launch
        }
        // The dialog showing before the launch is remembered, so it is not mistaken for the
        // launch's own dialog.
        Dialog before = dialog();
        SplashScreen splash = (SplashScreen) launch();
        // The launch checks answer asynchronously; they end either in a new dialog or in a started
        // activity.
        waitFor("the launch checks", () -> (dialog() != null && dialog() != before) || shadowOf(splash).peekNextStartedActivity() != null);
        return splash;
    }

    @Test
    public void relaunchStoresServerSettingsAndReachesMainScreen() throws Exception {
        home(MEMBER, MEMBER_PASSWORD);
        SharedPreferences prefs = SharePref.loadSavedPreferences(app());
        // Blanked first, so the assertions show the relaunch rewrote these values from the
        // server's answer.
        prefs.edit().putString("AccountName", "").putInt("location_interval", 0).apply();

        // nextUntil follows started activities until the main screen appears.
        Activity main = nextUntil(relaunch(), ExpertMainActivity.class);
        assertEquals("Bluebell Distributors", prefs.getString("AccountName", ""));
        assertEquals("free", prefs.getString("accountType", ""));
        assertEquals(5, prefs.getInt("location_interval", 0));
        // The fake server reports a contract ending one year from today, stored as a dd-MM-yyyy
        // string.
        assertEquals(LocalDate.now().plusYears(1).format(DAY), prefs.getString("expiredOn", ""));
        assertEquals("admin@bluebell.example", prefs.getString("accountAdminEmailAddress", ""));
        assertFalse(main.isFinishing());
    }

    @Test
    public void manualClockStopsTheAppWithADialog() throws Exception {
        // AUTO_TIME 0 is a manually set clock. The app is launched without signing in first.
        Settings.Global.putInt(app().getContentResolver(), Settings.Global.AUTO_TIME, 0);
        Activity splash = launch();
        Dialog dialog = dialog();
        assertNotNull(dialog);
        assertTrue(text(dialog.getWindow().getDecorView()).contains(string(R.string.automatic_date_and_time)));
        // Cancelling this dialog closes the splash screen and starts nothing further.
        dialog.findViewById(R.id.btn_dialog_date_time_cancel).performClick();
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void termsMustBeAcceptedBeforeTheAppGoesOn() throws Exception {
        home(MEMBER, MEMBER_PASSWORD);
        // As left by an app version from before the terms: no answer stored.
        SharePref.loadSavedPreferences(app()).edit().remove("is_terms_condition_agreed").apply();
        Activity splash = relaunch();
        Dialog terms = dialog();
        assertNotNull("terms dialog", terms);
        // Nothing may start while the terms are unanswered.
        assertNull(shadowOf(splash).peekNextStartedActivity());

        // Accepting stores 1 locally and posts the agreement with the user's email.
        terms.findViewById(R.id.tv_tnc_accept).performClick();
        Activity next = next(splash);
        assertTrue(next instanceof HomePageActivity);
        assertEquals(1, SharePref.loadSavedPreferences(app()).getInt("is_terms_condition_agreed", 0));
        JsonObject agreed = server.posted("authenticate/update_terms_condition_agreed").get(0);
        assertEquals("arjun.rao@bluebell.example", agreed.get("userEmailAddress").getAsString());
        assertEquals(1, agreed.get("is_terms_condition_agreed").getAsInt());
    }

    @Test
    public void enforcedUpdateOffersOnlyUpdateOrClose() throws Exception {
        home(MEMBER, MEMBER_PASSWORD);
        // true marks the new version as enforced, which the close-app label on the dialog's button
        // confirms.
        server.setAppVersion(400, true);

        SplashScreen splash = relaunch();
        Dialog update = dialog();
        assertNotNull("update dialog", update);
        assertEquals(string(R.string.new_version_available), ((TextView) update.findViewById(R.id.tvMessage)).getText().toString());
        assertEquals(string(R.string.close_app), ((TextView) update.findViewById(R.id.btNotNow)).getText().toString());
        // Besides the dialog, the test expects a notification with id 123.
        assertNotNull(shadowOf(app().getSystemService(NotificationManager.class)).getNotification(123));
        // Closing the app here must finish the splash screen and start nothing.
        update.findViewById(R.id.btNotNow).performClick();
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());

        // A second relaunch shows the same dialog again. Its update button opens the app's store
        // page with ACTION_VIEW and finishes the splash screen.
        splash = relaunch();
        dialog().findViewById(R.id.btn_dialog_location_setting).performClick();
        Intent store = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=in.qlc.fieldsense", store.getDataString());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void optionalUpdateCanBePostponed() throws Exception {
        home(MEMBER, MEMBER_PASSWORD);
        // false makes the update optional, so Not now lets the launch go on to the home page.
        server.setAppVersion(400, false);

        SplashScreen splash = relaunch();
        Dialog update = dialog();
        assertEquals(string(R.string.new_version_update), ((TextView) update.findViewById(R.id.tvMessage)).getText().toString());
        update.findViewById(R.id.btNotNow).performClick();
        assertTrue(next(splash) instanceof HomePageActivity);
    }

    @Test
    public void expiredContractGivesAGraceWeekThenClosesTheApp() throws Exception {
        home(MEMBER, MEMBER_PASSWORD);
        // Three days past the expiry with a seven-day grace leaves 7 - 3 = 4 days, the figure the
        // message must show.
        LocalDate expired = LocalDate.now().minusDays(3);
        server.setContractExpiry(MEMBER, expired);

        SplashScreen splash = relaunch();
        Dialog grace = dialog();
        assertNotNull("grace dialog", grace);
        String message = ((TextView) grace.findViewById(R.id.txt_title)).getText().toString();
        assertTrue(message, message.startsWith(string(R.string.first_grace) + " 4 days."));
        assertTrue(message, message.endsWith("admin@bluebell.example"));
        // The expiry date from the server is saved in preferences in the DAY format.
        assertEquals(expired.format(DAY), SharePref.loadSavedPreferences(app()).getString("expiredOn", ""));
        // During the grace period, OK lets the launch continue.
        grace.findViewById(R.id.btn_ok).performClick();
        assertTrue(next(splash) instanceof HomePageActivity);

        // Eight days past is beyond the grace week, so the message names the expiry date instead
        // of days left.
        server.setContractExpiry(MEMBER, LocalDate.now().minusDays(8));
        splash = relaunch();
        Dialog over = dialog();
        message = ((TextView) over.findViewById(R.id.txt_title)).getText().toString();
        assertTrue(message, message.startsWith(string(R.string.first_contract) + " " + LocalDate.now().minusDays(8).format(DAY)));
        // OK now ends the process with status 0 rather than starting any screen.
        assertEquals(0, exitStatusOf(() -> over.findViewById(R.id.btn_ok).performClick()));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void storedPunchOutOfAServerPunchInIsKept() throws Exception {
        home(MEMBER, MEMBER_PASSWORD);
        // As left by an older app version: a full punch today, and the punch-out of punch-in 57.
        DatabaseHandler db = new DatabaseHandler(app());
        PunchIn day = punch("09:00:00", 19.05, 72.84, 19.06, 72.85);
        db.insertPunchIn(day);
        // This row has zero punch-in coordinates and carries the server id 57.
        PunchIn out = punch("18:00:00", 0, 0, 19.07, 72.86);
        out.setId(57);
        db.insertPunchIn(out);

        nextUntil(relaunch(), HomePageActivity.class);
        Attendance kept = null;
        // After the relaunch, the row is looked up by the temp id built from the server id 57.
        for (Attendance a : db.getAllAttendance()) if ("TMP_57".equals(a.getTempAttendanceId())) kept = a;
        assertNotNull("punch-out of 57", kept);
        assertEquals(57, kept.getAttendanceId());
        // Only the punch-out latitude is checked, to a tolerance of 1e-9.
        assertEquals(19.07, kept.getPunchOutLatitude(), 1e-9);
    }

    /**
     * Builds a PunchIn row dated today in ISO form (LocalDate.toString gives yyyy-MM-dd).
     */
    private static PunchIn punch(String time, double inLat, double inLng, double outLat, double outLng) {
        PunchIn row = new PunchIn();
        row.setSdate(LocalDate.now().toString());
        row.setSpunchInTime(time);
        row.setPunchInLatitude(inLat);
        row.setPunchInLangitude(inLng);
        row.setPunchOutLatitude(outLat);
        row.setPunchOutLagitude(outLng);
        return row;
    }

    /** Runs the action and returns the status it passed to System.exit, failing if it did not exit. */
    @SuppressWarnings("removal")
    private static int exitStatusOf(Runnable action) {
        // A local SecurityException subclass, so checkExit can throw it and the catch below can
        // tell it from any other exception.
        class Exit extends SecurityException {
            final int status;

            Exit(int status) {
                this.status = status;
            }
        }
        // The installed manager is kept and put back in finally, even if the action throws
        // something else.
        SecurityManager previous = System.getSecurityManager();
        // The API is marked for removal, hence the suppressed warning. checkPermission does
        // nothing so every other permission check passes, including the one for restoring the
        // previous manager.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new Exit(status);
            }
        });
        try {
            action.run();
        } catch (Exit e) {
            return e.status;
        } finally {
            System.setSecurityManager(previous);
        }
        // fail throws, so the return after it is never reached; Java still needs a return there.
        fail("the app did not exit");
        return -1;
    }
}
