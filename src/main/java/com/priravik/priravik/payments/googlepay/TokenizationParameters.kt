/*
 * Gson model for gateway tokenization parameters: a gateway name and a merchant identifier, each
 * with a default used when the value is omitted.
 */
package com.priravik.priravik.payments.googlepay

import com.google.gson.annotations.SerializedName

data class TokenizationParameters(
        @SerializedName("gateway")
        val gateway: String = "best2pay",

        @SerializedName("gatewayMerchantId")
        val gatewayMerchantId: String = "YOUR_GATEWAY_MERCHANT_ID"
)
