package com.priravik.priravik.di.factory;

import com.priravik.priravik.feature.premium.PremiumView;

/**
 * Supplies the PremiumView by reading the module's getFragment. That is the view
 * PremiumPresenterFactory passes into the presenter.
 */
public final class ProvidePremiumViewFactory implements l.a.a {
  private final PremiumModule module;

  public ProvidePremiumViewFactory(PremiumModule module) {
    this.module = module;
  }

  public static ProvidePremiumViewFactory create(PremiumModule module) {
    return new ProvidePremiumViewFactory(module);
  }

  public static PremiumView providePremiumView(PremiumModule instance) {
    return k.a.b.c(instance.getFragment(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public PremiumView get() {
    return providePremiumView(module);
  }
}
