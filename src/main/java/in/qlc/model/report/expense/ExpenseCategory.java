package in.qlc.model.report.expense;

import com.j256.ormlite.field.DatabaseField;

/**
 * An expense category from the login, sync and push replies, keyed by its server id. A spinner
 * shows toString(), the category name. Status "2" in a reply means deleted.
 */
public class ExpenseCategory {

    @DatabaseField(id = true)
    private int id;
    @DatabaseField(canBeNull = true)
    private String categoryName;
    @DatabaseField(canBeNull = true)
    private boolean isActive;
    @DatabaseField(canBeNull = true)
    private int totalexpenseCategory;
    private String status;

    public ExpenseCategory() {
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

    public int getTotalexpenseCategory() {
        return totalexpenseCategory;
    }

    public void setTotalexpenseCategory(int totalexpenseCategory) {
        this.totalexpenseCategory = totalexpenseCategory;
    }

    public String getStatus() {
        return status;
    }

    @Override
    public String toString() {
        return categoryName;
    }
}
