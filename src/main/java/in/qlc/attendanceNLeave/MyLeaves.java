package in.qlc.attendanceNLeave;

/**
 * A leave summary card: its action label, day count and date range.
 */
public class MyLeaves {

    private String action;
    private String countDays;
    private String duration;

    public void setAction(String action) {
        this.action = action;
    }

    public void setCountDays(String countDays) {
        this.countDays = countDays;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }
}
