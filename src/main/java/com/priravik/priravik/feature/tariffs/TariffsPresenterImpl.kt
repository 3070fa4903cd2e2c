/*
 * Implements TariffsPresenter by passing tariff lookups to TariffsInteractor, price calculation to
 * PriravikApi and the card-payment check to AuthInteractor's active card. The view reaches
 * Presenter both directly and as a weak reference. getCategoryByTariffId and
 * getFirstCategoryTariffs are built on getTariffs and getTariffsByIds.
 */
package com.priravik.priravik.feature.tariffs

import com.priravik.priravik.api.Action
import com.priravik.priravik.api.PriravikApi
import com.priravik.priravik.interactor.AuthInteractor
import com.priravik.priravik.interactor.PaymentMethodsInteractor
import com.priravik.priravik.interactor.TariffsInteractor
import com.priravik.priravik.view.asWeakReference
import com.priravik.priravik.model.FeedItem
import com.priravik.priravik.model.ParamsProvider
import com.priravik.priravik.model.ServiceCategory
import com.priravik.priravik.model.PriceInfo
import com.priravik.priravik.model.TariffGroup
import com.priravik.priravik.feature.core.Presenter

class TariffsPresenterImpl(
    private val serverApi: PriravikApi,
    private val authInteractor: AuthInteractor,
    private val tariffsInteractor: TariffsInteractor,
    paymentsInteractor: PaymentMethodsInteractor,
    tariffsView: TariffSelectionListener
): Presenter<TariffSelectionListener>(tariffsView.asWeakReference(), tariffsView), TariffsPresenter {

    /**
     * Returns true when there is no active card or its tariffDescriptionEnabled is null; otherwise
     * returns that flag as it is.
     */
    override fun isCardPaymentAllowed(): Boolean {
        val appSettings = authInteractor.activeCard ?: return true
        return appSettings.tariffDescriptionEnabled ?: true
    }

    /**
     * Re-keys the server's list by each item's key, so callers can look prices up by tariff id
     * string; if two items share a key, the later one wins. A null list gives null, and an empty
     * list gives an empty map.
     */
    override suspend fun calculatePrices(action: Action, params: ParamsProvider): Map<String, FeedItem>? {
        val list = serverApi.calculatePrices(action, params)
        if (list != null) {
            val map = HashMap<String, FeedItem>()
            for (item in list) {
                map[item.key] = item
            }
            return map
        }
        return null
    }

    /**
     * Yields the carriers of only the first PriceInfo found for the ids, or null when the lookup
     * returns null or an empty list.
     */
    override fun getFirstCategoryTariffs(ids: Set<Int>?): List<ServiceCategory>? {
        val tariffs = getTariffsByIds(ids)

        return tariffs?.firstOrNull()?.carriers
    }

    override fun getTariffs(categoryId: Int): List<TariffGroup>? {
        return tariffsInteractor.getTariffGroups(categoryId)
    }

    /**
     * Searches the groups from getTariffs with its default category id and returns the first group
     * holding a tariff with this classId. The inner return leaves the whole method, because
     * forEach is inline.
     */
    override fun getCategoryByTariffId(tariffId: Int): TariffGroup? {
        getTariffs()?.forEach { group ->
            group.tariffs.forEach {
                if (it.classId == tariffId) {
                    return group
                }
            }
        }

        return null
    }

    override fun getTariffsByIds(ids: Collection<Int>?): ArrayList<PriceInfo>? {
        // The cast holds only while the interactor returns an ArrayList or null; any other List
        // type throws ClassCastException here.
        return tariffsInteractor.getTariffsByIds(ids) as ArrayList<PriceInfo>?
    }
}
