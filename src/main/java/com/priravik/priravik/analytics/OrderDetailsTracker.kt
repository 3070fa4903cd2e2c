/*
 * Declares the order details screen callbacks. Only the opening callback carries payment and
 * tariff data, and the others receive the order or nothing.
 */
package com.priravik.priravik.analytics

import com.priravik.priravik.model.PaymentMethod
import com.priravik.priravik.model.PriceInfo
import com.priravik.priravik.model.ride.Status2

interface OrderDetailsTracker {
    fun onOrderDetailsOpened(order: Status2?, paymentMethod: PaymentMethod?, tariff: PriceInfo?)
    fun onDeleteClicked(order: Status2?)
    fun onRepeatClicked()
    fun onDotsClicked(order: Status2?)
    fun onReturnClicked()
}
