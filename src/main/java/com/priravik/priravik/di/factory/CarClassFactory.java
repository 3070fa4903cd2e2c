/*
 * Exposes the MeetPointView stored in a MeetPointModule as a Provider, delegating each get to
 * getMeetPointView without caching.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.meetpoint.MeetPointView;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class CarClassFactory implements Provider {
    private final MeetPointModule module;

    public CarClassFactory(MeetPointModule module) {
        this.module = module;
    }

    public static CarClassFactory create(MeetPointModule module) {
        return new CarClassFactory(module);
    }

    /**
     * Rejects a null view from the module with a NullPointerException instead of passing it on to
     * the caller.
     */
    public static MeetPointView proxyProvideCarClass(MeetPointModule instance) {
        return Preconditions.checkNotNull(instance.getMeetPointView(), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public MeetPointView get() {
        return proxyProvideCarClass(module);
    }
}
