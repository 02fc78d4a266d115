/*
 * Write-only request body: it has setters and no getters, and its fields are read out when the
 * object is serialized.
 */
package in.qlc.model.OfflineAllModel;

import in.qlc.model.forms.FilledForm;
import in.qlc.model.report.expense.NewExpense;

import java.util.List;

/**
 * Sync request body for expenses or filled forms, with the last and current sync times in
 * milliseconds and the device time zone.
 */
public class OfflineExpenseAndFormsMap {

    /**
     * Both times are strings, so a millisecond long has to be turned into text before it is set.
     */
    private String lastSyncTime;
    private String currentTime;
    /**
     * Whichever list is never set stays null.
     */
    private List<NewExpense> expenses;
    private List<FilledForm> forms;
    private String timeZone;

    public void setLastSyncTime(String lastSyncTime) {
        this.lastSyncTime = lastSyncTime;
    }

    public void setCurrentTime(String currentTime) {
        this.currentTime = currentTime;
    }

    public void setExpenses(List<NewExpense> expenses) {
        this.expenses = expenses;
    }

    public void setForms(List<FilledForm> forms) {
        this.forms = forms;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    @Override
    public String toString() {
        // The lists print through their own toString, so the output grows with the number of
        // entries.
        return "OfflineExpenseAndFormsMap{" +
                "lastSyncTime='" + lastSyncTime + '\'' +
                ", currentTime='" + currentTime + '\'' +
                ", expenses=" + expenses +
                ", forms=" + forms +
                ", timeZone='" + timeZone + '\'' +
                '}';
    }
}
