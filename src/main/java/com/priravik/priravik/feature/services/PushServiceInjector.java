/*
 * Fills four fields of an existing PushService, one per static setter, with no checks and no
 * ordering needed between the calls.
 */
package com.priravik.priravik.feature.services;

import com.priravik.priravik.cache.PictureViewController;
import com.priravik.priravik.interactor.AppSettingsInteractor;
import com.priravik.priravik.interactor.AuthInteractor;
import com.priravik.priravik.utils.NotificationCenter;

public final class PushServiceInjector {
    public static void setPushClient(PushService instance, AuthInteractor pushClient) {
        instance.pushClient = pushClient;
    }

    /**
     * The NotificationCenter is kept in pushStorage, a field named like the parameter rather than
     * like its type.
     */
    public static void setPushStorage(PushService instance, NotificationCenter pushStorage) {
        instance.pushStorage = pushStorage;
    }

    public static void setPushConfig(PushService instance, AppSettingsInteractor pushConfig) {
        instance.pushConfig = pushConfig;
    }

    /**
     * A PictureViewController is what pushPreferences holds.
     */
    public static void setPushPreferences(PushService instance, PictureViewController pushPreferences) {
        instance.pushPreferences = pushPreferences;
    }
}
