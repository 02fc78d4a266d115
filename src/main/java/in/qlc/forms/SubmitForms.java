/*
 * ORMLite-mapped record of one form submission. It holds its generated row id, the form it belongs
 * to, the submitted text, an API status code, an error flag and the submission time. timeZone has
 * no @DatabaseField, so it exists only on the in-memory object and is not set when a row is read
 * back. Every member is a plain getter or setter over these fields.
 */
package in.qlc.forms;

import com.j256.ormlite.field.DatabaseField;

import java.util.Date;

public class SubmitForms {

    /**
     * ORMLite assigns this on insert; a new object holds 0 until then.
     */
    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField(canBeNull = true)
    private int formId;

    @DatabaseField(canBeNull = true)
    private String SubmitString = "";

    @DatabaseField(canBeNull = true)
    private int apiStatus = 0;

    @DatabaseField(defaultValue = "false")
    private boolean errorState = false;

    @DatabaseField(canBeNull = true)
    private Date submitedOn;

    private String timeZone;

    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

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
