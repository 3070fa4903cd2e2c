/*
 * Dialog fragment that shows the payment methods while a PaymentsPanelPresenter supplies them. The
 * presenter is attached in onViewCreated with the arguments made by newInstance and detached in
 * onDestroyView. In between it drives the views through showEmpty, which shows the loader, then
 * showPayments, then notifyDataChanged or showContent. A tap on a method goes to analytics, then
 * to the Callback found in onAttach, and then the panel is dismissed. The details button opens the
 * payment account screen, and its return makes the presenter reload.
 */
package com.priravik.priravik.payments.panel

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.priravik.priravik.analytics.OrderListView
import com.priravik.priravik.di.factory.PaymentsModule
import com.priravik.priravik.dialogs.BaseFragment2
import com.priravik.priravik.feature.payments.account.PaymentAccountActivity
import com.priravik.priravik.model.PaymentMethod
import com.priravik.priravik.ui.adapters.PaymentMethodsAdapter
import com.priravik.priravik.view.ViewUtils
import javax.inject.Inject

/**
 * Bottom panel listing the payment methods for an order or a trip. Tapping an active method
 * reports it to the target fragment's or the activity's Callback and closes the panel.
 */
class PaymentMethodsPanel : BaseFragment2(), PaymentsPanelView, PaymentMethodsAdapter.Listener {

    interface Callback {
        fun onPaymentMethodChosen(method: PaymentMethod?)

        /**
         * Empty by default, so callers implement it only when they need it. It runs on every
         * dismissal, after onPaymentMethodChosen when a method was picked.
         */
        fun onPanelClosed() {}
    }

    @Inject
    lateinit var paymentsAnalytics: OrderListView

    @Inject
    lateinit var paymentsPanelPresenter: PaymentsPanelPresenter

    private var callback: Callback? = null
    private var adapter: PaymentMethodsAdapter? = null

    /**
     * The target fragment wins over the host activity; attaching without either implementing
     * Callback throws.
     */
    @Suppress("deprecation")
    override fun onAttach(context: Context) {
        super.onAttach(context)
        callback = when {
            targetFragment is Callback -> targetFragment as Callback
            context is Callback -> context
            else -> throw IllegalArgumentException("must implement PaymentMethodsPanel.Callback interface")
        }
    }

    /**
     * Fills the two lateinit fields. Reading them before this runs throws
     * UninitializedPropertyAccessException.
     */
    override fun initComponent() {
        super.initComponent()
        component.bankDataComponent(PaymentsModule(this)).inject(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The panel shows the list alone, without a title.
        ViewUtils.hide(titleView())

        // requireArguments throws when the panel was made without newInstance.
        val newDesign = requireArguments().getBoolean("extraNewDesign")
        // The adapter gets the selected method before the presenter is attached, so the choice is
        // marked from the first drawing.
        val paymentsAdapter = PaymentMethodsAdapter(requireContext(), newDesign, this, paymentsPanelPresenter.getSelectedMethod())
        adapter = paymentsAdapter
        recyclerView().apply {
            layoutManager = LinearLayoutManager(context)
            this.adapter = paymentsAdapter
        }

        // Attached last, once the adapter exists. showPayments goes to the adapter through a null
        // check and would be dropped before this point.
        paymentsPanelPresenter.attachView(arguments, this)
    }

    override fun onDestroyView() {
        // Detached before super, so the presenter stops calling into views that are being torn
        // down.
        paymentsPanelPresenter.detachView()
        super.onDestroyView()
    }

    /**
     * The empty state is the loading state: the list is hidden and the progress view is shown.
     */
    override fun showEmpty() {
        ViewUtils.hide(recyclerView())
        ViewUtils.show(progressView())
    }

    override fun showPayments(payments: List<PaymentMethod>) {
        // Only hands new items to the adapter. The loader stays visible until notifyDataChanged or
        // showContent runs.
        adapter?.updateItems(payments, paymentsPanelPresenter.getSelectedMethod())
    }

    override fun showContent() {
        ViewUtils.hide(progressView())
        ViewUtils.show(recyclerView())
    }

    override fun close() {
        // Closes even after the state was saved, where dismiss would throw.
        dismissAllowingStateLoss()
    }

    override fun notifyDataChanged() {
        adapter?.notifyDataSetChanged()
        showContent()
    }

    override fun onMethodClick(method: PaymentMethod) {
        // Analytics first, then the callback, then dismiss, which leads on to onDismiss and
        // onPanelClosed.
        paymentsAnalytics.showOrderDetails(method)
        callback?.onPaymentMethodChosen(method)
        dismiss()
    }

    /**
     * Details exist only for the passenger's own account; the list is reloaded when that screen
     * returns.
     */
    override fun onDetailsClick(method: PaymentMethod) {
        // The request code lets onActivityResult tell this return apart. The result code is not
        // checked, so any return reloads.
        startActivityForResult(PaymentAccountActivity.createIntent(requireContext()), REQUEST_PAYMENT_ACCOUNT)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_PAYMENT_ACCOUNT) {
            paymentsPanelPresenter.onPaymentAccountResult()
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Fires for every way of closing, including after a choice and after close.
        callback?.onPanelClosed()
    }

    companion object {
        private const val REQUEST_PAYMENT_ACCOUNT = 5

        /**
         * The keys are the ones the presenter reads in attachView. A null tripId means the order
         * being created; newDesign picks the new icon set.
         */
        fun newInstance(tripId: Long?, selectedMethod: PaymentMethod?, tariffIds: List<Int>?, newDesign: Boolean): PaymentMethodsPanel {
            val args = Bundle()
            // A null tripId leaves the key out rather than storing a value.
            tripId?.let { args.putLong("extraTripId", it) }
            args.putParcelable("extraSelectedPaymentMethod", selectedMethod)
            // A null tariff list is stored as null.
            args.putIntegerArrayList("extraSelectedTariffs", tariffIds?.let { ArrayList(it) })
            args.putBoolean("extraNewDesign", newDesign)
            val panel = PaymentMethodsPanel()
            panel.arguments = args
            return panel
        }
    }
}
