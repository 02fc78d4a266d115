/*
 * Holds the settings of one leave type, stored by ORMLite with leaveTypeId as the primary key and
 * passed between Android components as a Parcelable. The Parcel constructor reads back what
 * writeToParcel writes, in the same order. record_state is a column that is not in the parcel, so
 * an unparcelled copy holds 0 there. Most settings are ints; leaveCount is a boxed Float.
 */
package in.qlc.DatabaseTables;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;

public class LeaveMaster implements Parcelable {

    /**
     * The int primary key is supplied by the caller, not generated, so two objects with the same
     * leaveTypeId address the same row.
     */
    @DatabaseField(id = true, unique = true)
    private int leaveTypeId;
    @DatabaseField(canBeNull = true)
    private String leaveType;
    /**
     * A boxed Float that starts at 0f. setLeaveCount accepts null, but writeToParcel unboxes it
     * through writeFloat, so it must be non-null before parcelling.
     */
    @DatabaseField(canBeNull = true)
    private Float leaveCount = 0f;
    @DatabaseField(canBeNull = true)
    private int leave_btn_weekends;
    @DatabaseField(canBeNull = true)
    private int leave_btn_holiday;
    @DatabaseField(canBeNull = true)
    private int duration_leave_days;
    @DatabaseField(canBeNull = true)
    private int max_consecutive_leave;
    @DatabaseField(canBeNull = true)
    private int submission_of_application_before;
    @DatabaseField(canBeNull = true)
    private int isFile_upload_enable = 0;
    @DatabaseField(canBeNull = true)
    private String existing_leave;
    /**
     * defaultValue = "0" gives the column a default in ORMLite, matching the field initializer of
     * 0.
     */
    @DatabaseField(defaultValue = "0")
    private int isFile_upload_enable_days = 0;
    @DatabaseField(canBeNull = true)
    private int status = 0;
    /**
     * Has no initializer and is not parcelled, so it is 0 on a new object and on every copy
     * rebuilt by CREATOR.
     */
    @DatabaseField(canBeNull = true)
    private int record_state;

    /**
     * Reads thirteen values in writeToParcel's order. A change on one side only shifts all later
     * values onto the wrong fields.
     */
    public LeaveMaster(Parcel in) {
        leaveTypeId = in.readInt();
        leaveType = in.readString();
        leaveCount = in.readFloat();
        leave_btn_weekends = in.readInt();
        leave_btn_holiday = in.readInt();
        duration_leave_days = in.readInt();
        max_consecutive_leave = in.readInt();
        submission_of_application_before = in.readInt();
        isFile_upload_enable = in.readInt();
        existing_leave = in.readString();
        isFile_upload_enable_days = in.readInt();
        status = in.readInt();
        // active is declared further down, but Java runs its initializer before any constructor
        // body, so the value read here is not reset to false.
        active = in.readByte() != 0;
    }

    public static final Creator<LeaveMaster> CREATOR = new Creator<LeaveMaster>() {
        @Override
        public LeaveMaster createFromParcel(Parcel in) {
            return new LeaveMaster(in);
        }

        @Override
        public LeaveMaster[] newArray(int size) {
            return new LeaveMaster[size];
        }
    };

    public int getRecord_state() {
        return record_state;
    }

    public void setRecord_state(int record_state) {
        this.record_state = record_state;
    }

    public String getExisting_leave() {
        return existing_leave;
    }

    public void setExisting_leave(String existing_leave) {
        this.existing_leave = existing_leave;
    }

    public int getLeave_btn_weekends() {
        return leave_btn_weekends;
    }

    public void setLeave_btn_weekends(int leave_btn_weekends) {
        this.leave_btn_weekends = leave_btn_weekends;
    }

    public int getLeave_btn_holiday() {
        return leave_btn_holiday;
    }

    public void setLeave_btn_holiday(int leave_btn_holiday) {
        this.leave_btn_holiday = leave_btn_holiday;
    }

