/*
 * Loads and caches the app settings, chooses the app locale (installing its language split when
 * needed) and sends the push token to the server. loadSettings fills cachedSettings under a mutex,
 * from the server when forced or from local storage otherwise. If no locale is saved yet, it tries
 * the settings' default locale through loadLanguagePackIfNeeded and falls back to matching the
 * system locale with findLanguage. Every read of settings applies debug field overrides to the
 * cached object, and notificationSettings, pendingTokens and findLanguage all read through that
 * getter. resetSettings empties the cache so that the next loadSettings reloads.
 */
package com.priravik.priravik.interactor

import android.content.Context
import android.os.Build
import androidx.core.app.NotificationManagerCompat
import com.google.android.play.core.splitinstall.SplitInstallRequest
import com.google.android.play.core.splitinstall.SplitInstallSessionState
import com.google.android.play.core.splitinstall.SplitInstallManagerFactory
import com.google.android.play.core.splitinstall.SplitInstallStateUpdatedListener
import com.google.android.play.core.splitinstall.model.SplitInstallSessionStatus
import com.priravik.priravik.api.PriravikApi
import com.priravik.priravik.debugsettings.Locale
import com.priravik.priravik.debugsettings.Settings
import com.priravik.priravik.debugsettings.SuggestAddressParams
import com.priravik.priravik.feature.debug.DebugPreferencesProvider
import com.priravik.priravik.feature.debug.FieldOverrides
import com.priravik.priravik.prefs.Prefs
import com.priravik.priravik.repository.LocalDataSource
import com.priravik.priravik.utils.AppRuntime
import com.priravik.priravik.utils.LocaleSettings
import com.priravik.priravik.view.TokenRequester
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

