/*
 * Runs the screen where the user enters a login code: it reports each typed code to an injected
 * presenter and carries out that presenter's callbacks by changing views, opening dialogs,
 * starting activities or forwarding to an AuthResultListener. Typed text goes through the pvCode
 * watcher, is converted to Latin digits, and reaches presenter.onPhoneChanged. SMS Retriever
 * broadcasts go to presenter.onIntentReceived. The SMS receiver is registered in onStart and
 * dropped in onSaveInstanceState and onDetach, the resend popup is dismissed in onStop, and the
 * presenter and analytics fields are lateinit, so initComponent must inject them before any view
 * callback uses them.
 */
package com.priravik.priravik.feature.login

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.ColorStateList
import android.os.Bundle
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.AdapterView
import androidx.appcompat.widget.ListPopupWindow
import androidx.core.view.ViewCompat
import androidx.transition.TransitionManager
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.priravik.base.R
import com.priravik.priravik.analytics.OrderScreen
import com.priravik.priravik.analytics.PromoListener
import com.priravik.priravik.di.component.LoginScreenInjector
import com.priravik.priravik.di.factory.LoginCodeModule
import com.priravik.priravik.dialogs.BaseFragment
import com.priravik.priravik.feature.address_search.AddressSearchActivity
import com.priravik.priravik.feature.main.Loadable
import com.priravik.priravik.feature.main.MainActivityV2
import com.priravik.priravik.l.fonts.FontManager
import com.priravik.priravik.model.ActivatePromoCodeResponse
import com.priravik.priravik.model.CodeResponse
import com.priravik.priravik.model.CountryInfo
import com.priravik.priravik.model.DefaultCard
import com.priravik.priravik.model.RequiredProfileField
import com.priravik.priravik.model.RoutePointResponse
import com.priravik.priravik.model.User
import com.priravik.priravik.ui.widgets.PriravikProgressBar
import com.priravik.priravik.ui.widgets.TextAccentButton
import com.priravik.priravik.utils.toLatinDigits
import com.priravik.priravik.utils.toPersianDigits
import com.priravik.priravik.utils.AppUtils
import com.priravik.priravik.utils.LocaleSettings
import com.priravik.priravik.view.ViewUtils
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.atomic.AtomicInteger
import javax.inject.Inject
import kotlinx.android.synthetic.main.fragment_login_code.*
import ru.priravik.tools.AbsTextWatcher
import ru.priravik.tools.StringExtension

class LoginCodeFragment : BaseFragment(), AuthView, Loadable {

    companion object LoginCodeFactory {
        /**
         * Arguments that are null are left out of the bundle, so readers see a missing key rather
         * than a null value. Only redirectToActivity is always written. The list is copied into an
         * ArrayList because putParcelableArrayList accepts only that type. The listener is set on
         * the field and is not stored in the arguments.
         */
        fun createInstance(
            user: User?,
            country: CountryInfo?,
            phone: String?,
            promoCode: String?,
            sendCodeType: DefaultCard?,
            sendCodeTypes: List<DefaultCard>?,
            codeResponse: CodeResponse?,
            redirectToActivity: Boolean,
            callbacks: AuthResultListener?
        ): LoginCodeFragment {
            return LoginCodeFragment().apply {
                val bundle = Bundle()
                if (user != null) {
                    bundle.putParcelable("extraUser", user)
                }
                if (country != null) {
                    bundle.putParcelable("extraCountry", country)
                }
                if (phone != null) {
                    bundle.putString("extraPhone", phone)
                }
                if (promoCode != null) {
                    bundle.putString("extraPromoCode", promoCode)
                }
                if (sendCodeType != null) {
                    bundle.putParcelable("extraSendCodeType", sendCodeType)
                }
                if (sendCodeTypes != null) {
                    bundle.putParcelableArrayList("extraSendCodeTypes", ArrayList(sendCodeTypes))
                }
                if (codeResponse != null) {
                    bundle.putParcelable("extraCodeResponse", codeResponse)
                }
                bundle.putBoolean("extraRedirectToActivity", redirectToActivity)
                arguments = bundle
                if (callbacks != null) {
                    setResultListener(callbacks)
                }
            }
        }
    }

