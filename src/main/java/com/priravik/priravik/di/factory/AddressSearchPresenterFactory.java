/*
 * Builds an AddressSearchPresenter by pulling six collaborators from their providers and passing
 * them, with the module, to AddressSearchModule.createPresenter. get() is the only path that
 * touches the providers. The static provideAddressSearch takes ready instances and adds the
 * non-null check. Nothing is cached, so each get() asks every provider again and may create a new
 * presenter.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.feature.address_search.AddressSearchListener;
import com.priravik.priravik.feature.address_search.AddressSearchPresenter;
import com.priravik.priravik.interactor.AddressesInteractor;
import com.priravik.priravik.interactor.AppSettingsInteractor;
import com.priravik.priravik.interactor.AuthInteractor;
import com.priravik.priravik.interactor.CityInteractor;
import com.priravik.priravik.interactor.TariffsInteractor;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class AddressSearchPresenterFactory implements Provider {
  private final AddressSearchModule module;

  /**
   * Field names do not follow their types. requestProvider yields AuthInteractor, settingsProvider
   * AddressesInteractor, cityProvider AppSettingsInteractor and historyProvider CityInteractor.
   * Only tariffProvider and viewProvider line up with what they supply.
   */
  private final Provider<AuthInteractor> requestProvider;

  private final Provider<TariffsInteractor> tariffProvider;

  private final Provider<AddressesInteractor> settingsProvider;

  private final Provider<AppSettingsInteractor> cityProvider;

  private final Provider<CityInteractor> historyProvider;

  private final Provider<AddressSearchListener> viewProvider;

  public AddressSearchPresenterFactory(AddressSearchModule module,
      Provider<AuthInteractor> requestProvider, Provider<TariffsInteractor> tariffProvider,
      Provider<AddressesInteractor> settingsProvider, Provider<AppSettingsInteractor> cityProvider,
      Provider<CityInteractor> historyProvider, Provider<AddressSearchListener> viewProvider) {
    this.module = module;
    this.requestProvider = requestProvider;
    this.tariffProvider = tariffProvider;
    this.settingsProvider = settingsProvider;
    this.cityProvider = cityProvider;
    this.historyProvider = historyProvider;
    this.viewProvider = viewProvider;
  }

  public static AddressSearchPresenterFactory create(AddressSearchModule module,
      Provider<AuthInteractor> requestProvider, Provider<TariffsInteractor> tariffProvider,
      Provider<AddressesInteractor> settingsProvider, Provider<AppSettingsInteractor> cityProvider,
      Provider<CityInteractor> historyProvider, Provider<AddressSearchListener> viewProvider) {
    // create only forwards to the constructor. Neither checks for null providers, so a missing one
    // surfaces as a NullPointerException inside get().
    return new AddressSearchPresenterFactory(module, requestProvider, tariffProvider, settingsProvider, cityProvider, historyProvider, viewProvider);
  }

  public static AddressSearchPresenter provideAddressSearch(AddressSearchModule instance,
      AuthInteractor request, TariffsInteractor tariff, AddressesInteractor settings,
      AppSettingsInteractor city, CityInteractor history, AddressSearchListener view) {
    // The six arguments go to createPresenter in declaration order. A null presenter makes
    // checkNotNull throw NullPointerException with this message instead of returning.
    return Preconditions.checkNotNull(instance.createPresenter(request, tariff, settings, city, history, view), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public AddressSearchPresenter get() {
    // Java evaluates these provider calls left to right, so the AuthInteractor is obtained first
    // and the listener last. If a provider throws, the ones after it are never called.
    return provideAddressSearch(module, requestProvider.get(), tariffProvider.get(), settingsProvider.get(), cityProvider.get(), historyProvider.get(), viewProvider.get());
  }
}
