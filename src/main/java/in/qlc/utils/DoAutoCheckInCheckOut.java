/*
 * Records an automatic check-in or check-out for a visit in the local database and mirrors the
 * visit's customer into shared preferences. It then sends a travel point for the current location
 * and announces the action by broadcast. Check-out also works out the distance travelled for the
 * visit. It loads the user's visits for the selected day and sums stored distance from either the
 * punch-in time or the last completed visit's check-out time up to now. Both flows write the same
 * preference keys, so the last call decides what they hold.
 */
package in.qlc.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import in.qlc.DatabaseTables.Visits;
import in.qlc.field.sense.DebugFile;
import in.qlc.fieldsense.DatabaseHandler;
import in.qlc.fieldsense.LocationTrackService;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DoAutoCheckInCheckOut {
    Context mContext;
    DatabaseHandler db;
    SharedPreferences shared;
    DateTime dateTime;
    LocationTrackService locationTrackService;
    DecimalFormat decimalFormat;
    /**
     * Preferences are loaded once here, and DoCheckOut reads the user id and punch-in time through
     * this object.
     */
    public DoAutoCheckInCheckOut(Context ctx){
        mContext=ctx;
        db = new DatabaseHandler(mContext);
        dateTime=new DateTime();
        locationTrackService=new LocationTrackService();
        shared = SharePref.loadSavedPreferences(mContext);
        decimalFormat = new DecimalFormat("#.####");
    }

    public void DoCheckIn(Visits objVisits){

        // The caller's object is replaced by what getVisitDetails returns, and every later write
        // goes to that result.
        objVisits = db.getVisitDetails(objVisits);
        objVisits.setScheckInTime(dateTime.GetDateFromTimeStampString(dateTime.getCurrentTimestamp(), "yyyy-MM-dd HH:mm:ss", Constants.ConstaTimeZoneGMT));
        objVisits.setStatus(1);
        // Record state is 1 for a visit without an appointment id and 2 for one tied to an
        // appointment.
        if (objVisits.getAppointmentId() == 0)
            objVisits.setRecordState(1);
        else
            objVisits.setRecordState(2);

        db.UpdateCheckinForVisit(objVisits);
        // When the customer id is 0, the temporary customer id is saved under the same key in its
        // place.
        if (objVisits.getCustomers().getCustomerId() == 0)
            SharePref.savePreferences(mContext, Constants.CheckInCustomerID, objVisits.getCustomers().getTempCustomerId());
        else
            SharePref.savePreferences(mContext, Constants.CheckInCustomerID, String.valueOf(objVisits.getCustomers().getCustomerId()));

        SharePref.savePreferences(mContext, Constants.CheckInCustomerName, objVisits.getCustomers().getCustomerName());
        SharePref.savePreferences(mContext, Constants.CheckInCustomerLocationIdentifier, objVisits.getCustomers().getCustomerLocation());
        SharePref.savePreferences(mContext, Constants.CheckInCustomerLat, String.valueOf(objVisits.getCustomers().getLastknownLatitude()));
        SharePref.savePreferences(mContext, Constants.CheckInCustomerLng, String.valueOf(objVisits.getCustomers().getLastknownLangitude()));
        SharePref.savePreferences(mContext, Constants.CheckInCustomerTime, objVisits.getScheckInTime());
        String lastKnownloc=locationTrackService.resolveAddress(LocationTrackService.mCurrentLocation, new Date(), true,mContext);
        // Sent with code 7 here and 8 in DoCheckOut, together with the resolved address of the
        // current location.
        locationTrackService.sendTravelData(LocationTrackService.mCurrentLocation, new Date(), 7, lastKnownloc,mContext);

        AutoCheckOutBroadCast(mContext,"AutoCheckIn");
    }

    public void DoCheckOut(Visits objVisits){

        // Unlike DoCheckIn, the visit is not reloaded, so the caller's object must already hold
        // the stored details, such as the check-in time saved to preferences below.
        objVisits.setScheckOutTime(dateTime.GetDateFromTimeStampString(dateTime.getCurrentTimestamp(), "yyyy-MM-dd HH:mm:ss", Constants.ConstaTimeZoneGMT));
        objVisits.setStatus(2);
        // An English-locale formatter keeps '.' as the decimal separator, so Double.parseDouble
        // can read back the text it writes even where the device locale uses a comma.
        DecimalFormat df = (DecimalFormat) NumberFormat.getNumberInstance(Locale.ENGLISH);
        df.applyPattern("#.####");
        if (objVisits.getAppointmentId() == 0)
            objVisits.setRecordState(1);
        else
            objVisits.setRecordState(2);

        int userId= shared.getInt("UserID", 0);
        Calendar cal = Calendar.getInstance();
        Date dateFrm = dateTime.changeDateTimeGivenFormat2Date(Constants.USERSELECTED_DATETIMESTAMP, "yyyy-MM-dd", Constants.ConstaTimeZoneLocal);
        cal.setTime(dateFrm);
        cal.add(Calendar.DATE, 1);
        // The query covers the whole selected day: the day's start plus one day, minus 1000 ms,
        // gives its last second. For example, 00:00:00 plus a day minus a second is 23:59:59.
        long endOfDay = cal.getTimeInMillis() - 1000;
        Date dateTo = dateTime.changeDateTimeGivenFormat2Date(endOfDay, "yyyy-MM-dd HH:mm:ss", Constants.ConstaTimeZoneLocal);
        List<Visits> listVisitses = db.getAllScheculeVisitOrderByIDForTravel(dateFrm,dateTo,userId);

        // Only visits with status 2, the value DoCheckOut sets, count as completed, and they keep
        // the order of the query result.
        List<Visits> completedVisits=new ArrayList<>();
        if(listVisitses!=null && listVisitses.size()>0){
            for (Visits visits:listVisitses) {
                if(visits.getStatus()==2)
                completedVisits.add(visits);
            }
        }

        // checking visits is null or not

        if (listVisitses != null && listVisitses.size() > 0) {
            // checking if only one visit is there

            if (listVisitses.size() == 1) {
                // only one visit and this visit checkout time is 0000-00-00 00:00:00 so we calculate punch in till current time

                if (listVisitses.get(0).getStatus() != 2) {

                    // A punch-in time that was never saved reads as 0, so the sum then starts from
                    // timestamp 0.
                    long punchInTime = shared.getLong(Constants.PunchIntime, 0);
                    double totalTravelDistance = db.getSumCheckOutTimeStamp(punchInTime, dateTime.getCurrentTimestamp());
                    DebugFile.generateFieldSenseDebugLog("DoCHeckOur punch in travel distance " + objVisits.getTravelDistance());
                    try {
                        // The sum is rounded to four decimals, then divided by 1000. For example,
                        // 12345.678912 becomes 12345.6789 and then 12.3456789. A failed parse
                        // leaves the distance unchanged.
                        objVisits.setTravelDistance(Double.parseDouble(df.format(totalTravelDistance)) / 1000);
                        DebugFile.generateFieldSenseDebugLog("DoCHeckOur travel distance " + objVisits.getTravelDistance());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            } else if(completedVisits.size()>0){

                // last completed visit checkout time till current time, summed and set to visit

                if (completedVisits.get(completedVisits.size() - 1).getStatus() == 2) {
                    // With more than one visit, the last completed visit in query order supplies
                    // the start time, so distance counts only from that check-out.
                    String lastVisitCheckOutTime = completedVisits.get(completedVisits.size() - 1).getScheckOutTime();
                    long lastVisitCheckOutTimeStamp = dateTime.DateTimeStamp(lastVisitCheckOutTime, "yyyy-MM-dd HH:mm:ss", 0, Constants.ConstaTimeZoneGMT, 0);
                    double totalTravelDistance = db.getSumCheckOutTimeStamp(lastVisitCheckOutTimeStamp, dateTime.getCurrentTimestamp());
                    try {
                        objVisits.setTravelDistance(Double.parseDouble(df.format(totalTravelDistance)) / 1000);
                        DebugFile.generateFieldSenseDebugLog("DoCHeckOur travel distance " + objVisits.getTravelDistance());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }


            }
            else {
                // punch in time till current time, summed and set to visit

                long punchInTime = shared.getLong(Constants.PunchIntime, 0);
                // Reached with several visits but none completed, so distance counts from
                // punch-in. A single visit that is already completed, or an empty list, sets no
                // distance at all.
                double totalTravelDistance = db.getSumCheckOutTimeStamp(punchInTime, dateTime.getCurrentTimestamp());
                DebugFile.generateFieldSenseDebugLog("DoCHeckOur Punchin travel distance " + objVisits.getTravelDistance());
                try {
                    objVisits.setTravelDistance(Double.parseDouble(df.format(totalTravelDistance)) / 1000);
                } catch (Exception e) {

                }
            }
        }


        // The database update runs even when no distance was computed above.
        db.UpdateCheckOutForVisit(objVisits);

        if (objVisits.getCustomers().getCustomerId() == 0)
            SharePref.savePreferences(mContext, Constants.CheckInCustomerID, objVisits.getCustomers().getTempCustomerId());
        else
            SharePref.savePreferences(mContext, Constants.CheckInCustomerID, String.valueOf(objVisits.getCustomers().getCustomerId()));
        SharePref.savePreferences(mContext, Constants.CheckInCustomerName, objVisits.getCustomers().getCustomerName());
        SharePref.savePreferences(mContext, Constants.CheckInCustomerLocationIdentifier, objVisits.getCustomers().getCustomerLocation());
        SharePref.savePreferences(mContext, Constants.CheckInCustomerLat, String.valueOf(objVisits.getCustomers().getLastknownLatitude()));
        SharePref.savePreferences(mContext, Constants.CheckInCustomerLng, String.valueOf(objVisits.getCustomers().getLastknownLangitude()));
        // Saves the check-in time, not the check-out time, under the same key DoCheckIn uses.
        SharePref.savePreferences(mContext, Constants.CheckInCustomerTime, objVisits.getScheckInTime());

        String lastKnownloc=locationTrackService.resolveAddress(LocationTrackService.mCurrentLocation, new Date(), true,mContext);
        locationTrackService.sendTravelData(LocationTrackService.mCurrentLocation, new Date(), 8, lastKnownloc,mContext);
        AutoCheckOutBroadCast(mContext,"AutoCheckOut");
    }

    /**
     * Sent as a regular broadcast with a fixed action. Receivers tell check-in from check-out by
     * the AutoCheckAction extra, "AutoCheckIn" or "AutoCheckOut".
     */
    private void AutoCheckOutBroadCast(Context context, String action){
        Intent localBroadcastAutoCkeckOut = new Intent();
        localBroadcastAutoCkeckOut.putExtra("AutoCheckAction", action);
        localBroadcastAutoCkeckOut.setAction(Constants.AutochCheckOutBroadCast);
        context.sendBroadcast(localBroadcastAutoCkeckOut);
    }
}
