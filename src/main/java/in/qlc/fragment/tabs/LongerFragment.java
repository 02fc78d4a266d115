/*
 * Android form for applying for a leave that spans a range of days. It opens with both dates set
 * to today, or to a preset date handed over by the hosting LeaveActivity. It loads leave types
 * into a spinner and recomputes the inclusive day count from the two date labels whenever either
 * date changes. Choosing a type loads its LeaveMaster record, which decides whether the image
 * attachment area is shown and from how many days a file is required. Picked images are
 * downscaled, saved under the app's files area and queued in leaveImageList. Apply validates the
 * form in a fixed order, sends one Leave carrying those images, then resets the form; the date,
 * type, master and attachment fields are shared between the listeners and Apply.
 */
package in.qlc.fragment.tabs;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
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

import androidx.fragment.app.Fragment;

import in.qlc.DatabaseTables.Leave;
import in.qlc.DatabaseTables.LeaveImages;
import in.qlc.DatabaseTables.LeaveMaster;
import in.qlc.field.sense.DebugFile;
import in.qlc.field.sense.LeaveActivity;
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
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Must be hosted by LeaveActivity: onCreateView casts getActivity() to read the preset data, and
 * Apply casts it again to refresh the leave count.
 */
public class LongerFragment extends Fragment {
    EditText editText;
    View view;
    TextView textViewToDate, textViewFromDate,txtNoOfDays;
    Context context;
    Calendar fromDateCalendar;
    /**
     * dateFrom and dateTo keep the time of day of the Calendar they came from; the day count is
     * computed from the label texts instead, and Apply strips the time before building the Leave.
     */
    Date dateTo, dateFrom,currentdate;
    ImageView calFrom, calTo;
    Spinner spinner;
    Calendar toDateCalendar;
    ArrayList<LeavePojo> leavePojos;
    /**
     * Zero means no leave type chosen; Apply refuses to submit while it is zero.
     */
    int selectedLeaveId = 0;
    String description = "";
    Button btnApply, btnFileAttachment;
    Date fromdate, toDate, date;
    DatabaseHandler databaseHandler;
    RelativeLayout relativeLayout;
    DateTime dateTime;
    SharedPreferences preferences;
    /**
     * checkFileEnable mirrors whether the chosen type allows uploads and gates the file check in
     * Apply; the other two flags are set only by evaluateLeaveDuration.
     */
    boolean checkWeekShiftOff = false, checkHoliday = false,checkFileEnable = false;
    String dateValue;
    /**
     * checkResult is the "check" value from the host bundle. fileAttachment counts attach clicks
     * not yet undone by a cancelled or failed pick, and Apply reads it as "a file was given" when
     * it is non-zero.
     */
    int checkResult,fileAttachment=0;
    TextView textFileName;
    /**
     * Loaded when a positive leave type is picked; Apply reads its upload, threshold and notice
     * rules.
     */
    LeaveMaster leaveMaster;
    /**
     * Images picked for the leave being filled in; it is cleared on type change and replaced by a
     * fresh list after each submission.
     */
    ArrayList<LeaveImages> leaveImageList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_longerlayout, container, false);
        editText = view.findViewById(R.id.editLongerDescription);
        textViewToDate = view.findViewById(R.id.endDate);
        textViewFromDate = view.findViewById(R.id.startDate);
        btnApply = view.findViewById(R.id.btnLonger);
        spinner = view.findViewById(R.id.leaveLongerSpinner);
        calFrom = view.findViewById(R.id.imgStartDatecalender);
        calTo = view.findViewById(R.id.imgcalenderEndDate);
        txtNoOfDays = view.findViewById(R.id.txtNoOfDays);
        relativeLayout = view.findViewById(R.id.relayoutForFileUload);
        context = getActivity();
        preferences = SharePref.loadSavedPreferences(context);
        databaseHandler = new DatabaseHandler(getActivity());
        dateTime=new DateTime();
        // The host bundle carries "date" (text in dd MMM yyyy form) and "check" (0 means start
        // from today).
        Bundle myData = ((LeaveActivity) getActivity()).getMyData();
        dateValue = myData.getString("date");
        checkResult = myData.getInt("check");
        if (checkResult == 0) {
            setCurrentDate();
        }else {
            // In this branch dateFrom and dateTo start at the preset date.
            date = new SimpleDateFormat("dd MMM yyyy").parse(dateValue, new ParsePosition(0));
            dateFrom = date;
            dateTo = date;
            SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("dd MMM yyyy");
            textViewFromDate.setText(simpleDateFormat1.format(date));
            textViewToDate.setText(simpleDateFormat1.format(date));
        }
        // Runs after the dates are set so the final calculationOfDays in init sees filled labels;
        // Apply parses the resulting count, so the label must hold a number.
        init();
        return view;
    }

    /**
     * Used both when the form opens and after a successful submission; it sets both labels and
     * both Date fields to now, so the count becomes 1.
     */
    public void setCurrentDate(){
        final Calendar myCalendar = Calendar.getInstance();
        SimpleDateFormat myFormat = new SimpleDateFormat("dd MMM yyyy");
        textViewFromDate.setText(myFormat.format(myCalendar.getTime()));
        textViewToDate.setText(myFormat.format(myCalendar.getTime()));
        dateFrom=myCalendar.getTime();
        dateTo=myCalendar.getTime();
        currentdate=myCalendar.getTime();
    }

    /**
     * Builds the spinner, wires the Apply, date-picker and file listeners, then computes the
     * initial day count.
     */
    public void init() {
        leavePojos = new ArrayList<>();
        leavePojos = CommonValues.getLeaveTypes(getActivity());
        // Position 0 holds a placeholder: it is drawn gray and cannot be chosen from the
        // drop-down, while real types are black and selectable.
        ArrayAdapter<LeavePojo> dataAdapterState = new ArrayAdapter<LeavePojo>(getActivity(), android.R.layout.simple_spinner_item, leavePojos) {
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
        dataAdapterState.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(dataAdapterState);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The id is stored before the positive check, so moving back to an entry with a
                // non-positive id also resets selectedLeaveId and leaves the upload area as it
                // was.
                selectedLeaveId = leavePojos.get(position).getLeaveId();
                if (selectedLeaveId > 0) {
                    leaveMaster = databaseHandler.getLeaveMasterById(selectedLeaveId);
                    // Images and the attach count from an earlier type are dropped because the new
                    // type may have a different upload rule.
                    if (leaveImageList != null) {
                        leaveImageList.clear();
                    }
                    fileAttachment = 0;
                    // A value of 1 shows the upload area and rebinds the attach button; any other
                    // value hides it and turns off the file requirement.
                    if(leaveMaster.getIsFile_upload_enable()==1){
                        relativeLayout.setVisibility(View.VISIBLE);
                        getVisibleViews();
                        checkFileEnable = true;
                    }else {
                        checkFileEnable = false;
                        relativeLayout.setVisibility(View.GONE);
                    }
                    // Recomputed here as well so the label Apply reads stays current.
                    calculationOfDays(textViewFromDate.getText().toString(), textViewToDate.getText().toString());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        btnApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dates are formatted with this pattern and parsed back, which drops the time
                // of day: a dateFrom taken at 14:35 becomes 00:00 of the same day in fromdate.
                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                try {
                    // Without a network only a toast is shown and nothing is built or reset.
                    if (Constants.isNetworkAvailable(context)) {
                        SharedPreferences sharedTableSchedularDate = SharePref.loadSavedPreferences(getActivity());
                        int userId = sharedTableSchedularDate.getInt("UserID", 0);
                        String datefrom, dateto;
                        // checkResult is nonzero only for the first submission after opening with a
                        // preset date. It is reset below so later submissions use the picked
                        // dateFrom and dateTo.
                        if (checkResult==0){
                            datefrom = sdf.format(new Date(dateFrom.getTime()));
                            dateto = sdf.format(new Date(dateTo.getTime()));
                        }else {
                            datefrom = sdf.format(new Date(dateFrom.getTime()));
                            dateto = sdf.format(new Date(dateTo.getTime()));
                            checkResult = 0;
                        }
                        fromdate = sdf.parse(datefrom);
                        toDate = sdf.parse(dateto);
                        description = editText.getText().toString();
                        // The checks run in this order and the first one that fails shows its
                        // toast and stops, so the later checks may assume a leave type and
                        // leaveMaster are present.
                        if (description.equals("")) {
                            CommonValues.showCustomToast(getActivity(), getResources().getString(R.string.Enter_description));
                        } else if (selectedLeaveId == 0) {
                            CommonValues.showCustomToast(getActivity(), getResources().getString(R.string.Please_select_leave_type));
                        } else if (checkFileEnable && (Integer.parseInt(txtNoOfDays.getText().toString()) >= leaveMaster.getIsFile_upload_enable_days()) && fileAttachment == 0) {
                            CommonValues.showCustomToast(getActivity(), getResources().getString(R.string.Please_upload_file));
                        } else if (leaveMaster.getSubmission_of_application_before() > 60) {
                            CommonValues.showCustomToast(getActivity(), getResources().getString(R.string.Leave_application_should_be_submitted_before) + leaveMaster.getSubmission_of_application_before() + getResources().getString(R.string.days));
                            btnApply.setEnabled(false);
                        } else {
                            List<Leave> leaveList = new ArrayList<>();
                            Leave leave = new Leave();
                            // Start and end are stored both as timestamps from
                            // DateTime.getDateTimeStamp and as the midnight Date values.
                            leave.setLeave_start_on(DateTime.getDateTimeStamp(fromdate));
                            leave.setLeave_end_on(DateTime.getDateTimeStamp(toDate));
                            leave.setLeave_fromDate(fromdate);
                            leave.setLeave_toDate(toDate);
                            leave.setId(0);
                            leave.setLeaveTypeId(selectedLeaveId);
                            leave.setLeaveTempId(Constants.fnGetMobileTempIdForOffline(getActivity()));
                            leave.setLeave_desc(description);
                            // The duration comes from the label, so it is the inclusive count
                            // computed by calculationOfDays, not a fresh calculation from the
                            // dates.
                            leave.setDuration_leave_day(Integer.parseInt(txtNoOfDays.getText().toString()));
                            leave.setLeave_for_day(0.0f);
                            leave.setModifiedOn(dateTime.getCurrentTimestamp());
                            leave.setCreated_on(dateTime.getCurrentTimestamp());
                            leave.setUserId(userId);
                            if (leaveImageList != null && leaveImageList.size() > 0) {
                                leave.setAllLeaveImages(leaveImageList);
                            }
                            leave.setLeave_status(1);
                            // New records go out with id 0, status 1, record state 1 and sync
                            // false; images are attached only when at least one was picked.
                            leave.setRecordState(1);
                            leave.setSync(false);
                            leaveList.add(leave);
                            // A new list and count for the next leave; the sent leave keeps its images.
                            leaveImageList = new ArrayList<>();
                            fileAttachment = 0;
                            CommonValues.checkLeaveImages(leaveList, context, true);
                            // Form reset: both dates return to today, the description is emptied,
                            // the spinner goes back to the placeholder, the upload area is hidden
                            // and the count becomes 1.
                            setCurrentDate();
                            editText.setText("");
                            spinner.setSelection(0);
                            relativeLayout.setVisibility(View.GONE);
                            calculationOfDays(textViewFromDate.getText().toString(), textViewToDate.getText().toString());
                            ((LeaveActivity) getActivity()).setLeaveCount();
                        }
                    } else {
                        CommonValues.showCustomToast(getActivity(), context.getResources().getString(in.qlc.fieldsense.R.string.please_check_internet));
                    }
                } catch (Exception e) {
                    // Any failure in this block, such as a count label that is not a number, is
                    // only printed and leaves the form as it was.
                    e.printStackTrace();
                }
            }
        });
        // The picker always opens on today, not on the current start date, and sets no limits on
        // the start date.
        calFrom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Calendar myCalendar = Calendar.getInstance();
                SimpleDateFormat myFormat = new SimpleDateFormat("dd MMM yyyy");
                DatePickerDialog datePickerDialog=new DatePickerDialog(getActivity(), R.style.DatePickerDialogTheme, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        myCalendar.set(Calendar.YEAR, year);
                        myCalendar.set(Calendar.MONTH, monthOfYear);
                        myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        dateFrom = myCalendar.getTime();
                        textViewFromDate.setText(myFormat.format(new Date(dateFrom.getTime())));
                        Log.d("caldays","calFrom...");
                        calculationOfDays(textViewFromDate.getText().toString(), textViewToDate.getText().toString());
                    }
                }, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH));
                datePickerDialog.show();
                // Apply is re-enabled as soon as the dialog opens, before any date is picked,
                // which undoes the disable from the notice-period check.
                btnApply.setEnabled(true);
            }
        });

        // Same behaviour as the start calendar icon; when one of the two handlers changes, the
        // other has to change with it.
        textViewFromDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Calendar myCalendar = Calendar.getInstance();
                SimpleDateFormat myFormat = new SimpleDateFormat("dd MMM yyyy");
                DatePickerDialog datePickerDialog=new DatePickerDialog(getActivity(), R.style.DatePickerDialogTheme, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        myCalendar.set(Calendar.YEAR, year);
                        myCalendar.set(Calendar.MONTH, monthOfYear);
                        myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        dateFrom = myCalendar.getTime();
                        textViewFromDate.setText(myFormat.format(new Date(dateFrom.getTime())));
                        Log.d("caldays","calFrom...");
                        calculationOfDays(textViewFromDate.getText().toString(), textViewToDate.getText().toString());
                    }
                }, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH));
                datePickerDialog.show();
                btnApply.setEnabled(true);
            }
        });
        // The end-date picker opens on today but cannot go earlier than the current dateFrom
        // instant.
        calTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Calendar myCalendar = Calendar.getInstance();
                SimpleDateFormat myFormat = new SimpleDateFormat("dd MMM yyyy");
                DatePickerDialog datePickerDialog=new DatePickerDialog(getActivity(), R.style.DatePickerDialogTheme, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        myCalendar.set(Calendar.YEAR, year);
                        myCalendar.set(Calendar.MONTH, monthOfYear);
                        myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        dateTo = myCalendar.getTime();
                        textViewToDate.setText(myFormat.format(new Date(dateTo.getTime())));
                        System.out.print("year " + year + "month " + monthOfYear + "day " + dayOfMonth);
                        Log.d("caldays","calTo...");
                        calculationOfDays(textViewFromDate.getText().toString(), textViewToDate.getText().toString());
                    }
                }, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH));
                // The limits are applied before the dialog is shown.
                setEndDateSelectRangeForLeave(datePickerDialog,dateFrom.getTime());
                datePickerDialog.show();
                btnApply.setEnabled(true);
            }
        });
        textViewToDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the other handlers, this one stores its Calendar in the toDateCalendar
                // field, so the picked end date stays in that field afterwards.
                toDateCalendar = Calendar.getInstance();
                SimpleDateFormat myFormat = new SimpleDateFormat("dd MMM yyyy");
                DatePickerDialog datePickerDialog=new DatePickerDialog(getActivity(), R.style.DatePickerDialogTheme, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        toDateCalendar.set(Calendar.YEAR, year);
                        toDateCalendar.set(Calendar.MONTH, monthOfYear);
                        toDateCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        dateTo = toDateCalendar.getTime();
                        textViewToDate.setText(myFormat.format(new Date(dateTo.getTime())));
                        System.out.print("year " + year + "month " + monthOfYear + "day " + dayOfMonth);
                        Log.d("caldays","calTo...");
                        calculationOfDays(textViewFromDate.getText().toString(), textViewToDate.getText().toString());
                    }
                }, toDateCalendar.get(Calendar.YEAR), toDateCalendar.get(Calendar.MONTH), toDateCalendar.get(Calendar.DAY_OF_MONTH));
                datePickerDialog.show();
                setEndDateSelectRangeForLeave(datePickerDialog,dateFrom.getTime());
                btnApply.setEnabled(true);
            }
        });
        Log.d("caldays","init... textViewFromDate = "+textViewFromDate.getText().toString()+", textViewToDate = "+textViewToDate.getText().toString());
        calculationOfDays(textViewFromDate.getText().toString(), textViewToDate.getText().toString());
    }
    //Set min and max date in calender dialog box
    public void setSelectedDate(DatePickerDialog datePickerDialog,Long minDate){
        Calendar calendar=Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH,-1);
        datePickerDialog.getDatePicker().setMinDate(minDate);
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DATE));
        datePickerDialog.getDatePicker().setMaxDate(calendar.getTimeInMillis());
    }
    private boolean isDateRangeValid() {
        return (toDateCalendar.after(fromDateCalendar));
    }

    /**
     * The start date is always the lowest date the end picker allows; a max date is added only in
     * the case below.
     */
    public void setEndDateSelectRangeForLeave(DatePickerDialog datePickerDialog,Long minDate){
        Calendar calendar=Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH,1);
        calendar.set(Calendar.MONTH,1);
        datePickerDialog.getDatePicker().setMinDate(minDate);
        // A max date is only set while February 1st of the current year is still ahead
        if (calendar.getTimeInMillis() > System.currentTimeMillis()) {
            datePickerDialog.getDatePicker().setMinDate(minDate);
            // Month 1 plus 12 rolls over to February of the next year, and the day is then set to
            // that month's last day, so during January the end date can go up to the end of next
            // February.
            calendar.set(Calendar.MONTH,calendar.getTime().getMonth()+12);
            calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DATE));
            datePickerDialog.getDatePicker().setMaxDate(calendar.getTimeInMillis());
        }
    }

    /**
     * Called each time a type that allows uploads is chosen; it clears the shown file name and
     * replaces the attach button's listener.
     */
    public void getVisibleViews(){
        btnFileAttachment = view.findViewById(R.id.btnFile);
        textFileName = view.findViewById(R.id.txtFileName);
        textFileName.setText("");
            btnFileAttachment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The count goes up when the picker is opened, before any result;
                    // onActivityResult lowers it again if the pick is cancelled or fails. Request
                    // code 1 must match the code checked there.
                    fileAttachment++;
                    Intent intent = new Intent();
                    intent.setType("image/*");
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    startActivityForResult(intent, 1);
                }
            });
        }

    /**
     * Stores the picked image resized to 400 and records its local path in leaveImageList. A
     * cancelled pick takes back the count the attach button added.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1) {
                Uri selectedImageUri;
                selectedImageUri = data.getData();
                int userId = preferences.getInt("UserID", 0);
                try {
                    String fileName = FileUtils.getFileName(getContext(), selectedImageUri);
                    String localImagePath;
                    Constants.Log("FS", "selectedImageUri :" + selectedImageUri);
                    File file = new File(getActivity().getApplicationContext().getFileStreamPath("FileName.xml"), "FieldSenseDebugLog/.images/TMP_" + userId + "_" + new Date().getTime() + ".png");
                    int width = 400, height = 400;
                    BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
                    // First pass reads only the image size, without loading the pixels, so the
                    // sample size can be chosen before the real decode.
                    bmpFactoryOptions.inJustDecodeBounds = true;
                    InputStream in = getActivity().getContentResolver().openInputStream(selectedImageUri);
                    BitmapFactory.decodeStream(in, null, bmpFactoryOptions);
                    in.close();
                    // Example: a 2000 by 1600 image gives min(5, 4) = 4, so it is decoded at about
                    // a quarter of each side; an image smaller than 400 gives 0, which
                    // BitmapFactory treats as 1.
                    int sampleSize = Math.min(bmpFactoryOptions.outWidth / width, bmpFactoryOptions.outHeight / height);
                    bmpFactoryOptions.inJustDecodeBounds = false;
                    bmpFactoryOptions.inSampleSize = sampleSize;
                    bmpFactoryOptions.inPurgeable = true;
                    in = getActivity().getContentResolver().openInputStream(selectedImageUri);
                    Bitmap bitmap = BitmapFactory.decodeStream(in, null, bmpFactoryOptions);
                    in.close();
                    Bitmap resizedBitmap = CommonValues.getResizedBitmap(bitmap, 400);
                    // The resized image is saved under its picked file name; an empty path means
                    // it was not saved, and the throw sends control to the catch, which takes back
                    // the attach count.
                    localImagePath = genrateOfflineImageForLeave(fileName, resizedBitmap);
                    if (localImagePath.isEmpty()) throw new IOException("Image not saved: " + fileName);
                    LeaveImages leaveImages = new LeaveImages();
                    leaveImages.setId("0");
                    leaveImages.setImageURL(localImagePath);
                    leaveImages.setFileType(0);
                    leaveImages.setRecordState(0);
                    // Entries are added only after the image is saved, each with id "0", file type
                    // 0 and record state 0.
                    if (leaveImageList != null) {
                        leaveImageList.add(leaveImages);
                    }
                    textFileName.setText(fileName);
                    try {
                        // A second PNG copy goes to the TMP_ file named from the user id and the
                        // current milliseconds; a failure here is only printed and does not remove
                        // the entry already added.
                        FileOutputStream out = new FileOutputStream(file);
                        resizedBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                        out.flush();
                        out.close();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Never lets the count drop below zero.
                    fileAttachment = Math.max(0, fileAttachment - 1);
                }
            }
        } else if (requestCode == 1) {
            fileAttachment = Math.max(0, fileAttachment - 1);
        }
    }
        /**
         * Parses both labels as dd MMM yyyy and writes the inclusive day count to txtNoOfDays.
         * From the 3rd to the 5th of a month the difference is 2 days, which becomes 3 after
         * adding the first day. When the end is before the start the count can go negative, and
         * the label then shows 0. If a label cannot be parsed, the exception is logged and the
         * label keeps its old value.
         */
        public void calculationOfDays(String fromDate,String toDate){
        String dateBefore = fromDate;
        String dateAfter  = toDate;
        SimpleDateFormat myFormat = new SimpleDateFormat("dd MMM yyyy");
        try {
            Date date1 = myFormat.parse(dateBefore);
            Date date2 = myFormat.parse(dateAfter);
            long difference = date2.getTime() - date1.getTime();
            // The difference is rounded to whole days, so an hour gained or lost at a
            // daylight-saving change does not alter the count.
            float daysBetween = Math.round(difference / (1000*60*60*24d));
            int d = (int)daysBetween;
            // Without this, a range that starts and ends on the same day would count as 0 days.
            d=d+1; //for including first date in calculation
            Log.d("caldays", "evaluate days, dateBefore = " + date1 + ", dateAfter = " + date2);
           if(d < 0){
                txtNoOfDays.setText("0");
            }else {
                txtNoOfDays.setText(String.valueOf(d));
            }
            System.out.println("Number of Days between dates: "+daysBetween);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("caldays", "exception = " + e.toString());
        }
    }

    /**
     * Builds the list of dates between the two dates through CommonValues.getDateBetweenTwoDates
     * and, when the leave type's weekend or holiday flag applies, takes out dates whose day of the
     * month matches a collected week entry.
     */
    private List<Date> evaluateLeaveDuration(Date fromDate, Date toDate) {
        int index;
        Log.d("caldays", "checkHolidayBetweenDays... fromdate = " + fromDate + ", toDate = " + toDate);
        // checkHoliday changes only when at least one holiday falls in the range; otherwise it
        // keeps the value from an earlier call.
        if (databaseHandler.checkHolidayBetweenDays(fromDate, toDate) > 0) {
            if (leaveMaster.getLeave_btn_holiday() == 1) {
                checkHoliday = true;
            } else {
                checkHoliday = false;
            }
        }
        ArrayList<String> weekList = new ArrayList<String>();
        HashMap<String, ArrayList<String>> leaveHashMap;
        Log.d("caldays", "getWeeksOfCurrentMonth...");
        leaveHashMap = CommonValues.getWeeksOfCurrentMonth(getActivity(),fromDate,toDate);
        if (leaveHashMap != null && leaveHashMap.size() != 0) {
            ArrayList<String> weeks = leaveHashMap.get("week");
            if (weeks.size() > 0) {
                for (int i = 0; i < weeks.size(); i++) {
                    // Each week entry is text split at the comma: the first part builds a "week_"
                    // key, and the second part is kept as a day-of-month string to compare with
                    // Date.getDate().
                    String[] result = weeks.get(i).split(",");
                    databaseHandler.getAllShiftWeekOff("week_" + result[0]);
                    weekList.add(result[1]);
                }
                // checkWeekShiftOff is updated only when at least one week entry exists.
                if (leaveMaster.getLeave_btn_weekends() == 1) {
                    checkWeekShiftOff = true;
                } else {
                    checkWeekShiftOff = false;
                }
            }
        }
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        List<Date> dates = CommonValues.getDateBetweenTwoDates(sdf.format(fromDate), sdf.format(toDate));
        Log.d("caldays", "checkWeekShiftOff = " + checkWeekShiftOff + ", checkHoliday = " + checkHoliday);
        if (checkWeekShiftOff || checkHoliday) {
            for (index = 0; index < dates.size(); index++) {
                for (int i = 0; i < weekList.size(); i++) {
                    Log.d("caldays", "remove date if week off or holiday");
                    if (weekList.get(i).equalsIgnoreCase(String.valueOf(dates.get(index).getDate()))) {
                        dates.remove(index);
                    }
                }
            }
        }
        return dates;
    }
    /**
     * Writes the bitmap as a full-quality PNG under the images folder and returns the file's path,
     * or an empty string when the name is refused or any step fails; callers treat an empty result
     * as "not saved".
     */
    public String genrateOfflineImageForLeave(String fileName,Bitmap finalBitmap) {
        String path ="";
        try {
            // The images folder sits under the path returned by getFileStreamPath("FileName.xml"),
            // and the folders are created if they are missing.
            File myDir = new File(getActivity().getApplicationContext().getFileStreamPath("FileName.xml"), "FieldSenseDebugLog/.images");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                myDir = new File(getActivity().getApplicationContext().getFileStreamPath("FileName.xml"), "FieldSenseDebugLog/.images");
            }
            if (!myDir.exists()) {
                myDir.mkdirs();
            }
            File file = new File(myDir, fileName);
            // Comparing canonical paths keeps the file inside the folder: a name such as
            // "../x.png" resolves outside it and is refused with an IOException.
            if (!file.getCanonicalPath().startsWith(myDir.getCanonicalPath() + File.separator)) {
                throw new IOException("File name outside of images folder: " + fileName);
            }
            if (!file.exists()) {
                file.getParentFile().mkdir();
            }
            FileOutputStream out = new FileOutputStream(file);
            try {
                finalBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
            } finally {
                // The stream is closed in finally, so it is released even when compress or flush
                // throws.
                out.close();
            }
            // path is assigned only after the file is written. A refused name, or a failure,
            // returns the initial value.
            path = file.toString();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // Each failure is printed and written to the debug log through DebugFile, and the
            // method still returns normally with the empty path.
            DebugFile.generateFieldSenseDebugLog("FileNotFoundException in DebugFile genrateOfflineImage method" + e.toString());
        } catch (IOException e) {
            e.printStackTrace();
            DebugFile.generateFieldSenseDebugLog("IOException in DebugFile genrateOfflineImage method" + e.toString());
        } catch (Exception e) {
            e.printStackTrace();
            DebugFile.generateFieldSenseDebugLog("Exception in DebugFile genrateOfflineImage method" + e.toString());
        }
        return path;
    }


}
