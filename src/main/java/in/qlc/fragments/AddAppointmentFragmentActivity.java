/*
 * Screen for creating a visit of type 2 (marked in the code as an appointment) for one customer.
 * It collects a purpose, subject, description, start and end, checks them, looks for clashing
 * visits, stores the visit in the local database and can add a device calendar event. A confirm
 * tap runs CheckVisitValidation, then checkAppointment, createAppointment and AddVisit. AddVisit
 * hands off to calendarSelectionProcessed, which either asks for calendar write permission or goes
 * on to SendVisitToServer and AddVisitReminder. The chosen customer and an optional assignee pass
 * through static Constants fields, which this screen reads and then resets after saving or on
 * back. Timestamps computed during validation are kept in fields that the later steps read.
 */
package in.qlc.fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.text.HtmlCompat;

import com.google.gson.Gson;

import in.qlc.DatabaseTables.Customers;
import in.qlc.DatabaseTables.Purpose;
import in.qlc.DatabaseTables.User;
import in.qlc.DatabaseTables.Visits;
import in.qlc.field.sense.DebugFile;
import in.qlc.fieldsense.DatabaseHandler;
import in.qlc.fieldsense.LocationTrackService;
import in.qlc.fieldsense.R;
import in.qlc.forms.FormActivity;
import in.qlc.utils.CleverTapManage;
import in.qlc.utils.CommonValues;
import in.qlc.utils.Constants;
import in.qlc.utils.DateTime;
import in.qlc.utils.LocationSettingsRequest;
import in.qlc.utils.SharePref;
import in.qlc.utils.ShowAlreadyVisitDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * Handles the confirm and cancel icons itself through onClick. Every other view gets its listener
 * in initWidgets.
 */
public class AddAppointmentFragmentActivity extends AppCompatActivity implements View.OnClickListener {

    private final String LOG_TAG = AddAppointmentFragmentActivity.class.getSimpleName();
    /**
     * Static, so the handler made by the latest onCreate is shared by every instance of this
     * screen.
     */
    private static DatabaseHandler db;
    private Spinner spinner2;

    private ArrayList<String> purpose_list;
    private ArrayAdapter<String> dataAdapter;
    private TextView tv_date, tv_start_time, tv_end_time,tv_endDate,tvCustomerName;
    private EditText edt_subject, edt_desc;
    private int purpose_id_create_appointment;
    /**
     * The start, end and updated-on strings are built by CheckVisitValidation in "yyyy-MM-dd
     * HH:mm:ss" in the GMT zone, and AddVisit copies them into the new visit.
     */
    String CustomerName, VisitStartDateTime, VisitEndDateTime, VisitUpdatedOn, VisitId, SubVisitId;
    Date VisitDate;
    String CustomerLocationIdentifier = "", mCustomerName1 = "",CustomerLattitude = "0", CustomerLongitude = "0", subject = "", desc = "";
    private ImageView iv_ok, iv_cancel;
    private Context context;
    CommonValues commonValues;
    Bundle bundle;
    /**
     * Read from the intent extras. When either flag is true, createAppointment first goes through
     * a location-settings check and the saved visit is checked in at once.
     */
    private boolean isFromSearchActivity = false,isFromAddNewCustomer=false;
    /**
     * Visits passed in the "SubordinateVisits" extra. Here they are used only for the clash check
     * when the appointment is assigned to another user.
     */
    private ArrayList<Visits> visits;
    LinearLayout llEndTime;
    Visits createVisit;
    /**
     * Set after the first insert, so later confirm taps only retry the calendar and send step
     * instead of storing a second copy.
     */
    private boolean isVisitInserted = false;
    Customers customers;
    SharedPreferences sharedPreferences;
    DateTime dateTime;

