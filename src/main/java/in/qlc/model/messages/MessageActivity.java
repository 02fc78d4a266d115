/*
 * A fragment that lists team members by name, lets the user filter the list by name prefix, and
 * opens a MessageFragment for the member the user taps. onCreateView installs a custom action bar
 * and wires the clear button, the search box and item clicks. It then calls getMemberList, whose
 * callback drops the logged-in user, sorts the members without regard to case and fills the list.
 * The fetch callback and the click handler share teamMembers, alMemebers and alSearchList, and
 * fromSearch records which name list the adapter is showing. The host activity must implement
 * ShowMenuListener and HideActionBarListener, because onAttach casts it to both.
 */
package in.qlc.model.messages;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import in.qlc.DatabaseTables.calls.AsyncCall;
import in.qlc.fieldsense.R;
import in.qlc.fragments.MessageFragment;
import in.qlc.interfaces.HideActionBarListener;
import in.qlc.interfaces.ShowMenuListener;
import in.qlc.list.adapter.AlphabetListAdapter;
import in.qlc.list.adapter.MessageAdapter;
import in.qlc.model.TeamMember;
import in.qlc.model.user.UserResult;
import in.qlc.utils.CommonValues;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class MessageActivity extends Fragment {
    /**
     * Set in onAttach from the host activity; the drawer button in the custom action bar calls its
     * toggleMenu.
     */
    ShowMenuListener listener;
    ImageView imageView_Clear;
    private EditText editText_Search;
    private InputMethodManager mInputMethodManager;
    /**
     * Display names built as "First Last" and sorted case-insensitively. When not searching,
     * position i here matches teamMembers position i, because both lists are sorted on the same key.
     */
    ArrayList<String> alMemebers = new ArrayList<String>();
    /**
     * Filled only by the member fetch callback, which appends to it without clearing it first,
     * then sorts it by "First Last" without regard to case.
     */
    final ArrayList<TeamMember> teamMembers = new ArrayList<TeamMember>();
    private ListView listview_Message;
    /**
     * Tells item clicks whether a list position refers to alSearchList (true) or to teamMembers
     * (false).
     */
    boolean fromSearch = false;
    /**
     * Rebuilt on each keyboard search action from the alMemebers entries whose lowercased text
     * starts with the lowercased query.
     */
    ArrayList<String> alSearchList = new ArrayList<String>();
    /**
     * Receives the parsed list when the server reply has result type "messageList"; a null parse
     * leaves the earlier value in place.
     */
    List<MessageList> dataList;
    HideActionBarListener hideListener;

    static LayoutInflater inflater;

    MessageAdapter adapter;

    /**
     * Casting the host to both listener interfaces throws ClassCastException here if the activity
     * does not implement them, before any view is built.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        listener = (ShowMenuListener) activity;
        hideListener = (HideActionBarListener) activity;
    }

    /**
     * Builds the view and its listeners and starts the member fetch; the list is filled from the
     * fetch callback, not from this method.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        mInputMethodManager = (InputMethodManager) getActivity()
                .getSystemService(Activity.INPUT_METHOD_SERVICE);
        mInputMethodManager.toggleSoftInput(2, 1);
        View view = inflater.inflate(R.layout.message_activity, container, false);

        // Inflates the custom action bar layout that holds the drawer button and the add-member
        // button.
        final LayoutInflater mInflater = (LayoutInflater) getActivity()
                .getSystemService("layout_inflater");
        final View vActionBar = mInflater.inflate(R.layout.actionbar_messagefragment, null);

        // MATCH_PARENT on both axes lets the custom view fill the bar, and DISPLAY_SHOW_CUSTOM
        // shows it in place of the default title area.
        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayOptions(
                ActionBar.DISPLAY_SHOW_CUSTOM);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setCustomView(vActionBar, lp);

        // The custom view's parent is cast to Toolbar, so the support action bar must be backed by
        // a Toolbar; zero content insets let the layout start at the bar's edge.
        Toolbar parent = (Toolbar) vActionBar.getParent();
        parent.setContentInsetsAbsolute(0, 0);
        ImageView btn_drawerMessageFragment = vActionBar.findViewById(R.id.btn_message_drawer);
        ImageView btn_AddNewMember = vActionBar.findViewById(R.id.btn_message_new_member);
        // INVISIBLE rather than GONE keeps the hidden add-member button's space in the action bar
        // layout.
        btn_AddNewMember.setVisibility(View.INVISIBLE);
        btn_drawerMessageFragment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                listener.toggleMenu();
            }
        });

        imageView_Clear = view.findViewById(R.id.imageView_Clear);
        imageView_Clear.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Emptying the text fires onTextChanged, which hides this button again; the list
                // itself changes only on the next search action.
                editText_Search.setText("");
                editText_Search.requestFocus();

            }
        });
        listview_Message = view.findViewById(R.id.listview_Messages);
        listview_Message.setFastScrollEnabled(true);

        // Runs before editText_Search is assigned; the callback touches only the list view and the
        // member lists, so this order works.
        getMemberList();

        editText_Search = view.findViewById(R.id.editText_Search);
        editText_Search.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard search action is handled here; returning false for any other
                // action leaves it to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (!alSearchList.isEmpty()) {
                        alSearchList.clear();
                    }
                    // Only the start of the full "First Last" string is compared; for the query
                    // "an", "Anna Lee" and "andy Roe" match, but "Joan Anders" does not.
                    for (int i = 0; i < alMemebers.size(); i++) {
                        if (alMemebers.get(i).toLowerCase()
                                .startsWith(v.getText().toString().toLowerCase())) {
                            alSearchList.add(alMemebers.get(i));
                        }
                    }

                    // An empty query restores the full alMemebers list and clears fromSearch;
                    // startsWith("") is true for every name, so alSearchList then holds all names
                    // but is not shown.
                    if (!v.getText().toString().equals("")) {
                        AlphabetListAdapter adapter = new AlphabetListAdapter(getActivity(), alSearchList);
                        listview_Message.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        fromSearch = true;
                        // The empty view shows when no name matches the query; it is set only on
                        // this search branch.
                        TextView textView = view.findViewById(android.R.id.empty);
                        listview_Message.setEmptyView(textView);
                    } else {
                        AlphabetListAdapter adapter = new AlphabetListAdapter(getActivity(), alMemebers);
                        listview_Message.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        fromSearch = false;
                    }

                    // If hiding the keyboard fails, for example because no view has focus, the
                    // error is printed and ignored, so the search action still returns true.
                    try {
                        // hide virtual keypad...
                        InputMethodManager imm = (InputMethodManager) getActivity()
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (imm.isAcceptingText())
                            imm.hideSoftInputFromWindow(getActivity()
                                    .getCurrentFocus().getWindowToken(), 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                }
                return false;
            }
        });

        editText_Search.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // The clear button depends on the trimmed text, so a query made only of spaces
                // keeps the button hidden.
                if (editText_Search.getText().toString().trim()
                        .equalsIgnoreCase("")) {
                    imageView_Clear.setVisibility(View.GONE);

                } else {
                    imageView_Clear.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        listview_Message.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parentView, View itemView,
                                    int position, long id) {
                // Only id and sender are set, which matches what MessageList writes to its Parcel
                // for the MessageFragment arguments.
                MessageList mMessage = new MessageList();
                // Clicks at positions at or past the size of teamMembers are ignored.
                if (teamMembers.size() > position) {
                    // In search mode the clicked name is mapped back to a member by comparing it
                    // with each member's rebuilt "First Last" string. The loop opens the first
                    // match and then breaks, so members who share a full name always open the one
                    // earlier in sorted order.
                    if (fromSearch == true) {
                        for (int i = 0; i < teamMembers.size(); i++) {
                            if ((alSearchList.get(position)
                                    .equals(teamMembers.get(i).getUser()
                                            .getFirstName()
                                            + " "
                                            + teamMembers.get(i).getUser()
                                            .getLastName())) && (position < alSearchList.size())) {
                                TeamMember member = teamMembers.get(i);
                                mMessage.setId(member.getId());
                                mMessage.setSender(member.getUser());
                                Bundle bundle = new Bundle();
                                bundle.putParcelable("AddMember", mMessage);
                                Fragment fragment = new MessageFragment();
                                fragment.setArguments(bundle);
                                mInputMethodManager.toggleSoftInput(1, 0);
                                // The chat fragment replaces the contents of the tab container;
                                // the transaction is not added to the back stack.
                                getActivity().getSupportFragmentManager()
                                        .beginTransaction()
                                        .replace(android.R.id.tabcontent, fragment).commit();
                                break;
                            }
                        }

                    } else {
                        // Outside search mode the clicked position is used directly as an index
                        // into teamMembers.
                        if (position < teamMembers.size()) {
                            TeamMember member = teamMembers.get(position);
                            mMessage.setId(member.getId());
                            mMessage.setSender(member.getUser());
                            Bundle bundle = new Bundle();
                            bundle.putParcelable("AddMember", mMessage);
                            Fragment fragment = new MessageFragment();
                            fragment.setArguments(bundle);
                            mInputMethodManager.toggleSoftInput(1, 0);
                            getActivity().getSupportFragmentManager()
                                    .beginTransaction()
                                    .replace(android.R.id.tabcontent, fragment).commit();
                        }
                    }
                }
            }
        });
        return view;
    }

    /**
     * Does nothing when getUserTeamId returns 0. Otherwise it starts an AsyncCall whose UserResult
     * callback either stores a message list or builds the sorted member list, depending on the
     * result type.
     */
    protected void getMemberList() {
        CommonValues objCommonValues = new CommonValues();
        final int userId = objCommonValues.getUserTeamId(getActivity());
        if (userId != 0) {
            AsyncCall asyncCall = new AsyncCall(getActivity(), getActivity(), "https://api.teamhub.example/user/mobile", true);
            asyncCall.setListener(new AsyncCall.CallListener() {
                @Override
                public void callCompleted(UserResult result) {
                    try {
                        // A null result or the status "FAILED" or "POOR_INTERNET" is dropped
                        // silently; a null status or any parse error throws, and the outer catch
                        // prints it.
                        if (result != null && !result.getStatus().equals("FAILED") && !result.getStatus().equals("POOR_INTERNET")) {
                            Gson gson = new Gson();
                            // Result type "messageList" goes to dataList; any other result type is
                            // parsed as a team member list.
                            if (result.getResultType().equals("messageList")) {
                                Type listType = new TypeToken<List<MessageList>>() {
                                }.getType();
                                System.out.println("notes result :" + result.getResult());
                                // Serializing getResult back to JSON and parsing it again with the
                                // generic Type is how the untyped result object becomes a typed
                                // List through Gson.
                                List<MessageList> list = gson.fromJson(
                                        gson.toJson(result.getResult()), listType);

                                setList(list);
                            } else {
                                Type listType = new TypeToken<List<TeamMember>>() {
                                }.getType();
                                List<TeamMember> list = new ArrayList<>();
                                if (!list.isEmpty()) {
                                    list.clear();
                                }
                                list = gson.fromJson(
                                        gson.toJson(result.getResult()), listType);
                                if (list != null) {
                                    try {
                                        if (list != null) {
                                            for (Iterator<TeamMember> iterator = list.iterator(); iterator
                                                    .hasNext(); ) {
                                                TeamMember member = iterator.next();

                                                // skip the logged-in user
                                                if (member.getUser().getId() != new CommonValues().getUserData(getContext()).getId()) {
                                                    teamMembers.add(member);
                                                }
                                            }
                                        }

                                        // Orders members by "First Last" without regard to case;
                                        // for example, "bob Ray" sorts before "Carl Eve" because b
                                        // comes before c once case is folded.
                                        Comparator<TeamMember> comparator = new Comparator<TeamMember>() {
                                            @Override
                                            public int compare(TeamMember teamMember, TeamMember t1) {
                                                String name1 = teamMember.getUser().getFirstName() + " " + teamMember.getUser().getLastName();
                                                String name2 = t1.getUser().getFirstName() + " " + t1.getUser().getLastName();
                                                return (String.CASE_INSENSITIVE_ORDER.compare(name1, name2));
                                            }
                                        };

                                        // Sorting runs after filtering, so the sorted list holds
                                        // only the other users.
                                        Collections.sort(teamMembers, comparator);

                                        if (!alMemebers.isEmpty()) {
                                            alMemebers.clear();
                                        }
                                        // Names use the same "First Last" format as the comparator
                                        // and the search click handler, so the format must stay
                                        // the same in all three places for clicks to resolve.
                                        for (TeamMember tm : teamMembers) {
                                            alMemebers.add(tm.getUser().getFirstName() + " " + tm.getUser().getLastName());
                                        }

                                        // Uses the same case-insensitive order as the member
                                        // comparator above.
                                        Comparator<String> stringComparator = new Comparator<String>() {

                                            @Override
                                            public int compare(String s1, String s2) {
                                                return String.CASE_INSENSITIVE_ORDER.compare(s1.toString(), s2.toString());
                                            }
                                        };

                                        // This sort uses the same key as teamMembers, so alMemebers
                                        // keeps the order of teamMembers.
                                        Collections.sort(alMemebers, stringComparator);
                                        // A new adapter replaces whatever the list showed before;
                                        // fromSearch is not reset here.
                                        AlphabetListAdapter adapter = new AlphabetListAdapter(getActivity(), alMemebers);
                                        listview_Message.setAdapter(adapter);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // String results are ignored; only the UserResult callback updates the fragment.
                @Override
                public void callCompleted(String result) {

                }
            });
            asyncCall.executeAsync();
        }
    }

    /**
     * A null list, which Gson returns for a JSON null, keeps the previous dataList.
     */
    private void setList(List<MessageList> list) {
        if (list != null) {
            dataList = list;
        }
    }
}
