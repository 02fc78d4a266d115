/*
 * Runs the chain of admin-defined forms tied to one workflow step, named by the "action" extra,
 * such as a punch, a check-in, a check-out, or a customer or visit change. SortForms loads that
 * step's forms from the database. ParseXml turns the current form into FormField entries in
 * alFields, with five empty image slots each in alImageList. ShowForm builds views whose listeners
 * write values back into alFields. Submit validates the values, stores the form as JSON through
 * the database and calls NextAction, which shows the next form or runs the step's follow-up.
 * Camera, gallery and scan results return through onActivityResult.
 */
package in.qlc.forms;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ContentResolver;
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
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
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
import androidx.annotation.NonNull;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import in.qlc.DatabaseTables.CustomFieldsData;
import in.qlc.DatabaseTables.Customers;
import in.qlc.DatabaseTables.Visits;
import in.qlc.DatabaseTables.calls.IsHostReachableAsyncCall;
import in.qlc.DatabaseTables.dialog.ViewDialog;
import in.qlc.field.sense.CreateAlarm;
import in.qlc.field.sense.DebugFile;
import in.qlc.field.sense.ExpertMainActivity;
import in.qlc.fieldsense.BackgroundSync;
import in.qlc.fieldsense.DatabaseHandler;
import in.qlc.fieldsense.LocationTrackService;
import in.qlc.fieldsense.R;
import in.qlc.fragments.AddAppointmentFragmentActivity;
import in.qlc.model.PunchIn;
import in.qlc.model.appointment.create.AppointmentCreate;
import in.qlc.model.appointments.Appointments;
import in.qlc.model.customer.contact.CustomerContact;
import in.qlc.model.forms.LinkedDropDownManager;
import in.qlc.model.user.UserResult;
import in.qlc.utils.CleverTapManage;
import in.qlc.utils.CommonValues;
import in.qlc.utils.CommonView;
import in.qlc.utils.Constants;
import in.qlc.utils.DateTime;
import in.qlc.utils.DoCheckInOpertion;
import in.qlc.utils.DoCheckOutOpertion;
import in.qlc.utils.GetServiceCall;
import in.qlc.utils.SharePref;
import in.qlc.utils.Sorting;
import in.qlc.utils.Validator;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.sql.SQLException;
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

public class FormActivity extends AppCompatActivity {

	/**
	 * Static map from a field's position in alFields to the generated id of its horizontal image
	 * strip. ShowForm fills it for each Image field, and onActivityResult and the delete icons
	 * find the strip through it. Being static, an entry written by a later render or another
	 * instance replaces the earlier id for the same position.
	 */
	private static Map<Integer, Integer> mapLinearLayoutIds = new HashMap<>();
	/**
	 * Static map from field position to a map of image slot to the id of that slot's wrapper
	 * layout, which holds the delete icon and the thumbnail. A delete listener uses it to remove
	 * exactly the wrapper of the slot it clears. Adding an image to a slot overwrites the slot's
	 * earlier id.
	 */
	private static Map<Integer, Map<Integer, Integer>> mapInternalLayoutOfImage = new HashMap<>();
	/**
	 * Static, so the map is shared by every instance of this activity. It maps an image component
	 * index to the view id of its caption EditText.
	 *
	 * Maps a field index to the id of its caption EditText. The scanner result also uses it to
	 * find the text box of the scanned field.
	 */
	private static Map<Integer, Integer> captionEditTextIds = new HashMap<>();
	static String addressOrLatLongBindToImage = "";

	/**
	 * Id of the form on screen, taken from alAdminForms at position index by SortForms or
	 * NextAction. It is written into the submit JSON twice: once as formid, and once inside each
	 * field's image block.
	 */
	int FormId;
	/**
	 * Text lines handed to the geotag drawing for camera photos. mText1 is the user's full name
	 * and mText2 the timestamp. mText3 and mText4 hold either the address split at 60 characters
	 * or the latitude and longitude.
	 */
	String  mText1, mText2, mText3, mText4;

	/**
	 * Options of a user-defined list field that contain the typed text. The text watcher refills
	 * it and the item-click listener iterates over it.
	 */
	List<String> UserDefinedList;
	/**
	 * The outer index is the image component and the inner list holds its image slots. A slot
	 * whose path is null is an empty or deleted image, and the helpers below rely on that.
	 *
	 * One list of image slots per form field. A deleted image leaves an empty object in its slot,
	 * so list positions stay stable.
	 */
	List<List<customFormImage>> alImageList;
	/**
	 * Adapter most recently built for an autocomplete field. Each rebuild replaces it, and the new
	 * adapter is also set on the view found by the field's id.
	 */
	ArrayAdapter arrayAdapter;
	Canvas canvas;
	/**
	 * The most recent Lookup field seen during parsing. Optgroups that follow it are attached with
	 * this field as their child label; Lookup fields themselves are not added to alFields.
	 */
	FormField currentSublistLabel;
	String custName;
	String customerName;
	/**
	 * Database helper created in onCreate before SortForms, which needs it. It supplies the form
	 * lists and stores submissions, customers, visits and punch records.
	 */
	DatabaseHandler db;
	File file;
	ImageView ivUploadImage;
	LinearLayout llForm;
	LinearLayout llImage;
	AutoCompleteTextView mAutoCompleteTextView;
	// geotagging
	String mCurrentPhotoPath;
	/**
	 * Mutable ARGB copy of the compressed camera photo. The geotag is drawn onto it, and it is the
	 * bitmap that gets saved and shown.
	 */
	Bitmap mutableBitmap;
	Paint paint;
	HorizontalScrollView scrollImages;
	List<String> strings;
	ViewDialog viewDialog;
	Bitmap whiteBitmap;
	XmlPullParserFactory xmlFactoryObject;
	/**
	 * JPEG quality from 0 to 100, used by getCompressedBitmap for camera and gallery images. It
	 * starts at 65, and showImageQualitySelectionAlert switches it to 70, 40 or 10.
	 */
	int compressionPercentage = 65;
	/**
	 * 1 when the current form is mandatory. On the last form, cancelling with this set and nothing
	 * submitted shows a reminder toast instead of running the step's follow-up.
	 */
	int isFormMandatory = 0;
	/**
	 * True when the typed text equals one of the current customer labels, ignoring case. In that
	 * case the offline watcher keeps the list instead of querying again.
	 */
	boolean searchNewList = false;
	String FormName = "";
	String XML = "";
	/**
	 * Sent as formRelatedTo in the submit JSON; this class keeps it at 0.
	 */
	int formRelatedTo = 0;
	/**
	 * Field position of the latest camera or scan request. The permission callback and onResume
	 * use it to retry the capture for the same field after permission is granted or settings are
	 * changed.
	 */
	int viewPosition = 0;
	/**
	 * Request code for the camera permission asked before a bar code scan. PERMISSION_ALL is the
	 * code used for photo capture, so the callback can tell which action to resume.
	 */
	private final int PERMISSION_ALL_BARCODE = 12;
	List<FormField> alFields = new ArrayList<>();
	String fsform = "fsform";
	private String field = "field";
	private String optgroup = "optgroup";
	/**
	 * Name of the last Dropdown field parsed. When an optgroup closes, every field in alFields
	 * with this name, compared ignoring case, receives the rebuilt linked tree.
	 */
	private String currentLinkedDropdown = "";
	/**
	 * Top-level entries of the Dropdown being parsed. Each closing optgroup replaces this list
	 * with the one returned by LinkedDropDownManager.searchAndPutSubList.
	 */
	ArrayList<LinkedDropDownManager.LinkedDropDownEntity> linkedDropDownSingle = new ArrayList<>();
	/**
	 * One LinkedDropDownManager per rendered Dropdown field. ShowForm clears the list before
	 * building, and SubmitForm copies each manager's selected value pairs into alFields.
	 */
	ArrayList<LinkedDropDownManager> allDropdownsSelectedValuespair = new ArrayList<>();
	private String options = "options";
	/**
	 * Text of the submit button, read from the submitcaption attribute of the fsform tag.
	 */
	private String SubmitCaption = "";
	public volatile boolean parsingComplete = true;
	Context mContext = this;
	List<AdminForms> alAdminForms = new ArrayList<>();
	boolean endDateChange = false;
	/**
	 * Set by submitForm once the JSON is built, and reset whenever a form is shown. While it is
	 * true, the submit button ignores clicks. NextAction blocks the end of a mandatory last form
	 * only when this is false and the form was cancelled.
	 */
	boolean isFormSubmitted = false;
	String isLocationResolved = "";
	private CreateAlarm CreateAlarm = new CreateAlarm();
	boolean isOffline = true;
	/**
	 * Number of filled image slots, counted by SubmitForm across all fields; ShowForm resets it to
	 * 0. createImageAsync and callImages compare their progress against it.
	 */
	public int imageCount = 0;
	private boolean firstConnect = true;
	/**
	 * Position in alAdminForms of the form on screen. It starts at 0, and NextAction increments it
	 * while forms remain. It is not the loop variable of the same name inside ShowForm.
	 */
	int index = 0;
	/**
	 * True once the text of a system-defined list field has been matched to a customer. This
	 * happens when a suggestion is picked, or when the first online result equals the typed text.
	 */
	boolean SelectCustomer = false;
	/**
	 * Maps a user-defined list field position to false when the first match does not equal the
	 * typed text.
	 */
	HashMap<Integer, Boolean> SelectUserDefinedValue = new HashMap<>();
	/**
	 * elapsedRealtime of the last accepted submitForm call. Calls made within 3000 ms of it are
	 * dropped.
	 */
	private long mLastClickTime = 0L;
	/**
	 * Request code for the camera permission asked before taking a photo.
	 */
	private final int PERMISSION_ALL = 1;

	SharedPreferences sharedPreferences;
	FileOutputStream fOut;
	File photoFile;
	private ArrayList<AppointmentCreate> mListAppointmentCreate;
	private ArrayList<Appointments> mListUserAppointments;
	TextView tvAppointmentTitle;
	/**
	 * Extras of the launching intent. onCreate reads the action from them, and NextAction later
	 * reads the customer, visit, location and menu data for the follow-up.
	 */
	Bundle b;
	/**
	 * Workflow step this activity serves. It picks the form list in SortForms and the follow-up
	 * branch in NextAction.
	 */
	String action = "";
	List<Customers> customers;
	SubmitForms mSubmitForms;
	String device = "";
	String OSVersion = "";
	String AppVersion = "";
	/**
	 * Holds the "index" of the field that launched the camera or gallery. onActivityResult reads
	 * it from this field, so it must be set before the request starts. onRequestPermissionsResult
	 * replaces it with an empty bundle.
	 */
	Bundle mBundle = new Bundle();
	/**
	 * How many image slots createImageAsync has handled. NextAction resets it to 0 for each form.
	 */
	int processedImageCount = 0;
	/**
	 * Location with an empty provider name, passed to the geotag drawing alongside the explicit
	 * latitude and longitude.
	 */
	Location location = new Location("");
	/**
	 * Set once a system-defined list field is rendered, and sent as containcustomer in the submit
	 * JSON.
	 */
	private boolean containcustomer = false;
	/**
	 * Set by the action bar's cancel icon before it calls NextAction, so the mandatory check knows
	 * the form was left without submitting.
	 */
	private boolean isCancelForm = false;
	String newCustId = "0";
	protected static final String TAG = "FormActivity";

