/*
 * Runs as an Android foreground service while the user has active trips. It turns each refresh of
 * the cached trip list into one persistent notification, extra alert notifications and a copy of
 * the trips sent to paired wearables. The companion's start and stop, guarded by a volatile
 * ServiceState, launch the service, and onStartCommand sets up a HandlerThread plus network,
 * location, phone, lifecycle and Wearable listeners before asking the controller to start
 * tracking. Data flows onTripsLoaded → handleTrips → showTripNotification, and every notification
 * button is a PendingIntent back to this service, decoded by processIntent from its "extraAction"
 * code. stopTracking undoes the setup and ends the service, and it runs when no active ride
 * remains, after repeated fetch failures, or when the user taps a few actions.
 */
package com.priravik.priravik.feature.services.tracking

import android.app.Notification
import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.location.Location
import android.net.Uri
import android.os.Binder
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.os.IBinder
import android.telephony.PhoneStateListener
import android.telephony.TelephonyManager
import android.text.Html
import android.view.accessibility.AccessibilityManager

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.IconCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner

import com.google.android.gms.wearable.DataClient
import com.google.android.gms.wearable.DataMap
import com.google.android.gms.wearable.MessageClient
import com.google.android.gms.wearable.MessageEvent
import com.google.android.gms.wearable.PutDataMapRequest
import com.google.android.gms.wearable.Wearable
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.priravik.base.R
import com.priravik.shared.WearAction
import com.priravik.shared.WearActionType
import com.priravik.shared.WearTrip
import com.priravik.shared.WearTripFeature
import com.priravik.priravik.PriravikApplication
import com.priravik.priravik.repository.helper.DataHelper
import com.priravik.priravik.di.factory.TrackingModule
import com.priravik.priravik.feature.confirm_driver.ConfirmDriverActivity
import com.priravik.priravik.feature.receivers.NetworkManager
import com.priravik.priravik.feature.services.tracking.notification.TripAction
import com.priravik.priravik.feature.services.tracking.notification.TripNotificationData
import com.priravik.priravik.feature.trip.TripActivity
import com.priravik.priravik.feature.voip.VoipManager
import com.priravik.priravik.model.KeyValue
import com.priravik.priravik.user.auction.AuctionOffer
import com.priravik.priravik.model.ride.Status2
import com.priravik.priravik.analytics.AppEvents
import com.priravik.priravik.feature.core.BaseService
import com.priravik.priravik.ui.utils.PlateImageFactory
import com.priravik.priravik.utils.AppRuntime
import com.priravik.priravik.utils.AppUtils
import com.priravik.priravik.utils.HelperFunctions
import com.priravik.priravik.utils.LocaleSettings
import com.priravik.priravik.utils.NotificationHelper
import com.priravik.priravik.utils.NotificationSoundPlayer
import com.priravik.priravik.locationcenter.LocationCenterApi
import com.priravik.priravik.locationcenter.LocationCenterListener
import com.priravik.priravik.locationcenter.LocationCenterState

import java.io.ByteArrayOutputStream
import java.lang.ref.WeakReference
import java.nio.charset.Charset
import java.util.ArrayList
import java.util.Collections
import java.util.HashSet
import java.util.Vector
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean

import kotlin.random.Random

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import ru.priravik.tools.HandlerExtension

/**
 * Receives trip callbacks from the controller (onTripsLoaded, onTripsFailed, onTripPointsLoaded,
 * onAuth, onError), location updates, network changes and Wearable messages, and answers all of
 * them through the same notification code.
 */
