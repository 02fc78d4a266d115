/*
 * Shows a yes/no confirmation popup for the expense currently open in ExpenseDetailsActivity,
 * adding that expense's user name to the message text. Yes sends the update through the activity's
 * static view model, closes this dialog and then closes the activity. The cross icon and the close
 * button only dismiss the dialog. The static view model is created in the activity's onCreate, so
 * the activity must have been created before this dialog is shown.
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
import android.widget.ImageView;
import android.widget.TextView;

import in.qlc.fieldsense.R;

public class ExpenseConfirmationDialog extends Dialog implements DialogInterface.OnClickListener {

    ImageView iv_cancel;
    public ExpenseConfirmationDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.expense_confirmation_dialog);

        iv_cancel = findViewById(R.id.exp_confirm_cross);
        iv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        getWindow().getDecorView().setBackgroundResource(R.drawable.custom_dialog_shape);
        TextView tv = findViewById(R.id.textMsg);
        // The layout's message text is kept and the user name plus " ?" is appended to it. For
        // example, a message of "Confirm for " and a name of "Asha" becomes "Confirm for Asha ?".
        tv.setText(tv.getText() + ExpenseDetailsActivity.expenseDetails_viewModel.getExpense().getUser_name() + " ?");
        Button bt_close = findViewById(R.id.bt_close);
        bt_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        Button bt_yes = findViewById(R.id.bt_yes);
        bt_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("observer", "click performed now calling, updateExpenseToDb temp id ... ");
                // Passes code 1 with an empty reason, whereas the reject dialog passes 2 with the
                // typed reason. The view model call runs before the dialog and activity are
                // dismissed.
                ExpenseDetailsActivity.expenseDetails_viewModel.updateExpenseToDb(v, 1, "");
                dismiss();
                ExpenseDetailsActivity.expenseDetails_viewModel.dismissActivity();
            }
        });

    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {

    }
}
