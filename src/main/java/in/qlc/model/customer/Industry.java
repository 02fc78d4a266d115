package in.qlc.model.customer;

import com.j256.ormlite.field.DatabaseField;

/**
 * An industry category from the login, sync and push replies, keyed by its server id. A spinner
 * shows toString(), the category name. Status "2" in a reply means deleted.
 */
public class Industry {

    @DatabaseField(id = true)
    private int id;
    @DatabaseField(canBeNull = true)
    private String categoryName;
    @DatabaseField(canBeNull = true)
    private boolean isActive;
    private String status;

    public Industry() {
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

    public boolean isActive() {
        return isActive;
    }

    public void setActive(boolean active) {
        isActive = active;
    }

    public String getStatus() {
        return status;
    }

    @Override
    public String toString() {
        return categoryName;
    }
}
