/*
 * Supplies the PaymentHistoryView held by a PaymentHistoryModule through its getPaymentHistoryView
 * method. A null view raises a NullPointerException instead of being handed to whatever depends on
 * it.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.feature.payments.account.history.PaymentHistoryView;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class PaymentAccountFactory implements Provider<PaymentHistoryView> {
  private final PaymentHistoryModule module;

  public PaymentAccountFactory(PaymentHistoryModule module) {
    this.module = module;
  }

  public static PaymentAccountFactory create(PaymentHistoryModule module) {
    return new PaymentAccountFactory(module);
  }

  public static PaymentHistoryView providePaymentAccount(PaymentHistoryModule instance) {
    return Preconditions.checkNotNull(instance.getPaymentHistoryView(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public PaymentHistoryView get() {
    // Queries the module each time, so the result tracks the view the module returns at that
    // moment.
    return providePaymentAccount(module);
  }
}
