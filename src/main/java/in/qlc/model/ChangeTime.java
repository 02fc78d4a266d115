/*
 * Holds a single change time as a long, mapped as a nullable ORMLite column, with a toString that
 * prints it.
 */
package in.qlc.model;

import com.j256.ormlite.field.DatabaseField;

public class ChangeTime {
    @DatabaseField(canBeNull = true)
    private long Changed_time;

    public long getChanged_time() {
        return this.Changed_time;
    }

    public void setChanged_time(long Changed_time) {
        this.Changed_time = Changed_time;
    }

    @Override
    public String toString() {
        return "ChangeTime [Changed_time=" + this.Changed_time + "]";
    }
}
