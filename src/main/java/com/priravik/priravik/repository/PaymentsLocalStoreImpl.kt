/*
 * Passes each call straight to oldLocalDataSource, the RideStorage, and adds no caching or
 * conversion of its own. What is saved and what is returned therefore depend wholly on that
 * storage.
 */
package com.priravik.priravik.repository

import com.priravik.priravik.model.PaymentMethod
import com.priravik.priravik.model.TariffGroup

class PaymentsLocalStoreImpl(
    private val oldLocalDataSource: RideStorage,
    localDataSource: LocalDataSource
) : PaymentsLocalStore {

    override fun getPaymentMethods(): List<PaymentMethod> {
        return oldLocalDataSource.getPaymentMethods()
    }

    override fun getTariffs(): List<TariffGroup> {
        return oldLocalDataSource.getTariffs()
    }

    override fun savePaymentMethods(methods: List<PaymentMethod>) {
        oldLocalDataSource.setPaymentMethods(methods)
    }

    override fun saveTariffs(tariffs: List<TariffGroup>) {
        oldLocalDataSource.setTariffs(tariffs)
    }
}
