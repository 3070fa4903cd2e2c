/*
 * Dagger provider whose get() routes the MainModule through the static provideConfig, so each
 * injection of AuthView calls getView() again.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.auth.presenter.AuthView;

import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Returns the AuthView the MainModule holds, via getView(). It takes no other
 * dependencies.
 */
public final class ConfigFactory implements Provider<AuthView> {
    private final MainModule module;

    public ConfigFactory(MainModule module) {
        this.module = module;
    }

    public static ConfigFactory create(MainModule module) {
        return new ConfigFactory(module);
    }

    public static AuthView provideConfig(MainModule instance) {
        // A null view from the module is rejected here with a NullPointerException carrying this
        // message.
        return Preconditions.checkNotNull(instance.getView(), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public AuthView get() {
        return provideConfig(module);
    }
}
