/*
 * Keeps the order fragment and a possibly null Context, and builds an OrderPresenterImpl, typed as
 * OrderView, from that context, ten collaborators and a supplied OrderView2.
 */
package com.priravik.priravik.di.factory

import android.content.Context
import com.priravik.priravik.cache.memory.DebugStore
import com.priravik.priravik.feature.main.order.OrderFragment
import com.priravik.priravik.feature.main.order.OrderPresenterImpl
import com.priravik.priravik.feature.main.order.OrderView
import com.priravik.priravik.feature.main.order.OrderView2
import com.priravik.priravik.interactor.AuthInteractor
import com.priravik.priravik.interactor.CityInteractor
import com.priravik.priravik.interactor.OrderInteractor
import com.priravik.priravik.interactor.PaymentMethodsInteractor
import com.priravik.priravik.interactor.ScreenController
import com.priravik.priravik.interactor.TariffsInteractor
import com.priravik.priravik.interactor.TripRepository
import com.priravik.priravik.analytics.OrderScreenCallback
import com.priravik.priravik.locationcenter.LocationProvider

class OrderModule(context: Context?, orderFragment: OrderFragment) {

    /**
     * getOrderView returns this as OrderView2, which compiles only because OrderFragment is an
     * OrderView2.
     */
    private val orderView = orderFragment
    /**
     * A null Context is accepted and forwarded unchanged. OrderPresenterImpl's first parameter
     * therefore admits null.
     */
    private val appContext: Context? = context

    fun provideOrderPresenter(authInteractor: AuthInteractor, orderInteractor: OrderInteractor, suggestAddressInteractor: ScreenController,
                              cityInteractor: CityInteractor, tripsInteractor: TripRepository, paymentsInteractor: PaymentMethodsInteractor,
                              orderFragmentAnalytics: OrderScreenCallback, memoryCache: DebugStore, firstLocationReceiver: LocationProvider,
                              tariffsInteractor: TariffsInteractor, view: OrderView2): OrderView {
        // Two pairs are swapped relative to the parameter list: suggestAddressInteractor precedes
        // orderInteractor, and tripsInteractor precedes cityInteractor. The others keep their
        // order, with appContext first and view last.
        return OrderPresenterImpl(appContext, authInteractor, suggestAddressInteractor, orderInteractor, tripsInteractor, cityInteractor,
                paymentsInteractor, orderFragmentAnalytics, memoryCache, firstLocationReceiver, tariffsInteractor, view)
    }

    fun getOrderView(): OrderView2 {
        return orderView
    }
}
