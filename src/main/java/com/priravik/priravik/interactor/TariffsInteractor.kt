/*
 * Declares synchronous access to tariff groups and prices. Lookups work by id, by ids or by
 * vehicle category, and a route category is derived for a price and type. isLoaded is writable,
 * isUpdating read-only, and loadTariffs takes an action callback.
 */
package com.priravik.priravik.interactor

import com.priravik.priravik.model.ServiceCategory
import com.priravik.priravik.model.PriceInfo
import com.priravik.priravik.model.TariffGroup
import com.priravik.priravik.model.VehicleCategory

interface TariffsInteractor {

    var isLoaded: Boolean

    fun getTariffsByIds(ids: Collection<Int>?): List<PriceInfo>

    val isUpdating: Boolean

    fun hasTariffs(): Boolean

    fun getTariffById(id: Int?): TariffGroup?

    fun getTariffByQuery(category: VehicleCategory?): TariffGroup?

    fun getTariffGroups(type: Int = -1): List<TariffGroup>?

    fun getRouteInfo(tariff: PriceInfo?, type: Int): ServiceCategory?

    fun loadTariffs(action: () -> Unit)
}
