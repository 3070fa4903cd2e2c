/*
 * Three static setters fill a MenuFragment's menuPresenter, menuAnalytics and remoteConfigManager
 * fields, one assignment each.
 */
package com.priravik.priravik.feature.main.menu;

import com.priravik.priravik.analytics.CallMenuTracker;

import ru.priravik.tools.remoteconfig.RemoteConfigManager;

public final class MenuFragmentInjector {

    /**
     * The menuPresenter field receives a MenuModel.
     */
    public static void injectMenuPresenter(MenuFragment presenter, MenuModel viewModel) {
        presenter.menuPresenter = viewModel;
    }

    public static void injectProfileRepository(MenuFragment profileRepository, CallMenuTracker menuAnalytics) {
        // Stores the CallMenuTracker in menuAnalytics; nothing here checks that it is non-null.
        profileRepository.menuAnalytics = menuAnalytics;
    }

    public static void injectRemoteConfig(MenuFragment remoteConfig, RemoteConfigManager remoteConfigManager) {
        // Stores a reference to the given RemoteConfigManager, so the fragment shares that object
        // with the caller.
        remoteConfig.remoteConfigManager = remoteConfigManager;
    }

}
