/*
 * ORMLite-mapped note row. It holds a customer link, text, an appointment id, optional image and
 * author names, a sync flag and a record state, with the creation time kept as a foreign Time row.
 * tempCustomerNotesId is the string table key, and noteId is an ordinary column that getNoteId and
 * getId both return.
 */
package in.qlc.model;

import com.j256.ormlite.field.DatabaseField;

public class Note {

    /**
     * ORMLite saves the referenced Time row with this note if its id is unset, and loads the
     * Time's fields whenever the note is read.
     */
    @DatabaseField(foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true)
    private Time createdOn;

    @DatabaseField(canBeNull = true)
    private String updatedOn;

    /**
     * An unset customerId holds 0, since int fields cannot be null on the Java side.
     */
    @DatabaseField(canBeNull = true)
    private int customerId;

    @DatabaseField(canBeNull = true)
    private String description;

    @DatabaseField(canBeNull = true)
    private int noteId;

    @DatabaseField(canBeNull = true)
    private boolean isSync;

    /**
     * This key has id = true and is not generated, so callers must set it through setTempNoteId
     * before the first create. Saving two notes with the same value gives them the same key.
     */
    @DatabaseField(id = true)
    private String tempCustomerNotesId;

    @DatabaseField(canBeNull = true)
    private String tempCustomerId;

    @DatabaseField(canBeNull = true)
    private int recordState;

    /**
     * An unset appointmentId holds 0, the same value an int gets when it is never assigned.
     */
    @DatabaseField(canBeNull = true)
    private int appointmentId;

    @DatabaseField(canBeNull = true)
    private String imgUrl;

    @DatabaseField(canBeNull = true)
    private String firstName;

    @DatabaseField(canBeNull = true)
    private String lastName;

    @DatabaseField(canBeNull = true)
    private String middleName;

    public String getTempCustomerId() {
        return tempCustomerId;
    }

    public void setTempCustomerId(String tempCustomerId) {
        this.tempCustomerId = tempCustomerId;
    }

    public int getNoteId() {
        return noteId;
    }

    public void setNoteId(int noteId) {
        this.noteId = noteId;
    }

    /**
     * Reads and writes the tempCustomerNotesId key column despite the shorter accessor name.
     */
    public String getTempNoteId() {
        return tempCustomerNotesId;
    }

    public void setTempNoteId(String tempNoteId) {
        this.tempCustomerNotesId = tempNoteId;
    }

    public int getRecordState() {
        return recordState;
    }

    public void setRecordState(int recordState) {
        this.recordState = recordState;
    }

    public int getAppointmentId() {
        return appointmentId;
    }
    public void setAppointmentId(int appointmentId) {
        this.appointmentId = appointmentId;
    }
    public String getImgUrl() {
        return imgUrl;
    }
    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
    public Time getCreatedOn() {
        return createdOn;
    }
    public void setCreatedOn(Time createdOn) {
        this.createdOn = createdOn;
    }
    public int getCustomerId() {
        return customerId;
    }
    public void setCustomerId(int customerId) {
        this.customerId = customerId;
    }
    public String getDescription() {
        return description;
    }
    public void setDescription(String description) {
        this.description = description;
    }
    /**
     * getId and setId are aliases for noteId, not for the table key.
     */
    public int getId() {
        return noteId;
    }
    public void setId(int id) {
        this.noteId = id;
    }
    /**
     * Named getSync rather than isSync, which matters to tools that find boolean properties by the
     * "is" prefix.
     */
    public boolean getSync() {
        return isSync;
    }
    public void setSync(boolean isSync) {
        this.isSync = isSync;
    }
    public String getUpdatedOn() {
        return updatedOn;
    }
    public void setUpdatedOn(String updatedOn) {
        this.updatedOn = updatedOn;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getMiddleName() {
        return middleName;
    }

    public void setMiddleName(String middleName) {
        this.middleName = middleName;
    }
    /**
     * Includes appointmentId but leaves out the image, both temp ids, the record state and
     * updatedOn.
     */
    @Override
    public String toString() {
        return "Note [createdOn=" + createdOn + ", customerId=" + customerId
                + ", description=" + description + ", noteId=" + noteId + ", firstName=" + firstName + ", lastName=" + lastName + ", middleName=" + middleName + "" +
                ",isSync=" + isSync + ",appointmentId=" + appointmentId+"]";
    }
}
