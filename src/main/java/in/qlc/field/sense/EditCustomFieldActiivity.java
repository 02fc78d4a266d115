/*
 * Lets the user edit the custom field values stored for the customer of the current visit, then
 * saves them to the local database marked unsynced. addView reads the field definitions and the
 * customer's saved record, builds one FormField per definition in alFields plus a matching
 * customFormImage in alImageList, and draws a view for each field type into llMainLayout.
 * Listeners on those views write edits back into alFields and alImageList. The ok button checks
 * required fields, turns every field into one JSON array and stores it. Camera, gallery and bar
 * code requests pass permission checks, then return through onActivityResult.
 */
package in.qlc.field.sense;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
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
import android.location.Geocoder;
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
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import in.qlc.DatabaseTables.CustomField;
import in.qlc.DatabaseTables.CustomFieldsData;
import in.qlc.DatabaseTables.Customers;
import in.qlc.DatabaseTables.dialog.ViewDialog;
import in.qlc.fieldsense.DatabaseHandler;
import in.qlc.fieldsense.LocationTrackService;
import in.qlc.fieldsense.R;
import in.qlc.forms.FormField;
import in.qlc.forms.FormFragmentActivity;
import in.qlc.forms.PreDefined;
import in.qlc.forms.customFormImage;
import in.qlc.fragment.tabs.TabMainActivity;
import in.qlc.model.CustomFields;
import in.qlc.model.customer.Customer;
import in.qlc.model.forms.LinkedDropDownManager;
import in.qlc.model.user.UserResult;
import in.qlc.utils.CleverTapManage;
import in.qlc.utils.CommonValues;
import in.qlc.utils.Constants;
import in.qlc.utils.DateTime;
import in.qlc.utils.GetServiceCall;
import in.qlc.utils.SharePref;
import in.qlc.utils.Sorting;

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

/**
 * Every position index i is shared by alFields, alImageList and the view ids derived from it: i
 * for an image container, 5000 + i for its close icon or a bar code button, and 8000 + i for a
 * list autocomplete box. So the order in which addView fills alFields must not change once the
 * views are drawn. Callbacks find their field only through these indexes.
 */
public class EditCustomFieldActiivity extends AppCompatActivity {

    /**
     * Progress dialog shown while the network customer search runs. It is created anew for each
     * search and hidden from the response and error callbacks and from onStop and onDestroy.
     */
    ViewDialog viewDialog;
    /**
     * Points at the bar code EditText built last by addView. Each Bar Code field reassigns it, so
     * with several bar code fields only the final one is reachable through this field.
     */
    EditText etText;
    LinearLayout llmain;
    Context mContext;
    /**
     * Absolute path of the temp file created for the camera. onActivityResult decodes the photo
     * from this path, so createImageFile must set it before the capture starts.
     */
    String mCurrentPhotoPath;
    File photoFile;
    /**
     * Lines of text stamped onto a geotagged photo. mText1 is the user's full name and mText2 the
     * local date and time. mText3 and mText4 hold either the address split at 60 characters or the
     * latitude and longitude.
     */
    String mText1, mText2, mText3, mText4;
    /**
     * Request code passed to requestPermissions when scanning a bar code.
     * onRequestPermissionsResult switches on it to start the scan once the camera is granted.
     */
    private final int PERMISSION_ALL_BARCODE = 12;
    /**
     * Carries the target field index as a string under "index" from cameraSelectionProcessed or
     * gallerySelectionProcessed to onActivityResult. It lives only in this activity instance.
     */
    Bundle mBundle;
    Bitmap mutableBitmap;
    /**
     * imageUrl is reused across Image fields in addView and holds the file name or link of the
     * image being drawn.
     */
    String imageUrl = "", dateTimeStr = "";
   private final int PICK_FROM_GALLERY = 5;
    SharedPreferences sharedPreferences;
    /**
     * Field index of the last camera or bar code request. It is used to open the camera again
     * after a permission grant or a return from settings.
     */
    int viewPosition = 0;
    DatabaseHandler db;
    List<Customers> customers;
    /**
     * One FormField per custom field definition, in database order. Its values are what the ok
     * handler checks and saves.
     */
    List<FormField> alFields = new ArrayList<>();
    DateTime dateTime;
    /**
     * Record built by the ok handler and inserted into the database.
     */
    CustomFieldsData customFields;
    /**
     * Saved values parsed from the customer's stored JSON. addView reads them by position, while
     * the ok handler searches them by field id to reuse each entry's id.
     */
    List<CustomFields> customFieldsData = new ArrayList<>();
    /**
     * Rows loaded for the customer's temp id; only the first row's JSON is parsed.
     */
    List<CustomFieldsData> customFieldsList = new ArrayList<>();
    /**
     * One image slot per field, holding the picked image and its caption. Non-image fields get an
     * empty slot, so indexes stay aligned with alFields.
     */
    List<customFormImage> alImageList;
    /**
     * Marks, by field index, user-defined lists whose first suggestion differs from the text in
     * the box.
     */
    HashMap<Integer, Boolean> SelectUserDefinedValue = new HashMap<>();
    /**
     * containcustomer becomes true once a system-defined list is drawn. The ok handler only acts
     * while isFormSubmitted is false.
     */
    private boolean containcustomer = false, isFormSubmitted = false;
    /**
     * SelectCustomer is set when typed or picked text matches a customer, and cleared when a new
     * search starts or the text is shorter than three characters. searchNewList tells the search
     * watcher that the text equals an existing suggestion, so the local query is skipped.
     */
    boolean SelectCustomer = false, searchNewList = false;
    /**
     * Suggestions for the user-defined list being built; addView assigns a new list for each such
     * field.
     */
    List<String> UserDefinedList;
    /**
     * Static map from a Bar Code field's index to the generated id of its EditText, so
     * onActivityResult can find the box for a scan result through the saved buttonPosition. Being
     * static, it outlives this activity, and addView overwrites it entry by entry when it runs
     * again.
     */
    private static Map<Integer, Integer> captionEditTextIds = new HashMap<Integer, Integer>();
    private static Map<Integer, Integer> mapLinearLayoutIds = new HashMap<Integer, Integer>();
    /**
     * Copy of LocationTrackService.mCurrentLocation taken when the activity object is constructed.
     * It is passed as this.location to generateGeoTaggedImage, while the stamped coordinates are
     * read fresh from the service.
     */
    Location location = LocationTrackService.mCurrentLocation;
    /**
     * Holds the same value as the literal 1 used as the request code for camera permission
     * requests.
     */
    private final int PERMISSION_ALL = 1;
    FormFragmentActivity.ImageURL imageURL = new FormFragmentActivity.ImageURL();

    /**
     * Keeps each LinkedDropDownManager created for a Dropdown field, in the order the fields are
     * drawn.
     */
    ArrayList<LinkedDropDownManager> allDropdownsSelectedValuespair = new ArrayList<>();
    /**
     * Entries for the Dropdown field being drawn. addView replaces the list for each Dropdown, so
     * each field keeps its own list.
     */
    ArrayList<LinkedDropDownManager.LinkedDropDownEntity> linkedDropDownSingle = new ArrayList<>();

