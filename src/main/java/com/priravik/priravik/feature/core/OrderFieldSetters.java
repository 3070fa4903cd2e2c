/*
 * Static helpers that inject dependencies into a BaseService. Each helper writes one of its fields
 * directly and makes no checks. A null argument is therefore stored as given, and a repeat call
 * replaces the earlier value. Method names do not track the fields they fill, so pick a setter by
 * its parameter type.
 */
package com.priravik.priravik.feature.core;

import com.priravik.priravik.api.WebSocketService;
import com.priravik.priravik.cache.PictureCache;
import com.priravik.priravik.feature.receivers.NetworkManager;
import com.priravik.priravik.repository.RideStorage;
import com.priravik.priravik.auth.presenter.AuthPresenterView;
import com.priravik.priravik.utils.NotificationCenter;

public final class OrderFieldSetters {

    /**
     * setPoint fills authPresenter, not a location field.
     */
    public static void setPoint(BaseService locationService, AuthPresenterView location) {
        locationService.authPresenter = location;
    }

    public static void setKey(BaseService locationService, RideStorage keyValueCache) {
        locationService.localDataSource = keyValueCache;
    }

    public static void setLocation(BaseService locationService, NotificationCenter location) {
        locationService.notificationCenter = location;
    }

    public static void setOwner(BaseService locationService, PictureCache carOwner) {
        locationService.pictureCache = carOwner;
    }

    public static void setNetwork(BaseService locationService, WebSocketService network) {
        locationService.webSocketService = network;
    }

    public static void setReceiver(BaseService locationService, NetworkManager receiver) {
        locationService.networkManager = receiver;
    }

}
