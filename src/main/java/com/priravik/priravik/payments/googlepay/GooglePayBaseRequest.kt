/*
 * Base Google Pay request: Gson writes API version 2.0 and one default card method. Both the
 * readiness check and the payment request are built from it.
 */
package com.priravik.priravik.payments.googlepay

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

open class GooglePayBaseRequest {

    @SerializedName("apiVersion")
    private val apiVersion: Int = 2

    @SerializedName("apiVersionMinor")
    private var apiVersionMinor: Int = 0

    @SerializedName("allowedPaymentMethods")
    private val allowedPaymentMethods: List<CardMethod> = listOf(CardMethod())

    open fun toJson(): String {
        return Gson().toJson(this)
    }

}
