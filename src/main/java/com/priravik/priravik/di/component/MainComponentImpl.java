/*
 * Wires screen objects into activities. Each public component or plus method takes a screen module
 * and returns a small injector that only stores that module. When the injector's inject method
 * runs, it reads app-wide values from the shared root's providers, builds the screen's presenter
 * from the module and those values, and passes both to the activity through a static setter class.
 * Nothing is cached at this level: every presenter method asks its module or factory again on each
 * call. Three methods fill base activity types straight from the root, with no module at all.
 */
package com.priravik.priravik.di.component;

import com.priravik.priravik.auth.presenter.AuthPresenterView;
import com.priravik.priravik.di.factory.AboutModule;
import com.priravik.priravik.di.factory.AdditionalOptionsFactory;
import com.priravik.priravik.di.factory.AdditionalOptionsModule;
import com.priravik.priravik.di.factory.AddressEditFactory;
import com.priravik.priravik.di.factory.AddressEditModule;
import com.priravik.priravik.di.factory.AddressSearchFactory;
import com.priravik.priravik.di.factory.AddressSearchModule;
import com.priravik.priravik.di.factory.AddressSearchPresenterFactory;
import com.priravik.priravik.di.factory.BaseViewModule;
import com.priravik.priravik.di.factory.ChatModule;
import com.priravik.priravik.di.factory.ChatPresenterFactory;
import com.priravik.priravik.di.factory.CitiesFactory2;
import com.priravik.priravik.di.factory.CitiesFactory;
import com.priravik.priravik.di.factory.CitiesModule;
import com.priravik.priravik.di.factory.ConfirmDriverFactory;
import com.priravik.priravik.di.factory.ConfirmDriverModule;
import com.priravik.priravik.di.factory.EditTripFactory;
import com.priravik.priravik.di.factory.EditTripModule;
import com.priravik.priravik.di.factory.EditTripRouterFactory;
import com.priravik.priravik.di.factory.FavoriteModule;
import com.priravik.priravik.di.factory.FeedBackModule;
import com.priravik.priravik.di.factory.LoginModule;
import com.priravik.priravik.di.factory.MainModule2;
import com.priravik.priravik.di.factory.PaymentAccountModule;
import com.priravik.priravik.di.factory.PaymentInfoFactory;
import com.priravik.priravik.di.factory.PaymentsAccountFactory;
import com.priravik.priravik.di.factory.ProfileFactory2;
import com.priravik.priravik.di.factory.ProfileFactory;
import com.priravik.priravik.di.factory.ProfileModule;
import com.priravik.priravik.di.factory.ReviewTripModule;
import com.priravik.priravik.di.factory.SettingsFactory;
import com.priravik.priravik.di.factory.SplashModule;
import com.priravik.priravik.di.factory.SplashPresenterFactory;
import com.priravik.priravik.di.factory.SplashViewFactory;
import com.priravik.priravik.di.factory.TariffDescriptionModule;
import com.priravik.priravik.di.factory.TariffsModule;
import com.priravik.priravik.di.factory.TariffsPresenterFactory;
import com.priravik.priravik.di.factory.TemplateFactory;
import com.priravik.priravik.di.factory.TicketFactory;
import com.priravik.priravik.di.factory.TicketModule;
import com.priravik.priravik.di.factory.TicketStoreFactory;
import com.priravik.priravik.di.factory.TripModule;
import com.priravik.priravik.feature.about.AboutActivity;
import com.priravik.priravik.feature.about.AboutActivityInjector;
import com.priravik.priravik.feature.about.AboutPresenter;
import com.priravik.priravik.feature.address_edit.AddressEditActivity;
import com.priravik.priravik.feature.address_edit.AddressEditActivityInjector;
import com.priravik.priravik.feature.address_edit.AddressEditPresenter;
import com.priravik.priravik.feature.address_search.AddressSearchActivity;
import com.priravik.priravik.feature.address_search.AddressSearchActivityInjector;
import com.priravik.priravik.feature.address_search.AddressSearchPresenter;
import com.priravik.priravik.feature.chat.ChatActivity;
import com.priravik.priravik.feature.chat.ChatActivityInjector;
import com.priravik.priravik.feature.chat.ChatPresenter;
import com.priravik.priravik.feature.cities.CitiesActivity;
import com.priravik.priravik.feature.cities.CitiesActivityInjector;
import com.priravik.priravik.feature.cities.CitiesPresenter;
import com.priravik.priravik.feature.confirm_driver.ConfirmDriverActivity;
import com.priravik.priravik.feature.confirm_driver.ConfirmDriverActivityInjector;
import com.priravik.priravik.feature.confirm_driver.DriverConfirmPresenter;
import com.priravik.priravik.feature.core.BaseActivity2;
import com.priravik.priravik.feature.core.BaseActivity;
import com.priravik.priravik.feature.core.OrderSetters;
import com.priravik.priravik.feature.core.TripDataSetters;
import com.priravik.priravik.feature.edittrip.EditTripActivity;
import com.priravik.priravik.feature.edittrip.EditTripActivityInjector;
import com.priravik.priravik.feature.edittrip.EditTripView;
import com.priravik.priravik.feature.feedback.FeedBackActivity;
import com.priravik.priravik.feature.feedback.FeedBackActivityInjector;
import com.priravik.priravik.feature.feedback.FeedBackPresenter;
import com.priravik.priravik.feature.login.LoginActivity;
import com.priravik.priravik.feature.login.LoginPresenter;
import com.priravik.priravik.feature.main.MainActivityV2;
import com.priravik.priravik.feature.main.MainActivityV2Injector;
import com.priravik.priravik.feature.main.MainPresenter;
import com.priravik.priravik.feature.options.additional.AdditionalOptionsActivity;
import com.priravik.priravik.feature.options.additional.AdditionalOptionsActivityInjector;
import com.priravik.priravik.feature.options.additional.AdditionalOptionsPresenter;
import com.priravik.priravik.feature.payments.account.PaymentAccountActivity;
import com.priravik.priravik.feature.payments.account.PaymentAccountActivityInjector;
import com.priravik.priravik.feature.payments.account.PaymentAccountPresenter;
import com.priravik.priravik.feature.preferences.PreferencesActivity;
import com.priravik.priravik.feature.preferences.PreferencesActivityInjector;
import com.priravik.priravik.feature.profile.ProfileActivity;
import com.priravik.priravik.feature.profile.ProfileActivityInjector;
import com.priravik.priravik.feature.profile.ProfilePresenter;
import com.priravik.priravik.feature.splash.SplashPresenter;
import com.priravik.priravik.feature.splash.SplashScreen;
import com.priravik.priravik.feature.splash.SplashScreenInjector;
import com.priravik.priravik.feature.tariffs.BaseTariffsActivity;
import com.priravik.priravik.feature.tariffs.BaseTariffsActivityInjector;
import com.priravik.priravik.feature.tariffs.TariffDescriptionActivity;
import com.priravik.priravik.feature.tariffs.TariffDescriptionActivityInjector;
import com.priravik.priravik.feature.tariffs.TariffDetailsListener;
import com.priravik.priravik.feature.tariffs.TariffsPresenter;
import com.priravik.priravik.feature.tariffs.priravik.PriravikTariffsActivity;
import com.priravik.priravik.feature.tariffs.priravik.PriravikTariffsActivityInjector;
import com.priravik.priravik.feature.template.AddAddressActivity;
import com.priravik.priravik.feature.template.AddAddressActivityInjector;
import com.priravik.priravik.feature.template.AddOrEditTemplateActivity;
import com.priravik.priravik.feature.template.AddOrEditTemplateActivityInjector;
import com.priravik.priravik.feature.template.TemplatePresenter;
import com.priravik.priravik.feature.ticket.TicketActivity;
import com.priravik.priravik.feature.ticket.TicketActivityInjector;
import com.priravik.priravik.feature.ticket.TicketView;
import com.priravik.priravik.feature.trip.TripActivity;
import com.priravik.priravik.feature.trip.TripView;
import com.priravik.priravik.feature.trip.review.ReviewTripActivity;
import com.priravik.priravik.feature.trip.review.ReviewTripPresenter;
import com.priravik.priravik.feature.trip.review.ReviewTripSetter;

