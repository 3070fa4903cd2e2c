/*
 * Runs Runnables on the main thread through one shared Handler on the main Looper, which is built
 * on first use by either method; postDelayed waits at least delayMillis.
 */
package ru.priravik.tools

import android.os.Handler
import android.os.Looper

/**
 * Posts work to the main thread.
 */
object HandlerExtension {

    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    @JvmStatic
    fun post(runnable: Runnable) {
        mainHandler.post(runnable)
    }

    @JvmStatic
    fun postDelayed(runnable: Runnable, delayMillis: Long) {
        mainHandler.postDelayed(runnable, delayMillis)
    }
}
