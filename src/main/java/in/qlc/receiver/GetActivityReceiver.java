/*
 * Receives activity-transition results from Play services and turns each event into two static
 * values read elsewhere: a readable label in UserActivity and the
 * LocationTrackService.IsUserStillActivity flag. Only intents whose action equals TAG are handled,
 * so the pending intent that requests transitions must carry that action. Events are processed in
 * list order, so the last event decides both values. Exceptions are appended to the debug log
 * file.
 */
package in.qlc.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.location.ActivityTransition;
import com.google.android.gms.location.ActivityTransitionEvent;
import com.google.android.gms.location.ActivityTransitionResult;
import com.google.android.gms.location.DetectedActivity;

import in.qlc.field.sense.DebugFile;
import in.qlc.fieldsense.LocationTrackService;

public class GetActivityReceiver extends BroadcastReceiver {
    /**
     * Starts as "UNKNOWN" and keeps its last value when an event has an activity type outside the
     * switch below.
     */
    public static String UserActivity = "UNKNOWN";
    public static String TAG = "GetActivityReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            String action = intent.getAction();
            if (TAG.equals(action)) {
                if (ActivityTransitionResult.hasResult(intent)) {
                    ActivityTransitionResult result = ActivityTransitionResult.extractResult(intent);
                    for (ActivityTransitionEvent event : result.getTransitionEvents()) {
                        getActivityType(event.getActivityType(), event.getTransitionType());
                    }
                }
            }
        } catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog(TAG + " GetActivityReceiver Exception=" + e.toString());
        }
    }

    private void getActivityType(int activityType, int transitionType) {
        switch (activityType) {
            case DetectedActivity.IN_VEHICLE:
                UserActivity = "VEHICLE";
                break;

            case DetectedActivity.ON_BICYCLE:
                UserActivity = "BICYCLE";
                break;

            case DetectedActivity.ON_FOOT:
                UserActivity = "FOOT";
                break;

            case DetectedActivity.RUNNING:
                UserActivity = "RUNNING";
                break;

            case DetectedActivity.STILL:
                UserActivity = "STILL";
                break;

            case DetectedActivity.WALKING:
                UserActivity = "WALKING";
                break;

            case DetectedActivity.UNKNOWN:
                UserActivity = "UNKNOWN";
                break;

            // Unlisted types such as TILTING leave UserActivity unchanged.
            default:
                break;
        }

        // Stays empty for transition types other than enter and exit, which then end the log line
        // with a blank.
        String activityTransition = "";
        switch (transitionType) {
            case ActivityTransition.ACTIVITY_TRANSITION_ENTER:
                activityTransition = "ENTER";
                break;

            case ActivityTransition.ACTIVITY_TRANSITION_EXIT:
                activityTransition = "EXIT";
                break;

            default:
                break;
        }

        String logData = TAG + " User Activity Find " + UserActivity + " " + activityTransition;
        DebugFile.generateFieldSenseDebugLog(logData);
        Log.d("UserActivityFind", logData);

        // Entering STILL or TILTING marks the user as still; any other event clears the flag,
        // including exiting STILL. For example, the events STILL-enter then WALKING-enter leave
        // the flag false.
        if ((activityType == DetectedActivity.STILL || activityType == DetectedActivity.TILTING)
                && transitionType == ActivityTransition.ACTIVITY_TRANSITION_ENTER) {
            LocationTrackService.IsUserStillActivity = true;
        } else {
            LocationTrackService.IsUserStillActivity = false;
        }
    }
}
