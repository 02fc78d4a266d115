/*
 * Shows one team member's appointments for the selected day, with their photo, name and role, and
 * buttons to call, message or add a visit for them. fnInit reads the member from the intent, wires
 * the listeners and picks a data path. Online, fnFetchUserAppointments downloads today's visits,
 * merges them into the local database and then calls fnSetUserAppointmentsData. Offline,
 * fnSetUserAppointmentsData reads that database directly. fnSetUserAppointmentsData filters the
 * visits and binds them to the RecyclerView. The last list shown stays in the visits field, and
 * fnAddVisit passes it on to the form screen.
 */
package in.qlc.field.sense;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;

import in.qlc.DatabaseTables.Customers;
import in.qlc.DatabaseTables.Visits;
import in.qlc.DatabaseTables.dialog.ViewDialog;
import in.qlc.custom.controls.RoundedImageView;
import in.qlc.fieldsense.DatabaseHandler;
import in.qlc.fieldsense.R;
import in.qlc.forms.AdminForms;
import in.qlc.forms.FormActivity;
import in.qlc.fragments.AddAppointmentFragmentActivity;
import in.qlc.fragments.MessageDetailsActivity;
import in.qlc.list.adapter.MyTeamViewUserAppointmentsAdapter;
import in.qlc.model.OfflineAllModel.TodayVisitModel;
import in.qlc.model.myteamview.MyTeamUserDetailsPOJO;
import in.qlc.model.user.UserResult;
import in.qlc.utils.CleverTapManage;
import in.qlc.utils.CommonValues;
import in.qlc.utils.Constants;
import in.qlc.utils.DateTime;
import in.qlc.utils.GetServiceCall;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

/**
 * MyTeamViewUserAppointmentsListActivity
 * <p>
 * Class has been provides user name and profile pic.
 */

public class MyTeamViewUserAppointmentsListActivity extends AppCompatActivity {

    private final String LOG_TAG = "MyTeamViewUserAppointmentsListActivity";
    private RecyclerView mRecyclerViewUserAppointments;
    private FloatingActionButton mBtnAddVisit;
    private RoundedImageView mImageViewUserProfilePic;
    private TextView mTextViewUserName, mTextViewUserRole;
    private ImageView mImageViewBack;
    private ImageView mImageViewCall;
    private ImageView mImageViewMsg;
    /**
     * Static, so other classes can read the member this screen was last opened for. It is set in
     * fnInit from the intent extra. If that extra is absent, the first getter throws, and fnInit's
     * catch logs the error, so the rest of the setup never runs.
     */
    public static MyTeamUserDetailsPOJO mMyTeamUserDetailsPOJO;
    /**
     * Kept in a field so that onStop and onDestroy can dismiss the progress dialog if it is still
     * on screen.
     */
    private ViewDialog viewDialog;

    private Context mContext;
    private DatabaseHandler mDatabaseHandler;
    /**
     * Holds the filtered visits that were last bound to the list, and fnAddVisit passes them to
     * FormActivity. It stays an empty list until fnSetUserAppointmentsData finds at least one
     * visit.
     */
    ArrayList<Visits> visits;

    @Override
    protected void onStop() {
        super.onStop();
        if (viewDialog != null) {
            viewDialog.hideDialog();
        }

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (viewDialog != null) {
            viewDialog.hideDialog();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_team_view_user_appointments_list);
        fnInit();
    }

    /**
     * Class has been used to initialized the views.
     */

