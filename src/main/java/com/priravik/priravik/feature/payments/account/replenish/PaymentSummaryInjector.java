/*
 * Two static setters fill a ReplenishAccountFragment's replenishAccountAnalytics and
 * replenishAccountPresenter fields, each by one assignment with no checks.
 */
package com.priravik.priravik.feature.payments.account.replenish;

import com.priravik.priravik.analytics.ScreenOpenListener;

public final class PaymentSummaryInjector {

    /**
     * A ScreenOpenListener goes into the replenishAccountAnalytics field.
     */
    public static void injectSummaryRepository(ReplenishAccountFragment summaryRepository, ScreenOpenListener analytics) {
        summaryRepository.replenishAccountAnalytics = analytics;
    }

    public static void injectSummaryPresenter(ReplenishAccountFragment presenter, ReplenishAccountPresenter viewModel) {
        // The ReplenishAccountPresenter passed here replaces any presenter set before.
        presenter.replenishAccountPresenter = viewModel;
    }

}
