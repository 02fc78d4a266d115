/*
 * Holds one database row, mapped through ORMLite annotations, that ties a string held in subString
 * to a customer by tempCustomerId and tracks its recordState and sync flag. It is also Parcelable,
 * so it can be passed between Android components. The Parcel constructor and writeToParcel have to
 * handle the same five values in the same order.
 */
package in.qlc.DatabaseTables;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;

public class CustomFieldsData implements Parcelable{
    /**
     * generatedId makes the database assign this value on insert, so a newly built object holds 0
     * until it is stored.
     */
    @DatabaseField(generatedId = true)
    private int id;


    @DatabaseField(canBeNull = true)
    private String tempCustomerId;


    @DatabaseField(canBeNull = true)
    private String subString;

        @DatabaseField(canBeNull = true)
      private  int recordState;
        @DatabaseField(canBeNull = true)
        private boolean isSync=false;

        /**
         * ORMLite builds rows from query results through this no-arg constructor, so it has to
         * stay.
         */
        public CustomFieldsData(){

        }
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTempCustomerId() {
        return tempCustomerId;
    }

    public void setTempCustomerId(String tempCustomerId) {
        this.tempCustomerId = tempCustomerId;
    }

    public String getSubString() {
        return subString;
    }

    public void setSubString(String subString) {
        this.subString = subString;
    }

    public int getRecordState() {
        return recordState;
    }

    public void setRecordState(int recordState) {
        this.recordState = recordState;
    }

    public boolean isSync() {
        return isSync;
    }

    public void setSync(boolean sync) {
        isSync = sync;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads values in exactly the order writeToParcel writes them; reordering or adding a field on
     * one side only misaligns every value after it.
     */
    protected CustomFieldsData(Parcel in) {
        id = in.readInt();
        tempCustomerId = in.readString();
        subString = in.readString();
        recordState = in.readInt();
        // The boolean travels as a single byte, and any nonzero byte reads back as true.
        isSync = in.readByte() != 0;
    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(tempCustomerId);
        dest.writeString(subString);
        dest.writeInt(recordState);
        dest.writeByte((byte) (isSync ? 1 : 0));
    }

    public static final Creator<CustomFieldsData> CREATOR = new Creator<CustomFieldsData>() {
        @Override
        public CustomFieldsData createFromParcel(Parcel in) {
            return new CustomFieldsData(in);
        }

        @Override
        public CustomFieldsData[] newArray(int size) {
            return new CustomFieldsData[size];
        }
    };
}
