/*
 * Builds and holds the application-wide object graph. The builder collects four module instances,
 * and the constructor stores them and wires one caching provider per binding. Nothing is created
 * until some provider's get() is first called. Providers are either passed as objects to a
 * *Factory.create call or read through get() inside a lambda, so asking for one object pulls in
 * its whole dependency chain, and each link is built once and shared from then on. The inject
 * methods push those shared instances into objects that already exist through static setter
 * helpers, and the create/plus methods hand this component to subcomponent implementations so they
 * reuse the same providers.
 */
package com.priravik.priravik.di.component;

import com.priravik.priravik.ApplicationInjector;
import com.priravik.priravik.PriravikApplication;
import com.priravik.priravik.analytics.AddressListener;
import com.priravik.priravik.analytics.AnalyticsMarker;
import com.priravik.priravik.analytics.AppEvents;
import com.priravik.priravik.analytics.AppSessionCallback;
import com.priravik.priravik.analytics.CallMenuTracker;
import com.priravik.priravik.analytics.ChatTracker;
import com.priravik.priravik.analytics.CitySearchCallback;
import com.priravik.priravik.analytics.CommentListener;
import com.priravik.priravik.analytics.CountryLoginListener;
import com.priravik.priravik.analytics.DialogHelper;
import com.priravik.priravik.analytics.FailedRequestListener;
import com.priravik.priravik.analytics.GoOutCallback;
import com.priravik.priravik.analytics.MainScreenListener;
import com.priravik.priravik.analytics.MeetPointEvents;
import com.priravik.priravik.analytics.MeetPointListener;
import com.priravik.priravik.analytics.OrderDetailsTracker;
import com.priravik.priravik.analytics.OrderEditListener;
import com.priravik.priravik.analytics.OrderListView;
import com.priravik.priravik.analytics.OrderScreen;
import com.priravik.priravik.analytics.OrderScreenCallback;
import com.priravik.priravik.analytics.OrderScreenEvents;
import com.priravik.priravik.analytics.OrderSelectionCallback;
import com.priravik.priravik.analytics.PhoneEvents;
import com.priravik.priravik.analytics.PromoListener;
import com.priravik.priravik.analytics.RegistrationListener;
import com.priravik.priravik.analytics.RideEvents;
import com.priravik.priravik.analytics.ScreenEvents;
import com.priravik.priravik.analytics.ScreenOpenListener;
import com.priravik.priravik.analytics.SettingsListener;
import com.priravik.priravik.analytics.TariffEvents;
import com.priravik.priravik.analytics.TemplateListener;
import com.priravik.priravik.analytics.WishListener;
import com.priravik.priravik.analytics2.Analytics;
import com.priravik.priravik.analytics2.OrderIdTracker;
import com.priravik.priravik.analytics2.ParamProcessor;
import com.priravik.priravik.api.ActionHandlerManager;
import com.priravik.priravik.api.ActionTracker;
import com.priravik.priravik.api.ParamsProvider;
import com.priravik.priravik.api.PriravikApi;
import com.priravik.priravik.api.SchemeOverrideInterceptor;
import com.priravik.priravik.api.WebSocketManagerInjector;
import com.priravik.priravik.api.WebSocketService;
import com.priravik.priravik.api.hosts.ApiConfig;
import com.priravik.priravik.api.hosts.CommonApi;
import com.priravik.priravik.api.hosts.HostManager;
import com.priravik.priravik.cache.PictureCache;
import com.priravik.priravik.cache.PictureViewController;
import com.priravik.priravik.cache.memory.DebugStore;
import com.priravik.priravik.di.factory.AccountRepositoryFactory;
import com.priravik.priravik.di.factory.AnalyticsModule;
import com.priravik.priravik.di.factory.ApiClientFactory2;
import com.priravik.priravik.di.factory.ApiClientFactory;
import com.priravik.priravik.di.factory.ApiComponentFactory;
import com.priravik.priravik.di.factory.ApiConfigFactory;
import com.priravik.priravik.di.factory.ApiGatewayFactory;
import com.priravik.priravik.di.factory.ApiModule;
import com.priravik.priravik.di.factory.ApiProviderFactory;
import com.priravik.priravik.di.factory.ApiServiceFactory;
import com.priravik.priravik.di.factory.AppModule;
import com.priravik.priravik.di.factory.AppProvidersFactory;
import com.priravik.priravik.di.factory.ApplicationModule;
import com.priravik.priravik.di.factory.BaseFragmentModule;
import com.priravik.priravik.di.factory.BaseServiceModule;
import com.priravik.priravik.di.factory.BaseViewModule;
import com.priravik.priravik.di.factory.CityFactory;
import com.priravik.priravik.di.factory.ConfigFactory2;
import com.priravik.priravik.di.factory.CurrentTripStateFactory;
import com.priravik.priravik.di.factory.DebugFactory;
import com.priravik.priravik.di.factory.DriverFactory;
import com.priravik.priravik.di.factory.FavoritesFactory;
import com.priravik.priravik.di.factory.HttpApiFactory;
import com.priravik.priravik.di.factory.HttpClientFactory;
import com.priravik.priravik.di.factory.LocationFactory;
import com.priravik.priravik.di.factory.MainModule;
import com.priravik.priravik.di.factory.OrderFactory;
import com.priravik.priravik.di.factory.OrderHistoryFactory;
import com.priravik.priravik.di.factory.OrderInteractorFactory;
import com.priravik.priravik.di.factory.OrderRepositoryFactory2;
import com.priravik.priravik.di.factory.OrderRepositoryFactory3;
import com.priravik.priravik.di.factory.OrderRepositoryFactory4;
import com.priravik.priravik.di.factory.OrderStateFactory2;
import com.priravik.priravik.di.factory.OrderStateFactory;
import com.priravik.priravik.di.factory.PaymentApiFactory;
import com.priravik.priravik.di.factory.PaymentsProviderFactory;
import com.priravik.priravik.di.factory.PricingFactory;
import com.priravik.priravik.di.factory.ProfileProviderFactory;
import com.priravik.priravik.di.factory.ProvideCancelReasonsInteractorFactory;
import com.priravik.priravik.di.factory.ProvideGsonProviderFactory;
import com.priravik.priravik.di.factory.ProvideSavedItemDaoFactory;
import com.priravik.priravik.di.factory.ProvideSessionStoreFactory;
import com.priravik.priravik.di.factory.RouteCalculatorFactory;
import com.priravik.priravik.di.factory.RouteFactory2;
import com.priravik.priravik.di.factory.RouteFactory3;
import com.priravik.priravik.di.factory.RouteFactory;
import com.priravik.priravik.di.factory.ServiceConfigFactory;
import com.priravik.priravik.di.factory.SessionFactory;
import com.priravik.priravik.di.factory.SettingsProviderFactory;
import com.priravik.priravik.di.factory.StoreFactory;
import com.priravik.priravik.di.factory.TariffProviderFactory;
import com.priravik.priravik.di.factory.TariffRepositoryFactory;
import com.priravik.priravik.di.factory.TariffStateFactory;
import com.priravik.priravik.di.factory.VoipPresenterFactory;
import com.priravik.priravik.dialogs.BaseDialogFragment;
import com.priravik.priravik.dialogs.ModelSetters;
import com.priravik.priravik.feature.debug.DebugAccountDialog;
import com.priravik.priravik.feature.debug.DebugActivity;
import com.priravik.priravik.feature.debug.DebugActivityInjector;
import com.priravik.priravik.feature.debug.DebugPreferencesProvider;
import com.priravik.priravik.feature.debug.DebugTargetInjector;
import com.priravik.priravik.feature.feedback.bindtrip.SimpleRidesAdapter;
import com.priravik.priravik.feature.feedback.bindtrip.SimpleRidesAdapterInjector;
import com.priravik.priravik.feature.main.address.AddressInteractor;
import com.priravik.priravik.feature.main.favorites.FavoritesStore;
import com.priravik.priravik.feature.premium.PremiumAdapter;
import com.priravik.priravik.feature.premium.PremiumInjector;
import com.priravik.priravik.feature.receivers.NetworkManager;
import com.priravik.priravik.feature.receivers.NotificationBroadcastReceiver;
import com.priravik.priravik.feature.receivers.NotificationBroadcastReceiverInjector;
import com.priravik.priravik.feature.receivers.ScheduledNotificationReceiver;
import com.priravik.priravik.feature.receivers.ScheduledNotificationReceiverInjector;
import com.priravik.priravik.feature.services.PushService;
import com.priravik.priravik.feature.ticket.TicketAdapter;
import com.priravik.priravik.feature.ticket.TicketInjector;
import com.priravik.priravik.feature.voip.VoipManager;
import com.priravik.priravik.interactor.AddressesInteractor;
import com.priravik.priravik.interactor.AppSettingsInteractor;
import com.priravik.priravik.interactor.AuctionInteractor;
import com.priravik.priravik.interactor.AuthInteractor;
import com.priravik.priravik.interactor.CancelReasonsInteractor;
import com.priravik.priravik.interactor.CityInteractor;
import com.priravik.priravik.interactor.EventTracker;
import com.priravik.priravik.interactor.FavoritesInteractor;
import com.priravik.priravik.interactor.FeedbackInteractor;
import com.priravik.priravik.interactor.InAppUpdateController;
import com.priravik.priravik.interactor.MenuInteractor;
import com.priravik.priravik.interactor.OrderInteractor2;
import com.priravik.priravik.interactor.OrderInteractor;
import com.priravik.priravik.interactor.PaymentInfoSource;
import com.priravik.priravik.interactor.PaymentMethodsInteractor;
import com.priravik.priravik.interactor.ReminderDao;
import com.priravik.priravik.interactor.SavedItemDao;
import com.priravik.priravik.interactor.ScreenController;
import com.priravik.priravik.interactor.SessionRefresher;
import com.priravik.priravik.interactor.TariffsInteractor;
import com.priravik.priravik.interactor.TripRepository;
import com.priravik.priravik.interactor.WebSocketInteractor;
import com.priravik.priravik.interactor.WebViewInteractor;
import com.priravik.priravik.locationcenter.LocationCenterApi;
import com.priravik.priravik.locationcenter.LocationProvider;
import com.priravik.priravik.map.style.ListenerBinder;
import com.priravik.priravik.map.style.MapStyleLoader;
import com.priravik.priravik.map.style.MapStyleStorage;
import com.priravik.priravik.prefs.Prefs;
import com.priravik.priravik.repository.GsonProvider;
import com.priravik.priravik.repository.LocalDataSource;
import com.priravik.priravik.repository.MenuStateRepository;
import com.priravik.priravik.repository.OfferCache;
import com.priravik.priravik.repository.OrderEditor;
import com.priravik.priravik.repository.PaymentsLocalStore;
import com.priravik.priravik.repository.PushMessagesRepository;
import com.priravik.priravik.repository.RideStorage;
import com.priravik.priravik.repository.SessionStore;
import com.priravik.priravik.repository.SocketMessageSource;
import com.priravik.priravik.repository.SuspendingLocalStore;
import com.priravik.priravik.repository.TripsLocalStore;
import com.priravik.priravik.repository.UserDataRepository;
import com.priravik.priravik.ui.adapters.FavoritesAdapter;
import com.priravik.priravik.ui.adapters.HolderSetters;
import com.priravik.priravik.ui.adapters.RideFieldSetters;
import com.priravik.priravik.ui.adapters.RidesAdapter;
import com.priravik.priravik.ui.adapters.RidesAdapterSetters;
import com.priravik.priravik.ui.adapters.RoutePointAdapter;
import com.priravik.priravik.ui.widgets.CurrencyEditSetters;
import com.priravik.priravik.ui.widgets.CurrencyEditText;
import com.priravik.priravik.ui.widgets.LogoImageSetters;
import com.priravik.priravik.ui.widgets.LogoImageVIew;
import com.priravik.priravik.ui.widgets.MascotImageSetters;
import com.priravik.priravik.ui.widgets.MascotImageView;
import com.priravik.priravik.ui.widgets.PriravikProgressBar;
import com.priravik.priravik.ui.widgets.ProgressBarSetters;
import com.priravik.priravik.utils.NotificationCenter;
import com.priravik.priravik.utils.files.FileDownloader;
import com.priravik.priravik.view.TokenRequester;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import io.ktor.client.HttpClient;
import javax.inject.Provider;
import okhttp3.OkHttpClient;
import ru.priravik.tools.MobileCellHelper;
import ru.priravik.tools.remoteconfig.RemoteConfigManager;

