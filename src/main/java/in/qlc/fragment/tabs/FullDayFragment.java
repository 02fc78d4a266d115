/*
 * Runs the full-day leave form: the host activity supplies a starting date, the spinner lists
 * leave types, and the Apply button builds one Leave record and hands it to
 * CommonValues.checkLeaveImages. Choosing a leave type looks up its LeaveMaster row, which decides
 * whether an image must be attached and whether the type may be taken as a full day at all. Picked
 * images are decoded, scaled down and saved as PNG files in app storage, and their paths are
 * collected in leaveImageList until the leave is submitted. The date, the selected type id, the
 * attachment count and the image list are fields shared between these listeners, and the form
 * clears them after each submission.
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
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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

public class FullDayFragment extends Fragment {

    View view;

    EditText editText;

    Button btnApply, btnFileAttachment, btnAddFile;

    ImageView CalImageView;

    /**
     * date holds the date passed in by the activity, and fullDayDate holds today or the date
     * picked in the dialog; the pickers write both, so the branch chosen by checkResult at submit
     * time still sees the latest pick.
     */
    Date date, currentDate, fullDayDate;

    Spinner spinner;

    LeaveMaster leaveMaster;

    Context context;

    TextView textView, textFileName;

    SharedPreferences preferences;

    DateTime dateTime;

    String dateValue;

    /**
     * Zero means no date came from the activity, so the form starts on today through
     * setCurrentDate and reads fullDayDate; any other value means the bundle's "date" string is
     * parsed into date.
     */
    int checkResult;

    String description = "";

    ArrayList<LeavePojo> leavePojos;

    DatabaseHandler databaseHandler;

    /**
     * selectedLeaveId stays 0 until a type is chosen, and Apply refuses to submit while it is 0.
     * fileAttachment counts attach presses that have not been taken back by a cancelled or failed
     * pick.
     */
    int selectedLeaveId = 0, fileAttachment = 0;

    RelativeLayout relativeLayout;

    /**
     * Set from the selected LeaveMaster's upload flag; when true, Apply requires fileAttachment to
     * be above zero.
     */
    boolean checkFileEnable = false;

    ArrayList<LeaveImages> leaveImageList = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_fulldaylayout, container, false);

        editText = view.findViewById(R.id.editFullDayPurpose);

        btnApply = view.findViewById(R.id.btnFullday);

        spinner = view.findViewById(R.id.leaveFullDaySpinner);

        CalImageView = view.findViewById(R.id.imgStartDatecalender);

        textView = (view.findViewById(R.id.txtFullDate));

        relativeLayout = (view.findViewById(R.id.relayoutForFileUploadLeave));

        textFileName = view.findViewById(R.id.txtFileNameLeave);

        btnFileAttachment = view.findViewById(R.id.btnFileLeave);

        context = getActivity();

        preferences = SharePref.loadSavedPreferences(context);

        databaseHandler = new DatabaseHandler(getActivity());

        dateTime = new DateTime();

        // The cast means this fragment only works when hosted by LeaveActivity, which supplies the
        // "date" and "check" extras read below.
        Bundle bundle = ((LeaveActivity) getActivity()).getMyData();

        dateValue = bundle.getString("date");

        checkResult = bundle.getInt("check");

        if (checkResult == 0) {
            setCurrentDate();
        } else {

            // The incoming text must match "dd MMM yyyy", such as "05 Mar 2024", the same pattern
            // used to show dates in textView.
            date = new SimpleDateFormat("dd MMM yyyy").parse(dateValue, new ParsePosition(0));

            SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy");

            String strDate = sdf.format(date);
            textView.setText(strDate);

        }

        // init runs after textView and the date fields are set, because the listeners it installs
        // read them.
        init();


        return view;
    }


    public void init() {

        // The empty list is replaced at once by the leave types from CommonValues; entry 0 is the
        // spinner's prompt row.
        leavePojos = new ArrayList<>();
        leavePojos = CommonValues.getLeaveTypes(getActivity());

        ArrayAdapter<LeavePojo> arrayAdapter = new ArrayAdapter<LeavePojo>(getActivity(), android.R.layout.simple_spinner_item, leavePojos) {
            //Here we control the enabled and disabled views in the dropdown.
            @Override
            public boolean isEnabled(int position) {
                // Position 0 cannot be picked from the dropdown, so it serves only as the initial
                // prompt.
                if (position == 0) {
                    return false;
                } else {
                    return true;
                }
            }

            @Override
            public View getDropDownView(int position, View convertView,
                                        ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                TextView tv = (TextView) view;
                if (position == 0) {
                    tv.setTextColor(Color.GRAY);
                } else {
                    //Set the color of the remaining item
                    tv.setTextColor(Color.BLACK);
                }
                return view;
            }
        };

        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spinner.setAdapter(arrayAdapter);

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // The spinner also fires this for position 0 when the adapter is first set and
                // after the form resets, so only positive ids lead to the lookup below.
                selectedLeaveId = leavePojos.get(position).getLeaveId();
                if (selectedLeaveId > 0) {

                    leaveMaster = databaseHandler.getLeaveMasterById(selectedLeaveId);

                    // Changing the type drops images and the count gathered for the previous type,
                    // so attachments never carry over to a different leave type.
                    if (leaveImageList != null) {
                        leaveImageList.clear();
                    }
                    fileAttachment = 0;
                    if (leaveMaster.getIsFile_upload_enable() == 1) {
                        relativeLayout.setVisibility(View.VISIBLE);
                        // Clears the shown file name and attaches the picker listener to the
                        // attach button.
                        getVisibleViews();
                        checkFileEnable = true;
                    } else {
                        checkFileEnable = false;
                        relativeLayout.setVisibility(View.GONE);
                    }

                    // Warns as soon as a type limited to one duration day is chosen; Apply checks
                    // the same value again and refuses to submit.
                    if (leaveMaster.getDuration_leave_days() == 1) {
                        CommonValues.showCustomToast(getActivity(), getResources().getString(R.string.This_leave_can_not_apply_for_full_day));
                    }

                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        btnApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Nothing is validated or saved while offline; the user only gets the internet
                    // toast.
                    if (Constants.isNetworkAvailable(context)) {
                        SharedPreferences preferences;
                        int UserId;


                        preferences = SharePref.loadSavedPreferences(getActivity());
                        UserId = preferences.getInt("UserID", 0);

                        SimpleDateFormat sdFormat = new SimpleDateFormat("dd/MM/yyyy");
                        String currentDateTime = "";
                        if (checkResult == 0) {
                            currentDateTime = sdFormat.format(new Date(fullDayDate.getTime()));
                        } else {
                            currentDateTime = sdFormat.format(new Date(date.getTime()));
                        }


                        // Formatting and then parsing with "dd/MM/yyyy" drops the time of day, so
                        // a date taken at 14:30 becomes midnight of the same day for the from and
                        // to dates.
                        currentDate = sdFormat.parse(currentDateTime);

                        description = editText.getText().toString();
                        // Checks run in this order, and only the first failing one shows its
                        // toast: description, leave type, required attachment, then the type's
                        // duration.
                        if (description.equals("")) {
                            CommonValues.showCustomToast(getActivity(), getResources().getString(R.string.Enter_description));
                        } else if (selectedLeaveId == 0) {
                            CommonValues.showCustomToast(getActivity(), getResources().getString(R.string.Please_select_leave_type));

                        } else if (checkFileEnable && fileAttachment == 0) {
                            CommonValues.showCustomToast(getActivity(), getResources().getString(R.string.Please_upload_file));

                        } else {
                            if (leaveMaster.getDuration_leave_days() == 1) {
                                CommonValues.showCustomToast(getActivity(), getResources().getString(R.string.This_leave_can_not_apply_for_full_day));
                            } else {
                                List<Leave> leavesList = new ArrayList<>();

                                Leave leave = new Leave();
                                if (checkResult == 0) {
                                    leave.setLeave_start_on(DateTime.getDateTimeStamp(fullDayDate));
                                } else {
                                    leave.setLeave_start_on(DateTime.getDateTimeStamp(date));
                                }
                                // A full-day leave starts and ends on the same day, so the end
                                // timestamp copies the start and both from and to dates use the
                                // same midnight value.
                                leave.setLeave_end_on(leave.getLeave_start_on());
                                leave.setLeave_fromDate(currentDate);
                                leave.setLeave_toDate(currentDate);
                                leave.setId(0);
                                leave.setLeaveTypeId(selectedLeaveId);
                                // The record has no server id yet (0), so a temporary id from
                                // Constants is given to it.
                                leave.setLeaveTempId(Constants.fnGetMobileTempIdForOffline(getActivity()));
                                leave.setLeave_desc(description);
                                // These two values are fixed for this form: a duration of 1.0 day
                                // and 0.0 for leave_for_day.
                                leave.setDuration_leave_day(1.0f);
                                leave.setLeave_for_day(0.0f);
                                leave.setModifiedOn(dateTime.getCurrentTimestamp());
                                // Created and modified times are the same timestamp because the
                                // record is new.
                                leave.setCreated_on(leave.getModifiedOn());
                                leave.setUserId(UserId);
                                // Images are attached only when at least one was saved; otherwise
                                // the leave is sent without an image list.
                                if (leaveImageList != null && leaveImageList.size() > 0) {
                                    leave.setAllLeaveImages(leaveImageList);
                                }
                                leave.setLeave_status(1);
                                leave.setRecordState(1);
                                // The record is marked as not yet synced before it is handed on.
                                leave.setSync(false);

                                leavesList.add(leave);
                                // fresh list so the submitted leave keeps its images and later attachments are still collected
                                leaveImageList = new ArrayList<>();
                                fileAttachment = 0;

                                CommonValues.checkLeaveImages(leavesList, context, true);

                                // After handing the leave on, the form goes back to today, an
                                // empty description and the prompt row, which runs the spinner
                                // listener again.
                                setCurrentDate();
                                editText.setText("");
                                spinner.setSelection(0);

                            }

                        }
                    } else {
                        CommonValues.showCustomToast(getActivity(), context.getResources().getString(R.string.please_check_internet));
                    }

                } catch (Exception e) {
                    // Any failure, including the date parse, only prints the stack trace, and the
                    // form keeps its current entries.
                    e.printStackTrace();
                }
            }
        });

        CalImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog always opens on today's date, whatever date is shown in the form.
                final Calendar newCalendar = Calendar.getInstance();

                final SimpleDateFormat dateFormatter = new SimpleDateFormat("dd MMM yyyy");
                DatePickerDialog dialog = new DatePickerDialog(getActivity(), R.style.DatePickerDialogTheme, new DatePickerDialog.OnDateSetListener() {

                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {
                        // The Calendar keeps the current time of day; only the year, month and day
                        // change.
                        newCalendar.set(year, monthOfYear, dayOfMonth);

                        fullDayDate = newCalendar.getTime();
                        date = fullDayDate;
                        textView.setText(dateFormatter.format(new Date(fullDayDate.getTime())));
                    }
                }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar
                        .get(Calendar.DAY_OF_MONTH));

                dialog.show();
            }
        });

        // Tapping the date text opens the same picker as the calendar icon and updates the same
        // fields.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Calendar newCalendar = Calendar.getInstance();

                final SimpleDateFormat dateFormatter = new SimpleDateFormat("dd MMM yyyy");
                DatePickerDialog dialog = new DatePickerDialog(getActivity(), R.style.DatePickerDialogTheme, new DatePickerDialog.OnDateSetListener() {

                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {
                        newCalendar.set(year, monthOfYear, dayOfMonth);

                        fullDayDate = newCalendar.getTime();
                        date = fullDayDate;
                        textView.setText(dateFormatter.format(new Date(fullDayDate.getTime())));
                    }
                }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar
                        .get(Calendar.DAY_OF_MONTH));

                dialog.show();
            }
        });

    }

    /**
     * Sets the picker's earliest date to minDateLong and its latest to the last day of the month
     * four months ahead. The day is set to 1 first so that moving the month cannot overflow from a
     * long month into a short one. In March, month index 2 becomes 6, July, and the maximum
     * becomes July's last day; a lenient Calendar rolls an index past 11 into the next year.
     */
    public void setSelectedDate(DatePickerDialog dialog, Long minDateLong) {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.DAY_OF_MONTH, 1);
        long dt = minDateLong;
        dialog.getDatePicker().setMinDate(dt);

        cal.set(Calendar.MONTH, cal.getTime().getMonth() + 4);
        cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
        dialog.getDatePicker().setMaxDate(cal.getTimeInMillis());
    }

    /**
     * Only fullDayDate and the shown text are reset; date keeps whatever was last parsed or
     * picked.
     */
    public void setCurrentDate() {

        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy");

        textView.setText(sdf.format(cal.getTime()));
        String strDate = sdf.format(cal.getTime());
        textView.setText(strDate);
        fullDayDate = cal.getTime();

    }

    public void getVisibleViews() {
        textFileName.setText("");

        btnFileAttachment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The count goes up before the picker result is known; onActivityResult lowers it
                // again if the pick is cancelled or fails, so it follows successful attachments.
                fileAttachment++;
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                // Request code 1 is the code onActivityResult checks to recognise this image pick.
                startActivityForResult(intent, 1);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only a successful result for request code 1 is processed; other request codes are
        // ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            Uri selectedImageUri = data.getData();
            int userId = preferences.getInt("UserID", 0);
            String selectedImagePath = "";
            File file;
            String fileName = "";
            try {

                fileName = FileUtils.getFileName(getContext(), selectedImageUri);
                Constants.Log("FS", "selectedImageUri :" + selectedImageUri);

                // getFileStreamPath("FileName.xml") is used as the parent, so the path lies inside
                // the app's files directory under FileName.xml/FieldSenseDebugLog/.images.
                file = new File(context.getApplicationContext().getFileStreamPath("FileName.xml"), "FieldSenseDebugLog/.images/TMP_" + userId + "_" + new Date().getTime() + ".png");

                //creating inSampleSize
                BitmapFactory.Options options = new BitmapFactory.Options();
                // The first pass reads only the image's width and height without allocating pixel
                // memory.
                options.inJustDecodeBounds = true;
                // The content stream is opened twice because the bounds-only decode consumes the
                // first stream.
                InputStream in = getActivity().getContentResolver().openInputStream(selectedImageUri);
                BitmapFactory.decodeStream(in, null, options);
                in.close();
                int imageHeight = options.outHeight;
                int imageWidth = options.outWidth;
                // A 2000x1500 image gives min(4, 3) = 3. An image under 500 pixels on either side
                // gives 0, which the decoder treats as 1, a full-size decode.
                int inSampleSize = Math.min(imageWidth / 500, imageHeight / 500);
                options.inJustDecodeBounds = false;
                options.inSampleSize = inSampleSize;
                options.inPurgeable = true;
                //end Sample Size creation
                in = getActivity().getContentResolver().openInputStream(selectedImageUri);
                Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
                in.close();

                //resize bitmap
                bitmap = CommonValues.getResizedBitmap(bitmap, 500);

                //save bitmap in the app's FieldSenseDebugLog/.images folder
                selectedImagePath = genrateOfflineImageForLeave(fileName, bitmap);
                // An empty path means genrateOfflineImageForLeave could not write the file;
                // throwing sends control to the outer catch, which takes back the attach count.
                if (selectedImagePath.isEmpty()) throw new IOException("Image not saved: " + fileName);
                LeaveImages leaveImages = new LeaveImages();
                leaveImages.setId("0");
                leaveImages.setImageURL(selectedImagePath);
                leaveImages.setFileType(0);
                leaveImages.setRecordState(0);
                // The path is added to whichever list is current, so images picked after a
                // submission go to the new list and not to the leave already handed on.
                if (leaveImageList != null) {
                    leaveImageList.add(leaveImages);
                }
                // Only the most recent file name is shown, even if several images have been
                // collected.
                textFileName.setText(fileName);
                FileOutputStream out = null;
                try {
                    out = new FileOutputStream(file);
                    out.flush();
                    out.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Math.max keeps the count from going below zero if more results come back than
                // presses were counted.
                fileAttachment = Math.max(0, fileAttachment - 1);
            }
        } else if (requestCode == 1) {
            // A cancelled pick takes back the count the attach button added.
            fileAttachment = Math.max(0, fileAttachment - 1);
        }
    }


    /**
     * Saves the bitmap as a PNG under the images folder with the given name and returns its path,
     * or an empty string if any step fails. Each failure is printed and written to the FieldSense
     * debug log, and nothing is thrown to the caller.
     */
    public String genrateOfflineImageForLeave(String fileName, Bitmap bitmap) {
        String imagePath = "";
        FileOutputStream fos;
        try {
            File folder = new File(context.getApplicationContext().getFileStreamPath("FileName.xml"), "FieldSenseDebugLog/.images");

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                folder = new File(context.getApplicationContext().getFileStreamPath("FileName.xml"), "FieldSenseDebugLog/.images");
            }
            // mkdirs also creates the FieldSenseDebugLog parent on first use.
            if (!folder.exists()) {
                folder.mkdirs();
            }

            File file = new File(folder, fileName);
            String folderPath = folder.getCanonicalPath() + File.separator;
            // The name comes from the picked content, so a name such as "../x.png" that resolves
            // outside the images folder is refused and the method returns an empty path.
            if (!file.getCanonicalPath().startsWith(folderPath)) {
                throw new IOException("Image file name does not resolve inside the images folder: " + fileName);
            }
            if (file.exists()) {
                //do nothing
            } else {
                file.getParentFile().mkdir();
            }
            fos = new FileOutputStream(file);
            try {
                // PNG is lossless, so the quality value of 100 has no effect on the saved file.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
            } finally {
                // The stream is closed in finally so that it is released even when compressing or
                // flushing throws.
                fos.close();
            }
            // The path is set only after the write succeeds; every exit through a catch leaves it
            // empty.
            imagePath = file.toString();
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

        return imagePath;


    }

}
