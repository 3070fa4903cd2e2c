/*
 * Sends analytics events to the Flurry SDK, and holds them in a synchronized queue while no Flurry
 * session is active. Each logging method funnels into logEventParams. That method checks the
 * session, flushes queued events tagged with the current session id, and then sends the new event.
 * sendEvent turns "abTesting" events into session properties instead of logged events, drops empty
 * keys and values from other events, and for "USER_INFO" also sets the user id. Send failures are
 * printed and reported to Crashlytics, and debug builds show a toast when Flurry does not report
 * an event as recorded.
 */
package com.priravik.priravik.analytics2

import android.content.Context
import android.widget.Toast
import com.flurry.android.FlurryAgent
import com.flurry.android.FlurryEventRecordStatus
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.priravik.priravik.config.AppConfig
import java.util.Vector

class FlurryTracker(private val context: Context) : Analytics {

    private val pendingEvents = Vector<PendingEvent>()

    override fun logEvent(name: String) = logEventParams(name, null)

    override fun logEventParam(name: String, paramName: String, value: String?) {
        // A null value becomes an empty string, which sendEvent later drops, so the event goes out
        // with no usable parameter.
        logEventParams(name, mapOf(Pair(paramName, value ?: "")))
    }

    override fun logEventParams(name: String, params: Map<String, String>?) {

        // Any failure in the SDK session check counts as an inactive session.
        val isSessionActive: Boolean = try {
            FlurryAgent.isSessionActive()
        } catch (ignored: Throwable) {
            false
        }

        // Without an active session the event is kept until the next one can be sent
        if (isSessionActive) {
            // Flushing first keeps queued events ahead of the new one within the same session.
            flushPendingEvents()
            sendEvent(name, params)
        } else {
            queueEvent(name, params)
        }
    }

    private fun queueEvent(name: String, params: Map<String, String>?) {
        // Shares the lock with flushPendingEvents so that queueing and the flush loop do not
        // interleave.
        synchronized(pendingEvents) {
            try {
                // The event is tagged with the session id current at queue time; if reading the id
                // throws, the event is not queued.
                val sessionId: String = FlurryAgent.getSessionId()
                pendingEvents.add(PendingEvent(sessionId, name, params))
            } catch (ignored: Throwable) {

            }
        }
    }

    private fun flushPendingEvents() {
        synchronized(pendingEvents) {
            if (pendingEvents.isNotEmpty()) {
                for (event in pendingEvents) {
                    try {
                        // Only events tagged with the current session id and having a non-empty
                        // name are sent; the clear below discards the rest along with them.
                        if (event.sessionId == FlurryAgent.getSessionId()) {
                            if (event.name.isNotEmpty()) {
                                sendEvent(event.name, event.params)
                            }
                        }
                    } catch (ignored: Throwable) {

                    }
                }
                pendingEvents.clear()
            }
        }
    }

    private fun isAbTestingEvent(event: String): Boolean {
        return when (event) {
            "abTesting" -> true
            else -> false
        }
    }

    private fun sendEvent(name: String, params: Map<String, String>?) {

        try {

            // abTesting events never reach logEvent: each pair with a non-empty key and value
            // becomes a session property, and the method then returns.
            if (isAbTestingEvent(name)) {
                when (name) {
                    "abTesting" -> {
                        params?.let {
                            for ((key, value) in it) {
                                try {
                                    if (key.isNotEmpty() && value.isNotEmpty()) {
                                        FlurryAgent.addSessionProperty(key, value)
                                    }
                                } catch (ignored: Throwable) {

                                }
                            }
                        }
                    }
                }
                return
            }

            val status: FlurryEventRecordStatus
            if (params != null) {
                val parameters = HashMap<String, String>()
                for ((key, value) in params) {
                    // Pairs with an empty key or value are skipped, e.g. {"a":"1","b":""} is
                    // logged as {"a":"1"}.
                    if (key.isNotEmpty() && value.isNotEmpty()) {
                        parameters[key] = value
                    }
                }
                when (name) {
                    "USER_INFO" -> {
                        try {
                            // The user id comes from the filtered "user" parameter, and a failure
                            // here does not stop the event from being logged.
                            parameters["user"]?.let { FlurryAgent.setUserId(it) }
                        } catch (ignored: Throwable) {

                        }
                        status = FlurryAgent.logEvent(name, parameters)
                    }
                    else -> {
                        status = FlurryAgent.logEvent(name, parameters)
                    }
                }
            } else {
                status = FlurryAgent.logEvent(name)
            }

            val apiBaseUrl = AppConfig.getInstance()
            // The check compares enum names; any status other than recorded shows a toast, but
            // only when AppConfig reports a debug build.
            if (apiBaseUrl.isDebug && status.name != FlurryEventRecordStatus.kFlurryEventRecorded.name) {
                Toast.makeText(context, "[Flurry] $name : " + status.name, Toast.LENGTH_SHORT).show()
            }
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
            try {
                // Reporting is wrapped in its own catch, so a failing Crashlytics call cannot
                // throw out of sendEvent.
                FirebaseCrashlytics.getInstance().recordException(throwable)
            } catch (ignored: Throwable) {

            }

        }

    }

    /**
     * sessionId is the session current when the event was queued; params is null for events logged
     * without parameters.
     */
    data class PendingEvent(val sessionId: String, val name: String, val params: Map<String, String>?)

}
