/*
 * Holds one leave request as an ORMLite-mapped row keyed by the string leaveTempId, and lets it
 * pass between Android components as a Parcelable. Fields with @DatabaseField become columns,
 * while userimageurl, username, leave_summary, timeZone and allleaveImages live only in memory.
 * The Parcel constructor and writeToParcel must handle the same fields in the same order, because
 * a Parcel is a flat stream with no field names. The nested LeaveSummarry is a plain holder that a
 * Leave keeps in a list and hands out by reference.
 */
package in.qlc.DatabaseTables;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Leave implements Parcelable {

    private String userimageurl;
    private String username;
    /**
     * The string leaveTempId is the primary key (id = true), so two objects with the same value
     * address one row; the int id further down is an ordinary nullable column.
     */
    @DatabaseField(id = true, unique = true)
    private String leaveTempId;
    @DatabaseField(canBeNull = true)
    private float duration_leave_day;
    @DatabaseField(canBeNull = true)
    private String leave_desc;
    private ArrayList<LeaveSummarry> leave_summary = new ArrayList<>();
    @DatabaseField(canBeNull = true)
    private int id;
    @DatabaseField(canBeNull = true)
    private int leaveTypeId;
    /**
     * Both Date fields are stored in the database but are not parcelled. A Leave rebuilt by
     * CREATOR has them as null, while the long leave_start_on and leave_end_on values do come
     * through.
     */
    @DatabaseField(canBeNull = true)
    private Date leave_fromDate;
    @DatabaseField(canBeNull = true)
    private Date leave_toDate;
    @DatabaseField(canBeNull = true)
    private long leave_start_on;
    @DatabaseField(canBeNull = true)
    private long leave_end_on;
    @DatabaseField(canBeNull = true)
    private float leave_for_day;
    @DatabaseField(canBeNull = true)
    private long modified_on;
    @DatabaseField(canBeNull = true)
    private long created_on;
    @DatabaseField(canBeNull = true)
    private int userId;
    @DatabaseField(canBeNull = true)
    private int leave_status;
    @DatabaseField(canBeNull = true)
    private String remark;
    /**
     * recordState and reSubmitLeave start at 0, and isSync and errorState start at false. A new
     * Leave holds these values until a setter, a database load or the Parcel constructor changes
     * them.
     */
    @DatabaseField(canBeNull = true)
    private int recordState = 0;
    @DatabaseField(canBeNull = true)
    private int reSubmitLeave = 0;
    @DatabaseField(canBeNull = true)
    private boolean isSync = false;
    @DatabaseField(canBeNull = true)
    private String rejectedReason;
    @DatabaseField(canBeNull = true)
    private String reportHeadName;
    @DatabaseField(canBeNull = true)
    private boolean errorState = false;
    private String timeZone;

    /**
     * Package-private and not annotated, so images are neither columns of this table nor part of
     * the parcel. The list starts empty and exists only in memory.
     */
    List<LeaveImages> allleaveImages = new ArrayList<>();

    /**
     * No-argument constructor, which ORMLite uses to build objects for rows it reads; every field
     * keeps its initializer value until it is filled in.
     */
    public Leave() {
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them. Adding, removing or moving a
     * read on one side without the other shifts every later value onto the wrong field.
     */
    protected Leave(Parcel in) {
        userimageurl = in.readString();
        username = in.readString();
        leaveTempId = in.readString();
        duration_leave_day = in.readFloat();
        leave_desc = in.readString();
        id = in.readInt();
        leaveTypeId = in.readInt();
        leave_start_on = in.readLong();
        leave_end_on = in.readLong();
        leave_for_day = in.readFloat();
        modified_on = in.readLong();
        created_on = in.readLong();
        userId = in.readInt();
        leave_status = in.readInt();
        remark = in.readString();
        recordState = in.readInt();
        reSubmitLeave = in.readInt();
        // A boolean travels as one byte: true is written as 1 and read back as 1 != 0, which gives
        // true. Any nonzero byte reads as true.
        isSync = in.readByte() != 0;
        rejectedReason = in.readString();
        reportHeadName = in.readString();
        errorState = in.readByte() != 0;
        timeZone = in.readString();
    }

    /**
     * Android looks up this static field by the name CREATOR when unparcelling, so it must stay
     * public, static and named this way.
     */
    public static final Creator<Leave> CREATOR = new Creator<Leave>() {
        @Override
        public Leave createFromParcel(Parcel in) {
            return new Leave(in);
        }

        @Override
        public Leave[] newArray(int size) {
            return new Leave[size];
        }
    };

    public Date getLeave_toDate() {
        return leave_toDate;
    }

    public void setLeave_toDate(Date leave_toDate) {
        this.leave_toDate = leave_toDate;
    }

    public int getReSubmitLeave() {
        return reSubmitLeave;
    }

    public void setReSubmitLeave(int reSubmitLeave) {
        this.reSubmitLeave = reSubmitLeave;
    }

    /**
     * Mirrors the Parcel constructor field for field. writeString carries a null String as null,
     * so the String fields may be unset when a Leave is parcelled.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userimageurl);
        dest.writeString(username);
        dest.writeString(leaveTempId);
        dest.writeFloat(duration_leave_day);
        dest.writeString(leave_desc);
        dest.writeInt(id);
        dest.writeInt(leaveTypeId);
        dest.writeLong(leave_start_on);
        dest.writeLong(leave_end_on);
        dest.writeFloat(leave_for_day);
        dest.writeLong(modified_on);
        dest.writeLong(created_on);
        dest.writeInt(userId);
        dest.writeInt(leave_status);
        dest.writeString(remark);
        dest.writeInt(recordState);
        dest.writeInt(reSubmitLeave);
        dest.writeByte((byte) (isSync ? 1 : 0));
        dest.writeString(rejectedReason);
        dest.writeString(reportHeadName);
        dest.writeByte((byte) (errorState ? 1 : 0));
        dest.writeString(timeZone);
    }

    /**
     * Returns 0 because no file descriptors are placed in the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public String getUserimageurl() {
        return userimageurl;
    }

    public void setUserimageurl(String userimageurl) {
        this.userimageurl = userimageurl;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * Returns the held list itself, not a copy, so a caller's additions or removals change this
     * Leave.
     */
    public ArrayList<LeaveSummarry> getLeaveSumarry() {
        return leave_summary;
    }

    /**
     * Stores the given reference. Passing null replaces the empty default, and getLeaveSumarry
     * then returns null.
     */
    public void setLeaveSumarry(ArrayList<LeaveSummarry> leave_summary) {
        this.leave_summary = leave_summary;
    }

    public String getLeaveTempId() {
        return leaveTempId;
    }

    public void setLeaveTempId(String leaveTempId) {
        this.leaveTempId = leaveTempId;
    }

    public float getDuration_leave_day() {
        return duration_leave_day;
    }

    public void setDuration_leave_day(float duration_leave_day) {
        this.duration_leave_day = duration_leave_day;
    }

    public String getLeave_desc() {
        return leave_desc;
    }

    public void setLeave_desc(String leave_desc) {
        this.leave_desc = leave_desc;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getLeaveTypeId() {
        return leaveTypeId;
    }

    public void setLeaveTypeId(int leaveTypeId) {
        this.leaveTypeId = leaveTypeId;
    }

    public Date getLeave_fromDate() {
        return leave_fromDate;
    }

    public void setLeave_fromDate(Date leave_fromDate) {
        this.leave_fromDate = leave_fromDate;
    }

    public long getLeave_start_on() {
        return leave_start_on;
    }

    public void setLeave_start_on(long leave_start_on) {
        this.leave_start_on = leave_start_on;
    }

    public long getLeave_end_on() {
        return leave_end_on;
    }

    public void setLeave_end_on(long leave_end_on) {
        this.leave_end_on = leave_end_on;
    }

    public float getLeave_for_day() {
        return leave_for_day;
    }

    public void setLeave_for_day(float leave_for_day) {
        this.leave_for_day = leave_for_day;
    }

    public long getModifiedOn() {
        return modified_on;
    }

    public void setModifiedOn(long modified_on) {
        this.modified_on = modified_on;
    }

    public long getCreated_on() {
        return created_on;
    }

    public void setCreated_on(long created_on) {
        this.created_on = created_on;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getLeave_status() {
        return leave_status;
    }

    public void setLeave_status(int leave_status) {
        this.leave_status = leave_status;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getRecordState() {
        return recordState;
    }

    public void setRecordState(int recordState) {
        this.recordState = recordState;
    }

    public boolean isSync() {
        return isSync;
    }

    public void setSync(boolean sync) {
        isSync = sync;
    }

    public boolean isErrorState() {
        return errorState;
    }

    public void setErrorState(boolean errorState) {
        this.errorState = errorState;
    }

    /**
     * Returns the live list, so changes made by callers are seen by every other holder of this
     * Leave.
     */
    public List<LeaveImages> getAllLeaveImages() {
        return allleaveImages;
    }

    public String getRejectedReason() {
        return rejectedReason;
    }

    public void setRejectedReason(String rejectedReason) {
        this.rejectedReason = rejectedReason;
    }

    public String getReportHeadName() {
        return reportHeadName;
    }

    public void setReportHeadName(String reportHeadName) {
        this.reportHeadName = reportHeadName;
    }

    /**
     * Replaces the list reference. A null argument makes getAllLeaveImages return null instead of
     * an empty list.
     */
    public void setAllLeaveImages(List<LeaveImages> allleaveImages) {
        this.allleaveImages = allleaveImages;
    }

    /**
     * Returns the same instance as the CREATOR field.
     */
    public static Creator<Leave> getCREATOR() {
        return CREATOR;
    }

    /**
     * Holds balance figures for one leave type and period. It has no ORMLite annotations and is
     * not Parcelable, so it is neither stored by this table nor carried in the Leave parcel.
     */
    public static class LeaveSummarry {
        /**
         * All three float balances default to 0.0f, and the ints below default to 0, until their
         * setters are called.
         */
        private float allotted_leave, opening_balance_leave, balance_leave;
        private String leave_name;
        private int year;
        private int leave_id_fk, month;

        public float getAllotted_leave() {
            return allotted_leave;
        }

        public void setAllotted_leave(float allotted_leave) {
            this.allotted_leave = allotted_leave;
        }

        public float getOpening_balance_leave() {
            return opening_balance_leave;
        }

        public void setOpening_balance_leave(float opening_balance_leave) {
            this.opening_balance_leave = opening_balance_leave;
        }

        public String getLeave_name() {
            return leave_name;
        }

        public void setLeave_name(String leave_name) {
            this.leave_name = leave_name;
        }

        public float getBalance_leave() {
            return balance_leave;
        }

        public void setBalance_leave(float balance_leave) {
            this.balance_leave = balance_leave;
        }

        public int getYear() {
            return year;
        }

        public void setYear(int year) {
            this.year = year;
        }

        public int getMonth() {
            return month;
        }

        public void setMonth(int month) {
            this.month = month;
        }

        public int getLeave_id_fk() {
            return leave_id_fk;
        }

        public void setLeave_id_fk(int leave_id_fk) {
            this.leave_id_fk = leave_id_fk;
        }
    }
}
