/*
 * Shows a team's users in a RecyclerView, as a list or a two-column grid, with status and
 * territory filters and a search by name. On each onResume, fnInit wires the action bar and views.
 * When online, fnFetchMyTeamUserDetails sends a GET for the user id from the arguments or the
 * saved UserID, and fnParseUserDetailsResponse turns the reply into MyTeamDetailsPOJO rows; when
 * offline, the rows are built from DatabaseHandler. Both paths fill mListCompleteMyTeamUserDetails
 * and call fnFilterData, which combines the filters held in static Constants fields, then either
 * runs fnFilterDataByUserName or sorts by name, and fnSetData binds the result. The row lists, the
 * list/grid flag and the stack element are static, so their contents outlive a single fragment
 * instance. A local "SYNC_Count" broadcast carrying 100 starts a new fetch when online.
 */
package in.qlc.fragments;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;

import in.qlc.DatabaseTables.MyTeamUserList;
import in.qlc.DatabaseTables.dialog.ViewDialog;
import in.qlc.field.sense.DebugFile;
import in.qlc.field.sense.ExpertMainActivity;
import in.qlc.field.sense.MyTeamFilterActivity;
import in.qlc.field.sense.modelSubordinateStack.SubordinateListStack;
import in.qlc.fieldsense.DatabaseHandler;
import in.qlc.fieldsense.R;
import in.qlc.interfaces.HideActionBarListener;
import in.qlc.interfaces.ShowMenuListener;
import in.qlc.list.adapter.MyTeamViewUserDetailsAdapter;
import in.qlc.model.Time;
import in.qlc.model.myteamview.MyTeamDetailsPOJO;
import in.qlc.model.user.UserSubordinatesModel;
import in.qlc.utils.CleverTapManage;
import in.qlc.utils.CommonValues;
import in.qlc.utils.Constants;
import in.qlc.utils.DateTime;
import in.qlc.utils.GetServiceCall;
import in.qlc.utils.SharePref;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen logic lives mostly in private fn* methods and inner listener classes, and they pass data
 * through the static lists below rather than through parameters.
 */
public class MyTeamViewFragment extends Fragment {

    private static final String LIST_STATE_KEY = "101";

    /**
     * Both listeners are the host activity itself, cast in fnInit. The host must implement both
     * interfaces, or fnInit stops at the cast and leaves every view field unset.
     */
    private HideActionBarListener hideListener;
    private ShowMenuListener listener;

    // Variables

    private View mView;
    private Context mContext;
    /**
     * A new dialog is created for each fetch and stored here, so onStop and onDestroy can only
     * hide the most recent one.
     */
    ViewDialog viewDialog;

    private RecyclerView mRecyclerViewMyTeamUserDetails;

    private LinearLayout mLinearLayoutFilterData;
    private RelativeLayout mRelativeLayoutNoUsersFound;
    /**
     * Whether this box holds text decides, in fnFilterData, between searching by name and sorting
     * the whole result.
     */
    public static EditText mEditTextUserName;
    private ImageView mImageViewClear;

    /**
     * Every row from the last fetch or offline build. It is cleared and refilled in place by
     * onResume and fnParseUserDetailsResponse, but NoUsersFoundListener swaps in a new instance.
     */
    public static ArrayList<MyTeamDetailsPOJO> mListCompleteMyTeamUserDetails = new ArrayList<>();
    /**
     * The list last handed to the display path. It often points at another list, for example at
     * mListCompleteMyTeamUserDetails after a fetch, so sorting it in fnFilterData also reorders
     * that list.
     */
    public static ArrayList<MyTeamDetailsPOJO> mListDataToShow = new ArrayList<>();
    /**
     * Result of the last name search, set by fnFilterDataByUserName and cleared by
     * fnClearSearchedData.
     */
    public static ArrayList<MyTeamDetailsPOJO> mListFilteredUsersList = new ArrayList<>();
    /**
     * Result of the last status and territory combination in fnFilterData. fnFilterDataByUserName
     * searches this list whenever a status or territory filter is active.
     */
    public static ArrayList<MyTeamDetailsPOJO> mListFilteredStatusList = new ArrayList<>();

    /**
     * true binds a LinearLayoutManager with the list item layout; false binds a two-column
     * GridLayoutManager with the grid item layout. Being static, the choice carries over to the
     * next instance.
     */
    public static boolean mIsCurrentViewList = true;

    private ImageView mImageViewToggle, mImageViewGridList;

    private SwipeRefreshLayout mSwipeRefreshLayout;

    // Local Database

    DatabaseHandler databaseHelper;
    /**
     * A new receiver is created and registered in every onResume and unregistered in onPause, so
     * at most one registration is live while resumed.
     */
    private BroadcastReceiver mSyncCountReceiver;
    private ProgressDialog mProgressDialog;

    private Parcelable recyclerViewState;

    private Handler handler = new Handler();
    private final String LOG_TAG = "MyTeamViewActivity";
    /**
     * Last progress value received from the "SYNC_Count" broadcast; only the value 100 triggers a
     * fetch.
     */
    int syncCount = 0;

    /**
     * Id read from the "userIdOfSubOrdiForSubordiList" argument, or 0 when there are no arguments.
     */
    int userIdOfSubordinates = 0;
    /**
     * Id actually used in the last request: the argument id when it is non-zero, otherwise the
     * saved UserID.
     */
    public static int userIdOfPrevSubordinates;

    // Stack Variable
    private static SubordinateListStack popedElementOfStack = new SubordinateListStack();
    /**
     * Rebuilt on every fnSetData call and read in onPause, where the last bound view's scroll
     * position is saved.
     */
    RecyclerView.LayoutManager layoutManager;

