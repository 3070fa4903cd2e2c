/*
 * Drives the screen where the user enters a one-time code. It takes the user, phone, send-code
 * options and the last server code response from a Bundle, asks the server to resend a code, and
 * reads a four-digit code from an SMS Retriever broadcast. Once four digits are entered it fills
 * the user with phone, code and auth key, and it maps the auth settings held by AuthInteractor to
 * view states. onLoginResult is expected first, since the other methods read the fields it fills.
 * Background work runs on Dispatchers.IO, and the resend countdown comes from the shared
 * resendTimestamp plus this instance's resendTimeout.
 */
package com.priravik.priravik.feature.login

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import com.priravik.base.R
import com.priravik.priravik.api.PriravikApi
import com.priravik.priravik.interactor.AuthInteractor
import com.priravik.priravik.exceptions.AuthException
import com.priravik.priravik.view.asWeakReference
import com.priravik.priravik.feature.receivers.NetworkManager
import com.priravik.priravik.model.CodeResponse
import com.priravik.priravik.model.CountryInfo
import com.priravik.priravik.model.DefaultCard
import com.priravik.priravik.model.User
import com.priravik.priravik.data.config.AppSettings
import com.priravik.priravik.analytics.OrderScreen
import com.priravik.priravik.feature.core.Presenter
import com.priravik.priravik.utils.resolveThemeInt
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import ru.priravik.tools.StringExtension
import java.util.regex.Pattern

