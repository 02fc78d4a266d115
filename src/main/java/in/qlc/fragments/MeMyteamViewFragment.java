/*
 * Shows the user's attendance in two modes, picked with a radio group. "Me" mode has a monthly
 * calendar, a yearly summary and a change-request list; "My Team" mode has a sortable list of the
 * user's team. Each view is loaded by a GET request through GetServiceCall, whose response
 * callback parses the JSON with Gson and passes it to the custom calendar, the yearly recycler or
 * an adapter. Shared fields carry the chosen mode, period and label between click handlers,
 * lifecycle callbacks and those callbacks. initWidgets must run before any handler, because it
 * binds every view and fixes the date window that day taps are checked against. Tapping a calendar
 * day opens a dialog about that day, which can lead on to ChangeRequestActivity.
 */
package in.qlc.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.github.clans.fab.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.skydoves.balloon.ArrowOrientation;
import com.skydoves.balloon.ArrowPositionRules;
import com.skydoves.balloon.Balloon;
import com.skydoves.balloon.BalloonAnimation;

import in.qlc.DatabaseTables.Attendance;
import in.qlc.attendanceNLeave.ChangeRequestActivity;
import in.qlc.calendar.CalendarCustomView;
import in.qlc.calendar.CustomRecyclerView;
import in.qlc.field.sense.DebugFile;
import in.qlc.fieldsense.DatabaseHandler;
import in.qlc.fieldsense.R;
import in.qlc.list.adapter.MeSectionListAdapter;
import in.qlc.list.adapter.MyAttendanceYearlyAdapter;
import in.qlc.list.adapter.MyTeamAttendanceAdapter;
import in.qlc.model.MonthlyAttendance;
import in.qlc.model.MyTeamUserList;
import in.qlc.model.YearlyView;
import in.qlc.model.user.ResponseAttendanceModel;
import in.qlc.model.user.UserResult;
import in.qlc.utils.CommonValues;
import in.qlc.utils.CommonView;
import in.qlc.utils.Constants;
import in.qlc.utils.DateTime;
import in.qlc.utils.GetServiceCall;
import in.qlc.utils.SharePref;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * One instance acts as the click listener for its own views, popup items, balloon items and dialog
 * buttons. It also listens for the radio group change and for calendar day taps, so all of these
 * go through the handlers below.
 */
public class MeMyteamViewFragment extends Fragment implements  View.OnClickListener, RadioGroup.OnCheckedChangeListener, CalendarCustomView.OnDayClickListener {
    /**
     * Root view, kept in a field so a later onCreateView can detach it from its old parent before
     * inflating again.
     */
    View view;
    /**
     * Moment the widgets were initialised; both monthCalender and yearCalender are reset to a
     * clone of it whenever the Me section is reloaded.
     */
    private Calendar cal;
    /**
     * Month shown by the monthly calendar and the change-request list; the arrow handlers move it
     * one month at a time.
     */
    private Calendar monthCalender ;
    /**
     * Year shown by the yearly view; only its year field is read when building the request.
     */
    private Calendar yearCalender ;
        LinearLayout linear_monthYear,linear_attedancDetails;
        ImageView img_cal,img_list,img_nextMonthCalender,img_previosMonthCalender;
        TextView txt_currentMonth,txt_previousMonth,txt_mothly,txt_yearly,txt_calendermonth,txt_AtoZ,txt_ZtoA,txt_highToLow,txt_lowToHigh;
        DatabaseHandler databaseHandler;
        /**
         * Day last tapped on the calendar; the change-request dialog reads it, and the submit
         * button passes it to ChangeRequestActivity.
         */
        Attendance SelectedDayAttendance;
        CalendarCustomView calnder_previousMonth;
        RelativeLayout relativeLayout,relative_meMonthly;
        PopupWindow popupWindow;
        ImageView img_monthYear;
        TextView txt_date, txt_worked, txt_short, txt_attendanceType;
        Button btn_submitRequest,btn_reportProblem;
         FloatingActionButton floatingActionButton;
    CustomRecyclerView recycler_meYear;
    RecyclerView recycler_MyteamView;
    MyTeamAttendanceAdapter myTeamAttendanceAdapter;
    MyAttendanceYearlyAdapter myAttendanceYearlyAdapter;
    ArrayList<Attendance> dayValueInCells;
    /**
     * SourceDate and DestinationDate are overwritten by every monthly request and also feed the
     * calendar padding. The compare pair is fixed once in initWidgets and bounds the days that
     * onDayClicked lets through without the 30-day check.
     */
    Date SourceDate, DestinationDate,compareSourceDate,compareDestinationDate;
    DateTime dateTime;
    TextView txt_yearMonth, txt_Changedate, txt_punchIn, txt_punchOut;
    TextView txt_dateDetails;
    ImageView img_cross, img_punchinArw, img_punchoutArw;
    LinearLayout layoutHide ;
    Dialog dialog;
    private Context context;
    ArrayList<YearlyView> data;
    RadioGroup rgroup_MeMyteam;
    RadioButton radio_me,radio_myteam;
    /**
     * True when the last arrow tap was previous.
     */
    boolean clickPrevious=false;
    String tag = "MeMyTeam";
    int  lateMark = 0, halfDay = 0, absent = 0;
    private SharedPreferences sharePref;
    String datestr;
    /**
     * Team list from the last successful server load; the A to Z and Z to A choices sort this
     * cached list in place instead of asking the server again.
     */
    ArrayList<MyTeamUserList.MyteamUserList> myteamUserList;
    /**
     * isMonthlyClick picks monthly or yearly inside the Me section, and isMeClick picks Me or My
     * Team. onResume and the img_monthYear tap both branch on isMeClick.
     */
    Boolean isMonthlyClick=true,isHighToLowClick=true,isMeClick=true;
    CommonValues commonValues;
    EditText edittxt_changeRequest;
    CardView card_changeRequest;
    /**
     * Label of the current selection, such as the monthly text or a sort name; onResume and the
     * calendar icon reuse it when they reload.
     */
    String CommonData="";
    /**
     * Day of the month on which an attendance period starts; with 1, every period is a calendar
     * month and the else branches in the date code never run.
     */
    int CustomDate=1;
    String date;
    /**
     * Sort popup for team mode; it is dismissed on back, on any sort choice and in onDestroy.
     */
    Balloon balloon;


    /**
     * Empty public constructor, which the framework needs to re-create the fragment.
     */
    public MeMyteamViewFragment() {
    }

