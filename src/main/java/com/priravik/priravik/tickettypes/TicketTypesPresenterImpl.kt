/*
 * Fetches ticket types from FeedbackInteractor for a TicketTypesView. The view is passed to the
 * base Presenter both as a weak reference and directly. Each load shows the loading state before
 * it fetches.
 */
package com.priravik.priravik.tickettypes

import com.priravik.priravik.interactor.FeedbackInteractor
import com.priravik.priravik.feature.core.Presenter
import com.priravik.priravik.view.asWeakReference

class TicketTypesPresenterImpl(
        val feedbackInteractor: FeedbackInteractor,
        ticketTypesView: TicketTypesView
) : Presenter<TicketTypesView>(
        ticketTypesView.asWeakReference(), ticketTypesView), TicketTypesPresenter {

    override fun loadTicketTypes() {
        launchOnView(scope) {
            showLoading()
            val ticketTypes = feedbackInteractor.getTicketTypes()
            // A null result triggers onError(), while an empty list still goes to showTicketTypes.
            ticketTypes?.let {
                showTicketTypes(it)
            } ?: onError()
        }
    }
}
