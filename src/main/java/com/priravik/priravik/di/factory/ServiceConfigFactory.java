package com.priravik.priravik.di.factory;

import com.priravik.priravik.analytics2.ParamProcessor;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies a ParamProcessor from DataModule.provideDefaultEventHandler, asking the module again on
 * every get() with nothing cached here.
 */
public final class ServiceConfigFactory implements Provider<ParamProcessor> {
  private final DataModule module;

  public ServiceConfigFactory(DataModule module) {
    this.module = module;
  }

  @Override
  public ParamProcessor get() {
    return provideServiceConfig(module);
  }

  public static ServiceConfigFactory create(DataModule module) {
    return new ServiceConfigFactory(module);
  }

  /**
   * A null handler from the module throws NullPointerException instead of being injected.
   */
  public static ParamProcessor provideServiceConfig(DataModule instance) {
    return Preconditions.checkNotNull(instance.provideDefaultEventHandler(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
