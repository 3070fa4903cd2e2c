/*
 * Tells the order view that payment methods are loading.
 */
package com.priravik.priravik.feature.main.order

suspend fun OrderView2.loadPaymentMethods() {
    onPaymentMethodsLoading()
}
