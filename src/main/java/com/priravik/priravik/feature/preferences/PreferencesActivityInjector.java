package com.priravik.priravik.feature.preferences;

import com.priravik.priravik.analytics.SettingsListener;

/**
 * Static setter that assigns the preferencesActivityAnalytics field of an already created
 * PreferencesActivity.
 */
public final class PreferencesActivityInjector {
    public static void setSettings(PreferencesActivity instance, SettingsListener settings) {
        instance.preferencesActivityAnalytics = settings;
    }
}
