/*
 * Holds one month's counts of half days, absences and late marks, with the month as text; plain
 * accessors without checks, counts starting at 0 and month at null.
 */
package in.qlc.model;

public class YearlyView {

    private int halfday;
    private int absent;
    private int latemark;
    private String month;

    public int getHalfday() {
        return halfday;
    }

    public void setHalfday(int halfday) {
        this.halfday = halfday;
    }

    public int getAbsent() {
        return absent;
    }

    public void setAbsent(int absent) {
        this.absent = absent;
    }

    public int getLatemark() {
        return latemark;
    }

    public void setLatemark(int latemark) {
        this.latemark = latemark;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }
}
