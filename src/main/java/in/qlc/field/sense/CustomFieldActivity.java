/*
 * Adds a new customer at the device's current position, along with extra custom fields whose
 * definitions come from the local database. onCreate fills the address, territory and industry
 * pickers and wires the save handler, then addView draws one input block per custom field.
 * Listeners write each answer into alFields, which stays index-aligned with alImageList and with
 * view ids. On save, the values are checked, packed into JSON and stored offline or handed to
 * FormActivity. Camera, gallery and scanner results find their field again through mBundle,
 * SharedPreferences and those index-based view ids.
 */
package in.qlc.field.sense;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.j256.ormlite.dao.Dao;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import in.qlc.DatabaseTables.CustomField;
import in.qlc.DatabaseTables.CustomFieldsData;
import in.qlc.DatabaseTables.Customers;
import in.qlc.DatabaseTables.calls.AsyncCall;
import in.qlc.DatabaseTables.dialog.ViewDialog;
import in.qlc.custom.controls.BadgeView;
import in.qlc.fieldsense.DatabaseHandler;
import in.qlc.fieldsense.LocationTrackService;
import in.qlc.fieldsense.R;
import in.qlc.forms.AdminForms;
import in.qlc.forms.FormActivity;
import in.qlc.forms.FormField;
import in.qlc.forms.FormFragmentActivity;
import in.qlc.forms.PreDefined;
import in.qlc.forms.customFormImage;
import in.qlc.fragments.AddAppointmentFragmentActivity;
import in.qlc.fragments.AppointmentFragment;
import in.qlc.fragments.CustomersActivity;
import in.qlc.model.SearchCustomerPojo;
import in.qlc.model.Territory;
import in.qlc.model.appointments.Appointments;
import in.qlc.model.customer.Customer;
import in.qlc.model.customer.Industry;
import in.qlc.model.customer.contact.CustomerContact;
import in.qlc.model.forms.LinkedDropDownManager;
import in.qlc.model.user.UserHomeOffice;
import in.qlc.model.user.UserResult;
import in.qlc.utils.CleverTapManage;
import in.qlc.utils.CommonValues;
import in.qlc.utils.Constants;
import in.qlc.utils.DateTime;
import in.qlc.utils.GetServiceCall;
import in.qlc.utils.SharePref;
import in.qlc.utils.Sorting;
import in.qlc.utils.Validator;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CustomFieldActivity extends AppCompatActivity {

    /**
     * Customers matched by the latest customer search. Each offline or online search replaces this
     * list, and the suggestion click handler looks the picked name up here to get the customer's
     * name and id.
     */
    List<Customers> customers;
    DatabaseHandler mDatabaseHandler;
    /**
     * Location read in onCreate. The save handler takes the new customer's coordinates from it and
     * refuses to save while it is null or exactly 0,0.
     */
    Location location;
    DateTime dateTime;
    protected Customer customer;
    String custName;
    protected int customerType;
    Customers offLineCustomer;
    /**
     * Assigned by the save handler only when custom fields exist and the JSON builds without
     * error. Otherwise it keeps its earlier value, which is null on a first save, and that value
     * is still passed to insertCustomFields and to FormActivity.
     */
    CustomFieldsData customFields;
    DatabaseHandler db;
    /**
     * etText is reassigned by every Bar Code block, so after addView it points at the last bar
     * code box. The other blocks declare local etText variables that shadow it.
     */
    EditText edt_address, etText;
    private boolean containcustomer;
    private View v;
    private Context mContext;
    AutoCompleteTextView auto_tv_pin;
    LinearLayout llForm;
    public static Context context;
    public static TextView tv_not_of_appointments;
    CustomerContact customerContact;
    Dao<Appointments, Integer> accountDao;
    AsyncCall async;
    boolean isFormSubmitted = false;
    /**
     * One FormField per custom field, in database order. Its index is the key shared with
     * alImageList, with view ids such as 8000 plus index or 5000 plus index, and with the index
     * carried through camera, gallery and scanner results.
     */
    List<FormField> alFields = new ArrayList<FormField>();
    /**
     * Parallel to alFields, with one customFormImage slot for every field, not only image fields.
     * alImageList.get(k) is therefore always the image state of field k, and the save handler
     * reads it by the same k.
     */
    List<customFormImage> alImageList;
    Bitmap mutableBitmap;
    String customerName, name;
    public static int customerId = 0;
    public static String CustName = "";
    /**
     * Set by createImageFile just before the camera intent starts. onActivityResult decodes the
     * full-size photo from this path, so the path has to survive until the camera returns.
     */
    String mCurrentPhotoPath;
    /**
     * Keyed by field index. A user-defined list field gets false here when its first filtered
     * suggestion differs from the typed text.
     */
    HashMap<Integer, Boolean> SelectUserDefinedValue = new HashMap<Integer, Boolean>();
    /**
     * True when the typed text equals one of the current customer suggestions. In the offline
     * branch this skips the database query for that keystroke, so picking a listed name does not
     * rebuild the list.
     */
    boolean searchNewList = false;
    String newCustId = "";
    SlidingUpPanelLayout layout;
    ImageView img_call;
    private Address address;
    String query;
    ArrayList strings = new ArrayList<>();
    /**
     * Set when a suggestion maps to a known customer, or when the first server suggestion equals
     * the typed text. It is cleared at the start of each search of three or more characters and
     * for shorter text.
     */
    boolean SelectCustomer = false;
    protected int customer_id_create_appointment = 0;
    private Dialog dialog;
    Button save;
    Spinner spin_territory;

    private ArrayAdapter<Territory> mAdapterTerritories;
    private HashMap<String, String> hm_customer;
    private BroadcastReceiver msgCountReceiver;
    /**
     * Index of the field whose camera or scanner request is pending. The permission callback,
     * onResume and the deny dialogs receive it, so a restarted flow serves the same field.
     */
    int viewPosition = 0;
    /**
     * Request code for the camera permission asked before a barcode scan.
     * onRequestPermissionsResult routes on it, apart from PERMISSION_ALL (1), which belongs to
     * photo capture.
     */
    private final int PERMISSION_ALL_BARCODE = 12;
    private SharedPreferences sharedPreferences;
    private UserHomeOffice userHomeOffice;
    List<String> UserDefinedList;
    private int userTypeNum;
    private ArrayAdapter<SearchCustomerPojo> adapter1;
    public Gson gson;
    String mText1, mText2;
    /**
     * Maps a Bar Code field's index to the generated id of its text box. Because it is static it
     * is shared by every instance of this activity. onActivityResult looks up the box for the
     * scanned text through this map.
     */
    private static Map<Integer, Integer> captionEditTextIds = new HashMap<Integer, Integer>();
    AppointmentFragment appointmentFragment;
    protected int dialogItemSelected;

    ImageView ivUploadImage;
    private static BadgeView badge;

    private boolean val;
    private static ArrayList<SearchCustomerPojo> dataCustomerNames = new ArrayList<>();
    private static ArrayList<String> dataCustomerId = new ArrayList<String>();
    private String TAG = "SlideUpFragment";
    List<Customers> allCustomer = new ArrayList<>();

    /**
     * Carries the field index, stored as a string under "index", from the camera or gallery launch
     * to onActivityResult. That method reads the index from here and not from the returned Intent.
     * onRequestPermissionsResult swaps in a fresh Bundle before it relaunches the camera.
     */
    Bundle mBundle = new Bundle();
    /**
     * Fixed ids for the gallery and camera icons of an Image field. The RelativeLayout rules place
     * the caption row and the camera icon relative to these ids, so every Image block reuses the
     * same two values.
     */
    int Id1 = 101;
    int Id2 = 102;
    private boolean isValid = false;
    /**
     * Replaced on each camera capture in onActivityResult. The preview click handler reads the
     * saved file location back from it.
     */
    FormFragmentActivity.ImageURL imageURL = new FormFragmentActivity.ImageURL();
    private String mCustomerName;
    ViewDialog viewDialog;
    List<Industry> alIndustry = new ArrayList<>();
    List<Territory> alTerritory = new ArrayList<>();
    /**
     * Request code for camera capture permissions. It is distinct from PERMISSION_ALL_BARCODE
     * (12), so onRequestPermissionsResult can tell a photo request from a scan request.
     */
    final private int PERMISSION_ALL = 1;

    /**
     * A customer search that is still waiting shows viewDialog. Hiding it here stops the progress
     * dialog from staying up once the screen is no longer visible.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (viewDialog != null)
            viewDialog.hideDialog();

    }

    @Override
    protected void onDestroy() {
        // Same guard as onStop, for an activity destroyed without stopping normally. viewDialog is
        // null until the first online search, hence the check.
        super.onDestroy();
        if (viewDialog != null)
            viewDialog.hideDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Sets up the save-location screen. Fixed controls come from the layout, the industry and
        // territory spinners from the local database, and the address text from the current
        // location. addView at the end adds the custom field inputs below them.
        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(ContextCompat.getDrawable(this,R.color.colorAccent));
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(R.string.saveLocation);

        setContentView(R.layout.dialog_save_location);

        mContext = CustomFieldActivity.this;
        hm_customer = new HashMap<String, String>();
        customers = new ArrayList<>();
        db = new DatabaseHandler(mContext);
        // Reads the service's location once. The save handler keeps using this reference even if
        // mCurrentLocation is later reassigned.
        location = LocationTrackService.mCurrentLocation;
        userHomeOffice = new UserHomeOffice();
        sharedPreferences = SharePref.loadSavedPreferences(mContext);
        dateTime = new DateTime();
        mDatabaseHandler = new DatabaseHandler(mContext);
        save = findViewById(R.id.btn_save_location);
        edt_address = findViewById(R.id.edt_address_save_dialog);
        edt_address.setMaxLines(3);
        auto_tv_pin = findViewById(R.id.auto_tv_dialog_add_app);
        llForm = findViewById(R.id.layout_customField);
        final Button save_location = findViewById(R.id.btn_save_location);
        Button cancel = findViewById(R.id.btn_cancel_dialog);

        // These final locals shadow the fields of the same name. The save handler maps spinner
        // positions through these lists, not through the fields.
        final List<Industry> alIndustry = new ArrayList<Industry>();
        final List<Territory> alTerritory = new ArrayList<Territory>();

        Spinner spin_choice = findViewById(R.id.spinner_save_location);
        final EditText edt_ContactName = findViewById(R.id.edt_save_dialog_customerContactname);
        final EditText edt_contactNumber = findViewById(R.id.edt_save_dialog_customerContactMo);
        edt_address.setEnabled(false);
        edt_address.setHint("");
        edt_address.setVisibility(View.VISIBLE);
        spin_choice.setVisibility(View.VISIBLE);
        edt_ContactName.setVisibility(View.VISIBLE);
        edt_contactNumber.setVisibility(View.VISIBLE);
        final Spinner spin_territory = findViewById(R.id.spinner_territory);
        final Spinner spin_industry = findViewById(R.id.spinner_industry);
        spin_territory.setVisibility(View.VISIBLE);
        spin_industry.setVisibility(View.VISIBLE);
        /*to populate industries from local db*/
        List<Industry> alIndustryLocal = mDatabaseHandler.fnGetAllIndustries();
        alIndustry.clear();
        Industry industry;

        // Placeholder at position 0 with id 0. The save handler refuses position 0, so the user
        // must pick a real industry. Database rows follow in order, so spinner position n maps to
        // alIndustry.get(n).
        industry = new Industry();
        industry.setId(0);
        industry.setActive(true);
        industry.setCategoryName(getResources().getString(R.string.select_industry));
        alIndustry.add(industry);

        for (int j = 0; j < alIndustryLocal.size(); j++) {
            alIndustry.add(alIndustryLocal.get(j));
        }
        ArrayAdapter<Industry> adapterAreaType = new ArrayAdapter<Industry>(mContext,
                android.R.layout.simple_spinner_item,
                alIndustry);

        adapterAreaType.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spin_industry.setAdapter(adapterAreaType);

        /*to populate territory from local db*/
        ArrayList<Territory> trTerritoryLocal = (ArrayList<Territory>) mDatabaseHandler.getAllTerritories();
        alTerritory.clear();
        // Same pattern as industries: the placeholder sits at position 0 and the save handler
        // rejects that position. A chosen territory at position 3 resolves to
        // alTerritory.get(3).getCategoryName().
        Territory territory = new Territory();
        territory.setId(0);
        territory.setCategoryName(getResources().getString(R.string.select_territory));

        alTerritory.add(0, territory);

        for (int j = 0; j < trTerritoryLocal.size(); j++) {
            alTerritory.add(trTerritoryLocal.get(j));
        }
        ArrayAdapter<Territory> adapterTerritoryType = new ArrayAdapter<Territory>(mContext,
                android.R.layout.simple_spinner_item,
                alTerritory);

        adapterTerritoryType.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spin_territory.setAdapter(adapterTerritoryType);
        String address = "";
        // Online, the address is resolved from the location, and a null or empty result falls back
        // to latitude and longitude text. Any exception, for example from a null location, lands
        // in the catch, which shows coordinates when a location exists and otherwise writes a
        // debug log line. Offline, coordinates appear only with offline permission; without it a
        // toast says the address could not be fetched.
        if (Constants.isNetworkAvailable(mContext)) {
            try {
                address = new LocationTrackService().resolveAddress(location, null, true, mContext);
                if (address != null && !address.equalsIgnoreCase("")) {
                    edt_address.setText(address.trim());
                } else {
                    edt_address.setText(getResources().getString(R.string.lat) + location.getLatitude() + getResources().getString(R.string.lon) + location.getLongitude());
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (location != null)
                    edt_address.setText(getResources().getString(R.string.lat) + location.getLatitude() + getResources().getString(R.string.lon) + location.getLongitude());
                else {
                    DebugFile.generateFieldSenseDebugLog("CustomFieldActivity onCreate inside catch location found null");
                }
            }
        } else {
            if (Constants.getOfflinePermission(mContext)) {
                if (location != null)
                    edt_address.setText(getResources().getString(R.string.lat) + location.getLatitude() + getResources().getString(R.string.lon) + location.getLongitude());
                else {
                    DebugFile.generateFieldSenseDebugLog("CustomFieldActivity onCreate inside catch location found null");
                }
            } else {
                CommonValues.showCustomToast(mContext, getResources().getString(R.string.couldnt_fetch_address));
            }
        }

        // The disabled choice spinner shows position 0, the new-customer label. Nothing here
        // selects another entry, so this screen always runs in new-customer mode.
        List<String> alChoice = new ArrayList<String>();
        alChoice.add(getResources().getString(R.string.new_customer));
        alChoice.add(getResources().getString(R.string.exsisting_customer));
        alChoice.add(getResources().getString(R.string.Office));
        alChoice.add(getResources().getString(R.string.home));
        final EditText edt_name = findViewById(R.id.edt_name_save_dialog);
        auto_tv_pin = findViewById(R.id.auto_tv_dialog_add_app);

        auto_tv_pin.setVisibility(View.GONE);
        edt_name.setVisibility(View.VISIBLE);

        // Clears the red error mark as soon as the name holds non-blank text. A name of only
        // spaces keeps any error shown.
        edt_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (!TextUtils.isEmpty(charSequence.toString().trim())) {
                    edt_name.setError(null);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        edt_address.setMovementMethod(ScrollingMovementMethod.getInstance());
        final EditText edt_location_id = findViewById(R.id.edt_save_dialog_location_id);
        edt_location_id.setVisibility(View.VISIBLE);
        // The toast fires only when the length is exactly 100, not on every character past it.
        edt_location_id.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


                if (s.length() == 100) {
                    CommonValues.showCustomToast(mContext, "limit is exceeded");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        ArrayAdapter<String> adapterlocationType = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_item, alChoice);
        adapterlocationType.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spin_choice.setAdapter(adapterlocationType);
        // Disabled so the user cannot switch away from the new-customer mode shown at position 0.
        spin_choice.setEnabled(false);

        // Checks run in a fixed order and stop at the first failure with a toast. The order is:
        // location present and not 0,0; address text; name; name format; location id; territory;
        // industry; required custom fields; contact name; mobile number. A Customers row is built
        // and stored or passed on only after all of them pass.
        save_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (location != null) {
                    // Exactly 0,0 counts as no fix. Any other pair passes, even one close to zero.
                    if (location.getLatitude() == 0 && location.getLongitude() == 0) {
                        CommonValues.showCustomToast(mContext, getResources().getString(R.string.unable_location));
                    } else {
                        String Customer_name = edt_name.getText().toString().trim(),
                                Locationn = edt_address.getText().toString(), getLocationId = edt_location_id.getText().toString().trim();

                        if (Locationn.equals("")) {

                            CommonValues.showCustomToast(mContext, getResources().getString(R.string.unable_location));
                        } else {

                            if (Customer_name.equals("")) {
                                CommonValues.showCustomToast(mContext, getResources().getString(R.string.pls_enter_some_text));
                            } else if (!Validator.isValidName(Customer_name)) {
                                CommonValues.showCustomToast(mContext, getResources().getString(R.string.pls_enter_customer_namevalidation));
                            } else if (getLocationId.equals("")) {
                                CommonValues.showCustomToast(mContext, getResources().getString(R.string.pls_enter_customer_location));
                            } else if (spin_territory.getSelectedItemPosition() == 0) {
                                CommonValues.showCustomToast(mContext, getResources().getString(R.string.pls_select_territory));
                            } else if (spin_industry.getSelectedItemPosition() == 0) {
                                CommonValues.showCustomToast(mContext, getResources().getString(R.string.pls_select_industry));
                            } else {

                                // Custom field checks run only when the form has fields and
                                // isFormSubmitted is false.
                                if (alFields.size() > 0) {
                                    if (!isFormSubmitted) {
                                        // This pass only logs the values of Checkboxes fields that
                                        // hold something. It decides nothing.
                                        for (int k = 0; k < alFields.size(); k++) {
                                            if (alFields.get(k).getDatatype().equals("Checkboxes")) {
                                                if (!alFields.get(k).getValue().equals("")) {
                                                    Constants.Log("FS","checkValues :"+alFields.get(k).getValue());
                                                }
                                            }
                                        }

                                        // A required field with an empty value fails with a
                                        // type-specific toast. A required Dropdown that has a
                                        // value goes on to check its linked child lists. A
                                        // required Bar Code that has a value passes here, and
                                        // fields with require other than 1 are not checked at all.
                                        for (int k = 0; k < alFields.size(); k++) {
                                            if (alFields.get(k).getRequire() == 1) {
                                                Constants.Log("customfields", "value :" + alFields.get(k).getValue());
                                                if (alFields.get(k).getValue().equals("")) {
                                                    Constants.Log("SubmitForm", "imageUrlUploaaded :" + alFields.get(k).getDatatype());
                                                    // Both list types, and any other list type on a Bar
                                                    // Code field, give the same "please select" toast
                                                    // with the field's name.
                                                    if (alFields.get(k).getDatatype().equalsIgnoreCase("Predefined Lists")) {
                                                        if (alFields.get(k).getListType().equals("UserDefinedList")) {
                                                            if (alFields.get(k).getValue().equalsIgnoreCase("")) {
                                                                CommonValues.showCustomToast(mContext, getResources().getString(R.string.pls_select) + alFields.get(k).getName());
                                                                return;
                                                            }
                                                        } else if (alFields.get(k).getListType().equals("SystemDefinedList")) {

                                                            if (alFields.get(k).getValue().equalsIgnoreCase("")) {
                                                                CommonValues.showCustomToast(mContext, getResources().getString(R.string.pls_select) + alFields.get(k).getName());
                                                                return;
                                                            }
                                                        } else {
                                                            if (alFields.get(k).getDatatype().equals("Bar Code")) {

                                                                if (alFields.get(k).getValue().equalsIgnoreCase("")) {
                                                                    CommonValues.showCustomToast(mContext, getResources().getString(R.string.pls_select) + alFields.get(k).getName());
                                                                    return;
                                                                }
                                                            }
                                                        }
                                                    } else if (alFields.get(k).getDatatype().equalsIgnoreCase("Image")) {
                                                        if (alImageList.get(k).getImageURL() == null) {
                                                            CommonValues.showCustomToast(mContext, getResources().getString(R.string.pls_upload_image));
                                                            return;
                                                        } else {
                                                            if (alFields.get(k).getImageCaptionenable() == 1) {
                                                                if (alImageList.get(k).getImageCaption() == null) {
                                                                    CommonValues.showCustomToast(mContext, getResources().getString(R.string.pls_enter_caption));
                                                                    return;
                                                                }
                                                            }
                                                        }
                                                    } else if (alFields.get(k).getDatatype().equals("Textbox") ||
                                                            alFields.get(k).getDatatype().equals("Textarea") ||
                                                            alFields.get(k).getDatatype().equals("Number") ||
                                                            alFields.get(k).getDatatype().equals("Date") ||
                                                            alFields.get(k).getDatatype().equals("Time") ||
                                                            alFields.get(k).getDatatype().equals("Checkboxes") ||
                                                            alFields.get(k).getDatatype().equals("Dropdown") ||
                                                            alFields.get(k).getDatatype().equals("Radio")) {

                                                        CommonValues.showCustomToast(mContext, getResources().getString(R.string.pls_select) + alFields.get(k).getName());
                                                        return;
                                                    }
                                                } else {
                                                    // For a filled Dropdown, getMatchingSubList finds
                                                    // the entity for the chosen option.
                                                    // checkSublistValidation then walks its required
                                                    // child lists and shows its own toast on failure.
                                                    if (alFields.get(k).getDatatype().equals("Dropdown")) {
                                                        if (!checkSublistValidation(LinkedDropDownManager.getMatchingSubList(alFields.get(k).getCompleteLinkedDropDowns(), alFields.get(k).getValue()))) {
                                                            return;
                                                        }

                                                    } else if (alFields.get(k).getDatatype().equals("Bar Code")) {

                                                        if (alFields.get(k).getValue().equalsIgnoreCase("")) {
                                                            CommonValues.showCustomToast(mContext, getResources().getString(R.string.pls_select) + alFields.get(k).getName());
                                                            return;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }

                                    Constants.Log("add new customer", "alFields :" + alFields);

                                }

                                // The record is built only after every check above has passed. Its
                                // name is trimmed, while print-as keeps the raw text including
                                // edge spaces.
                                final Customers customer = new Customers();

                                customer.setCustomerName(edt_name.getText().toString().trim());
                                customer.setCustomerLocation(getLocationId);
                                customer.setCustomerPrintas(edt_name.getText().toString());
                                CustomerContact customerContact = new CustomerContact();
                                // Name format is checked only when a contact name was typed,
                                // because a contact is optional.
                                if (!edt_ContactName.getText().toString().equals("")) {
                                    if (!Validator.isValidContactName(edt_ContactName.getText().toString())) {
                                        CommonValues.showCustomToast(mContext, getResources().getString(R.string.invalid_contact_name));
                                        edt_ContactName.requestFocus();
                                        return;
                                    }
                                }

                                // A contact name with spaces is split on single spaces. Two parts
                                // give first and last name. Any other count gives first, middle
                                // and last from the first three parts, so "First Middle Last
                                // Extra" drops "Extra". A name without spaces goes wholly into the
                                // first name.
                                if (!edt_ContactName.getText().toString().trim().equals("") && edt_ContactName.getText().toString().trim().contains(" ")) {
                                    edt_ContactName.requestFocus();
                                    String[] subContactName = edt_ContactName.getText().toString().split(" ");
                                    if (subContactName.length == 2) {
                                        customerContact.setFirstName(subContactName[0]);
                                        customerContact.setLastName(subContactName[1]);
                                    } else {
                                        customerContact.setFirstName(subContactName[0]);
                                        customerContact.setMiddleName(subContactName[1]);
                                        customerContact.setLastName(subContactName[2]);
                                    }

                                } else
                                    customerContact.setFirstName(edt_ContactName.getText().toString().trim());

                                if (!edt_contactNumber.getText().toString().equals("")) {
                                    // Together the two tests reject any non-empty number shorter
                                    // than 6 characters. A 5-character number fails and a
                                    // 6-character one passes; the characters themselves are not
                                    // checked here.
                                    if (edt_contactNumber.getText().toString().length() < 6 && edt_contactNumber.getText().toString().length() < 10) {
                                        CommonValues.showCustomToast(mContext, getResources().getString(R.string.invalid_mobile_number));
                                        edt_contactNumber.requestFocus();
                                        return;
                                    }
                                }
                                // The contact is kept only when a name or a number was entered.
                                // Otherwise it becomes null, and no contact row is inserted or
                                // sent to FormActivity.
                                if ((!edt_ContactName.getText().toString().equals("") && edt_ContactName.getText().toString() != null || (!edt_contactNumber.getText().toString().equals("") && edt_contactNumber.getText().toString() != null))) {
                                    customerContact.setSync(false);
                                    customerContact.setMobile1(edt_contactNumber.getText().toString());
                                    // The contact gets its own temporary id and server ids of 0.
                                    // Further down, its TempCustomerId is set to the customer's
                                    // temporary id, which links the two offline records before the
                                    // server assigns real ids.
                                    customerContact.setTempCustomerContactId(Constants.fnGetMobileTempIdForOffline(mContext));
                                    customerContact.setUpdatedOn(DateTime.GetDateFromTimeStampString(DateTime.getCurrentTimestamp(), "yyyy-MM-dd HH:mm:ss", Constants.ConstaTimeZoneLocal));
                                    customerContact.setCustomerId(0);
                                    customerContact.setCustomerContactId(0);
                                    customerContact.setRecordState(1);
                                } else {
                                    customerContact = null;
                                }

                                // Address text holding the markers Lat: or Long: is taken to be
                                // the coordinate fallback. The stored address line is then left
                                // empty.
                                if (Locationn.contains("Lat:") || Locationn.contains("Long:")) {
                                    customer.setCustomerAddress1("");
                                } else {
                                    // Emoji are removed before the address text is stored.
                                    customer.setCustomerAddress1("" + CommonValues.giveStringWithoutEmoji(Locationn));
                                }
                                customer.setLastknownLangitude(location.getLongitude());
                                customer.setLastknownLatitude(location.getLatitude());
                                customer.setCustomerType(1);
                                // Territory and industry are stored by their category name text,
                                // not by id. Each is found by mapping the spinner position into
                                // the local lists.
                                customer.setTerritory(alTerritory.get(spin_territory.getSelectedItemPosition()).getCategoryName());
                                customer.setIndustry(alIndustry.get(spin_industry.getSelectedItemPosition()).getCategoryName());

                                // Creator id comes from the saved UserID preference. It is 0 when
                                // no user id has been stored.
                                customer.setCreated_by_id(SharePref.loadSavedPreferences(mContext).getInt("UserID", 0));

                                if (Locationn != null) {
                                    // A customer with the same name, location id and territory
                                    // already stored offline blocks the save with a toast. Nothing
                                    // is written in that case.
                                    if (!mDatabaseHandler.fnCheckIfAlreadyCustomerOffLineExists(Customer_name, customer.getCustomerLocation(), customer.getTerritory())) {
                                        String mobTempCustId = Constants.fnGetMobileTempIdForOffline(mContext);
                                        customer.setId(0);
                                        customer.setCustomerId(0);
                                        // The temporary id is the only key tying the customer to
                                        // its contact and custom field JSON until it syncs. Both
                                        // customer ids stay 0 and synced is false.
                                        customer.setTempCustomerId(mobTempCustId);
                                        customer.setSynced(false);
                                        customer.setErrorState(false);
                                        customer.setModifiedOnMobile(DateTime.getCurrentTimestamp());
                                        customer.setRecordState(1);
                                        customer.setUpdatedOn(DateTime.GetDateFromTimeStampString(DateTime.getCurrentTimestamp(), "yyyy-MM-dd HH:mm:ss", Constants.ConstaTimeZoneLocal));
                                        if (customerContact != null)
                                            customerContact.setTempCustomerId(customer.getTempCustomerId());
                                        if (alFields.size() > 0) {
                                            try {
                                                JSONArray customer_field = new JSONArray();

                                                // Each field becomes one object carrying
                                                // tempCustomerId, so it can be matched to the
                                                // customer before a server id exists. Predefined
                                                // Lists are sent as fieldType Dropdown and other
                                                // types keep their own name. For example, a Textbox
                                                // with id 7 and value "abc" yields field_id_fk 7,
                                                // field_value "abc", id 0 and an empty
                                                // customFormImage object.
                                                for (int i = 0; i < alFields.size(); i++) {
                                                    JSONObject jsonObject = new JSONObject();
                                                    jsonObject.put("tempCustomerId", customer.getTempCustomerId());
                                                    if (alFields.get(i).getDatatype().equals("Predefined Lists")) {
                                                        jsonObject.put("fieldType", "Dropdown");
                                                    } else {
                                                        jsonObject.put("fieldType", alFields.get(i).getDatatype());
                                                    }
                                                    jsonObject.put("field_id_fk", alFields.get(i).getId());
                                                    jsonObject.put("field_value", alFields.get(i).getValue());
                                                    jsonObject.put("geoTagEnable", alFields.get(i).getGeoenable());
                                                    jsonObject.put("id", 0);
                                                    jsonObject.put("imageCaptionEnable", alFields.get(i).getImageCaptionenable());
                                                    jsonObject.put("latitude", alFields.get(i).getLatitude());
                                                    jsonObject.put("longitude", alFields.get(i).getLongitude());
                                                    jsonObject.put("recordState", 1);
                                                    JSONObject itemsObject = new JSONObject();
                                                    // Image fields also carry the saved file name and
                                                    // path from alImageList at the same index. The file
                                                    // name fills both imageFileName and imageName, and
                                                    // the typed caption goes into image_Caption.
                                                    if (alFields.get(i).getDatatype().equals("Image")) {
                                                        itemsObject.put("field_id_fk", alFields.get(i).getId());
                                                        JSONObject jsonObjectImage = new JSONObject();
                                                        jsonObjectImage.put("imageFileName", alImageList.get(i).getFileName());
                                                        jsonObjectImage.put("imageFilePath", alImageList.get(i).getPath());
                                                        jsonObjectImage.put("imageName", alImageList.get(i).getFileName());
                                                        itemsObject.put("imageURL", jsonObjectImage);
                                                        itemsObject.put("image_Caption", alImageList.get(i).getImageCaption());
                                                    }

                                                    jsonObject.put("customFormImage", itemsObject);
                                                    customer_field.put(jsonObject);

                                                }

                                                // The whole array is stored as one JSON string and
                                                // marked unsynced, with record state 1 like the
                                                // customer.
                                                customFields = new CustomFieldsData();
                                                customFields.setSubString(customer_field.toString());
                                                customFields.setTempCustomerId(customer.getTempCustomerId());
                                                customFields.setRecordState(1);
                                                customFields.setSync(false);

                                            } catch (Exception e) {
                                                // If a JSON step throws, customFields is not
                                                // reassigned and keeps its earlier value.
                                                e.printStackTrace();
                                            }

                                        }

                                        // With no before-add form, the customer, the custom fields
                                        // and any contact are written to the database here. The
                                        // flow then continues to any after-add form, or to the
                                        // visit step.
                                        if (mDatabaseHandler.getFormBeforeAddingCustomer().isEmpty()) {
                                            mDatabaseHandler.InsertFirstOfflinecustomer(customer, false);
                                            mDatabaseHandler.insertCustomFields(customFields);
                                            if (customerContact != null)
                                                mDatabaseHandler.insertCustomerContact(customerContact);
                                            CommonValues.showCustomToast(mContext, getResources().getString(R.string.customer_added_successfully_offline));

                                            // With no after-add form, UpdateCheckInTime decides
                                            // between the appointment screen and a before-visit
                                            // form.
                                            if (mDatabaseHandler.getFormAfterAddingCustomer().isEmpty()) {

                                                UpdateCheckInTime(customer);
                                            } else {
                                                Intent in = new Intent(mContext, FormActivity.class);
                                                in.putExtra("action", "AfterAddCustomer");
                                                in.putExtra("offLineCustomer", customer);
                                                in.putExtra("customFields", customFields);
                                                in.putExtra("isCallFrom", "isFromSearchActivity");
                                                in.putExtra("isFromAddNewCustomer", false);
                                                startActivity(in);

                                                finish();
                                            }

                                        } else {
                                            // With a before-add form, nothing is written here. The
                                            // unsaved customer, the custom fields and the contact
                                            // travel to FormActivity as extras, and this screen
                                            // closes.
                                            Intent in = new Intent(mContext, FormActivity.class);
                                            in.putExtra("action", "BeforeAddCustomer");
                                            in.putExtra("offLineCustomer", customer);
                                            in.putExtra("customFields", customFields);
                                            in.putExtra("customerContact", customerContact);
                                            in.putExtra("isCallFrom", "isFromSearchActivity");
                                            in.putExtra("isFromAddNewCustomer", false);
                                            startActivity(in);

                                            finish();
                                        }
                                    } else {
                                        CommonValues.showCustomToast(mContext, getResources().getString(R.string.customer_already_exists));
                                    }
                                }

                            }

                        }
                    }
                } else {
                    CommonValues.showCustomToast(mContext, getResources().getString(R.string.unable_location));
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes the screen without saving.
                finish();
            }
        });
        // Must run after llForm is found above, because addView draws into it.
        addView();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow opens CustomersActivity and closes this screen instead of returning to
        // whatever was behind it. The super result is still returned.
        switch (item.getItemId()) {
            case android.R.id.home:
                startActivity(new Intent(this, CustomersActivity.class));
                finish();
                break;

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * @objective - This function is used to draw the views
     */
    public void addView() {
        llForm.setVisibility(View.VISIBLE);
        // Reads the field definitions and builds one FormField and one empty customFormImage for
        // each, then draws a labelled input per field according to its datatype. customField,
        // alFields and alImageList are all read with the same index i. alFields is not cleared
        // first, so the three stay aligned while addView runs once per activity instance.
        final List<CustomField> customField = mDatabaseHandler.getCustomField();
        alImageList = new ArrayList<customFormImage>();
        if (customField != null && customField.size() > 0) {
            for (CustomField customField1 : customField) {
                FormField formField = new FormField();
                formField.setDatatype(customField1.getFieldType());
                formField.setEditable(customField1.getEditField());
                formField.setListType(customField1.getListType());
                formField.setListName(customField1.getListName());
                formField.setAlOptions(customField1.getOption());
                formField.setGeoenable(customField1.getGeoTagEnable());
                formField.setImageCaptionenable(customField1.getImageCaptionEnable());
                formField.setId(customField1.getFieldId());
                formField.setName(customField1.getLabelName());
                // A mandatory flag of 1 adds the asterisk to the label below and makes the save
                // handler require a value.
                formField.setRequire(customField1.getMandField());
                alFields.add(formField);
                customFormImage customFormImage = new customFormImage();
                alImageList.add(customFormImage);
            }

            llForm.removeAllViews();
            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);

            // The 120-pixel height is used only by the linked dropdown manager call further down.
            LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    120);

            LinearLayout.LayoutParams paramsLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);

            paramsLayout.setMargins(0, 0, 0, 0);

            // Each pass builds one vertical block, usually a bold label with an asterisk when
            // required plus an input. The block is added to llForm in field order.
            for (int i = 0; i < alFields.size(); i++) {

                LinearLayout layout = new LinearLayout(mContext);
                layout.setOrientation(LinearLayout.VERTICAL);
                layout.setPadding(15, 15, 15, 15);
                Constants.Log("FS", "datatype : " + alFields.get(i).getDatatype());
                // A user-defined list uses an AutoCompleteTextView fed from the field's own
                // comma-separated options.
                if (alFields.get(i).getDatatype().equals("Predefined Lists")
                        && alFields.get(i).getListType().equals("UserDefinedList")) {
                    TextView textView = new TextView(mContext);
                    if (alFields.get(i).getRequire() == 1) {
                        textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.asterisk, 0);
                        textView.setCompoundDrawablePadding(5);
                    }
                    textView.setText(alFields.get(i).getName());
                    textView.setTypeface(null, Typeface.BOLD);

                    LinearLayout.LayoutParams paramsLabelName = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    paramsLabelName.setMargins(0, 0, 0, 10);
                    textView.setLayoutParams(paramsLabelName);
                    layout.addView(textView);
                    UserDefinedList = new ArrayList<String>();

                    final AutoCompleteTextView mAutoCompleteTextView = new AutoCompleteTextView(mContext);
                    final int j = i;
                    // The id is 8000 plus the field index, so field 2 gets 8002. The text watcher
                    // finds its box again through this id to swap the adapter.
                    mAutoCompleteTextView.setId(8000 + i);
                    mAutoCompleteTextView.setBackgroundResource(R.drawable.edt_back);
                    mAutoCompleteTextView.setHint(getResources().getString(R.string.enter) + alFields.get(i).getListName());
                    layout.addView(mAutoCompleteTextView);
                    PreDefined preDefined1 = new PreDefined();
                    // UserDefinedList is still empty here, so the field starts with no suggestions
                    // until the user types.
                    preDefined1.setOptionList(Sorting.ascending((ArrayList<String>) UserDefinedList));
                    alFields.get(i).setPreDefined(preDefined1);
                    ArrayList<String> alOptions = new ArrayList<String>();
                    // Options are split on commas only. "Red, Green" gives "Red" and " Green",
                    // with the leading space kept.
                    String[] options = customField.get(i).getPredefined_option_list().split(",");
                    for (int i1 = 0; i1 < options.length; i1++) {
                        alOptions.add(options[i1]);

                    }
                    alFields.get(i).setAlOptions(alOptions);

                    mAutoCompleteTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // The box already holds the picked suggestion. The text watcher
                            // rebuilt the list on that text, so position no longer points at it.
                            for (String selectedItem : UserDefinedList) {
                                alFields.get(j).setValue(mAutoCompleteTextView.getText().toString());

                            }
                        }
                    });

                    mAutoCompleteTextView.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }

                        @Override
                        public void afterTextChanged(Editable editable) {

                            // Filtering starts at three characters and matches a case-insensitive
                            // substring. With options Red, Green and Grey, typing "gre" leaves
                            // Green and Grey, sorted ascending, in a new adapter. Shorter text
                            // leaves the previous list in place.
                            if (editable.length() >= 3) {
                                UserDefinedList.clear();
                                for (String option : alFields.get(j).getAlOptions()) {
                                    if (option.toLowerCase().contains(editable.toString().toLowerCase())) {
                                        UserDefinedList.add(option);
                                    }
                                }

                                if (UserDefinedList.size() > 0) {
                                    PreDefined preDefined = new PreDefined();
                                    preDefined.setOptionList(Sorting.ascending((ArrayList<String>) UserDefinedList));
                                    alFields.get(j).setPreDefined(preDefined);
                                    DebugFile.generateFieldSenseDebugLog("FormFragmentAcitivity UserDefinedList selected option=" + editable.toString() + "Predefined set data" + alFields.get(j).getPreDefined());
                                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_dropdown_item, alFields.get(j).getPreDefined().getOptionList());
                                    ((AutoCompleteTextView) findViewById(8000 + j)).setAdapter(adapter);
                                    adapter.notifyDataSetChanged();
                                    // When the first suggestion is not exactly the typed text,
                                    // ignoring case, the field is marked not yet selected.
                                    if (!UserDefinedList.get(0).toString().equalsIgnoreCase(mAutoCompleteTextView.getText().toString())) {
                                        SelectUserDefinedValue.put(j, false);
                                    }


                                }
                            }
                            // Every edit clears the stored value, including edits under three
                            // characters. A required list field therefore passes only after a
                            // suggestion is picked. Picking replaces the box text first, which
                            // clears the value, and onItemClick then writes it back, provided
                            // UserDefinedList holds at least one entry.
                            alFields.get(j).setValue("");


                        }
                    });
                    // The box starts with an adapter over the empty starting list. The watcher
                    // replaces that adapter as the user types.
                    mAutoCompleteTextView.setAdapter(new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_dropdown_item, alFields.get(i).getPreDefined().getOptionList()));

                    llForm.addView(layout);

                } else if (alFields.get(i).getDatatype().equals("Predefined Lists")
                        && alFields.get(i).getListType().equals("SystemDefinedList")) {
                    // System lists search customers. This local strings list shadows the field of
                    // the same name and holds the current suggestion labels.
                    final List<String> strings = new ArrayList<>();
                    TextView textView = new TextView(mContext);
                    if (alFields.get(i).getRequire() == 1) {
                        textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.asterisk, 0);
                        textView.setCompoundDrawablePadding(5);
                    }
                    textView.setText(alFields.get(i).getName());
                    textView.setTypeface(null, Typeface.BOLD);

                    LinearLayout.LayoutParams paramsLabelName = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    paramsLabelName.setMargins(0, 0, 0, 10);
                    textView.setLayoutParams(paramsLabelName);
                    layout.addView(textView);

                    final AutoCompleteTextView mAutoCompleteTextView = new AutoCompleteTextView(mContext);
                    final int j = i;

                    mAutoCompleteTextView.setId(8000 + i);
                    mAutoCompleteTextView.setBackgroundResource(R.drawable.edt_back);
                    mAutoCompleteTextView.setHint(getResources().getString(R.string.enter) + alFields.get(i).getListName());
                    layout.addView(mAutoCompleteTextView);
                    containcustomer = true;
                    /*get customers from server*/
                    PreDefined preDefined = new PreDefined();
                    preDefined.setOptionList(strings);
                    alFields.get(i).setPreDefined(preDefined);
                    // Turns the picked label back into a customer and stores that customer's name
                    // and id on the field.
                    mAutoCompleteTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            String customerName = "";
                            // The loop body ends with a break, so it runs at most once. It only
                            // guards against an empty suggestion list.
                            for (String selectedItem : strings) {
                                if (strings.size() > 1)
                                    selectedItem = (String) parent.getItemAtPosition(position);
                                else
                                    selectedItem = strings.get(0);

                                // The label is cut at its last hyphen, so "Acme Ltd - North"
                                // becomes "Acme Ltd". A name that itself contains a hyphen loses
                                // whatever follows that last hyphen.
                                if (selectedItem.contains("-")) {
                                    customerName = selectedItem.substring(0, selectedItem.lastIndexOf('-')).trim();
                                } else {
                                    customerName = selectedItem;
                                }
                                // The first customer whose name or print-as name equals the cut
                                // label, ignoring case, wins. That customer's name and local row
                                // id are stored on the field.
                                for (Customers customers1 : customers) {
                                    if (customerName.equalsIgnoreCase(customers1.getCustomerName().trim()) ||
                                            customerName.equalsIgnoreCase(customers1.getCustomerPrintas().trim())) {

                                        SelectCustomer = true;
                                        alFields.get(j).setValue(customerName);
                                        alFields.get(j).setCustomerName(customers1.getCustomerName());
                                        alFields.get(j).setCustomerid(String.valueOf(customers1.getId()));
                                        break;
                                    }
                                }
                                break;

                            }


                        }
                    });

                    mAutoCompleteTextView.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            // Choosing a suggestion sets the text while isPerformingCompletion is
                            // true. This guard keeps that change from starting a new search or
                            // clearing the value that onItemClick is about to store.
                            if (!mAutoCompleteTextView.isPerformingCompletion()) {

                                if (s.length() >= 3) {
                                    String option = s.toString();
                                    SelectCustomer = false;
                                    // searchNewList ends up true if any current suggestion equals
                                    // the text. With no suggestions the loop does not run and the
                                    // flag keeps its previous value.
                                    for (String selectedItem : strings) {
                                        if (selectedItem.equalsIgnoreCase(option)) {
                                            searchNewList = true;
                                            break;
                                        } else {
                                            searchNewList = false;
                                        }
                                    }

                                    // With offline permission, suggestions come from the local
                                    // database. Without it, they need a network search.
                                    if (Constants.getOfflinePermission(CustomFieldActivity.this)) {

                                        if (!searchNewList) {
                                            strings.clear();
                                            customers.clear();
                                            // Only the text before the first hyphen is searched,
                                            // so "Acme-North" searches for "Acme".
                                            String optionSearchableText = (option.contains("-") ? (option.substring(0, option.indexOf('-'))) : option);

                                            customers = db.fnGetOffLineCustomersByCustomerName(optionSearchableText);

                                            // Local suggestions are joined with a bare hyphen.
                                            // Server suggestions below use " - " with spaces.
                                            for (int i = 0; i < customers.size(); i++) {

                                                // A suggestion uses the print-as name when it is not
                                                // empty and the typed text contains it, otherwise the
                                                // customer name. Typing "Shop Ltd" with print-as
                                                // "Shop" shows "Shop-" followed by the location.
                                                if (!customers.get(i).getCustomerPrintas().isEmpty() && s.toString().contains(customers.get(i).getCustomerPrintas())) {
                                                    strings.add(customers.get(i).getCustomerPrintas() + "-" + customers.get(i).getCustomerLocation());

                                                } else {
                                                    strings.add(customers.get(i).getCustomerName() + "-" + customers.get(i).getCustomerLocation());

                                                }
                                            }
                                            if (strings.size() > 0) {
                                                PreDefined preDefined1 = new PreDefined();
                                                preDefined1.setOptionList(strings);
                                                alFields.get(j).setPreDefined(preDefined1);
                                                ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_dropdown_item, alFields.get(j).getPreDefined().getOptionList());
                                                ((AutoCompleteTextView) findViewById(8000 + j)).setAdapter(adapter);
                                                adapter.notifyDataSetChanged();
                                            }
                                        }

                                    } else {

                                        // The dialog is hidden again in both the response and the
                                        // error callbacks.
                                        if (Constants.isNetworkAvailable(CustomFieldActivity.this)) {
                                            viewDialog = new ViewDialog(mContext);
                                            viewDialog.showDialog();

                                            // The typed text is URL-encoded, so "a b" is sent as
                                            // "a%20b".
                                            String query = "search/customers/mobile/" + Uri.encode(mAutoCompleteTextView.getText().toString()) + "/listOffline";

                                            new GetServiceCall(mContext, query, GetServiceCall.TYPE_JSONOBJECT, GetServiceCall.TYPE_GET, true, Request.Priority.IMMEDIATE) {
                                                @Override
                                                public void response(String response) {
                                                    super.response(response);
                                                    viewDialog.hideDialog();

                                                    // Only a SUCCESS status updates the lists. The
                                                    // result is converted twice through Gson, once into
                                                    // Customers for matching picks and once into
                                                    // Customer for building labels.
                                                    UserResult result = new Gson().fromJson(response, UserResult.class);
                                                    if (result.getStatus().equals("SUCCESS")) {
                                                        Gson gson = new Gson();
                                                        Type vehicles = new TypeToken<List<Customers>>() {
                                                        }.getType();
                                                        final List<Customers> customers1 = gson.fromJson(gson.toJson(result.getResult()), vehicles);


                                                        customers.clear();
                                                        strings.clear();

                                                        customers = customers1;

                                                        for (final Customer customer : gson.<List<Customer>>fromJson(gson.toJson(result.getResult()), new TypeToken<List<Customer>>() {}.getType())) {
                                                            String customer_data;
                                                            // A customer without a location is shown by name
                                                            // alone. Otherwise the location follows after " - ".
                                                            // Print-as is shown instead of the name when it
                                                            // contains the typed text.
                                                            if (customer.getCustomerLocation().equals("")) {
                                                                customer_data = customer.getCustomerPrintAs().contains(mAutoCompleteTextView.getText().toString()) ?
                                                                        customer.getCustomerPrintAs() :
                                                                        customer.getCustomerName();
                                                            } else {
                                                                customer_data = customer.getCustomerPrintAs().contains(mAutoCompleteTextView.getText().toString()) ?
                                                                        customer.getCustomerPrintAs() + " - " + customer.getCustomerLocation() :
                                                                        customer.getCustomerName() + " - " + customer.getCustomerLocation();

                                                            }
                                                            strings.add(customer_data.trim());

                                                            // Each server customer is marked synced and cached
                                                            // locally, but only when offline permission is on.
                                                            customer.setSynced(true);
                                                            customer.setCustomerPrintas(customer.getCustomerPrintAs());
                                                            if (Constants.getOfflinePermission(mContext)) {
                                                                db.fnInsertCustomerForAPIForSearch(customer);
                                                            }


                                                        }
                                                        if (strings.size() > 0) {
                                                            PreDefined preDefined1 = new PreDefined();
                                                            preDefined1.setOptionList(strings);
                                                            alFields.get(j).setPreDefined(preDefined1);
                                                            DebugFile.generateFieldSenseDebugLog("FormFragmentAcitivity SystemDefinedList selected customer=" + s.toString() + "Predefined set data" + alFields.get(j).getPreDefined());
                                                            ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_dropdown_item, alFields.get(j).getPreDefined().getOptionList());
                                                            ((AutoCompleteTextView) findViewById(8000 + j)).setAdapter(adapter);
                                                            adapter.notifyDataSetChanged();

                                                            // An exact match between the first server suggestion
                                                            // and the typed text, ignoring case, counts as a
                                                            // selected customer.
                                                            if (strings.get(0).toString().equalsIgnoreCase(mAutoCompleteTextView.getText().toString())) {
                                                                SelectCustomer = true;
                                                            }
                                                        }


                                                    }
                                                }

                                                @Override
                                                public void error(VolleyError error) {
                                                    super.error(error);
                                                    if (viewDialog != null)
                                                        viewDialog.hideDialog();

                                                }
                                            }.start();


                                        } else {
                                            CommonValues.showCustomToast(CustomFieldActivity.this, getResources().getString(R.string.app_offline_message));
                                        }
                                    }

                                } else {
                                    // Text under three characters clears the selected-customer
                                    // flag.
                                    SelectCustomer = false;
                                }
                                // Any typed change clears the stored value. Only a pick through
                                // onItemClick sets it again.
                                alFields.get(j).setValue("");
                            }
                        }
                    });

                    mAutoCompleteTextView.setAdapter(new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_dropdown_item, alFields.get(i).getPreDefined().getOptionList()));

                    llForm.addView(layout);
                } else if (alFields.get(i).getDatatype().equals("Textbox")) {
                    TextView textView = new TextView(mContext);
                    if (alFields.get(i).getRequire() == 1) {
                        textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.asterisk, 0);
                        textView.setCompoundDrawablePadding(5);
                    }
                    textView.setText(alFields.get(i).getName());
                    textView.setTypeface(null, Typeface.BOLD);

                    LinearLayout.LayoutParams paramsLabelName = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    paramsLabelName.setMargins(0, 0, 0, 10);
                    textView.setLayoutParams(paramsLabelName);
                    layout.addView(textView);

                    final EditText etText = new EditText(mContext);
                    final int j = i;
                    etText.setHint(alFields.get(i).getHint());
                    etText.setBackgroundResource(R.drawable.edt_back);
                    // params1 is one shared LayoutParams object. Each block resets its margins to
                    // 5,5,0,0 before use, and all inputs using it share that same instance.
                    params1.setMargins(5, 5, 0, 0);
                    etText.setLayoutParams(params1);
                    layout.addView(etText);

                    if (alFields.get(i).getEditable() == 0) {
                        etText.setEnabled(false);
                    }
                    etText.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            alFields.get(j).setValue(etText.getText().toString());
                            Constants.Log("Show Form", "edtText  at " + j + " : " + etText.getText().toString());
                        }

                        @Override
                        public void afterTextChanged(Editable s) {

                        }
                    });
                    llForm.addView(layout);
                } else if (alFields.get(i).getDatatype().equals("Number")) {
                    TextView textView = new TextView(mContext);
                    if (alFields.get(i).getRequire() == 1) {
                        textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.asterisk, 0);
                        textView.setCompoundDrawablePadding(5);
                    }
                    textView.setText(alFields.get(i).getName());
                    textView.setTypeface(null, Typeface.BOLD);

                    LinearLayout.LayoutParams paramsLabelName = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    paramsLabelName.setMargins(0, 0, 0, 10);
                    textView.setLayoutParams(paramsLabelName);
                    layout.addView(textView);

                    final EditText etText = new EditText(mContext);
                    final int j = i;
                    etText.setHint(alFields.get(i).getHint());
                    etText.setBackgroundResource(R.drawable.edt_back);
                    params1.setMargins(5, 5, 0, 0);
                    etText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

                    etText.setLayoutParams(params1);
                    layout.addView(etText);

                    if (alFields.get(i).getEditable() == 0) {
                        etText.setEnabled(false);
                    }
                    etText.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            alFields.get(j).setValue(etText.getText().toString());
                            Constants.Log("Show Form", "edtText  at " + j + " : " + etText.getText().toString());
                        }

                        @Override
                        public void afterTextChanged(Editable s) {

                        }
                    });
                    llForm.addView(layout);
                } else if (alFields.get(i).getDatatype().equals("Radio")) {
                    final ArrayList<String> alOption = new ArrayList<>();
                    // Radio options are separated by newlines in the stored option text.
                    String[] options = customField.get(i).getOption().split("\n");
                    for (int i1 = 0; i1 < options.length; i1++) {
                        alOption.add(options[i1]);

                    }

                    TextView textView = new TextView(mContext);
                    if (alFields.get(i).getRequire() == 1) {
                        textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.asterisk, 0);
                        textView.setCompoundDrawablePadding(5);
                    }
                    textView.setText(alFields.get(i).getName());
                    textView.setTypeface(null, Typeface.BOLD);

                    LinearLayout.LayoutParams paramsLabelName = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    paramsLabelName.setMargins(0, 0, 0, 10);
                    textView.setLayoutParams(paramsLabelName);
                    layout.addView(textView);

                    RadioButton rdbtn[] = new RadioButton[alOption.size()];
                    final RadioGroup radioGroup = new RadioGroup(mContext);
                    radioGroup.setOrientation(RadioGroup.VERTICAL);

                    // Disabling a RadioGroup does not disable its children, so a read-only field
                    // also disables each button in the loop below.
                    if (alFields.get(i).getEditable() == 0) {
                        radioGroup.setEnabled(false);
                    }
                    for (int i1 = 0; i1 < alOption.size(); i1++) {
                        rdbtn[i1] = new RadioButton(mContext);
                        // Button ids are 2000 plus the option index, so the third option gets
                        // 2002. The change listener maps a checked id back to its option the same
                        // way.
                        rdbtn[i1].setId(i1 + 2000);
                        radioGroup.addView(rdbtn[i1]);
                        rdbtn[i1].setPadding(20, 0, 0, 0);
                        rdbtn[i1].setText(alOption.get(i1));

                        if (alFields.get(i).getEditable() == 0) {
                            rdbtn[i1].setEnabled(false);
                        }
                    }
                    final int j = i;

                    radioGroup.setLayoutParams(params1);
                    layout.addView(radioGroup);
                    radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(RadioGroup radioGroup, int i1) {
                            // For checked id 2002, p reaches 2 and the value becomes
                            // alOption.get(2).
                            for (int p = 0; p < alOption.size(); p++) {
                                if (i1 == (p + 2000)) {
                                    alFields.get(j).setValue(alOption.get(p));
                                    break;
                                }
                            }

                        }
                    });
                    llForm.addView(layout);
                } else if (alFields.get(i).getDatatype().equals("Dropdown")) {
                    // Linked dropdowns are drawn by LinkedDropDownManager. This branch adds
                    // nothing to llForm itself and hands llForm, alFields, the block and the index
                    // to the manager instead.
                    ArrayList<String> alOption = new ArrayList<>();
                    ArrayList<LinkedDropDownManager> drowndown = new ArrayList<>();
                    ArrayList<LinkedDropDownManager.LinkedDropDownEntity> arrLinkedDropdown = new ArrayList<>();
                    String[] options = customField.get(i).getOption().split("\n");
                    for (int i1 = 0; i1 < options.length; i1++) {
                        alOption.add(options[i1]);

                    }
                    // The option list is replaced by a single "Select <name>" string. The real
                    // choices travel as LinkedDropDownEntity objects.
                    alFields.get(i).setAlOptions("Select " + alFields.get(i).getName());
                    for (int i1 = 0; i1 < alOption.size(); i1++) {
                        LinkedDropDownManager.LinkedDropDownEntity linkedDropDown = new LinkedDropDownManager.LinkedDropDownEntity();
                        linkedDropDown.setName(alOption.get(i1));
                        arrLinkedDropdown.add(linkedDropDown);
                    }
                    // One entity per newline-separated option. The save handler later matches the
                    // chosen value against this list.
                    alFields.get(i).setCompleteLinkedDropDowns(arrLinkedDropdown);
                    try {
                        final LinkedDropDownManager linkedDropDown = new LinkedDropDownManager();
                        // If the manager throws, the error is printed and the field is drawn
                        // without its dropdown.
                        linkedDropDown.setLinkedDropDownBoxForCustomField(alFields.get(i).getCompleteLinkedDropDowns(), params1, params2, llForm, mContext, alFields, layout, i, i, 0, alFields.get(i).getId() + "", alFields.get(i).getName(), "add");
                        drowndown.add(linkedDropDown);

                    } catch (Exception e) {
                        e.printStackTrace();

                    }


                } else if (alFields.get(i).getDatatype().equals("Checkboxes")) {
                    // Checkbox options are separated by newlines. The field value is a
                    // comma-joined list of the checked labels.
                    ArrayList<String> alOption2 = new ArrayList<>();
                    String[] options = customField.get(i).getOption().split("\n");
                    for (int i1 = 0; i1 < options.length; i1++) {
                        alOption2.add(options[i1]);

                    }

                    TextView textView = new TextView(mContext);
                    if (alFields.get(i).getRequire() == 1) {
                        textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.asterisk, 0);
                        textView.setCompoundDrawablePadding(5);
                    }
                    textView.setText(alFields.get(i).getName());
                    textView.setTypeface(null, Typeface.BOLD);

                    LinearLayout.LayoutParams paramsLabelName = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    paramsLabelName.setMargins(0, 0, 0, 10);
                    textView.setLayoutParams(paramsLabelName);
                    layout.addView(textView);
                    for (int i1 = 0; i1 < alOption2.size(); i1++) {
                        CheckBox checkBox = new CheckBox(mContext);
                        checkBox.setText(alOption2.get(i1));
                        checkBox.setPadding(20, 0, 0, 0);
                        checkBox.setLayoutParams(paramsLayout);
                        // Each checkbox shares the field index i. getOnClickDoSomething rebuilds
                        // the comma list on every click.
                        checkBox.setOnClickListener(getOnClickDoSomething(checkBox, i));
                        checkBox.setTextColor(Color.BLACK);
                        layout.addView(checkBox);

                        if (alFields.get(i).getEditable() == 0) {
                            checkBox.setEnabled(false);
                        }
                    }
                    llForm.addView(layout);
                } else if (alFields.get(i).getDatatype().equals("Textarea")) {
                    // Text areas show three lines, wrap onto several lines and copy their text
                    // into the value on each change.
                    final int j = i;
                    TextView textView = new TextView(mContext);
                    if (alFields.get(i).getRequire() == 1) {
                        textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.asterisk, 0);
                        textView.setCompoundDrawablePadding(5);
                    }
                    textView.setText(alFields.get(i).getName());
                    textView.setTypeface(null, Typeface.BOLD);

                    LinearLayout.LayoutParams paramsLabelName = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    paramsLabelName.setMargins(0, 0, 0, 10);
                    textView.setLayoutParams(paramsLabelName);
                    layout.addView(textView);

                    final EditText textAreatext = new EditText(mContext);
                    textAreatext.setHint(alFields.get(i).getHint());
                    textAreatext.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                    textAreatext.setLines(3);
                    textAreatext.setGravity(Gravity.START);
                    textAreatext.setBackgroundResource(R.drawable.textlines);
                    params1.setMargins(5, 5, 0, 0);
                    textAreatext.setLayoutParams(params1);

                    if (alFields.get(i).getEditable() == 0) {
                        textAreatext.setEnabled(false);
                    }
                    textAreatext.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            alFields.get(j).setValue(textAreatext.getText().toString());
                            Constants.Log("Show Form", "edtText  at " + j + " : " + textAreatext.getText().toString());
                        }

                        @Override
                        public void afterTextChanged(Editable s) {

                        }
                    });

                    layout.addView(textAreatext);
                    llForm.addView(layout);
                } else if (alFields.get(i).getDatatype().equals("Date")) {
                    // Date fields show a tappable label that opens a date picker. The label starts
                    // with the field's hint text.
                    final int j = i;
                    TextView textView = new TextView(mContext);
                    if (alFields.get(i).getRequire() == 1) {
                        textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.asterisk, 0);
                        textView.setCompoundDrawablePadding(5);
                    }
                    textView.setText(alFields.get(i).getName());
                    textView.setTypeface(null, Typeface.BOLD);

                    LinearLayout.LayoutParams paramsLabelName = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    paramsLabelName.setMargins(0, 0, 0, 10);
                    textView.setLayoutParams(paramsLabelName);
                    layout.addView(textView);

                    final TextView etText1 = new TextView(mContext);
                    etText1.setText(alFields.get(i).getHint());
                    etText1.setHint(getResources().getString(R.string.select_date));
                    params1.setMargins(5, 5, 0, 0);
                    etText1.setGravity(Gravity.CENTER_VERTICAL);
                    etText1.setLayoutParams(params1);

                    layout.addView(etText1);
                    if (alFields.get(i).getEditable() == 0) {
                        etText1.setEnabled(false);
                    }
                    final Calendar myCalendar = Calendar.getInstance();

                    final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                            // Both DatePicker and Calendar count months from 0, so the values pass
                            // straight through. Day 5 of March formats as "05-03-" followed by the
                            // four-digit year.
                            myCalendar.set(Calendar.YEAR, year);
                            myCalendar.set(Calendar.MONTH, monthOfYear);
                            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                            String myFormat = "dd-MM-yyyy";
                            SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
                            etText1.setText(sdf.format(myCalendar.getTime()));
                            alFields.get(j).setValue(sdf.format(myCalendar.getTime()));
                        }
                    };

                    etText1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // hide the keyboard
                            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
                            new DatePickerDialog(mContext, date, myCalendar
                                    .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                                    myCalendar.get(Calendar.DAY_OF_MONTH)).show();
                        }
                    });


                    llForm.addView(layout);

                } else if (alFields.get(i).getDatatype().equals("Time")) {
                    // Time fields work like Date fields but open a time picker instead.
                    final int j = i;
                    TextView textView = new TextView(mContext);
                    if (alFields.get(i).getRequire() == 1) {
                        textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.asterisk, 0);
                        textView.setCompoundDrawablePadding(5);
                    }
                    textView.setText(alFields.get(i).getName());
                    textView.setTypeface(null, Typeface.BOLD);

                    LinearLayout.LayoutParams paramsLabelName = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    paramsLabelName.setMargins(0, 0, 0, 10);
                    textView.setLayoutParams(paramsLabelName);
                    layout.addView(textView);

                    final TextView etText1 = new TextView(mContext);
                    etText1.setText(alFields.get(i).getHint());
                    etText1.setHint(getResources().getString(R.string.select_time));
                    params1.setMargins(5, 5, 0, 0);
                    etText1.setGravity(Gravity.CENTER_VERTICAL);
                    etText1.setLayoutParams(params1);

                    layout.addView(etText1);

                    if (alFields.get(i).getEditable() == 0) {
                        etText1.setEnabled(false);
                    }
                    final Calendar myCalendar = Calendar.getInstance();

                    final TimePickerDialog.OnTimeSetListener date = new TimePickerDialog.OnTimeSetListener() {
                        @Override
                        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                            myCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                            myCalendar.set(Calendar.MINUTE, minute);

                            // Hour 14 and minute 5 format as "02:05 PM" with this US-locale
                            // pattern.
                            String myFormat = "hh:mm aa";
                            SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
                            etText1.setText(sdf.format(myCalendar.getTime()));
                            alFields.get(j).setValue(sdf.format(myCalendar.getTime()));
                        }
                    };

                    etText1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // hide the keyboard
                            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
                            // The last argument, false, asks the picker for 12-hour display, which
                            // matches the hh:mm aa text above.
                            new TimePickerDialog(mContext, date, myCalendar
                                    .get(Calendar.HOUR_OF_DAY), myCalendar.get(Calendar.MINUTE),
                                    false).show();
                        }
                    });


                    llForm.addView(layout);

                } else if (alFields.get(i).getDatatype().equals("Bar Code")) {
                    // Bar code fields pair a three-line text box with a scan icon. Scanned text is
                    // written back through the generated id kept in captionEditTextIds.
                    final int j = i;
                    TextView textView = new TextView(mContext);
                    if (alFields.get(i).getRequire() == 1) {
                        textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.asterisk, 0);
                        textView.setCompoundDrawablePadding(5);
                    }
                    textView.setText(alFields.get(i).getName());
                    textView.setTypeface(null, Typeface.BOLD);

                    LinearLayout.LayoutParams paramsLabelName = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    paramsLabelName.setMargins(0, 0, 0, 10);
                    textView.setLayoutParams(paramsLabelName);
                    layout.addView(textView);

                    etText = new EditText(mContext);
                    etText.setHint(alFields.get(i).getHint());
                    etText.setBackgroundResource(R.drawable.edt_back);
                    // Each box gets a generated id so onActivityResult can find it with
                    // findViewById using the stored field index.
                    final int id1 = FormFragmentActivity.getIdforComponent();
                    captionEditTextIds.put(j, id1);
                    etText.setLines(3);
                    etText.setGravity(Gravity.START);
                    etText.setId(captionEditTextIds.get(j));
                    params1.setMargins(5, 5, 0, 0);
                    etText.setLayoutParams(params1);
                    if (alFields.get(i).getEditable() == 0) {
                        etText.setEnabled(false);
                    }

                    LinearLayout linearLayout = new LinearLayout(mContext);
                    linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                    // Weights of 1.5 and 0.5 split the row three to one between the text box and
                    // the scan icon.
                    LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.5f);

                    etText.setLayoutParams(params3);
                    linearLayout.addView(etText, params3);
                    ImageView imgView = new ImageView(mContext);
                    LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 0.5f);
                    imgView.setImageResource(R.drawable.qrcode);
                    imgView.setId(5000 + i);

                    imgView.setLayoutParams(params4);

                    try {
                        final int k = i;
                        imgView.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // Stores the field index before scanning. onActivityResult reads
                                // buttonPosition to know which box and which FormField receive the
                                // scan.
                                SharePref.savePreferences(CustomFieldActivity.this, "buttonPosition", k);
                                cameraSelectionProcessedForBarCode(k);
                            }
                        });


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    linearLayout.addView(imgView, params4);

                    etText.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            // A scan sets the box text, and this listener then stores the same
                            // text as the value.
                            alFields.get(j).setValue(s.toString());
                            Constants.Log("Show Form", "edtText  at " + j + " : " + s.toString());
                        }

                        @Override
                        public void afterTextChanged(Editable s) {

                        }
                    });

                    // The label block and the input row are added to llForm as two separate
                    // children.
                    llForm.addView(layout);
                    llForm.addView(linearLayout);

                } else if (alFields.get(i).getDatatype().equals("Image")) {
                    // Image fields add three rows straight to llForm: the label with camera and
                    // gallery icons, the preview with a close icon, and, when enabled, a caption
                    // box.
                    RelativeLayout rlImageImageCaption = new RelativeLayout(mContext);

                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins(5, 10, 5, 5);
                    rlImageImageCaption.setLayoutParams(layoutParams);

                    RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);


                    final TextView tvImage = new TextView(mContext);

                    if (alFields.get(i).getRequire() == 1) {
                        tvImage.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.asterisk, 0);
                        tvImage.setCompoundDrawablePadding(5);
                    }
                    final ImageView chooseImage = new ImageView(mContext);
                    final ImageView addEditImage = new ImageView(mContext);
                    if (alFields.get(i).getEditable() == 0) {
                        addEditImage.setVisibility(View.INVISIBLE);
                        chooseImage.setVisibility(View.INVISIBLE);
                    }
                    tvImage.setText(alFields.get(i).getName());
                    tvImage.setTypeface(null, Typeface.BOLD);

                    chooseImage.setImageResource(R.drawable.hdpi_icon_select_pic);
                    addEditImage.setImageResource(R.drawable.hdpi_icon_add_edit_pic_gray);

                    // The gallery icon sits at the right edge. The camera icon sits left of it,
                    // and the label row fills the rest.
                    layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    chooseImage.setId(Id1);
                    chooseImage.setPadding(15, 15, 15, 15);
                    chooseImage.setLayoutParams(layoutParams1);

                    RelativeLayout.LayoutParams layoutAddImage = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                    layoutAddImage.addRule(RelativeLayout.LEFT_OF, Id1);
                    addEditImage.setId(Id2);
                    addEditImage.setPadding(15, 15, 15, 15);
                    addEditImage.setLayoutParams(layoutAddImage);


                    LinearLayout linearLayoutImageText = new LinearLayout(mContext);
                    RelativeLayout.LayoutParams layoutLinearImg = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                    layoutLinearImg.addRule(RelativeLayout.LEFT_OF, Id2);
                    layoutLinearImg.addRule(RelativeLayout.BELOW);
                    linearLayoutImageText.setLayoutParams(layoutLinearImg);

                    tvImage.setGravity(Gravity.LEFT);
                    tvImage.setPadding(15, 5, 5, 5);
                    linearLayoutImageText.addView(tvImage);

                    rlImageImageCaption.addView(linearLayoutImageText);
                    rlImageImageCaption.addView(addEditImage);
                    rlImageImageCaption.addView(chooseImage);

                    llForm.addView(rlImageImageCaption);

                    LinearLayout imageLayout = new LinearLayout(mContext);
                    LinearLayout.LayoutParams IntLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    IntLayoutParams.setMargins(20, 20, 20, 20);
                    imageLayout.setOrientation(LinearLayout.HORIZONTAL);
                    final ImageView imgImage = new ImageView(mContext);
                    // The preview's id is the field index i. onActivityResult finds it with
                    // findViewById(index) to show the new picture.
                    imgImage.setId(i);
                    imgImage.setImageResource(R.drawable.ic_stub);
                    LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(400, 400);
                    imgImage.setLayoutParams(param);


                    imageLayout.setLayoutParams(IntLayoutParams);
                    imageLayout.setGravity(Gravity.CENTER_HORIZONTAL);
                    imageLayout.addView(imgImage);

                    final ImageView imgClose = new ImageView(mContext);
                    LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams(30, 30);
                    imgClose.setImageResource(R.drawable.hdpi_icon_close);
                    // The close icon's id is the field index plus 5000. It stays hidden until a
                    // picture is set.
                    imgClose.setId(i + 5000);
                    imgClose.setVisibility(View.INVISIBLE);
                    imgClose.setLayoutParams(param1);

                    final int finalI1 = i;
                    imgClose.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Removing a picture restores the stub and replaces the slot with an
                            // empty model that keeps only the caption. The required-image check
                            // then fails again until a new picture arrives.
                            ImageView imgImage1 = findViewById(finalI1);
                            ImageView clsImg = findViewById(finalI1 + 5000);
                            imgImage1.setImageResource(R.drawable.ic_stub);
                            clsImg.setVisibility(View.INVISIBLE);
                            customFormImage emptyModel = new customFormImage();
                            emptyModel.setImageCaption(alImageList.get(finalI1).getImageCaption());
                            alImageList.set(finalI1, emptyModel);
                        }
                    });

                    imageLayout.addView(imgClose);


                    imageLayout.setLayoutParams(IntLayoutParams);
                    llForm.addView(imageLayout);
                    LinearLayout imageCaptionLayout = new LinearLayout(mContext);
                    LinearLayout.LayoutParams paramsIm = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    paramsIm.setMargins(20, 20, 20, 20);
                    imageCaptionLayout.setOrientation(LinearLayout.HORIZONTAL);

                    final EditText edtCaption = new EditText(mContext);
                    // The caption box is shown only when captions are enabled. Its text watcher is
                    // attached either way.
                    if (alFields.get(i).getImageCaptionenable() == 1) {
                        edtCaption.setHint(getResources().getString(R.string.set_image_caption));
                        edtCaption.setBackgroundResource(R.drawable.edt_back);
                        params1.setMargins(5, 5, 0, 0);
                        edtCaption.setLayoutParams(params1);
                        imageCaptionLayout.addView(edtCaption);
                        llForm.addView(imageCaptionLayout);
                    }
                    final int j = i;

                    edtCaption.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            // Writes the caption into the slot at the same index. A later photo
                            // result replaces the slot with a new model that has no caption.
                            customFormImage model = alImageList.get(j);
                            model.setImageCaption(edtCaption.getText().toString());
                            alImageList.set(j, model);

                            Constants.Log("Show Form", "edtText  at " + j + " : " + edtCaption.getText().toString());

                        }

                        @Override
                        public void afterTextChanged(Editable s) {

                        }
                    });
                    Constants.Log("Form", "XML geotag :" + alFields.get(i).getGeoenable());
                    addEditImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The camera is allowed only when the GPS status is not "N". That
                            // status must be known before a geotagged photo can be taken.
                            if (CommonValues.getGPSStatus(mContext).equalsIgnoreCase("N")) {
                                CommonValues.showCustomToast(CustomFieldActivity.this, "Enable GPS");
                            } else {
                                cameraSelectionProcessed(j);
                            }
                        }
                    });
                    chooseImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                // Any error while opening the gallery is silently ignored.
                                gallerySelectionProcessed(j);

                            } catch (Exception e) {

                            }
                        }
                    });

                } else if (alFields.get(i).getDatatype().equals("Location")) {
                    // Location fields are read-only. They are filled once, when the form is drawn,
                    // from the service's current location.
                    TextView textView = new TextView(mContext);
                    if (alFields.get(i).getRequire() == 1) {
                        textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.asterisk, 0);
                        textView.setCompoundDrawablePadding(5);
                    }
                    textView.setText(alFields.get(i).getName());
                    textView.setTypeface(null, Typeface.BOLD);

                    LinearLayout.LayoutParams paramsLabelName = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    paramsLabelName.setMargins(0, 0, 0, 10);
                    textView.setLayoutParams(paramsLabelName);
                    layout.addView(textView);

                    final EditText etText1 = new EditText(mContext);
                    etText1.setHint(alFields.get(i).getHint());
                    etText1.setBackgroundResource(R.drawable.edt_back);

                    params1.setMargins(5, 5, 0, 0);

                    etText1.setLayoutParams(params1);
                    etText1.setEnabled(false);
                    String address = null;
                    String latLongValue = "";
                    Location location = null;
                    if (LocationTrackService.mCurrentLocation != null) {
                        location = LocationTrackService.mCurrentLocation;
                    }
                    if (LocationTrackService.mCurrentLocation != null) {
                        location = LocationTrackService.mCurrentLocation;

                    }


                    // With a location, the field's latitude and longitude are stored and the text
                    // shows the resolved address, or coordinates when the address comes back
                    // empty. Without one, 0,0 is stored and a not-available message is shown.
                    if (location != null) {
                        address = new LocationTrackService().resolveAddress(location, null, true, mContext);
                        alFields.get(i).setLatitude(location.getLatitude());
                        alFields.get(i).setLongitude(location.getLongitude());
                        if (!address.equalsIgnoreCase("")) {
                            etText1.setText(address);
                        } else {
                            etText1.setText(getResources().getString(R.string.lat) + location.getLatitude() + getResources().getString(R.string.lon) + location.getLongitude());
                            // This coordinate text becomes the value when no address was found,
                            // for example "Lat: 12.5, Long: 77.1".
                            latLongValue = "Lat: " + location.getLatitude() + ", Long: " + location.getLongitude();
                        }
                    } else {
                        etText1.setText(getResources().getString(R.string.location_not_available));
                        alFields.get(i).setLatitude(0.0);
                        alFields.get(i).setLongitude(0.0);
                        address = "";
                    }


                    layout.addView(etText1);


                    llForm.addView(layout);
                    // The value is the address text when one was found, otherwise the coordinate
                    // string. When there is no location at all, the value is the empty
                    // latLongValue.
                    if (!address.equalsIgnoreCase("")) {
                        alFields.get(i).setValue(etText1.getText().toString());
                    } else {
                        alFields.get(i).setValue(latLongValue);
                    }
                } else {
                    // Any other datatype gets a plain text box that stores its text on every
                    // change.
                    TextView textView = new TextView(mContext);
                    if (alFields.get(i).getRequire() == 1) {
                        textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.asterisk, 0);
                        textView.setCompoundDrawablePadding(5);
                    }
                    textView.setText(alFields.get(i).getName());
                    textView.setTypeface(null, Typeface.BOLD);

                    LinearLayout.LayoutParams paramsLabelName = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    paramsLabelName.setMargins(0, 0, 0, 10);
                    textView.setLayoutParams(paramsLabelName);
                    layout.addView(textView);

                    final EditText etText = new EditText(mContext);
                    final int j = i;
                    etText.setHint(alFields.get(i).getHint());
                    etText.setBackgroundResource(R.drawable.edt_back);
                    params1.setMargins(5, 5, 0, 0);
                    etText.setLayoutParams(params1);
                    layout.addView(etText);

                    if (alFields.get(i).getEditable() == 0) {
                        etText.setEnabled(false);
                    }
                    etText.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            alFields.get(j).setValue(etText.getText().toString());
                            Constants.Log("Show Form", "edtText  at " + j + " : " + etText.getText().toString());
                        }

                        @Override
                        public void afterTextChanged(Editable s) {

                        }
                    });
                    llForm.addView(layout);
                }
            }

        }
    }

    /**
     * Round-trips the bitmap through JPEG at quality 80 and returns the decoded copy. That copy is
     * smaller to store but may lose detail.
     */
    private Bitmap getCompressedBitmap(Bitmap bitmap) {

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        byte[] byteArray = out.toByteArray();
        return BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);

    }

    /**
     * Records the new customer's temporary id and name in Constants for the visit flow. It then
     * opens either the appointment screen or a before-visit form, depending on whether such forms
     * exist, and closes this screen.
     */
    public void UpdateCheckInTime(Customers customers) {

        List<AdminForms> alFields = mDatabaseHandler.getFormBeforeVisitCreation();
        Constants.CUSTOMERID = customers.getTempCustomerId();
        Constants.CUSTOMERNAME = customers.getCustomerName();
        if (alFields.isEmpty()){
            Intent in = new Intent(mContext, AddAppointmentFragmentActivity.class);
            Bundle bundle = new Bundle ();
            bundle.putBoolean("isFromAddNewCustomer",true);
            bundle.putParcelable("OfflineCustomerObj", customers);
            in.putExtras(bundle);
            startActivity(in);
            finish();}
        else{
            Intent in = new Intent(mContext, FormActivity.class);
            Bundle bundle = new Bundle ();
            bundle.putString("action", "BeforeVisitCheck");
            bundle.putBoolean("isFromAddNewCustomer",true);
            bundle.putParcelable("OfflineCustomerObj", customers);
            in.putExtras(bundle);
            startActivity(in);
            finish();
        }
    }

    /**
     * Downloads and decodes an image with an 8 KB buffer, using blocking I/O on the calling
     * thread. Any failure, including a string that is not a URL, returns null. Both streams are
     * closed in finally whatever the outcome.
     */
    public static Bitmap getBitMap(String imgUrl) {
        URL url = null;
        InputStream input = null;
        BufferedInputStream bis = null;
        Bitmap bmp_vr = null;
        try {
            url = new URL(imgUrl);

            URLConnection ucon = url.openConnection();

            ucon.connect();
            input = ucon.getInputStream();
            bis = new BufferedInputStream(input, 8192);
            bmp_vr = BitmapFactory.decodeStream(bis);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bis != null) {
                try {
                    bis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
        return bmp_vr;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A positive ManuallySettings count reopens the camera flow for the last viewPosition when
        // the screen resumes. The count is then reset to 0 so the flow runs only once.
        if (sharedPreferences.getInt("ManuallySettings", 0) > 0) {
            cameraSelectionProcessed(viewPosition);
            SharePref.savePreferences(mContext, "ManuallySettings", 0);
        }
    }

    /**
     * @param requestCode - request code
     * @param resultCode  - response code
     * @param data        - intent data
     * @Objective- Handles the scanned bar code and the images picked from the gallery or the camera
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Constants.Log("Form", "onActivityResult");
        // A fresh model per result. Whichever branch runs fills it and puts it into alImageList at
        // the returned index.
        customFormImage model = new customFormImage();
        if (resultCode == RESULT_OK) {
            int index = 0;
            Constants.Log("onActivityResult", "bundle :" + mBundle);

            try {
                // If mBundle has no "index", parseInt throws and the index stays 0, which is the
                // first field.
                index = Integer.parseInt(mBundle.getString("index"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            Constants.Log("onActivityResult", "index :" + mBundle.getString("index"));
            // Codes above 100 go to the ZXing parser. The gallery uses request code 1, and the
            // camera uses 0, which falls to the last branch.
            if (requestCode > 100) {
                IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
                if (scanResult != null) {
                    if (scanResult.getContents() == null) {
                        CommonValues.showCustomToast(this, "cancelled");
                    } else {
                        Log.d("MainActivity", "Scanned");

                        // The field index comes from the buttonPosition preference saved before
                        // the scan. The matching box id comes from the static captionEditTextIds
                        // map.
                        int finalbuttonpostion = SharePref.loadSavedPreferences(this).getInt("buttonPosition", 0);
                        ((EditText) findViewById(captionEditTextIds.get(finalbuttonpostion))).setText(scanResult.getContents());
                        alFields.get(finalbuttonpostion).setValue(scanResult.getContents());
                    }
                }
            } else if (requestCode == 1) {
                // Gallery picks are resized to at most 500 pixels by CommonValues, watermarked
                // "Added from gallery", saved under the app's offline image store and shown in the
                // preview.
                Uri selectedImageUri = data.getData();
                try {
                    Constants.Log("FS", "selectedImageUri :" + selectedImageUri);
                    ((ImageView) findViewById(index)).setScaleType(ImageView.ScaleType.CENTER_CROP);
                    ((ImageView) findViewById(index + 5000)).setVisibility(View.VISIBLE);
                    DebugFile.generateFieldSenseDebugLog("Image picked from gallery");
                    Bitmap selectedimage = MediaStore.Images.Media.getBitmap(mContext.getContentResolver(),
                            selectedImageUri);
                    selectedimage = CommonValues.getResizedBitmap(selectedimage, 500);
                    float scale = getResources().getDisplayMetrics().density;
                    Paint paint = new Paint();
                    paint.setColor(getResources().getColor(R.color.geotag_blue));
                    paint.setTextSize(FormFragmentActivity.getTextsizeAccordingToDeviceManufacturer(selectedimage.getWidth(), this));
                    paint.setTextScaleX(1.0f);

                    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
                    selectedimage = new FormFragmentActivity().generateWatermarkTag(this, selectedimage, "Added from gallery", paint, index, "", (ImageView) findViewById(index));
                    // The file name is the current timestamp, an underscore, the field index and
                    // .png, for example "<timestamp>_3.png" for field 3.
                    String fileName = DateTime.getCurrentTimestamp() + "_" + index + ".png";
                    String filePath = DebugFile.genrateOfflineImage(fileName, selectedimage);
                    FormFragmentActivity.ImageURL imageUrl = new FormFragmentActivity.ImageURL();
                    imageUrl.setImageFileName(filePath);
                    imageUrl.setImageName(fileName);
                    model.setImageURL(imageUrl);
                    model.setFileName(fileName);
                    model.setPath(filePath);
                    model.setFieldType("image");
                    // Storing a model with an ImageURL in the field's slot is what satisfies the
                    // required-image check at save.
                    alImageList.set(index, model);
                    ((ImageView) findViewById(index)).setImageBitmap(selectedimage);
                } catch (Exception e) {
                    e.printStackTrace();
                }


            } else {
                // Camera result. The first decode reads only the photo's size, which is needed to
                // pick a sample size before the full decode.
                BitmapFactory.Options bmOptions = new BitmapFactory.Options();

                //Decode image size
                bmOptions.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(mCurrentPhotoPath, bmOptions);

                int photoW = bmOptions.outWidth;
                int photoH = bmOptions.outHeight;

                float max = 600;

                // The sample size is the smaller of width and height divided by 600, truncated to
                // an integer. A 3000 by 4000 photo gives 5 and 6.67, so 5. A photo under 600
                // pixels on a side gives 0, which BitmapFactory treats as 1.
                float scaleW = (float) photoW / max;
                float scaleH = (float) photoH / max;
                int scale = (int) Math.min(scaleW, scaleH);

                //Decode with inSampleSize
                bmOptions.inJustDecodeBounds = false;
                bmOptions.inSampleSize = scale;
                bmOptions.inPurgeable = true;
                bmOptions.inTempStorage = new byte[14400];
                bmOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
                Bitmap bitmap1 = BitmapFactory.decodeFile(mCurrentPhotoPath, bmOptions);
                DebugFile.generateFieldSenseDebugLog("Image selected from camera");
                String path = "";
                Uri picUri = null;
                try {
                    String[] projection = new String[]{MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.DATE_ADDED};

                    // The loop keeps the DATA column of the last row it reads. That path is used
                    // only as a non-empty test before geotagging.
                    Cursor cursor = mContext.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, MediaStore.Images.ImageColumns.DATE_ADDED, null, null);

                    try {
                        if (cursor != null && cursor.moveToFirst()) {

                            do {
                                String data_ = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
                                picUri = Uri.parse(data_);
                                path = picUri.toString();

                            } while (cursor.moveToNext());
                        }
                    } finally {
                        if (cursor != null)
                            cursor.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    ((ImageView) findViewById(index + 5000)).setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // A mutable copy is needed because the geotag and watermark are drawn onto the
                    // bitmap.
                    mutableBitmap = bitmap1.copy(Bitmap.Config.ARGB_8888, true);

                    // Geotagging runs only when the field has geotag enabled and the media query
                    // produced a path.
                    if (alFields.get(index).getGeoenable() == 1 && ! path.equalsIgnoreCase("")) {

                        Constants.Log("Expense", "camera path :" + path);
                        float[] latLng = null;
                        // latLng is null at this point, so the coordinates come from
                        // LocationTrackService.mCurrentLocation, or 0,0 when that is null.
                        if (latLng == null || latLng[0] == 0) {
                            if (LocationTrackService.mCurrentLocation != null) {
                                model.setLangitude(LocationTrackService.mCurrentLocation.getLongitude());
                                model.setLatitude(LocationTrackService.mCurrentLocation.getLatitude());

                            } else {
                                model.setLangitude(0.0);
                                model.setLatitude(0.0);
                            }
                        } else {

                            model.setLangitude(latLng[1]);
                            model.setLatitude(latLng[0]);
                        }

                        double lati = model.getLatitude();
                        double longi = model.getLangitude();
                        model.setCreatedOn(DateTime.getCurrentTimestamp());
                        model.setCreatedOn(DateTime.getCurrentTimestamp());
                        // The stamp text uses the pattern "dd MMM yyyy hh:mm aa" in
                        // ConstaTimeZoneLocal, for example "05 Mar" followed by the year and a
                        // time such as 02:05 PM.
                        String dtInGeoTagIndiaTimeZone= DateTime.GetDateFromTimeStampString(new Date().getTime(), "dd MMM yyyy hh:mm aa",
                                Constants.ConstaTimeZoneLocal);

                        DebugFile.generateFieldSenseDebugLog("Fetching geo-tag for captured image");
                        float scale1 = getResources().getDisplayMetrics().density;
                        Paint paint = new Paint();
                        paint.setColor(getResources().getColor(R.color.geotag_blue));
                        paint.setTextSize(FormFragmentActivity.getTextsizeAccordingToDeviceManufacturer(mutableBitmap.getWidth(), this));
                        paint.setTextScaleX(1.0f);
                        paint.setAntiAlias(true);
                        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
                        // The user's first and last names form the first stamp line, and the date
                        // text forms the second.
                        String user_name = new CommonValues().getUserFirstName(mContext) + " " + new CommonValues().getUserLastName(mContext);
                        String todayDate = dtInGeoTagIndiaTimeZone;
                        mText1 = user_name;
                        mText2 = todayDate;
                        try {
                            mutableBitmap = new FormFragmentActivity().generateGeoTaggedImage(this, lati, longi, model, mutableBitmap,
                                    mText1, mText2, location, paint, "", "",
                                    (ImageView) findViewById(index));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // Saves the photo, geotagged or not, as a PNG named from the timestamp and
                    // field index. The file location then goes into the slot's ImageURL and path.
                    String fileName = DateTime.getCurrentTimestamp() + "_" + index + ".png";

                    String fileLocation = DebugFile.genrateOfflineImage(fileName, mutableBitmap);
                    imageURL = new FormFragmentActivity.ImageURL();
                    imageURL.setImageFileName(fileLocation);
                    imageURL.setImageName(fileName);
                    model.setImageURL(imageURL);
                    model.setFileName(fileName);
                    model.setPath(fileLocation);
                    model.setFieldType("image");
                    alImageList.set(index, model);
                    ((ImageView) findViewById(index)).setImageBitmap(mutableBitmap);

                    ((ImageView) findViewById(index)).setAdjustViewBounds(true);
                    final String imageUrl = imageURL.getImageFileName();
                    final Intent wvIntent = new Intent(this, FilePreviewWV.class);
                    // The preview is redrawn from the saved location. When getBitMap returns null,
                    // Glide loads that location as a 200 by 200 centre-cropped image with loading
                    // and error placeholders.
                    mutableBitmap = getBitMap(imageUrl);
                    Log.d("EditSubExpenseDetails", "imageurl = " + imageUrl);
                    if (mutableBitmap == null) {

                        Glide.with(this)
                                .load(imageUrl)
                                .apply(new RequestOptions()
                                        .placeholder(R.drawable.image_loading)
                                        .error(R.drawable.image_error_loading)
                                        .override(200, 200)
                                        .centerCrop())
                                .into(((ImageView) findViewById(index)));
                    } else {
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        mutableBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                        mutableBitmap.recycle();
                        ((ImageView) findViewById(index)).setImageBitmap(mutableBitmap);

                    }

                    ((ImageView) findViewById(index)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (imageUrl.contains("http")) {
                                wvIntent.putExtra("fileUrl", imageUrl);
                            } else {
                                wvIntent.putExtra("fileUrl", imageUrl);
                            }
                            startActivity(wvIntent);
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    File photoFile = null;

    /**
     * Creates an empty temporary .jpg in the app's own Pictures directory, named from "JPEG_" plus
     * the time to the second. File.createTempFile appends random characters so names stay unique.
     * The camera writes the photo into this file, and its path is kept in mCurrentPhotoPath.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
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

    private void gallerySelectionProcessed(int index) {
        // Remembers the field index in mBundle, because onActivityResult reads it from there. It
        // then opens the image picker with request code 1. If no picker can start, a toast asks
        // the user to check the camera.
        try {
            Intent photoPickerIntent = new Intent(Intent.ACTION_PICK,
                    android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            photoPickerIntent.setType("image/*");
            Constants.Log("Form", "final index :" + index);
            mBundle.putString("index", index + "");
            photoPickerIntent.putExtras(mBundle);
            startActivityForResult(photoPickerIntent, 1);
        } catch (Exception e) {

            CommonValues.showCustomToast(mContext, getResources().getString(R.string.make_sure_camera_available));
        }

    }

    /**
     * Walks a chain of linked dropdowns. It fails with a toast when the child list's label is
     * required and has no value. Otherwise, if the entry has children, it recurses into the child
     * that matches the label's value. An entry with no children ends the walk with true.
     */
    private boolean checkSublistValidation(LinkedDropDownManager.LinkedDropDownEntity entry) {

        boolean status = false;


        if (entry.getChildListLabel() != null && entry.getChildListLabel().getRequire() == 1 && entry.getChildListLabel().getValue().equals("")) {
            CommonValues.showCustomToast(mContext, getResources().getString(R.string.pls_select) + entry.getChildListLabel().getName());
            return false;
        }
        if (entry.getChildList().size() > 0) {
            return checkSublistValidation(LinkedDropDownManager.getMatchingSubList(entry.getChildList(), entry.getChildListLabel().getValue()));
        }

        status = true;
        return status;


    }

    /**
     * Rebuilds the comma list on every click. The clicked label is removed, then added back at the
     * end if the box is now checked. From "A,B", unchecking B gives "A", and then checking C gives
     * "A,C". An empty value starts from an empty list rather than one empty part.
     */
    View.OnClickListener getOnClickDoSomething(final CheckBox button, final int j) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = button.getText().toString();
                List<String> values = new ArrayList<String>();
                if (alFields.get(j).getValue().length() > 0) {
                    for (String part : alFields.get(j).getValue().split(",")) {
                        values.add(part);
                    }
                }
                values.remove(text);
                alFields.get(j).setValue(TextUtils.join(",", values));
                if (button.isChecked()) {
                    if (alFields.get(j).getValue().length() > 0) {
                        String value = alFields.get(j).getValue() + ',' + button.getText().toString();
                        alFields.get(j).setValue(value);
                    } else {
                        String value = button.getText().toString();
                        alFields.get(j).setValue(value);
                    }
                }
            }
        };
    }

    public void cameraSelectionProcessedForBarCode(int viewPosition) {
        // Stores the index first, so the permission callback can launch the scan for the same
        // field. Without camera permission the request goes out with code 12. Otherwise the index
        // is saved as buttonPosition and ZXing scans any barcode format with the rear camera and a
        // beep.
        this.viewPosition = viewPosition;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, PERMISSION_ALL_BARCODE);

        } else {
            SharePref.savePreferences(CustomFieldActivity.this, "buttonPosition", viewPosition);
            IntentIntegrator integrator = new IntentIntegrator(this);
            integrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
            integrator.setBeepEnabled(true);
            integrator.setCameraId(0);
            integrator.setPrompt("SCAN");
            integrator.setBarcodeImageEnabled(false);
            integrator.initiateScan();
        }


    }

    /**
     * @param requestCode  - request code
     * @param permissions  - request permission
     * @param grantResults - request result
     * @objective- This function handle the permission result
     */

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, final int[] grantResults) {

        List<String> lstPermissions = new ArrayList<>();
        // The Bundle is replaced at the start of every permission callback. The camera branches
        // then put the current viewPosition into the new one.
        mBundle = new Bundle();
        switch (requestCode) {
            case PERMISSION_ALL_BARCODE:
                // Android M through P and Q and later are handled separately. Below M neither
                // branch runs, so no action follows the result.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    Map<String, Integer> perms = new HashMap<String, Integer>();

                    // The map is pre-filled with GRANTED. If the result arrays are empty, the
                    // pre-filled value stands and the scanner starts.
                    perms.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);

                    for (int i = 0; i < permissions.length; i++) {
                        perms.put(permissions[i], grantResults[i]);
                    }
                    if (perms.get(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                        SharePref.savePreferences(mContext, "ManuallySettings", 0);

                        IntentIntegrator integrator = new IntentIntegrator(this);
                        integrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
                        integrator.setBeepEnabled(true);
                        integrator.setCameraId(0);
                        integrator.setPrompt("SCAN");
                        integrator.setBarcodeImageEnabled(false);
                        integrator.initiateScan();
                    } else {
                        CommonValues.ShowDialogForDeny(mContext, this.getString(R.string.back_permission_camera), this.getString(R.string.allow), this.getString(R.string.ok), R.drawable.ic_expcamera, "CustomerBarCode", viewPosition);
                    }
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    Map<String, Integer> perms = new HashMap<String, Integer>();

                    perms.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);

                    for (int i = 0; i < permissions.length; i++) {
                        perms.put(permissions[i], grantResults[i]);
                    }
                    if (perms.get(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                        try {

                            IntentIntegrator integrator = new IntentIntegrator(this);
                            integrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
                            integrator.setBeepEnabled(true);
                            integrator.setCameraId(0);
                            integrator.setPrompt("SCAN");
                            integrator.setBarcodeImageEnabled(false);
                            integrator.initiateScan();
                        } catch (Exception e) {

                        }
                    } else {
                        // On Q and later, a stored BarCodeExitApp count leads to the settings
                        // dialog. Otherwise the first denial shows the deny dialog, later denials
                        // show an alert, and each denial increments DenyBarCode.
                        if (sharedPreferences.getInt("BarCodeExitApp", 0) > 0) {
                            CommonValues.settingDialog(getResources().getString(R.string.permission_camera), "CustomerBarCode", mContext);
                        } else {
                            int denyCount = sharedPreferences.getInt("DenyBarCode", 0);
                            if (denyCount < 1) {
                                CommonValues.ShowDialogForDeny(mContext, this.getString(R.string.back_permission_camera), this.getString(R.string.allow), this.getString(R.string.ok), R.drawable.ic_expcamera, "CustomerBarCode", viewPosition);
                            } else {
                                CommonValues.AlertDialog(getResources().getString(R.string.camera_deny), "CustomerBarCode", mContext, viewPosition);
                            }
                            ++denyCount;
                            SharePref.savePreferences(mContext, "DenyBarCode", denyCount);
                        }
                    }
                }
                break;

            case PERMISSION_ALL:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    Map<String, Integer> perms = new HashMap<String, Integer>();

                    perms.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
                    // Before Q, photo capture also needs storage write permission. Both must be
                    // granted before the camera opens.
                    perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);

                    for (int i = 0; i < permissions.length; i++) {
                        perms.put(permissions[i], grantResults[i]);
                    }
                    if (perms.get(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                            && perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        HashMap<String, Object> eventAttributes = new HashMap<String, Object>();
                        eventAttributes.put("TimeStamp", DateTime.getCurrentTimestamp());
                        CleverTapManage ct = new CleverTapManage(getBaseContext(),"AccesstoCamera",eventAttributes,true);
                        ct.CleverTapUpdate();

                        try {
                            photoFile = null;
                            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                            Constants.Log("Form", "final index :" + viewPosition);

                            try {
                                // The app's external files directory is created if missing before
                                // createImageFile writes into its Pictures subfolder.
                                photoFile = new File(getExternalFilesDir(null).getPath());
                                if (!photoFile.exists()) {
                                    photoFile.mkdir();
                                }
                                photoFile = createImageFile();
                            } catch (IOException ex) {
                                // Error occurred while creating the File
                                throw ex;
                            }
                            // Continue only if the File was successfully created
                            if (photoFile != null) {
                                Uri photoURI1;
                                // These branches run only on M or later, so the KITKAT test is
                                // false here. The FileProvider URI is always the one used. If
                                // getUriForFile throws, the outer catch shows the camera toast.
                                photoURI1 = (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) ?
                                        Uri.fromFile(photoFile) :
                                        FileProvider.getUriForFile(this,
                                                "com.example.android.fileprovider", photoFile);
                                // The index is saved both as a preference and in the fresh
                                // mBundle, which onActivityResult reads after the camera returns.
                                SharePref.savePreferences(mContext, "index", viewPosition);
                                mBundle.putString("index", viewPosition + "");
                                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI1);
                                startActivityForResult(takePictureIntent, 0);

                            }
                        } catch (Exception e) {
                            CommonValues.showCustomToast(mContext, getResources().getString(R.string.make_sure_camera_available));
                        }
                    } else {
                        CommonValues.ShowDialogForDeny(mContext, this.getString(R.string.back_permission_camera), this.getString(R.string.allow), this.getString(R.string.ok), R.drawable.ic_expcamera, "Form", viewPosition);
                    }
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    Map<String, Integer> perms = new HashMap<String, Integer>();

                    perms.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);


                    for (int i = 0; i < permissions.length; i++) {
                        perms.put(permissions[i], grantResults[i]);
                    }
                    if (perms.get(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                        HashMap<String, Object> eventAttributes = new HashMap<String, Object>();
                        eventAttributes.put("TimeStamp", DateTime.getCurrentTimestamp());
                        CleverTapManage ct = new CleverTapManage(getBaseContext(),"AccesstoCamera",eventAttributes,true);
                        ct.CleverTapUpdate();

                        try {
                            photoFile = null;
                            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                            Constants.Log("Form", "final index :" + viewPosition);

                            try {
                                photoFile = new File(getExternalFilesDir(null).getPath());
                                if (!photoFile.exists()) {
                                    photoFile.mkdir();
                                }
                                photoFile = createImageFile();
                            } catch (IOException ex) {
                                // Error occurred while creating the File
                                throw ex;
                            }
                            // Continue only if the File was successfully created
                            if (photoFile != null) {
                                Uri photoURI1;
                                photoURI1 = (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) ?
                                        Uri.fromFile(photoFile) :
                                        FileProvider.getUriForFile(this,
                                                "com.example.android.fileprovider", photoFile);
                                SharePref.savePreferences(mContext, "index", viewPosition);
                                mBundle.putString("index", viewPosition + "");
                                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI1);
                                startActivityForResult(takePictureIntent, 0);

                            }
                        } catch (Exception e) {
                            CommonValues.showCustomToast(mContext, getResources().getString(R.string.make_sure_camera_available));
                        }
                    } else {
                        // The Q-and-later camera denial mirrors the barcode case. It uses
                        // CameraExitApp to reach the settings dialog and counts denials in
                        // DenyCamera.
                        if (sharedPreferences.getInt("CameraExitApp", 0) > 0) {
                            CommonValues.settingDialog(getResources().getString(R.string.permission_camera), "Camera", mContext);
                        } else {
                            int denyCount = sharedPreferences.getInt("DenyCamera", 0);
                            if (denyCount < 1) {
                                CommonValues.ShowDialogForDeny(mContext, this.getString(R.string.back_permission_camera), this.getString(R.string.allow), this.getString(R.string.ok), R.drawable.ic_expcamera, "Form", viewPosition);
                            } else {
                                CommonValues.AlertDialog(getResources().getString(R.string.camera_deny), "Camera", mContext, viewPosition);
                            }
                            ++denyCount;
                            SharePref.savePreferences(mContext, "DenyCamera", denyCount);
                        }
                    }
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public void cameraSelectionProcessed(int viewPosition) {

        // Stores the index, then either requests the missing permissions with PERMISSION_ALL,
        // which resumes in onRequestPermissionsResult, or creates the photo file and starts the
        // camera with request code 0. Before Q, storage write permission is needed as well.
        this.viewPosition = viewPosition;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_ALL);
            } else {
                try {
                    photoFile = null;
                    Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    Constants.Log("Form", "final index :" + viewPosition);
                    try {
                        photoFile = createImageFile();
                    } catch (IOException ex) {
                        // Error occurred while creating the File
                        throw ex;
                    }
                    // Continue only if the File was successfully created
                    if (photoFile != null) {
                        Uri photoURI;
                        photoURI = (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) ?
                                Uri.fromFile(photoFile) :
                                FileProvider.getUriForFile(mContext, "com.example.android.fileprovider", photoFile);
                        // The field index goes into mBundle, where onActivityResult reads it, and
                        // also into the intent's extras. EXTRA_OUTPUT tells the camera to write
                        // into the file made by createImageFile.
                        mBundle.putString("index", viewPosition + "");
                        takePictureIntent.putExtras(mBundle);
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                        startActivityForResult(takePictureIntent, 0);

                    }

                } catch (Exception e) {
                    CommonValues.showCustomToast(mContext, getResources().getString(R.string.make_sure_camera_available));
                }
            }
        } else {
            // From Q on, and below M, only camera permission is checked before the capture starts.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, PERMISSION_ALL);
            } else {
                try {
                    photoFile = null;
                    Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    Constants.Log("Form", "final index :" + viewPosition);
                    try {
                        photoFile = createImageFile();
                    } catch (IOException ex) {
                        // Error occurred while creating the File
                        throw ex;
                    }
                    // Continue only if the File was successfully created
                    if (photoFile != null) {
                        Uri photoURI;
                        photoURI = (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) ?
                                Uri.fromFile(photoFile) :
                                FileProvider.getUriForFile(mContext, "com.example.android.fileprovider", photoFile);
                        mBundle.putString("index", viewPosition + "");
                        takePictureIntent.putExtras(mBundle);
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                        startActivityForResult(takePictureIntent, 0);

                    }
                } catch (Exception e) {
                    CommonValues.showCustomToast(mContext, getResources().getString(R.string.make_sure_camera_available));
                }
            }
        }
    }

    private void valueString(String s) {


    }
}
