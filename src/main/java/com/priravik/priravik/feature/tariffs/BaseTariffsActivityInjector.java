/*
 * Assigns tariffsAnalytics and tariffsPresenter on an existing BaseTariffsActivity, one field per
 * setter.
 */
package com.priravik.priravik.feature.tariffs;

import com.priravik.priravik.analytics.TariffEvents;

public final class BaseTariffsActivityInjector {
    /**
     * Despite the parameter name, the TariffEvents is stored in tariffsAnalytics.
     */
    public static void setTariffsAdapter(BaseTariffsActivity instance, TariffEvents tariffsAdapter) {
        instance.tariffsAnalytics = tariffsAdapter;
    }

    public static void setTariffsPresenter(BaseTariffsActivity instance, TariffsPresenter tariffsPresenter) {
        instance.tariffsPresenter = tariffsPresenter;
    }
}
