/*
 * Contract for requesting a tariff description by tariff id and time.
 */
package com.priravik.priravik.feature.tariffs

interface TariffDetailsListener {

    fun loadTariffDescription(id: Int, time: Int)
}
