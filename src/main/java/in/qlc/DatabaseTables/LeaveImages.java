/*
 * Holds one file attached to a leave, mapped by ORMLite with a database-generated int key and
 * linked to its leave by the leaveTempId string. It is Parcelable, and its Parcel constructor must
 * read the six fields in the order writeToParcel writes them.
 */
package in.qlc.DatabaseTables;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;

public class LeaveImages implements Parcelable {
    /**
     * With generatedId = true the database assigns leaveId on insert, so a new object holds 0
     * until it is saved.
     */
    @DatabaseField(generatedId = true, unique = true)
    private int leaveId;
    @DatabaseField(canBeNull = true)
    private String leaveTempId;
    /**
     * id and imageURL start as empty strings and fileType starts at -1, so these fields are never
     * null on a new object unless a setter passes null.
     */
    @DatabaseField(canBeNull = true)
    private String id = "";
    @DatabaseField(canBeNull = true)
    private String imageURL = "";
    @DatabaseField(canBeNull = true)
    private int fileType = -1;
    @DatabaseField(canBeNull = true)
    private int recordState = 0;

    public LeaveImages() {
    }

    /**
     * Reads the six fields in writeToParcel's order. The int argument is not used, and CREATOR
     * always passes 0.
     */
    public LeaveImages(Parcel in, int i) {
        leaveId = in.readInt();
        leaveTempId = in.readString();
        id = in.readString();
        imageURL = in.readString();
        fileType = in.readInt();
        recordState = in.readInt();
    }

    public int getRecordState() {
        return recordState;
    }

    public void setRecordState(int recordState) {
        this.recordState = recordState;
    }

    public String getLeaveTempId() {
        return leaveTempId;
    }

    public void setLeaveTempId(String leaveTempId) {
        this.leaveTempId = leaveTempId;
    }

    public int getLeaveId() {
        return leaveId;
    }

    public void setLeaveId(int leaveId) {
        this.leaveId = leaveId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImageURL() {
        return imageURL;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    @Override
    public String toString() {
        return "LeaveImages{" +
                ", leaveId='" + leaveId + '\'' +
                ", imageURL='" + imageURL + '\'' +
                ", leaveTempId='" + leaveTempId + '\'' +
                ",id='" + id + '\'' +
                ", fileType=" + fileType +
                ", recordState=" + recordState +
                '}';
    }

    /**
     * Android finds this field by the name CREATOR; it builds each object through the two-argument
     * constructor.
     */
    public static final Creator<LeaveImages> CREATOR = new Creator<LeaveImages>() {
        @Override
        public LeaveImages createFromParcel(Parcel in) {
            return new LeaveImages(in, 0);
        }

        @Override
        public LeaveImages[] newArray(int size) {
            return new LeaveImages[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Write order must match the reads in the Parcel constructor: leaveId, leaveTempId, id,
     * imageURL, fileType, recordState.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(leaveId);
        dest.writeString(leaveTempId);
        dest.writeString(id);
        dest.writeString(imageURL);
        dest.writeInt(fileType);
        dest.writeInt(recordState);
    }
}
