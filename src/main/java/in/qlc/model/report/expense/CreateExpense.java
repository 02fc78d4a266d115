/*
 * Describes an expense as stored in the local database through ORMLite and as read from JSON
 * through Jackson, which drops unknown keys. Alongside server-side ids it carries temporary ids
 * for the expense, its appointment and its customer, plus isOffline, isSynced and recordState
 * flags, all with their own columns. Linked users, times, the image and the category are separate
 * rows joined by foreign-key columns. The nested expenseImageArray type holds one image id and
 * URL.
 */
package in.qlc.model.report.expense;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.j256.ormlite.field.DatabaseField;

import in.qlc.model.Time;
import in.qlc.model.user.User;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CreateExpense {

    /**
     * Starts as an empty string rather than null, so getters and toString see "" until a temp id
     * is set.
     */
    @DatabaseField(canBeNull = true)
    private String expenseTempId = "";

    @DatabaseField(canBeNull = true)
    private String id;

    /**
     * Generated by ORMLite on insert and used as the table key; id is a separate text id that
     * stays null until set.
     */
    @DatabaseField(generatedId = true)
    private int dbId;

    /**
     * Both link ids default to the text "0" instead of null, as do the two temp ids further down,
     * so these columns hold a value even when no link was set.
     */
    @DatabaseField(canBeNull = true)
    private String appointmentId = "0";

    @DatabaseField(canBeNull = true)
    private String customerId = "0";

    /**
     * Foreign column: only the User's id is stored here. With foreignAutoCreate, ORMLite inserts
     * the User row when this expense is created and the User has no id yet; without
     * foreignAutoRefresh, a loaded expense gets a User with only its id filled.
     */
    @DatabaseField(foreign = true, foreignAutoCreate = true)
    private User user;

    @DatabaseField(canBeNull = true)
    private String expenseName;

    @DatabaseField(canBeNull = true)
    private int expenseType;

    @DatabaseField(canBeNull = true)
    private String description;

    @DatabaseField(canBeNull = true)
    private double amountSpent;

    /**
     * Starts at 0, so an expense built with the no-argument constructor reports no disbursed
     * amount until setDisburse_amount is called.
     */
    @DatabaseField(canBeNull = true)
    private double disburse_amount = 0;

    @DatabaseField(canBeNull = true)
    private int status;

    /**
     * Stored as a plain long column, unlike the Time object used for the same name in Expense and
     * Expense1.
     */
    @DatabaseField(canBeNull = true)
    private long expenseTime;

    /**
     * Same foreign handling as user: the Time rows are created along with the expense and come
     * back holding only their ids when it is read.
     */
    @DatabaseField(foreign = true, foreignAutoCreate = true)
    private Time submittedOn;

    @DatabaseField(foreign = true, foreignAutoCreate = true)
    private Time approvedOrRejectedOn;

    @DatabaseField(foreign = true, foreignAutoCreate = true)
    private User approvedOrRjectedBy;

    @DatabaseField(canBeNull = true)
    private String rejectedReson;

    /**
     * Unlike the other foreign fields, this one also has foreignAutoRefresh, so ORMLite loads the
     * whole ExpenseImage row whenever an expense is queried.
     */
    @DatabaseField(foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true)
    private ExpenseImage expenseImage;

    /**
     * Plain foreign column: ORMLite does not create the category row; it stores the category's id
     * as it stands, and a read returns a category with only that id set.
     */
    @DatabaseField(foreign = true)
    private eCategoryName eCategoryName;

    /**
     * Text category name in its own column, independent of the eCategoryName foreign column.
     */
    @DatabaseField(canBeNull = true)
    private String exp_category_name;

    /**
     * Read and written by two accessor pairs, isOffline/setOffline and getIsOffline/setIsOffline;
     * both pairs act on this one field.
     */
    @DatabaseField(canBeNull = true)
    private boolean isOffline;

    public String getAppointmentTitle() {
        return appointmentTitle;
    }

    public void setAppointmentTitle(String appointmentTitle) {
        this.appointmentTitle = appointmentTitle;
    }

    @DatabaseField(canBeNull = true)
    private String appointmentTitle = "";

    public ArrayList<expenseImageArray> getExpenseImageArrays() {
        return expenseImageArray;
    }

    public void setExpenseImageArrays(ArrayList<expenseImageArray> expenseImageArrays) {
        this.expenseImageArray = expenseImageArrays;
    }

    private ArrayList<expenseImageArray> expenseImageArray;

    /**
     * Package-private and starts at 0; the accessors pass any int through unchanged.
     */
    @DatabaseField(canBeNull = true)
    int recordState = 0;

    /**
     * Starts false; within this class only setSynced changes it.
     */
    @DatabaseField(canBeNull = true)
    private boolean isSynced = false;

    @DatabaseField(canBeNull = true)
    private String appointmentTempId = "0";

    @DatabaseField(canBeNull = true)
    private String customerTempId = "0";

    @DatabaseField(canBeNull = true)
    private String currencySymbol;

    public CreateExpense() {
    }

    public String getExpenseTempId() {
        return expenseTempId;
    }

    public void setExpenseTempId(String expenseTempId) {
        this.expenseTempId = expenseTempId;
    }

    public boolean isOffline() {
        return isOffline;
    }

    public void setOffline(boolean offline) {
        isOffline = offline;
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

    public long getExpenseTime() {
        return expenseTime;
    }

    public Time getSubmittedOn() {
        return submittedOn;
    }

    public void setSubmittedOn(Time submittedOn) {
        this.submittedOn = submittedOn;
    }

    public Time getApprovedOrRejectedOn() {
        return approvedOrRejectedOn;
    }

    public void setApprovedOrRejectedOn(Time approvedOrRejectedOn) {
        this.approvedOrRejectedOn = approvedOrRejectedOn;
    }

    public User getApprovedOrRjectedBy() {
        return approvedOrRjectedBy;
    }

    public void setApprovedOrRjectedBy(User approvedOrRjectedBy) {
        this.approvedOrRjectedBy = approvedOrRjectedBy;
    }

    public String getRejectedReson() {
        return rejectedReson;
    }

    public void setRejectedReson(String rejectedReson) {
        this.rejectedReson = rejectedReson;
    }

    public ExpenseImage getExpenseImage() {
        return expenseImage;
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

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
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

    public void setExpenseTime(long expenseTime) {
        this.expenseTime = expenseTime;
    }

    public void setExpenseImage(ExpenseImage expenseImage) {
        this.expenseImage = expenseImage;
    }

    public void seteCategoryName(in.qlc.model.report.expense.eCategoryName eCategoryName) {
        this.eCategoryName = eCategoryName;
    }

    public void setExp_category_name(String exp_category_name) {
        this.exp_category_name = exp_category_name;
    }

    public boolean getIsOffline() {
        return isOffline;
    }

    public void setIsOffline(boolean isOffline) {
        this.isOffline = isOffline;
    }

    public int getRecordState() {
        return recordState;
    }

    public void setRecordState(int recordState) {
        this.recordState = recordState;
    }

    public String getCurrencySymbol() {
        return currencySymbol;
    }

    public void setCurrencySymbol(String currencySymbol) {
        this.currencySymbol = currencySymbol;
    }

    /**
     * Lists every stored column, appointmentTitle included, but not expenseImageArray; foreign
     * objects print through their own toString, or as "null" when unset.
     */
    @Override
    public String toString() {
        return "CreateExpense{" +
                "id='" + id + '\'' +
                ", expenseTempId='" + expenseTempId + '\'' +
                ", dbId=" + dbId +
                ", appointmentId='" + appointmentId + '\'' +
                ", customerId='" + customerId + '\'' +
                ", user=" + user +
                ", expenseName='" + expenseName + '\'' +
                ", expenseType=" + expenseType +
                ", description='" + description + '\'' +
                ", amountSpent=" + amountSpent +
                ", disburse_amount=" + disburse_amount +
                ", status=" + status +
                ", expenseTime=" + expenseTime +
                ", submittedOn=" + submittedOn +
                ", approvedOrRejectedOn=" + approvedOrRejectedOn +
                ", approvedOrRjectedBy=" + approvedOrRjectedBy +
                ", rejectedReson='" + rejectedReson + '\'' +
                ", expenseImage=" + expenseImage +
                ", eCategoryName=" + eCategoryName +
                ", exp_category_name='" + exp_category_name + '\'' +
                ", isOffline=" + isOffline +
                ", recordState=" + recordState +
                ", isSynced=" + isSynced +
                ", appointmentTempId='" + appointmentTempId + '\'' +
                ", customerTempId='" + customerTempId + '\'' +
                ", currencySymbol='" + currencySymbol + '\'' +
                ", appointmentTitle='" + appointmentTitle + '\'' +
                '}';
    }

    /**
     * One image of an expense: a long id and an image URL. Expense and Expense1 declare their
     * image lists with this type, not with the nested class in Expense whose id is an int.
     */
    public static class expenseImageArray {

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        private long id;

        public String getImageURL() {
            return imageURL;
        }

        public void setImageURL(String imageURL) {
            this.imageURL = imageURL;
        }

        private String imageURL;
    }

}
