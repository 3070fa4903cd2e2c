/*
 * Dagger provider for DebugPreferencesProvider: get() hands the AppModule to the static
 * provideDebug, which calls provideDebugManager and throws a NullPointerException with the message
 * if it returns null.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.feature.debug.DebugPreferencesProvider;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DebugFactory implements Provider<DebugPreferencesProvider> {
    private final AppModule module;

    public DebugFactory(AppModule module) {
        this.module = module;
    }

    public static DebugFactory create(AppModule module) {
        return new DebugFactory(module);
    }

    public static DebugPreferencesProvider provideDebug(AppModule instance) {
        return Preconditions.checkNotNull(instance.provideDebugManager(), "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Calls provideDebugManager afresh on every invocation.
     */
    @Override
    public DebugPreferencesProvider get() {
        return provideDebug(module);
    }
}
