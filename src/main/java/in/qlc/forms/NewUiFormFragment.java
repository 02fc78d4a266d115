/*
 * Lists the forms that a server query returns for the user id held by CommonValues, filtered by a
 * date range and a category, in a searchable RecyclerView under a "category ( count )" label.
 * onCreateView wires the views and at once requests today's forms. The category dialog reruns that
 * request with the chosen category id, while callMeDateWiseFilter loads a range from the local
 * DatabaseHandler instead. The server response and callMeDateWiseFilter both refill or repoint the
 * shared formmeSectionList, and most of their paths build a fresh AdapterFormMeSection whose count
 * callback rewrites txtShowFormCount using strcategaryType.
 */
package in.qlc.forms;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.github.clans.fab.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import in.qlc.DatabaseTables.FormList;
import in.qlc.DatabaseTables.FormsMeSection;
import in.qlc.field.sense.DebugFile;
import in.qlc.fieldsense.DatabaseHandler;
import in.qlc.fieldsense.R;
import in.qlc.list.adapter.AdapterFormMeSection;
import in.qlc.list.adapter.FormCategoryAdapter;
import in.qlc.utils.CommonValues;
import in.qlc.utils.CommonView;
import in.qlc.utils.Constants;
import in.qlc.utils.GetServiceCall;
import in.qlc.utils.SharePref;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewUiFormFragment extends Fragment {
    /**
     * Set to the host activity in onAttach and again in onCreateView; the database, dialogs,
     * adapters and requests all use it.
     */
    Context context ;
    SearchView searchview ;
    List<FormList> listForm;
    /**
     * Rows parsed from the latest server response, rebuilt from scratch on every response.
     */
    List<FormsMeSection> formLists;
    ArrayList<String> categoryList ;
    ImageView imgFormFilter;
    TextView txtShowFormCount;
    /**
     * Rebuilt each time formCatagaryList runs.
     */
    Dialog categoryDialog;
    View view;
    RecyclerView recyclerView1;
    SwipeRefreshLayout swapLayout ;
    LinearLayout linearSearchView ;
    DatabaseHandler db;
    /**
     * Read from the shared preference "UserID", 0 when absent; written into the JSON built for
     * every parsed form.
     */
    int UserId;
    /**
     * Backs the adapter, but the field is sometimes repointed at a new list, so an adapter keeps
     * whichever list object it was built with.
     */
    List<FormsMeSection> formmeSectionList ;
    AdapterFormMeSection formme;
    /**
     * Row count after the last non-empty server response; static, so it can be read without a
     * fragment reference.
     */
    public static int formsSize;
    FloatingActionButton floatingActionButton;
    /**
     * Prefix of the count label, replaced by the category picked in the dialog; with 0 rows it
     * reads "All Forms ( 0 )".
     */
    String strcategaryType = "All Forms";
    /**
     * Set in onCreateView, so getInstance returns the fragment that most recently built its view,
     * and null before any has or once that fragment is destroyed.
     */
    private static NewUiFormFragment instance ;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view kept from an earlier onCreateView is cleared out of its parent, if it still has
        // one, before a new one is inflated.
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeAllViews();
        }
        view = inflater.inflate(R.layout.layout_forms_me, container, false);
        imgFormFilter = view.findViewById(R.id.formType_filter_icon);
        swapLayout = view.findViewById(R.id.swapRefresh);
        floatingActionButton = view.findViewById(R.id.fab_add);
        linearSearchView = view.findViewById(R.id.searchfilter);
        searchview = view.findViewById(R.id.searchView);
        recyclerView1 = view.findViewById(R.id.formList);
        LinearLayout filterlayout = view.findViewById(R.id.filterlayout);
        context = getActivity();
        db = new DatabaseHandler(context);
        txtShowFormCount = view.findViewById(R.id.formsCount);
        instance = this;
        txtShowFormCount.setClickable(false);
        filterlayout.setClickable(false);
        // Kept separate from the id that goes into the request URL, which comes from CommonValues.
        UserId = SharePref.loadSavedPreferences(context).getInt("UserID",0);
        formmeSectionList = new ArrayList<>();
        // Requests today's forms with category 0 before the adapter below exists; the non-empty
        // response path builds its own adapter, so it does not depend on this one.
        callDateWiseFilter(1,context,0,0);
        //1 --For Today
        //2 --for Yesterday
        //3--custom day wise
        //0--No date Wise filter
        formme = new AdapterFormMeSection(context, formmeSectionList,new AdapterFormMeSection.FormCount() {
            @Override
            public void countForms(int countForm) {
                txtShowFormCount.setText(strcategaryType+" ( "+countForm+" )");
            }
        });
        recyclerView1.setAdapter(formme);
        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shows the CommonView dialog only while the host activity is not finishing.
                if (!requireActivity().isFinishing()) {
                    CommonView commonView = new CommonView(context);
                    commonView.showDialog();
                }
            }
        });
        imgFormFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                formCatagaryList();
            }
        });
        // Pull-to-refresh reloads nothing: it reveals the search bar and stops the spinner at
        // once.
        swapLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                linearSearchView.setVisibility(view.VISIBLE);
                swapLayout.setRefreshing(false);
            }
        });
        searchview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Expands the search view when any part of it is tapped, not only its icon.
                searchview.setIconified(false);
            }
        });
        searchview.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves a submit to SearchView's default handling; filtering
                // already happens on each keystroke.
                return false;
            }


            @Override
            public boolean onQueryTextChange(String newText) {
                // formme is read when the callback runs, so the filter follows whichever adapter
                // was built last.
                formme.getFilter().filter(newText);

                return true;
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        Constants.isNetworkAvailable(getActivity());

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the static reference only while it still points here, so a newer fragment that
        // has since built its view keeps its entry.
        if (instance == this) {
            instance = null;
        }
    }

    /**
     * Shows the categories from the local database in a dialog; picking one stores its name as the
     * label prefix, reruns the server query with that category id and date mode 0, then closes the
     * dialog.
     */
    public void formCatagaryList()
    {
        categoryDialog = new Dialog(context);
        categoryDialog.setContentView(R.layout.layout_filter_fortype);
        RecyclerView addFormList=categoryDialog.findViewById(R.id.addFormList);
        ImageView imgfiltercross=categoryDialog.findViewById(R.id.imgfiltercross);
        imgfiltercross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                categoryDialog.dismiss();
            }
        });
        // Reloads the categories every time, so the dialog reflects the current database contents.
        setDefaultValue();
        FormCategoryAdapter adapter = new FormCategoryAdapter(context, listForm, new FormCategoryAdapter.customOnItemListener() {
            @Override
            public void mAction(String selectedCategoryType, int catgaryId) {
                strcategaryType = selectedCategoryType;
                // With mode 0 none of the date branches run, so the request sends today's GMT
                // midnight as the start and the current instant as the end.
                callDateWiseFilter(0,context,0,catgaryId);
                categoryDialog.dismiss();
            }
        });
            addFormList.setLayoutManager(new LinearLayoutManager(context));
        addFormList.setAdapter(adapter);
        categoryDialog.show();
    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Stores the activity as context before onCreateView runs.
        context = activity;
    }
    public void setDefaultValue()
    {
        // A new list on each call, so an adapter built earlier keeps its own list of categories.
        listForm = new ArrayList<>();
        listForm.addAll(db.getAllFormCattegory());
    }

    public static NewUiFormFragment getInstance(){
        return instance;
    }


    /**
     * Reloads from the local database with no network call. "All", "Today" and "Last Week" are
     * matched ignoring case, and any other value loads last month's list. A null value throws
     * NullPointerException at the first equalsIgnoreCase. strcategaryType is left unchanged, so
     * the label keeps the last chosen category.
     */
    public void callMeDateWiseFilter(String value)
    {
        if (value.equalsIgnoreCase("All"))
        {
            // Clearing before the field is repointed also empties the list the previous adapter
            // still holds, so that adapter shows no rows.
            formmeSectionList.clear();
            formmeSectionList = db.getAllFormMeSectionList();
            formme = new AdapterFormMeSection(context, formmeSectionList,new AdapterFormMeSection.FormCount() {
                @Override
                public void countForms(int countForm) {
                    txtShowFormCount.setText(strcategaryType+" ( "+countForm+" )");
                }
            });
            recyclerView1.setLayoutManager(new LinearLayoutManager(context));
            recyclerView1.setAdapter(formme);
        }else if (value.equalsIgnoreCase("Today"))
        {
            // The size check gives the same result as the plain clear in the other branches.
            if (formmeSectionList.size()>0)
            {
                formmeSectionList.clear();
            }
            formmeSectionList = db.getTodaysFormMeSectionList();
            formme = new AdapterFormMeSection(context, formmeSectionList,new AdapterFormMeSection.FormCount() {
                @Override
                public void countForms(int countForm) {
                    txtShowFormCount.setText(strcategaryType+" ( "+countForm+" )");
                }
            });
            recyclerView1.setLayoutManager(new LinearLayoutManager(context));
            recyclerView1.setAdapter(formme);
        }else if (value.equalsIgnoreCase("Last Week"))
        {
            formmeSectionList.clear();
            formmeSectionList = db.getLastWeekFormMeSectionList();
            formme = new AdapterFormMeSection(context, formmeSectionList,new AdapterFormMeSection.FormCount() {
                @Override
                public void countForms(int countForm) {
                    txtShowFormCount.setText(strcategaryType+" ( "+countForm+" )");
                }
            });
            recyclerView1.setLayoutManager(new LinearLayoutManager(context));
            recyclerView1.setAdapter(formme);
        }else
        {
            formmeSectionList.clear();
            formmeSectionList = db.getLastMonthFormMeSectionList();
            formme = new AdapterFormMeSection(context, formmeSectionList,new AdapterFormMeSection.FormCount() {
                @Override
                public void countForms(int countForm) {
                    txtShowFormCount.setText(strcategaryType+" ( "+countForm+" )");
                }
            });
            recyclerView1.setLayoutManager(new LinearLayoutManager(context));
            recyclerView1.setAdapter(formme);
        }
    }

    /**
     * dateFilterValue picks the range: 1 is today, 2 is yesterday, 3 is the hour of customDate,
     * and any other value runs from today's midnight to now. customDate is read only for 3, and
     * filteredId is the category id, with 0 for none. The network is checked first, and any
     * exception is printed and swallowed.
     */
    public void callDateWiseFilter(int dateFilterValue, Context context, long customDate, int filteredId){
        try{
            if(Constants.isNetworkAvailable(context)) {
                // Both calendars use GMT, so midnight here is UTC midnight: at 03:00 local time in
                // a UTC+5:30 zone it is still 21:30 of the previous UTC day, so "today" starts at
                // 05:30 of the previous local day.
                Calendar startDate = Calendar.getInstance(TimeZone.getTimeZone("GMT"), Locale.US);
                Calendar endDate = Calendar.getInstance(TimeZone.getTimeZone("GMT"), Locale.US);
                startDate.set(Calendar.HOUR_OF_DAY, 0);
                startDate.set(Calendar.MINUTE, 0);
                startDate.set(Calendar.SECOND, 0);
                startDate.set(Calendar.MILLISECOND, 0);
                if (dateFilterValue == 1) {
                    // Adding zero days keeps the date, so after truncation end equals start; at
                    // 15:42 GMT both become 00:00:00.000 of that date.
                    endDate.add(Calendar.DAY_OF_MONTH, 0);
                    endDate.set(Calendar.HOUR_OF_DAY, 0);
                    endDate.set(Calendar.MINUTE, 0);
                    endDate.set(Calendar.SECOND, 0);
                    endDate.set(Calendar.MILLISECOND, 0);
                }
                if (dateFilterValue == 2) {
                    // Start and end both move back a day and are truncated, so both equal
                    // yesterday's GMT midnight.
                    startDate.add(Calendar.DAY_OF_MONTH, -1);
                    startDate.set(Calendar.HOUR_OF_DAY, 0);
                    startDate.set(Calendar.MINUTE, 0);
                    startDate.set(Calendar.SECOND, 0);
                    startDate.set(Calendar.MILLISECOND, 0);

                    endDate.add(Calendar.DAY_OF_MONTH, -1);
                    endDate.set(Calendar.HOUR_OF_DAY, 0);
                    endDate.set(Calendar.MINUTE, 0);
                    endDate.set(Calendar.SECOND, 0);
                    endDate.set(Calendar.MILLISECOND, 0);
                }
                if (dateFilterValue == 3) {
                    // setTimeInMillis discards the midnight truncation above, and the hour is
                    // kept, so both ends equal customDate rounded down to the hour; 10:47:12 GMT
                    // gives 10:00:00.000.
                    startDate.setTimeInMillis(customDate);
                    startDate.set(Calendar.MINUTE, 0);
                    startDate.set(Calendar.SECOND, 0);
                    startDate.set(Calendar.MILLISECOND, 0);

                    endDate.setTimeInMillis(customDate);
                    endDate.set(Calendar.MINUTE, 0);
                    endDate.set(Calendar.SECOND, 0);
                    endDate.set(Calendar.MILLISECOND, 0);
                }

                if (filteredId==0){
                    filteredId = 0;
                }


                CommonValues commonValues = new CommonValues();
                // Path is user id, start millis, end millis and category id, in that order.
                String url = "/forms/meUserFormList/"+commonValues.getUserData(context).getId()+"/"+startDate.getTimeInMillis()+"/"+endDate.getTimeInMillis()+"/"+filteredId;

                // GET request at IMMEDIATE priority that expects a JSON object back; response and
                // error are overridden below.
                GetServiceCall getServiceCall = new GetServiceCall(context, url, GetServiceCall.TYPE_JSONOBJECT, GetServiceCall.TYPE_GET, true, Request.Priority.IMMEDIATE) {
                    @Override
                    public void response(String data) {
                        super.response(data);
                        Log.e("FormsMeSection:", "response => \n" + data);
                        try {

                            formLists = new ArrayList<>();


                            JSONObject jsonObjectForm = new JSONObject(data);
                            // Expects {"result":{"FormsMeSection":[...]}}; a missing key throws
                            // JSONException, which is caught below, leaving the list and label
                            // unchanged.
                            JSONObject jsonResult = jsonObjectForm.getJSONObject("result");
                            JSONArray jsonArray = new JSONArray();

                            JSONObject jsonObjectField = new JSONObject();
                            JSONArray jsonArrayFormSubmit = new JSONArray();
                            JSONArray jsonArrayFormsMeSection = jsonResult.getJSONArray("FormsMeSection");
                            if (jsonArrayFormsMeSection.length() >0) {
                                if (jsonArrayFormsMeSection != null && jsonArrayFormsMeSection.length() > 0)
                                {
                                    for (int i = 0; i <jsonArrayFormsMeSection.length();i++)
                                    {

                                        // Each entry needs formId, formName, formType,
                                        // formTimestamp and a UserFormDetails array. One missing
                                        // or mistyped value aborts the whole response before the
                                        // shown list is touched, because rows are copied only
                                        // after the loop.
                                        JSONObject jsonObjectData = jsonArrayFormsMeSection.getJSONObject(i);

                                        FormsMeSection formsMeSection = new FormsMeSection();
                                        formsMeSection.setFormId(jsonObjectData.getInt("formId"));
                                        formsMeSection.setFormName(jsonObjectData.getString("formName"));
                                        formsMeSection.setFormType(jsonObjectData.getString("formType"));
                                        formsMeSection.setFormTimestamp(jsonObjectData.getLong("formTimestamp"));
                                        JSONArray userFormDetail = jsonObjectData.getJSONArray("UserFormDetails");
                                        // The details are kept as raw JSON text.
                                        formsMeSection.setsUserFormDetail(userFormDetail.toString());
                                        formLists.add(formsMeSection);


                                        // Builds a submission-shaped object around the form's id,
                                        // type, name and timestamp, with zero or empty
                                        // placeholders for location, customer and image data.
                                        JSONObject jsonObjectFields = new JSONObject();
                                        jsonObjectFields.put("geoTagEnable", false);
                                        jsonObjectFields.put("field_id_fk", 0);
                                        jsonObjectFields.put("field_value", 0);
                                        jsonObjectFields.put("fieldType", formsMeSection.getFormType());
                                        jsonObjectFields.put("customerid", 0);
                                        jsonObjectFields.put("customerName", "");
                                        jsonObjectFields.put("latitude", 0);
                                        jsonObjectFields.put("longitude", 0);
                                        JSONObject jsonObjectCustomFormImage = new JSONObject();
                                        jsonObjectCustomFormImage.put("formId", formsMeSection.getFormId());
                                        jsonObjectCustomFormImage.put("fieldId", 0);
                                        JSONArray jsonArrayImageURL = new JSONArray();
                                        jsonArrayImageURL.put(new JSONObject());
                                        jsonObjectCustomFormImage.put("imageURLArray", jsonArrayImageURL);
                                        JSONObject jsonObjectUserData = new JSONObject();
                                        jsonObjectUserData.put("id", UserId);
                                        jsonObjectUserData.put("latitude", 0);
                                        jsonObjectUserData.put("langitude", 0);
                                        jsonObjectCustomFormImage.put("createdOn", 0);
                                        jsonObjectCustomFormImage.put("user", jsonObjectUserData);
                                        jsonObjectFields.put("customFormImage", jsonObjectCustomFormImage);
                                        // jsonArrayFormSubmit is declared outside the loop, so it
                                        // accumulates: the third form's filledData holds three
                                        // field objects.
                                        jsonArrayFormSubmit.put(jsonObjectFields);


                                        JSONObject jsonObjectdata = new JSONObject();
                                        jsonObjectdata.put("formid", formsMeSection.getFormId());
                                        jsonObjectdata.put("userid", UserId);
                                        jsonObjectdata.put("submitTime", formsMeSection.getFormTimestamp());
                                        jsonObjectdata.put("formName", formsMeSection.getFormName());
                                        jsonObjectdata.put("formRelatedTo", 0);
                                        jsonObjectdata.put("containcustomer", false);
                                        jsonObjectdata.put("filledData", jsonArrayFormSubmit);
                                        jsonObjectdata.put("formTempId", "TMP_" + 0);

                                        SubmitForms submitForms = new SubmitForms();
                                        submitForms.setFormId(formsMeSection.getFormId());
                                        // Every backslash is stripped from the serialized text
                                        // before it is set on the SubmitForms object.
                                        submitForms.setSubmitString(jsonObjectdata.toString().replace("\\", ""));
                                        submitForms.setApiStatus(1);
                                    }

                                    // For a non-empty result the rows are copied into the existing
                                    // list object, then a fresh adapter and layout manager are
                                    // attached; with 3 rows and prefix "All Forms" the label reads
                                    // "All Forms ( 3 )".
                                    formmeSectionList.clear();
                                    formmeSectionList.addAll(formLists);
                                    formme = new AdapterFormMeSection(context, formmeSectionList,new AdapterFormMeSection.FormCount() {
                                        @Override
                                        public void countForms(int countForm) {
                                            txtShowFormCount.setText(strcategaryType+" ( "+countForm+" )");
                                        }
                                    });
                                    // Updated only on this path, so an empty response leaves the
                                    // previous value.
                                    formsSize = formmeSectionList.size();
                                    recyclerView1.setLayoutManager(new LinearLayoutManager(context));
                                    recyclerView1.setAdapter(formme);
                                    formme.notifyDataSetChanged();
                                    txtShowFormCount.setText(strcategaryType+" ( "+formmeSectionList.size()+" )");
                                }else {
                                    if (formmeSectionList.size()>0)
                                    {
                                        formmeSectionList.clear();
                                    }
                                    formmeSectionList.addAll(formLists);
                                    formme.notifyDataSetChanged();
                                    txtShowFormCount.setText(strcategaryType+" ( "+formmeSectionList.size()+" )");
                                }

                            }else
                            {
                                // For an empty result, formme keeps the list object it was built
                                // with, so clearing that object is what empties the view; the
                                // field is then repointed at the new empty formLists, and the
                                // label shows "( 0 )".
                                if (formmeSectionList.size()>0)
                                {
                                    formmeSectionList.clear();
                                }
                                formmeSectionList= formLists;
                                formme.notifyDataSetChanged();
                                txtShowFormCount.setText(strcategaryType+" ( "+formmeSectionList.size()+" )");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void error(VolleyError error) {
                        super.error(error);
                        // Writes the error text to the debug log; the list and label stay as they
                        // were.
                        DebugFile.generateFieldSenseDebugLog("...uploading Offline VolleyError" + error.toString());

                    }
                };
                getServiceCall.start();
            }else
            {
                // Offline, no request is made; a red snackbar on the fragment view reports it, and
                // the current list stays.
                Snackbar snackbar = Snackbar.make(view, "You Are In Offline Mode", Snackbar.LENGTH_LONG);
                snackbar.getView().setBackgroundColor(getResources().getColor(R.color.red));
                snackbar.setActionTextColor(getResources().getColor(R.color.white));
                snackbar.show();
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

}
