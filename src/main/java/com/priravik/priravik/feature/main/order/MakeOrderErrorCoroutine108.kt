/*
 * Shows dialog 108 on the order view for an order error.
 */
package com.priravik.priravik.feature.main.order

suspend fun OrderView2.makeOrderError108() {
    // dialog identifier
    showDialog(108)
}
