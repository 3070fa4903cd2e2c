/*
 * Exposes the TemplateView held by a FavoriteModule as a Provider, calling getFavoriteActivity on
 * every get without keeping the result.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.feature.template.TemplateView;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class TemplateFactory implements Provider {
    private final FavoriteModule module;

    public TemplateFactory(FavoriteModule module) {
        this.module = module;
    }

    public static TemplateFactory create(FavoriteModule module) {
        return new TemplateFactory(module);
    }

    /**
     * A null from getFavoriteActivity is turned into a NullPointerException with the message
     * below, so callers never receive null.
     */
    public static TemplateView proxyProvideTemplate(FavoriteModule instance) {
        return Preconditions.checkNotNull(instance.getFavoriteActivity(), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public TemplateView get() {
        return proxyProvideTemplate(module);
    }
}
