/*
 * Starts loading the account movements for a payment method id.
 */
package com.priravik.priravik.feature.payments.account.history

interface PaymentHistoryPresenter {
    fun getAccountMovements(paymentMethodId: Int)
}
