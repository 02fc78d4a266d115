/*
 * Maps one day's week-off setting for a shift to a database row through ORMLite: the shift id, a
 * day name, six int values named week_1 to week_6 and a status. Implements Parcelable, and the
 * Parcel constructor reads the nine values in the exact order writeToParcel writes them. toString
 * renders every value wrapped in single quotes for logging.
 */
package in.qlc.DatabaseTables;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;

/**
 * Android rebuilds instances through CREATOR, which passes the parcel to the protected
 * constructor.
 */
public class Shift_WeekOff implements Parcelable {

    public static final Creator<Shift_WeekOff> CREATOR = new Creator<Shift_WeekOff>() {
        @Override
        public Shift_WeekOff createFromParcel(Parcel in) {
            return new Shift_WeekOff(in);
        }

        @Override
        public Shift_WeekOff[] newArray(int size) {
            return new Shift_WeekOff[size];
        }
    };
    /**
     * shiftId and day together key a row, so a shift keeps one week-off row for each day it names.
     */
    @DatabaseField(columnName = "shiftId", uniqueCombo = true)
    private int shiftId;
    /**
     * The day name is required and forms half of the shiftId and day unique pair.
     */
    @DatabaseField(canBeNull = false, uniqueCombo = true)
    private String day;
    /**
     * Each week value is a required int; an unset one is stored as 0.
     */
    @DatabaseField(canBeNull = false)
    private int week_1;
    @DatabaseField(canBeNull = false)
    private int week_2;
    @DatabaseField(canBeNull = false)
    private int week_3;
    @DatabaseField(canBeNull = false)
    private int week_4;
    @DatabaseField(canBeNull = false)
    private int week_5;
    @DatabaseField(canBeNull = false)
    private int week_6;
    /**
     * status is a required int; this class does not check its value.
     */
    @DatabaseField(canBeNull = false)
    private int status;

    /**
     * ORMLite needs this no-argument constructor to create an instance for each row it reads.
     */
    public Shift_WeekOff() {

    }

    public int getShiftId() {
        return shiftId;
    }

    public void setShiftId(int shiftId) {
        this.shiftId = shiftId;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public int getWeek_1() {
        return week_1;
    }

    public void setWeek_1(int week_1) {
        this.week_1 = week_1;
    }

    public int getWeek_2() {
        return week_2;
    }

    public void setWeek_2(int week_2) {
        this.week_2 = week_2;
    }

    public int getWeek_3() {
        return week_3;
    }

    public void setWeek_3(int week_3) {
        this.week_3 = week_3;
    }

    public int getWeek_4() {
        return week_4;
    }

    public void setWeek_4(int week_4) {
        this.week_4 = week_4;
    }

    public int getWeek_5() {
        return week_5;
    }

    public void setWeek_5(int week_5) {
        this.week_5 = week_5;
    }

    public int getWeek_6() {
        return week_6;
    }

    public void setWeek_6(int week_6) {
        this.week_6 = week_6;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Reads shiftId, day, the six week values and status in the order writeToParcel writes them.
     */
    protected Shift_WeekOff(Parcel in) {
        this.shiftId = in.readInt();
        this.day = in.readString();
        this.week_1 = in.readInt();
        this.week_2 = in.readInt();
        this.week_3 = in.readInt();
        this.week_4 = in.readInt();
        this.week_5 = in.readInt();
        this.week_6 = in.readInt();
        this.status = in.readInt();
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order here must match the Parcel constructor, or each later value lands in the wrong
     * field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(shiftId);
        dest.writeString(day);
        dest.writeInt(week_1);
        dest.writeInt(week_2);
        dest.writeInt(week_3);
        dest.writeInt(week_4);
        dest.writeInt(week_5);
        dest.writeInt(week_6);
        dest.writeInt(status);
    }

    /**
     * Each value is wrapped in single quotes, so a shiftId of 3 prints as shiftId='3'.
     */
    @Override
    public String toString() {
        return "ShiftMaster{" +
                ", shiftId='" + shiftId + '\'' +
                ", day='" + day + '\'' +
                ", week_1='" + week_1 + '\'' +
                ", week_2='" + week_2 + '\'' +
                ", week_3='" + week_3 + '\'' +
                ", week_4='" + week_4 + '\'' +
                ", week_5='" + week_5 + '\'' +
                ", week_6='" + week_6 + '\'' +
                ", status='" + status + '\'' +
                '}';
    }
}
