/*
 * Declares tariff-screen callbacks for info, opening, the final selection and toggling a single
 * tariff.
 */
package com.priravik.priravik.analytics

import com.priravik.priravik.model.PriceInfo

interface TariffEvents {
    fun onTariffInfo()
    fun onTariffsSelected(tariffList: List<PriceInfo>)
    fun onTariffToggled(tariff: PriceInfo, checked: Boolean, idList: Set<Int>)
    fun onTariffsOpen()
}
