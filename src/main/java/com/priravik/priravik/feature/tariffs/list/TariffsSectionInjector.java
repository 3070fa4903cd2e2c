package com.priravik.priravik.feature.tariffs.list;

import com.priravik.priravik.analytics.TariffEvents;

/**
 * Static setters that fill the events and presenter fields of a TariffsListDialog.
 */
public final class TariffsSectionInjector {
    public static void setTariffAdapter(TariffsListDialog instance, TariffEvents section) {
        instance.events = section;
    }

    public static void setTariffItem(TariffsListDialog instance, TariffsPanelPresenter tariffItem) {
        instance.presenter = tariffItem;
    }
}
