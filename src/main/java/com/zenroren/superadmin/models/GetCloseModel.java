package com.zenroren.superadmin.models;

/**
 * Answer of the close ticket call, carrying the ticket's new status.
 */
public class GetCloseModel {

    private String code;
    private String message;
    private Data data;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Data getData() {
        return data;
    }

    /**
     * The closed ticket's status ("2" means closed).
     */
    public static class Data {

        private String ticketStatus;

        public String getTicketStatus() {
            return ticketStatus;
        }
    }
}
