package com.priravik.priravik.feature.payments.account.replenish;

import com.priravik.priravik.analytics.ScreenOpenListener;

/**
 * Fills ReplenishAccountFragment's analytics and presenter fields.
 */
public final class PaymentSummaryInjector {

    /**
     * A ScreenOpenListener goes into the analytics field.
     */
    public static void injectSummaryRepository(ReplenishAccountFragment summaryRepository, ScreenOpenListener analytics) {
        summaryRepository.analytics = analytics;
    }

    public static void injectSummaryPresenter(ReplenishAccountFragment presenter, ReplenishAccountPresenter viewModel) {
        presenter.presenter = viewModel;
    }

}
