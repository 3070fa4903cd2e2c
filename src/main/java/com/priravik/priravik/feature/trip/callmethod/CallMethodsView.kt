/*
 * Implemented by the call-methods dialog so the presenter can give it the contacts it loaded; the
 * view is also a ContextHost.
 */
package com.priravik.priravik.feature.trip.callmethod

import com.priravik.priravik.feature.core.ContextHost
import com.priravik.priravik.model.ride.CallContactResponse

/**
 * The list of ways to contact the driver or the service about a trip.
 */
interface CallMethodsView : ContextHost {
    fun showContacts(contacts: List<CallContactResponse>)
}
