/*
 * Drives the profile activity's view, which it holds through a weak reference. It shows the
 * profile fragment, and on a logout click it either asks for confirmation or goes to login. It
 * also runs the logout sequence. That sequence runs on the IO dispatcher: it resets auth,
 * progress, menu clicks and favorites, then waits for re-authorization to finish. Afterwards it
 * stops tracking, clears the order and sends the view to login or to the blocked-account screen.
 */
package com.priravik.priravik.feature.profile

import android.content.Context
import com.priravik.priravik.data.config.AppSettings
import com.priravik.priravik.interactor.AuthInteractor
import com.priravik.priravik.interactor.FavoritesInteractor
import com.priravik.priravik.interactor.MenuInteractor
import com.priravik.priravik.interactor.OrderInteractor
import com.priravik.priravik.interactor.ScreenController
import com.priravik.priravik.view.asWeakReference
import com.priravik.priravik.feature.services.tracking.TrackingService
import com.priravik.priravik.feature.core.Presenter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ProfileActivityPresenterImpl(
    private val context: Context,
    private val authInteractor: AuthInteractor,
    private val suggestAddressInteractor: ScreenController,
    private val orderInteractor: OrderInteractor,
    private val menuInteractor: MenuInteractor,
    private val favoritesInteractor: FavoritesInteractor,
    view: ProfileView,
    private var _isLoggingOut: Boolean = false
): Presenter<ProfileView>(view.asWeakReference(), view), ProfilePresenter {

    private fun launchShowProfileFragment() {
        launchOnView(scope) { view -> view.showProfileFragment() }
    }

    override fun showProfile() {
        launchShowProfileFragment()
    }

    override val isLoggingOut: Boolean
        get() = _isLoggingOut

    override fun logout() {
        // The flag is set before the coroutine starts, so isLoggingOut reads true at once. No
        // shown code sets it back to false.
        _isLoggingOut = true

        launch(Dispatchers.IO) {
            runWithView { view -> view.setLoading(true) }
            authInteractor.sendAuthCode(true, false)
            suggestAddressInteractor.hideProgress()
            menuInteractor.clearAllMenuItemsClicks()
            favoritesInteractor.clearFavorites()
            // Everything after this point runs only if authorize returns a non-null job, and then
            // only once that job completes, successfully or not.
            authInteractor.authorize(null)?.invokeOnCompletion { e ->
                TrackingService.stop(context)
                // Tracking stop and order clearing happen on both the success and failure paths.
                orderInteractor.clearOrder()
                if (e == null) {
                    val settings = authInteractor.activeCard
                    // When the result is IN_BLACK_LIST, the blocked screen is shown. Any other
                    // result, or no active card, opens login with animation.
                    launchOnView(scope) { view ->
                        view.setLoading(false)
                        if (settings != null) {
                            if (settings.authCode == AppSettings.AuthCodeResult.IN_BLACK_LIST)
                                view.showBlockedAccount()
                            else
                                view.openLoginActivity(true)
                        } else
                            view.openLoginActivity(true)
                    }
                } else {
                    // On failure the loading state is not cleared here; login opens directly.
                    launchOnView(scope) { view -> view.openLoginActivity(true) }
                }
            }
        }
    }

    override fun logoutClick() {
        // With cached auth the user must confirm first. Without it, login opens at once with the
        // default animate value of false.
        launchOnView(scope) { view ->
            if (authInteractor.hasCachedAuth())
                view.showLogoutConfirmation()
            else
                view.openLoginActivity()
        }
    }
}
