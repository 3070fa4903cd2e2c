/*
 * Supplies a PaymentAccountPresenter built by PaymentAccountModule.providePaymentAccountPresenter
 * from a PaymentMethodsInteractor and a PaymentAccountView, each pulled from its own Provider.
 * get() resolves both on every call and delegates to the static proxyProvidePaymentsAccount. That
 * method can also take ready instances, and it throws NullPointerException if the module returns
 * null.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.feature.payments.account.PaymentAccountPresenter;
import com.priravik.priravik.feature.payments.account.PaymentAccountView;
import com.priravik.priravik.interactor.PaymentMethodsInteractor;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class PaymentsAccountFactory implements Provider<PaymentAccountPresenter> {
  private final PaymentAccountModule module;

  private final Provider<PaymentMethodsInteractor> paymentMethodsInteractorProvider;

  /**
   * Supplies the view handed to the presenter. It is resolved after the interactor.
   */
  private final Provider<PaymentAccountView> paymentAccountViewProvider;

  public PaymentsAccountFactory(PaymentAccountModule module,
      Provider<PaymentMethodsInteractor> paymentMethodsInteractorProvider,
      Provider<PaymentAccountView> paymentAccountViewProvider) {
    this.module = module;
    this.paymentMethodsInteractorProvider = paymentMethodsInteractorProvider;
    this.paymentAccountViewProvider = paymentAccountViewProvider;
  }

  @Override
  public PaymentAccountPresenter get() {
    // The interactor provider is queried before the view provider. If it throws, the view is never
    // requested.
    return proxyProvidePaymentsAccount(module, paymentMethodsInteractorProvider.get(), paymentAccountViewProvider.get());
  }

  public static PaymentsAccountFactory create(PaymentAccountModule module,
      Provider<PaymentMethodsInteractor> paymentMethodsInteractorProvider,
      Provider<PaymentAccountView> paymentAccountViewProvider) {
    return new PaymentsAccountFactory(module, paymentMethodsInteractorProvider, paymentAccountViewProvider);
  }

  public static PaymentAccountPresenter proxyProvidePaymentsAccount(PaymentAccountModule instance,
      PaymentMethodsInteractor paymentMethodsInteractor, PaymentAccountView paymentAccountView) {
    PaymentAccountPresenter presenter = instance.providePaymentAccountPresenter(paymentMethodsInteractor, paymentAccountView);
    // A null presenter stops here with a NullPointerException.
    Preconditions.checkNotNull(presenter, "Cannot return null from a non-@Nullable @Provides method");
    return presenter;
  }
}
