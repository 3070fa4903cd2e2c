/*
 * Builds the presenter for the main screen's fragment and exposes that fragment as its AuthView.
 */
package com.priravik.priravik.di.factory

import com.priravik.priravik.interactor.AuthInteractor
import com.priravik.priravik.interactor.EventTracker
import com.priravik.priravik.interactor.OrderInteractor
import com.priravik.priravik.interactor.ScreenController
import com.priravik.priravik.feature.main.address.AddressInteractor
import com.priravik.priravik.auth.presenter.AuthPresenterImpl
import com.priravik.priravik.auth.presenter.AuthPresenterView
import com.priravik.priravik.auth.presenter.AuthView
import com.priravik.priravik.feature.core.BaseViewFragment

class MainModule(private val baseFragment: BaseViewFragment) {

    /**
     * The fragment itself is returned as the view, so callers can pass it straight to
     * createPresenter.
     */
    val view: AuthView
        get() = baseFragment

    fun createPresenter(authInteractor: AuthInteractor, suggestAddressInteractor: ScreenController, orderInteractor: OrderInteractor, navigateInteractor: EventTracker, addressInteractor: AddressInteractor, view: AuthView): AuthPresenterView {
        // The fragment's context is read at the moment this is called, not when the module is
        // built, so its value depends on the fragment's state at that time.
        return AuthPresenterImpl(baseFragment.context, authInteractor, suggestAddressInteractor, orderInteractor, navigateInteractor, addressInteractor, view)
    }

}
