/*
 * Dagger provider whose get() routes the TariffsModule2 through the static provideTariffsConfig,
 * which reads getTariffsView() on every call.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.feature.tariffs.list.TariffsPanelView;

import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Provides the TariffsPanelView held by TariffsModule2, which TariffsPresenterFactory2 passes into the
 * presenter.
 */
public final class TariffsConfigFactory implements Provider<TariffsPanelView> {
    private final TariffsModule2 module;

    public TariffsConfigFactory(TariffsModule2 module) {
        this.module = module;
    }

    public static TariffsConfigFactory create(TariffsModule2 module) {
        return new TariffsConfigFactory(module);
    }

    public static TariffsPanelView provideTariffsConfig(TariffsModule2 instance) {
        // Despite the method name, this returns the module's tariffs view; a null from
        // getTariffsView() is turned into a NullPointerException with this message.
        return Preconditions.checkNotNull(instance.getTariffsView(), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public TariffsPanelView get() {
        return provideTariffsConfig(module);
    }
}
