/*
 * Builds the main screen's MainPresenterImpl from a Context, the main activity and eleven
 * interactors. Unlike the other modules here, it has no view getter, and the presenter always
 * receives the activity stored at construction rather than a view parameter.
 */
package com.priravik.priravik.di.factory

import android.content.Context
import com.priravik.priravik.feature.main.MainActivityV2
import com.priravik.priravik.feature.main.MainPresenterImpl
import com.priravik.priravik.feature.main.MainPresenter
import com.priravik.priravik.interactor.AuthInteractor
import com.priravik.priravik.interactor.CityInteractor
import com.priravik.priravik.interactor.EventTracker
import com.priravik.priravik.interactor.InAppUpdateController
import com.priravik.priravik.interactor.MenuInteractor
import com.priravik.priravik.interactor.OrderInteractor
import com.priravik.priravik.interactor.PaymentMethodsInteractor
import com.priravik.priravik.interactor.SavedItemDao
import com.priravik.priravik.interactor.ScreenController
import com.priravik.priravik.interactor.TariffsInteractor
import com.priravik.priravik.interactor.TripRepository

/**
 * context is held as a private property and used only as the presenter's first constructor
 * argument.
 */
class MainModule2(private val context: Context, mainView: MainActivityV2) {

    /**
     * Nothing exposes this field. provideMainPresenter reads it directly, so every presenter it
     * builds talks to this one activity.
     */
    private val mainView = mainView

    fun provideMainPresenter(authInteractor: AuthInteractor, suggestAddressInteractor: ScreenController, orderInteractor: OrderInteractor,
                             cityInteractor: CityInteractor, tripsInteractor: TripRepository, navigateInteractor: EventTracker,
                             paymentsInteractor: PaymentMethodsInteractor, tariffsInteractor: TariffsInteractor,
                             appsUpdatesInteractor: InAppUpdateController, pushMessagesInteractor: SavedItemDao,
                             menuInteractor: MenuInteractor): MainPresenter {
        // context is prepended and mainView appended. The eleven interactors in between keep the
        // order in which they are declared as parameters.
        return MainPresenterImpl(context, authInteractor, suggestAddressInteractor, orderInteractor, cityInteractor, tripsInteractor,
                navigateInteractor, paymentsInteractor, tariffsInteractor, appsUpdatesInteractor, pushMessagesInteractor, menuInteractor, mainView)
    }
}
