/*
 * Two static setters store a MainPresenter in a MainActivityV2's mainPresenter field and a
 * RideEvents in its mainActivityAnalytics field; each call just overwrites its field.
 */
package com.priravik.priravik.feature.main;

import com.priravik.priravik.analytics.RideEvents;

public final class MainActivityV2Injector {

    public static void injectNavigator(MainActivityV2 navigator, MainPresenter viewModel) {
        navigator.mainPresenter = viewModel;
    }

    public static void injectUserRepository(MainActivityV2 userRepository, RideEvents mainActivityAnalytics) {
        userRepository.mainActivityAnalytics = mainActivityAnalytics;
    }

}
