/*
 * Local storage of payment methods and tariff groups, each with a matching save and get call.
 */
package com.priravik.priravik.repository

import com.priravik.priravik.model.PaymentMethod
import com.priravik.priravik.model.TariffGroup

interface PaymentsLocalStore {
    fun savePaymentMethods(methods: List<PaymentMethod>)
    fun saveTariffs(tariffs: List<TariffGroup>)

    fun getPaymentMethods(): List<PaymentMethod>

    fun getTariffs(): List<TariffGroup>
}
