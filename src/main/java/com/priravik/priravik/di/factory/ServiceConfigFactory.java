/*
 * Wraps one AnalyticsModule so it can be passed wherever a Provider<ParamProcessor> is expected.
 * create() and the constructor produce the same thing.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.analytics2.ParamProcessor;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies a ParamProcessor from AnalyticsModule.provideDefaultEventHandler, asking the module again on
 * every get() with nothing cached here.
 */
public final class ServiceConfigFactory implements Provider<ParamProcessor> {
  private final AnalyticsModule module;

  public ServiceConfigFactory(AnalyticsModule module) {
    this.module = module;
  }

  @Override
  public ParamProcessor get() {
    return provideServiceConfig(module);
  }

  public static ServiceConfigFactory create(AnalyticsModule module) {
    return new ServiceConfigFactory(module);
  }

  public static ParamProcessor provideServiceConfig(AnalyticsModule instance) {
    // A null from provideDefaultEventHandler throws NullPointerException with this message instead
    // of reaching the caller.
    return Preconditions.checkNotNull(instance.provideDefaultEventHandler(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
