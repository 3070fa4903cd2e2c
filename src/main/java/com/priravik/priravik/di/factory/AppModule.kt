/*
 * Builds the app's object graph by hand: each provide method constructs one concrete
 * implementation and returns it under an interface type, taking its collaborators as parameters
 * rather than creating them. The only state is the application, passed on either as itself or as
 * its applicationContext. No method caches its result, so every call makes a new object, and the
 * caller must reuse returned instances wherever one store or repository is meant to be shared.
 * Objects must be built leaf-first; for example DebugPreferencesProvider feeds DebugStore, which
 * in turn feeds NetworkManager and the trips, favorites, profile and auth repositories.
 */
package com.priravik.priravik.di.factory

import com.priravik.priravik.PriravikApplication
import com.priravik.priravik.analytics2.OrderIdTracker
import com.priravik.priravik.api.ActionHandlerManager
import com.priravik.priravik.api.PriravikApi
import com.priravik.priravik.api.WebSocketService
import com.priravik.priravik.api.hosts.HostManager
import com.priravik.priravik.cache.PictureCache
import com.priravik.priravik.cache.PictureCacheImpl
import com.priravik.priravik.cache.PictureViewController
import com.priravik.priravik.cache.memory.DebugStore
import com.priravik.priravik.cache.memory.DebugStoreImpl
import com.priravik.priravik.interactor.AddressesInteractor
import com.priravik.priravik.interactor.AddressesInteractorImpl
import com.priravik.priravik.interactor.AnalyticsInteractorImpl
import com.priravik.priravik.interactor.AppSettingsInteractor
import com.priravik.priravik.interactor.AuctionInteractor
import com.priravik.priravik.interactor.AuctionInteractorImpl
import com.priravik.priravik.interactor.AuthInteractor
import com.priravik.priravik.interactor.AuthInteractorImpl
import com.priravik.priravik.interactor.CallContactsInteractorImpl
import com.priravik.priravik.interactor.CancelReasonsInteractor
import com.priravik.priravik.interactor.CancelReasonsInteractorImpl
import com.priravik.priravik.interactor.CityInteractor
import com.priravik.priravik.interactor.CityInteractorImpl
import com.priravik.priravik.interactor.EventTracker
import com.priravik.priravik.interactor.FavoritesInteractor
import com.priravik.priravik.interactor.FavoritesInteractorImpl
import com.priravik.priravik.interactor.FeedbackInteractor
import com.priravik.priravik.interactor.FeedbackInteractorImpl
import com.priravik.priravik.interactor.InAppUpdateController
import com.priravik.priravik.interactor.InAppUpdater
import com.priravik.priravik.interactor.SuggestAddressInteractorImpl
import com.priravik.priravik.interactor.MenuInteractor
import com.priravik.priravik.interactor.MenuInteractorImpl
import com.priravik.priravik.interactor.NavigateInteractorImpl
import com.priravik.priravik.interactor.OrderInteractor
import com.priravik.priravik.interactor.OrderInteractor2
import com.priravik.priravik.interactor.OrderInteractorImpl
import com.priravik.priravik.interactor.OrderInteractorImpl2
import com.priravik.priravik.interactor.PaymentInfoSource
import com.priravik.priravik.interactor.PaymentMethodsInteractor
import com.priravik.priravik.interactor.PaymentsInteractorImpl
import com.priravik.priravik.interactor.ProfileInteractorImpl
import com.priravik.priravik.interactor.PushMessagesInteractorImpl
import com.priravik.priravik.interactor.ReminderDao
import com.priravik.priravik.interactor.SavedItemDao
import com.priravik.priravik.interactor.ScreenController
import com.priravik.priravik.interactor.SessionRefresher
import com.priravik.priravik.interactor.SettingsInteractorImpl
import com.priravik.priravik.interactor.TariffsInteractor
import com.priravik.priravik.interactor.TariffsInteractorImpl
import com.priravik.priravik.interactor.TripRepository
import com.priravik.priravik.interactor.TripsInteractorImpl
import com.priravik.priravik.interactor.WebSocketInteractor
import com.priravik.priravik.interactor.WebSocketInteractorImpl
import com.priravik.priravik.interactor.WebViewInteractor
import com.priravik.priravik.interactor.WebViewInteractorImpl
import com.priravik.priravik.feature.debug.DataModule
import com.priravik.priravik.feature.debug.DebugPreferencesProvider
import com.priravik.priravik.feature.main.address.AddressInteractor
import com.priravik.priravik.feature.main.address.AddressInteractorImpl
import com.priravik.priravik.feature.main.favorites.FavoritesStore
import com.priravik.priravik.feature.main.favorites.ShortcutsCreatorImpl
import com.priravik.priravik.feature.receivers.NetworkManager
import com.priravik.priravik.feature.voip.VoIpInteractorImpl
import com.priravik.priravik.feature.voip.VoipManager
import com.priravik.priravik.repository.AuthDataRepositoryImpl
import com.priravik.priravik.repository.CachedRideStorage
import com.priravik.priravik.repository.FavoritesRepositoryImpl
import com.priravik.priravik.repository.GsonProvider
import com.priravik.priravik.repository.LocalDataSource
import com.priravik.priravik.repository.NewLocalDataSourceImpl
import com.priravik.priravik.repository.MenuStateRepository
import com.priravik.priravik.repository.MenuStateRepositoryImpl
import com.priravik.priravik.repository.OfferCache
import com.priravik.priravik.repository.OfferCacheImpl
import com.priravik.priravik.repository.OrderEditor
import com.priravik.priravik.repository.OrderEditorImpl
import com.priravik.priravik.repository.PaymentsLocalStore
import com.priravik.priravik.repository.PaymentsLocalStoreImpl
import com.priravik.priravik.repository.ProfileRepositoryImpl
import com.priravik.priravik.repository.PushMessagesRepository
import com.priravik.priravik.repository.PushMessagesRepositoryImpl
import com.priravik.priravik.repository.RideStorage
import com.priravik.priravik.repository.SessionStore
import com.priravik.priravik.repository.SocketMessageSource
import com.priravik.priravik.repository.SocketMessagesInteractorImpl
import com.priravik.priravik.repository.SuspendingLocalStore
import com.priravik.priravik.repository.TripsLocalStore
import com.priravik.priravik.repository.TripsLocalStoreImpl
import com.priravik.priravik.repository.UserDataRepository
import com.priravik.priravik.utils.NotificationCenter
import com.priravik.priravik.utils.files.FileDownloader
import com.priravik.priravik.map.style.MapStyleLoader
import com.priravik.priravik.map.style.MapStyleManagerImpl
import com.priravik.priravik.locationcenter.FirstLocationReceiverImpl
import com.priravik.priravik.locationcenter.LocationCenterApi
import com.priravik.priravik.locationcenter.LocationProvider
import com.priravik.priravik.prefs.Prefs
import com.priravik.priravik.view.TokenRequester
import io.ktor.client.HttpClient
import ru.priravik.tools.MobileCellHelper

