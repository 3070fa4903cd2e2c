/*
 * Drives the feedback screen: ticket lookups and contact calls go through FeedbackInteractor, ride
 * scheduling and contact lists through ReminderDao. Lookups run in coroutines on Dispatchers.IO
 * and pass their results to the view through runWithView or launchOnView. The scheduling
 * pass-throughs run on the caller's thread.
 */
package com.priravik.priravik.feature.feedback

import android.content.Context
import com.priravik.priravik.interactor.FeedbackInteractor
import com.priravik.priravik.interactor.ReminderDao
import com.priravik.priravik.view.asWeakReference
import com.priravik.priravik.feature.core.Presenter
import com.priravik.priravik.model.KeyValue
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class FeedBackPresenterImpl(
    private val feedbackInteractor: FeedbackInteractor,
    private val callContactsInteractor: ReminderDao, view: FeedBackView
) : Presenter<FeedBackView>(view.asWeakReference(), view), FeedBackPresenter {

    override fun isRideAccessible(context: Context, tripId: Long?): Boolean {
        return callContactsInteractor.isScheduled(context, tripId)
    }

    override fun refreshTickets(tripId: Long?) {
        launchOnView { view ->
            val items = feedbackInteractor.getTickets(tripId)
            // Only a null list goes to onError; an empty list is still passed to showTickets.
            if (items != null) {
                view.showTickets(items)
            } else {
                view.onError()
            }
        }
    }

    override fun openTicketById(ticketId: Long) {
        launch(Dispatchers.IO) {
            // The full list is fetched with no trip filter and the first recordId match is picked.
            // No match or a null list reaches the view as a null ticket.
            val ticket = feedbackInteractor.getTickets()?.firstOrNull { it.recordId == ticketId }
            runWithView {
                it.showTicket(ticket)
            }
        }
    }

    override fun createTicket(typeId: String?, tripId: Long?) {
        launch(Dispatchers.IO) {
            // No matching key or a null type list passes a null type to the view.
            val type = feedbackInteractor.getTicketTypes()?.firstOrNull { it.key == typeId }
            runWithView {
                it.showTicketType(type, tripId)
            }
        }
    }

    override suspend fun loadTicketType(ticketType: String): KeyValue? {
        return feedbackInteractor.getTicketTypes()?.firstOrNull { it.key == ticketType }
    }

    override fun clearRideBinding(tripId: Long?) {
        launch(Dispatchers.IO) {
            val items = tripId?.let { callContactsInteractor.loadByTripId(it) }
            // A null tripId skips the lookup and leaves items null. It then falls back to
            // createTicket with a fixed type id, the same as an empty result.
            if (items.isNullOrEmpty()) {
                createTicket("6", tripId)
            } else {
                launchOnView {
                    it.showCallContacts(items, tripId)
                }
            }

        }
    }

    override fun trackContact(typeContact: String, typeMethod: String, tripId: Long?) {
        launchOnView {
            // Without a trip id the interactor is not called, and the view gets a null message.
            if (tripId == null) {
                it.showCallResult(null)
            } else {
                it.showCallResult(feedbackInteractor.callTo(tripId, typeContact, typeMethod)?.message)
            }
        }
    }

    override fun prepareRide(context: Context, tripId: Long?) {
        callContactsInteractor.schedule(context, tripId)
    }

}
