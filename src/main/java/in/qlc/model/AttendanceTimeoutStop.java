package in.qlc.model;

import com.j256.ormlite.field.DatabaseField;

/**
 * A break end (time-in) kept offline; counterpart of user.AttendanceTimeStart.
 */
public class AttendanceTimeoutStop {

    @DatabaseField(canBeNull = true)
    private String stopTimeout;

    public AttendanceTimeoutStop() {
    }

    public String getStopTimeout() {
        return stopTimeout;
    }
}
