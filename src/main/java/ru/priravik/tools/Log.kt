/*
 * Each method makes one android.util.Log call at the level its letter names, and `it` logs at info
 * level. @JvmStatic lets Java callers use them as static methods on Log.
 */
package ru.priravik.tools

/**
 * Logging through [android.util.Log]. A null tag falls back to [DEFAULT_TAG]; the `*t` variants
 * (`it`, `wt`, `et`) also name the thread the message was logged from.
 */
object Log {

    private const val DEFAULT_TAG = "Priravik"

    @JvmStatic
    fun d(tag: String?, message: String) {
        android.util.Log.d(tag ?: DEFAULT_TAG, message)
    }

    @JvmStatic
    fun w(tag: String?, message: String) {
        android.util.Log.w(tag ?: DEFAULT_TAG, message)
    }

    @JvmStatic
    fun e(tag: String?, message: String) {
        android.util.Log.e(tag ?: DEFAULT_TAG, message)
    }

    @JvmStatic
    fun it(tag: String?, message: String) {
        android.util.Log.i(tag ?: DEFAULT_TAG, withThread(message))
    }

    @JvmStatic
    fun wt(tag: String?, message: String) {
        android.util.Log.w(tag ?: DEFAULT_TAG, withThread(message))
    }

    @JvmStatic
    fun et(tag: String?, message: String) {
        android.util.Log.e(tag ?: DEFAULT_TAG, withThread(message))
    }

    /**
     * Example: "connected" logged from the main thread becomes "[main] connected", so interleaved
     * output from worker and binder threads can be told apart.
     */
    private fun withThread(message: String): String = "[${Thread.currentThread().name}] $message"
}
