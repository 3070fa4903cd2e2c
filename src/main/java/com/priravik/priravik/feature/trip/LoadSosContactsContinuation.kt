/*
 * Hands a TripView2 the contacts given at construction, while onContacts keeps its default
 * addContact of false.
 */
package com.priravik.priravik.feature.trip

import com.priravik.priravik.model.ride.CallContactResponse

internal class LoadSosContactsContinuation(private val contacts: List<CallContactResponse>) : suspend TripView2.() -> Unit {
    override suspend fun invoke(view: TripView2) {
        view.onContacts(contacts)
    }
}
