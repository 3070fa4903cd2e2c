/*
 * Forwards a click to onSafeClick only if more than debounceMillis have passed on the uptime clock
 * since the last accepted click.
 */
package com.priravik.priravik.click

import android.os.SystemClock
import android.view.View

abstract class ThrottledClickListener(
    private val debounceMillis: Long
) : ClickHandler() {

    private var lastClickTime: Long? = null

    override fun onClick(view: View) {
        val currentTime = SystemClock.uptimeMillis()

        val lastClick = lastClickTime
        // Null means nothing was accepted yet, so the first click always passes; a gap exactly
        // equal to debounceMillis is still dropped.
        if (lastClick != null && currentTime - lastClick <= debounceMillis) {
            return
        }
        lastClickTime = currentTime

        onSafeClick(view)

    }
}
