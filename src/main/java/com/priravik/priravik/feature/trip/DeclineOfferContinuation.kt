/*
 * Applies an API response to the view: offers reload only when it reports success, and its message
 * always becomes the title.
 */
package com.priravik.priravik.feature.trip

import com.priravik.priravik.model.ApiResponse

internal class DeclineOfferContinuation(private val response: ApiResponse?) {

    suspend fun invoke(view: TripView2) {
        if (response?.isSuccess == true) {
            view.refreshOffers()
        }
        view.showTitle(response?.message)
    }
}
