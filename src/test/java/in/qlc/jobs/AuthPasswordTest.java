/*
 * Tests the forgot-password flow reached from the login screen's link. A mobile number leads to a
 * screen where the server's code and a new password are entered, and the new password must then
 * log in. A mail address typed in the same field instead ends the screen once the server was asked
 * to send mail. Refused input, such as a short number or a wrong code, must leave the old password
 * working. Every test enters through forgotScreen after setUp has booted the host.
 */
package in.qlc.jobs;

import static in.qlc.Host.*;
import static in.qlc.jobs.LoginTest.toast;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import in.qlc.field.sense.AfterAppInsatllActivity;
import in.qlc.field.sense.ConfirmPasswordActivity;
import in.qlc.field.sense.ForgotPasswordActivity;
import in.qlc.field.sense.SplashScreen;
import in.qlc.fieldsense.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Forgot password, by a code sent to the mobile number or by mail. */
@RunWith(RobolectricTestRunner.class)
public class AuthPasswordTest {

    @Before
    public void setUp() throws Exception {
        boot();
    }

    @After
    public void tearDown() {
        shutdown();
    }

    /**
     * Shared entry for each test: the member's login screen, its forgot-password link, and a check
     * that the next activity is ForgotPasswordActivity, so a wrong screen fails the test here.
     */
    private static Activity forgotScreen() throws Exception {
        Activity login = loginScreen(MEMBER);
        click(login, R.id.tv_ForgotPassword);
        Activity forgot = next(login);
        assertTrue(forgot instanceof ForgotPasswordActivity);
        return forgot;
    }

    @Test
    public void resetByMobileCodeThenLogIn() throws Exception {
        Activity forgot = forgotScreen();
        type(forgot, R.id.edtMobileNumber, MEMBER);
        click(forgot, R.id.btSubmit);
        Activity confirm = next(forgot);
        assertTrue(confirm instanceof ConfirmPasswordActivity);
        type(confirm, R.id.etOTP, server.lastOtp(MEMBER));
        type(confirm, R.id.etPassword, "Renewed@2026");
        type(confirm, R.id.etConfirmPassword, "Renewed@2026");
        click(confirm, R.id.btSubmit);
        // A successful reset leads to AfterAppInsatllActivity, not straight back to the login
        // screen.
        assertTrue(next(confirm) instanceof AfterAppInsatllActivity);

        // A full login that reaches the splash screen proves that the server holds the new
        // password.
        assertTrue(login(MEMBER, "Renewed@2026") instanceof SplashScreen);
    }

    @Test
    public void resetByMailSendsTheMail() throws Exception {
        Activity forgot = forgotScreen();
        // The mobile-number field also takes a mail address, which sends the request down the mail
        // path.
        type(forgot, R.id.edtMobileNumber, "arjun.rao@bluebell.example");
        click(forgot, R.id.btSubmit);
        // The screen finishes only after the server answered, so the test waits on isFinishing
        // before it reads the toast.
        waitFor("mail sent", forgot::isFinishing);
        assertEquals(forgot.getString(R.string.email_toast), toast());
        // The first post to password/forgot carries the typed address under emailId.
        assertEquals("arjun.rao@bluebell.example", server.posted("password/forgot").get(0).get("emailId").getAsString());
    }

    @Test
    public void shortNumberAndWrongCodeAreRefused() throws Exception {
        Activity forgot = forgotScreen();
        // Five digits are too few for a mobile number: the field gets the error text and no
        // activity is started.
        type(forgot, R.id.edtMobileNumber, "98765");
        click(forgot, R.id.btSubmit);
        assertEquals(forgot.getString(R.string.valid_mobile_number), ((TextView) forgot.findViewById(R.id.edtMobileNumber)).getError().toString());
        assertNull(shadowOf(forgot).getNextStartedActivity());

        type(forgot, R.id.edtMobileNumber, MEMBER);
        click(forgot, R.id.btSubmit);
        Activity confirm = next(forgot);
        String code = server.lastOtp(MEMBER);
        // Whichever of 000000 and 111111 differs from the real code.
        type(confirm, R.id.etOTP, code.equals("000000") ? "111111" : "000000");
        type(confirm, R.id.etPassword, "Renewed@2026");
        type(confirm, R.id.etConfirmPassword, "Renewed@2026");
        click(confirm, R.id.btSubmit);
        waitFor("refusal", () -> "Invalid OTP".equals(toast()));
        // The original password still logs in after the refused code, so nothing was changed on
        // the server.
        assertTrue(login(MEMBER, MEMBER_PASSWORD) instanceof SplashScreen);
    }
}
