/*
 * Keeps the phone input view from construction and builds a LoginPhonePresenterImpl from nine
 * inputs, including settings and the debug preferences provider. The presenter is exposed only
 * through the SmartLockHandler type.
 */
package com.priravik.priravik.di.factory

import com.priravik.priravik.PriravikApplication
import com.priravik.priravik.analytics.PhoneEvents
import com.priravik.priravik.api.PriravikApi
import com.priravik.priravik.feature.debug.DebugPreferencesProvider
import com.priravik.priravik.feature.login.LoginPhonePresenterImpl
import com.priravik.priravik.feature.login.PhoneInputView
import com.priravik.priravik.feature.login.SmartLockHandler
import com.priravik.priravik.feature.receivers.NetworkManager
import com.priravik.priravik.interactor.AppSettingsInteractor
import com.priravik.priravik.interactor.AuthInteractor
import com.priravik.priravik.interactor.CityInteractor

class LoginPhoneModule(view: PhoneInputView) {

    private val loginPhoneView = view

    /**
     * Callers get the new presenter typed as SmartLockHandler, so only that interface's members
     * are reachable without a cast.
     */
    fun provideLoginPhonePresenter(context: PriravikApplication, serverApi: PriravikApi, networkManager: NetworkManager, authInteractor: AuthInteractor,
                                   cityInteractor: CityInteractor, settingsInteractor: AppSettingsInteractor, loginPhoneAnalytics: PhoneEvents, view: PhoneInputView,
                                   debugManagerWrapper: DebugPreferencesProvider): SmartLockHandler {
        // Only the application's applicationContext is passed on. The rest keep parameter order,
        // ending with view and then debugManagerWrapper.
        return LoginPhonePresenterImpl(context.applicationContext, serverApi, networkManager, authInteractor, cityInteractor, settingsInteractor,
                loginPhoneAnalytics, view, debugManagerWrapper)
    }

    fun getLoginPhoneView(): PhoneInputView {
        return loginPhoneView
    }
}
