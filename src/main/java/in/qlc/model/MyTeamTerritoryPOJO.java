/*
 * Territory entry with an active flag, its own id, a parent territory id and a name. The only
 * constructor takes all four values, so there is no no-argument constructor. Each field also has a
 * setter.
 */
package in.qlc.model;

public class MyTeamTerritoryPOJO {
    private boolean isActive;

    private int parentTerritoryID;

    private int territoryID;

    private String territoryName;

    public MyTeamTerritoryPOJO(boolean isActive, int parentTerritoryID, int territoryID, String territoryName) {
        this.isActive = isActive;
        this.parentTerritoryID = parentTerritoryID;
        this.territoryID = territoryID;
        this.territoryName = territoryName;
    }

    /**
     * Uses the isActive form, not getActive, as the getter for the boolean flag.
     */
    public boolean isActive(){
        return isActive;
    }

    public void setActive(boolean isActive){
        this.isActive = isActive;
    }

    public int getParentTerritoryID(){
        return parentTerritoryID;
    }

    public void setParentTerritoryID(int parentTerritoryID){
        this.parentTerritoryID = parentTerritoryID;
    }

    public int getTerritoryID(){
        return territoryID;
    }

    public void setTerritoryID(int territoryID){
        this.territoryID = territoryID;
    }

    public String getTerritoryName(){
        return territoryName;
    }

    public void setTerritoryName(String territoryName){
        this.territoryName = territoryName;
    }

    /**
     * Prints all four fields inside square brackets, with no class name.
     */
    @Override
    public String toString(){
        return "[ IsActive = "+isActive+", ParentTerritoryID = "+parentTerritoryID+", TerritoryID = "+territoryID+", TerritoryName = "+territoryName+"]";
    }
}
