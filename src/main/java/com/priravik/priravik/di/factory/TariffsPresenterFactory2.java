/*
 * Dagger provider for the TariffsPanelPresenter. get() resolves a TariffsInteractor, DebugStore,
 * PriravikApi and TariffsPanelView from four stored providers. It passes them, with the module, to
 * the static provideTariffsPresenter, which delegates to createTariffsPresenter and refuses a null
 * result.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.api.PriravikApi;
import com.priravik.priravik.cache.memory.DebugStore;
import com.priravik.priravik.feature.tariffs.list.TariffsPanelView;
import com.priravik.priravik.feature.tariffs.list.TariffsPanelPresenter;
import com.priravik.priravik.interactor.TariffsInteractor;

import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Creates a TariffsPanelPresenter through TariffsModule2.createTariffsPresenter. The TariffsPanelView comes
 * from a provider, and in this module that is TariffsConfigFactory, which also draws on the
 * module's view.
 */
public final class TariffsPresenterFactory2 implements Provider<TariffsPanelPresenter> {
    private final TariffsModule2 module;

    private final Provider<TariffsInteractor> tariffsInteractorProvider;

    private final Provider<DebugStore> debugStoreProvider;

    private final Provider<PriravikApi> apiProvider;

    /**
     * Supplies the view handed to the presenter; get() reads it after the other three
     * dependencies, so the view is fetched last.
     */
    private final Provider<TariffsPanelView> viewProvider;

    public TariffsPresenterFactory2(TariffsModule2 module, Provider<TariffsInteractor> tariffsInteractorProvider, Provider<DebugStore> debugStoreProvider, Provider<PriravikApi> apiProvider, Provider<TariffsPanelView> viewProvider) {
        this.module = module;
        this.tariffsInteractorProvider = tariffsInteractorProvider;
        this.debugStoreProvider = debugStoreProvider;
        this.apiProvider = apiProvider;
        this.viewProvider = viewProvider;
    }

    public static TariffsPresenterFactory2 create(TariffsModule2 module, Provider<TariffsInteractor> tariffsInteractorProvider, Provider<DebugStore> debugStoreProvider, Provider<PriravikApi> apiProvider, Provider<TariffsPanelView> viewProvider) {
        return new TariffsPresenterFactory2(module, tariffsInteractorProvider, debugStoreProvider, apiProvider, viewProvider);
    }

    /**
     * The four values reach createTariffsPresenter unchanged and in this order; a null presenter
     * makes checkNotNull throw a NullPointerException with this message instead of being injected.
     */
    public static TariffsPanelPresenter provideTariffsPresenter(TariffsModule2 instance, TariffsInteractor interactor, DebugStore debugStore, PriravikApi api, TariffsPanelView view) {
        return Preconditions.checkNotNull(instance.createTariffsPresenter(interactor, debugStore, api, view), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public TariffsPanelPresenter get() {
        // Each call fetches all four dependencies again and builds a presenter from them; a
        // provider that throws stops the later ones, including the view, from being asked.
        return provideTariffsPresenter(module, tariffsInteractorProvider.get(), debugStoreProvider.get(), apiProvider.get(), viewProvider.get());
    }
}
