/*
 * Plain mutable holder for a user id plus filter values (status, subordinates, a territory list
 * and a filterActivityOpened flag), read and written only through getters and setters.
 */
package in.qlc.field.sense.modelSubordinateStack;

import java.util.ArrayList;

public class SubordinateListStack {
    private int userId;
    private String filterStatus;
    private String filterSubordinates;
    private ArrayList<String> filterTerritory;
    private Boolean filterActivityOpened;

    /**
     * Defaults are 0, empty strings, an empty list and false, so a default instance returns no
     * null from its getters.
     */
    public SubordinateListStack() {
        this.userId = 0;
        this.filterActivityOpened = false;
        this.filterStatus = "";
        this.filterSubordinates = "";
        this.filterTerritory = new ArrayList<>();
    }

    /**
     * Keeps the arguments as given, including the territory list object itself, so later changes
     * to that list show through getFilterTerritory. Null arguments stay null.
     */
    public SubordinateListStack(int userId, String filterStatus, String filterSubordinates, ArrayList<String> filterTerritory, Boolean filterActivityOpened) {
        this.userId = 0;
        this.filterActivityOpened = false;
        this.userId = userId;
        this.filterStatus = filterStatus;
        this.filterSubordinates = filterSubordinates;
        this.filterTerritory = filterTerritory;
        this.filterActivityOpened = filterActivityOpened;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getFilterStatus() {
        return filterStatus;
    }

    public void setFilterStatus(String filterStatus) {
        this.filterStatus = filterStatus;
    }

    /**
     * Returns the held list itself, so changes made by a caller change this object's territory
     * filter.
     */
    public ArrayList<String> getFilterTerritory() {
        return filterTerritory;
    }

    public void setFilterTerritory(ArrayList<String> filterTerritory) {
        this.filterTerritory = filterTerritory;
    }

    public Boolean getFilterActivityOpened() {
        return filterActivityOpened;
    }

    public void setFilterActivityOpened(Boolean filterActivityOpened) {
        this.filterActivityOpened = filterActivityOpened;
    }

    public String getFilterSubordinates() {
        return filterSubordinates;
    }

    public void setFilterSubordinates(String filterSubordinates) {
        this.filterSubordinates = filterSubordinates;
    }
}
