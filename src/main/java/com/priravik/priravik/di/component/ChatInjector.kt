package com.priravik.priravik.di.component

import com.priravik.priravik.feature.chat.ChatActivity

/**
 * Injects dependencies into the chat screen.
 */
interface ChatInjector {
    fun inject(chatActivity: ChatActivity)
}
