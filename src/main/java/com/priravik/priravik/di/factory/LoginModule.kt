/*
 * Keeps a LoginNavigator as its view and builds a LoginPresenterImpl from an EventTracker, the
 * auth interactor and a supplied navigator.
 */
package com.priravik.priravik.di.factory

import com.priravik.priravik.feature.login.LoginNavigator
import com.priravik.priravik.feature.login.LoginPresenter
import com.priravik.priravik.feature.login.LoginPresenterImpl
import com.priravik.priravik.interactor.AuthInteractor
import com.priravik.priravik.interactor.EventTracker

class LoginModule(view: LoginNavigator) {

    private val loginView = view

    /**
     * Arguments pass straight through in order. Each call yields a new presenter bound to the view
     * argument, not to loginView.
     */
    fun provideLoginPresenter(navigateInteractor: EventTracker, authInteractor: AuthInteractor, view: LoginNavigator): LoginPresenter {
        return LoginPresenterImpl(navigateInteractor, authInteractor, view)
    }

    fun getLoginView(): LoginNavigator {
        return loginView
    }
}
