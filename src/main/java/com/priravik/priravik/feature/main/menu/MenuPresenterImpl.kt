/*
 * Drives the menu view with login data from an in-memory store, menu state from the menu
 * interactor and the active card from auth. openMenu registers the presenter as a menu listener,
 * so every item change refreshes user info. logout removes that listener, so the two calls belong
 * together. Interactor calls in launched coroutines run on the IO dispatcher and reach the view
 * through runWithView.
 */
package com.priravik.priravik.feature.main.menu

import com.priravik.priravik.cache.memory.DebugStore
import com.priravik.priravik.interactor.AuthInteractor
import com.priravik.priravik.interactor.CityInteractor
import com.priravik.priravik.interactor.MenuInteractor
import com.priravik.priravik.interactor.MenuListener
import com.priravik.priravik.feature.phones.PhoneFormatter
import com.priravik.priravik.model.MenuState
import com.priravik.priravik.data.config.AppSettings
import com.priravik.priravik.feature.core.ContextHost
import com.priravik.priravik.feature.core.Presenter
import com.priravik.priravik.view.asWeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class MenuPresenterImpl(
    private val authInteractor: AuthInteractor,
    private val cityInteractor: CityInteractor,
    private val menuInteractor: MenuInteractor,
    private val memoryCache: DebugStore,
    menuView: MenuView
) : Presenter<MenuView>(menuView.asWeakReference(), menuView), MenuModel, MenuListener {

    override val isAuthorized
        get() = authInteractor.isAuthorized()

    /**
     * Only removes the listener added in openMenu. No session state is cleared here.
     */
    override fun logout() {
        menuInteractor.removeListener(this)
    }

    /**
     * Any change, whatever its type or position, triggers a full user-info refresh.
     */
    override fun onMenuItemChanged(type: String, position: Int?) {
        updateUserInfo()
    }

    override val user: MenuState?
        get() = menuInteractor.getState()

    /**
     * Reads the same LOGIN entry that init checks. This is a hard cast, so a value of another type
     * throws instead of giving null.
     */
    override val loginData: AppSettings?
        get() = memoryCache.get("LOGIN") as AppSettings?

    override val phones: PhoneFormatter
        get() = cityInteractor.getPhoneFormatter()

    /**
     * The event is reported on the IO dispatcher and no job is kept.
     */
    override fun sendEventOpenMenuItem(event: String) {
        launch(Dispatchers.IO) { menuInteractor.openMenuItem(event) }
    }

    /**
     * Without an active card the view is left untouched. The menu state may be null and is passed
     * through as it is.
     */
    override fun updateUserInfo() {
        launch(Dispatchers.IO) {
            val card = authInteractor.activeCard
            val state = menuInteractor.getState()
            card?.let {
                runWithView { it.showUserInfo(card, state, phones) }
            }
        }
    }

    /**
     * Needed before onMenuItemChanged callbacks arrive.
     */
    override fun openMenu() {
        menuInteractor.addListener(this)
    }

    /**
     * Shows the menu at once when login data is cached. Otherwise it shows loading and fills the
     * menu from the active card in an IO coroutine stored in job. A view that is not a MenuView is
     * ignored.
     */
    override fun <V : ContextHost> init(view: V, arg: Any?): Job {
        (view as? MenuView)?.let {
            val card = memoryCache.get("LOGIN") as? AppSettings
            if (card != null) {
                it.showMenu(card, menuInteractor.getState())
            } else {
                // Nothing cached yet: show loading and fetch the login data in the background
                it.showLoading()
                job = scope.launch(Dispatchers.IO) {
                    runWithView {
                        // activeCard may be null here, which showMenu's nullable parameter
                        // accepts.
                        it.showMenu(authInteractor.activeCard, menuInteractor.getState())
                    }
                }
            }
        }
        return jobHandle
    }


}