class SettingsInteractorImpl(
        private val context: Context,
        private val debugManagerWrapper: DebugPreferencesProvider,
        private val serverApi: PriravikApi,
        private val localDataSource: LocalDataSource,
        private val prefs: Prefs,
        private val pushManager: TokenRequester
) : AppSettingsInteractor {

    /**
     * Written only by loadSettings while null and cleared by resetSettings; the settings getter
     * reads it without taking the mutex.
     */
    private var cachedSettings: Settings? = null
    /**
     * Holds the latest push-token send so that a newer sendToken call can cancel it.
     */
    private var sendTokenJob: Job? = null
    /**
     * Serializes loadSettings so that concurrent callers share one load instead of each fetching.
     */
    private val mutex = Mutex()

    /**
     * Returns one name per locale from notificationSettings, in the same order.
     */
    override val pendingTokens: List<String>
        get() {
            return ArrayList<String>().also { result ->
                for (item in notificationSettings) {
                    result.add(item.name)
                }
            }
        }

    override val notificationSettings: List<Locale>
        get() {
            // A null or empty locale list from the settings falls back to the full
            // Locale.all list.
            return settings?.locales.takeUnless { it.isNullOrEmpty() } ?: Locale.all
        }

    /**
     * Prints failures from the GlobalScope token job instead of letting them surface as uncaught
     * exceptions.
     */
    private class SettingsErrorHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            exception.printStackTrace()
        }
    }

    override suspend fun loadSettings(force: Boolean): Settings? {
        return withContext(Dispatchers.IO) {
            mutex.withLock {
                // Loading happens only on an empty cache, so force has no effect once settings are
                // cached; call resetSettings first to refetch.
                if (cachedSettings == null) {
                    // A null result from either source leads to a local read, while a server
                    // result is saved locally before it is cached.
                    val loaded = if (force) serverApi.getSettings() else localDataSource.getRideStatus()
                    cachedSettings = if (loaded == null) {
                        localDataSource.getRideStatus()
                    } else {
                        localDataSource.saveOrderState(loaded)
                        loaded
                    }
                }
                // A locale is chosen only on first use, when none has been saved yet.
                if (LocaleSettings.getInstance().savedLocale == null) {
                    val defaultLocale = defaultLanguage
                    if (defaultLocale == null) {
                        updateLocale()
                    } else {
                        // A result of -1 falls back to the system locale, and 0 (already
                        // installed) or 1 (just installed) saves the default locale; for example,
                        // a default of Locale.RUSSIAN always gives 0 and is saved.
                        val result: Int = loadLanguagePackIfNeeded(defaultLocale)
                        if (result == -1) {
                            updateLocale()
                        } else if (result == 0 || result == 1) {
                            updateSetting(defaultLocale)
                        }
                    }
                }
                // Returning through the getter applies debug overrides to the result.
                return@withLock settings
            }
        }
    }

    /**
     * Clears the cache without the mutex, so a load in progress can still store its result
     * afterwards.
     */
    override fun resetSettings() {
        cachedSettings = null
    }

    override suspend fun sendPushToken(token: String?, force: Boolean) {
        return withContext(Dispatchers.IO) {
            // A non-blank token is sent directly; otherwise pushManager is asked for one, and its
            // callback supplies the token, user status and extra value.
            if (!token.isNullOrBlank()) {
                sendToken(token, null, null)
            } else {
                pushManager.requestToken(context, force) { tokenValue, userStatus, extra -> sendToken(tokenValue, userStatus, extra) }
            }
        }
    }

    override val settings: Settings?
        get() {
            // Debug overrides from the current debug preferences are reapplied to the cached
            // object on each read, before it is returned.
            FieldOverrides.applyOverrides(cachedSettings, Settings::class.java, debugManagerWrapper.getDebugPreferences()?.getSettingsFields())
            return cachedSettings
        }

    override val settingsState: SuggestAddressParams?
        get() = settings?.suggestAddressParams

    override fun updateSetting(locale: Locale) {
        LocaleSettings.getInstance().saveLocale(locale)
    }

    private fun updateLocale() {
        // With no system locale available, nothing is saved and the saved locale stays null.
        val appLocale = LocaleSettings.getInstance().systemLocale
        if (appLocale != null) {
            updateSetting(findLanguage(appLocale.language, appLocale.country))
        }
    }

    private fun sendToken(tokenValue: String?, userStatus: String?, extra: String?) {
        // Cancelling the previous job means that a call arriving within the 5-second delay
        // replaces the earlier send.
        sendTokenJob?.cancel()
        sendTokenJob = GlobalScope.launch(Dispatchers.IO + SettingsErrorHandler()) {
            if (!tokenValue.isNullOrBlank()) {
                // The token is stored before the delay, so a cancelled send still leaves the
                // newest non-blank token in prefs.
                prefs.pushToken = tokenValue
            }
            delay(5000)
            var status = userStatus
            // Disabled notifications override whatever status the caller passed with
            // "USERBLOCKED".
            if (!NotificationManagerCompat.from(context).areNotificationsEnabled()) {
                status = "USERBLOCKED"
            }
            serverApi.sendPushToken(
                    tokenValue,
                    AppRuntime.getAdvertisingId(),
                    AppRuntime.getAppsFlyerUid(),
                    status,
                    extra
            )
        }
    }

    /**
     * An exact language-and-country match wins and ends the search. Otherwise the first locale
     * with the same language is kept. With no language match, the settings default is used, then
     * Locale.default. For example, "en" with country "GB" takes an en-GB entry when one
     * exists, and otherwise the first "en" entry.
     */
    fun findLanguage(language: String, country: String?): Locale {
        var result = Locale.default
        for (l in notificationSettings) {
            if (l.languageCode != language) continue
            if (!country.isNullOrEmpty() && l.countryCode == country) {
                result = l
                break
            }
            // Only the first language-only match is kept; later ones with the same language are
            // skipped unless their country matches exactly.
            if (result == Locale.default) {
                result = l
            }
        }
        // Reached when no locale shares the language, for example "de" against a list without any
        // "de" entry.
        if (result == Locale.default) {
            result = defaultLanguage ?: Locale.default
        }
        return result
    }

    val defaultLanguage: Locale?
        get() = settings?.defaultLocale

    // Returns 0 if no install is needed, 1 once the language split is installed, -1 on failure or cancellation.
    private suspend fun loadLanguagePackIfNeeded(locale: Locale): Int {
        return withContext(Dispatchers.IO) {
            // Each path resumes at most once through runCatching, so an extra resume (such as the
            // failure listener and a FAILED state both firing) is swallowed rather than thrown.
            suspendCoroutine { continuation ->
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    val splitInstallManager = SplitInstallManagerFactory.create(context)
                    // Locale.RUSSIAN counts as installed whatever the split manager reports, so it
                    // never triggers a download.
                    val installed = splitInstallManager.installedLanguages.contains(locale.languageCode) || locale == Locale.RUSSIAN
                    if (!installed) {
                        val request = SplitInstallRequest.newBuilder()
                                .addLanguage(java.util.Locale.forLanguageTag(locale.languageCode))
                                .build()
                        splitInstallManager.registerListener(object : SplitInstallStateUpdatedListener {
                            override fun onStateUpdate(state: SplitInstallSessionState) {
                                // The listener unregisters itself before resuming, so later
                                // session updates do not reach this continuation.
                                if (state.status() == SplitInstallSessionStatus.INSTALLED) {
                                    splitInstallManager.unregisterListener(this)
                                    runCatching { continuation.resume(1) }
                                }
                                if (state.status() == SplitInstallSessionStatus.CANCELED || state.status() == SplitInstallSessionStatus.FAILED) {
                                    splitInstallManager.unregisterListener(this)
                                    runCatching { continuation.resume(-1) }
                                }
                            }
                        })
                        splitInstallManager.startInstall(request)
                                .addOnFailureListener { runCatching { continuation.resume(-1) } }
                    } else {
                        runCatching { continuation.resume(0) }
                    }
                } else {
                    runCatching { continuation.resume(0) }
                }
            }
        }
    }
}
