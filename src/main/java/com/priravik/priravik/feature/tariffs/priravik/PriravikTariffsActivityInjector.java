package com.priravik.priravik.feature.tariffs.priravik;

import com.priravik.priravik.analytics.TariffEvents;
import com.priravik.priravik.feature.tariffs.TariffsPresenter;

/**
 * Static setters that fill fields of a PriravikTariffsActivity using the shared TariffsPresenter
 * type.
 */
public final class PriravikTariffsActivityInjector {
    /**
     * The TariffEvents ends up in tariffsAnalytics even though the parameter is named priravikAdapter.
     */
    public static void setPriravikAdapter(PriravikTariffsActivity instance, TariffEvents priravikAdapter) {
        instance.tariffsAnalytics = priravikAdapter;
    }

    public static void setPriravikPresenter(PriravikTariffsActivity instance, TariffsPresenter priravikPresenter) {
        instance.tariffsPresenter = priravikPresenter;
    }
}
