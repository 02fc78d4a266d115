/*
 * A persisted record for one attendance time entry, with each field mapped to a database column by
 * ORMLite's @DatabaseField. It holds a user id, a date string, a serial number, coordinates, a
 * location text, a start time string and a version code. Each value is read and written only
 * through its getter and setter pair.
 */
package in.qlc.model.user;

import com.j256.ormlite.field.DatabaseField;

public class AttendanceTimeStart {

    @DatabaseField(canBeNull = true)
    private int userId;
    @DatabaseField(canBeNull = true)
    private String strTimeoutDate;
    @DatabaseField(canBeNull = true)
    private int serialNumber;
    @DatabaseField(canBeNull = true)
    private double latitude = 0.0;
    @DatabaseField(canBeNull = true)
    private double longitude = 0.0;
    @DatabaseField(canBeNull = true)
    private String location = "";
    @DatabaseField(canBeNull = true)
    private String startTimeout;
    @DatabaseField(canBeNull = true)
    private int versionCode;

    /**
     * ORMLite needs this no-argument constructor to create instances when it reads rows back.
     */
    public AttendanceTimeStart() {
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public String getStartTimeout() {
        return startTimeout;
    }

    public void setStartTimeout(String startTimeout) {
        this.startTimeout = startTimeout;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getStrTimeoutDate() {
        return strTimeoutDate;
    }

    public void setStrTimeoutDate(String strTimeoutDate) {
        this.strTimeoutDate = strTimeoutDate;
    }

    public int getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(int serialNumber) {
        this.serialNumber = serialNumber;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    @Override
    public String toString() {
        // Lists all eight fields in one line, with the strings in single quotes.
        return "AttendanceTimeStart{" +
                "userId=" + userId +
                ", strTimeoutDate='" + strTimeoutDate + '\'' +
                ", serialNumber=" + serialNumber +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                ", location='" + location + '\'' +
                ", startTimeout='" + startTimeout + '\'' +
                ", versionCode='" + versionCode + '\'' +
                '}';
    }
}
