/*
 * Supplies an AdditionalOptionsPresenter on demand by collecting seven dependencies from their
 * providers and passing them, together with the view, to the module's
 * provideAdditionalOptionsPresenter method. The constructor and the static create only store the
 * module and the providers; nothing is resolved until get() runs. Each get() call pulls one value
 * from every provider in a fixed order and passes them to the static helper, which rejects a null
 * result. The factory keeps no presenter of its own, so whether callers share one depends on the
 * module and the providers.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.api.PriravikApi;
import com.priravik.priravik.cache.memory.DebugStore;
import com.priravik.priravik.feature.options.additional.AdditionalOptionsPresenter;
import com.priravik.priravik.feature.options.additional.AdditionalOptionsView;
import com.priravik.priravik.interactor.AuthInteractor;
import com.priravik.priravik.interactor.CityInteractor;
import com.priravik.priravik.interactor.OrderInteractor2;
import com.priravik.priravik.interactor.TariffsInteractor;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class AdditionalOptionsFactory implements Provider<AdditionalOptionsPresenter> {
  private final AdditionalOptionsModule module;

  private final Provider<PriravikApi> apiProvider;

  private final Provider<AuthInteractor> stateProvider;

  private final Provider<TariffsInteractor> settingsProvider;

  private final Provider<CityInteractor> userProvider;

  private final Provider<DebugStore> dataProvider;

  private final Provider<OrderInteractor2> prefsProvider;

  private final Provider<AdditionalOptionsView> viewProvider;

  public AdditionalOptionsFactory(
      AdditionalOptionsModule module,
      Provider<PriravikApi> apiProvider,
      Provider<AuthInteractor> stateProvider,
      Provider<TariffsInteractor> settingsProvider,
      Provider<CityInteractor> userProvider,
      Provider<DebugStore> dataProvider,
      Provider<OrderInteractor2> prefsProvider,
      Provider<AdditionalOptionsView> viewProvider) {
    this.module = module;
    this.apiProvider = apiProvider;
    this.stateProvider = stateProvider;
    this.settingsProvider = settingsProvider;
    this.userProvider = userProvider;
    this.dataProvider = dataProvider;
    this.prefsProvider = prefsProvider;
    this.viewProvider = viewProvider;
  }

  /**
   * Static equivalent of the constructor that stores the arguments unchecked, so a null provider
   * fails only later, when get() dereferences it.
   */
  public static AdditionalOptionsFactory create(
      AdditionalOptionsModule module,
      Provider<PriravikApi> apiProvider,
      Provider<AuthInteractor> stateProvider,
      Provider<TariffsInteractor> settingsProvider,
      Provider<CityInteractor> userProvider,
      Provider<DebugStore> dataProvider,
      Provider<OrderInteractor2> prefsProvider,
      Provider<AdditionalOptionsView> viewProvider) {
    return new AdditionalOptionsFactory(module, apiProvider, stateProvider, settingsProvider, userProvider, dataProvider, prefsProvider, viewProvider);
  }

  /**
   * Lets a caller that already holds the dependencies build the presenter without Provider
   * wrappers. The arguments reach the module in the order they arrive. A null from the module
   * becomes a NullPointerException carrying the given message instead of reaching the caller.
   */
  public static AdditionalOptionsPresenter provideAdditionalOptions(
      AdditionalOptionsModule instance, PriravikApi api, AuthInteractor state,
      TariffsInteractor settings, CityInteractor user, DebugStore data,
      OrderInteractor2 prefs, AdditionalOptionsView view) {
    return Preconditions.checkNotNull(
        instance.provideAdditionalOptionsPresenter(api, state, settings, user, data, prefs, view),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public AdditionalOptionsPresenter get() {
    // Providers are read left to right, so api is fetched before state and so on through view. A
    // provider that throws stops the chain before the module is called.
    return provideAdditionalOptions(module, apiProvider.get(), stateProvider.get(), settingsProvider.get(), userProvider.get(), dataProvider.get(), prefsProvider.get(), viewProvider.get());
  }
}
