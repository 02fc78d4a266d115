/*
 * Shows one expense read-only for a manager, reusing the inherited edit form with its
 * approve/reject row visible. onCreate parses the mainexpense JSON extra into the view model,
 * locks the category, amount, head and note fields, and keeps the attachment section only when the
 * expense has images. Leaving by Close, the cancel button or Back wraps the current expense in a
 * one-item JSON array and opens the manager sub-expense screen with it. Reject opens the rejection
 * dialog only for statuses 0 and 6 and otherwise shows an error dialog.
 */
package in.qlc.attendanceNLeave.expenseUiRefreshMay2021;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProvider;

import com.google.gson.Gson;

import in.qlc.attendanceNLeave.expense_viewmodels.ManagerViewNewExpense_viewModel;
import in.qlc.fieldsense.R;
import in.qlc.model.report.expense.NewExpense;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ManagerViewNewExpense extends EditNewExpense {

    /**
     * Static, so each new instance overwrites it; it is assigned in onCreate and read by every
     * handler below.
     */
    static ManagerViewNewExpense_viewModel addNewExpense_viewModel;
    String TAG = "ManagerViewNewExpense";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addNewExpense_viewModel = new ViewModelProvider(this).get(ManagerViewNewExpense_viewModel.class);
        addNewExpense_viewModel.setActivity(this);
        addNewExpense_viewModel.setContext(getBaseContext());
        String result = getIntent().getExtras().getString("mainexpense");
        Log.d(TAG,"NewExpense exp in intent = "+result);
        addNewExpense_viewModel.setNewExpense(new Gson().fromJson(result, NewExpense.class));
        addNewExpense_viewModel.setCategorySpinner(activityAddNewExpenseBinding.expenseCatSpinner);
        activityAddNewExpenseBinding.setAddExpVM(addNewExpense_viewModel);
        // Showing the approve/reject row and hiding submit turns the edit form into a review form;
        // here only close and reject get this activity as their listener.
        activityAddNewExpenseBinding.approveRejectLayout.setVisibility(View.VISIBLE);
        activityAddNewExpenseBinding.btSubmitExpense.setVisibility(View.GONE);
        activityAddNewExpenseBinding.btCloseExpense.setOnClickListener(this);
        activityAddNewExpenseBinding.btRejectExpense.setOnClickListener(this);

        //disable the fields and set their background

        activityAddNewExpenseBinding.expenseCatSpinner.setEnabled(false);
        ((TextView)activityAddNewExpenseBinding.expenseCatSpinner.getChildAt(0)).setTextColor(getResources().getColor(R.color.black));
        // Together with the spinner above, these fields are disabled and painted white so they
        // read as plain text.
        activityAddNewExpenseBinding.amt.setEnabled(false);
        activityAddNewExpenseBinding.etHead.setEnabled(false);
        activityAddNewExpenseBinding.note.setEnabled(false);
        activityAddNewExpenseBinding.expenseCatSpinner.setBackgroundColor(getResources().getColor(R.color.white));
        activityAddNewExpenseBinding.amt.setBackgroundColor(getResources().getColor(R.color.white));
        activityAddNewExpenseBinding.etHead.setBackgroundColor(getResources().getColor(R.color.white));

        activityAddNewExpenseBinding.labelNote.setText(getResources().getString(R.string.NOTE));

        // With images, the attachment list stays but the PDF, camera and gallery pickers are
        // hidden; without images the whole section is hidden.
        if (addNewExpense_viewModel.getNewExpense().getAllExpenseImages().size()>0){
            activityAddNewExpenseBinding.labelAttach.setText(getResources().getString(R.string.attachments));
            activityAddNewExpenseBinding.attachPdf.setVisibility(View.GONE);
            activityAddNewExpenseBinding.attachCamera.setVisibility(View.GONE);
            activityAddNewExpenseBinding.attachGallery.setVisibility(View.GONE);

        }else {
            activityAddNewExpenseBinding.attachSection.setVisibility(View.GONE);
        }

        activityAddNewExpenseBinding.expensePageTitle.setText(getResources().getString(R.string.Expense_DETAILS));

        setImageView(true);
    }

    @Override
    public void onClick(View v) {
        // The parent onClick is not called, so only these cases react to clicks.
        switch (v.getId()) {
            case R.id.bt_close_expense:
                callManagerPreviousPage();
                break;


            case R.id.cancel_claim_exp:
                callManagerPreviousPage();
                break;
            case R.id.bt_reject_expense:
                callRejection(v);
                break;
        }
    }

    /**
     * Serializes the current expense into a one-element JSONArray, the same array shape
     * EditSubExpenseDetailsPage reads from its subexpenselist extra, then opens the manager
     * sub-expense screen with Action "manager" and finishes this one.
     */
    private void callManagerPreviousPage(){
        try {
            NewExpense newExpense=addNewExpense_viewModel.getNewExpense();
            Gson gson = new Gson();
            String jsonString = gson.toJson(newExpense);
            JSONObject jsonObject = new JSONObject(jsonString); // convert the Java object to JSON object
            JSONArray tempArray = new JSONArray();
            tempArray.put(jsonObject);
            Intent intent = new Intent(ManagerViewNewExpense.this, ManagerViewSubExpenseDetails.class);
            intent.putExtra("subexpenselist", tempArray.toString());
            intent.putExtra("Action", "manager");
            startActivity(intent);
            finish();
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onBackPressed() {
         // Back takes the same path as Close instead of only finishing.
         callManagerPreviousPage();
    }

    public void callRejection(View v){
        // Rejection is allowed only for statuses 0 and 6; for example, status 3 goes to
        // errorDialog.
        if(addNewExpense_viewModel.getNewExpense().getStatus()==0||addNewExpense_viewModel.getNewExpense().getStatus()==6){
            NewExpenseRejectionDialog newExpenseRejectionDialog = new NewExpenseRejectionDialog(v.getContext());
            newExpenseRejectionDialog.show();
        }else {
            errorDialog(v);
        }
    }

    public void errorDialog(View v){
        AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
        builder.setTitle(R.string.error);
        // Statuses 1, 3 and 5 get the approved message and 2 and 4 the rejected one; any other
        // value leaves the dialog with a title only.
        if (addNewExpense_viewModel.getNewExpense().getStatus() == 1 || addNewExpense_viewModel.getNewExpense().getStatus() == 3 || addNewExpense_viewModel.getNewExpense().getStatus() == 5) {
            builder.setMessage(getResources().getString(R.string.oprtn_not_allowed_exp_approved));
        }
        else if (addNewExpense_viewModel.getNewExpense().getStatus() == 2 || addNewExpense_viewModel.getNewExpense().getStatus() == 4) {
            builder.setMessage(getResources().getString(R.string.oprtn_not_allowed_exp_rejct));
        }
       builder.setNegativeButton(getResources().getString(R.string.close), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
            }
        });
        // Since the dialog can't be cancelled, the Close button, which only dismisses it, is the
        // only way out.
        builder.setCancelable(false);
        builder.show();
    }



}
