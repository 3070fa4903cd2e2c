package com.priravik.priravik.interactor

import android.content.Context
import android.net.Uri
import com.priravik.priravik.PriravikApplication
import com.priravik.priravik.analytics2.OrderIdTracker
import com.priravik.priravik.api.PriravikApi
import com.priravik.priravik.api.WebSocketService
import com.priravik.priravik.api.hosts.HostConfig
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
    private val listeners = mutableSetOf<ProfileView>()

    private var loaded: Boolean = false
    private var currentAccount: User? = null
    private var sessionJob: Job? = null

    private var updateRequired = false
    private var cityId: Int? = null
    private var lastError: Exception? = null

    /**
     * Authorization is judged only by whether a payment method is selected.
     */
    override fun isAuthorized(): Boolean = paymentsInteractor.getSelectedPayment() != null

    override fun dispatchAction(action: String, uri: Uri?) {
        synchronized(listeners) {
            listeners.forEach {
                it.showPhoto(action, uri)
            }
        }
    }

    override fun getAppSettings(): AppSettings? = authDataRepository.getAppSettings()

    override fun resetCityId() {
        cityId = null
    }

    override fun hasAccount(): Boolean {
        return authDataRepository.hasAccount()
    }

    override suspend fun checkToken(token: String) = serverApi.checkToken(token)

    override suspend fun resetAuthData(clearAccount: Boolean, force: Boolean) {
        authDataRepository.resetAuthData(clearAccount, force)
        if (clearAccount) {
            currentAccount = null
        }
    }

    override suspend fun changeCity(cityId: Int?): Job? {
        val account = authDataRepository.getAccount()
        // Копия аккаунта до смены города
        currentAccount = account.copy()
        val hostConfig = HostConfig()
        hostConfig.currentCity = CitiesInteractor.findCity(authDataRepository.getCities(), currentAccount?.cityInfo?.cityId)
        hostConfig.newCity = CitiesInteractor.findCity(authDataRepository.getCities(), cityId ?: this.cityId)
        hostManager.setConfig(hostConfig)
        hostManager.apply()
        // Captured after the host switch but before handleHello resets it, because auth() is
        // asynchronous and "city" mode calls resetCityId().
        val pendingCityId = this.cityId
        // With no explicit city, the one picked earlier through selectCity() is used. Failing
        // that, the account keeps its previous city.
        if (cityId == null) {
            if (pendingCityId != null) {
                account.cityInfo = authDataRepository.getCityInfo(pendingCityId)
                        ?: User.CityInfo(cityId = pendingCityId)
            } else {
                account.cityInfo = currentAccount?.cityInfo ?: User.CityInfo()
            }
        } else {
            account.cityInfo = authDataRepository.getCityInfo(cityId)
                    ?: currentAccount?.cityInfo
                    ?: User.CityInfo()
        }
        return auth(account, "city")
    }

    override suspend fun selectCity(city: City, poll: Boolean) {
        cityId = city.id
        synchronized(listeners) {
            listeners.iterator().let {
                while (it.hasNext())
                    it.next().onProfileLoaded(city, poll)
            }
        }
    }

    override suspend fun auth(account: User?, locale: String): Job? {
        val job = sessionJob
        if (job == null || !job.isActive) {
            // Cleared here so that authorize() runs the full first-load path: clearing cities and
            // feedback, loading cities, places and the profile.
            loaded = false
            val user = account ?: authDataRepository.getAccount()
            // A new session starts only when none is running. While one is active, later calls get
            // the same Job back and their account and locale are ignored.
            sessionJob = GlobalScope.launch(ExceptionHandler(this, user), block = {
                authorize(user, locale)
            })
            return sessionJob
        }
        return job
    }

    override fun isFeatureEnabled(): Boolean {
        return getAppSettings()?.featureEnabled ?: false
    }

    override fun isCityChanged(): Boolean {
        return getAppSettings().run {
            // A missing or 0 city id in the settings means the server reported no city, so it
            // never counts as a change.
            val responseCityId = this?.cityId ?: 0
            responseCityId != 0 && responseCityId != authDataRepository.getAccount().cityInfo.cityId
        }
    }

    override fun currentCityId(): Int {
        return cityId ?: 0
    }

    override fun addAuthObserver(listener: ProfileView, isPeriodicReload: Boolean) {
        synchronized(listeners) {
            listeners.add(listener)
        }
        if (isPeriodicReload) {
            val runnable = AuthObserverTask(this, listener)
            // Before the first authorization finishes, settings are refreshed and reapplied first,
            // so the task reads current updateRequired state. Any failure asks the listener to
            // restart the app.
            if (!loaded) {
                GlobalScope.launch(Dispatchers.IO + RestartAppHandler(listener), block = {
                    runCatching {
                        settingsInteractor.refreshSettings(false)
                        handleHello(key = getAppSettings())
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

    override fun removeAuthObserver(listener: ProfileView) {
        synchronized(listeners) {
            listeners.remove(listener)
        }
    }

    override fun saveAccount(account: User) {
        authDataRepository.saveAccount(account)
    }

    override fun getAccount(): User {
        return authDataRepository.getAccount()
    }

    private suspend fun authorize(account: User, locale: String) {
        // Any locale other than "auto" clears the stored update and sync times, so the next sync
        // runs from scratch.
        if ("auto" != locale) {
            prefs.lastTripsChanges = -1L
            prefs.lastFavoritesChanges = -1L
        }
        webSocketService.disconnect()
        val previous = getAppSettings()
        settingsInteractor.resetSettings()
        // lastError is sent with the hello request so the server sees the previous failure. It is
        // cleared once the request returns.
        val key = serverApi.hello(account, locale, lastError)

        lastError = null

        if (!loaded) {
            if ("locale" == locale || "manual" == locale) {
                authDataRepository.clearCities()
            }
            feedbackInteractor.clearFeedback()

            // The fresh response is used when it succeeded or when nothing was cached. Otherwise
            // the previous settings and the account saved before a city change are reapplied.
            if (key != null && (key.success || previous == null)) {
                handleHello(account, locale, key)
            } else {
                handleHello(currentAccount ?: getAccount(), locale, previous)
            }

            val cities = authDataRepository.getCities()
            if (!cities.isNullOrEmpty()) {
                // Город аккаунта не найден в списке - перезагружаем города
                if (CitiesInteractor.findCity(authDataRepository.getCities(), getAccount().cityInfo.cityId) == null) {
                    authDataRepository.clearCities()
                    authDataRepository.loadCities()
                    authDataRepository.loadPlaces(true)
                    authDataRepository.getCityInfo(getAccount().cityInfo.cityId)?.let {
                        getAccount().cityInfo = it
                    }
                }
            } else {
                authDataRepository.loadCities()
                authDataRepository.loadPlaces(true)
            }
            profileInteractor.loadProfile()
        }

        val cityInfo = getAccount().cityInfo
        val settingsCityId = getAppSettings()?.cityId ?: 0
        // The city is left alone for a city change, for an account that already has a city, or
        // when the server sent no city (0). Otherwise the server's city is adopted only if it is
        // in the known list.
        if ("city" == locale || cityInfo.cityId != -1 || settingsCityId == 0) {
            notifyListeners(account, key, null)
        } else if (CitiesInteractor.findCity(authDataRepository.getCities(), settingsCityId) != null) {
            // Город из ответа сервера известен - меняем город после завершения авторизации
            sessionJob?.invokeOnCompletion {
                // If the deferred city change fails, listeners still get the result of this
                // authorization.
                GlobalScope.launch(CoroutineExceptionHandler { _, _ ->
                    notifyListeners(account, key, null)
                }) {
                    changeCity(settingsCityId)
                }
            }
        } else {
            notifyListeners(account, key, null)
        }

        if (hasAccount()) {
            notificationCenter.showNotification(context, 72611657)
        }
    }

    /**
     * Every early return still sets loaded, so a null or unsuccessful response does not leave the
     * interactor stuck in the first-load state.
     */
    private suspend fun handleHello(account: User? = null, locale: String? = null, key: AppSettings?) {
        withContext(Dispatchers.IO) {
            authDataRepository.saveAppSettings(key)
            AppRuntime.setSettings(authDataRepository.getAppSettings())

            val config = authDataRepository.getAppSettings() ?: run {
                loaded = true
                return@withContext
            }
            analyticsFilter.setAuthResponse(config)

            if (!config.success) {
                loaded = true
                return@withContext
            }
            val user = (account ?: authDataRepository.getAccount()).also {
                // placeId -1 means no place is set yet, so the server's placeID fills it in.
                if (it.cityInfo.placeId == -1 && config.placeID != null) {
                    it.cityInfo.placeId = config.placeID
                }
                applyAuthResponse(it, config)
            }
            settingsInteractor.loadSettings(force = true)

            if (!config.image?.url.isNullOrEmpty()) {
                val url = config.image?.url.orEmpty()
                prefs.customSplash = url
                if (pictureCache.contains(url).not()) {
                    pictureCache.load(url)
                }
            } else {
                prefs.customSplash = ""
            }

            when {
                "city" == locale -> {
                    // In "city" mode the pending selectCity() value has been consumed. Trips are
                    // cleared only when the city code actually changed and both the old and new
                    // accounts are known.
                    resetCityId()
                    if (account != null && currentAccount != null) {
                        val code = account.cityInfo.code
                        if (code != null && code != currentAccount?.cityInfo?.code) {
                            tripsRepository.clearTrips()
                        }
                    }
                    authDataRepository.onCityChanged()
                }
                else -> cityId = config.cityId
            }

            // The socket is connected only when an account was passed in explicitly. The session
            // key is required to be non-null at this point.
            if (account != null) {
                config.webSocket?.let {
                    webSocketService.connect(it, user.sessionKey!!, false)
                }
            }

            // An update prompt needs both a message and a link. AuthObserverTask shows it later.
            if (!config.message.isNullOrBlank() && !config.updateLink.isNullOrBlank()) {
                updateRequired = true
            }

            tariffsInteractor.loadTariffs(true)
            paymentsInteractor.loadPaymentMethods()

            notificationCenter.refresh()

            shortcutsCreator.createShortcuts(favoritesInteractor.getFavorites(), getAccount().cityInfo.placeId)
            // The pre-change copy from changeCity() is used only by the comparison above and is
            // dropped here.
            currentAccount = null
            loaded = true
        }
    }

    override fun helloPing(account: User, deviceId: String) {
        GlobalScope.launch(Dispatchers.IO + CoroutineExceptionHandler { _, th ->
            th.printStackTrace()
        }) {
            // The location is requested once per process. Later pings reuse the stored value.
            if (PriravikApplication.lastLocation == null) {
                PriravikApplication.lastLocation = locationCenter.requestLocation()
                        ?: locationCenter.getLastLocation()
            }
            serverApi.helloPing(account, deviceId)
        }
    }

    override fun resetUpdateRequired() {
        updateRequired = false
    }

    private fun notifyListeners(account: User?, key: AppSettings?, exception: Throwable?) {
        synchronized(listeners) {
            // Only Exceptions are kept as lastError. Other Throwables leave the previous value,
            // yet they are still reported to listeners.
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
                                // On a rejected response the picture controller is cleared before
                                // the error is shown.
                                userPreferencesCache.clear()
                                it.showError(AuthException(account, key))
                            }
                        }
                    }
                    else -> it.showError(exception as? Exception ?: AuthException())
                }
            }
        }
    }

    private fun applyAuthResponse(user: User, key: AppSettings) {
        // The server's auth key is applied only when the user has none. The confirm code is
        // cleared at the same moment.
        if (user.authKey.isNullOrBlank() && !key.authKey.isNullOrBlank()) {
            user.authKey = key.authKey
            user.confirmCode = ""
        }
        user.callCenterNumber = key.callCenterNumber.orEmpty()
        authDataRepository.saveAccount(user)
    }

    class RestartAppHandler(private val listener: ProfileView) :
            AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            listener.showError(RestartAppException())
        }
    }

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

        override fun run() {
            if (authInteractor.updateRequired) {
                // With no settings loaded, a new authorization is started. The message check below
                // then sees settings only if they already exist.
                if (authInteractor.getAppSettings() == null) {
                    GlobalScope.launch(Dispatchers.IO + CoroutineExceptionHandler { context, exception ->
                        listener.showError(java.lang.Exception(exception))
                    }, block = {
                        authInteractor.auth()
                    })
                }
                authInteractor.getAppSettings()?.run {
                    if (this.message.isNullOrBlank()
                            || this.updateLink.isNullOrBlank()) return@run
                    listener.showMessage(this.message, this.updateLink)
                }
            }
        }
    }
}
