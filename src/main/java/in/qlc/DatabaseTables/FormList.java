package in.qlc.DatabaseTables;

import com.j256.ormlite.field.DatabaseField;

/**
 * A form category from the sync reply, keyed by its server id (column "id"). selected is only the
 * state of the category picker and is not stored.
 */
public class FormList {

    @DatabaseField(columnName = "id", id = true)
    private int cat_id;
    @DatabaseField(columnName = "form_type")
    private String categaoryName;
    @DatabaseField
    private String status;
    @DatabaseField
    private boolean isActive;
    private boolean selected;

    public FormList() {
    }

    public int getCat_id() {
        return cat_id;
    }

    public void setCat_id(int cat_id) {
        this.cat_id = cat_id;
    }

    public String getCategaoryName() {
        return categaoryName;
    }

    public void setCategaoryName(String categaoryName) {
        this.categaoryName = categaoryName;
    }

    public String getStatus() {
        return status;
    }

    public boolean isActive() {
        return isActive;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
