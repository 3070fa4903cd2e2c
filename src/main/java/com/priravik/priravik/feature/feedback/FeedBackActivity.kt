/*
 * Shows the signed-in user's support tickets and lets them create tickets, open tickets or contact
 * support about them. The views call an injected FeedBackPresenter, and the presenter answers
 * through FeedBackView methods such as showTickets, showCallContacts and onError. While the user
 * is logged in, a Handler loop asks the presenter for tickets every ten seconds; it starts in
 * onStart and stops on cancelBackgroundTasks, on an empty result or on an error. Query parameters
 * in the launch intent's data are handled once and then cleared. The ticket type with key "6"
 * first goes through a trip-binding screen, and call methods that need confirmation are held in
 * memoryCache until the dialog's positive button is clicked.
 */
package com.priravik.priravik.feature.feedback

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.button.MaterialButton
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.snackbar.Snackbar
import com.priravik.base.R
import com.priravik.priravik.analytics.CommentListener
import com.priravik.priravik.di.component.FeedBackInjector
import com.priravik.priravik.di.factory.FeedBackModule
import com.priravik.priravik.feature.chat.ChatActivity
import com.priravik.priravik.feature.core.BaseActivity
import com.priravik.priravik.feature.feedback.bindtrip.BindTripActivity
import com.priravik.priravik.feature.ticket.TicketActivity
import com.priravik.priravik.feature.trip.callmethod.CallMethodsDialog
import com.priravik.priravik.l.fonts.FontManager
import com.priravik.priravik.model.KeyValue
import com.priravik.priravik.model.SupportTicket
import com.priravik.priravik.model.ride.CallContactResponse
import com.priravik.priravik.model.ride.CallMethodResponse
import com.priravik.priravik.tickettypes.TicketTypesFragment
import com.priravik.priravik.ui.behavior.BottomAnchorSnackBarBehavior
import com.priravik.priravik.ui.widgets.RecyclerViewLoadingSupport
import com.priravik.priravik.ui.widgets.ShimmerPriravikLayout
import com.priravik.priravik.utils.AppRuntime
import com.priravik.priravik.view.startActivityWithExtras
import com.priravik.priravik.view.ViewUtils
import javax.inject.Inject
import kotlinx.coroutines.launch

