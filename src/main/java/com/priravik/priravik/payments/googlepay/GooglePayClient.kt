/*
 * Wraps a Google Pay payments client that runs in the production environment and is shared through
 * one lazily created instance. isReadyToPay turns the readiness task into a suspending Boolean,
 * which is false when Google Play is unavailable, when the task is missing or when it fails.
 * loadPaymentData builds a request from a country and a currency and returns the unresolved task
 * for the caller to handle.
 */
package com.priravik.priravik.payments.googlepay

import android.content.Context
import com.google.android.gms.tasks.Task
import com.google.android.gms.wallet.IsReadyToPayRequest
import com.google.android.gms.wallet.PaymentData
import com.google.android.gms.wallet.PaymentDataRequest
import com.google.android.gms.wallet.PaymentsClient
import com.google.android.gms.wallet.Wallet
import com.google.android.gms.wallet.WalletConstants
import com.priravik.priravik.utils.AppUtils
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class GooglePayClient(context: Context) {

    private val paymentsClient: PaymentsClient = createPaymentsClient(context)

    private fun createPaymentsClient(context: Context): PaymentsClient {
        val walletOptions = Wallet.WalletOptions.Builder().setEnvironment(WalletConstants.ENVIRONMENT_PRODUCTION).build()
        return Wallet.getPaymentsClient(context, walletOptions)
    }

    suspend fun isReadyToPay(context: Context): Boolean {
        // Each branch resumes the continuation exactly once; the listener branch resumes only
        // later, when the task completes.
        return suspendCoroutine<Boolean> { continuation ->

            val googlePlayAvailable = AppUtils.isGooglePlayAvailable(context)
            if (googlePlayAvailable) {
                val request = IsReadyToPayRequest.fromJson(GooglePayBaseRequest().toJson())

                val task = paymentsClient.isReadyToPay(request)
                task?.addOnCompleteListener {
                    if (it.isSuccessful) {
                        // A successful task with a null result counts as not ready.
                        continuation.resume(it.result == true)
                    } else {
                        continuation.resume(false)
                    }
                } ?: continuation.resume(false)
            } else {
                continuation.resume(false)
            }
        }
    }

    fun loadPaymentData(countryCode: String, currency: String): Task<PaymentData> {
        val request = PaymentRequest(TransactionInfo(countryCode = countryCode,
            currencyCode = currency))
        val task = paymentsClient.loadPaymentData(PaymentDataRequest.fromJson(request.toJson()))
        return task
    }

    companion object {

        private var instance: GooglePayClient? = null

        /**
         * The first instance is kept; later calls reuse it and ignore the context they pass.
         */
        fun obtain(context: Context): GooglePayClient {

            if (instance == null) {
                instance = GooglePayClient(context)
            }

            return instance!!
        }

    }
}
