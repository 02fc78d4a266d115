/*
 * Shows one team member's attendance change request for a single date and lets the viewer approve
 * or reject it. onCreate reads the member's details from the launching intent, then initWigdets
 * binds the views, loads the avatar and starts a GET. The GET callback stores the parsed
 * MyTeamAttendanceResponse in a field and, on success, SetChangeRequestDetail fills the screen
 * from the first attendance record. The approve and reject buttons open dialogs that read that
 * same cached response, build an ApproveRejectAttendance payload, send it through
 * ApporoveRejectList as a PUT and close the activity, so they depend on the GET having completed
 * first.
 */
package in.qlc.field.sense;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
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
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.google.gson.Gson;

import in.qlc.custom.controls.RoundedImageView;
import in.qlc.fieldsense.R;
import in.qlc.model.ApproveRejectAttendance;
import in.qlc.myteamattendace.AttendanceMyTeam;
import in.qlc.myteamattendace.MyTeamAttendanceResponse;
import in.qlc.utils.CircularProgressBar;
import in.qlc.utils.CommonValues;
import in.qlc.utils.Constants;
import in.qlc.utils.DateTime;
import in.qlc.utils.GetServiceCall;

import java.util.TimeZone;

import org.json.JSONObject;

public class MyTeamUserChangeRequestActivity extends AppCompatActivity implements View.OnClickListener {
    Toolbar toolbar_MyteamUser;
    ImageView img_close;
    RoundedImageView img_user;
    Button btn_approve,btn_reject;
    TextView txt_userName,txt_userRank,txt_countLate,txt_countHalfDay;
    TextView txt_countAbsent,txt_reportHead;
    TextView txt_department,txt_request;
    TextView txt_originalPunchout,txt_originalPunchin;
    TextView txt_requestedPunchIn,txt_requestedPunchout,txt_requestedReson;
    CircularProgressBar circularProgress;
    /**
     * Filled from intent extras in onCreate; UserID and RequestDate also form the GET path and the
     * payload date.
     */
    int UserID,UserRate,UserRank;
    String Username,RequestDate,UserProfile;
    Context context;
    private String TAG="MyteamUserChangeRequest";
    /**
     * Written by the GET callback and read by both dialogs; it stays null until a response has
     * been parsed.
     */
    MyTeamAttendanceResponse myTeamAttendanceResponse;
    /**
     * Created in initWigdets and used only by the dialogs to turn punch time strings into long
     * timestamps.
     */
    private DateTime dateTime;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myteam_userattendanceview);
        // Bundle.getInt returns 0 and getString returns null for a missing key, so a missing extra
        // shows up as user 0 or a null date in the request URL.
        Bundle bundle = getIntent().getExtras();
        UserID = bundle.getInt("Userid");
        UserRate = bundle.getInt("UserRate");
        UserRank = bundle.getInt("UserRank");
        Username = bundle.getString("Username");
        RequestDate = bundle.getString("RequestDate");
        UserProfile=bundle.getString("UserProfile");
        // All view binding, display setup and the initial network request happen inside this call.
        initWigdets();
    }

    private void initWigdets() {
        try{
            toolbar_MyteamUser = findViewById(R.id.toolbar_MyteamUser);
            img_close = findViewById(R.id.img_close);
            img_user = findViewById(R.id.img_user);
            txt_userRank = findViewById(R.id.txt_userRank);
            txt_userName = findViewById(R.id.txt_userName);
            txt_countLate = findViewById(R.id.txtcountLate);
            txt_countHalfDay = findViewById(R.id.txtcounthalfday);
            txt_countAbsent = findViewById(R.id.txtcountAbsent);
            txt_reportHead = findViewById(R.id.txt_reportingHead);
            txt_department = findViewById(R.id.txt_department);
            txt_request = findViewById(R.id.txt_request);
            txt_requestedPunchIn = findViewById(R.id.txt_requestedPunchIn);
            txt_requestedPunchout = findViewById(R.id.txt_requestpunchout);

            txt_originalPunchin = findViewById(R.id.txt_originalPunchIN);
            txt_originalPunchout = findViewById(R.id.txt_originalPunchOut);

            txt_requestedReson = findViewById(R.id.txt_reason);
            btn_approve = findViewById(R.id.btn_approve);
            btn_reject = findViewById(R.id.btn_reject);
           // Assigned before the Glide and ContextCompat calls below, which read it.
           context = this;
           dateTime=new DateTime();
            // Glide loads the profile URL as a bitmap, showing ic_error as the placeholder,
            // center-cropped; setResource then wraps the bitmap in a circular drawable rather than
            // setting it directly.
            Glide.with(context).asBitmap().load(UserProfile).apply(new RequestOptions().placeholder(R.drawable.ic_error).centerCrop()).into(new BitmapImageViewTarget(img_user) {
                @Override
                protected void setResource(Bitmap resource) {
                    RoundedBitmapDrawable circularBitmapDrawable =
                            RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                    circularBitmapDrawable.setCircular(true);
                    img_user.setImageDrawable(circularBitmapDrawable);
                }
            });

            circularProgress = findViewById(R.id.circularProgress);
            // UserRate comes straight from the intent and is drawn as the progress value of the
            // ring.
            circularProgress.setProgress(UserRate);
            circularProgress.setTextColor(ContextCompat.getColor(context,R.color.dark));
            circularProgress.setProgressColor(ContextCompat.getColor(context,R.color.green));
            circularProgress.setTextSize(35);
            circularProgress.setProgressWidth(7);
            txt_userName.setText(Username);
            // The leading space concatenation turns the int rank into a string, so rank 3 is shown
            // as " 3".
            txt_userRank.setText(" "+UserRank);
            btn_approve.setOnClickListener(this);
            btn_reject.setOnClickListener(this);
            // The close icon gets its own listener that performs back navigation instead of using
            // this activity's onClick.
            img_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });

           // Started last, because the response callback writes into the views bound above.
           getUserdetailAttendanceCall();
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    private void getUserdetailAttendanceCall() {
        // The user id and the raw request date string are appended as path segments, so user 42
        // produces "mobileshift/getUserDetailAttendance/42/" followed by the date.
        String Url = "mobileshift/getUserDetailAttendance/"+UserID+"/"+RequestDate;
        GetServiceCall getServiceCall= new GetServiceCall(context,Url,GetServiceCall.TYPE_JSONOBJECT,GetServiceCall.TYPE_GET,true, Request.Priority.IMMEDIATE){
            @Override
            public void response(String response) {
                super.response(response);
                DebugFile.generateFieldSenseDebugLog(TAG+" UploadPunchEntry response "+response);
                // The parsed response is stored in the field whatever its status, so the dialogs
                // can later read a non-success response too.
                myTeamAttendanceResponse=new Gson().fromJson(response,MyTeamAttendanceResponse.class);
                try {
                    // Only a status equal to SUCCESS, ignoring case, fills the screen; any other
                    // status leaves the fields empty. A null status or missing data throws here
                    // and is caught below.
                    if (myTeamAttendanceResponse.status.equalsIgnoreCase("SUCCESS")) {
                       SetChangeRequestDetail(myTeamAttendanceResponse);

                      }

                } catch (Exception ex){
                    ex.printStackTrace();

                }
            }

            @Override
            public void error(VolleyError error) {
                // Errors are handed to the base class only; the screen stays unfilled.
                super.error(error);
            }
        };

        getServiceCall.start();
    }

    /**
     * Every value shown comes from element 0 of the attendance list; any further records are
     * ignored.
     */
    private void SetChangeRequestDetail(MyTeamAttendanceResponse myTeamAttendanceResponse) {
           txt_countHalfDay.setText(myTeamAttendanceResponse.getResult().getAttendanceMyTeam().get(0).halfday.toString());
           txt_countLate.setText(myTeamAttendanceResponse.getResult().getAttendanceMyTeam().get(0).lateMark.toString());
           txt_countAbsent.setText(myTeamAttendanceResponse.getResult().getAttendanceMyTeam().get(0).absent.toString());
           txt_reportHead.setText(myTeamAttendanceResponse.getResult().getAttendanceMyTeam().get(0).reportHead);
           txt_department.setText(myTeamAttendanceResponse.getResult().getAttendanceMyTeam().get(0).department);

            // The request type is picked by string matching: exactly "Both" shows both new times,
            // otherwise any value containing "In" (case-sensitive) shows only the new punch-in,
            // and everything else is treated as a punch-out request. For example, "Punch In" takes
            // the second branch and "Out" takes the last one.
            if(myTeamAttendanceResponse.getResult().getAttendanceMyTeam().get(0).requestedReson.equals("Both")){
                txt_request.setText("Punch In & Punch Out");
                txt_requestedPunchIn.setText(myTeamAttendanceResponse.getResult().getAttendanceMyTeam().get(0).newPunchInTime);
                txt_requestedPunchout.setText(myTeamAttendanceResponse.getResult().getAttendanceMyTeam().get(0).newPunchOutTime);

            }else if(myTeamAttendanceResponse.getResult().getAttendanceMyTeam().get(0).requestedReson.contains("In")){
                txt_request.setText("Punch In");
                txt_requestedPunchIn.setText(myTeamAttendanceResponse.getResult().getAttendanceMyTeam().get(0).newPunchInTime);
                // A dash marks the side of the punch that is not being changed.
                txt_requestedPunchout.setText("-");

            } else{
                txt_request.setText("Punch Out");
                txt_requestedPunchout.setText(myTeamAttendanceResponse.getResult().getAttendanceMyTeam().get(0).newPunchOutTime);
                txt_requestedPunchIn.setText("-");
            }


        // The original punch times are shown for every request type, next to the requested ones.
        txt_originalPunchin.setText(myTeamAttendanceResponse.getResult().getAttendanceMyTeam().get(0).punchInTime);
        txt_originalPunchout.setText(myTeamAttendanceResponse.getResult().getAttendanceMyTeam().get(0).punchOutTime);

        // A null reason is shown as an empty string instead of being passed to setText.
        txt_requestedReson.setText(myTeamAttendanceResponse.getResult().getAttendanceMyTeam().get(0).reason==null?"":myTeamAttendanceResponse.getResult().getAttendanceMyTeam().get(0).reason);
   }

    @Override
    public void onClick(View v) {
        // The approve and reject buttons are registered with this listener in initWigdets.
        switch (v.getId()) {

            case R.id.btn_approve: {
                ApproveRequest();
                break;
            }

            case R.id.btn_reject: {
                RejectRequest();
                break;
            }

            case R.id.img_close: {
                finish();
                break;
            }
        }
    }

    private void ApproveRequest() {
        final Dialog builder = new Dialog(MyTeamUserChangeRequestActivity.this);
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.expense_confirmation_dialog, null);
        // A transparent window background lets the dialog layout's own background shape show
        // through.
        builder.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        builder.setContentView(view);
        final Button button_yes = view.findViewById(R.id.bt_yes);
        Button btnClose = view.findViewById(R.id.bt_close);
        TextView errorMsg = view.findViewById(R.id.textMsg);
        ImageView close = view.findViewById(R.id.exp_confirm_cross);
        errorMsg.setText(getResources().getString(R.string.Are_you_sure_you_want_to_approve_change_req));

    button_yes.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try{
                // The device's default time zone ID is sent with an approval so the server can
                // interpret the timestamps.
                TimeZone timeZone=TimeZone.getDefault();
                // When the list is null a toast is shown instead. An empty list makes get(0)
                // throw, which the catch below only prints.
                if(myTeamAttendanceResponse.getResult().getAttendanceMyTeam()!=null){
              AttendanceMyTeam attendanceMyTeam =myTeamAttendanceResponse.getResult().getAttendanceMyTeam().get(0);
                    ApproveRejectAttendance approveRejectAttendance =new ApproveRejectAttendance();
                    approveRejectAttendance.setAttendanceId(attendanceMyTeam.getAttendanceId());
                    // An approval uses the fixed admin reason "Approve" and change-request flag 2;
                    // a rejection uses the typed text and flag 0.
                    approveRejectAttendance.setAdminReason("Approve");
                    approveRejectAttendance.setIsChangeRequested(2);
                    approveRejectAttendance.setUserId(attendanceMyTeam.getUserId());
                    // Each time string is the request date plus a space plus the stored time, for
                    // example the date followed by " 09:15 AM". DateTime converts it using the
                    // 12-hour pattern with an AM/PM marker, the 24-hour pattern and the time zone
                    // constant, which are all passed through as given.
                    String InTime = RequestDate + " " + attendanceMyTeam.punchInTime;
                    long InPunchTime = dateTime.getTimeStampFromStringDate(InTime, "yyyy-MM-dd hh:mm aa", "yyyy-MM-dd HH:mm", Constants.ConstaTimeZoneLocal);
                    String InNewTime = RequestDate + " " + attendanceMyTeam.newPunchInTime;
                    long InPunchNewTime = dateTime.getTimeStampFromStringDate(InNewTime, "yyyy-MM-dd hh:mm aa", "yyyy-MM-dd HH:mm", Constants.ConstaTimeZoneLocal);
                    approveRejectAttendance.setPunchInTime(InPunchTime);
                    approveRejectAttendance.setNewPunchInTime(InPunchNewTime);

                    String OutTime = RequestDate + " " + attendanceMyTeam.punchOutTime;
                    long OutPunchTime = dateTime.getTimeStampFromStringDate(OutTime, "yyyy-MM-dd hh:mm aa", "yyyy-MM-dd HH:mm", Constants.ConstaTimeZoneLocal);
                    String OutNewTime = RequestDate + " " + attendanceMyTeam.newPunchOutTime;
                    long OutPunchNewTime = dateTime.getTimeStampFromStringDate(OutNewTime, "yyyy-MM-dd hh:mm aa", "yyyy-MM-dd HH:mm", Constants.ConstaTimeZoneLocal);
                    approveRejectAttendance.setPunchOutTime(OutPunchTime);
                    approveRejectAttendance.setNewPunchOutTime(OutPunchNewTime);
                    approveRejectAttendance.setTimeZone(timeZone.getID());
                    approveRejectAttendance.setCalDate(RequestDate);
                    // The payload is sent and the activity finishes straight away, without waiting
                    // for the PUT response; that callback only logs the result.
                    ApporoveRejectList(approveRejectAttendance);
                    builder.dismiss();
                    finish();
                 }else {
                    // Shown when the attendance list is absent, so nothing is sent.
                    CommonValues.showCustomToast(context,getResources().getString(R.string.api_timeout_image_downloaded));
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    });
    // Both the close button and the cross only dismiss the dialog; nothing is sent.
    btnClose.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
              builder.dismiss();
        }
    });
    close.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            builder.dismiss();
        }
    });

        builder.show();
    }

    private void RejectRequest() {
        final Dialog builder = new Dialog(MyTeamUserChangeRequestActivity.this);
        LayoutInflater inflater = getLayoutInflater();
        // The reject dialog uses a separate layout containing a reason field.
        View view = inflater.inflate(R.layout.expense_reject_reason_dialog, null);
        builder.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        builder.setContentView(view);
        final Button Resubmit = view.findViewById(R.id.bt_resubmit);
        // The submit button starts with the gray background until enough reason text is typed.
        Resubmit.setBackgroundResource(R.drawable.gray_background);
        Button discard = view.findViewById(R.id.bt_discard);
        ImageView close = view.findViewById(R.id.exp_confirm_cross);
        final EditText edtreason=view.findViewById(R.id.et_reject_reason);

        edtreason.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // More than 2 characters switches to the active background; the style is updated
                // on every keystroke.
                if(s.length() > 2){
                    Resubmit.setBackgroundResource(R.drawable.button_bakground);
                } else {
                    Resubmit.setBackgroundResource(R.drawable.gray_background);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The button is enabled for more than 2 characters, but the click handler requires
                // more than 3. So "abc" enables the button yet clicking it shows the reason-length
                // toast, while "abcd" is sent.
                boolean bValid = false;
                if(edtreason.getText().toString().length() > 2)
                    bValid = true;
                Resubmit.setEnabled(bValid);
            }
        });

        Resubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 try{
                      if(myTeamAttendanceResponse.getResult().getAttendanceMyTeam()!=null){
                         // The length check already rules out the empty string, so the first
                         // condition never decides the result on its own.
                         if(!(edtreason.getText().toString().equals("")) && edtreason.getText().toString().length()>3){
                             AttendanceMyTeam attendanceMyTeam =myTeamAttendanceResponse.getResult().getAttendanceMyTeam().get(0);
                             ApproveRejectAttendance approveRejectAttendance =new ApproveRejectAttendance();
                             approveRejectAttendance.setAttendanceId(attendanceMyTeam.getAttendanceId());
                             // The typed text becomes the admin reason, and the flag 0 marks the
                             // request as rejected.
                             approveRejectAttendance.setAdminReason(edtreason.getText().toString());
                             approveRejectAttendance.setIsChangeRequested(0);
                             approveRejectAttendance.setUserId(attendanceMyTeam.getUserId());
                             // The timestamps are built exactly as in the approve dialog, from the
                             // request date and the stored punch times.
                             String InTime = RequestDate + " " + attendanceMyTeam.punchInTime;
                             long InPunchTime = dateTime.getTimeStampFromStringDate(InTime, "yyyy-MM-dd hh:mm aa", "yyyy-MM-dd HH:mm", Constants.ConstaTimeZoneLocal);
                             String InNewTime = RequestDate + " " + attendanceMyTeam.newPunchInTime;
                             long InPunchNewTime = dateTime.getTimeStampFromStringDate(InNewTime, "yyyy-MM-dd hh:mm aa", "yyyy-MM-dd HH:mm", Constants.ConstaTimeZoneLocal);
                             approveRejectAttendance.setPunchInTime(InPunchTime);
                             approveRejectAttendance.setNewPunchInTime(InPunchNewTime);

                             String OutTime = RequestDate + " " + attendanceMyTeam.punchOutTime;
                             long OutPunchTime = dateTime.getTimeStampFromStringDate(OutTime, "yyyy-MM-dd hh:mm aa", "yyyy-MM-dd HH:mm", Constants.ConstaTimeZoneLocal);
                             String OutNewTime = RequestDate + " " + attendanceMyTeam.newPunchOutTime;
                             long OutPunchNewTime = dateTime.getTimeStampFromStringDate(OutNewTime, "yyyy-MM-dd hh:mm aa", "yyyy-MM-dd HH:mm", Constants.ConstaTimeZoneLocal);
                             approveRejectAttendance.setPunchOutTime(OutPunchTime);
                             approveRejectAttendance.setNewPunchOutTime(OutPunchNewTime);
                             // No time zone is set on the reject payload, unlike the approval
                             // payload.
                             approveRejectAttendance.setCalDate(RequestDate);
                             // As with approval, the dialog closes and the activity finishes as
                             // soon as the request is started.
                             ApporoveRejectList(approveRejectAttendance);
                             builder.dismiss();
                             finish();
                         } else {
                             // Shown when the reason has 3 characters or fewer.
                             CommonValues.showCustomToast(context,getResources().getString(R.string.rejctd_reason_length));
                         }
                      }else {
                               CommonValues.showCustomToast(context,getResources().getString(R.string.api_timeout_image_downloaded));
                      }
                 } catch (Exception ex){
                     ex.printStackTrace();

                 }

            }
        });
        discard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
            }
        });

        builder.show();

    }

    /**
     * The payload is serialized by Gson and re-parsed into a JSONObject, since GetServiceCall
     * takes the body in that form. A parsing failure is caught and printed, and nothing is sent.
     */
    private void ApporoveRejectList(ApproveRejectAttendance approveRejectAttendance) {
        // Without a network only a toast is shown and the request is dropped, even though the
        // caller finishes the activity anyway.
        if (Constants.isNetworkAvailable(context)) {
            try {
                String body = new Gson().toJson(approveRejectAttendance);
                JSONObject jsonObject = new JSONObject(body);
                DebugFile.generateFieldSenseDebugLog(TAG + "Approve/Reject Change request body" + jsonObject.toString());
                // A PUT to the shared approve/reject endpoint; approval and rejection differ only
                // in the payload fields.
                GetServiceCall getServiceCall = new GetServiceCall(context, "mobileshift/approveRejectRequest", GetServiceCall.TYPE_JSONOBJECT, GetServiceCall.TYPE_PUT, jsonObject, true, Request.Priority.IMMEDIATE) {
                    @Override
                    public void response(String response) {
                        super.response(response);
                        // The response is written to logcat and the debug file but not parsed, so
                        // a failed update produces no message to the user.
                        Log.d("Response", "" + response);
                        DebugFile.generateFieldSenseDebugLog(TAG+" Approve/Reject change req Response" + response);
                    }

                    @Override
                    public void error(VolleyError error) {
                        super.error(error);
                    }
                };
                getServiceCall.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            CommonValues.showCustomToast(context, getResources().getString(R.string.NoInternet));
        }
    }
}
