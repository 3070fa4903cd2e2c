/*
 * Declares one injection entry point for a TariffDescriptionActivity, returned by
 * MainComponent.tariffDescriptionComponent.
 */
package com.priravik.priravik.di.component

import com.priravik.priravik.feature.tariffs.TariffDescriptionActivity

interface TariffDescriptionInjector {

    fun inject(activity: TariffDescriptionActivity)

}
