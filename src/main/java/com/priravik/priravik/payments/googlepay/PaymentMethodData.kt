/*
 * Nested paymentMethodData object; its tokenizationData is null when the JSON lacks it.
 */
package com.priravik.priravik.payments.googlepay

import com.google.gson.annotations.SerializedName

data class PaymentMethodData(
    @SerializedName("tokenizationData")
    val tokenizationData: TokenizationData? = null)
