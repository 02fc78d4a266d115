package in.qlc.jobs;

import static in.qlc.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;

import in.qlc.attendanceNLeave.dashboard.ExpenseList;
import in.qlc.attendanceNLeave.expenseUiRefreshMay2021.ManagerViewNewExpense;
import in.qlc.attendanceNLeave.expenseUiRefreshMay2021.ManagerViewSubExpenseDetails;
import in.qlc.fieldsense.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 16: a manager approves or rejects a team member's expense claim from the Expenses dashboard. */
@RunWith(RobolectricTestRunner.class)
public class ExpenseApprovalTest {
    @Before
    public void setUp() throws Exception {
        boot();
    }

    @After
    public void tearDown() {
        shutdown();
    }

    /** Slider menu "Expenses" → dashboard → My team; opens Arjun's pending claim (seed). */
    private static ManagerViewSubExpenseDetails openTeamClaim(Activity main) throws Exception {
        ListView menu = main.findViewById(R.id.lv_slider_menu);
        menu.performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        // The user swipes to the next tile and back to Expenses; the pager starts in the middle of its loop.
        ViewPager tiles = main.findViewById(R.id.ultra_viewpager);
        int start = tiles.getAdapter().getCount() / 2;
        tiles.setCurrentItem(start + 1, false);
        tiles.setCurrentItem(start, false);
        shadowOf(Looper.getMainLooper()).idle();
        Fragment page = ((FragmentActivity) main).getSupportFragmentManager().findFragmentById(R.id.dashboard_pages);
        assertTrue("expense list shown", page instanceof ExpenseList);
        page.getView().findViewById(R.id.radio_myteam).performClick();
        RecyclerView list = page.getView().findViewById(R.id.card_list);
        waitFor("the team's claims", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        assertTrue(text(list).contains("Arjun"));
        list.getChildAt(0).performClick();
        return (ManagerViewSubExpenseDetails) next(main);
    }

    /** The text of the app's latest (custom-view) toast. */
    static String toast() {
        return text(ShadowToast.getLatestToast().getView()).trim();
    }

    @Test
    public void managerRejectsWithReason() throws Exception {
        Activity main = home(MANAGER, MANAGER_PASSWORD);
        ManagerViewSubExpenseDetails claim = openTeamClaim(main);
        RecyclerView items = claim.findViewById(R.id.recycle_expenseList);
        items.measure(0, 0);
        items.layout(0, 0, 1000, 2000);
        items.getChildAt(0).performClick();
        ManagerViewNewExpense item = (ManagerViewNewExpense) next(claim);

        click(item, R.id.bt_reject_expense);
        Dialog reasons = dialog();
        ((TextView) reasons.findViewById(R.id.et_reject_reason)).setText("Bad");
        reasons.findViewById(R.id.bt_resubmit).performClick();
        assertEquals(claim.getString(R.string.rejctd_reason_length), toast());
        ((TextView) reasons.findViewById(R.id.et_reject_reason)).setText("Bill missing");
        reasons.findViewById(R.id.bt_resubmit).performClick();
        assertTrue(item.isFinishing());
        shadowOf(claim).receiveResult(item.getIntent(), shadowOf(item).getResultCode(), shadowOf(item).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();

        click(claim, R.id.btn_reject_claim);
        waitFor("the decision sent", () -> claim.isFinishing() && !server.posted("completeoffline/ApproveRejectexpenses").isEmpty());
        JsonObject sent = server.posted("completeoffline/ApproveRejectexpenses").get(0).getAsJsonArray("expenses").get(0).getAsJsonObject();
        assertEquals(2, sent.get("status").getAsInt());
        assertEquals("Bill missing", sent.get("rejectedReson").getAsString());
    }
}
