/*
 * Takes batched location results from Play services, picks the most accurate reading and publishes
 * it in the static LocationTrackService.mCurrentLocation, together with a "Y" or "N" mock flag in
 * LocationTrackService.isMockLocation. While LocationTrackService.IsUserStillActivity is set, a
 * new reading replaces the current one only if it beats the accuracy saved in preferences and lies
 * within 1 km of the saved coordinates. After each non-empty batch, an extras-free broadcast is
 * sent. Any exception is appended to the debug log file.
 */
package in.qlc.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.location.LocationResult;

import in.qlc.field.sense.DebugFile;
import in.qlc.fieldsense.LocationTrackService;
import in.qlc.utils.Constants;
import in.qlc.utils.SharePref;

import java.util.Date;
import java.util.List;

/**
 * Receiver for handling location updates.
 */
public class LocationUpdatesBroadcastReceiver extends BroadcastReceiver {

    private static final String TAG = "LocationUpdatesBroadcastReceiver";
    /**
     * Intents without this exact action are ignored, so the pending intent that requests updates
     * must be built with it.
     */
    public static final String ACTION_PROCESS_UPDATES =
            "com.google.android.gms.location.sample.locationupdatespendingintent.action." +
                    "PROCESS_UPDATES";
    boolean isMockLocationEnable = false;


    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            if (intent != null) {

                final String action = intent.getAction();
                if (ACTION_PROCESS_UPDATES.equals(action)) {
                    LocationResult result = LocationResult.extractResult(intent);
                    if (result != null) {
                        List<Location> locationList = result.getLocations();
                        Location mostAccurate = null;

                        // Accuracy is a radius in metres, so smaller is better. For readings
                        // reported at 25, 12 and 40 m, the 12 m reading is kept, and on a tie the
                        // earlier reading stays.
                        for (Location location : locationList) {
                            DebugFile.generateFieldSenseDebugLog("Location Entry " + location.getLatitude() + " " + location.getLongitude() + " " + location.getAccuracy());

                            //keep the most accurate location
                            Log.d("Location ", location.getLatitude() + " " + location.getLongitude());
                            if (mostAccurate == null || location.getAccuracy() < mostAccurate.getAccuracy()) {
                                mostAccurate = location;
                            }
                        }

                        if (mostAccurate != null) {

                            if (LocationTrackService.IsUserStillActivity) {
                                SharedPreferences sharedPreferences = SharePref.loadSavedPreferences(context);
                                Date mRealtime = new Date();
                                // Saved coordinates are stored as strings and parsed here; the
                                // "0.0" default marks that nothing has been saved.
                                Double mPrevLatitude = Double.valueOf(sharedPreferences.getString(Constants.PreviousLocationLat, "0.0"));
                                Double mPrevLongitude = Double.valueOf(sharedPreferences.getString(Constants.PreviousLocationLng, "0.0"));

                                float mPrevAccuracy = sharedPreferences.getFloat(Constants.PreviouslocationAccuracy, 0);


                                //compare with the previously saved location, if any
                                if (mPrevLatitude != 0.0 && mPrevLongitude != 0.0) {
                                    //take the new location only if it is more accurate and within 1 km of the previous one
                                    Location tempLocation = new Location("");
                                    tempLocation.setLatitude(mPrevLatitude);
                                    tempLocation.setLongitude(mPrevLongitude);
                                    tempLocation.setAccuracy(mPrevAccuracy);
                                    tempLocation.setTime(mRealtime.getTime());

                                    // Worked example: with a saved accuracy of 15 m, a new 10 m
                                    // reading 300 m away is taken. The same reading 1,200 m away,
                                    // or any reading of 15 m or worse, is dropped, and
                                    // mCurrentLocation keeps its previous value.
                                    if (mostAccurate.getAccuracy() < mPrevAccuracy && mostAccurate.distanceTo(tempLocation) < 1000) {
                                        LocationTrackService.mCurrentLocation = mostAccurate;
                                    }
                                } else {
                                    // A saved latitude or longitude of exactly 0.0 counts as no
                                    // saved location, so the new reading is taken unconditionally.
                                    LocationTrackService.mCurrentLocation = mostAccurate;
                                }
                                DebugFile.generateFieldSenseDebugLog("Final IsUserStillActivity Location " + LocationTrackService.mCurrentLocation.getLatitude() + " " + LocationTrackService.mCurrentLocation.getLongitude() + " " + LocationTrackService.mCurrentLocation.getAccuracy());

                            } else {
                                // While the user is moving, every batch's best reading is taken
                                // without comparison.
                                LocationTrackService.mCurrentLocation = mostAccurate;
                                DebugFile.generateFieldSenseDebugLog("Final Location " + LocationTrackService.mCurrentLocation.getLatitude() + " " + LocationTrackService.mCurrentLocation.getLongitude() + " " + LocationTrackService.mCurrentLocation.getAccuracy());

                            }

                            Log.d("Final Location ", LocationTrackService.mCurrentLocation.getLatitude() + ".." + LocationTrackService.mCurrentLocation.getLongitude());


                            // From API 18 the mock check uses isFromMockProvider. Older releases
                            // read a "mockLocation" boolean from the location's extras, and with
                            // no extras the field keeps its earlier value.
                            if (Build.VERSION.SDK_INT >= 18) {
                                // Check is location is Mocked or not.
                                isMockLocationEnable = LocationTrackService.mCurrentLocation.isFromMockProvider();
                            } else {
                                Bundle bundle = LocationTrackService.mCurrentLocation.getExtras();
                                if (bundle != null) {
                                    isMockLocationEnable = bundle.getBoolean("mockLocation", false);
                                }
                            }

                            if (isMockLocationEnable) {
                                LocationTrackService.isMockLocation = "Y";
                            } else {
                                LocationTrackService.isMockLocation = "N";
                            }

                            // The broadcast goes out even when still-mode filtering kept the
                            // previous location.
                            sendAutoUpdateBroadcast(context);
                        }
                    }
                }
            }
        } catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog("LocationUpdatesBroadcastReceiver Exception=" + e.toString());
        }
    }

    /**
     * Sends a broadcast with no extras, so it only signals that a batch was processed; nothing is
     * sent when no context is given.
     */
    private void sendAutoUpdateBroadcast(Context context) {
        if (context != null) {
            String ACTION = "BROADCAST_APPOINTMENT";
            Intent intent = new Intent();
            intent.setAction(ACTION);
            intent.setAction(context.getPackageName());
            context.sendBroadcast(intent);
        }
    }
}
