/*
 * Gson model for the reply to a promo-code activation, adding an optional promo item to
 * ApiResponse.
 */
package com.priravik.priravik.model

import com.google.gson.annotations.SerializedName

data class ActivatePromoCodeResponse(
    @SerializedName("PromoItem") val promoItem: SharePromoResponseEx? = null
) : ApiResponse() {
    override fun toString(): String {
        return "ActivatePromoCodeResponse(promoItem=$promoItem)"
    }
}
