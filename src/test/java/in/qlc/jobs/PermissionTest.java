/*
 * Drives HomePageActivity under Robolectric through the location prompt, what follows a grant or a
 * denial, and the battery-optimisation gate that stands before the main screen. setUp leaves
 * location as the one missing permission and the app not exempt from battery optimisation, so
 * every test starts at the location step. askLocation signs in, goes through the two allow dialogs
 * and checks the request that comes out. Each test then calls onRequestPermissionsResult by hand.
 * The permission table and the power manager are first set to match the codes it passes.
 */
package in.qlc.jobs;

import static in.qlc.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.PowerManager;
import android.webkit.WebView;

import in.qlc.field.sense.ExpertMainActivity;
import in.qlc.field.sense.HomePageActivity;
import in.qlc.field.sense.LegalPrivacyActivity;
import in.qlc.fieldsense.R;
import in.qlc.utils.SharePref;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;

/** HomePageActivity's permission prompts and battery-whitelist gate before the main screen. */
@RunWith(RobolectricTestRunner.class)
public class PermissionTest {
    /**
     * Fine and then coarse, in this order; askLocation compares it element by element with the
     * requested array, so the app must ask for both in the same order.
     */
    private static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    @Before
    public void setUp() throws Exception {
        boot();
        // Everything granted before except the location and the battery whitelist.
        grantAll();
        // Runs after grantAll, so that only the location pair is missing; a test that denies more,
        // like the background test, does so on top of this.
        shadowOf(app()).denyPermissions(LOCATION);
        // While the app is not exempt, a location grant leads to the whitelist dialog rather than
        // the main screen; the first test sets this to true to act out the user's change.
        shadowOf(app().getSystemService(PowerManager.class)).setIgnoringBatteryOptimizations(app().getPackageName(), false);
    }

    @After
    public void tearDown() {
        shutdown();
    }

    /** The location prompt and its allow step, ending in the system's permission request. */
    private static HomePageActivity askLocation() throws Exception {
        // Follows the activities started after login until a HomePageActivity is reached, and uses
        // that one as home.
        HomePageActivity home = nextUntil(login(MEMBER, MEMBER_PASSWORD), HomePageActivity.class);
        Dialog prompt = dialog();
        assertTrue(text(prompt.getWindow().getDecorView()).contains(app().getString(R.string.location_permission)));
        prompt.findViewById(R.id.btnGrant).performClick();
        // Grant opens a second dialog, and its allow item is what makes the activity request the
        // permissions.
        dialog().findViewById(R.id.txt_allow).performClick();
        // Robolectric records the request instead of showing a system screen, so its request code
        // and permission array can be read back.
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        assertEquals(HomePageActivity.APP_LOCATION_REQUEST, request.requestCode);
        assertArrayEquals(LOCATION, request.requestedPermissions);
        // Takes this intent off the started-activity queue, so each test's later
        // getNextStartedActivity sees only what comes after the request.
        shadowOf(home).getNextStartedActivity(); // the system's permission screen
        return home;
    }

    @Test
    public void locationThenBatteryInstructionsLeadToTheMainScreen() throws Exception {
        HomePageActivity home = askLocation();
        shadowOf(app()).grantPermissions(LOCATION);
        // The permissions are granted in the shadow first, so any permission check made while this
        // result is handled agrees with the granted codes passed here.
        home.onRequestPermissionsResult(HomePageActivity.APP_LOCATION_REQUEST, LOCATION,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});

        Dialog whitelist = dialog();
        assertTrue(text(whitelist.getWindow().getDecorView()).contains(app().getString(R.string.whitelist_field)));
        whitelist.findViewById(R.id.btnviewInst).performClick();
        Intent[] help = new Intent[1];
        // Polled, in case the page is started after the click returns; the one-element array lets
        // the lambda pass the intent out.
        waitFor("the instructions page", () -> (help[0] = shadowOf(home).getNextStartedActivity()) != null);
        assertEquals(LegalPrivacyActivity.class.getName(), help[0].getComponent().getClassName());
        assertEquals("https://www.vendor.example/battery-optimisation.html", help[0].getStringExtra("URL"));
        // Starting the captured intent shows that the page loads the URL it was given as its URL
        // extra.
        Activity page = start(help[0]);
        assertEquals(help[0].getStringExtra("URL"), shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());

