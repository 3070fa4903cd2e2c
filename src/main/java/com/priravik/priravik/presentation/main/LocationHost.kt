/*
 * Lets the order screen ask its activity about location permission and location services.
 */
package com.priravik.priravik.presentation.main

/**
 * The activity that hosts the order screen and knows whether the device location may be used.
 */
interface LocationHost {

    fun hasLocationPermission(): Boolean

    fun isLocationServiceEnabled(): Boolean
}
