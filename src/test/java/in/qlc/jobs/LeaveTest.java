/*
 * Robolectric tests of leave as seen by a member and by a manager. A member applies for a half
 * day, a full day or a date range, with and without images, and hits the form's validation toasts.
 * A manager rejects one application and approves another; the member then resubmits the rejected
 * one. signIn runs the first sync so leave types and balances exist before openLeave opens the
 * leave screen from the quick action. Judging by the ids they use, tabs 0, 1 and 2 are half day,
 * full day and range. Each application is checked twice: in the JSON posted to APPLY, and in the
 * offline table read by leaves().
 */
package in.qlc.jobs;

import static in.qlc.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;

import in.qlc.DatabaseTables.Leave;
import in.qlc.DatabaseTables.LeaveMaster;
import in.qlc.attendanceNLeave.ApplicationRejectedActivity;
import in.qlc.attendanceNLeave.ApproveNRejectLeaves;
import in.qlc.attendanceNLeave.cardStyleUtils.UltraViewPager;
import in.qlc.attendanceNLeave.dashboard.TeamsLeaveList;
import in.qlc.field.sense.ExpertMainActivity;
import in.qlc.field.sense.LeaveActivity;
import in.qlc.fieldsense.BackgroundSync;
import in.qlc.fieldsense.DatabaseHandler;
import in.qlc.fieldsense.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Apply for leave, re-apply a rejected one, and a manager's approval or rejection. */
@RunWith(RobolectricTestRunner.class)
public class LeaveTest {
    /**
     * The path to which leave applications are posted; last() and the waits read the bodies posted
     * there.
     */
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
        // Leave is only offered on a premium account (freeAccountHasNoLeave checks the free case),
        // so each applying test sets the account type before signing in.
        server.setAccountType(MEMBER, "Premium");
        ExpertMainActivity main = signIn(MEMBER, MEMBER_PASSWORD);
        LeaveActivity leave = openLeave(main);
        View tab = tab(leave, 1);
        ((TextView) tab.findViewById(R.id.editFullDayPurpose)).setText("Fever");
        pick(tab, R.id.leaveFullDaySpinner, "Sick Leave");
        // The file button asks for an image; pickImage answers that request.
        tab.findViewById(R.id.btnFileLeave).performClick();
        pickImage(leave);
        tab.findViewById(R.id.btnFullday).performClick();
        // Both the post and the locally stored row are awaited, since neither exists right after
        // the tap; 12 is the user id every test reads.
        waitFor("the application", () -> !server.posted(APPLY).isEmpty() && !leaves(leave, 12).isEmpty());