    /**
     * Non-null only while a receiver is registered. registerSmsReceiver checks this field so that
     * it never registers a second receiver.
     */
    private var smsReceiver: BroadcastReceiver? = null
    /**
     * Holds the popup opened from the bResend multi-option click. Each new click dismisses the
     * previous popup and replaces it.
     */
    private var resendPopup: ListPopupWindow? = null
    @Inject
    lateinit var presenter: LoginView
    @Inject
    lateinit var loginCodeAnalytics: OrderScreen
    @Inject
    lateinit var promoCodeAnalytics: PromoListener
    /**
     * Injector built by initComponent from LoginCodeModule. It is kept in this field after
     * injection.
     */
    private var subscription: LoginScreenInjector? = null
    /**
     * Cleared in onDetach. After that, every forward made through callbacks?. does nothing.
     */
    private var callbacks: AuthResultListener? = null

    /**
     * Tags sent with each dialog so the button callbacks can tell them apart: 10 marks the
     * login-problems dialog and 20 marks the error message dialog opened by showCountryName.
     */
    private val resendRequestCode = 10
    private val errorRequestCode = 20

    fun setResultListener(listener: AuthResultListener?) {
        callbacks = listener
    }

    /**
     * Reflects the host activity's loader rather than any check of the code itself: it is true
     * only while the PriravikProgressBar progress, or another loader view, is visible. With no
     * ProgressView host it is false.
     */
    override val isCodeValid: Boolean
        get() {
            val view = progressView?.loaderView
            return when {
                view is PriravikProgressBar -> view.isAnimating()
                view != null -> ViewUtils.isVisible(view)
                else -> false
            }
        }

