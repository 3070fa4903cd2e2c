/*
 * Keeps the payment-method list in memory and persists it in PaymentsLocalStore, which also seeds
 * it at construction. loadPaymentMethods fetches the list in a GlobalScope coroutine, stores any
 * non-null result, then calls finished and notifies listeners. Lookups match by id and type label,
 * falling back to the selection saved in shared preferences and then to id 0 labelled "Cash".
 * Registration and notification lock the listener set. Most other suspend methods pass straight
 * through to PriravikApi.
 */
package com.priravik.priravik.interactor

import android.content.Context
import com.priravik.priravik.api.PriravikApi
import com.priravik.priravik.model.AcquiringResponse
import com.priravik.priravik.model.ApiResponse
import com.priravik.priravik.model.BankCard
import com.priravik.priravik.model.BonusSpending
import com.priravik.priravik.model.HintInfo
import com.priravik.priravik.model.PaymentMethod
import com.priravik.priravik.repository.PaymentsLocalStore
import com.priravik.priravik.repository.UserDataRepository
import com.priravik.priravik.utils.AppRuntime
import java.util.Locale
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class PaymentsInteractorImpl(
    private val context: Context,
    private val serverApi: PriravikApi,
    private val authDataRepository: UserDataRepository,
    private val commonRepository: PaymentsLocalStore
) : PaymentMethodsInteractor {
    /**
     * Becomes null after resetPaymentMethods and stays null until a load returns a list.
     */
    private var paymentMethods: MutableList<PaymentMethod>? = commonRepository.getPaymentMethods().toMutableList()
    /**
     * A linked set keeps registration order for notification and ignores a listener added twice.
     */
    private val listeners = linkedSetOf<PaymentMethodsListener>()

    // Prefers a method matching both id and type label, otherwise falls back to the id alone.
    private fun findPaymentMethod(id: Int, typeLabel: String?): PaymentMethod? {
        val methods = getPaymentMethods() ?: return null
        return methods.firstOrNull {
            // A null or empty label accepts any type. Labels are compared in lower case under
            // Locale.US, so "CASH" matches "cash".
            it.id == id && (
                    typeLabel.isNullOrEmpty() ||
                            it.typeLabel.lowercase(Locale.US) == typeLabel.lowercase(Locale.US)
                    )
        } ?: methods.firstOrNull {
            it.id == id
        }
    }

    private val savedPaymentMethod: PaymentMethod?
        get() {
            // Int.MAX_VALUE means no saved id, and then no lookup is made.
            val id = context.getSharedPreferences("priravik", Context.MODE_PRIVATE).getInt("method", Int.MAX_VALUE)
            val type = context.getSharedPreferences("priravik", Context.MODE_PRIVATE).getString("method_type", null)
            if (id != Int.MAX_VALUE) {
                return findPaymentMethod(id, type)
            }
            return null
        }

    private fun notifyListeners(changes: MutableList<PaymentMethod>?) {
        // Listeners are called on a copy of the set taken under the lock, so a listener may add or
        // remove itself during notification.
        val snapshot = synchronized(listeners) { listeners.toList() }
        snapshot.forEach { it.onPaymentMethodsChanged(changes) }
    }

    private fun saveMethods(changes: MutableList<PaymentMethod>?) {
        paymentMethods = changes
        // The in-memory list may be null, but the store always receives a list, empty in that
        // case.
        val toSave = changes ?: mutableListOf()
        commonRepository.savePaymentMethods(toSave)
    }

    override fun loadPaymentMethods(
        is2d: Long?,
        payerIds: List<Int>?,
        finished: (() -> Unit)
    ) {
        // If the fetch throws, listeners get null and finished is not called.
        val handler = CoroutineExceptionHandler { _, _ -> notifyListeners(null) }
        GlobalScope.launch(handler) {
            val result = serverApi.getPaymentMethods(
                is2d,
                payerIds ?: mutableListOf()
            )?.toMutableList()
            // Offline mode is cleared only after the API call returns without throwing.
            AppRuntime.setOfflineMode(false)
            // A null result leaves the cache and the store unchanged, but listeners are still
            // notified with null.
            if (result != null) {
                saveMethods(result)
            }

            // finished runs before the listeners, so its work is done by the time they see the new
            // list.
            finished.invoke()
            notifyListeners(result)
        }
    }

    override fun resetPaymentMethods() {
        saveMethods(null)
    }

    override suspend fun getAccountMovements(type: Int): List<BonusSpending>? {
        return serverApi.getAccountMovements(type)
    }

    override suspend fun setDefaultBankCard(type: Int, is2d: Long?): ApiResponse? {
        return serverApi.setDefaultBankCard(type, is2d)
    }

    override suspend fun acquiringAddPay(code: String, value: String): AcquiringResponse? {
        return serverApi.acquiringAddPay(code, value)
    }

    override suspend fun deletePaymentMethod(type: Int, is2d: Long): AcquiringResponse? {
        return serverApi.deleteBinding(type, is2d)
    }

    override suspend fun getReplenishmentInfo(): HintInfo? {
        return serverApi.getReplenishmentInfo()
    }

    override suspend fun getBankCards(id: Int): List<BankCard>? {
        return serverApi.getBankCards(id)
    }

    override fun getPaymentMethods(): MutableList<PaymentMethod>? = paymentMethods

    override fun getPaymentMethodById(methodId: Int?, typeLabel: String?): PaymentMethod? {
        // Resolution order is the given id, then the saved selection, then the cash method. For
        // example, id 5 with no match and nothing saved resolves to id 0 labelled "Cash".
        return methodId?.let { id -> findPaymentMethod(id, typeLabel) } ?: savedPaymentMethod
        ?: findPaymentMethod(0, "Cash")
    }

    override val defaultPaymentMethod: PaymentMethod?
        get() {
            // Returns the first method flagged as an owned card, or null when there is none or the
            // list is unloaded.
            return getPaymentMethods()?.firstOrNull { it.isOwnedCard }
        }

    override fun isPaymentMethodsLoaded(): Boolean {
        val location = authDataRepository.getCurrentLocation()
        // True only when a current location exists and allows card binding.
        return location != null && location.cardBindingAllowed
    }

    override fun hasPaymentMethods(): Boolean {
        // True only when a current location exists and its enablePromo is above zero.
        return authDataRepository.getCurrentLocation() != null && authDataRepository.getCurrentLocation()!!.enablePromo > 0
    }

    override fun addPaymentMethodsListener(listener: PaymentMethodsListener) {
        synchronized(listeners) {
            listeners.add(listener)
        }
    }

    override fun getPaymentMethodByCode(code: String?): PaymentMethod? {
        return getPaymentMethods()?.firstOrNull {
            // A null code never equals a label, so it finds nothing.
            it.typeLabel.lowercase(Locale.US) == code?.lowercase(Locale.US)
        }
    }

    override fun removePaymentMethodsListener(listener: PaymentMethodsListener) {
        synchronized(listeners) {
            // Removing a listener that was never added has no effect.
            listeners.remove(listener)
        }
    }


}
