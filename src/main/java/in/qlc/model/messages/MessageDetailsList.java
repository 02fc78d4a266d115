/*
 * Stores one chat message as an ORMLite row whose sender and creation time are foreign rows, so
 * reading a message also loads its Sender and its Time. left carries no annotation, so it is lost
 * on a round trip through the table and must be set again after each read.
 */
package in.qlc.model.messages;

import com.j256.ormlite.field.DatabaseField;

import in.qlc.model.Time;
import in.qlc.model.user.Sender;

/**
 * One message of a conversation. left marks a message from the other person (drawn on the left)
 * and is not stored.
 */
public class MessageDetailsList {

    /**
     * An ordinary column, not the table key, so nothing in this class stops two rows from carrying
     * the same message id.
     */
    @DatabaseField(canBeNull = true)
    private int id;
    @DatabaseField(canBeNull = true)
    private String message;
    @DatabaseField(canBeNull = true)
    private boolean isRead;
    /**
     * foreignAutoCreate inserts the Sender while the message is saved if the sender has no row
     * yet. foreignAutoRefresh reloads the sender's names on every read.
     */
    @DatabaseField(foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true)
    private Sender sender;
    /**
     * Handled the same way as sender: the Time row is created with the message if needed and
     * reloaded whenever the message is read.
     */
    @DatabaseField(foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true)
    private Time createdOn;
    private boolean left;

    public MessageDetailsList() {
    }

    public int getId() {
        return id;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean isRead() {
        return isRead;
    }

    public void setRead(boolean read) {
        isRead = read;
    }

    public boolean isLeft() {
        return left;
    }

    public void setLeft(boolean left) {
        this.left = left;
    }

    public Sender getSender() {
        return sender;
    }

    public void setSender(Sender sender) {
        this.sender = sender;
    }

    public Time getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(Time createdOn) {
        this.createdOn = createdOn;
    }

    @Override
    public String toString() {
        // Neither Sender nor Time overrides toString, so sender and createdOn print as class name
        // and hash code rather than their values.
        return "MessageDetailsList{" +
                "id=" + id +
                ", message='" + message + '\'' +
                ", isRead=" + isRead +
                ", sender=" + sender +
                ", createdOn=" + createdOn +
                ", left=" + left +
                '}';
    }
}
