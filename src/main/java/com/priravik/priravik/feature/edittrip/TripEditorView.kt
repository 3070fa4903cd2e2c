/*
 * Declares the display side of trip editing: showing the order and price, the loading state,
 * dialogs and the price button. It adds these to the context, payments panel and tariffs callbacks
 * it inherits.
 */
package com.priravik.priravik.feature.edittrip

import com.priravik.priravik.feature.core.ContextHost
import com.priravik.priravik.feature.tariffs.TariffsListener
import com.priravik.priravik.model.ApiResponse
import com.priravik.priravik.model.CalculateResponse
import com.priravik.priravik.model.ride.Status2
import com.priravik.priravik.payments.PaymentsPanelListener

interface TripEditorView: ContextHost, PaymentsPanelListener , TariffsListener {
    fun showOrder(trip: Status2?, refresh: Boolean = false)
    fun showPrice(info: CalculateResponse?)
    fun showLoading(message: String? = null)
    fun dismissDialogs()
    fun onOrderChanged(response: ApiResponse)
    fun setPriceButtonState(first: Boolean, enable: Boolean)
    fun hideLoading()
}
