/*
 * Drives the login screen end to end under Robolectric. Each test boots the host, opens
 * NewLoginActivity for a phone number, types a password with submit and taps "Log in". It then
 * checks either what a successful login stored (preferences, the local database, the debug log and
 * the next screens) or the error, toast or dialog shown instead. Whether login goes through
 * depends on the contract expiry set on the server beforehand: tests that skip setContractExpiry
 * get the contract-expired dialog.
 */
package in.qlc.jobs;

import static in.qlc.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Environment;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.nio.file.Files;
import java.time.LocalDate;

import in.qlc.field.sense.ExpertMainActivity;
import in.qlc.field.sense.HomePageActivity;
import in.qlc.field.sense.NewLoginActivity;
import in.qlc.field.sense.SplashScreen;
import in.qlc.fieldsense.DatabaseHandler;
import in.qlc.fieldsense.R;
import in.qlc.utils.SharePref;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Log in through NewLoginActivity against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * A second account, used where the server reports the terms as not yet agreed; its number and
     * password must match an account the server accepts.
     */
    static final String KAVYA = "9876500013";
    static final String KAVYA_PASSWORD = "Member@2027";

    @Before
    public void setUp() throws Exception {
        // Runs before every test and is paired with shutdown after it, so no test sees state or a
        // running server left by another.
        boot();
    }

    @After
    public void tearDown() {
        shutdown();
    }

    /** The text of the app's latest custom toast. */
    static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        // Gives null when no toast was shown at all; otherwise the text comes from the
        // textViewToast view of the app's own toast layout, so a toast built without that layout
        // would fail here.
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.textViewToast)).getText().toString();
    }

    /** Types the password on the login screen and taps "Log in". */
    static void submit(Activity login, String password) {
        // Only the password is typed, because loginScreen has already entered the number; nothing
        // waits for the server, so callers follow with next or waitFor.
        type(login, R.id.edtpwd, password);
        click(login, R.id.btnlogin);
    }

    @Test
    public void loginStoresUserAndGoesHome() throws Exception {
        // An expiry a year ahead lets the login pass the contract check; without it the flow stops
        // at the dialog tested in contractExpiredByDefault.
        server.setContractExpiry(MEMBER, LocalDate.now().plusYears(1));
        Activity login = loginScreen(MEMBER);
        assertTrue(login instanceof NewLoginActivity);
        submit(login, MEMBER_PASSWORD);
        // next yields the screen the login screen started; by then the preferences below have
        // already been written.
        Activity splash = next(login);
        assertTrue(splash instanceof SplashScreen);
        SharedPreferences prefs = SharePref.loadSavedPreferences(splash);
        assertTrue(prefs.getBoolean("log_in", false));
        // UserID 12 and the email are the values the server holds for MEMBER; the default 0 makes
        // a missing key fail the check.
        assertEquals(12, prefs.getInt("UserID", 0));
        assertFalse(prefs.getString("UserToken", "").isEmpty());
        assertEquals("arjun.rao@bluebell.example", prefs.getString("userEmailAddress", ""));
        StringBuilder log = new StringBuilder();
        // Every file in the FieldSenseDebugLog folder is joined into one text, so the checks below
        // do not depend on which file received the line.
        for (File day : new File(Environment.getExternalStorageDirectory(), "FieldSenseDebugLog").listFiles(File::isFile)) {
            log.append(new String(Files.readAllBytes(day.toPath())));
        }
        assertTrue(log.toString().contains("newLoginActivity api response status = SUCCESS"));
        // The response status is logged, but the stored token must appear nowhere in the log.
        assertFalse(log.toString().contains(prefs.getString("UserToken", "")));
        DatabaseHandler db = new DatabaseHandler(splash);
        assertEquals("Arjun", db.getUserDetails(12).getUserFirstName());
        // The server supplies two territories for this user; the other lists only need to be
        // non-empty.
        assertEquals(2, db.getAllTerritories().size());
        assertFalse(db.getVisitPurposeList().isEmpty());
        assertFalse(db.fnGetAllIndustries().isEmpty());
        assertFalse(db.fnGetAllCategoriesForExpense().isEmpty());
        grantAll();
        Activity gate = next(splash);
        assertTrue(gate instanceof HomePageActivity);
        // nextUntil follows the screens started from the home page until ExpertMainActivity opens.
        nextUntil(gate, ExpertMainActivity.class);
    }

    @Test
    public void contractExpiredByDefault() throws Exception {
        Activity login = loginScreen(MEMBER);
        submit(login, MEMBER_PASSWORD);
        // The answer arrives asynchronously, so the test waits for a dialog that has a tvMessage
        // view, which is what marks the contract dialog.
        waitFor("contract dialog", () -> dialog() != null && dialog().findViewById(R.id.tvMessage) != null);
        String message = text(dialog().findViewById(R.id.tvMessage));
        assertTrue(message, message.contains("contract expired"));
        // With default true, this passes only if log_in is stored explicitly as false, not merely
        // missing.
        assertFalse(SharePref.loadSavedPreferences(login).getBoolean("log_in", true));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void wrongPasswordAndUnknownNumberAreRefused() throws Exception {
        server.setContractExpiry(MEMBER, LocalDate.now().plusYears(1));
        Activity login = loginScreen(MEMBER);
        submit(login, "Wrong@2026");
        TextView password = login.findViewById(R.id.edtpwd);
        // A refused password is reported after the server answers, so the test waits; a short
        // password is rejected at once (see shortPasswordIsNotSent).
        waitFor("password error", () -> password.getError() != null);
        assertEquals(login.getString(R.string.valid_password), password.getError().toString());
        assertFalse(SharePref.loadSavedPreferences(login).getBoolean("log_in", true));
        assertNull(shadowOf(login).getNextStartedActivity());

        // The second half starts the app again from launch; the screen it opens takes a phone
        // number, and 9876500099 belongs to no account.
        Activity onboarding = next(launch());
        type(onboarding, R.id.edtmob, "9876500099");
        click(onboarding, R.id.btnApplunchSubmit);
        // equals is called on the expected string, so a null toast() simply keeps the wait going.
        waitFor("refusal", () -> login.getString(R.string.user_not_registered).equals(toast()));
        assertNull(shadowOf(onboarding).getNextStartedActivity());
    }

    @Test
    public void shortPasswordIsNotSent() throws Exception {
        Activity login = loginScreen(MEMBER);
        // "Short1" is six characters, so the length error is set synchronously, and no dialog
        // appears because no server answer ever arrives.
        submit(login, "Short1");
        TextView password = login.findViewById(R.id.edtpwd);
        assertEquals(login.getString(R.string.password_length), password.getError().toString());
        assertNull(dialog());
    }

    @Test
    public void rememberMeRefillsThePassword() throws Exception {
        Activity login = loginScreen(MEMBER);
        ((CheckBox) login.findViewById(R.id.checkbox_remember)).setChecked(true);
        submit(login, MEMBER_PASSWORD);
        // Waiting for the contract dialog makes sure the login round trip, and with it the
        // remember-me save, has finished before the screen is reopened.
        waitFor("contract dialog", () -> dialog() != null && dialog().findViewById(R.id.tvMessage) != null);
        Activity again = loginScreen(MEMBER);
        assertTrue(((CheckBox) again.findViewById(R.id.checkbox_remember)).isChecked());
        assertEquals(MEMBER_PASSWORD, ((TextView) again.findViewById(R.id.edtpwd)).getText().toString());
        // The password is kept encrypted: the preferences file does not hold it as typed.
        assertFalse(again.getSharedPreferences("LoginPrefs", 0).getAll().toString().contains(MEMBER_PASSWORD));
    }

    @Test
    public void termsNotYetAgreedAreAcceptedAfterLogin() throws Exception {
        server.setContractExpiry(KAVYA, LocalDate.now().plusYears(1));
        Activity login = loginScreen(KAVYA);
        submit(login, KAVYA_PASSWORD);
        waitFor("terms dialog", () -> dialog() != null && dialog().findViewById(R.id.tv_tnc_accept) != null);
        // Default 2 means 0 has to be stored explicitly: 0 before the terms are accepted, 1 after.
        assertEquals(0, SharePref.loadSavedPreferences(login).getInt("is_terms_condition_agreed", 2));
        dialog().findViewById(R.id.tv_tnc_accept).performClick();
        Activity splash = next(login);
        assertTrue(splash instanceof SplashScreen);
        assertEquals(1, SharePref.loadSavedPreferences(login).getInt("is_terms_condition_agreed", 2));
        // The server recorded a post to update_terms_condition_agreed carrying this account's
        // email address.
        assertEquals("kavya.iyer@bluebell.example",
                server.posted("authenticate/update_terms_condition_agreed").get(0).get("userEmailAddress").getAsString());
    }
}
