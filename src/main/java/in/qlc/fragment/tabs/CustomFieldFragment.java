/*
 * Builds a mostly read-only form that shows the current visit customer's custom fields. It
 * rebuilds that form on every resume from the field definitions held in the local database.
 * addView pairs each definition with the saved value at the same position in a JSON array stored
 * under the customer's temporary id. It then adds a label and a widget for each field type inside
 * llmain. alFields and alImageList hold one entry per field in the same order, and view ids taken
 * from the field position (i, i + 5000, i + 8000) let later callbacks find a field's widgets
 * again. onActivityResult turns a gallery pick or a camera capture into a stamped PNG, saves it
 * and puts it into the image slot chosen by the "index" entry of mBundle.
 */
package in.qlc.fragment.tabs;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;

import in.qlc.DatabaseTables.CustomField;
import in.qlc.DatabaseTables.CustomFieldsData;
import in.qlc.DatabaseTables.Customers;
import in.qlc.field.sense.DebugFile;
import in.qlc.field.sense.EditCustomFieldActiivity;
import in.qlc.fieldsense.DatabaseHandler;
import in.qlc.fieldsense.LocationTrackService;
import in.qlc.fieldsense.R;
import in.qlc.forms.FormField;
import in.qlc.forms.FormFragmentActivity;
import in.qlc.forms.PreDefined;
import in.qlc.forms.customFormImage;
import in.qlc.model.CustomFields;
import in.qlc.model.forms.LinkedDropDownManager;
import in.qlc.utils.CommonValues;
import in.qlc.utils.Constants;
import in.qlc.utils.DateTime;
import in.qlc.utils.Sorting;

import java.io.File;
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

public class CustomFieldFragment extends Fragment {
    View view;
    /**
     * One FormField per custom field definition, in the order db.getCustomField returns them. Each
     * addView call creates a new list, and listeners reach their own entry through the loop
     * position they captured.
     */
    List<FormField> alFields;
    /**
     * Image slot for each field at the same index as alFields; fields that are not images hold an
     * empty customFormImage so position i always lines up. onActivityResult replaces entries with
     * set(index, ...), which needs index to be below the list size.
     */
    List<customFormImage> alImageList;
    /**
     * Starts empty in onCreateView; the system-defined list click handler searches this list to
     * turn a picked name into a customer id and name.
     */
    List<Customers> customers;
    LinearLayout llmain;
    DatabaseHandler db;
    Context mContext;
    /**
     * onActivityResult reads the target field position from the "index" string in this bundle; a
     * missing or non-numeric entry leaves the position at 0.
     */
    Bundle mBundle;
    /**
     * Options for the user-defined list field currently being built; the code adds at most one
     * entry, the first option, and only when it matches the saved value.
     */
    List<String> UserDefinedList ;
    /**
     * Keyed by field position; a false entry is stored while a user-defined list field's adapter
     * is set up, when the box text differs from the list's single option.
     */
    HashMap<Integer, Boolean> SelectUserDefinedValue = new HashMap<Integer, Boolean>();
    /**
     * Set to true once any system-defined list field has been built; addView never sets it back to
     * false.
     */
    private boolean containcustomer = false;
    /**
     * Becomes true when an entry picked in a system-defined list matches a known customer by name
     * or print-as name.
     */
    boolean SelectCustomer = false;
    List<CustomField> customFields ;
    /**
     * Fixed ids for the two action icons in an Image field's header, used by the RelativeLayout
     * LEFT_OF rules. Every Image field reuses the same pair, and each rule is resolved among the
     * children of its own RelativeLayout.
     */
    int Id1 = 101, Id2 =102;
    /**
     * Writable ARGB_8888 copy of the camera photo; the geo-tag drawing step replaces it with the
     * bitmap it returns before the file is saved.
     */
    Bitmap mutableBitmap;
    /**
     * Path of the file the camera branch of onActivityResult decodes; it must point to the
     * captured photo before that result arrives.
     */
    String mCurrentPhotoPath;
    /**
     * Location read from the tracking service once, when the view is created, and passed to the
     * geo-tag drawing. The coordinates stored on an image are read from the service again when the
     * result arrives, so the two can differ.
     */
    Location location;
    /**
     * Rows saved for the visit customer; only the first row's sub-string is parsed, into
     * customFieldsData.
     */
    List<CustomFieldsData> customFieldsList = new ArrayList<>();
    /**
     * Saved values parsed from that JSON and matched to definitions by position, not by field id.
     * Starts empty, and keeps its previous contents when a later load or parse throws.
     */
    List<CustomFields> customFieldsData = new ArrayList<>();


    /**
     * Inflates the container and creates the shared helpers only. The widgets are built in
     * onResume instead, so they are recreated each time the fragment comes back to the foreground,
     * including after the edit screen closes.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_customfield_layout, container, false);
        llmain = view.findViewById(R.id.llMainLayout);
        mContext = getActivity();
         mBundle = new Bundle();
        customers = new ArrayList<>();
        db = new DatabaseHandler(getActivity());
        location = LocationTrackService.mCurrentLocation;

        // The header edit icon in the host activity is shown and given a click handler only when
        // TabMainActivity.fromWhichPage is null; otherwise its visibility and click handling stay
        // as the host set them.
        if (TabMainActivity.fromWhichPage == null){

            TabMainActivity.iv_edit.setVisibility(View.VISIBLE);
            TabMainActivity.iv_edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(),EditCustomFieldActiivity.class);
                    startActivity(intent);
                }
            });
        }
        return  view;
    }

    /**
     * Rebuilding the form here picks up definitions and values that changed while another screen
     * was in front, such as the edit activity opened from the header icon.
     */
    @Override
    public void onResume() {
        super.onResume();
        addView();
    }
    boolean searchNewList = false;

