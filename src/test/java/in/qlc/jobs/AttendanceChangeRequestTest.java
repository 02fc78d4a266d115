package in.qlc.jobs;

import static in.qlc.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import in.qlc.attendanceNLeave.ChangeRequestActivity;
import in.qlc.attendanceNLeave.cardStyleUtils.UltraViewPager;
import in.qlc.attendanceNLeave.dashboard.Dashboard;
import in.qlc.field.sense.ChangeRequestDetailView;
import in.qlc.field.sense.ExpertMainActivity;
import in.qlc.field.sense.MyTeamUserChangeRequestActivity;
import in.qlc.fieldsense.BackgroundSync;
import in.qlc.fieldsense.R;
import in.qlc.fragments.MeMyteamViewFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * My attendance (month calendar, year counts, past months), a change request for a day, and the
 * manager's decision on it. The stand-in's seed holds Arjun's punches of the last six days: yesterday's lacks its
 * punch-out, three days ago was late, five days ago a half day, four days ago has none.
 */
@RunWith(RobolectricTestRunner.class)
public class AttendanceChangeRequestTest {
    /**
     * Fixed when the class loads; every expected date below is counted back from these.
     */
    static final LocalDate TODAY = LocalDate.now(), YESTERDAY = TODAY.minusDays(1);

    @Before
    public void setUp() throws Exception {
        boot();
    }

    @After
    public void tearDown() {
        shutdown();
    }

    @Test
    public void myAttendanceByMonthYearAndPastMonths() throws Exception {
        ExpertMainActivity main = home(MEMBER, MEMBER_PASSWORD);
        View calendar = monthOf(myAttendance(main), YESTERDAY);
        // seeded yields 1 when three days ago lies in yesterday's month, else 0, so early in a
        // month the expected late count can be 0.
        assertEquals(String.valueOf(seeded(3, YESTERDAY)), text(calendar.findViewById(R.id.txt_late)).trim());
        assertEquals(String.valueOf(seeded(5, YESTERDAY)), text(calendar.findViewById(R.id.txt_halfday)).trim());
        // The day with no punches counts as absent only when it is not a Sunday; on a Sunday the
        // expected absent count is 0.
        boolean absent = TODAY.minusDays(4).getDayOfWeek() != DayOfWeek.SUNDAY;
        assertEquals(String.valueOf(absent ? seeded(4, YESTERDAY) : 0), text(calendar.findViewById(R.id.txt_absent)).trim());

        Dialog day = tapDay(calendar, YESTERDAY);
        // Yesterday has a punch-in but no punch-out, which the day's dialog reports as the
        // EXCEPTION type.
        assertEquals(main.getString(R.string.EXCEPTION), text(day.findViewById(R.id.txt_attendanceType)).trim());
        assertEquals("09:20:00 AM", text(day.findViewById(R.id.txt_chgpunchin)).trim());
        day.findViewById(R.id.img_chgcross).performClick();

        MeMyteamViewFragment page = attendancePage(main);
        page.getView().findViewById(R.id.img_monthYear).performClick();
        // The month/year choice opens as a popup window, which Robolectric records on the
        // application.
        PopupWindow choice = shadowOf(app()).getLatestPopupWindow();
        choice.getContentView().findViewById(R.id.txt_yearly).performClick();
        View year = page.getView().findViewById(R.id.recycler_meYear);
        waitFor("the year's counts", () -> ((RecyclerView) year.findViewById(R.id.recycler_Year)).getAdapter() != null);
        // The yearly count runs from 1 January to today, so it is 1 unless three days ago fell in
        // last year.
        assertEquals(String.valueOf(seeded(3, TODAY.withDayOfYear(1), TODAY)), ((TextView) year.findViewById(R.id.linear_attedancDetails).findViewById(R.id.txt_late)).getText().toString());

        // Dashboard keeps the past months in a static list filled from the network; the test only
        // waits for it to reach six entries.
        waitFor("the past six months", () -> Dashboard.last6MonthAtdByApi != null && Dashboard.last6MonthAtdByApi.size() == 6);
    }

