package com.priravik.priravik.di.factory;

import com.priravik.priravik.interactor.AddressesInteractor;
import com.priravik.priravik.interactor.AppSettingsInteractor;
import com.priravik.priravik.interactor.AuthInteractor;
import com.priravik.priravik.interactor.CityInteractor;
import com.priravik.priravik.interactor.TariffsInteractor;
import com.priravik.priravik.feature.address_search.AddressSearchListener;
import com.priravik.priravik.feature.address_search.AddressSearchPresenter;

/**
 * Builds AddressSearchPresenter from six inputs. The field names do not match their types:
 * requestProvider holds AuthInteractor, tariffProvider TariffsInteractor, settingsProvider
 * AddressesInteractor, cityProvider AppSettingsInteractor, historyProvider CityInteractor, and
 * viewProvider AddressSearchListener.
 */
public final class AddressSearchPresenterFactory implements l.a.a {
  private final AddressSearchModule module;

  private final l.a.a<AuthInteractor> requestProvider;

  private final l.a.a<TariffsInteractor> tariffProvider;

  private final l.a.a<AddressesInteractor> settingsProvider;

  private final l.a.a<AppSettingsInteractor> cityProvider;

  private final l.a.a<CityInteractor> historyProvider;

  private final l.a.a<AddressSearchListener> viewProvider;

  public AddressSearchPresenterFactory(AddressSearchModule module,
      l.a.a<AuthInteractor> requestProvider, l.a.a<TariffsInteractor> tariffProvider,
      l.a.a<AddressesInteractor> settingsProvider, l.a.a<AppSettingsInteractor> cityProvider,
      l.a.a<CityInteractor> historyProvider, l.a.a<AddressSearchListener> viewProvider) {
    this.module = module;
    this.requestProvider = requestProvider;
    this.tariffProvider = tariffProvider;
    this.settingsProvider = settingsProvider;
    this.cityProvider = cityProvider;
    this.historyProvider = historyProvider;
    this.viewProvider = viewProvider;
  }

  public static AddressSearchPresenterFactory create(AddressSearchModule module,
      l.a.a<AuthInteractor> requestProvider, l.a.a<TariffsInteractor> tariffProvider,
      l.a.a<AddressesInteractor> settingsProvider, l.a.a<AppSettingsInteractor> cityProvider,
      l.a.a<CityInteractor> historyProvider, l.a.a<AddressSearchListener> viewProvider) {
    return new AddressSearchPresenterFactory(module, requestProvider, tariffProvider, settingsProvider, cityProvider, historyProvider, viewProvider);
  }

  /**
   * The arguments pass to createPresenter in the order request, tariff, settings, city, history,
   * view. The parameter named city is an AppSettingsInteractor and history is a CityInteractor, so
   * go by type when changing them.
   */
  public static AddressSearchPresenter provideAddressSearch(AddressSearchModule instance,
      AuthInteractor request, TariffsInteractor tariff, AddressesInteractor settings,
      AppSettingsInteractor city, CityInteractor history, AddressSearchListener view) {
    return k.a.b.c(instance.createPresenter(request, tariff, settings, city, history, view), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public AddressSearchPresenter get() {
    return provideAddressSearch(module, requestProvider.get(), tariffProvider.get(), settingsProvider.get(), cityProvider.get(), historyProvider.get(), viewProvider.get());
  }
}
