/*
 * Updates the trip view from an offer response, reloading offers only when the response reports
 * success.
 */
package com.priravik.priravik.feature.trip

import com.priravik.priravik.model.ApiResponse

class AcceptOfferContinuation(private val response: ApiResponse?) {
    suspend fun execute(view: TripView2) {
        if (response?.isSuccess == true) {
            view.refreshOffers()
        }
        // The message is shown on every outcome; a null response passes a null message.
        view.showTitle(response?.message)
    }
}
