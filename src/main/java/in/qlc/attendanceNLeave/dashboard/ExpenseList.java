/*
 * Shows a list of expense claims and switches between the user's own claims, read from the local
 * database, and the team's claims, fetched from the server, through a Me/My Team radio group. Own
 * claims are loaded as parent rows plus their sub-expenses within a 60-day window set by
 * getDefaultFilter, and each parent's amount is replaced by the group total. Team claims arrive as
 * a flat list that is regrouped into parents carrying their children and cached in a static list,
 * so the status popup can filter it again without another request. The status and sort popups act
 * on whichever adapter is current. Tapping an item opens an edit page for own claims or a manager
 * view for team claims, passing the group's sub-expenses as JSON.
 */
package in.qlc.attendanceNLeave.dashboard;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.github.clans.fab.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import in.qlc.DatabaseTables.dialog.ViewDialog;
import in.qlc.attendanceNLeave.expenseUiRefreshMay2021.EditSubExpenseDetailsPage;
import in.qlc.attendanceNLeave.expenseUiRefreshMay2021.ManagerViewSubExpenseDetails;
import in.qlc.attendanceNLeave.expenseUiRefreshMay2021.SubExpense;
import in.qlc.attendanceNLeave.recyclerUtils.MyExpenseRecyclerAdapter;
import in.qlc.attendanceNLeave.recyclerUtils.MyTeamExpenseRecyclerAdapter;
import in.qlc.field.sense.DebugFile;
import in.qlc.fieldsense.DatabaseHandler;
import in.qlc.fieldsense.LocationTrackService;
import in.qlc.fieldsense.R;
import in.qlc.model.report.expense.NewExpense;
import in.qlc.utils.CommonValues;
import in.qlc.utils.CommonView;
import in.qlc.utils.Constants;
import in.qlc.utils.DateTime;
import in.qlc.utils.GetServiceCall;
import in.qlc.utils.SharePref;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Acts as its own radio group listener, so switching between Me and My Team goes through
 * onCheckedChanged. Adapters, popups and the filter value live in fields and are replaced on each
 * reload.
 */
public class ExpenseList extends Fragment implements RadioGroup.OnCheckedChangeListener {

    /**
     * Kept across onCreateView calls so that a view from an earlier call can be detached from its
     * old parent before a new one is inflated.
     */
    View view;
    Context context;
    DatabaseHandler db;
    /**
     * Static, so every instance shares it and it outlives the fragment. It holds the last grouped
     * team list from the server and is the source the status popup filters in My Team mode.
     */
    private static ArrayList<NewExpense> subordinatesExpenseList = new ArrayList<>();
    MyExpenseRecyclerAdapter recyclerAdapter;
    MyTeamExpenseRecyclerAdapter teamListRecyclerAdapter;
    RecyclerView recyclerView;
    ViewDialog viewDialog;
    /**
     * Status code of the last filter popup choice: -1 for all claims, 0 pending, 2 rejected, 3
     * approved, 5 disbursed. Only the team path reads this field; the own-claims path takes the
     * status as an argument.
     */
    public int statusFilter = -1;
    TextView tv_empty_list;

    FloatingActionButton floatingActionButton;
    public SharedPreferences sharedPreferences;
    RadioGroup rgroup_MeMyteam;
    RadioButton radio_me, radio_myteam;
    TextView txt_expense_filter, txt_all_claims, txt_pending, txt_approved, txt_rejected, txt_disbursed;
    TextView txt_sort;
    ImageView img_sort;
    TextView txt_NewtoOld, txt_OldtoNew, txt_AtoZ, txt_ZtoA, txt_HtoL, txt_LtoH;
    /**
     * Shared by both popups. Each opening replaces it, and option handlers dismiss whichever popup
     * was created last.
     */
    PopupWindow popupWindow;
    String TAG = "ExpenseList";

    /**
     * Start and end of the date window for own claims. Both are static and reset by
     * getDefaultFilter on every onCreateView, so all instances read the same window; until then
     * they hold the moment the class was loaded.
     */
    public static Date defaultFilterFromDate = new Date();
    public static Date defaultFilterToDate = new Date();
    ImageView expense_filter_icon;
    String LOG_TAG = "Expense_NewUI";


