/*
 * Creates a SuspendingLocalStore by passing a DebugStore and a LocalDataSource, resolved in that
 * order on every get(), to AppModule.provideFavoritesRepository. No store is kept between calls. A
 * null result throws NullPointerException.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.cache.memory.DebugStore;
import com.priravik.priravik.repository.LocalDataSource;
import com.priravik.priravik.repository.SuspendingLocalStore;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class StoreFactory implements Provider<SuspendingLocalStore> {
  private final AppModule module;

  /**
   * Supplies the DebugStore that becomes the module's first argument.
   */
  private final Provider<DebugStore> tariffProvider;

  /**
   * Supplies the LocalDataSource, which is passed second.
   */
  private final Provider<LocalDataSource> routeProvider;

  public StoreFactory(AppModule module, Provider<DebugStore> tariffProvider,
      Provider<LocalDataSource> routeProvider) {
    this.module = module;
    this.tariffProvider = tariffProvider;
    this.routeProvider = routeProvider;
  }

  @Override
  public SuspendingLocalStore get() {
    return provideStore(module, tariffProvider.get(), routeProvider.get());
  }

  public static StoreFactory create(AppModule module, Provider<DebugStore> tariffProvider,
      Provider<LocalDataSource> routeProvider) {
    return new StoreFactory(module, tariffProvider, routeProvider);
  }

  public static SuspendingLocalStore provideStore(AppModule instance, DebugStore tariffStore,
      LocalDataSource localDataSource) {
    // The returned store is the type that OrderRepositoryFactory3 consumes, so this factory can
    // feed that one.
    return Preconditions.checkNotNull(instance.provideFavoritesRepository(tariffStore, localDataSource), "Cannot return null from a non-@Nullable @Provides method");
  }
}
