package com.zenroren.superadmin.models;

import java.util.List;

/**
 * Answer of the ticket category call: code, message and one Datum per category.
 */
public class TicketCategoryModel {

    private String code;
    private String message;
    private List<Datum> data;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<Datum> getData() {
        return data;
    }

    /**
     * One ticket category: its id and title.
     */
    public static class Datum {

        private String id;
        private String ticketCategoryTitle;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTicketCategoryTitle() {
            return ticketCategoryTitle;
        }

        public void setTicketCategoryTitle(String ticketCategoryTitle) {
            this.ticketCategoryTitle = ticketCategoryTitle;
        }
    }
}
