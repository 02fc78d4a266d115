/*
 * Lets the user request changed punch-in and punch-out times for one attendance day. It takes an
 * Attendance parcel ("UpdateRequest") and a "date" string from the intent. It shows the requested
 * new times if both are set, otherwise the original times, and opens a time picker from each time
 * and its arrow. Submit rebuilds timestamps from the shown date and times, checks for a comment
 * and that punch-in comes before punch-out, flags the record as a change request and passes it to
 * CommonValues.UploadPunchEntry. Apply Leave opens LeaveActivity for the same date unless the
 * account type is "free".
 */
package in.qlc.attendanceNLeave;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import in.qlc.DatabaseTables.Attendance;
import in.qlc.field.sense.LeaveActivity;
import in.qlc.fieldsense.DatabaseHandler;
import in.qlc.fieldsense.R;
import in.qlc.utils.CommonValues;
import in.qlc.utils.Constants;
import in.qlc.utils.DateTime;
import in.qlc.utils.SharePref;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ChangeRequestActivity extends AppCompatActivity {
    Attendance attendance;
    Button btnSubmit, btnApplyLeave;
    SharedPreferences sharePref, sharedPreferences;
    EditText editText;
    TextView txt_ChangeDate, txt_punchIn, txt_punchOut, txtpunchout_ampm, txt_pmAm, txt_message;
    ImageView imfPunchIn, imgPunchout;
    DatabaseHandler databaseHandler;
    DateTime dateTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The custom bar view is inflated with no parent; its full-size layout params are passed
        // to setCustomView instead.
        View view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.actionbar_apply_for_leave, null);
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        this.getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        this.getSupportActionBar().setCustomView(view, layoutParams);
        // After setCustomView the custom view's parent is a Toolbar; zeroing its insets lets the
        // view span the full bar width.
        Toolbar parent = (Toolbar) view.getParent();
        parent.setContentInsetsAbsolute(0, 0);
        TextView title = parent.findViewById(R.id.txt);
        title.setText(getResources().getString(R.string.ChangeRequest));
        ImageView cross = view.findViewById(R.id.cancel_leave);
        cross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The content view is set after the action bar setup, and every findViewById below depends
        // on it.
        setContentView(R.layout.layout_changerequest);
        sharedPreferences = SharePref.loadSavedPreferences(this);
        dateTime = new DateTime();
        databaseHandler = new DatabaseHandler(ChangeRequestActivity.this);
        sharePref = SharePref.loadSavedPreferences(ChangeRequestActivity.this);
        txt_ChangeDate = findViewById(R.id.txt_ChangeDate);
        txt_punchIn = findViewById(R.id.txt_ChangepunchIn);
        txt_punchOut = findViewById(R.id.txt_ChangepunchOut);
        editText = findViewById(R.id.edittxt_changeRequest);
        txt_pmAm = findViewById(R.id.txt_am_pm);
        txtpunchout_ampm = findViewById(R.id.txt_AmPm);
        imfPunchIn = findViewById(R.id.img_below);
        txt_message = findViewById(R.id.txt_showmessage);
        imgPunchout = findViewById(R.id.img_arrow);
        // Both the extras bundle and this parcelable are read without a null check, so the caller
        // must supply them.
        attendance = getIntent().getExtras().getParcelable("UpdateRequest");
        btnSubmit = findViewById(R.id.btn_submitRequest);
        btnApplyLeave = findViewById(R.id.btn_ApplyLeave);
        // Display format with the full month name; the intent extra uses the short month name.
        SimpleDateFormat sdf = new SimpleDateFormat("dd MMMM yyyy");
        String date = getIntent().getStringExtra("date");
        // The extra is "dd MMM yyyy" in the device's language, as the calendar formats it.
        Date newdate = new SimpleDateFormat("dd MMM yyyy").parse(date, new ParsePosition(0));
        txt_ChangeDate.setText(sdf.format(newdate));

        // A value of 0 means no time. The requested new pair is shown only when both of its times
        // are non-zero; otherwise each original time is shown, or a midnight placeholder.
        if (attendance.getNewPunchInTime() == 0 || attendance.getNewPunchOutTime() == 0) {
            if (attendance.getPunchInTime() != 0) {
                String punchIn = DateTime.GetDateFromTimeStampString(attendance.getPunchInTime(), "hh:mm:ss aa", Constants.ConstaTimeZoneLocal);
                // Splitting on the space separates the clock part from the marker, e.g. "09:15:00
                // PM" gives "09:15:00" and "PM".
                String[] punchIn_spilt = punchIn.split(" ");
                txt_punchIn.setText(punchIn_spilt[0]);
                txt_pmAm.setText(punchIn_spilt[1]);
            } else {
                // The placeholder keeps a trailing space, and this text is later joined into the
                // string parsed on submit.
                txt_punchIn.setText("00:00:00 ");
                txt_pmAm.setText("AM");

            }
            if (attendance.getPunchOutTime() != 0) {
                String punchOut = DateTime.GetDateFromTimeStampString(attendance.getPunchOutTime(),"hh:mm:ss aa", Constants.ConstaTimeZoneLocal);
                String[] punchOut_split = punchOut.split(" ");
                txt_punchOut.setText(punchOut_split[0]);
                txtpunchout_ampm.setText(punchOut_split[1]);
            } else {
                txt_punchOut.setText("00:00:00 ");
                txtpunchout_ampm.setText("AM");
            }
        } else {
            String punchIn = DateTime.GetDateFromTimeStampString(attendance.getNewPunchInTime(), "hh:mm:ss aa", Constants.ConstaTimeZoneLocal);
            String[] punchIn_spilt = punchIn.split(" ");
            txt_punchIn.setText(punchIn_spilt[0]);
            txt_pmAm.setText(punchIn_spilt[1]);
            String punchOut = DateTime.GetDateFromTimeStampString(attendance.getNewPunchOutTime(), "hh:mm:ss aa", Constants.ConstaTimeZoneLocal);
            String[] punchOut_split = punchOut.split(" ");
            txt_punchOut.setText(punchOut_split[0]);
            txtpunchout_ampm.setText(punchOut_split[1]);
        }
        editText.setText(attendance.getComments());
        imfPunchIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The picker writes into both the time view and its AM/PM view; the arrow and the
                // time text open the same picker.
                CommonValues.showTimePicker(ChangeRequestActivity.this, txt_punchIn, txt_pmAm);

            }
        });
        txt_punchIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                CommonValues.showTimePicker(ChangeRequestActivity.this, txt_punchIn, txt_pmAm);


            }
        });
        imgPunchout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                CommonValues.showTimePicker(ChangeRequestActivity.this, txt_punchOut, txtpunchout_ampm);


            }
        });
        txt_punchOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                CommonValues.showTimePicker(ChangeRequestActivity.this, txt_punchOut, txtpunchout_ampm);


            }
        });


        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The date saved is the one shown on screen, as parsed from the intent extra.
                attendance.setCalenderDate(new Date(newdate.getTime()));


                UpdateChangeRequest(attendance);
            }
        });
        btnApplyLeave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty account type shows the server-issue toast, "free" (ignoring case)
                // reveals the message view, and any other value opens the leave screen.
                String accountType = sharedPreferences.getString("accountType", "");
                if (!accountType.equals("")) {
                    if (accountType.equalsIgnoreCase("free")) {
                        txt_message.setVisibility(View.VISIBLE);
                    } else {
                        // The date extra is passed on exactly as received, along with check set to
                        // 1, and this screen then closes.
                        startActivity(new Intent(new Intent(ChangeRequestActivity.this, LeaveActivity.class).putExtra("date", date).putExtra("check", 1)));
                        finish();
                    }
                } else {
                    CommonValues.showCustomToast(ChangeRequestActivity.this, getResources().getString(R.string.server_issue));
                }


            }
        });
    }

    private void UpdateChangeRequest(Attendance attendance) {

        // The day is taken from calenderDate in the local zone as yyyy-MM-dd and joined with the
        // shown time and marker, e.g. "<day> 09:15:00 AM", to match the "yyyy-MM-dd hh:mm:ss aa"
        // pattern below.
        String date = DateTime.GetDateFromTimeStampString(attendance.getCalenderDate().getTime(),"yyyy-MM-dd", Constants.ConstaTimeZoneLocal);
        int shiftId = sharePref.getInt(Constants.ShiftId, 0);
        String punchInStr = date + " " + txt_punchIn.getText() + " " + txt_pmAm.getText();
        String punchOutStr = date + " " + txt_punchOut.getText() + " " + txtpunchout_ampm.getText();
        // Both strings are converted with the same patterns and zone, so the check below compares
        // two times on the same day.
        long timestampPunchIn = dateTime.getTimeStampFromStringDate(punchInStr, "yyyy-MM-dd hh:mm:ss aa", "yyyy-MM-dd HH:mm:ss", Constants.ConstaTimeZoneLocal);
        long timestampPunchOut = dateTime.getTimeStampFromStringDate(punchOutStr, "yyyy-MM-dd hh:mm:ss aa", "yyyy-MM-dd HH:mm:ss", Constants.ConstaTimeZoneLocal);
        Date startDate = new Date(timestampPunchIn);
        Date endDate = new Date(timestampPunchOut);

        // The comment must not be empty, and punch-in must be strictly before punch-out; equal
        // times are rejected too.
        if (!editText.getText().toString().equalsIgnoreCase("")) {
            if (startDate.before(endDate)) {
                attendance.setComments(editText.getText().toString());
                attendance.setNewPunchInTime(timestampPunchIn);
                attendance.setNewPunchOutTime(timestampPunchOut);
                // The record is flagged as a change request, marked unsynced, and its error state
                // is cleared before upload.
                attendance.setIsChangeRequested(1);
                attendance.setSynced(false);
                attendance.setErrorState(false);
                // A zero attendance id takes record state 1 and apply request 3 and also has its
                // original punch times reset to 0; any other id takes apply request 4 and record
                // state 2.
                if (attendance.getAttendanceId() == 0) {
                    attendance.setPunchInTime(0);
                    attendance.setPunchOutTime(0);
                    attendance.setRecordState(1);
                    attendance.setApplyRequest(3);
                } else {
                    attendance.setApplyRequest(4);
                    attendance.setRecordState(2);
                }

                // The shift id comes from preferences, defaulting to 0 when none is stored.
                attendance.setShiftId(sharedPreferences.getInt(Constants.ShiftId, 0));
                attendance.setAttendance("");
                attendance.setRemark(attendance.getRemark());
                CommonValues.UploadPunchEntry(attendance, ChangeRequestActivity.this);
                // The screen closes right after handing the record to UploadPunchEntry, without
                // waiting for any result here.
                finish();
            }
            else {
                CommonValues.showCustomToast(ChangeRequestActivity.this, getResources().getString(R.string.Please_select_prper_time));
            }
        } else {
            CommonValues.showCustomToast(ChangeRequestActivity.this, getResources().getString(R.string.Please_submit_your_msg));

        }

    }
}
