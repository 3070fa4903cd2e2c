/*
 * Contract the fragment uses to request ticket types. Results come back through TicketTypesView.
 */
package com.priravik.priravik.tickettypes

interface TicketTypesPresenter {
    fun loadTicketTypes()
}
