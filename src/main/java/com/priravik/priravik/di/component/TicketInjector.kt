/*
 * Declares one injection entry point for a TicketActivity, returned by
 * MainComponent.ticketComponent.
 */
package com.priravik.priravik.di.component

import com.priravik.priravik.feature.ticket.TicketActivity

interface TicketInjector {

    fun inject(activity: TicketActivity)

}
