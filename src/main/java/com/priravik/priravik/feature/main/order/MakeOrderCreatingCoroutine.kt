/*
 * Moves the order view into the CREATING order state.
 */
package com.priravik.priravik.feature.main.order

suspend fun OrderView2.makeOrderCreating() {
    onChangeOrderState(OrderState.CREATING)
}