/**
 * The screen graph of one activity, written the way Dagger generates a subcomponent: it reads the
 * root providers of DaggerMainApplicationComponent, builds each screen's presenter anew from its
 * module (through the given *Factory classes where they exist) and fills the fields through the
 * given static setters.
 */
final class MainComponentImpl implements MainComponent {
  /**
   * Source of every app-wide value used below. The inner injectors reach it through the enclosing
   * instance, so all injectors handed out by one MainComponentImpl read the same providers.
   */
  private final DaggerMainApplicationComponent root;

  /**
   * Read only by authPresenterView, which passes it to both PaymentInfoFactory and
   * SettingsFactory; no screen injector uses it.
   */
  private final BaseViewModule baseViewModule;

  /**
   * Stores both references without checks; neither is read until an inject method or
   * authPresenterView runs.
   */
  MainComponentImpl(DaggerMainApplicationComponent root, BaseViewModule baseViewModule) {
    this.root = root;
    this.baseViewModule = baseViewModule;
  }

  /**
   * Asks PaymentInfoFactory again on every call, giving it the module, five root interactors
   * (session, location, order, navigate, main screen) and the settings that SettingsFactory
   * derives from the same module. Java evaluates the arguments left to right, so the five
   * providers are read before SettingsFactory is called. Only injectCitiesView uses the result,
   * for setWallet.
   */
  private AuthPresenterView authPresenterView() {
    return PaymentInfoFactory.proxyProvidePaymentInfo(baseViewModule, root.provideSessionInteractorProvider.get(), root.provideLocationInteractorProvider.get(), root.provideOrderInteractorProvider.get(), root.provideNavigateInteractorProvider.get(), root.provideMainScreenInteractorProvider.get(), SettingsFactory.proxyProvideSettings(baseViewModule));
  }

