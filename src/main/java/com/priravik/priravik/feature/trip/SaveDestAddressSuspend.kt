/*
 * Sets a new destination on a clone of the presenter's trip, prepares its route with its tariffs,
 * saves the order with its payment method, then reloads the trip and ends progress on the view.
 */
package com.priravik.priravik.feature.trip

import com.priravik.priravik.model.RoutePointResponse

internal final class SaveDestAddressSuspend(presenter: TripPresenterImpl, @JvmField val routePoint: RoutePointResponse) {

    @JvmField
    val `this$0`: TripPresenterImpl = presenter

    suspend fun invoke() {
        // Progress is never shown when there is no trip or the clone returns null.
        val trip = `this$0`.trip ?: return
        val newTrip = trip.clone() ?: return

        `this$0`.runWithView { it.setProgressVisible(true) }

        // With two or more points, index 1 is replaced; a one-point route gets the point appended
        // as its second, and an empty route gets it as its first.
        if (newTrip.routeEx.size > 1) {
            newTrip.routeEx[1] = routePoint
        } else {
            newTrip.routeEx.add(routePoint)
        }

        val tariffs = `this$0`.tariffsInteractor.getTariffsByIds(newTrip.tariffList)
        `this$0`.tripsInteractor.prepareRoute(newTrip, tariffs)

        val paymentParams = `this$0`.paymentsInteractor.getPaymentMethodById(
            newTrip.accountId,
            newTrip.paymentType
        )
        val params = newTrip.buildRequestParams(paymentParams)

        `this$0`.tripsInteractor.saveOrder(params)
        `this$0`.tripsInteractor.getTrip(newTrip.id, true)
        `this$0`.runWithView { SaveDestAddressDisableSuspend(this@SaveDestAddressSuspend).invoke(it) }
    }
}
