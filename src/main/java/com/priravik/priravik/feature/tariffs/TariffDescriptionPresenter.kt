package com.priravik.priravik.feature.tariffs

import com.priravik.priravik.api.ServerApi
import com.priravik.priravik.interactor.TariffsInteractor
import com.priravik.priravik.feature.core.Presenter
import com.priravik.priravik.view.asWeakReference

class TariffDescriptionPresenterImpl(private val tariffsInteractor: TariffsInteractor, val serverApi: ServerApi, tariffDescriptionView: TariffDescriptionView) : Presenter<TariffDescriptionView>(tariffDescriptionView.asWeakReference(), tariffDescriptionView), TariffDetailsListener {

    /**
     * A stored extraComment wins; only when it is null is the server asked for ETA text, so an
     * empty comment is still shown as is.
     */
    override fun loadTariffDescription(id: Int, time: Int) {
        val description = tariffsInteractor.getTariffs(listOf(id))?.firstOrNull()?.extraComment
        if (description != null) {
            launchOnView(uiContext()) {
                showDescription(description)
            }
        } else {
            launchOnView(uiContext()) {
                val value = serverApi.getEtaText(id, time)
                showDescription(value)
            }
        }
    }
}
