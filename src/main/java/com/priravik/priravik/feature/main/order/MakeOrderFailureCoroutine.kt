/*
 * Cancels the order on the view and shows the response's message in a snack.
 */
package com.priravik.priravik.feature.main.order

import com.priravik.priravik.model.ApiResponse

suspend fun OrderView2.makeOrderFailure(response: ApiResponse?) {
    onChangeOrderState(OrderState.CANCELLED)
    // A null response gives a null message to showSnack.
    showSnack(response?.message)
}
