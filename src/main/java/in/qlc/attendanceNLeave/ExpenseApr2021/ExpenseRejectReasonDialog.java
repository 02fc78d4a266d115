/*
 * Asks for a reason when rejecting the expense open in ExpenseDetailsActivity. The resubmit button
 * checks the reason's length and then sends the update through the activity's static view model,
 * closes this dialog and closes the activity. A reason that is too short shows an error on the
 * field, and the dialog stays open. The discard button and the cross icon only dismiss the dialog.
 * The activity must have been created first so that its static view model exists.
 */
package in.qlc.attendanceNLeave.ExpenseApr2021;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import in.qlc.fieldsense.R;

public class ExpenseRejectReasonDialog extends Dialog implements DialogInterface.OnClickListener {

    ImageView iv_cancel;

    public ExpenseRejectReasonDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.expense_reject_reason_dialog);

        iv_cancel = findViewById(R.id.exp_confirm_cross);
        iv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        getWindow().getDecorView().setBackgroundResource(R.drawable.custom_dialog_shape);
        EditText et_reject_reason = findViewById(R.id.et_reject_reason);
        Button bt_discard = findViewById(R.id.bt_discard);
        bt_discard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        Button bt_resubmit = findViewById(R.id.bt_resubmit);
        bt_resubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is not trimmed, and it must be longer than 3 characters. "ok" shows the
                // error, while "late" (4 characters) passes. Spaces count toward the length.
                if (!et_reject_reason.getText().toString().equals("") && et_reject_reason.getText().toString().length() > 3) {
                    Log.d("observer", "click performed now calling, updateExpenseToDb temp id ... ");
                    // Code 2 and the typed reason go to the view model, whereas the confirmation
                    // dialog sends code 1 with an empty reason.
                    ExpenseDetailsActivity.expenseDetails_viewModel.updateExpenseToDb(v, 2, et_reject_reason.getText().toString());
                    dismiss();
                    ExpenseDetailsActivity.expenseDetails_viewModel.dismissActivity();
                }
                else {
                    et_reject_reason.setError(getContext().getString(R.string.rejctd_reason_length));
                }
            }
        });

    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {

    }
}
