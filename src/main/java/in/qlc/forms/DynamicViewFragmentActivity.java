/*
 * Shows a custom form described by XML, collects the user's answers and saves the filled form as a
 * JSON payload in the local database. onCreate takes the XML from
 * RecentlyFillFormActivity.XMlData. ParseXml turns it into the FormField list alFields plus
 * alImageList, which holds five image slots per field at the same positions. ShowForm then builds
 * one widget group per field, and each group's listeners write answers back into alFields or
 * alImageList. Camera, gallery, map pin and barcode requests leave the activity and return through
 * onActivityResult, which finds the target field through viewPosition, saved preferences and the
 * static id maps. Submitting checks required fields, merges linked dropdown values and stores the
 * payload through submitForm.
 */
package in.qlc.forms;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.location.Location;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import in.qlc.DatabaseTables.Customers;
import in.qlc.DatabaseTables.dialog.ViewDialog;
import in.qlc.field.sense.DebugFile;
import in.qlc.field.sense.DragDropMapPinActivity;
import in.qlc.fieldsense.DatabaseHandler;
import in.qlc.fieldsense.LocationTrackService;
import in.qlc.fieldsense.R;
import in.qlc.model.forms.LinkedDropDownManager;
import in.qlc.model.user.UserResult;
import in.qlc.utils.CleverTapManage;
import in.qlc.utils.CommonValues;
import in.qlc.utils.Constants;
import in.qlc.utils.DateTime;
import in.qlc.utils.DesignControl;
import in.qlc.utils.GetServiceCall;
import in.qlc.utils.SharePref;
import in.qlc.utils.Sorting;
import in.qlc.utils.Validator;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Implements OnMapReadyCallback so each map preview built for a Location field can pass this
 * activity to getMapAsync. onMapReady then writes the resolved place into the field whose position
 * was saved under the "index" preference.
 */
public class DynamicViewFragmentActivity extends AppCompatActivity implements OnMapReadyCallback {

    /**
     * Address text that generateGeoTaggedImage resolves from the tracking service's location
     * before drawing it. It is static, so the last resolved address is shared by every instance of
     * the activity in the process.
     */
    static String addressOrLatLongBindToImage = "";
    /**
     * Chooses the source used by onMapReady. The "Use my location" button sets it to true, so the
     * device's current location is used. The "Pick up from map" button sets it to false, so the
     * coordinates returned by the pin activity are used. It is static, so the last button pressed
     * in any instance wins.
     */
    static boolean isClick;
    ImageView ivUploadImage, ivClose;
    LinearLayout llForm, closeButton;
    //XML variables
    XmlPullParserFactory xmlFactoryObject;
    /**
     * SubmitCaption holds the fsform tag's submitcaption attribute and becomes the submit button's
     * label. mCurrentPhotoPath is set by createImageFile before the camera starts and read again
     * when the camera result arrives, so it has to survive between those two calls.
     */
    String options = "options", FormName = "", mText1, mText2, SubmitCaption = "", mCurrentPhotoPath;
    String demo = "";
    /**
     * One FormField per rendered field, in XML order. Widgets built by ShowForm refer to entries
     * only by position, and alImageList must keep exactly the same positions because both lists
     * are read with one index.
     */
    ArrayList<FormField> alFields;
    ArrayList<AdminForms> adminFormList;

