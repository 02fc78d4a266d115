/*
 * Lets the user save the device's current position in one of three ways, chosen in a type spinner:
 * as a new customer, as a new address for an existing customer, or as a home location. onCreate
 * wires the views and listeners. For a new customer, addView builds a custom-field form from
 * stored CustomField rows, keeping each field's value in alFields and its picture in alImageList
 * at the same index. Image, bar-code and gallery fields start camera, scanner or picker intents,
 * and onActivityResult writes the results back into those lists, using an index carried in mBundle
 * or in shared preferences. Territories, industries and customer searches come from the local
 * store when it holds data, and otherwise from Volley calls whose callbacks refill the same lists
 * and adapters. Depending on stored admin forms, a finished save may pass its data to FormActivity
 * instead of storing it directly.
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
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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
import in.qlc.DatabaseTables.dialog.EmojiFilter;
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
import in.qlc.fragments.AppointmentFragment;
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
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity whose state lives in instance fields shared by onCreate's listeners, the per-field
 * listeners made in addView, the network callbacks and onActivityResult; several fields are
 * static, so their values are shared by every instance of this class. Field views are found again
 * by generated ids: a field's preview image uses its index, its remove or scan icon index+5000,
 * its autocomplete box index+8000, and radio buttons 2000 plus the option index.
 */
public class CustomerActivity extends AppCompatActivity {

    public static Context context;
    public static TextView tv_not_of_appointments;
    /**
     * Mode picked in the type spinner: 1 new customer, -2 existing customer, -1 home. It is 0
     * until a type is picked; the save handler and createAsyncUserOH treat 0 as the office case,
     * which has its own preference file and keys.
     */
    protected int customerType;
    /**
     * Set to 1 for a new customer and -1 for home; the save handler checks the name and
     * location-id boxes only when it is 1. Choosing an existing customer leaves the earlier value
     * in place.
     */
    protected int dialogItemSelected;
    protected Customer customer;
    /**
     * Copied into the new customer's id and customerId before the duplicate check; when the record
     * turns out to be new, both are reset to 0 and a temporary id is used instead.
     */
    protected int customer_id_create_appointment;
    public Gson gson;
    /**
     * Id of the customer last picked from the search dropdown. Being static, it is shared by all
     * instances; the existing-customer save path loads the offline record by this id, not by the
     * typed text.
     */
    public static int customerId = 0;
    public static String CustName = "";
    List<Customers> customers;
    AsyncCall async;
    String query;
    EditText etText;
    ImageView ivUploadImage;
    File photoFile;
    ImageView img_call;
    AppointmentFragment appointmentFragment;
    LinearLayout llForm;
    /**
     * One FormField per custom field, in the order addView reads the stored CustomField rows. Its
     * index is the key for alImageList, for the generated view ids and for every listener, so all
     * three must be rebuilt together, as addView does.
     */
    List<FormField> alFields = new ArrayList<FormField>();
    /**
     * Picture state per custom field, at the same index as alFields. Non-image fields also get an
     * entry so the indexes stay aligned; the picture handlers replace slots with set() and do not
     * add to the list.
     */
    List<customFormImage> alImageList;
    /**
     * Carries the index of the image field being filled, as a string under "index", into the
     * camera and gallery intents; onActivityResult parses it back. It is an instance field, so a
     * recreated activity starts with an empty bundle and the parse falls back to index 0.
     */
    Bundle mBundle = new Bundle();
    /**
     * Empty ImageURL given to every placeholder slot built by addView, so all untouched slots hold
     * this same object until a pick or capture stores a new one.
     */
    FormFragmentActivity.ImageURL imageURL = new FormFragmentActivity.ImageURL();
    SlidingUpPanelLayout layout;
    String mCurrentPhotoPath;
    /**
     * Temporary id of the customer just created offline, also published in Constants.CUSTOMERID;
     * createAsyncUserOH overwrites it with the server id or the offline id it assigns.
     */
    String newCustId = "";
    Dao<Appointments, Integer> accountDao;
    CustomerContact customerContact;
    CustomFieldsData customFields;
    /**
     * View ids for the gallery icon (Id1) and camera icon (Id2) of an image field; the
     * RelativeLayout rules place the camera icon left of Id1 and the label left of Id2. Each image
     * field reuses these same two ids inside its own RelativeLayout.
     */
    int Id1 = 101, Id2 = 102;
    /**
     * Backing list of the offline search adapter: createAsync clears it, and ArrayAdapter.add
     * appends into it. Static, so it is shared by every instance.
     */
    private static ArrayList<SearchCustomerPojo> dataCustomerNames = new ArrayList<SearchCustomerPojo>();
    private static ArrayList<String> dataCustomerId = new ArrayList<String>();
    /**
     * Maps the label shown in the search dropdown to that customer's record id as a string;
     * createAsync fills it, and the online path clears it before storing each new result.
     */
    private HashMap<String, String> hm_customer;
    private static BadgeView badge;
    private Context mContext;
    private String mCustomerName;
    List<String> UserDefinedList;
    /**
     * Adapter of the customer search box; its item listener reads the picked customer from it by
     * position. onCreate declares a local of the same name for the type spinner, which does not
     * touch this field.
     */
    private ArrayAdapter<SearchCustomerPojo> adapter1;
    private Dialog dialog;
    private boolean containcustomer;
    DatabaseHandler db;
    Location location;
    EditText edt_address;
    AutoCompleteTextView auto_tv_pin;
    DateTime dateTime;
    /**
     * Maps a bar-code field's index to the generated id of its text box, so a scan result can find
     * the box again. Static, so entries from earlier forms stay until the same index is written
     * again.
     */
    private static Map<Integer, Integer> captionEditTextIds = new HashMap<>();
    /**
     * Created in the constructor; UpdateCustomerAddress and the office-location event take their
     * timestamps from it.
     */
    final DateTime dateTime1;
    /**
     * True when the typed text equals a current customer suggestion; the offline customer lookup
     * is skipped then, so the list the user picked from is kept.
     */
    boolean searchNewList = false;
    String photoPath = "";
    /**
     * Request code of the camera permission flow; cameraSelectionProcessed asks with the literal
     * 1, which equals it.
     */
    private final int PERMISSION_ALL = 1;
    /**
     * Request code of the scanner permission flow, matched by the literal 12 in
     * cameraSelectionProcessedForBarCode.
     */
    private final int PERMISSION_ALL_BARCODE = 12;
    private boolean val;
    ViewDialog viewDialog;
    /**
     * Set to true when a customer-picker pick matches a loaded customer, or when the first server
     * suggestion equals the typed text; every typed edit in that box sets it back to false.
     */
    boolean SelectCustomer = false;
    String name;
    String customerName;
    private final int PICK_FROM_GALLERY = 5;
    /**
     * Field index of the last image or bar-code field acted on; kept so the permission callback
     * and onResume can restart the camera for the same field.
     */
    int viewPosition = 0;
    Bitmap mutableBitmap;
    /**
     * Path of the file the camera writes to, set by createImageFile and decoded in
     * onActivityResult; the gallery path and the preview click reuse it for the saved copy.
     */
    String imageUrl = "";
    /**
     * Watermark lines for geotagged captures: the user's name, the local date, then the address or
     * coordinates split across mText3 and mText4.
     */
    String mText1;
    String mText2;
    String mText3;
    String mText4;

    private Address address;
    /**
     * Per field index, set to false when the first filtered user-defined option differs from the
     * typed text.
     */
    HashMap<Integer, Boolean> SelectUserDefinedValue = new HashMap<>();

    String custName;
    /**
     * Custom-field validation in the save handler runs while this is false.
     */
    private boolean isFormSubmitted = false;
    private String TAG = "SlideUpFragment";
    ArrayList strings = new ArrayList();
    /**
     * Last customer search result, replaced by createAsync; the existing-customer save matches the
     * typed text against its "name-location" labels.
     */
    List<Customers> allCustomer = new ArrayList<Customers>();
    private UserHomeOffice userHomeOffice;
    private SharedPreferences sharedPreferences;
    /**
     * Type value sent with UserHomeOffice; assigned when the home entry is picked and otherwise
     * left at the int default of 0.
     */
    private int userTypeNum;
    /**
     * Set when the typed search text matches a search result; reset in UpdateCustomerAddress
     * before handing off to a before-update form.
     */
    private boolean isValid = false;
    /**
     * Industry choices with a placeholder at index 0, so spinner position 0 means nothing was
     * picked; the save handler reads the name at the selected position.
     */
    List<Industry> alIndustry = new ArrayList<>();
    /**
     * Territory choices with the same placeholder-at-0 layout, rebuilt by onCreate or by
     * FetchTerritory.
     */
    List<Territory> alTerritory = new ArrayList<>();
    Spinner spin_territory;
    private ArrayAdapter<Territory> mAdapterTerritories;
    Customers offLineCustomer;
    Button save;
    private BroadcastReceiver msgCountReceiver;
    private View v;

    public CustomerActivity() {
        dateTime1 = new DateTime();
    }

