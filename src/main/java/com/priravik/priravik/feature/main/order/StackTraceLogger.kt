/*
 * Prints a throwable's stack trace, and does nothing for null.
 */
package com.priravik.priravik.feature.main.order

object StackTraceLogger : (Throwable?) -> Unit {
    override fun invoke(e: Throwable?) {
        e?.printStackTrace()
    }
}