    File photoFile;
    List<String> UserDefinedList;
    int index = 0;
    Bitmap bitmap, mutableBitmap;
    /**
     * Quality value handed to getCompressedBitmap for both gallery and camera images.
     */
    int compressionPercentage = 75;
    ArrayAdapter<String> arrayAdapter;
    Barcode barcodeResult;
    DesignControl designControl = new DesignControl();
    private SubmitForms mSubmitForms;
    String XML = "", action = "";
    /**
     * Customer objects behind the suggestions currently shown for a system defined list. Each
     * search replaces them, and a click on a suggestion matches its text against them to recover
     * the customer id and name.
     */
    ArrayList<Customers> customers = new ArrayList<>();
    /**
     * True when the typed text equals a suggestion already on screen, which makes the offline
     * search skip a new lookup.
     */
    Boolean searchNewList = false;
    /**
     * Reset to 0 by ShowForm and raised by SubmitForm once for every slot typed "image".
     * createImageAsync compares processedImageCount with it to decide when to submit.
     */
    int imageCount = 0;
    Context mContext;
    int l;
    LinearLayout llLayoutMain, llLayout2, llImage;
    Button btMap, btLocation;
    EditText etText;
    DatabaseHandler db;
    LocationTrackService locationTrackService;
    ProgressDialog progressBar;
    /**
     * Request code for the camera permission asked before a barcode scan.
     * onRequestPermissionsResult starts the scan when it is granted.
     */
    private final int PERMISSION_ALL_BARCODE = 12;
    /**
     * Request code for camera, and storage below Android 10, asked before a photo capture. A grant
     * resumes cameraSelectionProcessed for viewPosition.
     */
    private final int PERMISSION_ALL = 1;
    SharedPreferences sharedPreferences;
    /**
     * Ids given to the gallery and camera icons of each Image header. Every header is its own
     * RelativeLayout, and its LEFT_OF rules refer to these ids within that layout.
     */
    int Id1 = 101, Id2 = 102;
    Bundle bundle;
    /**
     * Coordinates returned by the map pin activity. onMapReady uses them when isClick is false.
     * The camera geo-tag path also overwrites longitude with the image's longitude.
     */
    double latitude, longitude;
    /**
     * Scratch Location that onMapReady fills with a picked pin's coordinates so an address can be
     * resolved for them.
     */
    Location location = new Location("");
    Boolean isFormSubmitted = false;
    double lat;
    Bundle mBundle;
    Canvas canvas;
    Paint paint;
    /**
     * Saved instance state from onCreate, handed to every MapView created later in its onCreate
     * call.
     */
    Bundle saveMapInstance;
    /**
     * Set to true when a system defined (customer) list is rendered. It is sent as
     * "containcustomer" in the payload.
     */
    Boolean containcustomer = false;
    /**
     * True once typed or chosen text matches a customer entry. Each new search of three or more
     * characters sets it back to false.
     */
    Boolean SelectCustomer = false;
    int processedImageCount = 0;
    int formRelatedTo = 0;
    /**
     * Elapsed realtime of the last accepted submitForm call. submitForm uses it for its three
     * second guard.
     */
    Long mLastClickTime = 0L;
    int FormId = 0;
    String fsform = "fsform", xml;
    boolean parsingComplete = true;
    /**
     * Per field position, set to false when a user defined list's first suggestion differs from
     * the typed text.
     */
    HashMap<Integer, Boolean> SelectUserDefinedValue = new HashMap<>();
    String field = "field";
    String optgroup = "optgroup";
    /**
     * The most recent Lookup field seen while parsing. It is passed to
     * LinkedDropDownManager.searchAndPutSubList whenever an optgroup closes, so groups attach
     * under that label.
     */
    FormField currentSublistLabel;
    /**
     * Options of the dropdown being parsed, as linked entities. It is rebuilt when a Dropdown
     * field opens and grows as each of its optgroups closes.
     */
    ArrayList<LinkedDropDownManager.LinkedDropDownEntity> linkedDropDownSingle = new ArrayList<>();
    /**
     * One LinkedDropDownManager per rendered Dropdown. SubmitForm reads their value pairs and
     * copies them into alFields, or appends them, before the payload is built.
     */
    ArrayList<LinkedDropDownManager> allDropdownsSelectedValuespair = new ArrayList<>();
    /**
     * Name of the Dropdown whose optgroups are being read. It is used to find that field again in
     * alFields after each group closes.
     */
    private String currentLinkedDropdown = "";
    /**
     * Field position of the image or map result being handled. onActivityResult sets it from
     * viewPosition or from the saved "index" preference.
     */
    int index1 = 0;
    /**
     * For each field, five image slots in alFields order; a slot whose path is null is empty.
     * Camera and gallery results fill slots, delete icons and reset empty them, and submitForm
     * lists the filled ones.
     */
    List<List<customFormImage>> alImageList;
    HorizontalScrollView scrollImages;
    /**
     * Field position of the last camera, gallery or barcode request. Results read it because the
     * request code alone does not identify the field.
     */
    int viewPosition;
    /**
     * Maps a field position to the id of its image strip (Image fields) or location container
     * (Location fields). The map is static, so it is shared by all instances and overwritten
     * whenever a field registers a new id.
     */
    private static Map<Integer, Integer> mapLinearLayoutIds = new HashMap<>();
    /**
     * Maps a field position to a map from slot index to the id of the layout wrapping that slot's
     * thumbnail and delete icon. Delete listeners use it to remove the right thumbnail when a slot
     * is emptied.
     */
    private static Map<Integer, Map<Integer, Integer>> mapInternalLayoutOfImage = new HashMap<>();
    /**
     * Maps a field position to an id whose meaning depends on the field: the caption box for
     * Image, the text box for Bar Code, and the current map panel for Location. Each location
     * panel build replaces the entry.
     */
    private static Map<Integer, Integer> captionEditTextIds = new HashMap<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_dynamic_form);
        // Kept so every MapView built later for a Location field can be given the same saved state
        // in its onCreate.
        saveMapInstance = savedInstanceState;

        LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mCustomView = mInflater.inflate(R.layout.actionbar_forms, null);

        ActionBar.LayoutParams params = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT);

        // Replaces the default title with the custom form bar, which stretches over the full width
        // and height of the action bar.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(mCustomView, params);
        (((Toolbar) mCustomView.getParent())).setContentInsetsAbsolute(0, 0);

        ImageView cancelIcon = mCustomView.findViewById(R.id.iv_add_appointment_cancel);
        // The cancel icon closes the form without storing anything.
        cancelIcon.setOnClickListener(v -> finish());

        llForm = findViewById(R.id.dynamicUi);
        db = new DatabaseHandler(this);
        adminFormList = new ArrayList<>();
        alFields = new ArrayList<>();
        mContext = this;

        sharedPreferences = SharePref.loadSavedPreferences(this);
        bundle = new Bundle();

        Bundle mBundle = getIntent().getExtras();
        // requireNonNull throws when the activity is started without extras. FormId and
        // formRelatedTo fall back to 0 when their keys are absent, as Bundle.getInt does.
        FormId = Objects.requireNonNull(mBundle).getInt("FormId");
        FormName = mBundle.getString("FormName");
        formRelatedTo = mBundle.getInt("formRelatedTo");

        TextView title = mCustomView.findViewById(R.id.tvAppointmentTitle);
        title.setText(FormName);

        // The form XML is read from a static field of RecentlyFillFormActivity rather than from
        // the intent, so that field must be set before this activity starts. Parsing has to come
        // before ShowForm, which walks alFields and alImageList.
        xml = RecentlyFillFormActivity.XMlData;
        ParseXml(xml);
        ShowForm();
    }

    /**
     * Parses XMLdata into alFields with a namespace-unaware pull parser, then builds alImageList
     * with five empty slots for every parsed field. Any exception, including a null XMLdata, is
     * caught and logged, and alImageList then keeps its previous value.
     */
    public void ParseXml(String XMLdata) {
        Constants.Log("Form", "XMLdata :$XMLData");
        try {
            // getBytes uses the platform default charset. The parser is given a null input
            // encoding, so it works out the encoding from the stream itself.
            ByteArrayInputStream stream = new ByteArrayInputStream(XMLdata.getBytes());
            xmlFactoryObject = XmlPullParserFactory.newInstance();
            XmlPullParser myparser = xmlFactoryObject.newPullParser();
            myparser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            myparser.setInput(stream, null);
            parseXMLAndStoreIt(myparser);


            // Built only after parsing, so its size equals alFields.size(). For example, four
            // parsed fields give four lists of five empty slots each.
            alImageList = new ArrayList<>(alFields.size());

            for (int i = 0; i < alFields.size(); i++) {
                // Five empty image slots for every field
                List<customFormImage> customFormImageList = new ArrayList<>();
                for (int j = 0; j < 5; j++) {
                    customFormImageList.add(new customFormImage());
                }
                alImageList.add(customFormImageList);
            }
            Constants.Log("form", "image list size :" + alImageList.size());
            DebugFile.generateFieldSenseDebugLog("Parsing forms for " + action);
        } catch (Exception e) {
            e.printStackTrace();
            DebugFile.generateFieldSenseDebugLog("Exception while parsing forms of " + action);
            DebugFile.generateFieldSenseDebugLog(e.toString());
        }
    }

    /**
     * Walks the pull events once. A field start tag reads its attributes into a new FormField,
     * option and optgroup tags collect values into alOptions, and the end tags of field and
     * optgroup commit what was collected. data keeps the text of the latest TEXT event. alFields
     * is cleared first, and an exception stops the walk but keeps the fields stored so far.
     */
    public void parseXMLAndStoreIt(XmlPullParser myParser) {
        int event;
        String tag, data = null;
        List<String> alOptions = null;

        try {
            event = myParser.getEventType();

            alFields.clear();
            FormField currentField = null;
            // getName is null for TEXT events, so only the START_TAG and END_TAG cases compare
            // tag.
            while (event != XmlPullParser.END_DOCUMENT) {
                tag = myParser.getName();

                switch (event) {
                    case XmlPullParser.START_TAG:
                        Constants.Log("FS  ", "start tag :" + tag);
                        if (tag.equals("fsform")) {
                            // Takes the text of the latest TEXT event seen before this tag, which
                            // is null when none came earlier.
                            fsform = data;
                            // The submit button shows this attribute; it is null when the root tag
                            // lacks it.
                            SubmitCaption = myParser.getAttributeValue(null, "submitcaption");
                        } else if (tag.equals(field)) {
                            String name = "";
                            currentField = new FormField();
                            alOptions = new ArrayList<>();
                            String hint = "";
                            String datatype = "";
                            String cameraEnable = "";
                            String galleryEnable = "";
                            String minlimit = "";
                            String maxlimit = "";
                            String require = "";
                            String isEditable = "";
                            String geoTagEnable = "", listName = "", imageCaptionEnable = "";
                            String listType = "";
                            // Each attribute is read by its exact name, and getAttributeValue
                            // returns null when it is absent. The camera and gallery flags come
                            // from "cameraEnable" and "gallaryEnable", spelled as they are in the
                            // XML.
                            String id = myParser.getAttributeValue(null, "id");
                            hint = myParser.getAttributeValue(null, "hint");
                            datatype = myParser.getAttributeValue(null, "datatype");
                            cameraEnable = myParser.getAttributeValue(null, "cameraEnable");
                            galleryEnable = myParser.getAttributeValue(null, "gallaryEnable");

                            Log.d("CamGalForm", "isCameraEnable = " + cameraEnable);
                            Log.d("CamGalForm", "isGalleryEnable = " + galleryEnable);
                            Gson gson = new Gson();
                            String myParser1 = gson.toJson(gson, XmlPullParser.class);
                            Log.d("CamGalForm", "myParser = " + myParser1);

                            minlimit = myParser.getAttributeValue(null, "minlimit");
                            maxlimit = myParser.getAttributeValue(null, "maxlimit");
                            require = myParser.getAttributeValue(null, "required");
                            isEditable = myParser.getAttributeValue(null, "editable");
                            name = myParser.getAttributeValue(null, "name");

                            geoTagEnable = myParser.getAttributeValue(null, "geoenable");
                            listName = myParser.getAttributeValue(null, "listName");
                            imageCaptionEnable = myParser.getAttributeValue(null, "imageCaptionenable");
                            listType = myParser.getAttributeValue(null, "listType");
                            Constants.Log("Fs", "parse id :" + id);
                            // On the first value that fails to parse, the remaining ones keep their defaults
                            int idd = 0, minTemp = 0, maxTemp = 255, reqTemp = 0, editTemp = 0, imageCaptionEnableNum = 0, geoTemp = 1, cameraEnableNum = 1, galleryEnableNum = 1;
                            // Defaults cover the case where id is absent or parsing stops early: a
                            // 255 limit, geo-tag, camera and gallery all 1, and everything else 0.
                            // For example, id="7" with no minlimit keeps id 7, because
                            // Integer.parseInt(null) throws at the minlimit step and the rest stay
                            // at their defaults.
                            try {
                                // Without an id attribute no numeric value is parsed at all, so
                                // the field is stored with id 0.
                                if (id != null) {
                                    idd = Integer.parseInt(id);
                                    minTemp = Integer.parseInt(minlimit);
                                    maxTemp = Integer.parseInt(maxlimit);
                                    reqTemp = Integer.parseInt(require);
                                    editTemp = Integer.parseInt(isEditable);
                                    geoTemp = Integer.parseInt(geoTagEnable);
                                    imageCaptionEnableNum = Integer.parseInt(imageCaptionEnable);
                                    cameraEnableNum = Integer.parseInt(cameraEnable);
                                    galleryEnableNum = Integer.parseInt(galleryEnable);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            Constants.Log("Fs", "parse hint :" + hint);
                            currentField.setCameraEnable(cameraEnableNum);
                            currentField.setGalleryEnable(galleryEnableNum);
                            currentField.setId(idd);
                            currentField.setHint(hint);
                            currentField.setDatatype(datatype);
                            currentField.setMinlimit(minTemp);
                            currentField.setMaxlimit(maxTemp);
                            currentField.setRequire(reqTemp);
                            currentField.setEditable(editTemp);
                            currentField.setName(name);
                            currentField.setImageCaptionenable(imageCaptionEnableNum);
                            currentField.setGeoenable(geoTemp);
                            currentField.setListType(listType);
                            currentField.setListName(listName);
                            // Opening a Dropdown starts a fresh linked list. Optgroups that follow
                            // are attached to this dropdown by its name.
                            if (currentField.getDatatype().equalsIgnoreCase("Dropdown")) {
                                currentLinkedDropdown = currentField.getName();
                                linkedDropDownSingle = new ArrayList<>();
                            }
                            // A Lookup field starts its own option list and becomes the label
                            // under which the following optgroups are merged.
                            if (currentField.getDatatype().equalsIgnoreCase("Lookup")) {
                                currentSublistLabel = currentField;
                                alOptions = new ArrayList<>();
                                Constants.Log("FS", "Parse forms :" + field + "\n currentSublistLabel :" + currentSublistLabel.toString());
                            }
                        } else if (tag.equals("option")) {
                            // The options field is reused as scratch space. Options without a
                            // value attribute are skipped rather than added as null.
                            options = myParser.getAttributeValue(null, "value");
                            if (options != null) {
                                alOptions.add(options);
                            }
                        } else if (tag.equals("optgroup")) {
                            // Each optgroup collects its own options, so alOptions is replaced
                            // here and the label is kept for the merge at the group's end tag.
                            optgroup = myParser.getAttributeValue(null, "label");
                            alOptions = new ArrayList<>();
                        }
                        break;
                    // The text between tags is kept in data; only the root tag reads it.
                    case XmlPullParser.TEXT:
                        data = myParser.getText();
                        break;
                    case XmlPullParser.END_TAG:
                        if (tag.equals(field)) {
                            // This check is case-sensitive, unlike the one at the start tag. A
                            // matching Dropdown gets "Select <name>" before its options, and each
                            // collected option becomes a top-level linked entity.
                            if (Objects.requireNonNull(currentField).getDatatype().equals("Dropdown")) {
                                currentField.setAlOptions("Select " + currentField.getName());
                                for (int i = 0; i < alOptions.size(); i++) {
                                    LinkedDropDownManager.LinkedDropDownEntity newLinkedSubList = new LinkedDropDownManager.LinkedDropDownEntity();
                                    newLinkedSubList.setName(alOptions.get(i));
                                    linkedDropDownSingle.add(newLinkedSubList);
                                }
                                currentField.setCompleteLinkedDropDowns(linkedDropDownSingle);
                            }
                            // Lookup fields stop here. They are never added to alFields and serve
                            // only as labels for sublists. Every other field gets its options
                            // passed one by one and is appended.
                            if (!currentField.getDatatype().equalsIgnoreCase("Lookup")) {
                                for (int i = 0; i < alOptions.size(); i++) {
                                    currentField.setAlOptions(alOptions.get(i));
                                }
                                alFields.add(currentField);
                            }
                        } else if (tag.equals("optgroup")) {
                            // Turns the group's options into entities that LinkedDropDownManager
                            // can nest.
                            ArrayList<LinkedDropDownManager.LinkedDropDownEntity> newSubList = new ArrayList<>();
                            for (int i = 0; i < alOptions.size(); i++) {
                                LinkedDropDownManager.LinkedDropDownEntity newLinkedSubList = new LinkedDropDownManager.LinkedDropDownEntity();
                                newLinkedSubList.setName(alOptions.get(i));
                                newSubList.add(newLinkedSubList);
                            }
                            // searchAndPutSubList places the new entities under the entity
                            // matching the group label, with currentSublistLabel as the child
                            // label, and returns the updated list.
                            linkedDropDownSingle = LinkedDropDownManager.searchAndPutSubList(linkedDropDownSingle, newSubList, optgroup, currentSublistLabel);
                            // The dropdown was already appended at its own end tag, so the updated
                            // list is assigned to it again by name, ignoring case. Every field
                            // with that name receives it.
                            for (FormField mFormField : alFields) {
                                if (mFormField.getName().equalsIgnoreCase(currentLinkedDropdown)) {
                                    mFormField.setCompleteLinkedDropDowns(linkedDropDownSingle);
                                    Constants.Log("aktest", "inside alFields :" + alFields.toString());
                                }
                            }
                        }
                        break;
                }
                event = myParser.next();
            }
            parsingComplete = false;
            Constants.Log("HandleXML", "alFields :" + alFields.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds every widget from alFields into llForm, followed by the submit and reset buttons.
     * Each field gets a branch chosen by its datatype, and the branch's listeners capture position
     * j and write into alFields.get(j) or alImageList.get(j). A repeated call removes the old
     * views first and resets imageCount, but keeps the values already stored in alFields.
     */
    public void ShowForm() {

        // imageCount is counted again from zero by SubmitForm each time the form is shown.
        imageCount = 0;
        isFormSubmitted = false;

        try {
            llForm.removeAllViews();
            // Managers from an earlier build are dropped, so SubmitForm merges only the dropdowns
            // currently on screen.
            allDropdownsSelectedValuespair.clear();
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Dropdown rows get a fixed height of 120 px, and text rows use layoutParams, which
            // wraps content.
            LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 120);
            LinearLayout.LayoutParams vp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            vp.setMargins(0, 0, 0, 0);

            DebugFile.generateFieldSenseDebugLog("Displaying form fields for " + action);
            for (int i = 0; i < alFields.size(); i++) {
                l = i;

                LinearLayout layout = new LinearLayout(this);
                layout.setOrientation(LinearLayout.VERTICAL);
                layout.setPadding(15, 15, 15, 15);

                // Listeners capture j, a final copy of i, so each one writes back to its own field
                // after the loop has finished.
                final int j = i;
                Constants.Log("FS", "datatype : " + alFields.get(i).getDatatype());

                // User defined list: an AutoCompleteTextView over the field's own options.
                // Suggestions appear once three characters are typed, and only picking a
                // suggestion stores a value.
                if (alFields.get(i).getDatatype().equals("Predefined Lists")
                        && alFields.get(i).getListType().equals("UserDefinedList")) {
                    layout.addView(designControl.requiredTextView(alFields.get(i).getId(), mContext));
                    // The second requiredTextView call builds a throwaway view only to learn its
                    // id, and findViewById then returns the view added just above. Both calls must
                    // receive the same argument for the lookup to work.
                    TextView textView = layout.findViewById(designControl.requiredTextView(alFields.get(i).getId(), mContext).getId());
                    textView.setTextColor(Color.parseColor("#AAAAAA"));
                    if (alFields.get(i).getRequire() == 1) {
                        textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.asterisk, 0);
                        textView.setCompoundDrawablePadding(50);
                    }

                    textView.setText(alFields.get(i).getName());
                    // UserDefinedList is a single activity field. The latest list rendered owns
                    // it, and every search refills it in place.
                    UserDefinedList = new ArrayList<>();
                    final AutoCompleteTextView mAutoCompleteTextView = new AutoCompleteTextView(mContext);
                    // The id i + 8000 lets the text listener find this view again by position when
                    // it installs a new adapter.
                    mAutoCompleteTextView.setId(i + 8000);
                    mAutoCompleteTextView.setBackgroundResource(R.drawable.tv_border);
                    mAutoCompleteTextView.setHintTextColor(Color.parseColor("#c1c1c1"));
                    mAutoCompleteTextView.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
                    mAutoCompleteTextView.setHint(getResources().getString(R.string.enter) + " " + alFields.get(i).getListName());
                    layout.addView(mAutoCompleteTextView);
                    PreDefined mPreDefined = new PreDefined();
                    // The list is still empty here, so the adapter starts without suggestions
                    // until the user types.
                    mPreDefined.setOptionList(Sorting.ascending((ArrayList<String>) UserDefinedList));
                    alFields.get(i).setPreDefined(mPreDefined);
                    // The value is read from the clicked list, which the adapter may have
                    // filtered.
                    mAutoCompleteTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                            for (String myCustomerToString : UserDefinedList) {
                                alFields.get(j).setValue((String) adapterView.getItemAtPosition(i));
                            }
                        }
                    });
                    mAutoCompleteTextView.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                        }

                        @Override
                        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                        }

                        @Override
                        public void afterTextChanged(Editable editable) {
                            // Nothing is searched under three characters. Text set by a completion
                            // returns early, so it neither rebuilds the list nor reaches the
                            // clearing at the end.
                            if (editable.length() >= 3) {
                                if (mAutoCompleteTextView.isPerformingCompletion()) {
                                    return;
                                } else {
                                    // The shared list is refilled with the options of field j that
                                    // contain the typed text.
                                    UserDefinedList.clear();
                                    //UserDefinedList-->> autocomplete work
                                    for (String myUserDefinedList : alFields.get(j).getAlOptions()) {
                                        // The match is a case-insensitive substring test. For
                                        // example, typing "ban" matches both "Bank" and "Turban".
                                        if (myUserDefinedList.toLowerCase().contains(editable.toString().toLowerCase())) {
                                            UserDefinedList.add(myUserDefinedList);
                                        }
                                    }
                                    // When nothing matches, the previous adapter stays on the
                                    // view.
                                    if (UserDefinedList.size() > 0) {
                                        PreDefined mPreDefined = new PreDefined();
                                        // The sorted matches replace the field's PreDefined list,
                                        // and a new adapter built from it is installed on the view
                                        // found by id j + 8000.
                                        mPreDefined.setOptionList(Sorting.ascending((ArrayList<String>) UserDefinedList));
                                        alFields.get(j).setPreDefined(mPreDefined);
                                        DebugFile.generateFieldSenseDebugLog("FormFragmentAcitivity UserDefinedList selected option=" + editable.toString() + "Predefined set data" + alFields.get(j).getPreDefined());
                                        arrayAdapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_dropdown_item, alFields.get(j).getPreDefined().getOptionList());
                                        AutoCompleteTextView autoCompleteTextView = findViewById(j + 8000);
                                        autoCompleteTextView.setAdapter(arrayAdapter);
                                        arrayAdapter.notifyDataSetChanged();
                                        // Marks the position false when the first suggestion
                                        // differs from the typed text, ignoring case.
                                        if (!UserDefinedList.get(0).toString().equalsIgnoreCase(mAutoCompleteTextView.getText().toString())) {
                                            SelectUserDefinedValue.put(j, false);
                                        }
                                    }
                                }
                            }
                            // Every edit clears the stored value, so free text never counts as a
                            // selection. Only onItemClick stores one.
                            alFields.get(j).setValue("");
                        }
                    });

                    // The initial adapter is built from the empty PreDefined list set above.
                    arrayAdapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_dropdown_item, alFields.get(i).getPreDefined().getOptionList());
                    mAutoCompleteTextView.setAdapter(arrayAdapter);

                    llForm.addView(layout);

                } else if (alFields.get(i).getDatatype().equals("Predefined Lists")
                        && alFields.get(i).getListType().equals("SystemDefinedList")) {
                    // strings holds the suggestion texts of this system list and is captured by
                    // both listeners. The text listener refills it and the click listener matches
                    // against it.
                    final ArrayList<String> strings = new ArrayList<>();
                    layout.addView(designControl.requiredTextView(alFields.get(i).getId(), mContext));
                    TextView textView = layout.findViewById(designControl.requiredTextView(alFields.get(i).getId(), mContext).getId());
                    textView.setTextColor(Color.parseColor("#AAAAAA"));
                    if (alFields.get(i).getRequire() == 1) {
                        textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.asterisk, 0);
                        textView.setCompoundDrawablePadding(5);
                    }
                    textView.setText(alFields.get(i).getName());

                    final AutoCompleteTextView mAutoCompleteTextView = new AutoCompleteTextView(mContext);
                    mAutoCompleteTextView.setTextSize(18);
                    mAutoCompleteTextView.setId(i + 8000);
                    mAutoCompleteTextView.setBackgroundResource(R.drawable.tv_border);
                    mAutoCompleteTextView.setHintTextColor(Color.parseColor("#c1c1c1"));
                    mAutoCompleteTextView.setHint(getResources().getString(R.string.enter) + " " + alFields.get(i).getListName());
                    layout.addView(mAutoCompleteTextView);
                    // Marks the payload as containing a customer field.
                    containcustomer = true;

                    PreDefined mPreDefined = new PreDefined();
                    mPreDefined.setOptionList(strings);
                    alFields.get(i).setPreDefined(mPreDefined);

                    mAutoCompleteTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                            // The chosen text is matched against "name-location" and
                            // "printas-location" of the loaded customers, or the server's
                            // "name - location" form, ignoring case. On the first match the
                            // customer id and name are copied onto the field and the method
                            // returns.
                            for (String myCustomerToString : strings) {
                                String name = "";
                                // With a single suggestion that entry is used whatever position
                                // was clicked. Otherwise the clicked item's text is used.
                                if (strings.size() > 1) {
                                    name = (String) adapterView.getItemAtPosition(i);
                                } else {
                                    name = strings.get(0);
                                }
                                // Compared against the customers loaded by the latest search, so a
                                // suggestion shown before a newer search may no longer match.
                                for (Customers myCustomer : Objects.requireNonNull(customers)) {
                                    if (name.equalsIgnoreCase(myCustomer.getCustomerName().trim() + "-" + myCustomer.getCustomerLocation()) ||
                                            name.equalsIgnoreCase(myCustomer.getCustomerPrintas().trim() + "-" + myCustomer.getCustomerLocation()) ||
                                            name.equalsIgnoreCase(serverCustomerEntry(myCustomer.getCustomerName(), myCustomer.getCustomerLocation())) ||
                                            name.equalsIgnoreCase(serverCustomerEntry(myCustomer.getCustomerPrintas(), myCustomer.getCustomerLocation()))) {
                                        // SelectCustomer records the match, and the field receives
                                        // the customer id as text, the customer name and the
                                        // chosen display text.
                                        SelectCustomer = true;
                                        alFields.get(j).setCustomerName(myCustomer.getCustomerName());
                                        alFields.get(j).setCustomerid(String.valueOf(myCustomer.getCustomerId()));
                                        alFields.get(j).setValue(name);
                                        return;
                                    }
                                }
                            }
                        }
                    });
                    mAutoCompleteTextView.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                        }

                        @Override
                        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                        }

                        @Override
                        public void afterTextChanged(Editable editable) {
                            try {
                                // Changes made by a completion are skipped, so a picked suggestion
                                // is neither searched again nor cleared.
                                if (mAutoCompleteTextView.isPerformingCompletion()) {
                                } else {
                                    if (editable.length() >= 3) {
                                        String currentST = editable.toString();

                                        // SelectCustomer drops until a match is found again. After
                                        // the loop, searchNewList is true only if the typed text
                                        // equals an entry already shown, ignoring case. In that
                                        // case a new offline search is skipped.
                                        SelectCustomer = false;
                                        for (String s : strings) {
                                            if (s.equalsIgnoreCase(currentST)) {
                                                searchNewList = true;
                                                break;
                                            } else {
                                                searchNewList = false;
                                            }
                                        }
                                        //strings -->> autocomplete work
                                        if (Constants.getOfflinePermission(DynamicViewFragmentActivity.this)) {
                                            //Below only for already present customer
                                            if (!searchNewList) {
                                                //First filter for Offline Customers
                                                strings.clear();
                                                // Runs only when offline permission is granted and
                                                // the text is new. Both lists are emptied before the
                                                // local lookup, so suggestions never mix old and new
                                                // results.
                                                customers.clear();
                                                // Matching local customers replace the suggestions.
                                                // An entry shows the print-as name when it is not
                                                // empty and the typed text contains it, otherwise the
                                                // customer name, and is followed by "-location".
                                                customers = (ArrayList<Customers>) db.fnGetOffLineCustomersByCustomerName(currentST);
                                                // Results are ordered by
                                                // Sorting.offLineCustomerObjSort before the display
                                                // strings are built, so strings and customers keep
                                                // the same order.
                                                Sorting.offLineCustomerObjSort(customers);
                                                for (int i = 0; i < customers.size(); i++) {
                                                    // Example: with print-as "ABC", name "Alpha Bravo"
                                                    // and location "North", typing "ABC St" gives
                                                    // "ABC-North", while typing "Alp" gives "Alpha
                                                    // Bravo-North".
                                                    if (!customers.get(i).getCustomerPrintas().isEmpty() && editable.toString().contains(customers.get(i).getCustomerPrintas())) {
                                                        strings.add(customers.get(i).getCustomerPrintas() + "-" + customers.get(i).getCustomerLocation());
                                                    } else {
                                                        strings.add(customers.get(i).getCustomerName() + "-" + customers.get(i).getCustomerLocation());
                                                    }
                                                }
                                                // With no matches the old adapter stays in place.
                                                if (strings.size() > 0) {
                                                    PreDefined mPreDefined = new PreDefined();
                                                    mPreDefined.setOptionList(strings);


                                                    alFields.get(j).setPreDefined(mPreDefined);


                                                    DebugFile.generateFieldSenseDebugLog("FormFragmentAcitivity SystemDefinedList selected customer=" + editable.toString() + "Predefined set data" + alFields.get(j).getPreDefined());

                                                    arrayAdapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_dropdown_item, alFields.get(j).getPreDefined().getOptionList());
                                                    AutoCompleteTextView autoCompleteTextView = findViewById(j + 8000);
                                                    autoCompleteTextView.setAdapter(arrayAdapter);
                                                    arrayAdapter.notifyDataSetChanged();
                                                }
                                            }
                                        } else {
                                            // Online search runs when offline permission is off
                                            // and the network is up. A blocking dialog is shown
                                            // while the typed text is sent to the customer search
                                            // endpoint.
                                            if (Constants.isNetworkAvailable(DynamicViewFragmentActivity.this)) {
                                                final ViewDialog viewDialog = new ViewDialog(mContext);
                                                viewDialog.showDialog();
                                                // The typed text is URL-encoded into the path; for
                                                // example "a b" becomes "a%20b".
                                                String serviceUrl = "search/customers/mobile/" + Uri.encode(mAutoCompleteTextView.getText().toString()) + "/listOffline";
                                                GetServiceCall getServiceCall = new GetServiceCall(mContext, serviceUrl, GetServiceCall.TYPE_JSONOBJECT, GetServiceCall.TYPE_GET, true, Request.Priority.IMMEDIATE) {
                                                    @Override
                                                    public void response(String response) {
                                                        super.response(response);
                                                        viewDialog.hideDialog();
                                                        Gson gson = new Gson();
                                                        UserResult userResult = gson.fromJson(response, UserResult.class);
                                                        // Only a SUCCESS status refreshes the suggestions.
                                                        // Other statuses keep the old ones, and the dialog
                                                        // is hidden in either case.
                                                        if (userResult.getStatus().equals("SUCCESS")) {
                                                            Gson gsonResult = new Gson();
                                                            String jsonString = gsonResult.toJson(userResult.getResult());
                                                            // The generic result is re-serialized and read back
                                                            // as List<Customers> through a TypeToken, because a
                                                            // generic list type cannot be passed to Gson as a
                                                            // plain class.
                                                            Type listType = new TypeToken<List<Customers>>() {
                                                            }.getType();
                                                            ArrayList<Customers> customersArrayList = gsonResult.fromJson(jsonString, listType);

                                                            strings.clear();
                                                            customers.clear();

                                                            // The fetched list replaces customers, so
                                                            // onItemClick matches against the server results.
                                                            customers = customersArrayList;
                                                            for (Customers myCustomer : customersArrayList) {
                                                                String tempValue = "";
                                                                // Server entries use " - " between name and location
                                                                // and drop the location part when it is empty. The
                                                                // print-as name is shown when it contains the typed
                                                                // text, case-sensitively. serverCustomerEntry
                                                                // rebuilds this same form in onItemClick.
                                                                if(myCustomer.getCustomerLocation().equals("")){
                                                                    if(myCustomer.getCustomerPrintas().contains(mAutoCompleteTextView.getText().toString()))
                                                                        tempValue = myCustomer.getCustomerPrintas();
                                                                    else
                                                                        tempValue = myCustomer.getCustomerName();
                                                                }else {
                                                                    if(myCustomer.getCustomerPrintas().contains(mAutoCompleteTextView.getText().toString()))
                                                                        tempValue = myCustomer.getCustomerPrintas() + " - " + myCustomer.getCustomerLocation();
                                                                    else
                                                                        tempValue = myCustomer.getCustomerName() + " - " + myCustomer.getCustomerLocation();

                                                                }
                                                                // Only the outer ends are trimmed, matching the trim
                                                                // in serverCustomerEntry.
                                                                strings.add(tempValue.trim());

                                                                // Save in Offline Customer
                                                                myCustomer.setSynced(true);
                                                                myCustomer.setCustomerPrintas(myCustomer.getCustomerPrintas());
                                                                // Each fetched customer is marked synced and stored
                                                                // locally, but only when offline permission is on.
                                                                if (Constants.getOfflinePermission(mContext)) {
                                                                    db.InsertFirstOfflinecustomer(myCustomer, true);
                                                                }
                                                            }
                                                            if (strings.size() > 0) {
                                                                PreDefined mPreDefined = new PreDefined();
                                                                mPreDefined.setOptionList(strings);

                                                                alFields.get(j).setPreDefined(mPreDefined);


                                                                arrayAdapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_dropdown_item, alFields.get(j).getPreDefined().getOptionList());
                                                                AutoCompleteTextView autoCompleteTextView = findViewById(j + 8000);
                                                                autoCompleteTextView.setAdapter(arrayAdapter);
                                                                arrayAdapter.notifyDataSetChanged();
                                                                // SelectCustomer becomes true when the first
                                                                // suggestion contains the typed text,
                                                                // case-sensitively.
                                                                if (strings.get(0).toString().contains(mAutoCompleteTextView.getText().toString()))
                                                                    SelectCustomer = true;
                                                            }
                                                        }
                                                    }

                                                    @Override
                                                    public void error(VolleyError error) {
                                                        super.error(error);
                                                        viewDialog.hideDialog();
                                                    }
                                                };
                                                getServiceCall.start();
                                            } else {
                                                CommonValues.showCustomToast(DynamicViewFragmentActivity.this, getResources().getString(R.string.app_offline_message));
                                            }
                                        }
                                    }
                                    // Every edit not made by a completion clears the stored value.
                                    // The value is set again only when onItemClick finds a
                                    // matching customer.
                                    alFields.get(j).setValue("");
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                    arrayAdapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_dropdown_item, alFields.get(i).getPreDefined().getOptionList());
                    mAutoCompleteTextView.setAdapter(arrayAdapter);
                    llForm.addView(layout);
                } else if (alFields.get(i).getDatatype().equals("Textbox")) {
                    // Textbox, Number and Textarea all write the full text into the field on every
                    // change.
                    layout.addView(designControl.requiredTextView(alFields.get(i).getId() + i, mContext));
                    TextView textView = layout.findViewById(designControl.requiredTextView(alFields.get(i).getId() + i, mContext).getId());
                    if (alFields.get(i).getRequire() == 1) {
                        textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.asterisk, 0);
                        textView.setCompoundDrawablePadding(5);
                    }
                    textView.setText(alFields.get(i).getName());
                    textView.setTextColor(Color.parseColor("#AAAAAA"));

                    // getEditText is used with the same two-call lookup as requiredTextView, with
                    // the field id as the argument both times.
                    layout.addView(designControl.getEditText(alFields.get(i).getId(), mContext));
                    final EditText etText = layout.findViewById(designControl.getEditText(alFields.get(i).getId(), mContext).getId());
                    // Fields marked not editable are disabled, so they keep an empty value unless
                    // set elsewhere.
                    if (alFields.get(i).getEditable() == 0) {
                        etText.setEnabled(false);
                    }
                    etText.setTextSize(18);
                    etText.setHint(alFields.get(i).getHint());
                    etText.setHintTextColor(Color.parseColor("#c1c1c1"));
                    etText.setBackgroundResource(R.drawable.tv_border);
                    etText.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        }

                        @Override
                        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                            alFields.get(j).setValue(etText.getText().toString());
                            Constants.Log("Show Form", "edtText  at " + j + " : " + etText.getText().toString());
                        }

                        @Override
                        public void afterTextChanged(Editable editable) {

                        }
                    });

                    llForm.addView(layout);
                } else if (alFields.get(i).getDatatype().equals("Number")) {


                    // The label id here is getId() + 1, while Textbox uses getId() + i. Each
                    // lookup repeats the same expression as its add.
                    layout.addView(designControl.requiredTextView(alFields.get(i).getId() + 1, mContext));
                    TextView textView = layout.findViewById(designControl.requiredTextView(alFields.get(i).getId() + 1, mContext).getId());
                    if (alFields.get(i).getRequire() == 1) {
                        textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.asterisk, 0);
                        textView.setCompoundDrawablePadding(5);
                    }
                    textView.setTextColor(Color.parseColor("#AAAAAA"));

                    textView.setText(alFields.get(i).getName());

                    layout.addView(designControl.getNumberEditText(alFields.get(i).getId(), mContext));
                    final EditText etText = layout.findViewById(designControl.getNumberEditText(alFields.get(i).getId(), mContext).getId());
                    if (alFields.get(i).getEditable() == 0) {
                        etText.setEnabled(false);
                    }

                    etText.setHint(alFields.get(i).getHint());
                    etText.setTextSize(18);
                    etText.setHintTextColor(Color.parseColor("#c1c1c1"));
                    etText.setBackgroundResource(R.drawable.tv_border);
                    etText.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        }

                        @Override
                        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                            alFields.get(j).setValue(etText.getText().toString());
                            Constants.Log("Show Form", "edtText  at " + j + " : " + etText.getText().toString());
                        }

                        @Override
                        public void afterTextChanged(Editable editable) {

                        }
                    });
                    llForm.addView(layout);
                } else if (alFields.get(i).getDatatype().equals("Radio")) {
                    layout.addView(designControl.requiredTextView(alFields.get(i).getId(), mContext));
                    TextView textView = layout.findViewById(designControl.requiredTextView(alFields.get(i).getId(), mContext).getId());
                    if (alFields.get(i).getRequire() == 1) {
                        textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.asterisk, 0);
                        textView.setCompoundDrawablePadding(5);
                    }
                    textView.setText(alFields.get(i).getName());
                    // Options become radio buttons with ids 2000 + k. These ids repeat across
                    // Radio fields, but each group reports only its own checked button.
                    RadioButton[] rb = new RadioButton[alFields.get(i).getAlOptions().size()];
                    RadioGroup rg = new RadioGroup(mContext);
                    rg.setOrientation(RadioGroup.VERTICAL);
                    if ((alFields.get(i).getEditable() == 0)) {
                        rg.setEnabled(false);
                    }

                    for (int k = 0; k < alFields.get(i).getAlOptions().size(); k++) {
                        rb[k] = new RadioButton(mContext);
                        // The id encodes the option position, which the listener below turns back
                        // into the option text.
                        rb[k].setId(k + 2000);
                        rg.addView(rb[k]);
                        rb[k].setPadding(20, 0, 0, 0);
                        rb[k].setText(alFields.get(i).getAlOptions().get(k).toString());
                        if ((alFields.get(i).getEditable() == 0)) {
                            rb[k].setEnabled(false);
                        }
                    }
                    rg.setPadding(0, 0, 0, 0);
                    rg.setLayoutParams(vp);
                    layout.addView(rg);
                    // Only a change of selection stores a value, so a Radio field stays empty
                    // until the user taps an option.
                    rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(RadioGroup radioGroup, int i) {
                            for (int count = 0; count < alFields.get(j).getAlOptions().size(); count++) {
                                // Maps the checked id back to its option; for example id 2002
                                // selects option 2.
                                if (i == count + 2000) {
                                    alFields.get(j).setValue(alFields.get(j).getAlOptions().get(count));
                                    break;
                                }
                            }
                        }
                    });
                    llForm.addView(layout);
                } else if (alFields.get(i).getDatatype().equals("Dropdown")) {
                    // The dropdown and its linked child lists are built by LinkedDropDownManager,
                    // which also keeps the chosen values.
                    ArrayList<LinkedDropDownManager.LinkedDropDownEntity> completeLinkedDropDowns = alFields.get(i).getCompleteLinkedDropDowns();

                    try {
                        LinkedDropDownManager linkedDropDownManager = new LinkedDropDownManager();
                        // The same position i is passed twice, along with the field's id as text
                        // and its name. The manager adds its own views to llForm.
                        linkedDropDownManager.setLinkedDropDownBox(completeLinkedDropDowns, layoutParams, buttonLayoutParams, llForm, mContext, alFields, layout, i, i, 0, alFields.get(i).getId() + "", alFields.get(i).getName());
                        allDropdownsSelectedValuespair.add(linkedDropDownManager);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (alFields.get(i).getDatatype().equals("Checkboxes")) {
                    layout.addView(designControl.requiredTextView(alFields.get(i).getId(), mContext));
                    TextView textView = layout.findViewById(designControl.requiredTextView(alFields.get(i).getId(), mContext).getId());
                    if (alFields.get(i).getRequire() == 1) {
                        textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.asterisk, 0);
                        textView.setCompoundDrawablePadding(5);
                    }
                    textView.setText(alFields.get(i).getName());
                    // One CheckBox per option. Each listener knows its option position through
                    // finalK.
                    for (int k = 0; k < alFields.get(i).getAlOptions().size(); k++) {
                        final CheckBox checkBox = new CheckBox(mContext);
                        checkBox.setText(alFields.get(i).getAlOptions().get(k).toString());
                        checkBox.setPadding(20, 0, 0, 0);
                        checkBox.setLayoutParams(vp);
                        checkBox.setTextColor(Color.BLACK);
                        layout.addView(checkBox);

                        if ((alFields.get(i).getEditable() == 0)) {
                            checkBox.setEnabled(false);
                        }

                        final int finalK = k;

                        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

                                // Checked values pile up as a comma list with a leading comma:
                                // checking A then B gives ",A,B". Unchecking A finds ",A" and the
                                // second pattern removes it, leaving ",B", and submit strips that
                                // comma to "B". The first pattern handles a value that starts with
                                // the option itself, turning "A,B" into ",B".
                                if (isChecked) {
                                    alFields.get(j).setValue(alFields.get(j).getValue() + "," + alFields.get(j).getAlOptions().get(finalK));
                                } else if (alFields.get(j).getValue().contains(alFields.get(j).getAlOptions().get(finalK))) {

                                    // Pattern.quote keeps the option text literal, and the
                                    // lookahead "(?=,|$)" stops option "A" from matching inside
                                    // "AB".
                                    if (alFields.get(j).getValue().indexOf("," + alFields.get(j).getAlOptions().get(finalK)) == -1) {
                                        alFields.get(j).setValue(alFields.get(j).getValue().replaceFirst("^" + Pattern.quote(alFields.get(j).getAlOptions().get(finalK)) + "(?=,|$)", ""));
                                    } else {
                                        alFields.get(j).setValue(alFields.get(j).getValue().replaceFirst("(^|,)" + Pattern.quote(alFields.get(j).getAlOptions().get(finalK)) + "(?=,|$)", ""));
                                    }
                                }
                                Constants.Log("FS", "isChecked :" + isChecked);
                                Constants.Log("FS", "Check box :" + alFields.get(j).getValue());
                            }
                        });
                    }
                    llForm.addView(layout);
                } else if (alFields.get(i).getDatatype().equals("Textarea")) {
                    layout.addView(designControl.requiredTextView(alFields.get(i).getId() + 1, mContext));
                    TextView textView = layout.findViewById(designControl.requiredTextView(alFields.get(i).getId() + 1, mContext).getId());
                    if (alFields.get(i).getRequire() == 1) {
                        textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.asterisk, 0);
                        textView.setCompoundDrawablePadding(5);
                    }
                    textView.setText(alFields.get(i).getName());
                    textView.setTextColor(Color.parseColor("#AAAAAA"));

                    layout.addView(designControl.getTextAreaEditText(alFields.get(i).getId(), mContext));
                    final EditText etText = layout.findViewById(designControl.getTextAreaEditText(alFields.get(i).getId(), mContext).getId());
                    etText.setHint(alFields.get(i).getHint());
                    etText.setBackgroundResource(R.drawable.tv_border);
                    etText.setTextSize(18);
                    etText.setHintTextColor(Color.parseColor("#c1c1c1"));
                    if (alFields.get(i).getEditable() == 0) {
                        etText.setEnabled(false);
                    }
                    etText.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        }

                        @Override
                        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                            alFields.get(j).setValue(etText.getText().toString());
                            Constants.Log("Show Form", "edtText  at " + j + " : " + etText.getText().toString());
                        }

                        @Override
                        public void afterTextChanged(Editable editable) {
                        }
                    });
                    llForm.addView(layout);
                } else if (alFields.get(i).getDatatype().equals("Date")) {
                    layout.addView(designControl.requiredTextView(alFields.get(i).getId(), mContext));
                    TextView textView = layout.findViewById(designControl.requiredTextView(alFields.get(i).getId(), mContext).getId());
                    if (alFields.get(i).getRequire() == 1) {
                        textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.asterisk, 0);
                    }
                    textView.setTextColor(Color.parseColor("#AAAAAA"));
                    textView.setText(alFields.get(i).getName());
                    final TextView etText = new TextView(mContext);
                    // The field hint is set as the text. The fixed "select date" string is only
                    // the hint shown when that text is empty.
                    etText.setText(alFields.get(i).getHint());
                    etText.setHintTextColor(Color.parseColor("#c1c1c1"));
                    etText.setHint(getResources().getString(R.string.select_date));
                    etText.setTextSize(18);
                    etText.setHeight(160);
                    etText.setBackgroundResource(R.drawable.tv_border);
                    etText.setGravity(Gravity.CENTER_VERTICAL);
                    etText.setLayoutParams(layoutParams);
                    layout.addView(etText);
                    if (alFields.get(i).getEditable() == 0) {
                        etText.setEnabled(false);
                    }
                    // Each field gets its own Calendar holding the last picked date, so the picker
                    // reopens on that date.
                    final Calendar myCalendar = Calendar.getInstance();
                    final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                            // Calendar months count from zero like the picker's monthOfYear, so it
                            // is stored as given. "dd-MM-yyyy" then prints it one-based; for
                            // example day 5 with monthOfYear 2 starts with "05-03-".
                            myCalendar.set(Calendar.YEAR, year);
                            myCalendar.set(Calendar.MONTH, monthOfYear);
                            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                            String myFormat = "dd-MM-yyyy";
                            SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
                            etText.setText(sdf.format(myCalendar.getTime()));
                            alFields.get(j).setValue(sdf.format(myCalendar.getTime()));
                        }
                    };
                    etText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            //Hide Keyboard
                            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);

                            // The keyboard is hidden first so it does not cover the picker.
                            new DatePickerDialog(mContext, date, myCalendar.get(Calendar.YEAR), myCalendar
                                    .get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH)).show();
                        }
                    });
                    llForm.addView(layout);
                } else if (alFields.get(i).getDatatype().equals("Time")) {

                    layout.addView(designControl.requiredTextView(alFields.get(i).getId(), mContext));
                    TextView textView = layout.findViewById(designControl.requiredTextView(alFields.get(i).getId(), mContext
                    ).getId());
                    if (alFields.get(i).getRequire() == 1) {
                        textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.asterisk, 0);
                    }
                    textView.setTextColor(Color.parseColor("#AAAAAA"));

                    textView.setText(alFields.get(i).getName());
                    final TextView etText = new TextView(mContext);
                    etText.setText(alFields.get(i).getHint());
                    etText.setHintTextColor(Color.parseColor("#c1c1c1"));
                    etText.setHint(getResources().getString(R.string.select_time));
                    etText.setTextSize(18);
                    etText.setHeight(160);
                    // layoutParams is one object shared by every widget given it in this build, so
                    // changing its margins here changes them for all of those widgets, Date fields
                    // included.
                    layoutParams.setMargins(5, 5, 0, 0);
                    etText.setGravity(Gravity.CENTER_VERTICAL);
                    etText.setLayoutParams(layoutParams);
                    etText.setBackgroundResource(R.drawable.tv_border);
                    layout.addView(etText);
                    if (alFields.get(i).getEditable() == 0) {
                        etText.setEnabled(false);
                    }
                    final Calendar myCalendar = Calendar.getInstance();
                    final TimePickerDialog.OnTimeSetListener timePickerDialog = new TimePickerDialog.OnTimeSetListener() {

                        @Override
                        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

                            myCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                            myCalendar.set(Calendar.MINUTE, minute);
                            // "hh:mm aa" with Locale.US gives 12-hour text; for example 14:05
                            // becomes "02:05 PM".
                            String myFormat = "hh:mm aa";
                            SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
                            etText.setText(sdf.format(myCalendar.getTime()));
                            alFields.get(j).setValue(sdf.format(myCalendar.getTime()));
                        }
                    };

                    etText.setOnClickListener((View view) -> {
                        //Hide Keyboard
                        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);

                        // The picker opens on the last chosen time in 12-hour mode.
                        new TimePickerDialog(mContext, timePickerDialog, myCalendar.get(Calendar.HOUR_OF_DAY), myCalendar.get(Calendar.MINUTE), false).show();
                    });
                    llForm.addView(layout);
                } else if (alFields.get(i).getDatatype().equals("Image")) {
                    // Image field: a header with label, camera and gallery icons, then a
                    // horizontal strip that receives thumbnails, and a caption box when captions
                    // are enabled.
                    RelativeLayout relativeLayout = new RelativeLayout(mContext);
                    RelativeLayout.LayoutParams relativeLayoutParam = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    relativeLayoutParam.setMargins(5, 10, 5, 5); //left,top,right,bottom
                    relativeLayout.setLayoutParams(relativeLayoutParam);
                    RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    TextView textView = new TextView(mContext);
                    textView.setTextColor(Color.parseColor("#AAAAAA"));
                    if (alFields.get(i).getRequire() == 1) {
                        textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.asterisk, 0);
                        textView.setCompoundDrawablePadding(5);
                    }
                    ImageView camera = new ImageView(mContext);
                    ImageView gallery = new ImageView(mContext);
                    // A non-editable field hides both icons here, but the enable flags below set
                    // the final visibility.
                    if ((alFields.get(i).getEditable() == 0)) {
                        gallery.setVisibility(View.INVISIBLE);
                        camera.setVisibility(View.INVISIBLE);
                    }
                    Log.d("CamGalForm", "activity getCameraEnable = " + alFields.get(i).getCameraEnable());
                    Log.d("CamGalForm", "activity getGalleryEnable = " + alFields.get(i).getGalleryEnable());
                    // The flags win because they are applied last. With both flags 0 both icons
                    // are shown. For example editable 0, camera 1 and gallery 0 leaves only the
                    // camera visible.
                    if (alFields.get(i).getCameraEnable() == 1) {
                        camera.setVisibility(View.VISIBLE);
                    } else {
                        camera.setVisibility(View.INVISIBLE);
                    }
                    if (alFields.get(i).getGalleryEnable() == 1) {
                        gallery.setVisibility(View.VISIBLE);
                    } else {
                        gallery.setVisibility(View.INVISIBLE);
                    }
                    if (alFields.get(i).getCameraEnable() == 0
                            && alFields.get(i).getGalleryEnable() == 0) {
                        camera.setVisibility(View.VISIBLE);
                        gallery.setVisibility(View.VISIBLE);
                    }
                    textView.setText(alFields.get(i).getName());
                    textView.setTypeface(null, Typeface.BOLD);
                    gallery.setImageResource(R.drawable.hdpi_icon_select_pic);
                    camera.setImageResource(R.drawable.hdpi_icon_add_edit_pic_gray);
                    layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    // The gallery icon is pinned to the right, and the camera icon is placed left
                    // of it through the fixed id.
                    gallery.setId(Id1); //Id1=101 = Id for Gallary
                    gallery.setPadding(15, 15, 15, 15);
                    gallery.setLayoutParams(layoutParams1);
                    RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams2.addRule(RelativeLayout.LEFT_OF, Id1);
                    camera.setId(Id2);//Id2=102 = Id for camera
                    camera.setPadding(15, 15, 15, 15);
                    camera.setLayoutParams(layoutParams2);
                    LinearLayout linearLayoutT1 = new LinearLayout(mContext);
                    RelativeLayout.LayoutParams relativeLayoutParam2 = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    // The label area takes the space left of the camera icon.
                    relativeLayoutParam2.addRule(RelativeLayout.LEFT_OF, Id2);
                    relativeLayoutParam2.addRule(RelativeLayout.BELOW);
                    linearLayoutT1.setLayoutParams(relativeLayoutParam2);
                    textView.setGravity(Gravity.LEFT);
                    textView.setPadding(15, 5, 5, 5);
                    linearLayoutT1.addView(textView);
                    relativeLayout.addView(linearLayoutT1);
                    relativeLayout.addView(camera);
                    relativeLayout.addView(gallery);
                    LinearLayout llImageLayout = new LinearLayout(mContext);
                    LinearLayout.LayoutParams val = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    val.setMargins(20, 20, 20, 20);
                    llImageLayout.setOrientation(LinearLayout.HORIZONTAL);
                    // The header goes straight into llForm; the layout built at the top of the
                    // loop is not used for Image fields.
                    llForm.addView(relativeLayout);

                    llImage = new LinearLayout(mContext);

                    // The strip's id is recorded by position so onActivityResult can add
                    // thumbnails to it later.
                    mapLinearLayoutIds.put(i, FormFragmentActivity.getIdforComponent());
                    llImage.setId(mapLinearLayoutIds.get(i));
                    LinearLayout.LayoutParams val1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    val1.setMargins(20, 20, 20, 20);
                    llImage.setOrientation(LinearLayout.HORIZONTAL);
                    try {
                        scrollImages = new HorizontalScrollView(mContext);
                        scrollImages.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                        scrollImages.setLayoutParams(val1);
                        llImage.setLayoutParams(val1);
                        scrollImages.addView(llImage);
                        llForm.addView(scrollImages);
                        Log.e("multipleImg: ", "img set inside scrollview and scrollview set to form =>\n");
                    } catch (Exception e) {
                        Log.e("multipleImg: ", "exception =>\n" + e.toString());
                    }

                    // The caption box is always created and its id registered, but it is added to
                    // the screen only when captions are enabled. Otherwise findViewById on that id
                    // returns null, which the result code checks for.
                    final EditText etText = new EditText(mContext);
                    captionEditTextIds.put(i, FormFragmentActivity.getIdforComponent());
                    etText.setId(captionEditTextIds.get(i));
                    etText.setTextSize(18);
                    etText.setHintTextColor(Color.parseColor("#c1c1c1"));
                    //check for caption is enable or not
                    if (alFields.get(i).getImageCaptionenable() == 1) {
                        etText.setHint(getResources().getString(R.string.set_image_caption));
                        etText.setBackgroundResource(R.drawable.tv_border);
                        layoutParams.setMargins(5, 5, 0, 0);
                        etText.setLayoutParams(layoutParams);
                        llImageLayout.addView(etText);
                        llForm.addView(llImageLayout);
                    }

                    // The caption listener works even for a box that is never shown; it then
                    // simply never fires.
                    etText.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        }

                        @Override
                        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                            // The caption is copied to every filled slot of this field, so all its
                            // images share one caption. Empty slots keep theirs until an image
                            // fills them.
                            List<customFormImage> customFormImageList = alImageList.get(j);
                            Log.d("multipleImg", j + "=j, set caption customFormImageList= " + new Gson().toJson(customFormImageList));
                            for (customFormImage myCustomFormImage : customFormImageList) {
                                if (myCustomFormImage.getPath() != null) {
                                    myCustomFormImage.setImageCaption(etText.getText().toString());
                                }
                            }
                            alImageList.set(j, customFormImageList);
                        }

                        @Override
                        public void afterTextChanged(Editable s) {

                        }
                    });

                    Constants.Log("Form", "XML geotag :" + alFields.get(i).getGeoenable());
                    // Photo capture needs GPS on, since the photo can be geo-tagged. Position j
                    // goes through cameraSelectionProcessed into viewPosition.
                    camera.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Check gps before doing any process
                            if (CommonValues.getGPSStatus(mContext).equalsIgnoreCase("N")) {
                                CommonValues.showCustomToast(DynamicViewFragmentActivity.this, "Enable GPS");

                            } else {
                                // getGPSStatus returning "N" shows the Enable GPS toast instead of
                                // opening the camera.
                                cameraSelectionProcessed(j);
                            }
                        }
                    });
                    // Gallery picks also need GPS on, and they pass their position the same way
                    // through viewPosition.
                    gallery.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (CommonValues.getGPSStatus(mContext).equalsIgnoreCase("N")) {
                                CommonValues.showCustomToast(DynamicViewFragmentActivity.this, "Enable GPS");
                            } else {
                                gallerySelectionProcessed(j);
                            }
                        }
                    });
                } else if (alFields.get(i).getDatatype().equals("Bar Code")) {
                    TextView textView = new TextView(mContext);
                    textView.setTextColor(Color.parseColor("#AAAAAA"));
                    if (alFields.get(i).getRequire() == 1) {
                        textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.asterisk, 0);
                        textView.setCompoundDrawablePadding(5);
                    }
                    textView.setText(alFields.get(i).getName());
                    textView.setTypeface(null, Typeface.BOLD);
                    LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams1.setMargins(0, 0, 0, 10);
                    textView.setLayoutParams(layoutParams1);
                    layout.addView(textView);
                    // Reuses the activity's etText field. The box is not focusable, so its content
                    // comes from scans, and its id is kept in captionEditTextIds so the scan
                    // result can find it.
                    etText = new EditText(mContext);
                    etText.setTextSize(18);
                    etText.setHint(alFields.get(i).getHint());
                    captionEditTextIds.put(i, FormFragmentActivity.getIdforComponent());
                    etText.setHintTextColor(Color.parseColor("#c1c1c1"));
                    etText.setBackgroundResource(R.drawable.tv_border);
                    etText.setId(captionEditTextIds.get(i));
                    etText.setMaxLines(5);
                    etText.setSingleLine(false);
                    etText.setLines(1);
                    etText.setFocusable(false);
                    etText.setGravity(Gravity.START);
                    layoutParams.setMargins(5, 5, 0, 0);
                    etText.setLayoutParams(layoutParams);
                    if (alFields.get(i).getEditable() == 0) {
                        etText.setEnabled(false);
                    }

                    LinearLayout linearLayout11 = new LinearLayout(mContext);
                    linearLayout11.setOrientation(LinearLayout.HORIZONTAL);

                    // Weights 1.5 and 0.5 give the text box three quarters of the row and the scan
                    // icon one quarter.
                    LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.5f);

                    etText.setLayoutParams(param1);
                    linearLayout11.addView(etText, param1);
                    ImageView barView = new ImageView(mContext);
                    LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 0.5f);
                    barView.setImageResource(R.drawable.qrcode);
                    // The icon id is i + 5000. A camera result later makes any view with its
                    // field's position + 5000 visible.
                    barView.setId(i + 5000);
                    barView.setLayoutParams(param2);
                    final int k = i;
                    barView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The position is saved because the scan result is matched to its
                            // field by the "buttonPosition" preference, not by the request code.
                            SharePref.savePreferences(DynamicViewFragmentActivity.this, "buttonPosition", k);
                            cameraSelectionProcessedForBarCode(k);
                        }
                    });
                    linearLayout11.addView(barView, param2);
                    valueString("", etText);
                    etText.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        }

                        @Override
                        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                            alFields.get(k).setValue(etText.getText().toString());
                            Constants.Log("Show Form", "edtText  at " + k + " : " + etText.getText().toString());
                        }

                        @Override
                        public void afterTextChanged(Editable editable) {

                        }
                    });

                    llForm.addView(layout);
                    llForm.addView(linearLayout11);

                } else if (alFields.get(i).getDatatype().equals("Location")) {

                    // Location field: two buttons inside a container whose id is recorded by
                    // position. Either button leads to a map panel being added below them, and
                    // onMapReady stores the place in the field.
                    index = i;
                    l = i;
                    bundle.putInt("index", i);

                    layout.addView(designControl.requiredTextView(alFields.get(i).getId(), mContext));
                    TextView textView = layout.findViewById(designControl.requiredTextView(alFields.get(i).getId(), mContext).getId());
                    if (alFields.get(i).getRequire() == 1) {
                        textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.asterisk, 0);
                        textView.setCompoundDrawablePadding(5);
                    }
                    textView.setText(alFields.get(i).getName());
                    textView.setTextColor(Color.parseColor("#AAAAAA"));

                    llLayoutMain = new LinearLayout(mContext);
                    LinearLayout.LayoutParams llLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    llLayoutMain.setLayoutParams(llLayout);
                    mapLinearLayoutIds.put(i, FormFragmentActivity.getIdforComponent());
                    llLayoutMain.setId(mapLinearLayoutIds.get(i));
                    llLayoutMain.setOrientation(LinearLayout.VERTICAL);
                    llLayoutMain.setGravity(Gravity.CENTER);

                    llLayout2 = new LinearLayout(mContext);
                    llLayout2.setOrientation(LinearLayout.HORIZONTAL);

                    llLayout2.setPadding(15, 15, 15, 15);
                    llLayout2.setGravity(Gravity.CENTER);

                    btLocation = new Button(mContext);
                    btLocation.setText(getResources().getString(R.string.Use_my_location));
                    btLocation.setEnabled(true);

                    LinearLayout.LayoutParams buttonLayoutParams1 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
                    buttonLayoutParams1.weight = 1.0f;

                    buttonLayoutParams1.setMargins(0, 0, 5, 0);
                    btLocation.setLayoutParams(buttonLayoutParams1);

                    btLocation.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.button_xml));
                    btLocation.setTextColor(mContext.getResources().getColor(R.color.blue));

                    btMap = new Button(mContext);
                    btMap.setText(getResources().getString(R.string.Pick_up_from_map));

                    LinearLayout.LayoutParams buttonLayoutParams2 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
                    buttonLayoutParams2.weight = 1.0f;
                    buttonLayoutParams2.setMargins(5, 0, 0, 0);
                    btMap.setLayoutParams(buttonLayoutParams2);
                    btMap.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.button_xml));
                    btMap.setTextColor(mContext.getResources().getColor(R.color.blue));

                    final int finalI = i;
                    btMap.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            isClick = false;
                            // The pin activity answers with result code 1, which onActivityResult
                            // tells apart from gallery results that also use request code 1.
                            SharePref.savePreferences(mContext, "index", finalI);
                            Intent intent = new Intent(DynamicViewFragmentActivity.this, DragDropMapPinActivity.class);
                            startActivityForResult(intent, 1);

                        }
                    });

                    btLocation.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                // The position is saved for onMapReady, which reads it back from
                                // the shared preferences rather than from this closure.
                                SharePref.savePreferences(mContext, "index", finalI);
                                isClick = true;
                                SharePref.loadSavedPreferences(mContext).getInt("index", 0);
                                // Child 0 of the container is the button row. It is hidden while
                                // the map panel is shown and shown again by the close icon.
                                LinearLayout linearLayout = findViewById(mapLinearLayoutIds.get(finalI));
                                int count = linearLayout.getChildCount();
                                for (int j = 0; j < count; j++) {
                                    View view1 = linearLayout.getChildAt(j);
                                    if (j == 0) {
                                        view1.setVisibility(View.GONE);
                                    }
                                }
                                LinearLayout linearLayoutT1 = new LinearLayout(mContext);
                                linearLayoutT1.setOrientation(LinearLayout.VERTICAL);
                                linearLayoutT1.setGravity(Gravity.CENTER);
                                // The panel's id replaces this position's entry, so the close icon
                                // can find and remove the latest panel.
                                captionEditTextIds.put(finalI, FormFragmentActivity.getIdforComponent());
                                linearLayoutT1.setId(captionEditTextIds.get(finalI));

                                closeButton = new LinearLayout(mContext);
                                LinearLayout.LayoutParams closeButtonLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                closeButtonLayout.setMargins(0, 0, 0, 0);
                                closeButton.setGravity(Gravity.RIGHT);
                                closeButton.setLayoutParams(closeButtonLayout);

                                llImage = new LinearLayout(mContext);
                                MapView mapView = new MapView(mContext);
                                // Each panel gets a new MapView with the saved state and this
                                // activity as its callback. onMapReady runs once the map has
                                // loaded and writes the current location into the field.
                                mapView.onCreate(saveMapInstance);

                                mapView.getMapAsync((OnMapReadyCallback) mContext);

                                LinearLayout.LayoutParams val1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                                val1.setMargins(5, 5, 5, 3);

                                llImage.setOrientation(LinearLayout.HORIZONTAL);
                                mapView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 400));
                                llImage.setLayoutParams(val1);
                                llImage.setGravity(Gravity.CENTER_HORIZONTAL);
                                llImage.addView(mapView);


                                ivClose = new ImageView(mContext);
                                int close_image = R.drawable.map_close_icon;
                                LinearLayout.LayoutParams closeLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                llImage.setGravity(Gravity.TOP | Gravity.RIGHT);

                                ivClose.setImageResource(close_image);
                                ivClose.setId(5000 + finalI);
                                ivClose.setLayoutParams(closeLayoutParams);

                                ivClose.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        SharePref.loadSavedPreferences(mContext).getInt("index", 0);
                                        LinearLayout linearLayout = findViewById(mapLinearLayoutIds.get(finalI));
                                        linearLayout.removeView(findViewById(captionEditTextIds.get(finalI)));
                                        // Closing the panel also clears the stored location, so a
                                        // required Location field fails validation again.
                                        alFields.get(finalI).setValue("");
                                        int count = linearLayout.getChildCount();
                                        for (int j = 0; j < count; j++) {
                                            View view1 = linearLayout.getChildAt(j);
                                            if (j == 0) {
                                                view1.setVisibility(View.VISIBLE);
                                            }
                                        }
                                    }
                                });

                                closeButton.addView(ivClose);
                                llImage.setLayoutParams(val1);
                                LinearLayout linearLayout1 = findViewById(mapLinearLayoutIds.get(finalI));
                                linearLayoutT1.addView(closeButton);
                                linearLayoutT1.addView(llImage);
                                linearLayout1.addView(linearLayoutT1);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    llLayout2.addView(btLocation);
                    llLayout2.addView(btMap);

                    llLayoutMain.addView(llLayout2);
                    llForm.addView(llLayoutMain);
                } else {
                    // Any other datatype, such as "Email ID", gets a plain text box. Its value is
                    // stored after each change.
                    layout.addView(designControl.requiredTextView(alFields.get(i).getId(), mContext));
                    TextView textView = layout.findViewById(designControl.requiredTextView(alFields.get(i).getId(), mContext).getId());
                    if (alFields.get(i).getRequire() == 1) {
                        textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.asterisk, 0);
                        textView.setCompoundDrawablePadding(5);
                    }
                    textView.setText(alFields.get(i).getName());
                    final EditText etText = new EditText(mContext);

                    etText.setTextSize(18);
                    etText.setHint(alFields.get(i).getHint());
                    etText.setBackgroundResource(R.drawable.tv_border);
                    layoutParams.setMargins(5, 5, 0, 0);
                    etText.setLayoutParams(layoutParams);
                    layout.addView(etText);
                    if (alFields.get(i).getEditable() == 0) {
                        etText.setEnabled(false);
                    }

                    etText.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void afterTextChanged(Editable editable) {
                            alFields.get(j).setValue(etText.getText().toString());
                            Constants.Log("Show Form", "edtText  at " + j + " : " + etText.getText().toString());
                        }

                        @Override
                        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        }

                        @Override
                        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        }

                    });

                    llForm.addView(layout);
                }
            }


            LinearLayout linearLayout = new LinearLayout(mContext);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            linearLayout.setPadding(15, 15, 15, 15);
            linearLayout.setGravity(Gravity.CENTER);
            final Button btSubmit = new Button(mContext);
            // The caption comes from the form XML's submitcaption attribute.
            btSubmit.setText(SubmitCaption);
            btSubmit.setEnabled(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                btSubmit.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.button_bakground));
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                btSubmit.setTextColor(mContext.getResources().getColor(R.color.white));
            }
            LinearLayout.LayoutParams buttonLayoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            buttonLayoutParams2.setMargins(0, 0, 2, 10);
            btSubmit.setLayoutParams(buttonLayoutParams2);

            LinearLayout linearLayout1 = new LinearLayout(mContext);
            linearLayout1.setOrientation(LinearLayout.HORIZONTAL);
            linearLayout1.setPadding(15, 15, 15, 15);
            linearLayout1.setGravity(Gravity.CENTER);
            // The reset button sits below submit in the same row container.
            final Button reset = new Button(mContext);
            reset.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.button_xml));
            reset.setTextColor(mContext.getResources().getColor(R.color.blue));
            reset.setText(getResources().getString(R.string.reset));
            LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams1.setMargins(0, 10, 0, 5);
            reset.setLayoutParams(layoutParams1);

            reset.setOnClickListener(view -> {

                // Reset rebuilds all widgets, then clears stored field values and the image slots of Image fields.
                ShowForm();

                // After the rebuild, Date and Time fields have both their value and their image
                // slots reset. Image fields get five new empty slots but keep their value. Every
                // other field only has its value cleared.
                for (int i = 0; i < alFields.size(); i++) {
                    if (alFields.get(i).getDatatype().equalsIgnoreCase("Date") || alFields.get(i).getDatatype().equalsIgnoreCase("Time")) {
                        alFields.get(i).setValue("");
                        List<customFormImage> customFormImageList = new ArrayList<>();
                        for (int j = 0; j < 5; j++) {
                            customFormImageList.add(new customFormImage());
                        }
                        Log.d("multipleImg", "reseting images while reseting form... 1 ");
                        alImageList.set(i, customFormImageList);
                    } else if (alFields.get(i).getDatatype().equalsIgnoreCase("Image")) {
                        List<customFormImage> customFormImageList = new ArrayList<>();
                        for (int j = 0; j < 5; j++) {
                            customFormImageList.add(new customFormImage());
                        }
                        Log.d("multipleImg", "reseting images while reseting form... 2 ");
                        alImageList.set(i, customFormImageList);

                    } else {
                        alFields.get(i).setValue("");
                    }
                }


            });

            btSubmit.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // The flag is set to false just before it is checked, so every tap goes on to
                    // validation.
                    isFormSubmitted = false;

                    Constants.Log("SubmitForm", "isFormSubmitted :" + isFormSubmitted);
                    if (isFormSubmitted) {
                    } else {


                        // Strips the single leading comma that the checkbox listeners put before
                        // the first choice, for example ",A,B" becomes "A,B". This happens before
                        // validation and stays in effect even when validation then stops the
                        // submit.
                        for (int i = 0; i < alFields.size(); i++) {
                            if (alFields.get(i).getDatatype().equals("Checkboxes")) {
                                if (!alFields.get(i).getValue().equals("")) {
                                    if (alFields.get(i).getValue().charAt(0) == ',') {
                                        alFields.get(i).setValue(alFields.get(i).getValue().replaceFirst(",", ""));
                                    }
                                }
                                Constants.Log("FS", "checkValues :" + alFields.get(i).getValue());
                            }
                        }
                        boolean isProceed = true;

                        // Required fields are checked in order. The first failure shows a toast
                        // and returns, so the button stays enabled and nothing is stored.
                        for (int i = 0; i < alFields.size(); i++) {
                            if (alFields.get(i).getRequire() == 1) {
                                Constants.Log("SubmitForm", "value :" + alFields.get(i).getValue());

                                if (alFields.get(i).getValue().equals("")) {
                                    Constants.Log("SubmitForm", "imageUrlUploaaded :" + alFields.get(i).getDatatype());
                                    if (alFields.get(i).getDatatype().equalsIgnoreCase("Predefined Lists")) {
                                        if (alFields.get(i).getListType().equals("UserDefinedList")) {
                                            CommonValues.showCustomToast(mContext, getResources().getString(R.string.pls_select) + alFields.get(i).getName());
                                            return;
                                        } else {
                                            CommonValues.showCustomToast(mContext, getResources().getString(R.string.pls_enter) + alFields.get(i).getName());
                                            return;
                                        }
                                    } else if (alFields.get(i).getDatatype().equalsIgnoreCase("Image")) {
                                        // An Image field needs at least one filled slot. With
                                        // captions on, the first filled slot must also have a
                                        // non-empty caption.
                                        if (getAlImageListCount(i) == 0) {
                                            CommonValues.showCustomToast(mContext, getResources().getString(R.string.pls_upload_image));
                                            return;
                                        } else {
                                            if (alFields.get(i).getImageCaptionenable() == 1) {
                                                Log.d("multipleImg", "showForm validation alFields for... i=" + i + " alFields=" + new Gson().toJson(alFields));
                                                Log.d("multipleImg", "showForm validation alImageList for... i=" + i + " alImageList=" + new Gson().toJson(alImageList));
                                                // The index returned is that of the first filled
                                                // slot; the count check above guarantees one exists.
                                                customFormImage imageObj = alImageList.get(i).get(getValidImageObjectIndexForValidatingCaption(i));
                                                Log.d("multipleImg", "showForm validation imageObj for... i=" + i + " imageObj=" + new Gson().toJson(imageObj));
                                                if (imageObj.getImageCaption() == null) {
                                                    CommonValues.showCustomToast(mContext, getResources().getString(R.string.pls_enter_caption));
                                                    return;
                                                } else if (imageObj.getImageCaption() != null && imageObj.getImageCaption().equalsIgnoreCase("")) {
                                                    Log.d("multipleImg", "showForm validation alImageList else-if...");
                                                    CommonValues.showCustomToast(mContext, getResources().getString(R.string.pls_enter_caption));
                                                    return;
                                                }
                                            }
                                        }
                                    } else if (alFields.get(i).getDatatype().equalsIgnoreCase("Email ID")) {
                                        CommonValues.showCustomToast(mContext, getResources().getString(R.string.valid_emailid));
                                        return;
                                    } else if (alFields.get(i).getDatatype().equals("Textbox") ||
                                            alFields.get(i).getDatatype().equals("Textarea") ||
                                            alFields.get(i).getDatatype().equals("Number") ||
                                            alFields.get(i).getDatatype().equals("Date") ||
                                            alFields.get(i).getDatatype().equals("Time") ||
                                            alFields.get(i).getDatatype().equals("Checkboxes") ||
                                            alFields.get(i).getDatatype().equals("Bar Code") ||
                                            alFields.get(i).getDatatype().equals("Dropdown") ||
                                            alFields.get(i).getDatatype().equals("Radio")) {
                                        CommonValues.showCustomToast(mContext, getResources().getString(R.string.pls_select) + alFields.get(i).getName());
                                        return;
                                    } else if (alFields.get(i).getDatatype().equals("Location")) {
                                        if (alFields.get(i).getValue() == null || alFields.get(i).getValue().equals("")) {
                                            CommonValues.showCustomToast(mContext, getResources().getString(R.string.pls_select) + alFields.get(i).getName());
                                            return;
                                        }
                                    }
                                } else if (alFields.get(i).getDatatype().equals("Dropdown")) {

                                    // A filled Dropdown is checked down its linked chain. The
                                    // entity matching the chosen value leads to child labels that
                                    // must be filled when they are required.
                                    isProceed = checkSublistValidation(LinkedDropDownManager.getMatchingSubList(alFields.get(i).getCompleteLinkedDropDowns(), alFields.get(i).getValue()));

                                    if (!isProceed)
                                        return;

                                } else if (alFields.get(i).getDatatype().equalsIgnoreCase("Email ID")) {
                                    // Email ID fields that have a value must pass
                                    // Validator.isValidEmail.
                                    isProceed = Validator.isValidEmail(alFields.get(i).getValue());
                                    if (!isProceed) {
                                        CommonValues.showCustomToast(mContext, getResources().getString(R.string.valid_emailid));
                                        return;
                                    }
                                } else if (alFields.get(i).getDatatype().equals("Bar Code")) {
                                    // A Bar Code value fails here only when null; an empty value
                                    // was already handled above.
                                    if (alFields.get(i).getValue() == null) {
                                        CommonValues.showCustomToast(mContext, getResources().getString(R.string.pls_select) + alFields.get(i).getName());
                                        return;
                                    }
                                }
                            }
                        }

                        Constants.Log("SubmitForm", "alFields :" + alFields);

                        if (isProceed) {
                            // The button is disabled first so another tap cannot start a second
                            // submit, then the form is stored and the activity closes.
                            btSubmit.setEnabled(false);
                            SubmitForm();
                            finish();

                        }

                    }
                }
            });

            linearLayout.addView(btSubmit);
            linearLayout.addView(reset);
            llForm.addView(linearLayout);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Recursively walks a linked chain from the given entity. Its child label must have a value
     * when required, and the entity whose name matches that value is checked next. The walk ends
     * at an entity without children. For example, in a Country, State, City chain it stops at
     * State when State is required and empty.
     */
    private boolean checkSublistValidation(LinkedDropDownManager.LinkedDropDownEntity list) {
        if (list.getChildListLabel() != null) {
            if (list.getChildListLabel().getRequire() == 1 && list.getChildListLabel().getValue().equals("")) {
                CommonValues.showCustomToast(mContext, getResources().getString(R.string.pls_select) + list.getChildListLabel().getName());
                return false;
            }
        }

        // The next level is the entity among the children that matches the child label's current
        // value.
        if (list.getChildList().size() > 0) {
            return checkSublistValidation(LinkedDropDownManager.getMatchingSubList(list.getChildList(), list.getChildListLabel().getValue()));
        } else
            return true;
    }

    /**
     * Creates an empty JPEG file in the app's external pictures folder, named with a time-stamped
     * prefix plus the random part that createTempFile adds. Its path is remembered in
     * mCurrentPhotoPath for the camera result.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        // The prefix follows "JPEG_yyyyMMdd_HHmmss_"; for example a time of 14:05:09 ends it with
        // "_140509_".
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

    /**
     * Loads a picked image, compresses it and watermarks it "Added from gallery", then saves it as
     * PNG and stores it in slot l of field index1. The thumbnail shows a small preview first and
     * the final image last. Afterwards the field's caption text is copied onto its filled slots.
     * Errors are only logged, and the slot then stays empty.
     */
    private void setImageselectedFromGallery(Uri selectedImageUri, int index1, int l, int id, customFormImage mCustomFormImage, final ImageView ivUploadImage) {
        try {


            Log.d("multipleImg", "setImageselectedFromGallery gallery selectedImageUri = " + selectedImageUri);
            Log.d("multipleImg", "setImageselectedFromGallery gallery id of img component = " + index1);
            Log.d("multipleImg", "setImageselectedFromGallery gallery img components img index = " + l);

            Constants.Log("FS", "selectedImageUri :" + selectedImageUri);
            Bitmap bitmap1 = null;
            ((ImageView) findViewById(id)).setScaleType(ImageView.ScaleType.CENTER_CROP);

            DebugFile.generateFieldSenseDebugLog("Image picked from gallery");

            // The full-size image is decoded through the content resolver from the picked URI.
            bitmap = MediaStore.Images.Media.getBitmap(Objects.requireNonNull(mContext).getContentResolver(), selectedImageUri);
            DebugFile.generateFieldSenseDebugLog("formFragmentActivity image picked from gallery now calling getCompressedBitmap ...");
            // getCompressedBitmap returns null when it fails, which makes the copy below throw and
            // ends this method through the catch.
            Bitmap alteredBitmap = getCompressedBitmap(bitmap, compressionPercentage);

            // A 120 × 120 preview appears at once and is replaced by the watermarked image once it
            // is saved.
            ivUploadImage.setImageBitmap(Bitmap.createScaledBitmap(bitmap, 120, 120, false));

            // The compressed bitmap is copied as mutable ARGB_8888 so text can be drawn on it.
            Bitmap bitmapClone = alteredBitmap.copy(Bitmap.Config.ARGB_8888, true);
            Log.d("multipleImg", "image picked from gallery compressed... bitmap = " + bitmapClone.toString());
            // Spaces and other non-alphanumeric characters are removed from the form name, so
            // "Site Visit #2" becomes "SiteVisit2". The file name is that, then the timestamp,
            // then "_field_slot.png".
            String filePartName = FormName.replace(" ", "");
            String fileName_WithoutSpecialCharacters = filePartName.replaceAll("[^a-zA-Z0-9]", "");
            float scale = getBaseContext().getResources().getDisplayMetrics().density;
            paint = new Paint();
            paint.setColor(getBaseContext().getResources().getColor(R.color.geotag_blue));

            // The text size is chosen from the bitmap width by
            // FormFragmentActivity.getTextsizeAccordingToDeviceManufacturer.
            paint.setTextSize(FormFragmentActivity.getTextsizeAccordingToDeviceManufacturer(bitmapClone.getWidth(), this));
            paint.setTextScaleX(1);

            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
            Log.d("multipleImg", "code in execution ... 0");
            // Watermarking is delegated to a new FormFragmentActivity instance, with this activity
            // as the context and the thumbnail passed by id.
            bitmap1 = new FormFragmentActivity().generateWatermarkTag(DynamicViewFragmentActivity.this, bitmapClone, "Added from gallery", paint, index1, FormName, (ImageView) findViewById(id));

            Log.d("scop", "form api < 29");
            // For example field 3, slot 1 ends the name with "_3_1.png".
            String imgName = fileName_WithoutSpecialCharacters + DateTime.getCurrentTimestamp() + "_" + index1 + "_" + l + ".png";
            String path = DebugFile.genrateOfflineImage(imgName, bitmap1);
            Log.d("multipleImg", "code in execution ... 1");
            FormFragmentActivity.ImageURL imageURL = new FormFragmentActivity.ImageURL();
            imageURL.setImageFileName(path);
            imageURL.setImageName(imgName);
            customFormImage newCustomFormImage = new customFormImage();
            newCustomFormImage.setImageURL(imageURL);
            newCustomFormImage.setFileName(imgName);
            newCustomFormImage.setPath(path);
            newCustomFormImage.setFieldType("image");
            Log.d("multipleImg", "code in execution ... mCustomFormImage = " + new Gson().toJson(newCustomFormImage));
            List<customFormImage> currentListImg = new ArrayList<>();
            Log.d("multipleImg", "code in execution ... alImageList at index " + index1 + " => " + new Gson().toJson(alImageList));
            // Slot l was chosen as empty by getEmptyAlImageListIndex before this call, so writing
            // it does not overwrite a stored image.
            if (alImageList.size() > 0) {
                currentListImg = alImageList.get(index1);
            }
            // The slot receives a new image object; the mCustomFormImage argument is not what gets
            // stored.
            currentListImg.set(l, newCustomFormImage);
            alImageList.set(index1, currentListImg);
            Log.d("multipleImg", "code in execution ... currentListImg = " + new Gson().toJson(currentListImg));
            Log.d("multipleImg", "setting image picked from gallery ");
            ivUploadImage.setImageBitmap(bitmap1);


            //capture image caption
            EditText etCaption = findViewById(captionEditTextIds.get(index1));
            // A caption box that is not on screen is not found, so images of fields without
            // captions keep a null caption.
            if (etCaption != null) {
                List<customFormImage> customFormImageList = alImageList.get(index1);
                Log.d("multipleImg", "index1= " + index1 + ", set caption customFormImageList= " + new Gson().toJson(customFormImageList));
                for (customFormImage myCustomFormImage : customFormImageList) {
                    if (myCustomFormImage.getPath() != null) {
                        myCustomFormImage.setImageCaption(etCaption.getText().toString());
                    }
                }
                alImageList.set(index1, customFormImageList);
            }

            Log.d("multipleImg", "setting caption to image picked from gallery ");

        } catch (Exception e) {
            e.printStackTrace();
            Log.d("multipleImg", "image picked from gallery exception = " + e.toString());
        }
    }

    /**
     * Counts filled slots, meaning those with a non-null path. Deleted images are empty objects
     * and are not counted. Five slots with two filled return 2.
     */
    private int getAlImageListCount(int index) {
        List<customFormImage> imageList = alImageList.get(index);
        int sum = 0;
        for (customFormImage myImage : imageList) {
            if (myImage.getPath() != null) {
                sum++;
            } else {
                Log.d("multipleImg", "this image is deleted");
            }
        }
        Log.d("multipleImg", "image count = " + sum);
        return sum;
    }

    /**
     * Returns the first slot with a null path, or 0 when every slot is filled, so callers check
     * the count first. Slots [filled, empty, filled, empty, empty] return 1.
     */
    private int getEmptyAlImageListIndex(int index) {
        List<customFormImage> imageList = alImageList.get(index);
        int emptyIndex = 0;
        Log.d("removeImg", "getEmptyAlImageListIndex, imageList = " + new Gson().toJson(imageList));
        if (imageList != null) {
            for (int i = 0; i < imageList.size(); i++) {
                if (imageList.get(i).getPath() == null) {  // a deleted image is kept as an empty object
                    emptyIndex = i;
                    Log.d("removeImg", "getEmptyAlImageListIndex, returning index = " + emptyIndex);
                    return emptyIndex;
                }
            }
        }
        return 0;
    }

    /**
     * Returns the first filled slot, or 0 when none is filled. The submit check calls it only
     * after counting at least one image.
     */
    private int getValidImageObjectIndexForValidatingCaption(int index) {
        List<customFormImage> imageList = alImageList.get(index);
        int emptyIndex = 0;
        Log.d("removeImg", "getEmptyAlImageListIndex, imageList = " + new Gson().toJson(imageList));
        if (imageList != null) {
            for (int i = 0; i < imageList.size(); i++) {
                if (imageList.get(i).getPath() != null) {
                    emptyIndex = i;
                    Log.d("removeImg", "getEmptyAlImageListIndex, returning index = " + emptyIndex);
                    return emptyIndex;
                }
            }
        }
        return 0;
    }

    /**
     * Handles four kinds of results. Request codes above 100 are barcode scans, and result code 1
     * is a map pin. RESULT_OK with request code 1 is a gallery pick, and RESULT_OK with any other
     * request code is a camera photo. Each path finds its field through preferences or
     * viewPosition and the static id maps. Errors anywhere are caught and logged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            Bundle bundle = new Bundle();
            // Parsed by IntentIntegrator; a null content means the user cancelled the scan.
            if (requestCode > 100) {
                IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
                if (result != null) {
                    if (result.getContents() == null) {
                        CommonValues.showCustomToast(DynamicViewFragmentActivity.this, "cancelled");
                    } else {
                        Log.d("MainActivity", "Scanned");
                        // The field comes from the "buttonPosition" preference saved when the scan
                        // icon was tapped. The scanned text goes into both the box and the field's
                        // value.
                        int index1 = SharePref.loadSavedPreferences(this).getInt("buttonPosition", 0);
                        EditText etText = findViewById(captionEditTextIds.get(index1));
                        etText.setText(result.getContents());
                        alFields.get(index1).setValue(result.getContents());
                    }
                }
                return;
            }
            // Result code 1 comes from the pin activity. RESULT_OK is -1 and RESULT_CANCELED is 0,
            // so neither gallery nor camera results reach this branch.
            if(resultCode == 1)
            {

                bundle = data.getExtras();
                // Coordinates read as 0.0 when the extras lack them.
                latitude = bundle.getDouble("lat");
                longitude = bundle.getDouble("long");
                try {
                     // The position saved by the "Pick up from map" button.
                     index1 = SharePref.loadSavedPreferences(mContext).getInt("index", 0);
                } catch (Exception e){
                    e.printStackTrace();
                }
                try {

                    // Builds the same map panel as the "Use my location" button. onMapReady will
                    // use these pinned coordinates because isClick was set to false.
                    LinearLayout linearLayout = findViewById(mapLinearLayoutIds.get(index1));
                    int count = linearLayout.getChildCount();
                    for (int j = 0; j < count; j++) {
                        View view = linearLayout.getChildAt(j);
                        if (j == 0) {
                            view.setVisibility(View.GONE);
                        }
                    }
                    LinearLayout linearLayoutT1 = new LinearLayout(mContext);
                    linearLayoutT1.setOrientation(LinearLayout.VERTICAL);
                    linearLayoutT1.setGravity(Gravity.CENTER);
                    // The panel's id replaces this position's entry, so the close icon removes
                    // this panel.
                    captionEditTextIds.put(index1, FormFragmentActivity.getIdforComponent());
                    linearLayoutT1.setId(captionEditTextIds.get(index1));

                    closeButton = new LinearLayout(mContext);
                    LinearLayout.LayoutParams closeButtonLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    closeButtonLayout.setMargins(0, 0, 0, 0);
                    closeButton.setGravity(Gravity.RIGHT);
                    closeButton.setLayoutParams(closeButtonLayout);

                    llImage = new LinearLayout(mContext);
                    MapView mapView = new MapView(mContext);
                    // The saved state from onCreate is handed to the new MapView, as with the
                    // other map panel.
                    mapView.onCreate(saveMapInstance);

                    mapView.getMapAsync((OnMapReadyCallback) mContext);

                    LinearLayout.LayoutParams val1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    val1.setMargins(5, 5, 5, 3);

                    llImage.setOrientation(LinearLayout.HORIZONTAL);
                    mapView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 400));
                    llImage.setLayoutParams(val1);
                    llImage.setGravity(Gravity.CENTER_HORIZONTAL);
                    llImage.addView(mapView);


                    ivClose = new ImageView(mContext);
                    int close_image = R.drawable.map_close_icon;
                    LinearLayout.LayoutParams closeLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    llImage.setGravity(Gravity.TOP | Gravity.RIGHT);

                    ivClose.setImageResource(close_image);
                    ivClose.setId(5000 + index1);
                    ivClose.setLayoutParams(closeLayoutParams);

                    ivClose.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The position comes from the view's tag, which is set below once the
                            // panel is assembled.
                            int index = (Integer) v.getTag();
                            LinearLayout linearLayout = findViewById(mapLinearLayoutIds.get(index));
                            linearLayout.removeView(findViewById(captionEditTextIds.get(index)));
                            alFields.get(index).setValue("");
                            int count = linearLayout.getChildCount();
                            for (int j = 0; j < count; j++) {
                                View view = linearLayout.getChildAt(j);
                                if (j == 0) {
                                    view.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    });

                    closeButton.addView(ivClose);
                    llImage.setLayoutParams(val1);
                    LinearLayout linearLayout1 = findViewById(mapLinearLayoutIds.get(index1));
                    linearLayoutT1.addView(closeButton);
                    linearLayoutT1.addView(llImage);
                    closeButton.indexOfChild(ivClose);
                    // Sets the tag that the close listener above reads.
                    ivClose.setTag(index1);
                    linearLayout1.addView(linearLayoutT1);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            else {
               // One image object per result; only the camera branch fills and stores it.
               customFormImage mCustomFormImage = new customFormImage();
                if (resultCode == RESULT_OK) {

                    Constants.Log("onActivityResult", "bundle :" + bundle);
                    SharePref.loadSavedPreferences(mContext);
                    try {
                        // Gallery and camera results use viewPosition, set when the picker or
                        // camera was opened.
                        index1 = viewPosition;
                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                    Constants.Log("onActivityResult", "index :" + bundle.getString("index"));
                    if (requestCode == 1) // gallery; any other request code is the camera
                    {
                        Log.d("multipleImg", "entered onActivityResult gallery section");
                        // Several picks arrive as ClipData and a single pick as getData. A
                        // multiple pick is refused as a whole when filled slots plus picked items
                        // would exceed five; for example three stored images plus three picks are
                        // refused.
                        if (data.getClipData() != null) {
                            // alImageList.size() > index1 guards the lookup of the field's slots.
                            if (alImageList.size() > index1 && getAlImageListCount(index1) + data.getClipData().getItemCount() <= 5) {
                                int count = data.getClipData().getItemCount();
                                Log.d("multipleImg", "entered onActivityResult gallery count = " + count);
                                for (int i = 0; i < count; i++) {
                                    Uri imageUri = data.getClipData().getItemAt(i).getUri();
                                    int id = FormFragmentActivity.getIdforComponent();
                                    llImage = findViewById(mapLinearLayoutIds.get(index1));
                                    LinearLayout linearLayout = new LinearLayout(mContext);
                                    // Each pass takes the first empty slot, and
                                    // setImageselectedFromGallery fills it before the next pass.
                                    // So three picks into [filled, empty, empty, empty, empty] use
                                    // slots 1, 2 and 3.
                                    final int finalL = getEmptyAlImageListIndex(index1);
                                    final int finalIndex = index1;
                                    Map<Integer, Integer> mapInternalLayoutOfImageTemp = new HashMap<>();
                                    // Reuses the field's slot-to-layout map when it already has
                                    // entries, or starts a new one. This slot's entry is then set
                                    // to the new wrapper's id.
                                    if (mapInternalLayoutOfImage.get(finalIndex) != null && mapInternalLayoutOfImage.get(finalIndex).size() > 0) {
                                        mapInternalLayoutOfImageTemp = mapInternalLayoutOfImage.get(finalIndex);
                                    }
                                    mapInternalLayoutOfImageTemp.put(finalL, FormFragmentActivity.getIdforComponent());
                                    mapInternalLayoutOfImage.put(finalIndex, mapInternalLayoutOfImageTemp);
                                    linearLayout.setId(mapInternalLayoutOfImage.get(finalIndex).get(finalL)); //img component parent idd
                                    LinearLayout.LayoutParams linearLayoutLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                    linearLayoutLayoutParams.setMargins(5, 5, 5, 5);
                                    linearLayout.setOrientation(LinearLayout.VERTICAL);
                                    linearLayout.setLayoutParams(linearLayoutLayoutParams);
                                    ImageView deleteIcon = new ImageView(mContext);
                                    LinearLayout.LayoutParams deleteIconParam = new LinearLayout.LayoutParams(40, 40);
                                    deleteIconParam.setMargins(5, 5, 10, 0);  //left top right bottom
                                    deleteIcon.setImageResource(R.drawable.delete);
                                    deleteIcon.setId(FormFragmentActivity.getIdforComponent());
                                    deleteIcon.setLayoutParams(deleteIconParam);
                                    linearLayout.addView(deleteIcon);
                                    linearLayout.setGravity(Gravity.RIGHT);
                                    // Deleting empties the slot and removes the wrapper found
                                    // through mapInternalLayoutOfImage. When no image is left, the
                                    // caption box is also cleared.
                                    deleteIcon.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            try {
                                                Log.d("removeImg", "removing image layout and img from alImageList processing ...");

                                                List<customFormImage> imageList = alImageList.get(finalIndex);
                                                imageList.set(finalL, new customFormImage());
                                                alImageList.set(finalIndex, imageList);
                                                final Map<Integer, Integer> map = mapInternalLayoutOfImage.get(finalIndex);
                                                Log.d("removeImg", "map of imageView internal layout = " + new Gson().toJson(map));
                                                Log.d("removeImg", "map of imageView internal layout, finalIndex = " + finalIndex + ", finalI = " + finalL);
                                                LinearLayout tmpLinearLayout = findViewById(mapLinearLayoutIds.get(finalIndex));
                                                tmpLinearLayout.removeView(findViewById(map.get(finalL)));
                                                if (getAlImageListCount(finalIndex) == 0) {
                                                    EditText etCaption = findViewById(captionEditTextIds.get(finalIndex));
                                                    etCaption.setText("");
                                                }
                                                Log.d("removeImg", "removing image layout and img from alImageList done ...");
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                Log.d("removeImg", "removing image layout and img, Exception = " + e.toString());
                                            }
                                        }
                                    });

                                    // The thumbnail starts with a stub drawable and gets an id so
                                    // setImageselectedFromGallery can find it.
                                    ivUploadImage = new ImageView(mContext);
                                    ivUploadImage.setId(id);
                                    ivUploadImage.setImageResource(R.drawable.ic_stub);
                                    LinearLayout.LayoutParams llImageLayoutParams = new LinearLayout.LayoutParams(400, 400);
                                    llImageLayoutParams.setMargins(10, 10, 10, 10);
                                    ivUploadImage.setLayoutParams(llImageLayoutParams);
                                    linearLayout.addView(ivUploadImage);
                                    llImage.addView(linearLayout);
                                    Log.d("multipleImg", "image index = " + i);
                                    // The wrapper and thumbnail are already on screen when the
                                    // image is decoded, so a failed decode leaves the stub
                                    // visible.
                                    setImageselectedFromGallery(imageUri, index1, finalL, id, mCustomFormImage, ivUploadImage);
                                }
                            } else {
                                Log.d("attach", "max 5 allowed ");
                                Constants.fnShowLongToastMessage(this, "you can attach max 5 images only");
                                return;
                            }
                        } else if (data.getData() != null) {
                            // A single pick needs one free slot, so at most four slots may already
                            // be filled.
                            if (alImageList.size() > index1 && getAlImageListCount(index1) + 1 <= 5) {
                                int id = FormFragmentActivity.getIdforComponent();
                                Uri selectedImageUri = data.getData();
                                llImage = findViewById(mapLinearLayoutIds.get(index1));
                                LinearLayout linearLayout = new LinearLayout(mContext);
                                int finalL = getEmptyAlImageListIndex(index1);
                                final int finalIndex = index1;
                                Map<Integer, Integer> mapInternalLayoutOfImageTemp = new HashMap<>();
                                if (mapInternalLayoutOfImage.get(finalIndex) != null && mapInternalLayoutOfImage.get(finalIndex).size() > 0) {
                                    mapInternalLayoutOfImageTemp = mapInternalLayoutOfImage.get(finalIndex);
                                }
                                mapInternalLayoutOfImageTemp.put(finalL, FormFragmentActivity.getIdforComponent());
                                mapInternalLayoutOfImage.put(finalIndex, mapInternalLayoutOfImageTemp);
                                Log.d("removeImg", "map of imageView internal layout, mapInternalLayoutOfImage = " + new Gson().toJson(mapInternalLayoutOfImage));
                                linearLayout.setId(mapInternalLayoutOfImage.get(finalIndex).get(finalL)); //img component parent idd
                                LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                linearLayoutParams.setMargins(5, 5, 5, 5);
                                linearLayout.setOrientation(LinearLayout.VERTICAL);
                                linearLayout.setLayoutParams(linearLayoutParams);
                                ImageView deleteIcon = new ImageView(mContext);
                                LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(40, 40);
                                params2.setMargins(5, 5, 10, 0);  //left top right bottom
                                deleteIcon.setImageResource(R.drawable.delete);
                                deleteIcon.setId(FormFragmentActivity.getIdforComponent());
                                deleteIcon.setLayoutParams(params2);
                                linearLayout.addView(deleteIcon);
                                linearLayout.setGravity(Gravity.RIGHT);
                                final int finalL1 = finalL;
                                deleteIcon.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        try {
                                            Log.d("multipleImg", "gallery single img, removing image layout and img from alImageList processing ...");

                                            List<customFormImage> imageList = alImageList.get(finalIndex);
                                            imageList.set(finalL1, new customFormImage());
                                            alImageList.set(finalIndex, imageList);
                                            final Map<Integer, Integer> map = mapInternalLayoutOfImage.get(finalIndex);
                                            Log.d("removeImg", "map of imageView internal layout = " + new Gson().toJson(map));
                                            Log.d("removeImg", "map of imageView internal layout, finalIndex = " + finalIndex + ", finalI = " + finalL1);
                                            LinearLayout tmpLinearLayout = findViewById(mapLinearLayoutIds.get(finalIndex));
                                            tmpLinearLayout.removeView(findViewById(map.get(finalL1)));
                                            if (getAlImageListCount(finalIndex) == 0) {
                                                EditText etCaption = findViewById(captionEditTextIds.get(finalIndex));
                                                etCaption.setText("");
                                            }
                                            Log.d("removeImg", "gallery single img, removing image layout and img from alImageList done ...");
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            Log.d("removeImg", "gallery single img, removing image layout and img, Exception = " + e.toString());
                                        }
                                    }
                                });
                                ivUploadImage = new ImageView(mContext);
                                ivUploadImage.setId(id);
                                ivUploadImage.setImageResource(R.drawable.ic_stub);
                                LinearLayout.LayoutParams llImageLayoutParams = new LinearLayout.LayoutParams(400, 400);
                                llImageLayoutParams.setMargins(10, 10, 10, 10);
                                ivUploadImage.setLayoutParams(llImageLayoutParams);
                                linearLayout.addView(ivUploadImage);
                                llImage.addView(linearLayout);
                                //image selected from gallery
                                setImageselectedFromGallery(selectedImageUri, index1, finalL, id, mCustomFormImage, ivUploadImage);
                            } else {
                                Log.d("attach", "max 5 allowed ");
                                Constants.fnShowLongToastMessage(this, getResources().getString(R.string.you_can_attach_max_5_images_only));
                            }
                        }
                    } else {
                        // Camera branch: the photo was written to mCurrentPhotoPath by the capture
                        // app.
                        index1 = viewPosition;
                        // As with a single gallery pick, one free slot is required.
                        if (alImageList.size() > index1 && getAlImageListCount(index1) + 1 <= 5) {
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inJustDecodeBounds = true;
                            // A first decode with inJustDecodeBounds reads only the image size.
                            // Without a photo path nothing is added.
                            if (mCurrentPhotoPath != null) {
                                Bitmap bitmap1 = BitmapFactory.decodeFile(mCurrentPhotoPath, options);
                                options.inJustDecodeBounds = false;
                                // The sample size is the smaller of width/600 and height/600; 4000
                                // × 3000 gives 6 and 5, so 5. The decoder uses powers of two, so 5
                                // acts as 4, and sides under 600 give 0, which acts as 1.
                                int scaleX = options.outWidth / 600;
                                int scaleY = options.outHeight / 600;
                                int scale = Math.min(scaleX, scaleY);
                                options.inSampleSize = scale;
                                options.inPurgeable = true;
                                options.inTempStorage = new byte[16 * 900];
                                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                                bitmap1 = BitmapFactory.decodeFile(mCurrentPhotoPath, options);
                                DebugFile.generateFieldSenseDebugLog("formActivity image picked from camera now calling geteessedBitmap ...");
                                if (bitmap1 != null) {
                                    Bitmap compressedBitmap = getCompressedBitmap(bitmap1, compressionPercentage);
                                    DebugFile.generateFieldSenseDebugLog("Image selected from camera");
                                    // To fetch uri of latest image captured from camera
                                    String tempUri = "";
                                    Cursor tempCursor = null;
                                    try {
                                        String[] projection = new String[]{MediaStore.Images.Media.DATA,MediaStore.Images.Media.DATE_ADDED};
                                        tempCursor = mContext.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,projection,MediaStore.Images.Media.DATE_ADDED,null,null);
                                        if (tempCursor!=null && tempCursor.moveToFirst()){
                                            do{
                                                tempUri = Uri.parse(tempCursor.getString(tempCursor.getColumnIndex(MediaStore.Images.Media.DATA))).toString();
                                            }while(tempCursor.moveToNext());
                                        }
                                    }catch (Exception e){
                                        e.printStackTrace();
                                        DebugFile.generateFieldSenseDebugLog("Exception while fetching tempUri for captured images.");
                                    } finally {
                                        if (tempCursor != null) {
                                            tempCursor.close();
                                        }
                                    }
                                    // Views with id position + 5000 are the barcode icon or a
                                    // location close icon; any such view is made visible.
                                    if (findViewById(index1 + 5000) != null) {
                                        (findViewById(index1 + 5000)).setVisibility(View.VISIBLE);
                                    }

                                    Log.d("captureImg","camera image bitmap checking orientation");
                                    DebugFile.generateFieldSenseDebugLog("captureImg camera image bitmap checking orientation");
                                    // The photo is rotated according to its EXIF data by
                                    // FormFragmentActivity.checkOrentationThenRotate before any
                                    // text is drawn.
                                    compressedBitmap = FormFragmentActivity.checkOrentationThenRotate(compressedBitmap,mCurrentPhotoPath);
                                    Bitmap bitmap2 = compressedBitmap;
                                    try {
                                        // A mutable copy is needed because the geo-tag text is
                                        // drawn into it.
                                        mutableBitmap = bitmap2.copy(Bitmap.Config.ARGB_8888, true);
                                        int id = FormFragmentActivity.getIdforComponent();
                                        llImage = findViewById(mapLinearLayoutIds.get(index1));
                                        LinearLayout ll1 = new LinearLayout(mContext);
                                        int finalL = getEmptyAlImageListIndex(index1);
                                        final int finalIndex = index1;
                                        Map<Integer, Integer> mapInternalLayoutOfImageTemp = new HashMap<>();
                                        if (mapInternalLayoutOfImage.get(finalIndex) != null && mapInternalLayoutOfImage.get(finalIndex).size() > 0) {
                                            mapInternalLayoutOfImageTemp = mapInternalLayoutOfImage.get(finalIndex);
                                        }
                                        mapInternalLayoutOfImageTemp.put(finalL, FormFragmentActivity.getIdforComponent());
                                        mapInternalLayoutOfImage.put(finalIndex, mapInternalLayoutOfImageTemp);
                                        Log.d("removeImg", "map of imageView internal layout, mapInternalLayoutOfImage = " + new Gson().toJson(mapInternalLayoutOfImage));
                                        ll1.setId(mapInternalLayoutOfImage.get(finalIndex).get(finalL)); //img component parent idd
                                        LinearLayout.LayoutParams ll1Lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                        ll1Lp.setMargins(5, 5, 5, 5);
                                        ll1.setOrientation(LinearLayout.VERTICAL);
                                        ll1.setLayoutParams(ll1Lp);
                                        ImageView deleteIcon = new ImageView(mContext);
                                        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(40, 40);
                                        params2.setMargins(5, 5, 10, 0);  //left top right bottom
                                        deleteIcon.setImageResource(R.drawable.delete);
                                        deleteIcon.setId(FormFragmentActivity.getIdforComponent());
                                        deleteIcon.setLayoutParams(params2);
                                        ll1.addView(deleteIcon);
                                        ll1.setGravity(Gravity.RIGHT);
                                        final int finalL1 = finalL;
                                        deleteIcon.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                try {
                                                    Log.d("multipleImg", "camera single img, removing image layout and img from alImageList processing ...");

                                                    List<customFormImage> imageList = alImageList.get(finalIndex);
                                                    imageList.set(finalL1, new customFormImage());
                                                    alImageList.set(finalIndex, imageList);
                                                    final Map<Integer, Integer> map = mapInternalLayoutOfImage.get(finalIndex);
                                                    Log.d("removeImg", "map of imageView internal layout = " + new Gson().toJson(map));
                                                    Log.d("removeImg", "map of imageView internal layout, finalIndex = " + finalIndex + ", finalI = " + finalL1);
                                                    LinearLayout tmpLinearLayout = findViewById(mapLinearLayoutIds.get(finalIndex));
                                                    tmpLinearLayout.removeView(findViewById(map.get(finalL1)));
                                                    if (getAlImageListCount(finalIndex) == 0) {
                                                        EditText etCaption = findViewById(captionEditTextIds.get(finalIndex));
                                                        etCaption.setText("");
                                                    }
                                                    Log.d("removeImg", "camera single img, removing image layout and img from alImageList done ...");
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                    Log.d("removeImg", "camera single img, removing image layout and img, Exception = " + e.toString());
                                                }
                                            }
                                        });
                                        ivUploadImage = new ImageView(mContext);
                                        ivUploadImage.setId(id);
                                        ivUploadImage.setImageResource(R.drawable.ic_stub);
                                        LinearLayout.LayoutParams llImageLayoutParams = new LinearLayout.LayoutParams(400, 400);
                                        llImageLayoutParams.setMargins(10, 10, 10, 10);
                                        ivUploadImage.setLayoutParams(llImageLayoutParams);
                                        ll1.addView(ivUploadImage);
                                        llImage.addView(ll1);

                                        //get geo loc
                                        if (alFields.get(index1).getGeoenable() == 1 && !mCurrentPhotoPath.equalsIgnoreCase("")) {
                                            // Geo-tag flow: the photo's EXIF coordinates are used
                                            // when present. Otherwise the tracking service's
                                            // current location is used, or 0, 0 when there is
                                            // none.
                                            ExifInterface exif = new ExifInterface(mCurrentPhotoPath);
                                            Constants.Log("Expense", "camera path :" + mCurrentPhotoPath);
                                            float latlong[] = new float[2];
                                            // getLatLong leaves the array at zeros when the photo
                                            // has no position, so a latitude of 0 selects the
                                            // fallback.
                                            exif.getLatLong(latlong);

                                            if (latlong[0] == 0) {

                                                if (LocationTrackService.mCurrentLocation != null) {
                                                    mCustomFormImage.setLangitude(LocationTrackService.mCurrentLocation.getLongitude());
                                                    mCustomFormImage.setLatitude(LocationTrackService.mCurrentLocation.getLatitude());
                                                } else {
                                                    mCustomFormImage.setLangitude(0);
                                                    mCustomFormImage.setLatitude(0);
                                                }

                                            } else {
                                                mCustomFormImage.setLangitude(latlong[1]);
                                                mCustomFormImage.setLatitude(latlong[0]);
                                            }

                                            lat = mCustomFormImage.getLatitude();
                                            longitude = mCustomFormImage.getLangitude();

                                            // The creation time stored on the image is sent as
                                            // createdOn in the payload.
                                            mCustomFormImage.setCreatedOn(DateTime.getCurrentTimestamp());

                                            // The second text line is the current local time,
                                            // formatted "dd MMM yyyy hh:mm aa".
                                            String currentDateTime = DateTime.GetDateFromTimeStampString(new Date().getTime(), "dd MMM yyyy hh:mm aa", Constants.ConstaTimeZoneLocal);
                                            Constants.Log("Expense", "image location :" + lat + ", " + longitude);
                                            DebugFile.generateFieldSenseDebugLog("Fetching geo-tag of captured image. ");
                                            canvas = new Canvas(mutableBitmap);
                                            float density = getResources().getDisplayMetrics().density;
                                            paint = new Paint();
                                            paint.setColor(getResources().getColor(R.color.geotag_blue));

                                            paint.setTextSize(FormFragmentActivity.getTextsizeAccordingToDeviceManufacturer(mutableBitmap.getWidth(), this));
                                            paint.setTextScaleX(1);

                                            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
                                            // The first text line is the user's first and last
                                            // name.
                                            mText1 = new CommonValues().getUserFirstName(mContext) + " " + new CommonValues().getUserLastName(mContext);
                                            mText2 = currentDateTime;
                                            FormFragmentActivity activity = new FormFragmentActivity();
                                            double lat = this.lat, longitude = this.longitude;
                                            Bitmap bitmap3 = mutableBitmap;
                                            String mText1 = this.mText1, mText2 = this.mText2;
                                            Location locationMain = location;
                                            Paint paintPara = paint;
                                            ImageView ivUploadImageTemp = ivUploadImage;
                                            customFormImage mlocalCustomFormImage = mCustomFormImage;
                                            // Drawing is delegated to
                                            // FormFragmentActivity.generateGeoTaggedImage, and its
                                            // result replaces mutableBitmap before saving.
                                            this.mutableBitmap = activity.generateGeoTaggedImage(DynamicViewFragmentActivity.this, lat, longitude, mlocalCustomFormImage, bitmap3, mText1, mText2, locationMain, paintPara, "", FormName, ivUploadImageTemp);
                                            String filePartName = FormName.replace(" ", "");
                                            String fileName_WithoutSpacescharacters = filePartName.replaceAll("[^a-zA-Z0-9]", "");

                                            Log.d("scop", "form api < 29");
                                            // Camera file names end in "_field.png", with no slot
                                            // number, unlike gallery names.
                                            String imgName = fileName_WithoutSpacescharacters + DateTime.getCurrentTimestamp() + "_" + index1 + ".png";
                                            String path = DebugFile.genrateOfflineImage(imgName, mutableBitmap);
                                            FormFragmentActivity.ImageURL imageURL = new FormFragmentActivity.ImageURL();
                                            imageURL.setImageFileName(path);
                                            imageURL.setImageName(imgName);
                                            mCustomFormImage.setImageURL(imageURL);
                                            mCustomFormImage.setFileName(imgName);
                                            mCustomFormImage.setPath(path);
                                            mCustomFormImage.setFieldType("image");
                                            List<customFormImage> currentListImg = alImageList.get(index1);
                                            currentListImg.set(finalL, mCustomFormImage);
                                            alImageList.set(index1, currentListImg);
                                            ivUploadImage.setImageBitmap(mutableBitmap);
                                        } else {
                                            // Without geo-tagging the rotated copy is saved
                                            // unchanged, and the image object keeps no
                                            // coordinates.
                                            String filePartName = FormName.replace(" ", "");
                                            String fileName_WithoutSpacescharacters = filePartName.replaceAll("[^a-zA-Z0-9]", "");
                                            Log.d("scop", "form api < 29");
                                            String imgName = fileName_WithoutSpacescharacters + DateTime.getCurrentTimestamp() + "_" + index1 + ".png";
                                            String path = DebugFile.genrateOfflineImage(imgName, mutableBitmap);


                                            FormFragmentActivity.ImageURL imageURL = new FormFragmentActivity.ImageURL();
                                            imageURL.setImageFileName(path);
                                            imageURL.setImageName(imgName);
                                            mCustomFormImage.setImageURL(imageURL);
                                            mCustomFormImage.setFileName(imgName);
                                            mCustomFormImage.setPath(path);
                                            mCustomFormImage.setFieldType("image");
                                            List<customFormImage> currentListImg = alImageList.get(index1);
                                            currentListImg.set(finalL, mCustomFormImage);
                                            alImageList.set(index1, currentListImg);
                                            ivUploadImage.setImageBitmap(mutableBitmap);
                                        }


                                        // Lets the thumbnail keep the photo's aspect ratio inside
                                        // its 400 × 400 box.
                                        ivUploadImage.setAdjustViewBounds(true);
                                        //capture image caption
                                        EditText etCaption = findViewById(captionEditTextIds.get(index1));
                                        // Copies the current caption onto every filled slot,
                                        // including the one just added.
                                        if (etCaption != null) {
                                            List<customFormImage> customFormImageList = alImageList.get(index1);
                                            Log.d("multipleImg", "index1= " + index1 + ", set caption customFormImageList= " + new Gson().toJson(customFormImageList));
                                            for (customFormImage myCustomFormImage : customFormImageList) {
                                                if (myCustomFormImage.getPath() != null) {
                                                    myCustomFormImage.setImageCaption(etCaption.getText().toString());
                                                }
                                            }
                                            alImageList.set(index1, customFormImageList);
                                        }

                                        Log.d("multipleImg", "setting caption to image picked from camera ");
                                    } catch (FileNotFoundException e) {
                                        e.printStackTrace();
                                        DebugFile.generateFieldSenseDebugLog("Oops! The image FileNotFoundException, Exception = " + e.toString());
                                        // For file errors the upload error toast is shown only
                                        // when write storage permission is not granted; the same
                                        // rule applies to other exceptions below.
                                        if (getPackageManager().checkPermission("android.permission.WRITE_EXTERNAL_STORAGE", getPackageName()) != PackageManager.PERMISSION_GRANTED) {
                                            CommonValues.showCustomToast(DynamicViewFragmentActivity.this, getResources().getString(R.string.error_uploading_image));
                                        }
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        PackageManager pm = this.getPackageManager();
                                        DebugFile.generateFieldSenseDebugLog("Oops! The image was not fetched, Exception = " + e.toString());
                                        if (pm.checkPermission("android.permission.WRITE_EXTERNAL_STORAGE", getPackageName()) != PackageManager.PERMISSION_GRANTED) {
                                            CommonValues.showCustomToast(DynamicViewFragmentActivity.this, getResources().getString(R.string.error_uploading_image));
                                        }
                                    }
                                } else {
                                    Log.d("attach", "max 5 allowed ");
                                    Constants.fnShowLongToastMessage(this, "you can attach max 5 images only");
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void valueString(String s, EditText editText) {
        editText.setText(s);
    }

    /**
     * Builds the server's suggestion text so a click can be matched. ("Shop A ", "") gives "Shop
     * A", and ("Shop A", "North") gives "Shop A - North"; only the outer ends are trimmed.
     */
    private String serverCustomerEntry(String label, String location) {
        if ("".equals(location)) {
            return label.trim();
        }
        return (label + " - " + location).trim();
    }

    /**
     * This method records one image's URL and either submits, once processedImageCount reaches imageCount,
     * or moves on through callImages. submitForm's 3-second guard absorbs repeated calls.
     */
    protected void createImageAsync(customFormImage mCustomFormImage, int i) {
        try {
            // The count is raised before the comparison, so with imageCount 2 the second call
            // triggers submitForm.
            processedImageCount++;
            DebugFile.generateFieldSenseDebugLog("store image on offline mode -> no internet connection");
            FormFragmentActivity.ImageURL imageURL = new FormFragmentActivity.ImageURL();
            imageURL.setImageFileName(mCustomFormImage.getPath());
            imageURL.setImageName(mCustomFormImage.getFileName());
            mCustomFormImage.setImageURL(imageURL);
            if (processedImageCount == imageCount) {
                submitForm();
            } else {
                callImages(processedImageCount);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //resize image
    public Bitmap getCompressedBitmap(Bitmap mBitmap, int quality) {
        // The bitmap is resized by CommonValues.getResizedBitmap with 1000 as the limit, then
        // round-tripped through PNG. PNG is lossless, so the quality argument does not change the
        // pixels. The result is null when any step throws.
        mBitmap = CommonValues.getResizedBitmap(mBitmap, 1000);
        Bitmap bitmap = null;
        try {
            Log.d("imageQuality", "...getCompressedBitmap...");
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            Log.d("imageQuality", "...compression started...");
            mBitmap.compress(Bitmap.CompressFormat.PNG, quality, stream);
            byte[] byteArray = stream.toByteArray();
            bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(
                    byteArray));
            Log.d("imageQuality", "...compression done...");
            DebugFile.generateFieldSenseDebugLog("...compression done...");
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("imageQuality", "getCompressedBitmap exception = " + e.toString());
        }
        return bitmap;
    }

    /**
     * Counts the image slots, copies each linked dropdown's chosen values onto alFields by id and
     * appends those not found, then calls submitForm. A failure inside submitForm that escapes it
     * shows a retry toast.
     */
    public void SubmitForm() {
        try {
            // Counts every slot typed "image" across all fields; two photos on one field and one
            // on another give 3.
            for (int i = 0; i < alImageList.size(); i++) {
                for (customFormImage mFormImageMain : alImageList.get(i)) {
                    if (mFormImageMain.getFieldType() != null && mFormImageMain.getFieldType().equalsIgnoreCase("image")) {
                        imageCount++;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Constants.Log("FS", "allDropdownsSelectedValuespair :" + allDropdownsSelectedValuespair.toString());
        // Each manager reports value pairs for its dropdown chain. A pair with a known id
        // overwrites that field's value.
        for (LinkedDropDownManager item : allDropdownsSelectedValuespair) {
            for (FormField subItem : item.getAllLinkedListValuepairs()) {
                boolean isFieldMatched = false;
                for (FormField parentItem : alFields) {
                    if (parentItem.getId() == subItem.getId()) {
                        parentItem.setValue(subItem.getValue());
                        isFieldMatched = true;
                    }
                }
                if (!isFieldMatched) {
                    alFields.add(subItem);
                    // An empty slot list is appended with each added field, so alImageList stays
                    // aligned with alFields, which submitForm reads by the same index.
                    alImageList.add(new ArrayList<customFormImage>());
                }
            }
        }

        try {
            submitForm();

        } catch (Exception e) {
            CommonValues.showCustomToast(mContext, getResources().getString(R.string.something_went_wrong_tryAgain));
            e.printStackTrace();
            DebugFile.generateFieldSenseDebugLog("FormFragmentActivity Exception while submitting form :" + e.toString());
        }
    }

    /**
     * Builds one JSON entry per field with its value, customer and location data and an image
     * block. These entries are wrapped with form, user and time data, and the result is stored in
     * the database as a SubmitForms row with API status 0. No network call is made here.
     */
    public void submitForm() {
        // Ignore repeated submissions within three seconds
        if (SystemClock.elapsedRealtime() - mLastClickTime < 3000) {
            return;
        }
        // Only accepted calls move the timestamp, so repeated calls within three seconds of an
        // accepted one are dropped.
        mLastClickTime = SystemClock.elapsedRealtime();
        // The user id comes from the "UserID" preference, with 0 when it is absent.
        int userId = SharePref.loadSavedPreferences(this).getInt("UserID", 0);

        JSONObject submitParams = new JSONObject();
        JSONArray jsonArrayFilledData = new JSONArray();
        try {

            // Fields added by SubmitForm for linked dropdowns are included, each with an empty
            // image list.
            for (int i = 0; i < alFields.size(); i++) {

                JSONObject filledData = new JSONObject();
                filledData.put("geoTagEnable", alFields.get(i).getGeoenable());
                filledData.put("field_id_fk", alFields.get(i).getId());
                filledData.put("field_value", alFields.get(i).getValue());
                filledData.put("fieldType", alFields.get(i).getDatatype());
                filledData.put("customerid", alFields.get(i).getCustomerid());
                filledData.put("customerName", alFields.get(i).getCustomerName());
                filledData.put("latitude", alFields.get(i).getLatitude());
                filledData.put("longitude", alFields.get(i).getLongitude());

                JSONObject customFormImageObj = new JSONObject();
                customFormImageObj.put("formId", FormId);
                customFormImageObj.put("fieldId", alFields.get(i).getId());
                JSONArray imageURL = new JSONArray();
                Log.d("multipleImg", "submitting form, images list for component => \n" + new Gson().toJson(alImageList.get(i)));
                for (customFormImage myCustomFormImage : alImageList.get(i)) {
                    // Only slots with an ImageURL are listed, so empty slots are skipped.
                    if (myCustomFormImage.getImageURL() != null) {
                        JSONObject ob = new JSONObject();
                        ob.put("imageName", myCustomFormImage.getImageURL().getImageName());
                        // imageFileName carries the caption when one was set, and the saved file
                        // path otherwise.
                        if (myCustomFormImage.getImageCaption() != null) {
                            ob.put("imageFileName", myCustomFormImage.getImageCaption());
                            ob.put("imageFilePath", myCustomFormImage.getPath());
                        } else {
                            ob.put("imageFileName", myCustomFormImage.getImageURL().getImageFileName());
                            ob.put("imageFilePath", myCustomFormImage.getPath());
                        }
                        imageURL.put(ob);
                    }
                }

                Log.d("multipleImg", "submitted images json => \n" + imageURL.toString());
                customFormImageObj.put("imageURLArray", imageURL);


                JSONObject userObj = new JSONObject();
                userObj.put("id", userId);

                // The user's coordinates and createdOn are taken from slot 0, whatever it holds.
                // Appended fields have no slots and skip this.
                if (alImageList.get(i).size() > 0) {
                    userObj.put("latitude", alImageList.get(i).get(0).getLatitude());
                    userObj.put("langitude", alImageList.get(i).get(0).getLangitude());
                    customFormImageObj.put("createdOn", alImageList.get(i).get(0).getCreatedOn());
                }
                customFormImageObj.put("user", userObj);

                filledData.put("customFormImage", customFormImageObj);

                jsonArrayFilledData.put(filledData);

            }

            // The temp id from Constants.fnGetMobileTempIdForOffline is sent as "formTempId".
            String tempID = Constants.fnGetMobileTempIdForOffline(mContext);
            submitParams.put("formid", FormId);
            submitParams.put("userid", userId);
            submitParams.put("submitTime", new Date().getTime());
            submitParams.put("formName", FormName.trim());
            submitParams.put("formRelatedTo", formRelatedTo);
            submitParams.put("filledData", jsonArrayFilledData);
            submitParams.put("containcustomer", containcustomer);
            submitParams.put("formTempId", tempID);

            Constants.Log("FS", "SubmitString :" + submitParams.toString());
            isFormSubmitted = true;
            mSubmitForms = new SubmitForms();
            mSubmitForms.setFormId(FormId);
            mSubmitForms.setSubmitString(submitParams.toString());
            mSubmitForms.setApiStatus(0);
            //Saving json in payload
            Log.d("multipleImg", "submitted form json => \n" + submitParams.toString());
            // The payload is stored with API status 0 through DatabaseHandler.insertSubmitForms.
            db.insertSubmitForms(mSubmitForms);

            DebugFile.generateFieldSenseDebugLog("DynamicViewFrsagmentSubmitting form  for " + action);
            DebugFile.generateFieldSenseDebugLog(submitParams.toString());

            HashMap<String, Object> prodViewedAction = new HashMap<String, Object>();
            prodViewedAction.put("TimeStamp", DateTime.getCurrentTimestamp());
            prodViewedAction.put("Form Name", FormName);

            // Records a form-submitted event with the form name and a timestamp.
            new CleverTapManage(DynamicViewFragmentActivity.this, "On Demand Custom Forms", prodViewedAction, true).CleverTapUpdate();

            // The success toast is shown as soon as the payload is stored.
            CommonValues.showCustomToast(mContext, "\"" + FormName + "\"" + getResources().getString(R.string.submitted_successfully));
            DebugFile.generateFieldSenseDebugLog("CommonValues Form submitted in offline mode.");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * Walks alImageList from position i. Slots typed "image" go to createImageAsync. For other
     * slots it submits when imageCount equals the current position, and otherwise recurses at the
     * next position. Past the end of the list it submits.
     */
    public void callImages(int i) {
        if (alImageList.size() > i) {
            for (customFormImage myFormImage : alImageList.get(i)) {
                if (myFormImage.getFieldType() != null && myFormImage.getFieldType().equalsIgnoreCase("image")) {
                    createImageAsync(myFormImage, i);
                } else {
                    if (imageCount == i) {
                        submitForm();
                    } else {
                        i++;
                        callImages(i);
                    }
                }
            }
        } else {
            submitForm();

        }
    }

    /**
     * Round-trips the bitmap through JPEG at quality 100 and decodes it back. Any transparency is
     * lost because JPEG has no alpha channel.
     */
    private Bitmap getCompressedBitmap(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] byteArray = baos.toByteArray();
        Bitmap compressedBitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
        return compressedBitmap;
    }


    /**
     * Opens the system content picker for images, allowing several, with request code 1. The field
     * position is kept in viewPosition and in the "index" preference.
     */
    private void gallerySelectionProcessed(int finalI) {
        viewPosition = finalI;
        Log.d("imageQuality", "gallerySelectionProcessed...");
        // The picker opens only when a camera is reported available; otherwise the camera message
        // is shown.
        if (Constants.isCameraAvailable(mContext)) // returns true if a camera is found
        {
            try {
                SharePref.savePreferences(mContext, "index", finalI);
                Bundle bundle2 = new Bundle();
                Intent intent = new Intent();
                // Show only images, no videos or anything else
                intent.setType("image/*");

                // With EXTRA_ALLOW_MULTIPLE the result may arrive as ClipData, which
                // onActivityResult handles apart from a single URI.
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true); //multiple

                intent.setAction(Intent.ACTION_GET_CONTENT);

                Constants.Log("Form", "final index :" + finalI);
                bundle2.putString("index", "" + finalI);
                intent.putExtras(bundle2);
                Log.d("imageQuality", "gallerySelectionProcessed , Pick from gallery called");
                // Always show the chooser (if there are multiple options available)
                startActivityForResult(Intent.createChooser(intent, "Pick from gallery"), 1);

            } catch (Exception e) {
                CommonValues.showCustomToast(mContext, getResources().getString(R.string.make_sure_camera_available));
            }
        } else {
            Log.d("imageQuality", "gallerySelectionProcessed but camera not available");
            CommonValues.showCustomToast(mContext, getResources().getString(R.string.make_sure_camera_available));
        }
    }

    /**
     * Runs for each map panel once it loads. It writes the address into the field from the "index"
     * preference, or "Lat: x, Long: y" when no address resolves, plus the coordinates. isClick
     * picks the device's current location or the pinned coordinates. Without a current location
     * nothing is stored, not even for a pinned point.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        Location currentLocation = LocationTrackService.mCurrentLocation;
        // The position is read from the preferences loaded in onCreate.
        int index = sharedPreferences.getInt("index", 0);

        MapsInitializer.initialize(Objects.requireNonNull(mContext));
        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        // setMyLocationEnabled requires a granted location permission and throws a
        // SecurityException otherwise.
        googleMap.setMyLocationEnabled(true);

        if (currentLocation != null) {
            if (isClick) {
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(LocationTrackService.mCurrentLocation.getLatitude(), LocationTrackService.mCurrentLocation.getLongitude()), 16));
                googleMap.addMarker(new MarkerOptions().position(new LatLng(currentLocation.getLatitude(), LocationTrackService.mCurrentLocation.getLongitude())));
                String address = new LocationTrackService().resolveAddress(currentLocation, null, true, mContext);
                // An empty address falls back to the raw coordinates.
                if (!address.equalsIgnoreCase(""))
                    alFields.get(index).setValue(address);
                else
                    alFields.get(index).setValue("Lat: " + currentLocation.getLatitude() + ", Long: " + currentLocation.getLongitude());

                alFields.get(index).setLatitude(currentLocation.getLatitude());
                alFields.get(index).setLongitude(currentLocation.getLongitude());
            } else {
                // Uses the coordinates returned by the pin activity, which onActivityResult stored
                // in latitude and longitude.
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), 16));
                googleMap.addMarker(new MarkerOptions().position(new LatLng(latitude, longitude)));
                location.setLatitude(latitude);
                location.setLongitude(longitude);
                String address = new LocationTrackService().resolveAddress(location, null, true, mContext);
                if (!address.equalsIgnoreCase(""))
                    alFields.get(index).setValue(address);
                else
                    alFields.get(index).setValue("Lat: " + latitude + ", Long: " + longitude);

                alFields.get(index).setLatitude(latitude);
                alFields.get(index).setLongitude(longitude);
            }
        } else {
            CommonValues.showCustomToast(mContext, getResources().getString(R.string.location_not_available));

        }

    }

    /**
     * Draws onto bitmap1 itself and returns it, so the bitmap must be mutable. The name and date
     * go 3 px from the left at y 25 and 52. The resolved address is wrapped to the bitmap width
     * and placed at the bottom with 32 px per line; without an address, the coordinates rounded to
     * four places go at y 80. Exceptions show an upload error toast.
     */
    public Bitmap generateGeoTaggedImage(Context context, double lat, double longitude, customFormImage mCustomFormImage, Bitmap bitmap1, String mText1, String mText2, Location location, Paint paint, int i, String fileName, ImageView ivUploadImage)
    {
        try {
            Location mCurrentLocation = LocationTrackService.mCurrentLocation;
            // The address is resolved from the tracking service's current location, not from the
            // lat and longitude arguments.
            addressOrLatLongBindToImage = new LocationTrackService().resolveAddress(mCurrentLocation, new Date(), true, mContext);

            TextPaint textPaint = new TextPaint();
            textPaint.setColor(context.getResources().getColor(R.color.geotag_blue));

            textPaint.setTextSize(FormFragmentActivity.getTextsizeAccordingToDeviceManufacturer(bitmap1.getWidth(), this));
            textPaint.setTextScaleX(1);
            textPaint.setAntiAlias(true);
            Canvas canvas = new Canvas(bitmap1);
            canvas.scale(1, 1);

            // Both text lines are drawn before the location check, so they appear even without a
            // location.
            canvas.drawText(mText1, 3, 25, textPaint);
            canvas.drawText(mText2, 3, 52, textPaint);
            if (mCurrentLocation != null) {

                if (!addressOrLatLongBindToImage.equals("")) {
                    float widthStatic = 3;
                    // The address is wrapped at the bitmap width, with normal alignment and no
                    // extra line spacing.
                    StaticLayout mTextLayout = new StaticLayout(addressOrLatLongBindToImage.trim(), textPaint, bitmap1.getWidth(), Layout.Alignment.ALIGN_NORMAL, 1.0f, 1.0f, true);
                    int heightStatic = mTextLayout.getLineCount();

                    // Example: a 1000 px tall image with a three-line address starts the text at
                    // 1000 − 96 = 904.
                    canvas.translate(widthStatic, bitmap1.getHeight() - (heightStatic * 32));

                    // then draw the text's static layout component onto the canvas
                    mTextLayout.draw(canvas);
                    canvas.save();
                    canvas.restore();

                } else {
                    // Constants.round keeps four decimals, for example 12.345678 becomes 12.3457.
                    canvas.drawText(Constants.round(mCurrentLocation.getLatitude(), 4) + ", " + Constants.round(mCurrentLocation.getLongitude(), 4), 3, 80, textPaint);
                }
            } else {
                // Without a current location only a GPS hint is shown; the name and date are still
                // drawn.
                CommonValues.showCustomToast(context, getResources().getString(R.string.check_your_gps));
            }
            ivUploadImage.setAdjustViewBounds(true);
        } catch (Exception e) {
            e.printStackTrace();
            if (context.getPackageManager().checkPermission("android.permission.WRITE_EXTERNAL_STORAGE", getPackageName()) != PackageManager.PERMISSION_GRANTED) {
                CommonValues.showCustomToast(context, getResources().getString(R.string.error_uploading_image));
            } else {
                CommonValues.showCustomToast(context, getResources().getString(R.string.error_upload_image_on_server));
            }
        }

        return bitmap1;
    }

    /**
     * Asks for camera permission with PERMISSION_ALL_BARCODE when it is not granted, and the grant
     * handler then starts the scan. When it is granted, the position is saved under
     * "buttonPosition" and a scan for every barcode format starts on camera id 0.
     */
    public void cameraSelectionProcessedForBarCode(int finalI) {
        viewPosition = finalI;
        // viewPosition is set first so the deny dialogs can refer to this field.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA},
                    PERMISSION_ALL_BARCODE);
        } else {
            // The scan result finds its field only through this preference.
            SharePref.savePreferences(DynamicViewFragmentActivity.this, "buttonPosition", finalI);
            IntentIntegrator integrator = new IntentIntegrator(DynamicViewFragmentActivity.this);
            integrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
            integrator.setBeepEnabled(true);
            integrator.setCameraId(0);
            integrator.setPrompt("SCAN");
            integrator.setBarcodeImageEnabled(false);
            integrator.initiateScan();
        }
    }

    /**
     * Handles the barcode and camera permission replies. A grant resumes the action for
     * viewPosition. Below Android 10 a denial shows a deny dialog. From Android 10 a denial shows
     * a settings dialog once the matching ExitApp preference is above 0; otherwise the first
     * denial shows a deny dialog and later ones an alert, with denials counted in preferences.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        mBundle = new Bundle();
        switch (requestCode) {
            case PERMISSION_ALL_BARCODE:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    // The map is pre-filled with GRANTED, so a permission absent from the reply
                    // counts as granted; the reply's own entries overwrite it.
                    Map<String, Integer> perms = new HashMap<>();
                    // Initial
                    perms.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
                    // Fill with results
                    for (int i = 0; i < permissions.length; i++)
                        perms.put(permissions[i], grantResults[i]);
                    // A barcode grant below Android 10 also resets the "ManuallySettings"
                    // preference to 0 before scanning.
                    if (perms.get(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                        SharePref.savePreferences(mContext, "ManuallySettings", 0);
                        IntentIntegrator integrator = new IntentIntegrator(DynamicViewFragmentActivity.this);
                        integrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
                        integrator.setBeepEnabled(true);
                        integrator.setCameraId(0);
                        integrator.setPrompt("SCAN");
                        integrator.setBarcodeImageEnabled(false);
                        integrator.initiateScan();

                    } else {
                        CommonValues.ShowDialogForDeny(mContext, getString(R.string.back_permission_camera), getString(R.string.allow), getString(R.string.ok), R.drawable.ic_expcamera, "Dynamic", viewPosition);

                    }
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // Same handling from Android 10; below Android 6 no case here acts.
                    Map<String, Integer> perms = new HashMap<>();
                    // Initial
                    perms.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
                    // Fill with results
                    for (int i = 0; i < permissions.length; i++)
                        perms.put(permissions[i], grantResults[i]);
                    if (perms.get(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                        try {
                            IntentIntegrator integrator = new IntentIntegrator(DynamicViewFragmentActivity.this);
                            integrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
                            integrator.setBeepEnabled(true);
                            integrator.setCameraId(0);
                            integrator.setPrompt("SCAN");
                            integrator.setBarcodeImageEnabled(false);
                            integrator.initiateScan();

                        } catch (Exception e) {
                        }

                    } else {
                        // Once "BarCodeExitApp" is above 0 the user is sent towards the settings
                        // dialog instead of being asked again.
                        if (sharedPreferences.getInt("BarCodeExitApp", 0) > 0) {
                            CommonValues.settingDialog(getResources().getString(R.string.permission_camera), "BarCode", mContext);

                        } else {
                            // "DenyBarCode" counts denials: 0 shows the deny dialog, and 1 or more
                            // shows the alert. It is raised after each denial.
                            int counter = sharedPreferences.getInt("DenyBarCode", 0);
                            if (counter < 1) {
                                CommonValues.ShowDialogForDeny(mContext, getString(R.string.back_permission_camera), getString(R.string.allow), getString(R.string.ok), R.drawable.ic_expcamera, "BarCode", viewPosition);
                            } else {
                                CommonValues.AlertDialog(getResources().getString(R.string.camera_deny), "BarCode", mContext, viewPosition);
                            }
                            counter++;
                            SharePref.savePreferences(mContext, "DenyBarCode", counter);
                        }
                    }
                }

                break;
            case PERMISSION_ALL:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    Map<String, Integer> perms = new HashMap<>();
                    // Initial
                    perms.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
                    // Below Android 10 both camera and storage must be granted before capture
                    // resumes.
                    perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                    // Fill with results
                    for (int i = 0; i < permissions.length; i++)
                        perms.put(permissions[i], grantResults[i]);
                    // A grant logs a camera-access event before retrying the capture for
                    // viewPosition.
                    if (perms.get(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED && perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        HashMap<String, Object> accessToCam = new HashMap<String, Object>();
                        accessToCam.put("TimeStamp", DateTime.getCurrentTimestamp());
                        new CleverTapManage(getBaseContext(), "AccesstoCamera", accessToCam, true).CleverTapUpdate();
                        try {
                            cameraSelectionProcessed(viewPosition);

                        } catch (Exception e) {
                        }

                    } else {
                        CommonValues.ShowDialogForDeny(mContext, getString(R.string.back_permission_camera), getString(R.string.allow), getString(R.string.ok), R.drawable.ic_expcamera, "Dynamic", viewPosition);
                    }
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    Map<String, Integer> perms = new HashMap<>();
                    // Initial
                    perms.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
                    // Fill with results
                    for (int i = 0; i < permissions.length; i++)
                        perms.put(permissions[i], grantResults[i]);

                    // From Android 10 only the camera permission decides.
                    if (perms.get(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                        HashMap<String, Object> accessToCam = new HashMap<String, Object>();
                        accessToCam.put("TimeStamp", DateTime.getCurrentTimestamp());
                        new CleverTapManage(getBaseContext(), "AccesstoCamera", accessToCam, true).CleverTapUpdate();
                        try {
                            cameraSelectionProcessed(viewPosition);

                        } catch (Exception e) {
                        }

                    } else {
                        // The camera denial flow mirrors the barcode one, using the
                        // "CameraExitApp" and "DenyCamera" preference keys.
                        if (sharedPreferences.getInt("CameraExitApp", 0) > 0) {
                            CommonValues.settingDialog(getResources().getString(R.string.permission_camera), "Camera", mContext);

                        } else {
                            int counter = sharedPreferences.getInt("DenyCamera", 0);
                            if (counter < 1) {
                                CommonValues.ShowDialogForDeny(mContext, getString(R.string.back_permission_camera), getString(R.string.allow), getString(R.string.ok), R.drawable.ic_expcamera, "Dynamic", viewPosition);
                            } else {
                                CommonValues.AlertDialog(getResources().getString(R.string.camera_deny), "Camera", mContext, viewPosition);
                            }
                            counter++;
                            SharePref.savePreferences(mContext, "DenyCamera", counter);
                        }

                    }
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }

    /**
     * Starts a full-size capture into a file from createImageFile with request code 0, after
     * checking permissions. From Android 6 to 9 a request for storage and camera is made only when
     * neither is granted; otherwise capture is attempted. Other versions check only the camera.
     * The file path stays in mCurrentPhotoPath for onActivityResult.
     */
    public void cameraSelectionProcessed(int finalI) {
        viewPosition = finalI;
        mBundle = new Bundle();
        // The storage permission is checked only from Android 6 up to, not including, Android 10.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q ) {
            if (ContextCompat.checkSelfPermission(DynamicViewFragmentActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(DynamicViewFragmentActivity.this, Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {

                // Both permissions are asked together, and onRequestPermissionsResult retries the
                // capture on a grant.
                ActivityCompat.requestPermissions(DynamicViewFragmentActivity.this, new String[]
                        {Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.CAMERA}, PERMISSION_ALL);


            } else {
                try {


                    photoFile = null;
                    Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    Constants.Log("Form", "final index :" + finalI);
                    try {
                        // When the file cannot be created photoFile stays null and no camera
                        // starts.
                        photoFile = createImageFile();

                    } catch (IOException ex) {
                    }
                    if (photoFile != null) {

                        Uri photoURI;
                        // API 19 and below pass a file URI. Newer versions share the file through
                        // FileProvider with a fixed authority, which must match the provider
                        // declared for the app.
                        if (Build.VERSION.SDK_INT <= 19) {
                            photoURI = Uri.fromFile(photoFile);
                        } else {
                            photoURI = FileProvider.getUriForFile(this,
                                    "com.example.android.fileprovider",
                                    photoFile);

                        }
                        mBundle.putString("index", "" + finalI);
                        takePictureIntent.putExtras(mBundle);
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                        // Request code 0 is not 1, so the result takes the camera branch in
                        // onActivityResult.
                        startActivityForResult(takePictureIntent, 0);


                    }
                } catch (Exception e) {
                    // A failure while preparing the capture leads to a permission request with
                    // code 1 when a permission is missing, and a grant then retries through
                    // onRequestPermissionsResult. With both granted the camera message is shown.
                    if (ContextCompat.checkSelfPermission(DynamicViewFragmentActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                            ContextCompat.checkSelfPermission(DynamicViewFragmentActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                        CommonValues.showCustomToast(mContext, getResources().getString(R.string.make_sure_camera_available));
                    } else {
                        ActivityCompat.requestPermissions(DynamicViewFragmentActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, PERMISSION_ALL);
                    }
                }
            }


        } else {
            // Below Android 6 checkSelfPermission reports install-time permissions, so this check
            // passes when CAMERA is declared.
            if (ContextCompat.checkSelfPermission(DynamicViewFragmentActivity.this, Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {

                ActivityCompat.requestPermissions(DynamicViewFragmentActivity.this, new String[]
                        {Manifest.permission.CAMERA}, PERMISSION_ALL);
            } else {
                try {


                    photoFile = null;
                    Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    Constants.Log("Form", "final index :" + finalI);
                    try {
                        // Same file creation as above; an IOException leaves photoFile null and no
                        // camera starts.
                        photoFile = createImageFile();

                    } catch (IOException ex) {
                    }
                    if (photoFile != null) {

                        Uri photoURI;
                        if (Build.VERSION.SDK_INT <= 19) {
                            photoURI = Uri.fromFile(photoFile);
                        } else {
                            photoURI = FileProvider.getUriForFile(this,
                                    "com.example.android.fileprovider",
                                    photoFile);

                        }
                        mBundle.putString("index", "" + finalI);
                        takePictureIntent.putExtras(mBundle);
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                        startActivityForResult(takePictureIntent, 0);


                    }
                } catch (Exception e) {
                    // Any failure while preparing the capture shows the camera-availability
                    // message.
                    CommonValues.showCustomToast(mContext, getResources().getString(R.string.make_sure_camera_available));
                }
            }

        }
    }

}
