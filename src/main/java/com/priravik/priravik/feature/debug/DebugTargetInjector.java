/*
 * Writes a DebugPreferencesProvider and a TokenRequester into a DebugAccountDialog, not an
 * activity, through two independent field-assigning setters.
 */
package com.priravik.priravik.feature.debug;

import com.priravik.priravik.view.TokenRequester;

public final class DebugTargetInjector {
    public static void setDebugPreferencesProvider(
            DebugAccountDialog instance, DebugPreferencesProvider debugManagerWrapper) {
        instance.debugManagerWrapper = debugManagerWrapper;
    }

    /**
     * The TokenRequester lands in the pushManager field.
     */
    public static void setTokenRequester(DebugAccountDialog instance, TokenRequester pushManager) {
        instance.pushManager = pushManager;
    }
}
