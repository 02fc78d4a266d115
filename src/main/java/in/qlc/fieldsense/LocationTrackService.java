/*
 * Runs a foreground location service: each start schedules three repeating timers, asks the fused
 * provider for location updates and registers geofences around the stored office and home points.
 * It also registers activity-recognition updates, and all of these results go to pending intents
 * aimed at receivers and services outside this class. Static fields such as mContext,
 * sharedPreferences, mCurrentLocation, isLocationResolved and isMockLocation are set here and read
 * through the class by other code. sendTravelData turns a fix plus the stored check-in and
 * previous-location preferences into a SendLocation row on a background task, then moves that
 * preference chain forward for the next call. A stop action, or the end of the punched-in state,
 * removes updates, geofences and activity updates, cancels timers and jobs, and stops the service;
 * while still punched in, destruction or task removal schedules an alarm and restarts it.
 */
package in.qlc.fieldsense;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.evernote.android.job.JobManager;
import com.google.android.gms.location.ActivityRecognition;
import com.google.android.gms.location.ActivityRecognitionClient;
import com.google.android.gms.location.ActivityTransition;
import com.google.android.gms.location.ActivityTransitionRequest;
import com.google.android.gms.location.DetectedActivity;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.gson.Gson;

import in.qlc.Location_Task.AutomaticSyncTimer;
import in.qlc.Location_Task.EveryOneMinuteTimer;
import in.qlc.Location_Task.SendLocationToDatabaseTimer;
import in.qlc.field.sense.CreateAlarm;
import in.qlc.field.sense.DebugFile;
import in.qlc.field.sense.ExpertApplication;
import in.qlc.field.sense.ExpertMainActivity;
import in.qlc.field.sense.LocationLogFile;
import in.qlc.intent.service.DetectedActivitiesIntentService;
import in.qlc.intent.service.LocationUpdatesIntentService;
import in.qlc.model.SendLocation;
import in.qlc.receiver.GeofenceBroadcastReceiver;
import in.qlc.receiver.LocationUpdatesBroadcastReceiver;
import in.qlc.utils.CommonValues;
import in.qlc.utils.Constants;
import in.qlc.utils.DateTime;
import in.qlc.utils.ForegroundService;
import in.qlc.utils.NotificationUtils;
import in.qlc.utils.SharePref;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;

/**
 * Implements OnCompleteListener<Void> so the instance can be passed as a completion listener;
 * onComplete only logs tasks that did not succeed.
 */
public class LocationTrackService extends Service implements OnCompleteListener<Void>
{
    int autoPunchOutTime;
    /**
     * Id of the channel made in createNotificationChannel; the foreground notification itself
     * comes from NotificationUtils.
     */
    private static final String CHANNEL_ID = "LocationTrackServiceChannel";

    /**
     * Static so other code can post notifications without a service reference; set in onCreate.
     */
    public static NotificationManager notificationManager;
    public static NotificationChannel channel;

    /**
     * Application context taken in onCreate; RequestActivityUpdates and the stop and restart paths
     * use it instead of their own context, and checkingPunchInStatus overwrites it.
     */
    public static Context mContext = null;
    public static int idEnteredOffice = -1;
    protected static final String TAG = LocationTrackService.class.getSimpleName();
    /**
     * Maximum batching delay for fused updates; with the 1000 ms interval, one delivery can hold
     * up to about 30000 / 1000 = 30 fixes.
     */
    protected static final long MAX_WaitTIME = 30000;
    FusedLocationProviderClient fusedLocationProviderClient;
    public static final long FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS = 500;
    public static final long UPDATE_INTERVAL_IN_MILLISECONDS = 1000;
    public LocationRequest mLocationRequest;
    /**
     * Latest fix known to the app: filled from getLastLocation in StartTrack and replaced by
     * sendTravelData when its source value is 1.
     */
    public static Location mCurrentLocation = null;
    /**
     * MINUTE is 60000 ms, so THREE_MINUTES is 180000 ms; both are used as timer periods.
     */
    public static final int MINUTE = 60 * 1000;
    public static final long THREE_MINUTES = 3* MINUTE;
    /**
     * Set in onCreate; evernoteCancelAllJob is static but depends on this having been assigned
     * first.
     */
    public static JobManager mJobManager;

    public static int KM_Check = 10 * 1000;
    public static Boolean IsUserStillActivity = false;

    private PendingIntent getGeoFencePendingIntent;
    private GeofencingClient mGeofencingClient;
    /**
     * The three PendingIntents are cached so each registration and its later removal use the same
     * object; restartLocationTrack clears only mLocationUpdate.
     */
    private PendingIntent mGeofencePendingIntent;
    private PendingIntent mActivityPendingIntent;
    private PendingIntent mLocationUpdate;

    Date printTodayDate;
    static SharedPreferences sharedPreferences;

    DateTime dateTime;
    Intent detectIntentService;
    ActivityRecognitionClient mActivityRecognitionClient;
    LocationCallback locationCallback;

    /**
     * "Y" or "N", written by resolveAddress and sendTravelData and copied into every location log
     * line.
     */
    public static String isLocationResolved = "N";

    Location sendTravalDataLocation;

    /**
     * Copied into each SendLocation record and log line; only the value "N" is assigned in this
     * class.
     */
    public static String isMockLocation = "N";
    Location tempLocation;
    boolean login;

    /**
     * Returned from onBind so a client bound in the same process can call this service's methods
     * directly.
     */
    public class LocalBinder extends Binder
    {
        public LocationTrackService getServerInstance()
        {
            return LocationTrackService.this;
        }
    }

    /**
     * The channel is created before anything else, and preferences are loaded into the static
     * field that onDestroy, onTaskRemoved and checkingPunchInStatus read later.
     */
    @Override
    public void onCreate()
    {
        super.onCreate();

        createNotificationChannel();
        Constants.UserActivityFlag = 4;
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        ExpertApplication.getInstance();
        mContext = ExpertApplication.getAppContext();
        dateTime = new DateTime();
        printTodayDate = new Date();
        sharedPreferences = SharePref.loadSavedPreferences(mContext);
        // Replaces the field's initial 500 with the stored "userAccuracy", still defaulting to 500
        // when nothing is saved.
        Accuracy = sharedPreferences.getInt("userAccuracy", 500);
        mJobManager = JobManager.instance();
    }

    /**
     * This initializer runs at construction, before onCreate overwrites it from preferences.
     */
    int Accuracy = 500;
    boolean isMockLocationEnable = false;
    /**
     * Rebuilt on each AddGeoFenceLocation call; the key ("Office" or "Home") becomes the geofence
     * request id seen by the receiver.
     */
    HashMap<String, LatLng> LOCATIONS = new HashMap<>();
    private int GEO_FENCE_REQUEST = 1;

