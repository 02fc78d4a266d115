/*
 * Runs the check-out of one visit through a dialog. The dialog shows the check-in time and an end
 * time that defaults to now and can be changed with a time picker. On OK the picked minute is
 * validated against the check-in minute and the current time. The reloaded visit then gets a
 * check-out time, status 2, a record state and a travel distance summed from either the punch-in
 * time or the last checked-out visit of the selected day, and it is written with
 * UpdateCheckOutForVisit. The three timestamp fields are set when ShowCheckOutPrompt opens the
 * dialog and are read later by the OK listener.
 */
package in.qlc.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import in.qlc.DatabaseTables.Visits;
import in.qlc.field.sense.DebugFile;
import in.qlc.fieldsense.DatabaseHandler;
import in.qlc.fieldsense.R;
import in.qlc.forms.FormActivity;
import in.qlc.interfaces.PerformOperation;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class DoCheckOutOpertion implements PerformOperation {
    Context context;
    DatabaseHandler db;
    Visits visits;
    DateTime dateTime;
    TextView tvCompanyName, tvStartTime, tvEndTime;
    LinearLayout layoutOk;
    LinearLayout layoutCancel;
    /**
     * Check-out epoch milliseconds; it starts as the opening time and is replaced on OK by the
     * picked time, which has minute precision.
     */
    private long CheckOutTimeStamp;
    /**
     * Check-in epoch milliseconds, parsed from the visit's GMT check-in string.
     */
    private long CheckinTimeStamp;
    /**
     * Exact time the dialog opened; it is used to recognise an end time left unchanged.
     */
    private long CheckOutTimeStampTemp;
    int status = 0;
    DecimalFormat decimalFormat;

    /**
     * Source of the UserID and punch-in time used for the travel distance.
     */
    SharedPreferences sharedPreferences;

    public DoCheckOutOpertion(Context context, Visits visits) {
        this.context = context;
        this.visits = visits;
        db = new DatabaseHandler(context);
        dateTime = new DateTime();
        sharedPreferences = SharePref.loadSavedPreferences(context);
    }

    public void ShowCheckOutPrompt() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        final View view = LayoutInflater.from(context).inflate(R.layout.dialog_check_in_appointment, null);
        builder.setView(view);
        builder.setTitle(context.getResources().getString(R.string.change_check_in_and_out_time));
        final AlertDialog dialog = builder.show();
        tvCompanyName = view.findViewById(R.id.tvcompanyname);
        tvStartTime = view.findViewById(R.id.tv_add_appointment_start_time);
        tvEndTime = view.findViewById(R.id.tv_add_appointment_end_time);
        layoutOk = view.findViewById(R.id.llOk);
        layoutCancel = view.findViewById(R.id.llCancel);

        DateTime d = new DateTime();
        // Parses the check-in string as GMT with the same pattern UpdateCheckInTime writes.
        CheckinTimeStamp = d.DateTimeStamp(visits.getScheckInTime(), "yyyy-MM-dd HH:mm:ss", Constants.ConstatSameDay, Constants.ConstaTimeZoneGMT, 0);
        CheckOutTimeStamp = dateTime.getCurrentTimestamp();
        CheckOutTimeStampTemp = dateTime.getCurrentTimestamp();

        // A visit without a customer only writes a debug log; the company name view keeps its
        // layout text.
        if (visits.getCustomers() != null)
            tvCompanyName.setText(visits.getCustomers().getCustomerName());
        else
            DebugFile.generateFieldSenseDebugLog(" DoCheckOutOpertion ShowCheckOutPrompt() customer in visit found null");

        // Both times are shown in local time as hh:mm aa, for example "02:05 PM".
        tvStartTime.setText(new DateTime().GetDateFromTimeStampString(CheckinTimeStamp, "hh:mm aa", Constants.ConstaTimeZoneLocal));
        tvEndTime.setText(new DateTime().GetDateFromTimeStampString(CheckOutTimeStamp, "hh:mm aa", Constants.ConstaTimeZoneLocal));

        tvEndTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The OK handler reads the end time back from tvEndTime's text, so whatever the
                // picker writes there is what gets parsed.
                CommonValues.ShowTimeCalender(context, tvEndTime);
            }
        });


        layoutOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Today's local date is joined with the shown hh:mm aa text and parsed, so the
                // check-out always falls on the current day with seconds at zero.
                String checkOut = dateTime.GetDateFromTimeStampString(dateTime.getCurrentTimestamp(), "dd MMM yyyy", Constants.ConstaTimeZoneLocal) + " " + tvEndTime.getText().toString();
                CheckOutTimeStamp = dateTime.getTimeStampFromStringDate(checkOut, "dd MMM yyyy hh:mm aa", "yyyy-MM-dd HH:mm:ss", Constants.ConstaTimeZoneGMT);
                String strTime = dateTime.GetDateFromTimeStampString(CheckOutTimeStampTemp, "yyyy-MM-dd HH:mm:ss", Constants.ConstaTimeZoneGMT);
                // The picked time has no seconds, so the check-in is compared at the same minute
                // precision.
                Date date1 = new Date(CheckinTimeStamp - CheckinTimeStamp % 60000);
                Date date2 = new Date(CheckOutTimeStamp);
                if (date2.before(date1)) {
                    CommonValues.showCustomToast(context, context.getResources().getString(R.string.start_time_cant_be));
                } else if (date2.after(new Date())) {
                    CommonValues.showCustomToast(context, context.getResources().getString(R.string.cant_set));
                } else {
                    // The visit is reloaded from the database so the stored row's values are what
                    // get updated.
                    visits = db.getVisitDetails(visits);
                    // The stored check-out is the picked time that passed the two checks above;
                    // a minute left as shown keeps the exact time the dialog opened, and the
                    // check-in minute itself gives the check-in time.
                    long storedCheckOut = CheckOutTimeStamp == CheckOutTimeStampTemp - CheckOutTimeStampTemp % 60000 ? CheckOutTimeStampTemp : Math.max(CheckOutTimeStamp, CheckinTimeStamp);
                    String strcheckOutDate = dateTime.GetDateFromTimeStampString(storedCheckOut, "yyyy-MM-dd HH:mm:ss", Constants.ConstaTimeZoneGMT);
                    visits.setScheckOutTime(strcheckOutDate);
                    // Status 2 marks a checked-out visit.
                    visits.setStatus(2);
                    HashMap clevertaptripDetails = new HashMap();
                    clevertaptripDetails.put("TimeStamp", dateTime.getCurrentTimestamp());
                    CleverTapManage cleverTapManage = new CleverTapManage(context, "Check Out", (HashMap<String, Object>) clevertaptripDetails, true);
                    cleverTapManage.CleverTapUpdate();
                    // Record state 1 is set when there is no appointment id, and 2 otherwise, the
                    // same rule as at check-in.
                    if (visits.getAppointmentId() == 0) {
                        visits.setRecordState(1);
                    } else {
                        visits.setRecordState(2);
                    }
                    DecimalFormat decimalFormat;


                    // The English locale makes the decimal separator a dot, which
                    // Double.parseDouble below requires; "#.####" keeps at most four decimals.
                    DecimalFormat decimalFormat1 = (DecimalFormat)
                            NumberFormat.getNumberInstance(Locale.ENGLISH);
                    decimalFormat = decimalFormat1;
                    decimalFormat1.applyPattern("#.####");


                    // A missing UserID falls back to 0.
                    int uId = sharedPreferences.getInt("UserID", 0);


                    Calendar calender = Calendar.getInstance();
                    // The window runs from the start of the user-selected day in local time to one
                    // second before the next day's start, that is, up to 23:59:59.
                    Date startDate = DateTime.changeDateTimeGivenFormat2Date(Constants.USERSELECTED_DATETIMESTAMP, "yyyy-MM-dd", Constants.ConstaTimeZoneLocal);
                    calender.setTime(startDate);


                    calender.add(Calendar.DATE, 1);
                    long endOfDay = calender.getTimeInMillis();
                    endOfDay -= 1000;

                    Date endDate = DateTime.changeDateTimeGivenFormat2Date(endOfDay, "yyyy-MM-dd HH:mm:ss", Constants.ConstaTimeZoneLocal);
                    List<Visits> vlist = db.getAllScheculeVisitOrderByIDForTravel(startDate, endDate, uId);
                    List<Visits> checkedOutVisits = new ArrayList<>();
                    // Collects the checked-out visits of that day in the order the query returned
                    // them.
                    if (vlist != null && vlist.size() > 0) {
                        for (Visits vit : vlist) {
                            if (vit.getStatus() == 2) {
                                checkedOutVisits.add(vit);
                            }
                        }
                    }
                    if (vlist != null && vlist.size() > 0) {
                        // When the day has one visit and it is not yet checked out, travel is
                        // summed from the punch-in time to now. If that single visit is already
                        // checked out, the travel distance is left untouched.
                        if (vlist.size() == 1) {
                            if (vlist.get(0).getStatus() != 2) {
                                long pInTime = sharedPreferences.getLong(Constants.PunchIntime, 0);
                                double totalTravel = db.getSumCheckOutTimeStamp(pInTime, DateTime.getCurrentTimestamp());
                                DebugFile.generateFieldSenseDebugLog("DoCHeckOur punch in travel distance " + visits.getTravelDistance());
                                try {
                                    // The sum is rounded to four decimals and then divided by
                                    // 1000; for example, 12345.67891 becomes 12345.6789 and then
                                    // 12.3456789.
                                    totalTravel = Double.parseDouble(decimalFormat.format(totalTravel)) / 1000;
                                    visits.setTravelDistance(totalTravel);
                                    DebugFile.generateFieldSenseDebugLog("DoCHeckOur travel distance " + visits.getTravelDistance());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } else if (checkedOutVisits.size() > 0) {
                            if (checkedOutVisits.get(checkedOutVisits.size() - 1).getStatus() == 2) {

                                // With several visits, travel is measured from the check-out time
                                // of the last checked-out visit in list order.
                                String checkOutTime = checkedOutVisits.get(checkedOutVisits.size() - 1).getScheckOutTime();
                                // The stored check-out string is parsed as GMT, the zone it was
                                // written in.
                                long chrckout = new DateTime().DateTimeStamp(checkOutTime, "yyyy-MM-dd HH:mm:ss", 0, Constants.ConstaTimeZoneGMT, 0);
                                double totalTravel = db.getSumCheckOutTimeStamp(chrckout, DateTime.getCurrentTimestamp());
                                try {
                                    totalTravel = Double.parseDouble(decimalFormat.format(totalTravel)) / 1000;
                                    visits.setTravelDistance(totalTravel);
                                    DebugFile.generateFieldSenseDebugLog("DoCHeckOur travel distance " + visits.getTravelDistance());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            // With several visits but none checked out yet, travel again starts at
                            // the punch-in time; with no visits at all the travel distance is left
                            // as loaded.
                            long pInTime = sharedPreferences.getLong(Constants.PunchIntime, 0);
                            double totalTravel = db.getSumCheckOutTimeStamp(pInTime, DateTime.getCurrentTimestamp());
                            DebugFile.generateFieldSenseDebugLog("DoCHeckOur Punchin travel distance " + visits.getTravelDistance());
                            try {
                                totalTravel = Double.parseDouble(decimalFormat.format(totalTravel)) / 1000;
                                visits.setTravelDistance(totalTravel);
                            } catch (Exception e) {
                                DebugFile.generateFieldSenseDebugLog("DatabaseHandler UpdateCheckOutForVisit exception: " + e);
                            }
                        }
                    }


                    try {
                        visits.setUpdatedOn(new DateTime().GetDateFromTimeStampString(dateTime.getCurrentTimestamp(), "yyyy-MM-dd HH:mm:ss", Constants.ConstaTimeZoneGMT));

                        // If the write throws, the error is logged and the write is tried once
                        // more outside any try, so a second failure leaves the click handler with
                        // the dialog still open.
                        db.UpdateCheckOutForVisit(visits);
                    }catch (Exception e){
                        DebugFile.generateFieldSenseDebugLog("DatabaseHandler UpdateCheckOutForVisit exception: " + e);
                        db.UpdateCheckOutForVisit(visits);
                    }
                    dialog.dismiss();
                    // onSuccess is reached only after the write and dismissal; a rejected time
                    // returns earlier and skips it.
                    onSuccess(visits);
                }
            }
        });
        layoutCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Cancel saves nothing and also closes a hosting FormActivity.
                if (context instanceof FormActivity) {
                    ((FormActivity) context).finish();
                }
            }
        });
        dialog.show();
    }

    /**
     * Called after a successful check-out write; its body does nothing.
     */
    @Override
    public void onSuccess(Visits visits) {

    }
}