    /**
     * Matched in onRequestPermissionsResult to pick out the calendar permission reply.
     */
    private final int REQUEST_CODE_ASK_PERMISSIONS = 100;
    /**
     * Epoch milliseconds set by CheckVisitValidation. StartTimeStamp and EndTimeStamp also feed
     * the clash query, the calendar event and VisitDate, so they must be set before those steps
     * run.
     */
    long StartTimeStamp = 0, EndTimeStamp = 0,localStartTime = 0,localEndTime = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Any exception while reading the extras, such as a missing customer parcel, is logged and
        // swallowed. initWidgets sits outside the try, so it still runs with whatever fields were
        // set.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.fragment_add_new_appointment);
            context = AddAppointmentFragmentActivity.this;
            db = new DatabaseHandler(context);
            commonValues = new CommonValues();
            purpose_list = new ArrayList<>();
            bundle = getIntent().getExtras();
            visits = new ArrayList<>();
            sharedPreferences = SharePref.loadSavedPreferences(context);
            if (null != bundle) {
                isFromSearchActivity = bundle.getBoolean("isFromSearchActivity", false);
                isFromAddNewCustomer = bundle.getBoolean("isFromAddNewCustomer",false);
                // getParcelableArrayList gives null when the extra is absent; checkAppointment
                // treats null the same as an empty list.
                visits = getIntent().getExtras().getParcelableArrayList("SubordinateVisits");
                // Both branches copy the same customer fields. Constants.CUSTOMERID gets the
                // temporary customer id, which AddVisit later uses to load the customer from the
                // database.
                if (isFromSearchActivity) {
                    customers = bundle.getParcelable("OfflineCustomerObj");
                    CustomerName = customers.getCustomerName();
                    CustomerLattitude = String.valueOf(customers.getLastknownLatitude());
                    CustomerLongitude = String.valueOf(customers.getLastknownLangitude());
                    CustomerLocationIdentifier = customers.getCustomerLocation();
                    mCustomerName1 = customers.getCustomerName();
                    Constants.CUSTOMERID = customers.getTempCustomerId();

                } else {
                    customers = bundle.getParcelable("OfflineCustomerObj");
                    CustomerName = customers.getCustomerName();
                    CustomerLattitude = String.valueOf(customers.getLastknownLatitude());
                    CustomerLongitude = String.valueOf(customers.getLastknownLangitude());
                    CustomerLocationIdentifier = customers.getCustomerLocation();
                    mCustomerName1 = customers.getCustomerName();
                    Constants.CUSTOMERID = customers.getTempCustomerId();
                }
               // For a customer just added, the display name is taken from the shared
               // Constants.CUSTOMERNAME instead of the parcel.
               if(isFromAddNewCustomer) CustomerName = Constants.CUSTOMERNAME;
            }
        } catch (Exception e) {
            e.printStackTrace();
            DebugFile.generateFieldSenseDebugLog(LOG_TAG + " " + e.toString());
        }
        initWidgets();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The id "0" means no customer is chosen, and AfterAddingVisit and onBackPressed reset it
        // to that. This runs on every return to the screen, so a name placed in Constants while
        // the screen was hidden shows up and any earlier error mark is cleared.
        if(!Constants.CUSTOMERID.equals("0")){
            tvCustomerName.setText(Constants.CUSTOMERNAME);
            tvCustomerName.setError(null);
        }
    }

    /**
     * Builds the custom action bar, wires the length warnings and the purpose spinner, and fills
     * in default times. Date, time and customer pickers are attached only when the screen was not
     * opened from search.
     */
    protected void initWidgets() {
        LayoutInflater inflator = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        @SuppressLint("InflateParams") View v = inflator.inflate(R.layout.actionbar_add_new_appointment,
                null);
        ActionBar.LayoutParams layout = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        // Replaces the action bar content with the inflated view. That is why iv_ok and iv_cancel
        // are looked up in v below and not in the content layout.
        getSupportActionBar().setCustomView(v, layout);
        Toolbar parent = (Toolbar) v.getParent();
        // Removes the toolbar's default content insets so the custom view spans the full width.
        parent.setContentInsetsAbsolute(0, 0);

        tv_date = findViewById(R.id.tv_add_appointment_date);
        tv_endDate = findViewById(R.id.tv_add_appointment_end_date);
        tv_start_time = findViewById(R.id.tv_add_appointment_start_time);
        tv_end_time = findViewById(R.id.tv_add_appointment_end_time);
        edt_subject = findViewById(R.id.edt_add_appointment_subject);
        edt_subject.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only a warning. Nothing here trims or blocks text of 150 characters or more.
                if (edt_subject.getText().toString().length() >= 150)
                    CommonValues.showCustomToast(getBaseContext(), getResources().getString(R.string.you_can_enter_max_150_characters));
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        edt_desc = findViewById(R.id.edt_add_appointment_desc);
        edt_desc.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same kind of warning at 4000 characters for the description. The text itself is
                // left as typed.
                if (edt_desc.getText().toString().length() >= 4000)
                    CommonValues.showCustomToast(getBaseContext(), getResources().getString(R.string.you_can_enter_max_4000_characters));
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        edt_desc.setMovementMethod(ScrollingMovementMethod.getInstance());
        tvCustomerName=findViewById(R.id.tvCustomerName);
        spinner2 = findViewById(R.id.spn_purpose_dialog);
        llEndTime = findViewById(R.id.llEndTime);

        // The spinner shows the placeholder at index 0 and then the stored purposes in list order.
        // So spinner position p maps to visitPurPoseData index p - 1.
        final List<Purpose> visitPurPoseData = db.getVisitPurposeList();
        purpose_list.add(getResources().getString(R.string.select_purpose));
        for (int i = 0; i < visitPurPoseData.size(); i++) {

            purpose_list.add(visitPurPoseData.get(i).getPurpose());
        }
        spinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Position 0 clears the subject and sets id 0, which CheckVisitValidation rejects.
                // Position 3, for example, takes the id of visitPurPoseData.get(2) and copies that
                // purpose's text into the subject, overwriting anything typed.
                if (position == 0) {
                    purpose_id_create_appointment = 0;
                    edt_subject.setText("");
                } else {
                    purpose_id_create_appointment = visitPurPoseData.get(position - 1).getId();
                    edt_subject.setText(purpose_list.get(position));
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // When nothing is selected, the id of the first stored purpose is used.
                purpose_id_create_appointment = visitPurPoseData.get(0).getId();
            }
        });

        dataAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item,
                purpose_list);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner2.setAdapter(dataAdapter);

        // Looked up in the action bar view v inflated above.
        iv_ok = v.findViewById(R.id.iv_add_appointment_ok);
        iv_cancel = v.findViewById(R.id.iv_add_appointment_cancel);

        iv_ok.setOnClickListener(this);
        iv_cancel.setOnClickListener(this);

        // Created here because the start watcher and CheckVisitValidation both call its
        // getTimeStampFromStringDate.
        dateTime = new DateTime();

        // The default end is one hour after now. At 11:30 PM, for example, the end date shows the
        // next day and the end time 12:30 AM.
        long DefaultTimestamp = DateTime.getCurrentTimestamp() + TimeUnit.MINUTES.toMillis(60);

        // The default texts are set before the watcher below is attached, so setting them does not
        // trigger the end recalculation.
        tv_date.setText(DateTime.GetDateFromTimeStampString(DateTime.getCurrentTimestamp(), "dd MMM yyyy", Constants.ConstaTimeZoneLocal));
        tv_start_time.setText(DateTime.GetDateFromTimeStampString(DateTime.getCurrentTimestamp(), "hh:mm aa", Constants.ConstaTimeZoneLocal));

        tv_endDate.setText(DateTime.GetDateFromTimeStampString(DefaultTimestamp, "dd MMM yyyy", Constants.ConstaTimeZoneLocal));
        tv_end_time.setText(DateTime.GetDateFromTimeStampString(DefaultTimestamp, "hh:mm aa", Constants.ConstaTimeZoneLocal));

        // From search, no pickers are attached, so the visit keeps now and now plus one hour.
        if (!isFromSearchActivity) {
            // Tapping the customer name opens CustomersActivity with isFromCalling "AddVisitView".
            // This is offered only when neither flag is set.
            if(!isFromAddNewCustomer){
                if(!isFromSearchActivity)  {
                    tvCustomerName.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent PassDataIntent = new Intent(context, CustomersActivity.class);
                            PassDataIntent.putExtra("isFromCalling", "AddVisitView");
                            startActivity(PassDataIntent);
                        }
                    });
                }
            }
            tv_end_time.setVisibility(View.VISIBLE);

            tv_date.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonValues.ShowDateCalender(context, tv_date);
                }
            });
            // Any change to the start date or start-time text, such as one from a picker, resets
            // the end date and end time to start plus one hour. This overwrites an end picked
            // earlier.
            TextWatcher endFollowsStart = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    String DefaultStartTime;

                    // Joins date and time into one "dd MMM yyyy hh:mm aa" string. A start of 10:15
                    // AM gives an end of 11:15 AM the same day, and 11:30 PM gives 12:30 AM on the
                    // next day.
                    DefaultStartTime = tv_date.getText().toString() + " " + tv_start_time.getText().toString();

                    // end defaults to one hour after the chosen start
                    long DefaultTimestamp = dateTime.getTimeStampFromStringDate(DefaultStartTime, "dd MMM yyyy hh:mm aa", "dd MMM yyyy hh:mm aa", Constants.ConstaTimeZoneLocal) + TimeUnit.MINUTES.toMillis(60);

                    tv_endDate.setText(DateTime.GetDateFromTimeStampString(DefaultTimestamp, "dd MMM yyyy", Constants.ConstaTimeZoneLocal));
                    tv_end_time.setText(DateTime.GetDateFromTimeStampString(DefaultTimestamp, "hh:mm aa", Constants.ConstaTimeZoneLocal));
                }
            };
            // The same watcher is on both views, so picking a new start date or a new start time
            // each recomputes the end.
            tv_start_time.addTextChangedListener(endFollowsStart);
            tv_date.addTextChangedListener(endFollowsStart);
            tv_endDate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonValues.ShowDateCalender(context, tv_endDate);
                }
            });
            tv_start_time.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonValues.ShowTimeCalender(context, tv_start_time);
                }
            });
            tv_end_time.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonValues.ShowTimeCalender(context, tv_end_time);
                }
            });

        }

    }


    @Override
    public void onClick(View v) {

        // Cancel goes through onBackPressed so the shared Constants values are cleared on the way
        // out.
        switch (v.getId()) {

            case R.id.iv_add_appointment_cancel:
                onBackPressed();
                break;
            case R.id.iv_add_appointment_ok:
                // Once the visit is stored, confirm only repeats the calendar permission and send
                // path.
                if (isVisitInserted) {
                    calendarSelectionProcessed();
                } else {
                    CheckVisitValidation();
                }
                break;

        }
    }

    /**
     * Reads the four date and time labels, checks customer and purpose, and turns the labels into
     * timestamps held in fields. It calls checkAppointment only when a date check below passes and
     * the end is after the start.
     */
    private void CheckVisitValidation() {

        try {
            String SelectedStartTime, SelectedEndTime;

            SelectedStartTime = tv_date.getText().toString() + " " + tv_start_time.getText().toString();

            // The end is built from tv_endDate, so an end that falls on the next day parses after
            // the start.
            SelectedEndTime = tv_endDate.getText().toString() + " " + tv_end_time.getText().toString();

            // Checks run in this order: visible name, purpose, then the shared
            // Constants.CUSTOMERNAME. The first failure shows its toast and nothing is saved.
            if (tvCustomerName.getText().toString().equals("")) {
                CommonValues.showCustomToast(context, getResources().getString(R.string.entercustomname));
                iv_ok.setEnabled(true);
            } else {
                tvCustomerName.setError(null);
                if (purpose_id_create_appointment == 0) {
                    CommonValues.showCustomToast(context, getResources().getString(R.string.pls_select_purpose));
                    iv_ok.setEnabled(true);
                } else if (Constants.CUSTOMERNAME.isEmpty()) {
                    CommonValues.showCustomToast(context, getResources().getString(R.string.customer_is_not_valid));
                    iv_ok.setEnabled(true);
                } else {
                    //---only for local save date converted into local date and time------------------
                    localStartTime = dateTime.getTimeStampFromStringDate(SelectedStartTime, "dd MMM yyyy hh:mm aa", "yyyy-MM-dd HH:mm", Constants.ConstaTimeZoneLocal);
                    // Later steps on this screen read the StartTimeStamp and EndTimeStamp pair
                    // from the next block.
                    localEndTime = dateTime.getTimeStampFromStringDate(SelectedEndTime, "dd MMM yyyy hh:mm aa", "yyyy-MM-dd HH:mm", Constants.ConstaTimeZoneLocal);
                    //-------- only for server save date converted into GMT date and time ---------------------------------
                    StartTimeStamp = dateTime.getTimeStampFromStringDate(SelectedStartTime, "dd MMM yyyy hh:mm aa", "yyyy-MM-dd HH:mm", Constants.ConstaTimeZoneGMT);
                    EndTimeStamp = dateTime.getTimeStampFromStringDate(SelectedEndTime, "dd MMM yyyy hh:mm aa", "yyyy-MM-dd HH:mm", Constants.ConstaTimeZoneGMT);
                    // Stored strings use "yyyy-MM-dd HH:mm:ss" in the GMT zone. VisitUpdatedOn
                    // below is the current time in the same form.
                    VisitStartDateTime = DateTime.GetDateFromTimeStampString(StartTimeStamp, "yyyy-MM-dd HH:mm:ss", Constants.ConstaTimeZoneGMT);
                    VisitEndDateTime = DateTime.GetDateFromTimeStampString(EndTimeStamp, "yyyy-MM-dd HH:mm:ss", Constants.ConstaTimeZoneGMT);
                    VisitUpdatedOn = DateTime.GetDateFromTimeStampString(DateTime.getCurrentTimestamp(), "yyyy-MM-dd HH:mm:ss", Constants.ConstaTimeZoneGMT);
                    VisitDate = DateTime.changeDateTimeGivenFormat2Date(StartTimeStamp, "yyyy-MM-dd HH:mm:ss", Constants.ConstaTimeZoneLocal);

                    // Trimmed text is stored, so a subject of only spaces becomes empty.
                    subject = edt_subject.getText().toString().trim();
                    desc = edt_desc.getText().toString().trim();
                    Date ts = new Date(StartTimeStamp);
                    Date te = new Date(EndTimeStamp);
                    Calendar c = Calendar.getInstance();
                    c.setTime(ts);
                      // start date
                      Calendar cn = Calendar.getInstance();  // CurrentTime
                    // Calendar.HOUR is the 12-hour field, so these calls turn a time such as
                    // 3:45:20 PM into 12:00:00 PM, not midnight. Milliseconds keep their value.
                    c.set(Calendar.HOUR, 0);
                    c.set(Calendar.MINUTE, 0);
                      c.set(Calendar.SECOND, 0);
                    cn.set(Calendar.HOUR, 0);
                    cn.set(Calendar.MINUTE, 0);
                      cn.set(Calendar.SECOND, 0);

                    int desiredTimeZoneID = Constants.ConstaTimeZoneLocal;
                    // Today's date in the same "dd MMM yyyy" form as tv_date, so the first branch
                    // is a plain text compare.
                    String currentDate = DateTime.GetDateFromTimeStampString(cn.getTimeInMillis(), "dd MMM yyyy", desiredTimeZoneID);


                    // A start on today's date is accepted whenever the end is after it, even if
                    // the start time has already passed.
                    if (tv_date.getText().toString().equals(currentDate)) {

                        if (te.after(ts)) {
                            checkAppointment(ts, te);
                        } else if (StartTimeStamp == EndTimeStamp) {
                            CommonValues.showCustomToast(context, getResources().getString(R.string.select_start_end_time));
                            iv_ok.setEnabled(true);
                        } else {
                            CommonValues.showCustomToast(context, getResources().getString(R.string.select_start_end_time));
                            iv_ok.setEnabled(true);
                        }
                    } else if (ts.getTime() > cn.getTimeInMillis()) {
                        if (te.after(ts)) {
                            checkAppointment(ts, te);
                        } else {
                            CommonValues.showCustomToast(context, getResources().getString(R.string.select_start_end_time));
                            iv_ok.setEnabled(true);
                        }

                    } else if (c.getTime().equals(cn.getTime()))
                    {
                        if (te.after(ts)) {
                            checkAppointment(ts, te);
                        } else {
                            CommonValues.showCustomToast(context, getResources().getString(R.string.select_start_end_time));
                            iv_ok.setEnabled(true);
                        }
                    } else {
                        CommonValues.showCustomToast(context, getResources().getString(R.string.select_start_end_time));
                        iv_ok.setEnabled(true);

                    }
                }
            }
        } catch (Exception ex) {
            // Exceptions, for example from parsing, are only logged. The user gets no message and
            // can tap confirm again.
            DebugFile.generateFieldSenseDebugLog(LOG_TAG + " CheckVisitValidation Exception" + ex.toString());
        }
    }

    /**
     * Looks for visits that overlap the new slot. If any exist, it asks through
     * ShowAlreadyVisitDialog before calling createAppointment; with no overlap it creates at once.
     */
    public void checkAppointment(Date startDate, Date endDate) {
        try {
            User user = CommonValues.getUserData(context);
            VisitId = null;
            SubVisitId = null;

            // A non-zero assignee that differs from the current user's getId() is checked only
            // against the subordinate visits passed in. Otherwise the current user's own schedule
            // is queried.
            if (Constants.APPOINTMENT_ASSIGNED_TO_USER_ID != 0 && user.getId() != Constants.APPOINTMENT_ASSIGNED_TO_USER_ID) {
                // Assigned to User : It may be subordinate
                if (visits != null) {

                    // A null or empty subordinate list skips the check and creates straight away.
                    if (visits.size() > 0) {

                        final List<Visits> mList = db.getSameTimeVisitList(visits, startDate, endDate);

                        if (mList.size() > 0) {
                            // Only the dialog's onSuccess leads to createAppointment here, and the
                            // visit it passes is not read.
                            new ShowAlreadyVisitDialog(context, mList) {
                                @Override
                                public void onSuccess(Visits visit) {
                                    AddAppointmentFragmentActivity.this.createAppointment();
                                }
                            }.showAlreadySchedulePrompt();
                        } else {
                            AddAppointmentFragmentActivity.this.createAppointment();
                        }
                    } else {
                        AddAppointmentFragmentActivity.this.createAppointment();
                    }

                } else {
                    AddAppointmentFragmentActivity.this.createAppointment();
                }
            } else {
                // The user id for the query comes from saved preferences, not from the User
                // object.
                int UserID = SharePref.loadSavedPreferences(context).getInt("UserID", 0);

                // This branch ignores the Date arguments and rebuilds both ends from the
                // StartTimeStamp and EndTimeStamp fields in the "yyyy-MM-dd HH" pattern.
                // CheckVisitValidation must therefore have set them.
                Date dStartDate = DateTime.changeDateTimeGivenFormat2Date(StartTimeStamp, "yyyy-MM-dd HH", Constants.ConstaTimeZoneLocal);
                Date dEndDate = DateTime.changeDateTimeGivenFormat2Date(EndTimeStamp, "yyyy-MM-dd HH", Constants.ConstaTimeZoneLocal);
                final List<Visits> mSlotList = db.getSameTimeScheduleVisitList(dStartDate, dEndDate, UserID);
                if (mSlotList.size() > 0) {
                    new ShowAlreadyVisitDialog(context, mSlotList) {
                        @Override
                        public void onSuccess(Visits visit) {
                            AddAppointmentFragmentActivity.this.createAppointment();
                        }
                    }.showAlreadySchedulePrompt();
                } else {
                    AddAppointmentFragmentActivity.this.createAppointment();
                }
            }
        } catch (Exception ex) {
            DebugFile.generateFieldSenseDebugLog(LOG_TAG + " checkAppointment Exception" + ex.toString());
        }
    }

    public void createAppointment() {
        try {
            // From search or a new customer, AddVisit runs from the CheckLocation override of
            // LocationSettingsRequest, after the base CheckLocation. Otherwise it runs at once.
            if (isFromSearchActivity || isFromAddNewCustomer) {
                new LocationSettingsRequest(context, AddAppointmentFragmentActivity.this) {

                    @Override
                    public void CheckLocation() {
                        super.CheckLocation();
                        AddVisit();
                    }

                }.CheckLocationSettingEnable();
            } else {
                AddVisit();
            }
        } catch (Exception ex) {
            DebugFile.generateFieldSenseDebugLog(LOG_TAG + " createAppointment Exception" + ex.toString());
        }
    }

    /**
     * Builds the new Visits record from the fields set during validation and the shared Constants.
     * It then runs calendarSelectionProcessed before storing the record with
     * insertAppointmentFirst.
     */
    private void AddVisit() {
        try {

            CommonValues commonValues = new CommonValues();
            User user = commonValues.getUserData(context);
            // The assignee compare below uses getId(), while owner and creator are set from
            // getUserId().
            int AssignToId = user.getId();

            Purpose purpose = new Purpose();
            purpose.setId(purpose_id_create_appointment);

            createVisit = new Visits();


            createVisit.setTempAppointmentId(Constants.fnGetMobileTempIdForOffline(context)); // mobile offline id

            createVisit.setTitle(subject);
            createVisit.setDescription(desc);
            // Status starts at 0. AfterAddingVisit raises it to 1 for visits created from search
            // or a new customer.
            createVisit.setStatus(0);
            createVisit.setType(2);  // appointment
            createVisit.setSdateTime(VisitStartDateTime);
            createVisit.setSendTime(VisitEndDateTime);
            createVisit.setAppointmentDate(VisitDate);
            createVisit.setOwnerId(commonValues.getUserData(context).getUserId());
            createVisit.setCreatedById((commonValues.getUserData(context).getUserId()));



                User assignedTo = new User();
                // A non-zero assignee other than the current user keeps that assignee. Otherwise
                // the visit is assigned to the current user's getId().
                if (Constants.APPOINTMENT_ASSIGNED_TO_USER_ID != 0 && AssignToId != Constants.APPOINTMENT_ASSIGNED_TO_USER_ID) {
                    assignedTo.setUserId(Constants.APPOINTMENT_ASSIGNED_TO_USER_ID);
                } else {
                    assignedTo.setUserId(commonValues.getUserData(context).getId());
                }
                createVisit.setAssignedId(assignedTo.getUserId());


            // The customer is loaded by Constants.CUSTOMERID here because AfterAddingVisit,
            // reached through calendarSelectionProcessed below, resets that id to "0".
            createVisit.setCustomers(db.IsOfflineCustomerExists(Constants.CUSTOMERID));
            createVisit.setCustomerId(createVisit.getCustomers().getCustomerId());
            createVisit.setTempCustomerId(createVisit.getCustomers().getTempCustomerId()); // mobile offline id
            createVisit.setPurpose(purpose);
            createVisit.setRecordState(1);
            createVisit.setUpdatedOn(VisitUpdatedOn);
            createVisit.setSynced(false);
            //---------------------this code close virtual keyboard -------------------------------
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

            if (imm.isAcceptingText()) { // verify if the soft keyboard is open
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            }
            //------------------------------------------------------------------------
            calendarSelectionProcessed();//if access true send to server.
            db.insertAppointmentFirst(createVisit);
            // Reached only after the insert succeeds. An exception earlier leaves it false, so the
            // next confirm runs the whole path again.
            isVisitInserted = true;
            DebugFile.generateFieldSenseDebugLog("AddAppointmentFragmentActivity createAppointment visitcreation "+ new Gson().toJson(createVisit));
        } catch (Exception ex) {
            DebugFile.generateFieldSenseDebugLog(LOG_TAG + " AddVisit Exception" + ex.toString());
        }
    }


    /**
     * Without WRITE_CALENDAR, it only requests the permission and onRequestPermissionsResult
     * carries on. With it, the visit is handed on and a calendar event is added.
     */
    public void calendarSelectionProcessed() {
        if (ContextCompat.checkSelfPermission(AddAppointmentFragmentActivity.this, Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(AddAppointmentFragmentActivity.this, new String[]{Manifest.permission.WRITE_CALENDAR}, REQUEST_CODE_ASK_PERMISSIONS);
        } else {
            // SendVisitToServer may call finish(), but AddVisitReminder still runs in this same
            // call.
            SendVisitToServer();
            AddVisitReminder(createVisit);
        }
    }

    /**
     * Runs AfterAddingVisit, which resets shared state and navigates away. It then records an "Add
     * Visit" analytics event with the purpose id, status "0" and the current time.
     */
    public void  SendVisitToServer(){


        AfterAddingVisit(createVisit);

        HashMap<String, Object> eventValue = new HashMap<>();
        eventValue.put("Purpose", String.valueOf(createVisit.getPurpose().getId()));
        eventValue.put("Status","0");
        eventValue.put("TimeStamp", DateTime.getCurrentTimestamp());
        CleverTapManage cleverTapManage = new CleverTapManage(context, "Add Visit", eventValue, true);
        cleverTapManage.CleverTapUpdate();

    }

    /**
     * Confirms the save and clears the three shared Constants so the next screen starts blank.
     * From search or a new customer the visit is checked in straight away; otherwise any
     * after-creation form opens, or the screen closes.
     */
    private void AfterAddingVisit(Visits visit) {
        try {
            showCustomToast(context, getResources().getString(R.string.visit_Added_Successfully));
            Constants.CUSTOMERNAME = "";
            Constants.CUSTOMERID = "0";
            Constants.APPOINTMENT_ASSIGNED_TO_USER_ID=0;
            if (isFromSearchActivity || isFromAddNewCustomer) {
                // The check-in time is now, in GMT "yyyy-MM-dd HH:mm:ss", and status 1 goes with
                // it.
                visit.setScheckInTime(DateTime.GetDateFromTimeStampString(DateTime.getCurrentTimestamp(), "yyyy-MM-dd HH:mm:ss", Constants.ConstaTimeZoneGMT));
                visit.setStatus(1);
                // When after-creation forms exist, FormActivity gets the visit with action
                // "AfterVisitCheck" and this screen closes. In that case updateCheckinTime is not
                // called here.
                if (db.getFormAfterVisitCreation().isEmpty()) {
                    updateCheckinTime(visit);
                } else {

                    Intent PassDataIntent = new Intent(this, FormActivity.class);
                    PassDataIntent.putExtra("action", "AfterVisitCheck");
                    PassDataIntent.putExtra("CheckInVisitObj", visit);
                    startActivity(PassDataIntent);
                    finish();
                }
            } else {

                // Outside the check-in path, forms open with action "AfterAddVisit" and no visit
                // object is passed.
                if(!db.getFormAfterVisitCreation().isEmpty()){

                    Intent PassDataIntent = new Intent(context, FormActivity.class);
                    PassDataIntent.putExtra("action", "AfterAddVisit");
                    startActivity(PassDataIntent);
                    finish();
                }else{

                    finish();
                }

            }
        } catch (Exception ex) {
            DebugFile.generateFieldSenseDebugLog(LOG_TAG + " AfterAddingVisit Exception" + ex.toString());
        }
    }

    @Override
    public void onBackPressed() {
        // Clears the shared customer and assignee so the next screen that reads Constants does not
        // inherit them.
        Constants.CUSTOMERID = "0";
        Constants.CUSTOMERNAME = "";
        Constants.APPOINTMENT_ASSIGNED_TO_USER_ID=0;
        super.onBackPressed();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        SharedPreferences sharedpreferences = SharePref.loadSavedPreferences(context);
        switch (requestCode) {
            case REQUEST_CODE_ASK_PERMISSIONS:
                // An empty result means the request was interrupted. Nothing is sent, and the
                // stored visit waits for the next confirm tap.
                if (grantResults.length == 0) {
                    return;
                }
                // On API 23 to 28, every denial shows the explain dialog. On 29 and up, the saved
                // counter below changes the response.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        HashMap<String, Object> eventValue = new HashMap<>();
                        eventValue.put("TimeStamp", DateTime.getCurrentTimestamp());
                        CleverTapManage cleverTapManage = new CleverTapManage(context, "AccesstoCalendar", eventValue, true);
                        cleverTapManage.CleverTapUpdate();
                        SendVisitToServer();
                        AddVisitReminder(createVisit);
                    } else {
                        ShowDialogForDeny(context, getString(R.string.permission_calendar),
                                getString(R.string.allow), getString(R.string.ok),
                                R.drawable.calendar_permission, "AddAppointment", 0);
                    }
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        HashMap<String, Object> eventValue = new HashMap<>();
                        eventValue.put("TimeStamp", DateTime.getCurrentTimestamp());
                        CleverTapManage cleverTapManage = new CleverTapManage(context, "AccesstoCalendar", eventValue, true);
                        cleverTapManage.CleverTapUpdate();
                        SendVisitToServer();
                        AddVisitReminder(createVisit);
                    } else {
                        // DenyCalendar counts earlier denials. At 0 the explain dialog shows. At 1
                        // the settings dialog shows either way. At 2 or more, the settings dialog
                        // shows only if the count of first appointments for the chosen day is 0;
                        // otherwise the visit is sent with no calendar event.
                        int DenyCount = sharedpreferences.getInt("DenyCalendar", 0);
                        if (DenyCount < 1) {
                            ShowDialogForDeny(context, getString(R.string.permission_calendar),
                                    getString(R.string.allow), getString(R.string.ok),
                                    R.drawable.calendar_permission, "AddAppointment", 0);
                        } else {
                            int id = sharedpreferences.getInt("UserID", 0);
                            Calendar calendar = Calendar.getInstance();
                            Date today = null;
                            new DateTime();
                            // The day range for the count runs from
                            // Constants.USERSELECTED_DATETIMESTAMP at "yyyy-MM-dd" precision to
                            // one second before the next day. When selected is midnight, that is
                            // 00:00:00 to 23:59:59.
                            Date selected = DateTime.changeDateTimeGivenFormat2Date(Constants.USERSELECTED_DATETIMESTAMP, "yyyy-MM-dd", Constants.ConstaTimeZoneLocal);
                            calendar.setTime(selected);
                            calendar.add(Calendar.DATE, 1);
                            long endTime = calendar.getTimeInMillis() - 1000;
                            new DateTime();
                            today = DateTime.changeDateTimeGivenFormat2Date(endTime, "yyyy-MM-dd HH:mm:ss", Constants.ConstaTimeZoneLocal);
                            int count = db.getFirstAppointmentCount(selected, today, id);
                            if (count == 0) {
                                commonValues.settingDialog(getResources().getString(R.string.calendar_deny), "Calendar", context);

                            } else {
                                if (DenyCount == 1) {
                                    commonValues.settingDialog(getResources().getString(R.string.calendar_deny), "Calendar", context);
                                } else {
                                    // Sent without AddVisitReminder, since calendar access was
                                    // refused.
                                    SendVisitToServer();
                                }
                            }
                        }
                        // On API 29 and up, the counter rises on every denial, whichever branch
                        // ran above.
                        DenyCount = DenyCount + 1;
                        SharePref.savePreferences(context, "DenyCalendar", DenyCount);
                    }
                }

                return;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request code 2 with RESULT_OK runs AddVisit directly. A cancel only shows a toast,
            // so nothing is saved.
            case 2: {
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        AddVisit();
                        break;
                    case Activity.RESULT_CANCELED:
                        showCustomToast(context, getResources().getString(R.string.reset_location_forCheckIn));
                        break;
                    default:
                        break;
                }
                break;
            }

        }
    }

    /**
     * Inflates custom_toast_layout with the given text and shows it for Toast.LENGTH_LONG.
     */
    public void showCustomToast(final Context context, String toast) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View layout = inflater.inflate(R.layout.custom_toast_layout, null);

        ((TextView) layout.findViewById(R.id.textViewToast)).setText(toast);

        // Create Custom Toast
        Toast customtoast = new Toast(context);
        customtoast.setDuration(Toast.LENGTH_LONG);
        customtoast.setView(layout);
        customtoast.show();
    }

    /**
     * If no form must come before check-in, the check-in is written to the database and
     * fnAfterSuccessfulCheckIn finishes the flow. Otherwise FormActivity gets the visit with
     * action "BeforeCheckSearchList" and this screen closes.
     */
    public void updateCheckinTime(Visits visit) {
        try {

            if (db.getFormBeforeCheckIn().isEmpty()) {
                db.UpdateCheckinForVisit(visit);  // updating the status of visit as checkin
                fnAfterSuccessfulCheckIn(visit);
                DebugFile.generateFieldSenseDebugLog("Updating check-in time for visit, input parameter :");
            } else {
                Intent PassDataIntent = new Intent(this, FormActivity.class);
                PassDataIntent.putExtra("action", "BeforeCheckSearchList");  // for update check in time
                PassDataIntent.putExtra("CheckInVisitObj", visit);
                startActivity(PassDataIntent);
                finish();
            }
            //---------------------this code close virtual keyboard -------------------------------
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

            if (imm.isAcceptingText()) { // verify if the soft keyboard is open
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            }
            //------------------------------------------------------------------------
        } catch (Exception ex) {
            DebugFile.generateFieldSenseDebugLog(LOG_TAG + " updateCheckinTime Exception" + ex.toString());
        }
    }

    /**
     * Saves the checked-in customer's id, name, location, coordinates and check-in time to
     * preferences. It then sends a location record, confirms with a toast and an analytics event,
     * and opens after-check-in forms or closes.
     */
    private void fnAfterSuccessfulCheckIn(Visits visit) {
        try {
            // Customer id 0 means no server id yet, so the temporary id is saved instead. For
            // example, id 0 saves getTempCustomerId(), while id 42 saves "42".
            if (visit.getCustomers().getCustomerId() == 0) {
                SharePref.savePreferences(context, Constants.CheckInCustomerID, visit.getCustomers().getTempCustomerId());
            } else {
                SharePref.savePreferences(context, Constants.CheckInCustomerID, String.valueOf(visit.getCustomers().getCustomerId()));
            }
            SharePref.savePreferences(context, Constants.CheckInCustomerName, visit.getCustomers().getCustomerName());
            SharePref.savePreferences(context, Constants.CheckInCustomerLocationIdentifier, visit.getCustomers().getCustomerLocation());
            SharePref.savePreferences(context, Constants.CheckInCustomerLat, String.valueOf(visit.getCustomers().getLastknownLatitude()));
            SharePref.savePreferences(context, Constants.CheckInCustomerLng, String.valueOf(visit.getCustomers().getLastknownLangitude()));
            SharePref.savePreferences(context, Constants.CheckInCustomerTime, visit.getScheckInTime());

            // Location when Visit Check In
            LocationTrackService mLocation = new LocationTrackService();
            // Uses the location held in the static LocationTrackService.mCurrentLocation. The
            // resolved locality goes into the travel record sent on the next line.
            String locality = mLocation.resolveAddress(LocationTrackService.mCurrentLocation, new Date(), true, context);

            mLocation.sendTravelData(LocationTrackService.mCurrentLocation, new Date(), 7, locality, context);

            CommonValues.showCustomToast(getBaseContext(), getResources().getString(R.string.checked_in_to) + " " + '"' + visit.getCustomers().getCustomerName() + '"');
            HashMap<String, Object> eventValue = new HashMap<>();
            eventValue.put("TimeStamp", DateTime.getCurrentTimestamp());
            CleverTapManage cleverTapManage = new CleverTapManage(context, "Check In", eventValue, true);
            cleverTapManage.CleverTapUpdate();
            // When after-check-in forms exist, they open in FormActivity; in both branches this
            // screen then closes.
            if (!db.getFormAfterCheckIn().isEmpty()) {

                Intent PassDataIntent = new Intent(this, FormActivity.class);
                PassDataIntent.putExtra("action", "AfterCheckIn");
                startActivity(PassDataIntent);
                finish();

            } else {
                finish();
            }
        } catch (Exception ex) {
            DebugFile.generateFieldSenseDebugLog(LOG_TAG + " fnAfterSuccessfulCheckIn Exception" + ex.toString());
        }
    }

    /**
     * Inserts a device calendar event spanning the StartTimeStamp and EndTimeStamp fields, not the
     * visit's own strings. Only the customer name is read from the visit; the title is fixed, the
     * zone is the device default, and no alarm is set.
     */
    public void AddVisitReminder(Visits visit) {
        try {

            ContentResolver cr = context.getContentResolver();
            ContentValues events = new ContentValues();
            events.put(CalendarContract.Events.DTSTART, StartTimeStamp);
            events.put(CalendarContract.Events.DTEND, EndTimeStamp);
            events.put(CalendarContract.Events.TITLE, "FieldSense");
            events.put(CalendarContract.Events.DESCRIPTION, "Visit at " + visit.getCustomers().getCustomerName());
            events.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
            events.put(CalendarContract.Events.CALENDAR_ID, 3);
            events.put(CalendarContract.Events.HAS_ALARM, false);
            cr.insert(CalendarContract.Events.CONTENT_URI, events);

        } catch (Exception e) {
            e.printStackTrace();

        }
    }
   /**
    * Shows a non-cancelable dialog with str rendered as HTML. The button labelled Btn_CLose
    * dismisses it and calls calendarSelectionProcessed again, which asks for the permission once
    * more. The button labelled Label sends the visit without a calendar event. The return value is
    * always 1.
    */
   public int ShowDialogForDeny(Context context, String str, String Btn_CLose, String Label, int DescriptionImage
            , String action, int locationSettingCode) {
        // custom dialog
        int count=0;
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setCancelable(false);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService( context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.layout_allow_setting, null);
        alertDialogBuilder.setView(layout);
        TextView allow = layout.findViewById(R.id.allow);
        Spanned displayText = HtmlCompat.fromHtml(str, HtmlCompat.FROM_HTML_MODE_LEGACY);
        allow.setText(displayText);
        ImageView img1 = layout.findViewById(R.id.img1);
        img1.setImageResource(R.drawable.calendar_iconnew);

        final AlertDialog alert = alertDialogBuilder.create();
        alert.show();
        // A transparent window background lets only the inflated layout's own background show.
        alert.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView txt_Allow = layout.findViewById(R.id.txt_dontallow);
        txt_Allow.setText(Btn_CLose);
        txt_Allow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alert.dismiss();
                // Starts the permission check again, which can lead back here through
                // onRequestPermissionsResult on another denial.
                calendarSelectionProcessed();
            }
        });
        TextView txt_ok = layout.findViewById(R.id.txt_okey);
        txt_ok.setText(Label);
        txt_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alert.cancel();
                // Goes on without calendar access, so AddVisitReminder is not called on this path.
                SendVisitToServer();
            }
        });
        alert.show();

        count=1;
        return count;

    }

}
