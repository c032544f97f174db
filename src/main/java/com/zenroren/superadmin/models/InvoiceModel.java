package com.zenroren.superadmin.models;

/**
 * One invoice row: the short month name, the year and the invoice file URL, filled through the
 * setters. The invoice list reads the file URL straight from the public field.
 */
public class InvoiceModel {

    private String month;
    private String year;
    public String invoiceFile;

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public void setInvoiceFile(String invoiceFile) {
        this.invoiceFile = invoiceFile;
    }
}
