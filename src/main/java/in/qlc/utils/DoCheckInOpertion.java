/*
 * Decides how a field visit is checked in from the device's current location.
 * PerformCheckInOpreation compares that location with the customer's last known coordinates.
 * Inside the configured radius it calls UpdateCheckInTime at once. When the customer has zero
 * coordinates or no stored address, it adopts the current position and resolved address and then
 * checks in. Otherwise it offers a user who may edit customers a dialog that leads to
 * UpdateCustomerLocation, which either checks in or hands over to a configured form. The fields
 * customerLocation, address, resAddress and distance are overwritten on every attempt made through
 * the same instance.
 */
package in.qlc.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import in.qlc.DatabaseTables.Customers;
import in.qlc.DatabaseTables.Visits;
import in.qlc.field.sense.CustomerListActivity;
import in.qlc.field.sense.DebugFile;
import in.qlc.fieldsense.DatabaseHandler;
import in.qlc.fieldsense.LocationTrackService;
import in.qlc.fieldsense.R;
import in.qlc.forms.FormActivity;
import in.qlc.fragment.tabs.TabMainActivity;
import in.qlc.interfaces.PerformOperation;

import java.text.DecimalFormat;
import java.util.HashMap;

public class DoCheckInOpertion implements PerformOperation  {

    /**
     * Used only to reverse-geocode a Location into an address string, both when the customer
     * record is filled in and when the customer is moved.
     */
    LocationTrackService locService;
    Context context;
    /**
     * Device position fixed at construction; every check-in attempt and the dialog's OK action use
     * this same fix, and null makes PerformCheckInOpreation only show a toast.
     */
    Location location;
    DatabaseHandler databaseHandler;
    /**
     * Reusable holder for the customer's stored coordinates, overwritten at the start of each
     * attempt.
     */
    Location customerLocation;
    String TAG="DoCheckInOpertion";
    DateTime dateTime;
    boolean flag = false;
    /**
     * The customer's stored first address line, read from the visit on each attempt and shown in
     * the distance messages.
     */
    String address = "";
    /**
     * The address resolved from the device position; on the fill-in path it becomes the customer's
     * address.
     */
    String resAddress = "";
    /**
     * Distance to the customer in kilometres, set only when the user is outside the check-in
     * radius.
     */
    float distance = 0;

    /**
     * The Location is kept as given, so a later call still measures from the position at
     * construction time rather than asking for a new fix.
     */
    public DoCheckInOpertion(Context context, Location location) {
        this.location = location;
        this.context = context;
        databaseHandler = new DatabaseHandler(context);
        customerLocation = new Location("");
        locService = new LocationTrackService();
    }

