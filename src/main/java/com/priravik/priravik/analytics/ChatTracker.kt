/*
 * Declares the two chat callbacks that ChatTrackerImpl turns into analytics events.
 */
package com.priravik.priravik.analytics

interface ChatTracker {
    fun onChatsOpened()
    fun onChatSent()
}