    @Test
    public void backFromTheNextTileShowsMyAttendanceAgain() throws Exception {
        ExpertMainActivity main = home(MEMBER, MEMBER_PASSWORD);
        MeMyteamViewFragment page = myAttendance(main);
        UltraViewPager tiles = main.findViewById(R.id.ultra_viewpager);
        // Moves one tile on without animation, so the back press starts from a neighbouring tile.
        tiles.setCurrentItem(tiles.getCurrentItem() + 1, false);
        shadowOf(Looper.getMainLooper()).idle();
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // Back must bring back the same fragment instance, not a new page.
        assertSame(page, attendancePage(main));
        // monthOf waits for the calendar's adapter, showing the calendar is loaded again.
        monthOf(page, TODAY);
    }

    @Test
    public void changeRequestForADayWithoutPunchOut() throws Exception {
        ExpertMainActivity main = home(MEMBER, MEMBER_PASSWORD);
        ChangeRequestActivity request = requestScreen(main);
        click(request, R.id.btn_submitRequest);
        // Without a message the submit is refused with this toast, and nothing reaches the upload
        // endpoint.
        assertEquals(request.getString(R.string.Please_submit_your_msg), ExpenseApprovalTest.toast());
        assertTrue(server.posted("completeoffline/attendances/V2").isEmpty());

        askForPunchOut(request);
        // The picked 18:45:30 is shown in twelve-hour form, with PM in its own label.
        assertEquals("06:45:30", text(request.findViewById(R.id.txt_ChangepunchOut)).trim());
        assertEquals("PM", text(request.findViewById(R.id.txt_AmPm)).trim());
        type(request, R.id.edittxt_changeRequest, "Forgot to punch out");
        click(request, R.id.btn_submitRequest);
        // A valid submit finishes the screen at once; the upload follows later, hence the wait.
        assertTrue(request.isFinishing());
        waitFor("the request upload", () -> !server.posted("completeoffline/attendances/V2").isEmpty());
        JsonObject sent = server.posted("completeoffline/attendances/V2").get(0).getAsJsonArray("attendance").get(0).getAsJsonObject();
        assertEquals(1, sent.get("isChangeRequested").getAsInt());
        // Pins the exact applyRequest value sent with this punch-out request.
        assertEquals(4, sent.get("applyRequest").getAsInt());
        // Yesterday at 18:45:30 in the phone's zone, as epoch milliseconds: both the date and the
        // picked time must carry into the upload.
        assertEquals(YESTERDAY.atTime(18, 45, 30).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli(),
                sent.get("newPunchOutTime").getAsLong());

        assertEquals("Punch Out", text(firstRequest(main).findViewById(R.id.txtTitle)).trim());
    }

    /** The picker opened again after an afternoon time opens at that time, not twelve hours earlier. */
    @Test
    public void pickerReopensAtThePickedAfternoonTime() throws Exception {
        ExpertMainActivity main = home(MEMBER, MEMBER_PASSWORD);
        ChangeRequestActivity request = requestScreen(main);
        askForPunchOut(request);
        click(request, R.id.txt_ChangepunchOut);
        List<NumberPicker> wheels = new ArrayList<>();
        collect(dialog().getWindow().getDecorView(), wheels);
        // The first wheel holds the hour in 24-hour form, so 18 rather than 6 shows the afternoon
        // was kept.
        assertEquals(18, wheels.get(0).getValue());
    }

