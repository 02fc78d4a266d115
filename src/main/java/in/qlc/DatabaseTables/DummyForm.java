/*
 * Holds one form submission that ORMLite stores as a table row: a database-generated id, a formId,
 * the submitted text in SubmitString, the submission time, an integer apiStatus and an error flag.
 * Getters and setters only read and assign fields.
 */
package in.qlc.DatabaseTables;

import com.j256.ormlite.field.DatabaseField;

import java.util.Date;

public class DummyForm {

    /**
     * With generatedId, the database assigns the id on create and ORMLite writes it back into this
     * field.
     */
    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField(canBeNull = true)
    private int formId;

    @DatabaseField(canBeNull = true)
    private String SubmitString = "";

    @DatabaseField(canBeNull = true)
    private Date submitedOn;

    @DatabaseField(canBeNull = true)
    private int apiStatus = 0;

    @DatabaseField(defaultValue = "false")
    private boolean errorState = false;

    public Date getSubmitedOn() {
        return submitedOn;
    }

    public void setSubmitedOn(Date submitedOn) {
        this.submitedOn = submitedOn;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getFormId() {
        return formId;
    }

    public void setFormId(int formId) {
        this.formId = formId;
    }

    public String getSubmitString() {
        return SubmitString;
    }

    public void setSubmitString(String submitString) {
        SubmitString = submitString;
    }

    public int getApiStatus() {
        return apiStatus;
    }

    public void setApiStatus(int apiStatus) {
        this.apiStatus = apiStatus;
    }

    public boolean isErrorState() {
        return errorState;
    }

    public void setErrorState(boolean errorState) {
        this.errorState = errorState;
    }


}
