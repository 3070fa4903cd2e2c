/*
 * Static helpers that inject six dependencies into a BaseViewFragment, each assigning one field
 * directly. Setter names match neither the field nor the type, so go by the parameter type.
 */
package com.priravik.priravik.feature.core;

import com.priravik.priravik.api.WebSocketService;
import com.priravik.priravik.cache.PictureCache;
import com.priravik.priravik.feature.receivers.NetworkManager;
import com.priravik.priravik.repository.RideStorage;
import com.priravik.priravik.auth.presenter.AuthPresenterView;
import com.priravik.priravik.locationcenter.LocationCenterApi;

public final class ProfileSetters {

    public static void setProfileWallet(BaseViewFragment activity, AuthPresenterView location) {
        activity.authPresenter = location;
    }

    /**
     * The LocationCenterApi becomes the fragment's navigator.
     */
    public static void setProfileSettings(BaseViewFragment activity, LocationCenterApi location) {
        activity.navigator = location;
    }

    public static void setProfileKey(BaseViewFragment activity, RideStorage location) {
        activity.preferences = location;
    }

    /**
     * The NetworkManager is kept in broadcastReceiver.
     */
    public static void setProfileReceiver(BaseViewFragment activity, NetworkManager receiver) {
        activity.broadcastReceiver = receiver;
    }

    public static void setProfileProvider(BaseViewFragment activity, WebSocketService provider) {
        activity.api = provider;
    }

    /**
     * setProfileOwner stores the PictureCache in pictureCache.
     */
    public static void setProfileOwner(BaseViewFragment activity, PictureCache owner) {
        activity.pictureCache = owner;
    }

}
