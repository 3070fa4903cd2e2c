/*
 * Supplies a PaymentMethodsInteractor by handing a PriravikApi, a UserDataRepository and a
 * PaymentsLocalStore to the AppModule's providePaymentsInteractor method. The three providers are
 * stored at construction and read only inside get(), once each per call. A null from the module is
 * turned into a NullPointerException, so consumers never receive null.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.api.PriravikApi;
import com.priravik.priravik.interactor.PaymentMethodsInteractor;
import com.priravik.priravik.repository.PaymentsLocalStore;
import com.priravik.priravik.repository.UserDataRepository;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class TariffRepositoryFactory implements Provider<PaymentMethodsInteractor> {
  private final AppModule module;

  private final Provider<PriravikApi> apiProvider;

  private final Provider<UserDataRepository> cacheProvider;

  private final Provider<PaymentsLocalStore> mapperProvider;

  public TariffRepositoryFactory(
      AppModule module,
      Provider<PriravikApi> apiProvider,
      Provider<UserDataRepository> cacheProvider,
      Provider<PaymentsLocalStore> mapperProvider) {
    this.module = module;
    this.apiProvider = apiProvider;
    this.cacheProvider = cacheProvider;
    this.mapperProvider = mapperProvider;
  }

  public static TariffRepositoryFactory create(
      AppModule module,
      Provider<PriravikApi> apiProvider,
      Provider<UserDataRepository> cacheProvider,
      Provider<PaymentsLocalStore> mapperProvider) {
    return new TariffRepositoryFactory(module, apiProvider, cacheProvider, mapperProvider);
  }

  /**
   * Direct entry that takes resolved values in the order api, cache, mapper, which is also the
   * order the module method receives them.
   */
  public static PaymentMethodsInteractor provideTariffRepository(
      AppModule instance, PriravikApi api, UserDataRepository cache,
      PaymentsLocalStore mapper) {
    return Preconditions.checkNotNull(
        instance.providePaymentsInteractor(api, cache, mapper),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public PaymentMethodsInteractor get() {
    // The api is resolved first and the mapper last. A throwing provider skips the later ones and
    // the module call.
    return provideTariffRepository(module, apiProvider.get(), cacheProvider.get(), mapperProvider.get());
  }
}
