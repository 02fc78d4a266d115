/*
 * Leave balance entry for one leave type, with an int id and two boxed Float amounts.
 */
package in.qlc.model;

public class LeaveCount {
    /**
     * leaveCount and openingBalance are boxed Floats, so they can be null. Unboxing one of them
     * into a float throws NullPointerException.
     */
    private Float leaveCount;
    private int leaveId;
    private Float openingBalance;

    private String leaveType;

    public int getLeaveId() {
        return leaveId;
    }

    public void setLeaveId(int leaveId) {
        this.leaveId = leaveId;
    }

    public Float getLeaveCount() {
        return leaveCount;
    }

    public void setLeaveCount(Float leaveCount) {
        this.leaveCount = leaveCount;
    }

    public Float getOpeningBalance() {
        return openingBalance;
    }

    public void setOpeningBalance(Float openingBalance) {
        this.openingBalance = openingBalance;
    }

    public String getLeaveType() {
        return leaveType;
    }

    public void setLeaveType(String leaveType) {
        this.leaveType = leaveType;
    }
}