  /**
   * Like every factory method here, it returns a new injector that holds just the module; no
   * presenter is built until inject is called, and two calls give two independent injectors.
   */
  @Override
  public SplashInjector splashComponent(SplashModule module) {
    return new SplashInjectorImpl(module);
  }

  /**
   * Returns the login injector; the LoginModule argument decides what its inject method builds.
   */
  @Override
  public LoginActivityInjector orderComponent(LoginModule module) {
    return new LoginActivityInjectorImpl(module);
  }

  @Override
  public TemplateInjector templateComponent(FavoriteModule module) {
    return new TemplateInjectorImpl(module);
  }

  @Override
  public TariffsInjector tariffsComponent(TariffsModule module) {
    return new TariffsInjectorImpl(module);
  }

  /**
   * The three plus overloads differ only in their module type. MainModule2, EditTripModule and
   * CitiesModule each pick a different injector when the call is compiled.
   */
  @Override
  public MainActivityInjector plus(MainModule2 module) {
    return new MainActivityInjectorImpl(module);
  }

  @Override
  public EditTripInjector plus(EditTripModule module) {
    return new EditTripInjectorImpl(module);
  }

  @Override
  public AddressSearchInjector addressSearchComponent(AddressSearchModule module) {
    return new AddressSearchInjectorImpl(module);
  }

  @Override
  public FeedBackInjector feedBackComponent(FeedBackModule module) {
    return new FeedBackInjectorImpl(module);
  }

  @Override
  public ReviewTripInjector reviewTripComponent(ReviewTripModule module) {
    return new ReviewTripInjectorImpl(module);
  }

  @Override
  public TicketInjector ticketComponent(TicketModule module) {
    return new TicketInjectorImpl(module);
  }

  @Override
  public TripActivityInjector tripComponent(TripModule module) {
    return new TripActivityInjectorImpl(module);
  }

  @Override
  public ProfileInjector profileComponent(ProfileModule module) {
    return new ProfileInjectorImpl(module);
  }

  @Override
  public AboutInjector aboutComponent(AboutModule module) {
    return new AboutInjectorImpl(module);
  }

  @Override
  public ConfirmDriverInjector confirmDriverComponent(ConfirmDriverModule module) {
    return new ConfirmDriverInjectorImpl(module);
  }

  @Override
  public AddressEditInjector addressEditComponent(AddressEditModule module) {
    return new AddressEditInjectorImpl(module);
  }

  @Override
  public CitiesInjector plus(CitiesModule module) {
    return new CitiesInjectorImpl(module);
  }

  @Override
  public TariffDescriptionInjector tariffDescriptionComponent(TariffDescriptionModule module) {
    return new TariffDescriptionInjectorImpl(module);
  }

  @Override
  public ChatInjector chatComponent(ChatModule module) {
    return new ChatInjectorImpl(module);
  }

  @Override
  public PaymentAccountInjector paymentAccountComponent(PaymentAccountModule module) {
    return new PaymentAccountInjectorImpl(module);
  }

  @Override
  public AdditionalOptionsInjector additionalOptionsComponent(AdditionalOptionsModule module) {
    return new AdditionalOptionsInjectorImpl(module);
  }

