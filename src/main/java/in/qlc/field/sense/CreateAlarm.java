/*
 * Schedules and cancels a repeating wakeup broadcast to LocationAlarmReceiver through
 * AlarmManager. Both methods build an equal PendingIntent (request code 0, same receiver), which
 * is what lets the cancel method find the alarm the start method set. On Android 12 and later, the
 * cancel method also drops all WorkManager work tagged BACKUP_WORKER_TAG.
 */
package in.qlc.field.sense;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;

import androidx.work.WorkManager;

import in.qlc.fieldsense.LocationAlarmReceiver;

public class CreateAlarm {
    PendingIntent pendingIntent;

    public void startLocationAlarmManager(Context context, Context applicationContext, int interval) {

        Log.i("CreateAlarm","startLocationAlarmManager()");
        DebugFile.generateFieldSenseDebugLog("starting LocationAlarmManager from CreateAlarm");
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        Intent intent = new Intent(context, LocationAlarmReceiver.class);

        // Android 12 (API 31) and later require every PendingIntent to declare whether it is
        // mutable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getBroadcast(context,0,
                    intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);

        }else {
            pendingIntent=  PendingIntent.getBroadcast(context, 0,
                    intent,  PendingIntent.FLAG_UPDATE_CURRENT);

        }


        // Fires first at the current elapsed time, then repeats every interval seconds; an
        // interval of 60 gives 60000 ms. ELAPSED_REALTIME_WAKEUP counts from boot and wakes the
        // device.
        alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime(),
                interval * 1000 , pendingIntent);

    }


    public void cancelLocationAlarmManager(Context context, Context applicationContext) {

        Log.i("CreateAlarm", "cancelLocationAlarmManager()");


        Intent intent = new Intent(context, LocationAlarmReceiver.class);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        } else {
            pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // AlarmManager cancels the alarm whose PendingIntent matches this one, which is the alarm
        // startLocationAlarmManager registered.
        alarmManager.cancel(pendingIntent);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            WorkManager.getInstance(context).cancelAllWorkByTag("BACKUP_WORKER_TAG");
        }
    }
}
