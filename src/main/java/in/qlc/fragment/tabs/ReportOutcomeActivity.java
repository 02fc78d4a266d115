/*
 * Records the outcome of a field visit and can schedule a follow-up meeting or call. onCreate
 * takes the visit from the launching intent, and initWidgets builds a custom action bar and a
 * chain of text watchers so that picking a date opens the start-time picker, and a start time
 * opens the end-time picker. The done button runs checkAppointment, which validates the form, may
 * warn about clashing appointments, and then calls createAppointment and fnAddVisitOffline to save
 * locally. The flow ends in showExpense, either directly or after the calendar permission result,
 * which offers to file an expense or closes the screen.
 */
package in.qlc.fragment.tabs;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import in.qlc.DatabaseTables.Visits;
import in.qlc.attendanceNLeave.expenseUiRefreshMay2021.ClaimNewExpense;
import in.qlc.field.sense.ExpertMainActivity;
import in.qlc.fieldsense.DatabaseHandler;
import in.qlc.fieldsense.LocationTrackService;
import in.qlc.fieldsense.R;
import in.qlc.utils.CommonValues;
import in.qlc.utils.CommonView;
import in.qlc.utils.Constants;
import in.qlc.utils.DateTime;
import in.qlc.utils.SharePref;
import in.qlc.utils.ShowAlreadyVisitDialog;