    /**
     * Works in two passes: the first fills alFields and alImageList from the definitions and saved
     * values, and the second clears llmain and adds one block of views per field, chosen by
     * datatype. When db.getCustomField returns null or an empty list, nothing is rebuilt and
     * llmain keeps whatever it already shows.
     */
    public void addView(){

        alFields = new ArrayList<FormField>();
        customFields = db.getCustomField();
        alImageList  = new ArrayList<customFormImage>();

        if(customFields!=null && customFields.size()>0){
            try {

                // Saved values are looked up by the visit customer's temporary id. A null visit,
                // customer or result list throws here and is caught, which leaves customFieldsData
                // as it was.
                customFieldsList = db.getAllCustomFieldsByCustomeridTempIdFromDB(TabMainActivity.visitDetails.getCustomers().getTempCustomerId());
                if (customFieldsList.size()>0){
                    // TypeToken keeps the generic List<CustomFields> type so Gson builds a list of
                    // typed objects rather than plain maps.
                    Type listType = new TypeToken<List<CustomFields>>() {}.getType();
                    customFieldsData = new Gson().fromJson(customFieldsList.get(0).getSubString(), listType);
                }
            }catch (Exception e){
                e.printStackTrace();
            }

            // Copies each definition's attributes into a FormField. Definition i takes saved entry
            // i, so the stored JSON must be in the same order that getCustomField returns the
            // definitions.
            for (int i = 0 ;i< customFields.size() ;i++) {
                FormField field = new FormField();
                field.setDatatype(customFields.get(i).getFieldType());
                field.setEditable(customFields.get(i).getEditField());
                field.setListType(customFields.get(i).getListType());
                field.setListName(customFields.get(i).getListName());
                field.setAlOptions(customFields.get(i).getOption());
                field.setGeoenable(customFields.get(i).getGeoTagEnable());
                field.setImageCaptionenable(customFields.get(i).getImageCaptionEnable());
                field.setId(customFields.get(i).getFieldId());
                field.setName(customFields.get(i).getLabelName());
                field.setRequire(customFields.get(i).getMandField());

                // Three cases: a saved entry exists for this position; saved data exists but is
                // shorter; or nothing is saved. For example, with 5 definitions and 3 saved
                // entries, fields 3 and 4 keep FormField's default value. Every case adds exactly
                // one alImageList entry, which keeps the two lists aligned.
                if (customFieldsData.size()>0){
                    if (i<customFieldsData.size()){
                        field.setValue(customFieldsData.get(i).field_value);
                        if (customFields.get(i).getFieldType().equalsIgnoreCase("Image")){
                            if (customFieldsData.get(i).customFormImage!=null && customFieldsData.get(i).customFormImage.imageURL!=null){
                                customFormImage customFormImage = new customFormImage();
                                FormFragmentActivity.ImageURL imageURL = new FormFragmentActivity.ImageURL();
                                if (customFieldsData.get(i).customFormImage.imageURL.imageFileName!=null){
                                    if (customFieldsData.get(i).customFormImage.imageURL.imageFileName.contains("http")){
                                        imageURL.setImageFileName(customFieldsData.get(i).customFormImage.imageURL.imageFileName);
                                    }else {
                                        imageURL.setImageFileName(customFieldsData.get(i).customFormImage.imageURL.imageFilePath);
                                    }
                                }
                                imageURL.setImageName(customFieldsData.get(i).customFormImage.imageURL.imageName);
                                customFormImage.setImageURL(imageURL);
                                customFormImage.setPath(customFieldsData.get(i).customFormImage.imageURL.imageFilePath);
                                customFormImage.setImageCaption(customFieldsData.get(i).customFormImage.image_Caption);
                                alImageList.add(customFormImage);
                            }else {
                                alImageList.add(new customFormImage());
                            }
                        }else {
                            customFormImage customFormImage = new customFormImage();
                            alImageList.add(customFormImage);
                        }
                    }else {
                        if (field.getDatatype().equalsIgnoreCase("Image")) {
                            customFormImage customFormImage = new customFormImage();
                            alImageList.add(customFormImage);
                        }else {
                            customFormImage customFormImage = new customFormImage();
                            alImageList.add(customFormImage);
                        }
                    }
                }else {
                    // With no saved data the value is set to an empty string, so the
                    // equalsIgnoreCase and contains calls made on it in the second pass have a
                    // non-null receiver.
                    field.setValue("");
                    customFormImage customFormImage = new customFormImage();
                    alImageList.add(customFormImage);
                }

                alFields.add(field);
            }
            // Clearing llmain first stops repeated onResume calls from stacking duplicate copies
            // of the form.
            llmain.removeAllViews();

            // params is one LayoutParams object shared by many editors. Each branch sets the same
            // 5,5,0,0 margins on it, so changing it in one branch changes every view that uses it.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Fixed 120-pixel-high params; only the linked dropdown builder receives them.
            LinearLayout.LayoutParams paramscont = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 120);
            // Full-width params shared by all checkbox rows.
            LinearLayout.LayoutParams paramsBtn = new LinearLayout.LayoutParams
                    (LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            paramsBtn.setMargins(0, 0, 0, 0);

            // Each field gets its own vertical LinearLayout with 15-pixel padding. Most branches
            // add a bold label, marked with an asterisk when getRequire() is 1, then the widget,
            // and then append the block to llmain.
            for (int i = 0; i < alFields.size(); i++) {
                LinearLayout linearLayout = new LinearLayout(mContext);
                linearLayout.setOrientation(LinearLayout.VERTICAL);
                linearLayout.setPadding(15,15,15,15);

                Constants.Log("FS", "datatype : " + alFields.get(i).getDatatype());

                // finalI keeps the loop position for listeners, which run after the loop has
                // finished and must reach the alFields entry and view ids of their own field.
                final int finalI = i;
                // Datatype and list type strings are compared with case-sensitive equals. A
                // definition whose type matches none of the branches falls through to the plain
                // EditText at the end.
                if (alFields.get(i).getDatatype().equals("Predefined Lists")
                        && alFields.get(i).getListType().equals("UserDefinedList")) {
                    TextView tvName = new TextView(mContext);
                    if (alFields.get(i).getRequire()==1) {
                        tvName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.asterisk, 0);
                        tvName.setCompoundDrawablePadding(5);
                    }
                    tvName.setText(alFields.get(i).getName());
                    tvName.setTypeface(null, Typeface.BOLD);
                    LinearLayout.LayoutParams paramTv = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    paramTv.setMargins(0, 0, 0, 10);
                    tvName.setLayoutParams(paramTv);
                    linearLayout.addView(tvName);

                    UserDefinedList = new ArrayList<>();
                    AutoCompleteTextView textView = new AutoCompleteTextView(mContext);
                    // Offset 8000 keeps list box ids apart from image slot ids (i) and from delete
                    // button or barcode icon ids (i + 5000) at the same position.
                    textView.setId(i + 8000);

                    textView.setBackgroundResource(R.drawable.edt_back);
                    textView.setHint(getResources().getString(R.string.enter) + alFields.get(i).getListName());
                    linearLayout.addView(textView);

                    PreDefined preDefined = new PreDefined();
                    // UserDefinedList is still empty here, so this PreDefined starts with no
                    // options; it is replaced further down when the first option gets added.
                    preDefined.setOptionList(Sorting.ascending((ArrayList<String>) UserDefinedList));
                    alFields.get(i).setPreDefined(preDefined);

                    ArrayList<String> arraystring = new ArrayList<>();
                    // Options come from a comma-separated string: "Gold,Silver" gives two options.
                    // Parts are not trimmed, so "Gold, Silver" gives " Silver" with a leading
                    // space.
                    String[] values = customFields.get(i).getPredefined_option_list().split(",");
                    for (int j = 0; j < values.length;j++){
                        arraystring.add(values[j]);
                    }

                    alFields.get(i).setAlOptions(arraystring);
                    // Only the first option is offered, and only when the saved value equals it
                    // ignoring case; any other saved value leaves the suggestion list empty.
                    if (alFields.get(i).getAlOptions().size() > 0) {
                        if (alFields.get(i).getValue().equalsIgnoreCase(alFields.get(i).getAlOptions().get(0))) {
                            UserDefinedList.add(alFields.get(i).getAlOptions().get(0));
                        }
                    }
                    // Disabled, so the box only displays its value, which is filled in by setText
                    // below.
                    textView.setEnabled(false);

                    // On selection the field value becomes the first entry of UserDefinedList.
                    textView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                            for (String s : UserDefinedList){
                                alFields.get(finalI).setValue(UserDefinedList.get(0));
                            }
                        }
                    });

