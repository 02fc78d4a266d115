package in.qlc.jobs;

import static in.qlc.Host.*;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;

import in.qlc.field.sense.MyTeamUserAttendance;
import in.qlc.fieldsense.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The screens that no code of the app starts (left from earlier versions) still open with their layouts: no
 * missing view, resource or wrong view class. Each is started as the system would start it, for a signed-in user.
 */
@RunWith(RobolectricTestRunner.class)
public class DormantScreensTest {
    @Before
    public void setUp() throws Exception {
        boot();
    }

    @After
    public void tearDown() {
        shutdown();
    }

    @Test
    public void dormantScreensOpen() throws Exception {
        home(MEMBER, MEMBER_PASSWORD);
        for (String name : new String[]{"field.sense.MaintenanceActivity",
                "field.sense.MobileValidationActivity", "field.sense.SignUpActivity", "field.sense.ResetPasswordactivity",
                "field.sense.AskLocationPermission", "forms.FormListActivity", "field.sense.MyTeamUserAttendance",
                "attendanceNLeave.ExpenseApr2021.ClaimExpenseActivity"}) {
            Class<? extends Activity> screen = Class.forName("in.qlc." + name).asSubclass(Activity.class);
            assertNotNull(name, Robolectric.buildActivity(screen, new Intent(app(), screen)
                    .putExtra("MobileNo", MEMBER).putExtra("action", "").putExtra("Userid", 12).putExtra("Username", "Arjun Rao")).setup().get().getWindow().getDecorView());
        }
        // The member's month, once fetched, fills the calendar grid.
        GridView days = Robolectric.buildActivity(MyTeamUserAttendance.class, new Intent(app(), MyTeamUserAttendance.class)
                .putExtra("Userid", 12).putExtra("Username", "Arjun Rao")).setup().get().findViewById(R.id.gridview_Calderview);
        waitFor("the month's days", () -> days.getAdapter() != null && days.getAdapter().getCount() > 0);
    }
}
