/*
 * Plain expense holder with getters and setters and no persistence or JSON annotations. Next to
 * the appointment and customer ids it can hold a full Appointments object and a customer name. It
 * keeps both ids exactly as set, without the normalizing that Expense does. Its image list uses
 * the same CreateExpense.expenseImageArray type as the other expense classes.
 */
package in.qlc.model.report.expense;

import in.qlc.model.Time;
import in.qlc.model.appointments.Appointments;

import java.util.ArrayList;

/**
 * Expense Model
 */


public class Expense1 {

    private double amountSpent;
    /**
     * Held apart from appointmentId; setting one leaves the other as it was.
     */
    private Appointments appointment;
    private String appointmentId;
    private Time approvedOrRejectedOn;
    private String customerId;
    private String customerName;
    private eCategoryName eCategoryName;
    private ExpenseImage expenseImage;
    private String expenseName;
    private Time expenseTime;
    private int expenseType;
    private int status;
    private String id;
    private String description;
    /**
     * The only field given a starting value; all others are null, 0 or false until set.
     */
    private double disburse_amount = 0;

    public String getCurrencySymbol() {
        return currencySymbol;
    }

    public void setCurrencySymbol(String currencySymbol) {
        this.currencySymbol = currencySymbol;
    }

    /**
     * Declared after its accessors but, like the other fields, null until setCurrencySymbol is
     * called.
     */
    private String currencySymbol;
    /**
     * Only setExpenseImageArray writes it, and toString leaves it out.
     */
    private ArrayList<CreateExpense.expenseImageArray> expenseImageArray;


    public ArrayList<CreateExpense.expenseImageArray> getExpenseImageArray() {
        return expenseImageArray;
    }

    public void setExpenseImageArray(ArrayList<CreateExpense.expenseImageArray> expenseImageArray) {
        this.expenseImageArray = expenseImageArray;
    }

    public Expense1() {
    }

    public Time getApprovedOrRejectedOn() {
        return approvedOrRejectedOn;
    }

    public void setApprovedOrRejectedOn(Time approvedOrRejectedOn) {
        this.approvedOrRejectedOn = approvedOrRejectedOn;
    }

    public void setAmountSpent(double amountSpent) {
        this.amountSpent = amountSpent;
    }

    public void setAppointmentId(String appointmentId) {
        this.appointmentId = appointmentId;
    }

    public void seteCategoryName(in.qlc.model.report.expense.eCategoryName eCategoryName) {
        this.eCategoryName = eCategoryName;
    }

    public void setExpenseImage(ExpenseImage expenseImage) {
        this.expenseImage = expenseImage;
    }

    public void setExpenseName(String expenseName) {
        this.expenseName = expenseName;
    }

    public void setExpenseTime(Time expenseTime) {
        this.expenseTime = expenseTime;
    }

    public void setExpenseType(int expenseType) {
        this.expenseType = expenseType;
    }

    public double getAmountSpent() {
        return amountSpent;
    }

    public Appointments getAppointment() {
        return appointment;
    }

    public void setAppointment(Appointments appointment) {
        this.appointment = appointment;
    }

    /**
     * Returns the id as stored; unlike Expense.getAppointmentId it does no parsing, so "12.0"
     * stays "12.0" and a null id is returned without an exception.
     */
    public String getAppointmentId() {
        return appointmentId;
    }

    /**
     * Also returned unchanged; no "TMP" check and no number parsing.
     */
    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public in.qlc.model.report.expense.eCategoryName geteCategoryName() {
        return eCategoryName;
    }

    public ExpenseImage getExpenseImage() {
        return expenseImage;
    }

    public String getExpenseName() {
        return expenseName;
    }

    public Time getExpenseTime() {
        return expenseTime;
    }

    public int getExpenseType() {
        return expenseType;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }


    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public double getDisburse_amount() {
        return disburse_amount;
    }

    public void setDisburse_amount(double disburse_amount) {
        this.disburse_amount = disburse_amount;
    }

    /**
     * Prints appointment through the toString of Appointments and omits expenseImageArray; a null
     * field shows as "null".
     */
    @Override
    public String toString() {
        return "Expense1{" +
                "amountSpent=" + amountSpent +
                ", disburse_amount=" + disburse_amount +
                ", appointment=" + appointment +
                ", appointmentId='" + appointmentId + '\'' +
                ", approvedOrRejectedOn=" + approvedOrRejectedOn +
                ", customerId='" + customerId + '\'' +
                ", customerName='" + customerName + '\'' +
                ", eCategoryName=" + eCategoryName +
                ", expenseImage=" + expenseImage +
                ", expenseName='" + expenseName + '\'' +
                ", currencySymbol='" + currencySymbol + '\'' +
                ", expenseTime=" + expenseTime +
                ", expenseType=" + expenseType +
                ", status=" + status +
                ", id='" + id + '\'' +
                ", description='" + description + '\'' +
                '}';
    }
}
