/*
 * Drives the expense approval flow through the real screens under Robolectric. A manager opens a
 * team member's pending claim from the Expenses dashboard and approves or rejects it, and the
 * checks read both the JSON posted to completeoffline/ApproveRejectexpenses and the server's held
 * expense. The helpers expenseList, shown and toast are static, and openTeamClaim chains them to
 * reach the claim details screen. Robolectric does not pass a result between activities it builds,
 * so each result is handed back with receiveResult and the main looper is then idled so the
 * receiving screen can react.
 */
package in.qlc.jobs;

import static in.qlc.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import in.qlc.attendanceNLeave.ExpenseApr2021.EditExpenseActivity;
import in.qlc.attendanceNLeave.ExpenseApr2021.ExpenseDetailsActivity;
import in.qlc.attendanceNLeave.dashboard.ExpenseList;
import in.qlc.attendanceNLeave.expenseUiRefreshMay2021.EditNewExpense;
import in.qlc.attendanceNLeave.expenseUiRefreshMay2021.EditSubExpenseDetailsPage;
import in.qlc.attendanceNLeave.expenseUiRefreshMay2021.ManagerViewNewExpense;
import in.qlc.attendanceNLeave.expenseUiRefreshMay2021.ManagerViewSubExpenseDetails;
import in.qlc.field.sense.ExpertMainActivity;
import in.qlc.fieldsense.DatabaseHandler;
import in.qlc.fieldsense.R;
import in.qlc.model.report.expense.NewImageExpense;
import in.qlc.utils.NotificationUtils;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A manager approves or rejects a team member's claim from the Expenses dashboard; the claimant re-submits a rejected one. */
@RunWith(RobolectricTestRunner.class)
public class ExpenseApprovalTest {
    @Before
    public void setUp() throws Exception {
        // Paired with shutdown in tearDown, so each case starts from boot() and signs in on its
        // own.
        boot();
    }

    @After
    public void tearDown() {
        shutdown();
    }

    /** Slider menu "Expenses" → the dashboard's Expenses tile and its list (Me). */
    static ExpenseList expenseList(ExpertMainActivity main) {
        // The slider entry is found by its visible label, so renaming the expenses string changes
        // what is clicked.
        slider(main, main.getString(R.string.expenses));
        // The user swipes to the next tile and back to Expenses; the pager starts in the middle of its loop.
        ViewPager tiles = main.findViewById(R.id.ultra_viewpager);
        // The loop is centred on the middle of the adapter's count. With a count of 6, start is 3,
        // and the pager moves to 4 and then back to 3 without animation.
        int start = tiles.getAdapter().getCount() / 2;
        tiles.setCurrentItem(start + 1, false);
        tiles.setCurrentItem(start, false);
        // Lets the work posted by the page changes run before the dashboard's fragment container
        // is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment page = main.getSupportFragmentManager().findFragmentById(R.id.dashboard_pages);
        // Gives a readable failure instead of a ClassCastException on the cast below.
        assertTrue("expense list shown", page instanceof ExpenseList);
        return (ExpenseList) page;
    }

    /** The list's rows laid out, as on a screen. */
    static RecyclerView shown(View parent, int id, int rows) {
        RecyclerView list = parent.findViewById(id);
        // Keeps waiting until the item count equals rows exactly; more or fewer rows both count as
        // not ready.
        waitFor(rows + " rows", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows);
        // A measure spec of 0 is UNSPECIFIED with size 0. The layout into 1000×2000 makes the
        // RecyclerView create its row views; without it, getChildAt(0) would return null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list;
    }

    /** My team: opens Arjun's pending claim (seed). */
    private static ManagerViewSubExpenseDetails openTeamClaim(ExpertMainActivity main) throws Exception {
        ExpenseList page = expenseList(main);
        // Switches the list from the user's own claims to the team's claims.
        page.getView().findViewById(R.id.radio_myteam).performClick();
        // The seeded team claim must be the only row.
        RecyclerView list = shown(page.getView(), R.id.card_list, 1);
        assertTrue(text(list).contains("Arjun"));
        list.getChildAt(0).performClick();
        // The cast fails if tapping the row opened any other screen.
        return (ManagerViewSubExpenseDetails) next(main);
    }

