/*
 * Carries an expense as exchanged through JSON, with Jackson skipping unknown keys; no field here
 * is tied to a database column. Times are Time objects, and the expense time also has a separate
 * text form in strexpenseTime that this class never converts to or from. The appointment and
 * customer id getters are the only accessors with logic: they keep ids containing "TMP" and
 * otherwise rewrite a numeric id to whole-number text, storing the rewritten value back.
 */
package in.qlc.model.report.expense;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import in.qlc.model.Time;
import in.qlc.model.user.User;
import in.qlc.utils.Constants;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Expense {

    private String id;
    /**
     * No default, unlike the "0" in CreateExpense, so a JSON message without this key leaves it
     * null.
     */
    private String appointmentId;
    /**
     * Also has no default; getCustomerId throws NullPointerException while it is null.
     */
    private String customerId;
    private User user;
    private String expenseName;
    private int expenseType;
    private String description;
    private double amountSpent;
    /**
     * Starts at 0, so a JSON message without this key yields 0 rather than an error.
     */
    private double disburse_amount = 0;
    private int status;
    /**
     * Text form of the expense time, kept apart from the Time field below; neither setter updates
     * the other.
     */
    private String strexpenseTime;
    private Time expenseTime;
    private Time submittedOn;
    private Time approvedOrRejectedOn;
    private User approvedOrRjectedBy;
    private String rejectedReson;
    private ExpenseImage expenseImage;
    private Time createdOn;
    private eCategoryName eCategoryName;
    /**
     * Elements are CreateExpense.expenseImageArray, whose id is a long.
     */
    private ArrayList<CreateExpense.expenseImageArray> expenseImageArray;
    /**
     * expenseTempId and appointmentTitle start as empty strings, so their getters return "" rather
     * than null when JSON omits them.
     */
    private String expenseTempId = "";
    private String appointmentTitle = "";

    public String getExpenseTempId() {
        return expenseTempId;
    }

    public void setExpenseTempId(String expenseTempId) {
        this.expenseTempId = expenseTempId;
    }

    public String getAppointmentTitle() {
        return appointmentTitle;
    }

    public void setAppointmentTitle(String appointmentTitle) {
        this.appointmentTitle = appointmentTitle;
    }

    public ArrayList<CreateExpense.expenseImageArray> getExpenseImageArray() {
        return expenseImageArray;
    }

    public void setExpenseImageArray(ArrayList<CreateExpense.expenseImageArray> expenseImageArray) {
        this.expenseImageArray = expenseImageArray;
    }

    /**
     * No logic touches it here; toString prints the whole string.
     */
    private String imageBase64;
    private String exp_category_name;
    private String currencySymbol;


    public Expense() {

    }


    public void setAppointmentId(String appointmentId) {
        this.appointmentId = appointmentId;
    }

    public void setExpenseName(String expenseName) {
        this.expenseName = expenseName;
    }

    public void setExpenseType(int expenseType) {
        this.expenseType = expenseType;
    }

    public void setAmountSpent(double amountSpent) {
        this.amountSpent = amountSpent;
    }

    public void setDisburse_amount(double disburse_amount) {
        this.disburse_amount = disburse_amount;
    }

    public String getStrexpenseTime() {
        return strexpenseTime;
    }

    public void setStrexpenseTime(String strexpenseTime) {
        this.strexpenseTime = strexpenseTime;
    }

    public void setExpenseTime(Time expenseTime) {
        this.expenseTime = expenseTime;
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

    public void setExpenseImage(ExpenseImage expenseImage) {
        this.expenseImage = expenseImage;
    }

    public void seteCategoryName(in.qlc.model.report.expense.eCategoryName eCategoryName) {
        this.eCategoryName = eCategoryName;
    }

    public String getExp_category_name() {
        return exp_category_name;
    }

    public void setExp_category_name(String exp_category_name) {
        this.exp_category_name = exp_category_name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Ids containing "TMP" are temporary and returned as they are. Any other id is parsed as a
     * number and truncated to a whole number, so "12.0" becomes "12". The result is written back, so the
     * first call changes the field. The id must already be set, because contains throws on null.
     * Non-numeric text throws NumberFormatException.
     */
    public String getAppointmentId() {
        // Logs this expense's id, not appointmentId, on each call through Constants.Log.
        Constants.Log("ExpenseTest","Id in Expense class: "+id);
        if (appointmentId.contains("TMP")) {
            return appointmentId;
        } else {
            // The cast to long drops any fraction toward zero, so "7.9" gives "7" and "-2.5" gives
            // "-2"; values beyond the long range clamp to its limits.
            double l = Double.parseDouble(appointmentId);
            return appointmentId = String.valueOf((long) l);
        }
    }

    /**
     * Same rule as getAppointmentId, without logging: an id holding "TMP" is returned as is, while
     * "30.0" is parsed, cut to 30 and stored back as "30". A null id throws NullPointerException,
     * and non-numeric text throws NumberFormatException.
     */
    public String getCustomerId() {
        if (customerId.contains("TMP")) {
            return customerId;
        } else {
            double l = Double.parseDouble(customerId);
            return customerId = String.valueOf((long) l);
        }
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

    public String getExpenseName() {
        return expenseName;
    }

    public int getExpenseType() {
        return expenseType;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public double getAmountSpent() {
        return amountSpent;
    }

    public String getImageBase64() {
        return imageBase64;
    }

    public void setImageBase64(String imageBase64) {
        this.imageBase64 = imageBase64;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Time getExpenseTime() {
        return expenseTime;
    }

    public ExpenseImage getExpenseImage() {
        return expenseImage;
    }

    public Time getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(Time createdOn) {
        this.createdOn = createdOn;
    }

    public in.qlc.model.report.expense.eCategoryName geteCategoryName() {
        return eCategoryName;
    }

    public double getDisburse_amount() {
        return disburse_amount;
    }

    public String getCurrencySymbol() {
        return currencySymbol;
    }

    public void setCurrencySymbol(String currencySymbol) {
        this.currencySymbol = currencySymbol;
    }

    /**
     * Reads appointmentId and customerId straight from the fields, so printing neither normalizes
     * them nor throws on null; expenseTempId and appointmentTitle are left out.
     */
    @Override
    public String toString() {
        return "Expense{" +
                "id='" + id + '\'' +
                ", appointmentId='" + appointmentId + '\'' +
                ", customerId='" + customerId + '\'' +
                ", user=" + user +
                ", expenseName='" + expenseName + '\'' +
                ", expenseType=" + expenseType +
                ", description='" + description + '\'' +
                ", amountSpent=" + amountSpent +
                ", disburse_amount=" + disburse_amount +
                ", status=" + status +
                ", strexpenseTime='" + strexpenseTime + '\'' +
                ", expenseTime=" + expenseTime +
                ", submittedOn=" + submittedOn +
                ", approvedOrRejectedOn=" + approvedOrRejectedOn +
                ", approvedOrRjectedBy=" + approvedOrRjectedBy +
                ", rejectedReson='" + rejectedReson + '\'' +
                ", expenseImage=" + expenseImage +
                ", createdOn=" + createdOn +
                ", eCategoryName=" + eCategoryName +
                ", expenseImageArray=" + expenseImageArray +
                ", imageBase64=" + imageBase64 +
                ", exp_category_name='" + exp_category_name + '\'' +
                ", currencySymbol='" + currencySymbol + '\'' +
                '}';
    }

    /**
     * Image entry with an int id; the image list of this class uses
     * CreateExpense.expenseImageArray instead, whose id is a long.
     */
    public static class expenseImageArray {

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        private int id;

        public String getImageURL() {
            return imageURL;
        }

        public void setImageURL(String imageURL) {
            this.imageURL = imageURL;
        }

        private String imageURL;
    }
}
