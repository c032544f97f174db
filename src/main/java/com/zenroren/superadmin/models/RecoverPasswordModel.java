package com.zenroren.superadmin.models;

/**
 * Answer of the password recovery call; only the code and the message are read.
 */
public class RecoverPasswordModel {

    private String code;
    private String message;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
