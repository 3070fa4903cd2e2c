/*
 * Shows one payment method's balance, bonus panel, replenishment link and, for the owned current
 * method, its bound bank cards, and passes navigation to the host activity through Callbacks. The
 * PaymentMethod comes from the arguments or saved state, display() renders it, and the injected
 * presenter handles loading, default-card changes and deletion, answering through showBankCards,
 * showDefaultCardResult and showDeleteCardResult. While a card toggle is pending the adapter is
 * locked; showBankCards, a failed default-card result and handleRestartException unlock it.
 * Deleting takes two steps: the binding id waits in unbindCardId across a confirmation dialog,
 * then goes to the presenter on the positive answer.
 */
package com.priravik.priravik.feature.payments.account.details

import android.content.Context
import android.graphics.Paint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.snackbar.Snackbar
import com.priravik.base.R
import com.priravik.priravik.analytics.OrderListView
import com.priravik.priravik.di.component.PaymentDetailsInjector
import com.priravik.priravik.di.factory.PaymentDetailsModule
import com.priravik.priravik.dialogs.BaseFragment
import com.priravik.priravik.ui.utils.ListDividerDecoration
import com.priravik.priravik.l.fonts.FontManager
import com.priravik.priravik.model.AcquiringResponse
import com.priravik.priravik.model.ApiResponse
import com.priravik.priravik.model.BankCard
import com.priravik.priravik.model.PaymentMethod
import com.priravik.priravik.ui.adapters.CardsAdapter
import com.priravik.priravik.utils.AppUtils
import com.priravik.priravik.view.ViewUtils

import javax.inject.Inject

import ru.priravik.tools.ViewExtension

class PaymentDetailsFragment : BaseFragment(), PaymentDetailsView {

    private lateinit var rvCardsList: RecyclerView

    /**
     * Set by initComponent through the subcomponent; onViewCreated already reads it, so injection
     * must have run by then.
     */
    @Inject
    lateinit var paymentDetailsPresenter: PaymentDetailsPresenter

    @Inject
    lateinit var paymentsAnalytics: OrderListView

    private var callbacks: Callbacks? = null
    private var cardsAdapter: CardsAdapter? = null
    /**
     * Subcomponent built from PaymentDetailsModule(this); if component is null the ?. calls skip
     * injection and the lateinit fields stay unset.
     */
    private var cardsSubscription: PaymentDetailsInjector? = null
    private var paymentMethod: PaymentMethod? = null
    private lateinit var vCardsPanel : ViewGroup
    private lateinit var tvReplenishment : TextView
    /**
     * Binding id of the card awaiting delete confirmation, -1 when none; it is kept under
     * "unbind_card" so a pending confirmation survives recreation.
     */
    private var unbindCardId: Long = -1

    /**
     * The host activity must implement this; onAttach throws otherwise, and onDetach clears the
     * reference so clicks after detaching do nothing.
     */
    interface Callbacks {
        fun onHistoryClick(paymentId: Int)
        fun onAddCardClick()
        fun onPaymentInfoClick()
        fun onPremialClick()
        fun onReplenishmentClick()
    }

    /**
     * Requires paymentMethod and its id to be set; the !! calls throw a NullPointerException
     * otherwise.
     */
    fun reloadCards() {
        paymentDetailsPresenter.loadCards(paymentMethod!!.id!!)
    }

