/*
 * Hides progress, then shows the response message as the title, or null when there is no response.
 */
package com.priravik.priravik.feature.trip

import com.priravik.priravik.model.ApiResponse

internal final class SendReviewResultSuspend(@JvmField val response: ApiResponse?) {

    suspend fun invoke(view: TripView2) {
        view.setProgressVisible(false)
        view.showTitle(response?.message)
    }
}
