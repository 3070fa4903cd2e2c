/*
 * Hands AddressSearchActivity its analytics listener and presenter by plain field assignment with
 * no checks, so a later call overwrites an earlier one.
 */
package com.priravik.priravik.feature.address_search;

import com.priravik.priravik.analytics.MainScreenListener;

public final class AddressSearchActivityInjector {
    public static void setSearchHelper(AddressSearchActivity instance,
            MainScreenListener analyticsFunction2) {
        instance.analytics = analyticsFunction2;
    }

    /**
     * Fills the presenter field; the analytics field is set separately by setSearchHelper.
     */
    public static void setSearchAdapter(AddressSearchActivity instance,
            AddressSearchPresenter searchAdapter) {
        instance.presenter = searchAdapter;
    }
}
