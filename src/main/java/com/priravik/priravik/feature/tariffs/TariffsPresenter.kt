/*
 * Declares the tariff screen's operations: calculating prices for an action, looking up tariff
 * groups and tariffs by id or category, and deciding whether card payment is offered. Lookups
 * return null when nothing is available.
 */
package com.priravik.priravik.feature.tariffs

import com.priravik.priravik.api.Action
import com.priravik.priravik.model.FeedItem
import com.priravik.priravik.model.ParamsProvider
import com.priravik.priravik.model.ServiceCategory
import com.priravik.priravik.model.PriceInfo
import com.priravik.priravik.model.TariffGroup

interface TariffsPresenter {
    suspend fun calculatePrices(action: Action, params: ParamsProvider): Map<String, FeedItem>?

    fun getFirstCategoryTariffs(ids: Set<Int>?): List<ServiceCategory>?
    fun getTariffs(categoryId: Int = -1): List<TariffGroup>?
    fun getTariffsByIds(ids: Collection<Int>?): ArrayList<PriceInfo>?
    fun getCategoryByTariffId(tariffId: Int): TariffGroup?

    fun isCardPaymentAllowed(): Boolean
}
