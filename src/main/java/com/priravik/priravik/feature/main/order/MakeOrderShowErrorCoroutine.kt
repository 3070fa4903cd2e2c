/*
 * Hides the order view's progress indicator when an order error is shown.
 */
package com.priravik.priravik.feature.main.order

suspend fun OrderView2.makeOrderShowError() {
    hideProgress()
}
