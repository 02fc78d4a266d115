/*
 * Lists the forms of the user's team for a chosen period and form category, and lets the user
 * narrow the list by category. onCreateView binds views into static fields and resets the filter
 * and sort types to 1; onResume and every category pick then call the static getMyteamDetails,
 * which builds GMT bounds from Constants.MyteamFiltertype and fills the list and count from the
 * response. Because the views and context are static, getMyteamDetails needs onCreateView to have
 * run first and updates whichever instance set them last. The floating button opens a CommonView
 * dialog.
 */
package in.qlc.attendanceNLeave.dashboard;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.github.clans.fab.FloatingActionButton;
import com.google.gson.Gson;

import in.qlc.DatabaseTables.FormList;
import in.qlc.field.sense.DebugFile;
import in.qlc.fieldsense.DatabaseHandler;
import in.qlc.fieldsense.R;
import in.qlc.list.adapter.FormCategoryAdapter;
import in.qlc.list.adapter.MyTeamUserFormAdapter;
import in.qlc.model.MyteamFormModel;
import in.qlc.model.user.UserResult;
import in.qlc.utils.CommonView;
import in.qlc.utils.Constants;
import in.qlc.utils.GetServiceCall;
import in.qlc.utils.SharePref;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class DemoForm extends Fragment {
    FloatingActionButton floatingActionButton;
    /**
     * Static views and context are shared by all instances and point at the most recently created
     * view.
     */
    static RecyclerView recyc_MyteamFormList;
    ImageView formType_filter_icon;
    static Context context;
    /**
     * Category sent with each request, 0 meaning all forms; static, so a pick survives re-creation
     * of the fragment until changed.
     */
    public static int formTypeSelected = 0;
    DatabaseHandler db;
    public static String formTypeString = "All Forms";
    Dialog builder;
    static MyTeamUserFormAdapter myTeamUserFormAdapter;
    static TextView txt_formShowing, txt_formcount;
    private LinearLayoutManager linearLayoutManager;
    static String TAG = "DemoForm";
    /**
     * Last non-zero time passed in with filter type 3; it stays 0 until one is given.
     */
    private static long selectedTime;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_sample_page_one, container, false);
        context = getActivity();
        db = new DatabaseHandler(context);
        // Each new view starts on filter type 1 and sort type 1, whatever another screen left in
        // Constants.
        Constants.MyteamFiltertype = 1;
        Constants.MyteamSorttype = 1;
        recyc_MyteamFormList = view.findViewById(R.id.recyc_MyteamFormList);
        formType_filter_icon = view.findViewById(R.id.formType_filter_icon);
        txt_formShowing = view.findViewById(R.id.txt_formShowing);
        txt_formcount = view.findViewById(R.id.txt_formcount);
        linearLayoutManager = new LinearLayoutManager(context);
        recyc_MyteamFormList.setLayoutManager(linearLayoutManager);

        floatingActionButton = view.findViewById(R.id.fab_add);
        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommonView customView = new CommonView(getActivity());
                customView.showDialog();
            }
        });

        formType_filter_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                formCatagaryList();

            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume. With filter type 3, time 0 reuses the last time given.
        getMyteamDetails(0);

    }

    public static void getMyteamDetails(long time) {
        if (Constants.isNetworkAvailable(context)) {
            // Bounds are in GMT. Type 1 covers today 00:00 to tomorrow 00:00. Type 2 sets both
            // bounds to yesterday 00:00. Type 3 uses the given time (or the last one given, when 0)
            // truncated to the hour for both bounds.
            Calendar calendarStartDate = Calendar.getInstance(TimeZone.getTimeZone("GMT"), Locale.US);
            Calendar calendarEndDate = Calendar.getInstance(TimeZone.getTimeZone("GMT"), Locale.US);
            //Set selected date starting at Midnight
            calendarStartDate.set(Calendar.HOUR_OF_DAY, 0);
            calendarStartDate.set(Calendar.MINUTE, 0);
            calendarStartDate.set(Calendar.SECOND, 0);
            calendarStartDate.set(Calendar.MILLISECOND, 0);
            // The type checks are separate ifs, so a value other than 1, 2 or 3 leaves start at
            // today 00:00 and end at the current instant.
            if (Constants.MyteamFiltertype == 1) {
                calendarEndDate.add(Calendar.DATE, 1);
                calendarEndDate.set(Calendar.HOUR_OF_DAY, 0);
                calendarEndDate.set(Calendar.MINUTE, 0);
                calendarEndDate.set(Calendar.SECOND, 0);
                calendarEndDate.set(Calendar.MILLISECOND, 0);

            }
            if (Constants.MyteamFiltertype == 2) {
                //Set selected date starting at Midnight
                calendarStartDate.add(Calendar.DATE, -1);
                calendarStartDate.set(Calendar.HOUR_OF_DAY, 0);
                calendarStartDate.set(Calendar.MINUTE, 0);
                calendarStartDate.set(Calendar.SECOND, 0);
                calendarStartDate.set(Calendar.MILLISECOND, 0);
                calendarEndDate.add(Calendar.DATE, -1);
                calendarEndDate.set(Calendar.HOUR_OF_DAY, 0);
                calendarEndDate.set(Calendar.MINUTE, 0);
                calendarEndDate.set(Calendar.SECOND, 0);
                calendarEndDate.set(Calendar.MILLISECOND, 0);

            }
            if (Constants.MyteamFiltertype == 3) {
                // If no non-zero time was ever passed, selectedTime is still 0 and both bounds
                // fall on the epoch.
                if (time != 0) {
                    selectedTime = time;
                }
                //Set selected date starting at Midnight
                calendarStartDate.setTimeInMillis(selectedTime);
                calendarStartDate.set(Calendar.MINUTE, 0);
                calendarStartDate.set(Calendar.SECOND, 0);
                calendarStartDate.set(Calendar.MILLISECOND, 0);
                calendarEndDate.setTimeInMillis(selectedTime);
                calendarEndDate.set(Calendar.MINUTE, 0);
                calendarEndDate.set(Calendar.SECOND, 0);
                calendarEndDate.set(Calendar.MILLISECOND, 0);

            }
            // A missing UserID puts 0 in the path.
            int userId = SharePref.loadSavedPreferences(context).getInt("UserID", 0);
            Log.d("Time Data", calendarStartDate.getTimeInMillis() + "/" + calendarEndDate.getTimeInMillis());
            String servicePath = "forms/myTeamFormList/" + userId + "/" + calendarStartDate.getTimeInMillis() +
                    "/" + calendarEndDate.getTimeInMillis() + "/" + formTypeSelected + "/" + Constants.MyteamSorttype;
            GetServiceCall getServiceCall = new GetServiceCall(context, servicePath, GetServiceCall.TYPE_JSONOBJECT, GetServiceCall.TYPE_GET, true, Request.Priority.IMMEDIATE, 10000) {
                @Override
                public void response(String responseText) {
                    super.response(responseText);
                    Log.d("responseMyData", "" + responseText);
                    UserResult userResult = new Gson().fromJson(responseText, UserResult.class);
                    // Only a SUCCESS status refreshes the list; any other leaves the previous
                    // adapter and labels. Each success builds a new adapter, and the count is
                    // shown as, for example, "(12)" beside the category name.
                    if (userResult.getStatus().equals("SUCCESS")) {
                        String json = new Gson().toJson(userResult.getResult());
                        MyteamFormModel myteam = new Gson().fromJson(json, MyteamFormModel.class);
                        myTeamUserFormAdapter = new MyTeamUserFormAdapter(context, myteam.getMyteamFormList());
                        recyc_MyteamFormList.setAdapter(myTeamUserFormAdapter);
                        txt_formShowing.setText(formTypeString);
                        txt_formcount.setText("(" + myteam.getTotalFormsCount() + ")");

                    }

                }

                @Override
                public void error(VolleyError e) {
                    // Errors are only logged; the list keeps its previous contents.
                    super.error(e);
                    DebugFile.generateFieldSenseDebugLog(TAG + " " + e.toString());
                }
            };

            getServiceCall.start();
        }
    }

    /**
     * Builds a category dialog with a fixed "All Forms" entry (id 0) ahead of the categories from
     * the local database. Picking one stores its id and name in the static filter fields, reloads
     * the list and closes the dialog; the cross icon just closes it.
     */
    public void formCatagaryList() {
        builder = new Dialog(getActivity());
        builder.setContentView(R.layout.layout_filter_fortype);
        RecyclerView formListView = builder.findViewById(R.id.addFormList);
        ImageView imgfiltercross = builder.findViewById(R.id.imgfiltercross);
        imgfiltercross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                builder.dismiss();
            }
        });
        FormList list = new FormList();
        list.setCategaoryName("All Forms");
        list.setCat_id(0);
        List<FormList> forms = new ArrayList<>();
        forms.add(list);
        forms.addAll(db.getAllFormCattegory());
        FormCategoryAdapter formCategoryAdapter = new FormCategoryAdapter(getActivity(), forms, new FormCategoryAdapter.customOnItemListener() {
            @Override
            public void mAction(String formName, int typeId) {
                formTypeSelected = typeId;
                formTypeString = formName;
                // Reloading with time 0 keeps a type 3 range on its last selected time.
                getMyteamDetails(0);
                builder.dismiss();
            }
        });
        formListView.setLayoutManager(new LinearLayoutManager(getActivity()));
        formListView.setAdapter(formCategoryAdapter);
        builder.show();

    }

}
