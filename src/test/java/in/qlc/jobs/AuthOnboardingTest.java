/*
 * Drives a first sign-in by mobile number through Robolectric, with each test between boot() in
 * setUp and shutdown() in tearDown. The first two tests start at the login screen for a number
 * that has no password yet. They read the one-time code from the server object and follow each
 * next started activity: code entry, then password setting, then login. They check the path
 * through to a stored login, and that a wrong code or two different passwords stop the chain with
 * a toast. The third test follows the register link into a WebView and replays a failed page load.
 */
package in.qlc.jobs;

import static in.qlc.Host.*;
import static in.qlc.jobs.LoginTest.toast;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.time.LocalDate;

import in.qlc.field.sense.GenerateOTPActivity;
import in.qlc.field.sense.NewLoginActivity;
import in.qlc.field.sense.RegisterActivity;
import in.qlc.field.sense.SetPasswordActivity;
import in.qlc.fieldsense.R;
import in.qlc.utils.SharePref;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** First run by mobile number with a one-time code and a new password; web sign-up. */
@RunWith(RobolectricTestRunner.class)
public class AuthOnboardingTest {
    /**
     * Mobile number of a user without a password; for it the login screen opens
     * GenerateOTPActivity rather than asking for a password.
     */
    static final String ROHAN = "9876500014";

    @Before
    public void setUp() throws Exception {
        boot();
    }

    @After
    public void tearDown() {
        shutdown();
    }

    @Test
    public void newUserSetsPasswordByOtpAndLogsIn() throws Exception {
        Activity otp = loginScreen(ROHAN);
        assertTrue(otp instanceof GenerateOTPActivity);
        // The code screen opens with a one-minute countdown, read as 1:00 before any time passes.
        assertEquals("1:00", ((TextView) otp.findViewById(R.id.tvTIme)).getText().toString());
        // The code comes from the server's record for this number, so the test holds no fixed
        // code.
        type(otp, R.id.edtLunching, server.lastOtp(ROHAN));
        click(otp, R.id.btnApplunchSubmit);
        Activity setPassword = next(otp);
        assertTrue(setPassword instanceof SetPasswordActivity);
        type(setPassword, R.id.et_type, "Rohan@2026");
        type(setPassword, R.id.et_retype, "Rohan@2026");
        click(setPassword, R.id.btnApplunchSubmit);
        Activity login = next(setPassword);
        assertTrue(login instanceof NewLoginActivity);
        // Only "not VISIBLE" is asserted, so the forgot-password link may be either invisible or
        // gone once a password is set.
        assertNotEquals(View.VISIBLE, login.findViewById(R.id.tv_ForgotPassword).getVisibility());

        // The contract end is put one year after today, so it lies in the future on whatever day
        // the test runs.
        server.setContractExpiry(ROHAN, LocalDate.now().plusYears(1));
        type(login, R.id.edtpwd, "Rohan@2026");
        click(login, R.id.btnlogin);
        // The login reply is handled asynchronously, so the test polls the log_in flag instead of
        // reading it right after the click.
        waitFor("login", () -> SharePref.loadSavedPreferences(login).getBoolean("log_in", false));
        // The user id is stored on login; the fallback of 0 would fail this check if the key were
        // never written.
        assertEquals(14, SharePref.loadSavedPreferences(login).getInt("UserID", 0));
    }

    @Test
    public void wrongCodeAndMismatchedPasswordsAreRefused() throws Exception {
        Activity otp = loginScreen(ROHAN);
        String code = server.lastOtp(ROHAN);
        // Picks a code sure to differ from the real one: 000000, or 111111 when the real code is
        // 000000.
        type(otp, R.id.edtLunching, code.equals("000000") ? "111111" : "000000");
        click(otp, R.id.btnApplunchSubmit);
        // The refusal toast comes after the server replies, so it is awaited; then no next
        // activity may have been started.
        waitFor("refusal", () -> "Invalid OTP".equals(toast()));
        assertNull(shadowOf(otp).getNextStartedActivity());

        type(otp, R.id.edtLunching, code);
        click(otp, R.id.btnApplunchSubmit);
        Activity setPassword = next(otp);
        type(setPassword, R.id.et_type, "Rohan@2026");
        type(setPassword, R.id.et_retype, "Rohan@2027");
        click(setPassword, R.id.btnApplunchSubmit);
        // The mismatch is caught on the device, so the toast is read without waiting and no
        // reset-password request is posted.
        assertEquals(setPassword.getString(R.string.passwords_do_not_match), toast());
        assertTrue(server.posted("completeoffline/resetPassword").isEmpty());
    }

    @Test
    public void signUpOpensTheWebPage() throws Exception {
        // The onboarding screen, which holds the register link, is the activity started after the
        // first screen.
        Activity onboarding = next(launch());
        click(onboarding, R.id.tvRegister);
        // The register link opens a dialog; only its continue button starts the register screen.
        dialog().findViewById(R.id.continue_btn).performClick();
        Activity register = next(onboarding);
        assertTrue(register instanceof RegisterActivity);
        WebView web = register.findViewById(R.id.webview);
        // The WebView shadow records the last URL asked for, so this check needs no network.
        assertEquals("https://www.portal.example/registration/Signup.html", shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        // Offline, the page fails to load: the user is told, and the app asks for no new load of it (each would
        // fail again). The loads the app asks for are counted as they finish.
        int[] loads = {0};
        // The chrome client is set after the first load was requested, so it counts only loads
        // that finish from here on.
        web.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                if (progress == 100) loads[0]++;
            }
        });
        // Runs the client callbacks of a finished page, then reports a host-lookup failure for the
        // same URL, as happens offline.
        shadowOf(web).performSuccessfulPageLoadClientCallbacks();
        shadowOf(web).getWebViewClient().onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_NAME_NOT_RESOLVED",
                "https://www.portal.example/registration/Signup.html");
        // Drains the main looper so any toast or load posted by the error handler has run before
        // the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(register.getString(R.string.page_does_not_exist), toast());
        assertEquals(0, loads[0]);
    }
}
