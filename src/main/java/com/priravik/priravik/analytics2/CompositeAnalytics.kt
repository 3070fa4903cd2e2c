/*
 * Fans each event out to every non-null tracker in the list. Before reaching a tracker, the event
 * passes through the registered ParamProcessors in the order they were added. Each processor
 * receives the previous one's output and may rename, filter or drop the event for that tracker. A
 * null pair, or a null or empty event name, means that tracker is skipped.
 */
package com.priravik.priravik.analytics2

import androidx.core.util.Pair
import java.util.Vector

class CompositeAnalytics(private val analyticsList: List<Analytics?>) : Analytics {
    private val eventHandlers = Vector<ParamProcessor>()

    override fun logEvent(event: String) {
        logEventParams(event, null)
    }

    override fun logEventParam(event: String, paramName: String, value: String?) {
        logEventParams(event, mapOf(kotlin.Pair(paramName, value ?: "")))
    }

    override fun logEventParams(event: String, params: Map<String, String>?) {
        for (analytics in analyticsList) {
            if (analytics == null) continue
            // A fresh pair is built for every tracker, so filtering done for one tracker never
            // leaks into another.
            var processedEvent: Pair<String?, Map<String, String>?>? = Pair.create(event, params)
            // The lock guards against addEventHandler running concurrently. Once a processor
            // returns null, later processors receive a null event and null params.
            synchronized(eventHandlers) {
                for (eventHandler in eventHandlers) {
                    processedEvent = eventHandler.process(
                        analytics,
                        processedEvent?.first,
                        processedEvent?.second
                    )
                }
            }
            processedEvent?.let { pair ->
                pair.first?.takeIf { it.isNotEmpty() }?.let { nonEmptyEvent ->
                    analytics.logEventParams(nonEmptyEvent, pair.second)
                }
            }
        }
    }

    /**
     * Returns this, so handlers can be chained at setup.
     */
    fun addEventHandler(eventHandler: ParamProcessor): CompositeAnalytics = apply {
        synchronized(eventHandlers) {
            eventHandlers.add(eventHandler)
        }
    }
}
