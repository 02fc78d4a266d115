/*
 * Holds the data of one expense entry as a plain mutable bean: ids and links, the amount and time,
 * category, approval trail, managers and images. Each setter replaces its field directly with no
 * checks, so amounts, status codes and ids are kept exactly as given. The id pairs (id and
 * tempExpenseId, appointmentId and appointmentTempId, customerId and customerTempId, parentId and
 * parentTempId) let an entry refer to a record either by its stored id or by a temporary one. The
 * nested Manager type describes one element of the managers list, and toString flattens nearly all
 * state into one string.
 */
package in.qlc.attendanceNLeave.expenseUiRefreshMay2021;

import in.qlc.model.report.expense.NewImageExpense;
import in.qlc.model.report.expense.eCategoryName;

import java.util.ArrayList;
import java.util.Collection;

public class SubExpense  {
    /**
     * No initialiser, so id is null until setId runs, unlike the temp and parent ids, which start
     * as empty strings.
     */
    private String id ;
    /**
     * for temp members
     */
    private String tempExpenseId = "";
    /**
     * Both parent links default to an empty string rather than null, so they can be compared or
     * concatenated before any setter runs.
     */
    private String parentId = "";
    private String parentTempId = "";

    /**
     * Numeric id kept apart from the string id; it is 0 until setDbId is called.
     */
    private int dbId;
    /**
     * Both appointment times are raw strings with no parsing or format check, and they are the
     * only fields that toString leaves out.
     */
    private String appointment_start_time, appointment_end_time;
    /**
     * Appointment and customer ids, and their temp ids further down, start as the string "0"
     * rather than empty or null.
     */
    private String appointmentId = "0";
    private String customerId = "0";
    private int userId;
    private String expenseName;
    /**
     * No initialiser, so expenseType starts at 0.
     */
    private int expenseType ;
    private String description = "";
    private String remark = "";
    /**
     * Amounts are doubles, so totals built from many entries can carry binary rounding;
     * disburse_amount starts at 0.0 and is set independently of amountSpent.
     */
    private double amountSpent;
    private double disburse_amount = 0.0;
    /**
     * Every new instance starts with status 6 until setStatus replaces it.
     */
    private int status = 6;
    /**
     * The expense time is held twice, as a long and as a string, and each setter updates only its
     * own field, so callers must keep the two in step.
     */
    private long expenseTimeInLong;
    private String expenseTime;
    private String rejectedReson ;
    private long expenseUpdatedOn ;
    /**
     * The category is likewise held twice, as an object here and as a name string in
     * exp_category_name; neither setter touches the other field.
     */
    private eCategoryName eCategoryName ;
    private String exp_category_name ;
    /**
     * recordState and allExpenseImages have package access, so classes in this package can change
     * them without the setters; recordState starts at 0.
     */
    int recordState = 0;
    /**
     * Both flags start false.
     */
    private boolean isSynced = false;
    private boolean errorState = false;

    private String appointmentTempId = "0";
    private String customerTempId = "0";

    private String profile_pic_url="",user_name="";
    private String appLevel = "";
    private String purpose = "";
    /**
     * approvedOrRejectedOn and approvedOrRjectedById start at 0, while approvedOrRjectedBy and
     * nextappLevel stay null until set.
     */
    private long approvedOrRejectedOn;
    private String approvedOrRjectedBy ;
    private int approvedOrRjectedById;
    private String nextappLevel ;
    /**
     * Read through isApprove_or_Reject and written through setApprove_or_Reject; it starts false.
     */
    private boolean isApprove_or_Reject = false ;

    /**
     * Returns the stored list itself, so changes a caller makes to it show up in this object; it
     * is null until setManagers runs.
     */
    public ArrayList<Manager> getManagers() {
        return managers;
    }

    /**
     * Keeps the caller's list by reference rather than copying it.
     */
    public void setManagers(ArrayList<Manager> managers) {
        this.managers = managers;
    }

    private ArrayList<Manager> managers;

    public String getTempExpenseId() {
        return tempExpenseId;
    }

