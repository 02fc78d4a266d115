package in.qlc.model.OfflineAllModel;

import in.qlc.DatabaseTables.Customers;
import in.qlc.DatabaseTables.Leave;

import java.util.List;

/**
 * Sync request body for customers or leave applications, with the last and current sync times in
 * milliseconds.
 */
public class OfflineRequestBodyMap {

    private String currentTime;
    private String lastSyncTime;
    private List<Customers> customers;
    private List<Leave> leaveList;

    public void setCurrentTime(String currentTime) {
        this.currentTime = currentTime;
    }

    public void setLastSyncTime(String lastSyncTime) {
        this.lastSyncTime = lastSyncTime;
    }

    public void setCustomers(List<Customers> customers) {
        this.customers = customers;
    }

    public void setLeaveList(List<Leave> leaveList) {
        this.leaveList = leaveList;
    }
}
