/*
 * Holds endpoint names as string constants so callers can refer to a request by name.
 */
package com.zenroren.controller;

/**Pattern for parsing json Data according to url with reference of Api List
 */

public class ApiUtils {
    /**
     * GET_COMPANY, NEW_TICKET, GET_REPORT and NOTIFICATIONS equal the listCompanies, createTicket,
     * report and notification paths in RetrofitApiInterface, so renaming only one side makes them
     * differ.
     */
    public static final String GET_COMPANY="listCompanies";
    public static final String GET_TICKETS="getTickets";
    public static final String GET_TICKETS_DETAILS="ticketDetails";
    public static final String GET_REPORT="report";
    public static final String GET_INVOICES="getInvoices";
    public static final String NEW_TICKET="createTicket";
    public static final String NOTIFICATIONS="notification";
    public static final String USER="spuser";
    public static final String SOUNDS="sound";
    public static final String VIBRATIONS="vibrations";
    public static final String GET_ANNOUNCEMENTS="getAnnouncements";
    public static final String GET_CONVERSATIONS="getConversations";
    public static final String CLOSE_TICKETS="closeTickets";
    public static final String OPEN_TICKETS="openTickets";

}
