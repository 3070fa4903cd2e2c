/*
 * The single request the dialog makes of its presenter: load the contacts for a trip id.
 */
package com.priravik.priravik.feature.trip.callmethod

interface CallMethodsPresenter {
    fun loadContacts(tripId: Long)
}
