/*
 * Reads trips from a TripRepository and relays its update callbacks to the view. subscribeToTrips
 * and unregisterListener add and remove this presenter as an observer. Each update is delivered
 * through launchOnView in scope.
 */
package com.priravik.priravik.feature.feedback.bindtrip

import com.priravik.priravik.interactor.TripRepository
import com.priravik.priravik.interactor.TripsUpdateListener
import com.priravik.priravik.model.ride.Status2
import com.priravik.priravik.feature.core.Presenter
import com.priravik.priravik.view.asWeakReference

class BindTripPresenterImpl(
    private val tripsInteractor: TripRepository,
    view: BindTripView
) : Presenter<BindTripView>(view.asWeakReference(), view), BindTripPresenter, TripsUpdateListener {

    /**
     * Not cached: every read asks the repository again.
     */
    override val trips: List<Status2>?
        get() = tripsInteractor.getRoutes()

    override fun subscribeToTrips() {
        tripsInteractor.addTripsUpdatesObserver(this)
    }

    override fun unregisterListener() {
        tripsInteractor.removeTripsUpdatesObserver(this)
    }

    /**
     * Runs on each repository update while subscribed.
     */
    override fun onTripsUpdated(trips: List<Status2>) {
        launchOnView(scope) { view ->
            if (trips != null) {
                view.showTrips(trips)
            } else {
                view.onError()
            }
        }
    }
}
