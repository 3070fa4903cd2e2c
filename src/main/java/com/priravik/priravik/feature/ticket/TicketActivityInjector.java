package com.priravik.priravik.feature.ticket;

/**
 * Assigns a TicketView to the ticketPresenter field of a TicketActivity.
 */
public final class TicketActivityInjector {
    public static void setTicketPresenter(TicketActivity instance, TicketView ticketPresenter) {
        instance.ticketPresenter = ticketPresenter;
    }
}
