/*
 * Shows the chat thread for one ride: it lists messages, sends new ones, polls for updates and
 * lets the user call the driver. Dependencies are injected through ChatModule in
 * initActivityComponent, and onCreate gives the launching intent to the presenter when it is a
 * Presenter. The presenter calls back through ChatView. reloadContent builds the list and
 * listeners, showMessages fills the adapter, and attachPresenter links the presenter and the
 * picture cache listener. refreshTask runs on handler2 and asks the presenter for messages every
 * 10 seconds until stopRefresh removes it.
 */
package com.priravik.priravik.feature.chat

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.widget.Toolbar
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory
import androidx.core.graphics.drawable.toBitmap
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.priravik.base.R
import com.priravik.priravik.analytics.ChatTracker
import com.priravik.priravik.cache.CacheType
import com.priravik.priravik.click.RefreshListener
import com.priravik.priravik.click.ThrottledClickListener
import com.priravik.priravik.di.component.ChatInjector
import com.priravik.priravik.di.factory.ChatModule
import com.priravik.priravik.feature.core.BaseActivity
import com.priravik.priravik.feature.core.Presenter
import com.priravik.priravik.feature.trip.callmethod.CallMethodsDialog
import com.priravik.priravik.interactor.TripsUpdateListener
import com.priravik.priravik.model.ApiResponse
import com.priravik.priravik.model.NoteItem
import com.priravik.priravik.model.ride.CallContactResponse
import com.priravik.priravik.model.ride.CallMethodResponse
import com.priravik.priravik.model.ride.Status2
import com.priravik.priravik.ui.adapters.MessagesAdapter
import com.priravik.priravik.ui.widgets.PriravikProgressBar
import com.priravik.priravik.view.ViewUtils
import javax.inject.Inject
import kotlin.math.max

class ChatActivity : BaseActivity(), ChatView, CallMethodsDialog.CallMethodsCallback, RefreshListener, TripsUpdateListener {
    /**
     * Created in initViews; showMessages and updateEmptyState unwrap it with !!, so they must not
     * run before initViews.
     */
    private var adapter: MessagesAdapter? = null
    /**
     * The no-argument Handler binds to the looper of the thread that creates the activity, which
     * is the main thread, so refreshTask runs there.
     */
    private val handler2 = Handler()
    /**
     * Last bitmap returned by the picture cache; applyRoundedAvatar reads it with !!, so it is
     * called only after a non-null check.
     */
    private var avatar: Bitmap? = null
    /**
     * Set after a successful send so the next showMessages jumps to the newest message even if the
     * user had scrolled up; showMessages clears it once used.
     */
    private var pendingScroll: Boolean = false
    /**
     * Kept so showMessages can re-attach it to the RecyclerView and ask which item is last
     * visible.
     */
    private var layoutManager: LinearLayoutManager? = null
    private var subscription: ChatInjector? = null

    @Inject
    lateinit var chatPresenter: ChatPresenter

    @Inject
    lateinit var chatAnalytics: ChatTracker

    /**
     * Needs a non-null ride; the call item that triggers this is visible only when getRide()
     * returned a ride with calls available.
     */
    fun callDriver() {
        chatPresenter.loadChat(chatPresenter.getRide()!!.id)
    }

    companion object Launcher {

        /**
         * The ride id travels under the "ride_id" extra, and onCreate passes the whole intent to
         * the presenter's init.
         */
        fun start(activity: Activity, rideId: Long) {
            val i = Intent(activity, ChatActivity::class.java)
            i.putExtra("ride_id", rideId)
            activity.startActivity(i)
        }
    }

    override fun onRetry() {
        hideProgress2()
    }

    override fun closeScreen() {
        finish()
    }

    /**
     * A null response counts as a connection error. On success the input is cleared and polling
     * restarts, so startRefresh fetches messages right away and pendingScroll makes the list jump
     * to the sent message.
     */
    override fun onMessageSent(res: ApiResponse?) {
        if (res == null) {
            showSnackbar(getContentView(), getString(R.string.ConnectionErrorMsg))
            return
        }

        if (res.isSuccess) {
            pendingScroll = true
            val e = findViewById<View>(R.id.chat_message) as EditText
            e.text.clear()
            startRefresh()
        } else {
            showSnackbar(getContentView(), res.message)
        }
    }

