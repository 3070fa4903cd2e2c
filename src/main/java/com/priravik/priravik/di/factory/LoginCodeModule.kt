/*
 * Keeps the AuthView given at construction and builds a LoginCodePresenterImpl, returned typed as
 * LoginView, from the application, API, network manager, auth interactor, analytics and a view.
 */
package com.priravik.priravik.di.factory

import com.priravik.priravik.PriravikApplication
import com.priravik.priravik.analytics.OrderScreen
import com.priravik.priravik.api.PriravikApi
import com.priravik.priravik.feature.login.AuthView
import com.priravik.priravik.feature.login.LoginCodePresenterImpl
import com.priravik.priravik.feature.login.LoginView
import com.priravik.priravik.feature.receivers.NetworkManager
import com.priravik.priravik.interactor.AuthInteractor

class LoginCodeModule(view: AuthView) {

    private val loginCodeView = view

    fun getLoginCodeView(): AuthView {
        return loginCodeView
    }

    fun provideLoginCodePresenter(context: PriravikApplication, serverApi: PriravikApi, networkManager: NetworkManager, authInteractor: AuthInteractor, loginCodeAnalytics: OrderScreen, view: AuthView): LoginView {
        // The application's applicationContext is handed on rather than the PriravikApplication
        // itself. The other arguments keep parameter order, with the view last.
        return LoginCodePresenterImpl(context.applicationContext, serverApi, networkManager, authInteractor, loginCodeAnalytics, view)
    }
}
