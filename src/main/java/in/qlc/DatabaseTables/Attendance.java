/*
 * Holds one attendance record: punch-in and punch-out times, coordinates, location text,
 * distances, shift and request state. Fields marked @DatabaseField are mapped to columns by
 * ORMLite, with tempAttendanceId as the string primary key. The object also moves between Android
 * components as a Parcelable: writeToParcel writes the fields in a fixed order, and the Parcel
 * constructor, reached through CREATOR, reads them back in exactly that order. Some plain fields
 * are not columns; of those, only calDate, timeZone and deviceIMEI go into the parcel, while
 * calenderDate is a column that never does.
 */
package in.qlc.DatabaseTables;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import java.util.Date;

public class Attendance implements Parcelable {

    /**
     * These three fields are neither columns nor parcelled, so they are null again after a
     * database load or after unparcelling.
     */
    private String attendance;
    private String remark;
    private String str_worked_for;
    /**
     * Not a column, but it is parcelled. A new object holds "" here rather than null.
     */
    private String calDate = "";

    public String getDeviceIMEI() {
        return deviceIMEI;
    }

    public void setDeviceIMEI(String deviceIMEI) {
        this.deviceIMEI = deviceIMEI;
    }

    /**
     * Not a column, so this value lives only in memory and in the parcel, where it is written
     * second to last.
     */
    private String deviceIMEI;
    /**
     * An ordinary int column, not the key, so ORMLite id-based lookups never match on it. It stays
     * 0 until it is set.
     */
    @DatabaseField(canBeNull = true, columnName = "attendanceId")
    private int attendanceId;
    /**
     * ORMLite's id column, so DAO queries by id, updates and deletes match rows on this string
     * rather than on attendanceId.
     */
    @DatabaseField(canBeNull = true, columnName = "tempAttendanceId", id = true)
    private String tempAttendanceId;
    @DatabaseField(canBeNull = true)
    private boolean autoPunchOut = false;
    @DatabaseField(columnName = "punchoutReset", defaultValue = "false")
    private boolean punchoutReset = false;
    /**
     * 0 is the initial value until a punch-in is recorded. The same holds for punchOutTime and the
     * coordinate fields below, which start at 0.0.
     */
    @DatabaseField(canBeNull = true)
    private long punchInTime = (long) 0;
    @DatabaseField(canBeNull = true)
    private double punchInLatitude = (double) 0.0;
    @DatabaseField(canBeNull = true)
    private double punchInLongitude = (double) 0.0;
    @DatabaseField(canBeNull = true)
    private String punchInLocation = "";
    @DatabaseField(canBeNull = true)
    private String punchInLocationNotFoundReason = "";
    @DatabaseField(canBeNull = true)
    private long punchOutTime = (long) 0;
    @DatabaseField(canBeNull = true)
    private double punchOutLatitude = (double) 0.0;
    @DatabaseField(canBeNull = true)
    private double punchOutLongitude = (double) 0.0;
    @DatabaseField(canBeNull = true)
    private String punchOutLocation = "";
    @DatabaseField(canBeNull = true)
    private String punchOutLocationNotFoundReason = "";
    /**
     * Has no initializer, so a new record carries user 0 until setUserId is called.
     */
    @DatabaseField(canBeNull = true)
    private int userId;
    @DatabaseField(canBeNull = true)
    private int timeZoneOffset = 0;
    @DatabaseField
    private String device_name;
    @DatabaseField(canBeNull = true)
    private int worked_for = 0;
    @DatabaseField(canBeNull = true)
    private int shortFall = 0;
    /**
     * Has no initializer, so a new record starts as false.
     */
    @DatabaseField(canBeNull = true)
    private boolean isSynced;
    @DatabaseField(canBeNull = true)
    private int recordState = 1;
    /**
     * defaultValue only sets the column's default in the table definition. The Java initializer is
     * what a freshly constructed object holds, and here both say false.
     */
    @DatabaseField(defaultValue = "false")
    private boolean errorState = false;
    @DatabaseField(defaultValue = "0")
    private int attendanceType = 0;
    @DatabaseField(defaultValue = "")
    private String attendanceDetails = "";
    @DatabaseField(defaultValue = "0")
    private long newPunchInTime = 0;
    @DatabaseField(defaultValue = "0")
    private long newPunchOutTime = 0;
    @DatabaseField(defaultValue = "0")
    private int shiftId = 0;
    @DatabaseField(defaultValue = "")
    private String comments = "";
    @DatabaseField(defaultValue = "")
    private String rejectReason = "";
    @DatabaseField(defaultValue = "0")
    private long modifiedOn = 0;
    /**
     * DataType.DATE_LONG stores the Date as a long of epoch milliseconds. This field is not
     * parcelled, so it is null after createFromParcel.
     */
    @DatabaseField(dataType = DataType.DATE_LONG)
    private Date calenderDate;
    /**
     * -1 is both the column default and the initializer, so new objects and rows created without
     * this column start from the same value. isChangeRequested below follows the same pattern.
     */
    @DatabaseField(defaultValue = "-1")
    private int applyRequest = -1;
    @DatabaseField(defaultValue = "-1")
    private int isChangeRequested = -1;
    @DatabaseField(defaultValue = "1.0")
    private String appVersion = "1.0";
    @DatabaseField(canBeNull = true)
    private double travelDistance = 0.0;

