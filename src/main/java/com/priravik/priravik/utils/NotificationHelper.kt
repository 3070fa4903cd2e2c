/*
 * Builds the app's notifications, posts them, and registers the notification channels they go to.
 * buildNotification picks one of two builders. The first fills three custom RemoteViews layouts
 * with a title, a body and an optional decorated plate image. The second uses the standard
 * template with big text and an optional indeterminate progress bar. Both apply the same optional
 * flags (sound, vibration, ongoing, auto-cancel, full-screen and delete intents, action buttons)
 * and return null instead of throwing. On API 26 and up, createChannels must already have run so
 * that the channelId names an existing channel, and showNotification then posts the result.
 */
package com.priravik.priravik.utils

import android.annotation.TargetApi
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.media.AudioAttributes
import android.net.Uri
import android.os.Build
import android.view.View
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import com.priravik.base.R
import com.priravik.priravik.PriravikApplication
import com.priravik.priravik.feature.services.tracking.notification.TripAction
import com.priravik.priravik.model.ride.PictureInfo
import com.priravik.priravik.ui.utils.PlateImageFactory
import com.priravik.priravik.view.setNotificationBackground
import ru.priravik.tools.StringExtension

/**
 * Stateless singleton that takes the Context on every call; with a null Context the builders
 * return null, the channel creators and showNotification do nothing, and isNotificationActive
 * returns false.
 */
object NotificationHelper {

    /**
     * Builds a notification whose collapsed, expanded and heads-up content are custom layouts, all
     * filled with the same text and plate image by fillRemoteViews. Any exception thrown while
     * building is caught by runCatching and becomes a null result.
     */
    private fun createRichNotification(
        context: Context?,
        message: String,
        subtext: String,
        carNumber: String?,
        pictureInfo: PictureInfo?,
        carBitmap: Bitmap?,
        intent: PendingIntent?,
        fullScreeIntent: PendingIntent?,
        deleteIntent: PendingIntent?,
        actions: List<TripAction>,
        channelId: String,
        uri: Uri?,
        subText: String?,
        ongoing: Boolean?,
        cancelable: Boolean?,
        vibration: LongArray?
    ): Notification? {
        return runCatching {
            // Because runCatching is inline, this return exits createRichNotification itself with
            // null before any builder is created.
            if (context == null) {
                return null
            }
            val builder = NotificationCompat.Builder(context, channelId)
            builder
                .setSmallIcon(R.drawable.icon_white)
            // The background extension receives the application instance, not the context passed
            // in.
            builder.setNotificationBackground(PriravikApplication.getInstance())

            builder.setContentIntent(intent)
            builder.setShowWhen(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            // This branch sets the final show-when value. Below API 24 the timestamp is hidden and
            // the launcher icon is decoded as the large icon. From API 24 on, the timestamp is
            // shown and no large icon is set.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                builder.setShowWhen(false)
                val icon =
                    BitmapFactory.decodeResource(context.resources, com.priravik.base.R.mipmap.ic_launcher)
                builder.setLargeIcon(icon)
            } else {
                builder.setShowWhen(true)
            }
            // The ticker joins the two texts with one space, so "Driver arrived" and "Blue sedan"
            // give "Driver arrived Blue sedan".
            builder.setTicker("$message $subtext")

            // Set custom params
            if (!subText.isNullOrEmpty()) {
                builder.setContentInfo(subText)
            }

            // A null ongoing or cancelable flag leaves the builder default; only a non-null
            // Boolean overrides it.
            if (ongoing != null) {
                builder.setOngoing(ongoing)
            }

            if (cancelable != null) {
                builder.setAutoCancel(cancelable)
            }

            // When doNotDisturbMode() reports true, the vibration pattern is skipped, but the
            // notification is still built and posted.
            if (vibration != null && !context.doNotDisturbMode()) {
                builder.setVibrate(vibration)
            }

            if (fullScreeIntent != null) {
                // Passing true marks the full-screen intent as high priority, so the system may
                // show it as a heads-up instead of launching it.
                builder.setFullScreenIntent(fullScreeIntent, true)
            }

            if (deleteIntent != null) {
                builder.setDeleteIntent(deleteIntent)
            }

            if (uri != null) {
                builder.setSound(uri)
            }

            // Public visibility shows the full content on the lock screen. PRIORITY_MAX only
            // matters below API 26, where there are no channels and priority decides heads-up
            // display.
            builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            builder.setPriority(NotificationCompat.PRIORITY_MAX)

            // Collapsed view
            val remoteViews = RemoteViews(context.packageName, R.layout.noti_default_collapsed)

            fillRemoteViews(
                context,
                remoteViews,
                message,
                subtext,
                carNumber,
                pictureInfo,
                carBitmap
            )

            // Expanded view
            val bigRemoteViews = RemoteViews(context.packageName, R.layout.noti_default_expanded)
            fillRemoteViews(
                context,
                bigRemoteViews,
                message,
                subtext,
                carNumber,
                pictureInfo,
                carBitmap
            )

            // Heads up view
            val headsupRemoteViews = RemoteViews(context.packageName, R.layout.noti_default_headsup)
            fillRemoteViews(
                context,
                headsupRemoteViews,
                message,
                subtext,
                carNumber,
                pictureInfo,
                carBitmap
            )

            // The decorated style keeps the system header, icon and action row around the custom
            // layouts set below, so the action buttons added next stay visible.
            builder.setStyle(NotificationCompat.DecoratedCustomViewStyle())

            // add actions
            if (actions.isNotEmpty()) {
                actions.forEach {
                    // Each TripAction becomes one button, in list order.
                    builder.addAction(it.iconResource, it.title, it.pendingIntent)
                }
            }

            builder.setCustomContentView(remoteViews)
            builder.setCustomBigContentView(bigRemoteViews)
            builder.setCustomHeadsUpContentView(headsupRemoteViews)

            // add wear details
            val extender = NotificationCompat.WearableExtender()
            // Notifications that share this dismissal id are dismissed together on paired
            // wearables. Both builders read the id from the same string resource.
            extender.setDismissalId(context.getString(R.string.wear_noti_tag_ignore))
            builder.extend(extender)

            builder.build()
        }.getOrNull()
    }

