/*
 * Re-enables the order view's controls through setControlsEnabled(true, false).
 */
package com.priravik.priravik.feature.main.order

suspend fun OrderView2.calculateViewUpdate() {
    setControlsEnabled(true, false)
}
