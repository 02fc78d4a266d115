/*
 * An attendance record that can be passed through an Android Parcel, for example in an Intent
 * extra. The protected constructor reads fields in exactly the order writeToParcel writes them,
 * and CREATOR calls that constructor to rebuild single objects and sizes arrays.
 */
package in.qlc.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Attendance implements Parcelable {
    public int userId, attendanceId, recordState, status;
    public long modifiedOn;
    /**
     * Starts false for new objects, and across a parcel it travels as a byte: 1 for true and 0 for
     * false.
     */
    public boolean isSync = false;
    public String tempAttendanceId, requestedReson, reportHead, department, punchInTime, punchOutTime,
            newPunchInTime, newPunchOutTime, reason, attendanceDate;

    public Attendance() {

    }

    /**
     * Reads must mirror writeToParcel one for one. Adding or moving a field on one side only
     * shifts every later value, so status would then receive another field's data.
     */
    protected Attendance(Parcel in) {
        userId = in.readInt();
        attendanceId = in.readInt();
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
        isSync = in.readByte() != 0;
        recordState = in.readInt();
        status = in.readInt();
    }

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

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(userId);
        dest.writeInt(attendanceId);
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
        dest.writeByte((byte) (isSync ? 1 : 0));
        dest.writeInt(recordState);
        dest.writeInt(status);
    }
}
