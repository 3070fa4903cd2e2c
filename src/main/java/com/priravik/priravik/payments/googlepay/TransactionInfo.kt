/*
 * Gson model of a transaction's price status, country and currency, which default to
 * NOT_CURRENTLY_KNOWN, RU and RUB when not given.
 */
package com.priravik.priravik.payments.googlepay

import com.google.gson.annotations.SerializedName

data class TransactionInfo(
        @SerializedName("totalPriceStatus")
        val totalPriceStatus: String = "NOT_CURRENTLY_KNOWN",

        @SerializedName("countryCode")
        val countryCode: String = "RU",

        @SerializedName("currencyCode")
        val currencyCode: String = "RUB"
)
