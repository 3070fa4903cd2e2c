/*
 * Drives the chat screen for one ride. init resolves the ride id from an Intent's deep-link query
 * or its extras, then fills ride from the in-memory trips list, or otherwise from a background
 * repository fetch, before the view reloads or closes. refreshMessages and reloadRide read the
 * stored id, while sendMessage, requestCall and loadChat take the id as an argument. View work
 * runs through launchOnView and runWithView, and attachView and detachView pair the trips observer
 * registration.
 */
package com.priravik.priravik.feature.chat

import android.content.Intent

import com.priravik.priravik.api.PriravikApi
import com.priravik.priravik.cache.memory.DebugStore
import com.priravik.priravik.feature.core.ContextHost
import com.priravik.priravik.feature.core.Presenter
import com.priravik.priravik.interactor.AuthInteractor
import com.priravik.priravik.interactor.ReminderDao
import com.priravik.priravik.interactor.TripRepository
import com.priravik.priravik.interactor.TripsUpdateListener
import com.priravik.priravik.view.asWeakReference
import com.priravik.priravik.model.ride.Status2

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class ChatPresenterImpl(val serverApi: PriravikApi,
                        private val memoryCache: DebugStore,
                        private val callContactsInteractor: ReminderDao,
                        private val tripsInteractor: TripRepository,
                        private val authInteractor: AuthInteractor,
                        chatView: ChatView)
    : Presenter<ChatView>(chatView.asWeakReference(), chatView), ChatPresenter {

    override fun refreshMessages() {
        launchOnView(scope) {
            // A null id (before init) or -1 yields null messages, so showMessages is skipped.
            val messages = rideId.takeIf { it != -1L }?.let { serverApi.getChatMessages(it) }
            if (messages != null) {
                runWithView {
                    showMessages(messages)
                }
            }

            // Runs whether or not messages were fetched.
            runWithView {
                updateEmptyState()
                onRetry()
            }
        }
    }

    /**
     * Null until init resolves it; -1 marks a missing or unusable id.
     */
    private var rideId: Long? = null
    /**
     * Set by init or reloadRide; stays null when their lookups find nothing.
     */
    private var ride: Status2? = null
    
    /**
     * Must receive the same listener that was passed to attachView, or it stays registered.
     */
    override fun detachView(tripsUpdatesListener: TripsUpdateListener) {
        tripsInteractor.removeTripsUpdatesObserver(tripsUpdatesListener)
    }

    override fun attachView(tripsUpdatesListener: TripsUpdateListener) {
        tripsInteractor.addTripsUpdatesObserver(tripsUpdatesListener)
    }

    override fun sendMessage(rideId: Long, text: String) {
        launchOnView(scope) {
            // Cleared again only after sendChatMessage returns and onMessageSent has run.
            runWithView { setSending(true) }
            val result = serverApi.sendChatMessage(rideId, text)
            runWithView {
                onMessageSent(result)
                setSending(false)
            }
        }
    }

    override fun requestCall(rideId: Long,
                        typeContact: String,
                        typeMethod: String) {
        launchOnView(scope) {

            val result = serverApi.callTo(rideId, typeContact, typeMethod)
            // Called after every callTo; a null result passes a null message.
            showError(result?.message)
        }
    }

    override fun loadChat(rideId: Long) {
        launchOnView(scope) {

            // Contacts come from callContactsInteractor rather than serverApi and fill the
            // call-method options.
            val contacts = callContactsInteractor.loadByTripId(rideId)
            runWithView { showCallMethods(contacts) }
        }
    }

    override fun getRide(): Status2? {
        return ride
    }

    override fun reloadRide() {
        // Synchronous lookup with no getTrip fallback, so a miss sets ride to null.
        ride = rideId.takeIf { it != -1L }?.let { tripsInteractor.getRoute(it) }
    }

    override fun <V: ContextHost>init(view: V, args: Any?): Job {

        // The ride id comes from a deep link or from the launching intent
        rideId = if (rideId == null || args is Intent) {

            // The id from an earlier init is kept unless a new Intent arrives; non-Intent args on
            // a first init leave it null.
            val intent = args as? Intent
            val data = intent?.data
            if (data != null) {

                // Without cached auth the id becomes -1, which refreshMessages and reloadRide
                // treat as no ride, so nothing is fetched.
                if (!authInteractor.hasCachedAuth())
                    -1L
                else {

                    if (data.queryParameterNames.contains("id"))
                        // A missing or non-numeric value, such as id=abc, becomes -1 instead of
                        // throwing.
                        runCatching { data.getQueryParameter("id")!!.toLong() }.getOrDefault(-1L)
                    else -1L
                }
            } else {

                // Without the extra this is -1; with no intent at all it is null.
                intent?.getLongExtra("ride_id", -1L)
            }
        } else rideId

        // Only a ChatView gets the ride loaded; other hosts just have the id stored.
        if (view is ChatView) {

            // A null id closes the screen through the trailing run; -1 still goes through the
            // lookup below.
            rideId?.let { id ->

                val trip = (memoryCache.get("Trips") as? List<*>)?.firstOrNull { (it as Status2).id == id }
                if (trip != null) {

                    // Holds a clone rather than the instance stored in the cached list.
                    this.ride = (trip as Status2).clone()
                    view.reloadContent()
                } else {

                    view.showLoader()
                    scope.launch(Dispatchers.IO) {

                        // Falls back to getTrip when getRoute returns null.
                        ride = tripsInteractor.getRoute(id) ?: tripsInteractor.getTrip(id, true)
                    }.apply {
                        this@ChatPresenterImpl.job = this
                        // Fires on completion, failure or cancellation alike; whichever leaves
                        // ride null closes the screen.
                        invokeOnCompletion { _ ->

                            launchOnView(scope) {

                                if (ride == null) {

                                    closeScreen()
                                } else {
                                    reloadContent()
                                }
                            }
                        }
                    }
                }
            } ?: run { view.closeScreen() }
        }
        return jobHandle
    }
}
