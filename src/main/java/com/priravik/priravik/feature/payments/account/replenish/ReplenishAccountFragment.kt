/*
 * Shows the account top-up screen: it loads replenishment info when its view is created and lets
 * the user submit a sum for payment. Calls go through the injected presenter, which reports back
 * through showReplenishmentInfo and showPayment. A payment response opens a form URL either in
 * WebViewActivity or in an outside app, and a return from WebViewActivity loads the info again.
 * The host activity must implement Callbacks, which onAttach checks, and it is also cast to
 * PaymentAccountActivity to toggle progress.
 */
package com.priravik.priravik.feature.payments.account.replenish

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.material.button.MaterialButton
import com.priravik.base.R
import com.priravik.priravik.click.ThrottledClickListener
import com.priravik.priravik.dialogs.BaseFragment
import com.priravik.priravik.di.component.PaymentDialogInjector
import com.priravik.priravik.di.factory.ReplenishAccountModule
import com.priravik.priravik.feature.other.web.WebViewActivity
import com.priravik.priravik.feature.payments.account.PaymentAccountActivity
import com.priravik.priravik.model.AcquiringResponse
import com.priravik.priravik.model.HintInfo
import com.priravik.priravik.analytics.ScreenOpenListener
import com.priravik.priravik.ui.widgets.CurrencyEditText
import com.priravik.priravik.utils.AppUtils
import com.priravik.priravik.l.fonts.FontManager
import com.priravik.priravik.view.ViewUtils
import ru.priravik.tools.StringExtension
import javax.inject.Inject

class ReplenishAccountFragment : BaseFragment(), ReplenishAccountView {
    /**
     * Hooks the host activity must provide; the fragment holds them from onAttach on.
     */
    interface Callbacks {
        fun onPaymentMethodSelected(paymentMethod: String?)
        fun hideProgress()
    }

    @Inject
    lateinit var replenishAccountPresenter: ReplenishAccountPresenter

    @Inject
    lateinit var replenishAccountAnalytics: ScreenOpenListener

    /**
     * Null until onAttach, so every call through it is null-safe.
     */
    private var callbacks: Callbacks? = null
    private var subscription: PaymentDialogInjector? = null
    private var guid: String? = null

    companion object Factory {
        fun newInstance(): ReplenishAccountFragment {
            return ReplenishAccountFragment()
        }
    }

    private fun loadReplenishmentInfo() {
        // Clears the selected payment method by passing null before each new load of the info.
        callbacks?.onPaymentMethodSelected(null)
        replenishAccountPresenter.getReplenishmentInfo()
    }

    private fun setLoadingState(isLoading: Boolean) {
        // Skipped when the fragment is not attached, so late results don't reach a missing
        // activity.
        if (activity != null && isAdded) {
            (activity as PaymentAccountActivity?)?.setProgressVisible(isLoading)
        }
    }

    override fun setViewListeners() {
        super.setViewListeners()
        // Uses view!!, so this is valid only after onCreateView has returned a view.
        view!!.findViewById<MaterialButton>(R.id.replenish_done).setOnClickListener(SubmitClickListener())
    }

    override fun handleRestartException(e: java.lang.Exception?) {
        super.handleRestartException(e)
        // After a restart error the host's progress is turned on, while hideProgress still runs on
        // the callbacks.
        setLoadingState(true)
        callbacks?.hideProgress()
    }

    override fun showPayment(response: AcquiringResponse?) {
        // The error and the form URL are handled independently, so a response can show a snackbar
        // and still open a form.
        response?.errorMessage?.let { errorMessage ->
            if (errorMessage.isNotBlank()) {
                showSnackbar(view!!.findViewById(R.id.replenish_panel), errorMessage, -1)
            }
        }

        response?.formUrl?.let { url ->
            if (url.isNotBlank()) {
                // Only inside == true opens the in-app web view with the POST parameters, and a
                // null or false value goes to an outside app.
                if (response.inside == true) {
                    val webEx = Intent(context, WebViewActivity::class.java)
                    webEx.putExtra("web_url", url)
                    webEx.putExtra("post_params", response.postParameter)
                    webEx.putExtra("replenishment", true)
                    // Request code 14 is what onActivityResult matches to reload the info.
                    startActivityForResult(webEx, 14)
                } else {
                    // startActivity throws when no app can handle the URL, and that case shows the
                    // generic error instead.
                    try {
                        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                    } catch (ex: Throwable) {
                        showSnackbar(view!!.findViewById(R.id.replenish_panel), getString(R.string.error), -1)
                    }
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Back from the payment form (request code 14): the info, with the balance it changed, is loaded again.
        if (requestCode == 14) loadReplenishmentInfo()
    }

    override fun showReplenishmentInfo(hintInfo: HintInfo?) {
        // Stays true unless a nonblank hint arrives, so a null hintInfo or a blank hint leaves the
        // host's progress on. A hint of "" hides the panel and keeps loading true.
        var isLoading = true
        hintInfo?.let { hintInfo ->
            if (hintInfo.hint.isNullOrBlank()) {
                ViewUtils.hide(view!!.findViewById(R.id.replenish_panel))
            } else {
                ViewUtils.show(view!!.findViewById(R.id.replenish_panel))

                view!!.findViewById<CurrencyEditText>(R.id.replenish_sum).hint = hintInfo.hint
                view!!.findViewById<CurrencyEditText>(R.id.replenish_sum).setCurrencyCode(hintInfo.currency)

                isLoading = false
            }
            // Runs whenever hintInfo is non-null, even when the panel is hidden.
            view!!.findViewById<TextView>(R.id.replenish_description).setText(StringExtension.fromHtml(hintInfo.text))
        }

        setLoadingState(isLoading)
        // Called on every path, null hintInfo included.
        callbacks?.hideProgress()
    }

    private inner class SubmitClickListener : ThrottledClickListener(1000L) {

        override fun onSafeClick(v: View) {
            // The sum is read from the field at click time and sent as a string.
            val sum: String = view!!.findViewById<CurrencyEditText>(R.id.replenish_sum).getNumericText(true)

            // Each click makes a new random id, sends it with the sum and keeps it in guid.
            replenishAccountPresenter.acquiringAddPay(sum, AppUtils.randomUuid().also { guid = it })
            // Analytics fire on every submit, not when the screen opens.
            replenishAccountAnalytics.trackScreenOpen()
        }
    }

    override fun initComponent() {
        super.initComponent()
        // Builds the subcomponent for this screen and injects both lateinit fields. If component
        // is null, nothing is injected.
        subscription = component
                ?.plus(ReplenishAccountModule(this))
                .also {
                    it?.inject(this)
                }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is Callbacks) {
            callbacks = context
        } else {
            // Fails at once if the host cannot receive the callbacks.
            throw RuntimeException("Context must implement ReplenishAccountFragment.Callbacks")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // attachToRoot is false because the fragment manager adds the view itself.
        return inflater.inflate(R.layout.fragment_replenish_account, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        FontManager.setRegular(view.findViewById(R.id.replenish_sum),
                view.findViewById(R.id.replenish_done),
                view.findViewById(R.id.replenish_description))
        // Listeners are set before the first load, and the load needs the presenter to be injected
        // already.
        setViewListeners()
        loadReplenishmentInfo()
    }

    override fun cancelBackgroundTasks() {
        super.cancelBackgroundTasks()
    }
}
