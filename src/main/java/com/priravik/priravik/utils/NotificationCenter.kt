/*
 * Posts and maintains message notifications built from stored push messages, plus one replaceable
 * "active" notification and one self-cancelling order-status notification. The instance observes
 * the PushMessages section of the local data source and the picture cache. Each change reloads the
 * stored messages on a background coroutine and, under a lock on this instance, rebuilds the tray:
 * one notification per orderId, one per active message without an orderId, then cancels ids that
 * were not produced again. Incoming pushes go through processNewPushMessage first, which marks
 * their uuid unread, schedules expiry jobs and stores or deletes messages.
 */
package com.priravik.priravik.utils

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Vibrator
import android.util.Pair
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.priravik.base.R
import com.priravik.priravik.click.RefreshListener
import com.priravik.priravik.cache.CacheType
import com.priravik.priravik.cache.PictureCache
import com.priravik.priravik.cache.memory.DebugStore
import com.priravik.priravik.data.config.AppSettings
import com.priravik.priravik.feature.main.MainActivityV2
import com.priravik.priravik.feature.receivers.NotificationBroadcastReceiver
import com.priravik.priravik.feature.services.PlaySoundService
import com.priravik.priravik.feature.services.tracking.TrackingService
import com.priravik.priravik.feature.services.tracking.notification.TripAction
import com.priravik.priravik.interactor.SavedItemDao
import com.priravik.priravik.model.InfoScreen
import com.priravik.priravik.model.OrderMessage
import com.priravik.priravik.model.ParamOption
import com.priravik.priravik.repository.GsonProvider
import com.priravik.priravik.repository.LocalDataSource
import com.priravik.priravik.repository.RideSection
import com.priravik.priravik.repository.SectionListener
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.Calendar
import java.util.Collections
import java.util.Random
import ru.priravik.tools.MiUiHelper
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlin.math.absoluteValue

/**
 * Constructing an instance registers it with the data source, the picture cache and the gson
 * provider, so callbacks can arrive as soon as it exists. All coroutines share one supervisor
 * scope on Dispatchers.Default, so one failing job does not cancel the others.
 */
