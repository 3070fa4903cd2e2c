/*
 * Supplies a ReminderDao through AppModule.provideVoIpCallInteractor, taking a VoipManager and a
 * PriravikApi from their providers on each get().
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.api.PriravikApi;
import com.priravik.priravik.feature.voip.VoipManager;
import com.priravik.priravik.interactor.ReminderDao;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Although the class is named after a presenter, it yields a ReminderDao built by
 * AppModule.provideVoIpCallInteractor from a VoipManager and a PriravikApi.
 */
public final class VoipPresenterFactory implements Provider {
  private final AppModule module;

  /**
   * voipProvider comes first in both the constructor and the module call. In the other factories
   * here that take a PriravikApi, the api provider comes first.
   */
  private final Provider<VoipManager> voipProvider;

  private final Provider<PriravikApi> requestProvider;

  public VoipPresenterFactory(AppModule module, Provider<VoipManager> voipProvider,
      Provider<PriravikApi> requestProvider) {
    this.module = module;
    this.voipProvider = voipProvider;
    this.requestProvider = requestProvider;
  }

  public static VoipPresenterFactory create(AppModule module,
      Provider<VoipManager> voipProvider, Provider<PriravikApi> requestProvider) {
    return new VoipPresenterFactory(module, voipProvider, requestProvider);
  }

  public static ReminderDao provideVoipPresenter(AppModule instance, VoipManager voip,
      PriravikApi request) {
    // A null from provideVoIpCallInteractor throws NullPointerException with this message instead
    // of yielding null.
    return Preconditions.checkNotNull(instance.provideVoIpCallInteractor(voip, request), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public ReminderDao get() {
    // The VoipManager is read before the api, matching the parameter order of
    // provideVoipPresenter.
    return provideVoipPresenter(module, voipProvider.get(), requestProvider.get());
  }
}
