package com.priravik.priravik.analytics

/**
 * Used for tracking the click on the call menu.
 */
interface CallMenuTracker {
    fun onCallMenuOpened()
}
