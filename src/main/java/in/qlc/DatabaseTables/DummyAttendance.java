/*
 * Holds one attendance record that ORMLite maps to a table row and that Android can pass between
 * components as a Parcel. Each stored field carries a @DatabaseField mapping, and tempAttendanceId
 * is the primary key. The Parcel constructor and writeToParcel copy the fields through a Parcel in
 * one fixed order. Getters and setters only read and assign fields; no method derives one field
 * from another. A parceled field must be written and read at the same position in both methods, or
 * every value after it is read from the wrong bytes.
 */
package in.qlc.DatabaseTables;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import java.util.Date;

/**
 * Implements Parcelable so instances can travel in Intents and Bundles. ORMLite uses the public
 * no-argument constructor to build objects for rows it reads from the table.
 */
public class DummyAttendance implements Parcelable {


    @DatabaseField(canBeNull = true)
    private boolean autoPunchOut = false;

    /**
     * The column name is pinned to punchoutReset. defaultValue is the SQL column default ORMLite
     * declares when it creates the table; the Java initializer covers objects built in code.
     */
    @DatabaseField(columnName = "punchoutReset", defaultValue = "false")
    private boolean punchoutReset = false;

    @DatabaseField(canBeNull = true)
    private long punchInTime = 0L;

    @DatabaseField(canBeNull = true)
    private double punchInLatitude = 0.0;

    @DatabaseField(canBeNull = true)
    private double punchInLongitude = 0.0;

    @DatabaseField(canBeNull = true)
    private String punchInLocation = "";

    @DatabaseField(canBeNull = true)
    private String punchInLocationNotFoundReason = "";

    @DatabaseField(canBeNull = true)
    private long punchOutTime = 0L;

    @DatabaseField(canBeNull = true)
    private double punchOutLatitude = 0.0;

    @DatabaseField(canBeNull = true)
    private double punchOutLongitude = 0.0;

    @DatabaseField(canBeNull = true)
    private String punchOutLocation = "";

    @DatabaseField(canBeNull = true)
    private String punchOutLocationNotFoundReason = "";

    @DatabaseField(canBeNull = true)
    private int timeZoneOffset = 0;

    @DatabaseField(canBeNull = true)
    private int worked_for = 0;

    @DatabaseField(canBeNull = true)
    private int shortFall = 0;

    /**
     * recordState starts at 1, unlike the other int fields, which start at 0.
     */
    @DatabaseField(canBeNull = true)
    private int recordState = 1;

    /**
     * errorState, attendanceType, attendanceDetails and the fields after them until attendanceId
     * declare a column default that matches their Java initializer. An object built in code and a
     * row with no value for the column therefore start out the same.
     */
    @DatabaseField(defaultValue = "false")
    private boolean errorState = false;

    @DatabaseField(defaultValue = "0")
    private int attendanceType = 0;

    @DatabaseField(defaultValue = "")
    private String attendanceDetails = "";

    @DatabaseField(defaultValue = "0")
    private long newPunchInTime = 0L;

    @DatabaseField(defaultValue = "0")
    private long newPunchOutTime = 0L;

    @DatabaseField(defaultValue = "0")
    private int shiftId = 0;

    @DatabaseField(defaultValue = "")
    private String comments = "";

    @DatabaseField(defaultValue = "")
    private String rejectReason = "";

    @DatabaseField(defaultValue = "0")
    private long modifiedOn = 0L;

    /**
     * attendanceId is an ordinary column, not the key. Nothing here stops several rows sharing one
     * attendanceId, because rows are identified by tempAttendanceId.
     */
    @DatabaseField(canBeNull = true, columnName = "attendanceId")
    private int attendanceId;

    /**
     * id = true makes this the primary key ORMLite uses for queryForId, update and delete. It is
     * not generated, so the caller must set it before the row is created.
     */
    @DatabaseField(columnName = "tempAttendanceId", canBeNull = true, id = true)
    private String tempAttendanceId;

