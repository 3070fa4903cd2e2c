/*
 * Supplies the SplashView exposed by the SplashModule's getSplashView method, throwing a
 * NullPointerException with a fixed message if the module returns null.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.feature.splash.SplashView;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class SplashViewFactory implements Provider<SplashView> {
  private final SplashModule module;

  public SplashViewFactory(SplashModule module) {
    this.module = module;
  }

  public static SplashViewFactory create(SplashModule module) {
    return new SplashViewFactory(module);
  }

  public static SplashView provideSplashView(SplashModule instance) {
    return Preconditions.checkNotNull(instance.getSplashView(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public SplashView get() {
    // Delegates each time and keeps no copy of the view here.
    return provideSplashView(module);
  }
}
