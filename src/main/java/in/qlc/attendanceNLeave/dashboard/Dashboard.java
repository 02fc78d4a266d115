/*
 * Hosts a swipeable dashboard of tiles (Expenses, Forms, Attendance and, unless the account type
 * is "free", Leave) and swaps the fragment below the pager to match the tile the user lands on.
 * onCreate sets a custom action bar, applies the saved language and starts a request that fills a
 * static list with past months' attendance. onCreateView orders the tiles with the chosen menu
 * first and builds the pager. When online with Forms chosen, the tiles are built only after the
 * forms request answers, so its count is stored first; any other menu, or offline, builds them at
 * once.
 */
package in.qlc.attendanceNLeave.dashboard;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;

import in.qlc.DatabaseTables.dialog.ViewDialog;
import in.qlc.attendanceNLeave.cardStyleUtils.UltraScaleTransformer;
import in.qlc.attendanceNLeave.cardStyleUtils.UltraViewPager;
import in.qlc.field.sense.DebugFile;
import in.qlc.fieldsense.R;
import in.qlc.forms.DashBoardFormFragment;
import in.qlc.fragments.MeMyteamViewFragment;
import in.qlc.interfaces.ShowMenuListener;
import in.qlc.model.HeaderMenu;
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
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

public class Dashboard extends Fragment{
    FragmentTransaction fragmentTransaction;
    ShowMenuListener listener;
    /**
     * Static, so the attendance rows from the last successful request are shared across Dashboard
     * instances and replaced whole on each success; it starts empty and keeps its old data when a
     * request fails or returns a non-SUCCESS status.
     */
    public static List<UltraPagerAdapter.AtdMonth> last6MonthAtdByApi= new ArrayList<>();
    /**
     * Number of FormsMeSection entries from the latest forms request; static, reset to 0 on every
     * response, and left unchanged when the request errors.
     */
    public static int myFormsCount=0;
    /**
     * With this constructor name stays null, so onCreateView leaves the ordered tile lists empty
     * and never sets a pager adapter.
     */
    public Dashboard() {
    }
    /**
     * name picks the tile shown first; headingTitle is the label paired with it at index 0 of
     * tilesMenuTemp.
     */
    public Dashboard(HeaderMenu name,String headingTitle){
        this.name=name;
        this.headingTitle=headingTitle;
    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement ShowMenuListener or this cast throws ClassCastException
        // at attach; the action bar button depends on it.
        listener = (ShowMenuListener) activity;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater mInflater = (LayoutInflater) getActivity().getSystemService (Context.LAYOUT_INFLATER_SERVICE);
        final View mCustomView = mInflater.inflate(R.layout.actionbar_attendance_leave, null);
         ActionBar.LayoutParams  layout=new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setCustomView(mCustomView, layout);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setElevation(0);
        ImageView backButton = mCustomView.findViewById(R.id.btn_message_drawer);
        SharedPreferences sharedPref=SharePref.loadSavedPreferences(getActivity());
        String languageCode= sharedPref.getString("LangaugeFile", "");
        DebugFile.generateFieldSenseDebugLog("Current language =" + languageCode );
        // An empty saved code keeps the current locale; otherwise the resources configuration is
        // changed in place, which affects strings loaded afterwards, such as the tile labels read
        // in onCreateView.
        if(!languageCode.equalsIgnoreCase("")) {
            Locale myLocale = new Locale(languageCode);
            DisplayMetrics dm = getResources().getDisplayMetrics();
            Configuration conf = getResources().getConfiguration();
            conf.locale = myLocale;
            getResources().updateConfiguration(conf, dm);
        }
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.toggleMenu();
            }
        });

        // Fires on each create and runs asynchronously, so last6MonthAtdByApi is filled only
        // later, when the response arrives.
        get6MonthAttendanceUsingApi(getActivity());

    }

    private UltraViewPager ultraViewPager;
    private PagerAdapter adapter;
    SharedPreferences share;
    /**
     * Parallel lists: the key at index i in tilesList, used to pick a fragment, matches the
     * translated label at the same index in tileLangauge.
     */
    private ArrayList<String> tilesList =
            new ArrayList<String>();
    private ArrayList<String> tileLangauge =
            new ArrayList<String>();
    /**
     * Pager order: the chosen menu's key first, then the remaining keys; tilesMenuTemp holds the
     * matching labels at the same indexes.
     */
    ArrayList <String> tilesListTemp =
            new ArrayList<String>();
    ArrayList tilesMenuTemp = new ArrayList <>();
    String title="";
    String TAG="Dashboard";
    HeaderMenu name;
    String headingTitle;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View rootView = inflater.inflate(R.layout.fragment_blank, container, false);
        share = SharePref.loadSavedPreferences(getActivity());
        ultraViewPager = rootView.findViewById(R.id.ultra_viewpager);
        String accountTp =share.getString("accountType", "");
        // These lists are fields, so clearing them first keeps a re-created view of the same
        // instance from adding the tiles twice.
        tilesList.clear();
        tileLangauge.clear();
        tilesListTemp.clear();
        tilesMenuTemp.clear();
        tilesList.add("Expenses");
        tileLangauge.add(getResources().getString(R.string.expenses));
        tilesList.add("Forms");
        tileLangauge.add(getResources().getString(R.string.Forms));
        tilesList.add("Attendance");
        tileLangauge.add(getResources().getString(R.string.Attendance));
        // Any account type other than exactly "free", including a missing one read as "", gets the
        // Leave tile.
        if(!accountTp.equals("free")) {
            tilesList.add("Leave");
            tileLangauge.add(getResources().getString(R.string.Leave));
        }
        if(this.name!=null) {
            if (!this.name.getMenuName().isEmpty()
                    && !this.name.getMenuName().equals("")) {
            tilesListTemp.add(this.name.getMenuName()==null?"": this.name.getMenuName() );
                tilesMenuTemp.add(headingTitle);
            }
        }
        // Appends every other tile after the chosen one, comparing case-insensitively. For menu
        // "Attendance" on a paid account the order becomes Attendance, Expenses, Forms, Leave. If
        // tilesListTemp is still empty here, nothing is appended and the pager gets no tiles.
        if(tilesList.size()>0){
            for(int i=0;i< tilesList.size();i++){
                if(tilesListTemp.size()>0
                        &&!tilesList.get(i).equalsIgnoreCase(tilesListTemp.get(0))
                        ){
                    tilesListTemp.add(tilesList.get(i));
                    tilesMenuTemp.add(tileLangauge.get(i));
                }
            }
        }
        ultraViewPager.setScrollMode(UltraViewPager.ScrollMode.HORIZONTAL);

        ultraViewPager.setInfiniteLoop(true);


        if(Constants.isNetworkAvailable(getActivity())){
           if(this.name!=null){
               if (!this.name.getMenuName().isEmpty()
                       && !this.name.getMenuName().equals("")) {
                            // For Forms, showTiles runs later from the forms request's response or
                            // error handler instead of here.
                            if(this.name.getMenuName().equalsIgnoreCase("Forms")){
                                int statusAllForm= 0;
                                callDateWiseFilter(1, getActivity(),0, statusAllForm);
            } else{
                                showTiles(this.name.getMenuName());
                            }
                        }else{
                            if (!this.name.getMenuName().isEmpty()
                                    && !this.name.getMenuName().equals("")) {
                                showTiles(this.name.getMenuName());
                            }
                                }
                        }
        }else{


                // Offline, a null menu name is turned into "" so the isEmpty checks below can run;
                // tiles are then built at once, without fetching the forms count.
                if(this.name!=null
                        &&(this.name.getMenuName()==null)){
                    this.name.setMenuName("");
                }
            if(this.name!=null) this.name.setMenuName(this.name.getMenuName().isEmpty()?"":this.name.getMenuName());


               if (this.name!=null&&!this.name.getMenuName().isEmpty()&&!this.name.getMenuName().equals("")) {


                    showTiles(this.name.getMenuName());
                }

        }

        ultraViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int pageNo) {
                Log.d("SwipeEvent","page no. = "+pageNo);
                // The fragment is chosen from getCurrentItem(), not from pageNo; i and count are
                // only logged.
                int currentItem = ultraViewPager.getCurrentItem();
                try {

                    getFragmentManager();
                    fragmentTransaction = getFragmentManager().beginTransaction();
                    int i = (pageNo) % 10;
                        Log.d(TAG, "tiles swipe i = " + i);
                        int count = i % tilesListTemp.size();
                        Log.d(TAG, "tiles swipe count = " + count);


                        // An index outside tilesListTemp or any other failure is caught below and
                        // no fragment changes. A key matching no case still reaches addToBackStack
                        // and commit with no replace in the transaction.
                        switch (tilesListTemp.get(currentItem)) {
                            case "Expenses":
                                fragmentTransaction.replace(R.id.dashboard_pages, new ExpenseList());
                                break;
                            case "Forms":
                                // title is set only here, so after a Forms page it stays "Forms"
                                // and also names the back-stack entries of later swipes.
                                title = "Forms";
                                fragmentTransaction.replace(R.id.dashboard_pages, new DashBoardFormFragment(), title);

                                break;
                            case "Attendance":
                                fragmentTransaction.replace(R.id.dashboard_pages, new MeMyteamViewFragment());
                                break;
                            case "Leave":
                                fragmentTransaction.replace(R.id.dashboard_pages, new TeamsLeaveList());
                                break;
                            default:
                                break;
                        }

                    fragmentTransaction.addToBackStack(title);
                    // commitAllowingStateLoss lets the swap go ahead even after the activity has
                    // saved its state; such a change is not kept if the state is restored.
                    fragmentTransaction.commitAllowingStateLoss();

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
            });

        return rootView;
    }

    /**
     * Converts the millis from getPrevious6MonthRangeInLong to Dates through DateTime with
     * Constants.ConstaTimeZoneLocal, formats both as yyyy-MM-dd and requests past month data for
     * the current user id. Errors while building the request are only printed.
     */
    private void get6MonthAttendanceUsingApi(Context context){
        try{
            DateTime dateTime=new DateTime();
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date startDate=null;
        startDate=dateTime.changeDateTimeGivenFormat2Date(getPrevious6MonthRangeInLong().get(0),"yyyy-MM-dd",Constants.ConstaTimeZoneLocal);
        Date  endDate=null;
        endDate =dateTime.changeDateTimeGivenFormat2Date(getPrevious6MonthRangeInLong().get(1),"yyyy-MM-dd",Constants.ConstaTimeZoneLocal);
            String servicePath="mobileshift/getPastMonthData/"+CommonValues.getUserData(context).getUserId()+"/"+dateFormat.format(startDate.getTime())
                    +"/"+dateFormat.format(endDate.getTime());

           GetServiceCall getServiceCall= new GetServiceCall(context,servicePath,GetServiceCall.TYPE_JSONOBJECT,GetServiceCall.TYPE_GET,true, Request.Priority.IMMEDIATE){
                @Override
                public void response(String responseText) {
                    super.response(responseText);
                    try {
                        UserResult userResult = new Gson().fromJson(responseText, UserResult.class);
                        if(!userResult.getStatus().equalsIgnoreCase("SUCCESS")) return;
                        // Re-serialising the generic result and reading it back through Gson gives
                        // the typed listAtd shape.
                        String json = new Gson().toJson(userResult.getResult());
                        listAtd myteam = new Gson().fromJson(json, listAtd.class);
                        last6MonthAtdByApi=myteam.getData();
                        DebugFile.generateFieldSenseDebugLog("last6Month attendance percent = "+myteam.getData().toString());


                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }

                }

                @Override
                public void error(VolleyError e) {
                    super.error(e);

                }
            };
            getServiceCall.start();
        }
        catch (Exception e){
            e.printStackTrace();
        }

    }
    /**
     * Returns [start, end] in epoch millis, keeping the current time of day: index 0 is the 1st of
     * the month six months back, index 1 the last day of the previous month. Calendar is lenient,
     * so a negative month rolls into the previous year: in March (month 2), 2 - 6 = -4 gives the
     * 1st of September of last year, and the end is the last day of February.
     */
    private List<Long> getPrevious6MonthRangeInLong() {
        List<Long> list=new ArrayList<>();

        Calendar day1st = Calendar.getInstance();
        day1st.set(day1st.get(Calendar.YEAR),day1st.get(Calendar.MONTH)-6, 1);
        list.add(0,day1st.getTimeInMillis());

        Calendar lastDay = Calendar.getInstance();
        lastDay.set(lastDay.get(Calendar.YEAR),lastDay.get(Calendar.MONTH), 1);
        // Stepping back one day from the 1st lands on the previous month's last day whatever its
        // length, 28 to 31 days.
        lastDay.add(Calendar.DATE, -1);
        list.add(1,lastDay.getTimeInMillis());
        return list;
    }

    /**
     * Shows the dashboard tiles for the menu in the pager.
     */
    private void showTiles(String menuName) {
        // A new adapter is built on every call, so each call rebuilds the pager from the current
        // tile lists and menu name.
        adapter = new UltraPagerAdapter(false, getContext(), tilesListTemp,tilesMenuTemp,menuName);
        ultraViewPager.setAdapter(adapter);
        ultraViewPager.setMultiScreen(0.6f);
        ultraViewPager.setItemRatio(1);
        ultraViewPager.setRatio(2);
        ultraViewPager.setMaxHeight(1000);
        ultraViewPager.setAutoMeasureHeight(true);
        ultraViewPager.setPageTransformer(true, new UltraScaleTransformer());
        ultraViewPager.disableAutoScroll();
    }

    /**
     * Shows a progress dialog, then requests the user's own forms list between two GMT bounds and
     * stores the count of its FormsMeSection entries in myFormsCount before building the tiles.
     */
    public void callDateWiseFilter(int filterView , final Context context, long time, int formStatus){

        final ViewDialog viewDialog = new ViewDialog(getActivity());
        viewDialog.showDialog();
        Calendar calendarStartDate = Calendar.getInstance(TimeZone.getTimeZone("GMT"), Locale.US);
        Calendar calendarEndDate = Calendar.getInstance(TimeZone.getTimeZone("GMT"), Locale.US);

        //Set selected date starting at Midnight
        calendarStartDate.set(Calendar.HOUR_OF_DAY, 0);
        calendarStartDate.set(Calendar.MINUTE, 0);
        calendarStartDate.set(Calendar.SECOND, 0);
        calendarStartDate.set(Calendar.MILLISECOND, 0);

        // With filterView 1, adding 0 days keeps the end on today, so both bounds are today 00:00
        // GMT; any other value leaves the end at the current instant.
        if(filterView==1){
            calendarEndDate.add(Calendar.DATE, 0);
            calendarEndDate.set(Calendar.HOUR_OF_DAY, 0);
            calendarEndDate.set(Calendar.MINUTE, 0);
            calendarEndDate.set(Calendar.SECOND, 0);
            calendarEndDate.set(Calendar.MILLISECOND, 0);
        }

        int formTypeSelected =formStatus;
        if(formStatus==0){
            formTypeSelected=0;
        }

        // Uses getId() from the user data, while the attendance request uses getUserId().
        String servicePath="/forms/meUserFormList/"+CommonValues.getUserData(context).getId()+
                "/"+calendarStartDate.getTimeInMillis()+"/"+calendarEndDate.getTimeInMillis()+"/"+formTypeSelected;
        GetServiceCall getServiceCall= new GetServiceCall(context,servicePath,GetServiceCall.TYPE_JSONOBJECT,GetServiceCall.TYPE_GET,true, Request.Priority.IMMEDIATE){
            @Override
            public void response(String responseText) {
                super.response(responseText);
                try {
                    // Resetting first means a response with no sections, or one that fails to
                    // parse, leaves the count at 0 rather than the previous value.
                    if(myFormsCount>0){
                        myFormsCount=0;
                    }
                    // The dialog is hidden before parsing, so it closes even when the JSON lacks
                    // result or FormsMeSection; in that case the exception is printed and no tiles
                    // are built.
                    viewDialog.hideDialog();
                    JSONObject jsonObjectdata= new JSONObject(responseText);
                    JSONObject jsonObjectResult= jsonObjectdata.getJSONObject("result");
                    JSONArray resultSections = new JSONArray();
                    resultSections=jsonObjectResult.getJSONArray("FormsMeSection");
                    // myFormsCount is updated before the adapter is built below.
                    if(resultSections.length()>0){
                        myFormsCount=resultSections.length();
                    }
                    if(name.getMenuName()!=null
                            && !name.getMenuName().isEmpty()
                            && !name.getMenuName().equals("")
                            ){
                        showTiles(name.getMenuName());
                    }
                }
                catch (Exception e){
                    e.printStackTrace();
                }

            }

            @Override
            public void error(VolleyError e) {
                super.error(e);
                // On a network error the tiles are still built, with myFormsCount left at its
                // previous value.
                DebugFile.generateFieldSenseDebugLog("...uploading Offline VolleyError"+e.toString());
                viewDialog.hideDialog();
                if(name!=null && name.getMenuName()!=null
                        && !name.getMenuName().isEmpty()){
                    showTiles(name.getMenuName());
                }

            }
        };
        getServiceCall.start();

    }

    /**
     * Gson target for the attendance result; only its data list is read.
     */
    class listAtd{
        List<UltraPagerAdapter.AtdMonth> data;

        public List<UltraPagerAdapter.AtdMonth> getData() {
            return data;
        }

        public void setData(List<UltraPagerAdapter.AtdMonth> data) {
            this.data = data;
        }
    }
}
