/*
 * Static setters that each assign one WebSocketService collaborator field. Method names do not
 * match field or type names, so read the body to see which field is set. Every field must be set
 * before the service is used.
 */
package com.priravik.priravik.api;

import com.priravik.priravik.interactor.AuctionInteractor;
import com.priravik.priravik.interactor.TripRepository;
import com.priravik.priravik.interactor.WebSocketInteractor;
import com.priravik.priravik.feature.debug.DebugPreferencesProvider;
import com.priravik.priravik.feature.voip.VoipManager;
import com.priravik.priravik.locationcenter.LocationCenterApi;

import okhttp3.OkHttpClient;

public final class WebSocketManagerInjector {
    public static void setOfferRepository(WebSocketService service, AuctionInteractor interactor) {
        // These fields are protected or package-private, so this class has to stay in
        // com.priravik.priravik.api.
        service.offerRepository = interactor;
    }

    /**
     * locationSource is used when location updates start and stop, including in closeConnection
     * and onFailure.
     */
    public static void setLocationSource(WebSocketService service, LocationCenterApi api) {
        service.locationSource = api;
    }

    /**
     * debugConfig is read first in createConnection, so it must be set before any connection
     * attempt.
     */
    public static void setDebugConfig(WebSocketService service, DebugPreferencesProvider provider) {
        service.debugConfig = provider;
    }

    public static void setOrderRepository(WebSocketService service, TripRepository repository) {
        service.orderRepository = repository;
    }

    public static void setSipManager(WebSocketService service, VoipManager voipManager) {
        service.sipManager = voipManager;
    }

    /**
     * httpClient opens the socket in createConnection.
     */
    public static void setHttpClient(WebSocketService service, OkHttpClient okHttpClient) {
        service.httpClient = okHttpClient;
    }

    /**
     * uiRouter supplies session info for the status message, hears every connection change and
     * receives parsed UI payloads.
     */
    public static void setUiRouter(WebSocketService service, WebSocketInteractor interactor) {
        service.uiRouter = interactor;
    }
}
