/*
 * Lets the order screen tell its host activity about retries, order creation and order updates.
 */
package com.priravik.priravik.feature.main.order

import com.priravik.priravik.model.ride.Status2

interface OrderEventListener {

    fun onRetry()
    fun onCreatingOrder()

    fun onOrderUpdated(localOrderId: Long, cancelable: Boolean, status: Status2?)




}
