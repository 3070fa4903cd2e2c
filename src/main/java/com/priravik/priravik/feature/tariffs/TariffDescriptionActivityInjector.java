/*
 * Stores a TariffDetailsListener in the tariffDescriptionPresenter field of an existing
 * TariffDescriptionActivity, overwriting any prior value.
 */
package com.priravik.priravik.feature.tariffs;

public final class TariffDescriptionActivityInjector {
    public static void setTariffDescription(TariffDescriptionActivity instance, TariffDetailsListener tariffDescription) {
        instance.tariffDescriptionPresenter = tariffDescription;
    }
}
