/*
 * Shows one leave application with its balance strip, and lets a manager approve or reject a
 * subordinate's leave or an employee delete their own. onCreate picks one of three paths from the
 * intent extras. Extra "user" 0 decodes a subordinate's leave from JSON into subordinateLeave and
 * keeps the approve and reject buttons. A notification with user 2 reloads the leave from the
 * database by its id. Any other case uses the "leave" parcelable. The last two paths hide approve
 * and reject and rebuild the balance strip with setLeaveCount. Every change is written through
 * DatabaseHandler, and each confirmed action finishes the activity.
 */
package in.qlc.attendanceNLeave;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.google.gson.Gson;

import in.qlc.DatabaseTables.Leave;
import in.qlc.DatabaseTables.LeaveImages;
import in.qlc.DatabaseTables.LeaveMaster;
import in.qlc.DatabaseTables.LeaveSummary;
import in.qlc.DatabaseTables.User;
import in.qlc.fieldsense.DatabaseHandler;
import in.qlc.fieldsense.R;
import in.qlc.list.adapter.LeaveTypeCountAdapter;
import in.qlc.model.LeaveCount;
import in.qlc.utils.CommonValues;
import in.qlc.utils.Constants;
import in.qlc.utils.DateTime;
import in.qlc.utils.SharePref;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The view fields are filled in onCreate. Two leave objects are kept apart: subordinateLeave is
 * read by the approve, reject, error and attachment code, and leave is used by the own-leave paths
 * and the back arrow.
 */
public class ApproveNRejectLeaves extends AppCompatActivity {

    TextView username;
    ImageView displayPic;
    LinearLayout appRject;
    TextView fromdate, todate, leavedays, leavetype, leavereason, title, dateTitle;
    Button approvebtn, rejectbtn, delbtn;
    RelativeLayout relativeLayout;
    /**
     * Starts as an empty Leave, so the button listeners and the attachment code always have an
     * object, even on the paths that never replace it.
     */
    Leave subordinateLeave =new Leave();
    SharedPreferences sharedPreferences;

    private RecyclerView rvBalanceAsOnDate;
    /**
     * Taken from the "user" extra. A value of 0 selects the subordinate path. A value of 2,
     * together with checkFromSource 1, selects the database reload path. Anything else falls to
     * the parcelable path.
     */
    int checkUser;

    /**
     * Set only on the subordinate path. The Glide call in setImageAttachments and the rejection
     * toast both read it.
     */
    Context context;
    LinearLayout imagesAttachLayout;
    View imagesAttachUnderline;
    TextView tvStatus;
    LinearLayout layoutstatus, deleteapp;
    DatabaseHandler databaseHandler;
    Leave leave;
    String leaveId;
    List<String> dummyImageAttachment = new ArrayList<>();

    /**
     * checkFromSource comes from "checkFromApproveNoti". A value of 1 changes the back arrow and,
     * with checkUser 2, the load path. jNotificationId stays 0 when the intent has no extras.
     */
    int checkFromSource = 0, jNotificationId;

