/*
 * Gson target for payment data JSON, reaching tokenization data through paymentMethodData.
 */
package com.priravik.priravik.payments.googlepay

import com.google.gson.annotations.SerializedName

data class PaymentInformation(
    @SerializedName("paymentMethodData")
    val paymentMethodData: PaymentMethodData? = null)
