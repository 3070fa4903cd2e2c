/*
 * Runs the app's authorization handshake and keeps registered ProfileView listeners informed of
 * its outcome. authorize starts at most one session coroutine at a time. That coroutine calls
 * serverApi.hello, stores the returned settings through handleHello, refreshes the cached city
 * lists and profile, and finally notifies listeners of success or error. City changes go through
 * suggestChangeCity, which stores a pending cityId, and fetchAuthStatus, which resolves the new
 * location and re-runs authorize with the "city" locale. Mutable state is shared across
 * coroutines: the listener set is guarded by synchronizing on itself, and the loaded flag, account
 * snapshot, pending city, last error and update flag are read and written from several launches.
 */
package com.priravik.priravik.interactor

import android.content.Context
import android.net.Uri
import com.priravik.priravik.PriravikApplication
import com.priravik.priravik.analytics2.OrderIdTracker
import com.priravik.priravik.api.PriravikApi
import com.priravik.priravik.api.WebSocketService
import com.priravik.priravik.api.hosts.HostListener
import com.priravik.priravik.api.hosts.HostManager
import com.priravik.priravik.cache.PictureCache
import com.priravik.priravik.cache.PictureViewController
import com.priravik.priravik.exceptions.AuthException
import com.priravik.priravik.exceptions.RestartAppException
import com.priravik.priravik.feature.main.favorites.FavoritesStore
import com.priravik.priravik.model.City
import com.priravik.priravik.model.User
import com.priravik.priravik.data.config.AppSettings
import com.priravik.priravik.repository.TripsLocalStore
import com.priravik.priravik.repository.UserDataRepository
import com.priravik.priravik.utils.AppRuntime
import com.priravik.priravik.utils.NotificationCenter
import com.priravik.priravik.locationcenter.LocationCenterApi
import com.priravik.priravik.prefs.Prefs
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

