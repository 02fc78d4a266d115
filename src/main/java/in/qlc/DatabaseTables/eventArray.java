/*
 * Holds one named event value with its source and a sync flag. ORMLite stores it as a row keyed by
 * temp_id, and as a Parcelable it can be passed between Android components. The Parcel constructor
 * reads the fields in the exact order writeToParcel writes them: temp_id, eventName, eventValue,
 * source, then isSync as one byte.
 */
package in.qlc.DatabaseTables;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;

public class eventArray implements Parcelable {

    /**
     * Primary key, so it must be set and unique before a row is saved.
     */
    @DatabaseField(id = true)
    private String temp_id;

    @DatabaseField(canBeNull = true)
    private String eventName;

    @DatabaseField(canBeNull = true)
    private String eventValue;

    @DatabaseField(canBeNull = true)
    private String source;

    /**
     * New instances start with false until setSync changes it.
     */
    @DatabaseField(canBeNull = true)
    private boolean isSync = false;


    public eventArray() {

    }


    /**
     * Read order must match writeToParcel, so a new field has to be added to both in the same
     * position.
     */
    protected eventArray(Parcel in) {
        temp_id = in.readString();
        eventName = in.readString();
        eventValue = in.readString();
        source = in.readString();
        // Any non-zero byte reads as true; writeToParcel writes only 1 or 0.
        isSync = in.readByte() != 0;
    }

    /**
     * Used by Parcel to rebuild instances and arrays of this class.
     */
    public static final Creator<eventArray> CREATOR = new Creator<eventArray>() {
        @Override
        public eventArray createFromParcel(Parcel in) {
            return new eventArray(in);
        }

        @Override
        public eventArray[] newArray(int size) {
            return new eventArray[size];
        }
    };

    public String getTemp_id() {
        return temp_id;
    }

    public void setTemp_id(String temp_id) {
        this.temp_id = temp_id;
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public String getEventValue() {
        return eventValue;
    }

    public void setEventValue(String eventValue) {
        this.eventValue = eventValue;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public boolean isSync() {
        return isSync;
    }

    public void setSync(boolean sync) {
        isSync = sync;
    }

    @Override
    public int describeContents() {
        // Zero, since the parcel holds only strings and a byte, with no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(temp_id);
        dest.writeString(eventName);
        dest.writeString(eventValue);
        dest.writeString(source);
        dest.writeByte((byte) (isSync ? 1 : 0));
    }
}
