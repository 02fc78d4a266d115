/*
 * Wraps a list of Attendance database-table rows. The field is package-private, so classes in this
 * package can also reach it directly.
 */
package in.qlc.model;

import java.util.List;

public class MonthlyAttendance {
    List<in.qlc.DatabaseTables.Attendance> Attendance;

    public List<in.qlc.DatabaseTables.Attendance> getAttendance() {
        return Attendance;
    }

    public void setAttendance(List<in.qlc.DatabaseTables.Attendance> attendance) {
        Attendance = attendance;
    }
}
