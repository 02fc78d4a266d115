package in.qlc.jobs;

import static in.qlc.Host.*;
import static org.junit.Assert.*;

import android.app.Activity;

import in.qlc.utils.SharePref;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 3: log in through NewLoginActivity against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @Before
    public void setUp() throws Exception {
        boot();
    }

    @After
    public void tearDown() {
        shutdown();
    }

    @Test
    public void loginReachesHome() throws Exception {
        Activity main = home(MEMBER, MEMBER_PASSWORD);
        assertTrue(SharePref.loadSavedPreferences(main).getBoolean("log_in", false));
        assertEquals(12, SharePref.loadSavedPreferences(main).getInt("UserID", 0));
    }
}