    override fun initViewListeners() {
        super.initViewListeners()
        val sendView = findViewById<ImageView>(R.id.chat_send)
        sendView.setOnClickListener(object : ThrottledClickListener(1000L) {

            override fun onSafeClick(v: View) {
                val e = findViewById<View>(R.id.chat_message) as EditText?
                val message = e?.text.toString().trim { it <= ' ' }
                if (message.isNotEmpty()) {
                    // Without a ride nothing is sent and no snackbar is shown.
                    val ride = chatPresenter.getRide() ?: return
                    val rideId = ride.id
                    chatAnalytics.onChatSent()
                    chatPresenter.sendMessage(rideId, message)
                } else {
                    showSnackbar(getContentView(), getString(R.string.enter_message))
                }
            }
        })
    }

    override fun showMessages(messages: List<NoteItem>) {
        val oldSize = adapter!!.itemCount
        adapter!!.setMessages(messages)
        val newSize = adapter!!.itemCount
        val messagesView = findViewById<View>(R.id.chat_messages) as RecyclerView
        // Example: the first load goes from 0 to 5 items, so the layout manager is swapped out and
        // back and the fall-down animation plays; later loads only notify the adapter.
        if (oldSize == 0 && newSize > 0) {
            // Re-attach the layout manager so the first batch of messages is laid out with the animation
            messagesView.layoutManager = null
            messagesView.layoutManager = layoutManager
            adapter?.notifyDataSetChanged()
            messagesView.scheduleLayoutAnimation()
        } else {
            adapter?.notifyDataSetChanged()
        }
        // Clamped so an empty list scrolls to 0, not -1.
        val scrollIndex = max(newSize - 1, 0)
        if (pendingScroll) {
            messagesView.scrollToPosition(scrollIndex)
            pendingScroll = false
        } else if (layoutManager != null) {
            // Follow new messages only when the user was already looking at the last one
            val visibleIndex = layoutManager!!.findLastVisibleItemPosition()
            // Example: oldSize 5 with item 4 last visible means the user was at the bottom, so the
            // list moves to the new last item. If item 2 was the last visible, the position stays.
            if (visibleIndex == oldSize - 1) {
                messagesView.scrollToPosition(scrollIndex)
            }
        }
    }

    /**
     * Hides the input footer while the loader is shown; reloadContent shows it again.
     */
    override fun showLoader() {
        val footer = findViewById<View>(R.id.chat_footer) as LinearLayout?
        if (footer != null) {
            ViewUtils.hide(footer)
        }
        val loader = findViewById<View>(R.id.loader) as PriravikProgressBar?
        loader?.show(this)
    }

    /**
     * Re-reads the ride after trips change. The screen closes when the ride is gone or its chat is
     * no longer available; otherwise the menu is rebuilt so the call item's visibility is checked
     * again.
     */
    override fun onTripsUpdated(list: List<Status2>) {
        chatPresenter.reloadRide()
        val ride = chatPresenter.getRide()
        if (ride != null && ride.isChatAvailable) {
            invalidateOptionsMenu()
        } else {
            finish()
        }
    }

    override fun initViews() {
        super.initViews()

        val progress = findViewById<PriravikProgressBar>(R.id.loader)
        setProgressBar(progress)

        val actionBar = supportActionBar
        if (actionBar != null) {
            // The toolbar title is the driver's name, or the generic chat title when it is null or
            // empty.
            val ride = chatPresenter.getRide()
            var title = ride?.driver
            if (title.isNullOrEmpty()) {
                title = getString(R.string.Chat)
            }
            actionBar.title = title
        }

        adapter = MessagesAdapter()
        layoutManager = LinearLayoutManager(this)
        // Stacks items from the bottom, so a short conversation sits next to the input field.
        layoutManager!!.stackFromEnd = true
        (findViewById<View>(R.id.chat_messages) as RecyclerView).layoutManager = layoutManager
        (findViewById<View>(R.id.chat_messages) as RecyclerView).adapter = adapter
        val messagesView = findViewById<View>(R.id.chat_messages) as ViewGroup
        // Stored on the view; it plays only when showMessages calls scheduleLayoutAnimation.
        val controller = AnimationUtils.loadLayoutAnimation(applicationContext, R.anim.layout_animation_fall_down)
        messagesView.layoutAnimation = controller

        showLoading(null)
        loadAvatar()
    }

    override fun onCallMethodSelected(contact: CallContactResponse, confirmed: Boolean) {
        // Only the first method is used, so the contact must carry at least one, or first()
        // throws.
        val method = contact.methods.first()
        // A method with confirmation is stored and confirmed in a dialog. Otherwise the presenter
        // requests the call and the dialer opens at once.
        if (method.hasConfirmation) {
            callContact(contact, method)
        } else {
            val activityId = chatPresenter.getRide()!!.id
            chatPresenter.requestCall(activityId, contact.type, method.type)
            dialPhone(method)
        }
    }

