/*
 * Read-only model of a sync reply. The names in @SerializedName must match the JSON keys exactly.
 * @Expose has an effect only when Gson is built to exclude fields that lack it.
 */
package in.qlc.model.OfflineAllModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import in.qlc.DatabaseTables.Attendance;
import in.qlc.DatabaseTables.Visits;
import in.qlc.forms.AdminForms;

import java.util.ArrayList;

/**
 * Result of a sync call: the records as the server stored them (with server ids) and the records
 * it rejected.
 */
public class OfflineResponceModel {

    @SerializedName("attendances")
    @Expose
    private ArrayList<Attendance> attendances;
    @SerializedName("visits")
    @Expose
    private ArrayList<Visits> visits;
    /**
     * Unlike the other keys, this one is capitalised; JSON key matching is case-sensitive.
     */
    @SerializedName("AdminForms")
    @Expose
    private ArrayList<AdminForms> adminForms;
    /**
     * Null when the reply carries no errorList key.
     */
    @SerializedName("errorList")
    @Expose
    private ArrayList<ErrorList> errorList;

    public ArrayList<Attendance> getAttendances() {
        return attendances;
    }

    public ArrayList<Visits> getVisits() {
        return visits;
    }

    public ArrayList<AdminForms> getAdminForms() {
        return adminForms;
    }

    public ArrayList<ErrorList> getErrorList() {
        return errorList;
    }

    /**
     * A rejected record: mobileObject is the record as the app sent it.
     */
    public static class ErrorList {

        /**
         * The key here is "Status" with a capital S, not "status" as in Result.
         */
        @SerializedName("Status")
        @Expose
        private String status;
        /**
         * Declared as Object, so Gson reads it as generic maps, lists, strings and Doubles; an id
         * of 7 comes back as 7.0. Convert it back through Gson to get a typed record.
         */
        @SerializedName("mobileObject")
        @Expose
        private Object mobileObject;
        @SerializedName("errorMessage")
        @Expose
        private String errorMessage;
        @SerializedName("id")
        @Expose
        private String id;
        @SerializedName("tempId")
        @Expose
        private String tempId;

        /**
         * mobileObject is the only field with a getter; the others can be seen only through
         * toString.
         */
        public Object getMobileObject() {
            return mobileObject;
        }

        @Override
        public String toString() {
            return "ErrorList{" +
                    "Status='" + status + '\'' +
                    ", mobileObject=" + mobileObject +
                    ", errorMessage='" + errorMessage + '\'' +
                    ", id='" + id + '\'' +
                    ", tempId='" + tempId + '\'' +
                    '}';
        }
    }
}
