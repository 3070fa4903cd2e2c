/*
 * Forwards a few events to Metrix, but only when AppUtils.isMaximStoreFlavor() returns true.
 * logEventParams first filters events with shouldSendMetrix. It then maps the event name to zero
 * or more Metrix event tokens, chosen by the configured API key. One Metrix event is created per
 * non-empty token, and any failure while creating it is ignored.
 */
package com.priravik.priravik.analytics2

import android.annotation.SuppressLint
import android.content.Context
import com.priravik.priravik.config.AppConfig
import com.priravik.priravik.utils.AppUtils
import ir.metrix.sdk.Metrix

class MetrixAnalytics(context: Context) : Analytics {

    override fun logEvent(name: String) = logEventParams(name, null)

    override fun logEventParam(name: String, paramName: String, value: String?) {
        logEventParams(name, mapOf(Pair(paramName, value ?: "")))
    }

    override fun logEventParams(name: String, params: Map<String, String>?) {
        if (AppUtils.isMaximStoreFlavor() && shouldSendMetrix(name, params)) {

            val eventNames = getMetrixEventNames(name)
            for (eventName in eventNames) {
                if (eventName.isNotEmpty()) {
                    try {
                        Metrix.getInstance().newEvent(eventName)
                    } catch (ignored: Throwable) {

                    }
                }
            }

        }
    }

    @SuppressLint("DefaultLocale")
    private fun getMetrixEventNames(name: String): List<String> {
        // The labelled do-while(false) gives a single exit: an unlisted name breaks out to the
        // empty list, and an unmatched API key falls through to it.
        empty@ do {

            // Both the key and the literals are lower-cased, so the API key match ignores case.
            when(AppConfig.getInstance().apiKey.toLowerCase()) {
                "maximCafe".toLowerCase(), "maximMyket".toLowerCase() -> {
                    // Each listed name returns fixed tokens; sLoginReady maps to two tokens and so
                    // produces two Metrix events.
                    when(name) {
                        "sLoginReady" -> return listOf("innvd", "otmnl")
                        "bOrder" -> return listOf("sryyd")
                        "sOrderCancel" -> return listOf("xpryh")
                        else -> break@empty
                    }
                }
                "maximFa".toLowerCase() -> {
                    when(name) {
                        "sLoginReady" -> return listOf("djtss")
                        "bOrder" -> return listOf("sjbpy")
                        "sOrderCancel" -> return listOf("qukat")
                        else -> break@empty
                    }
                }
            }

        } while (false)

        return emptyList()
    }

    private fun shouldSendMetrix(name: String, params: Map<String, String>?): Boolean {
        // sOrderCancel is sent unless its id parameter equals "100"; a null map or a missing id
        // still sends it.
        return when(name) {
            "sLoginReady" -> true
            "bOrder" -> true
            "sOrderCancel" -> params?.get("id") != "100"
            else -> false
        }
    }

}
