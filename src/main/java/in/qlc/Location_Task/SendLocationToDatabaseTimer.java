/*
 * Runs as a timer task that, on each tick while the user is punched in and has neither punched out
 * nor timed out, picks at most one location to store in the local database and writes
 * pipe-separated lines to the location log saying what was done. InsertLocationToDatabase chooses
 * among the GPS-off, in-office, in-home, moving and still cases, reading the live fix from the
 * static LocationTrackService.mCurrentLocation and the previous stored point from shared
 * preferences. sendLocationtoDatabase builds a SendLocation row, adds customer-proximity and
 * travel-distance values, inserts it, and on success makes a nonzero fix the new previous point.
 * The preference keys for the last handled tick, the last shown row and the previous point carry
 * state from one tick to the next, so each stored row depends on the ones before it.
 */
package in.qlc.Location_Task;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.util.Log;

import com.google.gson.Gson;

import in.qlc.field.sense.DebugFile;
import in.qlc.field.sense.LocationLogFile;
import in.qlc.fieldsense.DatabaseHandler;
import in.qlc.fieldsense.LocationTrackService;
import in.qlc.model.SendLocation;
import in.qlc.utils.CommonValues;
import in.qlc.utils.Constants;
import in.qlc.utils.DateTime;
import in.qlc.utils.SharePref;

import java.math.BigDecimal;
import java.util.Date;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

/**
 * State that must survive between ticks is kept in shared preferences, read through the cached
 * sharedPreferences and written through SharePref.savePreferences. Only ignoreFarJump lives in the
 * instance, so a newly built instance starts with that flag set to true again.
 */
public class SendLocationToDatabaseTimer extends TimerTask {
    /**
     * SendLocationToDatabase TimerTask class
     * this TimerTask is used for collecting accurate location and insert it to the database as well as calculate distance from punch in
     */

    // Declaration
    private String TAG = "SendLocationToDatabase";
    Context context;
    LocationTrackService locationTrackService;
    DateTime dateTime;
    /**
     * Replaced at the start of each run and in the insert error path; it is the "now" used for the
     * gate checks, the minute window and every saved tick time in a run, so all writes in one run
     * share a single time.
     */
    Date printTodayDate;
    DatabaseHandler databaseHandler;
    SharedPreferences sharedPreferences;
    /**
     * Lets one fix that lands farther than LocationTrackService.KM_Check from the previous stored
     * point be discarded, then clears itself so that a second far fix in a row goes on to the
     * accuracy check. It is set back to true after any accurate fix in the moving branch with a
     * previous point.
     */
    boolean ignoreFarJump = true;

    // Constructor
    public SendLocationToDatabaseTimer(Context context) {
        this.context = context;
        // This instance is used only to call restartLocationTrack; the fix itself is read from the
        // static fields of LocationTrackService.
        locationTrackService = new LocationTrackService();
        dateTime = new DateTime();
        printTodayDate = new Date();
        // Supplies today's distance from punch and performs the row insert in
        // sendLocationtoDatabase.
        databaseHandler = new DatabaseHandler(context);
        sharedPreferences = SharePref.loadSavedPreferences(context);
    }

    // TimerTask running method
    // calling the insert location to database method
    @Override
    public void run() {
        // All work and all exception handling happen in InsertLocationToDatabase, so no Exception
        // escapes run.
        InsertLocationToDatabase();
    }

    // further we manage three cases
    // in office,  in home  and  normal cases
    // based on that we are inserting locations to database
    Location mLastKnownLocation;

