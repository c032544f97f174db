package com.zenroren.superadmin.models;

/**
 * Answer of the create ticket call; only the code and the message are read.
 */
public class NewTicketModel {

    private String code;
    private String message;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
