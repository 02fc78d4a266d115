/*
 * Holds one holiday entry as an ORMLite row keyed by holidayId and as a Parcelable. All six
 * columns travel through the parcel in one fixed order shared by the Parcel constructor and
 * writeToParcel, so the parceled copy is complete. holidayOn is kept as text and is not parsed
 * here. toString builds a readable dump of every field for logging.
 */
package in.qlc.DatabaseTables;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;

public class HolidayMaster implements Parcelable {

    /**
     * The id comes from the caller, not from the database, so each holiday must be given its own
     * value before it is created; inserting an existing id fails on the key.
     */
    @DatabaseField(id = true, unique = true)
    private int holidayId;
    @DatabaseField(canBeNull = true)
    private String holidayName;
    @DatabaseField(canBeNull = true)
    private String holidayOn;
    /**
     * canBeNull does not apply to these primitives in Java: unset values read as 0 and false.
     */
    @DatabaseField(canBeNull = true)
    private int holidayType;
    @DatabaseField(canBeNull = true)
    private int status;
    @DatabaseField(canBeNull = true)
    private boolean isActive = false;

    /**
     * Reads in the same order writeToParcel writes, and isActive is last as a single byte where
     * non-zero means true.
     */
    protected HolidayMaster(Parcel in) {
        holidayId = in.readInt();
        holidayName = in.readString();
        holidayOn = in.readString();
        holidayType = in.readInt();
        status = in.readInt();
        isActive = in.readByte() != 0;
    }

    /**
     * Android finds this factory by reflection under the name CREATOR to rebuild holidays from a
     * parcel.
     */
    public static final Creator<HolidayMaster> CREATOR = new Creator<HolidayMaster>() {
        @Override
        public HolidayMaster createFromParcel(Parcel in) {
            return new HolidayMaster(in);
        }

        @Override
        public HolidayMaster[] newArray(int size) {
            return new HolidayMaster[size];
        }
    };

    public HolidayMaster() {
        // ORMLite needs a no-arg constructor
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getHolidayId() {
        return holidayId;
    }

    public void setHolidayId(int holidayId) {
        this.holidayId = holidayId;
    }

    public String getHolidayName() {
        return holidayName;
    }

    public void setHolidayName(String holidayName) {
        this.holidayName = holidayName;
    }

    public String getHolidayOn() {
        return holidayOn;
    }

    public void setHolidayOn(String holidayOn) {
        this.holidayOn = holidayOn;
    }

    public int getHolidayType() {
        return holidayType;
    }

    public void setHolidayType(int holidayType) {
        this.holidayType = holidayType;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Accessors follow the boolean naming style isActive/setActive, while the column keeps the
     * field's name.
     */
    public boolean isActive() {
        return isActive;
    }

    public void setActive(boolean active) {
        isActive = active;
    }

    /**
     * This order is the format read by the Parcel constructor; add a new field at the same
     * position on both sides.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(holidayId);
        dest.writeString(holidayName);
        dest.writeString(holidayOn);
        dest.writeInt(holidayType);
        dest.writeInt(status);
        dest.writeByte((byte) (isActive ? 1 : 0));
    }

    @Override
    public String toString() {
        // Numbers are shown in single quotes like strings, while isActive is shown bare; for
        // example a holiday with id 3 and isActive true appears as holidayId='3' and
        // isActive=true.
        return "HolidayMaster{" +
                ", holidayId='" + holidayId + '\'' +
                ", holidayName='" + holidayName + '\'' +
                ", holidayOn='" + holidayOn + '\'' +
                ", holidayType='" + holidayType + '\'' +
                ", status='" + status + '\'' +
                ", isActive=" + isActive +
                '}';
    }
}
