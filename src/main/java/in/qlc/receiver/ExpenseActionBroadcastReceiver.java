/*
 * Turns an Approve or Reject tap on an expense notification into CommonValues.getExpenseAction and
 * then clears the notification. The expense id, its update time and its approval level must all be
 * present; if any of them is null, a "Something went wrong!" toast is shown and nothing is sent.
 * Constants.notiReportingHeadId is overwritten from the intent first, with no null check.
 */
package in.qlc.receiver;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import in.qlc.utils.CommonValues;
import in.qlc.utils.Constants;

public class ExpenseActionBroadcastReceiver extends BroadcastReceiver {

    NotificationManager manager;
    int notificationId;
    String idExpense;
    String expUpdatedOn;
    String expAppLevel;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // A missing "notificationId" extra yields 0, which still passes the -1 guard below, so
        // notification 0 is the one cancelled.
        notificationId = intent.getIntExtra("notificationId", 0);
        idExpense = intent.getStringExtra("id");
        expUpdatedOn = intent.getStringExtra("expenseUpdatedOn");
        expAppLevel = intent.getStringExtra("appLevel");
        Constants.notiReportingHeadId = intent.getStringExtra("reportingHeadId");

        // Unlike the leave receiver, the reporting-head id is not part of this check.
        if (idExpense != null && expUpdatedOn != null && expAppLevel != null) {
            if (action != null && context != null) {

                if (notificationId != -1 && "APPROVE_ACTION".equals(action)) {
                    CommonValues.getExpenseAction(context, idExpense, expAppLevel, expUpdatedOn, 1); //1 for Approve
                    manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    manager.cancel(notificationId);

                } else if (notificationId != -1 && "REJECT_ACTION".equals(action)) {
                    CommonValues.getExpenseAction(context, idExpense, expAppLevel, expUpdatedOn, 2); //2 for Reject
                    manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    manager.cancel(notificationId);
                }
            }
        } else {
            CommonValues.showCustomToast(context, "Something went wrong!");
        }
    }
}
