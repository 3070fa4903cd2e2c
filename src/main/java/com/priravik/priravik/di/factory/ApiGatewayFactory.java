/*
 * Adapts an AppModule and a PriravikApi provider to the Provider interface so the SessionRefresher
 * can be requested lazily; the factory keeps no result, so each get call reaches the module again.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.api.PriravikApi;
import com.priravik.priravik.interactor.SessionRefresher;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Factory that turns the PriravikApi into a SessionRefresher through
 * AppModule.provideCardInteractor.
 */
public final class ApiGatewayFactory implements Provider {
  private final AppModule module;

  private final Provider<PriravikApi> apiProvider;

  public ApiGatewayFactory(AppModule module, Provider<PriravikApi> apiProvider) {
    this.module = module;
    this.apiProvider = apiProvider;
  }

  public static ApiGatewayFactory create(AppModule module, Provider<PriravikApi> apiProvider) {
    return new ApiGatewayFactory(module, apiProvider);
  }

  /**
   * A null from provideCardInteractor becomes a NullPointerException carrying the message below
   * rather than a null return.
   */
  public static SessionRefresher proxyProvideApiGateway(AppModule instance, PriravikApi api) {
    return Preconditions.checkNotNull(instance.provideCardInteractor(api), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public SessionRefresher get() {
    return proxyProvideApiGateway(module, apiProvider.get());
  }
}