/**
 * The application graph, written the way Dagger generates it: the four root modules from the
 * builder, every root binding held once (DoubleCheck), the given *Factory classes where they exist
 * and the modules' methods elsewhere, and the given static *Injector / *Setters classes to fill the
 * injected fields. The screen-level subcomponents live beside it (FeatureComponentImpl,
 * MainComponentImpl, DataComponentImpl, AppSubcomponentFactoryImpl) and read these providers.
 */
public final class DaggerMainApplicationComponent implements PushServiceInjector {
  /**
   * The four modules are package-private final fields, set once in the constructor. The lambdas in
   * initialize and the subcomponent implementations in this package call their provider methods
   * through these fields.
   */
  final AppModule appModule;

  final ApplicationModule applicationModule;

  final ApiModule apiModule;

  final AnalyticsModule analyticsModule;

  /**
   * There is one provider per root binding, each wrapped in DoubleCheck, so every get() after the
   * first returns the same instance for the life of this component. Field names follow the module
   * method they call and can differ from the field's type (provideVoIpInteractorProvider yields a
   * VoipManager), so go by the type. The fields are non-final because initialize assigns them
   * after the constructor has started.
   */
  Provider<MobileCellHelper> provideMobileCellHelperProvider;
  Provider<DebugPreferencesProvider> provideDebugManagerProvider;
  Provider<Prefs> providePrefsProvider;
  Provider<DebugStore> provideMemoryCacheProvider;
  Provider<NetworkManager> provideNetworkManagerProvider;
  Provider<LocalDataSource> provideNewLocalDataSourceProvider;
  Provider<RideStorage> provideOldLocalDataSourceProvider;
  Provider<GsonProvider> createGsonProvider;
  Provider<PriravikApplication> provideApplicationProvider;
  /**
   * provideGlobalEventHandlerProvider, provideUserAttrHandlerProvider,
   * provideDefaultEventHandlerProvider and provideJsonParamsHandlerProvider all have type
   * ParamProcessor but are distinct bindings. Swapping two of them still compiles but feeds the
   * analytics hub a different handler in that argument slot.
   */
  Provider<ParamProcessor> provideGlobalEventHandlerProvider;
  Provider<PictureViewController> createSharedPreferencesCacheProvider;
  Provider<ParamProcessor> provideUserAttrHandlerProvider;
  Provider<ParamProcessor> provideDefaultEventHandlerProvider;
  Provider<ParamProcessor> provideJsonParamsHandlerProvider;
  /**
   * This is the single Analytics instance, and every analytics wrapper bound in initialize
   * receives this same object.
   */
  Provider<Analytics> provideAnalyticsHubProvider;
  Provider<FailedRequestListener> provideNotificationAnalyticsProvider;
  Provider<LocationCenterApi> provideLocationCenterProvider;
  Provider<ParamsProvider> createParamsProviderProvider;
  Provider<SchemeOverrideInterceptor> createPingInterceptorProvider;
  Provider<HttpClient> createHttpClientProvider;
  Provider<CommonApi> createCommonApiProvider;
  Provider<ApiConfig> createHostReceiverProvider;
  Provider<HostManager> createHostManagerProvider;
  Provider<ActionHandlerManager> createHandlerManagerProvider;
  Provider<ActionTracker> createActionTrackerProvider;
  Provider<RemoteConfigManager> provideRemoteConfigManagerProvider;
  /**
   * Most interactors and repositories below depend on this server API binding, so the first get()
   * of almost any of them also builds the network stack behind it.
   */
  Provider<PriravikApi> createServerApiProvider;
  Provider<PushMessagesRepository> providePushMessagesRepositoryProvider;
  Provider<SavedItemDao> providePushMessagesInteractorProvider;
  Provider<PictureCache> providePictureCacheProvider;
  Provider<NotificationCenter> provideNotificationCenterProvider;
  Provider<EventTracker> provideNavigateInteractorProvider;
  Provider<UserDataRepository> provideAuthDataRepositoryProvider;
  Provider<TokenRequester> provideDefaultFeatureProvider;
  Provider<AppSettingsInteractor> provideSettingsInteractorProvider;
  Provider<CityInteractor> provideCityInteractorProvider;
  Provider<LocationProvider> provideLocationRefresherProvider;
  Provider<FeedbackInteractor> provideFeedbackInteractorProvider;
  Provider<OrderEditor> provideOrderRepositoryProvider;
  Provider<PaymentsLocalStore> provideCommonRepositoryProvider;
  Provider<TariffsInteractor> provideTariffsInteractorProvider;
  Provider<SuspendingLocalStore> provideFavoritesRepositoryProvider;
  Provider<FavoritesInteractor> provideFavoritesInteractorProvider;
  Provider<FavoritesStore> provideFavoritesShortcutsCreatorProvider;
  Provider<PaymentMethodsInteractor> providePaymentsInteractorProvider;
  Provider<MapStyleLoader> provideStorageProvider;
  Provider<ScreenController> provideLocationInteractorProvider;
  Provider<VoipManager> provideVoIpInteractorProvider;
  Provider<ReminderDao> provideVoIpCallInteractorProvider;
  Provider<WebSocketInteractor> provideWebSocketInteractorProvider;
  Provider<WebSocketService> provideWebSocketServiceProvider;
  Provider<TripsLocalStore> provideTripsRepositoryProvider;
  Provider<TripRepository> provideTripsInteractorProvider;
  Provider<OrderInteractor> provideOrderInteractorProvider;
  Provider<OrderInteractor2> provideOrderInteractor2Provider;
  Provider<AddressInteractor> provideMainScreenInteractorProvider;
  Provider<AddressesInteractor> provideBalanceInteractorProvider;
  Provider<SessionRefresher> provideCardInteractorProvider;
  Provider<InAppUpdateController> provideAppInteractorProvider;
  Provider<CancelReasonsInteractor> provideTripsTrackerInteractorProvider;
  Provider<OfferCache> provideAuctionRepositoryProvider;
  Provider<AuctionInteractor> provideAuctionInteractorProvider;
  Provider<WebViewInteractor> provideClientInteractorProvider;
  Provider<SessionStore> provideProfileRepositoryProvider;
  Provider<PaymentInfoSource> provideProfileInteractorProvider;
  Provider<OrderIdTracker> provideEventFilterProvider;
  /**
   * provideSessionInteractorProvider has the most inputs in this graph (eighteen), and most inject
   * methods hand it out, so the first such injection pays for building most of the graph.
   */
  Provider<AuthInteractor> provideSessionInteractorProvider;
  Provider<FileDownloader> provideHttpServiceProvider;
  Provider<MenuStateRepository> provideMenuStateRepositoryProvider;
  Provider<SocketMessageSource> provideSocketMessagesRepositoryProvider;
  Provider<MenuInteractor> provideMenuInteractorProvider;
  Provider<OkHttpClient> createOkHttpClientProvider;
  Provider<OrderSelectionCallback> provideAttributionAnalyticsProvider;
  Provider<PromoListener> provideProfileAnalyticsProvider;
  Provider<AppEvents> provideSearchAnalyticsProvider;
  Provider<OrderScreen> provideSplashAnalyticsProvider;
  Provider<ScreenEvents> provideMetricsAnalyticsProvider;
  Provider<RegistrationListener> provideRouteAnalyticsProvider;
  Provider<OrderScreenCallback> provideFilteredAnalyticsProvider;
  Provider<OrderScreenEvents> provideFilteredEventAnalyticsProvider;
  Provider<MeetPointListener> provideVoiceAnalyticsProvider;
  Provider<SettingsListener> provideOrderAnalyticsProvider;
  Provider<DialogHelper> provideAddressAnalyticsProvider;
  Provider<OrderListView> provideScreenAnalyticsProvider;
  Provider<OrderEditListener> provideCouponAnalyticsProvider;
  Provider<CountryLoginListener> provideRateAnalyticsProvider;
  Provider<GoOutCallback> provideUserAnalyticsProvider;
  Provider<OrderDetailsTracker> provideSupportAnalyticsProvider;
  Provider<MainScreenListener> provideBrandAnalyticsProvider;
  Provider<CallMenuTracker> provideCityAnalyticsProvider;
  Provider<ScreenOpenListener> provideTripAnalyticsProvider;
  Provider<ChatTracker> provideBalanceAnalyticsProvider;
  Provider<WishListener> provideDriverAnalyticsProvider;
  Provider<CitySearchCallback> provideCrashAnalyticsProvider;
  Provider<CommentListener> provideCallAnalyticsProvider;
  Provider<TemplateListener> provideCardAnalyticsProvider;
  Provider<TariffEvents> provideTariffAnalyticsProvider;
  Provider<AnalyticsMarker> provideApacheLogAnalyticsProvider;
  Provider<AppSessionCallback> provideSessionAnalyticsProvider;
  Provider<AddressListener> provideEventTrackingProvider;
  Provider<PhoneEvents> provideOnboardingAnalyticsProvider;
  Provider<RideEvents> provideWalletAnalyticsProvider;
  Provider<MeetPointEvents> provideLocationAnalyticsProvider;

