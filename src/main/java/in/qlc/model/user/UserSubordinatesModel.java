/*
 * Pairs a display name with a user id. The constructor sets both, and either can be changed later
 * through its setter.
 */
package in.qlc.model.user;

/**
 * A reporting head or subordinate in the team view.
 */
public class UserSubordinatesModel {

    private String userName;
    private int userId;

    public UserSubordinatesModel(String userName, int userId) {
        this.userName = userName;
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