    /**
     * Hides the search progress dialog so it is not left showing over a stopped activity.
     * onDestroy repeats this for the case where the activity goes away directly.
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
     * Sets up the custom action bar with ok and cancel buttons, then builds the form through
     * addView. The ok listener is the only place that writes the edited values to the database.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_customfield_layout);
        llmain = findViewById(R.id.llMainLayout);
        mContext = EditCustomFieldActiivity.this;
        mBundle = new Bundle();
        customers = new ArrayList<>();
        db = new DatabaseHandler(mContext);
        dateTime = new DateTime();
        sharedPreferences = SharePref.loadSavedPreferences(mContext);

        // Replaces the action bar title with a custom view. The cast that follows needs the custom
        // view's parent to be a Toolbar, and zero insets let the view reach both edges.
        LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mCustomView = mInflater.inflate(R.layout.actionbar_contact_edit, null);
        ActionBar.LayoutParams layoutParams =
                new ActionBar.LayoutParams(
                        ActionBar.LayoutParams.MATCH_PARENT,
                        ActionBar.LayoutParams.MATCH_PARENT
                );

        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(mCustomView, layoutParams);
        ((Toolbar) mCustomView.getParent()).setContentInsetsAbsolute(0, 0);
        ImageView ok = mCustomView.findViewById(R.id.iv_customer_edit_ok);
        TextView textTile = mCustomView.findViewById(R.id.tvMessage);
        ImageView cancel = mCustomView.findViewById(R.id.iv_contact_edit_cancel);
        // Checks the fields, then saves. onClick returns at the first failing field, which leaves
        // the screen open with one toast naming that field, so the user corrects fields one at a
        // time, top to bottom.
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens when no fields were loaded or when isFormSubmitted is set.
                if (alFields.size() > 0 && !isFormSubmitted) {
                    // Logs the comma-joined values of every non-empty Checkboxes field before the
                    // checks; it changes no state.
                    for (int j = 0; j < alFields.size(); j++) {
                        if (alFields.get(j).getDatatype().equals("Checkboxes")) {
                            if(!alFields.get(j).getValue().equals(""))
                             Constants.Log("FS","checkValues :"+alFields.get(j).getValue());
                        }
                    }
                    for (int j = 0; j < alFields.size(); j++) {
                        // Only fields with getRequire() == 1 are checked. Predefined lists of both
                        // list types are checked first, and every required field then also goes
                        // through the empty-value checks below.
                        if (alFields.get(j).getRequire() == 1) {
                            if (alFields.get(j).getDatatype().equalsIgnoreCase("Predefined Lists")) {
                                if(alFields.get(j).getListType().equals("UserDefinedList")) {
                                    if (alFields.get(j).getValue().equalsIgnoreCase("")) {
                                        CommonValues.showCustomToast(mContext, getResources().getString(R.string.pls_select) + alFields.get(j).getName());
                                        return;
                                    }
                                }else if(alFields.get(j).getListType().equals("SystemDefinedList")){
                                    if (alFields.get(j).getValue().equalsIgnoreCase("")) {
                                        CommonValues.showCustomToast(mContext, getResources().getString(R.string.pls_select) + alFields.get(j).getName());
                                        return;
                                    }
                                }
                            }else{
                               Constants.Log("customfields","value :"+alFields.get(j).getValue());
                            }
                            // An empty value fails for the text-like, choice, date, time and bar
                            // code types. An Image field is judged by its slot in alImageList
                            // instead: it fails when there is no image URL, or when captions are
                            // enabled and the caption is null. Location and any other type pass
                            // with an empty value.
                            if (alFields.get(j).getValue().equals("")) {

                                Constants.Log("SubmitForm", "imageUrlUploaaded :" + alFields.get(j).getDatatype());
                                if (alFields.get(j).getDatatype().equalsIgnoreCase("Image")) {
                                    // Reads the slot with the same index j. The close icon
                                    // replaces a slot with an empty customFormImage, so a removed
                                    // image fails here.
                                    if (alImageList.get(j).getImageURL() == null) {
                                        CommonValues.showCustomToast(mContext, getResources().getString(R.string.pls_upload_image));
                                        return;
                                    } else if (alFields.get(j).getImageCaptionenable() == 1 && alImageList.get(j).getImageCaption() == null) {
                                        CommonValues.showCustomToast(mContext, getResources().getString(R.string.pls_enter_caption));
                                        return;

                                    }
                                } else if (alFields.get(j).getDatatype().equals("Textbox") ||
                                        alFields.get(j).getDatatype().equals("Textarea") ||
                                        alFields.get(j).getDatatype().equals("Number") ||
                                        alFields.get(j).getDatatype().equals("Date") ||
                                        alFields.get(j).getDatatype().equals("Time")||
                                        alFields.get(j).getDatatype().equals("Checkboxes")||
                                        alFields.get(j).getDatatype().equals("Dropdown")||
                                        alFields.get(j).getDatatype().equals("Radio")){
                                    CommonValues.showCustomToast(mContext, getResources().getString(R.string.pls_select) + alFields.get(j).getName());
                                    return;
                                } else if (alFields.get(j).getDatatype().equals("Bar Code")) {
                                    CommonValues.showCustomToast(mContext, getResources().getString(R.string.pls_select) + alFields.get(j).getName());
                                    return;
                                }
                            } else if (alFields.get(j).getDatatype().equals("Dropdown")) {
                                // A filled Dropdown is checked further down its linked chain.
                                // getMatchingSubList picks the entry for the chosen value, and
                                // checkSublistValidation walks its child lists.
                                LinkedDropDownManager.LinkedDropDownEntity singleDropDown = LinkedDropDownManager.getMatchingSubList(alFields.get(j).getCompleteLinkedDropDowns(), alFields.get(j).getValue());
                                if (!checkSublistValidation(singleDropDown)) {
                                    return;
                                }
                            }
                        }
                    }
                    // Saving runs in one try block. Any exception while building the JSON or
                    // writing to the database shows "custom field not updated" and keeps the
                    // screen open.
                    if(alFields.size() > 0){

                        try {
                            // For each field, pk ends its search as the id of that field's saved
                            // entry, or 0. After the loop it still holds the last field's result,
                            // which sets the state of the whole record.
                            int pk = 0;
                            JSONObject obj = null;

                            JSONArray customFieldsList = new JSONArray();
                            for (int i = 0; i < alFields.size(); i++) {
                                // Searches the saved entries for one with the same field id. For
                                // example, field id 42 matching a saved entry with id 7 gives pk 7
                                // and recordState 2; no match gives 0 and recordState 1. Each
                                // non-matching entry sets pk to 0 before the loop moves on, so an
                                // id from the previous field cannot carry over. With no saved
                                // entries, pk stays 0 for every field.
                                if(customFieldsData.size() > 0) {
                                    for (int k = 0; k < customFieldsData.size(); k++) {
                                        if (alFields.get(i).getId() == customFieldsData.get(k).field_id_fk) {
                                            pk = customFieldsData.get(k).id;
                                            break;
                                        } else {
                                            pk = 0;
                                        }
                                    }
                                }
                                // Each entry carries the customer's temp id, the field type, id
                                // and value, the geotag flag, the coordinates and an image object.
                                // addView later reads field_value and customFormImage back from
                                // these same keys, by position.
                                obj = new JSONObject();
                                obj.put("tempCustomerId",TabMainActivity.visitDetails.getCustomers().getTempCustomerId());
                                // Predefined lists of either kind are stored with fieldType
                                // "Dropdown".
                                if (alFields.get(i).getDatatype().equals("Predefined Lists"))
                                    obj.put("fieldType", "Dropdown");
                                else
                                    obj.put("fieldType", alFields.get(i).getDatatype());
                                obj.put("field_id_fk", alFields.get(i).getId());
                                obj.put("field_value", alFields.get(i).getValue());
                                obj.put("geoTagEnable", alFields.get(i).getGeoenable());

                                obj.put("id", pk);

                                obj.put("imageCaptionEnable", alFields.get(i).getImageCaptionenable());
                                obj.put("latitude", alFields.get(i).getLatitude());
                                obj.put("longitude", alFields.get(i).getLongitude());
                                if (pk != 0) {
                                    obj.put("recordState", 2);
                                } else {
                                    obj.put("recordState", 1);
                                }
                                // Stays an empty JSON object unless the field is an Image with a
                                // picked image.
                                JSONObject CustomFormImageobj = new JSONObject();
                                if (alFields.get(i).getDatatype().equals("Image") && alImageList.get(i).getImageURL() != null) {

                                    CustomFormImageobj.put("field_id_fk", alFields.get(i).getId());
                                    JSONObject imageURLObj = new JSONObject();
                                    imageURLObj.put("imageFileName", alImageList.get(i).getImageURL().getImageFileName());
                                    imageURLObj.put("imageFilePath", alImageList.get(i).getPath());
                                    // A file name containing "http" is a remote image, so
                                    // imageName is sent empty. A local image keeps its generated
                                    // name, such as "<timestamp>_3.png" for field 3.
                                    if (alImageList.get(i).getImageURL().getImageFileName().contains("http")) {
                                        imageURLObj.put("imageName", "");
                                    } else {
                                        imageURLObj.put("imageName", alImageList.get(i).getImageURL().getImageName());
                                    }


                                    CustomFormImageobj.put("imageURL", imageURLObj);
                                    CustomFormImageobj.put("image_Caption", alImageList.get(i).getImageCaption());
                                }
                                obj.put("customFormImage", CustomFormImageobj);
                                customFieldsList.put(obj);


                            }

                            // The whole form is kept as one string. The JSON array's text becomes
                            // the record's sub string, which addView parses back into CustomFields
                            // the next time the screen opens.
                            customFields = new CustomFieldsData();
                            customFields.setSubString(customFieldsList.toString());
                            customFields.setTempCustomerId(TabMainActivity.visitDetails.getCustomers().getTempCustomerId());
                            // State 1 or 2 follows the pk of the last field, as set in the loop
                            // above.
                            if (pk == 0) {
                                customFields.setRecordState(1);
                            } else {
                                customFields.setRecordState(2);
                            }
                            customFields.setSync(false);

                            // Writes the custom field record first, then marks the customer itself
                            // as changed.
                            db.insertCustomFields(customFields);

                            // The current visit's customer gets recordState 2, synced false and
                            // updatedOn as a GMT "yyyy-MM-dd HH:mm:ss" string, marking the
                            // customer changed alongside its custom fields.
                            Customers customers = TabMainActivity.visitDetails.getCustomers();
                            customers.setRecordState(2);
                            customers.setSynced(false);
                            customers.setUpdatedOn(dateTime.GetDateFromTimeStampString(dateTime.getCurrentTimestamp(), "yyyy-MM-dd HH:mm:ss", Constants.ConstaTimeZoneGMT));
                            db.updateOffLineCustomerByTempId(customers);
                            CommonValues.showCustomToast(mContext, "custom field updated");
                            // The screen closes only after both database writes return without an
                            // exception.
                            finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                            CommonValues.showCustomToast(mContext, "custom field not updated");
                        }
                    }

                    Constants.Log("add new customer fields", "alFields :" + alFields);
                }
            }
        });

        // Cancel goes back without saving; edits held in alFields are dropped with the activity.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The views are built after the action bar listeners exist. The ok handler reads alFields,
        // which addView fills.
        addView();
    }
    /**
     * Walks a linked dropdown chain depth first. At each level, a required child label with an
     * empty value fails with a toast naming that label. Otherwise, if the level has child lists,
     * the child matching the label's current value is checked the same way. Example: a chosen
     * value whose required child label "Area" is empty shows the select message for "Area" and
     * returns false; a level with no child list returns true.
     */
    private boolean checkSublistValidation(LinkedDropDownManager.LinkedDropDownEntity singleDropDown) {
        if(singleDropDown.getChildListLabel() != null) {
            if (singleDropDown.getChildListLabel().getRequire() == 1 && singleDropDown.getChildListLabel().getValue().equals("")) {
                CommonValues.showCustomToast(mContext, getResources().getString(R.string.pls_select) + singleDropDown.getChildListLabel().getName());
                return false;
            }
        }
        if (singleDropDown.getChildList().size() > 0) {
            LinkedDropDownManager.LinkedDropDownEntity childSingleDropDown = LinkedDropDownManager.getMatchingSubList(singleDropDown.getChildList(), singleDropDown.getChildListLabel().getValue());
            return checkSublistValidation(childSingleDropDown);
        } else {
            return true;
        }
    }
    /**
     * Opens the camera for viewPosition when the ManuallySettings preference is above 0, then
     * resets it to 0 so this happens once per setting.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (sharedPreferences.getInt("ManuallySettings", 0) > 0) {
            cameraSelectionProcessed(viewPosition);
            SharePref.savePreferences(mContext, "ManuallySettings", 0);
        }
    }

    /**
     * Loads the definitions and saved values, fills alFields and alImageList, then draws one block
     * per field into llmain. The two loops must run in this order, because the drawing loop reads
     * values and image slots by index.
     */
    public void addView() {
        // A null or empty definition list draws nothing. alFields then stays empty and the ok
        // button does nothing.
        List<CustomField> customFields = db.getCustomField();
        alImageList = new ArrayList<>();
        if (customFields != null && customFields.size() > 0) {
            // Saved values are keyed by the temp id of the current visit's customer.
            customFieldsList = db.getAllCustomFieldsByCustomeridTempIdFromDB(TabMainActivity.visitDetails.getCustomers().getTempCustomerId());
            if (customFieldsList.size() > 0) {
                // Gson needs the TypeToken to parse a generic list; only the first row is used.
                Type type = new TypeToken<List<CustomFields>>() {
                }.getType();
                customFieldsData = new Gson().fromJson(customFieldsList.get(0).getSubString(), type);

            }
          for (int i = 0; i < customFields.size(); i++) {
                FormField mForm = new FormField();
                mForm.setDatatype(customFields.get(i).getFieldType());
                mForm.setEditable(customFields.get(i).getEditField());
                mForm.setListType(customFields.get(i).getListType());
                mForm.setListName(customFields.get(i).getListName());
                mForm.setAlOptions(customFields.get(i).getOption());
                mForm.setGeoenable(customFields.get(i).getGeoTagEnable());
                mForm.setImageCaptionenable(customFields.get(i).getImageCaptionEnable());
                mForm.setId(customFields.get(i).getFieldId());
                mForm.setName(customFields.get(i).getLabelName());
                mForm.setRequire(customFields.get(i).getMandField());


                // Saved values are matched to definitions by position, not by field id: definition
                // i gets saved entry i's value. When there are fewer saved entries than
                // definitions, this block sets no value for the extra fields.
                if (customFieldsData.size() > 0) {
                    if (i < customFieldsData.size()) {
                        mForm.setValue(customFieldsData.get(i).field_value);
                        // Image definitions rebuild the saved image slot. A file name containing
                        // "http" is kept as the link; otherwise the local imageFilePath becomes
                        // the file name, so the drawing code can decode it from disk. Missing
                        // image data leaves an empty slot.
                        if (customFields.get(i).getFieldType().equalsIgnoreCase("Image")) {
                            if (customFieldsData.get(i).customFormImage != null) {
                                if (customFieldsData.get(i).customFormImage.imageURL != null) {
                                    customFormImage customFormImage = new customFormImage();
                                    FormFragmentActivity.ImageURL imageURL = new FormFragmentActivity.ImageURL();
                                    if (customFieldsData.get(i).customFormImage.imageURL.imageFileName != null) {
                                        if (customFieldsData.get(i).customFormImage.imageURL.imageFileName.contains("http")) {
                                            imageURL.setImageFileName(customFieldsData.get(i).customFormImage.imageURL.imageFileName);
                                        } else {
                                            imageURL.setImageFileName(customFieldsData.get(i).customFormImage.imageURL.imageFilePath);
                                        }
                                    }
                                    imageURL.setImageName(customFieldsData.get(i).customFormImage.imageURL.imageName);
                                    customFormImage.setImageURL(imageURL);
                                    customFormImage.setPath(customFieldsData.get(i).customFormImage.imageURL.imageFilePath);
                                    customFormImage.setImageCaption(customFieldsData.get(i).customFormImage.image_Caption);
                                    alImageList.add(customFormImage);
                                } else {
                                    alImageList.add(new customFormImage());
                                }
                            } else {
                                alImageList.add(new customFormImage());
                            }
                        } else {
                            customFormImage customFormImage = new customFormImage();
                            alImageList.add(customFormImage);
                        }
                    } else if (mForm.getDatatype().equalsIgnoreCase("Image")) {
                        customFormImage customFormImage = new customFormImage();
                        alImageList.add(customFormImage);
                    } else {
                        customFormImage customFormImage = new customFormImage();
                        alImageList.add(customFormImage);
                    }
                } else {
                    // With no saved record, every field starts empty.
                    mForm.setValue("");
                    customFormImage customFormImage = new customFormImage();
                    alImageList.add(customFormImage);
                }
                // Each pass adds exactly one slot to alImageList and one FormField to alFields, so
                // both lists keep the same length.
                alFields.add(mForm);

            }
            // Clears any existing views before drawing.
            llmain.removeAllViews();
            // mParam is a single LayoutParams object shared by the inputs of many fields. Every
            // setMargins call below writes the same margins into that one object.
            LinearLayout.LayoutParams mParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // A 120-pixel height for the linked dropdown boxes, passed to LinkedDropDownManager.
            LinearLayout.LayoutParams mParamLLSquares = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 120);
            LinearLayout.LayoutParams checkParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            checkParam.setMargins(0, 0, 0, 0);


            // Each branch adds a label, an input and a listener that writes back into alFields, or
            // into alImageList for captions, at a captured index f. The listeners capture f
            // because the loop variable i cannot be used inside anonymous classes.
            for (int i = 0; i < alFields.size(); i++) {
                LinearLayout llInner = new LinearLayout(mContext);
                llInner.setOrientation(LinearLayout.VERTICAL);
                llInner.setPadding(15, 15, 15, 15);
                Constants.Log("FS","datatype : "+alFields.get(i).getDatatype());
                // A user-defined predefined list: an autocomplete box whose suggestions are the
                // field's own comma-separated options, filtered by the typed text.
                if (alFields.get(i).getDatatype().equals("Predefined Lists") && alFields.get(i).getListType().equals("UserDefinedList")) {

                    TextView tvValue = new TextView(mContext);
                    if (alFields.get(i).getRequire() == 1) {
                        tvValue.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.asterisk, 0);
                        tvValue.setCompoundDrawablePadding(5);
                    }
                    tvValue.setText(alFields.get(i).getName());
                    tvValue.setTypeface(null, Typeface.BOLD);
                    LinearLayout.LayoutParams mParamTxtHeader = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    mParamTxtHeader.setMargins(0, 0, 0, 10);
                    tvValue.setLayoutParams(mParamTxtHeader);
                    llInner.addView(tvValue);
                    UserDefinedList = new ArrayList<>();
                    final AutoCompleteTextView mAutoCompleteTextView = new AutoCompleteTextView(mContext);
                    // Id 8000 + i lets later code find this box by field index, for example 8003
                    // for field 3.
                    mAutoCompleteTextView.setId((i+8000));
                    mAutoCompleteTextView.setBackgroundResource(R.drawable.edt_back);
                    mAutoCompleteTextView.setHint(getResources().getString(R.string.enter) + alFields.get(i).getListName());
                    llInner.addView(mAutoCompleteTextView);
                    final PreDefined mPredefined = new PreDefined();
                    mPredefined.setOptionList(Sorting.ascending((ArrayList<String>) UserDefinedList));
                    alFields.get(i).setPreDefined(mPredefined);
                    ArrayList<String> arrSplitString = new ArrayList<>();
                    // Options come from definition i's comma-separated predefined option list; for
                    // example, "north,south,east" gives three options.
                    String[] split = customFields.get(i).getPredefined_option_list().split(",");
                    for (int k = 0; k < split.length; k++) {
                        arrSplitString.add(split[k]);
                    }
                    alFields.get(i).setAlOptions(arrSplitString);

                    // The first suggestion list holds only the first option, and only when the
                    // saved value equals it, ignoring case.
                    if (alFields.get(i).getAlOptions().size() > 0) {
                        if (alFields.get(i).getValue().equalsIgnoreCase(alFields.get(i).getAlOptions().get(0))) {
                            UserDefinedList.add(alFields.get(i).getAlOptions().get(0));
                        }

                    }
                    if (UserDefinedList.size() > 0) {
                        PreDefined mPredefinedNew = new PreDefined();
                        mPredefinedNew.setOptionList(Sorting.ascending((ArrayList<String>) UserDefinedList));
                        alFields.get(i).setPreDefined(mPredefinedNew);
                        ArrayAdapter<String> mAdapter = new ArrayAdapter<>(mContext, android.R.layout.simple_spinner_dropdown_item, UserDefinedList);
                        mAutoCompleteTextView.setAdapter(mAdapter);
                        mAdapter.notifyDataSetChanged();
                        // Records false for this field when the first suggestion differs from the
                        // box text. At this point the box is still empty, so any suggestion
                        // present sets the entry.
                        if (!UserDefinedList.get(0).toString().equalsIgnoreCase(mAutoCompleteTextView.getText().toString())) {
                            SelectUserDefinedValue.put(i, false);
                        }
                    }
                    final int f = i;
                    mAutoCompleteTextView.setEnabled(true);
                    // The value changes here, when a suggestion is picked; typing alone does not
                    // write the value.
                    mAutoCompleteTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // The box already holds the picked suggestion. The text watcher
                            // rebuilt the list on that text, so position no longer points at it.
                            for (String str : UserDefinedList) {
                                alFields.get(f).setValue(mAutoCompleteTextView.getText().toString());
                            }
                        }
                    });

                    // Rebuilds the suggestions from the options once at least three characters are
                    // typed; shorter text leaves the last list in place.
                    mAutoCompleteTextView.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }

                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            if (s.length()>=3) {
                                UserDefinedList.clear();
                                for (String str : alFields.get(f).getAlOptions()) {
                                    // A case-insensitive substring match. With options north,
                                    // south and east, typing "OUT" keeps only "south".
                                    if (str.toLowerCase().contains(s.toString().toLowerCase())) {
                                        UserDefinedList.add(str);
                                    }
                                }
                                if(UserDefinedList.size() > 0) {
                                    PreDefined mPredefinedNew = new PreDefined();
                                    mPredefinedNew.setOptionList(Sorting.ascending((ArrayList<String>) UserDefinedList));
                                    alFields.get(f).setPreDefined(mPredefinedNew);
                                    DebugFile.generateFieldSenseDebugLog("FormFragmentAcitivity UserDefinedList selected option="+s.toString()+"Predefined set data"+alFields.get(f).getPreDefined());
                                    ArrayAdapter<String> mAdapter = new ArrayAdapter<>(mContext, android.R.layout.simple_spinner_dropdown_item,
                                            alFields.get(f).getPreDefined().getOptionList());
                                    mAutoCompleteTextView.setAdapter(mAdapter);
                                    mAdapter.notifyDataSetChanged();
                                    // Same first-suggestion check as when the box is built, now
                                    // run on the filtered list.
                                    if (!UserDefinedList.get(0).toString().equalsIgnoreCase(mAutoCompleteTextView.getText().toString())) {
                                        SelectUserDefinedValue.put(f, false);
                                    }
                                }

                            }
                        }
                    });

                    // The adapter is attached, then setText runs after the watcher is in place. A
                    // saved value of three or more characters therefore rebuilds the suggestions
                    // from it at once.
                    mAutoCompleteTextView.setAdapter(
                            new ArrayAdapter<>(mContext, android.R.layout.simple_spinner_dropdown_item, alFields.get(i).getPreDefined().getOptionList()));
                    mAutoCompleteTextView.setText(alFields.get(i).getValue());
                    llmain.addView(llInner);
                }else if(alFields.get(i).getDatatype().equals("Predefined Lists") && alFields.get(i).getListType().equals("SystemDefinedList")){
                   // strings is shared by the item click listener and the search watcher; both
                   // read it and rebuild it.
                   final List<String> strings = new ArrayList<>();
                    TextView tvValue = new TextView(mContext);
                    if (alFields.get(i).getRequire() == 1) {
                        tvValue.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.asterisk, 0);
                        tvValue.setCompoundDrawablePadding(5);
                    }
                    tvValue.setText(alFields.get(i).getName());
                    tvValue.setTypeface(null, Typeface.BOLD);
                    LinearLayout.LayoutParams mParamTxtHeader = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    mParamTxtHeader.setMargins(0, 0, 0, 10);
                    tvValue.setLayoutParams(mParamTxtHeader);
                    llInner.addView(tvValue);

                    // A system-defined list: an autocomplete box that searches customers, locally
                    // or through the server, and stores the customer that is picked.
                    final AutoCompleteTextView mAutoCompleteTextView = new AutoCompleteTextView(mContext);
                    mAutoCompleteTextView.setId((i+8000));
                    mAutoCompleteTextView.setBackgroundResource(R.drawable.edt_back);
                    mAutoCompleteTextView.setHint(getResources().getString(R.string.enter) + alFields.get(i).getListName());
                    llInner.addView(mAutoCompleteTextView);

                    // setText runs before the watcher is attached, so showing the saved value does
                    // not start a search.
                    containcustomer = true;

                    final PreDefined mPredefined = new PreDefined();
                    mPredefined.setOptionList(strings);
                    alFields.get(i).setPreDefined(mPredefined);
                    mAutoCompleteTextView.setText(alFields.get(i).getValue());
                    final int f = i;
                    // Resolves the picked line back to a customer. With more than one suggestion
                    // it reads the clicked row from the adapter; with one it uses that entry. Text
                    // from the last '-' on is dropped, so "alpha - east" becomes "alpha". The
                    // first customer whose name or print-as name equals this, ignoring case, fills
                    // the value, customer name and id. With no match these stay as they were.
                    mAutoCompleteTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            for (String str : strings) {
                                String customername = "";
                                if (strings.size() > 1) {
                                    customername = (String) parent.getItemAtPosition(position);
                                } else {
                                    customername = strings.get(0);
                                }
                                if (customername.contains("-")) {
                                    customername = customername.substring(0, customername.lastIndexOf('-')).trim();
                                }

                                for (Customers customerName : customers) {
                                    if (customername.equalsIgnoreCase(customerName.getCustomerName().trim())
                                            || (customername.equalsIgnoreCase(customerName.getCustomerPrintas().trim()))) {
                                        SelectCustomer = true;
                                        alFields.get(f).setValue(customername);
                                        alFields.get(f).setCustomerName(customerName.getCustomerName());
                                        alFields.get(f).setCustomerid(String.valueOf(customerName.getId()));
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
                        public void afterTextChanged(final Editable s) {
                            // Text set by picking a suggestion is skipped, so only typed edits
                            // search and clear the value.
                            if (!mAutoCompleteTextView.isPerformingCompletion()) {

                                // Fewer than three characters start no search and only clear
                                // SelectCustomer.
                                if (s.length() >= 3) {
                                    final String textValue = s.toString();
                                    SelectCustomer = false;

                                    // When the text equals an existing suggestion, ignoring case,
                                    // searchNewList becomes true and the local search is skipped.
                                    // Otherwise the compared entries leave it false. With no
                                    // suggestions, the flag keeps its previous value.
                                    for (String str : strings) {

                                        if (str.equalsIgnoreCase(textValue)) {
                                            searchNewList = true;
                                            break;
                                        } else {
                                            searchNewList = false;
                                        }
                                    }
                                    // With offline permission, the search runs on the local
                                    // customer table. Without it, the server is asked when a
                                    // network is available, and otherwise a toast reports being
                                    // offline.
                                    if (Constants.getOfflinePermission(EditCustomFieldActiivity.this)) {
                                        if (!searchNewList) {
                                            strings.clear();
                                            customers.clear();
                                            String searchString = textValue;
                                            // Only the part before the first '-' is searched, so
                                            // "alpha-east" searches "alpha".
                                            if (searchString.contains("-")) {
                                                searchString = searchString.substring(0, searchString.indexOf('-'));
                                            }
                                            customers = db.fnGetOffLineCustomersByCustomerName(searchString);

                                            // Each row becomes "printas-location" when the
                                            // print-as name is non-empty and occurs in the typed
                                            // text, and "name-location" otherwise. The item click
                                            // listener later strips the part from the last '-' on.
                                            for(int i = 0;i < customers.size();i++){
                                                //Check customer print as exist in the search string
                                                if(!customers.get(i).getCustomerPrintas().isEmpty() && s.toString().contains(customers.get(i).getCustomerPrintas())){
                                                    strings.add(customers.get(i).getCustomerPrintas() + "-" + customers.get(i).getCustomerLocation());
                                                }else{
                                                    strings.add(customers.get(i).getCustomerName() + "-" + customers.get(i).getCustomerLocation());
                                                }
                                            }


                                            if (strings.size() > 0) {
                                                PreDefined mPredefinedNew = new PreDefined();
                                                mPredefinedNew.setOptionList(strings);
                                                alFields.get(f).setPreDefined(mPredefinedNew);
                                                ArrayAdapter<String> mAdapter = new ArrayAdapter<>(mContext,
                                                        android.R.layout.simple_spinner_dropdown_item,
                                                        alFields.get(f).getPreDefined().getOptionList());
                                                // The box is found again by its id, 8000 + f.
                                                AutoCompleteTextView autoCompleteTextViewUserList = findViewById(f + 8000);
                                                autoCompleteTextViewUserList.setAdapter(mAdapter);
                                                mAdapter.notifyDataSetChanged();
                                            }
                                        }
                                    } else {
                                        if (Constants.isNetworkAvailable(EditCustomFieldActiivity.this)) {
                                            // A new progress dialog is shown for each request and
                                            // hidden by the response or error callback.
                                            viewDialog = new ViewDialog(mContext);
                                            viewDialog.showDialog();
                                            // The typed text is encoded into the path. For
                                            // example, "alpha" gives
                                            // "search/customers/mobile/alpha/listOffline".
                                            String SERVICE = "search/customers/mobile/" + Uri.encode(mAutoCompleteTextView.getText().toString()) + "/listOffline";
                                            GetServiceCall mGetServiceCall = new GetServiceCall(mContext, SERVICE, GetServiceCall.TYPE_JSONOBJECT, GetServiceCall.TYPE_GET, true, Request.Priority.IMMEDIATE) {
                                                @Override
                                                public void response(String response) {
                                                    super.response(response);
                                                    viewDialog.hideDialog();
                                                    // The response is parsed as a UserResult; only
                                                    // status "SUCCESS" changes the lists.
                                                    UserResult generalResponse = new Gson().fromJson(response, UserResult.class);
                                                    if (generalResponse.getStatus().equals("SUCCESS")) {
                                                        Gson gson = new Gson();
                                                        Type userListType = new com.google.gson.reflect.TypeToken<List<Customers>>() {
                                                        }.getType();
                                                        // Writing the result back to JSON and parsing it
                                                        // with a TypeToken turns it into a typed customer
                                                        // list.
                                                        List responsePOJO = gson.fromJson(gson.toJson(generalResponse.getResult()), userListType);

                                                        customers.clear();
                                                        strings.clear();

                                                        customers = responsePOJO;
                                                        for (Customer customerName : (List<Customer>) responsePOJO) {
                                                            String searchstring = "";

                                                            // Each line uses the print-as name when it contains
                                                            // the typed text, and the customer name otherwise,
                                                            // followed by " - location" when a location exists.
                                                            // For example, name "alpha" with location "east"
                                                            // gives "alpha - east".
                                                            if (customerName.getCustomerLocation().equals("")) {
                                                                if (customerName.getCustomerPrintAs().contains(mAutoCompleteTextView.getText().toString()))
                                                                    searchstring = customerName.getCustomerPrintAs();
                                                                else
                                                                    searchstring = customerName.getCustomerName();
                                                            } else {
                                                                if (customerName.getCustomerPrintAs().contains(mAutoCompleteTextView.getText().toString()))
                                                                    searchstring = customerName.getCustomerPrintAs() + " - " + customerName.getCustomerLocation();
                                                                else
                                                                    searchstring = customerName.getCustomerName() + " - " + customerName.getCustomerLocation();
                                                            }

                                                            strings.add(searchstring.trim());
                                                            customerName.setSynced(true);
                                                            customerName.setCustomerPrintas(customerName.getCustomerPrintAs());
                                                            // Each returned customer is marked synced and, when
                                                            // offline permission is set, inserted into the local
                                                            // table so later offline searches can find it.
                                                            if (Constants.getOfflinePermission(mContext)) {
                                                                db.fnInsertCustomerForAPIForSearch(customerName);
                                                            }
                                                        }

                                                        if (strings.size() > 0) {
                                                            PreDefined mPredefinedNew = new PreDefined();
                                                            mPredefinedNew.setOptionList(strings);
                                                            alFields.get(f).setPreDefined(mPredefinedNew);
                                                            DebugFile.generateFieldSenseDebugLog("FormFragmentAcitivity SystemDefinedList selected customer="+s.toString()+"Predefined set data"+alFields.get(f).getPreDefined());
                                                            ArrayAdapter<String> mAdapter = new ArrayAdapter<>(mContext, android.R.layout.simple_spinner_dropdown_item,
                                                                    alFields.get(f).getPreDefined().getOptionList());
                                                            ((AutoCompleteTextView) findViewById(f + 8000)).setAdapter(mAdapter);
                                                            mAdapter.notifyDataSetChanged();
                                                            // Typing exactly the first suggestion counts as a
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
                                                    if (viewDialog != null) {
                                                        viewDialog.hideDialog();
                                                    }
                                                }
                                            };
                                            mGetServiceCall.start();
                                        } else {
                                            CommonValues.showCustomToast(EditCustomFieldActiivity.this, getResources().getString(R.string.app_offline_message));
                                        }
                                    }

                                } else {
                                    // Short text counts as no customer selected.
                                    SelectCustomer = false;
                                }

                            // Any typed edit, searched or not, clears the stored value; only a
                            // picked suggestion sets it again, through the item click listener. A
                            // required system list therefore fails the ok check until a suggestion
                            // is picked.
                            alFields.get(f).setValue("");
                            }
                        }




                    });
                    // The suggestion list is empty until a search runs, so the box starts with no
                    // suggestions.
                    mAutoCompleteTextView.setAdapter(new ArrayAdapter<>(mContext,
                            android.R.layout.simple_spinner_dropdown_item, alFields.get(i).getPreDefined().getOptionList()));
                    llmain.addView(llInner);


                } else if (alFields.get(i).getDatatype().equals("Textbox")) {
                    // A plain text box: a label, then an EditText filled with the saved value,
                    // whose every change is written to the field.
                    TextView tvValue = new TextView(mContext);
                    if (alFields.get(i).getRequire() == 1) {
                        tvValue.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.asterisk, 0);
                        tvValue.setCompoundDrawablePadding(5);
                    }
                    tvValue.setText(alFields.get(i).getName());
                    tvValue.setTypeface(null, Typeface.BOLD);
                    LinearLayout.LayoutParams mParamTxtHeader = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    mParamTxtHeader.setMargins(0, 0, 0, 10);
                    tvValue.setLayoutParams(mParamTxtHeader);
                    llInner.addView(tvValue);

                    final EditText edtZip = new EditText(mContext);
                    edtZip.setHint(alFields.get(i).getHint());
                    edtZip.setBackgroundResource(R.drawable.edt_back);
                    mParam.setMargins(5, 5, 0, 0);
                    edtZip.setLayoutParams(mParam);
                    llInner.addView(edtZip);
                    edtZip.setEnabled(true);
                    // getEditable() == 0 shows the value but disables editing.
                    if (alFields.get(i).getEditable() == 0) {
                        edtZip.setEnabled(false);
                    }

                    // Filled before the watcher is attached, so loading does not rewrite the
                    // value.
                    edtZip.setText(alFields.get(i).getValue());
                    final int f = i;
                    edtZip.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            // Writes on every keystroke, so alFields holds the current text
                            // whenever ok is pressed.
                            alFields.get(f).setValue(edtZip.getText().toString());
                            Constants.Log("Show Form", "edtText  at " + f + " : " + edtZip.getText().toString());

                        }

                        @Override
                        public void afterTextChanged(Editable s) {

                        }
                    });
                    llmain.addView(llInner);
                } else if (alFields.get(i).getDatatype().equals("Number")) {
                    TextView tvValue = new TextView(mContext);
                    if (alFields.get(i).getRequire() == 1) {
                        tvValue.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.asterisk, 0);
                        tvValue.setCompoundDrawablePadding(5);
                    }
                    tvValue.setText(alFields.get(i).getName());
                    tvValue.setTypeface(null, Typeface.BOLD);
                    LinearLayout.LayoutParams mParamTxtHeader = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    mParamTxtHeader.setMargins(0, 0, 0, 10);
                    tvValue.setLayoutParams(mParamTxtHeader);
                    llInner.addView(tvValue);

                    final EditText edtZip = new EditText(mContext);
                    edtZip.setHint(alFields.get(i).getHint());
                    edtZip.setBackgroundResource(R.drawable.edt_back);
                    mParam.setMargins(5, 5, 0, 0);
                    // A numeric keyboard that allows decimals; the value is still stored as text.
                    edtZip.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                    edtZip.setLayoutParams(mParam);
                    llInner.addView(edtZip);
                    edtZip.setEnabled(true);
                    // The text is set before the editable check and before the watcher is
                    // attached.
                    edtZip.setText(alFields.get(i).getValue());
                    if (alFields.get(i).getEditable() == 0) {
                        edtZip.setEnabled(false);
                    }
                    final int f = i;
                    edtZip.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            alFields.get(f).setValue(edtZip.getText().toString());
                            Constants.Log("Show Form", "edtText  at " + f + " : " + edtZip.getText().toString());

                        }

                        @Override
                        public void afterTextChanged(Editable s) {

                        }
                    });
                    llmain.addView(llInner);
                }else if (alFields.get(i).getDatatype().equals("Radio")) {
                    // Radio options are the definition's option text split on newlines.
                    ArrayList<String> alOption = new ArrayList<>();
                    String[] split = customFields.get(i).getOption().split("\n");
                    for (int k = 0; k < split.length; k++) {
                        alOption.add(split[k]);
                    }
                    TextView tvValue = new TextView(mContext);
                    if (alFields.get(i).getRequire() == 1) {
                        tvValue.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.asterisk, 0);
                        tvValue.setCompoundDrawablePadding(5);
                    }
                    tvValue.setText(alFields.get(i).getName());
                    tvValue.setTypeface(null, Typeface.BOLD);
                    LinearLayout.LayoutParams mParamTxtHeader = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    mParamTxtHeader.setMargins(0, 0, 0, 10);
                    tvValue.setLayoutParams(mParamTxtHeader);
                    llInner.addView(tvValue);
                    // Each button gets id 2000 + k, so the change listener can map the checked id
                    // back to option k; for example, id 2002 is the third option.
                    final RadioButton[] radioButtons = new RadioButton[alOption.size()];
                    RadioGroup rg = new RadioGroup(mContext);
                    rg.setOrientation(RadioGroup.VERTICAL);
                    if (alFields.get(i).getEditable() == 0) {
                        rg.setEnabled(false);
                    }
                    for (int k = 0; k < alOption.size(); k++) {
                        radioButtons[k] = new RadioButton(mContext);
                        radioButtons[k].setId(2000 + k);
                        rg.addView(radioButtons[k]);
                        radioButtons[k].setPadding(20, 0, 0, 0);
                        radioButtons[k].setText(alOption.get(k));
                        if (alFields.get(i).getEditable() == 0) {
                            radioButtons[k].setEnabled(false);
                        }
                        // The button matching the saved value is checked, ignoring case.
                        if (alFields.get(i).getValue().equalsIgnoreCase(alOption.get(k))) {
                            radioButtons[k].setChecked(true);
                        }

                    }
                    rg.setLayoutParams(mParam);
                    // Normalizes the saved value to the option's own spelling, so a saved "yes"
                    // with option "Yes" becomes "Yes". A value that matches no option is kept as
                    // it is.
                    for (int j = 0; j < alOption.size(); j++) {
                        if (alOption.get(j).equalsIgnoreCase(alFields.get(i).getValue())) {
                            alFields.get(i).setValue(alOption.get(j));
                            break;
                        }
                    }

                    llInner.addView(rg);
                    final int f = i;
                    // The listener's i is the checked button id, not the field index; f holds the
                    // field index.
                    rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(RadioGroup radioGroup, int i) {
                            for (int j = 0; j < alOption.size(); j++) {

                                if (i == 2000 + j) {
                                    alFields.get(f).setValue(alOption.get(j));
                                    break;
                                }

                            }
                        }
                    });

                    llmain.addView(llInner);
                } else if (alFields.get(i).getDatatype().equals("Dropdown")) {
                    // Dropdowns are drawn by LinkedDropDownManager from an entity list built here.
                    linkedDropDownSingle = new ArrayList<>();
                    ArrayList<String> alOption = new ArrayList<>();
                    String[] split = customFields.get(i).getOption().split("\n");
                    for (int k = 0; k < split.length; k++) {
                        alOption.add(split[k]);
                    }
                    alFields.get(i).setAlOptions(alFields.get(i).getValue());
                    // The list starts with the saved value, then every option that differs from
                    // it, ignoring case. Options A, B and C with value B give B, A, C. An empty
                    // value gives an empty first entry followed by A, B, C.
                    LinkedDropDownManager.LinkedDropDownEntity nlinkedDropDownEntity = new LinkedDropDownManager.LinkedDropDownEntity();
                    nlinkedDropDownEntity.setName(alFields.get(i).getValue());
                    linkedDropDownSingle.add(nlinkedDropDownEntity);
                    for (int m = 0 ; m < alOption.size();m++){
                        if(!alFields.get(i).getValue().equalsIgnoreCase(alOption.get(m))){
                            LinkedDropDownManager.LinkedDropDownEntity ilinkedDropDownEntity = new LinkedDropDownManager.LinkedDropDownEntity();
                            ilinkedDropDownEntity.setName(alOption.get(m));
                            linkedDropDownSingle.add(ilinkedDropDownEntity);
                        }
                    }

                    // The ok handler later reads this list through getCompleteLinkedDropDowns to
                    // check sub lists.
                    alFields.get(i).setCompleteLinkedDropDowns(linkedDropDownSingle);

                    // The manager receives the entity list, the layouts, alFields and index i, and
                    // draws the box. Any exception is printed and drawing continues with the next
                    // field.
                    try {
                        LinkedDropDownManager manager = new LinkedDropDownManager();
                        manager.setLinkedDropDownBoxForCustomField(alFields.get(i).getCompleteLinkedDropDowns(), mParam, mParamLLSquares, llmain, mContext,
                                alFields,llInner, i, i, 0, ("" + alFields.get(i).getId()), alFields.get(i).getName(),"edit");
                        allDropdownsSelectedValuespair.add(manager);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }else if (alFields.get(i).getDatatype().equals("Checkboxes")) {
                    // Checkboxes: one CheckBox per newline-separated option, checked according to
                    // the comma-separated saved value.
                    ArrayList<String> alOption = new ArrayList<>();
                    ArrayList<String> checkboxSelectedValues = new ArrayList<>();
                    String[] split = customFields.get(i).getOption().split("\n");
                    for (int k = 0; k < split.length; k++) {
                        alOption.add(split[k]);
                    }
                    TextView tvValue = new TextView(mContext);
                    if (alFields.get(i).getRequire() == 1) {
                        tvValue.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.asterisk, 0);
                        tvValue.setCompoundDrawablePadding(5);
                    }
                    tvValue.setText(alFields.get(i).getName());
                    tvValue.setTypeface(null, Typeface.BOLD);
                    LinearLayout.LayoutParams mParamTxtHeader = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    mParamTxtHeader.setMargins(0, 0, 0, 10);
                    tvValue.setLayoutParams(mParamTxtHeader);
                    llInner.addView(tvValue);

                    String checkValues = alFields.get(i).getValue();
                    String s[] = checkValues.split(",");

                    for (int j = 0; j < alOption.size(); j++) {
                        CheckBox cb = new CheckBox(mContext);
                        cb.setText(alOption.get(j));
                        cb.setPadding(20, 0, 0, 0);
                        cb.setLayoutParams(checkParam);
                        cb.setId(FormFragmentActivity.getIdforComponent());
                        // The click listener rebuilds the field value from the current value and
                        // this box's label; see getOnClickDoSomething.
                        cb.setOnClickListener(getOnClickDoSomething(cb, i, alOption, checkboxSelectedValues));
                        cb.setTextColor(Color.BLACK);
                        llInner.addView(cb);
                        if (alFields.get(i).getEditable() == 0) {
                            cb.setEnabled(false);
                        }

                        // A box is checked when any saved part equals its label, ignoring case.
                        // For a saved "red,blue", the red and blue boxes start checked.
                        for (int k = 0; k < s.length; k++) {
                            if (s[k].equalsIgnoreCase(alOption.get(j))) {
                                cb.setChecked(true);
                            }
                        }
                    }
                    // The value stays as loaded; clicks update it later.
                    alFields.get(i).setValue(checkValues);
                    llmain.addView(llInner);
                } else if (alFields.get(i).getDatatype().equals("Textarea")) {
                    // Textarea: a three-line, multi-line box with a ruled-lines background,
                    // following the same write-on-change rule as a text box.
                    TextView tvValue = new TextView(mContext);
                    if (alFields.get(i).getRequire() == 1) {
                        tvValue.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.asterisk, 0);
                        tvValue.setCompoundDrawablePadding(5);
                    }
                    tvValue.setText(alFields.get(i).getName());
                    tvValue.setTypeface(null, Typeface.BOLD);
                    LinearLayout.LayoutParams mParamTxtHeader = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    mParamTxtHeader.setMargins(0, 0, 0, 10);
                    tvValue.setLayoutParams(mParamTxtHeader);
                    llInner.addView(tvValue);

                    final EditText edtZip = new EditText(mContext);
                    edtZip.setHint(alFields.get(i).getHint());
                    edtZip.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                    edtZip.setLines(3);
                    edtZip.setGravity(Gravity.START);
                    edtZip.setBackgroundResource(R.drawable.textlines);
                    mParam.setMargins(5, 5, 0, 0);
                    edtZip.setLayoutParams(mParam);
                    llInner.addView(edtZip);
                    edtZip.setText(alFields.get(i).getValue());
                    if (alFields.get(i).getEditable() == 0) {
                        edtZip.setEnabled(false);
                    }
                    final int f = i;
                    edtZip.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            alFields.get(f).setValue(edtZip.getText().toString());
                            Constants.Log("Show Form", "edtText  at " + f + " : " + edtZip.getText().toString());

                        }

                        @Override
                        public void afterTextChanged(Editable s) {

                        }
                    });


                    llmain.addView(llInner);
                } else if (alFields.get(i).getDatatype().equals("Date")) {
                    TextView tvValue = new TextView(mContext);
                    if (alFields.get(i).getRequire() == 1) {
                        tvValue.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.asterisk, 0);
                        tvValue.setCompoundDrawablePadding(5);
                    }
                    tvValue.setText(alFields.get(i).getName());
                    tvValue.setTypeface(null, Typeface.BOLD);
                    LinearLayout.LayoutParams mParamTxtHeader = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    mParamTxtHeader.setMargins(0, 0, 0, 10);
                    tvValue.setLayoutParams(mParamTxtHeader);
                    llInner.addView(tvValue);

                    // A TextView shows the date; tapping it opens a picker.
                    final TextView etpickdate1 = new TextView(mContext);
                    etpickdate1.setText(alFields.get(i).getHint());
                    etpickdate1.setHint(getResources().getString(R.string.select_date));
                    mParam.setMargins(5, 5, 0, 0);
                    etpickdate1.setGravity(Gravity.CENTER_VERTICAL);
                    etpickdate1.setLayoutParams(mParam);
                    llInner.addView(etpickdate1);
                    etpickdate1.setText(alFields.get(i).getValue());

                    if (alFields.get(i).getEditable() == 0) {
                        etpickdate1.setEnabled(false);
                    }

                    // The calendar starts at the current time and keeps the last picked date, so
                    // the picker reopens there. The loaded text is not parsed into it, so after
                    // loading, the picker starts at today.
                    final Calendar myCalendar = Calendar.getInstance();
                    final int f = i;
                    final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear,
                                              int dayOfMonth) {
                            // monthOfYear is zero-based, matching Calendar.MONTH.
                            myCalendar.set(Calendar.YEAR, year);
                            myCalendar.set(Calendar.MONTH, monthOfYear);
                            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                            // Stored and shown as a two-digit day, two-digit month and four-digit
                            // year joined by dashes.
                            String myFormat = "dd-MM-yyyy";
                            SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
                            etpickdate1.setText(sdf.format(myCalendar.getTime()));
                            alFields.get(f).setValue(sdf.format(myCalendar.getTime()));

                        }
                    };

                    // Hides the keyboard before showing the picker.
                    etpickdate1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                            DatePickerDialog datePickerDialog = new DatePickerDialog(mContext, date, myCalendar
                                    .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                                    myCalendar.get(Calendar.DAY_OF_MONTH));

                            datePickerDialog.show();

                        }
                    });
                    llmain.addView(llInner);
                } else if (alFields.get(i).getDatatype().equals("Time")) {
                    TextView tvValue = new TextView(mContext);
                    if (alFields.get(i).getRequire() == 1) {
                        tvValue.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.asterisk, 0);
                        tvValue.setCompoundDrawablePadding(5);
                    }
                    tvValue.setText(alFields.get(i).getName());
                    tvValue.setTypeface(null, Typeface.BOLD);
                    LinearLayout.LayoutParams mParamTxtHeader = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    mParamTxtHeader.setMargins(0, 0, 0, 10);
                    tvValue.setLayoutParams(mParamTxtHeader);
                    llInner.addView(tvValue);

                    final TextView tvTime = new TextView(mContext);
                    tvTime.setText(alFields.get(i).getHint());
                    tvTime.setHint(getResources().getString(R.string.select_time));
                    mParam.setMargins(5, 5, 0, 0);
                    tvTime.setGravity(Gravity.CENTER_VERTICAL);
                    tvTime.setLayoutParams(mParam);
                    llInner.addView(tvTime);
                    tvTime.setText(alFields.get(i).getValue());
                    if (alFields.get(i).getEditable() == 0) {
                        tvTime.setEnabled(false);
                    }


                    final Calendar myCalendar = Calendar.getInstance();
                    final int f = i;
                    final TimePickerDialog.OnTimeSetListener date = new TimePickerDialog.OnTimeSetListener() {

                        @Override
                        public void onTimeSet(TimePicker timePicker, int hour, int minute) {
                            myCalendar.set(Calendar.HOUR_OF_DAY, hour);
                            myCalendar.set(Calendar.MINUTE, minute);
                            // Twelve-hour format: hour 14 and minute 5 give "02:05 PM".
                            String myFormat = "hh:mm aa";
                            SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
                            tvTime.setText(sdf.format(myCalendar.getTime()));
                            alFields.get(f).setValue(sdf.format(myCalendar.getTime()));
                        }
                    };

                    tvTime.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                            // The last argument, false, opens a twelve-hour picker.
                            TimePickerDialog datePickerDialog = new TimePickerDialog(mContext, date, myCalendar
                                    .get(Calendar.HOUR_OF_DAY), myCalendar.get(Calendar.MINUTE), false);
                            datePickerDialog.show();

                        }
                    });
                    llmain.addView(llInner);
                } else if (alFields.get(i).getDatatype().equals("Bar Code")) {
                    // Bar Code: a label block, then a row with a text box and a scan icon. The
                    // text can be typed or filled in from a scan.
                    TextView tvValue = new TextView(mContext);
                    if (alFields.get(i).getRequire() == 1) {
                        tvValue.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.asterisk, 0);
                        tvValue.setCompoundDrawablePadding(5);
                    }
                    tvValue.setText(alFields.get(i).getName());
                    tvValue.setTypeface(null, Typeface.BOLD);
                    LinearLayout.LayoutParams mParamTxtHeader = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    mParamTxtHeader.setMargins(0, 0, 0, 10);
                    tvValue.setLayoutParams(mParamTxtHeader);
                    llInner.addView(tvValue);


                    etText = new EditText(mContext);
                    etText.setHint(alFields.get(i).getHint());
                    etText.setBackgroundResource(R.drawable.edt_back);
                    // Records the generated id under the field index, so the scan result can be
                    // routed back to this box.
                    captionEditTextIds.put(i, FormFragmentActivity.getIdforComponent());
                    etText.setId(captionEditTextIds.get(i));
                    etText.setLines(3);
                    etText.setGravity(Gravity.START);
                    mParam.setMargins(5, 5, 0, 0);
                    etText.setLayoutParams(mParam);
                    if (alFields.get(i).getEditable() == 0) {
                        etText.setEnabled(false);
                    }


                    // The row splits its width 3:1 by weight, 1.5 for the text box and 0.5 for the
                    // icon.
                    LinearLayout hlayout = new LinearLayout(mContext);
                    hlayout.setOrientation(LinearLayout.HORIZONTAL);
                    LinearLayout.LayoutParams param_elements1 = new LinearLayout.LayoutParams(
                            0,
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            1.5f);
                    etText.setLayoutParams(param_elements1);
                    etText.setText(alFields.get(i).getValue());
                    hlayout.addView(etText, param_elements1);
                    ImageView imgQR = new ImageView(mContext);
                    LinearLayout.LayoutParams imgViewParams = new LinearLayout.LayoutParams(
                            0,
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            0.5f);
                    imgQR.setImageResource(R.drawable.qrcode);
                    // The icon takes id 5000 + i.
                    imgQR.setId(5000 + i);
                    imgQR.setLayoutParams(imgViewParams);
                    final int f = i;
                    imgQR.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Saves the field index under buttonPosition. onActivityResult reads
                            // it back from preferences, which keep it while the scanner activity
                            // runs.
                            SharePref.savePreferences(EditCustomFieldActiivity.this, "buttonPosition", f);
                            cameraSelectionProcessedForBarCode(f);
                        }
                    });
                    hlayout.addView(imgQR, imgViewParams);
                    final int f1 = i;
                    etText.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            // Typed or scanned text is written to the field on each change.
                            alFields.get(f1).setValue(s.toString());
                            Constants.Log("Show Form", "edtText  at " + f1 + " : " + s.toString());

                        }

                        @Override
                        public void afterTextChanged(Editable s) {

                        }
                    });


                    // The label block and the scan row are added as separate children of llmain.
                    llmain.addView(llInner);
                    llmain.addView(hlayout);
                } else if (alFields.get(i).getDatatype().equals("Image")) {
                    // Image: a header row with gallery and camera icons, a 400x400 image view, a
                    // close icon and an optional caption box.
                    RelativeLayout rlRoot = new RelativeLayout(mContext);
                    RelativeLayout.LayoutParams rlParamRoot = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    rlParamRoot.setMargins(5, 10, 5, 5);
                    rlRoot.setLayoutParams(rlParamRoot);


                    RelativeLayout.LayoutParams rlParamTvHeader = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    TextView tvHeader = new TextView(mContext);
                    if (alFields.get(i).getRequire() == 1) {
                        tvHeader.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.asterisk, 0);
                        tvHeader.setCompoundDrawablePadding(5);
                    }

                    ImageView iView_CamSelect = new ImageView(mContext);
                    ImageView iView_CamEdit = new ImageView(mContext);

                    if (alFields.get(i).getEditable() == 0) {
                        iView_CamEdit.setVisibility(View.INVISIBLE);
                        iView_CamSelect.setVisibility(View.INVISIBLE);
                    }

                    tvHeader.setText(alFields.get(i).getName());
                    tvHeader.setTypeface(null, Typeface.BOLD);

                    // CamSelect (id 101) sits at the right and opens the gallery; CamEdit (id 102)
                    // sits to its left and opens the camera. These fixed ids repeat for every
                    // Image field, and each header's RelativeLayout rules resolve them among its
                    // own children.
                    iView_CamSelect.setImageResource(R.drawable.hdpi_icon_select_pic);
                    iView_CamEdit.setImageResource(R.drawable.hdpi_icon_add_edit_pic_gray);

                    rlParamTvHeader.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    iView_CamSelect.setId(101);
                    iView_CamSelect.setPadding(15, 15, 15, 15);
                    iView_CamSelect.setLayoutParams(rlParamTvHeader);

                    RelativeLayout.LayoutParams rlParamIv_Edit = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    rlParamIv_Edit.addRule(RelativeLayout.LEFT_OF, 101);
                    iView_CamEdit.setId(102);
                    iView_CamEdit.setPadding(15, 15, 15, 15);
                    iView_CamEdit.setLayoutParams(rlParamIv_Edit);

                    LinearLayout llHeaderTvRight = new LinearLayout(mContext);
                    RelativeLayout.LayoutParams llHeaderTvRightRp = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    llHeaderTvRightRp.addRule(RelativeLayout.LEFT_OF, 102);
                    llHeaderTvRightRp.addRule(RelativeLayout.BELOW);
                    llHeaderTvRight.setLayoutParams(llHeaderTvRightRp);
                    tvHeader.setGravity(Gravity.LEFT);
                    tvHeader.setPadding(15, 5, 5, 5);
                    llHeaderTvRight.addView(tvHeader);

                    rlRoot.addView(llHeaderTvRight);

                    rlRoot.addView(iView_CamEdit);
                    rlRoot.addView(iView_CamSelect);

                    llmain.addView(rlRoot);


                    LinearLayout llInnerImage = new LinearLayout(mContext);
                    LinearLayout.LayoutParams mParamImage = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.MATCH_PARENT);
                    mParamImage.setMargins(20, 20, 20, 20);
                    llInnerImage.setOrientation(LinearLayout.HORIZONTAL);
                    ImageView imageContainer = new ImageView(mContext);
                    // The container takes the field index as its id, so onActivityResult finds it
                    // with findViewById(index).
                    imageContainer.setId(i);

                    imageContainer.setImageResource(R.drawable.ic_stub);
                    imageContainer.setLayoutParams(new LinearLayout.LayoutParams(400, 400));
                    llInnerImage.setLayoutParams(mParamImage);

                    llInnerImage.setGravity(Gravity.CENTER_HORIZONTAL);
                    llInnerImage.addView(imageContainer);

                    ImageView icon_close_image = new ImageView(mContext);
                    LinearLayout.LayoutParams iconCloseLL = new LinearLayout.LayoutParams(30, 30);
                    icon_close_image.setImageResource(R.drawable.hdpi_icon_close);
                    // The close icon takes id 5000 + i and starts hidden; onActivityResult shows
                    // it after a new pick.
                    icon_close_image.setId(5000 + i);
                    icon_close_image.setVisibility(View.INVISIBLE);
                    icon_close_image.setLayoutParams(iconCloseLL);

                    final int f = i, finalI = i;
                    // Removing an image resets the view to the stub and puts an empty slot at
                    // index f, so a required image fails the ok check until a new one is picked.
                    icon_close_image.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ImageView img = findViewById(f);
                            img.setImageResource(R.drawable.ic_stub);
                            ImageView img_close = findViewById(5000 + finalI);
                            img_close.setVisibility(View.INVISIBLE);
                            alImageList.set(f, new customFormImage());
                        }
                    });

                    // Draws the saved image. A link is loaded with Glide only when a network is
                    // available, with memory and disk caching off and a 200x200 centre crop; with
                    // no network, the error drawable is shown. A local path is decoded from disk.
                    // No file name also shows the error drawable.
                    if (alImageList.size() > 0) {
                        if (alImageList.get(i).getImageURL() != null && alImageList.get(i).getImageURL().getImageFileName() != null) {
                            imageUrl = alImageList.get(i).getImageURL().getImageFileName() == null ? "" : alImageList.get(i).getImageURL().getImageFileName();

                        }
                        // Tapping the image opens FilePreviewWV with the image location in
                        // "fileUrl".
                        final Intent wvIntent = new Intent(this, FilePreviewWV.class);
                        final String previewUrl = imageUrl;
                        if (alImageList.get(i).getImageURL() != null && alImageList.get(i).getImageURL().getImageFileName() != null) {
                            if (alImageList.get(i).getImageURL().getImageFileName().contains("http")) {
                                if (Constants.isNetworkAvailable(mContext)) {
                                    if (imageUrl.equals(null) && imageUrl.isEmpty()) {
                                        imageContainer.setImageResource(R.drawable.image_error_loading);
                                    } else {


                                        Glide.with(mContext).
                                                load(imageUrl).
                                                apply(RequestOptions.skipMemoryCacheOf(true)).
                                                apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE)).
                                                apply(new RequestOptions().placeholder(R.drawable.image_loading)
                                                        .error(R.drawable.image_error_loading)
                                                        .override(200, 200)
                                                        .centerCrop()).into(imageContainer);

                                    }

                                    imageContainer.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if (previewUrl.contains("http"))
                                                wvIntent.putExtra("fileUrl", previewUrl);
                                            else
                                                wvIntent.putExtra("fileUrl", previewUrl);
                                            startActivity(wvIntent);
                                        }
                                    });
                                }else{
                                    imageContainer.setImageResource(R.drawable.image_error_loading);
                                }
                            } else {
                                File file = new File(imageUrl);
                                Bitmap bmp = BitmapFactory.decodeFile(file.getAbsolutePath());
                                imageContainer.setImageBitmap(bmp);
                                imageContainer.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (previewUrl.contains("http"))
                                            wvIntent.putExtra("fileUrl", previewUrl);
                                        else
                                            wvIntent.putExtra("fileUrl", previewUrl);
                                        startActivity(wvIntent);
                                    }
                                });
                            }
                        } else {
                            imageContainer.setImageResource(R.drawable.image_error_loading);
                        }
                    } else {
                        imageContainer.setImageResource(R.drawable.image_error_loading);
                    }


                    llInnerImage.addView(icon_close_image);
                    llInnerImage.setLayoutParams(mParamImage);

                    llmain.addView(llInnerImage);
                    LinearLayout llInnerCaption = new LinearLayout(mContext);
                    LinearLayout.LayoutParams mParamCaption = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.MATCH_PARENT);
                    mParamCaption.setMargins(20, 20, 20, 20);
                    llInnerCaption.setOrientation(LinearLayout.HORIZONTAL);


                    // The caption box is created for every Image field but added to the screen
                    // only when captions are enabled; its watcher writes into the slot either way.
                    EditText editTextImageCaption = new EditText(mContext);
                    if (alFields.get(i).getImageCaptionenable() == 1) {
                        editTextImageCaption.setHint(getResources().getString(R.string.set_image_caption));
                        editTextImageCaption.setBackgroundResource(R.drawable.edt_back);
                        mParam.setMargins(5, 5, 0, 0);
                        editTextImageCaption.setLayoutParams(mParam);
                        llInnerCaption.addView(editTextImageCaption);
                        llmain.addView(llInnerCaption);
                    }

                    // Starts with the saved caption.
                    if (alImageList.size() > 0) {
                        editTextImageCaption.setText(alImageList.get(i).getImageCaption());
                    }
                    final int f1 = i;

                    // Each change sets the caption on the customFormImage already in slot f1 and
                    // puts that same object back.
                    editTextImageCaption.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            customFormImage customFormImage = alImageList.get(f1);
                            customFormImage.setImageCaption(editTextImageCaption.getText().toString());
                            alImageList.set(f1, customFormImage);
                            Constants.Log("Show Form", "edtText  at " + f1 + " : " + editTextImageCaption.getText().toString());

                        }

                        @Override
                        public void afterTextChanged(Editable s) {

                        }
                    });
                    Constants.Log("Form", "XML geotag :" + alFields.get(i).getGeoenable());

                    // Both picker icons refuse to open when CommonValues.getGPSStatus returns "N".
                    // The camera icon stores the index preference before calling
                    // cameraSelectionProcessed.
                    iView_CamEdit.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (CommonValues.getGPSStatus(mContext).equalsIgnoreCase("N")) {
                                CommonValues.showCustomToast(EditCustomFieldActiivity.this, getResources().getString(R.string.gps));
                            } else {
                                SharePref.savePreferences(mContext, "index", f1);
                                cameraSelectionProcessed(f1);
                            }
                        }
                    });
                    iView_CamSelect.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (CommonValues.getGPSStatus(mContext).equalsIgnoreCase("N")) {
                                CommonValues.showCustomToast(EditCustomFieldActiivity.this, getResources().getString(R.string.gps));
                            } else {

                                gallerySelectionProcessed(f1);
                            }

                        }
                    });
                } else if (alFields.get(i).getDatatype().equals("Location")) {
                    // Location: a disabled box showing the resolved address of the service's
                    // current location.
                    TextView tvValue = new TextView(mContext);
                    if (alFields.get(i).getRequire() == 1) {
                        tvValue.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.asterisk, 0);
                        tvValue.setCompoundDrawablePadding(5);
                    }
                    tvValue.setText(alFields.get(i).getName());
                    tvValue.setTypeface(null, Typeface.BOLD);
                    LinearLayout.LayoutParams mParamTxtHeader = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    mParamTxtHeader.setMargins(0, 0, 0, 10);
                    tvValue.setLayoutParams(mParamTxtHeader);
                    llInner.addView(tvValue);

                    EditText edtLocation = new EditText(mContext);

                    edtLocation.setHint(alFields.get(i).getHint());
                    edtLocation.setBackgroundResource(R.drawable.edt_back);
                    mParam.setMargins(5, 5, 0, 0);
                    edtLocation.setLayoutParams(mParam);
                    edtLocation.setEnabled(false);

                    Location mCurrentLocation = null;
                    if (LocationTrackService.mCurrentLocation != null) {
                        mCurrentLocation = LocationTrackService.mCurrentLocation;
                    }
                    if (LocationTrackService.mCurrentLocation != null) {
                        mCurrentLocation = LocationTrackService.mCurrentLocation;
                    }
                    // With a location, the field gets its coordinates and shows the address, or
                    // the lat and lon labels with raw numbers when the address is empty. Without
                    // one, it shows the not-available text and stores 0, 0.
                    if (mCurrentLocation != null) {
                        LocationTrackService mObj_LocPojo = new LocationTrackService();
                        String address = mObj_LocPojo.resolveAddress(mCurrentLocation, null, true, mContext);
                        alFields.get(i).setLatitude(mCurrentLocation.getLatitude());
                        alFields.get(i).setLongitude(mCurrentLocation.getLongitude());
                        if (!address.equalsIgnoreCase("")) {

                            edtLocation.setText(address);
                        } else {
                            edtLocation.setText(getResources().getString(R.string.lat) + mCurrentLocation.getLatitude() + getResources().getString(R.string.lon) + mCurrentLocation.getLongitude());
                        }
                    } else {
                        edtLocation.setText(getResources().getString(R.string.location_not_available));
                        alFields.get(i).setLatitude(0);
                        alFields.get(i).setLongitude(0);
                    }

                    llInner.addView(edtLocation);
                    llmain.addView(llInner);
                    // The shown text becomes the value, so the saved value is the address or
                    // coordinate text from the moment the form was opened.
                    alFields.get(i).setValue(edtLocation.getText().toString());
                } else {
                    // any other field type is shown as a plain text box
                    TextView tvValue = new TextView(mContext);
                    // Starts with only the hint; each change is written to the field, as in the
                    // text box branch.
                    if (alFields.get(i).getRequire() == 1) {
                        tvValue.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.asterisk, 0);
                        tvValue.setCompoundDrawablePadding(5);
                    }
                    tvValue.setText(alFields.get(i).getName());
                    tvValue.setTypeface(null, Typeface.BOLD);
                    LinearLayout.LayoutParams mParamTxtHeader = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    mParamTxtHeader.setMargins(0, 0, 0, 10);
                    tvValue.setLayoutParams(mParamTxtHeader);
                    llInner.addView(tvValue);

                    final EditText edtZip = new EditText(mContext);
                    edtZip.setHint(alFields.get(i).getHint());
                    edtZip.setBackgroundResource(R.drawable.edt_back);
                    mParam.setMargins(5, 5, 0, 0);
                    edtZip.setLayoutParams(mParam);
                    llInner.addView(edtZip);
                    if (alFields.get(i).getEditable() == 0) {
                        edtZip.setEnabled(false);
                    }
                    final int f = i;
                    edtZip.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            alFields.get(f).setValue(edtZip.getText().toString());
                            Constants.Log("Show Form", "edtText  at " + f + " : " + edtZip.getText().toString());

                        }

                        @Override
                        public void afterTextChanged(Editable s) {

                        }
                    });
                    llmain.addView(llInner);
                }

            }
        }
    }


    /**
     * Downloads and decodes an image from a URL, returning null on any failure. A local path with
     * no scheme makes new URL throw, which also gives null. Callers treat null as the signal to
     * load the image with Glide instead.
     */
    public static Bitmap getBitMap(String url) {
        Bitmap bitmap = null;
        InputStream in = null;
        BufferedInputStream buf = null;
        try {
            URLConnection connection = new URL(url).openConnection();
            connection.connect();
            in = connection.getInputStream();
            // An 8 KB buffer wraps the stream. Both streams are closed in finally, even when
            // decoding fails.
            buf = new BufferedInputStream(in, 8192);
            bitmap = BitmapFactory.decodeStream(buf);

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
        return bitmap;
    }

    /**
     * Handles three kinds of result: bar code scans (request codes above 100), gallery picks (1)
     * and camera captures (0). Any result code other than RESULT_OK is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Constants.Log("Form", "onActivityResult");
        String imageUrlUploaaded = "";
        customFormImage customFormImage = new customFormImage();
        if (resultCode == RESULT_OK) {
            Constants.Log("onActivityResult", "bundle :" + mBundle);
            // index comes from mBundle. A missing or unparsable value leaves 0, which targets the
            // first field.
            int index = 0;
            try {
                index = Integer.parseInt(mBundle.getString("index"));
            } catch (Exception e) {
                e.printStackTrace();
            }

            Constants.Log("onActivityResult", "index :" + mBundle.getString("index"));
            if (requestCode > 100) {
                // IntentIntegrator returns null for requests it did not start; null contents mean
                // the scan was cancelled.
                IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);

                if (result != null) {
                    if (result.getContents() == null) {
                        CommonValues.showCustomToast(this, "cancelled");
                    } else {
                        Log.d("MainActivity", "Scanned");

                        SharedPreferences sharedPref = SharePref.loadSavedPreferences(this);
                        // The target field is the buttonPosition preference saved before scanning,
                        // and its EditText is found through captionEditTextIds. Setting the text
                        // also fires that box's watcher, so the value is written twice with the
                        // same text.
                        int buttonPosition = sharedPref.getInt("buttonPosition", 0);

                        String scannedCode = result.getContents();

                        ((EditText) findViewById(captionEditTextIds.get(buttonPosition))).setText(scannedCode);
                        alFields.get(buttonPosition).setValue(result.getContents());
                    }
                }
            } else if (requestCode == 1) {
                // Gallery pick: shows the close icon, loads the picked image, resizes it through
                // CommonValues.getResizedBitmap with 600, stamps "Added from gallery" on it,
                // stores it as a PNG and records it in slot index.
                Uri selectedImageUri = data.getData();
                try {
                    Constants.Log("FS", "selectedImageUri :" + selectedImageUri);
                    ImageView img = findViewById(index);
                    img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    ImageView img_close = findViewById(5000 + (index));
                    img_close.setVisibility(View.VISIBLE);
                    DebugFile.generateFieldSenseDebugLog("Image picked from gallery");
                    mutableBitmap = CommonValues.getResizedBitmap(MediaStore.Images.Media.getBitmap(mContext.getContentResolver(), selectedImageUri), 600);

                    float scale = getResources().getDisplayMetrics().density;
                    Paint paint = new Paint();
                    paint.setColor(getResources().getColor(R.color.geotag_blue));
                    // The text size is chosen from the bitmap width by FormFragmentActivity.
                    paint.setTextSize(FormFragmentActivity.getTextsizeAccordingToDeviceManufacturer(mutableBitmap.getWidth(), mContext));
                    paint.setTextScaleX(1.0f);
                    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
                    FormFragmentActivity formOb = new FormFragmentActivity();
                    mutableBitmap = formOb.generateWatermarkTag(mContext, mutableBitmap, "Added from gallery", paint, index, "", (ImageView) findViewById(index));
                    // File names follow "<current timestamp>_<index>.png", for example
                    // "<timestamp>_2.png" for field 2.
                    final String filename = DateTime.getCurrentTimestamp() + "_" + index + ".png";
                    final String storedImagePath = DebugFile.genrateOfflineImage(filename, mutableBitmap);
                    FormFragmentActivity.ImageURL imURL = new FormFragmentActivity.ImageURL();
                    imURL.setImageFileName(storedImagePath);
                    imURL.setImageName(filename);
                    customFormImage.setImageURL(imURL);
                    customFormImage.setFileName(filename);
                    customFormImage.setPath(storedImagePath);
                    customFormImage.setFieldType("image");
                    alImageList.set(index, customFormImage);
                    img.setImageBitmap(mutableBitmap);

                    imageUrlUploaaded = imURL.getImageFileName();

                    final String finalImageUrl = imageUrlUploaaded;
                    final Intent wvIntent = new Intent(this, FilePreviewWV.class);
                    // When getBitMap returns null, Glide loads the stored path into the image view
                    // with a 200x200 centre crop.
                    mutableBitmap = getBitMap(finalImageUrl);
                    Log.d("EditSubExpenseDetails", "imageurl = " + finalImageUrl);
                    if (mutableBitmap == null) {
                        Glide.with(this).
                                load(finalImageUrl).
                                apply(new RequestOptions().placeholder(R.drawable.image_loading)
                                        .error(R.drawable.image_error_loading)
                                        .override(200, 200)
                                        .centerCrop()).into((ImageView) findViewById(index));
                    } else {
                        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                        mutableBitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes);
                        mutableBitmap.recycle();
                        ((ImageView) findViewById(index)).setImageBitmap(mutableBitmap);
                    }


                    ((ImageView) findViewById(index)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (finalImageUrl.contains("http"))
                                wvIntent.putExtra("fileUrl", finalImageUrl);
                            else
                                wvIntent.putExtra("fileUrl", finalImageUrl);
                            startActivity(wvIntent);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {

                // Camera capture: decodes only the bounds first, to read the photo size without
                // allocating pixels.
                BitmapFactory.Options bmOptions = new BitmapFactory.Options();
                bmOptions.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(mCurrentPhotoPath, bmOptions);
                // The scale factor is the smaller of width/500 and height/500, using integer
                // division. A 4000x3000 photo gives min(8, 6) = 6; the decoder rounds sample sizes
                // down to a power of two, so it decodes at a quarter of the size, 1000x750. A
                // photo under 500 px on either side gives 0, which decodes at full size.
                int photoW = bmOptions.outWidth;
                int photoH = bmOptions.outHeight;

                // Determine how much to scale down the image
                int scaleFactor = Math.min(photoW / 500, photoH / 500);

                // Decode the image file into a Bitmap sized to fill the view
                bmOptions.inJustDecodeBounds = false;
                bmOptions.inSampleSize = scaleFactor;
                bmOptions.inPurgeable = true;

                Bitmap bitmap = BitmapFactory.decodeFile(mCurrentPhotoPath, bmOptions);

                DebugFile.generateFieldSenseDebugLog("Image selected from camera");
                try {
                    String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED};
                    Cursor cursor = mContext.getContentResolver().query(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            projection,
                            MediaStore.Images.Media.DATE_ADDED,
                            null,
                            null);

                    if (cursor != null) {
                        if (cursor.moveToFirst()) {

                            do {
                                Uri uri = Uri.parse(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)));

                            } while (cursor.moveToNext());

                        }
                        cursor.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    // Shows the close icon; a missing view is caught and printed.
                    ImageView img_close = findViewById(5000 + (index));
                    img_close.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // A mutable ARGB_8888 copy is made because the geotag path draws onto it.
                    mutableBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                    imageURL = new FormFragmentActivity.ImageURL();
                    // Without geotagging, or with an empty photo path, the photo is stored as
                    // taken. Otherwise it is first stamped with the user, the time and the place.
                    if (alFields.get(index).getGeoenable() != 1 || mCurrentPhotoPath.equalsIgnoreCase("")) {
                        final String filename = DateTime.getCurrentTimestamp() + "_" + index + ".png";
                        final String storedImagePath = DebugFile.genrateOfflineImage(filename, mutableBitmap);
                        imageURL.setImageFileName(storedImagePath);
                        imageURL.setImageName(filename);
                        customFormImage.setImageURL(imageURL);
                        customFormImage.setFileName(filename);
                        customFormImage.setPath(storedImagePath);
                        customFormImage.setFieldType("image");
                        alImageList.set(index, customFormImage);
                        ((ImageView) findViewById(index)).setImageBitmap(mutableBitmap);
                    } else {
                        Constants.Log("Expense", "camera path :" + mCurrentPhotoPath);
                        float[] latlong = new float[2];
                        if (latlong[0] == 0.0) {
                            // Coordinates come from LocationTrackService.mCurrentLocation at
                            // capture time, or 0, 0 when no location is known.
                            if (LocationTrackService.mCurrentLocation != null) {
                                customFormImage.setLangitude(LocationTrackService.mCurrentLocation.getLongitude());
                                customFormImage.setLatitude(LocationTrackService.mCurrentLocation.getLatitude());

                            } else {
                                customFormImage.setLangitude(0.0);
                                customFormImage.setLatitude(0.0);
                            }

                        } else {
                            customFormImage.setLangitude(latlong[1]);
                            customFormImage.setLatitude(latlong[0]);

                        }
                        double latitude = customFormImage.getLatitude();
                        double lang = customFormImage.getLangitude();

                        Geocoder gcd = new Geocoder(this, Locale.getDefault());
                        Location location = new Location("");
                        location.setLatitude(latitude);
                        location.setLongitude(lang);

                        String address;
                        // The address is resolved only with a network. Offline, the lower two
                        // lines become the latitude and the longitude.
                        if (Constants.isNetworkAvailable(mContext)) {
                            LocationTrackService mObj_LocPojo = new LocationTrackService();
                            address = mObj_LocPojo.resolveAddress(location, null, true, mContext);
                        } else {
                            mText3 = String.valueOf(latitude);
                            mText4 = String.valueOf(lang);
                            mText2 = "";
                            address = "";
                        }

                        customFormImage.setCreatedOn(DateTime.getCurrentTimestamp());
                        // The local time is formatted as "dd MMM yyyy hh:mm aa" for the stamp.
                        String mCurrentDateForTimeZone1 = DateTime.GetDateFromTimeStampString(new Date().getTime(),
                                "dd MMM yyyy hh:mm aa", Constants.ConstaTimeZoneLocal);

                        customFormImage.setCreatedOn(DateTime.getCurrentTimestamp());
                        customFormImage.setCreatedOn(DateTime.getCurrentTimestamp());
                        alImageList.set(index, customFormImage);

                        DebugFile.generateFieldSenseDebugLog("Fetching geo-tag for captured image");
                        float scale = getResources().getDisplayMetrics().density;
                        Paint paint = new Paint();
                        paint.setColor(getResources().getColor(R.color.geotag_blue));
                        paint.setTextSize(FormFragmentActivity.getTextsizeAccordingToDeviceManufacturer(mutableBitmap.getWidth(), mContext));
                        paint.setTextScaleX(1.0f);
                        paint.setAntiAlias(true);
                        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));

                        mText1 = new CommonValues().getUserFirstName(mContext) + " " + new CommonValues().getUserLastName(mContext);

                        mText2 = mCurrentDateForTimeZone1;

                        if (!address.equals("")) {
                            // Long addresses are split at 60 characters across two lines. A
                            // 75-character address gives 60 characters on mText3 and 15 on mText4;
                            // 60 or fewer stay on mText3 with mText4 empty.
                            mText3 = address.length() > 60 ? address.substring(0, 60) : address;
                            mText4 = address.length() > 60 ? address.substring(60) : "";
                        } else {
                            mText3 = String.valueOf(latitude);
                            mText4 = String.valueOf(lang);
                            mText2 = mCurrentDateForTimeZone1;
                        }

                        // A stamping failure is printed, and the unstamped copy is stored instead.
                        try {
                            mutableBitmap = new FormFragmentActivity().generateGeoTaggedImage(this, latitude, lang, customFormImage, mutableBitmap,
                                    mText1, mText2, this.location, paint, mText3, mText4, ((ImageView) findViewById(index)));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Stored like a gallery pick, under "<timestamp>_<index>.png", replacing
                        // slot index.
                        final String filename = DateTime.getCurrentTimestamp() + "_" + index + ".png";
                        final String storedImagePath = DebugFile.genrateOfflineImage(filename, mutableBitmap);
                        imageURL.setImageFileName(storedImagePath);
                        imageURL.setImageName(filename);
                        customFormImage.setImageURL(imageURL);
                        customFormImage.setFileName(filename);
                        customFormImage.setPath(storedImagePath);
                        customFormImage.setFieldType("image");
                        alImageList.set(index, customFormImage);
                        ((ImageView) findViewById(index)).setImageBitmap(mutableBitmap);
                    }
                    ((ImageView) findViewById(index)).setAdjustViewBounds(true);
                    // The preview tap target is the stored file path.
                    imageUrlUploaaded = imageURL.getImageFileName();

                    final String finalImageUrl = imageUrlUploaaded;
                    final Intent wvIntent = new Intent(this, FilePreviewWV.class);
                    mutableBitmap = getBitMap(finalImageUrl);
                    Log.d("EditSubExpenseDetails", "imageurl = " + finalImageUrl);
                    if (mutableBitmap == null) {
                        Glide.with(this).
                                load(finalImageUrl).
                                apply(new RequestOptions().placeholder(R.drawable.image_loading)
                                        .error(R.drawable.image_error_loading)
                                        .override(200, 200)
                                        .centerCrop()).into((ImageView) findViewById(index));
                    } else {
                        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                        mutableBitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes);
                        mutableBitmap.recycle();
                        ((ImageView) findViewById(index)).setImageBitmap(mutableBitmap);
                    }


                    ((ImageView) findViewById(index)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (finalImageUrl.contains("http"))
                                wvIntent.putExtra("fileUrl", finalImageUrl);
                            else
                                wvIntent.putExtra("fileUrl", finalImageUrl);
                            startActivity(wvIntent);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }


        }


    }

    /**
     * Continues the camera or scanner flow after a permission prompt. Each branch first fills the
     * map with GRANTED for the permissions it needs, then overwrites entries from the results, so
     * a permission missing from the results counts as granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        List<String> permsList = new ArrayList<>();
        switch (requestCode) {

            case 1:

                // On API 23 to 28 the photo flow needs camera and external storage write; from API
                // 29 on it needs only the camera. Below API 23 this case does nothing.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < 29) {
                    Map<String, Integer> perms = new HashMap<>();
                    perms.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
                    perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                    for (int i = 0; i < permissions.length; i++) {
                        perms.put(permissions[i], grantResults[i]);
                    }
                    if (perms.get(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                            && perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        // A grant is reported as an "AccesstoCamera" event with the current
                        // timestamp through CleverTapManage before the camera opens.
                        HashMap<String, Object> clevertaphashmap = new HashMap<>();
                        clevertaphashmap.put("TimeStamp", DateTime.getCurrentTimestamp());
                        CleverTapManage obj_CleverTapManage = new CleverTapManage(getBaseContext(), "AccesstoCamera", clevertaphashmap, true);
                        obj_CleverTapManage.CleverTapUpdate();
                        // Clears ManuallySettings so onResume does not open the camera a second
                        // time.
                        SharePref.savePreferences(mContext, "ManuallySettings", 0);
                        try {
                            cameraSelectionProcessed(viewPosition);
                        } catch (Exception e) {
                        }
                    } else {
                        // Permission Denied
                        CommonValues.ShowDialogForDeny(mContext, getString(R.string.back_permission_camera),
                                getString(R.string.allow), getString(R.string.ok),
                                R.drawable.ic_expcamera, "EditCustom", viewPosition);
                    }
                    return;
                } else if (Build.VERSION.SDK_INT >= 29) {
                    Map<String, Integer> perms = new HashMap<>();
                    perms.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
                    for (int i = 0; i < permissions.length; i++) {
                        perms.put(permissions[i], grantResults[i]);
                    }
                         if (perms.get(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                        HashMap<String, Object> clevertaphashmap = new HashMap<>();
                        clevertaphashmap.put("TimeStamp", DateTime.getCurrentTimestamp());
                        CleverTapManage obj_CleverTapManage = new CleverTapManage(getBaseContext(), "AccesstoCamera", clevertaphashmap, true);
                        obj_CleverTapManage.CleverTapUpdate();
                        try {
                            cameraSelectionProcessed(viewPosition);
                        } catch (Exception e) {
                        }
                    } else {
                        // Permission Denied
                        if (sharedPreferences.getInt("CameraExitApp", 0) > 0) {
                            // Once CameraExitApp is set, the settings dialog is shown. Otherwise,
                            // a first denial (DenyCamera 0) shows the deny dialog with an allow
                            // option, and later denials show an alert. The counter goes up each
                            // time, so the second denial already switches to the alert.
                            CommonValues.settingDialog(getResources().getString(R.string.permission_camera), "Camera", mContext);
                        } else {
                            final int DENY = sharedPreferences.getInt("DenyCamera", 0);
                            if (DENY < 1) {
                                CommonValues.ShowDialogForDeny(mContext, getString(R.string.back_permission_camera),
                                        getString(R.string.allow), getString(R.string.ok),
                                        R.drawable.ic_expcamera, "EditCustom", viewPosition);
                            } else {
                                CommonValues.AlertDialog(getResources().getString(R.string.camera_deny), "EditCustom", mContext, viewPosition);
                            }
                            SharePref.savePreferences(mContext, "DenyCamera", DENY + 1);
                        }
                    }
                }


                break;
            // The bar code permission follows the same pattern with its own keys, BarCodeExitApp
            // and DenyBarCode, and starts the scan directly on a grant.
            case PERMISSION_ALL_BARCODE:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < 29) {
                    Map<String, Integer> perms = new HashMap<>();

                    perms.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
                    for (int i = 0; i < permissions.length; i++) {
                        perms.put(permissions[i], grantResults[i]);
                    }
                    if (perms.get(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {

                        SharePref.savePreferences(EditCustomFieldActiivity.this, "ManuallySettings", 0);
                        // Scans all code formats with camera id 0, a beep, the prompt "SCAN" and
                        // no barcode image kept.
                        IntentIntegrator scanIntegrator = new IntentIntegrator(EditCustomFieldActiivity.this);
                        scanIntegrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
                        scanIntegrator.setBeepEnabled(true);
                        scanIntegrator.setCameraId(0);
                        scanIntegrator.setPrompt("SCAN");
                        scanIntegrator.setBarcodeImageEnabled(false);
                        scanIntegrator.initiateScan();
                    } else {
                        CommonValues.ShowDialogForDeny(EditCustomFieldActiivity.this, getString(R.string.back_permission_camera),
                                getString(R.string.allow), getString(R.string.ok), R.drawable.ic_expcamera, "EditcustBarCode", viewPosition);
                    }


                    return;
                } else if (Build.VERSION.SDK_INT >= 29) {
                    Map<String, Integer> perms = new HashMap<>();

                    perms.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
                    for (int i = 0; i < permissions.length; i++) {
                        perms.put(permissions[i], grantResults[i]);
                    }
                    if (perms.get(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                        try {

                            IntentIntegrator scanIntegrator = new IntentIntegrator(EditCustomFieldActiivity.this);
                            scanIntegrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
                            scanIntegrator.setBeepEnabled(true);
                            scanIntegrator.setCameraId(0);
                            scanIntegrator.setPrompt("SCAN");
                            scanIntegrator.setBarcodeImageEnabled(false);
                            scanIntegrator.initiateScan();
                        } catch (Exception e) {

                        }
                    } else {
                        // Permission Denied
                        if (sharedPreferences.getInt("BarCodeExitApp", 0) > 0) {
                            CommonValues.settingDialog(getResources().getString(R.string.permission_camera), "EditcustBarCode", mContext);
                        } else {
                            final int DENY = sharedPreferences.getInt("DenyBarCode", 0);
                            if (DENY < 1) {
                                CommonValues.ShowDialogForDeny(mContext, getString(R.string.back_permission_camera),
                                        getString(R.string.allow), getString(R.string.ok),
                                        R.drawable.ic_expcamera, "EditcustBarCode", viewPosition);
                            } else {

                                CommonValues.AlertDialog(getResources().getString(R.string.camera_deny), "EditcustBarCode", mContext, viewPosition);
                            }
                            SharePref.savePreferences(mContext, "DenyBarCode", DENY + 1);
                        }
                    }
                }
                break;
            // Other request codes go to the default handling.
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * Writes into etText, which points at the bar code box created last by addView.
     */
    private void valueString(String editText) {
        etText.setText(editText);
    }

    /**
     * Starts a scan for the field at position, asking for the camera first when needed. The grant
     * handler for PERMISSION_ALL_BARCODE then starts the scan.
     */
    public void cameraSelectionProcessedForBarCode(final int position) {
        viewPosition = position;
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
        ) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA},
                    PERMISSION_ALL_BARCODE);

            return;
        } else {
            // The position is saved again here, so a direct call without the icon click still
            // routes the result.
            SharePref.savePreferences(EditCustomFieldActiivity.this, "buttonPosition", position);
            IntentIntegrator scanIntegrator = new IntentIntegrator(this);
            scanIntegrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
            scanIntegrator.setBeepEnabled(true);
            scanIntegrator.setCameraId(0);
            scanIntegrator.setPrompt("SCAN");
            scanIntegrator.setBarcodeImageEnabled(false);
            scanIntegrator.initiateScan();
        }
    }


    /**
     * Opens the camera for the field at position. Without the needed permissions it requests them
     * with code 1 and returns; onRequestPermissionsResult calls back here with viewPosition once
     * they are granted. With them, it creates a temp file, passes its URI as EXTRA_OUTPUT and
     * starts the capture with request code 0.
     */
    public void cameraSelectionProcessed(final int position) {
        viewPosition = position;

        // API 23 to 28 also needs external storage write; other levels check only the camera.
        if (Build.VERSION.SDK_INT >= 23 && Build.VERSION.SDK_INT < 29) {
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        1);
            } else {
                try {
                    photoFile = null;
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    Constants.Log("Form", "final index :" + position);
                    try {
                        photoFile = createImageFile();

                    } catch (IOException ex) {
                        // Rethrowing sends a file creation failure to the outer catch, which shows
                        // the camera-unavailable toast.
                        throw ex;
                    }
                    if (photoFile != null) {
                        Uri photoURI;
                        // API 19 and below get a plain file URI. Later levels get a content URI
                        // from FileProvider under the authority string given here, which must
                        // match a provider the app declares.
                        if (Build.VERSION.SDK_INT <= 19) {
                            photoURI = Uri.fromFile(photoFile);
                        } else
                            photoURI = FileProvider.getUriForFile(this,
                                    "com.example.android.fileprovider",
                                    photoFile);

                        // The index goes into mBundle, which onActivityResult reads; the copy in
                        // the intent extras is not read back in this class.
                        mBundle.putString("index", "" + position);
                        intent.putExtras(mBundle);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                        // Request code 0 sends the result to the camera branch of
                        // onActivityResult.
                        startActivityForResult(intent, 0);
                    }
                } catch (Exception e) {
                    CommonValues.showCustomToast(mContext, getResources().getString(R.string.make_sure_camera_available));
                }
            }
        } else {
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.CAMERA},
                        1);
            } else {
                try {
                    photoFile = null;
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    Constants.Log("Form", "final index :" + position);
                    try {
                        photoFile = createImageFile();

                    } catch (IOException ex) {
                        throw ex;
                    }
                    if (photoFile != null) {
                        Uri photoURI;
                        if (Build.VERSION.SDK_INT <= 19) {
                            photoURI = Uri.fromFile(photoFile);
                        } else
                            photoURI = FileProvider.getUriForFile(this,
                                    "com.example.android.fileprovider",
                                    photoFile);

                        mBundle.putString("index", "" + position);
                        intent.putExtras(mBundle);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                        startActivityForResult(intent, 0);
                    }
                } catch (Exception e) {
                    CommonValues.showCustomToast(mContext, getResources().getString(R.string.make_sure_camera_available));
                }
            }
        }
    }

    /**
     * Opens the image picker for the field at position; request code 1 routes the result to the
     * gallery branch. If it cannot start, the camera-unavailable toast is shown.
     */
    public void gallerySelectionProcessed(int position) {
        try {
            Intent intent = new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            Constants.Log("Form", "final index :" + position);
            mBundle.putString("index", "" + position);

            intent.putExtras(mBundle);
            startActivityForResult(intent, 1);
        } catch (Exception e) {
            CommonValues.showCustomToast(mContext, getResources().getString(R.string.make_sure_camera_available));
        }
    }

    /**
     * Creates an empty, uniquely named JPEG in the app's external pictures directory and records
     * its path in mCurrentPhotoPath for onActivityResult.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        // The prefix is "JPEG_" plus the local date and time to the second and an underscore.
        // createTempFile adds a unique number between the prefix and ".jpg".
        String imageFileName = "JPEG_" + timeStamp + "_";
        // getExternalFilesDir returns null when external storage is unavailable; createTempFile
        // then uses the default temporary directory.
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
     * Builds the click listener for one checkbox of field f. Each click rebuilds the value from
     * the current comma-separated value, not from the box states. Every non-empty part except this
     * box's label is kept, and the label is appended when the box is now checked. For example,
     * with value "red,blue", unchecking blue gives "red" and checking green gives
     * "red,blue,green". Empty parts are dropped, so a value that starts empty never begins with a
     * comma.
     */
    View.OnClickListener getOnClickDoSomething(final CheckBox btn, final int f, final ArrayList<String> alOption, final ArrayList<String> checkboxSelectedValues) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String label = btn.getText().toString();
                ArrayList<String> selected = new ArrayList<>();
                // The case-insensitive comparison removes a saved "Red" when the "red" box is
                // clicked, then adds the label back in the box's own spelling if the box is
                // checked.
                for (String part : alFields.get(f).getValue().split(",")) {
                    if (part.length() > 0 && !part.equalsIgnoreCase(label)) {
                        selected.add(part);
                    }
                }
                if (btn.isChecked() == true) {
                    selected.add(label);
                }
                alFields.get(f).setValue(TextUtils.join(",", selected));

            }
        };
    }

}
