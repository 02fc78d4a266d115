/*
 * Shows a non-cancelable, full-width dialog that lists the visits given to the constructor, with a
 * Cancel and a Continue action. Cancel only closes the dialog; Continue closes it and then calls
 * onSuccess with null, the PerformOperation hook a subclass can override to act on the choice.
 */
package in.qlc.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import in.qlc.DatabaseTables.Visits;
import in.qlc.fieldsense.R;
import in.qlc.interfaces.PerformOperation;
import in.qlc.list.adapter.ExisttingVisitListAdapter;

import java.util.List;

public class ShowAlreadyVisitDialog implements PerformOperation {
    /**
     * Rebuilt on every showAlreadySchedulePrompt call; both click listeners read this field, so
     * they act on the latest dialog.
     */
    private Dialog alertdialog;
    Context context;
    List<Visits> visits;

    public ShowAlreadyVisitDialog(Context context, List<Visits> visits) {
        this.context = context;
        this.visits = visits;
    }

    public void showAlreadySchedulePrompt() {
        alertdialog = new Dialog(context);
        alertdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertdialog.setContentView(R.layout.visit_alert_dialog);
        // Window size and centering are prepared here from the current attributes but only applied
        // after show() at the end.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(alertdialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        TextView tv_cancel = alertdialog.findViewById(R.id.tv_cancel);
        TextView tv_continue = alertdialog.findViewById(R.id.tv_continue);
        TextView tv_title = alertdialog.findViewById(R.id.tv_title);
        tv_title.setText(context.getResources().getString(R.string.already_have_visit));
        ListView lv_visits = alertdialog.findViewById(R.id.lv_visits);
        // Back press and outside taps cannot close it, so one of the two text buttons must be
        // used.
        alertdialog.setCancelable(false);

        lv_visits.setAdapter(new ExisttingVisitListAdapter(context, R.layout.existing_visit_list_item, visits));

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (alertdialog.isShowing())
                    alertdialog.dismiss();
            }
        });
        tv_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The isShowing check stops a repeated tap after dismissal from calling onSuccess
                // a second time.
                if (alertdialog.isShowing()) {
                    alertdialog.dismiss();
                    onSuccess(null);
                }

            }
        });

        alertdialog.show();
        alertdialog.getWindow().setAttributes(lp);
    }

    @Override
    public void onSuccess(Visits visits) {

    }
}
