/*
 * Robolectric tests of the manager's My Team screens, driven through the real activities after
 * `home()` signs a user in. The team list is a `RecyclerView` that is measured and laid out by
 * hand before its rows are read, and clicking a row opens `MyTeamUserDetailsActivity`. From there
 * the tests check the member's cards, the chart, call, message, map and expense links. Filters go
 * through `MyTeamFilterActivity` and push onto `ExpertMainActivity`'s subordinate stack, which
 * Back pops. The expense tests first have the member file and sync a claim, then log out before
 * the manager signs in.
 */
package in.qlc.jobs;

import static in.qlc.Host.*;
import static in.qlc.jobs.NotifyMessageTest.current;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.location.Location;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.BarChart;

import java.util.ArrayList;
import java.util.List;

import in.qlc.attendanceNLeave.expenseUiRefreshMay2021.AddNewExpense;
import in.qlc.attendanceNLeave.expenseUiRefreshMay2021.AddSubExpenseDetailsPage;
import in.qlc.field.sense.ExpertMainActivity;
import in.qlc.field.sense.MyTeamFilterActivity;
import in.qlc.field.sense.MyTeamUserDetailsActivity;
import in.qlc.field.sense.MyTeamViewMapActivity;
import in.qlc.field.sense.MyTeamViewUserAppointmentsListActivity;
import in.qlc.fieldsense.LocationTrackService;
import in.qlc.fieldsense.R;
import in.qlc.fragments.ExpenseFragment;
import in.qlc.fragments.MessageDetailsActivity;
import in.qlc.fragments.MyTeamViewFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The manager's My Team screens. */
@RunWith(RobolectricTestRunner.class)
public class NotifyTeamTest {

    @Before
    public void setUp() throws Exception {
        // Starts the host before each test; the tests below sign in themselves.
        boot();
    }

    @After
    public void tearDown() {
        // One test sets this static location and it would outlive the test, so it is cleared
        // before shutting down.
        LocationTrackService.mCurrentLocation = null;
        shutdown();
    }

    static RecyclerView team(ExpertMainActivity main) {
        RecyclerView list = current(main).getView().findViewById(R.id.my_team_view_users_data_recycler_view);
        // `RecyclerView` only creates child views during layout, so without this pass
        // `getChildCount()` would stay 0. The 1080-wide, up-to-4000-tall box binds the rows that
        // fit in that height.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    /** The names shown in the team list, in order. */
    static String names(ExpertMainActivity main) {
        RecyclerView list = team(main);
        StringBuilder out = new StringBuilder();
        // A hidden list reads as empty. Row texts are joined without separators, so callers only
        // test for contained names, never for order or boundaries.
        for (int i = 0; list.getVisibility() == View.VISIBLE && i < list.getChildCount(); i++) out.append(text(list.getChildAt(i)));
        return out.toString();
    }

    static View row(ExpertMainActivity main, String name) {
        RecyclerView list = team(main);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Returns the first row whose text contains the name, so a name that is part of
            // another could pick the wrong row.
            if (text(list.getChildAt(i)).contains(name)) return list.getChildAt(i);
        }
        fail("no row for " + name);
        return null;
    }

    /** The manager logs in, opens My Team and taps the member: the member's screen once it shows the name. */
    static MyTeamUserDetailsActivity member(String name) throws Exception {
        // Signs the manager in first; use the two-argument form when already on the main screen.
        return member(home(MANAGER, MANAGER_PASSWORD), name);
    }

    /** The member's details, opened from My Team on the manager's main screen. */
    static MyTeamUserDetailsActivity member(ExpertMainActivity main, String name) throws Exception {
        slider(main, "My Team");
        // Waits for the list to load before clicking, since rows appear only after the team is
        // fetched.
        waitFor("team list", () -> names(main).contains(name));
        row(main, name).performClick();
        MyTeamUserDetailsActivity details = (MyTeamUserDetailsActivity) next(main);
        // The details screen counts as opened only once the profile name is filled in.
        waitFor("details", () -> text(details.findViewById(R.id.userDetails_profile_name)).contains(name));
        return details;
    }

