/*
 * Gson model pairing an order id, 0 by default, with an optional ServicesDialog.
 */
package com.priravik.priravik.model

import com.google.gson.annotations.SerializedName
import com.priravik.priravik.model.ride.ServicesDialog

data class ServiceDialogSuggestion(
    @SerializedName("OrderId") val orderId: Long = 0,
    @SerializedName("ServiceDialog") val servicesDialog: ServicesDialog? = null
) {
    override fun toString(): String {
        return "ServiceDialogSuggestion(orderId=$orderId, servicesDialog=$servicesDialog)"
    }
}
