/*
 * Wraps a BaseService and builds an AuthPresenterImpl for it, with the service doubling as the
 * AuthView through getBaseService. BaseViewModule does the same for BaseActivity2.
 */
package com.priravik.priravik.di.factory

import com.priravik.priravik.auth.presenter.AuthPresenterImpl
import com.priravik.priravik.auth.presenter.AuthPresenterView
import com.priravik.priravik.auth.presenter.AuthView
import com.priravik.priravik.feature.core.BaseService
import com.priravik.priravik.feature.main.address.AddressInteractor
import com.priravik.priravik.interactor.AuthInteractor
import com.priravik.priravik.interactor.EventTracker
import com.priravik.priravik.interactor.OrderInteractor
import com.priravik.priravik.interactor.ScreenController

class BaseServiceModule(private val baseService: BaseService) {

    /**
     * The service's applicationContext is read when this is called and passed first, and the
     * remaining arguments keep their declared order. The service must therefore already be
     * attached to its context when this runs.
     */
    fun provideAddressPresenter(authInteractor: AuthInteractor,
                                suggestAddressInteractor: ScreenController,
                                orderInteractor: OrderInteractor,
                                navigateInteractor: EventTracker,
                                addressInteractor: AddressInteractor, view: AuthView): AuthPresenterView {
        return AuthPresenterImpl(baseService.applicationContext, authInteractor, suggestAddressInteractor,
                orderInteractor, navigateInteractor, addressInteractor, view)
    }

    fun getBaseService(): AuthView {
        return baseService
    }
}
