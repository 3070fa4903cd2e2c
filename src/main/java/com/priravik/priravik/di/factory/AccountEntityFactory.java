/*
 * Supplies the PaymentDetailsView held by a PaymentDetailsModule, asking the module through
 * getPaymentDetailsFragment on each get call rather than keeping a copy.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.feature.payments.account.details.PaymentDetailsView;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class AccountEntityFactory implements Provider {
    private final PaymentDetailsModule module;

    public AccountEntityFactory(PaymentDetailsModule module) {
        this.module = module;
    }

    public static AccountEntityFactory create(PaymentDetailsModule module) {
        return new AccountEntityFactory(module);
    }

    /**
     * Static entry point that reads the module's getPaymentDetailsFragment result; if that is
     * null, Preconditions.checkNotNull throws a NullPointerException carrying the message below
     * instead of returning null.
     */
    public static PaymentDetailsView proxyProvideAccountEntity(
            PaymentDetailsModule instance) {
        return Preconditions.checkNotNull(instance.getPaymentDetailsFragment(), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public PaymentDetailsView get() {
        return proxyProvideAccountEntity(module);
    }
}
