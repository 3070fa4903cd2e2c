/*
 * Assigns an AuthInteractor and a NotificationCenter to fields of an existing
 * ScheduledNotificationReceiver; each setter writes exactly one field, so either order works.
 */
package com.priravik.priravik.feature.receivers;

import com.priravik.priravik.interactor.AuthInteractor;
import com.priravik.priravik.utils.NotificationCenter;

public final class ScheduledNotificationReceiverInjector {
    public static void setScheduler(ScheduledNotificationReceiver instance, AuthInteractor scheduler) {
        instance.authInteractor = scheduler;
    }

    public static void setScheduleNotifier(ScheduledNotificationReceiver instance, NotificationCenter scheduleNotifier) {
        instance.notificationCenter = scheduleNotifier;
    }
}
