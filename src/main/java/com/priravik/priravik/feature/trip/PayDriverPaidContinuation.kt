package com.priravik.priravik.feature.trip

import com.priravik.priravik.model.ApiResponse

/**
 * Passes a payment response, possibly null, straight to the trip view's message display.
 */
class PayDriverPaidContinuation(private val response: ApiResponse?) {
    suspend fun execute(view: TripView2) {
        view.showResponseMessage(response)
    }
}