  /**
   * The constructor is private, so instances come only from Builder.build, which has already
   * rejected unset modules. The modules are assigned before initialize() runs because the
   * *Factory.create calls there receive the module reference at that moment; running initialize
   * first would pass them null.
   */
  private DaggerMainApplicationComponent(AppModule appModule, ApplicationModule applicationModule,
      ApiModule apiModule, AnalyticsModule analyticsModule) {
    this.appModule = appModule;
    this.applicationModule = applicationModule;
    this.apiModule = apiModule;
    this.analyticsModule = analyticsModule;
    initialize();
  }

  /**
   * This is the entry point for callers, and all four module setters must be called before
   * build().
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Wraps a lambda in DoubleCheck so it caches like the factory-based bindings: the lambda runs on
   * the first get() and its result is returned after that. A no-argument lambda returning T fits
   * here because javax.inject.Provider has a single abstract method, get().
   */
  private static <T> Provider<T> single(Provider<T> provider) {
    return DoubleCheck.provider(provider);
  }

  /**
   * Assigns every provider but constructs nothing, because lambdas run only on first get(). A
   * lambda reads the other provider fields when it runs, so its position in this method does not
   * matter. A provider passed as an argument to *Factory.create is read immediately, so it must be
   * assigned above that call or the factory receives null. For example, RouteFactory.create for
   * provideUserAttrHandlerProvider needs provideMemoryCacheProvider and
   * createSharedPreferencesCacheProvider, and both are set earlier.
   */
  private void initialize() {
    // The server API and the VoipManager binding share this one MobileCellHelper instance.
    this.provideMobileCellHelperProvider = single(() -> appModule.provideMobileCellHelper());
    // The debug manager is bound through DebugFactory rather than a lambda, and both forms cache
    // the same way. Many bindings below take it, so they all see one DebugPreferencesProvider.
    this.provideDebugManagerProvider = DoubleCheck.provider(DebugFactory.create(appModule));
    this.providePrefsProvider = single(() -> appModule.providePrefs());
    // Chain example: the first provideNetworkManagerProvider.get() calls
    // provideMemoryCacheProvider.get(), which calls provideDebugManagerProvider.get(). Each result
    // is cached, so a later provideMemoryCacheProvider.get() returns the same DebugStore without
    // calling the module again.
    this.provideMemoryCacheProvider = single(() -> appModule.provideMemoryCache(provideDebugManagerProvider.get()));
    this.provideNetworkManagerProvider = single(() -> appModule.provideNetworkManager(provideMemoryCacheProvider.get()));
    // There are two local stores. provideNewLocalDataSource takes no input, while
    // provideOldLocalDataSource is built from Prefs, and several repositories below take both as
    // separate arguments.
    this.provideNewLocalDataSourceProvider = single(() -> appModule.provideNewLocalDataSource());
    this.provideOldLocalDataSourceProvider = single(() -> appModule.provideOldLocalDataSource(providePrefsProvider.get()));
    // Gson is bound from apiModule and shared by the HTTP client, the server API and the
    // notification center.
    this.createGsonProvider = DoubleCheck.provider(ProvideGsonProviderFactory.create(apiModule));
    // The application instance comes from appModule, not applicationModule. The shared-preferences
    // cache, params provider, HTTP client, common API, host manager, server API and OkHttpClient
    // all read it.
    this.provideApplicationProvider = single(() -> appModule.provideApplication());
    this.provideGlobalEventHandlerProvider = single(() -> analyticsModule.provideGlobalEventHandler());
    this.createSharedPreferencesCacheProvider = single(() -> apiModule.createSharedPreferencesCache(provideApplicationProvider.get()));
    this.provideUserAttrHandlerProvider = DoubleCheck.provider(RouteFactory.create(analyticsModule, provideMemoryCacheProvider, createSharedPreferencesCacheProvider));
    this.provideDefaultEventHandlerProvider = DoubleCheck.provider(ServiceConfigFactory.create(analyticsModule));
    this.provideJsonParamsHandlerProvider = DoubleCheck.provider(CurrentTripStateFactory.create(analyticsModule));
    // The hub combines the debug manager with the four ParamProcessor bindings, in this argument
    // order. The global handler comes from a lambda and the other three from factories, but all
    // are cached, so the hub holds the same handler objects any other consumer would get.
    this.provideAnalyticsHubProvider = single(() -> analyticsModule.provideAnalyticsHub(provideDebugManagerProvider.get(), provideGlobalEventHandlerProvider.get(), provideUserAttrHandlerProvider.get(), provideDefaultEventHandlerProvider.get(), provideJsonParamsHandlerProvider.get()));
    // This is the first consumer of the hub and an input to the server API, so building the server
    // API also builds the whole analytics hub.
    this.provideNotificationAnalyticsProvider = DoubleCheck.provider(OrderStateFactory2.create(analyticsModule, provideAnalyticsHubProvider));
    // This is one of two bindings taken from applicationModule (the other is
    // provideDefaultFeatureProvider). It depends on the debug manager and is passed as an object
    // into createParamsProviderProvider on the next line, so it has to be assigned first.
    this.provideLocationCenterProvider = DoubleCheck.provider(ConfigFactory2.create(applicationModule, provideDebugManagerProvider));
    this.createParamsProviderProvider = DoubleCheck.provider(ApiServiceFactory.create(apiModule, provideApplicationProvider, createSharedPreferencesCacheProvider, provideLocationCenterProvider, provideDebugManagerProvider));
    // createPingInterceptorProvider is passed both to the HTTP client and to the host manager, so
    // they hold the same SchemeOverrideInterceptor.
    this.createPingInterceptorProvider = DoubleCheck.provider(PaymentApiFactory.create(apiModule));
    // Trace: the first createHttpClientProvider.get() resolves the application, the debug manager,
    // the params provider, createPingInterceptorProvider and Gson. The params provider itself
    // pulls the application, shared-preferences cache, location center and debug manager. The
    // debug manager is requested twice but created once.
    this.createHttpClientProvider = DoubleCheck.provider(HttpClientFactory.create(apiModule, provideApplicationProvider, provideDebugManagerProvider, createParamsProviderProvider, createPingInterceptorProvider, createGsonProvider));
    // createCommonApiProvider reuses the cached HttpClient and ParamsProvider rather than building
    // its own.
    this.createCommonApiProvider = DoubleCheck.provider(HttpApiFactory.create(apiModule, provideApplicationProvider, createHttpClientProvider, createParamsProviderProvider, provideDebugManagerProvider));
    this.createHostReceiverProvider = DoubleCheck.provider(ApiConfigFactory.create(apiModule));
    // The host manager takes seven providers plus the module, including the common API and
    // createHostReceiverProvider. All of them are passed as objects, so each must be assigned
    // above this line.
    this.createHostManagerProvider = DoubleCheck.provider(ApiClientFactory2.create(apiModule, provideApplicationProvider, provideDebugManagerProvider, createCommonApiProvider, createPingInterceptorProvider, providePrefsProvider, createSharedPreferencesCacheProvider, createHostReceiverProvider));
    this.createHandlerManagerProvider = single(() -> apiModule.createHandlerManager());
    // The action tracker wraps createHandlerManagerProvider, and the same handler manager instance
    // also reaches the trips interactor below.
    this.createActionTrackerProvider = DoubleCheck.provider(ApiComponentFactory.create(apiModule, createHandlerManagerProvider));
    // The server API uses the remote-config manager, and injectApplication also injects it into
    // the application object.
    this.provideRemoteConfigManagerProvider = single(() -> analyticsModule.provideRemoteConfigManager());
    // The server API gathers twelve inputs, from the host manager and HTTP client to the
    // remote-config manager and the mobile cell helper. Its lambda calls get() on each in argument
    // order, so on first use any of them not yet built are created in that order.
    this.createServerApiProvider = single(() -> apiModule.createServerApi(provideApplicationProvider.get(), provideDebugManagerProvider.get(), provideNotificationAnalyticsProvider.get(), createHostManagerProvider.get(), createActionTrackerProvider.get(), provideNetworkManagerProvider.get(), createHttpClientProvider.get(), createGsonProvider.get(), provideRemoteConfigManagerProvider.get(), createParamsProviderProvider.get(), providePrefsProvider.get(), provideMobileCellHelperProvider.get()));
    // For push messages, the repository wraps the new local data source. The binding stored as
    // providePushMessagesInteractorProvider (type SavedItemDao) then joins that repository with
    // the server API.
    this.providePushMessagesRepositoryProvider = DoubleCheck.provider(SessionFactory.create(appModule, provideNewLocalDataSourceProvider));
    this.providePushMessagesInteractorProvider = DoubleCheck.provider(ProvideSavedItemDaoFactory.create(appModule, createServerApiProvider, providePushMessagesRepositoryProvider));
    this.providePictureCacheProvider = single(() -> appModule.providePictureCache());
    // The notification center depends on Gson, the SavedItemDao binding, the new local data
    // source, the picture cache and the memory cache. The web-socket interactor, the session
    // interactor, the application, both notification receivers and PushService all share this one
    // instance.
    this.provideNotificationCenterProvider = DoubleCheck.provider(RouteCalculatorFactory.create(appModule, createGsonProvider, providePushMessagesInteractorProvider, provideNewLocalDataSourceProvider, providePictureCacheProvider, provideMemoryCacheProvider));
    this.provideNavigateInteractorProvider = single(() -> appModule.provideNavigateInteractor());
    // The auth repository takes both local data sources, both caches, the debug manager and the
    // server API. The city, tariffs, payments, web-socket, trips, profile-repository, session and
    // menu-state bindings all reuse this instance.
    this.provideAuthDataRepositoryProvider = single(() -> appModule.provideAuthDataRepository(provideDebugManagerProvider.get(), createServerApiProvider.get(), provideOldLocalDataSourceProvider.get(), provideNewLocalDataSourceProvider.get(), provideMemoryCacheProvider.get(), createSharedPreferencesCacheProvider.get()));
    this.provideDefaultFeatureProvider = DoubleCheck.provider(LocationFactory.create(applicationModule));
    // The settings interactor pulls provideDefaultFeatureProvider, so that binding is assigned on
    // the line just above.
    this.provideSettingsInteractorProvider = DoubleCheck.provider(DriverFactory.create(appModule, createServerApiProvider, provideDebugManagerProvider, provideNewLocalDataSourceProvider, providePrefsProvider, provideDefaultFeatureProvider));
    // The city interactor receives the auth repository and settings interactor providers as
    // objects, which is why both are assigned before it.
    this.provideCityInteractorProvider = DoubleCheck.provider(AppProvidersFactory.create(appModule, provideAuthDataRepositoryProvider, provideSettingsInteractorProvider, createServerApiProvider, provideMemoryCacheProvider, provideDebugManagerProvider));
    this.provideLocationRefresherProvider = single(() -> appModule.provideLocationRefresher(provideLocationCenterProvider.get()));
    this.provideFeedbackInteractorProvider = single(() -> appModule.provideFeedbackInteractor(createServerApiProvider.get()));
    this.provideOrderRepositoryProvider = DoubleCheck.provider(CityFactory.create(appModule));
    // provideCommonRepositoryProvider (type PaymentsLocalStore) reads both local data sources, and
    // the tariffs and payments bindings that follow share it.
    this.provideCommonRepositoryProvider = DoubleCheck.provider(RouteFactory2.create(appModule, provideOldLocalDataSourceProvider, provideNewLocalDataSourceProvider));
    this.provideTariffsInteractorProvider = single(() -> appModule.provideTariffsInteractor(createServerApiProvider.get(), provideCommonRepositoryProvider.get(), provideAuthDataRepositoryProvider.get()));
    // For favorites, a store sits over the memory cache and the new local data source, and then an
    // interactor joins that store with the server API. The session interactor takes both the
    // favorites interactor and provideFavoritesShortcutsCreatorProvider.
    this.provideFavoritesRepositoryProvider = DoubleCheck.provider(StoreFactory.create(appModule, provideMemoryCacheProvider, provideNewLocalDataSourceProvider));
    this.provideFavoritesInteractorProvider = DoubleCheck.provider(OrderRepositoryFactory3.create(appModule, createServerApiProvider, provideFavoritesRepositoryProvider));
    this.provideFavoritesShortcutsCreatorProvider = DoubleCheck.provider(FavoritesFactory.create(appModule));
    this.providePaymentsInteractorProvider = DoubleCheck.provider(TariffRepositoryFactory.create(appModule, createServerApiProvider, provideAuthDataRepositoryProvider, provideCommonRepositoryProvider));
    this.provideStorageProvider = single(() -> appModule.provideStorage());
    this.provideLocationInteractorProvider = DoubleCheck.provider(RouteFactory3.create(appModule, createServerApiProvider, provideLocationCenterProvider, provideSettingsInteractorProvider));
    // The VoipManager needs only the mobile cell helper. The ReminderDao binding below wraps it
    // with the server API, and inject(WebSocketService) pushes the same VoipManager into the
    // service.
    this.provideVoIpInteractorProvider = single(() -> appModule.provideVoIpInteractor(provideMobileCellHelperProvider.get()));
    this.provideVoIpCallInteractorProvider = DoubleCheck.provider(VoipPresenterFactory.create(appModule, provideVoIpInteractorProvider, createServerApiProvider));
    // The web-socket interactor needs the notification center, so it is wired after it. It then
    // feeds the trips interactor, the socket-message repository and the menu interactor.
    this.provideWebSocketInteractorProvider = DoubleCheck.provider(OrderInteractorFactory.create(appModule, providePrefsProvider, provideAuthDataRepositoryProvider, provideNotificationCenterProvider));
    this.provideWebSocketServiceProvider = DoubleCheck.provider(ApiProviderFactory.create(appModule));
    this.provideTripsRepositoryProvider = single(() -> appModule.provideTripsRepository(provideOldLocalDataSourceProvider.get(), provideMemoryCacheProvider.get()));
    // The trips interactor combines eight bindings. Because it is a lambda its position would not
    // matter on its own, but PricingFactory on the next line receives
    // provideTripsInteractorProvider as an object, so it must be assigned here first.
    this.provideTripsInteractorProvider = single(() -> appModule.provideTripsInteractor(createServerApiProvider.get(), createHandlerManagerProvider.get(), provideSettingsInteractorProvider.get(), provideWebSocketInteractorProvider.get(), provideAuthDataRepositoryProvider.get(), provideTripsRepositoryProvider.get(), provideNetworkManagerProvider.get(), provideMemoryCacheProvider.get()));
    // provideOrderInteractorProvider is assembled through PricingFactory from the city,
    // order-repository, trips, favorites-store, tariffs, payments and server API providers, all
    // assigned above.
    this.provideOrderInteractorProvider = DoubleCheck.provider(PricingFactory.create(appModule, provideCityInteractorProvider, provideOrderRepositoryProvider, provideTripsInteractorProvider, provideFavoritesRepositoryProvider, provideTariffsInteractorProvider, providePaymentsInteractorProvider, createServerApiProvider));
    // Each of the next four bindings takes only the server API as input.
    this.provideOrderInteractor2Provider = single(() -> appModule.provideOrderInteractor2(createServerApiProvider.get()));
    this.provideMainScreenInteractorProvider = single(() -> appModule.provideMainScreenInteractor(createServerApiProvider.get()));
    this.provideBalanceInteractorProvider = DoubleCheck.provider(ApiClientFactory.create(appModule, createServerApiProvider));
    this.provideCardInteractorProvider = DoubleCheck.provider(ApiGatewayFactory.create(appModule, createServerApiProvider));
    // provideAppInteractorProvider takes nothing besides appModule.
    this.provideAppInteractorProvider = DoubleCheck.provider(OrderStateFactory.create(appModule));
    // The CancelReasonsInteractor (field provideTripsTrackerInteractorProvider) uses the trips
    // interactor, which therefore has to be assigned above.
    this.provideTripsTrackerInteractorProvider = DoubleCheck.provider(ProvideCancelReasonsInteractorFactory.create(appModule, createServerApiProvider, provideTripsInteractorProvider));
    this.provideAuctionRepositoryProvider = single(() -> appModule.provideAuctionRepository());
    // The auction interactor joins the auction repository with the server API, and
    // WebSocketService receives it through setOfferRepository.
    this.provideAuctionInteractorProvider = DoubleCheck.provider(OrderRepositoryFactory2.create(appModule, provideAuctionRepositoryProvider, createServerApiProvider));
    this.provideClientInteractorProvider = single(() -> appModule.provideClientInteractor(createServerApiProvider.get()));
    // For the profile, the SessionStore binding uses the server API, the auth repository and the
    // memory cache. The PaymentInfoSource lambda on the next line wraps it, and the session
    // interactor receives that PaymentInfoSource.
    this.provideProfileRepositoryProvider = DoubleCheck.provider(ProvideSessionStoreFactory.create(appModule, createServerApiProvider, provideAuthDataRepositoryProvider, provideMemoryCacheProvider));
    this.provideProfileInteractorProvider = single(() -> appModule.provideProfileInteractor(provideProfileRepositoryProvider.get(), createServerApiProvider.get()));
    // The session interactor and the two filtered analytics bindings share this one
    // OrderIdTracker.
    this.provideEventFilterProvider = single(() -> analyticsModule.provideEventFilter());
    // The session interactor's first get() walks its eighteen inputs in argument order and so
    // reaches nearly every binding above. This is the object most inject methods hand out.
    this.provideSessionInteractorProvider = single(() -> appModule.provideSessionInteractor(createServerApiProvider.get(), createHostManagerProvider.get(), provideTripsRepositoryProvider.get(), provideAuthDataRepositoryProvider.get(), createSharedPreferencesCacheProvider.get(), provideWebSocketServiceProvider.get(), providePrefsProvider.get(), providePictureCacheProvider.get(), provideFeedbackInteractorProvider.get(), provideSettingsInteractorProvider.get(), provideProfileInteractorProvider.get(), provideEventFilterProvider.get(), provideLocationCenterProvider.get(), provideNotificationCenterProvider.get(), provideFavoritesInteractorProvider.get(), provideFavoritesShortcutsCreatorProvider.get(), provideTariffsInteractorProvider.get(), providePaymentsInteractorProvider.get()));
    // The FileDownloader is built over the same ktor HttpClient the server API uses, and
    // MapStyleStorage receives it.
    this.provideHttpServiceProvider = single(() -> appModule.provideHttpService(createHttpClientProvider.get()));
    // For the menu, the menu-state repository sits over the new local data source and the auth
    // repository. The socket-message repository sits over the web-socket interactor. The menu
    // interactor then joins all three, and each factory needs its providers assigned earlier.
    this.provideMenuStateRepositoryProvider = DoubleCheck.provider(AccountRepositoryFactory.create(appModule, provideNewLocalDataSourceProvider, provideAuthDataRepositoryProvider));
    this.provideSocketMessagesRepositoryProvider = DoubleCheck.provider(OrderHistoryFactory.create(appModule, provideWebSocketInteractorProvider));
    this.provideMenuInteractorProvider = DoubleCheck.provider(OrderRepositoryFactory4.create(appModule, provideMenuStateRepositoryProvider, provideWebSocketInteractorProvider, provideSocketMessagesRepositoryProvider));
    // This is a separate OkHttpClient instance, not the ktor HttpClient above, built from the
    // application and pushed into WebSocketService.
    this.createOkHttpClientProvider = single(() -> apiModule.createOkHttpClient(provideApplicationProvider.get()));
    // From here to the end, each analytics binding takes the shared hub, so all these wrappers
    // send through one Analytics object. None of this work happens eagerly, so a wrapper nobody
    // requests is never built.
    this.provideAttributionAnalyticsProvider = single(() -> analyticsModule.provideAttributionAnalytics(provideAnalyticsHubProvider.get()));
    this.provideProfileAnalyticsProvider = single(() -> analyticsModule.provideProfileAnalytics(provideAnalyticsHubProvider.get()));
    this.provideSearchAnalyticsProvider = DoubleCheck.provider(ProfileProviderFactory.create(analyticsModule, provideAnalyticsHubProvider));
    this.provideSplashAnalyticsProvider = single(() -> analyticsModule.provideSplashAnalytics(provideAnalyticsHubProvider.get()));
    this.provideMetricsAnalyticsProvider = single(() -> analyticsModule.provideMetricsAnalytics(provideAnalyticsHubProvider.get()));
    this.provideRouteAnalyticsProvider = single(() -> analyticsModule.provideRouteAnalytics(provideAnalyticsHubProvider.get()));
    // The two filtered bindings also take provideEventFilterProvider. One is built by a factory
    // and one by a lambda, and both are cached.
    this.provideFilteredAnalyticsProvider = DoubleCheck.provider(OrderFactory.create(analyticsModule, provideAnalyticsHubProvider, provideEventFilterProvider));
    this.provideFilteredEventAnalyticsProvider = single(() -> analyticsModule.provideFilteredEventAnalytics(provideAnalyticsHubProvider.get(), provideEventFilterProvider.get()));
    this.provideVoiceAnalyticsProvider = single(() -> analyticsModule.provideVoiceAnalytics(provideAnalyticsHubProvider.get()));
    this.provideOrderAnalyticsProvider = single(() -> analyticsModule.provideOrderAnalytics(provideAnalyticsHubProvider.get()));
    this.provideAddressAnalyticsProvider = single(() -> analyticsModule.provideAddressAnalytics(provideAnalyticsHubProvider.get()));
    this.provideScreenAnalyticsProvider = single(() -> analyticsModule.provideScreenAnalytics(provideAnalyticsHubProvider.get()));
    this.provideCouponAnalyticsProvider = single(() -> analyticsModule.provideCouponAnalytics(provideAnalyticsHubProvider.get()));
    this.provideRateAnalyticsProvider = DoubleCheck.provider(TariffStateFactory.create(analyticsModule, provideAnalyticsHubProvider));
    this.provideUserAnalyticsProvider = single(() -> analyticsModule.provideUserAnalytics(provideAnalyticsHubProvider.get()));
    this.provideSupportAnalyticsProvider = single(() -> analyticsModule.provideSupportAnalytics(provideAnalyticsHubProvider.get()));
    this.provideBrandAnalyticsProvider = single(() -> analyticsModule.provideBrandAnalytics(provideAnalyticsHubProvider.get()));
    this.provideCityAnalyticsProvider = single(() -> analyticsModule.provideCityAnalytics(provideAnalyticsHubProvider.get()));
    this.provideTripAnalyticsProvider = single(() -> analyticsModule.provideTripAnalytics(provideAnalyticsHubProvider.get()));
    this.provideBalanceAnalyticsProvider = single(() -> analyticsModule.provideBalanceAnalytics(provideAnalyticsHubProvider.get()));
    this.provideDriverAnalyticsProvider = single(() -> analyticsModule.provideDriverAnalytics(provideAnalyticsHubProvider.get()));
    this.provideCrashAnalyticsProvider = DoubleCheck.provider(PaymentsProviderFactory.create(analyticsModule, provideAnalyticsHubProvider));
    this.provideCallAnalyticsProvider = single(() -> analyticsModule.provideCallAnalytics(provideAnalyticsHubProvider.get()));
    this.provideCardAnalyticsProvider = single(() -> analyticsModule.provideCardAnalytics(provideAnalyticsHubProvider.get()));
    this.provideTariffAnalyticsProvider = DoubleCheck.provider(SettingsProviderFactory.create(analyticsModule, provideAnalyticsHubProvider));
    this.provideApacheLogAnalyticsProvider = single(() -> analyticsModule.provideApacheLogAnalytics(provideAnalyticsHubProvider.get()));
    // This is the AppSessionCallback that injectApplication passes to the application object.
    this.provideSessionAnalyticsProvider = DoubleCheck.provider(TariffProviderFactory.create(analyticsModule, provideAnalyticsHubProvider));
    this.provideEventTrackingProvider = single(() -> analyticsModule.provideEventTracking(provideAnalyticsHubProvider.get()));
    this.provideOnboardingAnalyticsProvider = single(() -> analyticsModule.provideOnboardingAnalytics(provideAnalyticsHubProvider.get()));
    this.provideWalletAnalyticsProvider = single(() -> analyticsModule.provideWalletAnalytics(provideAnalyticsHubProvider.get()));
    this.provideLocationAnalyticsProvider = single(() -> analyticsModule.provideLocationAnalytics(provideAnalyticsHubProvider.get()));
  }