    /** The text of the app's latest (custom-view) toast. */
    static String toast() {
        // getLatestToast returns null when no toast was shown, which fails here. The app's toasts
        // carry a custom view, so their text is read from that view and trimmed of surrounding
        // whitespace.
        return text(ShadowToast.getLatestToast().getView()).trim();
    }

    @Test
    public void managerApprovesToNextLevel() throws Exception {
        ExpertMainActivity main = home(MANAGER, MANAGER_PASSWORD);
        ManagerViewSubExpenseDetails claim = openTeamClaim(main);
        // Approve first opens a confirmation dialog naming the claimant; nothing is posted until
        // Yes is pressed.
        click(claim, R.id.btn_approve);
        Dialog confirm = dialog();
        assertTrue(text(confirm.getWindow().getDecorView()).contains("Arjun Rao ?"));
        confirm.findViewById(R.id.bt_yes).performClick();
        // Both conditions are needed: the screen closes and the request body reaches the server.
        waitFor("the approval sent", () -> claim.isFinishing() && !server.posted("completeoffline/ApproveRejectexpenses").isEmpty());
        // The first posted body holds an expenses array, and the decision is its first entry.
        JsonObject sent = server.posted("completeoffline/ApproveRejectexpenses").get(0).getAsJsonArray("expenses").get(0).getAsJsonObject();
        // In the posted and held claims, status 1 marks approval. Rejection sends 2, and a
        // resubmitted claim is held as 0.
        assertEquals(1, sent.get("status").getAsInt());
        assertEquals("Acc", sent.get("nextappLevel").getAsString()); // no approver above Meera: on to accounts
        assertEquals("Meera Nair", sent.get("approvedOrRjectedBy").getAsString());
        assertEquals("Approved by Meera Nair", sent.get("remark").getAsString());
        // The server's own copy must reflect the decision too, moved on to level Acc.
        JsonObject held = server.held("expenses").getAsJsonArray().get(0).getAsJsonObject();
        assertEquals(1, held.get("status").getAsInt());
        assertEquals("Acc", held.get("appLevel").getAsString());
        // Waited for because removing the decided claim from the phone's offline subordinates
        // table for user 11 can follow the post.
        waitFor("the decided claim off the phone", () -> new DatabaseHandler(main).GetOfflineNewExpensesOfOnlySubordinates(11).isEmpty());
    }

