/*
 * Logs order menu selections by item key: "close" logs "bOrderCancelBack", "0" logs "bOrderCEdite"
 * with the order's status number, and any other key logs nothing.
 */
package com.priravik.priravik.analytics

import com.priravik.priravik.analytics2.Analytics
import com.priravik.priravik.analytics2.TripParams
import com.priravik.priravik.model.KeyValue
import com.priravik.priravik.model.ride.Status2

class OrderMenuTrackerImpl(private val analytics: Analytics) : OrderSelectionCallback {

    override fun onOrderSelected(item: KeyValue, order: Status2?) {
        if ("close" == item.key) {
            analytics.logEvent("bOrderCancelBack")
        } else if ("0" == item.key) {
            // A status number of -1 becomes null, so "st" carries no value instead of "-1".
            analytics.logEventParam("bOrderCEdite", "st", TripParams.getStatusNumber(order).takeIf { it.toInt() != -1 }?.toString())
        }
    }
}
