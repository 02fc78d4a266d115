/*
 * Dashboard screen for forms with a Me / My team switch: it hosts a NewUiFormFragment or a
 * DemoForm in the child container android.R.id.tabcontent and offers two Balloon pop-ups, a date
 * filter and a sort menu. The radio handler sets isMeSection, which each filter tap reads to route
 * the request. For Me, the request goes to NewUiFormFragment.getInstance(), with an offline
 * fallback. For My team, the code writes the static Constants.MyteamFiltertype or MyteamSorttype
 * first and then calls DemoForm.getMyteamDetails. The "position" entry in the CategoryPosition
 * preferences is reset to 0 when the view is built and when My team is chosen.
 */
package in.qlc.forms;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.skydoves.balloon.ArrowOrientation;
import com.skydoves.balloon.ArrowPositionRules;
import com.skydoves.balloon.Balloon;
import com.skydoves.balloon.BalloonAnimation;

import in.qlc.attendanceNLeave.dashboard.DemoForm;
import in.qlc.fieldsense.DatabaseHandler;
import in.qlc.fieldsense.R;
import in.qlc.utils.CommonValues;
import in.qlc.utils.Constants;
import in.qlc.utils.SharePref;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * The fragment listens to its own radio group, so onCheckedChanged runs here whenever the user
 * switches between Me and My team.
 */
