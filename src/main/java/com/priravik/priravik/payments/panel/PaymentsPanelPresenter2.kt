/*
 * Presenter for the payments panel that copies the interactor's payment methods into a local list
 * and drives the view from it. attachView reads the trip, selection and tariffs from the bundle,
 * shows the cached methods, then subscribes and requests a load; detachView unsubscribes. Each
 * update replaces the list, re-binds the selected method by id, and closes the panel when nothing
 * is left.
 */
package com.priravik.priravik.payments.panel

import android.os.Bundle
import com.priravik.base.R
import com.priravik.priravik.feature.core.Presenter
import com.priravik.priravik.feature.receivers.NetworkManager
import com.priravik.priravik.interactor.PaymentMethodsInteractor
import com.priravik.priravik.interactor.PaymentMethodsListener
import com.priravik.priravik.model.PaymentMethod
import com.priravik.priravik.ui.utils.ToastEx
import com.priravik.priravik.view.asWeakReference
import kotlinx.coroutines.delay
import java.util.Vector

class PaymentsPanelPresenter2(
    private val paymentsInteractor: PaymentMethodsInteractor,
    private val networkManager: NetworkManager,
    paymentsView: PaymentsPanelView): Presenter<PaymentsPanelView>(paymentsView.asWeakReference(), paymentsView), PaymentsPanelPresenter,
    PaymentMethodsListener {

    private var selectedPaymentMethod: PaymentMethod? = null
    private var selectedTariffs: ArrayList<Int>? = null

    /**
     * A synchronized Vector; the view only ever receives ArrayList copies of it, never this list.
     */
    private val payments2: MutableList<PaymentMethod> = Vector<PaymentMethod>()
    private var tripId: Long? = null

    override fun getSelectedMethod(): PaymentMethod? {
        return selectedPaymentMethod
    }

    override fun onPaymentMethodsChanged(payments: MutableList<PaymentMethod>?) {
        val scope = scope

        launchOnView (scope) {

            // An empty result is still applied when the network is up, so it can clear the list
            // and close the panel. When the result is empty and the network is down, the old list
            // is kept.
            if (!payments.isNullOrEmpty() || networkManager.isNetworkAvailable()) {

                payments2.clear()
                payments?.let {
                    payments2.addAll(payments)
                }

                val selected = selectedPaymentMethod
                // Re-binds the selection to the new object, first by positive id and typeLabel,
                // then by id alone. For example, an old id 5 'card' matches a new id 5 'card', and
                // otherwise any new id 5. With no match, or with no previous selection, the old
                // value stays.
                val find = payments2.find { p ->
                    p.id == selected?.id && (p.id ?: 0) > 0 && p.typeLabel == selected?.typeLabel
                }
                if (find != null)
                    selectedPaymentMethod = find
                else {
                    val elseFind = payments2.find { p ->
                        p.id == selected?.id && (p.id ?: 0) > 0
                    }
                    if (elseFind != null) {
                        selectedPaymentMethod = elseFind
                    }
                }

                if (payments2.isNotEmpty()) {
                    val payments = ArrayList(payments2)
                    showPayments(payments)

                    notifyDataChanged()
                } else {
                    close()
                }
            } else {
                // The network is checked again before the error toast, and the toast needs a host
                // context.
                hostContext?.let {context ->
                    if (!networkManager.isNetworkAvailable()) {
                        ToastEx.show(context, context.getString(R.string.ProgramErrorMsg), false)
                    }
                }

                if (payments2.isEmpty())
                    close()
                else
                    notifyDataChanged()
            }
        }
    }

    /**
     * Refreshes the empty or content state from the current list, then reloads the methods for the
     * trip without the selected tariffs.
     */
    override fun onPaymentAccountResult() {
        val scope = scope
        launchOnView(scope) {

            if (payments2.isEmpty()) {
                showEmpty()
            } else {
                showContent()
            }

            paymentsInteractor.loadPaymentMethods(tripId)
        }
    }

    override fun attachView(bundle: Bundle?, view: PaymentsPanelView) {
        // -1 marks a missing trip id and is mapped to null.
        tripId = bundle?.getLong("extraTripId", -1)?.takeIf { it != -1L }
        selectedPaymentMethod = bundle?.getParcelable("extraSelectedPaymentMethod")
        selectedTariffs = bundle?.getIntegerArrayList("extraSelectedTariffs")

        // Without a trip, the interactor's cached methods are shown at once; a null or empty cache
        // leaves the list unchanged.
        if (tripId == null) {
            val list = paymentsInteractor.getPaymentMethods()
            if (!list.isNullOrEmpty()) {
                payments2.clear()
                payments2.addAll(list)
            }

        }

        val payments = ArrayList(payments2)
        view.showPayments(payments)
        if (payments2.isEmpty()) {
            view.showEmpty()
        } else {
            view.showContent()
        }

        //subscribe to updates and load payment methods
        val scope = this.scope
        launchOnView(scope) {
            // Waits 300 ms when content is already shown; otherwise it subscribes and loads at
            // once.
            delay (if (payments2.isNotEmpty()) 300L else 0L)
            paymentsInteractor.addPaymentMethodsListener(this@PaymentsPanelPresenter2)
            paymentsInteractor.loadPaymentMethods(tripId, selectedTariffs)
        }
    }

    override fun detachView() {
        paymentsInteractor.removePaymentMethodsListener(this)
    }

}
