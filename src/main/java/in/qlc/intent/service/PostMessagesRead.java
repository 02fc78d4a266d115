/*
 * Marks messages as read on the server. The start intent carries a JSON array of message ids,
 * which is parsed into integers, wrapped in a MessageRead and sent with a PUT through
 * AsyncCallPost. When the call returns a usable status, a NOTIFICATION_RECEIVED broadcast is sent
 * with the punch-out reset flag set to false.
 */
package in.qlc.intent.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import in.qlc.DatabaseTables.calls.AsyncCallPost;
import in.qlc.model.messages.MessageRead;
import in.qlc.model.user.UserResult;
import in.qlc.utils.Constants;

import java.lang.reflect.Type;
import java.util.List;

import org.springframework.http.HttpMethod;

public class PostMessagesRead extends IntentService implements AsyncCallPost.PostCallListener {

    Context context;
    public PostMessagesRead() {
        super("PostMessagesRead");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        context = this;
        try {
            // The extra holds a JSON array such as [4,9]. A missing extra yields null from Gson,
            // the size call then throws, and the catch skips the request.
            String messageList = intent.getStringExtra("https://api.fieldsense.in/message");
            Gson gson = new Gson();
            Type listType = new TypeToken<List<Integer>>() {
            }.getType();
            List<Integer> messageIds = gson.fromJson(messageList, listType);
            MessageRead messageRead = new MessageRead();
            // A correctly sized array is filled in place by toArray, so [4,9] becomes {4, 9}.
            Integer[] data = new Integer[messageIds.size()];
            data = messageIds.toArray(data);
            messageRead.setMessageIds(data);
            createAsync(messageRead);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void createAsync(MessageRead messageRead) {
        String url = "https://api.appservice.example/message";
        AsyncCallPost asyncCall = new AsyncCallPost(this,url,messageRead,HttpMethod.PUT);
        asyncCall.setListener(this);
        asyncCall.executeAsync();
    }

    @Override
    public void postCallCompleted(UserResult result) {
        // Poor-internet and failed statuses send no broadcast.
        if (!result.getStatus().equals("POOR_INTERNET") && !result.getStatus().equals("FAILED")) {
            try {
                sendBroadCastAfterNotificationReceived(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The argument becomes the PunchOutReset extra; the only caller here passes false.
     */
    private void sendBroadCastAfterNotificationReceived(boolean isPunchOut) {
        Intent intent = new Intent();
        intent.putExtra(Constants.PunchOutReset, isPunchOut);
        intent.setAction("NOTIFICATION_RECEIVED");
        sendBroadcast(intent);
    }
}