class LoginCodePresenterImpl(
    private val context: Context,
    private val serverApi: PriravikApi,
    private val networkManager: NetworkManager,
    private val authInteractor: AuthInteractor,
    private val loginCodeAnalytics: OrderScreen,
    view: AuthView
) : Presenter<AuthView>(view.asWeakReference(), view), LoginView {

    @Volatile
    private var user: User? = null
    @Volatile
    private var country: CountryInfo? = null
    @Volatile
    private var phone = ""
    @Volatile
    private var promoCode: String? = null
    @Volatile
    private var sendCodeType: DefaultCard? = null
    /**
     * This list is not volatile and is only ever appended to. onLoginResult adds the Bundle's list
     * on each call, so two calls with the same extras hold every type twice; the list is offered
     * when the resend countdown has run out.
     */
    private val sendCodeTypes = ArrayList<DefaultCard>()
    @Volatile
    private var codeResponse: CodeResponse? = null
    @Volatile
    private var redirectToActivity = false
    /**
     * Seconds the server asked to wait before the next send; calculateResendTimeLeft combines it
     * with resendTimestamp.
     */
    @Volatile
    private var resendTimeout: Int = 0

    /**
     * Restores state from extras; a null Bundle leaves phone empty and every other field null or
     * false. It then picks one of three view states from codeResponse: too many attempts, a
     * suggestion to call, or a resend countdown started now.
     */
    override fun onLoginResult(view: AuthView, extras: Bundle?) {
        user = extras?.getParcelable("extraUser")
        country = extras?.getParcelable("extraCountry")
        phone = extras?.getString("extraPhone") ?: ""
        promoCode = extras?.getString("extraPromoCode")
        sendCodeType = extras?.getParcelable("extraSendCodeType")
        extras?.getParcelableArrayList<DefaultCard>("extraSendCodeTypes")?.let {
            sendCodeTypes.addAll(it)
        }
        codeResponse = extras?.getParcelable("extraCodeResponse")
        redirectToActivity = extras?.getBoolean("extraRedirectToActivity", false) ?: false
        loginCodeAnalytics.setCountryCode(codeResponse?.resultCode?.ordinal?.toString())
        view.showErrorCode(4)
        view.updateInfo(StringExtension.fromHtml(codeResponse?.message ?: ""))
        if (codeResponse?.resultCode == CodeResponse.ResultCode.TOO_MANY_ATTEMPTS) {
            view.showCountries(null)
            // The second argument is true only when the server explicitly set
            // suggestToCallForOrdering to false; a null codeResponse gives false.
            view.toggleSuggestCallView(true, codeResponse?.suggestToCallForOrdering == false)
        } else {
            if (codeResponse?.suggestToCallForOrdering == true) {
                view.showCountries(null)
                view.toggleSuggestCallView(true)
            } else {
                view.toggleSuggestCallView(false)
                // Restarts the countdown from the moment the screen opens. With nextTryInSeconds =
                // 60, the check below yields 59 or 60, because the few milliseconds already
                // elapsed are truncated away.
                resendTimestamp = System.currentTimeMillis()
                resendTimeout = codeResponse?.nextTryInSeconds ?: 0
                val interval = calculateResendTimeLeft()
                // With no wait (timeout 0 or a missing response) nothing is shown here, unlike the
                // same case in onProfileLoaded, which then offers sendCodeTypes.
                if (interval > 0) {
                    view.showCountries(null)
                    view.showCodeTimer(interval)
                }
            }
        }
    }

    /**
     * Requests a new code over the chosen channel. A null type skips the request and reports an
     * error only when the network is up.
     */
    override fun onProfileLoaded(sendCodeType: DefaultCard?) {
        this.sendCodeType = sendCodeType
        if (this.sendCodeType != null) {
            // Any exception in the request lands in this handler, which resets the input, shows a
            // generic error and re-enables SMS.
            launch(Dispatchers.IO + CoroutineExceptionHandler { _, _ ->
                launchOnView(scope) {
                    it.hideKeyboard()
                    it.clearInput()
                    it.showMessage(getString(R.string.ProgramErrorMsg))
                    it.setSmsEnabled(true)
                }
            }) {
                runWithView {
                    it.hideKeyboard()
                    it.showLoading()
                    it.setSmsEnabled(true)
                }
                loginCodeAnalytics.showOrder(this@LoginCodePresenterImpl.sendCodeType)
                val result = serverApi.sendCode(
                    user = user,
                    phone = phone.filter { it in '0'..'9' },
                    type = this@LoginCodePresenterImpl.sendCodeType?.key,
                    silentPush = false
                )
                // A reply restarts the countdown and replaces codeResponse, so later calls to
                // onRetry, onPhoneChanged and onException read this newest reply.
                if (result != null) {
                    resendTimestamp = System.currentTimeMillis()
                    resendTimeout = result.nextTryInSeconds ?: 0
                    codeResponse = result
                    runWithView {
                        it.clearInput()
                        it.updateInfo(StringExtension.fromHtml(codeResponse?.message ?: ""))
                        if (codeResponse?.suggestToCallForOrdering == true) {
                            it.showCountries(null)
                            it.toggleSuggestCallView(true)
                        } else {
                            val interval = calculateResendTimeLeft()
                            // An interval of 0 means the wait is over, so the stored send-code
                            // options are offered at once.
                            if (interval == 0) {
                                it.showCountries(sendCodeTypes)
                            } else {
                                it.showCountries(null)
                                it.showCodeTimer(interval)
                            }
                        }
                    }
                } else {
                    // A null reply while the network is down clears the input without showing a
                    // message.
                    runWithView {
                        it.clearInput()
                        if (networkManager.isNetworkAvailable()) {
                            it.showMessage(getString(R.string.ProgramErrorMsg))
                        }
                    }
                }
            }
        } else {
            launchOnView(scope) {
                if (networkManager.isNetworkAvailable()) {
                    it.showMessage(getString(R.string.ProgramErrorMsg))
                }
            }
        }
    }

    /**
     * Chooses the next view step after login from the active card; with no card the method does
     * nothing. Required profile fields take priority over redirectToActivity.
     */
    override fun onLoginError() {
        authInteractor.activeCard?.let { settings ->
            launchOnView(scope) { view ->
                when {
                    !settings.profileRequiredFields.isNullOrEmpty() -> {
                        view.clearInput()
                        view.showProfileFields(settings.profileRequiredFields)
                    }
                    redirectToActivity -> {
                        if (settings.openSearchSourcePoint) {
                            view.showPreviousAddress(settings.suggestedLocation)
                        } else {
                            view.showKeyboard()
                        }
                    }
                    else -> {
                        view.hideContinueButton()
                    }
                }
            }
        }
    }

    /**
     * Opens the dialer with the call-center number. A null number reports an error, while an empty
     * string does nothing at all.
     */
    override fun onCodeRequested() {
        val number = authInteractor.activeCard?.callCenterNumber
        if (number != null) {
            launchOnView(scope) { view ->
                try {
                    if (number.isNotEmpty()) {
                        val call = Intent(Intent.ACTION_DIAL, Uri.parse(String.format("tel:%s", number)))
                        // context is a plain Context, not necessarily an Activity, and starting an
                        // activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
                        call.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        context.startActivity(call)
                    }
                } catch (ex: Throwable) {
                    // Covers failures such as no installed app handling ACTION_DIAL.
                    view.showMessage(getString(R.string.ProgramErrorMsg))
                }
            }
        } else {
            launchOnView(scope) {
                it.showMessage(getString(R.string.ProgramErrorMsg))
            }
        }
    }

    /**
     * Acts on the auth outcome stored in activeCard. Missing settings report an error, and a
     * failed outcome is forwarded to onException as an AuthException. Success optionally activates
     * the promo code before continuing through onLoginError.
     */
    override fun onCodeVerified() {
        val settings = authInteractor.activeCard
        if (settings == null) {
            loginCodeAnalytics.showText("?")
            launchOnView(scope) {
                it.clearInput()
                it.showMessage(getString(R.string.ProgramErrorMsg))
            }
        } else if (settings.success) {
            loginCodeAnalytics.hideKeyboard()
            // A null or blank promo code skips activation and goes straight to onLoginError.
            promoCode?.let { localPromoCode ->
                if (localPromoCode.isBlank().not()) {
                    launch(Dispatchers.IO + CoroutineExceptionHandler { _, _ ->
                        launchOnView(scope) {
                            it.clearInput()
                            it.showMessage(getString(R.string.ProgramErrorMsg))
                        }
                    }) {
                        val info = authInteractor.activatePromo(localPromoCode)
                        // The dialog receives info even when it is null; the next step depends on
                        // whether info carries a non-blank message.
                        launchOnView(scope) { view ->
                            view.showCountryDialog(info)
                        }
                        if (info?.message.isNullOrBlank().not()) {
                            launchOnView(scope) {
                                it.clearInput()
                                it.showCountryName(info?.message)
                            }
                        } else {
                            onLoginError()
                        }
                    }
                } else {
                    onLoginError()
                }
            } ?: onLoginError()
        } else {
            onException(AuthException(details = settings))
        }
    }

    /**
     * Handles SMS Retriever broadcasts; any other action or a non-success status is ignored.
     */
    override fun onIntentReceived(intent: Intent?) {
        when (intent?.action) {
            SmsRetriever.SMS_RETRIEVED_ACTION -> {
                try {
                    val status = intent?.extras?.get(SmsRetriever.EXTRA_STATUS) as? Status
                    if (status?.statusCode == CommonStatusCodes.SUCCESS) {
                        val smsMessage = intent?.extras?.get(SmsRetriever.EXTRA_SMS_MESSAGE) as? String
                        // the code is a standalone group of four digits surrounded by whitespace
                        val matcher = Pattern.compile("\\s([0-9]{4})\\s").matcher(smsMessage ?: "")
                        // Only the first match is used, and the group needs whitespace on both
                        // sides. A message ending in "code 1234" with no trailing space therefore
                        // yields an empty code, and nothing is passed to the view.
                        val code = if (matcher.find()) matcher.group(1) else ""
                        if (!code.isNullOrEmpty()) {
                            launchOnView(scope) { view ->
                                view.showCodeError(code)
                            }
                        }
                    }
                } catch (ex: Throwable) {
                    // a malformed SMS broadcast is ignored
                }
            }
        }
    }

    /**
     * When the view reports its code as not valid, hands back the stored country and phone that
     * onLoginResult set.
     */
    override fun onCodeExpired() {
        launchOnView(scope) { view ->
            if (view.isCodeValid.not()) {
                view.showCountryCode(this@LoginCodePresenterImpl.country, this@LoginCodePresenterImpl.phone)
            }
        }
    }

    /**
     * Shows the resend options again. Unless the server suggests calling, the info text is the
     * last server message followed by a smaller hint in the theme's secondary text color.
     */
    override fun onRetry() {
        launchOnView(scope) { view ->
            view.showCallButton()
            if (codeResponse?.suggestToCallForOrdering == true) {
                view.updateInfo(StringExtension.fromHtml(codeResponse?.message ?: ""))
                view.showCountries(null)
                view.toggleSuggestCallView(true)
            } else {
                val message = StringBuilder()
                codeResponse?.message?.let {
                    message.append(it)
                    // toHexString writes all four ARGB bytes, so an opaque color becomes eight hex
                    // digits; Color.BLACK, for example, gives ff000000.
                    context.resolveThemeInt(R.attr.DarkSecondaryTextColor, Color.BLACK).also { color ->
                        message
                            .append("<br/><br/>")
                            .append("<small>")
                            .append("<font color=\"#")
                            .append(Integer.toHexString(color))
                            .append("\">")
                            .append(getString(R.string.CheckPhoneNumber))
                            .append("</font>")
                            .append("</small>")
                    }
                }
                // With no server message the builder stays empty and an empty text is shown.
                view.updateInfo(StringExtension.fromHtml(message.toString()), true)
                view.toggleSuggestCallView(false)
                view.showCountries(sendCodeTypes)
            }
        }
    }

    /**
     * Reacts to each change of the entered code. Exactly four characters starts verification;
     * anything else resets the input.
     */
    override fun onPhoneChanged(code: String) {
        if (code.length == 4) {
            launch(Dispatchers.IO + CoroutineExceptionHandler { _, _ ->
                launchOnView(scope) {
                    it.hideKeyboard()
                    it.clearInput()
                    it.showMessage(getString(R.string.ProgramErrorMsg))
                }
            }) {
                runWithView { view ->
                    view.showSuggestCall()
                    view.showLoading(getString(R.string.authorization))
                    // Half-second pause while the loading state is visible, before the user is
                    // assembled.
                    delay(500)
                    // Uses the user from the Bundle when present, otherwise the current session,
                    // and sets the fields on that same object instead of making a copy.
                    val checkUser = user
                        ?: authInteractor.currentSession
                    checkUser.phone = phone.filter { it in '0'..'9' }
                    checkUser.code = code
                    // The auth key comes from the latest code response, so a successful resend in
                    // onProfileLoaded changes which key is attached.
                    checkUser.authKey = codeResponse?.authKey
                    runWithView {
                        it.showUser(checkUser)
                    }
                }
            }
        } else {
            if (code.isNotEmpty()) {
                launchOnView(scope) {
                    // Input longer than four characters also closes the keyboard; shorter
                    // non-empty input only resets.
                    if (code.length > 4) {
                        it.hideKeyboard()
                    }
                    it.setSmsEnabled(true)
                    it.clearInput()
                }
            } else {
                launchOnView(scope) {
                    it.clearInput()
                }
            }
        }
    }

    /**
     * Only AuthException is handled; any other exception, or null, is ignored. A wrong or outdated
     * code lets the user try again, using the same resend logic as onLoginResult. Every other
     * non-success result switches the screen to the call suggestion with SMS disabled.
     */
    override fun onException(ex: Exception?) {
        if (ex is AuthException) {
            val settings = ex.details
            loginCodeAnalytics.showText(settings?.authCode?.name ?: "?")
            launchOnView(scope) { view ->
                view.clearInput()
                when (settings?.authCode) {
                    AppSettings.AuthCodeResult.INCORRECT_CODE, AppSettings.AuthCodeResult.OUTDATED_CODE -> {
                        view.showContinueButton()
                        view.showPhoneError(settings?.message ?: getString(R.string.error))
                        if (codeResponse?.resultCode == CodeResponse.ResultCode.TOO_MANY_ATTEMPTS) {
                            view.updateInfo(StringExtension.fromHtml(codeResponse?.message ?: ""))
                            view.showCountries(null)
                            // Unlike onLoginResult, the second argument is always true here.
                            view.toggleSuggestCallView(true, true)
                        } else {
                            if (codeResponse?.suggestToCallForOrdering == true) {
                                view.updateInfo(StringExtension.fromHtml(codeResponse?.message ?: ""))
                                view.showCountries(null)
                                view.toggleSuggestCallView(true)
                            } else {
                                view.toggleSuggestCallView(false)
                                val interval = calculateResendTimeLeft()
                                if (interval == 0) {
                                    view.showCountries(sendCodeTypes)
                                } else {
                                    view.showCountries(null)
                                    view.showCodeTimer(interval)
                                }
                            }
                        }
                    }
                    else -> {
                        // A settings object whose authCode is null also counts as not SUCCESS and
                        // takes this branch.
                        settings?.let {
                            if(it.authCode != AppSettings.AuthCodeResult.SUCCESS) {
                                view.setSmsEnabled(false)
                                view.showCallButton()
                                view.updateInfo(StringExtension.fromHtml(it.message ?: ""))
                                view.showCountries(null)
                                view.toggleSuggestCallView(true)
                                return@launchOnView
                            }
                        }
                        // Reached only when settings is null or authCode is SUCCESS.
                        view.showContinueButton()
                        view.showPhoneError(getString(R.string.error))
                    }
                }
            }
        }
    }

    /**
     * Whole seconds left before a resend may be requested, never negative. Example: a code sent
     * 10.5 s ago with a 60 s timeout gives (60000 - 10500) / 1000 = 49, since Long division
     * truncates. Once the deadline has passed, the result is 0.
     */
    private fun calculateResendTimeLeft(): Int = ((resendTimestamp + resendTimeout * 1000L - System.currentTimeMillis()) / 1000)
        .let { if (it > 0) it.toInt() else 0 }

    companion object {
        /**
         * Kept in the companion, so it is shared by every instance in the process and outlives any
         * single presenter, while resendTimeout belongs to each instance.
         */
        private var resendTimestamp: Long = 0
    }
}