    /**
     * Builds a notification from the standard system template: message as title, subtext as body
     * (expanded through BigTextStyle), and the launcher icon as large icon. It applies the same
     * optional flags as createRichNotification. It has no custom layouts and no plate image, but
     * adds the indeterminateProgress option. Failures also produce null.
     */
    private fun createSimpleNotification(
        context: Context?,
        message: String,
        subtext: String,
        intent: PendingIntent?,
        fullScreeIntent: PendingIntent?,
        deleteIntent: PendingIntent?,
        actions: List<TripAction>,
        channelId: String,
        uri: Uri?,
        indeterminateProgress: Boolean?,
        subText: String?,
        ongoing: Boolean?,
        cancelable: Boolean?,
        vibration: LongArray?
    ): Notification? {
        return runCatching {
            if (context == null) {
                // A non-local return from the inline lambda, so a null context returns null from
                // this function directly.
                return null
            }
            val builder = NotificationCompat.Builder(context, channelId)
            builder.setContentTitle(message)
            builder.setContentText(subtext)
            builder.setTicker("$message $subtext")
            val bigTextStyle = NotificationCompat.BigTextStyle()
            bigTextStyle.bigText(subtext)
            builder.setStyle(bigTextStyle)
            builder.setSmallIcon(R.drawable.icon_white)
            val icon =
                BitmapFactory.decodeResource(context.resources, com.priravik.base.R.mipmap.ic_launcher)
            builder.setLargeIcon(icon)
            builder.setContentIntent(intent)

            if (indeterminateProgress == true) {
                // Max 0, progress 0 and indeterminate true show an animated bar with no known end;
                // null or false adds no bar.
                builder.setProgress(0, 0, true)
            }

            // Set custom params
            if (!subText.isNullOrEmpty()) {
                builder.setContentInfo(subText)
            }

            if (ongoing != null) {
                builder.setOngoing(ongoing)
            }

            if (cancelable != null) {
                builder.setAutoCancel(cancelable)
            }

            if (vibration != null && !context.doNotDisturbMode()) {
                builder.setVibrate(vibration)
            }

            if (fullScreeIntent != null) {
                builder.setFullScreenIntent(fullScreeIntent, true)
            }

            if (deleteIntent != null) {
                builder.setDeleteIntent(deleteIntent)
            }

            if (uri != null) {
                builder.setSound(uri)
            }

            builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            builder.setPriority(NotificationCompat.PRIORITY_MAX)

            // add actions
            if (actions.isNotEmpty()) {
                actions.forEach {
                    builder.addAction(it.iconResource, it.title, it.pendingIntent)
                }
            }

            // add wear details
            val extender = NotificationCompat.WearableExtender()
            extender.setDismissalId(context.getString(R.string.wear_noti_tag_ignore))
            builder.extend(extender)

            // Here the background is applied after the wear extender; the custom path applies it
            // right after the small icon.
            builder.setNotificationBackground(PriravikApplication.getInstance())

            builder.build()
        }.getOrNull()
    }