  /**
   * Fills seventeen fields of a BaseActivity2 with no screen module involved. Sixteen setters take
   * the current value of one root provider each; setWallet is the exception. The calls do not
   * depend on one another, so their order only decides which provider is asked first.
   */
  @Override
  public void injectCitiesView(BaseActivity2 activity) {
    TripDataSetters.setTariff(activity, root.provideStorageProvider.get());
    TripDataSetters.setDriver(activity, root.createSharedPreferencesCacheProvider.get());
    TripDataSetters.setLocationInfo(activity, root.provideNotificationCenterProvider.get());
    TripDataSetters.setKeyInfo(activity, root.provideOldLocalDataSourceProvider.get());
    TripDataSetters.setRegion(activity, root.provideNewLocalDataSourceProvider.get());
    TripDataSetters.setReceiverInfo(activity, root.provideNetworkManagerProvider.get());
    TripDataSetters.setProvider(activity, root.provideWebSocketServiceProvider.get());
    TripDataSetters.setCarInfo(activity, root.provideSocketMessagesRepositoryProvider.get());
    TripDataSetters.setUserInfo(activity, root.providePictureCacheProvider.get());
    TripDataSetters.setAccount(activity, root.provideMemoryCacheProvider.get());
    TripDataSetters.setSession(activity, root.createParamsProviderProvider.get());
    TripDataSetters.setCounter(activity, root.createHostManagerProvider.get());
    TripDataSetters.setProfile(activity, root.providePrefsProvider.get());
    // The only value in this method not read straight from a root provider: it comes from
    // authPresenterView, which asks the factories again on each injection.
    TripDataSetters.setWallet(activity, authPresenterView());
    TripDataSetters.setPaymentInfo(activity, root.provideSettingsInteractorProvider.get());
    TripDataSetters.setSettings(activity, root.provideLocationCenterProvider.get());
    TripDataSetters.setDebug(activity, root.provideDebugManagerProvider.get());
  }

  /**
   * Sets a single field, using the value of the order-analytics provider.
   */
  @Override
  public void inject(PreferencesActivity preferences) {
    PreferencesActivityInjector.setSettings(preferences, root.provideOrderAnalyticsProvider.get());
  }

  /**
   * Sets three OrderSetters fields on any BaseActivity from the metrics-analytics,
   * payments-interactor and push-messages providers. Like injectCitiesView, it needs no module.
   */
  @Override
  public void injectInfoDialog(BaseActivity infoDialog) {
    OrderSetters.setOrderInfo(infoDialog, root.provideMetricsAnalyticsProvider.get());
    OrderSetters.setOrderPrice(infoDialog, root.providePaymentsInteractorProvider.get());
    OrderSetters.setOrderStatus(infoDialog, root.providePushMessagesInteractorProvider.get());
  }

  /**
   * Keeps the SplashModule for as long as the injector lives. As an inner class it reads root
   * through MainComponentImpl.this, so it must come from splashComponent rather than be built
   * alone.
   */
  private final class SplashInjectorImpl implements SplashInjector {
    private final SplashModule splashModule;

    private SplashInjectorImpl(SplashModule splashModule) {
      this.splashModule = splashModule;
    }

    /**
     * Builds the splash presenter from nine root values and the view that SplashViewFactory takes
     * from the same splashModule, so the presenter and its view come from one module instance.
     */
    private SplashPresenter splashPresenter() {
      return SplashPresenterFactory.provideSplashPresenter(splashModule, root.provideApplicationProvider.get(), root.provideSessionInteractorProvider.get(), root.provideCardInteractorProvider.get(), root.provideNavigateInteractorProvider.get(), root.providePictureCacheProvider.get(), root.provideLocationCenterProvider.get(), root.provideLocationRefresherProvider.get(), root.provideRemoteConfigManagerProvider.get(), SplashViewFactory.provideSplashView(splashModule));
    }

    @Override
    public void inject(SplashScreen splashScreen) {
      // The presenter is set first and the address-analytics value second; the two setters take
      // independent values, so swapping them changes nothing else.
      SplashScreenInjector.setSplashAnimation(splashScreen, splashPresenter());
      SplashScreenInjector.setSplashNavigator(splashScreen, root.provideAddressAnalyticsProvider.get());
    }
  }

  private final class LoginActivityInjectorImpl implements LoginActivityInjector {
    private final LoginModule loginModule;

    private LoginActivityInjectorImpl(LoginModule loginModule) {
      this.loginModule = loginModule;
    }

    /**
     * The module method gets the navigate and session interactors plus the view read from
     * loginModule itself at inject time.
     */
    private LoginPresenter loginPresenter() {
      return loginModule.provideLoginPresenter(root.provideNavigateInteractorProvider.get(), root.provideSessionInteractorProvider.get(), loginModule.getLoginView());
    }

    @Override
    public void injectLoginActivity(LoginActivity loginActivity) {
      // Written with the full package name because the simple name LoginActivityInjector here
      // means the interface in this package that the class implements.
      com.priravik.priravik.feature.login.LoginActivityInjector.injectCodeSender(loginActivity, loginPresenter());
      com.priravik.priravik.feature.login.LoginActivityInjector.injectAuthRepository(loginActivity, root.provideRateAnalyticsProvider.get());
    }
  }

  private final class TemplateInjectorImpl implements TemplateInjector {
    private final FavoriteModule favoriteModule;

    private TemplateInjectorImpl(FavoriteModule favoriteModule) {
      this.favoriteModule = favoriteModule;
    }

