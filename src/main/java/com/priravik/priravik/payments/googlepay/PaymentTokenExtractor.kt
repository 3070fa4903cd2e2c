/*
 * Reads the payment token from PaymentData JSON via paymentMethodData.tokenizationData.token. It
 * returns an empty string when the JSON is null, when parsing throws or when any step of that path
 * is missing.
 */
package com.priravik.priravik.payments.googlepay

import com.google.android.gms.wallet.PaymentData
import com.google.gson.Gson
import ru.priravik.tools.Log

fun PaymentData.getToken(): String {
    var paymentToken = ""

    val json = toJson()
    if (json != null) {

        try {
            val paymentInformation = Gson().fromJson<PaymentInformation>(json, PaymentInformation::class.java)
            paymentInformation?.paymentMethodData?.tokenizationData?.token?.let { token ->
                paymentToken = token
            }
        } catch (throwable: Throwable) {
            // Any parse error is logged and swallowed, so the caller still gets the empty token.
            Log.e("PaymentData.getToken", "Error: $throwable")
        }
    }

    return paymentToken
}
