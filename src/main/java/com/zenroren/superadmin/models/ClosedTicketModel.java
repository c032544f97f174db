package com.zenroren.superadmin.models;

/**
 * One closed ticket row: the same fields as an open one.
 */
public class ClosedTicketModel extends OpenTicketsModel {
}
