/*
 * Maps one user's leave figures for a given month and year to a database row through ORMLite
 * annotations, and also implements Parcelable so the same object can be passed between Android
 * components. The Parcel constructor reads the persisted fields in exactly the order writeToParcel
 * writes them, so both sides must be changed together. Boxed fields go through
 * writeValue/readValue so they can stay null, while primitives use the typed read and write calls.
 * The leaves list sits beside the mapped fields as an in-memory collection of LeaveCount objects
 * that toString also prints.
 */
package in.qlc.DatabaseTables;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;

import in.qlc.model.LeaveCount;

import java.util.ArrayList;

public class LeaveSummary implements Parcelable {

    /**
     * Android finds this field by name when rebuilding instances; createFromParcel delegates to
     * the Parcel constructor, and newArray returns an array of the given size whose slots are all
     * null.
     */
    public static final Creator<LeaveSummary> CREATOR = new Creator<LeaveSummary>() {
        @Override
        public LeaveSummary createFromParcel(Parcel in) {
            return new LeaveSummary(in);
        }

        @Override
        public LeaveSummary[] newArray(int size) {
            return new LeaveSummary[size];
        }
    };
    /**
     * Has no DatabaseField annotation, so ORMLite gives it no column. It starts as an empty list,
     * so getLeaves returns a non-null list unless setLeaves was passed null.
     */
    ArrayList<LeaveCount> leaves = new ArrayList<>();
    /**
     * leaveId is the primary key, so ORMLite's id-based lookups and updates use it, and two
     * summaries with the same leaveId refer to the same row.
     */
    @DatabaseField(id = true, unique = true)
    private int leaveId;
    /**
     * canBeNull only shapes the column; an int field cannot hold null in Java and is 0 until set.
     */
    @DatabaseField(canBeNull = true)
    private int user_id;
    @DatabaseField(canBeNull = true)
    private int month;
    @DatabaseField(canBeNull = true)
    private int year;
    /**
     * Boxed Float, unlike the primitive available_leave, so this field can carry null through the
     * database and the parcel.
     */
    @DatabaseField(canBeNull = true)
    private Float opening_bal_leave;
    @DatabaseField(canBeNull = true)
    private float available_leave;
    @DatabaseField(canBeNull = true)
    private Float allotted_leave;
    @DatabaseField(canBeNull = true)
    private int lapsed_leave;
    @DatabaseField(canBeNull = true)
    private int adjusted_leave;
    @DatabaseField(canBeNull = true)
    private Float leaveCount;
    @DatabaseField(canBeNull = true)
    private long modifiedOn;
    @DatabaseField(canBeNull = true)
    private Double total;

    public Float getLeaveCount() {
        return leaveCount;
    }

    public void setLeaveCount(Float leaveCount) {
        this.leaveCount = leaveCount;
    }

    public Double getTotal() {
        return total;
    }

    public void setTotal(Double total) {
        this.total = total;
    }

    public ArrayList<LeaveCount> getLeaves() {
        return leaves;
    }

    public void setLeaves(ArrayList<LeaveCount> leaves) {
        this.leaves = leaves;
    }

    /**
     * ORMLite needs a no-argument constructor to create an instance for each row it reads.
     */
    public LeaveSummary() {

    }

    /**
     * Reads the values in the same order that writeToParcel writes them; reading one out of place
     * shifts every later value onto the wrong field.
     */
    protected LeaveSummary(Parcel in) {
        this.leaveId = in.readInt();
        this.user_id = in.readInt();
        this.month = in.readInt();
        this.year = in.readInt();
        // readValue returns null when writeValue was given null, so the cast keeps a missing
        // opening balance as null rather than 0.
        this.opening_bal_leave = (Float) in.readValue(Float.class.getClassLoader());
        this.available_leave = in.readFloat();
        this.allotted_leave = (Float) in.readValue(Float.class.getClassLoader());
        this.lapsed_leave = in.readInt();
        this.adjusted_leave = in.readInt();
        this.leaveCount = (Float) in.readValue(Float.class.getClassLoader());
        this.modifiedOn = in.readLong();
        this.total = (Double) in.readValue(Double.class.getClassLoader());
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public Float getOpening_bal_leave() {
        return opening_bal_leave;
    }

    public void setOpening_bal_leave(Float opening_bal_leave) {
        this.opening_bal_leave = opening_bal_leave;
    }

    public float getAvailable_leave() {
        return available_leave;
    }

    public void setAvailable_leave(float available_leave) {
        this.available_leave = available_leave;
    }

    public Float getAllotted_leave() {
        return allotted_leave;
    }

    public void setAllotted_leave(Float allotted_leave) {
        this.allotted_leave = allotted_leave;
    }

    public int getLapsed_leave() {
        return lapsed_leave;
    }

    public void setLapsed_leave(int lapsed_leave) {
        this.lapsed_leave = lapsed_leave;
    }

    public int getAdjusted_leave() {
        return adjusted_leave;
    }

    public void setAdjusted_leave(int adjusted_leave) {
        this.adjusted_leave = adjusted_leave;
    }

    public long getModifiedOn() {
        return modifiedOn;
    }

    public void setModifiedOn(long modifiedOn) {
        this.modifiedOn = modifiedOn;
    }

    public int getLeaveId() {
        return leaveId;
    }

    public void setLeaveId(int leaveId) {
        this.leaveId = leaveId;
    }

    /**
     * Returns 0 because none of the written values is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * opening_bal_leave, allotted_leave, leaveCount and total are written with writeValue, so
     * each may be null when parcelling.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(leaveId);
        dest.writeInt(user_id);
        dest.writeInt(month);
        dest.writeInt(year);
        // writeValue stores a type tag ahead of the value, so the reading side must use readValue
        // here rather than readFloat.
        dest.writeValue(opening_bal_leave);
        dest.writeFloat(available_leave);
        dest.writeValue(allotted_leave);
        dest.writeInt(lapsed_leave);
        dest.writeInt(adjusted_leave);
        dest.writeValue(leaveCount);
        dest.writeLong(modifiedOn);
        dest.writeValue(total);
    }

    /**
     * leaves is printed with ArrayList's own toString, which lists each element inside brackets,
     * for example [] when the list is empty.
     */
    @Override
    public String toString() {
        return "LeaveSummary{" +
                "leaveId=" + leaveId +
                ", user_id=" + user_id +
                ", month=" + month +
                ", year=" + year +
                ", opening_bal_leave=" + opening_bal_leave +
                ", available_leave=" + available_leave +
                ", allotted_leave=" + allotted_leave +
                ", lapsed_leave=" + lapsed_leave +
                ", adjusted_leave=" + adjusted_leave +
                ", leaveCount=" + leaveCount +
                ", modifiedOn=" + modifiedOn +
                ", leaves=" + leaves +
                ", total=" + total +
                '}';
    }
}
