package in.qlc.model.report.expense;

import com.j256.ormlite.field.DatabaseField;

/**
 * The category an expense belongs to, keyed by the expense category's id.
 */
public class eCategoryName {

    @DatabaseField(id = true)
    private int id;
    @DatabaseField(canBeNull = true)
    private String categoryName;

    public eCategoryName() {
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
}
