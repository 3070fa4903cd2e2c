package com.priravik.priravik.payments.googlepay

import android.content.Context
import com.google.android.gms.tasks.Task
import com.google.android.gms.wallet.PaymentData

object PaysManager {

    /**
     * Get all available pays for client.
     * Currently supports: Google Pay.
     *
     * @param context current context
     * @return list of available pays
     * */
    suspend fun getAvailablePays(context: Context): List<String> {
        val pays = mutableListOf<String>()
        // The readiness check runs again on every call; nothing is cached here.
        val googlePay = GooglePayClient.obtain(context).isReadyToPay(context)
        if (googlePay) {
            // Callers match on this exact string, so keep it stable.
            pays.add("GooglePay")
        }
        return pays
    }

    fun createPaymentDataTask(
        context: Context,
        countryCode: String?,
        currencyCode: String?
    ): Task<PaymentData>? {
        // A null country or currency falls back to "RU" and "RUB", the same defaults
        // TransactionInfo uses.
        return GooglePayClient.obtain(context)
            .loadPaymentData(countryCode ?: "RU", currencyCode ?: "RUB")
    }
}
