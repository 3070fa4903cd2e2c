/*
 * Declares one injection entry point for an AdditionalOptionsActivity, returned by
 * MainComponent.additionalOptionsComponent.
 */
package com.priravik.priravik.di.component

import com.priravik.priravik.feature.options.additional.AdditionalOptionsActivity

interface AdditionalOptionsInjector {

    fun inject(activity: AdditionalOptionsActivity)

}