/**
 * Several inputs are never built here: PriravikApi, HostManager, ActionHandlerManager,
 * PictureViewController, OrderIdTracker, LocationCenterApi, TokenRequester and HttpClient. The
 * caller must supply them.
 */
class AppModule(private val application: PriravikApplication) {

    /**
     * Receives the application object itself, not its context. The result is only consumed by
     * provideVoIpInteractor.
     */
    fun provideMobileCellHelper(): MobileCellHelper = MobileCellHelper(application)

    /**
     * The debug preferences (DataModule) are built over the application context so they outlive
     * any single screen.
     */
    fun provideDebugManager(): DebugPreferencesProvider {
        // DataModule needs nothing else, so this is a leaf of the graph. It must exist before
        // provideMemoryCache, provideCityInteractor, provideSettingsInteractor and
        // provideAuthDataRepository can run.
        return DebugPreferencesProvider(DataModule(application.applicationContext))
    }

    /**
     * Needs only the context. Consumed by CachedRideStorage, settings, the web-socket interactor
     * and the auth interactor.
     */
    fun providePrefs(): Prefs {
        return Prefs(application.applicationContext)
    }

    /**
     * Takes a DebugStore, so provideMemoryCache must run first. Among the shown methods, only
     * provideTripsInteractor consumes the result.
     */
    fun provideNetworkManager(memoryCache: DebugStore): NetworkManager {
        return NetworkManager(application.applicationContext, memoryCache)
    }

