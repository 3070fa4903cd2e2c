/*
 * Presenter that relays auth, city and profile events between the interactors and an AuthView.
 * Interactor work runs in coroutines on Dispatchers.IO, and view callbacks go through
 * launchOnView(scope) or runWithView. The authStarted flag ties the calls together: auth sets it,
 * onSaveComplete clears it, and showError routes to the login screen only while it is false.
 */
package com.priravik.priravik.auth.presenter

import android.content.Context
import android.net.Uri
import android.os.Bundle

import androidx.core.os.bundleOf

import com.priravik.priravik.interactor.AuthInteractor
import com.priravik.priravik.interactor.EventTracker
import com.priravik.priravik.interactor.OrderInteractor
import com.priravik.priravik.interactor.ScreenController
import com.priravik.priravik.exceptions.AuthException
import com.priravik.priravik.feature.login.LoginActivity
import com.priravik.priravik.feature.main.address.AddressInteractor
import com.priravik.priravik.model.City
import com.priravik.priravik.model.User
import com.priravik.priravik.data.config.AppSettings
import com.priravik.priravik.feature.core.Presenter
import com.priravik.priravik.utils.AppUtils
import com.priravik.priravik.view.asWeakReference

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class AuthPresenterImpl constructor(
    private val context: Context?,
    private val authInteractor: AuthInteractor,
    private val suggestAddressInteractor: ScreenController,
    private val orderInteractor: OrderInteractor,
    private val navigateInteractor: EventTracker,
    private val addressInteractor: AddressInteractor,
    authView: AuthView) : Presenter<AuthView>(authView.asWeakReference(), authView), AuthPresenterView {

    /**
     * savedUser reads this, and user prefers it; while it is null, user falls back to the
     * interactor's current session.
     */
    private var cachedUser: User? = null
    /**
     * Stays true from auth until onSaveComplete; while it is true, showError skips the login
     * navigation and only reports the error.
     */
    private var authStarted: Boolean = false

    val savedUser: User?
        get() = cachedUser

    override fun showMessage(message: String, link: String) {
        launchOnView(scope) {
            // Auth state is cleared only when the view's showUpdateMessage returns true.
            if (showUpdateMessage(message, link)) {
                authInteractor.clearAuth()
            }
        }
    }

    override fun changeCity(cityId: Int?) {
        launch(Dispatchers.IO) {
            // An active order is kept; otherwise it is cleared and progress hidden first. The
            // status fetch always runs afterwards, and a null cityId is passed through unchanged.
            if (!orderInteractor.isOrderActive()) {
                orderInteractor.clearOrder()
                suggestAddressInteractor.hideProgress()
            }
            authInteractor.fetchAuthStatus(cityId)
        }
    }

    override fun showError(ex: Exception?) {
        launch {
            if (!authStarted) {
                if (ex is AuthException) {
                    authStarted = false

                    // No navigation happens without a context or when LoginActivity is already on
                    // top, and none happens for an AuthException whose error is null.
                    if (context != null && !AppUtils.isTopActivity(context, LoginActivity::class.java)) {
                        val user = ex.error
                        if (user != null) {
                            val bundle = Bundle()
                            bundle.putParcelable("user", user)
                            navigateInteractor.setUserProperty("LOGIN", bundle)
                        }
                    }
                }
            }
            // The view gets every error, whether or not the navigation above happened.
            runWithView {
                it.onError(ex)
            }
        }
    }

    /**
     * These steps run in the caller's coroutine in a fixed order: the address cache is cleared,
     * the auth code is sent, and the order is cleared once sendAuthCode returns.
     */
    override suspend fun resetAuthData(andSetObserver: Boolean, repeat: Boolean) {
        addressInteractor.clearCache()
        authInteractor.sendAuthCode(andSetObserver, repeat)
        orderInteractor.clearOrder()
    }

    override val profile: AppSettings?
        get() = authInteractor.activeCard

    override fun auth(phone: User?, userId: String) {
        launch(Dispatchers.IO) {
            // Only a non-manual auth resets the current order
            if (userId != "manual") {
                orderInteractor.clearOrder()
                suggestAddressInteractor.hideProgress()
            }
            // Set before authorize is called, so a showError that runs after this point skips the
            // login navigation until onSaveComplete clears the flag.
            this@AuthPresenterImpl.authStarted = true
            authInteractor.authorize(phone, userId)
        }
    }

    override fun onSaveComplete() {
        launch(Dispatchers.IO) {
            authStarted = false
            // Blanks the code on the saved user, if there is one, and on the session, which is
            // then written back through setCurrentSession.
            savedUser?.code = ""
            val sessionPasscode = authInteractor.currentSession
            sessionPasscode.code = ""
            authInteractor.setCurrentSession(sessionPasscode)

            launchOnView(scope) {
                onAuth()
                val nullableExtra = profile?.profileRequiredFields
                val presenterContext = this@AuthPresenterImpl.context
                // REQUIRED_PROFILE navigation needs non-empty profileRequiredFields, a context,
                // and LoginActivity not on top.
                if (nullableExtra != null && nullableExtra.isNotEmpty() && presenterContext != null) {
                    if (!AppUtils.isTopActivity(presenterContext, LoginActivity::class.java)) {
                        navigateInteractor.setUserProperty("REQUIRED_PROFILE", bundleOf("required_fields_extra" to profile?.profileRequiredFields))
                    }
                }
            }
        }
    }

    override fun onStop() {
        authInteractor.resetAuth()
    }

    override fun isLoggedIn(): Boolean {
        return authInteractor.hasCachedAuth()
    }

    override fun createOrderFromFavorite(index: Int) {
        // Calls start and then release on the screen controller before the chosen point index is
        // stored.
        launch(Dispatchers.IO) {
            suggestAddressInteractor.start()
            suggestAddressInteractor.release()
            orderInteractor.setPointIndex(index)
        }
    }

    override val user: User
        get() = cachedUser ?: authInteractor.currentSession

    override fun onProfileLoaded(city: City, showDialog: Boolean) {
        launchOnView(scope) {
            suggestCity(city, showDialog)
        }
    }

    override fun removeAuthObserver() {
        // Both observer calls pass this presenter: removal goes through setAuthState, and adding
        // goes through applyAuthState.
        authInteractor.setAuthState(this)
    }

    override fun addAuthObserver(cancelPreviousTask: Boolean) {
        authInteractor.applyAuthState(this, cancelPreviousTask)
    }

    override fun showPhoto(action: String?, uri: Uri?) {
        launchOnView(scope) {
            deepLinkHandled(action, uri)
        }
    }

}
