/*
 * Links a tracking view to the trip, auth, payment, auction and analytics interactors.
 * startTracking registers the presenter as a trip-update and offer listener, and stopTracking
 * removes both, so onTripsUpdated and onUniversalDialogClosed only fire between those two calls.
 * Suspend methods switch to Dispatchers.IO and return the interactor result. The fire-and-forget
 * methods launch coroutines in the presenter scope, each with its own exception handler. Trip
 * lookups read the routes cached in the trip repository.
 */
package com.priravik.priravik.feature.services.tracking

import android.os.Bundle
import com.priravik.priravik.interactor.AuctionInteractor
import com.priravik.priravik.interactor.AuthInteractor
import com.priravik.priravik.interactor.EventTracker
import com.priravik.priravik.interactor.PaymentMethodsInteractor
import com.priravik.priravik.interactor.TripRepository
import com.priravik.priravik.interactor.TripsUpdateListener
import com.priravik.priravik.interactor.UniversalDialogCallback
import com.priravik.priravik.view.asWeakReference
import com.priravik.priravik.model.ApiResponse
import com.priravik.priravik.model.KeyValue
import com.priravik.priravik.model.ride.Status2
import com.priravik.priravik.feature.core.Presenter
import com.priravik.priravik.PriravikApplication
import com.priravik.priravik.utils.AppUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TrackingServicePresenterImpl(
    private val authInteractor: AuthInteractor,
    val tripsInteractor: TripRepository,
    val navigateInteractor: EventTracker,
    private val paymentsInteractor: PaymentMethodsInteractor,
    val auctionInteractor: AuctionInteractor,
    trackingServiceView: TrackingView
) : Presenter<TrackingView>(trackingServiceView.asWeakReference(), trackingServiceView),
    TripsUpdateListener, TrackingController, UniversalDialogCallback {

    /**
     * Reads the cached trip first so that its statusCode goes along with the call; a trip that is
     * not in the cache passes a null status.
     */
    override suspend fun startTrip(tripID: Long, point: KeyValue): ApiResponse? {
        return withContext(Dispatchers.IO) {
            val trip = getPointById(tripID)
            tripsInteractor.cancelTrip(tripID, trip?.statusCode, point)
        }
    }

    override suspend fun loadTrip(tripID: Long): ApiResponse? {
        return withContext(Dispatchers.IO) {
            tripsInteractor.addWaitTime(tripID)
        }
    }

    /**
     * Returns false when there is no active card or its success flag is null.
     */
    override fun hasActiveTrip(): Boolean {
        return authInteractor.activeCard?.success ?: false
    }

    override fun stopTracking() {
        tripsInteractor.removeTripsUpdatesObserver(this)
        auctionInteractor.removeOffersListener(this)
    }

    override fun updateStatus(tripID: Long, type: String) {
        tripsInteractor.setTripComment(tripID, type)
    }

    override fun pauseTracking() {
        paymentsInteractor.loadPaymentMethods()
    }

    override fun onUniversalDialogClosed() {
        // getOffers takes no trip id and is called again for each auction trip; failures are only
        // printed by OffersUpdatedExceptionHandler.
        launch(Dispatchers.IO + OffersUpdatedExceptionHandler()) {
            for (trip in tripsInteractor.getRoutes()) {
                if (trip.isAuctionInProgress) {
                    runWithView {
                        onTripPointsLoaded(trip.id, auctionInteractor.getOffers())
                    }
                }
            }
        }
    }

    override fun onTripsUpdated(trips: List<Status2>) {
        // Any exception here makes UpdatedTripsExceptionHandler call onTripsFailed on the view.
        launch(Dispatchers.IO + UpdatedTripsExceptionHandler(this)) {
            if (trips != null) {
                runWithView { onTripsLoaded(trips) }
            } else {
                runWithView { onTripsFailed() }
            }
        }
    }

    override fun setTripFlag(tripID: Long, type: String) {
        launch(NotifyExceptionHandler()) {
            tripsInteractor.saveTripNote(tripID, type)
        }
    }

    override fun getStatusMessage(): String? {
        return authInteractor.activeCard?.callCenterNumber
    }

    override fun updateStops(trips: List<Status2>) {
        trips?.let {
            tripsInteractor.saveRoutes(it, true)
        }
    }

    override fun isActive(): Boolean {
        // True unless a card exists with disableCustomNotification set to false and the device is
        // a tablet; for example, no card gives true, while a card with false on a tablet gives
        // false.
        return (authInteractor.activeCard?.disableCustomNotification ?: true) || AppUtils.isTablet(PriravikApplication.context) != true
    }

    override fun getCachedTrips(): List<Status2> {
        return tripsInteractor.getRoutes()
    }

    override fun saveNote(tripID: Long?, statusMode: String?) {
        launch(Dispatchers.IO + OpenRidesExceptionHandler()) {
            // Null arguments are skipped, so an event may carry neither ride_id nor the status
            // flag; statusMode itself becomes the key of a true value.
            val bundle = Bundle()
            tripID?.let { bundle.putLong("ride_id", it) }
            statusMode?.let { bundle.putBoolean(it, true) }
            navigateInteractor.setUserProperty("MAIN", bundle)
        }
    }

    override suspend fun isOnline(tripID: Long): Boolean {
        return withContext(Dispatchers.IO) {
            tripsInteractor.sendComingOut(tripID)
        }
    }

    override fun startTracking() {
        // Without cached auth nothing is registered, so no trip or offer callbacks arrive.
        if (authInteractor.hasCachedAuth()) {
            tripsInteractor.addTripsUpdatesObserver(this)
            auctionInteractor.addOffersListener(this)
        }
    }

    override fun getPointById(tripID: Long?): Status2? {
        // A null id matches nothing and returns null; if ids repeat, the first cached route wins.
        return getCachedTrips().firstOrNull { tripID != null && it.id == tripID }
    }
}
