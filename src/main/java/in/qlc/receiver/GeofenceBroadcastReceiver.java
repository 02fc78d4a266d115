/*
 * Reacts to geofence transitions for two geofences whose request ids are "Home" and "Office",
 * keeping the static Constants.IsInhome and Constants.IsInOffice flags current and prompting the
 * user by notification. Punch state is read from shared preferences on each broadcast and decides
 * which prompt applies. Entering Home while punched in and not punched out asks about punching
 * out. Entering Office while neither punched in nor out shows the office prompt. Each prompt is
 * throttled to one per 60 minutes by a timestamp kept in preferences. Any exception is printed and
 * appended to the debug log file.
 */
package in.qlc.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;

import in.qlc.field.sense.DebugFile;
import in.qlc.fieldsense.R;
import in.qlc.utils.Constants;
import in.qlc.utils.DateTime;
import in.qlc.utils.NotificationUtils;
import in.qlc.utils.SharePref;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class GeofenceBroadcastReceiver extends BroadcastReceiver {
    /**
     * Copies of the Play services transition codes, compared against the event's single transition
     * type for every triggering geofence.
     */
    private final int TRANSITION_TYPE_ENTER = Geofence.GEOFENCE_TRANSITION_ENTER;
    private final int TRANSITION_TYPE_EXIT = Geofence.GEOFENCE_TRANSITION_EXIT;
    private final int TRANSITION_TYPE_DWELL = Geofence.GEOFENCE_TRANSITION_DWELL;
    private SharedPreferences mSharedPreferences;
    private boolean mIsPunchedIn;
    private boolean mIsPunchedOut;
    private boolean mIsLoggedIn;

    private static final String GEO_FENCING_TAG = "GeoFencingTag";

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // Preferences are re-read on every broadcast so the punch flags reflect the latest
            // punch in or out.
            mSharedPreferences = SharePref.loadSavedPreferences(context);
            mIsPunchedIn = mSharedPreferences.getBoolean(Constants.PunchIn, false);
            mIsPunchedOut = mSharedPreferences.getBoolean(Constants.PunchOut, false);

            GeofencingEvent geofencingEvent = GeofencingEvent.fromIntent(intent);

            // Test that there are no errors.
            if (geofencingEvent.hasError()) {
                Constants.Log(GEO_FENCING_TAG, "Error in Geo fencing: "
                        + geofencingEvent.getErrorCode());
            }

            // One broadcast carries one transition type shared by all geofences in the trigger
            // list, so each loop pass only branches on the request id.
            int transitionType = geofencingEvent.getGeofenceTransition();
            List<Geofence> triggerList = geofencingEvent.getTriggeringGeofences();
            // A null trigger list skips all flag updates and prompts.
            if (triggerList != null) {
                for (Geofence geofence : triggerList) {
                    Log.d("Geofencedata", geofence.getRequestId() + " " + transitionType);
                    if (transitionType == TRANSITION_TYPE_ENTER) {

                        if (geofence.getRequestId().equals("Home")) {
                            if (mIsPunchedIn & !mIsPunchedOut) {
                                DateTime dateTime = new DateTime();
                               // 0 is the default when no prompt time has ever been saved, which
                               // sends the first prompt straight away.
                               long  mShownTime = mSharedPreferences.getLong(Constants.LastHomeNotificationDisplayTime, 0);

                                if (mShownTime == 0) {
                                    SharePref.savePreferences(context, Constants.LastHomeNotificationDisplayTime, DateTime.getCurrentTimestamp());
                                    NotificationUtils.getInstance(context).createNotification(context, "You are entering your home location. Would you like to Punch Out?", Constants.EnterInHomeLocation);
                                } else {
                                    // Elapsed time is converted from milliseconds to whole
                                    // minutes, truncating. At 59 minutes 59 seconds this gives 59
                                    // and nothing is shown. A difference of 3,600,000 ms gives 60,
                                    // so the prompt is shown and the hour restarts from now.
                                    long difference = DateTime.getCurrentTimestamp() - mShownTime;
                                    long minutes = TimeUnit.MILLISECONDS.toMinutes(difference);
                                    if (minutes >= 60) {
                                        SharePref.savePreferences(context, Constants.LastHomeNotificationDisplayTime, DateTime.getCurrentTimestamp());
                                        NotificationUtils.getInstance(context).createNotification(context, "You are entering your home location. Would you like to Punch Out?", Constants.EnterInHomeLocation);
                                    }
                                }
                            }
                            // The in-home flag is set on every Home entry, whether or not a prompt
                            // was shown.
                            Constants.IsInhome = true;
                        }
                        if (geofence.getRequestId().equals("Office")) {
                            // The office prompt only applies before the day's punch-in, that is,
                            // while both punch flags are false.
                            if (!mIsPunchedIn & !mIsPunchedOut) {
                                DateTime dateTime = new DateTime();
                               long mShownTime = mSharedPreferences.getLong(Constants.LastOfficeNotificationDisplayTime, 0);
                                if (mShownTime == 0) {
                                    SharePref.savePreferences(context, Constants.LastOfficeNotificationDisplayTime, DateTime.getCurrentTimestamp());
                                    NotificationUtils.getInstance(context).createNotification(context, context.getResources().getString(R.string.enter_office), Constants.EnterInOfficeLocation);
                                } else {
                                    long difference = DateTime.getCurrentTimestamp() - mShownTime;
                                    long minutes = TimeUnit.MILLISECONDS.toMinutes(difference);
                                    if (minutes >= 60) {
                                        SharePref.savePreferences(context, Constants.LastOfficeNotificationDisplayTime, DateTime.getCurrentTimestamp());
                                        NotificationUtils.getInstance(context).createNotification(context, context.getResources().getString(R.string.enter_office), Constants.EnterInOfficeLocation);
                                    }
                                }
                            }
                            // As with Home, the flag is set regardless of punch state or
                            // throttling.
                            Constants.IsInOffice = true;
                        }
                    }
                    // Exits clear the matching flag with no punch or time checks.
                    if (transitionType == TRANSITION_TYPE_EXIT) {
                        if (geofence.getRequestId().equals("Home")) {
                            Constants.IsInhome = false;
                        }
                        if (geofence.getRequestId().equals("Office")) {
                            Constants.IsInOffice = false;
                        }
                    }
                    // Dwelling re-asserts presence. For Office, the flag is only raised while the
                    // user is neither punched in nor punched out, unlike on entry.
                    if (transitionType == TRANSITION_TYPE_DWELL) {
                        if (geofence.getRequestId().equals("Home")) {
                            Constants.IsInhome = true;
                        }
                        if (geofence.getRequestId().equals("Office")) {
                            if (!mIsPunchedIn & !mIsPunchedOut) {
                                Constants.IsInOffice = true;
                            }
                        }
                    }
                }
            }


        } catch (Exception ex) {
            ex.printStackTrace();
            DebugFile.generateFieldSenseDebugLog(GEO_FENCING_TAG + "*****" + ex.toString());
        }
    }
}
