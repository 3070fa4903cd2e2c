package com.priravik.priravik.di.factory;

import com.priravik.priravik.feature.premium.PremiumView;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies the PremiumView by reading the module's premiumView. That is the view
 * PremiumPresenterFactory passes into the presenter.
 */
public final class ProvidePremiumViewFactory implements Provider {
  private final PremiumModule module;

  public ProvidePremiumViewFactory(PremiumModule module) {
    this.module = module;
  }

  public static ProvidePremiumViewFactory create(PremiumModule module) {
    return new ProvidePremiumViewFactory(module);
  }

  public static PremiumView providePremiumView(PremiumModule instance) {
    return Preconditions.checkNotNull(instance.getPremiumView(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public PremiumView get() {
    return providePremiumView(module);
  }
}
