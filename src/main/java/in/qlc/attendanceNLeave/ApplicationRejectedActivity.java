/*
 * Lets a user correct and resubmit a rejected leave request, or discard it. onCreate takes the
 * leave from the "leave" extra, or from the database by "idforleave" when the extra
 * "checkFromLeaveResubmitNotification" is 1, and attaches its stored images; init() then fills the
 * form, the leave-type spinner, the date pickers and every listener. Apply and discard each build
 * a new Leave from the form state and hand it to CommonValues.checkLeaveImages: Apply with status
 * 1 and record state 2, discard with status 3 and record state 3. Fields such as dateClickFr,
 * dateClickTo, isSpinnerEditable, checkFileEnable, fileAttachment and leaveImageList are shared by
 * the listeners and decide Apply's checks and the button colour. A picked image is downscaled and
 * written as a PNG under the app's files directory before it joins leaveImageList.
 */
package in.qlc.attendanceNLeave;

import android.app.DatePickerDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import in.qlc.DatabaseTables.Leave;
import in.qlc.DatabaseTables.LeaveImages;
import in.qlc.DatabaseTables.LeaveMaster;
import in.qlc.DatabaseTables.User;
import in.qlc.field.sense.DebugFile;
import in.qlc.fieldsense.DatabaseHandler;
import in.qlc.fieldsense.R;
import in.qlc.model.LeavePojo;
import in.qlc.utils.CommonValues;
import in.qlc.utils.Constants;
import in.qlc.utils.DateTime;
import in.qlc.utils.FileUtils;
import in.qlc.utils.SharePref;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Screen state is kept in package-private fields that the anonymous listeners created in init()
 * read and write, so the order in which the user touches the type, the dates, the description and
 * the attach button changes what Apply does.
 */
