/*
 * Each get() resolves the PriravikApi and then the SuspendingLocalStore from their providers and
 * hands both to AppModule.provideFavoritesInteractor. A null result throws NullPointerException.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.api.PriravikApi;
import com.priravik.priravik.interactor.FavoritesInteractor;
import com.priravik.priravik.repository.SuspendingLocalStore;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Builds the FavoritesInteractor from a PriravikApi and a SuspendingLocalStore, calling the module
 * afresh on every get().
 */
public final class OrderRepositoryFactory3 implements Provider<FavoritesInteractor> {
  private final AppModule module;

  private final Provider<PriravikApi> apiProvider;

  /**
   * StoreFactory has the matching type Provider<SuspendingLocalStore>, so it can fill this slot.
   */
  private final Provider<SuspendingLocalStore> storeProvider;

  public OrderRepositoryFactory3(AppModule module, Provider<PriravikApi> apiProvider,
      Provider<SuspendingLocalStore> storeProvider) {
    this.module = module;
    this.apiProvider = apiProvider;
    this.storeProvider = storeProvider;
  }

  @Override
  public FavoritesInteractor get() {
    return provideOrderRepository(module, apiProvider.get(), storeProvider.get());
  }

  public static OrderRepositoryFactory3 create(AppModule module,
      Provider<PriravikApi> apiProvider, Provider<SuspendingLocalStore> storeProvider) {
    return new OrderRepositoryFactory3(module, apiProvider, storeProvider);
  }

  public static FavoritesInteractor provideOrderRepository(AppModule instance, PriravikApi api,
      SuspendingLocalStore store) {
    // The arguments go api first, then store. A caller that already holds both can call this
    // static method and skip the providers.
    return Preconditions.checkNotNull(instance.provideFavoritesInteractor(api, store), "Cannot return null from a non-@Nullable @Provides method");
  }
}
