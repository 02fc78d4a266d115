/*
 * Drives the screen for claiming a new expense. It binds an expense-type spinner, two customer
 * pickers and a visit-picking dialog to a data-binding layout, and fills one NewExpense with the
 * chosen type, customer and visit. The activity, context and binding must be set before any bind
 * method runs, because every handler reads them. Choosing the visit-related type downloads the
 * day's appointments, stores them in the local database when they are not older than the stored
 * copy, and rebinds the customer spinner from them. Picking a customer then makes the visit field
 * open a dialog listing that customer's visits for the day from the local database.
 */
package in.qlc.attendanceNLeave.expense_viewmodels;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModel;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;

import in.qlc.DatabaseTables.Customers;
import in.qlc.DatabaseTables.Visits;
import in.qlc.attendanceNLeave.expenseUiRefreshMay2021.ClaimNewExpense;
import in.qlc.field.sense.DebugFile;
import in.qlc.fieldsense.DatabaseHandler;
import in.qlc.fieldsense.R;
import in.qlc.fieldsense.databinding.ActivityClaimNewExpenseBinding;
import in.qlc.forms.FormActivity;
import in.qlc.fragments.AddAppointmentFragmentActivity;
import in.qlc.list.adapter.ExpenseAddVisitAdapter;
import in.qlc.model.OfflineAllModel.TodayVisitModel;
import in.qlc.model.report.expense.NewExpense;
import in.qlc.model.user.UserResult;
import in.qlc.utils.CommonValues;
import in.qlc.utils.Constants;
import in.qlc.utils.DateTime;
import in.qlc.utils.GetServiceCall;
import in.qlc.utils.SharePref;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class ClaimNewExpense_viewModel extends ViewModel {
    private AppCompatActivity activity;
    private Context context;
    /**
     * The record that every selection handler writes into. The handlers read this field when they
     * fire, so replacing it through setNewExpense sends all later writes to the new object.
     */
    private NewExpense newExpense = new NewExpense();
    private ActivityClaimNewExpenseBinding claimNewExpenseBinding;
    /**
     * Created by bindTypeCustomerSpinner, initCustomerAutoComplete and getVisits.
     * alertDialogFOrVisit, getVisitTime and the auto-complete watchers use it without creating it,
     * so one of those three methods must run first.
     */
    DatabaseHandler db;
    /**
     * Results of the latest customer-name search. Position i here matches position i in the
     * suggestion string list built alongside it, and the item-click handlers rely on that to map a
     * picked suggestion back to a customer.
     */
    List<Customers> customers;
    List<Visits> visitOfSelectedCustomer;
    /**
     * Set to true when a customer is picked from the spinner or a suggestion list. Any typing in
     * an auto-complete field sets it back to false, at both fewer and at least three characters.
     */
    boolean SelectCustomer = false;
    /**
     * True when the typed text equals one of the current suggestions ignoring case. In that case
     * the watcher keeps the current list instead of querying the database again.
     */
    boolean searchNewList = false;
    /**
     * These static fields are shared by every instance and outlive a single screen. The
     * visit-field click handlers read them when clicked, not when registered, so they always use
     * the most recent pick.
     */
    static Customers selectedCustomer=new Customers();
    static String selectedCustomerName="";
    static String selectedCustomerId="";
    static String selectedCustomerTempId="";
    static String selectedVisitId="";
    static String selectedVisitTempId="";
    /**
     * After getTimeStampFromSelectedDateNTime runs, this holds whether its final parse step
     * succeeded.
     */
    boolean dateTimeSet=false;

    public AppCompatActivity getActivity() {
        return activity;
    }

    public void setActivity(AppCompatActivity activity) {
        this.activity = activity;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public NewExpense getNewExpense() {
        return newExpense;
    }

    public void setNewExpense(NewExpense newExpense) {
        this.newExpense = newExpense;
    }

    public ActivityClaimNewExpenseBinding getClaimNewExpenseBinding() {
        return claimNewExpenseBinding;
    }

    public void setClaimNewExpenseBinding(ActivityClaimNewExpenseBinding claimNewExpenseBinding) {
        this.claimNewExpenseBinding = claimNewExpenseBinding;
    }

    /**
     * Fills the spinner with three entries: select, ad hoc and visit related. The index picked
     * controls the Next button, which form sections are visible, and the expense type stored in
     * newExpense. When type is 1 the spinner starts on the ad hoc entry, but every selection is
     * then handled as visit related. A mode of "CheckOut" skips the server fetch of the day's
     * visits.
     */
    public void bindTypeSpinner(Spinner spinner, int type,String mode) {

        List<String> categories = new ArrayList<>();
        categories.add(0, getContext().getResources().getString(R.string.select));
        categories.add(1, getContext().getResources().getString(R.string.Adhoc));
        categories.add(2, getContext().getResources().getString(R.string.Visit_Related));

        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, categories);

        // Drop down layout style - list view with radio button
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // attaching data adapter to spinner
        spinner.setAdapter(dataAdapter);
        // type is used directly as the start index, so 0, 1 and 2 match the order the entries were
        // added.
        spinner.setSelection(type);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The raw index is published before the type-1 override below, so
                // ClaimNewExpense.pos can differ from the pos used here.
                ClaimNewExpense.pos = i;
                int pos = i;
                // With type 1 the choice is forced to visit related. For example, picking index 0
                // still enables Next, shows the visit sections and sets expense type 1.
                if (type == 1) {
                    pos = 2;
                }
                // Index 0 is the placeholder entry. The Next button is greyed out and made
                // unclickable until a real type is chosen.
                if (pos == 0) {

                    claimNewExpenseBinding.btNextExpense.setBackground(context.getResources().getDrawable(R.drawable.button_greyback));
                    claimNewExpenseBinding.btNextExpense.setClickable(false);
                } else {
                    claimNewExpenseBinding.btNextExpense.setBackground(context.getResources().getDrawable(R.drawable.button_blue_back));
                    claimNewExpenseBinding.btNextExpense.setClickable(true);
                }
                if (pos == 2) {
                    showVisitRelatedLayouts();

                        newExpense.setExpenseType(1);

                    //set visit and customer list here
                    if(!mode.equals("CheckOut"))
                    {
                        // The selected date and time fields give the day whose visits are fetched.
                        // In CheckOut mode the caller supplies customers through
                        // bindTypeCustomerSpinner instead.
                        getVisits(getTimeStampFromSelectedDateNTime());
                    }
                } else {
                    // Any other effective index, in practice the ad hoc entry, hides the customer,
                    // purpose and visit sections and stores expense type 0.
                    hideVisitRelatedLayouts();
                    newExpense.setExpenseType(0);
                }
                Log.d("expInsert","set setExpenseType = "+newExpense.getExpenseType());
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Binds a customer list to the spinner. The adapter displays each Customers object through its
     * toString. Every selection copies the customer into the static selection fields and
     * newExpense, then makes the visit field open that customer's visit dialog. In CheckOut mode
     * the list must not be empty, because its first entry is read at once to prefill the visit.
     */
    public void bindTypeCustomerSpinner(Spinner spinner, List<Customers> list,String mode) {
        db = new DatabaseHandler(context);


        // Creating adapter for spinner
        ArrayAdapter<Customers> dataAdapter = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, list);

        // Drop down layout style - list view with radio button
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // attaching data adapter to spinner
        spinner.setAdapter(dataAdapter);

        // In CheckOut mode, the first customer's visit for the day is copied into newExpense by
        // getVisitTime, and the visit field is made unclickable.
        if( mode.equals("CheckOut")){
            list.get(0).setTempCustomerId(list.get(0).getTempCustomerId().isEmpty() ? "" : list.get(0).getTempCustomerId());

            if (list.get(0).getTempCustomerId() != null && !list.get(0).getTempCustomerId().isEmpty()) {
                getVisitTime(list.get(0).getTempCustomerId());
            }
            claimNewExpenseBinding.expenseVisitText.setClickable(false);
        }else {
            claimNewExpenseBinding.expenseVisitText.setClickable(true);
        }


        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                selectedCustomer =list.get(i);
                SelectCustomer=true;
                selectedCustomerName = selectedCustomer.getCustomerName();
                selectedCustomerId = "" +selectedCustomer.getCustomerId();
                selectedCustomerTempId ="" +selectedCustomer.getTempCustomerId();
                newExpense.setCustomerId(selectedCustomerId);
                newExpense.setCustomerTempId(selectedCustomerTempId);
                Log.d("observer","selected Customer = "+ new Gson().toJson(selectedCustomer));

                // The visit field's click handler is replaced on each selection, so the dialog
                // always opens for the customer picked most recently.
                claimNewExpenseBinding.expenseVisitText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Date date=new Date();
                        date.setTime(getTimeStampFromSelectedDateNTime());
                        Log.d("observer","selectedCustomerName = "+selectedCustomerName);
                        Log.d("observer","selectedCustomerId = "+selectedCustomerId);
                        Log.d("observer","selectedCustomerTempId = "+selectedCustomerTempId);
                        Log.d("observer","selectedCustomer = "+new Gson().toJson(selectedCustomer));
                        alertDialogFOrVisit(date, selectedCustomer.getTempCustomerId());
                    }
                });

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Runs after the listener is attached, so the first customer becomes the selection through
        // the handler above and its ids reach newExpense.
        spinner.setSelection(0, true);
    }

    /**
     * Used for the placeholder and ad hoc choices. This hides the customer, purpose and visit
     * sections together.
     */
    private void hideVisitRelatedLayouts() {
        claimNewExpenseBinding.custSection.setVisibility(View.GONE);
        claimNewExpenseBinding.purposeSection.setVisibility(View.GONE);
        claimNewExpenseBinding.visitSection.setVisibility(View.GONE);
    }

    private void showVisitRelatedLayouts() {
        claimNewExpenseBinding.custSection.setVisibility(View.VISIBLE);
        claimNewExpenseBinding.purposeSection.setVisibility(View.VISIBLE);
        claimNewExpenseBinding.visitSection.setVisibility(View.VISIBLE);
    }
    /**
     * Copies the appointment id, temporary appointment id and purpose of the customer's first
     * visit in the day window into newExpense. It does not change the visible fields. Any
     * exception is swallowed, so an empty result or a bad time string leaves newExpense unchanged.
     */
    public void getVisitTime(String customerTempId) {

        try {
            Date date=new Date();
            date.setTime(getTimeStampFromSelectedDateNTime());
            int userId = SharePref.loadSavedPreferences(context).getInt("UserID", 0);


            // Moves the start of the window back to midnight of the date in the form fields. The
            // seconds are already zero, because the parse pattern has no seconds.
            date.setHours(0);
            date.setMinutes(0);

            Log.d("observer", "visitDate = " + DateTime.GetDateFromTimeStampString(date.getTime(), "dd MMM yyyy HH:mm:ss", Constants.ConstaTimeZoneLocal));
            Calendar endOfDay = Calendar.getInstance();
            // The end of the window comes from Constants.USERSELECTED_DATETIMESTAMP, not from the
            // form. Midnight of that day plus one day minus 1000 ms gives 23:59:59 on the same
            // day, and the later setHours(23) leaves that unchanged.
            endOfDay.setTime(DateTime.changeDateTimeGivenFormat2Date(Constants.USERSELECTED_DATETIMESTAMP, "yyyy-MM-dd", Constants.ConstaTimeZoneLocal));
            endOfDay.add(Calendar.DAY_OF_MONTH, 1);
            endOfDay.setTimeInMillis(endOfDay.getTimeInMillis() - 1000);
            Date toDate = DateTime.changeDateTimeGivenFormat2Date(endOfDay.getTimeInMillis(), "yyyy-MM-dd HH:mm:ss", Constants.ConstaTimeZoneLocal);
            toDate.setHours(23);

            List<Visits> visitsOfCustomer = db.getVisitbyCustomerId(date, toDate, userId, customerTempId);
                if (visitsOfCustomer.size() > 0) {
                    // The check-out time must match "dd-MM-yyyy hh:mm", or parse throws. Because
                    // parsing comes before the setters below, a mismatch leaves newExpense
                    // untouched.
                    Date time = new SimpleDateFormat("dd-MM-yyyy hh:mm").parse(visitsOfCustomer.get(0).getScheckOutTime());
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(time);
                    cal.add(Calendar.HOUR_OF_DAY,5);
                    cal.add(Calendar.MINUTE,30);
                    DateTime.GetDateFromTimeStampString(cal.getTimeInMillis(),"hh:mm aa ",Constants.ConstaTimeZoneLocal);
                    // Only the first visit the query returns is used, even when the customer has
                    // several visits that day.
                    newExpense.setAppointmentId(String.valueOf(visitsOfCustomer.get(0).getAppointmentId()));
                    newExpense.setAppointmentTempId(visitsOfCustomer.get(0).getTempAppointmentId());
                    newExpense.setPurpose(visitsOfCustomer.get(0).getPurpose().getPurpose());
                }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a single-line auto-complete field in code. It gets the id R.id.cust, a box
     * background, 20-pixel padding, end ellipsizing and a customer-name hint. It is wired by
     * setCustomerAutoccomplete. customers starts empty here, so no suggestion exists before the
     * first search.
     */
    public void initCustomerAutoComplete() {
        db = new DatabaseHandler(context);
        customers=new ArrayList<>();

        AutoCompleteTextView mAutoCompleteTextView = new AutoCompleteTextView(context);

        mAutoCompleteTextView.setId(R.id.cust);

        mAutoCompleteTextView.setBackgroundResource(R.drawable.custom_expense_box);
        // setHeight takes pixels, so the field is 60 pixels high whatever the screen density.
        mAutoCompleteTextView.setHeight(60);
        mAutoCompleteTextView.setSingleLine(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) { // API 17
            mAutoCompleteTextView.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
        }

        mAutoCompleteTextView.setPadding(20, 20, 20, 20);

        mAutoCompleteTextView.setEllipsize(TextUtils.TruncateAt.END);
        mAutoCompleteTextView.setHorizontallyScrolling(true);
        mAutoCompleteTextView.setHint(getContext().getResources().getString(R.string.enter_customer_name));

        setCustomerAutoccomplete(mAutoCompleteTextView);

    }
    /**
     * Wires name search and selection for the given field. Typing at least three characters
     * queries offline customers by name and shows "name-location" suggestions. Picking a
     * suggestion finds the matching customer by its position in the string list and stores it in
     * the same way the customer spinner does.
     */
    private void setCustomerAutoccomplete(final AutoCompleteTextView mAutoCompleteTextView) {
        // Local to this method but captured by both listeners. The click handler reads the list
        // that the text watcher last filled, in the same order as customers.
        final List<String> strings = new ArrayList<>();
        mAutoCompleteTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
                // The picked text is looked up in strings, which relies on strings and customers
                // being built in the same order.
                selectedCustomer = customers.get(strings.indexOf((String) arg0.getItemAtPosition(pos)));
                SelectCustomer = true;
                selectedCustomerName = selectedCustomer.getCustomerName();
                selectedCustomerId = "" +selectedCustomer.getCustomerId();
                selectedCustomerTempId ="" +selectedCustomer.getTempCustomerId();
                newExpense.setCustomerId(selectedCustomerId);
                newExpense.setCustomerTempId(selectedCustomerTempId);
                Log.d("observer","selected Customer = "+ new Gson().toJson(selectedCustomer));

                claimNewExpenseBinding.expenseVisitText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Date date=new Date();
                        date.setTime(getTimeStampFromSelectedDateNTime());
                        Log.d("observer","selectedCustomerName = "+selectedCustomerName);
                        Log.d("observer","selectedCustomerId = "+selectedCustomerId);
                        Log.d("observer","selectedCustomerTempId = "+selectedCustomerTempId);
                        Log.d("observer","selectedCustomer = "+new Gson().toJson(selectedCustomer));
                        alertDialogFOrVisit(date, selectedCustomer.getTempCustomerId());
                    }
                });
            }
        });

        mAutoCompleteTextView.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                // Text written in by picking a suggestion is skipped, so the pick does not start a
                // new search that would clear the lists the click handler is about to read.
                if (!mAutoCompleteTextView.isPerformingCompletion()) {
                    int chars = s.length();
                    // Fewer than three characters never queries the database; it only clears the
                    // picked-customer flag.
                    if (chars >= 3) {
                        String enteredtext = s.toString();

                        SelectCustomer = false;
                        // With an empty suggestion list this loop does not run, so searchNewList
                        // keeps its previous value.
                        for (String str : strings) {
                            if (str.equalsIgnoreCase(enteredtext)) {
                                searchNewList = true;
                                break;
                            } else {
                                searchNewList = false;
                            }
                        }
                        // Suggestions are refreshed only when the offline permission check passes.
                        // Otherwise the list stays as it was.
                        if (Constants.getOfflinePermission(context)) {
                            if (!searchNewList) {
                                strings.clear();
                                customers.clear();
                                // The text is cut at the first hyphen to drop the appended
                                // location. For example, "Store-North" is searched as "Store".
                                if (enteredtext.contains("-")) {
                                    enteredtext = enteredtext.substring(0, enteredtext.indexOf('-'));
                                }
                                customers = db.fnGetOffLineCustomersByCustomerName(enteredtext);
                                for (int i = 0; i < customers.size(); i++) {
                                    // The print-as name is shown when it is not empty and the typed
                                    // text contains it; otherwise the customer name is shown.
                                    if (!customers.get(i).getCustomerPrintas().isEmpty() && s.toString().contains(customers.get(i).getCustomerPrintas())) {
                                        strings.add(customers.get(i).getCustomerPrintas()+ "-" + customers.get(i).getCustomerLocation());
                                    } else {
                                        strings.add(customers.get(i).getCustomerName()+ "-" + customers.get(i).getCustomerLocation());
                                    }
                                }
                                // The adapter is replaced only when the search finds something. An
                                // empty result keeps the previous adapter in place.
                                if (strings.size() > 0) {
                                    ArrayAdapter<String> adapter =
                                            new ArrayAdapter<>
                                                    (context,
                                                            android.R.layout.simple_spinner_dropdown_item,
                                                            strings);
                                    mAutoCompleteTextView.setAdapter(adapter);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }

                    } else {
                        SelectCustomer = false;
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {

            }
        });
    }

    /**
     * When the network is available, requests the appointments for the day of TimeStamp and the
     * saved user id. It merges each appointment into the local database and rebinds the customer
     * spinner with the visits' customers. Without a network, or when the request fails, it only
     * stores TimeStamp in Constants.USERSELECTED_DATETIMESTAMP; the success path does not store
     * it.
     */
    public void getVisits(long TimeStamp) {
        try {
            DateTime objDateTime=new DateTime();
            db = new DatabaseHandler(context);
            if (Constants.isNetworkAvailable(context)) {
                List<Customers> OfflineCustomer = new ArrayList<>();

                int userId = SharePref.loadSavedPreferences(context).getInt("UserID", 0);

                String url = "";
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                try {
                    Calendar visitDate = Calendar.getInstance();
                    visitDate.setTimeInMillis(TimeStamp);
                    // The day is formatted as yyyy-MM-dd in the default time zone before the zone
                    // call below. For user 42, the path becomes
                    // "/completeoffline/TodaysAppointmentsV2/<day>/42".
                    String s = formatter.format(visitDate.getTime());
                    visitDate.setTimeZone(TimeZone.getDefault());
                    url = "/completeoffline/TodaysAppointmentsV2/" + s + "/" + userId;

                } catch (Exception e) {
                    e.printStackTrace();
                }

                GetServiceCall todayVisit = new GetServiceCall(context, url,
                        GetServiceCall.TYPE_JSONOBJECT, GetServiceCall.TYPE_GET, true, Request.Priority.IMMEDIATE) {
                    @Override
                    public void response(String response) {
                        super.response(response);

                        UserResult msg = new Gson().fromJson(response, UserResult.class);
                        // Only a "SUCCESS" status is processed. Any other status leaves the
                        // database and spinner unchanged.
                        if (msg.getStatus().equals("SUCCESS")) {
                            String resultJson = new Gson().toJson(msg.getResult());
                            TodayVisitModel todayVisitModel = new Gson().fromJson(resultJson, TodayVisitModel.class);
                            for (int i = 0; i < todayVisitModel.getTodaysVisitList().size(); i++) {

                                Visits visit = todayVisitModel.getTodaysVisitList().get(i);
                                // A visit without a temporary appointment id gets one built from
                                // its server id. For example, appointment 57 becomes "TMP_57".
                                if (visit.getTempAppointmentId().equalsIgnoreCase("")) {
                                    visit.setTempAppointmentId("TMP_" + visit.getAppointmentId());
                                }

                                // The server start time is read as GMT and stored as a local-time
                                // appointment date.
                                long dateInmillis = objDateTime.DateTimeStamp(visit.getSdateTime(),"yyyy-MM-dd HH:mm:ss",0, Constants.ConstaTimeZoneGMT,0);
                                visit.setAppointmentDate(DateTime.changeDateTimeGivenFormat2Date(dateInmillis,"yyyy-MM-dd HH:mm:ss", Constants.ConstaTimeZoneLocal));

                                // When the customer is already stored locally, that stored record
                                // replaces the server copy, while the visit keeps the server's
                                // temporary customer id. Otherwise the temporary id is "TMP_" plus
                                // the server customer id.
                                Customers dbCustomer = db.getCustomerByCustomerId(visit.getCustomers().getCustomerId());
                                if (dbCustomer != null) {
                                    visit.setTempCustomerId(visit.getCustomers().getTempCustomerId());
                                    visit.setCustomers(dbCustomer);
                                    OfflineCustomer.add(dbCustomer);
                                } else {
                                    visit.setTempCustomerId("TMP_" + visit.getCustomers().getCustomerId());
                                    visit.setCustomers(visit.getCustomers());
                                    OfflineCustomer.add(visit.getCustomers());
                                }
                                // The visit and its customer are marked synced and assigned to the
                                // logged-in user before being stored.
                                visit.getCustomers().setSynced(true);
                                visit.setCustomerId(visit.getCustomers().getCustomerId());

                                new CommonValues();
                                visit.setAssignedId(CommonValues.getUserData(context).getId());
                                visit.setSynced(true);

                                // An existing local visit is overwritten only when the server's
                                // updatedOn is the same or newer, so a newer local edit is kept.
                                Visits dbVisit = db.getVisitDetails(visit);
                                if (dbVisit != null) {
                                    long mvisit = objDateTime.DateTimeStamp(dbVisit.getUpdatedOn(),"yyyy-MM-dd HH:mm:ss",0, Constants.ConstaTimeZoneGMT, 0);
                                    long Ovisit = objDateTime.DateTimeStamp(visit.getUpdatedOn(),"yyyy-MM-dd HH:mm:ss",0, Constants.ConstaTimeZoneGMT, 0);

                                    Date mVisitDate = new Date(mvisit);
                                    Date oVisitDate = new Date(Ovisit);
                                    if (mVisitDate.getTime() == oVisitDate.getTime() || oVisitDate.after(mVisitDate)) {
                                        db.insertAppointmentFirst(visit);
                                    }
                                } else {
                                    db.insertAppointmentFirst(visit);
                                }
                            }

                            // One customer is added per visit, so a customer with several visits
                            // that day appears several times in the spinner.
                            bindTypeCustomerSpinner(claimNewExpenseBinding.expenseTypeCustomerspinner,OfflineCustomer,"Add");

                        }

                    }

                    @Override
                    public void error(VolleyError error) {
                        super.error(error);
                        Constants.USERSELECTED_DATETIMESTAMP = TimeStamp;
                    }
                };

                todayVisit.start();
            } else {
                Constants.USERSELECTED_DATETIMESTAMP = TimeStamp;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A variant of the auto-complete wiring. Here the adapter holds Customers objects, and the
     * suggestion strings are kept only to resolve a click. A click takes the string at the picked
     * position (or the only string), strips the location and selects the customers whose name or
     * print-as name matches it ignoring case.
     */
    private void setCustomerAutoccompleteWithCustomersAdapter(final AutoCompleteTextView mAutoCompleteTextView) {
        final List<String> strings = new ArrayList<>();

        mAutoCompleteTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {


            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
                // Every pass of this loop reads the same string, strings.get(pos), so the outcome
                // depends on pos and not on the loop variable.
                for (String i : strings) {
                    i = strings.size() > 1 ? strings.get(pos) : strings.get(0).toString();
                    // Strip the appended -location from the customer name
                    if (i.contains("-")) {
                        // Here the cut is at the last hyphen, so a name that itself contains a
                        // hyphen keeps its own hyphen. For example, "A-1 Mart-East" becomes "A-1
                        // Mart".
                        i = i.substring(0, i.lastIndexOf('-')).trim();
                    }
                    for (Customers c : customers) {
                        // When several customers match, each one overwrites the selection, so the
                        // last match in customers wins.
                        if (i.equalsIgnoreCase(c.getCustomerName().trim()) || i.equalsIgnoreCase(c.getCustomerPrintas().trim())) {
                            SelectCustomer = true;
                            selectedCustomer =c;
                            selectedCustomerName = c.getCustomerName();
                            selectedCustomerId = "" +c.getCustomerId();
                            selectedCustomerTempId ="" +c.getTempCustomerId();
                            newExpense.setCustomerId(selectedCustomerId);
                            newExpense.setCustomerTempId(selectedCustomerTempId);

                            claimNewExpenseBinding.expenseVisitText.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Date date=new Date();
                                    date.setTime(getTimeStampFromSelectedDateNTime());
                                    Log.d("observer","selectedCustomerName = "+selectedCustomerName);
                                    Log.d("observer","selectedCustomerId = "+selectedCustomerId);
                                    Log.d("observer","selectedCustomerTempId = "+selectedCustomerTempId);
                                    Log.d("observer","selectedCustomer = "+new Gson().toJson(selectedCustomer));
                                    alertDialogFOrVisit(date, selectedCustomerTempId);
                                }
                            });
                        }
                    }
                }
            }
        });


        mAutoCompleteTextView.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                if (!mAutoCompleteTextView.isPerformingCompletion()) {
                    int chars = s.length();
                    if (chars >= 3) {
                        String enteredtext = s.toString();
                        SelectCustomer = false;
                        for (String str : strings) {
                            if (str.equalsIgnoreCase(enteredtext)) {
                                searchNewList = true;
                                break;
                            } else {
                                searchNewList = false;
                            }
                        }
                        if (Constants.getOfflinePermission(context)) {
                            if (!searchNewList) {
                                strings.clear();
                                customers.clear();
                                if (enteredtext.contains("-")) {
                                    enteredtext = enteredtext.substring(0, enteredtext.indexOf('-'));
                                }
                                customers = db.fnGetOffLineCustomersByCustomerName(enteredtext);
                                for (int i = 0; i < customers.size(); i++) {
                                    // Unlike the other watcher, the print-as name is used whenever
                                    // the typed text contains it, with no emptiness check.
                                    if (s.toString().contains(customers.get(i).getCustomerPrintas())) {
                                        strings.add(customers.get(i).getCustomerPrintas()+ "-" + customers.get(i).getCustomerLocation());
                                    } else {
                                        strings.add(customers.get(i).getCustomerName()+ "-" + customers.get(i).getCustomerLocation());
                                    }
                                }
                                if (strings.size() > 0) {
                                    // The suggestions shown come from the Customers objects
                                    // themselves. The strings list is built in the same order so
                                    // that positions line up.
                                    ArrayAdapter<Customers> adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, customers);
                                    mAutoCompleteTextView.setAdapter(adapter);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }

                    } else {
                        SelectCustomer = false;
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {

            }
        });
    }

    /**
     * Opens a dialog listing the given customer's visits between midnight of selectedDate and
     * 23:59:59 of the day in Constants.USERSELECTED_DATETIMESTAMP. A tap on a visit fills the
     * visit time, purpose and the appointment fields of newExpense. An add icon starts visit
     * creation instead.
     */
    public void alertDialogFOrVisit(Date selectedDate,String tempCustomerId) {

        int userId = SharePref.loadSavedPreferences(context).getInt("UserID", 0);


        // This changes the caller's Date object in place. The click handlers always pass a fresh
        // Date, so nothing else is affected.
        selectedDate.setHours(0);
        selectedDate.setMinutes(0);

        Log.d("observer", "visitDate = " + DateTime.GetDateFromTimeStampString(selectedDate.getTime(), "dd MMM yyyy HH:mm:ss", Constants.ConstaTimeZoneLocal));
        Calendar endOfDay = Calendar.getInstance();
        // Built the same way as in getVisitTime: midnight of the stored day, plus one day, minus
        // one second.
        endOfDay.setTime(DateTime.changeDateTimeGivenFormat2Date(Constants.USERSELECTED_DATETIMESTAMP, "yyyy-MM-dd", Constants.ConstaTimeZoneLocal));
        endOfDay.add(Calendar.DAY_OF_MONTH, 1);
        endOfDay.setTimeInMillis(endOfDay.getTimeInMillis() - 1000);
        Date toDate = DateTime.changeDateTimeGivenFormat2Date(endOfDay.getTimeInMillis(), "yyyy-MM-dd HH:mm:ss", Constants.ConstaTimeZoneLocal);
        toDate.setHours(23);

        Dialog dialog=new Dialog(activity);
        LayoutInflater i = activity.getLayoutInflater();
        View dialogView = i.inflate(
                R.layout.layout_expense_addvisit_dialog, null);
        dialog.setContentView(dialogView);
        RecyclerView rcAppointment = dialogView.findViewById(R.id.expenseeAddVisitList);

        ImageView imgaCross = dialogView.findViewById(R.id.imgcross);
        ImageView imgAddVisit = dialogView.findViewById(R.id.imgExpenseAddVisit);
        TextView txtAddvisit = dialogView.findViewById(R.id.add_visit_txt);
        TextView emptyText = dialogView.findViewById(R.id.empty_list_visit);

        imgAddVisit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                db.getRolesNPermissions(4);
                try {
                    // When no form must be filled before a visit is created, the visit screen
                    // opens directly. Otherwise the form screen opens with action
                    // "BeforeAddVisit".
                    if (db.getFormBeforeVisitCreation().isEmpty()) {
                        Intent intent = new Intent(getActivity(), AddAppointmentFragmentActivity.class);
                        activity.startActivity(intent);
                    } else {
                        Intent i = new Intent(getActivity(), FormActivity.class);
                        i.putExtra("action", "BeforeAddVisit");
                        activity.startActivity(i);
                    }
                }catch (WindowManager.BadTokenException be){
                    be.printStackTrace();
                    Constants.Log("Exception occurred","be"+ be.toString());
                    DebugFile.generateFieldSenseDebugLog("Exception Occurred in Slideupfragment onclick visit:" + be.toString());
                }
                // The dialog closes whether or not the launch threw.
                dialog.dismiss();
            }
        });

        String visitDateText = DateTime.GetDateFromTimeStampString(selectedDate.getTime(), "dd MMM yyyy HH:mm:ss", Constants.ConstaTimeZoneLocal);
        String futureDateText = DateTime.GetDateFromTimeStampString(toDate.getTime(), "dd MMM yyyy HH:mm:ss", Constants.ConstaTimeZoneLocal);
        Log.d("expVisit", "visitDate = " + visitDateText + ", futureDate = " + futureDateText + ", userId = " + userId + ", tempCustomerId = " + tempCustomerId);
        List<Visits> visit=new ArrayList<>();
        visit.clear();
        visit = db.getVisitbyCustomerId(selectedDate, toDate, userId, tempCustomerId);
        Log.d("observer","visits fetched = " + visit.size());
        imgaCross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // The empty-list message is shown only when the query returns no visits.
        if (visit.size() > 0) {
            emptyText.setVisibility(View.GONE);
        } else {
            emptyText.setVisibility(View.VISIBLE);
        }
        LinearLayoutManager layoutManager=new LinearLayoutManager(context,RecyclerView.VERTICAL,false);
        // Start and end times are read as GMT same-day stamps and shown as local "hh:mm aa". The
        // visit field shows only the start time, while both times go into newExpense. A failure
        // midway leaves the fields set so far, and the dialog closes either way.
        ExpenseAddVisitAdapter expenseAddVisitAdapter=new ExpenseAddVisitAdapter(context, visit, new ExpenseAddVisitAdapter.MyItemClickListener() {
            @Override
            public void onItemClick(Visits visits) {
                try {
                    DateTime obj_DateTime = new DateTime();
                    long dateInMillis = obj_DateTime.DateTimeStamp(visits.getSdateTime(), "yyyy-MM-dd HH:mm:ss", Constants.ConstatSameDay, Constants.ConstaTimeZoneGMT, 0);

                    long dateInMillisEnd = obj_DateTime.DateTimeStamp(visits.getSendTime(), "yyyy-MM-dd HH:mm:ss", Constants.ConstatSameDay, Constants.ConstaTimeZoneGMT, 0);

                    String strStartTime = obj_DateTime.GetDateFromTimeStampString(dateInMillis, "hh:mm aa", Constants.ConstaTimeZoneLocal);
                    String strEndTime = obj_DateTime.GetDateFromTimeStampString(dateInMillisEnd, "hh:mm aa", Constants.ConstaTimeZoneLocal);
                    claimNewExpenseBinding.expenseVisitText.setText(strStartTime);
                    claimNewExpenseBinding.purpose.setText(visits.getPurpose().getPurpose());
                    newExpense.setAppointmentId(String.valueOf(visits.getAppointmentId()));
                    newExpense.setAppointmentTempId(visits.getTempAppointmentId());
                    newExpense.setPurpose(visits.getPurpose().getPurpose());
                    newExpense.setAppointment_start_time(strStartTime);
                    newExpense.setAppointment_end_time(strEndTime);
                }catch (Exception e){
                    e.printStackTrace();
                }
                dialog.dismiss();
            }
        });
        rcAppointment.setLayoutManager(layoutManager);
        rcAppointment.setAdapter(expenseAddVisitAdapter);


        // Width and height are set in pixels, 700 by 900, on every screen.
        dialog.getWindow().setLayout(700, 900);
        dialog.show();
    }

    /**
     * Formats a visit's time range as "start to end", for example "09:00 AM to 10:30 AM". It uses
     * the visit's Date fields when both are set, and otherwise parses its GMT start and end
     * strings. Any exception gives an empty string.
     */
    String getDisplayTimeExp(Visits visits){
        String displayTime="";
        try {
            if (visits.getDateTime() != null && visits.getEndTime() != null) {
                displayTime = "" + DateTime.GetDateFromTimeStampString(visits.getDateTime().getTime(),
                        "hh:mm a",
                        Constants.ConstaTimeZoneLocal);
                displayTime = displayTime.concat(" to ");
                displayTime = displayTime.concat("" + DateTime.GetDateFromTimeStampString(
                        visits.getEndTime().getTime(),
                                "hh:mm a",
                                Constants.ConstaTimeZoneLocal));

            } else {
                DateTime obj_DateTime = new DateTime();
                long dateInMillis = obj_DateTime.DateTimeStamp(visits.getSdateTime(), "yyyy-MM-dd HH:mm:ss", Constants.ConstatSameDay, Constants.ConstaTimeZoneGMT, 0);

                long dateInMillisEnd = obj_DateTime.DateTimeStamp(visits.getSendTime(), "yyyy-MM-dd HH:mm:ss", Constants.ConstatSameDay, Constants.ConstaTimeZoneGMT, 0);


                displayTime = obj_DateTime.GetDateFromTimeStampString(dateInMillis, "hh:mm aa", Constants.ConstaTimeZoneLocal);
                displayTime+=" to ";
                displayTime += obj_DateTime.GetDateFromTimeStampString(dateInMillisEnd, "hh:mm aa", Constants.ConstaTimeZoneLocal);

            }
        }catch (Exception e){
            Log.d("timeCheck","exception = "+e.toString());
            displayTime = "";
        }
        return displayTime;
    }

    /**
     * Combines the date and time fields into epoch milliseconds. The date text is converted by
     * DateTime.getDateInSaveFormat and joined with the time text, then parsed with a 12-hour
     * pattern.
     */
    public long getTimeStampFromSelectedDateNTime() {
        String dateTime = null;
        Date date=new Date();

        // "hh" with "aa" is a 12-hour clock, so "12:30 AM" parses to 00:30 and "12:30 PM" to
        // 12:30.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd hh:mm aa");
        try {
            String date1 = DateTime.getDateInSaveFormat(claimNewExpenseBinding.date.getText().toString());
            dateTime = date1 + " " + claimNewExpenseBinding.time.getText().toString();
            dateTimeSet=true;
        } catch (Exception e) {
            e.printStackTrace();
            dateTimeSet=false;
            Log.d("datetime","exception date");

        }

        try {
            // When the first step failed, dateTime is still null, so this parse throws and is
            // caught as well.
            date = format.parse(dateTime);
            dateTimeSet=true;
        } catch (Exception e) {
            e.printStackTrace();
            dateTimeSet=false;
            Log.d("datetime","exception time");
        }
        // If either step fails, date keeps the value it was created with, so the current time is
        // returned instead of the form's time.
        return date.getTime();

    }

}
