/*
 * Sets ChatActivity's chatAnalytics and chatPresenter fields directly; the two setters are
 * independent, so either may be called alone or repeated.
 */
package com.priravik.priravik.feature.chat;

import com.priravik.priravik.analytics.ChatTracker;

public final class ChatActivityInjector {
    public static void setChatHelper(ChatActivity instance, ChatTracker chatAnalytics) {
        instance.chatAnalytics = chatAnalytics;
    }

    public static void setChatAdapter(ChatActivity instance, ChatPresenter chatAdapter) {
        instance.chatPresenter = chatAdapter;
    }
}
