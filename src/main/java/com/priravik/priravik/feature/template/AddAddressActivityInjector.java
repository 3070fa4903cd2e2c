/*
 * Sets favoritePresenter from a TemplatePresenter and favoritesAnalytics from a TemplateListener
 * on an existing AddAddressActivity; parameter names such as addressViewModel do not match the
 * fields written.
 */
package com.priravik.priravik.feature.template;

import com.priravik.priravik.analytics.TemplateListener;

public final class AddAddressActivityInjector {
    public static void setAddressPresenter(AddAddressActivity instance, TemplatePresenter addressPresenter) {
        instance.favoritePresenter = addressPresenter;
    }

    public static void setAddressViewModel(AddAddressActivity instance, TemplateListener addressViewModel) {
        instance.favoritesAnalytics = addressViewModel;
    }
}
