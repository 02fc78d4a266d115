package in.qlc.forms;

import com.j256.ormlite.field.DatabaseField;

/**
 * Model class for stored form data
 * */
public class FormsData {


    /**
     * With id = true, ORMLite does not generate the key. The caller has to set a unique id before
     * storing.
     */
    @DatabaseField(id = true)
    private int id;
    /**
     * String fields start as "", so an unset field is stored as an empty string, not null. Column
     * names follow the field names, including their capitals.
     */
    @DatabaseField(canBeNull = true)
    private String SubmitString = "";
    @DatabaseField(canBeNull = true)
    private String DateTime = "";
    /**
     * This is a primitive int, so it can never be null and canBeNull has no effect. An unset
     * status stores 0.
     */
    @DatabaseField(canBeNull = true)
    private int status = 0;
    @DatabaseField(canBeNull = true)
    private String XMLFile = "";




    /**
     * @return the SubmitString
     */
    public String getSubmitString() {
        return SubmitString;
    }

    /**
     * @param SubmitString the SubmitString to set
     */
    public void setSubmitString(String SubmitString) {
        this.SubmitString = SubmitString;
    }

    /**
     * @return the XMLFile
     */
    public String getXMLFile() {
        return XMLFile;
    }

    /**
     * @param XMLFile the XMLFile to set
     */
    public void setXMLFile(String XMLFile) {
        this.XMLFile = XMLFile;
    }


    /**
     * @return the id
     */
    public int getId() {
        return id;
    }

    /**
     * @param id the id to set
     */
    public void setId(int id) {
        this.id = id;
    }

    /**
     * @return the DateTime
     */
    public String getDateTime() {
        return DateTime;
    }

    /**
     * @param DateTime the DateTime to set
     */
    public void setDateTime(String DateTime) {
        this.DateTime = DateTime;
    }

    /**
     * @return the status
     */
    public int getStatus() {
        return status;
    }

    /**
     * @param status the status to set
     */
    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String toString() {
        // The output includes the full SubmitString and XMLFile, so it can be very long.
        return "FormsData [id=" + id + ", SubmitString=" + SubmitString + ", DateTime=" + DateTime
                + ", status=" + status + ", XMLFile=" + XMLFile + "]";
    }


}
