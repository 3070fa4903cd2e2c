/*
 * Moves the order view into the CANCELLED order state.
 */
package com.priravik.priravik.feature.main.order

suspend fun OrderView2.cancelGooglePay() {
    onChangeOrderState(OrderState.CANCELLED)
}
