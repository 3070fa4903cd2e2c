/*
 * Static helpers that inject a BaseActivity2's dependencies one field at a time, each by plain
 * assignment with no null check. Calling a setter twice keeps only the last value. Setter names do
 * not follow the fields, so match each by its parameter type. RideStorage and LocalDataSource go
 * to two separate fields. The ParamsProvider taken by setSession is the api package's type, not
 * the model class of the same name.
 */
package com.priravik.priravik.feature.core;

import com.priravik.priravik.api.ParamsProvider;
import com.priravik.priravik.api.WebSocketService;
import com.priravik.priravik.api.hosts.HostManager;
import com.priravik.priravik.cache.PictureCache;
import com.priravik.priravik.cache.PictureViewController;
import com.priravik.priravik.cache.memory.DebugStore;
import com.priravik.priravik.interactor.AppSettingsInteractor;
import com.priravik.priravik.feature.debug.DebugPreferencesProvider;
import com.priravik.priravik.feature.receivers.NetworkManager;
import com.priravik.priravik.repository.LocalDataSource;
import com.priravik.priravik.repository.RideStorage;
import com.priravik.priravik.repository.SocketMessageSource;
import com.priravik.priravik.auth.presenter.AuthPresenterView;
import com.priravik.priravik.utils.NotificationCenter;
import com.priravik.priravik.locationcenter.LocationCenterApi;
import com.priravik.priravik.map.style.MapStyleLoader;
import com.priravik.priravik.prefs.Prefs;

public final class TripDataSetters {

    /**
     * setWallet puts the AuthPresenterView into authPresenter.
     */
    public static void setWallet(BaseActivity2 tripPriceInteractor, AuthPresenterView tripCallManager) {
        tripPriceInteractor.authPresenter = tripCallManager;
    }

    /**
     * The DebugPreferencesProvider is stored in debugManagerWrapper.
     */
    public static void setDebug(BaseActivity2 mRegistrationActions, DebugPreferencesProvider registrationUseCases) {
        mRegistrationActions.debugManagerWrapper = registrationUseCases;
    }

    /**
     * setCounter puts the HostManager into hostManager.
     */
    public static void setCounter(BaseActivity2 activity, HostManager counterController) {
        activity.hostManager = counterController;
    }

    /**
     * setSettings makes the LocationCenterApi the activity's locationCenter.
     */
    public static void setSettings(BaseActivity2 clientSettings, LocationCenterApi settings) {
        clientSettings.locationCenter = settings;
    }

    /**
     * RideStorage goes into mLocalDataSource; LocalDataSource is set separately through setRegion.
     */
    public static void setKeyInfo(BaseActivity2 userInfoRepository, RideStorage keyValueCache) {
        userInfoRepository.mLocalDataSource = keyValueCache;
    }

    public static void setReceiverInfo(BaseActivity2 userInfoRepository, NetworkManager business) {
        userInfoRepository.mNetworkManager = business;
    }

    /**
     * A LocalDataSource is stored in mNewLocalDataSource, which is distinct from the RideStorage
     * field.
     */
    public static void setRegion(BaseActivity2 userInfoRepository, LocalDataSource business) {
        userInfoRepository.mNewLocalDataSource = business;
    }

    /**
     * setLocationInfo fills mNotificationCenter.
     */
    public static void setLocationInfo(BaseActivity2 locationRepository, NotificationCenter observer) {
        locationRepository.mNotificationCenter = observer;
    }

    /**
     * setProfile keeps the Prefs in preferencesStore.
     */
    public static void setProfile(BaseActivity2 settingsRepository, Prefs profile) {
        settingsRepository.preferencesStore = profile;
    }

    public static void setProvider(BaseActivity2 orderRepository, WebSocketService network) {
        orderRepository.mWebSocketService = network;
    }

    /**
     * setTariff puts the MapStyleLoader into mapStyleManager.
     */
    public static void setTariff(BaseActivity2 orderRepository, MapStyleLoader tariff) {
        orderRepository.mapStyleManager = tariff;
    }

    /**
     * setAccount makes the DebugStore the activity's memoryCache.
     */
    public static void setAccount(BaseActivity2 userRepository, DebugStore userAccountDataLoader) {
        userRepository.memoryCache = userAccountDataLoader;
    }

    /**
     * The api package's ParamsProvider is stored in apiService.
     */
    public static void setSession(BaseActivity2 sessionApiLoader, ParamsProvider api) {
        sessionApiLoader.apiService = api;
    }

    public static void setUserInfo(BaseActivity2 userRepository, PictureCache userLoader) {
        userRepository.pictureCache = userLoader;
    }

    /**
     * setPaymentInfo fills settingsInteractor with the AppSettingsInteractor.
     */
    public static void setPaymentInfo(BaseActivity2 appSettingsLoader, AppSettingsInteractor settings) {
        appSettingsLoader.settingsInteractor = settings;
    }

    /**
     * setCarInfo keeps the SocketMessageSource in socketMessagesInteractor.
     */
    public static void setCarInfo(BaseActivity2 carInfoLoader, SocketMessageSource pool) {
        carInfoLoader.socketMessagesInteractor = pool;
    }

    /**
     * setDriver makes the PictureViewController the activity's imageLoader.
     */
    public static void setDriver(BaseActivity2 driverLoader, PictureViewController picture) {
        driverLoader.imageLoader = picture;
    }

}
