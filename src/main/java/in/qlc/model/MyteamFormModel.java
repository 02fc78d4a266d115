/*
 * Read-only reply model: the team total sits on the outer object, and each member's figures are in
 * the nested list.
 */
package in.qlc.model;

import java.util.List;

/**
 * Result of the team form-list call: per member the count of forms filled.
 */
public class MyteamFormModel {

    /**
     * Read straight from the reply, not summed from the list entries.
     */
    private int totalFormsCount;
    private List<MyteamFormList> myteamFormList;

    public int getTotalFormsCount() {
        return totalFormsCount;
    }

    public List<MyteamFormList> getMyteamFormList() {
        return myteamFormList;
    }

    public static class MyteamFormList {

        /**
         * userId and userFormCount are strings here, so parse them before comparing or adding.
         */
        private String userId;
        private String userName;
        private String userProfilePic;
        private String userFormCount;

        public String getUserId() {
            return userId;
        }

        public String getUserName() {
            return userName;
        }

        public String getUserProfilePic() {
            return userProfilePic;
        }

        public String getUserFormCount() {
            return userFormCount;
        }
    }
}