class NotificationCenter(
    context: Context,
    gson: GsonProvider,
    private val pushMessagesInteractor: SavedItemDao,
    private val newLocalDataSource: LocalDataSource,
    private val pictureCache: PictureCache,
    private val memoryCache: DebugStore
) : SectionListener, RefreshListener {
    /**
     * Strings and notifications are built from this locale-wrapped context, not the raw one passed
     * in, so text follows the locale from LocaleHelperSettings.
     */
    private val context = HelperFunctions.wrapContextWithLocale(
        context, LocaleSettings.LocaleHelperSettings.getInstance().getLocale()
    )
    /**
     * The handler only prints the stack trace, so exceptions in expiry, reload and delay jobs are
     * swallowed.
     */
    private val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default + CoroutineErrorHandler())
    /**
     * Non-null while the active notification (id 4242) counts as shown; hasActiveNotification
     * reads only this field.
     */
    private var activeJob: Job? = null
    /**
     * The notification last given to showActiveNotification and its tag, reused by
     * refreshActiveNotification and getNotificationByTag.
     */
    private var activeNotification: Pair<Notification, String>? = null
    private var profileEventJob: Job? = null
    private var orderStatusJob: Job? = null
    /**
     * Stays true until the first PushMessages reload is started, either by ensureDataLoaded or by
     * any onSectionChanged call.
     */
    private var dataListenerPending = true
    /**
     * Pending expiry job per message uuid; updateNotifications cancels and removes entries whose
     * uuid is no longer stored.
     */
    private val expirationJobs: MutableMap<String, Job> = HashMap()
    /**
     * Ids posted by the previous pass, compared with the next pass to cancel notifications that
     * were not reposted.
     */
    private val notificationIds = mutableListOf<Int>()
    /**
     * Set on the first showGroupedNotifications call so the stale-entry cleanup runs at most once
     * per instance.
     */
    private var staleNotificationsCleared = false
    
    /**
     * Uuids of pushes received but not yet posted. A post that finds its uuid here removes it and
     * attaches the new-message sound, so each push sounds at most once. The list is synchronized
     * because processNewPushMessage adds outside the instance lock, while posting removes inside
     * it.
     */
    private val pushUuids: MutableList<String> =
        Collections.synchronizedList(ArrayList())

    init {
        newLocalDataSource.addDataObserver(this, RideSection.PushMessages)
        pictureCache.addListener(this)
        gson.configure(this)
    }

    /**
     * Runs only from onSectionChanged's coroutine while holding the lock on this instance. It
     * drops expiry jobs for vanished uuids, starts or stops the looping message sound, posts
     * notifications, and cancels old ids that were not produced in this pass.
     */
    private fun updateNotifications(notifications: List<OrderMessage>) {
        // Example: jobs exist for uuids a and b and the stored messages are [b]; job a is
        // cancelled and removed, and b keeps counting down.
        val keysToRemove = expirationJobs.keys.filter { key ->
            notifications.none { it.uuid == key }
        }
        keysToRemove.forEach { key ->
            expirationJobs[key]?.cancel()
            expirationJobs.remove(key)
        }
        // Any stored message with a non-zero nameMode keeps the sound service playing; a null
        // params counts as 0.
        val hasSound = notifications.any {
            (it.params?.nameMode ?: 0) != 0
        }
        if (hasSound) {
            PlaySoundService.playSound(context, NotificationSoundPlayer.SoundType.MESSAGE)
        } else {
            PlaySoundService.stopSound(context)
        }
        // True only when the app is in the foreground and the keyguard is unlocked; then only
        // messages with showType 3 go to the tray.
        val isCarMode =
            HelperFunctions.isAppInForeground(context) && !AppRuntime.isKeyguardLocked(context)
        // Outside that case every message is eligible for posting.
        val activeIds = if (!isCarMode) {
            showGroupedNotifications(notifications)
        } else {
            val (trayMessages, inAppMessages) = notifications.partition { it.params?.showType == 3 }
            // In-app messages are not posted, but a newly arrived uuid is still consumed so it
            // will not sound again later, and the looping sound is restarted once.
            var shouldResetPlayback = false
            inAppMessages.forEach { message ->
                val key = message.uuid
                if (!key.isNullOrEmpty() && pushUuids.contains(key)) {
                    pushUuids.remove(key)
                    shouldResetPlayback = true
                }
            }
            if (shouldResetPlayback) {
                NotificationSoundPlayer.getInstance(context)
                    .playSound(NotificationSoundPlayer.SoundType.MESSAGE, true)
            }
            if (trayMessages.isNotEmpty()) {
                showGroupedNotifications(trayMessages)
            } else {
                // With no tray messages the if yields null, so the elvis fallback below computes
                // ids for all messages; the previous notifications with those ids are then kept
                // rather than cancelled.
                null
            }
        } ?: run {
            // Nothing was posted: keep the ids of the messages that are still present
            notifications.mapNotNull { notification ->
                val orderId = notification.orderId
                // Uses the same id rule as showGroupedNotifications: the orderId hash for grouped
                // messages, the message's own hash otherwise.
                if (orderId.isNullOrEmpty()) {
                    notification.hashCode().absoluteValue
                } else {
                    orderId.hashCode().absoluteValue
                }
            }.distinct()
        }

        val notificationManager = NotificationManagerCompat.from(context)
        // Example: previous ids [5, 9] and new ids [9, 12]; 5 is cancelled, 9 is left alone, and
        // the tracked list becomes [9, 12].
        notificationIds.forEach { oldId ->
            if (!activeIds.contains(oldId)) {
                notificationManager.cancel(oldId)
            }
        }
        notificationIds.clear()
        notificationIds.addAll(activeIds)
    }

    /**
     * Posts one notification per distinct non-empty orderId, then one per active message that has
     * no orderId but has a non-empty uuid. It returns only the ids actually posted; a builder
     * returning null leaves its id out.
     */
    private fun showGroupedNotifications(notifications: List<OrderMessage>): List<Int> {
        // toSet drops duplicate orderIds so each order is posted once per pass.
        val orderIds = notifications.mapNotNull { notification ->
            val orderId = notification.orderId
            if (orderId.isNullOrEmpty()) null else orderId
        }.toSet()
        val notificationManager = NotificationManagerCompat.from(context)
        // On the first pass after process start, with no ids tracked, clear stale entries left by
        // an earlier run before posting.
        if (!staleNotificationsCleared) {
            staleNotificationsCleared = true
            // cancelAll runs only when nothing is tracked yet, so notifications posted earlier in
            // this instance are not wiped.
            if (notificationIds.isEmpty()) {
                notificationManager.cancelAll()
            }
        }
        val activeIds = mutableListOf<Int>()
        orderIds.forEach { orderId ->
            val notificationId = orderId.hashCode().absoluteValue
            // Inactive messages are dropped before grouping; if every message of the order is
            // inactive, the group is empty, the builder returns null and the order gets no id.
            val group = notifications.filterVisible().filterByUuid(orderId)
            val notification = buildGroupNotification(notificationId, orderId, group)
            if (notification != null) {
                NotificationHelper.showNotification(context, notificationId, notification)
                activeIds.add(notificationId)
            }
        }
        notifications.forEach { notification ->
            val orderId = notification.orderId
            if (!orderId.isNullOrEmpty()) {
                return@forEach
            }
            if (!notification.isActive) {
                return@forEach
            }
            val key = notification.uuid
            if (key.isNullOrEmpty()) {
                return@forEach
            }
            // Keyed by the message's own hashCode, because there is no orderId to group on.
            val notificationId = notification.hashCode().absoluteValue
            val showInTray = notification.params?.showType == 3
            val outerNotification = buildSingleNotification(notificationId, notification, showInTray)
            if (outerNotification != null) {
                NotificationHelper.showNotification(context, notificationId, outerNotification)
                activeIds.add(notificationId)
            }
        }
        return activeIds
    }

    /**
     * Keeps only messages whose isActive flag is set.
     */
    private fun List<OrderMessage>.filterVisible(): List<OrderMessage> {
        return filter { it.isActive }
    }

    /**
     * Keeps only messages whose orderId equals the argument.
     */
    private fun List<OrderMessage>.filterByUuid(orderId: String): List<OrderMessage> {
        return filter { it.orderId == orderId }
    }

    /**
     * Example: count 3 selects MessagesFromFmt and count 1 selects MessageFromFmt; either way
     * app_name_long fills the pattern.
     */
    private fun buildSummaryText(context: Context, count: Int): String {
        val pattern = context.getString(
            if (count > 1) R.string.MessagesFromFmt else R.string.MessageFromFmt
        )
        return String.format(pattern, context.getString(R.string.app_name_long))
    }

    /**
     * Used as the delete intent of the active notification; markDismissed adds the restore extra
     * on top of the active-message extra.
     */
    private fun createCancelIntent(markDismissed: Boolean): PendingIntent {
        val intent = Intent(context, NotificationBroadcastReceiver::class.java).apply {
            putExtra(NotificationBroadcastReceiver.getExtraActiveMessage(), true)
            if (markDismissed) {
                putExtra(NotificationBroadcastReceiver.getExtraRestoreActiveMessage(), true)
            }
            action = context.packageName + ".NOTIFICATION_CANCELLED"
        }
        // Request code 0 with FLAG_UPDATE_CURRENT: every cancel intent shares one
        // PendingIntent, and each call overwrites the extras of the previous one.
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
    }

    /**
     * After delayMs, a drawerMode 1 message is saved with expired status, the sound service is
     * stopped if nameMode is non-zero, and the message is deleted from local storage by uuid.
     */
    private fun createExpirationJob(push: OrderMessage, params: InfoScreen, delayMs: Long): Job {
        return coroutineScope.launch {
            delay(delayMs)
            if (params.drawerMode == 1) {
                pushMessagesInteractor.saveItem(push, OrderMessage.StatusNames.expired, null)
            }
            val nameMode = params.nameMode
            if (nameMode != 0) {
                PlaySoundService.stopSound(context)
            }
            val uuid = push.uuid
            if (uuid != null) {
                newLocalDataSource.deleteRidesByIds(listOf(uuid))
            }
        }
    }

    /**
     * Messages with messageTypeCode 2 are left out of the uuid list. The request code is the
     * list's hashCode, so different uuid sets get separate PendingIntents, while the same set
     * reuses one and its extras are updated.
     */
    private fun createDeleteIntent(pushes: List<OrderMessage>): PendingIntent {
        val uuids = ArrayList<String>()
        pushes.forEach { push ->
            if (push.messageTypeCode == 2) {
                return@forEach
            }
            val uuid = push.uuid
            if (uuid != null) {
                uuids.add(uuid)
            }
        }
        val intent = Intent(context, NotificationBroadcastReceiver::class.java).apply {
            putStringArrayListExtra(NotificationBroadcastReceiver.getExtraUuidList(), uuids)
            action = context.packageName + ".NOTIFICATION_CANCELLED"
        }
        return PendingIntent.getBroadcast(context, uuids.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT)
    }

    private fun createActionIntent(push: OrderMessage, button: ParamOption): PendingIntent {
        val intent = Intent(context, NotificationBroadcastReceiver::class.java).apply {
            putExtra(NotificationBroadcastReceiver.getExtraPushMessage(), push)
            putExtra(NotificationBroadcastReceiver.getExtraPushMessageButton(), button)
            action = context.packageName + ".NOTIFICATION_PUSH_ACTION"
        }
        // Buttons with the same hashCode share one PendingIntent, and with FLAG_UPDATE_CURRENT the
        // latest message and button extras win.
        val requestCode = button.hashCode()
        return PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT)
    }

    /**
     * Returns null only for an empty group. Only the first group uuid found in pushUuids is
     * consumed and marks the group unread, which attaches the message_new sound; other pending
     * uuids of the group stay for later passes.
     */
    private fun buildGroupNotification(id: Int, orderId: String, group: List<OrderMessage>): Notification? {
        if (group.isEmpty()) {
            return null
        }
        var isUnread = false
        for (message in group) {
            val uuid = message.uuid
            if (uuid.isNullOrEmpty() || uuid !in pushUuids) {
                continue
            }
            pushUuids.remove(uuid)
            isUnread = true
            break
        }
        val allGroup = group.toList()
        // Text comes from the first message of the group, in the order getPushMessages returned.
        val last = allGroup.first()
        // While TrackingService runs, the intent opens MainActivityV2 in a new task; otherwise it
        // uses the launcher intent, and an empty Intent if there is none.
        val intent = if (TrackingService.isRunning(context)) {
            Intent(context, MainActivityV2::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        } else {
            context.packageManager.getLaunchIntentForPackage(context.packageName)
        }
        val pendingIntent = intent?.apply {
            addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            putExtra("ride_id_extra", orderId)
        }.let { it ?: Intent() }.let {
            PendingIntent.getActivity(context, id, it, PendingIntent.FLAG_UPDATE_CURRENT)
        }

        // Grouped notifications never carry action buttons.
        val actions = ArrayList<TripAction>()
        val settings = memoryCache.get("LOGIN") as? AppSettings
        // The custom layout is used unless the stored settings set disableCustomNotification or
        // the device check fails; missing settings count as enabled.
        val customNotificationEnabled =
            (settings?.disableCustomNotification?.not() ?: true) && HelperFunctions.isNotLegacyTcl()
        val toolbarTitle = buildSummaryText(context, allGroup.size)
        val messageType = last.messageType
        // Chat messages from CLI_CHAT get the driver prefix on a line of their own.
        val textMessage = if ("CLI_CHAT" == messageType) {
            context.getString(R.string.message_from_driver) + "\r\n" + last.messageText
        } else {
            (last.messageText ?: "").toString()
        }
        return NotificationHelper.buildNotification(
            context,
            customNotificationEnabled,
            toolbarTitle,
            textMessage,
            null,
            null,
            null,
            pendingIntent,
            null,
            createDeleteIntent(allGroup),
            actions,
            "1",
            if (isUnread) Uri.parse("android.resource://" + context.packageName + "/" + R.raw.message_new) else null,
            null,
            NotificationCompat.CATEGORY_ALARM,
            false,
            true,
            longArrayOf(0, 300, 300, 300, 300)
        )
    }

    /**
     * Returns null while a header picture or icon is not cached yet; a null from
     * getOrDownloadPicture is taken as not ready, and the cache's onRefresh callback later reruns
     * the pass. The unread check comes after the picture checks, so a pass that posts nothing does
     * not consume the uuid.
     */
    private fun buildSingleNotification(id: Int, notification: OrderMessage, showInTray: Boolean): Notification? {
        val key = notification.uuid
        var isUnread = false
        val params = notification.params
        val header = params?.customHeader
        if (params != null && header != null) {
            // The notification is shown only once its pictures are in the cache
            val imgUrl = header.imgUrl
            if (!imgUrl.isNullOrEmpty() && pictureCache.getOrDownloadPicture(imgUrl, CacheType.PRIMARY) == null) {
                return null
            }
            val icoUrl = header.icoUrl
            if (!icoUrl.isNullOrEmpty() && pictureCache.getOrDownloadPicture(icoUrl, CacheType.PRIMARY) == null) {
                return null
            }
        }
        if (!key.isNullOrEmpty() && pushUuids.contains(key)) {
            pushUuids.remove(key)
            isUnread = true
        }
        val launchIntent = (context.packageManager.getLaunchIntentForPackage(context.packageName)
            ?: Intent())
            .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        val messageType = notification.messageType
        if ("LOGIN" == messageType) {
            launchIntent.putExtra("open_login_if_needed", true)
        }
        // Opens the app and is keyed by the notification id, so each message keeps its own launch
        // intent.
        val emptyIntent = PendingIntent.getActivity(
            context,
            id,
            launchIntent,
            PendingIntent.FLAG_UPDATE_CURRENT
        )
        // Shared empty-intent PendingIntent under request code 0, used where a tap should do
        // nothing.
        val noOpIntent = PendingIntent.getActivity(
            context,
            0,
            Intent(),
            PendingIntent.FLAG_UPDATE_CURRENT
        )
        val actions = ArrayList<TripAction>()
        // Action buttons are added only for showType 3 messages; null entries are skipped.
        if (showInTray) {
            val buttons = notification.params?.buttons
            buttons?.forEach { button ->
                if (button != null) {
                    actions.add(TripAction(R.drawable.ic_chevron_right_white_24dp, button.value, createActionIntent(notification, button)))
                }
            }
        }
        val settings = memoryCache.get("LOGIN") as? AppSettings
        val customNotificationEnabled =
            (settings?.disableCustomNotification?.not() ?: true) && HelperFunctions.isNotLegacyTcl()
        val paramsHeader = notification.params?.header
        // Falls back to the singular summary text when the params carry no header.
        val title = if (!paramsHeader.isNullOrEmpty()) paramsHeader else buildSummaryText(context, 1)
        val text = (notification.messageText ?: "").toString()
        // Tray-type messages get no-op tap intents and no delete intent. On MIUI or EMUI they also
        // get no content intent. Other messages open the app and report their uuid when dismissed.
        val customIntent = if (showInTray) noOpIntent else emptyIntent
        val contentIntent = if (showInTray && !MiUiHelper.isMiUi() && !MiUiHelper.isEmUi()) {
            noOpIntent
        } else {
            null
        }
        val deleteIntent = if (showInTray) null else createDeleteIntent(listOf(notification))
        return NotificationHelper.buildNotification(
            context,
            customNotificationEnabled,
            title,
            text,
            null,
            null,
            null,
            customIntent,
            contentIntent,
            deleteIntent,
            actions,
            "1",
            if (isUnread) Uri.parse("android.resource://" + context.packageName + "/" + R.raw.message_new) else null,
            null,
            NotificationCompat.CATEGORY_ALARM,
            showInTray,
            if (!showInTray) true else null,
            longArrayOf(0, 300, 300, 300, 300)
        )
    }

    /**
     * Handles a push before it is stored. It marks the uuid unread, applies the show-count limit,
     * starts the sound, schedules expiry, and then stores, deletes or resyncs. It returns early,
     * without storing, when the limit is reached or the text is empty.
     */
    suspend fun processNewPushMessage(pushMessage: OrderMessage) {
        val uuid = pushMessage.uuid
        if (!uuid.isNullOrEmpty()) {
            pushUuids.add(uuid)
        }
        val params = pushMessage.params
        if (params != null) {
            if (params.drawerMode == 1) {
                pushMessagesInteractor.saveItem(pushMessage, OrderMessage.StatusNames.delivered, null)
            }
            val nameMode = params.showCount
            // Example: showCount 3 with a stored value of 3 returns here; a stored value of 1 is
            // raised to 2 and processing continues.
            if (nameMode != null && nameMode > 0) {
                val id = newLocalDataSource.getIdByName(pushMessage.messageType)
                if (nameMode <= id) {
                    return
                }
                newLocalDataSource.updateRideStatus(pushMessage.messageType, id + 1)
            }
            if (params.nameMode != 0) {
                PlaySoundService.playSound(context, NotificationSoundPlayer.SoundType.MESSAGE)
            }
            // title acts as a lifetime in seconds. Example: title 0 with showType 2 becomes 10, so
            // an expiry job fires after 10000 ms.
            if (params.title <= 0) {
                val displayType = params.showType
                if (displayType == 1 || displayType == 2) {
                    params.title = 10
                    pushMessage.params = params
                }
            }
            if (params.title > 0) {
                // Locks the same monitor as onSectionChanged and processExistingPushMessage, so
                // map writes do not interleave with the reload pass.
                synchronized(this) {
                    expirationJobs[pushMessage.uuid] = createExpirationJob(pushMessage, params, params.title * 1000L)
                }
            }
        }
        // A message without text is not stored, but its sound and expiry job have already been
        // started above.
        if (pushMessage.messageText.isNullOrEmpty()) {
            return
        }
        // DELETE removes the entry named by messageId through deleteFavoritesByIds; DELETE_ALL
        // only calls isSyncRequired; every other type is saved.
        if (pushMessage.messageType != "DELETE") {
            if (pushMessage.messageType == "DELETE_ALL") {
                newLocalDataSource.isSyncRequired()
            } else {
                val rides = listOf(pushMessage)
                newLocalDataSource.savePushMessages(rides)
            }
        } else {
            val uuid2 = pushMessage.messageId
            if (uuid2 != null) {
                newLocalDataSource.deleteFavoritesByIds(listOf(uuid2))
            }
        }
    }

    /**
     * For a stored message, returns false after marking it expired and deleting it if its lifetime
     * has passed. Otherwise it makes sure an expiry job exists for the remaining time, and returns
     * true.
     */
    suspend fun processExistingPushMessage(pushMessage: OrderMessage): Boolean {
        val params = pushMessage.params
        if (params != null) {
            if (params.title > 0) {
                val timeOnScreen = OrderMessage.computeAge(pushMessage)
                // Integer seconds: with title 30, an age of 31000 ms gives 31 and expires; an age
                // of 12000 ms gives 12, leaving 18000 ms; an age of 29999 ms gives 29 and leaves 1
                // ms.
                if (params.title <= timeOnScreen / 1000) {
                    pushMessagesInteractor.saveItem(pushMessage, OrderMessage.StatusNames.expired, null)
                    val uuid = pushMessage.uuid
                    if (uuid != null) {
                        newLocalDataSource.deleteRidesByIds(listOf(uuid))
                    }
                    return false
                }
                val remainingTime = (params.title * 1000 - OrderMessage.computeAge(pushMessage)).toInt()
                synchronized(this) {
                    // A job is created only if none exists, so repeated calls do not restart the
                    // countdown.
                    if (expirationJobs[pushMessage.uuid] == null) {
                        expirationJobs[pushMessage.uuid] = createExpirationJob(pushMessage, params, remainingTime.toLong())
                    }
                }
            }
            if (params.nameMode != 0) {
                PlaySoundService.playSound(context, NotificationSoundPlayer.SoundType.MESSAGE)
            }
        }
        return true
    }

    /**
     * Starts the first reload at most once; later changes arrive through onSectionChanged.
     */
    fun ensureDataLoaded() {
        if (dataListenerPending) {
            dataListenerPending = false
            onSectionChanged(RideSection.PushMessages)
        }
    }

    /**
     * Reposts the remembered active notification under id 4242, either at once or after delayMs.
     * It does nothing unless activeJob is non-null.
     */
    fun refreshActiveNotification(delayMs: Long) {
        if (hasActiveNotification()) {
            val notification = activeNotification
            if (notification != null) {
                if (delayMs <= 0) {
                    NotificationHelper.showNotification(
                        context,
                        4242,
                        notification.first
                    )
                } else {
                    profileEventJob = coroutineScope.launch {
                        delay(delayMs)
                        activeNotification?.first?.let {
                            NotificationHelper.showNotification(
                                context,
                                4242,
                                it
                            )
                        }
                        profileEventJob = Job(activeJob)
                        profileEventJob?.start()
                    }
                }
            }
        }
    }

    /**
     * Schedules a LOGIN reminder with a random message id. Only the hour is set, so minutes and
     * seconds are kept: at 09:40:15 the reminder is due tomorrow at 12:40:15, about 27 hours
     * later. Any exception is ignored.
     */
    fun scheduleLoginReminder(context: Context?) {
        if (context == null) {
            return
        }
        try {
            val data = HashMap<String, String>()
            data["messageid"] = (Random().nextInt() + 10000).toString()
            data["messagetype"] = "LOGIN"
            data["message"] = getLoginReminderText(context, "LOGIN")
            // Tomorrow at noon
            val calendar1 = Calendar.getInstance()
            calendar1.add(Calendar.DAY_OF_YEAR, 1)
            calendar1[Calendar.HOUR_OF_DAY] = 12
            val time1 = calendar1.timeInMillis
            val calendar2 = Calendar.getInstance()
            val time2 = calendar2.timeInMillis
            HelperFunctions.scheduleNotification(
                context,
                72611657,
                OrderMessage(data),
                time1 - time2
            )
        } catch (ignored: Throwable) {
        }
    }

    /**
     * Cancels earlier timers, attaches the cancel intent, posts the notification under id 4242 and
     * remembers it with its tag. After 5 seconds it vibrates, unless vibrate is off or
     * do-not-disturb is on, and plays soundType if one is given.
     */
    fun showActiveNotification(
        notification: Notification,
        tag: String = "",
        markDismissed: Boolean = true,
        vibrate: Boolean = true,
        soundType: NotificationSoundPlayer.SoundType? = null
    ) {
        profileEventJob?.let {
            it.cancel()
        }
        activeJob?.cancel()
        // Set before posting so that dismissing this notification sends the cancel broadcast.
        notification.deleteIntent = createCancelIntent(markDismissed)
        profileEventJob = null
        NotificationHelper.showNotification(
            context,
            4242,
            notification
        )
        activeNotification = Pair(notification, tag)
        // activeJob is assigned before the delay, so hasActiveNotification is true as soon as this
        // returns.
        activeJob = coroutineScope.launch {
            delay(5000)
            if (vibrate && !context.doNotDisturbMode()) {
                try {
                    val vibrator =
                        context.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator
                    // Repeat index -1 plays the vibration pattern once without looping.
                    vibrator?.vibrate(longArrayOf(0, 300, 300, 300, 300), -1)
                } catch (ignored: Throwable) {
                }
            }
            if (soundType != null) {
                NotificationSoundPlayer.getInstance(context).playSound(soundType)
            }
            if (activeJob != null) {
                activeJob!!.start()
            }
            // Keeps activeJob non-null once this coroutine has finished
            activeJob = Job(activeJob)
            activeJob?.start()
        }
    }

    /**
     * Posts under id 424242 and cancels it after delayMs; each call cancels the previous timer, so
     * only the latest delay applies.
     */
    fun showOrderStatusNotification(notification: Notification, delayMs: Long = 5000) {
        orderStatusJob?.let {
            it.cancel()
        }
        orderStatusJob = null
        NotificationHelper.showNotification(
            context,
            424242,
            notification
        )
        if (orderStatusJob == null || orderStatusJob!!.isCancelled) {
            orderStatusJob = coroutineScope.launch {
                delay(delayMs)
                NotificationManagerCompat.from(context).cancel(424242)
            }
        }
    }

    /**
     * Reloads on the background scope and rebuilds under the instance lock. Each call starts a new
     * reload, so rapid changes can run several passes.
     */
    override fun onSectionChanged(dataType: RideSection) {
        if (dataType == RideSection.PushMessages) {
            dataListenerPending = false
            coroutineScope.launch {
                val pushes: List<OrderMessage> = newLocalDataSource.getPushMessages()
                synchronized(this@NotificationCenter) {
                    updateNotifications(pushes)
                }
            }
        }
    }

    /**
     * Cancels a scheduled notification by id; null arguments do nothing and failures are ignored.
     */
    fun cancelNotification(context: Context?, id: Int?) {
        if (context != null && id != null) {
            try {
                HelperFunctions.cancelScheduledNotification(context, id)
            } catch (ignored: Throwable) {
            }
        }
    }

    /**
     * Reruns the pass so messages waiting for pictures can be posted once the cache has them.
     */
    override fun onRefresh() {
        onSectionChanged(RideSection.PushMessages)
    }

    /**
     * Only the latest active notification is kept, so a match requires its tag to be equal;
     * showActiveNotification's default tag is the empty string.
     */
    fun getNotificationByTag(tag: String): Notification? {
        val pair = this.activeNotification
        return if (pair != null && pair.second == tag) pair.first else null
    }

    /**
     * Returns the registration reminder text only for the LOGIN type with a context; any other
     * case gives an empty string.
     */
    fun getLoginReminderText(context: Context?, type: String): String {
        return if ("LOGIN" == type && context != null) {
            context.getString(R.string.registration_reminder)
        } else ""
    }

    fun hasActiveNotification(): Boolean {
        return activeJob != null
    }

    /**
     * Stops both timers, removes notification 4242 and forgets it, so hasActiveNotification
     * becomes false.
     */
    fun clearActiveNotification() {
        if (profileEventJob != null) {
            profileEventJob!!.cancel()
            profileEventJob = null
        }
        if (activeJob != null) {
            activeJob!!.cancel()
            activeJob = null
        }
        NotificationManagerCompat.from(context).cancel(4242)
        this.activeNotification = null
    }

    /**
     * Stops the auto-cancel timer and removes notification 424242 at once.
     */
    fun clearOrderStatusNotification() {
        if (orderStatusJob != null) {
            orderStatusJob!!.cancel()
            orderStatusJob = null
        }
        NotificationManagerCompat.from(context).cancel(424242)
    }

    /**
     * Installed on the shared scope so uncaught coroutine exceptions are printed instead of passed
     * to the thread's default handler.
     */
    private class CoroutineErrorHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler),
        CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            exception.printStackTrace()
        }
    }
}
