/*
 * Shows a team member's profile as a full-width dialog with their name, designation, reporting
 * head and a joined run of subordinate names, where each name is a link. The four-argument
 * constructor stores the details object in a static field and keeps its subordinate list. onCreate
 * then binds the views, adds one clickable TextView per subordinate to the flow layout, and caps
 * the scroll area against the screen height. Every click path leads to
 * openUserDetailsActivityForUserId, which needs a network connection, launches the details screen
 * and dismisses this dialog.
 */
package in.qlc.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nex3z.flowlayout.FlowLayout;

import in.qlc.field.sense.MyTeamUserDetailsActivity;
import in.qlc.fieldsense.R;
import in.qlc.list.adapter.ActivityAdapter;
import in.qlc.model.myteamview.MyTeamDetailsPOJO;
import in.qlc.model.user.UserSubordinatesModel;
import in.qlc.utils.CommonValues;
import in.qlc.utils.Constants;
import in.qlc.utils.SharePref;

import java.util.ArrayList;

@SuppressWarnings("deprecation")
public class DialogActivity extends Dialog
{
    TextView userName;
    TextView userDesignation;
    FlowLayout mRelativeLayout;
    ArrayList<TextView> textViewList = new ArrayList<>();
    ImageView closeDialog;
    Context context;
    ArrayList<UserSubordinatesModel> subordinatesNameList;
    ScrollView subordinatesListScrollView;
    LinearLayout seperatorLinearLayout;
    TextView reportingHeadName;
    TextView teamTitle;
    /**
     * Static, so every dialog instance reads the details last passed to the four-argument
     * constructor; onCreate uses this field rather than a per-instance copy.
     */
    public static MyTeamDetailsPOJO teamDetailsPOJO;
    private RecyclerView.Adapter mAdapter;
    /**
     * Only the four-argument constructor fills context and subordinatesNameList, and onCreate
     * reads both.
     */
    public DialogActivity(Context context) {

        super(context);
    }
    public DialogActivity(Context context,boolean cancelable, DialogInterface.OnCancelListener cancelListener, MyTeamDetailsPOJO teamDetailsPOJO)
    {
        super(context, cancelable, cancelListener);
        this.context = context;
        // The list is read once here; onCreate calls size() on this reference, so the details
        // object must supply a non-null list.
        subordinatesNameList = teamDetailsPOJO.getSubordinatesList();
        DialogActivity.teamDetailsPOJO = teamDetailsPOJO;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog);
        try {
            // The current attributes are copied before the size is overridden so that other window
            // settings survive; MATCH_PARENT stretches the dialog across the screen and the height
            // wraps its content.
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            Window window = getWindow();
            lp.copyFrom(window.getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);

            mRelativeLayout = findViewById(R.id.ll_dynamic_tv_container);
            subordinatesListScrollView = findViewById(R.id.sv_tv_container);
            seperatorLinearLayout = findViewById(R.id.ll_seperator);
            userName = findViewById(R.id.tv_username);
            teamTitle = findViewById(R.id.tv_team_title);
            userDesignation = findViewById(R.id.tv_user_designation);
            reportingHeadName = findViewById(R.id.tv_reporting_head_name);
            closeDialog = findViewById(R.id.img_btn_subordinates_dialog_close);
            closeDialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogActivity.this.dismiss();
                }
            });


            // toTitleCase only upper-cases the first letter of each word; unlike subordinate
            // names, these values are not lower-cased first.
            userName.setText(toTitleCase(teamDetailsPOJO.getUserName()));
            userDesignation.setText(toTitleCase(teamDetailsPOJO.getUserDesignation()));
            if(teamDetailsPOJO.getReportingHead()!=null)
                reportingHeadName.setText(toTitleCase(teamDetailsPOJO.getReportingHead().getUserName()));
            // With no subordinates the separator and team heading are hidden, and the loop below
            // adds nothing.
            if(subordinatesNameList.size() == 0) {
                seperatorLinearLayout.setVisibility(View.GONE);
                teamTitle.setVisibility(View.GONE);
            }
            userName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openUserDetailsActivityForUserId(teamDetailsPOJO.getUserID());
                }
            });
            reportingHeadName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The UserID preference defaults to -1 when no id is saved.
                    int currentUserId = SharePref.loadSavedPreferences(v.getContext()).getInt("UserID",-1);
                    // On the current user's own card, the reporting-head link shows the
                    // view_subordinates message instead of navigating.
                    if(currentUserId != teamDetailsPOJO.getUserID())
                        openUserDetailsActivityForUserId(teamDetailsPOJO.getReportingHead().getUserId());
                    else
                        CommonValues.showCustomToast(context, context.getResources().getString(R.string.view_subordinates)
                        );
                }
            });
            //Subordinate names
            final LinearLayout.LayoutParams lparam = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // Separator trace for three names A, B, C: i=0 gives "A, ", i=1 is second-to-last and
            // gives "B ", and i=2 is last and gives "& C"; a single name gets no separator.
            for (int i = 0; i < subordinatesNameList.size(); i++) {
                try {
                    final TextView textView = new TextView(context);
                    if(i + 1 < subordinatesNameList.size()) {
                        if(i+1 == subordinatesNameList.size()-1)
                            textView.setText(subordinatesNameList.get(i).getUserName()+" ");
                        else
                            textView.setText(subordinatesNameList.get(i).getUserName() + ", ");
                    }
                    else
                    {
                        if(i == 0)
                            textView.setText(""+subordinatesNameList.get(i).getUserName());
                        else
                            textView.setText("& "+subordinatesNameList.get(i).getUserName());
                    }
                    // Lower-casing and then title-casing normalises each name; toTitleCase also
                    // trims, so "a, " ends as "A," and "b " as "B", which leaves the gaps between
                    // views to the margins.
                    String title = textView.getText().toString().toLowerCase();
                    title = toTitleCase(title);
                    textView.setText(title);
                    // A final copy of the loop index, captured by the click listener so that it
                    // opens the subordinate at this position.
                    final int j=i;
                    textView.setTextSize(18);
                    textView.setTextColor(Color.parseColor("#03b7f9"));
                    // lparam is one object shared by every subordinate view, so these margins
                    // (left 5, top 7, right 3, bottom 7 px) apply to all of them.
                    lparam.setMargins(5,7,3,7);
                    textView.setLayoutParams(lparam);
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openUserDetailsActivityForUserId(subordinatesNameList.get(j).getUserId());
                        }
                    });
                    // Inserting at index i keeps the names in list order; an exception for one
                    // name is caught inside the loop, and later iterations still run.
                    mRelativeLayout.addView(textView, i);
                    textViewList.add(textView);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

            try {   //to get dimensions of display

                DisplayMetrics displayMetrics = new DisplayMetrics();
                // Relies on the dialog having an Activity context; otherwise the cast throws and
                // this inner catch skips the sizing.
                Activity activity = (Activity) getContext();
                activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                int heightPixels = displayMetrics.heightPixels;
                int widthPixels = displayMetrics.widthPixels;
                // The screen size is written to static ActivityAdapter fields, where other code
                // can read it.
                ActivityAdapter.height = heightPixels;
                ActivityAdapter.width = widthPixels;
                //Condition to manage height of scroll view
                if(subordinatesListScrollView.getHeight()>=ActivityAdapter.height*50/100) {
                    LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,(ActivityAdapter.height*25/100));
                    subordinatesListScrollView.setLayoutParams(parms);
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Splits on single spaces, skips the empty words that runs of spaces produce, upper-cases each
     * word's first character and leaves the rest as is, then rejoins with single spaces; "  john
     * smith" becomes "John Smith", and an empty string stays empty.
     */
    public static String toTitleCase(String input) {
        String[] split = input.split(" ");

        StringBuffer result = new StringBuffer();

        for (int i = 0; i < split.length; i++) {
            // Consecutive spaces yield empty words
            if (split[i].isEmpty())
                continue;
            result.append(Character.toUpperCase(split[i].charAt(0)))
                    .append(split[i].substring(1)).append(" ");
        }
        return result.toString().trim();
    }

    /**
     * Without a connection only the NoInternet toast is shown, and the dialog stays open.
     */
    void openUserDetailsActivityForUserId(int userIdForDetails)
    {
        try{
            if(Constants.isNetworkAvailable(context))
            {

                Intent intent = new Intent(context, MyTeamUserDetailsActivity.class);
                intent.putExtra("userIdForDetails", userIdForDetails);
                // Calls from here always pass a subordinateCount of 0.
                intent.putExtra("subordinateCount", 0);
                context.startActivity(intent);
                // The dialog is dismissed only after the new activity has been requested.
                dismiss();
                // When MyTeamUserDetailsActivity's static flag is set, the flag is cleared and the
                // instance held in its static field is finished.
                if(MyTeamUserDetailsActivity.myTeamUserDetailsActivityOpen)
                {
                    MyTeamUserDetailsActivity.myTeamUserDetailsActivityOpen = false;
                    MyTeamUserDetailsActivity.myTeamUserDetailsActivity.finish();
                }
            }
            else
            {
                CommonValues.showCustomToast(context, context.getResources().getString(R.string.NoInternet));
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
}
