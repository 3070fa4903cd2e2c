/*
 * Provides a CancelReasonsInteractor by calling AppModule.provideTripsTrackerInteractor with a
 * PriravikApi and a TripRepository, both fetched on each get(). The static method makes that call
 * and applies the non-null check. get() only supplies fresh provider values.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.api.PriravikApi;
import com.priravik.priravik.interactor.CancelReasonsInteractor;
import com.priravik.priravik.interactor.TripRepository;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ProvideCancelReasonsInteractorFactory implements Provider {
  private final AppModule module;

  private final Provider<PriravikApi> requestProvider;

  /**
   * userProvider yields the TripRepository.
   */
  private final Provider<TripRepository> userProvider;

  public ProvideCancelReasonsInteractorFactory(AppModule module, Provider<PriravikApi> requestProvider,
      Provider<TripRepository> userProvider) {
    this.module = module;
    this.requestProvider = requestProvider;
    this.userProvider = userProvider;
  }

  public static ProvideCancelReasonsInteractorFactory create(AppModule module, Provider<PriravikApi> requestProvider,
      Provider<TripRepository> userProvider) {
    return new ProvideCancelReasonsInteractorFactory(module, requestProvider, userProvider);
  }

  public static CancelReasonsInteractor provideCancelReasonsInteractor(AppModule instance, PriravikApi request,
      TripRepository user) {
    // The module method's name differs from this provider's, so keep the two paired when either is
    // renamed. A null result throws NullPointerException with this message.
    return Preconditions.checkNotNull(instance.provideTripsTrackerInteractor(request, user), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public CancelReasonsInteractor get() {
    // Provider values are read in argument order, api first.
    return provideCancelReasonsInteractor(module, requestProvider.get(), userProvider.get());
  }
}
