/*
 * Loads a tariff's description text for a TariffDescriptionView, preferring text already held by
 * TariffsInteractor and otherwise asking the server API.
 */
package com.priravik.priravik.feature.tariffs

import com.priravik.priravik.api.PriravikApi
import com.priravik.priravik.interactor.TariffsInteractor
import com.priravik.priravik.feature.core.Presenter
import com.priravik.priravik.view.asWeakReference

class TariffDescriptionPresenterImpl(private val tariffsInteractor: TariffsInteractor, val serverApi: PriravikApi, tariffDescriptionView: TariffDescriptionView) : Presenter<TariffDescriptionView>(tariffDescriptionView.asWeakReference(), tariffDescriptionView), TariffDetailsListener {

    override fun loadTariffDescription(id: Int, time: Int) {
        // Only the first tariff returned for the id is used. A missing tariff or a null
        // extraComment falls back to the server request, which is the only use of time.
        val description = tariffsInteractor.getTariffsByIds(listOf(id)).firstOrNull()?.extraComment
        if (description != null) {
            launchOnView(scope) {
                showDescription(description)
            }
        } else {
            launchOnView(scope) {
                val value = serverApi.getTariffDescription(id, time)
                showDescription(value)
            }
        }
    }
}
