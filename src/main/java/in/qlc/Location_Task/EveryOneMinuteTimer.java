/*
 * Runs a set of attendance checks as a TimerTask, and does work only while the saved preferences
 * say the user is punched in and not yet punched out. On each run it may auto check in to or out
 * of a scheduled visit by distance, post reminders for upcoming visits, long punch-ins, long
 * check-ins and open time-outs, warn about GPS being off, poor accuracy or a mock location, and
 * punch the user out automatically. State is shared through SharedPreferences keys from Constants
 * and through static fields of LocationTrackService, above all its current location and context.
 * Auto punch-out goes from CheckuserPunchInStatus to DoPunchOut. DoPunchOut first closes an open
 * visit through AutoCheckOut and fnAfterSuccessfulCheckOut, or ends an open time-out through
 * DoTimedIn, and those call DoPunchOut again before the attendance record is written.
 */
package in.qlc.Location_Task;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Build;
import android.text.format.DateUtils;
import android.util.Log;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.app.TaskStackBuilder;

import com.google.gson.Gson;

import in.qlc.DatabaseTables.Attendance;
import in.qlc.DatabaseTables.TimeInTimeOut;
import in.qlc.DatabaseTables.Visits;
import in.qlc.field.sense.DebugFile;
import in.qlc.field.sense.LocationLogFile;
import in.qlc.field.sense.SplashScreen;
import in.qlc.fieldsense.DatabaseHandler;
import in.qlc.fieldsense.LocationTrackService;
import in.qlc.fieldsense.R;
import in.qlc.utils.CleverTapManage;
import in.qlc.utils.CommonValues;
import in.qlc.utils.Constants;
import in.qlc.utils.DateTime;
import in.qlc.utils.DoAutoCheckInCheckOut;
import in.qlc.utils.NotificationUtils;
import in.qlc.utils.SharePref;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

/**
 * A java.util.Timer runs run() on its own background thread, one execution at a time per Timer, so
 * these checks happen off the main thread. Every check called from run() catches Exception and
 * logs it, so one failing check does not stop the ones after it in the same run.
 */
public class EveryOneMinuteTimer extends TimerTask {
    /**
     * Static, so every instance shares it. The constructor overwrites it, and the static
     * updateTimeLapsedSincePunchIn depends on it having been set by at least one construction.
     */
    static Context context;
    private String TAG = "EveryOneMinuteTask";
    DatabaseHandler databaseHandler;
    /**
     * Location index where the last auto punch-out measured travel up to. DoPunchOut sets it and
     * mirrors it into the "checkoutindex" preference, which the next punch-out uses as its start
     * index.
     */
    int checkoutLocationIndex = 0;
    /**
     * Set to the current time by CheckuserPunchInStatus on each punched-in run.
     * fnAfterSuccessfulCheckOut and DoTimedIn pass it to resolveAddress; on the auto punch-out
     * paths it has just been set.
     */
    Date printTodayDate;
    /**
     * English symbols keep '.' as the decimal separator whatever the device locale, so
     * Double.parseDouble in DoPunchOut can read the formatted text back. It keeps at most three
     * decimals, e.g. 15.2347 becomes "15.235".
     */
    NumberFormat deciNumberFormat;
    /**
     * Own LocationTrackService instance, used here only to call resolveAddress and sendTravelData.
     * The current location and context are read from that class's static fields instead.
     */
    LocationTrackService locationTrackService;
    DateTime dateTime;
    CharSequence name ="Fieldsense";
    String group = "Daily_group";
    CharSequence group_name = "Daily Notifications";
    /**
     * Loaded once by the constructor and read by most checks. checkLocationAccuracy replaces it
     * with a freshly loaded instance.
     */
    SharedPreferences sharedPreferences;
    /**
     * Snapshot of LocationTrackService.mCurrentLocation taken by checkLocationAccuracy, so the
     * accuracy test works on one location reading throughout.
     */
    Location location;
    float distance = 0f;

    public EveryOneMinuteTimer(Context context) {
        // Assigning through this still writes the static field, so the most recently built timer
        // decides the context for all instances.
        this.context = context;
        databaseHandler = new DatabaseHandler(context);
        deciNumberFormat = new DecimalFormat("#.###", DecimalFormatSymbols.getInstance(Locale.ENGLISH));
        locationTrackService = new LocationTrackService();
        dateTime = new DateTime();
        sharedPreferences = SharePref.loadSavedPreferences(context);
    }

    @Override
    public void run() {
        // The punch flags are read once per run. The checks below then run in this fixed order,
        // and those later in the list still run in the same pass after CheckuserPunchInStatus has
        // punched the user out.
        boolean is_punchin = sharedPreferences.getBoolean(Constants.PunchIn, false);
        boolean is_punchout = sharedPreferences.getBoolean(Constants.PunchOut, false);
        Log.d(TAG, "In Every OnMinute");
        if (is_punchin && !is_punchout) {
          AutoCheckInCheckOut();
          CheckNextAppointment();
          PunchInNotification();
          CheckInNotification();
          TimeOutNotification();
          CheckuserPunchInStatus();
          updateTimeLapsedSincePunchIn();
          isLocationOnOffNotification();
          checkLocationAccuracy();
          CheckUserMockStatus();
          CheckInStartVisitAppointment();
        }
    }


    /**
     * Posts a manual-sync reminder when the whole hours since PunchIntime equal 4 or 8, and only
     * while punched in and not punched out.
     */
    public void SyncAfterFourHrNotification(){
        try {
            Intent intent = new Intent(context, NotificationUtils.class);
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(LocationTrackService.mContext);
            stackBuilder.addParentStack(SplashScreen.class);
            stackBuilder.addNextIntent(intent);
            boolean is_punchin = sharedPreferences.getBoolean(Constants.PunchIn, false);
            boolean is_punchout = sharedPreferences.getBoolean(Constants.PunchOut, false);
            if (is_punchin && !is_punchout) {
                long new_punch_in_time = sharedPreferences.getLong(Constants.PunchIntime, 0);
                // whole hours since punch in
                long differenceInMinutes = (Calendar.getInstance().getTimeInMillis() - new_punch_in_time) / 1000 / 60;
                // differenceInMinutes / 60 is long division done before widening to float, so the
                // fraction is dropped. For example, 239 minutes gives 3, and 240 to 299 minutes
                // all give 4, so the check matches for that whole hour.
                float four_hourInMinutes = differenceInMinutes / 60;
                if(four_hourInMinutes == 4 || four_hourInMinutes == 8) {
                    NotificationUtils.getInstance(context).createNotificationForManualSync(context, "Please perform sync manually.", "Manual Sync", "sync", "", 0);
                }
            }
    }
        catch (Exception e)
        {
        DebugFile.generateFieldSenseDebugLog(TAG+  "...TimeOutNotification"+ e.toString());
         }
      }

