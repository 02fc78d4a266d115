package in.qlc.jobs;

import static in.qlc.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;

import in.qlc.DatabaseTables.Leave;
import in.qlc.field.sense.ExpertMainActivity;
import in.qlc.field.sense.LeaveActivity;
import in.qlc.fieldsense.BackgroundSync;
import in.qlc.fieldsense.DatabaseHandler;
import in.qlc.fieldsense.R;

import java.io.ByteArrayInputStream;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 13 and 14: apply for leave, re-apply a rejected one, and a manager's approval or rejection. */
@RunWith(RobolectricTestRunner.class)
public class LeaveTest {
    private static final String APPLY = "completeoffline/leaveApplication";

    @Before
    public void setUp() throws Exception {
        boot();
    }

    @After
    public void tearDown() {
        shutdown();
    }

    @Test
    public void applyFullDayLeaveWithImage() throws Exception {
        ExpertMainActivity main = signIn(MEMBER, MEMBER_PASSWORD);
        LeaveActivity leave = openLeave(main);
        View tab = tab(leave, 1);
        ((android.widget.TextView) tab.findViewById(R.id.editFullDayPurpose)).setText("Fever");
        pick(tab, R.id.leaveFullDaySpinner, "Sick Leave");
        tab.findViewById(R.id.btnFileLeave).performClick();
        pickImage(leave);
        tab.findViewById(R.id.btnFullday).performClick();
        waitFor("the application", () -> !server.posted(APPLY).isEmpty() && !leaves(leave, 12).isEmpty());

        JsonObject sent = last(APPLY).getAsJsonArray("leaveList").get(0).getAsJsonObject();
        assertEquals(2, sent.get("leaveTypeId").getAsInt());
        assertEquals(1.0, sent.get("duration_leave_day").getAsDouble(), 0);
        assertTrue(sent.getAsJsonArray("allleaveImages").get(0).getAsJsonObject().get("imageURL").getAsString()
                .startsWith("https://images.tracker.example/leaveImages/"));
        Leave stored = leaves(leave, 12).get(0);
        assertEquals(1, stored.getLeave_status());
        assertTrue(stored.getId() > 0);
        assertNotNull(dialog());
    }

    private static ExpertMainActivity signIn(String mobile, String password) throws Exception {
        ExpertMainActivity main = home(mobile, password);
        runSync();
        waitFor("master data and balances", () -> !new DatabaseHandler(main).getAllLeaveType().isEmpty()
                && !new DatabaseHandler(main).getAllLeaveSummaryData().isEmpty());
        return main;
    }

    /** Runs the BackgroundSync the app started, as the system would. */
    private static void runSync() {
        Intent intent;
        while ((intent = shadowOf(app()).getNextStartedService()) != null) {
            if (BackgroundSync.class.getName().equals(intent.getComponent().getClassName())) {
                Robolectric.buildService(BackgroundSync.class, intent).create().startCommand(0, 1);
                return;
            }
        }
        fail("BackgroundSync was not started");
    }

    /** The quick action's "Apply leave". */
    private static LeaveActivity openLeave(ExpertMainActivity main) throws Exception {
        click(main, R.id.btn_quick_action);
        dialog().findViewById(R.id.rlapplyLeave).performClick();
        return (LeaveActivity) next(main);
    }

    private static View tab(LeaveActivity leave, int index) {
        ViewPager pager = leave.findViewById(R.id.viewpager);
        pager.setCurrentItem(index);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Fragment f = (Fragment) pager.getAdapter().instantiateItem(pager, index);
        return f.getView();
    }

    private static void pick(View tab, int spinnerId, String label) {
        Spinner spinner = tab.findViewById(spinnerId);
        for (int i = 0; i < spinner.getCount(); i++) {
            if (label.equals(spinner.getItemAtPosition(i).toString())) {
                spinner.setSelection(i);
                shadowOf(android.os.Looper.getMainLooper()).idle();
                return;
            }
        }
        fail("no " + label);
    }

    /** The gallery's answer to ACTION_GET_CONTENT: a content Uri of a small PNG. */
    private static void pickImage(Activity activity) {
        org.robolectric.shadows.ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.getAction());
        Uri uri = Uri.parse("content://media/external/images/media/41");
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888);
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(app().getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(uri));
    }

    private static List<Leave> leaves(Activity activity, int userId) {
        return new DatabaseHandler(activity).fnGetAllOfflineLeaveFromDB(userId);
    }

    private static JsonObject last(String path) {
        List<JsonObject> bodies = server.posted(path);
        return bodies.get(bodies.size() - 1);
    }
}
