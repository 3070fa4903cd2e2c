/*
 * Shows one support ticket as a chat thread, with an optional bound trip card, a panel for
 * contacting the driver, and a footer for new messages. The injected TicketView presenter is set
 * up in onCreate, and it calls back into the view methods here. showOrderDetails builds the list
 * and its listeners, then starts a Handler loop that re-runs refreshTask every REFRESH_DELAY ms
 * until stopRefresh or cancelBackgroundTasks stops it. The adapter, layoutManager and scrollToEnd
 * are shared by initViews, showNamedItem and updateMessages. A call goes from fabCall to the
 * presenter, then showContactMethods, CallMethodsDialog and onCallMethodSelected; it dials at once
 * or after a confirmation dialog, whose contact waits in memoryCache until onDismissed.
 */
package com.priravik.priravik.feature.ticket

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.MenuItem
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.appcompat.widget.TooltipCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.snackbar.Snackbar
import com.priravik.base.R
import com.priravik.priravik.click.ThrottledClickListener
import com.priravik.priravik.di.component.TicketInjector
import com.priravik.priravik.di.factory.TicketModule
import com.priravik.priravik.feature.chat.ChatActivity
import com.priravik.priravik.feature.feedback.bindtrip.BindTripActivity
import com.priravik.priravik.feature.trip.callmethod.CallMethodsDialog
import com.priravik.priravik.model.KeyValue
import com.priravik.priravik.model.NamedItem
import com.priravik.priravik.model.RouteOrder
import com.priravik.priravik.model.SupportTicket
import com.priravik.priravik.model.ride.CallContactResponse
import com.priravik.priravik.model.ride.CallMethodResponse
import com.priravik.priravik.model.ride.Status2
import com.priravik.priravik.feature.core.BaseActivity
import com.priravik.priravik.feature.core.Presenter
import com.priravik.priravik.utils.HelperFunctions
import com.priravik.priravik.l.fonts.FontManager
import com.priravik.priravik.view.startActivityWithExtras
import com.priravik.priravik.view.ViewUtils
import com.priravik.priravik.ui.widgets.CustomProgressBar
import com.priravik.priravik.ui.widgets.PriravikProgressBar
import javax.inject.Inject
import ru.priravik.tools.StringExtension

/**
 * Acts as the TicketListView that the presenter drives and as the callback target of
 * CallMethodsDialog.
 */
class TicketActivity : BaseActivity(), CallMethodsDialog.CallMethodsCallback, TicketListView {

    /**
     * Kept as a field so that updateMessages can detach and reattach it and ask it for the last
     * fully visible row.
     */
    private var layoutManager: LinearLayoutManager? = null
    private var adapter: TicketAdapter? = null
    /**
     * One-shot flag. showNamedItem sets it after a successful send, and the next updateMessages
     * scrolls to the bottom and clears it.
     */
    private var scrollToEnd = false
    /**
     * Set by initActivityComponent, which uses it to fill ticketPresenter.
     */
    private var ticketInjector: TicketInjector? = null

    /**
     * lateinit: any access before initActivityComponent injects it throws
     * UninitializedPropertyAccessException, so injection must come before the init call in
     * onCreate.
     */
    @Inject
    lateinit var ticketPresenter: TicketView

