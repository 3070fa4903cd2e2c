/*
 * Declares one injection entry point for an EditTripActivity, returned by
 * MainComponent.plus(EditTripModule).
 */
package com.priravik.priravik.di.component

import com.priravik.priravik.feature.edittrip.EditTripActivity

interface EditTripInjector {

    fun inject(activity: EditTripActivity)
}
