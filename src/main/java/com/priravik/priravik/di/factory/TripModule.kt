/*
 * Keeps the trip activity as its view and builds a TripPresenterImpl, typed as TripView, from
 * eleven interactors and caches plus a supplied TripView2. It is the widest presenter wiring among
 * these modules, and its constructor order differs from the parameter list.
 */
package com.priravik.priravik.di.factory

import com.priravik.priravik.cache.PictureCache
import com.priravik.priravik.cache.memory.DebugStore
import com.priravik.priravik.feature.trip.TripActivity
import com.priravik.priravik.feature.trip.TripPresenterImpl
import com.priravik.priravik.feature.trip.TripView
import com.priravik.priravik.feature.trip.TripView2
import com.priravik.priravik.interactor.AuctionInteractor
import com.priravik.priravik.interactor.AuthInteractor
import com.priravik.priravik.interactor.CityInteractor
import com.priravik.priravik.interactor.EventTracker
import com.priravik.priravik.interactor.FavoritesInteractor
import com.priravik.priravik.interactor.FeedbackInteractor
import com.priravik.priravik.interactor.PaymentMethodsInteractor
import com.priravik.priravik.interactor.ReminderDao
import com.priravik.priravik.interactor.TariffsInteractor
import com.priravik.priravik.interactor.TripRepository

class TripModule(tripView: TripActivity) {

    /**
     * getTripView returns this as TripView2, which compiles only because TripActivity is a
     * TripView2.
     */
    private val tripView = tripView

    /**
     * The parameter tripView shadows the field of the same name inside this method, so the
     * presenter receives the argument, not the stored activity.
     */
    fun provideTripPresenter(tripsInteractor: TripRepository, favoritesInteractor: FavoritesInteractor,
                             paymentsInteractor: PaymentMethodsInteractor, tariffsInteractor: TariffsInteractor,
                             navigateInteractor: EventTracker, authInteractor: AuthInteractor,
                             feedbackInteractor: FeedbackInteractor, auctionInteractor: AuctionInteractor,
                             callContactsInteractor: ReminderDao, cityInteractor: CityInteractor,
                             pictureCache: PictureCache, memoryCache: DebugStore, tripView: TripView2): TripView {
        // tariffsInteractor, fourth among the parameters, is passed eleventh, after pictureCache.
        // As a result, navigateInteractor through pictureCache each shift one place earlier, while
        // memoryCache and tripView stay last.
        return TripPresenterImpl(tripsInteractor, favoritesInteractor, paymentsInteractor, navigateInteractor, authInteractor,
                feedbackInteractor, auctionInteractor, callContactsInteractor, cityInteractor, pictureCache, tariffsInteractor, memoryCache, tripView)
    }

    fun getTripView(): TripView2 {
        return tripView
    }
}