    override fun reloadContent() {
        // Runs only while the activity is active. It rebuilds views and listeners, and attaches
        // the presenter only if the activity is started; otherwise onStart does that once the
        // presenter's job has completed.
        if (isActive) {
            val progress = findViewById<View>(R.id.loader) as PriravikProgressBar?
            progress?.hide(this)

            val footer = findViewById<View>(R.id.chat_footer) as LinearLayout?
            ViewUtils.show(footer)

            initViews()
            initViewListeners()

            if (isStarted) {
                attachPresenter()
            }
        }
    }

    override fun showError(error: String?) {
        if (!error.isNullOrBlank()) {
            showSnackbar(getContentView(), error)
        }
    }

    override fun initActivityComponent() {
        super.initActivityComponent()

        // Creates the chat component with this activity as the module argument and fills the
        // @Inject fields.
        subscription = activityComponent?.chatComponent(ChatModule(this))
        subscription?.inject(this)
    }

    override fun onRefresh() {
        // Called as the RefreshListener that attachPresenter registers on pictureCache; it looks
        // up the avatar again, for example after it has downloaded.
        loadAvatar()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the layout cannot be set, the rest of setup, including analytics and the presenter's
        // init, is skipped.
        if (!setContentViewSafe(R.layout.activity_chat)) {
            return
        }

        chatAnalytics.onChatsOpened()

        setToolbar(findViewById<View>(R.id.tool_bar) as Toolbar)
        setSupportActionBar(toolbar)
        val actionBar = supportActionBar
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setDisplayShowHomeEnabled(true)
            actionBar.setHomeAsUpIndicator(R.drawable.back_button)
            actionBar.setHomeActionContentDescription(R.string.back)
            actionBar.title = getString(R.string.Chat)
        }

