package com.priravik.priravik.feature.about

import com.priravik.priravik.interactor.AuthInteractor

class AuthAboutUrlProvider(
    private val authInteractor: AuthInteractor
) : AboutPresenter {
    override val url: String
        get() = authInteractor.activeCard?.copyrightUrl ?: "file:///android_asset/copyright.html"
}
