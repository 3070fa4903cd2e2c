/*
 * Reports the app's install referrer once. refreshSession runs on the IO dispatcher and does
 * nothing when AppRuntime's install-referrer flag is already set. Otherwise it may pass the
 * referrer to the Metrix receiver, sends it to the server with the advertising id and AppsFlyer
 * uid, and then sets the flag. isSessionActive reads that same flag.
 */
package com.priravik.priravik.interactor

import android.content.Context
import android.content.Intent
import com.priravik.priravik.api.PriravikApi
import com.priravik.priravik.utils.AppRuntime
import com.priravik.priravik.utils.AppUtils
import ir.metrix.sdk.MetrixReferrerReceiver
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AnalyticsInteractorImpl(
    private val serverApi: PriravikApi
) : SessionRefresher {

    override fun isSessionActive(): Boolean {
        return AppRuntime.isInstallReferrer()
    }

    override suspend fun refreshSession(
        context: Context,
        referrer: String,
        googlePlayInstantParam: Int,
        referrerClickTimestampSeconds: Long,
        installBeginTimestampSeconds: Long
    ) = withContext(Dispatchers.IO) {
        if (!isSessionActive()) {
            // runCatching swallows any failure in the Metrix step, so the server report is still
            // sent.
            runCatching {
                // Forwards the install referrer to the Metrix SDK
                if (AppUtils.isMaximStoreFlavor()) {
                    MetrixReferrerReceiver().onReceive(context, Intent().apply {
                        putExtra("referrer", referrer)
                    })
                }
            }
            serverApi.sendInstallReferrer(
                referrer,
                referrerClickTimestampSeconds,
                installBeginTimestampSeconds,
                googlePlayInstantParam,
                AppRuntime.getAdvertisingId(),
                AppRuntime.getAppsFlyerUid()
            )
            // The flag is set only after sendInstallReferrer returns. If that call throws, the
            // flag stays false and the next call tries again.
            AppRuntime.setInstallReferrer(true)
        }
    }
}
