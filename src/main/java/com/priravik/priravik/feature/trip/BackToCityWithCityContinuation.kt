/*
 * Hides progress first, then re-enables refresh when the settings report success, or signals an
 * error otherwise.
 */
package com.priravik.priravik.feature.trip

import com.priravik.priravik.data.config.AppSettings

class BackToCityWithCityContinuation(private val settings: AppSettings?) {
    suspend fun execute(view: TripView2) {
        view.setProgressVisible(false)
        // A null settings object only hides progress, so neither refresh nor error is triggered.
        settings?.also { settings ->
            if (settings.success) {
                view.setRefreshEnabled(true)
            } else {
                view.onError()
            }
        }
    }
}
