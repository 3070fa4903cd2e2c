/*
 * Provides a SessionStore built by AppModule.provideProfileRepository from a PriravikApi, a
 * UserDataRepository and a DebugStore. get() pulls those three from their providers in that order.
 * It then passes them, with the module, to the static provideSessionStore, which also rejects a
 * null result.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.api.PriravikApi;
import com.priravik.priravik.cache.memory.DebugStore;
import com.priravik.priravik.repository.SessionStore;
import com.priravik.priravik.repository.UserDataRepository;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ProvideSessionStoreFactory implements Provider {
  private final AppModule module;

  private final Provider<PriravikApi> requestProvider;

  /**
   * configProvider supplies the UserDataRepository and storeProvider the DebugStore. These names
   * do not follow the types.
   */
  private final Provider<UserDataRepository> configProvider;

  private final Provider<DebugStore> storeProvider;

  public ProvideSessionStoreFactory(AppModule module, Provider<PriravikApi> requestProvider,
      Provider<UserDataRepository> configProvider, Provider<DebugStore> storeProvider) {
    this.module = module;
    this.requestProvider = requestProvider;
    this.configProvider = configProvider;
    this.storeProvider = storeProvider;
  }

  public static ProvideSessionStoreFactory create(AppModule module, Provider<PriravikApi> requestProvider,
      Provider<UserDataRepository> configProvider, Provider<DebugStore> storeProvider) {
    return new ProvideSessionStoreFactory(module, requestProvider, configProvider, storeProvider);
  }

  public static SessionStore provideSessionStore(AppModule instance, PriravikApi request,
      UserDataRepository config, DebugStore store) {
    // The module method is named for a profile repository while this returns SessionStore, so keep
    // the two paired when renaming. A null result causes a NullPointerException with this message.
    return Preconditions.checkNotNull(instance.provideProfileRepository(request, config, store), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public SessionStore get() {
    // Nothing is cached, so each get() invokes the module method again.
    return provideSessionStore(module, requestProvider.get(), configProvider.get(), storeProvider.get());
  }
}
