/*
 * Starts a new expense claim by collecting date, time, type, customer and visit through
 * ClaimNewExpense_viewModel. It validates them and passes the expense as JSON to
 * AddSubExpenseDetailsPage. When the "Source" extra is "CheckOut", the "appointment_object" visit
 * supplies the customer, purpose, visit times and timestamp, and the date and type controls are
 * locked. Otherwise the current date is shown and the expense time comes from the view model's
 * selected date and time. Next assigns temp ids and closes this screen, and cancel may route into
 * the punch-out flow depending on "Action".
 */
package in.qlc.attendanceNLeave.expenseUiRefreshMay2021;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.DatePicker;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;

import com.google.gson.Gson;

import in.qlc.DatabaseTables.Customers;
import in.qlc.DatabaseTables.Visits;
import in.qlc.attendanceNLeave.expense_viewmodels.ClaimNewExpense_viewModel;
import in.qlc.field.sense.ExpertMainActivity;
import in.qlc.fieldsense.DatabaseHandler;
import in.qlc.fieldsense.R;
import in.qlc.fieldsense.databinding.ActivityClaimNewExpenseBinding;
import in.qlc.utils.CommonValues;
import in.qlc.utils.CommonView;
import in.qlc.utils.Constants;
import in.qlc.utils.DateTime;
import in.qlc.utils.HandlerDateTime;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ClaimNewExpense extends AppCompatActivity implements View.OnClickListener {

    ClaimNewExpense_viewModel claimNewExpense_viewModel;

    ActivityClaimNewExpenseBinding claimNewExpenseBinding;
    DateTime selectDate = new DateTime();

    AutoCompleteTextView mAutoCompleteTextView;

    DatabaseHandler db;
    Context context;
    /**
     * Read by the date picker listener: when pos is 2, the visits for the picked day are loaded.
     */
    public static int event;
    public static int pos;
    Bundle bundle;
    Visits visits;
    String switchAction;

    String TAG = "ClaimNewExpense";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        claimNewExpenseBinding = DataBindingUtil.setContentView(this, R.layout.activity_claim_new_expense);

        claimNewExpense_viewModel = new ViewModelProvider(this).get(ClaimNewExpense_viewModel.class);
        claimNewExpense_viewModel.setActivity(this);
        claimNewExpense_viewModel.setContext(getBaseContext());
        claimNewExpense_viewModel.setClaimNewExpenseBinding(claimNewExpenseBinding);

        claimNewExpenseBinding.setVmodel(claimNewExpense_viewModel);

        claimNewExpenseBinding.btNextExpense.setOnClickListener(this);
        claimNewExpenseBinding.calendarIcon.setOnClickListener(this);
        claimNewExpenseBinding.clockIcon.setOnClickListener(this);
        claimNewExpenseBinding.cancelClaimExp.setOnClickListener(this);

        context = this;
        db = new DatabaseHandler(context);

        List<Customers> customersList = new ArrayList<>();


        bundle = getIntent().getExtras();
        // Callers must supply extras with a "Source" string, because both the bundle and mSource
        // are dereferenced without a check.
        String mSource = bundle.getString("Source");
        switchAction = bundle.getString("Action");
        if (mSource.equals("CheckOut")) {
            try {
                // The type spinner gets 2 on the check-out path and 0 on the other path.
                claimNewExpense_viewModel.bindTypeSpinner(claimNewExpenseBinding.expenseTypeSpinner, 2, mSource);

                visits = getIntent().getParcelableExtra("appointment_object");

                // On check-out, the customer list has exactly one entry: the visit's customer,
                // reloaded from the database by its id.
                customersList.add(db.getCustomerByCustomerId(visits.getCustomers().getCustomerId()));

                claimNewExpense_viewModel.bindTypeCustomerSpinner(claimNewExpenseBinding.expenseTypeCustomerspinner, customersList, mSource);

                // Visit start and end are parsed as GMT "yyyy-MM-dd HH:mm:ss" strings and then
                // shown in local time as "hh:mm aa". These strings also go into the expense's
                // appointment times.
                long appStartTime = new DateTime().DateTimeStamp(visits.getSdateTime(), "yyyy-MM-dd HH:mm:ss", Constants.ConstatSameDay, Constants.ConstaTimeZoneGMT, 0);
                long appEndTime = new DateTime().DateTimeStamp(visits.getSendTime(), "yyyy-MM-dd HH:mm:ss", Constants.ConstatSameDay, Constants.ConstaTimeZoneGMT, 0);

                String visitStartDate = DateTime.GetDateFromTimeStampString(appStartTime, "hh:mm aa", Constants.ConstaTimeZoneLocal);
                String visitEndTime = DateTime.GetDateFromTimeStampString(appEndTime, "hh:mm aa", Constants.ConstaTimeZoneLocal);

                claimNewExpenseBinding.expenseVisitText.setText(visitStartDate);
                // On check-out, the date comes from Constants.USERSELECTED_DATETIMESTAMP with a
                // full month name ("dd MMMM yyyy"). The other path and the picker use the short
                // "dd MMM yyyy".
                claimNewExpenseBinding.date.setText(DateTime.GetDateFromTimeStampString(Constants.USERSELECTED_DATETIMESTAMP, "dd MMMM yyyy", Constants.ConstaTimeZoneLocal));

                claimNewExpenseBinding.purpose.setText(visits.getPurpose().getPurpose());

                claimNewExpense_viewModel.getNewExpense().setPurpose(visits.getPurpose().getPurpose());
                claimNewExpense_viewModel.getNewExpense().setAppointmentTempId(visits.getTempAppointmentId());
                claimNewExpense_viewModel.getNewExpense().setAppointmentId(String.valueOf(visits.getAppointmentId()));
                claimNewExpense_viewModel.getNewExpense().setAppointment_start_time(visitStartDate);
                claimNewExpense_viewModel.getNewExpense().setAppointment_end_time(visitEndTime);

                claimNewExpense_viewModel.getNewExpense().setExpenseTimeInLong(Constants.USERSELECTED_DATETIMESTAMP);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // These run even when the check-out setup above failed, so the date and type stay
            // locked on that path.
            claimNewExpenseBinding.calendarIcon.setClickable(false);
            claimNewExpenseBinding.expenseTypeSpinner.setEnabled(false);
        } else {
            claimNewExpense_viewModel.bindTypeSpinner(claimNewExpenseBinding.expenseTypeSpinner, 0, mSource);
            claimNewExpenseBinding.date.setText(DateTime.GetDateFromTimeStampString(DateTime.getCurrentTimestamp(), "dd MMM yyyy", Constants.ConstaTimeZoneLocal));

            // This sets an initial value only; Next recomputes it for non-check-out claims, so
            // later date and time picks take effect.
            claimNewExpense_viewModel.getNewExpense().setExpenseTimeInLong(claimNewExpense_viewModel.getTimeStampFromSelectedDateNTime());
        }

        // The time field always starts at the current local time in "h:mm aa", on both paths.
        claimNewExpenseBinding.time.setText(DateTime.GetDateFromTimeStampString(DateTime.getCurrentTimestamp(), "h:mm aa", Constants.ConstaTimeZoneLocal));


        Log.d(TAG, "default custTempID = " + claimNewExpense_viewModel.getNewExpense().getCustomerTempId() + ", visit temp id = " + claimNewExpense_viewModel.getNewExpense().getAppointmentTempId());


    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.bt_next_expense:
                // Validation runs before any temp id is generated, so a rejected attempt consumes
                // no id.
                if (checkValidation()) {
                    Intent btnNextexpense = new Intent(this, AddSubExpenseDetailsPage.class);
                    // Check-out claims keep the USERSELECTED timestamp set in onCreate; only other
                    // sources take the picked date and time.
                    if (!getIntent().getStringExtra("Source").equals("CheckOut")) {
                        claimNewExpense_viewModel.getNewExpense().setExpenseTimeInLong(claimNewExpense_viewModel.getTimeStampFromSelectedDateNTime());
                    }

                    String tempExpenseId = Constants.fnGetMobileTempIdForOffline(this);
                    claimNewExpense_viewModel.getNewExpense().setTempExpenseId(tempExpenseId);

                    // The parent temp id is the expense's own temp id with every "TMP" replaced by
                    // "PARENT", so "TMP_12" becomes "PARENT_12". Without "TMP" in it, the two ids
                    // are equal.
                    String parentId = tempExpenseId.replaceAll("TMP", "PARENT");
                    claimNewExpense_viewModel.getNewExpense().setParentTempId(parentId);

                    String json = new Gson().toJson(claimNewExpense_viewModel.getNewExpense());
                    btnNextexpense.putExtra("setexpense", json);
                    // This flag makes AddSubExpenseDetailsPage open AddNewExpense straight away.
                    btnNextexpense.putExtra("claimNewExpense", true);
                    btnNextexpense.putExtra("Action", switchAction);
                    Log.d("expClaimNew", "claim new expense = " + json);
                    startActivity(btnNextexpense);
                    // Finishing removes this screen from the back stack, so Back from the details
                    // page does not return here.
                    finish();
                }
                break;

            case R.id.calendar_icon:
                // The calendar starts at the current moment, so the dialog opens on today.
                final Calendar myCalendar = Calendar.getInstance();

                @SuppressLint("SimpleDateFormat") final SimpleDateFormat myFormat = new SimpleDateFormat("dd MMM yyyy");
                final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                        // Only year, month and day are replaced, and the time of day stays at the
                        // moment the icon was tapped. DatePicker months are 0-based like
                        // Calendar's, so they pass through unchanged.
                        myCalendar.set(year, month, day);
                        // Only the text changes here. The expense timestamp is rebuilt from the
                        // view model when Next is pressed.
                        claimNewExpenseBinding.date.setText(myFormat.format(myCalendar.getTime()));

                        if (pos == 2) {
                            long timeStamp = myCalendar.getTimeInMillis();
                            claimNewExpense_viewModel.getVisits(timeStamp);
                        }

                    }
                };

                DatePickerDialog newFragment = new DatePickerDialog(this, R.style.DatePickerDialogTheme, date, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH));
                newFragment.show();
                break;


            case R.id.clock_icon:
                new HandlerDateTime(false, this, claimNewExpenseBinding.time);

                break;

            case R.id.cancel_claim_exp:
                String action = getIntent().getStringExtra("Action");

                if (action != null) {
                    if (action.equals("switchAction")) {
                        ExpertMainActivity.getInstance().punchOutDialog();
                    } else if (action.equals("Quick")) {
                        CommonView.getInstance().CheckPunchOut();
                    }
                }

                finish();
                break;

        }
    }

    /**
     * The rules are: a timestamp of 0 fails. Type 1 requires both a customer temp id and an
     * appointment temp id other than "0". Type 2 and every other type pass once a time is set. For
     * example, type 1 with customer "C5" and appointment "0" shows the visit toast and returns
     * false.
     */
    private boolean checkValidation() {
        if (claimNewExpense_viewModel.getNewExpense().getExpenseTimeInLong() == 0) {
            CommonValues.showCustomToast(this, getResources().getString(R.string.Please_select_date_and_time));
            return false;
        } else {
            if (claimNewExpense_viewModel.getNewExpense().getExpenseType() != 2) {
                if (claimNewExpense_viewModel.getNewExpense().getExpenseType() == 1) {
                    if (claimNewExpense_viewModel.getNewExpense().getCustomerTempId().equals("0")) {
                        CommonValues.showCustomToast(this, getResources().getString(R.string.Please_add_customer));
                        return false;
                    } else if (claimNewExpense_viewModel.getNewExpense().getAppointmentTempId().equals("0")) {
                        CommonValues.showCustomToast(this, getResources().getString(R.string.Please_add_visit));
                        return false;
                    }
                }
            }
        }

        return true;
    }


}
