package com.zenroren.superadmin.models;

/**
 * Answer of the rate ticket call: a code and a message.
 */
public class RatingModel {

    private String code;
    private String message;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
