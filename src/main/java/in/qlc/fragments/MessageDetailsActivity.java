/*
 * Shows one conversation with another user, who is identified by the "msgId" int extra that the
 * history fetch, the push receiver and the picture URL all read. onCreate builds a custom action
 * bar and zeroes that conversation's unread counts in MessageFragment's shared list. onResume
 * wires the send button, registers a receiver for pushed messages, starts the history fetch and
 * loads the partner's picture. Fetched and pushed messages both end in setList, which marks the
 * partner's messages as left-side, rebuilds and attaches the adapter, and hands the partner's
 * message ids to a read-marking service. Sending shows the message at once, then posts it only
 * after a host reachability check.
 */
package in.qlc.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import in.qlc.DatabaseTables.calls.AsyncCall;
import in.qlc.DatabaseTables.calls.AsyncCallPost;
import in.qlc.DatabaseTables.calls.IsHostReachableAsyncCall;
import in.qlc.custom.controls.RoundedImageView;
import in.qlc.field.sense.DebugFile;
import in.qlc.field.sense.ExpertApplication;
import in.qlc.fieldsense.R;
import in.qlc.intent.service.GetMessageCountService;
import in.qlc.intent.service.GetMessagesService;
import in.qlc.intent.service.PostMessagesRead;
import in.qlc.list.adapter.MessageDetailsAdapter;
import in.qlc.model.messages.MessageDetailsList;
import in.qlc.model.messages.MessageList;
import in.qlc.model.messages.PostMessage;
import in.qlc.model.user.Sender;
import in.qlc.model.user.UserResult;
import in.qlc.utils.CommonValues;
import in.qlc.utils.Constants;
import in.qlc.utils.SharePref;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.springframework.http.HttpMethod;

/**
 * Serves as the callback target for both the history fetch, which arrives in
 * callCompleted(UserResult), and the message post, which arrives in postCallCompleted.
 */
