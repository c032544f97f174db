package com.zenroren.superadmin.models;

/**
 * Answer type of the "myTickets" call. No screen makes that call, so nothing is read from it.
 */
public class GetTicketsModel {
}