    /**
     * Decides once per tick what to store, in this order: punch gate, 20-second gate, missing fix,
     * GPS off, office, home, then moving or still. Each branch past the gates saves
     * lastlocationlogtime so the next tick waits at least 20 seconds. Branches that store with
     * isShow true also save IsLocationAddressResolved, which starts a new location_interval
     * window.
     */
    private void InsertLocationToDatabase() {
        try {
            Log.d(TAG, "In Every 30SecTask");
            // A missing key reads as false, so until the punch-in flag has been saved nothing is
            // stored.
            Boolean PunchIn = sharedPreferences.getBoolean(Constants.PunchIn, false);
            Boolean PunchOut = sharedPreferences.getBoolean(Constants.PunchOut, false);
            Boolean isTimeOut = sharedPreferences.getBoolean(Constants.TimeOut, false);
            // Stops unless the user is punched in and has neither punched out nor timed out.
            // sendLocationtoDatabase checks the same three flags again just before inserting, so a
            // punch-out saved partway through a run still blocks the row.
            if (PunchIn == false || PunchOut == true || isTimeOut == true)
                return;
            try {
                Log.d(TAG, "In Every 30SecTask");
                // Minutes between rows flagged for reports, since it is compared with
                // currentTimeInMin. With the default of 1, a shown row is stored at most about
                // once a minute, and qualifying ticks in between store hidden rows.
                int  location_interval=sharedPreferences.getInt("location_interval",1);
                // The previous point is saved as strings; both coordinates at 0.0 mean there is no
                // previous point. A malformed string makes Double.valueOf throw
                // NumberFormatException, which the inner catch logs.
                Double prev_lat = Double.valueOf(sharedPreferences.getString(Constants.PreviousLocationLat, "0.0"));
                Double prev_lng = Double.valueOf(sharedPreferences.getString(Constants.PreviousLocationLng, "0.0"));
                // Reused as the accuracy of the office, home and still-with-previous locations,
                // which have no measured accuracy of their own.
                float prev_accuracy = sharedPreferences.getFloat(Constants.PreviouslocationAccuracy, 0);
                printTodayDate = new Date();
                sharedPreferences.getLong(Constants.PreviousLocationTime, 0);
                // Holds the time in milliseconds of the last row stored with isShow true. A
                // missing value of 0 makes the first minute difference huge, so the first stored
                // row is shown.
                long lastResolvedAddressTime = sharedPreferences.getLong(Constants.IsLocationAddressResolved, 0);
                // Time of the last handled tick in milliseconds. The default of 30 is near the
                // epoch, so the first run always passes the 20-second gate.
                long logtime = sharedPreferences.getLong(Constants.lastlocationlogtime, 30);

                // Skips the tick if fewer than 20 whole seconds have passed since the last handled
                // one. For example, 15000 ms gives 15 and returns, and 20000 ms gives 20 and
                // continues. toSeconds truncates, so 19999 ms still counts as 19.
                if (TimeUnit.MILLISECONDS.toSeconds(printTodayDate.getTime() - logtime) < 20)
                    return;
                // No fix is available yet: the code writes two log lines, saves the tick time so
                // the next attempt waits another 20 seconds, and asks the service to restart
                // tracking, without storing a row.
                if (LocationTrackService.mCurrentLocation == null) {
                    Constants.Log(TAG, "current location :" + LocationTrackService.mCurrentLocation);
                    DebugFile.generateFieldSenseDebugLog(TAG + "...SendLocationData currentlocation=" + LocationTrackService.mCurrentLocation);

                    // Zeros fill the places where other log lines put latitude and longitude,
                    // because there is no fix to report.
                    LocationLogFile.sendLocationLogs(DateTime.GetDateFromTimeStampString(printTodayDate.getTime(), "yyyy-MM-dd HH:mm:ss",
                            Constants.ConstaTimeZoneLocal) + " | " + CommonValues.getBatteryLevel(context) +  "% | " + CommonValues
                            .getGPSStatus(context) + " | " + CommonValues.CheckInternet(context) + " | Y | " + LocationTrackService
                            .isLocationResolved + " | " + LocationTrackService.isMockLocation + " |   0 | 0 |  | N | " + dateTime
                            .getCurrentDateforLog() + " | -  |  0 | " + CommonValues.getNetworkClass(context) + " | "+ CommonValues.getAppVersion(context) +" | "+ CommonValues.getOSVersion() +" | "+ CommonValues.getDevice() +" | "+ CommonValues.getAccuracy(context) +" | 0 | Ignored because Device can't find location1");
                    //insert lastrunninglocationlog time at this time

                    SharePref.savePreferences(context, Constants.lastlocationlogtime, printTodayDate.getTime());
                    String logToFile = DateTime.GetDateFromTimeStampString(printTodayDate.getTime(), "yyyy-MM-dd HH:mm:ss",
                            Constants.ConstaTimeZoneLocal) + " | " + CommonValues.getBatteryLevel(context) + "% | " + CommonValues
                            .getGPSStatus(context) + " | " + CommonValues.CheckInternet(context) + " | Y | " + LocationTrackService
                            .isLocationResolved + " | " + LocationTrackService.isMockLocation + " |   0 | 0 |  | N | " + dateTime
                            .getCurrentDateforLog() + " | -  |  0 | " + CommonValues.getNetworkClass(context) + " | "+ CommonValues.getAppVersion(context) +" | "+ CommonValues.getOSVersion() +" | "+ CommonValues.getDevice() +" | "+ CommonValues.getAccuracy(context) +" | 0 | Retrying to  get location ";
                    // Every retry path passes true here, while the office and home branches pass
                    // false after storing their row.
                    locationTrackService.restartLocationTrack(true, context);
                    LocationLogFile.sendLocationLogs(logToFile);

                    return;
                }
                long  diff = printTodayDate.getTime() - lastResolvedAddressTime;

                // Whole minutes since the last shown row. For example, 90000 ms gives 1, which
                // with location_interval 1 makes this row shown and resets the window; 59000 ms
                // gives 0, so the row is stored hidden.
                long currentTimeInMin = TimeUnit.MILLISECONDS.toMinutes(printTodayDate.getTime() - lastResolvedAddressTime);

                // Anything other than Y from the GPS status stores a 0,0 location, with the text
                // GPS OFF as the address on shown rows. Because the coordinates are zero,
                // sendLocationtoDatabase sets travel distance to 0 and keeps the old previous
                // point. This check comes before the office and home checks, so it wins over them,
                // and it does not restart tracking.
                if (!CommonValues.getGPSStatus(context).equalsIgnoreCase("Y")) {
                    Location locationOne = new Location("");
                    locationOne.setLatitude(0.0);
                    locationOne.setLongitude(0.0);
                    if(currentTimeInMin>=location_interval){
                        sendLocationtoDatabase(locationOne, printTodayDate, "GPS OFF", true);
                        SharePref.savePreferences(context, Constants.IsLocationAddressResolved, printTodayDate.getTime());
                    }
                    else {
                        // The shared flag is set to N before a hidden row, so the log lines
                        // written for that row show N; nothing in this class sets it back.
                        LocationTrackService.isLocationResolved = "N";
                        sendLocationtoDatabase(locationOne, printTodayDate, "", false);
                    }

                    //insert lastrunninglocationlog time at this time
                    SharePref.savePreferences(context, Constants.lastlocationlogtime, printTodayDate.getTime());
                    return;
                }


                //inster location to database if it is inside office
                if (Constants.IsInOffice) {
                    // In the office, the code overwrites the coordinates, accuracy and time of the
                    // shared LocationTrackService.mCurrentLocation object with the saved office
                    // point, the previous accuracy and now. Every reader of that static sees the
                    // office point until the service replaces the object. No freshness or accuracy
                    // check applies, and the office address goes only on shown rows.
                    double officeLatitude = Double.parseDouble(sharedPreferences.getString(Constants.OfficeLattitude, "0.0"));
                    double officeLongitude = Double.parseDouble(sharedPreferences.getString(Constants.OfficeLongitude, "0.0"));
                    String officeAddress = sharedPreferences.getString(Constants.OfficeLocationAddress, "");
                    // A missing saved office point reads as "0.0", so the row would carry 0,0;
                    // sendLocationtoDatabase then treats it like a zero fix for distance and
                    // previous-point updates.
                    LocationTrackService.mCurrentLocation.setLatitude(officeLatitude);
                    LocationTrackService.mCurrentLocation.setLongitude(officeLongitude);
                    LocationTrackService.mCurrentLocation.setAccuracy(prev_accuracy);
                    LocationTrackService.mCurrentLocation.setTime(printTodayDate.getTime());
                    // The local name refers to the same object as the static field, not a copy, so
                    // the overwrite above is what gets stored.
                    Location mCurrentLocation = LocationTrackService.mCurrentLocation;
                    if(currentTimeInMin>=location_interval){
                        sendLocationtoDatabase(mCurrentLocation, printTodayDate, officeAddress, true);
                        SharePref.savePreferences(context, Constants.IsLocationAddressResolved, printTodayDate.getTime());
                    }
                    else {
                        LocationTrackService.isLocationResolved = "N";
                        sendLocationtoDatabase(mCurrentLocation, printTodayDate, "", false);
                    }

                    SharePref.savePreferences(context, Constants.lastlocationlogtime, printTodayDate.getTime());

                    // After an office row, tracking is restarted with false rather than true.
                    locationTrackService.restartLocationTrack(false, context);
                    return;
                }
                //inster location to database if it is inside home
                if (Constants.IsInhome) {
                    // Mirrors the office branch with the saved home point and home address. It is
                    // reached only when the office flag is false, so the office flag takes
                    // precedence.
                    double homeLatitude = Double.parseDouble(sharedPreferences.getString(Constants.HomeLatitude, "0.0"));
                    double homeLongitude = Double.parseDouble(sharedPreferences.getString(Constants.HomeLongitude, "0.0"));
                    String homeAddress = sharedPreferences.getString(Constants.HomeLocationAddress, "");
                    LocationTrackService.mCurrentLocation.setLatitude(homeLatitude);
                    LocationTrackService.mCurrentLocation.setLongitude(homeLongitude);
                    // As in the office branch, this changes the shared fix object in place for all
                    // its readers.
                    LocationTrackService.mCurrentLocation.setAccuracy(prev_accuracy);
                    LocationTrackService.mCurrentLocation.setTime(printTodayDate.getTime());
                    Location mCurrentLocation=LocationTrackService.mCurrentLocation;

                    if(currentTimeInMin>=location_interval){
                        sendLocationtoDatabase(mCurrentLocation, printTodayDate, homeAddress, true);
                        SharePref.savePreferences(context, Constants.IsLocationAddressResolved, printTodayDate.getTime());
                    }
                    else {
                        LocationTrackService.isLocationResolved = "N";
                        sendLocationtoDatabase(mCurrentLocation, printTodayDate, "", false);
                    }


                    Log.d("fieldsenseLocation", "In Home");
                    SharePref.savePreferences(context, Constants.lastlocationlogtime, printTodayDate.getTime());

                    locationTrackService.restartLocationTrack(false, context);
                    return;
                }
                //check's location is moving or still
                if (!LocationTrackService.IsUserStillActivity) {

                    // Moving branch: the live fix must be under three minutes old (180000 ms by
                    // its own time). Then, with a previous point, it passes a far-jump check and
                    // an accuracy check; without one, it passes only the accuracy check.
                    DebugFile.generateFieldSenseDebugLog("Moving location");
                    // Formats the fix's own timestamp for the log lines in this branch; stored
                    // rows take their time from elsewhere.
                    String vDateTime = DateTime.GetDateFromTimeStampString(LocationTrackService.mCurrentLocation.getTime(), "yyyy-MM-dd hh:mm:ss", Constants.ConstaTimeZoneLocal);
                    //if later time from google play is less than 3min then insert data to database
                    if ((printTodayDate.getTime() - LocationTrackService.mCurrentLocation.getTime()) < (3 * 60 * 1000)) {
                        // A previous point counts only when both saved coordinates are nonzero; if
                        // either is exactly 0.0, the no-previous path below is taken.
                        if (prev_lat != 0.0 && prev_lng != 0.0) {

                            Location locationNew = new Location("");
                            locationNew.setLatitude(prev_lat);
                            locationNew.setLongitude(prev_lng);

                            // distanceTo returns meters, so KM_Check is compared as a meter
                            // distance here and again in the customer check in
                            // sendLocationtoDatabase.
                            boolean rangeBool = (LocationTrackService.mCurrentLocation.distanceTo(locationNew) > LocationTrackService.KM_Check);
                            // The first far jump is logged and dropped, tracking is restarted, and
                            // the flag is cleared. On the next fresh tick, the same kind of jump
                            // skips this block and is judged only by accuracy.
                            if (rangeBool && ignoreFarJump) {
                                ignoreFarJump = false;
                                String location_log = DateTime.GetDateFromTimeStampString(printTodayDate.getTime(), "yyyy-MM-dd HH:mm:ss",
                                        Constants.ConstaTimeZoneLocal) + " | " + CommonValues.getBatteryLevel(context) + "% | " + CommonValues.getGPSStatus
                                        (context) + " | " + CommonValues.CheckInternet(context) + " | Y | " + LocationTrackService.isLocationResolved + " | " + LocationTrackService.isMockLocation +
                                        " | " + LocationTrackService.mCurrentLocation.getLatitude() + " | " + LocationTrackService.mCurrentLocation.getLongitude() + " |  | N | " + dateTime.getCurrentDateforLog() + " | " + vDateTime +
                                        " | " + LocationTrackService.mCurrentLocation.getAccuracy() + " | " + CommonValues
                                        .getNetworkClass(context) + " | "+ CommonValues.getAppVersion(context) +" | "+ CommonValues.getOSVersion() +" | "+ CommonValues.getDevice() +" | "+ CommonValues.getAccuracy(context) +" | 0 | Ignored because of huge distance between last location and current one.";
                                // This log line carries the rejected coordinates so the jump can
                                // be seen later, while the retry line after it uses zeros.
                                LocationLogFile.sendLocationLogs(location_log);

                                SharePref.savePreferences(context, Constants.lastlocationlogtime, printTodayDate.getTime());
                                String logToFile = DateTime.GetDateFromTimeStampString(printTodayDate.getTime(), "yyyy-MM-dd HH:mm:ss",
                                        Constants.ConstaTimeZoneLocal) + " | " + CommonValues.getBatteryLevel(context) + "% | " + CommonValues
                                        .getGPSStatus(context) + " | " + CommonValues.CheckInternet(context) + " | Y | " + LocationTrackService
                                        .isLocationResolved + " | " + LocationTrackService.isMockLocation + " |   0 | 0 |  | N | " + dateTime
                                        .getCurrentDateforLog() + " | -  |  0 | " + CommonValues.getNetworkClass(context) + " | "+ CommonValues.getAppVersion(context) +" | "+ CommonValues.getOSVersion() +" | "+ CommonValues.getDevice() +" | "+ CommonValues.getAccuracy(context) +" | 0 | Retrying to  get location ";

                                locationTrackService.restartLocationTrack(true, context);
                                LocationLogFile.sendLocationLogs(logToFile);
                                return;
                            }
                            // Lower accuracy values mean a tighter fix. A radius at or below the
                            // configured limit is accepted; for example, a radius of 15 against a
                            // limit of 20 is stored, and 25 is ignored.
                            if (LocationTrackService.mCurrentLocation.getAccuracy() <= CommonValues.getAccuracy(context)) {
                                // An accepted fix re-arms the far-jump guard for the next jump.
                                ignoreFarJump = true;
                                if(currentTimeInMin>=location_interval){
                                    // The live fix is stored with an empty address, so shown rows
                                    // in the moving branch carry no address text.
                                    sendLocationtoDatabase(LocationTrackService.mCurrentLocation, printTodayDate, "", true);
                                    SharePref.savePreferences(context, Constants.IsLocationAddressResolved, printTodayDate.getTime());
                                }
                                else {
                                    LocationTrackService.isLocationResolved = "N";
                                    sendLocationtoDatabase(LocationTrackService.mCurrentLocation, printTodayDate, "", false);
                                }


                                SharePref.savePreferences(context, Constants.lastlocationlogtime, printTodayDate.getTime());

                            } else {
                                // Inaccurate fix: the code logs it, advances only
                                // PreviousLocationTime (the previous coordinates stay as they
                                // were), saves the tick time and restarts tracking. ignoreFarJump
                                // keeps whatever value it had.
                                DebugFile.generateFieldSenseDebugLog("Ignored because of inaccurate location distance or accuracy " + LocationTrackService
                                        .mCurrentLocation.getTime() + " " + LocationTrackService.mCurrentLocation.getAccuracy());

                                String location_log = DateTime.GetDateFromTimeStampString(printTodayDate.getTime(), "yyyy-MM-dd HH:mm:ss",
                                        Constants.ConstaTimeZoneLocal) + " | " + CommonValues.getBatteryLevel(context) + "% | " + CommonValues.getGPSStatus
                                        (context) + " | " + CommonValues.CheckInternet(context) + " | Y | " + LocationTrackService.isLocationResolved + " | " + LocationTrackService.isMockLocation +
                                        " | " + LocationTrackService.mCurrentLocation.getLatitude() + " | " + LocationTrackService.mCurrentLocation.getLongitude() + " |  | N | " + dateTime.getCurrentDateforLog() + " | " + vDateTime +
                                        " | " + LocationTrackService.mCurrentLocation.getAccuracy() + " | " + CommonValues
                                        .getNetworkClass(context) + " | "+ CommonValues.getAppVersion(context) +" | "+ CommonValues.getOSVersion() +" | "+ CommonValues.getDevice() +" | "+ CommonValues.getAccuracy(context) +" | 0 | Ignored because of inaccurate location distance or accuracy";
                                // After this log line, only the saved previous time moves to the
                                // rejected fix's time, so later distances are still measured from
                                // the last stored point.
                                LocationLogFile.sendLocationLogs(location_log);


                                //updating previouslocation time
                                SharePref.savePreferences(context, Constants.PreviousLocationTime, LocationTrackService.mCurrentLocation.getTime());


                                SharePref.savePreferences(context, Constants.lastlocationlogtime, printTodayDate.getTime());
                                String logToFile = DateTime.GetDateFromTimeStampString(printTodayDate.getTime(), "yyyy-MM-dd HH:mm:ss",
                                        Constants.ConstaTimeZoneLocal) + " | " + CommonValues.getBatteryLevel(context) + "% | " + CommonValues
                                        .getGPSStatus(context) + " | " + CommonValues.CheckInternet(context) + " | Y | " + LocationTrackService
                                        .isLocationResolved + " | " + LocationTrackService.isMockLocation + " |   0 | 0 |  | N | " + dateTime
                                        .getCurrentDateforLog() + " | -  |  0 | " + CommonValues.getNetworkClass(context) + " | "+ CommonValues.getAppVersion(context) +" | "+ CommonValues.getOSVersion() +" | "+ CommonValues.getDevice() +" | "+ CommonValues.getAccuracy(context) +" | 0 | Retrying to  get location ";
                                // Tracking is restarted after an inaccurate fix, as in the other
                                // retry paths.
                                locationTrackService.restartLocationTrack(true, context);
                                LocationLogFile.sendLocationLogs(logToFile);
                                DebugFile.generateFieldSenseDebugLog("restarted location");
                                return;

                            }
                        } else {
                            // no previous location to compare with, only the accuracy is checked
                            Log.d("fieldsenseLocation", "" + LocationTrackService.mCurrentLocation.getAccuracy());
                            // With no previous point there is nothing to measure a jump against,
                            // so only accuracy decides, and ignoreFarJump is left unchanged.
                            if (LocationTrackService.mCurrentLocation.getAccuracy() <= CommonValues.getAccuracy(context)) {
                                Constants.Log(TAG, "proper accuracy");
                                if (currentTimeInMin >= location_interval) {
                                    sendLocationtoDatabase(LocationTrackService.mCurrentLocation, printTodayDate, "", true);
                                    SharePref.savePreferences(context, Constants.IsLocationAddressResolved, printTodayDate.getTime());
                                }
                                else {
                                    LocationTrackService.isLocationResolved = "N";
                                    sendLocationtoDatabase(LocationTrackService.mCurrentLocation, printTodayDate, "", false);
                                }
                                SharePref.savePreferences(context, Constants.lastlocationlogtime, printTodayDate.getTime());
                                return;
                            }
                            // Same rejection path as above, but without a previous point; the log
                            // text says the fix was inaccurate.
                            String location_log = DateTime.GetDateFromTimeStampString(printTodayDate.getTime(), "yyyy-MM-dd HH:mm:ss",
                                    Constants.ConstaTimeZoneLocal) + " | " + CommonValues.getBatteryLevel(context) + "% | " + CommonValues.getGPSStatus
                                    (context) + " | " + CommonValues.CheckInternet(context) + " | Y | " + LocationTrackService.isLocationResolved + " | " + LocationTrackService.isMockLocation +
                                    " | " + LocationTrackService.mCurrentLocation.getLatitude() + " | " + LocationTrackService.mCurrentLocation.getLongitude() + " |  | N | " + dateTime.getCurrentDateforLog() + " | " + vDateTime +
                                    " | " + LocationTrackService.mCurrentLocation.getAccuracy() + " | " + CommonValues
                                    .getNetworkClass(context) + " | "+ CommonValues.getAppVersion(context) +" | "+ CommonValues.getOSVersion() +" | "+ CommonValues.getDevice() +" | "+ CommonValues.getAccuracy(context) +" | 0 | Ignored because of inaccurate location accuracy";
                            Constants.Log(TAG, "file content :" + location_log);
                            LocationLogFile.sendLocationLogs(location_log);

                            //updating previouslocation time
                            SharePref.savePreferences(context, Constants.PreviousLocationTime, LocationTrackService.mCurrentLocation.getTime());
                            SharePref.savePreferences(context, Constants.lastlocationlogtime, printTodayDate.getTime());
                            String logToFile = DateTime.GetDateFromTimeStampString(printTodayDate.getTime(), "yyyy-MM-dd HH:mm:ss",
                                    Constants.ConstaTimeZoneLocal) + " | " + CommonValues.getBatteryLevel(context) + "% | " + CommonValues
                                    .getGPSStatus(context) + " | " + CommonValues.CheckInternet(context) + " | Y | " + LocationTrackService
                                    .isLocationResolved + " | " + LocationTrackService.isMockLocation + " |   0 | 0 |  | N | " + dateTime
                                    .getCurrentDateforLog() + " | -  |  0 | " + CommonValues.getNetworkClass(context) + " | "+ CommonValues.getAppVersion(context) +" | "+ CommonValues.getOSVersion() +" | "+ CommonValues.getDevice() +" | "+ CommonValues.getAccuracy(context) +" | 0 | Retrying to  get location ";
                            // Restarts tracking so a better fix can arrive before a later tick.
                            locationTrackService.restartLocationTrack(true, context);
                            LocationLogFile.sendLocationLogs(logToFile);
                            return;
                        }
                    } else {

                        //updating lastlocationrequst env time
                        DebugFile.generateFieldSenseDebugLog("LocationTrackService SendLocationData getting too old location since 10 minutes so restarting location service " + LocationTrackService.mCurrentLocation.getTime());
                        // The fix is three minutes old or older: two lines are logged and tracking
                        // is restarted, but no row is stored and the previous point is unchanged.
                        String logToFile = DateTime.GetDateFromTimeStampString(printTodayDate.getTime(), "yyyy-MM-dd HH:mm:ss",
                                Constants.ConstaTimeZoneLocal) + " | " + CommonValues.getBatteryLevel(context) + "% | " + CommonValues.getGPSStatus
                                (context) + " | " + CommonValues.CheckInternet(context) + " | Y | " + LocationTrackService.isLocationResolved + " | " + LocationTrackService.isMockLocation +
                                " | " + LocationTrackService.mCurrentLocation.getLatitude() + " | " + LocationTrackService.mCurrentLocation.getLongitude() + " |  | N | " + dateTime.getCurrentDateforLog() + " | " + vDateTime +
                                " | " + LocationTrackService.mCurrentLocation.getAccuracy() + " | " + CommonValues
                                .getNetworkClass(context) + " | "+ CommonValues.getAppVersion(context) +" | "+ CommonValues.getOSVersion() +" | "+ CommonValues.getDevice() +" | "+ CommonValues.getAccuracy(context) +" | 0 | Ignored because of too old location.";
                        LocationLogFile.sendLocationLogs(logToFile);

                        // The tick time is saved, so even a stale fix holds off the next attempt
                        // for 20 seconds.
                        SharePref.savePreferences(context, Constants.lastlocationlogtime, printTodayDate.getTime());
                        logToFile = DateTime.GetDateFromTimeStampString(printTodayDate.getTime(), "yyyy-MM-dd HH:mm:ss",
                                Constants.ConstaTimeZoneLocal) + " | " + CommonValues.getBatteryLevel(context) + "% | " + CommonValues
                                .getGPSStatus(context) + " | " + CommonValues.CheckInternet(context) + " | Y | " + LocationTrackService
                                .isLocationResolved + " | " + LocationTrackService.isMockLocation + " |   0 | 0 |  | N | " + dateTime
                                .getCurrentDateforLog() + " | -  |  0 | " + CommonValues.getNetworkClass(context) + " | "+ CommonValues.getAppVersion(context) +" | "+ CommonValues.getOSVersion() +" | "+ CommonValues.getDevice() +" | "+ CommonValues.getAccuracy(context) +" | 0 | Retrying to  get location ";
                        locationTrackService.restartLocationTrack(true, context);
                        LocationLogFile.sendLocationLogs(logToFile);
                        return;


                    }
                } else {

                    // Still branch: no freshness, accuracy or far-jump checks are made.
                    DebugFile.generateFieldSenseDebugLog("Still location");

                    // With a previous point, the row repeats that point with the previous accuracy
                    // and the current time. Its travel distance to the previous point is therefore
                    // 0, and sendLocationtoDatabase saves the same coordinates back with a newer
                    // time.
                    if (prev_lat != 0.0 && prev_lng != 0.0) {

                        Location locationOne = new Location("");
                        locationOne.setLatitude(prev_lat);
                        locationOne.setLongitude(prev_lng);
                        locationOne.setAccuracy(prev_accuracy);
                        locationOne.setTime(printTodayDate.getTime());
                        if(currentTimeInMin>=location_interval)
                        {
                            sendLocationtoDatabase(locationOne, printTodayDate, "", true);
                            SharePref.savePreferences(context, Constants.IsLocationAddressResolved, printTodayDate.getTime());
                        }
                        else {
                            LocationTrackService.isLocationResolved = "N";
                            sendLocationtoDatabase(locationOne, printTodayDate, "", false);
                        }
                        SharePref.savePreferences(context, Constants.lastlocationlogtime, printTodayDate.getTime());
                        return;
                    } else {
                        // Without a previous point, the live fix is stored as it is. Once stored,
                        // its coordinates become the previous point, so later still ticks take the
                        // branch above.
                        DebugFile.generateFieldSenseDebugLog("Still  with current location");
                        if (LocationTrackService.mCurrentLocation != null) {
                            Location mCurrentLocation = LocationTrackService.mCurrentLocation;
                            if(currentTimeInMin>=location_interval)
                            {
                                sendLocationtoDatabase(mCurrentLocation, printTodayDate, "", true);
                                SharePref.savePreferences(context, Constants.IsLocationAddressResolved, printTodayDate.getTime());
                            }
                            else {
                                LocationTrackService.isLocationResolved = "N";
                                sendLocationtoDatabase(mCurrentLocation, printTodayDate, "", false);
                            }
                            SharePref.savePreferences(context, Constants.lastlocationlogtime, printTodayDate.getTime());
                        }
                        return;
                    }
                }
            } catch (Exception ex) {
                // Any exception in the decision steps, such as a malformed saved coordinate, is
                // written to the debug file and the location log. This path does not save
                // lastlocationlogtime itself, so the 20-second gate uses whatever time was last
                // saved.
                DebugFile.generateFieldSenseDebugLog(TAG + "...SendLocationData Exception..." + ex.toString());

                // printTodayDate holds this run's start time, or a newer one if
                // sendLocationtoDatabase hit its own error path.
                String logToFile = DateTime.GetDateFromTimeStampString(printTodayDate.getTime(), "yyyy-MM-dd HH:mm:ss",
                        Constants.ConstaTimeZoneLocal) + " | " + CommonValues.getBatteryLevel(context) + "% | " + CommonValues
                        .getGPSStatus(context) + " | " + CommonValues.CheckInternet(
                        context) + " | Y | " + LocationTrackService.isLocationResolved + " | " + LocationTrackService.isMockLocation + " |   0 | 0 |  | N | "
                        + dateTime.getCurrentDateforLog() + " | - | 0 | " + CommonValues.getNetworkClass(context) + " | "+ CommonValues.getAppVersion(context) +" | "+ CommonValues.getOSVersion() +" | "+ CommonValues.getDevice() +" | "+ CommonValues.getAccuracy(context) +" | 0 | Ignored because device can't find location2";
                LocationLogFile.sendLocationLogs(logToFile);

            }
        } catch (Exception ex) {
        }

    }


