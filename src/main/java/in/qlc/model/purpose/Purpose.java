/*
 * Holds one purpose entry, a numeric id and its text, that ORMLite can store as a table row,
 * Jackson can fill from JSON while skipping unknown keys, and Android can pass between components
 * as a Parcel. The Parcel constructor reads the three fields back in the same order writeToParcel
 * writes them.
 */
package in.qlc.model.purpose;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.j256.ormlite.field.DatabaseField;

/**
 * Purpose Model Class
 */


@JsonIgnoreProperties(ignoreUnknown = true)
public class Purpose implements Parcelable {

    /**
     * Row key that ORMLite assigns on insert; kept apart from id, which is set by callers or by
     * JSON.
     */
    @DatabaseField(generatedId = true)
    private int dbId;

    public int getDbId() {
        return dbId;
    }

    public void setDbId(int dbId) {
        this.dbId = dbId;
    }

    @DatabaseField(canBeNull = true)
    private int id;

    @DatabaseField(canBeNull = true)
    private String purpose;

    public Purpose() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getPurpose() {
        return purpose;
    }

    public void setPurpose(String purpose) {
        this.purpose = purpose;
    }


    /**
     * Writes id, purpose, dbId in that order; the Parcel constructor must read them in the same
     * order, or values land in the wrong fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.purpose);
        dest.writeInt(this.dbId);
    }

    public Purpose(Parcel in) {
        this.id = in.readInt();
        this.purpose = in.readString();
        this.dbId = in.readInt();
    }

    public static final Parcelable.Creator<Purpose> CREATOR = new Parcelable.Creator<Purpose>() {
        public Purpose createFromParcel(Parcel source) {
            return new Purpose(source);
        }

        public Purpose[] newArray(int size) {
            return new Purpose[size];
        }
    };
}