    /**
     * The order matters. Extras are read first, then every view is looked up, then the
     * mode-specific filling runs. Button listeners and attachments come last, because they read
     * subordinateLeave as the chosen path left it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_leaveapplication);
        sharedPreferences = SharePref.loadSavedPreferences(this);
        LayoutInflater mInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View mCustomView = mInflater.inflate(R.layout.actionbar_leave_application, null);
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        // Shows only the custom view in the action bar, and the zero insets below let it span the
        // full width of the toolbar.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(mCustomView, layoutParams);
        Toolbar parent = (Toolbar) mCustomView.getParent();
        parent.setContentInsetsAbsolute(0, 0);
        databaseHandler = new DatabaseHandler(this);
        Bundle extras = getIntent().getExtras();
        // With no extras every field keeps its default, so checkUser is 0 and the subordinate path
        // is taken.
        if (extras != null) {
            jNotificationId  = extras.getInt("notificationId");
            checkFromSource = extras.getInt("checkFromApproveNoti");
            leaveId = extras.getString("leaveID");
            checkUser = extras.getInt("user");
        }
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Clears the notification that opened this screen. When no id was passed, notification 0
        // is cancelled.
        notificationManager.cancel(jNotificationId);

        ImageView backArrow = mCustomView.findViewById(R.id.cancel_leave_applctn);
        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When opened from a notification, the back arrow reloads the leave by leaveId,
                // sets its status to 2, and stores it with insertLeave(..., true). It then closes
                // and asks the user to sync manually. From any other source it just closes.
                if(checkFromSource==1) {
                    List<Leave> leaveList = new ArrayList<>();
                    leave =databaseHandler.checkLeaveIDExists(leaveId);
                    leave.setLeave_status(2);
                    leaveList.add(leave);
                    databaseHandler.insertLeave(leaveList, true);
                    finish();
                    CommonValues.showCustomToast(ApproveNRejectLeaves.this, getResources().getString(R.string.sync_manually));
                }else{
                    finish();
                }
            }
        });
        // These views are looked up before the try block, because assignLeaveValues and
        // setLeaveCount write into them.
        appRject = findViewById(R.id.llAppRej);
        displayPic = findViewById(R.id.userProfilePic);
        username = findViewById(R.id.userName);
        rvBalanceAsOnDate = findViewById(R.id.rv_BalanceAsOnDate);
        fromdate = findViewById(R.id.tvFormDate);
        todate = findViewById(R.id.toDate);
        leavedays = findViewById(R.id.txtNoOfDays);
        leavetype = findViewById(R.id.tvLeaveType);
        leavereason = findViewById(R.id.tvpurpose);
        approvebtn = findViewById(R.id.btnApprove);
        rejectbtn = findViewById(R.id.btnReject);
        imagesAttachLayout =  findViewById(R.id.image_attachment_layout);
        imagesAttachUnderline =  findViewById(R.id.image_attachment_underline);
        relativeLayout = findViewById(R.id.todateRelaytive);
        dateTitle = findViewById(R.id.DateTitle);

        deleteapp=findViewById(R.id.lldelete);
        delbtn=findViewById(R.id.btndelete);

        try {
            if(checkUser == 0){
                String leaveObjectString = getIntent().getStringExtra("subordinateLeave");
                Gson gson = new Gson();
                // The JSON in "subordinateLeave" becomes the object the approve, reject and
                // attachment handlers act on. Approve and reject stay visible on this path.
                subordinateLeave = gson.fromJson(leaveObjectString, Leave.class);

                context = this.getBaseContext();
                Log.d("subordinateLeave", "subordinateLeave = " + leaveObjectString.toString());
                username.setText(subordinateLeave.getUsername());
                // On this path the balance strip is built only from the leave's own summary list,
                // inside assignLeaveValues; setLeaveCount is not called.
                assignLeaveValues(getBaseContext(), subordinateLeave);
            }
            else{

                if(checkFromSource==1 && checkUser == 2) {

                    List<Leave> leaveList = new ArrayList<>();
                    leave = extras.getParcelable("leave");
                    // The database record for leaveId replaces the parcelable just read. It is
                    // written back with flag true before its date fields are changed below.
                    leave =databaseHandler.checkLeaveIDExists(leaveId);
                    leaveList.add(leave);
                    databaseHandler.insertLeave(leaveList, true);

                    // Timestamps go through a "dd MMMM yyyy" string, in the device's language, and
                    // back into a Date, so any time of day is dropped.
                    Date startLeveDate = DateTime.changeDateTimeGivenFormat2Date(leave.getLeave_start_on(), "dd MMMM yyyy", Constants.ConstaTimeZoneLocal);
                    // assignLeaveValues formats leave_fromDate and leave_toDate, so both are set
                    // here before it runs.
                    leave.setLeave_fromDate(startLeveDate);
                    Date endLeaveDate = DateTime.changeDateTimeGivenFormat2Date(leave.getLeave_end_on(), "dd MMMM yyyy", Constants.ConstaTimeZoneLocal);
                    leave.setLeave_toDate(endLeaveDate);
                    LeaveMaster leaveMaster = databaseHandler.getLeaveMasterById(leave.getLeaveTypeId());
                    // The type name is shown only when the master record has a non-zero id equal
                    // to the leave's type id. assignLeaveValues may still overwrite it with a
                    // summary name.
                    if (leaveMaster.getLeaveTypeId() != 0) {
                        String leaveMasterType = "";
                        if (leaveMaster.getLeaveTypeId() == leave.getLeaveTypeId()){
                            leaveMasterType = leaveMaster.getLeaveType();
                        }
                        leavetype.setText(leaveMasterType);
                    }
                    if(leave != null && leave.getLeave_status()==1)
                    {
                        // A leave with status 1 shows the delete row, but this path then hides the
                        // delete button itself.
                        deleteapp.setVisibility(View.VISIBLE);
                    }
                    String username1 = sharedPreferences.getString("Username","");
                    username.setText(username1);
                    assignLeaveValues(getBaseContext(), leave);
                    // This is the user's own leave, so approve and reject are hidden.
                    // setLeaveCount then swaps the balance adapter that assignLeaveValues set for
                    // one built from stored summaries.
                    appRject.setVisibility(View.GONE);
                    delbtn.setVisibility(View.GONE);
                    setLeaveCount();

                }else {

                    // This path has no database reload: the parcelable is used as passed, after
                    // the same date and type handling as above. The delete button stays usable
                    // when the status is 1.
                    leave = extras.getParcelable("leave");
                    Date startLeveDate = DateTime.changeDateTimeGivenFormat2Date(leave.getLeave_start_on(), "dd MMMM yyyy", Constants.ConstaTimeZoneLocal);
                    leave.setLeave_fromDate(startLeveDate);
                    Date endLeaveDate = DateTime.changeDateTimeGivenFormat2Date(leave.getLeave_end_on(), "dd MMMM yyyy", Constants.ConstaTimeZoneLocal);
                    leave.setLeave_toDate(endLeaveDate);
                    LeaveMaster leaveMaster = databaseHandler.getLeaveMasterById(leave.getLeaveTypeId());
                    if (leaveMaster.getLeaveTypeId() != 0) {
                        String leaveMasterType = "";
                        if (leaveMaster.getLeaveTypeId() == leave.getLeaveTypeId()){
                            leaveMasterType = leaveMaster.getLeaveType();
                        }
                        leavetype.setText(leaveMasterType);
                    }
                    if(leave != null && leave.getLeave_status()==1)
                    {
                        deleteapp.setVisibility(View.VISIBLE);

                    }
                    String username1 = sharedPreferences.getString("Username","");
                    username.setText(username1);
                    assignLeaveValues(getBaseContext(), leave);
                    appRject.setVisibility(View.GONE);
                    setLeaveCount();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        // Approve is offered only for status 1 and passes 2, and reject passes 3. These are the
        // same values errorDialog reports as already approved or rejected. Any other status opens
        // errorDialog.
        approvebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (subordinateLeave.getLeave_status() == 1)
                    confirmationDialog(2);
                else
                    errorDialog();
            }
        });
        rejectbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (subordinateLeave.getLeave_status() == 1)
                    rejectionDialog(3);
                else
                    errorDialog();
            }
        });

        delbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteLeaveConfirm();
            }
        });

        // Attachments are read only from subordinateLeave. On the own-leave paths that is still
        // the empty Leave from the field initialiser. Any exception while reading the images is
        // printed and skipped.
        try {
            // The attachment area and its underline appear only when there is at least one image.
            if (subordinateLeave.getAllLeaveImages().size() > 0){
                imagesAttachLayout.setVisibility(View.VISIBLE);
                imagesAttachUnderline.setVisibility(View.VISIBLE);
            }
            for (LeaveImages images : subordinateLeave.getAllLeaveImages()) {
                setImageAttachments(images.getImageURL());
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Soft-deletes the user's own leave after a confirmation dialog.
     */
    private void deleteLeaveConfirm() {
        final List<Leave> leaveList = new ArrayList<>();

        // Reads the "leave" parcelable from the intent again, independent of the leave field
        // filled in onCreate.
        final Leave leave = getIntent().getExtras().getParcelable("leave");

        final Dialog builder = new Dialog(this);
        LayoutInflater inflater = getLayoutInflater();
        View dialogLayout = inflater.inflate(R.layout.expense_confirmation_dialog, null);
        builder.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        builder.setContentView(dialogLayout);
        Button btnYes = dialogLayout.findViewById(R.id.bt_yes);
        Button btnClose = dialogLayout.findViewById(R.id.bt_close);
        TextView textMsg = dialogLayout.findViewById(R.id.textMsg);
        ImageView imgCross = dialogLayout.findViewById(R.id.exp_confirm_cross);
        Toolbar toolbar = dialogLayout.findViewById(R.id.toolbar2);
        // Reuses the expense confirmation layout and relabels its title, button and message for
        // deleting a leave.
        title = dialogLayout.findViewById(R.id.exptitle);
        title.setText(getResources().getString(R.string.delapplication));
        btnYes.setText(getResources().getString(R.string.delt));
        textMsg.setText(getResources().getString(R.string.deleteconfirmation));
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The record is marked with state 3 and as unsynced with no error, so it is sent
                // again later. The same one-item list then goes to CommonValues.checkLeaveImages
                // with flag true.
                leave.setRecordState(3);
                leave.setSync(false);
                leave.setErrorState(false);
                leaveList.add(leave);
                databaseHandler.updateLeave(leave);
                CommonValues.checkLeaveImages(leaveList, v.getContext(), true);
                finish();

            }
        });

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                builder.dismiss();
            }
        });

        imgCross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                builder.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Fills the photo, balance strip, dates, duration, type and reason from the given leave. It
     * expects leave_fromDate, leave_toDate and the summary list to be set.
     */
    public void assignLeaveValues(final Context context, Leave leave) {
        int defaultImage = R.drawable.ic_error;
        // The photo loads as a bitmap with ic_error as placeholder. setResource is overridden to
        // wrap the bitmap in a circular drawable before showing it.
        Glide.with(context).asBitmap().load(leave.getUserimageurl())
                .apply(new RequestOptions().placeholder(defaultImage).centerCrop())
                .into(new BitmapImageViewTarget(displayPic) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                        circularBitmapDrawable.setCircular(true);
                        displayPic.setImageDrawable(circularBitmapDrawable);
                    }
                });
        for (int i = 0; i < leave.getLeaveSumarry().size(); i++) {
            leave.getLeaveSumarry().get(i).getBalance_leave();
        }

        // Example: summaries with balances 4 and 2.5 and opening plus allotted of 5+3 and 2+1 give
        // balanceTotal 6.5 and openingTotal 11.
        float openingTotal = 0, balanceTotal = 0;
        List<LeaveCount> itemsList = new ArrayList<>();
        // Slot 0 is reserved for the total row. It is later replaced by leaveCount2, which carries
        // only the balance total; the opening total goes to the adapter as a separate argument.
        LeaveCount leaveCount1 = new LeaveCount();
        leaveCount1.setLeaveType(getResources().getString(R.string.total));
        itemsList.add(leaveCount1);
        for (Leave.LeaveSummarry hashData: leave.getLeaveSumarry()) {
            LeaveCount leaveCount = null;
            StringBuilder result = new StringBuilder();
            // A null summary adds no row and nothing to the totals.
            if(hashData!=null){
                leaveCount = new LeaveCount();
                // Names under 3 characters are shown as they are. Longer names become their
                // initials, e.g. "Casual Leave" becomes "CL". Empty words, from a leading space or
                // two spaces in a row, are skipped.
                if (hashData.getLeave_name().length() < 3){
                    leaveCount.setLeaveType(hashData.getLeave_name());
                }else {
                    // Longer leave names are shown as their initials
                    String arr[] = hashData.getLeave_name().split(" ");
                    // setLeaveType runs after each word with the initials so far, so the value
                    // that stays is the one after the last non-empty word. A name of 3 or more
                    // characters with no non-empty word leaves the type unset.
                    for (String w : arr) {
                        if (w.isEmpty()) continue;
                        result.append(w.charAt(0));

                        String originalString = hashData.getLeave_name();

                        String[] words=originalString.split(" ");
                        String initials = "";

                        for (int i = 0; i < words.length; i++) {
                            if (words[i].isEmpty()) continue;
                            char ch = words[i].charAt(0);
                            System.out.println(ch);
                            initials = initials + String.valueOf(ch);
                        }
                        leaveCount.setLeaveType(result.toString());
                    }
                }
                leaveCount.setLeaveCount(hashData.getBalance_leave());
                // The opening figure shown is the opening balance plus the allotted leave, for
                // example 5 + 3 = 8.
                leaveCount.setOpeningBalance(hashData.getOpening_balance_leave()+hashData.getAllotted_leave());
                itemsList.add(leaveCount);

                balanceTotal = balanceTotal + hashData.getBalance_leave();
                openingTotal = openingTotal + hashData.getOpening_balance_leave()+hashData.getAllotted_leave();

            }

            // The adapter is rebuilt on every pass of the loop, and the last one holds all rows.
            // An empty summary list sets no adapter here.
            LeaveCount leaveCount2 = new LeaveCount();
            leaveCount2.setLeaveType(getResources().getString(R.string.total));
            leaveCount2.setLeaveCount(balanceTotal);
            itemsList.set(0, leaveCount2);

            LeaveTypeCountAdapter adapter = new LeaveTypeCountAdapter(this, itemsList, openingTotal);

            LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            rvBalanceAsOnDate.setLayoutManager(layoutManager);
            rvBalanceAsOnDate.setAdapter(adapter);

        }

        //fromDate
        String strFromDate = DateTime.GetDateFromTimeStampString(leave.getLeave_fromDate().getTime(),"dd MMMM yyyy",Constants.ConstaTimeZoneLocal);
        fromdate.setText(strFromDate);
        //toDate
        String strToDate = DateTime.GetDateFromTimeStampString(leave.getLeave_toDate().getTime(),"dd MMMM yyyy",Constants.ConstaTimeZoneLocal);
        todate.setText(strToDate);

        // Durations under 1, negatives included, count as a half day. A leave_for_day of 1.0 reads
        // as first half and anything else as second half. The to-date row is hidden and the title
        // set to the single-day label.
        if (leave.getDuration_leave_day() < 1 ) {

            if (leave.getLeave_for_day() == 1.0){
                leavedays.setText(getResources().getString(R.string.First_Half));
            }else {
                leavedays.setText(getResources().getString(R.string.Second_Half));
            }
            relativeLayout.setVisibility(View.GONE);
            dateTitle.setText(getResources().getString(R.string.day));

        }else if (leave.getDuration_leave_day() == 1.0){
            leavedays.setText("1");
            relativeLayout.setVisibility(View.GONE);
            dateTitle.setText(getResources().getString(R.string.day));
        }else if (leave.getDuration_leave_day() % 1 == 0) {

            int deductBalance = (int) leave.getDuration_leave_day();
            leavedays.setText(String.valueOf(deductBalance));


        }else {
            // Fractional durations such as 2.5 show as "2.5", with the to-date row visible and the
            // title switched to "from".
            float deductBalance = leave.getDuration_leave_day();
            leavedays.setText(String.valueOf(deductBalance));
            relativeLayout.setVisibility(View.VISIBLE);
            dateTitle.setText(getResources().getString(R.string.from));
        }


        // The last summary whose leave_id_fk matches the leave's type id sets the type text. This
        // overrides the master-based name set in onCreate.
        for (int i = 0 ; i < leave.getLeaveSumarry().size(); i++){

            if (leave.getLeaveSumarry().get(i).getLeave_id_fk() ==leave.getLeaveTypeId()){
                leavetype.setText(leave.getLeaveSumarry().get(i).getLeave_name());

            }

        }
        leavereason.setText(leave.getLeave_desc());
    }

    /**
     * Rebuilds the balance strip from every stored leave summary rather than from the leave's own
     * list, and replaces any adapter already set.
     */
    public void setLeaveCount() {

        Float balanceTotal = 0f, openingTotal = 0f;
        float openingbalanceTotal;
        List<LeaveSummary> leaveSummaries = new ArrayList<>();
        leaveSummaries = databaseHandler.getAllLeaveSummaryData();
        List<LeaveCount> itemsList = new ArrayList<>();

        LeaveCount leaveCount1 = new LeaveCount();
        leaveCount1.setLeaveType(getResources().getString(R.string.total));
        itemsList.add(leaveCount1);

        for (LeaveSummary hashData : leaveSummaries) {
            LeaveCount leaveCount = null;
            StringBuilder result = new StringBuilder();
            // Each summary is matched to its leave master by id. A summary with no master is left
            // out of the strip and the totals.
            LeaveMaster leaveMaster = databaseHandler.checkLeaveMasterId(hashData.getLeaveId());

            if (leaveMaster != null) {
                leaveCount = new LeaveCount();
                if (leaveMaster.getLeaveType().length() < 3) {
                    leaveCount.setLeaveType(leaveMaster.getLeaveType());
                } else {
                    // Longer leave names are shown as their initials
                    String arr[] = leaveMaster.getLeaveType().split(" ");
                    for (String w : arr) {
                        if (w.isEmpty()) continue;
                        result.append(w.charAt(0));

                        String originalString = leaveMaster.getLeaveType();

                        String[] words = originalString.split(" ");
                        String initials = "";

                        for (int i = 0; i < words.length; i++) {
                            if (words[i].isEmpty()) continue;
                            char ch = words[i].charAt(0);
                            System.out.println(ch);
                            initials = initials + String.valueOf(ch);
                        }
                        leaveCount.setLeaveType(result.toString());
                    }
                }
                leaveCount.setLeaveCount(hashData.getLeaveCount());
                // A row with a null total is dropped, and neither its balance nor its total counts
                // toward the sums.
                if (hashData.getTotal() != null) {
                    openingbalanceTotal = hashData.getTotal().floatValue();

                    leaveCount.setOpeningBalance(openingbalanceTotal);
                    itemsList.add(leaveCount);

                    balanceTotal = balanceTotal + hashData.getLeaveCount();
                    openingTotal = openingTotal + openingbalanceTotal;

                }
            }
        }
            // The adapter is set once after the loop. When there is no data, the strip still shows
            // the total row, with balance 0.
            LeaveCount leaveCount2 = new LeaveCount();
            leaveCount2.setLeaveType(getResources().getString(R.string.total));
            leaveCount2.setLeaveCount(balanceTotal);
            itemsList.set(0, leaveCount2);

            LeaveTypeCountAdapter adapter = new LeaveTypeCountAdapter(this, itemsList, openingTotal);

            LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            rvBalanceAsOnDate.setLayoutManager(layoutManager);
            rvBalanceAsOnDate.setAdapter(adapter);

    }

    /**
     * Saves the subordinate leave through databaseHandler with record state 2 and the given status,
     * using flag false.
     */
    public void confirmationDialog(final int leave_status){
        final List<Leave> tempLeaveList = new ArrayList<>();
        // Uses the shared expense confirmation layout with an approval question. Close and the
        // cross only dismiss the dialog, so subordinateLeave stays unchanged.
        final Dialog dialog = new Dialog(this);
        LayoutInflater inflater = getLayoutInflater();
        View dialogLayout = inflater.inflate(R.layout.expense_confirmation_dialog, null);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(dialogLayout);
        Button btnYes = dialogLayout.findViewById(R.id.bt_yes);
        Button btnClose = dialogLayout.findViewById(R.id.bt_close);
        TextView textMsg = dialogLayout.findViewById(R.id.textMsg);
        ImageView imgCross = dialogLayout.findViewById(R.id.exp_confirm_cross);
        textMsg.setText(getResources().getString(R.string.Are_you_sure_you_want_to_approve_this_leave_application));
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                subordinateLeave.setRecordState(2);
                subordinateLeave.setLeave_status(leave_status);
                tempLeaveList.add(subordinateLeave);
                databaseHandler.insertLeave(tempLeaveList, false);
                dialog.dismiss();
                finish();

            }
        });
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        imgCross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Asks for a rejection reason, then stores subordinateLeave with record state 2, the given
     * status and the reason.
     */
    public void rejectionDialog(final int leave_status) {
        final List<Leave> tempLeaveList = new ArrayList<>();
        final Dialog dialog = new Dialog(this);
        LayoutInflater inflater = getLayoutInflater();
        View dialogLayout = inflater.inflate(R.layout.expense_reject_reason_dialog, null);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(dialogLayout);
        final Button btnYes = dialogLayout.findViewById(R.id.bt_resubmit);
        // The confirm button starts gray, but it is not disabled until the text first changes.
        btnYes.setBackgroundResource(R.drawable.gray_background);

        Button btnClose = dialogLayout.findViewById(R.id.bt_discard);
        ImageView imgCross = dialogLayout.findViewById(R.id.exp_confirm_cross);
        final EditText ettext = dialogLayout.findViewById(R.id.et_reject_reason);
        ettext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // More than 2 characters gives the active background, and 2 or fewer turns it gray
                // again. afterTextChanged applies the same limit to enabling the button.
                if (s.length() > 2) {
                    btnYes.setBackgroundResource(R.drawable.button_bakground);
                } else {
                    btnYes.setBackgroundResource(R.drawable.gray_background);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

                boolean canRequest = ettext.getText().toString().length() > 2;
                btnYes.setEnabled(canRequest);

            }
        });
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The reporting head name saved with the leave is the first name of the user with
                // subordinateLeave's user id. It is an empty string when there is no such user or
                // no first name.
                User user = databaseHandler.getUserDetails(subordinateLeave.getUserId());

                // The click check needs more than 3 characters. So "abc" enables the button but
                // still shows the length toast, and "abcd" is saved.
                if (ettext.getText().toString().equals("") || ettext.getText().toString().length() <= 3) {
                    CommonValues.showCustomToast(  context, getResources().getString(R.string.rejctd_reason_length));
                } else {
                    subordinateLeave.setRecordState(2);
                    subordinateLeave.setLeave_status(leave_status);
                    subordinateLeave.setRejectedReason(ettext.getText().toString());
                    if (user != null) {
                        String reportingHeadName = user.getUserFirstName() != null ? user.getUserFirstName() : "";
                        subordinateLeave.setReportHeadName(reportingHeadName);
                    } else {
                        subordinateLeave.setReportHeadName("");
                    }
                    tempLeaveList.add(subordinateLeave);
                    databaseHandler.insertLeave(tempLeaveList, false);
                    dialog.dismiss();
                    finish();
                }

            }

        });

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        imgCross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();

    }

    /**
     * Explains why approve or reject is refused: status 2 shows the already approved message and
     * status 3 the already rejected one. Any other status gets only the title. Because the dialog
     * is not cancelable, the close button is the only way out.
     */
    public void errorDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.error);

         if (subordinateLeave.getLeave_status() == 2)
            builder.setMessage(R.string.This_operation_not_allowed_leave_already_approved);
        else if (subordinateLeave.getLeave_status() == 3)
            builder.setMessage(R.string.This_operation_not_allowed_leave_already_rejected);


        builder.setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * Appends one attachment thumbnail to the attachment area. The size is 300 by 150 dp with a 4
     * dp margin, so at density 2.0 it is 600 by 300 px with 8 px margins.
     */
    private void setImageAttachments(final String imageUrl) {

        final float scale = this.getResources().getDisplayMetrics().density;
        final int width = ((int) (300 * scale));
        final int height = ((int) (150 * scale));

        ImageView imageView = new ImageView(getApplicationContext());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, (height));
        imageView.setLayoutParams(lp);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        float margin = 4 * this.getResources().getDisplayMetrics().density;
        int m = (int) margin;

        // These params, with margins, are the ones addView applies, replacing the plain size set
        // on the view above.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, (height));
        layoutParams.setMargins(m, m, m, m);

        // Shows a loading drawable until the image arrives and an error drawable if it fails,
        // cropped to the fixed size.
        Glide.with(context).asBitmap().load(imageUrl)
                .apply(new RequestOptions().error(R.drawable.image_error_loading).placeholder(R.drawable.image_loading).centerCrop())
                .into(imageView);

        imagesAttachLayout.addView(imageView, layoutParams);
    }
}
