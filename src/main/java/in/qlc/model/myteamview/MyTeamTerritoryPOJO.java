/*
 * Holds one territory's id, parent id, name and active flag, set together in the constructor and
 * changeable through setters; toString prints all four inside brackets.
 */
package in.qlc.model.myteamview;

public class MyTeamTerritoryPOJO {

    private boolean isActive;
    /**
     * A plain int with no reference to a parent object, so any hierarchy has to be rebuilt by
     * matching it against another instance's territoryID.
     */
    private int parentTerritoryID;
    private int territoryID;
    private String territoryName;

    public MyTeamTerritoryPOJO(boolean isActive, int parentTerritoryID, int territoryID,String territoryName) {
        this.isActive = isActive;
        this.parentTerritoryID = parentTerritoryID;
        this.territoryID = territoryID;
        this.territoryName = territoryName;
    }

    public boolean isActive() {
        return isActive;
    }

    public void setActive(boolean active) {
        isActive = active;
    }

    public int getParentTerritoryID() {
        return parentTerritoryID;
    }

    public void setParentTerritoryID(int parentTerritoryID) {
        this.parentTerritoryID = parentTerritoryID;
    }

    public int getTerritoryID() {
        return territoryID;
    }

    public void setTerritoryID(int territoryID) {
        this.territoryID = territoryID;
    }

    public String getTerritoryName() {
        return territoryName;
    }

    public void setTerritoryName(String territoryName) {
        this.territoryName = territoryName;
    }

    /**
     * Example: an active territory 7 under parent 3 named North prints as [ IsActive = true,
     * ParentTerritoryID = 3, TerritoryID = 7, TerritoryName = North].
     */
    @Override
    public String toString() {

        return "[ IsActive = "+ isActive +
                ", ParentTerritoryID = "+parentTerritoryID +
                ", TerritoryID = "+ territoryID+
                ", TerritoryName = "+ territoryName+"]";
    }

}
