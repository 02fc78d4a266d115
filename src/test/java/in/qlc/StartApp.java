package in.qlc;

import android.app.Activity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command: runs the server stand-in, launches the manifest's launcher activity in
 * Robolectric, follows it to the first screen that waits for the user, and prints what that screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Before
    public void setUp() throws Exception {
        Host.boot();
    }

    @After
    public void tearDown() {
        Host.shutdown();
    }

    @Test
    public void start() throws Exception {
        Activity activity = Host.launch();
        System.out.println("Launched: " + activity.getClass().getSimpleName());
        activity = Host.next(activity);
        System.out.println("Screen: " + activity.getClass().getSimpleName() + "\n" + Host.text(activity.getWindow().getDecorView()));
        if (Host.dialog() != null) {
            System.out.println("Dialog:\n" + Host.text(Host.dialog().getWindow().getDecorView()));
        }
    }
}
