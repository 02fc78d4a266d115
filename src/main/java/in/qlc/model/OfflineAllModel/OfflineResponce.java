/*
 * Holds four lists of offline records: visits, customers, expenses and attendance punch entries.
 * Each starts null and is set and returned by reference. The fields are declared as ArrayList,
 * where OfflineDataMap, which holds similar records, uses List.
 */
package in.qlc.model.OfflineAllModel;

import in.qlc.DatabaseTables.Attendance;
import in.qlc.DatabaseTables.Customers;
import in.qlc.DatabaseTables.Visits;
import in.qlc.model.report.expense.NewExpense;

import java.util.ArrayList;

public class OfflineResponce {
    private ArrayList<Visits> offlineVisits;
    /**
     * The customer list keeps the lowercase name offlinecustomer, matching OfflineDataMap, and the
     * accessors follow that spelling.
     */
    private ArrayList<Customers> offlinecustomer;
    private ArrayList<NewExpense> offlineExpense;
    private ArrayList<Attendance> offlinePunchEntry;

    public ArrayList<Visits> getOfflineVisits() {
        return offlineVisits;
    }

    public void setOfflineVisits(ArrayList<Visits> offlineVisits) {
        this.offlineVisits = offlineVisits;
    }

    public ArrayList<Customers> getOfflinecustomer() {
        return offlinecustomer;
    }

    public void setOfflinecustomer(ArrayList<Customers> offlinecustomer) {
        this.offlinecustomer = offlinecustomer;
    }

    public ArrayList<NewExpense> getOfflineExpense() {
        return offlineExpense;
    }

    public void setOfflineExpense(ArrayList<NewExpense> offlineExpense) {
        this.offlineExpense = offlineExpense;
    }

    public ArrayList<Attendance> getOfflinePunchEntry() {
        return offlinePunchEntry;
    }

    public void setOfflinePunchEntry(ArrayList<Attendance> offlinePunchEntry) {
        this.offlinePunchEntry = offlinePunchEntry;
    }
}
