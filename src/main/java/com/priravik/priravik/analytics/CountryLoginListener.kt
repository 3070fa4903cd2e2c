/*
 * Callbacks for choosing a country, the country tab and opening the login screen, plus a reset.
 */
package com.priravik.priravik.analytics

import com.priravik.priravik.model.CountryInfo

interface CountryLoginListener {
    fun reset()
    fun onCountrySelected(country: CountryInfo?)
    fun onCountryChanged(country: CountryInfo?)
    fun onCountryTabClicked()
    fun onLoginScreenOpened(country: CountryInfo?)
}