import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class ReportOutcomeActivity extends AppCompatActivity implements View.OnClickListener {


    DateTime dateTime;
    Visits visitDetails;
    Visits createVisit;
    CommonValues commonValues;
    private final int REQUEST_CODE_ASK_PERMISSIONS = 100;
    String TAG = ReportOutcomeActivity.class.getSimpleName();
    private Context context;
    private DatabaseHandler db;
    /**
     * Set only by the done button, so showExpense shows the success toast only after a save;
     * showExpense clears it again, so a later cancel stays silent.
     */
    boolean isDone = false;
    /**
     * outcome is 1 for positive, 2 for negative and 0 when nothing is chosen, which
     * checkAppointment rejects. type becomes 0 for a meeting or 1 for a call and keeps its last
     * value when neither is checked.
     */
    private int outcome = 0, type = 2;
    private boolean hasNextAppointment = false;
    /**
     * Millisecond timestamps parsed from the date and time fields in checkAppointment;
     * AddVisitReminder reads these fields rather than the Visits it is given.
     */
    private long VisitStartTime = 0, VisitEndTime = 0;
    private String VisitUpdatedOn, VisitStartDateTime, VisitEndDateTime;
    private Date VisitDate;
    private RadioGroup rdGrp_next, rdGrp_outcom;
    private RadioButton rdBtnMeeting, rdBtnCall;
    private TextView tv_date, tv_time, tv_end;
    private ImageView iv_done, iv_cancel, iv_clear;
    private EditText edt_desc, edt_subject, edtOutcomeDes;
    /**
     * actionType comes from the intent's "Action" extra and decides in showExpense whether
     * cancelling leads to the punch-out dialog or the location alert.
     */
    String action = "", actionType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_report_outcome);
        context = this;


        // Only the visit passed in by the caller is read here; createAppointment later replaces it
        // with the database copy.
        visitDetails = getIntent().getParcelableExtra("visitDetails");
        dateTime = new DateTime();
        db = new DatabaseHandler(context);
        commonValues = new CommonValues();
        actionType = getIntent().getStringExtra("Action");

        initWidgets();

    }

    /**
     * Builds the action bar and binds the form views. The three picker watchers are created here
     * but attached only by the next-action buttons or field clicks, which lets onResume set
     * default text without opening pickers.
     */
    private void initWidgets() {

// Getting instance of Layout inflater to inflate our custom view.
        LayoutInflater inflater = (LayoutInflater)
                getSystemService(LAYOUT_INFLATER_SERVICE);
        // Inflating our custom view.
        View mActionBarView = inflater.inflate(R.layout.actionbar_report_outcome, null);
        iv_done = mActionBarView.findViewById(R.id.iv_report_outcome_done);
        iv_cancel = mActionBarView.findViewById(R.id.iv_report_outcome_cancel);


        // These parameter will make sure that our custom actionbar view will take complete
        // width and height of Actionbar when it added into to Actionbar. and thus will provide
        // a way to align its widget using either xml or in our case java code.
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT);

        // Setting our custom view to Actionbar.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(mActionBarView, layoutParams);

        // Removes the default content insets so the custom view fills the whole Actionbar.
        Toolbar parent = (Toolbar) mActionBarView.getParent();
        // The custom view's parent is cast to Toolbar, which holds only because AppCompat hosts
        // the custom action bar view in a Toolbar.
        parent.setContentInsetsAbsolute(0, 0);


        tv_date = findViewById(R.id.tv_report_outcome_date);
        tv_time = findViewById(R.id.tv_report_outcome_time);
        tv_end = findViewById(R.id.tv_report_outcome_end_time);
        iv_clear = findViewById(R.id.iv_report_outcome_clear);
        rdGrp_outcom = findViewById(R.id.rdGrp_report_outcome);
        rdGrp_next = findViewById(R.id.rdGrp_report_outcome_next_action);
        rdBtnMeeting = findViewById(R.id.iv_report_outcome_meeting);
        rdBtnCall = findViewById(R.id.iv_report_outcome_call);
        edt_desc = findViewById(R.id.edt_report_outcome_desc);
        edt_subject = findViewById(R.id.edt_report_outcome_subject);
        edtOutcomeDes = findViewById(R.id.edt_outcome_desc);
        edtOutcomeDes.clearFocus();
        edtOutcomeDes.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Runs on every keystroke, so the warning toast repeats for each change while the
                // text is 4000 or more characters; this watcher does not cut the text.
                if (edtOutcomeDes.getText().toString().length() >= 4000) {
                    CommonValues.showCustomToast(getBaseContext(), getResources().getString(R.string.you_can_enter_max_4000_characters));


                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Keeps the keyboard closed on entry; it opens only when an outcome is picked.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Picking positive or negative moves focus to the outcome description and asks for the
        // keyboard, so the text the save requires is typed next.
        rdGrp_outcom.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                edtOutcomeDes.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(edtOutcomeDes, InputMethodManager.SHOW_IMPLICIT);
            }
        });

        // Last link of the picker chain: once an end time is written into tv_end, focus goes to
        // the subject, which checkAppointment requires with a next action.
        endTimeTxtWatcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                edt_subject.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(edt_subject, InputMethodManager.SHOW_IMPLICIT);

            }
        };
        startTimeTxtWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Detaches itself before opening the end-time picker, so the chain runs only once per
            // start-time edit and later writes to tv_time do not open another picker.
            @Override
            public void afterTextChanged(Editable s) {
                tv_time.removeTextChangedListener(startTimeTxtWatcher);
                CommonValues.ShowTimeCalender(context, tv_end);
                edt_subject.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(edt_subject, InputMethodManager.SHOW_IMPLICIT);
            }
        };
        dateTxtWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Opens the start-time picker with its watcher freshly attached, then detaches this
            // date watcher, so one date pick gives exactly one time prompt. The remove-then-add
            // order avoids registering the same watcher twice, which would fire it twice.
            @Override
            public void afterTextChanged(Editable s) {
                tv_time.removeTextChangedListener(startTimeTxtWatcher);
                CommonValues.ShowTimeCalender(context, tv_time);
                tv_time.addTextChangedListener(startTimeTxtWatcher);
                tv_date.removeTextChangedListener(dateTxtWatcher);

            }
        };


        rdGrp_next.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group,
                                         int checkedId) {

                // Either next-action button starts the chain date, then start time, then end time.
                // Each watcher is removed before it is added, so repeated selections never stack
                // duplicates.
                if (rdBtnCall.isChecked() || rdBtnMeeting.isChecked()) {
                    tv_date.removeTextChangedListener(dateTxtWatcher);
                    tv_date.addTextChangedListener(dateTxtWatcher);
                    CommonValues.ShowDateCalender(context, tv_date);
                    tv_time.removeTextChangedListener(startTimeTxtWatcher);
                    tv_end.removeTextChangedListener(endTimeTxtWatcher);
                    tv_time.addTextChangedListener(startTimeTxtWatcher);
                    tv_end.addTextChangedListener(endTimeTxtWatcher);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // The watchers come off first so that the default values below do not start the picker
        // chain.
        tv_date.removeTextChangedListener(dateTxtWatcher);
        tv_time.removeTextChangedListener(startTimeTxtWatcher);
        tv_end.removeTextChangedListener(endTimeTxtWatcher);

        long mCurrentTime = DateTime.getCurrentTimestamp();
        // Default slot is one hour long: if the current time shows as 10:00 AM, tv_time shows
        // 10:00 AM and tv_end 11:00 AM. This runs on every resume and rewrites all three fields.
        long finishTime = mCurrentTime + TimeUnit.MINUTES.toMillis(60);
        tv_date.setText(DateTime.GetDateFromTimeStampString(
                DateTime.getCurrentTimestamp(), "dd MMM yyyy", Constants.ConstaTimeZoneLocal));
        tv_time.setText(DateTime.GetDateFromTimeStampString(
                DateTime.getCurrentTimestamp(), "hh:mm aa", Constants.ConstaTimeZoneLocal));
        tv_end.setText(DateTime.GetDateFromTimeStampString(
                finishTime, "hh:mm aa", Constants.ConstaTimeZoneLocal));
        tv_date.setOnClickListener(this);
        tv_time.setOnClickListener(this);
        tv_end.setOnClickListener(this);
        iv_done.setOnClickListener(this);
        iv_cancel.setOnClickListener(this);
        iv_clear.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // Arms all three watchers, so choosing a date leads on to start and end time, as with
            // the next-action buttons.
            case R.id.tv_report_outcome_date:
                tv_date.removeTextChangedListener(dateTxtWatcher);
                tv_time.removeTextChangedListener(startTimeTxtWatcher);
                tv_end.removeTextChangedListener(endTimeTxtWatcher);
                tv_date.addTextChangedListener(dateTxtWatcher);
                tv_time.addTextChangedListener(startTimeTxtWatcher);
                tv_end.addTextChangedListener(endTimeTxtWatcher);
                CommonValues.ShowDateCalender(context, tv_date);

                break;
            // Arms only the start and end watchers, so a new start time leads to the end-time
            // picker but the date is left alone.
            case R.id.tv_report_outcome_time:

                tv_time.removeTextChangedListener(startTimeTxtWatcher);
                tv_end.removeTextChangedListener(endTimeTxtWatcher);
                tv_time.addTextChangedListener(startTimeTxtWatcher);
                tv_end.addTextChangedListener(endTimeTxtWatcher);


                CommonValues.ShowTimeCalender(context, tv_time);

                break;
            case R.id.tv_report_outcome_end_time:

                tv_end.removeTextChangedListener(endTimeTxtWatcher);
                tv_end.addTextChangedListener(endTimeTxtWatcher);
                CommonValues.ShowTimeCalender(context, tv_end);

                break;
            case R.id.iv_report_outcome_done:
                isDone = true;
                checkAppointment();

                break;
            // Leaves without saving; because isDone is still false, showExpense shows no success
            // toast.
            case R.id.iv_report_outcome_cancel:
                showExpense();

                break;
            case R.id.iv_report_outcome_clear:
                // The listener is removed while clearing so the clear produces no callback, then
                // an identical listener is attached again so later selections still open the
                // pickers.
                rdGrp_next.setOnCheckedChangeListener(null);
                rdGrp_next.clearCheck();
                rdGrp_next.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                                                          @Override
                                                          public void onCheckedChanged(RadioGroup group,
                                                                                       int checkedId) {

                                                              if (rdBtnCall.isChecked() || rdBtnMeeting.isChecked()) {
                                                                  tv_date.removeTextChangedListener(dateTxtWatcher);
                                                                  tv_date.addTextChangedListener(dateTxtWatcher);
                                                                  CommonValues.ShowDateCalender(context, tv_date);
                                                                  tv_time.removeTextChangedListener(startTimeTxtWatcher);
                                                                  tv_end.removeTextChangedListener(endTimeTxtWatcher);
                                                                  tv_time.addTextChangedListener(startTimeTxtWatcher);
                                                                  tv_end.addTextChangedListener(endTimeTxtWatcher);
                                                              }
                                                          }
                                                      }
                );
                break;


        }

    }


    /**
     * Validates in this order and stops at the first failure with a toast: outcome chosen, outcome
     * description non-empty, next action and subject paired, then end after start. Only then are
     * the times converted and, for a follow-up, clashes checked before saving.
     */
    public void checkAppointment() {
        int id = rdGrp_outcom.getCheckedRadioButtonId();
        if (id == R.id.iv_report_outcome_positive)
            outcome = 1;
        else if (id == R.id.iv_report_outcome_negative)
            outcome = 2;
        else
            outcome = 0;

        if (outcome == 0) {
            Toast.makeText(context, getResources().getString(R.string.pls_report_outcome), Toast.LENGTH_LONG).show();
            return;
        }

        // Only the exact empty string is rejected here; whitespace-only text passes, and
        // createAppointment trims it later.
        if (edtOutcomeDes.getText().toString().equalsIgnoreCase("")) {
            Toast.makeText(context, getResources().getString(R.string.report_outcome_desc), Toast.LENGTH_LONG).show();
            return;
        }
        // hasNextAppointment is recomputed on each press, so clearing the next action after an
        // earlier attempt turns the follow-up off.
        id = rdGrp_next.getCheckedRadioButtonId();
        if (id == R.id.iv_report_outcome_meeting) {
            type = 0;
            hasNextAppointment = true;
        } else if (id == R.id.iv_report_outcome_call) {
            type = 1;
            hasNextAppointment = true;
        } else
            hasNextAppointment = false;

        String subject = edt_subject.getText().toString().trim();
        // A next action and a subject must be given together or not at all.
        if (hasNextAppointment == false && subject.equals("")) {

        } else {
            if (hasNextAppointment == false && !subject.equals("")) {
                Toast.makeText(context, getResources().getString(R.string.pls_select_next_action), Toast.LENGTH_LONG).show();
                return;
            }
            if (hasNextAppointment == true && subject.equals("")) {
                Toast.makeText(context, getResources().getString(R.string.pls_enter_subject), Toast.LENGTH_LONG).show();
                return;
            }
        }
        // Start and end share the date in tv_date, so a slot cannot cross midnight. With start
        // 10:00 AM and end 09:30 AM the end parses earlier and the check below rejects it.
        String DateTemp = tv_date.getText().toString() + " " + tv_time.getText().toString();
        String endTime = tv_date.getText().toString() + " " + tv_end.getText().toString();
        VisitStartTime = dateTime.getTimeStampFromStringDate(DateTemp,
                "dd MMM yyyy " + "hh:mm aa", "yyyy-MM-dd HH:mm:ss", Constants.ConstaTimeZoneGMT);
        VisitEndTime = dateTime.getTimeStampFromStringDate(endTime,
                "dd MMM yyyy " + "hh:mm aa", "yyyy-MM-dd HH:mm:ss", Constants.ConstaTimeZoneGMT);

        Date StartAppointmentTime = new Date(VisitStartTime);
        Date EndAppointmentTime = new Date(VisitEndTime);


        // Equal start and end are also rejected, so the default one-hour slot passes but a
        // zero-length slot does not.
        if (EndAppointmentTime.before(StartAppointmentTime) || VisitStartTime == VisitEndTime) {
            Toast.makeText(
                    this,
                    getResources().getString(R.string.select_start_end_time),
                    Toast.LENGTH_LONG).show();
            return;

        }
        // A second check on clock fields: within the same hour, a start minute later than the end
        // minute is rejected too.
        if (StartAppointmentTime.getHours() == EndAppointmentTime.getHours()) {
            if (StartAppointmentTime.getMinutes() > EndAppointmentTime.getMinutes()) {
                Toast.makeText(
                        this,
                        getResources().getString(R.string.select_start_end_time),
                        Toast.LENGTH_LONG).show();
                return;
            }
        }

        // Stored strings use the 24-hour "yyyy-MM-dd HH:mm:ss" pattern, so 02:30 PM is written
        // with hour 14.
        VisitStartDateTime = DateTime.GetDateFromTimeStampString(VisitStartTime,
                "yyyy-MM-dd HH:mm:ss", Constants.ConstaTimeZoneGMT);
        VisitEndDateTime = DateTime.GetDateFromTimeStampString(VisitEndTime,
                "yyyy-MM-dd HH:mm:ss", Constants.ConstaTimeZoneGMT);
        VisitUpdatedOn = DateTime.GetDateFromTimeStampString(DateTime.getCurrentTimestamp(),
                "yyyy-MM-dd HH:mm:ss", Constants.ConstaTimeZoneGMT);
        // VisitDate is built from the start timestamp in local time zone and goes on the follow-up
        // as its appointment date.
        VisitDate = DateTime.changeDateTimeGivenFormat2Date(
                VisitStartTime, "yyyy-MM-dd HH:mm:ss", Constants.ConstaTimeZoneLocal);

        if (hasNextAppointment) {
            int UserID = SharePref.loadSavedPreferences(context).getInt("UserID", 0);
            // Reparsing with an hour-only pattern drops minutes and seconds, so a 10:45 start is
            // looked up as the 10 o'clock hour when searching for other visits of this user.
            Date startFinalDate = DateTime.covnertStringToDate(VisitStartDateTime,
                    "yyyy-MM-dd HH:mm:ss",
                    "yyyy-MM-dd HH",
                    Constants.ConstaTimeZoneLocal);
            Date endFinalDate = DateTime.covnertStringToDate(VisitEndDateTime,
                    "yyyy-MM-dd HH:mm:ss",
                    "yyyy-MM-dd HH",
                    Constants.ConstaTimeZoneLocal);

            List<Visits> appointmentsList = db.getSameTimeScheduleVisitList(startFinalDate, endFinalDate, UserID);

            // With a clash, saving happens only through the dialog's onSuccess callback; otherwise
            // nothing is stored and the screen stays open.
            if (appointmentsList.size() > 0) {
                new ShowAlreadyVisitDialog(context, appointmentsList) {
                    @Override
                    public void onSuccess(Visits visits) {

                        createAppointment();

                    }
                }.showAlreadySchedulePrompt();

            } else {
                createAppointment();
            }
        } else {
            createAppointment();
        }

    }

    /**
     * Reloads the visit from the database so the outcome is written onto stored data instead of
     * the intent copy, then hands it to fnAddVisitOffline.
     */
    public void createAppointment() {

        visitDetails = db.getVisitDetails(visitDetails);
        visitDetails.setOutcome(outcome);
        // Single quotes are removed rather than escaped: "client's view" is saved as "clients
        // view".
        String vOutcomeDes = edtOutcomeDes.getText().toString().trim().replaceAll("'", "");
        visitDetails.setOutcomeDescription(vOutcomeDes);
        // Record state 1 when the visit has no server appointment id (0), otherwise 2.
        if (visitDetails.getAppointmentId() == 0)
            visitDetails.setRecordState(1);
        else
            visitDetails.setRecordState(2);


        // Follow-up fields are copied onto the reported visit only when a next action was chosen,
        // and fnAddVisitOffline reads the title and description back from it.
        if (hasNextAppointment) {
            visitDetails.setType(type);
            visitDetails.setHasNextAppointment(hasNextAppointment);
            visitDetails.setDescription(edt_desc.getText().toString().trim());
            visitDetails.setTitle(edt_subject.getText().toString().trim());
        }

        fnAddVisitOffline(visitDetails);
    }

    /**
     * Inserts the follow-up as a new local unsynced record, then updates the reported visit's
     * outcome. For a follow-up it adds a calendar reminder if possible before reaching
     * showExpense.
     */
    private void fnAddVisitOffline(Visits visits) {

        createVisit = new Visits();
        if (hasNextAppointment) {
            // The follow-up gets a temporary mobile id because it has no server id yet; status 0
            // and outcome 0 mark it as not yet visited.
            createVisit.setTempAppointmentId(Constants.fnGetMobileTempIdForOffline(context));
            createVisit.setTitle(visits.getTitle());
            createVisit.setDescription(visits.getDescription());
            createVisit.setSdateTime(VisitStartDateTime);
            createVisit.setSendTime(VisitEndDateTime);
            createVisit.setAppointmentDate(VisitDate);
            createVisit.setStatus(0);
            // Stored type is the chosen meeting or call.
            createVisit.setType(type);
            createVisit.setOutcome(0);
            // The current user is owner, creator, assignee and updater of the follow-up.
            createVisit.setOwnerId(CommonValues.getUserData(context).getUserId());
            createVisit.setCreatedById(CommonValues.getUserData(context).getUserId());
            createVisit.setAssignedId(CommonValues.getUserData(context).getUserId());
            createVisit.setUpdated_by(CommonValues.getUserData(context).getUserId());
            createVisit.setCustomers(visits.getCustomers());
            // Both the server and temporary customer ids are copied, so a customer not yet synced
            // still links to the follow-up.
            createVisit.setCustomerId(visits.getCustomers().getCustomerId());
            createVisit.setTempCustomerId(visits.getCustomers().getTempCustomerId());
            createVisit.setPurpose(visits.getPurpose());
            createVisit.setRecordState(1);
            createVisit.setUpdatedOn(VisitUpdatedOn);
            createVisit.setSynced(false);


            // The follow-up is inserted before the outcome update, so both are written before any
            // permission prompt or dialog appears.
            db.insertAppointmentFirst(createVisit);
        }
        db.UpdateOutcomeForVisit(visits);
        if (hasNextAppointment) {

            // When permission is missing, the request is only started. showExpense then runs
            // from onRequestPermissionsResult, after the reminder is added if permission is
            // granted.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_CALENDAR)
                    != PackageManager.PERMISSION_GRANTED) {
                // Permission is not granted
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_CALENDAR}, REQUEST_CODE_ASK_PERMISSIONS);
                return;
            } else {
                AddVisitReminder(createVisit);
            }
        }
        showExpense();

    }

    /**
     * Ends the flow: without a "Source" extra the user is asked about filing an expense; when the
     * caller sent a Source the screen just closes.
     */
    private void showExpense() {
        if (isDone)
            Toast.makeText(
                    context, getResources().getString(R.string.outcome_success), Toast.LENGTH_SHORT).show();
        isDone = false;

        if (getIntent().getStringExtra("Source") == null) {
            // The dialog uses a custom layout whose llOk and llCancel views act as its buttons.
            final AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(getResources().getString(R.string.report_expense)).
                    setMessage(getResources().getString(R.string.expense_report));
            LayoutInflater inflater = getLayoutInflater();
            View dialogView = inflater.inflate(R.layout.custom_alert_dialog, null);
            builder.setView(dialogView);
            final AlertDialog alert = builder.create();
            alert.show();

            LinearLayout llOk = dialogView.findViewById(R.id.llOk);
            LinearLayout llCancel = dialogView.findViewById(R.id.llCancel);
            llOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alert.dismiss();
                    // The expense screen receives the visit with its new outcome, a fixed
                    // "CheckOut" source and the same action type; this screen then finishes.
                    Intent createExpense = new Intent(ReportOutcomeActivity.this, ClaimNewExpense.class);
                    createExpense.putExtra("Source", "CheckOut");
                    createExpense.putExtra("Action", actionType);
                    createExpense.putExtra("appointment_object", visitDetails);
                    startActivity(createExpense);
                    finish();

                }
            });

            llCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alert.dismiss();
                    // Cancelling hands control back according to how the screen was opened:
                    // "switchAction" leads to the punch-out dialog, "Quick" to the location alert,
                    // and any other value just closes.
                    if (actionType.equals("switchAction")) {
                        ExpertMainActivity.getInstance().punchOutDialog();
                    } else if (actionType.equals("Quick")) {
                        CommonView.getInstance().alertMessage(LocationTrackService.mCurrentLocation);
                    }

                    finish();
                }
            });

        }// if end
        else {
            finish();
        }
    }
