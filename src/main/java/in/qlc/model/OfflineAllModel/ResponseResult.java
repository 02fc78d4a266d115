/*
 * Maps a general sync response through Gson annotations: a status, result type, error code,
 * message and a Result. The Result holds per-record errors and the lists of territory customers
 * added and deleted. OfflineBackgroundSyncModel reuses ErrorList and OfflineCustomerState from
 * here.
 */
package in.qlc.model.OfflineAllModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ResponseResult {
    @SerializedName("status")
    @Expose
    public String status;
    @SerializedName("resultType")
    @Expose
    public String resultType;
    @SerializedName("errorCode")
    @Expose
    public String errorCode;
    @SerializedName("errorMessage")
    @Expose
    public String errorMessage;
    @SerializedName("result")
    @Expose
    public Result result;

    /**
     * The class name is lowercase and is kept as it stands. Each entry carries only an int id,
     * which stays 0 if the key is missing.
     */
    public class deletedUserTerritoryCustomerList {

        @SerializedName("id")
        @Expose
        public int id;

    }


    public class NewlyAddedUserTerritoryCustomerList {

        @SerializedName("id")
        @Expose
        public int id;

    }


    public class OfflineCustomerState {

        @SerializedName("NewlyAddedUserTerritoryCustomerList")
        @Expose
        public ArrayList<NewlyAddedUserTerritoryCustomerList> newlyAddedUserTerritoryCustomerList = null;
        @SerializedName("DeletedUserTerritoryCustomerList")
        @Expose
        public ArrayList<deletedUserTerritoryCustomerList> deletedUserTerritoryCustomerList = null;

    }


    public class Result {

        @SerializedName("errorList")
        @Expose
        public ArrayList<ErrorList> errorList = null;
        @SerializedName("OfflineCustomerState")
        @Expose
        public OfflineCustomerState offlineCustomerState;

    }

    public class ErrorList {

        private String Status;
        /**
         * Because mobileObject is typed Object, Gson parses a JSON object into a map, and a JSON
         * number into a Double.
         */
        private Object mobileObject;
        private String errorMessage;

        private String id;

        private String tempId;

        public String getStatus() {
            return Status;
        }

        public void setStatus(String status) {
            Status = status;
        }

        public Object getMobileObject() {
            return mobileObject;
        }

        public void setMobileObject(Object mobileObject) {
            this.mobileObject = mobileObject;
        }

        public String getErrorMessage() {
            return errorMessage;
        }

        public void setErrorMessage(String errorMessage) {
            this.errorMessage = errorMessage;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getAppointmentTempId() {
            return tempId;
        }

        public void setAppointmentTempId(String appointmentTempId) {
            this.tempId = appointmentTempId;
        }
    }
}
