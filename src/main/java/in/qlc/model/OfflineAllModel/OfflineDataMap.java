/*
 * Gathers locally held records (expenses, visits, customers, admin form details and attendance
 * punch entries) together with a last-sync time and a current time. It is a plain holder: every
 * field is null until set. The lists are typed as the List interface, so any List implementation
 * can be passed in.
 */
package in.qlc.model.OfflineAllModel;

import in.qlc.DatabaseTables.Attendance;
import in.qlc.DatabaseTables.Customers;
import in.qlc.DatabaseTables.Visits;
import in.qlc.forms.AdminForms;
import in.qlc.model.report.expense.NewExpense;

import java.util.List;

public class OfflineDataMap {

    /**
     * lastSyncTime and currentTime have no access modifier, so code in the same package can read
     * them directly as well as through the getters. Both are kept as strings, and this class
     * enforces no format on them.
     */
    String lastSyncTime,currentTime;
    private List<NewExpense> offlineExpense;
    private List<Visits> offlineVisits;
    /**
     * The customer list is named offlinecustomer in lowercase, and the accessors follow that
     * spelling as getOfflinecustomer and setOfflinecustomer.
     */
    private List<Customers> offlinecustomer;
    /**
     * formDetails holds AdminForms entries, the same type OfflineBackgroundSyncModel keeps in
     * AdminForms.
     */
    private List<AdminForms> formDetails;
    private List<Attendance> offlinePunchEntry;

    public List<Customers> getOfflinecustomer() {
        return offlinecustomer;
    }

    public void setOfflinecustomer(List<Customers> offlinecustomer) {
        this.offlinecustomer = offlinecustomer;
    }

    public List<Visits> getOfflineVisits() {
        return offlineVisits;
    }

    public void setOfflineVisits(List<Visits> offlineVisits) {
        this.offlineVisits = offlineVisits;
    }

    public List<NewExpense> getOfflineExpense() {
        return offlineExpense;
    }

    public void setOfflineExpense(List<NewExpense> offlineExpense) {
        this.offlineExpense = offlineExpense;
    }

    public String getLastSyncTime() {
        return lastSyncTime;
    }

    public void setLastSyncTime(String lastSyncTime) {
        this.lastSyncTime = lastSyncTime;
    }

    public String getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(String currentTime) {
        this.currentTime = currentTime;
    }

    public List<AdminForms> getFormDetails() {
        return formDetails;
    }

    public void setFormDetails(List<AdminForms> formDetails) {
        this.formDetails = formDetails;
    }

    public List<Attendance> getOfflinePunchEntry() {
        return offlinePunchEntry;
    }

    public void setOfflinePunchEntry(List<Attendance> offlinePunchEntry) {
        this.offlinePunchEntry = offlinePunchEntry;
    }
}