    @Test
    public void rejectedClaimIsEditedAndResubmitted() throws Exception {
        ExpertMainActivity main = home(MANAGER, MANAGER_PASSWORD);
        ManagerViewSubExpenseDetails claim = openTeamClaim(main);
        // Opens the single expense item inside the claim.
        shown(claim.getWindow().getDecorView(), R.id.recycle_expenseList, 1).getChildAt(0).performClick();
        ManagerViewNewExpense item = (ManagerViewNewExpense) next(claim);
        click(item, R.id.bt_reject_expense);
        Dialog reasons = dialog();
        ((TextView) reasons.findViewById(R.id.et_reject_reason)).setText("Bad");
        reasons.findViewById(R.id.bt_resubmit).performClick();
        // A reason as short as "Bad" is refused with a toast, and the dialog stays open for
        // another try.
        assertEquals(claim.getString(R.string.rejctd_reason_length), toast());
        ((TextView) reasons.findViewById(R.id.et_reject_reason)).setText("Bill missing");
        reasons.findViewById(R.id.bt_resubmit).performClick();
        // A long enough reason closes the item screen with a result.
        assertTrue(item.isFinishing());
        // Hands the item's result to the claim screen and idles so the claim screen updates before
        // the claim is rejected.
        shadowOf(claim).receiveResult(item.getIntent(), shadowOf(item).getResultCode(), shadowOf(item).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        click(claim, R.id.btn_reject_claim);
        waitFor("the decision sent", () -> claim.isFinishing() && !server.posted("completeoffline/ApproveRejectexpenses").isEmpty());
        JsonObject sent = server.posted("completeoffline/ApproveRejectexpenses").get(0).getAsJsonArray("expenses").get(0).getAsJsonObject();
        assertEquals(2, sent.get("status").getAsInt());
        // The reason typed in the dialog is carried into the posted decision.
        assertEquals("Bill missing", sent.get("rejectedReson").getAsString());
        assertEquals("Rejected by Meera Nair", sent.get("remark").getAsString());
        // Signs the manager out so the claimant can sign in on the same app.
        LeaveTest.logout(main);

        // Arjun's list shows the claim rejected, with the reason.
        main = LeaveTest.signIn(MEMBER, MEMBER_PASSWORD);
        RecyclerView mine = shown(expenseList(main).getView(), R.id.card_list, 1);
        // The rejected claim's amount is drawn in the rejected colour.
        assertEquals(main.getColor(R.color.rejected), ((TextView) mine.getChildAt(0).findViewById(R.id.expense_amount)).getCurrentTextColor());
        mine.getChildAt(0).performClick();
        EditSubExpenseDetailsPage rejected = (EditSubExpenseDetailsPage) next(main);
        assertTrue(text(rejected.getWindow().getDecorView()).contains(main.getString(R.string.CLAIM_REJECTED)));
        click(rejected, R.id.btn_resubmit);
        // Resubmitting before any item was edited is refused with a toast.
        assertEquals(main.getString(R.string.Please_edit_expense_first), toast());

        // He corrects the amount, saves and resubmits; the sync takes the claim back to pending at L1.
        shown(rejected.getWindow().getDecorView(), R.id.recycle_expenseList, 1).getChildAt(0).performClick();
        EditNewExpense edit = (EditNewExpense) next(rejected);
        // The edit form shows the manager's rejection reason.
        assertTrue(text(edit.getWindow().getDecorView()).contains("Bill missing"));
        type(edit, R.id.amt, "3900");
        click(edit, R.id.bt_submit_expense);
        // A valid save closes the form.
        assertTrue(edit.isFinishing());
        shadowOf(rejected).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        // After the edited result is delivered, resubmitting is accepted and the page closes.
        click(rejected, R.id.btn_resubmit);
        assertTrue(rejected.isFinishing());
        DatabaseHandler db = new DatabaseHandler(main);
        // The resubmitted claim waits in the offline table as one record until synced.
        assertEquals(1, db.GetOfflineNewExpenses().size());
        LeaveTest.sync(main);
        // The offline record disappears once the sync has sent it.
        waitFor("the claim resubmitted", () -> db.GetOfflineNewExpenses().isEmpty());
        JsonObject held = server.held("expenses").getAsJsonArray().get(0).getAsJsonObject();
        assertEquals(3900.0, held.get("amountSpent").getAsDouble(), 0);
        // After resubmission the claim is pending again (0) at the first level.
        assertEquals(0, held.get("status").getAsInt());
        assertEquals("L1", held.get("appLevel").getAsString());
        // The id is kept, so the existing claim on the server is updated rather than a new one
        // created.
        assertEquals("1001", held.get("id").getAsString());
    }

    /** The older details screen (no caller; started as the system would) approves an adhoc claim whose ids the older edit screen left empty. */
    @Test
    public void managerApprovesOnTheOlderDetailsScreen() throws Exception {
        ExpertMainActivity main = home(MANAGER, MANAGER_PASSWORD);
        // Shapes the seeded claim as the older details screen reads it: empty customer and
        // appointment ids, a user name and a managers list.
        JsonObject claim = server.held("expenses").getAsJsonArray().get(0).getAsJsonObject();
        claim.addProperty("customerId", "");
        claim.addProperty("appointmentId", "");
        claim.addProperty("user_name", "Arjun Rao");
        // Gson's lenient parser accepts the unquoted names and values in this list.
        claim.add("managers", JsonParser.parseString("[{full_name: 'Meera Nair', stage: L1, action: action, id: 11}]"));
        Activity details = Robolectric.buildActivity(ExpenseDetailsActivity.class,
                new Intent(main, ExpenseDetailsActivity.class).putExtra("expense", claim.toString())).setup().get();
        click(details, R.id.bt_approve);
        dialog().findViewById(R.id.bt_yes).performClick();
        waitFor("the approval sent", () -> details.isFinishing() && !server.posted("completeoffline/ApproveRejectexpenses").isEmpty());
        JsonObject sent = server.posted("completeoffline/ApproveRejectexpenses").get(0).getAsJsonArray("expenses").get(0).getAsJsonObject();
        assertEquals(1, sent.get("status").getAsInt());
        // An empty customer id is posted back as an empty string.
        assertEquals("", sent.get("customerId").getAsString());
        assertEquals(1, server.held("expenses").getAsJsonArray().get(0).getAsJsonObject().get("status").getAsInt());
    }

    /** The older edit screen (no caller; started as the system would) attaches a PDF picked from the app's own files. */
    @Test
    public void olderEditScreenAttachesAPickedPdf() throws Exception {
        home(MEMBER, MEMBER_PASSWORD);
        JsonObject claim = server.held("expenses").getAsJsonArray().get(0).getAsJsonObject();
        Activity edit = Robolectric.buildActivity(EditExpenseActivity.class,
                new Intent(app(), EditExpenseActivity.class).putExtra("expense", claim.toString())).setup().get();
        File pdf = new File(app().getCacheDir(), "bill.pdf");
        // Writes a minimal PDF header and trailer into the app's cache directory.
        Files.write(pdf.toPath(), "%PDF-1.4\n%%EOF\n".getBytes());
        click(edit, R.id.attach_pdf);
        // Consumes the picker intent the screen started and answers it with the file's URI, as a
        // picker would.
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(pdf)));
        // The edited expense is read from the static view model held on ExpenseDetailsActivity.
        List<NewImageExpense> attached = ExpenseDetailsActivity.expenseDetails_viewModel.getExpense().getAllExpenseImages();
        assertEquals(1, attached.size());
        // A file type of 1 marks a PDF attachment.
        assertEquals(1, attached.get(0).getFileType());
        // The attachment's imageURL is a file path holding exactly the picked bytes.
        assertEquals("%PDF-1.4\n%%EOF\n", new String(Files.readAllBytes(new File(attached.get(0).getImageURL()).toPath())));
    }

    /** The rejection push can come before this phone holds the claim (made on another phone): its page closes, no crash. */
    @Test
    public void rejectionPushForAClaimNotOnThisPhone() throws Exception {
        home(MEMBER, MEMBER_PASSWORD);
        NotificationUtils.notificationManager = null;
        // Precondition: the phone holds no record for claim 1001.
        assertTrue(new DatabaseHandler(app()).fnGetExpId("1001").isEmpty());
        NotifyPushTest.push("type", "expense rejected", "title", "Expense", "id", "1001", "expenseStatus", "2",
                "message", "Your expense claim has been rejected");
        // Sending the notification's PendingIntent starts the page, as a tap would.
        NotifyPushTest.notification("rejected").contentIntent.send();
        // The system creates the page; one that finishes in onCreate is not started or resumed.
        Activity page = Robolectric.buildActivity(EditSubExpenseDetailsPage.class, shadowOf(app()).getNextStartedActivity()).create().get();
        // The page closes itself during onCreate because no claim is found.
        assertTrue(page.isFinishing());
    }
}