    public void setTempExpenseId(String tempExpenseId) {
        this.tempExpenseId = tempExpenseId;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getParentTempId() {
        return parentTempId;
    }

    public void setParentTempId(String parentTempId) {
        this.parentTempId = parentTempId;
    }

    public String getAppointmentTempId() {
        return appointmentTempId;
    }

    public void setAppointmentTempId(String appointmentTempId) {
        this.appointmentTempId = appointmentTempId;
    }

    public String getCustomerTempId() {
        return customerTempId;
    }

    public void setCustomerTempId(String customerTempId) {
        this.customerTempId = customerTempId;
    }

    public boolean isSynced() {
        return isSynced;
    }

    public void setSynced(boolean synced) {
        isSynced = synced;
    }

    public boolean isErrorState() {
        return errorState;
    }

    public void setErrorState(boolean errorState) {
        this.errorState = errorState;
    }

    /**
     * Starts as an empty ArrayList, so getAllExpenseImages returns an empty collection rather than
     * null until setAllExpenseImages replaces it.
     */
    Collection<NewImageExpense> allExpenseImages = new ArrayList<>();

    public String getAppointmentId() {
        return appointmentId;
    }

    public String getExpenseName() {
        return expenseName;
    }

    public int getExpenseType() {
        return expenseType;
    }

    public void setExpenseType(int expenseType) {
        this.expenseType = expenseType;
    }

    public double getAmountSpent() {
        return amountSpent;
    }

    public double getDisburse_amount() {
        return disburse_amount;
    }

    public void setDisburse_amount(double disburse_amount) {
        this.disburse_amount = disburse_amount;
    }

    public String getRejectedReson() {
        return rejectedReson;
    }

    public void setRejectedReson(String rejectedReson) {
        this.rejectedReson = rejectedReson;
    }

    /**
     * Returns the category object, which is null until seteCategoryName is called.
     */
    public eCategoryName geteCategoryName() {
        return eCategoryName;
    }

    public String getExp_category_name() {
        return exp_category_name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getDbId() {
        return dbId;
    }

    public void setDbId(int dbId) {
        this.dbId = dbId;
    }

    public void setAppointmentId(String appointmentId) {
        this.appointmentId = appointmentId;
    }

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setExpenseName(String expenseName) {
        this.expenseName = expenseName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setAmountSpent(double amountSpent) {
        this.amountSpent = amountSpent;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getExpenseTime() {
        return expenseTime;
    }

    public void setExpenseTime(String expenseTime) {
        this.expenseTime = expenseTime;
    }

    public long getExpenseTimeInLong() {
        return expenseTimeInLong;
    }

    public void setExpenseTimeInLong(long expenseTimeInLong) {
        this.expenseTimeInLong = expenseTimeInLong;
    }

    public long getExpenseUpdatedOn() {
        return expenseUpdatedOn;
    }

    public void setExpenseUpdatedOn(long expenseUpdatedOn) {
        this.expenseUpdatedOn = expenseUpdatedOn;
    }

    /**
     * Leaves exp_category_name as it was; callers that change the category object must also set
     * the name string if the two should agree.
     */
    public void seteCategoryName(eCategoryName eCategoryName) {
        this.eCategoryName = eCategoryName;
    }

    public void setExp_category_name(String exp_category_name) {
        this.exp_category_name = exp_category_name;
    }

    public int getRecordState() {
        return recordState;
    }

    /**
     * Stores any int without a range check.
     */
    public void setRecordState(int recordState) {

        this.recordState = recordState;
    }

    /**
     * Returns the live collection, so adding or removing images through it changes this entry.
     */
    public Collection<NewImageExpense> getAllExpenseImages() {
        return allExpenseImages;
    }

    public void setAllExpenseImages(Collection<NewImageExpense> allExpenseImages) {
        this.allExpenseImages = allExpenseImages;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getProfile_pic_url() {
        return profile_pic_url;
    }

    public void setProfile_pic_url(String profile_pic_url) {
        this.profile_pic_url = profile_pic_url;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getAppLevel() {
        return appLevel;
    }

    public void setAppLevel(String appLevel) {
        this.appLevel = appLevel;
    }

    public String getPurpose() {
        return purpose;
    }

    public void setPurpose(String purpose) {
        this.purpose = purpose;
    }

    public long getApprovedOrRejectedOn() {
        return approvedOrRejectedOn;
    }

    public void setApprovedOrRejectedOn(long approvedOrRejectedOn) {
        this.approvedOrRejectedOn = approvedOrRejectedOn;
    }

    public String getApprovedOrRjectedBy() {
        return approvedOrRjectedBy;
    }

    public void setApprovedOrRjectedBy(String approvedOrRjectedBy) {
        this.approvedOrRjectedBy = approvedOrRjectedBy;
    }

    public int getApprovedOrRjectedById() {
        return approvedOrRjectedById;
    }

    public void setApprovedOrRjectedById(int approvedOrRjectedById) {
        this.approvedOrRjectedById = approvedOrRjectedById;
    }

    public String getNextappLevel() {
        return nextappLevel;
    }

    public void setNextappLevel(String nextappLevel) {
        this.nextappLevel = nextappLevel;
    }

    public boolean isApprove_or_Reject() {
        return isApprove_or_Reject;
    }

    public void setApprove_or_Reject(boolean approve_or_Reject) {
        isApprove_or_Reject = approve_or_Reject;
    }

    /**
     * Builds one string from every field except the two appointment time strings, using the
     * toString of the managers list and the image collection; the text is labelled "NewExpense{"
     * and null fields print as null.
     */
    @Override
    public String toString() {
        return "NewExpense{" +
                "id='" + id + '\'' +
                ", tempExpenseId='" + tempExpenseId + '\'' +
                ", parentId='" + parentId + '\'' +
                ", parentTempId='" + parentTempId + '\'' +
                ", dbId=" + dbId +
                ", appointmentId='" + appointmentId + '\'' +
                ", customerId='" + customerId + '\'' +
                ", userId=" + userId +
                ", expenseName='" + expenseName + '\'' +
                ", expenseType=" + expenseType +
                ", description='" + description + '\'' +
                ", remark='" + remark + '\'' +
                ", amountSpent=" + amountSpent +
                ", disburse_amount=" + disburse_amount +
                ", status=" + status +
                ", expenseTimeInLong=" + expenseTimeInLong +
                ", expenseTime='" + expenseTime + '\'' +
                ", rejectedReson='" + rejectedReson + '\'' +
                ", expenseUpdatedOn=" + expenseUpdatedOn +
                ", eCategoryName=" + eCategoryName +
                ", exp_category_name='" + exp_category_name + '\'' +
                ", recordState=" + recordState +
                ", isSynced=" + isSynced +
                ", errorState=" + errorState +
                ", appointmentTempId='" + appointmentTempId + '\'' +
                ", customerTempId='" + customerTempId + '\'' +
                ", profile_pic_url='" + profile_pic_url + '\'' +
                ", user_name='" + user_name + '\'' +
                ", appLevel='" + appLevel + '\'' +
                ", purpose='" + purpose + '\'' +
                ", approvedOrRejectedOn=" + approvedOrRejectedOn +
                ", approvedOrRjectedBy='" + approvedOrRjectedBy + '\'' +
                ", approvedOrRjectedById=" + approvedOrRjectedById +
                ", nextappLevel='" + nextappLevel + '\'' +
                ", isApprove_or_Reject=" + isApprove_or_Reject +
                ", managers=" + managers +
                ", allExpenseImages=" + allExpenseImages +
                '}';
    }

    public String getAppointment_start_time() {
        return appointment_start_time;
    }

    public void setAppointment_start_time(String appointment_start_time) {
        this.appointment_start_time = appointment_start_time;
    }

    public String getAppointment_end_time() {
        return appointment_end_time;
    }

    public void setAppointment_end_time(String appointment_end_time) {
        this.appointment_end_time = appointment_end_time;
    }

    /**
     * One manager record with a name, stage, action and numeric id; being static, it can be
     * created without a SubExpense instance.
     */
    public static class Manager {
        private String full_name;
        private String stage;
        private String action;
        private int id;

        /**
         * Sets all four fields in one call, with no checks.
         */
        public Manager(String full_name, String stage, String action, int id) {
            this.full_name = full_name;
            this.stage = stage;
            this.action = action;
            this.id = id;
        }
        /**
         * Leaves the strings null and id 0, to be filled in through the setters.
         */
        public Manager(){}

        public String getFull_name() {
            return full_name;
        }

        public void setFull_name(String full_name) {
            this.full_name = full_name;
        }

        public String getStage() {
            return stage;
        }

        public void setStage(String stage) {
            this.stage = stage;
        }

        public String getAction() {
            return action;
        }

        public void setAction(String action) {
            this.action = action;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }
    }
}