    /**
     * Each inject method below calls this once, so each injection asks the module for a presenter
     * again. The seven arguments are six root values and the template object TemplateFactory takes
     * from favoriteModule.
     */
    private TemplatePresenter templatePresenter() {
      return favoriteModule.provideFavoritePresenter(root.provideFavoritesInteractorProvider.get(), root.provideCityInteractorProvider.get(), root.providePaymentsInteractorProvider.get(), root.provideSessionInteractorProvider.get(), root.provideTariffsInteractorProvider.get(), root.provideMemoryCacheProvider.get(), TemplateFactory.proxyProvideTemplate(favoriteModule));
    }

    /**
     * Both template screens get the same wiring: a presenter from templatePresenter and the
     * card-analytics value, through their own setter classes.
     */
    @Override
    public void injectAddAddress(AddAddressActivity addOrEditAddress) {
      AddAddressActivityInjector.setAddressPresenter(addOrEditAddress, templatePresenter());
      AddAddressActivityInjector.setAddressViewModel(addOrEditAddress, root.provideCardAnalyticsProvider.get());
    }

    @Override
    public void injectAddOrEditTemplate(AddOrEditTemplateActivity addAddressActivity) {
      AddOrEditTemplateActivityInjector.setTemplatePresenter(addAddressActivity, templatePresenter());
      AddOrEditTemplateActivityInjector.setTemplateViewModel(addAddressActivity, root.provideCardAnalyticsProvider.get());
    }
  }

  private final class TariffsInjectorImpl implements TariffsInjector {
    private final TariffsModule tariffsModule;

    private TariffsInjectorImpl(TariffsModule tariffsModule) {
      this.tariffsModule = tariffsModule;
    }

    /**
     * The module is passed first, followed by the server API, session, tariffs and payments
     * values.
     */
    private TariffsPresenter tariffsPresenter() {
      return TariffsPresenterFactory.provideTariffsPresenter(tariffsModule, root.createServerApiProvider.get(), root.provideSessionInteractorProvider.get(), root.provideTariffsInteractorProvider.get(), root.providePaymentsInteractorProvider.get());
    }

    /**
     * The Priravik and base tariff screens are filled the same way, adapter value first and
     * presenter second. They use separate setter classes because they are different activity
     * types.
     */
    @Override
    public void injectPriravikTariffs(PriravikTariffsActivity activity) {
      PriravikTariffsActivityInjector.setPriravikAdapter(activity, root.provideTariffAnalyticsProvider.get());
      PriravikTariffsActivityInjector.setPriravikPresenter(activity, tariffsPresenter());
    }

    @Override
    public void injectBaseTariffs(BaseTariffsActivity activity) {
      BaseTariffsActivityInjector.setTariffsAdapter(activity, root.provideTariffAnalyticsProvider.get());
      BaseTariffsActivityInjector.setTariffsPresenter(activity, tariffsPresenter());
    }
  }

  private final class MainActivityInjectorImpl implements MainActivityInjector {
    private final MainModule2 mainModule2;

    private MainActivityInjectorImpl(MainModule2 mainModule2) {
      this.mainModule2 = mainModule2;
    }

    /**
     * Passes eleven root interactors to mainModule2's own method: session, location, order, city,
     * trips, navigate, payments, tariffs, app, push messages and menu. Unlike most screens here,
     * no view is read from the module.
     */
    private MainPresenter mainPresenter() {
      return mainModule2.provideMainPresenter(root.provideSessionInteractorProvider.get(), root.provideLocationInteractorProvider.get(), root.provideOrderInteractorProvider.get(), root.provideCityInteractorProvider.get(), root.provideTripsInteractorProvider.get(), root.provideNavigateInteractorProvider.get(), root.providePaymentsInteractorProvider.get(), root.provideTariffsInteractorProvider.get(), root.provideAppInteractorProvider.get(), root.providePushMessagesInteractorProvider.get(), root.provideMenuInteractorProvider.get());
    }

    @Override
    public void injectMainActivity(MainActivityV2 mainActivity) {
      // The presenter goes to injectNavigator and the wallet-analytics value to
      // injectUserRepository.
      MainActivityV2Injector.injectNavigator(mainActivity, mainPresenter());
      MainActivityV2Injector.injectUserRepository(mainActivity, root.provideWalletAnalyticsProvider.get());
    }
  }

  private final class EditTripInjectorImpl implements EditTripInjector {
    private final EditTripModule editTripModule;

    private EditTripInjectorImpl(EditTripModule editTripModule) {
      this.editTripModule = editTripModule;
    }

    /**
     * EditTripRouterFactory derives the router from the same editTripModule and is the last
     * argument evaluated. The seven values before it are all read from root.
     */
    private EditTripView editTripView() {
      return EditTripFactory.proxyProvideEditTrip(editTripModule, root.provideSessionInteractorProvider.get(), root.provideTripsInteractorProvider.get(), root.providePaymentsInteractorProvider.get(), root.provideTariffsInteractorProvider.get(), root.provideCityInteractorProvider.get(), root.provideNotificationCenterProvider.get(), root.provideMemoryCacheProvider.get(), EditTripRouterFactory.proxyProvideEditTripRouter(editTripModule));
    }