    public int getDuration_leave_days() {
        return duration_leave_days;
    }

    public void setDuration_leave_days(int duration_leave_days) {
        this.duration_leave_days = duration_leave_days;
    }

    public int getMax_consecutive_leave() {
        return max_consecutive_leave;
    }

    public void setMax_consecutive_leave(int max_consecutive_leave) {
        this.max_consecutive_leave = max_consecutive_leave;
    }

    public int getSubmission_of_application_before() {
        return submission_of_application_before;
    }

    public void setSubmission_of_application_before(int submission_of_application_before) {
        this.submission_of_application_before = submission_of_application_before;
    }

    /**
     * Besides ORMLite loading, only the Parcel constructor assigns this field within the class, so
     * setActive cannot change what isActive returns.
     */
    @DatabaseField(canBeNull = true)
    private boolean active = false;

    public Float getLeaveCount() {
        return leaveCount;
    }

    public void setLeaveCount(Float leaveCount) {
        this.leaveCount = leaveCount;
    }

    /**
     * No-argument constructor that ORMLite uses for rows it reads. leaveCount starts at 0f, active
     * at false, and the other ints at their declared or default values.
     */
    public LeaveMaster() {
    }

    public int getLeaveTypeId() {
        return leaveTypeId;
    }

    public void setLeaveTypeId(int leaveTypeId) {
        this.leaveTypeId = leaveTypeId;
    }

    public String getLeaveType() {
        return leaveType;
    }

    public void setLeaveType(String leaveType) {
        this.leaveType = leaveType;
    }

    public int getIsFile_upload_enable() {
        return isFile_upload_enable;
    }

    public void setIsFile_upload_enable(int isFile_upload_enable) {
        this.isFile_upload_enable = isFile_upload_enable;
    }

    public int getIsFile_upload_enable_days() {
        return isFile_upload_enable_days;
    }

    public void setIsFile_upload_enable_days(int isFile_upload_enable_days) {
        this.isFile_upload_enable_days = isFile_upload_enable_days;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isActive() {
        return active;
    }

    // Leaves the active flag unchanged.
    public void setActive(boolean active) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the same thirteen values the Parcel constructor reads. writeFloat unboxes leaveCount,
     * so a null there fails during parcelling.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(leaveTypeId);
        dest.writeString(leaveType);
        dest.writeFloat(leaveCount);
        dest.writeInt(leave_btn_weekends);
        dest.writeInt(leave_btn_holiday);
        dest.writeInt(duration_leave_days);
        dest.writeInt(max_consecutive_leave);
        dest.writeInt(submission_of_application_before);
        dest.writeInt(isFile_upload_enable);
        dest.writeString(existing_leave);
        dest.writeInt(isFile_upload_enable_days);
        dest.writeInt(status);
        // A boolean is sent as one byte, 1 for true and 0 for false, and read back with != 0.
        dest.writeByte((byte) (active ? 1 : 0));
    }

    /**
     * Includes every field except record_state, so the printed text does not show the record
     * state.
     */
    @Override
    public String toString() {
        return "LeaveMaster{" +
                ", leaveTypeId='" + leaveTypeId + '\'' +
                ", leaveType='" + leaveType + '\'' +
                ", leaveCount='" + leaveCount + '\'' +
                ", leave_btn_weekends='" + leave_btn_weekends + '\'' +
                ", leave_btn_holiday='" + leave_btn_holiday + '\'' +
                ", duration_leave_days='" + duration_leave_days + '\'' +
                ", max_consecutive_leave='" + max_consecutive_leave + '\'' +
                ",submission_of_application_before='" + submission_of_application_before + '\'' +
                ", isFile_upload_enable=" + isFile_upload_enable +
                ", existing_leave=" + existing_leave +
                ", isFile_upload_enable_days=" + isFile_upload_enable_days +
                ", status=" + status +
                ", active=" + active +
                '}';
    }
}
