/*
 * A dialog that collects a reason for rejecting an expense and passes it to the static view model
 * of ManagerViewNewExpense. The text watcher colours and enables the resubmit button from the
 * reason's length, and the click handler checks length again before calling rejectExpense with the
 * text and the view model's current expense. The cross and discard buttons only dismiss.
 */
package in.qlc.attendanceNLeave.expenseUiRefreshMay2021;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import in.qlc.fieldsense.R;
import in.qlc.utils.CommonValues;

public class NewExpenseRejectionDialog extends Dialog implements DialogInterface.OnClickListener {

    ImageView iv_cancel;

    public NewExpenseRejectionDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.expense_reject_reason_dialog);

        iv_cancel = findViewById(R.id.exp_confirm_cross);
        iv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewExpenseRejectionDialog.this.dismiss();
            }
        });


        Window window = getWindow();
        // A transparent window background leaves only the layout's own drawn background visible.
        window.getDecorView().setBackgroundResource(R.color.transparent);

        final EditText et_reject_reason = findViewById(R.id.et_reject_reason);

        Button btn_close = this.findViewById(R.id.bt_discard);
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewExpenseRejectionDialog.this.dismiss();
            }
        });

        final Button button_resubmit = findViewById(R.id.bt_resubmit);
        // The button starts gray but is not disabled, so a click on empty text reaches the handler
        // and shows the toast.
        button_resubmit.setBackgroundResource(R.drawable.gray_background);
        et_reject_reason.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Three or more characters (length over 2) give the normal background, and fewer
                // give gray.
                if (s.length() > 2) {
                    button_resubmit.setBackgroundResource(R.drawable.button_bakground);
                } else {
                    button_resubmit.setBackgroundResource(R.drawable.gray_background);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Enabled at three or more characters, the same threshold as the background.
                boolean reasonLongEnough = et_reject_reason.getText().toString().length() > 2;
                button_resubmit.setEnabled(reasonLongEnough);
            }
        });

        button_resubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requires four or more characters: "abc" enables the button but clicking it shows
                // the toast, while "abcd" rejects the expense.
                if (!et_reject_reason.getText().toString().equals("") && et_reject_reason.getText().toString().length() > 3) {
                    Log.d("observer", "click performed now calling, updateExpenseToDb temp id ... ");
                    // The typed reason and the view model's current expense are passed to
                    // rejectExpense before the dialog closes.
                    ManagerViewNewExpense.addNewExpense_viewModel.rejectExpense(
                            et_reject_reason.getText().toString(),
                            ManagerViewNewExpense.addNewExpense_viewModel.getNewExpense());

                    NewExpenseRejectionDialog.this.dismiss();
                } else
                    CommonValues.showCustomToast(getContext(), getContext().getString(R.string.rejctd_reason_length));

            }
        });

    }

    /**
     * Left empty; all clicks are handled by the View listeners set in onCreate.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