    /**
     * The parameter name debugManagerWrapper refers to the value returned by provideDebugManager.
     */
    fun provideMemoryCache(debugManagerWrapper: DebugPreferencesProvider): DebugStore = DebugStoreImpl(debugManagerWrapper)

    /**
     * Two separate local stores exist: this LocalDataSource needs only the context, while the
     * RideStorage below also needs Prefs. Some consumers, such as PaymentsLocalStore and
     * UserDataRepository, take both.
     */
    fun provideNewLocalDataSource(): LocalDataSource = NewLocalDataSourceImpl(application.applicationContext)

    /**
     * Prefs must be built first. TripsLocalStore, PaymentsLocalStore and the auth data repository
     * read through this RideStorage.
     */
    fun provideOldLocalDataSource(prefs: Prefs): RideStorage {
        return CachedRideStorage(application.applicationContext, prefs)
    }

    /**
     * The SavedItemDao arrives here under the name pushMessagesInteractor and comes from
     * providePushMessagesInteractor. That needs a PushMessagesRepository, which needs a
     * LocalDataSource, so the local store must be built before this whole chain. The return type
     * is inferred as NotificationCenter.
     */
    fun provideNotificationCenter(
        gson: GsonProvider,
        pushMessagesInteractor: SavedItemDao,
        newLocalDataSource: LocalDataSource,
        pictureCache: PictureCache,
        memoryCache: DebugStore
    ) = NotificationCenter(
        application.applicationContext,
        gson,
        pushMessagesInteractor,
        newLocalDataSource,
        pictureCache,
        memoryCache,
    )

    /**
     * Exposed as EventTracker and given the application itself.
     */
    fun provideNavigateInteractor() : EventTracker = NavigateInteractorImpl(application)

    /**
     * Arguments go to the constructor in the same order as the parameters, with the application
     * first.
     */
    fun provideCityInteractor(
        authDataRepository: UserDataRepository,
        settingsInteractor: AppSettingsInteractor,
        api: PriravikApi,
        memoryCache: DebugStore,
        debugManagerWrapper: DebugPreferencesProvider
    ): CityInteractor {
        return CityInteractorImpl(
            application,
            authDataRepository,
            settingsInteractor,
            api,
            memoryCache,
            debugManagerWrapper
        )
    }

    /**
     * The second argument is fixed here, so every LocationProvider built by this module gets the
     * same value. No parameter lets a caller change it.
     */
    fun provideLocationRefresher(locationCenter: LocationCenterApi): LocationProvider {
        return FirstLocationReceiverImpl(locationCenter, 180000L)
    }

    /**
     * Needs only the API. It is later handed to provideSessionInteractor.
     */
    fun provideFeedbackInteractor(api: PriravikApi) : FeedbackInteractor = FeedbackInteractorImpl(api)

    /**
     * Takes no arguments. provideOrderInteractor is its only consumer here.
     */
    fun provideOrderRepository(): OrderEditor = OrderEditorImpl()

    /**
     * The constructor order (context, commonRepository, authDataRepository, api) differs from the
     * parameter order. Any edit must follow the constructor's positions.
     */
    fun provideTariffsInteractor(api: PriravikApi, commonRepository: PaymentsLocalStore, authDataRepository: UserDataRepository): TariffsInteractor =
        TariffsInteractorImpl(application.applicationContext, commonRepository, authDataRepository, api)

    /**
     * Backed by the new LocalDataSource, not the RideStorage.
     */
    fun providePushMessagesRepository(localDataSource: LocalDataSource): PushMessagesRepository =
        PushMessagesRepositoryImpl(localDataSource)