	/**
	 * Asks for confirmation before leaving. The superclass back handling runs only from the
	 * dialog's OK area, so a plain back press never closes the form directly.
	 */
	@Override
	public void onBackPressed() {
		AlertDialog.Builder b = new AlertDialog.Builder(this);
		b.setTitle(R.string.app_name).setMessage(getResources().getString(R.string.want_to_go_back));
		// The inflated layout supplies the OK and Cancel areas that are used instead of standard
		// dialog buttons.
		View alDialog = getLayoutInflater().inflate(
				R.layout.custom_alert_dialog, null);
		b.setView(alDialog);
		final AlertDialog alert = b.create();

		alert.show();
		LinearLayout llOk = alDialog.findViewById(R.id.llOk);
		LinearLayout llCancel = alDialog
				.findViewById(R.id.llCancel);
		llCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				alert.dismiss();
				
			}
		});
		llOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Runs the default back handling of the superclass, which finishes this activity,
				// and then closes the dialog.
				FormActivity.super.onBackPressed();
				alert.dismiss();
			}
		});
	}

	/**
	 * Order matters here. action must be read and db created before SortForms, which picks the
	 * form and sets XML, FormId and FormName. ParseXml needs that XML. createActionBar must run
	 * before any NextAction call, because NextAction writes the title into tvAppointmentTitle.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_parse_forms);

		// The launching intent must carry extras with an action string. Without extras, b is null
		// and the next call throws.
		b = getIntent().getExtras();
		action = b.getString("action");

		customers = new ArrayList<>();
		DebugFile.generateFieldSenseDebugLog("Fetching forms for "+action);
		db = new DatabaseHandler(mContext);

		// Collects the device, OS and app version strings. The app version falls back to "1.0" if
		// the package lookup throws.
		device = Build.MANUFACTURER + " " + Build.MODEL;
		OSVersion = "" + android.os.Build.VERSION.RELEASE;
		try {
			AppVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (Exception e) {
			e.printStackTrace();
			AppVersion = "1.0";
		}

		// Preferences read later by onResume for the ManuallySettings flag, and by the permission
		// callback for the deny counters.
		sharedPreferences = SharePref.loadSavedPreferences(mContext);

		llForm = findViewById(R.id.llForm);
		SortForms();
		// If SortForms found no form at index, it has already called finish. finish only schedules
		// closing, so parsing still runs here on the empty XML.
		ParseXml(XML);

		// Any exception while building the action bar or the fields shows a toast and calls
		// NextAction. NextAction then moves to the next form, or straight to the step's follow-up.
		try {
			createActionBar();
			ShowForm();
		} catch (Exception e) {
			e.printStackTrace();
			Log.d("multipleImg","Oops! It looks like something went wrong! Exception = "+e.toString());
			CommonValues.showCustomToast(mContext,getResources().getString(R.string.problem_in_accessing));
			NextAction();
		}
	}

	/**
	 * Sets up the action bar with a cancel button and the form title
	 */
	private void createActionBar() {
		LayoutInflater inflator = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflator.inflate(R.layout.actionbar_forms, null);
		ActionBar.LayoutParams layout = new ActionBar.LayoutParams(
				ActionBar.LayoutParams.MATCH_PARENT,
				ActionBar.LayoutParams.MATCH_PARENT);
		// Shows only the custom view in the action bar, replacing the default title.
		getSupportActionBar().setDisplayOptions(
				androidx.appcompat.app.ActionBar.DISPLAY_SHOW_CUSTOM);
		getSupportActionBar().setCustomView(v, layout);

		// The custom view's parent is the support Toolbar. Zeroing its content insets lets the
		// view span the full width.
		Toolbar parent = (Toolbar) v.getParent();
		parent.setContentInsetsAbsolute(0, 0);

		ImageView iv_add_user_cancel = v
				.findViewById(R.id.iv_add_appointment_cancel);
		// Cancelling marks the form as left unsubmitted and asks NextAction to continue. On a
		// mandatory last form, NextAction only shows a reminder and the screen stays.
		iv_add_user_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isCancelForm = true;
				NextAction();
			}
		});

		tvAppointmentTitle = v
				.findViewById(R.id.tvAppointmentTitle);
		// FormName was set by SortForms before this runs. NextAction updates the same view when
		// the next form loads.
		tvAppointmentTitle.setText(FormName);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A positive ManuallySettings preference means a capture is pending for viewPosition. The
		// camera is reopened for that field and the flag is cleared, so this happens only once.
		if (sharedPreferences.getInt("ManuallySettings", 0) > 0) {
			cameraSelectionProcessed(viewPosition);
			SharePref.savePreferences(mContext, "ManuallySettings", 0);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Hides the progress dialog of a running customer search so it does not stay up while the
		// activity is stopped.
		if (viewDialog != null)
			viewDialog.hideDialog();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Hides the search progress dialog again when the activity is destroyed.
		if (viewDialog != null)
			viewDialog.hideDialog();
	}


    // Moves to the next admin form for the current action, or runs the action's follow-up once the last form is done.
    public void NextAction() {
        // Each form starts its own image chain, so the count of processed images is reset before
        // anything else.
        processedImageCount = 0;
        Log.d("mandatory", "next action started.... action = " + action);

        // Every branch below follows one pattern. While index is not the last position, the next
        // form is loaded, parsed and shown. On the last form, a mandatory form cancelled without
        // submitting only shows a reminder; otherwise the step's follow-up runs.
        if (action.equals("BeforeUpdateCustomer")) {
            // Last valid position. With two forms this is 1: the form at index 0 leads to loading
            // index 1, and the form at index 1 ends the chain.
            int i = (alAdminForms.size() - 1);
            Log.d("mandatory", "mandatory form next action index = " + index + ", formSize = " + i);
            if ((index != (i))) {
                Log.d("mandatory", "mandatory form next action if");
                index++;
                Constants.Log("FS", "form index :" + index);
                // FormId, FormName, the mandatory flag and XML are refreshed together. alFields
                // gets a fresh list and isFormSubmitted is cleared before the next form is parsed
                // and shown.
                FormId = alAdminForms.get(index).getId();
                FormName = alAdminForms.get(index).getFormName();
                isFormMandatory = alAdminForms.get(index).getIsFormMandatory();
                XML = alAdminForms.get(index).getFormXml();
                alFields = new ArrayList<>();
                tvAppointmentTitle.setText(FormName);
                isFormSubmitted = false;
                ParseXml(XML);
                ShowForm();


            } else {
                isFormMandatory = alAdminForms.get(index).getIsFormMandatory();
                Log.d("mandatory", "next action isFormMandatory = " + isFormMandatory + ", isFormSubmitted = " + isFormSubmitted + ", isCancelForm = " + isCancelForm);
                if (!isFormSubmitted) {
                    if (isCancelForm && isFormMandatory == 1) {
                        CommonValues.showCustomToast(mContext, getResources().getString(R.string.plsfillup) + "\"" + FormName + "\"" + getResources().getString(R.string.FoRm));
                    } else {
                        // The calling screen decides where the customer comes from. The customers
                        // screen and the slide-up panel pass the offline customer extra; the
                        // customer list passes a visit, whose customer is used.
                        String calleMethod = b.getString("iscallingFrom", "");
                        Customers customer = null;
                        if (calleMethod.equalsIgnoreCase("fromCustomersActivity")) {
                            customer = (Customers) b.get("offLineCustomer");

                        }
                        if (calleMethod.equalsIgnoreCase("slideUpFragment")) {
                            customer = (Customers) b.get("offLineCustomer");

                        }
                        Visits vis = null;
                        if (calleMethod.equalsIgnoreCase("fromCustomerListActivity")) {
                            vis = (Visits) b.get("visitDetails");
                            // For the customer list caller the visit extra must be present. Its
                            // customer is the one whose address is updated.
                            customer = vis.getCustomers();

                        }

                        // UpdateCustomerAddress saves the customer, then opens the after-update
                        // forms or continues to the visit flow.
                        UpdateCustomerAddress(calleMethod, customer, vis);
                    }
                } else {
                    // Same customer selection as above, reached when the last form was submitted.
                    String calleMethod = b.getString("iscallingFrom", "");
                    Customers customer = null;
                    if (calleMethod.equalsIgnoreCase("fromCustomersActivity")) {
                        customer = (Customers) b.get("offLineCustomer");

                    }
                    if (calleMethod.equalsIgnoreCase("slideUpFragment")) {
                        customer = (Customers) b.get("offLineCustomer");

                    }
                    Visits vis = null;
                    if (calleMethod.equalsIgnoreCase("fromCustomerListActivity")) {
                        vis = (Visits) b.get("visitDetails");
                        customer = vis.getCustomers();

                    }
                    UpdateCustomerAddress(calleMethod, customer, vis);
                }
            }
        } else if (action.equals("AfterUpdateCustomer")) {
            if ((index != (alAdminForms.size() - 1))) {
                index++;
                Constants.Log("FS", "form index :" + index);
                FormId = alAdminForms.get(index).getId();
                FormName = alAdminForms.get(index).getFormName();
                isFormMandatory = alAdminForms.get(index).getIsFormMandatory();
                XML = alAdminForms.get(index).getFormXml();
                alFields = new ArrayList<>();
                tvAppointmentTitle.setText(FormName);
                isFormSubmitted = false;
                ParseXml(XML);
                ShowForm();

            } else {
                isFormMandatory = alAdminForms.get(index).getIsFormMandatory();
                if (!isFormSubmitted) {
                    if (isCancelForm && isFormMandatory == 1) {
                        CommonValues.showCustomToast(mContext, getResources().getString(R.string.plsfillup) + "\"" + FormName + "\"" + getResources().getString(R.string.FoRm));
                    } else {

                        String calleMethod = b.getString("iscallingFrom", "");
                        Customers customer = null;
                        if (calleMethod.equalsIgnoreCase("fromCustomersActivity")) {
                            customer = (Customers) b.get("offLineCustomer");
                        }
                        if (calleMethod.equalsIgnoreCase("slideUpFragment")) {
                            customer = (Customers) b.get("offLineCustomer");

                        }
                        Visits vis = null;
                        // Unlike the update-before case, customer stays null for this caller and only
                        // the visit is handed on.
                        if (calleMethod.equalsIgnoreCase("fromCustomerListActivity")) {
                            vis = (Visits) b.get("visitDetails");
                        }
                        // The slide-up panel caller just closes. Other callers continue to the
                        // visit step through AfterUpdateAddVisit.
                        if (!(calleMethod.equalsIgnoreCase("slideUpFragment"))) {
                            AfterUpdateAddVisit(calleMethod, customer, vis);
                        } else {
                            finish();
                        }
                    }
                } else {
                    // Same selection as the unsubmitted case above; here too only the visit, not
                    // its customer, is taken for the customer list caller.
                    String calleMethod = b.getString("iscallingFrom", "");
                    Customers customer = null;
                    if (calleMethod.equalsIgnoreCase("fromCustomersActivity")) {
                        customer = (Customers) b.get("offLineCustomer");

                    }
                    if (calleMethod.equalsIgnoreCase("slideUpFragment")) {
                        customer = (Customers) b.get("offLineCustomer");

                    }
                    Visits vis = null;
                    if (calleMethod.equalsIgnoreCase("fromCustomerListActivity")) {
                        vis = (Visits) b.get("visitDetails");
                    }
                    if (!(calleMethod.equalsIgnoreCase("slideUpFragment"))) {
                        AfterUpdateAddVisit(calleMethod, customer, vis);
                    } else {
                        finish();
                    }
                }
            }
        } else if (action.equals("BeforeAddCustomer")) {
            if ((index != (alAdminForms.size() - 1))) {
                index++;
                Constants.Log("FS", "form index :" + index);
                FormId = alAdminForms.get(index).getId();
                FormName = alAdminForms.get(index).getFormName();
                isFormMandatory = alAdminForms.get(index).getIsFormMandatory();
                XML = alAdminForms.get(index).getFormXml();
                alFields = new ArrayList<>();
                tvAppointmentTitle.setText(FormName);
                isFormSubmitted = false;
                ParseXml(XML);
                ShowForm();
            } else {
                isFormMandatory = alAdminForms.get(index).getIsFormMandatory();
                if (!isFormSubmitted) {
                    if (isCancelForm && isFormMandatory == 1) {
                        CommonValues.showCustomToast(mContext, getResources().getString(R.string.plsfillup) + "\"" + FormName + "\"" + getResources().getString(R.string.FoRm));
                    } else {
                        // Before adding a customer the flag passed is true.
                        // fnShowDialogForAddVisit therefore stores the customer, its custom fields
                        // and its contact locally before offering the visit dialog or the
                        // after-add forms.
                        fnShowDialogForAddVisit(true, (Customers) b.get("offLineCustomer"), (CustomFieldsData) b.get("customFields"), (CustomerContact) b.get("customerContact"), b.getString("isCallFrom", ""), b.getBoolean("isFromAddNewCustomer"));
                    }
                } else {
                    fnShowDialogForAddVisit(true, (Customers) b.get("offLineCustomer"), (CustomFieldsData) b.get("customFields"), (CustomerContact) b.get("customerContact"), b.getString("isCallFrom", ""), b.getBoolean("isFromAddNewCustomer"));
                }
            }
        } else if (action.equals("AfterAddCustomer")) {
            if ((index != (alAdminForms.size() - 1))) {
                index++;
                Constants.Log("FS", "form index :" + index);
                FormId = alAdminForms.get(index).getId();
                FormName = alAdminForms.get(index).getFormName();
                isFormMandatory = alAdminForms.get(index).getIsFormMandatory();
                XML = alAdminForms.get(index).getFormXml();
                alFields = new ArrayList<>();
                tvAppointmentTitle.setText(FormName);
                isFormSubmitted = false;
                ParseXml(XML);
                ShowForm();
            } else {
                isFormMandatory = alAdminForms.get(index).getIsFormMandatory();
                if (!isFormSubmitted) {
                    if (isCancelForm && isFormMandatory == 1) {
                        CommonValues.showCustomToast(mContext, getResources().getString(R.string.plsfillup) + "\"" + FormName + "\"" + getResources().getString(R.string.FoRm));
                    } else {

                        // After adding a customer the flag is false and no contact is passed. The
                        // customer is not stored again, and only the visit dialog is offered.
                        fnShowDialogForAddVisit(false, (Customers) b.get("offLineCustomer"), (CustomFieldsData) b.get("customFields"), null, b.getString("isCallFrom", ""), b.getBoolean("isFromAddNewCustomer"));
                    }
                } else {
                    fnShowDialogForAddVisit(false, (Customers) b.get("offLineCustomer"), (CustomFieldsData) b.get("customFields"), null, b.getString("isCallFrom", ""), b.getBoolean("isFromAddNewCustomer"));
                }

            }
        } else if (action.equals("BeforeAddVisit")) {
            // Unlike the other steps, the mandatory check here runs before leaving any form, not
            // only the last one.
            Log.d("mandatory", "mandatory form next action index = " + index + ", alAdminForms = " + alAdminForms.size());
            if ((index != (alAdminForms.size() - 1))) {
                isFormMandatory = alAdminForms.get(index).getIsFormMandatory();
                Log.d("mandatory", "next action isFormMandatory = " + isFormMandatory + ", isFormSubmitted = " + isFormSubmitted + ", isCancelForm = " + isCancelForm);
                // A cancelled mandatory form blocks here. Otherwise the next form is loaded inside
                // a try, so a parsing or layout failure is only logged.
                if (!isFormSubmitted) {
                    if (isCancelForm && isFormMandatory == 1) {
                        CommonValues.showCustomToast(mContext, getResources().getString(R.string.plsfillup) + "\"" + FormName + "\"" + getResources().getString(R.string.FoRm));
                    } else {
                        try {
                            index++;
                            Constants.Log("FS", "form index :" + index);
                            FormId = alAdminForms.get(index).getId();
                            FormName = alAdminForms.get(index).getFormName();
                            XML = alAdminForms.get(index).getFormXml();
                            isFormSubmitted = false;
                            Log.d("mandatory", "beforeAddVisit 1... ");
                            tvAppointmentTitle.setText(FormName);
                            alFields = new ArrayList<>();
                            Log.d("mandatory", "beforeAddVisit 2... ");
                            ParseXml(XML);
                            ShowForm();
                            Log.d("mandatory", "beforeAddVisit done... ");
                        } catch (Exception ex) {
                            Log.d("mandatory", "exception beforeAddVisit = " + ex.toString());
                        }
                    }

                } else {
                    // A submitted form on this step goes straight to the add-visit screen, even if
                    // more forms remain. The SubordinateVisits list from the extras is forwarded.
                    Log.d("mandatory", "next action add visit 2");
                    Intent in = new Intent(FormActivity.this, AddAppointmentFragmentActivity.class);

                    Bundle extras = this.getIntent().getExtras();
                    if (extras != null) {
                        mListUserAppointments = extras.getParcelableArrayList("SubordinateVisits");
                        in.putExtra("SubordinateVisits", mListUserAppointments);
                    }
                    startActivity(in);
                    finish();
                }

            } else {
                isFormMandatory = alAdminForms.get(index).getIsFormMandatory();
                if (!isFormSubmitted) {
                    if (isCancelForm && isFormMandatory == 1) {
                        CommonValues.showCustomToast(mContext, getResources().getString(R.string.plsfillup) + "\"" + FormName + "\"" + getResources().getString(R.string.FoRm));
                    } else {
                        Log.d("multipleImg", "next action add visit 1");
                        Intent in = new Intent(FormActivity.this, AddAppointmentFragmentActivity.class);

                        Bundle extras = this.getIntent().getExtras();
                        if (extras != null) {
                            mListUserAppointments = extras.getParcelableArrayList("SubordinateVisits");
                            in.putExtra("SubordinateVisits", mListUserAppointments);
                        }
                        startActivity(in);
                        finish();
                    }
                } else {
                    Log.d("mandatory", "next action add visit 2");
                    Intent in = new Intent(FormActivity.this, AddAppointmentFragmentActivity.class);

                    Bundle extras = this.getIntent().getExtras();
                    if (extras != null) {
                        mListUserAppointments = extras.getParcelableArrayList("SubordinateVisits");
                        in.putExtra("SubordinateVisits", mListUserAppointments);
                    }
                    startActivity(in);
                    finish();
                }

            }
        } else if (action.equals("AfterAddVisit")) {
            if ((index != (alAdminForms.size() - 1))) {
                index++;
                Constants.Log("FS", "form index :" + index);
                FormId = alAdminForms.get(index).getId();
                FormName = alAdminForms.get(index).getFormName();
                isFormMandatory = alAdminForms.get(index).getIsFormMandatory();
                XML = alAdminForms.get(index).getFormXml();
                alFields = new ArrayList<>();
                tvAppointmentTitle.setText(FormName);
                isFormSubmitted = false;
                ParseXml(XML);
                ShowForm();
            } else {
                Constants.Log("FormActivity", "Appointment id if user selected his subordinate: " + Constants.APPOINTMENT_ASSIGNED_TO_USER_ID);
                isFormMandatory = alAdminForms.get(index).getIsFormMandatory();
                if (!isFormSubmitted) {
                    if (isCancelForm && isFormMandatory == 1) {
                        CommonValues.showCustomToast(mContext, getResources().getString(R.string.plsfillup) + "\"" + FormName + "\"" + getResources().getString(R.string.FoRm));
                    } else {
                        // When APPOINTMENT_ASSIGNED_TO_USER_ID is 0, the screen just closes after
                        // hiding the keyboard. Any other value first clears the shared customer
                        // name, customer id and assignee, so the next visit starts clean.
                        if (Constants.APPOINTMENT_ASSIGNED_TO_USER_ID == 0) {
                            DebugFile.generateFieldSenseDebugLog("Navigated app to home screen after adding visit");
                            try {
                                // The keyboard is hidden only while it accepts text.
                                // getCurrentFocus can be null, so the call is wrapped and a
                                // failure is only logged.
                                InputMethodManager inputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);

                                if (inputMethodManager.isAcceptingText()) {
                                    inputMethodManager.hideSoftInputFromWindow(
                                            getCurrentFocus().getWindowToken(),
                                            0
                                    );
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            finish();
                        } else {
                            Constants.CUSTOMERNAME = "";
                            Constants.CUSTOMERID = "0";
                            Constants.APPOINTMENT_ASSIGNED_TO_USER_ID = 0;
                            finish();
                        }
                    }
                } else {
                    if (Constants.APPOINTMENT_ASSIGNED_TO_USER_ID == 0) {
                        DebugFile.generateFieldSenseDebugLog("Navigated app to home screen after adding visit");
                        try {
                            InputMethodManager inputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);

                            if (inputMethodManager.isAcceptingText()) {
                                inputMethodManager.hideSoftInputFromWindow(
                                        getCurrentFocus().getWindowToken(),
                                        0
                                );
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        finish();
                    } else {
                        Constants.CUSTOMERNAME = "";
                        Constants.CUSTOMERID = "0";
                        Constants.APPOINTMENT_ASSIGNED_TO_USER_ID = 0;
                        finish();
                    }


                }
            }
        } else if (action.equals("BeforeCheckSearchList")) {
            if ((index != (alAdminForms.size() - 1))) {
                index++;
                Constants.Log("FS", "form index :" + index);
                FormId = alAdminForms.get(index).getId();
                FormName = alAdminForms.get(index).getFormName();
                isFormMandatory = alAdminForms.get(index).getIsFormMandatory();
                XML = alAdminForms.get(index).getFormXml();
                alFields = new ArrayList<>();
                tvAppointmentTitle.setText(FormName);
                isFormSubmitted = false;
                ParseXml(XML);
                ShowForm();
            } else {
                isFormMandatory = alAdminForms.get(index).getIsFormMandatory();
                if (!isFormSubmitted) {
                    if (isCancelForm && isFormMandatory == 1) {
                        CommonValues.showCustomToast(mContext, getResources().getString(R.string.plsfillup) + "\"" + FormName + "\"" + getResources().getString(R.string.FoRm));
                    } else {
                        // The check-in visit comes from the CheckInVisitObj extra. Its record
                        // state becomes 1 when the appointment id is 0 and 2 otherwise. The
                        // updated visit is stored, then the check-in bookkeeping runs.
                        Visits vis = getIntent().getParcelableExtra("CheckInVisitObj");
                        if (vis.getAppointmentId() == 0) {
                            vis.setRecordState(1);
                        } else {
                            vis.setRecordState(2);
                        }
                        db.UpdateCheckinForVisit(vis);
                        fnAfterSuccessfulCheckIn((vis));
                    }
                } else {
                    Visits vis = getIntent().getParcelableExtra("CheckInVisitObj");
                    if (vis.getAppointmentId() == 0) {
                        vis.setRecordState(1);
                    } else {
                        vis.setRecordState(2);
                    }
                    db.UpdateCheckinForVisit(vis);
                    fnAfterSuccessfulCheckIn((vis));
                }
            }
        } else if (action.equals("AfterCheckIn")) {
            if ((index != (alAdminForms.size() - 1))) {
                index++;
                Constants.Log("FS", "form index :" + index);
                FormId = alAdminForms.get(index).getId();
                FormName = alAdminForms.get(index).getFormName();
                isFormMandatory = alAdminForms.get(index).getIsFormMandatory();
                XML = alAdminForms.get(index).getFormXml();
                alFields = new ArrayList<>();
                tvAppointmentTitle.setText(FormName);
                isFormSubmitted = false;
                ParseXml(XML);
                ShowForm();
            } else {
                isFormMandatory = alAdminForms.get(index).getIsFormMandatory();
                if (!isFormSubmitted) {
                    if (isCancelForm && isFormMandatory == 1) {
                        CommonValues.showCustomToast(mContext, getResources().getString(R.string.plsfillup) + "\"" + FormName + "\"" + getResources().getString(R.string.FoRm));
                    } else {

                        finish();
                    }
                } else {
                    finish();
                }
            }
        } else if (action.equals("BeforeCheckOut1")) {
            if ((index != (alAdminForms.size() - 1))) {
                index++;
                Constants.Log("FS", "form index :" + index);
                FormId = alAdminForms.get(index).getId();
                FormName = alAdminForms.get(index).getFormName();
                isFormMandatory = alAdminForms.get(index).getIsFormMandatory();
                XML = alAdminForms.get(index).getFormXml();
                alFields = new ArrayList<>();
                tvAppointmentTitle.setText(FormName);
                isFormSubmitted = false;
                ParseXml(XML);
                ShowForm();
            } else {
                isFormMandatory = alAdminForms.get(index).getIsFormMandatory();
                if (!isFormSubmitted) {
                    if (isCancelForm && isFormMandatory == 1) {
                        CommonValues.showCustomToast(mContext, getResources().getString(R.string.plsfillup) + "\"" + FormName + "\"" + getResources().getString(R.string.FoRm));
                    } else {
                        // The last before-check-out form leads to the check-out prompt in
                        // DoCheckOut, whether or not it was submitted, unless the mandatory check
                        // blocked it.
                        DoCheckOut();
                    }
                } else {
                    DoCheckOut();
                }
            }
        } else if (action.equals("AfterCheckOut")) {
            if ((index != (alAdminForms.size() - 1))) {
                index++;
                Constants.Log("FS", "form index :" + index);
                FormId = alAdminForms.get(index).getId();
                FormName = alAdminForms.get(index).getFormName();
                isFormMandatory = alAdminForms.get(index).getIsFormMandatory();
                XML = alAdminForms.get(index).getFormXml();
                // alFields is not replaced here. parseXMLAndStoreIt clears it and ShowForm resets
                // isFormSubmitted, so the next form still starts empty.
                tvAppointmentTitle.setText(FormName);
                ParseXml(XML);
                ShowForm();
            } else {
                Constants.Log("FormActivity", "In AfterCheckOut");
                isFormMandatory = alAdminForms.get(index).getIsFormMandatory();
                if (!isFormSubmitted) {
                    if (isCancelForm && isFormMandatory == 1) {
                        CommonValues.showCustomToast(mContext, getResources().getString(R.string.plsfillup) + "\"" + FormName + "\"" + getResources().getString(R.string.FoRm));
                    } else {
                        DebugFile.generateFieldSenseDebugLog("Showing outcome popup for action " + action);
                        // An outcome of 0 on the visit from the visitDetails extra opens the
                        // outcome popup; any other value opens the expense popup.
                        Visits vis = getIntent().getParcelableExtra("visitDetails");
                        if (vis.getOutcome() == 0) {
                            CommonValues.ShowOutcome(mContext, vis);
                        } else {
                            CommonValues.ShowExpense(mContext, vis);
                        }
                    }
                } else {
                    DebugFile.generateFieldSenseDebugLog("Showing outcome popup for action " + action);
                    Visits vis = getIntent().getParcelableExtra("visitDetails");
                    if (vis.getOutcome() == 0) {
                        CommonValues.ShowOutcome(mContext, vis);
                    } else {
                        CommonValues.ShowExpense(mContext, vis);
                    }
                }
            }
        } else if (action.equals("BeforePunchIn")) {
            if ((index != (alAdminForms.size() - 1))) {
                index++;
                Constants.Log("FS", "form index :" + index);
                FormId = alAdminForms.get(index).getId();
                FormName = alAdminForms.get(index).getFormName();
                isFormMandatory = alAdminForms.get(index).getIsFormMandatory();
                XML = alAdminForms.get(index).getFormXml();
                alFields = new ArrayList<>();
                tvAppointmentTitle.setText(FormName);
                isFormSubmitted = false;
                ParseXml(XML);
                ShowForm();
            } else {
                // The location passed along comes from the launching extras, not from the tracking
                // service.
                Location location = (Location) b.get("location");
                isFormMandatory = alAdminForms.get(index).getIsFormMandatory();
                if (!isFormSubmitted) {
                    if (isCancelForm && isFormMandatory == 1) {
                        CommonValues.showCustomToast(mContext, getResources().getString(R.string.plsfillup) + "\"" + FormName + "\"" + getResources().getString(R.string.FoRm));
                    } else {

                        // Menuaction must be present in the extras here, since its value is
                        // compared directly. "Quick" routes the punch in through CommonView,
                        // anything else through ExpertMainActivity. finish is called first, so
                        // this screen is already closing when the punch in starts.
                        boolean isquick = b.getString("Menuaction").equalsIgnoreCase("Quick");
                        if (isquick) {
                            finish();
                            CommonView.getInstance().DoPunchIn(location, false);
                        } else {
                            finish();
                            ExpertMainActivity.getInstance().DoPunchIn(location, false);
                        }
                    }
                } else {
                    // Same routing as above, for a submitted last form.
                    boolean isquick = b.getString("Menuaction").equalsIgnoreCase("Quick");
                    if (isquick) {
                        finish();
                        CommonView.getInstance().DoPunchIn(location, false);
                    } else {
                        finish();
                        ExpertMainActivity.getInstance().DoPunchIn(location, false);
                    }
                }
            }
        } else if (action.equals("AfterPunchIn")) {
            if ((index != (alAdminForms.size() - 1))) {
                index++;
                Constants.Log("FS", "form index :" + index);
                FormId = alAdminForms.get(index).getId();
                FormName = alAdminForms.get(index).getFormName();
                isFormMandatory = alAdminForms.get(index).getIsFormMandatory();
                XML = alAdminForms.get(index).getFormXml();
                alFields = new ArrayList<>();
                tvAppointmentTitle.setText(FormName);
                isFormSubmitted = false;
                ParseXml(XML);
                ShowForm();
            } else {
                isFormMandatory = alAdminForms.get(index).getIsFormMandatory();
                if (!isFormSubmitted) {
                    if (isCancelForm && isFormMandatory == 1) {
                        CommonValues.showCustomToast(mContext, getResources().getString(R.string.plsfillup) + "\"" + FormName + "\"" + getResources().getString(R.string.FoRm));
                    } else {
                        finish();
                    }
                } else {
                    finish();
                }
            }
        } else if (action.equals("BeforePunchOut")) {
            if ((index != (alAdminForms.size() - 1))) {
                index++;
                Constants.Log("FS", "form index :" + index);
                FormId = alAdminForms.get(index).getId();
                FormName = alAdminForms.get(index).getFormName();
                isFormMandatory = alAdminForms.get(index).getIsFormMandatory();
                XML = alAdminForms.get(index).getFormXml();
                alFields = new ArrayList<>();
                tvAppointmentTitle.setText(FormName);
                isFormSubmitted = false;
                ParseXml(XML);
                ShowForm();
            } else {
                Location location = (Location) b.get("location");
                isFormMandatory = alAdminForms.get(index).getIsFormMandatory();
                if (!isFormSubmitted) {
                    if (isCancelForm && isFormMandatory == 1) {
                        CommonValues.showCustomToast(mContext, getResources().getString(R.string.plsfillup) + "\"" + FormName + "\"" + getResources().getString(R.string.FoRm));
                    } else {

                        finish();
                        ExpertMainActivity.getInstance().DoPunchOut(location, false);
                    }
                } else {
                    // Either value of Menuaction leads to the punch out through
                    // ExpertMainActivity, after this screen is finished.
                    boolean isquick = b.getString("Menuaction").equalsIgnoreCase("Quick");
                    if (isquick) {
                        finish();
                        ExpertMainActivity.getInstance().DoPunchOut(location, false);
                    } else {
                        finish();
                        ExpertMainActivity.getInstance().DoPunchOut(location, false);
                    }
                }
            }
        } else if (action.equals("AfterPunchOut")) {
            if ((index != (alAdminForms.size() - 1))) {
                index++;
                Constants.Log("FS", "form index :" + index);
                FormId = alAdminForms.get(index).getId();
                FormName = alAdminForms.get(index).getFormName();
                isFormMandatory = alAdminForms.get(index).getIsFormMandatory();
                XML = alAdminForms.get(index).getFormXml();
                alFields = new ArrayList<>();
                tvAppointmentTitle.setText(FormName);
                isFormSubmitted = false;
                ParseXml(XML);
                ShowForm();
            } else {
                isFormMandatory = alAdminForms.get(index).getIsFormMandatory();
                if (!isFormSubmitted) {
                    if (isCancelForm && isFormMandatory == 1) {
                        CommonValues.showCustomToast(mContext, getResources().getString(R.string.plsfillup) + "\"" + FormName + "\"" + getResources().getString(R.string.FoRm));
                    } else {
                        // After the last after-punch-out form, the sync dialog is shown.
                        showSettingsForSync();
                    }
                } else {
                    showSettingsForSync();
                }
            }
        } else if (action.equals("BeforeVisitCheck")) {
            if ((index != (alAdminForms.size() - 1))) {
                index++;
                Constants.Log("FS", "form index :" + index);
                FormId = alAdminForms.get(index).getId();
                FormName = alAdminForms.get(index).getFormName();
                isFormMandatory = alAdminForms.get(index).getIsFormMandatory();
                XML = alAdminForms.get(index).getFormXml();
                alFields = new ArrayList<>();
                tvAppointmentTitle.setText(FormName);
                isFormSubmitted = false;
                ParseXml(XML);
                ShowForm();
            } else {
                isFormMandatory = alAdminForms.get(index).getIsFormMandatory();
                if (!isFormSubmitted) {
                    if (isCancelForm && isFormMandatory == 1) {
                        CommonValues.showCustomToast(mContext, getResources().getString(R.string.plsfillup) + "\"" + FormName + "\"" + getResources().getString(R.string.FoRm));
                    } else {
                        Log.d("multipleImg", "next action add visit 3");
                        DebugFile.generateFieldSenseDebugLog("Navigating to add visit after " + action);
                        // The customer for the new visit comes from OfflineCustomerObj. The
                        // launching extras are forwarded with isFromSearchActivity set to true.
                        Customers customer = getIntent().getExtras().getParcelable("OfflineCustomerObj");

                        Intent in = new Intent(FormActivity.this, AddAppointmentFragmentActivity.class);
                        Bundle extras = this.getIntent().getExtras();
                        extras.putBoolean("isFromSearchActivity", true);
                        extras.putParcelable("OfflineCustomerObj", customer);
                        in.putExtras(extras);
                        startActivity(in);
                        finish();
                    }
                } else {
                    Log.d("multipleImg", "next action add visit 4");
                    DebugFile.generateFieldSenseDebugLog("Navigating to add visit after " + action);
                    Customers customer = getIntent().getExtras().getParcelable("OfflineCustomerObj");

                    Intent in = new Intent(FormActivity.this, AddAppointmentFragmentActivity.class);
                    Bundle extras = this.getIntent().getExtras();
                    extras.putBoolean("isFromSearchActivity", true);
                    extras.putParcelable("OfflineCustomerObj", customer);
                    in.putExtras(extras);
                    startActivity(in);
                    finish();
                }
            }
        }
        // This is a separate if, not part of the chain above. action can equal only one string, so
        // at most one branch runs either way.
        if (action.equals("AfterVisitCheck")) {
            if ((index != (alAdminForms.size() - 1))) {
                index++;
                Constants.Log("FS", "form index :" + index);
                FormId = alAdminForms.get(index).getId();
                FormName = alAdminForms.get(index).getFormName();
                isFormMandatory = alAdminForms.get(index).getIsFormMandatory();
                XML = alAdminForms.get(index).getFormXml();
                alFields = new ArrayList<>();
                tvAppointmentTitle.setText(FormName);
                isFormSubmitted = false;
                ParseXml(XML);
                ShowForm();
            } else {
                isFormMandatory = alAdminForms.get(index).getIsFormMandatory();
                if (!isFormSubmitted) {
                    if (isCancelForm && isFormMandatory == 1) {
                        CommonValues.showCustomToast(mContext, getResources().getString(R.string.plsfillup) + "\"" + FormName + "\"" + getResources().getString(R.string.FoRm));
                    } else {

                        // The last after-visit form continues with updateCheckinTime, which either
                        // checks in at once or opens the before-check-in forms first.
                        updateCheckinTime();
                    }
                } else {
                    updateCheckinTime();
                }
            }
        }
    }


    /**
     * Several actions share a list. The three BeforeCheckIn variants and BeforeCheckSearchList use
     * the before-check-in forms, and the visit-check actions reuse the visit-creation lists. An
     * action that matches nothing keeps the empty initial list.
     */
    public void SortForms() {
        if (action.equals("BeforePunchIn"))
            alAdminForms = db.getFormBeforePunchIn();
        else if (action.equals("AfterPunchIn"))
            alAdminForms = db.getFormAfterPunchIn();
        else if (action.equals("BeforePunchOut"))
            alAdminForms = db.getFormBeforePunchOut();
        else if (action.equals("AfterPunchOut"))
            alAdminForms = db.getFormAfterPunchOut();
        else if (action.equals("BeforeCheckIn") || action.equals("BeforeCheckIn1") || action.equals("BeforeCheckIn2"))
            alAdminForms = db.getFormBeforeCheckIn();
        else if (action.equals("BeforeCheckSearchList"))
            alAdminForms = db.getFormBeforeCheckIn();
        else if (action.equals("AfterCheckIn")) {
            alAdminForms = db.getFormAfterCheckIn();
        } else if (action.equals("BeforeCheckOut") || action.equals("BeforeCheckOut1"))
            alAdminForms = db.getFormBeforeCheckOut();
        else if (action.equals("AfterCheckOut") || action.equals("AfterCheckOut1")) {
            alAdminForms = db.getFormAfterCheckOut();
        } else if (action.equals("BeforeAddCustomer"))
            alAdminForms = db.getFormBeforeAddingCustomer();

        else if (action.equals("AfterAddCustomer"))
            alAdminForms = db.getFormAfterAddingCustomer();

        else if (action.equals("BeforeAddVisit") || action.equals("BeforeVisitCheck"))
            alAdminForms = db.getFormBeforeVisitCreation();

        else if (action.equals("AfterAddVisit") || action.equals("AfterVisitCheck"))
            alAdminForms = db.getFormAfterVisitCreation();

        else if (action.equals("BeforeUpdateCustomer")) {
            alAdminForms = db.getFormBeforeUpdateCustomer();
        } else if (action.equals("AfterUpdateCustomer")) {
            alAdminForms = db.getFormAfterUpdateCustomer();
        }

        Constants.Log("FS", "action :" + action + "  form size :" + alAdminForms.size());
        DebugFile.generateFieldSenseDebugLog("Form number " + index);

        // Picks the form at index. With too few forms nothing is picked, XML stays empty and the
        // activity is asked to finish.
        if (index < alAdminForms.size()) {
            FormId = alAdminForms.get(index).getId();
            FormName = alAdminForms.get(index).getFormName();
            XML = alAdminForms.get(index).getFormXml();
        } else
            finish();

    }


    /**
     * getBytes uses the platform's default charset. Namespace processing is off, so attributes are
     * read by their plain names.
     */
    public void ParseXml(String XMLdata) {
        Constants.Log("Form", "XMLdata :" + XMLdata);
        try {
            ByteArrayInputStream bais = new ByteArrayInputStream(XMLdata.getBytes());
            xmlFactoryObject = XmlPullParserFactory.newInstance();
            XmlPullParser myparser = xmlFactoryObject.newPullParser();
            myparser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            myparser.setInput(bais, null);
            // Fills alFields before the image slots are sized, because one slot list is made per
            // parsed field.
            parseXMLAndStoreIt(myparser);
            // Each field gets five empty slots, image or not, so the slot list for alFields
            // position i is alImageList position i. Five is also the cap onActivityResult
            // enforces. A form of 4 fields gets 4 lists of 5 empty images.
            alImageList = new ArrayList<List<customFormImage>>(alFields.size());
            for (int j = 0; j < alFields.size(); j++) {
                List<customFormImage> alist = new ArrayList<>();
                for (int i = 0; i < 5; i++)
                    alist.add(new customFormImage());
                alImageList.add(alist);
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
     * Walks the pull parser events once. A field tag starts a FormField and a fresh option list,
     * option tags append values, and an optgroup starts a new list for its own options. Closing
     * tags turn the collected options into the field's choices or into a linked sublist.
     */
    public void parseXMLAndStoreIt(XmlPullParser myParser) {
        try {
            int event = myParser.getEventType();
            FormField currentField = null;
            List<String> dropdownList = null;
            String text = null;
            // alFields is cleared first, so parsing a new form replaces the previous fields.
            alFields.clear();
            while (event != XmlPullParser.END_DOCUMENT) {
                // getName is null for text events; the switch uses it only for tags.
                String name = myParser.getName();
                switch (event) {
                    case XmlPullParser.START_TAG:
                        Constants.Log("FS" + "\t", "start tag :" + name);
                        // The fsform root tag carries the submit button caption. fsform takes the
                        // last text seen before this tag, if any.
                        if (!name.equals("fsform")) {
                            if (name.equals("field")) {
                                currentField = new FormField();
                                dropdownList = new ArrayList<>();
                                String id = myParser.getAttributeValue(null, "id");
                                String hint = myParser.getAttributeValue(null, "hint");
                                String datatype = myParser.getAttributeValue(null, "datatype");
                                String cameraEnable = myParser.getAttributeValue(null, "cameraEnable");
                                // The attribute is spelled gallaryEnable in the form XML, and that
                                // is the name looked up.
                                String galleryEnable = myParser.getAttributeValue(null, "gallaryEnable");

                                Log.d("CamGalForm", "activity isCameraEnable = " + cameraEnable);
                                Log.d("CamGalForm", "activity isGalleryEnable = " + galleryEnable);

                                Gson myJson = new Gson();
                                Log.d("CamGalForm", "activity myParser = " + myJson.toJson(myJson, XmlPullParser.class));


                                String minlimit = myParser.getAttributeValue(null, "minlimit");
                                String maxlimit = myParser.getAttributeValue(null, "maxlimit");
                                String require = myParser.getAttributeValue(null, "required");
                                String editable = myParser.getAttributeValue(null, "editable");
                                String name1 = myParser.getAttributeValue(null, "name");
                                String geoenable = myParser.getAttributeValue(null, "geoenable");
                                String imageCaptionenable = myParser.getAttributeValue(null, "imageCaptionenable");
                                String listName = myParser.getAttributeValue(null, "listName");
                                String listType = myParser.getAttributeValue(null, "listType");
                                Constants.Log("Fs", "parse geoenable :" + myParser.getAttributeValue(null, "geoenable"));
                                // Values parsed before a failing attribute are kept; the rest keep these defaults
                                int intId = 0;
                                int intMinlimit = 0;
                                int intMaxlimit = 255;
                                int intRequire = 0;
                                int intEditable = 0;
                                int intgeoenable = 1;
                                int intimageCaptionenable = 0;
                                int intcameraEnable = 1;
                                int intgalleryEnable = 1;
                                try {
                                    // With no id attribute, every numeric property keeps its
                                    // default. The limits are 0 and 255, the field is not required
                                    // or editable, geotag, camera and gallery are on, and captions
                                    // are off.
                                    if (id != null) {
                                        intId = Integer.parseInt(id);
                                        intMinlimit = Integer.parseInt(minlimit);
                                        intMaxlimit = Integer.parseInt(maxlimit);
                                        intRequire = Integer.parseInt(require);
                                        intEditable = Integer.parseInt(editable);
                                        intgeoenable = Integer.parseInt(geoenable);
                                        intimageCaptionenable = Integer.parseInt(imageCaptionenable);
                                        intcameraEnable = Integer.parseInt(cameraEnable);
                                        intgalleryEnable = Integer.parseInt(galleryEnable);
                                    }
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }

                                Constants.Log("Fs", "parse hint :" + intgeoenable);
                                currentField.setCameraEnable(intcameraEnable);
                                currentField.setGalleryEnable(intgalleryEnable);
                                currentField.setId(intId);
                                currentField.setHint(hint);
                                currentField.setDatatype(datatype);
                                currentField.setMinlimit(intMinlimit);
                                currentField.setMaxlimit(intMaxlimit);
                                currentField.setRequire(intRequire);
                                currentField.setEditable(intEditable);
                                currentField.setName(name1);
                                currentField.setGeoenable(intgeoenable);
                                currentField.setListType(listType);
                                currentField.setImageCaptionenable(intimageCaptionenable);
                                currentField.setListName(listName);
                                // A Dropdown begins a new linked tree and becomes the field that
                                // later optgroups update by name.
                                if (currentField.getDatatype().equalsIgnoreCase("Dropdown")) {
                                    currentLinkedDropdown = currentField.getName();
                                    linkedDropDownSingle = new ArrayList<LinkedDropDownManager.LinkedDropDownEntity>();
                                }
                                // A Lookup field only serves as the label for the sublists that
                                // follow. It gets a fresh option list but is never added to
                                // alFields.
                                if (currentField.getDatatype().equalsIgnoreCase("Lookup")) {
                                    currentSublistLabel = currentField;
                                    dropdownList = new ArrayList<String>();
                                    Constants.Log("FS", "Parse forms :" + field + "\n currentSublistLabel :" + currentSublistLabel.toString());
                                }

                            } else if (name.equals("option")) {
                                options = myParser.getAttributeValue(null, "value");
                                Constants.Log("FS", "Parse forms :" + field + "\n options :" + options);
                                // Options without a value attribute are skipped.
                                if (options != null) {
                                    dropdownList.add(options);
                                }
                            } else if (name.equals("optgroup")) {
                                // The optgroup label names the parent option this group belongs
                                // to. The options inside it are gathered in a new list.
                                optgroup = myParser.getAttributeValue(null, "label");
                                dropdownList = new ArrayList<String>();
                                Constants.Log("FS", "Parse forms :" + field + "\n optgroup :" + optgroup);
                            }
                        } else {
                            fsform = text;
                            SubmitCaption = myParser.getAttributeValue(null, "submitcaption");
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        Constants.Log("FS", "END_TAG :" + name);
                        if (name.equals("field")) {
                            Constants.Log("FS", "parse at end tag :");
                            Constants.Log("FS", "al options :" + dropdownList.size());
                            // For a Dropdown, setAlOptions first receives the prompt "Select
                            // <name>", and each gathered option also becomes a top-level
                            // LinkedDropDownEntity. For a field Colour with options Red and Blue,
                            // the prompt is "Select Colour" and the tree holds Red and Blue.
                            if (currentField.getDatatype().equals("Dropdown")) {
                                currentField.setAlOptions("Select " + currentField.getName());


                                for (int i = 0; i < dropdownList.size(); i++) {
                                    LinkedDropDownManager.LinkedDropDownEntity entity = new LinkedDropDownManager.LinkedDropDownEntity();
                                    entity.setName(dropdownList.get(i));
                                    linkedDropDownSingle.add(entity);
                                }

                                // The tree is stored on the field now. Later optgroups may replace
                                // it through the by-name search below.
                                currentField.setCompleteLinkedDropDowns(linkedDropDownSingle);


                            }
                            // Only non-Lookup fields receive their options and join alFields, in
                            // document order.
                            if (!currentField.getDatatype().equalsIgnoreCase("Lookup")) {
                                for (int i = 0; i < dropdownList.size(); i++)
                                    currentField.setAlOptions(dropdownList.get(i));
                                alFields.add(currentField);
                            }
                        } else if (name.equals("optgroup")) {

                            // Each option of the closed optgroup becomes a sublist entity. The
                            // entities, the group label and the current Lookup field go to
                            // searchAndPutSubList, whose result replaces the current tree. For
                            // label "India" with options Goa and Kerala, the call receives two
                            // entities and "India".
                            ArrayList<LinkedDropDownManager.LinkedDropDownEntity> sublistList = new ArrayList<LinkedDropDownManager.LinkedDropDownEntity>();
                            for (int i = 0; i < dropdownList.size(); i++) {
                                LinkedDropDownManager.LinkedDropDownEntity sublistEntity = new LinkedDropDownManager.LinkedDropDownEntity();
                                sublistEntity.setName(dropdownList.get(i));
                                sublistList.add(sublistEntity);
                            }

                            linkedDropDownSingle = LinkedDropDownManager.searchAndPutSubList(linkedDropDownSingle, sublistList, optgroup, currentSublistLabel);

                            // The Dropdown was already added when its field tag closed, so it is
                            // found here by name and given the updated tree.
                            for (FormField formField : alFields) {
                                if (formField.getName().equalsIgnoreCase(currentLinkedDropdown)) {

                                    formField.setCompleteLinkedDropDowns(linkedDropDownSingle);
                                    Constants.Log("aktest", "inside alFields :" + alFields.toString());
                                }
                            }
                        }
                        break;

                    case XmlPullParser.TEXT:
                        // Only the latest text is kept; it is read when an fsform tag opens.
                        text = myParser.getText();
                        break;
                }
                event = myParser.next();
            }
            // Set to false once the whole document has been read without an exception.
            parsingComplete = false;
            Constants.Log("HandleXML", "alFields :" + alFields.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the whole form view from alFields. Each field gets a titled group that depends on
     * its datatype, with an asterisk for required fields, and listeners that keep the field's
     * value in step with the view. The Submit and Reset row comes last.
     */
    public void ShowForm() {
        // imageCount and isFormSubmitted restart for the form being shown. Reset also calls this
        // method, so the same happens after a reset.
        imageCount = 0;
        isFormSubmitted = false;

        // Old views and dropdown managers are discarded. Values already in alFields are not shown
        // in the new views. Of the types built here, only Date, Time, Location and Bar Code write
        // a value while being built.
        this.llForm.removeAllViews();
        allDropdownsSelectedValuespair.clear();
        // This one LayoutParams object is given to many views below, so each setMargins call on it
        // affects every view that shares it.
        LinearLayout.LayoutParams lpMainLinearLayout = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        LinearLayout.LayoutParams imagelp = new LinearLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                120);
        LinearLayout.LayoutParams lpComponent = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        lpComponent.setMargins(0, 0, 0, 0);
        DebugFile.generateFieldSenseDebugLog("Displaying form fields for "+action);
        // The loop variable index hides the activity's form index. Inside the loop it is the field
        // position, which listeners capture as j, k or finalIndex.
        for (int index = 0; index < this.alFields.size(); index++) {
            LinearLayout layout = new LinearLayout(this.mContext);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setPadding(15, 15, 15, 15);
            Constants.Log("FS", "datatype : " + this.alFields.get(index).getDatatype());
            // User-defined lists autocomplete over the field's own options. The view id is index +
            // 8000, which lets the watcher find the view again: field 2 gets id 8002.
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
                final int finalIndex = index;
                final AutoCompleteTextView mAutoCompleteTextView = new AutoCompleteTextView(mContext);
                mAutoCompleteTextView.setId(index + 8000);
                mAutoCompleteTextView.setBackgroundResource(R.drawable.edt_back);
                mAutoCompleteTextView.setHint(getResources().getString(R.string.enter) + this.alFields.get(index).getListName());
                layout.addView(mAutoCompleteTextView);
                PreDefined ph=new PreDefined();
                ph.setOptionList(Sorting.ascending((ArrayList<String>) UserDefinedList));
                // Starts with an empty option list, so the adapter set below has data to show.
                alFields.get(finalIndex).setPreDefined(ph);
                //on item selected
                mAutoCompleteTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    // Runs once per entry in UserDefinedList, writing the same value each time.
                    // With an empty list, nothing is written.
                    public void onItemClick(AdapterView<?> listView, View view, int position, long id) {

                        for(String customer:UserDefinedList)
                        {

                            // The value is read from the clicked list, which the adapter may
                            // have filtered.
                            alFields.get(finalIndex).setValue((String) listView.getItemAtPosition(position));

                        }
                    }
                });

                //used to get substring and compare with the defined list once the text entered


                mAutoCompleteTextView.addTextChangedListener(new TextWatcher() {
                    public void afterTextChanged(Editable s) {
                        // Filtering starts at three characters. It is skipped while the view fills
                        // in a picked item, so the selection's own text change cannot clear the
                        // value.
                        if (s.length() >= 3 ) {
                            if (mAutoCompleteTextView.isPerformingCompletion()) {
                                // An item has been selected from the list. Ignore.
                                return;
                            } else {
                                //creating temp list
                                UserDefinedList.clear();
                                // Keeps every option that contains the typed text, ignoring case,
                                // then sorts the matches ascending. Typing "mum" against Mumbai,
                                // Navi Mumbai and Pune keeps Mumbai and Navi Mumbai.
                                for(String list:
                                        alFields.get(finalIndex).getAlOptions()) {
                                    if (list.toLowerCase().contains(s.toString().toLowerCase())) {
                                        UserDefinedList.add(list);
                                    }
                                }
                                if (UserDefinedList.size()>0) {

                                    PreDefined ph1=new PreDefined();
                                    ph1.setOptionList(Sorting.ascending((ArrayList<String>) UserDefinedList));
                                    alFields.get(finalIndex).setPreDefined(ph1);
                                    DebugFile.generateFieldSenseDebugLog("FormFragmentAcitivity UserDefinedList selected option="+s.toString()+"Predefined set data"+alFields.get(finalIndex).getPreDefined());

                                    arrayAdapter = new ArrayAdapter(mContext,
                                            android.R.layout.simple_spinner_dropdown_item, alFields.get(finalIndex).
                                            getPreDefined().getOptionList());

                                    AutoCompleteTextView textView =
                                            findViewById(finalIndex + 8000);
                                    textView.setAdapter(arrayAdapter);
                                    arrayAdapter.notifyDataSetChanged();
                                    // Records false for this field when the best match differs
                                    // from the typed text.
                                    if(! UserDefinedList.get(0).toString()
                                            .equalsIgnoreCase(mAutoCompleteTextView.getText().toString())) {
                                        SelectUserDefinedValue.put(finalIndex, false);
                                    }
                                }
                            }

                        }

                        // Every edit that is not a completion of three or more characters clears
                        // the value. A value is set only by picking a suggestion, which returns
                        // early above and then fires onItemClick.
                        alFields.get(finalIndex).setValue("");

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
                final List<String> strings=new ArrayList<>();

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

                // System-defined lists search customers. Labels look like "name-location", with
                // the print-as name used in place of the name when the typed text contains it.
                final AutoCompleteTextView mAutoCompleteTextView =new AutoCompleteTextView(this.mContext);
                mAutoCompleteTextView.setId(index + 8000);
                mAutoCompleteTextView.setBackgroundResource(R.drawable.edt_back);
                mAutoCompleteTextView.setHint("Enter "+ this.alFields.get(index).getListName());
                layout.addView(mAutoCompleteTextView);
                // Marks the submission as containing a customer field.
                containcustomer=true;

                //on item selected
                PreDefined ph=new PreDefined();
                ph.setOptionList(strings);
                alFields.get(j).setPreDefined(ph);
                mAutoCompleteTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    public void onItemClick(AdapterView<?> l, View v, int position, long id) {

                        // Compares the picked label, ignoring case, with each customer's trimmed
                        // name and trimmed print-as name, each joined to the location with "-".
                        // The first match sets the value, the customer name and the customer id,
                        // then returns.
                        for(String customer:strings)
                        {
                            // The label is read from the clicked list, which may be filtered.
                            String selectedCustomer = String.valueOf(l.getItemAtPosition(position));
                            for(Customers c:customers) {
                                if (selectedCustomer
                                        .equalsIgnoreCase(c.getCustomerName().trim()
                                                + "-" + c.getCustomerLocation())
                                        ||

                                        selectedCustomer
                                                .equalsIgnoreCase(c.getCustomerPrintas().trim()
                                                        + "-" + c.getCustomerLocation())) {
                                    SelectCustomer = true;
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

                    // A completion in progress changes nothing, so a picked customer keeps its
                    // value.
                    if (mAutoCompleteTextView.isPerformingCompletion()) {
                            // An item has been selected from the list. Ignore.
                        } else {
                            if (s.length() >= 3) {
                                String inputString=s.toString();
                                SelectCustomer=false;
                                // searchNewList ends true only when the typed text equals a
                                // current label, ignoring case. In that case no new search is
                                // made.
                                for (String customer : strings) {
                                    if (customer.equalsIgnoreCase(inputString)) {
                                        searchNewList = true;
                                        break;
                                    } else {
                                        searchNewList = false;
                                    }
                                }
                                // With offline permission the search runs on the local database,
                                // otherwise online. Both paths refill the shared strings and
                                // customers lists that onItemClick reads.
                                if (Constants.getOfflinePermission(FormActivity.this)) {
                                    if (!searchNewList) {
                                        strings.clear();
                                        customers.clear();
                                        String customername = inputString;
                                    // Only the part before the first "-" is searched, so typing
                                    // "Acme-Pune" looks up "Acme".
                                    if (customername.contains("-")) {
                                        customername = customername.substring(0, customername.indexOf('-'));
                                    }
                                    customers = db.fnGetOffLineCustomersByCustomerName(customername);
                                    for(int i=0;i<customers.size();i++){
                                            // The print-as label is used when it is not empty and
                                            // the typed text contains it, otherwise the customer
                                            // name. Either way it is joined to the location with
                                            // "-" and no spaces.
                                            if (!customers.get(i).getCustomerPrintas().isEmpty() && s.toString().contains(customers.get(i).getCustomerPrintas())) {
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
                                    // The online search needs a network. Without one, a toast says
                                    // the app is offline and the list is left unchanged.
                                    if (Constants.isNetworkAvailable(FormActivity.this)) {
                                        viewDialog = new ViewDialog(mContext);
                                        viewDialog.showDialog();
                                        // The typed text goes into the request path, encoded.
                                        String currentUrl = "search/customers/mobile/" + Uri.encode(mAutoCompleteTextView.getText().toString()) + "/listOffline";
                                        GetServiceCall getServiceCall = new GetServiceCall(mContext, currentUrl, GetServiceCall.TYPE_JSONOBJECT, GetServiceCall.TYPE_GET, true, Request.Priority.IMMEDIATE) {
                                            @Override
                                            public void response(String response) {
                                                super.response(response);
                                                viewDialog.hideDialog();
                                                Gson gson = new Gson();
                                                // The result is serialised back to JSON so it can be
                                                // read again as a typed list of Customers.
                                                UserResult userResult = new Gson().fromJson(response, UserResult.class);
                                                if (userResult.getStatus().equals("SUCCESS")) {
                                                    Gson gson1 = new Gson();
                                                    Type listType = new TypeToken<List<Customers>>() {
                                                    }.getType();
                                                    String json = gson.toJson(userResult.getResult());
                                                    List<Customers> tempcustomers = gson1.fromJson(json, listType);
                                                    customers.clear();
                                                    strings.clear();
                                                    customers = tempcustomers;
                                                    for (Customers cuss : tempcustomers) {
                                                        String printAs;
                                                        //add campny_loction to key

                                                        if (cuss.getCustomerLocation().equals("")) {

                                                            // With an empty location the label ends in "-", as
                                                            // in "Acme-", because trim removes only spaces. The
                                                            // offline label for such a customer ends the same
                                                            // way.
                                                            printAs = cuss.getCustomerPrintas().contains( mAutoCompleteTextView.getText().toString()) ? cuss.getCustomerPrintas().trim()+"-" : cuss.getCustomerName().trim()+"-";
                                                        } else  {

                                                            printAs = cuss.getCustomerPrintas().contains( mAutoCompleteTextView.getText().toString()  ) ? cuss.getCustomerPrintas().trim()+"-"+cuss.getCustomerLocation() : cuss.getCustomerName().trim()+"-"+cuss.getCustomerLocation();
                                                        }

                                                        strings.add(printAs.trim());
                                                        // Each returned customer is marked synced. If
                                                        // offline permission is granted at that moment, it
                                                        // is also stored locally.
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

                                            // A failed request only closes the progress dialog;
                                            // the list keeps its previous contents.
                                            @Override
                                            public void error(VolleyError errorResponse) {
                                                super.error(errorResponse);
                                                Log.d("multipleImg", "show form volley error = " +errorResponse.toString());
                                                if(viewDialog != null){
                                                    viewDialog.hideDialog();
                                                }
                                            }
                                        };
                                        getServiceCall.start();
                                    } else {
                                        CommonValues.showCustomToast(FormActivity.this, getResources().getString(R.string.app_offline_message));
                                    }
                                }
                            }else  {
                                SelectCustomer=false;
                        }
                           // Any edit that is not a completion clears the value, so typed text
                           // alone never counts as a selection. Only onItemClick sets it.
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
                // The initial adapter shows the empty list; the watcher swaps in a filled adapter
                // after each search.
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

                lpMainLinearLayout.setMargins(5, 5, 0, 0);

                etText.setLayoutParams(lpMainLinearLayout);
                layout.addView(etText);
                // Fields marked not editable are shown disabled, but they are still checked on
                // submit if required.
                if (this.alFields.get(index).getEditable() == 0) {
                    etText.setEnabled(false);
                }

                // At most 150 characters can be typed. The toast appears on each change once the
                // text has reached 150.
                InputFilter[] filterArray = new InputFilter[1];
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


                        if (etText.getText().toString().length() >= 150) {
                            Log.d("Valid", "max 4000 allowed");
                            CommonValues.showCustomToast(getBaseContext(), getResources().getString(R.string.you_can_enter_max_150_characters));

                        }

                        // The field value mirrors the text after every change, so no extra read is
                        // needed at submit time.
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
                // Uses a decimal number keyboard. The value is kept as the typed string, for
                // example "12.5".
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
                // Each option gets a RadioButton with id 2000 plus its position. The ids repeat
                // between radio fields, but each listener only reads ids from its own group.
                final RadioButton[] rb = new RadioButton[this.alFields.get(index).getAlOptions().size()];
                final RadioGroup rg = new RadioGroup(this.mContext); //create the RadioGroup
                rg.setOrientation(RadioGroup.VERTICAL);
                if (this.alFields.get(index).getEditable() == 0) {
                    rg.setEnabled(false);
                }

                for (int j = 0; j < this.alFields.get(index).getAlOptions().size(); j++) {
                    rb[j] = new RadioButton(this.mContext);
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
                    // Maps the checked id back to the option text: id 2002 selects the third
                    // option.
                    public void onCheckedChanged(final RadioGroup group, final int checkedId) {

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
                // Dropdowns are built by LinkedDropDownManager from the parsed tree, using this
                // field's position, id and name. The manager is kept so SubmitForm can read its
                // chosen values. A failure is only logged, and the field is left out of the form.
                ArrayList<LinkedDropDownManager.LinkedDropDownEntity> alLinkedDd = this.alFields.get(index).getCompleteLinkedDropDowns();
                try {
                    LinkedDropDownManager ldMgr = new LinkedDropDownManager();
                    ldMgr.setLinkedDropDownBox(alLinkedDd, lpMainLinearLayout,
                            imagelp, this.llForm, mContext, alFields,
                            layout, index, index, 0,"" +this.alFields.get(index).getId(),
                            this.alFields.get(index).getName());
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

                // Checkbox values are kept as one comma-joined string.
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

                            // Checking appends ",option". From "", checking A and then B gives
                            // ",A,B". The leading comma is removed on submit, giving "A,B".
                            if (isChecked == true) {
                                alFields.get(y).setValue(alFields.get(y).
                                        getValue() + "," + alFields.get(y).getAlOptions().get(x));

                            } else {
                                // Unchecking removes one whole entry. With ",A,B", unchecking A
                                // matches ",A" followed by a comma and leaves ",B". With "A,B"
                                // there is no ",A", so the start-anchored pattern removes "A" and
                                // leaves ",B". Pattern.quote keeps option text such as "1+1"
                                // literal.
                                if (alFields.get(y).getValue().contains(alFields.get(y).getAlOptions().get(x))) {
                                    if (alFields.get(y).getValue().indexOf("," + alFields.get(y).getAlOptions().get(x)) == -1) {
                                        alFields.get(y).setValue(alFields.get(y).
                                                getValue().replaceFirst("^" + Pattern.quote(alFields.get(y).getAlOptions().get(x)) + "(?=,|$)", ""));
                                    } else {
                                        alFields.get(y).setValue(alFields.get(y).
                                                getValue().replaceFirst("(^|,)" + Pattern.quote(alFields.get(y).getAlOptions().get(x)) + "(?=,|$)", ""));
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
                // Multi-line input shown three lines tall and aligned to the start.
                etText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                etText.setLines(3);
                etText.setGravity(Gravity.START);
                etText.setBackgroundResource(R.drawable.textlines);

                lpMainLinearLayout.setMargins(5, 5, 0, 0);

                etText.setLayoutParams(lpMainLinearLayout);
                if (this.alFields.get(index).getEditable() == 0) {
                    etText.setEnabled(false);
                }

                InputFilter[] filterArray = new InputFilter[1];
                // Allows up to 4000 characters, with a toast once the limit is reached.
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


                final TextView etText = new TextView(this.mContext);
                etText.setText(this.alFields.get(index).getHint());
                lpMainLinearLayout.setMargins(5, 5, 0, 0);
                etText.setGravity(Gravity.CENTER_VERTICAL);
                etText.setLayoutParams(lpMainLinearLayout);

                layout.addView(etText);
                if (this.alFields.get(index).getEditable() == 0) {
                    etText.setEnabled(false);
                }
                // Defaults to today in dd-MM-yyyy and writes that into the value at once, so a
                // required date passes validation without the picker being opened.
                final Calendar myCalendar = Calendar.getInstance();
                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                etText.setText(sdf.format(myCalendar.getTime()));
                alFields.get(index).setValue(sdf.format(myCalendar.getTime()));

                final int j = index;
                final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // The picker's month is zero-based like Calendar.MONTH, so it is stored
                        // unchanged before formatting.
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
                    public void onClick(View v) {
                        InputMethodManager inputMethodManager = (InputMethodManager) FormActivity.this.getSystemService(INPUT_METHOD_SERVICE);
                        inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                        // The picker opens on the date last set, since it reads the same Calendar
                        // the listener updates.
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
                // The hint text set first is replaced straight away by the current time.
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
                // Uses a 12-hour format with AM/PM in the US locale, for example "02:30 PM". The
                // picker is opened with 24-hour mode off to match.
                SimpleDateFormat sdf = new SimpleDateFormat("hh:mm aa", Locale.US);
                etText.setText(sdf.format(myCalendar.getTime()));
                alFields.get(index).setValue(sdf.format(myCalendar.getTime()));

                final int j = index;
                final TimePickerDialog.OnTimeSetListener date = new TimePickerDialog.OnTimeSetListener() {

                    @Override
                    public void onTimeSet(TimePicker view, int hour, int minute) {
                        // HOUR_OF_DAY takes the picker's hour from 0 to 23, and the format shows
                        // it as 12-hour time: 14 becomes "02" with PM.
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

                // Image fields get a header row, a horizontal strip for thumbnails, and a caption
                // box when captions are on.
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

                // The camera icon follows cameraEnable and the gallery icon follows galleryEnable.
                // When both are 0, both icons are shown.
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

                if (this.alFields.get(index).getCameraEnable() == 0 && this.alFields.get(index).getGalleryEnable() == 0) {
                    mSelectImage.setVisibility(View.VISIBLE);
                    mAttachedImage.setVisibility(View.VISIBLE);
                }

                title.setText(this.alFields.get(index).getName());
                title.setTypeface(null, Typeface.BOLD);

                mAttachedImage.setImageResource(R.drawable.hdpi_icon_select_pic);
                mSelectImage.setImageResource(R.drawable.hdpi_icon_add_edit_pic_gray);

                // The gallery icon, id 101, sits at the right edge, and the camera icon, id 102,
                // sits to its left. The title fills the space left of the camera icon. These ids
                // repeat for each image field, and each RelativeLayout resolves the rules among
                // its own children.
                relative.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                mAttachedImage.setId(101);
                mAttachedImage.setPadding(15, 15, 15, 15);
                mAttachedImage.setLayoutParams(relative);

                RelativeLayout.LayoutParams relative2 = new RelativeLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
                relative2.addRule(RelativeLayout.LEFT_OF, 101);
                mSelectImage.setId(102);
                mSelectImage.setPadding(15, 15, 15, 15);
                mSelectImage.setLayoutParams(relative2);

                LinearLayout linearlayout = new LinearLayout(mContext);
                RelativeLayout.LayoutParams linearparam = new RelativeLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT);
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
                // The strip gets a generated id, recorded under the field position so results and
                // delete icons can find it later.
                mapLinearLayoutIds.put(index, FormFragmentActivity.getIdforComponent());
                llImage.setId(mapLinearLayoutIds.get(index));

                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT);
                param.setMargins(20, 20, 20, 20);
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


                // The caption box always gets a generated id, recorded in captionEditTextIds, but
                // it joins the layout only when captions are enabled. Otherwise findViewById
                // cannot find it, and the callers skip caption handling.
                final EditText etText = new EditText(this.mContext);
                int id = FormFragmentActivity.getIdforComponent();
                captionEditTextIds.put(index, id);
                etText.setId(captionEditTextIds.get(index));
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
                        // The caption text is copied to every slot that holds an image; empty
                        // slots are left alone. Images added later receive the caption when they
                        // are stored.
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
                        // Both the camera and the gallery button refuse to start while
                        // CommonValues.getGPSStatus reports "N".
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
                // The bar code text box id is stored in captionEditTextIds under the field
                // position, which is where the scan result looks it up.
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
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.5f);
                etText.setLayoutParams(param);

                linearlayout.addView(etText, param);


                ImageView barcodeImg = new ImageView(this.mContext);
                LinearLayout.LayoutParams mparam = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 0.5f);
                barcodeImg.setImageResource(R.drawable.qrcode);
                // The scan icon's id is index + 5000; the camera result handler makes the view
                // with that id visible.
                barcodeImg.setId(index+5000);
                barcodeImg.setLayoutParams(mparam);
                final int k = index;
                barcodeImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The field position is saved in preferences before scanning, because the
                        // scan result arrives in onActivityResult without it.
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

                // Starts the value as the empty text, so it is not null after the form is built.
                alFields.get(index).setValue(etText.getText().toString());
                linearlayout.addView(barcodeImg,mparam);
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
                etText.setEnabled(false);

                // Both lines read LocationTrackService.mCurrentLocation, which may be null.
                Location mCurrentLocation = LocationTrackService.mCurrentLocation != null ?
                        LocationTrackService.mCurrentLocation:null ;
                mCurrentLocation = LocationTrackService.mCurrentLocation != null ?
                        LocationTrackService.mCurrentLocation:mCurrentLocation ;
                String currentAddress ="";
                String cLat = "";
                if(mCurrentLocation != null){
                    LocationTrackService locationTrackService = new LocationTrackService();
                    // An address is resolved from the last known location. If none is found, the
                    // view shows latitude and longitude, and the value becomes "Lat: x, Long: y".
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
                    // Without a location the coordinates are set to 0 and the value stays empty,
                    // so a required location field fails validation.
                    etText.setText(getResources().getString(R.string.location_not_available));
                    alFields.get(index).setLatitude(0.00);
                    alFields.get(index).setLongitude(0.00);
                }

                layout.addView(etText);
                this.llForm.addView(layout);

                if(!currentAddress.equalsIgnoreCase("")){
                    alFields.get(index).setValue(etText.getText().toString());
                }else{
                    alFields.get(index).setValue(cLat);
                }
            } else {
                // Any other datatype, such as Email ID, is shown as a plain text box whose value
                // mirrors its text.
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

        // Reset clears values and image slots for every field except Date and Time, then rebuilds
        // the form. Image fields take the first branch, since only Date and Time skip it.
        btReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int i = 0; i < alFields.size(); i++) {
                    if(!alFields.get(i).getDatatype().equalsIgnoreCase("Date") && !alFields.get(i).getDatatype().equalsIgnoreCase("Time")) {
                        alFields.get(i).setValue("");
                        // Five fresh empty slots replace the field's images. The strip views
                        // disappear because ShowForm rebuilds everything.
                        List<customFormImage> formImageList = new ArrayList<>();
                        for (int j = 0; j < 5; j++) {
                            formImageList.add(new customFormImage());
                        }
                        Log.d("multipleImg", "reseting images while reseting form... 1 ");
                        alImageList.set(i, formImageList);
                    } else if (alFields.get(i).getDatatype().equalsIgnoreCase("Image")) {
                        List<customFormImage> formImageList = new ArrayList<>();
                        for (int j = 0; j < 5; j++) {
                            formImageList.add(new customFormImage());
                        }
                        Log.d("multipleImg", "reseting images while reseting form... 2 ");
                        alImageList.set(i, formImageList);
                    }
                }
                ShowForm();
            }
        });


        btSubmit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Constants.Log("SubmitForm", "isFormSubmitted :" + isFormSubmitted);

                // A tap after a successful submission does nothing.
                if (isFormSubmitted) {

                } else {
                    // Removes the leading comma left by the checkbox listeners before the values
                    // are checked.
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
                    // Only required fields are checked. The loop stops at the first failure after
                    // showing its toast, so each tap shows at most one message.
                    for (int i = 0; i < alFields.size(); i++) {
                        if (alFields.get(i).getRequire() == 1) {
                            Constants.Log("SubmitForm", "value :" + alFields.get(i).getValue());

                            if (alFields.get(i).getValue().equals("")) {
                                Constants.Log("SubmitForm", "imageUrlUploaaded :" + alFields.get(i).getDatatype());

                                // An empty required Predefined List asks the user to select for
                                // user-defined lists and to enter for customer lists.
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
                                    // A required image field needs at least one filled slot. With
                                    // captions enabled, the caption of the first filled slot must
                                    // also be non-empty.
                                    if (getAlImageListCount(i) == 0) {
                                        CommonValues.showCustomToast(mContext, getResources().getString(R.string.pls_upload_image));
                                        valid = false;
                                        break;
                                    }else{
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
                                        || alFields.get ( i ).getDatatype ().equals ( "Radio" )
                                        || alFields.get ( i ).getDatatype ().equals ( "Bar Code" )
                                        || alFields.get ( i ).getDatatype ().equals ( "Location" )) {

                                     // The remaining empty required types share one select message
                                     // that names the field.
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
                                // Email ID is format-checked only when the field is required and
                                // not empty.
                                valid = Validator.isValidEmail(alFields.get(i).getValue());
                                if(!valid){
                                     CommonValues.showCustomToast(mContext, getResources().getString(R.string.valid_emailid));
                                    break;
                                }


                            }else if (alFields.get ( i ).getDatatype ().equals ( "Bar Code" )){
                                if(alFields.get(i).getValue() == null){
                                    CommonValues.showCustomToast(mContext, getResources().getString(R.string.pls_select) + alFields.get(i).getName());
                                    valid = false;
                                    break;
                                }
                            }

                        }
                    }


                    Constants.Log("SubmitForm", "alFields :" + alFields);

                    // The button is disabled before SubmitForm, so a second tap cannot start
                    // another submission. A rebuilt form gets a new, enabled button.
                    if (valid == true) {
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

    /**
     * Walks down a linked dropdown chain. At each level, a required child list with an empty value
     * fails with a toast. Otherwise, when the entry has children, it recurses into the child that
     * matches the child label's value. For Country India with a required State left empty it
     * returns false. The entry passed in must not be null.
     */
    private boolean checkSublistValidation(LinkedDropDownManager.LinkedDropDownEntity categoryItem)
    {

        if((categoryItem.getChildListLabel()!=null && categoryItem.getChildListLabel().getRequire()==1)){
            if (categoryItem.getChildListLabel().getValue().equals("")) {

                CommonValues.showCustomToast(mContext,getResources().getString(R.string.pls_select) + categoryItem.getChildListLabel().getName() );
                return false;
            }
        }

        if(categoryItem.getChildList().size()>0){
            return checkSublistValidation(LinkedDropDownManager.getMatchingSubList(categoryItem.getChildList(), categoryItem.getChildListLabel().getValue()));
        }else{
            return true;
        }
    }

    /**
     * Finishes a visit check after its forms. The visit from CheckInVisitObj gets record state 1
     * without an appointment id and 2 with one. With no before-check-in forms, it is stored and
     * the check-in bookkeeping runs. Otherwise this activity restarts on BeforeCheckSearchList
     * with the visit, and NextAction of that run stores it.
     */
    public void updateCheckinTime() {

        List<AdminForms> mAdminForms;
        mAdminForms = db.getFormBeforeCheckIn();
        Visits mVisits = getIntent().getParcelableExtra("CheckInVisitObj");

        if (mVisits.getAppointmentId()==0) {
            mVisits.setRecordState(1);
        }
        else {
            mVisits.setRecordState(2);
        }

        if (mAdminForms.isEmpty()) {
            db.UpdateCheckinForVisit(mVisits);
            fnAfterSuccessfulCheckIn(mVisits);

            DebugFile.generateFieldSenseDebugLog("Updating check-in time for visit, input parameter :");
        }

        else {
            Intent intent = new Intent(FormActivity.this, FormActivity.class);
            intent.putExtra("action", "BeforeCheckSearchList");
            intent.putExtra("CheckInVisitObj", mVisits);
            startActivity(intent);
            finish();
        }

    }

    /**
     * Saves the check-in customer in preferences, using the temporary customer id when the server
     * id is 0. It sends travel data with event code 7 and the resolved address, then opens the
     * after-check-in forms if any exist, and otherwise closes.
     */
    private void fnAfterSuccessfulCheckIn(Visits mVisits)
    {
        if (mVisits.getCustomers().getCustomerId() == 0){
            SharePref.savePreferences(mContext,Constants.CheckInCustomerID,  mVisits.getCustomers().getTempCustomerId());
        }else {
            SharePref.savePreferences(mContext,Constants.CheckInCustomerID,  String.valueOf(mVisits.getCustomers().getCustomerId()));
        }
        SharePref.savePreferences(mContext,Constants.CheckInCustomerName,  mVisits.getCustomers().getCustomerName());
        SharePref.savePreferences(mContext,Constants.CheckInCustomerLocationIdentifier,  mVisits.getCustomers().getCustomerLocation());
        SharePref.savePreferences(mContext,Constants.CheckInCustomerLat,  String.valueOf(mVisits.getCustomers().getLastknownLatitude()));
        SharePref.savePreferences(mContext,Constants.CheckInCustomerLng,  String.valueOf(mVisits.getCustomers().getLastknownLangitude()));
        SharePref.savePreferences(mContext,Constants.CheckInCustomerTime,  mVisits.getScheckInTime());
        CommonValues.showCustomToast(mContext,getResources().getString(R.string.checked_in_to)+" \"" +  mVisits.getCustomers().getCustomerName()+ "\"");

        // Send travel data for the check-in
        LocationTrackService mLocationTrackService=new LocationTrackService();
        String Address = mLocationTrackService.resolveAddress(LocationTrackService.mCurrentLocation,new Date(),true, mContext);
        mLocationTrackService.sendTravelData(LocationTrackService.mCurrentLocation, new Date(), 7, Address, mContext);

            List<AdminForms> mAdminForms;
            mAdminForms = db.getFormAfterCheckIn();
            if (mAdminForms.isEmpty()) {
                finish();
            }else {
                // isFrom is passed on only when it is TabMainActivity. When isFrom holds another
                // value, nothing is started and this screen stays open.
                if (getIntent().getStringExtra("isFrom")!=null) {
                    if (getIntent().getStringExtra("isFrom").equalsIgnoreCase("TabMainActivity")){
                        Intent intent = new Intent(FormActivity.this, FormActivity.class);
                        intent.putExtra("action", "AfterCheckIn");
                        intent.putExtra("isFrom", "TabMainActivity");
                        startActivity(intent);
                        finish();
                    }

                }else {
                    Intent intent = new Intent(FormActivity.this, FormActivity.class);
                    intent.putExtra("action", "AfterCheckIn");
                    startActivity(intent);
                    finish();
                }

            }


    }

    /**
     * Shows the check-out prompt for the visit in CheckOutVisitObj, after setting its record state
     * the same way as check-in. Only when the prompt's operation succeeds is the visit stored, the
     * visit flag cleared and performCheckOut run.
     */
    public void DoCheckOut() {
        final Visits mVisits= getIntent().getParcelableExtra("CheckOutVisitObj");
        if (mVisits.getAppointmentId()==0)
        {
            mVisits.setRecordState(1);
        }
        else
        {
            mVisits.setRecordState(2);
        }


        DoCheckOutOpertion DoCheckOutOpertion = new DoCheckOutOpertion(mContext, mVisits)
        {

            @Override
            public void onSuccess(Visits mVisits) {
                super.onSuccess(mVisits);

                db.UpdateCheckOutForVisit(mVisits);
                ExpertMainActivity.visitCheckFlag = false;
                performCheckOut(mVisits);


            }
        };
        DoCheckOutOpertion.ShowCheckOutPrompt();

    }

    /**
     * Sends travel data with event code 8, then opens the after-check-out forms if any exist. With
     * none, Menuaction Quick or Dash shows the outcome through CommonView or ExpertMainActivity
     * and closes. Any other value, or no Menuaction, shows the outcome popup when the outcome is 0
     * and the expense popup otherwise, without closing here.
     */
    private void performCheckOut(Visits mVisits) {
        List<AdminForms> mAdminForms;
        // Send travel data for the check-out
        LocationTrackService mLocationTrackService = new LocationTrackService();
        String Address = mLocationTrackService.resolveAddress(LocationTrackService.mCurrentLocation, new Date(), true, mContext);
        mLocationTrackService.sendTravelData(LocationTrackService.mCurrentLocation, new Date(), 8, Address, mContext);

        mAdminForms = db.getFormAfterCheckOut();
        if (mAdminForms.isEmpty()) {
            String MenuAction=b.getString("Menuaction");
            if (MenuAction!=null)
            {
                if (MenuAction.equals("Quick"))
                {
                    CommonView.getInstance().ShowOutcome(mContext, mVisits);
                    finish();
                }else if (MenuAction.equals("Dash")){
                    ExpertMainActivity.getInstance().ShowOutcome(mContext, mVisits);
                    finish();
                }else if (mVisits.getOutcome() == 0) {
                    CommonValues.ShowOutcome(mContext, mVisits);
                } else {
                    CommonValues.ShowExpense(mContext, mVisits);
                    ExpertMainActivity.visitCheckFlag = false;
                }
            }
            else if (mVisits.getOutcome() == 0) {
                CommonValues.ShowOutcome(mContext, mVisits);
            } else {
                CommonValues.ShowExpense(mContext, mVisits);
                ExpertMainActivity.visitCheckFlag = false;
            }
        }

        else {

            Intent intent = new Intent(FormActivity.this, FormActivity.class);
            intent.putExtra("action", "AfterCheckOut");
            intent.putExtra("visitDetails", mVisits);
            startActivity(intent);
            finish();
        }
    }
    /**
     * Records the customer name and temporary id in Constants for the visit screen. When
     * WorkingOffline is true, it stores the customer, the custom fields and the optional contact
     * locally, then opens the after-add-customer forms or offers the visit dialog. When false, it
     * only offers the visit dialog.
     */
    private void fnShowDialogForAddVisit(boolean WorkingOffline, Customers newCustomer, CustomFieldsData customFieldsData, final CustomerContact newCustomersContact, String isCallFrom, boolean addContact){
        HashMap<String, Object> props;
        Constants.CUSTOMERNAME = newCustomer.getCustomerName();
        Constants.CUSTOMERID = newCustomer.getTempCustomerId();
        if (WorkingOffline)
        {//offline

            db.InsertFirstOfflinecustomer(newCustomer,false);
            db.insertCustomFields(customFieldsData);
            if(newCustomersContact!=null)
            {
                db.insertCustomersContact(newCustomersContact);
            }
            CommonValues.showCustomToast(mContext, this.getResources().getString(R.string.customer_added_successfully_offline));
            // Notify CleverTap
            props = new HashMap<>();
            props.put("TimeStamp", DateTime.getCurrentTimestamp());
            props.put("Territory", newCustomer.getTerritory());
            props.put("Industry", newCustomer.getIndustry());
            CleverTapManage mCleverTapManage = new CleverTapManage(mContext, "Add Customer", props, true);
            mCleverTapManage.CleverTapUpdate();

            List<AdminForms> mAdminForms;
            mAdminForms = db.getFormAfterAddingCustomer();
            if (mAdminForms.isEmpty()) {
                DebugFile.generateFieldSenseDebugLog("Add customer object :" +newCustomer.toString());
                new CommonValues().fnShowDialogForAddVisit(mContext,isCallFrom, newCustomer,addContact);
            }
            else {

                // The relaunch carries the customer and custom fields but no contact, matching
                // what the AfterAddCustomer branch of NextAction reads.
                Intent intent = new Intent(mContext, FormActivity.class);
                intent.putExtra("action", "AfterAddCustomer");
                intent.putExtra("offLineCustomer", newCustomer);
                intent.putExtra("customFields", customFieldsData);
                intent.putExtra("isCallFrom", isCallFrom);
                startActivity(intent);
                finish();
            }

        }else
        {//Online
            DebugFile.generateFieldSenseDebugLog("Add customer object :" +newCustomer.toString());
            new CommonValues().fnShowDialogForAddVisit(mContext,isCallFrom, newCustomer,addContact);
        }
    }
    /**
     * Stores the customer name and id in the SPCustomerNameAddVisit preferences file, which is
     * separate from the SharePref preferences. apply writes asynchronously.
     */
    private void fnSaveCustomerNameForVisitAdd(String st,String customer_id) {
        Constants.Log("appointment fragment", "new cust id fnSaveCustomerNameForVisitAdd:" + customer_id);
        SharedPreferences _prefs = getSharedPreferences("SPCustomerNameAddVisit", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = _prefs.edit();
        prefsEditor.putString("customer_name_for_add_visit", st);
        prefsEditor.putString("customer_id_for_add_visit", customer_id);
        prefsEditor.apply();
    }
    /**
     * Builds and stores a punch record from the tracked location. It needs a current location with
     * accuracy at or below Constants.AccuracyCheck; otherwise a toast explains why, and nothing is
     * stored.
     */
    public void DoPunchOut() {

        Location Location = null;
        if (LocationTrackService.mCurrentLocation != null) {
            Location = LocationTrackService.mCurrentLocation;
            if (Location.getAccuracy() <= Constants.AccuracyCheck) {
                // The punch-in fields are left at zero and empty. Only the punch-out part is
                // filled from the location.
                Double PunchInLatitude = 0.0D;
                Double PunchInLongitude = 0.0D;

                PunchIn mPunchIn = new PunchIn();
                mPunchIn.setUser(new CommonValues().getUserData(mContext));
                mPunchIn.setPunchInLocation("");
                mPunchIn.setPunchInLangitude(PunchInLongitude);
                mPunchIn.setPunchInLatitude(PunchInLatitude);
                mPunchIn.setPunchInLocationNotFoundReason("");
                Date date = new Date();
                // Date and time are formatted in GMT as yyyy-MM-dd and HH:mm:ss.
                mPunchIn.setSdate(DateTime.GetDateFromTimeStampString(date.getTime(), "yyyy-MM-dd", Constants.ConstaTimeZoneGMT));
                mPunchIn.setSpunchInTime(DateTime.GetDateFromTimeStampString(date.getTime(), "HH:mm:ss", Constants.ConstaTimeZoneGMT));
                String addressFragments = "";
                double PunchOutLatitude = 0.0D;
                double PunchOutLongitude = 0.0D;
                List<Address> addresses;

                if (LocationTrackService.mCurrentLocation != null) {
                    PunchOutLatitude = LocationTrackService.mCurrentLocation.getLatitude();
                    PunchOutLongitude = LocationTrackService.mCurrentLocation.getLongitude();
                    mPunchIn.setPunchOutLatitude(PunchOutLatitude);
                    mPunchIn.setPunchOutLagitude(PunchOutLongitude);
                    try {
                        Geocoder geocoder = new Geocoder(this, Locale.getDefault());

                        if (Geocoder.isPresent()) {
                            // Asks for one address, whose lines are joined with newlines after a
                            // leading space. An empty result makes get(0) throw, and the catch
                            // then stores an empty location.
                            addresses = geocoder.getFromLocation(
                                    PunchOutLatitude,
                                    PunchOutLongitude,
                                    1);
                            if (addresses != null) {
                                for (int i = 0; i < 1; i++) {
                                    Address returnedAddress = addresses.get(i);
                                    StringBuilder strReturnedAddress = new StringBuilder();
                                    for (int j = 0; j <= returnedAddress.getMaxAddressLineIndex(); j++) {
                                        strReturnedAddress.append(returnedAddress.getAddressLine(j)).append("\n");
                                    }

                                    String strReturnedAddressString = strReturnedAddress.toString();
                                    addressFragments = addressFragments + " " + strReturnedAddressString;
                                    // isLocationResolved becomes Y once an address is read, and N
                                    // when no geocoder is present.
                                    isLocationResolved = "Y";

                                }
                            }
                        } else {
                            isLocationResolved = "N";
                        }
                        mPunchIn.setPunchOutLocation(addressFragments);
                    } catch (Exception e) {
                        e.printStackTrace();
                        mPunchIn.setPunchOutLocation ("");
                    }
                } else {
                    mPunchIn.setPunchOutLatitude (0.0);
                    mPunchIn.setPunchOutLagitude (0.0);
                    mPunchIn.setPunchOutLocation ("");
                    mPunchIn.setPunchOutLocationNotFoundReason("");
                }
                mPunchIn.setApiResult (0);
                try {
                    db.insertPunchIn(mPunchIn);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                // The per-user preferences file is named after the stored Username. Its last
                // position and last location time are cleared after punching out.
                SharedPreferences LoginSp = SharePref.loadSavedPreferences(mContext);
                String UserName = LoginSp.getString("Username", "");
                SharedPreferences sharedPreferences = getSharedPreferences(UserName, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putFloat("previousLatitude", 0.0f);
                editor.putFloat("previousLongitude", 0.0f);
                editor.putString("last_location_time", "");
                editor.apply();
                Constants.Log("FormActivity","DoPunchOut catch get form ");
                List<AdminForms> mAdminForms;
                mAdminForms = db.getFormAfterPunchOut();
                // With no after-punch-out forms, the sync dialog is shown at once. Otherwise this
                // activity restarts on AfterPunchOut.
                if (mAdminForms.isEmpty()) {
                    showSettingsForSync ();
                } else {
                    Constants.Log("FormActivity","DoPunchOut catch get form loop !mAdminForms.isEmpty() ");
                    Intent intent = new Intent(mContext, FormActivity.class);
                    intent.putExtra("action", "AfterPunchOut");
                    startActivity(intent);
                    finish();
                }
            } else {
                CommonValues.showCustomToast(this, this.getResources().getString(R.string.location_could_not_obtained));
            }
        } else {
            CommonValues.showCustomToast(this, this.getResources().getString(R.string.cant_find_location));

        }

    }
    /**
     * Confirms a punch out. Cancel closes the screen. OK checks host reachability in the
     * background: reachable with GPS on runs DoPunchOut, reachable with GPS off shows a location
     * toast, and unreachable shows a poor-connection toast and closes.
     */
    public void alertMessage(){
        final AlertDialog.Builder dialog ;
        dialog = new AlertDialog.Builder(mContext);
        dialog.setTitle (R.string.app_name).setMessage (getResources().getString(R.string.want_to_punch_out));
        LayoutInflater inflater = this.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.custom_alert_dialog, null);
        dialog.setView(dialogView);
        final AlertDialog alert=dialog.create();
        alert.show ();
        final LinearLayout llOk=dialogView.findViewById(R.id.llOk);
        final LinearLayout llCancel=dialogView.findViewById(R.id.llCancel);
        llCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alert.dismiss();
                finish();
            }
        });

        llOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alert.dismiss();
                alert.cancel();
                IsHostReachableAsyncCall mIsHostReachableAsyncCall = new IsHostReachableAsyncCall();
                mIsHostReachableAsyncCall.setListener ( new IsHostReachableAsyncCall.CallListener() {
                    @Override
                    public void callCompleted( boolean status ) {
                        if (status){
                            if (getGPSStatus().equals("Y")) {
                                DoPunchOut ();
                            }
                            else {
                                CommonValues.showCustomToast(mContext, getResources().getString(R.string.cant_find_location));
                            }
                        } else {
                            Constants.Log("FormActivity","Second no internet..");
                            CommonValues.showCustomToast(mContext, getResources ().getString (R.string.poor_internet));
                            finish ();
                        }
                    }
                });
                mIsHostReachableAsyncCall.executeAsync(mContext);



            }
        });

    }
    /**
     * Shows the sync dialog. Its button closes this screen and clears isPostponeclick. It then
     * starts the BackgroundSync service, resets Constants.Synccount, and asks the main activity to
     * show its sync popup with that count.
     */
    public void showSettingsForSync() {
        final Dialog dialogLocation = new Dialog(mContext);
        dialogLocation.setContentView(R.layout.dialog_location);
        dialogLocation.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        Button btsettings= dialogLocation.findViewById(R.id.btn_dialog_location_setting);
        btsettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                                  finish();
                                  SharePref.savePreferences(mContext,"isPostponeclick",false);
                                  Intent intent = new Intent(FormActivity.this, BackgroundSync.class);
                                  startService(intent);
                                  Constants.Synccount=0;
                                  ExpertMainActivity.getInstance().ShowSyncDialog(Constants.Synccount);//show popup with cancel and sync
                              }
        });
        dialogLocation.show();
    }
    /**
     * Returns "Y" or "N" for the GPS provider, the strings the callers compare against.
     */
    public String getGPSStatus(){
        // Get location service
        LocationManager locationManager = (LocationManager)
                getSystemService(Context.LOCATION_SERVICE);
        // Get Status
        if (!locationManager.isProviderEnabled(
                LocationManager.GPS_PROVIDER)) {
            // If GPS is disabled returns N
            return "N";
        } else {
            // If GPS is enabled returns Y
            return "Y";
        }
    }
    /**
     * Reuses the location dialog layout with a location-service message. The settings button opens
     * the system location settings and leaves the dialog open. Cancel dismisses the dialog and
     * closes this screen.
     */
    public void showSettingsForLocationServiceON() {
        final Dialog dialogLocation = new Dialog(mContext);
        dialogLocation.setContentView(R.layout.dialog_location);
        dialogLocation.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

        dialogLocation.setTitle(getResources().getString(R.string.enable_location_service));
        TextView txtLocation_service_on= dialogLocation.findViewById(R.id.tvMessage);
        txtLocation_service_on.setText(R.string.location_service_on_text);

        Button btCancel= dialogLocation.findViewById(R.id.btn_dialog_location_cancel);
        Button btnLocationSetting = dialogLocation.findViewById(R.id.btn_dialog_location_setting);
        btnLocationSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent callGPSSettingIntent = new Intent(
                        android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(callGPSSettingIntent);
            }
        });
        btCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogLocation.dismiss();
                finish();
            }
        });
        dialogLocation.show();

    }
    /**
     * Creates an empty JPEG file in the app's external Pictures folder. The name is JPEG_ plus a
     * yyyyMMdd_HHmmss stamp plus the random suffix createTempFile adds. The absolute path goes
     * into mCurrentPhotoPath for the camera result to decode.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,
                ".jpg",
                storageDir
        );

        mCurrentPhotoPath = image.getAbsolutePath();
        return image;
    }
    /**
     * Turns one picked gallery image into a stored form image. It loads, shrinks and recompresses
     * the bitmap, draws the "Added from gallery" watermark and saves it as PNG. The record goes
     * into slot index of field id_of_image_component_for_watermark, and the image is shown in
     * ivPhoto. On any exception the placeholder keeps its stub and the slot stays empty.
     */
    private void setImageselectedFromGallery(Uri selectedImageUri, int id_of_image_component_for_watermark, int index, int id, customFormImage mCustomFormImage, ImageView ivPhoto) {
        try {
            Log.d("multipleImg","setImageselectedFromGallery gallery selectedImageUri = "+selectedImageUri);
            Log.d("multipleImg","setImageselectedFromGallery gallery id of img component = "+id_of_image_component_for_watermark);
            Log.d("multipleImg","setImageselectedFromGallery gallery img components img index = "+index);
            Constants.Log("FS", "selectedImageUri :" + selectedImageUri);
            ( (ImageView) findViewById(id)).setScaleType(ImageView.ScaleType.CENTER_CROP);
            Bitmap bitmap = null;
            DebugFile.generateFieldSenseDebugLog("Image picked from gallery");
            bitmap = MediaStore.Images.Media.getBitmap(mContext.getContentResolver(), selectedImageUri);
            DebugFile.generateFieldSenseDebugLog("formFragmentActivity image picked from gallery now calling getCompressedBitmap ...");
            // getCompressedBitmap resizes to 1200 pixels wide and recompresses at
            // compressionPercentage. The copy makes the result mutable for the watermark.
            bitmap = getCompressedBitmap(bitmap, compressionPercentage).copy(Bitmap.Config.ARGB_8888, true);
            Log.d("multipleImg","image picked from gallery compressed... bitmap = "+bitmap.toString());
            String mCaptureImage = null;
            // The file name keeps only the letters and digits of FormName, then adds a timestamp,
            // the field position and the slot. Form "Site Visit #2", field 3, slot 1 gives
            // "SiteVisit2", the timestamp, then "_3_1.png".
            String imgName = FormName.replace(" ", "");
            imgName = imgName.replaceAll("[^a-zA-Z0-9]", "");
            float scale = getBaseContext().getResources().getDisplayMetrics().density;
            paint = new Paint();
            int backgroundcolor = getBaseContext().getResources().getColor(R.color.geotag_blue);
            paint.setColor(backgroundcolor);
            paint.setTextSize(FormFragmentActivity.getTextsizeAccordingToDeviceManufacturer(bitmap.getWidth(),this));
            paint.setTextScaleX(1f);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));

            Log.d("multipleImg","code in execution ... 0");

            FormFragmentActivity formFragmentActivity = new FormFragmentActivity();
            bitmap = formFragmentActivity.generateWatermarkTag(this,bitmap, "Added from gallery", paint, id_of_image_component_for_watermark,FormName,(ImageView) findViewById(id));
            Log.d("scop","form api < 29");
            String finalImageName = imgName+ DateTime.getCurrentTimestamp()+"_"+ id_of_image_component_for_watermark+"_"+ index+".png";
            mCaptureImage = DebugFile.genrateOfflineImage( finalImageName, bitmap);
            Log.d("multipleImg","code in execution ... 1");

            FormFragmentActivity.ImageURL mImageURL = new FormFragmentActivity.ImageURL();
            mImageURL.setImageFileName(mCaptureImage);
            mImageURL.setImageName(finalImageName);
            mCustomFormImage = new customFormImage();
            mCustomFormImage.setImageURL(mImageURL);
            mCustomFormImage.setFileName(finalImageName);
            mCustomFormImage.setPath(mCaptureImage);
            mCustomFormImage.setFieldType("image");
            Log.d("multipleImg","code in execution ... mCustomFormImage = "+new Gson ().toJson(mCustomFormImage));
            List<customFormImage> mCustomFormImageList = new ArrayList<customFormImage>();
            Log.d("multipleImg","code in execution ... alImageList at index "+id_of_image_component_for_watermark+" => "+new Gson ().toJson(alImageList));
            // The field's slot list is updated in place at slot index, so the field's other images
            // keep their positions.
            if(alImageList.size()>0){
                mCustomFormImageList = alImageList.get(id_of_image_component_for_watermark);
            }
            mCustomFormImageList.set(index,mCustomFormImage);
            alImageList.set(id_of_image_component_for_watermark,mCustomFormImageList);
            Log.d("multipleImg","code in execution ... currentListImg = "+new Gson ().toJson(mCustomFormImageList));
            Log.d("multipleImg","setting image picked from gallery ");
            ivPhoto.setImageBitmap(bitmap);
            // If the caption box is in the layout, its current text is copied onto every filled
            // slot, including the new one.
            EditText ImgCaption = findViewById(captionEditTextIds.get(id_of_image_component_for_watermark));
            if (ImgCaption != null ) {

                List<customFormImage> noNullCustomFormImageList = alImageList.get(id_of_image_component_for_watermark);
                Log.d("multipleImg","index1= "+id_of_image_component_for_watermark+", set caption customFormImageList= "+new Gson().toJson(noNullCustomFormImageList));
                // Apply the caption to every image that is still present
                for (customFormImage single_noNullCustomFormImage : noNullCustomFormImageList) {
                    if (single_noNullCustomFormImage.getPath() != null) {
                        single_noNullCustomFormImage.setImageCaption(ImgCaption.getText().toString());
                    }
                }

                alImageList.set(id_of_image_component_for_watermark, noNullCustomFormImageList);
            }
            Log.d("multipleImg","setting caption to image picked from gallery ");
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("multipleImg","image picked from gallery exception = "+e.toString());
        }
    }
    /**
     * Counts the filled slots of a field; a slot counts when its path is set. Five empty slots
     * give 0, and two pictures left after one deletion give 2.
     */
    private int getAlImageListCount(int componentIndex) {
        int size = 0;
        List<customFormImage> mCustomFormImageList = alImageList.get(componentIndex);
        for (customFormImage singleNullImg: mCustomFormImageList){
            if (singleNullImg.getPath() != null){
                size++;
            }else{
                Log.d("multipleImg","this image is deleted");
            }
        }
        Log.d("multipleImg","image count = "+size);
        return size;
    }
    /**
     * Returns the first empty slot of a field, or 0 when all five are full. Callers check
     * beforehand that there is room, so a free slot exists.
     */
    private int getEmptyAlImageListIndex(int componentIndex) {
        int retIndex = 0;
        List<customFormImage> mCustomFormImageList = alImageList.get(componentIndex);
        Log.d("removeImg","getEmptyAlImageListIndex, imageList = "+new Gson ().toJson(mCustomFormImageList));
        for (int i=0; i<mCustomFormImageList.size(); i++){
            customFormImage singleNullImg = mCustomFormImageList.get(i);
            if (singleNullImg.getPath() == null){
                retIndex = i;
                Log.d("removeImg","getEmptyAlImageListIndex, returning index = "+retIndex);
                return retIndex;
            }
        }


        return retIndex;
    }
    /**
     * Returns the first filled slot, or 0 when there is none. Submit validation calls it only
     * after getAlImageListCount has found at least one.
     */
    private int getValidImageObjectIndexForValidatingCaption(int componentIndex) {
        int retIndex = 0;
        List<customFormImage> mCustomFormImageList = alImageList.get(componentIndex);
        Log.d("removeImg","getEmptyAlImageListIndex, imageList = "+new Gson ().toJson(mCustomFormImageList));
        for (int i=0; i<mCustomFormImageList.size(); i++){
            customFormImage singleNullImg = mCustomFormImageList.get(i);
            if (singleNullImg.getPath() != null){
                retIndex = i;
                Log.d("removeImg","getEmptyAlImageListIndex, returning index = "+retIndex);
                return retIndex;
            }
        }
        return retIndex;
    }


    /**
     * Handles camera, gallery and scan results. Request code 0 is a camera photo, 1 a gallery
     * pick, and anything above 100 a scan. Images take the field position from mBundle; scans take
     * it from the buttonPosition preference. Nothing happens unless the result is RESULT_OK.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Constants.Log("Form", "onActivityResult");
        int index = 0;

        customFormImage customFormImage = new customFormImage();
        if (resultCode == RESULT_OK) {

            Constants.Log("onActivityResult", "bundle :" + mBundle);

            try {
                // If the index cannot be read, it stays 0 and the result is applied to the first
                // field.
                index = Integer.parseInt(mBundle.getString("index"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            Constants.Log("onActivityResult", "index :" + mBundle.getString("index"));
            //for reader code
            if (requestCode > 100) {
                IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
                if (result != null) {
                    if (result.getContents() == null) {
                        CommonValues.showCustomToast(FormActivity.this, "cancelled");
                    } else {
                        Log.d("MainActivity", "Scanned");
                        SharedPreferences sharepreference = SharePref.loadSavedPreferences(this);
                        // The saved position selects both the text box, through
                        // captionEditTextIds, and the field. Setting the text also fires the box's
                        // watcher.
                        int buttonPosition = sharepreference.getInt("buttonPosition", 0);
                        EditText editText = findViewById(captionEditTextIds.get(buttonPosition));
                        editText.setText(result.getContents());
                        alFields.get(buttonPosition).setValue(result.getContents());

                    }
                }
            } else if (requestCode == 1) {
                Log.d("multipleImg", "entered onActivityResult gallery section");

                if (data.getClipData() != null) {
                    int count = data.getClipData().getItemCount();
                    // Selections are all-or-nothing. With 3 images present, picking 2 adds both,
                    // while picking 3 adds none and shows the limit toast.
                    if (alImageList.size() > index && getAlImageListCount(index) + count <= 5) {
                        Log.d("multipleImg", "entered onActivityResult gallery count = " + count);
                        //If multiple image selected
                        for (int i = 0; i < count; i++) {

                            Uri imageUri = data.getClipData().getItemAt(i).getUri();

                            int newId1 = FormFragmentActivity.getIdforComponent();
                            // For each picked image, a wrapper with a delete icon and a 400 by 400
                            // stub is added to the field's strip before the image is processed.
                            llImage = findViewById(mapLinearLayoutIds.get(index));


                            //internal layout to add internal imageview with delete icon at top
                            final LinearLayout ll = new LinearLayout(mContext);

                            //getting index of the empty slot in alImageList
                            int indexSlot = getEmptyAlImageListIndex(index);
                            // The free slot is found per image, and setImageselectedFromGallery
                            // fills it before the next pass. Three picks into an empty field
                            // therefore use slots 0, 1 and 2.
                            indexSlot = indexSlot > 0 ? indexSlot : 0;

                            //adding current internal layout id in the map
                            Map<Integer, Integer> mapInLayoutIds = new HashMap<>();
                            if (mapInternalLayoutOfImage.get(index) != null && mapInternalLayoutOfImage.get(index).size() > 0) {
                                mapInLayoutIds = mapInternalLayoutOfImage.get(index);
                            }
                            // Records this wrapper's generated id under the slot, so the delete
                            // icon can remove the right view.
                            mapInLayoutIds.put(indexSlot, FormFragmentActivity.getIdforComponent());
                            mapInternalLayoutOfImage.put(index, mapInLayoutIds);
                            ll.setId(mapInternalLayoutOfImage.get(index).get(indexSlot));
                            final LinearLayout.LayoutParams na = new LinearLayout.LayoutParams(
                                    ViewGroup.LayoutParams.WRAP_CONTENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT);
                            na.setMargins(5, 5, 5, 5);

                            ll.setOrientation(LinearLayout.VERTICAL);

                            ll.setLayoutParams(na);

                            //delete icon ImageView
                            ImageView ivDel = new ImageView(mContext);
                            final LinearLayout.LayoutParams naParams = new LinearLayout.LayoutParams(
                                    40,
                                    40);
                            naParams.setMargins(5, 5, 10, 0);
                            ivDel.setImageResource(R.drawable.delete);
                            ivDel.setId(FormFragmentActivity.getIdforComponent());
                            ivDel.setLayoutParams(naParams);

                            ll.addView(ivDel);
                            ll.setGravity(Gravity.RIGHT);

                            // removing entry of respective image from alImageList on click of delete icon
                            final int finalIndex = index;
                            final int finalI = indexSlot;
                            // Deleting puts an empty image back in the slot so positions stay
                            // stable, removes the wrapper from the strip, and clears the caption
                            // once no images remain. When captions are disabled the caption box
                            // cannot be found; the exception is caught after the slot and view are
                            // already cleared.
                            ivDel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    try {
                                        Log.d("removeImg", "removing image layout and img from alImageList processing ...");
                                        List<customFormImage> customFormImageList = alImageList.get(finalIndex);
                                        customFormImageList.set(finalI, new customFormImage());
                                        alImageList.set(finalIndex, customFormImageList);

                                        Map<Integer, Integer> mapCurrentImageInternalLayout = mapInternalLayoutOfImage.get(finalIndex);
                                        Log.d("removeImg", "map of imageView internal layout = " + new Gson().toJson(mapCurrentImageInternalLayout));
                                        Log.d("removeImg", "map of imageView internal layout, finalIndex = " + finalIndex + ", finalI = " + finalI);
                                        ((LinearLayout) findViewById(mapLinearLayoutIds.get(finalIndex))).removeView(findViewById(mapCurrentImageInternalLayout.get(finalI)));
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

                            ivUploadImage = new ImageView(mContext);
                            ivUploadImage.setId(newId1);
                            ivUploadImage.setImageResource(R.drawable.ic_stub);
                            final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                    400,
                                    400);

                            params.setMargins(10, 10, 10, 10);

                            ivUploadImage.setLayoutParams(params);

                            ll.addView(ivUploadImage);

                            llImage.addView(ll);

                            Log.d("multipleImg", "image index = " + i);
                            setImageselectedFromGallery(imageUri, index, indexSlot, newId1, customFormImage, ivUploadImage);
                        }
                    } else {
                        // show max 5 allowed message
                        Log.d("attach", "max 5 allowed ");
                        CommonValues.showCustomToast(this, "you can attach max 5 images only");
                    }

                } else if (data.getData() != null) {
                    // A single pick follows the same steps, needing room for one more image.
                    if (alImageList.size() > index && getAlImageListCount(index) + 1 <= 5) {
                        int newId = FormFragmentActivity.getIdforComponent();
                        Uri imageUri = data.getData();

                        llImage = findViewById(mapLinearLayoutIds.get(index));

                        //internal layout to add internal imageview with delete icon at top
                        final LinearLayout ll = new LinearLayout(mContext);

                        //getting index of the empty slot in alImageList
                        int indexSlot = getEmptyAlImageListIndex(index);
                        indexSlot = indexSlot > 0 ? indexSlot : 0;

                        //adding current internal layout id in the map
                        Map<Integer, Integer> mapInLayoutIds = new HashMap<>();
                        if (mapInternalLayoutOfImage.get(index) != null && mapInternalLayoutOfImage.get(index).size() > 0) {
                            mapInLayoutIds = mapInternalLayoutOfImage.get(index);
                        }
                        mapInLayoutIds.put(indexSlot, FormFragmentActivity.getIdforComponent());
                        mapInternalLayoutOfImage.put(index, mapInLayoutIds);

                        Log.d("removeImg", "map of imageView internal layout, mapInternalLayoutOfImage = " + new Gson().toJson(mapInternalLayoutOfImage));

                        ll.setId(mapInternalLayoutOfImage.get(index).get(indexSlot));
                        final LinearLayout.LayoutParams na = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        na.setMargins(5, 5, 5, 5);

                        ll.setOrientation(LinearLayout.VERTICAL);

                        ll.setLayoutParams(na);

                        //delete icon ImageView
                        ImageView ivDel = new ImageView(mContext);
                        final LinearLayout.LayoutParams naParams = new LinearLayout.LayoutParams(
                                40,
                                40);
                        naParams.setMargins(5, 5, 10, 0);
                        ivDel.setImageResource(R.drawable.delete);
                        ivDel.setId(FormFragmentActivity.getIdforComponent());
                        ivDel.setLayoutParams(naParams);

                        ll.addView(ivDel);
                        ll.setGravity(Gravity.RIGHT);

                        // removing entry of respective image from alImageList on click of delete icon
                        final int finalIndex = index;
                        final int finalI = indexSlot;
                        // Same delete handling as for multiple picks: the slot is emptied, its
                        // wrapper removed, and the caption cleared when the field has no images
                        // left.
                        ivDel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    Log.d("multipleImg", "gallery single img, removing image layout and img from alImageList processing ...");
                                    List<customFormImage> customFormImageList = alImageList.get(finalIndex);
                                    customFormImageList.set(finalI, new customFormImage());
                                    alImageList.set(finalIndex, customFormImageList);

                                    Map<Integer, Integer> mapCurrentImageInternalLayout = mapInternalLayoutOfImage.get(finalIndex);
                                    Log.d("removeImg", "map of imageView internal layout = " + new Gson().toJson(mapCurrentImageInternalLayout));
                                    Log.d("removeImg", "map of imageView internal layout, finalIndex = " + finalIndex + ", finalI = " + finalI);
                                    ((LinearLayout) findViewById(mapLinearLayoutIds.get(finalIndex))).removeView(findViewById(mapCurrentImageInternalLayout.get(finalI)));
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
                        ivUploadImage.setId(newId);
                        ivUploadImage.setImageResource(R.drawable.ic_stub);

                        //LinearLayout params
                        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(400, 400);
                        params.setMargins(10, 10, 10, 10);

                        // adding params to imageView and internal layout
                        ivUploadImage.setLayoutParams(params);
                        ll.addView(ivUploadImage);
                        llImage.addView(ll);

                        setImageselectedFromGallery(imageUri, index, indexSlot, newId, customFormImage, ivUploadImage);
                    } else {
                        // show max 5 allowed message
                        Log.d("attach", "max 5 allowed ");
                        CommonValues.showCustomToast(this, getResources().getString(R.string.you_can_attach_max_5_images_only));

                    }
                }
            } else {
                // camera capture section
                if (alImageList.size() > index && getAlImageListCount(index) + 1 <= 5) {
                    // calculate how much to scale down the image
                    BitmapFactory.Options bmpFctryOpt = new BitmapFactory.Options();
                    // The first decode reads only the photo's dimensions, without allocating
                    // pixels.
                    bmpFctryOpt.inJustDecodeBounds = true;
                    Bitmap BitmapImageTemp = BitmapFactory.decodeFile(mCurrentPhotoPath, bmpFctryOpt);

                    int photoWidth = bmpFctryOpt.outWidth;
                    int photoHeight = bmpFctryOpt.outHeight;

                    // Integer division against 600 pixels. A 4000 by 3000 photo gives min(6, 5) =
                    // 5, which the decoder rounds down to the power of two 4, for about 1000 by
                    // 750. Photos under 600 pixels on a side give 0, which the decoder treats as
                    // 1.
                    int scaleFactor = Math.min(photoWidth / 600, photoHeight / 600);

                    // decode the image file into a Bitmap sized to fill the view
                    bmpFctryOpt.inJustDecodeBounds = false;
                    bmpFctryOpt.inSampleSize = scaleFactor;
                    // A 14,400-byte scratch buffer for decoding, and ARGB_8888 pixels, so later
                    // drawing keeps full color.
                    bmpFctryOpt.inTempStorage = new byte[16 * 900];
                    bmpFctryOpt.inPurgeable = true;
                    bmpFctryOpt.inPreferredConfig = Bitmap.Config.ARGB_8888;

                    BitmapImageTemp = BitmapFactory.decodeFile(mCurrentPhotoPath, bmpFctryOpt);
                    DebugFile.generateFieldSenseDebugLog("formActivity image picked from camera now calling getCompressedBitmap ...");
                    // Resized to 1200 pixels wide and recompressed at compressionPercentage before
                    // orientation and geotag handling.
                    Bitmap compressedBitmap = getCompressedBitmap(BitmapImageTemp, compressionPercentage);
                    DebugFile.generateFieldSenseDebugLog("Image selected from camera");
                    // fetching the last item of the list i.e. most recent image
                    Uri imageUri = null;
                    // Queries the newest image in the shared gallery by DATE_ADDED. Failures are
                    // only written to the debug log, and the cursor is closed in every case.
                    Cursor cursor = null;
                    try {
                        ContentResolver cr = mContext.getContentResolver();
                        // fetching latest url of stored image from gallery
                        cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.DATE_ADDED}, MediaStore.Images.ImageColumns.DATE_ADDED, null, MediaStore.Images.ImageColumns.DATE_ADDED + " DESC");
                        if (cursor != null && cursor.moveToFirst()) {
                            String imageLocation;
                            imageLocation = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
                            imageUri = Uri.parse(imageLocation);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        DebugFile.generateFieldSenseDebugLog("Exception while fetching tempUri for captured images.");
                    } finally {
                        if (cursor != null)
                            cursor.close();
                    }

                    // setting image selected through camera to button
                    int imageViewId = 5000 + index;
                    // Makes the view with id 5000 + index visible if one exists; in ShowForm that
                    // id belongs to a bar code field's scan icon.
                    if ((ImageView) findViewById(imageViewId) != null)
                        ((ImageView) findViewById(imageViewId)).setVisibility(View.VISIBLE);
                    Log.d("captureImg", "camera image bitmap checking orientation");
                    DebugFile.generateFieldSenseDebugLog("captureImg camera image bitmap checking orientation");
                    // Rotates the bitmap to match the photo file's orientation, so the tag is
                    // drawn on the upright image.
                    compressedBitmap = FormFragmentActivity.checkOrentationThenRotate(compressedBitmap, mCurrentPhotoPath);
                    try {
                        // adding geo tag to image as per requirement
                        mutableBitmap = compressedBitmap.copy(Bitmap.Config.ARGB_8888, true);

                        int newId = FormFragmentActivity.getIdforComponent();
                        llImage = findViewById(mapLinearLayoutIds.get(index));


                        //internal layout to add internal imageview with delete icon at top
                        final LinearLayout ll = new LinearLayout(mContext);

                        //getting index of the empty slot in alImageList
                        int indexSlot = getEmptyAlImageListIndex(index);
                        indexSlot = indexSlot > 0 ? indexSlot : 0;

                        //adding current internal layout id in the map
                        Map<Integer, Integer> mapInLayoutIds = new HashMap<>();
                        if (mapInternalLayoutOfImage.get(index) != null && mapInternalLayoutOfImage.get(index).size() > 0) {
                            mapInLayoutIds = mapInternalLayoutOfImage.get(index);
                        }
                        mapInLayoutIds.put(indexSlot, FormFragmentActivity.getIdforComponent());
                        mapInternalLayoutOfImage.put(index, mapInLayoutIds);

                        Log.d("removeImg", "map of imageView internal layout, mapInternalLayoutOfImage = " + new Gson().toJson(mapInternalLayoutOfImage));

                        ll.setId(mapInternalLayoutOfImage.get(index).get(indexSlot));
                        final LinearLayout.LayoutParams na = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        na.setMargins(5, 5, 5, 5);

                        ll.setOrientation(LinearLayout.VERTICAL);

                        ll.setLayoutParams(na);

                        //delete icon ImageView
                        ImageView ivDel = new ImageView(mContext);
                        final LinearLayout.LayoutParams naParams = new LinearLayout.LayoutParams(
                                40,
                                40);
                        naParams.setMargins(5, 5, 10, 0);
                        ivDel.setImageResource(R.drawable.delete);
                        ivDel.setId(FormFragmentActivity.getIdforComponent());
                        ivDel.setLayoutParams(naParams);

                        ll.addView(ivDel);
                        ll.setGravity(Gravity.RIGHT);

                        // removing entry of respective image from alImageList on click of delete icon
                        final int finalIndex = index;
                        final int finalI = indexSlot;
                        ivDel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    Log.d("multipleImg", "camera single img, removing image layout and img from alImageList processing ...");
                                    List<customFormImage> customFormImageList = alImageList.get(finalIndex);
                                    customFormImageList.set(finalI, new customFormImage());
                                    alImageList.set(finalIndex, customFormImageList);

                                    Map<Integer, Integer> mapCurrentImageInternalLayout = mapInternalLayoutOfImage.get(finalIndex);
                                    Log.d("removeImg", "map of imageView internal layout = " + new Gson().toJson(mapCurrentImageInternalLayout));
                                    Log.d("removeImg", "map of imageView internal layout, finalIndex = " + finalIndex + ", finalI = " + finalI);
                                    ((LinearLayout) findViewById(mapLinearLayoutIds.get(finalIndex))).removeView(findViewById(mapCurrentImageInternalLayout.get(finalI)));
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
                        ivUploadImage.setId(newId);
                        ivUploadImage.setImageResource(R.drawable.ic_stub);

                        //LinearLayout params
                        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(400, 400);
                        params.setMargins(10, 10, 10, 10);

                        // adding params to imageView and internal layout
                        ivUploadImage.setLayoutParams(params);
                        ll.addView(ivUploadImage);
                        llImage.addView(ll);

                        String timestamp, mText;
                        double latitude = 0.0, langitude = 0.0;
                        // Geotagging runs only for fields with geoenable 1 and a known photo path.
                        if (alFields.get(index).getGeoenable() == 1 && !mCurrentPhotoPath.equalsIgnoreCase("")) {

                            ExifInterface exif = new ExifInterface(mCurrentPhotoPath);
                            Constants.Log("Expense", "camera path :" + mCurrentPhotoPath);

                            float latLong[] = new float[2];
                            exif.getLatLong(latLong);

                            // EXIF coordinates are used when the latitude is not 0. Otherwise the
                            // tracked location is used, or 0 and 0 when there is none.
                            if (latLong[0] == 0.0) {
                                if (LocationTrackService.mCurrentLocation != null) {
                                    customFormImage.setLangitude(LocationTrackService.mCurrentLocation.getLongitude());
                                    customFormImage.setLatitude(LocationTrackService.mCurrentLocation.getLatitude());
                                } else {
                                    customFormImage.setLangitude(0.0);
                                    customFormImage.setLatitude(0.0);
                                }
                            } else {
                                customFormImage.setLangitude(latLong[1]);
                                customFormImage.setLatitude(latLong[0]);
                            }

                            latitude = customFormImage.getLatitude();
                            langitude = customFormImage.getLangitude();

                            Location location = new Location("");
                            location.setLatitude(latitude);
                            location.setLongitude(langitude);

                            // The address is resolved only when a network is available. Offline,
                            // mText is empty and the coordinates are drawn instead.
                            if (Constants.isNetworkAvailable(mContext)) {
                                mText = new LocationTrackService().resolveAddress(location, null, true, mContext);
                            } else {
                                mText3 = String.valueOf(latitude);
                                mText4 = String.valueOf(langitude);
                                mText2 = "";
                                mText = "";
                            }
                            customFormImage.setCreatedOn(DateTime.getCurrentTimestamp());

                            Date dNow = new Date();
                            timestamp = DateTime.GetDateFromTimeStampString(dNow.getTime(), "dd MMM yyyy hh:mm aa", Constants.ConstaTimeZoneLocal);

                            Constants.Log("Expense", "image location :" + latitude + ", " + langitude);
                            DebugFile.generateFieldSenseDebugLog("Fetching geo-tag of captured image. ");
                            canvas = new Canvas(mutableBitmap);
                            float scale = getResources().getDisplayMetrics().density;
                            paint = new Paint();
                            paint.setColor(getResources().getColor(R.color.geotag_blue));
                            float textSize = FormFragmentActivity.getTextsizeAccordingToDeviceManufacturer(mutableBitmap.getWidth(), FormActivity.this);
                            paint.setTextSize(textSize);

                            paint.setTextScaleX(1f);

                            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
                            mText1 = new CommonValues().getUserFirstName(mContext) + " " + new CommonValues().getUserLastName(mContext);
                            if (mText.isEmpty() || mText.equals("")) {
                                mText3 = String.valueOf(latitude);
                                mText4 = String.valueOf(langitude);
                                mText2 = timestamp;
                            } else {
                                // Long addresses are split at 60 characters over two lines: an
                                // 80-character address gives characters 0 to 59 and 60 to 79. Up
                                // to 60 characters, both lines receive the same full text.
                                mText3 = mText.length() > 60 ? mText.substring(0, 60) : mText;
                                mText4 = mText.length() > 60 ? mText.substring(60) : mText;
                                mText2 = timestamp;
                            }
                            // normal method for image saving
                            try {
                                // A failure while drawing is only logged, and the untagged bitmap
                                // is saved.
                                mutableBitmap = new FormFragmentActivity().generateGeoTaggedImage(FormActivity.this, latitude, langitude, customFormImage, mutableBitmap, mText1, mText2, this.location, paint, mText3, mText4, ivUploadImage);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // Camera files are named from FormName's letters and digits, a timestamp
                        // and the field position, without the slot.
                        String path = FormName.replace(" ", "").replaceAll("[^a-zA-Z0-9]", "");
                        String imageName;
                        Log.d("scop", "form api < 29");
                        imageName = path + DateTime.getCurrentTimestamp() + "_" + index + ".png";
                        path = DebugFile.genrateOfflineImage(imageName, mutableBitmap);

                        FormFragmentActivity.ImageURL objImageUrl = new FormFragmentActivity.ImageURL();
                        objImageUrl.setImageFileName(path);
                        objImageUrl.setImageName(imageName);
                        customFormImage.setImageURL(objImageUrl);
                        customFormImage.setFileName(imageName);
                        customFormImage.setPath(path);
                        customFormImage.setFieldType("image");

                        // The record goes into the free slot found above, and the thumbnail then
                        // shows the tagged bitmap.
                        List<customFormImage> customFormImageList = alImageList.get(index);
                        customFormImageList.set(indexSlot, customFormImage);
                        alImageList.set(index, customFormImageList);
                        ivUploadImage.setImageBitmap(mutableBitmap);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        DebugFile.generateFieldSenseDebugLog("Oops! The image FileNotFoundException, Exception = " + e.toString());
                        PackageManager pm = getPackageManager();
                        int hasPerm = pm.checkPermission(
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                getPackageName());
                        if (hasPerm != PackageManager.PERMISSION_GRANTED) {
                            CommonValues.showCustomToast(this, getResources().getString(R.string.error_uploading_image));
                        }
                        return;
                    } catch (IOException e) {
                        e.printStackTrace();
                        return;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        PackageManager pm = getPackageManager();
                        DebugFile.generateFieldSenseDebugLog("Oops! The image was not fetched, Exception = " + ex.toString());
                        int hasPerm = pm.checkPermission(
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                getPackageName());
                        if (hasPerm != PackageManager.PERMISSION_GRANTED) {
                            CommonValues.showCustomToast(this, getResources().getString(R.string.error_uploading_image));
                        }
                        return;
                    }


                    // As with gallery images, the caption text is applied to every filled slot of
                    // the field.
                    try {
                        ivUploadImage.setAdjustViewBounds(true);
                        EditText etCaption;
                        if ((etCaption = findViewById(captionEditTextIds.get(index))) != null) {
                            List<customFormImage> customFormImageList = alImageList.get(index);
                            Log.d("multipleImg", "index1= " + index + ", set caption customFormImageList= " + new Gson().toJson(customFormImageList));
                            for (customFormImage objImageFilePath : customFormImageList) {
                                if (objImageFilePath.getPath() != null)
                                    objImageFilePath.setImageCaption(etCaption.getText().toString());
                            }
                            alImageList.set(index, customFormImageList);
                        }
                        Log.d("multipleImg", "setting caption to image picked from camera ");

                    } catch (Exception ex) {
                        ex.printStackTrace();
                        PackageManager pm = getPackageManager();
                        DebugFile.generateFieldSenseDebugLog("Oops! The image was not fetched, Exception = " + ex.toString());
                        int hasPerm = pm.checkPermission(
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                getPackageName());
                        if (hasPerm != PackageManager.PERMISSION_GRANTED) {
                            CommonValues.showCustomToast(this, getResources().getString(R.string.error_uploading_image));
                        }
                        return;
                    }
                } else {
                    // show max 5 allowed message
                    Log.d("attach", "max 5 allowed ");
                    CommonValues.showCustomToast(this, "you can attach max 5 images only");
                }
            }
        }

    }

    /**
     * Handles one image record per call, building its ImageURL from the slot's path and file name
     * and counting it in processedImageCount. NextAction resets that count for the next form.
     */
    protected void createImageAsync(customFormImage mFormImage, int index) {

        processedImageCount++;
        customFormImage imageObj = mFormImage;
        DebugFile.generateFieldSenseDebugLog("store image on offline mode -> no internet connection");
        FormFragmentActivity.ImageURL mImageURL = new FormFragmentActivity.ImageURL();
        mImageURL.setImageFileName(imageObj.getPath());
        mImageURL.setImageName(imageObj.getFileName());
        imageObj.setImageURL(mImageURL);
        // Once every image component has been handled the form is submitted. Otherwise the chain
        // continues with processedImageCount as the next index.
        if (processedImageCount == imageCount) {
            submitForm();
        } else {
            callImages(processedImageCount);
        }
    }

    /**
     * Byte size of a bitmap: row bytes times height before API 12, getByteCount after. A 1200 by
     * 900 ARGB_8888 bitmap is 1200 × 4 × 900 = 4,320,000 bytes.
     */
    protected int sizeOf(Bitmap data) {
        if (Build.VERSION.SDK_INT < 12) {
            return data.getRowBytes() * data.getHeight();
        } else {
            return data.getByteCount();
        }
    }



    /**
     * Scales to a fixed width of requestSize, keeping the aspect ratio. Bitmap sides are at least
     * 1, so the ratio is positive and the first branch runs. 4000 by 3000 becomes 1200 by 900,
     * 3000 by 4000 becomes 1200 by 1600, and a smaller 800 by 600 is enlarged to 1200 by 900.
     */
    public Bitmap getResizedBitmap(Bitmap bitmap, int requestSize) {

        float aspectRatio = (float) bitmap.getWidth() / (float) bitmap.getHeight();
        int width, height;
        if (aspectRatio > 0) {
            width = requestSize;
            height = (int) (width / aspectRatio);
        } else {
            height = requestSize;
            width = (int) (height * aspectRatio);
        }

        Constants.Log("getResizedBitmap", "Height: " + height + ", Width: " + width);

        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * Prepares and saves the form. It counts filled image slots into imageCount, copies the values
     * chosen in linked dropdowns into alFields, then calls submitForm, showing a toast if it
     * throws.
     */
    public void SubmitForm() {

        try {
            for (int i = 0; i < alImageList.size(); i++) {
                List<customFormImage> components = alImageList.get(i);
                for (customFormImage image : components) {
                    // Slots whose fieldType is image are counted; empty slots have none.
                    // imageCount is added to here, not reset.
                    if (image.getFieldType() != null) {
                        if (image.getFieldType().equalsIgnoreCase("image"))
                            imageCount = imageCount + 1;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Constants.Log("FS", "allDropdownsSelectedValuespair :" + allDropdownsSelectedValuespair.toString());
        for (LinkedDropDownManager linkedDropDownManager : allDropdownsSelectedValuespair) {
            for (FormField formField : linkedDropDownManager.getAllLinkedListValuepairs()) {
                boolean isFieldMatched = false;
                for (FormField field : alFields) {
                    // Values are matched by field id. A linked value with no matching field is
                    // appended together with an empty slot list, so alImageList stays aligned with
                    // alFields for submitForm.
                    if (field.getId() == formField.getId()) {
                        field.setValue(formField.getValue());
                        isFieldMatched = true;
                    }
                }
                if (!isFieldMatched) {
                    alFields.add(formField);
                    alImageList.add(new ArrayList<customFormImage>());
                }
            }
        }

        try{
            submitForm();
        }catch (Exception ex){
            CommonValues.showCustomToast(mContext, getResources().getString(R.string.something_went_wrong_tryAgain));
            ex.printStackTrace();
            DebugFile.generateFieldSenseDebugLog("FormFragmentActivity Exception while submitting form :"+ex.toString());

        }



    }

    /**
     * Serialises every field into the submit JSON, stores it through the database and moves on
     * with NextAction. Each field entry carries its id, value, type, customer and coordinates. It
     * also has a customFormImage block listing the filled images with their captions.
     */
    public void submitForm() {

        // A call within 3000 ms of the last accepted one returns without saving anything.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 3000) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();

        int userId = 0;

        SharedPreferences savedPreferences = SharePref.loadSavedPreferences(this);
        // User id from preferences, or 0 when none is stored.
        userId = savedPreferences.getInt("UserID", 0);



        JSONObject jsonObjectSend = new JSONObject();
        JSONArray jsonArray = new JSONArray();

        try {
            for (int i = 0; i < alFields.size(); i++) {

                JSONObject jsonSub = new JSONObject();
                jsonSub.put("geoTagEnable", alFields.get(i).getGeoenable());
                jsonSub.put("field_id_fk", alFields.get(i).getId());
                jsonSub.put("field_value", alFields.get(i).getValue());
                jsonSub.put("fieldType", alFields.get(i).getDatatype());
                jsonSub.put("customerid", alFields.get(i).getCustomerid());
                jsonSub.put("customerName", alFields.get(i).getCustomerName());
                jsonSub.put("latitude", alFields.get(i).getLatitude());
                jsonSub.put("longitude", alFields.get(i).getLongitude());


                JSONObject jsonSubForImg = new JSONObject();

                jsonSubForImg.put("formId", FormId);
                jsonSubForImg.put("fieldId", alFields.get(i).getId());


                JSONArray jsonArrayForImages = new JSONArray();

                Log.d("multipleImg", "submitting form, images list for component => \n"+new Gson().toJson(alImageList.get(i)));
                for (customFormImage image :
                        alImageList.get(i)) {
                    FormFragmentActivity.ImageURL imageURL = image.getImageURL();
                    // Empty slots have no ImageURL and are skipped.
                    if (imageURL != null) {
                        JSONObject jsonSubIMG = new JSONObject();
                        jsonSubIMG.put("imageName", imageURL.getImageName());

                        // imageFileName carries the caption when one was set, and the stored file
                        // name otherwise.
                        if (image.getImageCaption() != null) {
                            jsonSubIMG.put("imageFileName", image.getImageCaption());
                            jsonSubIMG.put("imageFilePath", image.getPath());
                        } else {
                            jsonSubIMG.put("imageFileName", imageURL.getImageFileName());
                            jsonSubIMG.put("imageFilePath", image.getPath());
                        }
                        jsonArrayForImages.put(jsonSubIMG);
                    }
                }
                Log.d("multipleImg", "submitted images json => \n"+jsonArrayForImages.toString());
                jsonSubForImg.put("imageURLArray", jsonArrayForImages);
                JSONObject jsonSubForUser = new JSONObject();
                jsonSubForUser.put("id", userId);
                // The user coordinates and createdOn come from the first slot. Fields added from
                // linked dropdowns have an empty list, so these entries are left out for them.
                if (alImageList.get(i).size() > 0) {
                    jsonSubForUser.put("latitude", alImageList.get(i).get(0).getLatitude());
                    jsonSubForUser.put("langitude", alImageList.get(i).get(0).getLangitude());
                    jsonSubForImg.put("createdOn", alImageList.get(i).get(0).getCreatedOn());
                }
                jsonSubForImg.put("user", jsonSubForUser);

                jsonSub.put("customFormImage", jsonSubForImg);

                jsonArray.put(jsonSub);
            }

            // formTempId is the device-generated temporary id from Constants.
            String uniqueID = Constants.fnGetMobileTempIdForOffline(mContext);

            jsonObjectSend.put("formid", FormId);
            jsonObjectSend.put("userid", userId);
            jsonObjectSend.put("submitTime", new Date().getTime());
            jsonObjectSend.put("formName", FormName.trim());
            jsonObjectSend.put("formRelatedTo", formRelatedTo);
            jsonObjectSend.put("containcustomer", containcustomer);
            jsonObjectSend.put("filledData", jsonArray);
            jsonObjectSend.put("formTempId", uniqueID);
            Constants.Log("FS", "SubmitString :" + jsonObjectSend.toString());
            // Marked as submitted before storing, so NextAction treats the form as done.
            isFormSubmitted = true;
            mSubmitForms = new SubmitForms();
            mSubmitForms.setFormId(FormId);
            mSubmitForms.setSubmitString(jsonObjectSend.toString());
            mSubmitForms.setApiStatus(0);
            Log.d("multipleImg", "submitted form json => \n"+jsonObjectSend.toString());

            // The JSON is stored with api status 0; nothing is sent over the network in this
            // method.
            db.insertSubmitForms(mSubmitForms);            //Insert into SubmitForms db

            DebugFile.generateFieldSenseDebugLog("Submitting form  for " + action);
            DebugFile.generateFieldSenseDebugLog(jsonObjectSend.toString());

            HashMap<String, Object> prop1 = new HashMap<>();
            prop1.put("TimeStamp",DateTime.getCurrentTimestamp());
            prop1.put("Form Name", FormName);

            new CleverTapManage(this,"On Demand Custom Forms",prop1,true).CleverTapUpdate();

            CommonValues.showCustomToast(mContext, "\"" + FormName + "\"" + getResources().getString(R.string.submitted_successfully));
            DebugFile.generateFieldSenseDebugLog("Form submitted in offline mode.");

            // NextAction loads the next form or runs the follow-up for action.
            NextAction();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Saves the updated customer by temporary id, reports the change and shows a toast. It then
     * opens the after-update forms if any exist; otherwise it continues to the visit step, or
     * simply closes for the slide-up caller. The customer must not be null, since its name appears
     * in the toast.
     */
    private void UpdateCustomerAddress(String iscallingFrom, Customers mCustObj, Visits visitDetails2) {

        db.updateOffLineCustomerByTempId(mCustObj);

        HashMap<String, Object> prop1 = new HashMap<>();
        prop1.put("TimeStamp",DateTime.getCurrentTimestamp());
        prop1.put("Location Changed", "Yes");
        new CleverTapManage(mContext,"Update Customer",prop1,true).CleverTapUpdate();

        CommonValues.showCustomToast(mContext, getResources().getString(R.string.address_of_updated) + " \"" + mCustObj.getCustomerName() + " " + getResources().getString(R.string.updated_successfully));

        if (!db.getFormAfterUpdateCustomer().isEmpty()) {
            Intent mIntent = new Intent(mContext, FormActivity.class);
            mIntent.putExtra("action", "AfterUpdateCustomer");
            // The customer list caller passes the visit and other callers pass the customer,
            // matching what NextAction reads back.
            if (iscallingFrom.equalsIgnoreCase("fromCustomerListActivity"))
                mIntent.putExtra("visitDetails", visitDetails2);
            else
                mIntent.putExtra("offLineCustomer", mCustObj);

            mIntent.putExtra("iscallingFrom", iscallingFrom);
            startActivity(mIntent);
            finish();
        } else {
            if (!iscallingFrom.equalsIgnoreCase("slideUpFragment"))
                AfterUpdateAddVisit(iscallingFrom, mCustObj, visitDetails2);
            else
                finish();
        }
    }

    /**
     * Continues after a customer update. The customers screen goes to the add-visit screen with
     * the customer as OfflineCustomerObj, passing through the before-visit forms when any exist.
     * The customer list checks the visit in at the current location and, on success, runs the
     * check-in bookkeeping. Other callers do nothing here.
     */
    private void AfterUpdateAddVisit(String fromCallingSide, Customers mCustObjAfterUp, Visits visitDetail_p) {


        //from customer activity
        if (fromCallingSide.equalsIgnoreCase("fromCustomersActivity")) {


            Constants.CUSTOMERID = mCustObjAfterUp.getTempCustomerId();
            Constants.CUSTOMERNAME = mCustObjAfterUp.getCustomerName();


            if (db.getFormBeforeVisitCreation().isEmpty()) {
                Log.d("multipleImg", "after update add visit 1");
                Intent mAddIntent = new Intent(mContext, AddAppointmentFragmentActivity.class);
                Bundle mBundle = new Bundle();
                mBundle.putBoolean("isFromSearchActivity", true);
                mBundle.putParcelable("OfflineCustomerObj", mCustObjAfterUp);
                mAddIntent.putExtras(mBundle);
                startActivity(mAddIntent);

                finish();
            } else {
                Intent mAddIntent = new Intent(mContext, FormActivity.class);
                Bundle mBundle = new Bundle();
                mBundle.putString("action", "BeforeVisitCheck");
                mBundle.putBoolean("isFromSearchActivity", true);
                mBundle.putParcelable("OfflineCustomerObj", mCustObjAfterUp);
                mAddIntent.putExtras(mBundle);
                startActivity(mAddIntent);
                finish();
            }
        }


        //from customers list
        if (fromCallingSide.equalsIgnoreCase("fromCustomerListActivity")) {

            new DoCheckInOpertion(mContext, LocationTrackService.mCurrentLocation) {
                @Override
                public void onSuccess(Visits visits) {
                    super.onSuccess(visits);
                    fnAfterSuccessfulCheckIn(visits);
                }
            }.PerformCheckInOpreation(visitDetail_p);

        }
    }

    /**
     * Walks the slots of the field at index. A slot with fieldType image goes to createImageAsync.
     * Any other slot submits when imageCount equals the current index; otherwise it increments
     * index and recurses into the next field, and later slots in the same loop compare against the
     * new index. Past the last field it submits.
     */
    public void callImages(int index) {
        if (alImageList.size() > index) {
            List<customFormImage> components = alImageList.get(index);
            for (customFormImage image : components) {
                if (image.getFieldType() != null && image.getFieldType().equalsIgnoreCase("image")) {
                    createImageAsync(image, index);
                } else {
                    if (imageCount == index) {
                        submitForm();
                    } else {
                        index = index + 1;
                        callImages(index);
                    }
                }
            }
        } else {
            submitForm();
        }
    }

    /**
     * Asks for image quality before a capture or pick. The choice only sets compressionPercentage:
     * large 70, medium 40, small 10, and with no choice the current value stays. Back and outside
     * taps cannot dismiss the dialog. OK starts the gallery or camera for field finalIDx.
     */
    private void showImageQualitySelectionAlert(boolean pickForGallerySelection, int finalIDx) {
        View view = getLayoutInflater().inflate(R.layout.image_quality_selection, null);
        final RadioGroup imgQualityRadioButton = view.findViewById(R.id.select_quality_rgp);
        Button okBtn = view.findViewById(R.id.confirm_selection_btn);
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(FormActivity.this);
        mBuilder.setTitle("Please select image quality");

        mBuilder.setView(view);
        mBuilder.setCancelable(false);
        final AlertDialog dialog = mBuilder.create();

        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("imageQuality", "callForGallery = " + pickForGallerySelection);
                if (pickForGallerySelection)
                    gallerySelectionProcessed(finalIDx);
                else
                    cameraSelectionProcessed(finalIDx);

                dialog.dismiss();
            }
        });

        imgQualityRadioButton.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i) {
                    case R.id.large_rb: {
                        // Large
                        compressionPercentage = 70;
                        break;
                    }
                    case R.id.medium_rb: {
                        // Medium
                        compressionPercentage = 40;
                        break;
                    }

                    case R.id.small_rb: {
                        // small
                        compressionPercentage = 10;
                        break;
                    }

                }
                DebugFile.generateFieldSenseDebugLog("compressionPercentage = " + compressionPercentage);
            }
        });

        dialog.show();

    }

    /**
     * Resizes to 1200 pixels wide, compresses to JPEG at percent quality in memory and decodes the
     * bytes back. The image thus carries the JPEG quality loss while staying a Bitmap. It returns
     * null when the input is null or any step throws.
     */
    public Bitmap getCompressedBitmap(Bitmap bitmap, int percent) {

        if (bitmap != null) {

//            resize large images before compressing them.
            bitmap = getResizedBitmap(bitmap, 1200);

        } else {
            DebugFile.generateFieldSenseDebugLog("formActivity bitmap found null in getCompressedBitmap ...");
        }

        Bitmap scaledBitmap = null;
        try {
            Log.d("imageQuality", "...getCompressedBitmap...");
            ByteArrayOutputStream out = new ByteArrayOutputStream();

            Log.d("imageQuality", "...compression started...");
            bitmap.compress(Bitmap.CompressFormat.JPEG, percent, out);
            Bitmap decoded = BitmapFactory.decodeStream(new ByteArrayInputStream(out.toByteArray()));
            scaledBitmap = decoded;

            Log.d("imageQuality", "...compression done...");
            DebugFile.generateFieldSenseDebugLog("...compression done...");
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.d("imageQuality", "getCompressedBitmap exception = " + ex.toString());
        }
        return scaledBitmap;
    }

    /**
     * Round trip through JPEG at quality 100, without resizing.
     */
    private Bitmap getCompressedBitmap(Bitmap bmp) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] byteArray = baos.toByteArray();
        Bitmap compressedBitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);

        return compressedBitmap;
    }

    /**
     * Starts a photo capture for field index1 once the camera permission is held. Without it, the
     * permission is requested and onRequestPermissionsResult retries through viewPosition. The
     * camera writes into a new file from createImageFile, and the field position is kept in
     * mBundle for onActivityResult.
     */
    public void cameraSelectionProcessed(int index1) {

        viewPosition = index1;

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {

            // request code 1: camera permission for photo capture
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA},
                    PERMISSION_ALL);

        } else {

            try {
                photoFile = null;
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                Constants.Log("Form", "final index :" + index1);
                try {
                    // Makes sure the app's external files folder exists before the image file is
                    // created in its Pictures subfolder.
                    photoFile = new File(getExternalFilesDir(null).getPath());

                    if (!photoFile.exists()) {
                        photoFile.mkdir();
                    }

                    photoFile = createImageFile();
                } catch (IOException ex) {
                    // Error occurred while creating the File
                }

                // Continue only if the File was successfully created
                if (photoFile != null) {
                    Uri photoURI = null;
                    // Up to API 19 a file Uri is used; later versions use a FileProvider content
                    // Uri. Its authority must match a provider declared in the manifest, or
                    // getUriForFile throws and the camera toast is shown.
                    if (android.os.Build.VERSION.SDK_INT <= 19) {
                        photoURI = Uri.fromFile(photoFile);
                    } else {
                        photoURI = FileProvider.getUriForFile(this,
                                "com.example.android.fileprovider",
                                photoFile);
                    }
                    // The index is kept in mBundle, not only in the intent, because
                    // onActivityResult reads it from mBundle.
                    mBundle.putString("index", index1 + "");
                    takePictureIntent.putExtras(mBundle);
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                    // request code 0: photo taken with the camera
                    startActivityForResult(takePictureIntent, 0);
                }


            } catch (Exception ex) {
                CommonValues.showCustomToast(mContext, getResources().getString(R.string.make_sure_camera_available));
            }
        }

    }

    /**
     * Starts a scan of any supported format with camera 0, a beep and no saved barcode image. The
     * field position is saved to preferences for the result handler.
     */
    public void cameraSelectionProcessedForBarCode(int index1) {
        viewPosition = index1;

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {

            // request code 12: camera permission for bar code scanning
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA},
                    PERMISSION_ALL_BARCODE);

        } else {
            SharePref.savePreferences(this, "buttonPosition", index1);

            IntentIntegrator intentIntegrator = new IntentIntegrator(FormActivity.this);
            intentIntegrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
            intentIntegrator.setBeepEnabled(true);
            intentIntegrator.setCameraId(0);
            intentIntegrator.setPrompt("SCAN");
            intentIntegrator.setBarcodeImageEnabled(false);
            intentIntegrator.initiateScan();
        }
    }

    /**
     * Opens a chooser for one or more images, without a permission check first. The field position
     * goes into mBundle for the result.
     */
    private void gallerySelectionProcessed(int index1) {
        try {
            Intent mIntent = new Intent();
            mIntent.setType("image/*");
            mIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            mIntent.setAction(Intent.ACTION_GET_CONTENT);
            Constants.Log("Form", "final index :" + index1);

            mBundle.putString("index", index1 + "");
            mIntent.putExtras(mBundle);
            // request code 1: pictures picked from the gallery
            startActivityForResult(Intent.createChooser(mIntent, "Select Picture"), 1);
        } catch (Exception e) {
            CommonValues.showCustomToast(mContext, getResources().getString(R.string.make_sure_camera_available));
        }
    }


    /**
     * Resumes the camera or scan after the user answers a permission request. From M up to before
     * Q, a photo needs camera and write-storage; on Q and later, camera only. Refusals lead to a
     * deny dialog, a settings dialog or an alert, depending on stored counters.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        ArrayList<String> denyList = new ArrayList<>();
        // Replaces mBundle, dropping any stored index; the retried capture stores it again.
        mBundle = new Bundle();

        switch (requestCode) {

            case PERMISSION_ALL:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    // Permissions missing from the result count as granted, so only the ones
                    // actually requested can fail. Camera alone was requested, so write-storage
                    // passes.
                    Map<String, Integer> perms = new HashMap<>();
                    perms.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
                    perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                    for (int i = 0; i < permissions.length; i++) {
                        perms.put(permissions[i], grantResults[i]);
                    }
                    if (perms.get(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                            && perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == 0) {

                        HashMap<String, Object> prop = new HashMap<>();
                        prop.put("TimeStamp", DateTime.getCurrentTimestamp());
                        CleverTapManage cleverTapManage = new CleverTapManage(getBaseContext(), "AccesstoCamera", prop, true);
                        cleverTapManage.CleverTapUpdate();


                        try {
                            cameraSelectionProcessed(viewPosition);

                        } catch (Exception e) {
                            // ignored
                        }

                    } else {
                        CommonValues.ShowDialogForDeny(mContext, getString(R.string.back_permission_camera), getString(R.string.allow),getString(R.string.ok), R.drawable.ic_expcamera,"Form",viewPosition);
                    }
                }else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
                    Map<String, Integer> perms = new HashMap<>();
                    perms.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
                    for(int i = 0; i<permissions.length; i++){
                        perms.put(permissions[i], grantResults[i]);
                    }
                    if(perms.get(Manifest.permission.CAMERA)== PackageManager.PERMISSION_GRANTED){
                        HashMap<String, Object> prop = new HashMap<>();
                        prop.put("TimeStamp", DateTime.getCurrentTimestamp());
                        CleverTapManage cleverTapManage = new CleverTapManage(getBaseContext(), "AccesstoCamera", prop, true);
                        cleverTapManage.CleverTapUpdate();
                        try {
                            cameraSelectionProcessed(viewPosition);
                        } catch (Exception e) {
                            // ignored
                        }
                    }else {

                        // A positive CameraExitApp value leads to the settings dialog. Otherwise
                        // the first refusal gives the deny dialog and later ones the alert, with
                        // refusals counted in DenyCamera.
                        int camera_DnY = sharedPreferences.getInt("CameraExitApp", 0);
                        if (camera_DnY > 0) {
                            CommonValues.settingDialog(getResources().getString(R.string.permission_camera),"Camera",mContext);
                        }else {

                            int DenyCount = sharedPreferences.getInt("DenyCamera", 0);
                            if (DenyCount < 1) {
                                CommonValues.ShowDialogForDeny(mContext, getString(R.string.back_permission_camera), getString(R.string.allow), getString(R.string.ok), R.drawable.ic_expcamera,"Form",viewPosition);
                            } else {
                                CommonValues.AlertDialog(getResources().getString(R.string.camera_deny),"Camera",mContext,viewPosition);
                            }
                            DenyCount++;
                            SharePref.savePreferences(mContext, "DenyCamera", DenyCount);
                        }
                    }
                }
                break;

            case PERMISSION_ALL_BARCODE:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    Map<String, Integer> perms = new HashMap<>();
                    perms.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
                    for (int i = 0; i < permissions.length; i++) {
                        perms.put(permissions[i], grantResults[i]);
                    }
                    if (perms.get(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                        // Clears ManuallySettings, so onResume does not also start a photo
                        // capture.
                        SharePref.savePreferences(mContext,"ManuallySettings",0);
                        IntentIntegrator integrator = new IntentIntegrator(this);
                        integrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
                        integrator.setBeepEnabled(true);
                        integrator.setCameraId(0);
                        integrator.setPrompt("SCAN");
                        integrator.setBarcodeImageEnabled(false);
                        integrator.initiateScan();
                    } else {
                        CommonValues.ShowDialogForDeny(mContext, getString(R.string.back_permission_camera), getString(R.string.allow), getString(R.string.ok), R.drawable.ic_expcamera,"FormBarCode",viewPosition);
                    }
                } else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
                    Map<String, Integer> perms = new HashMap<>();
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
                        }catch (Exception e){
                            // ignored
                        }
                    }else {
                        // Same counters as for the photo camera, kept separately under
                        // BarCodeExitApp and DenyBarCode.
                        int barCodeDenyAndExit = sharedPreferences.getInt("BarCodeExitApp", 0);
                        if (barCodeDenyAndExit > 0) {
                            CommonValues.settingDialog(getResources().getString(R.string.permission_camera),"FormBarCode",mContext);
                        } else {
                            int barCodeDeny = sharedPreferences.getInt("DenyBarCode", 0);
                            if(barCodeDeny < 1){
                                CommonValues.ShowDialogForDeny(mContext, getString(R.string.back_permission_camera), getString(R.string.allow), getString(R.string.ok), R.drawable.ic_expcamera,"FormBarCode",viewPosition);
                            }else{
                                CommonValues.AlertDialog(getResources().getString(R.string.camera_deny), "FormBarCode", mContext,viewPosition);
                            }
                            barCodeDeny++;
                            SharePref.savePreferences(mContext,"DenyBarCode",barCodeDeny);
                        }
                    }
                }
                break;

            // Other request codes go to the default handling.
            default:
                super.onRequestPermissionsResult(requestCode, permissions,
                        grantResults);
        }
    }

}
