/*
 * Models an expense as both an ORMLite table row and a Jackson-bound object: annotated fields
 * become columns, while expenseTime, timeZone, managers, allExpenseImages, subExpenses and
 * isEditted live only on the object. Records can point to a parent through parentId and
 * parentTempId. Appointments and customers are referenced by both an id and a temp id, each
 * defaulting to "0". The sync flags isSynced, errorState and recordState are only stored here;
 * nothing in the class changes them on its own. The nested Manager type fills the managers list.
 */
package in.qlc.model.report.expense;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.j256.ormlite.field.DatabaseField;

import in.qlc.attendanceNLeave.expenseUiRefreshMay2021.SubExpense;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * With ignoreUnknown, Jackson skips JSON keys that match no property instead of failing, so
 * payloads may carry extra fields.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class NewExpense {

    @DatabaseField(canBeNull = true)
    private String id;

    /**
     * Must be non-null and unique across the table. Every new instance starts at "", so a second
     * row inserted without its own tempExpenseId fails the unique constraint.
     */
    @DatabaseField(canBeNull = false, unique = true)
    private String tempExpenseId = "";

    @DatabaseField(canBeNull = true)
    private String parentId = "0";

    /**
     * Declared non-null, unlike parentId, so passing null to setParentTempId makes the later
     * insert or update fail; keep at least the "" default.
     */
    @DatabaseField(canBeNull = false)
    private String parentTempId = "";

    /**
     * The database generates this on insert and ORMLite writes it back into the object. ORMLite
     * matches updates and deletes on this value, so changing it with setDbId retargets those
     * calls.
     */
    @DatabaseField(generatedId = true)
    private int dbId;

    /**
     * The appointment and customer ids, and their temp counterparts further down, all start as "0"
     * rather than null.
     */
    @DatabaseField(canBeNull = true)
    private String appointmentId = "0";

    @DatabaseField(canBeNull = true)
    private String customerId = "0";

    /**
     * A plain int, not a foreign key. Unlike ExpenseCreate's User reference, no User row is
     * created or loaded for it.
     */
    @DatabaseField(canBeNull = true)
    private int userId;

    @DatabaseField(canBeNull = true)
    private String expenseName;

    @DatabaseField(canBeNull = true)
    private int expenseType;

    @DatabaseField(canBeNull = true)
    private String description = "";

    @DatabaseField(canBeNull = true)
    private String remark = "";

    @DatabaseField(canBeNull = true)
    private double amountSpent;

    /**
     * Tracked separately from amountSpent and starts at 0; nothing in this class keeps the two in
     * step.
     */
    @DatabaseField(canBeNull = true)
    private double disburse_amount = 0;

    /**
     * New instances start with status 6, not 0, and setStatus accepts any int without checking it.
     */
    @DatabaseField(canBeNull = true)
    private int status = 6;

    @DatabaseField(canBeNull = true)
    private long approvedOrRejectedOn;

    /**
     * The approver is stored twice, as a String and as the int id below; the two setters update
     * them independently.
     */
    @DatabaseField(canBeNull = true)
    private String approvedOrRjectedBy;

    @DatabaseField(canBeNull = true)
    private int approvedOrRjectedById;

    /**
     * The persisted form of the expense time. The String expenseTime below has no column, so a row
     * read back from the database has only this long filled, and expenseTime stays null until it
     * is set.
     */
    @DatabaseField(canBeNull = true)
    private long expenseTimeInLong;

    private String expenseTime;

    @DatabaseField(canBeNull = true)
    private long expenseUpdatedOn;


    @DatabaseField(canBeNull = true)
    private String rejectedReson;

    /**
     * Only the category's id is stored, and the foreign object is neither auto-created nor
     * auto-refreshed. A queried row therefore holds an eCategoryName with just its id, while
     * exp_category_name is a separate column that callers keep.
     */
    @DatabaseField(foreign = true)
    private eCategoryName eCategoryName;

    @DatabaseField(canBeNull = true)
    private String exp_category_name;

    /**
     * Package-private and starts at 0; the class gives its values no meaning and only stores what
     * setRecordState passes.
     */
    @DatabaseField(canBeNull = true)
    int recordState = 0;

    /**
     * Jackson takes the property name from the isSynced()/setSynced pair, so in JSON it appears as
     * synced, not isSynced.
     */
    @DatabaseField(canBeNull = true)
    private boolean isSynced = false;

    @DatabaseField(canBeNull = true)
    private boolean errorState = false;

    @DatabaseField(canBeNull = true)
    private String appointmentTempId = "0";

    @DatabaseField(canBeNull = true)
    private String customerTempId = "0";

    @DatabaseField(canBeNull = true)
    private String profile_pic_url = "";

    @DatabaseField(canBeNull = true)
    private String user_name = "";

    @DatabaseField(canBeNull = true)
    private String appLevel = "";

    @DatabaseField(canBeNull = true)
    private String purpose = "";

    /**
     * Has no column, so it lives only on the in-memory object (for example after Jackson fills it)
     * and is lost on a database round trip.
     */
    private String timeZone;

    private ArrayList<Manager> managers;

    /**
     * Jackson strips the is prefix from isApprove_or_Reject(), so the JSON key is
     * approve_or_Reject.
     */
    @DatabaseField(canBeNull = false)
    private boolean isApprove_or_Reject = false;

    /**
     * Typed as Collection but starts as an empty ArrayList, so on a new object getAllExpenseImages
     * returns an empty list rather than null. It has no column and is lost on a database round
     * trip.
     */
    Collection<NewImageExpense> allExpenseImages = new ArrayList<>();

    /**
     * Has no column and no initial value, so getSubExpenses returns null until it is set. toString
     * prints neither this field nor timeZone or isEditted.
     */
    private ArrayList<SubExpense> subExpenses;


    @DatabaseField(canBeNull = true)
    private String appointment_start_time;

    @DatabaseField(canBeNull = true)
    private String appointment_end_time;

    @DatabaseField(canBeNull = true)
    private String nextappLevel;

    /**
     * Prints every persisted column plus managers and allExpenseImages, using each nested value's
     * own toString. The two appointment times are printed without quotes, unlike the other
     * strings.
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
                ", appointment_start_time=" + appointment_start_time +
                ", appointment_end_time=" + appointment_end_time +
                ", managers=" + managers +
                ", allExpenseImages=" + allExpenseImages +
                '}';
    }

    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    /**
     * Not persisted; it starts false and only setEditted changes it.
     */
    private boolean isEditted = false;

    public boolean isEditted() {
        return isEditted;
    }

    public void setEditted(boolean isEditted) {
        this.isEditted = isEditted;
    }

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

    public void setExpenseTimeInLong(long expenseTimeMs) {
        this.expenseTimeInLong = expenseTimeMs;
    }

    public long getExpenseUpdatedOn() {
        return expenseUpdatedOn;
    }

    public void setExpenseUpdatedOn(long expenseUpdatedOn) {
        this.expenseUpdatedOn = expenseUpdatedOn;
    }

    public void seteCategoryName(eCategoryName eCategoryName) {
        this.eCategoryName = eCategoryName;
    }

    public void setExp_category_name(String exp_category_name) {
        this.exp_category_name = exp_category_name;
    }

    public int getRecordState() {
        return recordState;
    }

    public void setRecordState(int recordState) {
        this.recordState = recordState;
    }

    /**
     * Casts the stored Collection to List, so this throws ClassCastException if
     * setAllExpenseImages was given a Collection that is not a List. With the default or any List,
     * it returns that same object rather than a copy.
     */
    public List<NewImageExpense> getAllExpenseImages() {
        return (List<NewImageExpense>) allExpenseImages;
    }

    /**
     * Keeps the reference as passed, so later changes to the caller's collection show through
     * getAllExpenseImages. Passing a non-List breaks that getter.
     */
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

    public ArrayList<Manager> getManagers() {
        return managers;
    }

    public void setManagers(ArrayList<Manager> managers) {
        this.managers = managers;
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

    public ArrayList<SubExpense> getSubExpenses() {
        return subExpenses;
    }

    public void setSubExpenses(ArrayList<SubExpense> subExpenses) {
        this.subExpenses = subExpenses;
    }

    public String getAppointment_end_time() {
        return appointment_end_time;
    }

    public void setAppointment_end_time(String appointment_end_time) {
        this.appointment_end_time = appointment_end_time;
    }

    public String getAppointment_start_time() {
        return appointment_start_time;
    }

    public void setAppointment_start_time(String appointment_start_time) {
        this.appointment_start_time = appointment_start_time;
    }

    /**
     * Entry held in the managers list. It has no mapping annotations, so it exists only on the
     * object and is bound by Jackson through its getters and setters.
     */
    public static class Manager{
        private String full_name;
        private String stage;
        private String action;
        private int id;

        public Manager(String full_name, String stage, String action, int id) {
            this.full_name = full_name;
            this.stage = stage;
            this.action = action;
            this.id = id;
        }

        /**
         * The no-arg constructor lets Jackson create a Manager from JSON and then fill it through
         * the setters.
         */
        public Manager() {
        }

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
