/*
 * Shows VisitActivity rows in a RecyclerView and, on tap, a detail dialog for the tapped row. The
 * ViewHolder binds name, title, day and an outcome color from the list, and its click handler
 * calls showDialog in mode 1 with the row index. showDialog can also be called with another mode,
 * which builds the detail from TabMainActivity.visitDetails and the user data from CommonValues.
 * The dialog's outcome scroll view and expandable text sit in static fields while it is open and
 * are nulled on dismiss, which the delayed resize check relies on.
 */
package in.qlc.list.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.text.Layout;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ms.square.android.expandabletextview.ExpandableTextView;

import in.qlc.DatabaseTables.VisitActivity;
import in.qlc.custom.controls.RoundedImageView;
import in.qlc.field.sense.ExpertApplication;
import in.qlc.fieldsense.DatabaseHandler;
import in.qlc.fieldsense.R;
import in.qlc.fragment.tabs.TabMainActivity;
import in.qlc.utils.CleverTapManage;
import in.qlc.utils.CommonValues;
import in.qlc.utils.Constants;
import in.qlc.utils.DateTime;

import java.util.HashMap;
import java.util.List;

public class ActivityAdapter extends RecyclerView.Adapter<ActivityAdapter.ViewHolder> {
    private static final int VIEW_TYPE_LOADING = 0;
    private static final int VIEW_TYPE_NORMAL = 1;
    private boolean isLoaderVisible = false;
    private List<VisitActivity> activities;
    Context context;
    DatabaseHandler databaseHandler;
    DateTime dateTime;
    /**
     * Screen size in pixels, written by each showDialog call and read by the expand listener to
     * size the outcome area; being static, every adapter instance shares them.
     */
    public static int height, width;
    /**
     * Scroll view of the dialog currently open; set per showDialog call and nulled on dismiss.
     */
    public static ScrollView sv_out_desc;
    Layout layout = null;
    static ExpandableTextView tv_outcome_desc;
    /**
     * Activity shown by the last showDialog call, either taken from the list or assembled from
     * visit details.
     */
    VisitActivity activity;

    /**
     * Keeps the given list reference, so later changes to that list appear once the adapter is
     * notified.
     */
    public ActivityAdapter(Context context, List<VisitActivity> activities) {
        this.activities = activities;
        this.context = context;
        dateTime = new DateTime();
        databaseHandler = new DatabaseHandler(context);

    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_activity, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.onBind(position);
    }


    @Override
    public int getItemCount() {
        return activities.size();

    }


