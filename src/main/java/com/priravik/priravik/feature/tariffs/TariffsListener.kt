package com.priravik.priravik.feature.tariffs

/**
 * Callbacks for the loading and failure states of a tariff request.
 */
interface TariffsListener {

    fun onTariffsLoading()

    fun onTariffsFailed()
}