// showExpense end


    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Whether the calendar permission is granted or refused, the flow goes on to showExpense,
        // so a denial skips only the reminder.
        switch (requestCode) {
            case REQUEST_CODE_ASK_PERMISSIONS:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    AddVisitReminder(createVisit);
                    showExpense();
                } else {
                    showExpense();
                }
                break;
        }
    }


    /**
     * Writes a device calendar event for the follow-up using VisitStartTime and VisitEndTime in
     * milliseconds. Missing permission makes it return quietly, and any exception is printed and
     * swallowed, so callers always go on to showExpense.
     */
    public void AddVisitReminder(Visits visits) {

        try {
            if (ActivityCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {

                return;
            } else {

                ContentResolver ce = context.getContentResolver();
                ContentValues cv = new ContentValues();
                // The title is fixed and the customer's name appears only in the description.
                cv.put(CalendarContract.Events.TITLE, "FieldSense");
                cv.put(CalendarContract.Events.DTSTART, VisitStartTime);
                cv.put(CalendarContract.Events.DTEND, VisitEndTime);
                cv.put(CalendarContract.Events.DESCRIPTION, "Visit at " + visits.getCustomers().getCustomerName());
                cv.put(CalendarContract.Events._ID, visits.getAppointmentId());
                // Times are absolute milliseconds, so the device's default time zone only labels
                // the event.
                cv.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
                // Events go to the calendar with id 1 and are marked as having an alarm; no
                // reminder row is added here.
                cv.put(CalendarContract.Events.CALENDAR_ID, 1);
                cv.put(CalendarContract.Events.HAS_ALARM, 1);
                ce.insert(CalendarContract.Events.CONTENT_URI, cv);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Per instance of this screen. initWidgets sets them to watchers bound to this instance.
     */
    TextWatcher startTimeTxtWatcher;
    TextWatcher endTimeTxtWatcher;
    TextWatcher dateTxtWatcher;

}
