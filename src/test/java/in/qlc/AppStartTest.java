/*
 * Boots the app in Robolectric from its merged manifest. It checks the package name, and the
 * version code constant against both a fixed number and what the package manager reports. It also
 * checks that the app name string is not empty and that the application exposes itself as the
 * static app context.
 */
package in.qlc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.pm.PackageInfo;

import in.qlc.field.sense.ExpertApplication;
import in.qlc.fieldsense.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The manifest and resources load and ExpertApplication is the application. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void applicationStartsFromTheManifest() throws Exception {
        ExpertApplication app = (ExpertApplication) RuntimeEnvironment.getApplication();
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
        assertEquals("in.qlc.fieldsense", app.getPackageName());
        // Pinned number: changing the build's versionCode or the constant without the other fails
        // here or on the next line.
        assertEquals(317, ExpertApplication.AppVersionCode);
        assertEquals(info.versionCode, ExpertApplication.AppVersionCode);
        assertTrue(app.getString(R.string.app_name).length() > 0);
        // Robolectric runs the application's onCreate before the test body, so the static context
        // must be this very instance.
        assertEquals(app, ExpertApplication.getAppContext());
    }
}
