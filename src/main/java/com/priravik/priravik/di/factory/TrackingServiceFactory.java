/*
 * Supplies the TrackingView that TrackingModule.getTrackingView returns, with no other dependency.
 * get() delegates to the static proxyProvideTracking, which throws NullPointerException on a null
 * result.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.feature.services.tracking.TrackingView;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class TrackingServiceFactory implements Provider<TrackingView> {
  private final TrackingModule module;

  public TrackingServiceFactory(TrackingModule module) {
    this.module = module;
  }

  @Override
  public TrackingView get() {
    return proxyProvideTracking(module);
  }

  public static TrackingServiceFactory create(TrackingModule module) {
    return new TrackingServiceFactory(module);
  }

  public static TrackingView proxyProvideTracking(TrackingModule instance) {
    // No provider is read, so only the module's own state decides the result.
    TrackingView trackingView = instance.getTrackingView();
    Preconditions.checkNotNull(trackingView, "Cannot return null from a non-@Nullable @Provides method");
    return trackingView;
  }
}