    private void fnInit() {
        try {
            mContext = MyTeamViewUserAppointmentsListActivity.this;
            mDatabaseHandler = new DatabaseHandler(mContext);
            visits = new ArrayList<>();
            Toolbar toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            mRecyclerViewUserAppointments = findViewById(R.id.my_team_view_user_appointments_list_recycler_view_today_visits);
            mBtnAddVisit = findViewById(R.id.my_team_view_user_appointments_list_fab_add_visit);
            mImageViewUserProfilePic = findViewById(R.id.my_team_view_user_appointments_list_image_view_profile_pic);
            mImageViewBack = findViewById(R.id.my_team_view_user_appointments_list_image_view_back);
            mImageViewCall = findViewById(R.id.my_team_view_user_appointments_list_image_view_call);
            mImageViewMsg = findViewById(R.id.my_team_view_user_appointments_list_image_view_message);
            mTextViewUserName = findViewById(R.id.my_team_view_user_appointments_list_text_view_user_name);
            mTextViewUserRole = findViewById(R.id.my_team_view_user_appointments_list_text_view_user_designation);

            Intent intent = getIntent();
            mMyTeamUserDetailsPOJO = intent.getParcelableExtra("my_team_view_user_details_obj");
            // From here on, each line depends on mMyTeamUserDetailsPOJO being non-null. A corner
            // radius of 900 is far larger than the view, which renders the image as a circle.
            ExpertApplication.DisplayImage(mMyTeamUserDetailsPOJO.getUserProfilePic(), mImageViewUserProfilePic);
            mImageViewUserProfilePic.setScaleType(ImageView.ScaleType.CENTER_CROP);
            mImageViewUserProfilePic.setCornerRadius(900);
            mImageViewUserProfilePic.setBorderWidth(2);
            mImageViewUserProfilePic.setBorderColor(0);
            mTextViewUserName.setText(mMyTeamUserDetailsPOJO.getUserName());
            mTextViewUserRole.setText(mMyTeamUserDetailsPOJO.getDesignation());
            mBtnAddVisit.setOnClickListener(new BtnAddVisitListener());
            mImageViewBack.setOnClickListener(new ImageViewBackListener());
            mImageViewCall.setOnClickListener(new ImageViewCallListener());
            mImageViewMsg.setOnClickListener(new ImageViewMsgListener());
            new CommonValues();
            // When the member shown is the logged-in user, the call and message icons are made
            // non-clickable. These calls come after setOnClickListener, which would otherwise make
            // the views clickable again.
            if(CommonValues.getUserData(mContext).getId()==mMyTeamUserDetailsPOJO.getUserId())
            {
                mImageViewCall.setClickable(false);
                mImageViewMsg.setClickable(false);
            }

            // Online, the server fetch refreshes the database and then shows the list itself.
            // Offline, the list comes straight from whatever the database already holds.
            if (Constants.isNetworkAvailable(mContext)) {
                fnFetchUserAppointments();
            } else {
                fnSetUserAppointmentsData();
            }

        } catch (Exception e) {
            Constants.Log(LOG_TAG, "Exception: " + Log.getStackTraceString(e));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // While offline, the database is re-read each time the screen resumes, so the list shows
        // any visits stored locally since the last load.
        if (!Constants.isNetworkAvailable(mContext)) {
            fnSetUserAppointmentsData();
        }

    }

    /**
     * Class has been invoked and called webservice.
     */

    private void fnFetchUserAppointments() {
        try {
            // The dialog stays up until the request reaches response or error. Both callbacks hide
            // it, and so do onStop and onDestroy.
            viewDialog = new ViewDialog(mContext);
            viewDialog.showDialog();
            DateTime dateTime=new DateTime();
            final int assignedUserId = mMyTeamUserDetailsPOJO.getUserId();
            SimpleDateFormat sdformat = new SimpleDateFormat("yyyy-MM-dd");
            String url = "";
            try {
                Calendar calendar = Calendar.getInstance();
                String todayDate = sdformat.format(new Date());
                calendar.setTimeZone(TimeZone.getDefault());
                // The path uses the device's current date as yyyy-MM-dd plus the member's id, not
                // the day selected for display. If formatting throws, url stays empty and the
                // request is still started with it.
                url = "/completeoffline/TodaysAppointmentsV2/" + todayDate+"/"+mMyTeamUserDetailsPOJO.getUserId();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // getting all the schedule visite of the login .
            GetServiceCall getAllVisits = new GetServiceCall(mContext, url, GetServiceCall.TYPE_JSONOBJECT, GetServiceCall.TYPE_GET, true, Request.Priority.IMMEDIATE) {
                @Override
                public void response(String response) {
                    super.response(response);
                    viewDialog.hideDialog();
                    UserResult result = new Gson().fromJson(response, UserResult.class);
                    // The visits are stored and the list is refreshed only when the status is
                    // exactly "SUCCESS". Any other status leaves both the database and the screen
                    // unchanged.
                    if (result.getStatus().equals("SUCCESS")) {
                        /*  To insert the Clevertap event for Team details*/
                        HashMap<String, Object> prop = new HashMap<String, Object>();
                        prop.put("TimeStamp", DateTime.getCurrentTimestamp());
                        CleverTapManage makeEvent = new CleverTapManage(mContext, "My Team Users Visit Details", prop, true);
                        makeEvent.CleverTapUpdate();
                        // The untyped result is serialised back to JSON and parsed again, which is
                        // how Gson turns it into a typed TodayVisitModel.
                        String json = new Gson().toJson(result.getResult());
                        TodayVisitModel todayVisitinfo = new Gson().fromJson(json, TodayVisitModel.class);
                        for (int todayVisitCount = 0; todayVisitCount < todayVisitinfo.getTodaysVisitList().size(); todayVisitCount++){
                            Visits visitObj = todayVisitinfo.getTodaysVisitList().get(todayVisitCount);
                            // Server visits without a local temporary id get one derived from the
                            // server id, so appointment 57 becomes "TMP_57". Local lookups by temp
                            // id can then find them.
                            if(visitObj.getTempAppointmentId().equalsIgnoreCase("")) {
                                visitObj.setTempAppointmentId("TMP_" + visitObj.getAppointmentId());
                            }
                            // The server start time is parsed as GMT and converted to the local
                            // time zone. That local value is then stored as the appointment date.
                            visitObj.setAppointmentDate(DateTime.changeDateTimeGivenFormat2Date(dateTime.DateTimeStamp(visitObj.getSdateTime(),"yyyy-MM-dd HH:mm:ss",0,Constants.ConstaTimeZoneGMT,0),"yyyy-MM-dd HH:mm:ss",Constants.ConstaTimeZoneLocal));
                            // A customer already in the database replaces the server's copy, but
                            // the server's temp customer id is carried over first. An unknown
                            // customer keeps the server copy with a "TMP_" + customerId temp id.
                            Customers dbStoredCustomer=mDatabaseHandler.getCustomerByCustomerId(visitObj.getCustomers().getCustomerId());
                            if(dbStoredCustomer!=null){
                                visitObj.setTempCustomerId(visitObj.getCustomers().getTempCustomerId());
                                visitObj.setCustomers(dbStoredCustomer);
                            }else{
                                // Customer not stored locally: set a temporary customer id from the server customer id.
                                visitObj.setTempCustomerId("TMP_"+visitObj.getCustomers().getCustomerId());
                                visitObj.setCustomers(visitObj.getCustomers());
                            }
                            // Everything written here is marked as synced, both the customer and
                            // the visit. It also carries the assigned member's id, so later reads
                            // by user id return it.
                            visitObj.getCustomers().setSynced(true);
                            visitObj.setCustomerId(visitObj.getCustomers().getCustomerId());
                            visitObj.setAssignedId(assignedUserId);
                            visitObj.setSynced(true);  //Only Synced visit data will be storing
                            // An existing local copy is overwritten only when the server's
                            // updatedOn is equal to or later than the local one. If the server
                            // copy is older, the local record stays untouched.
                            Visits visitObjfromDb=mDatabaseHandler.getVisitDetails(visitObj);
                            if(visitObjfromDb!=null){
                                long dbTimeInMillis= dateTime.DateTimeStamp(visitObjfromDb.getUpdatedOn(),"yyyy-MM-dd HH:mm:ss",0,Constants.ConstaTimeZoneGMT,0);
                                long serverTimeInMillis=dateTime.DateTimeStamp(visitObj.getUpdatedOn(),"yyyy-MM-dd HH:mm:ss",0,Constants.ConstaTimeZoneGMT,0);
                                Date dbTime=new java.util.Date(dbTimeInMillis);
                                Date serverTime=new java.util.Date(serverTimeInMillis);
                                if(dbTime.getTime()==serverTime.getTime()||serverTime.after(dbTime)){
                                    mDatabaseHandler.insertAppointmentFirst(visitObj);
                                }
                            }else{
                                mDatabaseHandler.insertAppointmentFirst(visitObj);
                            }
                        }
                        // Runs after every visit in the response has been processed, so the list
                        // is rebuilt from the database rather than from the response.
                        fnSetUserAppointmentsData();
                    }
                }

                @Override
                public void error(VolleyError error) {
                    super.error(error);
                    // On failure, only the dialog is hidden. The list is not reloaded, so the
                    // screen keeps whatever it showed before.
                    viewDialog.hideDialog();

                }
            };
            getAllVisits.start();
        } catch (Exception ex) {
            Constants.Log(LOG_TAG, "Exception fnFetchUserAppointments: " + Log.getStackTraceString(ex));
        }
    }

    /**
     * Class has been used to display the selected day's appointment list
     */

    private void fnSetUserAppointmentsData() {
        Calendar calendar = Calendar.getInstance();
        Date startDate ;
        DateTime tim = new DateTime();
        // The selected day is parsed as yyyy-MM-dd in local time, giving midnight at its start.
        // The next three steps add one day and subtract one second. Midnight of the selected day
        // therefore becomes 23:59:59 of that same day, the inclusive end of the query window.
        startDate = tim.changeDateTimeGivenFormat2Date(Constants.USERSELECTED_DATETIMESTAMP, "yyyy-MM-dd", Constants.ConstaTimeZoneLocal);
        calendar.setTime(startDate);
        calendar.add(Calendar.DATE, 1); // adding 1 days
        calendar.setTimeInMillis(calendar.getTimeInMillis()-1000); // substract 1 second
        Date endDate =  tim.changeDateTimeGivenFormat2Date(calendar.getTimeInMillis(), "yyyy-MM-dd HH:mm:ss", Constants.ConstaTimeZoneLocal);
        // The cast to ArrayList is relied on later, because putParcelableArrayList in fnAddVisit
        // needs an ArrayList.
        visits = (ArrayList<Visits>) mDatabaseHandler.getAllScheculeVisit(startDate,endDate,mMyTeamUserDetailsPOJO.getUserId());

        // With no visits in the window, the adapter is not replaced. The RecyclerView keeps
        // showing whatever it showed before.
        if (visits.size() > 0) {
            // Open visits are skipped when the customer record state is 3 or 4
            ArrayList<Visits> visits_plans = new ArrayList<>();
            for (int vpv = 0; vpv < visits.size(); vpv++) {
                // Visits with status 0 are kept only when they have a customer whose record state
                // is neither 3 nor 4. Status-0 visits with no customer are dropped.
                if (visits.get(vpv).getStatus() == 0) {
                    if (visits.get(vpv).getCustomers() != null) {
                        if (visits.get(vpv).getCustomers().getRecordState() != 3) {
                            if (visits.get(vpv).getCustomers().getRecordState() != 4) {
                                visits_plans.add(visits.get(vpv));
                            }
                        } else {
                            if (visits.get(vpv).getCustomers().getRecordState() != 4 && visits.get(vpv).getCustomers().getRecordState() != 3) {
                                visits_plans.add(visits.get(vpv));
                            }
                        }
                    }
                }else{
                    // Visits with any other status are always kept. A missing customer is looked
                    // up by temp customer id. An empty temp id first becomes "TMP_" + customerId,
                    // so customer 12 is looked up as "TMP_12". The lookup result is attached even
                    // if it is null.
                    if(visits.get(vpv).getCustomers()!=null){
                        visits_plans.add(visits.get(vpv));
                    }else{
                        // STEP 2: If records already there in database and always check reference by temp customerid.
                        if(visits.get(vpv).getTempCustomerId().isEmpty()||visits.get(vpv).getTempCustomerId().equals("")){
                            visits.get(vpv).setTempCustomerId("TMP_"+visits.get(vpv).getCustomerId());
                        }
                        Customers customer=mDatabaseHandler.getCustomerBytempCustomerId(visits.get(vpv).getTempCustomerId());
                        visits.get(vpv).setCustomers(customer);
                        visits_plans.add(visits.get(vpv));
                    }
                }
            }
            // The filtered list replaces the full one, so the field and the adapter both hold only
            // the visits that passed the filter.
            visits.clear();
            visits = visits_plans;
            MyTeamViewUserAppointmentsAdapter myTeamViewUserAppointmentsAdapter = new MyTeamViewUserAppointmentsAdapter(mContext, visits);
            RecyclerView.LayoutManager recyclerViewLayoutManager = new LinearLayoutManager(mContext);
            mRecyclerViewUserAppointments.setHasFixedSize(true);
            mRecyclerViewUserAppointments.setLayoutManager(recyclerViewLayoutManager);
            mRecyclerViewUserAppointments.setAdapter(myTeamViewUserAppointmentsAdapter);
        }
    }


    /**
     * Class has been used to initialize the on click listener for add button.
     */

    private class BtnAddVisitListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            try {
                fnAddVisit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Class has been used to initialize the on click listener for back button.
     */

    private class ImageViewBackListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            onBackPressed();
        }
    }

    /**
     * Class has been used to initialize the on click listener for call button.
     */

    private class ImageViewCallListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            fnCallUser();
        }
    }

    /**
     * Class has been used to initialize the on click listener for msg button.
     */

    private class ImageViewMsgListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            fnMessageUser();
        }
    }

    /**
     * Class has been used for to call selected users
     */

    private void fnCallUser() {
        try {
            // ACTION_DIAL only opens the dialer with the number filled in. The user still places
            // the call, so no call permission is needed.
            Intent callIntent = new Intent(Intent.ACTION_DIAL);
            callIntent.setData(Uri.parse("tel:" + mMyTeamUserDetailsPOJO.getUserContactNumber()));
            startActivity(callIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Class has been used with intent to open new Activity
     */
    private void fnMessageUser() {
        // The member's user id is passed under the key "msgId" together with their name. Offline,
        // only a no-internet toast is shown.
        if(Constants.isNetworkAvailable(mContext)) {
            Intent intent = new Intent(mContext, MessageDetailsActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("msgId", mMyTeamUserDetailsPOJO.getUserId());
            bundle.putString("name", mMyTeamUserDetailsPOJO.getUserName());
            intent.putExtras(bundle);

            startActivity(intent);
        }
        else {
            CommonValues.showCustomToast(mContext,getResources().getString(R.string.NoInternet));
        }
    }

    /**
     * Class has been used to check the formdetails added in admin
     * if yes then it opens the FormActivity, otherwise the add appointment screen.
     */

    private void fnAddVisit() {
            try {
                List<AdminForms> forms = mDatabaseHandler.getFormBeforeVisitCreation();
                // The member's id is written to a shared static before either screen opens. The
                // add-appointment flow can then assign the new visit to this member instead of the
                // logged-in user.
                Constants.APPOINTMENT_ASSIGNED_TO_USER_ID = mMyTeamUserDetailsPOJO.getUserId();
                // When no admin form must be filled before creating a visit, the add-appointment
                // screen opens directly. Otherwise FormActivity opens with action "BeforeAddVisit"
                // and the visits currently listed.
                if (forms.isEmpty()) {
                    Intent in = new Intent(mContext, AddAppointmentFragmentActivity.class);
                    startActivity(in);
                } else {
                    Bundle fragmentBundle1 = new Bundle();
                    fragmentBundle1.putParcelableArrayList("SubordinateVisits", visits);
                    Intent i = new Intent(mContext, FormActivity.class);
                    i.putExtra("action", "BeforeAddVisit");
                    i.putExtras(fragmentBundle1);
                    startActivity(i);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