                    // When the first option was added, a sorted copy replaces the empty PreDefined
                    // and an adapter over it is attached. The adapter set after this block then
                    // replaces it with one built directly on UserDefinedList.
                    if (UserDefinedList.size() > 0) {
                        PreDefined preDefineds = new PreDefined();
                        preDefineds.setOptionList(Sorting.ascending((ArrayList<String>) UserDefinedList));
                        alFields.get(i).setPreDefined(preDefineds);
                        try {
                            ArrayAdapter<String> adp = new ArrayAdapter<String>(mContext,
                                    android.R.layout.simple_spinner_dropdown_item, alFields.get(i).getPreDefined().getOptionList());
                            textView.setAdapter(adp);
                            adp.notifyDataSetChanged();
                            // setText for this box runs later, so its text is still blank at this
                            // point; any non-empty option therefore records false for this
                            // position.
                            if (!UserDefinedList.get(0).toString().equalsIgnoreCase(textView.getText().toString())) {
                                SelectUserDefinedValue.put(i, false);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                   textView.setAdapter(new ArrayAdapter<String>(mContext,
                            android.R.layout.simple_spinner_dropdown_item, UserDefinedList));

                    // The text is set after the adapters, so the saved value is what the box
                    // shows.
                    textView.setText(alFields.get(i).getValue());
                    llmain.addView(linearLayout);
                }  else if (alFields.get(i).getDatatype().equals("Predefined Lists")
                        && alFields.get(i).getListType().equals("SystemDefinedList")) {
                    // The adapter and the click listener below share this one list object; nothing
                    // in this method adds entries to it.
                    final List<String> strings = new ArrayList<>();
                    TextView tvName = new TextView(mContext);
                    if (alFields.get(i).getRequire()==1) {
                        tvName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.asterisk, 0);
                        tvName.setCompoundDrawablePadding(5);
                    }
                    tvName.setText(alFields.get(i).getName());
                    tvName.setTypeface(null, Typeface.BOLD);

                    LinearLayout.LayoutParams paramTv = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    paramTv.setMargins(0, 0, 0, 10);

                    tvName.setLayoutParams(paramTv);
                    linearLayout.addView(tvName);

                    AutoCompleteTextView textView = new AutoCompleteTextView(mContext);
                    textView.setId(i + 8000);
                    textView.setBackgroundResource(R.drawable.edt_back);
                    textView.setHint("Enter " + alFields.get(i).getListName());

                    linearLayout.addView(textView);
                    // Records that the form contains a customer picker.
                    containcustomer = true;
                    PreDefined preDefine = new PreDefined();
                    preDefine.setOptionList(strings);
                    alFields.get(i).setPreDefined(preDefine);

                    textView.setEnabled(false);

                    textView.setText(alFields.get(i).getValue());

                    // Turns a picked entry into a customer. With more than one entry the clicked
                    // position is used, with one entry index 0. The name is compared, ignoring
                    // case, with each customer's trimmed name and print-as name; the first match
                    // sets the value, customer name and id and returns.
                    textView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int posistion, long l) {
                            for (String s : strings){
                                String value = "";
                                if (strings.size() > 1) {
                                    value = strings.get(posistion);
                                } else {
                                    value = strings.get(0);
                                }
                                // Entries may carry a "- suffix" after the customer name
                                String customerName = value;
                                if (customerName.contains("-")) {
                                    // Cutting at the last dash keeps dashes inside the name:
                                    // "East-West Depot - Zone 2" becomes "East-West Depot". A name
                                    // with a dash but no suffix, such as "East-West", is cut to
                                    // "East"; a name with no dash is used whole.
                                    int last = customerName.lastIndexOf('-');
                                    customerName = customerName.substring(0, last).trim();
                                }
                                // The loop variable has the same name as the customers field, so
                                // inside the loop the name means a single Customers entry.
                                for (Customers customers :  customers ){
                                    if (customerName.equalsIgnoreCase(customers.getCustomerName().trim()) ||
                                            customerName.equalsIgnoreCase(customers.getCustomerPrintas().trim())) {
                                        SelectCustomer =true;
                                        alFields.get(finalI).setValue(customerName);
                                        alFields.get(finalI).setCustomerName(customers.getCustomerName());
                                        alFields.get(finalI).setCustomerid(String.valueOf(customers.getId()));
                                        return;
                                    }
                                }
                            }
                        }
                    });
                    textView.setAdapter(new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_dropdown_item,
                            alFields.get(i).getPreDefined().getOptionList()));

                    llmain.addView(linearLayout);
                } else if (alFields.get(i).getDatatype().equals("Textbox")) {
                    TextView tvName = new TextView(mContext);
                    if (alFields.get(i).getRequire()==1) {
                        tvName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.asterisk, 0);
                        tvName.setCompoundDrawablePadding(5);
                    }
                    tvName.setText(alFields.get(i).getName());
                    tvName.setTypeface(null, Typeface.BOLD);

                    LinearLayout.LayoutParams paramTv = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    paramTv.setMargins(0, 0, 0, 10);

                    tvName.setLayoutParams(paramTv);
                    linearLayout.addView(tvName);

                    EditText edtText = new EditText(mContext);
                    edtText.setHint(alFields.get(i).getHint());
                    edtText.setBackgroundResource(R.drawable.edt_back);

                    params.setMargins(5,5,0,0);

                    edtText.setLayoutParams(params);
                    linearLayout.addView(edtText);

                    edtText.setEnabled(false);
                    if (alFields.get(i).getEditable() == 0) {
                        edtText.setEnabled(false);
                    }
                    // setText runs before the watcher is attached, so filling in the saved value
                    // is not written back into alFields.
                    edtText.setText(alFields.get(i).getValue());
                    final int j = i;

                    // Each change to the text is copied into alFields at position j, which keeps
                    // the model in step with the widget.
                    edtText.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            alFields.get(j).setValue(edtText.getText().toString());
                            Constants.Log("Show Form", "edtText  at " + j + " : " + edtText.getText().toString());
                        }

                        @Override
                        public void afterTextChanged(Editable s) {

                        }
                    });
                    llmain.addView(linearLayout);
                } else if (alFields.get(i).getDatatype().equals("Number")) {

                    TextView tvName = new TextView(mContext);
                    if (alFields.get(i).getRequire()==1) {
                        tvName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.asterisk, 0);
                        tvName.setCompoundDrawablePadding(5);
                    }
                    tvName.setText(alFields.get(i).getName());
                    tvName.setTypeface(null, Typeface.BOLD);

                    LinearLayout.LayoutParams paramTv = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    paramTv.setMargins(0, 0, 0, 10);

                    tvName.setLayoutParams(paramTv);
                    linearLayout.addView(tvName);

                    EditText edtText = new EditText(mContext);
                    edtText.setHint(alFields.get(i).getHint());
                    edtText.setBackgroundResource(R.drawable.edt_back);

                    params.setMargins(5,5,0,0);
                    // Numeric keyboard with the decimal flag, so digits and a decimal point can be
                    // entered.
                    edtText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

                    edtText.setLayoutParams(params);
                    linearLayout.addView(edtText);

                    edtText.setEnabled(false);

                    // As with Textbox, the saved value is set before the watcher is attached and
                    // is not echoed back into the model.
                    edtText.setText(alFields.get(i).getValue());
                    if (alFields.get(i).getEditable() == 0) {
                        edtText.setEnabled(false);
                    }

                    final int j = i;

                    edtText.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                            alFields.get(j).setValue(edtText.getText().toString());

                            Constants.Log("Show Form", "edtText  at " + j
                                    + " : " + edtText.getText().toString());
                        }

                        @Override
                        public void afterTextChanged(Editable s) {

                        }
                    });
                   llmain.addView(linearLayout);
                } else if (alFields.get(i).getDatatype().equals("Radio")) {
                    ArrayList<String> strings_radio = new ArrayList<>();
                    // Radio options come from the definition's option text split on newlines, so
                    // "Yes\nNo" gives two buttons.
                    String[] value = customFields.get(i).getOption().split("\n");
                    for (int j = 0; j < value.length;j++){
                        strings_radio.add(value[j]);
                    }

                    TextView tvName = new TextView(mContext);
                    if (alFields.get(i).getRequire()==1) {
                        tvName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.asterisk, 0);
                        tvName.setCompoundDrawablePadding(5);
                    }
                    tvName.setText(alFields.get(i).getName());
                    tvName.setTypeface(null, Typeface.BOLD);

                    LinearLayout.LayoutParams paramTv = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    paramTv.setMargins(0, 0, 0, 10);

                    tvName.setLayoutParams(paramTv);
                    linearLayout.addView(tvName);

                    // One RadioButton per option, with id 2000 plus the option index; the ids
                    // start again at 2000 for every Radio field.
                    RadioButton[] rb = new RadioButton[strings_radio.size()];
                    RadioGroup rg = new RadioGroup(mContext); //create the RadioGroup
                    rg.setOrientation(RadioGroup.VERTICAL);
                    if (alFields.get(i).getEditable() == 0) {
                        rg.setEnabled(false);
                    }

                    for (int j = 0; j < strings_radio.size(); j++) {
                        rb[j] = new RadioButton(mContext);
                        rb[j].setId(j + 2000);
                        rg.addView(rb[j]);  //the RadioButtons are added to the radioGroup instead of the layout
                        rb[j].setPadding(20, 0, 0, 0);
                        rb[j].setText(strings_radio.get(j));

                        if (alFields.get(i).getEditable() == 0) {
                            rb[j].setEnabled(false);
                        }
                        // A button starts checked when its text equals the saved value ignoring
                        // case; every button is then disabled.
                        if (alFields.get(i).getValue().equalsIgnoreCase(strings_radio.get(j))) {
                            rb[j].setChecked(true);
                        }

                        rb[j].setEnabled(false);
                    }

                    rg.setLayoutParams(params);

                    // Makes the stored value use the option's own spelling: a saved "yes" with an
                    // option "Yes" becomes "Yes". With no match the value stays as it is.
                    for (int m = 0; m < strings_radio.size(); m++) {
                        if (strings_radio.get(m).equalsIgnoreCase(alFields.get(i).getValue())) {
                            alFields.get(i).setValue(strings_radio.get(m));
                            break;
                        }
                    }

                    linearLayout.addView(rg);
                    llmain.addView(linearLayout);
                } else if (alFields.get(i).getDatatype().equals("Dropdown")) {
                    final ArrayList<String> stringspredefined = new ArrayList<>();
                    ArrayList<LinkedDropDownManager> linkeddropdownlist = new ArrayList<>();
                    ArrayList<LinkedDropDownManager.LinkedDropDownEntity> translatedDefaultStateCountry = new ArrayList<>();
                    alFields.get(i).setAlOptions(alFields.get(i).getValue());
                    LinkedDropDownManager.LinkedDropDownEntity linkedDropDownEntity = new LinkedDropDownManager.LinkedDropDownEntity();
                    // The saved value is wrapped as a single LinkedDropDownEntity, so the linked
                    // dropdown builder works with just that value.
                    linkedDropDownEntity.setName(alFields.get(i).getValue());
                    translatedDefaultStateCountry.add(linkedDropDownEntity);
                    alFields.get(i).setCompleteLinkedDropDowns(translatedDefaultStateCountry);

                    ArrayList<LinkedDropDownManager.LinkedDropDownEntity> completelistLinkedDropDown = alFields.get(i).getCompleteLinkedDropDowns();

                    try {
                        // The builder receives llmain, this field's block and the "display" mode,
                        // and adds the views itself; this branch never adds linearLayout to
                        // llmain. Exceptions are caught so the remaining fields are still built.
                        LinkedDropDownManager linkedDropDownManager = new LinkedDropDownManager();
                        linkedDropDownManager.setLinkedDropDownBoxForCustomField(completelistLinkedDropDown, params, paramscont,
                                llmain, mContext, alFields, linearLayout, i, finalI, 0, alFields.get(i).getId() + "",
                                alFields.get(i).getName(), "display");
                        linkeddropdownlist.add(linkedDropDownManager);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (alFields.get(i).getDatatype().equals("Checkboxes")) {
                    ArrayList<String> strings_checkbox = new ArrayList<>();
                    // Checkbox options are split on newlines, the same way as Radio options.
                    String[] value = customFields.get(i).getOption().split("\n");
                    for (int j = 0; j < value.length;j++){
                        strings_checkbox.add(value[j]);
                    }

                    TextView tvName = new TextView(mContext);
                    if (alFields.get(i).getRequire()==1) {
                        tvName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.asterisk, 0);
                        tvName.setCompoundDrawablePadding(5);
                    }
                    tvName.setText(alFields.get(i).getName());
                    tvName.setTypeface(null, Typeface.BOLD);

                    LinearLayout.LayoutParams paramTv = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    paramTv.setMargins(0, 0, 0, 10);

                    tvName.setLayoutParams(paramTv);
                    linearLayout.addView(tvName);

                    for (int k = 0; k < strings_checkbox.size(); k++) {
                        CheckBox ch = new CheckBox(mContext);
                        ch.setText(strings_checkbox.get(k));
                        ch.setPadding(20, 0, 0, 0);
                        ch.setLayoutParams(paramsBtn);
                        ch.setTextColor(Color.BLACK);
                        linearLayout.addView(ch);
                        // Saved multi-selections are comma-separated: "Red,Blue" checks the Red
                        // and Blue boxes, ignoring case. Parts are not trimmed, so "Red, Blue"
                        // leaves Blue unchecked because " Blue" does not match.
                        if (alFields.get(i).getValue().contains(",")) {
                            String[] selectedImageCheckboxValue = alFields.get(i).getValue().split(",");
                            for (int j = 0; j < selectedImageCheckboxValue.length; j++) {
                                if (selectedImageCheckboxValue[j].equalsIgnoreCase(strings_checkbox.get(k)))
                                    ch.setChecked(true);
                            }
                        } else if (alFields.get(i).getValue().equalsIgnoreCase(strings_checkbox.get(k))) {
                            ch.setChecked(true);
                        }

                        if (alFields.get(i).getEditable() == 0) {
                            ch.setEnabled(false);
                        }
                        ch.setEnabled(false);
                    }
                    llmain.addView(linearLayout);
                } else if (alFields.get(i).getDatatype().equals("Textarea")) {

                    TextView tvName = new TextView(mContext);
                    if (alFields.get(i).getRequire()==1) {
                        tvName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.asterisk, 0);
                        tvName.setCompoundDrawablePadding(5);
                    }
                    tvName.setText(alFields.get(i).getName());
                    tvName.setTypeface(null, Typeface.BOLD);

                    LinearLayout.LayoutParams paramTv = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    paramTv.setMargins(0, 0, 0, 10);

                    tvName.setLayoutParams(paramTv);
                    linearLayout.addView(tvName);

                    EditText edtText = new EditText(mContext);
                    edtText.setHint(alFields.get(i).getHint());
                    // Multi-line text input showing three lines, with text aligned to the start
                    // edge.
                    edtText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                    edtText.setLines(3);
                    edtText.setGravity(Gravity.START);

                    edtText.setBackgroundResource(R.drawable.textlines);

                    params.setMargins(5,5,0,0);
                    edtText.setLayoutParams(params);

                    edtText.setText(alFields.get(i).getValue());
                    if (alFields.get(i).getEditable() == 0) {
                        edtText.setEnabled(false);
                    }

                    edtText.setEnabled(false);
                    final int j = i;
                    edtText.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                            alFields.get(j).setValue(edtText.getText().toString());

                            Constants.Log("Show Form", "edtText  at " + j
                                    + " : " + edtText.getText().toString());
                        }

                        @Override
                        public void afterTextChanged(Editable s) {

                        }
                    });
                    // Unlike the other editors, the Textarea is added to its block after its
                    // watcher is attached; the saved value was already set before that.
                    linearLayout.addView(edtText);
                    llmain.addView(linearLayout);
                } else if (alFields.get(i).getDatatype().equals("Date")) {

                    TextView tvName = new TextView(mContext);
                    if (alFields.get(i).getRequire()==1) {
                        tvName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.asterisk, 0);
                        tvName.setCompoundDrawablePadding(5);
                    }
                    tvName.setText(alFields.get(i).getName());
                    tvName.setTypeface(null, Typeface.BOLD);

                    LinearLayout.LayoutParams paramTv = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    paramTv.setMargins(0, 0, 0, 10);

                    tvName.setLayoutParams(paramTv);
                    linearLayout.addView(tvName);

                    // A plain TextView shows the date. Its text is first set to the hint and then
                    // overwritten with the saved value.
                    final TextView edtText = new TextView(mContext);
                    edtText.setText(alFields.get(i).getHint());
                    edtText.setHint(getResources().getString(R.string.select_date));

                    params.setMargins(5,5,0,0);
                    edtText.setGravity(Gravity.CENTER_VERTICAL);

                    edtText.setLayoutParams(params);
                    linearLayout.addView(edtText);

                    edtText.setText(alFields.get(i).getValue());
                    if (alFields.get(i).getEditable() == 0) {
                        edtText.setEnabled(false);
                    }
                    edtText.setEnabled(false);

                    // One Calendar per field, shared by the listener and the click handler, so
                    // reopening the picker starts from the last chosen date, or from the current
                    // date the first time.
                    final Calendar myCalendar = Calendar.getInstance();

                    final int j = i;
                    final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear,
                                              int dayOfMonth) {
                            // DatePicker months are zero-based, like Calendar.MONTH, so
                            // monthOfYear is passed in unchanged. The result is formatted as
                            // dd-MM-yyyy with the US locale, so the digits do not depend on the
                            // device locale.
                            myCalendar.set(Calendar.YEAR, year);
                            myCalendar.set(Calendar.MONTH, monthOfYear);
                            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                            String myFormat = "dd-MM-yyyy";
                            SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
                            edtText.setText(sdf.format(myCalendar.getTime()));

                            alFields.get(j).setValue(sdf.format(myCalendar.getTime()));

                        }
                    };

                    edtText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Hides any open soft keyboard before the picker dialog appears.
                            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

                            new DatePickerDialog(mContext, date, myCalendar
                                    .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                                    myCalendar.get(Calendar.DAY_OF_MONTH)).show();
                        }
                    });
                    llmain.addView(linearLayout);
                } else if (alFields.get(i).getDatatype().equals("Time")) {

                    TextView tvName = new TextView(mContext);
                    if (alFields.get(i).getRequire()==1) {
                        tvName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.asterisk, 0);
                        tvName.setCompoundDrawablePadding(5);
                    }
                    tvName.setText(alFields.get(i).getName());
                    tvName.setTypeface(null, Typeface.BOLD);

                    LinearLayout.LayoutParams paramTv = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    paramTv.setMargins(0, 0, 0, 10);

                    tvName.setLayoutParams(paramTv);
                    linearLayout.addView(tvName);

                    final TextView edtText = new TextView(mContext);
                    edtText.setText(alFields.get(i).getHint());
                    edtText.setHint(getResources().getString(R.string.select_time));

                    params.setMargins(5,5,0,0);
                    edtText.setGravity(Gravity.CENTER_VERTICAL);

                    edtText.setLayoutParams(params);
                    linearLayout.addView(edtText);

                    edtText.setText(alFields.get(i).getValue());
                    if (alFields.get(i).getEditable() == 0) {
                        edtText.setEnabled(false);
                    }
                    edtText.setEnabled(false);

                    final Calendar myCalendar = Calendar.getInstance();
                    final int j = i;
                    final TimePickerDialog.OnTimeSetListener date = new TimePickerDialog.OnTimeSetListener() {

                        @Override
                        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                            // Formatted in 12-hour form with AM/PM: hourOfDay 14 and minute 5 give
                            // "02:05 PM".
                            myCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                            myCalendar.set(Calendar.MINUTE, minute);

                            String myFormat = "hh:mm aa";
                            SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
                            edtText.setText(sdf.format(myCalendar.getTime()));

                            alFields.get(j).setValue(sdf.format(myCalendar.getTime()));

                        }
                    };

                    edtText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

                            // The last argument false opens the dialog in 12-hour mode, which
                            // matches the stored format.
                            new TimePickerDialog(mContext, date, myCalendar.get(Calendar.HOUR_OF_DAY)
                                    , myCalendar.get(Calendar.MINUTE), false).show();
                        }
                    });
                    llmain.addView(linearLayout);
                } else if (alFields.get(i).getDatatype().equals("Bar Code")) {

                    TextView tvName = new TextView(mContext);
                    if (alFields.get(i).getRequire()==1) {
                        tvName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.asterisk, 0);
                        tvName.setCompoundDrawablePadding(5);
                    }
                    tvName.setText(alFields.get(i).getName());
                    tvName.setTypeface(null, Typeface.BOLD);

                    LinearLayout.LayoutParams paramTv = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    paramTv.setMargins(0, 0, 0, 10);

                    tvName.setLayoutParams(paramTv);
                    linearLayout.addView(tvName);

                    final EditText edtText = new EditText(mContext);
                    edtText.setHint(alFields.get(i).getHint());
                    edtText.setBackgroundResource(R.drawable.edt_back);
                    edtText.setLines(3);
                    edtText.setGravity(Gravity.START);

                    params.setMargins(5, 5, 0, 0);
                    edtText.setLayoutParams(params);
                    edtText.setEnabled(false);

                    LinearLayout layout = new LinearLayout(mContext);
                    layout.setOrientation(LinearLayout.HORIZONTAL);

                    // Zero widths with weights 1.5 and 0.5 split the row 3:1, so the text takes
                    // 75% of the width and the barcode icon 25%.
                    LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                            0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.5f);

                    edtText.setLayoutParams(param);
                    layout.addView(edtText, param);

                    edtText.setText(alFields.get(i).getValue());

                    LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams(
                            0, LinearLayout.LayoutParams.WRAP_CONTENT, 0.5f);

                    ImageView imageView = new ImageView(mContext);
                    imageView.setImageResource(R.drawable.qrcode);
                    // Same i + 5000 offset as an Image field's delete button; each position holds
                    // only one field type, so both never exist for the same i.
                    imageView.setId(i + 5000);
                    imageView.setLayoutParams(param1);
                    imageView.setEnabled(false);
                    layout.addView(imageView, param1);

                    // The label block and the text-and-icon row are added to llmain as two
                    // separate children.
                    llmain.addView(linearLayout);
                    llmain.addView(layout);
                } else if (alFields.get(i).getDatatype().equals("Image")) {

                    // Image fields add their rows directly to llmain: a header RelativeLayout with
                    // the label and two icons, a row with a 400x400 image slot and a delete
                    // button, and, when captions are enabled, a caption row.
                    RelativeLayout myParentLayout = new RelativeLayout(mContext);
                    RelativeLayout.LayoutParams layoutparamss = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.MATCH_PARENT);
                    layoutparamss.setMargins(5,10,5,5);
                    myParentLayout.setLayoutParams(layoutparamss);

                    RelativeLayout.LayoutParams params66 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);

                    final TextView tvDesc = new TextView(mContext);
                    if (alFields.get(i).getRequire()==1){
                        tvDesc.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.asterisk, 0);
                        tvDesc.setCompoundDrawablePadding(5);
                    }

                    ImageView imageView = new ImageView(mContext);
                    final ImageView imageView2 = new ImageView(mContext);

                    // Fields that are not editable hide both icons but keep their space, since
                    // INVISIBLE still takes part in layout, unlike GONE.
                    if (alFields.get(i).getEditable()==0){
                        imageView2.setVisibility(View.INVISIBLE);
                        imageView.setVisibility(View.INVISIBLE);
                    }

                    tvDesc.setText(alFields.get(i).getName());
                    tvDesc.setTypeface(null, Typeface.BOLD);
                    imageView.setImageResource(R.drawable.hdpi_icon_select_pic);
                    imageView2.setImageResource(R.drawable.hdpi_icon_add_edit_pic_gray);

                    // The select icon is pinned to the right, the edit icon sits left of it
                    // through Id1, and the label container sits left of the edit icon through Id2.
                    params66.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    imageView.setId(Id1);
                    imageView.setPadding(15, 15, 15, 15);
                    imageView.setLayoutParams(params66);

                    RelativeLayout.LayoutParams params67 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                    params67.addRule(RelativeLayout.LEFT_OF, Id1);
                    imageView2.setId(Id2);
                    imageView2.setPadding(15, 15, 15, 15);
                    imageView2.setLayoutParams(params67);

                    RelativeLayout.LayoutParams params69 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.MATCH_PARENT);
                    params69.addRule(RelativeLayout.LEFT_OF, Id2);
                    params69.addRule(RelativeLayout.BELOW);


                    LinearLayout linearLayoutHeader = new LinearLayout(mContext);
                    linearLayoutHeader.setLayoutParams(params69);

                    tvDesc.setGravity(Gravity.LEFT);
                    tvDesc.setPadding(15, 5, 5, 5);
                    linearLayoutHeader.addView(tvDesc);

                    myParentLayout.addView(linearLayoutHeader);
                    myParentLayout.addView(imageView2);
                    myParentLayout.addView(imageView);

                    llmain.addView(myParentLayout);

                    LinearLayout linearLayout_s = new LinearLayout(mContext);

                    LinearLayout.LayoutParams llParamscont = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.MATCH_PARENT);
                    llParamscont.setMargins(20,20,20,20);

                    linearLayout_s.setOrientation(LinearLayout.HORIZONTAL);

                    final ImageView slected_image = new ImageView(mContext);
                    // The slot's id is the field position itself; onActivityResult and the delete
                    // button use it to find the slot with findViewById on the activity.
                    slected_image.setId(i);
                    slected_image.setImageResource(R.drawable.ic_stub);

                    LinearLayout.LayoutParams paramImg = new LinearLayout.LayoutParams(400, 400);

                    slected_image.setLayoutParams(paramImg);
                    linearLayout_s.setLayoutParams(llParamscont);
                    linearLayout_s.setGravity(Gravity.CENTER_HORIZONTAL);
                    linearLayout_s.addView(slected_image);

                    final ImageView delBtn = new ImageView(mContext);
                    LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(30,30);

                    delBtn.setImageResource(R.drawable.hdpi_icon_close);
                    delBtn.setId(i + 5000);
                    delBtn.setVisibility(View.INVISIBLE);
                    delBtn.setLayoutParams(param);

                    // Puts back the stub drawable and hides the button again. Both views are
                    // looked up by position through the activity, and only those two views change.
                    delBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ((ImageView)getActivity().findViewById(finalI)).setImageResource(R.drawable.ic_stub);
                            ((ImageView)getActivity().findViewById(finalI+5000)).setVisibility(View.INVISIBLE);
                        }
                    });

                    // Chooses what the slot shows: a remote URL is loaded with Glide when the
                    // network is available, a local path is decoded through getBitMap, and
                    // anything else shows the error drawable.
                    if (alImageList.size()>0){
                        if (alImageList.get(i).getImageURL()!=null && alImageList.get(i).getImageURL().getImageFileName()!=null){
                            if (alImageList.get(i).getImageURL().getImageFileName().contains("http")){
                                if (Constants.isNetworkAvailable(mContext)){
                                    // Skips both the memory and disk caches, so each display
                                    // fetches the file again. The image is scaled to 200x200 with
                                    // center crop, with loading and error drawables while it loads
                                    // or fails.
                                    Glide
                                            .with(mContext)
                                            .load(alImageList.get(i).getImageURL().getImageFileName())
                                            .apply(RequestOptions.skipMemoryCacheOf(true))
                                            .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                                            .apply(new RequestOptions()
                                                    .placeholder(R.drawable.image_loading)
                                                    .error(R.drawable.image_error_loading)
                                                    .override(200,200)
                                                    .centerCrop())
                                            .into(slected_image);
                                }else {
                                    slected_image.setImageResource(R.drawable.image_error_loading);
                                }
                            }else {
                                // Local files are decoded on the calling thread through getBitMap,
                                // which returns null when decoding fails.
                                slected_image.setImageBitmap(getBitMap(alImageList.get(i).getImageURL().getImageFileName()));
                            }
                        }else {
                            slected_image.setImageResource(R.drawable.image_error_loading);
                        }
                    }else {
                        slected_image.setImageResource(R.drawable.image_error_loading);
                    }

                    linearLayout_s.addView(delBtn);
                    linearLayout_s.setLayoutParams(llParamscont);
                    llmain.addView(linearLayout_s);


                    LinearLayout imagecaptionllayout = new LinearLayout(mContext);
                    LinearLayout.LayoutParams paramcaption = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
                    paramcaption.setMargins(20,20,20,20);
                    imagecaptionllayout.setOrientation(LinearLayout.HORIZONTAL);

                    EditText edtCaption = new EditText(mContext);

                    // The caption row is added only when captions are enabled for this field.
                    if (alFields.get(i).getImageCaptionenable()==1){

                        edtCaption.setHint(getResources().getString(R.string.set_image_caption));
                        edtCaption.setBackgroundResource(R.drawable.edt_back);

                        params.setMargins(5, 5, 0, 0);
                        edtCaption.setLayoutParams(params);

                        imagecaptionllayout.addView(edtCaption);
                        llmain.addView(imagecaptionllayout);
                    }
                    // Caption text is set even when the row was not added, so the detached
                    // EditText still holds it.
                    if (alImageList.size()>0) {
                        edtCaption.setText(alImageList.get(i).getImageCaption());
                    }
                    edtCaption.setEnabled(false);
                    Constants.Log("Form", "XML geotag :" + alFields.get(i).getGeoenable());

                } else if (alFields.get(i).getDatatype().equals("Location")) {

                    TextView tvName = new TextView(mContext);
                    if (alFields.get(i).getRequire()==1) {
                        tvName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.asterisk, 0);
                        tvName.setCompoundDrawablePadding(5);
                    }
                    tvName.setText(alFields.get(i).getName());
                    tvName.setTypeface(null, Typeface.BOLD);

                    LinearLayout.LayoutParams paramTv = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    paramTv.setMargins(0, 0, 0, 10);

                    tvName.setLayoutParams(paramTv);
                    linearLayout.addView(tvName);

                    EditText edtText = new EditText(mContext);
                    edtText.setHint(alFields.get(i).getHint());
                    edtText.setBackgroundResource(R.drawable.edt_back);

                    params.setMargins(5,5,0,0);
                    edtText.setLayoutParams(params);

                    edtText.setEnabled(false);

                    edtText.setText(alFields.get(i).getValue());
                    alFields.get(i).setLatitude(alFields.get(i).getLatitude());
                    alFields.get(i).setLongitude(alFields.get(i).getLongitude());
                    linearLayout.addView(edtText);
                    llmain.addView(linearLayout);
                    // Reads the value back from the widget. A null value shows as empty text, so
                    // the field then holds "" rather than null.
                    alFields.get(i).setValue(edtText.getText().toString());
                } else {
                    TextView tvName = new TextView(mContext);
                    if (alFields.get(i).getRequire()==1) {
                        tvName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.asterisk, 0);
                        tvName.setCompoundDrawablePadding(5);
                    }
                    tvName.setText(alFields.get(i).getName());
                    tvName.setTypeface(null, Typeface.BOLD);

                    LinearLayout.LayoutParams paramTv = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    paramTv.setMargins(0, 0, 0, 10);

                    tvName.setLayoutParams(paramTv);
                    linearLayout.addView(tvName);

                    EditText edtText = new EditText(mContext);
                    edtText.setHint(alFields.get(i).getHint());
                    edtText.setBackgroundResource(R.drawable.edt_back);

                    params.setMargins(5,5,0,0);
                    edtText.setLayoutParams(params);

                    linearLayout.addView(edtText);

                    if (alFields.get(i).getEditable() == 0) {
                        edtText.setEnabled(false);
                    }

                    final int j = i;
                    edtText.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                            alFields.get(j).setValue(edtText.getText().toString());

                            Constants.Log("Show Form", "edtText  at " + j
                                    + " : " + edtText.getText().toString());
                        }

                        @Override
                        public void afterTextChanged(Editable s) {

                        }
                    });

                    llmain.addView(linearLayout);
                }
            }
        }

    }


    /**
     * Decodes a local file through the content resolver using a file Uri, then passes it to
     * CommonValues.getResizedBitmap with 500. Any failure, including a missing file, is logged and
     * null is returned, so callers must accept a null bitmap.
     */
    public Bitmap getBitMap(String imagepath){
        Bitmap bitmap = null;
        try {
            Bitmap sourcebitmap = MediaStore.Images.Media.getBitmap(mContext.getContentResolver(), Uri.fromFile(new File(imagepath)));
            bitmap = CommonValues.getResizedBitmap(sourcebitmap, 500);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Opens the URL and decodes the response stream into a Bitmap in one blocking call. Android
     * rejects network I/O on the main thread, so this must be called from a background thread.
     * Returns null on any exception or when the data cannot be decoded.
     */
    public Bitmap getBitmapFromImage(String URL) {
        Bitmap bitmap = null;
        try {
            URL url = new URL(URL);
            URLConnection urlConnection = url.openConnection();
            InputStream inputStream = urlConnection.getInputStream();
            bitmap = BitmapFactory.decodeStream(inputStream);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Acts only on RESULT_OK. requestCode 1 is a gallery pick; any other code is treated as a
     * camera capture read from mCurrentPhotoPath. Both paths resize and stamp the image, save it
     * under a timestamped name, and store the result in alImageList and the slot view at the
     * target position.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Constants.Log("Form", "onActivityResult");
        int index = 0;
        // One customFormImage is built per result and, on success, replaces the entry at index.
        customFormImage customFormImage = new customFormImage();

        if (resultCode == Activity.RESULT_OK) {

            Constants.Log("onActivityResult", "bundle :" + mBundle);

            try {
                // When the "index" entry is missing or not a number, parsing throws and index
                // stays 0.
                index = Integer.parseInt(mBundle.getString("index"));
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            Constants.Log("onActivityResult", "index :" + mBundle.getString("index"));
            if (requestCode == 1) {

                Uri selectedImageUri = data.getData();

                try {

                    Constants.Log("FS", "selectedImageUri :" + selectedImageUri);

                    ((ImageView) getActivity().findViewById(index)).setScaleType(ImageView.ScaleType.CENTER_CROP);
                 ((ImageView) getActivity().findViewById(index + 5000)).setVisibility(View.VISIBLE);

                    DebugFile
                            .generateFieldSenseDebugLog("Image picked from gallery");

                    // The picked image is read through the content resolver and passed to
                    // getResizedBitmap with 500 before the "Added from gallery" stamp is drawn.
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(mContext.getContentResolver(), selectedImageUri);
                    bitmap = CommonValues.getResizedBitmap(bitmap, 500);

                    float scale = getResources().getDisplayMetrics().density;

                    android.graphics.Paint pt = new android.graphics.Paint();
                    pt.setColor(getResources().getColor(R.color.geotag_blue));
                    // Text size comes from FormFragmentActivity's helper based on the bitmap
                    // width, so the stamp scales with the image.
                    pt.setTextSize(FormFragmentActivity.getTextsizeAccordingToDeviceManufacturer(bitmap.getWidth(), mContext));
                    pt.setTextScaleX(1);
                    pt.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
                    // This FormFragmentActivity is created with new only to call its stamping
                    // methods; it is never started, so those methods cannot depend on activity
                    // lifecycle state.
                    FormFragmentActivity formFragmentActivity = new FormFragmentActivity();

                    Bitmap watermarkImage = formFragmentActivity.generateWatermarkTag(mContext,
                            bitmap, "Added from gallery", pt, index, "", (ImageView) getActivity().findViewById(index));

                    // Timestamp T and index 2 give "T_2.png"; the index keeps names for different
                    // fields apart when they share a timestamp.
                    String uniqueImageName = DateTime.getCurrentTimestamp() + "_" + index + ".png";
                    String imagePath = DebugFile.genrateOfflineImage(uniqueImageName, watermarkImage);

                    FormFragmentActivity.ImageURL imageURL = new FormFragmentActivity.ImageURL();
                    imageURL.setImageFileName(imagePath);
                    imageURL.setImageName(uniqueImageName);

                    customFormImage.setImageURL(imageURL);
                    customFormImage.setFileName(uniqueImageName);
                    customFormImage.setPath(imagePath);
                    customFormImage.setFieldType("image");
                    // set needs index to be below alImageList.size(); an index out of range
                    // throws, is caught below, and the stamped picture is not shown.
                    alImageList.set(index, customFormImage);

                    ((ImageView) getActivity().findViewById(index)).setImageBitmap(watermarkImage);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                String outputPhotoPath = "";

                // Decodes in two passes: the first reads only the dimensions, the second decodes a
                // smaller copy.
                BitmapFactory.Options bmOptions = new BitmapFactory.Options();
                bmOptions.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(mCurrentPhotoPath, bmOptions);
                int photoW = bmOptions.outWidth;
                int photoH = bmOptions.outHeight;

                // Integer division per side: a 4000x3000 photo gives min(8, 6) = 6. A side under
                // 500 gives 0, which BitmapFactory treats as no downsampling.
                int scaleFactor = Math.min(photoW / 500, photoH / 500);

                bmOptions.inJustDecodeBounds = false;
                bmOptions.inSampleSize = scaleFactor;
                bmOptions.inPurgeable = true;

                Bitmap bitmap = BitmapFactory.decodeFile(mCurrentPhotoPath, bmOptions);

                DebugFile.generateFieldSenseDebugLog("Image selected from camera");

                Cursor cursor = null;
                try {
                    // The last row read is taken as the captured photo's path
                    String[] projection = {MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.DATE_ADDED};
                    // Sorting by DATE_ADDED in ascending order makes the loop end on the most
                    // recently added image. With no rows, outputPhotoPath stays empty.
                    cursor = mContext.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                            null, null, MediaStore.Images.ImageColumns.DATE_ADDED);
                    if (cursor != null && cursor.moveToFirst()) {
                        do {
                            Uri uri = Uri.parse(cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA)));
                            outputPhotoPath = uri.toString();
                        } while (cursor.moveToNext());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (cursor != null)
                        cursor.close();
                }

                // Showing the delete button is wrapped separately, so a missing view does not stop
                // the photo from being saved.
                try {
                    ((ImageView) getActivity().findViewById(index + 5000)).setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    // copy with mutable set to true gives a bitmap that can be drawn on. If the
                    // earlier decode returned null, this throws and the whole save step is
                    // skipped.
                    mutableBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                    String cameraPath = outputPhotoPath;

                    // Geo-tags only when this field has geo-tagging enabled and the media query
                    // found a path; otherwise the downsampled photo is saved without a stamp.
                    if (alFields.get(index).getGeoenable() == 1 && !cameraPath.equalsIgnoreCase("")) {
                        Constants.Log("Expense", "camera path :" + cameraPath);
                        float[] latlong = new float[2];
                        if (latlong[0] == 0) {
                            // Coordinates come from the tracking service's current location when
                            // one is available; otherwise both are set to 0.
                            if (LocationTrackService.mCurrentLocation!=null){
                                customFormImage.setLangitude(LocationTrackService.mCurrentLocation.getLongitude());
                                customFormImage.setLatitude(LocationTrackService.mCurrentLocation.getLatitude());
                            }else {
                                customFormImage.setLangitude(0);
                                customFormImage.setLatitude(0);
                            }
                        } else {
                            customFormImage.setLangitude(latlong[1]);
                            customFormImage.setLatitude(latlong[0]);
                        }

                        customFormImage.setCreatedOn(DateTime.getCurrentTimestamp());
                        customFormImage.setCreatedOn(DateTime.getCurrentTimestamp());
                        Date mDate = new Date();
                        long mTimestamp = mDate.getTime();
                        // The slot is updated before stamping, so it already carries coordinates
                        // and creation time, and it is replaced again with the same object once
                        // the file is saved.
                        alImageList.set(index, customFormImage);

                        DebugFile.generateFieldSenseDebugLog("Fetching geo-tag for captured image");

                        float scale = getResources().getDisplayMetrics().density;

                        android.graphics.Paint pt = new android.graphics.Paint();
                        pt.setColor(getResources().getColor(R.color.geotag_blue));
                        pt.setTextSize(FormFragmentActivity
                                .getTextsizeAccordingToDeviceManufacturer(mutableBitmap.getWidth(), mContext));
                        pt.setTextScaleX(1);
                        pt.setAntiAlias(true);
                        pt.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));

                        FormFragmentActivity formFragmentActivity = new FormFragmentActivity();

                        // Called with 0.0 for both coordinate arguments, the location captured in
                        // onCreateView, the customFormImage holding the fresh coordinates, and the
                        // slot view for this index.
                        mutableBitmap = formFragmentActivity.generateGeoTaggedImage(getActivity(), 0.0, 0.0, customFormImage, mutableBitmap, "",
                                "", location, pt, " ", "", (ImageView) getActivity().findViewById(index));

                        String uniqueImageName = DateTime.getCurrentTimestamp() + "_" + index + ".png";
                        String imagePath = DebugFile.genrateOfflineImage(uniqueImageName, mutableBitmap);

                        FormFragmentActivity.ImageURL imageURL = new FormFragmentActivity.ImageURL();
                        imageURL.setImageFileName(imagePath);
                        imageURL.setImageName(uniqueImageName);

                        customFormImage.setImageURL(imageURL);
                        customFormImage.setFileName(uniqueImageName);
                        customFormImage.setPath(imagePath);
                        customFormImage.setFieldType("image");

                        alImageList.set(index, customFormImage);

                        ((ImageView) getActivity().findViewById(index)).setImageBitmap(mutableBitmap);
                    } else {

                        // Without geo-tagging, the plain downsampled copy is saved with the same
                        // naming scheme and placed in the slot.
                        String uniqueImageName = DateTime.getCurrentTimestamp() + "_" + index + ".png";
                        String imagePath = DebugFile.genrateOfflineImage(uniqueImageName, mutableBitmap);

                        FormFragmentActivity.ImageURL imageURL = new FormFragmentActivity.ImageURL();
                        imageURL.setImageFileName(imagePath);
                        imageURL.setImageName(uniqueImageName);

                        customFormImage.setImageURL(imageURL);
                        customFormImage.setFileName(uniqueImageName);
                        customFormImage.setPath(imagePath);
                        customFormImage.setFieldType("image");

                        alImageList.set(index, customFormImage);
                        ((ImageView) getActivity().findViewById(index)).setImageBitmap(mutableBitmap);
                    }

                    ((ImageView) getActivity().findViewById(index)).setAdjustViewBounds(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }
}
