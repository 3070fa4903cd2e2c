/*
 * Reads the contacts for a trip from the injected ReminderDao and hands them to the dialog, which
 * it holds through a weak reference.
 */
package com.priravik.priravik.feature.trip.callmethod

import com.priravik.priravik.feature.core.Presenter
import com.priravik.priravik.interactor.ReminderDao
import com.priravik.priravik.view.asWeakReference

/**
 * Shows the call contacts the interactor holds for the trip; the screen that opens the dialog has
 * loaded them just before.
 */
class CallMethodsPresenterImpl(
    private val callContactsInteractor: ReminderDao,
    callMethodsView: CallMethodsView
) : Presenter<CallMethodsView>(callMethodsView.asWeakReference(), callMethodsView), CallMethodsPresenter {

    override fun loadContacts(tripId: Long) {
        // The lookup runs synchronously on the calling thread and only the display goes through
        // launchOnView; a null result becomes an empty list, so the dialog shows no rows.
        val contacts = callContactsInteractor.getByTripId(tripId)
        launchOnView(scope) {
            showContacts(contacts ?: emptyList())
        }
    }
}
