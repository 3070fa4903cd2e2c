/*
 * Sends a whitelisted subset of events to the AppsFlyer SDK, and only when AppUtils.isKnownBrand()
 * holds. USER_INFO is not tracked as an event. Its params become additional data and a customer
 * user id. Other events are tracked with only their revenue and currency params, renamed to
 * AppsFlyer keys. Every log method funnels into logEventParams.
 */
package com.priravik.priravik.analytics2

import android.content.Context
import com.appsflyer.AppsFlyerLib
import com.priravik.priravik.utils.AppUtils
import java.util.HashMap
import java.util.UUID
import ru.priravik.tools.DeviceInfo

class AppsFlyerAnalytics(context: Context) : Analytics {
    private lateinit var context: Context
    private var appsFlyer: AppsFlyerLib? = null

    /**
     * sOrderCancel is tracked unless its "id" param equals "100". With null params the comparison
     * is "100" != null, so it is tracked.
     */
    private fun isTrackable(event: String, params: Map<String, String>?): Boolean {
        return when (event) {
            "bDeliveryOrder",
            "bOrder",
            "session_start_custom",
            "USER_INFO",
            "bOrderMassage",
            "sLoginReady",
            "first_open_custom" -> true
            "sOrderCancel" -> "100" != params?.get("id")
            else -> false
        }
    }

    /**
     * If getInstance throws, appsFlyer stays null and every later SDK call becomes a no-op through
     * the safe calls. The context is stored only in this branch, the same condition logEventParams
     * checks before using it.
     */
    init {
        if (AppUtils.isKnownBrand()) {
            appsFlyer = try {
                AppsFlyerLib.getInstance()
            } catch (ignored: Throwable) {
                null
            }

            this.context = context
        }
    }

    override fun logEvent(event: String) {
        logEventParams(event, null)
    }

    override fun logEventParam(event: String, paramName: String, value: String?) {
        logEventParams(event, mapOf(Pair(paramName, value ?: "")))
    }

    override fun logEventParams(event: String, params: Map<String, String>?) {
        if (AppUtils.isKnownBrand() && isTrackable(event, params)) {
            if (params != null) {
                if ("USER_INFO" == event) {
                    appsFlyer?.setAdditionalData(HashMap(params))
                    // The customer user id is the non-empty "user" param. Failing that, it is the
                    // device id, or a fresh random UUID when that is null or empty, so each such
                    // call may set a different id.
                    params["user"]?.takeIf {
                        it.isNotEmpty()
                    }?.let {
                        appsFlyer?.setCustomerUserId(it)
                    } ?: run {
                        appsFlyer?.setCustomerUserId(
                            DeviceInfo.getDeviceId(context).takeIf {
                                !it.isNullOrEmpty()
                            } ?: UUID.randomUUID().toString()
                        )
                    }
                } else {
                    // Only REVENUE and CURRENCY survive, and empty values are skipped. REVENUE
                    // "12.7" parses to 12.7 and truncates to 12. A non-numeric value throws
                    // NumberFormatException out of this method.
                    val eventValues = HashMap<String, Any>()
                    params.forEach { (key, value) ->
                        if (value.isNotEmpty()) {
                            when (key) {
                                "REVENUE" -> {
                                    eventValues["af_revenue"] = value.toDouble().toInt()
                                }

                                "CURRENCY" -> {
                                    eventValues["af_currency"] = value
                                }
                            }
                        }
                    }

                    appsFlyer?.trackEvent(context, event, eventValues)
                }
            } else {
                // Whitelisted events logged without params are still tracked, with an empty value
                // map.
                appsFlyer?.trackEvent(context, event, HashMap<String, Any>())
            }
        }
    }
}
