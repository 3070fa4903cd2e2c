/*
 * Runs the main screen's logic by sending view requests to the injected interactors and pushing
 * results back to a PromoView held through a weak reference. Repository work runs in coroutines,
 * mostly on the IO dispatcher, and view updates go through launchOnView or runWithView. The
 * presenter registers itself as a trips observer and a menu listener, and each registration has a
 * matching removal: startListenTripsChanges with hideOrderInfo, and showLoading with showMap. Deep
 * links are dispatched by action string, and several branches end in the same order-tab and
 * auth-uri handling. Navigation parameters pass between calls through the "MAIN" user property on
 * the event tracker.
 */
package com.priravik.priravik.feature.main

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import com.priravik.priravik.config.AppConfig
import com.priravik.priravik.repository.helper.DataHelper
import com.priravik.priravik.interactor.AuthInteractor
import com.priravik.priravik.interactor.CityInteractor
import com.priravik.priravik.interactor.EventTracker
import com.priravik.priravik.interactor.InAppUpdateController
import com.priravik.priravik.interactor.MenuInteractor
import com.priravik.priravik.interactor.MenuListener
import com.priravik.priravik.interactor.OrderInteractor
import com.priravik.priravik.interactor.PaymentMethodsInteractor
import com.priravik.priravik.interactor.SavedItemDao
import com.priravik.priravik.interactor.ScreenController
import com.priravik.priravik.interactor.TariffsInteractor
import com.priravik.priravik.interactor.TripRepository
import com.priravik.priravik.interactor.TripsUpdateListener
import com.priravik.priravik.view.asWeakReference
import com.priravik.priravik.feature.services.tracking.TrackingService
import com.priravik.priravik.model.DeliveryInfo
import com.priravik.priravik.model.OptionItem
import com.priravik.priravik.model.RoutePointResponse
import com.priravik.priravik.model.ride.Status2
import com.priravik.priravik.callback.DialogListener
import com.priravik.priravik.feature.core.Presenter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.ArrayList

/**
 * The view is handed to Presenter twice: once wrapped by asWeakReference and once as is.
 */