    @Test
    public void theManagerFollowsHerTeam() throws Exception {
        ExpertMainActivity main = home(MANAGER, MANAGER_PASSWORD);
        slider(main, "My Team");
        assertTrue(current(main) instanceof MyTeamViewFragment);
        waitFor("team list", () -> names(main).contains("Rohan Das"));
        assertTrue(names(main).contains("Arjun Rao"));
        assertTrue(names(main).contains("Kavya Iyer"));

        // Filter: only those in the office; Back returns to the whole team through the subordinate stack.
        current(main).getView().findViewById(R.id.my_team_view_users_data_linear_layout_filter).performClick();
        MyTeamFilterActivity filter = (MyTeamFilterActivity) next(main);
        RecyclerView statuses = filter.findViewById(R.id.my_team_filter_activity_recycler_view_status);
        statuses.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        statuses.layout(0, 0, 1080, 4000);
        // Lays out the status list the same way as the team list, then ticks the radio button in
        // the row labelled "In Office".
        for (int i = 0; i < statuses.getChildCount(); i++) {
            if (text(statuses.getChildAt(i)).contains("In Office")) statuses.getChildAt(i).findViewById(R.id.list_item_my_team_filter_radio_btn).performClick();
        }
        // Waits for the territory tree to load before applying the filter.
        waitFor("territories", () -> text(filter.findViewById(R.id.main_activity_relative_layout_territory)).contains("Pune"));
        click(filter, R.id.my_team_filter_activity_btn_apply_filter);
        // Applying the filter closes the filter screen.
        assertTrue(filter.isFinishing());
        waitFor("filtered list", () -> current(main) instanceof MyTeamViewFragment && names(main).contains("Kavya Iyer")
                && !names(main).contains("Arjun Rao"));
        // The filtered view pushed an entry onto the static subordinate stack, which the Back
        // press below pops to restore the whole team.
        assertFalse(ExpertMainActivity.myTeamSubordinateStack.isEmpty());
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        waitFor("whole team again", () -> names(main).contains("Arjun Rao") && names(main).contains("Kavya Iyer"));

        // Arjun's day: details, the week's visits drawn as bars, call, message, map, visits.
        row(main, "Arjun Rao").performClick();
        MyTeamUserDetailsActivity details = (MyTeamUserDetailsActivity) next(main);
        waitFor("details", () -> text(details.findViewById(R.id.userDetails_profile_name)).contains("Arjun Rao"));
        assertTrue(text(details.findViewById(R.id.curr_loc_cardView)).contains("LBS Marg, Kurla West"));
        assertTrue(text(details.findViewById(R.id.userDetails_reporting_head)).contains("Meera Nair"));
        // Seven bars, scaled so that the tallest equals 5.
        assertEquals(List.of(0f, 0f, 0f, 2f, 5f, 3f, 0f), bars(details.findViewById(R.id.chart)));

        click(details, R.id.activity_my_team_user_details_btn_call);
        Intent dial = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The call button dials the member's mobile number without placing the call.
        assertEquals("tel:9876500012", dial.getDataString());
        click(details, R.id.activity_my_team_user_details_btn_msg);
        Intent chat = shadowOf(details).getNextStartedActivity();
        assertEquals(MessageDetailsActivity.class.getName(), chat.getComponent().getClassName());
        // The message button opens the chat with "msgId" set to 12.
        assertEquals(12, chat.getIntExtra("msgId", 0));
        click(details, R.id.visits_info_cardView);
        Activity visits = next(details);
        assertTrue(visits instanceof MyTeamViewUserAppointmentsListActivity);
        Location here = new Location("fused");
        here.setLatitude(19.0596);
        here.setLongitude(72.8295);
        LocationTrackService.mCurrentLocation = here; // the phone's own fix, as the location callback sets it
        // The map screen is opened only after the phone's own location has been set above.
        click(details, R.id.my_team_user_details_current_location_info_arrow);
        Activity map = next(details);
        assertTrue(map instanceof MyTeamViewMapActivity);
        assertEquals("Arjun Rao", text(map.findViewById(R.id.my_team_view_map_text_view_user_name)).trim());
    }

