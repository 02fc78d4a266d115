/*
 * Holds one attendance record as an ORMLite-mapped table row that can also be passed between
 * Android components as a Parcelable. A record carries punch-in and punch-out times, coordinates,
 * place text and a reason field for when no place was found. ORMLite fills and stores the
 * annotated fields as columns, building instances through the no-argument constructor. The Parcel
 * constructor and writeToParcel copy state field by field in one fixed order. Not every field
 * takes both paths: calenderDate is a column but is not parceled, and calDate is parceled but is
 * not a column.
 */
package in.qlc.DatabaseTables;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import java.util.Date;

public class AlphaAttendance implements Parcelable {

    /**
     * Rebuilds instances on the receiving side by handing the Parcel to the protected constructor.
     * newArray only allocates an array of the requested length with every slot null.
     */
    public static final Creator<AlphaAttendance> CREATOR = new Creator<AlphaAttendance>() {
        @Override
        public AlphaAttendance createFromParcel(Parcel parcel) {
            return new AlphaAttendance(parcel);
        }

        @Override
        public AlphaAttendance[] newArray(int i) {
            return new AlphaAttendance[i];
        }
    };
    /**
     * A plain column with no index or uniqueness; it stays 0 in a new object until set, because
     * the row key is tempAttendanceId.
     */
    @DatabaseField(columnName = "attendanceId", canBeNull = true)
    private int attendanceId;
    /**
     * This string, not attendanceId, is the table's id column, so ORMLite finds, updates and
     * deletes rows by it and each row must hold a distinct value.
     */
    @DatabaseField(columnName = "tempAttendanceId", id = true, canBeNull = true)
    private String tempAttendanceId;
    @DatabaseField(canBeNull = true)
    private boolean autoPunchOut = false;
    /**
     * defaultValue only sets the column default in the table definition. An object built in Java
     * already carries false from the initializer, so both paths start from the same value.
     */
    @DatabaseField(columnName = "punchoutReset", defaultValue = "false")
    private boolean punchoutReset = false;
    @DatabaseField(canBeNull = true)
    private long punchInTime = 0;
    /**
     * Coordinates start at 0.0 in a new object, and nothing in this class checks that they fall
     * within latitude or longitude ranges.
     */
    @DatabaseField(canBeNull = true)
    private double punchInLatitude = 0.0;
    @DatabaseField(canBeNull = true)
    private double punchInLongitude = 0.0;
    @DatabaseField(canBeNull = true)
    private String punchInLocation = "";
    @DatabaseField(canBeNull = true)
    private String punchInLocationNotFoundReason = "";
    @DatabaseField(canBeNull = true)
    private long punchOutTime = 0;
    @DatabaseField(canBeNull = true)
    private double punchOutLatitude = 0.0;
    @DatabaseField(canBeNull = true)
    private double punchOutLongitude = 0.0;
    @DatabaseField(canBeNull = true)
    private String punchOutLocation = "";
    @DatabaseField(canBeNull = true)
    private String punchOutLocationNotFoundReason = "";
    @DatabaseField(canBeNull = true)
    private int userId;
    @DatabaseField(canBeNull = true)
    private int timeZoneOffset = 0;
    /**
     * Both start at 0 for new objects; the class only stores these values and computes nothing
     * from them.
     */
    @DatabaseField(canBeNull = true)
    private int worked_for = 0;
    @DatabaseField(canBeNull = true)
    private int shortFall = 0;
    /**
     * With no explicit column name ORMLite names the column after the field, isSynced, while the
     * accessors are isSynced and setSynced.
     */
    @DatabaseField(canBeNull = true)
    private boolean isSynced;

    /**
     * New objects start with recordState 1. Unlike the fields below, this one declares no column
     * default, so the 1 comes only from the initializer.
     */
    @DatabaseField(canBeNull = true)
    private int recordState = 1;

    @DatabaseField(defaultValue = "false")
    private boolean errorState = false;

    @DatabaseField(defaultValue = "0")
    private int attendanceType = 0;

    @DatabaseField(defaultValue = "")
    private String attendanceDetails = "";

    /**
     * These columns sit beside punchInTime and punchOutTime as a separate pair defaulting to 0,
     * and nothing in this class copies values between the two pairs.
     */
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
     * Stored as a long column through DATE_LONG, holding epoch milliseconds, and may be null.
     * writeToParcel skips it, so a copy rebuilt from a Parcel has calenderDate null.
     */
    @DatabaseField(dataType = DataType.DATE_LONG)
    private Date calenderDate;

    /**
     * Both request fields use -1 in the initializer and as the column default, so -1 is what they
     * hold until a setter or a stored row supplies another value.
     */
    @DatabaseField(defaultValue = "-1")
    private int applyRequest = -1;

    @DatabaseField(defaultValue = "-1")
    private int isChangeRequested = -1;

    /**
     * The default is the string 1.0 in both the initializer and the column definition.
     */
    @DatabaseField(defaultValue = "1.0")
    private String appVersion = "1.0";

    /**
     * Carries no DatabaseField, so it is never written to the table, and objects built from query
     * results hold the empty initializer value. It survives only in memory and through the Parcel.
     */
    private String calDate = "";


    /**
     * ORMLite needs this constructor to create instances when mapping query results, and every
     * field keeps its initializer value until the columns are copied in.
     */
    public AlphaAttendance() {

    }

    /**
     * Reads values in exactly the order writeToParcel writes them, since a Parcel holds no field
     * names. Adding, removing or reordering a field in one method but not the other shifts every
     * later read onto the wrong field. Booleans come back from single bytes, and any non-zero byte
     * counts as true.
     */
    protected AlphaAttendance(Parcel in) {
        attendanceId = in.readInt();
        tempAttendanceId = in.readString();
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
        calDate = in.readString();
    }

    /**
     * Writes each field in the order the Parcel constructor reads it back, with booleans as one
     * byte each, 1 for true and 0 for false. Null strings are accepted and read back as null.
     * calenderDate is the one mapped field left out.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(attendanceId);
        dest.writeString(tempAttendanceId);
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
        dest.writeString(calDate);
    }

    /**
     * Returns 0 because no written field is a file descriptor needing special handling.
     */
    @Override
    public int describeContents() {
        return 0;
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

    public boolean isAutoPunchOut() {
        return autoPunchOut;
    }

    public void setAutoPunchOut(boolean autoPunchOut) {
        this.autoPunchOut = autoPunchOut;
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

    public boolean isSynced() {
        return isSynced;
    }

    /**
     * Sets the field behind the isSynced column; the setter name drops the is prefix.
     */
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
     * Returns the stored Date object itself, so changing it through this reference also changes
     * this record.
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
     * Set only in memory or through a Parcel; after a database query it holds the empty string.
     */
    public String getCalDate() {
        return calDate;
    }

    public void setCalDate(String calDate) {
        this.calDate = calDate;
    }
}
