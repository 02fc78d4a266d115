/*
 * Static helpers for an Android attendance and visit app: they read device state (battery, network
 * class, GPS, automatic time), build dialogs and pickers that write the user's choice into a
 * TextView, build form widgets whose view ids are offsets of a numeric field id, and run offline
 * sync. The sync methods gather local attendance, visit, customer and leave rows, turn them into a
 * JSON body with Gson, post it through GetServiceCall, and on a "SUCCESS" status write the
 * server's records back through DatabaseHandler. Several static fields are shared scratch state
 * (picker hour/minute/second, leave image indexes, lastSyncTime, mAsyncTask), so overlapping calls
 * that use the same field affect each other. The instance getters for user profile values read
 * SharedPreferences first, fall back to the stored "user" JSON and cache what they find. The copy
 * methods move rows between real and dummy tables by serializing one model list and deserializing
 * it as the other.
 */
package in.qlc.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.FileProvider;
import androidx.core.text.HtmlCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.android.gms.location.LocationRequest;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ikovac.timepickerwithseconds.MyTimePickerDialog;

import in.qlc.DatabaseTables.AlphaAttendance;
import in.qlc.DatabaseTables.Attendance;
import in.qlc.DatabaseTables.CustomField;
import in.qlc.DatabaseTables.Customers;
import in.qlc.DatabaseTables.DummyAttendance;
import in.qlc.DatabaseTables.DummyForm;
import in.qlc.DatabaseTables.DummyLeave;
import in.qlc.DatabaseTables.DummyVisits;
import in.qlc.DatabaseTables.Leave;
import in.qlc.DatabaseTables.LeaveImages;
import in.qlc.DatabaseTables.LeaveMaster;
import in.qlc.DatabaseTables.LeaveSummary;
import in.qlc.DatabaseTables.Role;
import in.qlc.DatabaseTables.Shift_WeekOff;
import in.qlc.DatabaseTables.User;
import in.qlc.DatabaseTables.Visits;
import in.qlc.DatabaseTables.calls.IsHostReachableAsyncCall;
import in.qlc.DatabaseTables.calls.RetrofitMultipartPost;
import in.qlc.DatabaseTables.dialog.ViewDialog;
import in.qlc.attendanceNLeave.ExpenseApr2021.EditExpenseActivity;
import in.qlc.attendanceNLeave.expenseUiRefreshMay2021.AddNewExpense;
import in.qlc.attendanceNLeave.expenseUiRefreshMay2021.ClaimNewExpense;
import in.qlc.field.sense.CustomFieldActivity;
import in.qlc.field.sense.CustomerActivity;
import in.qlc.field.sense.DebugFile;
import in.qlc.field.sense.EditCustomFieldActiivity;
import in.qlc.field.sense.ExpertApplication;
import in.qlc.field.sense.LeaveActivity;
import in.qlc.fieldsense.DatabaseHandler;
import in.qlc.fieldsense.LocationTrackService;
import in.qlc.fieldsense.R;
import in.qlc.forms.AdminForms;
import in.qlc.forms.DynamicViewFragmentActivity;
import in.qlc.forms.FormActivity;
import in.qlc.forms.FormFragmentActivity;
import in.qlc.forms.SubmitForms;
import in.qlc.fragment.tabs.ReportOutcomeActivity;
import in.qlc.fragments.AddAppointmentFragmentActivity;
import in.qlc.fragments.ProfileActivity;
import in.qlc.model.DummyNote;
import in.qlc.model.LeavePojo;
import in.qlc.model.Note;
import in.qlc.model.OfflineAllModel.OfflineDataModel;
import in.qlc.model.OfflineAllModel.OfflineLeaveResponse;
import in.qlc.model.OfflineAllModel.OfflineRequestBodyMap;
import in.qlc.model.OfflineAllModel.OfflineResponceModel;
import in.qlc.model.OfflineAllModel.Result;
import in.qlc.model.PunchIn;
import in.qlc.model.appointment.create.AppointmentCreate;
import in.qlc.model.customer.Customer;
import in.qlc.model.user.ResponsePojo;
import in.qlc.model.user.UserAuthenticate;
import in.qlc.model.user.UserResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class CommonValues {
	/**
	 * Log tag; forceFullyCheckOut puts it in front of its debug line.
	 */
	public static final String TAG = "CommonValues";
	/**
	 * Scratch value shared by UploadPunchEntryForDataBase, checkOfflineLeaves and
	 * UploadPunchEntry; each reloads it from SharedPreferences just before building its request
	 * body, so it only carries a value within one call.
	 */
	private static String lastSyncTime;
	static AsyncTask<String, Integer, String> mUploadFileTask;
	static List<LeaveSummary> leaveSummary = new ArrayList<LeaveSummary>();
	Gson gson = new Gson();

	/**
	 * Simple class name of the given context, e.g. "LeaveActivity" for that activity, usable as a
	 * per-screen log tag; a null context throws.
	 */
	public static String TAG(Context context) {
		return context.getClass().getSimpleName();
	}

	/**
	 * Manufacturer and model joined by one space; UploadPunchEntryForDataBase stores this string
	 * as each attendance row's device name.
	 */
	public static String getDevice() {
		return Build.MANUFACTURER + " " + Build.MODEL;
	}

	/**
	 * Reads the android_id row from the content provider at GSF_CONTENT_URI and returns it as
	 * lowercase hex, e.g. the decimal text "255" becomes "ff". Returns "" when the provider gives
	 * no cursor, no row, fewer than two columns, a null value, or any exception such as
	 * non-numeric text.
	 */
	public static String getGsfAndroidId(Context context) {
		String gsfAndroidId = "";
		final Uri GSF_CONTENT_URI = Uri.parse("content://com.google.android.gsf.gservices");
		final String ID_KEY = "android_id";
		String[] params = { ID_KEY };

		Cursor cursor = null;
		try {
			// The key is passed as the selection arguments with a null selection clause; the row's
			// value is then read from column index 1.
			cursor = context.getContentResolver().query(GSF_CONTENT_URI, null, null, params, null);
			
			// The column count check protects the getString(1) read below; an empty result leaves
			// through this early return, and the finally block still closes the cursor.
			if (cursor == null || !cursor.moveToFirst() || cursor.getColumnCount() < 2)
				return "";				

			final String gsfId = cursor.getString(1); // 1-th column
			if (gsfId != null) {					
				// Long.parseLong throws on non-numeric text; the catch below keeps gsfAndroidId as
				// "".
				gsfAndroidId = Long.toHexString(Long.parseLong(gsfId));
			}													
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally{
			// Closing in finally covers every exit, including the early return above and a thrown
			// parse error.
			if (cursor != null) {
				cursor.close();	
			}
		}

		return gsfAndroidId;
	}
	
	public static String getOSVersion() {
		return "" + android.os.Build.VERSION.RELEASE;
	}
	/**
	 * versionName of this package, e.g. "2.3.1"; if the package lookup throws, the default "1.0"
	 * is returned. Offline sync stamps this string on the attendance rows it inserts.
	 */
	public static String getAppVersion(Context context) {
		String appVersion = "1.0";
		try {
			appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return appVersion;
	}
	/**
	 * Same lookup as getAppVersion but returns the integer versionCode, default 1 on failure; it
	 * is an instance method, so callers need a CommonValues object.
	 */
	public int getAppVersionCode(Context context) {
		int appVersion = 1;
		try {
			appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return appVersion;
	}
	
   	/**
   	 * Static cursors for the leave image upload chain: expenseImageListIndex walks the image list
   	 * across recursive callbacks of uploadLeaveImages, and expenseListIndex picks the leave in
   	 * leaveList whose temp id is stamped on each uploaded image. Being static, only one upload
   	 * chain can use them at a time.
   	 */
   	static int expenseListIndex,expenseImageListIndex;
	/**
	 * Last picked time shared by ShowTimeCalender and showTimePicker. showTimePicker opens at
	 * these values, so the second opening starts where the previous pick left off; before any pick
	 * it opens at 00:00:00.
	 */
	static int mHour = 0, mMinute = 0, second;
	static MyTimePickerDialog mTimePicker;
	/**
	 * Zero-padded minute and second strings rebuilt inside each picker callback.
	 */
	static String tempMinute, tempSecond;
   	
	/**
	 * Turns Constants.isNetworkAvailable into the "Y"/"N" flag strings used across the app; there
	 * is no third value.
	 */
	public static String CheckInternet(Context activity) {
		String result = "";

		if(Constants.isNetworkAvailable(activity))
		{
			result = "Y";
		}
		else
		{
			result = "N";
		}

		return result;
	}

	/**
	 * Scales to a requested width while keeping the aspect ratio. For a positive-size bitmap the
	 * ratio is positive, so the first branch runs and createScaledBitmap receives newHeight (the
	 * requested width) as width and newWidth (requested width / ratio) as height. Example: 400x200
	 * with newWidth 100 gives ratio 2.0, then width 100 and height 50.
	 */
	public static Bitmap getResizedBitmap(Bitmap bm, int newWidth){
		int newHeight;
		float ratio = (float) bm.getWidth() / bm.getHeight();

		if(ratio > 0){
			newHeight = newWidth;
			newWidth = (int)(newHeight/ratio);
		}else{
			// Reached only when the ratio is not positive, such as a zero width (ratio 0) or 0/0
			// giving NaN.
			newHeight = (int) (newWidth * ratio);
		}
		Constants.Log("getResizedBitmap","Height: "+newWidth+", Width: "+newHeight);

		bm = Bitmap.createScaledBitmap(bm, newHeight, newWidth, true);
		return bm;
	}


	// Removes every character that is not a letter, mark, number, punctuation, separator or format character
	public static String giveStringWithoutEmoji(String givenText) {
		givenText = givenText.replaceAll("[^\\p{L}\\p{M}\\p{N}\\p{P}\\p{Z}\\p{Cf}\\p{Cs}\\s]", "");
		// Leading and trailing whitespace left after the filter is trimmed. Symbol characters also
		// fall outside the kept categories, e.g. "5 $" becomes "5".
		return givenText.trim();
	}
	/**
	 * "Y" when location is on, "N" when off, "" for a null context. On API 19 to 26 any
	 * LOCATION_MODE other than off counts as on; on all other levels only the GPS provider is
	 * checked, so a network-only location mode returns "N" there.
	 */
	public static String getGPSStatus(Context context) {
		String checkgpstring = "";
		
		if (context != null) {
			boolean locationOn;
			
			if (android.os.Build.VERSION.SDK_INT >= 19 && android.os.Build.VERSION.SDK_INT <= 26) {
                locationOn = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE,
                        Settings.Secure.LOCATION_MODE_OFF) != Settings.Secure.LOCATION_MODE_OFF;
            }
            else{
                LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                locationOn = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            }

			if (locationOn) {
				checkgpstring = "Y";
			} else {
				checkgpstring = "N";
			}
		}
		return checkgpstring;
	}

	/**
	 * Reads the sticky ACTION_BATTERY_CHANGED intent; registerReceiver with a null receiver
	 * returns the last broadcast without registering anything. Percentage is level / scale * 100
	 * truncated to int, e.g. level 37 of scale 50 gives 74. Returns 0 for a null context or when
	 * an exception is caught, such as no sticky intent.
	 */
	public static int getBatteryLevel(Context context) {
		int batteryPercentage=0;
		try {
			IntentFilter ifilter=null;
			// Above API 33 the overload that takes a flags argument is used; the read after it is
			// the same as in the else branch.
			if(Build.VERSION.SDK_INT>33){
				 ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
				if (context != null) {
					Intent batteryStatus = context.registerReceiver(null, ifilter,4);
					int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
					int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
					batteryPercentage = (int) ((level / (float) scale) * 100);
				}
			}
			else{
				 ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
				if (context != null) {
					Intent batteryStatus = context.registerReceiver(null, ifilter);
					int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
					int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
					batteryPercentage = (int) ((level / (float) scale) * 100);
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}

		return batteryPercentage;
	}
	
	/**
	 * Expects at least three space-separated tokens with the third in dd/MM/yyyy form. Returns
	 * "Today" when that date is the current local date, "" otherwise; "" also comes back on a
	 * parse error or when fewer than three tokens make dateSplitted[2] throw. Only these two
	 * values are returned.
	 */
	public static String formatToYesterdayOrToday(String date) 
	{
	   String[] dateSplitted = date.split(" ");
       Calendar calendarFromGivenDate=Calendar.getInstance();
       Calendar calendarCurrentDate=Calendar.getInstance();
       Date currentDate = null, givenDateNew;
       Calendar cal1 = Calendar.getInstance();
 
     SimpleDateFormat dateFormat = new SimpleDateFormat("hh:mm aa");
 
     try {
     	SimpleDateFormat fmt = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
         givenDateNew = fmt.parse(dateSplitted[2]);
         // Formatting today and parsing it back drops the time of day, so the compareTo below
         // compares midnight with midnight and any time on the same date counts as equal.
         currentDate = fmt.parse(fmt.format(calendarCurrentDate.getTime()));
         cal1.add(Calendar.DATE, -1);
         dateFormat = new SimpleDateFormat("hh:mm aa");
     } catch (Exception e) {
     	givenDateNew = null;
         e.printStackTrace();
         return "";
     }
 
     if (currentDate.compareTo(givenDateNew) == 0) {
         return "Today";
     } else{
    	 return "";
     }
     
	}


	/**
	 * Classifies the active connection: "-" for a null context or no connected network, "WIFI", or
	 * for mobile networks "2G", "3G", "4G" or "Unknown" by subtype. Any other connection type
	 * falls through and returns "-". Exceptions are written to the debug log and the value reached
	 * so far is returned.
	 */
	public static String getNetworkClass(Context context) {
		String networkClass = "-";
		try {
			if (context != null) {
				ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

				NetworkInfo info = cm.getActiveNetworkInfo();
				if (info == null || !info.isConnected())
					return networkClass; // not connected
				if (info.getType() == ConnectivityManager.TYPE_WIFI)
					return "WIFI";
				if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
					int networkType = info.getSubtype();
					switch (networkType) {
					case TelephonyManager.NETWORK_TYPE_1xRTT:
					case TelephonyManager.NETWORK_TYPE_CDMA:
					case TelephonyManager.NETWORK_TYPE_EDGE:
					case TelephonyManager.NETWORK_TYPE_GPRS:
					case TelephonyManager.NETWORK_TYPE_IDEN:
						// The 2G group breaks out of the switch instead of returning, so it
						// reaches the final return with "2G"; the other groups return directly.
						networkClass = "2G";
						break;
					case TelephonyManager.NETWORK_TYPE_UMTS:
					case TelephonyManager.NETWORK_TYPE_EVDO_0:
					case TelephonyManager.NETWORK_TYPE_EVDO_A:
					case TelephonyManager.NETWORK_TYPE_EVDO_B:
					case TelephonyManager.NETWORK_TYPE_HSDPA:
					case TelephonyManager.NETWORK_TYPE_HSPA:
					case TelephonyManager.NETWORK_TYPE_HSUPA:
					case TelephonyManager.NETWORK_TYPE_EHRPD:
					case TelephonyManager.NETWORK_TYPE_HSPAP:
						networkClass = "3G";
						return networkClass;
					case TelephonyManager.NETWORK_TYPE_LTE:
						networkClass = "4G";
						return networkClass;
					// Unknown
					case TelephonyManager.NETWORK_TYPE_UNKNOWN:
					default:
						networkClass = "Unknown";
						return networkClass;
					}
				}
			}
		} catch (Exception e) {
			DebugFile.generateFieldSenseDebugLog("Exception in getNetworkClass" + e.toString());
		}

		return networkClass;
	}
	
	/**
	 * Returns the AUTO_TIME setting, 1 when the device takes time from the network and 0 when set
	 * manually; Settings.Global is used from API 17, Settings.System before. If reading throws, 1
	 * is returned, which callers see the same as automatic time being on.
	 */
	public static int isTimeAutomatic(Context c) {
		int isAutomatic=0;
		try {
			   if(Build.VERSION.SDK_INT >= 17){
				   isAutomatic = Settings.Global.getInt(c.getContentResolver(), Settings.Global.AUTO_TIME, 0);
			   } else {
				   isAutomatic = Settings.System.getInt(c.getContentResolver(), Settings.System.AUTO_TIME, 0);
			   }
		   } catch (Exception e) {
			   DebugFile.generateFieldSenseDebugLog("Exception In isTimeAutomatic..."+e.toString());
			   isAutomatic=1;
		}
	    return isAutomatic;
	}
	@SuppressLint("InflateParams")
	public static void ShowTimeDateEnableDialog(Context context,String itemName) {
		// Non-cancelable dialog showing itemName; Cancel only dismisses, the other button
		// dismisses and opens the system date settings. The view ids are looked up after show(),
		// which works because the inflated layout is the dialog's own view.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(R.string.app_name);
			builder.setCancelable(false);
			
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View layout = inflater.inflate(R.layout.dialog_location, null);
		builder.setView(layout);
		final AlertDialog alert = builder.create();
			alert.show();
			
		TextView txtMessage=layout.findViewById(R.id.tvMessage);
		Button btncancel=layout.findViewById(R.id.btn_dialog_location_cancel);
		Button btnsubmit=layout.findViewById(R.id.btn_dialog_location_setting);
			
		txtMessage.setText(itemName);

		btncancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				alert.dismiss();
            }
        });
		
		btnsubmit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				alert.dismiss();
				Intent myIntent = new Intent(Settings.ACTION_DATE_SETTINGS);
		        context.startActivity(myIntent);
            }
        });
	}
	
	
	/**
	 * Static holder replaced by every call to LocationObjectForAcitivity, so all callers share the
	 * most recently built request.
	 */
	private static LocationRequest mLocationRequest;

	public static LocationRequest LocationObjectForAcitivity() {
		// Create the location request
		mLocationRequest = LocationRequest.create();

		// Set the update interval
		mLocationRequest.setInterval(1000L);
		// setNumUpdates(1) below makes this a one-shot request: it delivers one fix at most once
		// per second and then stops.
		mLocationRequest.setFastestInterval(1000L);

		// Set the update accuracy
		mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
		mLocationRequest.setNumUpdates(1);

		return mLocationRequest;
	}
	/**
	 * Opens a date picker at today's date; the chosen date is formatted "dd MMM yyyy" in the local
	 * zone into txt_set, and that same text is then copied into txt_setLog so both views match.
	 * calendar.set keeps the current time of day, and the zero-based month from DatePicker is
	 * passed through unchanged.
	 */
	public static void ShowDateCalenderForLogs(final Context context,final TextView txt_set,final TextView txt_setLog){
		Calendar cal = Calendar.getInstance();
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH);
		int day = cal.get(Calendar.DAY_OF_MONTH);
		DateTime date=new DateTime();

        DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {
            // when dialog box is closed, below method will be called.
            public void onDateSet(DatePicker view, int selectedYear,
                                  int selectedMonth, int selectedDay) {
                // getting year, month, day when confirm button is called.
                Calendar calendar=Calendar.getInstance();
                calendar.set(selectedYear,selectedMonth,selectedDay);
                txt_set.setText(DateTime.GetDateFromTimeStampString(calendar.getTimeInMillis(),"dd MMM yyyy",Constants.ConstaTimeZoneLocal));
                txt_setLog.setText(txt_set.getText());

                           }
        };
		new DatePickerDialog(context, datePickerListener, year, month, day).show();
        }

	/**
	 * Non-cancelable dialog whose button dismisses it and finishes the context, so the context
	 * must be an Activity or the cast throws at click time. Returns 1 at once, before the user
	 * presses anything.
	 */
	public static int ShowDialog(final Context context){
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
		alertDialogBuilder.setCancelable(false);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View layout1 = inflater.inflate(R.layout.custom_alert_layout, null);
		alertDialogBuilder.setView(layout1);
		final AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();

		Button btn=layout1.findViewById(R.id.AlertDialog);
		btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				alertDialog.dismiss();
				((Activity) context).finish();
			}
		});
		return 1;

	}
	/**
	 * Upload task most recently built by UploadTravelLog; a later call replaces it.
	 */
	static AsyncTask<String, Integer, String> mAsyncTask;
		
	/**
	 * Uploads today's location log file when the last successful upload, kept in the
	 * "LocationLogSendTime" preference, is at least 3 whole hours old, or when forceUpload is
	 * true. Order: build the task, compute elapsed hours, then ask IsHostReachableAsyncCall and
	 * execute the task only if the host answers. With no stored time the gap counts as 3 hours; a
	 * parse failure leaves 0 hours, so only a forced call uploads then.
	 */
	@SuppressWarnings("deprecation")
	public static void UploadTravelLog(final Context mContext,boolean forceUpload)
	{
		try
		{
			// Taken once at call time in the same "yyyy-MM-dd HH:mm:ss" pattern used for the
			// stored value, so both sides of the hour comparison parse with one format.
			final String travelDateTime = getCurrentdate();
			final SharedPreferences post_file_date_time_shared_preference = mContext.getSharedPreferences("UploadTravelLogToServer", Context.MODE_PRIVATE);

			String oldDate="";
			if (post_file_date_time_shared_preference != null) {
				oldDate=post_file_date_time_shared_preference.getString("LocationLogSendTime", "");
			}

			// Upload Logs file to server
			mAsyncTask = new AsyncTask<String, Integer, String>() {
				@Override
				protected String doInBackground(String... params) {
					DateTime dateTime = new DateTime();
					
					// Reads LocationLogs/LocationLogs_<current date>.txt under external storage;
					// if that file does not exist the task returns null and no send time is
					// stored.
					File file = new File(Environment.getExternalStorageDirectory().getPath()
							+File.separator+"LocationLogs"+File.separator+"LocationLogs_"+dateTime.getCurrentDateforFile()+".txt");
					
					if(file.exists())
					{
						HttpClient client = new DefaultHttpClient();
						HttpContext httpContext = new BasicHttpContext();
						HttpPost httpPost = new HttpPost("https://api.tracker.example/mobile/fileUpload/2");

						try {
							// getUserToken may fall back to parsing the stored "user" JSON and
							// caching the token.
							httpPost.setHeader("userToken", new CommonValues().getUserToken(mContext));
							
							int userId = getUserData(mContext).getId();
							MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
							// The server file name combines the user id from getUserData with the
							// current log date.
							entity.addPart("fileName",new StringBody("LocationLogs"+userId+"_"+dateTime.getCurrentDateforLog()+".txt"));
							entity.addPart("file", new FileBody(file));

							httpPost.setEntity(entity);

							HttpResponse response = client.execute(httpPost, httpContext);
							HttpEntity tempentity = response.getEntity();
							String result = EntityUtils.toString(tempentity);

							// Only a JSON reply whose status equals "SUCCESS" counts; any other
							// status, a parse error or an I/O error ends with null.
							if (result != null) {						
								Gson gson = new Gson();
								UserResult user = gson.fromJson(result,	UserResult.class);
								if (user.getStatus().equals("SUCCESS")) {
									return "SUCCESS";
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							// The connection manager is shut down in finally whether the post
							// succeeded or threw.
							client.getConnectionManager().shutdown();
						}
					}
					return null;
				}

				@Override
				protected void onPostExecute(String result) {
					super.onPostExecute(result);
					// The send time is saved only after a success, so a failed attempt leaves the
					// old time and the next call runs the 3-hour check against it again.
					if (result != null) {
						if(result.equals("SUCCESS")){
							String newSendFileDateTime = getCurrentdate();
							SharedPreferences.Editor mEditor = post_file_date_time_shared_preference.edit();
							mEditor.putString("LocationLogSendTime",newSendFileDateTime);
							mEditor.apply();
							DebugFile.generateFieldSenseDebugLog("Send LocationLogs To Server..."+result);
						}
					}
					if (mAsyncTask != null) { mAsyncTask.cancel(true); }
				}
			};
			
			long hours=0;
			if(!oldDate.equals("")){
				// FormDate is last send of file time 
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				Date formDate;
				try {
					formDate = format.parse(oldDate);
					Date todayDate = format.parse(travelDateTime);
					
					// Example: stored 09:00:00 and now 11:59:59 gives 2 hours because toHours
					// truncates, so no upload; at 12:00:00 it gives 3 and the upload proceeds.
					long diff = todayDate.getTime() - formDate.getTime();
					hours = TimeUnit.MILLISECONDS.toHours(diff);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else{
				hours=3L;
			}
			
			// Captured into a final local so the reachability callback executes the task built by
			// this call even if another call reassigns mAsyncTask meanwhile. An AsyncTask instance
			// can be executed only once, which is why every call builds a new one.
			final AsyncTask<String, Integer, String> uploadTask = mAsyncTask;
			if(hours >= 3L || forceUpload == true){
				IsHostReachableAsyncCall call = new IsHostReachableAsyncCall();
				call.setListener(new IsHostReachableAsyncCall.CallListener() 
				{
					public void callCompleted(boolean honCallResult)
					{
						Constants.Log("CommonValues","In CallCompleted...");
						if (honCallResult)
						{
							// Runs the task built by this call.
							uploadTask.execute();
						}
					}
				});
				call.executeAsync(mContext);
			}
		}catch(Exception e){
			Log.d("FileUploaderror",e.toString());
			DebugFile.generateFieldSenseDebugLog("Exception In CommonValues UploadTravelLog " + e.toString());
		}
		
		
	}
	@SuppressLint("SimpleDateFormat")
	public static String getCurrentdate(){
		// Local wall-clock time as "yyyy-MM-dd HH:mm:ss"; UploadTravelLog parses values written by
		// this method with the same pattern, so the two must stay in step.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		format.setTimeZone(TimeZone.getDefault());
		Date todayDate = new Date();
		return format.format(todayDate);
	}
	
	
	public static ProgressDialog showProgressDialog(Context mContext)
	{
		// Shown already and non-cancelable; the caller owns the returned dialog and must dismiss
		// it.
		ProgressDialog progressDialog = new ProgressDialog(mContext);
		progressDialog.setTitle(mContext.getResources().getString(R.string.pls_wait));
		progressDialog.setMessage(mContext.getResources().getString(R.string.processing));
		progressDialog.setCancelable(false);
		progressDialog.show();
		return progressDialog;
	}
	
	/**
	 * 12-hour time picker opening at the current time; on confirm it writes zero-padded hour and
	 * minute plus the localized am/pm text into txt_set, e.g. 15:07 becomes "03:07" followed by
	 * the pm string. Returns "" at once; the result only reaches the caller through txt_set.
	 */
	public static String ShowTimeCalender(final Context context,final TextView txt_set){

		  Calendar mcurrentTime = Calendar.getInstance();
		  int mhours = mcurrentTime.get(Calendar.HOUR_OF_DAY);
		  int mminute = mcurrentTime.get(Calendar.MINUTE);

		  TimePickerDialog timePicker = new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
		  @Override
		  public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
			   mHour = selectedHour;
			   mMinute = selectedMinute;
			   tempMinute="";
				  
			   if (mMinute < 10)	   
			   {
				   tempMinute = "0" + mMinute;
			   }
				else
				{
					tempMinute = "" + mMinute;
				}
			   
			   // Midnight uses the R.string.twelve prefix directly before the minutes, while noon
			   // builds "12:" with a colon in code.
			   if (mHour == 0)
			   {
				   txt_set.setText(context.getResources().getString(R.string.twelve)+ tempMinute + " "+context.getResources().getString(R.string.am));
			   }
			   else if (mHour == 12) 
			   {
					txt_set.setText(Integer.toString(12) + ":"+ tempMinute + " "+context.getResources().getString(R.string.pm));
			   } 
			   else if (mHour > 12) 
			   {
					// 12 is subtracted only for display and added back below, so the shared mHour
					// keeps the 24-hour value.
					mHour -= 12;
					if (mHour <= 9)
					{
						txt_set.setText("0" + Integer.toString(mHour) + ":"+ tempMinute + " "+context.getResources().getString(R.string.pm));
					} 
					else
					{
						txt_set.setText(Integer.toString(mHour) + ":"+ tempMinute + " "+context.getResources().getString(R.string.pm));
					}
					mHour += 12;
			   }
			   else 
			   {
					if (mHour <= 9)
					{
						txt_set.setText("0" + Integer.toString(mHour) + ":"+ tempMinute + " "+context.getResources().getString(R.string.am));
					} 
					else
					{
						txt_set.setText(Integer.toString(mHour) + ":"+ tempMinute + " "+context.getResources().getString(R.string.am));
					}
			   }
	}
	}, mhours, mminute, false);
	timePicker.setTitle(context.getResources().getString(R.string.select_time));
	    timePicker.show();

	return "";
	}
	
	public static void showTimePicker(final Context context,final TextView txt_set,final TextView txt_AM)
	{
		// Time picker with seconds that writes "hh:mm:ss" into txt_set and "AM"/"PM" into txt_AM,
		// e.g. 23:05:09 gives "11:05:09" and "PM". It opens at the static mHour, mMinute and
		// second, i.e. the last pick made through either picker.
		mTimePicker = new MyTimePickerDialog(context, new MyTimePickerDialog.OnTimeSetListener() {
		    @Override
		    public void onTimeSet(com.ikovac.timepickerwithseconds.TimePicker view,
		                          int selectedHour, int selectedMinute, int selectedSecond)
		    {
				   mHour = selectedHour;
				   mMinute = selectedMinute;
				   second=selectedSecond;
				   tempMinute="";
				   tempSecond="";
				   if (mMinute < 10)	   
				   {
					   tempMinute = "0" + mMinute;
				   }
					else
					{
						tempMinute = "" + mMinute;
					}
				   // Seconds get the same zero padding as minutes, e.g. 7 becomes "07".
				   if (second < 10)	   
				   {
					   tempSecond = "0" + second;
				   }
					else
					{
						tempSecond = "" +second;
					}
				   if (mHour == 0)
				   {
					   txt_set.setText(context.getResources().getString(R.string.twelve)+ tempMinute + ":"+tempSecond);
					   txt_AM.setText("AM");
				   }
				   
				   else if (mHour == 12) 
				   {
						txt_set.setText(Integer.toString(12) + ":"+ tempMinute +":" +tempSecond);
						txt_AM.setText("PM");
				   } 
				   else if (mHour > 12) 
				   {
					   // Temporary 12-hour value for display; restored below so mHour stays in
					   // 24-hour form for the next opening.
					   mHour -= 12;
						if (mHour <= 9)
						{
							txt_set.setText("0" + Integer.toString(mHour) + ":"+ tempMinute +":"+tempSecond);
							txt_AM.setText("PM");
						} 
						else
						{
							txt_set.setText(Integer.toString(mHour) + ":"+ tempMinute +":"+tempSecond);
							txt_AM.setText("PM");
						}
						mHour += 12;
				   }
				   else 
				   {
						if (mHour <= 9)
						{
							txt_set.setText("0" + Integer.toString(mHour) + ":"+ tempMinute +":"+tempSecond);
							txt_AM.setText("AM");
						} 
						else
						{
							txt_set.setText(Integer.toString(mHour) + ":"+ tempMinute +":"+tempSecond);
							txt_AM.setText("AM");
						}
				   }
		    }
		}, mHour, mMinute, second, false);
		mTimePicker.setTitle(context.getResources().getString(R.string.select_time));
		mTimePicker.show();
	}
	/**
	 * Same date picker as ShowDateCalenderForLogs but writes only into txt_set, formatted "dd MMM
	 * yyyy" in the local zone.
	 */
	public static void ShowDateCalender(final Context context,final TextView txt_set){
		Calendar cal = Calendar.getInstance();
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH);
		int day = cal.get(Calendar.DAY_OF_MONTH);
		DateTime date=new DateTime();

        DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {
            // when dialog box is closed, below method will be called.
            public void onDateSet(DatePicker view, int selectedYear,
                                  int selectedMonth, int selectedDay) {
                // getting year, month, day when confirm button is called.
                Calendar calendar=Calendar.getInstance();
                calendar.set(selectedYear,selectedMonth,selectedDay);
                txt_set.setText(DateTime.GetDateFromTimeStampString(calendar.getTimeInMillis(),"dd MMM yyyy",Constants.ConstaTimeZoneLocal));
            }
        };
		new DatePickerDialog(context, datePickerListener, year, month, day).show();
	}
	
	// Copies the app database to external storage and offers to mail the copy
	public static void performBackup(final String newDataBasePath, final Context mContext) {
		// From API 30 the copy goes to the app's own Downloads directory under external files;
		// below that, to a folder named after the app at the external storage root, created with
		// mkdir and then mkdirs if still missing. success turns false only when mkdirs fails, and
		// then a toast replaces the backup.
		File dbDir;
		boolean success= true;
		if (Build.VERSION.SDK_INT >= 30) {
			dbDir = mContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
		} else {
			dbDir = new File(Environment.getExternalStorageDirectory() + File.separator + mContext.getResources().getString(R.string.app_name));
			// create the folder if it doesn't exist:
			if (dbDir.exists() == false) {
				((File) dbDir).mkdir();
			}
			if(!dbDir.exists()){
				success = dbDir.mkdirs();
			}
		}
		if (success) {
			// The copy is always named fieldsense.db inside the chosen directory, and this path is
			// what backup writes to.
			String currentDataBasePath = dbDir.getAbsolutePath() + File.separator + "fieldsense.db";
			backup(currentDataBasePath, mContext, newDataBasePath);
		} else {
			showCustomToast(mContext, "Unable to create directory. Retry");
		}
	}
	
	/**
	 * Copies the app database file byte for byte to fromPath, then asks whether to mail it; Yes
	 * opens a chooser for an ACTION_SEND_MULTIPLE mail with the copy attached. Any exception
	 * during the copy or dialog setup shows a toast instead and no dialog appears.
	 */
	public static void backup(String fromPath, final Context mContext, final String toPath) {
		String currentDBPath = mContext.getDatabasePath("fieldsense.db").toString();
		try {

			File currentDB = new File(currentDBPath);

			// try-with-resources closes both streams even when a read or write throws, and the
			// copy is flushed before the dialog is built.
			try (FileInputStream fis = new FileInputStream(currentDB);
				OutputStream output = new FileOutputStream(fromPath)) {

			// transfer bytes from the inputfile to the outputfile
			byte[] buffer = new byte[1024];
			int length;
			// read returns -1 at end of file; the loop writes only the bytes actually read, so the
			// last partial 1024-byte block is copied exactly.
			while ((length = fis.read(buffer)) > 0) {
				output.write(buffer, 0, length);
			}
			output.flush();
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setMessage(mContext.getResources().getString(R.string.take_backup)).setCancelable(false).setPositiveButton(mContext.getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int id) {
					SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy");
					ArrayList<Uri> uris = new ArrayList<Uri>();
					String currentDateandTime = format.format(new Date());
					String userName = SharePref.loadSavedPreferences(mContext).getString("Username", "");
					File fileLoc = new File(fromPath);
					// The attachment list stays empty if the copy is missing; the file is shared
					// through the FileProvider authority with a read grant added below.
					if(fileLoc.exists()){
						uris.add( FileProvider.getUriForFile(mContext, mContext.getString(R.string.file_provider_authority), (fileLoc)));
					}
					Intent email = new Intent(	android.content.Intent.ACTION_SEND_MULTIPLE);
					email.setType("message/rfc822");
					email.putExtra(android.content.Intent.EXTRA_EMAIL,new String[] { "feedback@tracker.example" });
					// The subject carries the saved Username and today's date in dd-MM-yyyy form.
					email.putExtra(android.content.Intent.EXTRA_SUBJECT,"Database Backup of  " + userName + "  for " + currentDateandTime);
					email.putExtra(android.content.Intent.EXTRA_TEXT,"Find attachment of Database backup for user " + userName);
					email.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					email.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
					mContext.startActivity(Intent.createChooser(email, mContext.getResources().getString(R.string.send_mail)));
				}
			}).setNegativeButton(mContext.getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}
			});
			AlertDialog alert = builder.create();
			alert.show();

		} catch (Exception e) {
			showCustomToast(mContext, "Unable to backup database. Retry");
			e.printStackTrace();
		}
	}
	
	/**
	 * Asks whether to report the visit outcome. Yes opens ReportOutcomeActivity with the visit and
	 * closes the host when it is a FormActivity; No chains to ShowExpense, so the user is then
	 * asked about an expense.
	 */
	public static void ShowOutcome(final Context context,final Visits visitdetails)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(context.getResources().getString(R.string.rep_outcome)).setMessage(context.getResources().getString(R.string.report_outcome));
		LayoutInflater factory = LayoutInflater.from(context);
		final View dialogView = factory.inflate(R.layout.custom_alert_dialog, null);
		builder.setView(dialogView);
		final AlertDialog alert = builder.create();
		alert.show();
		
		final LinearLayout llOK=dialogView.findViewById(R.id.llOk);
		final LinearLayout llCancel=dialogView.findViewById(R.id.llCancel);
		
		llOK.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) 
			{
				alert.dismiss();
				Intent outcomeintent = new Intent(context,ReportOutcomeActivity.class);
	            
				outcomeintent.putExtra("visitDetails", visitdetails);
				outcomeintent.putExtra("Action","Comman");
				context.startActivity(outcomeintent);
				
				if (context instanceof FormActivity) 
				{
					FormActivity fa = (FormActivity) context;
					fa.finish();
				}
			}
		});
		
		llCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) 
			{
				alert.dismiss();
				ShowExpense(context, visitdetails);
			}
		});
		
	}  
	
	/**
	 * Asks whether to report an expense for the visit. Yes opens ClaimNewExpense with Source
	 * "CheckOut" and the visit; either answer finishes the host when it is a FormActivity. The
	 * dialog is shown only after both listeners are set.
	 */
	public static void ShowExpense(final Context context,final Visits visitdetails)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(context.getResources().getString(R.string.report_expense)).setMessage(context.getString(R.string.expense_report));
		final LayoutInflater factory =(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View dialogView = factory.inflate(R.layout.custom_alert_dialog,
				null);
		builder.setView(dialogView);
		final AlertDialog alert = builder.create();
		
		// CustomButtonAlert
		final LinearLayout llOK = (LinearLayout) dialogView
				.findViewById(R.id.llOk);
		final LinearLayout llCancel = (LinearLayout) dialogView
				.findViewById(R.id.llCancel);
			
		llOK.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				alert.dismiss();
				Intent expenseIntent = new Intent(context,ClaimNewExpense.class);
	            expenseIntent.putExtra("Source","CheckOut");
				expenseIntent.putExtra("Action", "comman");
				expenseIntent.putExtra("appointment_object", visitdetails);
				context.startActivity(expenseIntent);
				
				if (context instanceof FormActivity) {
					FormActivity fa = (FormActivity) context;
					fa.finish();
				}
				
			}
				
			});
		
		llCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				alert.dismiss();
				
				if (context instanceof FormActivity) 
				{
					FormActivity fa = (FormActivity) context;
					fa.finish();
				}
			}

		});
		alert.show();
		
	}
	
	/**
	 * Two flows chosen by flag. "isFromAddNewCustomer" (case-insensitive) asks whether to add a
	 * visit: Yes opens AddAppointmentFragmentActivity when no before-visit forms exist, else
	 * FormActivity with action "BeforeAddVisit", and finishes the host; No finishes the host and
	 * resets the customer in Constants. Any other flag skips the dialog, stores the customer in
	 * Constants and opens the same screens with the customer parceled, finishing only a
	 * FormActivity host.
	 */
	public void fnShowDialogForAddVisit(final Context context, String flag, final Customers customers, final boolean isFromAddNewCustomer)
	{
		Context mContext = context;
		DatabaseHandler mDbLocalDataStore = new DatabaseHandler(mContext);
		// Read once before the dialog; the Yes handler uses this captured list, so forms added
		// while the dialog is open are not seen.
		List<AdminForms> alForms = mDbLocalDataStore.getFormBeforeVisitCreation();

		if (flag.equalsIgnoreCase("isFromAddNewCustomer")) {
			new AlertDialog.Builder(context)
					.setMessage(context.getResources().getString(R.string.want_to_add_visit_for) + "\"" + customers.getCustomerName() + "\"?")
					.setCancelable(false).setPositiveButton(context.getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (alForms.isEmpty()) {
								Constants.CUSTOMERNAME = customers.getCustomerName();
								Constants.CUSTOMERID = customers.getTempCustomerId();
								Intent i = new Intent(context, AddAppointmentFragmentActivity.class);
								Bundle bun = new Bundle();
								bun.putBoolean("isFromAddNewCustomer", isFromAddNewCustomer);
								i.putExtras(bun);

								context.startActivity(i);
								if (mContext instanceof FormActivity) {
									FormActivity fa = (FormActivity) mContext;
									fa.finish();
								} else{
									// A host that is not a FormActivity is cast to Activity, so
									// this flow requires an Activity context.
									Activity activity=(Activity)mContext;
									activity.finish();
								}
							} else {
								Intent i = new Intent(context, FormActivity.class);
								Bundle bun = new Bundle();
								bun.putString("action", "BeforeAddVisit");
								bun.putBoolean("isFromAddNewCustomer", isFromAddNewCustomer);
								i.putExtras(bun);
								context.startActivity(i);
								if (mContext instanceof FormActivity) {
									FormActivity fa = (FormActivity) mContext;
									fa.finish();
								} else {
									Activity activity = (Activity) mContext;
									activity.finish();
								}
							}

						}
					}).setNegativeButton(context.getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (mContext instanceof FormActivity) {
								FormActivity fa = (FormActivity) mContext;
								fa.finish();
							} else {
								Activity activity = (Activity) mContext;
								activity.finish();
							}
							// The No answer clears the customer stored in Constants back to "" and
							// "0", which the Yes path would have read.
							Constants.CUSTOMERNAME = "";
							Constants.CUSTOMERID = "0";
						}
					}).create().show();
		}

		else {
			Intent i;
			List<AdminForms> alBeforeVisitCheckAdminForms = mDbLocalDataStore.getFormBeforeVisitCreation();
			// Constants are set before starting either screen, so the target activity can read the
			// customer from there as well as from the bundle.
			Constants.CUSTOMERID = customers.getTempCustomerId();
			Constants.CUSTOMERNAME = customers.getCustomerName();

			if (alBeforeVisitCheckAdminForms.isEmpty()) {
				i = new Intent(context, AddAppointmentFragmentActivity.class);
				Bundle bundle = new Bundle();
				bundle.putBoolean("isFromSearchActivity", true);
				bundle.putParcelable("OfflineCustomerObj", customers);
				i.putExtras(bundle);

				context.startActivity(i);
				if (mContext instanceof FormActivity) {
					FormActivity fa = (FormActivity) mContext;
					fa.finish();
				}
			} else
			{
				i = new Intent(context, FormActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("action", "BeforeVisitCheck");
				bundle.putBoolean("isFromSearchActivity", true);
				bundle.putParcelable("OfflineCustomerObj", customers);
				i.putExtras(bundle);
				context.startActivity(i);
				
				if (mContext instanceof FormActivity) {
					FormActivity fa = (FormActivity) mContext;
					fa.finish();
				}
			}
		}
	}
	  				
	/**
	 * Joins role names with ", " and no trailing separator, e.g. Admin then Manager gives "Admin,
	 * Manager"; an empty list gives "".
	 */
	public static String getUserRoleFromArray(List<Role> roles) 
	{
		String roleNames = "";
		for (int i = 0; i < roles.size(); i++) 
		{
			if(i != (roles.size()-1)){
				roleNames = roleNames + roles.get(i).getRoleName() + ", ";
			}else if(i == (roles.size()-1)){
				roleNames = roleNames + roles.get(i).getRoleName();
			}
		}
		return roleNames;
	}
	
	/**
	 * Fixed role-number mapping; 1 and 8 both give "Admin", and any unmapped number gives a single
	 * space " ".
	 */
	public static String getUserRoleFromNumber(int roleNumber) 
	{
		String userRole = " ";
		switch (roleNumber) 
		{
		case 1: userRole = "Admin"; break;
		case 5: userRole = "Manager"; break;
		case 8: userRole = "Admin"; break;
		case 17: userRole = "Executive"; break;
		case 18: userRole = "Director"; break;
		}
		return userRole;
	}

	
	/**
	 * Treats defaultResultForAllowed as a key of the getPermListForUser map and allows the request
	 * when permissionValueForChecking is one of the ids stored under that key; a key of 0 is
	 * refused at once. Example: key 15 holds [1,2,4,8], so checking 4 returns true and 16 returns
	 * false. Each call shows a toast with the outcome.
	 */
	public static boolean checkIfUserIsAllowedForPermission(Context mContext,int defaultResultForAllowed,int permissionValueForChecking)
	{
		boolean isUserAllowed = false;
		
		if(defaultResultForAllowed == 0){
			showCustomToast(mContext,"This operation is not allowed");	
			return isUserAllowed;
		}
		// The map is rebuilt on every call. A key with no entry gives null here, and the loop
		// below then throws.
		ArrayList<Integer> permissionList = getPermListForUser().get(defaultResultForAllowed);
		int userPermission = permissionValueForChecking;
			
			for(int permissionVal:permissionList){
				if(permissionVal == userPermission){
					isUserAllowed = true;
					showCustomToast(mContext,"This operation is allowed");    
					break;
				}
			}
			if(!isUserAllowed){
				showCustomToast(mContext,"This operation is not allowed");	
			}
			
		return isUserAllowed;
	}
	
	/**
	 * @return all combinations of the permission ids, keyed by the sum of the ids in each combination
	 */
	@SuppressLint("UseSparseArrays")
	private static HashMap<Integer, ArrayList<Integer>> getPermListForUser()
	{
		// The ids are distinct powers of two, so a sum of ids identifies exactly one set of ids,
		// and map keys stay unambiguous even when a later put replaces an earlier list.
		ArrayList<Integer> permIdList = new ArrayList<Integer>();
			permIdList.add(1);
			permIdList.add(2);
			permIdList.add(4);
			permIdList.add(8);
			permIdList.add(16);
			
		 HashMap<Integer, ArrayList<Integer>> allPermissionCombination = new HashMap<Integer, ArrayList<Integer>>();
		ArrayList<Integer> permissionIds  = new ArrayList<Integer>();

	                int temp_sum = 0;
	                int count =1,no= 1;
	                ArrayList<Integer> lowerPermission = new ArrayList<Integer>();
	                // tempSize is the combination length built in the current round: 5 for the
	                // first sweep, then one less each time i reaches the last index, until it
	                // reaches 0 and the map is returned.
	                int tempSize = permIdList.size();
	                for (int i = 0; i < permIdList.size(); i++) 
	                {
	                    // Length-1 round: each id is stored under itself, e.g. 4 maps to [4].
	                    if (tempSize == 1) 
	                    {
	                        System.out.println(no + " - " + permIdList.get(i));
	                        permissionIds.add(permIdList.get(i));
	                        // put list and sum in Map
	                        lowerPermission = new ArrayList<Integer>();
	                        lowerPermission.add(permIdList.get(i));
	                        allPermissionCombination.put(permIdList.get(i), lowerPermission);
	                        
	                        no++;
	                    } 
	                    else if (tempSize != permIdList.size()) 
	                    {
	                        // Rounds of length 2 to 4: start from id i, walk k forward (wrapping
	                        // to index 0) adding other ids until count reaches tempSize, store the
	                        // sum, then restart from i with the start offset l moved one step.
	                        // Example with tempSize 4 and i 0: 15 maps to [1,2,4,8], then 29 maps
	                        // to [1,4,8,16].
	                        temp_sum = temp_sum + permIdList.get(i);
	                        lowerPermission = new ArrayList<Integer>();
	                        lowerPermission.add(permIdList.get(i));
	                        
	                        // next index
	                        int k = 0;
	                        if (i == (permIdList.size() - 1)) 
	                        {
	                            k = 0;
	                        } 
	                        else 
	                        {
	                            k = i + 1;
	                        }
	 
	                        System.out.println(" new number started, k -> "+ k);
	                        int l = k;
	                        int pass_count = 0;
	                        while (k < permIdList.size()) 
	                        {
	                            // ignore the same index number
	                            if (permIdList.get(i) != permIdList.get(k)) 
	                            {
	                                temp_sum = temp_sum + permIdList.get(k);
	                                lowerPermission.add(permIdList.get(k));
	                                count++;
	                            }
	                            // two-index move case
	                            if (k == (permIdList.size() - 1)) 
	                            {
	                                if (count < (tempSize + 1)) 
	                                {
	                                    // Setting k to -1 lets the k++ below wrap the walk back to
	                                    // index 0 when fewer than tempSize ids have been
	                                    // collected.
	                                    k = -1;
	                                }
	                            }
	                            // A full combination of tempSize ids is complete: it is stored,
	                            // and the walk restarts from id i with the start position l one
	                            // step further.
	                            if (count == tempSize) 
	                            {
	                                System.out.println(no + " - "+ temp_sum);
	                                permissionIds.add(temp_sum);
	                                allPermissionCombination.put(temp_sum, lowerPermission);
	                               
	                                no++;
	                                temp_sum = permIdList.get(i);
	                                lowerPermission = new ArrayList<Integer>();
	                                lowerPermission.add(permIdList.get(i));
	                                count = 1;
	                                 l++;
	                                pass_count++;
	                                k = l;
	                                if (k >= permIdList.size()) 
	                                {
	                                    k = l - permIdList.size();
	                                	}
	                           
	                                // After size-1 restarts for this i, the inner walk stops and
	                                // the outer loop moves to the next starting id.
	                                if (pass_count == (permIdList.size() - 1)) 
	                                {
	                                    lowerPermission = new ArrayList<Integer>();
	                                    temp_sum = 0;
	                                    count = 1;
	                                    break;
	                                }
	                            } 
	                            else 
	                            {
	                                k++;
	                            }
	                            if (k - 1 == tempSize) 
	                            {
	                                if (pass_count == permIdList.size() - 1) 
	                                {
	                                    System.out.println(no + " - "+ temp_sum);
	                                    permissionIds.add(temp_sum);
	                                    allPermissionCombination.put(temp_sum, lowerPermission);
	                                    lowerPermission = new ArrayList<Integer>();
	                                    no++;
	                                    temp_sum = 0;
	                                    break;
	                                }
	                            }
	                        }
	                    }
	                    else
	                    {
	                        // first pass: combination of all ids
	                        temp_sum = temp_sum + permIdList.get(i);
	                        lowerPermission.add(permIdList.get(i));
	                    }
	                    // End of a sweep over all ids: a pending sum is stored (in the first round
	                    // 31 maps to [1,2,4,8,16]), tempSize shrinks by one and i = -1 makes the
	                    // for loop restart at 0 after its increment.
	                    if (i == (permIdList.size() - 1)) 
	                    {
	                        if (temp_sum != 0) 
	                        {
	                            System.out.println(no + " - " + temp_sum);
	                            permissionIds.add(temp_sum);
	                            allPermissionCombination.put(temp_sum, lowerPermission);
	                           
	                           no++;
	                        }
	                        lowerPermission = new ArrayList<Integer>();
	                        // reduce the length
	                        if (tempSize > 0) 
	                        {
	                            tempSize = tempSize - 1;
	                            i = -1;
	                        }
	                        if (tempSize == 0) 
	                        {
	                            return allPermissionCombination;
	                        } 
	                        else 
	                        {
	                            temp_sum = 0;
	                        }
	                    }
	                }
		return allPermissionCombination;
	}

	public static void showCustomToast(Context mContext,String message)
	{
		// Inflates the custom toast layout and shows message in it for Toast.LENGTH_LONG.
		LayoutInflater inflater = LayoutInflater.from(mContext);
		View toastView = inflater.inflate(R.layout.custom_toast_layout, null);
		TextView textViewToast = toastView.findViewById(R.id.textViewToast);
		textViewToast.setText(message);
		
		Toast toast = new Toast(mContext);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setView(toastView);
		toast.show();
	}
	
	public static String getImageUrl(Context mContext){
	// The saved profile picture file name is appended to a fixed base path; with nothing saved the
	// base path alone is returned.
	String url=	SharePref.loadSavedPreferences(mContext).getString(Constants.ProfilePicImg,"");
		url="https://images.tracker.example/profilePicUpload/"+url;
		Log.d("ProfileImage", url);
	return url;
	}

	/**
	 * Strips " AM" when the text contains "AM", otherwise " PM", e.g. "09:15 AM" becomes "09:15".
	 * The check looks for "AM" without the space, while the removal needs the space.
	 */
	public static String getReplaceData(String dataVal)
	{
		String splitedData="";
		if(dataVal.contains("AM")){
			splitedData = dataVal.replace(" AM", "");
		}else{
			splitedData = dataVal.replace(" PM", "");
		}
		return splitedData;
	}
	
	//for getting visits of scheduled for today
	public List<Visits> getTodaysVisits(Context mContext)
	{
		Visits visit = null;
		ArrayList<Visits> visitArray = new ArrayList<Visits>();
		ExpertApplication expertApplication = new ExpertApplication();

		try {
			// The user id comes from preferences of the application context, while the punch flags
			// come from mContext's preferences.
			Context ct = ExpertApplication.getAppContext();
			SharedPreferences localdatastore = SharePref
					.loadSavedPreferences(ct);

			int iUserID = localdatastore.getInt("UserID", 0);
			DatabaseHandler mDatabaseHandler = new DatabaseHandler(mContext);

			SharedPreferences preferences = SharePref
					.loadSavedPreferences(mContext);
			boolean isPunchedIn = preferences.getBoolean(Constants.PunchIn,
					false);
			boolean isPunchedOut = preferences.getBoolean(Constants.PunchOut,
					false);

			DateTime convert = new DateTime();
			Visits inCheckInVisits = null;
			SharedPreferences localStore = SharePref
					.loadSavedPreferences(mContext);

			Calendar c = Calendar.getInstance();

			if (isPunchedIn && !isPunchedOut) {

				long punchInTime = localStore.getLong(Constants.PunchIntime, 0);

				inCheckInVisits = mDatabaseHandler
						.getCheckInVisitDetails(iUserID);

				if (inCheckInVisits != null) {

					Date inTime = new Date(punchInTime);
					Date currentDateInServerTimeZone = new Date(
							convert.DateTimeStamp(
									inCheckInVisits.getScheckInTime(),
									"yyyy-MM-dd HH:mm:ss", 0,
									Constants.ConstaTimeZoneGMT, 0));

					// A check-in older than the current punch-in belongs to an earlier shift and
					// is left out.
					if (currentDateInServerTimeZone.after(inTime)) {
						visitArray.add(inCheckInVisits);
						visit = inCheckInVisits;
					}
				}

			}

			DateTime dt = new DateTime();

			Date todaysDate = dt.changeDateTimeGivenFormat2Date(
					Constants.USERSELECTED_DATETIMESTAMP, "yyyy-MM-dd",
					Constants.ConstaTimeZoneLocal);
			c.setTime(todaysDate);
			c.add(Calendar.DATE, 1);
			// Next midnight minus 1000 ms gives the inclusive end of the selected day, 23:59:59
			// local.
			long futureTimestampInMillis = (c.getTimeInMillis() - 1000);
			DateTime dateTime = new DateTime();
			Date futureDate = dateTime.changeDateTimeGivenFormat2Date(
					futureTimestampInMillis, "yyyy-MM-dd HH:mm:ss",
					Constants.ConstaTimeZoneLocal);
			List<Visits> arrVisits = mDatabaseHandler.getAllScheculeVisit(
					todaysDate, futureDate, iUserID);

			for (Visits visits : arrVisits) {
				if (visit != null) {
					// Comparing temp appointment ids keeps the checked-in visit from appearing
					// twice when it is also scheduled for the day.
					if (!visit.getTempAppointmentId().equalsIgnoreCase(
							visits.getTempAppointmentId()))
						visitArray.add(visits);

				} else {
					visitArray.add(visits);
				}
			}
			return visitArray;
		} catch (Exception e) 
		{
			DebugFile.generateFieldSenseDebugLog("" + e.toString());
		}
		return visitArray;

	}

	/**
	 * Looks up the saved UserID in the database; when no row exists it returns a new User with
	 * only id and userId set, both 0 if no id was saved, so callers always get a non-null User.
	 */
	public static User getUserData(Context context){
		SharedPreferences preferences = SharePref.loadSavedPreferences(context);
		int userId = preferences.getInt("UserID", 0);
		DatabaseHandler handler = new DatabaseHandler(context);
		User user = handler.getUserDetails(userId);
		if(user == null){
			user = new User();
			user.setId(userId);
			user.setUserId(userId);
		}
		return user;
	}
	
	/**
	 * The default "0" means a missing key is returned as "0"; only an explicitly stored empty
	 * string triggers the fallback, which parses the stored "user" JSON and caches the mobile
	 * number. The fallback needs that JSON: Gson returns null for an empty string and the getter
	 * call then throws.
	 */
	public String getUserMobileNumber(Context context){

		SharedPreferences preferences = SharePref.loadSavedPreferences(context);
		String mobileNo = preferences.getString("MobileNumber", "0");
		
		if(mobileNo.equalsIgnoreCase(""))
		{
			String userJSONObj=preferences.getString("user","");
			UserAuthenticate authenticate = new Gson().fromJson(userJSONObj,UserAuthenticate.class); 
			mobileNo = authenticate.getMobileNo();
			SharePref.savePreferences(context, "MobileNumber", mobileNo);
		}
		return mobileNo;	
	}
	
	/**
	 * Cached e-mail address, or taken from the stored "user" JSON when empty and saved back under
	 * "userEmailAddress"; the same stored-JSON precondition applies as for the mobile number.
	 */
	public String getUserEmailAddress(Context context){
		
		SharedPreferences preferences = SharePref.loadSavedPreferences(context);
		String emailId = preferences.getString("userEmailAddress", "");
		
		if(emailId.equalsIgnoreCase(""))
		{
			String userJSONObj=preferences.getString("user","");
			UserAuthenticate authenticate = new Gson().fromJson(userJSONObj, UserAuthenticate.class); 
			emailId = authenticate.getUserEmailAddress();
			SharePref.savePreferences(context, "userEmailAddress", emailId);
		}
		return emailId;	
	}
	
	/**
	 * Cached account name; when empty it is taken from the stored "user" JSON and saved back under
	 * "AccountName".
	 */
	public String getUserAccountName(Context context){
		
		SharedPreferences preferences = SharePref.loadSavedPreferences(context);
		String accountName = preferences.getString("AccountName", "");
		
		if(accountName.equalsIgnoreCase(""))
		{
			String userJSONObj=preferences.getString("user","");
			UserAuthenticate authenticate = new Gson().fromJson(userJSONObj, UserAuthenticate.class); 
			accountName = authenticate.getAccountName();
			SharePref.savePreferences(context, "AccountName", accountName);
		}
		return accountName;	
	}
	
	/**
	 * 0 is the missing-value sentinel here, so an account id of 0 is always looked up again from
	 * the stored "user" JSON before being cached.
	 */
	public int getUserAccountId(Context context){
		
		SharedPreferences preferences = SharePref.loadSavedPreferences(context);
		int accountId = preferences.getInt("AccountId", 0);
		
		if(accountId == 0)
		{
			String userJSONObj=preferences.getString("user","");
			UserAuthenticate authenticate = new Gson().fromJson(userJSONObj, UserAuthenticate.class); 
			accountId = authenticate.getAccountId();
			SharePref.savePreferences(context, "AccountId", accountId);
		}
		return accountId;	
	}
	
	/**
	 * The fallback builds "first last" with one space; a missing first or last name from the JSON
	 * appears as the text "null".
	 */
	public String getUserName(Context context){
		
		SharedPreferences preferences = SharePref.loadSavedPreferences(context);
		String username = preferences.getString("Username", "");
		
		if(username.equalsIgnoreCase(""))
		{
			String userJSONObj=preferences.getString("user","");
			UserAuthenticate authenticate = new Gson().fromJson(userJSONObj, UserAuthenticate.class); 
			username = authenticate.getUserFirstName()+" "+authenticate.getUserLastName();
			SharePref.savePreferences(context, "Username", username);
		}
		return username;	
	}
	
	public String getUserDesignation(Context context){
		
		SharedPreferences preferences = SharePref.loadSavedPreferences(context);
		String userDesignation = preferences.getString("UserDesignation", "");
		
		if(userDesignation.equalsIgnoreCase(""))
		{
			String userJSONObj=preferences.getString("user","");
			UserAuthenticate authenticate = new Gson().fromJson(userJSONObj, UserAuthenticate.class); 
			userDesignation = authenticate.getUserDesignation();
			SharePref.savePreferences(context, "UserDesignation", userDesignation);
		}
		return userDesignation;	
	}
	
	/**
	 * Token read before network calls such as UploadTravelLog's upload header; cached under
	 * "UserToken" after the first fallback.
	 */
	public String getUserToken(Context context){
		
		SharedPreferences preferences = SharePref.loadSavedPreferences(context);
		String userToken = preferences.getString("UserToken", "");
		
		if(userToken.equalsIgnoreCase(""))
		{
			String userJSONObj=preferences.getString("user","");
			UserAuthenticate authenticate = new Gson().fromJson(userJSONObj, UserAuthenticate.class); 
			userToken = authenticate.getUserToken();
			SharePref.savePreferences(context, "UserToken", userToken);
		}
		return userToken;	
	}
	
	
	/**
	 * No fallback: returns "" when no role has been saved.
	 */
	public String getUserRole(Context context)
	{
		
		SharedPreferences preferences = SharePref.loadSavedPreferences(context);
		return preferences.getString("UserRole", "");
	}
	
	
	/**
	 * 0 means missing, so a stored team id of 0 sends every call back to the "user" JSON.
	 */
	public int getUserTeamId(Context context){
		
		SharedPreferences preferences = SharePref.loadSavedPreferences(context);
		int teamId = preferences.getInt("TeamId", 0);
		
		if(teamId == 0)
		{
			String userJSONObj=preferences.getString("user","");
			UserAuthenticate authenticate = new Gson().fromJson(userJSONObj, UserAuthenticate.class); 
			teamId = authenticate.getTeamId();
			SharePref.savePreferences(context, "TeamId", teamId);
		}
		return teamId;	
	}
	
	/**
	 * Cached first name, else taken from the "user" JSON and saved under "UserFirstName".
	 */
	public String getUserFirstName(Context context){
		
		SharedPreferences preferences = SharePref.loadSavedPreferences(context);
		String userFirstName = preferences.getString("UserFirstName", "");
		
		if(userFirstName.equalsIgnoreCase(""))
		{
			String userJSONObj=preferences.getString("user","");
			UserAuthenticate authenticate = new Gson().fromJson(userJSONObj, UserAuthenticate.class); 
			userFirstName = authenticate.getUserFirstName();
			SharePref.savePreferences(context, "UserFirstName", userFirstName);
		}
		return userFirstName;	
	}
	
	/**
	 * Cached last name, else taken from the "user" JSON and saved under "UserLastName".
	 */
	public String getUserLastName(Context context){
		
		SharedPreferences preferences = SharePref.loadSavedPreferences(context);
		String userLastName = preferences.getString("UserLastName", "");
		
		if(userLastName.equalsIgnoreCase(""))
		{
			String userJSONObj=preferences.getString("user","");
			UserAuthenticate authenticate = new Gson().fromJson(userJSONObj, UserAuthenticate.class); 
			userLastName = authenticate.getUserLastName();
			SharePref.savePreferences(context, "UserLastName", userLastName);
		}
		return userLastName;	
	}
	
	/**
	 * Returns the stored flag as an int, 0 when it has never been saved.
	 */
	public static int isAllowEditUser(Context context){
		
		SharedPreferences preferences = SharePref.loadSavedPreferences(context);
		return preferences.getInt("allowEditCustLocForAll", 0);
	}
	/**
	 * Location accuracy setting, 500 when none has been saved.
	 */
	public static int getAccuracy(Context context) {
		SharedPreferences preferences = SharePref.loadSavedPreferences(context);
		return preferences.getInt("userAccuracy", 500);
	}

		/**
		 * Returns the auto punch-out instant in epoch millis, or 0 when anything throws. Type 0
		 * adds a duration to PunchIntime; any other type uses a clock time on the punch-in's local
		 * date. Both branches read their settings from the same preferences file.
		 */
		public static  long CalculateAutoDate(Context context,long PunchIntime){
		long autoPunchOutTime=0;
	
		SharedPreferences sharedPref = SharePref.loadSavedPreferences(context);
		boolean PunchoutReset=sharedPref.getBoolean(Constants.PunchOutReset,false);
		try {
			DateTime dt = new DateTime();
			// Duration mode: with "autoPunchOutTimeMinutes" at 0 the "autoPunchOutTime" hours
			// string (default "48") is used, e.g. "10" adds 36,000,000 ms. A nonzero minute value
			// is split into hours and remaining minutes, e.g. 150 adds 7,200,000 plus 1,800,000
			// ms. The hours are multiplied in int arithmetic, which only holds up to 596 hours.
			if(Constants.getAutoPunchOutType(context)==0){
				int time=Integer.parseInt(sharedPref.getString("autoPunchOutTime", "48"));
				int timeMinute=(sharedPref.getInt("autoPunchOutTimeMinutes",0));
				DebugFile.generateFieldSenseDebugLog("Autopunchout time="+timeMinute);

				if(timeMinute==0){
					timeMinute=time*60*60*1000;
				}else{
					int hour=timeMinute/60;
					 time  = hour;

					 timeMinute=timeMinute%60;
					 timeMinute=(int) TimeUnit.MINUTES.toMillis(timeMinute);
					 PunchIntime=PunchIntime+(1 * time * 60 * 60 * 1000);
				}
				autoPunchOutTime= PunchIntime + timeMinute;
			}else{

				// Clock mode: the "hh:mm aa" setting (default "09:00 pm") is reformatted to HH:mm,
				// joined to the punch-in's yyyy-MM-dd and turned into a timestamp in the local
				// zone.
				String autoPunchOutTimeString = sharedPref.getString("autoPunchOutTime", "09:00 pm");
				// Working hours (default 8) converted to minutes for the comparison with
				// TwoDateDifference below.
				long autoPunchOutTimeHour = sharedPref.getInt("working_hours", 8) * 60;

				String dateTime=DateTime.GetDateFromTimeStampString(dt.DateTimeStamp(autoPunchOutTimeString,"hh:mm aa", 0,Constants.ConstaTimeZoneLocal, 0),"HH:mm", Constants.ConstaTimeZoneLocal);
				dateTime=DateTime.GetDateFromTimeStampString(PunchIntime,"yyyy-MM-dd",Constants.ConstaTimeZoneLocal)+" "+dateTime;

				autoPunchOutTime = new DateTime().DateTimeStamp(dateTime, "yyyy-MM-dd HH:mm", 0,Constants.ConstaTimeZoneLocal, 0);
				Date punchinTIme = new Date(PunchIntime);
				Date autoPunchoutDate=new Date(autoPunchOutTime);

				if(PunchoutReset){
					// set it to next day
					autoPunchOutTime= dt.DateTimeStamp(dateTime, "yyyy-MM-dd HH:mm", Constants.ConstatNextDay,Constants.ConstaTimeZoneLocal, 0);
				}else if(dt.TwoDateDifference(punchinTIme, autoPunchoutDate)>=autoPunchOutTimeHour){
					// Without a reset the timestamp is rebuilt with ConstatSameDay; both remaining
					// branches pass the same arguments.
					autoPunchOutTime= dt.DateTimeStamp(dateTime, "yyyy-MM-dd HH:mm", Constants.ConstatSameDay,Constants.ConstaTimeZoneLocal, 0);
				}else{
					autoPunchOutTime= dt.DateTimeStamp(dateTime, "yyyy-MM-dd HH:mm", Constants.ConstatSameDay,Constants.ConstaTimeZoneLocal, 0);
				}
			}
		}catch (Exception e){
			DebugFile.generateFieldSenseDebugLog("CalculateAutoDate exception="+e.toString());
			autoPunchOutTime=0;
		}
		DebugFile.generateFieldSenseDebugLog("setting new autopunchoutTime = "+autoPunchOutTime);
	return autoPunchOutTime;
	}
	
	/**
	 * Converts legacy punch rows into Attendance records for upload. A row with nonzero punch-in
	 * coordinates becomes a new record with a fresh mobile temp id and record state 1. A row with
	 * nonzero punch-out coordinates is merged into the record in the list with the same temp id,
	 * or else added as its own record with state 2 keyed "TMP_" plus the row id.
	 */
	public static List<Attendance> getPreviousAttendaceData(Context mContext)
	{
			DatabaseHandler db = new DatabaseHandler(mContext);
			String TemporaryID = "0";
			CommonValues commonValues = new CommonValues();
			DateTime date = new DateTime();
			User user = getUserData(mContext);

			List<Attendance> attendanceList = new ArrayList<Attendance>();
			List<PunchIn> tempList=db.getAllPunchInForAPIResult();
			if(tempList.size()>0){
				for (int i=0;i<tempList.size();i++){
					Attendance attendance = new Attendance();
					attendance.setUserId(user.getUserId());
					// punchin request
					if(tempList.get(i).getPunchInLangitude()!=0.0 && tempList.get(i).getPunchInLatitude()!=0.0 ){
						attendance.setAttendanceId(0);
						// Temp id from Constants.fnGetMobileTempIdForOffline; the punch-out step
						// of the same row reuses it so both halves land in one record.
						TemporaryID =Constants.fnGetMobileTempIdForOffline(mContext);
						attendance.setTempAttendanceId(TemporaryID);
						attendance.setPunchInLatitude(tempList.get(i).getPunchInLatitude());
						attendance.setPunchInLongitude(tempList.get(i).getPunchInLangitude());
						attendance.setPunchInLocation(tempList.get(i).getPunchInLocation());

						attendance.setPunchInLocationNotFoundReason(tempList.get(i).getPunchInLocationNotFoundReason());
						attendance.setAutoPunchOut(false);
						attendance.setTimeZoneOffset(tempList.get(i).gettimeZoneOffset());
						attendance.setRecordState(1);
						attendance.setSynced(false);

						String date1 = tempList.get(i).getSdate()+" " +tempList.get(i).getSpunchInTime();
						// Date and time strings are read as GMT; both punch-in and punch-out times
						// here are built from the row's date and its punch-in time field.
						long datetime = date.DateTimeStamp(date1, "yyyy-MM-dd HH:mm:ss", 0, Constants.ConstaTimeZoneGMT, 0);
						attendance.setPunchInTime(datetime);

						attendanceList.add(attendance);

					}
					// punchout request
					if(tempList.get(i).getPunchOutLagitude()!=0.0 && tempList.get(i).getPunchOutLatitude()!=0.0 )
					{

						// A row id of 0 reuses this row's temp id, so the punch-out finds the
						// punch-in record just added; a nonzero id is matched as "TMP_" plus that
						// id.
						if(tempList.get(i).getId()==0){
							attendance.setAttendanceId(0);
							attendance.setTempAttendanceId(TemporaryID);
						}else{
							attendance.setAttendanceId(tempList.get(i).getId());
							attendance.setTempAttendanceId("TMP_"+attendance.getAttendanceId());
						}
 
						boolean merged = false;
						for(int k=0;k<attendanceList.size();k++){
							Attendance list=attendanceList.get(k);
							// Temp ids are compared case-insensitively; the first match takes the
							// punch-out fields and stops the search.
							if (attendance.getTempAttendanceId().equalsIgnoreCase(list.getTempAttendanceId())){
								list.setAttendanceId(0);
								list.setTempAttendanceId(TemporaryID);
								list.setSynced(false);
								list.setAutoPunchOut(false);
								list.setUserId(user.getUserId());
								list.setTimeZoneOffset(tempList.get(i).gettimeZoneOffset());
								list.setPunchOutLongitude(tempList.get(i).getPunchOutLagitude());
								list.setPunchOutLatitude(tempList.get(i).getPunchOutLatitude());
								list.setPunchOutLocation(tempList.get(i).getPunchOutLocation());
								list.setPunchOutLocationNotFoundReason(tempList.get(i).getPunchOutLocationNotFoundReason());
								list.setRecordState(1);


								String date1 = tempList.get(i).getSdate()+" " +tempList.get(i).getSpunchInTime();
								long datetime = date.DateTimeStamp(date1, "yyyy-MM-dd HH:mm:ss", 0, Constants.ConstaTimeZoneGMT, 0);

								list.setPunchOutTime(datetime);

								attendanceList.set(k,list);
								merged = true;
								break;
							}
						}
						if(!merged){
								Attendance list=attendance;
								list.setAttendanceId(tempList.get(i).getId());
								list.setTempAttendanceId("TMP_"+attendance.getAttendanceId());
								list.setTimeZoneOffset(tempList.get(i).gettimeZoneOffset());
								list.setSynced(false);
								list.setAutoPunchOut(false);
								list.setUserId(user.getUserId());
								list.setPunchOutLongitude(tempList.get(i).getPunchOutLagitude());
								list.setPunchOutLatitude(tempList.get(i).getPunchOutLatitude());
								list.setPunchOutLocation(tempList.get(i).getPunchOutLocation());
								list.setPunchOutLocationNotFoundReason(tempList.get(i).getPunchOutLocationNotFoundReason());
								list.setRecordState(2);
								String date1 = tempList.get(i).getSdate()+" " +tempList.get(i).getSpunchInTime();
								long datetime = date.DateTimeStamp(date1, "yyyy-MM-dd HH:mm:ss", 0, Constants.ConstaTimeZoneGMT, 0);

								list.setPunchOutTime(datetime);

								attendanceList.add(list);
						}
						// Reset so the next row's punch-out cannot match this row's temp id.
						TemporaryID = "0";
					}
				}
			}
		return attendanceList;
	}
	
	/**
	 * Turns offline AppointmentCreate rows into Visits by a Gson round trip. Appointment ids
	 * containing "TMP" become new records (state 1), others existing ones (state 2). Later rows
	 * with the same temp appointment id update the first record instead of being added again. A
	 * parse error stops the loop; the catch logs it and the records built so far are returned.
	 */
	public List<Visits> getPreviousAppointmentData(Context mContext)
	{
		DatabaseHandler db = new DatabaseHandler(mContext);
		List<AppointmentCreate> visitsList = db.getOfflineVisits();
		List<Visits> list = new ArrayList<Visits>();
		DateTime date = new DateTime();
		try {
			if(visitsList.size()>0){
				for(int j=0;j<visitsList.size();j++){

					boolean updated=false;
					int count=0;

					String appointmentTempId=visitsList.get(j).getId();
					String customerId=visitsList.get(j).getCustomer().getId();

					Customers customers = new Customers();
					// A customer id containing "TMP" is kept as the temp id with numeric ids 0;
					// otherwise it is parsed (throwing on other text) and given the temp id "TMP_"
					// plus the number.
					if(customerId.contains("TMP")){
						customers.setTempCustomerId(customerId);
						customers.setCustomerId(0);
						customers.setId(0);
					}else{
						customers.setId(Integer.parseInt(customerId));
						customers.setCustomerId(Integer.parseInt(customerId));
						customers.setTempCustomerId("TMP_"+customerId);
					}

					Visits visits;
					if(visitsList.get(j).getId().contains("TMP")){
						String tempJson = new Gson().toJson(visitsList.get(j));
						visits = new Gson().fromJson(tempJson, Visits.class);
						visits.setTempAppointmentId(appointmentTempId);
						visits.setTempCustomerId(customers.getTempCustomerId());
						visits.setCustomerId(customers.getCustomerId());
						// Update time is the current moment formatted in GMT.
						visits.setUpdatedOn(DateTime.GetDateFromTimeStampString(DateTime.getCurrentTimestamp(),"yyyy-MM-dd HH:mm:ss", Constants.ConstaTimeZoneGMT));
						visits.setRecordState(1);
					}else{
						String tempJsonnew = new Gson().toJson(visitsList.get(j));
						visits = new Gson().fromJson(tempJsonnew, Visits.class);
						visits.setTempAppointmentId(appointmentTempId);
						visits.setCustomerId(customers.getCustomerId());
						visits.setTempCustomerId(customers.getTempCustomerId());
						visits.setUpdatedOn(DateTime.GetDateFromTimeStampString(DateTime.getCurrentTimestamp(),"yyyy-MM-dd HH:mm:ss", Constants.ConstaTimeZoneGMT));
						visits.setRecordState(2);
					}

					if(list.size()>0){
						for(int k=0;k<list.size();k++){
							if(visits.getTempAppointmentId().equalsIgnoreCase(list.get(k).getTempAppointmentId())){
								count=k;
								updated=true;
								break;
							}else{
								updated=false;
							}
						}
						if(updated){
							Visits appointment = list.get(count);
							// For status 0 or 1 the check-in time is copied only when present and
							// non-empty, along with status, date and send time; status 2 copies
							// status, check-in and check-out.
							if(visits.getStatus()==0 || visits.getStatus()==1){
								if (visits.getScheckInTime()!=null && !(visits.getScheckInTime().equalsIgnoreCase("")))
									appointment.setScheckInTime(visits.getScheckInTime());
								appointment.setStatus(visits.getStatus());
								appointment.setSdateTime(visits.getSdateTime());
								appointment.setSendTime(visits.getSendTime());
							}
							if(visits.getStatus()==2){
								appointment.setStatus(visits.getStatus());
								appointment.setScheckInTime(visits.getScheckInTime());
								appointment.setScheckOutTime(visits.getScheckOutTime());
							}
							// An outcome other than 0 copies outcome, description,
							// next-appointment flag and type into the merged record.
							if(visits.getOutcome()!=0){ //outcome
								appointment.setOutcome(visits.getOutcome());
								appointment.setOutcomeDescription(visits.getOutcomeDescription());
								appointment.setHasNextAppointment(visits.isHasNextAppointment());
								appointment.setType(visits.getType());
							}
							list.set(count,appointment);
						}else{
							list.add(visits);
						}
					}else{
						list.add(visits);
					}
				}
			}
		}catch(Exception e){
			DebugFile.generateFieldSenseDebugLog("Exception in getPreviousAppointmentData..."+e.toString());
		}
		return list;
	}
	
	/**
	 * Turns offline Customer rows into Customers records. Ids containing "TMP" become new records
	 * with id "0", the original id kept as temp id and state 1; other ids are parsed as the
	 * numeric customer id, given the temp id "TMP_" plus the id and state 2. Each record gets the
	 * last known coordinates and the current time in the local zone.
	 */
	public List<Customers> getPreviousCustomerData(Context mContext)
	{
		String TemporaryID ="";
		
		DatabaseHandler db = new DatabaseHandler(mContext);
		List<Customer> customerList = db.fnGetOfflineCustomersFromDB();
		List<Customers> list = new ArrayList<Customers>();
		DateTime date = new DateTime();
		if(customerList.size()>0)
		{
			for(int j = 0; j < customerList.size(); j++)
			{
				TemporaryID = String.valueOf(customerList.get(j).getId());

				double lasknownLatitude = customerList.get(j).getLasknownLatitude();
				double lasknownLangitude = customerList.get(j).getLasknownLangitude();

				Customers customer = new Customers();
				if(String.valueOf(customerList.get(j).getId()).contains("TMP"))
				{
					TemporaryID = String.valueOf(customerList.get(j).getId());
					String tempJson = new Gson().toJson(customerList.get(j));
					Customer offlinCustomer = new Gson().fromJson(tempJson,Customer.class);
					offlinCustomer.setId("0");

					tempJson = new Gson().toJson(offlinCustomer);
					customer = new Gson().fromJson(tempJson,Customers.class);
					customer.setTempCustomerId(TemporaryID);
					customer.setLastknownLatitude(lasknownLatitude);
					customer.setLastknownLangitude(lasknownLangitude);
					customer.setUpdatedOn(DateTime.GetDateFromTimeStampString(DateTime.getCurrentTimestamp(),"yyyy-MM-dd HH:mm:ss", Constants.ConstaTimeZoneLocal));
					customer.setRecordState(1);
				}
				else
				{
					String tempJson = new Gson().toJson(customerList.get(j));
					customer = new Gson().fromJson(tempJson,Customers.class);
					customer.setCustomerId(Integer.parseInt(TemporaryID));
					customer.setTempCustomerId("TMP_"+TemporaryID);
					customer.setLastknownLatitude(lasknownLatitude);
					customer.setLastknownLangitude(lasknownLangitude);
					customer.setUpdatedOn(DateTime.GetDateFromTimeStampString(DateTime.getCurrentTimestamp(),"yyyy-MM-dd HH:mm:ss", Constants.ConstaTimeZoneLocal));
					customer.setRecordState(2);
				}

				list.add(customer);
			}
		}
		return list;
	}
	
	/**
	 * Copies every attendance record into the dummy attendance table; the JSON round trip moves
	 * only fields whose names match between the two model classes. Any exception is printed and
	 * the copy is skipped.
	 */
	public static void copyAttendanceDataToDummyData (Context mContext){
		try {
		DatabaseHandler mDbLocalDataStore=new DatabaseHandler(mContext);
		List<Attendance> alOfflineData = mDbLocalDataStore.getAllAttendanceRecords();
		DebugFile.generateFieldSenseDebugLog("Attendance list to copy"+alOfflineData.size());
		Gson gson = new Gson();
		String json = gson.toJson(alOfflineData);
		Type listType = new TypeToken<List<DummyAttendance>>(){}.getType();
		List<DummyAttendance> performance = gson.fromJson(json, listType);
			
		mDbLocalDataStore.insertDummyData(performance);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Prepares all stored attendance rows and posts them, with the legacy rows from
	 * getPreviousAttendaceData, to completeoffline/attendances/V2. On a "SUCCESS" reply the legacy
	 * punch rows are deleted, the sync time is saved and each returned attendance is inserted as
	 * synced; an empty returned list starts this whole method again.
	 */
	public static void UploadPunchEntryForDataBase(Context mContext){
		try {
			DatabaseHandler mDbLocalDataStore = new DatabaseHandler(mContext);
			SharedPreferences localdatastore = SharePref.loadSavedPreferences(mContext);
			List<Attendance> attendanceList = mDbLocalDataStore.getAllAttendance();
			Location mlocation = null;
			LocationTrackService locationService = new LocationTrackService();
			TimeZone tz = TimeZone.getDefault();
			   for(Attendance obj : attendanceList)
			   {
				    // cast longitude and latitude is not 0.00 then call a google api
					if(obj.getPunchInLatitude() != 0.00 && obj.getPunchInLongitude() != 0.00)
					{
						// condition check address is null or empty
						if(obj.getPunchInLocation().equalsIgnoreCase(""))
						{
							 mlocation = new Location("");
							 mlocation.setLatitude(obj.getPunchInLatitude());
							 mlocation.setLongitude(obj.getPunchInLongitude());
							 String address = locationService.resolveAddress(mlocation,null,true,mContext);
							 obj.setPunchInLocation(address);	
						}
					}
					// Each row carries the device's default time zone id, e.g. "Europe/Paris".
					obj.setTimeZone(tz.getID());
					
					// cast longitude and latitude is not 0.00 then call a google api
					if(obj.getPunchOutLatitude() != 0.00 && obj.getPunchOutLongitude() != 0.00)
					{
						// condition check address is null or empty
						if(obj.getPunchOutLocation().equalsIgnoreCase("")){
							 mlocation = new Location("");
							 mlocation.setLatitude(obj.getPunchOutLatitude());
							 mlocation.setLongitude(obj.getPunchOutLongitude());
							 String address = locationService.resolveAddress(mlocation, null, true, mContext);
							 obj.setPunchOutLocation(address);	
						}
					}
					obj.setDeviceIMEI(localdatastore.getString("deviceIMEI", ""));
					String manufacturer = localdatastore.getString("device_name","");
					obj.setDevice_name(getDevice());
			   }
			
		   //To get all previous attendance data
			attendanceList.addAll(getPreviousAttendaceData(mContext));

			// Last attendance sync time, "0" when none has been saved, sent with the current time
			// so the server can decide what to return.
			lastSyncTime=localdatastore.getString(Constants.LastSyncTimeForAttendance, "0");

			OfflineDataModel model = new OfflineDataModel();
			model.setCurrentTime(String.valueOf(DateTime.getCurrentTimestamp()));
			model.setLastSyncTime(lastSyncTime);
			model.setAttendance(attendanceList);
			Gson gsonPlcaes = new Gson();

			String bodyResponce = gsonPlcaes.toJson(model);
			Log.d("bodyResponce", bodyResponce);
			JSONObject jsonBody = new JSONObject(bodyResponce);

			DebugFile.generateFieldSenseDebugLog("CommonValues...PunchEntry Body from databse version="+bodyResponce);
			DebugFile.generateFieldSenseDebugLog("CommonValues...PunchEntry request from database upgrade Body=");
			new GetServiceCall(mContext,"completeoffline/attendances/V2",GetServiceCall.TYPE_POSTJSON,GetServiceCall.TYPE_POST,
					jsonBody,true, Request.Priority.IMMEDIATE) {
				@Override
				public void response(String result) {
					super.response(result);
					Log.d("Responce", result);
					DebugFile.generateFieldSenseDebugLog("CommonValues PunchEntry response  from database" + result);
						UserResult user = new Gson().fromJson(result, UserResult.class);
						if (user.getStatus().equalsIgnoreCase("SUCCESS")) {
							// Local punch rows are deleted only on a SUCCESS reply.
							mDbLocalDataStore.deleteAllPunchIn();
							SharePref.savePreferences(mContext, Constants.LastSyncTimeForAttendance, String.valueOf(DateTime.getCurrentTimestamp()));

								Object userinfo = user.getResult();
								String dataInfo = new Gson().toJson(userinfo);

							DebugFile.generateFieldSenseDebugLog("CommonValues PunchEntry response  from data" + dataInfo);
								OfflineResponceModel offlineResponceModel = new Gson().fromJson(dataInfo, OfflineResponceModel.class);
								ArrayList<Attendance> attendances = offlineResponceModel.getAttendances();
							if (attendances.size() > 0) {

								for (int i=0;i<attendances.size();i++){

									DateTime date = new DateTime();
									// Each returned calDate is fixed at 08:00 local time and
									// converted to a Date for the calendar field.
									Date formatDate=DateTime.changeDateTimeGivenFormat2Date(date.DateTimeStamp(attendances.get(i).getCalDate()+ " 08:00", "yyyy-MM-dd hh:mm", 0, Constants.ConstaTimeZoneLocal, 0),"yyyy-MM-dd hh:mm",Constants.ConstaTimeZoneLocal);

									attendances.get(i).setCalenderDate(formatDate);

									attendances.get(i).setUserId(getUserData(mContext).getUserId());
									attendances.get(i).setAttendanceId(attendances.get(i).getAttendanceId());
									attendances.get(i).setSynced(true);
									attendances.get(i).setPunchoutReset(false);
									attendances.get(i).setErrorState(false);
									// Returned rows take the locally saved shift id and current
									// app version before insert.
									attendances.get(i).setShiftId(localdatastore.getInt(Constants.ShiftId,0));
									attendances.get(i).setAppVersion(getAppVersion(mContext));
									mDbLocalDataStore.insertAttendance(attendances.get(i));
								}
							}else{
								CommonValues.UploadPunchEntryForDataBase(mContext);
							}

						} else {
							DebugFile.generateFieldSenseDebugLog("CommonValues...PunchEntry updation error" + result + "...passdata=" + jsonBody);
						}
				}

				@Override
				public void error(VolleyError err) { 	
					super.error(err);
					// A network error ends the upload; the rows stay stored for the next sync to send.
					DebugFile.generateFieldSenseDebugLog("CommonValues...PunchEntry updation VolleyError"+err.toString());
				}
			}.start();
		} catch (Exception e) {
			e.printStackTrace();
			DebugFile.generateFieldSenseDebugLog("CommonValues..UploadPunchEntry Exception " + e.toString());
		}
	}



	/**
	 * Same copy as copyAttendanceDataToDummyData but into the alpha dummy table; exceptions are
	 * printed and skipped.
	 */
	public static void copyAttendanceDataToDummyAlphaData (Context mContext) {
	try {
		DatabaseHandler mDbLocalDataStore = new DatabaseHandler(mContext);
		List<Attendance> alOfflineData = mDbLocalDataStore.getAllAttendanceRecords();
		DebugFile.generateFieldSenseDebugLog("Attendance list to copy" + alOfflineData.size());
		Gson gson = new Gson();
		String json = gson.toJson(alOfflineData);
		Type listType = new TypeToken<List<AlphaAttendance>>() {
		}.getType();
		List<AlphaAttendance> performance = gson.fromJson(json, listType);

		mDbLocalDataStore.insertAlphaDummyData(performance);
	}catch(Exception e){
		e.printStackTrace();
	}
	}
	
	
	/**
	 * Restores the alpha temp table into the real attendance table through the same JSON round
	 * trip.
	 */
	public static void copyDataToOriginalAttendanceData (Context mContext){
		try {
		DatabaseHandler mDbLocalDataStore=new DatabaseHandler(mContext);
		List<AlphaAttendance> alOfflineData = mDbLocalDataStore.getAllTempData();
		DebugFile.generateFieldSenseDebugLog("TOtalREcords"+alOfflineData.size());
		Gson gson = new Gson();
		String json = gson.toJson(alOfflineData);
		Type listType = new TypeToken<List<Attendance>>(){}.getType();
		List<Attendance> performance = gson.fromJson(json, listType);
			
		mDbLocalDataStore.insertoriginalData(performance);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Copies attendance rows into the dummy attendance table by field-name mapping through JSON.
	 */
	public static void copyDataToDummyData (Context mContext){
		try {
		DatabaseHandler mDbLocalDataStore=new DatabaseHandler(mContext);
		List<Attendance> alOfflineData = mDbLocalDataStore.getAllAttendanceRecords();
		DebugFile.generateFieldSenseDebugLog("Attendance list to copy"+alOfflineData.size());
		Gson gson = new Gson();
		String json = gson.toJson(alOfflineData);
		Type listType = new TypeToken<List<DummyAttendance>>(){}.getType();
		List<DummyAttendance> performance = gson.fromJson(json, listType);
			
		mDbLocalDataStore.insertDummyData(performance);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Copies visit rows into the dummy visit table by the same JSON mapping.
	 */
	public static void copyDataToVisitsDummyData (Context mContext){
		try {
		DatabaseHandler mDbLocalDataStore=new DatabaseHandler(mContext);
		List<Visits> alOfflineData = mDbLocalDataStore.getAllVisitsRecords();
		
		Gson gson = new Gson();
		String json = gson.toJson(alOfflineData);
		Type listType = new TypeToken<List<DummyVisits>>(){}.getType();
		List<DummyVisits> dummyVisits = gson.fromJson(json, listType);
			
		mDbLocalDataStore.insertDummyDataForVisits(dummyVisits);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Copies note rows into the dummy note table.
	 */
	public static void copyDataToNoteDummyData (Context mContext){
		try {
		DatabaseHandler mDbLocalDataStore=new DatabaseHandler(mContext);
		List<Note> alOfflineData = mDbLocalDataStore.getAllNoteRecords();
		
		Gson gson = new Gson();
		String json = gson.toJson(alOfflineData);
		Type listType = new TypeToken<List<DummyNote>>(){}.getType();
		List<DummyNote> dummyNotes = gson.fromJson(json, listType);
			
		mDbLocalDataStore.insertDummyDataForNote(dummyNotes);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Copies leave summary rows into the dummy leave table.
	 */
	public static void copyDataToLeaveSummaryDummyData (Context mContext){
		try {
		DatabaseHandler mDbLocalDataStore=new DatabaseHandler(mContext);
		List<LeaveSummary> alOfflineData = mDbLocalDataStore.getAllLeaveRecords();
		
		Gson gson = new Gson();
		String json = gson.toJson(alOfflineData);
		Type listType = new TypeToken<List<DummyLeave>>(){}.getType();
		List<DummyLeave> dummyLeaves = gson.fromJson(json, listType);
			
		mDbLocalDataStore.insertDummyDataForLeave(dummyLeaves);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Restores notes from the dummy note table into the real note table.
	 */
	public static void copyDataToOriginalNoteData (Context mContext){
		try {
		DatabaseHandler mDbLocalDataStore=new DatabaseHandler(mContext);
		List<DummyNote> alOfflineData = mDbLocalDataStore.getAllRecordsDummyNotetable();
		DebugFile.generateFieldSenseDebugLog("TOtalREcords"+alOfflineData.size());
		Gson gson = new Gson();
		String json = gson.toJson(alOfflineData);
		Type listType = new TypeToken<List<Note>>(){}.getType();
		List<Note> performance = gson.fromJson(json, listType);
			
		mDbLocalDataStore.insertoriginalNoteData(performance);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Restores leave summaries from the dummy leave table into the real one.
	 */
	public static void copyDataToOriginalLeaveData (Context mContext){
		try {
		DatabaseHandler mDbLocalDataStore=new DatabaseHandler(mContext);
		List<DummyLeave> alOfflineData = mDbLocalDataStore.getAllRecordsDummyLeavetable();
		DebugFile.generateFieldSenseDebugLog("TOtalREcords"+alOfflineData.size());
		Gson gson = new Gson();
		String json = gson.toJson(alOfflineData);
		Type listType = new TypeToken<List<LeaveSummary>>(){}.getType();
		List<LeaveSummary> performance = gson.fromJson(json, listType);
			
		mDbLocalDataStore.insertoriginalLeaveData(performance);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Copies submitted forms into the dummy form table.
	 */
	public static void copyformDataToDummyData (Context mContext){
		try {
		DatabaseHandler mDbLocalDataStore=new DatabaseHandler(mContext);
		List<SubmitForms> submittedForms = mDbLocalDataStore.getSubmittedForms();
		Gson gson = new Gson();
		String json = gson.toJson(submittedForms);
		Type listType = new TypeToken<List<DummyForm>>(){}.getType();
		List<DummyForm> dummyforms = gson.fromJson(json, listType);
			
		mDbLocalDataStore.insertDummyFormData(dummyforms);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Restores attendance from the dummy attendance table into the real one.
	 */
	public static void copyDataToOriginalData (Context mContext){
		try {
		DatabaseHandler mDbLocalDataStore=new DatabaseHandler(mContext);
		List<DummyAttendance> alOfflineData = mDbLocalDataStore.getAllRecordsDummytable();
		DebugFile.generateFieldSenseDebugLog("TOtalREcords"+alOfflineData.size());
		Gson gson = new Gson();
		String json = gson.toJson(alOfflineData);
		Type listType = new TypeToken<List<Attendance>>(){}.getType();
		List<Attendance> performance = gson.fromJson(json, listType);
			
		mDbLocalDataStore.insertoriginalData(performance);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Restores visits from the dummy visit table into the real visit table.
	 */
	public static void copyDataToOriginalDataToVisit (Context mContext){
		try {
		DatabaseHandler mDbLocalDataStore=new DatabaseHandler(mContext);
		List<DummyVisits> alOfflineData = mDbLocalDataStore.getAllRecordsFromDummyVisitTable();
		Gson gson = new Gson();
		String json = gson.toJson(alOfflineData);
		Type listType = new TypeToken<List<Visits>>(){}.getType();
		List<Visits> performance = gson.fromJson(json, listType);
			
		mDbLocalDataStore.insertoriginalDataToVisits(performance);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Restores submitted forms from the dummy form table into the real form table.
	 */
	public static void copyDataFOrmToOriginalData (Context mContext){
		try {
		DatabaseHandler mDbLocalDataStore=new DatabaseHandler(mContext);
		List<DummyForm> alOfflineData = mDbLocalDataStore.getAllRecordsFromDummytable();
		Gson gson = new Gson();
		String json = gson.toJson(alOfflineData);
		Type listType = new TypeToken<List<SubmitForms>>(){}.getType();
		List<SubmitForms> performance = gson.fromJson(json, listType);
			
		mDbLocalDataStore.insertoriginalFOrmData(performance);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds a list for a leave type picker: first a placeholder entry with id 0 and the localized
	 * "Leave Type" label, then one entry per leave type in the database, in database order.
	 */
	public static ArrayList<LeavePojo> getLeaveTypes(Context mcontext)
	{
		DatabaseHandler mDb = new DatabaseHandler(mcontext);
		List<LeaveMaster> arAllLeavesType = new ArrayList<LeaveMaster>();
		LeavePojo elment;
		elment = new LeavePojo();
		ArrayList<LeavePojo> alLeaveType = new ArrayList<LeavePojo>();
		arAllLeavesType = mDb.getAllLeaveType();
		
		elment = new LeavePojo();
		elment.setLeaveId(0);
		elment.setLeaveType(mcontext.getResources().getString(R.string.Leave_Type));
		alLeaveType.add(elment);
		
		for (LeaveMaster leaveMaster : arAllLeavesType)
		{
			elment = new LeavePojo();
			elment.setLeaveId(leaveMaster.getLeaveTypeId());
			elment.setLeaveType(leaveMaster.getLeaveType());
			alLeaveType.add(elment);
		}
		return alLeaveType;
	}
	
	/**
	 * Whole days between two dates, ignoring time of day: both are formatted to dd/MM/yyyy and
	 * parsed back to local midnight, then the millisecond gap is divided by 86,400,000. Example:
	 * evening of one day to morning two days later gives 2; a to before from gives a negative
	 * count; a parse error leaves 0.
	 */
	public static int getDaysDifferenceBetweenTwoDate(Date from,Date to)
	{
		int dateDiff=0;
		SimpleDateFormat dfDate  = new SimpleDateFormat("dd/MM/yyyy");
		String fromDate=dfDate.format(from);
		String toDate=dfDate.format(to);

		try {

		    Date d1 = dfDate.parse(fromDate);
		    Date d2 = dfDate.parse(toDate);

		    long diff = d2.getTime() - d1.getTime();
		    float days = diff / (1000 * 60 * 60 * 24);
		    dateDiff = (int) days;

		    System.out.println("Number of Days between dates: "+days);
		}
		catch (Exception e) {
		    e.printStackTrace();
		}
		return dateDiff;
	}

	/**
	 * Week counters shared by getWeeksOfCurrentMonth and reset to 0 after each month scan.
	 */
	static int weekCounter=0,monthCounter=0;
	
	/**
	 * Returns a map with the single key "week" whose list holds "week,day" strings for weekend
	 * days falling in the range. Saturday and Sunday are the weekend; in the start month each
	 * Saturday starts a new week number, in the end month each Sunday does. Example for a month
	 * beginning on Saturday with the whole range inside it: the 1st gives "1,1", the 2nd "1,2",
	 * the 8th "2,8".
	 */
	public static HashMap<String, ArrayList<String>> getWeeksOfCurrentMonth(Context context,Date startDate,Date endDate) {
		ArrayList<Integer> weekDays = new ArrayList<Integer>(); 
		weekDays.add(Calendar.SATURDAY);
		weekDays.add(Calendar.SUNDAY);
		
		int weekDay1 = 0;
		int weekDay2 = 0;
		for(int index = 0; index < weekDays.size(); index++)
		{
			if(index == 1)
			{
				weekDay2 = weekDays.get(index);
			}
			else
			{
				weekDay1 = weekDays.get(index);
			}
			
		}

			HashMap<String, ArrayList<String>> arMonthWeeks = new HashMap<String, ArrayList<String>>();
			HashMap<String, ArrayList<String>> arMonthWeeks2 = new HashMap<String, ArrayList<String>>();
			
			ArrayList<String> arDates=new ArrayList<String>();
			try
			{
				Calendar c1 = Calendar.getInstance();
				// format leaves the formatter's calendar set to startDate, so cc starts from that
				// instant; only its year and month are read before moving to day 1.
				SimpleDateFormat df = new SimpleDateFormat("yyyy/mm/dd");
				String currentDate = df.format(startDate);
				Calendar cc = df.getCalendar();
				
				// Date range between taken
				SimpleDateFormat fmt4 = new SimpleDateFormat("dd/MM/yyyy");
				List<Date> dates = getDateBetweenTwoDates(fmt4.format(startDate),fmt4.format(endDate));

				// Starting date of month
				int currentYear = cc.get(Calendar.YEAR);
				int currentMonth = cc.get(Calendar.MONTH);
				cc.set(currentYear, currentMonth, 1);

				do
				{
					int day = cc.get(Calendar.DAY_OF_WEEK);
					if (weekDays.size() > 1)
					{
						if(day == weekDay1 || day == weekDay2)
						{
							if (day == weekDay1)
							{
								weekCounter++;
							}

							for(int d=0;d<dates.size();d++)
							{
								// Days match by day-of-month number only, via Date.getDate, not by
								// full date.
								if (cc.get(Calendar.DAY_OF_MONTH)==dates.get(d).getDate())
								{
									arDates.add(weekCounter + ","+ cc.get(Calendar.DAY_OF_MONTH));
								}
							}
						}
					}
					else
					{
						if (day == weekDay1)
						{
							weekCounter++;
							for(int d=0;d<dates.size();d++)
							{
								if (cc.get(Calendar.DAY_OF_MONTH)==dates.get(d).getDate())
								{
									arDates.add(weekCounter + ","+ cc.get(Calendar.DAY_OF_MONTH));
								}
							}
						}

					}
					cc.add(Calendar.DATE, 1);
				}while (cc.get(Calendar.MONTH) == currentMonth);
				
				weekCounter = 0;
				arMonthWeeks.put("week",arDates);
				
				Calendar c2 = Calendar.getInstance();
				SimpleDateFormat df2 = new SimpleDateFormat("yyyy/mm/dd");
				String currentDate2 = df2.format(endDate);
				Calendar cc2 = df2.getCalendar();

				int ny = cc2.get(Calendar.YEAR);
				int nn = 1;
				int nd = cc2.get(Calendar.MONTH);
				cc2.set(ny, nd, nn);
				// When the range crosses into another month, the end month is scanned too,
				// appending to the same arDates list; arMonthWeeks2 then holds the start-month
				// entries followed by the end-month entries.
				if(startDate.getMonth() !=endDate.getMonth())
				{
					do{
						int day = cc2.get(Calendar.DAY_OF_WEEK);
						if (weekDays.size() > 1)
						 {
							if(day == weekDay1 || day == weekDay2)
							{
								if(day == weekDay2)
								{
									monthCounter++;
								}

								for(int d=0;d<dates.size();d++)
								{
									if (cc2.get(Calendar.DAY_OF_MONTH)==dates.get(d).getDate())
									{
										arDates.add(monthCounter + ","+ cc2.get(Calendar.DAY_OF_MONTH));
									}
								}
							}
						}
						else
						{
							 if(day == weekDay1)
							 {
								monthCounter++;

								for(int d=0;d<dates.size();d++)
								{
									if (cc2.get(Calendar.DAY_OF_MONTH)==dates.get(d).getDate())
									{
										arDates.add(monthCounter + ","+ cc2.get(Calendar.DAY_OF_MONTH));
									}
								}
							}
						}
						 cc2.add(Calendar.DATE, 1);
					}
					while (cc2.get(Calendar.MONTH) == nd);
				}

				monthCounter = 0;	
				arMonthWeeks2.put("week",arDates);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			if(startDate.getMonth() !=endDate.getMonth())
			{
			return arMonthWeeks2;
			}
			else{
				return arMonthWeeks;
			}
	}
	
	/**
	 * Maps each weekly-off day name to its Calendar constant (Sunday 1 through Saturday 7,
	 * case-insensitive). day is not reset per entry, so an unmatched name repeats the previous
	 * value, or 0 for the first entry.
	 */
	public static ArrayList<Integer> dayCount(Context context)
	{
		ArrayList<Integer> resData = new ArrayList<Integer>();
		DatabaseHandler mDb = new DatabaseHandler(context);
		List<Shift_WeekOff> alWeekOff = mDb.getDayFromShiftWeekOff();
		int day = 0;
		for(Shift_WeekOff shiftWeekOff : alWeekOff)
		{
			if (shiftWeekOff.getDay().equalsIgnoreCase("Sunday"))
			{
				day = 1;
			}
			else if (shiftWeekOff.getDay().equalsIgnoreCase("Monday"))
			{
				day = 2;
			}
			else if (shiftWeekOff.getDay().equalsIgnoreCase("Tuesday"))
			{
				day = 3;
			}
			else if (shiftWeekOff.getDay().equalsIgnoreCase("Wednesday"))
			{
				day = 4;
			}
			else if (shiftWeekOff.getDay().equalsIgnoreCase("Thursday"))
			{
				day = 5;
			}
			else if (shiftWeekOff.getDay().equalsIgnoreCase("Friday"))
			{
				day = 6;
			}
			else if (shiftWeekOff.getDay().equalsIgnoreCase("Saturday"))
			{
				day = 7;
			}
			resData.add(day);
		}
		return resData;
	}
	
	/**
	 * Lists every date from startDate to endDate inclusive, both "dd/MM/yyyy", stepping 24 hours
	 * and normalizing each back to local midnight; dates three days apart give four entries. A
	 * parse error on the inputs returns an empty list.
	 */
	public static List<Date> getDateBetweenTwoDates(String startDate,String endDate)
	{
		List<Date> dates = new ArrayList<Date>();
		List<Date> searchedDates = new ArrayList<Date>();
		DateFormat formatter ; 

		try
		{
			formatter = new SimpleDateFormat("dd/MM/yyyy");
			Date  startingDate = formatter.parse(startDate);
			Date  endingDate = formatter.parse(endDate);

			long interval = 24*1000 * 60 * 60; // 1 day in millis
			long endTime =endingDate.getTime() ;
			long curTime = startingDate.getTime();
	
			while (curTime <= endTime)
			{
				dates.add(new Date(curTime));
				curTime += interval;
			}
	
			for(int i=0;i<dates.size();i++)
			{
				 Date lDate =dates.get(i);
				 String ds = formatter.format(lDate);
				 searchedDates.add(formatter.parse(ds));
			}
	     }
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return searchedDates;
	}
	
	/**
	 * EditText with view id = field id + 100000, e.g. "7" gives 100007; a non-numeric id throws
	 * NumberFormatException. The offsets used by these builders are 100000 for inputs, 170000 for
	 * labels, 190000 for the date container and 200000 for the date label, so callers can find
	 * each view by field id.
	 */
	@SuppressLint("InflateParams")
	public static  EditText getShorttext(String mCustomFieldData, Context context){
		EditText edt;
		edt= new EditText(context);
		edt.setHintTextColor(Color.LTGRAY);
		edt.setId(Integer.parseInt(mCustomFieldData)+100000);
		edt.setTextColor(Color.BLACK);
		edt.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		RelativeLayout.LayoutParams params  = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		edt.setLayoutParams(params);
		return edt;
	}

	@SuppressLint("InflateParams")
	public static  EditText getLongtext(String mCustomFieldData, Context context){
		EditText edt;
		edt= new EditText(context);
		edt.setHintTextColor(Color.LTGRAY);
		edt.setTextSize(22f);
		edt.setTextColor(Color.BLACK);
		edt.setId(Integer.parseInt(mCustomFieldData)+100000);
		edt.setTag(Integer.parseInt(mCustomFieldData));
		RelativeLayout.LayoutParams params  = new
				RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		edt.setLayoutParams(params);
		edt.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		return edt;
	}

	@SuppressLint("InflateParams")
	public static  TextInputLayout getdropdown(String mCustomFieldData, Context context){
		// dropdown //
		ArrayList<String> array=new ArrayList<String>();
		// The adapter starts empty; callers fill it through the spinner's adapter. The
		// LinearLayoutCompat params set first are replaced by param before the spinner is added.
		ArrayAdapter<String> languageAdapter = new ArrayAdapter<String>(context,android.R.layout.simple_spinner_item, array);
		languageAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		param.setMargins(0, 40, 0, 40);

		Spinner spinner= new Spinner(context);
		spinner.setLayoutParams(new LinearLayoutCompat.LayoutParams(
				LinearLayoutCompat.LayoutParams.MATCH_PARENT,18));
		spinner.setAdapter(languageAdapter);
		spinner.setId(Integer.parseInt(mCustomFieldData)+100000);
		spinner.setLayoutParams(param);

		TextInputLayout textLayout = new TextInputLayout(context);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		textLayout.setLayoutParams(params);
		textLayout.addView(spinner,param);

		///drop end////
		return textLayout;
	}

	/**
	 * Label view with id and tag both field id + 170000, wrapped in a TextInputLayout.
	 */
	public static  TextInputLayout getTextview(String TextViewFieldData, Context context){

		TextView txtView;
		txtView= new TextView(context);
		txtView.setId(Integer.parseInt(TextViewFieldData)+170000);
		txtView.setTag(Integer.parseInt(TextViewFieldData)+170000);
		txtView.setTextSize(18f);
		txtView.setTextColor(Color.BLACK);
		
		txtView.setPadding(0, 10, 0, 0);
		txtView.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		RelativeLayout.LayoutParams llparam = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		llparam.setMargins(10,0, 0,10);
		txtView.setLayoutParams(llparam);

		TextInputLayout textLayout = new TextInputLayout(context);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		textLayout.setLayoutParams(params);
		textLayout.addView(txtView,llparam);

		return textLayout;
	}

	/**
	 * Numeric input: id and tag both field id + 100000, keyboard limited to numbers.
	 */
	@SuppressLint("InflateParams")
	public static  EditText getEdittext_Number(String NumberFieldData, Context context){
		EditText edt;
		edt = new EditText(context);
		edt.setHintTextColor(Color.BLACK);
		edt.setId(Integer.parseInt(NumberFieldData)+100000);
		edt.setTag(Integer.parseInt(NumberFieldData)+100000);
		edt.setTextSize(22f);
		edt.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		edt.setInputType(InputType.TYPE_CLASS_NUMBER);
		edt.setTextColor(Color.BLACK);
		RelativeLayout.LayoutParams params  = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		edt.setLayoutParams(params);
		return edt;
	}

	/**
	 * Vertical container (id + 190000) holding a date label (id + 200000) above an input (id +
	 * 100000); both children share one layout params object with a 10px bottom margin.
	 */
	@SuppressLint("InflateParams")
	public static LinearLayout getDate(String mCustomFieldData, Context context){

		LinearLayout linearDateParent = new LinearLayout(context);
		linearDateParent.setOrientation(LinearLayout.VERTICAL);
		linearDateParent.setLayoutParams(new LinearLayoutCompat.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		linearDateParent.setId(Integer.parseInt(mCustomFieldData)+190000);
		
		//Date
		TextView txtDate;
		txtDate= new TextView(context);
		txtDate.setLayoutParams(new LinearLayoutCompat.LayoutParams(
				LinearLayoutCompat.LayoutParams.MATCH_PARENT,
				LinearLayoutCompat.LayoutParams.WRAP_CONTENT));	
		txtDate.setTextColor(Color.BLACK);	
		txtDate.setTextSize(18f);
		txtDate.setPadding(0, 30, 0, 0);
		txtDate.setId(Integer.parseInt(mCustomFieldData)+200000);

		RelativeLayout.LayoutParams llparam = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		llparam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		llparam.setMargins(0, 0, 0, 10);
		txtDate.setLayoutParams(llparam);	
		txtDate.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		linearDateParent.addView(txtDate);
		
		EditText txtDate2;
		txtDate2= new EditText(context);
		txtDate2.setHintTextColor(Color.LTGRAY);
		txtDate2.setId(Integer.parseInt(mCustomFieldData)+100000);
		txtDate2.setTextColor(Color.BLACK);
		txtDate2.setLayoutParams(llparam);
		linearDateParent.addView(txtDate2);
		
		return  linearDateParent;
}

/**
 * Button with the caller's id used as is, full width, white text.
 */
@SuppressLint("InflateParams")
public static Button getButton(Integer btnId,String btnLable, Context context){

	Button btnCustomer;
	btnCustomer= new Button(context);
	btnCustomer.setLayoutParams(new LinearLayoutCompat.LayoutParams(
			LinearLayoutCompat.LayoutParams.MATCH_PARENT,LinearLayoutCompat.LayoutParams.WRAP_CONTENT));
	btnCustomer.setText(btnLable);
	btnCustomer.setId(btnId);
	btnCustomer.setTextSize(20f);
	btnCustomer.setHeight(50);
	btnCustomer.setPadding(0, 5, 0, 2);

	RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
	btnCustomer.setLayoutParams(params);
	btnCustomer.setTextColor(Color.WHITE);
	return btnCustomer;
	}

/**
 * CheckBox with id = field id + 100000.
 */
@SuppressLint("InflateParams")
public static  CheckBox getCheckBox(String CheckBoxFieldData, Context context){
	CheckBox checkBox;
	checkBox= new CheckBox(context);
	checkBox.setPadding(0, 20, 0, 20);
	checkBox.setClickable(true);
	checkBox.setTextSize(18f);
	checkBox.setId(Integer.parseInt(CheckBoxFieldData)+100000);
	RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
			LinearLayout.LayoutParams.WRAP_CONTENT);
	checkBox.setLayoutParams(params);
	return checkBox;
}
	/**
	 * Looks only at the first leave and its first image and resets the image cursor to 0. A first
	 * image URL containing "http" is taken as already uploaded and the leaves are sent straight
	 * away; otherwise the images are uploaded one by one before sending. leaveList must not be
	 * empty.
	 */
	public static void checkLeaveImages(final List<Leave> leaveList, final Context context, final boolean callback){

		final DatabaseHandler db = new DatabaseHandler(context);

		List<LeaveImages> leaveImages = leaveList.get(0).getAllLeaveImages();
		if(leaveImages !=null && leaveImages.size() > 0) {
			expenseImageListIndex = 0;
			String filePaths = leaveImages.get(0).getImageURL();
			// images that already have a server url are sent directly, otherwise they are uploaded first
			if( filePaths.contains("http") ){
				checkOfflineLeaves(db, context, leaveList, callback);
			} else {
				uploadLeaveImages(leaveImages, db, context, leaveList, callback);
			}
		} else {
			checkOfflineLeaves(db, context, leaveList, callback);
		}

	}

	/**
	 * GET leaves/leavePushNotification/{leaveId}/{reporting head id}/{action}; on "SUCCESS" the
	 * server's errorMessage text is shown as a toast. Other statuses are ignored, and network
	 * errors only go to the debug log.
	 */
	public static void getLeaveActionAPI(final Context tContext, String leaveId, int leaveAction){
			try {
				String url="leaves/leavePushNotification/"+leaveId+"/"+Constants.notiReportingHeadId+"/"+leaveAction;

				new GetServiceCall(tContext,url,GetServiceCall.TYPE_JSONOBJECT, GetServiceCall.TYPE_GET, true, Request.Priority.IMMEDIATE){
					@Override
					public void response(String response) {
						super.response(response);
						Gson gson = new Gson();
						Result responcest = gson.fromJson(response, Result.class);
						if(responcest.getStatus().equals("SUCCESS")){
							showCustomToast(tContext,responcest.getErrorMessage());
							DebugFile.generateFieldSenseDebugLog("LeaveAction api Error = "+response.toString());
						}
					}

					@Override
					public void error(VolleyError err) {
						super.error(err);
						DebugFile.generateFieldSenseDebugLog("LeaveAction api Error = "+err);
					}
				}.start();
			}catch (Exception e){
				e.printStackTrace();
			}
	}

	/**
	 * Same pattern as getLeaveActionAPI for shift/attendanceChangeNoti/{attendanceId}/{reporting
	 * head id}/{action}.
	 */
	public static void getAttendanceActionAPI(final Context tContext, String attendanceId, int attendanceAction){
		try {
			String url="shift/attendanceChangeNoti/"+attendanceId+"/"+Constants.notiReportingHeadId+"/"+attendanceAction;

			new GetServiceCall(tContext,url,GetServiceCall.TYPE_JSONOBJECT, GetServiceCall.TYPE_GET, true, Request.Priority.IMMEDIATE){
				@Override
				public void response(String response) {
					super.response(response);
					Gson gson = new Gson();
					Result responcest = gson.fromJson(response, Result.class);
					if(responcest.getStatus().equals("SUCCESS")){
						showCustomToast(tContext,responcest.getErrorMessage());
						DebugFile.generateFieldSenseDebugLog("AttendanceAction api Error = "+response.toString());
					}
				}

				@Override
				public void error(VolleyError err) {
					super.error(err);
					DebugFile.generateFieldSenseDebugLog("AttendanceAction api Error = "+err);
				}
			}.start();
		}catch (Exception e){
			e.printStackTrace();
		}
	}

			/**
			 * Progress state for sendBroadCastIntent; updatedValue remembers the last value
			 * broadcast.
			 */
			int progressData = 0;
			List<CustomField> customFielList = new ArrayList<CustomField>();
			int updatedValue=0;

	/**
	 * Broadcasts "SYNC_Count" with the progress only when it changed since the last broadcast,
	 * through CustomFieldActivity's static context.
	 */
	private void sendBroadCastIntent(){
		if(updatedValue != progressData){
			// sending brodcast of percentage upload
			Intent intent = new Intent("SYNC_Count");
			intent.putExtra("progressData", progressData);
			LocalBroadcastManager.getInstance(CustomFieldActivity.context).sendBroadcast(intent);
			updatedValue = progressData;
		}
	}


	/**
	 * Uploads the image at expenseImageListIndex with RetrofitMultipartPost, type "png" for file
	 * type 0 and "" otherwise. On "SUCCESS" it stores a LeaveImages row with the server URL and an
	 * id taken from resultType without its extension, advances the index and recurses for the next
	 * image. After the last one it reloads the new images onto the first leave and calls
	 * checkOfflineLeaves. A non-success reply ends the chain with only the dialog hidden.
	 */
	public static void uploadLeaveImages(final List<LeaveImages> leaveImages, final DatabaseHandler db, final Context context, final List<Leave> leaveList, final boolean callback) {
		final ViewDialog dialog = new ViewDialog(context);
		try {
			dialog.showDialog();
			String type = ""; // 0 = png -> image , 1 = pdf
			if (leaveImages.get(expenseImageListIndex).getFileType() == 0) { // png
				type = "png";
			} else { // pdf
				type = "";
			}
			RetrofitMultipartPost uploadFiles = new RetrofitMultipartPost(context, new File(leaveImages.get(expenseImageListIndex).getImageURL()), type, true);
			uploadFiles.setListener(new RetrofitMultipartPost.MediaCallListener() {
				@Override
				public void callUploadMediaCompleted(ResponsePojo callMediaResult) {

					if (dialog != null && dialog.isShowing())
						dialog.hideDialog();

					if (callMediaResult.status.equals("SUCCESS")) {
						try {

							LeaveImages images = new LeaveImages();
							images.setLeaveTempId(leaveList.get(expenseListIndex).getLeaveTempId());
							images.setFileType(leaveImages.get(expenseImageListIndex).getFileType());
							if (images.getFileType() == 1) { // pdf
								images.setImageURL(callMediaResult.result);
								// resultType is the server's file name; removing the extension
								// leaves the value stored as the image id.
								callMediaResult.resultType = callMediaResult.resultType.replaceAll(".pdf", "");
							} else { //img
								images.setFileType(0);
								images.setImageURL(callMediaResult.result);
								callMediaResult.resultType = callMediaResult.resultType.replaceAll(".png", "");
							}
							images.setId(callMediaResult.resultType);
							images.setRecordState(0);
							db.fnInsertLeaveImage(images);
							expenseImageListIndex++;
							// Recursion carries the chain: each callback starts the next upload,
							// and the equality check below fires once after the final image.
							if (expenseImageListIndex < leaveImages.size())
								uploadLeaveImages(leaveImages, db, context, leaveList, callback);
							if (expenseImageListIndex == leaveImages.size()) {
								Log.d("backsync", "images and pdf uploading completed, now sending offline records");
								DebugFile.generateFieldSenseDebugLog("CommonValues" + "images and pdf uploading completed, now sending offline records");
								List<LeaveImages> newImageSend = db.fnGetNewImageLeave(images);
								leaveList.get(0).setAllLeaveImages(newImageSend);
								checkOfflineLeaves(db, context, leaveList, callback);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				}
			});
		}catch (Exception e){
			if(dialog.isShowing()){
				dialog.hideDialog();
			}
			e.printStackTrace();
		}

	}


	/**
	 * Posts the leaves to /completeoffline/leaveApplication with the LastSyncOfflineCustomer time.
	 * On "SUCCESS" errored leaves from errorList are stored with an error flag and the first
	 * message is toasted; returned offline leaves and leave summaries are stored. With no errors
	 * it refreshes LeaveActivity's count when callback is true and shows the closing dialog.
	 */
	public static void checkOfflineLeaves(final DatabaseHandler db, final Context context, final List<Leave> leaveList, final boolean callback) {
		try{
			final ViewDialog dialog = new ViewDialog(context);
			dialog.showDialog();

			SharedPreferences localStore = SharePref.loadSavedPreferences(context);
			lastSyncTime = localStore.getString(Constants.LastSyncOfflineCustomer, "0");
			OfflineRequestBodyMap offlineLeaves = new OfflineRequestBodyMap();
			offlineLeaves.setCurrentTime(String.valueOf(DateTime.getCurrentTimestamp()));
			offlineLeaves.setLastSyncTime(lastSyncTime);
			offlineLeaves.setLeaveList(leaveList);

			Gson gson = new Gson();
			String leaveBodyData = gson.toJson(offlineLeaves);
			JSONObject jsonBody = new JSONObject(leaveBodyData);
			Log.e("offlineLeaves: ", jsonBody.toString());
			DebugFile.generateFieldSenseDebugLog("CommonValues...uploading Leaves " + jsonBody.toString());
			new GetServiceCall(context,"/completeoffline/leaveApplication", GetServiceCall.TYPE_POSTJSON, GetServiceCall.TYPE_POST, jsonBody,true, Request.Priority.IMMEDIATE) {
				@Override
				public void response(String result) {
					super.response(result);

					if(dialog!=null && dialog.isShowing())
						dialog.hideDialog();
					Log.e("offlineLeaves:", "response => \n" + result);
					try {
						OfflineLeaveResponse leaveResponse = new Gson().fromJson(result, OfflineLeaveResponse.class);
						List<Leave> tempLeaves = new ArrayList<>();
						if (leaveResponse.status.equalsIgnoreCase("SUCCESS")) {
							String getLeaves;
							ArrayList<Leave> leaves = new ArrayList<Leave>();
							if (leaveResponse.result != null) {

								// for errorList in response to set Database
								if(leaveResponse.result.errorList !=null && leaveResponse.result.errorList.size()>0){
									// Each error entry's mobileObject is converted back into a
									// Leave marked with an error state before the batch is stored.
									for(int  i=0;i<leaveResponse.result.errorList.size();i++){
										getLeaves = gson.toJson(leaveResponse.result.errorList.get(i).mobileObject);
										Leave tempList =gson.fromJson(getLeaves,Leave.class);
										tempList.setErrorState(true);
										tempLeaves.add(tempList);
									}
                                    showCustomToast(context,leaveResponse.result.errorList.get(0).errorMessage);
                                    db.insertLeave(tempLeaves,true);
								}

								if (leaveResponse.result.offlineLeaves !=null && leaveResponse.result.offlineLeaves.size() > 0) {
									// tempLeaves still holds the errored leaves from above, so
									// they are stored again together with the returned leaves.
									tempLeaves.addAll(leaveResponse.result.offlineLeaves);
									db.insertLeave(tempLeaves,true);
									if (leaveResponse.result.leaveSummary !=null && leaveResponse.result.leaveSummary.leaveData.size()>0){
										String leaveSummee =gson.toJson(leaveResponse.result.leaveSummary.leaveData);
										Type listType = new TypeToken<List<LeaveSummary>>() {
										}.getType();
										ArrayList<LeaveSummary> leaveSum =gson.fromJson(leaveSummee, listType);

										db.insertLeaveSummaryList(leaveSum);
									}

									if(leaveResponse.result.errorList.size()==0){
										// callback requires the context to be a LeaveActivity;
										// ShowDialog then finishes the activity when its button is
										// pressed.
										if (callback){
											((LeaveActivity)context).setLeaveCount();
										}

										CommonValues.ShowDialog(context);

									}
								}
							} else {
								showCustomToast(context, leaveResponse.errorMessage);
							}
						} else {
							DebugFile.generateFieldSenseDebugLog("CommonValues...uploading Offline leaves error" + result.toString() + " " + leaveBodyData);
						}
					} catch (Exception e) {
						if(dialog!=null && dialog.isShowing())
							dialog.hideDialog();
						e.printStackTrace();
					}
				}

				@Override
				public void error(VolleyError err) {
					super.error(err);
					if(dialog !=null && dialog.isShowing()){
						dialog.hideDialog();
					}
					DebugFile.generateFieldSenseDebugLog("CommonValues...uploading Offline VolleyError" + err.toString() + " " + leaveBodyData);
				}
			}.start();

		}catch (Exception e){
			e.printStackTrace();
		}
	}



	/**
	 * Posts one attendance record, with resolved addresses and time zone, plus the legacy rows
	 * from getPreviousAttendaceData to completeoffline/attendances/V2. On "SUCCESS" only the
	 * attendance sync time is saved; this method neither deletes the legacy punch rows nor stores
	 * the returned attendances, unlike UploadPunchEntryForDataBase.
	 */
	public static void UploadPunchEntry(Attendance punchOutData,Context mContext)
	{
		try {

			TimeZone tz = TimeZone.getDefault();
			List<Attendance> attendanceList = new ArrayList<Attendance>();
			attendanceList.add(punchOutData);

			   Location mlocation = null;
	   		LocationTrackService locationService = new LocationTrackService();
		   if(attendanceList != null && attendanceList.size()>0)
		   {
			   for(Attendance obj : attendanceList)
			   {
				   // cast longitude and latitude is not 0.00 then call a google api
					if(obj.getPunchInLatitude() != 0.00 && obj.getPunchInLongitude() != 0.00)
					{
						// condition check address is null or empty
						if(obj.getPunchInLocation().equalsIgnoreCase(""))
						{
							 mlocation = new Location("");
							 mlocation.setLatitude(obj.getPunchInLatitude());
							 mlocation.setLongitude(obj.getPunchInLongitude());
							 String address = locationService.resolveAddress(mlocation,null,true,mContext);
							 obj.setPunchInLocation(address);	
						}
					}
					obj.setTimeZone(tz.getID());
					
					// cast longitude and latitude is not 0.00 then call a google api
					if(obj.getPunchOutLatitude() != 0.00 && obj.getPunchOutLongitude() != 0.00)
					{
						// condition check address is null or empty
						if(obj.getPunchOutLocation().equalsIgnoreCase("")){
							 mlocation = new Location("");
							 mlocation.setLatitude(obj.getPunchOutLatitude());
							 mlocation.setLongitude(obj.getPunchOutLongitude());
							 String address = locationService.resolveAddress(mlocation, null, true, mContext);
							 obj.setPunchOutLocation(address);	
						}
					}
			   }
		   }

			SharedPreferences localadtastore = SharePref.loadSavedPreferences(mContext);

			// This value is replaced two lines below by the attendance sync time, which is the one
			// sent.
			lastSyncTime=localadtastore.getString(Constants.LastSyncOfflineCustomer, "0");
			attendanceList.addAll(getPreviousAttendaceData(mContext));
			
			lastSyncTime=localadtastore.getString(Constants.LastSyncTimeForAttendance, "0");
			
			OfflineDataModel model = new OfflineDataModel();
			model.setCurrentTime(String.valueOf(DateTime.getCurrentTimestamp()));
			model.setLastSyncTime(lastSyncTime);
			model.setAttendance(attendanceList);
			Gson gsonPlcaes = new Gson();

			String bodyResponce = gsonPlcaes.toJson(model);
			Log.d("bodyResponce", bodyResponce);
			JSONObject jsonBody = new JSONObject(bodyResponce);

			DebugFile.generateFieldSenseDebugLog("CommonValues...PunchEntry Body="+bodyResponce);

			new GetServiceCall(mContext,"completeoffline/attendances/V2", GetServiceCall.TYPE_POSTJSON,GetServiceCall.TYPE_POST,
					jsonBody,true, Request.Priority.IMMEDIATE) {
				@Override
				public void response(String result) {
					super.response(result);
					Log.d("Responce", result);
					DebugFile.generateFieldSenseDebugLog("CommonValues PunchEntry response " + result);
					UserResult user = new Gson().fromJson(result, UserResult.class);
					if (user.getStatus().equalsIgnoreCase("SUCCESS")) {
						SharePref.savePreferences(mContext, Constants.LastSyncTimeForAttendance, String.valueOf(DateTime.getCurrentTimestamp()));
						Object userinfo = user.getResult();
						String dataInfo = new Gson().toJson(userinfo);
						OfflineResponceModel offlineResponceModel = new Gson().fromJson(dataInfo, OfflineResponceModel.class);
						ArrayList<Attendance> attendances = offlineResponceModel.getAttendances();
					} else {
						DebugFile.generateFieldSenseDebugLog("CommonValues...PunchEntry updation error" + result + "...passdata=" + jsonBody);
					}
				}

				@Override
				public void error(VolleyError err) {
					super.error(err);
					DebugFile.generateFieldSenseDebugLog("CommonValues...PunchEntry updation VolleyError"+err.toString());
				}
			}.start();
		} catch (Exception e) {
			e.printStackTrace();
			DebugFile.generateFieldSenseDebugLog("CommonValues..UploadPunchEntry Exception " + e.toString());
		}
	}
	

	//To calculate no of days available to claim expense.
    public static long calculateDays(Date date){

        Calendar c1 = Calendar.getInstance();
        c1.setTime(date);
        c1.add(Calendar.DATE, 7);
        Date nextDate=c1.getTime();
        Date currentDate = Calendar.getInstance().getTime();

        Date date1 = nextDate;
        Date date2 = currentDate;

         long diff = date1.getTime() - date2.getTime();
        long days = Math.abs(diff)/(24*60*60*1000);
        if(date1.before(date2))
            days=8;
        else if(days<=8){
            days=days+1;
        }else {
            days = 8;
        }

        return days;
    }

	//Comparing the days
	public static boolean compaireDate(Date date) {
		boolean dateCompaire = false;
		try {

			Date currentDate;
			List<Date> weekDates = new ArrayList<Date>();
			Date startingDate,endingDate;
			SimpleDateFormat weekFormatter ;

			Calendar c1 = Calendar.getInstance();
			c1.setTime(date);
			c1.add(Calendar.DATE, 7);
			Date nextDate=c1.getTime();

			weekFormatter = new SimpleDateFormat("dd/MM/yyyy");
			String weekAddedDate=weekFormatter.format(nextDate);
			String currentSelectedDate=weekFormatter.format(date);
			startingDate = (Date)weekFormatter.parse(currentSelectedDate);

			endingDate = (Date)weekFormatter.parse(weekAddedDate);

			long interval = 24*1000 * 60 * 60; // 1 day in millis
			long endTime =endingDate.getTime() ;
			long curTime = startingDate.getTime();

			while (curTime <= endTime)
			{
				weekDates.add(new Date(curTime));
				curTime += interval;
			}

			for(int i=0;i<weekDates.size();i++)
			{
				if(startingDate.compareTo(weekDates.get(i))==0){
					dateCompaire=true;
					break;
				}else dateCompaire=false;
			}

		}catch (Exception e){
			e.printStackTrace();
		}
		return dateCompaire;
	}

	//Comparing the days
	public static boolean checkCurrentDate(Context context,Date date) {
		SharedPreferences localadtastore = SharePref.loadSavedPreferences(context);
		boolean dateCompaire=false;
		try {
			Date c = Calendar.getInstance().getTime();
			SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
			String currentSelectedDate = df.format(date);
			String currentDate = df.format(c);
			date = df.parse(currentSelectedDate);
			c = df.parse(currentDate);

			if(date.before(c)){
				Calendar myDate = Calendar.getInstance();
				myDate.setTime(new Date());
				// Calendar is lenient, so subtracting 6 from day 3 rolls back into the previous
				// month.
				myDate.set(Calendar.DAY_OF_MONTH, myDate.get(Calendar.DAY_OF_MONTH)-6);
				Date tenDaysAfterTodayDate = myDate.getTime();

				df.format(tenDaysAfterTodayDate);

				if(date.before(tenDaysAfterTodayDate)){
					SharePref.savePreferences(context, "checkDate", true);
				}else if (date.after(tenDaysAfterTodayDate)){
					SharePref.savePreferences(context, "checkDate", true);
				}else {
					SharePref.savePreferences(context, "checkDate", false);
				}
			}else if (date.after(c)){
				SharePref.savePreferences(context, "checkDate", false);
			}else if (date.compareTo(c)==0) {
				SharePref.savePreferences(context, "checkDate", true);
			}

			dateCompaire = localadtastore.getBoolean("checkDate",false);
		}catch (Exception e){
			e.printStackTrace();
		}
		return  dateCompaire;
	}

	/**
	 * Permission-explanation dialog with an HTML message and a calendar or camera icon chosen by
	 * title. The settings button records "Manually" as 2 for titles containing "BarCode", else 1,
	 * and opens this app's details screen. Dismiss with title "Calendar" calls SendVisitToServer,
	 * so the context must then be an AddAppointmentFragmentActivity.
	 */
	public static void settingDialog(final String permission, final String title, final Context context){
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setCancelable(false);

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View layout = inflater.inflate(R.layout.layout_setting_dialog, null);
		builder.setView(layout);

		TextView txtMessage=layout.findViewById(R.id.title);
		txtMessage.setText(HtmlCompat.fromHtml(permission,0));

		ImageView imageView = layout.findViewById(R.id.img1);

		if(title.equals("Calendar")){
			imageView.setImageResource(R.drawable.calendar_iconnew);
		}else {
			imageView.setImageResource(R.drawable.camera_iconnew);
		}

		final AlertDialog alert = builder.create();

		alert.show();
		alert.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		TextView txt_button = layout.findViewById(R.id.txt_settingbutton);
		TextView txt_Okey = layout.findViewById(R.id.text_ok);
		txt_Okey.setText("Dismiss");
		txt_button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(alert!=null&&alert.isShowing()){
					alert.dismiss();
				}
				if(title.contains("BarCode")){
					SharePref.savePreferences(context, "Manually", 2);
				}else {
					SharePref.savePreferences(context, "Manually", 1);
				}
				Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
				Uri uri = Uri.fromParts("package", context.getPackageName(), null);
				intent.setData(uri);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				context.startActivity(intent);

			}
		});


		txt_Okey.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				alert.dismiss();
				if(title.equals("Calendar")){
					((AddAppointmentFragmentActivity)context).SendVisitToServer();
				}
			}
		});
		alert.show();
	}


	/**
	 * Dialog whose OK button routes by title: "Camera" sets both exit flags and chains to
	 * settingDialog, "Calendar" sends the visit, and each barcode title sets both flags and calls
	 * the barcode handler of the matching activity. The context must be the activity named for its
	 * title or the cast throws; unknown titles only dismiss.
	 */
	public static void AlertDialog(String permission,String title, final Context mContext,final int viewPositions){

		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setCancelable(false);

		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View layout = inflater.inflate(R.layout.layout_settings_alert, null);
		builder.setView(layout);

		TextView txtMessage=layout.findViewById(R.id.allow);
		txtMessage.setText(HtmlCompat.fromHtml(permission,0));

		ImageView imageView = layout.findViewById(R.id.img1);

		if(title.equals("Calendar")){
			imageView.setImageResource(R.drawable.calendar_iconnew);
		}else {
			imageView.setImageResource(R.drawable.camera_iconnew);
		}
		final AlertDialog alert = builder.create();

		alert.show();
		alert.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


		TextView btn = layout.findViewById(R.id.txt_button);
		btn.setText(mContext.getResources().getString(R.string.ok));
		btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(alert!=null&&alert.isShowing()){
					alert.dismiss();
				}

				switch (title){
					case "Camera":
						// for cameraActivity
					SharePref.savePreferences(mContext, "CameraExitApp", 1);
					SharePref.savePreferences(mContext, "BarCodeExitApp", 1);

					settingDialog(mContext.getResources().getString(R.string.permission_camera),"Camera",mContext);
					break;
					case "Calendar" :
						((AddAppointmentFragmentActivity) mContext).SendVisitToServer();
						break;
					case  "BarCode" :
						SharePref.savePreferences(mContext, "BarCodeExitApp", 1);
						SharePref.savePreferences(mContext, "CameraExitApp", 1);
						((DynamicViewFragmentActivity) mContext).cameraSelectionProcessedForBarCode(viewPositions);
						break;
					case  "CustomerBarCode" :
						SharePref.savePreferences(mContext, "BarCodeExitApp", 1);
						SharePref.savePreferences(mContext, "CameraExitApp", 1);
						((CustomerActivity) mContext).cameraSelectionProcessedForBarCode(viewPositions);
						break;
					case  "CustomFieldBarCode" :
						SharePref.savePreferences(mContext, "BarCodeExitApp", 1);
						SharePref.savePreferences(mContext, "CameraExitApp", 1);
						((CustomFieldActivity) mContext).cameraSelectionProcessedForBarCode(viewPositions);
						break;
					case  "FormFragmentBarCode" :
						SharePref.savePreferences(mContext, "BarCodeExitApp", 1);
						SharePref.savePreferences(mContext, "CameraExitApp", 1);
						((FormFragmentActivity) mContext).cameraSelectionProcessedForBarCode(viewPositions);
						break;
					case  "EditcustBarCode" :
						SharePref.savePreferences(mContext, "BarCodeExitApp", 1);
						SharePref.savePreferences(mContext, "CameraExitApp", 1);
						((EditCustomFieldActiivity) mContext).cameraSelectionProcessedForBarCode(viewPositions);
						break;
					case  "FormBarCode" :
						SharePref.savePreferences(mContext, "BarCodeExitApp", 1);
						SharePref.savePreferences(mContext, "CameraExitApp", 1);
						((FormActivity) mContext).cameraSelectionProcessedForBarCode(viewPositions);
						break;
					}
			}
		});
		alert.show();
	}

	/**
	 * Dialog for a refused camera permission. The don't-allow button calls the
	 * cameraSelectionProcessed handler (or its barcode variant) of the activity named by fileName;
	 * OK records "CameraExitApp" or, for "BarCode", "BarCodeExitApp". Names without a case do
	 * nothing; the method returns 1 before any button is pressed.
	 */
	public static int ShowDialogForDeny(final Context context1, String title,String dontAllow,
							String btn,final int i,final String fileName,final int viewPositions){
		AlertDialog.Builder builder = new AlertDialog.Builder(context1);
		builder.setCancelable(false);

		LayoutInflater inflater = (LayoutInflater) context1.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View layout = inflater.inflate(R.layout.layout_allow_setting, null);
		builder.setView(layout);

		TextView txtMessage=layout.findViewById(R.id.allow);
		txtMessage.setText(HtmlCompat.fromHtml(title,0));

		ImageView imageView = layout.findViewById(R.id.img1);
		imageView.setImageResource(R.drawable.camera_iconnew);

		final AlertDialog alert = builder.create();

		alert.show();
		alert.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		TextView txtDeinyBtn = layout.findViewById(R.id.txt_dontallow);
		txtDeinyBtn.setText(dontAllow);
		txtDeinyBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				alert.dismiss();
				// Cancel button
				switch (fileName){
					case "Customer":
						((CustomerActivity)context1).cameraSelectionProcessed(viewPositions);
						break;
					case "Form":
						((FormActivity)context1).cameraSelectionProcessed(viewPositions);
						break;
					case "Dynamic":
						((DynamicViewFragmentActivity)context1).cameraSelectionProcessed(viewPositions);
						break;
					case "DynamicView":
						((DynamicViewFragmentActivity)context1).cameraSelectionProcessedForBarCode(viewPositions);
						break;
					case "FormFragment":
						((FormFragmentActivity)context1).cameraSelectionProcessed(viewPositions);
						break;
					case "CustomField":
						((CustomFieldActivity)context1).cameraSelectionProcessed(viewPositions);
						break;
					case "EditCustom":
						((EditCustomFieldActiivity)context1).cameraSelectionProcessed(viewPositions);
						break;
					case "AddExpense":
						((AddNewExpense)context1).cameraSelectionProcessed();
						break;
					case "EditExpense":
						((EditExpenseActivity)context1).cameraSelectionProcessed();
						break;
					case "BarCode":
						((DynamicViewFragmentActivity)context1).cameraSelectionProcessedForBarCode(viewPositions);;
						break;
					case "CustomerBarCode":
						((CustomerActivity)context1).cameraSelectionProcessedForBarCode(viewPositions);;
						break;
					case "CustomFieldBarCode":
						((CustomFieldActivity)context1).cameraSelectionProcessedForBarCode(viewPositions);;
						break;
					case "FormFragmentBarCode":
						((FormFragmentActivity)context1).cameraSelectionProcessedForBarCode(viewPositions);;
						break;
					case "EditcustBarCode":
						((EditCustomFieldActiivity)context1).cameraSelectionProcessedForBarCode(viewPositions);;
						break;
					case "FormBarCode":
						((FormActivity)context1).cameraSelectionProcessedForBarCode(viewPositions);
						break;
					case "Profile":
						((ProfileActivity)context1).cameraSelectionProcessed();
						break;
				}
			}
		});

		TextView txtOkeyBtn = layout.findViewById(R.id.txt_okey);
		txtOkeyBtn.setText(btn);
		txtOkeyBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				alert.cancel();
				switch (fileName){ // ok close
					case "Customer":
						SharePref.savePreferences(context1, "CameraExitApp", 1);
						break;
					case "Form":
						SharePref.savePreferences(context1, "CameraExitApp", 1);
						break;
					case "Dynamic":
						SharePref.savePreferences(context1, "CameraExitApp", 1);
						break;
					case "CustomField":
						SharePref.savePreferences(context1, "CameraExitApp", 1);
						break;
					case "EditCustom":
						SharePref.savePreferences(context1, "CameraExitApp", 1);
						break;
					case "AddExpense":
						SharePref.savePreferences(context1, "CameraExitApp", 1);
						break;
					case "BarCode":
						SharePref.savePreferences(context1, "BarCodeExitApp", 1);
						break;
				}
			}
		});
		alert.show();
		return 1;
	}

	/**
	 * GET /expense/{expenseId}/{token}/{reporting head id}/{masterExpenseId}/{action} with the
	 * device time zone as a query parameter; Uri.Builder encodes it, e.g. "Europe/Paris" becomes
	 * "timezone=Europe%2FParis". A "SUCCESS" reply toasts the server message.
	 */
	public static void getExpenseAction(final Context tContext, String expenseId, String currentToken, String masterExpenseId, int expenseAction){
		TimeZone tz = TimeZone.getDefault();
		try {
			Uri.Builder request = Uri.parse("/expense/"+expenseId+"/"+currentToken+"/"+Constants.notiReportingHeadId+"/"+masterExpenseId+"/"+expenseAction).buildUpon();
				request.appendQueryParameter("timezone",tz.getID());
			String url = request.build().toString();

			new GetServiceCall(tContext,url,GetServiceCall.TYPE_JSONOBJECT, GetServiceCall.TYPE_GET, true, Request.Priority.IMMEDIATE){
				@Override
				public void response(String response) {
					super.response(response);
					Gson gson = new Gson();
					Result responcest = gson.fromJson(response, Result.class);
					if(responcest.getStatus().equals("SUCCESS")){
						showCustomToast(tContext,responcest.getErrorMessage());
						DebugFile.generateFieldSenseDebugLog("AttendanceAction api Error = "+response.toString());
					}
				}

				@Override
				public void error(VolleyError err) {
					super.error(err);
					DebugFile.generateFieldSenseDebugLog("AttendanceAction api Error = "+err);
				}
			}.start();
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Checks the user out of the current visit only when GPS is on, a current location exists, and
	 * the user is punched in but neither punched out nor timed out. The visit checked in today,
	 * between midnight and 23:59:59 of the selected date, counts only if checked in after the
	 * punch-in; then DoAutoCheckInCheckOut performs the check-out.
	 */
	public static void forceFullyCheckOut(Context mContext) {
		try{
			DatabaseHandler mDb = new DatabaseHandler(mContext);
			if(getGPSStatus(mContext).equalsIgnoreCase("Y") && LocationTrackService.mCurrentLocation != null)
			{
				SharedPreferences preferences = SharePref.loadSavedPreferences(mContext);
				int userId = preferences.getInt("UserID", 0);
				boolean isPunchedIn = preferences.getBoolean(Constants.PunchIn, false);
				boolean isPunchedOut = preferences.getBoolean(Constants.PunchOut, false);
				boolean isTimeOut = preferences.getBoolean(Constants.TimeOut, false);

				if(isPunchedIn && !isPunchedOut && !isTimeOut)
				{
					Location location = new Location("");
					Visits visitInDatabase = null;
					Calendar c = Calendar.getInstance();

					long lng = preferences.getLong(Constants.PunchIntime, 0);

					DateTime dateTime = new DateTime();
					Date todaysDate = dateTime.changeDateTimeGivenFormat2Date(Constants.USERSELECTED_DATETIMESTAMP, "yyyy-MM-dd", Constants.ConstaTimeZoneLocal);
					c.setTime(todaysDate);
					c.add(Calendar.DATE,1);
					long futureTimestampInMillis = (c.getTimeInMillis()-1000);
					Date futureDate = dateTime.changeDateTimeGivenFormat2Date(futureTimestampInMillis,"yyyy-MM-dd HH:mm:ss", Constants.ConstaTimeZoneLocal);

					Visits checkedInTaskFromDatabase = mDb.getCheckInVisitDetailsByDate(todaysDate, futureDate, userId);

					if (checkedInTaskFromDatabase != null) {

						Date inTime = new Date(lng);
						Date currentDateInServerTimeZone = new Date(dateTime.DateTimeStamp(checkedInTaskFromDatabase.getScheckInTime(), "yyyy-MM-dd HH:mm:ss", 0, Constants.ConstaTimeZoneGMT, 0));

						if (currentDateInServerTimeZone.after(inTime)) {
							visitInDatabase = checkedInTaskFromDatabase;
						}
					}

					if(visitInDatabase != null){
						// The customer's last known coordinates are the reference point; the
						// distance to the current location is only logged and does not decide
						// whether the check-out happens.
						location.setLatitude(visitInDatabase.getCustomers().getLastknownLatitude());
						location.setLongitude(visitInDatabase.getCustomers().getLastknownLangitude());
						Log.d("AutoCheckOut", ""+LocationTrackService.mCurrentLocation.getAccuracy());
						Log.d("AutoCheckOut", ""+LocationTrackService.mCurrentLocation.distanceTo(location));
						DebugFile.generateFieldSenseDebugLog(TAG+" AutoCheckOut "+LocationTrackService.mCurrentLocation.distanceTo(location));
						DoAutoCheckInCheckOut doAutoCheckInCheckOut =new DoAutoCheckInCheckOut(mContext);
						doAutoCheckInCheckOut.DoCheckOut(visitInDatabase);
					}
				}
			}
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}


}
