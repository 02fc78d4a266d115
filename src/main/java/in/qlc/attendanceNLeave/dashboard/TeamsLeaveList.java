/*
 * Shows a leave list that switches between the user's own leaves, read from the local database,
 * and the team's leaves, fetched from the server, depending on which of two radio buttons is
 * checked. onCreateView binds the views and listeners, while onResume and onCheckedChanged pick
 * fnFetchMyLeavesList or fnFetchMyTeamLeavesList. Each of those replaces the RecyclerView adapter
 * or shows an empty-list message. The team path parses the server's result array with Gson, turns
 * second-based start and end times into Dates and drops leaves already approved or rejected in the
 * local database. Tapping a card opens a detail activity with the leave attached, and the filter
 * popup narrows the team adapter by status text.
 */
package in.qlc.attendanceNLeave.dashboard;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.github.clans.fab.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import in.qlc.DatabaseTables.Leave;
import in.qlc.DatabaseTables.dialog.ViewDialog;
import in.qlc.attendanceNLeave.ApplicationRejectedActivity;
import in.qlc.attendanceNLeave.ApproveNRejectLeaves;
import in.qlc.attendanceNLeave.recyclerUtils.RecyclerAdapter;
import in.qlc.attendanceNLeave.recyclerUtils.TeamListRecyclerAdapter;
import in.qlc.fieldsense.DatabaseHandler;
import in.qlc.fieldsense.R;
import in.qlc.utils.CommonValues;
import in.qlc.utils.CommonView;
import in.qlc.utils.Constants;
import in.qlc.utils.GetServiceCall;
import in.qlc.utils.SharePref;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * Serves as the listener for its own Me/My team radio group and for the status menu ids.
 */
public class TeamsLeaveList extends Fragment implements RadioGroup.OnCheckedChangeListener, PopupMenu.OnMenuItemClickListener {
    RadioGroup rgroup_MeMyteam;
    RadioButton radio_me, radio_myteam;
    FloatingActionButton floatingActionButton;
    ImageView expense_filter_icon;
    TextView tv_empty_list;
    View view;
    ViewDialog viewDialog;
    /**
     * Cached from getContext in onCreateView and passed to every fetch; the team callbacks read it
     * as TeamsLeaveList.this.context.
     */
    Context context;
    TextView txt_expense_filter;
    private SharedPreferences sharePref;
    RecyclerView recyclerView;
    /**
     * Tag for the team-fetch log lines written through Constants.Log.
     */
    String LOG_TAG = "fnFetchMyTeamLeavesList";
    PopupWindow popupWindow;
    /**
     * Assigned only inside the team response callback; fnFetchMyLeavesList uses its own local
     * handler instead.
     */
    DatabaseHandler db;

    /**
     * Set only when a non-empty team list loads; the filter popup calls its filter.
     */
    TeamListRecyclerAdapter teamListRecyclerAdapter;
    TextView txt_all_claims, txt_pending, txt_approved, txt_rejected, txt_disburse;


