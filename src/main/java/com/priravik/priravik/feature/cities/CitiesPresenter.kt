/*
 * Read-only access to the options the cities screen was opened with.
 */
package com.priravik.priravik.feature.cities

interface CitiesPresenter {
    fun isAnalyticsDisabled(): Boolean
    fun getSelectedCityId(): Int?
    fun isOnlyCountries(): Boolean
    fun isDenyClose(): Boolean
}
