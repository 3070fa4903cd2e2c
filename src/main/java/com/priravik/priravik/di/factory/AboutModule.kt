/*
 * Supplies an AboutPresenter by building an AuthAboutUrlProvider around the given AuthInteractor,
 * and the module itself holds no state.
 */
package com.priravik.priravik.di.factory

import com.priravik.priravik.feature.about.AboutPresenter
import com.priravik.priravik.feature.about.AuthAboutUrlProvider
import com.priravik.priravik.interactor.AuthInteractor

class AboutModule {

    fun provideAboutPresenter(authInteractor: AuthInteractor): AboutPresenter {
        return AuthAboutUrlProvider(authInteractor)
    }
}
