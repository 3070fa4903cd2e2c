/*
 * Card parameters serialized by Gson. Unless other lists are passed, they accept PAN_ONLY and
 * CRYPTOGRAM_3DS authentication on Mastercard and Visa.
 */
package com.priravik.priravik.payments.googlepay

import com.google.gson.annotations.SerializedName

data class CardMethodParameters(
    @SerializedName("allowedAuthMethods")
    private val allowedAuthMethods: List<String> = listOf("PAN_ONLY", "CRYPTOGRAM_3DS"),

    @SerializedName("allowedCardNetworks")
    private val allowedCardNetworks: List<String> = listOf("MASTERCARD", "VISA") )
