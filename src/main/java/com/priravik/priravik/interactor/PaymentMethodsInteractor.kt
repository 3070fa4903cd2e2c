/*
 * Declares the payment-method contract. It covers a listener-based load of the method list,
 * lookups in the loaded list and a default method. It also has suspend calls for account
 * movements, default card, acquiring, deletion, replenishment info and bank cards, each returning
 * a nullable result.
 */
package com.priravik.priravik.interactor

import com.priravik.priravik.model.AcquiringResponse
import com.priravik.priravik.model.ApiResponse
import com.priravik.priravik.model.BankCard
import com.priravik.priravik.model.BonusSpending
import com.priravik.priravik.model.HintInfo
import com.priravik.priravik.model.PaymentMethod

interface PaymentMethodsInteractor {
    /**
     * Every argument has a default: userId and tariffIds are null and the completion listener is a
     * no-op. So loadPaymentMethods() may be called with no arguments.
     */
    fun loadPaymentMethods(
        userId: Long? = null,
        tariffIds: List<Int>? = null,
        listener: () -> Unit = {}
    )

    fun addPaymentMethodsListener(listener: PaymentMethodsListener)
    fun resetPaymentMethods()

    fun getPaymentMethods(): List<PaymentMethod>?
    fun getPaymentMethodByCode(code: String?): PaymentMethod?
    fun getPaymentMethodById(id: Int? = null, code: String? = null): PaymentMethod?
    val defaultPaymentMethod: PaymentMethod?
    fun hasPaymentMethods(): Boolean
    fun isPaymentMethodsLoaded(): Boolean
    suspend fun getAccountMovements(type: Int): List<BonusSpending>?
    fun removePaymentMethodsListener(listener: PaymentMethodsListener)
    suspend fun setDefaultBankCard(type: Int, code: Long?): ApiResponse?
    suspend fun acquiringAddPay(type: String, code: String): AcquiringResponse?
    suspend fun deletePaymentMethod(type: Int, id: Long): AcquiringResponse?
    suspend fun getReplenishmentInfo(): HintInfo?
    suspend fun getBankCards(type: Int): List<BankCard>?
}
