/*
 * A phone-number login screen with a country picker, a phone field, an optional promo-code field
 * and a continue button that swaps with a loader. The injected SmartLockHandler drives the screen
 * by calling the PhoneInputView overrides, and user actions are passed back to it or to the
 * NavigationListener. The arguments bundle goes to presenter.retrieveCredential in a coroutine;
 * only when that job completes are the text watchers attached and the current phone submitted.
 * setContinueEnabled and setProgressVisible share state through bNext.tag, and the phone hint
 * picker's result returns through onActivityResult under requestCode.
 */
package com.priravik.priravik.feature.login

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Activity
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.CycleInterpolator
import android.view.animation.TranslateAnimation
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.transition.TransitionManager
import com.google.android.gms.auth.api.credentials.Credential
import com.google.android.gms.auth.api.credentials.CredentialPickerConfig
import com.google.android.gms.auth.api.credentials.Credentials
import com.google.android.gms.auth.api.credentials.HintRequest
import com.priravik.base.R
import com.priravik.priravik.analytics.CountryLoginListener
import com.priravik.priravik.analytics.PhoneEvents
import com.priravik.priravik.analytics.PromoListener
import com.priravik.priravik.di.component.LoginViewInjector
import com.priravik.priravik.di.factory.LoginPhoneModule
import com.priravik.priravik.dialogs.BaseFragment
import com.priravik.priravik.feature.phones.PhoneFormatter
import com.priravik.priravik.l.fonts.FontManager
import com.priravik.priravik.model.CodeResponse
import com.priravik.priravik.model.CountryInfo
import com.priravik.priravik.model.DefaultCard
import com.priravik.priravik.model.User
import com.priravik.priravik.ui.utils.SafeLinkMovementMethod
import com.priravik.priravik.ui.widgets.TextAccentButton
import com.priravik.priravik.utils.AppUtils
import com.priravik.priravik.utils.dpToPx
import com.priravik.priravik.view.ViewUtils
import java.io.InputStream
import java.util.Locale
import kotlinx.android.synthetic.main.fragment_login_phone.*
import kotlinx.coroutines.launch
import ru.priravik.tools.AbsTextWatcher

class LoginPhoneFragment : BaseFragment(), PhoneInputView {

    companion object {
        /**
         * Each bundle key is written only when its value is non-null, and extraFirstCountry only
         * when a country is given, so readers fall back to defaults for absent keys. The listener
         * is set on the instance and is not put in the bundle.
         */
        fun create(user: User?, country: CountryInfo?, firstCountry: Boolean, phone: String?, promoCode: String?, listener: NavigationListener?) : LoginPhoneFragment {
            return Bundle().let { bundle ->
                if (user != null)
                    bundle.putParcelable("extraUser", user)
                if (country != null) {
                    bundle.putParcelable("extraCountry", country)
                    bundle.putBoolean("extraFirstCountry", firstCountry)
                }
                if (phone != null)
                    bundle.putString("extraPhone", phone)
                if(promoCode!=null)
                    bundle.putString("extraPromoCode",promoCode)
                LoginPhoneFragment().apply {
                    arguments = bundle
                    if (listener != null)
                        setListener(listener)
                }
            }
        }
    }

    /**
     * These four are lateinit and are filled by injectLoginView in initComponent; reading any of
     * them before injection throws.
     */
    lateinit var presenter: SmartLockHandler
    lateinit var loginPhoneAnalytics: PhoneEvents
    lateinit var loginAnalytics: CountryLoginListener
    lateinit var promoCodeAnalytics : PromoListener

    private var subscription: LoginViewInjector? = null
    private var listener: NavigationListener? = null
    /**
     * Used both to launch the hint picker and to match its result in onActivityResult.
     */
    private val requestCode = 100
    /**
     * True until the first showSuggestions call, so the hint picker is attempted at most once per
     * fragment instance.
     */
    private var hintShown = true

    fun setListener(listener: NavigationListener?) {
        this.listener = listener
    }

