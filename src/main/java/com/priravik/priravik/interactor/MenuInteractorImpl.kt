/*
 * Keeps menu state in sync between the socket and local storage. Incoming socket messages pass
 * through accepts, which stores any MenuState and fans its counts out to MenuListeners. The socket
 * subscription exists only while at least one listener is registered. Menu item opens are sent
 * over the socket and recorded with the same timestamp, and on reconnect all recorded clicks are
 * resent. Repository work runs fire-and-forget on GlobalScope with the IO dispatcher, and errors
 * are only printed.
 */
package com.priravik.priravik.interactor

import com.priravik.priravik.model.MenuItemLastClick
import com.priravik.priravik.model.MenuState
import com.priravik.priravik.model.WebSocketMessageContract
import com.priravik.priravik.repository.MenuStateRepository
import com.priravik.priravik.repository.MessageFilter
import com.priravik.priravik.repository.SocketMessageSource
import com.priravik.priravik.utils.AppRuntime
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class MenuInteractorImpl(private val menuStateRepository: MenuStateRepository,
                         private val webSocketInteractor: WebSocketInteractor,
                         private val socketMessagesInteractor: SocketMessageSource
) : MenuInteractor, MessageFilter, ConnectionListener {

    /**
     * Insertion-ordered set, so listeners are notified in registration order and a duplicate add
     * is ignored; every access is synchronized on the set itself.
     */
    private val listeners = LinkedHashSet<MenuListener>()

    init {
        // Registered for the object's whole lifetime, so onConnectionChanged fires even when no
        // MenuListener is attached.
        webSocketInteractor.addListener(this)
    }

    override fun getState(): MenuState? = menuStateRepository.getMenuState()

    override fun clearAllMenuItemsClicks() {
        GlobalScope.launch(Dispatchers.IO + CoroutineExceptionHandler { _, err -> err.printStackTrace() }) {
            menuStateRepository.clearAllMenuItemsClicks()
        }
    }

    override fun addListener(listener: MenuListener) {
        synchronized(listeners) {
            // The first listener subscribes this object as a message filter; checking emptiness
            // inside the lock keeps concurrent adds from subscribing twice.
            if (listeners.isEmpty()) {
                socketMessagesInteractor.addListener(this)
            }

            listeners.add(listener)
        }
    }

    override fun openMenuItem(type: String) {
        val timeMs = AppRuntime.getSessionElapsedMillis()
        // The socket send runs on the caller's thread while the repository write below runs on IO,
        // so the two are not ordered against each other.
        webSocketInteractor.sendContract(
            WebSocketMessageContract.create(
            "menu_click",
            "set",
            MenuItemLastClick(type, timeMs)
        ))

        GlobalScope.launch(Dispatchers.IO + CoroutineExceptionHandler { _, err -> err.printStackTrace() }) {
            menuStateRepository.recordMenuItemClick(type, timeMs)
        }
    }

    override fun removeListener(listener: MenuListener) {
        synchronized(listeners) {
            listeners.remove(listener)
            // Unsubscribes once the last listener leaves; removing an unknown listener while the
            // set is already empty still calls removeListener.
            if (listeners.isEmpty()) {
                socketMessagesInteractor.removeListener(this)
            }
        }
    }

    /**
     * Returns true only for a MenuState, which it consumes; any other message returns false
     * untouched. The state is saved before listeners hear the total and then each item's count, in
     * list order.
     */
    override fun accepts(message: Any): Boolean {
        if (message is MenuState) {
            menuStateRepository.setMenuState(message)
            notifyMenuUpdated(message.countAll)

            // itemsStates and each item type must be non-null; otherwise an exception is thrown
            // after the state has already been saved and the total announced.
            for (itemState in message.itemsStates!!) {
                notifyMenuItemChanged(itemState.type!!, itemState.count)
            }

            return true
        }

        return false
    }

    override fun onConnectionChanged(isConnected: Boolean) {
        GlobalScope.launch(Dispatchers.IO + CoroutineExceptionHandler { _, err -> err.printStackTrace() }) {
            // Only a change to connected does work: the full stored click list is resent as one
            // menu_clicks message, and disconnects are ignored.
            if (isConnected) {
                val clicks = menuStateRepository.getMenuItemClicks()
                webSocketInteractor.sendContract(WebSocketMessageContract.create(
                    "menu_clicks",
                    "set",
                    clicks
                ))
            }
        }
    }

    private fun notifyMenuItemChanged(type: String, count: Int?) {
        // Callbacks run under the lock on the thread that called accepts, so a slow listener
        // blocks add and remove calls.
        synchronized(listeners) {
            listeners.forEach {
                it.onMenuItemChanged(type, count)
            }
        }
    }

    private fun notifyMenuUpdated(count: Int?) {
        synchronized(listeners) {
            listeners.forEach {
                it.onMenuUpdated(count)
            }
        }
    }
}
