package com.priravik.priravik.di.factory;

import com.priravik.priravik.api.PriravikApi;
import com.priravik.priravik.interactor.ReminderDao;
import com.priravik.priravik.feature.voip.VoipManager;

/**
 * Although the class is named after a presenter, it yields a ReminderDao built by
 * AppModule.provideVoIpCallInteractor from a VoipManager and a PriravikApi.
 */
public final class VoipPresenterFactory implements l.a.a {
  private final AppModule module;

  private final l.a.a<VoipManager> voipProvider;

  private final l.a.a<PriravikApi> requestProvider;

  public VoipPresenterFactory(AppModule module, l.a.a<VoipManager> voipProvider,
      l.a.a<PriravikApi> requestProvider) {
    this.module = module;
    this.voipProvider = voipProvider;
    this.requestProvider = requestProvider;
  }

  public static VoipPresenterFactory create(AppModule module,
      l.a.a<VoipManager> voipProvider, l.a.a<PriravikApi> requestProvider) {
    return new VoipPresenterFactory(module, voipProvider, requestProvider);
  }

  /**
   * The arguments must keep the order voip, request, because that is the order
   * provideVoIpCallInteractor takes them in.
   */
  public static ReminderDao provideVoipPresenter(AppModule instance, VoipManager voip,
      PriravikApi request) {
    return k.a.b.c(instance.provideVoIpCallInteractor(voip, request), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public ReminderDao get() {
    return provideVoipPresenter(module, voipProvider.get(), requestProvider.get());
  }
}