  /**
   * Each call returns a new FeatureComponentImpl holding this component and the given module.
   * Nothing is cached, so two calls give two subcomponents that still share every root provider
   * here.
   */
  @Override
  public FeatureComponent createServiceComponent(BaseServiceModule module) {
    return new FeatureComponentImpl(this, module);
  }

  /**
   * Follows the same pattern as createServiceComponent, for a BaseViewModule, returning a new
   * MainComponentImpl on every call.
   */
  @Override
  public MainComponent createViewComponent(BaseViewModule module) {
    return new MainComponentImpl(this, module);
  }

  /**
   * The two plus overloads differ only by parameter type. A BaseFragmentModule yields a new
   * DataComponentImpl that reads this component's providers.
   */
  @Override
  public DataComponent plus(BaseFragmentModule baseFragmentModule) {
    return new DataComponentImpl(this, baseFragmentModule);
  }

  /**
   * A MainModule yields a new AppSubcomponentFactoryImpl that also reads this component's
   * providers.
   */
  @Override
  public AppSubcomponentFactory plus(MainModule ridesModule) {
    return new AppSubcomponentFactoryImpl(this, ridesModule);
  }

  /**
   * Fills an existing WebSocketService through static setters, using the graph-wide cached
   * instances. The service therefore shares the trips interactor, VoipManager and web-socket
   * interactor that other consumers see. Any of these not yet built are created on this first
   * injection, in the order of these calls.
   */
  @Override
  public void inject(WebSocketService v4) {
    WebSocketManagerInjector.setOfferRepository(v4, provideAuctionInteractorProvider.get());
    WebSocketManagerInjector.setLocationSource(v4, provideLocationCenterProvider.get());
    WebSocketManagerInjector.setDebugConfig(v4, provideDebugManagerProvider.get());
    WebSocketManagerInjector.setOrderRepository(v4, provideTripsInteractorProvider.get());
    WebSocketManagerInjector.setSipManager(v4, provideVoIpInteractorProvider.get());
    WebSocketManagerInjector.setHttpClient(v4, createOkHttpClientProvider.get());
    WebSocketManagerInjector.setUiRouter(v4, provideWebSocketInteractorProvider.get());
  }

