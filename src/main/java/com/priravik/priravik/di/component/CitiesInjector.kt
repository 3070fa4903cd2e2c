package com.priravik.priravik.di.component

import com.priravik.priravik.feature.cities.CitiesActivity

/**
 * Injects dependencies into the city list screen.
 */
interface CitiesInjector {
    fun inject(citiesActivity: CitiesActivity)
}
