/*
 * Turns PremiumModule.createPresenter into a Provider of PremiumPresenter. get() pulls the api,
 * the AuthInteractor and the PremiumView from their providers and passes them to
 * providePremiumPresenter, which performs the module call and the non-null check.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.api.PriravikApi;
import com.priravik.priravik.feature.premium.PremiumPresenter;
import com.priravik.priravik.feature.premium.PremiumView;
import com.priravik.priravik.interactor.AuthInteractor;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Builds PremiumPresenter through PremiumModule.createPresenter from a PriravikApi, an
 * AuthInteractor held as billingProvider, and a PremiumView.
 */
public final class PremiumPresenterFactory implements Provider {
  private final PremiumModule module;

  private final Provider<PriravikApi> requestProvider;

  private final Provider<AuthInteractor> billingProvider;

  private final Provider<PremiumView> viewProvider;

  public PremiumPresenterFactory(PremiumModule module, Provider<PriravikApi> requestProvider,
      Provider<AuthInteractor> billingProvider, Provider<PremiumView> viewProvider) {
    this.module = module;
    this.requestProvider = requestProvider;
    this.billingProvider = billingProvider;
    this.viewProvider = viewProvider;
  }

  public static PremiumPresenterFactory create(PremiumModule module,
      Provider<PriravikApi> requestProvider, Provider<AuthInteractor> billingProvider,
      Provider<PremiumView> viewProvider) {
    // create mirrors the constructor and adds no checks.
    return new PremiumPresenterFactory(module, requestProvider, billingProvider, viewProvider);
  }

  public static PremiumPresenter providePremiumPresenter(PremiumModule instance,
      PriravikApi request, AuthInteractor billing, PremiumView view) {
    // Because of the non-null check, a consumer of PremiumPresenter gets either an instance or a
    // NullPointerException with this message.
    return Preconditions.checkNotNull(instance.createPresenter(request, billing, view), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public PremiumPresenter get() {
    // Each get() makes three provider calls, so every presenter built receives whatever each
    // provider returns at that moment. Nothing is reused here.
    return providePremiumPresenter(module, requestProvider.get(), billingProvider.get(), viewProvider.get());
  }
}
