/*
 * Shows a list of expense records with claimed, approved and disbursed totals. It reads them from
 * the local DatabaseHandler and, when online, also fetches them from a server path built from a
 * user id, a millisecond date range and a status code. Fetched records are normalised, then
 * written to or deleted from the local database, and the list is read again from the database for
 * the current filter; for another user's expenses the fetched list is shown directly.
 * Constants.EXPENSE_INFO_USER_ID picks the mode: zero shows the signed-in user's range-filtered
 * list with add and filter buttons, and any other id shows only today's expenses. onResume
 * registers a sync-complete receiver and wires the action bar and dialog listeners, and onPause
 * unregisters that receiver, so the two calls must stay paired.
 */
package in.qlc.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import in.qlc.DatabaseTables.PermissionsList;
import in.qlc.DatabaseTables.calls.AsyncCall;
import in.qlc.field.sense.DebugFile;
import in.qlc.field.sense.MyTeamUserDetailsActivity;
import in.qlc.field.sense.SplashScreen;
import in.qlc.fieldsense.DatabaseHandler;
import in.qlc.fieldsense.R;
import in.qlc.fragment.tabs.ReportExpenseActivity;
import in.qlc.interfaces.HideActionBarListener;
import in.qlc.interfaces.ShowMenuListener;
import in.qlc.list.adapter.ExpenseAdapter;
import in.qlc.model.report.expense.NewExpense;
import in.qlc.model.report.expense.NewImageExpense;
import in.qlc.model.user.UserResult;
import in.qlc.utils.CommonValues;
import in.qlc.utils.Constants;
import in.qlc.utils.DateTime;
import in.qlc.utils.GetServiceCall;
import in.qlc.utils.HandlerDateTime;
import in.qlc.utils.SharePref;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * The callCompleted methods handle AsyncCall results. The fetch in createAsync handles its own
 * response and error callbacks.
 */
public class ExpenseFragment extends Fragment implements AsyncCall.CallListener {

	private static final String TAG = "ExpenseFragment";

	/**
	 * Root of the inflated layout, kept so setList can look up the empty-list view.
	 */
	private View view;

	private Gson gson;

	private ListView list;

	/**
	 * setList writes the approved and disbursed totals here. The claimed total goes into a view
	 * that setList adds to llAllTotal.
	 */
	private TextView tv_claimed, tv_approved, tvDateRange, tvDisbursed;

	private SwipeRefreshLayout mSwipeRefreshLayout;

	/**
	 * Label for the active range. After a valid filter choice it becomes "from - to".
	 */
	private String strDateRange = "Current month";

	/**
	 * Local database range: the start of the first day, and the instant 24 hours after the start
	 * of the last chosen day. Every local query passes these as getTime() millis.
	 */
	private Date defaultFilterFromDate;
	private Date defaultFilterToDate;

	private Context context;

	SharedPreferences sharedPreferences;

	private DatabaseHandler mDatabaseHandler;

	ShowMenuListener menuListener;

	HideActionBarListener hideListener;

	private ImageView iv_back, ivAddExpense;
	private ImageView btnExpenseFilter;

	/**
	 * Status code sent to the server and to local queries: -1 means all, and 0 to 5 follow the
	 * radio mapping in the filter dialog. onCreateView sets it to -2, and getDefaultFilter then
	 * sets -1 if its dates parse.
	 */
	private int statusFilter = -2;

	/**
	 * Read from the "UserID" preference, defaulting to 0. It is compared with
	 * Constants.EXPENSE_INFO_USER_ID to tell whether the shown user is the signed-in one.
	 */
	static int currentUserId;
	private Context myContext;

	/**
	 * Static, so each onCreateView replaces these with the views of the newest layout.
	 */
	private static LinearLayout llAllTotal;
	private static ScrollView scrollviewAllTotal;
	/**
	 * Reset to zero at the start of every setList pass before summing.
	 */
	private static double claimedAmount, approvedAmount;

	/**
	 * Replaced by the parsed list on each successful server response.
	 */
	List<NewExpense> allExpense = new ArrayList<>();
	/**
	 * Set when a list item is tapped, just before the edit screen opens.
	 */
	public static NewExpense SelectedExpnces;

	private static HashMap<String, Double> mapOfAllTotals;