    @Override
    public void inject(EditTripActivity activity) {
      // setTripHelper gets the coupon-analytics value, and setTripAdapter gets the EditTripView
      // built above.
      EditTripActivityInjector.setTripHelper(activity, root.provideCouponAnalyticsProvider.get());
      EditTripActivityInjector.setTripAdapter(activity, editTripView());
    }
  }

  private final class AddressSearchInjectorImpl implements AddressSearchInjector {
    private final AddressSearchModule addressSearchModule;

    private AddressSearchInjectorImpl(AddressSearchModule addressSearchModule) {
      this.addressSearchModule = addressSearchModule;
    }

    private AddressSearchPresenter addressSearchPresenter() {
      // Two factories read the same module. AddressSearchFactory supplies the final argument, and
      // AddressSearchPresenterFactory combines it with five root values (session, tariffs,
      // balance, settings, city).
      return AddressSearchPresenterFactory.provideAddressSearch(addressSearchModule, root.provideSessionInteractorProvider.get(), root.provideTariffsInteractorProvider.get(), root.provideBalanceInteractorProvider.get(), root.provideSettingsInteractorProvider.get(), root.provideCityInteractorProvider.get(), AddressSearchFactory.provideAddressSearch(addressSearchModule));
    }

    @Override
    public void inject(AddressSearchActivity addressSearchActivity) {
      AddressSearchActivityInjector.setSearchHelper(addressSearchActivity, root.provideBrandAnalyticsProvider.get());
      AddressSearchActivityInjector.setSearchAdapter(addressSearchActivity, addressSearchPresenter());
    }
  }

  private final class FeedBackInjectorImpl implements FeedBackInjector {
    private final FeedBackModule feedBackModule;

    private FeedBackInjectorImpl(FeedBackModule feedBackModule) {
      this.feedBackModule = feedBackModule;
    }

    private FeedBackPresenter feedBackPresenter() {
      // createPresenter is an instance method of the module and is also given the module's own
      // view through getView, along with the feedback and VoIP call interactors.
      return feedBackModule.createPresenter(root.provideFeedbackInteractorProvider.get(), root.provideVoIpCallInteractorProvider.get(), feedBackModule.getView());
    }

    @Override
    public void inject(FeedBackActivity activity) {
      FeedBackActivityInjector.injectViewModel(activity, feedBackPresenter());
      FeedBackActivityInjector.injectTaskRunner(activity, root.provideCallAnalyticsProvider.get());
    }
  }

  private final class ReviewTripInjectorImpl implements ReviewTripInjector {
    private final ReviewTripModule reviewTripModule;

    private ReviewTripInjectorImpl(ReviewTripModule reviewTripModule) {
      this.reviewTripModule = reviewTripModule;
    }

    private ReviewTripPresenter reviewTripPresenter() {
      return reviewTripModule.provideReviewTripPresenter(root.provideSessionInteractorProvider.get(), root.provideTripsInteractorProvider.get(), reviewTripModule.getReviewTripView());
    }

    /**
     * Only the presenter is set; this screen receives no analytics value.
     */
    @Override
    public void inject(ReviewTripActivity activity) {
      ReviewTripSetter.setReviewState(activity, reviewTripPresenter());
    }
  }

  private final class TicketInjectorImpl implements TicketInjector {
    private final TicketModule ticketModule;

    private TicketInjectorImpl(TicketModule ticketModule) {
      this.ticketModule = ticketModule;
    }

    private TicketView ticketView() {
      // TicketStoreFactory builds the store from the same ticketModule, and TicketFactory then
      // receives it with six root values: server API, memory cache, session, trips, settings and
      // VoIP call.
      return TicketFactory.provideTicket(ticketModule, root.createServerApiProvider.get(), root.provideMemoryCacheProvider.get(), root.provideSessionInteractorProvider.get(), root.provideTripsInteractorProvider.get(), root.provideSettingsInteractorProvider.get(), root.provideVoIpCallInteractorProvider.get(), TicketStoreFactory.provideTicketStore(ticketModule));
    }

    @Override
    public void inject(TicketActivity activity) {
      TicketActivityInjector.setTicketPresenter(activity, ticketView());
    }
  }

  private final class TripActivityInjectorImpl implements TripActivityInjector {
    private final TripModule tripModule;

    private TripActivityInjectorImpl(TripModule tripModule) {
      this.tripModule = tripModule;
    }

