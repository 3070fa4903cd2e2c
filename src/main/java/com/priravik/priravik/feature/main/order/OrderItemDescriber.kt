/*
 * Turns an option item into display text: its name, its value and, when the option asks for it,
 * the presenter's currency.
 */
package com.priravik.priravik.feature.main.order

import com.priravik.priravik.model.OptionItem
import com.priravik.priravik.model.RoutePointResponse
import com.priravik.priravik.model.PriceInfo

class OrderItemDescriber(
        private val routePoint: RoutePointResponse,
        private val presenter: OrderPresenterImpl,
        private val tariff: PriceInfo
) : (OptionItem) -> CharSequence {

    /**
     * For name "Seats", value 2 and showCurrency true this gives "Seats 2 " followed by the
     * currency; with showCurrency false the text ends in a trailing space.
     */
    override fun invoke(option: OptionItem): CharSequence = "${option.name} ${option.value} " + if (option.showCurrency) presenter.currency else ""
}
