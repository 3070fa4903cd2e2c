/*
 * Drives the login phone-entry screen. retrieveCredential reads the screen extras, loads the
 * country list and phone formatter, picks a country, rebuilds the phone with that country's prefix
 * and sets up the view. applyPhone re-derives the country each time a number is submitted and
 * decides whether the continue button is enabled. onCredentialsSaved requests a verification code
 * and routes the server result to the view. The shared user, country and phone fields link these
 * steps, and retrieveCredential must run first, since until then countries is empty and
 * phoneValidator is null.
 */
package com.priravik.priravik.feature.login

import android.content.Context
import android.os.Bundle
import com.google.android.gms.auth.api.credentials.Credential
import com.priravik.base.R
import com.priravik.priravik.analytics.PhoneEvents
import com.priravik.priravik.api.PriravikApi
import com.priravik.priravik.feature.core.Presenter
import com.priravik.priravik.feature.debug.DebugPreferencesProvider
import com.priravik.priravik.feature.phones.PhoneFormatter
import com.priravik.priravik.feature.receivers.NetworkManager
import com.priravik.priravik.interactor.AppSettingsInteractor
import com.priravik.priravik.interactor.AuthInteractor
import com.priravik.priravik.interactor.CityInteractor
import com.priravik.priravik.model.CodeResponse
import com.priravik.priravik.model.CountryInfo
import com.priravik.priravik.model.DefaultCard
import com.priravik.priravik.model.User
import com.priravik.priravik.utils.ApiUrlBuilder
import com.priravik.priravik.utils.AppUtils
import com.priravik.priravik.view.asWeakReference
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.Locale
import java.util.Vector