    /**
     * Thirteen arguments in the order the module method declares them. Twelve come from root, from
     * the trips interactor through the memory cache, and the thirteenth is the view held by
     * tripModule.
     */
    private TripView tripView() {
      return tripModule.provideTripPresenter(root.provideTripsInteractorProvider.get(), root.provideFavoritesInteractorProvider.get(), root.providePaymentsInteractorProvider.get(), root.provideTariffsInteractorProvider.get(), root.provideNavigateInteractorProvider.get(), root.provideSessionInteractorProvider.get(), root.provideFeedbackInteractorProvider.get(), root.provideAuctionInteractorProvider.get(), root.provideVoIpCallInteractorProvider.get(), root.provideCityInteractorProvider.get(), root.providePictureCacheProvider.get(), root.provideMemoryCacheProvider.get(), tripModule.getTripView());
    }

    @Override
    public void injectTripActivity(TripActivity tripActivity) {
      // Fully qualified for the same reason as in the login injector: the simple name
      // TripActivityInjector is the interface in this package.
      com.priravik.priravik.feature.trip.TripActivityInjector.setTripPresenter(tripActivity, root.provideFilteredEventAnalyticsProvider.get());
      com.priravik.priravik.feature.trip.TripActivityInjector.setTripRouter(tripActivity, tripView());
    }
  }

  private final class ProfileInjectorImpl implements ProfileInjector {
    private final ProfileModule profileModule;

    private ProfileInjectorImpl(ProfileModule profileModule) {
      this.profileModule = profileModule;
    }

    private ProfilePresenter profilePresenter() {
      // ProfileFactory2 derives the last argument from profileModule before ProfileFactory
      // receives it, with five root interactors: session, location, order, menu and favorites.
      return ProfileFactory.provideProfile(profileModule, root.provideSessionInteractorProvider.get(), root.provideLocationInteractorProvider.get(), root.provideOrderInteractorProvider.get(), root.provideMenuInteractorProvider.get(), root.provideFavoritesInteractorProvider.get(), ProfileFactory2.provideProfile(profileModule));
    }

    @Override
    public void inject(ProfileActivity profileActivity) {
      ProfileActivityInjector.setProfileHeader(profileActivity, profilePresenter());
      ProfileActivityInjector.setProfileSettings(profileActivity, root.provideRouteAnalyticsProvider.get());
    }
  }

  private final class AboutInjectorImpl implements AboutInjector {
    private final AboutModule aboutModule;

    private AboutInjectorImpl(AboutModule aboutModule) {
      this.aboutModule = aboutModule;
    }

    private AboutPresenter aboutPresenter() {
      // The about screen depends on the session interactor alone.
      return aboutModule.provideAboutPresenter(root.provideSessionInteractorProvider.get());
    }

    @Override
    public void inject(AboutActivity activity) {
      AboutActivityInjector.setPresenter(activity, aboutPresenter());
    }
  }

  private final class ConfirmDriverInjectorImpl implements ConfirmDriverInjector {
    private final ConfirmDriverModule confirmDriverModule;

    private ConfirmDriverInjectorImpl(ConfirmDriverModule confirmDriverModule) {
      this.confirmDriverModule = confirmDriverModule;
    }

    private DriverConfirmPresenter driverConfirmPresenter() {
      // The trips interactor is the only root value; the view comes from the module's
      // getConfirmDriverView.
      return ConfirmDriverFactory.provideConfirmDriver(confirmDriverModule, root.provideTripsInteractorProvider.get(), confirmDriverModule.getConfirmDriverView());
    }

    @Override
    public void inject(ConfirmDriverActivity activity) {
      ConfirmDriverActivityInjector.setDriverHelper(activity, root.provideUserAnalyticsProvider.get());
      ConfirmDriverActivityInjector.setDriverAdapter(activity, driverConfirmPresenter());
    }
  }

  private final class AddressEditInjectorImpl implements AddressEditInjector {
    private final AddressEditModule addressEditModule;

    private AddressEditInjectorImpl(AddressEditModule addressEditModule) {
      this.addressEditModule = addressEditModule;
    }

    private AddressEditPresenter addressEditPresenter() {
      // Besides the module, only the server API is read from root.
      return AddressEditFactory.provideAddressEdit(addressEditModule, root.createServerApiProvider.get());
    }

    @Override
    public void inject(AddressEditActivity addressEditActivity) {
      AddressEditActivityInjector.setSourceHelper(addressEditActivity, root.provideEventTrackingProvider.get());
      AddressEditActivityInjector.setDestHelper(addressEditActivity, addressEditPresenter());
    }
  }

  private final class CitiesInjectorImpl implements CitiesInjector {
    private final CitiesModule citiesModule;

    private CitiesInjectorImpl(CitiesModule citiesModule) {
      this.citiesModule = citiesModule;
    }