        (chatPresenter as? Presenter<*>)?.init(this, intent)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_chat, menu)
        if (menu != null) {
            val callItem = menu.findItem(R.id.call_driver)
            if (callItem != null) {
                val ride = chatPresenter.getRide()
                // Hidden when there is no ride or calls are not available; onTripsUpdated calls
                // invalidateOptionsMenu so this is evaluated again.
                callItem.isVisible = ride != null && ride.isCallAvailable
            }
        }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onDestroy() {
        super.onDestroy()
        (chatPresenter as? Presenter<*>)?.jobHandle?.cancel()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        if (id == android.R.id.home) {
            onBackPressed()
        } else if (id == R.id.call_driver) {
            callDriver()
        }
        // Both handled items still fall through to the superclass.
        return super.onOptionsItemSelected(item)
    }

    override fun onStart() {
        super.onStart()

        // Attaches only after the presenter's job has completed; before that, reloadContent does
        // the attaching.
        if ((chatPresenter as? Presenter<*>)?.isJobCompleted == true) {
            attachPresenter()
        }
    }

    override fun onStop() {
        super.onStop()

        // Mirrors onStart, so listeners are removed only when onStart could have added them.
        if ((chatPresenter as? Presenter<*>)?.isJobCompleted == true) {
            pictureCache.removeListener(this)
            chatPresenter.detachView(this)
        }
    }

    private fun attachPresenter() {
        // startRefresh cancels any pending poll before posting, so repeated attachments never
        // stack polling loops.
        startRefresh()

        // Removing before adding, and detaching before attaching, keeps one registration of each
        // even when this runs twice.
        pictureCache.removeListener(this)
        chatPresenter.detachView(this)

        pictureCache.addListener(this)
        chatPresenter.attachView(this)
    }

    override fun cancelBackgroundTasks() {
        super.cancelBackgroundTasks()

        // Stops the polling loop on top of the base class cleanup.
        stopRefresh()
    }

    override fun setSending(sending: Boolean) {
        // Swaps the send button with the sending indicator, so no second send can be tapped while
        // one is in progress.
        if (sending) {
            ViewUtils.show(findViewById<View>(R.id.chat_sending))
            ViewUtils.hide(findViewById<View>(R.id.chat_send))
        } else {
            ViewUtils.hide(findViewById<View>(R.id.chat_sending))
            ViewUtils.show(findViewById<View>(R.id.chat_send))
        }
    }

    override fun updateEmptyState() {
        val emptyView = findViewById<View>(R.id.empty_chat) as LinearLayout
        emptyView.visibility = if (adapter!!.itemCount > 0) View.GONE else View.VISIBLE
    }

    override fun getContentView(): View {
        val contentView = findViewById<View>(R.id.fragment_container)
        // Snackbars anchor to fragment_container when the layout has it, otherwise to the base
        // content view.
        return contentView ?: super.getContentView()
    }

    override fun showCallMethods(methods: List<CallContactResponse>?) {
        // A null or empty list shows a call error. Otherwise the dialog receives only the ride id,
        // which may be null, not the list itself.
        if (methods != null && methods.isNotEmpty()) {
            val activityId = chatPresenter.getRide()?.id

            val dialog = CallMethodsDialog.create(activityId)
            showDialogFragment(supportFragmentManager, dialog, "call_methods")
        } else {
            showSnackbar(getContentView(), getString(R.string.CallError))
        }
    }

    override fun onCallMethodsCancelled() {
    }

    override fun onCallMethodsDismissed() {
    }

    override val shouldShowNavBarShadow: Boolean
        get() = false

    private fun dialPhone(method: CallMethodResponse) {
        var phone = method.phone
        // A null or blank phone does nothing.
        if (phone?.isNotBlank() == true) {
            // Uri.encode escapes everything except letters, digits and a few unreserved marks,
            // e.g. "+1 555" becomes "tel:%2B1%20555".
            phone = String.format("tel:%s", Uri.encode(phone))
            val uri = Uri.parse(phone)
            // ACTION_DIAL only opens the dialer with the number filled in; any failure to launch
            // it, such as no dialer app, shows an error snackbar.
            val intent = Intent(Intent.ACTION_DIAL, uri)
            try {
                startActivity(intent)
            } catch (th: Throwable) {
                showSnackbar(getContentView(), getString(R.string.ProgramErrorMsg), -1)
            }
        }
    }

    private fun loadAvatar() {
        val photo = chatPresenter.getRide()?.driverPhoto
        val photoUrl = photo?.previewUrl
        // When the cache gives no bitmap, nothing is applied here; onRefresh tries again later.
        avatar = pictureCache.getOrDownloadPicture(photoUrl, CacheType.TEMP)
        if (avatar != null) {
            applyRoundedAvatar()
        }
    }

    private fun applyRoundedAvatar() {
        val originalBitmap = avatar!!
        val originalWidth = originalBitmap.width
        val originalHeight = originalBitmap.height
        // Crop the centered square, scale it to 46dp and make it round
        var cropWidth = originalWidth
        var xOffset = 0
        var yOffset = 0
        // Example: a 300x200 image takes the else branch, so cropWidth is 200 and xOffset is 50,
        // which crops the centred 200x200 square.
        if (originalHeight > originalWidth) {
            yOffset = (originalHeight - originalWidth) / 2
        } else {
            cropWidth = originalHeight
            xOffset = (originalWidth - originalHeight) / 2
        }
        val resources = resources
        val density = resources.displayMetrics.density
        // Adding 0.5 before truncating rounds to the nearest pixel; at density 2.0 this gives
        // 46*2+0.5=92.5, so 92 px.
        val targetSize = (46 * density + 0.5f).toInt()
        var bitmap = Bitmap.createBitmap(originalBitmap, xOffset, yOffset, cropWidth, cropWidth)
        // filter=false scales without bilinear filtering.
        bitmap = Bitmap.createScaledBitmap(bitmap, targetSize, targetSize, false)
        val drawable = RoundedBitmapDrawableFactory.create(resources, bitmap)
        drawable.isCircular = true
        val actionBar = supportActionBar
        // The circular drawable is drawn into a new bitmap and wrapped as a BitmapDrawable before
        // being set as the action bar icon.
        actionBar?.setIcon(BitmapDrawable(resources, drawable.toBitmap()))
    }

    // Polls for new messages every 10 seconds
    private val refreshTask = object : Runnable {

        // Fetches messages, then schedules itself again after 10000 ms; the loop runs until
        // stopRefresh removes the callback.
        override fun run() {
            chatPresenter.refreshMessages()
            handler2.postDelayed(this, 10 * 1000L)
        }
    }

    private fun startRefresh() {
        // Clearing first keeps at most one pending callback; the post then runs the first poll on
        // the next looper pass instead of after 10 seconds.
        stopRefresh()
        handler2.post(refreshTask)
    }

    private fun stopRefresh() {
        handler2.removeCallbacks(refreshTask)
    }

    private fun callContact(contact: CallContactResponse, method: CallMethodResponse) {
        // Stores a copy of the contact that holds only the selected method under "CALL_CONTACT",
        // so anything reading that cache entry sees this method first.
        val callContact = CallContactResponse(contact.type, contact.title,
                listOf(method)
        )
        memoryCache.put("CALL_CONTACT", callContact)

        val confirmationMessage = method.confirmation
        showDialogWithStrings(null, confirmationMessage, true,
                getString(R.string.Ok), null, null, 4)
    }
}
