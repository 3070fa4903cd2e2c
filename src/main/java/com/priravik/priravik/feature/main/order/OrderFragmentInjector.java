/*
 * Two static setters fill an OrderFragment: an OrderScreenCallback goes into
 * orderFragmentAnalytics and an OrderView into orderPresenter, each by one plain assignment.
 */
package com.priravik.priravik.feature.main.order;

import com.priravik.priravik.analytics.OrderScreenCallback;

public final class OrderFragmentInjector {

    public static void injectOrderRepository(OrderFragment orderRepository, OrderScreenCallback orderFragmentAnalytics) {
        orderRepository.orderFragmentAnalytics = orderFragmentAnalytics;
    }

    public static void injectOrderPresenter(OrderFragment orderPresenter, OrderView orderView) {
        orderPresenter.orderPresenter = orderView;
    }
}
