package com.priravik.priravik.view

import android.content.Context

/**
 * Contract for fetching a token asynchronously, reported through a callback with an optional
 * status and message.
 */
interface TokenRequester {
    fun requestToken(context: Context, refresh: Boolean, sendToken: (String?, status: String?, message: String?) -> Unit)
}
