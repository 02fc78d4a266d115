/*
 * Lists the visits scheduled for the day in Constants.USERSELECTED_DATETIMESTAMP and lets the user
 * check in to one of them. onCreate builds the action bar and calls createAsync, which queries
 * that day's visits, filters out removed customers and binds the rest to the list. A tap goes
 * through onItemClick, which refuses several cases and then runs a location-settings check before
 * UpdateCheckInTime. On success fnAfterCheckIn stores the checked-in customer in shared
 * preferences, reports a travel point, and then opens a form or closes. The tapped visit is kept
 * in visitDetails so that the settings result handler and the delayed retry can reach it.
 */
package in.qlc.field.sense;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import in.qlc.DatabaseTables.Customers;
import in.qlc.DatabaseTables.Visits;
import in.qlc.fieldsense.DatabaseHandler;
import in.qlc.fieldsense.LocationTrackService;
import in.qlc.fieldsense.R;
import in.qlc.forms.FormActivity;
import in.qlc.fragments.CustomersActivity;
import in.qlc.list.adapter.CustomerListAdapter;
import in.qlc.utils.CommonValues;
import in.qlc.utils.Constants;
import in.qlc.utils.DateTime;
import in.qlc.utils.DoCheckInOpertion;
import in.qlc.utils.LocationSettingsRequest;
import in.qlc.utils.SharePref;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CustomerListActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {
    private final String LOG_TAG = CustomerListActivity.class.getSimpleName();
    public static Activity customerListActivity;
    private ListView lvCustomers;
    private Context context;
    private DateTime dateTime;
    private RelativeLayout rlSearch;
    private int visitStatus = 0;
    /**
     * Visit last tapped in onItemClick. The location callback, GetCurrentLocation and its delayed
     * retry read it later, so it must be set before any of them runs.
     */
    private Visits visitDetails;
    /**
     * Set by onItemClick when the day already has a check-in at or after punch-in, and any
     * non-null value makes the location callback refuse a new check-in. Only onItemClick assigns
     * it and nothing here clears it, so once set it stays set for this activity instance.
     */
    Visits Checkinvisits = null;
    private int selectedPosition = 0;
    /**
     * Created only when GetCurrentLocation finds no location yet, to run the delayed retry.
     */
    Handler handler;
    private DatabaseHandler db;

    public static boolean isUserOnCustomerListActivity = false;

    /**
     * Backing list of the adapter. onItemClick indexes it by list position, so it must stay the
     * very list the adapter was given.
     */
    private List<Visits> TodaysVisits;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_customer_list);
        context = this;
        dateTime = new DateTime();

        // Shared handler used by onItemClick, fnAfterCheckIn and UpdateCustomerLocation;
        // createAsync and UpdateCustomerLocation also open their own local one.
        db = new DatabaseHandler(context);
        setActionbar();


        lvCustomers = findViewById(R.id.listview_check_in);
        rlSearch = findViewById(R.id.header_menu);

        // Must run after lvCustomers is looked up, because createAsync ends by setting the adapter
        // on it.
        createAsync();

        // The search header swaps this list for the full customer picker, which is told through
        // the isFromCalling extra which screen started it.
        rlSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CustomerListActivity.this, CustomersActivity.class);
                intent.putExtra("isFromCalling", "SelectCustomerView");
                startActivity(intent);
                // Finishing here means CustomersActivity replaces this screen instead of stacking
                // on top of it.
                finish();
            }
        });


        lvCustomers.setOnItemClickListener(this);

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * Replaces the default action bar with a custom layout that only shows the custom view and has
     * a cancel icon that closes the screen.
     */
    public void setActionbar() {
        LayoutInflater mInflater = (LayoutInflater) getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);
        View mCustomView = mInflater.inflate(R.layout.actionbar_check_in, null);

        androidx.appcompat.app.ActionBar.LayoutParams lp = new androidx.appcompat.app.ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT
        );

        getSupportActionBar().setDisplayOptions(androidx.appcompat.app.ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(mCustomView, lp);
        // After setCustomView the inflated view sits inside the support Toolbar, and zeroing that
        // toolbar's insets lets the MATCH_PARENT layout span the full width.
        androidx.appcompat.widget.Toolbar parent = (androidx.appcompat.widget.Toolbar) mCustomView.getParent();
        parent.setContentInsetsAbsolute(0, 0);

        ImageView ivCancel = mCustomView
                .findViewById(R.id.iv_check_in_cancel);

        ivCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Builds the list from a one-day window for the selected date, runs the visit filter and hands
     * the result to a new CustomerListAdapter. Visits with status 0 are kept only when they have a
     * customer whose record state is neither 3 nor 4. Status 1 and 2 keep the same record-state
     * rule, and any other status is never kept.
     */
    private void createAsync() {
        DatabaseHandler dbHandler = new DatabaseHandler(context);


        TodaysVisits = new ArrayList<Visits>();
        TodaysVisits.clear();

        // A user with no stored ID falls back to 0 and is still queried.
        int userId = SharePref.loadSavedPreferences(context).getInt(
                "UserID", 0);

        Calendar fromCal = Calendar.getInstance();

        // Both branches build the same window and filter; only the comment labels this branch as
        // the today case.
        boolean isSelectedToday = android.text.format.DateUtils.isToday(Constants.USERSELECTED_DATETIMESTAMP);
        if (isSelectedToday) {
            //load today all visits
            Date fromDate = new DateTime().changeDateTimeGivenFormat2Date(Constants.USERSELECTED_DATETIMESTAMP, "yyyy-MM-dd", Constants.ConstaTimeZoneLocal);
            fromCal.setTime(fromDate);
            fromCal.add(Calendar.DATE, 1);
            // One day later minus 1000 ms ends the window a second before the next day; if
            // fromDate is midnight, the window is 00:00:00 to 23:59:59.
            long selectedNextDateTimestamp = fromCal.getTimeInMillis() - 1000;
            Date toDate = new DateTime().changeDateTimeGivenFormat2Date(selectedNextDateTimestamp, "yyyy-MM-dd HH:mm:ss", Constants.ConstaTimeZoneLocal);


            // An empty result skips the filter, and the empty list is bound as it is.
            TodaysVisits = dbHandler.getAllScheculeVisit(fromDate, toDate, userId);

            if (TodaysVisits.size() > 0) {

                List<Visits> filteredList = new ArrayList<>();

                for (int i = 0; i < TodaysVisits.size(); i++) {
                    // Status 0 visits take this branch; visits in it that have no customer
                    // attached are dropped, and no temp-ID lookup is tried for them.
                    if (TodaysVisits.get(i).getStatus()==0) {
                        if(TodaysVisits.get(i).getCustomers()!=null) {
                            if (TodaysVisits.get(i).getStatus() == 2 || TodaysVisits.get(i).getCustomers().getRecordState() == 3) {
                                //Deleted
                            } else if (TodaysVisits.get(i).getStatus() == 2 || TodaysVisits.get(i).getCustomers().getRecordState() == 4) {
                                //Territory Deleted

                            } else {
                                filteredList.add(TodaysVisits.get(i));
                            }
                        }
                    } else {
                        if(TodaysVisits.get(i).getCustomers()!=null){
                            // A status 1 visit whose customer is deleted (3) or territory-removed
                            // (4) triggers forceFullyCheckOut and is dropped.
                            if (TodaysVisits.get(i).getStatus() == 1) {
                                if (TodaysVisits.get(i).getCustomers().getRecordState() == 3) {
                                    //Deleted
                                    CommonValues.forceFullyCheckOut(context);
                                    // Removing shifts the next visit down into index i, and the
                                    // decrement makes the loop's increment land on it again so it
                                    // is not skipped. Only filteredList is kept afterwards.
                                    TodaysVisits.remove(i);
                                    i--;
                                } else if (TodaysVisits.get(i).getCustomers().getRecordState() == 4) {
                                    //Territory Deleted
                                    CommonValues.forceFullyCheckOut(context);
                                    TodaysVisits.remove(i);
                                    i--;
                                } else {
                                    filteredList.add(TodaysVisits.get(i));
                                }
                            } else if (TodaysVisits.get(i).getStatus() == 2) {
                                if (TodaysVisits.get(i).getCustomers().getRecordState() != 4 && TodaysVisits.get(i).getCustomers().getRecordState() != 3) {
                                    filteredList.add(TodaysVisits.get(i));
                                }
                            }
                        } else {
                            // With no customer object and no temp ID, one is built from the server
                            // ID, so customer 57 becomes "TMP_57" before the lookup.
                            if (TodaysVisits.get(i).getTempCustomerId().isEmpty() || TodaysVisits.get(i).getTempCustomerId().equals("")) {
                                TodaysVisits.get(i).setTempCustomerId("TMP_" + TodaysVisits.get(i).getCustomerId());
                            }
                            // The customer found by temp ID is attached to the visit itself, so
                            // the adapter and later clicks see it too.
                            Customers customer = dbHandler.getCustomerBytempCustomerId(TodaysVisits.get(i).getTempCustomerId());
                            TodaysVisits.get(i).setCustomers(customer);
                            if (TodaysVisits.get(i).getStatus() == 1) {
                                if (TodaysVisits.get(i).getCustomers().getRecordState() == 3) {
                                    //Deleted
                                    CommonValues.forceFullyCheckOut(context);
                                    TodaysVisits.remove(i);
                                    i--;
                                } else if (TodaysVisits.get(i).getCustomers().getRecordState() == 4) {
                                    //Territory Deleted
                                    CommonValues.forceFullyCheckOut(context);
                                    TodaysVisits.remove(i);
                                    i--;
                                } else {
                                    filteredList.add(TodaysVisits.get(i));
                                }
                            } else if (TodaysVisits.get(i).getStatus() == 2) {
                                //already checkin to other location

                                if (TodaysVisits.get(i).getCustomers().getRecordState() != 4 && TodaysVisits.get(i).getCustomers().getRecordState() != 3) {
                                    filteredList.add(TodaysVisits.get(i));
                                }

                            }
                        }
                    }

                }

                // The raw list is emptied and replaced, so from here on TodaysVisits holds exactly
                // what the adapter shows.
                TodaysVisits.clear();
                TodaysVisits = filteredList;
            }
        }
        else {

            // A date other than today runs the same one-day query as the branch above.
            Date fromDate = new DateTime().changeDateTimeGivenFormat2Date(Constants.USERSELECTED_DATETIMESTAMP, "yyyy-MM-dd", Constants.ConstaTimeZoneLocal);
            fromCal.setTime(fromDate);
            fromCal.add(Calendar.DATE, 1);
            long selectedNextDateTimestamp = fromCal.getTimeInMillis() - 1000;
            Date toDate = new DateTime().changeDateTimeGivenFormat2Date(selectedNextDateTimestamp, "yyyy-MM-dd HH:mm:ss", Constants.ConstaTimeZoneLocal);
            TodaysVisits = dbHandler.getAllScheculeVisit(fromDate, toDate, userId);
            // Same filter as above: the status 1 removals call forceFullyCheckOut even when the
            // selected date is not today.
            if (TodaysVisits.size() > 0) {

                List<Visits> filteredList = new ArrayList<>();

                for (int i = 0; i < TodaysVisits.size(); i++) {
                    if (TodaysVisits.get(i).getStatus()==0) {
                        if(TodaysVisits.get(i).getCustomers()!=null) {
                            if (TodaysVisits.get(i).getStatus() == 2 || TodaysVisits.get(i).getCustomers().getRecordState() == 3) {
                                //Deleted
                            } else if (TodaysVisits.get(i).getStatus() == 2 || TodaysVisits.get(i).getCustomers().getRecordState() == 4) {
                                //Territory Deleted

                            } else {
                                filteredList.add(TodaysVisits.get(i));
                            }
                        }
                    } else {
                        if(TodaysVisits.get(i).getCustomers()!=null){
                            if (TodaysVisits.get(i).getStatus() == 1) {
                                if (TodaysVisits.get(i).getCustomers().getRecordState() == 3) {
                                    //Deleted
                                    CommonValues.forceFullyCheckOut(context);
                                    TodaysVisits.remove(i);
                                    i--;
                                } else if (TodaysVisits.get(i).getCustomers().getRecordState() == 4) {
                                    //Territory Deleted
                                    CommonValues.forceFullyCheckOut(context);
                                    TodaysVisits.remove(i);
                                    i--;
                                } else {
                                    filteredList.add(TodaysVisits.get(i));
                                }
                            } else if (TodaysVisits.get(i).getStatus() == 2) {
                                if (TodaysVisits.get(i).getCustomers().getRecordState() != 4 && TodaysVisits.get(i).getCustomers().getRecordState() != 3) {
                                    filteredList.add(TodaysVisits.get(i));
                                }
                            }
                        } else {
                            if (TodaysVisits.get(i).getTempCustomerId().isEmpty() || TodaysVisits.get(i).getTempCustomerId().equals("")) {
                                TodaysVisits.get(i).setTempCustomerId("TMP_" + TodaysVisits.get(i).getCustomerId());
                            }
                            Customers customer = dbHandler.getCustomerBytempCustomerId(TodaysVisits.get(i).getTempCustomerId());
                            TodaysVisits.get(i).setCustomers(customer);
                            if (TodaysVisits.get(i).getStatus() == 1) {
                                if (TodaysVisits.get(i).getCustomers().getRecordState() == 3) {
                                    //Deleted
                                    CommonValues.forceFullyCheckOut(context);
                                    TodaysVisits.remove(i);
                                    i--;
                                } else if (TodaysVisits.get(i).getCustomers().getRecordState() == 4) {
                                    //Territory Deleted
                                    CommonValues.forceFullyCheckOut(context);
                                    TodaysVisits.remove(i);
                                    i--;
                                } else {
                                    filteredList.add(TodaysVisits.get(i));
                                }
                            } else if (TodaysVisits.get(i).getStatus() == 2) {
                                //already checkin to other location

                                if (TodaysVisits.get(i).getCustomers().getRecordState() != 4 && TodaysVisits.get(i).getCustomers().getRecordState() != 3) {
                                    filteredList.add(TodaysVisits.get(i));
                                }

                            }
                        }
                    }

                }

                TodaysVisits.clear();
                TodaysVisits = filteredList;
            }

        }
        // The adapter receives TodaysVisits itself, which keeps row positions and list indexes in
        // step for onItemClick.
        CustomerListAdapter adapter = new CustomerListAdapter(context,
                R.layout.list_item_check_in, TodaysVisits);

        lvCustomers.setAdapter(adapter);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Checks happen in order: status 2 is refused first, then the existing check-in is looked
        // up, then the date and record state are checked, and finally the location settings.
        selectedPosition = position;
        visitDetails = TodaysVisits.get(position);
        visitStatus = visitDetails.getStatus();
        // Status 2 visits are refused with a toast before any database work.
        if (visitStatus == 2) {  //2 for already checked-in
            CommonValues.showCustomToast(CustomerListActivity.this, CustomerListActivity.this.getResources().getString(R.string.cant_checkin));
            return;
        }


        SharedPreferences pref = SharePref.loadSavedPreferences(context);
        // A missing punch-in time reads as 0, so any check-in found for the day counts as after
        // punch-in.
        long punchInDate = pref.getLong(Constants.PunchIntime, 0);
        int userId = pref.getInt("UserID", 0);

        // Same one-day window as createAsync, used to find an existing check-in for the selected
        // day.
        Date fromDate = new DateTime().changeDateTimeGivenFormat2Date(Constants.USERSELECTED_DATETIMESTAMP, "yyyy-MM-dd", Constants.ConstaTimeZoneLocal);
        Calendar fromCal = Calendar.getInstance();
        fromCal.setTime(fromDate);
        fromCal.add(Calendar.DATE, 1);
        long selectedNextDateTimestamp = fromCal.getTimeInMillis() - 1000;
        Date toDate = new DateTime().changeDateTimeGivenFormat2Date(selectedNextDateTimestamp, "yyyy-MM-dd HH:mm:ss", Constants.ConstaTimeZoneLocal);

        Visits Checkin = db.getCheckInVisitDetailsByDate(fromDate, toDate, userId);
        if (Checkin != null) {
            Date punchInDateTime = new Date(punchInDate);
            // The stored check-in time string is read in GMT, while punch-in is a millisecond
            // value, so both become Date objects before they are compared.
            Date checkinTime = new Date(new DateTime().DateTimeStamp(Checkin.getScheckInTime(), "yyyy-MM-dd HH:mm:ss", 0, Constants.ConstaTimeZoneGMT, 0));
            Log.d("elproTest", " PunchInDate=" + punchInDateTime + " CheckinDate=" + checkinTime);
            // A check-in at or after punch-in blocks a new one; an earlier check-in leaves
            // Checkinvisits unchanged.
            if (checkinTime.after(punchInDateTime) || checkinTime.compareTo(punchInDateTime) == 0) {
                Checkinvisits = Checkin;
            }
        }
        // Only visits whose appointment date falls on the device's current day can go on to check
        // in.
        if (DateUtils.isToday(visitDetails.getAppointmentDate().getTime())) {


            // The tapped visit's customer is used without a null test, and visits listed by
            // createAsync have one.
            if (visitDetails.getCustomers().getRecordState() == 4) {
                CommonValues.showCustomToast(context, getResources().getString(R.string.terrtoryRemove));
            } else if (visitDetails.getCustomers().getRecordState() == 3) {
                CommonValues.showCustomToast(context, getResources().getString(R.string.customerAlreadyDeleted));
            } else {
                // The override runs when the superclass invokes CheckLocation, and only then is
                // the check-in attempted or refused.
                LocationSettingsRequest locationSettingsRequest = new LocationSettingsRequest(context, this) {
                    @Override
                    public void CheckLocation() {
                        super.CheckLocation();


                        // With no qualifying check-in for the day, the tapped visit goes straight
                        // into the check-in operation.
                        if (CustomerListActivity.this.Checkinvisits == null) {
                            //start Checkin Operation
                            CustomerListActivity.this.UpdateCheckInTime(CustomerListActivity.this.visitDetails);

                        } else {
                            CommonValues.showCustomToast(CustomerListActivity.this.context, CustomerListActivity.this.getResources().getString(R.string.checkin_for_todays_visit));
                        }

                    }


                };

                // Starts the settings check, which leads to the CheckLocation override above.
                locationSettingsRequest.CheckLocationSettingEnable();


            }

        } else {
            // An appointment on any day other than today only shows a toast.
            CommonValues.showCustomToast(context, getResources().getString(R.string.checkin_for_todays_visit));
        }


    }


    /**
     * Wraps the tapped visit in a DoCheckInOpertion whose success callback chains into
     * fnAfterCheckIn.
     */
    public void UpdateCheckInTime(Visits selectedVisitDetails) {
        // The service's static location is passed in when the operation is built, so a location
        // that arrives later is not seen by this instance.
        DoCheckInOpertion checkInOpertion = new DoCheckInOpertion(context, LocationTrackService.mCurrentLocation) {
            @Override
            public void onSuccess(Visits visitDetails) {
                super.onSuccess(visitDetails);

                fnAfterCheckIn(visitDetails);
            }
        };
        checkInOpertion.PerformCheckInOpreation(selectedVisitDetails);

    }


    /**
     * Persists the checked-in customer for other screens, reports the check-in as a travel point,
     * then either opens the after-check-in form or closes.
     */
    private void fnAfterCheckIn(Visits UpdatedVisitDetails) {

        // Customers not yet known to the server have ID 0, so their temp ID is stored as the
        // check-in customer instead.
        if (UpdatedVisitDetails.getCustomers().getCustomerId() == 0) {
            SharePref.savePreferences(context, Constants.CheckInCustomerID, UpdatedVisitDetails.getCustomers().getTempCustomerId());
        } else {
            SharePref.savePreferences(context, Constants.CheckInCustomerID, String.valueOf(UpdatedVisitDetails.getCustomers().getCustomerId()));
        }
        SharePref.savePreferences(context, Constants.CheckInCustomerName, UpdatedVisitDetails.getCustomers().getCustomerName());
        SharePref.savePreferences(context, Constants.CheckInCustomerLocationIdentifier, UpdatedVisitDetails.getCustomers().getCustomerLocation());
        // Coordinates are saved as strings because savePreferences is called with string values
        // here.
        SharePref.savePreferences(context, Constants.CheckInCustomerLat, String.valueOf(UpdatedVisitDetails.getCustomers().getLastknownLatitude()));
        SharePref.savePreferences(context, Constants.CheckInCustomerLng, String.valueOf(UpdatedVisitDetails.getCustomers().getLastknownLangitude()));
        SharePref.savePreferences(context, Constants.CheckInCustomerTime, UpdatedVisitDetails.getScheckInTime());


        CommonValues.showCustomToast(context,
                getResources().getString(R.string.checked_in_to) + " \"" + UpdatedVisitDetails.getCustomers().getCustomerName() + "\"");


        LocationTrackService locationTrackService = new LocationTrackService();
        // The address comes from the service's current location at this moment, not from the
        // location the check-in operation was built with.
        String address = locationTrackService.resolveAddress(LocationTrackService.mCurrentLocation, new Date(), true, context);
        // Sends the travel point with type code 7, the resolved address and the current time.
        locationTrackService.sendTravelData(LocationTrackService.mCurrentLocation, new Date(), 7, address, context);


        // When a form is configured to follow check-in, the user goes to it and this screen
        // closes; otherwise it just closes.
        if (!db.getFormAfterCheckIn().isEmpty()) {
            Intent intProceedAfterCheckIn = new Intent(CustomerListActivity.this, FormActivity.class);
            intProceedAfterCheckIn.putExtra("action", "AfterCheckIn");
            startActivity(intProceedAfterCheckIn);
            finish();
            return;
        }
        finish();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 2 is the only one handled; any other result is ignored.
        if (requestCode == 2) {
            switch (resultCode) {
                case Activity.RESULT_OK:
                    // All required changes were successfully made
                    GetCurrentLocation();
                    break;
                case Activity.RESULT_CANCELED:
                    // The user was asked to change settings, but chose not to
                    CommonValues.showCustomToast(context, getResources().getString(R.string.reset_location_forCheckIn));

                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Checks in at once when the service has a location; otherwise it waits 5000 ms and tries once
     * more.
     */
    private void GetCurrentLocation() {
        Location location = LocationTrackService.mCurrentLocation;
        if (location != null) {
            UpdateCheckInTime(visitDetails);

        } else {
            // No location yet: retry the check-in after a short delay
            handler = new Handler();
            // The retry checks in whether or not a location has arrived by then, and no further
            // retries are made.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    UpdateCheckInTime(visitDetails);
                    // Clears anything else pending on this handler once the retry has run.
                    handler.removeCallbacksAndMessages(null);

                }
            }, 5000);
        }
    }


    /**
     * Stamps the customer with the current location and address, marks it for sync, and then saves
     * it or goes through the before- and after-update forms. Nothing happens when the service has
     * no location.
     */
    public void UpdateCustomerLocation(Visits selectedVisitDetails) {
        Constants.Log(LOG_TAG, "In UpdateCustomerLocation");

        DatabaseHandler dbHandler = new DatabaseHandler(context);
        Customers selectedCustomerDetails = selectedVisitDetails.getCustomers();
        try {
            Location currentLocation = LocationTrackService.mCurrentLocation;
            if (currentLocation == null) {
                currentLocation = LocationTrackService.mCurrentLocation;
            }

            if (currentLocation != null) {
                LocationTrackService locationTrackService = new LocationTrackService();
                String cusomercurrentaddress;
                Date userSelectedData = null;
                // A null date is passed here, unlike fnAfterCheckIn, which passes the current
                // time.
                cusomercurrentaddress = locationTrackService.resolveAddress(currentLocation, userSelectedData, true, context);


                // Emoji are stripped from the resolved address before it is stored as the first
                // address line.
                selectedCustomerDetails.setCustomerAddress1(CommonValues.giveStringWithoutEmoji(cusomercurrentaddress));
                selectedCustomerDetails.setLastknownLangitude(currentLocation.getLongitude());
                selectedCustomerDetails.setLastknownLatitude(currentLocation.getLatitude());

                selectedCustomerDetails.setUpdatedOn(DateTime.GetDateFromTimeStampString(DateTime.getCurrentTimestamp(), "yyyy-MM-dd HH:mm:ss", Constants.ConstaTimeZoneLocal));
                // A customer with neither a server ID nor a local ID is marked as newly added (1);
                // any other is marked as modified (2).
                if ((selectedCustomerDetails.getCustomerId() == 0) && (selectedCustomerDetails.getId() == 0)) {
                    //Added by Online waiting for sync
                    selectedCustomerDetails.setRecordState(1);
                } else {
                    //Server Customer Modified
                    selectedCustomerDetails.setRecordState(2);
                }
                // Both flags are set before the save paths below, so every path writes or forwards
                // an unsynced, address-updated customer.
                selectedCustomerDetails.setSynced(false);
                selectedCustomerDetails.setAddressUpdated(true);
                selectedVisitDetails.setCustomers(selectedCustomerDetails);

                // Without a before-update form the customer is written right away; with one, the
                // visit is handed to FormActivity and this method stops there.
                if(db.getFormBeforeUpdateCustomer().isEmpty()){
                    dbHandler.updateOffLineCustomerByTempId(selectedCustomerDetails);
                }else{
                    Intent intProceedToUpdate = new Intent(context, FormActivity.class);
                    intProceedToUpdate.putExtra("action", "BeforeUpdateCustomer");
                    intProceedToUpdate.putExtra("iscallingFrom", "fromCustomerListActivity");
                    intProceedToUpdate.putExtra("visitDetails", selectedVisitDetails);
                    startActivity(intProceedToUpdate);
                    finish();
                    // The return skips the after-update step, so that path neither writes the
                    // customer nor opens the after-update form here.
                    return;
                }


                // After the direct write, an after-update form takes over if one is configured;
                // otherwise the address is also written through the check-in address update.
                if (!db.getFormAfterUpdateCustomer().isEmpty()) {
                    Intent intProceedToUpdate = new Intent(context, FormActivity.class);
                    intProceedToUpdate.putExtra("action", "AfterUpdateCustomer");
                    intProceedToUpdate.putExtra("iscallingFrom", "fromCustomerListActivity");
                    intProceedToUpdate.putExtra("visitDetails", selectedVisitDetails);
                    startActivity(intProceedToUpdate);
                    finish();
                }else{
                    dbHandler.fnUpdateOffLineCustomerAddressForCheckIn(selectedVisitDetails, selectedCustomerDetails);
                }
            }
        } catch (Exception ex) {
            // Any failure is only printed, so the caller gets no sign that the update did not
            // finish.
            ex.printStackTrace();
        }
    }

}
