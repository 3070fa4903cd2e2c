/*
 * Implements ScreenEvents by turning each callback into one analytics event, usually keyed by the
 * screen name. Events with several fields are built as ordered LinkedHashMaps through
 * EventParams.withParams. The two Context callbacks do not log through Analytics; each makes a
 * call behind a flavor check inside runCatching.
 */
package com.priravik.priravik.analytics

import android.content.Context
import com.priravik.priravik.analytics2.Analytics
import com.priravik.priravik.analytics2.EventParams
import com.priravik.priravik.model.Template
import com.priravik.priravik.model.ride.Status2
import com.priravik.priravik.utils.AppUtils

class ScreenTracker(private val analytics: Analytics) : ScreenEvents {

    override fun onOperatorScreen(screen: String) {
        analytics.logEventParam("bOperator", "p", screen)
    }

    override fun onPermissionResult(permissions: Array<out String>, grantResults: IntArray, screen: String) {
        // First permission only: a grant result of 0 is "yes", and an empty permissions array
        // gives type "?".
        analytics.logEventParams("bPermission", EventParams.withParams(
            LinkedHashMap(),
            Pair("type", permissions.firstOrNull() ?: "?"),
            Pair("button", if (grantResults.firstOrNull() == 0) "yes" else "no"),
            Pair("name", screen)
        ))
    }

    override fun onPayScreen(screen: String) {
        analytics.logEventParam("bPay", "screen", screen)
    }

    override fun onTariffDetails(status: Status2?, screen: String) {
        // Only the first tariff id is sent. A null status, a null list or an empty list all give a
        // null idTariff.
        val tariffId = status?.tariffList?.firstOrNull()?.toString()
        // onOrderTariff sends the same bTariff event with the same keys, taking the tariff from a
        // Template instead.
        analytics.logEventParams("bTariff", EventParams.withParams(
            LinkedHashMap(), Pair("screen", screen), Pair("idTariff", tariffId)
        ))
    }

    override fun initTracking(context: Context) {
        // Runs only when AppUtils.isMaximFlavor() is true; any exception is swallowed so
        // tracking setup cannot crash the caller.
        runCatching {
            if (AppUtils.isMaximFlavor()) {
                j.a.a.a.k(context)
            }
        }
    }

    override fun onNetRestored(screen: String) {
        // The key "p" carries the screen name for the operator and network events, while bPay,
        // bTime and bTariff use "screen".
        analytics.logEventParam("sNetRestored", "p", screen)
    }

    override fun onUniversalDialogue(id: String?, messageType: String?, type: Int?) {
        // type is turned into a string only when present; a null id, messageType or type is passed
        // on as null.
        analytics.logEventParams("bUniversalDialogue", EventParams.withParams(
            LinkedHashMap(),
            Pair("id", id),
            Pair("message_type", messageType),
            Pair("type", type?.toString())
        ))
    }

    override fun onRetryNet(screen: String) {
        analytics.logEventParam("bRetryNet", "p", screen)
    }

    override fun onNoNetTap(screen: String) {
        analytics.logEventParam("wNoNetTap", "p", screen)
    }

    override fun onChatCome() {
        analytics.logEvent("sChatCome")
    }

    override fun onNoNet(screen: String) {
        analytics.logEventParam("wNoNet", "p", screen)
    }

    override fun onWaitUniversalDialogue(id: String?, messageType: String?) {
        analytics.logEventParams("wUniversalDialogue", EventParams.withParams(
            LinkedHashMap(), Pair("id", id), Pair("message_type", messageType)
        ))
    }

    override fun onNoNetClose(screen: String) {
        analytics.logEventParam("wNoNetClose", "p", screen)
    }

    override fun onOrderTariff(template: Template?, screen: String) {
        // Takes the template's first tariff, which is null when the template or its tariffs are
        // missing or empty.
        val tariffId = template?.getTariffs()?.firstOrNull()?.toString()
        analytics.logEventParams("bTariff", EventParams.withParams(
            LinkedHashMap(), Pair("screen", screen), Pair("idTariff", tariffId)
        ))
    }

    override fun onTimeScreen(screen: String) {
        analytics.logEventParam("bTime", "screen", screen)
    }

    override fun onNetworkCheckDone(context: Context) {
        // Same flavor guard and exception swallowing as initTracking.
        runCatching {
            if (AppUtils.isMaximFlavor()) {
                j.a.a.a.i(context)
            }
        }
    }
}
