/*
 * Turns an Approve or Reject tap on an attendance notification into a call to
 * CommonValues.getAttendanceActionAPI, then removes the notification. The attendance id and
 * reporting-head id arrive as extras. The reporting-head id is copied into the static
 * Constants.notiReportingHeadId before any check, so it overwrites the previous value even when
 * the action is ignored or the extra is absent.
 */
package in.qlc.receiver;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import in.qlc.utils.CommonValues;
import in.qlc.utils.Constants;

public class AttendanceActionBroadcastReceiver extends BroadcastReceiver {

    NotificationManager manager;
    int notificationId;
    String idAttendance;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        notificationId = intent.getIntExtra("notificationId", 0);
        idAttendance = intent.getStringExtra("id");
        Constants.notiReportingHeadId = intent.getStringExtra("reportingHeadId");

        if (action != null && context != null) {


            if (notificationId != -1 && "APPROVE_ACTION".equals(action)) {
                // Status code 2 means approve here; reject passes 0.
                CommonValues.getAttendanceActionAPI(context, idAttendance, 2);
                manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                manager.cancel(notificationId);

            } else if (notificationId != -1 && "REJECT_ACTION".equals(action)) {
                CommonValues.getAttendanceActionAPI(context, idAttendance, 0);
                manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                manager.cancel(notificationId);
            }
        }
    }
}
