/*
 * Two static setters put an AdditionalOptionsPresenter into an AdditionalOptionsActivity's
 * presenter field and a WishListener into its analytics field; the calls are independent and can
 * run in any order.
 */
package com.priravik.priravik.feature.options.additional;

import com.priravik.priravik.analytics.WishListener;

public final class AdditionalOptionsActivityInjector {

    public static void injectOptionsPresenter(AdditionalOptionsActivity optionsPresenter, AdditionalOptionsPresenter viewModel) {
        optionsPresenter.presenter = viewModel;
    }

    public static void injectOptionsRepository(AdditionalOptionsActivity optionsRepository, WishListener analytics) {
        optionsRepository.analytics = analytics;
    }

}