        // The user follows the instructions, turns optimisation off for the app and comes back.
        shadowOf(app().getSystemService(PowerManager.class)).setIgnoringBatteryOptimizations(app().getPackageName(), true);
        // The result code is RESULT_CANCELED, yet the main screen follows, so the gate goes by the
        // exemption state and not by the code.
        shadowOf(home).receiveResult(help[0], Activity.RESULT_CANCELED, null);
        Intent main = shadowOf(home).getNextStartedActivity();
        assertEquals(ExpertMainActivity.class.getName(), main.getComponent().getClassName());
        // home is finishing, so the main screen takes its place rather than sitting on top of it.
        assertTrue(home.isFinishing());
    }

    @Test
    public void deniedLocationExplainsAndAsksAgain() throws Exception {
        HomePageActivity home = askLocation();
        home.onRequestPermissionsResult(HomePageActivity.APP_LOCATION_REQUEST, LOCATION,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});

        Dialog denied = dialog();
        assertTrue(text(denied.getWindow().getDecorView()).contains(app().getString(R.string.back_permission)));
        // One denial leaves a count of 1 under DenyLocation; the default of 0 would fail if
        // nothing were stored.
        assertEquals(1, SharePref.loadSavedPreferences(app()).getInt("DenyLocation", 0));
        // Don't allow on the explanation brings back the location prompt and starts no activity,
        // as the null check below shows.
        denied.findViewById(R.id.txt_dontallow).performClick();
        assertTrue(text(dialog().getWindow().getDecorView()).contains(app().getString(R.string.location_permission)));
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void backgroundGrantGoesOnToThePhoneStep() throws Exception {
        // Background location and phone state are revoked as well, so after the foreground grant
        // the flow moves on to the background step and then to the phone step.
        shadowOf(app()).denyPermissions(Manifest.permission.ACCESS_BACKGROUND_LOCATION, Manifest.permission.READ_PHONE_STATE);
        HomePageActivity home = askLocation();
        shadowOf(app()).grantPermissions(LOCATION);
        home.onRequestPermissionsResult(HomePageActivity.APP_LOCATION_REQUEST, LOCATION,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertTrue(text(dialog().getWindow().getDecorView()).contains(app().getString(R.string.bg_permisn)));
        dialog().findViewById(R.id.btnGrant).performClick();
        dialog().findViewById(R.id.txt_allow).performClick();
        String[] background = {Manifest.permission.ACCESS_BACKGROUND_LOCATION};
        assertArrayEquals(background, shadowOf(home).getLastRequestedPermission().requestedPermissions);

        // Activity recognition was granted before, so the phone step comes next.
        shadowOf(app()).grantPermissions(background);
        // The background result comes back under APP_PERMISSION_REQUEST, not the location request
        // code.
        home.onRequestPermissionsResult(HomePageActivity.APP_PERMISSION_REQUEST, background, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(text(dialog().getWindow().getDecorView()).contains(app().getString(R.string.phn_permisn)));
    }

    @Test
    public void instructionsOpenOnAReleaseWithADot() throws Exception {
        HomePageActivity home = askLocation();
        // Set after askLocation, so only the code run from the grant onward sees a release string
        // with dots in it; the test passes if the instructions page still opens.
        ShadowBuild.setVersionRelease("8.1.0");
        shadowOf(app()).grantPermissions(LOCATION);
        home.onRequestPermissionsResult(HomePageActivity.APP_LOCATION_REQUEST, LOCATION,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        dialog().findViewById(R.id.btnviewInst).performClick();
        Intent[] help = new Intent[1];
        waitFor("the instructions page", () -> (help[0] = shadowOf(home).getNextStartedActivity()) != null);
        assertEquals(LegalPrivacyActivity.class.getName(), help[0].getComponent().getClassName());
    }
}
