/*
 * Supplies an AuctionInteractor by passing an OfferCache and a PriravikApi, taken from their
 * providers, to the AppModule's provideAuctionInteractor method. The providers are read only when
 * get() runs, and a null from the module ends in a NullPointerException.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.api.PriravikApi;
import com.priravik.priravik.interactor.AuctionInteractor;
import com.priravik.priravik.repository.OfferCache;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class OrderRepositoryFactory2 implements Provider<AuctionInteractor> {
  private final AppModule module;

  private final Provider<OfferCache> cacheProvider;

  private final Provider<PriravikApi> apiProvider;

  public OrderRepositoryFactory2(
      AppModule module, Provider<OfferCache> cacheProvider, Provider<PriravikApi> apiProvider) {
    this.module = module;
    this.cacheProvider = cacheProvider;
    this.apiProvider = apiProvider;
  }

  public static OrderRepositoryFactory2 create(
      AppModule module, Provider<OfferCache> cacheProvider, Provider<PriravikApi> apiProvider) {
    return new OrderRepositoryFactory2(module, cacheProvider, apiProvider);
  }

  /**
   * Direct entry for callers that already have the cache and the api. The cache is passed first,
   * matching the module method.
   */
  public static AuctionInteractor provideOrderRepository(
      AppModule instance, OfferCache cache, PriravikApi api) {
    return Preconditions.checkNotNull(
        instance.provideAuctionInteractor(cache, api),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public AuctionInteractor get() {
    // The cache provider is read before the api provider on each call.
    return provideOrderRepository(module, cacheProvider.get(), apiProvider.get());
  }
}
