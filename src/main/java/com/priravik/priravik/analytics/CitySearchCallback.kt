/*
 * Declares city and country search events, plus setEnabled, which CitySearchTracker uses to gate
 * most of them.
 */
package com.priravik.priravik.analytics

import com.priravik.priravik.model.City

interface CitySearchCallback {

    fun onCountryOpened()
    fun onCountryButtonClicked()
    fun setEnabled(isEnabled: Boolean)
    fun onDeletedAddressSearch()
    fun onQueryChanged(query: String)
    fun onCitiesOpened(id: Int)
    fun onCitySelected(selectedCity: City, position: Int)
}
