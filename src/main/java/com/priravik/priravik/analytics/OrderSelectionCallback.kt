/*
 * Single callback that reports a selected KeyValue item together with its order, which may be
 * null.
 */
package com.priravik.priravik.analytics

import com.priravik.priravik.model.KeyValue
import com.priravik.priravik.model.ride.Status2

interface OrderSelectionCallback {
    fun onOrderSelected(item: KeyValue, order: Status2?)
}
