/*
 * Sends each failed request as one sFailedRequest event. It carries st_net "1" or "0" for network
 * state, the error text, the value from DeviceInfo.getMNC, the action as method and the top
 * activity's simple name, all read from the context passed in with each call.
 */
package com.priravik.priravik.analytics

import android.content.Context
import com.priravik.priravik.analytics2.Analytics
import com.priravik.priravik.analytics2.EventParams
import com.priravik.priravik.utils.AppUtils
import ru.priravik.tools.DeviceInfo

class FailedRequestReporter(context: Context, private val analytics: Analytics) : FailedRequestListener {

    override fun reportFailedRequest(context: Context, action: String, netOk: Boolean, error: Throwable) {
        analytics.logEventParams(
            "sFailedRequest", EventParams.withParams(HashMap(),
            Pair("st_net", if (netOk) "1" else "0"),
            Pair("error", error.toString()),
            Pair("mnc", DeviceInfo.getMNC(context).toString()),
            Pair("method", action),
            Pair("screen", AppUtils.getTopActivitySimpleName(context)))
        );
    }
}