public class DashBoardFormFragment extends Fragment implements RadioGroup.OnCheckedChangeListener {
    /**
     * sharedPreferences and editor point at the CategoryPosition file and are reassigned each time
     * the position is reset.
     */
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    /**
     * App-wide preferences loaded through SharePref, read here for hasSubordinates.
     */
    private SharedPreferences sharePref;
    FragmentTransaction fragmentTransaction;
    ImageView imgfilter,img_sort,imgFormFilter;
    DatabaseHandler db;
    TextView txt_filter,txt_sort;
  View view;
  RadioGroup rgroup_MeMyteam;
  RadioButton radio_me,radio_myteam;
    /**
     * True while the Me child is shown; it starts true to match the NewUiFormFragment added in
     * onCreateView and is changed only by onCheckedChanged.
     */
    public boolean isMeSection=true;
    /**
     * Holds whichever pop-up, sort or filter, was built last, so the back key can dismiss it; it
     * stays null until the first pop-up opens.
     */
    public Balloon balloon;
    String tag="DashBoardFormFragment";
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The view field outlives a destroyed view, so if the old view is still attached, every
        // child of its parent is removed before a fresh layout is inflated.
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeAllViews();
        }

        // attachToRoot is false because the fragment manager attaches the returned view itself.
        view = inflater.inflate(R.layout.layout_fragment_dashboard_form, container, false);
        imgfilter=view.findViewById(R.id.form_filter_icon);
        txt_filter=view.findViewById(R.id.txt_form_filter);
       rgroup_MeMyteam=view.findViewById(R.id.rgroup_MeMyteam);
        radio_me=view.findViewById(R.id.radio_me);
        radio_myteam=view.findViewById(R.id.radio_myteam);

        txt_sort=view.findViewById(R.id.txt_sort);
        img_sort=view.findViewById(R.id.img_sort);

        // Resets the saved category position to 0 every time the view is built; commit() writes
        // synchronously, unlike apply().
        sharedPreferences=getActivity().getSharedPreferences("CategoryPosition",Context.MODE_PRIVATE);
        editor=sharedPreferences.edit();
        editor.putInt("position",0);
        editor.commit();
        sharePref = SharePref.loadSavedPreferences(getActivity());

        rgroup_MeMyteam.setOnCheckedChangeListener(this);
        // A missing hasSubordinates key also reads as 0, so such users never see the switch;
        // INVISIBLE still keeps its space in the layout.
        if(sharePref.getInt("hasSubordinates",0)==0)
        {
            rgroup_MeMyteam.setVisibility(View.INVISIBLE);
        }
        else
            rgroup_MeMyteam.setVisibility(View.VISIBLE);

        db=new DatabaseHandler(getActivity());

        // The sort icon opens the sort pop-up and the filter icon opens the date filter, each
        // anchored to the tapped view.
        img_sort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openSortDialogView(view);
            }
        });
        imgfilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popUpMenu(v);
            }
        });

        // Starts on the Me section: NewUiFormFragment fills the tabcontent container, and the
        // transaction goes on the back stack like every later switch.
        FragmentTransaction trans = getChildFragmentManager().beginTransaction();
        trans.replace(android.R.id.tabcontent,new NewUiFormFragment());
        trans.addToBackStack(null);
        trans.commit();

        
        
        return view;
    }


    private void openSortDialogView(View anchorView) {

        // A fresh sort pop-up is built on each tap; it closes on an outside touch or when shown
        // again, and an overlay covers the rest of the screen while it is open.
        balloon = new Balloon.Builder(requireActivity())
                .setLayout(R.layout.item_formsort)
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
                .setDismissWhenTouchOutside(true)
                .setDismissWhenOverlayClicked(false)
                .build();
        // Shown below the anchor with a y offset of 36; the four entries are looked up in the
        // balloon's content view once it has been built.
        balloon.showAlignBottom(anchorView, 0, 36);
        TextView txt_AtoZ=balloon.getContentView().findViewById(R.id.txt_AtoZ);
        TextView txt_ZtoA=balloon.getContentView().findViewById(R.id.txt_ZtoA);
        TextView txt_LowTohigh=balloon.getContentView().findViewById(R.id.txt_LowTohigh);
        TextView txt_highToLow=balloon.getContentView().findViewById(R.id.txt_highToLow);
        // Each sort entry works the same way with a different code: txt_AtoZ sets MyteamSorttype
        // 1, txt_ZtoA 2, txt_LowTohigh 3 and txt_highToLow 4, then the team list is reloaded.
        // Offline, only a toast appears and the code stays unchanged. The pop-up is dismissed
        // either way unless an exception is thrown first.
        txt_AtoZ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {

                        if (Constants.isNetworkAvailable(getActivity())) {
                            Constants.MyteamSorttype =1;
                            // 0L passes no picked day, unlike the Date filter, which passes the
                            // chosen day in milliseconds.
                            DemoForm.getMyteamDetails(0l);
                        } else {
                            CommonValues.showCustomToast(getActivity(),getResources().getString(R.string.please_check_internet_connection));
                        }

                        balloon.dismiss();
                } catch (Exception e) {

                    e.printStackTrace();
                }

            }
        });

        txt_ZtoA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                        if (Constants.isNetworkAvailable(getActivity())) {
                            Constants.MyteamSorttype =2;
                            DemoForm.getMyteamDetails(0l);
                        } else {
                            CommonValues.showCustomToast(getActivity(),getResources().getString(R.string.please_check_internet_connection));

                        }

                    balloon.dismiss();
                } catch (Exception e) {

                    e.printStackTrace();
                }
            }
        });


        txt_LowTohigh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                        if (Constants.isNetworkAvailable(getActivity())) {
                            Constants.MyteamSorttype =3;
                            DemoForm.getMyteamDetails(0l);
                        } else {
                            CommonValues.showCustomToast(getActivity(),getResources().getString(R.string.please_check_internet_connection));

                        }

                   balloon.dismiss();
                } catch (Exception e) {

                    e.printStackTrace();
                }
            }
        });

        txt_highToLow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                        if (Constants.isNetworkAvailable(getActivity())) {
                            Constants.MyteamSorttype =4;
                            DemoForm.getMyteamDetails(0l);
                        } else {
                            CommonValues.showCustomToast(getActivity(),getResources().getString(R.string.please_check_internet_connection));

                        }

                   balloon.dismiss();
                } catch (Exception e) {

                    e.printStackTrace();
                }
            }
        });

    }


    @Override
    public void onResume() {
        super.onResume();
        // The root view takes focus on every resume so that its key listener receives the hardware
        // back key.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // Key-down and repeat events are consumed with no action, so one press acts
                    // once, on release.
                    if (event.getAction() != KeyEvent.ACTION_UP) return true;
                    // An open pop-up is closed before the activity handles back, so it is not left
                    // showing.
                    if(balloon!=null){
                        balloon.dismiss();
                    }
                    getActivity().onBackPressed();
                    // handle back button
                    return true;
                }
                // Other keys are not consumed and go on to normal handling.
                return false;
            }
        });
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Both branches replace the child in tabcontent with a new fragment instance and push the
        // transaction onto the back stack; no other ids are handled.
        switch (checkedId)
        {
            case R.id.radio_me:

                // Switching to Me resets the filter label to today and hides the sort controls.
                txt_filter.setText(getResources().getString(R.string.today));


                isMeSection=true;

                txt_sort.setVisibility(View.GONE);
                img_sort.setVisibility(View.GONE);

                FragmentTransaction trans = getChildFragmentManager().beginTransaction();
                trans.replace(android.R.id.tabcontent, new NewUiFormFragment());
                trans.addToBackStack(null);
                trans.commit();

                break;

            case R.id.radio_myteam:

                txt_filter.setText(getResources().getString(R.string.today));
                // My team also resets the saved category position to 0, which the Me branch does
                // not do.
                sharedPreferences=getActivity().getSharedPreferences("CategoryPosition",Context.MODE_PRIVATE);
                editor=sharedPreferences.edit();
                editor.putInt("position",0);
                editor.commit();

                isMeSection=false;

                // The sort controls become visible only here; the Me branch hides them again.
                txt_sort.setVisibility(View.VISIBLE);
                img_sort.setVisibility(View.VISIBLE);
                FragmentTransaction trans2 = getChildFragmentManager().beginTransaction();
                trans2.replace(android.R.id.tabcontent, new DemoForm());
                trans2.addToBackStack(null);

                trans2.commit();
                // These statics are set right after commit(), but commit only schedules the
                // transaction, so they are already in place when the new DemoForm's lifecycle
                // runs.
                DemoForm.formTypeSelected=0;
                DemoForm.formTypeString="All Forms";

                break;
        }

    }

   public void popUpMenu(View anchorView) {
       // Builds the date filter pop-up with the same styling as the sort one. Each entry updates
       // the filter label first, even when offline and nothing else happens.
       balloon = new Balloon.Builder(requireActivity())
               .setLayout(R.layout.layout_filter_form)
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
               .setDismissWhenTouchOutside(true)
               .setDismissWhenOverlayClicked(false)
               .build();
       balloon.showAlignBottom(anchorView, 0, 36);
       TextView txt_all_today = balloon.getContentView().findViewById(R.id.txt_all_today);
       TextView txt_yesterday_filter = balloon.getContentView().findViewById(R.id.txt_yesterday_filter);
       TextView txt_datewise_filter = balloon.getContentView().findViewById(R.id.txt_datewise_filter);
       SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd");
       Calendar calendar = Calendar.getInstance();
       String formattedDate = df.format(calendar.getTime());
       // Today uses filter code 1. Online, Me calls callDateWiseFilter(1, activity, 0, 0), and My
       // team sets MyteamFiltertype to 1 and reloads. Offline, Me falls back to
       // callMeDateWiseFilter("Today"), and My team only shows a toast.
       txt_all_today.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {


               try {

                   txt_filter.setText(getResources().getString(R.string.Today));
                   if (Constants.isNetworkAvailable(getActivity())) {
                       if (isMeSection) {
                           NewUiFormFragment.getInstance().callDateWiseFilter(1, getActivity(), 0, 0);
                       } else {
                           Constants.MyteamFiltertype = 1;
                           DemoForm.getMyteamDetails(0l);

                       }
                   } else {
                       if (isMeSection){
                           NewUiFormFragment.getInstance().callMeDateWiseFilter("Today");
                       }else{
                           CommonValues.showCustomToast(getActivity(),getResources().getString(R.string.please_check_internet_connection));

                       }

                   }

                   balloon.dismiss();
               } catch (Exception e) {
                   e.printStackTrace();
               }
           }
       });

       // Yesterday mirrors Today with code 2 and the offline key "Yesterday", but it has no
       // try/catch, so an exception leaves onClick before the pop-up is dismissed.
       txt_yesterday_filter.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               txt_filter.setText(getResources().getString(R.string.Yesterday));

               if (Constants.isNetworkAvailable(getActivity())) {
                   if (isMeSection)
                       NewUiFormFragment.getInstance().callDateWiseFilter(2, getActivity(), 0, 0);
                   else {
                       Constants.MyteamFiltertype = 2;
                       DemoForm.getMyteamDetails(0l);
                   }
               } else {
                   if (isMeSection)
                       NewUiFormFragment.getInstance().callMeDateWiseFilter("Yesterday");
                   else {
                       CommonValues.showCustomToast(getActivity(),getResources().getString(R.string.please_check_internet_connection));

                   }
               }
               balloon.dismiss();
           }
       });

       // Date uses code 3. Online, a DatePickerDialog opens on today's date and the pop-up is
       // dismissed at once, so the query runs later, in onDateSet, only if a date is picked.
       // Offline there is no picker: Me falls back to callMeDateWiseFilter("Last Month"), and My
       // team shows a toast.
       txt_datewise_filter.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {

               txt_filter.setText(getResources().getString(R.string.Date));
               if (Constants.isNetworkAvailable(getActivity())) {
                   if (isMeSection) {
                       Calendar newCalendar = Calendar.getInstance();
                       SimpleDateFormat dateFormatter = new SimpleDateFormat("dd MMM yyyy");
                       DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), R.style.DatePickerDialogTheme, new DatePickerDialog.OnDateSetListener() {

                           public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                               // Calendar.set(year, month, day) keeps the time of day from when
                               // the entry was tapped, so the millis are the picked day at that
                               // time; months are zero-based in both DatePicker and Calendar, so
                               // no shift is needed.
                               newCalendar.set(year, monthOfYear, dayOfMonth);
                               NewUiFormFragment.getInstance().callDateWiseFilter(3, getActivity(), newCalendar.getTimeInMillis(), 0);
                           }

                       }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));

                       datePickerDialog.show();
                   } else {
                       Calendar newCalendar = Calendar.getInstance();
                       SimpleDateFormat dateFormatter = new SimpleDateFormat("dd MMM yyyy");
                       DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), R.style.DatePickerDialogTheme, new DatePickerDialog.OnDateSetListener() {

                           public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                               newCalendar.set(year, monthOfYear, dayOfMonth);
                               // My team stores the type before it passes the picked day's millis
                               // to getMyteamDetails, instead of the 0L the other entries pass.
                               Constants.MyteamFiltertype = 3;
                               DemoForm.getMyteamDetails(newCalendar.getTimeInMillis());
                           }

                       }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));

                       datePickerDialog.show();
                   }
               } else {
                   if (isMeSection) {
                       NewUiFormFragment.getInstance().callMeDateWiseFilter("Last Month");
                   }
                   else
                       {
                       CommonValues.showCustomToast(getActivity(),getResources().getString(R.string.please_check_internet_connection));

                   }
               }
               balloon.dismiss();
           }
       });


   }
}
