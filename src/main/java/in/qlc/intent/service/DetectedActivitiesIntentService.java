/*
 * Runs on the IntentService worker thread, handling one delivered intent at a time. It reads the
 * recognition result, logs it, and sends it on as a broadcast.
 */
package in.qlc.intent.service;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.location.ActivityRecognitionResult;
import com.google.android.gms.location.DetectedActivity;

import in.qlc.field.sense.DebugFile;
import in.qlc.utils.Constants;

/**
 * Receives the activity-recognition results LocationTrackService requests. The most probable
 * activity is passed on as the UserActivityChange broadcast ("Type", "Confidence") to this app's
 * UserActivityChangeReceiver, which sets LocationTrackService.IsUserStillActivity.
 */
public class DetectedActivitiesIntentService extends IntentService {
    private static final String TAG = "DetectedActivitiesIntentService";

    public DetectedActivitiesIntentService() {
        // The name passed to the superclass becomes the name of the worker thread.
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // An intent with no recognition result in it is dropped without a broadcast, so receivers
        // hear only about real detections.
        if (intent == null || !ActivityRecognitionResult.hasResult(intent)) {
            return;
        }
        // Only the top activity goes further; the other candidates in the result are discarded.
        DetectedActivity activity = ActivityRecognitionResult.extractResult(intent).getMostProbableActivity();
        Log.d(TAG, "Detected " + activity.getType() + " confidence " + activity.getConfidence());
        DebugFile.generateFieldSenseDebugLog(TAG + " Detected=" + activity.getType() + ".....Confidence=" + activity.getConfidence());

        Intent broadcast = new Intent(Constants.userActivityBroadcast);
        // Setting the package keeps this broadcast inside this app.
        broadcast.setPackage(getPackageName());
        broadcast.putExtra(Constants.userActivityType, activity.getType());
        // Per Play services, the type is a DetectedActivity constant and the confidence runs from
        // 0 to 100.
        broadcast.putExtra(Constants.userActivityConfidence, activity.getConfidence());
        sendBroadcast(broadcast);
    }
}
