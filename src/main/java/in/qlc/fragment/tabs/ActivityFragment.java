/*
 * Shows a visit's activity tab. On creation it lists the visit's activities from the local
 * database. When the visit's total activity count is above 10, it also fetches further pages from
 * the server as the list scrolls and appends them to the list the adapter holds. All visit data is
 * read from and written to the static TabMainActivity.visitDetails, which must be set before this
 * fragment is created. onResume fills the header and decides which of the edit and delete icons
 * show; their click handlers check the visit's status and start time before editing or deleting.
 */
package in.qlc.fragment.tabs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;

import in.qlc.DatabaseTables.Customers;
import in.qlc.DatabaseTables.VisitActivity;
import in.qlc.DatabaseTables.Visits;
import in.qlc.field.sense.DebugFile;
import in.qlc.fieldsense.DatabaseHandler;
import in.qlc.fieldsense.R;
import in.qlc.fragments.EditAppointmentActivity;
import in.qlc.list.adapter.ActivityAdapter;
import in.qlc.model.VisitListActivity;
import in.qlc.model.user.UserResult;
import in.qlc.utils.CommonValues;
import in.qlc.utils.Constants;
import in.qlc.utils.DateTime;
import in.qlc.utils.GetServiceCall;
import in.qlc.utils.PaginationListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ActivityFragment extends Fragment {
    private Context context;
    private View view;
    private TextView tv_desc, tv_time, tv_title;
    /**
     * The adapter is built over this list, so pages fetched in Loadmoredata are appended here and
     * the adapter is then told to redraw.
     */
    private List<VisitActivity> activityList;
    private final String LOG_TAG = "ActivityFragment";
    RecyclerView recycler_activity;
    ActivityAdapter adapter;
    /**
     * These are static, so each new view of this fragment overwrites them; the click handlers and
     * onResume reach the icons through these fields.
     */
    public static ImageView ivVisitEdit, ivDelete;
    DatabaseHandler data;
    private Gson gson;
    ProgressBar progress;
    LinearLayoutManager layoutManager;

    int pagestart = 0;
    int limit = 10;
    /**
     * Set once in onCreate; it only decides whether the pagination listener is attached.
     */
    private int totalCount = 0;
    private boolean isLastPage = false;
    /**
     * True while no page request is running. loadMoreItems clears it before a request, and both
     * the response and error callbacks set it back, so at most one request runs at a time.
     */
    private boolean isIdle = true;
    LinearLayout linearLayout;
    String totalCountText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        data = new DatabaseHandler(context);
        activityList = new ArrayList<>();
        // totalCountText starts null on each new instance, so this stores the visit's count as
        // text. By the next line it is non-null, so totalCount takes the visit's total activity
        // count.
        if (totalCountText == null) {
            totalCountText = String.valueOf(TabMainActivity.visitDetails.getTotalActivityCount());
        }
        totalCount = totalCountText == null ? 0 : TabMainActivity.visitDetails.getTotalActivityCount();
    }

    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_activity, container, false);
        linearLayout = view.findViewById(R.id.RLT);
        tv_desc = view.findViewById(R.id.tv_activity_subject);
        tv_time = view.findViewById(R.id.tv_activity_time);
        tv_title = view.findViewById(R.id.tv_activity_title);
        ivVisitEdit = view.findViewById(R.id.ivVisitEdit);
        ivDelete = view.findViewById(R.id.ivDelete);
        recycler_activity = view.findViewById(R.id.recycler_activity);
        recycler_activity.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getActivity());
        recycler_activity.setLayoutManager(layoutManager);

        // Pagination only when there are more activities than the first page holds
        if (totalCount > 10) {
            // Example: a total of 25 attaches this listener, and reaching the end of the list
            // requests the next page. A total of 10 or less never loads beyond what the database
            // gave.
            recycler_activity.addOnScrollListener(new PaginationListener(layoutManager) {
                @Override
                protected void loadMoreItems() {
                    // The guard keeps repeated scroll callbacks from starting a second request
                    // before the first one returns.
                    if (isIdle) {
                        isIdle = false;
                        Loadmoredata();
                    }
                }

                @Override
                public boolean isLastPage() {
                    return isLastPage;
                }

                @Override
                public boolean isLoading() {
                    return isIdle;
                }
            });
        }
        // The host's shared edit icon serves the contact tab, so it is hidden while this tab is
        // built.
        TabMainActivity.iv_edit.setVisibility(View.INVISIBLE);
        // The database load runs first, so Loadmoredata has a last item whose id tells the server
        // where the next page starts.
        createAsync();

        ivVisitEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Status 1 and status 2 block editing, each with its own message; any other status
                // opens the editor.
                if (TabMainActivity.visitDetails.getStatus() == 1) {
                    CommonValues.showCustomToast(getActivity(), getResources().getString(R.string.cant_edit_visit));
                } else if (TabMainActivity.visitDetails.getStatus() == 2) {
                    CommonValues.showCustomToast(getActivity(), getResources().getString(R.string.cant_edit_completed_visit));
                } else {
                    Visits visitDetails = TabMainActivity.visitDetails;
                    // Round-tripping the customer through Gson puts a freshly built Customers
                    // object, holding the same JSON-visible fields, on the visit before the visit
                    // goes into the intent.
                    String json = new Gson().toJson(visitDetails.getCustomers(), Customers.class);
                    visitDetails.setCustomers(new Gson().fromJson(json, Customers.class));
                    Intent intent = new Intent(getActivity(), EditAppointmentActivity.class);
                    intent.putExtra("visitDetails", visitDetails);
                    startActivity(intent);
                }
            }
        });

        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean canDelete = false;
                // Stays disabled until the confirmation dialog closes, which blocks stacked
                // confirmation dialogs.
                ivDelete.setClickable(false);
                // The start time string is parsed in the local zone into epoch millis and compared
                // with the current time below.
                long startMillis = new DateTime().DateTimeStamp(TabMainActivity.visitDetails.getSdateTime(), "yyyy-MM-dd HH:mm:ss", Constants.ConstatSameDay, Constants.ConstaTimeZoneLocal, 0);
                Date startDate = new Date(startMillis);
                Date date = new Date();

                // Branch order matters: a started visit whose status is not 0 gets the generic
                // refusal before the status checks run. Example: status 1 starting tomorrow shows
                // the status 1 message, but status 1 that began an hour ago gets the generic
                // message. Status 0 can be deleted whether or not it has started.
                if (startDate.before(date) && !(TabMainActivity.visitDetails.getStatus() == 0)){
                    canDelete = false;
                }else if(TabMainActivity.visitDetails.getStatus()==1){
                    CommonValues.showCustomToast(getActivity(), getResources().getString(R.string.cant_not_delete_visit));
                    return;
                } else if(TabMainActivity.visitDetails.getStatus()==2){
                    CommonValues.showCustomToast(getActivity(), getResources().getString(R.string.cant_delete_completed_visit));
                    return;
                }else{
                    canDelete = true;
                }

                if (canDelete) {
                    AlertDialog.Builder alertDialogBuilderUserInput = new AlertDialog.Builder(context);
                    alertDialogBuilderUserInput.setTitle(R.string.app_name).setMessage(getResources().getString(R.string.want_to_delete_visit));
                    View promptView = getActivity().getLayoutInflater().inflate(R.layout.custom_alert_dialog, null);
                    alertDialogBuilderUserInput.setView(promptView);
                    final AlertDialog confirmDialog = alertDialogBuilderUserInput.create();
                    // Re-enables the icon however the dialog closes, including a back press or a
                    // tap outside it.
                    confirmDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            ivDelete.setClickable(true);
                        }
                    });
                    confirmDialog.show();
                    // The custom layout supplies its own yes and no areas; the builder defines no
                    // buttons.
                    LinearLayout llYes = promptView.findViewById(R.id.llOk);

                    LinearLayout llNo = promptView.findViewById(R.id.llCancel);
                    llNo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            confirmDialog.dismiss();
                            ivDelete.setClickable(true);
                        }
                    });

                    llYes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            confirmDialog.dismiss();
                            confirmDialog.cancel();
                            ivDelete.setClickable(true);
                            // The dialog is closed first because DeleteVisit finishes the host
                            // activity.
                            DeleteVisit(TabMainActivity.visitDetails);
                        }
                    });
                } else {
                    CommonValues.showCustomToast(getActivity(), getResources().getString(R.string.cant_delete_visit));
                }
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The icons appear only when the tab was not opened from another page and the visit's
        // status is 0. Delete also needs the creator and the assignee to be the same. Example:
        // status 0, created by 7 and assigned to 9, shows edit but an invisible delete icon that
        // still takes up its space.
        if (TabMainActivity.fromWhichPage == null) {
            if (TabMainActivity.visitDetails.getStatus() == 0) {
                if (TabMainActivity.visitDetails.getCreatedById() == TabMainActivity.visitDetails.getAssignedId()) {
                    ivDelete.setVisibility(View.VISIBLE);
                } else {
                    ivDelete.setVisibility(View.INVISIBLE);
                }
                ivVisitEdit.setVisibility(View.VISIBLE);
            } else {
                ivDelete.setVisibility(View.GONE);
                ivVisitEdit.setVisibility(View.GONE);
            }
        } else {
            ivDelete.setVisibility(View.GONE);
            ivVisitEdit.setVisibility(View.GONE);
        }
        // The title is set only when the visit has a purpose with non-null text; otherwise it
        // keeps the layout's text.
        String purpose = (TabMainActivity.visitDetails.getPurpose() != null && TabMainActivity.visitDetails.getPurpose().getPurpose() != null && !TabMainActivity.visitDetails.getPurpose().getPurpose().isEmpty()) ? TabMainActivity.visitDetails.getPurpose().getPurpose() : "";
        if (TabMainActivity.visitDetails.getPurpose() != null && TabMainActivity.visitDetails.getPurpose().getPurpose() != null) {
            if (purpose.equals("")) {
                tv_title.setText(TabMainActivity.visitDetails.getPurpose().getPurpose());
            } else {
                tv_title.setText(TabMainActivity.visitDetails.getPurpose().getPurpose());
            }
        }
        // A non-empty outcome description is shown; an empty or null outcome falls back to the
        // plain description.
        String OutcomeDescription = (TabMainActivity.visitDetails.getOutcomeDescription() != null && !TabMainActivity.visitDetails.getOutcomeDescription().isEmpty()) ? TabMainActivity.visitDetails.getOutcomeDescription() : "";
        if (OutcomeDescription.equals("")) {
            tv_desc.setText(TabMainActivity.visitDetails.getDescription());
        } else {
            tv_desc.setText(TabMainActivity.visitDetails.getOutcomeDescription());
        }

        // Tapping the header opens the adapter's dialog with the outcome text; nothing happens if
        // the adapter was never created.
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (adapter != null) {
                        adapter.showDialog(0, TabMainActivity.visitDetails.getOutcomeDescription(), 0);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        // Parsed as in the delete check, then shown as a day-month-year date in the local zone.
        long startMillis = new DateTime().DateTimeStamp(TabMainActivity.visitDetails.getSdateTime(), "yyyy-MM-dd HH:mm:ss", Constants.ConstatSameDay, Constants.ConstaTimeZoneLocal, 0);
        String dateTime = new DateTime().GetDateFromTimeStampString(startMillis, "dd MMM yyyy", Constants.ConstaTimeZoneLocal);
        tv_time.setText(dateTime);
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    private void createAsync() {
        try {
            // Reads synchronously on the calling thread. On any failure the error is printed and
            // no adapter is set.
            activityList = data.getVisitActivity(TabMainActivity.visitDetails);
            setList(activityList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setList(List<VisitActivity> activities) {
        // The same list object passed here is the one later pages are appended to.
        recycler_activity.setLayoutManager(layoutManager);
        adapter = new ActivityAdapter(getActivity(), activities);
        recycler_activity.setAdapter(adapter);
    }

    private void Loadmoredata() {
        if (Constants.isNetworkAvailable(context)) {
            // The last loaded activity's id marks where the next page starts, so activityList must
            // hold at least one item here.
            int CustomerId = TabMainActivity.visitDetails.getCustomers().getCustomerId();
            String url = "completeoffline/activity/" + CustomerId + "/" + activityList.get(activityList.size() - 1).getId();
            GetServiceCall getServiceCall = new GetServiceCall(context, url, GetServiceCall.TYPE_JSONOBJECT, GetServiceCall.TYPE_GET, true, Request.Priority.IMMEDIATE, 10000) {
                @Override
                public void response(String response) {
                    super.response(response);
                    // The flag is reset before parsing, so a response that fails to parse still
                    // lets the next scroll send a request.
                    isIdle = true;
                    Log.d("VisitData", "OfflineMobileAppointments = " + response);
                    UserResult userResult = new Gson().fromJson(response, UserResult.class);
                    if (userResult.getStatus().equals("SUCCESS")) {
                        // The result arrives as a generic object, so it is turned back into JSON
                        // and parsed as VisitListActivity to get typed activities.
                        String result = new Gson().toJson(userResult.getResult());
                        VisitListActivity listActivity = new Gson().fromJson(result, VisitListActivity.class);
                        // An empty page adds nothing and only shows a message.
                        if (listActivity.getVisitActivity().size() > 0) {
                            activityList.addAll(listActivity.getVisitActivity());
                            adapter.notifyDataSetChanged();
                        } else {
                            CommonValues.showCustomToast(context, "All Activity Loaded");
                        }
                    }
                }

                @Override
                public void error(VolleyError error) {
                    // Resetting the flag here lets a later scroll retry after a failed request.
                    isIdle = true;
                    super.error(error);
                    DebugFile.generateFieldSenseDebugLog("ActivityFragment " + error.toString());
                }
            };
            getServiceCall.start();
        }
    }

    public void DeleteVisit(Visits visits) {
        DatabaseHandler dh = new DatabaseHandler(context);
        // Reloads the visit from the database and replaces the shared TabMainActivity.visitDetails
        // with it. Status and record state are then set to 3 before the database delete call, and
        // the host screen is closed.
        TabMainActivity.visitDetails = dh.getVisitDetails(visits);
        TabMainActivity.visitDetails.setStatus(3);
        TabMainActivity.visitDetails.setRecordState(3);
        dh.DeleteVisit(TabMainActivity.visitDetails);
        CommonValues.showCustomToast(context, getResources().getString(R.string.visit_Deleted_Successfully));
        getActivity().finish();
    }
}
