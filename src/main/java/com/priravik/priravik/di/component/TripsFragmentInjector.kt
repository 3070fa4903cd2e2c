/*
 * Returned by AppSubcomponentFactory.createTripsSubcomponent, it injects a given TripsFragment.
 */
package com.priravik.priravik.di.component

import com.priravik.priravik.feature.main.trips.TripsFragment

interface TripsFragmentInjector {

    fun injectTripsFragment(tripsFragment: TripsFragment)
}
