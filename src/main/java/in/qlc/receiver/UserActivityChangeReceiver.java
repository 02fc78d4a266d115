/*
 * Handles "UserActivityChange" broadcasts carrying a detected activity type and confidence. It
 * stores the type in Constants.UserActivityFlag and sets LocationTrackService.IsUserStillActivity
 * only for STILL. It writes the same still flag as GetActivityReceiver, so whichever broadcast
 * arrives last decides it.
 */
package in.qlc.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.location.DetectedActivity;

import in.qlc.field.sense.DebugFile;
import in.qlc.fieldsense.LocationTrackService;
import in.qlc.utils.Constants;

public class UserActivityChangeReceiver extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {

        //Receive user activity change action
        if (intent.getAction().equalsIgnoreCase("UserActivityChange")) {

            //Identify user activity
            Constants.UserActivityFlag = intent.getIntExtra("Type", DetectedActivity.UNKNOWN);
            //Get user confidence
            int confidence = intent.getIntExtra("Confidence", 0);


            Log.d("Detected act broad", "" + Constants.UserActivityFlag);
            DebugFile.generateFieldSenseDebugLog("Detected in broadcast=" + Constants.UserActivityFlag + ".....Confidence=" + confidence);

            // Only STILL counts here; TILTING, which GetActivityReceiver also treats as still,
            // clears the flag. Confidence is logged but plays no part in the decision.
            if (Constants.UserActivityFlag == DetectedActivity.STILL) {
                LocationTrackService.IsUserStillActivity = true;

            } else {
                LocationTrackService.IsUserStillActivity = false;

            }

        }
    }
}
