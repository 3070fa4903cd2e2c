/*
 * Gives an existing NotificationBroadcastReceiver its NotificationCenter and SavedItemDao by plain
 * field assignment; the two setters are independent and store whatever they receive, null
 * included.
 */
package com.priravik.priravik.feature.receivers;

import com.priravik.priravik.interactor.SavedItemDao;
import com.priravik.priravik.utils.NotificationCenter;

public final class NotificationBroadcastReceiverInjector {
    public static void setNotificationHandler(NotificationBroadcastReceiver instance, NotificationCenter notificationHandler) {
        instance.notificationCenter = notificationHandler;
    }

    public static void setNotificationChannel(NotificationBroadcastReceiver instance, SavedItemDao notificationChannel) {
        instance.pushMessagesInteractor = notificationChannel;
    }
}
