/*
 * Payment data request: Gson writes the inherited version and card method fields plus this
 * transactionInfo.
 */
package com.priravik.priravik.payments.googlepay

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

data class PaymentRequest(
    @SerializedName("transactionInfo")
    private val transactionInfo: TransactionInfo? = null): GooglePayBaseRequest() {

    override fun toJson(): String {
        return Gson().toJson(this)
    }

}
