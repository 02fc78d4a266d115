/*
 * Holds one message or conversation entry as ORMLite-mapped fields, and is passed between
 * fragments as a Parcelable. Only id and sender cross a Parcel: writeToParcel writes them in that
 * order, and CREATOR reads them back in the same order through readParcel. Every other field
 * therefore arrives at its default after unparceling: isRead is true from its initializer, and the
 * rest are zero or null.
 */
package in.qlc.model.messages;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;

import in.qlc.model.Time;
import in.qlc.model.user.Sender;

public class MessageList implements Parcelable {
    @DatabaseField(canBeNull = true)
    private int connectionId;
    /**
     * With foreignAutoCreate, ORMLite inserts a new Time row when this row is created; with
     * foreignAutoRefresh, it loads the whole Time on query, not just its id.
     */
    @DatabaseField(foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true)
    private Time createdOn;
    @DatabaseField(canBeNull = true)
    private int id;
    @DatabaseField(canBeNull = true)
    private boolean isRead = true;
    @DatabaseField(canBeNull = true)
    private String message;
    @DatabaseField(canBeNull = true)
    private int messageType;
    @DatabaseField(canBeNull = true)
    private int receiverId;
    @DatabaseField(foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true)
    private Sender sender;
    @DatabaseField(canBeNull = true)
    private int teamId;
    private int unReadMsgcount;

    public void setRead(boolean isRead) {
        this.isRead = isRead;
    }

    public int getMessageType() {
        return this.messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public void setReceiverId(int receiverId) {
        this.receiverId = receiverId;
    }

    public int getTeamId() {
        return this.teamId;
    }

    public void setTeamId(int teamId) {
        this.teamId = teamId;
    }

    public int getConnectionId() {
        return this.connectionId;
    }

    public void setConnectionId(int connectionId) {
        this.connectionId = connectionId;
    }

    public int getId() {
        return this.id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMessage() {
        return this.message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getReceiverId() {
        return this.receiverId;
    }

    public Sender getSender() {
        return this.sender;
    }

    public void setSender(Sender sender) {
        this.sender = sender;
    }

    public Time getCreatedOn() {
        return this.createdOn;
    }

    public void setCreatedOn(Time createdOn) {
        this.createdOn = createdOn;
    }

    public boolean isRead() {
        return this.isRead;
    }

    public int getUnReadMsgcount() {
        return this.unReadMsgcount;
    }

    public void setUnReadMsgcount(int unReadMsgcount) {
        this.unReadMsgcount = unReadMsgcount;
    }

    public String toString() {
        return "MessageList{connectionId=" + this.connectionId + ", createdOn=" + this.createdOn + ", id=" + this.id + ", isRead=" + this.isRead + ", message='" + this.message + '\'' + ", messageType=" + this.messageType + ", receiverId=" + this.receiverId + ", sender=" + this.sender + ", teamId=" + this.teamId + ", unReadMsgcount=" + this.unReadMsgcount + '}';
    }

    /**
     * Returns 0 because the Parcel carries no file descriptors.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must match readParcel. writeValue throws at runtime unless sender is a type
     * Parcel supports, such as Parcelable or Serializable, or null.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeValue(this.sender);
    }

    /**
     * The Sender class loader lets readValue rebuild a Parcelable Sender; the read order mirrors
     * writeToParcel.
     */
    private void readParcel(Parcel in) {
        this.id = in.readInt();
        this.sender = (Sender) in.readValue(Sender.class.getClassLoader());
    }

    public static final Parcelable.Creator<MessageList> CREATOR = new Parcelable.Creator<MessageList>() {
        public MessageList createFromParcel(Parcel in) {
            MessageList messageList = new MessageList();
            messageList.readParcel(in);
            return messageList;
        }

        // Returns an array of nulls of the requested size, which Parcel fills when it reads a
        // typed array.
        public MessageList[] newArray(int size) {
            return new MessageList[size];
        }
    };
}
