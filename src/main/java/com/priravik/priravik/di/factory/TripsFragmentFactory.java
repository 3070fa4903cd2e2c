/*
 * Exposes the TripsView held by a TripsModule as a Provider, calling getTripsFragment on every get
 * without keeping the result.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.feature.main.trips.TripsView;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class TripsFragmentFactory implements Provider {
    private final TripsModule module;

    public TripsFragmentFactory(TripsModule module) {
        this.module = module;
    }

    public static TripsFragmentFactory create(TripsModule module) {
        return new TripsFragmentFactory(module);
    }

    /**
     * A null from getTripsFragment is turned into a NullPointerException with the message below,
     * so callers never receive null.
     */
    public static TripsView proxyProvideTripsFragment(TripsModule instance) {
        return Preconditions.checkNotNull(instance.getTripsFragment(), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public TripsView get() {
        return proxyProvideTripsFragment(module);
    }
}
