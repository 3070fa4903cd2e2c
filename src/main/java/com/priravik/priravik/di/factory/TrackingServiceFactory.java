package com.priravik.priravik.di.factory;

import com.priravik.priravik.feature.services.tracking.TrackingView;

/**
 * Exposes the TrackingView held by the module, with no other inputs.
 */
public final class TrackingServiceFactory implements l.a.a<TrackingView> {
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
    // A module with no view set yields null, which the next check rejects.
    TrackingView trackingView = instance.getTrackingView();
    k.a.b.c(trackingView, "Cannot return null from a non-@Nullable @Provides method");
    return trackingView;
  }
}
