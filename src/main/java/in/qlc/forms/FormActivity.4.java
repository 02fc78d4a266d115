package in.qlc.forms;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Location;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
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
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import in.qlc.DatabaseTables.Customers;
import in.qlc.DatabaseTables.dialog.ViewDialog;
import in.qlc.field.sense.DebugFile;
import in.qlc.fieldsense.DatabaseHandler;
import in.qlc.fieldsense.LocationTrackService;
import in.qlc.fieldsense.R;
import in.qlc.model.forms.LinkedDropDownManager;
import in.qlc.model.user.UserResult;
import in.qlc.utils.CommonValues;
import in.qlc.utils.Constants;
import in.qlc.utils.GetServiceCall;
import in.qlc.utils.SharePref;
import in.qlc.utils.Sorting;
import in.qlc.utils.Validator;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class FormActivity extends AppCompatActivity {

    String action = "";
    Context mContext;
    LinearLayout llForm, llImage;
    List<FormField> alFields;
    DatabaseHandler db;
    List<Customers> customers;
    List<String> strings;
    List<String> UserDefinedList;
    HorizontalScrollView scrollImages;
    private String SubmitCaption;
    ArrayList<LinkedDropDownManager> allDropdownsSelectedValuespair;
    List<List<customFormImage>> alImageList;
    public int imageCount;
    ViewDialog viewDialog;
    boolean isFormSubmitted;
    AutoCompleteTextView mAutoCompleteTextView;
    ArrayAdapter arrayAdapter;

    private static Map<Integer, Integer> mapLinearLayoutIds = new HashMap<>();
    private static Map<Integer, Integer> captionEditTextIds = new HashMap<>();
    HashMap<Integer, Boolean> SelectUserDefinedValue;
    boolean searchNewList = false;
    private boolean containcustomer;
    boolean SelectCustomer;
    /**
     * Builds one row per entry in alFields, in list order, choosing the widgets by datatype, and
     * adds Submit and Reset at the end. Listeners write user input straight into the matching
     * FormField, which Submit validates.
     */
    public void ShowForm() {
        // Image count and the submitted flag are reset so a rebuilt form starts with no images
        // counted and submission allowed.
        imageCount = 0;
        isFormSubmitted = false;

        // All earlier views are removed first, so calling this again rebuilds the form instead of
        // adding a second copy.
        this.llForm.removeAllViews();
        LinearLayout.LayoutParams lpMainLinearLayout = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        // This fixed-height layout is only passed to the linked dropdown builder.
        LinearLayout.LayoutParams imagelp = new LinearLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                120);
        LinearLayout.LayoutParams lpComponent = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        lpComponent.setMargins(0, 0, 0, 0);
        DebugFile.generateFieldSenseDebugLog("Displaying form fields for "+action);
        for (int index = 0; index < this.alFields.size(); index++) {
            LinearLayout layout = new LinearLayout(this.mContext);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setPadding(15, 15, 15, 15);
            Constants.Log("FS", "datatype : " + this.alFields.get(index).getDatatype());
            // Datatype and list type are matched with case-sensitive equality. Text that matches
            // no branch falls through to the generic text field at the end.
            if (this.alFields.get(index).getDatatype().equals("Predefined Lists") && this.alFields.get(index).getListType().equals("UserDefinedList")) {

                TextView title = new TextView(this.mContext);

                if (this.alFields.get(index).getRequire() == 1) {
                    title.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.asterisk, 0);
                    title.setCompoundDrawablePadding(5);
                }


                LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                params2.setMargins(0, 0, 0, 10);
                title.setText(this.alFields.get(index).getName());
                title.setTypeface(null, Typeface.BOLD);
                title.setLayoutParams(params2);

                layout.addView(title);
//show data to autocomplete

                UserDefinedList = new ArrayList<>();
                final int j4 = index;
                final AutoCompleteTextView mAutoCompleteTextView = new AutoCompleteTextView(mContext);
                // The id is the field index plus 8000. The text watcher finds this view again
                // through findViewById with the same offset, so both must stay in step.
                mAutoCompleteTextView.setId(index + 8000);
                mAutoCompleteTextView.setBackgroundResource(R.drawable.edt_back);
                mAutoCompleteTextView.setHint(getResources().getString(R.string.enter) + this.alFields.get(index).getListName());
                layout.addView(mAutoCompleteTextView);
                PreDefined ph=new PreDefined();
                // The list is still empty here, so the field offers no suggestions until the user
                // has typed 3 characters.
                ph.setOptionList(Sorting.ascending((ArrayList<String>) UserDefinedList));
                alFields.get(j4).setPreDefined(ph);
                //on item selected
                mAutoCompleteTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    public void onItemClick(AdapterView<?> listView, View view, int position, long id) {

                        for(String customer:UserDefinedList)
                        {

                            // position indexes UserDefinedList, which holds the same filtered
                            // entries the adapter was built from.
                            alFields.get(j4).setValue(UserDefinedList.get(position));

                        }
                    }
                });

                //used to get substring and compare with the defined list once the text entered


                mAutoCompleteTextView.addTextChangedListener(new TextWatcher() {
                    public void afterTextChanged(Editable s) {
                        // Filtering starts at 3 characters. Shorter text keeps whatever
                        // suggestions the adapter already has.
                        if (s.length() >= 3 ) {
                            // Picking a suggestion also fires this watcher. Returning here stops
                            // that pick from re-filtering the list and from clearing the value set
                            // in onItemClick.
                            if (mAutoCompleteTextView.isPerformingCompletion()) {
                                // An item has been selected from the list. Ignore.
                                return;
                            } else {
                                //creating temp list
                                UserDefinedList.clear();
                                for(String list:
                                        alFields.get(j4).getAlOptions()) {
                                    // The match is a case-insensitive substring test, so typing
                                    // "abc" matches an option "xAbCy".
                                    if (list.toLowerCase().contains(s.toString().toLowerCase())) {
                                        UserDefinedList.add(list);
                                    }
                                }
                                if (UserDefinedList.size()>0) {

                                    PreDefined ph1=new PreDefined();
                                    ph1.setOptionList(Sorting.ascending((ArrayList<String>) UserDefinedList));
                                    alFields.get(j4).setPreDefined(ph1);
                                    DebugFile.generateFieldSenseDebugLog("FormFragmentAcitivity UserDefinedList selected option="+s.toString()+"Predefined set data"+alFields.get(j4).getPreDefined());

                                    arrayAdapter = new ArrayAdapter(mContext,
                                            android.R.layout.simple_spinner_dropdown_item, alFields.get(j4).
                                            getPreDefined().getOptionList());

                                    AutoCompleteTextView textView =
                                            findViewById(j4 + 8000);
                                    textView.setAdapter(arrayAdapter);
                                    arrayAdapter.notifyDataSetChanged();
                                    // The field is marked not-selected in SelectUserDefinedValue
                                    // when the first match differs from the typed text, ignoring
                                    // case.
                                    if(! UserDefinedList.get(0).toString()
                                            .equalsIgnoreCase(mAutoCompleteTextView.getText().toString())) {
                                        SelectUserDefinedValue.put(j4, false);
                                    }
                                }
                            }

                        }

                        // Every edit that is not a suggestion pick clears the stored value. So the
                        // field only holds a value picked from the list, never free text.
                        alFields.get(j4).setValue("");

                    }

                    public void beforeTextChanged(CharSequence s, int start,
                                                  int count, int after) {
                    }

                    public void onTextChanged(CharSequence s, int start,
                                              int before, int count) {
                    }
                });

                //set array adopter to autocomplete once the search completed
                arrayAdapter = new ArrayAdapter(mContext,
                        android.R.layout.simple_spinner_dropdown_item, alFields.get(index).
                        getPreDefined().getOptionList());
                mAutoCompleteTextView.setAdapter(arrayAdapter);

                //adding added layout of linear layout

                this.llForm.addView(layout);

            } else if (this.alFields.get(index).getDatatype().equals("Predefined Lists") && this.alFields.get(index).getListType().equals("SystemDefinedList")) {


                //to add data in this list
                strings=new ArrayList<>();

                TextView title = new TextView(this.mContext);

                if (this.alFields.get(index).getRequire() == 1) {
                    title.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.asterisk, 0);
                    title.setCompoundDrawablePadding(5);
                }


                LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                params2.setMargins(0, 0, 0, 10);
                title.setText(this.alFields.get(index).getName());
                title.setTypeface(null, Typeface.BOLD);
                title.setLayoutParams(params2);

                layout.addView(title);
