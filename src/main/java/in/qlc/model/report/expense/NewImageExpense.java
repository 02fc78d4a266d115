package in.qlc.model.report.expense;

import com.j256.ormlite.field.DatabaseField;

/**
 * An attachment of an expense, sent with it in allExpenseImages. dbId is the local row key;
 * id is the server's file id once uploaded. fileType 0 = image, 1 = pdf; recordState 1 = not yet
 * uploaded, 2 = uploaded.
 */
public class NewImageExpense {

    @DatabaseField(generatedId = true)
    private int dbId;
    @DatabaseField(canBeNull = true)
    private String id;
    @DatabaseField(canBeNull = true)
    private String expenseId;
    @DatabaseField(canBeNull = true)
    private String imageURL;
    @DatabaseField(canBeNull = true)
    private int fileType;
    @DatabaseField(canBeNull = true)
    private int recordState;

    public NewImageExpense() {
    }

    public int getDbId() {
        return dbId;
    }

    public void setDbId(int dbId) {
        this.dbId = dbId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getExpenseId() {
        return expenseId;
    }

    public void setExpenseId(String expenseId) {
        this.expenseId = expenseId;
    }

    public String getImageURL() {
        return imageURL;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public int getRecordState() {
        return recordState;
    }

    public void setRecordState(int recordState) {
        this.recordState = recordState;
    }
}
