/*
 * Decides per tracker whether an event goes on: an empty event name is dropped for every tracker,
 * and "abTesting" reaches only a FlurryTracker. Any other event, including a null one, passes
 * through unchanged.
 */
package com.priravik.priravik.analytics2

import androidx.core.util.Pair

class AbTestingEventHandler : ParamProcessor {
    private fun isAbTestingEvent(event: String?): Boolean {
        return when (event) {
            "abTesting" -> true
            else -> false
        }
    }

    override fun process(
        analytics: Analytics,
        event: String?,
        params: Map<String, String>?
    ): Pair<String?, Map<String, String>?>? {
        when {
            event?.isEmpty() ?: false -> return null
            // Returning null here makes CompositeAnalytics skip this tracker for the event.
            isAbTestingEvent(event) ->
                return if (analytics is FlurryTracker) {
                    Pair.create<String, Map<String, String>>(event, params)
                } else null
            else -> return Pair.create<String, Map<String, String>>(event, params)
        }
    }

}