    // Reloads the ticket and schedules itself again
    private val refreshTask = object : Runnable {
        override fun run() {
            ticketPresenter.finishScreen()
            // Posting the same runnable again keeps the loop going; only
            // handler.removeCallbacks(refreshTask) in stopRefresh ends it.
            handler.postDelayed(this, REFRESH_DELAY)
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates the activity, so
     * refreshTask runs on that thread.
     */
    private val handler = Handler()

    /**
     * Holds the intent extra keys, the request ids BIND_TRIP and CONFIRM_CALL used for the bind
     * screen result and the call confirmation dialog, and the refresh period.
     */
    companion object Navigator {
        private const val NEW_TICKET = "new_ticket"
        private const val TICKET_EXTRA = "ticket_extra"
        private const val FROM_TRIP = "from_trip_extra"
        private const val BOUND_RIDE_ID_EXTRA = "bound_ride_id_extra"
        private const val TICKET_TYPE_EXTRA = "ticket_type_extra"
        private const val CALL_CONTACT = "CALL_CONTACT"
        private const val BIND_TRIP = 11
        private const val CONFIRM_CALL = 4
        // 10000 ms, so the refresh loop runs every 10 seconds.
        private const val REFRESH_DELAY = 10000L

        // Opens an existing ticket: NEW_TICKET is false and the ticket itself travels in the
        // intent for the presenter's init to read.
        fun openTicket(context: Context, ticket: SupportTicket) {
            val intent = Intent(context, TicketActivity::class.java)
            intent.putExtra(NEW_TICKET, false)
            intent.putExtra(TICKET_EXTRA, ticket)
            context.startActivity(intent)
        }

        // Opens an empty ticket of the given type. NEW_TICKET is true, and the optional bound ride
        // id and fromTrip flag go along as extras.
        fun openNewTicket(context: Context, boundRideId: Long?, ticketType: KeyValue, fromTrip: Boolean) {
            val intent = Intent(context, TicketActivity::class.java)
            intent.putExtra(NEW_TICKET, true)
            intent.putExtra(FROM_TRIP, fromTrip)
            intent.putExtra(BOUND_RIDE_ID_EXTRA, boundRideId)
            intent.putExtra(TICKET_TYPE_EXTRA, ticketType)
            context.startActivity(intent)
        }
    }

    /**
     * Returns null when the id is not in the layout. The non-null `as` casts at call sites then
     * throw, while only the `as X?` casts tolerate a missing view.
     */
    private fun find(id: Int): View? = findViewById(id)

    /**
     * Puts the screen back into the unbound state: the trip card is hidden, the bind button is
     * shown and the contact panel is hidden. It is used by the card's remove button and after a
     * successful send.
     */
    private fun onBoundTripRemoved() {
        ViewUtils.hide(find(R.id.bound_trip) as LinearLayout)
        ViewUtils.show(find(R.id.bind_ride_btn) as View)
        hideContactDriverPanel()
    }

    /**
     * Closes the keyboard before the default back handling. The toolbar home button also comes
     * through here.
     */
    override fun onBackPressed() {
        hideKeyboard()
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // If the layout cannot be set, onCreate stops, so neither the toolbar nor the presenter
        // init runs.
        if (!setContentViewSafe(R.layout.activity_ticket)) {
            return
        }

        toolbar = findViewById<Toolbar>(R.id.tool_bar)
        setSupportActionBar(toolbar)
        supportActionBar?.let {
            it.setDisplayHomeAsUpEnabled(true)
            it.setDisplayShowHomeEnabled(true)
            it.setHomeAsUpIndicator(R.drawable.back_button)
            it.setHomeActionContentDescription(R.string.back)
            // Left blank here; initViews sets the real title once the presenter has the ticket.
            it.title = ""
        }

        (ticketPresenter as? Presenter<*>)?.init(this, intent)
    }

    override fun onDestroy() {
        // After the base teardown, the presenter's job is cancelled. The safe cast means a
        // TicketView that is not a Presenter is neither initialised in onCreate nor cancelled
        // here.
        super.onDestroy()
        (ticketPresenter as? Presenter<*>)?.jobHandle?.cancel()
    }

    override fun initActivityComponent() {
        super.initActivityComponent()
        // Builds the ticket subcomponent around this activity and injects the fields. If
        // activityComponent is null, nothing is injected.
        ticketInjector = activityComponent?.ticketComponent(TicketModule(this))
        ticketInjector?.inject(this)
    }

    override fun initViews() {
        super.initViews()

        // A new ticket shows its noteType, and an existing one shows the record number. For
        // example, recordId 42 gives "№ 42", and a null ticket gives "№ ".
        supportActionBar?.title = if (ticketPresenter.isNewTicket())
            ticketPresenter.ticket?.noteType ?: "" else "№ ${ticketPresenter.ticket?.recordId ?: ""}"
        TooltipCompat.setTooltipText(find(R.id.bind_ride_btn) as View, getString(R.string.bind_ride))
        if (ticketPresenter.isNewTicket()) {
            val trip = ticketPresenter.getOrder()
            // For a new ticket whose order id is -1, a long click on the bind button is simulated
            // after 300 ms. This shows the tooltip set just above and prompts the user to bind a
            // trip.
            if (trip != null && trip.id == -1L) {
                val chatFooter = find(R.id.chat_footer) as LinearLayout
                chatFooter.postDelayed({
                    (find(R.id.bind_ride_btn) as View).performLongClick()
                }, 300)
            }
        }
        layoutManager = LinearLayoutManager(this)
        // Stacking from the end fills the list from the bottom, as in a chat.
        layoutManager?.setStackFromEnd(true)
        (find(R.id.chat_messages) as RecyclerView).layoutManager = layoutManager
        val fromTrip = ticketPresenter.isSendEnabled()
        val messages = ticketPresenter.messages
        // Lets the adapter get each message's display text from the presenter instead of
        // formatting it itself.
        val messageProvider = object : TicketAdapter.MessageTextProvider {
            override fun getMessageText(message: RouteOrder): String? {
                return ticketPresenter.getMessageText(message)
            }
        }
        adapter = TicketAdapter(this, fromTrip, messages, messageProvider)
        (find(R.id.chat_messages) as RecyclerView).adapter = adapter
        (find(R.id.chat_messages) as RecyclerView).layoutAnimation = AnimationUtils.loadLayoutAnimation(applicationContext, R.anim.layout_animation_fall_down)
        onDisplay()

        FontManager.setRegular(find(R.id.chat_message) as EditText)

    }

    /**
     * The bind button opens BindTripActivity for the BIND_TRIP result, which onActivityResult
     * handles. Send taps go through a listener throttled to 1000 ms.
     */
    override fun initViewListeners() {
        super.initViewListeners()
        (find(R.id.bind_ride_btn) as View).setOnClickListener {
            val intent = startActivityWithExtras(this@TicketActivity, BindTripActivity::class.java)
            startActivityForResult(intent, BIND_TRIP)
        }
        (find(R.id.chat_send) as View).setOnClickListener(SendMessageClickListener())
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Fills the bound trip card. The route comes from joinRouteTitles with the presenter's
     * ticketId and the trip's routeEx, the status is parsed as HTML, and the date is shown as
     * given. The remove listener is set again on each call.
     */
    override fun showOrder(trip: Status2) {
        showCallButtons()
        ViewUtils.show((find(R.id.bound_trip) as View))
        (find(R.id.bound_trip) as LinearLayout).findViewById<TextView>(R.id.route).text =
            HelperFunctions.joinRouteTitles(ticketPresenter.ticketId(), trip.routeEx)
        (find(R.id.bound_trip) as LinearLayout).findViewById<TextView>(R.id.status).text =
            StringExtension.fromHtml(trip.statusForDisplay ?: "")
        (find(R.id.bound_trip) as LinearLayout).findViewById<TextView>(R.id.date_time).text = trip.date
        // Remove and bind controls are shown only when isTripAttached is false, as the same inverted
        // check in showMessages does.
        ViewUtils.setVisible((find(R.id.bound_trip) as LinearLayout).findViewById<FrameLayout>(R.id.remove), !ticketPresenter.isTripAttached())
        ViewUtils.setVisible(find(R.id.bind_ride_btn) as ImageView, !ticketPresenter.isTripAttached())
        (find(R.id.bound_trip) as LinearLayout).findViewById<FrameLayout>(R.id.remove).setOnClickListener {
            onBoundTripRemoved()
        }
        FontManager.setRegular(
            (find(R.id.bound_trip) as LinearLayout).findViewById<TextView>(R.id.bound_title),
            (find(R.id.bound_trip) as LinearLayout).findViewById<TextView>(R.id.status),
            (find(R.id.bound_trip) as LinearLayout).findViewById<TextView>(R.id.date_time))
        FontManager.setBold(
            (find(R.id.bound_trip) as LinearLayout).findViewById<TextView>(R.id.route))
    }

    /**
     * Re-runs initViews and initViewListeners, so each call rebuilds the adapter and listeners.
     * Existing tickets show the loader and start the refresh loop, and new tickets show the
     * empty-chat placeholder. finishScreen is then called once directly.
     */
    override fun showOrderDetails(trip: Status2?) {
        initViews()
        initViewListeners()
        if (!ticketPresenter.isNewTicket()) {
            showLoading(null)
            startRefresh(true)
        } else {
            (find(R.id.empty_chat) as LinearLayout).visibility = View.VISIBLE
        }
        trip?.let { showOrder(it) }
        ticketPresenter.finishScreen()
    }

    /**
     * When isSendEnabled is true, the footer and bind button are hidden. Otherwise the footer is
     * shown, and the bind button follows isTripAttached.
     */
    override fun showMessages(messages: MutableList<RouteOrder>) {
        hideProgress2()
        updateMessages(messages)
        if (ticketPresenter.isSendEnabled()) {
            ViewUtils.hide(find(R.id.chat_footer) as LinearLayout)
            ViewUtils.hide(find(R.id.bind_ride_btn) as ImageView)
        } else {
            if (!ViewUtils.isVisible(find(R.id.chat_footer) as LinearLayout)) {
                (find(R.id.chat_footer) as LinearLayout).translationY = (find(R.id.chat_footer) as LinearLayout).measuredHeight.toFloat()
                ViewUtils.show((find(R.id.chat_footer) as LinearLayout))
                (find(R.id.chat_footer) as LinearLayout).animate().translationY(0f).setDuration(250L).start()
            } else {
                ViewUtils.show((find(R.id.chat_footer) as LinearLayout))
            }
            ViewUtils.setVisible(find(R.id.bind_ride_btn) as ImageView, !ticketPresenter.isTripAttached())
        }
    }

    /**
     * Swaps the loader back for the call button first, so the button comes back on both paths. A
     * null or empty list only shows CallError. Otherwise the dialog opens for the order id, or -1
     * when there is no order.
     */
    override fun showContactMethods(methods: List<CallContactResponse>?) {
        ViewUtils.hide(find(R.id.fabCallLoaderContact) as CustomProgressBar)
        ViewUtils.show(find(R.id.fabCall) as FloatingActionButton)
        if (methods == null || methods.isEmpty()) {
            showSnackbar(getContentView(), getString(R.string.CallError))
            return
        }

        val trip = ticketPresenter.getOrder()
        val tripId = trip?.id ?: -1L
        val dialog = CallMethodsDialog.create(tripId, false)
        showDialogFragment(supportFragmentManager, dialog, "call_methods")
    }

    override fun hideLoading() {
        (find(R.id.loader) as PriravikProgressBar?)?.hide(this)
    }

    /**
     * The loader blurs its background only while the main content is visible.
     */
    override fun showLoading() {
        val clContentVisible = ViewUtils.isVisible(find(R.id.clContentLayout) as CoordinatorLayout)
        (find(R.id.loader) as PriravikProgressBar?)?.setBlurBackground(clContentVisible)
        (find(R.id.loader) as PriravikProgressBar?)?.show(this, null, false)
    }

    /**
     * While a send is in progress, the spinner shows and send and bind are disabled. INVISIBLE,
     * rather than GONE, keeps the send button's space so the footer layout does not shift.
     */
    override fun setRefreshing(refreshing: Boolean) {
        (find(R.id.chat_sending) as CustomProgressBar).visibility = if (refreshing) View.VISIBLE else View.INVISIBLE
        (find(R.id.bind_ride_btn) as ImageView).isEnabled = !refreshing
        (find(R.id.chat_send) as ImageView).isEnabled = !refreshing
        (find(R.id.chat_send) as ImageView).visibility = if (refreshing) View.INVISIBLE else View.VISIBLE
    }

    fun isChatFooterHidden(): Boolean {
        return !ViewUtils.isVisible(find(R.id.chat_footer) as LinearLayout)
    }

    override fun onError(ex: Exception?) {
        // Explicitly picks BaseActivity's onError before adding this screen's progress and
        // snackbar handling.
        super<BaseActivity>.onError(ex)
        hideProgress2()
        showSnackbar(getContentView(), getString(R.string.ConnectionErrorMsg))
    }

    /**
     * Adds stopping the refresh loop to the base class's background cancellation.
     */
    override fun cancelBackgroundTasks() {
        super.cancelBackgroundTasks()
        stopRefresh()
    }

    /**
     * Snackbars anchor to fragment_container when the layout has one, and fall back to the base
     * content view otherwise.
     */
    override fun getContentView(): View {
        return find(R.id.fragment_container) as FrameLayout? ?: super.getContentView()
    }

    fun hideContactDriverPanel() {
        ViewUtils.hide(find(R.id.contact_driver_panel) as ConstraintLayout)
    }

    fun showCallButtons() {
        // The contact panel appears only for authorized users. The call and chat buttons then
        // follow isCallAvailable and isSending.
        val canAuthorize = ticketPresenter.isAuthorized()
        if (canAuthorize) {
            ViewUtils.show(find(R.id.contact_driver_panel) as ConstraintLayout)
            ViewUtils.setVisible(find(R.id.fabCall) as FloatingActionButton, ticketPresenter.isCallAvailable())
            ViewUtils.setVisible(find(R.id.fabCallTitle) as TextView, ticketPresenter.isCallAvailable())
            val context = this

            (find(R.id.fabCall) as FloatingActionButton).setOnClickListener(object : ThrottledClickListener(1000) {
                override fun onSafeClick(view: View) {
                    ticketPresenter.openContext(context)
                    if (!isFinishing) {
                        val trip = ticketPresenter.getOrder()
                        // The call continues when there is no order, or when the order id is not
                        // -1. The loader replaces the button until showContactMethods or showTitle
                        // handles the result.
                        if (trip == null || trip.id != -1L) {
                            ViewUtils.show(find(R.id.fabCallLoaderContact) as CustomProgressBar)
                            (find(R.id.fabCall) as FloatingActionButton).hide()
                            ticketPresenter.showTicketClosed()
                            return
                        }
                    }
                    // Reached when the activity is finishing or the order id is -1.
                    showSnackbar(context.getContentView(), getString(R.string.call_unavailable))
                }

            })

            ViewUtils.setVisible(find(R.id.fabChatToDriver) as FloatingActionButton, ticketPresenter.isSending())
            ViewUtils.setVisible(find(R.id.fabChatTitle) as TextView, ticketPresenter.isSending())
            (find(R.id.fabChatToDriver) as FloatingActionButton).setOnClickListener(object : ThrottledClickListener(1000) {
                override fun onSafeClick(view: View) {
                    ticketPresenter.openContext(context)
                    val trip = ticketPresenter.getOrder()
                    // As with calls, an order id of -1 blocks the chat. Otherwise ChatActivity
                    // opens with the order id, or -1 when the order is null.
                    if (trip == null || trip.id != -1L) {
                        ChatActivity.Launcher.start(this@TicketActivity, (ticketPresenter.getOrder()?.id ?: -1L))
                    } else {
                        showSnackbar(context.getContentView(), getString(R.string.chat_unavailable))
                    }
                }
            })
        } else {
            hideContactDriverPanel()
        }
    }

    /**
     * Re-enables the call button, and shows the text only when it is not null or blank.
     */
    override fun showTitle(title: String?) {
        val fabCall = find(R.id.fabCall) as FloatingActionButton
        fabCall.isEnabled = true
        if (!title.isNullOrBlank()) {
            showSnackbar(getContentView(), title)
        }
    }

    private fun dialCallMethod(method: CallMethodResponse) {
        // A null or blank phone does nothing. Otherwise the number is URI-encoded into a tel: URI,
        // and ACTION_DIAL opens the dialer without placing the call.
        if (!method.phone.isNullOrBlank()) {
            val callTrip = Uri.parse("tel:" + Uri.encode(method.phone))
            val intentPhone = Intent(Intent.ACTION_DIAL, callTrip)
            try {
                startActivity(intentPhone)
            } catch (t: Throwable) {
                showSnackbar(getContentView(), getString(R.string.ProgramErrorMsg), Snackbar.LENGTH_SHORT)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            BIND_TRIP -> {
                // Only an OK result with data counts. The id is read under BOUND_RIDE_ID_EXTRA,
                // and -1 is used when the extra is absent.
                if (resultCode == Activity.RESULT_OK) {
                    data?.let {
                        val id = it.getLongExtra(BOUND_RIDE_ID_EXTRA, -1L)
                        ticketPresenter.setTicketId(id)
                    }
                }
            }
        }
    }

    override fun onDismissed(requestId: Int) {
        super.onDismissed(requestId)
        when (requestId) {
            CONFIRM_CALL -> {
                // Reads the contact that sendContactCall stored and removes it at once, so a
                // repeated dismissal finds nothing. Its list holds only the chosen method, so
                // first() is that method.
                val contact = memoryCache.get(CALL_CONTACT) as CallContactResponse?
                if (contact != null) {
                    memoryCache.remove(CALL_CONTACT)
                    val method = contact.methods.first()
                    ticketPresenter.sendMessage(contact.title, method.type)
                    dialCallMethod(method)
                }
            }
        }
    }

    override fun onCallMethodsDismissed() {

    }

    override fun onCallMethodsCancelled() {

    }

    /**
     * The selection must carry at least one method; an empty list makes first() throw
     * NoSuchElementException.
     */
    override fun onCallMethodSelected(selected: CallContactResponse, alreadyConfirmed: Boolean) {
        if (alreadyConfirmed) {
            ticketPresenter.openContext(this)
        }
        val method = selected.methods.first()
        // Methods that need confirmation go through the dialog and onDismissed. Other methods log
        // the choice through the presenter and dial right away.
        if (method.hasConfirmation) {
            sendContactCall(selected, method)
        } else {
            ticketPresenter.sendMessage(selected.title, method.type)
            dialCallMethod(method)
        }
    }

    override fun showNamedItem(response: NamedItem) {
        // On success, the server id becomes the ticket's recordId, the input is cleared, the next
        // list update scrolls to the end, and the trip binding UI is reset. Either way, the
        // refresh loop restarts.
        if (response.success) {
            response.id?.let {
                ticketPresenter.ticket?.recordId = it.toLong()
            }
            ticketPresenter.setProgressVisible(false)
            ticketPresenter.setSendEnabled(false)
            scrollToEnd = true
            (find(R.id.chat_message) as EditText).text.clear()
            onBoundTripRemoved()
        } else {
            showSnackbar(getContentView(), response.message)
        }
        startRefresh(false)
    }

    private fun sendMessage(message: String) {
        ticketPresenter.run {
            updateMessages(messages)
            stopRefresh()
            showError(message)
        }
    }

    /**
     * The trimmed contact must be in memoryCache before the CONFIRM_CALL dialog opens, because
     * onDismissed reads it from there.
     */
    private fun sendContactCall(contact: CallContactResponse, method: CallMethodResponse) {
        memoryCache.put(CALL_CONTACT, CallContactResponse(contact.title, contact.type, listOf(method)))
        showDialogWithStrings(null, method.confirmation, true, getString(R.string.Ok), null, null, CONFIRM_CALL)
    }

    private fun startRefresh(immediately: Boolean) {
        // Removing first means repeated calls never leave two refreshTask posts pending.
        stopRefresh()
        handler.postDelayed(refreshTask, if (immediately) REFRESH_DELAY else 0L)
    }

    private fun stopRefresh() {
        handler.removeCallbacks(refreshTask)
    }

    /**
     * A null list only updates the empty placeholder. adapter!! requires initViews to have created
     * the adapter.
     */
    private fun updateMessages(messages: List<RouteOrder>?) {
        if (messages == null) {
            (find(R.id.empty_chat) as LinearLayout).visibility = if ((adapter?.itemCount ?: 0) > 0) View.GONE else View.VISIBLE
            return
        }
        val counter = adapter!!.itemCount
        // Passes the adapter a copy of the list, so later changes to the caller's list do not
        // reach it directly.
        adapter?.setMessages(ArrayList(messages))

        // On the first fill from empty, the layout manager is detached and reattached before
        // notifying, and then the fall-down layout animation runs. Later updates only notify.
        if (counter == 0 && (adapter!!.itemCount > 0)) {
            (find(R.id.chat_messages) as RecyclerView).layoutManager = null
            (find(R.id.chat_messages) as RecyclerView).layoutManager = layoutManager
            adapter?.notifyDataSetChanged()
            (find(R.id.chat_messages) as RecyclerView).scheduleLayoutAnimation()
        } else {
            adapter?.notifyDataSetChanged()
        }

        // The last index, clamped to 0. Five items give 4, and zero items give 0.
        var scrollTo = adapter!!.itemCount - 1
        if (scrollTo < 0) {
            scrollTo = 0
        }
        // Scrolls after the user's own send, or when the previous last item was fully visible. For
        // example, with counter 5 and row 4 visible, the list follows the new message down.
        if (scrollToEnd) {
            (find(R.id.chat_messages) as RecyclerView).smoothScrollToPosition(scrollTo)
            scrollToEnd = false
        } else if (layoutManager?.findLastCompletelyVisibleItemPosition() == counter - 1) {
            (find(R.id.chat_messages) as RecyclerView).smoothScrollToPosition(scrollTo)
        }
        (find(R.id.empty_chat) as LinearLayout).visibility = if ((adapter?.itemCount ?: 0) > 0) View.GONE else View.VISIBLE
    }

    /**
     * Blank or whitespace-only input shows enter_message instead of sending. The 1000 ms throttle
     * ignores rapid repeat taps.
     */
    private inner class SendMessageClickListener : ThrottledClickListener(1000) {
        override fun onSafeClick(view: View) {
            val message = (find(R.id.chat_message) as EditText).text
            if (!message.isNullOrBlank()) {
                sendMessage((find(R.id.chat_message) as EditText).text.toString())
            } else {
                showSnackbar(getContentView(), getString(R.string.enter_message))
            }
        }
    }

}
