package com.priravik.priravik.analytics

import com.priravik.priravik.model.Tariff

/**
 * Tariff picker analytics callbacks.
 */
interface TariffEvents {
    fun onTariffInfo()
    fun onTariffsSelected(tariffList: List<Tariff>)
    fun onTariffToggled(tariff: Tariff, checked: Boolean, idList: Set<Int>)
    fun onTariffsOpen()
}