    /**
     * Registers channel "2" at high importance but with no sound, with lights and vibration
     * enabled. Like the other channel creators, it runs only on API 26 and up and swallows any
     * failure.
     */
    private fun createMessagesChannel(context: Context?) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            runCatching {
                val channel = NotificationChannel(
                    "2",
                    context?.getString(R.string.messages),
                    NotificationManager.IMPORTANCE_HIGH
                )
                channel.setSound(null, null)
                channel.enableLights(true)
                channel.enableVibration(true)
                channel.lightColor = Color.GREEN
                channel.lockscreenVisibility = NotificationCompat.VISIBILITY_PUBLIC
                val notificationManager = getNotificationManager(context)
                notificationManager?.createNotificationChannel(channel)
            }
        }
    }

    /**
     * Registers channel "0" at low importance with sound, lights and vibration all off, so posts
     * to it make no sound and do not pop up as heads-up.
     */
    private fun createAppChannel(context: Context?) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            runCatching {
                val channel = NotificationChannel(
                    "0",
                    context?.getString(R.string.app_name),
                    NotificationManager.IMPORTANCE_LOW
                )
                channel.setSound(null, null)
                channel.enableLights(false)
                channel.enableVibration(false)
                channel.lightColor = Color.GREEN
                channel.lockscreenVisibility = NotificationCompat.VISIBILITY_PUBLIC
                val notificationManager = getNotificationManager(context)
                notificationManager?.createNotificationChannel(channel)
            }
        }
    }

    /**
     * Registers channel "1", which has the same display name as channel "2" but plays the bundled
     * message_new sound.
     */
    private fun createMessageSoundChannel(context: Context?) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            runCatching {
                val channel = NotificationChannel(
                    "1",
                    context?.getString(R.string.messages),
                    NotificationManager.IMPORTANCE_HIGH
                )

                channel.setSound(
                    Uri.parse("android.resource://" + context?.packageName + "/" + R.raw.message_new),
                    AudioAttributes.Builder()
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).setUsage(
                            AudioAttributes.USAGE_NOTIFICATION_RINGTONE
                        ).build()
                )
                channel.enableLights(true)
                channel.enableVibration(true)
                channel.lightColor = Color.GREEN
                channel.lockscreenVisibility = NotificationCompat.VISIBILITY_PUBLIC
                val notificationManager = getNotificationManager(context)
                notificationManager?.createNotificationChannel(channel)
            }
        }
    }

    /**
     * Registers channel "3" at high importance with sound, launcher badge, lights and vibration
     * all turned off.
     */
    private fun createCallChannel(context: Context?) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            runCatching {
                val channel = NotificationChannel(
                    "3",
                    context?.getString(R.string.Call),
                    NotificationManager.IMPORTANCE_HIGH
                )
                channel.setSound(null, null)
                channel.setShowBadge(false)
                channel.enableLights(false)
                channel.enableVibration(false)
                channel.lockscreenVisibility = NotificationCompat.VISIBILITY_PUBLIC
                val notificationManager = getNotificationManager(context)
                notificationManager?.createNotificationChannel(channel)
            }
        }
    }

    /**
     * Returns null when the context is null, when the service is not a NotificationManager, or
     * when the lookup throws; every caller uses ?. on the result.
     */
    private fun getNotificationManager(context: Context?): NotificationManager? {
        return runCatching {
            context?.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager
        }.getOrNull()
    }

    /**
     * Writes the shared content into one layout. The title and content views get message and
     * subtext parsed from HTML, and each is hidden when its text is empty. The car_number image
     * shows the plate from PlateImageFactory only when pictureInfo and carBitmap are both non-null
     * and decoratePlate does not throw; in every other case it is hidden. Returns the same
     * RemoteViews it was given, and callers ignore the return value.
     */
    private fun fillRemoteViews(
        context: Context,
        remoteViews: RemoteViews,
        message: String,
        subtext: String,
        carNumber: String?,
        pictureInfo: PictureInfo?,
        carBitmap: Bitmap?
    ): RemoteViews {
        if (message.isNotEmpty()) {
            remoteViews.setTextViewText(R.id.title, StringExtension.fromHtml(message))
            remoteViews.setViewVisibility(R.id.title, View.VISIBLE)
        } else {
            remoteViews.setViewVisibility(R.id.title, View.GONE)
        }

        if (subtext.isNotEmpty()) {
            remoteViews.setTextViewText(R.id.content, StringExtension.fromHtml(subtext))
            remoteViews.setViewVisibility(R.id.content, View.VISIBLE)
        } else {
            remoteViews.setViewVisibility(R.id.content, View.GONE)
        }

        if (pictureInfo != null) {
            runCatching {
                if (carBitmap != null) {
                    val image = PlateImageFactory
                        .decoratePlate(context, carBitmap, 0, pictureInfo)
                    remoteViews.setImageViewBitmap(R.id.car_number, image)
                    // The plate is drawn as a bitmap, so the plain car number is attached as its
                    // content description for accessibility services.
                    remoteViews.setContentDescription(R.id.car_number, carNumber)
                    remoteViews.setViewVisibility(R.id.car_number, View.VISIBLE)
                } else {
                    remoteViews.setViewVisibility(R.id.car_number, View.GONE)
                }
            }.onFailure {
                remoteViews.setViewVisibility(R.id.car_number, View.GONE)
            }
        } else {
            remoteViews.setViewVisibility(R.id.car_number, View.GONE)
        }

        return remoteViews
    }

    /**
     * Public entry point: true selects the custom-layout path and false the standard template.
     * carNumber, pictureInfo and carBitmap are used only by the custom path, and
     * indeterminateProgress only by the standard one. The result is null for a null context or any
     * build failure, and can be passed to showNotification as is.
     */
    fun buildNotification(
        context: Context?,
        usingCustomNotificationUI: Boolean,
        message: String,
        subtext: String,
        carNumber: String?,
        pictureInfo: PictureInfo?,
        carBitmap: Bitmap?,
        intent: PendingIntent?,
        fullScreeIntent: PendingIntent?,
        deleteIntent: PendingIntent?,
        actions: List<TripAction>,
        channelId: String,
        uri: Uri?,
        indeterminateProgress: Boolean?,
        subText: String?,
        ongoing: Boolean?,
        cancelable: Boolean?,
        vibration: LongArray?
    ): Notification? {
        return when (usingCustomNotificationUI) {
            true -> createRichNotification(
                context,
                message,
                subtext,
                carNumber,
                pictureInfo,
                carBitmap,
                intent,
                fullScreeIntent,
                deleteIntent,
                actions,
                channelId,
                uri,
                subText,
                ongoing,
                cancelable,
                vibration
            )
            else -> createSimpleNotification(
                context,
                message,
                subtext,
                intent,
                fullScreeIntent,
                deleteIntent,
                actions,
                channelId,
                uri,
                indeterminateProgress,
                subText,
                ongoing,
                cancelable,
                vibration
            )
        }
    }

    /**
     * Registers channels "0", "1", "2" and "3". After a channel exists, a later
     * createNotificationChannel with the same id does not change its sound, vibration, lights or
     * importance. Edits to those settings therefore reach only devices where the channel has not
     * been created yet.
     */
    fun createChannels(context: Context?) {
        createAppChannel(context)
        createMessageSoundChannel(context)
        createMessagesChannel(context)
        createCallChannel(context)
    }

    /**
     * activeNotifications exists only from API 23 and lists only this app's posted notifications.
     * The match is by id alone, ignoring any tag. The result is false for a null context, a
     * missing manager, or any exception.
     */
    @TargetApi(Build.VERSION_CODES.M)
    fun isNotificationActive(context: Context?, id: Int): Boolean {
        return runCatching {
            val notificationManager = getNotificationManager(context)
            val notifications = notificationManager?.activeNotifications
            notifications?.any { it.id == id } ?: false
        }.getOrDefault(false)
    }

    /**
     * Posting with an id that is already showing replaces that notification. A null notification,
     * a null context or an exception from notify all leave nothing posted, and no error is
     * reported.
     */
    fun showNotification(context: Context?, id: Int, notification: Notification?) {
        runCatching {
            if (notification != null) {
                getNotificationManager(context)?.notify(id, notification)
            }
        }
    }

}