  /**
   * Passes the shared session interactor and picture cache into the adapter.
   */
  @Override
  public void inject(RidesAdapter ridesAdapter) {
    RidesAdapterSetters.setAdapterOrder(ridesAdapter, provideSessionInteractorProvider.get());
    RidesAdapterSetters.setAdapterTariff(ridesAdapter, providePictureCacheProvider.get());
  }

  /**
   * SimpleRidesAdapter gets the same two objects as RidesAdapter, through its own injector class.
   */
  @Override
  public void inject(SimpleRidesAdapter ridesAdapter) {
    SimpleRidesAdapterInjector.injectRidesProvider(ridesAdapter, provideSessionInteractorProvider.get());
    SimpleRidesAdapterInjector.injectImageLoader(ridesAdapter, providePictureCacheProvider.get());
  }

  /**
   * setComponent receives the AppSessionCallback from provideSessionAnalyticsProvider,
   * setSessionStore receives the NotificationCenter, and setRemoteConfig receives the
   * remote-config manager. Getting the first one builds the analytics hub.
   */
  @Override
  public void injectApplication(PriravikApplication application) {
    ApplicationInjector.setComponent(application, provideSessionAnalyticsProvider.get());
    ApplicationInjector.setSessionStore(application, provideNotificationCenterProvider.get());
    ApplicationInjector.setRemoteConfig(application, provideRemoteConfigManagerProvider.get());
  }

