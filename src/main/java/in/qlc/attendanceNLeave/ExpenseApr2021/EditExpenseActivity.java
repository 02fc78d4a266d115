/*
 * Loads an existing expense from the launching intent's extras into a shared view model, binds it
 * to the layout and lets the user change its date, time, type, customer, visit, purpose, category,
 * heading, amount, note and attachments. onCreate builds the view model, initElements wires the
 * customer autocomplete and the category, type, purpose and visit spinners with values preselected
 * from the loaded expense, and setImageView draws the attachment row. Camera, gallery and PDF
 * picks return through onActivityResult, are appended to the expense's attachment collection with
 * recordState 1, and the row is redrawn; removing one sets its recordState to 3. Resubmit passes
 * isExpenseEdited and checkValidation before insertNewExpenseToDb writes the edits with
 * recordState 2, while discard writes the expense with recordState 3.
 */
package in.qlc.attendanceNLeave.ExpenseApr2021;

import android.Manifest;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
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
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.databinding.DataBindingUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;

import in.qlc.DatabaseTables.Customers;
import in.qlc.DatabaseTables.Purpose;
import in.qlc.DatabaseTables.Visits;
import in.qlc.attendanceNLeave.expense_viewmodels.ExpenseDetails_ViewModel;
import in.qlc.field.sense.DebugFile;
import in.qlc.field.sense.FilePreviewWV;
import in.qlc.fieldsense.DatabaseHandler;
import in.qlc.fieldsense.R;
import in.qlc.fieldsense.databinding.EditExpenseBinding;
import in.qlc.forms.FormFragmentActivity;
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

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Implements View.OnClickListener so that the icons and buttons registered in initElements all
 * route to onClick, which dispatches on the view id.
 */
public class EditExpenseActivity extends AppCompatActivity implements View.OnClickListener{
    ImageView date_icon, clock_icon;
    TextView tv_date, tv_time, tv_type, tv_cust, tv_purpose, tv_category, tv_head;
    ImageView iv_camera, type_icon, cust_icon, purpose_icon, cat_icon, head_icon;
    EditText et_head, et_amt, et_note;
    Button bt_discard, bt_submit;
    /**
     * Written by getTimeStampFromSelectedDateNTime: true only when the date and time text parsed,
     * false otherwise. checkValidation reads it straight after calling that method, so the flag
     * always reflects the text of that moment.
     */
    boolean dateTimeSet = false;
    Context context;
    /**
     * Request code for the camera permission request made in cameraSelectionProcessed;
     * onRequestPermissionsResult matches it to retry the capture once permission is granted.
     */
    private static final int PERMISSION_ALL = 1;
    SharedPreferences sharedPreferences;
    /**
     * Absolute path of the file the camera writes to, set by createImageFile just before the
     * capture intent starts; onActivityResult decodes the photo from it, and
     * cameraSelectionProcessed reads it on the next capture.
     */
    String mCurrentPhotoPath;
    ArrayList<FileBean> list;
    Bitmap bitmap;
    File photoFile;
    //this will countain the image path
    String path;
    ArrayList<Long> imageTime;
    /**
     * Rebuilt by setImageView with the URL of each attachment whose recordState is not 3; its size
     * is the count checked against the limit of 5 in callGallery, callPdf and
     * cameraSelectionProcessed.
     */
    ArrayList<String> imageName;
    ArrayList<Bitmap> bitmaps;
    ImageView iv_gallery, iv_cancel, iv_pdf;
    LinearLayout image_attaching_layout, customer_autofill_layout;
    ConstraintLayout cust_section, purpose_section, cat_section,visit_section;
    Dialog dialog;
    /**
     * Passed as the position argument to the storage permission dialogs in
     * onRequestPermissionsResult and logged before the multi-select chooser opens.
     */
    int viewPosition = 0;
    List<Customers> customers;
    /**
     * The selected customer and visit ids hold strings, and an empty string means no selection;
     * checkValidation tests the temp ids for length 0 and insertNewExpenseToDb copies only the
     * non-empty ones into the expense.
     */
    String selectedCustomerName = "";
    String selectedCustomerId = "";
    String selectedCustomerTempId = "";
    String selectedVisitId = "";
    String selectedVisitTempId = "";
    /**
     * Set true when a picked suggestion matched a customer in the customers list, and reset to
     * false whenever the typed text changes outside a completion.
     */
    boolean SelectCustomer = false;
    /**
     * True when the typed text equals an existing suggestion ignoring case; in that state
     * afterTextChanged skips the database lookup and keeps the current suggestions.
     */
    boolean searchNewList = false;
    /**
     * Categories from the local database with a "select" placeholder inserted at index 0, so
     * spinner positions index this list directly.
     */
    List<ExpenseCategory> listExpenseCategory;

    Spinner expense_type_spinner, expense_purpose_spinner, expense_cat_spinner, visit_spinner;
    AutoCompleteTextView mAutoCompleteTextView;

    /**
     * Created at field initialisation with the activity as its context, before onCreate runs;
     * every database read and write in this class goes through this one handler.
     */
    DatabaseHandler db = new DatabaseHandler(this);

    /**
     * Static, so it is shared by every instance of this activity and replaced each time
     * initElements runs. Index 0 is the "select" placeholder, so indexes match positions in the
     * purpose spinner.
     */
    static List<Purpose> visitPurPoseData;
    /**
     * Visits of the current customer with a placeholder at index 0, so indexes match visit spinner
     * positions; setVisit_spinner replaces it each time a customer is chosen.
     */
    List<Visits> visitOfSelectedCustomer;

    /**
     * Request code 5 corresponds to the literal case 5 in onRequestPermissionsResult, which
     * handles the storage and media permissions for the gallery.
     */
    private static final int PICK_FROM_GALLERY = 5;
    /**
     * Replaced in onCreate by the expense held in the view model; attachment changes and edits are
     * applied to this object in place and it is the object written to the database.
     */
    private NewExpense expense = new NewExpense();
    /**
     * Updated by the category spinner listener; checkValidation rejects it while its name equals
     * the "select" placeholder text, and insertNewExpenseToDb copies it into the expense.
     */
    eCategoryName expCategory = new eCategoryName();

    /**
     * Holds "2" until the type spinner reports a selection, then "0" or "1". checkValidation
     * applies no customer, visit or purpose checks while it is "2".
     */
    String expenseType = "2"; //here 0 - adhoc, 1-visitrelated
    /**
     * expPurpose stays empty until the purpose spinner reports a non-placeholder position;
     * checkValidation requires it to be non-empty for visit related expenses.
     */
    String expPurpose = "", expVisit = "";
    /**
     * renderFile resets it to false after each search so that the next PDF pick searches again.
     */
    boolean fileFound = false; //this will be used in initList to check whether file is found or not

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Data binding inflates and sets the layout, so the findViewById calls in initElements
        // work against the bound views.
        EditExpenseBinding editExpenseBinding = DataBindingUtil.setContentView(EditExpenseActivity.this, R.layout.edit_expense);

        customers = new ArrayList<>();
        imageName = new ArrayList<>();

        // A new view model is stored in the static field of ExpenseDetailsActivity; the resubmit
        // branch of onClick reads the same static instance to compare the form against the loaded
        // expense.
        ExpenseDetailsActivity.expenseDetails_viewModel = new ExpenseDetails_ViewModel();
        ExpenseDetailsActivity.expenseDetails_viewModel.setExpense(getIntent().getExtras());

        // From here on the activity edits the expense returned by the view model; the binding
        // below receives the view model's expense and the view model itself.
        expense = ExpenseDetailsActivity.expenseDetails_viewModel.getExpense();
        Log.d("expInsert", "expense to set = " + new Gson().toJson(expense));
        editExpenseBinding.setExpense(ExpenseDetailsActivity.expenseDetails_viewModel.getExpense());
        editExpenseBinding.setExpviewmodel(ExpenseDetailsActivity.expenseDetails_viewModel);

        context = this;

        // These preferences hold the camera and storage denial counters read in
        // onRequestPermissionsResult.
        sharedPreferences = SharePref.loadSavedPreferences(EditExpenseActivity.this);