public class ApplicationRejectedActivity extends AppCompatActivity {
    RelativeLayout relativeLayout, relativeTo;
    TextView textViewToDate, textViewFromDate, textReason, txtReportHeadName, txtNoOfDays, textDay, textDayFrom, textFileName;
    EditText editText;
    ImageView calFrom, calTo;
    Spinner spinner;
    DateTime dateTime;
    /**
     * dateFrom and dateTo keep the stored or picked dates with a time of day. fromdate and toDate
     * are the same days cut to midnight, rebuilt on every Apply or discard. currentdate is set
     * only by setCurrentDate.
     */
    Date toDate, dateTo, currentdate, dateFrom, fromdate;
    Context context;
    Leave rejectedLeave;
    View view;
    /**
     * Type id of the current spinner choice. 0 means no real type is chosen, and Apply then
     * refuses with a "select leave type" toast.
     */
    int selectedLeaveId = 0;
    String description = "";
    String leaveId;
    SharedPreferences preferences;
    /**
     * Stays 0 when the intent has no extras, and the cancel call below then uses 0.
     */
    int notificationId;
    DatabaseHandler databaseHandler;
    Button btnApply, btnDiscard, btnFileAttachment;
    /**
     * checkFileEnable is true while the chosen type requires a file. isSpinnerEditable is true
     * once the user has changed anything (text, type or attachment). dateClickFr and dateClickTo
     * are true once a date dialog has been opened, and they tell Apply and discard to keep
     * dateFrom and dateTo instead of reloading them from the stored leave. checkWeekShiftOff and
     * checkHoliday are written only by evaluateLeaveDuration.
     */
    boolean checkWeekShiftOff = false, checkHoliday = false, checkVisibleView = false, checkFileEnable = false,
            dateClickFr = false, dateClickTo = false, isSpinnerEditable = false;
    ArrayList<LeavePojo> leavePojos, leaveTypePojos;
    LeaveMaster leaveMaster;
    /**
     * Images that go with the resubmitted leave. Apply and discard set it to null after handing
     * the leave off, and onActivityResult adds a picked image only while it is non-null.
     */
    List<LeaveImages> leaveImageList = new ArrayList<>();
    /**
     * 1 when the screen was opened from a resubmit notification. That case reads the leave from
     * the database and rewrites it on entry and on cancel.
     */
    int checkFromSource = 0;
    /**
     * Counts attachments. The attach button raises it before the picker returns, a failed pick
     * lowers it by one (never below 0), and a cancelled pick sets it to 0. Apply requires it to be
     * non-zero when the chosen type needs a file.
     */
    int fileAttachment = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_application_rejected);
        preferences = SharePref.loadSavedPreferences(this);
        databaseHandler = new DatabaseHandler(this);
        context = this;
        // The toolbar content is a custom layout that fills the action bar, and it carries the
        // close icon and the white title.
        LayoutInflater mInflater = (LayoutInflater)
                this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mCustomView = mInflater.inflate(R.layout.application_rejected_toolbar, null);
        ActionBar.LayoutParams layout = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(mCustomView, layout);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // getInt returns 0 and getString returns null for missing keys, so an intent without
            // these extras takes the plain path with notification id 0.
            checkFromSource = bundle.getInt("checkFromLeaveResubmitNotification");
            notificationId = bundle.getInt("notificationId");
            leaveId = bundle.getString("idforleave");
        }
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // The notification that led here is dismissed as soon as the screen opens, whether or not
        // the user goes on to resubmit.
        manager.cancel(notificationId);
        Toolbar parent = (Toolbar) mCustomView.getParent();
        // Removes the toolbar's default side insets so the custom view reaches both edges.
        parent.setContentInsetsAbsolute(0, 0);
        ImageView cancelTextView = mCustomView.findViewById(R.id.cancel_leave_appl_rejcted);
        cancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In the notification case, closing rereads the leave by id, marks it with status
                // 3, stores it again and tells the user to sync by hand. Opened any other way,
                // closing only finishes the screen.
                if(checkFromSource == 1){
                    List<Leave> leaves = new ArrayList<>();
                    rejectedLeave = databaseHandler.checkLeaveIDExists(leaveId);
                    rejectedLeave.setLeave_status(3);
                    leaves.add(rejectedLeave);
                    databaseHandler.insertLeave(leaves, true);
                    finish();
                    CommonValues.showCustomToast(ApplicationRejectedActivity.this,
                            getResources().getString(R.string.sync_manually));
                }else{
                    finish();
                }
            }
        });
        TextView appctn_rej = mCustomView.findViewById(R.id.appctn_rej);
        appctn_rej.setText(getResources().getString(R.string.appln_rejted));
        appctn_rej.setTextColor(Color.parseColor("#ffffff"));
        textDayFrom = findViewById(R.id.date);
        editText = findViewById(R.id.rejectedEditLongerDescription);
        textViewToDate = findViewById(R.id.rejectedEndDate);
        textReason = findViewById(R.id.txtRejectedReasooon);
        txtReportHeadName = findViewById(R.id.txtReportHead);
        textViewFromDate = findViewById(R.id.rejectedStartDate);
        relativeTo = findViewById(R.id.rvTo);
        btnApply = findViewById(R.id.btnResubmition);
        btnDiscard = findViewById(R.id.btndiscard);
        spinner = findViewById(R.id.rejectedLeaveLongerSpinner);
        calFrom = findViewById(R.id.imgrejectStartDatecalender);
        calTo = findViewById(R.id.imgcalenderRejectEndDate);
        txtNoOfDays = findViewById(R.id.rejectedEditNoOfDays);
        relativeLayout = findViewById(R.id.relayoutRejectForFileUload);
        textDay = findViewById(R.id.TitleNoOfday);
        textFileName = findViewById(R.id.txtFileNameReject);
        dateTime = new DateTime();
        if (checkFromSource == 1) {
            List<Leave> leaves = new ArrayList<>();
            // The database copy loaded on the next line replaces whatever the "leave" extra held,
            // so in this path the stored row is the source of truth.
            rejectedLeave = (Leave) bundle.get("leave");
            rejectedLeave = databaseHandler.checkLeaveIDExists(leaveId);
            if (rejectedLeave != null) {
                // Images are looked up by the leave's temp id. A null result becomes an empty
                // list, so later code can call size() on getAllLeaveImages().
                leaveImageList = databaseHandler.fnGetLeaveImages(rejectedLeave.getLeaveTempId());
                if (leaveImageList == null) {
                    leaveImageList = new ArrayList<>();
                }
                rejectedLeave.setAllLeaveImages(leaveImageList);
                leaves.add(rejectedLeave);
            }
            // The lookup result is written back even when it is null; the list is then empty, and
            // the screen closes straight after without drawing the form.
            databaseHandler.insertLeave(leaves, true);
            if (rejectedLeave == null) {
                finish();
                return;
            }
            // init() must run after rejectedLeave is set, because it reads its dates, duration,
            // type and images at once.
            init();
            btnDiscard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    updateLeave();
                    finish();
                }
            });
        } else {
            // Without a bundle this line has nothing to read from, so a caller on this path must
            // always pass the "leave" extra.
            rejectedLeave = (Leave) bundle.get("leave");
            if (rejectedLeave != null) {
                leaveImageList = databaseHandler.fnGetLeaveImages(rejectedLeave.getLeaveTempId());
                if (leaveImageList == null) {
                    leaveImageList = new ArrayList<>();
                }
                rejectedLeave.setAllLeaveImages(leaveImageList);
            }
            init();
            btnDiscard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    updateLeave();
                    finish();
                }
            });
        }
    }

    private void updateLeave() {
        // Discard path: it builds the same Leave as Apply but skips every check and marks it with
        // status 3 and record state 3. Any exception is only printed, and the caller finishes the
        // screen either way.
        try {
            String dateStr = null;
            SimpleDateFormat dt = new SimpleDateFormat("dd MMM yyyy");
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
            // Neither date was touched, so the loaded dates are used. Formatting with dd/MM/yyyy
            // and parsing back drops the time of day; for example 14:30 on 05/03 becomes 00:00 on
            // 05/03.
            if (!dateClickFr && !dateClickTo) {
                dateStr = dateFormat.format(dateFrom);
                String dateStr1 = dateFormat.format(dateTo);
                fromdate = dateFormat.parse(dateStr);
                toDate = dateFormat.parse(dateStr1);
            } else {
                // Only one side was picked, so the other side is reloaded from the stored leave,
                // and its label is reset to that date.
                if (!dateClickFr) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(rejectedLeave.getLeave_start_on());
                    String dateString = dt.format(calendar.getTime());
                    textViewFromDate.setText(dateString);
                    dateFrom = calendar.getTime();
                    String dateStr1 = dateFormat.format(dateFrom);
                    fromdate = dateFormat.parse(dateStr1);
                } else {
                    dateStr = dateFormat.format(dateFrom);
                    fromdate = dateFormat.parse(dateStr);
                }
                if (!dateClickTo) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(rejectedLeave.getLeave_end_on());
                    String dateString = dt.format(calendar.getTime());
                    textViewToDate.setText(dateString);
                    dateTo = calendar.getTime();
                    String dateStr1 = dateFormat.format(dateTo);
                    toDate = dateFormat.parse(dateStr1);
                } else {
                    dateStr = dateFormat.format(dateTo);
                    toDate = dateFormat.parse(dateStr);
                }
            }
            int userId = SharePref.loadSavedPreferences(this).getInt("UserID", 0);
            User user = databaseHandler.getUserDetails(userId);
            Log.d("caldays", "btn apply ... fromdate = " + fromdate + ", toDate = " + toDate);
            List<Leave> leaves = new ArrayList<>();
            Leave leave = new Leave();
            leave.setLeave_start_on(DateTime.getDateTimeStamp(fromdate));
            // Math.round works half up, so a stored duration from 0.5 to just under 1.5 counts as
            // one day and the end date is forced to the start date. For example, 0.5 rounds to 1
            // and ends on the from date, while 2.0 keeps the picked to date.
            if (Math.round(rejectedLeave.getDuration_leave_day()) == 1) {
                leave.setLeave_end_on(DateTime.getDateTimeStamp(fromdate));
                leave.setLeave_toDate(fromdate);
            } else {
                leave.setLeave_end_on(DateTime.getDateTimeStamp(toDate));
                leave.setLeave_toDate(toDate);
            }
            leave.setLeave_fromDate(fromdate);
            leave.setId(rejectedLeave.getId());
            leave.setLeaveTypeId(selectedLeaveId);
            leave.setLeaveTempId(rejectedLeave.getLeaveTempId());
            leave.setLeave_desc(description);
            // The day count is read back from the label. It may hold a two-decimal value such as
            // "0.50" from init or a whole number such as "3" from calculationOfDays.
            leave.setDuration_leave_day(Float.parseFloat(txtNoOfDays.getText().toString()));
            leave.setLeave_for_day(rejectedLeave.getLeave_for_day());
            leave.setModifiedOn(DateTime.getCurrentTimestamp());
            leave.setCreated_on(DateTime.getCurrentTimestamp());
            leave.setUserId(userId);
            // Images are attached only when the list has entries. Otherwise the leave carries
            // none, and an empty list is left behind in its place.
            if (leaveImageList != null && leaveImageList.size() > 0) {
                leave.setAllLeaveImages(leaveImageList);
            } else {
                leaveImageList = new ArrayList<>();
            }
            leave.setLeave_status(3);
            leave.setRecordState(3);
            leave.setSync(false);
            // getText() on a TextView returns a CharSequence, so toString() gives the shown reason
            // text, or empty text when none is shown.
            leave.setRejectedReason(textReason.getText().toString() == null ? "" : textReason.getText().toString());
            leave.setReportHeadName(user.getUserFirstName());
            leave.setReSubmitLeave(1);
            leaves.add(leave);
            // The list is dropped after handing it off, so later picks do not reach this leave
            // object.
            leaveImageList = null;
            CommonValues.checkLeaveImages(leaves, context, false);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void init() {
        // Leave types are loaded here and again below before the adapter is built; the list the
        // adapter gets is the one the spinner listener indexes by position.
        leavePojos = new ArrayList<>();
        leavePojos = CommonValues.getLeaveTypes(this);
        SimpleDateFormat dt = new SimpleDateFormat("dd MMM yyyy");
        // Date Calendar
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(rejectedLeave.getLeave_start_on());
        dateFrom = calendar.getTime();
        String dateString = dt.format(calendar.getTime());

        Calendar calendar_to = Calendar.getInstance();
        calendar_to.setTimeInMillis(rejectedLeave.getLeave_end_on());
        dateTo = calendar_to.getTime();
        String datetoStr = dt.format(calendar_to.getTime());

        // A stored duration of 1 or less shows a single date with no To row. The count keeps two
        // decimals, so 0.5 shows as "0.50". Setting dateClickTo here means Apply and discard keep
        // dateTo as loaded rather than resetting it.
        float dif = rejectedLeave.getDuration_leave_day();
        if (rejectedLeave.getDuration_leave_day() <= 1) {
            textViewFromDate.setText(dateString);
            relativeTo.setVisibility(View.GONE);
            txtNoOfDays.setText(String.format("%.02f", dif));
            textDayFrom.setText(getResources().getString(R.string.date));
            textDay.setText(getResources().getString(R.string.day));
            dateClickTo = true;
        } else {
            relativeTo.setVisibility(View.VISIBLE);
            textViewFromDate.setText(dateString);
            textViewToDate.setText(datetoStr);
        }
        // The description is filled in before the TextWatcher is added further down, so loading
        // the stored text does not count as an edit.
        editText.setText(rejectedLeave.getLeave_desc());
        textReason.setText(rejectedLeave.getRejectedReason());
        txtReportHeadName.setText(rejectedLeave.getReportHeadName());

        leaveTypePojos = new ArrayList<>();
        leavePojos = CommonValues.getLeaveTypes(this);
        // Position 0 is a placeholder row. It is drawn grey and isEnabled returns false for it, so
        // the user cannot pick it from the drop-down, while code can still select it.
        ArrayAdapter<LeavePojo> adapter = new ArrayAdapter<LeavePojo>(this, android.R.layout.simple_spinner_item, leavePojos) {
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                TextView tv = (TextView) view;
                if (position == 0) {
                    tv.setTextColor(Color.GRAY);
                } else {
                    tv.setTextColor(Color.BLACK);
                }
                return view;
            }

            @Override
            public boolean isEnabled(int position) {
                if (position == 0) {
                    return false;
                } else {
                    return true;
                }
            }
        };

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        selectedLeaveId = rejectedLeave.getLeaveTypeId();
        leaveMaster = databaseHandler.getLeaveMasterById(selectedLeaveId);
        // A stored image is shown again only when the leave has one and its stored type still
        // allows uploads. The first stored image is then counted as attached, so Apply's file
        // check passes without a new pick.
        if(rejectedLeave.getAllLeaveImages().size() > 0 && leaveMaster.getIsFile_upload_enable() == 1){
            relativeLayout.setVisibility(View.VISIBLE);
            getVisibleViews();
            String fileName = rejectedLeave.getAllLeaveImages().get(0).getImageURL();
            // A fresh list is made when the current one is null or is the very list the leave
            // returns, so adding the first stored image below does not add it to the leave's own
            // list.
            if(leaveImageList == null || leaveImageList == rejectedLeave.getAllLeaveImages()){
                leaveImageList = new ArrayList<>();
            }
            leaveImageList.add(rejectedLeave.getAllLeaveImages().get(0));
            fileAttachment++;
            // Only the part after the last slash is shown; for example "/a/b/note.png" shows
            // "note.png".
            textFileName.setText(fileName.substring(fileName.lastIndexOf("/") + 1));
            // selectedLeaveId holds the first entry's id only until the spinner reports the
            // selection made further down, which sets it again from the chosen position.
            selectedLeaveId = leavePojos.get(0).getLeaveId();
            leaveMaster = databaseHandler.getLeaveMasterById(selectedLeaveId);
            setButtonBgBlueColor();
            calculationOfDays(textViewFromDate.getText().toString(), textViewToDate.getText().toString());
        }else{
            selectedLeaveId = rejectedLeave.getLeaveTypeId();
            leaveMaster = databaseHandler.getLeaveMasterById(selectedLeaveId);
        }
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedLeaveId = 0;
                // The id is taken from the list the adapter shows, so positions line up with
                // leavePojos.
                selectedLeaveId = leavePojos.get(position).getLeaveId();
                if (selectedLeaveId == 0) {
                    setButtonBgGrayColor();
                }
                // When the user returns to the stored type, the attach button is wired again and
                // the stored file name is shown. getVisibleViews blanks the name first, which is
                // why it is set afterwards.
                if (rejectedLeave.getLeaveTypeId() != selectedLeaveId) {
                    checkVisibleView = false;
                } else {
                    checkVisibleView = true;
                    getVisibleViews();
                    if (rejectedLeave.getAllLeaveImages().size() > 0) {
                        String fileName = rejectedLeave.getAllLeaveImages().get(0).getImageURL();
                        textFileName.setText(fileName.substring(fileName.lastIndexOf("/") + 1));
                    }
                }
                if (selectedLeaveId > 0) {
                    leaveMaster = databaseHandler.getLeaveMasterById(selectedLeaveId);
                    // The chosen type requires a file, so the upload area is shown and the attach
                    // button is wired unless that already happened for this pick.
                    if (leaveMaster.getIsFile_upload_enable() == 1) {
                        checkFileEnable = true;
                        relativeLayout.setVisibility(View.VISIBLE);
                        if(!checkVisibleView){
                            getVisibleViews();
                        }
                        // Switching to a different type that needs a file drops any attachment and
                        // the count, marks the form as edited and greys Apply until a new file is
                        // picked.
                        if (rejectedLeave.getLeaveTypeId() != selectedLeaveId) {
                            fileAttachment = 0;
                            isSpinnerEditable = true;
                            if (leaveImageList == null) {
                                leaveImageList = new ArrayList<>();
                            }
                            if (leaveImageList.size() != 0) {
                                leaveImageList = new ArrayList<>();
                            }
                            setButtonBgGrayColor();
                        }
                        // This is the return to the original type after a switch. The rejected
                        // leave's stored image is put back, so Apply passes the file check only
                        // when that image exists.
                        if (isSpinnerEditable && rejectedLeave.getLeaveTypeId() == selectedLeaveId && leaveImageList.size() == 0) {
                            if (rejectedLeave.getAllLeaveImages().size() > 0) {
                                leaveImageList.add(rejectedLeave.getAllLeaveImages().get(0));
                                fileAttachment = 1;
                                setButtonBgBlueColor();
                            } else {
                                setButtonBgGrayColor();
                            }
                        } else if (!isSpinnerEditable && rejectedLeave.getLeaveTypeId() == selectedLeaveId && leaveImageList.size() > 0) {
                            setButtonBgGrayColor();
                        } else {
                            setButtonBgGrayColor();
                        }
                    } else {
                        if (rejectedLeave.getLeaveTypeId() != selectedLeaveId) {
                            isSpinnerEditable = true;
                            setButtonBgBlueColor();
                            checkFileEnable = false;
                            fileAttachment = 0;
                            relativeLayout.setVisibility(View.GONE);
                        } else if (rejectedLeave.getLeaveTypeId() == selectedLeaveId && isSpinnerEditable) {
                            setButtonBgBlueColor();
                            checkFileEnable = false;
                            relativeLayout.setVisibility(View.GONE);
                        } else if (rejectedLeave.getLeaveTypeId() == selectedLeaveId && !isSpinnerEditable) {
                            setButtonBgGrayColor();
                            checkFileEnable = false;
                            relativeLayout.setVisibility(View.GONE);
                        }
                    }
                } else {
                    // A non-positive id, such as the placeholder's, resets the edited flag and
                    // hides the upload area.
                    isSpinnerEditable = false;
                    setButtonBgGrayColor();
                    checkFileEnable = false;
                    relativeLayout.setVisibility(View.GONE);
                }
                // The day count is worked out again from the shown labels after each type change.
                calculationOfDays(textViewFromDate.getText().toString(), textViewToDate.getText().toString());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // The spinner starts on the stored leave's type. Selecting it fires the listener above,
        // which sets the upload area and the button colour for that type.
        for (int i = 0; i < leavePojos.size(); i++) {
            if (rejectedLeave.getLeaveTypeId() == leavePojos.get(i).getLeaveId()) {
                spinner.setSelection(i);
                break;
            }
        }
        // Every stage of a text change calls onTextChangeInit, so any edit of the description
        // marks the form as edited and sets the colour again at once.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                onTextChangeInit();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                onTextChangeInit();
            }

            @Override
            public void afterTextChanged(Editable s) {
                onTextChangeInit();
            }
        });
        btnApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    String dateStr = null;
                    SimpleDateFormat dt = new SimpleDateFormat("dd MMM yyyy");
                    SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
                    // The dates are resolved the same way as in updateLeave: untouched sides come
                    // from the stored leave, picked sides from dateFrom and dateTo, and both are
                    // cut to midnight.
                    if (!dateClickFr && !dateClickTo) {
                        dateStr = dateFormat.format(dateFrom);
                        String dateStr1 = dateFormat.format(dateTo);
                        fromdate = dateFormat.parse(dateStr);
                        toDate = dateFormat.parse(dateStr1);
                    } else {
                        if (!dateClickFr) {
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTimeInMillis(rejectedLeave.getLeave_start_on());
                            String dateString = dt.format(calendar.getTime());
                            textViewFromDate.setText(dateString);
                            dateFrom = calendar.getTime();
                            String dateStr1 = dateFormat.format(dateFrom);
                            fromdate = dateFormat.parse(dateStr1);
                        } else {
                            dateStr = dateFormat.format(dateFrom);
                            fromdate = dateFormat.parse(dateStr);
                        }
                        if (!dateClickTo) {
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTimeInMillis(rejectedLeave.getLeave_end_on());
                            String dateString = dt.format(calendar.getTime());
                            textViewToDate.setText(dateString);
                            dateTo = calendar.getTime();
                            String dateStr1 = dateFormat.format(dateTo);
                            toDate = dateFormat.parse(dateStr1);
                        } else {
                            dateStr = dateFormat.format(dateTo);
                            toDate = dateFormat.parse(dateStr);
                        }
                    }
                    int userId = SharePref.loadSavedPreferences(ApplicationRejectedActivity.this).getInt("UserID", 0);
                    description = editText.getText().toString();
                    // Checks run in this order, and only the first failure shows a toast and greys
                    // the button: no type chosen, an empty description, nothing edited while a
                    // date side was never opened, then a required file still missing.
                    if (selectedLeaveId == 0 || (rejectedLeave.getLeaveTypeId() == 0 && spinner.equals(getResources().getString(R.string.Leave_Type)))) {
                        CommonValues.showCustomToast(ApplicationRejectedActivity.this, getResources().getString(R.string.Please_select_leave_type));
                        setButtonBgGrayColor();
                    } else if (rejectedLeave.getLeaveTypeId() == 0 && spinner.equals(getResources().getString(R.string.Leave_Type))) {
                        CommonValues.showCustomToast(ApplicationRejectedActivity.this, getResources().getString(R.string.Please_select_leave_type));
                        setButtonBgGrayColor();
                    } else if (description.equals("")) {
                        CommonValues.showCustomToast(ApplicationRejectedActivity.this, getResources().getString(R.string.Enter_description));
                        setButtonBgGrayColor();
                    } else if (!isSpinnerEditable && !dateClickFr) {
                        CommonValues.showCustomToast(ApplicationRejectedActivity.this, getResources().getString(R.string.edit_leave));
                        setButtonBgGrayColor();
                    } else if (!isSpinnerEditable && !dateClickTo) {
                        CommonValues.showCustomToast(ApplicationRejectedActivity.this, getResources().getString(R.string.edit_leave));
                        setButtonBgGrayColor();
                    } else if (checkFileEnable && leaveMaster.getIsFile_upload_enable() == 1 && fileAttachment == 0) {
                        CommonValues.showCustomToast(ApplicationRejectedActivity.this, getResources().getString(R.string.Please_upload_file));
                        setButtonBgGrayColor();
                    } else{
                        User user = databaseHandler.getUserDetails(userId);
                        Log.d("caldays", "btn apply ... fromdate = " + fromdate + ", toDate = " + toDate);
                        List<Leave> leaves = new ArrayList<>();
                        Leave leave = new Leave();
                        leave.setLeave_start_on(DateTime.getDateTimeStamp(fromdate));
                        // Single-day rule as in updateLeave: a duration that rounds to 1 ends on
                        // the from date.
                        if (Math.round(rejectedLeave.getDuration_leave_day()) == 1) {
                            leave.setLeave_end_on(DateTime.getDateTimeStamp(fromdate));
                            leave.setLeave_toDate(fromdate);
                        } else {
                            leave.setLeave_end_on(DateTime.getDateTimeStamp(toDate));
                            leave.setLeave_toDate(toDate);
                        }
                        leave.setLeave_fromDate(fromdate);
                        leave.setId(rejectedLeave.getId());
                        leave.setLeaveTypeId(selectedLeaveId);
                        leave.setLeaveTempId(rejectedLeave.getLeaveTempId());
                        leave.setLeave_desc(description);
                        leave.setDuration_leave_day(Float.parseFloat(txtNoOfDays.getText().toString()));
                        leave.setLeave_for_day(rejectedLeave.getLeave_for_day());
                        leave.setModifiedOn(DateTime.getCurrentTimestamp());
                        leave.setCreated_on(DateTime.getCurrentTimestamp());
                        leave.setUserId(userId);
                        if (leaveImageList != null && leaveImageList.size() > 0) {
                            leave.setAllLeaveImages(leaveImageList);
                        }
                        // Resubmission is saved with status 1 and record state 2 and marked
                        // unsynced. The rejection reason and the head name go with it, and the
                        // head name is read from the current user's first name.
                        leave.setLeave_status(1);
                        leave.setRecordState(2);
                        leave.setSync(false);
                        leave.setRejectedReason(textReason.getText().toString() == null ? "" : textReason.getText().toString());
                        leave.setReportHeadName(user.getUserFirstName());
                        leave.setReSubmitLeave(1);
                        leaves.add(leave);
                        leaveImageList = null;
                        CommonValues.checkLeaveImages(leaves, ApplicationRejectedActivity.this, false);
                        // After handing off, the form is cleared. Emptying the text greys Apply
                        // through the watcher, and selecting the placeholder makes the listener
                        // reset the edited flag and hide the upload area.
                        editText.setText("");
                        spinner.setSelection(0);
                        relativeLayout.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any failure while building or saving the leave, such as a day count that
                    // does not parse as a float, shows a generic toast.
                    CommonValues.showCustomToast(ApplicationRejectedActivity.this, "Something went Wrong");
                }
            }
        });
        calFrom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // && binds tighter than ||, so the button turns grey when no type is chosen and
                // the description is empty, or when a required file is still missing. In every
                // case the date dialog still opens.
                if (selectedLeaveId == 0 && editText.getText().toString().isEmpty() || (checkFileEnable && leaveMaster.getIsFile_upload_enable() == 1 && fileAttachment == 0)) {
                    fromDateClick();
                    setButtonBgGrayColor();
                } else {
                    fromDateClick();
                    setButtonBgBlueColor();
                }
            }
        });

        textViewFromDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedLeaveId == 0 && editText.getText().toString().isEmpty() || (checkFileEnable && leaveMaster.getIsFile_upload_enable() == 1 && fileAttachment == 0)) {
                    fromDateClick();
                    setButtonBgGrayColor();
                } else {
                    fromDateClick();
                    setButtonBgBlueColor();
                }
            }
        });

        calTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectedLeaveId == 0 && editText.getText().toString().isEmpty() || (checkFileEnable && leaveMaster.getIsFile_upload_enable() == 1 && fileAttachment == 0)) {
                    toDateClick();
                    setButtonBgGrayColor();
                } else {
                    toDateClick();
                    setButtonBgBlueColor();
                }
            }
        });

        textViewToDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectedLeaveId == 0 && editText.getText().toString().isEmpty() || (checkFileEnable && leaveMaster.getIsFile_upload_enable() == 1 && fileAttachment == 0)) {
                    toDateClick();
                    setButtonBgGrayColor();
                } else {
                    toDateClick();
                    setButtonBgBlueColor();
                }
            }
        });
        Log.d("caldays","init... textViewFromDate = "+textViewFromDate.getText().toString()+", textViewToDate = "+textViewToDate.getText().toString());
        calculationOfDays(textViewFromDate.getText().toString(), textViewToDate.getText().toString());

    }

    /**
     * The minimum is the given timestamp. The maximum is the last day of the month two months
     * after today; for example, from 15 March the limit is 31 May. getMonth() is zero-based like
     * Calendar.MONTH, so the two agree.
     */
    public void setSelectedDate(DatePickerDialog dpd, Long dateTimeStamp) {
        Calendar calendar = Calendar.getInstance();
        dpd.getDatePicker().setMinDate(dateTimeStamp);
        calendar.set(Calendar.MONTH, calendar.getTime().getMonth() + 2);
        calendar.set(Calendar.DATE, calendar.getActualMaximum(Calendar.DATE));
        dpd.getDatePicker().setMaxDate(calendar.getTimeInMillis());
    }

    /**
     * The maximum is the last day of February of next year. The day is first set to 1 and the
     * month to 1 (February), then month 13 rolls over into the next year's February, and the last
     * day then becomes 28 or 29. The minimum is the given timestamp.
     */
    public void setEndDateSelectRangeForLeave(DatePickerDialog dpd, Long dateTimeStamp) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DATE, 1);
        calendar.set(Calendar.MONTH, 1);
        dpd.getDatePicker().setMinDate(dateTimeStamp);
        calendar.set(Calendar.MONTH, calendar.getTime().getMonth() + 12);
        calendar.set(Calendar.DATE, calendar.getActualMaximum(Calendar.DATE));
        dpd.getDatePicker().setMaxDate(calendar.getTimeInMillis());
    }

    /**
     * The drawable set second replaces the plain colour as the background, so the colour call has
     * no lasting effect on what is shown.
     */
    public void setButtonBgGrayColor() {
        btnApply.setBackgroundColor(Color.GRAY);
        btnApply.setBackgroundResource(R.drawable.gray_background);
    }

    public void setButtonBgBlueColor() {
        btnApply.setBackgroundColor(Color.BLUE);
        btnApply.setBackgroundResource(R.drawable.button_bakground);
    }

    public void onTextChangeInit() {
        // Any call marks the form as edited. Apply is grey while a required file is missing or the
        // description is empty, and blue otherwise.
        if ((checkFileEnable && leaveMaster.getIsFile_upload_enable() == 1 && fileAttachment == 0) || editText.getText().toString().isEmpty()) {
            isSpinnerEditable = true;
            setButtonBgGrayColor();
        } else {
            isSpinnerEditable = true;
            setButtonBgBlueColor();
        }
    }

    public void fromDateClick() {
        // Both flags are set even though only the start is picked, so later saves keep the current
        // dateTo rather than reloading the end date from the stored leave.
        dateClickFr = true;
        dateClickTo = true;
        // The dialog opens on today. The chosen day keeps today's time of day, which the saves
        // remove later by formatting and parsing.
        final Calendar newCalendar = Calendar.getInstance();
        final SimpleDateFormat myFormat = new SimpleDateFormat("dd MMM yyyy");
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, R.style.DatePickerDialogTheme,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        newCalendar.set(year, month, dayOfMonth);
                        dateFrom = newCalendar.getTime();
                        // The label uses the same "dd MMM yyyy" pattern that calculationOfDays
                        // parses, so the count can be worked out from the labels alone.
                        textViewFromDate.setText(myFormat.format(new Date(dateFrom.getTime())));
                        Log.d("caldays", "calFrom...");
                        calculationOfDays(textViewFromDate.getText().toString(), textViewToDate.getText().toString());
                    }
                }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DATE));
        datePickerDialog.show();
    }

    public void toDateClick() {
        // Both flags are set, as in fromDateClick, so the saves then use dateFrom and dateTo as
        // they are held.
        dateClickTo = true;
        dateClickFr = true;
        final Calendar newCalendar = Calendar.getInstance();
        final SimpleDateFormat myFormat = new SimpleDateFormat("dd MMM yyyy");
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, R.style.DatePickerDialogTheme,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        newCalendar.set(year, month, dayOfMonth);
                        dateTo = newCalendar.getTime();
                        textViewToDate.setText(myFormat.format(new Date(dateTo.getTime())));
                        Log.d("caldays", "calTo...");
                        calculationOfDays(textViewFromDate.getText().toString(), textViewToDate.getText().toString());
                    }
                }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DATE));
        // The end date cannot be earlier than the current start date. dateFrom is set in init
        // before any dialog can open.
        setEndDateSelectRangeForLeave(datePickerDialog, dateFrom.getTime());
        datePickerDialog.show();
    }

    public void getVisibleViews() {
        // Each call blanks the shown file name and sets a new click listener, so calling it again
        // is harmless.
        btnFileAttachment = findViewById(R.id.btnRejectFile);
        textFileName.setText("");
        checkVisibleView = true;
        btnFileAttachment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isSpinnerEditable = true;
                // The count rises on click, before any image comes back; onActivityResult lowers
                // it on failure or sets it to 0 on cancel. Request code 1 is the one
                // onActivityResult handles.
                fileAttachment++;
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(intent, 1);
            }
        });
    }

    /**
     * A Spinner gives false. Any other TextView, EditText included, gives true only when it can
     * take focus both normally and in touch mode; every other view gives false.
     */
    public boolean isDropdownEditable(View view){
        if(view instanceof Spinner){
            return false;
        }else if(view instanceof TextView){
            TextView textView = ((TextView)view);
            if(textView.isFocusable() && textView.isFocusableInTouchMode()){
                return true;
            }else{
                return false;
            }
        }else{
            return false;
        }
    }

    /**
     * Target of the empty file opened and closed after each successful pick; it is named with the
     * user id and the current time.
     */
    File file;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than OK, such as a cancelled picker, sets the attachment count to 0,
        // whatever the request code.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                // Any exception in this block is printed and takes back the count the attach
                // button added.
                Uri selectedImageUri = data.getData();
                String fileName;
                int userId = preferences.getInt("UserID", 0);
                try {
                    fileName = FileUtils.getFileName(ApplicationRejectedActivity.this, selectedImageUri);
                    Constants.Log("FS", "selectedImageUri :" + selectedImageUri);
                    // This path lies under external storage, apart from the PNG that
                    // genrateOfflineImageForLeave writes and that the leave refers to.
                    file = new File(Environment.getExternalStorageDirectory() + "/TMP_" + userId + "_" + new Date().getTime() + ".png");
                    int inWidth = (int) 500;
                    int inHeight = (int) 500;
                    BitmapFactory.Options bitmapOption = new BitmapFactory.Options();
                    bitmapOption.inJustDecodeBounds = true; // only read the image size, not its pixels
                    InputStream in = getContentResolver().openInputStream(selectedImageUri);
                    BitmapFactory.decodeStream(in, null, bitmapOption);
                    in.close();
                    int width = bitmapOption.outWidth;
                    int height = bitmapOption.outHeight;
                    // Integer division gives a whole scale. For example, a 2000x1500 image gives
                    // min(4, 3) = 3, and the decoder may round that down to a power of two. An
                    // image under 500 pixels on a side gives 0, which the decoder treats as 1.
                    int iScale = Math.min(width / inWidth, height / inHeight); // scale
                    bitmapOption.inJustDecodeBounds = false;
                    bitmapOption.inSampleSize = iScale;
                    bitmapOption.inPurgeable = true;
                    in = getContentResolver().openInputStream(selectedImageUri);
                    Bitmap initialBitmap = BitmapFactory.decodeStream(in, null, bitmapOption);
                    in.close();
                    String imagePath = genrateOfflineImageForLeave(fileName, CommonValues.getResizedBitmap(initialBitmap, 500));
                    // An empty path means the save failed; throwing here sends control to the
                    // catch, which takes back the count the attach button added.
                    if (imagePath.isEmpty()) throw new IOException("Image not saved: " + fileName);
                    LeaveImages leaveImgs = new LeaveImages();
                    // The new image is marked with id "0", file type 0 and record state 0, and its
                    // URL is the local path just written.
                    leaveImgs.setId("0");
                    leaveImgs.setImageURL(imagePath);
                    leaveImgs.setFileType(0);
                    leaveImgs.setRecordState(0);
                    if (leaveImageList != null) {
                        leaveImageList.add(leaveImgs);
                    }
                    textFileName.setText(fileName);
                    if(!textFileName.equals("")){
                        setButtonBgBlueColor();
                    }
                    try {
                        // Opening and closing a stream on file creates it, or empties it, with no
                        // content.
                        FileOutputStream fos = new FileOutputStream(file);
                        fos.flush();
                        fos.close();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    fileAttachment = Math.max(0, fileAttachment - 1);
                }
            }
        } else{
            fileAttachment = 0;
        }
    }

    public void calculationOfDays(String fromdate, String todate){
        // Both texts must match "dd MMM yyyy", the pattern the labels use. If either fails to
        // parse, the exception is logged and the count keeps its previous text.
        SimpleDateFormat myFormat = new SimpleDateFormat("dd MMM yyyy");
        try {
            Date date1 = myFormat.parse(fromdate);
            Date date2 = myFormat.parse(todate);
            long diff = date2.getTime() - date1.getTime();
            // diff is rounded to whole days, so an hour gained or lost at a daylight-saving
            // change does not alter the count, and the +1 counts both ends. From 10 Mar to 12 Mar the diff is 2 days
            // and 3 is shown. The same day for both gives 1.
            float differenceDate = Math.round(diff / (24 * 60 * 60 * 1000d));
            int duration = (int) differenceDate + 1;
            Log.d("caldays", "evaluate days, dateBefore = " + date1 + ", dateAfter = " + date2);
            // A to date before the from date gives 0. For example, 12 Mar to 10 Mar gives a diff
            // of -2 days and a duration of -1, shown as "0". One day earlier gives a duration of
            // 0, also shown as "0".
            if (duration < 0){
                txtNoOfDays.setText("0");
            }else {
                txtNoOfDays.setText(String.valueOf(duration));
            }
            System.out.println(differenceDate + 2.1318213E09F);
        }catch (Exception e){
            e.printStackTrace();
            Log.d("caldays", "exception = "+e.toString());
        }
    }

    /**
     * Lists each date from dateBefore to dateAfter, taken from CommonValues.getDateBetweenTwoDates
     * on the dd/MM/yyyy texts. Matching week-off days are removed when the leave type's master
     * flags call for it. checkHoliday and checkWeekShiftOff are fields, so a check that does not
     * run leaves them as an earlier call set them.
     */
    private List<Date> evaluateLeaveDuration(Date dateBefore, Date dateAfter) {
        Log.d("caldays", "checkHolidayBetweenDays... fromdate = " + dateBefore + ", toDate = " + dateAfter);
        // The holiday flag follows the type's leave_btn_holiday setting, and only when at least
        // one holiday falls in the range.
        if (databaseHandler.checkHolidayBetweenDays(dateBefore, dateAfter) > 0) {
            if (leaveMaster.getLeave_btn_holiday() == 1) {
                checkHoliday = true;
            } else {
                checkHoliday = false;
            }
        }
        List<Date> daysBetweenTwoDates = new ArrayList<>();
        ArrayList<String> tempAllWeeks = new ArrayList<>();
        HashMap<String, ArrayList<String>> allWeeks = new HashMap<>();
        Log.d("caldays", "getWeeksOfCurrentMonth...");
        allWeeks = CommonValues.getWeeksOfCurrentMonth(context, dateBefore, dateAfter);
        if (allWeeks != null && allWeeks.size() != 0) {
            ArrayList<String> weeks = allWeeks.get("week");
            if (weeks.size() > 0) {
                for (int i = 0; i < weeks.size(); i++) {
                    // Each entry is split on commas: the first part names a "week_" lookup and the
                    // second is kept as a day of the month to match.
                    String[] week = weeks.get(i).split(",");
                    databaseHandler.getAllShiftWeekOff("week_" + week[0]);
                    tempAllWeeks.add(week[1]);
                }
                if (leaveMaster.getLeave_btn_weekends() == 1) {
                    checkWeekShiftOff = true;
                } else {
                    checkWeekShiftOff = false;
                }
            }
        }
        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
        daysBetweenTwoDates = CommonValues.getDateBetweenTwoDates(df.format(dateBefore), df.format(dateAfter));
        Log.d("caldays", "checkWeekShiftOff = " + checkWeekShiftOff + ", checkHoliday = " + checkHoliday);
        if (checkWeekShiftOff || checkHoliday) {
            for (int i = 0; i < daysBetweenTwoDates.size(); i++) {
                for (int j = 0; j < tempAllWeeks.size(); j++) {
                    Log.d("caldays", "remove date if week off or holiday");
                    // Matching compares text, so a stored "5" matches the 5th while "05" does not,
                    // since getDate() is turned into "5".
                    if (tempAllWeeks.get(j).equalsIgnoreCase(String.valueOf(daysBetweenTwoDates.get(i).getDate()))) {
                        daysBetweenTwoDates.remove(i);
                    }
                }
            }
        }
        return daysBetweenTwoDates;
    }

    /**
     * Sets dateFrom, dateTo and currentdate to the same moment, the time of the call.
     */
    public void setCurrentDate() {
        Calendar calendar = Calendar.getInstance();
        dateFrom = calendar.getTime();
        dateTo = calendar.getTime();
        currentdate = calendar.getTime();
    }

    public String genrateOfflineImageForLeave(String fileName, Bitmap finalimage) {
        FileOutputStream out = null;
        String filename = "";
        try {
            // getFileStreamPath gives the path of "FileName.xml" inside the app's private files
            // directory, and the images folder is placed under that path.
            File mediaStorageDir = new File(getApplicationContext().getFileStreamPath("FileName.xml"), "FieldSenseDebugLog/.images");
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
                mediaStorageDir = new File(getApplicationContext().getFileStreamPath("FileName.xml"), "FieldSenseDebugLog/.images");
            }
            if (!mediaStorageDir.exists()) {
                mediaStorageDir.mkdirs();
            }
            File mypath = new File(mediaStorageDir, fileName);
            String basePath = mediaStorageDir.getCanonicalPath() + File.separator;
            // Resolving both paths rejects a name that would land outside the folder; for example
            // "../x.png" resolves above basePath and throws.
            if (!mypath.getCanonicalPath().startsWith(basePath)) {
                throw new IOException("Invalid file name: " + fileName);
            }
            if (!mypath.exists()) {
                mypath.getParentFile().mkdir();
            }
            out = new FileOutputStream(mypath);
            try {
                // PNG is lossless, so the quality of 100 has no effect. The finally block closes
                // the stream even when compress throws.
                finalimage.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
            } finally {
                out.close();
            }
            // The full path is returned only after a successful write; any failure is logged to
            // the debug file and leaves the result as an empty string.
            filename = mypath.toString();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            DebugFile.generateFieldSenseDebugLog("FileNotFoundException in DebugFile genrateOfflineImage method" + e.toString());

        } catch (IOException e) {
            e.printStackTrace();
            DebugFile.generateFieldSenseDebugLog("IOException in DebugFile genrateOfflineImage method" + e.toString());

        } catch (Exception e) {
            e.printStackTrace();
            DebugFile.generateFieldSenseDebugLog("Exception in DebugFile genrateOfflineImage method" + e.toString());
        }
        return filename;
    }

}