    /**
     * Has no initializer, unlike travelDistance, so it starts at the Java default of 0.0.
     */
    @DatabaseField(canBeNull = true)
    private double totalDistance;
    /**
     * The column defaults are "Y" and "N", but the Java fields have no initializer. A newly
     * constructed object therefore holds null here until the setters run.
     */
    @DatabaseField(canBeNull = true, defaultValue = "Y")
    private String isGPS;
    @DatabaseField(canBeNull = true, defaultValue = "N")
    private String isMockLocation;


    /**
     * A time zone string that is parcelled but not stored, unlike timeZoneOffset, which is an int
     * column.
     */
    private String timeZone;

    /**
     * No-argument constructor that ORMLite uses to instantiate rows from query results before
     * filling fields.
     */
    public Attendance(){}
    /**
     * Reads fields in the same order writeToParcel writes them, since a Parcel has no field names.
     * Example: attendanceId is read first by readInt. If a new field were written between
     * punchInTime and punchInLatitude without a matching read at the same spot, every later value
     * would be read from the wrong offset.
     */
    protected Attendance(Parcel in) {
        attendanceId = in.readInt();
        tempAttendanceId = in.readString();
        // Booleans travel as one byte each. Any non-zero byte becomes true, and writeToParcel only
        // ever writes 1 or 0.
        autoPunchOut = in.readByte() != 0;
        punchoutReset = in.readByte() != 0;
        punchInTime = in.readLong();
        punchInLatitude = in.readDouble();
        punchInLongitude = in.readDouble();
        punchInLocation = in.readString();
        punchInLocationNotFoundReason = in.readString();
        punchOutTime = in.readLong();
        punchOutLatitude = in.readDouble();
        punchOutLongitude = in.readDouble();
        punchOutLocation = in.readString();
        punchOutLocationNotFoundReason = in.readString();
        userId = in.readInt();
        timeZoneOffset = in.readInt();
        worked_for = in.readInt();
        shortFall = in.readInt();
        isSynced = in.readByte() != 0;
        recordState = in.readInt();
        errorState = in.readByte() != 0;
        attendanceType = in.readInt();
        attendanceDetails = in.readString();
        newPunchInTime = in.readLong();
        newPunchOutTime = in.readLong();
        shiftId = in.readInt();
        comments = in.readString();
        rejectReason = in.readString();
        modifiedOn = in.readLong();
        applyRequest = in.readInt();
        isChangeRequested = in.readInt();
        appVersion = in.readString();
        travelDistance = in.readDouble();
        totalDistance = in.readDouble();
        isGPS = in.readString();
        isMockLocation = in.readString();
        // These three non-column fields follow the column fields. attendance, remark,
        // str_worked_for and calenderDate are never read, so they stay null.
        calDate = in.readString();
        timeZone = in.readString();
        deviceIMEI = in.readString();
        device_name = in.readString();
    }

    public String getAttendance() {
        return attendance;
    }

