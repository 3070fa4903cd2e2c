/*
 * Fills favoritePresenter with a TemplatePresenter and favoritesAnalytics with a TemplateListener
 * on an existing AddOrEditTemplateActivity; the two setters are independent and may run in either
 * order.
 */
package com.priravik.priravik.feature.template;

import com.priravik.priravik.analytics.TemplateListener;

public final class AddOrEditTemplateActivityInjector {
    public static void setTemplatePresenter(AddOrEditTemplateActivity instance, TemplatePresenter templatePresenter) {
        instance.favoritePresenter = templatePresenter;
    }

    public static void setTemplateViewModel(AddOrEditTemplateActivity instance, TemplateListener templateViewModel) {
        instance.favoritesAnalytics = templateViewModel;
    }
}
