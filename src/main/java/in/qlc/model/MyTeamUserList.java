/*
 * Read-only reply model: it has getters and no setters, so its values come only from
 * deserialization writing the fields directly.
 */
package in.qlc.model;

import java.util.ArrayList;

/**
 * Result of the team-attendance call: one entry per team member with a pending request.
 */
public class MyTeamUserList {

    /**
     * Null when the reply has no list, so check it before iterating.
     */
    private ArrayList<MyteamUserList> myteamUserList;

    public ArrayList<MyteamUserList> getMyteamUserList() {
        return myteamUserList;
    }

    /**
     * One team member's row; userId is an int here, while MyteamFormModel keeps it as a String.
     */
    public static class MyteamUserList {

        private int userId;
        private String username;
        private String userProfilePic;
        private double userPercentage;
        private String requestDate;

        public int getUserId() {
            return userId;
        }

        public String getUsername() {
            return username;
        }

        public String getUserProfilePic() {
            return userProfilePic;
        }

        public double getUserPercentage() {
            return userPercentage;
        }

        public String getRequestDate() {
            return requestDate;
        }
    }
}
