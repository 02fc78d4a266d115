/*
 * Shows a saved expense claim and its sub-expenses for editing, discarding or resubmitting,
 * reusing the add-details screen's detailspageBinding layout. onCreate reads the claim id,
 * notification id and status from the launching intent and cancels that notification. ExpenseInit
 * then loads the sub-expense list, from the local database by id when opened from a notification
 * or from a JSON extra otherwise, attaches each item's stored images and hands the list to the
 * edit view model. The first item's status picks the title, toolbar colour and visible buttons.
 * Edits come back through onActivityResult, which swaps in the changed item and unlocks resubmit,
 * and onClick writes every item back to the database.
 */
package in.qlc.attendanceNLeave.expenseUiRefreshMay2021;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import in.qlc.attendanceNLeave.expense_viewmodels.AddSubExpenseDetails_viewModel;
import in.qlc.attendanceNLeave.expense_viewmodels.EditSubExpenseDetails_viewModel;
import in.qlc.field.sense.ExpertMainActivity;
import in.qlc.fieldsense.DatabaseHandler;
import in.qlc.fieldsense.R;
import in.qlc.model.report.expense.NewExpense;
import in.qlc.model.report.expense.NewImageExpense;
import in.qlc.utils.CommonValues;
import in.qlc.utils.CommonView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class EditSubExpenseDetailsPage extends AddSubExpenseDetailsPage {


    /**
     * Created in onCreate before ExpenseInit, which uses it for the lookup by sExpId.
     */
    DatabaseHandler databaseHandler;
    String TAG = "EditSubExpenseDetailsPage";

    private Bundle intentExtras;
    /**
     * Edit view model scoped to this activity; the list, status and refresh calls all go through
     * it, and onResume relies on ExpenseInit having assigned it.
     */
    EditSubExpenseDetails_viewModel addSubExpenseDetails_viewModel;
    Gson gson;
    private String sExpId;
    private int notificationId;
    /**
     * Set only in onActivityResult when a returned item is marked edited; until then Resubmit
     * shows a toast instead of saving.
     */
    boolean isClaimEditted = false;
    private List<NewExpense> expenseList = new ArrayList<>();
    private String expenseStatusFromNoti="";
    /**
     * JSON array of NewExpense, either serialized from the database rows or taken as-is from the
     * subexpenselist extra, and parsed once in ExpenseInit.
     */
    private String explistString;
    /**
     * A missing extra reads as 0 through Bundle.getInt, which selects the JSON-extra path in
     * ExpenseInit.
     */
    private int checkFromSourceExp=0; // 1, 2 or 3 when opened from an expense notification

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Raises the static editing flag on the add view model before the extras are read and
        // before ExpenseInit runs.
        AddSubExpenseDetails_viewModel.workingOnEditingExpense = true;
        Log.d(TAG, "sub expenses editing = ");

        databaseHandler = new DatabaseHandler(EditSubExpenseDetailsPage.this);
        gson = new Gson();

        intentExtras = getIntent().getExtras();
        // Keys that are absent give getInt's default of 0 and getString's null.
        if (intentExtras != null) {
            checkFromSourceExp = intentExtras.getInt("checkFromExpNotification");

            sExpId = intentExtras.getString("ExpID");
            notificationId = intentExtras.getInt("notificationId");
            expenseStatusFromNoti = intentExtras.getString("ExpSts");
        }
        // Removes the notification that opened this screen; with no notificationId passed, id 0 is
        // cancelled.
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(notificationId);

        // Runs after the extras are read because it branches on checkFromSourceExp and looks up
        // sExpId.
        ExpenseInit();
    }

    /**
     * Loads the sub-expense list, binds it to the edit view model and sets the header and buttons
     * for the claim status; it finishes the activity when no items are found.
     */
    protected void ExpenseInit() {
        addSubExpenseDetails_viewModel = new ViewModelProvider(this).get(EditSubExpenseDetails_viewModel.class);
        // The database is queried in every case, but its rows are used only when the screen came
        // from a notification.
        expenseList = databaseHandler.fnGetExpId(sExpId);
        // Notification sources 1, 2 and 3 re-serialize the database rows to JSON so both paths
        // feed the same parser; if the database returns no rows, explistString stays null.
        if (checkFromSourceExp == 1 || checkFromSourceExp == 2 || checkFromSourceExp == 3) {
            if (expenseList != null && expenseList.size() > 0) {
                explistString = gson.toJson(expenseList);
            }
        } else {
            explistString = getIntent().getExtras().getString("subexpenselist");
        }
        Type type = new TypeToken<ArrayList<NewExpense>>() {
        }.getType();
        // This local list shadows the field; a null or empty parse result, such as Gson returning
        // null for a null explistString, closes the screen before any binding happens.
        ArrayList<NewExpense> expenseList = new Gson().fromJson(explistString, type);
        if (expenseList == null || expenseList.isEmpty()) {
            finish();
            return;
        }
        addSubExpenseDetails_viewModel.setActivity(EditSubExpenseDetailsPage.this);
        addSubExpenseDetails_viewModel.setContext(getBaseContext());
        addSubExpenseDetails_viewModel.setSubExpenseDetailsBinding(detailspageBinding);
        // The first item stands for the whole claim: its status drives the header and buttons
        // below.
        addSubExpenseDetails_viewModel.setNewExpense(expenseList.get(0));

        // Each item's image list is reloaded from the database before the list reaches the view
        // model, so the images come from stored rows rather than the JSON.
        for (NewExpense item : expenseList) {
            //db call to get individual expense images
            DatabaseHandler databasehandler = new DatabaseHandler(getBaseContext());
            List<NewImageExpense> datafromDb = databasehandler.fnGetNewImageExpense(item);
            //set images array
            item.setAllExpenseImages(datafromDb);
        }
        addSubExpenseDetails_viewModel.setExpenseList(expenseList);
        Log.d(TAG, "sub expenses list = " + new Gson().toJson((addSubExpenseDetails_viewModel.getExpenseList())));

        addSubExpenseDetails_viewModel.setSubExpenseRecyclerView(detailspageBinding.recycleExpenseList);
        detailspageBinding.setExpVM(addSubExpenseDetails_viewModel);

        // Edit layout: approve, reject, add and submit are hidden, while discard and resubmit are
        // shown; the status switch below may hide them again.
        detailspageBinding.btnRejectClaim.setVisibility(View.GONE);
        detailspageBinding.btnApprove.setVisibility(View.GONE);
        detailspageBinding.llayoutAddexp.setVisibility(View.GONE);
        detailspageBinding.btnSubmit.setVisibility(View.GONE);
        detailspageBinding.btnDisacard.setVisibility(View.VISIBLE);
        detailspageBinding.btnResubmit.setVisibility(View.VISIBLE);
        detailspageBinding.btnDisacard.setOnClickListener(this);
        detailspageBinding.btnResubmit.setOnClickListener(this);
        detailspageBinding.btnClose.setOnClickListener(this);

        addSubExpenseDetails_viewModel.setActivity(EditSubExpenseDetailsPage.this);
        addSubExpenseDetails_viewModel.setContext(getBaseContext());
        addSubExpenseDetails_viewModel.setSubExpenseDetailsBinding(detailspageBinding);
        addSubExpenseDetails_viewModel.setNewExpense(expenseList.get(0));

        for (NewExpense item : expenseList) {
            //db call to get individual expense images
            DatabaseHandler databasehandler = new DatabaseHandler(getBaseContext());
            List<NewImageExpense> datafromDb = databasehandler.fnGetNewImageExpense(item);
            //set images array
            item.setAllExpenseImages(datafromDb);
        }
        addSubExpenseDetails_viewModel.setExpenseList(expenseList);
        Log.d(TAG, "sub expenses list = "+new Gson().toJson(( addSubExpenseDetails_viewModel.getExpenseList())));

        addSubExpenseDetails_viewModel.setSubExpenseRecyclerView(detailspageBinding.recycleExpenseList);
        detailspageBinding.setExpVM(addSubExpenseDetails_viewModel);

        // Only a first item with status 6 opened from a notification is restamped from the ExpSts
        // extra, and a "0" value is mapped by source first. For example, source 2 with "0" sets
        // status 1, which the switch shows as pending with only Close; source 1 gives 2 and source
        // 3 gives 5.
        if( addSubExpenseDetails_viewModel.getNewExpense().getStatus()==6  && checkFromSourceExp==1) {
            if(expenseStatusFromNoti.equals("0")) //pending
                expenseStatusFromNoti="2";
            addSubExpenseDetails_viewModel.getNewExpense().setStatus(Integer.valueOf(expenseStatusFromNoti));
        } else if( addSubExpenseDetails_viewModel.getNewExpense().getStatus()==6  && checkFromSourceExp==2) {
            if(expenseStatusFromNoti.equals("0")) //pending
                expenseStatusFromNoti="1";
            addSubExpenseDetails_viewModel.getNewExpense().setStatus(Integer.valueOf(expenseStatusFromNoti));
        } else if( addSubExpenseDetails_viewModel.getNewExpense().getStatus()==6  && checkFromSourceExp==3) {
            if(expenseStatusFromNoti.equals("0")) //pending
                expenseStatusFromNoti="5";
            addSubExpenseDetails_viewModel.getNewExpense().setStatus(Integer.valueOf(expenseStatusFromNoti));
        }

        // Statuses 0, 1, 3 and 5 leave only Close; 2, 4 and 6 keep Discard and Resubmit from the
        // layout above; any other value changes only nothing here.
        switch (addSubExpenseDetails_viewModel.getNewExpense().getStatus()) {
            case 0:
                detailspageBinding.txtTitle.setText(getResources().getString(R.string.Pending_approval));
                detailspageBinding.toolTop.setBackgroundColor(getResources().getColor(R.color.blue));
                detailspageBinding.btnClose.setVisibility(View.VISIBLE);

                detailspageBinding.btnResubmit.setVisibility(View.GONE);
                detailspageBinding.btnDisacard.setVisibility(View.GONE);

                break;
            case 1:
                detailspageBinding.txtTitle.setText(getResources().getString(R.string.Pending_approval));
                detailspageBinding.toolTop.setBackgroundColor(getResources().getColor(R.color.blue));
                detailspageBinding.btnClose.setVisibility(View.VISIBLE);

                detailspageBinding.btnResubmit.setVisibility(View.GONE);
                detailspageBinding.btnDisacard.setVisibility(View.GONE);
                break;
            case 2:
                detailspageBinding.txtTitle.setText(getResources().getString(R.string.CLAIM_REJECTED));
                detailspageBinding.toolTop.setBackgroundColor(getResources().getColor(R.color.red));
                break;
            case 3:
                detailspageBinding.txtTitle.setText(getResources().getString(R.string.claim_approved));
                detailspageBinding.toolTop.setBackgroundColor(getResources().getColor(R.color.blue));
                detailspageBinding.btnDisacard.setVisibility(View.GONE);
                detailspageBinding.btnResubmit.setVisibility(View.GONE);
                detailspageBinding.btnClose.setVisibility(View.VISIBLE);
                break;
            case 4:
                detailspageBinding.txtTitle.setText(getResources().getString(R.string.CLAIM_REJECTED));
                detailspageBinding.toolTop.setBackgroundColor(getResources().getColor(R.color.red));
                break;
            case 5:
                detailspageBinding.txtTitle.setText(getResources().getString(R.string.DISBURSED));
                detailspageBinding.toolTop.setBackgroundColor(getResources().getColor(R.color.lightGreen));
                detailspageBinding.btnDisacard.setVisibility(View.GONE);
                detailspageBinding.btnResubmit.setVisibility(View.GONE);
                detailspageBinding.btnClose.setVisibility(View.VISIBLE);
                break;
            case 6:
                detailspageBinding.txtTitle.setText(getResources().getString(R.string.Pending_approval));
                detailspageBinding.toolTop.setBackgroundColor(getResources().getColor(R.color.blue));
                break;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws after returning from an item edit, which Android delivers through
        // onActivityResult before onResume, so the replaced item shows.
        addSubExpenseDetails_viewModel.refreshUi();
    }

    @Override
    public void onClick(View v) {
        // The parent handler runs first for every click, then this switch handles this screen's
        // buttons.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_close:
                // The Action extra decides on a punch-out prompt before closing: "switchAction"
                // goes through the main activity and "Quick" through the shared view helper; any
                // other or missing value just finishes.
                String strAction = getIntent().getStringExtra("Action");
                if (strAction != null) {
                    if (strAction.equals("switchAction")) {
                        ExpertMainActivity.getInstance().punchOutDialog();
                    } else if (strAction.equals("Quick")) {
                        CommonView.getInstance().CheckPunchOut();
                    }
                }
                finish();
                break;
            case R.id.btn_disacard:
                DatabaseHandler databaseHandler = new DatabaseHandler(EditSubExpenseDetailsPage.this);
                // Every item is marked with record state 3, unsynced and error-free, then written
                // back through AllUpdateOfflineNewExpense.
                for (NewExpense itm : addSubExpenseDetails_viewModel.getExpenseList()) {
                    // A parent id stored as "0.0" is normalized to "0" before saving, both here
                    // and in resubmit.
                    if(itm.getParentId().equalsIgnoreCase("0.0"))
                        itm.setParentId("0");

                    itm.setRecordState(3);
                    itm.setSynced(false);
                    itm.setErrorState(false);
                    databaseHandler.AllUpdateOfflineNewExpense(itm);//update database with discard flag
                }
                CommonValues.showCustomToast(EditSubExpenseDetailsPage.this, getResources().getString(R.string.claim_discard));
                finish();
                break;
            case R.id.btn_resubmit:
                // An empty list is treated as a discard; a non-empty list is saved only after
                // onActivityResult has recorded an edit.
                if (addSubExpenseDetails_viewModel.getExpenseList().size() > 0) {
                    if (isClaimEditted) {
                        DatabaseHandler databaseHandler1 = new DatabaseHandler(EditSubExpenseDetailsPage.this);
                        for (NewExpense itm : addSubExpenseDetails_viewModel.getExpenseList()) {
                            if(itm.getParentId().equalsIgnoreCase("0.0"))
                                itm.setParentId("0");

                            // Every item is saved with record state 2 through fnInsertNewExpense,
                            // unlike discard, which updates with state 3.
                            itm.setRecordState(2);
                            databaseHandler1.fnInsertNewExpense(itm);
                            Log.d(TAG, "sub expenses submitted = " + new Gson().toJson((itm)));
                        }

                        finish();
                    } else {
                        CommonValues.showCustomToast(EditSubExpenseDetailsPage.this, getResources().getString(R.string.Please_edit_expense_first));
                    }
                } else {
                    CommonValues.showCustomToast(EditSubExpenseDetailsPage.this, getResources().getString(R.string.claim_discard));
                    finish();
                }
                break;
        }
    }

    /**
     * Takes an edited sub-expense back as JSON in the subExpense extra and swaps it into the list
     * by tempExpenseId.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        try {
            Log.d(TAG, "onActivityResult received = ");
            // The result is applied only when resultCode equals requestCode, so the edit screen
            // must return its request code as the result code.
            if (resultCode == requestCode) {
                // A null data intent or extras throws here and is caught below, leaving the list
                // unchanged.
                String result = data.getExtras().getString("subExpense");
                Log.d(TAG, "onActivityResult exp in intent = " + result);
                Log.d(TAG, "onActivityResult list size = " + addSubExpenseDetails_viewModel.getExpenseList().size());

                NewExpense expense = new Gson().fromJson(result, NewExpense.class);


                // Once true, isClaimEditted is not reset by a later unedited result; the buttons
                // are restyled so Resubmit looks like the active choice.
                if (expense.isEditted()) {
                    isClaimEditted = expense.isEditted();
                    //make resubmit btn as active for editted claim

                    detailspageBinding.btnResubmit.setBackground(getResources().getDrawable(R.drawable.rect_darkblue));
                    detailspageBinding.btnDisacard.setBackground(getResources().getDrawable(R.drawable.rect_whiteblue));

                    detailspageBinding.btnDisacard.setTextColor(getResources().getColor(R.color.lightBlue));
                    Log.d(TAG, "onActivityResult isClaimEditted = " + isClaimEditted);
                }
                Log.d(TAG, "onActivityResult isClaimEditted = " + isClaimEditted);
                // Every item with a matching tempExpenseId is replaced, not just the first; if
                // none match, the returned item is not added.
                for (int i = 0; i < addSubExpenseDetails_viewModel.getExpenseList().size(); i++) {
                    if (addSubExpenseDetails_viewModel.getExpenseList().get(i).getTempExpenseId().equalsIgnoreCase(expense.getTempExpenseId())) {
                        addSubExpenseDetails_viewModel.getExpenseList().set(i, expense);
                        Log.d(TAG, "expense updated = " + new Gson().toJson(addSubExpenseDetails_viewModel.getExpenseList().get(i)));
                    }
                }
                Log.d(TAG, "exp list updated = " + new Gson().toJson(addSubExpenseDetails_viewModel.getExpenseList()));
            }

        } catch (Exception e) {
            // Any failure in this block, such as malformed JSON, is only logged.
            Log.d(TAG, "onActivityResult Exception = " + e.toString());
        }
    }



}
