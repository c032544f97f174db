package com.zenroren.superadmin.models;

/**
 * One message of a ticket conversation. The fields carry the keys of the conversation answer, so
 * Gson can fill a row straight from it. msgType is "MSG_TYPE_SENT" or "MSG_TYPE_RECEIVED".
 */
public class GetConversationsModel {

    private String firstName;
    private String lastName;
    private String message;
    private String messageCreated;
    private String ticketMessageFile;
    private String msgType;

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getMessage() {
        return message;
    }

    public String getMessageCreated() {
        return messageCreated;
    }

    public String getTicketMessageFile() {
        return ticketMessageFile;
    }

    public String getMsgType() {
        return msgType;
    }
}
