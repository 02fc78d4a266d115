/*
 * Collects sub-expenses under one parent expense and saves them to the local database. onCreate
 * reads the parent as JSON from the "setexpense" extra into the view model. The add row launches
 * AddNewExpense for a result, and onActivityResult parses the returned "subExpense" JSON, links it
 * to the parent and appends it to the view model's list. Submit inserts each listed entry through
 * DatabaseHandler. Submit and cancel hand off to a punch-out flow according to the "Action" extra;
 * onActivityResult does so for "switchExpense".
 */
package in.qlc.attendanceNLeave.expenseUiRefreshMay2021;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;

import com.google.gson.Gson;

import in.qlc.attendanceNLeave.expense_viewmodels.AddSubExpenseDetails_viewModel;
import in.qlc.field.sense.ExpertMainActivity;
import in.qlc.fieldsense.DatabaseHandler;
import in.qlc.fieldsense.R;
import in.qlc.fieldsense.databinding.ActivityAddSubexpenseDetailspageBinding;
import in.qlc.model.report.expense.NewExpense;
import in.qlc.utils.CommonValues;
import in.qlc.utils.CommonView;

public class AddSubExpenseDetailsPage extends AppCompatActivity implements View.OnClickListener {

    AddSubExpenseDetails_viewModel addSubExpenseDetails_viewModel;
    ActivityAddSubexpenseDetailspageBinding detailspageBinding;

    String expString = "";
    boolean claimNewExpense = false;

    /**
     * Static so the child screens can return it as their result code. EditNewExpense passes 101 to
     * setResult, and onActivityResult below accepts a result only when its result code equals the
     * request code, which is also 101.
     */
    public static int requestCode = 101;

    String TAG = "AddSubExpenseDetailsPage";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is a static flag shared by every user of the view model class, and it is cleared on
        // each creation of this screen.
        AddSubExpenseDetails_viewModel.workingOnEditingExpense = false;
        detailspageBinding = DataBindingUtil.setContentView(this, R.layout.activity_add_subexpense_detailspage);

        addSubExpenseDetails_viewModel = new ViewModelProvider(this).get(AddSubExpenseDetails_viewModel.class);
        addSubExpenseDetails_viewModel.setActivity(this);
        addSubExpenseDetails_viewModel.setContext(getBaseContext());
        addSubExpenseDetails_viewModel.setSubExpenseDetailsBinding(detailspageBinding);

        if (getIntent().getExtras() != null) {
            // A missing or empty "setexpense" leaves expString as "", and Gson's fromJson returns
            // null for empty input. The view model then holds a null parent, which is why
            // onActivityResult checks getNewExpense() for null.
            expString = ((getIntent().getExtras().getString("setexpense") != null && !getIntent().getExtras().getString("setexpense").isEmpty()) ? getIntent().getExtras().getString("setexpense") : "");
            claimNewExpense = getIntent().getExtras().getBoolean("claimNewExpense");
        }

        addSubExpenseDetails_viewModel.setNewExpense(new Gson().fromJson(expString, NewExpense.class));

        detailspageBinding.setExpVM(addSubExpenseDetails_viewModel);
        detailspageBinding.llayoutAddexp.setOnClickListener(this);
        detailspageBinding.btnSubmit.setOnClickListener(this);
        // Approve, reject, resubmit and discard are hidden because this screen only adds and
        // submits.
        detailspageBinding.btnDisacard.setVisibility(View.GONE);
        detailspageBinding.btnResubmit.setVisibility(View.GONE);
        detailspageBinding.btnRejectClaim.setVisibility(View.GONE);
        detailspageBinding.btnApprove.setVisibility(View.GONE);
        detailspageBinding.expCancel.setOnClickListener(this);

