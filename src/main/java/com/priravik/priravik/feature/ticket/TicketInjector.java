/*
 * Assigns an AuthInteractor to the authInteractor field of an existing TicketAdapter, with no null
 * check.
 */
package com.priravik.priravik.feature.ticket;

import com.priravik.priravik.interactor.AuthInteractor;

public final class TicketInjector {
    public static void setTicketClient(TicketAdapter instance, AuthInteractor ticketClient) {
        instance.authInteractor = ticketClient;
    }
}
