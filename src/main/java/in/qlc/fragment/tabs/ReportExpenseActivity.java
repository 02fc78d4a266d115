/*
 * Shows a form for creating or editing one expense, with a category, name, amount, date, time and
 * up to five attachments, and saves the result through DatabaseHandler as a record still marked
 * unsynced. onCreate reads an optional visit and an optional expense (as JSON) from the intent,
 * fills the category spinner, and then uses the expense's id, status and sync flag to decide
 * whether the fields stay editable (clearAll) or are locked (setAll). Camera, gallery and PDF
 * pickers return through onActivityResult with request codes 0, 1 and 2. Each result appends a
 * NewImageExpense to the attachment list of the shared `expense` object, and setImageView redraws
 * that list. The submit icon runs the checks in onClick and then createExpense, which builds the
 * record, inserts it and finishes the activity.
 */
package in.qlc.fragment.tabs;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.pdf.PdfRenderer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import in.qlc.DatabaseTables.Visits;
import in.qlc.DatabaseTables.calls.RetrofitMultipartPost;
import in.qlc.field.sense.DebugFile;
import in.qlc.field.sense.ExpertMainActivity;
import in.qlc.field.sense.FilePreviewWV;
import in.qlc.fieldsense.DatabaseHandler;
import in.qlc.fieldsense.R;
import in.qlc.forms.FormFragmentActivity;
import in.qlc.model.FileBean;
import in.qlc.model.Time;
import in.qlc.model.report.expense.CreateExpense;
import in.qlc.model.report.expense.ExpenseCategory;
import in.qlc.model.report.expense.NewExpense;
import in.qlc.model.report.expense.NewImageExpense;
import in.qlc.model.report.expense.eCategoryName;
import in.qlc.model.user.ResponsePojo;
import in.qlc.model.user.User;
import in.qlc.utils.CommonValues;
import in.qlc.utils.Constants;
import in.qlc.utils.DateTime;
import in.qlc.utils.FileUtils;
import in.qlc.utils.HandlerDateTime;
import in.qlc.utils.SharePref;
import in.qlc.utils.TouchImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.nio.channels.FileChannel;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ReportExpenseActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Assigned partway through onCreate, after the click listeners are built; the listeners only
     * read it when tapped, and by then it is set.
     */
    private Context context;

    private EditText expense_name, expense_amount;
    private ImageView iv_submit, iv_cancel, iv_report, iv_camera, iv_gallery;
    private TextView tv_date, tv_time, tv_picture;
    /**
     * The expense being edited, or an empty one in create mode; its attachment list is the single
     * source that every picker appends to and that setImageView, getSelectedImagesCount and
     * createExpense read.
     */
    private NewExpense expense =new NewExpense();
    private Visits appointment;
    /**
     * Absolute path of the empty file handed to the camera app; onActivityResult decodes the photo
     * from it, so it is saved in onSaveInstanceState and restored in onCreate in case the activity
     * is recreated while the camera is in front.
     */
    String mCurrentPhotoPath;
    private NewExpense mExpenseObj;
    private DatabaseHandler mDatabaseHandler;
    private SharedPreferences sharedPreferences;
    private String mImageFilePath;
    private long mLastExpenseIdInDB;
    private Gson gson;
    private FloatingActionMenu mFab;
    private FloatingActionButton mFabImage, mFabGallery,mFabPdf;
    LinearLayout lin_gallery;
    RetrofitMultipartPost retrofitMultipartPost;
    /**
     * Set to true in onCreate for statuses 2 and 4 and for a synced status-0 expense;
     * createExpense reads it to choose the new status and then sets it back to false.
     */
    private boolean isRejected = false;
    Dialog dialog;
    TextView tvStatus,tvRejectedReason;
    LinearLayout llStatus,llStatus1, llReason, linear_image;
    private String imgStatus = "";
    Spinner spCategory,spCurrency;
    /**
     * Index 0 always holds the "select category" placeholder with id 0, and database categories
     * follow it, so spinner positions are list indexes.
     */
    ArrayList<ExpenseCategory> alCategories = new ArrayList<>();
    /**
     * 0 means the placeholder is selected, and submit refuses to save in that case.
     */
    int CategoryId = 0;
    Bitmap bitmap = null;
    String CategoryName = "";
    private Object imageUrlUploaaded;
    String VisitDate="";
    String VisitTime="";
    NewImageExpense expenseImage;
    CommonValues commonValues;
    ArrayList<FileBean> list;
    private final String LOG_TAG = ReportExpenseActivity.class.getSimpleName();

    PdfRenderer pdfRenderer;

    ParcelFileDescriptor descriptor;
    PdfRenderer.Page curPage;
    String path;
    private boolean firstConnect=true;
    int pageIndex=0;
    int temp=0;
    /**
     * One-shot guard: only the first createExpense call inserts a record, so repeated taps before
     * finish() takes effect do not create duplicates.
     */
    boolean isSubmitClick=true;
    /**
     * bitmaps, imageName and imageTime are parallel lists that grow together only on a successful
     * upload in createImageAsync; the floating buttons check imageName.size() for their five-item
     * limit.
     */
    ArrayList<Bitmap>bitmaps;
    ArrayList<String>imageName;
    ArrayList<Long>imageTime;
    Date date123;
    /**
     * Keeps the camera target path across recreation; onCreate reads the same key back.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("mCurrentPhotoPath", mCurrentPhotoPath);
    }

    @Override
    public void onCreate(Bundle b) {
        super.onCreate(b);
        // The bundle is non-null only when the activity is being recreated, which is when a
        // pending camera path must be recovered.
        if (b != null) {
            mCurrentPhotoPath = b.getString("mCurrentPhotoPath");
        }

        setContentView(R.layout.fragment_report_expense);

        mFab = findViewById(R.id.menu_labels_right);
        mFabImage = findViewById(R.id.fabImage);
        mFabGallery = findViewById(R.id.fabGallery);
        mFabPdf = findViewById(R.id.fabPdf);

        commonValues = new CommonValues();
        bitmaps = new ArrayList<>();
        imageName = new ArrayList<>();
        imageTime = new ArrayList<>();

        // Glide's clearDiskCache must not run on the main thread, so it runs on a separate thread
        // and nothing waits for it.
        new Thread(new Runnable() {
            public void run() {
                Glide.get(ReportExpenseActivity.this).clearDiskCache();
            }
        }).start();

        // The menu is locked for an expense that has a real server id (not null and not "0"), a
        // status other than 6 and is already synced. Otherwise it opens only while
        // getSelectedImagesCount reports fewer than five attachments that are not marked removed.
        mFab.setOnMenuButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ((expense.getId() != null && !expense.getId().equalsIgnoreCase("0")) && expense.getStatus() != 6 && expense.isSynced()) {
                    CommonValues.showCustomToast(context, getResources().getString(R.string.not_allowed_to_edit_expense));
                } else {
                    if (getSelectedImagesCount(expense) < 5) {
                        mFab.toggle(true);
                    } else {
                        CommonValues.showCustomToast(context, getResources().getString(R.string.attach_files));
                    }
                }
            }
        });
        mFabImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // This button needs a camera feature, and it counts imageName (successful uploads)
                // rather than the expense's attachment list. The spinner position is stored in the
                // shared static Constants.SelectedExpenseCategory before the app leaves for the
                // camera.
                if (isCameraAvailable(getApplicationContext())) {
                    if (imageName.size() < 5) {
                        Constants.SelectedExpenseCategory = spCategory.getSelectedItemPosition();
                        Intent takePictureIntent = null;
                        try {
                            takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            File photoFile = null;
                            try {

                                // createImageFile also sets mCurrentPhotoPath; an IOException is
                                // rethrown so that the outer catch shows the camera toast.
                                photoFile = createImageFile();
                            } catch (IOException ex) {
                                // The outer catch shows the camera message.
                                throw ex;
                            }
                            // Continue only if the File was successfully created
                            if (photoFile != null) {
                                Uri photoURI;
                                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT)
                                    photoURI = Uri.fromFile(photoFile);
                                else
                                    photoURI = FileProvider.getUriForFile(ReportExpenseActivity.this,
                                            "com.example.android.fileprovider", photoFile);
                                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                                        photoURI);
                                // Request code 0 falls into the final else branch of
                                // onActivityResult, which decodes mCurrentPhotoPath.
                                startActivityForResult(takePictureIntent, 0);
                            }
                        } catch (Exception e) {
                            Constants.fnShowLongToastMessage(context, getResources().getString(R.string.make_sure_camera_available));

                        }
                    } else {
                        CommonValues.showCustomToast(context, getResources().getString(R.string.attach_files));
                    }
                } else {
                    Constants.fnShowLongToastMessage(context, getResources().getString(R.string.make_sure_camera_available));
                }
            }
        });

        mFabPdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks any app that can supply application/pdf content for a document; request
                // code 2 routes the result to the PDF branch of onActivityResult.
                if (imageName.size() < 5) {
                    Intent i = new Intent();
                    i.setType("application/pdf");
                    i.setAction(Intent.ACTION_GET_CONTENT);
                    startActivityForResult(i, 2);
                } else {
                    CommonValues.showCustomToast(context, getResources().getString(R.string.upload_images));
                }
            }

        });

        mFabGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 1 routes the picked image to the gallery branch of
                // onActivityResult; a failure to start the chooser is swallowed with no message.
                if (imageName.size()<5) {
                    Constants.SelectedExpenseCategory = spCategory.getSelectedItemPosition();
                    try {

                        Intent intent = new Intent();
                        intent.setType("image/*");
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        startActivityForResult(Intent.createChooser(intent, getResources().getString(R.string.pick_from_gallery)), 1);

                    } catch (Exception e) {

                    }
                }else {
                    CommonValues.showCustomToast(context ,getResources().getString(R.string.upload_images) );

                }
            }
        });
        context = ReportExpenseActivity.this;
        mDatabaseHandler = new DatabaseHandler(context);
        mImageFilePath = "";
        sharedPreferences = SharePref.loadSavedPreferences(context);
        gson = new Gson();
        date123=new Date();

        appointment = new Visits();



        // The assignment inside the condition replaces the fresh Visits object, so a missing extra
        // leaves appointment null; createExpense checks for that before reading visit ids.
        if ((appointment = (Visits) getIntent().getParcelableExtra("appointment_object")) != null) {
            DateTime MeetingDateTime = new DateTime();
            // The visit start is read as a GMT "yyyy-MM-dd HH:mm:ss" string and shown in the local
            // zone. A non-empty VisitDate later becomes the default date field.
            long meetingTimeStamp = MeetingDateTime.DateTimeStamp(appointment.getSdateTime(), "yyyy-MM-dd HH:mm:ss", 0, Constants.ConstaTimeZoneGMT, 0);
            VisitDate = DateTime.GetDateFromTimeStampString(meetingTimeStamp, "dd MMM yyyy", Constants.ConstaTimeZoneLocal);
            VisitTime = DateTime.GetDateFromTimeStampString(meetingTimeStamp, "hh:mm aa", Constants.ConstaTimeZoneLocal);
            Constants.Log(LOG_TAG, "Intent appointment object: " + appointment.toString());
        }

        try {
            // If the intent has no extras, getExtras() returns null and the exception is caught,
            // leaving `expense` as the empty default so the screen opens in create mode.
            if (getIntent().getExtras().getString("expense_object") != null) {
                String sExpense = getIntent().getExtras().getString("expense_object");
                Constants.Log(LOG_TAG, "Intent expense Object b4 parsing: " + sExpense);
                expense = gson.fromJson(sExpense, NewExpense.class);
                Constants.Log(LOG_TAG, "Intent expense Object: " + expense.toString());

            }
        }catch (Exception e){
            e.printStackTrace();
        }
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View customView = inflater.inflate(R.layout.actionbar_report_expense, null);

        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);

        // Replaces the action bar contents with a layout that carries the submit and cancel icons,
        // which are looked up from customView and not from the activity layout.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(customView, lp);

        // With AppCompat the custom view sits inside a Toolbar; zeroing its content insets removes
        // the default start gap so the custom layout spans the full width.
        Toolbar parent = (Toolbar) customView.getParent();
        parent.setContentInsetsAbsolute(0, 0);

        iv_submit = customView.findViewById(R.id.iv_report_expense_submit);
        iv_cancel = customView.findViewById(R.id.iv_report_expense_cancel);
        linear_image = findViewById(R.id.linear_image);
        tv_date = findViewById(R.id.tv_report_expense_date);
        tv_time = findViewById(R.id.tv_report_expense_time);
        expense_name = findViewById(R.id.edt_report_expense_name);
        expense_amount = findViewById(R.id.edt_report_expense_amount);
        iv_report = findViewById(R.id.iv_report_expense);

        lin_gallery = findViewById(R.id.lin_gallery);
        iv_camera = findViewById(R.id.iv_report_expense_camera);
        iv_gallery = findViewById(R.id.iv_report_expense_gallery);
        tv_picture = findViewById(R.id.tv_picture);
        tvStatus = findViewById(R.id.tvStatus);
        tvRejectedReason= findViewById(R.id.rejectedReason);
        llStatus = findViewById(R.id.llStatus);
        llStatus1 = findViewById(R.id.llStatus1);
        llReason = findViewById(R.id.llReason);
        spCategory = findViewById(R.id.spCategory);

        spCurrency = findViewById(R.id.spCurrency);

        // The currency picker is hidden and disabled from the start; setAll disables it as well.
        spCurrency.setVisibility(View.GONE);
        spCurrency.setEnabled(false);
        expense_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // beforeTextChanged sees the text as it was before the edit, so the toast appears
                // on each keystroke once 100 characters are already present; the edit itself is
                // not blocked here. A shorter non-empty text clears the error that submit
                // validation may have set.
                if(charSequence.length()>=100){
                    CommonValues.showCustomToast(getBaseContext(),getResources().getString(R.string.characters_allowed));
                }else{
                    if (charSequence.length() > 0)
                        expense_name.setError(null);
                }
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        // A new or offline-only expense (no server id) has no review status, so the status, second
        // status row and reason rows are hidden.
        if (expense.getId() == null) {
            llStatus.setVisibility(View.GONE);
           llStatus1.setVisibility(View.GONE);
            llReason.setVisibility(View.GONE);
        } else {
            // Status codes map to labels: 1 pending with accounts, 2 rejected by reporting head, 3
            // approved, 4 rejected by accounts, 5 disbursed, and any other value pending with the
            // reporting head.
            if (expense.getStatus() == 1) {
                tvStatus.setText(getResources().getString(R.string.pending_approval_by_accounts));
                tvStatus.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.black));
            } else if (expense.getStatus() == 2) {
                tvStatus.setText(getResources().getString(R.string.rejected_by_reporting_head));
                tvStatus.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.red));
            } else if (expense.getStatus() == 3) {
                tvStatus.setText(getResources().getString(R.string.approved));
                tvStatus.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.green));
            } else if (expense.getStatus() == 4) {
                tvStatus.setText(getResources().getString(R.string.rejected_by_accounts));
                tvStatus.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.red));
            } else if (expense.getStatus() == 5) {
                tvStatus.setText(getResources().getString(R.string.disbursed_by_accounts));
                tvStatus.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.red));
            }  else {
                tvStatus.setText(getResources().getString(R.string.pending_approval_by_reporting_head));
                tvStatus.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.black));

            }
            // A non-empty remark replaces the status label computed above.
            if (!expense.getRemark().equalsIgnoreCase("")) {
                tvStatus.setText(expense.getRemark());
            }
            // The reason row stays visible only when a non-empty rejection reason exists.
            if (expense.getRejectedReson() != null && !expense.getRejectedReson().equalsIgnoreCase("")) {
                tvRejectedReason.setText(expense.getRejectedReson());
            } else {
                llReason.setVisibility(View.GONE);
            }
        }


        // The placeholder must be added before FetchCategories so that it stays at index 0 and
        // database categories start at index 1.
        ExpenseCategory category = new ExpenseCategory();
        category.setId(0);
        category.setCategoryName(getResources().getString(R.string.select_category));
        alCategories.add(category);

        FetchCategories();

        // The adapter wraps the same alCategories list and shows each item's toString().
        ArrayAdapter adp = new ArrayAdapter(context, R.layout.spinner_row_item_for_currency_change, alCategories);
        spCategory.setAdapter(adp);


        tv_date.setOnClickListener(this);
        tv_time.setOnClickListener(this);
        iv_camera.setOnClickListener(this);
        iv_gallery.setOnClickListener(this);
        iv_submit.setOnClickListener(this);
        iv_cancel.setOnClickListener(this);
        spCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // The position is an index into alCategories, so position 0 yields id 0 and the
                // placeholder name.
                CategoryId = alCategories.get(position).getId();
                CategoryName=alCategories.get(position).getCategoryName();
                Constants.Log("Report expense ", " category id :" + CategoryId);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        expense_amount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Non-empty amounts are right-aligned and the submit error is cleared; an empty
                // field goes back to left alignment.
                if (charSequence.length() > 0) {
                    expense_amount.setError(null);
                    expense_amount.setGravity(Gravity.RIGHT);
                } else {
                    expense_amount.setGravity(Gravity.LEFT);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        DateTime objDateTime = new DateTime();

        // The default date is the visit's date when a visit was passed in, and today otherwise.
        if (VisitDate.equals("")) {
            tv_date.setText(DateTime.GetDateFromTimeStampString(DateTime.getCurrentTimestamp(),"dd MMM yyyy", Constants.ConstaTimeZoneLocal));
        } else {
            tv_date.setText(VisitDate);
        }


        // Builds the default time by hand. For 14:05, hour12 is 2 and the text starts "02:05". For
        // hours 0 to 12 the 24-hour value is used unpadded, so 9:07 gives "9:07". The last two
        // characters of DateTime.getCurrentTimeInString() are appended after a space.
        final Calendar c = Calendar.getInstance();
        int currentHour = c.get(Calendar.HOUR_OF_DAY);
        int currentMinute = c.get(Calendar.MINUTE);
        String minuteString = currentMinute > 9 ? currentMinute + "" : "0" + currentMinute;
        String hourString = "";
        if (currentHour > 12) {
            int hour12 = currentHour - 12;
            if (hour12 < 10)
                hourString = "0" + hour12;
            else
                hourString = hour12 + "";
        } else
            hourString = currentHour + "";
        tv_time.setText(hourString + ":" + minuteString + " " + DateTime.getCurrentTimeInString().substring(DateTime.getCurrentTimeInString().length() - 2));
        tv_picture.setText(getResources().getString(R.string.take_picture));
        // Starts fully editable; the edit-mode branches below may lock the form again with setAll.
        clearAll();
        // Edit mode applies when the expense has a server id or a non-empty temporary id.
        if (expense.getId() != null || !expense.getTempExpenseId().equalsIgnoreCase("")) {
            Constants.Log(LOG_TAG,"Expense fetched for editing: " + expense.toString());
            int iPosition = 0;
            DateTime dt = new DateTime(expense.getExpenseTimeInLong());

            // The saved category is matched by name. With no match iPosition stays 0, which
            // selects the placeholder, and submit then asks for a category.
            for (int iCount = 0; iCount < alCategories.size(); iCount++) {
                if (alCategories.get(iCount).getCategoryName().equals(expense.getExp_category_name())) {
                    iPosition = iCount;
                    Constants.Log(LOG_TAG,"List value: " + alCategories.get(iCount).getCategoryName() + ", Passed value: " + expense.getExp_category_name());
                    break;
                }
            }

            // An expense with no server id exists only on the device, and one with id "0" or
            // status 6 is also left editable; each gets its saved values filled in.
            if (expense.getId() == null) {
                expense_name.setText(expense.getExpenseName());
                expense_amount.setText(expense.getAmountSpent() + "");
                spCategory.setSelection(iPosition);
                tv_date.setText(dt.getDateInDisplayFormat() + "");
                tv_time.setText(dt.getTimeInDisplayFormat() + "");
                clearAll();
            } else if (expense.getId().equalsIgnoreCase("0") || expense.getStatus() == 6)
            {
                expense_name.setText(expense.getExpenseName());
                expense_amount.setText(expense.getAmountSpent() + "");
                spCategory.setSelection(iPosition);
                tv_date.setText(dt.getDateInDisplayFormat() + "");
                tv_time.setText(dt.getTimeInDisplayFormat() + "");
                clearAll();
            }

            // The status checks below are separate ifs, not a chain, so each status from 1 to 5
            // runs only its own block, and every one of them locks the form with setAll.
            if (expense.getStatus() == 1)//pending with accounts
            {
                expense_name.setText(expense.getExpenseName());
                expense_amount.setText(expense.getAmountSpent() + "");
                spCategory.setSelection(iPosition);
                tv_date.setText(dt.getDateInDisplayFormat() + "");
                tv_time.setText(dt.getTimeInDisplayFormat() + "");
                setAll();
            }
            // Rejections (2 here and 4 below) set isRejected so that createExpense can reset the
            // status when the expense is saved again.
            if (expense.getStatus() == 2)//reject by reporting head
            {
                expense_name.setEnabled(false);
                expense_name.setText(expense.getExpenseName());
                spCategory.setSelection(iPosition);


                expense_amount.setEnabled(false);
                expense_amount.setText(expense.getAmountSpent() + "");
                tv_date.setText(dt.getDateInDisplayFormat() + "");
                tv_time.setText(dt.getTimeInDisplayFormat() + "");
                isRejected = true;
                setAll();
            }
            if (expense.getStatus() == 3)//approved
            {
                expense_name.setText(expense.getExpenseName());
                expense_amount.setText(expense.getAmountSpent() + "");
                spCategory.setSelection(iPosition);
                tv_date.setText(dt.getDateInDisplayFormat() + "");
                tv_time.setText(dt.getTimeInDisplayFormat() + "");
                setAll();
            }
            if (expense.getStatus() == 4)//reject by accounts
            {
                expense_name.setEnabled(false);
                expense_name.setText(expense.getExpenseName());
                spCategory.setSelection(iPosition);


                expense_amount.setEnabled(false);
                expense_amount.setText(expense.getAmountSpent() + "");
                tv_date.setText(dt.getDateInDisplayFormat() + "");
                tv_time.setText(dt.getTimeInDisplayFormat() + "");
                isRejected = true;
                setAll();
            }
            if (expense.getStatus() == 5)//disbursed by accounts
            {
                expense_name.setText(expense.getExpenseName());
                // For a disbursed expense the amount field shows the disbursed amount instead of
                // the amount spent.
                expense_amount.setText(expense.getDisburse_amount() + "");
                spCategory.setSelection(iPosition);
                tv_date.setText(dt.getDateInDisplayFormat() + "");
                tv_time.setText(dt.getTimeInDisplayFormat() + "");
                setAll();
            }

            // Status 0 with a real server id: while unsynced it stays editable; once synced it is
            // locked and flagged through isRejected.
            if (expense.getId() != null && (!expense.getId().equalsIgnoreCase("0") && expense.getStatus() == 0)) {
                if (!expense.isSynced()) {
                    expense_name.setText(expense.getExpenseName());
                    expense_amount.setText(expense.getAmountSpent() + "");
                    spCategory.setSelection(iPosition);
                    tv_date.setText(dt.getDateInDisplayFormat() + "");
                    tv_time.setText(dt.getTimeInDisplayFormat() + "");
                    clearAll();
                } else {
                    expense_name.setEnabled(false);
                    expense_name.setText(expense.getExpenseName());
                    spCategory.setSelection(iPosition);


                    expense_amount.setEnabled(false);
                    expense_amount.setText(expense.getAmountSpent() + "");
                    tv_date.setText(dt.getDateInDisplayFormat() + "");
                    tv_time.setText(dt.getTimeInDisplayFormat() + "");
                    isRejected = true;

                    setAll();
                }
            }


            // Attachments come from the database, not from the intent JSON. The loop runs
            // backwards so that removing an entry in state 3 (marked removed) never shifts an
            // index not yet visited.
            List<NewImageExpense> all = mDatabaseHandler.fnGetNewImageExpense(expense);

            for (int i = all.size() - 1; i >= 0; i--) {
                if (all.get(i).getRecordState() == 3) {
                    all.remove(i);
                }
            }
            expense.setAllExpenseImages(all);

            // Rows are built only when at least one attachment is left after filtering.
            if (expense.getAllExpenseImages() != null) {
                if (expense.getAllExpenseImages().size() > 0) {


                    setImageView();
                }
            }


            String AccountId = String.valueOf(commonValues.getUserAccountId(context));
            User userData = CommonValues.getUserData(context);
            String UserId = String.valueOf(userData.getId());
            String ExpenseId = expense.getId();

        }
    }

    /**
     * Enables the name, amount, date and time inputs and shows the picker area and the submit
     * icon; the null check covers calls made before the action bar view is found.
     */
    private void clearAll() {
        expense_name.setEnabled(true);
        expense_amount.setEnabled(true);
        tv_date.setEnabled(true);
        tv_time.setEnabled(true);
        tv_date.setClickable(true);
        tv_time.setClickable(true);
        lin_gallery.setVisibility(View.VISIBLE);
        llStatus1.setVisibility(View.GONE);
        tv_picture.setText(getResources().getString(R.string.take_picture));
        if (iv_submit != null) {
            iv_submit.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Locks every input, hides the picker area and hides the submit icon. INVISIBLE keeps the
     * icon's space in the layout while preventing taps.
     */
    private void setAll() {
        spCategory.setEnabled(false);
        spCurrency.setEnabled(false);
        expense_name.setEnabled(false);
        expense_amount.setEnabled(false);
        expense_name.setFocusable(false);
        expense_amount.setFocusable(false);
        tv_date.setEnabled(false);
        tv_time.setEnabled(false);
        lin_gallery.setVisibility(View.GONE);
        llStatus1.setVisibility(View.GONE);
        iv_camera.setVisibility(View.INVISIBLE);
        iv_gallery.setVisibility(View.INVISIBLE);
        tv_picture.setText(getResources().getString(R.string.image));
        lin_gallery.setVisibility(View.GONE);
        tv_date.setClickable(false);
        tv_time.setClickable(false);
        iv_submit.setVisibility(View.INVISIBLE);

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onClick(View view) {
        // One handler serves the date and time fields, the camera and gallery icons, cancel,
        // remove and submit, dispatched by view id.
        switch (view.getId()) {
            case R.id.tv_report_expense_date:
                // HandlerDateTime receives the TextView it works on; the boolean is true for the
                // date field and false for the time field.
                new HandlerDateTime(true, ReportExpenseActivity.this, tv_date);
                break;
            case R.id.tv_report_expense_time:
                new HandlerDateTime(false, ReportExpenseActivity.this, tv_time);
                break;
            case R.id.iv_report_expense_camera:
                // Unlike the floating camera button, this icon counts the expense's non-removed
                // attachments through getSelectedImagesCount.
                if (isCameraAvailable(getApplicationContext())) {
                    if (getSelectedImagesCount(expense) < 5) {
                        Constants.SelectedExpenseCategory = spCategory.getSelectedItemPosition();
                        Intent takePictureIntent = null;
                        try {
                            takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            File photoFile = null;
                            try {

                                photoFile = createImageFile();
                            } catch (IOException ex) {
                                // The outer catch shows the camera message.
                                throw ex;
                            }
                            // Continue only if the File was successfully created
                            if (photoFile != null) {
                                Uri photoURI;
                                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT)
                                    photoURI = Uri.fromFile(photoFile);
                                else
                                    photoURI = FileProvider.getUriForFile(ReportExpenseActivity.this,
                                            "com.example.android.fileprovider", photoFile);
                                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                                        photoURI);
                                startActivityForResult(takePictureIntent, 0);
                            }
                        } catch (Exception e) {
                            CommonValues.showCustomToast(context, getResources().getString(R.string.make_sure_camera_available));

                        }
                    } else {
                        CommonValues.showCustomToast(context, getResources().getString(R.string.upload_images));
                    }
                } else {
                    CommonValues.showCustomToast(context, getResources().getString(R.string.make_sure_camera_available));
                }
                break;
            case R.id.iv_report_expense_cancel:
                finish();
                break;
            case R.id.iv_report_expense_gallery:
                // The spinner position is stored before the limit check, so it is updated even
                // when the picker does not open.
                Constants.SelectedExpenseCategory = spCategory.getSelectedItemPosition();
                if (getSelectedImagesCount(expense) < 5) {
                    try {
                        Intent intent = new Intent();
                        intent.setType("image/*");
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        startActivityForResult(Intent.createChooser(intent, getResources().getString(R.string.pick_from_gallery)), 1);
                    } catch (Exception e) {
                        CommonValues.showCustomToast(context, getResources().getString(R.string.make_sure_gallary_available));
                    }
                } else {
                    CommonValues.showCustomToast(context, getResources().getString(R.string.upload_images));
                }
                break;
            case R.id.iv_report_expense_remove:
                // Clears the activity-level preview image; the per-attachment remove buttons in
                // setImageView have their own listeners.
                imgStatus = "";
                iv_report.setImageResource(0);
                iv_report.setImageDrawable(null);
                break;
            case R.id.iv_report_expense_submit:
            // Checks run in a fixed order, and the first failure breaks out of the switch with
            // nothing saved: category, non-blank name, non-empty amount, positive amount, then
            // amount length.
            if(CategoryId==0){
                    CommonValues.showCustomToast(this, getResources().getString(R.string.pls_select_category));
                    break;
                }
                if(expense_name.getText().toString().trim().equals("")){
                    expense_name.setError(Html.fromHtml("<font color='red'>Please enter some text</font>"));
                        break;
                }
                else if (expense_name.getText().toString().trim().isEmpty()) {
                    expense_name.setError(Html.fromHtml("<font color='red'>Please enter some text</font>"));
                    break;
                } else if (expense_amount.getText().toString().trim().isEmpty()) {
                    expense_amount.setError(Html.fromHtml("<font color='red'>Please enter some text</font>"));
                    break;
                } else if (parseAmount(expense_amount.getText().toString()) <= 0 && !expense_amount.getText().toString().equalsIgnoreCase("")) {
                    expense_amount.setError(Html.fromHtml("<font color='red'>Please enter valid data</font>"));
                    break;
                } else if (expense_amount.getText().toString().length() > 10) {
                    expense_amount.setError(Html.fromHtml("<font color='red'>Please enter valid data</font>"));
                    break;
                }
                else {
                    try {
                        // Locale.US makes the month abbreviation and the AM/PM marker parse the
                        // same on any device language. A date and time later than now blocks the
                        // save; if parsing fails the error is only logged and saving goes ahead.
                        SimpleDateFormat parser = new SimpleDateFormat("dd MMM yyyy hh:mm aa",Locale.US);
                        Date date = parser.parse( tv_date.getText().toString()+ " "+tv_time.getText().toString());
                        Constants.Log("Expense", "date time :" + date);
                        if (date.after(new Date())) {
                            CommonValues.showCustomToast(ReportExpenseActivity.this, getResources().getString(R.string.future_date_time));
                            break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // If createExpense throws before its final finish(), the exception is logged
                    // and the form stays open.
                    try {
                        createExpense();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            break;
        }
        }
    /**
     * The name is built from a timestamp, and createTempFile adds a unique suffix, so two photos
     * taken within the same second still get different files in the app's external Pictures
     * directory.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        // Remember the path so the captured photo can be decoded in onActivityResult
        mCurrentPhotoPath = image.getAbsolutePath();
        return image;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Resets the shared category position that the camera and gallery paths store before
        // leaving the screen.
        Constants.SelectedExpenseCategory = 0;
    }
    public static boolean isCameraAvailable(Context con) {
        PackageManager pm = con.getPackageManager();
        // FEATURE_CAMERA_ANY is true for a front, back or external camera.
        return pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
    }

    @Override
    public void onActivityResult(int iRequestCode, int iResultCode, final Intent iIntent) {
        // Cancelled or failed picks return without touching the attachment list.
        if (iResultCode == RESULT_OK) {
            mFab.toggle(true);
            if (iRequestCode == 1) {
                // Gallery branch: the picked image is loaded at full size, then scaled so its
                // longer side is 500 pixels.
                Uri selectedImageUri = iIntent.getData();
                try {
                    Constants.Log("FS", "selectedImageUri :" + selectedImageUri);
                    bitmap = (MediaStore.Images.Media.getBitmap(getContentResolver(), selectedImageUri));
                    String savedImagePath = "";
                    Constants.Log("RepostExpensesActivity hi", "size_if_bitmap_iamge hi alex doe: " + sizeOf(bitmap));
                    Bitmap resizedBitmap = getResizedBitmap(bitmap, 500);
                    // The copy is saved as "<UserID>_<current timestamp>.png", with UserID
                    // defaulting to 0; the path returned by genrateOfflineImage becomes the
                    // attachment's URL.
                    savedImagePath = DebugFile.genrateOfflineImage( SharePref.loadSavedPreferences(context).getInt("UserID", 0) +  "_" + DateTime.getCurrentTimestamp() + ".png", resizedBitmap);

                    mFab.toggle(true);

                    NewImageExpense expenseImage=new NewImageExpense();
                    expenseImage.setImageURL(savedImagePath);
                    // File type 0 marks an image; setImageView treats type 1 as a PDF.
                    expenseImage.setFileType(0);
                    convertLong2Time(DateTime.getCurrentTimestamp());

                    Collection<NewImageExpense>newImageExpenses=new ArrayList<>();

                    if(expense==null){
                        expenseImage.setExpenseId("");
                    }else {

                        // The new item is appended to the expense's own list and tagged with its
                        // temporary id, then the list is set back so that setImageView and
                        // createExpense see it.
                        newImageExpenses= expense.getAllExpenseImages();
                        expenseImage.setExpenseId(expense.getTempExpenseId());
                    }
                    // Record state 1 marks an attachment added on the device; state 3, set by the
                    // remove buttons, marks one removed.
                    expenseImage.setRecordState(1);
                    newImageExpenses.add(expenseImage);
                    expense.setAllExpenseImages(newImageExpenses);
                    setImageView();

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            else if (iRequestCode == 2) {
                // PDF branch: the picked document is copied into Downloads under a new name, and
                // renderFile then attaches the copy by looking up that name.
                Uri selectedImageUri = iIntent.getData();
                try {
                    // The picked document is copied into the public Downloads folder under a fresh
                    // name, "Fieldsense_" plus epoch millis, and that copy is attached.
                    String fileName = "Fieldsense_" + new Date().getTime() + ".pdf";
                    FileUtils.copyToDownloads(this, selectedImageUri, fileName);
                    renderFile(fileName);
                } catch (Exception e) {
                    e.printStackTrace();

                }
            }

            else {
                try {
                    // The first decode only reads the photo's size (inJustDecodeBounds), so the
                    // real decode can subsample and avoid loading the full-resolution image.
                    BitmapFactory.Options bmOptions = new BitmapFactory.Options();
                    bmOptions.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(mCurrentPhotoPath, bmOptions);
                    int photoW = bmOptions.outWidth;
                    int photoH = bmOptions.outHeight;
                    // For a 4000x3000 photo this is min(8, 6) = 6; the decoder rounds inSampleSize
                    // down to a power of two, so 4 gives 1000x750, which getResizedBitmap then
                    // scales to 500x375. Sides under 500 give 0, which the decoder treats as 1.
                    int scaleFactor = Math.min(photoW / 500, photoH /500);
                    bmOptions.inJustDecodeBounds = false;
                    bmOptions.inSampleSize = scaleFactor;
                    bmOptions.inPurgeable = true;
                    String savedImagePath;
                    bitmap = BitmapFactory.decodeFile(mCurrentPhotoPath, bmOptions);
                    bitmap = getResizedBitmap(bitmap, 500);
                    // Saved under the same "<UserID>_<timestamp>.png" name pattern as gallery
                    // images and attached as file type 0 in state 1.
                    savedImagePath = DebugFile.genrateOfflineImage( SharePref.loadSavedPreferences(context).getInt("UserID", 0) +  "_" + DateTime.getCurrentTimestamp() + ".png", bitmap);

                    mFab.toggle(true);
                    NewImageExpense expenseImage=new NewImageExpense();
                    expenseImage.setImageURL(savedImagePath);
                    expenseImage.setFileType(0);
                    convertLong2Time(DateTime.getCurrentTimestamp());

                    Collection<NewImageExpense>newImageExpenses=new ArrayList<>();

                    if(expense==null){
                        expenseImage.setExpenseId("");
                    }else {

                        newImageExpenses= expense.getAllExpenseImages();
                        expenseImage.setExpenseId(expense.getTempExpenseId());
                    }
                    expenseImage.setRecordState(1);
                    newImageExpenses.add(expenseImage);
                    expense.setAllExpenseImages(newImageExpenses);
                    setImageView();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }
public static File writePdfToDebugFolder(String selectedPdfPath){
        // Copies the PDF into FieldSenseDebugLog/.fs_pdf on external storage under its original
        // file name, creating the folder if needed. The destination File is returned even if the
        // copy failed.
        String fileName=selectedPdfPath.substring(selectedPdfPath.lastIndexOf("/")+1,selectedPdfPath.length());
        File inputPdfFile=new File(selectedPdfPath);
        File destPath = new File(Environment.getExternalStorageDirectory(), "FieldSenseDebugLog/.fs_pdf");
        File outputPdfFile=new File(destPath,fileName);
        try {
            String fileAbsolutePath=outputPdfFile.toString();
            if (!destPath.exists()) {
                destPath.mkdirs();
            }
            copyFile(inputPdfFile,outputPdfFile);

        }catch (Exception e){
            e.printStackTrace();
        }
        return outputPdfFile;
}
/**
 * Returns silently when the source is missing and creates the destination if absent; transferFrom
 * copies source.size() bytes starting at position 0.
 */
private static void copyFile(File sourceFile, File destFile) throws IOException {
    if (!sourceFile.exists()) {
        return;
    }
    if (!destFile.exists()) {
        destFile.createNewFile();
    }
    FileChannel source = null;
    FileChannel destination = null;
    source = new FileInputStream(sourceFile).getChannel();
    destination = new FileOutputStream(destFile).getChannel();
    if (destination != null && source != null) {
        destination.transferFrom(source, 0, source.size());
    }
    if (source != null) {
        source.close();
    }
    if (destination != null) {
        destination.close();
    }
}
    /**
     * Looks for a file named strFileName anywhere under the public Downloads directory. fileFound
     * is cleared afterwards so that the next PDF pick searches again.
     */
    public void renderFile(String strFileName) {


        try {

            path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
            initList(path, strFileName);
            fileFound=false;
        } catch (Exception e) {
            Log.e("PdfBox-Android-Sample", "Exception thrown while rendering file", e);
        }
    }
    /**
     * Set once initList attaches a match, so the recursive search can stop; it is shared by every
     * level of the recursion.
     */
    boolean fileFound=false;
    // Searches the directory tree below path for a file with the given name and attaches the first match
    void initList(String path, String fileName) {
        try {

            // If the path cannot be listed, listFiles returns null, and the failure is caught and
            // logged at the end of this method.
            File f = new File(path);
            File[] files = f.listFiles();
            for (File inFile : files) {
                // The check runs at the start of each loop step, so after a match deep in the tree
                // each enclosing level returns on its next iteration.
                if(fileFound){
                    return;
                }
                if (inFile.isDirectory()) {
                    initList(inFile.getAbsolutePath(), fileName);
                } else {
                    if(inFile.getName().equals(fileName)){
                        long getSelectedFileSize=inFile.length();
                        // Files must be under 5,000,000 bytes: a 4,800,000-byte PDF is attached,
                        // one of exactly 5,000,000 is rejected with a toast, and the search keeps
                        // going.
                        if(getSelectedFileSize<5000000){
                            list=new ArrayList<>();
                            String temp = "";
                            temp = "" + SharePref.loadSavedPreferences(context).getInt("UserID", 0) + "_" + DateTime.getCurrentTimestamp() + ".png";

                            mFab.toggle(true);


                            NewImageExpense expenseImage=new NewImageExpense();
                            // File type 1 makes setImageView show a PDF row; the URL is the found
                            // file's absolute path, not the picker's content Uri.
                            expenseImage.setFileType(1);
                            expenseImage.setImageURL(inFile.getAbsolutePath());
                            convertLong2Time(DateTime.getCurrentTimestamp());

                            Collection<NewImageExpense>newImageExpenses=new ArrayList<>();

                            if(expense==null){
                                expenseImage.setExpenseId("");
                            }else {

                                newImageExpenses= expense.getAllExpenseImages();
                                expenseImage.setExpenseId(expense.getTempExpenseId());
                            }
                            expenseImage.setRecordState(1);
                            newImageExpenses.add(expenseImage);
                            expense.setAllExpenseImages(newImageExpenses);
                            setImageView();

                            fileFound=true;
                        }else {
                            CommonValues.showCustomToast(getBaseContext(), getResources().getString(R.string.select_file_less_than));
                        }
                    }

                }
            }

        } catch (Exception e) {
            Log.i("show", "Something went wrong. " + e.toString());
        }
    }
    public void openPdfRenderer(File outputPdfFile)  {

        descriptor = null;
        pdfRenderer = null;

        try {

            // The PDF is opened read-only. PdfRenderer exists only from Lollipop on, so on older
            // versions pdfRenderer stays null.
            descriptor = ParcelFileDescriptor.open(outputPdfFile, ParcelFileDescriptor.MODE_READ_ONLY);

            // This is the PdfRenderer we use to render the PDF.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                pdfRenderer = new PdfRenderer(descriptor);

            }

        } catch (Exception e) {
            CommonValues.showCustomToast(context, getResources().getString(R.string.some_error));
        }
    }

    /**
     * The page is closed first because a PdfRenderer cannot be closed while a page is open, and
     * the descriptor is closed after the renderer.
     */
    public void closePdfRenderer() throws IOException {
        if (curPage!=null)
            curPage.close();
        if (pdfRenderer!=null)
            pdfRenderer.close();
        if (descriptor!=null)
            descriptor.close();
    }
    public void displayPage(int index, File preView) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Page indexes start at 0, so an index equal to or above the page count returns at
            // once.
            if (pdfRenderer.getPageCount() <= index) {
                return;
            }
            // Close the current page before opening another one.
            if (curPage != null) {
                // PdfRenderer allows only one open page at a time, so the previous page must be
                // closed before openPage.
                curPage.close();
            }
            // Use `openPage` to open a specific page in PDF.

            curPage = pdfRenderer.openPage(index);
            // Use `Bitmap.createBitmap` to create a `Bitmap` and render
            // the PDF onto this `Bitmap`.
            Bitmap pdfBm = Bitmap.createBitmap(curPage.getWidth(), curPage.getHeight(),
                    Bitmap.Config.ARGB_8888);

            curPage.render(pdfBm, null, null,
                    PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);

        }
    }
    public File getFile(String uri) {
        try {
            Uri uridata = Uri.parse(uri);
            return new File(uridata.getPath());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Builds and inserts the expense record from the form, then finishes. An expense with an id
     * takes the update branch, and one without takes the create branch, which assigns a new
     * temporary id.
     */
    private void createExpense() {
        NewExpense expenseCreateObj;
        Date tm = new Date();

        // The displayed date is converted with DateTime.getDateInSaveFormat, joined to the
        // displayed time and parsed with Locale.US. If parsing fails, tm keeps the "now" it was
        // created with.
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm aa",Locale.US);
        String inputText = null;
        try {
            inputText = DateTime.getDateInSaveFormat(tv_date.getText().toString()) + " "+ tv_time.getText().toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            tm = inputFormat.parse(inputText);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        if (expense.getId() != null) {

            expenseCreateObj = new NewExpense();

            expenseCreateObj.setExpenseName(expense_name.getText().toString().trim());
            expenseCreateObj.setExpenseType(expense.getExpenseType());
            expenseCreateObj.setDescription(expense.getDescription());
            // Re-submitting a rejected expense resets its status: a remark containing "account"
            // gives 1, any other remark gives 0, and the remark is cleared. For example, a
            // status-4 expense whose remark mentions accounts becomes status 1.
            if (isRejected) {
              if(expense.getRemark().contains("account")){
                  expenseCreateObj.setStatus(1);
                }else{

                  expenseCreateObj.setStatus(0);
                }
                expenseCreateObj.setRemark("");
                isRejected = false;
            } else {
                expenseCreateObj.setStatus(expense.getStatus());
            }

            expenseCreateObj.setAmountSpent(Double.parseDouble(expense_amount.getText().toString().trim()));

            // Id "0" stands for "not on the server", so it is not copied and the field stays
            // unset.
            if (!expense.getId().equals("0")) {
                expenseCreateObj.setId(expense.getId()+"");
            }

            expenseCreateObj.setExpenseTimeInLong(tm.getTime());
            SimpleDateFormat dta = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            eCategoryName eCategory = new eCategoryName();
            eCategory.setId(CategoryId);
            eCategory.setCategoryName(CategoryName);
            expenseCreateObj.seteCategoryName(eCategory);
            expenseCreateObj.setExp_category_name(CategoryName);
            expenseCreateObj.setAppointmentId(expense.getAppointmentId());
            expenseCreateObj.setCustomerId(expense.getCustomerId());
            CommonValues objCommonValues = new CommonValues();
            expenseCreateObj.setUserId(CommonValues.getUserData(getApplicationContext()).getUserId());

            expenseCreateObj.setAllExpenseImages(expense.getAllExpenseImages());
            Constants.Log(LOG_TAG,"Appointment ID: "+expense.getAppointmentId()+" Customer ID of ExpenseCreateObj: "+expense.getCustomerId());
            Constants.Log(LOG_TAG,"Expense Id parsed: "+expense.getId());
            System.out.println("imsStatus : " + imgStatus);
            Constants.Log(LOG_TAG, "expenseCreate Obj: " + expenseCreateObj.toString());
            DebugFile.generateFieldSenseDebugLog("expenseCreate Obj: " + expenseCreateObj.toString());
            Gson gson = new Gson();
            String strRequest2 = gson.toJson(expenseCreateObj, NewExpense.class);
            Constants.Log("ProgressData","Create Expense"+strRequest2);
            Log.d("ProgressData","Create Expense"+strRequest2);
            // The guard sits after the logging, so a repeated call still logs but skips the
            // insert.
            if (isSubmitClick) {
                isSubmitClick = false;
                NewExpense expenseCreateObj2 = new NewExpense();
                if (!expense.getId().equals("0")) {
                    expenseCreateObj2.setId(expense.getId() + "");
                }
                expenseCreateObj2.setTempExpenseId(expense.getTempExpenseId());
                expenseCreateObj2.setExpenseName(expense_name.getText().toString().trim());
                expenseCreateObj2.setExpenseType(expense.getExpenseType());
                expenseCreateObj2.setDescription(expense.getDescription());
                expenseCreateObj2.setAmountSpent(Double.parseDouble(expense_amount.getText().toString().trim()));
                expenseCreateObj2.setExpenseTimeInLong(tm.getTime());
                // The record that is inserted always gets status 0, while the status chosen above
                // is kept on expenseCreateObj, which is logged and supplies the attachment list.
                expenseCreateObj2.setStatus(0);
                eCategoryName eCategory1 = new eCategoryName();
                eCategory1.setId(CategoryId);
                eCategory1.setCategoryName(CategoryName);
                expenseCreateObj2.seteCategoryName(eCategory1);
                expenseCreateObj2.setExp_category_name(CategoryName);

                // Ids starting with "TMP_" belong to records not yet on the server, so they go
                // into the temporary-id fields; for example "TMP_12" becomes the appointment temp
                // id.
                if (expense.getAppointmentId().contains("TMP_")) {
                    expenseCreateObj2.setAppointmentTempId(expense.getAppointmentId());
                } else {
                    expenseCreateObj2.setAppointmentId(expense.getAppointmentId());
                }

                if (expense.getCustomerId().contains("TMP_")) {
                    expenseCreateObj2.setCustomerTempId(expense.getCustomerId());
                } else {
                    expenseCreateObj2.setCustomerId(expense.getCustomerId());
                }

                objCommonValues = new CommonValues();
                expenseCreateObj2.setUserId(CommonValues.getUserData(getApplicationContext()).getUserId());

                // A missing id becomes "0". A real server id such as "157" then gives record state
                // 2, while "0" gives state 1, the same state a new record gets.
                if (expenseCreateObj2.getId() == null) {
                    expenseCreateObj2.setId("0");
                }

                if ((!expenseCreateObj2.getId().equalsIgnoreCase("") && !expenseCreateObj2.getId().equalsIgnoreCase("0"))) {
                    expenseCreateObj2.setRecordState(2);
                } else {
                    expenseCreateObj2.setRecordState(1);
                }
                // The attachment list is expense's own list, including entries in state 3, so
                // removals are written along with the record.
                expenseCreateObj2.setAllExpenseImages(expenseCreateObj.getAllExpenseImages());

                // The update time is set to now, and the record is stored as unsynced and without
                // an error flag.
                expenseCreateObj2.setExpenseUpdatedOn(DateTime.getCurrentTimestamp());
                expenseCreateObj2.setSynced(false);
                expenseCreateObj2.setErrorState(false);
                mDatabaseHandler.fnInsertNewExpense(expenseCreateObj2);
                DebugFile.generateFieldSenseDebugLog("Create expense object in DB: " + expenseCreateObj2.toString());


                Constants.SelectedExpenseCategory = 0;
                CommonValues.showCustomToast(context, getResources().getString(R.string.expense_updated));
                // When the caller set a "Source" extra, the main activity is started before this
                // one finishes.
                if (getIntent().getStringExtra("Source") != null) {
                    Intent intent = new Intent(ReportExpenseActivity.this, ExpertMainActivity.class);
                    startActivity(intent);
                }
            }
        } else {

            // Create branch: the visit passed in, if any, supplies the appointment and customer
            // ids, both real and temporary.
            mExpenseObj = new NewExpense();

            try {
                // If getCustomers() or another call here throws, the exception is logged and the
                // remaining ids stay unset.
                if (appointment != null) {
                    mExpenseObj.setAppointmentId(appointment.getAppointmentId() +"");
                    mExpenseObj.setAppointmentTempId(appointment.getTempAppointmentId());
                    mExpenseObj.setCustomerId(appointment.getCustomers().getCustomerId() + "");
                    mExpenseObj.setCustomerTempId(appointment.getCustomers().getTempCustomerId());
                }
            }catch (Exception e){
                e.printStackTrace();
            }

            Constants.Log(LOG_TAG,"Appointment Obj: "+appointment);

            mExpenseObj.setExpenseName(expense_name.getText().toString().trim());
            mExpenseObj.setAmountSpent(Double.parseDouble(expense_amount.getText().toString().trim()));

            CommonValues objCommonValues = new CommonValues();
            mExpenseObj.setUserId(CommonValues.getUserData(getApplicationContext()).getUserId());

            eCategoryName eCategory = new eCategoryName();
            eCategory.setId(CategoryId);
            eCategory.setCategoryName(CategoryName);
            mExpenseObj.seteCategoryName(eCategory);
            mExpenseObj.setExp_category_name(CategoryName);
            mExpenseObj.setExpenseTimeInLong(tm.getTime());

            // A new record gets server id "0" and a temporary id from
            // Constants.fnGetMobileTempIdForOffline.
            String strExpenseTempId = Constants.fnGetMobileTempIdForOffline(context);
            mExpenseObj.setId("0");
            mExpenseObj.setTempExpenseId(strExpenseTempId);
            // Each attachment's expense id is rewritten to the new temporary id so that the
            // attachments point to this record.
            List<NewImageExpense> alImages = (List<NewImageExpense>) expense.getAllExpenseImages();

            for(int i = 0; i < alImages.size(); i++){
                alImages.get(i).setExpenseId(mExpenseObj.getTempExpenseId());
            }
            mExpenseObj.setAllExpenseImages(alImages);

            Gson gson = new Gson();
            String strExpenseObj = gson.toJson(mExpenseObj, NewExpense.class);
            Constants.Log(LOG_TAG, "Create expense Object: " + strExpenseObj);
            DebugFile.generateFieldSenseDebugLog("Create expense object :" + strExpenseObj);
            // The new record is inserted with record state 1 and status 0.
            if (isSubmitClick) {
                isSubmitClick = false;
                mExpenseObj.setRecordState(1);
                mExpenseObj.setStatus(0);
                mExpenseObj.setExpenseUpdatedOn(DateTime.getCurrentTimestamp());
                mDatabaseHandler.fnInsertNewExpense(mExpenseObj);
                DebugFile.generateFieldSenseDebugLog("Create expense object in DB: " + mExpenseObj.toString());
                Constants.Log(LOG_TAG, "Expense object saved in DB: " + mExpenseObj.toString());
                Constants.fnShowLongToastMessage(context, getResources().getString(R.string.expense_created));
                if (getIntent().getStringExtra("Source") != null) {
                    Intent intent = new Intent(context, ExpertMainActivity.class);
                    startActivity(intent);
                }
            }
        }
        // finish() runs on both branches, whether or not the guard allowed an insert.
        finish();
    }

    /**
     * Builds the multipart upload and attaches a listener for its result; the listener is set
     * after RetrofitMultipartPost is constructed.
     */
    protected void createImageAsync(final File imageFile, final Bitmap bitmap, String strfile) {
        DebugFile.generateFieldSenseDebugLog("Uploading expense image");
        retrofitMultipartPost = new RetrofitMultipartPost(ReportExpenseActivity.this, imageFile, strfile);
        DebugFile.generateFieldSenseDebugLog("Uploading expense image after API call");
        retrofitMultipartPost.setListener(new RetrofitMultipartPost.MediaCallListener() {
            @Override
            public void callUploadMediaCompleted(ResponsePojo responsePojo) {
                // On "SUCCESS" the bitmap, the time and the returned name are appended to the
                // parallel lists, the rows are redrawn, and the app's Pictures directory, where
                // camera files are created, is deleted recursively.
                if (responsePojo.status.equals("SUCCESS")) {
                    bitmaps.add(bitmap);
                    imageTime.add(DateTime.getCurrentTimestamp());
                    imageName.add(responsePojo.result);

                    setImageView();

                    Constants.Log("c", "imageUrlUploaaded on cal complete :" + imageUrlUploaaded);
                    try {
                        File imageFile = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                        FormFragmentActivity.DeleteRecursive(imageFile);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // On any other status the preview image is cleared and the server's error
                    // message is shown.
                    iv_report.setImageResource(0);
                    iv_report.setImageDrawable(null);
                    CommonValues.showCustomToast(context, responsePojo.errorMessage);
                }
            }
        });
    }

    /**
     * Appends the database categories after the placeholder, so it must run after index 0 is
     * filled.
     */
    public void FetchCategories() {
        List<ExpenseCategory> alCategoryList = (List<ExpenseCategory>) mDatabaseHandler.fnGetAllCategoriesForExpense();
        Constants.Log(LOG_TAG, "Category records in DB:" + alCategoryList.size());
        for (int iCount = 0; iCount < alCategoryList.size(); iCount++) {
            alCategories.add(alCategoryList.get(iCount));
        }
    }

    /**
     * Reports a bitmap's size in bytes for logging: row bytes times height before HONEYCOMB_MR1,
     * getByteCount after it.
     */
    protected int sizeOf(Bitmap data) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR1) {
            return data.getRowBytes() * data.getHeight();
        } else {
            return data.getByteCount();
        }
    }
    /**
     * Scales so that the longer side equals maxSize, keeping the ratio. 1200x800 (ratio 1.5)
     * becomes 500x333, 800x1200 becomes 333x500, and a square becomes 500x500. Images smaller than
     * maxSize are scaled up, so 250x100 becomes 500x200.
     */
    public Bitmap getResizedBitmap(Bitmap image, int maxSize) {
        int width = image.getWidth();
        int height = image.getHeight();
        float bitmapRatio = (float) width / (float) height;

        if (bitmapRatio > 1) {
            width = maxSize;
            height = (int) (width / bitmapRatio);
        } else {
            height = maxSize;
            width = (int) (height * bitmapRatio);
        }
        Constants.Log("getResizedBitmap","Height: "+height+", Width: "+width);
        return Bitmap.createScaledBitmap(image, width, height, true);
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    /**
     * Clears the attachment container and rebuilds it from expense's list each time, so every
     * change to the list must be followed by a call here.
     */
    public void setImageView() {
        LayoutInflater inflater = getLayoutInflater();
        View custoview = null;
        linear_image.removeAllViews();
        // The loop walks the whole list, removed entries included, so i is always the list index
        // that the remove buttons store as their tag.
        for (int i = 0; i < expense.getAllExpenseImages().size(); i++) {

            custoview = inflater.inflate(R.layout.expense_image_item, linear_image, false);
            ImageView iv_report = custoview.findViewById(R.id.iv_report_expense);
            ImageView iv_report_expense_remove = custoview.findViewById(R.id.iv_report_expense_remove);
            ImageView imgDocumentType = custoview.findViewById(R.id.imgDocumentType);
            TextView txtDocumentName = custoview.findViewById(R.id.txtDocumentName);

            if (expense.getAllExpenseImages() != null && expense.getAllExpenseImages().size() > 0) {
                List<NewImageExpense> allImage = (List<NewImageExpense>) expense.getAllExpenseImages();

                // Entries in state 3 produce no row but stay in the list.
                if (allImage.get(i).getRecordState() != 3) {
                    String imageUrl = allImage.get(i).getImageURL();
                    final String strImageUrl = imageUrl;
                    Intent intent = new Intent(getBaseContext(), FilePreviewWV.class);

                    try {

                    // PDF rows hide the thumbnail and show the file name; tapping the name opens
                    // the download dialog.
                    if(allImage.get(i).getFileType()==1){
                        iv_report.setVisibility(View.GONE);
                        String file = allImage.get(i).getImageURL();
                        txtDocumentName.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View visw) {
                                displayDownloadConfirmationDialog(context, strImageUrl, strImageUrl.substring(strImageUrl.lastIndexOf("/") + 1, strImageUrl.length()));
                            }
                        });
                        txtDocumentName.setText(strImageUrl.substring(strImageUrl.lastIndexOf("/") + 1, strImageUrl.length()));
                        imgDocumentType.setImageResource(R.drawable.pdf);
                    }else{
                        // A local file is decoded directly. When that fails, for example for a
                        // remote URL, Glide loads the URL as a 200x200 center crop with loading
                        // and error placeholders.
                        Bitmap image = getBitmap(allImage.get(i).getImageURL());

                        if(image==null)
                            Glide
                                    .with(this)
                                    .load(imageUrl)
                                    .apply(new RequestOptions()
                                            .placeholder(R.drawable.image_loading)
                                            .error(R.drawable.image_error_loading)
                                            .override(200, 200)
                                            .centerCrop())
                                    .into(iv_report);
                        else
                            iv_report.setImageBitmap(image);
                        iv_report.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View visw) {
                                if (strImageUrl.contains("http"))
                                    intent.putExtra("fileUrl", strImageUrl);
                                else
                                    intent.putExtra("fileUrl", "file:///" + strImageUrl);
                                startActivity(intent);
                            }
                        });
                        txtDocumentName.setText(strImageUrl.substring(strImageUrl.lastIndexOf("/") + 1, strImageUrl.length()));
                        imgDocumentType.setImageResource(R.drawable.imageicon);
                    }


                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    // For an expense with a server id, removal is offered except for status 1
                    // (pending with accounts) and statuses 3 and 5 (approved, disbursed); for an
                    // expense without one it is always offered.
                    if (expense.getId() != null) {
                        if (expense.getStatus() != 1) {
                            iv_report_expense_remove.setTag(i);
                            iv_report_expense_remove.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    int position = (int) v.getTag();
                                    List<NewImageExpense> allImage = (List<NewImageExpense>) expense.getAllExpenseImages();
                                    // Removal only marks the entry with state 3 and redraws, so
                                    // createExpense still sends the entry and the removal is
                                    // recorded.
                                    allImage.get(position).setRecordState(3);
                                    expense.setAllExpenseImages(allImage);
                                    setImageView();
                                }
                            });
                        } else {
                            iv_report_expense_remove.setVisibility(View.INVISIBLE);
                        }
                        if (expense.getStatus() == 3 || expense.getStatus() == 5) {
                            iv_report_expense_remove.setVisibility(View.INVISIBLE);
                        }
                    } else{
                        iv_report_expense_remove.setTag(i);
                        iv_report_expense_remove.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                int position = (int) v.getTag();
                                List<NewImageExpense> allImage = (List<NewImageExpense>) expense.getAllExpenseImages();
                                allImage.get(position).setRecordState(3);
                                expense.setAllExpenseImages(allImage);
                                setImageView();
                            }
                        });
                    }

                    linear_image.addView(custoview);
                }
            }
        }
    }

    /**
     * Shows the image full screen in a title-less dialog with a transparent background, using a
     * TouchImageView loaded by Glide at up to 1000x1200.
     */
    public void showImage(String url) {
        try {

            final Dialog builder = new Dialog(ReportExpenseActivity.this);

            builder.requestWindowFeature(Window.FEATURE_NO_TITLE);

            builder.getWindow().setBackgroundDrawable(new ColorDrawable(
                    Color.TRANSPARENT));

            builder.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialogInterface) {

                }
            });

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);

            TouchImageView imgView = new TouchImageView(ReportExpenseActivity.this);
            imgView.setLayoutParams(params);

            Bitmap image = getBitmap(url);
            Glide
                    .with(this)
                    .load(url)
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.image_loading)
                            .error(R.drawable.image_error_loading)
                            .override(1000, 1200)
                            .centerCrop())
                    .into(imgView);

            builder.addContentView(imgView, new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT));
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("imagePreview", "error = " + e.toString());

        }
    }
    /**
     * Decodes a local file as ARGB_8888. It returns null when the file cannot be opened, for
     * example when path is a URL, or when the data cannot be decoded.
     */
    public Bitmap getBitmap(String path) {
        try {
            Bitmap bitmap = null;
            File f = new File(path);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            try (FileInputStream fis = new FileInputStream(f)) {
                bitmap = BitmapFactory.decodeStream(fis, null, options);
            }
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    /**
     * Text that is not a number gives 0, so callers treat it the same as a zero amount.
     */
    private static double parseAmount(String s) {
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Wraps a millisecond timestamp in a Time object.
     */
    private Time convertLong2Time(long timeStampValue) {
        Time time = new Time();
        time.setTime(timeStampValue);
        return time;
    }

    /**
     * Counts attachments not marked removed (state 3). A null list throws inside the try, and the
     * method returns 0.
     */
    private int getSelectedImagesCount(NewExpense expense){
        int count = 0;
        try {
            if (expense.getAllExpenseImages().size() > 0) {
                for(NewImageExpense image : expense.getAllExpenseImages()){
                    if(image.getRecordState()!=3){
                        count++;
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return count;
    }

    private void createOldModelEntryForTesting(NewExpense expenseCreateObj2){
        CreateExpense createExpense = new CreateExpense();
        Gson gson = new Gson();
        Type dataSetListTypeDbModel = new TypeToken<CreateExpense>() {}.getType();
        CreateExpense expense = gson.fromJson(gson.toJson(expenseCreateObj2), dataSetListTypeDbModel);
        expense.setExpenseTempId(expenseCreateObj2.getTempExpenseId());
        expense.setExpenseTime(expenseCreateObj2.getExpenseTimeInLong());
        User us = new User();
        us.setId(expenseCreateObj2.getUserId());
        expense.setUser(us);
        mDatabaseHandler.fnInsertExpense(expense);
    }

    /**
     * Only http(s) URLs are queued with DownloadManager: the file goes to Download/<strFileName>
     * on external storage, with a visible notification, and metered and roaming networks are
     * allowed. Local paths are only written to the debug log.
     */
    private void downloadExpenseFile(String url, String strFileName) {
        if (url.contains("http")) {
            File destFile = new File(Environment.getExternalStorageDirectory() + "/Download", strFileName);
            DownloadManager.Request r = new DownloadManager.Request(Uri.parse(url)).setTitle(strFileName)
                    .setDescription(getResources().getString(R.string.downloading))
                    .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE)
                    .setDestinationUri(Uri.fromFile(destFile))
                    .setAllowedOverMetered(true)
                    .setAllowedOverRoaming(true);
            DownloadManager dm = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
            r.setVisibleInDownloadsUi(true);
            long fileDownLoadId = dm.enqueue(r);
            CommonValues.showCustomToast(getApplicationContext(), getResources().getString(R.string.pls_check_download));
        } else {
            DebugFile.generateFieldSenseDebugLog(ReportExpenseActivity.class.getSimpleName() + "pdf downloading cannot be completed, fileurl = " + url);
        }
    }
    /**
     * The dialog is kept in the field `dialog` so that both button listeners can dismiss it;
     * Download starts downloadExpenseFile with the given URL and name.
     */
    private void displayDownloadConfirmationDialog(Context context, String fileUrl, String filename) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.download_confirmation);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.setCancelable(true);
        Button cancel = dialog.findViewById(R.id.cancel_download);
        Button btn_download = dialog.findViewById(R.id.start_download);
        btn_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                downloadExpenseFile(fileUrl, filename);
                dialog.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