class TrackingService : BaseService(),
        TrackingView,
        LocationCenterListener,
        NetworkManager.NetworkObserver,
        MessageClient.OnMessageReceivedListener {

    /**
     * Snapshot of the data last rendered by showTripNotification. It is compared with new data to
     * skip identical renders and to spot a status change, and the phone listener re-renders it.
     */
    private var currentTrip: TripNotificationData? = null
    /**
     * Holds the result of HelperFunctions.isInCall from the last render, not a network state. It
     * is set only from inCall in showTripNotification and onCreate, so a call starting or ending
     * forces a re-render even when the trip data is unchanged.
     */
    private var wasNetworkAvailable = false

    /**
     * Set by injection in onCreate, like the three fields below. Any use before injection throws
     * UninitializedPropertyAccessException.
     */
    lateinit var trackingServicePresenter: TrackingController
    lateinit var trackingServiceAnalytics: AppEvents
    lateinit var locationCenter: LocationCenterApi
    lateinit var voipInteractor: VoipManager

    /**
     * Created and started in onStartCommand on the first start only. The handler below runs all
     * posted runnables on this thread, and stopTracking quits the thread, which makes isActive
     * false.
     */
    private var handlerThread: HandlerThread? = null
    private var handler: Handler? = null
    /**
     * Counts consecutive failed trip fetches while the network is up. onTripsLoaded resets it to
     * 0, and onTripsFailed stops tracking once it passes 3.
     */
    private var errorCount: Int = 0
    /**
     * True between the first onStartCommand and stopTracking. It makes listener registration and
     * thread creation happen once, and it gates the teardown block in stopTracking.
     */
    private var started: Boolean = false
    /**
     * Delay in milliseconds last used to schedule timeoutRunnable, or 0 when none is scheduled.
     * handleTrips reschedules only when computeTimeoutMillis returns a different value.
     */
    private var lastCheckTime: Long = 0
    /**
     * Number of times timeoutRunnable has run since the last reset. Once it is above 0,
     * computeTimeoutMillis falls back to 60 seconds instead of 600 when no ride gives an arrival
     * time.
     */
    private var retryCount: Int = 0
    /**
     * Wall-clock time in milliseconds at which onNetworkStatusChanged saw the network drop, and 0
     * while the network is up. timeoutRunnable uses it for a one-minute grace period.
     */
    private var lastFailureTime: Long = 0

    /**
     * Action codes that are in progress, so their buttons are left off re-rendered notifications
     * and repeated taps are ignored. Codes 2 and 9 are always added and removed together, so a
     * cancel in flight also blocks continue and the reverse. Vector is synchronized because
     * coroutines and the main thread both change it.
     */
    internal var pendingActions: MutableList<Int> = Vector()
    /**
     * Runnables currently posted to the handler. Each runnable removes itself when it runs, so
     * handleTrips can post it again on a later refresh without posting twice in a row.
     */
    private var pendingCallbacks: MutableSet<Runnable> = Collections.synchronizedSet(HashSet())
    /**
     * Keyed by trip id as a string. syncWaitingDrivers adds trips as false and sets every entry to
     * true when it pauses tracking.
     */
    private var waitingDrivers: MutableMap<String, Boolean> = ConcurrentHashMap()
    /**
     * Set by updateWearableStatus to true only when a wearable is connected but the wearable app
     * is missing. While true, isDriverAssigned counts more statuses, and the driver-info heads-up
     * drops its action intent.
     */
    internal var updating = AtomicBoolean(false)

    /**
     * Handed out by onBind so that start() can reach this instance and call startAsForeground.
     */
    private val binder = LocalBinder()

    /**
     * Plays the DRIVER_WAIT sound once each time it is posted. During a phone call it stops any
     * sound instead. handleTrips posts it again on each refresh while a ride waits for driver
     * confirmation.
     */
    private val driverWaitRunnable = object : Runnable {
        override fun run() {
            pendingCallbacks.remove(this)
            if (!HelperFunctions.isInCall(applicationContext)) {
                NotificationSoundPlayer.getInstance(applicationContext)
                        .playSound(NotificationSoundPlayer.SoundType.DRIVER_WAIT)
            } else {
                NotificationSoundPlayer.getInstance(applicationContext).stopSound()
            }
        }
    }

    /**
     * Same pattern for the NEED_EXTEND_WAITING sound. handleTrips posts it with a 1.5 second delay
     * when an ENTERED ride's wait time has expired.
     */
    private val extendWaitRunnable = object : Runnable {
        override fun run() {
            pendingCallbacks.remove(this)
            if (!HelperFunctions.isInCall(applicationContext)) {
                NotificationSoundPlayer.getInstance(applicationContext)
                        .playSound(NotificationSoundPlayer.SoundType.NEED_EXTEND_WAITING)
            } else {
                NotificationSoundPlayer.getInstance(applicationContext).stopSound()
            }
        }
    }

    /**
     * Posted by handleTrips after computeTimeoutMillis. It does nothing visible while the network
     * is up. When the network is down, it warns that a driver may be waiting or found, based on
     * the cached trips.
     */
    private val timeoutRunnable = object : Runnable {
        override fun run() {
            if (!networkManager.isNetworkAvailable()) {
                // Grace period. If the network was lost less than 60 seconds ago, the check is
                // posted again for the rest of that minute. Example: loss at T, run at T+20 s,
                // secondsAway = 20, so it reposts in 40 s. With lastFailureTime = 0 the warning is
                // built at once.
                if (lastFailureTime > 0) {
                    // Сколько времени прошло с момента обнаружения проблемы
                    val secondsAway = (System.currentTimeMillis() - lastFailureTime) / 1000
                    if (secondsAway < 60) {
                        handler?.postDelayed(this, (60 - secondsAway) * 1000)
                        return
                    }
                }

                notificationCenter.clearActiveNotification()
                notificationCenter.clearOrderStatusNotification()
                // OK posts action 7, which stops tracking. Call posts action 8, which dials the
                // number from getStatusMessage.
                val actions = ArrayList<TripAction>().apply {
                    add(buildOkAction())
                    add(buildCallDriverAction())
                }

                // entered is true if any active ride isEntered. hasDriver is true if a ride that
                // is not entered, not waiting for the client and not in progress has a non-empty
                // arrive value.
                val activeRides = DataHelper.getActiveRides(trackingServicePresenter.getCachedTrips())
                var entered = false
                var hasDriver = false
                for (trip in activeRides) {
                    if (trip.isEntered) {
                        entered = true
                        continue
                    }
                    if (!trip.isWaitingClient && !trip.isDoing) {
                        if (!trip.arrive.isNullOrEmpty()) {
                            hasDriver = true
                        }
                    }
                }

                // Warns only when there are active rides and at least one is entered or has a
                // driver on the way. Otherwise both alert notifications are cleared.
                if (activeRides.isNotEmpty() && (entered || hasDriver)) {
                    // The analytics event fires only when no alert notification is already
                    // showing, so repeated runs do not count twice.
                    if (!notificationCenter.hasActiveNotification()) {
                        trackingServiceAnalytics.onProfileOpen()
                    }

                    // hasDriver picks the "driver awaits" text, and entered alone picks "driver
                    // found". Both content slots reuse the shared content PendingIntent.
                    val notification = NotificationHelper.buildNotification(applicationContext,
                            !trackingServicePresenter.isActive(),
                            getString(R.string.no_network_connection),
                            getString(
                                    if (hasDriver) {
                                        R.string.possible_driver_awaits
                                    } else {
                                        R.string.possible_driver_found
                                    }),
                            null,
                            null,
                            null,
                            this@TrackingService.buildContentIntent(),
                            this@TrackingService.buildContentIntent(),
                            null,
                            actions,
                            "2",
                            NotificationSoundPlayer.getSoundUri(this@TrackingService.applicationContext, NotificationSoundPlayer.SoundType.MESSAGE),
                            false,
                            "call",
                            true,
                            null,
                            vibrationPattern)

                    // buildNotification can return null, and in that case nothing is shown.
                    notification?.let {
                        notificationCenter.showActiveNotification(it, "", true, true,
                                NotificationSoundPlayer.SoundType.STATUS_CHANGE)
                    }

                } else {
                    notificationCenter.clearActiveNotification()
                    notificationCenter.clearOrderStatusNotification()
                }
            }

            // This runs whether or not the network was down. It clears lastCheckTime so the next
            // handleTrips reschedules, and the raised retryCount shortens the default delay to 60
            // s.
            lastCheckTime = 0
            retryCount++
        }
    }

    /**
     * Any call-state change re-renders the current trip. showTripNotification hides the
     * driver-info heads-up during calls and compares the call state with the last render.
     */
    private val phoneListener: PhoneStateListener = object : PhoneStateListener() {
        override fun onCallStateChanged(state: Int, incomingNumber: String?) {
            currentTrip?.let { showTripNotification(it) }
        }
    }

    /**
     * When the app process comes to the foreground, handleTrips re-runs on the cached trips. This
     * re-evaluates the checks that depend on whether the app is foreground, such as the
     * confirm-driver screen and isNotInTripScreen.
     */
    private val lifecycleObserver: LifecycleObserver = object : LifecycleObserver {
        @OnLifecycleEvent(Lifecycle.Event.ON_START)
        fun onEnterForeground() {
            handleTrips(trackingServicePresenter.getCachedTrips())
        }
    }

    /**
     * Turns status HTML into plain text. It uses FROM_HTML_MODE_LEGACY on API 24+ and the
     * single-argument form before that.
     */
    private fun stripHtml(str: String): String {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(str, Html.FROM_HTML_MODE_LEGACY).toString()
        } else {
            Html.fromHtml(str).toString()
        }
    }

    /**
     * Unregisters the controller, network, phone, lifecycle and Wearable listeners every time it
     * is called. Timers, sounds, notifications, the handler thread and the service itself are torn
     * down only when started is true. It ends by sending an empty trip list to wearables and
     * updating the companion state through stop().
     */
    private fun stopTracking() {
        trackingServicePresenter.stopTracking()

        // The network observer is removed inside a coroutine, and its exception handler only
        // prints errors.
        launch(CoroutineExceptionHandler { _, e -> e.printStackTrace() }) {
            networkManager.removeNetworkObserver(this@TrackingService)
        }

        try {
            val phone = applicationContext.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
            phone?.listen(phoneListener, PhoneStateListener.LISTEN_NONE)
        } catch (e: Throwable) {
        }

        ProcessLifecycleOwner.get().lifecycle.removeObserver(lifecycleObserver)

        Wearable.getMessageClient(this).removeListener(this)

        // Clearing started first lets a second call skip this block.
        if (started) {
            started = false

            handler?.removeCallbacks(driverWaitRunnable)
            handler?.removeCallbacks(extendWaitRunnable)
            handler?.removeCallbacks(timeoutRunnable)
            // removeCallbacksAndMessages(null) also drops the 10-second self-check posted from
            // onStartCommand.
            handler?.removeCallbacksAndMessages(null)

            // Only the DRIVER_WAIT sound is stopped here. Other sounds keep playing.
            if (NotificationSoundPlayer.getInstance(applicationContext).playingType ==
                    NotificationSoundPlayer.SoundType.DRIVER_WAIT) {
                NotificationSoundPlayer.getInstance(applicationContext).stopSound()
            }

            pendingCallbacks.clear()
            lastCheckTime = 0
            retryCount = 0
            lastFailureTime = 0

            locationCenter.removeListener(this)

            notificationCenter.clearActiveNotification()
            notificationCenter.clearOrderStatusNotification()

            // After quit, the handler field stays non-null but its thread is no longer alive, so
            // isActive becomes false and onTripsLoaded ignores later results.
            handlerThread?.interrupt()
            handlerThread?.quit()

            // The VoIP component is shut down only when the app has no activities in its top task.
            if (AppUtils.getTopTaskActivityCount(this) == 0) {
                voipInteractor.shutdown()
            }

            // Removes the foreground notification with id 42 and asks the system to stop the
            // service.
            stopForeground(true)
            stopSelf()
        }

        sendTripsToWear(ArrayList())
        // Updates the companion's state. If a start is still in progress, this only marks
        // STOPPING.
        stop(applicationContext)
    }

    /**
     * Renders one TripNotificationData. The foreground notification with id 42 always reflects it.
     * A second notification either shows driver info as a heads-up or, after a status change,
     * plays an alert. Identical data with an unchanged call state returns early and does nothing.
     */
    private fun showTripNotification(data: TripNotificationData) {
        val inCall = HelperFunctions.isInCall(applicationContext)
        if (data == currentTrip && wasNetworkAvailable == inCall) {
            return
        }

        // False on the first render, because currentTrip is still null.
        val orderChanged = currentTrip != null &&
                data.statusCode != currentTrip?.statusCode

        // Example: the last render was DRIVER_SET and the new status is ENTERED, so driverComplete
        // is true and orderChanged is also true.
        val driverComplete = currentTrip != null &&
                isDriverAssigned(currentTrip?.statusCode) &&
                "ENTERED" == data.statusCode

        // The snapshot is stored before data.clearActions is called further down.
        currentTrip = data.copy()

        // Foreground notification. When driver info goes into its own heads-up, the buttons are
        // left off here so they show only once.
        val foregroundNotification = NotificationHelper.buildNotification(applicationContext,
                !trackingServicePresenter.isActive(),
                data.title ?: "",
                data.subtitle ?: "",
                data.address,
                data.picture,
                pictureCache.getOrDownloadPicture(data.picture?.pictureUrl),
                data.contentIntent, null,
                null,
                if (data.showDriverInfo && !inCall) {
                    ArrayList()
                } else {
                    data.actions
                },
                "0",
                null,
                null,
                null,
                null,
                null,
                null)

        foregroundNotification?.let {
            // FLAG_NO_CLEAR and FLAG_FOREGROUND_SERVICE keep it from being swiped away. Reusing id
            // 42 replaces the placeholder from buildForegroundNotification.
            it.flags = it.flags or Notification.FLAG_FOREGROUND_SERVICE or Notification.FLAG_NO_CLEAR
            startForeground(42, it)
        }

        // Heads-up with the driverInfo pair as title and text. While updating is true, the action
        // intent is left out.
        if (data.showDriverInfo && !inCall) {
            val driverInfo = data.driverInfo
            val notification = NotificationHelper.buildNotification(applicationContext,
                    !trackingServicePresenter.isActive(),
                    driverInfo?.first ?: "", driverInfo?.second ?: "",
                    data.address,
                    data.picture, pictureCache.getOrDownloadPicture(data.picture?.pictureUrl),
                    data.contentIntent,
                    if (!updating.get()) data.actionIntent else null, null, data.actions,
                    "2",
                    null,
                    null,
                    "call",
                    false,
                    null,
                    vibrationPattern)

            notification?.let {
                notificationCenter.showActiveNotification(it)
            }

        } else {
            // With no driver info to show, the heads-up is removed. The status alert is built only
            // after a completed pickup or a status change.
            notificationCenter.clearActiveNotification()
            if (driverComplete || orderChanged) {
                data.clearActions()

                val notification = NotificationHelper.buildNotification(applicationContext,
                        !trackingServicePresenter.isActive(),
                        data.title ?: "",
                        data.subtitle ?: "",
                        data.address,
                        data.picture,
                        pictureCache.getOrDownloadPicture(data.picture?.pictureUrl),
                        data.contentIntent, data.actionIntent, null, data.actions,
                        "1",
                        NotificationSoundPlayer.getSoundUri(applicationContext, NotificationSoundPlayer.SoundType.MESSAGE),
                        null,
                        "alarm",
                        false,
                        null,
                        vibrationPattern)

                notification?.let {
                    // While updating is true and the new status counts as driver-assigned, the
                    // alert is shown with the 15000L argument and the method returns early. That
                    // is why the call state is stored here too.
                    if (updating.get() && isDriverAssigned(currentTrip?.statusCode)) {
                        notificationCenter.showOrderStatusNotification(it, 15000L)
                        wasNetworkAvailable = inCall
                        return
                    }

                    if (driverComplete) {
                        notificationCenter.showOrderStatusNotification(it)
                    } else {
                        if (orderChanged) {
                            // A plain status change, without driverComplete, produces an alert
                            // only when the AccessibilityManager reports accessibility as enabled.
                            // Otherwise the status notification is cleared.
                            val am = getSystemService(Context.ACCESSIBILITY_SERVICE) as? AccessibilityManager
                            val serviceEnabled = am != null && am.isEnabled

                            if (serviceEnabled) {
                                notificationCenter.showOrderStatusNotification(it)
                            } else {
                                notificationCenter.clearOrderStatusNotification()
                            }
                        } else {
                            notificationCenter.clearOrderStatusNotification()
                        }
                    }
                }
            }
        }

        // Stores the call state so the next call can tell whether it changed.
        wasNetworkAvailable = inCall
    }

    /**
     * Every trip not ENTERED whose id is new is added as false. If any entry is false, or (when
     * none is) a tracked id is no longer in the list, or offline mode is on, all entries become
     * true and tracking is paused. Example: [A] on the first call adds A and pauses. [A] again
     * does nothing. [A,B] pauses for B. [A] after that removes B and pauses.
     */
    private fun syncWaitingDrivers(trips: List<Status2>) {
        for (point in trips) {
            if (point.statusCode != "ENTERED" &&
                    !waitingDrivers.containsKey(point.id.toString())) {
                waitingDrivers[point.id.toString()] = false
            }
        }
        var restart = false
        for (entry in waitingDrivers.entries) {
            if (!entry.value) {
                restart = true
                break
            }
        }
        // The removal pass runs only when no new trip was found, so entries for trips that are
        // gone are pruned only on calls that add nothing.
        if (!restart) {
            val iterator = waitingDrivers.entries.iterator()
            while (iterator.hasNext()) {
                val entry = iterator.next()
                var found = false
                for (point in trips) {
                    if (entry.key == point.id.toString()) {
                        found = true
                        break
                    }
                }
                if (!found) {
                    iterator.remove()
                    restart = true
                }
            }
        }
        if (restart || AppRuntime.isOfflineMode()) {
            for (entry in waitingDrivers.entries) {
                entry.setValue(true)
            }
            trackingServicePresenter.pauseTracking()
        }
    }

    /**
     * True unless the app is in the foreground and its top activity name contains TripActivity's
     * qualified name, ignoring case.
     */
    private val isNotInTripScreen: Boolean
        get() {
            var isNotInTripScreen = true
            val isInForeground = HelperFunctions.isAppInForeground(applicationContext)
            if (isInForeground) {
                val activityName = AppUtils.getTopActivityName(applicationContext, true)
                if (activityName.contains(
                                TripActivity::class.qualifiedName.toString(), ignoreCase = true)) {
                    isNotInTripScreen = false
                }
            }
            return isNotInTripScreen
        }

    /**
     * Runs on Dispatchers.IO, so the new value of updating reaches only later renders, not the
     * handleTrips call that follows in onTripsLoaded. A null answer from either check counts as
     * false, and any exception resets the flag to false.
     */
    private fun updateWearableStatus() {
        launch(Dispatchers.IO + CoroutineExceptionHandler { _, _ -> updating.set(false) }) {
            updating.set(if (HelperFunctions.hasWearable(applicationContext) == true) {
                HelperFunctions.hasWearableApp(applicationContext) == false
            } else {
                false
            })
        }
    }

    /**
     * Broadcasts ACTION_CLOSE_SYSTEM_DIALOGS before showing UI for a notification action.
     */
    private fun dismissSystemDialogs() {
        val closeDialog = Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)
        sendBroadcast(closeDialog)
    }

    /**
     * Each action builder below makes a service PendingIntent back to this class. Its request code
     * equals its action code, and it carries the order id. Because FLAG_UPDATE_CURRENT is used,
     * building the same action again replaces the extras, so the latest order id wins for every
     * notification that holds that action. This builder is code 9, continue searching.
     */
    private fun buildContinueAction(orderId: Long, fromWear: Boolean = false): TripAction {

        val openIntent = Intent(this, TrackingService::class.java).apply {
            putExtra("extraAction", 9)
            putExtra("extraOrderId", orderId)
            putExtra("extraWear", fromWear)
        }

        val pendingIntent = PendingIntent.getService(this, 9,
                openIntent, PendingIntent.FLAG_UPDATE_CURRENT)

        return TripAction(R.drawable.ic_chevron_right_white_24dp,
                getString(R.string.continue_btn), pendingIntent)
    }

    /**
     * Picks the delay for timeoutRunnable from the shortest driver arrival time, in minutes, among
     * active rides that are neither waiting for the client nor in progress. Example: arrive "5"
     * gives 300 s, plus 60 s, so 360000 ms. arrive "10" gives 600 s, which is not below the
     * default, so the default path applies: 600000 ms, or 60000 ms once retryCount > 0. An
     * unparsable arrive counts as 0, which gives 60000 ms.
     */
    private fun computeTimeoutMillis(): Long {
        val default = 600L
        var seconds = default

        for (point in DataHelper.getActiveRides(trackingServicePresenter.getCachedTrips())) {
            if (point == null || point.isWaitingClient || point.isDoing) {
                continue
            }

            val stringValue = point.arrive
            if (stringValue != null) {
                var arriveSeconds = 0
                try {
                    arriveSeconds = Integer.valueOf(stringValue) * 60
                } catch (e: Throwable) {
                }

                // Arrival times over ten minutes are ignored.
                if (arriveSeconds <= 600 && arriveSeconds < seconds) {
                    seconds = arriveSeconds.toLong()
                }
            }
        }
        if (seconds < 0) {
            seconds = 0
        }
        if (seconds != default) {
            seconds += 60
        } else {
            if (retryCount > 0) {
                seconds = 60
            }
        }
        return seconds * 1000
    }

    /**
     * Code 4, confirm driver. The label is the OK string in upper case.
     */
    private fun buildConfirmAction(orderId: Long): TripAction {
        val intent = Intent(this, TrackingService::class.java).apply {
            putExtra("extraAction", 4)
            putExtra("extraOrderId", orderId)
        }
        val p = PendingIntent.getService(this, 4,
                intent, PendingIntent.FLAG_UPDATE_CURRENT)
        return TripAction(R.drawable.ic_chevron_right_white_24dp, getString(R.string.Ok).toUpperCase(), p)
    }

    /**
     * Code 10. onTripPointsLoaded uses it as the content and action intent for the auction offers
     * notification.
     */
    private fun buildUpdateAction(orderId: Long): TripAction {
        val intent = Intent(this, TrackingService::class.java).apply {
            putExtra("extraAction", 10)
            putExtra("extraOrderId", orderId)
        }
        val p = PendingIntent.getService(this, 10,
                intent, PendingIntent.FLAG_UPDATE_CURRENT)
        return TripAction(R.drawable.ic_chevron_right_white_24dp,
                getString(R.string.open_update_link), p)
    }

    /**
     * Code 5, call the driver for this order.
     */
    private fun buildCallAction(orderId: Long): TripAction {
        val callIntent = Intent(this, TrackingService::class.java).apply {
            putExtra("extraAction", 5)
            putExtra("extraOrderId", orderId)
        }
        val p = PendingIntent.getService(this, 5,
                callIntent, PendingIntent.FLAG_UPDATE_CURRENT)
        return TripAction(R.drawable.ic_chevron_right_white_24dp, getString(R.string.Call), p)
    }

    /**
     * Code 2, cancel the order. fromWear makes processIntent send the result message back to the
     * wearable.
     */
    private fun buildCancelAction(orderId: Long, fromWear: Boolean = false): TripAction {
        val intent = Intent(this, TrackingService::class.java).apply {
            putExtra("extraAction", 2)
            putExtra("extraOrderId", orderId)
            putExtra("extraWear", fromWear)
        }
        val p = PendingIntent.getService(this, 2,
                intent, PendingIntent.FLAG_UPDATE_CURRENT)
        return TripAction(R.drawable.ic_chevron_right_white_24dp, getString(R.string.cancel_order), p)
    }

    /**
     * Code 1 with request code 0. Every call updates the same PendingIntent, so calling it without
     * an id after a call with one removes extraOrderId. When there is no order id and the number
     * of active rides is not 1, the extra is left out, and processIntent reads -1.
     */
    private fun buildContentIntent(orderId: Long? = null): PendingIntent {
        val contentIntent = Intent(this, TrackingService::class.java).apply {
            putExtra("extraAction", 1)
        }
        // Без явного заказа подставляем единственный активный заказ
        orderId?.let { contentIntent.putExtra("extraOrderId", it) } ?: run {
            val activeRides = DataHelper.getActiveRides(trackingServicePresenter.getCachedTrips())
            if (activeRides.size == 1) {
                contentIntent.putExtra("extraOrderId", activeRides[0].id)
            }
        }
        return PendingIntent.getService(this, 0,
                contentIntent, PendingIntent.FLAG_UPDATE_CURRENT)
    }

    /**
     * Code 3, edit the order.
     */
    private fun buildEditAction(orderId: Long): TripAction {
        val contentIntent = Intent(this, TrackingService::class.java).apply {
            putExtra("extraAction", 3)
            putExtra("extraOrderId", orderId)
        }
        val p = PendingIntent.getService(this, 3,
                contentIntent, PendingIntent.FLAG_UPDATE_CURRENT)
        return TripAction(R.drawable.ic_chevron_right_white_24dp, getString(R.string.EditOrder), p)
    }

    /**
     * Placeholder notification on channel "0", used for startForeground before any trip data is
     * known. The small icon and the title are looked up by resource name at runtime. If no icon
     * can be set, stopTracking is called, but the notification is still built and returned.
     */
    private fun buildForegroundNotification(): Notification {
        val builder = NotificationCompat.Builder(applicationContext, "0")

        // Plain white 100×100 bitmap icon. It is used only on API 23 and up, where the bitmap
        // branch is taken.
        val createFallbackIcon: () -> IconCompat? = {
            try {
                val bmp = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)
                Canvas(bmp).drawColor(Color.WHITE)
                IconCompat.createWithBitmap(bmp)
            } catch (e: Throwable) {
                null
            }
        }

        try {
            val resId = resources.getIdentifier("icon_white", "drawable", packageName)
                    .takeIf { it != 0 }
            if (resId != null) {
                builder.setSmallIcon(resId)
            } else if (Build.VERSION.SDK_INT < 23) {
                stopTracking()
            } else {
                val icon = createFallbackIcon()
                if (icon == null) {
                    stopTracking()
                } else {
                    builder.setSmallIcon(icon)
                }
            }
        } catch (e: Throwable) {
            if (Build.VERSION.SDK_INT >= 23) {
                val icon = createFallbackIcon()
                if (icon != null) {
                    builder.setSmallIcon(icon)
                } else {
                    stopTracking()
                }
            } else {
                stopTracking()
            }
        }

        // Falls back to the title "?" when the string resource is missing or the lookup throws.
        try {
            val resId = resources
                    .getIdentifier("preparation_elps", "string", packageName).takeIf { it != 0 }
            if (resId != null) {
                builder.setContentTitle(getString(resId))
            } else {
                builder.setContentTitle("?")
            }
        } catch (e: Throwable) {
            builder.setContentTitle("?")
        }

        return builder.build()
    }

    /**
     * Code 8 without an order id. processIntent dials the number from getStatusMessage and then
     * stops tracking.
     */
    private fun buildCallDriverAction(): TripAction {
        val callIntent = Intent(this, TrackingService::class.java).apply {
            putExtra("extraAction", 8)
        }

        val p = PendingIntent.getService(this, 8,
                callIntent, PendingIntent.FLAG_UPDATE_CURRENT)

        return TripAction(R.drawable.ic_chevron_right_white_24dp, getString(R.string.Call), p)
    }

    /**
     * Code 7, which only stops tracking. It is offered by the offline warning in timeoutRunnable.
     */
    private fun buildOkAction(): TripAction {
        val okIntent = Intent(this, TrackingService::class.java).apply {
            putExtra("extraAction", 7)
        }

        val p = PendingIntent.getService(this, 7, okIntent,
                PendingIntent.FLAG_UPDATE_CURRENT)

        return TripAction(R.drawable.ic_chevron_right_white_24dp, getString(R.string.Ok), p)
    }

    /**
     * Code 6, share the trip's tracking link.
     */
    private fun buildShareAction(orderId: Long): TripAction {
        val shareIntent = Intent(this, TrackingService::class.java).apply {
            putExtra("extraAction", 6)
            putExtra("extraOrderId", orderId)
        }

        val p = PendingIntent.getService(this, 6, shareIntent,
                PendingIntent.FLAG_UPDATE_CURRENT)

        return TripAction(R.drawable.ic_chevron_right_white_24dp, getString(R.string.Share), p)
    }

    /**
     * Tracking counts as enabled exactly when the network manager reports a connection.
     */
    private val isTrackingEnabled get() = networkManager.isNetworkAvailable()

    /**
     * Normally only DRIVER_SET, DRIVER_SET_PRE and DOING count. While updating is true, every
     * status except the WAIT_CLIENT variants and ENTERED counts, including null. Example:
     * "DRIVER_WAIT" gives true while updating and false otherwise.
     */
    private fun isDriverAssigned(status: String?) = when(status) {
        "DRIVER_SET", "DRIVER_SET_PRE", "DOING" -> true
        else -> {
            if (updating.get()) {
                when(status) {
                    "WAIT_CLIENT", "WAIT_CLIENT_RE", "WAIT_CLIENT_A", "ENTERED" -> false
                    else -> true
                }
            } else false
        }
    }

    /**
     * False while the trip screen is on top of a foreground app. Otherwise true only when the
     * keyguard is not locked.
     */
    private fun shouldShowAuctionAction(): Boolean {

        val isInForeground = HelperFunctions.isAppInForeground(applicationContext)

        if (isInForeground) {
            val activityName = AppUtils.getTopActivityName(applicationContext, true)
            if (activityName.contains(TripActivity::class.qualifiedName.toString(), ignoreCase = true)) {
                return false
            }
        }

        if (!AppRuntime.isKeyguardLocked(applicationContext)) {
            return true
        }

        return false
    }

    /**
     * Decodes a command from a notification or wearable PendingIntent. Codes 1–10 are handled and
     * return true. A missing or unknown code returns false, and onStartCommand then just
     * refreshes. For codes that need an order, -1 means no order id, and nothing is done.
     */
    private fun processIntent(intent: Intent?): Boolean {
        if (intent != null) {
            // Получение информации о том, какую команду требуется выполнить
            val action = intent.getIntExtra("extraAction", -1)
            val orderId = intent.getLongExtra("extraOrderId", -1)
            val fromWear = intent.getBooleanExtra("extraWear", false)

            if (action != -1) {
                when (action) {
                    1 -> {
                        trackingServiceAnalytics.onSettingsOpen()
                        openTripDetails(orderId)
                    }
                    // Cancel. Codes 2 and 9 are marked busy and the notification is re-rendered at
                    // once so both buttons disappear. A coroutine then sends the request. Failure
                    // or an exception clears the codes and re-renders. Success also marks the
                    // cached point CLOSED_CANCEL and pushes it through updateStops before
                    // re-rendering.
                    2 -> {
                        trackingServiceAnalytics.onExit()

                        if (!pendingActions.contains(2)) {
                            // Убеждаемся, что сейчас закрытие заказа не выполняется
                            if (orderId != -1L) {
                                pendingActions.add(2)
                                pendingActions.add(9)
                                onTripsLoaded(trackingServicePresenter.getCachedTrips())

                                launch(CoroutineExceptionHandler { _, _ ->
                                    pendingActions.remove(2)
                                    pendingActions.remove(9)
                                    onTripsLoaded(trackingServicePresenter.getCachedTrips())
                                }) {

                                    // Отправляем команду закрыть заказ
                                    val reason = "80"
                                    // The request is sent through
                                    // trackingServicePresenter.startTrip with a KeyValue of this
                                    // reason and an empty comment.
                                    val comment = ""
                                    val errorResponse = trackingServicePresenter.startTrip(orderId, KeyValue(reason, comment))

                                    if (fromWear) {
                                        // A null or empty message is dropped by
                                        // sendToastToWearable.
                                        sendToastToWearable(errorResponse?.message)
                                    }

                                    if (errorResponse == null || !errorResponse.isSuccess) {
                                        pendingActions.remove(2)
                                        pendingActions.remove(9)
                                        onTripsLoaded(trackingServicePresenter.getCachedTrips())

                                    } else {
                                        pendingActions.remove(2)
                                        pendingActions.remove(9)

                                        val routePoint = this@TrackingService.trackingServicePresenter.getPointById(orderId)
                                        if (routePoint != null) {
                                            routePoint.statusCode = "CLOSED_CANCEL"
                                            this@TrackingService.trackingServicePresenter.updateStops(listOf(routePoint))
                                        }

                                        onTripsLoaded(trackingServicePresenter.getCachedTrips())
                                    }
                                }
                            }
                        }
                    }
                    // Edit. openEditOrder clears code 3 again before returning, so the busy mark
                    // only lasts for this call.
                    3 -> {
                        trackingServiceAnalytics.onMenuOpen()

                        if (!pendingActions.contains(3)) {
                            // Убеждаемся, что сейчас изменение заказа не выполняется,
                            // и можем начать этот процесс
                            if (orderId != -1L) {
                                pendingActions.add(3)
                                val order = DataHelper.getOrderById(DataHelper.getActiveRides(trackingServicePresenter.getCachedTrips()), orderId)
                                openEditOrder(order)
                            }
                        }
                    }
                    // Confirm driver. Any pending DRIVER_WAIT sound is cancelled first. If
                    // isOnline(orderId) returns true, the cached point is set to WAIT_CLIENT and
                    // pushed through updateStops. Otherwise the code is cleared and the
                    // notification re-rendered.
                    4 -> {
                        trackingServiceAnalytics.onBack()

                        if (!pendingActions.contains(4)) {
                            if (orderId != -1L) {
                                handler?.removeCallbacks(driverWaitRunnable)
                                pendingCallbacks.remove(driverWaitRunnable)

                                pendingActions.add(4)
                                onTripsLoaded(trackingServicePresenter.getCachedTrips())

                                launch(CoroutineExceptionHandler { _, _ ->
                                    pendingActions.remove(4)
                                    onTripsLoaded(trackingServicePresenter.getCachedTrips())
                                }) {
                                    val isOnline = trackingServicePresenter.isOnline(orderId)
                                    if (isOnline) {
                                        pendingActions.remove(4)

                                        val routePoint = this@TrackingService.trackingServicePresenter.getPointById(orderId)
                                        if (routePoint != null) {
                                            routePoint.statusCode = "WAIT_CLIENT"
                                            this@TrackingService.trackingServicePresenter.updateStops(listOf(routePoint))
                                        }
                                    } else {
                                        pendingActions.remove(4)
                                        onTripsLoaded(trackingServicePresenter.getCachedTrips())
                                    }
                                }
                                // Runs right after the coroutine is launched, without waiting for
                                // its result.
                                NotificationSoundPlayer.getInstance(applicationContext).stopSound()
                            }
                        }
                    }
                    // Call the driver, through openCallToDriver.
                    5 -> {
                        trackingServiceAnalytics.onStart()
                        openCallToDriver(orderId)
                    }
                    6 -> {
                        trackingServiceAnalytics.onDrawerOpen()
                        dismissSystemDialogs()
                        shareTrip(orderId)
                    }
                    // OK on the offline warning just stops tracking.
                    7 -> {
                        trackingServiceAnalytics.onHomeOpen()
                        stopTracking()
                    }
                    // Dials the number from getStatusMessage in a new task. The finally block
                    // stops tracking even when the dial fails or there is no number.
                    8 -> {
                        trackingServiceAnalytics.onSupport()
                        try {
                            val phoneNumber = trackingServicePresenter.getStatusMessage()
                            if (phoneNumber != null) {
                                val callIntent = Intent(Intent.ACTION_DIAL,
                                        Uri.parse(String.format("tel:%s", phoneNumber))).apply {
                                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                                }
                                applicationContext.startActivity(callIntent)
                            }

                        } catch (e: Throwable) {
                        } finally {
                            stopTracking()
                        }
                    }
                    // Continue searching. It follows the same busy-mark and re-render pattern as
                    // cancel, but the request goes through loadTrip(orderId).
                    9 -> {
                        trackingServiceAnalytics.onDrawerClose()

                        if (!pendingActions.contains(9)) {
                            // Убеждаемся, что сейчас закрытие заказа не выполняется
                            if (orderId != -1L) {
                                pendingActions.add(2)
                                pendingActions.add(9)
                                onTripsLoaded(trackingServicePresenter.getCachedTrips())

                                launch(CoroutineExceptionHandler { _, _ ->
                                    pendingActions.remove(2)
                                    pendingActions.remove(9)
                                    onTripsLoaded(trackingServicePresenter.getCachedTrips())
                                }) {

                                    // Отправляем команду продолжить работу с заказом
                                    val errorResponse = trackingServicePresenter.loadTrip(orderId)

                                    // Sends the wearable toast with the response message, as in
                                    // cancel.
                                    if (fromWear) {
                                        sendToastToWearable(errorResponse?.message)
                                    }

                                    if (errorResponse == null || !errorResponse.isSuccess) {
                                        pendingActions.remove(2)
                                        pendingActions.remove(9)
                                        onTripsLoaded(trackingServicePresenter.getCachedTrips())

                                    } else {
                                        pendingActions.remove(2)
                                        pendingActions.remove(9)

                                        val routePoint = this@TrackingService.trackingServicePresenter.getPointById(orderId)
                                        if (routePoint != null) {
                                            // Resetting extendWaitTimeEx and the dialog flag lets
                                            // the expired-wait state be reported again later.
                                            routePoint.extendWaitTimeEx = 0L
                                            this@TrackingService.trackingServicePresenter.updateStatus(
                                                    routePoint.id, "ExtendWaitTime_dialog_showed")
                                            this@TrackingService.trackingServicePresenter.updateStops(listOf(routePoint))
                                        }

                                        onTripsLoaded(trackingServicePresenter.getCachedTrips())
                                    }
                                }
                            }
                        }
                    }
                    // Auction offers. completeTrip runs synchronously, clears code 10 and
                    // re-renders. The active notification is cleared afterwards, so that render
                    // cannot bring the auction alert back.
                    10 -> {
                        if (!pendingActions.contains(10)) {
                            if (orderId != -1L) {
                                pendingActions.add(10)

                                val order = DataHelper.getOrderById(trackingServicePresenter.getCachedTrips(), orderId)
                                completeTrip(order)

                                notificationCenter.clearActiveNotification()
                            }
                        }
                    }
                    else -> return false
                }
                return true
            }
        }
        return false
    }

    /**
     * Renders the whole trip state. It syncs waiting drivers, drives the driver-wait and
     * expired-wait sounds, reschedules the offline check, and then builds one TripNotificationData
     * from the single ride or a multi-ride summary. With no active rides it stops tracking
     * instead.
     */
    private fun handleTrips(orderList: List<Status2>?) {
        val activeRides = DataHelper.getActiveRides(orderList)
        syncWaitingDrivers(activeRides)
        if (activeRides.isNotEmpty()) {

            // Active rides whose status is DRIVER_WAIT or DRIVER_WAIT_ARE.
            val driverWaitOrderList = DataHelper.filterByStatus(activeRides, arrayOf("DRIVER_WAIT", "DRIVER_WAIT_ARE"), false)
            if (!driverWaitOrderList.isEmpty()) {
                // The sound is posted only if it is not already pending. Because the runnable
                // removes itself when it runs, each later refresh plays it again while a ride
                // still waits for confirmation.
                if (!pendingCallbacks.contains(driverWaitRunnable)) {
                    handler?.removeCallbacks(driverWaitRunnable)
                    pendingCallbacks.add(driverWaitRunnable)
                    handler?.post(driverWaitRunnable)
                }

                if (driverWaitOrderList.isNotEmpty()) {
                    val orderId = driverWaitOrderList[0]?.id
                    if (orderId != null) {
                        val point = trackingServicePresenter.getPointById(orderId)
                        if (point != null && point.isDriverWait) {
                            // On API 29 and up, the confirm-driver screen opens only when the app
                            // is in the foreground. Below that, it also opens when the keyguard is
                            // locked.
                            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                                val isInForeground = HelperFunctions.isAppInForeground(applicationContext)
                                if (isInForeground) {
                                    ConfirmDriverActivity.startDriverConfirm(applicationContext, orderId.toString())
                                }

                            } else {
                                if (AppRuntime.isKeyguardLocked(applicationContext) ||
                                        HelperFunctions.isAppInForeground(applicationContext)) {
                                    ConfirmDriverActivity.startDriverConfirm(applicationContext, orderId.toString())
                                }
                            }
                        }
                    }
                }

            } else {
                // Если нет удовлетворяющих заказов, очищаем очередь на обработку
                handler?.removeCallbacks(driverWaitRunnable)
                // No ride waits for confirmation, so a pending or playing DRIVER_WAIT sound is
                // cancelled.
                pendingCallbacks.remove(driverWaitRunnable)

                if (NotificationSoundPlayer.getInstance(applicationContext).playingType ==
                        NotificationSoundPlayer.SoundType.DRIVER_WAIT) {
                    NotificationSoundPlayer.getInstance(applicationContext).stopSound()
                }
            }

            // Posts the extend-wait sound with a 1.5 s delay for the first ENTERED ride whose wait
            // expired, but never while the driver-wait sound is pending. If no ride qualifies, a
            // pending post is cancelled.
            var hasExpiredWait = false
            for (trip in activeRides) {
                if (trip.statusCode != "ENTERED" || !trip.isWaitTimeExpired) {
                    continue
                }
                if (!pendingCallbacks.contains(driverWaitRunnable) && !pendingCallbacks.contains(extendWaitRunnable)) {
                    handler?.removeCallbacks(extendWaitRunnable)
                    pendingCallbacks.add(extendWaitRunnable)
                    handler?.postDelayed(extendWaitRunnable, 1500L)
                }
                hasExpiredWait = true
                break
            }
            if (!hasExpiredWait) {
                handler?.removeCallbacks(extendWaitRunnable)
                pendingCallbacks.remove(extendWaitRunnable)
            }

            // The timeout is rescheduled only while online and only when the computed delay
            // changed. Example: ETA 5 min gives 360000, and the check is posted again only if
            // lastCheckTime was something else.
            if (networkManager.isNetworkAvailable() && lastCheckTime != computeTimeoutMillis()) {
                lastCheckTime = computeTimeoutMillis()
                handler?.removeCallbacks(timeoutRunnable)
                handler?.postDelayed(timeoutRunnable, lastCheckTime)
            }

            // With one ride, the notification follows its state in this order: entered, driver
            // set, driver wait, waiting for client, in progress, and a default.
            if (activeRides.size == 1) {
                val trip = activeRides[0]
                if (trip.isEntered) {
                    val actions = ArrayList<TripAction>()
                    val waitExpired: Boolean
                    if (trip.isWaitTimeExpired) {
                        // When the wait expired, the dialog flag is set and cancel/continue
                        // buttons are offered unless those codes are busy. Otherwise the edit
                        // button is offered.
                        trackingServicePresenter.setTripFlag(trip.id, "ExtendWaitTime_dialog_showed")
                        if (!pendingActions.contains(2)) {
                            actions.add(buildCancelAction(trip.id))
                        }
                        if (!pendingActions.contains(9)) {
                            actions.add(buildContinueAction(trip.id))
                        }
                        waitExpired = true
                    } else {
                        if (!pendingActions.contains(3)) {
                            actions.add(buildEditAction(trip.id))
                        }
                        waitExpired = false
                    }
                    // "#plate#" is replaced by the car number only when the ride has no plate
                    // object. Otherwise it is replaced by an empty string, presumably because the
                    // plate picture already shows the number.
                    val status = trip.statusForDisplay
                            ?.replace("#plate#", trip.takeIf { it.plate == null }?.carNumber ?: "") ?: ""
                    // When the wait expired, the action intent is added only if the trip screen is
                    // not on top, and driverInfo triggers the heads-up with the status and the
                    // "driver not found" text.
                    showTripNotification(TripNotificationData(
                            stripHtml(status),
                            getString(R.string.tos_active_default_subtitle),
                            trip.carNumber,
                            trip.plate,
                            buildContentIntent(),
                            if (waitExpired && isNotInTripScreen) buildContentIntent() else null,
                            trip.statusCode,
                            actions,
                            if (waitExpired) {
                                // Heads-up title and text for the expired wait: the stripped
                                // status and the driver-not-found string.
                                androidx.core.util.Pair.create(stripHtml(trip.statusForDisplay ?: ""),
                                        getString(R.string.driver_not_found))
                            } else {
                                null
                            }))
                } else if (trip.isDriverSet) {
                    val actions = ArrayList<TripAction>()
                    if (!pendingActions.contains(5)) {
                        actions.add(buildCallAction(trip.id))
                    }
                    showTripNotification(TripNotificationData(trip.statusTitle, trip.statusDescription,
                            trip.carNumber, trip.plate, buildContentIntent(), null, trip.statusCode, actions))
                } else if (trip.isDriverWait) {
                    val actions = ArrayList<TripAction>()
                    if (!pendingActions.contains(4)) {
                        actions.add(buildConfirmAction(trip.id))
                    }
                    val isInForeground = HelperFunctions.isAppInForeground(applicationContext)
                    showTripNotification(TripNotificationData(
                            trip.statusTitle,
                            trip.statusDescription,
                            trip.carNumber,
                            trip.plate,
                            buildContentIntent(),
                            if (!isInForeground) {
                                // When the app is in the background, the confirm screen's intent
                                // is attached and the status is shown as a heads-up. In the
                                // foreground neither is set.
                                ConfirmDriverActivity.getConfirmIntent(applicationContext, trip.id.toString())
                            } else {
                                null
                            },
                            trip.statusCode,
                            actions,
                            if (!isInForeground) {
                                androidx.core.util.Pair.create(trip.statusTitle, trip.statusDescription)
                            } else {
                                null
                            }))
                } else if (trip.isWaitingClient) {
                    showTripNotification(TripNotificationData(trip.statusTitle, trip.statusDescription,
                            trip.carNumber, trip.plate, buildContentIntent(), null, trip.statusCode, ArrayList()))
                } else if (trip.isDoing) {
                    showTripNotification(TripNotificationData(trip.statusTitle, trip.tripDescription,
                            trip.carNumber, trip.plate, buildContentIntent(), null, trip.statusCode,
                            arrayListOf(buildShareAction(trip.id))))
                } else {
                    showTripNotification(TripNotificationData(
                            getString(R.string.tos_active_default_order_title),
                            getString(R.string.tos_active_default_subtitle),
                            trip.carNumber, trip.plate, buildContentIntent(), null, trip.statusCode, ArrayList()))
                }
            } else {
                val driverWaitTrip = driverWaitOrderList.takeIf { it.isNotEmpty() }?.get(0)?.id
                        ?.let { trackingServicePresenter.getPointById(it) }
                        ?.takeIf { it.isDriverWait }
                if (driverWaitTrip != null) {
                    val actions = ArrayList<TripAction>()
                    if (!pendingActions.contains(4)) {
                        actions.add(buildConfirmAction(driverWaitTrip.id))
                    }
                    showTripNotification(TripNotificationData(
                            driverWaitTrip.statusTitle,
                            driverWaitTrip.statusDescription,
                            driverWaitTrip.carNumber,
                            driverWaitTrip.plate,
                            buildContentIntent(),
                            ConfirmDriverActivity.getConfirmIntent(applicationContext, driverWaitTrip.id.toString()),
                            driverWaitTrip.statusCode,
                            actions,
                            androidx.core.util.Pair.create(driverWaitTrip.statusTitle, driverWaitTrip.statusDescription)))
                } else {
                    val expiredTrip = activeRides.firstOrNull { it.isEntered && it.isWaitTimeExpired }
                    if (expiredTrip != null) {
                        val actions = ArrayList<TripAction>()
                        trackingServicePresenter.setTripFlag(expiredTrip.id, "ExtendWaitTime_dialog_showed")
                        if (!pendingActions.contains(2)) {
                            actions.add(buildCancelAction(expiredTrip.id))
                        }
                        if (!pendingActions.contains(9)) {
                            actions.add(buildContinueAction(expiredTrip.id))
                        }
                        // The status code is empty, so the summary never counts as
                        // driver-assigned. The content intent carries the expired ride's id.
                        showTripNotification(TripNotificationData(
                                String.format(getString(R.string.tos_active_orders_title), activeRides.size),
                                getString(R.string.tos_active_default_subtitle),
                                null,
                                null,
                                buildContentIntent(expiredTrip.id),
                                if (actions.isEmpty()) null else buildContentIntent(expiredTrip.id),
                                "",
                                actions,
                                if (actions.isEmpty()) {
                                    null
                                } else {
                                    androidx.core.util.Pair.create(stripHtml(expiredTrip.statusForDisplay ?: ""),
                                            getString(R.string.driver_not_found))
                                }))
                    } else {
                        showTripNotification(TripNotificationData(
                                String.format(getString(R.string.tos_active_orders_title), activeRides.size),
                                getString(R.string.tos_active_default_subtitle),
                                null, null, buildContentIntent(), null, "", ArrayList()))
                    }
                }
            }

            // Picks the last trip in the full list, not only active rides, with an auction in
            // progress. If there is none but an AUCTION-tagged notification is showing, the active
            // notification is cleared.
            var auctionTrip: Status2? = null
            if (orderList != null) {
                for (trip in orderList) {
                    if (trip.isAuctionInProgress) {
                        auctionTrip = trip
                    }
                }
            }
            val hasAuctionNotification = notificationCenter.getNotificationByTag("AUCTION") != null
            if (auctionTrip == null && hasAuctionNotification) {
                notificationCenter.clearActiveNotification()
            }

        } else {
            // No active rides. stopTracking sends an empty list to wearables, and then the call
            // after this if/else sends the non-closed trips of orderList.
            stopTracking()
        }

        // Передаем информацию о заказах на Wear OS-устройства
        sendTripsToWear(orderList?.filter { !it.isClosed })
    }

    /**
     * Writes the message to the toast data path. The random extra key and value make each item
     * differ from the last, so the Data Layer reports it as a change even when the text repeats.
     */
    private fun sendToastToWearable(message: String?) {
        if (!message.isNullOrEmpty()) {
            val dataClient: DataClient = Wearable.getDataClient(applicationContext)
            val putDataMapReq: PutDataMapRequest = PutDataMapRequest.create(applicationContext.getString(R.string.wear_path_toast))
            val dataMap: DataMap = putDataMapReq.dataMap
            dataMap.putString(applicationContext.getString(R.string.wear_path_toast), message)
            dataMap.putString(Random.nextInt().toString(), Random.nextInt().toString())
            dataClient.putDataItem(putDataMapReq.asPutDataRequest())
        }
    }

    /**
     * Converts each non-closed trip into a WearTrip and publishes the list as JSON on the trips
     * data path. A trip that throws while converting is skipped. A null list publishes nothing.
     */
    private fun sendTripsToWear(trips: List<Status2>?) {
        if (trips != null) {
            val wearTrips = ArrayList<WearTrip>()
            for (trip in trips) {
                if (!trip.isClosed) {
                    try {
                        val route = ArrayList<String>()
                        // Route point titles are formatted for the logged-in user's city id, and
                        // null points are skipped.
                        for (point in trip.routeEx) {
                            if (point != null) {
                                route.add(point.formatTitle(authPresenter.user.location.cityId) ?: "")
                            }
                        }

                        val actions = ArrayList<WearTripFeature>()
                        // Wearable buttons mirror the phone: confirm for a ride waiting for
                        // confirmation, and continue plus cancel for an expired wait.
                        if (trip.isDriverWait) {
                            actions.add(WearTripFeature.NeedConfirmDriver())
                        }
                        if (trip.isWaitTimeExpired) {
                            actions.add(WearTripFeature.NeedСontinueSearch())
                            actions.add(WearTripFeature.CancelTrip())
                        }

                        // The plate picture is drawn to a bitmap only when the trip has a plate.
                        val plateImageData = if (trip.plate != null) {
                            PlateImageFactory.drawPlate(applicationContext,
                                    pictureCache.getOrDownloadPicture(trip.plate?.pictureUrl), 12, trip.plate!!, 0.5f)
                        } else {
                            null
                        }

                        // A ride waiting for confirmation prefers its driverWaitMessage. When
                        // dateEx is non-empty, date and two <br/> tags are put in front of the
                        // status.
                        var tripStatus = if (trip.isDriverWait) {
                            trip.driverWaitMessage ?: trip.statusForDisplay
                        } else {
                            trip.statusForDisplay
                        }
                        if (!trip.dateEx.isNullOrEmpty()) {
                            tripStatus = trip.date + "<br/><br/>" + tripStatus
                        }

                        // Создаем байты данных
                        val plateImageBytes = try {
                            // The plate bitmap is compressed to PNG and recycled at once. With no
                            // plate, the stream stays empty and an empty array is sent.
                            val stream = ByteArrayOutputStream()
                            plateImageData?.compress(Bitmap.CompressFormat.PNG, 100, stream)
                            plateImageData?.recycle()
                            stream.toByteArray()
                        } catch (e: Throwable) {
                            null
                        }

                        val newWearTrip = WearTrip(
                                trip.id,
                                tripStatus ?: "",
                                Pair(plateImageBytes ?: ByteArray(0), trip.carNumber ?: ""),
                                route,
                                trip.priceString ?: "",
                                actions.toList(),
                                LocaleSettings.getInstance().locale)


                        wearTrips.add(newWearTrip)
                    } catch (e: Throwable) {
                    }
                }
            }

            val dataClient: DataClient = Wearable.getDataClient(applicationContext)
            val putDataMapReq: PutDataMapRequest = PutDataMapRequest.create(applicationContext.getString(R.string.wear_path_trips))
            val dataMap: DataMap = putDataMapReq.dataMap
            // Serialization failure publishes an empty string instead of skipping the put. The
            // random pair forces a change, as in sendToastToWearable.
            dataMap.putString(applicationContext.getString(R.string.wear_path_trips), try { Gson().toJson(wearTrips).toString() } catch (e: Throwable) { "" })
            dataMap.putString(Random.nextInt().toString(), Random.nextInt().toString())
            dataClient.putDataItem(putDataMapReq.asPutDataRequest())
        }
    }

    /**
     * Saves a note with a null key for the order, when found, and then clears busy code 10 and
     * re-renders.
     */
    private fun completeTrip(order: Status2?) {
        if (order != null) {
            dismissSystemDialogs()

            this@TrackingService.trackingServicePresenter.saveNote(order.id, null)
        }

        pendingActions.remove(10)
        onTripsLoaded(trackingServicePresenter.getCachedTrips())
    }

    /**
     * Looks the order up among active rides. With no match, saveNote gets a null id and a null
     * key.
     */
    private fun openCallToDriver(orderId: Long) {
        dismissSystemDialogs()

        val order = DataHelper.getOrderById(DataHelper.getActiveRides(trackingServicePresenter.getCachedTrips()), orderId)
        this@TrackingService.trackingServicePresenter.saveNote(order?.id, if (order != null) "open_call_to_driver_dialog_extra" else null)
    }

    /**
     * Saves the edit-order note for a found order. Code 3 is cleared in every case, followed by a
     * re-render.
     */
    private fun openEditOrder(order: Status2?) {
        if (order != null) {
            dismissSystemDialogs()

            this@TrackingService.trackingServicePresenter.saveNote(order.id, "open_edit_order_extra")
        }

        pendingActions.remove(3)
        onTripsLoaded(trackingServicePresenter.getCachedTrips())
    }

    /**
     * Looks the order up among active rides and saves a note with a null key. A missing order
     * gives a null id.
     */
    private fun openTripDetails(orderId: Long) {
        val order = DataHelper.getOrderById(DataHelper.getActiveRides(trackingServicePresenter.getCachedTrips()), orderId)
        this@TrackingService.trackingServicePresenter.saveNote(order?.id, null)
    }

    /**
     * Shares the tracking link through a chooser, only when the active order has a non-empty
     * trackUrl. NEW_TASK is needed because the activity is started from a service context.
     */
    private fun shareTrip(orderId: Long) {
        val order = DataHelper.getOrderById(DataHelper.getActiveRides(trackingServicePresenter.getCachedTrips()), orderId)
        if (order != null && !order.trackUrl.isNullOrEmpty()) {
            val shareIntent = Intent(Intent.ACTION_SEND).apply {
                type = "text/plain"
                putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name_long))
                putExtra(Intent.EXTRA_TEXT, String.format(getString(R.string.share_track), order.trackUrl))
            }
            val chooser = Intent.createChooser(shareIntent, null)
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
            startActivity(chooser)
        }
    }

    /**
     * Reached through LocalBinder from start() on API 26+. It starts itself as a foreground
     * service and then calls startForeground right away with the placeholder notification.
     */
    fun startAsForeground() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val intent = Intent(this, TrackingService::class.java)
            ContextCompat.startForegroundService(this, intent)
            startForeground(42, buildForegroundNotification())
        }
    }

    override fun onError(e: Exception?) {
        e?.printStackTrace()
    }

    /**
     * Renders the cached trips when an active trip exists. Otherwise it stops.
     */
    override fun onAuth() {
        if (trackingServicePresenter.hasActiveTrip()) {
            onTripsLoaded(trackingServicePresenter.getCachedTrips())
        } else {
            stopTracking()
        }
    }

    //region === Overrides ====================================================

    override fun attachBaseContext(newBase: Context) {
        // Wraps the base context with the app's chosen locale, so getString in this service uses
        // it.
        super.attachBaseContext(
                HelperFunctions.wrapContextWithLocale(newBase, LocaleSettings.getInstance().locale))
    }

    /**
     * Dropped while the service is not active or the network is down. On success the error count
     * is reset and the wearable check starts before rendering.
     */
    override fun onTripsLoaded(trips: List<Status2>?) {
        if (!isActive) {
            return
        }

        if (isTrackingEnabled) {

            errorCount = 0

            updateWearableStatus()

            handleTrips(trips)
        }
    }

    /**
     * Each failure while online shows an error with the running count. Example: the fourth failure
     * in a row makes errorCount 4, which is above 3, so tracking stops. Failures while offline
     * reset the count.
     */
    override fun onTripsFailed(t: Throwable?) {
        if (isTrackingEnabled) {
            errorCount += 1
            val title = getString(R.string.tos_get_orders_error_title)
            val subtitle = getString(R.string.tos_get_orders_error_subtitle).format(errorCount)
            val contentIntent = buildContentIntent()
            val data = TripNotificationData(title, subtitle, null, null, contentIntent, null, "", ArrayList())
            showTripNotification(data)

        } else {
            errorCount = 0
        }

        if (errorCount > 3) {
            stopTracking()
        }
    }

    /**
     * Shows the auction offers alert tagged AUCTION, but only when no active notification is
     * showing. An empty or null offer list clears the active notification if an AUCTION one
     * exists.
     */
    override fun onTripPointsLoaded(tripId: Long, offers: List<AuctionOffer>?) {
        var empty = true
        if (offers != null && !offers.isEmpty()) {
            empty = false
            if (!notificationCenter.hasActiveNotification()) {
                val notification = NotificationHelper.buildNotification(applicationContext,
                        !trackingServicePresenter.isActive(),
                        getString(R.string.new_offers),
                        getString(R.string.select_offer),
                        null,
                        null,
                        null,
                        buildUpdateAction(tripId).pendingIntent,
                        if (shouldShowAuctionAction()) buildUpdateAction(tripId).pendingIntent else null,
                        null,
                        emptyList(),
                        "2",
                        NotificationSoundPlayer.getSoundUri(applicationContext, NotificationSoundPlayer.SoundType.MESSAGE),
                        null,
                        "call",
                        false,
                        null,
                        vibrationPattern)

                notification?.let {
                    notificationCenter.showActiveNotification(it, "AUCTION", false, true,
                            NotificationSoundPlayer.SoundType.STATUS_CHANGE)
                }
            }
        }

        if (empty && notificationCenter.getNotificationByTag("AUCTION") != null) {
            notificationCenter.clearActiveNotification()
        }
    }

    override fun onStateChanged(state: LocationCenterState, error: Any?) { }

    /**
     * Active only if the base service is active, the handler exists, the state is not STOPPED and
     * the handler thread is still alive.
     */
    override val isActive: Boolean get() = super.isActive
            && handler != null
            && state != ServiceState.STOPPED
            && handlerThread?.isAlive == true

    /**
     * The binder keeps only a weak reference to this service.
     */
    override fun onBind(intent: Intent?): IBinder? {
        binder.attach(this)
        return binder
    }

    /**
     * startForeground comes before injection, so the service is in the foreground before any other
     * work. If stop() was called while the service was starting, the state is STOPPING: it stops
     * at once and ends as STOPPED. Otherwise it becomes STARTED and, if active, renders or stops
     * through onAuth.
     */
    override fun onCreate() {
        super.onCreate()

        startForeground(42, buildForegroundNotification())

        component?.featureSubComponent(TrackingModule(this))
                ?.injectTrackingService(this)

        trackingServiceAnalytics.onLocationDisabled(this)

        errorCount = 0
        started = false
        lastCheckTime = 0
        wasNetworkAvailable = HelperFunctions.isInCall(applicationContext)
        retryCount = 0
        lastFailureTime = 0

        state = if (state == ServiceState.STOPPING) {
            stopTracking()
            ServiceState.STOPPED
        } else {
            ServiceState.STARTED
        }

        if (isActive) {
            onAuth()
        }
    }

    /**
     * Stops tracking before the state is set to STOPPED and before the base class is destroyed.
     */
    override fun onDestroy() {
        stopTracking()

        trackingServiceAnalytics.onLocationEnabled(this)

        state = ServiceState.STOPPED

        super.onDestroy()
    }

    /**
     * Stores the latest location in a static field on the application class.
     */
    override fun onLocationUpdated(location: Location?) {
        PriravikApplication.lastLocation = location
    }

    /**
     * Handles commands on the wear action path. The JSON is parsed once generically to read the
     * type. For confirm, cancel and continue it is parsed again with WearTrip data, and the
     * matching PendingIntent is sent, so processIntent handles it like a notification tap. Parse
     * failures are ignored.
     */
    override fun onMessageReceived(event: MessageEvent) {
        if (event.path == applicationContext.getString(R.string.wear_msg_action)) {
            var action: WearAction<Any>? = null
            try {
                action = Gson().fromJson<WearAction<Any>>(String(event.data,
                        Charset.forName("UTF-8")),
                        WearActionToken().type)
            } catch (e: Throwable) {
            }

            val type = action?.type
            if (type == WearActionType.RequestTrips()) {
                sendTripsToWear(trackingServicePresenter.getCachedTrips())

            } else if (type == WearActionType.ConfirmDriver() ||
                    type == WearActionType.CancelTrip() ||
                    type == WearActionType.ContinueSearch() ) {

                if (action?.data != null) {
                    try {
                        val actionWithTrip = Gson().fromJson<WearAction<WearTrip>>(String(event.data,
                                Charset.forName("UTF-8")),
                                WearTripActionToken().type)

                        if (actionWithTrip != null) {
                            if (actionWithTrip.data is WearTrip) {
                                when (action.type) {
                                    WearActionType.ConfirmDriver() -> {
                                        buildConfirmAction((actionWithTrip.data!! as WearTrip).id)
                                                .pendingIntent?.send()
                                    }

                                    WearActionType.CancelTrip() -> {
                                        buildCancelAction((actionWithTrip.data!! as WearTrip).id, true)
                                                .pendingIntent?.send()
                                    }

                                    WearActionType.ContinueSearch() -> {
                                        buildContinueAction((actionWithTrip.data!! as WearTrip).id, true)
                                                .pendingIntent?.send()
                                    }

                                    else -> { }
                                }
                            }
                        }
                    } catch (e: Throwable) {
                    }
                }
            }
        }
    }

    /**
     * On API 26+, the placeholder foreground notification is shown again if id 42 is not showing.
     * On the first start only, it creates the handler thread, registers all listeners and starts
     * tracking.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
                !NotificationHelper.isNotificationActive(this, 42)) {

            startForeground(42, buildForegroundNotification())
        }

        if (!started) {
            started = true

            handlerThread = HandlerThread("TrackingService_HT")
            handlerThread?.start()
            // If the thread has no looper, a Handler on the calling thread is used.
            handler = handlerThread?.looper?.let { Handler(it) } ?: Handler()

            launch(CoroutineExceptionHandler { _, e -> e.printStackTrace() }) {
                networkManager.addNetworkObserver(this@TrackingService)
            }
            // Reports the current network state once. Online opens the socket connection, and
            // offline shows the no-connection notification.
            onNetworkStatusChanged(networkManager.isNetworkAvailable())

            launch {
                locationCenter.addListener(this@TrackingService)
                locationCenter.checkSettings()
            }

            trackingServicePresenter.startTracking()

            // Добавляем фильтр на проверку состояния телефона
            try {
                // Registers for call-state changes so the phone listener can re-render.
                val phone = applicationContext.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
                phone?.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE)
            } catch (e: Throwable) {
            }

            ProcessLifecycleOwner.get().lifecycle.addObserver(lifecycleObserver)

            Wearable.getMessageClient(this).addListener(this)
        }

        // A handled command renders on its own. Any other start refreshes from the cache when
        // online, or shows the offline state.
        if (!processIntent(intent)) {
            if (isTrackingEnabled) {
                onTripsLoaded(trackingServicePresenter.getCachedTrips())

            } else {
                onNetworkStatusChanged(isTrackingEnabled)
            }
        }

        // Через 10 секунд проверяем, надо ли нам оставаться в работе
        handler?.postDelayed(object : Runnable {
            // Every onStartCommand posts another of these checks. The service stops if it is
            // inactive or has no active rides. stopTracking goes through HandlerExtension.post and
            // is not run on the handler thread that it quits.
            override fun run() {
                try {
                    if (isActive) {
                        val activeRides = DataHelper.getActiveRides(trackingServicePresenter.getCachedTrips())
                        if (activeRides.isEmpty()) {
                            HandlerExtension.post { stopTracking() }
                        }

                    } else {
                        HandlerExtension.post { stopTracking() }
                    }
                } catch (e: Throwable) {
                }
            }
        }, 10000)

        // START_NOT_STICKY: the system does not restart the service after killing it.
        return START_NOT_STICKY
    }
    //endregion

    override fun onNetworkStatusChanged(isAvailable: Boolean) {
        // Online: the socket is reconnected with the user's phone and all offline timers are
        // reset. Offline: the loss time is recorded and a no-connection notification is shown. It
        // keeps the previous status code, so orderChanged stays false and no status alert sounds.
        notificationCenter.clearActiveNotification()
        notificationCenter.clearOrderStatusNotification()
        if (isAvailable) {
            webSocketService.createConnection(null,
                    authPresenter.user.phone ?: "", true)
            lastFailureTime = 0
            lastCheckTime = 0
            retryCount = 0
            handler?.removeCallbacks(timeoutRunnable)
        } else {
            lastFailureTime = System.currentTimeMillis()
            val title = getString(R.string.no_network_connection)
            val subtitle = getString(R.string.error_connection_message)
            val contentIntent = buildContentIntent()
            val cancelIntent = buildContentIntent()
            val statusCode = currentTrip?.statusCode ?: "no_connection"
            val data = TripNotificationData(title, subtitle, null, null, contentIntent,
                    cancelIntent, statusCode, ArrayList())
            showTripNotification(data)
        }
    }

    /**
     * Weak reference, so a binder held by a client does not keep a destroyed service in memory.
     */
    class LocalBinder: Binder() {
        private var service: WeakReference<TrackingService>? = null

        fun getService(): TrackingService? = service?.get()

        fun attach(service: TrackingService) {
            this.service = WeakReference(service)
        }
    }

    companion object {
        @Volatile
        private var state: ServiceState = ServiceState.STOPPED

        /**
         * Passed to every alerting notification built in this class.
         */
        private val vibrationPattern = longArrayOf(0, 300, 300, 300, 300)

        /**
         * Tracking runs as a foreground service with a notification, so it is allowed only while
         * the app may post notifications.
         */
        fun isAllowed(context: Context?): Boolean =
            context != null && NotificationManagerCompat.from(context).areNotificationsEnabled()

        /**
         * STARTED and STARTING are confirmed by asking AppRuntime whether the service is actually
         * running. STOPPING always counts as running, and STOPPED never does.
         */
        @Synchronized
        fun isRunning(context: Context?) = when (state) {
            ServiceState.STARTED,
            ServiceState.STARTING -> AppRuntime.isServiceRunning(context, TrackingService::class.java)
            ServiceState.STOPPING -> true
            else -> false
        }

        /**
         * Marks STARTING and, on API 26+, binds with BIND_AUTO_CREATE to create the service and
         * call startAsForeground, then unbinds. If binding throws, it falls back to
         * startForegroundService. Older versions use startService. Nothing happens if the service
         * is already running.
         */
        @Synchronized
        fun start(context: Context?) {
            if (context != null) {
                if (!isRunning(context)) {
                    state = ServiceState.STARTING

                    val intent = Intent(context, TrackingService::class.java)
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        try {
                            // Привязываемся к сервису, чтобы запустить его как foreground-сервис
                            context.bindService(intent, object : ServiceConnection {
                                // Unbinding right after startAsForeground leaves the service
                                // alive, because it is now started in the foreground.
                                override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
                                    (service as? LocalBinder)?.getService()?.startAsForeground()
                                    context.unbindService(this)
                                }

                                override fun onServiceDisconnected(name: ComponentName?) {
                                }
                            }, Context.BIND_AUTO_CREATE)

                        } catch (e: Throwable) {
                            e.printStackTrace()
                            // При неудачной привязке сервис может не выполняться, поэтому пытаемся
                            // стартовать его, но в режиме foreground
                            ContextCompat.startForegroundService(context, intent)
                        }

                    } else {
                        context.startService(intent)
                    }
                }
            }
        }

        /**
         * During STARTING or STOPPING it only records STOPPING, and onCreate then stops. Otherwise
         * it records STOPPED and calls stopService.
         */
        @Synchronized
        fun stop(context: Context?) {
            if (context != null) {
                if (isRunning(context)) {
                    when (state) {
                        ServiceState.STARTING,
                        ServiceState.STOPPING -> state = ServiceState.STOPPING
                        else -> {
                            state = ServiceState.STOPPED
                            context.stopService(Intent(context, TrackingService::class.java))
                        }
                    }
                }
            }
        }
    }

    /**
     * Lifecycle: STOPPED → STARTING in start(), STARTING → STARTED in onCreate, STOPPING when
     * stop() comes before creation, and STOPPED in stop() or onDestroy.
     */
    enum class ServiceState(val value: Int) {
        STARTING(0),
        STARTED(1),
        STOPPING(2),
        STOPPED(3)
    }
}
