/*
 * Moves the view to the CREATED state with the order and the trip held in the reference.
 */
package com.priravik.priravik.feature.main.order

import com.priravik.priravik.model.Order
import com.priravik.priravik.model.ride.Status2
import kotlin.jvm.internal.Ref

suspend fun OrderView2.makeOrderCreated(order: Order, trip: Ref.ObjectRef<Status2?>) {
    // The trip is read from the reference at call time, so it may be null.
    onChangeOrderState(OrderState.CREATED, order, trip.element)
}
