/*
 * Tells the order view that tariffs are loading.
 */
package com.priravik.priravik.feature.main.order

suspend fun OrderView2.loadTariffs() {
    onTariffsLoading()
}
