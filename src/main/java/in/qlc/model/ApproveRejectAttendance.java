/*
 * Holds one attendance change request: the attendance and user ids, the date as text, the recorded
 * punch-in and punch-out times next to the new ones, an int change flag, the admin reason and a
 * time zone name. It is a bare bean with a getter and setter per field and no logic.
 */
package in.qlc.model;

public class ApproveRejectAttendance {
    private String adminReason;
    private int attendanceId;
    private String calDate;
    /**
     * This is an int flag rather than a boolean, and like the other primitives it reads 0 until
     * set.
     */
    private int isChangeRequested;
    /**
     * Times are longs here, while Attendance keeps its punch times as strings, so values move
     * between the two only by conversion.
     */
    private long newPunchInTime;
    private long newPunchOutTime;
    private long punchInTime;
    private long punchOutTime;
    private String timeZone;
    private int userId;

    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(String TimeZone) {
        this.timeZone = TimeZone;
    }

    public int getIsChangeRequested() {
        return this.isChangeRequested;
    }

    public void setIsChangeRequested(int isChangeRequested) {
        this.isChangeRequested = isChangeRequested;
    }

    public long getNewPunchInTime() {
        return this.newPunchInTime;
    }

    public void setNewPunchInTime(long newPunchInTime) {
        this.newPunchInTime = newPunchInTime;
    }

    public long getPunchOutTime() {
        return this.punchOutTime;
    }

    public void setPunchOutTime(long punchOutTime) {
        this.punchOutTime = punchOutTime;
    }

    public long getNewPunchOutTime() {
        return this.newPunchOutTime;
    }

    public void setNewPunchOutTime(long newPunchOutTime) {
        this.newPunchOutTime = newPunchOutTime;
    }

    public long getPunchInTime() {
        return this.punchInTime;
    }

    public void setPunchInTime(long punchInTime) {
        this.punchInTime = punchInTime;
    }

    public int getUserId() {
        return this.userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getCalDate() {
        return this.calDate;
    }

    public void setCalDate(String calDate) {
        this.calDate = calDate;
    }

    public String getAdminReason() {
        return this.adminReason;
    }

    public void setAdminReason(String adminReason) {
        this.adminReason = adminReason;
    }

    public int getAttendanceId() {
        return this.attendanceId;
    }

    public void setAttendanceId(int attendanceId) {
        this.attendanceId = attendanceId;
    }
}
