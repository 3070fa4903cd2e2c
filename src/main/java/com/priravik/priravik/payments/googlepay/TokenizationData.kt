/*
 * Gson model that holds the optional payment token string, which is null by default.
 */
package com.priravik.priravik.payments.googlepay

import com.google.gson.annotations.SerializedName

data class TokenizationData(
        @SerializedName("token")
        val token: String? = null
)
