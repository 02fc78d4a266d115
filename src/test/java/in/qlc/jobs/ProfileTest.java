/*
 * Checks the settings area reached from the main screen's slider: logout with and without pending
 * data, profile pictures from the gallery and the camera, language, currency and the help and
 * legal pages. setUp signs in and empties the started-activity queue, so each test's opened() sees
 * only what its own click starts. Results are read from the UI, from the shared preferences, from
 * started services and over HTTP from the server the Host helpers provide, for example a revoked
 * token being rejected after logout. The picture tests hand a generated bitmap back as an activity
 * result and wait for the stored picture name to change.
 */
package in.qlc.jobs;

import static in.qlc.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

import javax.imageio.ImageIO;

import in.qlc.DatabaseTables.Attendance;
import in.qlc.field.sense.AfterAppInsatllActivity;
import in.qlc.field.sense.ExpertMainActivity;
import in.qlc.field.sense.LegalPrivacyActivity;
import in.qlc.field.sense.SettingsActivity;
import in.qlc.field.sense.TipsActivity;
import in.qlc.fieldsense.BackgroundSync;
import in.qlc.fieldsense.DatabaseHandler;
import in.qlc.fieldsense.R;
import in.qlc.fragments.PrefrencesActivity;
import in.qlc.fragments.ProfileActivity;
import in.qlc.utils.CommonValues;
import in.qlc.utils.Constants;
import in.qlc.utils.SharePref;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Log out, the profile picture and the settings screens. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    /**
     * The main screen signed in by setUp; settings() opens from its slider.
     */
    private ExpertMainActivity main;

    @Before
    public void setUp() throws Exception {
        boot();
        main = home(MEMBER, MEMBER_PASSWORD);
        // Each call removes one intent from the queue, so the empty loop stops once the queue is
        // empty.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // screens started on the way here
        }
    }

    @After
    public void tearDown() {
        shutdown();
    }

    /** Settings, from the main screen's slider. */
    private SettingsActivity settings() throws Exception {
        ListView menu = main.findViewById(R.id.lv_slider_menu);
        // Settings has to be the last entry of the slider adapter; the assertion fails if the menu
        // gains an entry after it.
        int last = menu.getAdapter().getCount() - 1;
        assertEquals(app().getString(R.string.settings), menu.getAdapter().getItem(last));
        slider(main, app().getString(R.string.settings));
        return (SettingsActivity) next(main);
    }

    private static <T extends Activity> T opened(Activity from, Class<T> expected) throws Exception {
        // Takes the oldest intent not yet taken, so an intent left over from an earlier step would
        // fail the class check.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started, expected " + expected.getSimpleName(), intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // start launches the intent as a live activity; cast throws if it is of another class.
        return expected.cast(start(intent));
    }

    /** Sends a request to the stand-in as the app would; answers the body text. */
    private static String fetch(String url, String token) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // The token header is sent only when one is given; the image fetches pass null.
        if (token != null) connection.setRequestProperty("UserToken", token);
        // getInputStream throws for a status of 400 or more, so the error stream is read instead,
        // and the try closes whichever was opened.
        try (InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            // ISO-8859-1 maps each byte to one char, so binary bodies keep their length; an image
            // answer reads as "image/png " followed by its bytes.
            return connection.getContentType() + " " + new String(in.readAllBytes(), "ISO-8859-1");
        }
    }

    @Test
    public void logoutEndsTheSessionAndReturnsToSignIn() throws Exception {
        SharedPreferences prefs = SharePref.loadSavedPreferences(app());
        // Taken before logout, so the old token can be sent again once the session is over.
        String token = prefs.getString("UserToken", "");
        SettingsActivity settings = settings();
        settings.findViewById(R.id.ll_items).performClick();
        ProfileActivity profile = opened(settings, ProfileActivity.class);
        assertEquals("Arjun", ((TextView) profile.findViewById(R.id.tv_firstName)).getText().toString());

        click(profile, R.id.btn_logout);
        dialog().findViewById(R.id.llOk).performClick();
        Intent[] signIn = new Intent[1];
        waitFor("the sign-in screen", () -> (signIn[0] = shadowOf(profile).getNextStartedActivity()) != null);
        assertEquals(AfterAppInsatllActivity.class.getName(), signIn[0].getComponent().getClassName());
        // The sign-in intent carries FLAG_ACTIVITY_CLEAR_TASK, so the screens below it in the task
        // are cleared when it starts.
        assertTrue((signIn[0].getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        // The defaults are true, so these checks pass only if the keys are stored as false, not if
        // they are missing.
        assertFalse(prefs.getBoolean("log_in", true));
        assertFalse(prefs.getBoolean(Constants.PunchIn, true));
        assertTrue(profile.isFinishing());
        // The old token now draws the invalid-token reply, showing that logout also ended the
        // session on the server.
        assertTrue(fetch("https://api.tracker.example/mobile/leftSliderMenu_V3/2026-01-0100:00:00/317/0", token)
                .contains("Invalid token . Please try again"));
    }

    /**
     * With a punch not yet uploaded, Logout runs the sync first (its dialog on the profile screen); at 100
     * the logout question comes, and the confirmed logout ends the session and returns to sign-in.
     */
    @Test
    public void pendingDataIsSyncedBeforeLogout() throws Exception {
        SharedPreferences prefs = SharePref.loadSavedPreferences(app());
        String token = prefs.getString("UserToken", "");
        // A punch-in stored offline and not yet uploaded.
        Attendance punch = new Attendance();
        // An attendance row with its synced flag false; its temporary id is what the upload is
        // later checked for.
        punch.setTempAttendanceId("TMP_LOGOUT_1");
        punch.setUserId(12);
        punch.setPunchInTime(System.currentTimeMillis());
        punch.setSynced(false);
        new DatabaseHandler(app()).insertAttendance(punch);
        SettingsActivity settings = settings();
        settings.findViewById(R.id.ll_items).performClick();
        ProfileActivity profile = opened(settings, ProfileActivity.class);

        // Cleared, so the next started service is the one that Logout starts.
        shadowOf(app()).clearStartedServices();
        click(profile, R.id.btn_logout);
        Intent sync = shadowOf(app()).getNextStartedService();
        assertEquals(BackgroundSync.class.getName(), sync.getComponent().getClassName());
        assertTrue(sync.getBooleanExtra("OneWaySync", false));
        // No activity started yet: the sign-in screen must wait for the sync.
        assertNull(shadowOf(profile).getNextStartedActivity());
        // Robolectric does not run a started service by itself, so one is built from the captured
        // intent and given a start command (flags 0, start id 1).
        Robolectric.buildService(BackgroundSync.class, sync).create().startCommand(0, 1);
        waitFor("the sync dialog", () -> Constants.SyncDialog.isShowing());
        // Passes once the sync dialog has closed and a dialog with an llOk button is showing.
        waitFor("the logout question", () -> !Constants.SyncDialog.isShowing() && dialog() != null
                && dialog().findViewById(R.id.llOk) != null);
        // The first body posted to the offline attendance endpoint carries the row inserted above.
        assertEquals("TMP_LOGOUT_1", server.posted("completeoffline/attendances/V2").get(0).getAsJsonArray("attendance")
                .get(0).getAsJsonObject().get("tempAttendanceId").getAsString());
        // With a default of false this shows the user is still signed in: the sync alone does not
        // log out.
        assertTrue(prefs.getBoolean("log_in", false));

        dialog().findViewById(R.id.llOk).performClick();
        Intent[] signIn = new Intent[1];
        waitFor("the sign-in screen", () -> (signIn[0] = shadowOf(profile).getNextStartedActivity()) != null);
        assertEquals(AfterAppInsatllActivity.class.getName(), signIn[0].getComponent().getClassName());
        assertFalse(prefs.getBoolean("log_in", true));
        assertFalse(prefs.getBoolean(Constants.PunchIn, true));
        assertTrue(fetch("https://api.tracker.example/mobile/leftSliderMenu_V3/2026-01-0100:00:00/317/0", token)
                .contains("Invalid token . Please try again"));
    }

    @Test
    public void profilePictureIsUploadedAndServedBack() throws Exception {
        SettingsActivity settings = settings();
        settings.findViewById(R.id.iv_person_image).performClick();
        ProfileActivity profile = opened(settings, ProfileActivity.class);

        click(profile, R.id.iv_profile_pic_camera);
        AlertDialog choose = (AlertDialog) dialog();
        // Item 1 of the choice list leads to a chooser; item 0, used in the camera test, leads to
        // the capture intent.
        choose.getListView().performItemClick(null, 1, 1);
        Intent picker = shadowOf(profile).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, picker.getAction());

        File photo = new File(app().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A 640x480 PNG is written to the cache directory and handed back as a file Uri, as a
            // gallery pick would be.
            Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(profile).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        SharedPreferences prefs = SharePref.loadSavedPreferences(app());
        // The upload counts as done when the stored picture name becomes "101_12"; the empty
        // default never matches.
        waitFor("the upload", () -> "101_12".equals(prefs.getString(Constants.ProfilePicImg, "")));

        // The server answers sized variants by file suffix; the "image/png " prefix and a length
        // above 100 show image data came back.
        String served = fetch(CommonValues.getImageUrl(app()) + "_140X140.png", null);
        assertTrue(served, served.startsWith("image/png ") && served.length() > 100);
        assertTrue(fetch(CommonValues.getImageUrl(app()) + "_48X48.png", null).startsWith("image/png "));
    }

    /** The phone may close the profile screen while the camera is in front; the photo taken is still uploaded. */
    @Test
    public void aPhotoTakenWhileTheScreenWasClosedIsUploaded() throws Exception {
        SettingsActivity settings = settings();
        settings.findViewById(R.id.iv_person_image).performClick();
        ActivityController<ProfileActivity> screen =
                Robolectric.buildActivity(ProfileActivity.class, shadowOf(settings).getNextStartedActivity()).setup();
        click(screen.get(), R.id.iv_profile_pic_camera);
        ((AlertDialog) dialog()).getListView().performItemClick(null, 0, 0);
        Intent capture = shadowOf(screen.get()).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The capture's file name is taken from EXTRA_OUTPUT, and the JPEG is written under that
        // name in the app's external Pictures directory, where the camera would have put it.
        String name = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT, Uri.class).getLastPathSegment();
        try (OutputStream out = new FileOutputStream(new File(screen.get().getExternalFilesDir(Environment.DIRECTORY_PICTURES), name))) {
            Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }

        // Destroys the activity and builds a new instance, and the result goes to that new one, so
        // the upload depends on what the new instance still knows of the capture.
        screen.recreate();
        shadowOf(screen.get()).receiveResult(capture, Activity.RESULT_OK, new Intent());
        SharedPreferences prefs = SharePref.loadSavedPreferences(app());
        waitFor("the upload", () -> "101_12".equals(prefs.getString(Constants.ProfilePicImg, "")));
        // The photo taken (640x480), scaled to 500 wide, is the picture served.
        BufferedImage served = ImageIO.read(new URL(CommonValues.getImageUrl(app()) + ".png"));
        // Scaling keeps the aspect ratio: 480 × 500 / 640 = 375, so 640x480 becomes 500x375.
        assertEquals("500x375", served.getWidth() + "x" + served.getHeight());
    }

    @Test
    public void languageIsKeptAndTheMainScreenRestarts() throws Exception {
        SettingsActivity settings = settings();
        Spinner language = settings.findViewById(R.id.spinner);
        // Position 2 stands for the language stored as "hi".
        language.setSelection(2);
        // Runs what the selection posted to the main looper before the stored value is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("hi", SharePref.loadSavedPreferences(app()).getString("LangaugeFile", ""));
        assertEquals(new Locale("hi").getLanguage(), app().getResources().getConfiguration().locale.getLanguage());
        // The language change starts the main screen again from settings.
        assertNotNull(opened(settings, ExpertMainActivity.class));
    }

    @Test
    public void currencyChoiceIsStoredAndShownAgain() throws Exception {
        Activity prefs = start(new Intent(app(), PrefrencesActivity.class));
        Spinner currency = prefs.findViewById(R.id.spinner_currency);
        // With nothing stored yet, the spinner starts at position 0.
        assertEquals(0, currency.getSelectedItemPosition());
        currency.setSelection(4);
        shadowOf(Looper.getMainLooper()).idle();
        // Position 4 is kept as "THB" in the static currencyPrefrences of ExpertMainActivity.
        assertEquals("THB", ExpertMainActivity.currencyPrefrences.getString("users_selected_currency", ""));

        Spinner again = start(new Intent(app(), PrefrencesActivity.class)).findViewById(R.id.spinner_currency);
        // A fresh activity reads the stored code and selects position 4 again.
        assertEquals(4, again.getSelectedItemPosition());
        assertTrue(String.valueOf(again.getSelectedItem()).startsWith("THB"));
    }

    @Test
    public void helpAndLegalPagesOpen() throws Exception {
        SettingsActivity settings = settings();
        settings.findViewById(R.id.layout_help).performClick();
        TipsActivity tips = opened(settings, TipsActivity.class);
        // Four clicks move the tips from 1/5 to 5/5; the next click opens the main screen.
        for (int i = 0; i < 4; i++) click(tips, R.id.tvNext);
        assertEquals("5/5", ((TextView) tips.findViewById(R.id.tvPosition)).getText().toString());
        click(tips, R.id.tvNext);
        opened(tips, ExpertMainActivity.class);

        // Each opened() takes one intent, so the terms and privacy pages are checked in the order
        // they were started.
        settings.findViewById(R.id.layout_termsof).performClick();
        LegalPrivacyActivity terms = opened(settings, LegalPrivacyActivity.class);
        assertEquals("https://www.vendor.example/terms-of-use.html",
                shadowOf((WebView) terms.findViewById(R.id.webview)).getLastLoadedUrl());
        settings.findViewById(R.id.layout_legal).performClick();
        LegalPrivacyActivity privacy = opened(settings, LegalPrivacyActivity.class);
        assertEquals("https://www.vendor.example/privacy-policy.html",
                shadowOf((WebView) privacy.findViewById(R.id.webview)).getLastLoadedUrl());
    }
}
