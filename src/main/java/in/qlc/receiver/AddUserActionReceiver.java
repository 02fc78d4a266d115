/*
 * Handles the two action buttons of a notification by opening WebViewActivity with extras that
 * name the tapped button and the page to load, then removing the notification. The action string
 * decides which extras are added. The notification id travels in the "notificationId" extra, and a
 * value of -1 suppresses both cases. Any exception from the launch is caught and printed.
 */
package in.qlc.receiver;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import in.qlc.fcmUtils.WebViewActivity;

public class AddUserActionReceiver extends BroadcastReceiver {
    int notificationId;
    NotificationManager manager;

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();
        notificationId = intent.getIntExtra("notificationId", 0);

        Intent intentNoti = new Intent(context, WebViewActivity.class);


        if (action != null && context != null) {
            try {


                // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a
                // receiver's context rather than from an activity; "action1" set to 1 marks the
                // add-users button.
                if (notificationId != -1 && "ADD_USERS_ACTION".equals(action)) {
                    intentNoti.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intentNoti.putExtra("action1", 1);
                    intentNoti.putExtra("addUserURL", "https://web.app.example/login.html");

                } else if (notificationId != -1 && "LEARN_HOW_ACTION".equals(action)) {
                    intentNoti.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intentNoti.putExtra("action2", 2);
                    intentNoti.putExtra("learnhowURL", "https://www.app.example/support-video.html");
                }


                // Apps on releases after Android 11 may not send ACTION_CLOSE_SYSTEM_DIALOGS, so
                // the later branch only cancels the notification and launches the page.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.R) {
                    context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));  // This will close the notification panel.
                    manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    manager.cancel(notificationId);
                    context.startActivity(intentNoti);  // Now I can start WebView from here.
                } else {
                    manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    manager.cancel(notificationId);
                    context.startActivity(intentNoti);  // Now I can start WebView from here.

                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

}