    override fun initComponent() {
        super.initComponent()
        cardsSubscription = component?.plus(PaymentDetailsModule(this))
        cardsSubscription?.inject(this)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is Callbacks) {
            callbacks = context
        } else {
            throw RuntimeException("Context must implement PaymentDetailsFragment.Callbacks")
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.payment_info_desription, menu)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_payment_details, container, false)
    }

    override fun onDetach() {
        super.onDetach()
        callbacks = null
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_payment_info) {
            paymentsAnalytics.hideNoConnection()
            callbacks?.onPaymentInfoClick()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * The saved method carries in-place changes made here, such as the replaced card list and the
     * rewritten bonusDescription.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable(ARG_PAYMENT_METHOD, paymentMethod)
        outState.putLong("unbind_card", unbindCardId)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Arguments are read only on first creation; after recreation the saved copy is used, so
        // the changes made to the model are kept.
        if (savedInstanceState == null) {
            val arguments = arguments!!
            paymentMethod = arguments.getParcelable(ARG_PAYMENT_METHOD)
        } else {
            paymentMethod = savedInstanceState.getParcelable(ARG_PAYMENT_METHOD)
            unbindCardId = savedInstanceState.getLong("unbind_card")
        }

        // The menu with the payment info action appears only when premial is available and the
        // method has a non-blank bonusPrompt.
        setHasOptionsMenu(paymentDetailsPresenter.isPremialAvailable() && !paymentMethod!!.bonusPrompt.isNullOrBlank())

        vCardsPanel = view.findViewById(R.id.cards_panel)
        tvReplenishment = view.findViewById(R.id.replenishment)
        // OR-ing the flag adds underlining while keeping the paint flags the view already had.
        tvReplenishment.paintFlags = tvReplenishment.paintFlags or Paint.UNDERLINE_TEXT_FLAG

        FontManager.setRegular((view.findViewById(R.id.real_title) as TextView),
                (view.findViewById(R.id.real_subtitle) as TextView),
                (view.findViewById(R.id.premial_title) as TextView),
                (view.findViewById(R.id.premial_subtitle) as TextView),
                (view.findViewById(R.id.premial_description) as TextView),
                (view.findViewById(R.id.history_title) as TextView),
                (view.findViewById(R.id.cards_title) as TextView),
                tvReplenishment)

        // The card list is looked up inside the cards panel, so hiding the panel also hides the
        // list.
        rvCardsList = vCardsPanel.findViewById(R.id.cards_list)

        // setViewListeners gives rvCardsList its layout manager before display() can attach an
        // adapter.
        setViewListeners()
        display()
    }

    /**
     * The premial panel is shown only for the current method when premial is available; for
     * example, current with a bonusString but a blank bonusDescription sets the subtitle and
     * clears and hides the description.
     */
    override fun display() {
        super.display()

        requireView().findViewById<TextView>(R.id.real_subtitle).text = paymentMethod?.realBalanceString

        if (paymentMethod?.current == true) {
            if (paymentDetailsPresenter.isPremialAvailable()) {
                ViewExtension.setVisibility(requireView().findViewById<LinearLayout>(R.id.premial_panel), View.VISIBLE)
                if (!paymentMethod?.bonusString.isNullOrBlank()) {
                    requireView().findViewById<TextView>(R.id.premial_subtitle).setText(AppUtils.htmlWithPremiumIcon(context!!, paymentMethod?.bonusString
                            ?: "", 24), TextView.BufferType.SPANNABLE)

                    if (!paymentMethod?.bonusDescription.isNullOrBlank()) {
                        // The model is changed in place, so a later display() finds no "\r\n" left
                        // and the result stays the same.
                        paymentMethod?.bonusDescription = paymentMethod?.bonusDescription?.replace("\r\n", "<br/>")
                        requireView().findViewById<TextView>(R.id.premial_description).setText(AppUtils.htmlWithPremiumIcon(context!!, paymentMethod?.bonusDescription
                                ?: "", 16), TextView.BufferType.SPANNABLE)
                        ViewUtils.show(requireView().findViewById<TextView>(R.id.premial_description))
                    } else {
                        requireView().findViewById<TextView>(R.id.premial_description).text = ""
                        ViewUtils.hide(requireView().findViewById<TextView>(R.id.premial_description))
                    }
                } else {
                    requireView().findViewById<TextView>(R.id.premial_subtitle).text = ""
                }
            } else {
                ViewUtils.hide(requireView().findViewById<LinearLayout>(R.id.premial_panel))
            }
        } else {
            ViewUtils.hide(requireView().findViewById<LinearLayout>(R.id.premial_panel))
        }

        // For example, a method that supports the replenishment screen but is not current keeps
        // the link hidden.
        val replenishmentAvailable = paymentMethod?.replenishmentScreenSupported == true && paymentMethod?.current == true
        ViewUtils.setVisible(tvReplenishment, replenishmentAvailable)

        if (paymentMethod?.owned == true && paymentMethod?.current == true) {
            // The panel is shown if the presenter reports payment methods loaded or cached cards
            // exist; with neither, the panel is hidden and no adapter is made.
            val showCards = paymentDetailsPresenter.isPaymentMethodsLoaded() || !paymentMethod?.bankCards.isNullOrEmpty()
            ViewUtils.setVisible(vCardsPanel, showCards)

            if (showCards) {
                // A new adapter replaces the old one on each display() call, so its lock state
                // starts fresh.
                cardsAdapter = CardsAdapter(paymentMethod?.bankCards,
                        paymentDetailsPresenter.isPaymentMethodsLoaded(),
                        object : CardsAdapter.CardActionsListener {
                            override fun onAddCardClick() {
                                paymentsAnalytics.showOrderItems(paymentMethod?.bankCards)
                                callbacks?.onAddCardClick()
                            }

                            override fun onCardChecked(bindingId: Long, active: Boolean) {
                                // The lock holds until showBankCards, a failed
                                // showDefaultCardResult or handleRestartException releases it.
                                cardsAdapter?.setLocked(true)
                                // Checking a card sends its bindingId and unchecking sends null; a
                                // missing method id falls back to 0.
                                paymentDetailsPresenter.changeCardState(paymentMethod?.id
                                        ?: 0, if (active)
                                    bindingId
                                else
                                    null)
                            }

                            override fun onCardDelete(bankCard: BankCard) {
                                // The id is stored before the dialog opens because the answer
                                // arrives later in onPositiveClicked with only the request code.
                                unbindCardId = bankCard.bindingId
                                showMessageDialog(getString(R.string.delete_bind_card).format(bankCard.maskedPan),
                                        true,
                                        getString(R.string.Yes),
                                        getString(R.string.No),
                                        null,
                                        REQUEST_CODE_UNBIND_CONFIRMATION)
                            }
                        })
                rvCardsList.adapter = cardsAdapter
            }
        } else {
            ViewUtils.hide(vCardsPanel)
        }
    }

    override fun showBankCards(items: List<BankCard>?) {
        // The lock is released even for a null list, so a failed load does not leave the cards
        // unusable.
        cardsAdapter?.setLocked(false)

        // A null list does not replace the cached cards, so a failed load keeps the
        // previous cards on screen.
        if (items != null) {
            // If the model's card list is null these calls do nothing, and only the adapter gets
            // the new cards.
            paymentMethod?.bankCards?.clear()
            paymentMethod?.bankCards?.addAll(items)
            cardsAdapter?.updateCards(items.toMutableList<BankCard?>())
            // As in display(), an empty list keeps the panel while cards can still be added.
            if (items.isEmpty() && !paymentDetailsPresenter.isPaymentMethodsLoaded()) {
                ViewUtils.hide(vCardsPanel)
            }
        }
    }

    /**
     * A null result is ignored and leaves unbindCardId as it was; any non-null result shows its
     * error message if present, clears the pending id and reloads.
     */
    override fun showDeleteCardResult(result: AcquiringResponse?) {
        when {
            result != null -> {
                if (!result.errorMessage.isNullOrBlank()) {
                    showSnackbar(vCardsPanel, result.errorMessage, Snackbar.LENGTH_SHORT)
                }
                // Analytics is reported only when a delete was pending, checked before the id is
                // reset.
                if (unbindCardId != -1L) {
                    paymentsAnalytics.hideEmptyState()
                }
                unbindCardId = -1
                reloadCards()
            }
        }
    }

    /**
     * Only a successful result shows the message and reloads; a null or failed result just unlocks
     * the adapter so the card can be toggled again.
     */
    override fun showDefaultCardResult(result: ApiResponse?) {
        when {
            result != null && result.isSuccess -> {
                showSnackbar(vCardsPanel, result.message, Snackbar.LENGTH_SHORT)
                reloadCards()
            }
            else -> cardsAdapter?.setLocked(false)
        }
    }

    override fun setViewListeners() {
        super.setViewListeners()

        requireView().findViewById<LinearLayout>(R.id.premial_panel).setOnClickListener {
            paymentsAnalytics.onRetry()
            callbacks?.onPremialClick()
        }
        requireView().findViewById<LinearLayout>(R.id.history_panel).setOnClickListener {
            paymentsAnalytics.showEmptyState()
            callbacks?.onHistoryClick(paymentMethod!!.id!!)
        }
        tvReplenishment.setOnClickListener {
            callbacks?.onReplenishmentClick()
        }

        // The list is configured once here, while display() may swap its adapter many times.
        rvCardsList.layoutManager = LinearLayoutManager(context)
        rvCardsList.isNestedScrollingEnabled = false
        rvCardsList.setHasFixedSize(true)
        rvCardsList.addItemDecoration(ListDividerDecoration(context))
    }

    override fun handleRestartException(exception: Exception?) {
        super.handleRestartException(exception)
        cardsAdapter?.setLocked(false)
    }

    override fun onPositiveClicked(requestCode: Int) {
        super.onPositiveClicked(requestCode)
        when (requestCode) {
            REQUEST_CODE_UNBIND_CONFIRMATION -> {
                // A negative id means no card is pending, so a stray confirmation sends nothing.
                if (unbindCardId >= 0) {
                    paymentDetailsPresenter.deleteCard(paymentMethod!!.id!!, unbindCardId)
                }
            }
        }
    }

    companion object {

        /**
         * Identifies the unbind confirmation dialog when onPositiveClicked is called.
         */
        private const val REQUEST_CODE_UNBIND_CONFIRMATION = -9

        private const val ARG_PAYMENT_METHOD = "payment_method"

        /**
         * The parameter is nullable, but onViewCreated dereferences the method with !!, so a null
         * argument fails there.
         */
        fun newInstance(paymentMethod: PaymentMethod?): PaymentDetailsFragment {
            return PaymentDetailsFragment().apply {
                arguments = bundleOf(ARG_PAYMENT_METHOD to paymentMethod)
            }
        }
    }
}