    public void setAttendance(String attendance) {
        this.attendance = attendance;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * Returns the string str_worked_for, which is separate from the int column worked_for. The two
     * values are not kept in step.
     */
    public String getWorked_str() {
        return str_worked_for;
    }

    public void setWorked_str(String worked_str) {
        this.str_worked_for = worked_str;
    }

    /**
     * device_name is a column and is the last value in the parcel.
     */
    public String getDevice_name() {
        return device_name;
    }

    public void setDevice_name(String device_name) {
        this.device_name = device_name;
    }

    public double getTravelDistance() {
        return travelDistance;
    }

    public void setTravelDistance(double travelDistance) {
        this.travelDistance = travelDistance;
    }

    public double getTotalDistance() {
        return totalDistance;
    }

    public void setTotalDistance(double totalDistance) {
        this.totalDistance = totalDistance;
    }

    public String getIsGPS() {
        return isGPS;
    }

    public void setIsGPS(String isGPS) {
        this.isGPS = isGPS;
    }

    public String getIsMockLocation() {
        return isMockLocation;
    }

    public void setIsMockLocation(String isMockLocation) {
        this.isMockLocation = isMockLocation;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeInt(attendanceId);
        dest.writeString(tempAttendanceId);
        // Stores the boolean as a single byte, 1 or 0, which the constructor turns back into a
        // boolean with != 0.
        dest.writeByte((byte) (autoPunchOut ? 1 : 0));
        dest.writeByte((byte) (punchoutReset ? 1 : 0));
        dest.writeLong(punchInTime);
        dest.writeDouble(punchInLatitude);
        dest.writeDouble(punchInLongitude);
        dest.writeString(punchInLocation);
        dest.writeString(punchInLocationNotFoundReason);
        dest.writeLong(punchOutTime);
        dest.writeDouble(punchOutLatitude);
        dest.writeDouble(punchOutLongitude);
        dest.writeString(punchOutLocation);
        dest.writeString(punchOutLocationNotFoundReason);
        dest.writeInt(userId);
        dest.writeInt(timeZoneOffset);
        dest.writeInt(worked_for);
        dest.writeInt(shortFall);
        dest.writeByte((byte) (isSynced ? 1 : 0));
        dest.writeInt(recordState);
        dest.writeByte((byte) (errorState ? 1 : 0));
        dest.writeInt(attendanceType);
        dest.writeString(attendanceDetails);
        dest.writeLong(newPunchInTime);
        dest.writeLong(newPunchOutTime);
        dest.writeInt(shiftId);
        dest.writeString(comments);
        dest.writeString(rejectReason);
        dest.writeLong(modifiedOn);
        dest.writeInt(applyRequest);
        dest.writeInt(isChangeRequested);
        dest.writeString(appVersion);
        dest.writeDouble(travelDistance);
        dest.writeDouble(totalDistance);
        dest.writeString(isGPS);
        dest.writeString(isMockLocation);
        // calDate, timeZone and deviceIMEI are written here even though they are not columns.
        // calenderDate is not written at all.
        dest.writeString(calDate);
        dest.writeString(timeZone);
        dest.writeString(deviceIMEI);
        dest.writeString(device_name);
    }

    public int getAttendanceId() {
        return attendanceId;
    }

    public void setAttendanceId(int attendanceId) {
        this.attendanceId = attendanceId;
    }

    public String getTempAttendanceId() {
        return tempAttendanceId;
    }

    public void setTempAttendanceId(String tempAttendanceId) {
        this.tempAttendanceId = tempAttendanceId;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    /**
     * isAutoPunchOut and getAutoPunchOut both return the same field, so either accessor name
     * resolves to autoPunchOut.
     */
    public boolean isAutoPunchOut() {
        return autoPunchOut;
    }

    public void setAutoPunchOut(boolean autoPunchOut) {
        this.autoPunchOut = autoPunchOut;
    }

    public boolean getAutoPunchOut() {
        return autoPunchOut;
    }

    public boolean isPunchoutReset() {
        return punchoutReset;
    }

    public void setPunchoutReset(boolean punchoutReset) {
        this.punchoutReset = punchoutReset;
    }

    public long getPunchInTime() {
        return punchInTime;
    }

    public void setPunchInTime(long punchInTime) {
        this.punchInTime = punchInTime;
    }

    public double getPunchInLatitude() {
        return punchInLatitude;
    }

    public void setPunchInLatitude(double punchInLatitude) {
        this.punchInLatitude = punchInLatitude;
    }

    public double getPunchInLongitude() {
        return punchInLongitude;
    }

    public void setPunchInLongitude(double punchInLongitude) {
        this.punchInLongitude = punchInLongitude;
    }

    public String getPunchInLocation() {
        return punchInLocation;
    }

    public int getWorked_for() {
        return worked_for;
    }

    public void setWorked_for(int worked_for) {
        this.worked_for = worked_for;
    }

    public int getShortFall() {
        return shortFall;
    }

    public void setShortFall(int shortFall) {
        this.shortFall = shortFall;
    }

    public void setPunchInLocation(String punchInLocation) {
        this.punchInLocation = punchInLocation;
    }

    public String getPunchInLocationNotFoundReason() {
        return punchInLocationNotFoundReason;
    }

    public void setPunchInLocationNotFoundReason(String punchInLocationNotFoundReason) {
        this.punchInLocationNotFoundReason = punchInLocationNotFoundReason;
    }

    public long getPunchOutTime() {
        return punchOutTime;
    }

    public void setPunchOutTime(long punchOutTime) {
        this.punchOutTime = punchOutTime;
    }

    public double getPunchOutLatitude() {
        return punchOutLatitude;
    }

    public void setPunchOutLatitude(double punchOutLatitude) {
        this.punchOutLatitude = punchOutLatitude;
    }

    public double getPunchOutLongitude() {
        return punchOutLongitude;
    }

    public void setPunchOutLongitude(double punchOutLongitude) {
        this.punchOutLongitude = punchOutLongitude;
    }

    public String getPunchOutLocation() {
        return punchOutLocation;
    }

    public void setPunchOutLocation(String punchOutLocation) {
        this.punchOutLocation = punchOutLocation;
    }

    public String getPunchOutLocationNotFoundReason() {
        return punchOutLocationNotFoundReason;
    }

    public void setPunchOutLocationNotFoundReason(String punchOutLocationNotFoundReason) {
        this.punchOutLocationNotFoundReason = punchOutLocationNotFoundReason;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getTimeZoneOffset() {
        return timeZoneOffset;
    }

    public void setTimeZoneOffset(int timeZoneOffset) {
        this.timeZoneOffset = timeZoneOffset;
    }

    /**
     * The accessor pair is isSynced and setSynced, so the setter name drops the "is" prefix that
     * the field carries.
     */
    public boolean isSynced() {
        return isSynced;
    }

    public void setSynced(boolean synced) {
        isSynced = synced;
    }

    public int getRecordState() {
        return recordState;
    }

    public void setRecordState(int recordState) {
        this.recordState = recordState;
    }

    public boolean isErrorState() {
        return errorState;
    }

    public void setErrorState(boolean errorState) {
        this.errorState = errorState;
    }

    public int getAttendanceType() {
        return attendanceType;
    }

    public void setAttendanceType(int attendanceType) {
        this.attendanceType = attendanceType;
    }

    public String getAttendanceDetails() {
        return attendanceDetails;
    }

    public void setAttendanceDetails(String attendanceDetails) {
        this.attendanceDetails = attendanceDetails;
    }

    public long getNewPunchInTime() {
        return newPunchInTime;
    }

    public void setNewPunchInTime(long newPunchInTime) {
        this.newPunchInTime = newPunchInTime;
    }

    public long getNewPunchOutTime() {
        return newPunchOutTime;
    }

    public void setNewPunchOutTime(long newPunchOutTime) {
        this.newPunchOutTime = newPunchOutTime;
    }

    public int getShiftId() {
        return shiftId;
    }

    public void setShiftId(int shiftId) {
        this.shiftId = shiftId;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public String getRejectReason() {
        return rejectReason;
    }

    public void setRejectReason(String rejectReason) {
        this.rejectReason = rejectReason;
    }

    public long getModifiedOn() {
        return modifiedOn;
    }

    public void setModifiedOn(long modifiedOn) {
        this.modifiedOn = modifiedOn;
    }

    /**
     * Returns the stored Date reference itself; the object is shared with the caller, not copied.
     */
    public Date getCalenderDate() {
        return calenderDate;
    }

    public void setCalenderDate(Date calenderDate) {
        this.calenderDate = calenderDate;
    }

    public int getApplyRequest() {
        return applyRequest;
    }

    public void setApplyRequest(int applyRequest) {
        this.applyRequest = applyRequest;
    }

    public int getIsChangeRequested() {
        return isChangeRequested;
    }

    public void setIsChangeRequested(int isChangeRequested) {
        this.isChangeRequested = isChangeRequested;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    /**
     * Returns the string form, which is independent of calenderDate. Setting one does not update
     * the other.
     */
    public String getCalDate() {
        return calDate;
    }

    public void setCalDate(String calDate) {
        this.calDate = calDate;
    }

    /**
     * Android uses this Creator to rebuild Attendance objects from a Parcel. createFromParcel
     * delegates to the protected constructor, and newArray supplies typed arrays for parcelled
     * lists.
     */
    public static final Creator<Attendance> CREATOR = new Creator<Attendance>() {
        @Override
        public Attendance createFromParcel(Parcel in) {
            return new Attendance(in);
        }

        @Override
        public Attendance[] newArray(int size) {
            return new Attendance[size];
        }
    };
}
