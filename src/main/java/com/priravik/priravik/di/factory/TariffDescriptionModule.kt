/*
 * Builds the tariff-description presenter from the tariffs interactor, the server API and the view
 * fixed in the constructor, and returns it typed as TariffDetailsListener.
 */
package com.priravik.priravik.di.factory

import com.priravik.priravik.api.PriravikApi
import com.priravik.priravik.interactor.TariffsInteractor
import com.priravik.priravik.feature.tariffs.TariffDescriptionPresenterImpl
import com.priravik.priravik.feature.tariffs.TariffDescriptionView
import com.priravik.priravik.feature.tariffs.TariffDetailsListener

class TariffDescriptionModule(private val tariffDescriptionView: TariffDescriptionView) {

    fun createPresenter(tariffsInteractor: TariffsInteractor, serverApi: PriravikApi): TariffDetailsListener {
        return TariffDescriptionPresenterImpl(tariffsInteractor, serverApi, tariffDescriptionView)
    }

}