    /**
     * Posts a 'Mock location' notice through the manual-sync notification builder, depending on
     * LocationTrackService.isMockLocation. It requires punched in and not punched out; run()
     * already checks those flags, and they are read again here.
     */
    private void CheckUserMockStatus() {
        try {
            boolean is_punchin = sharedPreferences.getBoolean(Constants.PunchIn, false);
            boolean is_punchout = sharedPreferences.getBoolean(Constants.PunchOut, false);
            if(is_punchin && !is_punchout && LocationTrackService.isMockLocation == "Y"){
                NotificationUtils.getInstance(context).createNotificationForManualSync(context, "You're using a mock location.", "Mock location", "sync", "", 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
            String str_exception = "LocationTrackService Exception While punching Out Automatically " + e.getMessage();
            DebugFile.generateFieldSenseDebugLog(str_exception);
        }
    }
    /**
     * Sends a check-in reminder for each status-0 visit of the selected date whose start time
     * falls within the current minute. It loads a fresh preferences instance for the user id,
     * builds a date window from the selected date, and compares each visit's start with the clock.
     */
    private void CheckInStartVisitAppointment() {
        try {
            SharedPreferences sharedPreferences = SharePref.loadSavedPreferences(context);
            int UserId = sharedPreferences.getInt("UserID", 0);
            Calendar cal = Calendar.getInstance();
            DateTime dateTime = new DateTime();
            // Only the yyyy-MM-dd pattern is applied to the selected timestamp. The window end
            // added below is exactly one day later, while the other day-window lookups in this
            // class stop one second earlier.
            Date fromdate = dateTime.changeDateTimeGivenFormat2Date(Constants.USERSELECTED_DATETIMESTAMP, "yyyy-MM-dd", Constants.ConstaTimeZoneLocal);
            cal.setTime(fromdate);
            cal.add(Calendar.DAY_OF_MONTH, 1);
            long mdate = cal.getTimeInMillis();
            DateTime dateTime_one = new DateTime();
            Date todate = dateTime_one.changeDateTimeGivenFormat2Date(mdate, "yyyy-MM-dd HH:mm:ss", Constants.ConstaTimeZoneLocal);
            // The scheduled visits are loaded from the database on every run, so this cost repeats
            // each time the timer fires.
            List<Visits> visitList = databaseHandler.getAllScheculeVisit(fromdate, todate, UserId);
            for (Iterator<Visits> iterator = visitList.iterator(); iterator.hasNext(); ) {
                Visits visits = iterator.next();
                if (visits.getStatus() == 0) {
                    Intent intent = new Intent(context, NotificationUtils.class);
                    PendingIntent mPendingIntent = null;
                    TaskStackBuilder stackBuilder = TaskStackBuilder.create(LocationTrackService.mContext);
                    stackBuilder.addParentStack(SplashScreen.class);
                    stackBuilder.addNextIntent(intent);
                    // Android 12 (API 31, S) and later require every PendingIntent to declare
                    // mutability, so FLAG_IMMUTABLE is added there. FLAG_UPDATE_CURRENT keeps
                    // request code 0 and updates its extras.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
                        mPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                    else
                        mPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
                    // The visit start is stored as a GMT "yyyy-MM-dd HH:mm:ss" string and is
                    // converted to epoch millis before the current time is subtracted.
                    long startvisittime = new DateTime().DateTimeStamp(visits.getSdateTime(), "yyyy-MM-dd HH:mm:ss", 0, Constants.ConstaTimeZoneGMT, 0);
                    // toMinutes truncates toward zero, so timegap is 0 for any start from just
                    // under a minute ago to just under a minute ahead. For example, 45 s ahead
                    // gives 0 and a reminder, while 61 s ahead gives 1 and none.
                    Long timegap = TimeUnit.MILLISECONDS.toMinutes(startvisittime - System.currentTimeMillis());
                    if (timegap == 0) {
                        NotificationUtils.getInstance(EveryOneMinuteTimer.context).createNotificationForManualSync(context, context.getResources().getString(R.string.checkin_reminder), "Check-In Reminder", "CheckIn", "", 0);
                    }
                }
            }
        } catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog(TAG + "Exception in CheckNextAppointment" + e.toString());
        }
    }

    /**
     * Auto check-in and check-out by distance. It runs only with GPS status "Y", a current
     * location, allowCheckInCheckOutAuto equal to 1, no time-out in progress and the selected date
     * being today. If no visit is open since this punch-in, the first status-0 visit within 200 m
     * is checked in. If one is open, it is checked out once the user is farther than the
     * configured check-in radius. synchronized keeps two threads from running this on one instance
     * at once.
     */
    public synchronized void AutoCheckInCheckOut() {
        try {
            if (CommonValues.getGPSStatus(context).equalsIgnoreCase("Y") && LocationTrackService.mCurrentLocation != null) {
                int UserId = sharedPreferences.getInt("UserID", 0);
                int allowCheckInOut = sharedPreferences.getInt("allowCheckInCheckOutAuto", 0);
                boolean is_punchin = sharedPreferences.getBoolean(Constants.PunchIn, false);
                boolean is_punchout = sharedPreferences.getBoolean(Constants.PunchOut, false);
                boolean is_timeOut = sharedPreferences.getBoolean(Constants.TimeOut , false);
                if (is_punchin && !is_punchout && !is_timeOut && allowCheckInOut == 1 && DateUtils.isToday(Constants.USERSELECTED_DATETIMESTAMP)) {
                    // One Location object is created and then reused. checkinlocation and
                    // checkoutlocation below refer to this same object, so each
                    // setLatitude/setLongitude call overwrites the previous customer's coordinates
                    // rather than making a copy.
                    Location locationCheckIn = new Location("");
                    Calendar cal = Calendar.getInstance();
                    long new_punch_in_time = sharedPreferences.getLong(Constants.PunchIntime, 0);
                    DateTime dateTime = new DateTime();
                    Date fromdate = dateTime.changeDateTimeGivenFormat2Date(Constants.USERSELECTED_DATETIMESTAMP, "yyyy-MM-dd", Constants.ConstaTimeZoneLocal);
                    Calendar cal1 = Calendar.getInstance();
                    cal1.setTime(fromdate);
                    cal1.add(Calendar.DAY_OF_MONTH, 1);
                    long currentTimeStamp = cal1.getTimeInMillis();
                    DateTime dateTime2 = new DateTime();
                    // The end bound is one second before the same time on the next day, which
                    // keeps the open-visit search inside the selected day.
                    Date tofromdate = dateTime2.changeDateTimeGivenFormat2Date(currentTimeStamp - 1000, "yyyy-MM-dd HH:mm:ss", Constants.ConstaTimeZoneLocal);
                    Visits checkedInVisit = databaseHandler.getCheckInVisitDetailsByDate(fromdate, tofromdate, UserId);
                    if (checkedInVisit != null) {
                        // A visit counts as open only if its GMT check-in time is strictly after
                        // this punch-in. For example, with a punch-in at 09:00, a check-in stamped
                        // 08:30 is treated as left from before and ignored, so the check-in search
                        // runs instead.
                        Date getPunchTimeForAutoCheckinTrigger = new Date(new_punch_in_time);
                        Date getCheckInTimeForAutoCheckinTrigger = new Date(new DateTime().DateTimeStamp(checkedInVisit.getScheckInTime(), "yyyy-MM-dd HH:mm:ss", 0, Constants.ConstaTimeZoneGMT, 0));
                        if (!getCheckInTimeForAutoCheckinTrigger.after(getPunchTimeForAutoCheckinTrigger))
                            checkedInVisit = null;
                    }
                    if (checkedInVisit == null) { //AutoCheckIn logic and call DoCheckIn if found same in a customer list
                        // Candidates and their distances are kept in parallel lists, so index i of
                        // checkInDistanceList belongs to index i of visits4CheckIn.
                        List<Visits> visits4CheckIn = new ArrayList<Visits>();
                        List<Visits> visits4CheckInInsideRadius = new ArrayList<Visits>();
                        List<Float> checkInDistanceList = new ArrayList<>();
                        visits4CheckIn.clear();
                        visits4CheckInInsideRadius.clear();
                        checkInDistanceList.clear();

                        DateTime dateTime1 = new DateTime();
                        Date fromDate = dateTime1.changeDateTimeGivenFormat2Date(Constants.USERSELECTED_DATETIMESTAMP, "yyyy-MM-dd", Constants.ConstaTimeZoneLocal);
                        cal.setTime(fromdate);
                        cal.add(Calendar.DAY_OF_MONTH, 1);
                        long currentTimeStamp1 = cal.getTimeInMillis();
                        DateTime dateTime1_one = new DateTime();
                        Date todate = dateTime1_one.changeDateTimeGivenFormat2Date(currentTimeStamp1 - 1000, "yyyy-MM-dd HH:mm:ss", Constants.ConstaTimeZoneLocal);
                        List<Visits> visitList = databaseHandler.getAllScheculeVisit(fromDate, todate, UserId);

                        for (Iterator<Visits> iterator = visitList.iterator(); iterator.hasNext(); ) {
                            Visits visits = iterator.next();
                            // Customers with record state 4 are written to the debug file and
                            // skipped.
                            if(visits.getCustomers().getRecordState() == 4){
                                DebugFile.generateFieldSenseDebugLog(TAG + " AutocheckIn Entries failed customer recordstate issue " +LocationTrackService.mCurrentLocation.distanceTo(locationCheckIn)+"  "+visits.getCustomers().getRecordState()+" "+visits.getCustomers().getCustomerName());
                                continue;
                            }
                            // Customers with record state 3 are skipped. A latitude or longitude
                            // of exactly 0 is treated as no known position, so such customers are
                            // never auto checked in.
                            if ((visits.getCustomers().getRecordState() == 3) || visits.getCustomers().getLastknownLatitude() == 0 || visits.getCustomers().getLastknownLangitude() == 0) {
                                continue;
                            }
                            if (visits.getStatus() == 0) {
                                Location checkinlocation = locationCheckIn;
                                checkinlocation.setLatitude(visits.getCustomers().getLastknownLatitude());
                                checkinlocation.setLongitude(visits.getCustomers().getLastknownLangitude());
                                Log.d("AutocheckIn", "" + LocationTrackService.mCurrentLocation.getAccuracy());
                                Log.d("AutocheckIn", "" + LocationTrackService.mCurrentLocation.distanceTo(checkinlocation));
                                DebugFile.generateFieldSenseDebugLog(TAG + " AutocheckIn Entries " +LocationTrackService.mCurrentLocation.distanceTo(checkinlocation)+"  "+visits.getCustomers().getCustomerName());
                                // distanceTo returns metres, so this is a fixed 200 m threshold,
                                // separate from the configurable radius used for check-out. The
                                // break takes the first qualifying visit in the order
                                // getAllScheculeVisit returns them.
                                if (LocationTrackService.mCurrentLocation.distanceTo(checkinlocation) < 200) {
                                    visits4CheckIn.add(visits);
                                    checkInDistanceList.add(LocationTrackService.mCurrentLocation.distanceTo(checkinlocation));
                                    break;
                                }
                            }
                        }

                        // A single candidate is checked in through DoAutoCheckInCheckOut.DoCheckIn
                        // after its coordinates are confirmed non-zero once more.
                        if (visits4CheckIn.size() == 1 && checkedInVisit == null) {
                            if ((visits4CheckIn.get(0).getCustomers().getLastknownLangitude() != 0) && (visits4CheckIn.get(0).getCustomers().getLastknownLatitude() != 0)) {
                                DebugFile.generateFieldSenseDebugLog(TAG + " AutoCheckIn " + visits4CheckIn.get(0).getCustomers().getCustomerName());
                                DoAutoCheckInCheckOut doCheckInCheckOut = new DoAutoCheckInCheckOut(context);
                                doCheckInCheckOut.DoCheckIn(visits4CheckIn.get(0));
                            }
                        } else if (visits4CheckIn.size() > 1) {
                            int min_Distance_index = 0;
                            float distance_minimise = 0;
                            for (int i = 0; i < visits4CheckIn.size(); i++) {
                                if ((visits4CheckIn.get(i).getCustomers().getLastknownLatitude() != 0) && (visits4CheckIn.get(i).getCustomers().getLastknownLangitude() != 0)) {
                                    Location checkinlocation = locationCheckIn;
                                    checkinlocation.setLatitude(visits4CheckIn.get(i).getCustomers().getLastknownLatitude());
                                    checkinlocation.setLongitude(visits4CheckIn.get(i).getCustomers().getLastknownLangitude());
                                    if (checkInDistanceList.get(i) < distance_minimise) {
                                        distance_minimise = checkInDistanceList.get(i);
                                        min_Distance_index = i;
                                    }

                                    if (LocationTrackService.mCurrentLocation.distanceTo(checkinlocation) < Constants.getCheckInRadius(context)) {
                                        visits4CheckInInsideRadius.add(visits4CheckIn.get(i));
                                    }
                                }
                            }
                            DebugFile.generateFieldSenseDebugLog(TAG + " AutoCheckIn " + visits4CheckIn.get(min_Distance_index).getCustomers().getCustomerName());
                            Visits visitsCheckIn = visits4CheckIn.get(min_Distance_index);
                            if (checkedInVisit == null)
                                if (visitsCheckIn.getStatus() == 0) {
                                DoAutoCheckInCheckOut doCheckInCheckOut = new DoAutoCheckInCheckOut(context);
                                doCheckInCheckOut.DoCheckIn(visits4CheckIn.get(min_Distance_index));
                            }
                        }

                    } else  //AutoCheckOut logic and call DoCheckOut if Found Same in a customer list
                    {//call CheckOut
                        // Check-out path: the shared Location is pointed at the open visit's
                        // customer. The user is checked out only when the current location is
                        // strictly farther than Constants.getCheckInRadius; for example, with a
                        // radius of 300, 350 m checks out and 250 m keeps the visit open.
                        Location checkoutlocation = locationCheckIn;
                        checkoutlocation.setLatitude(checkedInVisit.getCustomers().getLastknownLatitude());
                        checkoutlocation.setLongitude(checkedInVisit.getCustomers().getLastknownLangitude());
                        Log.d("AutoCheckOut", "" + LocationTrackService.mCurrentLocation.getAccuracy());
                        Log.d("AutoCheckOut", "" + LocationTrackService.mCurrentLocation.distanceTo(checkoutlocation));
                        DebugFile.generateFieldSenseDebugLog(TAG + " AutoCheckOut " + LocationTrackService.mCurrentLocation.distanceTo(checkoutlocation));
                        if (LocationTrackService.mCurrentLocation.distanceTo(checkoutlocation) > Constants.getCheckInRadius(context)) {
                            DoAutoCheckInCheckOut doCheckInCheckOut = new DoAutoCheckInCheckOut(context);
                            doCheckInCheckOut.DoCheckOut(checkedInVisit);
                        }
                    }
                }
            }
        } catch (Exception ex) {
            // Failures in this method go only to logcat and the stack trace, not to the debug file
            // used elsewhere in this class.
            Log.d(TAG + " AutoCheckIn Exception", ex.toString());
            ex.printStackTrace();
        }
    }

    /**
     * Posts the next-visit notification for each status-0 visit of the selected day that starts in
     * exactly 60 whole minutes, using the same day window and GMT start-time conversion as the
     * other visit checks.
     */
    private void CheckNextAppointment() {
        try {
            SharedPreferences sharedPreferences = SharePref.loadSavedPreferences(context);
            int UserId = sharedPreferences.getInt("UserID", 0);

            Calendar cal = Calendar.getInstance();

            DateTime dateTime = new DateTime();
            Date fromdate = dateTime.changeDateTimeGivenFormat2Date(Constants.USERSELECTED_DATETIMESTAMP, "yyyy-MM-dd", Constants.ConstaTimeZoneLocal);

            cal.setTime(fromdate);
            cal.add(Calendar.DAY_OF_MONTH, 1);
            long currentTimeStamp = cal.getTimeInMillis();
            DateTime dateTime1_one = new DateTime();
            Date todate = dateTime1_one.changeDateTimeGivenFormat2Date(currentTimeStamp - 1000, "yyyy-MM-dd HH:mm:ss", Constants.ConstaTimeZoneLocal);
            List<Visits> visitList = databaseHandler.getAllScheculeVisit(fromdate, todate, UserId);
            for (Iterator<Visits> iterator = visitList.iterator(); iterator.hasNext(); ) {
                Visits visits = iterator.next();
                if (visits.getStatus() == 0) {
                    DateTime dateTime2 = new DateTime();
                    Calendar cal1 = Calendar.getInstance();
                    long startvisittime = dateTime2.DateTimeStamp(visits.getSdateTime(), "yyyy-MM-dd HH:mm:ss", 0, Constants.ConstaTimeZoneGMT, 0);
                    // toMinutes truncates, so a start 60 min 30 s ahead gives 60 and notifies,
                    // while 59 min 59 s ahead gives 59 and does not. The match therefore covers
                    // one minute's worth of start times.
                    Long timegap = TimeUnit.MILLISECONDS.toMinutes(startvisittime - cal1.getTimeInMillis());
                    if (timegap == 60) {
                        NotificationUtils.getInstance(context)
                                .createNotification(context, context.getResources().getString(R.string.you_have_visit) + visits.getCustomers().getCustomerName(), Constants.NextVisitNotificationStringID);
                    }

                }
            }
        } catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog(TAG + "Exception in CheckNextAppointment" + e.toString());
        }
    }