    @Test
    public void aNameSearchKeepsTheTerritoryFilter() throws Exception {
        ExpertMainActivity main = home(MANAGER, MANAGER_PASSWORD);
        slider(main, "My Team");
        waitFor("team list", () -> names(main).contains("Arjun Rao"));
        current(main).getView().findViewById(R.id.my_team_view_users_data_linear_layout_filter).performClick();
        MyTeamFilterActivity filter = (MyTeamFilterActivity) next(main);
        ViewGroup tree = filter.findViewById(R.id.main_activity_relative_layout_territory);
        waitFor("territories", () -> text(tree).contains("Pune"));
        ArrayList<View> pune = new ArrayList<>();
        tree.findViewsWithText(pune, "Pune", View.FIND_VIEWS_WITH_TEXT);
        ((View) pune.get(0).getParent()).findViewById(R.id.list_item_my_team_territory_check_box_territory).performClick();
        click(filter, R.id.my_team_filter_activity_btn_apply_filter);
        waitFor("Pune's members", () -> names(main).contains("Rohan Das") && !names(main).contains("Arjun Rao"));

        // Arjun has an "a" in his name but works outside Pune.
        TextView search = current(main).getView().findViewById(R.id.my_team_view_users_data_edit_text_user_name);
        search.setText("a");
        shadowOf(Looper.getMainLooper()).idle();
        // The search narrows the filtered list rather than the whole team.
        assertTrue(names(main).contains("Kavya Iyer") && names(main).contains("Rohan Das"));
        assertFalse(names(main).contains("Arjun Rao"));

        // The search emptied, the filter screen left by Back (which resets the filters), Back to the whole team.
        search.setText("");
        // Reopens the filter screen and leaves it by Back, then presses Back on the main screen to
        // pop the filtered view.
        current(main).getView().findViewById(R.id.my_team_view_users_data_linear_layout_filter).performClick();
        next(main).onBackPressed();
        main.onBackPressed();
        waitFor("whole team again", () -> names(main).contains("Arjun Rao") && names(main).contains("Kavya Iyer"));
    }

    @Test
    public void offlineAMemberShowsNoSubordinates() throws Exception {
        ExpertMainActivity main = home(MANAGER, MANAGER_PASSWORD);
        LeaveTest.sync(main); // keeps the team on the phone for offline use
        TrackingSyncTest.network(main, null);
        slider(main, "My Team");
        waitFor("team list from the phone", () -> names(main).contains("Arjun Rao"));
        // Opens the row's sub-info dialog rather than the member's details.
        row(main, "Arjun Rao").findViewById(R.id.my_team_list_sub_info).performClick();
        Dialog info = dialog();
        assertTrue(text(info.findViewById(R.id.tv_username)).contains("Arjun Rao"));
        // With no network, the dialog names the member but its subordinate container is empty.
        assertEquals("", text(info.findViewById(R.id.ll_dynamic_tv_container)));
    }

    @Test
    public void aMemberWithNoVisitsShowsHerScreen() throws Exception {
        MyTeamUserDetailsActivity details = member("Kavya Iyer");
        // No visits today: the card offers the add-visit icon, laid out at the end of the row after the heading.
        View heading = details.findViewById(R.id.my_team_view_user_details_appointment_info_text_view_heading);
        View addVisit = details.findViewById(R.id.my_team_view_user_details_appointment_info_image_view_aadd_visit);
        assertTrue(addVisit.isShown());
        int[] at = new int[2], headingAt = new int[2];
        addVisit.getLocationInWindow(at);
        heading.getLocationInWindow(headingAt);
        // The icon's left edge must lie at or beyond the heading's right edge.
        assertTrue("add-visit icon after the heading", at[0] >= headingAt[0] + heading.getWidth());
    }

    @Test
    public void aMemberWithoutReportsHasNoTeamMenu() throws Exception {
        ExpertMainActivity main = home(MEMBER, MEMBER_PASSWORD);
        ListView slider = main.findViewById(R.id.lv_slider_menu);
        // A position of -1 means the slider has no "My Team" entry, while "Messages" is still
        // present.
        assertEquals(-1, NotifyMessageTest.position(slider, "My Team"));
        assertTrue(NotifyMessageTest.position(slider, "Messages") >= 0);
    }

