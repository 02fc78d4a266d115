package in.qlc.model.forms;

import com.google.gson.JsonArray;

/**
 * A filled form as stored in SubmitForms.submitString, sent again in the forms sync with the
 * device time zone. filledData is kept as parsed JSON so it goes out exactly as it was stored.
 */
public class FilledForm {

    private int formid;
    private int userid;
    private long submitTime;
    private String formName;
    private int formRelatedTo;
    private boolean containcustomer;
    private JsonArray filledData;
    private String formTempId;
    private String timeZone;

    public String getFormTempId() {
        return formTempId;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }
}