    private CitiesPresenter citiesPresenter() {
      // Same pattern as the profile injector: CitiesFactory2 derives the final argument from
      // citiesModule, and CitiesFactory adds four root values (city, session, memory cache,
      // location center).
      return CitiesFactory.provideCities(citiesModule, root.provideCityInteractorProvider.get(), root.provideSessionInteractorProvider.get(), root.provideMemoryCacheProvider.get(), root.provideLocationCenterProvider.get(), CitiesFactory2.provideCities(citiesModule));
    }

    @Override
    public void inject(CitiesActivity citiesActivity) {
      CitiesActivityInjector.setCitiesHelper(citiesActivity, root.provideCrashAnalyticsProvider.get());
      CitiesActivityInjector.setCitiesAdapter(citiesActivity, citiesPresenter());
    }
  }

  private final class TariffDescriptionInjectorImpl implements TariffDescriptionInjector {
    private final TariffDescriptionModule tariffDescriptionModule;

    private TariffDescriptionInjectorImpl(TariffDescriptionModule tariffDescriptionModule) {
      this.tariffDescriptionModule = tariffDescriptionModule;
    }

    private TariffDetailsListener tariffDetailsListener() {
      // The result is typed as TariffDetailsListener because that is what setTariffDescription
      // accepts.
      return tariffDescriptionModule.createPresenter(root.provideTariffsInteractorProvider.get(), root.createServerApiProvider.get());
    }

    @Override
    public void inject(TariffDescriptionActivity activity) {
      TariffDescriptionActivityInjector.setTariffDescription(activity, tariffDetailsListener());
    }
  }

  private final class ChatInjectorImpl implements ChatInjector {
    private final ChatModule chatModule;

    private ChatInjectorImpl(ChatModule chatModule) {
      this.chatModule = chatModule;
    }

    private ChatPresenter chatPresenter() {
      // The chat presenter takes five root values and no view from the module.
      return ChatPresenterFactory.provideChatPresenter(chatModule, root.createServerApiProvider.get(), root.provideMemoryCacheProvider.get(), root.provideVoIpCallInteractorProvider.get(), root.provideTripsInteractorProvider.get(), root.provideSessionInteractorProvider.get());
    }

    @Override
    public void inject(ChatActivity chatActivity) {
      ChatActivityInjector.setChatHelper(chatActivity, root.provideBalanceAnalyticsProvider.get());
      ChatActivityInjector.setChatAdapter(chatActivity, chatPresenter());
    }
  }

  private final class PaymentAccountInjectorImpl implements PaymentAccountInjector {
    private final PaymentAccountModule paymentAccountModule;

    private PaymentAccountInjectorImpl(PaymentAccountModule paymentAccountModule) {
      this.paymentAccountModule = paymentAccountModule;
    }

    private PaymentAccountPresenter paymentAccountPresenter() {
      // Passes the payments interactor and the view read from paymentAccountModule.
      return PaymentsAccountFactory.proxyProvidePaymentsAccount(paymentAccountModule, root.providePaymentsInteractorProvider.get(), paymentAccountModule.getPaymentAccountView());
    }

    @Override
    public void inject(PaymentAccountActivity activity) {
      PaymentAccountActivityInjector.injectPaymentPresenter(activity, paymentAccountPresenter());
      PaymentAccountActivityInjector.injectPaymentRepository(activity, root.provideScreenAnalyticsProvider.get());
    }
  }

  private final class AdditionalOptionsInjectorImpl implements AdditionalOptionsInjector {
    private final AdditionalOptionsModule additionalOptionsModule;

    private AdditionalOptionsInjectorImpl(AdditionalOptionsModule additionalOptionsModule) {
      this.additionalOptionsModule = additionalOptionsModule;
    }

    private AdditionalOptionsPresenter additionalOptionsPresenter() {
      // Reads provideOrderInteractor2Provider, a separate root provider from the
      // provideOrderInteractorProvider used by the main, profile and payment-info wiring.
      return AdditionalOptionsFactory.provideAdditionalOptions(additionalOptionsModule, root.createServerApiProvider.get(), root.provideSessionInteractorProvider.get(), root.provideTariffsInteractorProvider.get(), root.provideCityInteractorProvider.get(), root.provideMemoryCacheProvider.get(), root.provideOrderInteractor2Provider.get(), additionalOptionsModule.getAdditionalOptionsView());
    }

    @Override
    public void inject(AdditionalOptionsActivity activity) {
      AdditionalOptionsActivityInjector.injectOptionsPresenter(activity, additionalOptionsPresenter());
      AdditionalOptionsActivityInjector.injectOptionsRepository(activity, root.provideDriverAnalyticsProvider.get());
    }
  }
}
