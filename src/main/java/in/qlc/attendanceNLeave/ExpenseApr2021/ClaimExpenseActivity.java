/*
 * Collects one expense claim on a single screen and writes it to the local database through
 * DatabaseHandler. The claim holds a date, a time, an Adhoc or visit-related type, a customer
 * found by autocomplete, one of that customer's visits with its purpose, a category, a heading, an
 * amount and a note. initElements wires every view, and the spinner and autocomplete listeners
 * write each choice into activity fields such as expenseType, expCategory, the selected customer
 * and visit ids, and expPurpose. The attach buttons start the camera, gallery or PDF pickers with
 * request codes 0, 1 and 2. onActivityResult turns each result into a NewImageExpense added to the
 * shared expense object, and setImageView redraws the attachment strip from that object. On
 * submit, checkValidation reads the same fields, and insertNewExpenseToDb then copies them into
 * expense and stores it.
 */
package in.qlc.attendanceNLeave.ExpenseApr2021;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;

import in.qlc.DatabaseTables.Customers;
import in.qlc.DatabaseTables.Purpose;
import in.qlc.DatabaseTables.Visits;
import in.qlc.field.sense.DebugFile;
import in.qlc.field.sense.FilePreviewWV;
import in.qlc.fieldsense.DatabaseHandler;
import in.qlc.fieldsense.R;
import in.qlc.fieldsense.databinding.ClaimExpenseBinding;
import in.qlc.list.adapter.ExpenseAddVisitAdapter;
import in.qlc.model.FileBean;
import in.qlc.model.Time;
import in.qlc.model.report.expense.ExpenseCategory;
import in.qlc.model.report.expense.NewExpense;
import in.qlc.model.report.expense.NewImageExpense;
import in.qlc.model.report.expense.eCategoryName;
import in.qlc.utils.CommonValues;
import in.qlc.utils.Constants;
import in.qlc.utils.DateTime;
import in.qlc.utils.FileUtils;
import in.qlc.utils.HandlerDateTime;
import in.qlc.utils.SharePref;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ClaimExpenseActivity extends AppCompatActivity implements View.OnClickListener {
    ArrayList<FileBean> list;
    ArrayList<Bitmap> bitmaps;
    /**
     * Holds the URLs of the attachments now shown, meaning those not marked removed; setImageView
     * rebuilds it on each call. Its size is the count that the camera, gallery and PDF handlers
     * compare against five.
     */
    ArrayList<String> imageName;
    ArrayList<Long> imageTime;
    /**
     * Holds the public Downloads directory path, set by renderFile before each search for a copied
     * PDF.
     */
    String path;
    /**
     * Holds the text of the chosen visit row, "date , title , description". The visit spinner
     * listener sets it, and it is set for the placeholder row too.
     */
    String expVisit;
    /**
     * Reports whether the last call to getTimeStampFromSelectedDateNTime could parse the date and
     * time text. checkValidation reads it right after that call.
     */
    boolean dateTimeSet = false;
    SharedPreferences sharedPreferences;
    TextView tv_date, tv_time, tv_cust, tv_purpose, tv_category, tv_head, tv_type;
    EditText et_head, et_amt, et_note;
    ImageView date_icon, clock_icon, cust_icon, purpose_icon, cat_icon, type_icon, head_icon;
    Spinner visit_spinner, expense_cat_spinner, expense_purpose_spinner, expense_type_spinner, expense_type_Customerspinner;
    List<ExpenseCategory> listExpenseCategory;
    ConstraintLayout cust_section, purpose_section,cat_section, visit_section;
    Button bt_submit;
    ImageView iv_pdf;
    ImageView iv_gallery;
    ImageView iv_camera;
    ImageView iv_cancel;
    LinearLayout image_attaching_layout;
    /**
     * Absolute path of the empty file that createImageFile makes for the camera to write into. The
     * camera branch of onActivityResult decodes the photo from this path.
     */
    String mCurrentPhotoPath;
    Dialog dialog;
    LinearLayout customer_autofill_layout;
    // START AUTOFILL CUSTOMERS
    List<Customers> customers;
    /**
     * The customer search box is built in code rather than inflated, and is added to
     * customer_autofill_layout in initElements.
     */
    AutoCompleteTextView mAutoCompleteTextView;
    /**
     * The selected customer and visit ids stay empty until a suggestion or a visit is chosen;
     * checkValidation tests the temp ids for length zero.
     */
    String selectedCustomerName = "";
    String selectedCustomerId = "";
    String selectedCustomerTempId = "";
    String selectedVisitId = "";
    String selectedVisitTempId = "";
    /**
     * Set true only when a clicked suggestion matches a loaded customer. Every typed edit that
     * does not come from picking a suggestion sets it back to false.
     */
    boolean SelectCustomer = false;
    /**
     * Set true when the typed text equals one of the current suggestions ignoring case; this skips
     * reloading customers from the database.
     */
    boolean searchNewList = false;
    // END AUTOFILL CUSTOMERS
    DatabaseHandler db = new DatabaseHandler(this);
    Bitmap bitmap = null;

    // EXPENSE FIELDS
    private NewExpense expense = new NewExpense();

    /**
     * Mirrors the category spinner's current item, copying its id and its name.
     */
    eCategoryName expCategory = new eCategoryName();
    /**
     * Starts at "2" and is replaced by "0" for Adhoc or "1" for visit related when the type
     * spinner reports a selection. checkValidation runs the customer, visit and purpose checks
     * only for "1".
     */
    String expenseType = "2";
    /**
     * Purpose list from the database with a "select" entry put at index 0, so a purpose spinner
     * position is also an index into this list.
     */
    static List<Purpose> visitPurPoseData;
    /**
     * Visits of the chosen customer with a placeholder at index 0, so visit spinner positions
     * index straight into this list.
     */
    List<Visits> visitOfSelectedCustomer;
    /**
     * Stays empty until a purpose spinner position other than 0 is selected; an empty value fails
     * the purpose check for visit-related claims.
     */
    String expPurpose = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Inflates the layout through data binding; initElements then finds the views by id.
        ClaimExpenseBinding activityMainBinding = DataBindingUtil.setContentView(this, R.layout.claim_expense);

        // START AUTOFILL CUSTOMERS
        customers = new ArrayList<>();
        // END AUTOFILL CUSTOMERS
        imageName = new ArrayList<>();
        // Needs the layout set above, because every findViewById in initElements reads it.
        initElements();

        // Only alertDialogFOrVisit reads these preferences, for the user id.
        sharedPreferences = SharePref.loadSavedPreferences(this);

    }

    /**
     * Looks up all views, then sets up the customer autocomplete and fills the category, type and
     * purpose spinners, each with a listener that writes the choice into a field. The visit
     * spinner only gets its adapter later, when a customer is picked.
     */
    private void initElements() {
        // INIT CASH CLAIMS FIELDS
        tv_date = findViewById(R.id.date);
        date_icon = findViewById(R.id.calendar_icon);
        date_icon.setOnClickListener(this);
        tv_time = findViewById(R.id.time);
        clock_icon = findViewById(R.id.clock_icon);
        clock_icon.setOnClickListener(this);
        type_icon = findViewById(R.id.type_icon);

        tv_cust = findViewById(R.id.cust);
        cust_icon = findViewById(R.id.cust_icon);

        purpose_icon = findViewById(R.id.purpose_icon);



        tv_category = findViewById(R.id.cat);
        cat_icon = findViewById(R.id.cat_icon);

        tv_head = findViewById(R.id.head);
        et_head = findViewById(R.id.et_head);
        head_icon = findViewById(R.id.head_icon);

        et_amt = findViewById(R.id.amt);
        et_note = findViewById(R.id.note);
        iv_gallery = findViewById(R.id.attach_gallery);
        iv_gallery.setOnClickListener(this);
        iv_camera = findViewById(R.id.attach_camera);
        iv_camera.setOnClickListener(this);
        iv_cancel = findViewById(R.id.cancel_claim_exp);
        iv_cancel.setOnClickListener(this);
        iv_pdf = findViewById(R.id.attach_pdf);
        iv_pdf.setOnClickListener(this);
        bt_submit = findViewById(R.id.bt_submit_expense);
        bt_submit.setOnClickListener(this);
        image_attaching_layout = findViewById(R.id.image_attaching_layout);
        customer_autofill_layout = findViewById(R.id.customer_autofill_layout);

        cust_section = findViewById(R.id.cust_section);
        purpose_section = findViewById(R.id.purpose_section);
        cat_section = findViewById(R.id.cat_section);
        visit_section = findViewById(R.id.visit_section);

        // START AUTOFILL CUSTOMERS
        mAutoCompleteTextView = new AutoCompleteTextView(ClaimExpenseActivity.this);
        // The generated autocomplete takes the id R.id.cust. tv_cust was already found by that id
        // at this point, so the lookup above still returns the layout's own view.
        mAutoCompleteTextView.setId(R.id.cust);
        mAutoCompleteTextView.setBackgroundResource(R.drawable.custom_expense_box);
        mAutoCompleteTextView.setSingleLine(true);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            mAutoCompleteTextView.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
        }
        mAutoCompleteTextView.setPadding(8,8,8,8);
        mAutoCompleteTextView.setEllipsize(TextUtils.TruncateAt.END);
        mAutoCompleteTextView.setHorizontallyScrolling(true);
        mAutoCompleteTextView.setHint(getResources().getString(R.string.enter_customer_name));

        customer_autofill_layout.addView(mAutoCompleteTextView);
        setCustomerAutoccomplete();
        // END AUTOFILL CUSTOMERS

        // CATEGORY SPINNER
        expense_cat_spinner = findViewById(R.id.expense_cat_spinner);
        // Categories come from the database. A "select" entry with id 0 is then added at index 0,
        // so positions in the spinner match indexes in this list.
        listExpenseCategory = db.fnGetAllCategoriesForExpense();

        // ADD Select On List
        ExpenseCategory expCat = new ExpenseCategory();
        expCat.setCategoryName(getResources().getString(R.string.select));
        expCat.setId(0);
        // checkValidation rejects the claim while the selected category's name still equals the
        // "select" string.
        listExpenseCategory.add(0, expCat);

        // A plain ArrayAdapter shows each ExpenseCategory through its toString().
        ArrayAdapter<ExpenseCategory> dataAdapter = new ArrayAdapter<ExpenseCategory>(this, android.R.layout.simple_spinner_item, listExpenseCategory);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        expense_cat_spinner.setAdapter(dataAdapter);

        expense_cat_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes listExpenseCategory directly, because the adapter was built
                // from that same list.
                expCategory.setId(listExpenseCategory.get(i).getId());
                expCategory.setCategoryName(listExpenseCategory.get(i).getCategoryName());
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // VISIT TYPE SPINNER
        expense_type_spinner = findViewById(R.id.expense_type_spinner);
        // Index 0 is Adhoc and index 1 is Visit related; the listener below depends on this order.
        List<String> expType = new ArrayList<>();
        expType.add(0, getResources().getString(R.string.Adhoc));
        expType.add(1, getResources().getString(R.string.Visit_Related));

        ArrayAdapter<String> CustdataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, expType);
        CustdataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        expense_type_spinner.setAdapter(CustdataAdapter);

        expense_type_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 1 shows the customer, purpose and visit sections and sets type "1".
                // Every other position hides them and sets "0".
                if (i == 1) {
                    showVisitRelatedLayouts();
                    expenseType = "1";
                } else {
                    hideVisitRelatedLayouts();
                    expenseType = "0";
                }

                Log.d("expInsert", "set setExpenseType = " + expenseType);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Selects Adhoc at start-up, so the visit-related sections begin hidden.
        expense_type_spinner.setSelection(0, true);

        // get Purpose List
        visitPurPoseData = db.getVisitPurposeList();

        expense_purpose_spinner = findViewById(R.id.expense_purpose_spinner);
        // The purpose spinner is disabled, so its value comes only from the visit chosen in the
        // visit spinner, which moves it with setSelection.
        expense_purpose_spinner.setEnabled(false);
        Purpose vPurposeDefault = new Purpose();
        vPurposeDefault.setPurpose(getResources().getString(R.string.select));
        vPurposeDefault.setId(0);
        // The "select" placeholder at index 0 keeps purposeNames, the spinner positions and
        // visitPurPoseData indexes aligned.
        visitPurPoseData.add(0, vPurposeDefault);

        List<String> purposeNames = new ArrayList<>();
        for (Purpose vp: visitPurPoseData) {
            purposeNames.add(vp.getPurpose());
        }


        ArrayAdapter<String> purposeDataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, purposeNames);
        purposeDataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        expense_purpose_spinner.setAdapter(purposeDataAdapter);
        expense_purpose_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 leaves expPurpose at its earlier value rather than clearing it.
                if (i != 0)
                expPurpose = visitPurPoseData.get(i).getPurpose();

                Log.d("ExpInsert", "set setExpense purpose = " + visitPurPoseData.get(i).getPurpose());
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // VISITS SPINNER
        visit_spinner = findViewById(R.id.expense_visit_spinner);
    }

    /**
     * Sends each click to its action. For the three attach buttons this runs only on the first
     * tap, because the call* methods replace those buttons' listeners.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.calendar_icon:
                // tv_date and tv_time hold the text that getTimeStampFromSelectedDateNTime later
                // parses.
                HandlerDateTime datePickerEvent =
                        new HandlerDateTime(true, this, tv_date);
                break;
            case R.id.clock_icon:
                HandlerDateTime timePickerEvent =
                        new HandlerDateTime(false, this, tv_time);
                break;
            case R.id.cancel_claim_exp:
                finish();
                break;
            case R.id.attach_gallery:
                callGallery();
                break;
            case R.id.attach_camera:
                callCamera();
                break;
            case R.id.attach_pdf:
                callPdf();
                break;
            case R.id.bt_submit_expense:
                // The claim is stored and the screen closes only when validation passes. Otherwise
                // the toast from checkValidation shows and the screen stays open.
                if (checkValidation()) {
                    insertNewExpenseToDb();
                    finish();
                }

                break;
        }

    }

    /**
     * Hides the customer, purpose and visit sections but clears none of the values chosen in them.
     */
    private void hideVisitRelatedLayouts() {
        cust_section.setVisibility(View.GONE);
        purpose_section.setVisibility(View.GONE);
        visit_section.setVisibility(View.GONE);
    }

    private void showVisitRelatedLayouts() {
        cust_section.setVisibility(View.VISIBLE);
        purpose_section.setVisibility(View.VISIBLE);
        visit_section.setVisibility(View.VISIBLE);
    }
    // END OF INIT ELEMENTS

    // START AUTOFILL CUSTOMER NAMES
    private void setCustomerAutoccomplete() {

        // Suggestion texts, each "name-location", shared by both listeners: the text watcher
        // refills this list and the click listener reads it.
        List<String> strings = new ArrayList<String>();

        mAutoCompleteTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The body runs at most once, because of the break at the end of the loop; with no
                // suggestions loaded, a click selects nothing.
                for (String st : strings) {
                    String selectedcust = null;
                    // With more than one suggestion the clicked row's text is used; with exactly
                    // one, that single entry is used.
                    if (strings.size() > 1) {
                        selectedcust = (String) parent.getItemAtPosition(position);
                    } else {
                        selectedcust = strings.get(0);
                    }
                    // CHECK -
                    if (selectedcust.contains("-")) {
                        // Removes the "-location" part after the last '-', so "Shop A-North"
                        // becomes "Shop A" before it is compared to customer names.
                        selectedcust = selectedcust.substring(0, selectedcust.lastIndexOf('-')).trim();
                    }

                    for (Customers srLead : customers) {
                        // Matches ignoring case against the trimmed customer name or print-as
                        // name, since a suggestion may show either one.
                        if (selectedcust.equalsIgnoreCase(srLead.getCustomerName().trim()) || selectedcust.equalsIgnoreCase(srLead.getCustomerPrintas().trim())) {

                            // Records the matched customer. Its temp id is what checkValidation
                            // requires and what loads this customer's visits.
                            SelectCustomer = true;

                            selectedCustomerName = srLead.getCustomerName();
                            selectedCustomerId = "" + srLead.getCustomerId();
                            selectedCustomerTempId = "" + srLead.getTempCustomerId();

                            Log.d("observer","selectedCustomer = " + selectedCustomerName);

                            // SHOW VISITS FOR SELECTED CUSTOMER
                            visitOfSelectedCustomer = db.getVisitDetailsFromCustomerID(srLead.getTempCustomerId());

                            // ADD SELECT FIRST IN LIST
                            Visits visDafault = new Visits();
                            // The placeholder visit at index 0, shown as "- , Select , -", aligns
                            // spinner positions with list indexes, and choosing it clears the
                            // visit ids.
                            visDafault.setSdateTime("-");
                            visDafault.setTitle(getResources().getString(R.string.select));
                            visDafault.setDescription("-");
                            visDafault.setId("0");

                            visitOfSelectedCustomer.add(0, visDafault);
                            List<String> visits = new ArrayList<>();

                            for (Visits ve :visitOfSelectedCustomer) {
                                // Each row shows "start time , title , description".
                                visits.add(ve.getSdateTime() + " , " + ve.getTitle() + " , " + ve.getDescription());
                            }

                            ArrayAdapter adapter = new ArrayAdapter<>(ClaimExpenseActivity.this, android.R.layout.simple_spinner_item, visits);
                            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            // A new adapter and a new listener replace the old ones each time a
                            // customer is chosen, so the visits always belong to the current
                            // customer.
                            visit_spinner.setAdapter(adapter);
                            visit_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                    // FETCH VISIT ID
                                    if (i != 0) {
                                        // A real visit stores its appointment id and temp id.
                                        // Position 0 clears both, which makes the visit check in
                                        // checkValidation fail.
                                        selectedVisitId = "" + visitOfSelectedCustomer.get(i).getAppointmentId();
                                        selectedVisitTempId = "" + visitOfSelectedCustomer.get(i).getTempAppointmentId();
                                    } else {
                                        selectedVisitId = "";
                                        selectedVisitTempId = "";
                                    }

                                    expVisit = visitOfSelectedCustomer.get(i).getSdateTime() + " , " + visitOfSelectedCustomer.get(i).getTitle() + " , " + visitOfSelectedCustomer.get(i).getDescription();

                                    Log.d("expInsert", "set setExpense vist = " + (visitOfSelectedCustomer.get(i).getSdateTime() + " , " + visitOfSelectedCustomer.get(i).getTitle() + " , " + visitOfSelectedCustomer.get(i).getDescription()));

                                    // When the visit has a purpose, the purpose spinner is moved
                                    // to the entry with the same name, ignoring case. That move
                                    // fires the purpose listener, which sets expPurpose. The loop
                                    // has no break, so the last match wins.
                                    if (visitOfSelectedCustomer.get(i).getPurpose() != null) {
                                        Log.d("expInsert", "selected Visit purpose = " + visitOfSelectedCustomer.get(i).getPurpose().getPurpose());
                                        Log.d("expInsert", "all purpose list = " + new Gson().toJson(visitPurPoseData));

                                        // SELECT THE PURPOSE OF THE CHOSEN VISIT
                                        for (int k = 0; k < visitPurPoseData.size(); k++) {
                                            if (visitPurPoseData.get(k).getPurpose().equalsIgnoreCase(visitOfSelectedCustomer.get(i).getPurpose().getPurpose())) {
                                                expense_purpose_spinner.setSelection(k, true);
                                            }
                                        }
                                    }
                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> adapterView) {

                                }
                            });

                            // Stops at the first customer whose name matches.
                            break;
                        }
                    }

                    break;
                }
            }

        });

        // Reloads suggestions from the offline customer table as the user types, and drops any
        // earlier selection whenever the text is edited.
        mAutoCompleteTextView.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                // Text put in by picking a suggestion is skipped, so picking neither reloads the
                // list nor clears SelectCustomer.
                if (!mAutoCompleteTextView.isPerformingCompletion()) {
                    // At least three characters are needed before a search; shorter text only
                    // clears the selection.
                    if (s.length() >= 3) {
                        String autofill = s.toString();
                        SelectCustomer = false;

                        // If the text equals a current suggestion the list is kept. With an empty
                        // list the loop does not run, and searchNewList keeps its earlier value.
                        for (String st : strings) {
                            if (st.equalsIgnoreCase(autofill)) {
                                searchNewList = true;
                                break;
                            } else {
                                searchNewList = false;
                            }
                        }

                        // The search runs only when Constants grants offline permission and the
                        // text is not already a suggestion.
                        if (Constants.getOfflinePermission(ClaimExpenseActivity.this) && (!searchNewList)) {

                            // START Load customer Autofill
                            strings.clear(); // empty so we might add new string
                            customers.clear();
                            String keyword = autofill;
                            // Only the text before the first '-' is searched, so "Shop A-North"
                            // searches for "Shop A".
                            if (autofill.contains("-")) {
                                keyword = autofill.substring(0, autofill.indexOf('-'));
                            }
                            customers = db.fnGetOffLineCustomersByCustomerName("" + keyword);

                            for (int i = 0; i < customers.size(); i++) {
                                // When the print-as name is not empty and the typed text contains
                                // it, the suggestion uses that name. Otherwise it uses the customer
                                // name. Both are followed by "-<location>".
                                if (!customers.get(i).getCustomerPrintas().isEmpty() && s.toString().contains(customers.get(i).getCustomerPrintas())) {
                                    String shdname = "" + customers.get(i).getCustomerPrintas() + '-' + customers.get(i).getCustomerLocation();
                                    strings.add(shdname);
                                } else {
                                    String nomalName = customers.get(i).getCustomerName() + '-' + customers.get(i).getCustomerLocation();
                                    strings.add(nomalName);
                                }
                            }

                            // The adapter is replaced only when the query found something; with no
                            // matches the previous adapter stays attached.
                            if (strings.size() > 0) {
                                ArrayAdapter adapter = new ArrayAdapter<>(ClaimExpenseActivity.this, android.R.layout.simple_spinner_dropdown_item, strings);
                                mAutoCompleteTextView.setAdapter(adapter);
                                adapter.notifyDataSetChanged();
                            }

                            // END Load customer Autofill
                        }
                    } else {
                        SelectCustomer = false;
                    }
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

    }
    // END AUTOFILL CUSTOMER NAMES

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the gallery, 2 is a PDF, and any other code, such as the camera's 0,
        // is treated as a photo.
        super.onActivityResult(requestCode, resultCode, data);
        // Results that are not RESULT_OK, such as a cancelled picker, change nothing.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                Uri selectedImageUri = data.getData();

                try {
                    Constants.Log("FS", "selectedImageUri :" + selectedImageUri);

                    // The gallery image is read at full size first; sizeOf only measures it for
                    // the log.
                    bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), selectedImageUri);

                    Constants.Log("RepostExpensesActivity hi", "size_if_bitmap_iamge hi jane doe: " + sizeOf(bitmap));

                    // Scales the picture so its longer side is 500 pixels before it is saved as a
                    // PNG named "<UserID>_<timestamp>.png". The value returned by
                    // genrateOfflineImage becomes the attachment's URL.
                    Bitmap bitmap2 = getResizedBitmap(bitmap, 500);

                    String imageFullUrl = DebugFile.genrateOfflineImage(SharePref.loadSavedPreferences(this).getInt("UserID", 0) + "_" +
                            DateTime.getCurrentTimestamp() + ".png", bitmap2);

                    NewImageExpense img = new NewImageExpense();
                    img.setImageURL(imageFullUrl);
                    // File type 0 marks an image and 1 a document; setImageView picks a thumbnail
                    // or a PDF icon from this value.
                    img.setFileType(0);
                    Time time = new Time();
                    time.setTime(DateTime.getCurrentTimestamp());

                    Collection<NewImageExpense> images =  new ArrayList<>();
                    // The new attachment is added to the expense's existing collection and gets
                    // the current temp expense id. insertNewExpenseToDb later gives every
                    // attachment the final temp id.
                    if (expense == null) {
                        img.setExpenseId("");
                    } else {
                        images = this.expense.getAllExpenseImages();
                        img.setExpenseId(this.expense.getTempExpenseId());
                    }
                    // State 1 marks an attachment to add; setImageView shows every attachment
                    // except those in state 3.
                    img.setRecordState(1); // set record to add
                    images.add(img);
                    this.expense.setAllExpenseImages(images);

                    // Redraws the strip, which also updates imageName and so the count checked
                    // against five.
                    setImageView();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (requestCode == 2) {
                Uri selectedFileUri = data.getData();

                try {
                    // The picked document is copied into the public Downloads folder under a
                    // fresh name, "Fieldsense_" plus epoch millis, and that copy is attached.
                    String fileName = "Fieldsense_" + new Date().getTime() + ".pdf";
                    FileUtils.copyToDownloads(this, selectedFileUri, fileName);
                    // renderFile searches for the copied file by name and attaches it if it is
                    // smaller than 5,000,000 bytes.
                    renderFile(fileName);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                try {
                    // Decodes in two passes: the first reads only the photo's size, and the second
                    // decodes a reduced copy to limit memory use.
                    BitmapFactory.Options bmOptions = new BitmapFactory.Options();
                    bmOptions.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(mCurrentPhotoPath, bmOptions);
                    int photoW = bmOptions.outWidth;
                    int photoH = bmOptions.outHeight;

                    // The sample factor is the whole number of times 500 fits in the shorter
                    // ratio. For a 4000x3000 photo, min(8, 6) gives 6. The decoder rounds this
                    // down to a power of two, 4, and decodes 1000x750. A photo under 500 pixels on
                    // one side gives 0, which the decoder treats as 1.
                    int scaleFactor = Math.min(photoW / 500, photoH / 500);

                    bmOptions.inJustDecodeBounds = false;
                    bmOptions.inSampleSize = scaleFactor;
                    bmOptions.inPurgeable = true;
                    this.bitmap = BitmapFactory.decodeFile(mCurrentPhotoPath, bmOptions);
                    // Scales to exactly 500 on the longer side, so the 1000x750 example becomes
                    // 500x375.
                    bitmap = getResizedBitmap(bitmap, 500);

                    String imageFullUrl = DebugFile.genrateOfflineImage(SharePref.loadSavedPreferences(this).getInt("UserID", 0) + "_" +
                            DateTime.getCurrentTimestamp() + ".png", bitmap);

                    NewImageExpense img = new NewImageExpense();
                    img.setImageURL(imageFullUrl);
                    img.setFileType(0);
                    Time time = new Time();
                    time.setTime(DateTime.getCurrentTimestamp());

                    Collection<NewImageExpense> images =  new ArrayList<>();
                    if (expense == null) {
                        img.setExpenseId("");
                    } else {
                        images = this.expense.getAllExpenseImages();
                        img.setExpenseId(this.expense.getTempExpenseId());
                    }
                    img.setRecordState(1); // set record to add
                    images.add(img);
                    this.expense.setAllExpenseImages(images);

                    setImageView();


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns the bitmap's size in bytes, as row bytes times height before API 12 and as
     * getByteCount after. It is used only in a log line.
     */
    protected int sizeOf(Bitmap data) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR1) {
            return data.getRowBytes() * data.getHeight();
        } else {
            return data.getByteCount();
        }
    }

    /**
     * Keeps the aspect ratio and makes the longer side equal maxSize, enlarging small images too.
     * A 1000x2000 image with maxSize 500 has ratio 0.5, so its height becomes 500 and its width
     * 250. A 200x100 image becomes 500x250. A square takes the else branch and becomes maxSize by
     * maxSize.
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

        Constants.Log("getResizedBitmap", "Height: " + height + ", Width: " + width);

        return Bitmap.createScaledBitmap(image, width, height, true);
    }

    // NEW PDF FUNCTIONS
    private static final String TAG = "PdfBox-Android-Sample";
    /**
     * Searches the public Downloads folder, where a picked PDF is copied, for the file with that
     * exact name and attaches its absolute path.
     */
    public void renderFile( String filename) {

        try {
            // The copied PDF always goes to the public Downloads folder, so the search starts
            // there.
            path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
            initList(path, filename);
            // Resets the flag after each search, so the next picked PDF is searched for from the
            // start.
            fileFound = false;

        } catch (Exception e) {
            Log.e(TAG, "Exception thrown while rendering file", e);
        }
    }

    /**
     * Set once a matching file is attached. It stops the recursive search in every level of
     * initList, and renderFile clears it afterwards.
     */
    boolean fileFound = false;
    /**
     * Walks path_ and its subfolders depth first, looking for a file whose name equals filenam
     * exactly. If a folder cannot be listed, listFiles gives null, and the failing loop is caught
     * and logged.
     */
    void initList(String path_, String filenam) {
        try {
            File f = new File(path_);
            File[] files = f.listFiles();

            for (File inFile : files) {

                // Checked before each entry, so a match found deep in a subfolder also stops the
                // loops of the parent folders.
                if (fileFound)
                    return;
                if (inFile.isDirectory()) {
                    initList(inFile.getAbsolutePath(), filenam);
                } else {
                    if (inFile.getName().equals(filenam)) {
                        // Files of 5,000,000 bytes or more show a toast and are not attached.
                        if (inFile.length() < 5000000) {
                            list = new ArrayList<FileBean>();
                            int userId = SharePref.loadSavedPreferences(this).getInt("UserID", 0);
                            long currentTimeStamp = DateTime.getCurrentTimestamp();
                            NewImageExpense img = new NewImageExpense();

                            // Type 1 makes setImageView show this attachment as a named PDF rather
                            // than as a thumbnail, with its absolute path as the URL.
                            img.setFileType(1);
                            img.setImageURL(inFile.getAbsolutePath());
                            Time time = new Time();
                            time.setTime(DateTime.getCurrentTimestamp());

                            Collection<NewImageExpense> images = new ArrayList<>();
                            if (expense == null) {
                                img.setExpenseId("");
                            } else {
                                images = this.expense.getAllExpenseImages();
                                img.setExpenseId(this.expense.getTempExpenseId());
                            }
                            img.setRecordState(1); // set record to add
                            images.add(img);
                            this.expense.setAllExpenseImages(images);

                            setImageView();
                            // Only an attached file ends the search. A file that is too large
                            // shows a toast and the walk goes on.
                            fileFound = true;
                        } else {
                            CommonValues.showCustomToast(getBaseContext(), getResources().getString(R.string.select_file_less_than));
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.i("show", "Something went wrong. " + e.toString());
        }
    }

    /**
     * Throws away every attachment row and rebuilds the strip from the expense's image list,
     * skipping entries in state 3. imageName is refilled at the same time, so removing an
     * attachment frees a slot under the limit of five.
     */
    public void setImageView() {
        LayoutInflater inflater = getLayoutInflater();
        image_attaching_layout.removeAllViews();
        imageName.clear();
        // The loop index i is also the list index that each remove button stores as its tag.
        for (int i = 0; i < expense.getAllExpenseImages().size(); i++) {

            final View view = inflater.inflate(R.layout.expense_image_item, image_attaching_layout, false);
            view.setBackgroundColor(Color.WHITE);
            final ImageView iv_report_expense = view.findViewById(R.id.iv_report_expense);
            final ImageView iv_report_expense_remove = view.findViewById(R.id.iv_report_expense_remove);
            ImageView imgDocumentType = view.findViewById(R.id.imgDocumentType);
            TextView txtDocumentName = view.findViewById(R.id.txtDocumentName);

            if (expense.getAllExpenseImages() != null && expense.getAllExpenseImages().size() > 0) {
                List<NewImageExpense> list = expense.getAllExpenseImages();
                // An attachment in state 3 has been removed by the user. It stays in the
                // collection but gets no row and no imageName entry.
                if (list.get(i).getRecordState() != 3) {
                    // ADD VIEW
                    final String imageUrl = list.get(i).getImageURL();
                    imageName.add(imageUrl);
                    final Intent intent = new Intent(getBaseContext(), FilePreviewWV.class);
                    try {
                        // For a document the thumbnail is hidden and the file name after the last
                        // '/' is shown. Tapping the name opens the download dialog, and
                        // downloadExpenseFile only acts on http URLs.
                        if (list.get(i).getFileType() == 1) {
                            iv_report_expense.setVisibility(View.GONE);
                            final String url = list.get(i).getImageURL();
                            txtDocumentName.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    displayDownloadConfirmationDialog(ClaimExpenseActivity.this, imageUrl, url.substring(url.lastIndexOf("/") + 1, imageUrl.length()));
                                }
                            });
                            txtDocumentName.setText(imageUrl.substring(imageUrl.lastIndexOf("/") + 1, imageUrl.length()));
                            imgDocumentType.setImageResource(R.drawable.pdf);
                        } else {
                            // getBitmap tries the URL as a local file. When that gives null, as
                            // for a remote URL, Glide loads the image into a 200x200
                            // centre-cropped view with placeholder and error images.
                            Bitmap bitmap = getBitmap(imageUrl);
                            if (bitmap == null) {
                                Glide.with(this).load(imageUrl)
                                        .apply(new RequestOptions()
                                                .placeholder(R.drawable.image_loading)
                                                .error(R.drawable.image_error_loading)
                                                .override(200, 200)
                                                .centerCrop())
                                        .into(iv_report_expense);
                            } else {
                                iv_report_expense.setImageBitmap(bitmap);

                            }
                            iv_report_expense.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (imageUrl.contains("http")) {
                                        intent.putExtra("fileUrl", imageUrl);
                                    } else {                                                        // LOCAL
                                        intent.putExtra("fileUrl", "file:///" + imageUrl);
                                    }
                                    startActivity(intent);
                                }
                            });
                            txtDocumentName.setText(imageUrl.substring(imageUrl.lastIndexOf("/") + 1, imageUrl.length()));
                            imgDocumentType.setImageResource(R.drawable.imageicon);
                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    // For an expense with an id, removal is offered unless its status is 1, and
                    // the button is hidden for status 3 or 5. For one without an id, removal is
                    // always offered.
                    if (expense.getId() != null) {
                        if (expense.getStatus() != 1) {
                            // The button carries its list index, so the click marks that entry
                            // state 3 and redraws the strip.
                            iv_report_expense_remove.setTag(i);

                            iv_report_expense_remove.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    int index = (int) v.getTag();
                                    List<NewImageExpense> lst = expense.getAllExpenseImages();
                                    lst.get(index).setRecordState(3);
                                    expense.setAllExpenseImages(lst);
                                    setImageView();
                                }
                            });
                        } else {
                            iv_report_expense_remove.setVisibility(View.INVISIBLE);
                        }

                        if (expense.getStatus() == 3 || expense.getStatus() == 5)
                            iv_report_expense_remove.setVisibility(View.INVISIBLE);
                    } else {
                        iv_report_expense_remove.setTag(i);

                        iv_report_expense_remove.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                int index = (int) v.getTag();
                                List<NewImageExpense> lst = expense.getAllExpenseImages();
                                lst.get(index).setRecordState(3);
                                expense.setAllExpenseImages(lst);
                                setImageView();
                            }
                        });
                    }
                    // ADD VIEW
                    image_attaching_layout.addView(view);
                }
            }
        }
    }

    /**
     * Decodes a local file as ARGB_8888. Any failure, such as a missing file or a URL that is not
     * a path, returns null, which setImageView takes as the cue to use Glide.
     */
    public Bitmap getBitmap(String filename) {
        Bitmap bitmap = null;
        try {
            File file = new File(filename);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            try (FileInputStream fis = new FileInputStream(file)) {
                bitmap = BitmapFactory.decodeStream(fis, null, options);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    private void displayDownloadConfirmationDialog(Context ctx, final String fileUrl, final String fileName) {
        // The dialog is kept in a field so that both button listeners can dismiss it.
        dialog = new Dialog(ctx);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.download_confirmation);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.setCancelable(true);
        Button cancel = dialog.findViewById(R.id.cancel_download);
        Button startDownload = dialog.findViewById(R.id.start_download);
        startDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                downloadExpenseFile(fileUrl, fileName);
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

    /**
     * Downloads only http URLs, through the system DownloadManager, into the Download folder of
     * external storage under fileName. Other URLs are logged and nothing happens. The notification
     * stays visible, metered and roaming networks are allowed, and a toast tells the user to check
     * downloads.
     */
    private void downloadExpenseFile(String Url, String fileName) {
        if (!Url.contains("http")) {
            DebugFile.generateFieldSenseDebugLog("ReportExpenseActivitypdf downloading cannot be completed, fileurl = " + Url);
            return;
        }
        File file = new File(Environment.getExternalStorageDirectory()
                + "/Download", fileName);

        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(Url))
                .setTitle(fileName)
                .setDescription(getResources().getString(R.string.downloading))
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE)
                .setDestinationUri(Uri.fromFile(file))
                .setAllowedOverMetered(true)
                .setAllowedOverRoaming(true);


        DownloadManager downloadManager = (DownloadManager) ClaimExpenseActivity.this.getSystemService(Context.DOWNLOAD_SERVICE);
        request.setVisibleInDownloadsUi(true);
        downloadManager.enqueue(request);
        CommonValues.showCustomToast(getApplicationContext(), getResources().getString(R.string.pls_check_download));
    }


    /**
     * True when the device reports any camera, front or back.
     */
    public static boolean isCameraAvailable(Context context) {
        return context.getPackageManager()
                .hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
    }

    /**
     * Makes an empty, uniquely named JPEG in the app's own pictures folder. The name starts with
     * "JPEG_" and a yyyyMMdd_HHmmss stamp, and createTempFile adds random characters.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir =  getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        // The path must be saved before the camera starts, because onActivityResult decodes the
        // photo from this field.
        mCurrentPhotoPath = image.getAbsolutePath();
        return image;
    }

    /**
     * It replaces the camera button's click listener and runs the new listener at once, so capture
     * starts on this tap. Once replaced, later taps no longer go
     * through the activity's onClick. callGallery and callPdf work the same way.
     */
    private void callCamera() {

        iv_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks for a camera first, then the attachment limit; only when both pass is a
                // capture started.
                if (isCameraAvailable(getApplicationContext())) {

                    if (imageName.size() < 5) {
                        // Stores the category spinner's position in a shared static field in
                        // Constants before leaving for the camera app.
                        Constants.SelectedExpenseCategory=expense_cat_spinner.getSelectedItemPosition();
                        try {
                            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            File photoFile = null;
                            try {
                                photoFile = createImageFile();
                            } catch (IOException ex) {
                                throw ex;
                            }
                            // Continue only if the File was successfully created
                            if (photoFile != null) {
                                Uri photoURI = null;
                                // Up to API 19 the camera gets a plain file URI. Above that it
                                // gets a content URI from FileProvider under the authority written
                                // here.
                                if (Build.VERSION.SDK_INT <= 19) {
                                    photoURI = Uri.fromFile(photoFile);
                                } else {
                                    photoURI = FileProvider.getUriForFile(ClaimExpenseActivity.this,
                                            "com.example.android.fileprovider",
                                            photoFile);
                                }
                                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                                // Request code 0 goes to the last branch of onActivityResult,
                                // which reads mCurrentPhotoPath.
                                startActivityForResult(cameraIntent, 0);
                            }

                        }
                        catch (Exception e){
                            // Any failure, including an IOException rethrown from createImageFile,
                            // shows the camera-availability toast.
                            CommonValues.showCustomToast(ClaimExpenseActivity.this, getResources().getString(R.string.make_sure_camera_available));
                        }
                    } else {

                        CommonValues.showCustomToast(ClaimExpenseActivity.this, getResources().getString(R.string.attach_files));
                    }


                } else {
                    CommonValues.showCustomToast(ClaimExpenseActivity.this, getResources().getString(R.string.make_sure_camera_available));
                }
            }
        });
        iv_camera.performClick();
    }


    private void callGallery() {

        // Opens a chooser for any image type with request code 1, once fewer than five attachments
        // are shown; a failure to launch is ignored.
        iv_gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (imageName.size() < 5) {
                    Constants.SelectedExpenseCategory=expense_cat_spinner.getSelectedItemPosition();
                    try {
                        Intent intent = new Intent();
                        intent.setType("image/*");
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        startActivityForResult(Intent.createChooser(intent, getResources().getString(R.string.pick_from_gallery)), 1);
                    } catch (Exception e) {

                    }
                } else {
                    CommonValues.showCustomToast(ClaimExpenseActivity.this, getResources().getString(R.string.upload_images));
                }


            }
        });
        iv_gallery.performClick();
    }


    private void callPdf() {
        // Asks for a PDF with request code 2 under the same limit of five, using no chooser title.
        iv_pdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (imageName.size() < 5) {
                    Intent sIntent = new Intent();
                    sIntent.setType("application/pdf");
                    sIntent.setAction(Intent.ACTION_GET_CONTENT);
                    startActivityForResult(sIntent, 2);
                } else {
                    CommonValues.showCustomToast(ClaimExpenseActivity.this, getResources().getString(R.string.upload_images));
                }

            }
        });
        iv_pdf.performClick();
    }

    // END OF NEW PDF FUNCTIONS
    private long getTimeStampFromSelectedDateNTime() {

        // Parses the date text, converted to yyyy-MM-dd, followed by the time text in 12-hour form
        // with AM or PM, such as "02:30 PM", using US locale for the marker.
        SimpleDateFormat sdf= new SimpleDateFormat("yyyy-MM-dd hh:mm aa", Locale.US);
        // d starts as the current time, so a failed parse returns now and leaves dateTimeSet
        // false.
        Date d = new Date();

        String filed_date = null;
        try {
            // CONVERT DATE TO STANDERT YYYY-MM-DD
            filed_date = DateTime.getDateInSaveFormat(tv_date.getText().toString());
            // The time text is joined to the date with a single space to fit the pattern above.
            filed_date += " " + tv_time.getText().toString();
            dateTimeSet = true;
        } catch (Exception ex) {
            ex.printStackTrace();
            dateTimeSet = false;
            Log.d("datetime", "exception date");
        }

        // The second step sets the flag again. If the first step failed, filed_date is still null,
        // parse throws, and the flag stays false.
        try {
            d = sdf.parse(filed_date);
            dateTimeSet = true;
        } catch (Exception ex) {
            ex.printStackTrace();
           dateTimeSet = false;
            Log.d("datetime", "exception time");
        }

        return d.getTime();
    }

    /**
     * Checks fields in a fixed order: date and time, then the customer, visit and purpose for
     * visit-related claims, then category, heading and amount. The first failure shows its toast
     * and returns false.
     */
    private boolean checkValidation() {
        // VALIDATE DATE AND TIME
        Long setdate = getTimeStampFromSelectedDateNTime();
        if (!dateTimeSet) {
            CommonValues.showCustomToast(ClaimExpenseActivity.this, getResources().getString(R.string.Please_select_date_and_time));
            return false;
        }

        // VALIDATE VISIT RELATED EXPENSE
        if (!expenseType.equalsIgnoreCase("2")) {
            if (expenseType.equalsIgnoreCase("1")) {
                // VALIDATE CUSTOMER
                if (!SelectCustomer || selectedCustomerTempId.length() == 0) {
                    CommonValues.showCustomToast(ClaimExpenseActivity.this, getResources().getString(R.string.Please_add_customer));
                    return  false;
                }
                // VALIDATE VISIT
                if (selectedVisitTempId.length() == 0) {
                    CommonValues.showCustomToast(ClaimExpenseActivity.this, getResources().getString(R.string.Please_add_visit));
                    return  false;
                }
                // VALIDATE PURPOSE
                if (expPurpose.length() == 0) {
                    CommonValues.showCustomToast(ClaimExpenseActivity.this, getResources().getString(R.string.Please_add_purpose));
                    return  false;
                }
            }

        }

        // VALIDATE Category
        if (expCategory.getCategoryName().equalsIgnoreCase(getResources().getString(R.string.select))) {
            CommonValues.showCustomToast(ClaimExpenseActivity.this, getResources().getString(R.string.Please_add_category));
            return  false;
        }

        // VALIDATE Head
        if (et_head.getText().toString().length() == 0) {
            CommonValues.showCustomToast(ClaimExpenseActivity.this, getResources().getString(R.string.Please_add_heading));
            return  false;
        }

        // VALIDATE Amt
        if (et_amt.getText().toString().length() == 0) {
            CommonValues.showCustomToast(ClaimExpenseActivity.this, getResources().getString(R.string.Please_add_amount));
            return  false;
        }

        // Amounts below 1 are rejected, and so is text that is no number, such as a lone ".". The
        // text is parsed as a Double, as it is stored.
        try {
            if (Double.parseDouble(et_amt.getText().toString()) < 1) {
                CommonValues.showCustomToast(ClaimExpenseActivity.this, getResources().getString(R.string.Please_add_amount_below));
                return  false;
            }
        } catch (NumberFormatException e) {
            CommonValues.showCustomToast(ClaimExpenseActivity.this, getResources().getString(R.string.Please_add_amount));
            return  false;
        }

        return true;
    }
    /**
     * Called only after checkValidation returns true, so the date, time and amount text all parse
     * here.
     */
    private void insertNewExpenseToDb() {
        // Id "0" and record state 1 below mark a new local record.
        expense.setId("0");
        // The time is parsed again from the same date and time fields that checkValidation read.
        expense.setExpenseTimeInLong(getTimeStampFromSelectedDateNTime());
        // "0", "1" or "2" becomes the integer expense type.
        expense.setExpenseType(Integer.valueOf(expenseType));
        // The customer and visit ids are copied as they stand, even for an Adhoc claim, so ids
        // picked before switching to Adhoc stay in the record.
        expense.setCustomerId(selectedCustomerId);
        expense.setCustomerTempId(selectedCustomerTempId);
        expense.setAppointmentId(selectedVisitId);
        expense.setAppointmentTempId(selectedVisitTempId);

        expense.setPurpose(expPurpose);
        expense.seteCategoryName(expCategory);
        expense.setExp_category_name(expCategory.getCategoryName());
        expense.setExpenseName(et_head.getText().toString());
        expense.setAmountSpent(Double.valueOf(et_amt.getText().toString()));

        expense.setDescription(et_note.getText().toString());

        // The record starts unsynced, without an error, with status 0 and with record state 1.
        expense.setSynced(false);
        expense.setErrorState(false);
        expense.setStatus(0);
        expense.setRecordState(1);

        CommonValues cv = new CommonValues();
        expense.setUserId(cv.getUserData(getApplicationContext()).getUserId());
        expense.setExpenseUpdatedOn(DateTime.getCurrentTimestamp());   // Updating is present timestamp
        // The temp id comes from Constants.fnGetMobileTempIdForOffline.
        String timestamp = Constants.fnGetMobileTempIdForOffline(ClaimExpenseActivity.this);
        expense.setTempExpenseId(timestamp);

        // Every attachment, including those in state 3, takes the new temp id, because each was
        // added before this id existed.
        for (NewImageExpense imgs : expense.getAllExpenseImages()) {
            imgs.setExpenseId(expense.getTempExpenseId());
        }

        Log.d("expInsert","setTempExpenseId = " + expense.getTempExpenseId() +", setAppointmentTempId = " + expense.getAppointmentTempId() +", setCustomerTempId = "+expense.getCustomerTempId());
        Log.d("expInsert","expense created = " + (new Gson().toJson(expense)));

        // WRITE EXPENCE  INSERT TO DATABASE
        db.fnInsertNewExpense(expense);

    }

    // IN VISIT SELECTED
    public void alertDialogFOrVisit(Date date, String purpose) {
        // Reads the user id from the preferences loaded in onCreate, so this must run after
        // onCreate.
        int empId = sharedPreferences.getInt("UserID", 0);

        // END OF THE SELECTED DAY
        Calendar date2 = Calendar.getInstance();
        // Takes the start of the day in Constants.USERSELECTED_DATETIMESTAMP, in the local time
        // zone, and moves it one day ahead.
        date2.setTime(DateTime.changeDateTimeGivenFormat2Date(Constants.USERSELECTED_DATETIMESTAMP, "yyyy-MM-dd", Constants.ConstaTimeZoneLocal));
        date2.add(Calendar.DATE, 1);

        // One second before the next midnight gives the last second, 23:59:59, of the selected
        // day, which is used as the end of the visit range.
        long longSelectedTimestamp = date2.getTimeInMillis() - 1000;

        Date end = DateTime.changeDateTimeGivenFormat2Date(longSelectedTimestamp, "yyyy-MM-dd HH:mm:ss", Constants.ConstaTimeZoneLocal);

        final Dialog alertDialog = new Dialog(this);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.layout_expense_addvisit_dialog, null);
        alertDialog.setContentView(dialogView);
        RecyclerView expenseAddVisitRecyclerView = dialogView.findViewById(R.id.expenseeAddVisitList);
        ImageView imgcross = dialogView.findViewById(R.id.imgcross);
        // Loads this user's visits from date up to that end for the given purpose.
        List<Visits> visits = db.getVisitByDate(date, end, empId, purpose);
        imgcross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        LinearLayoutManager llm = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);

        // Tapping a visit only shows a toast with its start and end times; nothing is selected.
        ExpenseAddVisitAdapter adapter = new ExpenseAddVisitAdapter(this, visits, new ExpenseAddVisitAdapter.MyItemClickListener() {
            @Override
            public void onItemClick(Visits visit) {
                CommonValues.showCustomToast(getBaseContext(), visit.getSdateTime() + " to " + visit.getSendTime());
            }
        });
        expenseAddVisitRecyclerView.setLayoutManager(llm);
        expenseAddVisitRecyclerView.setAdapter(adapter);
        alertDialog.show();
    }

    /**
     * A plain holder pairing an int id with a customer name, with getters and setters only.
     */
    class ExpenseCust {

        private int id;
        private String custName;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getCustName() {
            return custName;
        }

        public void setCustName(String custName) {
            this.custName = custName;
        }
    }
}
