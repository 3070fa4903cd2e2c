/*
 * Builds a PaymentHistoryPresenter by pulling a PaymentMethodsInteractor and a PaymentHistoryView
 * from their providers and passing both to PaymentHistoryModule.providePaymentHistoryPresenter.
 * The factory holds only the module and the two providers, so every get call asks the module
 * again, and any reuse of instances depends on the module or the providers.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.interactor.PaymentMethodsInteractor;
import com.priravik.priravik.feature.payments.account.history.PaymentHistoryPresenter;
import com.priravik.priravik.feature.payments.account.history.PaymentHistoryView;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class AccountPaymentFactory implements Provider {
    private final PaymentHistoryModule module;

    private final Provider<PaymentMethodsInteractor> paymentMethodsInteractorProvider;

    private final Provider<PaymentHistoryView> paymentHistoryViewProvider;

    public AccountPaymentFactory(
            PaymentHistoryModule module,
            Provider<PaymentMethodsInteractor> paymentMethodsInteractorProvider,
            Provider<PaymentHistoryView> paymentHistoryViewProvider) {
        this.module = module;
        this.paymentMethodsInteractorProvider = paymentMethodsInteractorProvider;
        this.paymentHistoryViewProvider = paymentHistoryViewProvider;
    }

    public static AccountPaymentFactory create(
            PaymentHistoryModule module,
            Provider<PaymentMethodsInteractor> paymentMethodsInteractorProvider,
            Provider<PaymentHistoryView> paymentHistoryViewProvider) {
        return new AccountPaymentFactory(
                module,
                paymentMethodsInteractorProvider,
                paymentHistoryViewProvider);
    }

    /**
     * Callable without a factory instance when the interactor and view are already at hand; a null
     * presenter from the module becomes a NullPointerException through Preconditions.checkNotNull.
     */
    public static PaymentHistoryPresenter proxyProvideAccountPayment(
            PaymentHistoryModule instance,
            PaymentMethodsInteractor paymentMethodsInteractor,
            PaymentHistoryView paymentHistoryView) {
        return Preconditions.checkNotNull(instance.providePaymentHistoryPresenter(
                paymentMethodsInteractor,
                paymentHistoryView), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public PaymentHistoryPresenter get() {
        // Arguments are evaluated left to right, so the interactor provider is queried before the
        // view provider, and an exception from either stops the module from being called.
        return proxyProvideAccountPayment(
                module,
                paymentMethodsInteractorProvider.get(),
                paymentHistoryViewProvider.get());
    }
}
