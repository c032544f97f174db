/*
 * Holds one ticket row as text fields set one by one: id, company, title, the from and to weekdays
 * and times, and the creation time. ClosedTicketModel and ElectricityModel both extend it, so a
 * field added or renamed here changes those rows too.
 */
package com.zenroren.superadmin.models;

/**
 * One ticket row (open or closed), filled through the setters from the tickets answer.
 */
public class OpenTicketsModel {

    private String id;
    private String companyName;
    private String ticketTitle;
    /**
     * Weekdays and times are kept as the text given, and nothing here checks that the from values
     * come before the to values.
     */
    private String fromWeekDay;
    private String toWeekDay;
    private String fromTime;
    private String toTime;
    private String createdAt;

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
}
