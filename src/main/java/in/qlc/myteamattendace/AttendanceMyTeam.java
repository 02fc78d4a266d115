/*
 * Carries one team member's attendance entry, with punch times, requested new times, day flags and
 * sync state, and lets Android pass it between components as a Parcelable. writeToParcel and the
 * Parcel constructor form a matched pair: they write and read the same fields in the same order.
 * CREATOR calls that constructor to rebuild objects and sizes arrays. All fields are public, so
 * the getters and setters are only alternate access paths over the same state.
 */
package in.qlc.myteamattendace;

import android.os.Parcel;
import android.os.Parcelable;

public class AttendanceMyTeam implements Parcelable {

    public Integer userId;
    public String reason;
    public Integer status;
    public Integer recordState;
    public String requestedReson;
    public String department;
    public Integer attendanceType ;
    public String punchInTime;
    public String punchOutTime;
    public String newPunchInTime;
    public String newPunchOutTime;
    public long modifiedOn;
    public Integer attendanceId;
    public String reportHead;
    public String tempAttendanceId;
    public String attendanceDate;
    public Integer halfday;
    public Integer lateMark;
    public Integer absent;

    /**
     * Primitive boolean, so it is false even after the no-arg constructor. The Integer fields
     * above start as null instead.
     */
    public boolean isSync =false;



    /**
     * Leaves every Integer and String field null and modifiedOn at 0. Each Integer field must be
     * set before writeToParcel runs, because writeInt needs a non-null value.
     */
    public AttendanceMyTeam() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: four ints, nine strings, one long, one
     * string, one byte for isSync, then four ints. Adding, removing or reordering a field here
     * without the same change in writeToParcel shifts every later read and corrupts the rebuilt
     * object.
     */
    protected AttendanceMyTeam(Parcel in) {
        userId = in.readInt();
        attendanceId = in.readInt();
        status = in.readInt();
        recordState = in.readInt();
        tempAttendanceId = in.readString();
        requestedReson = in.readString();
        reportHead = in.readString();
        department = in.readString();
        punchInTime = in.readString();
        punchOutTime = in.readString();
        newPunchInTime = in.readString();
        newPunchOutTime = in.readString();
        attendanceDate = in.readString();
        modifiedOn = in.readLong();
        reason = in.readString();
        // The byte written as 1 or 0 comes back as true for any non-zero value.
        isSync = in.readByte() != 0;
        attendanceType = in.readInt();
        halfday = in.readInt();
        lateMark = in.readInt();
        absent = in.readInt();
    }

    /**
     * Android uses CREATOR to rebuild instances and arrays from a Parcel. createFromParcel
     * delegates to the protected constructor, and newArray returns an array of nulls of the
     * requested size.
     */
    public static final Creator<AttendanceMyTeam> CREATOR = new Creator<AttendanceMyTeam>() {
        @Override
        public AttendanceMyTeam createFromParcel(Parcel in) {
            return new AttendanceMyTeam(in);
        }

        @Override
        public AttendanceMyTeam[] newArray(int size) {
            return new AttendanceMyTeam[size];
        }
    };

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public Integer getAttendanceId() {
        return attendanceId;
    }

    public void setAttendanceId(Integer attendanceId) {
        this.attendanceId = attendanceId;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getRecordState() {
        return recordState;
    }

    public void setRecordState(Integer recordState) {
        this.recordState = recordState;
    }

    public String getTempAttendanceId() {
        return tempAttendanceId;
    }

    public void setTempAttendanceId(String tempAttendanceId) {
        this.tempAttendanceId = tempAttendanceId;
    }

    public String getRequestedReson() {
        return requestedReson;
    }

    public void setRequestedReson(String requestedReson) {
        this.requestedReson = requestedReson;
    }

    public String getReportHead() {
        return reportHead;
    }

    public void setReportHead(String reportHead) {
        this.reportHead = reportHead;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public String getPunchInTime() {
        return punchInTime;
    }

    public void setPunchInTime(String punchInTime) {
        this.punchInTime = punchInTime;
    }

    public String getPunchOutTime() {
        return punchOutTime;
    }

    public void setPunchOutTime(String punchOutTime) {
        this.punchOutTime = punchOutTime;
    }

    public String getNewPunchInTime() {
        return newPunchInTime;
    }

    public void setNewPunchInTime(String newPunchInTime) {
        this.newPunchInTime = newPunchInTime;
    }

    public String getNewPunchOutTime() {
        return newPunchOutTime;
    }

    public void setNewPunchOutTime(String newPunchOutTime) {
        this.newPunchOutTime = newPunchOutTime;
    }

    public String getAttendanceDate() {
        return attendanceDate;
    }

    public void setAttendanceDate(String attendanceDate) {
        this.attendanceDate = attendanceDate;
    }

    public long getModifiedOn() {
        return modifiedOn;
    }

    public void setModifiedOn(long modifiedOn) {
        this.modifiedOn = modifiedOn;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    /**
     * Boxes the primitive isSync, so this getter never returns null.
     */
    public Boolean getIsSync() {
        return isSync;
    }

    /**
     * Assigning the Boolean to the primitive field unboxes it, so passing null throws
     * NullPointerException.
     */
    public void setIsSync(Boolean sync) {
        isSync = sync;
    }

    public Integer getAttendanceType() {
        return attendanceType;
    }

    public void setAttendanceType(Integer attendanceType) {
        this.attendanceType = attendanceType;
    }

    public Integer getHalfday() {
        return halfday;
    }

    public void setHalfday(Integer halfday) {
        this.halfday = halfday;
    }

    public Integer getLateMark() {
        return lateMark;
    }

    public void setLateMark(Integer lateMark) {
        this.lateMark = lateMark;
    }
    public Integer getAbsent() {
        return absent;
    }

    public void setAbsent(Integer absent) {
        this.absent = absent;
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Each Integer field is unboxed by writeInt, so a null userId, attendanceId, status,
     * recordState, attendanceType, halfday, lateMark or absent throws NullPointerException here.
     * String fields may be null, since writeString accepts null and readString returns it.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(userId);
        dest.writeInt(attendanceId);
        dest.writeInt(status);
        dest.writeInt(recordState);
        dest.writeString(tempAttendanceId);
        dest.writeString(requestedReson);
        dest.writeString(reportHead);
        dest.writeString(department);
        dest.writeString(punchInTime);
        dest.writeString(punchOutTime);
        dest.writeString(newPunchInTime);
        dest.writeString(newPunchOutTime);
        dest.writeString(attendanceDate);
        dest.writeLong(modifiedOn);
        dest.writeString(reason);
        // Stores isSync as a single byte: 1 for true, 0 for false.
        dest.writeByte((byte) (isSync ? 1 : 0));
        dest.writeInt(attendanceType);
        dest.writeInt(halfday);
        dest.writeInt(lateMark);
        dest.writeInt(absent);

    }
}
