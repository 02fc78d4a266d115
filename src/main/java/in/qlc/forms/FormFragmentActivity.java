/*
 * Renders a form described by XML and saves the filled result as a pending submission. ParseXml
 * turns each field tag into a FormField in alFields and gives it five empty image slots at the
 * same index in alImageList; ShowForm then builds views per field whose listeners write input back
 * into that FormField. Camera, gallery and barcode results return through onActivityResult, which
 * stamps and saves bitmaps, fills slots and adds thumbnails found through static id maps keyed by
 * field index. Submitting checks required fields, merges linked-dropdown values, serialises
 * everything to JSON, stores it through DatabaseHandler and closes the activity.
 */
package in.qlc.forms;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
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
import android.text.InputFilter;
import android.text.InputType;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.style.LineHeightSpan;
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
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.view.ViewCompat;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import in.qlc.DatabaseTables.Customers;
import in.qlc.DatabaseTables.calls.AsyncCall;
import in.qlc.DatabaseTables.dialog.ViewDialog;
import in.qlc.field.sense.DebugFile;
import in.qlc.fieldsense.DatabaseHandler;
import in.qlc.fieldsense.LocationTrackService;
import in.qlc.fieldsense.R;
import in.qlc.model.forms.LinkedDropDownManager;
import in.qlc.model.user.UserResult;
import in.qlc.utils.CleverTapManage;
import in.qlc.utils.CommonValues;
import in.qlc.utils.Constants;
import in.qlc.utils.DateTime;
import in.qlc.utils.GetServiceCall;
import in.qlc.utils.SharePref;
import in.qlc.utils.Sorting;
import in.qlc.utils.Validator;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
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
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class FormFragmentActivity extends AppCompatActivity {
    Context mContext;

    /**
     * Starts true and is set to false by parseXMLAndStoreIt once the pull loop reaches the end of
     * the document. It stays true when parsing throws. Within this class it is only written.
     */
    public volatile boolean parsingComplete = true;
    /**
     * Factory from the last ParseXml call; each parse creates a new one and takes a fresh parser
     * from it.
     */
    XmlPullParserFactory xmlFactoryObject;
    /**
     * Number of filled image slots. SubmitForm adds one for each slot whose field type is "image",
     * and createImageAsync and callImages compare their own progress against it to decide when to
     * call submitForm.
     */
    public int imageCount = 0;
    /**
     * Counts images handled by createImageAsync; once it equals imageCount the form is submitted
     * instead of moving on to the next field.
     */
    int processedImageCount = 0;
    /**
     * Parsed fields in document order, without Lookup fields. A field's position here is the key
     * shared by alImageList, the static id maps, the view ids 8000+i and 5000+i, and every
     * listener that captures an index, so entries must not be reordered while views exist.
     * SubmitForm may append linked-dropdown fields at the end.
     */
    List<FormField> alFields = new ArrayList<>();
    /**
     * Set by submitForm once the JSON is built; the submit button's handler returns at once while
     * it is true, so one form is stored at most once per activity.
     */
    boolean isFormSubmitted = false;
    /**
     * Parallel to alFields: entry i is field i's list of image slots, five per parsed field. A
     * slot whose path is null counts as empty. The camera and gallery code fill the first empty
     * slot, and the delete icons reset a slot to a new customFormImage rather than removing it, so
     * slot positions never shift.
     */
    List<List<customFormImage>> alImageList;
    /**
     * Form id from the intent; sent as formid and as customFormImage.formId, stored with the
     * SubmitForms row, and used in the predefined-list request.
     */
    int FormId;
    /**
     * Carries the requesting field's index, as a string under "index", from
     * cameraSelectionProcessed and gallerySelectionProcessed to onActivityResult, which reads this
     * field rather than the returned intent. onRequestPermissionsResult replaces it with an empty
     * bundle, and a result read from an empty bundle falls back to index 0.
     */
    Bundle mBundle = new Bundle();

    LinearLayout llForm;
    /**
     * FormName titles the action bar, names saved images and is sent with the form; XML is the raw
     * definition; action only appears in debug log lines.
     */
    String FormName = "", XML = "", action = "";
    /**
     * Overwritten at the fsform start tag with the most recent text node, which is null when no
     * text came before that tag.
     */
    String fsform = "fsform";
    private String field = "field";
    /**
     * Label attribute of the latest optgroup start tag, handed to searchAndPutSubList when that
     * optgroup closes.
     */
    private String optgroup = "optgroup";
    /**
     * Name of the most recent Dropdown field. When an optgroup closes, every field already in
     * alFields with this name, compared ignoring case, gets the updated entity tree.
     */
    private String currentLinkedDropdown = "";
    /**
     * Receives the value attribute of each option tag as it is parsed.
     */
    private String options = "options";
    /**
     * Text for the submit button, taken from the fsform tag's submitcaption attribute.
     */
    private String SubmitCaption = "";
    /**
     * Intent extra copied unchanged into the submitted JSON as formRelatedTo.
     */
    int formRelatedTo = 0;
    /**
     * Customers behind the current suggestions of a SystemDefinedList field, replaced by each
     * local or server search. onItemClick matches the chosen text against these entries to find
     * the customer id and name.
     */
    List<Customers> customers;
    /**
     * The most recent Lookup field. Lookup fields never enter alFields; this one is passed to
     * searchAndPutSubList with every optgroup that closes after it.
     */
    FormField currentSublistLabel;
    DatabaseHandler db;
    /**
     * Progress dialog shown during a server customer search; onStop and onDestroy hide it so it
     * does not stay on screen once the activity is no longer visible.
     */
    ViewDialog viewDialog;
    /**
     * Camera output file created by createImageFile; saveBitmap also points it at Form.jpg.
     */
    File photoFile;
    /**
     * Record inserted into the local database by submitForm, holding the form id, the JSON string
     * and api status 0.
     */
    private SubmitForms mSubmitForms;

    private boolean firstConnect = true;
    /**
     * Absolute path of the latest camera file, set by createImageFile and read in onActivityResult
     * to decode the photo, read its EXIF orientation and coordinates, and rotate it.
     */
    String mCurrentPhotoPath;

    /**
     * Thumbnail strip of an Image field. ShowForm reassigns it for each Image field, so
     * onActivityResult looks the right strip up by id through mapLinearLayoutIds rather than using
     * this reference as it stands.
     */
    LinearLayout llImage;
    HorizontalScrollView scrollImages;
    /**
     * Most recently created thumbnail view; the result handlers create a new one for each picked
     * or captured image.
     */
    ImageView ivUploadImage;
    /**
     * Set by generateGeoTaggedImage to the address resolved for the current location; when it is
     * empty, coordinates are drawn instead of the address block.
     */
    static String addressOrLatLongBindToImage = "";
    /**
     * Paint rebuilt for each stamped image.
     */
    Paint paint;
    /**
     * Lines for the camera stamp: mText1 the user's full name, mText2 the date and time, mText3
     * and mText4 either the two halves of the address split at 60 characters or latitude and
     * longitude.
     */
    String mText1, mText2, mText3, mText4;
    /**
     * Mutable ARGB_8888 copy of the camera bitmap, needed because a Canvas can only draw on a
     * mutable bitmap; it is stamped, saved to a file and shown as the thumbnail.
     */
    Bitmap mutableBitmap;
    private List<Customers> allCustomer = new ArrayList<>();
    /**
     * Request code for camera permission asked by cameraSelectionProcessed; PERMISSION_ALL_BARCODE
     * marks requests from the barcode flow, so onRequestPermissionsResult knows whether to resume
     * the photo capture or the scanner.
     */
    private final int PERMISSION_ALL = 1;
    private final int PERMISSION_ALL_BARCODE = 12;
    /**
     * Empty Location handed to generateGeoTaggedImage as its location argument.
     */
    Location location = new Location("");

    /**
     * UserDefinedList holds the current filtered suggestions of a UserDefinedList field; ShowForm
     * gives it a new list per such field and the text watcher clears and refills it.
     */
    List<String> UserDefinedList, strings;

    String selectedpos = "";
    /**
     * True once a SystemDefinedList pick matched a customer, or the first server suggestion
     * contains the typed text; each new search of three or more characters sets it back to false.
     */
    boolean SelectCustomer = false;
    AutoCompleteTextView mAutoCompleteTextView;
    /**
     * True when the typed text equals one of the current suggestions ignoring case; in offline
     * mode that skips the local database query, so picking a suggestion does not trigger a new
     * search that replaces the list.
     */
    boolean searchNewList = false;
    /**
     * Adapter built most recently by any autocomplete field.
     */
    ArrayAdapter arrayAdapter;
    /**
     * Maps a field index to false when, after filtering a user-defined list, the first suggestion
     * differs from the typed text.
     */
    HashMap<Integer, Boolean> SelectUserDefinedValue = new HashMap<>();
    /**
     * Set when any SystemDefinedList field is built and sent as containcustomer in the submitted
     * JSON.
     */
    private boolean containcustomer = false;

    /**
     * Time of the last accepted submitForm call on the elapsedRealtime clock; calls within 3000 ms
     * of it return without doing anything.
     */
    private long mLastClickTime = 0;

    /*START Variables for Linked Drop Downs*/
    ArrayList<LinkedDropDownManager> allDropdownsSelectedValuespair = new ArrayList<LinkedDropDownManager>();
    /**
     * Entity tree of the Dropdown being parsed. A new list starts at each Dropdown field, its
     * options become top-level entries at the field's end tag, and searchAndPutSubList returns the
     * updated tree whenever an optgroup closes.
     */
    ArrayList<LinkedDropDownManager.LinkedDropDownEntity> linkedDropDownSingle = new ArrayList<>();
    /*END Variables for Linked drop Downs*/

    @Override
    protected void onStop() {
        super.onStop();
        // Hides the customer-search progress dialog when the activity stops, so a search still
        // running does not leave it on screen.
        if(viewDialog!=null)
            viewDialog.hideDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(viewDialog!=null)
            viewDialog.hideDialog();
    }

    /**
     * Reads the form id, name, action and relation from the intent extras, parses the XML and
     * builds the form. Any exception on the way, including absent extras, shows a toast and
     * finishes the activity.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            Log.d("formType", "OnDemand ...");

            mContext = this;
            setContentView(R.layout.activity_parse_forms);

            llForm = findViewById(R.id.llForm);
            Bundle bundle = getIntent().getExtras();
            // getExtras returns null when the intent has no extras, and the call then throws into
            // the catch below, which closes the activity.
            FormId = bundle.getInt("FormId");
            FormName = bundle.getString("FormName");
            action = bundle.getString("action");
            formRelatedTo = bundle.getInt("formRelatedTo");
            db = new DatabaseHandler(mContext);
            customers = new ArrayList<>();

            // The XML comes from a static field that FormListFragment must fill before this
            // activity starts.
            XML = FormListFragment.XMLData;
            // Loaded before parsing because onResume and onRequestPermissionsResult read these
            // preferences.
            sharedPreferences = SharePref.loadSavedPreferences(mContext);

            // ParseXml must run first: ShowForm iterates alFields, and its image listeners index
            // alImageList, both filled by the parse.
            ParseXml(XML);
            ShowForm();
        }catch (Exception e) {
            e.printStackTrace();
            Log.d("captionImg", "showForm exception = "+ e.toString());
            CommonValues.showCustomToast(mContext, getResources().getString(R.string.problem_in_accessing));
            finish();
        }
    }


    /**
     * Installs the custom action bar with a close icon and the form name each time the activity
     * resumes, and restarts the photo capture when the ManuallySettings preference asks for it.
     */
    @Override
    public void onResume() {
        super.onResume();
            LayoutInflater inflator = (LayoutInflater) this.getSystemService
                    (Context.LAYOUT_INFLATER_SERVICE);
            View v = inflator.inflate(R.layout.actionbar_forms, null);
            ActionBar.LayoutParams params = new ActionBar.LayoutParams
                    (ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
            getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            getSupportActionBar().setCustomView(v, params);
            //Get parent toolbar and remove padding before displaying it
            Toolbar parent = (Toolbar) v.getParent();
            parent.setContentInsetsAbsolute(0,0);

            ImageView iv_add_appointment_cancel = v.findViewById(R.id.iv_add_appointment_cancel);
            // The close icon finishes straight away, without the confirmation that onBackPressed
            // shows.
            iv_add_appointment_cancel.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    finish();
                }
            });
            TextView tvAppointmentTitle = v.findViewById(R.id.tvAppointmentTitle);
            tvAppointmentTitle.setText(FormName);

        Constants.Log("FS", "XML :" + XML);

        // A positive ManuallySettings value restarts the photo capture for the last viewPosition;
        // resetting it to 0 right after keeps it from running again on the next resume.
        if (sharedPreferences.getInt("ManuallySettings", 0) > 0) {
            cameraSelectionProcessed(viewPosition);
            SharePref.savePreferences(mContext, "ManuallySettings", 0);
        }

    }

    /**
     * Runs parseXMLAndStoreIt over the XML string, then gives alImageList one slot list per parsed
     * field. Example: a form with three non-Lookup fields yields three lists of five empty
     * customFormImage objects. Exceptions raised here are only printed, so when the parser cannot
     * be created alImageList stays null.
     */
    public void ParseXml(String formXML) {
        try {
            // getBytes uses the platform default charset, and passing null as the encoding to
            // setInput lets the parser detect the encoding from the stream.
            ByteArrayInputStream is = new ByteArrayInputStream(formXML.getBytes());
            xmlFactoryObject = XmlPullParserFactory.newInstance();
            XmlPullParser myparser = xmlFactoryObject.newPullParser();
            // Namespace processing is off, so getName returns tag names exactly as written, which
            // the string compares in parseXMLAndStoreIt rely on.
            myparser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            myparser.setInput(is, null);
            parseXMLAndStoreIt(myparser);

            // Sized from alFields after parsing, so its indices line up with the fields.
            alImageList = new ArrayList<>(alFields.size());
            for (int i = 0; i < alFields.size(); i++) {

                List<customFormImage> customFormImageList = new ArrayList<>();
                for(int j=0; j<5; j++) { //by default entering null objects so that multiple images can be added at particular index
                    customFormImage customFormImage = new customFormImage();
                    customFormImageList.add(customFormImage);
                }

                alImageList.add(customFormImageList);

            }
            DebugFile.generateFieldSenseDebugLog("Parsing forms for " + action);
            Constants.Log("form", "image list size :" + alImageList.size());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Walks the pull events once, keeping the current field, option list and dropdown tree between
     * events. A field tag starts a FormField from its attributes, option tags collect values,
     * optgroup tags collect a separate list that is attached under the current dropdown tree when
     * the group closes, and the field's end tag copies options in and adds the field to alFields.
     * Any exception stops the walk, keeping the fields added so far.
     */
    public void parseXMLAndStoreIt(XmlPullParser myParser) {
        try {
            FormField currentMainComponent = null;
            int event = myParser.getEventType();
            String currentOptionTitle = null;
            // Cleared first so a repeated parse does not append duplicates.
            alFields.clear();
            ArrayList<String> alOptions = null;
            while (event != XmlPullParser.END_DOCUMENT) {
                // getName is null for text and document events, so name is only compared inside
                // the tag branches.
                String name = myParser.getName();
                switch (event) {

                    case XmlPullParser.START_TAG:
                        Constants.Log("FS  ", "start tag :" + name);
                        if (name.equals("fsform")) {
                            // Takes currentOptionTitle, the latest text node seen before this tag,
                            // which is null if there was none.
                            fsform = currentOptionTitle;
                            // A missing submitcaption attribute leaves SubmitCaption null.
                            SubmitCaption = myParser.getAttributeValue(null, "submitcaption");
                        } else if (name.equals("field")) {
                            currentMainComponent = new FormField();
                            // Each field starts with its own option list.
                            alOptions = new ArrayList<>();
                            String attributeid = myParser.getAttributeValue(null, "id");
                            String hintAttribute = myParser.getAttributeValue(null, "hint");
                            String control = myParser.getAttributeValue(null, "datatype");
                            String mCameraEnable = myParser.getAttributeValue(null, "cameraEnable");
                            String mGalleryEnable = myParser.getAttributeValue(null, "gallaryEnable");
                            Log.d("CamGalForm", "isCameraEnable = "+ mCameraEnable);
                            Log.d("CamGalForm", "isGalleryEnable = "+ mGalleryEnable);

                            Gson gson = new Gson();
                            String myParserJson = gson.toJson(gson, XmlPullParser.class );
                            Log.d("CamGalForm", "myParser = "+ myParserJson);

                            String minlimitAttribute = myParser.getAttributeValue(null, "minlimit");
                            String maxlimitAttribute = myParser.getAttributeValue(null, "maxlimit");
                            String requireAttribute = myParser.getAttributeValue(null, "required");
                            String editableAttribute = myParser.getAttributeValue(null, "editable");
                            String nameAttribute = myParser.getAttributeValue(null, "name");
                            String geoenableAttribute = myParser.getAttributeValue(null, "geoenable");
                            String listNameAttribute = myParser.getAttributeValue(null, "listName");
                            String mImageCaptionEnable = myParser.getAttributeValue(null, "imageCaptionenable");
                            String listTypeAttribute = myParser.getAttributeValue(null, "listType");
                            Constants.Log("Fs", "parse id :" + attributeid);

                            // defaults apply to every attribute from the first one that fails to parse
                            int id = 0, minlimit = 0, maxlimit = 255, require = 0, editable = 0, geoenable = 1;
                            int cameraEnable = 1;
                            int galleryEnable = 1;
                            int imageCaptionenable = 0;
                            if (attributeid != null) {
                                try {
                                    // Example of the rule above: id="7", minlimit="3" and no
                                    // maxlimit attribute give id 7 and minlimit 3, while maxlimit
                                    // stays 255, require and editable 0, geoenable 1, both camera
                                    // and gallery flags 1 and the caption flag 0. Without an id
                                    // attribute nothing is parsed and id stays 0.
                                    id = Integer.parseInt(attributeid);
                                    minlimit = Integer.parseInt(minlimitAttribute);
                                    maxlimit = Integer.parseInt(maxlimitAttribute);
                                    require = Integer.parseInt(requireAttribute);
                                    editable = Integer.parseInt(editableAttribute);
                                    geoenable = Integer.parseInt(geoenableAttribute);
                                    imageCaptionenable = Integer.parseInt(mImageCaptionEnable);
                                    cameraEnable = Integer.parseInt(mCameraEnable);
                                    galleryEnable = Integer.parseInt(mGalleryEnable);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }

                            Constants.Log("Fs", "parse hint :" + hintAttribute);

                            // Flags are kept as ints; ShowForm and the image code treat 1 as
                            // enabled.
                            currentMainComponent.setCameraEnable(cameraEnable);
                            currentMainComponent.setGalleryEnable(galleryEnable);

                            currentMainComponent.setId(id);
                            currentMainComponent.setHint(hintAttribute);
                            currentMainComponent.setDatatype(control);
                            currentMainComponent.setMinlimit(minlimit);
                            currentMainComponent.setMaxlimit(maxlimit);
                            currentMainComponent.setRequire(require);
                            currentMainComponent.setEditable(editable);
                            currentMainComponent.setName(nameAttribute);
                            currentMainComponent.setImageCaptionenable(imageCaptionenable);
                            currentMainComponent.setGeoenable(geoenable);
                            currentMainComponent.setListType(listTypeAttribute);
                            currentMainComponent.setListName(listNameAttribute);
                            // A field without a datatype attribute leaves getDatatype null here;
                            // the resulting exception reaches the outer catch and ends parsing.
                            if (currentMainComponent.getDatatype().equalsIgnoreCase("Dropdown")) {
                                currentLinkedDropdown = currentMainComponent.getName();
                                // A fresh tree per Dropdown, so optgroups that follow attach
                                // sublists to this dropdown and not to an earlier one.
                                linkedDropDownSingle = new ArrayList<LinkedDropDownManager.LinkedDropDownEntity>();
                            }

                            if (currentMainComponent.getDatatype().equalsIgnoreCase("Lookup")) {
                                // The Lookup field is remembered and its option list restarted;
                                // its end tag later skips adding it to alFields.
                                currentSublistLabel = currentMainComponent;
                                alOptions = new ArrayList<>();
                                Constants.Log("FS", "Parse forms :" + field + "\n currentSublistLabel :" + currentSublistLabel.toString());
                            }

                        } else if (name.equals("option")) {
                                // Options without a value attribute are ignored. Values go into
                                // alOptions, which after an optgroup start is that group's list,
                                // so the same option tag feeds either the field or the group
                                // depending on what came last.
                                String valueOptions = myParser.getAttributeValue(null, "value");
                                options = valueOptions;
                                if (valueOptions != null) {
                                    alOptions.add(valueOptions);
                                }
                        } else if (name.equals("optgroup")) {
                            optgroup = myParser.getAttributeValue(null, "label");
                            // Options until the next field or optgroup start tag collect here,
                            // including any that follow this group's end tag.
                            alOptions = new ArrayList<>();
                        }
                        break;

                    case XmlPullParser.TEXT:
                        // Only the fsform branch reads this latest text.
                        currentOptionTitle = myParser.getText();
                        break;

                    case XmlPullParser.END_TAG:

                        if (name.equals("field")) {

                                // At a Dropdown's end a leading "Select <name>" prompt is added to
                                // the field's own options, and each collected option becomes a
                                // top-level entity of linkedDropDownSingle.
                                if (currentMainComponent.getDatatype().equals("Dropdown")) {
                                    currentMainComponent.setAlOptions("Select "+currentMainComponent.getName());
                                    for (int i = 0; i < alOptions.size(); i++) {
                                        LinkedDropDownManager.LinkedDropDownEntity mLinkedDropDownEntity = new LinkedDropDownManager.LinkedDropDownEntity();
                                        mLinkedDropDownEntity.setName(alOptions.get(i));
                                        linkedDropDownSingle.add(mLinkedDropDownEntity);
                                    }
                                    currentMainComponent.setCompleteLinkedDropDowns(linkedDropDownSingle);
                                }

                                // Lookup fields are sublist labels, not form fields of their own
                                if (!currentMainComponent.getDatatype().equalsIgnoreCase("Lookup")) {
                                    // Options are passed in document order after that prompt.
                                    // Example: Dropdown "Colour" with options red and blue ends
                                    // with options Select Colour, red, blue and with two top-level
                                    // entities, red and blue.
                                    for (int i = 0; i < alOptions.size(); i++) {
                                        currentMainComponent.setAlOptions(alOptions.get(i));
                                    }
                                    // A field joins alFields only at its end tag, so its index is
                                    // fixed by the order of end tags.
                                    alFields.add(currentMainComponent);
                                }

                        } else if (name.equals("optgroup")) {
                            //Now get the sublist using the current linked dropdown manager.
                            ArrayList<LinkedDropDownManager.LinkedDropDownEntity> subListToInsert = new ArrayList<>();
                            // Each option of the closing group becomes an entity for the sublist.
                            for (int i = 0; i < alOptions.size(); i++) {
                                LinkedDropDownManager.LinkedDropDownEntity mLinkedDropDownEntity = new LinkedDropDownManager.LinkedDropDownEntity();
                                mLinkedDropDownEntity.setName(alOptions.get(i));
                                subListToInsert.add(mLinkedDropDownEntity);
                            }

                            // searchAndPutSubList receives the current tree, the new entities,
                            // this group's label and the current Lookup field, and its return
                            // value replaces the tree.
                            linkedDropDownSingle = LinkedDropDownManager.searchAndPutSubList(linkedDropDownSingle, subListToInsert, this.optgroup,currentSublistLabel);
                            // Fields already added with the dropdown's name get the new tree now;
                            // a Dropdown whose end tag is still ahead picks it up through
                            // linkedDropDownSingle when it closes.
                            for (FormField formField : alFields) {
                                if (formField.getName().equalsIgnoreCase(currentLinkedDropdown)) {
                                    formField.setCompleteLinkedDropDowns(linkedDropDownSingle);
                                    Constants.Log("aktest", "inside alFields :" + alFields.toString());
                                }
                            }


                        }
                        break;
                    default:
                        break;
                }
                // Advances to the following event; the loop ends at END_DOCUMENT.
                event = myParser.next();
            }
            // Reached only when the whole document was read without an exception.
            parsingComplete = false;
            Constants.Log("HandleXML", "alFields :" + alFields.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*Show Form*/
    public void ShowForm() {
        // Builds the form's views into llForm, one block per entry of alFields, followed by the
        // submit and reset buttons. Without offline permission and without network it only shows a
        // dialog that cannot be cancelled, whose OK button closes the activity. Each branch wires
        // listeners that write input into alFields at the captured index, so the views must be
        // rebuilt whenever alFields changes order.
        if (!Constants.getOfflinePermission(mContext) && !Constants.isNetworkAvailable(mContext)) {
            AlertDialog.Builder build;
            build = new AlertDialog.Builder(mContext);
            build.setCancelable(false);
            build.setTitle(getResources().getString(R.string.forms));
            build.setMessage(getResources().getString(R.string.you_cant_submit_form));
            build.setPositiveButton(getResources().getString(R.string.ok),new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            build.show();
        } else {
            // Clearing both lets ShowForm run again: the reset button calls it to rebuild the
            // whole form, and without the clear the old views and dropdown managers would stay
            // alongside the new ones.
            llForm.removeAllViews();
            allDropdownsSelectedValuespair.clear();
        // One params object is shared by many views below; every setMargins call on it sets the
        // same 5, 5, 0, 0, so the views stay consistent.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // A 100-pixel-high layout handed to the linked dropdown manager.
        LinearLayout.LayoutParams paramsImg = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 100);
        final LinearLayout.LayoutParams paramsRadio = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        paramsRadio.setMargins(0, 0, 0, 0);

        // Datatypes are matched with case-sensitive equals; a datatype not listed falls to the
        // last branch and gets a plain text box.
        for (int i = 0; i < alFields.size(); i++) {

            LinearLayout ll = new LinearLayout(mContext);
            ll.setOrientation(LinearLayout.VERTICAL);
            ll.setPadding(15, 15, 15, 15);
            // A user-defined list is shown as an autocomplete that filters the field's own parsed
            // options once three characters are typed.
            if (alFields.get(i).getDatatype().equals("Predefined Lists") && alFields.get(i).getListType().equals("UserDefinedList")) {

                TextView tv = new TextView(mContext);
                if (alFields.get(i).getRequire() == 1) {
                    tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.asterisk, 0);
                    tv.setCompoundDrawablePadding(5);
                }
                tv.setText(alFields.get(i).getName());
                tv.setTypeface(null, Typeface.BOLD);
                LinearLayout.LayoutParams lay = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );
                lay.setMargins(0, 0, 0, 10);
                tv.setLayoutParams(lay);
                ll.addView(tv);
                UserDefinedList = new ArrayList();

                AutoCompleteTextView mAutoCompleteTextView = new AutoCompleteTextView(mContext);
                // The id 8000+i lets the text watcher find this view again with findViewById.
                // Example: field 2 gets id 8002.
                mAutoCompleteTextView.setId(i + 8000);
                mAutoCompleteTextView.setBackgroundResource(R.drawable.edt_back);
                mAutoCompleteTextView.setHint("Enter " + alFields.get(i).getListName());
                ll.addView(mAutoCompleteTextView);

                final int finalI = i;

                // Starts with an empty suggestion list; filtering replaces it.
                PreDefined mPreDefined = new PreDefined();
                mPreDefined.setOptionList(UserDefinedList);
                alFields.get(i).setPreDefined(mPreDefined);

                mAutoCompleteTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> arg0, View view, int pos, long id) {
                        // The value is read from the clicked list, which the adapter may have
                        // filtered.
                        if (UserDefinedList.size() > pos) {
                            // Reached only when the click position is below the current size of
                            // UserDefinedList; the stored value is the text of the clicked
                            // suggestion.
                            for (String x : UserDefinedList) {
                                alFields.get(finalI).setValue((String) arg0.getItemAtPosition(pos));
                            }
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
                            // Fewer than three characters leave the suggestions as they are; the
                            // value is still cleared at the end.
                            if (s.length() >= 3) {

                                if (mAutoCompleteTextView.isPerformingCompletion()) {
                                    // On selecting a value from the dropdown the below part is triggered
                                    // Prevent displaying new list after item selection
                                    return;
                                }

                                  // Suggestions are rebuilt from all of the field's options by
                                  // case-insensitive substring match. Example: options Apple,
                                  // Grape and Pineapple with "APP" typed give Apple and Pineapple,
                                  // then sorted ascending.
                                  UserDefinedList.clear();

                                    for (String userDefinedList : alFields.get(finalI).getAlOptions()) {
                                        if (userDefinedList.toLowerCase().contains(s.toString().toLowerCase()) ) {
                                            UserDefinedList.add(userDefinedList);
                                        }
                                    }

                                    if (UserDefinedList.size() > 0) {
                                        PreDefined mPreDefined = new PreDefined();
                                        // The sorted list becomes the field's PreDefined option
                                        // list and backs the new adapter.
                                        mPreDefined.setOptionList(Sorting.ascending((ArrayList<String>) UserDefinedList));
                                        alFields.get(finalI).setPreDefined(mPreDefined);
                                        DebugFile.generateFieldSenseDebugLog("FormFragmentAcitivity UserDefinedList selected option=" + s.toString() + "Predefined set data" +
                                                    alFields.get(finalI).getPreDefined());

                                        arrayAdapter = new ArrayAdapter<String>
                                                (mContext,
                                                        android.R.layout.simple_spinner_dropdown_item,
                                                        alFields.get(finalI).getPreDefined().getOptionList());

                                        // The view is looked up again by its 8000+i id to receive
                                        // the new adapter.
                                        AutoCompleteTextView Entity = findViewById(finalI + 8000);
                                        Entity.setAdapter(arrayAdapter);
                                        arrayAdapter.notifyDataSetChanged();

                                        // Marks this field in SelectUserDefinedValue when the top
                                        // suggestion is not the typed text, compared ignoring
                                        // case.
                                        if (!UserDefinedList.get(0).toString().equalsIgnoreCase(mAutoCompleteTextView.getText().toString())) {
                                            SelectUserDefinedValue.put(finalI, false);
                                        }
                                    }

                            }
                                    // Every edit clears the value, so a value survives only when a
                                    // suggestion is picked: completion edits return early above,
                                    // and onItemClick then stores the choice.
                                    alFields.get(finalI).setValue("");
                    }
                });
                // Initial adapter over the still-empty option list.
                arrayAdapter = new ArrayAdapter<String>
                        (mContext,
                                android.R.layout.simple_spinner_dropdown_item,
                                alFields.get(i).getPreDefined().getOptionList());
                mAutoCompleteTextView.setAdapter(arrayAdapter);

                llForm.addView(ll);

            } else if (alFields.get(i).getDatatype().equals("Predefined Lists") && alFields.get(i).getListType().equals("SystemDefinedList")) {

                // A system-defined list searches customers, in the local database under offline
                // permission or on the server otherwise, and stores the chosen customer's id and
                // name on the field.
                TextView tv = new TextView(mContext);
                // Suggestion texts, each "name-location" or "printas-location"; shared by the
                // click and text listeners of this field.
                final List<String> strings = new ArrayList<>();
                if (alFields.get(i).getRequire() == 1) {
                    tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.asterisk, 0);
                    tv.setCompoundDrawablePadding(5);
                }
                tv.setText(alFields.get(i).getName());
                tv.setTypeface(null, Typeface.BOLD);
                LinearLayout.LayoutParams lay = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );
                lay.setMargins(0, 0, 0, 10);
                tv.setLayoutParams(lay);
                ll.addView(tv);

                containcustomer = true;
                final AutoCompleteTextView mAutoCompleteTextView = new AutoCompleteTextView(mContext);
                mAutoCompleteTextView.setId(i + 8000);
                mAutoCompleteTextView.setBackgroundResource(R.drawable.edt_back);
                mAutoCompleteTextView.setHint(getResources().getString(R.string.enter) +alFields.get(i).getListName());
                ll.addView(mAutoCompleteTextView);

                final int finalI = i;
                Sorting.ascending((ArrayList<String>) strings);

                PreDefined mPreDefined = new PreDefined();
                mPreDefined.setOptionList(strings);
                alFields.get(finalI).setPreDefined(mPreDefined);

                mAutoCompleteTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> arg0, View view, int pos, long id) {

                        for (String x : strings) {
                            String myCustomer;
                            // With a single suggestion, the first entry is used whatever pos says;
                            // otherwise the entry is read from the clicked, possibly filtered, list.
                            if (strings.size() > 1) {
                                myCustomer = (String) arg0.getItemAtPosition(pos);
                            }else{
                                myCustomer = strings.get(0);
                            }
                            // Each customer is tried under both labels, name and print-as name,
                            // each trimmed and joined to the location with "-", compared ignoring
                            // case. Example: name "Alpha " at location "North" matches
                            // "alpha-north". The first match stores name, id and text and ends the
                            // handler; with no match the value stays empty.
                            for (Customers c : customers) {
                                if (myCustomer.equalsIgnoreCase(c.getCustomerName().trim()+"-"+c.getCustomerLocation()) || myCustomer.equalsIgnoreCase(c.getCustomerPrintas().trim()+"-"+c.getCustomerLocation())) {
                                    SelectCustomer = true;
                                    alFields.get(finalI).setCustomerName(c.getCustomerName());
                                    alFields.get(finalI).setCustomerid(String.valueOf(c.getCustomerId()));
                                    alFields.get(finalI).setValue(myCustomer);
                                    return;
                                }
                            }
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
                        try {
                            if (mAutoCompleteTextView.isPerformingCompletion()) {
                                // On selecting a value from the dropdown the below part is triggered
                                // Prevent displaying new list after item selection
                                return;
                            }

                            // Searches start at three characters; SelectCustomer goes false until
                            // a new match is picked.
                            if (s.length() >= 3) {
                                String searchtext = s.toString();
                                SelectCustomer = false;

                                // searchNewList ends true only when the typed text equals a
                                // current suggestion ignoring case. Example: suggestions
                                // [Alpha-North] and the text "alpha-north" give true, so the
                                // offline query below is skipped and the list stays.
                                for (String str :strings) {
                                  if(str.equalsIgnoreCase(searchtext)){
                                        searchNewList = true;
                                        break;
                                    }else {
                                        searchNewList = false;
                                    }
                                }

                                // Offline permission selects the local customer table; otherwise
                                // the server is queried, and only when the network is up.
                                if (Constants.getOfflinePermission(FormFragmentActivity.this)) {

                                    if (!searchNewList) {

                                        strings.clear();
                                        customers.clear();
                                        // Text from the first "-" on is dropped so a chosen entry
                                        // searches by name. Example: "Alpha-North" searches for
                                        // "Alpha".
                                        if (searchtext.contains("-")) {
                                            searchtext = searchtext.substring(0, searchtext.indexOf('-'));
                                        }
                                        // customers is replaced by the rows for that name, which
                                        // the click handler matches against.
                                        customers = db.fnGetOffLineCustomersByCustomerName(searchtext);

                                        Sorting.offLineCustomerObjSort((ArrayList<Customers>) customers);

                                        for (int x = 0; x < customers.size(); x++) {
                                            // An entry shows the print-as name when it is not empty
                                            // and the typed text contains it, otherwise the
                                            // customer name. Either is followed by "-" and the
                                            // location.
                                            if (!customers.get(x).getCustomerPrintas().isEmpty() && s.toString().contains(customers.get(x).getCustomerPrintas())) {
                                                // Example: print-as "AN" at "North" typed as "AN-N"
                                                // gives "AN-North"; the same row typed as "Alp"
                                                // gives "Alpha-North".
                                                strings.add(customers.get(x).getCustomerPrintas() + "-" + customers.get(x).getCustomerLocation());
                                            } else {
                                                strings.add(customers.get(x).getCustomerName() + "-" + customers.get(x).getCustomerLocation());
                                            }
                                        }

                                        // A new adapter is built only when the search returned
                                        // rows.
                                        if (strings.size() > 0) {
                                            PreDefined mPreDefined = new PreDefined();
                                            mPreDefined.setOptionList(strings);
                                            alFields.get(finalI).setPreDefined(mPreDefined);

                                            DebugFile.generateFieldSenseDebugLog("FormFragmentAcitivity SystemDefinedList selected customer=" + s.toString() + "Predefined set data" +
                                                    alFields.get(finalI).getPreDefined());

                                            arrayAdapter = new ArrayAdapter<String>
                                                    (mContext,
                                                            android.R.layout.simple_spinner_dropdown_item,
                                                            alFields.get(finalI).getPreDefined().getOptionList());

                                            AutoCompleteTextView Entity = findViewById(finalI + 8000);
                                            Entity.setAdapter(arrayAdapter);
                                            arrayAdapter.notifyDataSetChanged();
                                        }
                                    }


                                } else {
                                    if (Constants.isNetworkAvailable(FormFragmentActivity.this)) {
                                        // The dialog is hidden again in both the response and the
                                        // error callbacks.
                                        viewDialog = new ViewDialog(mContext);
                                        viewDialog.showDialog();
                                    /*Get customer list from server*/
                                        String name = "search/customers/mobile/" + Uri.encode(mAutoCompleteTextView.getText().toString()) + "/listOffline";
                                        new GetServiceCall(mContext, name, GetServiceCall.TYPE_JSONOBJECT, GetServiceCall.TYPE_GET, true, Request.Priority.IMMEDIATE) {
                                            @Override
                                            public void response(String result) {
                                                super.response(result);
                                                viewDialog.hideDialog();
                                                Gson gson = new Gson();
                                                UserResult userResult = gson.fromJson(result, UserResult.class);
                                                // Only a SUCCESS status updates the suggestions;
                                                // other statuses leave them as they are.
                                                if (userResult.getStatus().equals("SUCCESS")) {
                                           /*Parsing Customer list and update to local db*/
                                                    gson = new Gson();
                                                    Type listType = new TypeToken<List<Customers>>() {
                                                    }.getType();
                                                    // The result object is serialised back to JSON and
                                                    // parsed as a customer list through a TypeToken for
                                                    // List<Customers>.
                                                    allCustomer = gson.fromJson(gson.toJson(userResult.getResult()), listType);
                                                    strings.clear();
                                                    customers.clear();


                                                    // customers now refers to the same list as
                                                    // allCustomer, so the click handler matches against
                                                    // the server rows.
                                                    customers = allCustomer;

                                                    for (Customers c : allCustomer) {

                                                        String customerA;

                                                        // "-" without spaces joins the name and the location,
                                                        // as onItemClick expects.
                                                        if (c.getCustomerLocation().equals("")) {

                                                            // The print-as name is used when it contains the
                                                            // current text, compared case-sensitively; a blank
                                                            // location leaves a trailing "-", which trim does
                                                            // not remove.
                                                            customerA = c.getCustomerPrintas().contains(mAutoCompleteTextView.getText().toString()) ? c.getCustomerPrintas().trim() + "-" : c.getCustomerName().trim() + "-";
                                                        } else {
                                                            customerA = c.getCustomerPrintas().contains(mAutoCompleteTextView.getText().toString()) ? c.getCustomerPrintas().trim() + "-" + c.getCustomerLocation() : c.getCustomerName().trim() + "-" + c.getCustomerLocation();
                                                        }

                                                        strings.add(customerA.trim());

                                                        // Rows are marked synced and stored locally only
                                                        // when offline permission is on at this point.
                                                        c.setSynced(true);
                                                        c.setCustomerPrintas(c.getCustomerPrintas());
                                                        /* OFFLINE MODE: store customer in local db */
                                                        if (Constants.getOfflinePermission(mContext)) {
                                                            db.InsertFirstOfflinecustomer(c, true);
                                                        }
                                                    }

                                                    if (strings.size() > 0) {

                                                        PreDefined mPreDefined = new PreDefined();
                                                        mPreDefined.setOptionList(strings);
                                                        alFields.get(finalI).setPreDefined(mPreDefined);

                                                        arrayAdapter = new ArrayAdapter<String>
                                                                (mContext,
                                                                        android.R.layout.simple_spinner_dropdown_item,
                                                                        alFields.get(finalI).getPreDefined().getOptionList());

                                                        AutoCompleteTextView Entity = findViewById(finalI + 8000);
                                                        Entity.setAdapter(arrayAdapter);
                                                        arrayAdapter.notifyDataSetChanged();

                                                        // SelectCustomer is set when the first suggestion
                                                        // contains the typed text.
                                                        if (strings.get(0).toString().contains(mAutoCompleteTextView.getText().toString())) {
                                                            SelectCustomer = true;
                                                        }
                                                    }
                                                }
                                            }

                                            @Override
                                            public void error(VolleyError error) {
                                                super.error(error);
                                                viewDialog.hideDialog();
                                            }
                                        }.start();
                                   /*End Get customer list from server*/
                                    } else {
                                        Constants.fnShowLongToastMessage(FormFragmentActivity.this, getResources().getString(R.string.app_offline_message));
                                    }
                                }
                            }
                            // As with user lists, any edit clears the value until onItemClick
                            // matches a customer.
                            alFields.get(finalI).setValue("");
                        } catch (Exception e) {
                            e.printStackTrace();

                        }
                    }
                });
                arrayAdapter = new ArrayAdapter<String>
                        (mContext,
                                android.R.layout.simple_spinner_dropdown_item,
                                alFields.get(i).getPreDefined().getOptionList());
                mAutoCompleteTextView.setAdapter(arrayAdapter);

                llForm.addView(ll);

            } else if (alFields.get(i).getDatatype().equals("Textbox")) {

                TextView tv = new TextView(mContext);
                if (alFields.get(i).getRequire() == 1) {
                    tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.asterisk, 0);
                    tv.setCompoundDrawablePadding(5);
                }
                tv.setText(alFields.get(i).getName());
                tv.setTypeface(null, Typeface.BOLD);
                LinearLayout.LayoutParams lay = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );
                lay.setMargins(0, 0, 0, 10);
                tv.setLayoutParams(lay);
                ll.addView(tv);

                // Plain text box; its value mirrors the text on every change.
                final EditText edtText = new EditText(mContext);
                edtText.setHint(alFields.get(i).getHint());
                edtText.setBackgroundResource(R.drawable.edt_back);
                params.setMargins(5, 5, 0, 0);
                edtText.setLayoutParams(params);

                ll.addView(edtText);
                if (alFields.get(i).getEditable() == 0) {
                    edtText.setEnabled(false);
                }

                // Input stops at 150 characters; the watcher shows a toast each time a change
                // leaves the text at that length.
                edtText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(150)});
                final int finalI = i;
                edtText.addTextChangedListener(new TextWatcher() {
                    public void afterTextChanged(Editable s) {
                    }

                    public void beforeTextChanged(CharSequence s, int start, int count,
                                                  int after) {
                    }

                    public void onTextChanged(CharSequence s, int start, int before,
                                              int count) {
                        if ((edtText.getText().toString()).length() >= 150) {
                            Log.d("Valid", "max 4000 allowed");
                            CommonValues.showCustomToast(getBaseContext(), getResources().getString(R.string.you_can_enter_max_150_characters));
                        }
                        alFields.get(finalI).setValue(edtText.getText().toString());
                        Constants.Log("Show Form", "edtText  at "+finalI+" : "+edtText.getText().toString());
                    }
                });

                llForm.addView(ll);
            } else if (alFields.get(i).getDatatype().equals("Number")) {

                TextView tv = new TextView(mContext);
                if (alFields.get(i).getRequire() == 1) {
                    tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.asterisk, 0);
                    tv.setCompoundDrawablePadding(5);
                }
                tv.setText(alFields.get(i).getName());
                tv.setTypeface(null, Typeface.BOLD);
                LinearLayout.LayoutParams lay = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );
                lay.setMargins(0, 0, 0, 10);
                tv.setLayoutParams(lay);
                ll.addView(tv);

                final EditText edtText = new EditText(mContext);
                edtText.setHint(alFields.get(i).getHint());
                edtText.setBackgroundResource(R.drawable.edt_back);
                params.setMargins(5, 5, 0, 0);
                // Digits with an optional decimal point; the value is still stored as text.
                edtText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                edtText.setLayoutParams(params);

                ll.addView(edtText);

                if (alFields.get(i).getEditable() == 0) {
                    edtText.setEnabled(false);
                }

                final int finalI = i;

                edtText.addTextChangedListener(new TextWatcher() {
                    public void afterTextChanged(Editable s) {
                    }

                    public void beforeTextChanged(CharSequence s, int start, int count,
                                                  int after) {
                    }

                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        alFields.get(finalI).setValue(edtText.getText().toString());
                        Constants.Log("Show Form", "edtText  at "+finalI+" : "+edtText.getText().toString());
                    }
                });

                llForm.addView(ll);
            } else if (alFields.get(i).getDatatype().equals("Radio")) {

                TextView tv = new TextView(mContext);
                if (alFields.get(i).getRequire() == 1) {
                    tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.asterisk, 0);
                    tv.setCompoundDrawablePadding(5);
                }
                tv.setText(alFields.get(i).getName());
                tv.setTypeface(null, Typeface.BOLD);
                LinearLayout.LayoutParams lay = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );
                lay.setMargins(0, 0, 0, 10);
                tv.setLayoutParams(lay);
                ll.addView(tv);
                // One radio button per option, in option order.
                RadioButton rbtn[] = new RadioButton[alFields.get(i).getAlOptions().size()];

                RadioGroup rgp = new RadioGroup(mContext);
                rgp.setOrientation(RadioGroup.VERTICAL);
                if (alFields.get(i).getEditable() == 0) {
                    // Both the group and each button are disabled when the field is not editable.
                    rgp.setEnabled(false);
                }

                for (int j = 0; j < alFields.get(i).getAlOptions().size(); j++) {
                    rbtn[j] = new RadioButton(mContext);

                    // Button ids are 2000 plus the option index. The same ids repeat in every
                    // radio group, which works because each listener only receives ids from its
                    // own group.
                    rbtn[j].setId(j + 2000);
                    rgp.addView(rbtn[j]);
                    rbtn[j].setPadding(20, 0, 0, 0);
                    rbtn[j].setText(alFields.get(i).getAlOptions().get(j));

                    if (alFields.get(i).getEditable() == 0) {
                        rbtn[j].setEnabled(false);
                    }

                }
                rgp.setPadding(0, 0, 0, 0);
                rgp.setLayoutParams(paramsRadio);
                ll.addView(rgp);
                final int i0 = i;
                rgp.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        // find which radio button is selected
                        for (int i = 0; i < alFields.get(i0).getAlOptions().size(); i++) {
                            // The checked id maps back to its option. Example: checkedId 2002
                            // stores the third option.
                            if (checkedId == i + 2000) {
                                alFields.get(i0).setValue(alFields.get(i0).getAlOptions().get(i));
                                break;
                            }
                        }
                    }
                });


                llForm.addView(ll);

            } else if (alFields.get(i).getDatatype().equals("Dropdown")) {


                try{

                    //******************* START For Linked Drop Down ****************//
                    LinkedDropDownManager linkedDropDownManager = new LinkedDropDownManager();
                    // LinkedDropDownManager builds this field's views and keeps the chosen values;
                    // holding the manager in allDropdownsSelectedValuespair lets SubmitForm copy
                    // those values into alFields.
                    linkedDropDownManager.setLinkedDropDownBox(alFields.get(i).getCompleteLinkedDropDowns(),
                            params,
                            paramsImg,
                            llForm,
                            mContext,
                            alFields,
                            ll,
                            i,
                            i,
                            0,""+alFields.get(i).getId(),alFields.get(i).getName());
                                allDropdownsSelectedValuespair.add(linkedDropDownManager);
                    //******************* END For Linked Drop Down ****************//
            }catch (Exception e){
                    // A failure here leaves the dropdown without views, and the loop continues
                    // with the next field.
                    e.printStackTrace();
                }

            } else if (alFields.get(i).getDatatype().equals("Checkboxes")) {
                TextView tv = new TextView(mContext);
                if (alFields.get(i).getRequire() == 1) {
                    tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.asterisk, 0);
                    tv.setCompoundDrawablePadding(5);
                }
                tv.setText(alFields.get(i).getName());
                tv.setTypeface(null, Typeface.BOLD);
                LinearLayout.LayoutParams lay = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );
                lay.setMargins(0, 0, 0, 10);
                tv.setLayoutParams(lay);
                ll.addView(tv);

                // One checkbox per option, all added to the field's block.
                for (int k = 0; k < alFields.get(i).getAlOptions().size(); k++) {

                    final CheckBox chkBox0 = new CheckBox(mContext);
                    chkBox0.setText(alFields.get(i).getAlOptions().get(k));
                    chkBox0.setPadding(20, 0, 0, 0);
                    chkBox0.setLayoutParams(paramsRadio);
                    chkBox0.setTextColor(Color.BLACK);
                    ll.addView(chkBox0);
                    if (alFields.get(i).getEditable() == 0) {
                        chkBox0.setEnabled(false);
                    }
                    final int i1 = i;
                    final int finalK = k;
                    chkBox0.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView,
                                                     boolean isChecked) {
                            if (isChecked) {

                                // Checking appends "," and the option, so the value starts with a
                                // comma. Example: checking A then B gives ",A,B"; the submit
                                // handler strips the leading comma.
                                alFields.get(i1).setValue(alFields.get(i1).getValue() + "," + alFields.get(i1).getAlOptions().get(finalK));

                            } else {
                                // Unchecking removes the option only as a whole comma-separated
                                // item; Pattern.quote keeps characters of the option text literal
                                // in the regex.
                                if(alFields.get(i1).getValue().contains(alFields.get(i1).getAlOptions().get(finalK))){
                                    // With no ",option" occurrence the option can only be at the
                                    // start. Example: "A,B" with A unchecked becomes ",B".
                                    if(alFields.get(i1).getValue().indexOf("," + alFields.get(i1).getAlOptions().get(finalK)) == -1){
                                        alFields.get(i1).setValue(alFields.get(i1).getValue().replaceFirst("^" + Pattern.quote(alFields.get(i1).getAlOptions().get(finalK)) + "(?=,|$)", ""));
                                    }else {
                                        // Otherwise one occurrence is removed together with its
                                        // leading comma. Example: ",A,B" with A unchecked becomes
                                        // ",B"; with B unchecked it becomes ",A".
                                        alFields.get(i1).setValue(alFields.get(i1).getValue().replaceFirst("(^|,)" + Pattern.quote(alFields.get(i1).getAlOptions().get(finalK)) + "(?=,|$)", ""));
                                    }
                                }

                            }
                            Constants.Log("FS", "isChecked :" + isChecked);
                            Constants.Log("FS", "Check box :" + alFields.get(i1).getValue());
                        }
                    });
                }
                llForm.addView(ll);

            } else if (alFields.get(i).getDatatype().equals("Textarea")) {
                TextView tv = new TextView(mContext);
                if (alFields.get(i).getRequire() == 1) {
                    tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.asterisk, 0);
                    tv.setCompoundDrawablePadding(5);
                }
                tv.setText(alFields.get(i).getName());
                tv.setTypeface(null, Typeface.BOLD);
                LinearLayout.LayoutParams lay = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );
                lay.setMargins(0, 0, 0, 10);
                tv.setLayoutParams(lay);
                ll.addView(tv);

                final EditText edtText0 = new EditText(mContext);
                edtText0.setHint(alFields.get(i).getHint());
                // Three visible lines of multi-line text, capped at 4000 characters with a toast
                // each time a change leaves it at the cap.
                edtText0.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                edtText0.setLines(3);
                edtText0.setGravity(Gravity.START);
                edtText0.setBackgroundResource(R.drawable.textlines);
                params.setMargins(5, 5, 0, 0);
                edtText0.setLayoutParams(params);

                if (alFields.get(i).getEditable() == 0) {
                    edtText0.setEnabled(false);
                }
                edtText0.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4000)});

                final int finalI = i;
                edtText0.addTextChangedListener(new TextWatcher() {
                    public void afterTextChanged(Editable s) {

                    }


                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    public void onTextChanged(CharSequence s, int start, int before,
                                              int count) {

                        if ((edtText0.getText().toString()).length() >= 4000) {
                            Log.d("Valid", "max 4000 allowed");
                            CommonValues.showCustomToast(getBaseContext(), getResources().getString(R.string.you_can_enter_max_4000_characters));
                        }
                        alFields.get(finalI).setValue(edtText0.getText().toString());
                        Constants.Log("Show Form", "edtText  at "+finalI+" : "+edtText0.getText().toString());
                    }
                });
                ll.addView(edtText0);
                llForm.addView(ll);
            } else if (alFields.get(i).getDatatype().equals("Date")) {
                TextView tv = new TextView(mContext);
                if (alFields.get(i).getRequire() == 1) {
                    tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.asterisk, 0);
                    tv.setCompoundDrawablePadding(5);
                }
                tv.setText(alFields.get(i).getName());
                tv.setTypeface(null, Typeface.BOLD);
                LinearLayout.LayoutParams lay = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );
                lay.setMargins(0, 0, 0, 10);
                tv.setLayoutParams(lay);
                ll.addView(tv);

                final TextView mTvDate = new TextView(mContext);
                // The hint text shown first is replaced with today's date below.
                mTvDate.setText(alFields.get(i).getHint());

                mTvDate.setHint(getResources().getString(R.string.select_date));
                params.setMargins(5, 5, 0, 0);
                mTvDate.setGravity(Gravity.CENTER_VERTICAL);
                mTvDate.setLayoutParams(params);

                ll.addView(mTvDate);
                if (alFields.get(i).getEditable() == 0) {
                    mTvDate.setEnabled(false);
                }

                final Calendar myCalendar = Calendar.getInstance();


                // The value starts as today's date in dd-MM-yyyy, so a required Date field always
                // passes the empty check.
                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                mTvDate.setText(sdf.format(myCalendar.getTime()));
                final int finali = i;
                alFields.get(finali).setValue(sdf.format(myCalendar.getTime()));

                // The picked date updates the shared calendar, the label and the value in the same
                // dd-MM-yyyy format.
                final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {
                        myCalendar.set(Calendar.YEAR, year);
                        myCalendar.set(Calendar.MONTH, monthOfYear);
                        myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        String myFormat = "dd-MM-yyyy";
                        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
                        mTvDate.setText(sdf.format(myCalendar.getTime()));
                        alFields.get(finali).setValue(sdf.format(myCalendar.getTime()));
                    }

                };


                mTvDate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The keyboard is hidden before the picker opens.
                        InputMethodManager inputManager = (InputMethodManager)
                                getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                        // The picker starts at the calendar's current date, which is the last
                        // picked one.
                        new DatePickerDialog(mContext, date, myCalendar
                                .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                                myCalendar.get(Calendar.DAY_OF_MONTH)).show();
                    }
                });

                llForm.addView(ll);
            } else if (alFields.get(i).getDatatype().equals("Time")) {
                TextView tv = new TextView(mContext);
                if (alFields.get(i).getRequire() == 1) {
                    tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.asterisk, 0);
                    tv.setCompoundDrawablePadding(5);
                }
                tv.setText(alFields.get(i).getName());
                tv.setTypeface(null, Typeface.BOLD);
                LinearLayout.LayoutParams lay = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );
                lay.setMargins(0, 0, 0, 10);
                tv.setLayoutParams(lay);
                ll.addView(tv);
                final TextView mTvTime = new TextView(mContext);
                mTvTime.setText(alFields.get(i).getHint());

                mTvTime.setHint(getResources().getString(R.string.select_time));
                params.setMargins(5, 5, 0, 0);
                mTvTime.setGravity(Gravity.CENTER_VERTICAL);
                mTvTime.setLayoutParams(params);

                ll.addView(mTvTime);

                if (alFields.get(i).getEditable() == 0) {
                    mTvTime.setEnabled(false);
                }
                final Calendar myCalendar = Calendar.getInstance();


                // 12-hour format with AM/PM. Example: picking 14:30 stores "02:30 PM".
                SimpleDateFormat sdf = new SimpleDateFormat("hh:mm aa", Locale.US);
                mTvTime.setText(sdf.format(myCalendar.getTime()));
                final int finali = i;
                alFields.get(finali).setValue(sdf.format(myCalendar.getTime()));
                final TimePickerDialog.OnTimeSetListener date = new TimePickerDialog.OnTimeSetListener() {

                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        myCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        myCalendar.set(Calendar.MINUTE, minute);
                        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm aa", Locale.US);
                        mTvTime.setText(sdf.format(myCalendar.getTime()));
                        alFields.get(finali).setValue(sdf.format(myCalendar.getTime()));
                    }

                };


                mTvTime.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        InputMethodManager inputManager = (InputMethodManager)
                                getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                        // false selects the 12-hour picker to match the stored format.
                        new TimePickerDialog(mContext, date, myCalendar
                                .get(Calendar.HOUR_OF_DAY), myCalendar.get(Calendar.MINUTE),
                                false).show();

                    }
                });


                llForm.addView(ll);
            } else if (alFields.get(i).getDatatype().equals("Bar Code")) {
                TextView tv = new TextView(mContext);
                if (alFields.get(i).getRequire() == 1) {
                    tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.asterisk, 0);
                    tv.setCompoundDrawablePadding(5);
                }
                tv.setText(alFields.get(i).getName());
                tv.setTypeface(null, Typeface.BOLD);
                LinearLayout.LayoutParams lay = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );
                lay.setMargins(0, 0, 0, 10);
                tv.setLayoutParams(lay);
                ll.addView(tv);

                final EditText mEtBarCode = new EditText(mContext);
                mEtBarCode.setHint(alFields.get(i).getHint());
                mEtBarCode.setBackgroundResource(R.drawable.edt_back);
                // The barcode box's id is stored under the field index in captionEditTextIds, so
                // onActivityResult can find the box that receives the scan.
                captionEditTextIds.put(i, FormFragmentActivity.getIdforComponent());
                mEtBarCode.setLines(1);
                mEtBarCode.setId(captionEditTextIds.get(i));
                mEtBarCode.setGravity(Gravity.START);
                params.setMargins(5, 5, 0, 0);
                mEtBarCode.setLayoutParams(params);

                if (alFields.get(i).getEditable() == 0) {
                    mEtBarCode.setEnabled(false);
                }

                LinearLayout ll0 = new LinearLayout(mContext);
                ll0.setOrientation(LinearLayout.HORIZONTAL);

                // Weights 1.5 and 0.5 give the text box three quarters of the row and the scan
                // icon one quarter.
                LinearLayout.LayoutParams lpv = new LinearLayout.LayoutParams(
                        0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.5f);
                mEtBarCode.setLayoutParams(lpv);

                ll0.addView(mEtBarCode, lpv);

                ImageView iv1 = new ImageView(mContext);

                LinearLayout.LayoutParams lpv1 = new LinearLayout.LayoutParams(
                        0, LinearLayout.LayoutParams.WRAP_CONTENT, 0.5f);

                iv1.setImageResource(R.drawable.qrcode);
                // Scan icon id is 5000 plus the field index.
                iv1.setId(i +5000);

                iv1.setLayoutParams(lpv1);
                final int finalI = i;
                iv1.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        // The field index is saved in preferences because the scanner result
                        // arrives in onActivityResult without it.
                        SharePref.savePreferences(FormFragmentActivity.this, "buttonPosition", finalI);
                        cameraSelectionProcessedForBarCode(finalI);
                    }
                });

                mEtBarCode.addTextChangedListener(new TextWatcher() {
                    public void afterTextChanged(Editable s) {
                    }

                    public void beforeTextChanged(CharSequence s, int start, int count,
                                                  int after) {
                    }

                    public void onTextChanged(CharSequence s, int start, int before,
                                              int count) {
                        alFields.get(finalI).setValue(mEtBarCode.getText().toString());
                        Constants.Log("Show Form", "edtText  at "+finalI+" : "+mEtBarCode.getText().toString());
                    }
                });

                // The value starts as the box's empty text.
                alFields.get(i).setValue(mEtBarCode.getText().toString());

                ll0.addView(iv1, lpv1);

                // The label block and the input row are added to llForm as two separate children.
                llForm.addView(ll);
                llForm.addView(ll0);
            } else if (alFields.get(i).getDatatype().equals("Image")) {


                // An Image field gets a header row with the label and the camera and gallery
                // icons, a horizontal strip for thumbnails, and an optional caption box.
                RelativeLayout relative = new RelativeLayout(mContext);
                RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                relativeParams.setMargins(5,10,5,5);
                relative.setLayoutParams(relativeParams);



                RelativeLayout.LayoutParams relativeParamsChild = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                TextView tv = new TextView(mContext);
                if (alFields.get(i).getRequire() == 1) {
                    tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.asterisk, 0);
                    tv.setCompoundDrawablePadding(5);
                }
                ImageView mIvSelectPic =  new  ImageView(mContext);
                ImageView mIvAddPic =  new  ImageView(mContext);

                // The visibility set here is overwritten by the flag checks below, which set both
                // icons' visibility in every case.
                if(alFields.get(i).getEditable() == 0){
                    mIvAddPic.setVisibility(View.INVISIBLE);
                    mIvSelectPic.setVisibility(View.INVISIBLE);
                }

                Log.d("CamGalForm", "getCameraEnable = " + alFields.get(i).getCameraEnable());
                Log.d("CamGalForm", "getGalleryEnable = " + alFields.get(i).getGalleryEnable());

                if(alFields.get(i).getCameraEnable() == 1){
                    mIvAddPic.setVisibility(View.VISIBLE);
                }else{
                    mIvAddPic.setVisibility(View.INVISIBLE);

                }

                if(alFields.get(i).getGalleryEnable() == 1){
                    mIvSelectPic.setVisibility(View.VISIBLE);
                }else{
                    mIvSelectPic.setVisibility(View.INVISIBLE);
                }

                // With both flags 0 both icons are shown. Example: cameraEnable 1 and
                // galleryEnable 0 show only the camera icon; 0 and 0 show both.
                if(alFields.get(i).getCameraEnable() == 0 && alFields.get(i).getGalleryEnable() == 0){
                    mIvAddPic.setVisibility(View.VISIBLE);
                    mIvSelectPic.setVisibility(View.VISIBLE);
                }


                tv.setText(alFields.get(i).getName());
                tv.setTypeface(null, Typeface.BOLD);

                mIvSelectPic.setImageResource(R.drawable.hdpi_icon_select_pic);
                mIvAddPic.setImageResource(R.drawable.hdpi_icon_add_edit_pic_gray);
                relativeParamsChild.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                // Fixed ids 101 and 102 exist so the RelativeLayout rules can refer to the icons;
                // they repeat for every Image field, and the rules resolve within each header.
                mIvSelectPic.setId(101);
                mIvSelectPic.setPadding(15,15,15,15);
                mIvSelectPic.setLayoutParams(relativeParamsChild);

                RelativeLayout.LayoutParams relativeParamsChild1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                relativeParamsChild1.addRule(RelativeLayout.LEFT_OF, mIvSelectPic.getId());
                mIvAddPic.setId(102);
                mIvAddPic.setPadding(15,15,15,15);
                mIvAddPic.setLayoutParams(relativeParamsChild1);

                LinearLayout layout1 = new LinearLayout(mContext);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

                lp.addRule(RelativeLayout.LEFT_OF, 102);
                lp.addRule(RelativeLayout.BELOW);

                layout1.setLayoutParams(lp);

                tv.setGravity(Gravity.LEFT);
                tv.setPadding(15,5,5,5);
                layout1.addView(tv);

                relative.addView(layout1);
                relative.addView(mIvAddPic);
                relative.addView(mIvSelectPic);

                LinearLayout mainlayout = new LinearLayout(mContext);
                LinearLayout.LayoutParams mainlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                mainlp.setMargins(20,20,20,20);
                mainlayout.setOrientation(LinearLayout.HORIZONTAL);

                llForm.addView(relative);

                /*Image Layout*/
                llImage = new LinearLayout(mContext);

                // A generated id for this field's strip is stored under the field index; image
                // results use it to find the strip after ShowForm has moved on to other fields.
                mapLinearLayoutIds.put(i, FormFragmentActivity.getIdforComponent());
                llImage.setId(mapLinearLayoutIds.get(i));
                LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                p.setMargins(20,20,20,20);
                llImage.setOrientation(LinearLayout.HORIZONTAL);

                try {
                    // The strip sits in a HorizontalScrollView, so up to five 400-pixel thumbnails
                    // scroll sideways.
                    scrollImages = new HorizontalScrollView(mContext);
                    scrollImages.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    scrollImages.setLayoutParams(p);
                    llImage.setLayoutParams(p);
                    scrollImages.addView(llImage);
                    llForm.addView(scrollImages);
                    Log.e( "multipleImg: ", "img set inside scrollview and scrollview set to form =>\n");
                }catch (Exception e){
                    Log.e( "multipleImg: ", "exception =>\n"+ e.toString());
                }


                // The caption box always gets an id in captionEditTextIds but joins the layout
                // only when captions are enabled; findViewById returns null for it otherwise,
                // which the image result code checks for.
                EditText mEtImgCaption = new EditText(mContext);
                captionEditTextIds.put(i, FormFragmentActivity.getIdforComponent());
                mEtImgCaption.setId(captionEditTextIds.get(i));
                if(alFields.get(i).getImageCaptionenable() == 1) {
                    mEtImgCaption.setHint(getResources().getString(R.string.set_image_caption));
                    mEtImgCaption.setBackgroundResource(R.drawable.edt_back);
                    params.setMargins(5, 5, 0, 0);
                    mEtImgCaption.setLayoutParams(params);

                    mainlayout.addView(mEtImgCaption);
                    llForm.addView(mainlayout);
                }


                final int finalI = i;
                mEtImgCaption.addTextChangedListener(new TextWatcher() { //Lets you capture any change in the text
                    public void afterTextChanged(Editable s) {
                    }

                    public void beforeTextChanged(CharSequence s, int start, int count,
                                                  int after) {
                    }

                    public void onTextChanged(CharSequence s, int start, int before,
                                              int count) {

                        // Each edit copies the whole caption text to every filled slot of this
                        // field; empty slots get no caption.
                        List<customFormImage> customFormImageList = alImageList.get(finalI);
                        Log.d("captionImg", finalI + "=j, set caption customFormImageList= " + new Gson().toJson(customFormImageList));
                        for(customFormImage customFormImageObject : customFormImageList) {
                            if(customFormImageObject.getPath() != null) {
                               customFormImageObject.setImageCaption(mEtImgCaption.getText().toString());
                                Log.d("captionImg", "setting caption...");
                            }
                        }

                        alImageList.set(finalI, customFormImageList);
                    }
                });


                Constants.Log("Form","XML geotag :"+alFields.get(i).getGeoenable());
                final int finalIndex = i;

                // The camera icon goes straight to the capture flow with this field's index.
                mIvAddPic.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {

                        cameraSelectionProcessed(finalIndex);

                    }
                });
                // The gallery icon opens the picker for this field's index.
                mIvSelectPic.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View view) {

                        gallerySelectionProcessed(finalIndex);
                    }
                });
            } else if (alFields.get(i).getDatatype().equals("Location")) {
                TextView textView = new TextView(mContext);
                if (alFields.get(i).getRequire() == 1) {
                    textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.asterisk, 0);
                    textView.setCompoundDrawablePadding(5);
                }
                textView.setText(alFields.get(i).getName());
                textView.setTypeface(null, Typeface.BOLD);
                LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );
                tvParams.setMargins(0, 0, 0, 10);
                textView.setLayoutParams(tvParams);
                ll.addView(textView);

                String mAddress = "";
                String mLatLong = "";

                EditText editText = new EditText(mContext);
                editText.setHint(alFields.get(i).getHint());
                editText.setBackgroundResource(R.drawable.edt_back);
                params.setMargins(5, 5, 0, 0);
                editText.setLayoutParams(params);
                editText.setEnabled(false);
                Location mLocation = null;

                // Uses the location last stored in LocationTrackService's static field; nothing
                // new is requested here.
                if (LocationTrackService.mCurrentLocation != null) {
                    mLocation = LocationTrackService.mCurrentLocation;
                }

                if (LocationTrackService.mCurrentLocation != null) {
                    mLocation = LocationTrackService.mCurrentLocation;
                }
                if (mLocation != null) {
                    LocationTrackService locationTrackService = new LocationTrackService();
                    // The address is resolved once while building; latitude and longitude are
                    // stored on the field for the JSON.
                    mAddress = locationTrackService.resolveAddress(mLocation, null, true, mContext);
                    alFields.get(i).setLatitude(mLocation.getLatitude());
                    alFields.get(i).setLongitude(mLocation.getLongitude());

                    if(!mAddress.equalsIgnoreCase("")){
                        editText.setText(mAddress);
                    }else{
                        // Without an address the box shows the coordinates with the lat and lon
                        // labels, and the value becomes "Lat: x, Long: y".
                        editText.setText(getResources().getString(R.string.lat) + mLocation.getLatitude() + getResources().getString(R.string.lon) + mLocation.getLongitude());
                        mLatLong = "Lat: " + mLocation.getLatitude() + ", Long: " + mLocation.getLongitude();
                    }


                } else {
                    // Without a location the coordinates are 0.0 and the value ends empty, so a
                    // required Location field fails the submit check.
                    editText.setText(getResources().getString(R.string.location_not_available));
                    alFields.get(i).setLatitude(0.0);
                    alFields.get(i).setLongitude(0.0);
                }


                ll.addView(editText);
                llForm.addView(ll);

                // The value is the address text when one was found, otherwise the coordinate
                // string.
                if(!mAddress.equalsIgnoreCase("")){
                    alFields.get(i).setValue(editText.getText().toString());
                }else  {
                    alFields.get(i).setValue(mLatLong);
                }
            } else {

                // Fallback for any other datatype, including Email ID: a plain text box whose
                // value mirrors its text.
                TextView tv = new TextView(mContext);
                if (alFields.get(i).getRequire() == 1) {
                    tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.asterisk, 0);
                    tv.setCompoundDrawablePadding(5);
                }
                tv.setText(alFields.get(i).getName());
                tv.setTypeface(null, Typeface.BOLD);
                LinearLayout.LayoutParams lay = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );
                lay.setMargins(0, 0, 0, 10);
                tv.setLayoutParams(lay);
                ll.addView(tv);

                final EditText edtText = new EditText(mContext);
                edtText.setHint(alFields.get(i).getHint());
                edtText.setBackgroundResource(R.drawable.edt_back);
                params.setMargins(5, 5, 0, 0);
                edtText.setLayoutParams(params);
                ll.addView(edtText);

                if (alFields.get(i).getEditable() == 0) {
                    edtText.setEnabled(false);
                }
                final int finalI = i;
                edtText.addTextChangedListener(new TextWatcher() {
                    public void afterTextChanged(Editable s) {
                    }

                    public void beforeTextChanged(CharSequence s, int start, int count,
                                                  int after) {
                    }

                    public void onTextChanged(CharSequence s, int start, int before,
                                              int count) {
                        alFields.get(finalI).setValue(edtText.getText().toString());
                        Constants.Log("Show Form", "edtText  at "+finalI+" : "+edtText.getText().toString());
                    }
                });

                llForm.addView(ll);
            }
        }


        LinearLayout ll = new LinearLayout(mContext);
        ll.setOrientation(LinearLayout.HORIZONTAL);
        ll.setPadding(15, 15, 15, 15);
        ll.setGravity(Gravity.CENTER);

        Button btnSubmit = new Button(mContext);
        // Caption from the fsform tag.
        btnSubmit.setText(SubmitCaption);
        btnSubmit.setEnabled(true);
        LinearLayout.LayoutParams lpsubmit = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lpsubmit.setMargins(0, 0, 20, 0);
        btnSubmit.setLayoutParams(lpsubmit);

        Button btnReset = new Button(mContext);
        btnReset.setText(getResources().getString(R.string.reset));


        LinearLayout.LayoutParams lpreset = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lpreset.setMargins(30, 0, 0, 0);
        btnReset.setLayoutParams(lpreset);

        btnReset.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Reset clears the values, then rebuilds every view from alFields. Fields that
                // set a value while being built (Date, Time, Bar Code, Location) set it again.
                for (int k = 0; k < alFields.size(); k++) {
                    // Date and Time values are left as they are, since ShowForm sets them to the
                    // current moment again; every other field, Image included, gets an empty value
                    // and five fresh slots.
                    if (!alFields.get(k).getDatatype().equalsIgnoreCase("Date") && !alFields.get(k).getDatatype().equalsIgnoreCase("Time")) {
                        alFields.get(k).setValue("");
                        List<customFormImage> customFormImageList = new ArrayList<>();
                        for(int j=0; j<5; j++) { //by default entering null objects so that multiple images can be added at particular index
                            customFormImage customFormImage = new customFormImage();
                            customFormImageList.add(customFormImage);
                        }
                        Log.d("multipleImg", "reseting images while reseting form... 1 ");
                        alImageList.set(k, customFormImageList);
                    } else if(alFields.get(k).getDatatype().equalsIgnoreCase("Image")){
                        List<customFormImage> customFormImageList = new ArrayList<>();
                        for(int j=0; j<5; j++) { //by default entering null objects so that multiple images can be added at particular index
                            customFormImage customFormImage = new customFormImage();
                            customFormImageList.add(customFormImage);
                        }
                        Log.d("multipleImg", "reseting images while reseting form... 2 ");
                        alImageList.set(k, customFormImageList);
                    }
                }
                // Rebuilds every view from alFields, so the cleared values show as empty inputs.
                ShowForm();
            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                // Once submitForm has built the record, later taps do nothing.
                if(isFormSubmitted)
                    return;
                for (int k = 0; k < alFields.size(); k++) {
                    if(alFields.get(k).getDatatype().equals("Checkboxes")){
                        // Removes the leading comma added by the checkbox listener. Example:
                        // ",A,B" becomes "A,B".
                        if(!alFields.get(k).getValue().equals("") && alFields.get(k).getValue().charAt(0) == ','){
                            alFields.get(k).setValue((alFields.get(k).getValue()).replaceFirst(",",""));
                        }
                        Constants.Log("FS","checkValues :"+ alFields.get(k).getValue());
                    }
                }

                Boolean value = true;
                for (int j = 0; j < alFields.size(); j++) {
                    // Only required fields are checked; the first failure shows a toast and stops
                    // the submit.
                    if (alFields.get(j).getRequire() == 1) {
                        Constants.Log("SubmitForm", "value :" + alFields.get(j).getValue());
                        // An empty value picks its message by datatype. ShowForm and the image
                        // handlers never set a value on Image fields, so those are checked through
                        // their slots instead.
                        if (alFields.get(j).getValue().equals("")) {
                            Constants.Log("SubmitForm", "imageUrlUploaaded :" + alFields.get(j).getDatatype());

                                if (alFields.get(j).getDatatype().equalsIgnoreCase("Predefined Lists")) {

                                    if(alFields.get(j).getListType().equals("UserDefinedList")) {

                                        CommonValues.showCustomToast(mContext, getResources().getString(R.string.pls_select) + alFields.get(j).getName());
                                        return;
                                    }else{
                                        CommonValues.showCustomToast(mContext, getResources().getString(R.string.pls_enter) + alFields.get(j).getName());
                                        return;
                                    }
                                } else if (alFields.get(j).getDatatype().equalsIgnoreCase("Image")) {

                                    Log.d("multipleImg", "showForm validation alImageList="+new Gson().toJson(alImageList));

                                    // A required Image field needs at least one filled slot; with
                                    // captions enabled, the first filled slot must have a
                                    // non-empty caption. Example: slots [empty, filled with
                                    // caption ""] fail on the caption.
                                    int alImageListIndex = getAlImageListCount(j);
                                    if (alImageListIndex == 0) {
                                        Log.d("multipleImg", "showForm validation alImageList if...");
                                        CommonValues.showCustomToast(mContext, getResources().getString(R.string.pls_upload_image));
                                        return;
                                    }else{
                                        if(alFields.get(j).getImageCaptionenable() == 1) {
                                            Log.d("multipleImg", "showForm validation alImageList else-if...");
                                            int validImageObjectIndex = getValidImageObjectIndexForValidatingCaption(j);
                                            customFormImage imageObj = alImageList.get(j).get(validImageObjectIndex);

                                            Log.d("multipleImg", "showForm validation alImageList for... imageObj="+new Gson().toJson(imageObj));
                                            if (imageObj.getImageCaption() == null) {
                                                Log.d("multipleImg", "showForm validation alImageList else-if...");
                                                CommonValues.showCustomToast(mContext, getResources().getString(R.string.pls_enter_caption));
                                                return;
                                            }
                                            if(imageObj.getImageCaption() != null && imageObj.getImageCaption().equalsIgnoreCase("")) {
                                                Log.d("multipleImg", "showForm validation alImageList else-if...");
                                                CommonValues.showCustomToast(mContext, getResources().getString(R.string.pls_enter_caption));
                                                return;
                                            }
                                        }
                                    }
                                } else if (alFields.get(j).getDatatype().equalsIgnoreCase("Email ID")) {
                                    // A required Email ID left empty shows the email message.
                                    CommonValues.showCustomToast(mContext, getResources().getString(R.string.valid_emailid));
                                    return;
                                } else if (alFields.get(j).getDatatype().equals("Textbox") || alFields.get(j).getDatatype().equals("Textarea") || alFields.get(j).getDatatype().equals("Number") || alFields.get(j).getDatatype().equals("Date") || alFields.get(j).getDatatype().equals("Time") || alFields.get(j).getDatatype().equals("Checkboxes") || alFields.get(j).getDatatype().equals("Dropdown") || alFields.get(j).getDatatype().equals("Radio") || alFields.get(j).getDatatype().equals("Bar Code") || alFields.get(j).getDatatype().equals("Location")) {
                                    CommonValues.showCustomToast(mContext, getResources().getString(R.string.pls_select) + alFields.get(j).getName());
                                    return;
                                }


                        }
                        else if (alFields.get(j).getDatatype().equals("Dropdown")) {
                            // A required Dropdown with a value is checked down its linked chain:
                            // the entity matching the value is found and checkSublistValidation
                            // walks its children.
                            LinkedDropDownManager.LinkedDropDownEntity matchingSublist = LinkedDropDownManager.getMatchingSubList(alFields.get(j).getCompleteLinkedDropDowns(), alFields.get(j).getValue());
                            value = checkSublistValidation(matchingSublist);
                            if (!value) return;
                        }else if (alFields.get(j).getDatatype().equalsIgnoreCase("Email ID")) {
                            // A required Email ID with text must pass Validator.isValidEmail.
                            value = Validator.isValidEmail(alFields.get(j).getValue());
                            if (!value) {
                                CommonValues.showCustomToast(mContext, getResources().getString(R.string.valid_emailid));
                                return;
                            }
                        }
                        else if(alFields.get(j).getDatatype().equals("Bar Code")){
                            // A Bar Code value is rejected here only when null; any text it holds
                            // is accepted.
                            if (alFields.get(j).getValue() == null) {
                                CommonValues.showCustomToast(mContext, getResources().getString(R.string.pls_select) + alFields.get(j).getName());
                                return;
                            }
                        }

                    }

                }

                Constants.Log("SubmitForm", "alFields :" + alFields);
                if (value) {
                    // Disabling the button before SubmitForm keeps a second tap from starting
                    // another submission while this one runs.
                    view.setEnabled(false);
                    SubmitForm();
                }

            }
        });
        ll.addView(btnSubmit);
        ll.addView(btnReset);
        llForm.addView(ll);
    }
    }

    /**
     * Returns false, after a toast, when the entity's child label is required and its value is
     * empty; otherwise recurses into the child entry that matches the child label's value,
     * returning true at an entity without children. Example: a chain Region then Area, with Area
     * required and unset, fails at the first level.
     */
    private boolean checkSublistValidation(LinkedDropDownManager.LinkedDropDownEntity entity) {
        if (entity.getChildListLabel() != null && entity.getChildListLabel().getRequire() == 1
                && entity.getChildListLabel().getValue().equals("")) {
            CommonValues.showCustomToast(mContext, getResources().getString(R.string.pls_select) + entity.getChildListLabel().getName());
            return false;
        }
        // validate the selected child list recursively
        if (entity.getChildList().size() > 0) {
            return checkSublistValidation(LinkedDropDownManager.getMatchingSubList(entity.getChildList(), entity.getChildListLabel().getValue()));
        }
        return true;
    }


    /**
     * Returns a fresh view id offset by 10000. View.generateViewId and ViewCompat.generateViewId
     * hand out ids unique within the process; the offset keeps small generated values clear of the
     * fixed ranges 2000+, 5000+ and 8000+ used by ShowForm. Example: a generated 1 becomes 10001.
     */
    public static int getIdforComponent() {
       int id;

       if (Build.VERSION.SDK_INT >= 17) {
            id = View.generateViewId();
        } else {
           id = ViewCompat.generateViewId();
        }

       Log.d("gettingId", "id = " +id);

       return id + 10000;
    }
    /**
     * Field index to id of that Image field's thumbnail strip. The three maps are static, so they
     * live across activity instances and are overwritten, not cleared, when the form is rebuilt.
     */
    private static Map<Integer, Integer> mapLinearLayoutIds = new HashMap<>();
    /**
     * Field index to a map from slot index to the id of the wrapper layout holding that slot's
     * thumbnail and delete icon.
     */
    private static Map<Integer, Map<Integer, Integer>> mapInternalLayoutOfImage = new HashMap<>(); //map to store internal layout ids of image
    /**
     * Field index to the id of the field's caption box, or of its text box for Bar Code fields.
     */
    private static Map<Integer, Integer> captionEditTextIds = new HashMap<>();

    /**
     * Counts slots of field j that hold an image, meaning a non-null path. Example: slots [filled,
     * empty, filled, empty, empty] give 2. An unset or empty alImageList gives 0.
     */
    private int getAlImageListCount(int j) {
        int count = 0;
        if(alImageList != null && alImageList.size() > 0) {
            List<customFormImage> imageList = alImageList.get(j);
            for(customFormImage customFormImage : imageList) {
                if(customFormImage.getPath() != null) {
                    Log.d("multipleImg", "getAlImageListCount, customFormImage = "+ new Gson().toJson(customFormImage));
                    count++;
                }else{
                    Log.d("multipleImg", "this image is deleted");
                }
            }
        }
        Log.d("multipleImg", "getAlImageListCount, count = "+ count);
        return count;
    }

    /**
     * Index of the first empty slot of field j, or 0 when all are full; callers first check that
     * the field holds fewer than five images, so a free slot exists when it is used.
     */
    private int getEmptyAlImageListIndex(int j) {
        List<customFormImage> imageList = alImageList.get(j);
        Log.d("removeImg", "getEmptyAlImageListIndex, imageList = "+ new Gson().toJson(imageList));
        for(int i=0; i<imageList.size(); i++) {
            if(imageList.get(i).getPath() == null) {
                Log.d("removeImg", "getEmptyAlImageListIndex, returning index = "+ i);
                return i;
            }
        }
        return 0;
    }

    /**
     * Index of the first filled slot of field j, or 0 when none is filled; the submit check calls
     * it only after counting at least one image.
     */
    private int getValidImageObjectIndexForValidatingCaption(int j) {
        List<customFormImage> imageList = alImageList.get(j);
        Log.d("removeImg", "getEmptyAlImageListIndex, imageList = "+ new Gson().toJson(imageList));
        for(int idx=0; idx < imageList.size(); idx++) {
            if(imageList.get(idx).getPath() != null) {
                Log.d("removeImg", "getEmptyAlImageListIndex, returning index = "+ idx);
                return idx;
            }
        }
        return 0;
    }


    /**
     * Handles three kinds of results: barcode scans from IntentIntegrator, gallery picks with
     * request code 1, and camera captures with any other code up to 100, which includes the
     * camera's 0. Only RESULT_OK is processed. The target field index comes from mBundle, or from
     * preferences for scans, and each accepted image gets a wrapper layout with a delete icon and
     * a thumbnail added to the field's strip.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Constants.Log("Form","onActivityResult");
        customFormImage mCustomFormImage = new customFormImage();
        if (resultCode == RESULT_OK) {
            int index = 0;

            Constants.Log("onActivityResult","bundle :"+ mBundle);
            try {
                // A missing or unparsable index, for example after onRequestPermissionsResult
                // emptied mBundle, leaves index 0.
                index = Integer.parseInt(mBundle.getString("index"));
            } catch (Exception e) {
                e.printStackTrace();
            }

            Constants.Log("onActivityResult","index :"+ mBundle.getString("index"));
            // IntentIntegrator's request code is above 100, which separates scans from the camera
            // and gallery codes.
            if (requestCode > 100) {
                IntentResult scanningResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
                if (scanningResult != null) {
                    // A scan that returns no content is treated as cancelled.
                    if (scanningResult.getContents() == null) {
                        CommonValues.showCustomToast(this, "cancelled");
                    } else {
                        Log.d("MainActivity", "Scanned");
                        SharedPreferences sPref = SharePref.loadSavedPreferences(this);
                        int buttonPosition = sPref.getInt("buttonPosition", 0);
                        // For the scanned field this id is its barcode box; setting the text also
                        // runs that box's watcher, and the value is then set directly as well.
                        EditText mEtImgCaption = findViewById(captionEditTextIds.get(buttonPosition));
                        mEtImgCaption.setText(scanningResult.getContents());
                        alFields.get(buttonPosition).setValue(scanningResult.getContents());

                    }

                }
            } else if (requestCode == 1) {
                Uri selectedImageUri;

                Log.d("multipleImg", "entered onActivityResult gallery section");
                // Several picks arrive as ClipData, a single pick as the intent's data.
                if (data.getClipData() != null) {

                    int count = data.getClipData().getItemCount();
                    Log.d("multipleImg", "image count = "+ (getAlImageListCount(index) + count));
                    // The whole batch is refused when it would take the field past five images.
                    // Example: three stored plus three picked is six, so none are added.
                    if (alImageList.size() > index && getAlImageListCount(index) + count <= 5) {
                        Log.d("multipleImg", "entered onActivityResult gallery count = "+ count);


                            for (int i = 0; i < count; i++) {
                                selectedImageUri = data.getClipData().getItemAt(i).getUri();

                                int id = getIdforComponent();
                                llImage = findViewById(mapLinearLayoutIds.get(index));

                                LinearLayout ll = new LinearLayout(mContext);

                                // setImageselectedFromGallery fills the slot before the next
                                // iteration asks, so a batch takes consecutive free slots; a pick
                                // that fails to load leaves its slot free for the next one.
                                int alImageListIndex = getEmptyAlImageListIndex(index);
                                if (alImageListIndex < 0) {
                                    alImageListIndex = 0;
                                }
                                // The field's slot-to-layout map is created on first use and
                                // reused afterwards, so earlier thumbnails keep their entries.
                                Map<Integer, Integer> mapInternalLayoutOfImageOfCurrentIndex = new HashMap<>();
                                if(mapInternalLayoutOfImage.get(index) != null && mapInternalLayoutOfImage.get(index).size() > 0) {
                                    mapInternalLayoutOfImageOfCurrentIndex = mapInternalLayoutOfImage.get(index);
                                }
                                mapInternalLayoutOfImageOfCurrentIndex.put(alImageListIndex, getIdforComponent());
                                mapInternalLayoutOfImage.put(index, mapInternalLayoutOfImageOfCurrentIndex);
                                Log.d("removeImg", "gallery multiple map of imageView internal layout, mapInternalLayoutOfImage = "+ new Gson().toJson(mapInternalLayoutOfImage));

                                // The wrapper's id is what the delete icon uses later to remove
                                // this thumbnail from the strip.
                                ll.setId(mapInternalLayoutOfImage.get(index).get(alImageListIndex));
                                LinearLayout.LayoutParams layoutParamsInternalLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                layoutParamsInternalLayout.setMargins(5, 5, 5, 5);
                                ll.setOrientation(LinearLayout.VERTICAL);
                                ll.setLayoutParams(layoutParamsInternalLayout);

                                ImageView ivClose;
                                ivClose = new ImageView(mContext);
                                // 40-pixel delete icon placed above the thumbnail inside the
                                // wrapper.
                                LinearLayout.LayoutParams deleteIconLayoutParams = new LinearLayout.LayoutParams(40, 40);
                                deleteIconLayoutParams.setMargins(5,5,10,0);
                                ivClose.setImageResource(R.drawable.delete);
                                ivClose.setId(getIdforComponent());
                                ivClose.setLayoutParams(deleteIconLayoutParams);
                                ll.addView(ivClose);
                                ll.setGravity(Gravity.RIGHT);

                                final int finalIndex = index;
                                final int finalI = alImageListIndex;
                                // Deleting resets the slot to an empty customFormImage, removes
                                // the wrapper from the strip and clears the caption text when no
                                // image is left; errors are only logged.
                                ivClose.setOnClickListener(new View.OnClickListener() {
                                    public void onClick(View view) {
                                        try {
                                            Log.d("removeImg", "gallery multiple removing image layout and img from alImageList processing ...\n mapInternalLayoutOfImage= "+ new Gson().toJson(mapInternalLayoutOfImage));

                                            List<customFormImage> customFormImageList = alImageList.get(finalIndex);
                                            customFormImageList.set(finalI, new customFormImage());
                                            alImageList.set(finalIndex, customFormImageList);

                                            Map<Integer, Integer> mapInternalLayoutOfImageOfCurrentIndex = mapInternalLayoutOfImage.get(finalIndex);
                                            Log.d("removeImg", "map of imageView internal layout = "+ new Gson().toJson(mapInternalLayoutOfImageOfCurrentIndex));

                                            Log.d("removeImg", "map of imageView internal layout, finalIndex = "+ finalIndex +", finalI = "+ finalI);
                                            LinearLayout imageViewHostLayout;
                                            imageViewHostLayout = findViewById(mapLinearLayoutIds.get(finalIndex));
                                            View linearLayoutOfImage = findViewById(mapInternalLayoutOfImageOfCurrentIndex.get(finalI));
                                            imageViewHostLayout.removeView(linearLayoutOfImage);

                                            int count = getAlImageListCount(finalIndex);
                                            if(count == 0) {
                                                EditText etCaption = findViewById(captionEditTextIds.get(finalIndex));
                                                etCaption.setText("");
                                            }

                                            Log.d("removeImg", "removing image layout and img from alImageList done ...");

                                        }catch (Exception e) {
                                            e.printStackTrace();
                                            Log.d("removeImg", "removing image layout and img, Exception = "+ e.toString());
                                        }
                                    }
                                });

                                // Stub image shown until the decoded bitmap replaces it.
                                ivUploadImage = new ImageView(mContext);
                                ivUploadImage.setId(id);
                                ivUploadImage.setImageResource(R.drawable.ic_stub);
                                LinearLayout.LayoutParams paramsImg = new LinearLayout.LayoutParams(400,400);
                                paramsImg.setMargins(5, 0, 10, 5);
                                ivUploadImage.setLayoutParams(paramsImg);

                                ll.addView(ivUploadImage);
                                llImage.addView(ll);

                                Log.d("multipleImg", "image index = "+ i);
                                // index is the field, alImageListIndex the slot, id the
                                // thumbnail's view id.
                                setImageselectedFromGallery(selectedImageUri, index, alImageListIndex, id, mCustomFormImage, ivUploadImage);
                            }

                    } else {
                        Log.d("attach", "max 5 allowed ");
                        Constants.fnShowLongToastMessage(this, "you can attach max 5 images only");

                    }

                } else if (data.getData() != null) {
                    Log.d("attach", "gallery single image count= "+ (getAlImageListCount(index) + 1));
                    // A single pick is accepted while the field holds at most four images.
                    if(alImageList.size() > index && getAlImageListCount(index) + 1 <=5){
                        int id = getIdforComponent();
                        selectedImageUri = data.getData();
                        llImage = findViewById(mapLinearLayoutIds.get(index));

                        LinearLayout ll = new LinearLayout(mContext);

                        int alImageListIndex = getEmptyAlImageListIndex(index);
                        if (alImageListIndex < 0) {
                            alImageListIndex = 0;
                        }
                        Map<Integer, Integer> mapInternalLayoutOfImageOfCurrentIndex = new HashMap<>();
                        if(mapInternalLayoutOfImage.get(index) != null && mapInternalLayoutOfImage.get(index).size() > 0) {
                            mapInternalLayoutOfImageOfCurrentIndex = mapInternalLayoutOfImage.get(index);
                        }
                        mapInternalLayoutOfImageOfCurrentIndex.put(alImageListIndex, getIdforComponent());
                        mapInternalLayoutOfImage.put(index, mapInternalLayoutOfImageOfCurrentIndex);
                        Log.d("removeImg", "gallery single image map of imageView internal layout, mapInternalLayoutOfImage = "+ new Gson().toJson(mapInternalLayoutOfImage));

                        ll.setId(mapInternalLayoutOfImage.get(index).get(alImageListIndex));
                        LinearLayout.LayoutParams layoutParamsInternalLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        layoutParamsInternalLayout.setMargins(5, 5, 5, 5);
                        ll.setOrientation(LinearLayout.VERTICAL);
                        ll.setLayoutParams(layoutParamsInternalLayout);

                        ImageView ivClose;
                        ivClose = new ImageView(mContext);
                        LinearLayout.LayoutParams deleteIconLayoutParams = new LinearLayout.LayoutParams(40, 40);
                        deleteIconLayoutParams.setMargins(5,5,10,0);
                        ivClose.setImageResource(R.drawable.delete);
                        ivClose.setId(getIdforComponent());
                        ivClose.setLayoutParams(deleteIconLayoutParams);
                        ll.addView(ivClose);
                        ll.setGravity(Gravity.RIGHT);

                        final int finalIndex = index;
                        final int finalI = alImageListIndex;
                        ivClose.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View view) {
                                try {
                                    Log.d("multipleImg", "gallery single img, removing image layout and img from alImageList processing ...\n mapInternalLayoutOfImage= "+ new Gson().toJson(mapInternalLayoutOfImage));

                                    List<customFormImage> customFormImageList = alImageList.get(finalIndex);
                                    customFormImageList.set(finalI, new customFormImage());
                                    alImageList.set(finalIndex, customFormImageList);

                                    Map<Integer, Integer> mapInternalLayoutOfImageOfCurrentIndex = mapInternalLayoutOfImage.get(finalIndex);
                                    Log.d("removeImg", "map of imageView internal layout = "+ new Gson().toJson(mapInternalLayoutOfImageOfCurrentIndex));
                                    Log.d("removeImg", "map of imageView internal layout, finalIndex = "+ finalIndex +", finalI = "+ finalI);

                                    LinearLayout imageViewHostLayout;
                                    imageViewHostLayout = findViewById(mapLinearLayoutIds.get(finalIndex));
                                    View linearLayoutOfImage = findViewById(mapInternalLayoutOfImageOfCurrentIndex.get(finalI));
                                    imageViewHostLayout.removeView(linearLayoutOfImage);

                                    int count = getAlImageListCount(finalIndex);
                                    if(count == 0) {
                                        EditText etCaption = findViewById(captionEditTextIds.get(finalIndex));
                                        etCaption.setText("");
                                    }

                                    Log.d("multipleImg", "gallery single img, removing image layout and img from alImageList done ...");

                                }catch (Exception e) {
                                    e.printStackTrace();
                                    Log.d("multipleImg", "gallery single img, removing image layout and img, Exception = "+ e.toString());
                                }
                            }
                        });


                        ivUploadImage = new ImageView(mContext);
                        ivUploadImage.setId(id);
                        ivUploadImage.setImageResource(R.drawable.ic_stub);
                        LinearLayout.LayoutParams paramsImg = new LinearLayout.LayoutParams(400,400);
                        paramsImg.setMargins(5, 0, 10, 5);
                        ivUploadImage.setLayoutParams(paramsImg);

                        ll.addView(ivUploadImage);
                        llImage.addView(ll);

                        setImageselectedFromGallery(selectedImageUri, index, alImageListIndex, id, mCustomFormImage, ivUploadImage);
                    }else{
                        Log.d("attach", "max 5 allowed ");
                        Constants.fnShowLongToastMessage(this, "you can attach max 5 images only");
                    }
                }
            } else {
                // Camera branch; the capture app wrote the photo to mCurrentPhotoPath.
                Log.d("attach", "camera image count= "+ (getAlImageListCount(index) + 1));
                // A capture is kept only while the field holds at most four images.
                if (alImageList.size() > index && getAlImageListCount(index) + 1 <= 5) {
                    if (alImageList.size() > index && getAlImageListCount(index) + 1 <= 5) {
                        BitmapFactory.Options options;
                        options = new BitmapFactory.Options();
                        // The first decode pass reads only the dimensions.
                        options.inJustDecodeBounds = true;
                        if (mCurrentPhotoPath != null) {
                            BitmapFactory.decodeFile(mCurrentPhotoPath, options);
                            int imageHeight = options.outHeight;
                            int imageWidth = options.outWidth;

                            // Sample size is the smaller of width/600 and height/600. Example:
                            // 4000×3000 gives min(6, 5) = 5, which the decoder rounds down to the
                            // power of two 4, so the photo decodes at 1000×750; a photo under 600
                            // pixels on either side gives 0 and decodes at full size.
                            int minSampleSize = Math.min(imageWidth / 600, imageHeight / 600);

                            options.inJustDecodeBounds = false;
                            options.inSampleSize = minSampleSize;
                            options.inPurgeable = true;
                            options.inTempStorage = new byte[14400];
                            options.inPreferredConfig = Bitmap.Config.ARGB_8888;

                            Log.d("multipleImg", "image captured by camera");
                            Bitmap photo = BitmapFactory.decodeFile(mCurrentPhotoPath, options);

                            if (photo != null) {

                                DebugFile.generateFieldSenseDebugLog("formFragmentActivity image picked from camera now calling getCompressedBitmap ...");
                                // Scaled to 1200 pixels wide and re-encoded as JPEG at the quality
                                // in compressionPercentage.
                                Bitmap bitmap1 = getCompressedBitmap(photo, compressionPercentage);

                                DebugFile.generateFieldSenseDebugLog("Image selected from camera");
                                Cursor cursor = null;
                                try {
                                    String selectedImage = "";
                                    String[] filePathColumn = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED};
                                    cursor = mContext.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, filePathColumn, MediaStore.Images.Media.DATE_ADDED, null, null);
                                    if (cursor != null && cursor.moveToFirst()) {
                                        do {
                                            Uri selectedImageUri = Uri.parse(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)));

                                            selectedImage = selectedImageUri.toString();
                                        } while (cursor.moveToNext());
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                } finally {
                                    if (cursor != null)
                                        cursor.close();
                                }


                                double lat = 0, longi = 0;
                                Log.d("captureImg", "camera image bitmap checking orientation");
                                DebugFile.generateFieldSenseDebugLog("captureImg camera image bitmap checking orientation");
                                // Rotated according to the file's EXIF orientation before
                                // stamping.
                                bitmap1 = checkOrentationThenRotate(bitmap1, mCurrentPhotoPath);
                                try {
                                    Log.d("multipleImg", "camera image bitmap processing... 1");
                                    DebugFile.generateFieldSenseDebugLog("multipleImg camera image bitmap processing... 1");
                                    // A mutable copy is needed for the Canvas drawing below.
                                    mutableBitmap = bitmap1.copy(Bitmap.Config.ARGB_8888, true);

                                    int id = getIdforComponent();
                                    llImage = findViewById(mapLinearLayoutIds.get(index));

                                    LinearLayout ll = new LinearLayout(mContext);

                                    // The capture goes into the first empty slot of the field.
                                    int alImageListIndex = getEmptyAlImageListIndex(index);
                                    if (alImageListIndex < 0) {
                                        alImageListIndex = 0;
                                    }
                                    Map<Integer, Integer> mapInternalLayoutOfImageOfCurrentIndex = new HashMap<>();
                                    if(mapInternalLayoutOfImage.get(index) != null && mapInternalLayoutOfImage.get(index).size() > 0) {
                                        mapInternalLayoutOfImageOfCurrentIndex = mapInternalLayoutOfImage.get(index);
                                    }
                                    mapInternalLayoutOfImageOfCurrentIndex.put(alImageListIndex, getIdforComponent());
                                    mapInternalLayoutOfImage.put(index, mapInternalLayoutOfImageOfCurrentIndex);
                                    Log.d("removeImg", "camera image map of imageView internal layout, mapInternalLayoutOfImage = "+ new Gson().toJson(mapInternalLayoutOfImage));

                                    ll.setId(mapInternalLayoutOfImage.get(index).get(alImageListIndex));
                                    LinearLayout.LayoutParams layoutParamsInternalLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                    layoutParamsInternalLayout.setMargins(5, 5, 5, 5);
                                    ll.setOrientation(LinearLayout.VERTICAL);
                                    ll.setLayoutParams(layoutParamsInternalLayout);

                                    ImageView ivClose;
                                    ivClose = new ImageView(mContext);
                                    LinearLayout.LayoutParams deleteIconLayoutParams = new LinearLayout.LayoutParams(40, 40);
                                    deleteIconLayoutParams.setMargins(5,5,10,0);
                                    ivClose.setImageResource(R.drawable.delete);
                                    ivClose.setId(getIdforComponent());
                                    ivClose.setLayoutParams(deleteIconLayoutParams);
                                    ll.addView(ivClose);
                                    ll.setGravity(Gravity.RIGHT);

                                    final int finalIndex = index;
                                    final int finalI = alImageListIndex;
                                    ivClose.setOnClickListener(new View.OnClickListener() {
                                        public void onClick(View view) {
                                            try {
                                                Log.d("multipleImg", "camera single img, removing image layout and img from alImageList processing ...\n mapInternalLayoutOfImage= "+ new Gson().toJson(mapInternalLayoutOfImage));

                                                List<customFormImage> customFormImageList = alImageList.get(finalIndex);
                                                customFormImageList.set(finalI, new customFormImage());
                                                alImageList.set(finalIndex, customFormImageList);

                                                Map<Integer, Integer> mapInternalLayoutOfImageOfCurrentIndex = mapInternalLayoutOfImage.get(finalIndex);
                                                Log.d("removeImg", "map of imageView internal layout = "+ new Gson().toJson(mapInternalLayoutOfImageOfCurrentIndex));
                                                Log.d("removeImg", "map of imageView internal layout, finalIndex = "+ finalIndex +", finalI = "+ finalI);

                                                LinearLayout imageViewHostLayout;
                                                imageViewHostLayout = findViewById(mapLinearLayoutIds.get(finalIndex));
                                                View linearLayoutOfImage = findViewById(mapInternalLayoutOfImageOfCurrentIndex.get(finalI));
                                                imageViewHostLayout.removeView(linearLayoutOfImage);

                                                int count = getAlImageListCount(finalIndex);
                                                if(count == 0) {
                                                    EditText etCaption = findViewById(captionEditTextIds.get(finalIndex));
                                                    etCaption.setText("");
                                                }

                                                Log.d("removeImg", "camera single img, removing image layout and img from alImageList done ...");

                                            }catch (Exception e) {
                                                e.printStackTrace();
                                                Log.d("removeImg", "camera single img, removing image layout and img, Exception = "+ e.toString());
                                            }
                                        }
                                    });

                                    ivUploadImage = new ImageView(mContext);
                                    ivUploadImage.setId(id);
                                    ivUploadImage.setImageResource(R.drawable.ic_stub);
                                    LinearLayout.LayoutParams paramsImg = new LinearLayout.LayoutParams(400, 400);
                                    paramsImg.setMargins(10, 10, 10, 10);
                                    ivUploadImage.setLayoutParams(paramsImg);
                                    ll.addView(ivUploadImage);
                                    llImage.addView(ll);

                                    // Without geotagging, or with an empty photo path, the bitmap
                                    // is saved as it is. The name is the form name with spaces and
                                    // non-alphanumerics removed, a timestamp, the field index and
                                    // .png. Example: form "Site Visit #2", field 3 gives
                                    // SiteVisit2, the timestamp, then _3.png.
                                    if (alFields.get(index).getGeoenable() != 1 || mCurrentPhotoPath.equalsIgnoreCase("")) {
                                        String formName = FormName.replace(" ", "");
                                        String imageName = "";
                                        formName = formName.replaceAll("[^a-zA-Z0-9]", "");
                                        Log.d("scop", "form api < 29");
                                        imageName = formName + DateTime.getCurrentTimestamp() + "_" + index + ".png";

                                        String newPhotoPath = DebugFile.genrateOfflineImage(imageName, mutableBitmap);

                                        ImageURL imageURL = new ImageURL();
                                        imageURL.setImageFileName(newPhotoPath);
                                        imageURL.setImageName(imageName);
                                        mCustomFormImage.setImageURL(imageURL);
                                        mCustomFormImage.setFileName(imageName);
                                        mCustomFormImage.setPath(newPhotoPath);
                                        mCustomFormImage.setFieldType("image");

                                        List<customFormImage> customFormImageList = alImageList.get(index);
                                        customFormImageList.set(alImageListIndex, mCustomFormImage);
                                        alImageList.set(index, customFormImageList);

                                        Log.d("multipleImg", "attaching img to imgView camera 2");
                                        ivUploadImage.setImageBitmap(mutableBitmap);
                                    } else {
                                        // The photo's own EXIF coordinates are preferred; a
                                        // latitude of 0, which is what the array keeps when the
                                        // file has no GPS tags, falls back to the service's
                                        // current location or to 0.0.
                                        ExifInterface exif_camera = new ExifInterface(mCurrentPhotoPath);
                                        Constants.Log("Expense", "camera path :" + mCurrentPhotoPath);
                                        float[] latLong = new float[2];
                                        exif_camera.getLatLong(latLong);

                                        Log.d("multipleImg", "camera image geoenable processing... 1");

                                        if (latLong[0] == 0) {
                                            if (LocationTrackService.mCurrentLocation != null) {
                                                mCustomFormImage.setLangitude(LocationTrackService.mCurrentLocation.getLongitude());
                                                mCustomFormImage.setLatitude(LocationTrackService.mCurrentLocation.getLatitude());
                                            } else {
                                                mCustomFormImage.setLangitude(0.0);
                                                mCustomFormImage.setLatitude(0.0);
                                            }
                                        } else {
                                            mCustomFormImage.setLangitude(latLong[1]);
                                            mCustomFormImage.setLatitude(latLong[0]);
                                            Log.d("multipleImg", "camera image geoenable location set ... ");
                                        }
                                        lat = mCustomFormImage.getLatitude();
                                        longi = mCustomFormImage.getLangitude();

                                        Location location = new Location("");
                                        location.setLatitude(lat);
                                        location.setLongitude(longi);

                                        String address;
                                        // The address is resolved only with network; offline, the
                                        // stamp lines fall back to the coordinates.
                                        if (Constants.isNetworkAvailable(mContext)) {

                                            LocationTrackService locationTrackService = new LocationTrackService();
                                            address = locationTrackService.resolveAddress(location, null, true, mContext);

                                        } else {
                                            mText3 = String.valueOf(lat);
                                            mText4 = String.valueOf(longi);
                                            mText2 = "";
                                            address = "";
                                        }
                                        mCustomFormImage.setCreatedOn(DateTime.getCurrentTimestamp());
                                        mCustomFormImage.setCreatedOn(DateTime.getCurrentTimestamp());
                                        // Formatted as day, short month, year and 12-hour time in
                                        // the local zone.
                                        String subStrDate = DateTime.GetDateFromTimeStampString(new Date().getTime(), "dd MMM yyyy hh:mm aa", Constants.ConstaTimeZoneLocal);
                                        DebugFile.generateFieldSenseDebugLog("Fetching geo-tag for captured image");
                                        float scale = getBaseContext().getResources().getDisplayMetrics().density;

                                        paint = new Paint();
                                        paint.setColor(getBaseContext().getResources().getColor(R.color.geotag_blue));

                                        // Text size comes from
                                        // getTextsizeAccordingToDeviceManufacturer, 25 or 20
                                        // pixels.
                                        paint.setTextSize(getTextsizeAccordingToDeviceManufacturer(mutableBitmap.getWidth(), this));
                                        paint.setTextScaleX(1f);
                                        paint.setAntiAlias(true);
                                        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
                                        Log.d("multipleImg", "camera image geoTag printing...");

                                        // The stamp's first line is the user's first and last
                                        // name.
                                        mText1 = new CommonValues().getUserFirstName(mContext) + " " + new CommonValues().getUserLastName(mContext);
                                        mText2 = subStrDate;
                                        if (!address.equals("")) {
                                            // Addresses over 60 characters are split into two
                                            // lines. Example: 90 characters give the first 60 and
                                            // the last 30; a shorter address fills both lines with
                                            // the whole text.
                                            mText3 = address.length() > 60 ? address.substring(0, 60) : address;
                                            mText4 = address.length() > 60 ? address.substring(60) : address;
                                        } else {
                                            mText3 = String.valueOf(lat);
                                            mText4 = String.valueOf(longi);
                                            mText2 = subStrDate;
                                        }

                                        try {
                                            // Draws the stamp onto mutableBitmap; a failure keeps
                                            // the unstamped bitmap, which is still saved below.
                                            mutableBitmap = generateGeoTaggedImage(this, lat, longi, mCustomFormImage, mutableBitmap, mText1, mText2,
                                                    this.location, paint, mText3, mText4, ivUploadImage);
                                        } catch (Exception e) {
                                            DebugFile.generateFieldSenseDebugLog("FormFragmentActivity Exception = mText1 is empty");
                                            e.printStackTrace();
                                        }

                                        Log.d("multipleImg", "camera image generate offline image processing... ");
                                        DebugFile.generateFieldSenseDebugLog("multipleImg camera image generate offline image processing... ");
                                        String formName = FormName.replace(" ", "");
                                        String imageName = "";
                                        formName = formName.replaceAll("[^a-zA-Z0-9]", "");
                                        Log.d("scop", "form api < 29");
                                        imageName = formName + DateTime.getCurrentTimestamp() + "_" + index + ".png";

                                        // The stamped bitmap is saved and the slot is filled with
                                        // its path and name.
                                        String newPhotoPath = DebugFile.genrateOfflineImage(imageName, mutableBitmap);
                                        Log.d("multipleImg", "camera image generate offline image done... ");
                                        ImageURL imageURL = new ImageURL();
                                        imageURL.setImageFileName(newPhotoPath);
                                        imageURL.setImageName(imageName);
                                        mCustomFormImage.setImageURL(imageURL);
                                        mCustomFormImage.setFileName(imageName);
                                        mCustomFormImage.setPath(newPhotoPath);
                                        mCustomFormImage.setFieldType("image");

                                        List<customFormImage> customFormImageList = alImageList.get(index);
                                        customFormImageList.set(alImageListIndex, mCustomFormImage);
                                        alImageList.set(index,customFormImageList);

                                        Log.d("multipleImg", "attaching img to imgView camera 1");
                                        DebugFile.generateFieldSenseDebugLog("multipleImg attaching img to imgView camera 1");
                                        ivUploadImage.setImageBitmap(mutableBitmap);
                                    }

                                    Log.d("multipleImg", "attaching img to imgView camera 3");
                                    ivUploadImage.setAdjustViewBounds(true);

                                    // The current caption, when the caption box is on screen, is
                                    // copied to every filled slot, including the new one.
                                    EditText mEtImgCaption = findViewById(captionEditTextIds.get(index));
                                    if (mEtImgCaption != null) {
                                        List<customFormImage> customFormImageList = alImageList.get(index);
                                        Log.d("multipleImg", "index1= "+ index + ", set caption customFormImageList= " + new Gson().toJson(customFormImageList));
                                        for(customFormImage customFormImageObject : customFormImageList) {
                                            if(customFormImageObject.getPath() != null) {
                                                customFormImageObject.setImageCaption(mEtImgCaption.getText().toString());
                                            }
                                        }
                                        alImageList.set(index, customFormImageList);
                                    }
                                    Log.d("multipleImg", "setting caption to image picked from camera ");

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Log.d("captureImg", "attaching img to imgView camera Exception => \n" + e.toString());
                                    DebugFile.generateFieldSenseDebugLog("multipleImg attaching img to imgView camera Exception => \n" + e.toString());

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
    }


    /**
     * LineHeightSpan that adds a fixed number of pixels below each line by raising the font
     * metrics' descent and bottom. Example: spacing 8 on a 30-pixel line gives 38 pixels.
     */
    private static class CustomLineHeightSpan implements LineHeightSpan {
            private final int spacing;

            public CustomLineHeightSpan(int spacing) {
            this.spacing = spacing;
        }

     @Override public void chooseHeight(CharSequence text, int start, int end, int spanstartv,
               int lineHeight, Paint.FontMetricsInt fm) {
           fm.bottom += spacing;
           fm.descent += spacing;
     }
}


    //<editor-fold desc="rotate image">

    public static Bitmap checkOrentationThenRotate(Bitmap mBitmap, String mImagePath) {
        // Returns the bitmap rotated to match the EXIF orientation of the file at mImagePath, or
        // null when the path is null. Tags for 90, 180 and 270 rotate by that angle; a missing tag
        // reads as 0, the undefined value, and returns the bitmap unchanged; an unreadable file
        // keeps the normal orientation. A normal tag still rotates by 90 when the bitmap is wider
        // than 1200 pixels and taller than wide, for example 1600×2000.
        Bitmap returnBitmap = null;
        if(mImagePath != null) {
            int orientation = ExifInterface.ORIENTATION_NORMAL;
            try {
                ExifInterface exif = new ExifInterface(mImagePath);
                orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("captureImg", "image orientation Exception = "+ e.toString());
                DebugFile.generateFieldSenseDebugLog("captureImg image orientation Exception = "+ e.toString());
            }

            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    returnBitmap = rotateImage(mBitmap, 90f);
                    Log.d("captureImg", "image orientation = 90");
                    DebugFile.generateFieldSenseDebugLog("captureImg image orientation = 90");
                    break;

                case ExifInterface.ORIENTATION_ROTATE_180:
                    returnBitmap = rotateImage(mBitmap, 180f);
                    Log.d("captureImg", "image orientation = 180");
                    DebugFile.generateFieldSenseDebugLog("captureImg image orientation = 180");
                    break;

                case ExifInterface.ORIENTATION_ROTATE_270:
                    returnBitmap = rotateImage(mBitmap, 270f);
                    Log.d("captureImg", "image orientation = 270");
                    DebugFile.generateFieldSenseDebugLog("captureImg image orientation = 270");
                    break;

                case ExifInterface.ORIENTATION_NORMAL:
                        Log.d("captureImg", "image orientation = normal");
                        Log.d("captureImg", "image orientation = normal, image width = "+ mBitmap.getWidth() +", height = "+ mBitmap.getHeight());
                        DebugFile.generateFieldSenseDebugLog("captureImg image orientation = normal, image width = "+ mBitmap.getWidth() +", height = "+ mBitmap.getHeight());
                        DebugFile.generateFieldSenseDebugLog("captureImg image orientation = normal");
                        if(mBitmap.getWidth() > 1200 && mBitmap.getWidth() < mBitmap.getHeight()) {
                            returnBitmap = rotateImage(mBitmap, 90f);
                            break;
                        }
                        // otherwise fall through and keep the bitmap as is
                case ExifInterface.ORIENTATION_UNDEFINED:
                default:
                    returnBitmap = mBitmap;
                    Log.d("captureImg", "image orientation = default");
                    DebugFile.generateFieldSenseDebugLog("captureImg image orientation = default");
            }
        } else {
            returnBitmap = null;
        }
        return returnBitmap;
    }

    /**
     * Rotates by angle degrees through a matrix; setRotate replaces the earlier postRotate,
     * leaving a single rotation, and createBitmap sizes the result to the rotated bounds, so a
     * 1200×900 bitmap turned 90 degrees becomes 900×1200. Returns null when the copy or rotation
     * throws.
     */
    public static Bitmap rotateImage(Bitmap source, float angle) {
        Bitmap bitmap = null;
        Log.d("captureImg", "image rotateImage processing...");
        try {
            Matrix matrix = new Matrix();
            matrix.postRotate(angle);
            matrix.setRotate(angle);
            Bitmap bitmap1 = Bitmap.createScaledBitmap(source, source.getWidth(), source.getHeight(), true);
            bitmap = Bitmap.createBitmap(bitmap1, 0, 0, bitmap1.getWidth(), bitmap1.getHeight(), matrix, true);
            Log.d("captureImg", "image rotate bitmap = "+ bitmap.toString());
        } catch (Exception e) {
            Log.d("captureImg", "image rotate Exception = "+ e.toString());
        }
        return bitmap;
    }
    //</editor-fold>

    private void setImageselectedFromGallery(Uri selectedImageUri, int index, int alImageListIndex, int id, customFormImage mCustomFormImage, ImageView ivUploadImage) {

        // Loads the picked image, scales and re-encodes it through getCompressedBitmap, draws
        // "Added from gallery" in the top-left corner, saves it as PNG and stores a new
        // customFormImage in slot alImageListIndex of field index before showing it in
        // ivUploadImage. The name holds the cleaned form name, a timestamp, the field index and
        // the slot index. Example: field 2, slot 1 ends in _2_1.png. Any failure is only logged,
        // leaving the slot empty and the stub on screen.
        try {
            Log.d("multipleImg", "setImageselectedFromGallery gallery selectedImageUri = "+ selectedImageUri);
            Log.d("multipleImg", "setImageselectedFromGallery gallery id of img component = "+ index);
            Log.d("multipleImg", "setImageselectedFromGallery gallery img components img index = "+ alImageListIndex);

            Constants.Log("FS", "selectedImageUri :" + selectedImageUri);
            ImageView gallery = findViewById(id);
            gallery.setScaleType(ImageView.ScaleType.CENTER_CROP);

            DebugFile.generateFieldSenseDebugLog("Image picked from gallery");
            Bitmap photo = MediaStore.Images.Media.getBitmap(mContext.getContentResolver(), selectedImageUri);
            DebugFile.generateFieldSenseDebugLog("formFragmentActivity image picked from gallery now calling getCompressedBitmap ...");
            // The mutable copy is needed because the watermark is drawn onto it.
            Bitmap bitmap1 = getCompressedBitmap(photo, compressionPercentage).copy(Bitmap.Config.ARGB_8888, true);

                Log.d("multipleImg", "image picked from gallery compressed... bitmap = " + bitmap1.toString());
                String formName = FormName.replace(" ", "").replaceAll("[^a-zA-Z0-9]", "");
                float density = getBaseContext().getResources().getDisplayMetrics().density;
                paint = new Paint();
                paint.setColor(getBaseContext().getResources().getColor(R.color.geotag_blue));
                paint.setTextSize(getTextsizeAccordingToDeviceManufacturer(bitmap1.getWidth(), this));
                paint.setTextScaleX(1f);
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
                Log.d("multipleImg", "code in execution ... 0");
                // The watermark is drawn in place, so mBitmap is the same bitmap that was passed
                // in.
                Bitmap mBitmap = new FormFragmentActivity().generateWatermarkTag(this, bitmap1, "Added from gallery",
                        paint, index, FormName, (ImageView) findViewById(id));
                    Log.d("scop","form api < 29");
                    String galleryImageName =  formName + DateTime.getCurrentTimestamp() + "_" + index + "_" + alImageListIndex + ".png";
                String newPhotoPath = DebugFile.genrateOfflineImage(galleryImageName, mBitmap);

                Log.d("multipleImg", "code in execution ... 1");
                FormFragmentActivity.ImageURL imageURL = new FormFragmentActivity.ImageURL();
                imageURL.setImageFileName(newPhotoPath);
                imageURL.setImageName(galleryImageName);

                customFormImage mCustomFormImage1 = new customFormImage();
                mCustomFormImage1.setImageURL(imageURL);
                mCustomFormImage1.setFileName(galleryImageName);
                mCustomFormImage1.setPath(newPhotoPath);
                mCustomFormImage1.setFieldType("image");

                Log.d("multipleImg", "code in execution ... mCustomFormImage = "+ new Gson().toJson(mCustomFormImage1));
                List<customFormImage> customFormImageList = new ArrayList<>();

                Log.d("multipleImg", "code in execution ... alImageList at index "+index+" => "+ new Gson().toJson(alImageList.get(index)));
                if(alImageList.size() > 0) {
                    customFormImageList = alImageList.get(index);
                }
                // Writing into the chosen slot keeps the other slots and their positions
                // unchanged.
                customFormImageList.set(alImageListIndex, mCustomFormImage1);
                alImageList.set(index,customFormImageList);

                Log.d("multipleImg", "code in execution ... currentListImg = "+ new Gson().toJson(customFormImageList));

                Log.d("multipleImg", "setting image picked from gallery ");
                ivUploadImage.setImageBitmap(mBitmap);

                // The current caption is copied to every filled slot of the field, including the
                // new one.
                EditText mEtImgCaption = findViewById(captionEditTextIds.get(index));
                if (mEtImgCaption != null) {
                    List<customFormImage> customFormImageList1 = alImageList.get(index);
                    Log.d("multipleImg", "index1= "+ index + ", set caption customFormImageList= " + new Gson().toJson(customFormImageList1));
                    for(customFormImage customFormImageObject : customFormImageList1) {
                        if(customFormImageObject.getPath() != null) {
                            customFormImageObject.setImageCaption(mEtImgCaption.getText().toString());
                        }
                    }
                    alImageList.set(index, customFormImageList1);
                }
                Log.d("multipleImg", "setting caption to image picked from gallery ");
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("multipleImg", "image picked from gallery exception = "+ e.toString());
        }
    }


    /**
     * Text size for stamps: 25 pixels by default and 20 when the manufacturer and model string
     * contains the listed model name, compared case-sensitively.
     */
    public static int getTextsizeAccordingToDeviceManufacturer(int imgWidth, Context mContext) {
        int mDefaultTextSize = 25;
        String manufacturerAndModel = android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL;

            if(manufacturerAndModel.contains("moto e")) {
                mDefaultTextSize = 20;
            }

        return mDefaultTextSize;
    }

    /**
     * Draws text in the top-left corner of bitmap1 in place and returns the same bitmap, so
     * bitmap1 must be mutable. A new TextPaint replaces the paint argument. When drawing fails, a
     * toast appears only if the app lacks the external storage write permission.
     */
    public Bitmap generateWatermarkTag(Context baseContext, Bitmap bitmap1, String text, Paint paint,
                                       int index, String formName, ImageView imageView) {
        try {
            paint = new TextPaint();

            paint.setColor(baseContext.getResources().getColor(R.color.geotag_blue));
            paint.setTextSize(getTextsizeAccordingToDeviceManufacturer(bitmap1.getWidth(), this));
            paint.setTextScaleX(1f);
            paint.setAntiAlias(true);
            Canvas canvas = new Canvas(bitmap1);
            canvas.scale(1f, 1f);
            canvas.drawText(text, 3f, 25f, paint);

            imageView.setAdjustViewBounds(true);

            Log.d("imageQuality", "generateWatermarkTag completed...");
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("imageQuality", "generateWatermarkTag exception = "+ e.toString());
            DebugFile.generateFieldSenseDebugLog("Oops! The image  generateWatermarkTag, Exception = " + e.toString());
            if (baseContext.getPackageManager().checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, baseContext.getPackageName()) != PackageManager.PERMISSION_GRANTED) {
                CommonValues.showCustomToast(baseContext, getResources().getString(R.string.error_uploading_image));
            }
        }
        return bitmap1;
    }

    /**
     * Stamps mutableBitmap in place and returns it. The user name and date go at the top, at y 25
     * and 52, when both are non-empty. The address for LocationTrackService's current location is
     * then wrapped to the bitmap's width and drawn along the bottom edge; when that address is
     * empty, the current coordinates rounded to four places are drawn at y 80. Without a current
     * location a GPS toast is shown instead.
     */
    public Bitmap generateGeoTaggedImage(Context mContext, double lat, double longi, final customFormImage result, Bitmap mutableBitmap, String mText1,
                                         String mText2, Location location, Paint paint1, String mtext3, String mtext4, ImageView ivUploadImage1){
        try {
            Location mLocation = LocationTrackService.mCurrentLocation;
            LocationTrackService locationTrackService = new LocationTrackService();
            Date mDate = new Date();
            addressOrLatLongBindToImage = locationTrackService.resolveAddress(mLocation, mDate, true, mContext);
            TextPaint textPaint = new TextPaint();
            textPaint.setColor(mContext.getResources().getColor(R.color.geotag_blue));
            textPaint.setTextSize(getTextsizeAccordingToDeviceManufacturer(mutableBitmap.getWidth(), this));
            textPaint.setTextScaleX(1f);
            textPaint.setAntiAlias(true);
            Canvas canvas = new Canvas(mutableBitmap);
            canvas.scale(1f, 1f);
            if (!mText1.isEmpty() && !mText2.isEmpty()) {
                canvas.drawText(mText1, 1f, 25f, textPaint);
                canvas.drawText(mText2, 2f, 52f, textPaint);
            } else {
                DebugFile.generateFieldSenseDebugLog("Oops! Exception = mText1 is empty");
            }

            if (mLocation != null) {
                if (!addressOrLatLongBindToImage.equals("")) {
                    // address is drawn as a multi-line block at the bottom of the image
                    int lineHeight = 32;
                    // The text block is placed so its lines end at the bottom edge, counting 32
                    // pixels per line. Example: a 900-pixel-high bitmap with three lines starts
                    // the block at y 804.
                    StaticLayout mTextLayout = new StaticLayout(addressOrLatLongBindToImage, textPaint, mutableBitmap.getWidth(), Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
                    int getLineCount = mTextLayout.getLineCount();
                    canvas.translate(2, (mutableBitmap.getHeight() - lineHeight * getLineCount));
                    mTextLayout.draw(canvas);
                    canvas.save();
                    canvas.restore();
                } else {
                    DebugFile.generateFieldSenseDebugLog("generateGeoTaggedImage address is  empty");
                    canvas.drawText(Constants.round(mLocation.getLatitude(), 4) + ", " + Constants.round(mLocation.getLongitude(), 4), 3f, 80f, textPaint);
                }
            } else {
                CommonValues.showCustomToast(mContext, getResources().getString(R.string.check_your_gps));
            }

            ivUploadImage1.setAdjustViewBounds(true);

        } catch (Exception e) {
            e.printStackTrace();
            DebugFile.generateFieldSenseDebugLog("Oops! The image was not fetched, Exception = " + e.toString());
            if (mContext.getPackageManager().checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, getPackageName()) != PackageManager.PERMISSION_GRANTED) {
                CommonValues.showCustomToast(mContext, getResources().getString(R.string.error_uploading_image));
            }
        }
        return mutableBitmap;
    }

    /**
     * Height in pixels of the text's bounding box for the given paint.
     */
    public static float getTextHeight(String text, Paint paint) {
        Rect rect = new Rect();
        paint.getTextBounds(text, 0, text.length(), rect);
        return rect.height();
    }
    /**
     * Stacks c above s in a new bitmap as wide as the wider one and as high as both together.
     * Example: 400×300 over 500×100 gives 500×400, with the narrower image left-aligned.
     */
    public static Bitmap combineImages(Bitmap c, Bitmap s) {
        Bitmap cs = null;

        int width, height = 0;

        height = c.getHeight() + s.getHeight();

        if(c.getWidth() > s.getWidth()) {
            width = c.getWidth();
        } else {
            width = s.getWidth();
        }


        cs = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        Canvas comboImage = new Canvas(cs);

        comboImage.drawBitmap(c, 0f, 0f, null);
        comboImage.drawBitmap(s, 0f, c.getHeight(), null);

        return cs;
    }


    /**
     * Counts image slots, copies linked-dropdown selections into alFields, then calls submitForm.
     * A field from a dropdown manager whose id is already in alFields only has its value replaced;
     * other fields are appended with an empty image list, which keeps alImageList the same length
     * as alFields for submitForm's alImageList.get(j).
     */
    public void SubmitForm() {

        try {
            Log.d("multipleImg", "submitting form... :" );

          for(List<customFormImage> customFormImageList : alImageList) {
               for(customFormImage customFormImage: customFormImageList) {
                   // A slot counts when its field type is "image", which the camera and gallery
                   // code set on every saved image.
                   if(customFormImage.getFieldType() != null && customFormImage.getFieldType().equalsIgnoreCase("image")) {
                       imageCount++;
                   }
               }
           }

        } catch (Exception e) {
            e.printStackTrace();
            Log.d("multipleImg", "FormFragmentActivity Exception while submitting form 2... :" + e.toString());

        }

        /*START Now get the selected particular value of the Linked dropDowns*/
        Constants.Log("FS", "allDropdownsSelectedValuespair :" + allDropdownsSelectedValuespair.toString());
        for(LinkedDropDownManager mLinkedDropDownManager : allDropdownsSelectedValuespair){
            List<FormField> excludedfromList = mLinkedDropDownManager.getAllLinkedListValuepairs();
            for(FormField field: excludedfromList){
                boolean matchFoundInMainList = false;
                for(FormField existingField: alFields){
                    if(existingField.getId() == field.getId()){
                        existingField.setValue(field.getValue());
                        matchFoundInMainList =  true;
                    }
                }
                if(!matchFoundInMainList){
                    alFields.add(field);
                    alImageList.add(new ArrayList<customFormImage>());
                }
            }
        }
        /*END Now get the selected particular value of the Linked dropDowns*/

        try {
            Log.d("multipleImg", "submitting form 2... :" );

            Log.d("multipleImg", "call for final submission 2... :" );
            submitForm();

        } catch (Exception e) {
            // A failure while building the submission shows a generic toast and leaves the
            // activity open.
            CommonValues.showCustomToast(mContext, getResources().getString(R.string.something_went_wrong_tryAgain));
            e.printStackTrace();
            DebugFile.generateFieldSenseDebugLog("FormFragmentActivity Exception while submitting form :" + e.toString());
            Log.d("multipleImg", "FormFragmentActivity Exception while submitting form 3... :" + e.toString());

        }

    }

    /**
     * Points the image's URL at its saved local file. It then submits once processedImageCount reaches
     * imageCount, or moves on through callImages.
     */
    protected void createImageAsync(final customFormImage image, final int j) {
        // Example: with imageCount 2 the first call raises the counter to 1 and moves on to
        // callImages(1); the second raises it to 2 and submits.
        try {
            processedImageCount++;
            DebugFile.generateFieldSenseDebugLog("store image on offline mode -> no internet connection");
            ImageURL imageURL = new ImageURL();
            imageURL.setImageFileName(image.getPath());
            imageURL.setImageName(image.getFileName());
            image.setImageURL(imageURL);
            if (processedImageCount == imageCount) {
                submitForm();
            } else {
                callImages(processedImageCount);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Deletes children before their directory, since a directory can only be deleted when empty.
     */
    public static void DeleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory())
            for (File child : fileOrDirectory.listFiles())
                DeleteRecursive(child);

        fileOrDirectory.delete();
    }

    // Determine the size of bitmap
    protected int sizeOf (Bitmap data) {
        // Byte size of the bitmap's pixels; older platforms lack getByteCount, so row bytes times
        // height is used. Example: 100×100 in ARGB_8888 gives 40000.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR1) {
            return data.getRowBytes() * data.getHeight();
        } else {
            return data.getByteCount();
        }
    }

    /**
     * Scales to maxSize pixels wide and keeps the aspect ratio. For any bitmap with positive size
     * the ratio is above 0, so the first branch runs. Example: 4000×3000 with maxSize 1200 gives
     * ratio 1.333 and 1200×900; a 600×800 bitmap is scaled up to 1200×1600.
     */
    public Bitmap getResizedBitmap(Bitmap mImage, int maxSize)
    {
        int width = mImage.getWidth();
        int height = mImage.getHeight();
        int newHeight;
        int newWidth;

        float bitmapRatio = (float) width / (float) height;

        if(bitmapRatio > 0)
        {
            newWidth = maxSize;
            newHeight = (int) (maxSize / bitmapRatio);
        }else
        {
            newHeight = maxSize;
            newWidth = (int) (maxSize * bitmapRatio);
        }
        Constants.Log( "getResizedBitmap","Height: "+newHeight+", Width: "+newWidth);
        return Bitmap.createScaledBitmap(mImage, newWidth, newHeight, true);
    }

    /**
     * Back asks for confirmation in a custom dialog instead of leaving at once; only the OK area
     * finishes the activity, and super is not called.
     */
    @Override
    public void onBackPressed() {

          AlertDialog.Builder  alertDialogBuilder = new AlertDialog.Builder(FormFragmentActivity.this);

            alertDialogBuilder.setTitle(R.string.app_name)
                    .setMessage(getResources().getString(R.string.want_to_go_back));
            LayoutInflater inflater = getLayoutInflater();
            View dialogLayout = inflater.inflate(R.layout.custom_alert_dialog, null);

            alertDialogBuilder.setView(dialogLayout);

        final AlertDialog alert = alertDialogBuilder.create();

            alert.show();

            LinearLayout llOk = dialogLayout.findViewById(R.id.llOk);
            LinearLayout llCancel = dialogLayout.findViewById(R.id.llCancel);

            llCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alert.dismiss();
                }
            });

            llOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alert.dismiss();
                    FormFragmentActivity.this.finish();
            }
            });

    }
    /**
     * Fetches the predefined lists for FormId and gives field index the list whose name equals its
     * listName. A system list becomes the adapter of the autocomplete at 8000+index; a user list
     * fills the spinner at 7000+index with a "Select <list>" prompt followed by its options. When
     * no list name matches, the new PreDefined created before the search stays on the field.
     */
    public void FetchPredefinedList(int index){

            new AsyncCall(FormFragmentActivity.this, mContext, "https://api.forms.example//predefinedList/getAllListData/" + FormId).setListener(new AsyncCall.CallListener() {
                @Override
                public void callCompleted(String response) {

                }

                @Override
                public void callCompleted(UserResult result) {
                    Constants.Log("Form Fragment", "FetchPredefinedList index :" + index+"\n Datatype : "+alFields.get(index).getListType());
                    Gson gson = new Gson();
                    Type listType = new TypeToken<FormDefinedList>() {}.getType();
                    FormDefinedList mFormDefinedList = gson.fromJson(gson.toJson(result.getResult()), listType);
                    if(alFields.get(index).getListType().equals("SystemDefinedList")){
                        PreDefined preDefined = new PreDefined();
                        for(int i=0; i<mFormDefinedList.getSystemDefinedList().size(); i++){
                            if(alFields.get(index).getListName().equals(mFormDefinedList.getSystemDefinedList().get(i).getListName())){
                                preDefined = mFormDefinedList.getSystemDefinedList().get(i);
                                break;
                            }
                        }
                        alFields.get(index).setPreDefined(preDefined);

                        AutoCompleteTextView mAutoCompleteTextView = findViewById(index + 8000);
                        ArrayAdapter arrayAdapter = new ArrayAdapter<String>
                                (mContext,
                                        android.R.layout.simple_spinner_dropdown_item,
                                        alFields.get(index).getPreDefined().getOptionList());

                        mAutoCompleteTextView.setAdapter(arrayAdapter);
                        Constants.Log("Form Fragment", "FetchPredefinedList mFormDefinedList :"+mFormDefinedList.getSystemDefinedList().get(0).getOptionList());


                    }else if(alFields.get(index).getListType().equals("UserDefinedList")){
                        PreDefined preDefined = new PreDefined();
                        for(int i=0; i<mFormDefinedList.getUserDefinedList().size(); i++){
                            if(alFields.get(index).getListName().equals(mFormDefinedList.getUserDefinedList().get(i).getListName())){
                                preDefined = mFormDefinedList.getUserDefinedList().get(i);
                                break;
                            }
                        }
                        alFields.get(index).setPreDefined(preDefined);
                        Constants.Log("Form Fragment", "FetchPredefinedList mFormDefinedList :"+mFormDefinedList.getUserDefinedList().get(0).getOptionList());

                       Spinner mSpinner = findViewById(index + 7000);
                        List<String> spinnerArray =  new ArrayList<>();
                        spinnerArray.add("Select " +preDefined.getListName());
                        for(int i=0; i<preDefined.getOptionList().size(); i++){
                            spinnerArray.add(preDefined.getOptionList().get(i));
                        }

                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext,
                                android.R.layout.simple_spinner_dropdown_item, spinnerArray);
                       mSpinner.setAdapter(adapter);

                    }


                }
            });

        }
    @Override
    protected void onPause() {
        super.onPause();
    }
    /**
     * Builds the submission JSON from alFields and alImageList, stores it as a SubmitForms row
     * with api status 0 and closes the activity. The time is recorded before the build, so a
     * failed build also blocks retries for three seconds. Exceptions are only printed, leaving
     * isFormSubmitted false and the activity open.
     */
    public void submitForm() {
        // Example: a call 1500 ms after the previous accepted one returns at once.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 3000) {
            return;
       }
       mLastClickTime = SystemClock.elapsedRealtime();
        int mUserId = SharePref.loadSavedPreferences(this).getInt("UserID", 0);
        JSONObject forms = new JSONObject();
        try{

            JSONArray filledDataJSONArray = new JSONArray();
            // One filledData object per field, carrying value, type, customer, coordinates and a
            // customFormImage object with the field's images.
            for (int j = 0; j < alFields.size(); j++) {
                JSONObject filledData = new JSONObject();
                filledData.put("geoTagEnable", alFields.get(j).getGeoenable());
                filledData.put("field_id_fk", alFields.get(j).getId());
                filledData.put("field_value", alFields.get(j).getValue());
                filledData.put("fieldType", alFields.get(j).getDatatype());
                filledData.put("customerid", alFields.get(j).getCustomerid());
                filledData.put("customerName", alFields.get(j).getCustomerName());
                filledData.put("latitude", alFields.get(j).getLatitude());
                filledData.put("longitude", alFields.get(j).getLongitude());


                JSONObject customFormImage = new JSONObject();
                customFormImage.put("formId", FormId);
                customFormImage.put("fieldId", alFields.get(j).getId());
                JSONArray imageJSONArray = new JSONArray();

                Log.d("multipleImg", "submitting form, images list for component => \n"+ new Gson().toJson(alImageList.get(j)));
                for(customFormImage imageObj: alImageList.get(j)) {
                    // Only slots that hold an ImageURL are sent.
                    if(imageObj.getImageURL() != null) {
                        JSONObject imageJSONObj = new JSONObject();
                        imageJSONObj.put("imageName", imageObj.getImageURL().getImageName());

                        if(imageObj.getImageCaption() != null) {
                            imageJSONObj.put("imageFileName", imageObj.getImageCaption()); // caption is sent as the image file name
                            imageJSONObj.put("imageFilePath", imageObj.getPath());
                        } else {
                            imageJSONObj.put("imageFileName", imageObj.getImageURL().getImageFileName());
                            imageJSONObj.put("imageFilePath", imageObj.getPath());
                        }
                        imageJSONArray.put(imageJSONObj);
                    }
                }
                Log.d("multipleImg", "submitted images json => \n"+ imageJSONArray.toString());
                customFormImage.put("imageURLArray", imageJSONArray);

                JSONObject userJSON = new JSONObject();

                userJSON.put("id", mUserId);
                // Latitude, longitude and createdOn come from slot 0 whichever slot holds the
                // image, so an empty slot 0 contributes its own values.
                if(alImageList.get(j).size() > 0){
                    userJSON.put("latitude", alImageList.get(j).get(0).getLatitude());
                    userJSON.put("langitude", alImageList.get(j).get(0).getLangitude());
                    customFormImage.put("createdOn", alImageList.get(j).get(0).getCreatedOn());
                }
                customFormImage.put("user", userJSON);
                filledData.put("customFormImage", customFormImage);
                filledDataJSONArray.put(filledData);
            }
            // Local temporary id for the submission, taken from Constants.
            String FormLocalkey = Constants.fnGetMobileTempIdForOffline(mContext);
            forms.put("formid", FormId);
            forms.put("userid", mUserId);
            forms.put("submitTime", new Date().getTime());
            forms.put("formName", FormName);
            forms.put("formRelatedTo", formRelatedTo);
            forms.put("containcustomer", containcustomer);
            forms.put("filledData", filledDataJSONArray);
            forms.put("formTempId", FormLocalkey);

            Constants.Log("FS", "SubmitString :" + forms.toString());
            // Marked submitted before the insert, so the submit button ignores further taps.
            isFormSubmitted = true;
            mSubmitForms = new SubmitForms();
            mSubmitForms.setFormId(FormId);
            mSubmitForms.setSubmitString(forms.toString());
            mSubmitForms.setApiStatus(0);
            Log.d("multipleImg", "submitted form json => \n"+ forms.toString());
            // The form is stored locally; nothing here sends it to a server.
            db.insertSubmitForms(mSubmitForms);
            DebugFile.generateFieldSenseDebugLog("Submitting form "  + " for " + action);
            DebugFile.generateFieldSenseDebugLog(forms.toString());

            HashMap<String, Object> map = new HashMap<>();
            map.put("TimeStamp", DateTime.getCurrentTimestamp());
            map.put("Form Name", FormName);
            // An event with the timestamp and form name is reported before the toast.
            new CleverTapManage(this, "On Demand Custom Forms", map,  true).CleverTapUpdate();

            CommonValues.showCustomToast(mContext,"\"" + FormName + "\""+getResources().getString(R.string.submitted_successfully));
            DebugFile.generateFieldSenseDebugLog("Form submitted in offline mode.");
            // The activity closes right after storing, so the views and state are discarded.
            FormFragmentActivity.this.finish();
        }catch (Exception e){
            e.printStackTrace();
        }

    }


    /**
     * Walks the slots of the field at imagePosition: slots of type "image" go to createImageAsync;
     * for any other slot the form is submitted when imageCount equals the position, otherwise the
     * walk recurses into the next field. A position past the end of alImageList submits directly.
     */
    public void callImages(int imagePosition) {
        int count = imagePosition;
        if(alImageList.size() > count) {
            Log.d("multipleImg", "callImages() ... alImageList size= " + alImageList.size() + ", imageCount = "+ imageCount + ", count= " + count);
            List<customFormImage> customFormImages = alImageList.get(count);
            for (customFormImage image : customFormImages) {
                if (image.getFieldType() != null && image.getFieldType().equalsIgnoreCase("image")) {
                    createImageAsync(image, count);
                } else {
                    if (imageCount == count) {
                        submitForm();
                    } else {
                        count++;
                        callImages(count);
                    }
                }
            }
        } else {
            submitForm();
        }
    }

    /**
     * Dialog that cannot be cancelled and sets compressionPercentage from the chosen size, 70 for
     * large, 40 for medium or 10 for small, then opens the gallery or the camera for field finalI.
     * Confirming without a choice keeps the current value, 65 by default.
     */
    private void showImageQualitySelectionAlert(final boolean callForGallery, final int finalI) {

        View dialogView = getLayoutInflater().inflate(R.layout.image_quality_selection, null);

        RadioGroup selectQualityRgp = dialogView.findViewById(R.id.select_quality_rgp);
        Button mConfirmBtn = dialogView.findViewById(R.id.confirm_selection_btn);

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle("Please select image quality");
        alertDialog.setView(dialogView);
        alertDialog.setCancelable(false);
        final AlertDialog dialog = alertDialog.create();

        mConfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("imageQuality", "callForGallery = "+ callForGallery);
                if(callForGallery) {
                    gallerySelectionProcessed(finalI);
                }else{
                    cameraSelectionProcessed(finalI);
                }
                dialog.dismiss();
            }
        });

        selectQualityRgp.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.large_rb) {
                    compressionPercentage = 70;
                } else if (checkedId == R.id.medium_rb) {
                    compressionPercentage = 40;
                } else if (checkedId == R.id.small_rb) {
                    compressionPercentage = 10;
                }
                DebugFile.generateFieldSenseDebugLog("compressionPercentage = "+ compressionPercentage);
            }
        });
        dialog.show();
    }


    /**
     * Scales to 1200 pixels wide, encodes as JPEG at the given quality from 0 to 100 and decodes
     * the bytes back, so the returned bitmap carries the JPEG loss and has no alpha. Example:
     * quality 40 gives a coarser image than 70. A null input reaches the catch and returns null.
     */
    public Bitmap getCompressedBitmap(Bitmap bitmap, int compressionPercentage) {
        //compress image...
        Bitmap resized = null;
        if(bitmap != null) {
            resized = getResizedBitmap(bitmap, 1200);
        } else {
            DebugFile.generateFieldSenseDebugLog("formFragmentActivity bitmap found null in getCompressedBitmap ...");
        }
        Bitmap compressedBitmap = null;
        try {
            Log.d("imageQuality", "...getCompressedBitmap...");
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            Log.d("imageQuality", "...compression started...");
            resized.compress(Bitmap.CompressFormat.JPEG, compressionPercentage, bos);
            compressedBitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(bos.toByteArray()));
            Log.d("imageQuality", "...compression done...");
            DebugFile.generateFieldSenseDebugLog("...compression done...");

        } catch (Exception e) {
            e.printStackTrace();
            Log.d("imageQuality", "getCompressedBitmap exception = "+ e.toString());
        }
        return compressedBitmap;
    }


    /**
     * Round-trips photo through JPEG at quality 100 and also writes a quality-50 copy to Form.jpg
     * through saveBitmap.
     */
    private Bitmap getCompressedBitmap(Bitmap photo) {
        //compress image...
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.JPEG, 100, bos);
        saveBitmap(photo);
        byte[] bitmapData = bos.toByteArray();
        return BitmapFactory.decodeByteArray(bitmapData, 0, bitmapData.length);
    }

    /**
     * Writes photo as JPEG at quality 50 to Form.jpg in the app's external files directory,
     * replacing the previous file each time. Failing to create the file throws a RuntimeException;
     * write errors are only logged.
     */
    public void saveBitmap(Bitmap photo){
        File extDir = new File(mContext.getExternalFilesDir(null).getPath());

        if(!extDir.exists()){
            extDir.mkdir();
        }

        photoFile = new File(extDir + "/Form.jpg");
        if(!photoFile.exists()){
            try {
                photoFile.createNewFile();
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }

        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(photoFile);
            BufferedOutputStream bos = new BufferedOutputStream(fileOutputStream);
            photo.compress(Bitmap.CompressFormat.JPEG, 50, bos);
            bos.flush();
            bos.close();
        } catch (IOException e) {
            Log.e(Constants.TAG,"Error saving bitmap", e);
        }
    }

    /**
     * Remembers the field, then either requests camera permission under PERMISSION_ALL_BARCODE,
     * whose result restarts the scan, or starts the scanner for all barcode formats with a beep,
     * camera 0 and the prompt SCAN.
     */
    public void cameraSelectionProcessedForBarCode(int viewPosition) {
        this.viewPosition=viewPosition;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, PERMISSION_ALL_BARCODE);
        } else {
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
     * Remembers the field in viewPosition so a permission result or a resume can retry, asks for
     * camera permission if needed, and otherwise launches the capture app with request code 0 to
     * write into a new temp file. If the file cannot be created nothing is launched.
     */
    public void cameraSelectionProcessed(int finalI) {
        this.viewPosition=finalI;

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, PERMISSION_ALL);
        } else {
            try {
                photoFile = null;
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                Constants.Log("Form", "final index :" + finalI);
                try {
                    photoFile = createImageFile();
                } catch (IOException ex) {
                    // no file, no capture
                }
                // Continue only if the File was successfully created
                if (photoFile != null) {
                    Uri uri;
                    // API 19 and lower get a file URI; later versions get a content URI from
                    // FileProvider under the authority given here.
                    if (Build.VERSION.SDK_INT <=19) {
                        uri = Uri.fromFile(photoFile);
                    } else {
                        uri = FileProvider.getUriForFile(this, "com.example.android.fileprovider", photoFile);
                    }

                    // The index travels in the mBundle field, which onActivityResult reads back to
                    // know which field the photo belongs to.
                    mBundle.putString("index", "" + finalI);
                    takePictureIntent.putExtras(mBundle);
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                    startActivityForResult(takePictureIntent, 0);
                }

            } catch (Exception e) {
                CommonValues.showCustomToast(mContext, getResources().getString(R.string.make_sure_camera_available));
            }
        }
    }
    /**
     * Creates an empty .jpg in the app's external Pictures directory named JPEG_, a
     * yyyyMMdd_HHmmss stamp and an underscore plus a random suffix from createTempFile, and
     * records its absolute path in mCurrentPhotoPath for onActivityResult.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(imageFileName, ".jpg", storageDir);

        // Save the file path
        mCurrentPhotoPath = image.getAbsolutePath();
        return image;
    }

    /**
     * Opens a chooser for image content with multiple selection allowed, under request code 1,
     * after storing the field index in mBundle. It runs only when Constants reports a camera
     * available.
     */
    private void gallerySelectionProcessed(int finalI) {
    	Log.d("imageQuality", "gallerySelectionProcessed...");
        if (Constants.isCameraAvailable(mContext)) {
            try {

                Intent gallery = new Intent();
                gallery.setType("image/*");
                gallery.putExtra( Intent.EXTRA_ALLOW_MULTIPLE, true);
                gallery.setAction(Intent.ACTION_GET_CONTENT);
                Constants.Log("Form", "final index :" + finalI);
                mBundle.putString("index", "" + finalI);
                gallery.putExtras(mBundle);
                Log.d("imageQuality", "gallerySelectionProcessed , Pick from gallery called");
                startActivityForResult(Intent.createChooser(gallery, "Select Picture"), 1);

            } catch (Exception e) {
                CommonValues.showCustomToast(mContext, getResources().getString(R.string.make_sure_camera_available));
            }
        } else {
        	Log.d("imageQuality", "gallerySelectionProcessed but camera not available");
            CommonValues.showCustomToast(mContext, getResources().getString(R.string.make_sure_camera_available));
        }
    }


    /**
     * Loaded in onCreate; holds the flags and deny counters read below and in onResume.
     */
    SharedPreferences sharedPreferences;
    /**
     * Field index of the last camera or barcode request, reused when permission is granted or
     * ManuallySettings restarts the capture.
     */
    int viewPosition=0;
    /**
     * JPEG quality for picked and captured images; 65 until the quality dialog sets another.
     */
    int compressionPercentage = 65;
    /**
     * Resumes the photo capture or the scanner after a permission grant, or explains a denial.
     * From Android M up to before Q the photo flow checks camera and external storage write; from
     * Q on only the camera. Below M nothing is done.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        ArrayList<String> permissionsToRequest = new ArrayList<>();
        // mBundle is emptied here; cameraSelectionProcessed puts the index back before launching.
        mBundle = new Bundle();
        switch (requestCode) {
            case PERMISSION_ALL:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    int index = 0;
                    Map<String, Integer> perms = new HashMap<>();
                    // Both permissions default to granted and are overwritten only by the results
                    // actually returned, so a permission absent from this request counts as
                    // granted. Example: a request for CAMERA alone that is granted passes the
                    // check below.
                    perms.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
                    perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                    for (index = 0; index < permissions.length; index++) {
                        perms.put(permissions[index], grantResults[index]);
                    }
                    if (perms.get(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED && perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

                        HashMap<String, Object> maps = new HashMap<>();
                        maps.put("TimeStamp", DateTime.getCurrentTimestamp());
                        new CleverTapManage(getBaseContext(), "AccesstoCamera", maps, true).CleverTapUpdate();

                        try {
                            cameraSelectionProcessed(viewPosition);
                        }catch (Exception e){
                        }

                    }else {
                        CommonValues.ShowDialogForDeny(mContext, getString(R.string.back_permission_camera),
                                getString(R.string.allow), getString(R.string.ok),
                                R.drawable.ic_expcamera, "FormFragment",viewPosition);
                    }

                }else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    Map<String, Integer> perms = new HashMap<>();
                    perms.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
                    for (int index = 0; index < permissions.length; index++) {
                        perms.put(permissions[index], grantResults[index]);
                    }
                    if (perms.get(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {

                        HashMap<String, Object> maps = new HashMap<>();
                        maps.put("TimeStamp", DateTime.getCurrentTimestamp());
                        new CleverTapManage(getBaseContext(), "AccesstoCamera", maps, true).CleverTapUpdate();
                        try {
                            cameraSelectionProcessed(viewPosition);
                        }catch (Exception e) {
                        }

                    } else {
                        // After a denial, CameraExitApp above 0 sends the user to settings;
                        // otherwise the first denial shows the allow dialog and later ones the
                        // deny alert, and the deny counter grows each time.
                        if (sharedPreferences.getInt("CameraExitApp", 0) > 0) {
                            CommonValues.settingDialog(getResources().getString(R.string.permission_camera), "Camera", mContext);
                        } else {
                            int denyCount = sharedPreferences.getInt("DenyCamera", 0);

                            if (denyCount < 1) {
                                CommonValues.ShowDialogForDeny(mContext, getString(R.string.back_permission_camera),
                                        getString(R.string.allow), getString(R.string.ok),
                                        R.drawable.ic_expcamera, "FormFragment",viewPosition);
                            } else {
                                CommonValues.AlertDialog(getResources().getString(R.string.camera_deny), "FormFragment", mContext,viewPosition);
                            }
                            denyCount++;
                            SharePref.savePreferences(mContext, "DenyCamera", denyCount);
                        }


                    }
                }
                break;

            case PERMISSION_ALL_BARCODE:

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    int index = 0;
                    Map<String, Integer> perms = new HashMap<>();
                    perms.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
                    for (index = 0; index < permissions.length; index++) {
                        perms.put(permissions[index], grantResults[index]);
                    }
                    if (perms.get(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                        // A granted barcode permission resets ManuallySettings to 0 before
                        // scanning, so onResume does not also start the photo capture.
                        SharePref.savePreferences(mContext, "ManuallySettings", 0);
                        IntentIntegrator integrator = new IntentIntegrator(this);
                        integrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
                        integrator.setBeepEnabled(true);
                        integrator.setCameraId(0);
                        integrator.setPrompt("SCAN");
                        integrator.setBarcodeImageEnabled(false);
                        integrator.initiateScan();

                    }else {
                        CommonValues.ShowDialogForDeny(mContext, getString(R.string.back_permission_camera),
                                getString(R.string.allow), getString(R.string.ok),
                                R.drawable.ic_expcamera, "FormFragmentBarCode",viewPosition);
                    }

                }else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    Map<String, Integer> perms = new HashMap<>();
                    perms.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
                    for (int index = 0; index < permissions.length; index++) {
                        perms.put(permissions[index], grantResults[index]);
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
                        }catch (Exception e) {
                        }

                    } else {
                        // Barcode denials follow the same pattern with BarCodeExitApp and
                        // DenyBarCode.
                        if (sharedPreferences.getInt("BarCodeExitApp", 0) > 0) {
                            CommonValues.settingDialog(getResources().getString(R.string.permission_camera), "FormFragmentBarCode",  mContext);
                        } else {
                            int denyCount = sharedPreferences.getInt("DenyBarCode", 0);

                            if (denyCount < 1) {
                                CommonValues.ShowDialogForDeny(mContext, getString(R.string.back_permission_camera),
                                        getString(R.string.allow), getString(R.string.ok),
                                        R.drawable.ic_expcamera, "FormFragmentBarCode",viewPosition);
                            } else {
                                CommonValues.AlertDialog(getResources().getString(R.string.camera_deny), "FormFragmentBarCode", mContext,viewPosition);
                            }
                            denyCount++;
                            SharePref.savePreferences(mContext, "DenyBarCode", denyCount);
                        }


                    }
                }

                break;

                default:
                    // Other request codes go to the default handling.
                    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Pairs a saved image's file path, imageFileName, with its generated name, imageName, both
     * empty by default; submitForm sends them as imageFileName and imageName unless a caption
     * replaces the file name.
     */
    public static class ImageURL {
        private String imageFileName = "";

        public String getImageFileName() {
            return this.imageFileName;
        }

        public String getImageName() {
            return this.imageName;
        }

        private String imageName = "";

        public void setImageFileName(String imageFileName) {
            this.imageFileName = imageFileName;
        }

        public void setImageName(String imageName) {
            this.imageName = imageName;
        }


    }

}
