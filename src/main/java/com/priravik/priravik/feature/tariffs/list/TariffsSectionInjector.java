package com.priravik.priravik.feature.tariffs.list;

import com.priravik.priravik.analytics.TariffEvents;

/**
 * Static setters that fill the events and item fields of a TariffAdapter.
 */
public final class TariffsSectionInjector {
    public static void setTariffAdapter(TariffAdapter instance, TariffEvents section) {
        instance.events = section;
    }

    public static void setTariffItem(TariffAdapter instance, TariffItem tariffItem) {
        instance.item = tariffItem;
    }
}
