package in.qlc.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import in.qlc.DatabaseTables.calls.AsyncCall;
import in.qlc.DatabaseTables.calls.IsHostReachableAsyncCall;
import in.qlc.field.sense.DebugFile;
import in.qlc.field.sense.ExpertMainActivity;
import in.qlc.fieldsense.R;
import in.qlc.interfaces.HideActionBarListener;
import in.qlc.interfaces.ShowMenuListener;
import in.qlc.list.adapter.MessageAdapter;
import in.qlc.model.TeamMember;
import in.qlc.model.messages.MessageActivity;
import in.qlc.model.messages.MessageList;
import in.qlc.model.user.UserResult;
import in.qlc.utils.CleverTapManage;
import in.qlc.utils.CommonValues;
import in.qlc.utils.Constants;
import in.qlc.utils.DateTime;
import in.qlc.utils.SharePref;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;

/**
 * Lists the team's message threads, fetched from the server through AsyncCall, and refetches
 * whenever a "BROADCAST_MESSAGE" broadcast arrives. The host activity must implement both
 * ShowMenuListener and HideActionBarListener.
 */
public class MessageFragment extends Fragment implements AsyncCall.CallListener {
    View view;
    private ListView list;
    private MessageAdapter adapter;
    /**
     * Static, so every instance shares it. It is emptied on each onCreateView and replaced by each
     * non-null setList call.
     */
    public static List<MessageList> dataList;
    private String tag = "MessageFragment";
    ShowMenuListener listener;
    private ImageView btn_message_drawer, btn_message_new_member;
    private Gson gson;
    static LinearLayout top_bar;
    private Context context;
    private BroadcastReceiver notificationReceiver;
    private int position;
    public static final int SECONDS = 10000;
    /**
     * Counts the fetches started since the last onResume, so zero means the next fetch is the
     * first.
     */
    int timerCount = 0;
    private static Timer timer;
    HideActionBarListener hideListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.message_list, container, false);
        // A recreated view starts with no rows until the first response arrives.
        dataList = new ArrayList<MessageList>();
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // These casts throw ClassCastException at attach time when the activity lacks either
        // interface.
        listener = (ShowMenuListener) activity;
        hideListener = (HideActionBarListener) activity;
    }

    @Override
    public void onResume() {
        super.onResume();
        ExpertMainActivity.menuPressed = 3;

        Constants.Log("MessageFragment", "on resume");
        // The reset makes the next createAsync call take the timerCount == 0 branch.
        timerCount = 0;
        try {
            // A new receiver is built and registered on every resume, and each broadcast triggers
            // a full refetch.
            notificationReceiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    try {
                        createAsync();
                    } catch (Exception e) {
                        e.printStackTrace();
                        DebugFile.generateFieldSenseDebugLog("notifications broadcast receiver generated exception = "+e);
                    }
                }
            };
            Context context=getContext();
            IntentFilter intentFilter=new IntentFilter();
            intentFilter.addAction("BROADCAST_MESSAGE");

            // Apps targeting API 34 and above must pass an export flag for runtime receivers.
            // NOT_EXPORTED limits delivery to this app's own broadcasts.
            if(Build.VERSION.SDK_INT>33){
                context.registerReceiver(notificationReceiver, intentFilter,Context.RECEIVER_NOT_EXPORTED);

            }
            else
                context.registerReceiver(notificationReceiver, intentFilter);

        } catch (Exception e) {
            // A registration failure is only logged, and the screen then loads once without
            // broadcast refreshes.
            e.printStackTrace();
        }
        LayoutInflater inflator = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View customView = inflator.inflate(R.layout.actionbar_messagefragment, null);
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setCustomView(customView, layoutParams);
        // getParent is only set after setCustomView, and the cast assumes the support action bar
        // is a Toolbar.
        Toolbar parent = (Toolbar) customView.getParent();
        // Zero insets let the custom bar span the whole toolbar width.
        parent.setContentInsetsAbsolute(0, 0);

        btn_message_drawer =  customView.findViewById(R.id.btn_message_drawer);
        btn_message_new_member =  customView.findViewById(R.id.btn_message_new_member);

        // This relies on onCreateView having inflated view before onResume.
        list = view.findViewById(R.id.lv_message_list);
        timer=new Timer();

        // Shown again in onStop.
        hideListener.hide();
        // createAsync and all callbacks read this field, so it must be set before the createAsync
        // call below.
        context = getActivity();

        btn_message_drawer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.toggleMenu();
            }
        });


        // The fetch only completes later, so setList(dataList) below first shows the current,
        // usually empty, list.
        createAsync();
        btn_message_new_member.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                HashMap<String, Object> prop = new HashMap<>();
                prop.put("TimeStamp", DateTime.getCurrentTimestamp());
                CleverTapManage cleverTapManage = new CleverTapManage(getContext(), "New Message", prop, true);
                cleverTapManage.CleverTapUpdate();
                // Navigation to the new-message screen happens only when the host is reachable;
                // otherwise the user gets a toast.
                IsHostReachableAsyncCall isHostReachableAsyncCall = new IsHostReachableAsyncCall();
                isHostReachableAsyncCall.setListener(new IsHostReachableAsyncCall.CallListener() {
                    @Override
                    public void callCompleted(boolean response) {
                        if (response) {
                            ExpertMainActivity.closeMenu();
                            FragmentManager fm = getActivity().getSupportFragmentManager();
                            FragmentTransaction ft = fm.beginTransaction();
                            Fragment fragment = new MessageActivity();
                            // Adding to the back stack lets Back return to this list.
                            ft.replace(android.R.id.tabcontent, fragment).addToBackStack(null).commit();
                        } else {

                            CommonValues.showCustomToast(context, getResources().getString(R.string.internet));

                        }
                    }
                });
                isHostReachableAsyncCall.executeAsync(context);

            }
        });
        // Binds the adapter and item click handler right away, before any response exists.
        setList(dataList);
    }

    @Override
    public void onPause() {
        // onResume registers a new receiver. A receiver whose registration failed is caught.
        try {
            getContext().unregisterReceiver(notificationReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        try {
            // The action bar hidden in onResume is restored here. Exceptions are logged so that
            // stopping continues.
            timer.cancel();
            hideListener.show();
        } catch (Exception e) {
            e.printStackTrace();
            Constants.Log("Exception Occurred:", e.toString());
            DebugFile.generateFieldSenseDebugLog("Exception Occurred in MessageFragment in onStop:"+e.toString());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Does nothing when the user's team id is 0. Otherwise it checks host reachability, then
     * requests the team's message list. An unreachable host fetches nothing.
     */
    private void createAsync() {
        if (new CommonValues().getUserTeamId(context) != 0) {
            Constants.Log("timerCount", "timerCount :" + timerCount);
            IsHostReachableAsyncCall isHostReachableAsyncCall1 = new IsHostReachableAsyncCall();
            isHostReachableAsyncCall1.setListener(new IsHostReachableAsyncCall.CallListener() {
                @Override
                public void callCompleted(boolean response) {
                    if(response)
                    {
                        // only the first fetch after resume shows progress
                        if(timerCount!=0)
                        {
                            AsyncCall messageList = new AsyncCall(getActivity(), context, "https://api.sample-app.example/message/team/" + new CommonValues().getUserTeamId(context), false);
                            Constants.Log("URL_GET_MESSGAGES :", "https://api.sample-app.example/message/team/" + new CommonValues().getUserTeamId(context));
                            messageList.setListener(MessageFragment.this);
                            messageList.executeAsync();
                        }
                        else
                        {
                            AsyncCall messageList = new AsyncCall(getActivity(), context, "https://api.sample-app.example/message/team/" + new CommonValues().getUserTeamId(context), true);
                            Constants.Log("URL_GET_MESSGAGES :", "https://api.sample-app.example/message/team/" + new CommonValues().getUserTeamId(context));
                            messageList.setListener(MessageFragment.this);
                            messageList.executeAsync();
                        }
                        // Incremented only after a reachable check, so an offline attempt leaves
                        // the next reachable fetch counted as the first.
                        timerCount++;
                    }
                }
            });
            isHostReachableAsyncCall1.executeAsync(context);
        }
    }

    /**
     * Plain-string results are ignored.
     */
    @Override
    public void callCompleted(String response) {

    }

    /**
     * A "messageList" result rebuilds the list and the unread total. Any other result type is
     * parsed as team members and opens the picker. FAILED and POOR_INTERNET skip parsing, but the
     * AddMember step below still runs.
     */
    @Override
    public void callCompleted(UserResult response) {
        if (response != null) {
            try {
                if (!response.getStatus().equals("FAILED") && !response.getStatus().equals("POOR_INTERNET")) {
                    Constants.Log("MessageFragment", "Message list :" + response.toString());
                    gson = new Gson();
                    if(response.getResultType().equals("messageList")){
                        Type listType = new TypeToken<List<MessageList>>() {
                        }.getType();
                        System.out.println("notes result :" + response.getResult());

                        gson.toJson(response.getResult()).toString();
                        // getResult is untyped, so it is serialised back to JSON to let Gson build
                        // typed MessageList objects.
                        List<MessageList> result = gson.fromJson(gson.toJson(response.getResult()), listType);
                        int msgCount = 0;
                        for (MessageList temp : result) {
                            // Only threads where the current user is not the receiver count. Two
                            // such threads with 2 and 3 unread store 5.
                            if (CommonValues.getUserData(context).getId() != temp.getReceiverId() && temp.getUnReadMsgcount() > 0) {
                                msgCount = msgCount + temp.getUnReadMsgcount();
                            }
                        }
                        // The count is saved before the NOTIFICATION_RECEIVED broadcast goes out
                        // with reset=false.
                        SharePref.savePreferences(context, Constants.MessageCount, msgCount);
                        sendBroadCastToSetMsgCount(false);
                        setList(result);
                    } else {
                        Type listType = new TypeToken<List<TeamMember>>() {
                        }.getType();
                        List<TeamMember> result = gson.fromJson(gson.toJson(response.getResult()), listType);
                        // A null parse result opens no dialog.
                        if (result != null) {
                            showAppointmentDialo(result);
                        }
                    }

                }
                // A thread passed as "AddMember" is appended unless a row with the same sender
                // full name already exists. This runs on every response.
                if (getArguments() != null) {
                    MessageList m;
                    boolean isAdded=false;
                    m = (MessageList) getArguments().getParcelable("AddMember");
                    for(int i=0;i<dataList.size();i++)
                    {
                        Constants.Log(tag, "isAdded result:"+((dataList.get(i).getSender().getFirstName() + " " + dataList.get(i).getSender().getLastName()).equals((m.getSender().getFirstName() + " " + m.getSender().getLastName()))));
                        if((dataList.get(i).getSender().getFirstName() + " " + dataList.get(i).getSender().getLastName()).equals((m.getSender().getFirstName() + " " + m.getSender().getLastName())))
                            isAdded=true;
                    }
                    Constants.Log(tag,"isAdded:" +(!isAdded));
                    if(!isAdded){
                        adapter.add(m);
                        adapter.notifyDataSetChanged();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Null input leaves dataList and the adapter untouched. Otherwise it replaces dataList and
     * builds a new adapter. The empty view is attached only when the list is empty.
     */
    private void setList(final List<MessageList> note) {
        if (note != null) {
            dataList = note;
            adapter = new MessageAdapter(getActivity(), R.layout.list_item_note, note);
            list.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            if (note.isEmpty()) {
                list.setEmptyView(view.findViewById(android.R.id.empty));
            }
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Constants.Log("On Item clicked.....", "Item clicked");

                    IsHostReachableAsyncCall isHostReachableAsyncCall1 = new IsHostReachableAsyncCall();
                    isHostReachableAsyncCall1.setListener(new IsHostReachableAsyncCall.CallListener() {
                        @Override
                        public void callCompleted(boolean response) {
                            if(response)
                            {
                                Intent intent = new Intent(getActivity(), MessageDetailsActivity.class);
                                Bundle bundle = new Bundle();
                                // "msgId" carries the sender's user id. position indexes the list
                                // captured when setList ran.
                                bundle.putInt("msgId", note.get(position).getSender().getId());
                                bundle.putString("name", note.get(position).getSender().getFirstName() + " " + note.get(position).getSender().getLastName());
                                intent.putExtras(bundle);
                                startActivity(intent);
                            }
                            else {
                                CommonValues.showCustomToast(context, getResources().getString(R.string.internet));
                            }
                        }
                    });
                    isHostReachableAsyncCall1.executeAsync(context);


                }
            });
        }
    }

    /**
     * Shows a single-choice picker of team members, excluding the current user. OK appends the
     * chosen member as a new thread unless a thread with that sender id already exists.
     */
    protected void showAppointmentDialo(List<TeamMember> teamMembers) {
            final List<TeamMember> temp_al = new ArrayList<TeamMember>();
            try {
                // Matches the preselected item 0, so pressing OK without touching the list picks
                // the first member.
                position = 0;
                if (teamMembers != null) {
                    for (TeamMember rm : teamMembers) {
                        if (rm.getUser().getId() != CommonValues.getUserData(context).getId()) {
                            temp_al.add(rm);
                        }
                    }
                }
                CharSequence[] items = new CharSequence[temp_al.size()];
                int count = 0;
                for (TeamMember temp : temp_al) {
                    items[count] = temp.getUser().getFirstName() + " " + temp.getUser().getLastName();
                    count++;
                }


                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(getResources().getString(R.string.select_member));
                builder.setSingleChoiceItems(items, 0, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        position = which;
                    }
                });
                LayoutInflater inflater = getActivity().getLayoutInflater();
                final View dialogLayout = inflater.inflate(R.layout.custom_alert_dialog, null);

                builder.setView(dialogLayout);
                final Dialog dialog = builder.create();

                LinearLayout llOk = dialogLayout.findViewById(R.id.llOk);
                llOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MessageList messageList = new MessageList();
                        // With no other members, items is empty and OK only dismisses.
                        if (temp_al.size() > position) {
                            TeamMember item = temp_al.get(position);
                            messageList.setId(item.getId());
                            messageList.setSender(item.getUser());
                            boolean isAdd=true;
                            //check for duplicate values
                            for (MessageList teamMember : dataList) {
                                if (teamMember.getSender().getId() == messageList.getSender().getId())
                                    isAdd = false;
                            }

                            if (isAdd) {
                                adapter.add(messageList);
                                adapter.notifyDataSetChanged();
                            } else {
                                CommonValues.showCustomToast(context, getResources().getString(R.string.member_already_exists));
                            }

                        }

                        dialog.dismiss();
                    }
                });
                LinearLayout llCancel = dialogLayout.findViewById(R.id.llCancel);
                llCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                // The layout is applied after show so the dialog opens full screen.
                dialog.show();
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }catch (Exception e)
            {
                e.printStackTrace();
            }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only resultCode 1 shows the confirmation toast.
        if(resultCode==1){
            CommonValues.showCustomToast(getActivity(), getResources().getString(R.string.new_member_added));
        }
    }

    /**
     * Rebuilds the adapter over dataList, appends m and always returns null.
     */
    public Fragment update(MessageList m) {
        adapter = new MessageAdapter(getActivity(), R.layout.list_item_note, dataList);
        list.setAdapter(adapter);
        adapter.add(m);
        adapter.notifyDataSetChanged();
        return null;
    }

    /**
     * Sends the implicit "NOTIFICATION_RECEIVED" broadcast with the reset flag under
     * Constants.PunchOutReset.
     */
    private void sendBroadCastToSetMsgCount(boolean reset)
    {
        Intent intent=new Intent();
        intent.putExtra(Constants.PunchOutReset,reset);
        intent.setAction("NOTIFICATION_RECEIVED");
        context.sendBroadcast(intent);
    }
}
