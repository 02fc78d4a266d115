/*
 * A half-day leave request screen. On creation it takes a mode flag and a date string from the
 * hosting LeaveActivity's bundle, fills a leave-type spinner, and shows a date label that either
 * of two DatePickerDialogs can change. When the chosen leave type allows uploads, images can be
 * attached and are saved as resized PNGs. On apply it checks network and input, builds a single
 * Leave with duration 0.5, hands it to CommonValues.checkLeaveImages and resets the form. The
 * listeners share state through fields: halfDay and date hold the chosen day, selectedLeaveId and
 * leaveMaster come from the spinner, and fileAttachment and leaveImageList come from the image
 * picker.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import java.util.List;

public class HalfDayFragment extends Fragment {

    ImageView calendarImg;
    TextView txtDate;
    /**
     * Parsed from the bundle when the check flag is non-zero, and reset by either date picker; the
     * apply handler reads it only when checkResult is not 0.
     */
    Date date;
    Date currentDate;
    Button btnApply, btnFileAttachment;
    RadioGroup radioGroup;
    RadioButton radioButton;
    Context context;
    String dateValue,description = "";
    EditText editDecription;
    /**
     * Only fileAttachment has an explicit initializer; the others start at the int default 0.
     * fileAttachment counts picker launches that were not rolled back by a cancel or a failed
     * save, and the apply handler treats 0 as no file.
     */
    int checkResult,selectedLeaveId,leaveType,fileAttachment = 0;
    View view;
    Spinner spinner;
    SharedPreferences preferences;
    DatabaseHandler databaseHandler;
    DateTime dateTime;
    LeaveMaster leaveMaster;
    ArrayList<LeavePojo> leavePojos;
    /**
     * Set to today by setCurrentDate and to the picked day by the pickers; the apply handler reads
     * it when checkResult is 0.
     */
    Date halfDay;
    /**
     * True only while the selected leave master has its upload flag at 1; the apply handler then
     * requires an attachment.
     */
    boolean checkFileEnable = false;
    RelativeLayout relativeLayout;
    TextView textFileName;
     /**
      * Images collected for the next submission. It is cleared on a leave-type change and replaced
      * by a new list after a submit.
      */
     ArrayList<LeaveImages> leaveImageList = new ArrayList<LeaveImages>() ;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated root is kept in a field because the apply handler later looks up the
        // checked radio button through it.
        view = inflater.inflate(R.layout.fragment_halfdaylayout, container, false);
        spinner = view.findViewById(R.id.leaveSpinner);
        btnApply = view.findViewById(R.id.btnhalfday);
        radioGroup = view.findViewById(R.id.rdGruopHalfDay);
        editDecription = view.findViewById(R.id.editPurpose);
        calendarImg = view.findViewById(R.id.imgStartDatecalender);
        txtDate = view.findViewById(R.id.txtHalfdate);
        relativeLayout = view.findViewById(R.id.relayoutForFileUploadLeave);
        textFileName = view.findViewById(R.id.txtFileNameLeave);
        btnFileAttachment = view.findViewById(R.id.btnFileLeave);

        context = getActivity();
        preferences = SharePref.loadSavedPreferences(context);
        databaseHandler = new DatabaseHandler(getActivity());
        dateTime = new DateTime();
        // The cast requires this fragment to be hosted by LeaveActivity, which supplies the bundle
        // with "date" and "check".
        Bundle myData = ((LeaveActivity) getActivity()).getMyData();
        dateValue = myData.getString("date");
        checkResult = myData.getInt("check");
        // A check value of 0 means no preset date, so today is shown and stored in halfDay; any
        // other value uses the bundle's date string.
        if(checkResult == 0){
            setCurrentDate();
        }else{

            // The bundle string is "dd MMM yyyy" in the device's language.
            date = new SimpleDateFormat("dd MMM yyyy").parse(dateValue, new ParsePosition(0));
            // The parsed date is formatted again with the same pattern, so the label shows a
            // normalized form; for example, a single-digit day gains a leading zero.
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy");
            txtDate.setText( dateFormat.format(date) );

        }
        // init runs after the views and the starting date are set, because its listeners use both.
        init();
        return view;
    }

    public void init(){

                leavePojos = new ArrayList<>();
                // The list from CommonValues.getLeaveTypes replaces the empty list created just
                // before; its entry at position 0 is treated as a hint, not a real leave type.
                leavePojos = CommonValues.getLeaveTypes(getActivity());
                ArrayAdapter<LeavePojo> dataAdapter = new ArrayAdapter<LeavePojo>(getActivity(),
                        android.R.layout.simple_spinner_item, leavePojos) {
                    @Override
                    public View getDropDownView(int position, View convertView,
                                                ViewGroup parent) {
                        // The cast to TextView works because the dropdown row layout set below is
                        // a single text view.
                        View mView = super.getDropDownView(position, convertView, parent);
                        TextView mTextView = (TextView) mView;
                        if (position == 0) {
                            // Set the hint text color gray
                            mTextView.setTextColor(Color.GRAY);
                        } else {
                            mTextView.setTextColor(Color.BLACK);
                        }
                        return mView;
                    }


                    @Override
                    public boolean isEnabled(int position) {
                        // Returning false for position 0 keeps the hint from being picked in the
                        // dropdown, though the spinner still shows it at first and after
                        // setSelection(0).
                        if (position == 0) {
                            // Disable the first item from Spinner
                            // First item will be use for hint
                            return false;
                        } else {
                            return true;
                        }
                    }
                };
                // Drop down layout style - list view with radio button
                dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                // attaching data adapter to spinner
             spinner.setAdapter(dataAdapter);

                // Spinner click listener
                spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // On selecting a spinner item
                         selectedLeaveId = leavePojos.get(position).getLeaveId();
                        if(selectedLeaveId > 0){
                        // The master row supplies both the upload flag and the day-duration rule
                        // used here and again at apply time.
                        leaveMaster = databaseHandler.getLeaveMasterById(selectedLeaveId);

                            // Changing the leave type drops images and the pick count from the
                            // previous type, so a file picked earlier cannot satisfy the new
                            // type's requirement.
                            if(leaveImageList != null) {
                                leaveImageList.clear();
                            }
                            fileAttachment = 0;
                            if (leaveMaster.getIsFile_upload_enable() == 1) {
                                relativeLayout.setVisibility(View.VISIBLE);
                                // Shows the upload area with an empty file-name label and attaches
                                // the picker listener.
                                getVisibleViews();
                                checkFileEnable = true;
                            } else {
                                checkFileEnable = false;
                                relativeLayout.setVisibility(View.GONE);
                            }

                            // duration 2 cannot be taken as a half day
                            if (leaveMaster.getDuration_leave_days() == 2) {
                                // This is only a warning; the apply handler checks the same rule
                                // again and blocks the submit.
                                CommonValues.showCustomToast(getActivity(), getResources().getString(R.string.This_leave_can_not_apply_for_half_day));
                            }

                        }

                    }

                    public void onNothingSelected(AdapterView<?> arg0) {
                    }
                });

                btnApply.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // The network check comes first; when offline only a toast is shown
                            // and no record is built.
                            if (Constants.isNetworkAvailable(context)) {
                                // The stored UserID defaults to 0 when the key is absent.
                                int userID = SharePref.loadSavedPreferences(getActivity()).getInt("UserID",0);
                                SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
                                SimpleDateFormat dateFormat1 = new SimpleDateFormat("yyyy-MM-dd");
                                String convertedDate;
                                // The checked button is found by id through the root view. Its
                                // label is compared case-insensitively with the first-half string:
                                // a match gives leaveType 1, and any other label gives 2.
                                int selectedId = radioGroup.getCheckedRadioButtonId();
                                radioButton = view.findViewById(selectedId);
                                if(radioButton.getText().toString().equalsIgnoreCase(getResources().getString(R.string.first_half_n9_am_1_pm))){
                                    leaveType = 1;
                                }else{
                                    leaveType = 2;
                                }
                                // checkResult picks halfDay or date as the source day. Both
                                // pickers set both fields, so after a pick the two agree.
                                if(checkResult == 0) {
                                    convertedDate = dateFormat.format(new Date(halfDay.getTime()));
                                }else{
                                    convertedDate = dateFormat.format(new Date(date.getTime()));
                                }
                                // Formatting to dd/MM/yyyy and parsing back drops the time of day,
                                // so a day picked at 14:30 becomes 00:00 of the same day; this
                                // value becomes both the from-date and the to-date.
                                currentDate = dateFormat.parse(convertedDate);

                                description = editDecription.getText().toString();
                                // Checks run in this order and only the first failure is shown:
                                // description, leave type, attachment, then the half-day rule.
                                if(description.equals("")){
                                    CommonValues.showCustomToast(getActivity(), getResources().getString(R.string.Enter_description));
                                }else if (selectedLeaveId == 0){
                                    CommonValues.showCustomToast(getActivity(), getResources().getString(R.string.Please_select_leave_type));
                                }else if (checkFileEnable && fileAttachment == 0) {
                                    CommonValues.showCustomToast(getActivity(), getResources().getString(R.string.Please_upload_file));
                                }else if (leaveMaster.getDuration_leave_days() == 2) {
                                    CommonValues.showCustomToast(getActivity(), getResources().getString(R.string.This_leave_can_not_apply_for_half_day));
                                }else {
                                      List<Leave> leaveList = new ArrayList<>();
                                      Leave leave = new Leave();
                                    // Unlike currentDate, this timestamp keeps the time of day
                                    // that the chosen Date carries; the end equals the start
                                    // because the leave covers a single day.
                                    if(checkResult == 0) {
                                        leave.setLeave_start_on(DateTime.getDateTimeStamp(halfDay));
                                    }else{
                                        leave.setLeave_start_on(DateTime.getDateTimeStamp(date));
                                    }
                                    leave.setLeave_end_on(leave.getLeave_start_on());
                                    leave.setLeave_fromDate(currentDate);
                                    leave.setLeave_toDate(currentDate);
                                    // A new record gets id 0 and a temporary id from Constants, so
                                    // it can be stored before any id exists.
                                    leave.setId(0);
                                    leave.setLeaveTypeId(selectedLeaveId);
                                    leave.setLeaveTempId(Constants.fnGetMobileTempIdForOffline(getActivity()));
                                    leave.setLeave_desc(description);
                                    // The duration is fixed at half a day; leave_for_day holds 1
                                    // for the first half and 2 for the second.
                                    leave.setDuration_leave_day((float) 0.5);
                                    leave.setLeave_for_day(leaveType);
                                    leave.setModifiedOn(dateTime.getCurrentTimestamp());
                                    leave.setCreated_on(dateTime.getCurrentTimestamp());
                                    leave.setUserId(userID);
                                    // Images are attached only when at least one was saved, so a
                                    // leave without files carries no image list.
                                    if (leaveImageList != null && leaveImageList.size() > 0){
                                        leave.setAllLeaveImages(leaveImageList);
                                    }
                                    leave.setLeave_status(1);
                                    leave.setRecordState(1);
                                    leave.setSync(false);
                                    leaveList.add(leave);
                                    // A fresh list is assigned instead of clearing the old one, so
                                    // the list already handed to the Leave keeps its images.
                                    leaveImageList = new ArrayList<>();
                                    fileAttachment = 0;
                                    // The one-element list is passed on with the context and the
                                    // flag true.
                                    CommonValues.checkLeaveImages(leaveList,context,true);
                                    // Resets the form: the label shows today, the description is
                                    // cleared, and the spinner goes back to the hint, which sets
                                    // selectedLeaveId from that entry through the listener.
                                    setCurrentDate();
                                    editDecription.setText("");
                                    spinner.setSelection(0);

                                    ((LeaveActivity)getActivity()).setLeaveCount();

                                }
                            } else {
                                CommonValues.showCustomToast(getActivity(), context.getResources().getString(R.string.please_check_internet));
                            }
                        } catch (Exception e) {
                            // Any exception raised in the handler is only printed; the user sees
                            // no message.
                            e.printStackTrace();
                        }
                    }
                });


        // The image and the date label open the same kind of picker; it always starts on today,
        // not on the current selection.
        calendarImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Calendar newCalendar = Calendar.getInstance();
                final SimpleDateFormat myFormat = new SimpleDateFormat("dd MMM yyyy");
                DatePickerDialog StartTime = new DatePickerDialog(getActivity(), R.style.DatePickerDialogTheme, new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {

                        // Calendar.set changes only the year, month and day, so the picked Date
                        // keeps the time of day at which the dialog was opened.
                        newCalendar.set(year, monthOfYear,dayOfMonth);
                        halfDay = newCalendar.getTime();
                        // Setting both fields lets either checkResult branch of the apply handler
                        // use the picked day.
                        date = halfDay;
                        txtDate.setText(myFormat.format(new Date(halfDay.getTime())));
                    }

                }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
                StartTime.show();
            }
        });
        // Same picker as the calendar image, so tapping the label also changes the date.
        txtDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Calendar newCalendar = Calendar.getInstance();
                final SimpleDateFormat myFormat = new SimpleDateFormat("dd MMM yyyy");
                DatePickerDialog StartTime = new DatePickerDialog(getActivity(), R.style.DatePickerDialogTheme, new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {

                        newCalendar.set(year, monthOfYear, dayOfMonth);
                        halfDay = newCalendar.getTime();
                        date = halfDay;
                        txtDate.setText(myFormat.format(new Date(halfDay.getTime())));
                    }

                }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
                StartTime.show();
            }
        });


    }

    /**
     * The minimum is the given millis, even though the parameter is named maxDate. The maximum is
     * the last day of the month two months after the current one; for example, from April (month
     * 3) the month becomes 5, June, and the day 30.
     */
    public void setSelectedDate(DatePickerDialog StartTime,Long maxDate){
        Calendar calendar = Calendar.getInstance();
        // Moving to day 1 before changing the month stops a day such as the 31st from rolling into
        // the next month when the target month is shorter.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        StartTime.getDatePicker().setMinDate(maxDate);
        // Date.getMonth is zero-based like Calendar.MONTH, so adding 2 moves two months ahead;
        // values past December roll into the next year.
        calendar.set(Calendar.MONTH, calendar.getTime().getMonth() + 2);
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        StartTime.getDatePicker().setMaxDate(calendar.getTimeInMillis());
    }

    /**
     * The minimum is the first day of the current month at the current time of day. The maximum is
     * the last day four months ahead; for example, from January (0) it becomes May (4), day 31.
     */
    public static void setDateRangeAllowedForLeave(DatePickerDialog StartTime){
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        StartTime.getDatePicker().setMinDate(calendar.getTimeInMillis());
        calendar.set(Calendar.MONTH, calendar.getTime().getMonth() + 4);
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        StartTime.getDatePicker().setMaxDate(calendar.getTimeInMillis());

    }

    /**
     * Updates only the label and halfDay; the date field keeps any earlier parsed or picked value.
     */
    public void setCurrentDate() {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy");
        txtDate.setText(dateFormat.format(calendar.getTime()));
        halfDay = calendar.getTime();
    }
     /*get visible file upload view*/
    public void getVisibleViews() {
        // The label is cleared and the click listener replaced each time the upload area is shown.
        // Each tap raises fileAttachment before the image picker opens with request code 1.
        textFileName.setText("");
        btnFileAttachment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fileAttachment++;
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(intent, 1);
            }
        });
    }
    /*file upload and get file URI and name to show*/
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result for request code 1 adds an image; a cancelled picker takes
        // back the count.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1) {
                Uri uri = data.getData();
                int userId = preferences.getInt("UserID", 0);
                try {
                    // The display name from FileUtils is used both as the saved file's name and as
                    // the label text.
                    String fileName = FileUtils.getFileName(getContext(), uri);
                    Constants.Log("FS","selectedImageUri :" + uri);

                    File dir = new File(getActivity().getApplicationContext().getFileStreamPath("FileName.xml"), "FieldSenseDebugLog/.images/TMP_" + userId + "_" + new Date().getTime() + ".png");

                        /*create bitmap from the file we are going to resize without loading into memory*/
                        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
                        // With inJustDecodeBounds the first decode reads only the width and height
                        // without allocating pixels; it uses up the stream, so the stream is
                        // opened again for the real decode.
                        bitmapOptions.inJustDecodeBounds = true;
                        InputStream in = getActivity().getContentResolver().openInputStream(uri);
                        BitmapFactory.decodeStream(in, null, bitmapOptions);
                        in.close();

                        /*original measurements*/
                        int origWidth = bitmapOptions.outWidth;
                        int origHeight = bitmapOptions.outHeight;

                        final int REQUIRED_WIDTH = 500;
                        final int REQUIRED_HIGHT = 500;
                        // The scale is the smaller of the two integer ratios to 500. For 2000x1500
                        // it is min(4,3)=3, and BitmapFactory rounds inSampleSize down to a power
                        // of two, so the decode is 1000x750. A side under 500 gives 0, which the
                        // decoder treats as 1.
                        int scaleTimes = Math.min(origWidth / REQUIRED_WIDTH, origHeight / REQUIRED_HIGHT);


                        bitmapOptions.inJustDecodeBounds = false;
                        bitmapOptions.inSampleSize = scaleTimes;
                        bitmapOptions.inPurgeable = true;
                        in = getActivity().getContentResolver().openInputStream(uri);
                        Bitmap bm = BitmapFactory.decodeStream(in, null, bitmapOptions);
                        in.close();

                        // The decoded bitmap is resized through CommonValues.getResizedBitmap with
                        // 500 and saved under the picked file's display name.
                        String filePath = genrateOfflineImageForLeave(fileName, CommonValues.getResizedBitmap(bm, 500));
                        // An empty path means the save failed; throwing sends control to the outer
                        // catch, which takes back this pick's count.
                        if (filePath.isEmpty()) throw new IOException("Image not saved: " + fileName);
                        // The entry records the saved path with id "0", file type 0 and record
                        // state 0.
                        LeaveImages leaveImages = new LeaveImages();
                        leaveImages.setId("0");
                        leaveImages.setImageURL(filePath);
                        leaveImages.setFileType( 0);
                        leaveImages.setRecordState(0);
                        if (leaveImageList != null)
                            leaveImageList.add(leaveImages);

                        // The label shows only the most recent file name, even when several images
                        // are collected.
                        textFileName.setText(fileName);


                    try {
                        FileOutputStream out = new FileOutputStream(dir);

                        out.flush();
                        out.close();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    // Math.max keeps the count from going below 0.
                    fileAttachment = Math.max(0, fileAttachment - 1);
                }

            }
        } else if (requestCode == 1) {
            // A result other than OK for request 1, such as a cancelled picker, takes back the
            // increment made when the picker opened.
            fileAttachment = Math.max(0, fileAttachment - 1);
        }
    }
    /**
     * Saves the bitmap as a PNG named fname in a ".images" directory under the app's file-stream
     * path. It returns the file path, or "" on any failure, and logs the failure through
     * DebugFile.
     */
    public String genrateOfflineImageForLeave(String fname, Bitmap selectedImage) {
        String imageurl = "";
        try {
            File f = new File(getActivity().getApplicationContext().getFileStreamPath("FileName.xml"), "FieldSenseDebugLog/.images");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                f = new File(getActivity().getApplicationContext().getFileStreamPath("FileName.xml"), "FieldSenseDebugLog/.images");
            }
            if(!f.exists()) {
                f.mkdirs();
            }

            File file = new File(f, fname);
            String basePath = f.getCanonicalPath() + File.separator;
            // Comparing canonical paths rejects a name that resolves outside the image directory,
            // such as one starting with "../"; the IOException ends in the catch below and "" is
            // returned.
            if (!file.getCanonicalPath().startsWith(basePath)) {
                throw new IOException("Invalid file name: " + fname);
            }
            if(!file.exists()) {
                file.getParentFile().mkdir();
            }
            FileOutputStream out = new FileOutputStream(file);
            try {
                // PNG is lossless, so the quality value 100 has no effect on the output; the
                // finally block closes the stream even if compress throws.
                selectedImage.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
            } finally {
                out.close();
            }
            // The path is returned as built from the directory and fname, not in canonical form.
            imageurl = file.toString();
        }catch (FileNotFoundException e){
            e.printStackTrace();
            DebugFile.generateFieldSenseDebugLog("FileNotFoundException in DebugFile genrateOfflineImage method"+e.toString());
        } catch (IOException e) {
            e.printStackTrace();
            DebugFile.generateFieldSenseDebugLog("IOException in DebugFile genrateOfflineImage method"+e.toString());
        } catch (Exception e) {
            e.printStackTrace();
            DebugFile.generateFieldSenseDebugLog("Exception in DebugFile genrateOfflineImage method"+e.toString());
        }
        return imageurl;
    }

}
