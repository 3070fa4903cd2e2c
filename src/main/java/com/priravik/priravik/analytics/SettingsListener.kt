/*
 * Settings tracking callbacks, implemented in this package by LocaleAnalytics.
 */
package com.priravik.priravik.analytics

interface SettingsListener {
    fun trackGeoChange(on: Boolean)
    fun trackLanguageChange()
    fun trackRegion()
    fun trackLanguageButton()
}
