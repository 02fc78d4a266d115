/*
 * Carries the result of a form and expense sync as three lists: form strings, offline expense
 * records and an error list that holds NewExpense items. The nested ErrorList type describes one
 * failed record: its status, the object sent, the error message, an id and a temporary id.
 */
package in.qlc.model.OfflineAllModel;

import in.qlc.model.report.expense.NewExpense;

import java.util.ArrayList;

public class CustomExpenseSyncResponce {
    /**
     * Forms and offlineExpense start as empty lists, so their getters return non-null until a
     * setter passes null; errorList starts null and stays null until setErrorList is called.
     */
    private ArrayList<String> Forms=new ArrayList<>();
    private ArrayList<NewExpense> offlineExpense=new ArrayList<>();
    private ArrayList<NewExpense>errorList;

    public ArrayList<String> getForms() {
        return Forms;
    }

    /**
     * Each setter stores the caller's list reference, so later changes the caller makes to that
     * list show through the getter.
     */
    public void setForms(ArrayList<String> forms) {
        Forms = forms;
    }

    public ArrayList<NewExpense> getOfflineExpense() {
        return offlineExpense;
    }

    public void setOfflineExpense(ArrayList<NewExpense> offlineExpense) {
        this.offlineExpense = offlineExpense;
    }

    public ArrayList<NewExpense> getErrorList() {
        return errorList;
    }

    public void setErrorList(ArrayList<NewExpense> errorList) {
        this.errorList = errorList;
    }


    /**
     * This is an inner (non-static) class, so code outside must create it with an enclosing
     * CustomExpenseSyncResponce instance.
     */
    public class ErrorList {

        private String Status;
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

        /**
         * Despite the name, this getter and setAppointmentTempId read and write the tempId field.
         */
        public String getAppointmentTempId() {
            return tempId;
        }

        public void setAppointmentTempId(String appointmentTempId) {
            this.tempId = appointmentTempId;
        }
    }
}
