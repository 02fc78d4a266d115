/*
 * Lets the user edit an existing visit that arrives as Intent extras, then saves the changed copy
 * to the local database and closes. onCreate builds the views and the purpose spinner first, then
 * fills the form from the visit. Tapping OK checks the fields and computes the start, end and
 * updated-on values into fields that checkAppointment and EditAppointment read later. The save can
 * also wait for the calendar permission result. Customer choice and assignee are shared with other
 * screens through static Constants fields, which are reset to "0", "" and 0 whenever this screen
 * saves or goes back.
 */
package in.qlc.fragments;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;

import in.qlc.DatabaseTables.Purpose;
import in.qlc.DatabaseTables.User;
import in.qlc.DatabaseTables.Visits;
import in.qlc.fieldsense.DatabaseHandler;
import in.qlc.fieldsense.R;
import in.qlc.utils.CommonValues;
import in.qlc.utils.Constants;
import in.qlc.utils.DateTime;
import in.qlc.utils.SharePref;
import in.qlc.utils.ShowAlreadyVisitDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class EditAppointmentActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Sent with the WRITE_CALENDAR request and matched in onRequestPermissionsResult so the
     * deferred save can resume.
     */
    private final int REQUEST_CODE_ASK_PERMISSIONS = 100;
    private DatabaseHandler db;
    private TextView tvCustomerName, tv_date, tv_start_time, tv_end_time, edt_desc, tv_endDate;
    private EditText edt_subject;
    private Date VisitDate;
    private String VisitStartDateTime;// yyyy-MM-dd HH:mm:ss
    private String VisitEndDateTime;// yyyy-MM-dd HH:mm:ss
    private String VisitUpdatedOn;// yyyy-MM-dd HH:mm:ss
    private Context context;
    private ArrayAdapter<String> dataAdapter;
    private ImageView iv_ok, iv_cancel;
    private Spinner spin_Purpose;
    private ArrayList<String> purpose_list;
    /**
     * Holds 0 while no purpose is chosen, and onClick refuses to save in that state; set both from
     * the loaded visit and by the spinner listener.
     */
    protected int purpose_id_create_appointment;
    /**
     * Stays false until the first non-placeholder spinner selection, so that first selection keeps
     * the subject loaded from the visit.
     */
    boolean atFirst=false;

    /**
     * The value "0" counts as no valid customer in onClick and in onResume.
     */
    protected String customer_id_create_appointment;
    CommonValues commonValues;
    DateTime dateTime;
    private final String LOG_TAG = EditAppointmentActivity.class.getSimpleName();
    Gson gson;

    List<Visits> visitList;
    Visits visitDetails;
    Visits EditVisit;
    /**
     * Epoch milliseconds set on each OK tap; used for the overlap check and as the calendar event
     * start and end.
     */
    private long VisitStartTime=0,VisitEndTime=0;

    /**
     * Purpose rows from the database. Spinner position p maps to index p-1 here because position 0
     * is the placeholder.
     */
    List<Purpose> visitPoseData;
    private HashMap<String, String> hm_customer;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_add_new_appointment);
        dateTime=new DateTime();
        context = this;
        db = new DatabaseHandler(context);
        commonValues = new CommonValues();
        purpose_list = new ArrayList<>();
        gson = new Gson();
        visitList = new ArrayList<>();
        EditVisit = new Visits();
        visitPoseData = new ArrayList<>();

        // Must run before ShowAppointmentData, which writes into these views and chooses a spinner
        // position from visitPoseData.
        initWidgets();

        ShowAppointmentData();

    }

    private void initWidgets() {

        LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mCustomView = mInflater.inflate(R.layout.actionbar_add_new_appointment, null);
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        // Replaces the action bar content with a custom layout holding the title and the OK and
        // cancel icons. Zero insets let it span the full toolbar width.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(mCustomView, layoutParams);
        Toolbar parent = (Toolbar) mCustomView.getParent();
        parent.setContentInsetsAbsolute(0, 0);

        TextView tvAppTitle = mCustomView.findViewById(R.id.tvAppointmentTitle);

        tvAppTitle.setText(getResources().getString(R.string.edit_visit));

        iv_ok = mCustomView.findViewById(R.id.iv_add_appointment_ok);
        iv_cancel = mCustomView.findViewById(R.id.iv_add_appointment_cancel);
        iv_ok.setOnClickListener(this);
        iv_cancel.setOnClickListener(this);

        tv_date = findViewById(R.id.tv_add_appointment_date);
        tv_endDate = findViewById(R.id.tv_add_appointment_end_date);
        tv_start_time = findViewById(R.id.tv_add_appointment_start_time);
        tv_end_time = findViewById(R.id.tv_add_appointment_end_time);
        edt_subject = findViewById(R.id.edt_add_appointment_subject);
        edt_desc = (EditText) findViewById(R.id.edt_add_appointment_desc);
        tvCustomerName = findViewById(R.id.tvCustomerName);
        spin_Purpose = findViewById(R.id.spn_purpose_dialog);
        edt_subject.setMovementMethod(ScrollingMovementMethod.getInstance());
        edt_desc.setMovementMethod(ScrollingMovementMethod.getInstance());

        // Opens the customer list. A customer picked there reaches this screen only through
        // Constants, which onResume reads.
        tvCustomerName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(context,CustomersActivity.class);
                startActivity(intent);
            }
        });

        tv_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonValues.ShowDateCalender(context, tv_date);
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
        // The placeholder goes first, then purposes in database order, so spinner text and
        // visitPoseData stay index-aligned with an offset of one.
        visitPoseData = db.getVisitPurposeList();
        purpose_list.add(getResources().getString(R.string.select_purpose));
        for (int i = 0; i < visitPoseData.size(); i++) {
            purpose_list.add(visitPoseData.get(i).getPurpose());
        }

        dataAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, purpose_list);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spin_Purpose.setAdapter(dataAdapter);

        spin_Purpose.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Picking the placeholder clears both the purpose id and the subject, so saving is
                // blocked until a real purpose is chosen.
                if (i == 0) {
                    purpose_id_create_appointment = 0;
                    edt_subject.setText("");
                } else {
                    // Example: spinner position 3 takes the id of visitPoseData.get(2).
                    purpose_id_create_appointment = visitPoseData.get(i - 1).getId();
                    // keep the loaded subject on the initial selection, overwrite it on later changes
                    if(atFirst){
                        edt_subject.setText(purpose_list.get(i));
                    }
                    atFirst = true;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                purpose_id_create_appointment = 0;
            }
        });
    }


    /**
     * Fills the form from the "visitDetails" extra. Any exception, such as a missing extra or a
     * visit without customer or purpose, is caught and printed, leaving the rest of the form
     * unfilled.
     */
    public void ShowAppointmentData() {

        try {
            Intent intent = getIntent();
            if (intent != null) {

                visitDetails = intent.getParcelableExtra("visitDetails");
                visitList = intent.getParcelableArrayListExtra("subVisitList");

                customer_id_create_appointment = visitDetails.getCustomers().getTempCustomerId();

                tvCustomerName.setText(visitDetails.getCustomers().getCustomerName());
                edt_subject.setText(visitDetails.getTitle());
                edt_desc.setText(visitDetails.getDescription());
                purpose_id_create_appointment = visitDetails.getPurpose().getId();
                // Selects position i+1 for the purpose whose id matches. If none matches, the
                // spinner stays on the placeholder.
                for (int i = 0; i < visitPoseData.size(); i++) {
                    if (visitPoseData.get(i).getId()==purpose_id_create_appointment) {
                        spin_Purpose.setSelection(i+1);
                    }
                }
                String strStartTime,strEndTime,strDate;
                // Uses the visit's Date fields when both exist. Otherwise it parses the GMT start
                // and end strings into timestamps, so the displayed local clock time differs from
                // the stored string by the device's offset from GMT.
                if(visitDetails.getDateTime()!=null&&visitDetails.getEndTime()!=null){
                    strStartTime = DateTime.GetDateFromTimeStampString(visitDetails.getDateTime().getTime(), "hh:mm a",Constants.ConstaTimeZoneLocal);
                    strEndTime  = DateTime.GetDateFromTimeStampString(visitDetails.getEndTime().getTime(), "hh:mm a",Constants.ConstaTimeZoneLocal);
                    strDate = DateTime.GetDateFromTimeStampString(visitDetails.getDateTime().getTime(), "dd MMM yyyy",Constants.ConstaTimeZoneLocal);
                }else{
                    long startDateTime = dateTime.DateTimeStamp(visitDetails.getSdateTime(), "yyyy-MM-dd HH:mm:ss", Constants.ConstatSameDay, Constants.ConstaTimeZoneGMT, 0);
                    long endDateTime = dateTime.DateTimeStamp(visitDetails.getSendTime(), "yyyy-MM-dd HH:mm:ss", Constants.ConstatSameDay, Constants.ConstaTimeZoneGMT, 0);
                    strStartTime = DateTime.GetDateFromTimeStampString(startDateTime, "hh:mm aa",Constants.ConstaTimeZoneLocal);
                    strEndTime  = DateTime.GetDateFromTimeStampString(endDateTime, "hh:mm aa",Constants.ConstaTimeZoneLocal);
                    strDate = DateTime.GetDateFromTimeStampString(startDateTime, "dd MMM yyyy",Constants.ConstaTimeZoneLocal);
                }

                tv_date.setText(strDate);
                // The end-date view shows the start date too; saving reads only tv_date for both
                // times.
                tv_endDate.setText(strDate);
                tv_start_time.setText(strStartTime);
                tv_end_time.setText(strEndTime);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // A customer id other than "0" in Constants overrides the loaded customer each time the
        // screen resumes.
        if (!Constants.CUSTOMERID.equals("0")) {
            tvCustomerName.setText(Constants.CUSTOMERNAME);
            customer_id_create_appointment = Constants.CUSTOMERID;
        }
    }


    /**
     * Looks for visits that overlap the new times. When the visit is assigned to another user,
     * that user's schedule is searched with Stime and Etime. Otherwise the signed-in user's saved
     * UserID is used, with times re-parsed from VisitStartDateTime and VisitEndDateTime. Overlaps
     * open a prompt whose onSuccess continues the save; with no overlaps the save proceeds at
     * once.
     */
    public void checkAppointment(final String str_subject, final String str_desc, final Date Stime, final Date Etime) {
        int selectedUserId = CommonValues.getUserData(context).getId();
        if (Constants.APPOINTMENT_ASSIGNED_TO_USER_ID != 0 && selectedUserId != Constants.APPOINTMENT_ASSIGNED_TO_USER_ID) {
            List<Visits> visitList = db.getSameTimeScheduleVisitList(Stime, Etime, Constants.APPOINTMENT_ASSIGNED_TO_USER_ID);
            if (visitList.size() != 0) {

                //prompt
                new ShowAlreadyVisitDialog(context, visitList) {

                    @Override
                    public void onSuccess(Visits visits) {
                        EditAppointment(str_subject, str_desc);
                    }

                }.showAlreadySchedulePrompt();

            } else {
                EditAppointment(str_subject, str_desc);
            }

        } else {
            int userId = SharePref.loadSavedPreferences(context).getInt("UserID", 0);
            // Depends on onClick having set VisitStartDateTime and VisitEndDateTime before calling
            // this method.
            Date stime = DateTime.covnertStringToDate(VisitStartDateTime, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", Constants.ConstaTimeZoneLocal);
            Date etime = DateTime.covnertStringToDate(VisitEndDateTime, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", Constants.ConstaTimeZoneLocal);

            List<Visits> visitList = db.getSameTimeScheduleVisitList(stime, etime, userId);
            if (visitList.size() != 0) {

                //prompt
                new ShowAlreadyVisitDialog(context, visitList) {

                    @Override
                    public void onSuccess(Visits visits) {
                        EditAppointment(str_subject, str_desc);
                    }

                }.showAlreadySchedulePrompt();

            } else {
                EditAppointment(str_subject, str_desc);
            }
        }
    }

    /**
     * Builds a fresh Visits record. It keeps the ids, type, status, next-appointment and outcome
     * data from visitDetails, takes subject, description, times, purpose and customer from the
     * form, and clears the check-in and check-out times.
     */
    public void EditAppointment(String str_subject, String str_desc) {

        User user = new User();
        Purpose purpose = new Purpose();
        purpose.setId(purpose_id_create_appointment);

        EditVisit = new Visits();
        EditVisit.setAppointmentId(visitDetails.getAppointmentId());
        EditVisit.setTempAppointmentId(visitDetails.getTempAppointmentId());
        EditVisit.setTitle(str_subject);
        EditVisit.setSdateTime(VisitStartDateTime);
        EditVisit.setSendTime(VisitEndDateTime);
        EditVisit.setDescription(str_desc);
        EditVisit.setType(visitDetails.getType());
        EditVisit.setStatus(visitDetails.getStatus());
        EditVisit.setAppointmentDate(VisitDate);

        // The customer record is looked up by the chosen customer id, and the visit's customer id
        // and temp id are then copied from that record.
        EditVisit.setCustomers(db.getOffLineCustomerDetails(customer_id_create_appointment));
        EditVisit.setCustomerId(EditVisit.getCustomers().getCustomerId());
        EditVisit.setTempCustomerId(EditVisit.getCustomers().getTempCustomerId());

        EditVisit.setPurpose(purpose);
        EditVisit.setOwnerId(CommonValues.getUserData(context).getUserId());
        EditVisit.setUpdated_by(CommonValues.getUserData(context).getUserId());
        int selectedUserId = CommonValues.getUserData(context).getId();
        // The same test as in checkAppointment: a non-zero assignee that differs from the
        // signed-in user's id gets the visit. Otherwise the signed-in user does.
        if (Constants.APPOINTMENT_ASSIGNED_TO_USER_ID != 0 && selectedUserId != Constants.APPOINTMENT_ASSIGNED_TO_USER_ID) {
            user.setUserId(Constants.APPOINTMENT_ASSIGNED_TO_USER_ID);
        } else {
            user.setUserId(CommonValues.getUserData(context).getUserId());
        }
        EditVisit.setAssignedId(user.getUserId());
        EditVisit.setScheckInTime("");
        EditVisit.setScheckOutTime("");
        EditVisit.setNextAppointment(visitDetails.getNextAppointment());
        EditVisit.setNextAppointmentStr(visitDetails.getNextAppointmentStr());
        EditVisit.setHasNextAppointment(visitDetails.isHasNextAppointment());
        EditVisit.setOutcome(visitDetails.getOutcome());
        EditVisit.setOutcomeDescription(visitDetails.getOutcomeDescription());
        EditVisit.setUpdatedOn(VisitUpdatedOn);
        // An appointment id of 0 gives record state 1, any other id gives state 2. Either way the
        // record is marked unsynced.
        if (EditVisit.getAppointmentId() == 0) {
            EditVisit.setRecordState(1);
        } else {
            EditVisit.setRecordState(2);
        }
        EditVisit.setSynced(false);

        // Without calendar permission the save waits for onRequestPermissionsResult. With it, the
        // calendar is updated before the database write.
        if (ContextCompat.checkSelfPermission(this,

                Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_CALENDAR}, REQUEST_CODE_ASK_PERMISSIONS);
        } else {
            UpdateVisitReminder(EditVisit);
            updateVisitInDataBase();
        }

    }

    /**
     * Writes EditVisit, then resets the shared customer and assignee values so the next screen
     * starts without this selection, and closes.
     */
    private void updateVisitInDataBase() {
        db.Editvisit(EditVisit);
        CommonValues.showCustomToast(context, getResources().getString(R.string.visit_Updated_Successfully));
        Constants.CUSTOMERNAME = "";
        Constants.CUSTOMERID = "0";
        Constants.APPOINTMENT_ASSIGNED_TO_USER_ID = 0;
        finish();
    }

    @Override
    public void onClick(View v) {
        // Cancel leaves through onBackPressed, which also resets the shared values; OK runs the
        // checks below in order and stops at the first failure.
        switch (v.getId()) {

            case R.id.iv_add_appointment_cancel:
                onBackPressed();
                break;

            case R.id.iv_add_appointment_ok:
                String str_customer_name = tvCustomerName.getText().toString();
                // An empty customer name shows an error on the view and stops the save.
                if (str_customer_name.equals("")) {
                    tvCustomerName.setError(Html.fromHtml("<font color='red'>Please enter some text</font>"));
                    return;
                }else {
                    tvCustomerName.setError(null);
                }
                if (purpose_id_create_appointment == 0) {
                    CommonValues.showCustomToast(context, getResources().getString(R.string.pls_select_purpose));
                    iv_ok.setEnabled(true);
                    return;
                }
                if (customer_id_create_appointment.equals("0")) {
                    CommonValues.showCustomToast(context, getResources().getString(R.string.customer_is_not_valid));
                    iv_ok.setEnabled(true);
                    return;
                }

                // Both times are joined to the same start date. For example, a start of 10:30 AM
                // and an end of 10:00 AM on that date fail the check below.
                String strStartTime = tv_date.getText().toString() + " " + tv_start_time.getText().toString();
                String strEndTime = tv_date.getText().toString() + " " + tv_end_time.getText().toString();
                VisitStartTime = dateTime.getTimeStampFromStringDate(strStartTime, "dd MMM yyyy hh:mm aa", "yyyy-MM-dd HH:mm", Constants.ConstaTimeZoneGMT);
                VisitEndTime = dateTime.getTimeStampFromStringDate(strEndTime, "dd MMM yyyy hh:mm aa", "yyyy-MM-dd HH:mm", Constants.ConstaTimeZoneGMT);
                Date Stime = new Date(VisitStartTime);
                Date Etime = new Date(VisitEndTime);

                // An end time equal to the start time is rejected as well as one before it.
                if (Etime.before(Stime) || VisitStartTime == VisitEndTime) {
                    CommonValues.showCustomToast(context, getResources().getString(R.string.select_start_end_time));
                    iv_ok.setEnabled(true);
                    return;
                }

                // These fields are set before checkAppointment, which reads them. Start, end and
                // updated-on are stored as GMT strings, while VisitDate comes from the start time
                // in the local zone.
                VisitStartDateTime = DateTime.GetDateFromTimeStampString(VisitStartTime, "yyyy-MM-dd HH:mm:ss", Constants.ConstaTimeZoneGMT);
                VisitEndDateTime = DateTime.GetDateFromTimeStampString(VisitEndTime, "yyyy-MM-dd HH:mm:ss", Constants.ConstaTimeZoneGMT);
                VisitUpdatedOn = DateTime.GetDateFromTimeStampString(DateTime.getCurrentTimestamp(), "yyyy-MM-dd HH:mm:ss", Constants.ConstaTimeZoneGMT);
                VisitDate = DateTime.changeDateTimeGivenFormat2Date(VisitStartTime, "yyyy-MM-dd HH:mm:ss", Constants.ConstaTimeZoneLocal);

                String str_subject = edt_subject.getText().toString().trim();
                String str_desc = edt_desc.getText().toString().trim();
                String customerName = tvCustomerName.getText().toString().trim();

                checkAppointment(str_subject, str_desc, Stime, Etime);

                break;
        }
    }

    /**
     * Updates the calendar event whose _ID equals the visit's appointment id in calendar 1. It
     * uses the VisitStartTime and VisitEndTime fields, not the times on visitData. Exceptions are
     * printed, and the database save goes on.
     */
    public void UpdateVisitReminder(Visits visitData){
        try{
            // Checked again here because onRequestPermissionsResult also calls this method.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED) {
                ContentResolver cr = getContentResolver();
                ContentValues values = new ContentValues();
                values.put(CalendarContract.Events.CALENDAR_ID, 1);
                values.put(CalendarContract.Events.TITLE, "FieldSense");
                values.put(CalendarContract.Events.DESCRIPTION, "Visit at "+tvCustomerName.getText().toString());
                values.put(CalendarContract.Events.DTSTART, VisitStartTime);
                values.put(CalendarContract.Events.DTEND, VisitEndTime);
                cr.update(CalendarContract.Events.CONTENT_URI,values, CalendarContract.Events._ID + " = " + visitData.getAppointmentId(), null);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Clears the shared customer and assignee values so a later screen does not pick up this
        // edit's selection.
        Constants.CUSTOMERID = "0";
        Constants.CUSTOMERNAME = "";
        Constants.APPOINTMENT_ASSIGNED_TO_USER_ID = 0;
        super.onBackPressed();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Both outcomes save to the database; only the calendar update depends on the permission
        // being granted.
        if (requestCode == REQUEST_CODE_ASK_PERMISSIONS) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                UpdateVisitReminder(EditVisit);
                updateVisitInDataBase();

            } else {
                updateVisitInDataBase();
            }
        }
    }

}
