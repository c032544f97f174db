package com.zenroren.superadmin.models;

/**
 * Ticket notifications. The Retrofit "notification" call that answers with this type is made by
 * no screen; the notification list builds its rows as Datum objects from the Volley answer.
 */
public class TicketNotificationModel {

    /**
     * One ticket notification: the ticket id, its company name and its title.
     */
    public static class Datum {

        private String id;
        private String companyName;
        private String ticketTitle;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getCompanyName() {
            return companyName;
        }

        public void setCompanyName(String companyName) {
            this.companyName = companyName;
        }

        public String getTicketTitle() {
            return ticketTitle;
        }

        public void setTicketTitle(String ticketTitle) {
            this.ticketTitle = ticketTitle;
        }
    }
}
