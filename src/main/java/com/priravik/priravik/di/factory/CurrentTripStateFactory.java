/*
 * Supplies a ParamProcessor by delegating to the AnalyticsModule's no-argument
 * provideJsonParamsHandler method, turning a null result into a NullPointerException rather than
 * returning it.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.analytics2.ParamProcessor;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class CurrentTripStateFactory implements Provider<ParamProcessor> {
  private final AnalyticsModule module;

  public CurrentTripStateFactory(AnalyticsModule module) {
    this.module = module;
  }

  public static CurrentTripStateFactory create(AnalyticsModule module) {
    return new CurrentTripStateFactory(module);
  }

  public static ParamProcessor provideCurrentTripState(AnalyticsModule instance) {
    return Preconditions.checkNotNull(instance.provideJsonParamsHandler(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public ParamProcessor get() {
    // Each call goes back to the module, so whether callers share one ParamProcessor is up to that
    // method.
    return provideCurrentTripState(module);
  }
}
