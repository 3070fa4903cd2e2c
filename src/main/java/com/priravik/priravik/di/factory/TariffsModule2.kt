/*
 * Builds the tariffs panel presenter around a TariffsPanelView supplied when the module is
 * created, together with the tariffs interactor, the debug store and the API client; consumers ask
 * for TariffsPanelPresenter and receive a TariffsPanelPresenter2.
 */
package com.priravik.priravik.di.factory

import com.priravik.priravik.api.PriravikApi
import com.priravik.priravik.cache.memory.DebugStore
import com.priravik.priravik.interactor.TariffsInteractor
import com.priravik.priravik.feature.tariffs.list.TariffsPanelPresenter
import com.priravik.priravik.feature.tariffs.list.TariffsPanelPresenter2
import com.priravik.priravik.feature.tariffs.list.TariffsPanelView
import dagger.Module
import dagger.Provides

@Module
class TariffsModule2(private val tariffsView: TariffsPanelView) {

    /**
     * Exposes the stored view, so the presenter below receives the same
     * object through its view parameter.
     */
    @Provides
    fun getTariffsView(): TariffsPanelView {
        return tariffsView
    }

    @Provides
    fun createTariffsPresenter(tariffsInteractor: TariffsInteractor,
                               memoryCache: DebugStore,
                               api: PriravikApi,
                               tariffsView: TariffsPanelView) : TariffsPanelPresenter {
        // Unscoped, so each injection creates a new TariffsPanelPresenter2; the tariffsView
        // parameter shadows the constructor property inside this method.
        return TariffsPanelPresenter2(tariffsInteractor,
            memoryCache,
            api,
            tariffsView)
    }
}
