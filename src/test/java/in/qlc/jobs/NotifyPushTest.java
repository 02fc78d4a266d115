/*
 * Robolectric tests that hand data messages to the app's Firebase messaging service the way Play
 * services would, then check what the pushes leave behind. The `push` helper builds a
 * `RemoteMessage`, calls `onMessageReceived` directly and idles the main looper, so its effects
 * are in place when it returns. Those effects are notifications read from the shadow
 * `NotificationManager`, toasts, rows the test server holds, local database tables, shared
 * preferences and recorded broadcasts. Action tests follow one order: the member signs in and
 * creates a request that syncs, logs out, and then the manager signs in, receives the push and
 * taps an action through its `PendingIntent`.
 */
package in.qlc.jobs;

import static in.qlc.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.List;
import java.util.function.Predicate;

import in.qlc.DatabaseTables.Attendance;
import in.qlc.DatabaseTables.Leave;
import in.qlc.attendanceNLeave.ApplicationRejectedActivity;
import in.qlc.attendanceNLeave.ChangeRequestActivity;
import in.qlc.attendanceNLeave.expenseUiRefreshMay2021.AddNewExpense;
import in.qlc.attendanceNLeave.expenseUiRefreshMay2021.AddSubExpenseDetailsPage;
import in.qlc.fcmUtils.MyFcmListenerService;
import in.qlc.fcmUtils.WebViewActivity;
import in.qlc.field.sense.ExpertMainActivity;
import in.qlc.field.sense.LeaveActivity;
import in.qlc.fieldsense.DatabaseHandler;
import in.qlc.fieldsense.R;
import in.qlc.forms.AdminForms;
import in.qlc.model.report.expense.NewExpense;
import in.qlc.receiver.LeaveActionBroadcastReceiver;
import in.qlc.receiver.YesActionBroadcastReceiver;
import in.qlc.utils.Constants;
import in.qlc.utils.NotificationUtils;
import in.qlc.utils.SharePref;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Push messages delivered to MyFcmListenerService as Play services would, and their actions. */
@RunWith(RobolectricTestRunner.class)
public class NotifyPushTest {

    @Before
    public void setUp() throws Exception {
        boot();
        // `NotificationUtils` keeps this manager in a static field, which outlives a single test;
        // clearing it stops a value from the previous test's application being carried into this
        // one.
        NotificationUtils.notificationManager = null;
    }

    @After
    public void tearDown() {
        // Runs even when a test fails, so the next test's `boot()` starts from a shut-down host.
        shutdown();
    }

