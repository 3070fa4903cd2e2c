/*
 * Shows the account movements of one payment method in a list with an empty-state layout. The
 * method arrives through the newInstance arguments and is kept across recreation in the saved
 * state. Its id goes to the injected presenter, which calls back showMovements. The host must
 * implement Callbacks: it gets onPaymentMethodSelected(null) when loading starts and hideProgress
 * when results or an error arrive.
 */
package com.priravik.priravik.feature.payments.account.history

import android.content.Context
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import com.priravik.base.R
import com.priravik.priravik.dialogs.BaseFragment
import com.priravik.priravik.ui.utils.ListDividerDecoration
import com.priravik.priravik.di.component.PaymentAccountFragmentInjector
import com.priravik.priravik.di.factory.PaymentHistoryModule
import com.priravik.priravik.l.fonts.FontManager
import com.priravik.priravik.model.BonusSpending
import com.priravik.priravik.model.PaymentMethod
import com.priravik.priravik.ui.adapters.PaymentHistoryAdapter
import com.priravik.priravik.ui.widgets.RecyclerViewEmptySupport
import javax.inject.Inject
import ru.priravik.tools.ui.PaddingItemDecoration

class PaymentHistoryFragment : BaseFragment(), PaymentHistoryView {

    /**
     * Host contract, checked in onAttach; hideProgress follows both results and errors.
     */
    interface Callbacks {

        fun onPaymentMethodSelected(paymentMethodName: String?)

        fun hideProgress()
    }

    @Inject
    lateinit var paymentHistoryPresenter: PaymentHistoryPresenter

    /**
     * Stays null if no component is available, in which case nothing is injected.
     */
    private var subscription: PaymentAccountFragmentInjector? = null

    private var callbacks: Callbacks? = null
    private var paymentMethod: PaymentMethod? = null

    private var adapter: PaymentHistoryAdapter? = null

    override fun initComponent() {
        super.initComponent()
        // The module receives this fragment as the view, so the injected presenter calls back into
        // it; paymentHistoryPresenter stays uninitialized until inject runs.
        subscription =
            component?.createPaymentAccountFragmentInjector(PaymentHistoryModule(this))

        subscription?.inject(this)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host without Callbacks fails at attach time instead of silently missing progress and
        // selection events.
        callbacks = if (context is Callbacks) {
            context
        } else {
            throw RuntimeException("Context must implement PaymentHistoryFragment.Callbacks")
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Cleared so that results arriving after detach do not reach the old host.
        callbacks = null
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(
            R.layout.fragment_payment_history,
            container,
            false
        )
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // onViewCreated reads this back instead of the arguments after recreation.
        outState.putParcelable(ARG_PAYMENT_METHOD, paymentMethod)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // On first creation this relies on newInstance having set the arguments; arguments!!
        // throws otherwise.
        paymentMethod = if (savedInstanceState == null) {
            arguments!!.getParcelable(ARG_PAYMENT_METHOD)
        } else {
            savedInstanceState.getParcelable(ARG_PAYMENT_METHOD)
        }

        (view.findViewById<View>(R.id.empty_layout)
            .findViewById<View>(R.id.text) as TextView).setText(R.string.history_balance_empty)

        // Must run before reloadMovements: it creates the adapter that showMovements fills, and
        // results arriving while the adapter is null would be dropped.
        setViewListeners()
        reloadMovements()

        FontManager.setRegular(
            (view.findViewById<View>(R.id.empty_layout)
                .findViewById<View>(R.id.text) as TextView)
        )

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun setViewListeners() {
        super.setViewListeners()
        val listView = requireView().findViewById<RecyclerViewEmptySupport>(R.id.history_list)
        listView.layoutManager = LinearLayoutManager(listView.context)
        // Each view creation gets a fresh adapter, so addItems starts from an empty list.
        adapter = PaymentHistoryAdapter(listView.context, null)
        listView.setAdapterWithObserver(adapter, false)
        listView.setEmptyView(requireView().findViewById(R.id.empty_layout))
        listView.addItemDecoration(ListDividerDecoration(listView.context))
        // Converts 16dp to pixels for the current density, for example 32 px at density 2.0.
        listView.addItemDecoration(
            PaddingItemDecoration(
                0,
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    16f,
                    listView.resources.displayMetrics
                ).toInt(),
                0
            )
        )
    }

    override fun handleRestartException(e: Exception?) {
        super.handleRestartException(e)
        callbacks?.hideProgress()

        showSnackbar(
            requireView().findViewById(R.id.history_list),
            getString(R.string.ProgramErrorMsg),
            0
        )
    }

    override fun showMovements(list: List<BonusSpending>?) {
        // A null list leaves the adapter unchanged, but the host's progress is still hidden.
        list?.apply {
            adapter?.addItems(this)
        }
        callbacks?.hideProgress()
    }

    private fun reloadMovements() {
        // The host is notified with no method name before the request; a null paymentMethod or
        // null id throws here.
        callbacks?.onPaymentMethodSelected(null)
        paymentHistoryPresenter.getAccountMovements(paymentMethod!!.id!!)
    }

    companion object {
        private const val ARG_PAYMENT_METHOD = "payment_method"

        /**
         * Stores the method, which may be null, under ARG_PAYMENT_METHOD; a null method fails
         * later in reloadMovements.
         */
        fun newInstance(paymentMethod: PaymentMethod?): PaymentHistoryFragment =
            PaymentHistoryFragment().apply {
                arguments = bundleOf(
                    ARG_PAYMENT_METHOD to paymentMethod
                )
            }
    }
}