    /**
     * The soft input mode is set on the activity's window, so it stays in effect for the whole
     * activity, not just this fragment.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        activity?.window?.apply {
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        }
        return inflater.inflate(R.layout.fragment_login_phone, container, false)
    }

    override fun initComponent() {
        super.initComponent()
        // If component is null, subscription stays null and no injection happens.
        subscription = component?.createAboutSubcomponent(LoginPhoneModule(this))
        subscription?.injectLoginView(this)
    }

    /**
     * Clearing the listener makes sendLoginRequest and showAuthState no-ops after detach, since
     * both use safe calls.
     */
    override fun onDetach() {
        listener = null
        super.onDetach()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Maps scroll position to a 0..1 progress using the activity's getProgress value as the
        // maximum, e.g. max 200 and scrollY 50 give 0.25, and scrollY 250 gives 1. With no
        // ProgressControl the max is 0, so every scrollY hits the >= branch and division by zero
        // is avoided.
        scroll.viewTreeObserver.addOnScrollChangedListener {
            val maxScroll = (activity as? ProgressControl)?.getProgress() ?: 0
            val progress = if (scroll == null || scroll.getScrollY() >= maxScroll) 1f else scroll.getScrollY().toFloat() / maxScroll
            (activity as? ProgressControl)?.setProgress(progress)
        }
        val privacyPolicy = AppUtils.getPrivacyPolicyText(requireContext())
        if (privacyPolicy != null) {
            tvPrivatePolicy.text = privacyPolicy
            // Links in the policy text are made clickable only on tablets.
            if(AppUtils.isTablet(requireContext()) == true)
            tvPrivatePolicy.movementMethod= SafeLinkMovementMethod.getInstance()
            ViewUtils.show(tvPrivatePolicy)
        } else {
            ViewUtils.hide(tvPrivatePolicy)
        }
        countryContainer.setOnClickListener {
            loginAnalytics.onCountrySelected(
                presenter.countryInfo
            )
            sendLoginRequest(false)
        }

        // Shared by both fields: IME Next triggers the continue button's first section when it is
        // visible, otherwise puts an error on the phone field; returning true consumes the action.
        val okListener = TextView.OnEditorActionListener { _, actionId, _ ->
            when (actionId) {
                EditorInfo.IME_ACTION_NEXT -> {
                    if (ViewUtils.isVisible(bNext))
                        bNext.clickSection(0)
                    else
                        etPhone.error = getString(R.string.CheckPhoneNumber)
                    true
                }
                else -> false
            }
        }

        etPhone.setOnEditorActionListener(okListener)
        etPromoCode.setOnEditorActionListener(okListener)
        // Appends AllCaps to the existing filters instead of replacing them, so any XML-defined
        // filters still apply.
        etPromoCode.filters = etPromoCode.filters + InputFilter.AllCaps()
        bNext.callbacks = object : TextAccentButton.SectionClickListener {
            override fun onSectionClick(section: Int) {
                // Hides any previous error before the presenter validates the international phone
                // and promo code again.
                hidePhoneError()
                presenter.onCredentialsSaved(etPhone.interPhone, etPromoCode.text?.toString())
            }
        }

        FontManager.setRegular(
            countryName,
            etPhone,
            etPromoCode,
            tvCustomLogin,
            tvPrivatePolicy
        )
        FontManager.setMedium(title)
        // The watchers are registered only after retrieveCredential finishes, so text the
        // presenter writes during retrieval does not fire onPhoneSubmitted or change analytics;
        // invokeOnCompletion runs even if the job fails or is cancelled.
        launch {
            presenter.retrieveCredential(arguments)
        }.invokeOnCompletion {
            loginAnalytics.onLoginScreenOpened(presenter.countryInfo)
            loginPhoneAnalytics.onPhoneSet(etPhone.phone)
            etPhone.addTextChangedListener(object : AbsTextWatcher() {
                override fun afterTextChanged(s: Editable?) {
                    // Captured before submitting because onPhoneSubmitted can change
                    // presenter.countryInfo, and analytics reports the old and new country
                    // together.
                    val oldCountry = presenter.countryInfo
                    presenter.onPhoneSubmitted(this@LoginPhoneFragment, etPhone.phone)
                    loginPhoneAnalytics.onPhoneChanged(
                        etPhone.phone,
                        oldCountry,
                        presenter.countryInfo
                    )
                    hidePhoneError()
                }
            })
            etPromoCode.addTextChangedListener(object : AbsTextWatcher(){
                // Holds the previous text so tracking fires only when the field goes from blank to
                // non-empty: typing "A" into "" tracks, "AB" after "A" does not, and clearing then
                // retyping tracks again.
                private var previous : String?="";
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    if((previous.isNullOrBlank())&&(count>0)) {
                        promoCodeAnalytics.trackPromoScreen(requireActivity().javaClass.simpleName)
                    }
                    previous=s?.toString()
                }
            })
            // Submits the phone already in the field once, since the watcher above only reacts to
            // later edits.
            presenter.onPhoneSubmitted(this@LoginPhoneFragment, etPhone.phone)
        }
    }

    override fun showMessage(text: String) {
        showSnackbar(scroll, text, 0)
    }

    fun sendLoginRequest(autoSended: Boolean) {
        // Passes autoSended through unchanged; the country click always sends false.
        listener?.onCitiesRequested(
            autoSended,
            etPhone.interPhone,
            etPhone.phonePrefix,
            etPromoCode.text?.toString()
        )
    }

    /**
     * Acts only if the button is not visible or was last marked hidden; either way the tag ends at
     * 0.
     */
    override fun setContinueEnabled(fromAlpha: Boolean) {
        // the tag holds the last requested visibility of the button (0 shown, 4 hidden)
        if (!ViewUtils.isVisible(bNext) || bNext.tag == 4) {
            loginPhoneAnalytics.onCodeShown(presenter.countryInfo, etPhone.phone)
            bNext.animate().cancel()
            // The animated entry runs only from the resting state (alpha 1, no offset): the button
            // is moved 16dp down and transparent, then slides up and fades in over 200ms;
            // otherwise it is shown at once.
            if (fromAlpha && bNext.alpha == 1f && bNext.translationY == 0f) {
                bNext.alpha = 0f
                bNext.translationY = requireContext().dpToPx(16).toFloat()
                ViewUtils.show(bNext)
                bNext.animate().cancel()
                bNext.animate().alpha(1f)
                    .translationY(0f).setDuration(200).setListener(null).start()
            } else {
                ViewUtils.show(bNext)
            }
        }
        bNext.tag = 0
    }

    private fun hidePhoneError() {
        // The layout transition runs only when the error is really disappearing; bNext and
        // bNextLoader are excluded so their own animations are not disturbed.
        if (ViewUtils.isVisible(tvPhoneError)) {
            TransitionManager.beginDelayedTransition(
                clScrollContainer, androidx.transition.AutoTransition().apply {
                    excludeTarget(bNext, true)
                    excludeTarget(bNextLoader, true)
                }
            )
        }
        ViewUtils.hide(tvPhoneError)
    }

    override fun showPhoneMessage(phone: String, isSmartLock: Boolean) {
        etPhone.setText(phone)
        // Places the cursor after the inserted text.
        etPhone.setSelection(etPhone.length())
    }

    override fun showPhoneTitle(title: String?) {
        etPromoCode.setText(title)
        ViewUtils.show(lPromoCode)
    }

    override fun showAuthState(
        user: User?,
        countryInfo: CountryInfo?,
        phone: String?,
        countryCode: String?,
        defaultCard: DefaultCard?,
        cards: List<DefaultCard>?,
        codeResponse: CodeResponse?
    ) {
        listener?.onAuthSuccess(
            user, countryInfo, phone,
            countryCode, defaultCard, cards,
            codeResponse
        )
    }

    /**
     * Locks the inputs and swaps the continue button for the loader; showPhoneHint reverses each
     * of these steps.
     */
    override fun showLoadingState() {
        with(countryContainer) {
            isEnabled = false
            isFocusable = false
            isClickable = false
        }
        with(etPhone) {
            isEnabled = false
        }

            // invisible rather than hide, so the button keeps its layout space while the loader
            // shows.
            ViewUtils.invisible(bNext)
            // The loader grows from scale 0 only if it is not already visible, so repeated calls
            // do not restart its animation.
            if (!ViewUtils.isVisible(bNextLoader)) {
                bNextLoader.animate().cancel()
                bNextLoader.scaleX = 0f
                bNextLoader.scaleY = 0f
                ViewUtils.show(bNextLoader)
                bNextLoader.animate().scaleX(1f).scaleY(1f)
                    .setDuration(200)
                    .setListener(null)
                    .start()
            }

    }

    /**
     * Both values of visible end with bNext hidden; visible only decides whether a button at rest
     * fades out and drops 16dp over 200ms first. The tag is set to 4 even if the button was
     * already hidden.
     */
    override fun setProgressVisible(visible: Boolean) {
        if (ViewUtils.isVisible(bNext)) {
            if (visible) {
                if (bNext.alpha == 1f && bNext.translationY == 0f) {
                    bNext.animate().cancel()
                    bNext.animate()
                        .alpha(0f)
                        .translationY(
                            requireContext().dpToPx(16).toFloat()
                        )
                        .setDuration(200)
                        .setListener(object : AnimatorListenerAdapter() {
                            override fun onAnimationEnd(animation: Animator) {
                                // Alpha and offset are restored after hiding so the resting-state
                                // check in setContinueEnabled passes next time.
                                ViewUtils.hide(bNext)
                                bNext.alpha = 1f
                                bNext.translationY = 0f
                            }
                        })
                        .start()
                } else {
                    ViewUtils.hide(bNext)
                }
            } else {
                ViewUtils.hide(bNext)
            }
        }
        bNext.tag = 4
    }

    override fun showPhones(phoneFormatter: PhoneFormatter) {
        etPhone.setFormatter(phoneFormatter)
    }

    override fun clearPhone() {
        // Empties the promo code and hides its layout; showPhoneTitle is the counterpart that
        // fills and shows it.
        etPromoCode.setText("")
        ViewUtils.hide(lPromoCode)
    }

    override fun hidePhones() {
        // Focus and keyboard changes are made only while isActive.
        if (isActive) {
            etPhone.requestFocus()
            showKeyboard(etPhone)
        }
    }

    override fun showRetry() {
        if (isActive) {
            hideKeyboard(etPhone)
        }
    }

    override fun showSuggestions() {
        // The first call shows the platform phone-number hint picker with no cancel button.
        // runCatching discards any exception from building or launching it, and since hintShown is
        // already false it is not tried again. Every later call just focuses the phone field.
        if (hintShown) {
            hintShown = false
            runCatching {
                requireActivity().apply {
                    val intent = Credentials.getClient(this).getHintPickerIntent(
                        HintRequest.Builder()
                            .setHintPickerConfig(
                                CredentialPickerConfig.Builder()
                                    .setPrompt(CredentialPickerConfig.Prompt.SIGN_IN)
                                    .setShowCancelButton(false)
                                    .build()
                            )
                            .setPhoneNumberIdentifierSupported(true)
                            .build()
                    )
                    startIntentSenderForResult(intent.intentSender, requestCode, null, 0, 0, 0)
                }
            }
        } else {
            hidePhones()
        }
    }

    override fun showCountry(country: CountryInfo?) {
        var flag: Drawable? = null
        // Empty or null codes skip loading, and the flag is hidden.
        country?.code?.takeIf { it.isNotEmpty() }?.let { code ->
            var stream: InputStream? = null
            try {
                // Locale.US keeps lowercasing independent of the device language, e.g. code "RU"
                // opens countries/ru.png. A missing asset or decode failure is caught and logged,
                // and the stream is closed in every case.
                stream = resources.assets.open("countries/${code.toLowerCase(Locale.US)}.png")
                flag = Drawable.createFromResourceStream(resources, TypedValue(), stream, null)
            } catch (e: Throwable) {
                e.printStackTrace()
            } finally {
                stream?.close()
            }
        }
        // A null country, or one with no name, shows the PickCountry prompt.
        countryName.text = country?.name ?: getString(R.string.PickCountry)
        if (flag != null) {
            countryFlag.background = flag
            ViewUtils.show(countryFlag)
        } else {
            ViewUtils.hide(countryFlag)
        }
    }

    override fun showPhoneNumber(text: String) {
        // Shakes the field sideways by a fiftieth of its width, e.g. 10px for a 500px field, with
        // CycleInterpolator(2f) giving two back-and-forth cycles within 450ms.
        etPhone.startAnimation(TranslateAnimation(0f, etPhone.measuredWidth / 50f, 0f, 0f).apply {
            duration = 450
            interpolator = CycleInterpolator(2f)
        })
        // The transition animates only the error's first appearance; updating the text of an error
        // already shown does not animate.
        if (!ViewUtils.isVisible(tvPhoneError)) {
            TransitionManager.beginDelayedTransition(
                clScrollContainer, androidx.transition.AutoTransition().apply {
                    excludeTarget(bNext, true)
                    excludeTarget(bNextLoader, true)
                }
            )
        }
        tvPhoneError.text = text
        ViewUtils.show(tvPhoneError)
    }

    override fun hideSuggestions() {
        ViewUtils.hide(tvCustomLogin)
        ViewUtils.hide(rvCustomLogin)
    }

    /**
     * Re-enables the inputs. If the loader is showing, it shrinks out over 200ms and the continue
     * button is brought back only when that ends, so the two never overlap; otherwise the button
     * is shown at once.
     */
    override fun showPhoneHint() {
        with(countryContainer) {
            isEnabled = true
            isFocusable = true
            isClickable = true
        }
        with(etPhone) {
            isEnabled = true
        }
        if (ViewUtils.isVisible(bNextLoader)) {
            bNextLoader.animate().cancel()
            bNextLoader.animate().scaleX(0f).scaleY(0f).setDuration(200).setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    ViewUtils.invisible(bNextLoader)
                    setContinueEnabled(true)
                }
            }).start()
        } else {
            setContinueEnabled(true)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results with other request codes are ignored here. A cancelled picker, or an OK result
        // with no credential, falls back to focusing the phone field with the keyboard.
        if (requestCode == this.requestCode) {
            if (resultCode == Activity.RESULT_OK) {
                val credential : Credential? = data?.getParcelableExtra(Credential.EXTRA_KEY)
                if (credential != null) {
                    loginPhoneAnalytics.onPhoneHint()
                    presenter.onCredentialRetrieved(credential)
                } else {
                    hidePhones()
                }
            } else {
                hidePhones()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
