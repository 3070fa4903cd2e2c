/*
 * Hides progress first, then shows the empty state if the settings report success, or an error
 * otherwise.
 */
package com.priravik.priravik.feature.trip

import com.priravik.priravik.data.config.AppSettings

internal class EditTripResultContinuation(private val settings: AppSettings?) {

    suspend fun invoke(view: TripView2) {
        view.setProgressVisible(false)
        // Null settings only hide progress.
        if (settings != null) {
            if (settings.success) {
                view.showEmptyState()
            } else {
                view.onError()
            }
        }
    }
}
