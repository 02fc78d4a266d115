package in.qlc.model.OfflineAllModel;

import in.qlc.DatabaseTables.Attendance;
import in.qlc.DatabaseTables.Customers;
import in.qlc.DatabaseTables.Visits;
import in.qlc.forms.SubmitForms;
import in.qlc.model.report.expense.NewExpense;

import java.util.List;

/**
 * Sync request body for attendance, visits and customers, with the last and current sync times in
 * milliseconds. Lists that were not set are left out of the JSON.
 */
public class OfflineDataModel {

    private String currentTime;
    private String lastSyncTime;
    private List<Attendance> attendance;
    private List<Visits> visits;
    private List<Customers> customers;
    private List<SubmitForms> errorSubmitForms;
    private List<NewExpense> errorNewExpenses;

    public void setCurrentTime(String currentTime) {
        this.currentTime = currentTime;
    }

    public void setLastSyncTime(String lastSyncTime) {
        this.lastSyncTime = lastSyncTime;
    }

    public void setAttendance(List<Attendance> attendance) {
        this.attendance = attendance;
    }

    public void setVisits(List<Visits> visits) {
        this.visits = visits;
    }

    public void setCustomers(List<Customers> customers) {
        this.customers = customers;
    }

    public void setErrorSubmitForms(List<SubmitForms> errorSubmitForms) {
        this.errorSubmitForms = errorSubmitForms;
    }

    public void setErrorNewExpenses(List<NewExpense> errorNewExpenses) {
        this.errorNewExpenses = errorNewExpenses;
    }
}
