package in.qlc.forms;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import in.qlc.DatabaseTables.Customers;
import in.qlc.DatabaseTables.dialog.ViewDialog;
import in.qlc.field.sense.CreateAlarm;
import in.qlc.field.sense.DebugFile;
import in.qlc.fieldsense.DatabaseHandler;
import in.qlc.fieldsense.R;
import in.qlc.model.appointment.create.AppointmentCreate;
import in.qlc.model.appointments.Appointments;
import in.qlc.model.forms.LinkedDropDownManager;
import in.qlc.utils.CommonValues;
import in.qlc.utils.SharePref;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.xmlpull.v1.XmlPullParserFactory;

public class FormActivity extends AppCompatActivity {

	/**
	 * These maps and the address string are static, so they are shared by every instance of this
	 * activity and outlive a recreated activity in the same process.
	 */
	private static Map<Integer, Integer> mapLinearLayoutIds = new HashMap<>();
	private static Map<Integer, Map<Integer, Integer>> mapInternalLayoutOfImage = new HashMap<>();
	private static Map<Integer, Integer> captionEditTextIds = new HashMap<>();
	static String addressOrLatLongBindToImage = "";

	int FormId;
	String  mText1, mText2, mText3, mText4;

	List<String> UserDefinedList;
	List<List<customFormImage>> alImageList;
	ArrayAdapter arrayAdapter;
	Canvas canvas;
	FormField currentSublistLabel;
	String custName;
	String customerName;
	DatabaseHandler db;
	File file;
	ImageView ivUploadImage;
	LinearLayout llForm;
	LinearLayout llImage;
	AutoCompleteTextView mAutoCompleteTextView;
	String mCurrentPhotoPath;
	Bitmap mutableBitmap;
	Paint paint;
	HorizontalScrollView scrollImages;
	List<String> strings;
	ViewDialog viewDialog;
	Bitmap whiteBitmap;
	XmlPullParserFactory xmlFactoryObject;
	int compressionPercentage = 65;
	int isFormMandatory = 0;
	boolean searchNewList = false;
	String FormName = "";
	String XML = "";
	int formRelatedTo = 0;
	int viewPosition = 0;
	private final int PERMISSION_ALL_BARCODE = 12;
	List<FormField> alFields = new ArrayList<>();
	String fsform = "fsform";
	private String field = "field";
	private String optgroup = "optgroup";
	private String currentLinkedDropdown = "";
	ArrayList<LinkedDropDownManager.LinkedDropDownEntity> linkedDropDownSingle = new ArrayList<>();
	ArrayList<LinkedDropDownManager> allDropdownsSelectedValuespair = new ArrayList<>();
	private String options = "options";
	private String SubmitCaption = "";
	public volatile boolean parsingComplete = true;
	Context mContext = this;
	List<AdminForms> alAdminForms = new ArrayList<>();
	boolean endDateChange = false;
	boolean isFormSubmitted = false;
	String isLocationResolved = "";
	private CreateAlarm CreateAlarm = new CreateAlarm();
	boolean isOffline = true;
	public int imageCount = 0;
	private boolean firstConnect = true;
	int index = 0;
	boolean SelectCustomer = false;
	HashMap<Integer, Boolean> SelectUserDefinedValue = new HashMap<>();
	private long mLastClickTime = 0L;
	private final int PERMISSION_ALL = 1;

	SharedPreferences sharedPreferences;
	FileOutputStream fOut;
	File photoFile;
	private ArrayList<AppointmentCreate> mListAppointmentCreate;
	private ArrayList<Appointments> mListUserAppointments;
	TextView tvAppointmentTitle;
	Bundle b;
	String action = "";
	List<Customers> customers;
	SubmitForms mSubmitForms;
	String device = "";
	String OSVersion = "";
	String AppVersion = "";
	Bundle mBundle = new Bundle();
	int tempCount = 0;
	Location location = new Location("");
	private boolean containcustomer = false;
	private boolean isCancelForm = false;
	String newCustId = "0";
	protected static final String TAG = "FormActivity";

	@Override
	public void onBackPressed() {
		AlertDialog.Builder b = new AlertDialog.Builder(this);
		b.setTitle(R.string.app_name).setMessage(getResources().getString(R.string.want_to_go_back));
		View alDialog = (View) getLayoutInflater().inflate(
				R.layout.custom_alert_dialog, null);
		b.setView(alDialog);
		final AlertDialog alert = b.create();

		alert.show();
		LinearLayout llOk = (LinearLayout) alDialog.findViewById(R.id.llOk);
		LinearLayout llCancel = (LinearLayout) alDialog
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
				// The qualified super is needed because plain super inside this anonymous listener
				// would refer to the listener's own superclass. Calling it runs the default back
				// handling and skips this confirmation.
				FormActivity.super.onBackPressed();
				alert.dismiss();
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_parse_forms);

		// The launching intent must carry extras, since getExtras returns null when there are none
		// and the next line would then throw.
		b = getIntent().getExtras();
		action = b.getString("action");

		customers = new ArrayList<>();
		DebugFile.generateFieldSenseDebugLog("Fetching forms for "+action);
		db = new DatabaseHandler(mContext);

		device = Build.MANUFACTURER + " " + Build.MODEL;
		OSVersion = "" + android.os.Build.VERSION.RELEASE;
		try {
			AppVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (Exception e) {
			e.printStackTrace();
			// If the package info lookup fails, the app version is reported as 1.0 instead of
			// aborting onCreate.
			AppVersion = "1.0";
		}

		sharedPreferences = SharePref.loadSavedPreferences(mContext);

		llForm = (LinearLayout) findViewById(R.id.llForm);
		// ParseXml reads the XML field as it stands after SortForms returns; it starts as an empty
		// string unless something assigns it first.
		SortForms();
		ParseXml(XML);

		// Any failure while building the action bar or the form shows a toast and hands off to
		// NextAction, so the user is not left on a half-built screen.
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
		// This assumes the theme supplies a support action bar; getSupportActionBar returns null
		// otherwise.
		getSupportActionBar().setDisplayOptions(
				androidx.appcompat.app.ActionBar.DISPLAY_SHOW_CUSTOM);
		getSupportActionBar().setCustomView(v, layout);

		Toolbar parent = (Toolbar) v.getParent();
		// The custom view's parent is cast to Toolbar, so this relies on the AppCompat action bar
		// hosting it in one. Zeroing the insets removes the toolbar's default start gap.
		parent.setContentInsetsAbsolute(0, 0);

		ImageView iv_add_user_cancel = (ImageView) v
				.findViewById(R.id.iv_add_appointment_cancel);
		iv_add_user_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The flag is set before NextAction runs, so it is already true by the time
				// NextAction is called.
				isCancelForm = true;
				NextAction();
			}
		});

		tvAppointmentTitle = (TextView) v
				.findViewById(R.id.tvAppointmentTitle);
		tvAppointmentTitle.setText(FormName);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Resetting the preference right after handling means the camera selection is processed
		// once, not on every later resume.
		if (sharedPreferences.getInt("ManuallySettings", 0) > 0) {
			cameraSelectionProcessed(viewPosition);
			SharePref.savePreferences(mContext, "ManuallySettings", 0);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// The dialog may never have been created, hence the null check.
		if (viewDialog != null)
			viewDialog.hideDialog();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (viewDialog != null)
			viewDialog.hideDialog();
	}
}
