/*
 * Maps each chat callback to a fixed analytics event with no parameters: opening chats logs
 * "pChatsOpen" and sending one logs "sChatSent".
 */
package com.priravik.priravik.analytics

import com.priravik.priravik.analytics2.Analytics

class ChatTrackerImpl(private val analytics: Analytics) : ChatTracker {

    override fun onChatsOpened() {
        analytics.logEvent("pChatsOpen")
    }

    override fun onChatSent() {
        analytics.logEvent("sChatSent")
    }
}
