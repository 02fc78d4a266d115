/*
 * Collects the attendance id, the user id and three resolved address strings through setters only.
 * No getters exist here, so anything that turns this into a request reads the fields directly. Ids
 * never set stay 0 and addresses never set stay null.
 */
package in.qlc.model;

/**
 * Body of the team-member address update: addresses resolved on the device.
 */
public class UpdateAddress {

    private int attendanceId;
    private int userId;
    private String currentLocation;
    private String punchInLocation;
    private String punchOutLocation;

    public void setAttendanceId(int attendanceId) {
        this.attendanceId = attendanceId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setCurrentLocation(String currentLocation) {
        this.currentLocation = currentLocation;
    }

    public void setPunchInLocation(String punchInLocation) {
        this.punchInLocation = punchInLocation;
    }

    public void setPunchOutLocation(String punchOutLocation) {
        this.punchOutLocation = punchOutLocation;
    }
}
