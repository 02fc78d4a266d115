/*
 * Pins the default time zone to Asia/Kolkata (UTC+5:30) before each test and restores the device's
 * zone afterwards, so the local-zone expectations hold on any machine. One test checks DateTime's
 * formatting, parsing, day-start and difference text against one fixed instant. The other runs
 * LocationSettingsRequest inside a Robolectric activity, first with the GPS provider off and then
 * on, and checks that its CheckLocation hook runs only in the second case.
 */
package in.qlc.utils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.location.LocationManager;
import android.os.Looper;

import java.util.TimeZone;

import in.qlc.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules of DateTime's conversions and LocationSettingsRequest's two outcomes, which the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    /**
     * Holds the zone in force before each test so that restoreZone can put it back and later tests
     * are not affected.
     */
    private TimeZone deviceZone;

    @Before
    public void setZone() {
        deviceZone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(deviceZone);
    }

    @Test
    public void dateTimeReadsAndWritesInTheGivenZone() {
        long noonGmt = 1709640000000L; // 2024-03-05 12:00 GMT
        assertEquals("2024-03-05 12:00", DateTime.GetDateFromTimeStampString(noonGmt, "yyyy-MM-dd HH:mm", Constants.ConstaTimeZoneGMT));
        // Kolkata has a fixed offset of +5:30 with no daylight saving, so 12:00 GMT always reads
        // as 17:30 local.
        assertEquals("2024-03-05 17:30", DateTime.GetDateFromTimeStampString(noonGmt, "yyyy-MM-dd HH:mm", Constants.ConstaTimeZoneLocal));
        DateTime dt = new DateTime();
        assertEquals(noonGmt, dt.DateTimeStamp("2024-03-05 12:00", "yyyy-MM-dd HH:mm", 0, Constants.ConstaTimeZoneGMT, 0));
        // 17:30 in the default zone is the same instant as 12:00 GMT, so the extra 26 hours come
        // entirely from the arguments 1 and 2.
        assertEquals(noonGmt + 26 * 3600000L, dt.DateTimeStamp("2024-03-05 17:30", "yyyy-MM-dd HH:mm", 1, Constants.ConstaTimeZoneLocal, 2));
        // A string that does not parse yields 0 rather than an exception.
        assertEquals(0, dt.DateTimeStamp("not a date", "yyyy-MM-dd HH:mm", 0, Constants.ConstaTimeZoneGMT, 0));
        // The expected value is noonGmt minus 12 hours, which is midnight GMT of that day, not
        // midnight in Kolkata.
        assertEquals(1709596800000L, DateTime.getDateTimeStamp(new java.util.Date(noonGmt)));
        // 155 minutes splits into 2 hours and 35 minutes.
        assertEquals("2 hrs 35 mins", DateTime.printDifferenceString(noonGmt + 155 * 60000L, noonGmt));
        assertEquals("45 mins", DateTime.printDifferenceString(noonGmt + 45 * 60000L, noonGmt));
    }

    @Test
    public void locationSettingGoesOnOnlyWhenLocationIsOn() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LocationManager lm = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        boolean[] checked = {false};
        LocationSettingsRequest request = new LocationSettingsRequest(activity, activity) {
            @Override
            public void CheckLocation() {
                checked[0] = true;
            }
        };
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        request.CheckLocationSettingEnable();
        // Advances the main looper by 50 × 100 ms, five seconds in all, so a late callback would
        // have run before the assertion that the hook stayed unset.
        for (int i = 0; i < 50; i++) shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        assertFalse(checked[0]);

        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        request.CheckLocationSettingEnable();
        Host.waitFor("the location check", () -> checked[0]);
    }
}