    /**
     * Exposed as SavedItemDao, which is the type NotificationCenter expects.
     */
    fun providePushMessagesInteractor(
        serverApi: PriravikApi,
        pushMessagesRepository: PushMessagesRepository
    ): SavedItemDao =
        PushMessagesInteractorImpl(serverApi, pushMessagesRepository)

    /**
     * The SuspendingLocalStore comes from provideFavoritesRepository. The same store type is also
     * passed into provideOrderInteractor.
     */
    fun provideFavoritesInteractor(api: PriravikApi, repository: SuspendingLocalStore) : FavoritesInteractor =
        FavoritesInteractorImpl(api, repository)

    /**
     * Exposed as FavoritesStore. provideSessionInteractor receives it as shortcutsCreator.
     */
    fun provideFavoritesShortcutsCreator(): FavoritesStore = ShortcutsCreatorImpl(application.applicationContext)

    /**
     * Combines DebugStore with the new local store.
     */
    fun provideFavoritesRepository(
        memoryCache: DebugStore,
        newLocalDataSource: LocalDataSource
    ): SuspendingLocalStore = FavoritesRepositoryImpl(memoryCache, newLocalDataSource)

    /**
     * The old store is passed first and the new one second. Tariffs and payments both consume the
     * result.
     */
    fun provideCommonRepository(
        oldLocalDataSource: RideStorage,
        localDataSource: LocalDataSource
    ): PaymentsLocalStore =
        PaymentsLocalStoreImpl(oldLocalDataSource, localDataSource)

    /**
     * The constructor takes context, api, authDataRepository and commonRepository, in that order,
     * which again differs from the parameter list.
     */
    fun providePaymentsInteractor(api: PriravikApi, authDataRepository: UserDataRepository, commonRepository: PaymentsLocalStore): PaymentMethodsInteractor =
        PaymentsInteractorImpl(application.applicationContext, api, authDataRepository, commonRepository)

    /**
     * Despite the method name, this returns a MapStyleLoader and needs only the context.
     */
    fun provideStorage(): MapStyleLoader =
        MapStyleManagerImpl(application.applicationContext)

    /**
     * Exposed as ScreenController. It needs an AppSettingsInteractor, so provideSettingsInteractor
     * must run first.
     */
    fun provideLocationInteractor(
        api: PriravikApi,
        locationCenter: LocationCenterApi,
        settingsInteractor: AppSettingsInteractor
    ): ScreenController =
        SuggestAddressInteractorImpl(api, locationCenter, settingsInteractor)

    /**
     * Receives the application itself. debugManagerWrapper is placed before api in the
     * constructor, unlike in the parameter list.
     */
    fun provideSettingsInteractor(
        api: PriravikApi,
        debugManagerWrapper: DebugPreferencesProvider,
        localDataSource: LocalDataSource,
        prefs: Prefs,
        pushManager: TokenRequester
    ): AppSettingsInteractor =
        SettingsInteractorImpl(
            application,
            debugManagerWrapper,
            api,
            localDataSource,
            prefs,
            pushManager
        )

    /**
     * This is the middle step of the chain provideMobileCellHelper, then this method, then
     * provideVoIpCallInteractor.
     */
    fun provideVoIpInteractor(mobileCellHelper: MobileCellHelper): VoipManager {
        return VoIpInteractorImpl(application.applicationContext, mobileCellHelper)
    }

    /**
     * CallContactsInteractorImpl is exposed as ReminderDao.
     */
    fun provideVoIpCallInteractor(voIpInteractor: VoipManager, api: PriravikApi): ReminderDao =
        CallContactsInteractorImpl(voIpInteractor, api)

    /**
     * Needs a NotificationCenter, so the whole push-message chain must be built first. The result
     * then feeds the trips, menu and socket-message providers.
     */
    fun provideWebSocketInteractor(
        prefs: Prefs,
        authDataRepository: UserDataRepository,
        notificationCenter: NotificationCenter
    ): WebSocketInteractor =
        WebSocketInteractorImpl(prefs, authDataRepository, notificationCenter)

    /**
     * Built from the context alone and separate from WebSocketInteractor. Only
     * provideSessionInteractor consumes it.
     */
    fun provideWebSocketService(): WebSocketService = WebSocketService(application.applicationContext)

