/*
 * Presents the user's trips in a TripsView, fed from an in-memory cache, a fresh repository load
 * or observer callbacks. init fills the view once: from the cache, from a background load, or with
 * an empty list when there is no cached auth. start registers the presenter as a trips observer,
 * so later lists arrive through onTripsUpdated, and stop removes it. Repository work runs on
 * Dispatchers.IO, and view updates go through runWithView or launchOnView. The empty state depends
 * on whether the city id differs from the one recorded at the last display.
 */
package com.priravik.priravik.feature.main.trips

import android.content.Context
import com.priravik.priravik.cache.memory.DebugStore
import com.priravik.priravik.feature.core.ContextHost
import com.priravik.priravik.feature.core.Presenter
import com.priravik.priravik.feature.services.tracking.TrackingService
import com.priravik.priravik.interactor.AuthInteractor
import com.priravik.priravik.interactor.OrderInteractor
import com.priravik.priravik.interactor.PaymentMethodsInteractor
import com.priravik.priravik.interactor.TariffsInteractor
import com.priravik.priravik.interactor.TripRepository
import com.priravik.priravik.interactor.TripsUpdateListener
import com.priravik.priravik.model.PaymentMethod
import com.priravik.priravik.model.PriceInfo
import com.priravik.priravik.model.ride.Status2
import com.priravik.priravik.repository.helper.DataHelper
import com.priravik.priravik.view.asWeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.util.ArrayList
import java.util.Vector

