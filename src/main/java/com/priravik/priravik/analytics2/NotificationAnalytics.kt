/*
 * Records each event, while isEnabled() returns true, as an on-device debug view. The whole
 * history is rendered in detail and handed to AppRuntime.setSessionToken. A notification is then
 * updated with a short log of the last three events, numbered to match the full history. Tapping
 * it opens AnalyticsActivity.
 */
package com.priravik.priravik.analytics2

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.core.util.Pair
import com.priravik.base.R
import com.priravik.priravik.feature.analytics.ui.AnalyticsActivity
import com.priravik.priravik.utils.AppRuntime
import com.priravik.priravik.utils.NotificationHelper
import java.nio.CharBuffer
import java.util.Vector

class NotificationAnalytics(
    private val context: Context,
    private val isEnabled: () -> Boolean
) : Analytics {
    /**
     * Vector synchronizes individual adds and reads. Entries stay for the object's lifetime.
     */
    private val recentEvents = Vector<Pair<String, Map<String, String>>>()

    private fun buildRemoteViews(content: String): RemoteViews =
        RemoteViews(context.packageName, R.layout.analytics_notification).apply {
            setTextViewText(R.id.content, content)
        }

    /**
     * Numbers entries from offset upward. In details mode, each param goes on its own indented
     * line. Otherwise a param count is appended, e.g. offset 5 with event bOrder and two params
     * gives "5: bOrder [2]". A pair's params can be null because logEvent stores null.
     */
    private fun buildLog(
        offset: Int, eventList: List<Pair<String, Map<String, String>>>, details: Boolean
    ) = buildString {
        var counter = offset
        eventList.forEach {
            append(counter)
            append(": ")
            append(it.first)
            val params = it.second
            if (details && params?.isNotEmpty() ?: false) {
                append("\n")
                params?.forEach { (key, value) ->
                    // indentation of (digits + 2) * 2 spaces
                    val offset = CharBuffer.allocate((counter.toString().length + 2) * 2).toString()
                        .replace('\u0000', ' ')
                    append(offset)
                    append(key)
                    append(": ")
                    append(value)
                    append("\n")
                }
            } else {
                if (params?.isNotEmpty() ?: false) {
                    append(" [")
                    append(params?.count() ?: 0)
                    append("]")
                }

                append("\n")
            }
            counter += 1
        }
    }

    /**
     * With more than size events, it returns a subList view backed by recentEvents: for 10 events
     * and size 3, indices 7 to 9. Otherwise it returns a copy.
     */
    private fun lastEvents(size: Int): List<Pair<String, Map<String, String>>> {
        return if (recentEvents.size > size) {
            recentEvents.subList(recentEvents.size - size, recentEvents.size)
        } else {
            ArrayList(recentEvents)
        }
    }

    private fun showNotification() {
        val eventList = lastEvents(3)

        // The offset is the number of older events, so 10 events are shown as 7, 8 and 9, matching
        // the numbering of the detailed log.
        val fullLog = buildLog(
            offset = when {
                recentEvents.size > eventList.size -> {
                    recentEvents.size - eventList.size
                }
                else -> 0
            },
            details = false,
            eventList = eventList
        )

        // Posts to channel id "0".
        val builder = NotificationCompat.Builder(context, "0")
            .setContentIntent(
                PendingIntent.getActivity(
                    context,
                    0,
                    Intent(context, AnalyticsActivity::class.java).apply {
                        // NEW_TASK is needed to start an activity from a non-activity context.
                        // REORDER_TO_FRONT brings an existing AnalyticsActivity forward instead of
                        // stacking a new one.
                        flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                    },
                    PendingIntent.FLAG_UPDATE_CURRENT
                )
            )
            .setSmallIcon(R.drawable.icon_white)
            .setContentTitle("События аналитики")
            .setContentText("...")
            .setTicker("...")

        val style = NotificationCompat.BigTextStyle().bigText(fullLog)

        builder
            .setStyle(style)
            .setColor(ContextCompat.getColor(context, R.color.Accent))
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .setPriority(NotificationCompat.PRIORITY_MAX)
            .setAutoCancel(false)

        // The same short log is used for the collapsed and expanded custom layouts.
        val remoteViews = buildRemoteViews(fullLog)

        builder
            .setCustomContentView(remoteViews)
            .setCustomBigContentView(remoteViews)

        val notification = builder.build()

        // The fixed id makes each call replace the previous notification instead of adding a new
        // one.
        NotificationHelper.showNotification(
            context,
            10611071,
            notification
        )
    }

    override fun logEvent(event: String) {
        logEventParams(event, null)
    }

    override fun logEventParam(event: String, paramName: String, value: String?) {
        logEventParams(event, mapOf(kotlin.Pair(paramName, value ?: "")))
    }

    override fun logEventParams(event: String, params: Map<String, String>?) {
        // isEnabled is checked on every call, so toggling it takes effect at once, and nothing is
        // recorded while it is false.
        if (isEnabled()) {
            val item = Pair.create<String, Map<String, String>>(event, params)

            recentEvents.add(item)

            // The detailed log is rebuilt from the full history on every event.
            val fullLog = buildLog(
                offset = 0,
                details = true,
                eventList = recentEvents
            )

            AppRuntime.setSessionToken(fullLog)

            showNotification()
        }
    }
}
