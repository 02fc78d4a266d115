/*
 * Holds a purpose keyed by one integer, mapped to an ORMLite table and passed between Android
 * components as a Parcelable. Only that id travels in the parcel, so writeToParcel and the Parcel
 * constructor must write and read that single int in step.
 */
package in.qlc.model.appointment.create;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;

public class Purpose implements Parcelable {

    /**
     * With id = true this int is the primary key, set by the caller rather than generated by
     * ORMLite.
     */
    @DatabaseField(id = true)
    private int id;

    public int getId() {
        return id;
    }
    public void setId(int id) {
        this.id = id;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);

    }

    public Purpose(Parcel in) {
        id = in.readInt();
    }

    public Purpose(){

    }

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

    @Override
    public String toString() {
        return "Purpose{" +
                "id=" + id +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
