/*
 * Exposes the AuthView held by a BaseServiceModule as a Provider, calling getBaseService on every
 * get without caching the result.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.auth.presenter.AuthView;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class TariffFactory implements Provider {
    private final BaseServiceModule module;

    public TariffFactory(BaseServiceModule module) {
        this.module = module;
    }

    public static TariffFactory create(BaseServiceModule module) {
        return new TariffFactory(module);
    }

    /**
     * Rejects a null value from getBaseService by throwing a NullPointerException instead of
     * returning it.
     */
    public static AuthView proxyProvideTariff(BaseServiceModule instance) {
        return Preconditions.checkNotNull(instance.getBaseService(), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public AuthView get() {
        return proxyProvideTariff(module);
    }
}
