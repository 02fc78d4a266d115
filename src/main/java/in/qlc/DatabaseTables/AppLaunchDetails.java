/*
 * Stores a launch count against a timestamp, plus a flag for whether the row has been synced, as
 * an ORMLite row that can also be passed through a Parcel.
 */
package in.qlc.DatabaseTables;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

public class AppLaunchDetails implements Parcelable {

    /**
     * The timestamp column is unique and non-null, so inserting a second row with the same value
     * fails at the database. No field here is declared as the id column.
     */
    @DatabaseField(canBeNull = false, dataType = DataType.LONG, defaultValue = "0", unique = true)
    private long dateTimeStamp;

    @DatabaseField(dataType = DataType.INTEGER, defaultValue = "0")
    private int launchCount;

    @DatabaseField(dataType = DataType.BOOLEAN, defaultValue = "false")
    private boolean syncState;

    /**
     * ORMLite uses this constructor to build objects from rows read out of the table.
     */
    public AppLaunchDetails() {
    }

    public AppLaunchDetails(long dateTimeStamp, int launchCount, boolean syncState) {
        this.dateTimeStamp = dateTimeStamp;
        this.launchCount = launchCount;
        this.syncState = syncState;
    }

    /**
     * Reads the three values in the order writeToParcel writes them: a long, an int, then one byte
     * where any non-zero value means true.
     */
    protected AppLaunchDetails(Parcel in) {
        dateTimeStamp = in.readLong();
        launchCount = in.readInt();
        syncState = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(dateTimeStamp);
        dest.writeInt(launchCount);
        dest.writeByte((byte) (syncState ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AppLaunchDetails> CREATOR = new Creator<AppLaunchDetails>() {
        @Override
        public AppLaunchDetails createFromParcel(Parcel in) {
            return new AppLaunchDetails(in);
        }

        @Override
        public AppLaunchDetails[] newArray(int size) {
            return new AppLaunchDetails[size];
        }
    };

    public long getDateTimeStamp() {
        return dateTimeStamp;
    }

    public void setDateTimeStamp(long dateTimeStamp) {
        this.dateTimeStamp = dateTimeStamp;
    }

    public int getLaunchCount() {
        return launchCount;
    }

    public void setLaunchCount(int launchCount) {
        this.launchCount = launchCount;
    }

    public boolean isSyncState() {
        return syncState;
    }

    public void setSyncState(boolean syncState) {
        this.syncState = syncState;
    }
}
