package in.qlc.model.OfflineAllModel;

import java.util.List;

/**
 * Result of the manager leave-action sync: the leaves the server took and the ones it rejected.
 */
public class SubordinateLeaveSyncResponse {

    private List<ResponseList> successList;
    private List<ResponseList> errorList;

    public List<ResponseList> getSuccessList() {
        return successList;
    }

    public List<ResponseList> getErrorList() {
        return errorList;
    }

    public static class ResponseList {

        private String leaveTempId;

        public String getLeaveTempId() {
            return leaveTempId;
        }
    }
}
