/*
 * Shows dialog 101 on the order view for an order error.
 */
package com.priravik.priravik.feature.main.order

suspend fun OrderView2.makeOrderError() {
    // dialog identifier
    showDialog(101)
}