        JsonObject sent = last(APPLY).getAsJsonArray("leaveList").get(0).getAsJsonObject();
        // Sick Leave is sent as leave type 2, and a full day as a duration of 1.0.
        assertEquals(2, sent.get("leaveTypeId").getAsInt());
        assertEquals(1.0, sent.get("duration_leave_day").getAsDouble(), 0);
        // The image URL must be the one the image upload answered with, not a local content Uri.
        assertTrue(sent.getAsJsonArray("allleaveImages").get(0).getAsJsonObject().get("imageURL").getAsString()
                .startsWith("https://images.tracker.example/leaveImages/"));
        Leave stored = leaves(leave, 12).get(0);
        // After sending, the local row has status 1 and a positive id. A confirmation dialog is
        // showing.
        assertEquals(1, stored.getLeave_status());
        assertTrue(stored.getId() > 0);
        assertNotNull(dialog());
    }

    @Test
    public void managerDecidesAndMemberAppliesAgain() throws Exception {
        server.setAccountType(MEMBER, "Premium");
        server.setAccountType(MANAGER, "Premium");
        ExpertMainActivity main = signIn(MEMBER, MEMBER_PASSWORD);
        LeaveActivity apply = openLeave(main);
        View tab = tab(apply, 1);
        ((TextView) tab.findViewById(R.id.editFullDayPurpose)).setText("Family function");
        pick(tab, R.id.leaveFullDaySpinner, "Casual Leave");
        tab.findViewById(R.id.btnFullday).performClick();
        waitFor("the full day", () -> leaves(apply, 12).size() == 1);
        // The first stored row is the full-day leave; the manager rejects it later, and this temp
        // id tracks it through the rejection and the resubmission.
        String rejected = leaves(main, 12).get(0).getLeaveTempId();
        // Dismissing the confirmation finishes the apply screen.
        dialog().findViewById(R.id.AlertDialog).performClick();
        assertTrue(apply.isFinishing());
        Thread.sleep(1000); // a second application gets a temp id of its own, as a person's pace gives it
        LeaveActivity half = openLeave(main);
        tab = tab(half, 0);
        ((TextView) tab.findViewById(R.id.editPurpose)).setText("Doctor visit");
        pick(tab, R.id.leaveSpinner, "Casual Leave");
        tab.findViewById(R.id.btnhalfday).performClick();
        // The half day makes a second row for the same user.
        waitFor("the half day", () -> leaves(half, 12).size() == 2);
        logout(main);

        main = signIn(MANAGER, MANAGER_PASSWORD);
        // Back at once: the list's delayed load of the manager's own (no) leaves finds it gone.
        leaveList(main, R.id.radio_me);
        main.onBackPressed();
        // 300 ms of looper time lets the delayed load run after the list has gone.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        RecyclerView team = leaveList(main, R.id.radio_myteam);
        // The team list is polled until both applications from the member appear.
        waitFor("the team's leaves", () -> team.getAdapter() != null && team.getAdapter().getItemCount() == 2);
        // Position 0 is the full day: it is rejected with a reason, which finishes the decision
        // screen.
        team.findViewHolderForAdapterPosition(0).itemView.performClick();
        ApproveNRejectLeaves decide = (ApproveNRejectLeaves) next(main);
        assertTrue(text(decide.getWindow().getDecorView()).contains("Arjun Rao"));
        click(decide, R.id.btnReject);
        Dialog reject = dialog();
        ((TextView) reject.findViewById(R.id.et_reject_reason)).setText("Quarter-end closing");
        reject.findViewById(R.id.bt_resubmit).performClick();
        assertTrue(decide.isFinishing());
        // Position 1, the half day, is approved and confirmed.
        team.findViewHolderForAdapterPosition(1).itemView.performClick();
        decide = (ApproveNRejectLeaves) next(main);
        click(decide, R.id.btnApprove);
        dialog().findViewById(R.id.bt_yes).performClick();
        DatabaseHandler db = new DatabaseHandler(main);
        // Status 3 marks the rejected leave in the local table.
        assertEquals(3, db.getApprovedRejectedLeavesByTempId(rejected).getLeave_status());
        // Both decisions wait in the local table until a sync sends them.
        assertEquals(2, db.getApprovedRejectedLeaves().size());
        syncLeaveActions(main);
        // The sync empties that table and sends both decisions in one post.
        waitFor("the decisions to sync", () -> db.getApprovedRejectedLeaves().isEmpty());
        assertEquals(2, last("completeoffline/leaveActionByManager").getAsJsonArray("leaves").size());
        logout(main);

        main = signIn(MEMBER, MEMBER_PASSWORD);
        RecyclerView mine = leaveList(main, R.id.radio_me);
        waitFor("my leaves", () -> mine.getAdapter() != null && mine.getAdapter().getItemCount() == 2);
        // The member's list shows the approved leave at position 0 and the rejected one at
        // position 1; tapping the rejected card opens its resubmission screen.
        assertTrue(text(mine.findViewHolderForAdapterPosition(0).itemView).contains(main.getString(R.string.approved)));
        View card = mine.findViewHolderForAdapterPosition(1).itemView;
        assertTrue(text(card).contains(main.getString(R.string.rejected)));
        card.performClick();
        ApplicationRejectedActivity again = (ApplicationRejectedActivity) next(main);
        assertTrue(text(again.getWindow().getDecorView()).contains("Quarter-end closing"));
        click(again, R.id.btnResubmition); // nothing was changed: not sent
        // No post so far may carry reSubmitLeave 1.
        assertTrue(server.posted(APPLY).stream().noneMatch(b -> b.getAsJsonArray("leaveList").size() > 0
                && b.getAsJsonArray("leaveList").get(0).getAsJsonObject().get("reSubmitLeave").getAsInt() == 1));
        click(again, R.id.imgrejectStartDatecalender);
        DatePickerDialog picker = (DatePickerDialog) dialog();
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        // Calendar months are zero-based like DatePicker's, so the fields pass through unchanged.
        picker.updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DATE));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        click(again, R.id.btnResubmition);
        // Resubmitting with a new start date sets the same temp id back to status 1.
        waitFor("the new application", () -> db.getApprovedRejectedLeavesByTempId(rejected).getLeave_status() == 1);
        JsonObject sent = last(APPLY).getAsJsonArray("leaveList").get(0).getAsJsonObject();
        // The resubmission reuses the rejected leave's temp id and marks itself with reSubmitLeave
        // 1.
        assertEquals(rejected, sent.get("leaveTempId").getAsString());
        assertEquals(1, sent.get("reSubmitLeave").getAsInt());
        // The approved half day is off the casual balance of 8.
        assertEquals(7.5f, db.getAllLeaveSummaryData().stream().filter(row -> row.getLeaveId() == 1).findFirst().get().getLeaveCount(), 0);
    }

    @Test
    public void applyForDateRangeWithTwoImages() throws Exception {
        server.setAccountType(MEMBER, "Premium");
        ExpertMainActivity main = signIn(MEMBER, MEMBER_PASSWORD);
        LeaveActivity leave = openLeave(main);
        View tab = tab(leave, 2);
        ((TextView) tab.findViewById(R.id.editLongerDescription)).setText("Surgery and rest");
        pick(tab, R.id.leaveLongerSpinner, "Sick Leave");
        // A start one day ahead and an end three days ahead count days 1, 2 and 3, so the picker
        // shows 3.
        pickDate(tab.findViewById(R.id.imgStartDatecalender), daysAhead(1));
        pickDate(tab.findViewById(R.id.imgcalenderEndDate), daysAhead(3));
        assertEquals("3", text(tab.findViewById(R.id.txtNoOfDays)).trim());
        tab.findViewById(R.id.btnFile).performClick();
        // Two picks with different media ids and sizes make two distinct images.
        pickImage(leave, 41, 40, 30);
        tab.findViewById(R.id.btnFile).performClick();
        pickImage(leave, 42, 60, 80);
        tab.findViewById(R.id.btnLonger).performClick();
        waitFor("the application", () -> !server.posted(APPLY).isEmpty() && !leaves(leave, 12).isEmpty());

        JsonObject sent = last(APPLY).getAsJsonArray("leaveList").get(0).getAsJsonObject();
        assertEquals(3.0, sent.get("duration_leave_day").getAsDouble(), 0);
        java.text.SimpleDateFormat day = new java.text.SimpleDateFormat("dd/MM/yyyy");
        // The start and end are sent as epoch milliseconds; formatting them as dd/MM/yyyy compares
        // the day only.
        assertEquals(dayStart(daysAhead(1)), day.format(new java.util.Date(sent.get("leave_start_on").getAsLong())));
        assertEquals(dayStart(daysAhead(3)), day.format(new java.util.Date(sent.get("leave_end_on").getAsLong())));
        List<JsonObject> uploads = server.posted("leavesmobile/image/save");
        assertEquals(2, uploads.size());
        // Two uploads with different file bodies show each image was sent once, not the same one
        // twice.
        assertFalse("each picked image uploaded once", uploads.get(0).get("uploaded_file").equals(uploads.get(1).get("uploaded_file")));
        // The Leave table keeps one picture a leave (LeaveImages rows are matched by the leave's temp id): the last one.
        assertEquals(1, sent.getAsJsonArray("allleaveImages").size());
        assertEquals(3.0, leaves(leave, 12).get(0).getDuration_leave_day(), 0);
    }

    @Test
    public void changeRequestOpensLeaveForThatDay() throws Exception {
        server.setAccountType(MEMBER, "Premium");
        ExpertMainActivity main = signIn(MEMBER, MEMBER_PASSWORD);
        // The attendance calendar's day dialog opens the change request so (its month view needs
        // mobileshift/getmonthlyattendance, which the stand-in does not serve).
        Calendar absent = daysAhead(-2);
        in.qlc.DatabaseTables.Attendance day = new in.qlc.DatabaseTables.Attendance();
        day.setCalenderDate(absent.getTime());
        // An attendance row for two days ago is passed with the date text in dd MMM yyyy form.
        day.setAttendanceType(2);
        Intent request = new Intent(main, in.qlc.attendanceNLeave.ChangeRequestActivity.class)
                .putExtra("UpdateRequest", day).putExtra("date", new java.text.SimpleDateFormat("dd MMM yyyy").format(absent.getTime()));
        Activity change = start(request);
        // Apply leave replaces the change-request screen with LeaveActivity.
        click(change, R.id.btn_ApplyLeave);
        LeaveActivity leave = (LeaveActivity) next(change);
        assertTrue(change.isFinishing());
        com.google.android.material.tabs.TabLayout tabs = leave.findViewById(R.id.tabLayout);
        View tab = tab(leave, 1);
        // The range tab is hidden when leave is applied for one given day.
        assertEquals(View.GONE, tabs.getTabAt(2).view.getVisibility());
        ((TextView) tab.findViewById(R.id.editFullDayPurpose)).setText("Was unwell");
        pick(tab, R.id.leaveFullDaySpinner, "Casual Leave");
        tab.findViewById(R.id.btnFullday).performClick();
        waitFor("the application", () -> !server.posted(APPLY).isEmpty() && !leaves(leave, 12).isEmpty());
        JsonObject sent = last(APPLY).getAsJsonArray("leaveList").get(0).getAsJsonObject();
        // The application starts on the absent day it came from.
        assertEquals(dayStart(absent), new java.text.SimpleDateFormat("dd/MM/yyyy").format(new java.util.Date(sent.get("leave_start_on").getAsLong())));
    }

    @Test
    public void applicationNeedsDescriptionTypeAndRequiredFile() throws Exception {
        server.setAccountType(MEMBER, "Premium");
        ExpertMainActivity main = signIn(MEMBER, MEMBER_PASSWORD);
        LeaveActivity leave = openLeave(main);
        View tab = tab(leave, 1);
        // The count of earlier posts is the baseline; a rejected attempt must not raise it.
        int sent = server.posted(APPLY).size();
        tab.findViewById(R.id.btnFullday).performClick();
        // The checks come in a fixed order: description, then leave type, then the required file.
        // Each tap shows only the first missing one.
        assertEquals(leave.getString(R.string.Enter_description), toast());
        ((TextView) tab.findViewById(R.id.editFullDayPurpose)).setText("Fever");
        tab.findViewById(R.id.btnFullday).performClick();
        assertEquals(leave.getString(R.string.Please_select_leave_type), toast());
        pick(tab, R.id.leaveFullDaySpinner, "Sick Leave");
        tab.findViewById(R.id.btnFullday).performClick();
        assertEquals(leave.getString(R.string.Please_upload_file), toast());
        // Idling runs any posted work before the test checks that nothing was sent or stored.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(sent, server.posted(APPLY).size());
        assertTrue(leaves(leave, 12).isEmpty());
    }

    @Test
    public void leaveTypeWithADoubledSpaceShowsItsInitials() throws Exception {
        server.setAccountType(MEMBER, "Premium");
        ExpertMainActivity main = signIn(MEMBER, MEMBER_PASSWORD);
        DatabaseHandler db = new DatabaseHandler(main);
        LeaveMaster casual = db.getLeaveMasterById(1);
        // The stored type name gets two spaces between its words.
        casual.setLeaveType("Casual  Leave");
        db.updateLeaveMaster(casual);
        LeaveActivity leave = openLeave(main);
        // The initials must still come out as CL, both on the leave screen and on the dashboard
        // tiles.
        assertTrue(text(leave.findViewById(R.id.recyclerview)).contains("CL"));
        slider(main, main.getString(R.string.Leave));
        assertTrue(text(main.findViewById(R.id.ultra_viewpager)).contains("CL"));
    }

    @Test
    public void freeAccountHasNoLeave() throws Exception {
        // No account type is set, so this member stays on the free account.
        ExpertMainActivity main = home(MEMBER, MEMBER_PASSWORD);
        ListView menu = main.findViewById(R.id.lv_slider_menu);
        for (int i = 0; i < menu.getCount(); i++) {
            assertNotEquals(main.getString(R.string.Leave), menu.getItemAtPosition(i));
        }
        click(main, R.id.btn_quick_action);
        dialog().findViewById(R.id.rlapplyLeave).performClick();
        Intent started;
        // Every activity the tap started is drained; none may be LeaveActivity.
        while ((started = shadowOf(main).getNextStartedActivity()) != null) {
            assertNotEquals(LeaveActivity.class.getName(), started.getComponent().getClassName());
        }
        // A dialog shows instead of the leave screen.
        assertNotNull(dialog());
    }

    @Test
    public void cancelledImagePickStillNeedsTheFile() throws Exception {
        server.setAccountType(MEMBER, "Premium");
        ExpertMainActivity main = signIn(MEMBER, MEMBER_PASSWORD);
        LeaveActivity leave = openLeave(main);
        View tab = tab(leave, 1);
        int sent = server.posted(APPLY).size();
        ((TextView) tab.findViewById(R.id.editFullDayPurpose)).setText("Fever");
        pick(tab, R.id.leaveFullDaySpinner, "Sick Leave");
        tab.findViewById(R.id.btnFileLeave).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult request = shadowOf(leave).getNextStartedActivityForResult();
        // A cancelled pick returns no data, and the form must still count the file as missing.
        shadowOf(leave).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        tab.findViewById(R.id.btnFullday).performClick();
        assertEquals(leave.getString(R.string.Please_upload_file), toast());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(sent, server.posted(APPLY).size());
    }

    @Test
    public void cancelledDatePickerKeepsThePickedDay() throws Exception {
        server.setAccountType(MEMBER, "Premium");
        ExpertMainActivity main = signIn(MEMBER, MEMBER_PASSWORD);
        LeaveActivity leave = openLeave(main);
        View tab = tab(leave, 1);
        ((TextView) tab.findViewById(R.id.editFullDayPurpose)).setText("Wedding");
        pick(tab, R.id.leaveFullDaySpinner, "Casual Leave");
        pickDate(tab.findViewById(R.id.imgStartDatecalender), daysAhead(2));
        // Reopening the picker and pressing Cancel must keep the day already picked, two days
        // ahead.
        tab.findViewById(R.id.imgStartDatecalender).performClick();
        ((DatePickerDialog) dialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        tab.findViewById(R.id.btnFullday).performClick();
        waitFor("the application", () -> !server.posted(APPLY).isEmpty() && !leaves(leave, 12).isEmpty());
        JsonObject sent = last(APPLY).getAsJsonArray("leaveList").get(0).getAsJsonObject();
        assertEquals(dayStart(daysAhead(2)), dayStart(sent.get("leave_start_on").getAsLong()));
    }

    @Test
    public void fullDayOnlyTypeIsNotTakenAsHalfDay() throws Exception {
        server.setAccountType(MEMBER, "Premium");
        ExpertMainActivity main = signIn(MEMBER, MEMBER_PASSWORD);
        DatabaseHandler db = new DatabaseHandler(main);
        LeaveMaster casual = db.getLeaveMasterById(1);
        // The test treats a duration setting of 2 as making casual leave full-day only.
        casual.setDuration_leave_days(2);
        db.updateLeaveMaster(casual);
        LeaveActivity leave = openLeave(main);
        View tab = tab(leave, 0);
        ((TextView) tab.findViewById(R.id.editPurpose)).setText("Doctor visit");
        pick(tab, R.id.leaveSpinner, "Casual Leave");
        int toasts = ShadowToast.shownToastCount();
        tab.findViewById(R.id.btnhalfday).performClick();
        // Exactly one toast is shown for the refused half day, and no leave is stored.
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals(leave.getString(R.string.This_leave_can_not_apply_for_half_day), toast());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(leaves(leave, 12).isEmpty());
    }

    private static String toast() {
        // The app's toasts use a custom layout, so the text is read from its textViewToast view.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.textViewToast)).getText().toString();
    }

    /** Logs in and runs the first sync (master data, then the user's leaves and balances) to its end. */
    static ExpertMainActivity signIn(String mobile, String password) throws Exception {
        ExpertMainActivity main = home(mobile, password);
        // The progress list is taken before the sync starts, so a report of 100 cannot be missed.
        List<Integer> progress = TrackingSyncTest.syncProgress();
        runSync();
        waitFor("the first sync", () -> progress.contains(100));
        // Without leave types from this sync, the leave spinners would have nothing to pick.
        assertFalse(new DatabaseHandler(main).getAllLeaveType().isEmpty());
        return main;
    }

    /** Slider "Leave": the Leave dashboard's list, Me or My team. */
    static RecyclerView leaveList(ExpertMainActivity main, int radio) {
        slider(main, main.getString(R.string.Leave));
        // The Leave tile comes first; its list opens when the tile is selected, here by swiping once round the tiles.
        UltraViewPager tiles = main.findViewById(R.id.ultra_viewpager);
        // With N pages in the adapter, page N/2 + 4 is selected; the test then expects a
        // TeamsLeaveList among the attached fragments.
        tiles.setCurrentItem(tiles.getAdapter().getCount() / 2 + 4);
        shadowOf(Looper.getMainLooper()).idle();
        TeamsLeaveList list = null;
        // If several TeamsLeaveList fragments are attached, the last one wins.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof TeamsLeaveList) list = (TeamsLeaveList) f;
        }
        assertNotNull("the leave list", list);
        ((RadioButton) list.getView().findViewById(radio)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return list.getView().findViewById(R.id.card_list);
    }

    /** Settings → profile → Logout, confirmed. */
    static void logout(ExpertMainActivity main) throws Exception {
        slider(main, main.getString(R.string.settings));
        Activity settings = next(main);
        click(settings, R.id.ll_items);
        Activity profile = next(settings);
        click(profile, R.id.btn_logout);
        // Only a pending BackgroundSync start changes the flow; any other pending service is left
        // alone.
        Intent pending = shadowOf(app()).peekNextStartedService();
        if (pending != null && BackgroundSync.class.getName().equals(pending.getComponent().getClassName())) {
            // Unsynced data goes first; the logout question comes when the sync reaches 100.
            runSync();
            // The question is polled until a dialog with its OK row appears.
            waitFor("the logout question", () -> dialog() != null && dialog().findViewById(R.id.llOk) != null);
        }
        dialog().findViewById(R.id.llOk).performClick();
        // Confirming leaves the profile screen; next(profile) consumes the activity it starts.
        next(profile);
    }

    /** The slider's "Sync" runs BackgroundSync as the system would; its chain uploads the manager's leave actions. */
    private static void syncLeaveActions(ExpertMainActivity main) throws Exception {
        sync(main);
    }

    /** The slider's "Sync", run to its end. */
    static BackgroundSync sync(ExpertMainActivity main) {
        // As in signIn, the progress list is taken before the slider starts the sync.
        List<Integer> progress = TrackingSyncTest.syncProgress();
        slider(main, "Sync");
        BackgroundSync sync = runSync();
        waitFor("the sync to end", () -> progress.contains(100));
        return sync;
    }

    /** The quick action's "Apply leave". */
    static LeaveActivity openLeave(ExpertMainActivity main) throws Exception {
        click(main, R.id.btn_quick_action);
        dialog().findViewById(R.id.rlapplyLeave).performClick();
        return (LeaveActivity) next(main);
    }

    static View tab(LeaveActivity leave, int index) {
        ViewPager pager = leave.findViewById(R.id.viewpager);
        // Idling after the page change lets the pager create that page's fragment and view.
        pager.setCurrentItem(index);
        shadowOf(Looper.getMainLooper()).idle();
        // instantiateItem is expected to hand back the fragment the pager already made for that
        // position, whose view is returned.
        Fragment f = (Fragment) pager.getAdapter().instantiateItem(pager, index);
        return f.getView();
    }

    static void pick(View tab, int spinnerId, String label) {
        Spinner spinner = tab.findViewById(spinnerId);
        for (int i = 0; i < spinner.getCount(); i++) {
            // Items are matched by their toString text. A label no item matches fails the test.
            if (label.equals(spinner.getItemAtPosition(i).toString())) {
                spinner.setSelection(i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        fail("no " + label);
    }

    /** The gallery's answer to ACTION_GET_CONTENT: a content Uri of a small PNG. */
    private static void pickImage(Activity activity) {
        // Defaults to media id 41 and a 40x30 image.
        pickImage(activity, 41, 40, 30);
    }

    private static void pickImage(Activity activity, int media, int width, int height) {
        org.robolectric.shadows.ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.getAction());
        // The media id makes each picked image's content Uri distinct.
        Uri uri = Uri.parse("content://media/external/images/media/" + media);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        ByteArrayInputStream stream = new ByteArrayInputStream(png.toByteArray());
        // The size hints let bitmap decoding in Robolectric report this width and height for the
        // Uri. The registered stream supplies the PNG bytes the app reads.
        org.robolectric.shadows.ShadowBitmapFactory.provideWidthAndHeightHints(uri, width, height);
        shadowOf(app().getContentResolver()).registerInputStream(uri, stream);
        // The result answers the pending ACTION_GET_CONTENT request with the Uri as its data.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(uri));
    }

    /** Sets a date through the date picker the view opens. */
    static void pickDate(View opener, Calendar day) {
        opener.performClick();
        DatePickerDialog picker = (DatePickerDialog) dialog();
        // Calendar months are zero-based like DatePicker's, so the values pass straight through.
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DATE));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A negative count gives a past day; the time of day stays that of now.
     */
    static Calendar daysAhead(int days) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, days);
        return day;
    }

    /**
     * Both overloads reduce a moment to dd/MM/yyyy in the default time zone, so only the day is
     * compared.
     */
    private static String dayStart(Calendar day) {
        return new java.text.SimpleDateFormat("dd/MM/yyyy").format(day.getTime());
    }

    private static String dayStart(long millis) {
        return new java.text.SimpleDateFormat("dd/MM/yyyy").format(new java.util.Date(millis));
    }

    static List<Leave> leaves(Activity activity, int userId) {
        // Reads the offline leave rows stored for the given user id.
        return new DatabaseHandler(activity).fnGetAllOfflineLeaveFromDB(userId);
    }

    private static JsonObject last(String path) {
        // Throws if nothing was posted to the path, since index -1 is out of range.
        List<JsonObject> bodies = server.posted(path);
        return bodies.get(bodies.size() - 1);
    }
}