class MainPresenterImpl(
    private val context: Context,
    private val authInteractor: AuthInteractor,
    private val suggestAddressInteractor: ScreenController,
    private val orderInteractor: OrderInteractor,
    private val cityInteractor: CityInteractor,
    private val tripsInteractor: TripRepository,
    private val navigateInteractor: EventTracker,
    private val paymentsInteractor: PaymentMethodsInteractor,
    private val tariffsInteractor: TariffsInteractor,
    private val appUpdatesInteractor: InAppUpdateController,
    private val pushMessagesInteractor: SavedItemDao,
    private val menuInteractor: MenuInteractor,
    mainView: PromoView
) : Presenter<PromoView>(mainView.asWeakReference(), mainView), MainPresenter, TripsUpdateListener, DialogListener,
    MenuListener {

    /**
     * Once set, later checkAppUpdate calls return before doing anything else. It is volatile
     * because it is read and written inside coroutines.
     */
    @Volatile
    private var appUpdateShown: Boolean = false

    /**
     * A null list is passed straight to DataHelper.getCount, and the resulting number becomes the
     * view's promo counter.
     */
    private fun notifyCountActiveTrips(trips: List<Status2>?) {
        launchOnView(scope) {
            setPromoCount(DataHelper.getCount(trips))
        }
    }

    /**
     * Releasing and then starting the suggest-address controller gives it a fresh state. All four
     * order entry points (createOrderFromTrip, showOrderInfo, createOrderFromIntent,
     * createOrderFromDeepLink) call this before filling the order.
     */
    private fun resetAddressState() {
        suggestAddressInteractor.release()
        suggestAddressInteractor.start()
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        navigateInteractor.openScreen(activity, "TRIP_DETAILS", savedInstanceState)
    }

    /**
     * The check runs only when there are no saved items, the configured api key equals the fixed
     * value and the device runs Lollipop or later. It then calls checkAppUpdate, which launches
     * its own coroutine and repeats the same conditions, and also calls checkForUpdate.
     */
    override fun checkDownloadedUpdate(activity: Activity) {
        launch(Dispatchers.Main) {
            val notifications = pushMessagesInteractor.getAllItems()
            if (notifications.isEmpty() && AppConfig.getInstance().apiKey == "maxim" && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                checkAppUpdate(activity)
                appUpdatesInteractor.checkForUpdate(activity)
            }
        }
    }

    override fun canGoBack(): Boolean {
        // Returns the update controller's in-progress flag unchanged.
        return appUpdatesInteractor.isUpdateInProgress()
    }

    override fun close() {
        appUpdatesInteractor.onStop()
    }

    override suspend fun hasActiveOrders(force: Boolean): Boolean {
        return withContext(Dispatchers.IO) {
            // Without cached auth the answer is false, and no trips are loaded.
            if (!authInteractor.hasCachedAuth()) {
                return@withContext false
            }
            // with force any non-closed ride counts, otherwise only active ones
            if (force) {
                DataHelper.getNonClosedRides(tripsInteractor.getTrips(false)).isNotEmpty()
            } else {
                DataHelper.getActiveRides(tripsInteractor.getTrips(false)).isNotEmpty()
            }
        }
    }

    override suspend fun createOrderFromTrip(
        routeId: Long,
        preserveLocale: Boolean,
        options: ArrayList<OptionItem>?,
        comment: String?,
        senderName: String?,
        deliveryInfo: DeliveryInfo?
    ) {
        withContext(Dispatchers.IO) {
            resetAddressState()
            val route = tripsInteractor.getRoute(routeId)
            // A null route skips these assignments but is still passed to fillFromTrip. options
            // replace services only when non-null, while comment, senderName and deliveryInfo
            // overwrite their fields even when they are null.
            route?.let {
                if (options != null) {
                    it.services = options
                }
                it.note = comment
                it.phone2 = senderName
                it.deliveryInfo = deliveryInfo
            }
            orderInteractor.fillFromTrip(route, preserveLocale)
        }
    }

    /**
     * The id is stored as the "MAIN" user property. handleNavigation later reads and removes it,
     * and restores view state because ride_id is set.
     */
    override fun selectOrder(orderId: Long) {
        val params = Bundle()
        params.putLong("ride_id", orderId)
        navigateInteractor.setUserProperty("MAIN", params)
    }

    override fun showOrderInfo(route: RoutePointResponse?) {
        resetAddressState()
        // The route becomes point index 0 after the address state has been reset.
        orderInteractor.setPoint(0, route, true)
    }

    override fun hideOrderInfo() {
        tripsInteractor.removeTripsUpdatesObserver(this)
    }

    override fun onConfirm() {
        launchOnView(scope) {
            hidePromo()
        }
    }

    override fun onDismiss() {
        launchOnView(scope) {
            onUpdateDownloaded()
        }
    }

    /**
     * A null state and a null countAll both lead to the hidden branch. For example, countAll 3
     * gives setPromoVisible(true, 3), and no count gives setPromoVisible(false, 0).
     */
    override fun updateMenuState() {
        launch(Dispatchers.IO) {
            val count = menuInteractor.getState()?.countAll
            if (count != null) {
                runWithView { setPromoVisible(true, count.toInt()) }
            } else {
                runWithView { setPromoVisible(false, 0) }
            }
        }
    }

    /**
     * Returns false only for unknown actions. The first four actions return early. "tariff" and
     * "payment" fall through to the shared block below, which opens the order tab and passes the
     * action and uri to handleAuthUri.
     */
    override fun handleDeepLinkAction(action: String, uri: Uri): Boolean {
        when (action) {
            "sberbank" -> {
                // A missing or non-numeric id gives null; for example, id=abc throws
                // NumberFormatException. In that case nothing is stored, but the link still counts
                // as handled.
                val rideId = try {
                    uri.getQueryParameter("id")?.toLong()
                } catch (e: NumberFormatException) {
                    null
                }
                rideId?.let {
                    val params = Bundle().apply {
                        putLong("ride_id", it)
                        putBoolean("sberbank", true)
                    }
                    navigateInteractor.setUserProperty("MAIN", params)
                }
                return true
            }
            "promo" -> {
                launchOnView(scope) { openPromoTab(uri) }
                return true
            }
            "login" -> {
                val user = authInteractor.currentSession
                // Re-submits the current session with the "push" tag.
                authInteractor.updateSession(user, "push")
                return true
            }
            "time" -> {
                launch(Dispatchers.IO) {
                    runWithView {
                        openOrderTab()
                    }
                    authInteractor.handleAuthUri(action, uri)
                }
                return true
            }
            "tariff", "payment" -> {
                handleTariffOrPayment(action, uri)
            }
            else -> return false
        }

        // This block is reached only by the "tariff" and "payment" actions, after
        // handleTariffOrPayment has run.
        launch(Dispatchers.IO) {
            runWithView {
                openOrderTab()
            }
            authInteractor.handleAuthUri(action, uri)
        }
        return true
    }

    private fun handleTariffOrPayment(action: String, uri: Uri) {
        // Any exception during parsing yields a null id. Without an id the tariff branch does
        // nothing.
        val id = try {
            uri.getQueryParameter("id")?.toInt()
        } catch (e: Throwable) {
            null
        }

        when (action) {
            "tariff" -> {
                if (id != null) {
                    // The previous tariffs are read before setTariff so that a change can be
                    // detected afterwards. setTariff is called even when the lookup returns null.
                    val prevTariffs = orderInteractor.getOrder().tariffs
                    val tariffs = tariffsInteractor.getTariffsByIds(mutableListOf(id))
                    orderInteractor.setTariff(tariffs, null)
                    // Progress is hidden only when the lookup returned tariffs that differ from
                    // the previous ones, and the first tariff of either the new or the old list
                    // has isCourierOrPurchase set. For example, switching from a courier tariff to
                    // a regular one still hides it.
                    if (tariffs != null && prevTariffs != tariffs) {
                        if (tariffs.firstOrNull()?.isCourierOrPurchase == true) {
                            suggestAddressInteractor.hideProgress()
                        } else if (prevTariffs?.firstOrNull()?.isCourierOrPurchase == true) {
                            suggestAddressInteractor.hideProgress()
                        }
                    }
                }
            }
            "payment" -> {
                val type = try {
                    uri.getQueryParameter("type")
                } catch (e: Throwable) {
                    null
                }
                // The id takes priority. With both id and type, the method is looked up by id
                // together with the type. With only a non-empty type, it is looked up by code.
                // With neither, the payment method is left unchanged.
                if (id != null) {
                    orderInteractor.setPaymentMethod(paymentsInteractor.getPaymentMethodById(id, type))
                } else if (!type.isNullOrEmpty()) {
                    orderInteractor.setPaymentMethod(paymentsInteractor.getPaymentMethodByCode(type))
                }
            }
        }
    }

    override fun createOrderFromIntent(intent: Intent): Job {
        // Returns the Job so the caller can wait for or cancel the work. After the intent is
        // processed, the auth handler receives "order" with no uri.
        return launch {
            resetAddressState()
            orderInteractor.handleIntent(intent)
            authInteractor.handleAuthUri("order", null)
        }
    }

    override fun createOrderFromDeepLink(deepLink: Uri, isSberPay: Boolean): Job {
        // Same sequence as createOrderFromIntent, except the deep link, context and isSberPay flag
        // are passed to openPaymentLink.
        return launch {
            resetAddressState()
            orderInteractor.openPaymentLink(context, deepLink, isSberPay)
            authInteractor.handleAuthUri("order", null)
        }
    }

    override fun isOrderActive(): Boolean {
        val currentSession = authInteractor.activeCard
        // With a null card only the tracking-service check decides. needOpenTripsTab must be
        // exactly 1.
        return (currentSession != null && currentSession.needOpenTripsTab == 1) || TrackingService.isRunning(context)
    }

    override fun updateCity(force: Boolean) {
        launch(Dispatchers.IO) {
            val userCity = authInteractor.currentSession.location
            val savedCityId = authInteractor.getCityId()

            // needSelectCity shows the city list and stops, before the user's city is looked at.
            if (authInteractor.activeCard?.needSelectCity ?: false) {
                runWithView {
                    showPromoList()
                }
                return@launch
            }
            // An unknown user city (-1) ends the coroutine here. If no city is saved (0) the list
            // is shown; otherwise the auth status is fetched for the saved city.
            if (userCity.cityId == -1) {
                if (savedCityId == 0) {
                    runWithView {
                        showPromoList()
                    }
                    return@launch
                }
                authInteractor.fetchAuthStatus(savedCityId)
                return@launch
            }
            // Example: user city 5, saved 7 and force true. If autoChangeCity is true and city 7
            // is found, a change to it is suggested; otherwise the status for 7 is fetched. Either
            // way execution continues.
            if (force && savedCityId != userCity.cityId && savedCityId != 0) {
                // the saved city is applied directly only when the session allows it
                val savedCity = cityInteractor.getCityById(savedCityId)
                    ?.takeIf { authInteractor.activeCard?.autoChangeCity ?: false }
                if (savedCity != null) {
                    authInteractor.suggestChangeCity(savedCity)
                } else {
                    authInteractor.fetchAuthStatus(savedCityId)
                }
            }

            // Without a selected city nothing is saved or shown.
            val suggestedCity = cityInteractor.getSelectedCity() ?: return@launch
            cityInteractor.saveCity(suggestedCity)
            runWithView {
                showPromo(suggestedCity)
            }
        }
    }

    override fun changeCityFromDialog() {
        launch(Dispatchers.IO) {
            // Fetches the auth status with a null city id.
            authInteractor.fetchAuthStatus(null)
        }
    }

    override fun hasOrder(): Boolean {
        // True when the current order does not have a full route.
        return !orderInteractor.getOrder().hasFullRoute()
    }

    override fun checkAppUpdate(activity: Activity) {
        launch(Dispatchers.Main) {
            if (appUpdateShown) {
                return@launch
            }
            val notifications = pushMessagesInteractor.getAllItems()
            if (notifications.isEmpty() && AppConfig.getInstance().apiKey == "maxim" && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Passes this presenter to requestUpdate. Immediate mode comes from the active
                // card and is false when there is no card.
                appUpdatesInteractor.requestUpdate(activity, this@MainPresenterImpl, authInteractor.activeCard?.immediateUpdate ?: false)
                appUpdateShown = true
            }
        }
    }

    override fun startListenTripsChanges() {
        // The observer is added only with cached auth, but a count is always pushed: without auth
        // it is the count of an empty list. The second auth check runs on IO and may see a
        // different value.
        if (authInteractor.hasCachedAuth()) {
            tripsInteractor.addTripsUpdatesObserver(this, false)
        }
        launch(Dispatchers.IO) {
            notifyCountActiveTrips(if (!authInteractor.hasCachedAuth()) emptyList() else tripsInteractor.getTrips(false))
        }
    }

    override fun handleNavigation() {
        // The parameters are used once: they are removed before the view work, so a repeated call
        // does nothing. The view is cleared, and state is restored only when ride_id is present;
        // -1 means it is absent.
        val params = navigateInteractor.getEventParams("MAIN")
        if (params != null) {
            navigateInteractor.removeUserProperty("MAIN")
            launchOnView(scope) {
                clearPromo()
                if (params.getLong("ride_id", -1L) != -1L) {
                    restorePromoState(params)
                }
            }
        }
    }

    override fun showLoading() {
        // Paired with showMap, which removes the same listener.
        menuInteractor.addListener(this)
    }

    override fun showMap() {
        menuInteractor.removeListener(this)
    }

    /**
     * Every update refreshes the counter. The tracking service is started when any active ride is
     * present and is never stopped here.
     */
    override fun onTripsUpdated(trips: List<Status2>) {
        notifyCountActiveTrips(trips)
        if (DataHelper.getActiveRides(trips).isNotEmpty()) {
            TrackingService.start(context)
        }
    }

    override fun onMenuUpdated(count: Int?) {
        launchOnView(scope) {
            // A null count hides the promo with a count of 0.
            setPromoVisible(count != null, count ?: 0)
        }
    }
}
