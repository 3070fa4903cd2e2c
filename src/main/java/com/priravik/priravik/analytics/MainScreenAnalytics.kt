/*
 * Turns main-screen user actions into named analytics events sent through the injected Analytics,
 * implementing RideEvents. Most methods log a fixed event name. The city-dialog methods go through
 * trackCityChoice and sendCityEvent, which log only for a result of -10 and attach the user's city
 * id and the chosen city id. trackScreen builds a USER_INFO event with device and network fields
 * once per distinct phoneId. trackTabShown and trackTabClicked share a flag: setting it before a
 * click suppresses that click's tap event.
 */
package com.priravik.priravik.analytics

import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager
import android.os.Build
import android.telephony.TelephonyManager
import android.text.TextUtils
import android.util.DisplayMetrics
import com.priravik.base.R
import com.priravik.priravik.analytics2.Analytics
import com.priravik.priravik.analytics2.EventParams
import com.priravik.priravik.model.City
import com.priravik.priravik.model.LinkItem
import com.priravik.priravik.model.User
import com.priravik.priravik.utils.AppRuntime
import com.priravik.priravik.utils.AppUtils
import com.priravik.priravik.utils.LocaleSettings
import com.priravik.priravik.cache.AccountStorage

class MainScreenAnalytics(private val analytics: Analytics) : RideEvents {

    /**
     * Internal selectors passed from the dialog callbacks to trackCityChoice, which maps 0, 1 and
     * any other value to bCityOk, bCityNo and bCityOther.
     */
    private val cityOkCode: Int = 0
    private val cityNoCode: Int = 1
    private val cityOtherCode: Int = 2
    /**
     * Set by trackTabShown and cleared at the end of every trackTabClicked, so it affects only the
     * single next click.
     */
    private var tabChangeInProgress: Boolean = false
    /**
     * Phone id of the last logged USER_INFO event. It starts as null, so a first trackScreen call
     * with a null phoneId logs nothing.
     */
    private var lastPhoneId: Long? = null

    /**
     * Logs nothing unless result is exactly -10; then code picks the event name. For example,
     * trackDialogNeutral passes cityOtherCode (2), which falls into the else branch and sends
     * bCityOther.
     */
    private fun trackCityChoice(user: User?, cityId: Int?, code: Int, result: Int) {
        if (result == -10) {
            val message = when (code) {
                cityOkCode -> "bCityOk"
                cityNoCode -> "bCityNo"
                else -> "bCityOther"
            }
            sendCityEvent(user, cityId, message)
        }
    }

    /**
     * id_city comes from toString on a nullable chain, so a missing user or location sends the
     * text "null". A null bCityId sends an empty string instead.
     */
    private fun sendCityEvent(user: User?, bCityId: Int?, message: String) {
        analytics.logEventParams(
            message,
            EventParams.withParams(LinkedHashMap(),
                "id_city" to user?.location?.cityId.toString()
                , "id_bcity" to (bCityId?.toString() ?: "")))
    }

    override fun trackCitiesOpened() {
        analytics.logEvent("sNoCity")
    }

    override fun trackExit() {
        analytics.logEvent("bMainBack")
    }

    override fun trackProfileOpened() {
        analytics.logEvent("bPhone")
    }

    /**
     * Tags the bBeDriver event with the link's type and the id returned by
     * AppRuntime.getAppsFlyerUid().
     */
    override fun trackLinkClicked(item: LinkItem) {
        val link = item.type
        analytics.logEventParams(
            "bBeDriver",
            EventParams.withParams(
                LinkedHashMap(),
                "type" to link,
                "af" to AppRuntime.getAppsFlyerUid()
            )
        )
    }

    override fun trackDialogPositive(user: User?, cityId: Int?, result: Int) {
        trackCityChoice(user, cityId, cityOkCode, result)
    }

    override fun trackExitConfirmed() {
        analytics.logEvent("wCloseOk")
    }

    override fun trackExitDialogShown() {
        analytics.logEvent("wClose")
    }

