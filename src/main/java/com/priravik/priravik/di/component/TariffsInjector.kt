/*
 * Returned by MainComponent.tariffsComponent; separately named entry points inject
 * PriravikTariffsActivity and BaseTariffsActivity.
 */
package com.priravik.priravik.di.component

import com.priravik.priravik.feature.tariffs.BaseTariffsActivity
import com.priravik.priravik.feature.tariffs.priravik.PriravikTariffsActivity

interface TariffsInjector {

    fun injectPriravikTariffs(activity: PriravikTariffsActivity)

    fun injectBaseTariffs(activity: BaseTariffsActivity)

}
