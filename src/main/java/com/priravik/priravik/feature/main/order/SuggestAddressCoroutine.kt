/*
 * Calls setProgress(false, index) on the view for the address at that index.
 */
package com.priravik.priravik.feature.main.order

suspend fun OrderView2.suggestAddress(index: Int) {
    setProgress(false, index)
}