class FeedBackActivity : BaseActivity(), TicketsAdapter.TicketClickListener, TicketTypesFragment.Callback,
    CallMethodsDialog.CallMethodsCallback, FeedBackView {

    /**
     * Built on the thread that creates the activity, so refreshTask and its reposts run on the UI
     * thread.
     */
    private val handler = Handler()
    private var ticketsAdapter: TicketsAdapter? = null
    private var feedBackInjector: FeedBackInjector? = null

    @Inject
    lateinit var feedBackPresenter: FeedBackPresenter
    @Inject
    lateinit var feedBackActivityAnalytics: CommentListener

    /**
     * rideId comes from saved state or launch extras and is what refreshTickets receives.
     * boundRideId is set only from the trip-binding result and is used for contacts, chat and new
     * tickets. In both, -1 means none.
     */
    private var rideId: Long = -1L
    private var boundRideId: Long = -1L

    // Reloads the ticket list every 10 seconds while posted
    private val refreshTask = object : Runnable {
        override fun run() {
            feedBackPresenter.refreshTickets(rideId)
            // Reposting itself keeps the loop alive until stopRefresh removes it.
            handler.postDelayed(this, 10000L)
        }
    }

    /**
     * Attached to the sign-in button only while logged out; it records the event, then opens
     * login.
     */
    private val authClickListener = View.OnClickListener {
        feedBackActivityAnalytics.trackCommentOpen()
        AppRuntime.startLogin(this)
    }

    private fun handleIntent(intent: Intent?) {
        // Links act only for logged-in users. Because data is not cleared on this early return and
        // onStart calls this on every start, a link that arrives before login is still handled on
        // a later start.
        if (!authPresenter.isLoggedIn() || intent == null) return

        val data = intent.data
        if (data != null) {
            val createTicket = data.getQueryParameter("createticket")
            // A missing or non-numeric order parameter gives null, so "order=abc" leads to
            // createTicket(type, null).
            val orderId: Long? = try {
                data.getQueryParameter("order")?.toLong()
            } catch (ignored: Throwable) {
                null
            }

            val id = data.getQueryParameter("id")

            var handled = false
            if (createTicket != null) {
                feedBackPresenter.createTicket(createTicket, orderId)
                handled = true
            }
            // With no createticket and no non-blank id, the link opens the ticket type chooser by
            // clicking the add button.
            if (!handled && (id == null || id.isBlank())) {
                findViewById<FloatingActionButton>(R.id.add_ticket).callOnClick()
            }
            // If both createticket and id are present, both actions run. A non-numeric id is
            // ignored without notice.
            if (id != null && id.isNotBlank()) {
                try {
                    feedBackPresenter.openTicketById(id.toLong())
                } catch (ignored: Throwable) {
                }

            }

            // Clearing data keeps later onStart calls from repeating the same action.
            intent.data = null
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!setContentViewSafe(R.layout.activity_feed_back)) {
            return
        }
        // Saved state wins whenever it exists, because getLong with a default never returns null.
        // A fresh launch without the extra gives -1.
        rideId = savedInstanceState?.getLong("bound_ride_id_extra", -1L)
            ?: intent?.extras?.getLong("bound_ride_id_extra", -1L)
                    ?: -1L
        initViews()
        initViewListeners()
    }

    override fun onStart() {
        super.onStart()
        // Login state is checked again on every start, switching between the ticket list and the
        // sign-in prompt.
        if (authPresenter.isLoggedIn()) {
            ViewUtils.hide(findViewById<View>(R.id.unauthorized_layout))
            ViewUtils.show(findViewById<View>(R.id.feedback_tickets))
            findViewById<View>(R.id.auth_button).setOnClickListener(null)
            startRefresh()
            handleIntent(intent)
        } else {
            ViewUtils.show(findViewById<View>(R.id.unauthorized_layout))
            ViewUtils.hide(findViewById<View>(R.id.feedback_tickets))
            findViewById<View>(R.id.auth_button).setOnClickListener(authClickListener)
        }
    }

    /**
     * Also stops the polling loop when the base class cancels background work.
     */
    override fun cancelBackgroundTasks() {
        super.cancelBackgroundTasks()
        stopRefresh()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent lets showTickets and later onStart calls read the new link data.
        setIntent(intent)
        handleIntent(intent)
        startRefresh()
    }

    override fun showTickets(tickets: List<SupportTicket>) {
        // An empty list ends polling; onNewIntent or the next onStart restarts it.
        if (tickets.isEmpty()) {
            stopRefresh()
        }
        showAddButton()
        ticketsAdapter?.setTickets(tickets)

        // When link data still holds a numeric id that matches a loaded ticket's recordId, that
        // ticket opens and this screen finishes. A missing id makes !! throw, and the catch
        // swallows it.
        val data = intent?.data
        if (data != null) {
            try {
                val id = data.getQueryParameter("id")!!.toLong()
                if (tickets.isNotEmpty()) {
                    var ticket: SupportTicket? = null
                    for (item in tickets) {
                        if (item.recordId == id) {
                            ticket = item
                            break
                        }
                    }
                    if (ticket != null) {
                        showTicket(ticket)
                        finish()
                    }
                }
            } catch (ignored: Throwable) {
            }
        }
    }

    override fun showTicketType(type: KeyValue?, rideId: Long?) {
        if (type != null) {
            startTicket(type, rideId)
        } else {
            findViewById<View>(R.id.add_ticket).callOnClick()
        }
    }

    override fun onTicketSelected(ticket: SupportTicket?) {
        if (ticket != null) {
            showTicket(ticket)
        } else {
            findViewById<View>(R.id.add_ticket).callOnClick()
        }
    }

    override fun onTicketTypeChosen(type: KeyValue) {
        val ticket = supportFragmentManager.findFragmentByTag("ticket_types_dialog")
        ticket?.let {
            (it as TicketTypesFragment).dismiss()
        }

        // Key "6" first opens BindTripActivity to pick a trip; request code 11 is handled in
        // onActivityResult.
        if ("6" == type.key) {
            val intent = startActivityWithExtras(this, BindTripActivity::class.java)
            startActivityForResult(intent, 11)
        } else {
            feedBackActivityAnalytics.trackComment(type.key)
            startTicket(type, null)
        }
    }

    /**
     * Snackbars shown on contentView use the add button when the layout has one, otherwise the
     * base class's view.
     */
    override fun getContentView(): View? {
        return findViewById(R.id.add_ticket) ?: super.getContentView()
    }

    override fun onPositiveClicked(which: Int) {
        super.onPositiveClicked(which)
        // 4 is the dialog id passed by showCallMethodConfirm. The cached contact holds only the
        // confirmed method, so first() returns it, and removing the entry stops a repeated click
        // from dialing again.
        if (which == 4) {
            val contact = memoryCache.get("CALL_CONTACT") as CallContactResponse?
            if (contact != null) {
                memoryCache.remove("CALL_CONTACT")
                val method = contact.methods.first()
                feedBackPresenter.trackContact(contact.type, method.type, boundRideId)
                dialPhone(method)
            }
        }
    }

    override fun onTicketMethodClick() {
        // loadTicketType suspends; a null result opens nothing.
        launch {
            feedBackPresenter.loadTicketType("6")?.let { type ->
                TicketActivity.openNewTicket(this@FeedBackActivity, boundRideId, type, false)
            }
        }
    }

    override fun onCallMethodSelected(contact: CallContactResponse, confirmed: Boolean) {
        if (confirmed) {
            // prepareRide runs only for a confirmed selection, before the call or confirmation
            // step.
            feedBackPresenter.prepareRide(this, boundRideId)
        }
        // Only the first method is used; an empty list makes first() throw.
        val method = contact.methods.first()
        if (method.hasConfirmation) {
            showCallMethodConfirm(contact, method)
        } else {
            feedBackPresenter.trackContact(contact.type, method.type, boundRideId)
            dialPhone(method)
        }
    }

    override fun onChatClick() {
        feedBackPresenter.prepareRide(this, boundRideId)
        ChatActivity.start(this, boundRideId)
    }

    override fun showCallContacts(contacts: List<CallContactResponse>?, rideId: Long?) {
        if (contacts != null && !contacts.isEmpty()) {
            // The second argument is true when the presenter reports the ride as not accessible.
            val dialog = CallMethodsDialog.create(rideId, !feedBackPresenter.isRideAccessible(this, rideId))
            showDialogFragment(supportFragmentManager, dialog, "call_methods")
        } else {
            showSnackbar(contentView, getString(com.priravik.base.R.string.ProgramErrorMsg))
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                finish()
                return true
            }
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saved under the key that onCreate reads, so a recreated activity keeps the ride passed
        // to refreshTickets.
        outState.putLong("bound_ride_id_extra", rideId)
    }

    override fun initActivityComponent() {
        super.initActivityComponent()
        // The lateinit presenter and analytics fields are filled only here; a null
        // activityComponent skips injection.
        feedBackInjector = activityComponent?.feedBackComponent(FeedBackModule(this))
        feedBackInjector?.inject(this)
    }

    override fun initViews() {
        super.initViews()
        setToolbar(findViewById<Toolbar>(R.id.tool_bar))
        setSupportActionBar(getToolbar())
        val actionBar = supportActionBar
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(true)
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setHomeAsUpIndicator(R.drawable.back_button)
            actionBar.setHomeActionContentDescription(R.string.back)
            actionBar.setTitle(R.string.FeedBack)
        }
        val rvTickets = findViewById<RecyclerViewLoadingSupport>(R.id.tickets_list)
        rvTickets.setLayoutManager(LinearLayoutManager(this))
        ticketsAdapter = TicketsAdapter(this, ArrayList(), this)
        findViewById<RecyclerViewLoadingSupport>(R.id.tickets_list).setAdapter(ticketsAdapter)

        val fab = findViewById<FloatingActionButton>(R.id.add_ticket)
        val layoutParams = fab.layoutParams as? CoordinatorLayout.LayoutParams
        val behavior = layoutParams?.behavior
        // The add button's behavior is told to add an offset, then assigned back and laid out
        // again so the change takes effect.
        if (behavior is BottomAnchorSnackBarBehavior) {
            behavior.setAddOffset(true)
            (findViewById<View>(R.id.add_ticket).layoutParams as? CoordinatorLayout.LayoutParams)?.behavior = behavior
            findViewById<View>(R.id.add_ticket).requestLayout()
        }

        // The list shows empty_layout when it has no items and the shimmer, with one placeholder,
        // while loading.
        findViewById<RecyclerViewLoadingSupport>(R.id.tickets_list).setEmptyView(findViewById<View>(R.id.empty_layout))
        (findViewById<View>(R.id.empty_layout).findViewById<View>(R.id.text) as TextView).setText(R.string.feed_back_auth_text)
        findViewById<ShimmerPriravikLayout>(R.id.shimmer_empty).inflatePlaceholders(1)
        findViewById<RecyclerViewLoadingSupport>(R.id.tickets_list).setLoadingView(findViewById<ShimmerPriravikLayout>(R.id.shimmer_empty))

        (findViewById<View>(R.id.auth_text) as TextView).setText(R.string.feed_back_auth_text)
        FontManager.setRegular(
            findViewById<View>(R.id.empty_layout).findViewById<TextView>(R.id.text),
            findViewById<TextView>(R.id.auth_text),
            findViewById<MaterialButton>(R.id.auth_button)
        )
    }

    override fun initViewListeners() {
        super.initViewListeners()

        findViewById<View>(R.id.add_ticket).setOnClickListener { showTicketTypes() }
    }

    override fun onError(e: Exception?) {
        super<BaseActivity>.onError(e)
        showSnackbar(
            findViewById<View>(R.id.empty_layout),
            getString(com.priravik.base.R.string.ProgramErrorMsg),
            Snackbar.LENGTH_LONG
        )

        // Errors end polling but still reveal the add button, so a ticket can be created anyway.
        stopRefresh()
        showAddButton()
    }

    override fun showCallResult(s: String?) {
        // The call button is enabled again for every result; null or blank text shows no snackbar.
        findViewById<FloatingActionButton>(R.id.fabCall).isEnabled = true

        if (s != null && !s.isNullOrBlank()) {
            showSnackbar(contentView, s)
        }
    }

    private fun showTicketTypes() {
        showDialogFragment(
            supportFragmentManager,
            TicketTypesFragment.newInstance(),
            "ticket_types_dialog"
        )
    }

    private fun startTicket(type: KeyValue, rideId: Long?) {
        // A null rideId falls back to boundRideId, which stays -1 until a trip is bound.
        TicketActivity.openNewTicket(this, rideId ?: boundRideId, type, false)
    }

    override fun showTicket(item: SupportTicket?) {
        item?.let { TicketActivity.openTicket(this, it) }
    }

    private fun showCallMethodConfirm(contact: CallContactResponse, method: CallMethodResponse) {
        // Memorize
        memoryCache.put("CALL_CONTACT", CallContactResponse(contact.type, contact.title, listOf(method)))

        showDialogWithStrings(
            null,
            method.confirmation,
            true,
            getString(com.priravik.base.R.string.Ok),
            null,
            null,
            4
        )
    }

    private fun showAddButton() {
        // Animates only when hidden: the button starts one button height lower and fully
        // transparent, then slides to 0 and fades to 1 over 200 ms.
        if (!ViewUtils.isVisible(findViewById<FloatingActionButton>(R.id.add_ticket))) {
            findViewById<View>(R.id.add_ticket).translationY = findViewById<View>(R.id.add_ticket).measuredHeight.toFloat()
            findViewById<View>(R.id.add_ticket).alpha = 0f
            ViewUtils.show(findViewById<View>(R.id.add_ticket))
            findViewById<View>(R.id.add_ticket).animate().translationY(0F).alpha(1F).setDuration(200).start()
        }
    }

    private fun startRefresh() {
        // Removing first leaves a single pending chain, and post runs the first refresh on the
        // next looper pass instead of after 10 seconds.
        stopRefresh()
        if (authPresenter.isLoggedIn()) {
            handler.post(refreshTask)
        }
    }

    private fun stopRefresh() {
        handler.removeCallbacks(refreshTask)
    }

    private fun dialPhone(method: CallMethodResponse) {
        val phone = method.phone
        if (!phone.isNullOrBlank()) {
            // Uri.encode escapes characters such as '#' so they survive in the tel: URI.
            // ACTION_DIAL only opens the dialer without placing the call, and a failed start shows
            // an error snackbar.
            val uri = Uri.parse(String.format("tel:%s", Uri.encode(phone)))

            val intent = Intent(Intent.ACTION_DIAL, uri)
            try {
                startActivity(intent)
            } catch (ignored: Throwable) {
                showSnackbar(contentView, getString(com.priravik.base.R.string.ProgramErrorMsg), Snackbar.LENGTH_SHORT)
            }

        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled results or missing data change nothing.
        if (RESULT_OK == resultCode && data != null) {
            when (requestCode) {
                11 -> {
                    boundRideId = data.getLongExtra(
                        "bound_ride_id_extra",
                        -1L
                    )
                    // An accessible bound ride gets a new ticket of type "6"; otherwise its
                    // binding is cleared.
                    if (feedBackPresenter.isRideAccessible(this, boundRideId)) {
                        feedBackPresenter.createTicket("6", boundRideId)
                    } else {
                        feedBackPresenter.clearRideBinding(boundRideId)
                    }
                }
            }
        }
    }

    companion object Launcher {

        fun start(activity: Activity, rideId: Long) {
            val intent = Intent(activity, FeedBackActivity::class.java)
            // Uses the extra key that onCreate reads back into rideId.
            intent.putExtra("bound_ride_id_extra", rideId)
            activity.startActivity(intent)
        }
    }

}
