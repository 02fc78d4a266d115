/*
 * Holds an outgoing message as four fields, each with a matching getter and setter. The sender
 * travels as a nested Sender object with id and names, while the receiver is sent only as its
 * numeric id. Unset ints go out as 0 and unset objects as null.
 */
package in.qlc.model.messages;

import in.qlc.model.user.Sender;

/**
 * Body of a sent message. Sent through RestTemplate, whose Jackson converter reads the getters.
 */
public class PostMessage {

    private String message;
    private int messageType;
    private Sender sender;
    private int receiverId;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public Sender getSender() {
        return sender;
    }

    public void setSender(Sender sender) {
        this.sender = sender;
    }

    public int getReceiverId() {
        return receiverId;
    }

    public void setReceiverId(int receiverId) {
        this.receiverId = receiverId;
    }
}
