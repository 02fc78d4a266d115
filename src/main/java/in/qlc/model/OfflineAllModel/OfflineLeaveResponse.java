/*
 * Maps a leave-sync response through Gson annotations. The top level carries a status, result
 * type, error code and message. Its Result part holds the offline leave rows, a leave summary with
 * per-leave balances, and a list of error entries, each wrapping a MobileObject leave record.
 * @SerializedName binds each field to its JSON key. @Expose matters only when Gson is built to
 * exclude fields without that annotation. All fields are public and are read directly, with no
 * accessors.
 */
package in.qlc.model.OfflineAllModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import in.qlc.DatabaseTables.Leave;

import java.util.List;

public class OfflineLeaveResponse {

    @SerializedName("status")
    @Expose
    public String status;
    @SerializedName("resultType")
    @Expose
    public String resultType;
    @SerializedName("errorCode")
    @Expose
    public String errorCode;
    @SerializedName("errorMessage")
    @Expose
    public String errorMessage;
    /**
     * result is null when the response has no "result" key, so callers must check it before
     * reading leaves, summary or errors.
     */
    @SerializedName("result")
    @Expose
    public Result result;


    /**
     * This nested class is named Object, so it hides java.lang.Object everywhere in this file.
     * Every bare Object here, including MobileObject.leaveSummary, means this class.
     * Write java.lang.Object to mean the platform type.
     */
    public class Object {

        /**
         * The JSON key here is "Status" with a capital S, unlike the top-level "status". Gson
         * matches keys case-sensitively, so each key binds only its own exact spelling.
         */
        @SerializedName("Status")
        @Expose
        public String status;
        @SerializedName("errorMessage")
        @Expose
        public String errorMessage;
        @SerializedName("id")
        @Expose
        public String id;
        @SerializedName("tempId")
        @Expose
        public String tempId;
        /**
         * mobileObject is parsed into the structured MobileObject type, field by field, rather
         * than into a generic map.
         */
        @SerializedName("mobileObject")
        @Expose
        public MobileObject mobileObject;

    }

    public class Result {

        @SerializedName("offlineLeaves")
        @Expose
        public List<Leave> offlineLeaves = null;
        @SerializedName("leaveSummary")
        @Expose
        public LeaveSummary leaveSummary;
        /**
         * Each element is the nested Object class, so every error entry carries Status,
         * errorMessage, id, tempId and a MobileObject.
         */
        @SerializedName("errorList")
        @Expose
        public List<Object> errorList = null;

    }

    public class LeaveData {

        @SerializedName("user_Id")
        @Expose
        public Integer userId;
        @SerializedName("leaveId")
        @Expose
        public Integer leaveId;
        @SerializedName("month")
        @Expose
        public Integer month;
        @SerializedName("year")
        @Expose
        public Integer year;
        @SerializedName("leave_name")
        @Expose
        public String leaveName;
        /**
         * The leave amounts are primitive doubles, so a missing key leaves 0.0, which looks the
         * same as a real zero. Only adjustedLeave, a Double, can come back null.
         */
        @SerializedName("allotted_leave")
        @Expose
        public double allottedLeave;
        @SerializedName("opening_bal_leave")
        @Expose
        public double openingBalLeave;
        @SerializedName("availed_leave")
        @Expose
        public double availedLeave;
        @SerializedName("lapsed_leave")
        @Expose
        public double lapsedLeave;
        /**
         * Declared Double like the other leave amounts, so a fractional value under this key is
         * accepted.
         */
        @SerializedName("adjusted_leave")
        @Expose
        public Double adjustedLeave;
        @SerializedName("total")
        @Expose
        public double total;
        @SerializedName("leaveCount")
        @Expose
        public double leaveCount;

    }

    public class LeaveSummary {

        /**
         * The key is spelled "totalLeavBalance" to match the JSON. Being a Float wrapper, it is
         * null when that key is absent.
         */
        @SerializedName("totalLeavBalance")
        @Expose
        public Float totalLeavBalance;
        @SerializedName("leaveData")
        @Expose
        public List<LeaveData> leaveData = null;
        @SerializedName("Status")
        @Expose
        public String status;
        /**
         * The serialized name is "resultType " with a trailing space, so only a JSON key
         * containing that exact space fills this field.
         */
        @SerializedName("resultType ")
        @Expose
        public String resultType;

    }

    public class MobileObject {

        @SerializedName("id")
        @Expose
        public Integer id;
        @SerializedName("userId")
        @Expose
        public Integer userId;
        /**
         * The timestamps are primitive long, so an absent key yields 0 rather than null.
         */
        @SerializedName("leave_start_on")
        @Expose
        public long leaveStartOn;
        @SerializedName("leave_end_on")
        @Expose
        public long leaveEndOn;
        @SerializedName("leaveTypeId")
        @Expose
        public Integer leaveTypeId;
        @SerializedName("leave_desc")
        @Expose
        public String leaveDesc;
        @SerializedName("leave_status")
        @Expose
        public Integer leaveStatus;
        @SerializedName("recordState")
        @Expose
        public Integer recordState;
        @SerializedName("leave_for_day")
        @Expose
        public double leaveForDay;
        @SerializedName("created_by")
        @Expose
        public Integer createdBy;
        @SerializedName("created_on")
        @Expose
        public long createdOn;
        @SerializedName("modified_by")
        @Expose
        public Integer modifiedBy;
        @SerializedName("modified_on")
        @Expose
        public long modifiedOn;
        /**
         * Typed as java.lang.Object, not the nested Object class above.
         */
        @SerializedName("username")
        @Expose
        public java.lang.Object username;
        @SerializedName("allleaveImages")
        @Expose
        public List<AllleaveImage> allleaveImages = null;
        @SerializedName("leave_summary")
        @Expose
        public List<Object> leaveSummary;
        @SerializedName("leaveTempId")
        @Expose
        public String leaveTempId;
        @SerializedName("duration_leave_day")
        @Expose
        public double durationLeaveDay;
        @SerializedName("remark")
        @Expose
        public String remark;
        /**
         * isSync is a Boolean wrapper and is null when absent, so unboxing it directly in a
         * condition would throw NullPointerException.
         */
        @SerializedName("isSync")
        @Expose
        public Boolean isSync;
        @SerializedName("userimageurl")
        @Expose
        public String userimageurl;
        /**
         * fileType is a String here but an Integer in AllleaveImage, so the same JSON key is
         * parsed differently depending on which object it appears in.
         */
        @SerializedName("fileType")
        @Expose
        public String fileType;

    }

    /**
     * Describes one attached image entry from a MobileObject's allleaveImages list.
     */
    public class AllleaveImage {

        @SerializedName("imageURL")
        @Expose
        public String imageURL;
        @SerializedName("recordState")
        @Expose
        public Integer recordState;
        @SerializedName("id")
        @Expose
        public String id;
        /**
         * Because this is an Integer, a JSON string value that is not a number makes Gson's parse
         * of the whole response fail.
         */
        @SerializedName("fileType")
        @Expose
        public Integer fileType;

    }
}
