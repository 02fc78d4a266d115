/*
 * Holds a sender's id and names for ORMLite and for Android parcelling. Only id has a setter, so
 * the names arrive through ORMLite reads, the Parcel constructor or other reflection-based
 * mapping. writeToParcel and the Parcel constructor handle id, firstName and lastName in the same
 * order.
 */
package in.qlc.model.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;

/**
 * The sender of a message, stored as its own row so messages can point at it. id is the sender's
 * user id.
 */
public class Sender implements Parcelable {

    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField(canBeNull = true)
    private String firstName;
    @DatabaseField(canBeNull = true)
    private String lastName;

    public Sender() {
    }

    /**
     * Reads an int followed by two strings, exactly as writeToParcel writes them. Reordering
     * either side corrupts the names.
     */
    protected Sender(Parcel in) {
        id = in.readInt();
        firstName = in.readString();
        lastName = in.readString();
    }

    public static final Creator<Sender> CREATOR = new Creator<Sender>() {
        @Override
        public Sender createFromParcel(Parcel in) {
            return new Sender(in);
        }

        @Override
        public Sender[] newArray(int size) {
            return new Sender[size];
        }
    };

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(firstName);
        dest.writeString(lastName);
    }
}
