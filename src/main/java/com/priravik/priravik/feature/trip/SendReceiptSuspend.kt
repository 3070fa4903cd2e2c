/*
 * Passes the message item and the receiptSent flag to the view's showTariff.
 */
package com.priravik.priravik.feature.trip

import com.priravik.priravik.model.MessageItem

internal final class SendReceiptSuspend(@JvmField val item: MessageItem, @JvmField val receiptSent: Boolean) {

    suspend fun invoke(view: TripView2) {
        view.showTariff(item, receiptSent)
    }
}