    @Test
    public void changeRequestOnAPhoneInFrench() throws Exception {
        ExpertMainActivity main = home(MEMBER, MEMBER_PASSWORD);
        Locale english = Locale.getDefault();
        // Changes the JVM's default locale, which locale-sensitive formatting and parsing use; the
        // uploaded time must match the English run.
        Locale.setDefault(Locale.FRANCE);
        try {
            ChangeRequestActivity request = requestScreen(main);
            askForPunchOut(request);
            type(request, R.id.edittxt_changeRequest, "Forgot to punch out");
            click(request, R.id.btn_submitRequest);
            assertTrue(request.isFinishing());
        } finally {
            // Restored in finally so a failing step does not leave later tests in French.
            Locale.setDefault(english);
        }
        waitFor("the request upload", () -> !server.posted("completeoffline/attendances/V2").isEmpty());
        assertEquals(YESTERDAY.atTime(18, 45, 30).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli(),
                server.posted("completeoffline/attendances/V2").get(0).getAsJsonArray("attendance").get(0).getAsJsonObject().get("newPunchOutTime").getAsLong());
    }

    @Test
    public void managerRejectsAShortReasonThenApproves() throws Exception {
        ExpertMainActivity member = home(MEMBER, MEMBER_PASSWORD);
        ChangeRequestActivity request = requestScreen(member);
        askForPunchOut(request);
        type(request, R.id.edittxt_changeRequest, "Forgot to punch out");
        click(request, R.id.btn_submitRequest);
        waitFor("the request upload", () -> !server.posted("completeoffline/attendances/V2").isEmpty());
        // Logging out lets the manager log in next on the same phone.
        logout(member);

        ExpertMainActivity manager = home(MANAGER, MANAGER_PASSWORD);
        MeMyteamViewFragment page = myAttendance(manager);
        // The my-team tab lists requests from the manager's team.
        page.getView().findViewById(R.id.radio_myteam).performClick();
        RecyclerView team = page.getView().findViewById(R.id.recycler_MyteamView);
        waitFor("the team's requests", () -> team.getAdapter() != null && team.getAdapter().getItemCount() == 1);
        // Forces a measure and layout pass so the adapter's rows exist as children to read and
        // click.
        layout(team);
        assertTrue(text(team).contains("Arjun Rao"));
        team.getChildAt(0).findViewById(R.id.relative_iteamMyTeam).performClick();
        MyTeamUserChangeRequestActivity decision = (MyTeamUserChangeRequestActivity) next(manager);
        waitFor("the request's details", () -> text(decision.findViewById(R.id.txt_request)).contains("Punch Out"));
        // The manager sees the requested punch-out without seconds.
        assertEquals("06:45 PM", text(decision.findViewById(R.id.txt_requestpunchout)).trim());
        assertEquals("Forgot to punch out", text(decision.findViewById(R.id.txt_reason)).trim());

        click(decision, R.id.btn_reject);
        ((TextView) dialog().findViewById(R.id.et_reject_reason)).setText("No");
        dialog().findViewById(R.id.bt_resubmit).performClick();
        // A reason as short as "No" is refused with the length toast and the dialog stays showing,
        // so discard can still be tapped.
        assertEquals(decision.getString(R.string.rejctd_reason_length), ExpenseApprovalTest.toast());
        dialog().findViewById(R.id.bt_discard).performClick();
        click(decision, R.id.btn_approve);
        dialog().findViewById(R.id.bt_yes).performClick();
        assertTrue(decision.isFinishing());
        waitFor("the decision", () -> !server.posted("mobileshift/approveRejectRequest").isEmpty());
        // The request went up with 1 here and the approval goes up with 2.
        assertEquals(2, server.posted("mobileshift/approveRejectRequest").get(0).get("isChangeRequested").getAsInt());
        logout(manager);

        // Back as the member, the request's detail screen must show Approved.
        ExpertMainActivity again = home(MEMBER, MEMBER_PASSWORD);
        firstRequest(again).findViewById(R.id.mycard_body).performClick();
        Activity detail = next(again);
        assertTrue(detail instanceof ChangeRequestDetailView);
        assertEquals("Approved", text(detail.findViewById(R.id.txt_status)).trim());

        // The day now holds the approved punches: a full day, closed to further requests.
        View calendar = monthOf(myAttendance(again), YESTERDAY);
        GridView grid = calendar.findViewById(R.id.gridview_Calderview);
        // Blank cells before the 1st plus the day's index; e.g. a month starting on Wednesday has
        // 3 blanks, so the 10th is at position 12.
        int position = padding(YESTERDAY) + YESTERDAY.getDayOfMonth() - 1;
        // Drawables are compared by constant state, since each getDrawable call returns a new
        // object.
        waitFor("the approved day", () -> grid.getAdapter().getView(position, null, grid).findViewById(R.id.tvMessage)
                .getBackground().getConstantState() == app().getDrawable(R.drawable.circle_whitegray).getConstantState());
        Dialog before = ShadowDialog.getLatestDialog();
        grid.performItemClick(null, position, position);
        // Tapping the completed day opens no new dialog, so the latest dialog is still the earlier
        // one.
        assertSame("no request dialog", before, ShadowDialog.getLatestDialog());
    }