public class MessageDetailsActivity extends AppCompatActivity implements AsyncCall.CallListener, AsyncCallPost.PostCallListener{
    private static final String TAG = "MessageDetailsActivity";
    private Context context;
    /**
     * Backing list for the attached adapter; it is replaced in onResume and setList, and the push
     * receiver appends to it.
     */
    private ArrayList<MessageDetailsList> dataList;
    private BroadcastReceiver notificationReceiver;
    private Bundle args;
    TextView tv_name;
    private Intent getMessageService;
    private Intent getMessageCountService;
    private ListView list;
    private MessageDetailsAdapter adapter;
    private Gson gson;
    private SharedPreferences sharedPreferences;
    ImageView iv_back;
    private Button btn_send;
    private RoundedImageView iv_user;
    /**
     * Copied from the "msgId" extra in createAsync, which onResume runs before any send click can
     * be handled, so posted messages carry the partner's id.
     */
    private int receiverId;
    private InputMethodManager mInputMethodManager;
    /**
     * Ids of messages sent by the partner, rebuilt from scratch on every setList call.
     */
    private ArrayList<Integer> messageIds;
    BroadcastReceiver receiverMessage;
    private IntentFilter filterMessage;
    /**
     * Size of the last fetched history; parseData compares against it to decide whether an
     * auto-refresh shows anything new.
     */
    int previousSize = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_details_list);
        context = this;
        this.args = getIntent().getExtras();
        sharedPreferences = SharePref.loadSavedPreferences(context);
        gson = new Gson();
        LayoutInflater mInflater = LayoutInflater.from(this);
        final View mCustomView = mInflater.inflate(R.layout.actionbar_message_details_list, null);
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(mCustomView, layoutParams);
        // The custom view's parent is the support Toolbar; zeroing its content insets lets the
        // custom view start at the left edge instead of after the default inset.
        Toolbar parent = (Toolbar) mCustomView.getParent();
        parent.setContentInsetsAbsolute(0, 0);
        mInputMethodManager = ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE));
        // Opens the soft keyboard as the screen appears, so the user can type a reply straight
        // away.
        mInputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED,
                InputMethodManager.HIDE_IMPLICIT_ONLY);
        tv_name = mCustomView.findViewById(R.id.tv_message_details_name);
        btn_send = findViewById(R.id.btn_message_send);
        list = findViewById(R.id.lv_message_list);
        iv_back = mCustomView.findViewById(R.id.iv_message_details_back);
        iv_user = mCustomView.findViewById(R.id.iv_message_details_user);
        getMessageService = new Intent(context, GetMessagesService.class);
        getMessageCountService = new Intent(context, GetMessageCountService.class);
        // dataList is still null here; onResume builds a new list and adapter before anything is
        // shown.
        adapter = new MessageDetailsAdapter(context,R.id.comment ,dataList);
            try {
                // Recount unread messages, then clear those of this conversation
                int sum=0;
                // Sums unread counts over conversations whose receiverId is not the current user,
                // e.g. entries with counts 2, 0 and 5 give sum 7. A null shared list throws here
                // and the catch below absorbs it.
                for (MessageList data:MessageFragment.dataList){
                    if (new CommonValues().getUserData(context).getId() != data.getReceiverId()) {
                        if (data.getUnReadMsgcount() > 0) {
                            sum += data.getUnReadMsgcount();
                        }
                    }
                }
                // count tracks the loop index so the matching entry can be updated through
                // get(count).
                int count = 0;
                for (MessageList list : MessageFragment.dataList) {
                    // For the entry whose sender is this partner, its unread count is taken off
                    // the total and saved, e.g. 7 - 5 = 2 stored under MessageCount; the entry is
                    // then flagged read with a count of 0.
                    if (((MessageList )list).getSender().getId() == this.args.getInt("msgId")) {
                        sum -= ((MessageList )list).getUnReadMsgcount();
                        SharePref.savePreferences(context, Constants.MessageCount, sum);
                        MessageFragment.dataList.get(count).setRead(true);
                        MessageFragment.dataList.get(count).setUnReadMsgcount(0);
                    }
                    count++;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
    }




    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    @Override
    public void onResume() {
        super.onResume();
        Constants.Log(TAG, "User ID: "+args.getInt("msgId")+", User name: "+args.getString("name"));
        // A fresh list and adapter on every resume; nothing is attached to the ListView until
        // setList runs.
        dataList = new ArrayList<MessageDetailsList>();
        adapter = new MessageDetailsAdapter(context,R.id.comment ,dataList);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        if (this.args.containsKey("name")) {
            tv_name.setText("" + this.args.getString("name"));
        }

        // Sending needs network access; trimmed empty text only shows a toast. Otherwise a type-1
        // PostMessage with the current user as sender and receiverId as target is built, and a
        // matching local row is added to the adapter before the post starts, so the text appears
        // without waiting for the server.
        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Constants.isNetworkAvailable(context)) {
                    EditText edt_message_send_text = findViewById(R.id.edt_message_send_text);
                    String messageText = edt_message_send_text.getText().toString().trim();
                    if (messageText.equals("")) {
                        CommonValues.showCustomToast(context, getResources().getString(R.string.pls_enter_text));
                    } else {
                        PostMessage postMessage = new PostMessage();
                        postMessage.setMessage(messageText);
                        postMessage.setMessageType(1);
                        Sender sender = new Sender();
                        sender.setId(new CommonValues().getUserData(context).getId());
                        postMessage.setSender(sender);
                        postMessage.setReceiverId(receiverId);
                        MessageDetailsList messageDetailsList = new MessageDetailsList();
                        messageDetailsList.setMessage(messageText);
                        messageDetailsList.setSender(sender);
                        messageDetailsList.setRead(false);
                        adapter.add(messageDetailsList);
                        // Selecting the position at the list's size scrolls to the bottom, where
                        // the new row was added.
                        list.setSelection(dataList.size());
                        edt_message_send_text.setText("");
                        createPostAsync(postMessage);
                    }
                    edt_message_send_text.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                        }

                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                        }
                    });
                }
                else {
                    CommonValues.showCustomToast(context, getResources().getString(R.string.NoInternet));
                }
            }
        });
        // The receiver is registered before the fetch starts, so pushes that arrive while the
        // history loads are still caught.
        createReceiverMessage();
        createAsync();
        setUserImage();
    }

    public void setUserImage(){
        // Picture URL is built from the account id, the partner id from "msgId" and a fixed 48X48
        // size suffix.
        String url = "https://images.app.example/profilePicUpload/" + new CommonValues().getUserAccountId(context) + "_" + this.args.getInt("msgId") + "_48X48.png";
        ExpertApplication.DisplayImage(url, iv_user);


        iv_user.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // 15 * 60 gives a corner radius of 900.
        iv_user.setCornerRadius(15 * 60);
        iv_user.setBorderWidth(2);
        // Alpha 0 makes the 2-wide border fully transparent.
        iv_user.setBorderColor(0x00000000);
    }


    private void createReceiverMessage() {
        try {
            // Each push carries a JSON string in "msgObject"; only messages whose senderId equals
            // this partner's id are added, others are ignored. Bad JSON or a non-numeric senderId
            // lands in the outer catch and is written to the debug log.
            notificationReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    try {
                        String msgObject = intent.getStringExtra("msgObject");
                        String fromUserId = new JSONObject(msgObject).getString("senderId");
                        int userId = Integer.parseInt(fromUserId);
                        if (userId == args.getInt("msgId")) {
                            Type listType = new TypeToken<MessageDetailsList>() {
                            }.getType();
                            MessageDetailsList messageDetailsList = gson.fromJson(msgObject, listType);
                            Sender sender = new Sender();
                            // The sender is set by hand from senderId because setList reads
                            // getSender().getId() on every message to choose its side.
                            sender.setId(Integer.parseInt(fromUserId));
                            messageDetailsList.setSender(sender);
                            dataList.add(messageDetailsList);
                            try {
                                if (MessageFragment.dataList!=null) {
                                    int sum = 0;
                                    for (MessageList data : MessageFragment.dataList) {
                                        if (new CommonValues().getUserData(context).getId() != data.getReceiverId()) {
                                            if (data.getUnReadMsgcount() > 0) {
                                                sum += data.getUnReadMsgcount();
                                            }
                                        }
                                    }
                                    int count = 0;
                                    for (MessageList list : MessageFragment.dataList) {
                                        if (((MessageList) list).getSender().getId() == args.getInt("msgId")) {
                                            // Here the total drops by one per matching entry
                                            // rather than by that entry's count, e.g. sum 7
                                            // becomes 6 before it is saved.
                                            sum--;
                                            SharePref.savePreferences(context, Constants.MessageCount, sum);
                                            MessageFragment.dataList.get(count).setRead(true);
                                            MessageFragment.dataList.get(count).setUnReadMsgcount(0);
                                        }
                                        count++;
                                    }
                                } else{
                                    sharedPreferences.getInt(Constants.MessageCount,0);
                                }
                            }catch (Exception e) {
                                e.printStackTrace();
                            }
                            // setList walks the whole list again, so the new message is marked
                            // left-side and every partner message id is sent to the read service
                            // once more.
                            setList(dataList);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        DebugFile.generateFieldSenseDebugLog("notifications broadcast receiver generated exception = "+e);
                    }
                }
            };
            IntentFilter filter = new IntentFilter();
            filter.addAction("BROADCAST_MESSAGE");
            // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from inside the app; only the
            // "BROADCAST_MESSAGE" action is accepted.
            ContextCompat.registerReceiver(this, notificationReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }




    @Override
    public void onPause() {
        // onResume registers the receiver again. A receiver whose registration failed is caught.
        try {
            unregisterReceiver(notificationReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStop() {
        try {
            // Stops GetMessagesService when the activity leaves the screen; a failure to stop is
            // caught and printed.
            context.stopService(getMessageService);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onStop();
    }




    /**
     * The POST runs only if the reachability check reports true; otherwise the row already shown
     * stays on screen and nothing is retried here.
     */
    private void createPostAsync(final PostMessage postMessage) {
        IsHostReachableAsyncCall asyncCall = new IsHostReachableAsyncCall();
        asyncCall.setListener(new IsHostReachableAsyncCall.CallListener() {
            @Override
            public void callCompleted(boolean isReachable) {
                Constants.Log(TAG, "In CallCompleted...");
                if (isReachable) {
                    Constants.Log(TAG," post message object:=========>>"+postMessage);
                    AsyncCallPost call_msg = new AsyncCallPost(MessageDetailsActivity.this, "https://api.app.example/message",postMessage, HttpMethod.POST);
                    call_msg.setListener(MessageDetailsActivity.this);
                    call_msg.executeAsync();
                }
            }
        });
        asyncCall.executeAsync(context);
    }

    /**
     * The fetched history returns through callCompleted(UserResult) on this activity.
     */
    private void createAsync() {
        Constants.Log(TAG,"https://api.app.example/message/user/"+args.getInt("msgId"));
        AsyncCall call_msg = new AsyncCall(this, context, "https://api.app.example/message/user/"+args.getInt("msgId"));
        receiverId = args.getInt("msgId");
        call_msg.setListener(this);
        call_msg.executeAsync();
    }

    @Override
    public void callCompleted(UserResult result) {
        // Null results are ignored, and FAILED or POOR_INTERNET statuses leave the screen
        // unchanged; any other status is parsed as an initial load and starts the count service.
        if (result != null) {
            try {
                Constants.Log(TAG, "message Result:"+result.toString());
                if (result.getStatus().equals("FAILED")) {

                } else if (!result.getStatus().equals("POOR_INTERNET")) {

                    parseData(result, false);
                    getMessageService.putExtra("https://api.fieldsense.in/message/user/", receiverId);
                    context.startService(getMessageCountService);

                }
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    }
    /**
     * The result payload is serialised to JSON and read back with a typed token to turn it into a
     * list of MessageDetailsList. On the auto-refresh path, previousSize 4 with 6 fetched updates
     * to 6 and shows the list, 6 fetched again shows nothing, and previousSize 0 never shows. The
     * initial path always records the size and shows the list.
     */
    private void parseData(UserResult result, boolean isAutoRefresh) {
        this.gson = new Gson();
        Type listType = new TypeToken<List<MessageDetailsList>>() {
        }.getType();
        List<MessageDetailsList> dataList = this.gson.fromJson(this.gson.toJson(result.getResult()), listType);
        System.out.println("note list" + result.getResult());
        if (isAutoRefresh) {
            if (this.previousSize != 0 && this.previousSize < dataList.size()) {
                this.previousSize = dataList.size();
                setList(dataList);
            }
        } else {
            this.previousSize = dataList.size();
            setList(dataList);
        }
    }

    /**
     * For each message, a sender other than the current user marks it left-side and records its
     * id; e.g. senders me, partner, partner give two left rows and two ids. The new adapter is
     * attached, then scrolled to the end.
     */
    private void setList(List<MessageDetailsList> details) {
        this.dataList = new ArrayList<>();
        messageIds = new ArrayList<Integer>();
        for (MessageDetailsList note : details) {
            Constants.Log(TAG, "Note data......." + note.toString());
            if (new CommonValues().getUserData(context).getId() != (note.getSender().getId())) {
                note.setLeft(true);
                messageIds.add(note.getId());
            }
            this.dataList.add(note);
        }
        adapter = new MessageDetailsAdapter(context,R.id.comment ,dataList);
        list.setAdapter(adapter);
        list.setSelection(dataList.size());
        setMessagesRead();
    }

    /**
     * The ids become a JSON array such as [12,15] and are passed to PostMessagesRead as an intent
     * extra; the service starts even when the array is empty.
     */
    private void setMessagesRead() {
        String json = gson.toJson(messageIds);


        Intent messagesReadService = new Intent(context, PostMessagesRead.class);
        messagesReadService.putExtra("https://api.fieldsense.in/message", json);
        context.startService(messagesReadService);
    }

    @Override
    public void callCompleted(String result) {

    }

    @Override
    public void postCallCompleted(UserResult result) {
        Constants.Log(TAG, "post message result :"+result.toString());
        result.getStatus().equals("POOR_INTERNET");
    }
}
