/*
 * Gson model of analytics switches; price tracking is off unless the JSON enables it.
 */
package com.priravik.priravik.model

import com.google.gson.annotations.SerializedName

data class AnalyticsSettings(
    @SerializedName("PriceTrackingEnabled") val priceTrackingEnabled: Boolean = false
) {
    override fun toString(): String {
        return "AnalyticsSettings(priceTrackingEnabled=$priceTrackingEnabled)"
    }
}
