package in.qlc.model.messages;

/**
 * Body of the read receipt: the ids of the messages shown. Sent through RestTemplate, whose
 * Jackson converter reads the getter.
 */
public class MessageRead {

    private Integer[] messageIds;

    public Integer[] getMessageIds() {
        return messageIds;
    }

    public void setMessageIds(Integer[] messageIds) {
        this.messageIds = messageIds;
    }
}