    /**
     * Builds one SendLocation row from the given location and the saved check-in data, inserts it
     * through DatabaseHandler, and on success makes a nonzero location the previous point for the
     * next tick. isShow only chooses 1 or 0 for IsShowIntoReports; address is stored as
     * LastKnownLocation either way. Each insert attempt writes a location log line.
     */
    protected void sendLocationtoDatabase(Location location, Date mtime, String address, boolean isShow) {
        try {
            String sName = sharedPreferences.getString(Constants.CheckInCustomerName, "");
            String sCustomerID = sharedPreferences.getString(Constants.CheckInCustomerID, "");
            String sLocationIdentifier = sharedPreferences.getString(Constants.CheckInCustomerLocationIdentifier, "");
            // Saved coordinates of the customer the user is checked in to, used only when a
            // customer id is present.
            Double sLang = Double.valueOf(sharedPreferences.getString(Constants.CheckInCustomerLat, "0.0"));
            Double sLong = Double.valueOf(sharedPreferences.getString(Constants.CheckInCustomerLng, "0.0"));

            // The previous point is read again here, so the travel distance is measured from the
            // point saved at the end of the last successful insert.
            Double prev_lat = Double.valueOf(sharedPreferences.getString(Constants.PreviousLocationLat, "0.0"));
            Double prev_lng = Double.valueOf(sharedPreferences.getString(Constants.PreviousLocationLng, "0.0"));

            new DateTime();
            // Local date string used both as the key for the distance-from-punch lookup and as the
            // row's date.
            String todaysDate = DateTime.GetDateFromTimeStampString(DateTime.getCurrentTimestamp(), "yyyy-MM-dd", Constants.ConstaTimeZoneLocal);

            SharedPreferences sPreferences = SharePref.loadSavedPreferences(context);
            // A null location returns before any insert or log line.
            if (location == null)
                return;
            SendLocation sendLocationtoServer = new SendLocation();
            // A missing UserID is stored as 0.
            sendLocationtoServer.setId(sPreferences.getInt("UserID", 0));
            sendLocationtoServer.setLangitude(location.getLongitude());
            sendLocationtoServer.setLatitude(location.getLatitude());
            // The creation time is the current clock, not the fix's own time.
            sendLocationtoServer.setCreatedOn(DateTime.getCurrentTimestamp() + "");
            sendLocationtoServer.setCustomerName(sName);
            sendLocationtoServer.setLocationIdentifier(sLocationIdentifier);
            sendLocationtoServer.setAccuracy(location.getAccuracy());
            sendLocationtoServer.setVersionCode(Constants.getUserAppicationVersioncode());
            sendLocationtoServer.setBattery_Percentage(CommonValues.getBatteryLevel(context) + "%");
            sendLocationtoServer.setIsGPS(CommonValues.getGPSStatus(context));
            sendLocationtoServer.setNetwork_type(CommonValues.getNetworkClass(context));
            sendLocationtoServer.setoS_Version(CommonValues.getOSVersion());
            sendLocationtoServer.setApp_version(CommonValues.getAppVersion(context));
            sendLocationtoServer.setDevice_Name(CommonValues.getDevice());
            sendLocationtoServer.setIsMockLocation(LocationTrackService.isMockLocation);

            // The value returned from the database for today's date is copied into the row
            // unchanged.
            double distance_fromlastpunch = databaseHandler.getDistanceFromPunch(todaysDate);
            sendLocationtoServer.setTodaysDate(todaysDate);
            sendLocationtoServer.setDistanceFromLastPunchIn(distance_fromlastpunch);

            if (isShow) {
                sendLocationtoServer.setIsShowIntoReports(1);
                sendLocationtoServer.setLastKnownLocation(address);
            } else {
                sendLocationtoServer.setIsShowIntoReports(0);
                sendLocationtoServer.setLastKnownLocation(address);
            }
            // When checked in at a customer, the row is marked as at the customer only if the
            // location lies within KM_Check meters of the check-in point and its accuracy is
            // strictly below the limit. This is stricter than the at-or-below test used to accept
            // fixes: for example, with a limit of 20, a radius of 20 is accepted for storage but
            // not marked as at the customer.
            if (!sCustomerID.equalsIgnoreCase("")) {
                sendLocationtoServer.setCustomerId(sCustomerID);
                Location checkinLocation = new Location("");
                // A check-in with no saved coordinates is compared against 0,0.
                if (sLang == 0.0 && sLong == 0.0) {
                    checkinLocation.setLatitude(0.0);
                    checkinLocation.setLongitude(0.0);
                } else {
                    checkinLocation.setLatitude(sLang);
                    checkinLocation.setLongitude(sLong);
                }
                if (location.getLongitude() == 0 && location.getLongitude() == 0) {
                    sendLocationtoServer.setIsCustomerLocation("false");
                    sendLocationtoServer.setIsCustomerLocationInt(0);
                } else if (location.distanceTo(checkinLocation) < LocationTrackService.KM_Check && location.getAccuracy() < CommonValues
                        .getAccuracy(context)) {
                    sendLocationtoServer.setIsCustomerLocation("true");
                    sendLocationtoServer.setIsCustomerLocationInt(1);
                } else {
                    sendLocationtoServer.setIsCustomerLocation("false");
                    sendLocationtoServer.setIsCustomerLocationInt(0);
                }
            } else {
                sendLocationtoServer.setIsCustomerLocation("false");
                sendLocationtoServer.setIsCustomerLocationInt(0);
            }
            double travelDistance;
            // Zero when there is no previous point or when the location has longitude 0.
            // Otherwise, it is the meter distance from the previous point, rounded to 5 places by
            // Constants.round.
            if ((prev_lat == 0.0 && prev_lng == 0.0) || (location.getLongitude() == 0 && location.getLongitude() == 0)) {
                travelDistance = 0.0;
            } else {
                Location locationTwo = new Location("");
                locationTwo.setLatitude(prev_lat);
                locationTwo.setLongitude(prev_lng);
                travelDistance = Constants.round(location.distanceTo(locationTwo), 5);
            }

            DebugFile.generateFieldSenseDebugLog("locationdata " + prev_lat + " " + prev_lng + " " + location.getLatitude() + " " + location
                    .getLongitude() + " " + travelDistance);

            Log.d("locationdata", "" + prev_lat + " " + prev_lng + " " + location.getLatitude() + " " + location.getLongitude() + " " + travelDistance);
            sendLocationtoServer.setTravelDistance(travelDistance);

            // Zero locations, such as GPS-off rows, log the current time, while others log the
            // fix's own time.
            String details = "";
            if (location.getLongitude() == 0.0 && location.getLongitude() == 0.0) {
                details = DateTime.GetDateFromTimeStampString(DateTime.getCurrentTimestamp(), "yyyy-MM-dd hh:mm:ss", Constants.ConstaTimeZoneLocal);
            } else {
                details = DateTime.GetDateFromTimeStampString(location.getTime(), "yyyy-MM-dd hh:mm:ss", Constants.ConstaTimeZoneLocal);
            }

            Boolean isTimeOut = sharedPreferences.getBoolean(Constants.TimeOut, false);
            Boolean PunchIn = sharedPreferences.getBoolean(Constants.PunchIn, false);
            Boolean PunchOut = sharedPreferences.getBoolean(Constants.PunchOut, false);
            // This re-check happens after all values are gathered, so a punch-out or time-out
            // saved meanwhile stops the insert without a log line.
            if (PunchIn == false || PunchOut == true || isTimeOut == true)
                return;
            // A failed insert is logged, and the method returns before the previous point is
            // updated, so the next distance is still measured from the older point.
            boolean insertLocation = databaseHandler.insertSendLocation(sendLocationtoServer);
            if (!insertLocation) {
                Log.d("fieldsenseLocation", "sendLocationtoDatabase insertion failed.");
                String location_log = DateTime.GetDateFromTimeStampString(DateTime.getCurrentTimestamp(), "yyyy-MM-dd HH:mm:ss",
                        Constants.ConstaTimeZoneLocal) + " | " + CommonValues.getBatteryLevel(context) + "% | " + CommonValues.getGPSStatus
                        (context) + " | " + CommonValues.CheckInternet(context) + " | Y | " + LocationTrackService.isLocationResolved + " | " + LocationTrackService.isMockLocation +
                        " | " + location.getLatitude() + " | " + location.getLongitude() + " | " + sendLocationtoServer.getLastKnownLocation().replace("\n", "") + "| | " + dateTime.getCurrentDateforLog() + " | " + details +
                        " | " + location.getAccuracy() + " | " + CommonValues.getNetworkClass(context) + " | "+ CommonValues.getAppVersion(context) +" | "+ CommonValues.getOSVersion() +" | "+ CommonValues.getDevice() +" | "+ CommonValues.getAccuracy(context) +" | 0 | sendLocationtoDatabase insertion failed.";
                LocationLogFile.sendLocationLogs(location_log);
                return;
            }
            Log.d("fieldsenseLocation", "LocationInserted");
            Gson gsonLocation = new Gson();
            // The JSON form of the row is built only for the debug log.
            String jsonLocationEntry = gsonLocation.toJson(sendLocationtoServer);
            DebugFile.generateFieldSenseDebugLog("LocationEntry = " + jsonLocationEntry);
            // Only locations with a nonzero longitude become the previous point, so GPS-off rows
            // leave it unchanged. The saved accuracy feeds prev_accuracy for the next office, home
            // or still row.
            if (location.getLongitude() != 0.0 || location.getLongitude() != 0.0) {
                //save current location to previouslat,loang,time
                SharePref.savePreferences(context, Constants.PreviousLocationLat, String.valueOf(location.getLatitude()));
                SharePref.savePreferences(context, Constants.PreviousLocationLng, String.valueOf(location.getLongitude()));
                SharePref.savePreferences(context, Constants.PreviousLocationTime, location.getTime());
                SharePref.savePreferences(context, Constants.PreviouslocationAccuracy, location.getAccuracy());
            }
            // The success line reports the travel distance in kilometers. For example, 1234.56789
            // m divided by 1000 is 1.23456789, and round below turns it into 1.23457.
            String location_log = DateTime.GetDateFromTimeStampString(DateTime.getCurrentTimestamp(), "yyyy-MM-dd HH:mm:ss",
                    Constants.ConstaTimeZoneLocal) + " | " + CommonValues.getBatteryLevel(context) + "% | " + CommonValues.getGPSStatus
                    (context) + " | " + CommonValues.CheckInternet(context) + " | Y | " + LocationTrackService.isLocationResolved + " | " + LocationTrackService.isMockLocation +
                    " | " + location.getLatitude() + " | " + location.getLongitude() + " | " + sendLocationtoServer.getLastKnownLocation().replace("\n", "") + "| | " + dateTime.getCurrentDateforLog() + " | " + details +
                    " | " + location.getAccuracy() + " | " + CommonValues.getNetworkClass(context) + " | "+ CommonValues.getAppVersion(context) +" | "+ CommonValues.getOSVersion() +" | "+ CommonValues.getDevice() +" | "+ CommonValues.getAccuracy(context) +" | 0 | Distance :" + round((float) (sendLocationtoServer.getTravelDistance() / 1000.0), 5) + " km";
            LocationLogFile.sendLocationLogs(location_log);
        } catch (Exception ex) {
            // Any exception here, including a malformed saved coordinate read before the null
            // check, is printed, logged to the debug file and written as a failure line; the row
            // is not retried.
            ex.printStackTrace();
            Log.d("fieldsenseLocation", ex.toString());

            DebugFile.generateFieldSenseDebugLog("LocationTrackService sendLocationtoDatabase error: " + ex.toString());

            String details = location.getLongitude() == 0.0 && location.getLongitude() == 0.0 ? DateTime.GetDateFromTimeStampString(DateTime.getCurrentTimestamp(), "yyyy-MM-dd hh:mm:ss", Constants.ConstaTimeZoneLocal) :
                    DateTime.GetDateFromTimeStampString(location.getTime(), "yyyy-MM-dd hh:mm:ss", Constants.ConstaTimeZoneLocal);
            // printTodayDate is shared with the caller, so the caller's later uses of it in the
            // same run, such as saving lastlocationlogtime, get this newer time.
            printTodayDate = new Date();
            String logToFile = DateTime.GetDateFromTimeStampString(DateTime.getCurrentTimestamp(), "yyyy-MM-dd HH:mm:ss",
                    Constants.ConstaTimeZoneLocal) + " | " + CommonValues.getBatteryLevel(context) + "% | " + CommonValues
                    .getGPSStatus(context) + " | " + CommonValues.CheckInternet(context) + " | N | N | | " + LocationTrackService.isMockLocation + " | 0.0 |  0.0  | N | " + dateTime
                    .getCurrentDateforLog() + " | " + details + " | 0 | " + CommonValues.getNetworkClass(context) + " | "+ CommonValues.getAppVersion(context) +" | "+ CommonValues.getOSVersion() +" | "+ CommonValues.getDevice() +" | "+ CommonValues.getAccuracy(context) +" | 0 | Failed to insert location";
            LocationLogFile.sendLocationLogs(logToFile);

        }

    }

    /**
     * Goes through Float.toString, so it is the float's shortest decimal text that gets rounded
     * half-up, not its binary expansion: 1.2345678f becomes 1.23457. NaN or infinity gives a
     * string that BigDecimal rejects with NumberFormatException, which the catch in
     * sendLocationtoDatabase handles.
     */
    public static BigDecimal round(float d, int decimalPlace) {
        return new BigDecimal(Float.toString(d)).setScale(decimalPlace, BigDecimal.ROUND_HALF_UP);
    }
}
