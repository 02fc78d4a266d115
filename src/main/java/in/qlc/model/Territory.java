/*
 * Maps a territory to an ORMLite row whose primary key is the server's id rather than a generated
 * one, so saving a territory with an id already stored addresses that same row. The annotated
 * fields become columns. updatedOn carries no DatabaseField annotation, so it is never written to
 * or read from the table.
 */
package in.qlc.model;

import com.j256.ormlite.field.DatabaseField;

/**
 * A territory from the login, sync and push replies, keyed by its server id. A spinner shows
 * toString(), the territory name. Status 2 marks a removed territory.
 */
public class Territory {

    /**
     * id = true makes this the table key with no generated value. Two replies carrying the same id
     * therefore describe one row.
     */
    @DatabaseField(id = true)
    private int id;
    @DatabaseField(canBeNull = true)
    private String categoryName;
    @DatabaseField(canBeNull = true)
    private int parentCategory;
    @DatabaseField(canBeNull = true)
    private int hasChild;
    /**
     * Defaults to "0" so a newly built territory is not read as removed ("2") before a real status
     * is set.
     */
    @DatabaseField(canBeNull = true)
    private String status = "0";
    @DatabaseField(canBeNull = true)
    private boolean isActive;
    @DatabaseField(canBeNull = true)
    private String recordState;
    /**
     * Not persisted and only settable, so no code in this class ever reads it back.
     */
    private Time updatedOn;

    public Territory() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public int getParentCategory() {
        return parentCategory;
    }

    public void setParentCategory(int parentCategory) {
        this.parentCategory = parentCategory;
    }

    public int getHasChild() {
        return hasChild;
    }

    public void setHasChild(int hasChild) {
        this.hasChild = hasChild;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public boolean isActive() {
        return isActive;
    }

    public void setActive(boolean active) {
        isActive = active;
    }

    public String getRecordState() {
        return recordState;
    }

    public void setRecordState(String recordState) {
        this.recordState = recordState;
    }

    public void setUpdatedOn(Time updatedOn) {
        this.updatedOn = updatedOn;
    }

    @Override
    public String toString() {
        // Null when categoryName was never set, so a spinner would show nothing for this entry.
        return categoryName;
    }
}