    /**
     * Reloads whichever list the radio group selects each time the fragment resumes. It also runs
     * right after onCreateView, so on first display the own list is loaded here and again by the
     * 300 ms delayed load. In the Me branch, -1 is passed and the label returns to all claims, but
     * the statusFilter field keeps its last value.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (radio_me.isChecked())  //For My Expenses
        {
            fnFetchMyExpenseList(context, -1);
            txt_expense_filter.setText(getResources().getString(R.string.all_claims));
        } else {
            fnFetchMyTeamExpensesList(context);   //For My Team Expenses
        }

    }

    /**
     * Inflates a new view on every call and rebinds all listeners; the first data load is posted
     * 300 ms later on a Handler bound to the main thread.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // A view from an earlier call may still sit in a parent; removeAllViews clears every child
        // of that parent, not just this view.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeAllViews();
            }
        }

        view = inflater.inflate(R.layout.list_fragment, container, false);

        context = getActivity();
        db = new DatabaseHandler(context);
        // Must run before any load, because getExpenseForFilter reads the static window it sets.
        getDefaultFilter();

        sharedPreferences = SharePref.loadSavedPreferences(context);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        txt_expense_filter = view.findViewById(R.id.txt_expense_filter);
        tv_empty_list = view.findViewById(R.id.empty_list_handling);
        tv_empty_list.setText(getResources().getString(R.string.not_claim_expense));
        expense_filter_icon = view.findViewById(R.id.expense_filter_icon);
        recyclerView = view.findViewById(R.id.card_list);
        rgroup_MeMyteam = view.findViewById(R.id.rgroup_MeMyteam);
        radio_me = view.findViewById(R.id.radio_me);
        radio_myteam = view.findViewById(R.id.radio_myteam);
        floatingActionButton = view.findViewById(R.id.fab_add);
        txt_sort = view.findViewById(R.id.txt_sort);
        img_sort = view.findViewById(R.id.expense_sort_icon);

        txt_sort.setVisibility(View.VISIBLE);
        img_sort.setVisibility(View.VISIBLE);

        // A value of 0, which is also the default when the key is missing, hides the Me/My Team
        // toggle. INVISIBLE keeps the toggle's space in the layout.
        int hasSubordinates = sharedPreferences.getInt("hasSubordinates", 0);
        if (hasSubordinates == 0) {
            rgroup_MeMyteam.setVisibility(View.INVISIBLE);
        } else {
            rgroup_MeMyteam.setVisibility(View.VISIBLE);
        }
        // Offline, sorting is allowed only in Me mode; in My Team mode a toast reports being
        // offline and no popup opens.
        txt_sort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Constants.isNetworkAvailable(context)) {
                    OpenpopUpForSorting();
                } else {
                    if (radio_me.isChecked()) {
                        OpenpopUpForSorting();
                    } else {
                        CommonValues.showCustomToast(context, getResources().getString(R.string.offline));
                    }

                }
            }
        });

        // Follows the same rule as the sort label, so tapping either control behaves the same way.
        img_sort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Constants.isNetworkAvailable(context)) {
                    OpenpopUpForSorting();
                } else {
                    if (radio_me.isChecked()) {
                        OpenpopUpForSorting();
                    } else {
                        CommonValues.showCustomToast(context, getResources().getString(R.string.offline));
                    }

                }
            }
        });

        rgroup_MeMyteam.setOnCheckedChangeListener(this);
        recyclerView.setLayoutManager(linearLayoutManager);

        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new CommonView(getActivity()).showDialog();
            }
        });

        expense_filter_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenpopUp();
            }
        });

        // Always loads own claims with status -1, even if My Team has been checked by the time it
        // runs.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                fnFetchMyExpenseList(context, -1);  //For My Expenses
            }
        }, 300);

        return view;
    }

    /**
     * Sets the window to the 60 days ending now. The to-date is the current instant, and the
     * from-date is the same time of day 60 days earlier. Example: at 10:00 on 15 March of a
     * non-leap year, the from-date is 10:00 on 14 January (17 days of January, 28 of February and
     * 15 of March make 60).
     */
    public static void getDefaultFilter() {
        int fromDay, fromMonth, fromYear;
        String fromMonthString;
        int toDay, toMonth, toYear;
        String toMonthString;
        SimpleDateFormat sdf;
        Calendar now = Calendar.getInstance();
        fromDay = now.get(Calendar.DAY_OF_MONTH);
        fromMonth = now.get(Calendar.MONTH) + 1;
        fromMonthString = DateTime.getMonthInString(fromMonth);
        fromYear = now.get(Calendar.YEAR);

        toDay = now.get(Calendar.DAY_OF_MONTH);
        toMonth = now.get(Calendar.MONTH) + 1;
        toMonthString = DateTime.getMonthInString(toMonth);
        toYear = now.get(Calendar.YEAR);
        sdf = new SimpleDateFormat("dd MMM yyyy");
        try {
            defaultFilterToDate = now.getTime();

            Calendar cal_from = Calendar.getInstance();
            cal_from.setTime(now.getTime());
            // Calendar.add carries across month and year bounds, so a date early in January yields
            // a from-date in the previous year.
            cal_from.add(Calendar.DAY_OF_MONTH, -60);
            defaultFilterFromDate = cal_from.getTime();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds own claims for one status code. Each parent row in the window gets its sub-expenses,
     * a summed amount and a SubExpense copy of the group. The status and window apply to both the
     * parent query and the child query, so a child with a different status is left out of its
     * parent's total.
     */
    private List<NewExpense> getExpenseForFilter(int status) {
        List<NewExpense> newExpenseList = db.getParentNewExpensesForFilter(status, defaultFilterFromDate.getTime(), defaultFilterToDate.getTime());

        for (NewExpense newExpense : newExpenseList) {
            // group child amount and store in parent amount
            ArrayList<NewExpense> subExpenses = (ArrayList<NewExpense>) db.getSubExpensesForParent(status, defaultFilterFromDate.getTime(), defaultFilterToDate.getTime(), newExpense.getTempExpenseId());
            // The parent goes first, so each group list opens with the parent itself. The cast
            // above expects the handler to return an ArrayList.
            subExpenses.add(0, newExpense);
            // Example: a parent of 100.0 with children of 50.0 and 25.0 gives a total of 175.0.
            double newTotalAmount = 0;
            for (NewExpense subExpense : subExpenses) {
                newTotalAmount = newTotalAmount + subExpense.getAmountSpent();
            }
            // Gson copies each NewExpense into a SubExpense by matching JSON field names and
            // ignores fields SubExpense lacks. This runs before setAmountSpent, so the parent's
            // own entry in the list keeps its own amount (100.0 in the example) while the parent
            // row shows 175.0.
            String subexpenseJsonStr = new Gson().toJson(subExpenses);
            Type typeExp_history_list = new TypeToken<ArrayList<SubExpense>>() {
            }.getType();

            ArrayList<SubExpense> newSubExpenseList = new Gson().fromJson(subexpenseJsonStr, typeExp_history_list);
            newExpense.setAmountSpent(newTotalAmount);
            newExpense.setSubExpenses(newSubExpenseList);
            Log.d(TAG, "parent id = " + newExpense.getTempExpenseId() + " sub expense size = " + newExpense.getSubExpenses().size());
            Log.d(TAG, "sub expenses = " + new Gson().toJson(newExpense.getSubExpenses()));
        }
        String response = new Gson().toJson(newExpenseList);
        Log.d(TAG, "list of my expense = " + response);

        return newExpenseList;
    }

    /**
     * Each switch reloads the chosen list and resets the label to all claims. statusFilter keeps
     * its old value, but the team fetch shows the full grouped list without reading that field.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.radio_me:

                fnFetchMyExpenseList(context, -1);  //For My Expenses
                txt_expense_filter.setText(getResources().getString(R.string.all_claims));
                break;
            case R.id.radio_myteam:
                fnFetchMyTeamExpensesList(context);  //For My Team  Expenses
                txt_expense_filter.setText(getResources().getString(R.string.all_claims));
                break;
        }
    }

    /**
     * The status is passed in as a parameter. The statusFilter field is only changed by the
     * filter popup.
     */
    private void fnFetchMyExpenseList(Context context, int statusFilter) {

        List<NewExpense> expenseList = getExpenseForFilter(statusFilter);
        String response = new Gson().toJson(expenseList);
        Log.d(TAG, "my expense list = " + response);

        // A null or empty result shows the empty-list text; any other result hides it.
        if (expenseList != null && expenseList.size() > 0) {
            tv_empty_list.setVisibility(View.GONE);
        } else {
            tv_empty_list.setVisibility(View.VISIBLE);
        }
        // A new adapter is built on every load, so a sort chosen earlier no longer applies. The
        // cast expects the list from getExpenseForFilter to be an ArrayList.
        recyclerAdapter = new MyExpenseRecyclerAdapter((ArrayList<NewExpense>) expenseList, new MyExpenseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(NewExpense expense) {
                // Images are loaded into the tapped expense before the page opens; this handler is
                // built on the service's static context, not the fragment's.
                DatabaseHandler db = new DatabaseHandler(LocationTrackService.mContext);
                expense.setAllExpenseImages(db.fnGetNewImageExpense(expense));

                Intent intent = new Intent(getActivity(), EditSubExpenseDetailsPage.class);

                // The edit page receives the whole group as JSON under "subexpenselist", parent
                // first, with "Action" set to "Edit".
                ArrayList<SubExpense> single_sub_expense_list_items = expense.getSubExpenses();
                String subExpenseListData = new Gson().toJson(single_sub_expense_list_items);
                intent.putExtra("subexpenselist", subExpenseListData);
                intent.putExtra("Action", "Edit");
                startActivity(intent);
                Log.d("expInsert", "data passed = " + subExpenseListData);
            }
        }, context);

        recyclerView.setAdapter(recyclerAdapter);

    }

    /**
     * Each option sets statusFilter to its status code before fetching, because
     * setExpenseFilterForSubordinates reads the field and not a parameter. "Me" reloads from the
     * database; "My Team" filters the cached server list.
     */
    private void OpenpopUp() {
        // Inflated without a parent, so the popup's own WRAP_CONTENT size applies; the option
        // views are kept in fields.
        LayoutInflater layoutInflater = getActivity().getLayoutInflater();
        View customView = layoutInflater.inflate(R.layout.expense_new_filter, null);
        popupWindow = new PopupWindow(customView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);

        txt_all_claims = customView.findViewById(R.id.txt_all_claims);
        txt_pending = customView.findViewById(R.id.txt_pending);
        txt_approved = customView.findViewById(R.id.txt_approved);
        txt_rejected = customView.findViewById(R.id.txt_rejected);
        txt_disbursed = customView.findViewById(R.id.txt_disbursed);
        txt_all_claims.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                statusFilter = -1;

                txt_expense_filter.setText(getResources().getString(R.string.all_claims));
                if (radio_me.isChecked()) {
                    fnFetchMyExpenseList(context, statusFilter);
                } else {
                    setExpenseFilterForSubordinates(subordinatesExpenseList);
                }
                popupWindow.dismiss();
            }
        });
        txt_pending.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                statusFilter = 0;
                txt_expense_filter.setText(getResources().getString(R.string.pending));
                if (radio_me.isChecked()) {
                    fnFetchMyExpenseList(context, statusFilter);
                } else {
                    setExpenseFilterForSubordinates(subordinatesExpenseList);
                }
                popupWindow.dismiss();
            }
        });
        txt_approved.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                statusFilter = 3;
                txt_expense_filter.setText(getResources().getString(R.string.approved));
                if (radio_me.isChecked()) {
                    fnFetchMyExpenseList(context, statusFilter);
                } else {
                    setExpenseFilterForSubordinates(subordinatesExpenseList);
                }
                popupWindow.dismiss();
            }
        });
        txt_rejected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                statusFilter = 2;
                txt_expense_filter.setText(getResources().getString(R.string.rejected));
                if (radio_me.isChecked()) {
                    fnFetchMyExpenseList(context, statusFilter);
                } else {
                    setExpenseFilterForSubordinates(subordinatesExpenseList);
                }
                popupWindow.dismiss();
            }
        });
        txt_disbursed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                statusFilter = 5;
                txt_expense_filter.setText(getResources().getString(R.string.disbursed));
                if (radio_me.isChecked()) {
                    fnFetchMyExpenseList(context, statusFilter);
                } else {
                    setExpenseFilterForSubordinates(subordinatesExpenseList);
                }
                popupWindow.dismiss();
            }
        });
        popupWindow.setFocusable(true);
        // Made focusable so the popup takes input focus, then dropped down under the filter label.
        popupWindow.showAsDropDown(txt_expense_filter);
    }

    /**
     * Builds two in-memory pending claims marked as synced, each with an empty sub-expense list
     * and the same temp id. Nothing is read from or written to the database.
     */
    private List<NewExpense> fnCreateDummyExpenseListForTesting() {
        List<NewExpense> dummyList = new ArrayList<>();
        NewExpense expense = new NewExpense();
        expense.setAmountSpent(150);
        expense.setAppLevel("L1");
        expense.setStatus(0);
        expense.setExp_category_name("Travelling for visit");
        expense.setErrorState(false);
        expense.setDescription("sdf asdf  sadf sa df sd");
        expense.setRejectedReson("rejected sdf asdf  sadf sa df sd");
        expense.setExpenseName("some name");
        expense.setExpenseTimeInLong(1627890600000L);
        expense.setExpenseUpdatedOn(1627890675000L);
        expense.setExpenseType(0);
        expense.setTempExpenseId("TMP_69_20210802132114");
        expense.setUser_name("Test Dummy User");
        expense.setApprove_or_Reject(false);
        expense.setSynced(true);
        expense.setEditted(false);
        ArrayList<SubExpense> subexpenseList = new ArrayList<>();
        expense.setSubExpenses(subexpenseList);

        dummyList.add(expense);

        NewExpense expense2 = new NewExpense();
        expense2.setAmountSpent(200);
        expense2.setAppLevel("L1");
        expense2.setStatus(0);
        expense2.setExp_category_name("Travelling to US");
        expense2.setErrorState(false);
        expense2.setDescription("THIS IS DUMMY DATA");
        expense2.setRejectedReson("rejected THIS IS DUMMY DATA");
        expense2.setExpenseName("some name");
        expense2.setExpenseTimeInLong(1627890600000L);
        expense2.setExpenseUpdatedOn(1627890675000L);
        expense2.setExpenseType(0);
        expense2.setTempExpenseId("TMP_69_20210802132114");
        expense2.setUser_name("Test Dummy User 2");
        expense2.setApprove_or_Reject(false);
        expense2.setSynced(true);
        expense2.setEditted(false);

        ArrayList<SubExpense> subexpenseList1 = new ArrayList<>();
        expense2.setSubExpenses(subexpenseList1);
        dummyList.add(expense2);

        return dummyList;
    }

    /**
     * Returns at once in My Team mode until a team adapter exists, that is, until a fetch or a
     * status filter has built one. Each option hands a key string to the current adapter's Filter
     * and closes the popup, which is anchored under the filter label, not the sort label.
     */
    private void OpenpopUpForSorting() {
        if (!radio_me.isChecked() && teamListRecyclerAdapter == null) {
            return;
        }
        LayoutInflater layoutInflater = getActivity().getLayoutInflater();
        @SuppressLint("InflateParams") View customView = layoutInflater.inflate(R.layout.layout_sorting_expenselist, null);
        popupWindow = new PopupWindow(customView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        txt_NewtoOld = customView.findViewById(R.id.txt_NtoOld);
        txt_OldtoNew = customView.findViewById(R.id.txt_OldToNew);
        txt_AtoZ = customView.findViewById(R.id.txt_AtoZ);
        txt_ZtoA = customView.findViewById(R.id.txt_ZtoA);
        txt_HtoL = customView.findViewById(R.id.txt_Amt_htoL);
        txt_LtoH = customView.findViewById(R.id.txt_Amt_LtoH);
        txt_NewtoOld.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (radio_me.isChecked()) {
                    // Filter.filter works asynchronously, so the list may reorder just after the
                    // popup has closed.
                    recyclerAdapter.getFilter().filter("NewtoOld");
                } else {
                    teamListRecyclerAdapter.getFilter().filter("NewtoOld");
                }
                popupWindow.dismiss();
            }
        });
        txt_OldtoNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (radio_me.isChecked()) {
                    recyclerAdapter.getFilter().filter("OldtoNew");
                } else {
                    teamListRecyclerAdapter.getFilter().filter("OldtoNew");
                }
                popupWindow.dismiss();
            }
        });
        txt_AtoZ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (radio_me.isChecked()) {
                    recyclerAdapter.getFilter().filter("AtoZ");
                } else {
                    teamListRecyclerAdapter.getFilter().filter("AtoZ");
                }
                popupWindow.dismiss();
            }
        });
        txt_ZtoA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (radio_me.isChecked()) {
                    recyclerAdapter.getFilter().filter("ZtoA");
                } else {
                    teamListRecyclerAdapter.getFilter().filter("ZtoA");
                }
                popupWindow.dismiss();
            }
        });
        txt_HtoL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (radio_me.isChecked()) {
                    recyclerAdapter.getFilter().filter("HtoL");
                } else {
                    teamListRecyclerAdapter.getFilter().filter("HtoL");
                }
                popupWindow.dismiss();
            }
        });
        txt_LtoH.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (radio_me.isChecked()) {
                    recyclerAdapter.getFilter().filter("LtoH");
                } else {
                    teamListRecyclerAdapter.getFilter().filter("LtoH");
                }
                popupWindow.dismiss();
            }
        });

        popupWindow.setFocusable(true);
        popupWindow.showAsDropDown(txt_expense_filter);

    }

    /**
     * Fetches only when online. Offline, a red Snackbar with a CLOSE action reports it and the
     * current list stays on screen. Exceptions while starting the fetch are logged and shown as a
     * poor-connection toast.
     */
    private void fnFetchMyTeamExpensesList(Context context) {
        if (Constants.isNetworkAvailable(this.context)) {
            try {
                fnFetchSubordinatesExpenseList(context);
            } catch (Exception e) {
                Constants.Log(LOG_TAG, "Exception fnFetchMyTeamLeaves: " + Log.getStackTraceString(e));
                CommonValues.showCustomToast(context, getResources().getString(R.string.no_poor_internet));
            }
        } else {
            // Anchored to the activity's content root, so it shows regardless of this fragment's
            // layout.
            final Snackbar snackbar = Snackbar.make(getActivity().findViewById(android.R.id.content), getString(R.string.offline), Snackbar.LENGTH_LONG);
            snackbar.getView().setBackgroundColor(getResources().getColor(R.color.red));
            snackbar.setActionTextColor(getResources().getColor(R.color.white));
            snackbar.setAction("CLOSE", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    snackbar.dismiss();
                }
            });
            snackbar.show();

        }
    }

    /**
     * Sends a GET for the team's expenses at high priority and fills the list in the response
     * callback. The progress dialog shown here is hidden on both success and error.
     */
    private void fnFetchSubordinatesExpenseList(Context context) {
        try {
            Log.d("expSubordinates", "fnFetchSubordinatesExpenseList called => ");
            String subordinate_all_expense_url = "offlineMaster/expenseSubordinateData";
            Constants.Log(LOG_TAG, "Requested URL for My Team expense: " + subordinate_all_expense_url);
            viewDialog = new ViewDialog(context);
            viewDialog.showDialog();
            GetServiceCall server = new GetServiceCall(context, subordinate_all_expense_url, GetServiceCall.TYPE_JSONOBJECT,
                    GetServiceCall.TYPE_GET, true, Request.Priority.IMMEDIATE) {


                @Override
                public void response(String response) {
                    super.response(response);
                    // The dialog is hidden before parsing, so a parse failure does not leave it on
                    // screen.
                    if (ExpenseList.this.viewDialog != null && ExpenseList.this.viewDialog.isShowing()) {
                        ExpenseList.this.viewDialog.hideDialog();
                    }
                    Log.d("expSubordinates", "subordinates all expenses response = " + response);

                    try {
                        // The envelope is parsed first; its result is then written back to JSON
                        // and read again as a typed NewExpense list of new objects.
                        UserResult userResult = new Gson().fromJson(response, UserResult.class);
                        String myResultStr = new Gson().toJson(userResult.getResult());
                        Log.d("expSubordinates", "subordinates all expenses resultJson = " + myResultStr);
                        DebugFile.generateFieldSenseDebugLog("expSubordinates, subordinates all expenses resultJson = " + myResultStr);

                        Type type = new TypeToken<ArrayList<NewExpense>>() {
                        }.getType();
                        ArrayList<NewExpense> newExpenses = new Gson().fromJson(myResultStr, type);

                        String myResultStr2 = new Gson().toJson(userResult.getResult(), type);
                        Log.d("expSubordinates", "subordinates all expenses object tostr = \n" + userResult.getResult().toString());
                        Log.d("expSubordinates", "subordinates all expenses before sort = \n" + new Gson().toJson(newExpenses));

                        //sort list as per parent child relationship
                        ArrayList<NewExpense> sortedExpenseList = sortSubordinatesExpenseListAsperParentChildRelation(newExpenses);
                        Log.d("expSubordinates", "subordinates all expenses newExpenses = " + new Gson().toJson(sortedExpenseList));

                        //now set the manager expense list
                        subordinatesExpenseList = sortedExpenseList;
                        if (sortedExpenseList != null && sortedExpenseList.size() > 0) {
                            tv_empty_list.setVisibility(View.GONE);
                        }
                        // Tapping a team item opens the manager view with the group as JSON and
                        // "Action" set to "manager". This adapter gets the full grouped list,
                        // whatever statusFilter holds.
                        teamListRecyclerAdapter = new MyTeamExpenseRecyclerAdapter(sortedExpenseList, new MyTeamExpenseRecyclerAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(NewExpense expense) {


                                Intent intent = new Intent(getActivity(), ManagerViewSubExpenseDetails.class);
                                ArrayList<SubExpense> single_sub_expense_list_items = expense.getSubExpenses();
                                String subExpenseListData = new Gson().toJson(single_sub_expense_list_items);
                                intent.putExtra("subexpenselist", subExpenseListData);
                                intent.putExtra("Action", "manager");
                                startActivity(intent);
                                Log.d("observer", "data passed = " + subExpenseListData);


                            }
                        }, ExpenseList.this.context);

                        recyclerView.setAdapter(teamListRecyclerAdapter);


                    } catch (Exception e) {
                        // A parse failure is only logged, and the adapter set before stays on
                        // screen.
                        e.printStackTrace();
                        Log.d("expSubordinates", "fnFetchSubordinatesExpenseList response exceptionn => " + e.toString());
                    }
                }

                @Override
                public void error(VolleyError error) {
                    // On a Volley error only the dialog is closed; the list and the cache keep
                    // their previous content.
                    super.error(error);
                    Log.d("expSubordinates", "fnFetchSubordinatesExpenseList volleyError => " + error.toString());
                    if (ExpenseList.this.viewDialog != null && ExpenseList.this.viewDialog.isShowing()) {
                        ExpenseList.this.viewDialog.hideDialog();
                    }

                }
            };
            server.start();
        } catch (Exception e) {
            // Reached if building or starting the request throws; the user sees a poor-connection
            // toast.
            Log.d("expSubordinates", "fnFetchSubordinatesExpenseList Exception => " + e.toString());
            CommonValues.showCustomToast(context, getResources().getString(R.string.no_poor_internet));
        }
    }

    /**
     * Filters the cached team list by the current statusFilter value. With -1 the cached list
     * object itself is shown, not a copy. When the cached list is empty the loop never runs, so
     * the empty-list text is shown for every status, including -1.
     */
    private void setExpenseFilterForSubordinates(ArrayList<NewExpense> subordinatesExpenseList) {

        // Example: with statusFilter 0 and cached statuses 0, 3, 0, the new list holds the first
        // and third entries.
        ArrayList<NewExpense> newListArray = new ArrayList<>();
        for (NewExpense newExpense : subordinatesExpenseList) {
            if (statusFilter == -1) {
                newListArray = subordinatesExpenseList;  //display all Expense
                break;
            } else if (newExpense.getStatus() == statusFilter) {
                newListArray.add(newExpense);
            }
        }

        if (newListArray.size() != 0)
            tv_empty_list.setVisibility(View.GONE);
        else
            tv_empty_list.setVisibility(View.VISIBLE);

        // Unlike the adapter built after the fetch, this one loads images into the tapped expense
        // and sends no "Action" extra to the manager view.
        teamListRecyclerAdapter = new MyTeamExpenseRecyclerAdapter(newListArray, new MyTeamExpenseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(NewExpense expense) {
                DatabaseHandler db = new DatabaseHandler(getActivity());
                expense.setAllExpenseImages(db.fnGetNewImageExpense(expense));

                Intent intent = new Intent(getActivity(), ManagerViewSubExpenseDetails.class);

                ArrayList<SubExpense> single_sub_expense_list_items = expense.getSubExpenses();
                String subExpenseListData = new Gson().toJson(single_sub_expense_list_items);
                intent.putExtra("subexpenselist", subExpenseListData);
                startActivity(intent);
                Log.d("observer", "data passed = " + subExpenseListData);

            }
        }, context);
        recyclerView.setAdapter(teamListRecyclerAdapter);
    }

    /**
     * Regroups the flat team list. An entry whose parent temp id is empty or contains "PARENT"
     * counts as a parent, and every entry whose parent temp id matches that parent's temp id,
     * ignoring case, becomes its child. Only parents are returned, each with a SubExpense list
     * starting with itself. Example: A (temp id "T1", parent id "") and B (parent id "t1") give
     * [A] with sub-expenses [A, B]. A child whose parent is absent is dropped, and a null parent
     * id throws, which the response handler's catch logs.
     */
    private ArrayList<NewExpense> sortSubordinatesExpenseListAsperParentChildRelation(ArrayList<NewExpense> newExpenses) {
        ArrayList<NewExpense> newSortedList = new ArrayList<>();

        for (NewExpense parentExpense : newExpenses) {
            if (parentExpense.getParentTempId().contains("PARENT") || parentExpense.getParentTempId().equals("")) {
                ArrayList<NewExpense> childList = new ArrayList<>();
                // Each parent scans the whole list, so the work grows with the square of the list
                // size.
                for (NewExpense childExpense : newExpenses) {
                    if (childExpense.getParentTempId().equalsIgnoreCase(parentExpense.getTempExpenseId())) {
                        childList.add(childExpense);
                    }
                }
                // The parent is put at index 0, ahead of its children in their list order.
                childList.add(0, parentExpense);
                String result1 = new Gson().toJson(childList);
                Type type1 = new TypeToken<ArrayList<SubExpense>>() {
                }.getType();

                // Gson copies matching fields into SubExpense objects, the same conversion
                // getExpenseForFilter uses for own claims.
                ArrayList<SubExpense> single_sub_expense_list_items = new Gson().fromJson(result1, type1);
                parentExpense.setSubExpenses(single_sub_expense_list_items);
                newSortedList.add(parentExpense);
            }
        }
        return newSortedList;
    }

    /**
     * Envelope Gson fills from the team-expense response. Only result is read in this class;
     * status and the error fields are not checked before it is used.
     */
    class UserResult {

        private String status;
        private String errorCode;
        private String errorMessage;
        private String resultType;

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

        public ArrayList<NewExpense> getResult() {
            return result;
        }

        public void setResult(ArrayList<NewExpense> result) {
            this.result = result;
        }

        private ArrayList<NewExpense> result;
    }
}
