/*
 * Exercises team messages. The member opens Messages in the slider, picks a teammate, and sends a
 * text that the server stores. Then the manager, who is that teammate, logs in, sees the thread
 * and an unread count of 1, and opens the conversation. The test runs the read-receipt service by
 * hand until the server marks the message read, checks that a push broadcast refreshes the count,
 * and checks that a pushed message appears only once. A second test stops the server and expects a
 * single POOR_INTERNET answer on the main thread. position, runStarted and messages are the
 * helpers that find rows, run queued services and read what the server holds.
 */
package in.qlc.jobs;

import static in.qlc.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.IntentService;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import in.qlc.DatabaseTables.calls.AsyncCall;
import in.qlc.field.sense.ExpertMainActivity;
import in.qlc.fieldsense.R;
import in.qlc.fragments.MessageDetailsActivity;
import in.qlc.fragments.MessageFragment;
import in.qlc.intent.service.GetMessageCountService;
import in.qlc.intent.service.PostMessagesRead;
import in.qlc.model.messages.MessageActivity;
import in.qlc.model.user.UserResult;
import in.qlc.utils.Constants;
import in.qlc.utils.SharePref;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Read and send team messages through the slider's Messages screen. */
@RunWith(RobolectricTestRunner.class)
public class NotifyMessageTest {

    @Before
    public void setUp() throws Exception {
        boot();
    }

    @After
    public void tearDown() {
        shutdown();
    }

    static Fragment current(ExpertMainActivity main) {
        // No looper idle happens here, so callers idle first when a fragment switch was just
        // requested.
        return main.getSupportFragmentManager().findFragmentById(android.R.id.tabcontent);
    }

