package in.qlc.model.OfflineAllModel;

import in.qlc.DatabaseTables.Leave;

import java.util.List;

/**
 * Sync request body for leave actions, with the last and current sync times in milliseconds.
 */
public class OfflineLeavesMap {

    private String lastSyncTime;
    private String currentTime;
    private List<Leave> leaves;

    public void setLastSyncTime(String lastSyncTime) {
        this.lastSyncTime = lastSyncTime;
    }

    public void setCurrentTime(String currentTime) {
        this.currentTime = currentTime;
    }

    public void setLeaves(List<Leave> leaves) {
        this.leaves = leaves;
    }
}
