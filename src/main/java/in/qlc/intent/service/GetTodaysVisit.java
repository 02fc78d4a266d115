/*
 * Downloads today's appointments for the saved user when a network is available, and merges them
 * into the local database. onHandleIntent sets the context, database and preferences fields.
 * checkTodaysVisits then builds a URL from the date and the user and starts a GetServiceCall,
 * whose response callback parses the UserResult into a TodayVisitModel. Each visit gets temporary
 * ids where they are missing, a local appointment date, the stored customer when one exists, and
 * synced flags. It is written only when there is no stored copy, or when its updatedOn is not
 * older than the stored one.
 */
package in.qlc.intent.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;

import in.qlc.DatabaseTables.Customers;
import in.qlc.DatabaseTables.Visits;
import in.qlc.field.sense.DebugFile;
import in.qlc.field.sense.ExpertApplication;
import in.qlc.fieldsense.DatabaseHandler;
import in.qlc.model.OfflineAllModel.TodayVisitModel;
import in.qlc.model.user.UserResult;
import in.qlc.utils.CommonValues;
import in.qlc.utils.Constants;
import in.qlc.utils.DateTime;
import in.qlc.utils.GetServiceCall;
import in.qlc.utils.SharePref;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class GetTodaysVisit extends IntentService {

    SharedPreferences sharedPreferences;
    String TAG = "GetTodaysVisit";
    DatabaseHandler db;
    Context context;
    /**
     * Shared by the response callback, which uses it to parse both the downloaded and the stored
     * timestamps.
     */
    DateTime dateTime = new DateTime();

    public GetTodaysVisit() {
        super("GetTodaysVisit");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // These fields must be set before checkTodaysVisits runs, because the response callback
        // reads context and db.
        context = ExpertApplication.context;
        db = new DatabaseHandler(context);
        sharedPreferences = SharePref.loadSavedPreferences(context);
        checkTodaysVisits();
    }

    public void checkTodaysVisits() {

        // Without a network nothing is requested and the local visits stay unchanged.
        if (Constants.isNetworkAvailable(context)) {
            // If no user id is saved, the default is 0 and the URL ends in /0.
            int userId = sharedPreferences.getInt("UserID", 0);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            String url;
            try {
                Calendar currentCal = Calendar.getInstance();
                // The date is formatted as yyyy-MM-dd in the device's default time zone.
                String startedDate = (sdf.format(new Date()));
                currentCal.setTimeZone(TimeZone.getDefault());
                url = "/completeoffline" + "/TodaysAppointmentsV2/" + startedDate + "/" + userId;
            } catch (Exception e) {
                e.printStackTrace();
                // If building the URL fails, it is left empty and the request is still started
                // with it.
                url = "";
            }

            new GetServiceCall(context, url, GetServiceCall.TYPE_JSONOBJECT, GetServiceCall.TYPE_GET, true, Request.Priority.IMMEDIATE, 10000) {
                @Override
                public void response(String response) {
                    super.response(response);
                    DebugFile.generateFieldSenseDebugLog(GetTodaysVisit.this.TAG + " " + response.toString());

                    Log.d("VisitData", "OfflineMobileAppointments = " + response);
                    UserResult result = new Gson().fromJson(response, UserResult.class);
                    // Only an exact "SUCCESS" status is processed; any other status is ignored
                    // without logging.
                    if (result.getStatus().equals("SUCCESS")) {

                        String data = new Gson().toJson(result.getResult());
                        TodayVisitModel todayVisitModel = new Gson().fromJson(data, TodayVisitModel.class);
                        for (int i = 0; i < todayVisitModel.getTodaysVisitList().size(); i++) {
                            Visits visits = todayVisitModel.getTodaysVisitList().get(i);

                            // A visit with an empty temporary id gets "TMP_" plus its server id,
                            // so appointment 42 becomes "TMP_42" and each stored visit carries a
                            // temporary id.
                            if (visits.getTempAppointmentId().equalsIgnoreCase("")) {
                                visits.setTempAppointmentId("TMP_" + visits.getAppointmentId());
                            }

                            long todayTime;
                            // The start time is parsed into a timestamp with the GMT zone
                            // constant, then formatted with the local zone constant to give the
                            // appointment date.
                            todayTime = dateTime.DateTimeStamp(visits.getSdateTime(), "yyyy-MM-dd HH:mm:ss", 0, Constants.ConstaTimeZoneGMT, 0);
                            visits.setAppointmentDate(DateTime.changeDateTimeGivenFormat2Date(todayTime, "yyyy-MM-dd HH:mm:ss", Constants.ConstaTimeZoneLocal));

                            // When the customer is already stored, that local record replaces the
                            // downloaded one and the visit keeps the downloaded temporary customer
                            // id; otherwise the id is "TMP_" plus the customer id.
                            Customers customers = db.getCustomerByCustomerId(visits.getCustomers().getCustomerId());
                            if (customers != null) {
                                visits.setTempCustomerId(visits.getCustomers().getTempCustomerId());
                                visits.setCustomers(customers);
                            } else {
                                visits.setTempCustomerId("TMP_" + visits.getCustomers().getCustomerId());
                                visits.setCustomers(visits.getCustomers());
                            }
                            // Both the customer and the visit are marked synced, because they were
                            // just received from the server.
                            visits.getCustomers().setSynced(true);
                            visits.setCustomerId(visits.getCustomers().getCustomerId());
                            // The assigned id comes from the logged-in user's stored data, not
                            // from the response.
                            visits.setAssignedId(new CommonValues().getUserData(GetTodaysVisit.this.context).getId());
                            visits.setSynced(true);

                            Visits storedVisit = db.getVisitDetails(visits);

                            if (storedVisit != null) {
                                long storedUpdatedOn = dateTime.DateTimeStamp(storedVisit.getUpdatedOn(), "yyyy-MM-dd HH:mm:ss", 0, Constants.ConstaTimeZoneGMT, 0);
                                long downloadedUpdatedOn = dateTime.DateTimeStamp(visits.getUpdatedOn(), "yyyy-MM-dd HH:mm:ss", 0, Constants.ConstaTimeZoneGMT, 0);
                                Date date1 = new Date(storedUpdatedOn);
                                Date date2 = new Date(downloadedUpdatedOn);
                                // An equal or newer download wins: with a stored 10:00 and a
                                // downloaded 10:05 the row is written, while a downloaded 09:55
                                // keeps the local copy.
                                if (date1.getTime() == date2.getTime() || date2.after(date1)) {
                                    db.insertAppointmentFirst(visits);
                                }
                            } else {
                                db.insertAppointmentFirst(visits);
                            }

                        }
                    }
                }

                @Override
                public void error(VolleyError error) {
                    super.error(error);
                    // Request errors are only logged; no retry happens here.
                    DebugFile.generateFieldSenseDebugLog(GetTodaysVisit.this.TAG + " " + error.toString());
                }

            }.start();
        }
    }
}
