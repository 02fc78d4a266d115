/*
 * Opens ApplicationRejectedActivity for a leave notification's button, passing the leave id, a
 * checkFromNotification marker of 1 and the notification id, then removes the notification. The
 * activity is started before the cancel, and on Android 11 and earlier the notification panel is
 * also closed. Every broadcast reaching this receiver does this, whatever its action.
 */
package in.qlc.receiver;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import in.qlc.attendanceNLeave.ApplicationRejectedActivity;

public class YesActionBroadcastReceiver extends BroadcastReceiver {

    int notificationId;
    String idLeave;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        idLeave = intent.getStringExtra("id");
        // A missing id extra falls back to 0, and unlike the other receivers there is no -1 guard
        // here.
        notificationId = intent.getIntExtra("notificationId", 0);

        // Starting an activity from outside an Activity context requires FLAG_ACTIVITY_NEW_TASK.
        Intent i = new Intent(context.getApplicationContext(), ApplicationRejectedActivity.class);
        i.putExtra("idforleave",idLeave);
        i.putExtra("checkFromNotification",1);
        i.putExtra("notiID",notificationId);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.R) {
            context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));  // This will close the notification panel.
            NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(notificationId);

        }
        else {
            NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(notificationId);

        }



    }
}