    /**
     * Null when the host activity does not implement ProgressView or the fragment is detached. The
     * loader calls then do nothing.
     */
    private val progressView: ProgressView?
        get() = activity as? ProgressView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // ADJUST_RESIZE shrinks the window above the keyboard, which keeps the scrolling content
        // reachable while the code is typed.
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        return inflater.inflate(R.layout.fragment_login_code, container, false)
    }

    override fun onDetach() {
        callbacks = null
        unregisterSmsReceiver()
        super.onDetach()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The presenter receives the arguments bundle built by createInstance, including any keys
        // that were omitted.
        presenter.onLoginResult(this, arguments)

        // Scroll position is reported to the activity as a fraction of its progress range
        scroll.viewTreeObserver.addOnScrollChangedListener {
            // Example: with a progress of 200 and scrollY 50, the activity gets 0.25; at scrollY
            // 200 or more it gets 1. With no ProgressControl the progress is 0, scrollY < 0 is
            // false, and 1 is sent, so there is never a division by zero.
            val progress = (activity as? ProgressControl)?.getProgress() ?: 0
            val pos = if (scroll != null && scroll.scrollY < progress)
                scroll.scrollY.toFloat() / progress.toFloat()
            else
                1f
            (activity as? ProgressControl)?.setProgress(pos)
        }

        // Only the Done action is consumed, and all it does is hide the keyboard through
        // showSuggestCall. Returning false for other actions leaves them to the default handling.
        pvCode.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                showSuggestCall()
                return@setOnEditorActionListener true
            } else {
                return@setOnEditorActionListener false
            }
        }

        // The first matching state wins. A selected field is tinted with its text color even when
        // it is also focused, and focused or plain fields use the hint color.
        ViewCompat.setBackgroundTintList(pvCode, ColorStateList(
                arrayOf(
                        intArrayOf(android.R.attr.state_selected),
                        intArrayOf(android.R.attr.state_focused),
                        intArrayOf()
                ),
                intArrayOf(
                        pvCode.currentTextColor,
                        pvCode.currentHintTextColor,
                        pvCode.currentHintTextColor
                )
        ))
        pvCode.addTextChangedListener(object : AbsTextWatcher() {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (LocaleSettings.useLocalDigits()) {
                    // setText fires onTextChanged again, so the watcher is detached around the
                    // call to avoid recursing, then reattached.
                    pvCode?.removeTextChangedListener(this)
                    pvCode?.setText(s.toPersianDigits())
                    pvCode?.addTextChangedListener(this)
                }

                // The analytics and the presenter always receive Latin digits, whichever digits
                // are displayed. count is the number of characters that were just inserted.
                val text = s.toLatinDigits().toString()
                loginCodeAnalytics.showTextWithCount(text, count)
                presenter.onPhoneChanged(text)
            }
        })

        // Logs the retry event before opening the same login-problems dialog that
        // toggleSuggestCallView can open.
        bCanNotLogin.setOnClickListener {
            loginCodeAnalytics.showRetry()
            showLoginProblems()
        }

        (progressView?.loaderView as? PriravikProgressBar)?.hide(activity)

        FontManager.setRegular(tvInfo, pvCode, tvCodeError, tvResendTimer)
    }

    private fun showLoginProblems() {
        // Tagged with resendRequestCode. Its outcome returns through onPositiveClicked,
        // onNeutralClicked or onCancelled.
        showDialog(
                getString(R.string.LoginProblemsTitle),
                StringExtension.fromHtml(getString(R.string.LoginProblemsContent)),
                true,
                getString(R.string.OrderWithOperator),
                null,
                getString(R.string.Close), resendRequestCode
        )
    }

    private fun registerSmsReceiver() {
        // Registers only when no receiver is held and AppUtils reports Google Play available.
        // Otherwise the code must be typed by hand.
        if (smsReceiver == null && AppUtils.isGooglePlayAvailable(requireContext())) {
            smsReceiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    presenter.onIntentReceived(intent)
                }
            }

            try {
                // Passing SmsRetriever.SEND_PERMISSION means only senders holding that permission
                // can deliver the SMS_RETRIEVED broadcast to this receiver.
                requireActivity().registerReceiver(
                        smsReceiver,
                        IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION),
                        SmsRetriever.SEND_PERMISSION,
                        null
                )

                // startSmsRetriever starts waiting for a matching SMS. If the task fails, or
                // registration throws, the receiver is removed and the field reset, so a later
                // onStart can try again.
                SmsRetriever.getClient(requireActivity())
                        .startSmsRetriever()
                        .addOnFailureListener { unregisterSmsReceiver() }
            } catch (e: Throwable) {
                unregisterSmsReceiver()
            }

        }
    }

    private fun unregisterSmsReceiver() {
        // Errors from unregistering are swallowed, and the field is reset to null in every case.
        if (smsReceiver != null) {
            try {
                requireActivity().unregisterReceiver(smsReceiver)
            } catch (e1: Throwable) {
            }

        }
        smsReceiver = null
    }

    override fun onStart() {
        super.onStart()
        // Called on every start. onStop leaves the receiver in place; onSaveInstanceState and
        // onDetach remove it.
        registerSmsReceiver()

        // If the user is already logged in when the screen starts, onAuth runs at once, which goes
        // on to presenter.onCodeVerified.
        if (authPresenter.isLoggedIn()) {
            onAuth()
        }
    }

    override fun onStop() {
        // Dismissing here keeps the popup from staying on screen after the fragment stops.
        resendPopup?.dismiss()
        resendPopup = null

        super.onStop()
    }

    override fun showSuggestCall() {
        // Touches pvCode only while the fragment is active.
        if (isActive) {
            hideKeyboard(pvCode)
        }
    }

    /**
     * When blocked, it hides the keyboard, hides the code field unless keepCodeVisible is set,
     * shows bCanNotLogin and can open the problems dialog. When not blocked, it brings back the
     * code field and hides the button.
     */
    override fun toggleSuggestCallView(blocked: Boolean, keepCodeVisible: Boolean, showProblems: Boolean) {
        if (blocked) {
            showSuggestCall()
            if (!keepCodeVisible) {
                ViewUtils.hide(pvCode)
            }
            ViewUtils.show(bCanNotLogin)
            if (showProblems) {
                showLoginProblems()
            }
        } else {
            ViewUtils.show(pvCode)
            ViewUtils.hide(bCanNotLogin)
        }
    }

    /**
     * Alpha is reset to 1 because setSmsEnabled(true) may have faded the view to 0.
     */
    override fun showPhoneError(s: String?) {
        tvCodeError.text = s
        tvCodeError.alpha = 1f
        ViewUtils.show(tvCodeError)
    }

    /**
     * Enabling fades the error out over 300 ms and then hides it. Disabling cancels any running
     * fade, so its end action cannot fire later, and hides the error at once.
     */
    override fun setSmsEnabled(enabled: Boolean) {
        if (enabled) {
            tvCodeError.animate().alpha(0f).setDuration(300).withEndAction { ViewUtils.hide(tvCodeError) }.start()
        } else {
            tvCodeError.animate().cancel()
            ViewUtils.hide(tvCodeError)
        }
    }

    /**
     * pause is in seconds, and the pattern depends on its size. Example: 90 seconds is 0.025
     * hours, so the pattern is "mm:ss" and shows 01:30. 3700 seconds is about 1.03 hours, so "kk:"
     * is added and it shows 01:01:40. GMT stops a time-zone offset from shifting the elapsed time.
     */
    override fun showCodeTimer(pause: Int) {
        // A mutable holder that the runnable can capture, decrementing it on each tick.
        val remaining = AtomicInteger(pause)
        val timerText = String.format(
                getString(R.string.ResendTimerFmt),
                SimpleDateFormat(
                        (if (remaining.get() / 60f / 60f >= 25) "DD:" else "") +
                                (if (remaining.get() / 60f / 60f >= 1) "kk:" else "") +
                                "mm:ss",
                        Locale.US
                ).apply { timeZone = TimeZone.getTimeZone("GMT") }
                        .format(Date(remaining.get() * 1000L))
        )
        tvResendTimer.text = if (LocaleSettings.useLocalDigits()) timerText.toPersianDigits() else timerText
        ViewUtils.show(tvResendTimer)
        // Counts down once a second while the timer stays visible
        tvResendTimer.postDelayed(object : Runnable {
            override fun run() {
                // The countdown stops, with no further post, once the fragment is inactive or the
                // timer is hidden, for example by showCallButton.
                if (isActive && ViewUtils.isVisible(tvResendTimer)) {
                    remaining.set(remaining.get() - 1)

                    // When the count reaches zero, presenter.onRetry is called and the runnable is
                    // not posted again.
                    if (remaining.get() <= 0) {
                        presenter.onRetry()
                    } else {
                        val nextText = String.format(
                                getString(R.string.ResendTimerFmt),
                                SimpleDateFormat(
                                        (if (remaining.get() / 60f / 60f >= 25) "DD:" else "") +
                                                (if (remaining.get() / 60f / 60f >= 1) "kk:" else "") +
                                                "mm:ss",
                                        Locale.US
                                ).apply { timeZone = TimeZone.getTimeZone("GMT") }
                                        .format(Date(remaining.get() * 1000L))
                        )
                        tvResendTimer.text = if (LocaleSettings.useLocalDigits()) nextText.toPersianDigits() else nextText
                        // Posts itself again one second later, which keeps one tick per second.
                        tvResendTimer.postDelayed(this, 1000L)
                    }
                }
            }
        }, 1000L)
    }

    /**
     * Hiding the timer also ends its countdown at the next tick.
     */
    override fun showCallButton() {
        ViewUtils.hide(tvResendTimer)
    }

    /**
     * Clears the code field. Setting the text fires the watcher, which reports an empty code to
     * presenter.onPhoneChanged.
     */
    override fun hideKeyboard() {
        pvCode.setText("")
    }

    /**
     * Finishes the activity with RESULT_OK, then opens MainActivityV2 through the fragment while
     * the activity is finishing.
     */
    override fun showKeyboard() {
        requireActivity().apply {
            setResult(Activity.RESULT_OK)
            finish()

            this@LoginCodeFragment.startActivity(Intent(this, MainActivityV2::class.java))
        }
    }

    override fun updateInfo(charSequence: CharSequence?, animate: Boolean) {
        if (animate) {
            // Starting the transition before the text changes animates the layout change that the
            // new text causes.
            TransitionManager.beginDelayedTransition(rootLayout)
        }

        tvInfo.text = charSequence
    }

    /**
     * Limits the field to codeSize characters. This replaces any filters set earlier on pvCode.
     */
    override fun showErrorCode(codeSize: Int) {
        loginCodeAnalytics.showMessageId(codeSize)
        pvCode.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(codeSize))
    }

    override fun showCodeError(code: String?) {
        // Like any setText on pvCode, this goes through the watcher and reaches
        // presenter.onPhoneChanged.
        pvCode.setText(code)
    }

    /**
     * A null or empty list hides bResend. With one option, a click sends it straight to the
     * presenter; with more than one, a click opens a popup listing them.
     */
    override fun showCountries(countries: List<DefaultCard>?) {
        if (countries == null || countries.isEmpty()) {
            ViewUtils.hide(bResend)
        } else {
            bResend.callbacks = object : TextAccentButton.SectionClickListener {
                override fun onSectionClick(i: Int) {
                    if (countries.size == 1) {
                        presenter.onProfileLoaded(countries[0])
                    } else {
                        resendPopup?.dismiss()
                        resendPopup = null

                        resendPopup = ListPopupWindow(bResend.context)
                        resendPopup?.setInputMethodMode(ListPopupWindow.INPUT_METHOD_NOT_NEEDED)
                        resendPopup?.setAnchorView(bResend)
                        resendPopup?.setAdapter(SendCodeTypeAdapter(bResend.context, countries))
                        resendPopup?.setOnItemClickListener(AdapterView.OnItemClickListener { _, _, position, _ ->
                            if (isActive && position >= 0 && position < countries.size) {
                                presenter.onProfileLoaded(countries[position])
                            }
                            resendPopup?.dismiss()
                            resendPopup = null
                        })
                        resendPopup?.show()
                    }
                }
            }
            ViewUtils.show(bResend)
        }
    }

    override fun showLoading(message: String?) {
        progressView?.showLoader(message, false)
    }

    /**
     * Notifies the presenter, which goes back to the phone step, and always reports false.
     */
    override fun passesBackPress(): Boolean {
        presenter.onCodeExpired()
        return false
    }

    override fun showCountryCode(country: CountryInfo?, phone: String?) {
        // Does nothing when no listener is set or it was cleared in onDetach.
        callbacks?.onCountrySelected(country, phone)
    }

    /**
     * Called from every onResume, so returning to the screen always refocuses the code field and
     * asks for the keyboard.
     */
    override fun showContinueButton() {
        if (isActive) {
            pvCode.requestFocus()
            showKeyboard(pvCode)
        }
    }

    /**
     * Finishes with RESULT_OK and, unlike showKeyboard, starts no other activity.
     */
    override fun hideContinueButton() {
        requireActivity().apply {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    override fun showUser(user: User?) {
        // Passes the fixed source tag "manual" along with the user.
        authPresenter.auth(user, "manual")
    }

    override fun showMessage(message: String?) {
        showSnackbar(scroll, message, 0)
    }

    /**
     * Finishes the current activity, then opens address search at point index 0. The previous
     * address extra is added only when one is given.
     */
    override fun showPreviousAddress(previousAddress: RoutePointResponse?) {
        requireActivity().apply {
            finish()
            Intent(this, AddressSearchActivity::class.java).apply {
                putExtra("extraNavigateToMain", true)
                putExtra("extraPointIndex", 0)
                putExtra("extraShowNearDrivers", true)
                if (previousAddress != null) {
                    putExtra("extraPreviousAddress", previousAddress)
                }
                this@LoginCodeFragment.startActivity(this)
            }
        }
    }

    override fun showProfileFields(rpf: ArrayList<RequiredProfileField>) {
        callbacks?.onProfileFieldsRequired(rpf)
    }

    override fun showCountryName(country: String?) {
        // A null value shows nothing. The OK button returns with errorRequestCode, which leads to
        // presenter.onLoginError.
        country?.let {
            showMessageDialog(it, false, getString(R.string.Ok), null, null, errorRequestCode)
        }
    }

    override fun clearInput() {
        progressView?.hideLoader()
    }

    override fun showCountryDialog(response: ActivatePromoCodeResponse?) {
        // A null response is logged as a promo error, the same as an unsuccessful one.
        if (response != null && response.isSuccess) {
            promoCodeAnalytics.trackPromoOk(requireActivity().javaClass.simpleName)
        } else {
            promoCodeAnalytics.trackPromoError(requireActivity().javaClass.simpleName)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Once state is saved the receiver is removed, and the next onStart registers it again.
        unregisterSmsReceiver()
    }

    override fun handleRestartException(e: Exception?) {
        super.handleRestartException(e)
        presenter.onException(e)
    }

    override fun initComponent() {
        super.initComponent()
        // If component is null, no injector is built and the lateinit fields stay unset.
        subscription = component?.plusLoginCode(LoginCodeModule(this))

        subscription?.injectLoginScreen(this)
    }

    /**
     * The neutral button and cancelling the login-problems dialog log the same event.
     */
    override fun onNeutralClicked(requestCode: Int) {
        if (requestCode == resendRequestCode) {
            loginCodeAnalytics.showEmptyState()
        }
    }

    /**
     * The positive button on the problems dialog asks the presenter for a new code, while on the
     * error dialog it reports the error to the presenter.
     */
    override fun onPositiveClicked(requestCode: Int) {
        if (requestCode == resendRequestCode) {
            loginCodeAnalytics.clearInput()
            presenter.onCodeRequested()
        } else if (requestCode == errorRequestCode) {
            presenter.onLoginError()
        }
    }

    override fun onCancelled(requestCode: Int) {
        if (requestCode == resendRequestCode) {
            loginCodeAnalytics.showEmptyState()
        }
    }

    override fun onResume() {
        super.onResume()
        showContinueButton()
    }

    override fun onAuth() {
        super.onAuth()
        presenter.onCodeVerified()
    }
}
