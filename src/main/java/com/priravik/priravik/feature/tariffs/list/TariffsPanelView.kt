/*
 * View contract for the tariff panel: show a category's tariff group with its preselected ids,
 * then show prices keyed by string.
 */
package com.priravik.priravik.feature.tariffs.list

import com.priravik.priravik.feature.core.ContextHost
import com.priravik.priravik.model.FeedItem
import com.priravik.priravik.model.TariffGroup

interface TariffsPanelView : ContextHost {
    fun showTariffs(tariffs: TariffGroup?, selectedTariffs: List<Int>?)

    fun showCalculatedPrices(prices: Map<String, FeedItem>)
}
