package com.zenroren.superadmin.models;

/**
 * One ticket row of a category list (electricity, cleanliness or others), filled through the
 * setters from the ticket list answer. Values are kept as the text the answer gives.
 */
public class ElectricityModel {

    private String id;
    private String companyName;
    private String ticketTitle;
    private String fromWeekDay;
    private String toWeekDay;
    private String fromTime;
    private String toTime;
    private String createdAt;
    private String rate;
    private String rateStatus;
    private String ticketStatus;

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

    public String getFromWeekDay() {
        return fromWeekDay;
    }

    public void setFromWeekDay(String fromWeekDay) {
        this.fromWeekDay = fromWeekDay;
    }

    public String getToWeekDay() {
        return toWeekDay;
    }

    public void setToWeekDay(String toWeekDay) {
        this.toWeekDay = toWeekDay;
    }

    public String getFromTime() {
        return fromTime;
    }

    public void setFromTime(String fromTime) {
        this.fromTime = fromTime;
    }

    public String getToTime() {
        return toTime;
    }

    public void setToTime(String toTime) {
        this.toTime = toTime;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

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
