/*
 * Exposes the AuthView held by a BaseViewModule as a Provider, calling getBaseView on every get
 * without caching the result.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.auth.presenter.AuthView;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class SettingsFactory implements Provider {
    private final BaseViewModule module;

    public SettingsFactory(BaseViewModule module) {
        this.module = module;
    }

    public static SettingsFactory create(BaseViewModule module) {
        return new SettingsFactory(module);
    }

    /**
     * Rejects a null view from getBaseView by throwing a NullPointerException instead of returning
     * it.
     */
    public static AuthView proxyProvideSettings(BaseViewModule instance) {
        return Preconditions.checkNotNull(instance.getBaseView(), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public AuthView get() {
        return proxyProvideSettings(module);
    }
}
