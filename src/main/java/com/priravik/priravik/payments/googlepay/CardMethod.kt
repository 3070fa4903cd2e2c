/*
 * Card payment method entry for Google Pay request JSON; Gson writes type CARD, default card
 * parameters and default tokenization settings.
 */
package com.priravik.priravik.payments.googlepay

import com.google.gson.annotations.SerializedName

data class CardMethod(
    @SerializedName("type")
    private val type: String = "CARD",

    @SerializedName("parameters")
    private val parameters: CardMethodParameters = CardMethodParameters(),

    @SerializedName("tokenizationSpecification")
    private val tokenizationSpecification: TokenizationSpecification = TokenizationSpecification())
