/*
 * Plain data holder for one form definition that ORMLite maps to a table: each field tagged with
 * @DatabaseField becomes a column, and the accessors only read and write those fields with no
 * checks. Flags such as active, mobileOnly and isFormMandatory are kept as ints, and the table key
 * is the generated form_id, not id.
 */
package in.qlc.forms;

import com.j256.ormlite.field.DatabaseField;

import in.qlc.model.Time;

public class AdminForms{

    /**
     * The no-argument constructor is private, so outside code cannot call new AdminForms();
     * instances have to be made by reflection or inside this class.
     */
    private AdminForms(){
    }

    public int getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(int isDeleted) {
        this.isDeleted = isDeleted;
    }

    public int getIsFormMandatory() {
        return isFormMandatory;
    }

    public void setIsFormMandatory(int isFormMandatory) {
        this.isFormMandatory = isFormMandatory;
    }

    public String getFormXml() {
        return formXml;
    }

    public void setFormXml(String formXml) {
        this.formXml = formXml;
    }

    public void setActive(int active) {
        this.active = active;
    }

    public int getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(int createdBy) {
        this.createdBy = createdBy;
    }

    public void setFormName(String formName) {
        this.formName = formName;
    }

    public int getRelatedto() {
        return relatedto;
    }

    public void setRelatedto(int relatedto) {
        this.relatedto = relatedto;
    }

    public String getForm_trigerred_event() {
        return form_trigerred_event;
    }

    public void setForm_trigerred_event(String form_trigerred_event) {
        this.form_trigerred_event = form_trigerred_event;
    }

    public int getMobileOnly() {
        return mobileOnly;
    }

    public void setMobileOnly(int mobileOnly) {
        this.mobileOnly = mobileOnly;
    }

    public String getSubmitcaption() {
        return submitcaption;
    }

    public void setSubmitcaption(String submitcaption) {
        this.submitcaption = submitcaption;
    }

    public Time getUpdated_On() {
        return updated_On;
    }

    public void setUpdated_On(Time updated_On) {
        this.updated_On = updated_On;
    }

    public long getUpdatedTime() {
        return updatedTime;
    }

    public void setUpdatedTime(long updatedTime) {
        this.updatedTime = updatedTime;
    }

    public String getXML() {
        return XML;
    }

    public void setXML(String XML) {
        this.XML = XML;
    }

    public int getActive() {

        return active;
    }

    public String getFormName() {
        return formName;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Returns only formName, so a form whose name was never set prints as null.
     */
    @Override
    public String toString() {

        return formName;

    }

    @DatabaseField(canBeNull = true)
    private int  relatedto;
    @DatabaseField(canBeNull = true)
    private String form_trigerred_event;

    @DatabaseField(canBeNull = true)
    private int  createdBy;

    /**
     * id is an ordinary nullable column with no key role; the key is form_id below, which ORMLite
     * fills in on insert, so a new object keeps form_id 0 until it has been created in the
     * database.
     */
    @DatabaseField(canBeNull = true)
    private int           id;
    @DatabaseField(generatedId = true)
    private int           form_id;

    public int getForm_id() {
        return form_id;
    }

    public void setForm_id(int form_id) {
        this.form_id = form_id;
    }
    @DatabaseField(canBeNull = true)
    private String        formName;
    @DatabaseField(canBeNull = true)
    private String      submitcaption;
    @DatabaseField(canBeNull = true)
    private String XML;
    @DatabaseField(canBeNull = true)
    private int           active;
    @DatabaseField(canBeNull = true)
    private int           mobileOnly;
    @DatabaseField(canBeNull = true)
    private long updatedTime;
    private int isDeleted;
    /**
     * The column default for the form XML is the empty string.
     */
    @DatabaseField(canBeNull = true, defaultValue = "")
    private String formXml;
    /**
     * Starts at 0 both as the Java initializer and as the column default, so it stays 0 unless
     * set.
     */
    @DatabaseField (defaultValue = "0")
    private int  isFormMandatory=0 ;
    /**
     * updated_On is package-private and unannotated, so like isDeleted it is not persisted; the
     * stored long value is updatedTime.
     */
    Time          updated_On;
}
