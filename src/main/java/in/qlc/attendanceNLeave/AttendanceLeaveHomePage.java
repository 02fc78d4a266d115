/*
 * Shows the attendance_leave_home layout and, on first creation only, adds a Dashboard fragment
 * into dashboard_frame.
 */
package in.qlc.attendanceNLeave;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import in.qlc.attendanceNLeave.dashboard.Dashboard;
import in.qlc.fieldsense.R;

public class AttendanceLeaveHomePage extends AppCompatActivity {

    public AttendanceLeaveHomePage() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.attendance_leave_home);
        // When the state is being restored, the FragmentManager re-creates the existing Dashboard,
        // so adding another here would stack a duplicate.
        if (savedInstanceState != null) return;
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Dashboard frag_dashBoard = new Dashboard();
        fragmentTransaction.add(R.id.dashboard_frame, frag_dashBoard);
        fragmentTransaction.commit();

    }
}
