/*
 * Uses a TrackingService as the view and builds a TrackingServicePresenterImpl, typed as
 * TrackingController, from auth, trips, event tracking, payments and auction interactors plus a
 * supplied view.
 */
package com.priravik.priravik.di.factory

import com.priravik.priravik.feature.services.tracking.TrackingController
import com.priravik.priravik.feature.services.tracking.TrackingService
import com.priravik.priravik.feature.services.tracking.TrackingServicePresenterImpl
import com.priravik.priravik.feature.services.tracking.TrackingView
import com.priravik.priravik.interactor.AuctionInteractor
import com.priravik.priravik.interactor.AuthInteractor
import com.priravik.priravik.interactor.EventTracker
import com.priravik.priravik.interactor.PaymentMethodsInteractor
import com.priravik.priravik.interactor.TripRepository

class TrackingModule(trackingService: TrackingService) {

    /**
     * The service itself acts as the view. getTrackingView returning it compiles only because
     * TrackingService is a TrackingView.
     */
    private val trackingView = trackingService

    /**
     * Each call creates a new presenter bound to the view argument. Callers see it only through
     * TrackingController.
     */
    fun provideTrackingPresenter(authInteractor: AuthInteractor, tripsInteractor: TripRepository, navigateInteractor: EventTracker,
                                 paymentsInteractor: PaymentMethodsInteractor,
                                 auctionInteractor: AuctionInteractor, view: TrackingView): TrackingController {
        // Arguments keep parameter order, with view last.
        return TrackingServicePresenterImpl(authInteractor, tripsInteractor, navigateInteractor, paymentsInteractor, auctionInteractor, view)
    }

    fun getTrackingView(): TrackingView {
        return trackingView
    }
}