class LoginPhonePresenterImpl(
        private val context: Context,
        private val serverApi: PriravikApi,
        private val networkManager: NetworkManager,
        private val authInteractor: AuthInteractor,
        private val cityInteractor: CityInteractor,
        private val settingsInteractor: AppSettingsInteractor,
        private val loginPhoneAnalytics: PhoneEvents,
        view: PhoneInputView,
        private val debugSettings: DebugPreferencesProvider?
) : Presenter<PhoneInputView>(view.asWeakReference(), view), SmartLockHandler {

    /**
     * Set only when retrieveCredential gets a country list; while it is null, isPhoneValid returns
     * false for any input.
     */
    private var phoneValidator: PhoneFormatter? = null
    @Volatile
    private var user: User? = null
    @Volatile
    private var country: CountryInfo? = null
    /**
     * Filled only by retrieveCredential; applyPhone searches it in list order, so the first
     * matching entry wins.
     */
    private val countries: MutableList<CountryInfo> = Vector()
    @Volatile
    private var phone: String = ""

    override val countryInfo: CountryInfo?
        get() = country

    /**
     * Elvis binds tighter than ||, so this reads (complete ?: false) || (not incomplete ?: false);
     * with no formatter both sides are false.
     */
    private fun isPhoneValid(phone: String) =
            phoneValidator?.isComplete(phone) ?: false || phoneValidator?.isIncomplete(phone)?.not() ?: false

    private fun applyPhone(phone: String, view: PhoneInputView, buttonEnabled: Boolean) {
        this.phone = phone
        // Prefixes are matched with contains, not startsWith, so a prefix found anywhere in the
        // number counts. Countries matching the current mcc or locale code are tried first, then
        // any country whose prefix appears.
        country = if (phone.isNotEmpty()) {
            val currentMcc = ApiUrlBuilder(context, debugSettings?.getDebugPreferences()).mcc
            val locale = settingsInteractor.settings?.defaultLocale
            val mccCountry = countries.firstOrNull {
                (it.mcc == currentMcc ||
                        it.code == locale?.countryCode) &&
                        it.phoneFormats?.any { it.prefix?.let { phone.contains(it) } ?: false } ?: false
            } ?: countries.firstOrNull { it.phoneFormats?.any { it.prefix?.let { phone.contains(it) } ?: false } ?: false }

            // Keeps the current country when its matching prefix equals the new candidate's, so
            // countries that share a prefix do not replace the one already selected.
            if (mccCountry?.phoneFormats?.firstOrNull { it.prefix?.let { phone.contains(it) } ?: false }?.prefix ==
                    country?.phoneFormats?.firstOrNull { it.prefix?.let { phone.contains(it) } ?: false }?.prefix) {
                country
            } else {
                mccCountry
            }
        } else {
            null
        }
        view.showCountry(country)
        // Without a known country, length alone decides, e.g. an 11-character input such as
        // "+1234567890" passes. Otherwise progress visibility gets the flag instead.
        if (country != null && isPhoneValid(phone) || country == null && phone.length >= 11) {
            view.setContinueEnabled(buttonEnabled)
        } else view.setProgressVisible(buttonEnabled)
    }

    override fun onCredentialsSaved(phone: String, password: String?) {
        // Any exception in the coroutine falls back to the phone hint, and shows the error text
        // only while the network is up.
        val handler = CoroutineExceptionHandler { _, _ ->
            launchOnView(scope) {
                showPhoneHint()
                if (networkManager.isNetworkAvailable())
                    showMessage(getString(R.string.ProgramErrorMsg))
            }
        }
        launch(Dispatchers.Main + handler) {
            runWithView {
                showRetry()
                showLoadingState()
            }

            // wait a bit
            delay(500)

            // The cache lives in the companion, so all presenter instances share it. A null server
            // answer leaves it empty, so the next submit fetches again.
            if (cachedItems.isEmpty()) {
                val defaultCards = serverApi.getSendCodeTypes(user)
                if (defaultCards != null) cachedItems.addAll(defaultCards)
            }

            // One option is used as is; with several, the one flagged default wins, else the
            // first; with none, no key is sent.
            val defaultCard: DefaultCard? = if (cachedItems.size == 1) cachedItems[0] else if (cachedItems.size > 1) {
                cachedItems.find { it.isDefault } ?: cachedItems[0]
            } else null

            loginPhoneAnalytics.onCodeMethod(defaultCard)

            // Only digits are sent, e.g. "+7 (912) 345" becomes "7912345". The last argument tells
            // the server whether more than one delivery option exists.
            val response = serverApi.sendCode(user, phone.filter { it in '0'..'9' }, defaultCard?.key, cachedItems.size > 1)
            if (response != null) {
                runWithView {
                    // These two result codes stop here and never reach showAuthState; every other
                    // code continues to it.
                    when (response.resultCode) {
                        CodeResponse.ResultCode.INCORRECT_PHONE -> {
                            if (!response.message.isNullOrEmpty()) showPhoneNumber(response.message.orEmpty())
                            showPhoneHint()
                            return@runWithView
                        }
                        CodeResponse.ResultCode.SEND_CODE_FAILED -> {
                            if (!response.message.isNullOrEmpty()) showMessage(response.message.orEmpty())
                            showPhoneHint()
                            return@runWithView
                        }
                        else -> {}
                    }
                    showAuthState(user, country, phone, password, defaultCard, cachedItems, response)
                }
            } else {
                // A null response with the network up is reported as a program error; with no
                // network only the hint is shown.
                runWithView {
                    if (networkManager.isNetworkAvailable())
                        showMessage(getString(R.string.ProgramErrorMsg))
                    showPhoneHint()
                }
            }
        }
    }

    override fun onCredentialRetrieved(credential: Credential) {
        launchOnView(scope) {
            // The credential id is used as the phone number and is skipped when null or empty.
            if (!credential.id.isNullOrEmpty()) {
                showPhoneMessage(credential.id.orEmpty(), false)
            }
        }
    }

    override suspend fun retrieveCredential(extras: Bundle?) {
        // All values come from extras and fall back to null, false or an empty string when extras
        // or keys are absent.
        user = extras?.getParcelable("extraUser")
        val first = extras?.getBoolean("extraFirstCountry") ?: false
        country = extras?.getParcelable("extraCountry")
        phone = extras?.getString("extraPhone") ?: ""
        val promoCode = extras?.getString("extraPromoCode") ?: ""
        val isEmptyPhone = phone.isEmpty()

        val currentMcc = ApiUrlBuilder(context, debugSettings?.getDebugPreferences()).mcc
        val locale = settingsInteractor.settings?.defaultLocale

        // When no country list comes back, countries and phoneValidator stay unchanged.
        cityInteractor.getCountriesInfo()?.let {
            countries.addAll(it)
            phoneValidator = cityInteractor.getPhoneFormatter()
        }

        // A country passed in extras is kept; otherwise the mcc match wins, then a
        // case-insensitive locale country code match.
        if (country == null) {
            country = countries.firstOrNull { it.mcc == currentMcc } ?: countries.firstOrNull { it.code?.isNotEmpty() == true && !locale?.countryCode.isNullOrEmpty() && it.code?.toLowerCase(Locale.US) == locale?.countryCode?.toLowerCase(Locale.US) }
        }

        runWithView {
            showCountry(this@LoginPhonePresenterImpl.country)
        }

        // The first-country flag selects the "local" format, otherwise "international"; with
        // neither, the country's first format is used.
        val existingPhoneFormat = this@LoginPhonePresenterImpl.country?.phoneFormats?.firstOrNull { if (first) it.type == "local" else it.type == "international" }
                ?: this@LoginPhonePresenterImpl.country?.phoneFormats?.firstOrNull()
        if (existingPhoneFormat != null) {
            if (phone.isNotEmpty()) {
                // update phone for new country, if need
                val matchingCountry = countries.firstOrNull { country ->
                    country.phoneFormats?.any {
                        it.prefix?.let { prefix -> prefix.isNotEmpty() && phone.contains(prefix) } ?: false
                    } ?: false
                }
                for (format in matchingCountry?.phoneFormats ?: emptyList()) {
                    val phoneFormatPrefix = format.prefix ?: ""
                    if (phoneFormatPrefix.isNotEmpty() && phone.contains(phoneFormatPrefix)) {
                        // A leading "0" drops just one character instead of the prefix length; a
                        // number no longer than the prefix is emptied.
                        phone = if (phone.startsWith("0", true)) {
                            phone.substring(1)
                        } else if (phone.length > phoneFormatPrefix.length) {
                            phone.substring(phoneFormatPrefix.length)
                        } else {
                            ""
                        }
                        break
                    }
                }

                // When the country has no phone format, the phone from extras is left as it was.
                phone = "+" + (existingPhoneFormat.prefix ?: "") + phone
            } else phone = "+" + (existingPhoneFormat.prefix ?: "")
        }

        runWithView {
            if (phoneValidator != null) showPhones(phoneValidator!!)

            showPhoneMessage(phone, false)
        }

        runWithView {
            hideSuggestions()
        }

        // The promo title is shown only when the active card's flag is true; a null card clears
        // the phone instead.
        val settings = authInteractor.activeCard
        runWithView {
            if (settings?.needShowPromoViewInAuth == true) {
                showPhoneTitle(promoCode)
            } else {
                clearPhone()
            }
        }

        // Suggestions appear only when no phone came in the extras and Google Play services are
        // available.
        if (isEmptyPhone && AppUtils.isGooglePlayAvailable(context)) {
            runWithView {
                showSuggestions()
            }
        } else {
            runWithView {
                hidePhones()
            }
        }
    }

    override fun onPhoneSubmitted(view: PhoneInputView, phone: String) {
        applyPhone(phone, view, true)
    }

    /**
     * Holds the code delivery options fetched by onCredentialsSaved and reused by later code
     * requests from any instance.
     */
    companion object {
        // options loaded once and reused by later code requests
        @Volatile
        private var cachedItems = mutableListOf<DefaultCard>()
    }
}