    /**
     * Reminds the user that they have been punched in a long time. Before any reminder has been
     * shown (LastPunchInNoficationDisplayTime is 0), it fires once the whole hours since
     * PunchIntime reach 12. After that it fires whenever 60 or more minutes have passed since the
     * last reminder. Both cases also need at least 60 minutes of total punch-in time.
     */
    public void PunchInNotification() {
        try {
            boolean is_punchin = sharedPreferences.getBoolean(Constants.PunchIn, false);
            boolean is_punchout = sharedPreferences.getBoolean(Constants.PunchOut, false);
            if (is_punchin && !is_punchout) {
                try {
                    long last_punch_in_time = sharedPreferences.getLong(Constants.LastPunchInNoficationDisplayTime, 0);
                    long current = DateTime.getCurrentTimestamp();
                    long diff_in_minutes_after_notification = 0;
                    long total_punch_in_minutes = 0;
                    long different_in_hours = 0;
                    // different_in_hours is only computed in this branch; in the else branch it
                    // stays 0, so only the 60-minute gap since the last reminder can trigger
                    // there. For example, a punch-in at 08:00 gives a first reminder at 20:00,
                    // then 21:00, 22:00 and so on.
                    if (last_punch_in_time == 0) {
                        long punch_in_time = sharedPreferences.getLong(Constants.PunchIntime, 0);
                        current = DateTime.getCurrentTimestamp();
                        long diff_in_milisecond = current - punch_in_time;
                        total_punch_in_minutes = TimeUnit.MILLISECONDS.toMinutes(diff_in_milisecond);
                        different_in_hours = TimeUnit.MILLISECONDS.toHours(diff_in_milisecond);

                    } else {
                        long diff_in_milisecond = current - last_punch_in_time;
                        diff_in_minutes_after_notification = TimeUnit.MILLISECONDS.toMinutes(diff_in_milisecond);
                        long punch_in_time = sharedPreferences.getLong(Constants.PunchIntime, 0);
                         current = DateTime.getCurrentTimestamp();
                        long diff_in_milisecond1 = current - punch_in_time;
                        total_punch_in_minutes = TimeUnit.MILLISECONDS.toMinutes(diff_in_milisecond1);
                    }

                    if (different_in_hours >= 12 || diff_in_minutes_after_notification >= 60) {
                        if ((total_punch_in_minutes >= 60)) {
                            String msgnotification = "different_in_hours = " + different_in_hours + " , total_punch_in_minutes = " + total_punch_in_minutes + " , different_in_minutes_after_notification = " + diff_in_minutes_after_notification;
                            DebugFile.generateFieldSenseDebugLog(TAG+  "...PunchInNotification " + msgnotification);
                            // The display time is stored before posting, so the next run measures
                            // its 60 minutes from this reminder.
                            SharePref.savePreferences(context, Constants.LastPunchInNoficationDisplayTime, DateTime.getCurrentTimestamp());
                            NotificationUtils.getInstance(context)
                                    .createNotification(context, context.getResources().getString(R.string.punch_in_over_twelve_hour), Constants.PunchInNotificationStringID);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog(TAG+  "...PunchInNotification" + e.toString());
        }
    }

    /**
     * Shows the location-off notice when GPS status is "N" and cancels it for any other status.
     * The cancel uses the integer value of LocationNotificationStringID; a non-numeric constant
     * would throw NumberFormatException, which the catch logs.
     */
    public void isLocationOnOffNotification() {
        try {
        String GpsStatus = CommonValues.getGPSStatus(context);
        if (GpsStatus.equalsIgnoreCase("N")) {
            NotificationUtils.getInstance(context).createLocationNotification(context, context.getResources().getString(R.string.location_on_off), Constants.LocationNotificationStringID);
        } else {
            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
            notificationManager.cancel(Integer.parseInt(Constants.LocationNotificationStringID));
        }
            }
            catch (Exception e) {
                DebugFile.generateFieldSenseDebugLog(TAG + "...PunchInNotification" + e.toString());
        }
    }

    /**
     * Warns about poor GPS accuracy while punched in and not punched out. It cancels the warning
     * when accuracy is acceptable, when the location_accuracy setting is off, or when the user is
     * not punched in. With no current location, nothing is shown or cancelled.
     */
    public void checkLocationAccuracy() {
        try {
            boolean is_punchIn = sharedPreferences.getBoolean(Constants.PunchIn, false);
            boolean is_punchout = sharedPreferences.getBoolean(Constants.PunchOut, false);
            if (is_punchIn && !is_punchout) {
                    if (LocationTrackService.mCurrentLocation != null) {
                        location = LocationTrackService.mCurrentLocation;

                        long previousTime = sharedPreferences.getLong("previousTime", 0);
                        // On the first run, the current time is stored under previousTime so that
                        // later runs measure from it.
                        if(previousTime == 0){
                            SharePref.savePreferences(context, "previousTime", DateTime.getCurrentTimestamp());
                        }

                        long currentTime = DateTime.getCurrentTimestamp();
                        long diff = currentTime - previousTime;
                        // minute is the minutes part of the elapsed time within its hour, not the
                        // total. For example, 25 minutes since previousTime gives 25, while 70
                        // minutes gives 10.
                        int minute = (int) (diff / (1000 * 60)) % 60;
                        // Reloading replaces the shared field, so location_accuracy and every
                        // later check read a freshly loaded instance.
                        sharedPreferences = SharePref.loadSavedPreferences(context);
                        boolean isAccuracyCheck = sharedPreferences.getBoolean("location_accuracy", false);
                        if (isAccuracyCheck) {
                            // getAccuracy is the estimated error radius in metres, so a larger
                            // value is worse. The notice also needs minute to be 10 or more and
                            // the user not flagged as still by IsUserStillActivity. previousTime
                            // is saved only when the notice is posted.
                            if (location.getAccuracy() > CommonValues.getAccuracy(context) && minute >= 10 ) {
                                if(!LocationTrackService.IsUserStillActivity) {
                                    NotificationUtils.getInstance(context).createLocationAccuracyNotification(context, context.getResources().getString(R.string.location_accuracy), Constants.LocationAccuracyNotificationStringID);
                                    SharePref.savePreferences(context, "previousTime", DateTime.getCurrentTimestamp());
                                }
                            } else {
                                NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
                                notificationManager.cancel(Integer.parseInt(Constants.LocationAccuracyNotificationStringID));
                            }
                        }
                        else {
                            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
                            notificationManager.cancel(Integer.parseInt(Constants.LocationAccuracyNotificationStringID));
                        }
                    }
                }
            else {
                NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
                notificationManager.cancel(Integer.parseInt(Constants.LocationAccuracyNotificationStringID));
            }
        } catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog(TAG + "...LocationAccuracyNotification" + e.toString());
        }
    }
    public void CheckInNotification() {
        try {
          // Active only while a customer id is stored under CheckInCustomerID; an empty string
          // means no open check-in.
          String CheckInCustomerId = sharedPreferences.getString(Constants.CheckInCustomerID, "");
            if (!CheckInCustomerId.equalsIgnoreCase("")) {
                // The check-in time is kept as a GMT "yyyy-MM-dd HH:mm:ss" string and converted to
                // epoch millis.
                long checkin_date_time = new DateTime().DateTimeStamp(sharedPreferences.getString(Constants.CheckInCustomerTime,"0"), "yyyy-MM-dd HH:mm:ss", 0, Constants.ConstaTimeZoneGMT, 0);
                long last_checkin_notification = sharedPreferences.getLong(Constants.LastCheckInNotificationDisplayTime, 0);
                String msg = "CheckInCustomerID =" + CheckInCustomerId + "checkin Time =" + checkin_date_time + "lastcheckin time=" + last_checkin_notification;
                DebugFile.generateFieldSenseDebugLog(TAG+  msg);
                long different_in_hours = 0;
                long total_checkin_hr = 0;
                // The first reminder fires after one whole hour checked in. Later ones fire once a
                // whole hour has passed since the last reminder, so they repeat hourly.
                if (last_checkin_notification == 0) {
                    long current = DateTime.getCurrentTimestamp();
                    long diffrence_hr_MS = current - checkin_date_time;
                    different_in_hours = TimeUnit.MILLISECONDS.toHours(diffrence_hr_MS);
                    total_checkin_hr = different_in_hours;
                } else {
                    long current2 = DateTime.getCurrentTimestamp();
                    long sinceLastNotification = current2 - last_checkin_notification;
                    different_in_hours = TimeUnit.MILLISECONDS.toHours(sinceLastNotification);
                    long differenceDates = current2 - checkin_date_time;
                    total_checkin_hr = TimeUnit.MILLISECONDS.toHours(differenceDates);
                }

                if (different_in_hours > 0) {
                    // Saved before posting, so the next hourly interval counts from this reminder.
                    SharePref.savePreferences(context, Constants.LastCheckInNotificationDisplayTime, DateTime.getCurrentTimestamp());
                    String display_total_time = "";
                    // total_checkin_hr is whole hours since check-in, shown with a fixed ":00".
                    // For example, 2 h 40 min gives "02:00 hours" and 13 h gives "13:00 hours".
                    if (total_checkin_hr > 0) {
                        if (total_checkin_hr < 10) {
                            display_total_time = "0" + total_checkin_hr + ":" + "00" + " hours";
                        } else {
                            display_total_time = total_checkin_hr + ":" + "00" + " hours";
                        }
                        String msgnotification = "different_in_hours = " + different_in_hours + "...total_checkin_hr=" + total_checkin_hr + "...display_total_time=" + display_total_time;
                        if (!display_total_time.equals("")) {
                            NotificationUtils.getInstance(context)
                                    .createNotification(context, context.getResources().getString(R.string.checked_in_since) +"  "+ display_total_time + context.getResources().getString(R.string.want_to_check_out), Constants.CheckInNotificationStringID);
                            DebugFile.generateFieldSenseDebugLog(TAG+  msgnotification);
                        }
                    }
                }
            }
        } catch (Exception e)
        {
            DebugFile.generateFieldSenseDebugLog(TAG+  "...CheckInNotification"+ e.toString());
        }
    }

    /**
     * Reminds the user during an open time-out while punched in. The first notice fires more than
     * 10 whole minutes after TimeOutTimeStamp, i.e. at 11 or more. Later notices fire more than 10
     * minutes after the previous one. DoTimedIn resets the stored notice time to 0, so the next
     * time-out starts over.
     */
    public void TimeOutNotification() {
        try {
            boolean is_punchin = sharedPreferences.getBoolean(Constants.PunchIn, false);
            boolean is_punchout = sharedPreferences.getBoolean(Constants.PunchOut, false);
            boolean is_timeout = sharedPreferences.getBoolean(Constants.TimeOut, false);

            if (is_punchin && !is_punchout && is_timeout) {
                long last_timeout_notification= sharedPreferences.getLong(Constants.LastTimeOutNotificationDisplayTime, 0);
                long timeout_timestamp= sharedPreferences.getLong(Constants.TimeOutTimeStamp, 0);
                long current = System.currentTimeMillis();
                long different_in_minutes = 0;
                long total_timeout_minutes = 0;
                if(last_timeout_notification == 0) {
                    current = DateTime.getCurrentTimestamp();
                    different_in_minutes = current - timeout_timestamp;
                    different_in_minutes = TimeUnit.MILLISECONDS.toMinutes(different_in_minutes);
                    total_timeout_minutes = different_in_minutes;
                }
                else {
                    current = DateTime.getCurrentTimestamp();
                    different_in_minutes = current - last_timeout_notification;
                    different_in_minutes = TimeUnit.MILLISECONDS.toMinutes(different_in_minutes);
                    long differenceDates = current - timeout_timestamp;
                    total_timeout_minutes = TimeUnit.MILLISECONDS.toMinutes(differenceDates);
                }
                if (different_in_minutes > 10 ) {
                    SharePref.savePreferences(context, Constants.LastTimeOutNotificationDisplayTime, DateTime.getCurrentTimestamp());
                    String display_total_time = "";
                    // Over 60 minutes, the total is shown as zero-padded hours and minutes: 135
                    // minutes gives "02:15 hours" and 605 gives "10:05 hours". At 60 minutes or
                    // fewer it shows as, e.g., "60 mins".
                    if(total_timeout_minutes > 60) {
                        long hours = (total_timeout_minutes / 60) + Integer.parseInt("0");
                        long minutes = (total_timeout_minutes % 60) + Integer.parseInt("0");
                        String converted_time = (+hours + ":" + minutes);
                        if (hours < 10) {
                            converted_time = "0" + hours + ":" + minutes;
                            if (minutes < 10) {
                                converted_time = "0" + hours + ":" + "0" + minutes;
                            }
                        } else {
                            if (minutes < 10) {
                                converted_time = hours + ":" + "0" + minutes;
                            }
                        }
                        display_total_time = converted_time + " hours";
                    }
                    else {
                        display_total_time = total_timeout_minutes + " mins";
                    }
                    String msg = " Timeout notification " + display_total_time;
                    DebugFile.generateFieldSenseDebugLog(TAG+  msg);
                    NotificationUtils.getInstance(context)
                            .createNotification(context, context.getResources().getString(R.string.time_out_for) + display_total_time + context.getResources().getString(R.string.resume_back), Constants.TimeInOutNotificationStringID);
                }
            }
        } catch (Exception e)
        {
            DebugFile.generateFieldSenseDebugLog(TAG+  "...TimeOutNotification"+ e.toString());
        }
    }

    /**
     * Decides whether to auto punch out, in one of two modes from Constants.getAutoPunchOutType.
     * Type 0 punches out once a set duration has passed since PunchIntime. Type 1 compares against
     * a stored clock time in AutoPunchOutTime, with extra rules when PunchOutReset is set. Each
     * path ends in DoPunchOut with the current location, which may be null.
     */
    private void CheckuserPunchInStatus() {
        try {
            boolean is_punch_out_reset = sharedPreferences.getBoolean(Constants.PunchOutReset, false);
            boolean is_punchin = sharedPreferences.getBoolean(Constants.PunchIn, false);
            boolean is_punchout = sharedPreferences.getBoolean(Constants.PunchOut, false);
            if (is_punchin && !is_punchout) {
                Long  new_punch_out_time ;
                Long new_punch_in_time = sharedPreferences.getLong(Constants.PunchIntime, 0);
                new_punch_out_time = sharedPreferences.getLong(Constants.PunchOuttime, 0);
                // Stored in the field so that fnAfterSuccessfulCheckOut and DoTimedIn, reached
                // from DoPunchOut in this same run, use the same moment for address resolution.
                printTodayDate = new Date();
                //  get difference between punchin and current date.
                Long diffenceInMs = (printTodayDate.getTime() - new_punch_in_time);
                //autopunchout ,autoPunchoutType=0, in hours
                if (Constants.getAutoPunchOutType(context) == 0) {
                    // autoPunchOutTime is kept as a string of hours, defaulting to "48". A
                    // non-numeric value throws NumberFormatException and is logged by the outer
                    // catch, so no punch-out happens.
                    int differenceInHours = Integer.parseInt(sharedPreferences.getString("autoPunchOutTime", "48"));
                    int differenceInMinute = sharedPreferences.getInt("autoPunchOutTimeMinutes", 0);
                    long differenceMins =0;
                    // A non-zero autoPunchOutTimeMinutes overrides the hour setting; for example,
                    // 150 splits into 2 h and 30 min, giving 9,000,000 ms. The hour products use
                    // int arithmetic before widening to long, which stays exact up to 596 hours.
                    if(differenceInMinute == 0){
                        differenceMins = (differenceInHours * 60 * 60 * 1000);
                    } else {
                        int hours = differenceInMinute/ 60;
                        int minutes = differenceInMinute % 60;
                       differenceMins = (hours * 60 * 60 * 1000) + (TimeUnit.MINUTES.toMillis(minutes));

                    }

                    if (diffenceInMs >= (differenceMins)) {
                        // The recorded punch-out time is punch-in plus the limit, not the moment
                        // of detection. For example, a 09:00 punch-in with a 48 h limit records
                        // 09:00 two days later, even if the check runs a few minutes after that.
                        long autopunchout = new_punch_in_time + (differenceMins);
                        SharePref.savePreferences(context, Constants.AutoPunchOutTime, autopunchout);
                        DebugFile.generateFieldSenseDebugLog("Autopunchout in hours = " + String.valueOf(differenceInHours) + "...PunchInDate=" + new_punch_in_time + "...diffenceInHours=" + diffenceInMs + "...Current time=" + printTodayDate.getTime());
                        DoPunchOut(LocationTrackService.mCurrentLocation);

                    }
                }
                else if (Constants.getAutoPunchOutType(context) == 1) {
                    try {
                        Date Date_punchInDateTime, Date_punchOutDateTime;
                        long differenceInDates = 0;
                        // working_hours is compared below with the punch-in to AutoPunchOutTime
                        // gap measured in minutes.
                        int working_hours = sharedPreferences.getInt("working_hours", 0);
                        Date_punchInDateTime = new Date(new_punch_in_time);
                        Date_punchOutDateTime = new Date(sharedPreferences.getLong(Constants.AutoPunchOutTime, 0));
                        differenceInDates = Date_punchOutDateTime.getTime() - Date_punchInDateTime.getTime();
                        // minutes is the signed gap from punch-in to the stored punch-out time; it
                        // is negative when that time is earlier than the punch-in.
                        long minutes = TimeUnit.MILLISECONDS.toMinutes(differenceInDates);
                        DebugFile.generateFieldSenseDebugLog("inside CheckuserPunchInStatus at everyoneminute timer Date_punchInDateTime = " + Date_punchInDateTime);
                        DebugFile.generateFieldSenseDebugLog("inside CheckuserPunchInStatus at everyoneminute timer Date_punchOutDateTime = " + Date_punchOutDateTime);
                        DebugFile.generateFieldSenseDebugLog("inside CheckuserPunchInStatus at everyoneminute timer printTodayDate = " + printTodayDate);
                        DebugFile.generateFieldSenseDebugLog("punchOutReset value at everyoneminute timer = " + is_punch_out_reset);
                        // With PunchOutReset set, the user is punched out only after the calendar
                        // day of the punch-in has ended and the stored punch-out time has passed.
                        if (is_punch_out_reset) {
                            if (!(DateUtils.isToday(new_punch_in_time))
                                    && printTodayDate.after(Date_punchOutDateTime)) {
                                DebugFile.generateFieldSenseDebugLog("autopunchOutDateTime in punchOutReset = " + String.valueOf(Date_punchOutDateTime.getTime()) + "...punchIndateTime=" + Date_punchInDateTime.getTime() + "...autoPunchOutDate TimeStamp=" + Date_punchOutDateTime.getTime() + "...Current TimeStamp=" + printTodayDate.getTime() + "...different_in_minutes=" + minutes);
                                DoPunchOut(LocationTrackService.mCurrentLocation);
                            }
                        } else if (Date_punchOutDateTime.after(Date_punchInDateTime)) { //same day as punch in specific time
                            if (minutes >= working_hours) {
                                if (printTodayDate.after(Date_punchOutDateTime)) {
                                    DebugFile.generateFieldSenseDebugLog("autopunchOutDateTime in specific time same day = " + String.valueOf(Date_punchOutDateTime.getTime()) + "...punch_in_date=" + Date_punchInDateTime.getTime() + "...autoPunchOutDate TimeStamp=" + Date_punchOutDateTime.getTime() + "...Current TimeStamp=" + printTodayDate.getTime() + "...different_in_minutes=" + minutes + "...working_hours_in_minutes=" + working_hours);
                                    DoPunchOut(LocationTrackService.mCurrentLocation);
                                }
                            }
                        } else if (minutes < working_hours) // next day as punch in specific time
                        {
                            if ((printTodayDate.after(Date_punchOutDateTime))
                                    && !(DateUtils.isToday(new_punch_in_time))
                                    && printTodayDate.after(Date_punchOutDateTime)) {
                                DebugFile.generateFieldSenseDebugLog("autopunchOutDateTime in specific time Next day = " + String.valueOf(Date_punchOutDateTime.getTime()) + "...punch_in_date=" + Date_punchInDateTime.getTime() + "...autoPunchOutDate TimeStamp=" + Date_punchOutDateTime.getTime() + "...Current TimeStamp=" + printTodayDate.getTime() + "...different_in_minutes=" + minutes);
                                DoPunchOut(LocationTrackService.mCurrentLocation);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        String str_exception = "LocationTrackService Exception While punching Out Automatically " + e.getMessage();
                        DebugFile.generateFieldSenseDebugLog(str_exception);
                    }
                }
            }
        } catch (Exception e) {
            String str_exception = "AutoPunchOutException checkPunchStatus " + e.getMessage();
            DebugFile.generateFieldSenseDebugLog(str_exception);
        }
    }

    /**
     * Performs the automatic punch-out, but only when the device uses automatic date and time;
     * otherwise it just logs. An open visit is closed first through AutoCheckOut, and an open
     * time-out through DoTimedIn; both call back into this method. Only then is the attendance
     * record updated, the punch flags flipped and the broadcast sent.
     */
    public void DoPunchOut(Location mLocation) {
        try {
            int countoflocations = databaseHandler.getCountOfLocation();
            int startindexOfLocation = databaseHandler.getStartIndexOfLocation();
            int autoDateTime = CommonValues.isTimeAutomatic(context);
            if (autoDateTime == 1) {
                DebugFile.generateFieldSenseDebugLog("EveryOneMinuteTimer , Auto DateTime enabled =" + String.valueOf(CommonValues.isTimeAutomatic(context)));
                SharedPreferences sharedPreferences1 = SharePref.loadSavedPreferences(context);

                int intUserId = sharedPreferences1.getInt("UserID", 0);
                int intallowTimeout = sharedPreferences1.getInt("allowTimeout", 0);
                double totaldistannce = databaseHandler.getTotalDistanceSumAfterPunchOut();
                long punchintime = sharedPreferences.getLong(Constants.PunchIntime, 0);
                boolean is_timeout = sharedPreferences.getBoolean(Constants.TimeOut, false);
                DateTime dateTime = new DateTime();
                Date fromdate = dateTime.changeDateTimeGivenFormat2Date(Constants.USERSELECTED_DATETIMESTAMP, "yyyy-MM-dd", Constants.ConstaTimeZoneLocal);
                Calendar cal1 = Calendar.getInstance();

                cal1.setTime(fromdate);
                cal1.add(Calendar.DAY_OF_MONTH, 1);
                long currentTimeStamp = cal1.getTimeInMillis();
                DateTime dateTime2 = new DateTime();
                Date tofromdate = dateTime2.changeDateTimeGivenFormat2Date(currentTimeStamp - 1000, "yyyy-MM-dd HH:mm:ss", Constants.ConstaTimeZoneLocal);
                // Same open-visit test as AutoCheckInCheckOut: a visit checked in at or before
                // this punch-in is not treated as open.
                Visits checkedInVisit = databaseHandler.getCheckInVisitDetailsByDate(fromdate, tofromdate, intUserId);

                if (checkedInVisit != null) {
                    Date getPunchTimeForAutoCheckinTrigger = new Date(punchintime);
                    Date getCheckInTimeForAutoCheckinTrigger = new Date(new DateTime().DateTimeStamp(checkedInVisit.getScheckInTime(), "yyyy-MM-dd HH:mm:ss", 0, Constants.ConstaTimeZoneGMT, 0));
                    if (!getCheckInTimeForAutoCheckinTrigger.after(getPunchTimeForAutoCheckinTrigger))
                        checkedInVisit = null;

                }
                // The re-entry from fnAfterSuccessfulCheckOut relies on
                // getCheckInVisitDetailsByDate no longer returning this visit after
                // UpdateCheckOutForVisit; otherwise the two paths would call each other again.
                if (checkedInVisit != null) {
                    AutoCheckOut(checkedInVisit);
                } else {
                    // The pass that DoTimedIn makes back into this method reaches the attendance
                    // branch only if the TimeOut flag it cleared reads back as false here.
                    if (is_timeout) {
                        DoTimedIn(mLocation);
                    } else {
                        CommonValues commonValues = new CommonValues();
                        DateTime dt = new DateTime();
                        Attendance objattendence;

                        String strAddress = "";
                        LocationTrackService locationTrackService = new LocationTrackService();
                        strAddress = locationTrackService.resolveAddress(mLocation, new Date(),true,context);
                        long mil = DateTime.getCurrentTimestamp();
                        TimeZone tz = TimeZone.getDefault();
                        // Device offset from UTC at this instant, in minutes and including
                        // daylight saving. For example, UTC+05:30 is 19,800,000 ms and gives 330.
                        int iMinutesOffset = tz.getOffset(mil) / 1000 / 60;

                        String punchInTeamId = sharedPreferences1.getString(Constants.PunchInTeampId, "");
                        long autoPunchoutTime = sharedPreferences1.getLong(Constants.AutoPunchOutTime, 0);
                        // The attendance row is looked up by the team id saved at punch-in. If
                        // none is found, nothing else happens and the user stays punched in.
                        objattendence = databaseHandler.getAttendanceDetails(punchInTeamId);
                        if (objattendence != null) {
                            objattendence.setTimeZoneOffset(iMinutesOffset);
                            objattendence.setSynced(false);
                            // The punch-out is stamped with the computed AutoPunchOutTime, not the
                            // current time.
                            objattendence.setPunchOutTime(autoPunchoutTime);
                            objattendence.setAutoPunchOut(true);
                            objattendence.setUserId(CommonValues.getUserData(context).getUserId());
                            if (mLocation != null) {
                                objattendence.setPunchOutLatitude(mLocation.getLatitude());
                                objattendence.setPunchOutLongitude(mLocation.getLongitude());
                                objattendence.setPunchOutLocation(strAddress);
                                // An accuracy radius at or above the configured limit stores a
                                // reason text that includes the accuracy value; otherwise the
                                // reason is empty.
                                if (mLocation.getAccuracy() >= CommonValues.getAccuracy(context)) {
                                    objattendence.setPunchOutLocationNotFoundReason("Inaccurate location with accuracy :" + mLocation.getAccuracy());
                                } else {
                                    objattendence.setPunchOutLocationNotFoundReason("");
                                }
                            } else {
                                objattendence.setPunchOutLatitude(0.0);
                                objattendence.setPunchOutLongitude(0.0);
                                objattendence.setPunchOutLocation("");
                                objattendence.setPunchOutLocationNotFoundReason("");
                            }
                            // Record state is 1 when the row has no attendance id yet, and 2 when
                            // it already has one.
                            if (objattendence.getAttendanceId() == 0) {
                                objattendence.setRecordState(1);
                            } else {
                                objattendence.setRecordState(2);
                            }
                            objattendence.setPunchoutReset(false);
                            objattendence.setErrorState(false);
                            objattendence.setAppVersion(CommonValues.getAppVersion(context));

                            // checkoutindex holds where the previous segment ended. When it is 0,
                            // the end index becomes the start index of stored locations; otherwise
                            // it becomes the location count. Travel distance is the sum between
                            // the saved index and this end index.
                            int gettravelindex = sharedPreferences.getInt("checkoutindex", 0);

                            if (gettravelindex == 0) {
                                checkoutLocationIndex = startindexOfLocation;
                            } else {
                                checkoutLocationIndex = countoflocations;
                            }
                            SharePref.savePreferences(LocationTrackService.mContext, "checkoutindex", checkoutLocationIndex);
                            double totalKmWithDecimal = databaseHandler.getDistanceSumAfterCheckOut(gettravelindex, checkoutLocationIndex);
                            // Distance sums are divided by 1000 and rounded to three decimals,
                            // using DecimalFormat's default HALF_EVEN rounding. For example,
                            // 15234.7 gives "15.235", which is parsed back to 15.235.
                            String Checkoutdistance = deciNumberFormat.format(totalKmWithDecimal / 1000);
                            String PuchInOutTotalDistance = deciNumberFormat.format(totaldistannce / 1000);
                            objattendence.setTravelDistance(Double.parseDouble(Checkoutdistance));
                            objattendence.setTotalDistance(Double.parseDouble(PuchInOutTotalDistance));

                            objattendence.setIsGPS(CommonValues.getGPSStatus(LocationTrackService.mContext));
                            objattendence.setIsMockLocation("N");

                            // The updated row is saved together with setSynced(false), which was
                            // set above.
                            databaseHandler.insertAttendance(objattendence);
                            HashMap<String, Object> prodViewItem = new HashMap<>();
                            prodViewItem.put("TimeStamp", objattendence.getPunchOutTime());
                            new CleverTapManage(context, "Punch Out", prodViewItem, true).CleverTapUpdate();

                            Gson gson = new Gson();
                            DebugFile.generateFieldSenseDebugLog("LocationTrackService AutoPunch DoPunchOut: " + gson.toJson(objattendence, Attendance.class));
                            // Travel entry type 6, stamped with AutoPunchOutTime, whereas
                            // resolveAddress above was given the current time.
                            locationTrackService.sendTravelData(mLocation, new Date(sharedPreferences1.getLong(Constants.AutoPunchOutTime, 0)), 6, strAddress, context);
                            // Turning PunchIn off and PunchOut on makes run() skip all checks from
                            // the next run onward.
                            SharePref.savePreferences(context, Constants.PunchIn, false);
                            SharePref.savePreferences(context, Constants.PunchOut, true);
                            SharePref.savePreferences(context, Constants.TimeOutTime, "");
                            SharePref.savePreferences(context, Constants.PunchOuttime, objattendence.getPunchOutTime());
                            SharePref.savePreferences(context, Constants.PunchInOutUpdatedTime, objattendence.getPunchOutTime());
                            NotificationUtils.getInstance(context)
                                    .createNotification(context, context.getResources().getString(R.string.punch_in_record_updated), Constants.AutoPunchOutNotificationStringID);
                            String PuchOutLatitude = "";
                            if (mLocation != null) {
                                // PuchOutLatitude receives the time of
                                // LocationTrackService.mCurrentLocation as a local "yyyy-MM-dd
                                // HH:mm:ss" string for the log line.
                                PuchOutLatitude = DateTime.GetDateFromTimeStampString(LocationTrackService.mCurrentLocation.getTime(), "yyyy-MM-dd HH:mm:ss", Constants.ConstaTimeZoneLocal);
                            } else {
                                PuchOutLatitude = "";
                            }
                            // Newlines are stripped from the address so that the pipe-separated
                            // log line stays on one line.
                            strAddress = strAddress.replace("\n", "");
                            if (!strAddress.equalsIgnoreCase("")) {
                                LocationTrackService.isLocationResolved = "Y";
                            } else {
                                LocationTrackService.isLocationResolved = "N";
                            }
                            String strMsg = "";

                            // Columns are positional and separated by " | ", so adding or moving a
                            // value shifts every later column.
                            strMsg = DateTime.GetDateFromTimeStampString(objattendence.getPunchOutTime(), "yyyy-MM-dd HH:mm:ss", Constants.ConstaTimeZoneLocal) + " | " + CommonValues.getBatteryLevel(context) + "% | " +
                                    CommonValues.getGPSStatus(context) + " | " + CommonValues.CheckInternet(context) + " | " + "Y" + " | " + LocationTrackService.isLocationResolved
                                    + " | " + LocationTrackService.isMockLocation + " | " + objattendence.getPunchOutLatitude() + " | " + objattendence.getPunchOutLongitude() + " | " + strAddress + " | " + "N" + " | " +
                                    dateTime.getCurrentDateforLog() + " | " + PuchOutLatitude + " | | "
                                    + CommonValues.getNetworkClass(context) + " | " + CommonValues.getAppVersion(context) + " | " + CommonValues.getOSVersion() + " | " + CommonValues.getDevice() + " | " + CommonValues.getAccuracy(context) + " | " + 0 + " | " + "Punch Out Record";
                            LocationLogFile.sendLocationLogs(strMsg);
                            // The broadcast goes out only after all punch-out state has been
                            // saved.
                            sendBroadCastIntent();
                        }
                    }
                }
            } else {
                DebugFile.generateFieldSenseDebugLog("EveryOneMinuteTimer , Auto DateTime disabled =" + String.valueOf(CommonValues.isTimeAutomatic(context)));

            }
        } catch (Exception ex) {
            DebugFile.generateFieldSenseDebugLog(TAG + " DoPunchOut Exception" + ex.toString());
        }

    }


    /**
     * Closes an open visit at the auto punch-out time. The check-out time is AutoPunchOutTime as a
     * GMT string, the status becomes 2, and the record state is 1 without an appointment id or 2
     * with one. Travel distance is then measured up to now, from the last checked-out visit or
     * from punch-in. The method finishes through fnAfterSuccessfulCheckOut, also from the catch
     * block, which continues the punch-out.
     */
    public synchronized void AutoCheckOut(Visits visits) {
        try {

            visits.setScheckOutTime(DateTime.GetDateFromTimeStampString(sharedPreferences.getLong(Constants.AutoPunchOutTime, 0), "yyyy-MM-dd HH:mm:ss", Constants.ConstaTimeZoneGMT));
            visits.setStatus(2);
            if (visits.getAppointmentId() == 0) {
                visits.setRecordState(1);
            } else {
                visits.setRecordState(2);
            }
            // The English locale keeps the formatted text parseable by Double.parseDouble; the
            // pattern keeps up to four decimals.
            DecimalFormat numberFormat = (DecimalFormat) NumberFormat.getNumberInstance(Locale.ENGLISH);

            numberFormat.applyPattern("#.####");

            int intUserId = sharedPreferences.getInt("UserID", 0);
            Calendar cal1 = Calendar.getInstance();
            DateTime dateTime = new DateTime();
            Date fromdate = dateTime.changeDateTimeGivenFormat2Date(Constants.USERSELECTED_DATETIMESTAMP, "yyyy-MM-dd", Constants.ConstaTimeZoneLocal);
            cal1.setTime(fromdate);
            cal1.add(Calendar.DAY_OF_MONTH, 1);
            long currentTimeStamp = cal1.getTimeInMillis();
            DateTime dateTime2 = new DateTime();
            Date todate = dateTime2.changeDateTimeGivenFormat2Date(currentTimeStamp - 1000, "yyyy-MM-dd HH:mm:ss", Constants.ConstaTimeZoneLocal);
            List<Visits> VisitsList = databaseHandler.getAllScheculeVisitOrderByIDForTravel(fromdate, todate, intUserId);
            List<Visits> checkedOutVisits = new ArrayList<>();
            // Collects the day's visits that are already checked out (status 2), in the order
            // returned by getAllScheculeVisitOrderByIDForTravel.
            if (VisitsList != null && VisitsList.size() > 0) {
                for (Iterator<Visits> iterator = VisitsList.iterator(); iterator.hasNext(); ) {
                    Visits visits1 = iterator.next();
                    if (visits1.getStatus() == 2)
                        checkedOutVisits.add(visits1);
                }
            }
            if (VisitsList != null && VisitsList.size() > 0) {
                // With a single visit for the day that is not yet checked out, distance runs from
                // PunchIntime to now.
                if (VisitsList.size() == 1) {
                    if (VisitsList.get(0).getStatus() != 2) {
                        long PunchIntime = sharedPreferences.getLong(Constants.PunchIntime, 0);
                        double totalKmWithDecimal = databaseHandler.getSumCheckOutTimeStamp(PunchIntime, DateTime.getCurrentTimestamp());
                        DebugFile.generateFieldSenseDebugLog("DoCHeckOur punch in travel distance " + visits.getTravelDistance());
                        try {
                            // The sum is rounded to four decimals and then divided by 1000. For
                            // example, 2345.67891 gives "2345.6789" and a travel distance of
                            // 2.3456789.
                            String Checkoutdistance = numberFormat.format(totalKmWithDecimal);
                            visits.setTravelDistance(Double.parseDouble(Checkoutdistance) / 1000);
                            DebugFile.generateFieldSenseDebugLog("DoCHeckOur travel distance " + visits.getTravelDistance());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if (checkedOutVisits.size() > 0) {
                    // With several visits, the segment starts at the check-out time of the last
                    // checked-out visit in that order.
                    int checkedOutVisitIndex = checkedOutVisits.size() - 1;
                    if (checkedOutVisits.get(checkedOutVisitIndex).getStatus() == 2) {//checkedOut done
                        long visitTimeStamp = new DateTime().DateTimeStamp(checkedOutVisits.get(checkedOutVisitIndex).getScheckOutTime(), "yyyy-MM-dd HH:mm:ss", 0, Constants.ConstaTimeZoneGMT, 0);
                        double totalKmWithDecimal = databaseHandler.getSumCheckOutTimeStamp(visitTimeStamp, DateTime.getCurrentTimestamp());
                        try {
                            String Checkoutdistance = numberFormat.format(totalKmWithDecimal);
                            visits.setTravelDistance(Double.parseDouble(Checkoutdistance) / 1000);
                            DebugFile.generateFieldSenseDebugLog("DoCHeckOur travel distance " + visits.getTravelDistance());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                } else {
                    // With no checked-out visit yet, distance is measured from PunchIntime.
                    long PunchIntime = sharedPreferences.getLong(Constants.PunchIntime, 0);
                    double totalKmWithDecimal = databaseHandler.getSumCheckOutTimeStamp(PunchIntime, DateTime.getCurrentTimestamp());
                    DebugFile.generateFieldSenseDebugLog("DoCHeckOur Punchin travel distance " + visits.getTravelDistance());
                    try {
                        String Checkoutdistance = numberFormat.format(totalKmWithDecimal);
                        visits.setTravelDistance(Double.parseDouble(Checkoutdistance) / 1000);
                    } catch (Exception e) {
                        DebugFile.generateFieldSenseDebugLog("DatabaseHandler UpdateCheckOutForVisit exception: " + e);
                    }
                }
            }
            databaseHandler.UpdateCheckOutForVisit(visits);
            DebugFile.generateFieldSenseDebugLog("AutoCheckOut done from every one minute");
            fnAfterSuccessfulCheckOut();

        } catch (Exception e) {
            e.printStackTrace();
            // On any failure above, the visit is still saved and the punch-out continues. If the
            // save itself throws again, the exception leaves this method and DoPunchOut's catch
            // logs it.
            databaseHandler.UpdateCheckOutForVisit(visits);
            fnAfterSuccessfulCheckOut();
            DebugFile.generateFieldSenseDebugLog("AutoCheckOut Exception" + e.getMessage());
        }
    }

    /**
     * Second step of closing a visit during auto punch-out. It resolves the current address at
     * printTodayDate, sends a type 8 travel entry stamped with AutoPunchOutTime, then calls
     * DoPunchOut to finish. A failure here is only logged, so the punch-out does not continue.
     */
    private void fnAfterSuccessfulCheckOut() {
        try {
            String strAddress = locationTrackService.resolveAddress(LocationTrackService.mCurrentLocation, printTodayDate,true, context);
            Calendar calAutoPunchOut = Calendar.getInstance();
            long milliSeconds = sharedPreferences.getLong(Constants.AutoPunchOutTime, 0);
            calAutoPunchOut.setTimeInMillis(milliSeconds);
            final Date actualAutoPunchOutTime = new Date(calAutoPunchOut.getTimeInMillis());
            locationTrackService.sendTravelData(LocationTrackService.mCurrentLocation, actualAutoPunchOutTime, 8, strAddress, context);
            DebugFile.generateFieldSenseDebugLog("everyoneMinute service, fnAfterSuccessfulCheckOut calling DoPunchOut");
            DoPunchOut(LocationTrackService.mCurrentLocation);
        } catch (Exception ex) {
            DebugFile.generateFieldSenseDebugLog(TAG+  "...fnAfterSuccessfulCheckOut"+ ex.toString());
        }
    }

    /**
     * Ends an open time-out during auto punch-out. It adds this time-out's length to the running
     * TimeInInterval total, updates the time-out row with stop time, location and serial number,
     * and logs and sends a type 5 travel entry. It then sets TimeIn on and TimeOut off and calls
     * DoPunchOut.
     */
    public void DoTimedIn(Location CurrentLocation) {
        try
        {
            CommonValues commonValues = new CommonValues();
            DateTime dt = new DateTime();
            long timeoutTimestamp= sharedPreferences.getLong(Constants.TimeOutTimeStamp, 0);
            int serialNumber = sharedPreferences.getInt(Constants.SerialNumber, 1);;
            long stopTime = DateTime.getCurrentTimestamp();
            // Duration runs from TimeOutTimeStamp to now and is split into whole hours plus the
            // remaining minutes and seconds.
            long Duration = stopTime - timeoutTimestamp;
            long differenceInHrs = TimeUnit.MILLISECONDS.toHours(Duration);
            long differenceInMin = TimeUnit.MILLISECONDS.toMinutes(Duration) % 60;
            long differenceInSec = TimeUnit.MILLISECONDS.toSeconds(Duration) % 60;
            String timeOutInterval = sharedPreferences.getString(Constants.TimeInInterval, "00:00:00");
            String Input = timeOutInterval;
            // TimeInInterval must be "HH:MM:SS". Fewer than three parts throws; the catch logs it
            // and DoPunchOut is not reached from here.
            String[] splitTime = Input.split(":");
            long newHours =  differenceInHrs + Integer.parseInt(splitTime[0]);
            long newMins = differenceInMin + Integer.parseInt(splitTime[1]);
            long newSecs = differenceInSec + Integer.parseInt(splitTime[2]);
            // Carries seconds into minutes and minutes into hours. For example, stored "01:50:40"
            // plus 0 h 15 m 30 s gives 70 s, carried to 66 min and then to "02:06:10". Hours are
            // not capped.
            if (newSecs >= 60) {
                newMins++;
                newSecs = newSecs % 60;
            }
            if (newMins >= 60) {
                newHours++;
                newMins = newMins % 60;
            }
            String combinedTimeOutInterval  =String.valueOf(newHours);
            String newSecs1 = String.valueOf(newMins);
            String newSecs2 = String.valueOf(newSecs);
            // Each part is padded to two digits; hours of 100 or more keep all their digits.
            if (newHours <= 9) {
                combinedTimeOutInterval = "0" + newHours;
            }
            if (newMins <= 9) {
                newSecs1 = "0" + newMins;
            }
            if (newSecs <= 9) {
                newSecs2 = "0" + newSecs;
            }
             combinedTimeOutInterval = combinedTimeOutInterval +":"+ newSecs1+ ":"+ newSecs2;
            // Resetting the last time-out notice time to 0 makes TimeOutNotification count the
            // next time-out from its own start.
            SharePref.savePreferences(context, Constants.LastTimeOutNotificationDisplayTime, 0L);
            String  TimeIn = locationTrackService.resolveAddress(CurrentLocation,printTodayDate,true,context);
            String TimeOutTempId = sharedPreferences.getString(Constants.TimeOutTempId, "");
            TimeInTimeOut timeInTimeOut = new TimeInTimeOut();
            // Takes the first row for the saved TimeOutTempId. An empty result throws, which is
            // logged and stops this path before DoPunchOut.
            timeInTimeOut = databaseHandler.getTimeInTimeOutByTempId(TimeOutTempId).get(0);
            // The stop time is AutoPunchOutTime passed through the local "yyyy-MM-dd HH:mm:ss"
            // conversion, while the interval above was measured up to the current time.
            long timeOutTimeStamp= sharedPreferences.getLong(Constants.AutoPunchOutTime, 0);
            DateTime dateTime = new DateTime();
            timeOutTimeStamp = dateTime.changeDateTimeGivenFormat2Date(timeOutTimeStamp, "yyyy-MM-dd HH:mm:ss", Constants.ConstaTimeZoneLocal).getTime();
            timeInTimeOut.setStopTimeout(timeOutTimeStamp);
            timeInTimeOut.setSerialNumber(serialNumber);
            timeInTimeOut.setLocation(TimeIn);
            if(LocationTrackService.mCurrentLocation != null) {
                timeInTimeOut.setLatitude(LocationTrackService.mCurrentLocation.getLatitude());
                timeInTimeOut.setLongitude(LocationTrackService.mCurrentLocation.getLongitude());
            } else {
                timeInTimeOut.setLatitude(0.0);
                timeInTimeOut.setLongitude(0.0);
            }
            timeInTimeOut.setSyncStatus(0);
            databaseHandler.updateTimeInTimeOut(timeInTimeOut);
            Gson gson = new Gson();
            DebugFile.generateFieldSenseDebugLog("DoTimedIn Input : "+ gson.toJson(timeInTimeOut));
            HashMap<String, Object> prodViewItem = new HashMap<>();
            prodViewItem.put("TimeStamp", timeInTimeOut.getStopTimeout());
            new CleverTapManage(context, "Time In", prodViewItem, true).CleverTapUpdate();

            // Type 5 travel entry, stamped with the current time.
            locationTrackService.sendTravelData(LocationTrackService.mCurrentLocation,new Date(), 5, TimeIn, context);

            if (!TimeIn.equalsIgnoreCase("")) {
                LocationTrackService.isLocationResolved = "Y";
            } else {
                LocationTrackService.isLocationResolved = "N";
            }
            String strMsg = "";
            Location logLocation = LocationTrackService.mCurrentLocation;
            strMsg = DateTime.GetDateFromTimeStampString(DateTime.getCurrentTimestamp(), "yyyy-MM-dd HH:mm:ss", Constants.ConstaTimeZoneLocal) + " | " + CommonValues.getBatteryLevel(context) + "% | " +
                    CommonValues.getGPSStatus(context) + " | " + CommonValues.CheckInternet(context) + " | " + "Y" + " | " + LocationTrackService.isLocationResolved
                    + " | " + LocationTrackService.isMockLocation + " | " + (logLocation != null ? logLocation.getLatitude() : 0.0) + " |  " + (logLocation != null ? logLocation.getLongitude() : 0.0) + " | " + TimeIn + " |" + "N" + " | " +
                    dt.getCurrentDateforLog() + " |  " + "-" + " |"
                    + (logLocation != null ? logLocation.getAccuracy() : 0f) + " | " + CommonValues.getNetworkClass(context) + " | " + CommonValues.getAppVersion(context) + " | " +
                    CommonValues.getOSVersion() + " | " + CommonValues.getDevice() + " | " + CommonValues.getAccuracy(context) + " | " + 0 + " | " + "Timed In Record";

            LocationLogFile.sendLocationLogs(strMsg);
            // These values must be saved before DoPunchOut below, whose TimeOut check decides
            // between coming back here and writing attendance.
            SharePref.savePreferences(context, Constants.TimeIn, true);
            SharePref.savePreferences(context, Constants.TimeOut, false);
            SharePref.savePreferences(context, Constants.TimeInInterval, combinedTimeOutInterval);
            SharePref.savePreferences(context, Constants.SerialNumber, serialNumber);
            DebugFile.generateFieldSenseDebugLog("everyoneMinute service, DoTimedIn calling DoPunchOut");
            DoPunchOut(LocationTrackService.mCurrentLocation);

        } catch (Exception ex) {
            DebugFile.generateFieldSenseDebugLog(TAG+  "...DoTimedIn"+ ex.toString());
            ex.printStackTrace();
        }
    }
    /**
     * No component or package is set, so delivery goes to receivers registered for
     * BROADCAST_AUTO_PUNCH_OUT, with SetAutoPunchOut = true as the extra.
     */
    private void sendBroadCastIntent() {
        Intent intent = new Intent();
        intent.putExtra("SetAutoPunchOut", true);
        intent.setAction(Constants.BROADCAST_AUTO_PUNCH_OUT);
        context.sendBroadcast(intent);
    }

    /**
     * Static, so it uses the static context from the most recently constructed timer. It asks the
     * NotificationUtils instance for its foreground-service notification on each run and ignores
     * the return value; any exception is printed and logged.
     */
    public static void updateTimeLapsedSincePunchIn()
    {
        try{
            NotificationUtils.getInstance(context).getNotification4ForegroundService();
        }catch (Exception e){
            e.printStackTrace();
            DebugFile.generateFieldSenseDebugLog("EveryOneMinuteTask updateTimeLapsedSincePunchIn Exception" + e.toString());
        }
    }
}