    override fun trackScreen(context: Activity, user: User?, phoneId: Long?) {
        // Skips repeats by value, since == on boxed Long compares with equals. Two calls with
        // phoneId 5 log once, and a later call with 7 logs again.
        if (phoneId == lastPhoneId) return
        lastPhoneId = phoneId

        val builder = EventParams
        // LinkedHashMap keeps the parameters in insertion order.
        val hashMap = LinkedHashMap<String, String>()
        builder.withParam(hashMap, "city_id", user?.location?.cityId.toString())
        builder.withParam(hashMap, "id_phone", phoneId.toString())
        val tablet = AppUtils.isTablet(context)
        // Encodes AppUtils.isTablet as "0" when it is null, "2" for a tablet and "1" otherwise.
        builder.withParam(hashMap, "dev", if (tablet == null) "0" else if (tablet) "2" else "1")
        val metrics = DisplayMetrics()
        // From API 17, getRealMetrics reports the full display size including system bars; older
        // releases fall back to getMetrics.
        if (Build.VERSION.SDK_INT >= 17) {
            context.windowManager.defaultDisplay.getRealMetrics(metrics)
        } else {
            context.windowManager.defaultDisplay.getMetrics(metrics)
        }
        builder.withParam(hashMap, "width", metrics.widthPixels.toString())
        builder.withParam(hashMap, "height", metrics.heightPixels.toString())
        builder.withParam(hashMap, "lang", LocaleSettings.getInstance().currentLocale?.languageCode ?: "")
        // Network lookups run inside a catch-all. A failure here drops only the net_type and
        // net_name fields, and the event is still logged below.
        try {
            val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
            if (connectivityManager != null) {
                val activeNetworkInfo = connectivityManager.activeNetworkInfo
                // Reports WIFI only for a connected Wi-Fi network. In every other case, including
                // no connection at all, the phone radio type is reported instead.
                if (activeNetworkInfo != null && activeNetworkInfo.isConnected
                    && activeNetworkInfo.type == ConnectivityManager.TYPE_WIFI
                ) {
                    builder.withParam(hashMap, "net_type", "WIFI")
                } else {
                    val phoneManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
                    if (phoneManager != null) {
                        // Unrecognized phone types are reported as NONE, the same as
                        // PHONE_TYPE_NONE.
                        when (phoneManager.phoneType) {
                            TelephonyManager.PHONE_TYPE_NONE -> builder.withParam(hashMap, "net_type", "NONE")
                            TelephonyManager.PHONE_TYPE_GSM -> builder.withParam(hashMap, "net_type", "GSM")
                            TelephonyManager.PHONE_TYPE_CDMA -> builder.withParam(hashMap, "net_type", "CDMA")
                            TelephonyManager.PHONE_TYPE_SIP -> builder.withParam(hashMap, "net_type", "SIP")
                            else -> builder.withParam(hashMap, "net_type", "NONE")
                        }
                        // net_name is added only when the operator name is non-empty.
                        if (!TextUtils.isEmpty(phoneManager.networkOperatorName))
                            builder.withParam(hashMap, "net_name", phoneManager.networkOperatorName)
                    }
                }
            }
        } catch (ignored: Throwable) {
        }

        builder.withParam(hashMap, "fontSize", AppUtils.getFontScale(context).toString())
        analytics.logEventParams("USER_INFO", hashMap)
    }

    /**
     * method is select_point when isSelectPoint is true and start otherwise. id_city is sent as
     * "null" when the user or location is absent.
     */
    override fun trackCityDetected(user: User?, city: City, isSelectPoint: Boolean) {
        val builder = EventParams
        val hashMap = LinkedHashMap<String, String>()
        builder.withParams(hashMap,
            "id_wcity" to city.cityId.toString(),
            "id_city" to user?.location?.cityId.toString(),
            "method" to if (isSelectPoint) "select_point" else "start"
        )
        analytics.logEventParams("wCity", hashMap)
    }

    override fun trackDialogNeutral(user: User?, cityId: Int?, result: Int) {
        trackCityChoice(user, cityId, cityOtherCode, result)
    }

    /**
     * Logs bCityNo directly, with the same outcome as trackDialogNegative: nothing unless result
     * is -10.
     */
    override fun trackDialogCancel(user: User?, cityId: Int?, result: Int) {
        if (result == -10) {
            sendCityEvent(user, cityId, "bCityNo")
        }
    }

    /**
     * Marks the next trackTabClicked as programmatic, so its "b" tap event is suppressed.
     */
    override fun trackTabShown(status: Int) {
        tabChangeInProgress = true
    }

    /**
     * The "b" event is sent only when trackTabShown did not come first, while the "p" event is
     * always sent. For example, trackTabShown followed by a click on navigation_trips logs only
     * pOrderHistoryTabOpen, and the next click on it logs both. Unlisted ids log nothing but still
     * clear the flag.
     */
    override fun trackTabClicked(itemId: Int) {
        if (!tabChangeInProgress) {
            when (itemId) {
                R.id.navigation_order -> analytics.logEvent("bOrderTabOpen")
                R.id.navigation_trips -> analytics.logEvent("bOrderHistoryTabOpen")
                R.id.navigation_favorites -> analytics.logEvent("bOrderTemplatesTabOpen")
                R.id.navigation_menu -> analytics.logEvent("bMenuTabOpen")
            }
        }
        when (itemId) {
            R.id.navigation_order -> analytics.logEvent("pOrderTabOpen")
            R.id.navigation_trips -> analytics.logEvent("pOrderHistoryTabOpen")
            R.id.navigation_favorites -> analytics.logEvent("pOrderTemplatesTabOpen")
            R.id.navigation_menu -> analytics.logEvent("pMenuTabOpen")
        }
        tabChangeInProgress = false
    }

    override fun trackDialogNegative(user: User?, cityId: Int?, result: Int) {
        trackCityChoice(user, cityId, cityNoCode, result)
    }

    override fun trackMainOpened() {
        analytics.logEvent("pMainScreenOpen")
    }

    override fun trackLogin(screen: String) {
        analytics.logEventParams(
            "bLogin", EventParams.withParam(LinkedHashMap(),
                "source", screen
            )
        )
    }

    /**
     * Ids not listed here log nothing.
     */
    override fun trackMenuItemClicked(itemId: Int) {
        when (itemId) {
            R.id.preferences -> analytics.logEvent("bConf")
            R.id.about -> analytics.logEvent("bInfoApp")
            R.id.feedback -> analytics.logEvent("bSupport")
            R.id.non_cash -> analytics.logEvent("bNonCash")
            R.id.promocode -> analytics.logEvent("bPromoCode")
            R.id.share -> analytics.logEvent("bShareApp")
            R.id.exit -> analytics.logEvent("bExit")
        }
    }
}