    /**
     * Checks in directly when the user is within the check-in radius of the customer,
     * otherwise offers to update the customer address.
     * @param visits
     */
    public void PerformCheckInOpreation(final Visits visits) {
        // With no device position nothing is compared or saved; the else branch at the end only
        // shows a toast.
        if (location != null) {
            customerLocation.setLatitude(visits.getCustomers().getLastknownLatitude());
            customerLocation.setLongitude(visits.getCustomers().getLastknownLangitude());
            address = visits.getCustomers().getCustomerAddress1();

            // Location.distanceTo returns metres, so the radius is compared as metres; for
            // example, 80 m against a 100 m radius checks in without any prompt.
            if (location.distanceTo(customerLocation) < Constants.getCheckInRadius(context)) {
                UpdateCheckInTime(visits);
            } else {
                // Metres are divided by 1000 for kilometres; for example, 2750 m becomes 2.75, and
                // the "##.###" pattern shows it as "2.75" in the messages.
                distance = location.distanceTo(customerLocation) / 1000;
                DecimalFormat format = new DecimalFormat("##.###");
                String dist = format.format(distance);

                resAddress = locService.resolveAddress(location, null, true, context);

                // An empty stored address is enough on its own to take this branch, whatever
                // resAddress holds; zero latitude and longitude together also count as a customer
                // without coordinates.
                if (customerLocation.getLatitude() == 0 && customerLocation.getLongitude() == 0
                        || (address.equalsIgnoreCase("") && resAddress.equalsIgnoreCase(""))
                        || (address.equalsIgnoreCase(""))) {

                    // The customer takes the device position and resolved address, is saved
                    // through updateCustomer, and the visit is checked in with no prompt.
                    customerLocation.setLatitude(location.getLatitude());
                    customerLocation.setLongitude(location.getLongitude());
                    visits.getCustomers().setLastknownLatitude(customerLocation.getLatitude());
                    visits.getCustomers().setLastknownLangitude(customerLocation.getLongitude());
                    visits.getCustomers().setCustomerAddress1(resAddress);
                    updateCustomer(visits.getCustomers());
                    UpdateCheckInTime(visits);
                } else {
                    // Only a value of 1 lets the user move the customer through the dialog; any
                    // other value ends with a toast and no check-in.
                    if (CommonValues.isAllowEditUser(context) == 1) {

                        DebugFile.generateFieldSenseDebugLog(TAG + " Distance=" + distance + " dist" + dist
                                + " CustomerLocation= " + customerLocation.getLatitude() + " " + customerLocation.getLongitude()
                                + "Userlocation=" + location.getLatitude() + " " + location.getLongitude()
                                + "UserlocationAccura cy" + location.getAccuracy());
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setTitle(context.getResources().getString(R.string.update_customer_address));

                        // Beyond 0.5 km the message states the distance and the stored address;
                        // from the radius up to 0.5 km it speaks about accuracy or an incomplete
                        // address instead.
                        if (distance > .5) {
                            builder.setMessage(context.getResources().getString(R.string.youre) + dist + context.getResources().getString(R.string.away_from_customer)
                                    + address + context.getResources().getString(R.string.change_customer_address));
                        } else {
                            // Between the radius and 0.5 km with a fix at least as accurate as the
                            // radius, the message only says the address seems incomplete; the
                            // customer location is updated on OK.
                            if (location.getAccuracy() < Constants.getCheckInRadius(context)) {
                                builder.setMessage(context.getResources().getString(R.string.address_seems_incomplete));
                            } else {
                                // A fix coarser than the radius puts the reported accuracy and the
                                // radius into the message before the incomplete-address text.
                                builder.setMessage(context.getResources().getString(R.string.yourLocation) + location.getAccuracy() + context.getResources().getString(R.string.and) +
                                        context.getResources().getString(R.string.checkInAccuracy) + Constants.getCheckInRadius(context) + context.getResources().getString(R.string.address_seems_incomplete));
                            }
                        }
                        // The inflated layout supplies its own OK and Cancel areas, so their
                        // listeners are attached through findViewById after the dialog is shown,
                        // not as builder buttons.
                        final View view = LayoutInflater.from(context).inflate(R.layout.custom_alert_dialog, null, false);
                        builder.setView(view);
                        final AlertDialog dialog = builder.create();
                        dialog.show();

                        LinearLayout llOk = view.findViewById(R.id.llOk);
                        LinearLayout llCancel = view.findViewById(R.id.llCancel);
                        llCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                                // Cancel leaves the visit unchanged and tells the user they are
                                // outside the radius.
                                CommonValues.showCustomToast(context, context.getResources().getString(R.string.not_within_radius));
                            }
                        });
                        llOk.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // OK moves the customer to the fix stored at construction;
                                // UpdateCustomerLocation then decides between a form and a direct
                                // check-in.
                                UpdateCustomerLocation(visits, location);
                                dialog.dismiss();

                            }
                        });
                    } else {
                        // Without edit permission, a distance under 0.5 km reports the accuracy
                        // against the radius and anything else reports the distance. In both cases
                        // the visit stays unchecked-in; exactly 0.5 km takes the distance message
                        // here, while in the dialog it takes the accuracy message.
                        if (distance < .5) {
                            String msg = context.getResources().getString(R.string.yourLocation) + location.getAccuracy() + context.getResources().getString(R.string.and) +
                                    context.getResources().getString(R.string.checkInAccuracy) + Constants.getCheckInRadius(context) + "." + context.getResources().getString(R.string.dont_have_permission_update_customer);
                            CommonValues.showCustomToast(context, msg);
                        } else {
                            String msg = context.getResources().getString(R.string.youre) + dist + context.getResources().getString(R.string.away_from_customer) + address
                                    + context.getResources().getString(R.string.dont_have_permission_update_customer);
                            CommonValues.showCustomToast(context, msg);
                        }
                    }
                }
            }
        } else {
            // No check-in is attempted without a device position.
            CommonValues.showCustomToast(context, context.getResources().getString(R.string.unableTo_find_location));
        }
    }

    /**
     * Record state 1 is set when both getCustomerId and getId are 0, and 2 otherwise. The customer
     * is marked unsynced with its address flagged as updated, then written by temporary id.
     * Exceptions are only printed, so the check-in that follows on the fill-in path runs even if
     * this save fails.
     */
    private void updateCustomer(Customers customers) {
        try {
            if (customers.getCustomerId() == 0 && customers.getId() == 0) {
                customers.setRecordState(1);

            } else {
                customers.setRecordState(2);
            }
            customers.setSynced(false);
            customers.setAddressUpdated(true);
            databaseHandler.updateOffLineCustomerByTempId(customers);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the current time as check-in time and marks the visit as checked in.
     * @param visit
     */
    public void UpdateCheckInTime(Visits visit) {
        // The visit is reloaded from the database, and that returned object, not the caller's,
        // receives the new time and status; it is used without a null check.
        Visits visits=databaseHandler.getVisitDetails(visit);
        // The check-in time is stored in GMT as yyyy-MM-dd HH:mm:ss, which is the format and zone
        // DoCheckOutOpertion parses when it shows the check-in time.
        visits.setScheckInTime(DateTime.GetDateFromTimeStampString(DateTime.getCurrentTimestamp(), "yyyy-MM-dd HH:mm:ss", Constants.ConstaTimeZoneGMT));
        // Status 1 marks a checked-in visit; check-out later sets 2.
        visits.setStatus(1);

        HashMap clevertaptripDetails = new HashMap();
        clevertaptripDetails.put("TimeStamp", DateTime.getCurrentTimestamp());
        // Sends a "Check In" analytics event carrying the current timestamp before anything is
        // written.
        CleverTapManage cleverTapManage = new CleverTapManage(context, "Check In", (HashMap<String, Object>) clevertaptripDetails, true);
        cleverTapManage.CleverTapUpdate();
        // Record state 1 is set when the visit has no appointment id (0), and 2 otherwise,
        // mirroring the customer rule.
        if (visits.getAppointmentId() == 0) {
            visits.setRecordState(1);
        } else {
            visits.setRecordState(2);
        }

        // The check-in time goes to preferences on both paths, including the form path, where this
        // method writes nothing to the visit table.
        SharePref.savePreferences(context, Constants.CheckInCustomerTime, visits.getScheckInTime());

        // Show the before-check-in form if one is configured
        if (databaseHandler.getFormBeforeCheckIn().isEmpty()) {
            // Without a before-check-in form, the visit row is written and onSuccess follows.
            databaseHandler.UpdateCheckinForVisit(visits);
            onSuccess(visits);
        } else {
            // On the form path the updated visit object travels as the CheckInVisitObj extra, and
            // no database write happens here.
            Intent jsonForm = new Intent(context, FormActivity.class);
            jsonForm.putExtra("action", "BeforeCheckSearchList");
            jsonForm.putExtra("CheckInVisitObj", visits);
            if (context instanceof TabMainActivity) {
                jsonForm.putExtra("isFrom", "TabMainActivity");
            }
            context.startActivity(jsonForm);
            // The hosting CustomerListActivity or FormActivity is finished once the form activity
            // has been started.
            if (context instanceof CustomerListActivity) {
                ((CustomerListActivity) context).finish();
            }
            if (context instanceof FormActivity) {
                ((FormActivity) context).finish();
            }
        }

    }

    /**
     * Description:- After getting current location update address for customer
     * @param visit
     * @param location
     */
    public void UpdateCustomerLocation(Visits visit, Location location) {
        // This local variable shadows the address field, so the field keeps the value read in
        // PerformCheckInOpreation.
        String address = "";
        try {
            if (location != null) {
                address = locService.resolveAddress(location, null, true, context);
                Customers customerNew = visit.getCustomers();
                // Emoji are stripped from the resolved address before it is stored on the
                // customer.
                customerNew.setCustomerAddress1(CommonValues.giveStringWithoutEmoji(address));
                customerNew.setLastknownLangitude((location.getLongitude()));
                customerNew.setLastknownLatitude(location.getLatitude());
                // updatedOn uses the local time zone, unlike the check-in time, which is stored in
                // GMT.
                customerNew.setUpdatedOn(DateTime.GetDateFromTimeStampString(DateTime.getCurrentTimestamp(), "yyyy-MM-dd HH:mm:ss", Constants.ConstaTimeZoneLocal));
                // Same record-state rule as updateCustomer: 1 when both ids are 0, and 2
                // otherwise.
                if (customerNew.getCustomerId() == 0 && customerNew.getId() == 0) {
                    customerNew.setRecordState(1);
                } else {
                    customerNew.setRecordState(2);
                }
                customerNew.setSynced(false);
                customerNew.setAddressUpdated(true);
                // The visit carries the modified customer, so whichever form is started receives
                // the new address and coordinates in visitDetails.
                visit.setCustomers(customerNew);


                if (databaseHandler.getFormBeforeUpdateCustomer().isEmpty()) {
                    //update to local db
                    databaseHandler.updateOffLineCustomerByTempId(customerNew);
                    // Besides the customer row, the new address is also written against the visit
                    // for check-in.
                    databaseHandler.fnUpdateOffLineCustomerAddressForCheckIn(visit, customerNew);
                    //without an after-update form, check in directly
                    if (databaseHandler.getFormAfterUpdateCustomer().isEmpty()) {
                        UpdateCheckInTime(visit);
                    } else {
                        //open the after-update form
                        Intent jsonForm = new Intent(context, FormActivity.class);
                        jsonForm.putExtra("action", "AfterUpdateCustomer");
                        jsonForm.putExtra("iscallingFrom", "fromCustomerListActivity");
                        jsonForm.putExtra("visitDetails", visit);
                        context.startActivity(jsonForm);
                        if (context instanceof CustomerListActivity) {
                            ((CustomerListActivity) context).finish();
                        }
                    }
                } else {
                    //open the before-update form
                    Intent jsonForm = new Intent(context, FormActivity.class);
                    jsonForm.putExtra("action", "BeforeUpdateCustomer");
                    jsonForm.putExtra("iscallingFrom", "fromCustomerListActivity");
                    jsonForm.putExtra("visitDetails", visit);
                    context.startActivity(jsonForm);
                    if (context instanceof CustomerListActivity) {
                        ((CustomerListActivity) context).finish();
                    }
                }
            } else {
                CommonValues.showCustomToast(context, context.getResources().getString(R.string.unable_to_find_current_loc));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called only after the visit row is written on the no-form path of UpdateCheckInTime; its
     * body does nothing.
     */
    @Override
    public void onSuccess(Visits visits) {
    }
}
