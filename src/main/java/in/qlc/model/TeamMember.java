package in.qlc.model;

import in.qlc.model.user.Sender;

/**
 * A member of the user's team in the team list reply; user holds the member's id and names.
 */
public class TeamMember {

    private int id;
    private Sender user;

    public int getId() {
        return id;
    }

    public Sender getUser() {
        return user;
    }
}
