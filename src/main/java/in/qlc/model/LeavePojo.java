package in.qlc.model;

/**
 * A leave type as a spinner item; the spinner shows toString(), the leave type name.
 */
public class LeavePojo {

    private int leaveId;
    private String leaveType;

    public LeavePojo() {
    }

    public int getLeaveId() {
        return leaveId;
    }

    public void setLeaveId(int leaveId) {
        this.leaveId = leaveId;
    }

    public void setLeaveType(String leaveType) {
        this.leaveType = leaveType;
    }

    @Override
    public String toString() {
        return leaveType;
    }
}