    /** Slider "Attendance", then a swipe to the next tile and back opens the tile's screen. */
    static MeMyteamViewFragment myAttendance(ExpertMainActivity main) {
        slider(main, main.getString(R.string.Attendance));
        UltraViewPager tiles = main.findViewById(R.id.ultra_viewpager);
        // The middle tile, half the adapter count rounded down (9 gives 4), is treated as the
        // attendance tile; tile 5 is visited and 4 is set again.
        int start = tiles.getAdapter().getCount() / 2;
        tiles.setCurrentItem(start + 1, false);
        tiles.setCurrentItem(start, false);
        // Runs pending main-looper work so the page swap has happened before attendancePage looks
        // it up.
        shadowOf(Looper.getMainLooper()).idle();
        return attendancePage(main);
    }

    static MeMyteamViewFragment attendancePage(ExpertMainActivity main) {
        // Whatever fragment fills dashboard_pages is the page shown; any other type fails the
        // test.
        Fragment page = main.getSupportFragmentManager().findFragmentById(R.id.dashboard_pages);
        assertTrue("attendance screen shown", page instanceof MeMyteamViewFragment);
        return (MeMyteamViewFragment) page;
    }

    /** The month calendar once it shows the month of the day, going back a month if needed. */
    static View monthOf(MeMyteamViewFragment page, LocalDate day) {
        View calendar = page.getView().findViewById(R.id.calnder_previousMonth);
        GridView grid = calendar.findViewById(R.id.gridview_Calderview);
        // Waits until the grid has an adapter, that is, until the month's days are filled in.
        waitFor("this month's days", () -> grid.getAdapter() != null);
        // Only the month number is compared; callers pass today or yesterday, so at most one step
        // back is needed.
        if (day.getMonthValue() != TODAY.getMonthValue()) {
            page.getView().findViewById(R.id.img_previosMonthCalender).performClick();
            // The earlier month is shown once the cell count equals its blanks plus its days, e.g.
            // a 31-day month starting on Friday gives 5 + 31 = 36.
            waitFor("the month before", () -> grid.getAdapter().getCount() == padding(day) + day.lengthOfMonth());
        }
        return calendar;
    }

    /** Taps the day's cell in the calendar; returns the day's dialog. */
    static Dialog tapDay(View calendar, LocalDate day) {
        GridView grid = calendar.findViewById(R.id.gridview_Calderview);
        int position = padding(day) + day.getDayOfMonth() - 1;
        // Passes the cell view built by the adapter, so the click listener receives a real cell as
        // a tap would give it.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull("the day's dialog", dialog());
        return dialog();
    }

    /** Empty cells before the 1st: one for each weekday from Sunday. */
    static int padding(LocalDate day) {
        // DayOfWeek runs Monday 1 to Sunday 7, so % 7 gives Sunday 0 blanks and Saturday 6.
        return day.withDayOfMonth(1).getDayOfWeek().getValue() % 7;
    }

