/*
 * Builds the leave screen: a custom action bar with a close button, a three-tab pager of half-day,
 * full-day and longer leave fragments, and a horizontal strip of per-type leave counts read from
 * the local database. The launching intent supplies a date and a check flag, which the fragments
 * can read back through getMyData; a non-zero flag hides the third tab. Opening the screen also
 * cancels all of the app's notifications.
 */
package in.qlc.field.sense;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NotificationManagerCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import in.qlc.DatabaseTables.LeaveMaster;
import in.qlc.DatabaseTables.LeaveSummary;
import in.qlc.fieldsense.DatabaseHandler;
import in.qlc.fieldsense.R;
import in.qlc.fragment.tabs.FullDayFragment;
import in.qlc.fragment.tabs.HalfDayFragment;
import in.qlc.fragment.tabs.LongerFragment;
import in.qlc.list.adapter.LeavPageAdapter;
import in.qlc.list.adapter.LeaveTypeCountAdapter;
import in.qlc.model.LeaveCount;

import java.util.ArrayList;
import java.util.List;

public class LeaveActivity extends AppCompatActivity {



    private TabLayout tabLayout;
    private ViewPager viewPager;
    private RecyclerView recyclerview;
    private LeavPageAdapter adapter;
    int checkAL;
    int checkCommonView;
    DatabaseHandler databaseHandler;

    String date;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The custom action bar is installed before setContentView. The cast of its parent to
        // Toolbar lets the content insets be zeroed so the custom view spans the full width.
        LayoutInflater inflator = (LayoutInflater) this
                .getSystemService(this.LAYOUT_INFLATER_SERVICE);
        View v = inflator.inflate(R.layout.actionbar_apply_for_leave, null);
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(v, params);
        Toolbar parent = (Toolbar) v.getParent();
        parent.setContentInsetsAbsolute(0, 0);

        ImageView cancelLeave= v.findViewById(R.id.cancel_leave);
        cancelLeave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });



        setContentView(R.layout.activity_leave_layout);

        viewPager = findViewById(R.id.viewpager);
        tabLayout = findViewById(R.id.tabLayout);
        recyclerview=findViewById(R.id.recyclerview);



        // The order of the addFragment calls fixes the tab indexes: 0 half day, 1 full day, 2
        // longer. getMyData hides index 2 by number.
        adapter = new LeavPageAdapter(getSupportFragmentManager());
        adapter.addFragment(new HalfDayFragment(),getResources().getString(R.string.HALF_DAY));
        adapter.addFragment(new FullDayFragment(), getResources().getString(R.string.FULL_DAY));
        adapter.addFragment(new LongerFragment(), getResources().getString(R.string.LONGER));
        viewPager.setAdapter(adapter);

        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setSelectedTabIndicatorHeight(0);

        // Must be created before setLeaveCount, which reads every summary through it.
        databaseHandler=new DatabaseHandler(this);
        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(this);
        notificationManagerCompat.cancelAll();


        Bundle extras = getIntent().getExtras();
        // Without extras, date stays null and checkAL stays 0, so all three tabs stay visible.
        if (extras != null) {
            date = extras.getString("date");
            checkAL = extras.getInt("check");
        }

        setLeaveCount();
    }

    /**
     * Besides returning the date and flag, this hides the longer tab whenever checkAL is non-zero.
     * It therefore depends on onCreate having set up tabLayout first.
     */
    public Bundle getMyData(){
        Bundle bundle = new Bundle();
        bundle.putString("date",date);
        bundle.putInt("check",checkAL);
        if(checkAL!=0){
            tabLayout.getTabAt(2).view.setVisibility(View.GONE);

        }

        return bundle;
    }


    /**
     * Slot 0 holds a placeholder Total entry so the total is shown first; after the loop it is
     * overwritten with the summed count. A summary with no matching leave master, or with a null
     * total, adds nothing to the list or the sums.
     */
    public void setLeaveCount(){
        Float openingBalance = Float.valueOf("0");
        Float totalLeaveCount = Float.valueOf("0");
        List<LeaveSummary> leaveSummary = new ArrayList<>();
        leaveSummary = databaseHandler.getAllLeaveSummaryData();

        List<LeaveCount> leaveCounts = new ArrayList<>();
        LeaveCount count = new LeaveCount();
        count.setLeaveType(getResources().getString(R.string.total));
        leaveCounts.add(count);
        for (LeaveSummary summary : leaveSummary) {
            LeaveCount mLeaveCount;
            StringBuilder sb = new StringBuilder();
            LeaveMaster leaveMaster = databaseHandler.checkLeaveMasterId(summary.getLeaveId());

           if(leaveMaster!= null) {
               mLeaveCount = new LeaveCount();
                // Only the else branch adds an entry, so a type name shorter than three characters
                // sets a label but produces no chip and no contribution to the totals.
                if(leaveMaster.getLeaveType().length()<3){
                    mLeaveCount.setLeaveType(leaveMaster.getLeaveType());
                }else{


                   // Builds the label from the first letter of each space-separated word, skipping
                   // the empty pieces left by repeated spaces: "Sick  Leave" gives "SL".
                   for (String w : leaveMaster.getLeaveType().split(" ")) {
                       if (w.isEmpty()) continue;
                       sb.append(w.charAt(0));

                       String output = "";
                       //1. Split the sentence into words.
                       String words[] = leaveMaster.getLeaveType().split(" ");
                       //2. get the first character of every word.
                       for (String word : words) {
                           if (word.isEmpty()) continue;
                           System.out.println(word.charAt(0));
                           output += word.charAt(0);
                       }
                   }

                    mLeaveCount.setLeaveType(sb.toString());
                    mLeaveCount.setLeaveCount(summary.getLeaveCount());

                    Double total = summary.getTotal();
                    if (total != null) {
                        mLeaveCount.setOpeningBalance(total.floatValue());
                    leaveCounts.add(mLeaveCount);
                    // Example: two types with counts 2 and 1.5 and totals 12 and 10 give a Total
                    // count of 3.5 and an opening balance of 22.
                    totalLeaveCount=totalLeaveCount+summary.getLeaveCount();
                    openingBalance=openingBalance+total.floatValue();

                    }

                }
            }
        }
            LeaveCount leaveCount = new LeaveCount();
            leaveCount.setLeaveType(getResources().getString(R.string.total));
            // The Total entry gets no opening balance of its own; the summed balance goes to the
            // adapter constructor instead.
            leaveCount.setLeaveCount(totalLeaveCount);
                leaveCounts.set(0, leaveCount);
                LeaveTypeCountAdapter leaveRequestAdapter = new
                        LeaveTypeCountAdapter(LeaveActivity.this, leaveCounts,openingBalance.floatValue());
                LinearLayoutManager layoutManager = new LinearLayoutManager(LeaveActivity.this, RecyclerView.HORIZONTAL, false);
                recyclerview.setLayoutManager(layoutManager);
                recyclerview.setAdapter(leaveRequestAdapter);


    }

    }
