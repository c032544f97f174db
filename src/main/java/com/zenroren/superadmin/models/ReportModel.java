package com.zenroren.superadmin.models;

/**
 * Answer of the report call: the financial counts (paid, not paid) and the ticket counts (open,
 * closed). Paid and open are read as text and parsed by the screens; not paid and closed are read
 * as numbers.
 */
public class ReportModel {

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
     * The two groups of counts.
     */
    public static class Data {

        private Financial financial;
        private Tickets tickets;

        public Financial getFinancial() {
            return financial;
        }

        public Tickets getTickets() {
            return tickets;
        }
    }

    /**
     * Companies that paid and that did not pay.
     */
    public static class Financial {

        private String paid;
        private Integer notPaid;

        public String getPaid() {
            return paid;
        }

        public Integer getNotPaid() {
            return notPaid;
        }
    }

    /**
     * Open and closed tickets.
     */
    public static class Tickets {

        private String open;
        private Integer closed;

        public String getOpen() {
            return open;
        }

        public Integer getClosed() {
            return closed;
        }
    }
}
