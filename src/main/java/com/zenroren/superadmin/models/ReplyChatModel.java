package com.zenroren.superadmin.models;

/**
 * Answer of the reply to ticket call: a code and a message.
 */
public class ReplyChatModel {

    private String code;
    private String message;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
