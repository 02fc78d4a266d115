/*
 * Maps one shift definition to a database row through ORMLite: a name, start and end times, a
 * type, an active flag, grace and minimum-time thresholds, half-day and early-leaving limits, a
 * first_half value and a modification timestamp. Time values are held as strings and are neither
 * parsed nor checked here. Implements Parcelable, and the Parcel constructor reads all fourteen
 * fields in the exact order writeToParcel writes them.
 */
package in.qlc.DatabaseTables;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;

public class Shift implements Parcelable {

    public static final Creator<Shift> CREATOR = new Creator<Shift>() {
        @Override
        public Shift createFromParcel(Parcel in) {
            return new Shift(in);
        }

        @Override
        public Shift[] newArray(int size) {
            return new Shift[size];
        }
    };
    /**
     * shiftId is the primary key under the column name shiftId, so saving two shifts with the same
     * id refers to one row.
     */
    @DatabaseField(columnName = "shiftId", id = true)
    private int shiftId;

    /**
     * canBeNull = false makes ORMLite create the column NOT NULL, so the database refuses to store
     * a Shift whose name is null.
     */
    @DatabaseField(canBeNull = false)
    private String shiftName;

    @DatabaseField(canBeNull = false)
    private String shiftStartTime;

    @DatabaseField(canBeNull = false)
    private String shiftEndTime;

    /**
     * On an int field canBeNull = false changes nothing in Java; an unset type is stored as 0.
     */
    @DatabaseField(canBeNull = false)
    private int shiftType;

    /**
     * Kept as an int rather than a boolean; this class puts no limit on which values it holds.
     */
    @DatabaseField(canBeNull = false)
    private int isActive;

    /**
     * Held as plain strings with no parsing, so their format is whatever the code that sets them
     * supplies.
     */
    @DatabaseField(canBeNull = false)
    private String graceTime;

    @DatabaseField(canBeNull = false)
    private String minTimefullday;

    @DatabaseField(canBeNull = false)
    private String minTimehalfday;

    @DatabaseField(canBeNull = false)
    private String minTimeleftearly;

    @DatabaseField(canBeNull = false)
    private String halfDayStartAfter;

    @DatabaseField(canBeNull = false)
    private String leftEarlyStartBefore;
    @DatabaseField(canBeNull = false)
    private String first_half;
    /**
     * Primitive long, so a Shift that was never given a timestamp stores 0.
     */
    @DatabaseField(canBeNull = false)
    private long modifiedOn;

    /**
     * ORMLite needs this no-argument constructor to create an instance for each row it reads.
     */
    public Shift() {

    }

    /**
     * Reads in the same order as writeToParcel; inserting a field in one method without the other
     * misaligns every later value.
     */
    protected Shift(Parcel in) {
        this.shiftId = in.readInt();
        this.shiftName = in.readString();
        this.shiftStartTime = in.readString();
        this.shiftEndTime = in.readString();
        this.shiftType = in.readInt();
        this.isActive = in.readInt();
        this.graceTime = in.readString();
        this.minTimefullday = in.readString();
        this.minTimehalfday = in.readString();
        this.minTimeleftearly = in.readString();
        this.halfDayStartAfter = in.readString();
        this.leftEarlyStartBefore = in.readString();
        this.first_half = in.readString();
        this.modifiedOn = in.readLong();
    }

    public int getShiftId() {
        return shiftId;
    }

    public void setShiftId(int shiftId) {
        this.shiftId = shiftId;
    }

    public String getShiftName() {
        return shiftName;
    }

    public void setShiftName(String shiftName) {
        this.shiftName = shiftName;
    }

    public String getShiftStartTime() {
        return shiftStartTime;
    }

    public void setShiftStartTime(String shiftStartTime) {
        this.shiftStartTime = shiftStartTime;
    }

    public String getShiftEndTime() {
        return shiftEndTime;
    }

    public void setShiftEndTime(String shiftEndTime) {
        this.shiftEndTime = shiftEndTime;
    }

    public int getShiftType() {
        return shiftType;
    }

    public void setShiftType(int shiftType) {
        this.shiftType = shiftType;
    }

    public int getIsActive() {
        return isActive;
    }

    public void setIsActive(int isActive) {
        this.isActive = isActive;
    }

    public String getGraceTime() {
        return graceTime;
    }

    public void setGraceTime(String graceTime) {
        this.graceTime = graceTime;
    }

    public String getMinTimefullday() {
        return minTimefullday;
    }

    public void setMinTimefullday(String minTimefullday) {
        this.minTimefullday = minTimefullday;
    }

    public String getMinTimehalfday() {
        return minTimehalfday;
    }

    public void setMinTimehalfday(String minTimehalfday) {
        this.minTimehalfday = minTimehalfday;
    }

    public String getMinTimeleftearly() {
        return minTimeleftearly;
    }

    public void setMinTimeleftearly(String minTimeleftearly) {
        this.minTimeleftearly = minTimeleftearly;
    }

    public String getHalfDayStartAfter() {
        return halfDayStartAfter;
    }

    public void setHalfDayStartAfter(String halfDayStartAfter) {
        this.halfDayStartAfter = halfDayStartAfter;
    }

    public String getLeftEarlyStartBefore() {
        return leftEarlyStartBefore;
    }

    public void setLeftEarlyStartBefore(String leftEarlyStartBefore) {
        this.leftEarlyStartBefore = leftEarlyStartBefore;
    }

    public long getModifiedOn() {
        return modifiedOn;
    }

    public void setModifiedOn(long modifiedOn) {
        this.modifiedOn = modifiedOn;
    }

    public String getFirst_half() {
        return first_half;
    }

    public void setFirst_half(String first_half) {
        this.first_half = first_half;
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Unlike the database columns, the parcel accepts null strings, so a partly filled Shift can
     * still be parcelled.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(shiftId);
        dest.writeString(shiftName);
        dest.writeString(shiftStartTime);
        dest.writeString(shiftEndTime);
        dest.writeInt(shiftType);
        dest.writeInt(isActive);
        dest.writeString(graceTime);
        dest.writeString(minTimefullday);
        dest.writeString(minTimehalfday);
        dest.writeString(minTimeleftearly);
        dest.writeString(halfDayStartAfter);
        dest.writeString(leftEarlyStartBefore);
        dest.writeString(first_half);
        dest.writeLong(modifiedOn);
    }
}
