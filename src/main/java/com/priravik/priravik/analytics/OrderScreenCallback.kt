/*
 * Declares the order screen's analytics hooks for route editing, price display, time selection,
 * tariff and payment clicks, and order submission. OrderScreenTracker implements them and keeps
 * state between calls, so several hooks feed values that later ones read.
 */
package com.priravik.priravik.analytics

import android.content.Context
import android.view.View
import com.priravik.priravik.model.CalculateResponse
import com.priravik.priravik.model.Order
import com.priravik.priravik.model.RoutePointResponse
import com.priravik.priravik.model.TariffGroup
import java.util.Date

interface OrderScreenCallback {
    fun onShiftMarksShown()
    fun onRoutePointClicked(points: List<RoutePointResponse?>, index: Int)
    fun onRouteChanged(route: List<RoutePointResponse?>)
    fun setOrderPrice(price: CalculateResponse?)
    fun onPointTextChanged(text: String)
    fun onTimeNotSet()
    fun onLoginClicked()
    fun onTimeClicked()
    fun onDeleteMarkClicked()
    fun onOrderInfoShown(time: String?)
    fun onOrderClicked()
    fun onPayLoginClicked()
    fun onOrderError(reason: Int)
    fun onPriceShown(context: Context, price: String?, success: Boolean)
    fun onPreorderTimeShown(date: Date?)
    fun onStickerShown()
    fun onOrderShown(parent: View?, order: Order?, items: List<TariffGroup>?)
    /**
     * In OrderScreenTracker, the flag set here decides whether the next onOrderShown reports the
     * order as placed by button or automatically.
     */
    fun setPriceButtonPressed(pressed: Boolean)
    fun onTariffClicked(tariffClassId: String)
    fun onPayClicked()
    fun resetPriceButton()
    fun onRoutePointRemoved(index: Int, point: RoutePointResponse?)

}