    /**
     * DATE_LONG stores the Date as its epoch milliseconds in a long column. The field is neither
     * written to nor read from the parcel, so an unparceled copy has it null.
     */
    @DatabaseField(dataType = DataType.DATE_LONG)
    private Date calenderDate;

    @DatabaseField(canBeNull = true)
    private int userId;

    /**
     * Has no initializer, so a new object starts with false; the setter is named setSynced rather
     * than after the field.
     */
    @DatabaseField(canBeNull = true)
    private boolean isSynced;

    /**
     * applyRequest and isChangeRequested both start at -1, in Java and as the column default,
     * rather than 0.
     */
    @DatabaseField(defaultValue = "-1")
    private int applyRequest = -1;

    @DatabaseField(defaultValue = "-1")
    private int isChangeRequested = -1;

    /**
     * The version is kept as text, so comparing two versions is a string comparison, not a numeric
     * one.
     */
    @DatabaseField(defaultValue = "1.0")
    private String appVersion = "1.0";

    /*
        Not stored in the database; only carried through the parcel.
     */
    private String calDate = "";

    /**
     * ORMLite needs this constructor. Every field keeps its initializer value until the database
     * or a setter overwrites it.
     */
    public DummyAttendance() {
    }

    /**
     * Rebuilds an object by reading fields in exactly the order writeToParcel wrote them.
     * calenderDate is not read here and stays null.
     */
    protected DummyAttendance(Parcel in) {
        attendanceId = in.readInt();
        tempAttendanceId = in.readString();
        // Booleans travel as one byte; any non-zero byte becomes true, so 1 gives true and 0 gives
        // false.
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
        // userId comes after the punch-out fields because that is where writeToParcel puts it. The
        // parcel layout follows the write order, not the order the fields are declared in.
        userId = in.readInt();
        timeZoneOffset = in.readInt();
        worked_for = in.readInt();
        shortFall = in.readInt();
        // isSynced sits between shortFall and recordState to mirror its position in writeToParcel.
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
        // calDate is the last value written, so it is the last one read.
        calDate = in.readString();
    }

    /**
     * Android finds this static CREATOR field by name to rebuild the class. createFromParcel hands
     * the Parcel to the protected constructor, and newArray returns an array of the given size
     * filled with nulls.
     */
    public static final Creator<DummyAttendance> CREATOR = new Creator<DummyAttendance>() {
        @Override
        public DummyAttendance createFromParcel(Parcel in) {
            return new DummyAttendance(in);
        }

        @Override
        public DummyAttendance[] newArray(int size) {
            return new DummyAttendance[size];
        }
    };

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
     * Assigns the isSynced field from the parameter named synced.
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

    public Date getCalenderDate() {
        return calenderDate;
    }

    public void setCalenderDate(Date calenderDate) {
        this.calenderDate = calenderDate;
    }

    /**
     * Returns 0 because no parceled field is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes every parceled field in a fixed order and ignores flags. Strings go through
     * writeString, which accepts null, so a null tempAttendanceId or location is read back as
     * null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(attendanceId);
        dest.writeString(tempAttendanceId);
        // Each boolean is written as a single byte, 1 for true and 0 for false, and the
        // constructor turns it back with != 0.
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
        // userId is written here, after the punch-out fields, and the constructor reads it at the
        // same point.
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
        // applyRequest, isChangeRequested, appVersion and calDate follow modifiedOn. A new field
        // is best appended in both methods at the same spot so earlier positions stay unchanged.
        dest.writeInt(applyRequest);
        dest.writeInt(isChangeRequested);
        dest.writeString(appVersion);
        // calDate is written last, after all the database columns.
        dest.writeString(calDate);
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

    public String getCalDate() {
        return calDate;
    }

    public void setCalDate(String calDate) {
        this.calDate = calDate;
    }
}
