/*
 * Read-only reply model whose fields are filled directly by deserialization. The outer object
 * describes the member, and the nested list holds one entry per form.
 */
package in.qlc.model;

import java.util.List;

/**
 * Result of the team member form-details call: the member and the forms they filled.
 */
public class MyteamFormDetailModel {

    private String userName;
    private String userProfilePic;
    /**
     * Comes from the reply as sent; nothing ties it to the size of userFormList, so the two can
     * differ.
     */
    private int userFormCount;
    /**
     * Null when the reply leaves the list out.
     */
    private List<UserFormList> userFormList;

    public String getUserName() {
        return userName;
    }

    public String getUserProfilePic() {
        return userProfilePic;
    }

    public int getUserFormCount() {
        return userFormCount;
    }

    public List<UserFormList> getUserFormList() {
        return userFormList;
    }

    public static class UserFormList {

        private int formId;
        private String formName;
        private String formType;
        /**
         * A raw long whose unit is set by the server; nothing here converts it.
         */
        private long formTimestamp;

        public int getFormId() {
            return formId;
        }

        public String getFormName() {
            return formName;
        }

        public String getFormType() {
            return formType;
        }

        public long getFormTimestamp() {
            return formTimestamp;
        }
    }
}
