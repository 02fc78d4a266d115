/*
 * Lets the user find a customer by name, then either hands the choice back to the caller or starts
 * a visit check-in for it. Typing more than two characters schedules a search. The search first
 * reads matching customers from the local database and asks the server only when nothing matches
 * and a network is available; each result set gets a new list adapter. Tapping a result stores the
 * customer and its custom fields locally. In "SelectCustomerView" mode it then compares the user's
 * current location with the customer's stored one to pick between the appointment screen, a
 * customer location update, or refusal. Before and after several actions the code looks for admin
 * forms and, if any exist, routes to the form screen; the chosen customer travels in the shared
 * Constants.CUSTOMERID and CUSTOMERNAME values as well as in intent extras.
 */
package in.qlc.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import in.qlc.DatabaseTables.CustomFieldsData;
import in.qlc.DatabaseTables.Customers;
import in.qlc.DatabaseTables.dialog.ViewDialog;
import in.qlc.field.sense.CustomFieldActivity;
import in.qlc.field.sense.DebugFile;
import in.qlc.fieldsense.DatabaseHandler;
import in.qlc.fieldsense.LocationTrackService;
import in.qlc.fieldsense.R;
import in.qlc.forms.AdminForms;
import in.qlc.forms.FormActivity;
import in.qlc.list.adapter.SearchCustomerAdapter;
import in.qlc.model.CustomFields;
import in.qlc.model.Territory;
import in.qlc.model.customer.Industry;
import in.qlc.model.customer.contact.CustomerContact;
import in.qlc.model.user.UserResult;
import in.qlc.utils.CommonValues;
import in.qlc.utils.Constants;
import in.qlc.utils.DateTime;
import in.qlc.utils.GetServiceCall;
import in.qlc.utils.SharePref;
import in.qlc.utils.Sorting;
import in.qlc.utils.Validator;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class CustomersActivity extends AppCompatActivity {
	
	ListView lvCustomers;
	TextView emptyText;
	/**
	 * Backs the adapter currently shown and is the source for item clicks; each search replaces
	 * this field with a new list rather than refilling it, so click positions must be read through
	 * the field.
	 */
	List<Customers> customers;
	SearchCustomerAdapter searchCustomerAdapter;
	EditText editText_Search;
	private Context mContext;
	private DatabaseHandler mDatabaseHandler;

	ViewDialog viewDialog;
	DateTime dateTime;
	String address = "", resAddress = "";
	private String LOG_TAG = CustomersActivity.class.getSimpleName();
	/**
	 * Current search text, written by the text watcher and read by the delayed search and by its
	 * server fallback.
	 */
	String query = "";
	
	/**
	 * Custom field rows built when a customer is tapped and written to the database in one batch.
	 */
	private List<CustomFieldsData> customFieldsDataList;

	ImageView imageView_Clear;

	long delay = 400; // delay in ms after user stops typing
	/**
	 * Time of the last edit that scheduled a search, compared against in input_finish_checker.
	 */
	long last_text_edit = 0;
	/**
	 * Runs input_finish_checker on the main thread; each text change first removes any pending
	 * run, so only the run posted after the latest qualifying edit remains.
	 */
	Handler handler = new Handler();

	/**
	 * Temp id taken from the first custom field entry of the tapped customer.
	 */
	String tempId = "";

	@Override
	protected void onStop() {
		super.onStop();
		// Hides the loading dialog of a search still in progress, so it is not left showing once
		// the activity stops; onDestroy does the same for the destroy path.
		if (this.viewDialog != null) {
			this.viewDialog.hideDialog();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (this.viewDialog != null) {
			this.viewDialog.hideDialog();
		}
	}

	/**
	 * Caller mode from the launching intent. Only "SelectCustomerView", in any letter case, leads
	 * to check-in and shows the add button; any other value returns the selection to the caller.
	 */
	String isFromCalling = "Addvisit";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customers);
		dateTime = new DateTime();
		// The default is kept only when the intent carries no extras at all.
		if (getIntent().getExtras() != null) {
			isFromCalling = getIntent().getStringExtra("isFromCalling");
		}
		mContext = this;
		mDatabaseHandler = new DatabaseHandler(this);
		lvCustomers = findViewById(R.id.lvCustomers);
		emptyText = findViewById(android.R.id.empty);
		imageView_Clear = findViewById(R.id.imageView_Clear);
		editText_Search = findViewById(R.id.et_Search);

		customers = new ArrayList<>();

		// Initial adapter over the empty list; it is not attached here, and each search builds and
		// attaches a fresh one.
		searchCustomerAdapter = new SearchCustomerAdapter(mContext, query,
				customers);
		// The empty text is attached to the list only after a server search finds nothing or
		// fails.
		emptyText.setText(getResources().getString(R.string.no_customers_found_for_search));
		lvCustomers.setFastScrollEnabled(true);

		// Must run after isFromCalling is read, because it hides the add button depending on that
		// mode.
		setInitData();

		imageView_Clear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				editText_Search.setText("");
				editText_Search.requestFocus();
			}
		});

		editText_Search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				// Cancels a search scheduled by an earlier keystroke; afterTextChanged reschedules
				// only when the new text is long enough.
				handler.removeCallbacks(input_finish_checker);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}

			@Override
			public void afterTextChanged(final Editable s) {

				query = editText_Search.getText().toString();

				if (query.toString().equalsIgnoreCase("")) {
					imageView_Clear.setVisibility(View.GONE);
				} else {
					imageView_Clear.setVisibility(View.VISIBLE);
				}
				// Clearing the field empties the list at once by detaching the adapter.
				if (s.length() == 0)
					lvCustomers.setAdapter(null);
				// Queries of one or two characters never search; for "abc" the search runs 400 ms
				// after the last keystroke.
				if(s.length()>2) {
					last_text_edit = System.currentTimeMillis();
					handler.postDelayed(input_finish_checker, delay);
				}
			}
		});

		lvCustomers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int postion, long id) {
				try {

					// Positions map into the customers field, which is the same list handed to the
					// adapter being shown.
					Customers listItemClicked = (Customers) customers.get(postion);

					// A customer with no temp id, or one without "TMP", gets "TMP_" plus its
					// customer id, e.g. 42 becomes "TMP_42". Later steps publish and update the
					// customer by this temp id.
					if (listItemClicked.getTempCustomerId()==null || listItemClicked.getTempCustomerId().equalsIgnoreCase("")
							|| ! listItemClicked.getTempCustomerId().contains("TMP")){
						listItemClicked.setTempCustomerId("TMP_"+listItemClicked.getCustomerId());
					}

					// Saves the chosen customer in the local database; UpdateCustomerLocation
					// later updates that row by temp id.
					mDatabaseHandler.InsertFirstOfflinecustomer(listItemClicked, false);
					if (listItemClicked.getCustomerFields() != null && listItemClicked.getCustomerFields().size()>0 ){
						customFieldsDataList =  new ArrayList<>();
						// Each pass serializes the whole custom field list to JSON and tags it
						// with the first entry's temp id, falling back to "TMP_" plus that entry's
						// customer id. Rows are marked record state 2 and synced.
						for(int g = 0; g<listItemClicked.getCustomerFields().size(); g++) {
							tempId = ((CustomFields) listItemClicked.getCustomerFields().get(0)).tempCustomerId;

							if (tempId == null || tempId.equalsIgnoreCase("") ){
								tempId = "TMP_"+((CustomFields) listItemClicked.getCustomerFields().get(0)).customerId;
							}
							String customjson = new Gson().toJson(listItemClicked.getCustomerFields());
							Log.e("json: ", customjson);
							CustomFieldsData customFieldsData = new CustomFieldsData();
							customFieldsData.setSubString(customjson);
							customFieldsData.setTempCustomerId(tempId);
							customFieldsData.setRecordState(2);
							customFieldsData.setSync(true);
							customFieldsDataList.add(customFieldsData);
						}
						mDatabaseHandler.insertCustomFieldsINBatch(customFieldsDataList);
					}

					// In check-in mode the location checks decide the next screen; otherwise the
					// selection is left in the shared values and the activity closes via
					// onBackPressed.
					if (isFromCalling.equalsIgnoreCase("SelectCustomerView")) {
						StartCheckInOperation(listItemClicked);
					} else {
						Constants.CUSTOMERNAME = listItemClicked.getCustomerName();
						Constants.CUSTOMERID = listItemClicked.getTempCustomerId();
						onBackPressed();
					}

				} catch (Exception e) {
					e.printStackTrace();
					CommonValues.showCustomToast(mContext, "Unable to select customer. Please try again...");
				}
			}
		});
	}

	/**
	 * Replaces the action bar content with a custom search bar holding back and add buttons.
	 */
	private void setInitData() {
		LayoutInflater mInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View customView = mInflater.inflate(R.layout.actionbar_search_customer, null);
		ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getSupportActionBar().setCustomView(customView, layoutParams);
		// The custom view's parent is cast to the support Toolbar; zero content insets let the
		// search bar span its full width.
		Toolbar parent =(Toolbar) customView.getParent();
		parent.setContentInsetsAbsolute(0,0);
		TextView tvMessage = customView.findViewById(R.id.tvMessage);
		ImageView ivBack = customView.findViewById(R.id.iv_back);
		ImageView ivAdd = customView.findViewById(R.id.iv_add);

		if (!isFromCalling.equalsIgnoreCase("SelectCustomerView")) {
			ivAdd.setVisibility(View.GONE);
		}
		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		ivAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Adding a customer needs a GPS status of "Y" and the allowAddCustOnField
				// preference equal to 1, which is the default when unset. The add screen then
				// replaces this one.
				String gpsStatus = CommonValues.getGPSStatus(mContext);
				if (gpsStatus.equalsIgnoreCase("Y")) {
					int allowAddCustOnField = SharePref.loadSavedPreferences(mContext).getInt("allowAddCustOnField", 1);
					if (allowAddCustOnField == 1) {
						Intent intent = new Intent(CustomersActivity.this, CustomFieldActivity.class);
						startActivity(intent);
						finish();
					} else {
						CommonValues.showCustomToast(mContext, getResources().getString(R.string.dont_have_permission_add_customer));
					}
				} else {
					CommonValues.showCustomToast(mContext, "Unable to find location. Please try again...");
				}
			}
		});
	}

	/**
	 * Shows local customers whose names match query, sorted. Only when nothing matches locally
	 * does it go to the server, and only with a network; offline it shows the offline message
	 * instead.
	 */
	private void fnFetchCustomersFromDatabase() {

		try {
			// The old list is cleared before the field is pointed at the database result.
			customers.clear();
			ArrayList<Customers> list = (ArrayList<Customers>) mDatabaseHandler.fnGetOffLineCustomersByCustomerName(query);
			customers = Sorting.offLineCustomerObjSort(list);
			Constants.Log(LOG_TAG,"Customer size after query: "+customers.size());
			if (customers.isEmpty()) {
				if (Constants.isNetworkAvailable(mContext)) {
					createAsync(query);
				} else {
					CommonValues.showCustomToast(mContext, getResources().getString(R.string.offlinemessage));
				}
			} else {
				searchCustomerAdapter = new SearchCustomerAdapter(mContext,
						query, customers);
				lvCustomers.setAdapter(searchCustomerAdapter);
				searchCustomerAdapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			DebugFile.generateFieldSenseDebugLog( "Exception CustomersActivity fnFetchCustomersFromDatabase: "
					+ Log.getStackTraceString(e));
		}

	}

	/**
	 * Fetches customers matching query from the server with an immediate-priority GET, showing a
	 * loading dialog until a response or error arrives.
	 */
	private void createAsync(final String query) {
		try {
			this.viewDialog = new ViewDialog(mContext);
			this.viewDialog.showDialog();
			String searchPath = "search/customers/mobile";
			// The query text goes into the path encoded, for example "abc" gives
			// "search/customers/mobile/abc/listOffline".
			String url = searchPath + "/" + Uri.encode(query) + "/listOffline";
			new GetServiceCall(mContext, url, GetServiceCall.TYPE_JSONOBJECT,
					GetServiceCall.TYPE_GET, true, Request.Priority.IMMEDIATE) {
				@Override
				public void response(String response) {
					super.response(response);
					UserResult userResult = new Gson().fromJson(response, UserResult.class);
					if (viewDialog != null) {
						viewDialog.hideDialog();
					}
					// Any status other than "SUCCESS" leaves the list showing the empty text.
					if (userResult.getStatus().equals("SUCCESS")) {
						Gson gson = new Gson();
						Type collectionType = new TypeToken<List<Customers>>() {
						}.getType();
						customers.clear();
						// The result is written back to JSON and parsed again with a TypeToken, so
						// the list items come out as Customers objects.
						customers = gson.fromJson(gson.toJson(userResult.getResult()), collectionType);
						customers = Sorting.offLineCustomerObjSort((ArrayList<Customers>) customers);
						if (customers.isEmpty()) {
							// An empty server result shows the empty text; startAutoSearch has
							// already detached the adapter, so no stale rows remain.
							lvCustomers.setEmptyView(emptyText);
						} else {
							searchCustomerAdapter = new SearchCustomerAdapter(mContext, query, customers);
							lvCustomers.setAdapter(searchCustomerAdapter);
							searchCustomerAdapter.notifyDataSetChanged();
						}
					} else {
						lvCustomers.setEmptyView(emptyText);
					}
				}

				@Override
				public void error(VolleyError volleyerror) {
					// On a network error the dialog is hidden and the empty text shown; the list
					// keeps whatever adapter it had, which is none after startAutoSearch.
					super.error(volleyerror);
					if (viewDialog != null) {
						viewDialog.hideDialog();
					}
					lvCustomers.setEmptyView(emptyText);
				}
			}.start();
		} catch (Exception e) {
			DebugFile.generateFieldSenseDebugLog( "Exception CustomersActivity createAsync: "
					+ Log.getStackTraceString(e));
		}
	}

	private void startAutoSearch() {
		// Checks the length again because the runnable reads query as it is when it fires.
		// Detaching first clears stale rows even if the search ends without setting an adapter.
		if(query.length()>2) {
			lvCustomers.setAdapter(null);
			fnFetchCustomersFromDatabase();
		}
	}

	/**
	 * Posted delay ms after the last qualifying edit. With delay 400 the test becomes now >
	 * last_text_edit - 100, so a run 400 ms after the edit passes and starts the search.
	 */
	private Runnable input_finish_checker = new Runnable() {
		@Override
		public void run() {
			if (System.currentTimeMillis() > (last_text_edit + delay - 500)) {
				startAutoSearch();
			}
		}
	};

	/**
	 * User-to-customer distance in kilometres, set only when the user is outside the check-in
	 * radius.
	 */
	float distance = 0;
	/**
	 * Decides what happens to a tapped customer in check-in mode, based on the user's current
	 * position from LocationTrackService. Without a current position it only shows a toast.
	 */
	private void StartCheckInOperation(final Customers customers) {

		// The empty provider name does not matter here; this Location only carries the customer's
		// coordinates for distanceTo.
		Location customerLocation = new Location("");
		if (LocationTrackService.mCurrentLocation != null) {
			Location userLocation = LocationTrackService.mCurrentLocation;
			customerLocation.setLatitude(customers.getLastknownLatitude());
			customerLocation.setLongitude(customers.getLastknownLangitude());
			address = customers.getCustomerAddress1();

			// distanceTo returns metres, so the check-in radius is compared in metres; inside it,
			// the visit proceeds with no location change.
			if (userLocation.distanceTo(customerLocation) < Constants.getCheckInRadius(mContext)) {

				UpdateCheckInTime(customers);

			} else {
				// Converted to kilometres for messages, e.g. 2500 m gives 2.5, shown as "2.5"
				// because ##.### keeps up to three decimals and drops trailing zeros.
				distance = userLocation.distanceTo(customerLocation) / 1000;
				DecimalFormat decim = new DecimalFormat("##.###");
				String dist = decim.format(distance);
				// A customer stored at 0,0 counts as having no location. It takes the user's
				// position and resolved address and goes straight to the update flow without
				// asking.
				if (customerLocation.getLatitude() == 0.0 && customerLocation.getLongitude() == 0.0) {
					customerLocation.setLatitude(LocationTrackService.mCurrentLocation.getLatitude());
					customerLocation.setLongitude(LocationTrackService.mCurrentLocation.getLongitude());
					LocationTrackService mLocationService = new LocationTrackService();
					resAddress = mLocationService.resolveAddress(customerLocation, null, true, mContext);
					customers.setLastknownLatitude(customerLocation.getLatitude());
					customers.setLastknownLangitude(customerLocation.getLongitude());
					customers.setCustomerAddress1(resAddress);
					// update & navigate to add app with updated customer
					UpdateCustomerLocation(customers, LocationTrackService.mCurrentLocation);
				} else {
					new CommonValues();
					// Only users whose edit permission value is 1 may move the customer; all
					// others get a toast and are sent back with the selection cleared.
					int isEditAllow =CommonValues.isAllowEditUser(mContext);
					if (isEditAllow == 1) {
						DebugFile.generateFieldSenseDebugLog( "CustomersActivity Distance="
										+ distance + " dist" + dist + " CustomerLocation= "
										+ customerLocation.getLatitude() + " "
										+ customerLocation.getLongitude()
										+ "Userlocation=" + userLocation.getLatitude()
										+ " " + userLocation.getLongitude()
										+ "UserlocationAccuracy" + userLocation.getAccuracy()
										+ "customerlocationAccuracy" + customerLocation.getAccuracy());
						address = customers.getCustomerAddress1();
						// update customer address from current address
						AlertDialog.Builder alertdialogbuilder = new AlertDialog.Builder(mContext);
						alertdialogbuilder.setTitle(getResources().getString(R.string.update_customer_address));
						// Over 0.5 km the dialog offers to replace the address. At or under 0.5 km
						// with GPS accuracy better than the radius, the location is updated with
						// no dialog; otherwise the dialog explains the accuracy shortfall. E.g.
						// 0.4 km with 30 m accuracy and a 100 m radius updates directly.
						if(distance > 0.5) {
							alertdialogbuilder.setMessage(mContext.getResources().getString(R.string.youre)
									+dist
									+mContext.getResources().getString(R.string.away_from_customer)
									+address
									+mContext.getResources().getString(R.string.change_customer_address));
						} else if (userLocation.getAccuracy() < Constants.getCheckInRadius(mContext)) {
							UpdateCustomerLocation(customers, LocationTrackService.mCurrentLocation);
							return;
						} else {
							alertdialogbuilder.setMessage(
									mContext.getResources().getString(R.string.yourLocation)
											+userLocation.getAccuracy()
											+mContext.getResources().getString(R.string.and)
											+mContext.getResources().getString(R.string.checkInAccuracy)
											+Constants.getCheckInRadius(mContext)
											+mContext.getResources().getString(R.string.address_seems_incomplete));
						}

						// The custom layout supplies its own OK and Cancel areas; the builder's
						// buttons are not used.
						View view = getLayoutInflater().inflate(R.layout.custom_alert_dialog, null);
						alertdialogbuilder.setView(view);
						final AlertDialog alertdialog = alertdialogbuilder.create();
						alertdialog.show();
						LinearLayout llOk = view.findViewById(R.id.llOk);
						LinearLayout llCancel = view.findViewById(R.id.llCancel);
						// Cancel leaves the customer unchanged and stops the check-in with a
						// not-within-radius toast; the activity stays open.
						llCancel.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								alertdialog.dismiss();
								CommonValues.showCustomToast(mContext, getResources().getString(R.string.not_within_radius));
							}
						});
						// OK moves the customer to the user's current position and continues
						// through the update flow.
						llOk.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								alertdialog.dismiss();
								UpdateCustomerLocation(customers, LocationTrackService.mCurrentLocation);
							}
						});
					} else {
						String msg = "";
						// Exactly 0.5 km takes the accuracy message here, and the edit branch
						// above also treats 0.5 km as near.
						if (distance < 0.5) {
							msg = mContext.getResources().getString(R.string.yourLocation)
									+userLocation.getAccuracy()
									+mContext.getResources().getString(R.string.and)
									+mContext.getResources().getString(R.string.checkInAccuracy)
									+Constants.getCheckInRadius(mContext)+"."
									+mContext.getResources().getString(R.string.dont_have_permission_update_customer);
							CommonValues.showCustomToast(mContext,msg);
						} else {
							msg = mContext.getResources().getString(R.string.youre)
									+dist+mContext.getResources().getString(R.string.away_from_customer)
									+address
									+mContext.getResources().getString(R.string.dont_have_permission_update_customer);
							CommonValues.showCustomToast(mContext,msg);
						}
						// The shared selection is cleared before closing, so no customer is left
						// selected.
						Constants.CUSTOMERID = "";
						Constants.CUSTOMERNAME = "";
						onBackPressed();
					}
				}
			}
		} else {
			Constants.fnShowShortToastMessage(mContext, getResources().getString(R.string.unable_to_find_current_loc));
		}
	}

	/**
	 * Publishes the customer through the shared values, then opens the appointment screen. If
	 * admin forms must be filled before a visit, it opens the form screen with action
	 * BeforeVisitCheck instead. Both carry the customer as a Parcelable, and this activity
	 * finishes.
	 */
	public void UpdateCheckInTime(final Customers customers) {
		List<AdminForms> arrStatusBeforeVisitCreation = mDatabaseHandler
				.getFormBeforeVisitCreation();
		Constants.CUSTOMERID = customers.getTempCustomerId();
		Constants.CUSTOMERNAME = customers.getCustomerName();
		if (arrStatusBeforeVisitCreation.isEmpty()) {
			Intent intent = new Intent(mContext,AddAppointmentFragmentActivity.class);
			Bundle bundle = new Bundle();
			bundle.putBoolean("isFromSearchActivity", true);
			bundle.putParcelable("OfflineCustomerObj", customers);
			intent.putExtras(bundle);
			startActivity(intent);
			finish();
		} else {
			Intent intent = new Intent(mContext, FormActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("action", "BeforeVisitCheck");
			bundle.putBoolean("isFromSearchActivity", true);
			bundle.putParcelable("OfflineCustomerObj", customers);
			intent.putExtras(bundle);
			startActivity(intent);
			finish();
		}
	}

	/**
	 * Shows a dialog to create a customer at the user's current position. It validates the input,
	 * saves the customer and an optional contact offline, and continues into the form or check-in
	 * flows.
	 */
	public void AddNewCustomer() {
		Location location = LocationTrackService.mCurrentLocation;
		final Dialog dialog = new Dialog(mContext);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_save_location);
		dialog.show();
		dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
		Button btnSave = dialog.getWindow().findViewById(R.id.btn_save_location);
		Button btnCancel = dialog.getWindow().findViewById(R.id.btn_cancel_dialog);
		final List alIndustry = new ArrayList<Industry>();
		final List alTerritory = new ArrayList<Territory>();
		Spinner spinner_pincode = dialog.findViewById(R.id.spinner_save_location);
		final EditText edt_address = dialog.findViewById(R.id.edt_address_save_dialog);
		final EditText edt_ContactName = dialog.findViewById(R.id.edt_save_dialog_customerContactname);
		final EditText edt_contactNumber = dialog.findViewById(R.id.edt_save_dialog_customerContactMo);
		edt_address.setEnabled(false);
		edt_address.setHint("");
		edt_address.setVisibility(View.VISIBLE);
		spinner_pincode.setVisibility(View.VISIBLE);
		edt_ContactName.setVisibility(View.VISIBLE);
		edt_contactNumber.setVisibility(View.VISIBLE);
		final Spinner spin_territory = dialog.findViewById(R.id.spinner_territory);
		final Spinner spin_industry = dialog.findViewById(R.id.spinner_industry);
		spin_territory.setVisibility(View.VISIBLE);
		spin_industry.setVisibility(View.VISIBLE);
		List<Industry> arrListIndustryModels = mDatabaseHandler.fnGetAllIndustries();
		alIndustry.clear();
		// Index 0 of the industry and territory lists is a placeholder with id 0. Save rejects
		// position 0, so real entries start at 1.
		Industry industrySelct = new Industry();
		industrySelct.setId(0);
		industrySelct.setActive(true);
		industrySelct.setCategoryName(getResources().getString(R.string.select_industry));
		alIndustry.add(industrySelct);
		for (Object obj : arrListIndustryModels) {
			Industry industry = (Industry) obj;
			alIndustry.add(industry);
		}
		ArrayAdapter<Industry> spinnerArrayAdapterIndustry = new ArrayAdapter<Industry>(this, android.R.layout.simple_spinner_item, alIndustry);
		spinnerArrayAdapterIndustry.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spin_industry.setAdapter(spinnerArrayAdapterIndustry);
		ArrayList<Territory> arrListTerritoryModels = (ArrayList<Territory>) mDatabaseHandler.getAllTerritories();
		alTerritory.clear();
		Territory territorySelect = new Territory();
		territorySelect.setId(0);
		territorySelect.setCategoryName(getResources().getString(R.string.select_territory));
		alTerritory.add(0, territorySelect);
		for (Object obj : arrListTerritoryModels) {
			Territory territory = (Territory) obj;
			alTerritory.add(territory);
		}
		ArrayAdapter<Territory> spinnerArrayAdapterTerritory = new ArrayAdapter<Territory>(this, android.R.layout.simple_spinner_item, alTerritory);
		spinnerArrayAdapterTerritory.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spin_territory.setAdapter(spinnerArrayAdapterTerritory);

		// The read-only address field gets the reverse-geocoded address when online. It gets a
		// latitude/longitude text when that address is blank, resolving throws, or the device is
		// offline with offline permission. With neither network nor permission it stays empty, and
		// Save then refuses it.
		if (Constants.isNetworkAvailable(mContext)) {
			try {
				LocationTrackService mLocationTrackService = new LocationTrackService();
				String address = mLocationTrackService.resolveAddress(location, null, true, mContext);
				if (address != null && !address.equalsIgnoreCase("")) {
					edt_address.setText(address.trim());
				} else {
					edt_address.setText(getResources().getString(R.string.lat)
							+ location.getLatitude()
							+getResources().getString(R.string.lon)
							+ location.getLongitude());
				}

			} catch (Exception e) {
				e.printStackTrace();
				edt_address.setText(getResources().getString(R.string.lat)
						+ location.getLatitude()
						+getResources().getString(R.string.lon)
						+ location.getLongitude());
			}

		} else if (Constants.getOfflinePermission(mContext)) {
			edt_address.setText(getResources().getString(R.string.lat)
					+ location.getLatitude()
					+getResources().getString(R.string.lon)
					+ location.getLongitude());
		} else {
			CommonValues.showCustomToast(mContext, getResources().getString(R.string.couldnt_fetch_address));
		}

		// The four place types fill a spinner that is disabled below, so the user cannot move it
		// from its first entry.
		List<String> list = new ArrayList<String>();
		list.add(getResources().getString(R.string.new_customer));
		list.add(getResources().getString(R.string.exsisting_customer));
		list.add(getResources().getString(R.string.Office));
		list.add(getResources().getString(R.string.home));
		final EditText edt_name = dialog.findViewById(R.id.edt_name_save_dialog);
		final AutoCompleteTextView tv_attendee = dialog.findViewById(R.id.auto_tv_dialog_add_app);
		tv_attendee.setVisibility(View.GONE);
		edt_name.setVisibility(View.VISIBLE);

		edt_name.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				// Validation while text change
				String text = s.toString().trim();
				// Removes the missing-name error once non-blank text is typed.
				if (!TextUtils.isEmpty(text)) {
					edt_name.setError(null);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		edt_address.setMovementMethod(ScrollingMovementMethod.getInstance());
		final EditText edt_location_id = dialog.findViewById(R.id.edt_save_dialog_location_id);
		edt_location_id.setVisibility(View.VISIBLE);
		// Creating adapter for spinner
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list);
		// Drop down layout style - list view with radio button
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// attaching data adapter to spinner
		spinner_pincode.setAdapter(dataAdapter);

		spinner_pincode.setEnabled(false);

		btnSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A position of exactly 0,0 counts as no location; the dialog closes without
				// saving.
				if ((location.getLatitude() == 0.0) && (location.getLongitude() == 0.0)) {
					CommonValues.showCustomToast(mContext, getResources().getString(R.string.unable_location));
					dialog.dismiss();
				} else {
					String customerName = edt_name.getText().toString().trim();
					String customerAddress = edt_address.getText().toString();
					String customerLocation = edt_location_id.getText().toString().trim();
					// Checks run in order and stop at the first failure: address, name present,
					// name valid, location id, territory, industry. Apart from the address case
					// the dialog stays open for correction.
					if (customerAddress.equals("")) {
						CommonValues.showCustomToast(mContext, getResources().getString(R.string.unable_location));
						dialog.dismiss();
					} else if (customerName.equals("")) {
						CommonValues.showCustomToast(mContext, getResources().getString(R.string.pls_enter_some_text));

					} else if (!Validator.isValidName(customerName)) {
						CommonValues.showCustomToast(mContext, getResources().getString(R.string.pls_enter_customer_namevalidation));
					} else if (customerLocation.equals("")) {
						CommonValues.showCustomToast(mContext, getResources().getString(R.string.pls_enter_customer_location));
					} else if (spin_territory.getSelectedItemPosition() == 0) {
						CommonValues.showCustomToast(mContext, getResources().getString(R.string.pls_select_territory));
					} else if (spin_industry.getSelectedItemPosition() == 0) {
						CommonValues.showCustomToast(mContext, getResources().getString(R.string.pls_select_industry));
					} else {

						Customers offlinecustomer = new Customers();
						offlinecustomer.setCustomerName(edt_name.getText().toString().trim());
						offlinecustomer.setCustomerLocation(customerLocation);
						offlinecustomer.setCustomerPrintas(edt_name.getText().toString());
						CustomerContact customerContact = new CustomerContact();
						// A non-empty contact name must pass isValidContactName. A name with
						// spaces is split on single spaces: "Ann Lee" gives first and last names,
						// "Ann B Lee" gives first, middle and last, and parts after the third are
						// ignored.
						if (!edt_ContactName.getText().toString().equals("") &&
								!Validator.isValidContactName(edt_ContactName.getText().toString())) {

							CommonValues.showCustomToast(mContext, getResources().getString(R.string.invalid_contact_name));
							edt_ContactName.requestFocus();
							return;

						} else if (  !edt_ContactName.getText().toString().trim().equals("")
								&& edt_ContactName.getText().toString().trim().contains(" ")){

							edt_ContactName.requestFocus();
							String edtContactName = edt_ContactName.getText().toString() ;

							//Split contact name into parts w.r.t. space
							String[] contactNameParts = edtContactName.split(" ");
							if (contactNameParts.length ==2){

								customerContact.setFirstName(contactNameParts[0]);
								customerContact.setLastName(contactNameParts[1]);
							}else {
								customerContact.setFirstName(contactNameParts[0]);
								customerContact.setMiddleName(contactNameParts[1]);
								customerContact.setLastName(contactNameParts[2]);
							}
						} else {
							customerContact.setFirstName(edt_ContactName.getText().toString().trim());
						}
						//validate mobile number
						if (	!edt_contactNumber.getText().toString().equals("")
								&& edt_contactNumber.getText().toString().length() < 6
								&& edt_contactNumber.getText().toString().length() < 10 ){

							CommonValues.showCustomToast(mContext, getResources().getString(R.string.invalid_mobile_number));
							edt_contactNumber.requestFocus();
							return;

						} else if((!edt_ContactName.getText().toString().equals("") && edt_ContactName.getText().toString() != null)
								|| (!edt_contactNumber.getText().toString().equals("") && edt_contactNumber.getText().toString() != null )) {

							customerContact.setSync(false);
							customerContact.setMobile1(edt_contactNumber.getText().toString());
							customerContact.setTempCustomerContactId(Constants.fnGetMobileTempIdForOffline(mContext));
							customerContact.setUpdatedOn(DateTime.GetDateFromTimeStampString(DateTime.getCurrentTimestamp(), "yyyy-MM-dd HH:mm:ss", Constants.ConstaTimeZoneLocal));
							customerContact.setCustomerId(0);
							customerContact.setCustomerContactId(0);
							customerContact.setRecordState(1);
						}else {
							customerContact = null;
						}
						// An address containing "Lat:" or "Long:" is stored as empty; the
						// coordinates are kept in the latitude and longitude fields.
						if (customerAddress.contains("Lat:") || customerAddress.contains("Long:")) {
							offlinecustomer.setCustomerAddress1("");
						} else {
							offlinecustomer.setCustomerAddress1(""+ CommonValues.giveStringWithoutEmoji(customerAddress));
						}
						offlinecustomer.setLastknownLangitude(location.getLongitude());
						offlinecustomer.setLastknownLatitude(location.getLatitude());
						offlinecustomer.setCustomerType(1);
						offlinecustomer.setTerritory(((Territory) alTerritory.get(spin_territory.getSelectedItemPosition())).getCategoryName());
						offlinecustomer.setIndustry(((Industry) alIndustry.get(spin_industry.getSelectedItemPosition())).getCategoryName());
						int loginMobileUserID = SharePref.loadSavedPreferences(mContext).getInt("UserID", 0);
						offlinecustomer.setCreated_by_id(loginMobileUserID);

						if (customerAddress != null) {
							// A duplicate is a stored customer with the same name, location id and
							// territory together; a match stops the save with an already-exists
							// toast.
							boolean isCutomerNameExists = mDatabaseHandler.fnCheckIfAlreadyCustomerOffLineExists(customerName,offlinecustomer.getCustomerLocation(),offlinecustomer.getTerritory());
							if (!isCutomerNameExists) {
								// A new customer gets a fresh mobile temp id and zero ids and is
								// flagged unsynced with record state 1. The contact is linked to
								// it through that temp id.
								String s = Constants.fnGetMobileTempIdForOffline(mContext);
								offlinecustomer.setId(0);
								offlinecustomer.setCustomerId(0);
								offlinecustomer.setTempCustomerId(s);
								offlinecustomer.setSynced(false);
								offlinecustomer.setErrorState(false);
								offlinecustomer.setModifiedOnMobile(DateTime.getCurrentTimestamp());
								offlinecustomer.setRecordState(1);
								offlinecustomer.setUpdatedOn(DateTime.GetDateFromTimeStampString(DateTime.getCurrentTimestamp(), "yyyy-MM-dd HH:mm:ss", Constants.ConstaTimeZoneLocal));

								if (customerContact != null){
									customerContact.setTempCustomerId(offlinecustomer.getTempCustomerId());
								}

								// When admin forms must run before adding, nothing is saved here;
								// the customer and contact go to the form screen with action
								// BeforeAddCustomer. Otherwise both are saved now, then after-add
								// forms run or the check-in starts via UpdateCheckInTime.
								List<AdminForms> arrStatusBeforeAddingCust = mDatabaseHandler.getFormBeforeAddingCustomer();
								if (arrStatusBeforeAddingCust.isEmpty()) {
									mDatabaseHandler.InsertFirstOfflinecustomer(offlinecustomer, false);
									dialog.dismiss();
									if (customerContact != null) {
										mDatabaseHandler.insertCustomerContact(customerContact);
									}
									CommonValues.showCustomToast(mContext, getResources().getString(R.string.customer_added_successfully_offline));
									List<AdminForms> arrStatusAfterAddingCust = mDatabaseHandler.getFormAfterAddingCustomer();

									if (!arrStatusAfterAddingCust.isEmpty()) {

										Intent intent = new Intent(mContext, FormActivity.class);
										intent.putExtra("action", "AfterAddCustomer");
										intent.putExtra("offLineCustomer", offlinecustomer);
										intent.putExtra("isCallFrom", "isFromSearchActivity");
										startActivity(intent);
										finish();

									} else {
										UpdateCheckInTime(offlinecustomer);
									}
								} else {
									dialog.dismiss();
									Intent intent = new Intent(mContext, FormActivity.class);
									intent.putExtra("action", "BeforeAddCustomer");
									intent.putExtra("offLineCustomer", offlinecustomer);
									intent.putExtra("customerContact", customerContact);
									intent.putExtra("isCallFrom", "isFromSearchActivity");
									startActivity(intent);
									finish();
								}

							} else {
								CommonValues.showCustomToast(mContext, getResources().getString(R.string.customer_already_exists));
							}

						}
					}
				}
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * Moves the customer to the given location and re-resolves its address. It then either saves
	 * the customer and continues to check-in, or passes it unsaved to a form screen. A null
	 * location does nothing.
	 */
	public void UpdateCustomerLocation(final Customers customers, Location location) {
		try {
			DateTime mDateTime = new DateTime();
			DatabaseHandler databaseHandler = new DatabaseHandler(this);
			if (location != null) {

				String CustomerAddress = new LocationTrackService().resolveAddress(location, null, true, mContext);
				customers.setCustomerAddress1(CommonValues.giveStringWithoutEmoji(CustomerAddress));
				customers.setLastknownLangitude(location.getLongitude());
				customers.setLastknownLatitude(location.getLatitude());
				customers.setUpdatedOn(DateTime.GetDateFromTimeStampString(DateTime.getCurrentTimestamp(),
						"yyyy-MM-dd HH:mm:ss", Constants.ConstaTimeZoneLocal));

				// Record state 1 goes to a customer whose customer id and id are both 0, as set
				// for customers added offline; any other customer gets 2. Both are flagged
				// unsynced with the address marked updated.
				if ((customers.getCustomerId()==0)&&(customers.getId() == 0)) {
					//entry type added as new
					customers.setRecordState(1);
				} else {
					customers.setRecordState(2);
				}
				customers.setSynced(false);
				customers.setAddressUpdated(true);
				// Pending before-update forms receive the customer unsaved, with action
				// BeforeUpdateCustomer. Otherwise the row is written by temp id, then after-update
				// forms or the check-in follow.
				List<AdminForms> arrStatusBeforeUpdate = mDatabaseHandler.getFormBeforeUpdateCustomer();
				if (arrStatusBeforeUpdate.isEmpty()) {
					databaseHandler.updateOffLineCustomerByTempId(customers);
					List<AdminForms> arrStatusAfterUpdate = mDatabaseHandler.getFormAfterUpdateCustomer();
					if (arrStatusAfterUpdate.isEmpty()) {
						UpdateCheckInTime(customers);
					} else {
						Intent intent = new Intent(mContext, FormActivity.class);
						intent.putExtra("action", "AfterUpdateCustomer");
						intent.putExtra("iscallingFrom", "fromCustomersActivity");
						intent.putExtra("offLineCustomer", customers);
						startActivity(intent);
						finish();
					}
				} else {
					Intent intent = new Intent(mContext, FormActivity.class);
					intent.putExtra("action", "BeforeUpdateCustomer");
					intent.putExtra("iscallingFrom", "fromCustomersActivity");
					intent.putExtra("offLineCustomer", customers);
					startActivity(intent);
					finish();
				}
			}
		} catch (Exception e) {
			// A failure while resolving, saving or routing keeps the activity open and shows a
			// retry toast.
			e.printStackTrace();
			CommonValues.showCustomToast(mContext, "Unable to update customer location. Please try again...");
		}
	}

	}