    /**
     * Inflates a fresh layout, binds it through initWidgets, and loads the Me section under the
     * monthly label.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The field still holds the view from an earlier creation, so it is removed from its old
        // parent, if it still has one, before a fresh layout is inflated.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        }
        view = inflater.inflate(R.layout.fragment_memyteamview, container, false);
        initWidgets();
        // CommonData goes back to the monthly label each time the view is created, whatever was
        // chosen before.
        CommonData=context.getResources().getString(R.string.Monthly);
        SetMeSectionData(CommonData);
        return view;
    }

    /**
     * Binds every view and listener, and computes the window compareSourceDate to
     * compareDestinationDate from the creation time. With CustomDate 1 and creation on day 14 of a
     * month, the window runs from day 1 of that month to day 1 of the next.
     */
    private void initWidgets(){
         context = getActivity();
        databaseHandler = new DatabaseHandler(context);
        cal = Calendar.getInstance();
        monthCalender = (Calendar) cal.clone();
        yearCalender = (Calendar) cal.clone();
        commonValues = new CommonValues();
        SourceDate = new Date();
        DestinationDate = new Date();
        myteamUserList = new ArrayList<>();
        data=new ArrayList<>();
        Calendar currentcal = (Calendar) monthCalender.clone();
        Calendar prevcal = (Calendar) monthCalender.clone();
        currentcal.set(Calendar.DATE, CustomDate);
        SourceDate = new Date(currentcal.getTimeInMillis());

        DestinationDate = new Date();
        // For another start day, say 25: if now is after the 25th of this month, the window is the
        // 25th of this month to the 25th of next. If it is before, say the 10th, currentcal moves
        // back a month, giving the 25th of last month to the 25th of this month.
        if (CustomDate == 1) {
            prevcal.set(Calendar.DATE, CustomDate);
            prevcal.add(Calendar.MONTH, 1);
        } else {
            if (DestinationDate.after(SourceDate)) {
                prevcal.set(Calendar.DATE, CustomDate);
                prevcal.add(Calendar.MONTH, 1);
            } else {
                currentcal.add(Calendar.MONTH, -1);
                prevcal.set(Calendar.DATE, CustomDate);
            }
        }

        // Both bounds pass through DateTime with a yyyy-MM-dd pattern before being kept for the
        // comparisons in onDayClicked.
        compareSourceDate = DateTime.changeDateTimeGivenFormat2Date(currentcal.getTimeInMillis(), "yyyy-MM-dd", Constants.ConstaTimeZoneLocal);
        compareDestinationDate = DateTime.changeDateTimeGivenFormat2Date(prevcal.getTimeInMillis(), "yyyy-MM-dd", Constants.ConstaTimeZoneLocal);
        dateTime=new DateTime();
       sharePref = SharePref.loadSavedPreferences(context);
        relative_meMonthly = view.findViewById(R.id.relative_meMonthly);
        rgroup_MeMyteam = view.findViewById(R.id.rgroup_MeMyteam);
        linear_monthYear = view.findViewById(R.id.linear_monthYear);
        linear_attedancDetails = view.findViewById(R.id.linear_attedancDetails);
        layoutHide = view.findViewById(R.id.LayoutHide);
        radio_me = view.findViewById(R.id.radio_me);
        img_previosMonthCalender = view.findViewById(R.id.img_previosMonthCalender);
        img_nextMonthCalender = view.findViewById(R.id.img_nextMonthCalender);
        img_cal = view.findViewById(R.id.listviewCalender);
        img_list = view.findViewById(R.id.listviewId);
        txt_yearMonth = view.findViewById(R.id.txt_yearMonth);
        txt_calendermonth = view.findViewById(R.id.txt_calendermonth);
        img_monthYear = view.findViewById(R.id.img_monthYear);
        // A missing hasSubordinates preference reads as 0 and hides layoutHide. INVISIBLE keeps
        // its space in the layout, so the rest of the screen does not shift.
        if (sharePref.getInt("hasSubordinates", 0) == 0) {
            layoutHide.setVisibility(View.INVISIBLE);
        } else {
            layoutHide.setVisibility(View.VISIBLE);

        }
        // The constructed calendar and recycler objects are replaced right away by the ones from
        // the inflated layout; only the layout's calendar gets the day listener.
        calnder_previousMonth =  new CalendarCustomView(context);
            calnder_previousMonth = view.findViewById(R.id.calnder_previousMonth);
            calnder_previousMonth.setOnDayClickListener(this);
        recycler_meYear =  new CustomRecyclerView(context);
            recycler_meYear = view.findViewById(R.id.recycler_meYear);
        recycler_MyteamView = view.findViewById(R.id.recycler_MyteamView);
        floatingActionButton = view.findViewById(R.id.fab_add);
        // The floating button opens the dialog built by CommonView for the hosting activity.
        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommonView commonView=new CommonView(getActivity());
                commonView.showDialog();
            }
        });
        // Switches the Me section to the change-request list. The month arrows are hidden and the
        // V2 monthly request is sent for the period in monthCalender, and its result fills
        // recycler_MyteamView.
        img_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                recycler_MyteamView.setVisibility(View.VISIBLE);
                linear_monthYear.setVisibility(View.GONE);
                img_nextMonthCalender.setVisibility(View.INVISIBLE);
                img_previosMonthCalender.setVisibility(View.INVISIBLE);
                img_cal.setImageResource(R.drawable.ic_calener_selected);
                img_list.setImageResource(R.drawable.ic_list_selected);
                txt_calendermonth.setText(getResources().getString(R.string.ChangeRequests));
                txt_calendermonth.setTextSize(18);
                GetMontlyAttedanceDetailList();

            }
        });

        // Returns from the list to the calendar. SetMeSectionData resets monthCalender to cal, so
        // a month chosen earlier with the arrows is not kept.
        img_cal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                recycler_MyteamView.setVisibility(View.GONE);
                img_list.setImageResource(R.drawable.ic_list);

                linear_monthYear.setVisibility(View.VISIBLE);
                img_cal.setImageResource(R.drawable.ic_calender);
                img_nextMonthCalender.setVisibility(View.VISIBLE);
                img_previosMonthCalender.setVisibility(View.VISIBLE);
                SetMeSectionData(CommonData);
            }
        });
        // Vertical layout for the shared recycler; ShowAttendanceList sets its own manager when it
        // fills the change-request list.
        LinearLayoutManager llm = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recycler_MyteamView.setLayoutManager(llm);
        img_monthYear.setOnClickListener(this);
        img_previosMonthCalender.setOnClickListener(this);
        img_nextMonthCalender.setOnClickListener(this);
        rgroup_MeMyteam.setOnCheckedChangeListener(this);
    }

    /**
     * Puts a key listener on the root view so the back key can close the sort balloon before
     * leaving. It then reloads whichever mode is active, so returning from ChangeRequestActivity
     * shows fresh data.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.d("onResume", "ONRESUME");
        // The root view must be focusable in touch mode and focused, or it does not receive key
        // events for the listener below.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // The down event is also consumed, so the activity sees one back press,
                    // through the explicit onBackPressed call on the up event.
                    if (event.getAction() != KeyEvent.ACTION_UP) return true;
                    if (balloon != null) {
                        balloon.dismiss();
                    }
                    getActivity().onBackPressed();
                    return true;
                } else {

                    return false;
                }
        }
    });
            // isMeClick survives the pause, so the screen comes back in the mode the user left;
            // team mode reloads with sort type 2 whatever sort was last picked.
            if (isMeClick) {
            relative_meMonthly.setVisibility(View.VISIBLE);
            linear_monthYear.setVisibility(View.VISIBLE);
            img_nextMonthCalender.setVisibility(View.VISIBLE);
            img_previosMonthCalender.setVisibility(View.VISIBLE);
            img_list.setImageResource(R.drawable.ic_list);
            img_cal.setImageResource(R.drawable.ic_calender);
            SetMeSectionData(CommonData);
        } else {
                SetMyteamData(CommonData, 2);
            }

    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        switch (i) {
            case R.id.radio_myteam:
                isMeClick = false;
                // The literal string is only a label; the sort comes from the number passed on the
                // next line.
                CommonData = "High To Low";
                img_cal.setVisibility(View.INVISIBLE);
                img_list.setVisibility(View.INVISIBLE);
                txt_yearMonth.setVisibility(View.GONE);
                img_monthYear.setVisibility(View.GONE);
                SetMyteamData(CommonData, 2);

                break;
            case R.id.radio_me:
                isMeClick = true;
                isMonthlyClick = true;
                CommonData = context.getResources().getString(R.string.Monthly);
                linear_monthYear.setVisibility(View.VISIBLE);
                relative_meMonthly.setVisibility(View.VISIBLE);
                img_cal.setVisibility(View.VISIBLE);
                img_list.setVisibility(View.VISIBLE);
                img_nextMonthCalender.setVisibility(View.VISIBLE);
                img_previosMonthCalender.setVisibility(View.VISIBLE);
                txt_yearMonth.setVisibility(View.VISIBLE);
                img_monthYear.setVisibility(View.VISIBLE);
                SetMeSectionData(CommonData);
                break;
            default:
                break;
        }
    }

    /**
     * Month is used only as the label text. Monthly mode resets monthCalender to cal and loads the
     * calendar. Yearly mode resets yearCalender, hides the calendar and shows the yearly recycler.
     * Without a network neither request is sent, and a red snackbar with a CLOSE action appears
     * instead.
     */
    private void SetMeSectionData(String Month) {
        if (Constants.isNetworkAvailable(context)) {
            recycler_MyteamView.setVisibility(View.GONE);
            recycler_meYear.setVisibility(View.GONE);
            if (isMonthlyClick) {
                monthCalender = (Calendar) cal.clone();
                txt_yearMonth.setText(Month);
                calnder_previousMonth.setVisibility(View.VISIBLE);
                GetMontlyAttedanceDetail();
            } else {
                yearCalender = (Calendar) cal.clone();
                txt_yearMonth.setText(Month);
                calnder_previousMonth.setVisibility(View.GONE);
                recycler_meYear.setVisibility(View.VISIBLE);
                // The yearly view opens on the current year with the previous arrow hidden; the
                // arrow handlers decide when it shows again.
                img_previosMonthCalender.setVisibility(View.INVISIBLE);
                img_cal.setImageResource(R.drawable.ic_calener_selected);

                ShowYearlyView();

            }
        }else{
            // The snackbar is anchored to the activity's content view, so it shows across the
            // whole screen, not just inside this fragment.
            Snackbar snackbar = Snackbar.make(getActivity().findViewById(android.R.id.content), "You Are In Offline Mode", Snackbar.LENGTH_LONG);
            snackbar.getView().setBackgroundColor(getResources().getColor(R.color.red));
            snackbar.setActionTextColor(getResources().getColor(R.color.white));
            snackbar.setAction("CLOSE", new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    snackbar.dismiss();
                }
            });
            snackbar.show();
            }
        }

    @Override
    public void onClick(View view) {
            switch (view.getId()) {
            case R.id.img_monthYear:
                if (isMeClick){
                    OpenpopUp(view);
                }else {
                    OpenMyteamSort(view);
                }
                break;
            case R.id.txt_AtoZ:
                CommonData = txt_AtoZ.getText().toString();
                if (balloon != null) {
                    balloon.dismiss();
                }
                SetMyteamData(CommonData, 3);
                break;
            case R.id.txt_ZtoA:
                CommonData = txt_ZtoA.getText().toString();
                if (balloon != null) {
                    balloon.dismiss();
                }
                SetMyteamData(CommonData, 4);
                break;
            case R.id.txt_highToLow:
                CommonData = txt_highToLow.getText().toString();
                if (balloon != null) {
                    balloon.dismiss();
                }
                SetMyteamData(CommonData, 2);
                break;
            case R.id.txt_lowToHigh:
                CommonData = txt_lowToHigh.getText().toString();
                if (balloon != null) {
                    balloon.dismiss();
                }
                SetMyteamData(CommonData, 1);
                break;

            // Needs a prior ChanageRequestView call, which creates dialog and sets datestr. The
            // day goes in a bundle under UpdateRequest, and the dd MMM yyyy text from the dialog
            // goes under date.
            case R.id.btn_ChgsubmitRequest:
                Intent intent = new Intent(getActivity(), ChangeRequestActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelable("UpdateRequest",  SelectedDayAttendance);
                intent.putExtra("date", datestr);
                intent.putExtras(bundle);
                startActivity(intent);
                dialog.dismiss();
                break;

            case R.id.btn_reportProblem:
                dialog.dismiss();
                ChanageRequestView();
                break;
            case R.id.img_chgcross:
                dialog.dismiss();
                break;
            case R.id.img_below:
                CommonValues.ShowTimeCalender(context, txt_punchIn);
                break;
            case R.id.img_arrow:
                CommonValues.ShowTimeCalender(context, txt_punchOut);
                break;
            case R.id.img_previosMonthCalender:
                // clickPrevious records the direction of the last arrow tap.
                clickPrevious = true;
                setPreviousButtonClickEvent();
                break;
            case R.id.img_nextMonthCalender:
                clickPrevious = false;
                setNextButtonClickEvent();
                break;
            // Both popup items set the mode flag before calling SetMeSectionData, which branches
            // on it, and then close the popup if it exists.
            case R.id.txt_mothly:
                isMonthlyClick = true;
                CommonData = context.getResources().getString(R.string.Monthly);
                SetMeSectionData(CommonData);
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                break;
            case R.id.txt_yearly:
                isMonthlyClick = false;
                CommonData = context.getResources().getString(R.string.Yearly);
                SetMeSectionData(CommonData);
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                break;
        }

    }

    /**
     * Sort types: 1 low to high, 2 high to low (both loaded from the server), 3 A to Z, 4 Z to A (sorted locally).
     */
    private void SetMyteamData(String Month, int data) {
        // The team layout is set up before the network check, so the list area and hidden Me
        // controls are shown even when offline.
        recycler_MyteamView.setVisibility(View.VISIBLE);
        linear_monthYear.setVisibility(View.GONE);
        relative_meMonthly.setVisibility(View.VISIBLE);
        img_nextMonthCalender.setVisibility(View.GONE);
        img_previosMonthCalender.setVisibility(View.GONE);
        txt_calendermonth.setText(getResources().getString(R.string.ChangeRequests));
        txt_calendermonth.setTextSize(18);
        txt_calendermonth.setTextColor(getResources().getColor(R.color.ratings_msg));
        img_cal.setVisibility(View.GONE);
        img_list.setVisibility(View.GONE);
        txt_yearMonth.setVisibility(View.GONE);
        img_monthYear.setVisibility(View.GONE);
        if (Constants.isNetworkAvailable(context)) {
            txt_yearMonth.setText(Month);
                // Codes 1 and 2 ask the server for an ordered list. Codes 3 and 4 only reorder the
                // list cached from the last load; if none has loaded yet, the list is empty.
                if (data< 3){
                    SetMyTeamList(data);
                }else {
                    if (data== 3){
                        // String.compareTo compares character codes, so capitalised names come
                        // before lower-case ones; for example Zed sorts ahead of adam, and the Z
                        // to A branch reverses that by negating the result.
                        Collections.sort(myteamUserList, new Comparator<MyTeamUserList.MyteamUserList>() {
                            @Override
                            public int compare(MyTeamUserList.MyteamUserList lhs, MyTeamUserList.MyteamUserList rhs) {
                                return lhs.getUsername().compareTo(rhs.getUsername());
                            }
                        });
                    }else {
                        Collections.sort(myteamUserList, new Comparator<MyTeamUserList.MyteamUserList>() {
                        @Override
                        public int compare(MyTeamUserList.MyteamUserList lhs, MyTeamUserList.MyteamUserList rhs) {
                            return -lhs.getUsername().compareTo(rhs.getUsername());
                        }
                    });
                    }
                 // A new adapter is built over the sorted cached list and attached, so the reorder
                 // shows at once without a request.
                 myTeamAttendanceAdapter=new MyTeamAttendanceAdapter(getActivity(),myteamUserList);
                recycler_MyteamView.setAdapter(myTeamAttendanceAdapter);
                myTeamAttendanceAdapter.notifyDataSetChanged();
            }
       } else {
            // Unlike the Me section, this snackbar hangs off the fragment's own view and has no
            // action button.
            Snackbar snackbar = Snackbar.make(view, "You Are In Offline Mode", Snackbar.LENGTH_LONG);
            snackbar.getView().setBackgroundColor(getResources().getColor(R.color.red));
            snackbar.setActionTextColor(getResources().getColor(R.color.white));
            snackbar.show();
        }
    }


    /**
     * Loads the month in monthCalender, from day CustomDate to the month's last day. For example,
     * in a 30-day month with CustomDate 1 the URL ends in yyyy-MM-01/yyyy-MM-30; getActualMaximum
     * gives 28 or 29 for February. The parsed days are drawn on the calendar through
     * SetCustomerOnlineData.
     */
    private void GetMontlyAttedanceDetail() {
        Calendar currentcal = (Calendar) monthCalender.clone(), prevcal = (Calendar) monthCalender.clone();
        currentcal.set(Calendar.DATE, CustomDate);
        SourceDate = new Date(currentcal.getTimeInMillis());
        DestinationDate = new Date();


        // Both branches end the period on the last day of the month; the DestinationDate set here
        // is replaced by the conversion a few lines below.
        if (CustomDate == 1) {
            prevcal.set(Calendar.DATE, prevcal.getActualMaximum(Calendar.DAY_OF_MONTH));
            DestinationDate = prevcal.getTime();
        } else {
            prevcal.set(Calendar.DATE, prevcal.getActualMaximum(Calendar.DAY_OF_MONTH));
        }
        final SimpleDateFormat formatN = new SimpleDateFormat("yyyy-MM-dd");
        SourceDate = DateTime.changeDateTimeGivenFormat2Date(currentcal.getTimeInMillis(), "yyyy-MM-dd", Constants.ConstaTimeZoneLocal);
        DestinationDate = DateTime.changeDateTimeGivenFormat2Date(prevcal.getTimeInMillis(), "yyyy-MM-dd", Constants.ConstaTimeZoneLocal);
        // The calendar header shows the start date as the full month name and year.
        String NewMonth = DateTime.GetDateFromTimeStampString(SourceDate.getTime(), "MMMM yyyy", Constants.ConstaTimeZoneLocal);
        txt_calendermonth.setText(NewMonth);

        String url = "mobileshift/getmonthlyattendance/" +
                CommonValues.getUserData(context).getUserId() + "/" +
                formatN.format(SourceDate.getTime()) + "/" + formatN.format(DestinationDate.getTime());
        // The anonymous subclass overrides response and error and calls super in each, so
        // GetServiceCall's own handling still runs before this code.
        new GetServiceCall(context, url, GetServiceCall.TYPE_JSONOBJECT, GetServiceCall.TYPE_GET, true, Request.Priority.IMMEDIATE) {
            @Override
            public void response(String result) {
                super.response(result);
                DebugFile.generateFieldSenseDebugLog("Attendance:-" + result);
                // The wrapper's result has no declared type, so it is turned back into JSON and
                // parsed again as MonthlyAttendance. A non-SUCCESS status leaves the calendar as
                // it was, and anything thrown inside the try is printed instead.
                UserResult dobj = new Gson().fromJson(result, UserResult.class);
                MonthlyAttendance attendance = null;
                try {
                    if (dobj.getStatus().equalsIgnoreCase("SUCCESS")) {
                        String strValue = new Gson().toJson(dobj.getResult());
                        attendance = new Gson().fromJson(strValue, MonthlyAttendance.class);
                        SetCustomerOnlineData(attendance);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }

            @Override
            public void error(VolleyError e) {
                super.error(e);
            }
        }.start();

    }

    /**
     * Same period logic as the calendar request, except that with CustomDate 1 the end is day 1 of
     * the next month, not the last day of this one. The V2 endpoint's answer goes to the
     * change-request list.
     */
    private void GetMontlyAttedanceDetailList() {
        Calendar currentcal = (Calendar) monthCalender.clone(), prevcal = (Calendar) monthCalender.clone();
        currentcal.set(Calendar.DATE,CustomDate);
        SourceDate = new Date(currentcal.getTimeInMillis());
        DestinationDate = new Date();
        if (CustomDate == 1) {
            prevcal.set(Calendar.DATE,CustomDate);
            prevcal.add(Calendar.MONTH, 1);
        } else {
            prevcal.set(Calendar.DATE, prevcal.getActualMaximum(Calendar.DAY_OF_MONTH));
        }
        final SimpleDateFormat formatN = new SimpleDateFormat("yyyy-MM-dd");
        SourceDate = DateTime.changeDateTimeGivenFormat2Date(currentcal.getTimeInMillis(), "yyyy-MM-dd", Constants.ConstaTimeZoneLocal);
        DestinationDate = DateTime.changeDateTimeGivenFormat2Date(prevcal.getTimeInMillis(), "yyyy-MM-dd", Constants.ConstaTimeZoneLocal);
        String NewMonth = DateTime.GetDateFromTimeStampString(SourceDate.getTime(), "MMMM yyyy", Constants.ConstaTimeZoneLocal);
        // The calendar is hidden so the list in recycler_MyteamView is the only content below the
        // header.
        calnder_previousMonth.setVisibility(View.GONE);

        String url = "mobileshift/getmonthlyattendanceV2/" +
                CommonValues.getUserData(context).getUserId() + "/" +
                formatN.format(SourceDate.getTime()) + "/" + formatN.format(DestinationDate.getTime());
        new GetServiceCall(context, url, GetServiceCall.TYPE_JSONOBJECT, GetServiceCall.TYPE_GET, true, Request.Priority.IMMEDIATE) {
            @Override
            public void response(String result) {
                super.response(result);
                DebugFile.generateFieldSenseDebugLog("Attendance:-" + result);
                ResponseAttendanceModel attendanceModel = null;
                try {
                    // This response is parsed straight into ResponseAttendanceModel without a
                    // round trip. A null status or a missing result throws inside the try and is
                    // printed, leaving the list unchanged.
                    attendanceModel = new Gson().fromJson(result, ResponseAttendanceModel.class);
                    if (attendanceModel.status.equalsIgnoreCase("SUCCESS")) {
                        ShowAttendanceList(attendanceModel);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }

            @Override
            public void error(VolleyError e) {
                super.error(e);
            }
        }.start();

    }
    /**
     * Prepares each day from the server before it is drawn. It sets calenderDate, which
     * onDayClicked and the dialog depend on, and stamps the user id plus the synced and error
     * flags. A null day list throws on size() and is logged, and the calendar is then not redrawn.
     */
    private void SetCustomerOnlineData(MonthlyAttendance attendance) {
        try {
            DateTime dateTime = new DateTime();
            Attendance mAttendace = new Attendance();
            CommonValues commonValues = new CommonValues();
            Date attedanceCaledate;
            for (int i = 0; i < attendance.getAttendance().size(); i++) {

                Attendance attendanceDetails = attendance.getAttendance().get(i);
                Log.d("CALDATE", attendanceDetails.getCalDate());
                // Every day is given the same time, 08:00, before being turned into a timestamp
                // and then a Date.
                long calDate = dateTime.DateTimeStamp(attendanceDetails.getCalDate() + " 08:00", "yyyy-MM-dd hh:mm", 0, Constants.ConstaTimeZoneLocal, 0);
                attedanceCaledate = DateTime.changeDateTimeGivenFormat2Date(calDate, "yyyy-MM-dd hh:mm", Constants.ConstaTimeZoneLocal);
                // A day with no temporary id gets one built from its server id; an attendance id
                // of 42 becomes TMP_42.
                if (attendanceDetails.getTempAttendanceId() == null || attendanceDetails.getTempAttendanceId().equalsIgnoreCase("")) {
                    attendanceDetails.setTempAttendanceId("TMP_" + attendanceDetails.getAttendanceId());
                }
                attendanceDetails.setCalenderDate(attedanceCaledate);
                attendanceDetails.setUserId(CommonValues.getUserData(context).getUserId());
                attendanceDetails.setSynced(true);
                attendanceDetails.setErrorState(true);
            }
            SetCustomeCalenderData(attendance);
        } catch (Exception ex) {
            Log.d("EXCEPTION", ex.toString());
            DebugFile.generateFieldSenseDebugLog("Exception In SetCustomerOnlineData=" + ex.toString());
        }
    }
    /**
     * Builds the cell list for the calendar grid: leading null cells, then one entry per day. It
     * reads the SourceDate field, so it must run after GetMontlyAttedanceDetail has set that field
     * for the same month.
     */
    private void SetCustomeCalenderData(MonthlyAttendance attendance) {
        CommonValues commonValues=new CommonValues();
        List<Attendance> a_data = new ArrayList<>();
        Log.d("AttendanceSize", "" + a_data.size());
        // An empty attendance list still redraws the calendar for the month being shown.
        if (attendance.getAttendance() != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(SourceDate);
            // Empty cells before the first day of the month
            int DayofWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;
            for (int i = 1; i <= DayofWeek; i++) {
                a_data.add(null);
            }
            for (int i = 0; i < attendance.getAttendance().size(); i++) {
                a_data.add(attendance.getAttendance().get(i));
            }
            calnder_previousMonth.setVisibility(View.VISIBLE);
            calnder_previousMonth.SetCalenderDate(context, monthCalender, a_data, true);
        }
    }



    /**
     * Requests the year held by yearCalender and hands the list to recycler_meYear, along with
     * January 1 of that year as the start. Offline, it shows the no-internet toast and sends
     * nothing.
     */
    private void ShowYearlyView() {
        if (Constants.isNetworkAvailable(context)) {
            final Calendar StartMonth = (Calendar) yearCalender.clone();
            StartMonth.set(Calendar.MONTH, Calendar.JANUARY);
            StartMonth.set(Calendar.DAY_OF_MONTH, 1);
            Calendar EndMonth = (Calendar) yearCalender.clone();
            EndMonth.set(Calendar.MONTH, Calendar.DECEMBER);
            EndMonth.set(Calendar.DAY_OF_MONTH, 31);
            CommonValues commonValues = new CommonValues();
            int UserId = commonValues.getUserData(context).getUserId();
            String yearn = DateTime.GetDateFromTimeStampString(yearCalender.getTimeInMillis(), "yyyy", Constants.ConstaTimeZoneLocal);

            txt_calendermonth.setText(yearn);
            // The year text is parsed to an int before going into the URL. Here the year comes
            // before the user id, which is the reverse of the other endpoints.
            String url = "mobileshift/getYearAttendanceCount/" + Integer.parseInt(yearn) + "/" + UserId;
            new GetServiceCall(context, url, GetServiceCall.TYPE_JSONOBJECT, GetServiceCall.TYPE_GET, true, Request.Priority.IMMEDIATE) {
                @Override
                public void response(String result) {
                    super.response(result);

                    UserResult dobj = new Gson().fromJson(result, UserResult.class);
                    // The status is read but the result is used either way
                    dobj.getStatus().equalsIgnoreCase("SUCCESS");
                    String strValue = new Gson().toJson(dobj.getResult());
                    // The TypeToken keeps the List<YearlyView> element type, which a plain class
                    // literal would lose, so Gson builds YearlyView objects. A null list returns
                    // without touching the view.
                    Type collection = new TypeToken<List<YearlyView>>() {
                    }.getType();
                    ArrayList<YearlyView> mAttendance = new Gson().fromJson(strValue, collection);
                    if (mAttendance == null) {
                        return;
                    }
                    recycler_meYear.setData(context, StartMonth, mAttendance);
                    Log.d("Responce", result);
                }

                @Override
                public void error(VolleyError e) {
                    super.error(e);
                    Log.d("error", e.toString());
                }
            }.start();
        } else {
            CommonValues.showCustomToast(context, getResources().getString(R.string.no_internet));
        }
    }

    /**
     * Asks the server for the team in the order given by data (1 or 2). It removes the signed-in
     * user from the result, caches the list for later local sorts, and shows it. An empty or null
     * list gets an adapter over that value and a toast.
     */
    private void SetMyTeamList(int data) {
        if (Constants.isNetworkAvailable(context)) {

            String url = "mobileshift/getMyTeamForAttendance/" + CommonValues.getUserData(context).getUserId()+"/"+data;
            new GetServiceCall(context, url, GetServiceCall.TYPE_JSONOBJECT, GetServiceCall.TYPE_GET, true, Request.Priority.IMMEDIATE) {
                @Override
                public void response(String result) {
                    super.response(result);

                    UserResult dobj = new Gson().fromJson(result, UserResult.class);
                    MyTeamUserList myTeamUserList = null;
                    // The status is read but the result is used either way
                    dobj.getStatus().equalsIgnoreCase("SUCCESS");
                    String strValue = new Gson().toJson(dobj.getResult());
                    myTeamUserList = new Gson().fromJson(strValue, MyTeamUserList.class);
                    if (myTeamUserList == null) {
                        return;
                    }
                    recycler_MyteamView.setVisibility(View.VISIBLE);
                    if ((myTeamUserList.getMyteamUserList() != null) && (myTeamUserList.getMyteamUserList().size() > 0)) {
                        // Leave the logged-in user out of the team list
                        for (int i = 0; i < myTeamUserList.getMyteamUserList().size(); i++) {
                            if (myTeamUserList.getMyteamUserList().get(i).getUserId() == CommonValues.getUserData(context).getUserId()) {
                                myTeamUserList.getMyteamUserList().remove(i);
                            }
                        }
                        // The cached field and the adapter share one list object, so an A to Z or
                        // Z to A sort that follows acts on what was just loaded.
                        myteamUserList=myTeamUserList.getMyteamUserList();
                        myTeamAttendanceAdapter=new MyTeamAttendanceAdapter(getActivity(),myTeamUserList.getMyteamUserList());
                        recycler_MyteamView.setAdapter(myTeamAttendanceAdapter);


                    } else {
                        // In this branch the cache is not updated, so a later local sort still
                        // uses the list from the previous successful load.
                        myTeamAttendanceAdapter=new MyTeamAttendanceAdapter(getActivity(),myTeamUserList.getMyteamUserList());
                        recycler_MyteamView.setAdapter(myTeamAttendanceAdapter);
                        CommonValues.showCustomToast(context, getResources().getString(R.string.dont_have_change_req));
                    }
                }

                @Override
                public void error(VolleyError e) {
                    super.error(e);
                }
            }.start();
        } else {
            CommonValues.showCustomToast(context, getResources().getString(R.string.no_internet));
        }
    }

    /**
     * Shows a dropdown with the Monthly and Yearly choices under img_monthYear; both items route
     * to onClick. setFocusable lets the popup take key input such as back.
     */
    private void OpenpopUp(View v) {
        LayoutInflater inflater = this.getLayoutInflater();
        View popupView = inflater.inflate(R.layout.item_monthoryearly, null);
        int width = LinearLayout.LayoutParams.WRAP_CONTENT;
        int height = LinearLayout.LayoutParams.WRAP_CONTENT;
        popupWindow = new PopupWindow(popupView, width, height);
        txt_mothly = popupView.findViewById(R.id.txt_mothly);
        txt_yearly = popupView.findViewById(R.id.txt_yearly);
        txt_mothly.setOnClickListener(this);
        txt_yearly.setOnClickListener(this);
        popupWindow.setFocusable(true);
        popupWindow.showAsDropDown(img_monthYear);
    }
    /**
     * Builds a new sort balloon on every call and shows it under the tapped view. Touches outside
     * it and on the overlay are ignored, so it closes only on a sort choice, on back, in
     * onDestroy, or when shown again.
     */
    private void OpenMyteamSort(View view) {

            // Integer.MIN_VALUE lets the balloon wrap its content
            balloon = new Balloon.Builder(getActivity())
                    .setLayout(R.layout.item_myteamsortview)
                    .setWidth(Integer.MIN_VALUE)
                    .setHeight(Integer.MIN_VALUE)
                    .setArrowOrientation(ArrowOrientation.BOTTOM)
                    .setArrowPositionRules(ArrowPositionRules.ALIGN_ANCHOR)
                    .setArrowPosition(0.5f)
                    .setArrowSize(15)
                    .setTextSize(12f)
                    .setMarginRight(3)
                    .setElevation(6)
                    .setBalloonAnimation(BalloonAnimation.FADE)
                    .setBackgroundColorResource(R.color.tooltip)
                    .setIsVisibleOverlay(true)
                .setOverlayPadding(10.5f)
                .setDismissWhenShowAgain(true)
                .setDismissWhenTouchOutside(false)
                .setDismissWhenOverlayClicked(false)
                .build();
        // The offsets 0 and 36 are passed straight to showAlignBottom along with the anchor.
        balloon.showAlignBottom(view, 0, 36);

        // The sort items are looked up in the content of this balloon, so each new balloon gets
        // its listeners again after it is built.
        txt_highToLow = balloon.getContentView().findViewById(R.id.txt_highToLow);
        txt_lowToHigh = balloon.getContentView().findViewById(R.id.txt_lowToHigh);
        txt_AtoZ = balloon.getContentView().findViewById(R.id.txt_AtoZ);
        txt_ZtoA = balloon.getContentView().findViewById(R.id.txt_ZtoA);
        txt_highToLow.setOnClickListener(this);
        txt_lowToHigh.setOnClickListener(this);
        txt_AtoZ.setOnClickListener(this);
        txt_ZtoA.setOnClickListener(this);
    }
    /**
     * In monthly mode, Calendar.add moves back one month and crosses year ends; January becomes
     * December of the previous year. In yearly mode, one year is subtracted, then the arrow
     * visibility is set and the year reloads.
     */
    private void setPreviousButtonClickEvent() {
        if (isMonthlyClick) {
            monthCalender.add(Calendar.MONTH, -1);
            GetMontlyAttedanceDetail();
        } else {
            String currentYear=DateTime.GetDateFromTimeStampString(Calendar.getInstance().getTimeInMillis(),"yyyy",Constants.ConstaTimeZoneLocal);
            yearCalender.add(Calendar.YEAR, -1);
            String prevYear=DateTime.GetDateFromTimeStampString(yearCalender.getTimeInMillis(),"yyyy",Constants.ConstaTimeZoneLocal);
            // The arrow stays visible only while the shown year is later than the current one. If
            // the current year is N and next was tapped twice, one back tap shows N+1 with the
            // arrow visible, and another shows N and hides it.
            if (Integer.parseInt(currentYear)< Integer.parseInt(prevYear)) {
                img_previosMonthCalender.setVisibility(View.VISIBLE);
            }else {
                img_previosMonthCalender.setVisibility(View.INVISIBLE);
            }
            ShowYearlyView();
        }
    }
    /**
     * Moves forward a month or a year with no upper limit. In yearly mode the shown year is then
     * past the current one, so the previous arrow is shown again.
     */
    private void setNextButtonClickEvent() {
        if (isMonthlyClick) {
            monthCalender.add(Calendar.MONTH, 1);
            GetMontlyAttedanceDetail();
        } else {
            img_previosMonthCalender.setVisibility(View.VISIBLE);
            yearCalender.add(Calendar.YEAR, 1);
            ShowYearlyView();
        }
    }

   @Override
    public void onDayClicked(Attendance attendance) {
        if (attendance != null) {
            SelectedDayAttendance = attendance;
            Date calenderDate = attendance.getCalenderDate();
            boolean canProceed = true;
            long oldDate = 0;
            // Days outside the current period can only be changed within 30 days
            if (calenderDate.before(compareSourceDate) || calenderDate.after(compareDestinationDate)) {
                // This check runs when the day lies outside the window fixed at creation. A future
                // day gives a negative difference, so it always passes.
                oldDate = new Date().getTime() - SelectedDayAttendance.getCalenderDate().getTime();
                // DAYS.convert truncates, so a day 29.9 days ago counts as 29 and passes, while
                // one 40 days ago is refused with a toast.
                if (TimeUnit.DAYS.convert(oldDate, TimeUnit.MILLISECONDS) < 30) {
                    canProceed = true;
                } else {
                    canProceed = false;
                }
            }
            Log.d("AttendanceData", SelectedDayAttendance.getAttendanceDetails());
            if (canProceed) {
                // Types 1, 6, 10 and 11, today's date and change-request counts of 2 or more all
                // keep the dialog closed.
                if (SelectedDayAttendance.getAttendanceType() != 1 && SelectedDayAttendance.getAttendanceType() != 6 && SelectedDayAttendance.getAttendanceType() != 10 && SelectedDayAttendance.getAttendanceType() != 11 && !DateUtils.isToday(SelectedDayAttendance.getCalenderDate().getTime()) && SelectedDayAttendance.getIsChangeRequested() < 2) {
                    if (SelectedDayAttendance.getIsChangeRequested() == 1 || SelectedDayAttendance.getAttendanceType() == 3 || SelectedDayAttendance.getAttendanceType() == 5 || SelectedDayAttendance.getAttendanceType() == 0) {
                        ChanageRequestView();
                    } else {
                        ChanageRequestView();
                    }
                }
            } else {
                CommonValues.showCustomToast(context, context.getResources().getString(R.string.you_can_not_apply_change_request));

            }
        }
    }


    /**
     * Colours the dialog header and sets its label from the attendance type. Type 5 shows the
     * late-mark text on yellow, 3 half day on orange, 0 the exception text on dark gray, and any
     * other value absent on red. It writes to relativeLayout and txt_attendanceType, so it may run
     * only after ChanageRequestView has bound them.
     */
    private void OpenReportProblemView(Attendance empAttendance) {
        String day = DateTime.GetDateFromTimeStampString(empAttendance.getCalenderDate().getTime(), "d", Constants.ConstaTimeZoneLocal);
        String month = DateTime.GetDateFromTimeStampString(empAttendance.getCalenderDate().getTime(), "MMM", Constants.ConstaTimeZoneLocal);
        month = month.toUpperCase();
        String resultStrT = DateTime.GetDateFromTimeStampString(empAttendance.getCalenderDate().getTime(), "yyyy-MM-dd", Constants.ConstaTimeZoneLocal);
        resultStrT = resultStrT + " 10:00:00";
        long startTicks = dateTime.DateTimeStamp(resultStrT, "yyyy-MM-dd HH:mm:ss", 0, Constants.ConstaTimeZoneLocal, 0);
        long diff = SelectedDayAttendance.getPunchInTime() - startTicks;
        String resultStrN = DateTime.GetDateFromTimeStampString(empAttendance.getCalenderDate().getTime(), "yyyy-MM-dd", Constants.ConstaTimeZoneLocal);
        resultStrN = resultStrN + " 10:00:00";
        long requiredStartTicks = dateTime.DateTimeStamp(resultStrN, "yyyy-MM-dd HH:mm:ss", 0, Constants.ConstaTimeZoneLocal, 0);
        Date requiredStartDate = new Date(requiredStartTicks);
        if (empAttendance.getAttendanceType() == 5) {
            int workingHours = (int) TimeUnit.MILLISECONDS.toMinutes(diff);
            String CheckInTime = DateTime.GetDateFromTimeStampString(SelectedDayAttendance.getPunchInTime(), "hh:mm", Constants.ConstaTimeZoneLocal);
            relativeLayout.setBackgroundColor(getActivity().getResources().getColor(R.color.yellow_YearlyBackgrund));
            txt_attendanceType.setText(getResources().getString(R.string.Late_Mark));
        } else if (empAttendance.getAttendanceType() == 3) {
            relativeLayout.setBackgroundColor(getActivity().getResources().getColor(R.color.orange_YearlyBackground));
            txt_attendanceType.setText(getResources().getString(R.string.HALF_DAY));
        } else if (empAttendance.getAttendanceType() == 0) {
            relativeLayout.setBackgroundColor(getActivity().getResources().getColor(R.color.gray_dark));
            txt_attendanceType.setText(getResources().getString(R.string.EXCEPTION));

        } else {
            relativeLayout.setBackgroundColor(getActivity().getResources().getColor(R.color.red));
            txt_attendanceType.setText(getResources().getString(R.string.Absent_cap));

        }
    }
    /**
     * Builds and shows the day dialog for SelectedDayAttendance, then binds its views;
     * setContentView must come before the findViewById calls. The dd MMM yyyy date text is also
     * kept in datestr for the intent. Submit is disabled when the change-request count is exactly
     * 2.
     */
    private void ChanageRequestView(){
            dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.layout_alert_popup);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.show();
            relativeLayout = dialog.findViewById(R.id.backGrnd);
            txt_punchIn = dialog.findViewById(R.id.txt_chgpunchin);
            txt_punchOut = dialog.findViewById(R.id.txt_chgpunchOut);
            txt_Changedate = dialog.findViewById(R.id.txt_chgDate);
            txt_worked = dialog.findViewById(R.id.txt_chgWork);
            txt_short = dialog.findViewById(R.id.txt_chgShort);
            btn_submitRequest = dialog.findViewById(R.id.btn_ChgsubmitRequest);
            img_cross = dialog.findViewById(R.id.img_chgcross);
            txt_attendanceType = dialog.findViewById(R.id.txt_attendanceType);
            SimpleDateFormat format = new SimpleDateFormat("dd MMM yyyy");
            txt_Changedate.setText(format.format(SelectedDayAttendance.getCalenderDate()));
            datestr = txt_Changedate.getText().toString();
            if (SelectedDayAttendance.getIsChangeRequested() == 2) {
                btn_submitRequest.setEnabled(false);
            } else {
                btn_submitRequest.setEnabled(true);
            }
            OpenReportProblemView(SelectedDayAttendance);
            // When both new punch times are set and worked_for is 0, hours are computed here.
            // toHours truncates: new times of 09:00 and 17:30 give 8.0. With working_hours 9 the
            // shortfall is 9 - 8 = 1.0. If worked hours reach or pass working_hours, or the
            // preference is missing and reads as 0, the shortfall shows 0.
            if (SelectedDayAttendance.getNewPunchInTime() != 0 && SelectedDayAttendance.getNewPunchOutTime() != 0) {
                int workingHours = SharePref.loadSavedPreferences(context).getInt("working_hours", 0);
                String CheckinTime = DateTime.GetDateFromTimeStampString(SelectedDayAttendance.getNewPunchInTime(), "hh:mm:ss a", Constants.ConstaTimeZoneLocal);
                txt_punchIn.setText(CheckinTime);
                String CheckOutTime = DateTime.GetDateFromTimeStampString(SelectedDayAttendance.getNewPunchOutTime(), "hh:mm:ss a", Constants.ConstaTimeZoneLocal);
                txt_punchOut.setText(CheckOutTime);
                long diff = SelectedDayAttendance.getNewPunchOutTime() - SelectedDayAttendance.getNewPunchInTime();
                double diffm = TimeUnit.MILLISECONDS.toHours(diff);
                if (SelectedDayAttendance.getWorked_for() == 0) {
                    txt_worked.setText(String.valueOf(diffm));
                    double mdiff = 0;
                    if (diffm > workingHours) {
                        mdiff = diffm - workingHours;
                    } else {
                        mdiff = workingHours - diffm;
                    }
                    if (diffm < workingHours && mdiff < workingHours) {
                        txt_short.setText(String.valueOf(mdiff));
                    } else {
                        txt_short.setText("0");
                    }

                } else {
                    // A non-zero worked_for means the server's worked text and shortfall value are
                    // shown as they are.
                    txt_worked.setText(String.valueOf(SelectedDayAttendance.getWorked_str()));
                    txt_short.setText(String.valueOf(SelectedDayAttendance.getShortFall()));
                }
            } else {
                // Without both new times, the original punch times are shown, and a zero time
                // appears as 00:00:00 AM.
                if (SelectedDayAttendance.getPunchInTime() != 0) {
                    String CheckinTime = DateTime.GetDateFromTimeStampString(SelectedDayAttendance.getPunchInTime(), "hh:mm:ss a", Constants.ConstaTimeZoneLocal);
                    txt_punchIn.setText(CheckinTime);
                } else {
                    txt_punchIn.setText("00:00:00 AM");
                }
                if (SelectedDayAttendance.getPunchOutTime() != 0) {
                    String CheckOutTime = DateTime.GetDateFromTimeStampString(SelectedDayAttendance.getPunchOutTime(), "hh:mm:ss a", Constants.ConstaTimeZoneLocal);
                    txt_punchOut.setText(CheckOutTime);
                } else {
                    txt_punchOut.setText("00:00:00 AM");
                }
                txt_worked.setText(SelectedDayAttendance.getWorked_str());
                long shortfull = SelectedDayAttendance.getShortFall();
                // The shortfall in milliseconds is split into hours, leftover minutes and leftover
                // seconds; 5,400,000 ms gives 1 hour, 90 - 60 = 30 minutes and 5400 - 5400 = 0
                // seconds, shown as 01:30:00.
                String hms = String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(shortfull), TimeUnit.MILLISECONDS.toMinutes(shortfull) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(shortfull)), TimeUnit.MILLISECONDS.toSeconds(shortfull) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(shortfull)));
                txt_short.setText(hms);

            }
            // Both dialog buttons go to the fragment's onClick, which dismisses the dialog; submit
            // first starts ChangeRequestActivity.
            img_cross.setOnClickListener(this);
            btn_submitRequest.setOnClickListener(this);
    }
         @Override
    public void onDestroy() {
        super.onDestroy();
         if (balloon != null) {
             balloon.dismiss();
         }
    }

    /**
     * Fills the shared recycler with the change-request entries, using a fresh layout manager and
     * adapter. An empty or null list only shows a toast and leaves the recycler as it was. A
     * missing result throws, which the caller's try catches.
     */
    public void ShowAttendanceList(ResponseAttendanceModel responseAttendanceModel) {
        if ((responseAttendanceModel.result.attendances != null) && (responseAttendanceModel.result.attendances.size() > 0)) {
            recycler_MyteamView.setLayoutManager(new LinearLayoutManager(getActivity()));
            MeSectionListAdapter leaveAdapter=new MeSectionListAdapter(getActivity(),responseAttendanceModel.result.attendances);
            recycler_MyteamView.setAdapter(leaveAdapter);
        } else {
            CommonValues.showCustomToast(context, "Change Requests are not available");
        }

    }
}