    /** 1 when the seed's day so many days ago lies in the month of the given day. */
    static int seeded(int daysAgo, LocalDate month) {
        // Spans the first to the last day of that month.
        return seeded(daysAgo, month.withDayOfMonth(1), month.withDayOfMonth(month.lengthOfMonth()));
    }

    static int seeded(int daysAgo, LocalDate from, LocalDate to) {
        LocalDate d = TODAY.minusDays(daysAgo);
        // Both ends are inclusive: a day equal to from or to counts.
        return d.isBefore(from) || d.isAfter(to) ? 0 : 1;
    }

    /** My attendance → yesterday (no punch-out) → Submit request. */
    static ChangeRequestActivity requestScreen(ExpertMainActivity main) throws Exception {
        Dialog day = tapDay(monthOf(myAttendance(main), YESTERDAY), YESTERDAY);
        // The day dialog's submit button starts ChangeRequestActivity, which next then creates.
        day.findViewById(R.id.btn_ChgsubmitRequest).performClick();
        return (ChangeRequestActivity) next(main);
    }

    /** Punch-out 18:45:30 through the picker with seconds. */
    static void askForPunchOut(ChangeRequestActivity request) {
        click(request, R.id.txt_ChangepunchOut);
        // Wheels are taken in the order collect finds them; the test relies on that order being
        // hour, minute, second.
        AlertDialog picker = (AlertDialog) dialog();
        List<NumberPicker> wheels = new ArrayList<>();
        collect(picker.getWindow().getDecorView(), wheels);
        // Hour 18 is set in 24-hour form, which the screen shows as 06 with PM.
        wheels.get(0).setValue(18);
        wheels.get(1).setValue(45);
        wheels.get(2).setValue(30);
        // OK commits the wheel values, and idle runs the screen update that follows.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first walk that adds each NumberPicker it meets, parents before their children.
     */
    private static void collect(View view, List<NumberPicker> found) {
        if (view instanceof NumberPicker) found.add((NumberPicker) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), found);
        }
    }

    /** My attendance → the list icon: the first change request's row. */
    static View firstRequest(ExpertMainActivity main) {
        MeMyteamViewFragment page = myAttendance(main);
        // The request is for yesterday, so when yesterday lies in last month the calendar is moved
        // back to it first.
        if (YESTERDAY.getMonthValue() != TODAY.getMonthValue()) monthOf(page, YESTERDAY);
        // The list icon switches the page's list to change requests, which then fill
        // recycler_MyteamView.
        page.getView().findViewById(R.id.listviewId).performClick();
        RecyclerView list = page.getView().findViewById(R.id.recycler_MyteamView);
        waitFor("the change requests", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        layout(list);
        return list.getChildAt(0);
    }

    static void layout(View view) {
        // Measuring at exactly 1080 by 1920 pixels and laying out there makes the RecyclerView
        // create the rows that getChildAt and text read.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    /** Settings → profile → Logout, confirmed; a sync the logout asks for runs first. */
    static void logout(ExpertMainActivity main) throws Exception {
        slider(main, main.getString(R.string.settings));
        Activity settings = next(main);
        click(settings, R.id.ll_items);
        Activity profile = next(settings);
        click(profile, R.id.btn_logout);
        while (shadowOf(app()).getNextStartedService() != null) ;
        dialog().findViewById(R.id.llOk).performClick();
        Intent pending = shadowOf(app()).getNextStartedService();
        // Only a BackgroundSync is run here; any other started service is left alone.
        if (pending != null && BackgroundSync.class.getName().equals(pending.getComponent().getClassName())) {
            BackgroundSync sync = Robolectric.buildService(BackgroundSync.class, pending).create().startCommand(0, 1).get();
            // Waits until the service stops itself, so its work is finished before the login
            // screen is followed.
            waitFor("the sync before logout", () -> shadowOf(sync).isStoppedBySelf());
        }
        // Then starts the activity the profile screen opens after logout.
        next(profile);
    }
}
