/*
 * Keeps a WebViewFragment and builds a WebViewPresenter2, returned as a WebViewPresenter, from the
 * application, the auth and web-view interactors, a view and a debug preferences provider.
 * getWebViewFragment returns the stored fragment typed as WebViewView.
 */
package com.priravik.priravik.di.factory

import com.priravik.priravik.PriravikApplication
import com.priravik.priravik.feature.debug.DebugPreferencesProvider
import com.priravik.priravik.feature.other.web.WebViewFragment
import com.priravik.priravik.feature.other.web.WebViewPresenter
import com.priravik.priravik.feature.other.web.WebViewPresenter2
import com.priravik.priravik.feature.other.web.WebViewView
import com.priravik.priravik.interactor.AuthInteractor
import com.priravik.priravik.interactor.WebViewInteractor

class WebViewModule(private val webViewFragment: WebViewFragment) {

    /**
     * The presenter receives the view parameter, which callers can fill from getWebViewFragment.
     */
    fun provideWebViewPresenter(context: PriravikApplication, authInteractor: AuthInteractor,
                                alfaInteractor: WebViewInteractor, view: WebViewView, debugManagerWrapper: DebugPreferencesProvider): WebViewPresenter {
        // Only the application context is passed on, not the PriravikApplication itself. The debug
        // provider goes last, matching the WebViewPresenter2 constructor.
        return WebViewPresenter2(context.applicationContext, authInteractor, alfaInteractor, view, debugManagerWrapper)
    }

    fun getWebViewFragment(): WebViewView {
        return webViewFragment
    }
}