    /**
     * Promotes the service to foreground on every start before looking at the action, so even a
     * stop request first meets the foreground-start requirement. On S and later the location
     * foreground type is passed as well. A null intent, which is how the system restarts a
     * START_STICKY service, skips the action check and starts tracking. Any exception is only
     * logged, and START_STICKY is still returned.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        try
        {
            NotificationUtils.getInstance(mContext);
            Notification notification = NotificationUtils.getNotification4ForegroundService();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                startForeground(123, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION);
            } else {
                startForeground(123, notification);
            }

            if (intent != null)
            {
                String action = intent.getAction();
                if (action != null) {
                    switch (action) {
                        // The stop action tears everything down and returns START_NOT_STICKY, so
                        // the system does not recreate the service afterwards.
                        case "in.qlc.fieldsense.LocationService.action.stopforeground":
                            stopLocationForegroundService();
                            return START_NOT_STICKY;
                    }
                }
            }
            // Called on every non-stop start, so timers are rescheduled and location updates are
            // requested again each time.
            StartTrack(mContext);
        }
        catch (Exception e)
        {
            Log.e("ServiceError", "Error in onStartCommand", e);
        }

        return START_STICKY;
    }

    /**
     * Channels exist only from Oreo; creating one with an id that already exists does not add a
     * second channel.
     */
    private void createNotificationChannel() {
        // Check if the device is running Android Oreo or higher
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(
                    CHANNEL_ID,
                    "Location Tracking",
                    NotificationManager.IMPORTANCE_DEFAULT
            );
            NotificationManager manager = getSystemService(NotificationManager.class);
            manager.createNotificationChannel(channel);
        }
    }
    /**
     * Order matters: the timers start first, then the location request and client, then the
     * last-location lookup, then updates, geofences and activity updates. A SecurityException from
     * requestLocationUpdates is caught by the inner block, so geofences and activity updates are
     * skipped for that call. Calling it again with the cached PendingIntent replaces the earlier
     * fused request rather than adding a second one. A null context does nothing.
     */
    public void StartTrack(Context context)
    {
        if (context != null)
        {
            try
            {
                try
                {
                    DebugFile.generateFieldSenseDebugLog("Locationtrack started");
                    StartAllBackgroundTimer(context);
                    fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(context);
                    createLocationRequestObj();

                    // Asynchronous: the result can arrive after updates have been requested. A
                    // null result (no cached fix) leaves mCurrentLocation as it was.
                    fusedLocationProviderClient.getLastLocation ().addOnCompleteListener (new OnCompleteListener<Location> ()
                    {
                        @Override
                        public void onComplete (@NonNull Task<Location> task)
                        {
                            if (task.isSuccessful () && task.getResult () != null)
                            {
                                mCurrentLocation = task.getResult ();
                            }
                            else
                            {
                                Log.d (TAG, "Failed to get location.");
                                DebugFile.generateFieldSenseDebugLog("Failed to get location");
                            }
                        }
                    });

                    // Updates go to a PendingIntent rather than a callback, so they are handled by
                    // the target component and not by this object.
                    fusedLocationProviderClient.requestLocationUpdates(mLocationRequest, getPendingIntent(context));
                    CreateGeoFenceRequest(context);
                    CreateActivityRequest(context);
                }
                catch (SecurityException e)
                {
                    Log.e(TAG, "Lost location permission. Could not request updates. " + e);
                    DebugFile.generateFieldSenseDebugLog("LocationTrackService startTrack Lost location permission : "+e.toString());
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                DebugFile.generateFieldSenseDebugLog("locationTrackService startTrack error : "+e.toString());
            }
        }
    }

    /**
     * The timers live in static fields on ExpertApplication so StopLocationUpdatesData cancels the
     * same ones. Existing timers are cancelled before new ones are made, so repeated starts do not
     * stack copies. New task objects are built on each call because a java.util.TimerTask cannot
     * be scheduled a second time.
     */
    private void StartAllBackgroundTimer(Context context)
    {
        try
        {
            if (context != null)
            {
                SendLocationToDatabaseTimer bt = new SendLocationToDatabaseTimer(context);
                EveryOneMinuteTimer bi = new EveryOneMinuteTimer(context);
                AutomaticSyncTimer ast = new AutomaticSyncTimer(context);

                if ( ExpertApplication.sendLocationToDatabase!=null)
                {
                    ExpertApplication.sendLocationToDatabase.cancel();
                    ExpertApplication. sendLocationToDatabase = null;
                }
                if ( ExpertApplication.everyOneMinuteTask!=null)
                {
                    ExpertApplication.everyOneMinuteTask.cancel();
                    ExpertApplication. everyOneMinuteTask = null;
                }
                if ( ExpertApplication.automaticSyncTask!=null)
                {
                    ExpertApplication.automaticSyncTask.cancel();
                    ExpertApplication. automaticSyncTask = null;
                }



                ExpertApplication.sendLocationToDatabase = new Timer();
                ExpertApplication. everyOneMinuteTask = new Timer();
                ExpertApplication. automaticSyncTask = new Timer();


                // Delay 0 runs each task at once. The periods are 30000 ms, 60000 ms and
                // THREE_MINUTES = 180000 ms. At fixed rate, runs that fall behind are executed back
                // to back to catch up.
                ExpertApplication. sendLocationToDatabase.scheduleAtFixedRate(bt, 0, 30 * 1000);
                ExpertApplication.everyOneMinuteTask.scheduleAtFixedRate(bi, 0, MINUTE);
                ExpertApplication. automaticSyncTask.scheduleAtFixedRate (ast, 0, THREE_MINUTES);



            }
            else
            {
                DebugFile.generateFieldSenseDebugLog("LocationTrackService StartLocationTimer context null");
            }
        }
        catch (Exception e)
        {
            DebugFile.generateFieldSenseDebugLog("LocationTrackService StartLocationTimer Exception "+e.toString());
        }
    }

    /**
     * Builds enter and exit transitions for IN_VEHICLE and STILL, four entries in all; an
     * exception while building leaves the list partly filled.
     */
    private ArrayList<ActivityTransition> AddActivityData()
    {
        ArrayList<ActivityTransition> mTransitions = new ArrayList<>();
        try
        {
            mTransitions.add(
                    new ActivityTransition.Builder()
                            //User gets into a vehicle
                            .setActivityType(DetectedActivity.IN_VEHICLE)
                            .setActivityTransition(ActivityTransition.ACTIVITY_TRANSITION_ENTER).build());

            mTransitions.add(
                    new ActivityTransition.Builder()
                            //User gets out of a vehicle
                            .setActivityType(DetectedActivity.IN_VEHICLE)
                            .setActivityTransition(ActivityTransition.ACTIVITY_TRANSITION_EXIT).build());

            mTransitions.add(
                    new ActivityTransition.Builder()
                            //User becomes still
                            .setActivityType(DetectedActivity.STILL)
                            .setActivityTransition(ActivityTransition.ACTIVITY_TRANSITION_ENTER).build());

            mTransitions.add(
                    new ActivityTransition.Builder()
                            //User stops being still
                            .setActivityType(DetectedActivity.STILL)
                            .setActivityTransition(ActivityTransition.ACTIVITY_TRANSITION_EXIT).build());

        }
        catch (Exception e)
        {
            DebugFile.generateFieldSenseDebugLog("LocationTrackService AddActivityData Exception "+e.toString());
        }

        return mTransitions;
    }

    /**
     * Office and home coordinates are stored as strings with a default of "0.0". A point is
     * skipped when either coordinate is exactly 0.0. Example: office "12.97"/"77.59" with home
     * unset gives one fence with id "Office". A malformed string throws NumberFormatException,
     * which is caught here. If the office parses and the home value fails, LOCATIONS holds the
     * office but the loop is never reached, so an empty list is returned.
     */
    private ArrayList<Geofence> AddGeoFenceLocation(Context context)
    {
        ArrayList<Geofence> geofenceList = new ArrayList<>();

        try
        {
            LOCATIONS.clear();
            geofenceList.clear();

            if (context != null)
            {
                // Also replaces the static sharedPreferences that the other methods read.
                sharedPreferences = SharePref.loadSavedPreferences(context);

                // Add Office Lat-Long into  Geo-Fence Request
                double officeLat = Double.parseDouble(sharedPreferences.getString(Constants.OfficeLattitude, "0.0"));
                double officeLng = Double.parseDouble(sharedPreferences.getString(Constants.OfficeLongitude, "0.0"));

                // Both values must be non-zero, so a point lying exactly on the equator or the
                // prime meridian is not fenced.
                if (officeLat != 0.0 && officeLng != 0.0)
                {
                    LOCATIONS.put("Office", new LatLng (officeLat, officeLng));
                }


                double homeLat = Double.parseDouble(sharedPreferences.getString(Constants.HomeLatitude, "0.0"));
                double homeLng = Double.parseDouble(sharedPreferences.getString(Constants.HomeLongitude, "0.0"));

                if (homeLat != 0.0 && homeLng != 0.0)
                {
                    LOCATIONS.put("Home", new LatLng (homeLat, homeLng));
                }

                for (Map.Entry<String, LatLng> entry : LOCATIONS.entrySet()) {
                    // Each fence reports enter, dwell and exit; a 1000 ms loitering delay makes
                    // dwell fire after one second inside. NEVER_EXPIRE keeps them registered until
                    // restartLocationTrack removes them.
                    geofenceList .add(new Geofence.Builder()
                            //Assign a unique ID
                            .setRequestId(entry.getKey())
                            //set the geofenced area
                            .setCircularRegion(entry.getValue().latitude,
                                    entry.getValue().longitude, Constants.GEO_FENCING_RADIUS)
                            //set the transition types
                            .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER
                                    | Geofence.GEOFENCE_TRANSITION_DWELL | Geofence.GEOFENCE_TRANSITION_EXIT)
                            .setLoiteringDelay(1000)
                            //set the expiration time of the geofence
                            .setExpirationDuration(Geofence.NEVER_EXPIRE).build());
                }
            }
        }
        catch (Exception e)
        {
            DebugFile.generateFieldSenseDebugLog("LocationTrackService..Exception in AddGeoFenceLocation"+e.toString());
        }

        return  geofenceList;
    }

    /**
     * Does nothing when the transition list is empty or the context is null; errors are only
     * logged.
     */
    private void CreateActivityRequest(Context context)
    {
        if (context != null)
        {
            try
            {
                ArrayList<ActivityTransition> addActivity = AddActivityData();
                if (addActivity.size() > 0)
                {
                    RequestActivityUpdates(new ActivityTransitionRequest(addActivity), getActivityPendingIntent(context));
                }
            }
            catch (Exception e)
            {
                DebugFile.generateFieldSenseDebugLog("LocationTrackService CreateActivityRequest Exception="+e.toString());
            }
        }
    }

    /**
     * Registers only when there is at least one fence and both fine and coarse permissions are
     * granted; otherwise it returns without logging. Above S, background location permission is
     * also required; at S and below it is not checked.
     */
    private void CreateGeoFenceRequest(Context context)
    {
        if (context !=null)
        {
            try
            {
                ArrayList<Geofence> addGeoFenceLocation = AddGeoFenceLocation(context);
                if (addGeoFenceLocation.size() > 0)
                {
                    GeofencingRequest.Builder builder = new GeofencingRequest.Builder();
                    //Set the initial trigger of the request
                    builder.setInitialTrigger (GeofencingRequest.INITIAL_TRIGGER_ENTER
                            | GeofencingRequest.INITIAL_TRIGGER_DWELL);

                    //Add the geofence that is to be monitored
                    builder.addGeofences(addGeoFenceLocation);
                    GeofencingRequest geofencingRequest = builder.build();
                    if (geofencingRequest != null)
                    {
                        if (geofencingRequest.getGeofences().size() > 0)
                        {
                            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                                    && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED )
                            {
                                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S)
                                {
                                    if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED)
                                    {
                                        mGeofencingClient = LocationServices.getGeofencingClient(context);
                                        mGeofencingClient.addGeofences(geofencingRequest, getGeofencePendingIntent(context));
                                    }
                                }
                                else
                                {
                                    mGeofencingClient = LocationServices.getGeofencingClient(context);
                                    mGeofencingClient.addGeofences(geofencingRequest, getGeofencePendingIntent(context));
                                }
                            }
                        }
                    }
                }
            }
            catch (Exception  e)
            {
                e.printStackTrace ();
                DebugFile.generateFieldSenseDebugLog("LocationTrackService...fnCreateGeoFenceRequest "+e.toString());
            }
        }
    }


    //Geofence Broad-cast receiver
    private PendingIntent getGeofencePendingIntent(Context context)
    {
        if (mGeofencePendingIntent != null)
        {
            return mGeofencePendingIntent;
        }

        Intent intent = new Intent(context, GeofenceBroadcastReceiver.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
        {
            mGeofencePendingIntent = PendingIntent.getBroadcast (context, 0, intent, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        }
        else
        {
            mGeofencePendingIntent = PendingIntent.getBroadcast (context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        return mGeofencePendingIntent;
    }

    //Activity recognition service
    private PendingIntent getActivityPendingIntent(Context context)
    {
        if (mActivityPendingIntent != null)
        {
            return mActivityPendingIntent;
        }

        detectIntentService = new Intent(context, DetectedActivitiesIntentService.class);
        detectIntentService.setAction ("com.google.android.gms.location.sample.locationupdatespendingintent.action.PROCESS_UPDATES");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
        {
            mActivityPendingIntent = PendingIntent.getService (context, 1, detectIntentService, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        }
        else
        {
            mActivityPendingIntent = PendingIntent.getService (context, 1, detectIntentService, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        return mActivityPendingIntent;
    }

    /**
     * Built only once per service instance, so restarts reuse it. The settings are high accuracy,
     * a 1000 ms interval, a 500 ms fastest interval and a 30000 ms maximum wait.
     */
    public LocationRequest createLocationRequestObj()
    {
        if (mLocationRequest == null)
        {
            mLocationRequest = new LocationRequest();
            mLocationRequest.setMaxWaitTime (MAX_WaitTIME);
            mLocationRequest.setInterval (UPDATE_INTERVAL_IN_MILLISECONDS);
            mLocationRequest.setFastestInterval (FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS);
            mLocationRequest.setPriority (LocationRequest.PRIORITY_HIGH_ACCURACY);
        }
        return mLocationRequest;
    }


    /**
     * The target depends on the SDK. Up to N_MR1 (API 25) updates go to a service. At O (API 26;
     * the KITKAT lower bound is always met here) and from API 27 to 30 they go to a broadcast
     * receiver without a mutability flag. From S (API 31) the broadcast PendingIntent is marked
     * mutable so the provider can attach location extras. Each branch returns the cached intent
     * when there is one.
     */
    private PendingIntent getPendingIntent(Context context)
    {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1)
        {
            if (mLocationUpdate != null)
            {
                return mLocationUpdate;
            }

            Intent intent = new Intent (context, LocationUpdatesIntentService.class);
            intent.setAction ("com.google.android.gms.location.sample.locationupdatespendingintent.action.PROCESS_UPDATES");
            mLocationUpdate = PendingIntent.getService (context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        else
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT <= Build.VERSION_CODES.O)
            {
                if (mLocationUpdate != null)
                {
                    return mLocationUpdate;
                }
                Intent intent = new Intent (context, LocationUpdatesBroadcastReceiver.class);
                intent.setAction ("com.google.android.gms.location.sample.locationupdatespendingintent.action.PROCESS_UPDATES");
                mLocationUpdate = PendingIntent.getBroadcast (context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            }
            else
            {
                if (mLocationUpdate != null)
                {
                    return mLocationUpdate;
                }
                Intent intent = new Intent (context, LocationUpdatesBroadcastReceiver.class);
                intent.setAction ("com.google.android.gms.location.sample.locationupdatespendingintent.action.PROCESS_UPDATES");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
                {
                    mLocationUpdate = PendingIntent.getBroadcast (context, 0, intent, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                }
                else
                {
                    mLocationUpdate = PendingIntent.getBroadcast (context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                }
            }
        }
        return mLocationUpdate;
    }

    /**
     * Uses the static mContext rather than a parameter, so onCreate or checkingPunchInStatus must
     * have set it. It asks for detection results every 10000 ms, sent to the given PendingIntent.
     * Success and failure are only logged; a null PendingIntent does nothing.
     */
    public void RequestActivityUpdates(ActivityTransitionRequest request, PendingIntent mPendingIntent)
    {
        if (mPendingIntent != null)
        {
            try
            {
                Task<Void> task = ActivityRecognition.getClient(mContext).requestActivityUpdates(10000, mPendingIntent);
                task.addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void result) {
                        DebugFile.generateFieldSenseDebugLog("LocationTrackService..Successfully requested activity updates");
                    }
                });

                task.addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        DebugFile.generateFieldSenseDebugLog("LocationTrackService..Requesting activity updates failed to start");
                    }
                });
            }
            catch (Exception e)
            {
                e.printStackTrace();
                DebugFile.generateFieldSenseDebugLog("LocationTrackServiceException in RequestActivityUpdatesCatch" );
            }
        }
    }

    /**
     * Acts only when this instance registered activity updates earlier. The PendingIntent stays
     * cached, so a later start registers the same one again.
     */
    public void RemoveActivityUpdates(Context context)
    {
        try
        {
            if (context != null && mActivityPendingIntent != null)
            {
                final Task<Void> task = ActivityRecognition.getClient(context).removeActivityUpdates(mActivityPendingIntent);
                task.addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void result) {
                        DebugFile.generateFieldSenseDebugLog("LocationTrackService..Removed activity updates successfully!");
                    }
                });

                task.addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        DebugFile.generateFieldSenseDebugLog("LocationTrackService..Failed to remove activity updates");
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            DebugFile.generateFieldSenseDebugLog("LocationTrackService..Exception in RequestActivityUpdates"+e.toString());
        }
    }

    /**
     * Logs the exception message of a task that did not succeed; successful tasks are ignored.
     */
    @Override
    public void onComplete(Task<Void> task)
    {
        if (!task.isSuccessful())
        {
            String errorMessage = task.getException().getMessage();
            DebugFile.generateFieldSenseDebugLog("LocationTrackService onComplete "+errorMessage);
            Log.d(TAG, errorMessage);
        }
    }

    /**
     * Location updates are removed only when both the client and its PendingIntent exist; both are
     * then nulled so StartTrack builds fresh ones. Geofences are removed through the cached
     * geofence PendingIntent, which is kept for reuse. Activity updates and timers are left alone
     * here. With restart false this is the teardown step used by stopLocationForegroundService.
     */
    public void restartLocationTrack(boolean restart, Context context)
    {
        try
        {
            if (fusedLocationProviderClient != null)
            {
                if (mLocationUpdate != null)
                {
                    fusedLocationProviderClient.removeLocationUpdates(mLocationUpdate);
                    fusedLocationProviderClient = null;
                    mLocationUpdate = null;
                }
            }
            if (mGeofencingClient != null)
            {
                mGeofencingClient.removeGeofences(mGeofencePendingIntent);
                mGeofencingClient = null;
            }
            if (restart)
            {
                DebugFile.generateFieldSenseDebugLog("LocationTrackService restartLocationTrack " + restart);
                StartTrack(context);
            }
        }
        catch (Exception e)
        {
            DebugFile.generateFieldSenseDebugLog("LocationTrackService...restartLocationTrack "+e.toString());
        }
    }

    /**
     * The system creates the service through this no-argument constructor; all setup happens in
     * onCreate.
     */
    public LocationTrackService()
    {

    }

    IBinder mBinder = new LocalBinder();

    /**
     * Cancels eight app-wide timers, four of which are not scheduled in this class. Each field is
     * nulled so a later start sees no live timer. Cancelling a Timer only stops future runs; a
     * task already running finishes.
     */
    public void StopLocationUpdatesData()
    {
        try
        {
            if( ExpertApplication.timerCheckNotification!=null)
            {
                ExpertApplication.timerCheckNotification.cancel();
                ExpertApplication. timerCheckNotification=null;
            }

            if( ExpertApplication.timerLocationEntry!=null)
            {
                ExpertApplication.timerLocationEntry.cancel();
                ExpertApplication. timerLocationEntry=null;
            }

            if( ExpertApplication.timerLocation!=null)
            {
                ExpertApplication.timerLocation.cancel();
                ExpertApplication. timerLocation=null;
            }
            if( ExpertApplication.timerSyncTimer!=null)
            {
                ExpertApplication.timerSyncTimer.cancel();
                ExpertApplication. timerSyncTimer=null;
            }
            if( ExpertApplication.sendLocationToDatabase!=null)
            {
                ExpertApplication.sendLocationToDatabase.cancel();
                ExpertApplication. sendLocationToDatabase=null;
            }
            if( ExpertApplication.everyOneMinuteTask!=null)
            {
                ExpertApplication.everyOneMinuteTask.cancel();
                ExpertApplication. everyOneMinuteTask=null;
            }
            if( ExpertApplication.sendLocationToServer!=null)
            {
                ExpertApplication.sendLocationToServer.cancel();
                ExpertApplication. sendLocationToServer=null;
            }
            if( ExpertApplication.automaticSyncTask!=null)
            {
                ExpertApplication.automaticSyncTask.cancel();
                ExpertApplication. automaticSyncTask=null;
            }


            DebugFile.generateFieldSenseDebugLog( "LocationTrackService stop timer");
        }
        catch (Exception e)
        {
            DebugFile.generateFieldSenseDebugLog( "Exception in StopLocationUpdatesData");
        }
    }


    /**
     * The local database is tried first, and only an empty result falls through to the Geocoder,
     * and only when the network is available. Only the first Geocoder result is read. When its max
     * line index is above 0, every line from 0 to the max is joined, each ending in "\n". Example:
     * lines "A" and "B" give " A\nB\n", with a leading space because the empty database result is
     * prefixed. An empty result list makes get(0) throw; this is caught, the flag is set to "N",
     * and an empty string is returned.
     */
    public synchronized String resolveAddress(Location location, Date date, boolean isLoaction, Context context)
    {
        List<Address> addresses;
        String[] returnedAddress = new String[1];
        String completeAddress = "";
        boolean isAddressResolved = false;
        try
        {
            if (location != null)
            {
                DatabaseHandler db = new DatabaseHandler(context);
                completeAddress = db.getAddressFromLocation(location);

                // An empty string from the database means no stored address, so the Geocoder is
                // tried next.
                if (completeAddress.equalsIgnoreCase("")){
                    isAddressResolved = false;
                }else {
                    isAddressResolved = true;
                }

                if (!isAddressResolved)
                {
                    if (Constants.isNetworkAvailable(context))
                    {
                        Geocoder geocoder = new Geocoder(context, Locale.getDefault());
                        addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);

                        if(addresses!=null){
                            for (int i = 0; i < 1; i++) {
                                Address returnedAddress1 = addresses.get(i);
                                StringBuilder strReturnedAddress1 = new StringBuilder();
                                if (returnedAddress1.getMaxAddressLineIndex() > 0) {
                                    for (int j = 0; j <= returnedAddress1.getMaxAddressLineIndex(); j++) {
                                        strReturnedAddress1.append(returnedAddress1.getAddressLine(j)).append("\n");
                                    }
                                } else {
                                    strReturnedAddress1.append(returnedAddress1.getAddressLine(0)).append("\n");
                                }
                                returnedAddress[i] = strReturnedAddress1.toString();

                                completeAddress = completeAddress + " " + returnedAddress[i];
                                isLocationResolved = "Y";

                            }
                        }else{
                            isLocationResolved = "N";
                        }

                    }
                    else
                    {
                        isLocationResolved = "N";
                    }
                }
                else
                {
                    isLocationResolved = "Y";
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            isLocationResolved = "N";
        }
        // Removes ; \ / : * ? " < > | & ' from the result, so an address cannot carry the "|" that
        // separates fields in the location log lines.
        completeAddress = completeAddress.replaceAll("[;\\\\/:*?\\\"<>|&']", "");
        return completeAddress;
    }

    /**
     * Only writes a log line; it neither starts nor changes the foreground state.
     */
    public void newStartForegroundFromUtils(Context context)
    {
        try
        {
            Log.d(TAG, "newStartForegroundFromUtils: completed");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Returns at once; the work runs in an AsyncTask, so synchronized covers only launching the
     * task, not the database and preference work. The value argument selects the behaviour. 1
     * updates mCurrentLocation. 3 accepts a null fix and skips the customer-radius test. 7 adds
     * the distance from today's last check-in. 8 clears the check-in after a successful insert. 2
     * and 6 reset the previous-location and time-in/out state. Travel distance is computed for any
     * value except 1, 3 and 5.
     */
    public synchronized void sendTravelData(Location location, Date date, int value, String Address, Context context)
    {
        // Also kept in a field; the background task works on its own copy.
        sendTravalDataLocation = location ;
        new AsyncTask<String, Integer, String>()
        {
            @Override
            protected String doInBackground(String... params)
            {
                // Shadows the field with the lambda-captured argument, so later reassignments
                // below change only this local.
                Location sendTravalDataLocation = location;
                try
                {
                    DebugFile.generateFieldSenseDebugLog("LocationTrackService sendTravelData send location date: "+date);

                    // Any source except 3 drops a null fix without writing anything.
                    if (sendTravalDataLocation == null && value != 3)
                        return null;

                    if (value == 1)
                    {
                        mCurrentLocation = sendTravalDataLocation;
                    }

                    // Only value 3 reaches here with null; it is recorded as 0.0/0.0 with 50 m
                    // accuracy.
                    if (sendTravalDataLocation == null)
                    {
                        sendTravalDataLocation = new Location("");
                        sendTravalDataLocation.setLatitude(0.0);
                        sendTravalDataLocation.setLongitude(0.0);
                        sendTravalDataLocation .setAccuracy(50f);
                    }

                    dateTime = new DateTime();
                    printTodayDate = new Date();

                    DatabaseHandler db = new DatabaseHandler(context);
                    SharedPreferences preferences = SharePref.loadSavedPreferences(context);
                    SendLocation sl = new SendLocation();
                    SendLocation lastCheckin;

                    String customerid = preferences.getString(Constants.CheckInCustomerID, "");
                    String customername = preferences.getString(Constants.CheckInCustomerName, "");
                    String customerLocationIdentifier = preferences.getString(Constants.CheckInCustomerLocationIdentifier, "");
                    // All four coordinates are stored as strings; a malformed one throws
                    // NumberFormatException, which the catch below turns into a failure log line.
                    Double customerlatitude = Double.valueOf(preferences.getString(Constants.CheckInCustomerLat, "0.0"));
                    Double customerlongitude = Double.valueOf(preferences.getString(Constants.CheckInCustomerLng, "0.0"));
                    Double previousLatitude = Double.valueOf(preferences.getString(Constants.PreviousLocationLat, "0.0"));
                    Double previousLongitude = Double.valueOf(preferences.getString(Constants.PreviousLocationLng, "0.0"));
                    DateTime dt = new DateTime();
                    // Day key in local time, used by the check-in and punch lookups for value 7.
                    String TodayDate= dt.GetDateFromTimeStampString(dt.getCurrentTimestamp(), "yyyy-MM-dd", Constants.ConstaTimeZoneLocal);

                    sl = new SendLocation();
                    CommonValues cv = new CommonValues();
                    sl.setId(cv.getUserData(context).getId());


                    sl.setLangitude(sendTravalDataLocation.getLongitude());
                    sl.setLatitude(sendTravalDataLocation.getLatitude());
                    // The creation time comes from the date argument, while TrackDate below uses
                    // the fix's own timestamp.
                    sl.setCreatedOn(String.valueOf(date.getTime()));
                    sl.setCustomerName(customername);
                    sl.setLocationIdentifier(customerLocationIdentifier);
                    sl.setAccuracy(sendTravalDataLocation.getAccuracy());

                    sl.setVersionCode(Constants.getUserAppicationVersioncode());
                    sl.setIsShowIntoReports(1);

                    sl.setBattery_Percentage(String.valueOf(cv.getBatteryLevel(context) + "%"));
                    sl.setIsGPS(cv.getGPSStatus(context));
                    sl.setNetwork_type(cv.getNetworkClass(context));
                    sl.setoS_Version(cv.getOSVersion());
                    sl.setApp_version(cv.getAppVersion(context));
                    sl.setDevice_Name(cv.getDevice());
                    sl.setIsMockLocation(isMockLocation);
                    sl.setSourceValue(value);

                    // An empty address marks the record unresolved; a null address throws and ends
                    // in the catch block.
                    if (Address.equalsIgnoreCase(""))
                    {
                        isLocationResolved = "N";
                    }
                    else
                    {
                        isLocationResolved = "Y";
                    }

                    sl.setLastKnownLocation(Address);

                    // A check-in is active while the stored customer id is non-empty; otherwise
                    // the record gets customer id "0".
                    if (!customerid.equalsIgnoreCase(""))
                    {
                        sl.setCustomerId(customerid);

                        Location customerLocation = new Location("");
                        // Both branches leave 0.0/0.0 when the customer point is unset, since a
                        // new Location also starts at zero.
                        if (customerlatitude != 0.0 && customerlongitude != 0.0)
                        {
                            customerLocation.setLatitude(customerlatitude);
                            customerLocation.setLongitude(customerlongitude);
                        }
                        else
                        {
                            customerLocation.setLatitude(0.0);
                            customerLocation.setLongitude(0.0);
                        }

                        if (value != 3)
                        {
                            // distanceTo returns meters. Example: a fix 80 m from the customer,
                            // with a radius value of 100, is marked as at the customer location
                            // ("true" and 1).
                            if (sendTravalDataLocation.distanceTo(customerLocation) < Constants.getCheckInRadius(context))
                            {
                                sl.setIsCustomerLocation("true");
                                sl.setIsCustomerLocationInt(1);
                            }
                            else
                            {
                                sl.setIsCustomerLocation("false");
                                sl.setIsCustomerLocationInt(0);
                            }
                        }
                        else
                        {
                            sl.setIsCustomerLocation("false");
                            sl.setIsCustomerLocationInt(0);
                        }

                        // Value 7 measures from today's last check-in, rounded to 5 decimals. With
                        // no check-in today, it takes the database's distance from the punch
                        // instead.
                        if (value == 7)
                        {
                            lastCheckin = db.getLastCheckIn(TodayDate);
                            Location lastCheckInLocation = new Location("");

                            if (lastCheckin !=null)
                            {
                                lastCheckInLocation.setLatitude(lastCheckin.getLatitude());
                                lastCheckInLocation.setLongitude(lastCheckin.getLangitude());
                                sl.setDistanceFromLastCheckIn(Constants.round(sendTravalDataLocation.distanceTo(lastCheckInLocation),5));
                            }
                            else
                            {
                                sl.setDistanceFromLastCheckIn(db.getDistanceFromPunch(TodayDate));
                            }
                        }

                    }
                    else
                    {
                        sl.setCustomerId("0");
                        sl.setIsCustomerLocation("false");
                        sl.setIsCustomerLocationInt(0);
                    }

                    double travelDistance = 0.0;
                    if (value != 5 && value != 1 && value != 3)
                    {
                        // Uses OR, unlike the AND tests elsewhere, so a previous point with only
                        // one zero coordinate still counts; when both are 0.0 the distance stays
                        // 0. Example: previous 12.000/77.000 and current 12.001/77.000 give about
                        // 111 m.
                        if (previousLatitude != 0.0 || previousLongitude != 0.0)
                        {
                            Location previousLocation = new Location("");
                            previousLocation.setLatitude(previousLatitude);
                            previousLocation.setLongitude(previousLongitude);

                            travelDistance = Constants.round(sendTravalDataLocation.distanceTo(previousLocation), 5);
                        }
                    }
                    sl.setTravelDistance(travelDistance);

                    // Uses hh, a 12-hour clock, unlike the HH timestamps in the log lines.
                    String TrackDate = dateTime.GetDateFromTimeStampString(sendTravalDataLocation.getTime(), "yyyy-MM-dd hh:mm:ss",Constants.ConstaTimeZoneLocal);
                    // Only a successful insert advances the previous-location preferences, so
                    // after a failed insert the next distance is measured from the older point.
                    boolean isInserted = db.insertSendLocation(sl);
                    if (isInserted)
                    {
                        SharePref.savePreferences(context, Constants.PreviousLocationLat, String.valueOf(sendTravalDataLocation.getLatitude()));
                        SharePref.savePreferences(context, Constants.PreviousLocationLng, String.valueOf(sendTravalDataLocation.getLongitude()));
                        SharePref.savePreferences(context, Constants.PreviousLocationTime, sendTravalDataLocation.getTime());

                        DebugFile.generateFieldSenseDebugLog("LocationTrackService sendTravelData status: "+value);
                        Gson gson = new Gson();
                        String jsonLocation = gson.toJson(sl, SendLocation.class);
                        DebugFile.generateFieldSenseDebugLog("LocationTrackService sendTravelData location object inserted: "+jsonLocation);

                        String address_string = sl.getLastKnownLocation().replace("\n","");
                        LocationLogFile.sendLocationLogs(dateTime.GetDateFromTimeStampString(
                                dateTime.getCurrentTimestamp(), "yyyy-MM-dd HH:mm:ss", Constants.ConstaTimeZoneLocal)
                                + " | " + cv.getBatteryLevel(context) + "% | " + cv.getGPSStatus(context) + " | " + cv.CheckInternet(context)
                                + " | Y | " + isLocationResolved + " | " + isMockLocation + " | " + sl.getLatitude() + " | " + sl.getLangitude() + " | "
                                + address_string + "| | " + dateTime.getCurrentDateforLog() + " | " + TrackDate + " | "
                                + sl.getAccuracy() + " | " + cv.getNetworkClass(context) + " | " + cv.getAppVersion(context)
                                + " | " + cv.getOSVersion() + " | " + cv.getDevice() + " | " + cv.getAccuracy(context)
                                + " | 0 |"+travelDistance);

                        // Clears the check-in after the row is stored, so later records carry
                        // customer id "0" and no customer-radius flag.
                        if (value == 8)
                        {
                            SharePref.savePreferences(context, Constants.CheckInCustomerID, "");
                            SharePref.savePreferences(context, Constants.CheckInCustomerName, "");
                            SharePref.savePreferences(context, Constants.CheckInCustomerLocationIdentifier, "");
                            SharePref.savePreferences(context, Constants.CheckInCustomerLat, String.valueOf(0.0));
                            SharePref.savePreferences(context, Constants.CheckInCustomerLng, String.valueOf(0.0));
                            SharePref.savePreferences(context, Constants.CheckInCustomerTime, "0");
                        }

                        // Runs after the previous location was saved above and overwrites it with
                        // 0.0. The next call therefore records zero travel distance, and the
                        // time-in/out and notification timestamps start over.
                        if (value == 6 || value == 2)
                        {
                            SharePref.savePreferences(context, Constants.PreviousLocationLat, "0.0");
                            SharePref.savePreferences(context, Constants.PreviousLocationLng, "0.0");

                            SharePref.savePreferences(context, Constants.PreviousLocationTime, 0L);
                            SharePref.savePreferences(context, Constants.PreviouslocationAccuracy, 0.0f);
                            SharePref.savePreferences(context, Constants.IsLocationAddressResolved, 0L);

                            SharePref.savePreferences(context, Constants.TimeOut, false);
                            SharePref.savePreferences(context, Constants.TimeIn, false);
                            SharePref.savePreferences(context, Constants.TimeOutTimeStamp, 0L);
                            SharePref.savePreferences(context, Constants.TimeInInterval, "00:00:00");
                            SharePref.savePreferences(context, Constants.SerialNumber, 0);

                            SharePref.savePreferences(context, Constants.LastCheckInNotificationDisplayTime, 0L);
                            SharePref.savePreferences(context, Constants.LastPunchInNoficationDisplayTime, 0L);
                            SharePref.savePreferences(context, Constants.LastTimeOutNotificationDisplayTime, 0L);
                        }
                    }
                    else
                    {
                        // On a failed insert, the same log line format is written with a failure
                        // note in the last field; no preferences change.
                        String lastknownlocation = sl.getLastKnownLocation().replace("\n","");
                        LocationLogFile.sendLocationLogs(  dateTime.GetDateFromTimeStampString(dateTime.getCurrentTimestamp(),"yyyy-MM-dd HH:mm:ss",Constants.ConstaTimeZoneLocal)+ " | "+cv.getBatteryLevel(context)+"% | "+cv.getGPSStatus(context)+" | "+cv.CheckInternet(context)+" | Y | "+isLocationResolved+" | "+isMockLocation+" | "+ sl.getLatitude()+ " | "+sl.getLangitude()+" | " + lastknownlocation +
                                "| | " + dateTime.getCurrentDateforLog()+" | "+TrackDate+" | "+sl.getAccuracy()+" | "+cv.getNetworkClass(context)+" | "+cv.getAppVersion(context)+" | "+cv.getOSVersion()+" | "+cv.getDevice()+" | "+ cv.getAccuracy(context) + " | 0 | sendTravelDatabase insertion failed.");
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    DebugFile.generateFieldSenseDebugLog("LocationTrackService sendTravelData error status: "+value);
                    DebugFile.generateFieldSenseDebugLog("LocationTrackService sendTravelData error: " + e.toString());

                    // Uses this call's fix time. The row is written with N flags and zero
                    // coordinates so the failure still appears in the location log.
                    String oldTrackDate = dateTime.GetDateFromTimeStampString(sendTravalDataLocation.getTime(),"yyyy-MM-dd hh:mm:ss",Constants.ConstaTimeZoneLocal);
                    CommonValues cv = new CommonValues();
                    LocationLogFile.sendLocationLogs(dateTime.GetDateFromTimeStampString(dateTime.getCurrentTimestamp(),"yyyy-MM-dd HH:mm:ss",Constants.ConstaTimeZoneLocal)
                            + " | "+cv.getBatteryLevel(context)+"% | "+cv.getGPSStatus(context)+" | "+cv.CheckInternet(context)+" | N | N | "
                            + "| " + isMockLocation +" | 0.0 |  0.0   | N | "
                            + dateTime.getCurrentDateforLog()+" | "+oldTrackDate+" | "+"0 | "+cv. getNetworkClass(context)+" | "
                            + cv.getAppVersion(context)+" | "+cv.getOSVersion()+" | "+cv.getDevice()+" | "+ cv.getAccuracy(context)+" | 0 | Failed to get location2");

                }
                return null;
            }

        }.execute();
    }

    /**
     * Order of teardown: location updates and geofences, then activity updates, then all timers,
     * then every scheduled job, then the service itself. stopForeground(true) also removes the
     * notification. Uses the static mContext for the removals.
     */
    public void stopLocationForegroundService()
    {
        try
        {
            DebugFile.generateFieldSenseDebugLog("Foreground Service Notification Stop");
            restartLocationTrack (false,mContext);
            RemoveActivityUpdates (mContext);
            StopLocationUpdatesData();
            evernoteCancelAllJob();
            stopSelf();
            stopForeground(true);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            DebugFile.generateFieldSenseDebugLog("LocationTrackService...stopLocationForegroundService"+e.toString());
        }
    }

    /**
     * Cancels every job in the shared JobManager, not only ones made here; it needs onCreate to
     * have assigned mJobManager.
     */
    public static void evernoteCancelAllJob()
    {
        mJobManager.cancelAll();
        DebugFile.generateFieldSenseDebugLog("evernote all jobs cancelled");
    }

    /**
     * Writes a row whose leading fields are left empty, so the message lands in the last column of
     * the location log.
     */
    @Override
    public void onLowMemory()
    {
        super.onLowMemory();
        printTodayDate = new Date();
        LocationLogFile.sendLocationLogs(  dateTime.GetDateFromTimeStampString(printTodayDate.getTime(),"yyyy-MM-dd HH:mm:ss",Constants.ConstaTimeZoneLocal) + "|  | |  |  |  |  |  |  |  | |  |  | |  |  |  | |  | "+"System low on memory.");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }


    /**
     * Goes through Float.toString to round the printed decimal. Example: round(1.005f, 2) parses
     * "1.005" and gives 1.01. Building from the float directly would give 1.00, because 1.005f is
     * really 1.00499999….
     */
    public static BigDecimal round(float d, int decimal)
    {
        return new BigDecimal(Float.toString(d)).setScale(decimal, BigDecimal.ROUND_HALF_UP);
    }

    /**
     * If the user is punched in and neither punched out nor timed out, the kill is logged. When
     * also logged in, an alarm is scheduled and the service is started again through
     * ForegroundService. Any other punch state runs the full teardown in
     * stopLocationForegroundService. Exceptions are only printed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try
        {
            boolean isPunchIn = sharedPreferences.getBoolean(Constants.PunchIn, false);
            boolean isPunchOut = sharedPreferences.getBoolean(Constants.PunchOut, false);
            boolean isTimeOut = sharedPreferences.getBoolean(Constants.TimeOut, false);
            login = sharedPreferences.getBoolean("log_in", false);
            if (isPunchIn && !isPunchOut && !isTimeOut)
            {
                printTodayDate = new Date();
                LocationLogFile.sendLocationLogs(dateTime.GetDateFromTimeStampString(printTodayDate.getTime(),"yyyy-MM-dd HH:mm:ss",Constants.ConstaTimeZoneLocal)+"|  | |  |  |  |  |  |  |  | |  |  | |  |  |  | |  | "+"Service is killed.");

                if (login)
                {
                    CreateAlarm createAlarm = new CreateAlarm();
                    createAlarm.startLocationAlarmManager (mContext,mContext,1);

                    ForegroundService foregroundService = new ForegroundService();
                    foregroundService.start(getApplicationContext(), "LocationTrackService");
                    DebugFile.generateFieldSenseDebugLog("LocationTrackService in ondestroy : starting service");
                }
                else
                {DebugFile.generateFieldSenseDebugLog("LocationTrackService in ondestroy : service already running");}
            }
            else {stopLocationForegroundService();}
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Applies the same keep-alive decision as onDestroy when the app's task is removed, and logs
     * the punch flags first.
     */
    @Override
    public void onTaskRemoved(Intent rootIntent)
    {
        super.onTaskRemoved(rootIntent);
        try
        {
            boolean isPunchIn = sharedPreferences.getBoolean(Constants.PunchIn, false);
            boolean isPunchOut = sharedPreferences.getBoolean(Constants.PunchOut, false);
            boolean isTimeOut = sharedPreferences.getBoolean(Constants.TimeOut, false);
            login = sharedPreferences.getBoolean("log_in", false);
            DebugFile.generateFieldSenseDebugLog("LocationTrackService in onTaskRemoved punchIn="+isPunchIn+" punchOut="+isPunchOut);
            if (isPunchIn && !isPunchOut && !isTimeOut)
            {
                printTodayDate = new Date();
                LocationLogFile.sendLocationLogs  (dateTime.GetDateFromTimeStampString(printTodayDate.getTime(),"yyyy-MM-dd HH:mm:ss",Constants.ConstaTimeZoneLocal)+"| | |  |  |  |  |  |  |  | |  |  | |  |  |  | |  | "+"App is killed by user.");

                if (login)
                {
                    CreateAlarm createAlarm = new CreateAlarm();
                    createAlarm.startLocationAlarmManager (mContext, mContext, 1);

                    ForegroundService foregroundService = new ForegroundService();
                    foregroundService.start(getApplicationContext(), "LocationTrackService");
                }
                else
                {
                    DebugFile.generateFieldSenseDebugLog("LocationTrackService in onTaskRemoved : service already running");
                }
            }
            else
            {
                stopLocationForegroundService();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Overwrites the static mContext with the argument but reads the preferences loaded earlier,
     * not ones from that context. It returns true when punched in and not timed out; the punch-out
     * flag is not checked here, unlike onDestroy.
     */
    public static boolean checkingPunchInStatus(Context mContext)
    {
        LocationTrackService.mContext = mContext;

        boolean isPunchIn = sharedPreferences.getBoolean(Constants.PunchIn, false);
        boolean isTimeOut = sharedPreferences.getBoolean(Constants.TimeOut, false);

        if (isPunchIn && !isTimeOut)
            return true;

        return false;
    }

    /**
     * Sends "BROADCAST_APPOINTMENT" through the activity's static local broadcast manager, which
     * must already exist when this is called.
     */
    private void sendAutoUpdateBroadcast(Context mContext)
    {
        Intent msgIntent = new Intent();
        msgIntent.setAction("BROADCAST_APPOINTMENT");
        ExpertMainActivity.myLocalBroadcastManager.sendBroadcast(msgIntent);
    }
}
