package com.priravik.priravik.di.factory;

import com.priravik.priravik.feature.required_profile.RequiredProfilePresenter;
import com.priravik.priravik.feature.required_profile.RequiredProfileView;
import com.priravik.priravik.interactor.AuthInteractor;
import com.priravik.priravik.interactor.PaymentInfoSource;

/**
 * Provides a RequiredProfilePresenter from the auth interactor, payment info source and view.
 */
public final class RequiredProfilePresenterFactory implements l.a.a<RequiredProfilePresenter> {
  private final RequiredProfileModule module;

  private final l.a.a<AuthInteractor> authInteractorProvider;

  private final l.a.a<PaymentInfoSource> paymentInfoSourceProvider;

  private final l.a.a<RequiredProfileView> requiredProfileViewProvider;

  public RequiredProfilePresenterFactory(RequiredProfileModule module,
      l.a.a<AuthInteractor> authInteractorProvider,
      l.a.a<PaymentInfoSource> paymentInfoSourceProvider,
      l.a.a<RequiredProfileView> requiredProfileViewProvider) {
    this.module = module;
    this.authInteractorProvider = authInteractorProvider;
    this.paymentInfoSourceProvider = paymentInfoSourceProvider;
    this.requiredProfileViewProvider = requiredProfileViewProvider;
  }

  /**
   * Each call fetches fresh values from the three providers before delegating.
   */
  @Override
  public RequiredProfilePresenter get() {
    // Order must match proxyProvideRequiredProfile's parameters.
    return proxyProvideRequiredProfile(module, authInteractorProvider.get(), paymentInfoSourceProvider.get(), requiredProfileViewProvider.get());
  }

  public static RequiredProfilePresenterFactory create(RequiredProfileModule module,
      l.a.a<AuthInteractor> authInteractorProvider,
      l.a.a<PaymentInfoSource> paymentInfoSourceProvider,
      l.a.a<RequiredProfileView> requiredProfileViewProvider) {
    return new RequiredProfilePresenterFactory(module, authInteractorProvider, paymentInfoSourceProvider, requiredProfileViewProvider);
  }

  /**
   * Static form taking plain instances instead of providers.
   */
  public static RequiredProfilePresenter proxyProvideRequiredProfile(RequiredProfileModule instance,
      AuthInteractor authInteractor, PaymentInfoSource paymentInfoSource,
      RequiredProfileView requiredProfileView) {
    RequiredProfilePresenter presenter = instance.provideRequiredProfilePresenter(authInteractor, paymentInfoSource, requiredProfileView);
    // A null presenter from the module fails here with this message.
    k.a.b.c(presenter, "Cannot return null from a non-@Nullable @Provides method");
    return presenter;
  }
}
