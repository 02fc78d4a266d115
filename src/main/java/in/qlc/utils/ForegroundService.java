/*
 * Starts and stops the location-tracking service by sending it a start or stop action. Both start
 * and stop call isMyServiceRunning first, so a start while the service is running does nothing,
 * and so does a stop while it is idle. Failures in either method are caught and written to the
 * debug log instead of being thrown.
 */
package in.qlc.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import in.qlc.field.sense.CreateAlarm;
import in.qlc.field.sense.DebugFile;
import in.qlc.fieldsense.LocationTrackService;

public class ForegroundService {

    public void start(Context mContext, String action){
        try {
            // Only the class name is checked, so an instance that is running but not yet in the
            // foreground still counts as running and blocks a new start.
            if (!isMyServiceRunning(LocationTrackService.class,mContext))
            {
                Intent startIntent = new Intent(mContext, LocationTrackService.class);
                startIntent.setAction("in.qlc.fieldsense.LocationService.action.startforeground");
                // From Android O onward, a start that may come from the background must use
                // startForegroundService; older versions use plain startService.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                    mContext.startForegroundService(startIntent);
                } else {
                    mContext.startService(startIntent);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            DebugFile.generateFieldSenseDebugLog("Foreground service start Exception..."+e.toString()+"");
        }
    }

    public void stop(Context mContext) {
        try {
            if (isMyServiceRunning(LocationTrackService.class, mContext)) {
                Intent stopIntent = new Intent(mContext, LocationTrackService.class);
                stopIntent.setAction("in.qlc.fieldsense.LocationService.action.stopforeground");
                // Notifications are cleared before the stop action is sent. The stop goes through
                // startService, so the running service receives it as an ordinary start command
                // that carries the stop action.
                LocationTrackService.notificationManager.cancelAll();
                mContext.startService(stopIntent);
                CreateAlarm createAlarm = new CreateAlarm();
                createAlarm.cancelLocationAlarmManager(mContext, mContext);
            }
        } catch (Exception e) {
            e.printStackTrace();
            DebugFile.generateFieldSenseDebugLog("Foreground service stop Exception..." + e.toString() + "");
        }
    }

    /**
     * Compares the fully qualified class name with each entry in the system's running-service
     * list. A null context returns false without asking the system.
     */
    public static boolean isMyServiceRunning(Class<?> serviceClass, Context context) {
        if (context != null) {
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
                if (serviceClass.getName().equals(service.service.getClassName())) {
                    return true;
                }
            }
        }
        return false;
    }
}
