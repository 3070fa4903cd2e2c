/*
 * Static helpers that put analytics, payment methods and a SavedItemDao into a BaseActivity's
 * fields by direct assignment, with no checks.
 */
package com.priravik.priravik.feature.core;

import com.priravik.priravik.interactor.PaymentMethodsInteractor;
import com.priravik.priravik.interactor.SavedItemDao;
import com.priravik.priravik.analytics.ScreenEvents;

public final class OrderSetters {

    public static void setOrderInfo(BaseActivity orderAnalytics, ScreenEvents analytics) {
        orderAnalytics.baseActivityAnalytics = analytics;
    }

    public static void setOrderPrice(BaseActivity orderPriceInteractor, PaymentMethodsInteractor payments) {
        orderPriceInteractor.paymentsInteractor = payments;
    }

    /**
     * The SavedItemDao is stored in pushMessagesInteractor.
     */
    public static void setOrderStatus(BaseActivity orderStatusInteractor, SavedItemDao push) {
        orderStatusInteractor.pushMessagesInteractor = push;
    }
}
