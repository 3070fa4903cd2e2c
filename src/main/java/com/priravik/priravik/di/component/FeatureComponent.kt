/*
 * Returned by AppComponent.createServiceComponent; yields TrackingServiceInjector from a
 * TrackingModule and injects BaseService directly.
 */
package com.priravik.priravik.di.component

import com.priravik.priravik.di.factory.TrackingModule
import com.priravik.priravik.feature.core.BaseService

interface FeatureComponent {

    fun featureSubComponent(trackingModule: TrackingModule): TrackingServiceInjector

    fun injectFeatureDialog(patch: BaseService)
}
