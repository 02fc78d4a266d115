/*
 * Checks the main screen reached after a manager logs in: each slider entry must show its fragment
 * in the tab content or start its screen or service, and each quick action must open its screen.
 * setUp logs in as MANAGER on a Premium account, then drains the intents started on the way, so
 * opened() sees only what a test's own clicks start. shown() idles the main looper first, because
 * fragment switches are committed asynchronously.
 */
package in.qlc.jobs;

import static in.qlc.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import in.qlc.attendanceNLeave.dashboard.Dashboard;
import in.qlc.attendanceNLeave.expenseUiRefreshMay2021.ClaimNewExpense;
import in.qlc.field.sense.CustomerActivity;
import in.qlc.field.sense.ExpertMainActivity;
import in.qlc.field.sense.LeaveActivity;
import in.qlc.field.sense.SettingsActivity;
import in.qlc.fieldsense.BackgroundSync;
import in.qlc.fieldsense.LocationTrackService;
import in.qlc.fieldsense.R;
import in.qlc.forms.FormListFragment;
import in.qlc.forms.RecentlyFillFormActivity;
import in.qlc.fragments.AddAppointmentFragmentActivity;
import in.qlc.fragments.MyTeamViewFragment;
import in.qlc.fragments.SlideUpFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Issue 5: the main screen reached from the launcher, its slider entries and its quick actions. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private ExpertMainActivity main;

    @Before
    public void setUp() throws Exception {
        boot();
        server.setAccountType(MANAGER, "Premium"); // both tests open Leave
        main = home(MANAGER, MANAGER_PASSWORD);
        // The loop body is empty; it only empties the queue of started activities.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // screens started on the way here
        }
    }

    @After
    public void tearDown() {
        shutdown();
    }

    private Fragment shown() {
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(android.R.id.tabcontent);
    }

    /** The screen the main screen started, opened as the system would. */
    private Activity opened(Class<? extends Activity> expected) throws Exception {
        // Takes the next started intent, checks that it targets the expected class, and only then
        // launches it with start, as the system would.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertNotNull("nothing started, expected " + expected.getSimpleName(), intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return start(intent);
    }

    @Test
    public void eachSliderEntryOpensItsScreen() throws Exception {
        assertTrue(shown() instanceof SlideUpFragment);
        // These four tiles all show a Dashboard fragment, so the loop checks only the type and
        // names the tile in any failure message.
        String[] tiles = {app().getString(R.string.expenses), app().getString(R.string.Forms),
                app().getString(R.string.Attendance), app().getString(R.string.Leave)};
        for (String tile : tiles) {
            slider(main, tile);
            assertTrue(tile, shown() instanceof Dashboard);
        }
        slider(main, app().getString(R.string.forms_on_demand));
        assertTrue(shown() instanceof FormListFragment);
        // "My Team" and "Sync" are matched as literal text, not as string resources.
        slider(main, "My Team");
        assertTrue(shown() instanceof MyTeamViewFragment);
        slider(main, app().getString(R.string.home));
        assertTrue(shown() instanceof SlideUpFragment);

        // Earlier services are cleared so getNextStartedService returns the one that Sync starts.
        shadowOf(app()).clearStartedServices();
        slider(main, "Sync");
        assertEquals(BackgroundSync.class.getName(), shadowOf(main).getNextStartedService().getComponent().getClassName());
        // The sync dialog is kept in a static field; it is dismissed so it does not cover the
        // settings step.
        assertTrue(ExpertMainActivity.SyncDialog.isShowing());
        ExpertMainActivity.SyncDialog.findViewById(R.id.dismiss_btn).performClick();

        slider(main, app().getString(R.string.settings));
        assertFalse(opened(SettingsActivity.class).isFinishing());
    }

    @Test
    public void eachQuickActionOpensItsScreen() throws Exception {
        // GPS is reported as enabled, and a fix with the current time is placed directly in
        // LocationTrackService's static field for the quick actions to read.
        shadowOf(app().getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(19.0596);
        here.setLongitude(72.8295);
        here.setTime(System.currentTimeMillis());
        LocationTrackService.mCurrentLocation = here;

        // actions[i] must open screens[i]; each round reopens the quick-action dialog because
        // picking an action closes it.
        int[] actions = {R.id.txt_addvisit, R.id.rlpinlocation, R.id.rlform, R.id.rlapplyLeave, R.id.rlClaimexpense};
        Class<?>[] screens = {AddAppointmentFragmentActivity.class, CustomerActivity.class,
                RecentlyFillFormActivity.class, LeaveActivity.class, ClaimNewExpense.class};
        for (int i = 0; i < actions.length; i++) {
            click(main, R.id.btn_quick_action);
            Dialog quick = dialog();
            assertNotNull(quick);
            quick.findViewById(actions[i]).performClick();
            assertFalse(screens[i].getSimpleName(), quick.isShowing());
            // asSubclass turns the Class<?> entry into the type opened() needs; the new screen
            // must not finish at once.
            assertFalse(opened(screens[i].asSubclass(Activity.class)).isFinishing());
        }

        // Not punched in: check-in is refused with a message, and the dialog stays.
        click(main, R.id.btn_quick_action);
        dialog().findViewById(R.id.rlcheckin).performClick();
        // The toast text is trimmed before it is compared with the resource string.
        assertEquals(app().getString(R.string.punch_in_before_check_in), text(ShadowToast.getLatestToast().getView()).trim());
        assertNull(shadowOf(main).getNextStartedActivity());
        // The cross closes the dialog, after which dialog() finds none.
        dialog().findViewById(R.id.img_cross).performClick();
        assertNull(dialog());
    }
}
