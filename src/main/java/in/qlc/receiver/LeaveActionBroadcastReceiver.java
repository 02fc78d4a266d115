/*
 * Turns an Approve or Reject tap on a leave notification into CommonValues.getLeaveActionAPI, with
 * status 2 for approve and 3 for reject, then removes the notification. Both the leave id and the
 * reporting-head id must be present. The reporting-head id is first stored in the static
 * Constants.notiReportingHeadId. If either id is null, a "Something went wrong!" toast appears and
 * nothing is sent.
 */
package in.qlc.receiver;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import in.qlc.utils.CommonValues;
import in.qlc.utils.Constants;

public class LeaveActionBroadcastReceiver extends BroadcastReceiver {

    NotificationManager manager;
    int notificationId;
    String idLeave;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Without the extra the id is 0, which passes the -1 guard and cancels notification 0.
        notificationId = intent.getIntExtra("notificationId", 0);
        idLeave = intent.getStringExtra("id");
        Constants.notiReportingHeadId = intent.getStringExtra("reportingHeadId");

        if (idLeave != null && Constants.notiReportingHeadId != null) {
            if (action != null && context != null) {


                if (notificationId != -1 && "APPROVE_ACTION".equals(action)) {
                    CommonValues.getLeaveActionAPI(context, idLeave, 2);
                    manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    manager.cancel(notificationId);

                } else if (notificationId != -1 && "REJECT_ACTION".equals(action)) {
                    CommonValues.getLeaveActionAPI(context, idLeave, 3);
                    manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    manager.cancel(notificationId);
                }
            }
        } else {
            CommonValues.showCustomToast(context, "Something went wrong!");
        }
    }
}
