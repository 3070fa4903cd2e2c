/*
 * Sets two fields of an existing SplashScreen: a SplashPresenter fills splashAnimation and a
 * DialogHelper fills splashNavigator, each through its own setter.
 */
package com.priravik.priravik.feature.splash;

import com.priravik.priravik.analytics.DialogHelper;

public final class SplashScreenInjector {
    public static void setSplashAnimation(SplashScreen instance, SplashPresenter splashAnimation) {
        instance.splashAnimation = splashAnimation;
    }

    public static void setSplashNavigator(SplashScreen instance, DialogHelper splashNavigator) {
        instance.splashNavigator = splashNavigator;
    }
}
