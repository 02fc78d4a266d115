package in.qlc.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import in.qlc.field.sense.CreateAlarm;
import in.qlc.utils.Constants;
import in.qlc.utils.ForegroundService;
import in.qlc.utils.SharePref;

/**
 * Restarts tracking after a reboot, but only while the saved state is punched in and not yet
 * punched out.
 */
public class BootReceiver extends BroadcastReceiver {
    Context mContext;
    String TAG = "BootReceiver";
    CreateAlarm mCreateAlarm = new CreateAlarm();

    @Override
    public void onReceive(Context context, Intent intent) {

        mContext = context;
        SharedPreferences sharedPreferences = SharePref.loadSavedPreferences(mContext);
        boolean mIsPunchedIn = sharedPreferences.getBoolean(Constants.PunchIn, false);
        // Punch-out state is read here from the Constants.TimeOut key.
        boolean mIsPunchedOut = sharedPreferences.getBoolean(Constants.TimeOut, false);
        //If we boot the phone after punch in and before punch out then we will restart our service and start foreground
        if (mIsPunchedIn && !mIsPunchedOut) {
            // The foreground service is started first, then the location alarm is scheduled.
            new ForegroundService().start(mContext, TAG);
            //create and start location alarm manager
            mCreateAlarm.startLocationAlarmManager(context,mContext,1);
        }


    }
}
