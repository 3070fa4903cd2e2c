/*
 * Contract the presenter drives: showOrder once from initialize, then setLoadingState and
 * showCalculation for each refresh that actually runs.
 */
package com.priravik.priravik.feature.options.additional

import com.priravik.priravik.feature.core.ContextHost
import com.priravik.priravik.model.CalculateResponse
import com.priravik.priravik.model.OptionItem
import com.priravik.priravik.model.OrderStatus

interface AdditionalOptionsView: ContextHost {

    fun showOrder(order: OrderStatus?, options: List<OptionItem>)
    fun setLoadingState(enabled: Boolean, displaySwipeLoading: Boolean)
    fun showCalculation(result: CalculateResponse)

}
