/*
 * Reuses the AddNewExpense screen to view and edit one existing expense. onCreate attaches
 * EditNewExpense_viewModel, loads the expense from the "mainexpense" JSON extra, clears its edited
 * flag, and sets the title, toolbar colour and reject reason from its status. Save sends the
 * modified expense back as "subExpense" JSON with result code
 * AddSubExpenseDetailsPage.requestCode, which that page's onActivityResult accepts. Cancel and
 * Back instead open EditSubExpenseDetailsPage with the current expense as a one-element list.
 */
package in.qlc.attendanceNLeave.expenseUiRefreshMay2021;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;

import com.google.gson.Gson;

import in.qlc.attendanceNLeave.expense_viewmodels.EditNewExpense_viewModel;
import in.qlc.fieldsense.R;
import in.qlc.model.report.expense.NewExpense;
import in.qlc.model.report.expense.NewImageExpense;
import in.qlc.utils.CommonValues;
import in.qlc.utils.DateTime;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EditNewExpense  extends AddNewExpense {

    EditNewExpense_viewModel addNewExpense_viewModel;
    String TAG = "EditNewExpense";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The parent setup must run first, because it creates activityAddNewExpenseBinding, which
        // this method then rebinds to the edit view model.
        super.onCreate(savedInstanceState);

        addNewExpense_viewModel = new ViewModelProvider(this).get(EditNewExpense_viewModel.class);
        addNewExpense_viewModel.setActivity(this);
        addNewExpense_viewModel.setContext(getBaseContext());

        String expString = getIntent().getExtras().getString("mainexpense");
        addNewExpense_viewModel.setNewExpense(new Gson().fromJson(expString, NewExpense.class));


        addNewExpense_viewModel.setCategorySpinner(activityAddNewExpenseBinding.expenseCatSpinner);

        activityAddNewExpenseBinding.setAddExpVM(addNewExpense_viewModel);

        // The flag is cleared on load, so Save succeeds only once isEditted reports true after
        // this point.
        addNewExpense_viewModel.getNewExpense().setEditted(false);

        setImageView(false);

        // Statuses 0, 1 and 6 get the blue details title, and 2 and 4 get the red rejected title.
        // Any other status keeps what AddNewExpense set.
        switch (addNewExpense_viewModel.getNewExpense().getStatus()) {
            case 0:
                activityAddNewExpenseBinding.expensePageTitle.setText(getResources().getString(R.string.Expense_DETAILS));
                activityAddNewExpenseBinding.toolbar2.setBackgroundColor(getResources().getColor(R.color.blue));
                break;
            case 1:
                activityAddNewExpenseBinding.expensePageTitle.setText(getResources().getString(R.string.Expense_DETAILS));
                activityAddNewExpenseBinding.toolbar2.setBackgroundColor(getResources().getColor(R.color.blue));

                break;
            case 2:
                activityAddNewExpenseBinding.expensePageTitle.setText(getResources().getString(R.string.Expense_rejected));
                activityAddNewExpenseBinding.toolbar2.setBackgroundColor(getResources().getColor(R.color.red));

                break;

            case 4:
                activityAddNewExpenseBinding.expensePageTitle.setText(getResources().getString(R.string.Expense_rejected));
                activityAddNewExpenseBinding.toolbar2.setBackgroundColor(getResources().getColor(R.color.red));

                break;
            case 6:
                activityAddNewExpenseBinding.expensePageTitle.setText(getResources().getString(R.string.Expense_DETAILS));
                activityAddNewExpenseBinding.toolbar2.setBackgroundColor(getResources().getColor(R.color.blue));

                break;

        }

        activityAddNewExpenseBinding.btSubmitExpense.setText(getResources().getString(R.string.save));

        // The rejection panel appears only for status 2 or 4, and only when a non-empty reason is
        // present.
        if (addNewExpense_viewModel.getNewExpense().getStatus() == 2 || addNewExpense_viewModel.getNewExpense().getStatus() == 4) {
            if (addNewExpense_viewModel.getNewExpense().getRejectedReson() != null && !addNewExpense_viewModel.getNewExpense().getRejectedReson().equalsIgnoreCase("")) {
                activityAddNewExpenseBinding.layoutRejectReason.setVisibility(View.VISIBLE);
                activityAddNewExpenseBinding.txtRejectedReason.setText(addNewExpense_viewModel.getNewExpense().getRejectedReson());
            }
        }

    }

    @Override
    public void onClick(View view) {
        // This replaces the parent's click handling, and both spellings of each attach id lead to
        // the same action.
        switch (view.getId()) {

            case R.id.attach_camera:
            case R.id.attach_cam:
                callCamera();
                break;

            case R.id.attach_galry:
            case R.id.attach_gallery:
                callGallery();
                break;

            case R.id.attch_pdf:
            case R.id.attach_pdf:
                callPdf();
                break;

            case R.id.bt_submit_expense:
                expenseSubmission();
                break;

            case R.id.cancel_claim_exp:
                callPreviousPage();
                break;
        }
    }

    private void callPreviousPage() {
        try {
            NewExpense newExpense = addNewExpense_viewModel.getNewExpense();
            String gsonString = new Gson().toJson(newExpense);
            // The expense goes through Gson and then JSONObject so it can be wrapped in a
            // one-element JSONArray for the "subexpenselist" extra. A JSONException is rethrown
            // unchecked.
            JSONObject jObject  = new JSONObject(gsonString);
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(jObject);
            Intent intent = new Intent(this, EditSubExpenseDetailsPage.class);
            intent.putExtra("subexpenselist",jsonArray.toString());
            intent.putExtra("Action", "Edit");
            startActivity(intent);
            finish();
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }

    }

    @Override
    public void onBackPressed() {
        // Back behaves exactly like the cancel button.
        callPreviousPage();
    }

    private void expenseSubmission() {


        // There are three outcomes. Valid and edited returns the expense. Valid but unedited shows
        // the edit-first toast. Invalid and edited shows the fill-details toast, and invalid and
        // unedited shows the edit-first toast.
        if (addNewExpense_viewModel.checkValidation())
        {
            if (addNewExpense_viewModel.getNewExpense().isEditted())
            {
                NewExpense mExpense = addNewExpense_viewModel.getNewExpense();
                mExpense.setSynced(false);
                mExpense.setErrorState(false);
                // Saving puts the expense back to status 0, unsynced with no error, record state 1
                // and an updated-on time of now.
                mExpense.setStatus(0);
                mExpense.setRecordState(1);
                mExpense.setExpenseUpdatedOn(DateTime.getCurrentTimestamp());

                // Each attached image is re-pointed at the expense's temp id.
                for (NewImageExpense imageExpense : mExpense.getAllExpenseImages())
                {
                    imageExpense.setExpenseId(mExpense.getTempExpenseId());
                }

                mExpense.setEditted(true);

                String newExpString = new Gson().toJson(mExpense);

                Intent resultIntent = new Intent();
                resultIntent.putExtra("subExpense", newExpString);
                Log.d(TAG, "AddNewExpense exp sending back = " + newExpString);
                // The result code, not the request code, carries 101, matching the equality test
                // in AddSubExpenseDetailsPage.onActivityResult.
                setResult(AddSubExpenseDetailsPage.requestCode, resultIntent);
                finish();
            }else
            {
                CommonValues.showCustomToast(this, getResources().getString(R.string.Please_edit_expense_first));
            }
        }else if (addNewExpense_viewModel.getNewExpense().isEditted())
        {
            CommonValues.showCustomToast(this, getResources().getString(R.string.Please_fill_details_correctly));
        }else
        {
            CommonValues.showCustomToast(this, getResources().getString(R.string.Please_edit_expense_first));
        }
    }

}