  /**
   * A dialog receives five shared objects: the analytics hub, the session interactor, the picture
   * cache, Prefs and the debug manager.
   */
  @Override
  public void inject(BaseDialogFragment dialog) {
    ModelSetters.setPresenter(dialog, provideAnalyticsHubProvider.get());
    ModelSetters.setLocationSource(dialog, provideSessionInteractorProvider.get());
    ModelSetters.setTariffSource(dialog, providePictureCacheProvider.get());
    ModelSetters.setAccountSource(dialog, providePrefsProvider.get());
    ModelSetters.setDialogHost(dialog, provideDebugManagerProvider.get());
  }

  /**
   * Views injected here receive the same session interactor as every other consumer.
   */
  @Override
  public void inject(LogoImageVIew logoImageView) {
    LogoImageSetters.setLogoOrder(logoImageView, provideSessionInteractorProvider.get());
  }

  /**
   * MascotImageView gets the picture cache first and then the session interactor.
   */
  @Override
  public void inject(MascotImageView mascotImageView) {
    MascotImageSetters.setMascotState(mascotImageView, providePictureCacheProvider.get());
    MascotImageSetters.setMascotOrder(mascotImageView, provideSessionInteractorProvider.get());
  }

  /**
   * TicketAdapter receives the shared session interactor.
   */
  @Override
  public void inject(TicketAdapter adapter) {
    TicketInjector.setTicketClient(adapter, provideSessionInteractorProvider.get());
  }

