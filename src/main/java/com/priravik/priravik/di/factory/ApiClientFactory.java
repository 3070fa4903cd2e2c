/*
 * Adapts an AppModule and a PriravikApi provider to the Provider interface so the dependency graph
 * can request the AddressesInteractor on demand; nothing is cached, so each get builds through the
 * module again.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.api.PriravikApi;
import com.priravik.priravik.interactor.AddressesInteractor;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Factory that turns the PriravikApi into an AddressesInteractor through
 * AppModule.provideBalanceInteractor.
 */
public final class ApiClientFactory implements Provider {
  private final AppModule module;

  private final Provider<PriravikApi> apiProvider;

  public ApiClientFactory(AppModule module, Provider<PriravikApi> apiProvider) {
    this.module = module;
    this.apiProvider = apiProvider;
  }

  public static ApiClientFactory create(AppModule module, Provider<PriravikApi> apiProvider) {
    return new ApiClientFactory(module, apiProvider);
  }

  /**
   * Throws NullPointerException via Preconditions.checkNotNull if the module method returns null.
   */
  public static AddressesInteractor proxyProvideApiClient(AppModule instance, PriravikApi api) {
    return Preconditions.checkNotNull(instance.provideBalanceInteractor(api), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public AddressesInteractor get() {
    // The api provider is resolved on every call, just before the module method runs.
    return proxyProvideApiClient(module, apiProvider.get());
  }
}
