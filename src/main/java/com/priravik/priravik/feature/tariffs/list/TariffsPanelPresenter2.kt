/*
 * Shows a category's tariffs in a panel and then the prices calculated for the current order.
 * bindArguments must run first: it reads the order from the in-memory store and the panel settings
 * from the arguments, shows the tariff group and starts calculatePrices. calculatePrices sends the
 * request on the IO dispatcher and hands the view a map of results keyed by each FeedItem's key.
 */
package com.priravik.priravik.feature.tariffs.list

import android.os.Bundle
import com.priravik.priravik.api.Action
import com.priravik.priravik.api.PriravikApi
import com.priravik.priravik.cache.memory.DebugStore
import com.priravik.priravik.feature.core.Presenter
import com.priravik.priravik.interactor.TariffsInteractor
import com.priravik.priravik.view.asWeakReference
import com.priravik.priravik.model.FeedItem
import com.priravik.priravik.model.OrderStatus
import com.priravik.priravik.model.PriceInfo
import com.priravik.priravik.model.VehicleCategory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class TariffsPanelPresenter2(
        private val tariffsInteractor: TariffsInteractor,
        private val memoryCache: DebugStore,
        private val serverApi: PriravikApi,
        tariffsPanelView: TariffsPanelView
) : Presenter<TariffsPanelView>(tariffsPanelView.asWeakReference(), tariffsPanelView), TariffsPanelPresenter {
    /**
     * Stays false unless the arguments carry "canCalculate" as true; while false, calculatePrices
     * returns without a request.
     */
    private var canCalculate: Boolean = false
    private var order: OrderStatus? = null
    private var categoryCode: VehicleCategory? = null
    private var selectedTariffs: List<Int>? = null
    private var tariffInfoEnabled = false

    /**
     * Depends only on the interactor and none of this presenter's state, so it works before
     * bindArguments.
     */
    override fun getTariffsForSelection(selectedIds: Set<Int>): List<PriceInfo> = tariffsInteractor.getTariffsByIds(selectedIds)

    fun calculatePrices() {
        launch(Dispatchers.IO) {
            // The check runs inside the coroutine, so the flag is read on the IO dispatcher.
            if (!canCalculate) return@launch
            val request = order!!.toRequest()
            // A null response shows nothing. When items share a key, the later one wins: items
            // with keys "a", "b", "a" give a two-entry map holding the second "a".
            serverApi.calculatePrices(Action.TARIFFS_CALCULATE, request)?.let { tariffs ->
                val prices = HashMap<String, FeedItem>()
                tariffs.forEach { prices[it.key] = it }
                runWithView {
                    showCalculatedPrices(prices)
                }
            }
        }
    }

    override fun isTariffInfoEnabled() = tariffInfoEnabled

    override fun bindArguments(arguments: Bundle?, view: TariffsPanelView) {
        // The cast to a nullable type turns a missing entry into null; an entry of another type
        // throws ClassCastException.
        order = memoryCache.get("ORDER_OBJECT") as OrderStatus?
        categoryCode = arguments?.getSerializable("categoryCode") as VehicleCategory?
        selectedTariffs = arguments?.getIntegerArrayList("selectedTariffs")
        // A null bundle falls back to false, as does a missing key.
        canCalculate = arguments?.getBoolean("canCalculate", false) ?: false
        tariffInfoEnabled = arguments?.getBoolean("tariffInfoEnabled", false) ?: false
        view.showTariffs(tariffsInteractor.getTariffByQuery(categoryCode), selectedTariffs)
        // The tariff list is already on screen, and prices arrive later from the coroutine.
        calculatePrices()
    }
}
