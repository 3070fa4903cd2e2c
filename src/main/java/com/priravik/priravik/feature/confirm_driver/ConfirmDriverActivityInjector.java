/*
 * Assigns ConfirmDriverActivity's analytics field a GoOutCallback and its presenter field a
 * DriverConfirmPresenter; each setter simply overwrites whatever was stored before.
 */
package com.priravik.priravik.feature.confirm_driver;

import com.priravik.priravik.analytics.GoOutCallback;

public final class ConfirmDriverActivityInjector {
    public static void setDriverHelper(ConfirmDriverActivity instance, GoOutCallback analytics) {
        instance.analytics = analytics;
    }

    public static void setDriverAdapter(ConfirmDriverActivity instance, DriverConfirmPresenter adapter) {
        instance.presenter = adapter;
    }
}
