/*
 * Holds one timeout-interval record as a Parcelable that SlideData nests inside its own parcel.
 * The record has start, stop and creation Time values, an id, serial number, status, user id and
 * three text fields for interval and date. Its only constructor takes a Parcel and hands it to
 * readParcel, so every instance is first read from a Parcel. The ten-field order in writeToParcel
 * and readParcel must match exactly. Time values go through writeValue and readValue, which tag
 * each value with its type, while the other fields use typed writes.
 */
package in.qlc.model;

import android.os.Parcel;
import android.os.Parcelable;

public class attendanceTiemout implements Parcelable {
    /**
     * The int fields start at 0 and the Time and String fields at null, but every field is
     * overwritten by readParcel when the object is constructed.
     */
    private Time createdOn;
    private int id = 0;
    private int serialNumber = 0;
    private Time startTimeout;
    private int status = 0;
    private Time stopTimeout;
    private String strIntervalTime;
    private String strTimeoutDate;
    private String totalIntervalTime;
    private int userId;

    /**
     * This is the only constructor, so setters can only change an object that was first read from
     * a Parcel.
     */
    public attendanceTiemout(Parcel in) {
        readParcel(in);
    }

    /**
     * Order: createdOn, id, serialNumber, startTimeout, status, stopTimeout, the three strings,
     * then userId; readParcel mirrors it. parcelableFlags is not used.
     */
    public void writeToParcel(Parcel dest, int parcelableFlags) {
        // writeValue writes a type tag before the value, so a null Time is stored as the null tag
        // and readValue later returns null.
        dest.writeValue(createdOn);
        dest.writeInt(id);
        dest.writeInt(serialNumber);
        dest.writeValue(startTimeout);
        dest.writeInt(status);
        dest.writeValue(stopTimeout);
        dest.writeString(strIntervalTime);
        dest.writeString(strTimeoutDate);
        dest.writeString(totalIntervalTime);
        dest.writeInt(userId);
    }

    /**
     * Public, so it can also be called on an existing object to overwrite all ten fields from the
     * Parcel's current read position.
     */
    public void readParcel(Parcel in) {
        // The cast relies on the tagged value being a Time; if the write and read orders drift
        // apart, a different type here can throw ClassCastException.
        createdOn = (Time)in.readValue(Time.class.getClassLoader());
        id = in.readInt();
        serialNumber = in.readInt();
        startTimeout = (Time)in.readValue(Time.class.getClassLoader());
        status = in.readInt();
        stopTimeout = (Time)in.readValue(Time.class.getClassLoader());
        strIntervalTime = in.readString();
        strTimeoutDate = in.readString();
        totalIntervalTime = in.readString();
        userId = in.readInt();
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    public int describeContents() {
        return 0;
    }

    public String getTotalIntervalTime() {
        return totalIntervalTime;
    }

    public void setTotalIntervalTime(String totalIntervalTime) {
        this.totalIntervalTime = totalIntervalTime;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public Time getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(Time createdOn) {
        this.createdOn = createdOn;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(int serialNumber) {
        this.serialNumber = serialNumber;
    }

    public Time getStartTimeout() {
        return startTimeout;
    }

    public void setStartTimeout(Time startTimeout) {
        this.startTimeout = startTimeout;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Time getStopTimeout() {
        return stopTimeout;
    }

    public void setStopTimeout(Time stopTimeout) {
        this.stopTimeout = stopTimeout;
    }

    public String getStrIntervalTime() {
        return strIntervalTime;
    }

    public void setStrIntervalTime(String strIntervalTime) {
        this.strIntervalTime = strIntervalTime;
    }

    public String getStrTimeoutDate() {
        return strTimeoutDate;
    }

    public void setStrTimeoutDate(String strTimeoutDate) {
        this.strTimeoutDate = strTimeoutDate;
    }

    /**
     * String fields are wrapped in single quotes and Time values use their own toString; null
     * fields print as null.
     */
    public String toString() {
        return "attendanceTiemout{createdOn=" + this.createdOn + ", id=" + this.id + ", serialNumber=" + this.serialNumber + ", startTimeout=" + this.startTimeout + ", status=" + this.status + ", stopTimeout=" + this.stopTimeout + ", strIntervalTime='" + this.strIntervalTime + '\'' + ", strTimeoutDate='" + this.strTimeoutDate + '\'' + ", totalIntervalTime='" + this.totalIntervalTime + '\'' + ", userId=" + this.userId + '}';
    }

    /**
     * Android finds this field by name when unparcelling, including when SlideData reads its
     * nested attendanceTiemout.
     */
    public static final Parcelable.Creator<attendanceTiemout> CREATOR = new Parcelable.Creator<attendanceTiemout>() {
        public attendanceTiemout createFromParcel(Parcel in) {
            return new attendanceTiemout(in);
        }

        public attendanceTiemout[] newArray(int size) {
            return new attendanceTiemout[size];
        }
    };
}
