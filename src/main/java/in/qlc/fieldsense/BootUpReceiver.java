/*
 * On any broadcast it receives, restarts location work when saved preferences show a punch-in
 * without a matching punch-out. It starts ForegroundService and then asks CreateAlarm to start its
 * location alarm.
 */
package in.qlc.fieldsense;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.legacy.content.WakefulBroadcastReceiver;

import in.qlc.field.sense.CreateAlarm;
import in.qlc.utils.Constants;
import in.qlc.utils.ForegroundService;
import in.qlc.utils.SharePref;

public class BootUpReceiver extends WakefulBroadcastReceiver {
    CreateAlarm mCreateAlarm = new CreateAlarm();
    String TAG = "BootUpReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        SharedPreferences preferences = SharePref.loadSavedPreferences(context);
        boolean isPunchIn = preferences.getBoolean(Constants.PunchIn, false);
        boolean isPunchOut = preferences.getBoolean(Constants.TimeOut, false);
        // Both flags default to false when missing, so with no saved state nothing is started.
        // Once the punch-out flag is set, tracking stays stopped.
        if (isPunchIn && !isPunchOut) {
            new ForegroundService().start(context, TAG);
            mCreateAlarm.startLocationAlarmManager(context, context, 1);
        }
    }
}