        // initElements must run before setImageView, because setImageView needs
        // image_attaching_layout and the expense loaded above; imageName was already created two
        // steps earlier.
        initElements();
        setImageView();

    }


    /**
     * Finds the views, registers the click listeners and builds the customer autocomplete and the
     * four spinners, preselecting each from the loaded expense; the visit spinner is built last
     * because it needs the purpose spinner and its list to already exist.
     */
    private void initElements() {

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

        iv_cancel = findViewById(R.id.cancel_edit_exp);
        iv_cancel.setOnClickListener(this);

        iv_pdf = findViewById(R.id.attach_pdf);
        iv_pdf.setOnClickListener(this);

        bt_discard = findViewById(R.id.bt_discard);
        bt_discard.setOnClickListener(this);

        bt_submit = findViewById(R.id.bt_resubmit);
        bt_submit.setOnClickListener(this);

        image_attaching_layout = findViewById(R.id.image_attaching_layout);

        cust_section = findViewById(R.id.cust_section);
        purpose_section = findViewById(R.id.purpose_section);
        cat_section = findViewById(R.id.cat_section);
        visit_section = findViewById(R.id.visit_section);

        customer_autofill_layout = findViewById(R.id.customer_autofill_layout);
        // The autocomplete view is created in code, given the id R.id.cust and added into
        // customer_autofill_layout rather than inflated from the layout.
        mAutoCompleteTextView = new AutoCompleteTextView(this);
        mAutoCompleteTextView.setId(R.id.cust);
        mAutoCompleteTextView.setBackgroundResource(R.drawable.custom_expense_box);
        mAutoCompleteTextView.setSingleLine(true);
        // setTextAlignment exists only from API 17 (JELLY_BEAN_MR1), so older devices keep the
        // default alignment.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            mAutoCompleteTextView.setTextAlignment(LinearLayout.TEXT_ALIGNMENT_TEXT_START);
        }
        mAutoCompleteTextView.setPadding(8, 8, 8, 8);
        mAutoCompleteTextView.setEllipsize(TextUtils.TruncateAt.END);
        mAutoCompleteTextView.setHorizontallyScrolling(true);
        mAutoCompleteTextView.setHint(getResources().getString(R.string.enter_customer_name));
        customer_autofill_layout.addView(mAutoCompleteTextView);

        // Needs mAutoCompleteTextView to exist, and also prefills its text from the customer
        // already stored on the expense.
        setCustomerAutoccomplete();

        //Category Spinner
        expense_cat_spinner = findViewById(R.id.expense_cat_spinner);
        listExpenseCategory = db.fnGetAllCategoriesForExpense();

        // The placeholder has id 0 and the "select" string as its name; it is what checkValidation
        // rejects as "no category chosen".
        ExpenseCategory expenseCategory = new ExpenseCategory();
        expenseCategory.setCategoryName(getResources().getString(R.string.select));
        expenseCategory.setId(0);
        listExpenseCategory.add(0, expenseCategory);

        // ArrayAdapter shows each ExpenseCategory through its toString, so the spinner labels
        // depend on how that class renders itself.
        ArrayAdapter<ExpenseCategory> dataAdapter = new ArrayAdapter<ExpenseCategory>(this, android.R.layout.simple_spinner_item, listExpenseCategory);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        expense_cat_spinner.setAdapter(dataAdapter);
        expense_cat_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The chosen category's id and name are copied into the single expCategory object
                // rather than keeping a reference to the list element.
                expCategory.setId(listExpenseCategory.get(position).getId());
                expCategory.setCategoryName(listExpenseCategory.get(position).getCategoryName());
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Selects the first category whose name matches the expense's category name ignoring case
        // and stops; a null or unmatched name leaves the spinner on the placeholder at position 0.
        for (int i=0;i<listExpenseCategory.size();i++) {
            if (listExpenseCategory.get(i).getCategoryName().equalsIgnoreCase(expense.getExp_category_name())) {
                expense_cat_spinner.setSelection(i, true);
                Log.d("expInsert", "default CategoryName is set");
                break;
            }
        }
        Log.d("expInsert", "default getCategoryName = "+expense.getExp_category_name());

        //Expense Types Spinner
        expense_type_spinner = findViewById(R.id.expense_type_spinner);
        // The list order is part of the contract: position 0 maps to expenseType "0" and position
        // 1 to "1" in the listener below.
        ArrayList<String> expense_type_list = new ArrayList<>();
        expense_type_list.add(0, getResources().getString(R.string.Adhoc)); //Non Visit
        expense_type_list.add(1, getResources().getString(R.string.Visit_Related));

        ArrayAdapter<String> expense_type_pos = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, expense_type_list);
        expense_type_pos.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        expense_type_spinner.setAdapter(expense_type_pos);

        expense_type_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Choosing visit related shows the customer, purpose and visit sections; any other
                // position hides them, and insertNewExpenseToDb then clears customer and visit
                // ids.
                if (position == 1) {
                    showVisitRelatedLayouts();
                    expenseType = "1";
                } else {
                    hideVisitRelatedLayouts();
                    expenseType = "0";
                }
                Log.d("expInsert", "set setExpenseType = "+expenseType);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // The stored expense type is used directly as the spinner position, so the stored values 0
        // and 1 must match the order of the list built above.
        expense_type_spinner.setSelection(expense.getExpenseType(), true);
        Log.d("expInsert", "default setExpenseType = "+expense.getExpenseType());

        //Purpose Spinners
        visitPurPoseData = db.getVisitPurposeList();

        expense_purpose_spinner = findViewById(R.id.expense_purpose_spinner);
        // The user can't change purpose directly; the default comes from the expense below and
        // later changes come from the visit spinner listener, which moves this spinner to the
        // visit's purpose.
        expense_purpose_spinner.setEnabled(false);
        Purpose purpose = new Purpose();
        purpose.setPurpose(getResources().getString(R.string.select));
        purpose.setId(0);
        visitPurPoseData.add(0, purpose);
        ArrayList<String> purposeList = new ArrayList<>();
        int defaultPurposePosition = 0;
        // There is no break, so the last name matching the expense's purpose wins; with duplicate
        // names at positions 2 and 5 the default becomes 5, and with no match it stays 0.
        for (int i = 0; i < visitPurPoseData.size(); i++) {
            purposeList.add(visitPurPoseData.get(i).getPurpose());

            if (visitPurPoseData.get(i).getPurpose().equalsIgnoreCase(expense.getPurpose())) {
                defaultPurposePosition = i;
            }
        }
        ArrayAdapter<String> dataAdapter1 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, purposeList);
        dataAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        expense_purpose_spinner.setAdapter(dataAdapter1);
        expense_purpose_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the placeholder and leaves expPurpose unchanged, so selecting
                // "select" never clears a purpose already chosen.
                if (position != 0) {
                    expPurpose = visitPurPoseData.get(position).getPurpose();
                }
                Log.d("expInsert", "set setExpense purpose = " + visitPurPoseData.get(position).getPurpose());
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        expense_purpose_spinner.setSelection(defaultPurposePosition, true);


        //Visit Spinner
        visit_spinner = findViewById(R.id.expense_visit_spinner);
        Log.d("expInsert", "set setVisit_spinner getCustomerTempId = " + expense.getCustomerId());
        // The customer id string is parsed as a float and truncated, so "12.0" loads the visits of
        // customer 12, and an empty id loads the visits for customer 0.
        setVisit_spinner(expense.getCustomerId().equals("") ? 0 : (int) Float.parseFloat(expense.getCustomerId()));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.attach_camera:
                // callCamera, callGallery and callPdf each install a new listener on their icon
                // and click it, so later taps on those icons skip this switch.
                callCamera();
                break;

            case R.id.attach_gallery:
                callGallery();
                break;

            case R.id.attach_pdf:
                callPdf();
                break;

            case R.id.calendar_icon:
                // true is passed for the calendar icon and false for the clock icon, with the
                // matching TextView; getTimeStampFromSelectedDateNTime later reads both TextViews
                // to build the expense time.
                new HandlerDateTime(true, EditExpenseActivity.this, tv_date);
                break;

            case R.id.clock_icon:
                new HandlerDateTime(false, EditExpenseActivity.this, tv_time);
                break;

            case R.id.cancel_edit_exp:
                finish();
                break;

            // Discard writes the loaded expense with recordState 3 before closing; edits made in
            // the form are not copied into it first.
            case R.id.bt_discard:
                setNewExpenseDeleteToDb();
                finish();
                break;

            case R.id.bt_resubmit:
                // Nothing is written unless at least one compared field differs from the view
                // model's expense and every validation passes; an unchanged form only shows the
                // "edit first" toast.
                if (isExpenseEdited(ExpenseDetailsActivity.expenseDetails_viewModel.getExpense())) {
                    if (checkValidation()) {
                        insertNewExpenseToDb();
                        finish();
                    }
                } else {
                    Constants.fnShowLongToastMessage(this, getResources().getString(R.string.Please_edit_expense_first));
                }
                break;
        }
    }

    /**
     * Hiding the sections doesn't clear the selected customer, visit or purpose fields;
     * insertNewExpenseToDb clears the customer and visit ids on the expense when the type is not
     * "1".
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

    /**
     * Wires suggestion picking and typing-driven lookups against the offline customer table, then
     * prefills the text from the expense's current customer; both listeners share the
     * customerSuggestions list declared here.
     */
    private void setCustomerAutoccomplete() {
        List<String> customerSuggestions = new ArrayList<>();

        mAutoCompleteTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The loop only guarantees the body runs when there is at least one suggestion;
                // each pass resolves the same name and the method returns on the first customer
                // match, so an empty suggestion list does nothing.
                for (String name : customerSuggestions) {
                    // With several suggestions the clicked row's text is used; with exactly one,
                    // that single suggestion is used regardless of position.
                    if (customerSuggestions.size() > 1) {
                        name = (String) parent.getItemAtPosition(position);

                    } else
                        name = customerSuggestions.get(0);
                    // Drops the location suffix at the last hyphen, so "Shop A-North" becomes
                    // "Shop A"; a name containing its own hyphen keeps everything before the last
                    // one.
                    if (name.contains("-")) {
                        int index = name.lastIndexOf('-');
                        name = name.substring(0, index).trim();
                    }
                    for (Customers customers1 : customers) {
                        // A suggestion matches either the customer's name or print-as name,
                        // ignoring case, with the stored values trimmed.
                        if (name.equalsIgnoreCase(customers1.getCustomerName().trim()) || name.equalsIgnoreCase(customers1.getCustomerPrintas().trim())) {
                            SelectCustomer = true;
                            selectedCustomerName = customers1.getCustomerName();
                            selectedCustomerId = "" + customers1.getCustomerId();
                            selectedCustomerTempId = "" + customers1.getTempCustomerId();
                            Log.d("observer", "selectedCustomer = " + selectedCustomerName);

                            Log.d("expInsert", "set setVisit_spinner selectedCustomerId = " + selectedCustomerId);
                            // The visit spinner is rebuilt for the picked customer, which resets
                            // selectedVisitId and selectedVisitTempId through its own listener.
                            setVisit_spinner(Integer.parseInt(selectedCustomerId));
                            return;
                        }
                    }

                }
            }
        });

        mAutoCompleteTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // isPerformingCompletion is true while the view inserts a picked suggestion, so
                // this check keeps a pick from starting a new lookup.
                boolean isPerformingCompletion = mAutoCompleteTextView.isPerformingCompletion();
                if (!isPerformingCompletion) {
                    // Lookups start at three characters; shorter text only clears SelectCustomer.
                    if (s.length() >= 3) {
                        String enterValue = s.toString();
                        SelectCustomer = false;
                        for (String tempName : customerSuggestions) {
                            if (tempName.equalsIgnoreCase(enterValue)) {
                                searchNewList = true;
                                break;
                            } else
                                searchNewList = false;
                        }

                        // The database is queried only when Constants.getOfflinePermission returns
                        // true, and only when the text doesn't already equal a suggestion.
                        if (Constants.getOfflinePermission(EditExpenseActivity.this)) {
                            if (!searchNewList) {
                                customerSuggestions.clear();
                                customers.clear();
                                // The query uses the text before the first hyphen, so typing "Shop
                                // A-North" queries "Shop A", while the click handler above cuts at
                                // the last hyphen.
                                if (enterValue.contains("-")) {
                                    int index = enterValue.indexOf('-');
                                    enterValue = enterValue.substring(0, index);
                                }

                                // Replaces the customers list that the item click listener matches
                                // picked names against.
                                customers = db.fnGetOffLineCustomersByCustomerName(enterValue);
                                for (int i = 0; i < customers.size(); i++) {
                                    // A suggestion uses the print-as name when it is not empty and
                                    // the typed text contains it, and the customer name otherwise.
                                    // Either is followed by "-" and the location.
                                    if (!customers.get(i).getCustomerPrintas().isEmpty() && s.toString().contains(customers.get(i).getCustomerPrintas())) {
                                        customerSuggestions.add(customers.get(i).getCustomerPrintas() + "-" + customers.get(i).getCustomerLocation());
                                    } else
                                        customerSuggestions.add(customers.get(i).getCustomerName() + "-" + customers.get(i).getCustomerLocation());
                                }
                                // The adapter is replaced only when the lookup produced
                                // suggestions; an empty result sets no new adapter.
                                if (customerSuggestions.size() > 0) {
                                    ArrayAdapter<String> stringArrayAdapter = new ArrayAdapter<String>(EditExpenseActivity.this, android.R.layout.simple_spinner_dropdown_item, customerSuggestions);
                                    mAutoCompleteTextView.setAdapter(stringArrayAdapter);
                                    stringArrayAdapter.notifyDataSetChanged();
                                }
                            }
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

        Log.d("expInsert", "cust id = "+expense.getCustomerId());
        // The prefill runs only for a customer id that is neither "0" nor empty; the id is parsed
        // as a float and truncated, as in initElements.
        if (!expense.getCustomerId().equalsIgnoreCase("0") && !expense.getCustomerId().equalsIgnoreCase("")) {
            Customers presentCustomer = db.fnGetOfflineCustomersByCustomerId((int) Float.parseFloat(expense.getCustomerId()));
            Log.d("expInsert", "current cust from expense is = "+new Gson().toJson(presentCustomer));
            // Seeding the selected ids from the expense means isExpenseEdited sees no customer
            // change unless the user picks another customer.
            selectedCustomerId = expense.getCustomerId();
            selectedCustomerTempId = expense.getCustomerTempId();
            // The text uses the same "name-location" form as the suggestions, preferring a
            // non-empty print-as name.
            if (!presentCustomer.getCustomerPrintas().equalsIgnoreCase("")) {
                mAutoCompleteTextView.setText(presentCustomer.getCustomerPrintas()+ "-" + presentCustomer.getCustomerLocation());
            } else {
                mAutoCompleteTextView.setText(presentCustomer.getCustomerName()+ "-" + presentCustomer.getCustomerLocation());
            }
        }

    }

    /**
     * Adds the picked gallery image, pdf file or captured camera image to the expense attachments.
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled; a cancelled pick or capture leaves the attachments unchanged.
        if (resultCode == RESULT_OK) {
            // Request code 1 is the gallery image picker started from callGallery and from the
            // storage permission handler.
            if (requestCode == 1) {

                Uri selectedImageUri = data.getData();
                try {
                    Constants.Log("FS", "selectedImageUri :" + selectedImageUri);
                    // The full bitmap is decoded first and then scaled so its longer side is 500
                    // pixels before it is saved.
                    bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), selectedImageUri);

                    Constants.Log("RepostExpensesActivity hi", "size_if_bitmap_iamge hi alex doe: " + sizeOf(bitmap));
                    Bitmap resizedBitmap = getResizedBitmap(bitmap, 500);
                    // The saved file is named from the stored UserID, an underscore and the
                    // current timestamp with a .png extension, and the path returned by DebugFile
                    // becomes the attachment URL.
                    String imgPath = DebugFile.genrateOfflineImage(SharePref.loadSavedPreferences(EditExpenseActivity.this).getInt("UserID", 0) + "_" + DateTime.getCurrentTimestamp() + ".png", resizedBitmap);
                    NewImageExpense newImageExpense = new NewImageExpense();
                    newImageExpense.setImageURL(imgPath);
                    // fileType 0 marks an image; setImageView draws images for any type other than
                    // 1, which marks a document.
                    newImageExpense.setFileType(0);

                    Time time = new Time();
                    time.setTime(DateTime.getCurrentTimestamp());

                    Collection<NewImageExpense> newImageExpenseList = new ArrayList<>();
                    if (expense == null) {
                        newImageExpense.setExpenseId("");
                    } else {
                        // The new attachment is added to the expense's existing collection and
                        // tagged with the expense's temp id, so earlier attachments keep their
                        // positions and states.
                        newImageExpenseList = expense.getAllExpenseImages();
                        newImageExpense.setExpenseId(expense.getTempExpenseId());
                    }
                    // recordState 1 marks a newly added attachment; setImageView hides only
                    // attachments whose state is 3.
                    newImageExpense.setRecordState(1);
                    newImageExpenseList.add(newImageExpense);
                    expense.setAllExpenseImages(newImageExpenseList);

                    // Redrawing also rebuilds imageName, so the limit of 5 counts the attachment
                    // just added.
                    setImageView();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (requestCode == 2) {
                Uri uri = data.getData();
                try {
                    // The picked document is copied into the public Downloads folder under a fresh
                    // name, "Fieldsense_" plus epoch millis, and renderFile attaches that copy.
                    String fileName = "Fieldsense_" + new Date().getTime() + ".pdf";
                    FileUtils.copyToDownloads(this, uri, fileName);
                    renderFile(fileName);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Any other request code, including the camera's 0, decodes the photo from
                // mCurrentPhotoPath at full size without resizing and saves it as a .png in the
                // same way as a gallery image.
                try {
                    bitmap = BitmapFactory.decodeFile(mCurrentPhotoPath);
                    String imagePathl = DebugFile.genrateOfflineImage(SharePref.loadSavedPreferences(EditExpenseActivity.this).getInt("UserID", 0) + "_" + DateTime.getCurrentTimestamp() + ".png", bitmap);
                    NewImageExpense newImageExpense = new NewImageExpense();
                    newImageExpense.setImageURL(imagePathl);
                    newImageExpense.setFileType(0);

                    Time time = new Time();
                    time.setTime(DateTime.getCurrentTimestamp());

                    Collection<NewImageExpense> newImageExpenseList = new ArrayList<>();
                    if (expense == null) {
                        newImageExpense.setExpenseId("");
                    } else {
                        newImageExpenseList = expense.getAllExpenseImages();
                        newImageExpense.setExpenseId(expense.getTempExpenseId());
                    }
                    newImageExpense.setRecordState(1);
                    newImageExpenseList.add(newImageExpense);
                    expense.setAllExpenseImages(newImageExpenseList);

                    setImageView();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     *
     * @param bitmap Calculate size of bitmap here...
     * @return returns size of bitmap in bytes
     */
    protected int sizeOf(Bitmap bitmap) {
        // Below API 12 the size is row bytes times height; for example a 1000 by 800 ARGB_8888
        // bitmap has 4000 row bytes, giving 3,200,000 bytes.
        if (android.os.Build.VERSION.SDK_INT < 12) {
            return bitmap.getRowBytes() * bitmap.getHeight();
        } else {
            return bitmap.getByteCount();
        }

    }

    /**
     * Scales so the longer side equals maxSize and the other keeps the aspect ratio, truncated:
     * 4000 by 3000 with maxSize 500 gives ratio 1.333 and 500 by 375, while a square image takes
     * the else branch and becomes 500 by 500. Smaller images are enlarged to the same size.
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

    public void renderFile(String filename) {
        try {
            // Only the public Downloads folder, where the pick was copied, is scanned. fileFound
            // stops the scan at the first accepted file and is reset afterwards so the next pick
            // searches again.
            path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
            // initList walks the Downloads folder and its subfolders looking for a file with
            // exactly this name.
            initList(path, filename);
            fileFound = false;
        } catch (Exception e) {
            Log.e("PdfBox-Android-Sample", "Exception thrown while rendering file", e);
        }
    }

    //Searching the file on storage
    void initList(String path, String filename) {
        // The search is depth first and matches by exact file name; if listFiles returns null the
        // loop throws, the catch logs it, and the scan of that folder ends.
        try {
            File dirs = new File(path);
            for (File file : dirs.listFiles()) {
                // Every recursion level checks fileFound before each entry, so once a match is
                // accepted the whole search unwinds without visiting more files.
                if (fileFound) {
                    break;
                }
                if (file.isDirectory()) {
                    initList(file.getAbsolutePath(), filename);
                } else {
                    if (file.getName().equals(filename)) {
                        // Files of 5,000,000 bytes or more (about 4.8 MB) only raise a toast and
                        // are not attached.
                        if (file.length() < 5000000) {
                            list = new ArrayList<>();
                            int id = SharePref.loadSavedPreferences(EditExpenseActivity.this).getInt("UserID", 0);
                            long time = DateTime.getCurrentTimestamp();

                            NewImageExpense newImageExpense = new NewImageExpense();
                            // fileType 1 marks a document, which setImageView shows with the PDF
                            // icon and a download dialog instead of a preview.
                            newImageExpense.setFileType(1);
                            // The absolute path of the copy in Downloads becomes the attachment
                            // URL.
                            newImageExpense.setImageURL(file.getAbsolutePath());
                            Time time1 = new Time();
                            time1.setTime(DateTime.getCurrentTimestamp());
                            Collection<NewImageExpense> newImageExpenseList = new ArrayList<>();
                            if (expense == null) {
                                newImageExpense.setExpenseId("");
                            } else {
                                newImageExpenseList = expense.getAllExpenseImages();
                                newImageExpense.setExpenseId(expense.getTempExpenseId());
                            }
                            newImageExpense.setRecordState(1);
                            newImageExpenseList.add(newImageExpense);
                            expense.setAllExpenseImages(newImageExpenseList);

                            setImageView();
                            fileFound = true;
                        } else {
                            // The file is skipped with a toast, and fileFound stays false, so the
                            // search goes on through the remaining entries.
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
     * Rebuilds the attachment row from scratch on each call: all views and imageName are cleared,
     * then one item is inflated for each attachment whose recordState is not 3. The loop index is
     * stored as each remove icon's tag, so it points into the full attachment list including
     * removed entries.
     */
    public void setImageView() {

        LayoutInflater inflater = getLayoutInflater();
        //to check array list itemwise
        image_attaching_layout.removeAllViews();
        imageName.clear();
        // The loop runs over every attachment, removed ones included, so that the index i always
        // matches the position in the expense's list.
        for (int i = 0; i < expense.getAllExpenseImages().size(); i++) {
            View view = inflater.inflate(R.layout.expense_image_item, image_attaching_layout,
                    false);
            view.setBackgroundColor(Color.WHITE);

            ImageView imageView = view.findViewById(R.id.iv_report_expense);
            ImageView iv_img_remove = view.findViewById(R.id.iv_report_expense_remove);
            ImageView imgDocumentType = view.findViewById(R.id.imgDocumentType);
            TextView txtDocumentName = view.findViewById(R.id.txtDocumentName);

            if (expense.getAllExpenseImages() != null && expense.getAllExpenseImages().size() > 0) {
                List<NewImageExpense> newImageExpenseList = expense.getAllExpenseImages();

                //To handle with recordState = 3
                if (newImageExpenseList.get(i).getRecordState() != 3) {

                    String imageUrl = newImageExpenseList.get(i).getImageURL();
                    // imageName receives only the attachments that are shown, which is the count
                    // the pick limits use.
                    imageName.add(imageUrl);
                    // The preview intent is created per item and reused when that item's image is
                    // tapped.
                    Intent intent = new Intent(getBaseContext(), FilePreviewWV.class);
                    try {
                        // For documents the thumbnail is hidden, the file name after the last "/"
                        // is shown ("/a/b/report.pdf" shows "report.pdf"), and tapping the name
                        // opens the download confirmation dialog.
                        if (newImageExpenseList.get(i).getFileType() == 1) {
                            imageView.setVisibility(View.GONE);
                            String fileUrl = newImageExpenseList.get(i).getImageURL();
                            txtDocumentName.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    displayDownloadConfirmationDialog(EditExpenseActivity.this, imageUrl, imageUrl.substring(imageUrl.lastIndexOf("/") + 1, imageUrl.length()));
                                }
                            });
                            txtDocumentName.setText(imageUrl.substring(imageUrl.lastIndexOf("/") + 1, imageUrl.length()));
                            imgDocumentType.setImageResource(R.drawable.pdf);
                        } else {
                            // getBitmap returns null for a remote URL or an unreadable file; in
                            // that case Glide loads the URL at 200 by 200 with center crop and the
                            // loading and error drawables.
                            Bitmap originalBitmap = getBitmap(imageUrl);
                            Bitmap compressedBitmap = originalBitmap == null ? null : getCompressedBitmap(originalBitmap);

                            if (compressedBitmap == null) {
                                Glide.with(EditExpenseActivity.this)
                                        .load(imageUrl)
                                        .apply(new RequestOptions()
                                                .placeholder(R.drawable.image_loading)
                                                .error(R.drawable.image_error_loading)
                                                .override(200, 200)
                                                .centerCrop())
                                        .into(imageView);
                            } else {
                                imageView.setImageBitmap(compressedBitmap);
                            }

                            imageView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (imageUrl.contains("http")) {
                                        intent.putExtra("fileUrl", imageUrl);
                                    } else {
                                        intent.putExtra("fileUrl", "file:///" + imageUrl);
                                    }
                                    startActivity(intent);
                                }
                            });
                            txtDocumentName.setText(imageUrl.substring(imageUrl.lastIndexOf("/") + 1, imageUrl.length()));
                            imgDocumentType.setImageResource(R.drawable.imageicon);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // With an id set, status 1 hides the remove icon and so do statuses 3 and 5,
                    // while any other status allows removal; INVISIBLE keeps the icon's space in
                    // the layout. Without an id, removal is always allowed.
                    if (expense.getId() != null) {
                        if (expense.getStatus() != 1) {
                            iv_img_remove.setTag(i);
                            iv_img_remove.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // The tag is the index into the full list; the attachment
                                    // stays in the collection with recordState 3, so the state is
                                    // saved with the expense while the redraw hides it.
                                    int positionIndex = (int) view.getTag();
                                    //mark the image as removed by setting recordState = 3
                                    List<NewImageExpense> newImageExpenseList = expense.getAllExpenseImages();
                                    newImageExpenseList.get(positionIndex).setRecordState(3);
                                    expense.setAllExpenseImages(newImageExpenseList);
                                    setImageView();
                                }
                            });
                        } else {
                            iv_img_remove.setVisibility(View.INVISIBLE);
                        }

                        if (expense.getStatus() == 3 || expense.getStatus() == 5) {
                            iv_img_remove.setVisibility(View.INVISIBLE);
                        }

                    } else {
                        iv_img_remove.setTag(i);
                        iv_img_remove.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View view) {
                                int positionIndex = (int) view.getTag();
                                //mark the image as removed by setting recordState = 3
                                List<NewImageExpense> newImageExpenseList = expense.getAllExpenseImages();
                                newImageExpenseList.get(positionIndex).setRecordState(3);
                                expense.setAllExpenseImages(newImageExpenseList);
                                setImageView();
                            }
                        });
                    }

                    // Only attachments that are not in state 3 reach the row.
                    image_attaching_layout.addView(view);
                }
            }
        }
    }


    /**
     * Re-encodes the bitmap as JPEG at quality 100 and decodes the bytes again, so the result is a
     * new bitmap without an alpha channel; it is null if the bytes can't be decoded.
     */
    private Bitmap getCompressedBitmap(Bitmap originalBitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        originalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        byte[] imageInByte = stream.toByteArray();
        return BitmapFactory.decodeByteArray(imageInByte, 0, imageInByte.length);
    }

    /**
     * Save bitmap into desire path..
     *
     * @param bmp
     */
    public void saveBitmap(Bitmap bmp) {
        // Writes to the app-specific external files folder as Form.jpg at JPEG quality 50,
        // overwriting the same file on each call; a failure to create the file is rethrown as a
        // RuntimeException, while a failure while writing is only logged.
        File path = new File(getExternalFilesDir(null).getPath());
        if (!path.exists()) {
            path.mkdir();
        }
        photoFile = new File(path + "/Form.jpg");
        if (!photoFile.exists()) {
            try {
                photoFile.createNewFile();
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
        try {
            FileOutputStream fos = new FileOutputStream(photoFile);
            BufferedOutputStream bos = new BufferedOutputStream(fos);
            bmp.compress(Bitmap.CompressFormat.JPEG, 50, bos);
            bos.flush();
            bos.close();
        } catch (IOException e) {
            Log.e(Constants.TAG, "Error saving bitmap", e);
        }
    }

    /**
     * Handles the camera request code 1 and the gallery request code 5; any other code goes to the
     * superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        ArrayList<String> nonGrantedPerms = new ArrayList<>();
        Bundle bundle = new Bundle();
        switch (requestCode) {
            case PERMISSION_ALL:
                // From API 23 through 28 both camera and external storage write access are needed
                // for a capture.
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    Map<String, Integer> perms = new HashMap<>();
                    // Initial
                    perms.put(Manifest.permission.CAMERA, 0);
                    perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, 0);
                    // Fill with results
                    for (int i = 0; i < permissions.length; i++)
                        perms.put(permissions[i], grantResults[i]);
                    // Check for camera and storage
                    if (perms.get(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                            && perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        try {
                            // With both granted the capture flow restarts; any exception from it
                            // is swallowed.
                            cameraSelectionProcessed();
                        } catch (Exception e) {
                        }

                    } else {
                        // On a denial in this API range a dialog offering to allow again is shown,
                        // tagged "Dynamic"; no denial counter is kept here.
                        CommonValues.ShowDialogForDeny(context, getString(R.string.back_permission_camera), getString(R.string.allow), getString(R.string.ok), R.drawable.ic_expcamera, "Dynamic", 0);
                    }
                } else if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {


                    Map<String, Integer> perms = new HashMap<>();
                    perms.put(Manifest.permission.CAMERA, 0);
                    for (int i = 0; i < permissions.length; i++)
                        perms.put(permissions[i], grantResults[i]);
                    if (perms.get(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                        try {
                            cameraSelectionProcessed();
                        } catch (Exception e) {
                        }

                    } else {
                        // When CameraExitApp is above 0 the settings dialog is shown; otherwise
                        // the first denial (DenyCamera 0) shows the allow dialog and later ones an
                        // alert, and the counter is incremented and saved each time, so two
                        // denials leave DenyCamera at 2.
                        if (sharedPreferences.getInt("CameraExitApp", 0) > 0) {
                            CommonValues.settingDialog(getResources().getString(R.string.permission_camera), "Camera", context);

                        } else {
                            int DenyCamera = sharedPreferences.getInt("DenyCamera", 0);
                            if (DenyCamera < 1) {
                                CommonValues.ShowDialogForDeny(context, getString(R.string.back_permission_camera), getString(R.string.allow), getString(R.string.ok), R.drawable.ic_expcamera, "EditExpense", 0);

                            } else {
                                CommonValues.AlertDialog(getResources().getString(R.string.camera_deny), "Camera", context, 0);
                            }
                            DenyCamera++;
                            SharePref.savePreferences(context, "DenyCamera", DenyCamera );

                        }
                    }

                } else {
                    // Below API 23 runtime permissions don't apply and nothing is done.
                    break;
                }
                break;
            case 5: {
                // The gallery case acts only from API 29; on lower versions it does nothing.
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    Map<String, Integer> perms = new HashMap<>();
                    // From API 33 READ_MEDIA_IMAGES decides; when granted callGallery opens the
                    // picker, and when denied the same CameraExitApp-style logic runs on
                    // StorageExitApp and DenyStorage.
                    if(Build.VERSION.SDK_INT >= 33) {
                        perms.put(Manifest.permission.READ_MEDIA_IMAGES, 0);
                        for (int i = 0; i < permissions.length; i++)
                            perms.put(permissions[i], grantResults[i]);
                        if (perms.get(Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED) {
                            try {
                                callGallery();
                            } catch (Exception e) {
                            }

                        } else {
                            if (sharedPreferences.getInt("StorageExitApp", 0) > 0) {
                                CommonValues.settingDialog(getResources().getString(R.string.permission_storage), "Storage", context);

                            } else {
                                int DenyCamera = sharedPreferences.getInt("DenyStorage", 0);
                                if (DenyCamera < 1) {
                                    CommonValues.ShowDialogForDeny(context, getString(R.string.back_permission_storage), getString(R.string.allow), getString(R.string.ok), R.drawable.ic_expcamera, "AddExpStorage", viewPosition);

                                } else {
                                    CommonValues.AlertDialog(getResources().getString(R.string.storage_deny), "AddExp", context, viewPosition);
                                }
                                DenyCamera++;
                                SharePref.savePreferences(context, "DenyStorage", DenyCamera );

                            }
                        }
                    }
                    else perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, 0);

                    for (int i = 0; i < permissions.length; i++)
                        perms.put(permissions[i], grantResults[i]);
                    // When storage write access is granted, an image chooser with multiple
                    // selection enabled opens under request code 1.
                    if (perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        try {
                            Intent intent = new Intent();
                            intent.setType("image/*");
                            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                            intent.setAction(Intent.ACTION_GET_CONTENT);
                            Constants.Log("Form", "final index :" + viewPosition);
                            startActivityForResult(Intent.createChooser(intent, "Select Picture"), 1);
                        } catch (Exception e) {
                        }

                    } else {
                        // On denial, StorageExitApp above 0 opens the settings dialog; otherwise
                        // the first denial shows the allow dialog and later ones an alert, with
                        // DenyStorage incremented and saved each time.
                        if (sharedPreferences.getInt("StorageExitApp", 0) > 0) {
                            CommonValues.settingDialog(getResources().getString(R.string.permission_storage), "Storage", context);

                        } else {
                            int DenyCamera = sharedPreferences.getInt("DenyStorage", 0);
                            if (DenyCamera < 1) {
                                CommonValues.ShowDialogForDeny(context, getString(R.string.back_permission_storage), getString(R.string.allow), getString(R.string.ok), R.drawable.ic_expcamera, "AddExpStorage", viewPosition);

                            } else {
                                CommonValues.AlertDialog(getResources().getString(R.string.storage_deny), "AddExp", context, viewPosition);
                            }
                            DenyCamera++;
                            SharePref.savePreferences(context, "DenyStorage", DenyCamera );

                        }
                    }

                }
            }
            break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }

    }


    /**
     * Decodes the whole file as ARGB_8888 with no downsampling; any exception, such as a missing
     * file or a remote URL used as a path, makes it return null, and the stream is closed by
     * try-with-resources.
     */
    public Bitmap getBitmap(String filePath) {
        File f = null;
        try {
            f = new File(filePath);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            try (FileInputStream fis = new FileInputStream(f)) {
                return BitmapFactory.decodeStream(fis, null, options);
            }

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Shows a titleless, cancelable dialog; confirming starts downloadExpenseFile and then
     * dismisses it. The dialog is kept in a field, so the listeners dismiss the most recently
     * created one.
     */
    private void displayDownloadConfirmationDialog(Context context, String fileUrl,String fileName) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.download_confirmation);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.setCancelable(true);

        Button btnBack = dialog.findViewById(R.id.cancel_download);
        Button btnExport = dialog.findViewById(R.id.start_download);
        btnExport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                downloadExpenseFile(fileUrl, fileName);
                dialog.dismiss();
            }
        });
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    private void downloadExpenseFile(String fileUrl, String fileName) {
        // Only URLs containing "http" are enqueued with DownloadManager, saved under the external
        // storage Download folder with the given name and a visible notification, allowed over
        // metered and roaming networks; a local path is only written to the debug log.
        if (fileUrl.contains("http")) { //if file is uploaded on the server then download the file
            File outputFolder = new File(Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_DOWNLOADS, fileName);
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(fileUrl))
                    .setTitle(fileName)
                    .setDescription(getResources().getString(R.string.downloading))
                    .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE)
                    .setDestinationUri(Uri.fromFile(outputFolder))
                    .setAllowedOverMetered(true)
                    .setAllowedOverRoaming(true);

            DownloadManager downloadManager = (DownloadManager) this.getSystemService(DOWNLOAD_SERVICE);
            request.setVisibleInDownloadsUi(true);
            downloadManager.enqueue(request);
            CommonValues.showCustomToast(getApplicationContext(), getResources().getString(R.string.pls_check_download));
        } else {
            DebugFile.generateFieldSenseDebugLog("ReportExpenseActivitypdf downloading cannot be completed, fileurl = " + fileUrl);
        }
    }

    public static boolean isCameraAvailable(Context context) {
        // FEATURE_CAMERA_ANY is true when the device has a camera on either side.
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
    }

    /**
     * createTempFile adds a unique part between the prefix "JPEG_" plus a local timestamp and the
     * ".jpg" suffix, inside the app's external Pictures folder; the path is stored in
     * mCurrentPhotoPath so onActivityResult can read the photo back.
     */
    private File createImageFile() throws IOException {
        // The pattern has no explicit locale, so the digits follow the device's default locale.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);

        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        mCurrentPhotoPath = image.getAbsolutePath();
        return image;
    }

    private void callCamera() {
        // The icon's listener is replaced and clicked at once, so this tap starts the capture and
        // later taps call cameraSelectionProcessed directly, bypassing onClick.
        iv_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cameraSelectionProcessed();
            }
        });
        iv_camera.performClick();
    }


    private void callGallery() {
        iv_gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the picker is refused once 5 attachments are shown. The selected
                // category position is saved to Constants.SelectedExpenseCategory first, and the
                // pick returns under request code 1.
                if (imageName.size() < 5) {
                    Constants.SelectedExpenseCategory = expense_cat_spinner.getSelectedItemPosition();
                    try {
                        Intent intent = new Intent();
                        intent.setType("image/*");
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        startActivityForResult(Intent.createChooser(intent, EditExpenseActivity.this.getResources().getString(R.string.pick_from_gallery)), 1);
                    } catch (Exception e) {

                    }
                } else {
                    CommonValues.showCustomToast(EditExpenseActivity.this, EditExpenseActivity.this.getResources().getString(R.string.upload_images));
                }
            }
        });
        iv_gallery.performClick();
    }

    private void callPdf() {
        iv_pdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The same limit of 5 shown attachments applies to PDFs, and the listener is
                // swapped and clicked as in callGallery.
                if (imageName.size() < 5) {

                    Intent intent1 = new Intent();
                    // This is a PDF pick with request code 2; onActivityResult copies the result
                    // into Downloads and attaches the copy.
                    intent1.setType("application/pdf");
                    intent1.setAction(Intent.ACTION_GET_CONTENT);
                    startActivityForResult(intent1, 2);
                } else {
                    CommonValues.showCustomToast(EditExpenseActivity.this, getResources().getString(R.string.upload_images));
                }
            }
        });
        iv_pdf.performClick();
    }

    /**
     * Joins the date text, converted by DateTime.getDateInSaveFormat, with the time text and
     * parses it with a Locale.US pattern of year-month-day, a 12-hour clock and an AM/PM marker,
     * in the device time zone. If either step fails, dateTimeSet ends false and the current time
     * is returned.
     */
    private long getTimeStampFromSelectedDateNTime() {
        Date date = new Date();
        String date_time = null;
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd hh:mm aa", Locale.US);

        try {
            date_time = DateTime.getDateInSaveFormat(tv_date.getText().toString()) + " " + tv_time.getText().toString();
            dateTimeSet = true;
        } catch (Exception e) {
            e.printStackTrace();
            dateTimeSet = false;
        }

        // When the first step failed, date_time is still null and parse throws, so this catch also
        // sets dateTimeSet to false.
        try {
            date = formatter.parse(date_time);
            dateTimeSet = true;
        } catch (Exception e) {
            e.printStackTrace();
            dateTimeSet = false;
        }

        return date.getTime();
    }

    /**
     * Reports true when any of time, type, customer temp id, visit temp id, purpose, category
     * name, heading, amount or note differs from the given expense. A time that doesn't parse
     * gives the current time, which counts as a change; checkValidation then rejects it.
     */
    private boolean isExpenseEdited(NewExpense newExpense) {
        boolean nontEqual = false;
        if (newExpense.getExpenseTimeInLong() != getTimeStampFromSelectedDateNTime()) {
            nontEqual = true;
        }

        if (newExpense.getExpenseType() != Integer.parseInt(expenseType)) {
            nontEqual = true;
        }

        if (!newExpense.getCustomerTempId().equalsIgnoreCase(selectedCustomerTempId)) {
            nontEqual = true;
        }

        if (!newExpense.getAppointmentTempId().equalsIgnoreCase(selectedVisitTempId)) {
            nontEqual = true;
        }

        if (!expPurpose.equalsIgnoreCase(newExpense.getPurpose())) {
            nontEqual = true;
        }

        if (!expCategory.getCategoryName().equalsIgnoreCase(newExpense.getExp_category_name())) {
            nontEqual = true;
        }

        if (!et_head.getText().toString().equalsIgnoreCase(newExpense.getExpenseName())) {
            nontEqual = true;
        }

        // The amount text is compared with the double's string form, so a stored 250.0 and a typed
        // "250" count as different.
        if (!et_amt.getText().toString().equalsIgnoreCase(""+newExpense.getAmountSpent())) {
            nontEqual = true;
        }

        if (!et_note.getText().toString().equalsIgnoreCase(newExpense.getDescription())) {
            nontEqual = true;
        }
        return nontEqual;
    }

    /**
     * Checks run in order and the first failure shows its toast and returns false: date and time,
     * then for visit related expenses customer, visit and purpose, then category, heading and
     * amount. Type "2" skips the customer, visit and purpose checks.
     */
    private boolean checkValidation() {
        long expenseTime = getTimeStampFromSelectedDateNTime();
        if (!dateTimeSet) {
            CommonValues.showCustomToast(EditExpenseActivity.this, getResources().getString(R.string.Please_select_date_and_time));
            return false;
        }
        if (expenseType.equalsIgnoreCase("2")) {

        } else if (expenseType.equalsIgnoreCase("1")) {
            if (selectedCustomerTempId.length() == 0) {
                CommonValues.showCustomToast(EditExpenseActivity.this, getResources().getString(R.string.Please_add_customer));
                return false;

            }

            // The visit placeholder has an empty temp id, so leaving the visit spinner on "select"
            // fails here.
            if (selectedVisitTempId.length() == 0) {
                CommonValues.showCustomToast(EditExpenseActivity.this, getResources().getString(R.string.Please_add_visit));
                return false;
            }
            if (expPurpose.length() == 0) {
                CommonValues.showCustomToast(EditExpenseActivity.this, getResources().getString(R.string.Please_add_purpose));
                return false;
            }
        }

        if (expCategory.getCategoryName().equalsIgnoreCase(getResources().getString(R.string.select))) {
            CommonValues.showCustomToast(EditExpenseActivity.this, getResources().getString(R.string.Please_add_category));
            return false;
        }
        if (et_head.getText().toString().length() == 0) {
            CommonValues.showCustomToast(EditExpenseActivity.this, getResources().getString(R.string.Please_add_heading));
            return false;
        }
        // The amount text must be a number; insertNewExpenseToDb converts it with Double.valueOf.
        if (et_amt.getText().toString().length() == 0) {
            CommonValues.showCustomToast(EditExpenseActivity.this, getResources().getString(R.string.Please_add_amount));
            return false;
        }
        try {
            Double.valueOf(et_amt.getText().toString());
        } catch (NumberFormatException e) {
            CommonValues.showCustomToast(EditExpenseActivity.this, getResources().getString(R.string.Please_add_amount));
            return false;
        }
        return true;
    }

    /**
     * Copies the form into the expense object and saves it through fnInsertNewExpense. Only
     * non-empty customer and visit selections overwrite the stored ids for visit related expenses;
     * any other type clears them.
     */
    private void insertNewExpenseToDb() {
        // The time is parsed again here; checkValidation has already confirmed that the text
        // parses.
        expense.setExpenseTimeInLong(getTimeStampFromSelectedDateNTime());
        expense.setExpenseType(Integer.valueOf(expenseType));

        if (expenseType.equalsIgnoreCase("1")) {
            if (!selectedCustomerId.equalsIgnoreCase("")) {
                expense.setCustomerId(selectedCustomerId);
            }
            if (!selectedCustomerTempId.equalsIgnoreCase("")) {
                expense.setCustomerTempId(selectedCustomerTempId);
            }

            if (!selectedVisitId.equalsIgnoreCase("")) {
                expense.setAppointmentId(selectedVisitId);
            }
            if (!selectedVisitTempId.equalsIgnoreCase("")) {
                expense.setAppointmentTempId(selectedVisitTempId);
            }
        } else {
            expense.setCustomerId("");
            expense.setCustomerTempId("");
            expense.setAppointmentId("");
            expense.setAppointmentTempId("");
        }

        expense.setPurpose(expPurpose);
        expense.seteCategoryName(expCategory);
        expense.setExp_category_name(expCategory.getCategoryName());
        expense.setExpenseName(et_head.getText().toString());
        // checkValidation has already parsed this text as a double, so this conversion uses the
        // same value.
        expense.setAmountSpent(Double.valueOf(et_amt.getText().toString()));
        expense.setDescription(et_note.getText().toString());

        // Approval details are cleared and status reset to 0, so the edited expense is stored as
        // unsynced with recordState 2; attachments use 1 for added and 3 for removed, and discard
        // uses 3 for the whole expense.
        expense.setRemark("");
        expense.setApprovedOrRjectedBy("");
        expense.setApprovedOrRjectedById(0);
        expense.setApprovedOrRejectedOn(0L);
        expense.setSynced(false);
        expense.setErrorState(false);
        expense.setStatus(0);
        expense.setRecordState(2);
        expense.setUserId(CommonValues.getUserData(getApplicationContext()).getUserId());

        expense.setExpenseUpdatedOn(DateTime.getCurrentTimestamp());

        // Every attachment, including ones marked removed, is tagged with the expense's temp id
        // before the save.
        for (NewImageExpense newImageExpense : expense.getAllExpenseImages()) {
            newImageExpense.setExpenseId(expense.getTempExpenseId());
        }
        Log.d("expInsert", "setTempExpenseId = " + expense.getTempExpenseId()+", setAppointmentTempId = " + expense.getAppointmentTempId()+", setAppointmentId = "+expense.getAppointmentId()+", setCustomerTempId = "+expense.getCustomerTempId());
        Log.d("expInsert", "expense created = "+ new Gson().toJson(expense));
        db.fnInsertNewExpense(expense);
    }

    /**
     * Marks the loaded expense with recordState 3, unsynced, updates its timestamp and saves it
     * through the same fnInsertNewExpense call used for edits; the other fields keep their loaded
     * values.
     */
    private void setNewExpenseDeleteToDb() {
        expense.setSynced(false);
        expense.setErrorState(false);
        expense.setRecordState(3);

        expense.setExpenseUpdatedOn(DateTime.getCurrentTimestamp());

        for (NewImageExpense newImageExpense : expense.getAllExpenseImages()) {
            newImageExpense.setExpenseId(expense.getTempExpenseId());
        }
        Log.d("expInsert", "setTempExpenseId = " + expense.getTempExpenseId()+", setAppointmentTempId = " + expense.getAppointmentTempId()+", setAppointmentId = "+expense.getAppointmentId()+", setCustomerTempId = "+expense.getCustomerTempId());
        Log.d("expInsert", "expense created = "+ new Gson().toJson(expense));
        db.fnInsertNewExpense(expense);
    }

    /**
     * Loads the visits of the given customer, puts a "select" placeholder with id "0" and an empty
     * temp id at index 0, and labels each entry "start , title , description". It preselects the
     * visit whose appointment id equals the expense's, where the last match wins and no match
     * leaves the placeholder.
     */
    private void setVisit_spinner(int customerId) {

        visitOfSelectedCustomer = db.getVisitFromCustID(customerId);

        Visits visit = new Visits();
        visit.setSdateTime("-");
        visit.setTitle(getResources().getString(R.string.select));
        visit.setDescription("-");
        visit.setId("0");
        visit.setTempAppointmentId("");
        visitOfSelectedCustomer.add(0, visit);
        ArrayList<String> temp_visitlist = new ArrayList<>();
        int defaultVisitPosition = 0;
        for (int i = 0; i < visitOfSelectedCustomer.size(); i++) {
            temp_visitlist.add(visitOfSelectedCustomer.get(i).getSdateTime() + " , " + visitOfSelectedCustomer.get(i).getTitle() + " , " + visitOfSelectedCustomer.get(i).getDescription());
            Log.d("expInsert", "set list visit = "+visitOfSelectedCustomer.get(i).getAppointmentId());

            // The empty check comes first so an empty appointment id is never parsed; a value such
            // as "7.0" parses to 7 before the comparison.
            if (!expense.getAppointmentId().equals("") && visitOfSelectedCustomer.get(i).getAppointmentId() == (int) Float.parseFloat(expense.getAppointmentId())) {
                Log.d("expInsert", "set setExpense visitPosition = " + i);

                defaultVisitPosition = i;
            }
        }
        Log.d("expInsert", "Expense visit list size = "+visitOfSelectedCustomer.size());

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(EditExpenseActivity.this, android.R.layout.simple_spinner_item, temp_visitlist);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        visit_spinner.setAdapter(dataAdapter);
        visit_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Selecting an entry stores its ids as strings; the placeholder yields an empty
                // temp id, which checkValidation rejects for visit related expenses.
                selectedVisitId = visitOfSelectedCustomer.get(position).getAppointmentId() + "";
                selectedVisitTempId = visitOfSelectedCustomer.get(position).getTempAppointmentId() + "";
                Log.d("expInsert", "selectedVisitId = "+selectedVisitId+", selectedVisitTempId = "+ selectedVisitTempId);

                expVisit = visitOfSelectedCustomer.get(position).getSdateTime() + " , " + visitOfSelectedCustomer.get(position).getTitle() + " , " + visitOfSelectedCustomer.get(position).getDescription();

                Log.d("expInsert", "set setExpense vist = " + visitOfSelectedCustomer.get(position).getSdateTime() + " , " + visitOfSelectedCustomer.get(position).getTitle() + " , " + visitOfSelectedCustomer.get(position).getDescription());

                // When the visit has a purpose, the purpose spinner moves to the matching name,
                // the last match winning, and that spinner's listener then updates expPurpose.
                if (visitOfSelectedCustomer.get(position).getPurpose() != null) {
                    Log.d("expInsert", "selected Visit purpose = "+visitOfSelectedCustomer.get(position).getPurpose().getPurpose());
                    Log.d("expInsert", "all purpose list = "+new Gson().toJson(visitPurPoseData));
                    for (int j=0; j<visitPurPoseData.size();j++) {
                        if (visitPurPoseData.get(j).getPurpose().equalsIgnoreCase(visitOfSelectedCustomer.get(position).getPurpose().getPurpose())) {
                            expense_purpose_spinner.setSelection(j, true);
                        }
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        visit_spinner.setSelection(defaultVisitPosition, true);
    }

    /**
     * Checks the camera permissions and starts the camera to capture an expense image.
     */
    public void cameraSelectionProcessed() {
        Bundle bundle = new Bundle();
        // The main path runs below API 29 or once the camera permission is granted; on API 29 and
        // up without it, only the camera permission is requested, under code 1.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q || ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            // From API 23 through 28 both storage write and camera access are required; they are
            // requested under code 1 and onRequestPermissionsResult calls this method again once
            // both are granted.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 1);
                return;
            }

            try {
                if (isCameraAvailable(EditExpenseActivity.this)) {
                    // Capture is refused once 5 attachments are shown, with the attach_files
                    // toast.
                    if (imageName.size() < 5) {
                        Constants.SelectedExpenseCategory = expense_cat_spinner.getSelectedItemPosition();

                        // When an earlier capture path exists, that photo is decoded at reduced
                        // size and passed to the orientation check before the new capture starts.
                        if (mCurrentPhotoPath != null) {

                            //Decode the image
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inJustDecodeBounds = true;
                            BitmapFactory.decodeFile(mCurrentPhotoPath, options);
                            final int THUMBNAIL_SIZE = 600;
                            int imageWidth = options.outWidth;
                            int imageHeight = options.outHeight;
                            // The sample size is the smaller of width and height divided by 600: a
                            // 4000 by 3000 photo gives min(6, 5) = 5, which the decoder rounds
                            // down to 4, about 1000 by 750. Under 600 on a side gives 0, which the
                            // decoder treats as 1.
                            int scale = Math.min(imageWidth / THUMBNAIL_SIZE, imageHeight / THUMBNAIL_SIZE);
                            options.inJustDecodeBounds = false;
                            options.inSampleSize = scale;
                            options.inPurgeable = true;
                            // 16 * 900 gives a 14,400 byte scratch buffer for decoding.
                            options.inTempStorage = new byte[16 * 900];
                            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            Bitmap b = BitmapFactory.decodeFile(mCurrentPhotoPath, options);

                            DebugFile.generateFieldSenseDebugLog("formActivity image picked from camera now calling geteessedBitmap ...");

                            if (b != null) {
                                Bitmap compressedBitmap = getCompressedBitmap(b);
                                DebugFile.generateFieldSenseDebugLog("Image selected from camera");


                                //getting latest file uri from phone
                                try {
                                    Cursor mImageCursor = getApplication().getContentResolver().query(
                                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                            new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED},
                                            MediaStore.Images.Media.DATE_ADDED, null, null);
                                    if ((mImageCursor != null) && mImageCursor.moveToFirst()) {
                                        do {
                                            String filePath = mImageCursor.getString(mImageCursor.getColumnIndex(MediaStore.Images.Media.DATA));
                                            Uri sharedURI = Uri.parse(filePath);
                                            String imagePath = sharedURI.toString();
                                        } while (mImageCursor.moveToNext());
                                        mImageCursor.close();
                                    } else if (mImageCursor != null) {
                                        mImageCursor.close();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    DebugFile.generateFieldSenseDebugLog("Exception while fetching tempUri for captured images.");
                                }


                                Log.d("captureImg", "camera image bitmap checking orientation");
                                DebugFile.generateFieldSenseDebugLog("captureImg camera image bitmap checking orientation");

                                // The decoded photo and its path are passed to
                                // FormFragmentActivity's orientation check.
                                FormFragmentActivity.checkOrentationThenRotate(compressedBitmap, mCurrentPhotoPath);

                            }

                        }

                        Constants.SelectedExpenseCategory = expense_cat_spinner.getSelectedItemPosition();

                        // This local photoFile shadows the field of the same name; only saveBitmap
                        // writes the field.
                        File photoFile = null;
                        try {
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            try {
                                // createImageFile also sets mCurrentPhotoPath, which
                                // onActivityResult reads once the capture returns.
                                photoFile = createImageFile();
                            } catch (IOException e) {
                                throw e;
                            }

                            if (photoFile != null) {
                                Uri photoURI;
                                // API 19 and below get a plain file URI; newer versions get a
                                // content URI from FileProvider, whose authority string must match
                                // a provider declared in the app manifest.
                                if (Build.VERSION.SDK_INT <= 19) {
                                    photoURI = Uri.fromFile(photoFile);
                                } else {
                                    // to assign uri got from file provider
                                    photoURI = FileProvider.getUriForFile(EditExpenseActivity.this, "com.example.android.fileprovider", photoFile);
                                }
                                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                                // Request code 0 is handled by the last branch of
                                // onActivityResult.
                                startActivityForResult(intent, 0);
                            }
                        } catch (Exception e) {
                            // A failure to create the file or start the capture shows the camera
                            // availability toast.
                            CommonValues.showCustomToast(EditExpenseActivity.this, getResources().getString(R.string.make_sure_camera_available));
                        }

                    } else {
                        CommonValues.showCustomToast(EditExpenseActivity.this, getResources().getString(R.string.attach_files));
                    }

                } else {
                    CommonValues.showCustomToast(EditExpenseActivity.this, getResources().getString(R.string.make_sure_camera_available));
                }
            } catch (Exception e) {
                // Any other exception in this block leads to a request for storage and camera
                // permission under code 1.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 1);
            }
        } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1);
        }

    }


    /**
     * A plain holder for an int id and a customer name with getters and setters; as a non-static
     * inner class, each instance is tied to an activity instance.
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
