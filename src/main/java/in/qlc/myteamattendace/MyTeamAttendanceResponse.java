/*
 * The public fields follow the reply's nesting: status at the top, and the list under
 * result.attendanceMyTeam. Either is null when its key is missing.
 */
package in.qlc.myteamattendace;

import java.util.List;

/**
 * Reply of the team member's attendance-detail call.
 */
public class MyTeamAttendanceResponse {

    public String status;
    public Result result;

    public Result getResult() {
        return result;
    }

    public static class Result {

        public List<AttendanceMyTeam> attendanceMyTeam;

        public List<AttendanceMyTeam> getAttendanceMyTeam() {
            return attendanceMyTeam;
        }
    }
}
