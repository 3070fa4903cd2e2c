package com.priravik.priravik.di.factory;

import com.priravik.priravik.feature.required_profile.RequiredProfileView;

/**
 * Exposes the RequiredProfileView held by the module; RequiredProfilePresenterFactory can take it
 * as an input.
 */
public final class RequiredProfileRouterFactory implements l.a.a<RequiredProfileView> {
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
    // A module without a view set gives null, which the check below rejects.
    RequiredProfileView requiredProfileView = instance.getRequiredProfileView();
    k.a.b.c(requiredProfileView, "Cannot return null from a non-@Nullable @Provides method");
    return requiredProfileView;
  }
}
