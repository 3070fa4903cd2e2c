/*
 * Injects the TicketTypesPresenter by writing the fragment's ticketTypesPresenter field directly.
 */
package com.priravik.priravik.tickettypes;

public final class WaitingSetter {

    public static void setWaitingState(TicketTypesFragment tripStatus, TicketTypesPresenter waitingState) {
        tripStatus.ticketTypesPresenter = waitingState;
    }
}