        // Coming straight from a new claim: open the add-expense screen right away
        if (claimNewExpense) {
            // performClick routes through onClick to launch AddNewExpense while the list is still
            // empty, so the first child is sent with itsParent = true.
            detailspageBinding.llayoutAddexp.performClick();
        }


    }

    @Override
    protected void onResume() {
        super.onResume();
        // onActivityResult is delivered before onResume, so refreshUi already sees any sub-expense
        // appended there.
        addSubExpenseDetails_viewModel.refreshUi();
    }


    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.llayout_addexp:
                String stringExtra = getIntent().getStringExtra("Action");
                Intent btn_add_exp = new Intent(this, AddNewExpense.class);
                btn_add_exp.putExtra("mainexpense", new Gson().toJson(addSubExpenseDetails_viewModel.getNewExpense()));
                // Only the first launch, with an empty list, marks the new item as parent. With
                // one entry already listed, itsParent is false.
                if (addSubExpenseDetails_viewModel.getExpenseList().size() > 0) {
                    btn_add_exp.putExtra("itsParent", false);
                } else {
                    btn_add_exp.putExtra("itsParent", true);
                }
                btn_add_exp.putExtra("Action", stringExtra);
                startActivityForResult(btn_add_exp, requestCode);
                break;

            case R.id.btn_submit:
                if (addSubExpenseDetails_viewModel.getExpenseList().size() > 0) {

                    DatabaseHandler db = new DatabaseHandler(this);
                    for (NewExpense newExpense : addSubExpenseDetails_viewModel.getExpenseList()) {
                        // Only list entries are inserted, one call each. The parent object held by
                        // getNewExpense is not written here.
                        db.fnInsertNewExpense(newExpense);
                        Log.d(TAG, "sub expenses submitted = " + new Gson().toJson(newExpense));
                    }
                    // "switchAction" reopens the punch-out dialog through the ExpertMainActivity
                    // instance and "Quick" runs CommonView's punch-out check. Any other value, or
                    // null, just finishes.
                    String actionIntent = getIntent().getStringExtra("Action");
                    if (actionIntent != null) {
                        if (actionIntent.equals("switchAction")) {
                            ExpertMainActivity.getInstance().punchOutDialog();
                        } else if (actionIntent.equals("Quick")) {
                            CommonView.getInstance().CheckPunchOut();
                        }
                    }
                    finish();
                } else {
                    CommonValues.showCustomToast(this, getResources().getString(R.string.pls_add_exp));
                }
                break;

            case R.id.exp_cancel:
                String action = getIntent().getStringExtra("Action");

                if (action != null) {
                    if (action.equals("switchAction")) {
                        ExpertMainActivity.getInstance().punchOutDialog();
                    } else if (action.equals("Quick")) {
                        CommonView.getInstance().CheckPunchOut();
                    }
                }
                finish();
                break;

        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.d(TAG, "onActivityResult received = ");

        // Here requestCode is the method parameter, which hides the static field. A child that
        // finishes without setResult returns RESULT_CANCELED (0) and is ignored, while
        // EditNewExpense's result code of 101 against request 101 passes.
        if (resultCode == requestCode) {
            String expJson = data.getExtras().getString("subExpense");
            Log.d(TAG, "onActivityResult exp in intent = " + expJson);

            NewExpense nExp = new Gson().fromJson(expJson, NewExpense.class);

            Log.d(TAG, "onActivityResult list size = " + addSubExpenseDetails_viewModel.getExpenseList().size());
            // The first entry, added while the list is empty, keeps its own parent IDs. Each later
            // entry gets the parent's id when it is non-null and the parent's temp id. For
            // example, with one entry listed, the second is linked to the parent.
            if (addSubExpenseDetails_viewModel.getExpenseList().size() > 0) {
                if (addSubExpenseDetails_viewModel.getNewExpense() != null) {
                    if (addSubExpenseDetails_viewModel.getNewExpense().getId() != null) {
                        nExp.setParentId(addSubExpenseDetails_viewModel.getNewExpense().getId());
                    }
                    nExp.setParentTempId(addSubExpenseDetails_viewModel.getNewExpense().getTempExpenseId());
                }

                Log.d(TAG, "onActivityResult parent id updated");
            } else {
                Log.d(TAG, "onActivityResult parent id not updated");
            }

            addSubExpenseDetails_viewModel.getExpenseList().add(nExp);
            Log.d(TAG, "exp list updated = " + new Gson().toJson(addSubExpenseDetails_viewModel.getExpenseList()));

            // Rebinding the recycler view makes the appended entry visible.
            addSubExpenseDetails_viewModel.setSubExpenseRecyclerView(detailspageBinding.recycleExpenseList);

        }

        // If nothing was ever added, for example when the user backs out of the first
        // AddNewExpense opened automatically, this page closes too.
        if (addSubExpenseDetails_viewModel.getExpenseList().size() == 0) {
            finish();

        }
        // "switchExpense" opens the punch-out dialog. A null Action closes the page only while the
        // list is still empty.
        String action = getIntent().getStringExtra("Action");

        if (action != null) {
            if (action.equals("switchExpense"))
                ExpertMainActivity.getInstance().punchOutDialog();
        } else if (addSubExpenseDetails_viewModel.getExpenseList().size() == 0) {
            finish();
        }
    }
}
