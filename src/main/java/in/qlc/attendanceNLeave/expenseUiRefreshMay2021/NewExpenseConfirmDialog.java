/*
 * A yes/no dialog that confirms approval of the claim held in ManagerViewSubExpenseDetails' static
 * view model. Yes sets status 1, normalises and saves each expense, sends the whole list and
 * dismisses, while the cross and close buttons only dismiss. It reads that static field directly,
 * so the activity's onCreate must have run first.
 */
package in.qlc.attendanceNLeave.expenseUiRefreshMay2021;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import in.qlc.fieldsense.R;
import in.qlc.model.report.expense.NewExpense;

public class NewExpenseConfirmDialog extends Dialog implements DialogInterface.OnClickListener {

    ImageView iv_cancel;

    public NewExpenseConfirmDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.expense_confirmation_dialog);

        iv_cancel = findViewById(R.id.exp_confirm_cross);
        iv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewExpenseConfirmDialog.this.dismiss();
            }
        });


        Window window = getWindow();
        // A transparent window background leaves only the layout's own drawn background visible.
        window.getDecorView().setBackgroundResource(R.color.transparent);

        TextView textView = findViewById(R.id.textMsg);
        // The layout's message text gets the claimant's user name and " ?" appended, turning it
        // into a question about that person.
        textView.setText(textView.getText() + ManagerViewSubExpenseDetails.addSubExpenseDetails_viewModel.getNewExpense().getUser_name() + " ?");

        Button btn_close = this.findViewById(R.id.bt_close);
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewExpenseConfirmDialog.this.dismiss();
            }
        });

        Button bt_yes = findViewById(R.id.bt_yes);
        bt_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("observer", "click performed now calling, updateExpenseToDb temp id ... ");
                // Status 1 is approval, the counterpart of the 2 set by the activity's reject
                // path.
                ManagerViewSubExpenseDetails.addSubExpenseDetails_viewModel.setExpStatus(1);
                for (NewExpense expense :
                        ManagerViewSubExpenseDetails.addSubExpenseDetails_viewModel.getExpenseList()) {
                    // The same normalisation as the reject path: "0.0" becomes "0", and a null
                    // parent id throws here.
                    if (expense.getParentId().equalsIgnoreCase("0.0"))
                        expense.setParentId("0");
                    ManagerViewSubExpenseDetails.addSubExpenseDetails_viewModel.updateExpenseToDb(expense);
                    Log.d("approveExp", "sendExpensesAfterImagesUploaded" + " updateExpenseToDb = " + expense.toString());
                }

                // Sent once, after every item has been saved, using the clicked view's context.
                ManagerViewSubExpenseDetails.addSubExpenseDetails_viewModel.sendExpensesAfterApproveOrRejected(v.getContext());

                NewExpenseConfirmDialog.this.dismiss();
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