    /**
     * Consumed by NotificationCenter and by the auth interactor.
     */
    fun providePictureCache(): PictureCache =
        PictureCacheImpl(application.applicationContext)

    /**
     * One of the deepest nodes. The TripRepository alone needs WebSocketInteractor, NetworkManager
     * and UserDataRepository, so this belongs near the end of construction. Arguments are passed
     * in parameter order.
     */
    fun provideOrderInteractor(
        cityInteractor: CityInteractor,
        orderRepository: OrderEditor,
        tripsInteractor: TripRepository,
        favoritesRepository: SuspendingLocalStore,
        tariffsInteractor: TariffsInteractor,
        paymentsInteractor: PaymentMethodsInteractor,
        api: PriravikApi
    ): OrderInteractor =
        OrderInteractorImpl(
            cityInteractor,
            orderRepository,
            tripsInteractor,
            favoritesRepository,
            tariffsInteractor,
            paymentsInteractor,
            api
        )

    /**
     * Like the next few providers, this needs only the API.
     */
    fun provideOrderInteractor2(api: PriravikApi): OrderInteractor2 = OrderInteractorImpl2(api)

    fun provideMainScreenInteractor(api: PriravikApi): AddressInteractor = AddressInteractorImpl(api)

    /**
     * The method names do not match the returned types, so wire by return type. For example,
     * provideBalanceInteractor returns AddressesInteractor.
     */
    fun provideBalanceInteractor(api: PriravikApi): AddressesInteractor = AddressesInteractorImpl(api)

    /**
     * AnalyticsInteractorImpl is exposed as SessionRefresher.
     */
    fun provideCardInteractor(api: PriravikApi): SessionRefresher = AnalyticsInteractorImpl(api)

    /**
     * Receives the application itself.
     */
    fun provideAppInteractor(): InAppUpdateController = InAppUpdater(application)

    /**
     * All eight collaborators go to the constructor in parameter order. The web-socket interactor
     * makes this depend on NotificationCenter.
     */
    fun provideTripsInteractor(
        api: PriravikApi,
        actionHandlerManager: ActionHandlerManager,
        settingsInteractor: AppSettingsInteractor,
        webSocketInteractor: WebSocketInteractor,
        authDataRepository: UserDataRepository,
        repository: TripsLocalStore,
        networkManager: NetworkManager,
        memoryCache: DebugStore
    ): TripRepository = TripsInteractorImpl(
        api,
        actionHandlerManager,
        settingsInteractor,
        webSocketInteractor,
        authDataRepository,
        repository,
        networkManager,
        memoryCache
    )

    /**
     * Reads through RideStorage, not LocalDataSource. Consumed by the session interactor.
     */
    fun provideTripsRepository(
        localDataSource: RideStorage,
        memoryCache: DebugStore
    ): TripsLocalStore = TripsLocalStoreImpl(localDataSource, memoryCache)

    /**
     * Needs a TripRepository, so provideTripsInteractor must run first.
     */
    fun provideTripsTrackerInteractor(
        api: PriravikApi,
        tripsInteractor: TripRepository
    ): CancelReasonsInteractor = CancelReasonsInteractorImpl(api, tripsInteractor)

    /**
     * Receives the application and both local stores. UserDataRepository is consumed by the city,
     * tariffs, payments, web-socket, trips, profile, menu-state and session providers, so it has
     * to be built early.
     */
    fun provideAuthDataRepository(
        debugManagerWrapper: DebugPreferencesProvider,
        api: PriravikApi,
        localDataSource: RideStorage,
        newLocalDataSource: LocalDataSource,
        memoryCache: DebugStore,
        sharedPreferencesCache: PictureViewController
    ): UserDataRepository =
        AuthDataRepositoryImpl(
            application,
            debugManagerWrapper,
            api,
            localDataSource,
            newLocalDataSource,
            memoryCache,
            sharedPreferencesCache
        )

