package com.priravik.priravik.di.factory;

import com.priravik.priravik.api.PriravikApi;
import com.priravik.priravik.interactor.AuthInteractor;
import com.priravik.priravik.feature.premium.PremiumPresenter;
import com.priravik.priravik.feature.premium.PremiumView;

/**
 * Builds PremiumPresenter through PremiumModule.createPresenter from a PriravikApi, an
 * AuthInteractor held as billingProvider, and a PremiumView.
 */
public final class PremiumPresenterFactory implements l.a.a {
  private final PremiumModule module;

  private final l.a.a<PriravikApi> requestProvider;

  private final l.a.a<AuthInteractor> billingProvider;

  private final l.a.a<PremiumView> viewProvider;

  public PremiumPresenterFactory(PremiumModule module, l.a.a<PriravikApi> requestProvider,
      l.a.a<AuthInteractor> billingProvider, l.a.a<PremiumView> viewProvider) {
    this.module = module;
    this.requestProvider = requestProvider;
    this.billingProvider = billingProvider;
    this.viewProvider = viewProvider;
  }

  public static PremiumPresenterFactory create(PremiumModule module,
      l.a.a<PriravikApi> requestProvider, l.a.a<AuthInteractor> billingProvider,
      l.a.a<PremiumView> viewProvider) {
    return new PremiumPresenterFactory(module, requestProvider, billingProvider, viewProvider);
  }

  /**
   * The PremiumView given here can come from ProvidePremiumViewFactory, which reads it from the
   * same kind of module through getFragment.
   */
  public static PremiumPresenter providePremiumPresenter(PremiumModule instance,
      PriravikApi request, AuthInteractor billing, PremiumView view) {
    return k.a.b.c(instance.createPresenter(request, billing, view), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public PremiumPresenter get() {
    return providePremiumPresenter(module, requestProvider.get(), billingProvider.get(), viewProvider.get());
  }
}
