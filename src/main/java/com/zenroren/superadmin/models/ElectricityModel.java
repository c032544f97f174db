package com.zenroren.superadmin.models;

/**
 * One ticket row of a category list (electricity, cleanliness or others), filled through the
 * setters from the ticket list answer. Values are kept as the text the answer gives.
 */
public class ElectricityModel extends OpenTicketsModel {

    private String rate;
    private String rateStatus;
    private String ticketStatus;

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public String getRateStatus() {
        return rateStatus;
    }

    public void setRateStatus(String rateStatus) {
        this.rateStatus = rateStatus;
    }

    public String getTicketStatus() {
        return ticketStatus;
    }

    public void setTicketStatus(String ticketStatus) {
        this.ticketStatus = ticketStatus;
    }
}