    /** Hands a data message to the app's messaging service, as the phone's Play services do. */
    static void push(String... keysAndValues) {
        RemoteMessage.Builder message = new RemoteMessage.Builder("fieldsense@fcm.googleapis.com");
        // Arguments are read as key, value pairs: `push("type", "Leave", "id", "5")` adds two data
        // entries, while an odd count throws `ArrayIndexOutOfBoundsException` on the last key.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            message.addData(keysAndValues[i], keysAndValues[i + 1]);
        }
        // The service is created fresh for each push and called on the test thread, so the work
        // `onMessageReceived` does synchronously happens before this line returns.
        Robolectric.setupService(MyFcmListenerService.class).onMessageReceived(message.build());
        // Runs what the service posted to the main thread, such as notifications and toasts, so
        // callers can assert right after `push`.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static List<Notification> shown() {
        // Only notifications still posted are listed, so a cancelled one drops out; the tests rely
        // on this to check that an action cleared its notification.
        return shadowOf(app().getSystemService(NotificationManager.class)).getAllNotifications();
    }

    static Notification notification(String text) {
        for (Notification n : shown()) {
            // Matches the first notification whose body contains the text. `String.valueOf` turns
            // a missing `EXTRA_TEXT` into "null" rather than throwing.
            if (String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)).contains(text)) return n;
        }
        // `fail` throws, so the `return null` below is never reached; it only satisfies the
        // compiler.
        fail("no notification with " + text + " among " + shown().size());
        return null;
    }

    /** Taps the notification's action button with this title. */
    static void tap(Notification n, String title) throws Exception {
        for (Notification.Action action : n.actions) {
            // Titles are compared ignoring case, so "REJECT" matches a button titled in any case.
            if (action.title.toString().equalsIgnoreCase(title)) {
                // Fires the same `PendingIntent` a tap would; the idle below lets the receiver or
                // activity start it targets run before returning.
                action.actionIntent.send();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        fail("no action " + title);
    }

    static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        // Returns null when no toast has been shown since the last `ShadowToast.reset()`.
        // Otherwise it reads the app's custom toast layout, which carries its text in
        // `textViewToast`.
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.textViewToast)).getText().toString();
    }

    static NewExpense claim(DatabaseHandler db, String heading) {
        // `get()` throws `NoSuchElementException` when no local claim has this heading, so a
        // missing claim fails the test.
        return db.fnGetAllNewExpenses().stream().filter(e -> heading.equals(e.getExpenseName())).findFirst().get();
    }

    /** The stand-in's row of this list (a seed list or "attendances") whose member key has this value. */
    static JsonObject heldRow(String list, String key, String value) {
        // Scans the held JSON array for the first row whose value for the key equals `value`, and
        // returns null when none does. `getAsString` also renders numbers, so a numeric id 42
        // matches "42"; `has` skips rows without the key.
        for (JsonElement e : server.held(list).getAsJsonArray()) {
            JsonObject row = e.getAsJsonObject();
            if (row.has(key) && row.get(key).getAsString().equals(value)) return row;
        }
        return null;
    }

    /** Runs the main looper for a while, for answers that leave nothing to wait for. */
    static void settle(long ms) throws InterruptedException {
        // Polls by wall clock rather than waiting on a condition, because it is used where the
        // expected outcome is that nothing happens. For example, `settle(1500)` idles the looper
        // roughly 75 times, 20 ms apart.
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    static long broadcasts(String action) {
        // Counts every broadcast with this action recorded since the test started, so callers
        // compare a count taken before a push with one taken after.
        return shadowOf(app()).getBroadcastIntents().stream().filter(i -> action.equals(i.getAction())).count();
    }

    static Intent lastBroadcast(Predicate<Intent> which) {
        List<Intent> sent = shadowOf(app()).getBroadcastIntents();
        // Walks backwards so the most recent matching broadcast is returned; returns null if none
        // matches.
        for (int i = sent.size() - 1; i >= 0; i--) {
            if (which.test(sent.get(i))) return sent.get(i);
        }
        return null;
    }

    /**
     * Plays the phone's Play services for the token request: the package, and the registration service that
     * FirebaseInstanceId binds to, answering with this token.
     */
    static void playServicesIssue(String token) {
        PackageInfo gms = new PackageInfo();
        gms.packageName = "com.google.android.gms";
        gms.versionCode = 243000000;
        gms.applicationInfo = new ApplicationInfo();
        gms.applicationInfo.packageName = gms.packageName;
        // Registers a package record so the token request finds Play services installed on the
        // phone.
        shadowOf(app().getPackageManager()).installPackage(gms);
        // This main-looper `Handler` answers each registration request: it echoes `arg1` and puts
        // the token under "registration_id" in a "data" bundle of the reply.
        Handler registration = new Handler(Looper.getMainLooper(), request -> {
            Message reply = Message.obtain();
            reply.arg1 = request.arg1;
            Bundle result = new Bundle();
            result.putString("registration_id", token);
            reply.getData().putBundle("data", result);
            try {
                request.replyTo.send(reply);
            } catch (RemoteException e) {
                // A failed reply is turned into an `AssertionError` so the test fails instead of
                // hanging without a token.
                throw new AssertionError(e);
            }
            return true;
        });
        // Any bind to the REGISTER intent aimed at the Play services package is given this
        // `Messenger`'s binder, so the request lands on the handler above.
        shadowOf(app()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.google.android.c2dm.intent.REGISTER").setPackage(gms.packageName),
                new ComponentName(gms.packageName, "Registration"), new Messenger(registration).getBinder());
    }

    @Test
    public void theFcmTokenIsSentAtLogin() throws Exception {
        // Must be set up before the login screen opens, because the token is requested while that
        // screen starts.
        playServicesIssue("fcm-token-of-this-phone");
        server.setContractExpiry(MEMBER, LocalDate.now().plusYears(1));
        Activity login = loginScreen(MEMBER);
        // Submitting before the token is saved under "registration" would send a login without it.
        waitFor("the FCM token", () -> !login.getSharedPreferences("FieldSense", 0).getString("registration", "").isEmpty());
        LoginTest.submit(login, MEMBER_PASSWORD);
        next(login);
        // The first login POST carries the token in its "key" field, and the same token is kept as
        // "currentFcmToken".
        assertEquals("fcm-token-of-this-phone", server.posted("authenticate/loginV2").get(0).get("key").getAsString());
        assertEquals("fcm-token-of-this-phone", SharePref.loadSavedPreferences(login).getString("currentFcmToken", ""));
    }

    @Test
    public void leaveRejectedFromItsPushIsRejectedInTheMembersList() throws Exception {
        server.setAccountType(MEMBER, "Premium");
        ExpertMainActivity main = LeaveTest.signIn(MEMBER, MEMBER_PASSWORD);
        LeaveActivity apply = LeaveTest.openLeave(main);
        View tab = LeaveTest.tab(apply, 1);
        ((TextView) tab.findViewById(R.id.editFullDayPurpose)).setText("Family function");
        LeaveTest.pick(tab, R.id.leaveFullDaySpinner, "Casual Leave");
        tab.findViewById(R.id.btnFullday).performClick();
        // Waits for exactly one leave with an id above 0, so that the server has assigned its id;
        // the push below must carry that id.
        waitFor("the leave synced", () -> LeaveTest.leaves(apply, 12).size() == 1 && LeaveTest.leaves(apply, 12).get(0).getId() > 0);
        Leave leave = LeaveTest.leaves(apply, 12).get(0);
        // Dismisses the confirmation dialog before logging out.
        dialog().findViewById(R.id.AlertDialog).performClick();
        LeaveTest.logout(main);

        main = home(MANAGER, MANAGER_PASSWORD);
        // The push names the leave by its server id. The manager acts only when `reportingHeadId`
        // matches, and these tests use 11 where the action succeeds.
        push("type", "Leave", "title", "Leave request", "id", String.valueOf(leave.getId()), "reportingHeadId", "11",
                "message", "Arjun Rao's leave application is awaiting your approval");
        Notification pushed = notification("awaiting your approval");
        tap(pushed, "REJECT");
        waitFor("leave rejected", () -> "Leave rejected.".equals(toast()));
        // A completed action cancels the notification it came from.
        assertFalse(shown().contains(pushed));
        // Held leaves form an object keyed by the leave's temp id; after the rejection the status
        // is 3.
        assertEquals(3, server.held("leaves").getAsJsonObject().getAsJsonObject(leave.getLeaveTempId()).get("leave_status").getAsInt());
        LeaveTest.logout(main);

        main = LeaveTest.signIn(MEMBER, MEMBER_PASSWORD);
        RecyclerView mine = LeaveTest.leaveList(main, R.id.radio_me);
        waitFor("my leave", () -> mine.getAdapter() != null && mine.getAdapter().getItemCount() == 1);
        // The member's own list shows the rejected label after signing in again, so the rejection
        // reached the member's data.
        assertTrue(text(mine.findViewHolderForAdapterPosition(0).itemView).contains(main.getString(R.string.rejected)));
    }

    @Test
    public void expenseApprovedFromItsPushIsApprovedForTheMember() throws Exception {
        ExpertMainActivity main = home(MEMBER, MEMBER_PASSWORD);
        AddSubExpenseDetailsPage details = ExpenseClaimTest.openClaim(main);
        AddNewExpense form = (AddNewExpense) next(details);
        ExpenseClaimTest.fill(form, 1, "Taxi to client", "250");
        ExpenseClaimTest.submit(details, form);
        List<Integer> progress = TrackingSyncTest.syncProgress();
        runSync();
        // The sync is done once its recorded progress reaches 100.
        waitFor("the claim synced", () -> progress.contains(100));
        DatabaseHandler db = new DatabaseHandler(app());
        String id = claim(db, "Taxi to client").getId();
        LeaveTest.logout(main);

        main = home(MANAGER, MANAGER_PASSWORD);
        // The `appLevel` and `expenseUpdatedOn` sent in the push are copied from the server's row,
        // so the action is taken against the claim's current state.
        JsonObject held = heldRow("expenses", "id", id);
        push("type", "Expense", "title", "Expense", "id", id, "reportingHeadId", "11", "appLevel", held.get("appLevel").getAsString(),
                "expenseUpdatedOn", held.get("expenseUpdatedOn").getAsString(), "message", "Arjun Rao has raised an expense reimbursement request");
        tap(notification("expense reimbursement request"), app().getString(R.string.btn_approve));
        waitFor("expense approved", () -> "Expense approved.".equals(toast()));
        // Approval sets the held status to 1 and moves `appLevel` on to "Acc".
        assertEquals(1, heldRow("expenses", "id", id).get("status").getAsInt());
        assertEquals("Acc", heldRow("expenses", "id", id).get("appLevel").getAsString());
        LeaveTest.logout(main);

        main = LeaveTest.signIn(MEMBER, MEMBER_PASSWORD);
        ExpenseApprovalTest.shown(ExpenseApprovalTest.expenseList(main).getView(), R.id.card_list, 2);
        // The claim his list reads is approved (1), on to accounts; the list shows it among the ones still to be paid.
        assertEquals(1, claim(db, "Taxi to client").getStatus());
    }

    @Test
    public void onlyTheReportingHeadActsAndOnlyOnce() throws Exception {
        ExpertMainActivity main = home(MEMBER, MEMBER_PASSWORD);
        ChangeRequestActivity request = AttendanceChangeRequestTest.requestScreen(main);
        AttendanceChangeRequestTest.askForPunchOut(request);
        type(request, R.id.edittxt_changeRequest, "Forgot to punch out");
        click(request, R.id.btn_submitRequest);
        waitFor("the request upload", () -> !server.posted("completeoffline/attendances/V2").isEmpty());
        // Picks the held attendance flagged as having a change request and uses its id for every
        // push below.
        String id = heldRow("attendances", "isChangeRequested", "1").get("attendanceId").getAsString();
        AttendanceChangeRequestTest.logout(main);

        home(MANAGER, MANAGER_PASSWORD);
        // A notification naming another reporting head changes nothing.
        push("type", "Attendance", "id", id, "reportingHeadId", "13", "message", "Arjun Rao has sent an attendance change request");
        tap(notification("attendance change request"), app().getString(R.string.btn_approve));
        // The mismatched head gives no result to wait for, so the looper is run for a while and
        // then no toast is expected.
        settle(1500);
        assertNull(toast());
        push("type", "Attendance", "id", id, "reportingHeadId", "11", "message", "Arjun Rao has sent an attendance change request");
        tap(notification("attendance change request"), app().getString(R.string.btn_Reject));
        waitFor("attendance rejected", () -> "Attendance change request rejected.".equals(toast()));
        // Clears the rejection toast so that `toast()` returning null later proves the repeated
        // action showed nothing.
        ShadowToast.reset();
        push("type", "Attendance", "id", id, "reportingHeadId", "11", "message", "Arjun Rao has sent an attendance change request again");
        // A second action on a request already answered shows no toast.
        tap(notification("request again"), app().getString(R.string.btn_approve));
        settle(1500);
        assertNull(toast());
        // The rejection cleared the request flag on the held row to 0, and the later approve did
        // not set it again.
        assertEquals(0, heldRow("attendances", "attendanceId", id).get("isChangeRequested").getAsInt());

        // A notification whose action lost the reporting head makes no call.
        Intent broken = new Intent(app(), LeaveActionBroadcastReceiver.class).setAction("APPROVE_ACTION")
                .putExtra("id", id).putExtra("notificationId", 5);
        // Without a `reportingHeadId` extra, the receiver shows a generic error toast instead of
        // calling the server.
        app().sendBroadcast(broken);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Something went wrong!", toast());
    }

    @Test
    public void messageAddUsersAndRejectionPushesOpenTheirScreens() throws Exception {
        home(MEMBER, MEMBER_PASSWORD);
        // For a "message" push the body is itself JSON; its inner "message" becomes the
        // notification text, and its unread count and sender are passed on.
        push("type", "message", "title", "Meera Nair", "message", "{\"message\":\"Please visit Shree Traders today\","
                + "\"unReadMsgCount\":\"4\",\"senderId\":\"11\",\"messageObject\":{\"id\":1,\"senderId\":\"11\"}}");
        notification("Please visit Shree Traders today");
        // The unread count in the payload, "4", is stored as an int under "message_count".
        assertEquals(4, app().getSharedPreferences("shared_pref_punch_record", 0).getInt("message_count", 0));
        assertNotNull(lastBroadcast(i -> "BROADCAST_MESSAGE".equals(i.getAction()) && "11".equals(i.getStringExtra("senderId"))));

        push("type", "add users", "title", "Grow your team", "message", "Add your colleagues to FieldSense");
        Notification addUsers = notification("Add your colleagues");
        tap(addUsers, "Learn How");
        // `getNextStartedActivity` consumes the intent it returns, so each tap is checked against
        // the activity it alone started.
        Intent web = shadowOf(app()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://www.app.example/support-video.html", web.getStringExtra("learnhowURL"));
        tap(addUsers, "Add Users");
        web = shadowOf(app()).getNextStartedActivity();
        assertEquals("https://web.app.example/login.html", web.getStringExtra("addUserURL"));
        // Launches the web screen from the intent to check that it starts with the add-users
        // extra.
        assertNotNull(start(web));

        push("type", "Leave Reject", "title", "Leave", "id", "601", "message", "Your leave application was rejected");
        Notification rejected = notification("was rejected");
        // Leave 601 is not on this phone: RE-APPLY opens a screen that closes at once.
        tap(rejected, "RE-APPLY");
        // The screen started by RE-APPLY finishes itself as soon as it starts.
        assertTrue(start(shadowOf(app()).getNextStartedActivity()).isFinishing());
        tap(rejected, "DISMISS");
        assertFalse(shown().contains(rejected));

        // The "yes" action opens the rejected leave and clears its notification.
        app().sendBroadcast(new Intent(app(), YesActionBroadcastReceiver.class).putExtra("id", "601").putExtra("notificationId", 77));
        shadowOf(Looper.getMainLooper()).idle();
        Intent reapply = shadowOf(app()).getNextStartedActivity();
        assertEquals(ApplicationRejectedActivity.class.getName(), reapply.getComponent().getClassName());
        assertEquals("601", reapply.getStringExtra("idforleave"));
    }

    @Test
    public void updatePushesRewriteTablesAndPreferences() throws Exception {
        home(MEMBER, MEMBER_PASSWORD);
        DatabaseHandler db = new DatabaseHandler(app());
        int territories = db.getAllTerritories().size();
        // A territory with status "0" is added, and the same id with status "2" removes it again,
        // so the count returns to where it started.
        push("type", "territory", "message", "{\"id\":\"9\",\"categoryName\":\"Nashik\",\"hasChild\":\"0\",\"parentCategory\":\"0\",\"territoryStatus\":\"0\"}");
        assertEquals(territories + 1, db.getAllTerritories().size());
        push("type", "territory", "message", "{\"id\":\"9\",\"categoryName\":\"Nashik\",\"hasChild\":\"0\",\"parentCategory\":\"0\",\"territoryStatus\":\"2\"}");
        assertEquals(territories, db.getAllTerritories().size());

        push("type", "activityPurpose", "message", "{\"id\":\"7\",\"purpose\":\"Site survey\",\"isActive\":\"true\",\"purposeStatus\":\"0\"}");
        assertTrue(db.getPurposeList().stream().anyMatch(p -> "Site survey".equals(p.getPurpose())));
        push("type", "industry", "message", "{\"id\":\"7\",\"categoryName\":\"Logistics\",\"isActive\":\"true\",\"industryStatus\":\"0\"}");
        assertTrue(db.fnGetAllIndustries().stream().anyMatch(i -> "Logistics".equals(i.getCategoryName())));
        push("type", "expense", "message", "{\"id\":\"7\",\"categoryName\":\"Parking\",\"isActive\":\"true\",\"totalexpenseCategory\":\"0\",\"expenseStatus\":\"0\",\"message\":\"Expense category Parking\"}");
        assertTrue(db.fnGetAllCategoriesForExpense().stream().anyMatch(c -> "Parking".equals(c.getCategoryName())));
        // The form is inserted directly, so the "form" push with status "2" can be seen deleting
        // it.
        db.insertAdminForms(new Gson().fromJson("{\"id\":1,\"formName\":\"Visit feedback\"}", AdminForms.class));
        assertTrue(db.isformPresent(1));
        long before = broadcasts("NOTIFICATION_RECEIVED");
        push("type", "form", "message", "{\"formId\":\"1\",\"formStatus\":\"2\"}");
        assertFalse(db.isformPresent(1));
        // Deleting a form raises no `NOTIFICATION_RECEIVED` broadcast.
        assertEquals(before, broadcasts("NOTIFICATION_RECEIVED"));

        // A "user" push rewrites the stored profile: role "5" saves `UserRole` as "Manager", the
        // radius is stored as an int, and the designation appears in the saved "user" string.
        push("type", "user", "message", "{\"userFirstName\":\"Arjun\",\"userLastName\":\"Rao\",\"gender\":\"1\",\"role\":\"5\","
                + "\"userEmailAddress\":\"arjun.rao@bluebell.example\",\"userDesignation\":\"Team Lead\",\"id\":\"12\",\"userId\":\"12\","
                + "\"teamId\":\"1\",\"accountId\":\"101\",\"latitude\":\"19.0\",\"longitude\":\"72.8\",\"mobileNo\":\"9876500012\","
                + "\"officelatitude\":\"19.0596\",\"officelangitude\":\"72.8295\",\"locationPollInterval\":\"10\",\"allowOfflineOperation\":\"1\","
                + "\"allowTimeout\":\"0\",\"checkInRadius\":\"300\",\"userAccuracy\":\"250\",\"geofenceFlag\":\"true\"}");
        SharedPreferences prefs = SharePref.loadSavedPreferences(app());
        assertEquals("Manager", prefs.getString("UserRole", ""));
        assertEquals(300, prefs.getInt("checkInRadius", 0));
        assertFalse(prefs.getString("UserToken", "").isEmpty());
        assertTrue(prefs.getString("user", "").contains("Team Lead"));

        // Account settings are saved as ints; for example, "interval" "15" becomes
        // `location_interval` 15.
        push("type", "accountSettings", "message", "{\"allowTimeout\":\"0\",\"allowOffline\":\"1\",\"interval\":\"15\",\"auto_punch_out_time\":\"20\",\"auto_punch_out_type\":\"1\",\"working_hours\":\"9\",\"allowEditCustLocForAll\":\"0\",\"allowAddCustOnField\":\"0\",\"allowCheckInCheckOutAuto\":\"1\",\"auto_punch_out_time_minutes\":\"30\",\"message_chats\":\"1\"}");
        assertEquals(15, prefs.getInt("location_interval", 0));
        assertEquals(1, prefs.getInt("message_chats", 0));
        assertEquals(1, prefs.getInt("allowCheckInCheckOutAuto", 0));

        assertEquals("free", prefs.getString("accountType", "")); // as the stand-in answers a plan no test set
        // A push with no "type" that carries `accountType` replaces the stored plan.
        push("title", "FieldSense", "message", "{\"accountType\":\"Premium\",\"upgrade_to_premium\":0}");
        assertEquals("Premium", prefs.getString("accountType", ""));

        push("type", "activity", "message", "Visit updated");
        push("type", "customer", "message", "Customer updated");
        // Of the five pushes since the form push (user, settings, plan, activity and customer),
        // four add a `NOTIFICATION_RECEIVED` broadcast.
        assertEquals(before + 4, broadcasts("NOTIFICATION_RECEIVED"));
    }

    @Test
    public void resetPunchOutReopensTheDaysAttendance() throws Exception {
        home(MEMBER, MEMBER_PASSWORD);
        DatabaseHandler db = new DatabaseHandler(app());
        // The punch-in is three hours back and the punch-out ten minutes back, so the day looks
        // closed before the reset push arrives.
        long punchIn = System.currentTimeMillis() - 3 * 3600_000L;
        Attendance attendance = new Attendance();
        attendance.setAttendanceId(4242);
        attendance.setTempAttendanceId("12_" + punchIn);
        attendance.setUserId(12);
        attendance.setPunchInTime(punchIn);
        attendance.setPunchOutTime(System.currentTimeMillis() - 600_000L);
        attendance.setPunchOutLocation("Kurla West, Mumbai");
        db.insertAttendance(attendance);

        // The push names the attendance by id and repeats its punch-in time.
        push("type", "resetPunchOut", "message", "{\"punchInTime\":\"" + punchIn + "\",\"attendanceId\":\"4242\"}");
        Attendance reopened = db.getPunchoutResetDetails(4242);
        // The reset clears the stored punch-out time to 0 and its location to an empty string.
        assertEquals(0L, reopened.getPunchOutTime());
        assertEquals("", reopened.getPunchOutLocation());
        SharedPreferences prefs = SharePref.loadSavedPreferences(app());
        // Preferences mark the reset, zero the punch-out time and keep the original punch-in time.
        assertTrue(prefs.getBoolean(Constants.PunchOutReset, false));
        assertEquals(0L, prefs.getLong(Constants.PunchOuttime, -1));
        assertEquals(punchIn, prefs.getLong(Constants.PunchIntime, 0));
        Intent sent = lastBroadcast(i -> "NOTIFICATION_RECEIVED".equals(i.getAction()));
        // The broadcast that tells the screens carries the reset flag as an extra.
        assertTrue(sent.getBooleanExtra(Constants.PunchOutReset, false));
        // No fix has come since the app started: the reset's travel point is stored at 0.0, 0.0.
        waitFor("the reset point in the travel log", () -> db.getAllLocations().stream().anyMatch(l -> l.getSourceValue() == 3));
    }
}
