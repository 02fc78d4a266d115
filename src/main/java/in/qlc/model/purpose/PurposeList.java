/*
 * Maps a purpose to an ORMLite row keyed by the server's id, so saving a purpose with a known id
 * addresses the same row. toString prints all three fields in a debug form. An adapter that
 * renders items by toString would therefore show that whole text rather than the purpose alone.
 */
package in.qlc.model.purpose;

import com.j256.ormlite.field.DatabaseField;

/**
 * An activity purpose from the purpose list and push replies, keyed by its server id.
 */
public class PurposeList {

    @DatabaseField(id = true)
    private int id;
    @DatabaseField(canBeNull = true)
    private String purpose;
    @DatabaseField(canBeNull = true)
    private boolean isActive;

    public PurposeList() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPurpose() {
        return purpose;
    }

    public void setPurpose(String purpose) {
        this.purpose = purpose;
    }

    public boolean isActive() {
        return isActive;
    }

    public void setActive(boolean active) {
        isActive = active;
    }

    @Override
    public String toString() {
        return "PurposeList{" +
                "id=" + id +
                ", purpose='" + purpose + '\'' +
                ", isActive=" + isActive +
                '}';
    }
}