    /**
     * Clears two shared user-id settings in Constants each time the fragment is created.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            Constants.APPOINTMENT_ASSIGNED_TO_USER_ID = 0;
            Constants.EXPENSE_INFO_USER_ID = 0;
        } catch (final Exception e) {
            Constants.Log(LOG_TAG, "Exception onCreate: " + Log.getStackTraceString(e));
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mView = inflater.inflate(R.layout.content_myteamview, container, false);
        // Created here so the offline branch of onResume, which always runs after onCreateView,
        // can read the local tables.
        databaseHelper = new DatabaseHandler(getActivity());
        return mView;
    }

    /**
     * All setup and loading happens here rather than in onCreateView, so the views are rewired and
     * the data is reloaded each time the fragment comes back to the front, for example after the
     * filter screen closes.
     */
    @Override
    public void onResume() {
        try {
            super.onResume();

            Constants.Log(LOG_TAG, "In onResume...");

            // Replaces the application context set in onAttach with the activity context for
            // dialogs, toasts and new activities.
            mContext = getActivity();

            // Must come first: it looks up mSwipeRefreshLayout, which every refresh listener below
            // uses.
            fnInit();

            // The extra defaults to 0 when it is missing, so only an explicit progress of 100
            // reloads the team, and only with a network.
            mSyncCountReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {

                    syncCount = intent.getIntExtra("progressData", 0);

                    if (syncCount == 100) {
                        if (Constants.isNetworkAvailable(mContext)) {
                            fnFetchMyTeamUserDetails(mContext);
                            // Turned on after the fetch returns, because fnFetchMyTeamUserDetails
                            // has already turned the spinner off. It then stays on until fnSetData
                            // or the error callback turns it off.
                            mSwipeRefreshLayout.setRefreshing(true);
                        }
                    }
                }
            };
            // LocalBroadcastManager delivers only intents sent inside this app process.
            LocalBroadcastManager.getInstance(getContext()).registerReceiver(
                    mSyncCountReceiver, new IntentFilter("SYNC_Count")
            );


            // Each online branch fetches once and installs the same pull-to-refresh listener. They
            // differ only in clearing the filter-screen flag.
            if (Constants.isNetworkAvailable(mContext)) {
                if (!mListCompleteMyTeamUserDetails.isEmpty()) {

                    Constants.Log(LOG_TAG, "NN: " + mListCompleteMyTeamUserDetails.size() + ", Filter applied: " + Constants.MY_TEAM_IS_FILTER_ACTIVITY_OPENED);

                    // The flag is cleared here on return from the filter screen, because
                    // fnFilterDataByUserName does nothing while it stays true. It is only cleared
                    // when rows were already loaded.
                    if (Constants.MY_TEAM_IS_FILTER_ACTIVITY_OPENED) {
                        Constants.MY_TEAM_IS_FILTER_ACTIVITY_OPENED = false;

                        Constants.Log(LOG_TAG, "Calling filter data...");
                        fnFetchMyTeamUserDetails(mContext);

                        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                            @Override
                            public void onRefresh() {
                                // The request is asynchronous, so the spinner is stopped at once
                                // and does not wait for the reply.
                                fnFetchMyTeamUserDetails(mContext);
                                mSwipeRefreshLayout.setRefreshing(false);
                            }
                        });
                    } else {
                        fnFetchMyTeamUserDetails(mContext);
                        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                            @Override
                            public void onRefresh() {
                                fnFetchMyTeamUserDetails(mContext);
                                mSwipeRefreshLayout.setRefreshing(false);
                            }
                        });
                    }
                } else {
                    fnFetchMyTeamUserDetails(mContext);
                    mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                        @Override
                        public void onRefresh() {
                            fnFetchMyTeamUserDetails(mContext);
                            mSwipeRefreshLayout.setRefreshing(false);
                        }
                    });
                    Constants.Log(LOG_TAG, "Null: ");
                }
            } else {
                // Offline: build the team list from the local database
                mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                });
                // Builds a one-day window for the visit counts from the selected date in
                // Constants.USERSELECTED_DATETIMESTAMP, parsed as yyyy-MM-dd in local time.
                Calendar userSelectedDate = Calendar.getInstance();
                Date userSelectedDate_Start = new DateTime().changeDateTimeGivenFormat2Date(Constants.USERSELECTED_DATETIMESTAMP, "yyyy-MM-dd", Constants.ConstaTimeZoneLocal);
                userSelectedDate.setTime(userSelectedDate_Start);
                userSelectedDate.add(Calendar.DATE, 1);
                // One day after the day's start, minus 1000 ms, gives 23:59:59 of the selected
                // day, so the window ends before the next midnight.
                long lNextDayTimestamp = userSelectedDate.getTimeInMillis() - 1000;
                Date userSelectedDate_Next = new DateTime().changeDateTimeGivenFormat2Date(lNextDayTimestamp, "yyyy-MM-dd HH:mm:ss", Constants.ConstaTimeZoneLocal);
                // One stored record per team user; each becomes one row below.
                List<MyTeamUserList> alluserListForMyTeam = databaseHelper.getAlluserListForMyTeam();
                // Cleared in place, so any other reference to this list sees the offline rows too.
                mListCompleteMyTeamUserDetails.clear();
                // The territories list is created once and the same instance is handed to every
                // row. Each row gets its own empty subordinates list.
                ArrayList<String> listUserTerritories = new ArrayList<>();
                ArrayList<UserSubordinatesModel> listSubOrdinates = new ArrayList<>();

                for (MyTeamUserList model : alluserListForMyTeam) {
                    // The reporting head comes from the stored record, and its name and id are set
                    // both through the constructor and through the setters.
                    UserSubordinatesModel userSubOrdinatesModel = new UserSubordinatesModel(model.getReportingHeadName(), model.getReportingHeadId());
                    userSubOrdinatesModel.setUserName(model.getReportingHeadName());
                    userSubOrdinatesModel.setUserId(model.getReportingHeadId());
                    listSubOrdinates.add(userSubOrdinatesModel);

                    MyTeamDetailsPOJO myTeamDetails = new MyTeamDetailsPOJO();
                    // Display name is first and last name joined by a single space.
                    myTeamDetails.setUserName(model.getFirstName() + " " + model.getLastName());
                    myTeamDetails.setUserID(model.getUserId());
                    myTeamDetails.setSubordinateCount(0);
                    // Offline rows have an empty status, so any status filter other than "Any"
                    // matches none of them.
                    myTeamDetails.setUserStatus("");
                    myTeamDetails.setUserProfilePicURL("");
                    myTeamDetails.setIsInMeeting(false);
                    myTeamDetails.setLastKnownLocation("");
                    myTeamDetails.setLastKnownLat(0.0);
                    myTeamDetails.setLastKnownLong(0.0);
                    myTeamDetails.setUserRole(model.getUserRole());
                    // String.valueOf turns the stored number into text, as the online path stores
                    // it.
                    myTeamDetails.setMobileNumber(String.valueOf(model.getMobileNumber()));

                    myTeamDetails.setReportingHead(userSubOrdinatesModel);
                    myTeamDetails.setUserDesignation(model.getDesignation());
                    myTeamDetails.setExpenseAmount(model.getExpenseAmount());
                    myTeamDetails.setExpenseName(model.getExpenseName());
                    myTeamDetails.setListUserTerritories(listUserTerritories);
                    myTeamDetails.setSubordinatesList(new ArrayList<UserSubordinatesModel>());

                    myTeamDetails.setSubordinateCount(0);
                    // Yet-to-visit is the total visits in the window minus the completed ones,
                    // cast to int after subtracting. For example, 5 total and 3 completed gives 2.
                    myTeamDetails.setYetToVisit((int) (databaseHelper.getTodaysVisistCount(userSelectedDate_Start, userSelectedDate_Next, model.getUserId()) - databaseHelper.getCompletedTodaysVisistCount(userSelectedDate_Start, userSelectedDate_Next, model.getUserId())));
                    myTeamDetails.setTotalVisit((int) databaseHelper.getTodaysVisistCount(userSelectedDate_Start, userSelectedDate_Next, model.getUserId()));
                    myTeamDetails.setPunchInTime("");
                    myTeamDetails.setPunchOutTime("");
                    myTeamDetails.setPunchDate("");
                    myTeamDetails.setPunchInLocation("");
                    myTeamDetails.setPunchOutLocation("");

                    mListCompleteMyTeamUserDetails.add(myTeamDetails);
                }

                // From here on, the offline rows take the same filter and display path as fetched
                // rows.
                mListDataToShow = mListCompleteMyTeamUserDetails;
                fnFilterData();
            }

        } catch (Exception e) {
            Constants.Log(LOG_TAG, "Exception onResume: " + Log.getStackTraceString(e));
        }
    }

    /**
     * Saves the scroll position into ExpertMainActivity.currentVisiblePosition so the next
     * fnSetData can scroll back to it.
     */
    @Override
    public void onPause() {
        super.onPause();
        try {
            // The cast also fits the grid view, since GridLayoutManager extends
            // LinearLayoutManager. If fnSetData never built a layout manager, the
            // NullPointerException lands in the catch after the receiver is unregistered.
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mSyncCountReceiver);
            // Returns -1 when no item is fully visible. fnSetData only restores values above 0, so
            // both -1 and 0 mean no scroll.
            ExpertMainActivity.currentVisiblePosition = ((LinearLayoutManager) layoutManager).findFirstCompletelyVisibleItemPosition();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Wires the custom action bar, finds all views and attaches listeners. Any exception, such as
     * a failed cast of the activity, skips the rest of the setup and is only logged.
     */
    private void fnInit() {
        try {

            listener=(ShowMenuListener)getActivity();
            hideListener = (HideActionBarListener) getActivity();


            // Action Bar View

            final View actionBarView = ((LayoutInflater) (getActivity()).getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.actionbar_my_team_view_users, null);
            // The custom view fills the whole bar. Setting DISPLAY_SHOW_CUSTOM as the only option
            // turns off the title and home display.
            ActionBar.LayoutParams layout = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
            ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            ((AppCompatActivity) getActivity()).getSupportActionBar().setCustomView(actionBarView, layout);
            ((Toolbar) actionBarView.getParent()).setContentInsetsAbsolute(0, 0);

            mImageViewToggle = actionBarView.findViewById(R.id.my_team_view_users_image_view_toggle);
            mImageViewGridList = actionBarView.findViewById(R.id.my_team_view_users_image_view_list_grid);

            mSwipeRefreshLayout = mView.findViewById(R.id.swipe_refresh);
            mSwipeRefreshLayout.setColorSchemeResources(R.color.blue);

            mRecyclerViewMyTeamUserDetails = mView.findViewById(R.id.my_team_view_users_data_recycler_view);
            // Nested scrolling is off, so the RecyclerView does not pass scroll events to a
            // scrolling parent.
            mRecyclerViewMyTeamUserDetails.setNestedScrollingEnabled(false);

            mLinearLayoutFilterData = mView.findViewById(R.id.my_team_view_users_data_linear_layout_filter);
            mRelativeLayoutNoUsersFound = mView.findViewById(R.id.my_team_view_users_data_relative_layout_no_users_found);

            mEditTextUserName = mView.findViewById(R.id.my_team_view_users_data_edit_text_user_name);
            mImageViewClear = mView.findViewById(R.id.my_team_view_users_data_image_view_clear_user_name);

            // Tapping the filter strip opens the filter screen, and tapping the empty-result panel
            // resets the filters and reloads.
            mLinearLayoutFilterData.setOnClickListener(new FilterDataListener());
            mRelativeLayoutNoUsersFound.setOnClickListener(new NoUsersFoundListener());
            mEditTextUserName.addTextChangedListener(new EditTextTextWatcher());
            mImageViewClear.setOnClickListener(new ImageViewClearListener());

            // Paired with hideListener.show() in onStop.
            hideListener.hide();

            mImageViewToggle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.toggleMenu();
                }
            });


            // The icon shows the view a tap switches to: the grid icon while the list is shown,
            // and the list icon while the grid is shown.
            if (mIsCurrentViewList) {
                mImageViewGridList.setBackgroundResource(R.drawable.ic_team_view_grid);
            } else {
                mImageViewGridList.setBackgroundResource(R.drawable.ic_team_view_list);
            }

            // The watcher is already attached, so restoring the saved query fires onTextChanged
            // and runs a search on the current lists before any new fetch finishes.
            if (!Constants.MY_TEAM_VIEW_USER_SEARCH.isEmpty()) {
                mEditTextUserName.setText(Constants.MY_TEAM_VIEW_USER_SEARCH);
            }

            mImageViewGridList.setOnClickListener(new GridListViewListener());

        } catch (final Exception e) {
            Constants.Log(LOG_TAG, "Exception fnInit: " + Log.getStackTraceString(e));
        }
    }

    /**
     * Works out which user id to request and sets the subordinates filter and stack element, then
     * sends the GET with a ViewDialog shown. The reply is parsed by fnParseUserDetailsResponse on
     * arrival.
     */
    private void fnFetchMyTeamUserDetails(Context context) {
        try {
            Bundle bundle = this.getArguments();
            // Id used for the request; the field only keeps the id passed in the arguments
            int userIdOfSubordinates;
            try {
                // Reset first so that an element from an earlier fetch is never reused. Every
                // branch below sets it again.
                popedElementOfStack = new SubordinateListStack();
                if (bundle == null) {
                    this.userIdOfSubordinates = 0;
                } else {
                    // Bundle.getInt returns 0 when the key is missing, so a bundle without the id
                    // behaves like having no arguments.
                    this.userIdOfSubordinates = bundle.getInt("userIdOfSubOrdiForSubordiList");
                }
                userIdOfSubordinates = this.userIdOfSubordinates;
                if (userIdOfSubordinates != 0) {
                    userIdOfPrevSubordinates = userIdOfSubordinates;
                    // Holds the argument id and the filter values passed with it; fnFilterData
                    // copies them into the Constants filters whenever this id is non-zero.
                    popedElementOfStack = new SubordinateListStack(this.userIdOfSubordinates, bundle.getString("FilterStatusForSubordiList"), bundle.getString("FilterSubordinatesForSubordiList"), bundle.getStringArrayList("FilterTerritoryForSubordiList"), bundle.getBoolean("FilterActivityOpenedForSubordiList"));
                } else {
                    // Falls back to the saved UserID, or -1 when none is saved, and that value
                    // goes straight into the URL.
                    userIdOfSubordinates = SharePref.loadSavedPreferences(context).getInt("UserID", -1);
                    userIdOfPrevSubordinates = userIdOfSubordinates;
                    popedElementOfStack = new SubordinateListStack();

                }
            } catch (Exception e) {
                e.printStackTrace();
                userIdOfSubordinates = SharePref.loadSavedPreferences(context).getInt("UserID", -1);
                userIdOfPrevSubordinates = userIdOfSubordinates;
                popedElementOfStack = new SubordinateListStack();
            }
            // With no arguments, the subordinates filter goes back to "Direct" and the saved
            // UserID is used again.
            if (bundle == null) {

                Constants.MY_TEAM_FILTER_SUBORDINATES = "Direct";
                userIdOfSubordinates = SharePref.loadSavedPreferences(context).getInt("UserID", -1);
                userIdOfPrevSubordinates = userIdOfSubordinates;
                popedElementOfStack = new SubordinateListStack();

            } else {

                // With arguments, the subordinates filter comes from them, and an empty value
                // becomes "Direct".
                Constants.MY_TEAM_FILTER_SUBORDINATES = bundle.getString("FilterSubordinatesForSubordiList");
                if (Constants.MY_TEAM_FILTER_SUBORDINATES.equals(""))
                    Constants.MY_TEAM_FILTER_SUBORDINATES = "Direct";
            }


            Constants.MY_TEAM_FILTER_SUBORDINATES.equalsIgnoreCase("indirect");

            // The path is the user id, then DateTime.getCurrentDate(), then 1. For example, id 42
            // gives "team/mobileV2/userPositions/42/", then the current date, then "/1".
            String url = "team/mobileV2/userPositions/" + userIdOfSubordinates + "/" + DateTime.getCurrentDate() + "/" + 1;
            Constants.Log(LOG_TAG, "Requested URL for My Team View: " + url);
            // The dialog is shown before the request starts and hidden in both callbacks.
            viewDialog=new ViewDialog(context);
            viewDialog.showDialog();
            // GET request expecting a JSON object at IMMEDIATE priority in Volley's queue. The
            // overrides call super first, then hide the dialog.
            GetServiceCall getServiceCall_MyTeam = new GetServiceCall(context, url, GetServiceCall.TYPE_JSONOBJECT, GetServiceCall.TYPE_GET, true, Request.Priority.IMMEDIATE) {
                @Override
                public void response(String resp) {
                    super.response(resp);

                    viewDialog.hideDialog();

                    try {
                        // A reply that is not valid JSON is only printed. The rows are left as
                        // they were and the dialog is already hidden.
                        JSONObject resObj = new JSONObject(resp);
                        fnParseUserDetailsResponse(resObj);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void error(VolleyError err) {
                    // On a network or server error the dialog and spinner are cleared and the rows
                    // shown so far stay on screen.
                    super.error(err);
                    viewDialog.hideDialog();
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            };
            // The request runs asynchronously, so the lines after this run before any reply
            // arrives.
            getServiceCall_MyTeam.start();

        } catch (final Exception e) {
            Constants.Log(LOG_TAG, "Exception fnFetchMyTeamUserDetails: " + Log.getStackTraceString(e));
        }
        // Sits outside the try, so the spinner is stopped right after sending, and also when an
        // exception was caught above.
        mSwipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Gives mContext an application context before onResume sets the activity context. An existing
     * value is kept on a later attach.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (mContext == null) {
            mContext = context.getApplicationContext();
        }
    }

    /**
     * Expects {"status":"SUCCESS","result":[...]}, where each result entry is an array of three
     * objects: user_info at index 0, appointment_info at 1 and punch_in_info at 2. Each entry
     * becomes one MyTeamDetailsPOJO.
     */
    private void fnParseUserDetailsResponse(final JSONObject response) {
        // Cleared before anything is checked, so a failed or partly parsed reply leaves only the
        // rows added before the failure.
        mListCompleteMyTeamUserDetails.clear();
        try {
            if (response.getString("status").equals("SUCCESS")) {

                // The cast needs result to be an array; anything else throws ClassCastException
                // into the catch below.
                final JSONArray result = (JSONArray) response.get("result");
                Constants.Log(LOG_TAG, "Response length: " + result.length());
                DebugFile.generateFieldSenseDebugLog("No. of subordinates: " + result.length());

                HashMap<String, Object> prop = new HashMap<>();
                prop.put("TimeStamp", DateTime.getCurrentTimestamp());
                // Builds a CleverTapManage for "My Team Members" with the current timestamp and
                // calls CleverTapUpdate after each successful reply.
                CleverTapManage clevertap = new CleverTapManage(getActivity(), "My Team Members", prop, true);
                clevertap.CleverTapUpdate();

                // An empty result shows the no-users panel directly, without going through
                // fnFilterData or fnSetData.
                if (result.length() != 0) {
                    for (int i = 0; i < result.length(); i++) {
                        MyTeamDetailsPOJO myTeamDetails = new MyTeamDetailsPOJO();

                        // Reads by position, so the three objects must arrive in this order.
                        JSONArray jsonArrayData = result.getJSONArray(i);
                        JSONObject jsonObjectUserInfo = jsonArrayData.getJSONObject(0).getJSONObject("user_info");
                        JSONObject jsonObjectAppoinemtnInfo = jsonArrayData.getJSONObject(1).getJSONObject("appointment_info");
                        JSONObject jsonObjectPunchInInfo = jsonArrayData.getJSONObject(2).getJSONObject("punch_in_info");

                        Constants.Log(LOG_TAG, "Appointment info: " + jsonObjectAppoinemtnInfo.toString());

                        // getString returns the JSON text of the value, which Gson then maps onto
                        // Time.
                        String lastKnownLocationTime = jsonObjectUserInfo.getString("lastKnownLocationTime");
                        Constants.Log("MyTeamViewFragment", "JSON object: " + lastKnownLocationTime);
                        Gson gson = new Gson();
                        myTeamDetails.setLastKnownLocationTime(gson.fromJson(lastKnownLocationTime, Time.class));
                        // The getX calls throw JSONException when a key is missing. One bad entry
                        // ends the loop, keeps the earlier rows and skips fnFilterData.
                        myTeamDetails.setUserName(jsonObjectUserInfo.getString("firstName") + " " + jsonObjectUserInfo.getString("lastName"));
                        myTeamDetails.setUserID(jsonObjectUserInfo.getInt("userId"));
                        myTeamDetails.setSubordinateCount(jsonObjectUserInfo.getInt("subordinateCount"));
                        myTeamDetails.setUserStatus(jsonObjectUserInfo.getString("status"));
                        myTeamDetails.setUserProfilePicURL(jsonObjectUserInfo.getString("profilePicURL"));
                        myTeamDetails.setIsInMeeting(jsonObjectUserInfo.getBoolean("inMeeting"));
                        myTeamDetails.setLastKnownLocation(jsonObjectUserInfo.getString("last_known_location"));
                        myTeamDetails.setLastKnownLat(jsonObjectUserInfo.getDouble("lastKnownLat"));
                        myTeamDetails.setLastKnownLong(jsonObjectUserInfo.getDouble("lastKnownLong"));
                        myTeamDetails.setMobileNumber(jsonObjectUserInfo.getString("mobileNumber"));

                        // Each territory entry is stored through toString, so numbers and other
                        // non-string values become text.
                        JSONArray jsonArray = jsonObjectUserInfo.getJSONArray("Terriorty");
                        ArrayList<String> userTerritories = new ArrayList<>();
                        for (int iTerritoryIndex = 0; iTerritoryIndex < jsonArray.length(); iTerritoryIndex++) {
                            userTerritories.add(jsonArray.get(iTerritoryIndex).toString());
                        }
                        myTeamDetails.setListUserTerritories(userTerritories);

                        JSONObject jsonObjectReportingHead = jsonObjectUserInfo.getJSONObject("reportingHead");
                        // The reporting head and the designation are only set when the
                        // reportingHead object has content; for an empty object both stay unset.
                        if (!jsonObjectReportingHead.toString().equals("{}") || jsonObjectReportingHead.length() != 0) {
                            UserSubordinatesModel reportingHead = new UserSubordinatesModel(jsonObjectReportingHead.getString("full_name"), jsonObjectReportingHead.getInt("id"));
                            myTeamDetails.setReportingHead(reportingHead);
                            myTeamDetails.setUserDesignation(jsonObjectUserInfo.getString("designation"));
                        }

                        // Each subordinate entry must be a JSON object with "fullName" and "id".
                        JSONArray jsonArraySubordiantes = jsonObjectUserInfo.getJSONArray("SubordianteInfo");
                        ArrayList<UserSubordinatesModel> listUserSubordinates = new ArrayList<>();
                        for (int iSubordiantesIndex = 0; iSubordiantesIndex < jsonArraySubordiantes.length(); iSubordiantesIndex++) {
                            JSONObject jsonObjectSubOrdinateReportingUser = (JSONObject) jsonArraySubordiantes.get(iSubordiantesIndex);
                            listUserSubordinates.add(new UserSubordinatesModel(jsonObjectSubOrdinateReportingUser.getString("fullName"), jsonObjectSubOrdinateReportingUser.getInt("id")));
                        }
                        myTeamDetails.setSubordinatesList(listUserSubordinates);

                        myTeamDetails.setYetToVisit(jsonObjectAppoinemtnInfo.getInt("yetToVisit"));
                        myTeamDetails.setTotalVisit(jsonObjectAppoinemtnInfo.getInt("totalVisit"));
                        myTeamDetails.setPunchInTime(jsonObjectPunchInInfo.getString("punchIn"));
                        myTeamDetails.setPunchOutTime(jsonObjectPunchInInfo.getString("punchOut"));
                        myTeamDetails.setPunchDate(jsonObjectPunchInInfo.getString("punchDate"));

                        // Joins punchDate and punchIn into one "yyyy-MM-dd HH:mm:ss" string, reads
                        // it as GMT, and reformats it as local "dd MMM yyyy". A punch at 22:00 GMT
                        // shows the next day's date in a zone two or more hours ahead.
                        String punchTime = myTeamDetails.getPunchDate() + " " + myTeamDetails.getPunchInTime();

                        DateTime dateTime = new DateTime();
                        punchTime = DateTime.GetDateFromTimeStampString(dateTime.DateTimeStamp(punchTime, "yyyy-MM-dd HH:mm:ss", 0, Constants.ConstaTimeZoneGMT, 0), "dd MMM yyyy", Constants.ConstaTimeZoneLocal);
                        myTeamDetails.setPunchDate(punchTime);

                        myTeamDetails.setPunchInLocation(jsonObjectPunchInInfo.getString("punchInLocation"));
                        myTeamDetails.setPunchOutLocation(jsonObjectPunchInInfo.getString("punchOutLocation"));

                        mListCompleteMyTeamUserDetails.add(myTeamDetails);
                    }

                    // The screen list points at the full list, and fnFilterData builds and binds
                    // the shown result.
                    mListDataToShow = mListCompleteMyTeamUserDetails;
                    fnFilterData();
                    if (mProgressDialog != null) {
                        mProgressDialog.dismiss();
                    }
                } else {
                    // A successful reply with no users hides the list and shows the empty panel.
                    mRelativeLayoutNoUsersFound.setVisibility(View.VISIBLE);
                    mRecyclerViewMyTeamUserDetails.setVisibility(View.GONE);
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                        mProgressDialog = null;
                    }
                }
            } else {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                }
                // Any status other than "SUCCESS" shows a try-again toast and leaves the screen as
                // it was.
                CommonValues.showCustomToast(mContext, getResources().getString(R.string.something_went_wrong_tryAgain));
            }
        } catch (Exception e) {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
                mProgressDialog = null;
            }
            Constants.Log(LOG_TAG, "Exception fnParseUserDetailsResponse: " + Log.getStackTraceString(e));
        }
    }

    /**
     * Creates a new adapter and layout manager on every call rather than updating the old ones. An
     * empty list shows the no-users panel instead, and the method ends by stopping the spinner.
     */
    private void fnSetData(ArrayList<MyTeamDetailsPOJO> listDataToShow) {
        try {
            Constants.Log(LOG_TAG, "Current view: " + mIsCurrentViewList);
            if (listDataToShow.isEmpty()) {
                mRelativeLayoutNoUsersFound.setVisibility(View.VISIBLE);
                mRecyclerViewMyTeamUserDetails.setVisibility(View.GONE);
            } else {
                mRelativeLayoutNoUsersFound.setVisibility(View.GONE);
                mRecyclerViewMyTeamUserDetails.setVisibility(View.VISIBLE);

                MyTeamViewUserDetailsAdapter adapter = null;

                if (mIsCurrentViewList) {
                    // Online only, a "My Team list" CleverTapManage update runs with the current
                    // timestamp; both view modes use the same event name.
                    if (Constants.isNetworkAvailable(getActivity())) {

                        HashMap<String, Object> prop = new HashMap<>();
                        prop.put("TimeStamp", DateTime.getCurrentTimestamp());
                        CleverTapManage clevertap = new CleverTapManage(getActivity(), "My Team list", prop, true);
                        clevertap.CleverTapUpdate();
                    }
                    // The adapter is given the list itself, so later changes to this list object
                    // reach the adapter's data too.
                    adapter = new MyTeamViewUserDetailsAdapter(mContext, listDataToShow, R.layout.listview_myteam_layout_item);
                    layoutManager = new LinearLayoutManager(getActivity());

                } else {
                    if (Constants.isNetworkAvailable(getActivity())) {
                        HashMap<String, Object> prop = new HashMap<>();
                        prop.put("TimeStamp", DateTime.getCurrentTimestamp());
                        CleverTapManage clevertap = new CleverTapManage(getActivity(), "My Team list", prop, true);
                        clevertap.CleverTapUpdate();
                    }
                    adapter = new MyTeamViewUserDetailsAdapter(mContext, listDataToShow, R.layout.gridview_team_layout_item);
                    // The grid uses two columns.
                    layoutManager = new GridLayoutManager(getActivity(), 2);
                }
                // Tells the RecyclerView that content changes do not change its own size.
                mRecyclerViewMyTeamUserDetails.setHasFixedSize(true);
                mRecyclerViewMyTeamUserDetails.setLayoutManager(layoutManager);
                mRecyclerViewMyTeamUserDetails.setAdapter(adapter);

                // Restores the position saved in onPause once, then resets it to 0 so later binds
                // start at the top.
                if (ExpertMainActivity.currentVisiblePosition > 0) {
                    ((LinearLayoutManager) layoutManager).scrollToPosition(ExpertMainActivity.currentVisiblePosition);
                    ExpertMainActivity.currentVisiblePosition = 0;
                }
            }
        } catch (final Exception e) {
            Constants.Log(LOG_TAG, "Exception fnSetData: " + Log.getStackTraceString(e));
        } catch (final OutOfMemoryError e) {
            Constants.Log(LOG_TAG, "" + Log.getStackTraceString(e));
            DebugFile.generateFieldSenseDebugLog("Out of Memory in fnSetData()");
            System.gc();
        }
        // Runs after every bind attempt, including empty lists and caught failures.
        mSwipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Combines the status and territory filters from Constants into one result, saves it as the
     * shown and status-filtered list, then either searches it by name or sorts it by name before
     * binding. For example, with status "Present" and territory [North]: user A is Present in
     * North, B is Present only, C is North only. The union is {A,B,C}, and the AND step keeps A.
     */
    private void fnFilterData() {
        try {

            ArrayList<MyTeamDetailsPOJO> listOnlyStatusMyTeamDetails = new ArrayList<>();
            ArrayList<MyTeamDetailsPOJO> fnFilteredTerritoryData = new ArrayList<>();

            // When the screen was opened for a specific subordinate, its stored filters replace
            // the global Constants values, with "Any" and "Direct" for empty strings.
            if (popedElementOfStack.getUserId() != 0) {
                if (popedElementOfStack.getFilterStatus() != null || popedElementOfStack.getFilterTerritory() != null) {
                    if (!popedElementOfStack.getFilterStatus().equalsIgnoreCase(""))
                        Constants.MY_TEAM_FILTER_STATUS = popedElementOfStack.getFilterStatus();
                    else
                        Constants.MY_TEAM_FILTER_STATUS = "Any";

                    if (!popedElementOfStack.getFilterSubordinates().equalsIgnoreCase(""))
                        Constants.MY_TEAM_FILTER_SUBORDINATES = popedElementOfStack.getFilterSubordinates();
                    else
                        Constants.MY_TEAM_FILTER_SUBORDINATES = "Direct";
                    Constants.MY_TEAM_FILTER_TERRITORY = popedElementOfStack.getFilterTerritory();
                }
            }

            Constants.Log(LOG_TAG, "Status to filter: " + Constants.MY_TEAM_FILTER_STATUS + ", Territory to filter: " + Constants.MY_TEAM_FILTER_TERRITORY);

            // "Any" means no status filter. With territories selected, only the territory matches
            // take part; fnFilterTerritories also binds them at once.
            if (Constants.MY_TEAM_FILTER_STATUS.equals("Any")) {
                if (Constants.MY_TEAM_FILTER_TERRITORY.size() != 0) {
                    fnFilteredTerritoryData = fnFilterTerritories();
                    listOnlyStatusMyTeamDetails = new ArrayList<>();
                } else {
                    if (!mEditTextUserName.getText().toString().trim().isEmpty()) {
                        listOnlyStatusMyTeamDetails = mListFilteredUsersList;
                    } else {
                        listOnlyStatusMyTeamDetails = mListCompleteMyTeamUserDetails;
                    }
                }
            } else {

                ArrayList<MyTeamDetailsPOJO> fnFilterStatusData = new ArrayList<>();
                if (!mEditTextUserName.getText().toString().trim().isEmpty()) {
                    fnFilterStatusData = mListCompleteMyTeamUserDetails;
                } else {
                    fnFilterStatusData = mListCompleteMyTeamUserDetails;
                }

                for (MyTeamDetailsPOJO data : listOnlyStatusMyTeamDetails) {
                    Constants.Log(LOG_TAG, "Filtered status data: " + data.getUserStatus());
                }

                // Status matching ignores case and always scans the full list, whether or not
                // search text is present.
                for (MyTeamDetailsPOJO details : fnFilterStatusData) {
                    Constants.Log(LOG_TAG, "Current status: " + details.getUserStatus() + ", Filter status: " + Constants.MY_TEAM_FILTER_STATUS);
                    if (details.getUserStatus().equalsIgnoreCase(Constants.MY_TEAM_FILTER_STATUS)) {
                        listOnlyStatusMyTeamDetails.add(details);
                    }
                }

                Constants.Log(LOG_TAG, "Filtered status size: " + listOnlyStatusMyTeamDetails.size());

                // With both filters set, the territory matches are computed too, and the AND step
                // below narrows the union.
                if (Constants.MY_TEAM_FILTER_TERRITORY.size() != 0) // if user has applied Territory filter
                {
                    fnFilteredTerritoryData = fnFilterTerritories();
                }
            }

            // A HashSet removes rows that are equal under MyTeamDetailsPOJO's equals and loses the
            // list order. The name sort below restores an order only when there is no search text.
            Set<MyTeamDetailsPOJO> myTeamDetailsSet = new HashSet<>(listOnlyStatusMyTeamDetails); // put initial list to set
            myTeamDetailsSet.addAll(fnFilteredTerritoryData); // add all other missing objects

            ArrayList<MyTeamDetailsPOJO> listAllFilteredData = new ArrayList<>(myTeamDetailsSet);

            Constants.Log(LOG_TAG, "Status + Territory objects size: " + listAllFilteredData.size());

            for (MyTeamDetailsPOJO pojo : listAllFilteredData) {
                Constants.Log(LOG_TAG, "Status + Territory objects: " + pojo.toString());
            }


            // With a specific status and selected territories, only rows meeting both are kept.
            if (!Constants.MY_TEAM_FILTER_STATUS.isEmpty() && !Constants.MY_TEAM_FILTER_STATUS.equals("Any")) {
                if (Constants.MY_TEAM_FILTER_TERRITORY.size() != 0) {
                    listAllFilteredData = fnPerformAndOperation(listAllFilteredData);
                    Constants.Log(LOG_TAG, "Final size: " + listAllFilteredData.size());
                    for (MyTeamDetailsPOJO pojo : listAllFilteredData) {
                        Constants.Log(LOG_TAG, "Final objects: " + pojo.toString());
                    }
                }
            } else if (Constants.MY_TEAM_FILTER_STATUS.equals("Any") && Constants.MY_TEAM_FILTER_TERRITORY.size() == 0) {
                listAllFilteredData = mListCompleteMyTeamUserDetails;
            }

            // Original list order
            fnPrintListValues("B4");

            // Both fields point at the same list object.
            mListDataToShow = listAllFilteredData;
            mListFilteredStatusList = listAllFilteredData;

            // With search text, fnFilterDataByUserName narrows the result and binds it in source
            // order without sorting.
            if (!mEditTextUserName.getText().toString().trim().isEmpty()) { // Apply search query filter
                try {
                    fnFilterDataByUserName(mEditTextUserName.getText().toString());
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            } else {
                // Case-insensitive order by name, so "alpha" comes before "Beta".
                Collections.sort(mListDataToShow, new Comparator<MyTeamDetailsPOJO>() {
                    @Override
                    public int compare(MyTeamDetailsPOJO s1, MyTeamDetailsPOJO s2) {
                        return s1.getUserName().compareToIgnoreCase(s2.getUserName());
                    }
                });
                fnSetData(mListDataToShow);
            }

            // New sorted list order
            fnPrintListValues("After");

            // The territory selection is kept, so a later call to fnFilterData applies it again.
        } catch (Exception e) {
            Constants.Log(LOG_TAG, "Exception fnFilterData: " + Log.getStackTraceString(e));
        }
    }

    /**
     * Keeps rows that have every selected territory and exactly the selected status. The status is
     * compared with equals, so case matters here. The result comes from a HashSet, and an
     * exception partway returns an empty list.
     */
    private ArrayList<MyTeamDetailsPOJO> fnPerformAndOperation(ArrayList<MyTeamDetailsPOJO> listAllFilteredData) {

        Set<MyTeamDetailsPOJO> myTeamDetailsSet = new HashSet<>();
        ArrayList<MyTeamDetailsPOJO> listAndFiltered = new ArrayList<>();

        try {
            for (MyTeamDetailsPOJO pojo : listAllFilteredData) {
                if (pojo.getListUserTerritories().containsAll(Constants.MY_TEAM_FILTER_TERRITORY) && pojo.getUserStatus().equals(Constants.MY_TEAM_FILTER_STATUS)) {
                    myTeamDetailsSet.add(pojo);
                }
            }
            listAndFiltered.addAll(myTeamDetailsSet);
        } catch (Exception e) {
            Constants.Log(LOG_TAG, "Exception fnPerformAndOperation: " + Log.getStackTraceString(e));
        }

        return listAndFiltered;
    }

    /**
     * Keeps users whose territories include every selected territory. An empty selection matches
     * everyone. The fetched list is checked even with search text; the search runs afterwards.
     */
    private ArrayList<MyTeamDetailsPOJO> fnFilterTerritories() {

        // Besides returning the matches, this binds them at once through fnSetData. Callers may
        // later bind a different list over it.
        ArrayList<MyTeamDetailsPOJO> fnFilterTerritoryData = new ArrayList<>();
        try {

            ArrayList<MyTeamDetailsPOJO> usersToFilter;

            if (!mEditTextUserName.getText().toString().trim().isEmpty()) {
                usersToFilter = mListCompleteMyTeamUserDetails;
            } else {
                usersToFilter = mListCompleteMyTeamUserDetails;
            }
            for (MyTeamDetailsPOJO details : usersToFilter) {

                // containsAll needs every selected territory. A user in [North, East] passes
                // [North] but fails [North, West].
                if (details.getListUserTerritories().containsAll(Constants.MY_TEAM_FILTER_TERRITORY)) {
                    fnFilterTerritoryData.add(details);
                }

            }

            Constants.Log(LOG_TAG, "Filtered territory size: " + fnFilterTerritoryData.size());
            for (MyTeamDetailsPOJO data : fnFilterTerritoryData) {
                Constants.Log(LOG_TAG, "Filtered territory data: " + data.toString());
            }

            fnSetData(fnFilterTerritoryData);
        } catch (Exception e) {
            Constants.Log(LOG_TAG, "Exception fnFilterTerritories: " + Log.getStackTraceString(e));
        }

        return fnFilterTerritoryData;
    }

    /**
     * Logs the sizes of the four shared lists; the prefix marks the point of the call.
     */
    private void fnPrintListValues(String prefix) {
        try {
            Constants.Log(LOG_TAG, prefix + "Complete size: " + mListCompleteMyTeamUserDetails.size() + ", DTS: " + mListDataToShow.size() + ", Status: " + mListFilteredStatusList.size() + ", User name: " + mListFilteredUsersList.size());
        } catch (Exception e) {
            Constants.Log(LOG_TAG, "Exception fnPrintListValues: " + Log.getStackTraceString(e));
        }
    }

    /**
     * Does nothing while the filter screen is marked open. The search runs over the full list when
     * status is "Any" and no territory is selected, and over the filtered result otherwise. Matching is a case-insensitive
     * substring check, and the result keeps the source order without sorting.
     */
    private void fnFilterDataByUserName(String data) {
        try {
            Constants.Log(LOG_TAG, "Is filter opened: " + Constants.MY_TEAM_IS_FILTER_ACTIVITY_OPENED);
            fnPrintListValues("B4 ");
            if (!Constants.MY_TEAM_IS_FILTER_ACTIVITY_OPENED) {
                // mListFilteredStatusList is only filled by fnFilterData, so that method must have
                // run before a search with a status or territory filter.
                ArrayList<MyTeamDetailsPOJO> fnFilterStatusData = Constants.MY_TEAM_FILTER_STATUS.equals("Any") && Constants.MY_TEAM_FILTER_TERRITORY.isEmpty() ? mListCompleteMyTeamUserDetails : mListFilteredStatusList;
                ArrayList<MyTeamDetailsPOJO> listFilteredMyTeamUserDetails = new ArrayList<>();
                for (MyTeamDetailsPOJO details : fnFilterStatusData) {
                    // Lower-cases both sides, so typing "ma" matches "ma", "Ma" or "MA" anywhere
                    // in the name.
                    if (details.getUserName().toLowerCase().contains(data.toLowerCase())) {
                        listFilteredMyTeamUserDetails.add(details);
                    }
                }

                Constants.Log(LOG_TAG, "Filtered data by user name size: " + listFilteredMyTeamUserDetails.size());
                for (MyTeamDetailsPOJO data1 : listFilteredMyTeamUserDetails) {
                    Constants.Log(LOG_TAG, "Filtered data by user name: " + data1.toString());
                }

                // The shown list and the search list point at the same new list, which is then
                // bound.
                mListDataToShow = listFilteredMyTeamUserDetails;
                mListFilteredUsersList = listFilteredMyTeamUserDetails;
                fnPrintListValues("After ");
                fnSetData(listFilteredMyTeamUserDetails);
            }
        } catch (Exception e) {
            Constants.Log(LOG_TAG, "Exception fnFilterDataByUserName: " + Log.getStackTraceString(e));
        }
    }

    /**
     * Forgets the saved query and the search list, then shows the unsearched data again. Only the
     * status is checked here, so with status "Any" the full list is shown whatever territories are
     * selected.
     */
    private void fnClearSearchedData() {
        try {
            Constants.Log(LOG_TAG, "In clear: " + Constants.MY_TEAM_VIEW_USER_SEARCH);
            Constants.MY_TEAM_VIEW_USER_SEARCH = "";
            fnPrintListValues("In clear...");
            // Cleared in place. After a search, mListDataToShow points at this same list, and both
            // branches below point the shown list at other data.
            mListFilteredUsersList.clear();
            Constants.Log(LOG_TAG, "Status: " + Constants.MY_TEAM_FILTER_STATUS);

            if (Constants.MY_TEAM_FILTER_STATUS.equals("Any")) {
                mListDataToShow = mListCompleteMyTeamUserDetails;
                fnSetData(mListDataToShow);
            } else {
                fnPrintListValues("B4 clearing...");
                // fnFilterData binds its own result first, and the next line binds
                // mListFilteredStatusList again.
                fnFilterData();
                fnSetData(mListFilteredStatusList);
            }
        } catch (Exception e) {
            Constants.Log(LOG_TAG, "Exception fnClearSearchedData: " + Log.getStackTraceString(e));
        }
    }

    /**
     * Opens MyTeamFilterActivity only with a network; offline it shows a no-internet toast.
     */
    private class FilterDataListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            try {
                if (Constants.isNetworkAvailable(mContext)) {
                    startActivity(new Intent(mContext, MyTeamFilterActivity.class));
                } else {
                    CommonValues.showCustomToast(mContext, getResources().getString(R.string.NoInternet));
                }
            } catch (Exception e) {
                Constants.Log(LOG_TAG, "Exception Filter click: " + Log.getStackTraceString(e));
            }
        }
    }

    /**
     * Tapping the empty-result panel, when online, clears the search and every filter, resets the
     * shared lists and fetches again.
     */
    private class NoUsersFoundListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            try {

                if (Constants.isNetworkAvailable(mContext)) {
                    if (mImageViewClear.getVisibility() == View.VISIBLE) {
                        // The clear icon is visible only while there is search text. setText("")
                        // fires the watcher, which runs fnClearSearchedData on the old lists
                        // before they are replaced.
                        mEditTextUserName.setText("");
                    }
                    // New instances instead of clear(), so the list object the adapter holds stays
                    // untouched until the next bind.
                    mListCompleteMyTeamUserDetails = new ArrayList<>();
                    mListDataToShow = new ArrayList<>();
                    mListFilteredStatusList = new ArrayList<>();
                    mListFilteredUsersList = new ArrayList<>();
                    // Back to defaults: no territory, status "Any", "Direct" subordinates and no
                    // saved query.
                    Constants.MY_TEAM_FILTER_TERRITORY = new ArrayList<>();
                    Constants.MY_TEAM_FILTER_STATUS = "Any";
                    Constants.MY_TEAM_FILTER_SUBORDINATES = "Direct";
                    Constants.MY_TEAM_VIEW_USER_SEARCH = "";

                    fnFetchMyTeamUserDetails(mContext);
                } else {
                    Constants.fnShowLongToastMessage(mContext, getResources().getString(R.string.NoInternet));
                }
            } catch (Exception e) {
                Constants.Log(LOG_TAG, "Exception NoUsersFoundListener: " + Log.getStackTraceString(e));
            }
        }
    }

    /**
     * Runs on every keystroke through onTextChanged only. Empty text clears the search; other text
     * is saved to Constants.MY_TEAM_VIEW_USER_SEARCH, which fnInit restores, and is searched at
     * once.
     */
    private class EditTextTextWatcher implements TextWatcher {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            try {
                Constants.Log(LOG_TAG, "Data: " + s + ", Length: " + s.length());
                if (s.length() == 0) {
                    mImageViewClear.setVisibility(View.GONE);
                    fnClearSearchedData();
                } else {
                    mImageViewClear.setVisibility(View.VISIBLE);
                    Constants.MY_TEAM_VIEW_USER_SEARCH = s.toString();
                    fnFilterDataByUserName(s.toString());
                }
            } catch (Exception e) {
                Constants.Log(LOG_TAG, "Exception onTextChanged: " + Log.getStackTraceString(e));
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * Empties the search box and restores the unsearched data.
     */
    private class ImageViewClearListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            try {
                mEditTextUserName.setText("");
                // setText("") has already fired the watcher's empty-text branch, so
                // fnClearSearchedData runs a second time here.
                fnClearSearchedData();
            } catch (Exception e) {
                Constants.Log(LOG_TAG, "Exception ImageClear: " + Log.getStackTraceString(e));
            }
        }
    }

    /**
     * Toggles between list and grid for whatever list is currently shown.
     */
    private class GridListViewListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            try {
                Constants.Log(LOG_TAG, "Switch view size: " + mListDataToShow.size());
                fnSwitchViewBetweenListGrid(mListDataToShow);

            } catch (Exception e) {
                Constants.Log(LOG_TAG, "Exception GridListClick: " + Log.getStackTraceString(e));
            }
        }
    }

    /**
     * Flips mIsCurrentViewList and the icon, then rebinds the same rows. With no rows, a toast is
     * shown and the view mode stays as it was.
     */
    private void fnSwitchViewBetweenListGrid(ArrayList<MyTeamDetailsPOJO> listDataToShow) {
        try {
            Constants.Log(LOG_TAG, "On click Grid: " + mIsCurrentViewList);
            if (!listDataToShow.isEmpty()) {
                if (mIsCurrentViewList) {
                    mImageViewGridList.setBackgroundResource(R.drawable.ic_team_view_list);
                    mIsCurrentViewList = false;
                } else {
                    mImageViewGridList.setBackgroundResource(R.drawable.ic_team_view_grid);
                    mIsCurrentViewList = true;
                }
                fnSetData(listDataToShow);
            } else {
                CommonValues.showCustomToast(mContext, getResources().getString(R.string.no_data_to_display));
            }
        } catch (Exception e) {
            Constants.Log(LOG_TAG, "Exception GridListViewListener: " + Log.getStackTraceString(e));
        }
    }

    /**
     * Hides the latest fetch dialog and calls show() on the host, undoing the hide() from fnInit.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (viewDialog != null) {
            viewDialog.hideDialog();
        }
        if (hideListener != null) {
            hideListener.show();
        }
    }

    /**
     * Hides the fetch dialog again in case the fragment is destroyed while it is still showing.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (viewDialog != null) {
            viewDialog.hideDialog();
        }
    }

}