  /**
   * PremiumAdapter receives the shared picture cache.
   */
  @Override
  public void inject(PremiumAdapter adapter) {
    PremiumInjector.setAccount(adapter, providePictureCacheProvider.get());
  }

  /**
   * FavoritesAdapter is filled through RideFieldSetters with the session interactor.
   */
  @Override
  public void inject(FavoritesAdapter adapter) {
    RideFieldSetters.setPendingRide(adapter, provideSessionInteractorProvider.get());
  }

  /**
   * RoutePointAdapter also gets the MeetPointListener from provideVoiceAnalyticsProvider, which
   * builds the analytics hub on first use.
   */
  @Override
  public void inject(RoutePointAdapter adapter) {
    HolderSetters.setHolderOrder(adapter, provideSessionInteractorProvider.get());
    HolderSetters.setHolderProfile(adapter, provideVoiceAnalyticsProvider.get());
  }

  /**
   * The receiver gets the notification center and the SavedItemDao push binding. Both are cached,
   * so each broadcast reuses the same objects.
   */
  @Override
  public void inject(NotificationBroadcastReceiver receiver) {
    NotificationBroadcastReceiverInjector.setNotificationHandler(receiver, provideNotificationCenterProvider.get());
    NotificationBroadcastReceiverInjector.setNotificationChannel(receiver, providePushMessagesInteractorProvider.get());
  }