    /**
     * The constructor takes api first and the repository second, the reverse of the parameter
     * order.
     */
    fun provideAuctionInteractor(auctionRepository: OfferCache, api: PriravikApi): AuctionInteractor =
        AuctionInteractorImpl(
            api,
            auctionRepository
        )

    /**
     * Takes no arguments. The result is passed to provideAuctionInteractor.
     */
    fun provideAuctionRepository(): OfferCache = OfferCacheImpl()

    fun provideClientInteractor(api: PriravikApi): WebViewInteractor = WebViewInteractorImpl(api)

    /**
     * ProfileRepositoryImpl is exposed as SessionStore. It depends on UserDataRepository.
     */
    fun provideProfileRepository(
        api: PriravikApi,
        authDataRepository: UserDataRepository,
        memoryCache: DebugStore
    ): SessionStore =
        ProfileRepositoryImpl(api, authDataRepository, memoryCache)

    /**
     * Exposed as PaymentInfoSource. provideSessionInteractor receives it as profileInteractor.
     */
    fun provideProfileInteractor(profileRepository: SessionStore, api: PriravikApi): PaymentInfoSource =
        ProfileInteractorImpl(profileRepository, api)

    /**
     * The widest constructor here: the context plus 18 collaborators, passed in exactly the
     * parameter order. Because it needs trips, settings, tariffs, payments, favorites, profile and
     * NotificationCenter, nearly every other provider must run before it.
     */
    fun provideSessionInteractor(
        api: PriravikApi,
        hostManager: HostManager,
        tripsRepository: TripsLocalStore,
        authDataRepository: UserDataRepository,
        userPreferencesCache: PictureViewController,
        webSocketService: WebSocketService,
        prefs: Prefs,
        pictureCache: PictureCache,
        feedbackInteractor: FeedbackInteractor,
        settingsInteractor: AppSettingsInteractor,
        profileInteractor: PaymentInfoSource,
        analyticsFilter: OrderIdTracker,
        locationCenter: LocationCenterApi,
        notificationCenter: NotificationCenter,
        favoritesInteractor: FavoritesInteractor,
        shortcutsCreator: FavoritesStore,
        tariffsInteractor: TariffsInteractor,
        paymentsInteractor: PaymentMethodsInteractor
    ): AuthInteractor =
        AuthInteractorImpl(
            application.applicationContext,
            api,
            hostManager,
            tripsRepository,
            authDataRepository,
            userPreferencesCache,
            webSocketService,
            prefs,
            pictureCache,
            feedbackInteractor,
            settingsInteractor,
            profileInteractor,
            analyticsFilter,
            locationCenter,
            notificationCenter,
            favoritesInteractor,
            shortcutsCreator,
            tariffsInteractor,
            paymentsInteractor
        )

    /**
     * Wraps the Ktor HttpClient supplied by the caller.
     */
    fun provideHttpService(httpClient: HttpClient): FileDownloader {
        return FileDownloader(httpClient)
    }

    /**
     * WebSocketInteractor reaches MenuInteractorImpl both directly and through the
     * SocketMessageSource, so both providers need it first.
     */
    fun provideMenuInteractor(
        menuStateRepository: MenuStateRepository,
        webSocketInteractor: WebSocketInteractor,
        socketMessagesInteractor: SocketMessageSource
    ): MenuInteractor {
        return MenuInteractorImpl(
            menuStateRepository,
            webSocketInteractor,
            socketMessagesInteractor
        )
    }

    /**
     * Built from the new local store and UserDataRepository.
     */
    fun provideMenuStateRepository(
        localDataSource: LocalDataSource,
        authDataRepository: UserDataRepository
    ): MenuStateRepository {
        return MenuStateRepositoryImpl(
            localDataSource,
            authDataRepository
        )
    }

    /**
     * SocketMessagesInteractorImpl is exposed as SocketMessageSource.
     */
    fun provideSocketMessagesRepository(webSocketInteractor: WebSocketInteractor): SocketMessageSource {
        return SocketMessagesInteractorImpl(
            webSocketInteractor
        )
    }

    /**
     * The only method that returns the held object instead of building a new one.
     */
    fun provideApplication(): PriravikApplication = application
}
