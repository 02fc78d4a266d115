/*
 * Handles batched location updates delivered through a PendingIntent, and publishes the most
 * accurate location of each batch to static fields of LocationTrackService. Only intents carrying
 * ACTION_PROCESS_UPDATES and an extractable LocationResult are processed. Each location in the
 * batch is logged, and the one with the smallest accuracy radius becomes mCurrentLocation. The
 * mock-location flag is then set to "Y" or "N" based on that location.
 */
package in.qlc.intent.service;

import android.app.IntentService;
import android.content.Intent;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.location.LocationResult;

import in.qlc.field.sense.DebugFile;
import in.qlc.fieldsense.LocationTrackService;

import java.util.List;

public class LocationUpdatesIntentService extends IntentService {
    /**
     * Intents with any other action are ignored, so this string must match the action set on the
     * registered PendingIntent.
     */
    public static final String ACTION_PROCESS_UPDATES =
            "com.google.android.gms.location.sample.locationupdatespendingintent.action" +
                    ".PROCESS_UPDATES";
    private static final String TAG = "LocationUpdatesIntentService";
    /**
     * Stays false when an older device's location extras lack the mock key.
     */
    boolean isMockLocationEnable = false;

    public LocationUpdatesIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_PROCESS_UPDATES.equals(action)) {
                LocationResult result = LocationResult.extractResult(intent);
                if (result != null) {
                    List<Location> locations = result.getLocations();
                    Location bestLocation = null;
                    for (Location location : locations) {

                        // Each location is assigned in turn as it is visited; the best one
                        // overwrites it after the loop.
                        LocationTrackService.mCurrentLocation = location;
                        DebugFile.generateFieldSenseDebugLog("Location Entry " + location.getLatitude() + " " + location.getLongitude() + " "
                                + location.getAccuracy());
                        Log.d("Location ", location.getLatitude() + " " + location.getLongitude());
                        // Keep the most accurate location of the batch
                        if (bestLocation == null || location.getAccuracy() < bestLocation.getAccuracy()) {
                            bestLocation = location;
                        }
                    }

                    // With an empty batch, bestLocation stays null, mCurrentLocation becomes null,
                    // and the mock flag keeps its earlier value.
                    LocationTrackService.mCurrentLocation = bestLocation;
                    if (LocationTrackService.mCurrentLocation != null) {
                        // From API 18 the location reports mock use directly; older versions read
                        // the "mockLocation" extra instead.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                            isMockLocationEnable = LocationTrackService.mCurrentLocation.isFromMockProvider();
                        } else {
                            Bundle bundle = LocationTrackService.mCurrentLocation.getExtras();
                            if (bundle != null)
                                isMockLocationEnable = bundle.getBoolean("mockLocation", false);
                        }
                        // The flag is published as a "Y" or "N" string, not as a boolean.
                        if (isMockLocationEnable) {
                            LocationTrackService.isMockLocation = "Y";
                        } else {
                            LocationTrackService.isMockLocation = "N";
                        }
                        Log.d("Test Location", LocationTrackService.mCurrentLocation.getLatitude() + ".." + LocationTrackService.mCurrentLocation.getLongitude());
                    }
                }
            }
        }

    }

}
