/*
 * Sends order details screen actions to analytics. Only opening the details attaches parameters,
 * which TripParams builds from the order, tariff and payment method. Every button click logs a
 * bare event and ignores any order it is given.
 */
package com.priravik.priravik.analytics

import com.priravik.priravik.analytics2.Analytics
import com.priravik.priravik.analytics2.EventParams
import com.priravik.priravik.analytics2.TripParams
import com.priravik.priravik.model.PaymentMethod
import com.priravik.priravik.model.PriceInfo
import com.priravik.priravik.model.ride.Status2

class OrderDetailsTrackerImpl(private val analytics: Analytics) : OrderDetailsTracker {

    override fun onOrderDetailsOpened(order: Status2?, paymentMethod: PaymentMethod?, tariff: PriceInfo?) {
        // TripParams builds the base order parameters and withParam adds "p". A payment code of -1
        // becomes null rather than "-1".
        val params = TripParams.getOrderParams(order, tariff)
        analytics.logEventParams("bOrderDetails", EventParams.withParam(
                params,
                "p", TripParams.getPaymentCode(paymentMethod).takeIf { it != -1 }?.toString()))
    }

    override fun onDeleteClicked(order: Status2?) {
        analytics.logEvent("bDelete")
    }

    override fun onRepeatClicked() {
        analytics.logEvent("bRepeat")
    }

    override fun onDotsClicked(order: Status2?) {
        analytics.logEvent("bDots")
    }

    override fun onReturnClicked() {
        analytics.logEvent("bReturn")
    }
}
