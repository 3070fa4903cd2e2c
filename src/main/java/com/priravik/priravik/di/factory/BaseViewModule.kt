/*
 * Wraps a BaseActivity2 and builds an AuthPresenterImpl for it, returning the activity as the
 * AuthView through getBaseView. The class is open, so subclasses may extend it.
 */
package com.priravik.priravik.di.factory

import com.priravik.priravik.auth.presenter.AuthPresenterImpl
import com.priravik.priravik.auth.presenter.AuthPresenterView
import com.priravik.priravik.auth.presenter.AuthView
import com.priravik.priravik.feature.core.BaseActivity2
import com.priravik.priravik.feature.main.address.AddressInteractor
import com.priravik.priravik.interactor.AuthInteractor
import com.priravik.priravik.interactor.EventTracker
import com.priravik.priravik.interactor.OrderInteractor
import com.priravik.priravik.interactor.ScreenController

open class BaseViewModule(private val baseView: BaseActivity2) {

    /**
     * The activity's applicationContext, read when this is called, is passed instead of the
     * activity itself. The other arguments follow in declared order, and the AuthView used is the
     * view parameter.
     */
    fun provideAddressPresenter(authInteractor: AuthInteractor,
                                suggestAddressInteractor: ScreenController,
                                orderInteractor: OrderInteractor,
                                navigateInteractor: EventTracker,
                                addressInteractor: AddressInteractor,
                                view: AuthView): AuthPresenterView {
        return AuthPresenterImpl(baseView.applicationContext, authInteractor, suggestAddressInteractor, orderInteractor,
                navigateInteractor, addressInteractor, view)
    }

    fun getBaseView(): AuthView {
        return baseView
    }

}
