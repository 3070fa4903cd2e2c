/*
 * Supplies the RequiredProfileView that RequiredProfileModule.getRequiredProfileView returns,
 * using no other dependency. get() delegates to the static proxyProvideRequiredProfileRouter, and
 * create() does the same as the constructor.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.feature.required_profile.RequiredProfileView;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class RequiredProfileRouterFactory implements Provider<RequiredProfileView> {
  private final RequiredProfileModule module;

  public RequiredProfileRouterFactory(RequiredProfileModule module) {
    this.module = module;
  }

  @Override
  public RequiredProfileView get() {
    return proxyProvideRequiredProfileRouter(module);
  }

  public static RequiredProfileRouterFactory create(RequiredProfileModule module) {
    return new RequiredProfileRouterFactory(module);
  }

  public static RequiredProfileView proxyProvideRequiredProfileRouter(
      RequiredProfileModule instance) {
    // No providers are read, so the result depends only on the module instance.
    RequiredProfileView requiredProfileView = instance.getRequiredProfileView();
    // Throws NullPointerException instead of returning null.
    Preconditions.checkNotNull(requiredProfileView, "Cannot return null from a non-@Nullable @Provides method");
    return requiredProfileView;
  }
}