    /** The row of the list whose visible text holds this text, or -1. */
    static int position(ListView list, String text) {
        // Each row is rendered with getView and matched on all its visible text; the first match
        // wins, and a missing adapter or no match gives -1.
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (text(adapter.getView(i, null, list)).contains(text)) return i;
        }
        return -1;
    }

    /** Runs the started services of this class as the system would. */
    static void runStarted(Class<? extends IntentService> type) {
        Intent started;
        // Every queued service intent is taken off the queue; those of another class are dropped
        // without being run.
        while ((started = shadowOf(app()).getNextStartedService()) != null) {
            if (type.getName().equals(started.getComponent().getClassName())) {
                // Each matching intent gets its own service instance, started with start id 1.
                Robolectric.buildService(type, started).create().startCommand(0, 1);
            }
        }
    }

    static JsonArray messages() {
        // The messages the server has stored so far, oldest first as the checks on index 0 assume.
        return server.held("messages").getAsJsonArray();
    }

    @Test
    public void aMessageFromTheMemberIsReadByTheManager() throws Exception {
        ExpertMainActivity main = home(MEMBER, MEMBER_PASSWORD);
        slider(main, "Messages");
        assertTrue(current(main) instanceof MessageFragment);
        main.getSupportActionBar().getCustomView().findViewById(R.id.btn_message_new_member).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(current(main) instanceof MessageActivity);
        // The thread list left for the picker no longer listens for pushed messages.
        assertFalse(shadowOf(app()).getRegisteredReceivers().stream().anyMatch(r -> r.getIntentFilter().hasAction("BROADCAST_MESSAGE")));
        ListView members = current(main).getView().findViewById(R.id.listview_Messages);
        waitFor("team members", () -> position(members, "Meera Nair") >= 0);
        // The sender does not appear among the teammates it can write to.
        assertEquals(-1, position(members, "Arjun Rao"));
        int meera = position(members, "Meera Nair");
        // No row view is passed; position and id are both the row index.
        members.performItemClick(null, meera, meera);
        shadowOf(Looper.getMainLooper()).idle();

        ListView threads = current(main).getView().findViewById(R.id.lv_message_list);
        waitFor("Meera's new thread", () -> position(threads, "Meera Nair") >= 0);
        int thread = position(threads, "Meera Nair");
        threads.performItemClick(null, thread, thread);
        MessageDetailsActivity chat = (MessageDetailsActivity) next(main);
        click(chat, R.id.btn_message_send);
        // Sending with an empty field is refused with a toast, read through NotifyPushTest.toast.
        assertEquals(chat.getString(R.string.pls_enter_text), NotifyPushTest.toast());
        type(chat, R.id.edt_message_send_text, "Reached Shree Traders, order confirmed");
        click(chat, R.id.btn_message_send);
        waitFor("message stored", () -> messages().size() == 1);
        JsonObject sent = messages().get(0).getAsJsonObject();
        // 12 is the member's UserID, as LoginTest checks; 11 is the teammate picked above, and the
        // message starts unread.
        assertEquals(12, sent.get("senderId").getAsInt());
        assertEquals(11, sent.get("receiverId").getAsInt());
        assertFalse(sent.get("isRead").getAsBoolean());

        // Clearing the logged-in flag lets home log in again, this time as MANAGER.
        SharePref.savePreferences(app(), "log_in", false);
        main = home(MANAGER, MANAGER_PASSWORD);
        slider(main, "Messages");
        ListView inbox = current(main).getView().findViewById(R.id.lv_message_list);
        waitFor("Arjun's thread", () -> position(inbox, "Reached Shree Traders") >= 0);
        assertTrue(text(inbox.getAdapter().getView(position(inbox, "Arjun Rao"), null, inbox)).contains("Arjun Rao"));
        // The inbox load also stored the unread count: one message so far.
        assertEquals(1, SharePref.loadSavedPreferences(app()).getInt(Constants.MessageCount, 0));

        int arjun = position(inbox, "Arjun Rao");
        inbox.performItemClick(null, arjun, arjun);
        // The conversation is built through a controller so it can be paused and resumed later in
        // the test.
        ActivityController<MessageDetailsActivity> screen = Robolectric.buildActivity(MessageDetailsActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        MessageDetailsActivity read = screen.get();
        ListView conversation = read.findViewById(R.id.lv_message_list);
        waitFor("conversation", () -> position(conversation, "order confirmed") >= 0);
        // Each poll runs any queued PostMessagesRead service, until the server reports the message
        // as read; the stored count then drops to 0.
        waitFor("read receipt started", () -> { runStarted(PostMessagesRead.class); return messages().get(0).getAsJsonObject().get("isRead").getAsBoolean(); });
        assertEquals(0, SharePref.loadSavedPreferences(app()).getInt(Constants.MessageCount, -1));

        // The unread count the main screen asks for after a push now reads 0 from the server.
        SharePref.savePreferences(app(), Constants.MessageCount, 5);
        // The broadcast is limited to the app's package.
        app().sendBroadcast(new Intent("NOTIFICATION_RECEIVED").setPackage(app().getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        waitFor("count refreshed", () -> { runStarted(GetMessageCountService.class);
            return SharePref.loadSavedPreferences(app()).getInt(Constants.MessageCount, -1) == 0; });

        // Back on the conversation after leaving it, a message Arjun pushes is shown once.
        ListAdapter loaded = conversation.getAdapter();
        screen.pause().resume();
        waitFor("conversation reloaded", () -> conversation.getAdapter() != loaded);
        // The pushed payload carries message id 2 from sender 12, a message the conversation has
        // not shown yet.
        NotifyPushTest.push("type", "message", "title", "Arjun Rao", "message", "{\"message\":\"Leaving Shree Traders now\",\"unReadMsgCount\":\"1\","
                + "\"senderId\":\"12\",\"messageObject\":{\"id\":2,\"senderId\":\"12\",\"message\":\"Leaving Shree Traders now\"}}");
        // Rows are counted rather than found, so the message showing twice would give 2 and fail.
        int shown = 0;
        for (int i = 0; i < conversation.getAdapter().getCount(); i++) {
            if (text(conversation.getAdapter().getView(i, null, conversation)).contains("Leaving Shree Traders now")) shown++;
        }
        assertEquals(1, shown);
    }

    @Test
    public void aFailedCallIsReportedOnceOnTheMainThread() throws Exception {
        home(MEMBER, MEMBER_PASSWORD);
        // The server is stopped after login, so the call below cannot reach it.
        server.stop();
        // A thread-safe list, since the callback may run on a thread other than the test's.
        List<String> answers = new CopyOnWriteArrayList<>();
        AsyncCall count = new AsyncCall(app(), "https://api.appservice.example/message", false);
        count.setListener(new AsyncCall.CallListener() {
            @Override
            public void callCompleted(UserResult out) {
                // Each answer records its status and whether it ran on the main looper.
                answers.add(out.getStatus() + " on main " + (Looper.myLooper() == Looper.getMainLooper()));
            }

            @Override
            public void callCompleted(String out) {
                answers.add(out + " on main " + (Looper.myLooper() == Looper.getMainLooper()));
            }
        });
        count.executeAsync();
        waitFor("the failure", () -> answers.stream().anyMatch(a -> a.startsWith("POOR_INTERNET")));
        // The list must hold exactly this one entry: a single failure, reported on the main
        // thread.
        assertEquals(Arrays.asList("POOR_INTERNET on main true"), answers);
        // The restarted server replaces the static server field that the Host helpers use.
        server = server.startAgain();
    }
}
