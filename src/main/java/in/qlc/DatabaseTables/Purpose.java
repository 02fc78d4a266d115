/*
 * Stores a visit purpose as an ORMLite row and passes it between Android components as a
 * Parcelable. The Parcel constructor and writeToParcel must keep the same field order.
 */
package in.qlc.DatabaseTables;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A visit purpose from the login and sync replies. The server id is stored in Purpose_id; dbId is
 * the row key that visits point at. Status "2" in a reply means deleted.
 */
@DatabaseTable(tableName = "Purpose")
public class Purpose implements Parcelable {

    /**
     * The database assigns this key on insert, so it stays 0 on an object that has not been saved.
     */
    @DatabaseField(generatedId = true)
    private int dbId;
    @DatabaseField(columnName = "Purpose_id")
    private int id;
    @DatabaseField
    private String purpose;
    @DatabaseField
    private boolean isActive;
    /**
     * Not a column: status is kept only in memory and in parcels, so a row read back from the
     * table has it null.
     */
    private String status;

    public Purpose() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them: dbId, id, purpose, the active byte,
     * then status. Any change must be made on both sides.
     */
    protected Purpose(Parcel in) {
        dbId = in.readInt();
        id = in.readInt();
        purpose = in.readString();
        isActive = in.readByte() != 0;
        status = in.readString();
    }

    /**
     * Android uses this field to rebuild a Purpose from a Parcel through the protected
     * constructor.
     */
    public static final Creator<Purpose> CREATOR = new Creator<Purpose>() {
        @Override
        public Purpose createFromParcel(Parcel in) {
            return new Purpose(in);
        }

        @Override
        public Purpose[] newArray(int size) {
            return new Purpose[size];
        }
    };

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

    public String getStatus() {
        return status;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(dbId);
        dest.writeInt(id);
        dest.writeString(purpose);
        // The boolean is written as one byte, 1 or 0, because the constructor reads it back as
        // readByte() != 0.
        dest.writeByte((byte) (isActive ? 1 : 0));
        dest.writeString(status);
    }
}
