/*
 * Presenter for a support-ticket screen, which either composes a new ticket or continues an
 * existing one, optionally tied to a trip. init must run first: it reads the launching Intent
 * extras into newTicket, fromTrip and currentTicket. It then resolves boundTrip from the in-memory
 * "Trips" list or, failing that, from tripsInteractor on an IO coroutine. Later calls read this
 * shared state: sending a message, loading the thread, calling or scheduling contacts and
 * computing wait texts. While no trip is bound, the trip id falls back to -1.
 */
package com.priravik.priravik.feature.ticket

import android.content.Context
import android.content.Intent
import com.priravik.priravik.api.PriravikApi
import com.priravik.priravik.cache.memory.DebugStore
import com.priravik.priravik.interactor.AppSettingsInteractor
import com.priravik.priravik.interactor.AuthInteractor
import com.priravik.priravik.interactor.ReminderDao
import com.priravik.priravik.interactor.TripRepository
import com.priravik.priravik.view.asWeakReference
import com.priravik.priravik.feature.core.ContextHost
import com.priravik.priravik.feature.core.Presenter
import com.priravik.priravik.model.AlertLevels
import com.priravik.priravik.model.KeyValue
import com.priravik.priravik.model.RouteOrder
import com.priravik.priravik.model.SupportTicket
import com.priravik.priravik.model.TicketMessage
import com.priravik.priravik.model.ride.Status2
import com.priravik.priravik.utils.AppRuntime
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class TicketPresenterImpl(
   private val serverApi: PriravikApi, private val memoryCache: DebugStore,
    private val authInteractor: com.priravik.priravik.interactor.AuthInteractor,
    private val tripsInteractor: com.priravik.priravik.interactor.TripRepository,
    private val settingsInteractor: com.priravik.priravik.interactor.AppSettingsInteractor,
    private val callContactsInteractor: com.priravik.priravik.interactor.ReminderDao,
    ticketView: TicketListView
) : Presenter<TicketListView>(ticketView.asWeakReference(), ticketView), TicketView {


    /**
     * Set from the "new_ticket" extra in init, defaulting to true, and overwritten by
     * setProgressVisible.
     */
    private var newTicket = false
    /**
     * Null until init runs; for a new ticket it is built from the ticket-type extra, otherwise it
     * is the "ticket_extra" parcelable.
     */
    private var currentTicket: SupportTicket? = null;

    /**
     * Null when no trip id was given or the lookup found nothing.
     */
    private var boundTrip: Status2? = null
    /**
     * Set from the "from_trip_extra" extra or by setSendEnabled, and read back by isSendEnabled.
     */
    private var fromTrip = false

    override fun setProgressVisible(visible: Boolean) {
        newTicket = visible
    }

    fun getAuthInteractor(): com.priravik.priravik.interactor.AuthInteractor {
        return authInteractor
    }

    fun getCallContactsInteractor(): com.priravik.priravik.interactor.ReminderDao {
        return callContactsInteractor
    }

    fun getServerApi(): PriravikApi = serverApi

    fun getTripsInteractor(): com.priravik.priravik.interactor.TripRepository {
        return tripsInteractor
    }

    /**
     * Returns the city id of the current session's location, not a value taken from the ticket.
     */
    override fun ticketId(): Int = authInteractor.currentSession.location.cityId

    override fun isAuthorized(): Boolean {
        // True only when the ticket type id is 6 and a bound trip allows chat; with no trip it is
        // false.
        return isTicketClosed() && ((boundTrip?.isChatAvailable == true) || (boundTrip?.isChatAvailable == true))
    }

    fun isTicketClosed() = currentTicket?.noteTypeId == 6

    override fun isSending(): Boolean = boundTrip?.isChatAvailable ?: false

    override val messages: MutableList<RouteOrder>
        get() = ticketMessages

    private var ticketMessages: MutableList<RouteOrder> = ArrayList()

    override val ticket: SupportTicket?
        get() = currentTicket

    /**
     * Posts the text as a TicketMessage carrying the current ticket's record id and type, and
     * shows the server reply; a null reply calls onError instead. Refreshing is switched on before
     * the request and off after either outcome.
     */
    override fun showError(message: String) {
        launchOnView(scope) { view ->
            view.setRefreshing(true)
            val request = TicketMessage()
            currentTicket.let {
                request.id = it?.recordId
                request.ticketType = it?.noteTypeId
            }
            request.text = message
            // The -1 "no trip" marker becomes a null orderId, so id -1 sends null while id 42
            // sends 42.
            request.orderId = boundTrip?.id?.takeIf { it != -1L }

            val sentMessage = serverApi.sendTicket(request)
            if (sentMessage != null) {
                view.showNamedItem(sentMessage)
            } else {
                view.onError()
            }
            view.setRefreshing(false)
        }
    }

    /**
     * Reports the ticket's isClosed flag, and false when there is no ticket.
     */
    override fun isTripAttached(): Boolean = currentTicket?.isClosed ?: false

    override fun isNewTicket(): Boolean = newTicket

    /**
     * An id of -1 returns early and leaves boundTrip untouched. Any other id replaces boundTrip,
     * possibly with null, and the view is updated only when a trip was found.
     */
    override fun setTicketId(id: Long) {
        launch(Dispatchers.IO) {
            if (id == -1L) return@launch

            boundTrip = tripsInteractor.getTrip(id)

            if (boundTrip != null) {
                launchOnView(scope) { view ->
                    view.showOrder(boundTrip!!)
                }
            }
        }
    }

    override fun getOrder(): Status2? = boundTrip

    override fun sendMessage(typeContact: String, typeMethod: String) {
        launchOnView(scope) {
            // With no bound trip, -1 is passed as the trip id.
            val result = tripsInteractor.callTo(boundTrip?.id ?: -1, typeContact, typeMethod)
            it.showTitle(result?.message)
        }
    }

    override fun setSendEnabled(fromTrip: Boolean) {
        this.fromTrip = fromTrip
    }

    override fun showTicketClosed() {
       launch(Dispatchers.IO) {
           val list = callContactsInteractor.loadByTripId(boundTrip?.id ?: -1L)
           launchOnView(scope) { it.showContactMethods(list) }
       }
    }

    override fun openContext(context: Context) {
        callContactsInteractor.schedule(context, boundTrip?.id ?: -1L)
    }

    override fun isCallAvailable(): Boolean = boundTrip?.isCallAvailable ?: false

    /**
     * The handler catches any failure in the load and still hides loading, showing an empty list.
     * Messages are fetched only when cached auth exists and the ticket has a record id; otherwise
     * an empty list is shown.
     */
    override fun finishScreen() {
        launch(Dispatchers.IO + CoroutineExceptionHandler { _, _ ->
            launchOnView(scope) {
                it.hideLoading()
                it.showMessages(ArrayList())
            }
        }) {
            val items = ArrayList<RouteOrder>()

            if (authInteractor.hasCachedAuth()) {
                val ticket = currentTicket
                val id = ticket?.recordId
                if (ticket != null && id != null) {
                    val messages: List<RouteOrder>? = serverApi.getTicketMessages(id.toLong())
                    if (messages != null) {
                        items.addAll(messages)
                    }
                }
            }

            runWithView {
                it.hideLoading()
                it.showMessages(items)
            }
        }
    }

    override fun isSendEnabled(): Boolean = fromTrip

    /**
     * waitingDeadline is multiplied by 1000 and the session's elapsed millis are subtracted. For
     * example, a deadline of 120 with 30000 elapsed gives 90000 ms. An elapsed time of 0 passes 0
     * instead, a missing status becomes "" and a missing limit becomes 0.
     */
    override fun getMessageText(u: RouteOrder?): String? {
        val userTime: Long = AppRuntime.getSessionElapsedMillis()

        return if ((u != null)) {
            val status = u.status ?: ""
            val waitDzMillis = if (userTime != 0L) u.waitingDeadline * 1000 - userTime else 0L

            val settings = settingsInteractor.settings
            val arrivalTaxiTimeLimit = settings?.arrivalDriverTimeLimit ?: 0

            return AlertLevels.pickWaitMessage(status, waitDzMillis, arrivalTaxiTimeLimit)
        } else null
    }

    /**
     * The ticket is built before the host is checked, so a host that is not a TicketListView still
     * gets currentTicket set. It returns jobHandle without resolving the trip.
     */
    override fun <V : ContextHost> init(host: V, requestData: Any?): Job {
        val data = requestData as? Intent
        newTicket = data?.getBooleanExtra("new_ticket", true) ?: true
        fromTrip = data?.getBooleanExtra("from_trip_extra", false) ?: false

        val ticketType = data?.getParcelableExtra<KeyValue>("ticket_type_extra")
        val boundTripId = data?.getLongExtra("bound_ride_id_extra", -1) ?: -1L

        currentTicket = if (newTicket) {
            SupportTicket( ticketType)
        } else {
            data?.getParcelableExtra<SupportTicket>("ticket_extra")
        }

        val ticketView = host as? TicketListView ?: return jobHandle
        ticketView.showLoading()

        // Reuse the bound trip from the cached trip list when it is there
        (memoryCache.get("Trips") as? List<Status2>)?.firstOrNull {
            // The -1 check keeps a missing id from matching a cached trip whose id happens to be
            // -1.
            it.id == boundTripId && boundTripId != -1L
        }?.clone()?.let { boundTrip = it }

        if (boundTrip != null) {
            ticketView.showOrderDetails(boundTrip)
        } else {
            // On a cache miss the trip is fetched on IO, even when the id is -1, and the job is
            // stored on the presenter. showOrderDetails is then called even if the result is null.
            val job = scope.launch(Dispatchers.IO) {
                boundTrip = tripsInteractor.getTrip(boundTripId)
                runWithView { view ->
                    view.showOrderDetails(boundTrip)
                }
            }
            this.job = job
        }
        return jobHandle
    }

}
