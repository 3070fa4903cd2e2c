package com.priravik.priravik.feature.services.tracking;

import com.priravik.priravik.analytics.AppEvents;
import com.priravik.priravik.feature.voip.VoipManager;
import com.priravik.priravik.locationcenter.LocationCenterApi;

/**
 * Static setters that fill the four TrackingService fields; none of them validates or reads its
 * argument.
 */
public final class TrackingServiceInjector {
    public static void setTrackingLocation(TrackingService instance, LocationCenterApi trackingLocation) {
        instance.locationCenter = trackingLocation;
    }

    /**
     * The AppEvents goes into analytics, and trackingState goes into presenter, despite the
     * parameter names.
     */
    public static void setTrackingStorage(TrackingService instance, AppEvents trackingStorage) {
        instance.analytics = trackingStorage;
    }

    public static void setTrackingState(TrackingService instance, TrackingController trackingState) {
        instance.presenter = trackingState;
    }

    public static void setTrackingVoip(TrackingService instance, VoipManager trackingVoip) {
        instance.voipInteractor = trackingVoip;
    }
}
