package com.priravik.priravik;

import com.priravik.priravik.analytics.AppSessionCallback;
import com.priravik.priravik.utils.NotificationCenter;

import ru.priravik.tools.remoteconfig.RemoteConfigManager;

/**
 * Each setter writes straight into one PriravikApplication field. Go by the body, not the method
 * name, to see which field.
 */
public final class ApplicationInjector {
    public static void setComponent(PriravikApplication priravikApplication, AppSessionCallback appSessionCallback) {
        priravikApplication.commonAnalytics = appSessionCallback;
    }

    public static void setSessionStore(PriravikApplication priravikApplication, NotificationCenter notificationCenter) {
        priravikApplication.notificationCenter = notificationCenter;
    }

    public static void setRemoteConfig(PriravikApplication priravikApplication, RemoteConfigManager remoteConfigManager) {
        priravikApplication.remoteConfigManager = remoteConfigManager;
    }
}