internal class TripsPresenterImpl(
    private val context: Context,
    private val authInteractor: AuthInteractor,
    private val paymentsInteractor: PaymentMethodsInteractor,
    private val tariffsInteractor: TariffsInteractor,
    private val tripsInteractor: TripRepository,
    private val orderInteractor: OrderInteractor,
    private val memoryCache: DebugStore,
    tripsView: TripsView
) : Presenter<TripsView>(tripsView.asWeakReference<TripsView>(), tripsView), TripsUpdateListener, TripsPresenter {

    /**
     * City id recorded at the last display. It is seeded at construction, so it starts out
     * non-null.
     */
    private var lastTripType: Int? = getTripType()
    /**
     * Copy of the list last passed to showTrips; init checks it for emptiness.
     */
    private val trips = Vector<Status2>()

    /**
     * The trip type is the city id of the current session's location.
     */
    override fun getTripType(): Int {
        return authInteractor.currentSession.location.cityId
    }

    override fun repeatRoute(orderId: Long, cancel: Boolean): Job {
        return launch { orderInteractor.repeatRoute(orderId, cancel) }
    }

    override fun onTripsUpdated(trips: List<Status2>) {
        launch(Dispatchers.IO) {
            if (trips != null) {
                if (authInteractor.hasCachedAuth()) {
                    // Tracking starts only with cached auth and at least one active ride.
                    val active = DataHelper.getActiveRides(trips)
                    if (active.isNotEmpty()) {
                        TrackingService.start(context)
                    }
                }
                runWithView {
                    val newTripType: Int = getTripType()
                    this@TripsPresenterImpl.showTrips(this, trips)
                    // Example: empty list, last city 5, now 7 gives showEmptyState(true); empty
                    // with the same city 5 gives false.
                    if (trips.isEmpty()) {
                        showEmptyState(lastTripType == null || newTripType != lastTripType)
                    } else {
                        showEmptyState(false)
                    }
                    // Recorded after the comparison so the next update compares against this
                    // display.
                    this@TripsPresenterImpl.lastTripType = newTripType
                }
            } else {
                runWithView { onError() }
            }
        }
    }

    /**
     * A null trip passes null account id and payment type to the lookup.
     */
    override fun buildTripData(trip: Status2?): PaymentMethod? {
        return paymentsInteractor.getPaymentMethodById(trip?.accountId, trip?.paymentType)
    }

    fun getContext(): Context {
        return context
    }

    override fun stop() {
        tripsInteractor.removeTripsUpdatesObserver(this)
    }

    override fun deleteRide(tripId: Long) {
        // Returns at once while job is still active, so no delete is started then.
        if (job.isActive) {
            return
        }
        launch(Dispatchers.IO) {
            // Success shows the deleted message; failure shows the view's error.
            val deleted = tripsInteractor.deleteTrip(tripId)
            if (deleted) {
                runWithView { showRideDeletedMessage() }
            } else {
                runWithView { onError() }
            }
        }
    }

    fun getAuthInteractor(): AuthInteractor {
        return authInteractor
    }

    fun getOrderInteractor(): OrderInteractor {
        return orderInteractor
    }

    fun getTripsInteractor(): TripRepository {
        return tripsInteractor
    }

    override fun getTripDetails(trip: Status2?): PriceInfo? {
        // Returns the first price info for the trip's tariff ids, or null when the lookup gives
        // null or an empty list.
        return tariffsInteractor.getTariffsByIds(trip?.tariffList)?.firstOrNull()
    }

    override fun loadTrips(invalidateCache: Boolean) {
        if (job.isActive) {
            return
        }
        launch(Dispatchers.IO) {
            // Without cached auth nothing is loaded or shown.
            if (!getAuthInteractor().hasCachedAuth()) {
                return@launch
            }
            val trips: List<Status2> = tripsInteractor.getTrips(invalidateCache)
            // Shows the list directly only when not registered as an observer; while registered,
            // lists arrive through onTripsUpdated.
            if (!tripsInteractor.isTripsObserverRegistered(this@TripsPresenterImpl)) {
                runWithView { this@TripsPresenterImpl.showTrips(this, trips) }
            }
        }
    }

    override fun <V : ContextHost> init(view: V, param: Any?): Job {
        val tripsView = view as? TripsView
        if (tripsView != null) {
            if (authInteractor.hasCachedAuth()) {
                // Reads the list stored in memory under the key "Trips".
                val cachedTrips = memoryCache.get("Trips") as? List<Status2>
                if (cachedTrips != null) {
                    showTrips(tripsView, cachedTrips.toMutableList())
                    tripsView.startPresenter()
                    val newTripType: Int = getTripType()
                    // The empty state is shown only when nothing is listed and the trip type changed
                    if (trips.isEmpty() && (lastTripType == null || newTripType != lastTripType)) {
                        tripsView.showEmptyState(true)
                    }
                    lastTripType = newTripType
                } else {
                    // With no cached list, the empty state is shown before loading if nothing is
                    // listed yet.
                    if (trips.isEmpty()) {
                        tripsView.showEmptyState(true)
                    }
                    // Filled by the IO coroutine and read only once that job completes.
                    val loadedTrips: MutableList<Status2> = Vector()
                    job = scope.launch(Dispatchers.IO) {
                        loadedTrips.addAll(tripsInteractor.getTrips(true))
                    }
                    // invokeOnCompletion also runs after cancellation or failure, so the view then
                    // gets whatever was added, possibly nothing.
                    job.invokeOnCompletion {
                        launchOnView(scope) {
                            this@TripsPresenterImpl.showTrips(this, loadedTrips.toMutableList())
                            startPresenter()
                        }
                    }
                }
            } else {
                // Without cached auth the view gets an empty list and starts, with no load.
                showTrips(tripsView, ArrayList())
                tripsView.startPresenter()
            }
        }
        return jobHandle
    }

    private fun showTrips(view: TripsView, trips: List<Status2>) {
        // Replaces the stored copy before handing the view its own list and the current city id.
        this.trips.clear()
        this.trips.addAll(trips)
        view.showTrips(trips.toMutableList(), getTripType())
    }

    override fun start() {
        // Registers as an observer only with cached auth; stop removes the registration.
        if (authInteractor.hasCachedAuth()) {
            tripsInteractor.addTripsUpdatesObserver(this)
        }
    }

}
