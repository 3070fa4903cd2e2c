/*
 * Declares one hook for reporting a failed request with its network state.
 */
package com.priravik.priravik.analytics

import android.content.Context

interface FailedRequestListener {
    fun reportFailedRequest(context: Context, action: String, netOk: Boolean, error: Throwable)
}
