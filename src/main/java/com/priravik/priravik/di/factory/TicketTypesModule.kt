/*
 * Keeps the ticket types fragment as its view and builds a TicketTypesPresenterImpl from the
 * feedback interactor and a supplied view.
 */
package com.priravik.priravik.di.factory

import com.priravik.priravik.interactor.FeedbackInteractor
import com.priravik.priravik.tickettypes.TicketTypesFragment
import com.priravik.priravik.tickettypes.TicketTypesPresenter
import com.priravik.priravik.tickettypes.TicketTypesPresenterImpl
import com.priravik.priravik.tickettypes.TicketTypesView

class TicketTypesModule(ticketTypesView: TicketTypesFragment) {

    /**
     * Returned as TicketTypesView by the getter, which compiles only because TicketTypesFragment
     * is a TicketTypesView.
     */
    private val ticketTypesView = ticketTypesView

    fun provideTicketTypesPresenter(feedbackInteractor: FeedbackInteractor, view: TicketTypesView): TicketTypesPresenter {
        return TicketTypesPresenterImpl(feedbackInteractor, view)
    }

    fun getTicketTypesView(): TicketTypesView {
        return ticketTypesView
    }
}
