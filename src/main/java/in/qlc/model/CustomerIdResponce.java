/*
 * Response model that holds a status, error code, error message and result type as plain strings,
 * plus a nested Result with the lists and settings a caller reads after a request. Result and
 * UserSliderData are non-static inner classes, so Java code can only build them through an
 * existing CustomerIdResponce, as in outer.new Result(). Every field is reached through its plain
 * getter and setter, and there is no checking or conversion.
 */
package in.qlc.model;

import in.qlc.forms.AdminForms;
import in.qlc.model.appointments.Appointments;
import in.qlc.model.customer.Industry;
import in.qlc.model.customer.OfflineCustomerState;
import in.qlc.model.purpose.PurposeList;
import in.qlc.model.report.expense.ExpenseCategory;

import java.util.ArrayList;

/**
 * All five top-level values stay null until their setters are called, so callers must null-check
 * result before reading its lists.
 */
public class CustomerIdResponce {
    private String errorMessage;

    private Result result;

    private String status;

    private String errorCode;

    private String resultType;

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getResultType() {
        return resultType;
    }

    public void setResultType(String resultType) {
        this.resultType = resultType;
    }

    /**
     * The label "ClassPojo" is fixed text, not the class name, and result is printed through
     * Result.toString.
     */
    @Override
    public String toString() {
        return "ClassPojo [errorMessage = " + errorMessage + ", result = " + result + ", status = " + status + ", errorCode = " + errorCode + ", resultType = " + resultType + "]";
    }

    /**
     * Each list field is null until set, so an absent list and an empty list look different to
     * callers.
     */
    public class Result {

        /**
         * The field is named AdminForms, but its accessors are getAdminFormses and
         * setAdminFormses. Code that binds by field name and code that binds by accessor name
         * therefore see two different property names.
         */
        private ArrayList<AdminForms> AdminForms;

        private ArrayList<ExpenseCategory> CategoriesForExpense;

        private ArrayList<Industry> IndustryData;

        private ArrayList<OfflineCustomerState> OfflineCustomerState;

        private ArrayList<PurposeList> PurposeList;

        private ArrayList<Territory> Territory;

        private UserSliderData userSliderData;

        private ArrayList<Appointments> mobileAppointmentsList;

        public ArrayList<AdminForms> getAdminFormses() {
            return AdminForms;
        }

        public void setAdminFormses(ArrayList<AdminForms> AdminForms) {
            this.AdminForms = AdminForms;
        }

        /**
         * The getter and setter write PurposeList with its full package name; the field itself is
         * declared with the imported simple name.
         */
        public ArrayList<in.qlc.model.purpose.PurposeList> getPurposeList() {
            return PurposeList;
        }

        public void setPurposeList(ArrayList<in.qlc.model.purpose.PurposeList> PurposeList) {
            this.PurposeList = PurposeList;
        }

        public ArrayList<Territory> getTerritory() {
            return Territory;
        }

        public void setTerritory(ArrayList<Territory> Territory) {
            this.Territory = Territory;
        }

        public ArrayList<ExpenseCategory> getCategoriesForExpense() {
            return CategoriesForExpense;
        }

        public void setCategoriesForExpense(ArrayList<ExpenseCategory> CategoriesForExpense) {
            this.CategoriesForExpense = CategoriesForExpense;
        }

        public ArrayList<Industry> getIndustryData() {
            return IndustryData;
        }

        public void setIndustryData(ArrayList<Industry> IndustryData) {
            this.IndustryData = IndustryData;
        }

        public ArrayList<OfflineCustomerState> getOfflineCustomerState() {
            return OfflineCustomerState;
        }

        public void setOfflineCustomerState(ArrayList<OfflineCustomerState> OfflineCustomerState) {
            this.OfflineCustomerState = OfflineCustomerState;
        }

        public UserSliderData getUserSliderData() {
            return userSliderData;
        }

        public void setUserSliderData(
                UserSliderData userSliderData) {
            this.userSliderData = userSliderData;
        }

        public ArrayList<Appointments> getMobileAppointmentsList() {
            return mobileAppointmentsList;
        }

        public void setMobileAppointmentsList(ArrayList<Appointments> mobileAppointmentsList) {
            this.mobileAppointmentsList = mobileAppointmentsList;
        }

        /**
         * Only OfflineCustomerState and userSliderData are printed. The forms, expense categories,
         * industries, purposes, territories and appointments do not show up in this text.
         */
        @Override
        public String toString() {
            return "ClassPojo [OfflineCustomerState = " + OfflineCustomerState + ", userSliderData = " + userSliderData + "]";
        }
    }

    /**
     * Every value here is a String, including allowOffline, allowTimeout and locationInterval, so
     * callers parse flags and intervals themselves.
     */
    public class UserSliderData {
        private String id;

        private String attendanceId;

        private String allowOffline;

        private String punchDate;

        private String punchInTime;

        private String punchOutTime;

        private String allowTimeout;

        private String locationInterval;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getAttendanceId() {
            return attendanceId;
        }

        public void setAttendanceId(String attendanceId) {
            this.attendanceId = attendanceId;
        }


        public String getAllowOffline() {
            return allowOffline;
        }

        public void setAllowOffline(String allowOffline) {
            this.allowOffline = allowOffline;
        }

        public String getPunchDate() {
            return punchDate;
        }

        public void setPunchDate(String punchDate) {
            this.punchDate = punchDate;
        }

        public String getPunchInTime() {
            return punchInTime;
        }

        public void setPunchInTime(String punchInTime) {
            this.punchInTime = punchInTime;
        }

        public String getPunchOutTime() {
            return punchOutTime;
        }

        public void setPunchOutTime(String punchOutTime) {
            this.punchOutTime = punchOutTime;
        }

        public String getAllowTimeout() {
            return allowTimeout;
        }

        public void setAllowTimeout(String allowTimeout) {
            this.allowTimeout = allowTimeout;
        }

        public String getLocationInterval() {
            return locationInterval;
        }

        public void setLocationInterval(String locationInterval) {
            this.locationInterval = locationInterval;
        }

        /**
         * Prints all eight fields in declaration order under the fixed "ClassPojo" label.
         */
        @Override
        public String toString() {
            return "ClassPojo [id = " + id + ", attendanceId = " + attendanceId + ", allowOffline = " + allowOffline + ", punchDate = " + punchDate + ", punchInTime = " + punchInTime + ", punchOutTime = " + punchOutTime + ", allowTimeout = " + allowTimeout + ", locationInterval = " + locationInterval + "]";
        }
    }
}
