/*
 * Gives DebugActivity four dependencies, a DebugPreferencesProvider, HostManager, LocalDataSource
 * and WebSocketService, each through its own static setter that writes the matching field.
 */
package com.priravik.priravik.feature.debug;

import com.priravik.priravik.api.WebSocketService;
import com.priravik.priravik.api.hosts.HostManager;
import com.priravik.priravik.repository.LocalDataSource;

public final class DebugActivityInjector {
    /**
     * Stored as debugManagerWrapper; DebugTargetInjector writes the same type into
     * DebugAccountDialog.
     */
    public static void setDebugPreferencesProvider(DebugActivity instance, DebugPreferencesProvider debugManagerWrapper) {
        instance.debugManagerWrapper = debugManagerWrapper;
    }

    public static void setHostManager(DebugActivity instance, HostManager hostManager) {
        instance.hostManager = hostManager;
    }

    public static void setLocalDataSource(DebugActivity instance, LocalDataSource localDataSource) {
        instance.localDataSource = localDataSource;
    }

    /**
     * Null is stored as given, since nothing here checks the argument.
     */
    public static void setWebSocketService(DebugActivity instance, WebSocketService webSocketService) {
        instance.webSocketService = webSocketService;
    }
}
