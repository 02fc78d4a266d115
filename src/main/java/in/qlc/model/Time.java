/*
 * Wraps one epoch-millisecond value with a database-generated id, so other rows can reference it
 * as a foreign object. It can also be passed between Android components as a Parcelable.
 * writeToParcel and the Parcel constructor must keep the same order, id then time.
 */
package in.qlc.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;

/**
 * A point in time as epoch milliseconds. Stored as its own row so other tables can point at it.
 */
public class Time implements Parcelable {

    /**
     * Assigned by the database on insert and 0 until then. That 0 is what gets parcelled for a
     * Time never saved.
     */
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField(canBeNull = true)
    private long time;

    public Time() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: an int id, then a long time.
     */
    protected Time(Parcel in) {
        id = in.readInt();
        time = in.readLong();
    }

    public static final Creator<Time> CREATOR = new Creator<Time>() {
        @Override
        public Time createFromParcel(Parcel in) {
            return new Time(in);
        }

        @Override
        public Time[] newArray(int size) {
            return new Time[size];
        }
    };

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeLong(time);
    }
}
