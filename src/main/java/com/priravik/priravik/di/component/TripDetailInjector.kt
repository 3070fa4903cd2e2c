/*
 * Declares one injection entry point for a CallMethodsDialog, returned by
 * DataComponent.tripDetailComponent.
 */
package com.priravik.priravik.di.component

import com.priravik.priravik.feature.trip.callmethod.CallMethodsDialog

interface TripDetailInjector {

    fun inject(dialog: CallMethodsDialog)
}
