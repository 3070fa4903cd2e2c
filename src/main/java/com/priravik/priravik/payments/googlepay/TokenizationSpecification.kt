/*
 * Gson model that pairs a tokenization type, defaulting to PAYMENT_GATEWAY, with a
 * default-constructed TokenizationParameters for the gateway.
 */
package com.priravik.priravik.payments.googlepay

import com.google.gson.annotations.SerializedName

data class TokenizationSpecification(
        @SerializedName("type")
        val type: String = "PAYMENT_GATEWAY",

        @SerializedName("parameters")
        val parameters: TokenizationParameters = TokenizationParameters()
)
