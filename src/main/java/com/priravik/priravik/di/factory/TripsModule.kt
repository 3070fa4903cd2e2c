/*
 * Holds a Context and a TripsFragment and builds a TripsPresenterImpl from them, plus the auth,
 * trip, payment, tariff and order interactors and a DebugStore. The fragment doubles as the
 * TripsView returned by getTripsFragment.
 */
package com.priravik.priravik.di.factory

import android.content.Context
import com.priravik.priravik.cache.memory.DebugStore
import com.priravik.priravik.feature.main.trips.TripsFragment
import com.priravik.priravik.feature.main.trips.TripsPresenter
import com.priravik.priravik.feature.main.trips.TripsPresenterImpl
import com.priravik.priravik.feature.main.trips.TripsView
import com.priravik.priravik.interactor.AuthInteractor
import com.priravik.priravik.interactor.OrderInteractor
import com.priravik.priravik.interactor.PaymentMethodsInteractor
import com.priravik.priravik.interactor.TariffsInteractor
import com.priravik.priravik.interactor.TripRepository

class TripsModule(private val context: Context, private val tripsFragment: TripsFragment) {

    fun provideTripsPresenter(authInteractor: AuthInteractor, tripsInteractor: TripRepository,
                              paymentsInteractor: PaymentMethodsInteractor,
                              tariffsInteractor: TariffsInteractor, orderInteractor: OrderInteractor,
                              memoryCache: DebugStore, view: TripsView): TripsPresenter {
        // The stored context goes first, and tripsInteractor moves after paymentsInteractor and
        // tariffsInteractor, unlike in the parameter list, so each position must match the
        // constructor's order.
        return TripsPresenterImpl(context, authInteractor, paymentsInteractor, tariffsInteractor, tripsInteractor, orderInteractor, memoryCache, view)
    }

    fun getTripsFragment(): TripsView {
        return tripsFragment
    }

}