    /**
     * Outcome picks the colored strip: "1" is green, "2" is red, and null or empty is treated as
     * "0". Any other value hides the strip. Mode 1 reads row position from the list. Any other
     * Mode ignores position and needs TabMainActivity.visitDetails to be non-null, since its
     * fields are read without a check.
     */
    public void showDialog(int position, String Outcome, int Mode) {
        String outcome;
        if (Outcome != null && !Outcome.isEmpty()) {
            outcome = Outcome;
        } else {
            outcome = "0";
        }
        HashMap<String, Object> eventValues;
        eventValues = new HashMap<String, Object>();
        // TimeStamp and Purpose are added only when visit details exist; otherwise an empty map is
        // still sent under the Activity Details name.
        if (TabMainActivity.visitDetails!=null){
            eventValues.put("TimeStamp",DateTime.getCurrentTimestamp());
            eventValues.put("Purpose", TabMainActivity.visitDetails.getPurpose().getPurpose().isEmpty() ? "" : TabMainActivity.visitDetails.getPurpose().getPurpose());
        }
        new CleverTapManage(context, "Activity Details", eventValues, true).CleverTapUpdate();
        if (Mode == 1) {
            activity = activities.get(position);
        } else {
            // Assembles an activity from the current visit details and the CommonValues user data,
            // so the rest of the method reads one VisitActivity either way.
            activity = new VisitActivity();
            new CommonValues();
            CommonValues.getUserData(context);
            activity.setUserImage(CommonValues.getImageUrl(context));
            activity.setOutcomeDescription(TabMainActivity.visitDetails.getOutcomeDescription().isEmpty() ? "" : TabMainActivity.visitDetails.getOutcomeDescription());
            activity.setTitle(TabMainActivity.visitDetails.getPurpose().getPurpose());
            activity.setSdateTime(TabMainActivity.visitDetails.getSdateTime());
            activity.setNextAppointment(String.valueOf(TabMainActivity.visitDetails.getNextAppointment()));
            activity.setFirstName(CommonValues.getUserData(context).getUserFirstName());
            activity.setNextAppointment(String.valueOf(TabMainActivity.visitDetails.getNextAppointment()));
            activity.setNextAppointmentType(String.valueOf(TabMainActivity.visitDetails.getNextAppointmentType()));
            activity.setLastName(CommonValues.getUserData(context).getUserLastName());


        }
        // The no-title feature must be requested before setContentView, which Android otherwise
        // rejects with an exception.
        final Dialog dial = new Dialog(context);
        dial.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dial.setContentView(R.layout.dialog_activity);
        dial.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

        LinearLayout ll_out = dial.findViewById(R.id.ll_activity_dialog_bottom);
        TextView tv_activity_name = dial.findViewById(R.id.tv_activity_item_name);
        TextView tv_type = dial.findViewById(R.id.tv_activity_dialog_activity);
        TextView tv_time = dial.findViewById(R.id.tv_activity_item_time);
        TextView tv_desc = dial.findViewById(R.id.tv_activity_dialog_description);
        TextView tv_action = dial.findViewById(R.id.tv_activity_dialog_follow);
        tv_outcome_desc = dial.findViewById(R.id.tv_activity_dialog_outcome_desc);
        ImageView image_outcome = dial.findViewById(R.id.iv_activity_outome);
        ImageView iv_action = dial.findViewById(R.id.iv_activity_next_action);
        RoundedImageView roundedATimelineImageView = dial.findViewById(R.id.iv_activity_person);
        Button btn_dismiss = dial.findViewById(R.id.btn_activity_dialog_dismiss);
        try {
            sv_out_desc = dial.findViewById(R.id.sv_outcome_desc);
            // The collapsed outcome area is 6% of screen height; on a 2000 px tall screen that is
            // 2000 * 6 / 100 = 120 px. If context is not an Activity, the cast throws and the
            // exception is printed. height then keeps whatever an earlier call left, which is 0 on
            // first use.
            DisplayMetrics displayMetrics = new DisplayMetrics();
            ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            height = displayMetrics.heightPixels;
            width = displayMetrics.widthPixels;
            sv_out_desc.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    height * 6 / 100));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Expanding lets the scroll view wrap its text, and collapsing returns it to 6% of screen
        // height.
        tv_outcome_desc.setOnExpandStateChangeListener(new ExpandableTextView.OnExpandStateChangeListener() {
            @Override
            public void onExpandStateChanged(final TextView textView, boolean isExpanded) {
                if (isExpanded) sv_out_desc.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
               else
                     sv_out_desc.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        height * 6 / 100));

                // Cap the expanded description at half the screen height
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Reads the measured height 100 ms after the change. The null check covers
                        // a dialog dismissed in that window. With height 2000, anything 1000 px or
                        // taller is pinned at 1000.
                        if (sv_out_desc != null && sv_out_desc.getHeight() >= height * 50 / 100) {
                            sv_out_desc.setLayoutParams(new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                    height * 50 / 100));
                        }
                    }
                }, 100);
            }
        });


        roundedATimelineImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        roundedATimelineImageView.setCornerRadius(900);
        roundedATimelineImageView.setBorderWidth(2);
        roundedATimelineImageView.setBorderColor(Color.TRANSPARENT);
        ExpertApplication.DisplayImage(activity.getUserImage(), roundedATimelineImageView);


        if (outcome.equalsIgnoreCase("1")) {
            ll_out.setBackgroundColor(context.getResources().getColor(R.color.green));
            image_outcome.setImageResource(R.drawable.hdpi_icon_outcome_positive_activity);
        } else if (outcome.equalsIgnoreCase("2")) {
            ll_out.setBackgroundColor(context.getResources().getColor(R.color.red));
            image_outcome.setImageResource(R.drawable.hdpi_icon_outcome_negative_activity);
        } else {
            ll_out.setVisibility(View.GONE);
        }
        // An empty description puts the no_outcome_desc text in the expandable view, while tv_desc
        // below uses no_description for the same case.
        if (activity.getOutcomeDescription().equalsIgnoreCase("") && !activity.getOutcomeDescription().equals(null)) {
            tv_outcome_desc.setText(context.getResources().getString(R.string.no_outcome_desc));
        } else {
            tv_outcome_desc.setText(activity.getOutcomeDescription());
        }
        tv_desc.setMovementMethod(ScrollingMovementMethod.getInstance());
        if (!activity.getOutcomeDescription().equals("")) {
            tv_desc.setText(activity.getOutcomeDescription());
        } else {
            tv_desc.setText(context.getResources().getString(R.string.no_description));
        }

        // Close the dialog
        btn_dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dial.dismiss();
            }
        });
        // Clearing the static fields drops the closed dialog's views and lets the delayed resize
        // check skip its work.
        dial.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                sv_out_desc = null;
                tv_outcome_desc = null;
            }
        });

        tv_type.setText(activity.getTitle());
        tv_activity_name.setText(activity.getFirstName() + " " + activity.getLastName());
        // Every ".0" in the stored time is removed first. The string is then parsed as GMT with
        // yyyy-MM-dd HH:mm:ss and shown in the local zone as dd MMM yyyy hh:mm aa.
        String value = activity.getSdateTime().replace(".0", "");
        long timeStamp = dateTime.DateTimeStamp(value, "yyyy-MM-dd HH:mm:ss", 0, Constants.ConstaTimeZoneGMT, 0);
        String date = DateTime.GetDateFromTimeStampString(timeStamp, "dd MMM yyyy hh:mm aa", Constants.ConstaTimeZoneLocal);
        tv_time.setText(date);


        // A next appointment of "0" means no follow-up: the icon is hidden and no_follow_up_action
        // is shown. Otherwise type "0" gets the meeting icon and any other type the call icon, and
        // both labels use date, the activity's own formatted time.
        if (!activity.getNextAppointment().equalsIgnoreCase("0")) {
            if (activity.getNextAppointmentType().equalsIgnoreCase("0")) {
                iv_action.setImageResource(R.drawable.hdpi_icon_cheked_in);
                tv_action.setText("Meeting on " + date);
            } else {
                iv_action.setImageResource(R.drawable.hdpi_icon_next_action_report_call);
                tv_action.setText(" Call on " + date);
            }
        } else {
            iv_action.setVisibility(View.GONE);
            tv_action.setText(context.getResources().getString(R.string.no_follow_up_action));
        }
        dial.show();

    }


    /**
     * Holds the four row views, looked up once per inflated item.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_Activity_desc;
        TextView tv_Activity_time;
        TextView tv_Activity_name;
        Button btn_activty_color;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_Activity_desc = itemView.findViewById(R.id.tv_activity_desc);
            tv_Activity_time = itemView.findViewById(R.id.tv_activity_time);
            tv_Activity_name = itemView.findViewById(R.id.tv_activity_name);
            btn_activty_color = itemView.findViewById(R.id.btn_activty_color);
        }

        /**
         * Binds the list row at position: the "by" string plus first and last name, the title, and
         * the stored time reduced to a dd-MMM-yyyy day in the local zone.
         */
        public void onBind(final int position) {
            final VisitActivity appointment = activities.get(position);
            String Name = context.getResources().getString(R.string.by) + " " + appointment.getFirstName() + " " + appointment.getLastName();
            tv_Activity_name.setText(Name);
            tv_Activity_desc.setText(appointment.getTitle());

            long timeStamp = dateTime.getTimeStampFromStringDate(appointment.getSdateTime(), "yyyy-MM-dd HH:mm:ss", "dd-MMM-yyyy", Constants.ConstaTimeZoneLocal);
            String date = DateTime.GetDateFromTimeStampString(timeStamp, "dd-MMM-yyyy", Constants.ConstaTimeZoneLocal);
            tv_Activity_time.setText(date);

            // Outcome "0" gives white, "1" green and "2" red.
            if (appointment.getOutcome().equalsIgnoreCase("0")) {
                btn_activty_color.setBackgroundColor(context.getResources().getColor(R.color.white));
            } else if (appointment.getOutcome().equalsIgnoreCase("1")) {
                btn_activty_color.setBackgroundColor(context.getResources().getColor(R.color.green));
            } else if (appointment.getOutcome().equalsIgnoreCase("2")) {
                btn_activty_color.setBackgroundColor(context.getResources().getColor(R.color.red));
            }
            // The position is stored as the view tag at bind time and read back on click, so the
            // dialog opens the row this view was last bound to. Mode 1 makes showDialog read that
            // row from the list.
            itemView.setTag(position);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int index = (int) view.getTag();
                    showDialog(index,appointment.getOutcome(), 1);
                }
            });
        }
    }
}