    /** Arjun claims a taxi to a client on his phone, and the claim is synced. */
    private static ExpertMainActivity taxiClaimedAndSynced() throws Exception {
        ExpertMainActivity member = LeaveTest.signIn(MEMBER, MEMBER_PASSWORD);
        AddSubExpenseDetailsPage claim = ExpenseClaimTest.openClaim(member);
        AddNewExpense form = (AddNewExpense) next(claim);
        ExpenseClaimTest.fill(form, 1, "Taxi to client", "250");
        ExpenseClaimTest.submit(claim, form);
        // The claim is synced before returning, so the server holds it when the manager looks.
        LeaveTest.sync(member);
        return member;
    }

    @Test
    public void theManagerOpensAMembersExpenses() throws Exception {
        ExpertMainActivity member = taxiClaimedAndSynced();
        // The new claim is the second held expense, so one row is held before it.
        assertEquals("Taxi to client", server.held("expenses").getAsJsonArray().get(1).getAsJsonObject().get("expenseName").getAsString());
        LeaveTest.logout(member);

        // Meera sees Arjun's claim of today on his expenses card, and the card opens his list.
        MyTeamUserDetailsActivity details = member("Arjun Rao");
        // The expenses card lists each claim of the day as its name and rupee amount.
        waitFor("the day's expenses", () -> text(details.findViewById(R.id.expenses_info_cardView)).contains("Taxi to client - ₹ 250"));
        click(details, R.id.expenses_info_cardView);
        ExpertMainActivity list = (ExpertMainActivity) next(details);
        assertTrue(current(list) instanceof ExpenseFragment);
        ListView claims = current(list).getView().findViewById(R.id.lv_expense);
        waitFor("Arjun's claims", () -> NotifyMessageTest.position(claims, "Taxi to client") >= 0);
        // The list holds only the member's single claim.
        assertEquals(1, claims.getAdapter().getCount());
    }

    @Test
    public void aFailedFetchOfAMembersExpensesShowsNotTheManagersOwn() throws Exception {
        ExpertMainActivity member = taxiClaimedAndSynced();
        LeaveTest.logout(member);

        // Meera claims her own taxi on the phone, then opens Arjun's expenses while the server fails.
        ExpertMainActivity main = home(MANAGER, MANAGER_PASSWORD);
        AddSubExpenseDetailsPage claim = ExpenseClaimTest.openClaim(main);
        AddNewExpense form = (AddNewExpense) next(claim);
        ExpenseClaimTest.fill(form, 1, "Taxi to head office", "300");
        ExpenseClaimTest.submit(claim, form);
        MyTeamUserDetailsActivity details = member(main, "Arjun Rao");
        waitFor("the day's expenses", () -> text(details.findViewById(R.id.expenses_info_cardView)).contains("Taxi to client"));
        // Stopping the server makes the fetch of the member's expenses fail.
        server.stop();
        click(details, R.id.expenses_info_cardView);
        ExpertMainActivity list = (ExpertMainActivity) next(details);
        ListView claims = current(list).getView().findViewById(R.id.lv_expense);
        waitFor("the failed fetch", () -> claims.getAdapter() != null);
        // After the failure the list is empty; the manager's own unsynced claim is not shown in
        // its place.
        assertEquals(0, claims.getAdapter().getCount());
    }

    /** The bar heights the chart draws (the tallest taken as 5), read back from the rectangles it paints in its data colour. */
    static List<Float> bars(BarChart chart) {
        // Gives the chart an 800 by 600 size, since it draws nothing without a size.
        chart.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        chart.layout(0, 0, 800, 600);
        int color = chart.getBarData().getDataSets().get(0).getColor();
        List<RectF> rects = new ArrayList<>();
        // Canvas that records, rather than paints, every rectangle drawn in the data set's colour;
        // rectangles in any other colour are ignored.
        Canvas canvas = new Canvas(Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawRect(RectF rect, Paint paint) {
                if (paint.getColor() == color) rects.add(new RectF(rect));
            }
        };
        chart.draw(canvas);
        // One unit is a fifth of the tallest bar: a tallest bar of 300 px gives a unit of 60, so a
        // 120 px bar reads as 2.
        float unit = (float) rects.stream().mapToDouble(RectF::height).max().orElse(0) / 5f;
        List<Float> heights = new ArrayList<>();
        for (RectF r : rects) heights.add((float) Math.round(r.height() / unit));
        return heights;
    }
}
