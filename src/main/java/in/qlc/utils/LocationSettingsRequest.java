package in.qlc.utils;

import android.app.Activity;
import android.content.Context;
import android.content.IntentSender;

import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import in.qlc.field.sense.DebugFile;
import in.qlc.interfaces.LocationSettingInterface;

/**
 * Checks through Play services that the device's location setting allows high-accuracy fixes.
 * When it does, CheckLocation() runs; callers override it to go on with their work. When the user
 * can switch it on, the system dialog opens for result on the activity with request code 2, and
 * the activity's onActivityResult takes over. When Play services cannot answer, the device's own
 * GPS setting decides.
 */
public class LocationSettingsRequest implements LocationSettingInterface {

    private static final int REQUEST_CHECK_SETTINGS = 2;

    private final Context context;
    private final Activity activity;

    public LocationSettingsRequest(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
    }

    public void CheckLocationSettingEnable() {
        LocationRequest locationRequest = LocationRequest.create().setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        com.google.android.gms.location.LocationSettingsRequest settingsRequest =
                new com.google.android.gms.location.LocationSettingsRequest.Builder().addLocationRequest(locationRequest).build();
        LocationServices.getSettingsClient(context).checkLocationSettings(settingsRequest)
                .addOnSuccessListener(response -> CheckLocation())
                .addOnFailureListener(e -> {
                    if (e instanceof ResolvableApiException) {
                        try {
                            ((ResolvableApiException) e).startResolutionForResult(activity, REQUEST_CHECK_SETTINGS);
                        } catch (IntentSender.SendIntentException sendException) {
                            DebugFile.generateFieldSenseDebugLog("LocationSettingsRequest cannot open the location dialog: " + sendException);
                        }
                    } else if (CommonValues.getGPSStatus(context).equals("Y")) {
                        CheckLocation();
                    } else {
                        DebugFile.generateFieldSenseDebugLog("LocationSettingsRequest location is off: " + e);
                    }
                });
    }

    @Override
    public void CheckLocation() {
        DebugFile.generateFieldSenseDebugLog("LocationSettingsRequest location setting is on");
    }
}