    /**
     * Reloads whichever list matches the checked radio button each time the fragment resumes, so
     * returning from a detail activity rebuilds the list from current data. radio_me and context
     * are set in onCreateView, which runs before onResume.
     */
    @Override
    public void onResume() {

        super.onResume();
        if (radio_me.isChecked()) {
            fnFetchMyLeavesList(context);
        } else {
            fnFetchMyTeamLeavesList(context);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // view is a field and outlives earlier onCreateView calls. Its old parent, if it still
        // has one, is emptied before a new layout is inflated.
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeAllViews();
        }
        view = inflater.inflate(R.layout.list_fragment, container, false);
        context = getContext();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        tv_empty_list = view.findViewById(R.id.empty_list_handling);
        recyclerView = view.findViewById(R.id.card_list);
        rgroup_MeMyteam = view.findViewById(R.id.rgroup_MeMyteam);
        radio_me = view.findViewById(R.id.radio_me);
        radio_myteam = view.findViewById(R.id.radio_myteam);
        floatingActionButton = view.findViewById(R.id.fab_add);
        rgroup_MeMyteam.setOnCheckedChangeListener(this);
        recyclerView.setLayoutManager(layoutManager);
        txt_expense_filter = view.findViewById(R.id.txt_expense_filter);
        expense_filter_icon = view.findViewById(R.id.expense_filter_icon);
        // Both fetch methods set these two views INVISIBLE again on every load.
        txt_expense_filter.setVisibility(View.INVISIBLE);
        expense_filter_icon.setVisibility(View.INVISIBLE);
        sharePref = SharePref.loadSavedPreferences(context);

        // The add button only opens the dialog from a CommonView built on the host activity;
        // nothing here reloads the list.
        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommonView commonView = new CommonView(getActivity());
                commonView.showDialog();

            }
        });


        expense_filter_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenpopUp();
            }
        });

        // Loads the user's own leaves after 300 ms, unless the fragment has left the screen by
        // then. onResume also loads a list on first show, so the own list can be built twice.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isAdded())
                    fnFetchMyLeavesList(context);
            }
        }, 300);

        // Users whose hasSubordinates is 0, or who have no stored value because 0 is the default,
        // never see the Me/My team switch and stay on their own list. INVISIBLE keeps the group's
        // space in the layout.
        if (sharePref.getInt("hasSubordinates", 0) == 0){
            rgroup_MeMyteam.setVisibility(View.INVISIBLE);
        } else {
            rgroup_MeMyteam.setVisibility(View.VISIBLE);
        }


        return view;
    }

    /**
     * Builds a fresh popup on each call and rebinds the status labels, hiding the disbursed entry
     * so that All, Pending, Approved and Rejected remain. Each choice passes the localized status
     * string to the team adapter's filter and dismisses the popup. teamListRecyclerAdapter is set
     * only after a non-empty team list has loaded.
     */
    private void OpenpopUp() {
        View view = getLayoutInflater().inflate(R.layout.expense_new_filter, null);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        txt_all_claims = view.findViewById(R.id.txt_all_claims);
        txt_pending = view.findViewById(R.id.txt_pending);
        txt_approved = view.findViewById(R.id.txt_approved);
        txt_rejected = view.findViewById(R.id.txt_rejected);
        txt_disburse = view.findViewById(R.id.txt_disbursed);

        txt_all_claims.setText(R.string.all);

        txt_disburse.setVisibility(View.GONE);

        txt_all_claims.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view1) {
                teamListRecyclerAdapter.getFilter().filter(getResources().getString(R.string.all));
                popupWindow.dismiss();
            }
        });

        txt_pending.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                teamListRecyclerAdapter.getFilter().filter(getResources().getString(R.string.pending));
                popupWindow.dismiss();

            }
        });

        txt_approved.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                teamListRecyclerAdapter.getFilter().filter(getResources().getString(R.string.approved));
                popupWindow.dismiss();
            }
        });

        txt_rejected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                teamListRecyclerAdapter.getFilter().filter(getResources().getString(R.string.reject));
                popupWindow.dismiss();

            }
        });


        // Focusable lets the popup take input and be closed by back or an outside tap. It is
        // anchored below the filter label.
        popupWindow.setFocusable(true);
        popupWindow.showAsDropDown(txt_expense_filter);
    }

    /**
     * Shows a progress dialog, starts an asynchronous GET for the team's leaves and returns at
     * once; the list is built later in response(). Any exception while setting up or starting the
     * request shows the poor-internet toast instead.
     */
    private void fnFetchMyTeamLeavesList(final Context context) {

        try {
            txt_expense_filter.setVisibility(View.INVISIBLE);
            expense_filter_icon.setVisibility(View.INVISIBLE);
            String serviceUrl = "leavesmobile/allLeavesAtManagerV2/";
            Constants.Log(LOG_TAG, "Requested URL for My Team Leaves: " + serviceUrl);

            viewDialog = new ViewDialog(context);
            viewDialog.showDialog();

            new GetServiceCall(context, serviceUrl, GetServiceCall.TYPE_JSONOBJECT, GetServiceCall.TYPE_GET, true, Request.Priority.IMMEDIATE) {
                @Override
                public void response(String response) {
                    super.response(response);

                    // The dialog is hidden before parsing, so a malformed body cannot leave it on
                    // screen.
                    if (viewDialog != null)
                        viewDialog.hideDialog();

                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(response);
                        // The body is a JSON object whose result field holds the leave array,
                        // which Gson then parses from text. A missing field throws into the catch
                        // below, and the current adapter stays untouched.
                        String result = jsonObject.getString("result");


                        Type type = new TypeToken<ArrayList<Leave>>() {
                        }.getType();

                        ArrayList<Leave> teamLeaves = new Gson().fromJson(result, type);

                        for (Leave teamLeave : teamLeaves) {
                            SimpleDateFormat format = new SimpleDateFormat("yyyy-mm-dd");

                            Calendar cal = Calendar.getInstance();
                            // Times arrive in seconds. The long literal makes the product long, so
                            // 1,700,000,000 s becomes 1,700,000,000,000 ms without int overflow.
                            long msFromDate = teamLeave.getLeave_start_on() * 1000L;
                            cal.setTimeInMillis(msFromDate);
                            Date fromDate = cal.getTime();
                            teamLeaves.get(teamLeaves.indexOf(teamLeave)).setLeave_fromDate(fromDate);

                            Calendar cal1 = Calendar.getInstance();
                            long msToDate = teamLeave.getLeave_end_on() * 1000L;
                            cal1.setTimeInMillis(msToDate);
                            Date toDate = cal1.getTime();
                            teamLeaves.get(teamLeaves.indexOf(teamLeave)).setLeave_toDate(toDate);
                        }

                        // drop leaves that are already approved or rejected locally
                        try {
                            db = new DatabaseHandler(TeamsLeaveList.this.context);
                            List<Leave> approvedRejectedLeaves = db.getApprovedRejectedLeaves();
                            Log.d("refreshLeave", "before leaves size = " + teamLeaves.size());
                            // For each local approved or rejected leave, the first team leave with
                            // the same temp id, compared ignoring case, is removed. The break
                            // leaves the inner for-each right after the removal, before its
                            // iterator would move over the changed list. A server list holding the
                            // same id twice loses only one copy per local record.
                            for (Leave rejectedApprovedLeave : approvedRejectedLeaves) {
                                for (Leave teamLeave : teamLeaves) {
                                    if (teamLeave.getLeaveTempId().equalsIgnoreCase(rejectedApprovedLeave.getLeaveTempId())) {
                                        teamLeaves.remove(teamLeave);
                                        Log.d("refreshLeave", "match found ");
                                        break;
                                    }else Log.d("refreshLeave", "match not found ");
                                }
                            }
                        }catch (Exception e){
                            Log.d("refreshLeave","Exception found => "+e.toString());
                        }
                        Log.d("refreshLeave", "after leaves size = " + teamLeaves.size());


                        // An empty result hides the RecyclerView and shows the team message; the
                        // old adapter stays attached but hidden.
                        if (teamLeaves != null && teamLeaves.size() > 0) {
                            tv_empty_list.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);

                            // A new adapter is built on each load, which also drops any status
                            // filter applied through the popup.
                            teamListRecyclerAdapter = new TeamListRecyclerAdapter(teamLeaves, new TeamListRecyclerAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(Leave item) {
                                    Intent intent = new Intent(getActivity(), ApproveNRejectLeaves.class);
                                    Gson gson = new Gson();
                                    String json = gson.toJson(item);
                                    // Team leaves go to the detail screen as Gson JSON under
                                    // subordinateLeave with user 0, whereas own leaves go as a
                                    // Parcelable under leave with user 1.
                                    intent.putExtra("subordinateLeave", json);
                                    intent.putExtra("user",0);

                                    startActivity(intent);
                                }
                            }, TeamsLeaveList.this.context);
                            recyclerView.setAdapter(teamListRecyclerAdapter);
                        } else {
                            recyclerView.setVisibility(View.GONE);
                            tv_empty_list.setVisibility(View.VISIBLE);
                            tv_empty_list.setText(getResources().getString(R.string.team_leave_msg));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void error(VolleyError error) {
                    // On a network error only the dialog is hidden; the list and the empty message
                    // stay as they were.
                    super.error(error);
                    if (viewDialog != null)
                        viewDialog.hideDialog();

                }
            }.start();

        } catch (Exception e) {
            Constants.Log(LOG_TAG, "Exception fnFetchMyTeamLeaves: " + Log.getStackTraceString(e));
            String networkMsg = getResources().getString(R.string.no_poor_internet);
            CommonValues.showCustomToast(context, networkMsg);
        }
    }

    /**
     * Loads the list that matches the newly checked button. onResume makes the same choice from
     * radio_me, so the two must stay in step if buttons are added.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.radio_me:
                fnFetchMyLeavesList(context);
                break;
            case R.id.radio_myteam:
                fnFetchMyTeamLeavesList(context);
                break;
        }
    }

    /**
     * The four filter ids are consumed without further action; any other id returns false so the
     * click passes on.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.All:
            case R.id.Approved:
            case R.id.Pending:
            case R.id.Reject:
                return true;
        }
        return false;
    }

    /**
     * Builds the own-leaves list synchronously on the calling thread from the local database, for
     * the UserID stored in preferences, or 0 if none is stored.
     */
    private void fnFetchMyLeavesList(Context context) {
        txt_expense_filter.setVisibility(View.INVISIBLE);
        expense_filter_icon.setVisibility(View.INVISIBLE);
        DatabaseHandler db = new DatabaseHandler(context);
        ArrayList<Leave> myleaves = (ArrayList<Leave>) db.fnGetAllOfflineLeaveFromDB(SharePref.loadSavedPreferences(context)
                .getInt("UserID", 0));

        // drop leaves whose leave type is unknown
        for(int i=0;i<myleaves.size();i++){
            if(db.getLeaveMasterById(myleaves.get(i).getLeaveTypeId())==null){
                myleaves.remove(i);
                // After remove(i) the next leave shifts into index i, so i steps back to check it.
                // With [A,B,C] and B unknown, B is removed at i=1, C moves to index 1, and the
                // loop tests index 1 again.
                i--;
            }
        }

        Log.e("offlineLeaves: ", new Gson().toJson(myleaves));

        if (myleaves != null && myleaves.size() > 0) {
            tv_empty_list.setVisibility(View.GONE);
        }

        // The empty case hides the list and shows the not-applied message. getActivity() here
        // needs the fragment attached, which holds from onResume, from the radio listener and from
        // the isAdded-checked delayed load.
        if (myleaves.size() == 0 || myleaves.equals(" ")) {
            recyclerView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.INVISIBLE);
            tv_empty_list.setVisibility(View.VISIBLE);
            tv_empty_list.setText(getActivity().getResources().getString(R.string.You_have_not_applied_any_leave_this_month));

        } else {
            recyclerView.setVisibility(View.VISIBLE);
            RecyclerAdapter adapter = new RecyclerAdapter(myleaves, new RecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(Leave item) {
                    // Status 3 opens the rejected-application screen. Any other status, and a null
                    // item, opens the approve/reject screen with user 1.
                    if (item != null && item.getLeave_status() == 3) {
                        Intent intent = new Intent(context, ApplicationRejectedActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("leave", item);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(getActivity(), ApproveNRejectLeaves.class);
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("leave", item);
                        intent.putExtras(bundle);
                        intent.putExtra("user",1);

                        startActivity(intent);
                    }
                }
            }, context);
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * Holds the server's leave-list envelope and moves it to and from a Parcel, with the fields in
     * the order status, errorCode, errorMessage, resultType, result.
     */
    class ManagerLeaveListResponse implements Parcelable {


        private String status;
        private String errorCode;
        private String errorMessage;
        private String resultType;
        private ArrayList<Leave> result;

        /**
         * Reads the fields in the same order writeToParcel writes them; changing either order
         * alone would put values in the wrong fields.
         */
        protected ManagerLeaveListResponse(Parcel in) {
            status = in.readString();
            errorCode = in.readString();
            errorMessage = in.readString();
            resultType = in.readString();
            result = in.createTypedArrayList(Leave.CREATOR);
        }


        /**
         * Recreates the envelope from a Parcel through the constructor above and allocates arrays
         * of the requested size.
         */
        public final Creator<ManagerLeaveListResponse> CREATOR = new Creator<ManagerLeaveListResponse>() {
            @Override
            public ManagerLeaveListResponse createFromParcel(Parcel in) {
                return new ManagerLeaveListResponse(in);
            }

            @Override
            public ManagerLeaveListResponse[] newArray(int size) {
                return new ManagerLeaveListResponse[size];
            }
        };

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getErrorCode() {
            return errorCode;
        }

        public void setErrorCode(String errorCode) {
            this.errorCode = errorCode;
        }

        public String getErrorMessage() {
            return errorMessage;
        }

        public void setErrorMessage(String errorMessage) {
            this.errorMessage = errorMessage;
        }

        public String getResultType() {
            return resultType;
        }

        public void setResultType(String resultType) {
            this.resultType = resultType;
        }

        public ArrayList<Leave> getResult() {
            return result;
        }

        public void setResult(ArrayList<Leave> result) {
            this.result = result;
        }

        /**
         * Reports no special contents such as file descriptors.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes the four strings and then the typed leave list, matching the order the
         * constructor reads them.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(status);
            dest.writeString(errorCode);
            dest.writeString(errorMessage);
            dest.writeString(resultType);
            dest.writeTypedList(result);
        }
    }
}
