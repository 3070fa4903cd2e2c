/*
 * Holds the order read from the in-memory store and exposes its comment, phone, services and first
 * matching tariff to the additional-options screen. initialize must run first, because it loads
 * the order and the flags that gate refresh, saveComment and the other-phone panel; until then the
 * order is null. The calculate and send requests run in IO coroutines and report back through the
 * view, while saveState writes the screen's choices back to the store under fixed keys.
 */
package com.priravik.priravik.feature.options.additional

import com.priravik.priravik.api.PriravikApi
import com.priravik.priravik.cache.memory.DebugStore
import com.priravik.priravik.interactor.AuthInteractor
import com.priravik.priravik.interactor.CityInteractor
import com.priravik.priravik.interactor.OrderInteractor2
import com.priravik.priravik.interactor.TariffsInteractor
import com.priravik.priravik.feature.core.Presenter
import com.priravik.priravik.feature.options.getAdditionalOptions
import com.priravik.priravik.feature.phones.PhoneFormatter
import com.priravik.priravik.model.OptionItem
import com.priravik.priravik.model.OrderStatus
import com.priravik.priravik.model.PriceInfo
import com.priravik.priravik.view.asWeakReference
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class AdditionalOptionsPresenterImpl(
    private val serverApi: PriravikApi,
    private val authInteractor: AuthInteractor,
    private val tariffsInteractor: TariffsInteractor,
    private val cityInteractor: CityInteractor,
    private val memoryCache: DebugStore,
    private val tripDetailsInteractor: OrderInteractor2,
    view: AdditionalOptionsView
) : Presenter<AdditionalOptionsView>(view.asWeakReference(), view), AdditionalOptionsPresenter {
    /**
     * Set only by initialize; the getters below return null or defaults while it is null.
     */
    private var order: OrderStatus? = null
    /**
     * When false, refresh returns before any request is made.
     */
    private var isCalculationEnabled = false
    /**
     * Distinct from isCommentEnabled: it is supplied by the caller and only gates saveComment.
     */
    private var isCommentEnabled2 = false
    private var skipAuthCheck = false

    /**
     * Uses the first tariff matching the order's tariff ids; with no order, no match or a null
     * flag, the result falls back to true.
     */
    override val isCommentEnabled: Boolean
        get() = (tariffsInteractor.getTariffsByIds(order?.listTariffIds()).firstOrNull()?.needShowingCommentInAdditionals
            ?: true)

    override fun initialize(view: AdditionalOptionsView, commentEnabled: Boolean, calculationEnabled: Boolean, skipAuth: Boolean) {
        // A missing store entry gives a null order, which the nullable cast lets through.
        order = memoryCache.get("ORDER_OBJECT") as OrderStatus?
        isCalculationEnabled = calculationEnabled
        isCommentEnabled2 = commentEnabled
        skipAuthCheck = skipAuth

        // Options come from the order's services, so a null order shows an empty list.
        return view.showOrder(order, getAdditionalOptions(options).orEmpty())
    }

    override val phoneFormat: PhoneFormatter
        get() = cityInteractor.getPhoneFormatter()

    override fun refresh() {
        if (!isCalculationEnabled) return
        // The loading state is set before the request, and the response is handed to the view once
        // the call returns.
        launch(Dispatchers.IO) {
            runWithView {
                it.setLoadingState(enabled = true, displaySwipeLoading = false)
            }
            // Needs a non-null order; the !! throws if initialize found none.
            val response = serverApi.calculate(order!!.toRequest())
            runWithView {
                it.showCalculation(response)
            }
        }
    }

    override val price: PriceInfo?
        get() = tariffsInteractor.getTariffsByIds(order?.listTariffIds()).firstOrNull()

    override fun saveState(list: List<OptionItem>, comment: String, otherPhone: String) {
        // The flag is written as true on every call, together with the three values under fixed
        // string keys.
        memoryCache.put("NEED_READ_OPTIONS", true)
        memoryCache.put("OPTIONS", list)
        memoryCache.put("COMMENT", comment)
        memoryCache.put("OTHER_PHONE", otherPhone)
    }

    override val isOtherPanelVisible: Boolean
        // False when the check is skipped or no active card exists; otherwise it follows the
        // card's order4OtherPhones.
        get() = !skipAuthCheck && (authInteractor.activeCard?.order4OtherPhones
            ?: false)

    override fun saveComment(newText: String) {
        // Disabled comments or empty text skip the send entirely.
        if (!isCommentEnabled2 || newText.isNullOrEmpty()) return

        // Failures in this coroutine go to ErrorLoggingHandler, which only prints the stack trace.
        launch(Dispatchers.IO + ErrorLoggingHandler(CoroutineExceptionHandler)) {
            if (order != null) {
                tripDetailsInteractor.sendOrder(order!!.toRequest())
            }
        }
    }

    override var comment: String?
        get() = order?.getCommentText()
        set(comment) {
            // A null assignment is ignored, and without an order the setter does nothing.
            if (comment == null) return
            order?.setCommentText(comment)
        }

    override val phone: String?
        get() = order?.getContactPhone()

    override val options: List<OptionItem>?
        get() = order?.listServices()
}
