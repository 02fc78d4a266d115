package in.qlc.DatabaseTables;

/**
 * One role of the user in the left-slider reply.
 */
public class Role {

    private String roleName;

    public String getRoleName() {
        return roleName;
    }
}
