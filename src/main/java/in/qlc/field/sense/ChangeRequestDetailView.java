/*
 * Shows one attendance change request, read from the "attendance" Parcelable in the launching
 * intent. It sets up a custom action bar with a title and a close icon that acts as the back
 * button, then fills the text views through init. The requested-times section depends on which
 * punch the request names, and the numeric status is turned into a label.
 */
package in.qlc.field.sense;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import in.qlc.fieldsense.DatabaseHandler;
import in.qlc.fieldsense.R;
import in.qlc.model.Attendance;

public class ChangeRequestDetailView extends AppCompatActivity {
    TextView txt_reportHead,txt_request,txt_originalPunchin,txt_originalPunchout;
    TextView txt_requestedPunchIn,txt_requestedPunchout;
    TextView txt_requestedReson;
    TextView txt_department;
    TextView txt_status;
    in.qlc.DatabaseTables.Attendance details;

    /**
     * These three are filled from the intent extras in onCreate; Bundle.getInt gives 0 and
     * getString gives null when a key is absent.
     */
    int checkFromSource = 0;
    String attendId;
    Attendance attendance;
    in.qlc.DatabaseTables.Attendance attendancenew;

    DatabaseHandler databaseHandler;
    int notificationId;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The custom bar is inflated and attached before setContentView, and its parent Toolbar's
        // insets are zeroed so the custom view spans the full width.
        View view = inflater.inflate(R.layout.actionbar_apply_for_leave,
                null);
        ActionBar.LayoutParams layout = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT);

        getSupportActionBar().setDisplayOptions(
                getSupportActionBar().DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(view, layout);

        Toolbar parent = (Toolbar) view.getParent();
        parent.setContentInsetsAbsolute(0, 0);

        TextView txt = parent.findViewById(R.id.txt);

        txt.setText(getResources().getString(R.string.ChangeRequest));

        ImageView cancel_leave = view.findViewById(R.id.cancel_leave);
        cancel_leave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });


        setContentView(R.layout.layout_changerequest_detail);
        txt_reportHead = findViewById(R.id.txt_reportingHead);
        txt_request =findViewById(R.id.txt_requestDes);
        txt_requestedPunchIn = findViewById(R.id.txt_requestedPunchIn);
        txt_requestedPunchout = findViewById(R.id.txt_requestpunchout);
        txt_originalPunchin =findViewById(R.id.txt_originalPunchIN);
        txt_originalPunchout = findViewById(R.id.txt_originalPunchOut);
        txt_requestedReson =findViewById(R.id.txt_reson);
        txt_status =findViewById(R.id.txt_status);
        txt_department =findViewById(R.id.txt_department);

        databaseHandler = new DatabaseHandler(this);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null)
        {
            checkFromSource = bundle.getInt("fromAttendanceNotiClick");
            notificationId = bundle.getInt("notificationId");
            attendId = bundle.getString("attendID");
        }
         // init reads every displayed value from this object, so the extra has to be present.
         attendance = bundle.getParcelable("attendance");
        init();
    }

    /**
     * Fills the same fields as init, but sets the status text only when status is 2 (Approved) and
     * leaves it unchanged otherwise.
     */
    private void initForNoti()
    {
        txt_reportHead.setText(attendance.reportHead);
        if(attendance.requestedReson!=null)
        {
            // A request naming "Both", or an empty one, shows both requested times. Any other
            // value containing "In" is a punch-in request, and everything else is treated as a
            // punch-out request, with "-" in the time not asked for.
            if(attendance.requestedReson.equals("Both") || attendance.requestedReson.equals(""))
            {
                txt_request.setText("Punch In & Punch Out");
                txt_requestedPunchIn.setText(attendance.newPunchInTime);
                txt_requestedPunchout.setText(attendance.newPunchOutTime);
            }
            else if(attendance.requestedReson.contains("In"))
            {
                txt_request.setText("Punch In");
                txt_requestedPunchIn.setText(attendance.newPunchInTime);
                txt_requestedPunchout.setText("-");
            }
            else
            {
                txt_request.setText("Punch Out");
                txt_requestedPunchIn.setText("-");
                txt_requestedPunchout.setText(attendance.newPunchOutTime);
            }
        }
        else
            txt_request.setText(attendance.requestedReson);

        txt_originalPunchin.setText(attendance.punchInTime);
        txt_originalPunchout.setText(attendance.punchOutTime);
        txt_department.setText(attendance.department);
        txt_requestedReson.setText(attendance.reason!=null?attendance.reason:"");

        if(attendance.status==2)
            txt_status.setText("Approved");

    }
    /**
     * Copies the parcelled request into the views; the original punch times, department and reason
     * are shown whatever kind of request it is.
     */
    private void init()
    {
        txt_reportHead.setText(attendance.reportHead);
        if(attendance.requestedReson!=null)
        {
            if(attendance.requestedReson.equals("Both") || attendance.requestedReson.equals(""))
            {
                txt_request.setText("Punch In & Punch Out");
                txt_requestedPunchIn.setText(attendance.newPunchInTime);
                txt_requestedPunchout.setText(attendance.newPunchOutTime);
            }
            else if(attendance.requestedReson.contains("In"))
            {
                txt_request.setText("Punch In");
                txt_requestedPunchIn.setText(attendance.newPunchInTime);
                txt_requestedPunchout.setText("-");
            }
            else
            {
                txt_request.setText("Punch Out");
                txt_requestedPunchIn.setText("-");
                txt_requestedPunchout.setText(attendance.newPunchOutTime);
            }
        }
        else
            txt_request.setText(attendance.requestedReson);

        txt_originalPunchin.setText(attendance.punchInTime);
        txt_originalPunchout.setText(attendance.punchOutTime);
        txt_department.setText(attendance.department);
        // A missing reason is shown as an empty string rather than passing null to setText.
        txt_requestedReson.setText(attendance.reason!=null?attendance.reason:"");

        // Status 1 shows Pending, 2 shows Approved, and any other value, such as 0 or 3, shows
        // Rejected.
        if(attendance.status==1)
            txt_status.setText("Pending");
        else if(attendance.status==2)
            txt_status.setText("Approved");
        else
            txt_status.setText("Rejected");

    }
}