  /**
   * The scheduled receiver gets the session interactor and the same notification center the push
   * receiver uses.
   */
  @Override
  public void inject(ScheduledNotificationReceiver receiver) {
    ScheduledNotificationReceiverInjector.setScheduler(receiver, provideSessionInteractorProvider.get());
    ScheduledNotificationReceiverInjector.setScheduleNotifier(receiver, provideNotificationCenterProvider.get());
  }

  /**
   * The progress bar gets the picture cache and the session interactor, like MascotImageView.
   */
  @Override
  public void inject(PriravikProgressBar progressBar) {
    ProgressBarSetters.setProgressState(progressBar, providePictureCacheProvider.get());
    ProgressBarSetters.setProgressOrder(progressBar, provideSessionInteractorProvider.get());
  }

  /**
   * CurrencyEditText receives the DebugStore from provideMemoryCacheProvider, which also builds
   * the debug manager on first use.
   */
  @Override
  public void inject(CurrencyEditText currencyEditText) {
    CurrencyEditSetters.setCurrencyFormatter(currencyEditText, provideMemoryCacheProvider.get());
  }

  /**
   * Debug screens receive the same host manager, WebSocketService binding, debug manager and new
   * local data source the rest of the app uses. Any state changed through them is therefore seen
   * by every other holder of those instances.
   */
  @Override
  public void inject(DebugActivity debugActivity) {
    DebugActivityInjector.setHostManager(debugActivity, createHostManagerProvider.get());
    DebugActivityInjector.setWebSocketService(debugActivity, provideWebSocketServiceProvider.get());
    DebugActivityInjector.setDebugPreferencesProvider(debugActivity, provideDebugManagerProvider.get());
    DebugActivityInjector.setLocalDataSource(debugActivity, provideNewLocalDataSourceProvider.get());
  }

  /**
   * The TokenRequester is also an input to the settings interactor, so this dialog and that
   * interactor hold the same instance.
   */
  @Override
  public void inject(DebugAccountDialog debugAccountDialog) {
    DebugTargetInjector.setTokenRequester(debugAccountDialog, provideDefaultFeatureProvider.get());
    DebugTargetInjector.setDebugPreferencesProvider(debugAccountDialog, provideDebugManagerProvider.get());
  }

  /**
   * Sets the FileDownloader on the MapStyleStorage.
   */
  @Override
  public void inject(MapStyleStorage paymentView) {
    ListenerBinder.setListener(paymentView, provideHttpServiceProvider.get());
  }

  /**
   * The setter class is written with its full name because the simple name PushServiceInjector in
   * this package means the interface this component implements. The four values are the shared
   * session interactor, notification center, settings interactor and shared-preferences cache.
   */
  @Override
  public void injectPushService(PushService pushService) {
    com.priravik.priravik.feature.services.PushServiceInjector.setPushClient(pushService, provideSessionInteractorProvider.get());
    com.priravik.priravik.feature.services.PushServiceInjector.setPushStorage(pushService, provideNotificationCenterProvider.get());
    com.priravik.priravik.feature.services.PushServiceInjector.setPushConfig(pushService, provideSettingsInteractorProvider.get());
    com.priravik.priravik.feature.services.PushServiceInjector.setPushPreferences(pushService, createSharedPreferencesCacheProvider.get());
  }

  /**
   * Setter names do not follow the module types: setCoreModule takes AppModule, setAppModule takes
   * ApplicationModule, setNetworkModule takes ApiModule and setDependencies takes AnalyticsModule.
   * Calling a setter again replaces the earlier value.
   */
  public static final class Builder {
    private AppModule appModule;

    private ApplicationModule applicationModule;

    private ApiModule apiModule;

    private AnalyticsModule analyticsModule;

    /**
     * The constructor is private, so a Builder is obtained only through
     * DaggerMainApplicationComponent.builder().
     */
    private Builder() {
    }

    public Builder setCoreModule(AppModule appModule) {
      this.appModule = appModule;
      return this;
    }

    public Builder setAppModule(ApplicationModule applicationModule) {
      this.applicationModule = applicationModule;
      return this;
    }

    public Builder setNetworkModule(ApiModule apiModule) {
      this.apiModule = apiModule;
      return this;
    }

    public Builder setDependencies(AnalyticsModule analyticsModule) {
      this.analyticsModule = analyticsModule;
      return this;
    }

    /**
     * Each check throws IllegalStateException naming the module class if it was never set, so a
     * missing module fails here rather than later inside some get(). The builder keeps its
     * modules, so calling build twice gives two independent graphs with separate singletons over
     * the same module objects.
     */
    public AppComponent build() {
      Preconditions.checkBuilderRequirement(appModule, AppModule.class);
      Preconditions.checkBuilderRequirement(applicationModule, ApplicationModule.class);
      Preconditions.checkBuilderRequirement(apiModule, ApiModule.class);
      Preconditions.checkBuilderRequirement(analyticsModule, AnalyticsModule.class);
      return new DaggerMainApplicationComponent(appModule, applicationModule, apiModule, analyticsModule);
    }
  }
}