	/**
	 * Server range as millisecond values in text. The filter dialog sets them, and createAsync
	 * fills them only while they are null, so they carry over between fetches.
	 */
	private String fromDate, toDate;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Placeholders equal to now. getDefaultFilter in onCreateView replaces them before
		// onResume reads them.
		defaultFilterFromDate = new Date();
		defaultFilterToDate = new Date();
		gson = new Gson();
		context = getActivity();
		mDatabaseHandler = new DatabaseHandler(context);
		sharedPreferences = SharePref.loadSavedPreferences(context);
		// getActivity() is non-null here because onCreate runs after the fragment is attached.
		setActionBar();
	}

	BroadcastReceiver syncCompleteReceiver;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_expense, container,
				false);
		this.view = view;
		// Reset on every view creation. getDefaultFilter below changes it to -1 when its dates
		// parse.
		statusFilter = -2;

		list = view.findViewById(R.id.lv_expense);
		tv_claimed = this.view.findViewById(R.id.tv_expense_claimed);
		tv_approved = (TextView) this.view
				.findViewById(R.id.tv_expense_approved);
		tvDateRange = this.view.findViewById(R.id.tvDateRange);
		tvDisbursed = this.view.findViewById(R.id.tvDisbursed);

		myContext = this.getContext();

		scrollviewAllTotal = (ScrollView) this.view
				.findViewById(R.id.scrollview_all_total);
		llAllTotal = (LinearLayout) this.view
				.findViewById(R.id.layout_all_totals);

		mSwipeRefreshLayout = this.view.findViewById(R.id.swipe_refresh);
		mSwipeRefreshLayout.setColorSchemeResources(R.color.blue);

		// Refreshes the shared SplashScreen.savedPreferences before reading the user id from it.
		SplashScreen.savedPreferences = SharePref
				.loadSavedPreferences(context);
		currentUserId = SplashScreen.savedPreferences.getInt(
				"UserID", 0);
		// Must run here, before onResume, because onResume and the receiver read
		// defaultFilterFromDate and defaultFilterToDate.
		getDefaultFilter();
		return this.view;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// onAttach runs before onCreate, so on the first attach context is still null and this
		// branch is skipped. It only converts a context left from an earlier attach.
		if (context != null) {
			context = context.getApplicationContext();
		}
		// The host activity must implement both listeners; otherwise these casts throw
		// ClassCastException.
		hideListener = (HideActionBarListener) activity;
		menuListener = (ShowMenuListener) activity;

	}

	@SuppressLint("InflateParams")
	public void setActionBar() {

		LayoutInflater mInflater = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no root, so the layout params are supplied when the view is set as the
		// custom view.
		View mCustomView = mInflater.inflate(R.layout.actionbar_expense, null);

		ActionBar.LayoutParams params = new ActionBar.LayoutParams(
				ActionBar.LayoutParams.MATCH_PARENT,
				ActionBar.LayoutParams.MATCH_PARENT);
		((AppCompatActivity) getActivity()).getSupportActionBar()
				.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		((AppCompatActivity) getActivity()).getSupportActionBar()
				.setCustomView(mCustomView, params);

		// The custom view gets its Toolbar parent only after setCustomView, so this must follow
		// that call. Zero insets let the custom view span the full width.
		Toolbar parent = (Toolbar) mCustomView.getParent();
		parent.setContentInsetsAbsolute(0, 0);

		iv_back = mCustomView.findViewById(R.id.iv_expense_back);
		ivAddExpense = mCustomView.findViewById(R.id.ivAddExpense);
		btnExpenseFilter = (ImageView) mCustomView
				.findViewById(R.id.btn_expense_filter);
	}

	@Override
	public void onResume() {
		super.onResume();

		Constants.Log("Expense", "app resume");

		// The action bar is rebuilt on every resume. The listeners set below attach to the new
		// iv_back, ivAddExpense and btnExpenseFilter, so setActionBar must run before them.
		hideListener.hide();
		setActionBar();

		IntentFilter filter = new IntentFilter();
		filter.addAction("Background_Sync_Completed");
		// A new receiver is made on every resume. On the sync broadcast it re-reads the database
		// with the current status and range.
		syncCompleteReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context arg0, Intent arg1) {
				// display list after sync completed
				List<NewExpense> liveExpnse = mDatabaseHandler.fnGetAllNewExpensesForFilter(statusFilter, defaultFilterFromDate.getTime(), defaultFilterToDate.getTime());
				setList(liveExpnse);
			}
		};

		// Above SDK 33 the overload with the RECEIVER_NOT_EXPORTED flag is used.
		if (Build.VERSION.SDK_INT > 33) {
			context.registerReceiver(syncCompleteReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(syncCompleteReceiver, filter);
		}

		//refresh listener
		mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				if (Constants.isNetworkAvailable(getActivity())) {
					createAsync();
				} else { // no internet
					if(Constants.EXPENSE_INFO_USER_ID == 0) {
						//show expenses based on filter
						List<NewExpense> liveExpnse = mDatabaseHandler.fnGetAllNewExpensesForFilter(statusFilter, defaultFilterFromDate.getTime(), defaultFilterToDate.getTime());
						setList(liveExpnse);
					}else if(Constants.EXPENSE_INFO_USER_ID == currentUserId) { //show today's expenses only
						List<NewExpense> liveExpnse = mDatabaseHandler.fnGetAllNewExpensesForFilter(statusFilter, getTodaysStartNEndTime(0), getTodaysStartNEndTime(1));
						setList(liveExpnse);
					}else {
						CommonValues.showCustomToast(getContext(), getResources().getString(R.string.no_poor_internet));
						mSwipeRefreshLayout.setRefreshing(false);
					}
				}
			}
		});


		// Individual mode hides the add and filter buttons, swaps in a back icon and labels the
		// range as today.
		if(Constants.EXPENSE_INFO_USER_ID != 0){ //individual's expense !
			ivAddExpense.setVisibility(View.INVISIBLE);
			btnExpenseFilter.setVisibility(View.INVISIBLE);
			iv_back.setBackgroundResource(R.drawable.hdpi_icon_back);
			tvDateRange.setText(getResources().getString(R.string.Today));

			if (Constants.isNetworkAvailable(getActivity())) { //has internet
				createAsync();
			}else{
				if(Constants.EXPENSE_INFO_USER_ID == currentUserId) { //show today's expenses only
					List<NewExpense> liveExpnse = mDatabaseHandler.fnGetAllNewExpensesForFilter(statusFilter, getTodaysStartNEndTime(0), getTodaysStartNEndTime(1));
					setList(liveExpnse);
				}else {
					CommonValues.showCustomToast(getContext(), getResources().getString(R.string.no_poor_internet));
				}
			}

		} else { //my expense !
			// In own-list mode a resume reads only the local database; a server fetch happens on
			// refresh, on a filter outside the current month, or on an "fromFcm" argument.
			tvDateRange.setText(strDateRange);
			List<NewExpense> liveExpnse = mDatabaseHandler.fnGetAllNewExpensesForFilter(statusFilter, defaultFilterFromDate.getTime(), defaultFilterToDate.getTime());
			setList(liveExpnse);
		}

		// In own-list mode the back icon toggles the side menu. Otherwise it opens
		// MyTeamUserDetailsActivity for the shown user and finishes this activity.
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (Constants.EXPENSE_INFO_USER_ID == 0) {
					menuListener.toggleMenu();
				} else {
					Intent back_intent = new Intent(context,
							MyTeamUserDetailsActivity.class);
					back_intent.putExtra("userIdForDetails",
							Constants.EXPENSE_INFO_USER_ID);
					startActivity(back_intent);
					getActivity().finish();
				}
			}
		});

		ivAddExpense.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Only the first row's permissions value is checked, against code 2. If there are
				// no rows, the tap does nothing.
				List<PermissionsList> permissionsList = mDatabaseHandler.getRolesNPermissions(2);
				if (permissionsList.size() > 0) {
					int permissions = permissionsList.get(0).getPermissions();

					if (CommonValues.checkIfUserIsAllowedForPermission(v.getContext(), permissions, 2)) {
						SharedPreferences sharedPreferences = SharePref.loadSavedPreferences(context);
						SharedPreferences.Editor editor = sharedPreferences.edit();
						// commit() writes synchronously, so "appointment_object" is cleared before
						// the expense form starts.
						editor.putString("appointment_object", null).commit();
						Intent intent = new Intent(getActivity(),ReportExpenseActivity.class);
						getActivity().startActivity(intent);
					}
				}
			}
		});

		btnExpenseFilter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// A new dialog is inflated on each tap. Its range starts as the 1st of this month
				// to today.
				View view = LayoutInflater.from(context).inflate(R.layout.dialog_expense_filter, null);
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
				alertDialog.setView(view);
				alertDialog.setTitle(getResources().getString(R.string.choose_filter));
				// create alert dialog
				final AlertDialog alertDlg = alertDialog.create();

				LinearLayout llOk = view.findViewById(R.id.llOk);
				LinearLayout llCancel = view.findViewById(R.id.llCancel);

				final TextView tvFromDate = view.findViewById(R.id.txtFromDate);
				final TextView tvToDate = view.findViewById(R.id.txtToDate);

				RadioGroup radioGroup = view.findViewById(R.id.rdExpRadioGroup);

				//setting initial date range
				//1st of the current month to current date
				Calendar calendar = Calendar.getInstance();
				int month = (calendar.get(Calendar.MONTH))+1;
				// Calendar.MONTH is zero-based, so one is added before it is passed to
				// DateTime.getMonthInString.
				tvFromDate.setText("1" + " " + DateTime.getMonthInString(month) + " " + calendar.get(Calendar.YEAR));
				tvToDate.setText(calendar.get(Calendar.DATE) + " " + DateTime.getMonthInString(month) + " " + calendar.get(Calendar.YEAR));

				tvFromDate.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Constructing HandlerDateTime with the TextView is all the tap does; the
						// object is not kept.
						HandlerDateTime dateTime = new HandlerDateTime(true, getActivity(), tvFromDate);
					}
				});

				tvToDate.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						HandlerDateTime dateTime = new HandlerDateTime(true, getActivity(), tvToDate);
					}
				});

				llOk.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v1) {
						String fromDate = tvFromDate.getText().toString();
						String toDate = tvToDate.getText().toString();

						Date fromDt = new Date();
						Date toDt = new Date();

						// The pattern matches the text built above. It uses the default locale, so
						// month names must parse in that locale. If parsing fails, fromDt and toDt
						// keep their value of now.
						SimpleDateFormat sdf1 = new SimpleDateFormat("dd MMM yyyy");
						try {
							fromDt = sdf1.parse(fromDate);
							toDt = sdf1.parse(toDate);
						} catch (ParseException e) {
							e.printStackTrace();
						}
						// If the end is before the start, a toast is shown and the dialog stays
						// open.
						if(toDt.before(fromDt)){
							CommonValues.showCustomToast(context, getResources().getString(R.string.to_from_date));
						}else {
							Calendar myCalendar2 = Calendar.getInstance();
							myCalendar2.setTime(toDt);
							// Server end bound: one day after the chosen last day, minus 1 ms. For
							// day 15 this gives 23:59:59.999 on day 15.
							myCalendar2.add(Calendar.DATE, 1);
							ExpenseFragment.this.fromDate = "" + DateTime.getExpenseDateLong(fromDate);
							ExpenseFragment.this.toDate = "" + (myCalendar2.getTimeInMillis() - 1);

							Constants.Log("expense","gmt date "+ExpenseFragment.this.fromDate);

							strDateRange = tvFromDate.getText().toString() + " - " + tvToDate.getText().toString();
							tvDateRange.setText(strDateRange);

							// If no radio button is checked, no case matches and statusFilter
							// keeps its previous value.
							switch (radioGroup.getCheckedRadioButtonId()) {
								case R.id.rdPendingReportingHead:
									statusFilter = 0;
									break;
								case R.id.rdPendingAccounts:
									statusFilter = 1;
									break;
								case R.id.rdRejectedReportingHead:
									statusFilter = 2;
									break;
								case R.id.rdApproved:
									statusFilter = 3;
									break;
								case R.id.rdRejectedAccounts:
									statusFilter = 4;
									break;
								case R.id.rdDisabursed:
									statusFilter = 5;
									break;
								case R.id.rdAll:
									statusFilter = -1;
									break;
							}

							//for local db read:
							Calendar instance = Calendar.getInstance();
							instance.setTime(toDt);
							instance.add(Calendar.HOUR_OF_DAY, 24);
							defaultFilterFromDate = fromDt;
							defaultFilterToDate = instance.getTime();

							// fetch from the server only when the range starts outside the current month
							Calendar calCompareFrom = Calendar.getInstance();
							calCompareFrom.setTime(fromDt);
							int monthFrom = (calCompareFrom.get(Calendar.MONTH))+1;

							Calendar calCompareTo = Calendar.getInstance();
							int monthTo = (calCompareTo.get(Calendar.MONTH))+1;

							// Month and year are both compared. A range starting in the current
							// month is always read from the local database, even when online.
							if (Constants.isNetworkAvailable(getActivity()) && (monthFrom != monthTo
									|| calCompareFrom.get(Calendar.YEAR) != calCompareTo.get(Calendar.YEAR))) {
								// createAsync uses the fromDate and toDate fields set above,
								// because they are no longer null.
								createAsync();
							}else{
								List<NewExpense> liveExpnse = mDatabaseHandler.fnGetAllNewExpensesForFilter(statusFilter, fromDt.getTime(), instance.getTime().getTime());
								setList(liveExpnse);
							}
							// The dialog is dismissed only after a valid range has been applied.
							alertDlg.dismiss();
						}
					}
				});

				llCancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						alertDlg.dismiss();
					}
				});
				alertDlg.show();
			}
		});
		// When launched with "fromFcm" set to "yes", the list refreshes at once: from the server
		// if online, otherwise from the database.
		Bundle intent = getArguments();

		if (intent != null) {
			String newFilter = intent.getString("fromFcm", "no");
			if (newFilter.equalsIgnoreCase("yes")) {
				if (Constants.isNetworkAvailable(getActivity())) {
					createAsync();
				} else {
					List<NewExpense> liveExpnse = mDatabaseHandler.fnGetAllNewExpensesForFilter(statusFilter, defaultFilterFromDate.getTime(), defaultFilterToDate.getTime());
					setList(liveExpnse);
				}
			}
		}
	}

	/**
	 * Builds the server path from the user id, the text range and statusFilter, shows the spinner,
	 * and starts the request. The callbacks store the records and refill the list.
	 */
	private void createAsync() {
		// default range: 1st of the current month up to the end of today
		Calendar c = Calendar.getInstance();
		int month1 = c.get(Calendar.MONTH) + 1;
		int year1 = c.get(Calendar.YEAR);
		int day = c.get(Calendar.DATE);

		String fromDt = "1" + " " + DateTime.getMonthInString(month1) + " " + year1;
		String toDt = (day + 1) + " " + DateTime.getMonthInString(month1) + " " + year1;

		// Defaults apply only while no range has been chosen. On day 15 the end text names day 16,
		// and 1 is subtracted from the value DateTime gives for it.
		if(this.fromDate == null) {
			this.fromDate = ""+DateTime.getExpenseDateLong(fromDt);
		}

		if(this.toDate == null) {
			this.toDate = ""+(DateTime.getExpenseDateLong(toDt)-1);
		}

		final String Requrl;

		// For an individual, the request uses that user's id and today's bounds.
		if (Constants.EXPENSE_INFO_USER_ID != 0) {

			Requrl = Constants.EXPENSE_INFO_USER_ID + "";

			String sTodayStartTIme = ""+getTodaysStartNEndTime(0);
			String sTodayEndTIme = ""+getTodaysStartNEndTime(1);

			// Concatenating a long never yields an empty string, so today's bounds always replace
			// the stored range here.
			if(!sTodayStartTIme.equalsIgnoreCase("") && !sTodayEndTIme.equalsIgnoreCase("") ){
				this.fromDate = sTodayStartTIme;
				this.toDate = sTodayEndTIme;
			}

		} else {
			// In own-list mode the id comes from the stored user data.
			Requrl = new CommonValues().getUserData(myContext).getId() + "";
		}

		String expense_url;
		Constants.Log("Expense", "flagCreateAsync :" + statusFilter);

		if (statusFilter == -1) {
			Constants.Log("Expense", "All");

			// Path segments in order: user id, from millis, to millis, status code.
			expense_url = "completeoffline/userExpense/dateWaise/"
					+ Requrl + "/" + this.fromDate + "/" + this.toDate + "/" + -1;

		} else {
			expense_url = "completeoffline/userExpense/dateWaise/"
					+ Requrl + "/" + this.fromDate + "/" + this.toDate + "/" + statusFilter;
		}

		Constants.Log(TAG, "URL hit for Expense: " + expense_url);
		// The spinner is turned off in the response and error callbacks and at the end of setList.
		mSwipeRefreshLayout.setRefreshing(true);

		new GetServiceCall(context, expense_url, GetServiceCall.TYPE_JSONOBJECT, GetServiceCall.TYPE_GET, true, Request.Priority.IMMEDIATE) {
			@Override
			public void response(String string) {
				super.response(string);
				// A null result skips straight to stopping the spinner.
				UserResult return_result = new Gson().fromJson(string, UserResult.class);

				try {
					if (return_result != null) {
						Constants.Log(TAG, "Expense result from server: " + return_result.toString());

						if (return_result.getStatus().equals("SUCCESS")) {

							// Builds a readable label for the status code; the code -2 gets no
							// label.
							if (statusFilter != -2) {
								HashMap<String, Object> map = new HashMap<>();
								if (statusFilter == -1) {
									map.put("Status of Expenses", "All");
								} else if (statusFilter == 0) {
									map.put("Status of Expenses",
											"Pending approval by reporting head");
								} else if (statusFilter == 1) {
									map.put("Status of Expenses",
											"Pending approval by accounts");
								} else if (statusFilter == 2) {
									map.put("Status of Expenses",
											"Rejected by reporting head");
								} else if (statusFilter == 3) {
									map.put("Status of Expenses",
											"Approved");
								} else if (statusFilter == 4) {
									map.put("Status of Expenses",
											"Rejected by accounts");
								} else {
									map.put("Status of Expenses",
											"Disbursed");
								}

							}
							gson = new Gson();

							// The TypeToken keeps the generic list type. The round trip through
							// toJson and fromJson turns the untyped result into NewExpense
							// objects.
							Type userListType = new TypeToken<List<NewExpense>>() {
							}.getType();
							allExpense.clear();

							gson.toJson(return_result.getResult());
							allExpense = gson.fromJson(
									gson.toJson(return_result.getResult()),
									userListType);
							Constants.Log(TAG, "Expense list fetched: " + allExpense.toString());

							// Records are written to the database only for the own list or the
							// signed-in user's list.
							if (Constants.EXPENSE_INFO_USER_ID == 0 || Constants.EXPENSE_INFO_USER_ID == currentUserId) {

								for (NewExpense objectExpense : allExpense) {

									// Server ids may arrive with a trailing ".0", so "12.0"
									// becomes "12". A value that still fails parseInt jumps to the
									// catch, and the remaining records and the spinner stop below
									// are skipped.
									String strCustomerId = objectExpense.getCustomerId().replace(".0",	"");
									int intCustomerId = Integer.parseInt(strCustomerId);
									strCustomerId = String.valueOf(intCustomerId);
									objectExpense.setCustomerId(strCustomerId);

									String strAppointmentId	= objectExpense.getAppointmentId().replace(".0", "");
									int intAppointmentId = Integer.parseInt(strAppointmentId);
									strAppointmentId = String.valueOf(intAppointmentId);
									objectExpense.setAppointmentId(strAppointmentId);

									// record state 3: deleted on the server
									if (objectExpense.getRecordState() == 3) {
										mDatabaseHandler.fnDeleteNewExpenseByObject(objectExpense);
									} else {
										// Stored records are marked with state 0 and as synced.
										objectExpense.setRecordState(0);
										objectExpense.setSynced(true);
										mDatabaseHandler.fnInsertNewExpense(objectExpense);
									}
								}
							}
							List<NewExpense> liveExpnse;

							// The own list re-reads the filtered range and the current user
							// re-reads today. For any other user the fetched list is shown as is.
							if (Constants.EXPENSE_INFO_USER_ID == 0) {
								liveExpnse = mDatabaseHandler.fnGetAllNewExpensesForFilter(statusFilter, defaultFilterFromDate.getTime(), defaultFilterToDate.getTime());
								setList(liveExpnse);
							} else if (Constants.EXPENSE_INFO_USER_ID == currentUserId) {
								liveExpnse = mDatabaseHandler.fnGetAllNewExpensesForFilter(statusFilter, getTodaysStartNEndTime(0), getTodaysStartNEndTime(1));
								setList(liveExpnse);
							}else{
								setList(allExpense);
							}
						}
					}
					// Reached only when no exception was thrown above.
					mSwipeRefreshLayout.setRefreshing(false);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void error(VolleyError error) {
				super.error(error);
				// On a network error, own or current-user lists fall back to the database. Other
				// users get an empty list, which shows the empty view.
				List<NewExpense> liveExpnse = new ArrayList<>();
				if (Constants.EXPENSE_INFO_USER_ID == 0 || Constants.EXPENSE_INFO_USER_ID == currentUserId) {
					liveExpnse = mDatabaseHandler.fnGetAllNewExpensesForFilter(statusFilter, defaultFilterFromDate.getTime(), defaultFilterToDate.getTime());
				}
				setList(liveExpnse);
				mSwipeRefreshLayout.setRefreshing(false);
			}
		}.start();
	}

	@Override
	public void callCompleted(String message) {
	}

	/**
	 * AsyncCall result handler. "FAILED" and "POOR_INTERNET" fall back to local data; otherwise it
	 * stores records like createAsync does and also starts image downloads for each one.
	 */
	@Override
	public void callCompleted(UserResult return_result) {
		if (return_result != null) {
			try {
				Constants.Log(TAG, "Expense result from server: " + return_result.toString());

				if (return_result.getStatus().equals("FAILED") || return_result.getStatus().equals("POOR_INTERNET")) {

					List<NewExpense> liveExpnse = mDatabaseHandler.fnGetAllNewExpensesForFilter(statusFilter, defaultFilterFromDate.getTime(), defaultFilterToDate.getTime());
					setList(liveExpnse);

				} else {

					if (statusFilter != -2) {
						HashMap<String, Object> map = new HashMap<>();
						if (statusFilter == -1) {
							map.put("Status of Expenses", "All");
						} else if (statusFilter == 0) {
							map.put("Status of Expenses", "Pending approval by reporting head");
						} else if (statusFilter == 1) {
							map.put("Status of Expenses", "Pending approval by accounts");
						} else if (statusFilter == 2) {
							map.put("Status of Expenses", "Rejected by reporting head");
						} else if (statusFilter == 3) {
							map.put("Status of Expenses", "Approved");
						} else if (statusFilter == 4) {
							map.put("Status of Expenses", "Rejected by accounts");
						} else {
							map.put("Status of Expenses", "Disbursed");
						}
					}
					gson = new Gson();

					Type userListType = new TypeToken<List<NewExpense>>() {
					}.getType();
					allExpense.clear();
					gson.toJson(return_result.getResult());
					allExpense = gson.fromJson(gson.toJson(return_result.getResult()), userListType);
					Constants.Log(TAG, "Expense list fetched: " + allExpense.toString());

					// Unlike createAsync, there is no user-id check here, and setSynced is not
					// called.
					for (NewExpense objectExpense : allExpense) {

						String strCustomerId = objectExpense.getCustomerId().replace(".0", "");
						int intCustomerId = Integer.parseInt(strCustomerId);
						strCustomerId = String.valueOf(intCustomerId);
						objectExpense.setCustomerId(strCustomerId);

						String strAppointmentId = objectExpense.getAppointmentId().replace(".0", "");
						int intAppointmentId = Integer.parseInt(strAppointmentId);
						strAppointmentId = String.valueOf(intAppointmentId);
						objectExpense.setAppointmentId(strAppointmentId);

						// record state 3: deleted on the server
						if (objectExpense.getRecordState() == 3) {
							mDatabaseHandler.fnDeleteNewExpenseByObject(objectExpense);
						} else {
							objectExpense.setRecordState(0);
							mDatabaseHandler.fnInsertNewExpense(objectExpense);
						}

						// background data download
						ArrayList<NewImageExpense> allExpenseImages = (ArrayList<NewImageExpense>) objectExpense.getAllExpenseImages();
						new imageDownloaderAsync(allExpenseImages).execute();
					}

					List<NewExpense> liveExpnse = mDatabaseHandler.fnGetAllNewExpensesForFilter(statusFilter, defaultFilterFromDate.getTime(), defaultFilterToDate.getTime());
					setList(liveExpnse);

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Fills the adapter and computes the totals. For amounts 100 (status 3) and 50 (status 5,
	 * disburse 40), claimed is 150, approved 100 and disbursed 40.
	 */
	private void setList(List<NewExpense> liveExpnse) {

		approvedAmount = 0;
		claimedAmount = 0;
		double disbursedAmount = 0.0;


		final ExpenseAdapter adapter = new ExpenseAdapter( getActivity(), R.layout.list_item_note,liveExpnse);
		list.setAdapter(adapter);

		// The empty view is attached only when the list is empty.
		if(liveExpnse.isEmpty()){
			list.setEmptyView(view.findViewById(android.R.id.empty));
		}

		for (NewExpense objExpense : liveExpnse) {
			Constants.Log("Exp Obj : ", objExpense.toString());
			//Claimed
			claimedAmount = claimedAmount + objExpense.getAmountSpent();
			//Approved
			if (objExpense.getStatus() == 3) {
				approvedAmount = approvedAmount + objExpense.getAmountSpent();
			}
			//Disbursed
			if (objExpense.getStatus() == 5) {
				disbursedAmount = disbursedAmount + objExpense.getDisburse_amount();
			}
		}

		tv_approved.setText("" + approvedAmount);

		try {
			// The claimed view replaces any earlier one in llAllTotal, so totals do not stack
			// across calls.
			View child = LayoutInflater.from(myContext).inflate(R.layout.claimed_expense_view, null);
			TextView tvCurrencySymbol = child.findViewById(R.id.currencySymbolClaimed);
			TextView tvExpenseclaimed = child.findViewById(R.id.tv_expense_claimed);

			tvCurrencySymbol.setText(getResources().getString(R.string.claimed));
			String amount = " " + claimedAmount;

			tvExpenseclaimed.setText(amount);
			if (llAllTotal.getChildCount() > 0) {
				llAllTotal.removeAllViews();
			}
			llAllTotal.addView(child);

		} catch (Exception e) {
			e.printStackTrace();
		}
		// disbursement
		tvDisbursed.setText("" + disbursedAmount);

		// Set again on every call, so it captures the current adapter.
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {       //list item click listener
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {

				List<PermissionsList> permissionsList = mDatabaseHandler.getRolesNPermissions(2);
				if (permissionsList.size() > 0) {
					int permissions = permissionsList.get(0).getPermissions();

					// Opening an expense needs permission code 4, checked on the first row from
					// getRolesNPermissions(2).
					if (CommonValues.checkIfUserIsAllowedForPermission(view.getContext(), permissions, 4)) {

						SelectedExpnces = null;
						SelectedExpnces = (NewExpense) adapter.getItem(position);
						NewExpense exp = (NewExpense) adapter.getItem(position);

						Constants.Log(TAG, "Expense ID for onClick: " + Constants.EXPENSE_INFO_USER_ID);
						// Only the own list or the signed-in user's expenses open for editing.
						if (Constants.EXPENSE_INFO_USER_ID == currentUserId || Constants.EXPENSE_INFO_USER_ID == 0) {
							try {
								// The backing list is cleared and the adapter notified before the
								// form opens. onResume fills it again on return.
								liveExpnse.clear();
								adapter.notifyDataSetChanged();
								Bundle b = new Bundle();
								Intent intent = new Intent(getActivity(), ReportExpenseActivity.class);
								b.putString("expense_object", new Gson().toJson(exp));
								intent.putExtras(b);
								startActivity(intent);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
			}
		});
		// Stops the spinner for every path that ends in setList.
		mSwipeRefreshLayout.setRefreshing(false);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Removes the receiver registered in onResume on the same context.
		context.unregisterReceiver(syncCompleteReceiver);
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * Downloads and decodes one image. It returns null on any exception, such as a malformed URL
	 * or an HTTP error status, which makes getInputStream throw.
	 */
	public static Bitmap getBitmapFromURL(String src) {
		HttpURLConnection connection = null;
		InputStream input = null;
		try {
			java.net.URL url = new java.net.URL(src);
			connection = (HttpURLConnection) url
					.openConnection();
			connection.setDoInput(true);
			connection.connect();
			input = connection.getInputStream();
			return BitmapFactory.decodeStream(input);
		} catch (Exception e) {
			return null;
		} finally {
			closeQuietly(input, connection);
		}
	}

	/**
	 * Shared by both download paths. A failing close is ignored, and disconnect still runs
	 * afterwards.
	 */
	private static void closeQuietly(InputStream input, HttpURLConnection connection) {
		if (input != null) {
			try {
				input.close();
			} catch (IOException ignored) {
			}
		}
		if (connection != null) {
			connection.disconnect();
		}
	}

	/**
	 * Downloads one image per task in doInBackground and saves it in onPostExecute. It then starts
	 * a new task for the next index.
	 */
	private class imageDownloaderAsync extends
			AsyncTask<String, String, String> {

		ArrayList<NewImageExpense> expenseImageArray;
		Bitmap myBitmap = null;
		String src = "";
		/**
		 * Index of the image this task handles. The task that starts the chain begins at 0.
		 */
		int imageCounter = 0;

		imageDownloaderAsync(ArrayList<NewImageExpense> array) {
			expenseImageArray = array;
		}

		@Override
		protected String doInBackground(String... params) {
			HttpURLConnection connection = null;
			InputStream input = null;
			try {
				// An index at or past the end downloads nothing.
				if (imageCounter < expenseImageArray.size()) {
					src = expenseImageArray.get(imageCounter).getImageURL();
					URL url = new URL(src);
					connection = (HttpURLConnection) url
							.openConnection();
					connection.setDoInput(true);
					connection.connect();
					input = connection.getInputStream();
					myBitmap = BitmapFactory.decodeStream(input);
				}
			} catch (Exception e) {
				// Log exception
				e.printStackTrace();
			} finally {
				closeQuietly(input, connection);
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			// file name is the part after the last '/'
			String imageName = src;
			// A URL ending "a/b/c.jpg" gives "c.jpg"; a source without a slash is used whole.
			int lastSlash = imageName.lastIndexOf('/');
			if (lastSlash != -1) {
				imageName = imageName.substring(lastSlash + 1);
			}

			DebugFile.genrateOfflineImage(imageName, myBitmap);

			// The counter advances only after the save, and a new task is then started for the
			// next image, since a task runs only once.
			if (imageCounter < expenseImageArray.size()) {
				myBitmap = null;
				src = "";
				imageCounter++;
				if (imageCounter < expenseImageArray.size()) {
					imageDownloaderAsync next = new imageDownloaderAsync(expenseImageArray);
					next.imageCounter = imageCounter;
					next.execute();
				}
			}
		}
	}

	/**
	 * Sets the local range from the 1st of the current month to 24 hours after the start of today,
	 * then selects all statuses.
	 */
	private void getDefaultFilter() {
		String fromDt, toDt;
		//setting initial date range
		//1st of the current month to current date

		Calendar calendar = Calendar.getInstance();
		int month = (calendar.get(Calendar.MONTH))+1;
		fromDt = "1" + " " + DateTime.getMonthInString(month) + " " + calendar.get(Calendar.YEAR);
		// Same text format as the filter dialog, so both parse with "dd MMM yyyy".
		toDt = calendar.get(Calendar.DATE) + " " + DateTime.getMonthInString(month) + " " + calendar.get(Calendar.YEAR);

		SimpleDateFormat sdf1 = new SimpleDateFormat("dd MMM yyyy");
		try {
			defaultFilterFromDate = sdf1.parse(fromDt);
			defaultFilterToDate = sdf1.parse(toDt);

			Calendar instance = Calendar.getInstance();
			instance.setTime(defaultFilterToDate);
			instance.add(Calendar.HOUR_OF_DAY, 24);
			defaultFilterToDate = instance.getTime();

			// Set only if both dates parse. On failure statusFilter stays -2 and the dates stay at
			// now.
			statusFilter=-1;

		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 0 returns today at 00:00:00.000 and 1 returns today at 23:59:59 with the current millisecond
	 * kept. Any other value returns the current time.
	 */
	private long getTodaysStartNEndTime(int value){
		Calendar calendar = Calendar.getInstance();
		if(value==0) {
			calendar.set(Calendar.HOUR_OF_DAY, 0);
			calendar.set(Calendar.MINUTE, 0);
			calendar.set(Calendar.SECOND, 0);
			calendar.set(Calendar.MILLISECOND, 0);
		} else if(value==1){
			calendar.set(Calendar.HOUR_OF_DAY, 23);
			calendar.set(Calendar.MINUTE, 59);
			calendar.set(Calendar.SECOND, 59);
		}

		return calendar.getTimeInMillis();
	}
}
