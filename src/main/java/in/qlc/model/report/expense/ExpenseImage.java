package in.qlc.model.report.expense;

import com.j256.ormlite.field.DatabaseField;

/**
 * The image row an older-style expense points at.
 */
public class ExpenseImage {

    @DatabaseField(generatedId = true)
    private int id;

    public ExpenseImage() {
    }
}