    /**
     * Hides any progress dialog left open by a pending request when the activity leaves the
     * screen; the null check covers the case where no request ever created one.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (viewDialog != null) {
            viewDialog.hideDialog();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (viewDialog != null) {
            viewDialog.hideDialog();
        }
    }

    /**
     * Builds the screen in one pass: action bar, views, the type list, the industry and territory
     * spinners, the search box, the resolved address and all listeners. Data that arrives later
     * (industries, territories, search results) is written by the network callbacks into the same
     * lists or adapters.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getSupportActionBar is used without a null check, so the activity's theme must provide
        // an action bar.
        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(ContextCompat.getDrawable(CustomerActivity.this, R.color.colorAccent));
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(R.string.saveLocation);

        // Every findViewById call below depends on this layout having been set.
        setContentView(R.layout.dialog_save_location);
        mContext = CustomerActivity.this;
        hm_customer = new HashMap<>();
        final EditText edt_name = findViewById(R.id.edt_name_save_dialog);
        // Snapshot of the last known position, taken once here; the new-customer and home saves
        // use this copy, while UpdateCustomerAddress and Location fields read the service again.
        location = LocationTrackService.mCurrentLocation;
        save = findViewById(R.id.btn_save_location);
        edt_address = findViewById(R.id.edt_address_save_dialog);
        userHomeOffice = new UserHomeOffice();
        dateTime = new DateTime();
        customers = new ArrayList<>();
        auto_tv_pin = findViewById(R.id.auto_tv_dialog_add_app);
        db = new DatabaseHandler(mContext);
        llForm = findViewById(R.id.layout_customField);
        EditText edt_locationID = findViewById(R.id.edt_save_dialog_location_id);
        // Preferences are loaded once here; onResume and the permission callbacks read this same
        // object, so onCreate must run first, which the activity lifecycle ensures.
        sharedPreferences = SharePref.loadSavedPreferences(mContext);
        EditText edt_ContactName = findViewById(R.id.edt_save_dialog_customerContactname);
        EditText edt_contactNumber = findViewById(R.id.edt_save_dialog_customerContactMo);

        final Spinner spinner = findViewById(R.id.spinner_save_location);
        spin_territory = findViewById(R.id.spinner_territory);
        Spinner spin_industry = findViewById(R.id.spinner_industry);
        Button btn_cancel = findViewById(R.id.btn_cancel_dialog);

        // The address box only displays the resolved address or coordinates; the save handler
        // reads its text.
        edt_address.setEnabled(false);
        save.setEnabled(true);
        // Hidden until a type is picked; the spinner listener shows it for new customers.
        edt_name.setVisibility(View.GONE);
        edt_locationID.setFilters(EmojiFilter.getFilter());
        edt_name.setFilters(EmojiFilter.getFilter());
        edt_ContactName.setFilters(EmojiFilter.getFilter());
        edt_ContactName.setFilters(EmojiFilter.getFilter());

        // Order matters: the spinner listener switches on position, so 0 is the placeholder, 1 new
        // customer, 2 existing customer and 3 home.
        final List<String> list = new ArrayList<>();
        list.add(getResources().getString(R.string.Select_type));
        list.add(getResources().getString(R.string.new_customer));
        list.add(getResources().getString(R.string.exsisting_customer));
        list.add(getResources().getString(R.string.home));


        Industry industry;

        alIndustry.clear();
        // Placeholder industry with id 0 at index 0; the save handler rejects spinner position 0.
        industry = new Industry();
        industry.setId(0);
        industry.setActive(true);
        industry.setCategoryName(getResources().getString(R.string.select_industry));
        alIndustry.add(industry);

        // Fills alIndustry right away from stored rows, or later from the server; the adapter
        // below wraps the same list object, so items appended later sit behind it.
        fnFetchIndustryData();
        ArrayAdapter<Industry> adapter2 = new ArrayAdapter<Industry>(this, android.R.layout.simple_spinner_item, alIndustry);
        adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spin_industry.setAdapter(adapter2);


        // Territories: stored rows go straight into the spinner behind a placeholder. With none
        // stored, FetchTerritory loads them when online; offline, the spinner gets the placeholder
        // alone.
        List<Territory> allTerritories = db.getAllTerritories();
        this.alTerritory.clear();
        if (!allTerritories.isEmpty() && allTerritories.size() > 0) {
            Territory table = new Territory();
            table.setId(0);
            table.setCategoryName(getResources().getString(R.string.select_territory));
            this.alTerritory.add(0, table);
            for (Territory territory : allTerritories) {
                this.alTerritory.add(territory);
            }
            mAdapterTerritories = new ArrayAdapter<Territory>(mContext, android.R.layout.simple_spinner_item, this.alTerritory);
            mAdapterTerritories.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spin_territory.setAdapter(mAdapterTerritories);
        } else {
            // FetchTerritory creates the spinner adapter itself in its callback, so until the
            // reply arrives the territory spinner has no adapter.
            if (Constants.isNetworkAvailable(mContext)) {

                FetchTerritory();
            } else {

                // allTerritories is empty here, so the loop adds nothing and the spinner holds
                // only the placeholder; a new customer cannot then pass the territory check on
                // save.
                Territory table = new Territory();
                table.setId(0);
                table.setCategoryName(getResources().getString(R.string.select_territory));
                this.alTerritory.add(0, table);
                for (Territory territory : allTerritories) {
                    this.alTerritory.add(territory);
                }
                mAdapterTerritories = new ArrayAdapter<Territory>(mContext, android.R.layout.simple_spinner_item, this.alTerritory);
                mAdapterTerritories.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spin_territory.setAdapter(mAdapterTerritories);
            }
        }

        // Searches customers as the user types into the existing-customer box.
        auto_tv_pin.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                auto_tv_pin.setError(null);

                // Text set by picking a suggestion must not start another search, and fewer than
                // three characters is too short: "St" returns here, while "Sta" calls
                // createAsync("Sta").
                if (auto_tv_pin.isPerformingCompletion()) {
                    return;
                }
                if (s.length() < 3)
                    return;

                query = s.toString();
                // Search failures are printed and typing continues.
                try {
                    createAsync(query);
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }

            public void beforeTextChanged(
                    CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });
        // Picking a suggestion records its id in the static customerId and its label in custName,
        // which the save path and the update toast use. The count check guards against a position
        // past the adapter's current items, and logs a debug line instead.
        auto_tv_pin.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View arg1, int position,
                                    long id) {
                auto_tv_pin.setError(null);
                if (adapter1.getCount() > position) {
                    customerId = adapter1.getItem(position).getCustomerId();
                    custName = adapter1.getItem(position).getCustomerName();
                    edt_name.setText(custName);
                    CommonValues.showCustomToast(mContext, edt_name.getText().toString());

                } else {

                    DebugFile.generateFieldSenseDebugLog("CustomerActivity onCreate() setOnItemClickListener() adapter index out of bound position = " + position);
                }
            }
        });

        // Clears the name error as soon as the box holds non-blank text.
        edt_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s.toString().trim())) {
                    edt_name.setError(null);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Address shown at start: the resolved street address when one is found and the device is
        // online, otherwise coordinates built from the lat and lon strings. The save handler
        // stores an empty address line when the text contains "Lat:" or "Long:".
        LocationTrackService trackService = new LocationTrackService();
        String wholeAdd = trackService.resolveAddress(location, null, true, mContext);
        if (!wholeAdd.equalsIgnoreCase("") && Constants.isNetworkAvailable(mContext)) {
            edt_address.setText(wholeAdd);
        } else {
            // In this branch with no location the box stays empty, so a new-customer save stops at
            // the empty-address check.
            if (location != null) {
                edt_address.setText(getResources().getString(R.string.lat) + location.getLatitude() + getResources().getString(R.string.lon) + location.getLongitude());
            } else {
                DebugFile.generateFieldSenseDebugLog("CustomerActivity onCreate location found null");
            }
        }

        // Lets a long address scroll inside the disabled box.
        edt_address.setMovementMethod(ScrollingMovementMethod.getInstance());

        // Same view id as edt_locationID, so this is the same box; choosing new customer shows it
        // again through edt_locationID.
        final EditText edt_location_id = findViewById(R.id.edt_save_dialog_location_id);
        edt_location_id.setVisibility(View.GONE);

        edt_location_id.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Once the text passes 24 characters, the user is warned and a 25-character length
                // filter is installed: typing the 25th character shows the toast, and a 26th is
                // refused.
                if (s.length() > 24) {

                    CommonValues.showCustomToast(mContext, getResources().getString(R.string.limit_is_exceeded));
                    edt_location_id.setFilters(new InputFilter[]{new InputFilter.LengthFilter(25)});


                }

            }
        });


        // Local adapter for the type spinner; it shadows the adapter1 field used by the search
        // box.
        ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_item, list);
        adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter1);
        // Selecting a type sets customerType and shows the inputs for that mode. Position 0
        // matches no case, so the chain below runs with whatever customerType already holds, which
        // is 0 at start. Picking new customer calls addView each time, which rebuilds the
        // custom-field form from scratch.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 1:
                        customerType = 1;
                        dialogItemSelected = 1;
                        edt_name.setVisibility(View.VISIBLE);
                        edt_locationID.setVisibility(View.VISIBLE);
                        spin_industry.setVisibility(View.VISIBLE);
                        spin_territory.setVisibility(View.VISIBLE);
                        edt_ContactName.setVisibility(View.VISIBLE);
                        edt_contactNumber.setVisibility(View.VISIBLE);
                        llForm.setVisibility(View.VISIBLE);
                        addView();
                        break;
                    case 2:
                        customerType = -2;
                        edt_name.setVisibility(View.GONE);
                        edt_locationID.setVisibility(View.GONE);
                        spin_industry.setVisibility(View.GONE);
                        spin_territory.setVisibility(View.GONE);
                        edt_ContactName.setVisibility(View.GONE);
                        edt_contactNumber.setVisibility(View.GONE);
                        // Leaving the new-customer mode drops the custom-field views; alFields
                        // keeps its last contents until addView runs again.
                        llForm.removeAllViews();
                        llForm.setVisibility(View.GONE);
                        break;
                    case 3:
                        customerType = -1;
                        dialogItemSelected = -1;
                        userTypeNum = 1;
                        edt_name.setVisibility(View.VISIBLE);
                        edt_locationID.setVisibility(View.VISIBLE);
                        spin_industry.setVisibility(View.GONE);
                        spin_territory.setVisibility(View.GONE);
                        edt_ContactName.setVisibility(View.GONE);
                        edt_contactNumber.setVisibility(View.GONE);
                        llForm.removeAllViews();
                        llForm.setVisibility(View.GONE);
                        break;
                }
                // This chain runs after the switch and wins where they differ: for home (-1) it
                // hides the name and location-id boxes that case 3 just showed, and for existing
                // customer (-2) it shows the search box with its text cleared.
                if (customerType == 0) {
                    edt_name.setVisibility(View.GONE);
                    edt_locationID.setVisibility(View.GONE);
                    auto_tv_pin.setVisibility(View.GONE);
                } else if (customerType == -1) {
                    edt_name.setVisibility(View.GONE);
                    edt_locationID.setVisibility(View.GONE);
                    auto_tv_pin.setVisibility(View.GONE);
                } else if (customerType == 1) {
                    edt_name.setVisibility(View.VISIBLE);
                    edt_locationID.setVisibility(View.VISIBLE);
                    auto_tv_pin.setVisibility(View.GONE);
                } else if (customerType == -2) {
                    auto_tv_pin.setVisibility(View.VISIBLE);
                    auto_tv_pin.setText("");
                    edt_name.setVisibility(View.GONE);
                    edt_locationID.setVisibility(View.GONE);
                } else {
                    edt_name.setVisibility(View.VISIBLE);
                    edt_locationID.setVisibility(View.VISIBLE);
                    auto_tv_pin.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        // Save: validates for the chosen mode, then runs one of three paths by customerType: 1
        // builds a new offline customer, 0 or -1 records office or home, and -2 updates an
        // existing customer's address. Every failed check shows a message and returns before
        // anything is stored.
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Kept in the name field because createAsyncUserOH's poor-internet branch reads it
                // for its duplicate check.
                name = edt_name.getText().toString().trim();
                String wholeAdd = edt_address.getText().toString();

                Log.d("emoji", "address at save = " + wholeAdd);
                String cusLocationName = edt_locationID.getText().toString().trim();

                // Position 0 is the placeholder entry.
                if (spinner.getSelectedItemPosition() == 0) {
                    CommonValues.showCustomToast(mContext, getResources().getString(R.string.pls_select_type));
                    return;
                }
                // New-customer checks, in order: name and location id, address, territory,
                // industry, then custom fields.
                if (customerType == 1) {
                    // Name and location id are checked only for the new-customer selection; both
                    // must be non-empty and pass the Validator rules.
                    if (dialogItemSelected == 1) {
                        if (name.equals("")) {
                            CommonValues.showCustomToast(mContext, getResources().getString(R.string.pls_enter_customer_name));
                            return;
                        } else if (!Validator.isValidName(name)) {
                            CommonValues.showCustomToast(mContext, getResources().getString(R.string.pls_enter_customer_namevalidation));
                            return;
                        }

                        if (cusLocationName.equals("")) {
                            CommonValues.showCustomToast(mContext, getResources().getString(R.string.pls_enter_customer_location));
                            return;
                        } else if (!Validator.isValidString(cusLocationName)) {
                            CommonValues.showCustomToast(mContext, getResources().getString(R.string.pls_enter_customer_namevalidation));
                            return;
                        }
                    }

                    // An empty address means neither an address nor coordinates were shown, so no
                    // position is known.
                    if (wholeAdd.equals("")) {
                        CommonValues.showCustomToast(mContext, getResources().getString(R.string.unable_location));
                        return;
                    } else if (!Validator.isValidString(wholeAdd)) {
                        CommonValues.showCustomToast(mContext, getResources().getString(R.string.pls_enter_customer_namevalidation));
                        return;
                    }


                    // Index 0 of both spinners is the placeholder, so a real territory and
                    // industry must be chosen.
                    if (spin_territory.getSelectedItemPosition() == 0) {
                        CommonValues.showCustomToast(mContext, getResources().getString(R.string.pls_select_territory));
                        return;
                    }
                    if (spin_industry.getSelectedItemPosition() == 0) {
                        CommonValues.showCustomToast(mContext, getResources().getString(R.string.pls_select_industry));
                        return;
                    }
                    // Custom-field checks run only when addView built at least one field.
                    if (alFields.size() > 0) {

                        if (isFormSubmitted == false) {
                            // The checkbox listener builds values as ",Red,Blue" when it starts
                            // from an empty value; this strips the leading comma to give
                            // "Red,Blue". It edits alFields in place, so a later save attempt sees
                            // the stripped value.
                            for (int a = 0; a < alFields.size(); a++) {

                                if (alFields.get(a).getDatatype().equals("Checkboxes")) {

                                    if (alFields.get(a).getValue().startsWith(","))
                                        alFields.get(a).setValue(alFields.get(a).getValue().replaceFirst(",", ""));
                                    Constants.Log("FS", "checkValues :" + alFields.get(a).getValue());
                                }
                            }

                            // Required fields only. Predefined lists must hold a picked value;
                            // otherwise an empty value fails according to its type, and a filled
                            // dropdown has its linked child lists checked.
                            for (int i = 0; i < alFields.size(); i++) {

                                if (alFields.get(i).getRequire() == 1) {
                                    // For both list types the value is cleared on every edit and
                                    // set only when a suggestion is picked, so typed text that was
                                    // never picked counts as empty.
                                    if (alFields.get(i).getDatatype().equalsIgnoreCase("Predefined Lists")) {


                                        if (alFields.get(i).getListType().equals("UserDefinedList")) {


                                            if (alFields.get(i).getValue().equalsIgnoreCase("")) {
                                                CommonValues.showCustomToast(mContext, getResources().getString(R.string.pls_select) + alFields.get(i).getName());
                                                return;
                                            }
                                        } else if (alFields.get(i).getListType().equals("SystemDefinedList")) {


                                            if (alFields.get(i).getValue().equalsIgnoreCase("")) {
                                                CommonValues.showCustomToast(mContext, getResources().getString(R.string.pls_select) + alFields.get(i).getName());
                                                return;
                                            }


                                        }
                                    } else {
                                        Constants.Log("customfields", "value :" + alFields.get(i).getValue());

                                    }
                                    // Empty value: the checks below depend on the datatype, and
                                    // types not named here pass even when empty.
                                    if (alFields.get(i).getValue().equals("")) {
                                        Constants.Log("SubmitForm", "imageUrlUploaaded :" + alFields.get(i).getDatatype());
                                        if (alFields.get(i).getDatatype().equalsIgnoreCase("Image")) {
                                            // An image field fails when its slot's image name is
                                            // empty, or when captions are enabled and no caption
                                            // was ever typed, because the caption is null until
                                            // its watcher first runs. Placeholder slots share the
                                            // empty imageURL.
                                            if (alImageList.get(i).getImageURL().getImageName().equals("")) {
                                                CommonValues.showCustomToast(mContext, getResources().getString(R.string.pls_upload_image));
                                                return;
                                            } else if (alFields.get(i).getImageCaptionenable() == 1 && alImageList.get(i).getImageCaption() == null) {

                                                CommonValues.showCustomToast(mContext, getResources().getString(R.string.pls_enter_caption));
                                                return;
                                            }

                                        } else if (alFields.get(i).getDatatype().equals("Textbox") || alFields.get(i).getDatatype().equals("Textarea") || alFields.get(i).getDatatype().equals("Number") || alFields.get(i).getDatatype().equals("Date") || alFields.get(i).getDatatype().equals("Time") || alFields.get(i).getDatatype().equals("Checkboxes") || alFields.get(i).getDatatype().equals("Dropdown") || alFields.get(i).getDatatype().equals("Radio")) {
                                            CommonValues.showCustomToast(mContext, getResources().getString(R.string.pls_select) + alFields.get(i).getName());
                                            // The value is already known to be empty here, so this
                                            // check shows the message and returns.
                                            return;
                                        } else if (alFields.get(i).getDatatype().equals("Bar Code")) {


                                            if (alFields.get(i).getValue().equalsIgnoreCase("")) {
                                                CommonValues.showCustomToast(mContext, getResources().getString(R.string.pls_select) + alFields.get(i).getName());
                                                return;
                                            }
                                        }

                                    } else if (alFields.get(i).getDatatype().equals("Dropdown")) {

                                        // checking validation
                                        LinkedDropDownManager.LinkedDropDownEntity matchingSubList = LinkedDropDownManager.getMatchingSubList(alFields.get(i).getCompleteLinkedDropDowns(), alFields.get(i).getValue());
                                        // A required dropdown with a value: the entity matching
                                        // the chosen value is found and its required child lists
                                        // are checked recursively; a false result has already
                                        // shown its own message.
                                        boolean b = checkSublistValidation(matchingSubList);
                                        if (!b)
                                            return;
                                    }
                                }
                            }


                            Constants.Log("add new customer", "alFields :" + alFields);

                        }
                    }
                }

                // Creator id from preferences; 0 when no user id was stored.
                int user_id = sharedPreferences.getInt("UserID", 0);
                if (customerType == 1) {
                    if (wholeAdd != null) {
                        // Builds the offline record from the form; the contact is optional and may
                        // be dropped below.
                        offLineCustomer = new Customers();
                        customerContact = new CustomerContact();
                        offLineCustomer.setCustomerName(edt_name.getText().toString().trim());
                        offLineCustomer.setCustomerLocation(cusLocationName);
                        // The print-as name keeps the untrimmed text, while the customer name is
                        // trimmed.
                        offLineCustomer.setCustomerPrintas(edt_name.getText().toString());
                        // The contact name is optional and is checked only when something was
                        // typed.
                        if (!edt_ContactName.getText().toString().equals("") && !Validator.isValidContactName(edt_ContactName.getText().toString())) {
                            edt_ContactName.setError(Html.fromHtml(getResources().getString(R.string.invalid_contact_name)));
                            edt_ContactName.requestFocus();
                            return;
                        }

                        // Splits on single spaces: "First Last" gives a first and last name, and
                        // "First Mid Last" gives first, middle and last; words after the third are
                        // not stored.
                        if (!edt_ContactName.getText().toString().trim().equals("") && edt_ContactName.getText().toString().trim().contains(" ")) {
                            String[] parts = edt_ContactName.getText().toString().split(" ");
                            if (parts.length == 2) {
                                customerContact.setFirstName(parts[0]);
                                customerContact.setLastName(parts[1]);
                            } else {
                                customerContact.setFirstName(parts[0]);
                                customerContact.setMiddleName(parts[1]);
                                customerContact.setLastName(parts[2]);
                            }
                        } else {
                            customerContact.setFirstName(edt_ContactName.getText().toString().trim());
                        }
                        // A typed number shorter than six characters is rejected: "12345" fails,
                        // "123456" passes.
                        if (!edt_contactNumber.getText().toString().equals("") && edt_contactNumber.getText().toString().length() < 6 && edt_contactNumber.getText().toString().length() < 10) {
                            edt_contactNumber.setError(Html.fromHtml(getResources().getString(R.string.invalid_mobile_number)));
                            edt_contactNumber.requestFocus();
                            return;
                        }
                        // A contact row is kept when either a name or a number was typed; with
                        // both empty it is set to null and nothing is inserted for it. New
                        // contacts carry customer id 0, record state 1, a fresh temporary id and
                        // the current GMT time.
                        if (!edt_ContactName.getText().toString().equals("") && edt_ContactName.getText().toString() != null || !edt_contactNumber.getText().toString().equals("") && edt_contactNumber.getText().toString() != null) {
                            customerContact.setSync(false);
                            customerContact.setMobile1(edt_contactNumber.getText().toString());
                            customerContact.setTempCustomerContactId(Constants.fnGetMobileTempIdForOffline(mContext));
                            customerContact.setUpdatedOn(dateTime.GetDateFromTimeStampString(dateTime.getCurrentTimestamp(), "yyyy-MM-dd HH:mm:ss", Constants.ConstaTimeZoneGMT));
                            customerContact.setCustomerId(0);
                            customerContact.setCustomerContactId(0);
                            customerContact.setRecordState(1);

                        } else {
                            customerContact = null;
                        }


                        // Coordinate text is not stored as an address line: text containing "Lat:"
                        // or "Long:" saves an empty address, and any other text is passed through
                        // CommonValues.giveStringWithoutEmoji.
                        if (wholeAdd.contains("Lat:") || wholeAdd.contains("Long:")) {
                            offLineCustomer.setCustomerAddress1("");
                        } else {
                            offLineCustomer.setCustomerAddress1("" + CommonValues.giveStringWithoutEmoji(wholeAdd));

                            Log.d("emoji", "address at save 2 = " + offLineCustomer.getCustomerAddress1());
                        }

                        // Coordinates come from the snapshot taken in onCreate; without one they
                        // are left unset and a debug line is logged.
                        if (location != null) {
                            offLineCustomer.setLastknownLangitude(location.getLongitude());
                            offLineCustomer.setLastknownLatitude(location.getLatitude());
                        } else {
                            DebugFile.generateFieldSenseDebugLog("CustomerActivity save customerType location found null");
                        }
                        // Customer type 1 is stored with the record.
                        offLineCustomer.setCustomerType(customerType);
                        offLineCustomer.setId(customer_id_create_appointment);
                        offLineCustomer.setCustomerId(customer_id_create_appointment);
                        // Both names are read at the selected spinner positions, which the checks
                        // above have kept above 0.
                        offLineCustomer.setTerritory(alTerritory.get(spin_territory.getSelectedItemPosition()).getCategoryName());
                        offLineCustomer.setIndustry(alIndustry.get(spin_industry.getSelectedItemPosition()).getCategoryName());
                        // Update time in GMT, formatted as yyyy-MM-dd HH:mm:ss.
                        offLineCustomer.setUpdatedOn(dateTime.GetDateFromTimeStampString(dateTime.getCurrentTimestamp(), "yyyy-MM-dd HH:mm:ss", Constants.ConstaTimeZoneGMT));
                        offLineCustomer.setCreated_by_id(user_id);
                        mCustomerName = edt_name.getText().toString().trim();


                        // Duplicate check by name, location id and territory in the offline store.
                        // A new record gets id 0, a temporary mobile id, record state 1 and
                        // cleared sync and error flags; the contact gets the same temporary id so
                        // the two stay linked until sync.
                        if (!db.fnCheckIfAlreadyCustomerOffLineExists(name, offLineCustomer.getCustomerLocation(), offLineCustomer.getTerritory())) {
                            offLineCustomer.setId(0);
                            offLineCustomer.setCustomerId(0);
                            offLineCustomer.setTempCustomerId(Constants.fnGetMobileTempIdForOffline(mContext));
                            offLineCustomer.setRecordState(1);
                            offLineCustomer.setSynced(false);
                            offLineCustomer.setErrorState(false);
                            if (customerContact != null) {
                                customerContact.setTempCustomerId(offLineCustomer.getTempCustomerId());
                            }
                            newCustId = offLineCustomer.getTempCustomerId();
                            // Published in Constants statics so other screens can read the
                            // customer just created.
                            Constants.CUSTOMERNAME = mCustomerName;
                            Constants.CUSTOMERID = newCustId;

                            // Serialises every custom field into a JSON array, one object per
                            // field, keyed by the temporary customer id. "Predefined Lists" fields
                            // are sent as "Dropdown". Image fields add a customFormImage object
                            // with file name, path and caption when their slot has a file name;
                            // every other field sends an empty customFormImage object.
                            if (alFields.size() > 0) {
                                try {
                                    JSONObject jsonSpec = null;
                                    JSONArray substanceListjson = null;
                                    substanceListjson = new JSONArray();

                                    for (int i = 0; i < alFields.size(); i++) {
                                        jsonSpec = new JSONObject();
                                        jsonSpec.put("tempCustomerId", offLineCustomer.getTempCustomerId());
                                        if (alFields.get(i).getDatatype().equals("Predefined Lists")) {
                                            jsonSpec.put("fieldType", "Dropdown");
                                        } else {
                                            jsonSpec.put("fieldType", alFields.get(i).getDatatype());
                                        }
                                        jsonSpec.put("field_id_fk", alFields.get(i).getId());
                                        jsonSpec.put("field_value", alFields.get(i).getValue());
                                        jsonSpec.put("geoTagEnable", alFields.get(i).getGeoenable());
                                        jsonSpec.put("id", 0);
                                        jsonSpec.put("imageCaptionEnable", alFields.get(i).getImageCaptionenable());
                                        jsonSpec.put("latitude", alFields.get(i).getLatitude());
                                        jsonSpec.put("longitude", alFields.get(i).getLongitude());
                                        jsonSpec.put("recordState", 1);

                                        JSONObject jsonObjectImage = new JSONObject();

                                        if (alFields.get(i).getDatatype().equals("Image")) {
                                            jsonObjectImage.put("fieldIdid", alFields.get(i).getId());

                                            if (alImageList.get(i).getFileName() != null) {

                                                JSONObject jsObjImgURL = new JSONObject();
                                                jsObjImgURL.put("imageFileName", alImageList.get(i).getImageURL().getImageFileName());
                                                jsObjImgURL.put("imageFilePath", alImageList.get(i).getPath());
                                                jsObjImgURL.put("imageName", alImageList.get(i).getFileName());
                                                jsonObjectImage.put("imageURL", jsObjImgURL);
                                                jsonObjectImage.put("image_Caption", alImageList.get(i).getImageCaption());

                                            }
                                        }

                                        jsonSpec.put("customFormImage", jsonObjectImage);
                                        substanceListjson.put(jsonSpec);
                                    }

                                    // Wraps the JSON text in a CustomFieldsData row marked
                                    // unsynced. If serialisation throws, customFields keeps
                                    // whatever it held before, which is null on the first save.
                                    customFields = new CustomFieldsData();
                                    customFields.setSubString(substanceListjson.toString());
                                    customFields.setTempCustomerId(offLineCustomer.getTempCustomerId());
                                    customFields.setRecordState(1);
                                    customFields.setSync(false);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }


                            // With no before-adding forms, the customer, custom fields and contact
                            // are inserted now. With before-adding forms, nothing is stored here;
                            // the built objects, contact included, go to FormActivity as extras.
                            if (db.getFormBeforeAddingCustomer().isEmpty()) {

                                db.InsertFirstOfflinecustomer(offLineCustomer, false);
                                if (customFields != null) {
                                    db.insertCustomFields(customFields);
                                }
                                if (customerContact != null) {
                                    db.insertCustomersContact(customerContact);
                                }
                                CommonValues.showCustomToast(mContext, getResources().getString(R.string.customer_added_successfully));
                                HashMap<String,Object> values = new HashMap<>();
                                values.put("Territory",offLineCustomer.getTerritory());
                                values.put("Industry",offLineCustomer.getIndustry());
                                // Records an analytics event with the chosen territory and
                                // industry.
                                CleverTapManage manage = new CleverTapManage(mContext, "Add Customer", values, true);
                                manage.CleverTapUpdate();


                                // Stops further taps from inserting again while the add-visit
                                // dialog path keeps this screen open.
                                save.setClickable(false);

                                // When after-adding forms exist, FormActivity receives the
                                // customer and custom fields but not the contact, which is already
                                // stored; otherwise the add-visit dialog is shown over this
                                // screen.
                                if (!db.getFormAfterAddingCustomer().isEmpty()) {

                                    Intent intent = new Intent(mContext, FormActivity.class);
                                    intent.putExtra("action", "AfterAddCustomer");
                                    intent.putExtra("offLineCustomer", offLineCustomer);
                                    intent.putExtra("customFields", customFields);
                                    intent.putExtra("isCallFrom", "isFromAddNewCustomer");

                                    startActivity(intent);
                                    finish();
                                } else {

                                    CommonValues commonValues = new CommonValues();
                                    commonValues.fnShowDialogForAddVisit(mContext, "isFromAddNewCustomer", offLineCustomer, false);

                                }

                            } else {

                                Intent intent = new Intent(mContext, FormActivity.class);
                                intent.putExtra("action", "BeforeAddCustomer");
                                intent.putExtra("offLineCustomer", offLineCustomer);
                                intent.putExtra("customFields", customFields);
                                intent.putExtra("customerContact", customerContact);
                                intent.putExtra("isCallFrom", "isFromAddNewCustomer");
                                startActivity(intent);
                                finish();
                            }
                            save.setEnabled(true);
                        } else {
                            // The same name, location id and territory are already stored offline.
                            CommonValues.showCustomToast(mContext, getResources().getString(R.string.customer_already_exists));
                            save.setEnabled(true);
                        }


                    }
                }
                // Office (0) or home (-1): needs the onCreate location snapshot, then sends or
                // stores a UserHomeOffice.
                if (customerType == 0 || customerType == -1) {
                    if (wholeAdd != null) {

                    // Without the onCreate location snapshot nothing can be recorded.
                    if (location == null) {
                        CommonValues.showCustomToast(mContext, getResources().getString(R.string.unable_location));
                        return;
                    }
                    UserHomeOffice homeOffice = new UserHomeOffice();


                    CommonValues commonValues = new CommonValues();
                    {
                        // homeOffice takes the current user's id and the home/office type from
                        // userTypeNum (1 for home in the spinner).
                        homeOffice.setId(CommonValues.getUserData(mContext).getId());
                        homeOffice.setType(userTypeNum);
                        homeOffice.setLatitude(location.getLatitude());
                        homeOffice.setLangitude(location.getLongitude());
                    }
                    Constants.Log(TAG, "Lat = " + homeOffice.getLatitude() + ", Long=" + homeOffice.getLangitude());
                    userHomeOffice = homeOffice;
                    try {
                        // Online, createAsyncUserOH sends the record and closes the screen on
                        // success. Offline, the record is stored as JSON under OfficeRecord or
                        // HomeRecord in its own preferences file, home also saves its coordinates,
                        // and the screen closes at once.
                        if (Constants.isNetworkAvailable(mContext)) {
                            createAsyncUserOH(homeOffice);
                        } else {
                                if (customerType == 0) {
                                    SharedPreferences sharedPreferences = mContext.getSharedPreferences("shared_office_record", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = sharedPreferences.edit();
                                    Gson gson = new Gson();
                                    String json = gson.toJson(homeOffice);
                                    editor.putString("OfficeRecord", json);
                                    editor.commit();
                                    CommonValues.showCustomToast(mContext, getResources().getString(R.string.office_location_saved));
                                } else {
                                    SharedPreferences sharedPreferences = mContext.getSharedPreferences("shared_home_record", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = sharedPreferences.edit();
                                    Gson gson = new Gson();
                                    String json = gson.toJson(homeOffice);
                                    editor.putString("HomeRecord", json);
                                    editor.commit();
                                    CommonValues.showCustomToast(mContext, getResources().getString(R.string.home_location_saved));
                                    SharePref.savePreferences(mContext, Constants.HomeLatitude, String.valueOf(homeOffice.getLatitude()));
                                    SharePref.savePreferences(mContext, Constants.HomeLongitude, String.valueOf(homeOffice.getLangitude()));
                                }

                            finish();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }}
                // Existing customer: allowed only when isAllowEditUser returns 1. The typed text
                // must equal a search result's "name-location" label; for example, name "Star" and
                // location "North" give "Star-North", which matches the typed "star-north" here.
                if (customerType == -2) {

                    final CommonValues commonValues = new CommonValues();
                    if (commonValues.isAllowEditUser(mContext) == 1) {
                        String text = auto_tv_pin.getText().toString();
                        Constants.Log("App ", "customer name" + text);

                        for (int i = 0; i < allCustomer.size(); i++) {
                            // Entries with a blank name echo the typed text in a toast and compare
                            // case-sensitively; other entries compare ignoring case.
                            if (allCustomer.get(i).getCustomerName() == null || allCustomer.get(i).getCustomerName().trim().equals("")) {
                                CommonValues.showCustomToast(CustomerActivity.this, auto_tv_pin.getText().toString());

                                if ((allCustomer.get(i).getCustomerName() + "-" + allCustomer.get(i).getCustomerLocation()).equals(auto_tv_pin.getText().toString())) {
                                    isValid = true;
                                    allCustomer.get(i).getCustomerId();
                                    break;
                                }

                            } else {
                                if ((allCustomer.get(i).getCustomerName() + "-" + allCustomer.get(i).getCustomerLocation()).equalsIgnoreCase(auto_tv_pin.getText().toString())) {
                                    isValid = true;
                                    break;
                                }

                            }

                        }
                        Constants.Log("App ", "customer name exists" + isValid);
                        if (isValid) {
                            // The record is loaded by the static customerId set when a suggestion
                            // was picked, not from the matched entry.
                            offLineCustomer = db.fnGetOfflineCustomersByCustomerId(customerId);
                            UpdateCustomerAddress(offLineCustomer);
                        } else {
                            // No match: the search box shows an error and nothing is updated.
                            auto_tv_pin.setError(Html.fromHtml(getResources().getString(R.string.pls_enter_customer_name)));

                            return;
                        }


                    } else {
                        CommonValues.showCustomToast(mContext, getResources().getString(R.string.user_doesnt_have_permission));
                    }


                }

            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Records an analytics event each time this screen opens.
        CleverTapManage manage = new CleverTapManage(mContext,"PIN","",true);
        manage.CleverTapUpdate();

    }

    /**
     * Loads the user's active territories from the server. On SUCCESS the list is rebuilt as the
     * placeholder plus all returned territories sorted by name, each also stored locally, and a
     * new adapter is set. On any other status, or a Volley error, the list falls back to the
     * placeholder plus the stored territories.
     */
    public void FetchTerritory() {
        final CommonValues commonValues = new CommonValues();
        String url = "";
        {
            url = "territoryCategory/active/territory/user/" + commonValues.getUserData(mContext).getUserId();
        }
        GetServiceCall service = new GetServiceCall(mContext, url, GetServiceCall.TYPE_JSONOBJECT, GetServiceCall.TYPE_GET, true, Request.Priority.IMMEDIATE) {
            @Override
            public void response(String response) {
                super.response(response);

                // The reply is read as a UserResult, whose result is re-serialised and parsed as a
                // Territory list.
                UserResult userResult = new Gson().fromJson(response, UserResult.class);
                if (userResult.getStatus().equalsIgnoreCase("SUCCESS")) {

                    Type type;
                    Gson gson = new Gson();
                    type = new TypeToken<List<Territory>>() {}.getType();
                    alTerritory.clear();
                    List<Territory> alTer = gson.fromJson(gson.toJson(userResult.getResult()), type);
                    if(alTer.isEmpty()){
                        Territory table = new Territory();
                        table.setId(0);
                        table.setCategoryName(getResources().getString(R.string.select_territory));
                        alTerritory.add( table);
                    }else{
                        Territory table = new Territory();
                        table.setId(0);
                        table.setCategoryName(getResources().getString(R.string.select_territory));
                        alTerritory.add( table);
                        Constants.Log("save location", "Territory size :" + alTerritory);
                        // Case-insensitive sort: "north", "East" and "central" become "central",
                        // "East", "north".
                        Collections.sort(alTer, new Comparator<Territory>() {
                            @Override
                            public int compare(Territory o1, Territory o2) {
                                return o1.getCategoryName().compareToIgnoreCase(o2.getCategoryName());
                            }
                        });
                        for (Territory territory : alTer) {
                            alTerritory.add(territory);
                            // Each territory is also stored locally, so the next onCreate finds
                            // stored rows and does not call this request.
                            db.insertTerritory(territory);
                        }
                        Constants.Log(TAG, "Territory data: " + alTerritory.toString());

                    }


                    mAdapterTerritories = new ArrayAdapter<Territory>(mContext, android.R.layout.simple_spinner_item, alTerritory);
                    mAdapterTerritories.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spin_territory.setAdapter(mAdapterTerritories);

                } else {
                    alTerritory.clear();
                    Territory territory = new Territory();
                    territory.setId(0);
                    territory.setCategoryName(getResources().getString(R.string.select_territory));
                    alTerritory.add(territory);
                    // Stored territories go after the placeholder at index 1. An existing adapter
                    // already wraps alTerritory, so notifying it is enough; otherwise a new one is
                    // created.
                    alTerritory.addAll(1, db.getAllTerritories());
                    if (mAdapterTerritories != null) {
                        mAdapterTerritories.notifyDataSetChanged();
                    } else {
                        mAdapterTerritories = new ArrayAdapter<Territory>(mContext, android.R.layout.simple_spinner_item, alTerritory);
                        mAdapterTerritories.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        spin_territory.setAdapter(mAdapterTerritories);
                    }
                }

            }

            @Override
            public void error(VolleyError volleyError) {
                super.error(volleyError);
                // Network errors fall back the same way as a non-SUCCESS reply.
                alTerritory.clear();
                Territory territory = new Territory();
                territory.setId(0);
                territory.setCategoryName(getResources().getString(R.string.select_territory));
                alTerritory.add(territory);
                alTerritory.addAll(1, db.getAllTerritories());
                if (mAdapterTerritories != null) {
                    mAdapterTerritories.notifyDataSetChanged();
                } else {
                    mAdapterTerritories = new ArrayAdapter<Territory>(mContext, android.R.layout.simple_spinner_item, alTerritory);
                    mAdapterTerritories.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spin_territory.setAdapter(mAdapterTerritories);
                }
            }
        };
        service.start();

    }
    /**
     * Rewrites the given customer's address from a fresh read of the current location, and marks
     * the record unsynced with addressUpdated set. With no before-update forms, the offline row is
     * updated and the screen closes, opening FormActivity for after-update forms if there are any;
     * with before-update forms, the changed customer is handed to FormActivity instead. With no
     * location nothing happens, and any exception is printed while the screen stays open.
     */
    public void UpdateCustomerAddress(Customers customer) {

        DatabaseHandler db = new DatabaseHandler(mContext);

        try {
            Location location = LocationTrackService.mCurrentLocation;
            if (location == null) {
                location = LocationTrackService.mCurrentLocation;
            }
            if (location != null) {
                LocationTrackService trackService = new LocationTrackService();
                String wholeAdd = trackService.resolveAddress(location, null, true, mContext);

                customer.setCustomerAddress1(CommonValues.giveStringWithoutEmoji(wholeAdd));
                Log.d("emoji", "wholeAdd at updateCustomerAddress = " + customer.getCustomerAddress1());
                customer.setLastknownLangitude(location.getLongitude());
                customer.setLastknownLatitude(location.getLatitude());
                customer.setUpdatedOn(dateTime1.GetDateFromTimeStampString(dateTime1.getCurrentTimestamp(), "yyyy-MM-dd HH:mm:ss", Constants.ConstaTimeZoneGMT));
                // Record state 1 when neither id is set, meaning a record created on the device;
                // otherwise 2, an update of a known record.
                if (customer.getCustomerId() == 0 && customer.getId() == 0) {
                    customer.setRecordState(1);
                } else {
                    customer.setRecordState(2);
                }

                customer.setSynced(false);
                customer.setAddressUpdated(true);

                //calling form activity
                if (db.getFormBeforeUpdateCustomer().isEmpty()) {

                    db.updateOffLineCustomerByTempId(customer);
                    CommonValues.showCustomToast(mContext, getResources().getString(R.string.address_of_updated) + " \"" + custName + " " + getResources().getString(R.string.updated_successfully));
                    final HashMap<String, Object> eventAttributes = new HashMap<>();
                    eventAttributes.put("Location Changed", "Yes");
                    CleverTapManage manage = new CleverTapManage(mContext, "Update Customer", eventAttributes, true);
                    manage.CleverTapUpdate();

                    // finish() only marks the activity to close, so starting FormActivity
                    // afterwards still works.
                    finish();

                    if (!db.getFormAfterUpdateCustomer().isEmpty()) {
                        Intent intent = new Intent(mContext, FormActivity.class);
                        intent.putExtra("action", "AfterUpdateCustomer");
                        intent.putExtra("iscallingFrom", "slideUpFragment");
                        startActivity(intent);
                        finish();
                    }

                } else {
                    // isValid is reset before the hand-off.
                    isValid = false;
                    Intent intent = new Intent(mContext, FormActivity.class);
                    intent.putExtra("action", "BeforeUpdateCustomer");
                    intent.putExtra("iscallingFrom", "slideUpFragment");
                    intent.putExtra("offLineCustomer", customer);
                    startActivity(intent);
                    finish();
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the UserHomeOffice as JSON in a PUT to user/officeHome behind a progress dialog, and
     * acts on the reply by customerType. On SUCCESS, 1 stores the returned customer as synced, -1
     * saves the home coordinates and closes, 0 saves the office values and closes, and other
     * values show the server's message. On POOR_INTERNET, 1 stores the customer offline when
     * allowed, and 0 or -1 store the record JSON in preferences. Errors only hide the dialog, so
     * the screen stays open for another try.
     */
    private void createAsyncUserOH(UserHomeOffice homeOffice) throws JSONException {
        viewDialog = new ViewDialog(mContext);
        viewDialog.showDialog();

        // Gson's field names become the JSON keys of the request body.
        String json = new Gson().toJson(homeOffice, UserHomeOffice.class);

        JSONObject jsonObject = new JSONObject(json);
        GetServiceCall service = new GetServiceCall(mContext, "user/officeHome", GetServiceCall.TYPE_JSONOBJECT, GetServiceCall.TYPE_PUT, jsonObject) {
            @Override
            public void response(String response) {
                super.response(response);

                // The dialog is hidden before the reply is parsed, whatever the status.
                if (viewDialog != null) {
                    viewDialog.hideDialog();
                }
                UserResult result = new Gson().fromJson(response, UserResult.class);
                if (result.getStatus().equals(
                        "SUCCESS")) {

                    if (customerType == 1) {
                        CommonValues.showCustomToast(mContext, getResources().getString(R.string.customer_added_successfully));
                        Constants.Log("appointment fragment", "new cust result :" + result.getResult());
                        String custId = "";
                        try {

                            // The created record's id is read from the result re-serialised to
                            // JSON; if that fails, custId stays empty.
                            JSONObject jsonRootObject = new JSONObject(gson.toJson(result.getResult()));
                            custId = jsonRootObject.getString("id");

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        newCustId = custId;
                        Type type = new TypeToken<Customer>() {
                        }.getType();
                        Customer customer1 = gson.fromJson(gson.toJson(result.getResult()), type);

                        DatabaseHandler db = new DatabaseHandler(mContext);
                        // Marked as synced because the record came from the server; its print-as
                        // name is set to its name.
                        customer1.setSynced(true);

                        customer1.setCustomerPrintas(customer1.getCustomerName());
                        db.fnInsertCustomerForAPI(customer1);

                        final HashMap<String,Object> values = new HashMap<>();
                        values.put("Territory",customer1.getTerritory());
                        values.put("Industry",customer1.getIndustry());
                        CleverTapManage manage = new CleverTapManage(mContext,"Add Customer",values,true);
                        manage.CleverTapUpdate();


                        // FormActivity is opened only when after-adding forms exist; otherwise
                        // this screen stays open.
                        if (!db.getFormAfterAddingCustomer().isEmpty()) {
                            Intent intent = new Intent(mContext, FormActivity.class);
                            intent.putExtra("action", "AfterAddCustomer");
                            startActivity(intent);
                            finish();
                        }

                    } else if (customerType == -1) {

                        final HashMap<String,Object> values = new HashMap<>();
                        CleverTapManage manage = new CleverTapManage(mContext,"Home Location",values,true);
                        manage.CleverTapUpdate();

                        CommonValues.showCustomToast(mContext, getResources().getString(R.string.home_location_saved));
                        // Home coordinates go into the HomeLatitude and HomeLongitude preference
                        // keys.
                        SharePref.savePreferences(mContext, Constants.HomeLatitude, String.valueOf(userHomeOffice.getLatitude()));
                        SharePref.savePreferences(mContext, Constants.HomeLongitude, String.valueOf(userHomeOffice.getLangitude()));
                        finish();
                    } else {
                        if (customerType == 0) {
                            final HashMap<String,Object> values = new HashMap<>();
                            values.put("TimeStamp",dateTime1.getCurrentTimestamp());
                            CleverTapManage manage = new CleverTapManage(mContext,"Office Location",values,true);
                            manage.CleverTapUpdate();
                            CommonValues.showCustomToast(mContext, getResources().getString(R.string.office_location_saved));
                            SharePref.savePreferences(mContext, Constants.OfficeLongitude, String.valueOf(userHomeOffice.getLatitude()));
                            SharePref.savePreferences(mContext, Constants.OfficeLongitude, String.valueOf(userHomeOffice.getLangitude()));
                            finish();
                        } else {
                            // Any other customerType shows the server's error message.
                            CommonValues.showCustomToast(mContext, result.getErrorMessage().toString());
                        }
                    }

                } else if (result.getStatus().equals("POOR_INTERNET")) {
                    if (customerType == 1) {
                        if (Constants.getOfflinePermission(mContext)) {
                            // The offline fallback needs the offline permission and no stored
                            // duplicate; the record then gets a temporary id, record state 1 and
                            // an empty address line.
                            if (!db.fnCheckIfAlreadyCustomerExists(name, customer.getCustomerLocation(), customer.getTerritory())) {
                                List<AdminForms> formBeforeCustomer;
                                List<AdminForms> formAfterCustomer;
                                formBeforeCustomer = db.getFormBeforeAddingCustomer();
                                customer.setOffline(true);
                                customer.setCustomerAddress1("");
                                customer.setId(Constants.fnGetMobileTempIdForOffline(mContext));
                                customer.setRecordState(1);
                                customer.setIsSynced(true);
                                // Same before/after form routing as the offline save in onCreate.
                                if (formBeforeCustomer.isEmpty()) {
                                    Constants.Log(TAG, "No forms present so calling createAsync: ");
                                    db.fnInsertCustomerForAPI(customer);
                                    Constants.Log(TAG, "Offline customer after DB insertion: " + customer.toString());
                                    CommonValues.showCustomToast(mContext, getResources().getString(R.string.customer_added_successfully));
                                    save.setClickable(false);
                                    formAfterCustomer = db.getFormAfterAddingCustomer();
                                    newCustId = customer.getId();
                                    finish();
                                    if (!formAfterCustomer.isEmpty()) {
                                        Intent intent = new Intent(mContext, FormActivity.class);
                                        intent.putExtra("action", "AfterAddCustomer");
                                        startActivity(intent);
                                        finish();

                                    }
                                } else {
                                    Constants.Log(TAG, "In else switching to Form activity before add customer");
                                    Intent intent = new Intent(mContext, FormActivity.class);
                                    intent.putExtra("action", "BeforeAddCustomer");
                                    intent.putExtra("Customer", customer);
                                    startActivity(intent);
                                    finish();

                                }
                            } else {
                                CommonValues.showCustomToast(context, context.getResources().getString(R.string.customer_already_exists));

                                save.setEnabled(true);
                            }


                        } else {
                            CommonValues.showCustomToast(mContext, getResources().getString(R.string.no_poor_internet));

                        }
                    } else {
                        // Office or home without a usable connection: the JSON is kept in
                        // preferences. Office leaves the screen open, while home also saves its
                        // coordinates and closes.
                        if (customerType == 0) {
                            SharedPreferences sharedPreferences = mContext.getSharedPreferences("shared_office_record", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            Gson gson = new Gson();
                            String json = gson.toJson(userHomeOffice);
                            editor.putString("OfficeRecord", json);
                            editor.commit();

                            CommonValues.showCustomToast(mContext, getResources().getString(R.string.office_location_saved));
                        } else {
                            if (customerType == -1) {
                                SharedPreferences sharedPreferences = getSharedPreferences("shared_home_record", Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                Gson gson = new Gson();
                                String json = gson.toJson(userHomeOffice);
                                editor.putString("HomeRecord", json);
                                editor.commit();

                                CommonValues.showCustomToast(mContext, getResources().getString(R.string.home_location_saved));
                                SharePref.savePreferences(mContext, Constants.HomeLatitude, String.valueOf(userHomeOffice.getLatitude()));
                                SharePref.savePreferences(mContext, Constants.HomeLongitude, String.valueOf(userHomeOffice.getLangitude()));
                                finish();
                            }
                        }
                    }


                }
            }

            // Errors only hide the dialog.
            @Override
            public void error(VolleyError volleyError) {
                super.error(volleyError);
                if (viewDialog != null) {
                    viewDialog.hideDialog();
                }
            }
        };
        service.start();
    }


    /**
     * Appends industries to alIndustry after the placeholder. Stored rows are copied at once; with
     * none stored, the server list is fetched and replaces the stored table on SUCCESS, while an
     * error leaves only the placeholder.
     */
    private void fnFetchIndustryData() {
        List<Industry> industryList = db.fnGetAllIndustries();
        if (industryList.isEmpty()) {

            viewDialog = new ViewDialog(mContext);
            viewDialog.showDialog();
            String url = "industryCategory/active";
            GetServiceCall service = new GetServiceCall(mContext, url, GetServiceCall.TYPE_JSONOBJECT, GetServiceCall.TYPE_GET, true, Request.Priority.IMMEDIATE) {
                @Override
                public void response(String response) {
                    super.response(response);
                    if (viewDialog != null) {
                        viewDialog.hideDialog();
                    }

                    UserResult userResult = new Gson().fromJson(response, UserResult.class);
                    if (userResult.getStatus().equals("SUCCESS")) {

                        // Stored industries are cleared before the fresh list is inserted, so
                        // repeated fetches do not duplicate rows.
                        db.fnDeleteIndustry();
                        Type type;
                        final Gson gson = new Gson();
                        type = new TypeToken<List<Industry>>() {}.getType();
                        List<Industry> alIndustryData = gson.fromJson(gson.toJson(userResult.getResult()), type);

                        for (int i = 0; i < alIndustryData.size(); i++) {
                            Industry industry1 = alIndustryData.get(i);
                            alIndustry.add(industry1);
                            db.fnInsertIndustry(industry1);
                        }


                    }
                }

                @Override
                public void error(VolleyError volleyError) {
                    super.error(volleyError);
                    if (viewDialog != null) {
                        viewDialog.hideDialog();
                    }
                }
            };

            service.start();
        } else {
            // Stored industries are appended after the placeholder at index 0.
            for (int i = 0; i < industryList.size(); i++)
                this.alIndustry.add(industryList.get(i));
        }


    }

    /**
     * Opens the given URL and decodes the stream into a Bitmap through an 8 KB buffer. Any
     * failure, such as a malformed URL or unreadable data, is printed and null is returned; both
     * streams are closed in finally. The I/O blocks the calling thread.
     */
    public static Bitmap getBitMap(String imageUrl) {
        Bitmap bm = null;
        InputStream in = null;
        BufferedInputStream buf = null;
        try {
            URL url = new URL(imageUrl);
            URLConnection conn = url.openConnection();
            conn.connect();
            in = conn.getInputStream();
            buf = new BufferedInputStream(in, 8192); // 8kb size
            // Decode Bitmap
            bm = BitmapFactory.decodeStream(buf);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (buf != null) {
                try {
                    buf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bm;
    }


    /**
     * Fills the existing-customer dropdown for the typed query. With offline permission it
     * searches the local store; otherwise it asks the server and stores the results. A customer
     * with a location is shown as "print-as-location" when its print-as name contains the query
     * (case-sensitive) and as "name-location" otherwise; without a location, the offline path
     * shows the print-as name alone and the online path the name alone.
     */
    private void createAsync(String query) {

        if (Constants.getOfflinePermission(mContext)) {
            allCustomer = db.fnGetOffLineCustomersByCustomerName(query);

            // Clears the static backing lists; the new adapter wraps dataCustomerNames, so
            // adapter1.add appends straight into it.
            if (dataCustomerNames != null && !dataCustomerNames.isEmpty()) {
                dataCustomerNames.clear();
                dataCustomerId.clear();

            }
            adapter1 = new ArrayAdapter<SearchCustomerPojo>(mContext, R.layout.listitem_customers, dataCustomerNames);

            for (Customers customer : allCustomer) {
                SearchCustomerPojo searchCustomerPojo = new SearchCustomerPojo();

                // Example: print-as "Star Ltd", name "Star", location "North". Query "Sta" gives
                // "Star Ltd-North", while query "sta" gives "Star-North", because contains() is
                // case-sensitive. Entries without a location continue early and skip the map entry
                // and adapter refresh below.
                if (customer.getCustomerLocation().equals("")) {
                    if (customer.getCustomerPrintas().contains(query.toString())) {
                        String Name = customer.getCustomerPrintas();
                        int customerId = customer.getCustomerId();
                        searchCustomerPojo.setCustomerName(Name);
                        searchCustomerPojo.setCustomerId(customerId);
                        adapter1.add(searchCustomerPojo);
                        continue;
                    } else {
                        String Name = customer.getCustomerPrintas();

                        int customerId = customer.getCustomerId();
                        searchCustomerPojo.setCustomerName(Name);
                        searchCustomerPojo.setCustomerId(customerId);

                        adapter1.add(searchCustomerPojo);
                        continue;
                    }
                } else {
                    if (customer.getCustomerPrintas().contains(query.toString())) {
                        String Name = customer.getCustomerPrintas() + "-" + customer.getCustomerLocation();
                        int customerId = customer.getCustomerId();
                        searchCustomerPojo.setCustomerName(Name);
                        searchCustomerPojo.setCustomerId(customerId);
                        adapter1.add(searchCustomerPojo);
                    } else {
                        String Name = customer.getCustomerName() + "-" + customer.getCustomerLocation();
                        int customerId = customer.getCustomerId();
                        searchCustomerPojo.setCustomerName(Name);
                        searchCustomerPojo.setCustomerId(customerId);

                        adapter1.add(searchCustomerPojo);
                    }


                }


                // Maps the label to the record id; the adapter is set and refreshed after each
                // customer, so the dropdown grows as the loop runs.
                hm_customer.put(searchCustomerPojo.getCustomerName(), String.valueOf(customer.getId()));
                Constants.Log(TAG, "Csutomer size: " + dataCustomerNames.size() + " Name: " + searchCustomerPojo.getCustomerName());
                customer.setSynced(true);
                customer.setCustomerPrintas(customer.getCustomerPrintas());
                auto_tv_pin.setAdapter(adapter1);
                adapter1.notifyDataSetChanged();
            }

        } else {
            // Without offline permission, the query is sent to the customer search endpoint,
            // URL-encoded with Uri.encode.
            String url = "https://api.app-service.example/search/customers/mobile/" + Uri.encode(query) + "/list";

            GetServiceCall service = new GetServiceCall(mContext, url, GetServiceCall.TYPE_JSONOBJECT, GetServiceCall.TYPE_GET, true, Request.Priority.IMMEDIATE) {
                @Override
                public void response(String response) {
                    super.response(response);
                    // Replies other than SUCCESS leave the dropdown as it was.
                    UserResult userResult = new Gson().fromJson(response, UserResult.class);
                    if (userResult.getStatus().equals("SUCCESS")) {
                        // A SUCCESS reply replaces the previous results: the map, the adapter and
                        // both static lists are cleared first.
                        hm_customer.clear();
                        if (adapter1 == null) {
                            adapter1 = new ArrayAdapter<SearchCustomerPojo>(mContext, R.layout.listitem_customers, new ArrayList<SearchCustomerPojo>());
                        }
                        adapter1.clear();
                        dataCustomerNames.clear();
                        dataCustomerId.clear();
                        Type type;
                        Gson gson = new Gson();
                        type = new TypeToken<List<Customers>>() {}.getType();
                        allCustomer = gson.fromJson(gson.toJson(userResult.getResult()), type);


                        // The first pass adds each customer's plain name to dataCustomerNames; the
                        // second pass below adds the formatted labels as well.
                        for (int i = 0; i < allCustomer.size(); i++) {
                            SearchCustomerPojo pojo = new SearchCustomerPojo();
                            pojo.setCustomerId(allCustomer.get(i).getCustomerId());
                            pojo.setCustomerName(allCustomer.get(i).getCustomerName());

                            dataCustomerNames.add(pojo);

                        }

                        for (Customers customer : allCustomer) {
                            SearchCustomerPojo searchCustomerPojo = new SearchCustomerPojo();

                            String Name = "";

                            // Without a location, the name is shown alone in both branches here,
                            // while the offline path shows the print-as name.
                            if (customer.getCustomerLocation().equals("")) {
                                if (customer.getCustomerPrintas().contains(query.toString())) {
                                    Name = customer.getCustomerName();
                                    int customerId = customer.getCustomerId();
                                    searchCustomerPojo.setCustomerId(customerId);
                                    searchCustomerPojo.setCustomerName(Name);
                                    adapter1.add(searchCustomerPojo);
                                } else {
                                    Name = customer.getCustomerName();

                                    int customerId = customer.getCustomerId();
                                    searchCustomerPojo.setCustomerId(customerId);
                                    searchCustomerPojo.setCustomerName(Name);
                                    adapter1.add(searchCustomerPojo);
                                }
                            } else {
                                if (customer.getCustomerPrintas().contains(query.toString())) {
                                    Name = customer.getCustomerPrintas() + "-" + customer.getCustomerLocation();
                                    int customerId = customer.getCustomerId();
                                    searchCustomerPojo.setCustomerId(customerId);
                                    searchCustomerPojo.setCustomerName(Name);
                                    adapter1.add(searchCustomerPojo);
                                } else {
                                    Name = customer.getCustomerName() + "-" + customer.getCustomerLocation();
                                    int customerId = customer.getCustomerId();
                                    searchCustomerPojo.setCustomerId(customerId);
                                    searchCustomerPojo.setCustomerName(Name);
                                    adapter1.add(searchCustomerPojo);
                                }


                            }


                            dataCustomerNames.add(searchCustomerPojo);
                            hm_customer.put(Name, String.valueOf(customer.getId()));
                            Constants.Log(TAG, "Csutomer size: " + dataCustomerNames.size() + " Name: " + Name);
                            customer.setSynced(true);
                            customer.setCustomerPrintas(customer.getCustomerPrintas());
                            // Results are kept locally when the offline permission is on.
                            if (Constants.getOfflinePermission(mContext)) {
                                db.InsertFirstOfflinecustomer(customer, false);
                            }
                            // The box's adapter is replaced by a simple list of the sorted
                            // Customers objects, while adapter1 keeps the labels.
                            auto_tv_pin.setAdapter(new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_1, Sorting.offLineCustomerObjSort( (ArrayList<Customers>) allCustomer)));
                            adapter1.notifyDataSetChanged();
                        }

                    }
                }

                @Override
                public void error(VolleyError volleyError) {
                    // Errors hide the progress dialog if one is open; this search shows none
                    // itself.
                    super.error(volleyError);
                    if (viewDialog != null) {
                        viewDialog.hideDialog();
                    }
                }
            };

            service.start();
        }
    }


    /**
     * Rebuilds the custom-field form for a new customer. It reads the stored CustomField rows,
     * makes one FormField and one empty image slot per row, clears llForm, and adds views by
     * datatype, each with listeners that write into alFields at the field's index. With no stored
     * rows, both lists are left empty and the earlier views stay.
     */
    public void addView() {

        alFields = new ArrayList<>();

        List<CustomField>customFieldList;
        customFieldList = db.getCustomField();
        alImageList = new ArrayList<>();

        if (customFieldList != null && customFieldList.size() > 0) {


            for (CustomField field : customFieldList) {

                FormField formField = new FormField();

                formField.setDatatype(field.getFieldType());
                formField.setEditable(field.getEditField());
                formField.setListType(field.getListType());
                formField.setListName(field.getListName());
                formField.setAlOptions(field.getOption());
                formField.setGeoenable(field.getGeoTagEnable());
                formField.setImageCaptionenable(field.getImageCaptionEnable());
                // The stored field id, later sent as field_id_fk.
                formField.setId(field.getFieldId());
                formField.setName(field.getLabelName());
                // 1 marks the field as required, which adds an asterisk and enables the save
                // checks.
                formField.setRequire(field.getMandField());
                // Every field, not only images, gets a slot, so the indexes in alImageList match
                // alFields.
                customFormImage customformImage = new customFormImage();
                customformImage.setImageURL(imageURL);
                alImageList.add(customformImage);
                alFields.add(formField);
            }


            // Views are added in field order, so the view order matches alFields.
            llForm.removeAllViews();

            // One shared LayoutParams object is applied to many inputs; each branch sets the same
            // 5,5,0,0 margins on it, so all of them share those margins.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Fixed 120-pixel height passed to the linked dropdown builder.
            LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 120);
            LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp3.setMargins(0, 0, 0, 0);
            for (int i = 0; i < alFields.size(); i++) {
                // Each field gets its own vertical row with 15-pixel padding.
                LinearLayout ll = new LinearLayout(mContext);
                ll.setOrientation(LinearLayout.VERTICAL);
                ll.setPadding(15, 15, 15, 15);

                Constants.Log("FS", "datatype : " + alFields.get(i).getDatatype());

                // User-defined list: free text with suggestions filtered from the field's
                // comma-separated option list.
                if (alFields.get(i).getDatatype().equals("Predefined Lists") && alFields.get(i).getListType().equals("UserDefinedList")) {
                    TextView tvFormName = new TextView(mContext);
                    if (alFields.get(i).getRequire() == 1) {
                        // Required fields show an asterisk drawable to the right of the label.
                        tvFormName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.asterisk, 0);
                        tvFormName.setCompoundDrawablePadding(5);
                    }
                    tvFormName.setText(alFields.get(i).getName());
                    tvFormName.setTypeface(null, Typeface.BOLD);
                    LinearLayout.LayoutParams labelParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    labelParam.setMargins(0, 0, 0, 10);
                    tvFormName.setLayoutParams(labelParam);
                    ll.addView(tvFormName);
                    // Starts empty, so the adapter set below begins with no suggestions until the
                    // user types.
                    UserDefinedList = new ArrayList<>();


                    final AutoCompleteTextView autotextview = new AutoCompleteTextView(mContext);
                    // Id index+8000 lets the text watcher find this box again to swap its adapter.
                    autotextview.setId(i + 8000);
                    autotextview.setBackgroundResource(R.drawable.edt_back);
                    autotextview.setHint(getResources().getString(R.string.enter) + alFields.get(i).getListName());

                    ll.addView(autotextview);
                    //Set userDefinedList
                    final PreDefined userDefined = new PreDefined();

                    // Sorted ascending; an empty list stays empty.
                    userDefined.setOptionList(Sorting.ascending((ArrayList<String>) UserDefinedList));
                    alFields.get(i).setPreDefined(userDefined);
                    final int j = i;
                    autotextview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Stores the picked suggestion text as the value; the assignment sits
                            // in a loop over the current suggestions, which hold at least one
                            // entry whenever a pick is possible.
                            for (String str : UserDefinedList) {
                                alFields.get(j).setValue(parent.getItemAtPosition(position).toString());
                            }
                        }
                    });
                    ArrayList<String> strAddOnLocation = new ArrayList<>();

                    // customFieldList and alFields share indexes because alFields was built from
                    // it in order.
                    String options1 = customFieldList.get(i).getPredefined_option_list();
                    // Options are comma-separated: "Gold,Silver,Bronze" gives three options.
                    String[] valuesAddOnLocation1 = options1.split(",");
                    for (int k = 0; k < valuesAddOnLocation1.length; k++) {
                        strAddOnLocation.add(valuesAddOnLocation1[k]);
                    }
                    alFields.get(i).setAlOptions(strAddOnLocation);

                    final int ij = i;
                    autotextview.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            // Filters options by case-insensitive substring and sorts them: with
                            // the options above, typing "l" keeps "Gold" and "Silver".
                            if (s.length() > 0) {
                                UserDefinedList = new ArrayList<>();
                                for (String str : alFields.get(ij).getAlOptions()) {
                                    if (str.toLowerCase().contains(s.toString().toLowerCase())) {
                                        UserDefinedList.add(str);
                                    }
                                }
                                if (UserDefinedList.size() > 0) {
                                    //Set userDefinedList
                                    final PreDefined userDefined = new PreDefined();

                                    userDefined.setOptionList(Sorting.ascending((ArrayList<String>) UserDefinedList));
                                    alFields.get(ij).setPreDefined(userDefined);
                                    DebugFile.generateFieldSenseDebugLog("Customer UserDefinedList selected option=" + s.toString() + "Predefined set data" + alFields.get(ij).getPreDefined());
                                    ArrayAdapter<String> addOnAdapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_dropdown_item, alFields.get(ij).getPreDefined().getOptionList());

                                    AutoCompleteTextView addOnTextView = findViewById(ij + 8000);
                                    addOnTextView.setAdapter(addOnAdapter);
                                    addOnAdapter.notifyDataSetChanged();

                                    // Marks the field as not matching when the first suggestion
                                    // differs from the typed text.
                                    if (!UserDefinedList.get(0).toString().equalsIgnoreCase(autotextview.getText().toString()))
                                        SelectUserDefinedValue.put(ij, false);


                                }
                            }
                            // Every edit clears the value, so it stays filled only after a
                            // suggestion is picked and not edited again.
                            alFields.get(ij).setValue("");
                        }
                    });


                    // Initial adapter, empty until the user types.
                    ArrayAdapter<String> addOnAdapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_dropdown_item, alFields.get(i).getPreDefined().getOptionList());
                    autotextview.setAdapter(addOnAdapter);

                    //adding linear layout to the main layout
                    llForm.addView(ll);
                } else if (alFields.get(i).getDatatype().equals("Predefined Lists") && alFields.get(i).getListType().equals("SystemDefinedList")) {
                    // System-defined list: a customer picker whose suggestions come from the
                    // offline store or from the server.
                    final List<String> systemDefinedList = new ArrayList<>();
                    TextView tvFormName = new TextView(mContext);
                    if (alFields.get(i).getRequire() == 1) {
                        tvFormName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.asterisk, 0);
                        tvFormName.setCompoundDrawablePadding(5);
                    }
                    tvFormName.setText(alFields.get(i).getName());
                    tvFormName.setTypeface(null, Typeface.BOLD);
                    LinearLayout.LayoutParams labelParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    labelParam.setMargins(0, 0, 0, 10);
                    tvFormName.setLayoutParams(labelParam);
                    ll.addView(tvFormName);


                    final AutoCompleteTextView autotextview = new AutoCompleteTextView(mContext);
                    autotextview.setId(i + 8000);
                    autotextview.setBackgroundResource(R.drawable.edt_back);
                    autotextview.setHint(getResources().getString(R.string.enter) + alFields.get(i).getListName());

                    ll.addView(autotextview);
                    // Records that the form contains a customer-picker field.
                    containcustomer = true;
                    //Set system defined list
                    final PreDefined systemDefined = new PreDefined();
                    // Starts empty; the watcher fills it.
                    systemDefined.setOptionList(systemDefinedList);

                    alFields.get(i).setPreDefined(systemDefined);
                    final int j = i;

                    // On a pick, the label is cut at its last '-' and trimmed, so "Star-East -
                    // North" becomes "Star-East". It is then matched against the loaded customers
                    // by name or print-as, ignoring case, and the first match sets the value,
                    // customer name and record id. The outer loop runs at most once, and not at
                    // all when the list is empty.
                    autotextview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            for (String str : systemDefinedList) {
                                String newStr;
                                // With a single suggestion, that entry is used regardless of the
                                // position.
                                if (systemDefinedList.size() > 1)
                                    newStr = (String) parent.getItemAtPosition(position);
                                else
                                    newStr = systemDefinedList.get(0);
                                if (newStr.contains("-")) {
                                    int index = newStr.lastIndexOf('-');
                                    newStr = newStr.substring(0, index).trim();
                                }
                                // customers holds the last lookup made by the watcher; a label
                                // with no match leaves the value empty.
                                for (Customers customer : customers) {
                                    if (newStr.equalsIgnoreCase(customer.getCustomerName().trim()) || newStr.equalsIgnoreCase(customer.getCustomerPrintas().trim())) {
                                        SelectCustomer = true;
                                        alFields.get(j).setValue(newStr);
                                        alFields.get(j).setCustomerName(customer.getCustomerName());
                                        alFields.get(j).setCustomerid(String.valueOf(customer.getId()));
                                        break;
                                    }
                                }
                                break;
                            }
                        }
                    });


                    final int ij = i;
                    autotextview.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {


                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            // Text placed by picking a suggestion is ignored here.
                            if (!autotextview.isPerformingCompletion()) {
                                if (s.length() >= 3) {
                                    String key = s.toString();

                                    SelectCustomer = false;
                                    // When the typed text equals an existing suggestion, the
                                    // offline reload is skipped so the current list is kept.
                                    for (String str : systemDefinedList) {
                                        if (str.equalsIgnoreCase(key)) {
                                            searchNewList = true;
                                            break;
                                        } else
                                            searchNewList = false;
                                    }

                                    // The offline store is used whenever the offline permission is
                                    // on, even if the device is online.
                                    if (Constants.getOfflinePermission(CustomerActivity.this)) {

                                        if (!searchNewList) {
                                            systemDefinedList.clear();
                                            customers.clear();
                                            // The store is searched with the text before the first
                                            // '-': "Star-East-North" searches "Star".
                                            if (key.contains("-")) {
                                                int index = key.indexOf('-');
                                                key = key.substring(0, index);
                                            }
                                            customers = db.fnGetOffLineCustomersByCustomerName(key);

                                            for (int i = 0; i < customers.size(); i++) {
                                                // The print-as name is used when it is not empty
                                                // and the typed text contains it; otherwise the
                                                // name is shown.
                                                if (!customers.get(i).getCustomerPrintas().isEmpty() && s.toString().contains(customers.get(i).getCustomerPrintas())) {
                                                    systemDefinedList.add(customers.get(i).getCustomerPrintas() + "-" + customers.get(i).getCustomerLocation());
                                                } else {
                                                    systemDefinedList.add(customers.get(i).getCustomerName() + "-" + customers.get(i).getCustomerLocation());
                                                }

                                            }

                                            // The adapter is swapped only when at least one
                                            // customer was found; otherwise the old suggestions
                                            // stay.
                                            if (systemDefinedList.size() > 0) {
                                                //Set system defined list
                                                final PreDefined systemDefined = new PreDefined();
                                                systemDefined.setOptionList(systemDefinedList);
                                                alFields.get(ij).setPreDefined(systemDefined);
                                                ArrayAdapter<String> addOnAdapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_dropdown_item, alFields.get(ij).getPreDefined().getOptionList());
                                                AutoCompleteTextView addOnTextView = findViewById(ij + 8000);
                                                addOnTextView.setAdapter(addOnAdapter);
                                                addOnAdapter.notifyDataSetChanged();

                                            }
                                        }


                                    } else if (Constants.isNetworkAvailable(CustomerActivity.this)) {
                                        // Online without offline permission: asks the server with
                                        // the typed text behind a progress dialog.
                                        viewDialog = new ViewDialog(mContext);
                                        viewDialog.showDialog();
                                        String url = "search/customers/mobile/" + Uri.encode(autotextview.getText().toString()) + "/listOffline";
                                        GetServiceCall service = new GetServiceCall(mContext, url, GetServiceCall.TYPE_JSONOBJECT, GetServiceCall.TYPE_GET, true, Request.Priority.IMMEDIATE) {
                                            @Override
                                            public void response(String response) {
                                                super.response(response);
                                                CommonValues.showCustomToast(context,"dialog dismissing 3");
                                                if (viewDialog != null) {
                                                    viewDialog.hideDialog();
                                                }

                                                UserResult userResult = new Gson().fromJson(response, UserResult.class);
                                                if (userResult.getStatus().equals("SUCCESS")) {

                                                    Type type;
                                                    Gson gson = new Gson();
                                                    type = new TypeToken<List<Customers>>() {}.getType();
                                                    // customers is replaced by the server list, so the
                                                    // pick handler matches against it.
                                                    List allCustomer1 = gson.fromJson(gson.toJson(userResult.getResult()), type);

                                                    customers.clear();
                                                    systemDefinedList.clear();
                                                    customers = allCustomer1;

                                                    String Name = "";
                                                    // Labels here use " - " with spaces and are trimmed,
                                                    // e.g. "Star - North"; the pick handler's last-dash
                                                    // cut and trim still recover "Star".
                                                    for (Customer customer : gson.<List<Customer>>fromJson(gson.toJson(userResult.getResult()), new TypeToken<List<Customer>>() {}.getType())) {
                                                        if (customer.getCustomerLocation().equals("")) {

                                                            if (customer.getCustomerPrintAs().contains(autotextview.getText().toString())) {
                                                                Name = customer.getCustomerPrintAs();
                                                            } else {
                                                                Name = customer.getCustomerName();
                                                            }
                                                        } else {
                                                            if (customer.getCustomerPrintAs().contains(autotextview.getText().toString())) {
                                                                Name = customer.getCustomerPrintAs() + " - " + customer.getCustomerLocation();

                                                            } else {
                                                                Name = customer.getCustomerName() + " - " + customer.getCustomerLocation();
                                                            }
                                                        }

                                                        systemDefinedList.add(Name.trim());
                                                        customer.setSynced(true);
                                                        customer.setCustomerPrintas(customer.getCustomerPrintAs());
                                                        // Results are stored locally only when the offline
                                                        // permission is on.
                                                        if (Constants.getOfflinePermission(mContext)) {
                                                            db.fnInsertCustomerForAPIForSearch(customer);
                                                        }
                                                    }
                                                    if (systemDefinedList.size() > 0) {
                                                        //Set system defined list
                                                        final PreDefined systemDefined = new PreDefined();
                                                        systemDefined.setOptionList(systemDefinedList);

                                                        alFields.get(j).setPreDefined(systemDefined);
                                                        DebugFile.generateFieldSenseDebugLog("FormFragmentAcitivity SystemDefinedList selected customer=" + s.toString() + "Predefined set data" + alFields.get(j).getPreDefined());
                                                        ArrayAdapter<String> addOnAdapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_dropdown_item, alFields.get(j).getPreDefined().getOptionList());

                                                        AutoCompleteTextView addOnTextView = findViewById(j + 8000);
                                                        addOnTextView.setAdapter(addOnAdapter);
                                                        addOnAdapter.notifyDataSetChanged();
                                                        // If the first suggestion equals the typed text, the
                                                        // customer counts as selected.
                                                        if (systemDefinedList.get(0).toString().equalsIgnoreCase(autotextview.getText().toString())) {
                                                            SelectCustomer = true;
                                                        }

                                                    }
                                                }
                                            }

                                            @Override
                                            public void error(VolleyError volleyError) {
                                                super.error(volleyError);
                                                if (viewDialog != null) {
                                                    viewDialog.hideDialog();
                                                }
                                            }
                                        };
                                        service.start();
                                    } else
                                        CommonValues.showCustomToast(CustomerActivity.this, getResources().getString(R.string.app_offline_message));
                                } else {
                                    // Under three characters no search runs and the selection is
                                    // cleared.
                                    SelectCustomer = false;
                                }
                                // Each typed edit clears the stored value; only a pick sets it
                                // again.
                                alFields.get(j).setValue("");
                            }
                        }
                    });

                    // Initial adapter over the still-empty suggestion list.
                    ArrayAdapter<String> addOnAdapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_dropdown_item, alFields.get(i).getPreDefined().getOptionList());
                    autotextview.setAdapter(addOnAdapter);

                    //adding linear layout to the main layout
                    llForm.addView(ll);
                } else if (alFields.get(i).getDatatype().equals("Textbox")) {
                    //If data type Textbox

                    TextView tvFormName = new TextView(mContext);
                    if (alFields.get(i).getRequire() == 1) {
                        tvFormName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.asterisk, 0);
                        tvFormName.setCompoundDrawablePadding(5);
                    }

                    tvFormName.setText(alFields.get(i).getName());
                    tvFormName.setTypeface(null, Typeface.BOLD);
                    LinearLayout.LayoutParams labelParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    labelParam.setMargins(0, 0, 0, 10);
                    tvFormName.setLayoutParams(labelParam);
                    ll.addView(tvFormName);

                    // A new local EditText for each field, shadowing the etText field, so each
                    // watcher captures its own box.
                    final EditText etText = new EditText(mContext);

                    etText.setHint(alFields.get(i).getHint());
                    etText.setBackgroundResource(R.drawable.edt_back);

                    lp.setMargins(5, 5, 0, 0);

                    etText.setLayoutParams(lp);

                    //adding components to the linear layout
                    ll.addView(etText);
                    // Read-only fields are shown but disabled.
                    if (alFields.get(i).getEditable() == 0)
                        etText.setEnabled(false);


                    final int j = i;
                    etText.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            // The value mirrors the full text after each change.
                            alFields.get(j).setValue(etText.getText().toString());
                            Constants.Log("Show Form", "edtText  at " + j + " : " + etText.getText().toString());
                        }

                        @Override
                        public void afterTextChanged(Editable s) {

                        }
                    });


                    //adding linear layout to the main layout
                    llForm.addView(ll);

                } else if (alFields.get(i).getDatatype().equals("Number")) {

                    TextView tvFormName = new TextView(mContext);
                    if (alFields.get(i).getRequire() == 1) {
                        tvFormName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.asterisk, 0);
                        tvFormName.setCompoundDrawablePadding(5);
                    }
                    tvFormName.setText(alFields.get(i).getName());
                    tvFormName.setTypeface(null, Typeface.BOLD);
                    LinearLayout.LayoutParams labelParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    labelParam.setMargins(0, 0, 0, 10);
                    tvFormName.setLayoutParams(labelParam);
                    ll.addView(tvFormName);

                    final EditText etText = new EditText(mContext);

                    etText.setHint(alFields.get(i).getHint());
                    etText.setBackgroundResource(R.drawable.edt_back);

                    lp.setMargins(5, 5, 0, 0);
                    // Numeric keyboard that also allows a decimal point.
                    etText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

                    etText.setLayoutParams(lp);

                    //adding components to the linear layout
                    ll.addView(etText);
                    if (alFields.get(i).getEditable() == 0)
                        etText.setEnabled(false);


                    final int j = i;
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


                    //adding linear layout to the main layout
                    llForm.addView(ll);

                } else if (alFields.get(i).getDatatype().equals("Radio")) {
                    List<String> alOption = new ArrayList<>();
                    String options = customFieldList.get(i).getOption();
                    // Options come one per line: "Yes\nNo" gives two buttons.
                    String[] values = options.split("\n");
                    for (int k = 0; k < values.length; k++) {
                        alOption.add(values[k]);
                    }
                    TextView tvFormName = new TextView(mContext);
                    if (alFields.get(i).getRequire() == 1) {
                        tvFormName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.asterisk, 0);
                        tvFormName.setCompoundDrawablePadding(5);
                    }
                    tvFormName.setText(alFields.get(i).getName());
                    tvFormName.setTypeface(null, Typeface.BOLD);
                    LinearLayout.LayoutParams labelParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    labelParam.setMargins(0, 0, 0, 10);
                    tvFormName.setLayoutParams(labelParam);
                    ll.addView(tvFormName);

                    final RadioButton[] rb = new RadioButton[alOption.size()];
                    RadioGroup rg = new RadioGroup(mContext);
                    rg.setOrientation(RadioGroup.VERTICAL);

                    // Disabling a RadioGroup does not disable its children, so each button is
                    // disabled again in the loop below.
                    if (alFields.get(i).getEditable() == 0)
                        rg.setEnabled(false);
                    for (int k = 0; k < alOption.size(); k++) {

                        rb[k] = new RadioButton(mContext);
                        // Button ids are 2000 plus the option index; every radio field reuses this
                        // range, and the checked-change listener maps an id back to its option, so
                        // id 2001 selects the second option.
                        rb[k].setId(k + 2000);
                        rg.addView(rb[k]); //the RadioButtons are added to the radioGroup instead of the layout
                        rb[k].setPadding(20, 0, 0, 0);
                        rb[k].setText(alOption.get(k));
                        if (alFields.get(i).getEditable() == 0)
                            rb[k].setEnabled(false);
                    }

                    rg.setLayoutParams(lp);


                    ll.addView(rg);//you add the whole RadioGroup to the layout
                    final int j = i;
                    rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                        @Override
                        public void onCheckedChanged(RadioGroup group, int checkedId) {
                            for (int k = 0; k < alOption.size(); k++) {

                                if (checkedId == k + 2000) {
                                    alFields.get(j).setValue(alOption.get(k));
                                    break;
                                }
                            }
                        }
                    });

                    //adding linear layout to the main layout
                    llForm.addView(ll);
                } else if (alFields.get(i).getDatatype().equals("Dropdown")) {
                    String options;
                    String[] values;
                    List<String> alOption = new ArrayList<>();
                    List<LinkedDropDownManager> alLinkedForm = new ArrayList<>();
                    ArrayList<LinkedDropDownManager.LinkedDropDownEntity> list = new ArrayList<>();

                    // Dropdown options, one per line, become linked-dropdown entities, and
                    // LinkedDropDownManager builds the views, receiving alFields and this field's
                    // index. This branch adds no label or row of its own; a builder failure is
                    // printed and the field gets no views.
                    options = customFieldList.get(i).getOption();
                    values = options.split("\n");
                    for (int k = 0; k < values.length; k++) {
                        alOption.add(values[k]);
                    }
                    alFields.get(i).setAlOptions("Select " + alFields.get(i).getName());
                    for (int k = 0; k < alOption.size(); k++) {

                        LinkedDropDownManager.LinkedDropDownEntity entity = new LinkedDropDownManager.LinkedDropDownEntity();
                        entity.setName(alOption.get(k));
                        list.add(entity);
                    }
                    // The full entity list is kept on the field for the save handler's linked-list
                    // validation.
                    alFields.get(i).setCompleteLinkedDropDowns(list);
                    ArrayList<LinkedDropDownManager.LinkedDropDownEntity> entityList = alFields.get(i).getCompleteLinkedDropDowns();
                    try {
                        LinkedDropDownManager manager = new LinkedDropDownManager();
                        manager.setLinkedDropDownBoxForCustomField(entityList, lp, lp2, llForm, mContext, alFields, ll, i, i, 0, "" + alFields.get(i).getId(), alFields.get(i).getName(), "add");
                        alLinkedForm.add(manager);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (alFields.get(i).getDatatype().equals("Checkboxes")) {
                    List<String> alOption = new ArrayList<>();
                    String options = customFieldList.get(i).getOption();
                    String[] values = options.split("\n");
                    for (int k = 0; k < values.length; k++) {
                        alOption.add(values[k]);
                    }
                    TextView tvFormName = new TextView(mContext);
                    if (alFields.get(i).getRequire() == 1) {
                        tvFormName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.asterisk, 0);
                        tvFormName.setCompoundDrawablePadding(5);
                    }
                    tvFormName.setText(alFields.get(i).getName());
                    tvFormName.setTypeface(null, Typeface.BOLD);
                    LinearLayout.LayoutParams labelParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    labelParam.setMargins(0, 0, 0, 10);
                    tvFormName.setLayoutParams(labelParam);
                    ll.addView(tvFormName);

                    // One checkbox per option line, all writing to the same comma-joined value.
                    for (int k = 0; k < alOption.size(); k++) {
                        CheckBox checkBox = new CheckBox(mContext);
                        checkBox.setText(alOption.get(k));
                        checkBox.setPadding(20, 0, 0, 0);
                        checkBox.setLayoutParams(lp3);
                        checkBox.setTextColor(Color.BLACK);
                        ll.addView(checkBox);
                        // Read-only fields disable each checkbox.
                        if (alFields.get(i).getEditable() == 0)
                            checkBox.setEnabled(false);
                        final int j = i;
                        final int x = k;
                        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                                // Checking appends "," plus the option: starting from an empty
                                // value, checking "Red" then "Blue" gives ",Red,Blue".
                                if (isChecked)
                                    alFields.get(j).setValue(alFields.get(j).getValue() + "," + alOption.get(x));
                                else {
                                    // Unchecking removes the whole option. It is quoted with
                                    // Pattern.quote so characters such as '+' match literally, and
                                    // the look-ahead stops a partial match: unchecking "Red" from
                                    // ",Redwood,Red" removes only ",Red", leaving ",Redwood". A
                                    // value with no leading comma uses the anchored form, so
                                    // "Red,Blue" becomes ",Blue".
                                    if (alFields.get(j).getValue().contains(alOption.get(x))) {

                                        if (alFields.get(j).getValue().indexOf("," + alOption.get(x)) == -1) {
                                            alFields.get(j).setValue(alFields.get(j).getValue().replaceFirst("^" + Pattern.quote(alOption.get(x)) + "(?=,|$)", ""));
                                        } else
                                            alFields.get(j).setValue(alFields.get(j).getValue().replaceFirst("(^|,)" + Pattern.quote(alOption.get(x)) + "(?=,|$)", ""));
                                    }
                                }
                                Constants.Log("FS", "isChecked :" + isChecked);
                                Constants.Log("FS", "Check box :" + alFields.get(j).getValue());

                            }
                        });
                    }

                    //adding linear layout to the main layout
                    llForm.addView(ll);
                } else if (alFields.get(i).getDatatype().equals("Textarea")) {
                    TextView tvFormName = new TextView(mContext);
                    if (alFields.get(i).getRequire() == 1) {
                        tvFormName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.asterisk, 0);
                        tvFormName.setCompoundDrawablePadding(5);
                    }
                    tvFormName.setText(alFields.get(i).getName());
                    tvFormName.setTypeface(null, Typeface.BOLD);
                    LinearLayout.LayoutParams labelParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    labelParam.setMargins(0, 0, 0, 10);
                    tvFormName.setLayoutParams(labelParam);
                    ll.addView(tvFormName);

                    final EditText etText = new EditText(mContext);

                    etText.setHint(alFields.get(i).getHint());
                    // Multi-line text, shown three lines tall.
                    etText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);

                    etText.setLines(3);
                    etText.setGravity(Gravity.START);
                    etText.setBackgroundResource(R.drawable.textlines);

                    lp.setMargins(5, 5, 0, 0);

                    etText.setLayoutParams(lp);

                    if (alFields.get(i).getEditable() == 0)
                        etText.setEnabled(false);

                    final int j = i;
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
                    ll.addView(etText);

                    //adding linear layout to the main layout
                    llForm.addView(ll);
                } else if (alFields.get(i).getDatatype().equals("Date")) {
                    TextView tvFormName = new TextView(mContext);
                    if (alFields.get(i).getRequire() == 1) {
                        tvFormName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.asterisk, 0);
                        tvFormName.setCompoundDrawablePadding(5);
                    }
                    tvFormName.setText(alFields.get(i).getName());
                    tvFormName.setTypeface(null, Typeface.BOLD);
                    LinearLayout.LayoutParams labelParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    labelParam.setMargins(0, 0, 0, 10);
                    tvFormName.setLayoutParams(labelParam);
                    ll.addView(tvFormName);

                    final TextView tvFormValue = new TextView(mContext);


                    // The stored hint is shown as text; the select-date hint appears only while
                    // that text is empty.
                    tvFormValue.setText(alFields.get(i).getHint());

                    tvFormValue.setHint(getResources().getString(R.string.select_date));


                    lp.setMargins(5, 5, 0, 0);
                    tvFormValue.setGravity(Gravity.CENTER_VERTICAL);
                    tvFormValue.setLayoutParams(lp);

                    ll.addView(tvFormValue);
                    if (alFields.get(i).getEditable() == 0)
                        tvFormValue.setEnabled(false);

                    // The calendar starts at today and keeps the last pick, so reopening the
                    // picker shows it.
                    final Calendar myCalendar = Calendar.getInstance();
                    final int j = i;
                    final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear,
                                              int dayOfMonth) {
                            // monthOfYear is zero-based, as Calendar is, so picking month index 2
                            // formats as "03" in dd-MM-yyyy.
                            myCalendar.set(Calendar.YEAR, year);
                            myCalendar.set(Calendar.MONTH, monthOfYear);
                            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                            String myFormat = "dd-MM-yyyy";
                            SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

                            tvFormValue.setText(sdf.format(myCalendar.getTime()));
                            // The value and the visible text use the same formatted string.
                            alFields.get(j).setValue(sdf.format(myCalendar.getTime()));
                        }

                    };

                    tvFormValue.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {


                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            // Closes the soft keyboard before the picker opens.
                            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                            new DatePickerDialog(mContext, date, myCalendar
                                    .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                                    myCalendar.get(Calendar.DAY_OF_MONTH)).show();

                        }
                    });


                    //adding linear layout to the main layout
                    llForm.addView(ll);
                } else if (alFields.get(i).getDatatype().equals("Time")) {
                    TextView tvFormName = new TextView(mContext);
                    if (alFields.get(i).getRequire() == 1) {
                        tvFormName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.asterisk, 0);
                        tvFormName.setCompoundDrawablePadding(5);
                    }
                    tvFormName.setText(alFields.get(i).getName());
                    tvFormName.setTypeface(null, Typeface.BOLD);
                    LinearLayout.LayoutParams labelParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    labelParam.setMargins(0, 0, 0, 10);
                    tvFormName.setLayoutParams(labelParam);
                    ll.addView(tvFormName);


                    final TextView tvFormValue = new TextView(mContext);


                    // As with Date, the stored hint is shown as text, and the select-time hint
                    // appears only when it is empty.
                    tvFormValue.setText(alFields.get(i).getHint());

                    tvFormValue.setHint(getResources().getString(R.string.select_time));

                    lp.setMargins(5, 5, 0, 0);
                    tvFormValue.setGravity(Gravity.CENTER_VERTICAL);
                    tvFormValue.setLayoutParams(lp);

                    ll.addView(tvFormValue);
                    if (alFields.get(i).getEditable() == 0)
                        tvFormValue.setEnabled(false);

                    final Calendar myCalendar = Calendar.getInstance();
                    final int j = i;

                    final TimePickerDialog.OnTimeSetListener date = new TimePickerDialog.OnTimeSetListener() {

                        @Override
                        public void onTimeSet(TimePicker view, int hour, int min) {

                            // Hour 14 and minute 5 format as "02:05 PM" with hh:mm aa in the US
                            // locale.
                            myCalendar.set(Calendar.HOUR_OF_DAY, hour);

                            // set current minute into Calendar
                            myCalendar.set(Calendar.MINUTE, min);

                            String myFormat = "hh:mm aa";
                            SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

                            tvFormValue.setText(sdf.format(myCalendar.getTime()));
                            alFields.get(j).setValue(sdf.format(myCalendar.getTime()));
                        }
                    };

                    tvFormValue.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                            // false selects the 12-hour picker layout.
                            new TimePickerDialog(mContext, date, myCalendar
                                    .get(Calendar.HOUR_OF_DAY), myCalendar.get(Calendar.MINUTE),
                                    false).show();

                        }
                    });


                    //adding linear layout to the main layout
                    llForm.addView(ll);
                } else if (alFields.get(i).getDatatype().equals("Bar Code")) {

                    TextView tvFormName = new TextView(mContext);
                    if (alFields.get(i).getRequire() == 1) {
                        tvFormName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.asterisk, 0);
                        tvFormName.setCompoundDrawablePadding(5);
                    }
                    tvFormName.setText(alFields.get(i).getName());
                    tvFormName.setTypeface(null, Typeface.BOLD);
                    LinearLayout.LayoutParams labelParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    labelParam.setMargins(0, 0, 0, 10);
                    tvFormName.setLayoutParams(labelParam);
                    ll.addView(tvFormName);

                    // Assigns the etText field rather than a local, so the field ends up holding
                    // the last bar-code box built; valueString writes to it.
                    etText = new EditText(mContext);

                    etText.setHint(alFields.get(i).getHint());
                    etText.setBackgroundResource(R.drawable.edt_back);
                    // A generated id is stored per field index so onActivityResult can find this
                    // box when the scan returns.
                    captionEditTextIds.put(i, FormFragmentActivity.getIdforComponent());

                    etText.setLines(3);
                    etText.setGravity(Gravity.START);
                    etText.setId(captionEditTextIds.get(i));

                    lp.setMargins(5, 5, 0, 0);

                    etText.setLayoutParams(lp);

                    if (alFields.get(i).getEditable() == 0)
                        etText.setEnabled(false);

                    LinearLayout layoutBarCode = new LinearLayout(mContext);
                    layoutBarCode.setOrientation(LinearLayout.HORIZONTAL);
                    // Weights of 1.5 and 0.5 give the text box three quarters of the row and the
                    // scan icon one quarter.
                    LinearLayout.LayoutParams etTextParam = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.5f);
                    etText.setLayoutParams(etTextParam);
                    layoutBarCode.addView(etText, etTextParam);
                    ImageView ivBarCode = new ImageView(mContext);
                    LinearLayout.LayoutParams ivTextParam = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 0.5f);
                    ivBarCode.setImageResource(R.drawable.qrcode);
                    // The scan icon takes index+5000, the same offset image fields use for their
                    // remove icon; each index belongs to one field, so these ids stay distinct
                    // across fields.
                    ivBarCode.setId(i + 5000);
                    ivBarCode.setLayoutParams(ivTextParam);
                    try {
                        final int k = i;
                        ivBarCode.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The field index is saved in preferences because the scanner
                                // result reaches onActivityResult without an index of its own.
                                SharePref.savePreferences(CustomerActivity.this, "buttonPosition", k);
                                cameraSelectionProcessedForBarCode(k);
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    layoutBarCode.addView(ivBarCode, ivTextParam);

                    final int j = i;
                    etText.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            alFields.get(j).setValue(s.toString());
                            Constants.Log("Show Form", "edtText  at " + j + " : " + s.toString());
                        }

                        @Override
                        public void afterTextChanged(Editable s) {

                        }
                    });

                    //adding linear layout to the main layout
                    llForm.addView(ll);
                    // The label row goes in first, with the box-and-icon row under it.
                    llForm.addView(layoutBarCode);
                } else if (alFields.get(i).getDatatype().equals("Image")) {
                    // Image field: a header row with the label and the camera and gallery icons, a
                    // 400x400 preview with a remove icon, and an optional caption box.
                    RelativeLayout relativeLayout = new RelativeLayout(mContext);
                    RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    relativeLayoutParams.setMargins(5, 10, 5, 5);
                    relativeLayout.setLayoutParams(relativeLayoutParams);
                    RelativeLayout.LayoutParams parameters = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);


                    TextView textView = new TextView(mContext);

                    if (alFields.get(i).getRequire() == 1) {
                        textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.asterisk, 0);
                        textView.setCompoundDrawablePadding(5);
                    }
                    ImageView imageGallery = new ImageView(mContext);
                    final ImageView imageCamera = new ImageView(mContext);

                    // Read-only image fields hide both icons while keeping their space in the
                    // layout.
                    if (alFields.get(i).getEditable() == 0) {
                        imageCamera.setVisibility(View.INVISIBLE);
                        imageGallery.setVisibility(View.INVISIBLE);
                    }

                    textView.setText(alFields.get(i).getName());
                    textView.setTypeface(null, Typeface.BOLD);
                    imageGallery.setImageResource(R.drawable.hdpi_icon_select_pic);
                    imageCamera.setImageResource(R.drawable.hdpi_icon_add_edit_pic_gray);
                    // The gallery icon sits at the right edge, the camera icon to its left, and
                    // the label left of the camera.
                    parameters.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    imageGallery.setId(Id1);
                    imageGallery.setPadding(15, 15, 15, 15);
                    imageGallery.setLayoutParams(parameters);
                    RelativeLayout.LayoutParams parameters1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    parameters1.addRule(RelativeLayout.LEFT_OF, Id1);
                    imageCamera.setId(Id2);
                    imageCamera.setPadding(15, 15, 15, 15);
                    imageCamera.setLayoutParams(parameters1);
                    LinearLayout linearLayout = new LinearLayout(mContext);
                    RelativeLayout.LayoutParams linearLayoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    linearLayoutParam.addRule(RelativeLayout.LEFT_OF, Id2);
                    linearLayoutParam.addRule(RelativeLayout.BELOW);
                    linearLayout.setLayoutParams(linearLayoutParam);
                    textView.setGravity(Gravity.LEFT);
                    textView.setPadding(15, 5, 5, 5);
                    linearLayout.addView(textView);
                    relativeLayout.addView(linearLayout);
                    relativeLayout.addView(imageCamera);
                    relativeLayout.addView(imageGallery);

                    llForm.addView(relativeLayout);

                    LinearLayout llImage = new LinearLayout(mContext);
                    LinearLayout.LayoutParams llImageParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    llImageParam.setMargins(20, 20, 20, 20);
                    llImage.setOrientation(LinearLayout.HORIZONTAL);

                    ImageView ivImage = new ImageView(mContext);
                    // The preview takes the field index as its id and the remove icon takes
                    // index+5000; onActivityResult and the remove handler find them by these ids.
                    ivImage.setId(i);
                    ivImage.setImageResource(R.drawable.ic_stub);
                    // Preview fixed at 400x400 pixels, showing a stub image.
                    ivImage.setLayoutParams(new LinearLayout.LayoutParams(400, 400));
                    llImage.setLayoutParams(llImageParam);
                    llImage.setGravity(1);
                    llImage.addView(ivImage);//adds the image to the layout

                    ImageView closeView = new ImageView(mContext);
                    LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams(30, 30);
                    closeView.setImageResource(R.drawable.hdpi_icon_close);
                    closeView.setId(i + 5000);
                    // The remove icon stays hidden until an image is set.
                    closeView.setVisibility(View.INVISIBLE);
                    closeView.setLayoutParams(param1);
                    final int finalI1 = i;
                    // Removing resets the preview and replaces the slot with an empty image that
                    // keeps the typed caption, so a required image fails validation again.
                    closeView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ImageView imageView1 = findViewById(finalI1);
                            imageView1.setImageResource(R.drawable.ic_stub);
                            ImageView closeView = findViewById(finalI1 + 5000);
                            closeView.setVisibility(View.INVISIBLE);
                            customFormImage emptyImage = new customFormImage();
                            emptyImage.setImageURL(new FormFragmentActivity.ImageURL());
                            emptyImage.setImageCaption(alImageList.get(finalI1).getImageCaption());
                            alImageList.set(finalI1, emptyImage);
                        }
                    });
                    llImage.addView(closeView);

                    llImage.setLayoutParams(llImageParam);
                    llForm.addView(llImage);

                    LinearLayout captionImage = new LinearLayout(mContext);
                    LinearLayout.LayoutParams captionParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    captionParam.setMargins(20, 20, 20, 20);
                    captionImage.setOrientation(LinearLayout.HORIZONTAL);

                    EditText imageCaption = new EditText(mContext);
                    // The caption box is shown only when captions are enabled, but its watcher is
                    // attached either way.
                    if (alFields.get(i).getImageCaptionenable() == 1) {
                        imageCaption.setHint(getResources().getString(R.string.set_image_caption));
                        imageCaption.setBackgroundResource(R.drawable.edt_back);
                        lp.setMargins(5, 5, 0, 0);

                        imageCaption.setLayoutParams(lp);

                        //adding components to the linear layout
                        captionImage.addView(imageCaption);

                        llForm.addView(captionImage);
                    }
                    final int j = i;

                    imageCaption.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {

                            // Writes the caption into the field's current slot.
                            customFormImage customFormImage = alImageList.get(j);
                            customFormImage.setImageCaption(imageCaption.getText().toString());
                            alImageList.set(j, customFormImage);
                            Constants.Log("Show Form", "edtText  at " + j + " : " + imageCaption.getText().toString());

                        }
                    });


                    Constants.Log("Form", "XML geotag :" + alFields.get(i).getGeoenable());
                    imageCamera.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The field index is saved before starting, so later steps can recover
                            // it.
                            SharePref.savePreferences(mContext, "index", j);
                            cameraSelectionProcessed(j);
                        }
                    });

                    imageGallery.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Errors while starting the gallery are swallowed.
                            try {
                                SharePref.savePreferences(mContext, "index", j);
                                gallerySelectionProcessed(j);

                            } catch (Exception e) {
                            }


                        }
                    });
                } else if (alFields.get(i).getDatatype().equals("Location")) {
                    TextView tvFormName = new TextView(mContext);
                    if (alFields.get(i).getRequire() == 1) {
                        tvFormName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.asterisk, 0);
                        tvFormName.setCompoundDrawablePadding(5);
                    }
                    tvFormName.setText(alFields.get(i).getName());
                    tvFormName.setTypeface(null, Typeface.BOLD);
                    LinearLayout.LayoutParams labelParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    labelParam.setMargins(0, 0, 0, 10);
                    tvFormName.setLayoutParams(labelParam);
                    ll.addView(tvFormName);

                    EditText etLocation = new EditText(mContext);
                    etLocation.setHint(alFields.get(i).getHint());
                    etLocation.setBackgroundResource(R.drawable.edt_back);
                    lp.setMargins(5, 5, 0, 0);
                    etLocation.setLayoutParams(lp);
                    // Not editable; it only displays the location.
                    etLocation.setEnabled(false);

                    // Location field: filled once at build time from the current location. The
                    // coordinates are stored on the field, or 0.0/0.0 when no location is known.
                    Location currentLocation = LocationTrackService.mCurrentLocation;
                    if (currentLocation != null) {
                        String wholeAdd = new LocationTrackService().resolveAddress(currentLocation, null, true, mContext);
                        alFields.get(i).setLatitude(currentLocation.getLatitude());
                        alFields.get(i).setLongitude(currentLocation.getLongitude());
                        if (!wholeAdd.equalsIgnoreCase("")) {
                            etLocation.setText(wholeAdd);
                        } else {
                            etLocation.setText(getResources().getString(R.string.lat) + currentLocation.getLatitude() + getResources().getString(R.string.lon) + currentLocation.getLongitude());
                        }
                    } else {
                        etLocation.setText(getResources().getString(R.string.location_not_available));
                        alFields.get(i).setLatitude(0.0);
                        alFields.get(i).setLongitude(0.0);
                    }

                    ll.addView(etLocation);

                    //adding linear layout to the main layout
                    llForm.addView(ll);
                    // The value is the text shown at build time and is not refreshed later.
                    alFields.get(i).setValue(etLocation.getText().toString());
                } else {
                    // Any other datatype falls back to a plain text box.
                    TextView tvFormName = new TextView(mContext);
                    if (alFields.get(i).getRequire() == 1) {
                        tvFormName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.asterisk, 0);
                        tvFormName.setCompoundDrawablePadding(5);
                    }
                    tvFormName.setText(alFields.get(i).getName());
                    tvFormName.setTypeface(null, Typeface.BOLD);
                    LinearLayout.LayoutParams labelParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    labelParam.setMargins(0, 0, 0, 10);
                    tvFormName.setLayoutParams(labelParam);
                    ll.addView(tvFormName);

                    final EditText etText = new EditText(mContext);

                    etText.setHint(alFields.get(i).getHint());
                    etText.setBackgroundResource(R.drawable.edt_back);

                    lp.setMargins(5, 5, 0, 0);

                    etText.setLayoutParams(lp);

                    ll.addView(etText);
                    if (alFields.get(i).getEditable() == 0)
                        etText.setEnabled(false);

                    final int j = i;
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

                    //adding linear layout to the main layout
                    llForm.addView(ll);
                }
            }
        }
    }

    /**
     * Round-trips the bitmap through JPEG at quality 100 and returns the decoded copy; the
     * original is left untouched.
     */
    private Bitmap getCompressedBitmap(Bitmap bitmap) {
        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteStream);
        byte[] byteArray = byteStream.toByteArray();
        return BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
    }

    /**
     * Writes the bitmap as JPEG at quality 50 to Form.jpg in the app's external files folder,
     * replacing any earlier file. Failure to create the file is rethrown as an unchecked
     * exception; write errors are logged.
     */
    public void saveBitmap(Bitmap bitmap) {

        File root = new File(mContext.getExternalFilesDir(null).getPath());
        if (!root.exists())
            root.mkdir();
        photoFile = new File(root + "/" + "Form.jpg");
        if (!photoFile.exists()) {
            try {
                photoFile.createNewFile();
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
        try {

            FileOutputStream f = new FileOutputStream(photoFile);
            BufferedOutputStream bos = new BufferedOutputStream(f);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, bos);
            bos.flush();
            bos.close();
        } catch (IOException e) {
            Log.e(Constants.TAG, "Error saving bitmap", e);
        }
    }

    /**
     * Handles the scanner, gallery and camera returns. The target field index comes from mBundle,
     * or is 0 if missing; scanner results use the position saved in preferences instead. Results
     * other than RESULT_OK are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        Constants.Log("Form", "onActivityResult");

        customFormImage customFormImage = new customFormImage();
        if (resultCode == RESULT_OK) {
            Constants.Log("onActivityResult", "bundle :" + mBundle);
            int index = 0;
            try {
                index = Integer.parseInt(mBundle.getString("index"));

            } catch (Exception e) {
                e.printStackTrace();
            }

            Constants.Log("onActivityResult", "index :" + mBundle.getString("index"));
            // Request codes above 100 are taken as scanner results, since the scanner's own
            // request code is larger; the gallery uses 1 and the camera 0.
            if (requestCode > 100) {

                IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
                if (result != null) {
                    // No contents means the scan was cancelled.
                    if (result.getContents() == null) {
                        CommonValues.showCustomToast(CustomerActivity.this, "cancelled");
                    } else {
                        Log.d("MainActivity", "Scanned");
                        SharedPreferences sharedPreferences = SharePref.loadSavedPreferences(CustomerActivity.this);
                        int buttonPosition = sharedPreferences.getInt("buttonPosition", 0);
                        EditText editText = findViewById(captionEditTextIds.get(buttonPosition));
                        // Setting the text also runs the box's watcher, which stores the same
                        // value.
                        editText.setText(result.getContents());
                        alFields.get(buttonPosition).setValue(result.getContents());
                    }
                }
            } else if (requestCode == 1) {
                // Gallery pick: resizes with a limit of 500, stamps an "Added from gallery"
                // watermark, saves the result as timestamp_index.png, and fills the field's slot
                // and preview.
                Uri selectedImageUri = data.getData();
                try {
                    Constants.Log("FS", "selectedImageUri :" + selectedImageUri);
                    ((ImageView) findViewById(index)).setScaleType(ImageView.ScaleType.CENTER_CROP);
                    // Shows the remove icon for this field.
                    int removeImageIndex = index + 5000;
                    ImageView removeImage = findViewById(removeImageIndex);
                    removeImage.setVisibility(View.VISIBLE);
                    DebugFile.generateFieldSenseDebugLog("Image picked from gallery");

                    Bitmap bitmap = CommonValues.getResizedBitmap(MediaStore.Images.Media.getBitmap(mContext.getContentResolver(), selectedImageUri), 500);

                    float scale = getResources().getDisplayMetrics().density;

                    {

                        Paint paint = new Paint();

                        paint.setColor(getResources().getColor(R.color.geotag_blue));
                        // Text size is picked from the bitmap width by the helper in
                        // FormFragmentActivity.
                        paint.setTextSize(FormFragmentActivity.getTextsizeAccordingToDeviceManufacturer(bitmap.getWidth(), this));
                        paint.setTextScaleX(1.0f);

                        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
                        FormFragmentActivity form = new FormFragmentActivity();
                        bitmap = form.generateWatermarkTag(CustomerActivity.this, bitmap, "Added from gallery", paint, index, "", (ImageView) findViewById(index));
                        // File names combine the current timestamp and the field index, so each
                        // capture gets its own name.
                        String imageName = DateTime.getCurrentTimestamp() + "_" + index + ".png";
                        String pathOfFile = DebugFile.genrateOfflineImage(imageName, bitmap);

                        FormFragmentActivity.ImageURL ImageURL = new FormFragmentActivity.ImageURL();
                        ImageURL.setImageFileName(pathOfFile);
                        ImageURL.setImageName(imageName);
                        customFormImage.setImageURL(ImageURL);
                        customFormImage.setFileName(imageName);
                        customFormImage.setPath(pathOfFile);
                        customFormImage.setFieldType("image");
                        alImageList.set(index, customFormImage);
                        ((ImageView) findViewById(index)).setImageBitmap(bitmap);

                        imageUrl = ImageURL.getImageFileName();


                        final Intent wvIntent = new Intent(CustomerActivity.this, FilePreviewWV.class);
                        mutableBitmap = getBitMap(imageUrl);
                        Log.d("EditSubExpenseDetails", "imageurl = " + imageUrl);


                        final Uri finalSelectedImageUri = selectedImageUri;

                        ((ImageView) findViewById(index)).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (imageUrl.contains("http"))
                                    wvIntent.putExtra("fileUrl", imageUrl);
                                else
                                    wvIntent.putExtra("fileUrl", finalSelectedImageUri);
                                startActivity(wvIntent);
                            }
                        });
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Camera return: decodes the file written to imageUrl, scaled down by its ratio to
                // 600 pixels.
                Bitmap bitmap;
                BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
                bitmapOptions.inJustDecodeBounds = true;
                // This first pass reads only the size, no pixels.
                BitmapFactory.decodeFile(imageUrl, bitmapOptions);
                final int photoWidth = bitmapOptions.outWidth;
                final int photoHeight = bitmapOptions.outHeight;
                // Example: 4000x3000 gives min(6, 5) = 5; a 500x400 picture gives 0, and
                // BitmapFactory subsamples only for values above 1, so it decodes at full size.
                final int scaleFactor = Math.min(photoWidth / 600, photoHeight
                        / 600);
                bitmapOptions.inJustDecodeBounds = false;
                bitmapOptions.inSampleSize = scaleFactor;
                bitmapOptions.inPurgeable = true;
                bitmap = BitmapFactory.decodeFile(imageUrl, bitmapOptions);

                DebugFile.generateFieldSenseDebugLog("Image selected from camera");
                try {
                    // Fallback when imageUrl is empty: walks the media store rows and takes the
                    // file path of the last row.
                    Cursor cursor = mContext.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            new String[]{MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.DATE_ADDED},
                            MediaStore.Images.ImageColumns.DATE_ADDED, null, null);
                    if (cursor != null) {
                        try {
                            if (TextUtils.isEmpty(imageUrl) && cursor.moveToFirst()) {
                                do {
                                    imageUrl = Uri.parse(cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA))).toString();

                                } while (cursor.moveToNext());

                            }
                        } finally {
                            cursor.close();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // Shows the remove icon; a missing view is caught and printed.
                    int removeImageIndex = index + 5000;
                    ImageView removeImage = findViewById(removeImageIndex);
                    removeImage.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    // Mutable ARGB_8888 copy; drawing on a bitmap through a Canvas requires a
                    // mutable one.
                    mutableBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                    // Geotagging runs only for fields with geotagging enabled and a known file
                    // path.
                    if (alFields.get(index).getGeoenable() == 1 && !imageUrl.equalsIgnoreCase("")) {
                        Constants.Log("Expense", "camera path :" + imageUrl);
                        // coordinates is a new zero-filled array, so the position comes from
                        // LocationTrackService.mCurrentLocation, or 0.0/0.0 when that is null.
                        float[] coordinates = new float[2];

                        if (coordinates[0] == 0.0) {
                            if (LocationTrackService.mCurrentLocation != null) {
                                customFormImage.setLangitude(LocationTrackService.mCurrentLocation.getLongitude());
                                customFormImage.setLatitude(LocationTrackService.mCurrentLocation.getLatitude());
                            } else {
                                customFormImage.setLangitude(0.0);
                                customFormImage.setLatitude(0.0);
                            }

                        } else {
                            customFormImage.setLangitude(coordinates[1]);
                            customFormImage.setLatitude(coordinates[0]);
                        }
                        double latitude = customFormImage.getLatitude();
                        double langitude = customFormImage.getLangitude();
                        new Geocoder(CustomerActivity.this, Locale.getDefault());

                        Location location = new Location("");
                        location.setLatitude(latitude);
                        location.setLongitude(langitude);
                        String wholeAdd = "";
                        // Online, an address is resolved; offline, the coordinates are used as
                        // text.
                        if (Constants.isNetworkAvailable(mContext)) {
                            LocationTrackService trackService = new LocationTrackService();
                            wholeAdd = trackService.resolveAddress(location, null, true, mContext);
                        } else {
                            mText3 = String.valueOf(latitude);
                            mText4 = String.valueOf(langitude);
                            mText2 = "";
                        }

                        // The capture time is stored on the slot.
                        customFormImage.setCreatedOn(DateTime.getCurrentTimestamp());
                        // Date in the local time zone for the watermark.
                        String date = DateTime.GetDateFromTimeStampString(new Date().getTime(), "dd MMM yyyy hh:mm aa", Constants.ConstaTimeZoneLocal);
                        DebugFile.generateFieldSenseDebugLog("Fetching geo-tag for captured image");



                        float scale = getResources().getDisplayMetrics().density;
                        Paint paint = new Paint();
                        paint.setColor(getResources().getColor(R.color.geotag_blue));
                        paint.setTextSize(FormFragmentActivity.getTextsizeAccordingToDeviceManufacturer(mutableBitmap.getWidth(), this));
                        paint.setTextScaleX(1.0f);
                        paint.setAntiAlias(true);
                        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));

                        // First watermark line: the user's first and last name.
                        mText1 = new CommonValues().getUserFirstName(mContext) + " " + new CommonValues().getUserLastName(mContext);


                        mText2 = date;

                        // Long addresses are split at 60 characters: a 75-character address puts
                        // its first 60 in mText3 and its last 15 in mText4, while 60 or fewer puts
                        // the whole address in both.
                        if (!wholeAdd.equals("")) {
                            mText3 = wholeAdd.length() > 60 ? wholeAdd.substring(0, 60) : wholeAdd;
                            mText4 = wholeAdd.length() > 60 ? wholeAdd.substring(60) : wholeAdd;
                        } else {
                            mText3 = String.valueOf(latitude);
                            mText4 = String.valueOf(langitude);
                            mText2 = date;

                        }


                        try {
                            FormFragmentActivity form = new FormFragmentActivity();
                            // Stamps the user name, date and location onto the copy; if that
                            // throws, the unstamped copy is saved.
                            this.mutableBitmap = form.generateGeoTaggedImage(CustomerActivity.this, latitude, langitude, customFormImage, mutableBitmap, mText1, mText2, this.location, paint, "", "", (ImageView) findViewById(index));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        String url = DateTime.getCurrentTimestamp() + "_" + index + ".png";
                        String pathOfFile = DebugFile.genrateOfflineImage(url, mutableBitmap);
                        FormFragmentActivity.ImageURL ImageURL = new FormFragmentActivity.ImageURL();

                        ImageURL.setImageFileName(pathOfFile);
                        ImageURL.setImageName(url);

                        customFormImage.setImageURL(ImageURL);
                        customFormImage.setFileName(url);
                        customFormImage.setPath(pathOfFile);
                        customFormImage.setFieldType("image");
                        alImageList.set(index, customFormImage);
                        ((ImageView) findViewById(index)).setImageBitmap(mutableBitmap);

                    } else {
                        // Without geotagging, a new imageURL object is filled and stored in
                        // this field's slot.
                        String imageName = DateTime.getCurrentTimestamp() + "_" + index + ".png";
                        String pathOfFile = DebugFile.genrateOfflineImage(imageName, mutableBitmap);
                        FormFragmentActivity.ImageURL imageURL = new FormFragmentActivity.ImageURL();
                        imageURL.setImageFileName(pathOfFile);
                        imageURL.setImageName(imageName);

                        customFormImage.setImageURL(imageURL);
                        customFormImage.setFileName(imageName);
                        customFormImage.setPath(pathOfFile);
                        customFormImage.setFieldType("image");
                        alImageList.set(index, customFormImage);
                        ((ImageView) findViewById(index)).setImageBitmap(mutableBitmap);
                    }


                    ((ImageView) findViewById(index)).setAdjustViewBounds(true);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Creates a unique temp file named JPEG_<timestamp>_*.jpg in the app's Pictures folder and
     * records its path in imageUrl for onActivityResult. The timestamp is formatted in the default
     * locale.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir;
        storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        imageUrl = image.getAbsolutePath();
        return image;
    }


    /**
     * Walks a linked dropdown chain. If the entity's child label is required and empty, it shows a
     * message and returns false; otherwise, when child entries exist, it follows the one matching
     * the child's chosen value and repeats. For example, a country choice with a required state
     * list fails when no state is chosen, and if a state is chosen its city list is checked next.
     * An entity without children returns true.
     */
    private boolean checkSublistValidation(LinkedDropDownManager.LinkedDropDownEntity entity) {
        if (entity.getChildListLabel() != null && entity.getChildListLabel().getRequire() == 1 && entity.getChildListLabel().getValue().equals("")) {

            CommonValues.showCustomToast(mContext, getResources().getString(R.string.pls_select) + entity.getChildListLabel().getName());
            return false;
        }
        if (entity.getChildList().size() > 0) {
            LinkedDropDownManager.LinkedDropDownEntity matchingSubList = LinkedDropDownManager.getMatchingSubList(entity.getChildList(), entity.getChildListLabel().getValue());
            return checkSublistValidation(matchingSubList);
        }
        return true;
    }

    /**
     * The action bar's up arrow closes the screen.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Continues the camera or scanner flow after a permission prompt.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {

            case PERMISSION_ALL:
                List<String> list = new ArrayList<>();
                // API 23 to 28 needs camera and storage. Both default to granted and are
                // overwritten by the returned results, so a permission absent from the result
                // counts as granted. Below API 23 neither branch runs.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    Map<String, Integer> perms = new HashMap<String, Integer>();
                    perms.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
                    perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                    for (int i = 0; i < permissions.length; i++) {
                        perms.put(permissions[i], grantResults[i]);
                    }
                    if (perms.get(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                            && perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

                        //permission is granted
                        CleverTapManage manage;
                        HashMap<String, Object> permission = new HashMap<>();
                        permission.put("CamTime", DateTime.getCurrentTimestamp());
                        manage = new CleverTapManage(getBaseContext(), "AccesstoCamera", permission, true);
                        manage.CleverTapUpdate();

                        HashMap<String, Object> file = new HashMap<>();
                        file.put("FileTime", DateTime.getCurrentTimestamp());
                        manage = new CleverTapManage(getBaseContext(), "AccesstoFilesandMedia", file, true);
                        manage.CleverTapUpdate();


                        // Clears ManuallySettings so onResume does not start the camera a second
                        // time.
                        SharePref.savePreferences(mContext, "ManuallySettings", 0);
                        try {
                            cameraSelectionProcessed(viewPosition);
                        } catch (Exception e) {
                        }

                    } else {
                        CommonValues.ShowDialogForDeny(mContext, getString(R.string.back_permission_camera), getString(R.string.allow), getString(R.string.ok), R.drawable.ic_expcamera,"Cuustomer", viewPosition);
                    }
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

                    // API 29 and above needs only the camera.
                    Map<String, Integer> perms = new HashMap<String, Integer>();
                    perms.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
                    for (int i = 0; i < permissions.length; i++) {
                        perms.put(permissions[i], grantResults[i]);
                    }
                    // 0 is PackageManager.PERMISSION_GRANTED.
                    if (perms.get(Manifest.permission.CAMERA) == 0) {
                        CleverTapManage manage;
                        HashMap<String, Object> permission = new HashMap<>();
                        permission.put("CamTime", DateTime.getCurrentTimestamp());
                        manage = new CleverTapManage(getBaseContext(), "AccesstoCamera", permission, true);
                        manage.CleverTapUpdate();

                        HashMap<String, Object> file = new HashMap<>();
                        file.put("FileTime", DateTime.getCurrentTimestamp());
                        manage = new CleverTapManage(getBaseContext(), "AccesstoFilesandMedia", file, true);
                        manage.CleverTapUpdate();

                        try {
                            cameraSelectionProcessed(viewPosition);
                        } catch (Exception e) {
                        }
                    } else {
                        // A positive CameraExitApp preference leads to the settings dialog.
                        // Otherwise the count in DenyCamera picks the message: at 0 the explain
                        // dialog shows and 1 is stored, and on the next denial the alert shows and
                        // 2 is stored.
                        if (sharedPreferences.getInt("CameraExitApp", 0) > 0) {
                            CommonValues.settingDialog(getResources().getString(R.string.permission_camera), "Camera", mContext);
                        } else {
                            int permissionDeny = sharedPreferences.getInt("DenyCamera", 0);
                            if(permissionDeny < 1){
                                CommonValues.ShowDialogForDeny(mContext, getString(R.string.back_permission_camera), getString(R.string.allow), getString(R.string.ok), R.drawable.ic_expcamera,"Customer", viewPosition);
                            }
                            else {
                                CommonValues.AlertDialog( getResources().getString(R.string.camera_deny),"Camera",mContext,viewPosition);
                            }
                            permissionDeny++;
                            SharePref.savePreferences(mContext,"DenyCamera",permissionDeny);
                        }
                    }
                }
                break;
            // Same pattern for the scanner, with BarCodeExitApp and DenyBarCode as its preference
            // keys.
            case PERMISSION_ALL_BARCODE:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    Map<String, Integer> perms = new HashMap<String, Integer>();
                    perms.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
                    for (int i = 0; i < permissions.length; i++) {
                        perms.put(permissions[i], grantResults[i]);
                    }
                    if (perms.get(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                        //permission is granted
                        SharePref.savePreferences(mContext, "ManuallySettings", 0);
                        IntentIntegrator integrator = new IntentIntegrator(this);
                        integrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
                        integrator.setBeepEnabled(true);
                        // Camera id 0, beep on, all code formats, and no barcode image saved.
                        integrator.setCameraId(0);
                        integrator.setPrompt("SCAN");
                        integrator.setBarcodeImageEnabled(false);
                        integrator.initiateScan();

                        break;
                    } else {
                        CommonValues.ShowDialogForDeny(mContext, getString(R.string.back_permission_camera), getString(R.string.allow), getString(R.string.ok), R.drawable.ic_expcamera,"CustomerBarCode", viewPosition);
                    }
                }
                else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    Map<String, Integer> perms = new HashMap<String, Integer>();
                    perms.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
                    for (int i = 0; i < permissions.length; i++) {
                        perms.put(permissions[i], grantResults[i]);
                    }
                    if (perms.get(Manifest.permission.CAMERA) == 0) {
                        try {
                            IntentIntegrator integrator = new IntentIntegrator(this);
                            integrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
                            integrator.setBeepEnabled(true);
                            integrator.setCameraId(0);
                            integrator.setPrompt("SCAN");
                            integrator.setBarcodeImageEnabled(false);
                            integrator.initiateScan();
                        }
                        catch (Exception e){
                        }
                    } else {
                        if (sharedPreferences.getInt("BarCodeExitApp", 0) > 0) {
                            CommonValues.settingDialog(getResources().getString(R.string.permission_camera), "BarCode", mContext);
                        } else {
                            int permissionDeny = sharedPreferences.getInt("DenyBarCode", 0);
                            if(permissionDeny < 1){
                                CommonValues.ShowDialogForDeny(mContext, getString(R.string.back_permission_camera), getString(R.string.allow), getString(R.string.ok), R.drawable.ic_expcamera,"CustomerBarCode", viewPosition);
                            }
                            else {
                                CommonValues.AlertDialog( getResources().getString(R.string.camera_deny),"CustomerBarCode",mContext,viewPosition);
                            }
                            permissionDeny++;
                            SharePref.savePreferences(mContext,"DenyBarCode",permissionDeny);
                        }
                    }
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }


    /**
     * Puts the given text into etText, which holds the last bar-code box built by addView.
     */
    private void valueString(String data) {
        etText.setText(data);
    }

    //Camera Implementation

    @Override
    protected void onResume() {
        // When ManuallySettings is positive, restarts the camera for viewPosition and clears the
        // flag.
        super.onResume();
        int isManual = sharedPreferences.getInt("ManuallySettings", 0);
        if (isManual > 0) {
            cameraSelectionProcessed(viewPosition);
            SharePref.savePreferences(mContext, "ManuallySettings", 0);
        }
    }
/**
 * Checks permissions, then starts the camera with request code 0, writing to a fresh temp file.
 * API 23 to 28 asks for camera and storage; other levels check the camera alone. The field index
 * goes into mBundle for onActivityResult, and any failure, including a temp-file error, shows the
 * camera-unavailable message.
 */
public void cameraSelectionProcessed( int viewPosition) {
    // Stored first so the permission callback can retry for the same field.
    this.viewPosition = viewPosition;
    if (Build.VERSION.SDK_INT >= 23 && Build.VERSION.SDK_INT < 29) {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            // The result arrives in onRequestPermissionsResult with code 1.
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    1);
        } else {
            try {
                photoFile = null;
                Intent takePicture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                Constants.Log("Form", "final index :" + viewPosition);
                try {
                    photoFile = createImageFile();
                } catch (IOException e) {
                    throw e;
                }
                if (photoFile != null) {
                    Uri photoURI;
                    // KitKat and below use a file Uri; later versions use a content Uri from
                    // FileProvider under the given authority.
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                        photoURI = Uri.fromFile(photoFile);
                    } else {
                        photoURI = FileProvider.getUriForFile(this,
                                "com.example.android.fileprovider",
                                photoFile);
                    }
                    // The index is stored as a string under "index" for onActivityResult.
                    mBundle.putString("index", viewPosition + "");
                    takePicture.putExtras(mBundle);
                    takePicture.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                    // Request code 0 marks a camera return in onActivityResult.
                    startActivityForResult(takePicture, 0);
                }
            } catch (Exception e) {
                CommonValues.showCustomToast(mContext, getResources().getString(R.string.make_sure_camera_available));
            }
        }
    } else {
        // Below API 23, checkSelfPermission reports declared permissions as granted, so there this
        // branch goes straight to capture.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA},
                    1);
        } else {
            try {
                photoFile = null;
                Intent takePicture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                Constants.Log("Form", "final index :" + viewPosition);
                try {
                    photoFile = createImageFile();
                } catch (IOException e) {
                    throw e;
                }
                if (photoFile != null) {
                    Uri photoURI;
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                        photoURI = Uri.fromFile(photoFile);
                    } else {
                        photoURI = FileProvider.getUriForFile(this,
                                "com.example.android.fileprovider",
                                photoFile);
                    }
                    mBundle.putString("index", viewPosition + "");
                    takePicture.putExtras(mBundle);
                    takePicture.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                    startActivityForResult(takePicture, 0);
                }
            } catch (Exception e) {
                CommonValues.showCustomToast(mContext, getResources().getString(R.string.make_sure_camera_available));
            }
        }
    }
}
    /**
     * Asks for the camera with request code 12 when needed; otherwise saves the field position and
     * starts the scanner, whose result reaches onActivityResult.
     */
    public void cameraSelectionProcessedForBarCode(int viewPosition) {
        this.viewPosition = viewPosition;
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {

                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.CAMERA},
                        12);
            } else {
                // Position saved so onActivityResult can find the right box.
                SharePref.savePreferences(this, "buttonPosition", viewPosition);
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
     * Opens the system picker for any image, with request code 1, after checking camera
     * availability; the field index goes into preferences and into mBundle.
     */
    public void gallerySelectionProcessed(int viewPosition) {
        this.viewPosition = viewPosition;
        Log.d("imageQuality", "gallerySelectionProcessed...");
        // The picker is offered only when Constants.isCameraAvailable reports true.
        if (Constants.isCameraAvailable(mContext)) {
            try {
                SharePref.savePreferences(mContext, "index", viewPosition);
                Intent galleryintent = new Intent();
                galleryintent.setType("image/*");
                galleryintent.setAction(Intent.ACTION_GET_CONTENT);
                Constants.Log("Form", "final index :" + viewPosition);
                mBundle.putString("index", viewPosition + "");
                galleryintent.putExtras(mBundle);
                // Request code 1 marks a gallery return.
                startActivityForResult(Intent.createChooser(galleryintent, getResources().getString(R.string.pick_from_gallery)), 1);
            } catch (Exception e) {
                CommonValues.showCustomToast(mContext, getResources().getString(R.string.make_sure_camera_available));
            }
        } else {
            Log.d("imageQuality", "gallerySelectionProcessed but camera not available");
            CommonValues.showCustomToast(mContext, getResources().getString(R.string.make_sure_camera_available));
        }
    }
}
