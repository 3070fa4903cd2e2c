package com.priravik.priravik.feature.main.order

import com.priravik.priravik.model.Option
import com.priravik.priravik.model.RoutePointResponse
import com.priravik.priravik.model.Tariff

/**
 * Holds a route point and tariff alongside the presenter, yet the description reads only the
 * option and currency.
 */
class OrderItemDescriber(
        private val routePoint: RoutePointResponse,
        private val presenter: OrderPresenterImpl,
        private val tariff: Tariff
) : (Option) -> CharSequence {

    /**
     * Builds "name value " and appends the presenter's currency only when showCurrency is set, so
     * a trailing space stays either way.
     */
    override fun invoke(option: Option): CharSequence = "${option.name} ${option.value} " + if (option.showCurrency) presenter.currencyOf() else ""
}
