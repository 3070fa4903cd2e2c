/*
 * Passes an optional API response to the view for display, then ends the progress indicator.
 */
package com.priravik.priravik.feature.trip

import com.priravik.priravik.model.ApiResponse

internal class SetServicesResultContinuation(private val response: ApiResponse?) {

    suspend fun invoke(view: TripView2) {
        view.showResponse(response)
        view.setProgressVisible(false)
    }
}