class AuthInteractorImpl(private val context: Context,
                         private val serverApi: PriravikApi,
                         private val hostManager: HostManager,
                         private val tripsRepository: TripsLocalStore,
                         private val authDataRepository: UserDataRepository,
                         private val userPreferencesCache: PictureViewController,
                         private val webSocketService: WebSocketService,
                         private val prefs: Prefs,
                         private val pictureCache: PictureCache,
                         private val feedbackInteractor: FeedbackInteractor,
                         private val settingsInteractor: AppSettingsInteractor,
                         private val profileInteractor: PaymentInfoSource,
                         private val analyticsFilter: OrderIdTracker,
                         private val locationCenter: LocationCenterApi,
                         private val notificationCenter: NotificationCenter,
                         private val favoritesInteractor: FavoritesInteractor,
                         private val shortcutsCreator: FavoritesStore,
                         private val tariffsInteractor: TariffsInteractor,
                         private val paymentsInteractor: PaymentMethodsInteractor) : AuthInteractor {
    /**
     * Falls back to 0 when the cache state or its location is null.
     */
    override fun getCityId(): Int = userPreferencesCache.state?.location?.cityId ?: 0

    /**
     * Every access in this class synchronizes on this set, because coroutines on other threads
     * iterate it while views add and remove themselves; adding the same listener twice keeps one
     * entry.
     */
    private val listeners = mutableSetOf<ProfileView>()

    /**
     * Reset to false whenever a new session starts and set back to true on every exit path of
     * handleHello; it gates the first-run work in authorizeAccount and whether applyAuthState must
     * load settings before running its task.
     */
    private var loaded: Boolean = false
    /**
     * Snapshot taken by fetchAuthStatus before the location is replaced; handleHello uses it to
     * detect a city change and as a fallback account, then clears it, as does sendAuthCode when
     * asked.
     */
    private var currentAccount: User? = null
    /**
     * Kept so authorize can hand back the running job instead of starting a second one.
     */
    private var sessionJob: Job? = null

    /**
     * Set by handleHello when settings carry both a message and an update URL; only clearAuth
     * resets it; AuthObserverTask reads it.
     */
    private var updateRequired = false
    /**
     * Pending target city: written by suggestChangeCity or from the server's suggested city,
     * cleared by resetAuth.
     */
    private var cityId: Int? = null
    /**
     * Error last reported to listeners; authorizeAccount passes it to the next hello call and then
     * clears it, so it is sent once.
     */
    private var lastError: Exception? = null

    /**
     * True only when the payments interactor returns a non-null method.
     */
    override fun isAuthorized(): Boolean = paymentsInteractor.getPaymentMethodById() != null

    override fun handleAuthUri(action: String, uri: Uri?) {
        synchronized(listeners) {
            listeners.forEach {
                it.showPhoto(action, uri)
            }
        }
    }

    override val activeCard: AppSettings?
        get() = authDataRepository.getCurrentLocation()

    /**
     * Clears only the pending city; the stored account and settings are untouched.
     */
    override fun resetAuth() {
        cityId = null
    }

    override fun hasCachedAuth(): Boolean {
        return authDataRepository.isLoggedIn()
    }

    override suspend fun activatePromo(token: String) = serverApi.activatePromo(token)

    /**
     * Dropping the snapshot here makes handleHello fall back to the repository user rather than a
     * stale copy.
     */
    override suspend fun sendAuthCode(clearAccount: Boolean, force: Boolean) {
        authDataRepository.updateFlags(clearAccount, force)
        if (clearAccount) {
            currentAccount = null
        }
    }

    /**
     * The copy keeps the old location because account.location is reassigned below, not mutated.
     * An explicit cityId wins, using the fetched location, else the snapshot's, else a default.
     * Without one, the pending city is used; for example, with pending 5 and fetchUser(5)
     * returning null, the location becomes Location(cityId = 5). With no pending city either, the
     * snapshot's location is used.
     */
    override suspend fun fetchAuthStatus(cityId: Int?): Job? {
        val account = authDataRepository.user
        // Копия аккаунта до смены города
        currentAccount = account.copy()
        // The host listener gets both the current and the target city, looked up in the cached
        // city list, before the host is cleared.
        val hostConfig = HostListener()
        hostConfig.setCurrentCity(CityInteractor.findCityById(authDataRepository.getCachedOrders(), currentAccount?.location?.cityId))
        hostConfig.setTargetCity(CityInteractor.findCityById(authDataRepository.getCachedOrders(), cityId ?: this.cityId))
        hostManager.setListener(hostConfig)
        hostManager.clearHost()
        val pendingCityId = this.cityId
        if (cityId == null) {
            if (pendingCityId != null) {
                account.location = authDataRepository.fetchUser(pendingCityId)
                        ?: User.Location(cityId = pendingCityId)
            } else {
                account.location = currentAccount?.location ?: User.Location()
            }
        } else {
            account.location = authDataRepository.fetchUser(cityId)
                    ?: currentAccount?.location
                    ?: User.Location()
        }
        // The "city" locale makes handleHello drop the pending city and clear user data.
        return authorize(account, "city")
    }

    /**
     * Only records the pending city and informs listeners; the switch itself happens when
     * fetchAuthStatus is called.
     */
    override suspend fun suggestChangeCity(city: City, poll: Boolean) {
        cityId = city.cityId
        synchronized(listeners) {
            listeners.iterator().let {
                while (it.hasNext())
                    it.next().onProfileLoaded(city, poll)
            }
        }
    }

    /**
     * If a session job is still active, that job is returned and the given account and locale are
     * ignored. Otherwise loaded is reset, a null account falls back to the repository user, and
     * the launch carries an ExceptionHandler so an uncaught failure reaches listeners through
     * notifyListeners.
     */
    override suspend fun authorize(account: User?, locale: String): Job? {
        val job = sessionJob
        if (job == null || !job.isActive) {
            loaded = false
            val user = account ?: authDataRepository.user
            sessionJob = GlobalScope.launch(ExceptionHandler(this, user), block = {
                authorizeAccount(user, locale)
            })
            return sessionJob
        }
        return job
    }

    /**
     * False when no settings are stored.
     */
    override fun isPhoneVerified(): Boolean {
        return activeCard?.changeCity ?: false
    }

    /**
     * True only for a non-zero suggested city that differs from the user's city; for example,
     * suggested 7 with user city 3 gives true, while no suggestion becomes 0 and gives false.
     */
    override val isLoggedIn: Boolean
        get() = activeCard.run {
            val responseCityId = this?.suggestedCity ?: 0
            responseCityId != 0 && responseCityId != authDataRepository.user.location.cityId
        }

    /**
     * Returns the pending city id, or 0 when none is set.
     */
    override val authAttempts: Int
        get() = cityId ?: 0

    /**
     * Before the first load completes, the task runs only after settings are loaded and the stored
     * settings are re-applied without an account, so no socket is opened. Failures inside
     * runCatching and uncaught ones caught by RestartAppHandler both surface as
     * RestartAppException. Once loaded, the task runs at once on the caller's thread.
     */
    override fun applyAuthState(listener: ProfileView, isPeriodicReload: Boolean) {
        synchronized(listeners) {
            listeners.add(listener)
        }
        if (isPeriodicReload) {
            val runnable = AuthObserverTask(this, listener)
            if (!loaded) {
                GlobalScope.launch(Dispatchers.IO + RestartAppHandler(listener), block = {
                    runCatching {
                        settingsInteractor.loadSettings(false)
                        handleHello(key = activeCard)
                        runnable.run()
                    }.onFailure {
                        listener.showError(RestartAppException())
                    }
                })
            } else {
                runnable.run()
            }
        }
    }

    override fun setAuthState(listener: ProfileView) {
        synchronized(listeners) {
            listeners.remove(listener)
        }
    }

    override fun setCurrentSession(account: User?) {
        authDataRepository.setUser(account)
    }

    override val currentSession: User
        get() = authDataRepository.user

    /**
     * The socket is closed before hello and reopened only in handleHello. Settings are captured as
     * previous before resetSettings so they can be restored if the server reply is unusable.
     */
    private suspend fun authorizeAccount(account: User, locale: String) {
        // Every locale except "auto" resets both change markers to -1.
        if ("auto" != locale) {
            prefs.lastTripsChanges = -1L
            prefs.lastFavoritesChanges = -1L
        }
        webSocketService.closeConnection()
        val previous = activeCard
        settingsInteractor.resetSettings()
        val key = serverApi.hello(account, locale, lastError)

        lastError = null

        // Cache resets, city list checks and the profile fetch run only while this session has not
        // yet been marked loaded.
        if (!loaded) {
            if ("locale" == locale || "manual" == locale) {
                authDataRepository.clearOrdersCache()
            }
            feedbackInteractor.clearTickets()

            // New settings are used if the server succeeded or nothing was stored before. For
            // example, a failed reply with previous settings present re-saves previous, for the
            // snapshot or the current session user.
            if (key != null && (key.success || previous == null)) {
                handleHello(account, locale, key)
            } else {
                handleHello(currentAccount ?: currentSession, locale, previous)
            }

            // If the session's city is missing from a non-empty cached list, the list and
            // countries are reloaded and the location refreshed. An empty list is simply loaded.
            val cities = authDataRepository.getCachedOrders()
            if (!cities.isNullOrEmpty()) {
                // Город аккаунта не найден в списке - перезагружаем города
                if (CityInteractor.findCityById(authDataRepository.getCachedOrders(), currentSession.location.cityId) == null) {
                    authDataRepository.clearOrdersCache()
                    authDataRepository.getOrders()
                    authDataRepository.getCountries(true)
                    authDataRepository.fetchUser(currentSession.location.cityId)?.let {
                        currentSession.location = it
                    }
                }
            } else {
                authDataRepository.getOrders()
                authDataRepository.getCountries(true)
            }
            profileInteractor.fetchProfile()
        }

        // Listeners are notified at once for the "city" locale, a set city (not -1) or no
        // suggestion. For example, with city -1 and suggested 12 present in the list, notification
        // waits for a city switch. The switch is hooked to this job's completion, so when
        // fetchAuthStatus calls authorize this job is no longer active and a new session starts.
        // Listeners are notified here only if that launch throws.
        val cityInfo = currentSession.location
        val settingsCityId = activeCard?.suggestedCity ?: 0
        if ("city" == locale || cityInfo.cityId != -1 || settingsCityId == 0) {
            notifyListeners(account, key, null)
        } else if (CityInteractor.findCityById(authDataRepository.getCachedOrders(), settingsCityId) != null) {
            // Город из ответа сервера известен - меняем город после завершения авторизации
            sessionJob?.invokeOnCompletion {
                GlobalScope.launch(CoroutineExceptionHandler { _, _ ->
                    notifyListeners(account, key, null)
                }) {
                    fetchAuthStatus(settingsCityId)
                }
            }
        } else {
            notifyListeners(account, key, null)
        }

        // Runs only when the repository reports a stored login.
        if (hasCachedAuth()) {
            notificationCenter.cancelNotification(context, 72611657)
        }
    }

    /**
     * Saves whatever settings it is given, even null, and publishes them to AppRuntime. A missing
     * or unsuccessful config marks loaded and returns early, skipping user update, socket,
     * tariffs, payments and shortcuts.
     */
    private suspend fun handleHello(account: User? = null, locale: String? = null, key: AppSettings?) {
        withContext(Dispatchers.IO) {
            authDataRepository.saveAppSettings(key)
            AppRuntime.setSession(authDataRepository.getCurrentLocation())

            val config = authDataRepository.getCurrentLocation() ?: run {
                loaded = true
                return@withContext
            }
            analyticsFilter.setOrder(config)

            if (!config.success) {
                loaded = true
                return@withContext
            }
            val user = (account ?: authDataRepository.user).also {
                // The place id is taken from the config only when the user has none (-1) and the
                // config supplies one.
                if (it.location.placeId == -1 && config.placeId != null) {
                    it.location.placeId = config.placeId
                }
                applyAuthResponse(it, config)
            }
            settingsInteractor.loadSettings(force = true)

            // A logo URL is stored and downloaded unless already cached; without one the stored
            // value becomes empty.
            if (!config.customSplashSettings?.logoUrl.isNullOrEmpty()) {
                val url = config.customSplashSettings?.logoUrl.orEmpty()
                prefs.customSplash = url
                if (pictureCache.hasPicture(url).not()) {
                    pictureCache.downloadPicture(url)
                }
            } else {
                prefs.customSplash = ""
            }

            when {
                "city" == locale -> {
                    // In the "city" branch, trips are cleared only when both accounts exist and
                    // their city ids differ, while user data is always cleared. Other locales
                    // store the server's suggested city as the pending one.
                    resetAuth()
                    if (account != null && currentAccount != null) {
                        val code = account.location.cityId
                        if (code != currentAccount?.location?.cityId) {
                            tripsRepository.clearTrips()
                        }
                    }
                    authDataRepository.clearUserData()
                }
                else -> cityId = config.suggestedCity
            }

            // The socket is connected only when an account was passed in explicitly. The session
            // key is the phone, and the socket is left closed without one.
            if (account != null) {
                config.socketToolkit?.let { toolkit ->
                    user.phone?.let { phone ->
                        webSocketService.createConnection(toolkit, phone, false)
                    }
                }
            }

            // Needs both fields; this method never sets the flag back to false.
            if (!config.message.isNullOrBlank() && !config.updateUrl.isNullOrBlank()) {
                updateRequired = true
            }

            // Called with an empty callback.
            tariffsInteractor.loadTariffs {}
            paymentsInteractor.loadPaymentMethods()

            notificationCenter.onRefresh()

            // Shortcuts are rebuilt from the favorites and the session's place id, after which the
            // snapshot is dropped and the session marked loaded.
            shortcutsCreator.updateShortcuts(favoritesInteractor.getFavorites(false), currentSession.location.placeId)
            currentAccount = null
            loaded = true
        }
    }

    /**
     * Fire-and-forget: the app-wide last location is filled once if null, trying a fresh fix
     * before the last known one, then hello is sent with the device id; errors are only printed.
     */
    override fun updateSession(account: User, deviceId: String) {
        GlobalScope.launch(Dispatchers.IO + CoroutineExceptionHandler { _, th ->
            th.printStackTrace()
        }) {
            if (PriravikApplication.lastLocation == null) {
                PriravikApplication.lastLocation = locationCenter.fetchLocation()
                        ?: locationCenter.getLastLocation()
            }
            serverApi.hello(account, deviceId)
        }
    }

    /**
     * Resets only the update flag.
     */
    override fun clearAuth() {
        updateRequired = false
    }

    /**
     * An Exception is stored as lastError and null clears it; any other Throwable leaves lastError
     * as it was. For each listener, a successful key gives onSaveComplete. A failed key calls
     * onStop and shows an AuthException, so onStop runs once per listener. With no key, the given
     * Exception or a plain AuthException is shown.
     */
    private fun notifyListeners(account: User?, key: AppSettings?, exception: Throwable?) {
        synchronized(listeners) {
            when (exception) {
                is Exception -> lastError = exception
                null -> lastError = null
            }
            listeners.forEach {
                when {
                    null != key -> {
                        when (key.success) {
                            true -> it.onSaveComplete()
                            false -> {
                                userPreferencesCache.onStop()
                                it.showError(AuthException(account, key))
                            }
                        }
                    }
                    else -> it.showError(exception as? Exception ?: AuthException())
                }
            }
        }
    }

    /**
     * The server key is adopted only when the user has none, and the code is then emptied. The
     * call-centre number is always overwritten, with empty when absent, before the user is saved.
     */
    private fun applyAuthResponse(user: User, key: AppSettings) {
        if (user.authKey.isNullOrBlank() && !key.authKey.isNullOrBlank()) {
            user.authKey = key.authKey
            user.code = ""
        }
        user.callCentre = key.callCenterNumber.orEmpty()
        authDataRepository.setUser(user)
    }

    /**
     * Any uncaught error is replaced with a RestartAppException; the original is not passed on.
     */
    class RestartAppHandler(private val listener: ProfileView) :
            AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            listener.showError(RestartAppException())
        }
    }

    /**
     * A session failure arrives with no key, so notifyListeners records it as lastError and shows
     * it.
     */
    class ExceptionHandler(private val authInteractor: AuthInteractorImpl, private val account: User) :
            AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, throwable: Throwable) {
            authInteractor.notifyListeners(account, null, throwable)
        }
    }

    /**
     * Если требуется обновление, показывает сообщение со ссылкой на обновление;
     * при отсутствии настроек повторяет авторизацию
     */
    private class AuthObserverTask(private val authInteractor: AuthInteractorImpl,
                                   private val listener: ProfileView) : Runnable {

        /**
         * Acts only when an update is flagged. With no settings it starts a re-authorization in
         * the background. The following check reads the settings stored at that moment and shows
         * the message only if both message and URL are present.
         */
        override fun run() {
            if (authInteractor.updateRequired) {
                if (authInteractor.activeCard == null) {
                    GlobalScope.launch(Dispatchers.IO + CoroutineExceptionHandler { context, exception ->
                        listener.showError(java.lang.Exception(exception))
                    }, block = {
                        authInteractor.authorize()
                    })
                }
                authInteractor.activeCard?.run {
                    if (this.message.isNullOrBlank()
                            || this.updateUrl.isNullOrBlank()) return@run
                    listener.showMessage(this.message, this.updateUrl)
                }
            }
        }
    }
}
