/*
 * Run as a standalone Java program, it has ORMLite write its table configuration file,
 * ormlite_config.txt, for the entity classes listed in classes. writeConfigFile reads the
 * persistence annotations of each class and writes one table entry for each. A class left out of
 * the array gets no entry in the generated file. Database or file errors propagate out of main as
 * SQLException or IOException.
 */
package in.qlc.fieldsense;

import com.j256.ormlite.android.apptools.OrmLiteConfigUtil;

import in.qlc.DatabaseTables.AlphaAttendance;
import in.qlc.DatabaseTables.AppLaunchDetails;
import in.qlc.DatabaseTables.Attendance;
import in.qlc.DatabaseTables.Customers;
import in.qlc.DatabaseTables.DummyAttendance;
import in.qlc.DatabaseTables.DummyForm;
import in.qlc.DatabaseTables.DummyLeave;
import in.qlc.DatabaseTables.DummyVisits;
import in.qlc.DatabaseTables.FormList;
import in.qlc.DatabaseTables.FormsMeSection;
import in.qlc.DatabaseTables.HolidayMaster;
import in.qlc.DatabaseTables.Leave;
import in.qlc.DatabaseTables.LeaveImages;
import in.qlc.DatabaseTables.LeaveMaster;
import in.qlc.DatabaseTables.LeaveSummary;
import in.qlc.DatabaseTables.Shift;
import in.qlc.DatabaseTables.Shift_WeekOff;
import in.qlc.DatabaseTables.TimeInTimeOut;
import in.qlc.DatabaseTables.VisitActivity;
import in.qlc.DatabaseTables.Visits;
import in.qlc.DatabaseTables.eventArray;
import in.qlc.forms.AdminForms;
import in.qlc.model.DummyNote;
import in.qlc.model.Note;
import in.qlc.model.PunchIn;
import in.qlc.model.SendLocation;
import in.qlc.model.Territory;
import in.qlc.model.Time;
import in.qlc.model.appointments.Appointments;
import in.qlc.model.customer.Customer;
import in.qlc.model.customer.contact.CustomerContact;
import in.qlc.model.purpose.Purpose;
import in.qlc.model.purpose.PurposeList;
import in.qlc.model.report.expense.CreateExpense;
import in.qlc.model.report.expense.NewExpense;
import in.qlc.model.report.expense.NewImageExpense;
import in.qlc.model.user.User;

import java.io.IOException;
import java.sql.SQLException;

public class DatabaseConfigUtil extends OrmLiteConfigUtil {
    /**
     * Two classes named User and two named Purpose come from different packages. The imported ones
     * are written by simple name, and the in.qlc.DatabaseTables versions are written with their
     * full package name to avoid the clash.
     */
    static Class[] classes = new Class[]{

            Appointments.class,
            Time.class,
            Customer.class,
            Purpose.class,
            PurposeList.class,
            CreateExpense.class,
            User.class,
            TimeInTimeOut.class,
            PunchIn.class,
            SendLocation.class,
            AdminForms.class,

            in.qlc.DatabaseTables.User.class,
            AppLaunchDetails.class,
            Attendance.class,
            Customers.class,
            Territory.class,
            Note.class,
            CustomerContact.class,
            Visits.class,
            VisitActivity.class,
            in.qlc.DatabaseTables.Purpose.class,
            NewExpense.class,
            NewImageExpense.class,
            Shift_WeekOff.class,
            Shift.class,
            LeaveMaster.class,
            Leave.class,
            LeaveImages.class,
            LeaveSummary.class,
            HolidayMaster.class,
            FormList.class,
            FormsMeSection.class,
            eventArray.class,

            DummyAttendance.class,
            DummyForm.class,
            DummyVisits.class,
            AlphaAttendance.class,
            DummyNote.class,
            DummyLeave.class



    };

    public static void main(String[] args) throws SQLException, IOException {
        // The array is passed as a whole, so adding an entity means adding its class here and
        // running main again to regenerate the file.
        writeConfigFile("ormlite_config.txt", classes);
    }

}