//show data to autocomplete

                final int j = index;

                this.mAutoCompleteTextView =new AutoCompleteTextView(this.mContext);
                mAutoCompleteTextView.setId(index + 8000);
                mAutoCompleteTextView.setBackgroundResource(R.drawable.edt_back);
                mAutoCompleteTextView.setHint("Enter "+ this.alFields.get(index).getListName());
                layout.addView(mAutoCompleteTextView);
                // Records that this form contains a customer lookup field.
                containcustomer=true;

                //on item selected
                PreDefined ph=new PreDefined();
                ph.setOptionList(strings);
                alFields.get(j).setPreDefined(ph);
                mAutoCompleteTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    public void onItemClick(AdapterView<?> l, View v, int position, long id) {

                        for(String customer:strings)
                        {
                            // With a single suggestion, index 0 is used whatever position the
                            // click reports. Otherwise position indexes the suggestion list.
                            String selectedCustomer = strings.size() > 1 ? strings.get(position)
                                    : strings.get(0);
                            for(Customers c:customers) {
                                // A pick is accepted only if it equals "name-location" or
                                // "printas-location" (no spaces around the hyphen) for a loaded
                                // customer, ignoring case. Otherwise no value is stored.
                                if (selectedCustomer
                                        .equalsIgnoreCase(c.getCustomerName().trim()
                                                + "-" + c.getCustomerLocation())
                                        ||

                                        selectedCustomer
                                                .equalsIgnoreCase(c.getCustomerPrintas().trim()
                                                        + "-" + c.getCustomerLocation())) {
                                    SelectCustomer = true;
                                    // The field keeps three things from the pick: the shown label
                                    // as value, the customer name, and the customer id as a
                                    // string.
                                    alFields.get(j).setValue(selectedCustomer);
                                    alFields.get(j).setCustomerName(c.getCustomerName());
                                    alFields.get(j).setCustomerid(String.valueOf(c.getId()));
                                    return;
                                }
                            }

                        }
                    }
                });

                //used to get substring and compare with the defined list once the text entered

                mAutoCompleteTextView.addTextChangedListener(new TextWatcher() {

                    public void afterTextChanged(Editable s) {

                    // A suggestion pick skips both the search and the value reset below. The value
                    // is then set by onItemClick.
                    if (mAutoCompleteTextView.isPerformingCompletion()) {
                            // An item has been selected from the list. Ignore.
                        } else {
                            if (s.length() >= 3) {
                                String inputString=s.toString();
                                // Any new text of 3 or more characters drops the selected-customer
                                // flag. It is set again only by picking a suggestion or by an
                                // exact first match in the online results.
                                SelectCustomer=false;
                                // searchNewList is true only when the typed text equals a current
                                // suggestion, ignoring case. In that case the offline lookup is
                                // skipped so the list stays as it is.
                                for (String customer : strings) {
                                    if (customer.equalsIgnoreCase(inputString)) {
                                        searchNewList = true;
                                        break;
                                    } else {
                                        searchNewList = false;
                                    }
                                }
                                // With offline permission the customer search runs against the
                                // local database. Without it, the search goes to the server on
                                // every qualifying edit.
                                if (Constants.getOfflinePermission(FormActivity.this)) {
                                    if (!searchNewList) {
                                        strings.clear();
                                        customers.clear();
                                        String customername = inputString;
                                    // Only the text before the first '-' is used as the name
                                    // query. For example, "Abc-Xyz" searches for "Abc".
                                    if (customername.contains("-")) {
                                        customername = customername.substring(0, customername.indexOf('-'));
                                    }
                                    customers = db.fnGetOffLineCustomersByCustomerName(customername);
                                    for(int i=0;i<customers.size();i++){
                                            // The print-as label is used when the typed text
                                            // contains it, otherwise the customer name. Either way
                                            // it is joined to the location with "-" and no spaces.
                                            if (s.toString().contains(customers.get(i).getCustomerPrintas())) {
                                                strings.add(customers.get(i).getCustomerPrintas()+"-"+customers.get(i).getCustomerLocation());
                                            } else {
                                                strings.add(customers.get(i).getCustomerName()+"-"+customers.get(i).getCustomerLocation());
                                            }

                                    }

                                    if (strings.size() > 0) {
                                        PreDefined ph1=new PreDefined();
                                        ph1.setOptionList(strings);
                                        alFields.get(j).setPreDefined(ph1);
                                        arrayAdapter = new ArrayAdapter(mContext,
                                                android.R.layout.simple_spinner_dropdown_item, alFields.get(j).
                                                getPreDefined().getOptionList());

                                        AutoCompleteTextView textView =
                                                findViewById(j + 8000);
                                        textView.setAdapter(arrayAdapter);
                                        arrayAdapter.notifyDataSetChanged();

                                    }
                                }
                                } else {
                                    if (Constants.isNetworkAvailable(FormActivity.this)) {
                                        viewDialog = new ViewDialog(mContext);
                                        viewDialog.showDialog();
                                        // The typed text goes into the request path exactly as
                                        // entered.
                                        String currentUrl = "search/customers/mobile/" + mAutoCompleteTextView.getText().toString() + "/listOffline";
                                        GetServiceCall getServiceCall = new GetServiceCall(mContext, currentUrl, GetServiceCall.TYPE_JSONOBJECT, GetServiceCall.TYPE_GET, true, Request.Priority.IMMEDIATE) {
                                            @Override
                                            public void response(String response) {
                                                super.response(response);
                                                // The progress dialog is hidden in both the response
                                                // and the error callback, so one stays open only if
                                                // neither runs.
                                                viewDialog.hideDialog();
                                                Gson gson = new Gson();
                                                UserResult userResult = new Gson().fromJson(response, UserResult.class);
                                                // Only a SUCCESS status replaces the lists. Any
                                                // other status leaves the previous suggestions in
                                                // place.
                                                if (userResult.getStatus().equals("SUCCESS")) {
                                                    Gson gson1 = new Gson();
                                                    Type listType = new TypeToken<List<Customers>>() {
                                                    }.getType();
                                                    // The result is written back to JSON and read again
                                                    // as a List<Customers> so the entries become typed
                                                    // objects.
                                                    String json = gson.toJson(userResult.getResult());
                                                    List<Customers> tempcustomers = gson1.fromJson(json, listType);
                                                    customers.clear();
                                                    strings.clear();
                                                    // customers now points at the freshly parsed list.
                                                    // The cleared list before it is no longer used.
                                                    customers = tempcustomers;
                                                    for (Customers cuss : tempcustomers) {
                                                        String printAs;
                                                        //add campny_loction to key

                                                        if (cuss.getCustomerLocation().equals("")) {

                                                            // The print-as label is chosen only when it contains
                                                            // the typed text; this test is case-sensitive.
                                                            printAs = cuss.getCustomerPrintas().contains( mAutoCompleteTextView.getText().toString()) ? cuss.getCustomerPrintas() : cuss.getCustomerName();
                                                        } else  {

                                                            printAs = cuss.getCustomerPrintas().contains( mAutoCompleteTextView.getText().toString()  ) ? cuss.getCustomerPrintas()+" - "+cuss.getCustomerLocation() : cuss.getCustomerName()+" - "+cuss.getCustomerLocation();
                                                        }

                                                        strings.add(printAs.trim());
                                                        // Server results are flagged as synced. They are
                                                        // written to the local table only when offline
                                                        // permission is on.
                                                        cuss.setSynced(true);
                                                        cuss.setCustomerPrintas(cuss.getCustomerPrintas());
                                                        if (Constants.getOfflinePermission(mContext)) {
                                                            db.InsertFirstOfflinecustomer(cuss, true);
                                                        }
                                                    }

                                                    if (strings.size() > 0) {

                                                        PreDefined ph1=new PreDefined();
                                                        ph1.setOptionList(strings);
                                                        alFields.get(j).setPreDefined(ph1);

                                                        DebugFile.generateFieldSenseDebugLog("FormFragmentAcitivity SystemDefinedList selected customer="+s.toString()+"Predefined set data"+alFields.get(j).getPreDefined());

                                                        arrayAdapter = new ArrayAdapter(mContext,
                                                                android.R.layout.simple_spinner_dropdown_item, alFields.get(j).
                                                                getPreDefined().getOptionList());

                                                        AutoCompleteTextView textView =
                                                                findViewById(j + 8000);
                                                        textView.setAdapter(arrayAdapter);
                                                        arrayAdapter.notifyDataSetChanged();

                                                        //treat as selected when the first match equals the typed text

                                                        if (strings.get(0).toString()
                                                                .equalsIgnoreCase(mAutoCompleteTextView.getText().toString())) {
                                                            SelectCustomer=true;
                                                        }

                                                    }
                                                }

                                            }

                                            @Override
                                            public void error(VolleyError errorResponse) {
                                                super.error(errorResponse);
                                                Log.d("multipleImg", "show form volley error = " +errorResponse.toString());
                                                // The dialog is checked for null because this
                                                // callback can run when no dialog was assigned.
                                                if(viewDialog != null){
                                                    viewDialog.hideDialog();
                                                }
                                            }
                                        };
                                        getServiceCall.start();
                                    } else {
                                        // With no offline permission and no network, the user only
                                        // gets a toast and the suggestions do not change.
                                        CommonValues.showCustomToast(FormActivity.this, getResources().getString(R.string.app_offline_message));
                                    }
                                }
                            }else  {
                                SelectCustomer=false;
                        }
                           // Any edit that is not a suggestion pick clears the stored value. That
                           // includes text shorter than 3 characters.
                           alFields.get(j).setValue("");
                        }

                    }

                    public void beforeTextChanged(CharSequence s, int start,
                                                  int count, int after) {
                    }

                    public void onTextChanged(CharSequence s, int start,
                                              int before, int count) {
                    }
                });

                //set array adopter to autocomplete once the search completed
                arrayAdapter = new ArrayAdapter(mContext,
                        android.R.layout.simple_spinner_dropdown_item, alFields.get(index).
                        getPreDefined().getOptionList());
                mAutoCompleteTextView.setAdapter(arrayAdapter);

                //adding added layout of linear layout

                this.llForm.addView(layout);
            } else if (this.alFields.get(index).getDatatype().equals("Textbox")) {
                TextView title = new TextView(this.mContext);
                if (this.alFields.get(index).getRequire() == 1) {
                    title.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.asterisk, 0);
                    title.setCompoundDrawablePadding(5);
                }

                LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                params2.setMargins(0, 0, 0, 10);
                title.setText(this.alFields.get(index).getName());
                title.setTypeface(null, Typeface.BOLD);
                title.setLayoutParams(params2);


                layout.addView(title);


                final EditText etText = new EditText(this.mContext);
                etText.setHint(this.alFields.get(index).getHint());

                etText.setBackgroundResource(R.drawable.edt_back);

                // lpMainLinearLayout is one object shared by many views across fields. Setting its
                // margins here changes them for every view that uses it.
                lpMainLinearLayout.setMargins(5, 5, 0, 0);

                etText.setLayoutParams(lpMainLinearLayout);
                layout.addView(etText);
                if (this.alFields.get(index).getEditable() == 0) {
                    etText.setEnabled(false);
                }

                InputFilter[] filterArray = new InputFilter[1];
                // Text boxes are capped at 150 characters; text areas use 4000 instead.
                filterArray[0] = new InputFilter.LengthFilter(150);
                etText.setFilters(filterArray);
                final int j = index;
                etText.addTextChangedListener(new TextWatcher() {

                    public void afterTextChanged(Editable s) {

                    }

                    public void beforeTextChanged(CharSequence s, int start,
                                                  int count, int after) {
                    }

                    public void onTextChanged(CharSequence s, int start, int before, int count) {


                        // The length filter stops input at 150, so this toast fires when the limit
                        // is reached, not past it.
                        if (etText.getText().toString().length() >= 150) {
                            Log.d("Valid", "max 4000 allowed");
                            CommonValues.showCustomToast(getBaseContext(), getResources().getString(R.string.you_can_enter_max_150_characters));

                        }

                        alFields.get(j).setValue(etText.getText().toString());

                        Constants.Log("Show Form", "edtText  at " + j + " : " +
                                etText.getText().toString());
                    }
                });

                this.llForm.addView(layout);
            } else if (this.alFields.get(index).getDatatype().equals("Number")) {
                TextView title = new TextView(this.mContext);
                if (this.alFields.get(index).getRequire() == 1) {
                    title.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.asterisk, 0);
                    title.setCompoundDrawablePadding(5);
                }

                LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                params2.setMargins(0, 0, 0, 10);
                title.setText(this.alFields.get(index).getName());
                title.setTypeface(null, Typeface.BOLD);
                title.setLayoutParams(params2);


                layout.addView(title);


                final EditText etText = new EditText(this.mContext);
                etText.setHint(this.alFields.get(index).getHint());

                etText.setBackgroundResource(R.drawable.edt_back);

                lpMainLinearLayout.setMargins(5, 5, 0, 0);
                // Decimal input is allowed, but the signed flag is not set, so the keyboard offers
                // no minus sign.
                etText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

                etText.setLayoutParams(lpMainLinearLayout);
                layout.addView(etText);
                if (this.alFields.get(index).getEditable() == 0) {
                    etText.setEnabled(false);
                }

                final int j = index;
                etText.addTextChangedListener(new TextWatcher() {

                    public void afterTextChanged(Editable s) {

                    }

                    public void beforeTextChanged(CharSequence s, int start,
                                                  int count, int after) {
                    }

                    public void onTextChanged(CharSequence s, int start, int before, int count) {


                        alFields.get(j).setValue(etText.getText().toString());

                        Constants.Log("Show Form", "edtText  at " + j + " : " +
                                etText.getText().toString());
                    }
                });


                this.llForm.addView(layout);
            } else if (this.alFields.get(index).getDatatype().equals("Radio")) {
                TextView title = new TextView(this.mContext);
                if (this.alFields.get(index).getRequire() == 1) {
                    title.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.asterisk, 0);
                    title.setCompoundDrawablePadding(5);
                }

                LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                params2.setMargins(0, 0, 0, 10);
                title.setText(this.alFields.get(index).getName());
                title.setTypeface(null, Typeface.BOLD);
                title.setLayoutParams(params2);

                layout.addView(title);
                final RadioButton[] rb = new RadioButton[this.alFields.get(index).getAlOptions().size()];
                final RadioGroup rg = new RadioGroup(this.mContext); //create the RadioGroup
                rg.setOrientation(RadioGroup.VERTICAL);
                // Disabling a RadioGroup does not disable its buttons, so each button is also
                // disabled in the loop below.
                if (this.alFields.get(index).getEditable() == 0) {
                    rg.setEnabled(false);
                }

                for (int j = 0; j < this.alFields.get(index).getAlOptions().size(); j++) {
                    rb[j] = new RadioButton(this.mContext);
                    // Each option's button id is its index plus 2000. The listener gets the index
                    // back by that offset, so id 2003 means option 3.
                    rb[j].setId(j + 2000);
                    rg.addView(rb[j]);
                    rb[j].setPadding(20, 0, 0, 0);
                    rb[j].setText(this.alFields.get(index).getAlOptions().get(j));
                    if (this.alFields.get(index).getEditable() == 0) {
                        rb[j].setEnabled(false);
                    }
                }
                rg.setLayoutParams(lpMainLinearLayout);
                layout.addView(rg);

                final int j = index;
                rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    public void onCheckedChanged(final RadioGroup group, final int checkedId) {

                        // The checked id is matched back to its option. If no id matches, the
                        // previous value stays.
                        for (int i = 0; i < alFields.get(j).getAlOptions().size(); i++) {
                            if (checkedId == i + 2000) {
                                alFields.get(j).setValue(alFields.get(j).
                                        getAlOptions().get(i));
                                break;
                            }
                        }
                    }

                });


                this.llForm.addView(layout);
            } else if (this.alFields.get(index).getDatatype().equals("Dropdown")) {
                // Dropdown fields are built by LinkedDropDownManager rather than here. It adds its
                // own views to llForm using this field's index, id and name.
                ArrayList<LinkedDropDownManager.LinkedDropDownEntity> alLinkedDd = this.alFields.get(index).getCompleteLinkedDropDowns();
                try {
                    LinkedDropDownManager ldMgr = new LinkedDropDownManager();
                    ldMgr.setLinkedDropDownBox(alLinkedDd, lpMainLinearLayout,
                            imagelp, this.llForm, mContext, alFields,
                            layout, index, index, 0,"" +this.alFields.get(index).getId(),
                            this.alFields.get(index).getName());
                    // Each manager is kept in allDropdownsSelectedValuespair, in field order, for
                    // later use.
                    allDropdownsSelectedValuespair.add(ldMgr);
                } catch (Exception e) {
                    Log.d("multipleImg", "show form linked dropdown exception = " +e.toString());
                    e.printStackTrace();
                }
            } else if (this.alFields.get(index).getDatatype().equals("Checkboxes")) {
                TextView title = new TextView(this.mContext);
                if (this.alFields.get(index).getRequire() == 1) {
                    title.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.asterisk, 0);
                    title.setCompoundDrawablePadding(5);
                }

                LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                params2.setMargins(0, 0, 0, 10);
                title.setText(this.alFields.get(index).getName());
                title.setTypeface(null, Typeface.BOLD);
                title.setLayoutParams(params2);

                layout.addView(title);

                for (int j = 0; j < this.alFields.get(index).getAlOptions().size(); j++) {


                    CheckBox chkbox = new CheckBox(this.mContext);
                    chkbox.setText(this.alFields.get(index).getAlOptions().get(j));
                    chkbox.setPadding(20, 0, 0, 0);
                    chkbox.setLayoutParams(lpComponent);
                    chkbox.setTextColor(Color.BLACK);
                    layout.addView(chkbox);
                    if (this.alFields.get(index).getEditable() == 0) {
                        chkbox.setEnabled(false);
                    }
                    final int x = j;
                    final int y = index;
                    chkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                            if (isChecked == true) {
                                // Checking an option appends ",option", so the value carries a
                                // leading comma: checking A then B gives ",A,B". Submit strips
                                // that first comma, giving "A,B".
                                alFields.get(y).setValue(alFields.get(y).
                                        getValue() + "," + alFields.get(y).getAlOptions().get(x));

                            } else {
                                // Unchecking removes ",option" when the option follows a comma,
                                // otherwise the bare text. For example, ",A,B" with A unchecked
                                // becomes ",B".
                                if (alFields.get(y).getValue().contains(alFields.get(y).getAlOptions().get(x))) {
                                    if (alFields.get(y).getValue().indexOf("," + alFields.get(y).getAlOptions().get(x)) == -1) {
                                        alFields.get(y).setValue(alFields.get(y).
                                                getValue().replace(alFields.get(y).getAlOptions().get(x), ""));
                                    } else {
                                        alFields.get(y).setValue(alFields.get(y).
                                                getValue().replace("," + alFields.get(y).getAlOptions().get(x), ""));
                                    }
                                }
                            }
                            Constants.Log("FS", "isChecked :" + isChecked);
                            Constants.Log("FS", "Check box :" + alFields.get(y).getValue());
                        }
                    });


                }
                this.llForm.addView(layout);
            } else if (this.alFields.get(index).getDatatype().equals("Textarea")) {
                TextView title = new TextView(this.mContext);
                if (this.alFields.get(index).getRequire() == 1) {
                    title.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.asterisk, 0);
                    title.setCompoundDrawablePadding(5);
                }

                LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                params2.setMargins(0, 0, 0, 10);
                title.setText(this.alFields.get(index).getName());
                title.setTypeface(null, Typeface.BOLD);
                title.setLayoutParams(params2);


                layout.addView(title);

                final EditText etText = new EditText(this.mContext);
                etText.setHint(this.alFields.get(index).getHint());
                etText.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                etText.setLines(3);
                etText.setGravity(Gravity.START);
                etText.setBackgroundResource(R.drawable.textlines);

                lpMainLinearLayout.setMargins(5, 5, 0, 0);

                etText.setLayoutParams(lpMainLinearLayout);
                if (this.alFields.get(index).getEditable() == 0) {
                    etText.setEnabled(false);
                }

                InputFilter[] filterArray = new InputFilter[1];
                filterArray[0] = new InputFilter.LengthFilter(4000);
                etText.setFilters(filterArray);
                final int j = index;
                etText.addTextChangedListener(new TextWatcher() {

                    public void afterTextChanged(Editable s) {

                    }

                    public void beforeTextChanged(CharSequence s, int start,
                                                  int count, int after) {
                    }

                    public void onTextChanged(CharSequence s, int start, int before, int count) {


                        if (etText.getText().toString().length() >= 4000) {
                            Log.d("Valid", "max 4000 allowed");
                            CommonValues.showCustomToast(getBaseContext(), getResources().getString(R.string.you_can_enter_max_4000_characters));

                        }

                        alFields.get(j).setValue(etText.getText().toString());

                        Constants.Log("Show Form", "edtText  at " + j + " : " +
                                etText.getText().toString());
                    }
                });

                layout.addView(etText);


                this.llForm.addView(layout);
            } else if (this.alFields.get(index).getDatatype().equals("Date")) {
                TextView title = new TextView(this.mContext);
                if (this.alFields.get(index).getRequire() == 1) {
                    title.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.asterisk, 0);
                    title.setCompoundDrawablePadding(5);
                }

                LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                params2.setMargins(0, 0, 0, 10);
                title.setText(this.alFields.get(index).getName());
                title.setTypeface(null, Typeface.BOLD);
                title.setLayoutParams(params2);


                layout.addView(title);


                // Date fields use a plain TextView, so no keyboard opens. The value changes only
                // through the picker.
                final TextView etText = new TextView(this.mContext);
                etText.setText(this.alFields.get(index).getHint());
                lpMainLinearLayout.setMargins(5, 5, 0, 0);
                etText.setGravity(Gravity.CENTER_VERTICAL);
                etText.setLayoutParams(lpMainLinearLayout);

                layout.addView(etText);
                if (this.alFields.get(index).getEditable() == 0) {
                    etText.setEnabled(false);
                }
                // Each date field keeps its own Calendar. Reopening the picker starts from the
                // last date chosen.
                final Calendar myCalendar = Calendar.getInstance();
                // Dates use Locale.US so digits and separators do not depend on the device
                // language. The pattern gives a two-digit day and month and a four-digit year.
                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                etText.setText(sdf.format(myCalendar.getTime()));
                // The value is pre-filled with today, so a required Date field is never empty
                // unless something clears it.
                alFields.get(index).setValue(sdf.format(myCalendar.getTime()));

                final int j = index;
                final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        myCalendar.set(Calendar.YEAR, year);
                        // monthOfYear from the picker is 0-based, the same as Calendar.MONTH, so
                        // it is stored without adjustment.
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
                    public void onClick(View v) {
                        // Any keyboard left open by an earlier field is hidden before the picker
                        // opens.
                        InputMethodManager inputMethodManager = (InputMethodManager) FormActivity.this.getSystemService(INPUT_METHOD_SERVICE);
                        inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                        new DatePickerDialog(FormActivity.this.mContext, date, myCalendar
                                .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                                myCalendar.get(Calendar.DAY_OF_MONTH)).show();
                    }
                });


                this.llForm.addView(layout);
            } else if (this.alFields.get(index).getDatatype().equals("Time")) {
                TextView title = new TextView(this.mContext);
                if (this.alFields.get(index).getRequire() == 1) {
                    title.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.asterisk, 0);
                    title.setCompoundDrawablePadding(5);
                }

                LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                params2.setMargins(0, 0, 0, 10);
                title.setText(this.alFields.get(index).getName());
                title.setTypeface(null, Typeface.BOLD);
                title.setLayoutParams(params2);


                layout.addView(title);


                final TextView etText = new TextView(this.mContext);
                etText.setText(this.alFields.get(index).getHint());
                etText.setHint(R.string.select_time);


                lpMainLinearLayout.setMargins(5, 5, 0, 0);
                etText.setGravity(Gravity.CENTER_VERTICAL);
                etText.setLayoutParams(lpMainLinearLayout);

                layout.addView(etText);
                if (this.alFields.get(index).getEditable() == 0) {
                    etText.setEnabled(false);
                }
                final Calendar myCalendar = Calendar.getInstance();
                // Times use a 12-hour clock with an AM/PM marker, so 14:05 is stored as "02:05
                // PM".
                SimpleDateFormat sdf = new SimpleDateFormat("hh:mm aa", Locale.US);
                etText.setText(sdf.format(myCalendar.getTime()));
                // The value is pre-filled with the current time, so a required Time field starts
                // non-empty.
                alFields.get(index).setValue(sdf.format(myCalendar.getTime()));

                final int j = index;
                final TimePickerDialog.OnTimeSetListener date = new TimePickerDialog.OnTimeSetListener() {

                    @Override
                    public void onTimeSet(TimePicker view, int hour, int minute) {
                        // The picker gives hours as 0 to 23, which matches HOUR_OF_DAY.
                        myCalendar.set(Calendar.HOUR_OF_DAY, hour);
                        myCalendar.set(Calendar.MINUTE, minute);
                        String myFormat = "hh:mm aa";
                        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
                        etText.setText(sdf.format(myCalendar.getTime()));
                        alFields.get(j).setValue(sdf.format(myCalendar.getTime()));

                    }

                };
                etText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        InputMethodManager inputMethodManager = (InputMethodManager) FormActivity.this.getSystemService(INPUT_METHOD_SERVICE);
                        inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                        new TimePickerDialog(FormActivity.this.mContext, date, myCalendar
                                .get(Calendar.HOUR_OF_DAY), myCalendar.get(Calendar.MINUTE), false).show();
                    }
                });

                this.llForm.addView(layout);
            } else if (this.alFields.get(index).getDatatype().equals("Image")) {

                RelativeLayout imageLayout = new RelativeLayout(mContext);
                RelativeLayout.LayoutParams imageviewlp = new RelativeLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT);
                imageviewlp.setMargins(5, 10, 5, 5);
                imageLayout.setLayoutParams(imageviewlp);
                RelativeLayout.LayoutParams relative = new RelativeLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
                TextView title = new TextView(this.mContext);
                if (this.alFields.get(index).getRequire() == 1) {
                    title.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.asterisk, 0);
                    title.setCompoundDrawablePadding(5);
                }

                final ImageView mAttachedImage = new ImageView(this.mContext);
                final ImageView mSelectImage = new ImageView(this.mContext);
                if (this.alFields.get(index).getEditable() == 0) {
                    mSelectImage.setVisibility(View.INVISIBLE);
                    mAttachedImage.setVisibility(View.INVISIBLE);
                }


                Log.d("CamGalForm" , "activity getCameraEnable = " +alFields.get(index).getCameraEnable());
                Log.d("CamGalForm" , "activity getGalleryEnable = " +alFields.get(index).getGalleryEnable());

                // Camera and gallery flags set the icon visibility after the editable check. These
                // flags decide what is finally shown.
                if (this.alFields.get(index).getCameraEnable() == 1) {
                    mSelectImage.setVisibility(View.VISIBLE);
                }
                else{
                    mSelectImage.setVisibility(View.INVISIBLE);
                }
                if (this.alFields.get(index).getGalleryEnable() == 1) {
                    mAttachedImage.setVisibility(View.VISIBLE);
                }
                else{
                    mAttachedImage.setVisibility(View.INVISIBLE);
                }

                // If neither camera nor gallery is enabled, both icons are shown.
                if (this.alFields.get(index).getCameraEnable() == 0 && this.alFields.get(index).getGalleryEnable() == 0) {
                    mSelectImage.setVisibility(View.VISIBLE);
                    mAttachedImage.setVisibility(View.VISIBLE);
                }

                title.setText(this.alFields.get(index).getName());
                title.setTypeface(null, Typeface.BOLD);

                mAttachedImage.setImageResource(R.drawable.hdpi_icon_select_pic);
                mSelectImage.setImageResource(R.drawable.hdpi_icon_add_edit_pic_gray);

                relative.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                // Ids 101 and 102 are targets of the RelativeLayout rules below. These rules
                // resolve among siblings in the same imageLayout, so every image field can reuse
                // them.
                mAttachedImage.setId(101);
                mAttachedImage.setPadding(15, 15, 15, 15);
                mAttachedImage.setLayoutParams(relative);

                RelativeLayout.LayoutParams relative2 = new RelativeLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
                // The camera icon sits left of the gallery icon, which is pinned to the right
                // edge.
                relative2.addRule(RelativeLayout.LEFT_OF, 101);
                mSelectImage.setId(102);
                mSelectImage.setPadding(15, 15, 15, 15);
                mSelectImage.setLayoutParams(relative2);

                LinearLayout linearlayout = new LinearLayout(mContext);
                RelativeLayout.LayoutParams linearparam = new RelativeLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT);
                // The title container takes the space left of the camera icon.
                linearparam.addRule(RelativeLayout.LEFT_OF, 102);
                linearparam.addRule(RelativeLayout.BELOW);
                linearlayout.setLayoutParams(linearparam);
                title.setGravity(Gravity.LEFT);

                title.setPadding(15, 5, 5, 5);
                linearlayout.addView(title);
                imageLayout.addView(linearlayout);
                imageLayout.addView(mSelectImage);
                imageLayout.addView(mAttachedImage);


                LinearLayout attachedLayout = new LinearLayout(mContext);

                LinearLayout.LayoutParams attachedparam = new LinearLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT);
                attachedparam.setMargins(20, 20, 20, 20);

                attachedLayout.setOrientation(LinearLayout.HORIZONTAL);
                this.llForm.addView(imageLayout);


                this.llImage = new LinearLayout(this.mContext);
                // The thumbnail row id is stored under the field index in a static map. Code that
                // adds thumbnails can then find this field's row by its index.
                int id2 = FormFragmentActivity.getIdforComponent();
                mapLinearLayoutIds.put(index, id2);
                llImage.setId(mapLinearLayoutIds.get(index));

                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT);
                param.setMargins(20, 20, 20, 20);
                // Orientation 0 is horizontal, so thumbnails line up inside the horizontal scroll
                // view.
                this.llImage.setOrientation(0);
                try {
                    this.scrollImages = new HorizontalScrollView(this.mContext);
                    this.scrollImages.setBackgroundColor(getResources().getColor(
                            android.R.color.transparent));
                    this.scrollImages.setLayoutParams(param);
                    this.llImage.setLayoutParams(param);
                    this.scrollImages.addView(this.llImage);
                    this.llForm.addView(this.scrollImages);
                    Log.e("multipleImg: ", "img set inside scrollview and scrollview set to form =>\n");
                }catch (Exception e){
                    Log.e("multipleImg: ", "exception =>\n"+e.toString());
                }


                final EditText etText = new EditText(this.mContext);
                int id = FormFragmentActivity.getIdforComponent();
                // The caption box id is also kept by field index, in a static map shared by all
                // instances.
                captionEditTextIds.put(index, id);
                etText.setId(captionEditTextIds.get(index));
                // The caption box is only added to the form when captions are enabled. Its watcher
                // is attached either way.
                if (this.alFields.get(index).getImageCaptionenable() == 1) {
                    etText.setHint(getResources().getString(R.string.set_image_caption));
                    etText.setBackgroundResource(R.drawable.edt_back);
                    lpMainLinearLayout.setMargins(5, 5, 0, 0);
                    etText.setLayoutParams(lpMainLinearLayout);
                    attachedLayout.addView(etText);
                    this.llForm.addView(attachedLayout);
                }

                final int j = index;

                etText.addTextChangedListener(new TextWatcher() {

                    public void afterTextChanged(Editable s) {

                    }

                    public void beforeTextChanged(CharSequence s, int start,
                                                  int count, int after) {
                    }

                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // The caption is copied to every image slot of this field that has a path.
                        // Empty slots keep their caption.
                        List<customFormImage> customFormImageList = alImageList.get(j);
                        Log.d("multipleImg", j+"=j, set caption customFormImageList= " +new Gson().toJson(customFormImageList));
                        for (customFormImage imagePathEntity : customFormImageList) {
                            if (imagePathEntity.getPath() != null) {
                                imagePathEntity.setImageCaption(etText.getText().toString());
                            }
                        }
                        alImageList.set(j, customFormImageList);
                    }
                });

                Constants.Log("Form", "XML geotag :" + alFields.get(index).getGeoenable());
                mSelectImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A GPS status of "N" blocks both camera and gallery; only a toast is
                        // shown.
                        if (CommonValues.getGPSStatus(mContext).equalsIgnoreCase("N")) {
                            CommonValues.showCustomToast(FormActivity.this, "Enable GPS");
                        } else {
                            cameraSelectionProcessed(j);
                        }
                    }
                });

                mAttachedImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (CommonValues.getGPSStatus(mContext).equalsIgnoreCase("N")) {
                            CommonValues.showCustomToast(FormActivity.this, "Enable GPS");
                        } else {
                            gallerySelectionProcessed(j);
                        }
                    }
                });
            }
            else if(this.alFields.get(index).getDatatype().equals("Bar Code")){
                TextView title = new TextView(this.mContext);

                if (this.alFields.get(index).getRequire() == 1) {
                    title.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.asterisk, 0);
                    title.setCompoundDrawablePadding(5);
                }

                LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                params2.setMargins(0, 0, 0, 10);
                title.setText(this.alFields.get(index).getName());
                title.setTypeface(null, Typeface.BOLD);
                title.setLayoutParams(params2);


                layout.addView(title);


                final EditText etText = new EditText(this.mContext);
                etText.setHint(this.alFields.get(index).getHint());
                etText.setBackgroundResource(R.drawable.edt_back);
                // The bar code text box id goes into the same map as image captions, keyed by this
                // field's index.
                captionEditTextIds.put(index, FormFragmentActivity.getIdforComponent());
                etText.setLines(1);
                etText.setId(captionEditTextIds.get(index));
                etText.setGravity(Gravity.START);
                lpMainLinearLayout.setMargins(5, 5, 0, 0);
                etText.setLayoutParams(lpMainLinearLayout);
                if (this.alFields.get(index).getEditable() == 0) {
                    etText.setEnabled(false);
                }
                LinearLayout linearlayout = new LinearLayout(this.mContext);
                linearlayout.setOrientation(LinearLayout.HORIZONTAL);
                // Width 0 with weights 1.5 and 0.5 gives the text box three quarters of the row
                // and the scan icon one quarter.
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.5f);
                etText.setLayoutParams(param);

                linearlayout.addView(etText, param);


                ImageView barcodeImg = new ImageView(this.mContext);
                LinearLayout.LayoutParams mparam = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 0.5f);
                barcodeImg.setImageResource(R.drawable.qrcode);
                barcodeImg.setId(index+5000);
                barcodeImg.setLayoutParams(mparam);
                final int k = index;
                barcodeImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The field index is saved under "buttonPosition" before the scan starts.
                        SharePref.savePreferences(FormActivity.this,"buttonPosition",k);
                        cameraSelectionProcessedForBarCode(k);
                    }
                });

                etText.addTextChangedListener(new TextWatcher() {

                    public void afterTextChanged(Editable s) {

                    }

                    public void beforeTextChanged(CharSequence s, int start,
                                                  int count, int after) {
                    }

                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                        alFields.get(k).setValue(etText.getText().toString());

                        Constants.Log("Show Form", "edtText  at " + k + " : " +
                                etText.getText().toString());
                    }
                });

                // The value starts as the box's current text, which is empty on a freshly built
                // form.
                alFields.get(index).setValue(etText.getText().toString());
                linearlayout.addView(barcodeImg,mparam);
                // The title row is added before the text-and-icon row, so the title appears above
                // them.
                this.llForm.addView(layout);
                this.llForm.addView(linearlayout);

            } else if(this.alFields.get(index).getDatatype().equals("Location")){

                TextView title = new TextView(this.mContext);

                if (this.alFields.get(index).getRequire() == 1) {
                    title.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.asterisk, 0);
                    title.setCompoundDrawablePadding(5);
                }

                LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                params2.setMargins(0, 0, 0, 10);
                title.setText(this.alFields.get(index).getName());
                title.setTypeface(null, Typeface.BOLD);
                title.setLayoutParams(params2);

                layout.addView(title);

                final EditText etText = new EditText(this.mContext);
                etText.setHint(this.alFields.get(index).getHint());
                etText.setBackgroundResource(R.drawable.edt_back);

                lpMainLinearLayout.setMargins(5, 5, 0, 0);
                etText.setLayoutParams(lpMainLinearLayout);
                // Location fields are never editable. Their value comes only from the last tracked
                // location.
                etText.setEnabled(false);

                Location mCurrentLocation = LocationTrackService.mCurrentLocation != null ?
                        LocationTrackService.mCurrentLocation:null ;
                mCurrentLocation = LocationTrackService.mCurrentLocation != null ?
                        LocationTrackService.mCurrentLocation:mCurrentLocation ;
                String currentAddress ="";
                String cLat = "";
                // With a location, latitude and longitude are stored. The text shows the resolved
                // address, or "lat/lon" labels when no address is found.
                if(mCurrentLocation != null){
                    LocationTrackService locationTrackService = new LocationTrackService();
                    currentAddress = locationTrackService.resolveAddress(mCurrentLocation, null, true, mContext);
                    alFields.get(index).setLatitude(mCurrentLocation.getLatitude());
                    alFields.get(index).setLongitude(mCurrentLocation.getLongitude());
                    if(!currentAddress.equalsIgnoreCase("")){
                        etText.setText(currentAddress);
                    }else {
                        etText.setText(getResources().getString(R.string.lat) +
                                mCurrentLocation.getLatitude() + getResources().getString(R.string.lon) +
                                mCurrentLocation.getLongitude());
                        cLat = "Lat: " +mCurrentLocation.getLatitude() + ", Long: " +
                                mCurrentLocation.getLongitude();
                    }
                }else{
                    // Without a location, coordinates are stored as 0.0 and the value stays empty.
                    // A required Location field then cannot pass validation.
                    etText.setText(getResources().getString(R.string.location_not_available));
                    alFields.get(index).setLatitude(0.00);
                    alFields.get(index).setLongitude(0.00);
                }

                layout.addView(etText);
                this.llForm.addView(layout);

                // The value is the address when one was resolved. Otherwise it is the "Lat: x,
                // Long: y" text, or empty when there was no location.
                if(!currentAddress.equalsIgnoreCase("")){
                    alFields.get(index).setValue(etText.getText().toString());
                }else{
                    alFields.get(index).setValue(cLat);
                }
            } else {
                // Any datatype not matched above becomes a plain single-line text field with no
                // length limit.
                TextView title = new TextView(this.mContext);
                if (this.alFields.get(index).getRequire() == 1) {
                    title.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.asterisk, 0);
                    title.setCompoundDrawablePadding(5);
                }

                LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                params2.setMargins(0, 0, 0, 10);
                title.setText(this.alFields.get(index).getName());
                title.setTypeface(null, Typeface.BOLD);
                title.setLayoutParams(params2);


                layout.addView(title);

                final EditText etText = new EditText(this.mContext);

                etText.setHint(this.alFields.get(index).getHint());
                etText.setBackgroundResource(R.drawable.edt_back);

                lpMainLinearLayout.setMargins(5, 5, 0, 0);

                etText.setLayoutParams(lpMainLinearLayout);
                layout.addView(etText);
                if (this.alFields.get(index).getEditable() == 0) {
                    etText.setEnabled(false);
                }


                final int j = index;
                etText.addTextChangedListener(new TextWatcher() {

                    public void afterTextChanged(Editable s) {

                    }

                    public void beforeTextChanged(CharSequence s, int start,
                                                  int count, int after) {
                    }

                    public void onTextChanged(CharSequence s, int start, int before, int count) {


                        alFields.get(j).setValue(etText.getText().toString());

                        Constants.Log("Show Form", "edtText  at " + j + " : " +
                                etText.getText().toString());
                    }
                });

                this.llForm.addView(layout);
            }

        }

        LinearLayout submitReset = new LinearLayout(mContext);
        submitReset.setOrientation(LinearLayout.HORIZONTAL);
        submitReset.setPadding(15, 15, 15, 15);
        submitReset.setGravity(Gravity.CENTER);
        Button btSubmit = new Button(mContext);
        btSubmit.setText(SubmitCaption);
        btSubmit.setEnabled(true);
        LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params3.setMargins(0, 0, 2, 0);
        btSubmit.setLayoutParams(params3);

        Button btReset = new Button(mContext);
        btReset.setText(R.string.reset);
        LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params4.setMargins(0, 0, 0, 0);
        btReset.setLayoutParams(params4);

        btReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset rebuilds every view from alFields. This also resets imageCount and
                // isFormSubmitted, and re-adds the Date and Time defaults.
                ShowForm();
                for (int i = 0; i < alFields.size(); i++) {
                    if(alFields.get(i).getDatatype().equalsIgnoreCase("Date") && alFields.get(i).getDatatype().equalsIgnoreCase("Time")) {
                        alFields.get(i).setValue("");
                        List<customFormImage> formImageList = new ArrayList<>();
                        for (int j = 0; j < 5; j++) {
                            formImageList.add(new customFormImage());
                        }
                        Log.d("multipleImg", "reseting images while reseting form... 1 ");
                        alImageList.set(i, formImageList);
                    } else if (alFields.get(i).getDatatype().equalsIgnoreCase("Image")) {
                        // Each Image field gets a fresh list of 5 empty image slots, dropping all
                        // chosen images.
                        List<customFormImage> formImageList = new ArrayList<>();
                        for (int j = 0; j < 5; j++) {
                            formImageList.add(new customFormImage());
                        }
                        Log.d("multipleImg", "reseting images while reseting form... 2 ");
                        alImageList.set(i, formImageList);
                    }
                }
            }
        });


        btSubmit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Constants.Log("SubmitForm", "isFormSubmitted :" + isFormSubmitted);

                // Once a submission has been flagged, further taps do nothing until the form is
                // rebuilt.
                if (isFormSubmitted) {

                } else {
                    // Before validation, each Checkboxes value loses the single leading comma
                    // added by the check listener. An empty value is left as it is.
                    for (int i = 0; i < alFields.size(); i++) {
                        if (alFields.get(i).getDatatype().equals("Checkboxes")) {
                            String checkValues = alFields.get(i).getValue();
                            if (checkValues.equals("")) {

                            } else if (checkValues.charAt(0) == ',') {

                                alFields.get(i).setValue(alFields.get(i).
                                        getValue().replaceFirst(",", ""));

                            }
                            Constants.Log("FS", "checkValues :" + alFields.get(i).getValue());

                        }
                    }
                    boolean valid = true;
                    // Fields are checked in order. The first failure shows one toast and stops, so
                    // only one problem is reported at a time.
                    for (int i = 0; i < alFields.size(); i++) {
                        // Only required fields are checked at all. The Dropdown, Email ID and Bar
                        // Code checks below run only for required fields.
                        if (alFields.get(i).getRequire() == 1) {
                            Constants.Log("SubmitForm", "value :" + alFields.get(i).getValue());

                            if (alFields.get(i).getValue().equals("")) {
                                Constants.Log("SubmitForm", "imageUrlUploaaded :" + alFields.get(i).getDatatype());

                                // For predefined lists, a user-defined list asks the user to
                                // select and a customer list asks the user to enter.
                                if (alFields.get(i).getDatatype().equalsIgnoreCase("Predefined Lists")) {
                                    if (alFields.get(i).getListType().equals("UserDefinedList")) {
                                         CommonValues.showCustomToast(mContext, getResources().getString(R.string.pls_select) + alFields.get(i).getName());
                                    }
                                    else{
                                        CommonValues.showCustomToast(mContext, getResources().getString(R.string.pls_enter) + alFields.get(i).getName());
                                    }
                                    valid = false;
                                    break;
                                } else if (alFields.get(i).getDatatype().equalsIgnoreCase("Image")) {
                                    // A required Image field passes on images alone; its value
                                    // string is not used.
                                    if (getAlImageListCount(i) == 0) {
                                        CommonValues.showCustomToast(mContext, getResources().getString(R.string.pls_upload_image));
                                        valid = false;
                                        break;
                                    }else{
                                        // With captions enabled, one image slot, chosen by
                                        // getValidImageObjectIndexForValidatingCaption, must have
                                        // a non-empty caption.
                                        if(alFields.get(i).getImageCaptionenable() ==1){
                                            Log.d("multipleImg", "showForm validation" +
                                                    " alFields for... i=" +i+ " alFields=" +new Gson().toJson
                                                    (alFields));
                                            Log.d("multipleImg", "showForm validation" +
                                                    " alImageList for... i=" +i+ " alImageList=" + new
                                                    Gson().toJson(alImageList));
                                            List<customFormImage> customFormImageList = alImageList.get(i);
                                            customFormImage imageObj = customFormImageList.get(
                                                    getValidImageObjectIndexForValidatingCaption(i));
                                            Log.d("multipleImg", "showForm validation imageObj " +
                                                    "for... i=" +i+ " imageObj=" +new Gson().toJson(imageObj));
                                            if(imageObj.getImageCaption() == null)
                                            {

                                                CommonValues.showCustomToast(mContext, getResources().getString(R.string.pls_enter_caption));
                                                valid = false;
                                                break;
                                            }else if(imageObj.getImageCaption() != null && imageObj.getImageCaption().equalsIgnoreCase(""))
                                            {
                                                Log.d("multipleImg", "showForm validation alImageList else-if...");
                                                CommonValues.showCustomToast(mContext, getResources().getString(R.string.pls_enter_caption));
                                                valid = false;
                                                break;
                                            }

                                        }
                                    }
                                } else if (alFields.get(i).getDatatype().equalsIgnoreCase("Email ID")) {
                                    CommonValues.showCustomToast(mContext, getResources().getString(R.string.valid_emailid));
                                    valid = false;
                                    break;
                                } else if ( alFields.get(i).getDatatype().equals("Textbox")
                                        || alFields.get ( i ).getDatatype ().equals ( "Textarea" )
                                        || alFields.get ( i ).getDatatype ().equals ( "Number" )
                                        || alFields.get ( i ).getDatatype ().equals ( "Date" )
                                        || alFields.get ( i ).getDatatype ().equals ( "Time" )
                                        || alFields.get ( i ).getDatatype ().equals ( "Checkboxes" )
                                        || alFields.get ( i ).getDatatype ().equals ( "Dropdown" )
                                        || alFields.get ( i ).getDatatype ().equals ( "Radio" )) {

                                     CommonValues.showCustomToast(mContext, getResources().getString(R.string.pls_select) + alFields.get(i).getName());
                                    valid = false;
                                    break;
                                }
                            }else if(alFields.get ( i ).getDatatype ().equals ( "Dropdown" )){
                                ArrayList<LinkedDropDownManager.LinkedDropDownEntity> alLinkedDd = alFields.get(i).getCompleteLinkedDropDowns();
                                LinkedDropDownManager.LinkedDropDownEntity subentity = LinkedDropDownManager.getMatchingSubList ( alLinkedDd, alFields.get(i).getValue() );
                                valid = checkSublistValidation(subentity);
                                if (!valid) {
                                    break;
                                }

                            } else if(alFields.get(i).getDatatype().equalsIgnoreCase("Email ID")){
                                // A required Email ID with a value must also pass
                                // Validator.isValidEmail.
                                valid = Validator.isValidEmail(alFields.get(i).getValue());
                                if(!valid){
                                     CommonValues.showCustomToast(mContext, getResources().getString(R.string.valid_emailid));
                                    break;
                                }


                            }else if (alFields.get ( i ).getDatatype ().equals ( "Bar Code" )){
                                // An empty Bar Code value is already caught above. This branch
                                // only blocks a null value.
                                if(alFields.get(i).getValue() == null){
                                    CommonValues.showCustomToast(mContext, getResources().getString(R.string.pls_select) + alFields.get(i).getName());
                                    valid = false;
                                    break;
                                }
                            }

                        }
                    }


                    Constants.Log("SubmitForm", "alFields :" + alFields);

                    if (valid == true) {
                        // The button is disabled before SubmitForm so a second tap cannot send the
                        // form twice.
                        btSubmit.setEnabled(false);
                        SubmitForm();
                    }

                }

            }

        });


        submitReset.addView(btSubmit);
        submitReset.addView(btReset);
        this.llForm.addView(submitReset);
    }

}
