/*
 * Fills four fields of an existing TrackingService, one per static setter; each setter overwrites
 * only its own field, so the calls share no state and can run in any order.
 */
package com.priravik.priravik.feature.services.tracking;

import com.priravik.priravik.analytics.AppEvents;
import com.priravik.priravik.feature.voip.VoipManager;
import com.priravik.priravik.locationcenter.LocationCenterApi;

public final class TrackingServiceInjector {
    public static void setTrackingLocation(TrackingService instance, LocationCenterApi trackingLocation) {
        // The LocationCenterApi goes into the field locationCenter, unchecked.
        instance.locationCenter = trackingLocation;
    }

    /**
     * The AppEvents goes into trackingServiceAnalytics, and trackingState goes into
     * trackingServicePresenter, despite the parameter names.
     */
    public static void setTrackingStorage(TrackingService instance, AppEvents trackingStorage) {
        instance.trackingServiceAnalytics = trackingStorage;
    }

    public static void setTrackingState(TrackingService instance, TrackingController trackingState) {
        instance.trackingServicePresenter = trackingState;
    }

    public static void setTrackingVoip(TrackingService instance, VoipManager trackingVoip) {
        // The VoipManager is stored in the field voipInteractor.
        instance.voipInteractor = trackingVoip;
    }
}
