/*
 * Supplies a RequiredProfilePresenter built by
 * RequiredProfileModule.provideRequiredProfilePresenter from an AuthInteractor, a
 * PaymentInfoSource and a RequiredProfileView, each pulled from its own Provider. get() resolves
 * the three on each call and delegates to the static proxyProvideRequiredProfile, which throws
 * NullPointerException on a null result. The view argument has the type that
 * RequiredProfileRouterFactory reads from the same module class.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.feature.required_profile.RequiredProfilePresenter;
import com.priravik.priravik.feature.required_profile.RequiredProfileView;
import com.priravik.priravik.interactor.AuthInteractor;
import com.priravik.priravik.interactor.PaymentInfoSource;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class RequiredProfilePresenterFactory implements Provider<RequiredProfilePresenter> {
  private final RequiredProfileModule module;

  private final Provider<AuthInteractor> authInteractorProvider;

  private final Provider<PaymentInfoSource> paymentInfoSourceProvider;

  /**
   * Supplies the view, which is resolved last and passed last to the module.
   */
  private final Provider<RequiredProfileView> requiredProfileViewProvider;

  public RequiredProfilePresenterFactory(RequiredProfileModule module,
      Provider<AuthInteractor> authInteractorProvider,
      Provider<PaymentInfoSource> paymentInfoSourceProvider,
      Provider<RequiredProfileView> requiredProfileViewProvider) {
    this.module = module;
    this.authInteractorProvider = authInteractorProvider;
    this.paymentInfoSourceProvider = paymentInfoSourceProvider;
    this.requiredProfileViewProvider = requiredProfileViewProvider;
  }

  @Override
  public RequiredProfilePresenter get() {
    // Providers are queried left to right. A throw from an earlier one skips the later providers
    // and the module call.
    return proxyProvideRequiredProfile(module, authInteractorProvider.get(), paymentInfoSourceProvider.get(), requiredProfileViewProvider.get());
  }

  public static RequiredProfilePresenterFactory create(RequiredProfileModule module,
      Provider<AuthInteractor> authInteractorProvider,
      Provider<PaymentInfoSource> paymentInfoSourceProvider,
      Provider<RequiredProfileView> requiredProfileViewProvider) {
    return new RequiredProfilePresenterFactory(module, authInteractorProvider, paymentInfoSourceProvider, requiredProfileViewProvider);
  }

  public static RequiredProfilePresenter proxyProvideRequiredProfile(RequiredProfileModule instance,
      AuthInteractor authInteractor, PaymentInfoSource paymentInfoSource,
      RequiredProfileView requiredProfileView) {
    // Arguments reach the module unchanged and in declaration order.
    RequiredProfilePresenter presenter = instance.provideRequiredProfilePresenter(authInteractor, paymentInfoSource, requiredProfileView);
    // A null presenter becomes a NullPointerException with this message.
    Preconditions.checkNotNull(presenter, "Cannot return null from a non-@Nullable @Provides method");
    return presenter;
  }
}
