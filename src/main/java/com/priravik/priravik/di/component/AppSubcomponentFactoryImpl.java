/*
 * Connects screen fragments to their presenters, analytics and interactors at injection time.
 * Calls come in two steps: a factory method turns a screen module into an injector, and a later
 * call to that injector fills a fragment. Nothing beyond storing the module happens in the first
 * step; every dependency is looked up through the root's providers and every presenter is built
 * inside the second. Base view fragments and base dialogs skip the injector step and are filled
 * directly. Nothing is cached here, so each injection builds its presenter anew.
 */
package com.priravik.priravik.di.component;

import com.priravik.priravik.auth.presenter.AuthPresenterView;
import com.priravik.priravik.di.factory.AccountEntityFactory;
import com.priravik.priravik.di.factory.AccountPaymentFactory;
import com.priravik.priravik.di.factory.BindTripModule;
import com.priravik.priravik.di.factory.ConfigFactory;
import com.priravik.priravik.di.factory.EmergencyPhonesModule;
import com.priravik.priravik.di.factory.FavoritesModule;
import com.priravik.priravik.di.factory.FavoritesPresenterFactory;
import com.priravik.priravik.di.factory.FavoritesViewFactory;
import com.priravik.priravik.di.factory.LoginCodeModule;
import com.priravik.priravik.di.factory.LoginPhoneModule;
import com.priravik.priravik.di.factory.LoginPresenterFactory;
import com.priravik.priravik.di.factory.LoginRouterFactory;
import com.priravik.priravik.di.factory.LoginScreenFactory;
import com.priravik.priravik.di.factory.MainModule;
import com.priravik.priravik.di.factory.MainPresenterFactory;
import com.priravik.priravik.di.factory.MenuModule;
import com.priravik.priravik.di.factory.MenuPresenterFactory;
import com.priravik.priravik.di.factory.MenuViewFactory;
import com.priravik.priravik.di.factory.OrderModule;
import com.priravik.priravik.di.factory.OrderPresenterFactory;
import com.priravik.priravik.di.factory.PaymentAccountFactory;
import com.priravik.priravik.di.factory.PaymentDetailsModule;
import com.priravik.priravik.di.factory.PaymentHistoryModule;
import com.priravik.priravik.di.factory.PremiumModule;
import com.priravik.priravik.di.factory.PremiumPresenterFactory;
import com.priravik.priravik.di.factory.ProfileFormFactory;
import com.priravik.priravik.di.factory.ProfileModule2;
import com.priravik.priravik.di.factory.ProvidePremiumViewFactory;
import com.priravik.priravik.di.factory.ReplenishAccountModule;
import com.priravik.priravik.di.factory.RequiredProfileModule;
import com.priravik.priravik.di.factory.RequiredProfilePresenterFactory;
import com.priravik.priravik.di.factory.RequiredProfileRouterFactory;
import com.priravik.priravik.di.factory.TripsFragmentFactory;
import com.priravik.priravik.di.factory.TripsModule;
import com.priravik.priravik.di.factory.WebViewFactory;
import com.priravik.priravik.di.factory.WebViewFactory2;
import com.priravik.priravik.di.factory.WebViewModule;
import com.priravik.priravik.dialogs.BaseFragment;
import com.priravik.priravik.dialogs.RouteSetters;
import com.priravik.priravik.emergency.EmergencyPhonesFragment;
import com.priravik.priravik.emergency.ItemSetter;
import com.priravik.priravik.feature.core.BaseViewFragment;
import com.priravik.priravik.feature.core.ProfileSetters;
import com.priravik.priravik.feature.feedback.bindtrip.BindTripFragment;
import com.priravik.priravik.feature.feedback.bindtrip.BindTripFragmentInjector;
import com.priravik.priravik.feature.login.LoginCodeFragment;
import com.priravik.priravik.feature.login.LoginFlowInjector;
import com.priravik.priravik.feature.login.LoginPhoneFragment;
import com.priravik.priravik.feature.main.favorites.FavoritesFragment;
import com.priravik.priravik.feature.main.favorites.FavoritesFragmentInjector;
import com.priravik.priravik.feature.main.menu.MenuFragment;
import com.priravik.priravik.feature.main.menu.MenuFragmentInjector;
import com.priravik.priravik.feature.main.order.OrderFragment;
import com.priravik.priravik.feature.main.trips.TripsFragment;
import com.priravik.priravik.feature.other.web.WebViewFragment;
import com.priravik.priravik.feature.payments.account.details.PaymentDetailsFragment;
import com.priravik.priravik.feature.payments.account.history.PaymentFormInjector;
import com.priravik.priravik.feature.payments.account.history.PaymentHistoryFragment;
import com.priravik.priravik.feature.payments.account.replenish.PaymentSummaryInjector;
import com.priravik.priravik.feature.payments.account.replenish.ReplenishAccountFragment;
import com.priravik.priravik.feature.premium.PremiumProgramFragment;
import com.priravik.priravik.feature.premium.PremiumProgramFragmentInjector;
import com.priravik.priravik.feature.profile.ProfileFragment;
import com.priravik.priravik.feature.profile.ProfileSectionInjector;
import com.priravik.priravik.feature.required_profile.RequiredProfileFragment;

/**
 * The fragment-level subcomponent of DaggerMainApplicationComponent, built around a MainModule
 * that holds the BaseViewFragment. Each factory method returns an injector that holds its screen
 * module and fills the target's injected fields from the root providers and that module. The
 * setter classes whose simple names are taken by the injector interfaces of this package are
 * written out in full.
 */
final class AppSubcomponentFactoryImpl implements AppSubcomponentFactory {
  /**
   * The source of every shared dependency. Each use calls get() on one of its provider fields at
   * injection time, not at construction.
   */
  private final DaggerMainApplicationComponent root;

  /**
   * Used only for the main presenter and its config in getAuthPresenterView.
   */
  private final MainModule mainModule;

  /**
   * Stores both references and builds nothing; dependencies are resolved later, on each injection.
   */
  AppSubcomponentFactoryImpl(DaggerMainApplicationComponent root, MainModule mainModule) {
    this.root = root;
    this.mainModule = mainModule;
  }

  /**
   * Builds a new main presenter on every call, from the main module, five root interactors and a
   * config taken from the same module. Its only caller hands the result to setProfileWallet.
   */
  private AuthPresenterView getAuthPresenterView() {
    return MainPresenterFactory.provideMainPresenter(mainModule, root.provideSessionInteractorProvider.get(), root.provideLocationInteractorProvider.get(), root.provideOrderInteractorProvider.get(), root.provideNavigateInteractorProvider.get(), root.provideMainScreenInteractorProvider.get(), ConfigFactory.provideConfig(mainModule));
  }

  /**
   * Each factory method wraps the given module in a new injector and keeps no reference to it, so
   * two calls give two independent injectors.
   */
  @Override
  public FavoritesInjector createFavoritesSubcomponent(FavoritesModule module) {
    return new FavoritesInjectorImpl(module);
  }

  /**
   * Takes the phone-login module; the returned injector fills LoginPhoneFragment.
   */
  @Override
  public LoginViewInjector createAboutSubcomponent(LoginPhoneModule module) {
    return new LoginViewInjectorImpl(module);
  }

  /**
   * Takes the required-profile module; the returned injector fills RequiredProfileFragment.
   */
  @Override
  public RequiredProfileInjector createRequiredProfileSubcomponent(RequiredProfileModule module) {
    return new RequiredProfileInjectorImpl(module);
  }

  /**
   * The plus overloads are told apart only by their module parameter type, so each of these module
   * types must stay distinct for callers to reach the right injector.
   */
  @Override
  public PaymentDialogInjector plus(ReplenishAccountModule module) {
    return new PaymentDialogInjectorImpl(module);
  }

  /**
   * Takes the payment-details module; the returned injector fills PaymentDetailsFragment.
   */
  @Override
  public PaymentDetailsInjector plus(PaymentDetailsModule module) {
    return new PaymentDetailsInjectorImpl(module);
  }

  /**
   * Takes the emergency-phones module; the returned injector fills EmergencyPhonesFragment.
   */
  @Override
  public HistoryInjector createEmergencyPhonesSubcomponent(EmergencyPhonesModule module) {
    return new HistoryInjectorImpl(module);
  }

  /**
   * Takes the trips module; the returned injector fills TripsFragment.
   */
  @Override
  public TripsFragmentInjector createTripsSubcomponent(TripsModule module) {
    return new TripsFragmentInjectorImpl(module);
  }

  /**
   * Takes the payment-history module; the returned injector fills PaymentHistoryFragment.
   */
  @Override
  public PaymentAccountFragmentInjector createPaymentAccountFragmentInjector(PaymentHistoryModule module) {
    return new PaymentAccountFragmentInjectorImpl(module);
  }

  /**
   * Takes the code-entry module; the returned injector fills LoginCodeFragment.
   */
  @Override
  public LoginScreenInjector plusLoginCode(LoginCodeModule module) {
    return new LoginScreenInjectorImpl(module);
  }

  /**
   * Takes the bind-trip module; the returned injector fills BindTripFragment.
   */
  @Override
  public BindTripInjector createBindTripInjector(BindTripModule module) {
    return new BindTripInjectorImpl(module);
  }

  /**
   * Takes the menu module; the returned injector fills MenuFragment.
   */
  @Override
  public TripInjectorContract createMenuInjector(MenuModule module) {
    return new TripInjectorContractImpl(module);
  }

  /**
   * Fills six fields of a base view fragment straight from the root, using no screen module. The
   * wallet value is a new main presenter from getAuthPresenterView on each call.
   */
  @Override
  public void injectBaseActivity(BaseViewFragment fragment) {
    ProfileSetters.setProfileKey(fragment, root.provideOldLocalDataSourceProvider.get());
    ProfileSetters.setProfileProvider(fragment, root.provideWebSocketServiceProvider.get());
    ProfileSetters.setProfileReceiver(fragment, root.provideNetworkManagerProvider.get());
    ProfileSetters.setProfileOwner(fragment, root.providePictureCacheProvider.get());
    ProfileSetters.setProfileWallet(fragment, getAuthPresenterView());
    ProfileSetters.setProfileSettings(fragment, root.provideLocationCenterProvider.get());
  }

  /**
   * Takes the premium module; the returned injector fills PremiumProgramFragment.
   */
  @Override
  public PremiumProgramInjector createPremiumProgramInjector(PremiumModule module) {
    return new PremiumProgramInjectorImpl(module);
  }

  /**
   * Takes the web-view module; the returned injector fills WebViewFragment.
   */
  @Override
  public WebViewFragmentInjector plus(WebViewModule module) {
    return new WebViewFragmentInjectorImpl(module);
  }

  /**
   * Base dialogs get a single value, taken from one root analytics provider.
   */
  @Override
  public void injectBaseDialog(BaseFragment fragment) {
    RouteSetters.setDriverSource(fragment, root.provideApacheLogAnalyticsProvider.get());
  }

  /**
   * Takes ProfileModule2; the returned injector fills ProfileFragment.
   */
  @Override
  public ProfileFragmentInjector createSplashSubcomponent(ProfileModule2 module) {
    return new ProfileFragmentInjectorImpl(module);
  }

  /**
   * Takes the order module; the returned injector fills OrderFragment.
   */
  @Override
  public OrderFragmentInjector plus(OrderModule module) {
    return new OrderFragmentInjectorImpl(module);
  }

  private final class FavoritesInjectorImpl implements FavoritesInjector {
    private final FavoritesModule favoritesModule;

    private FavoritesInjectorImpl(FavoritesModule favoritesModule) {
      this.favoritesModule = favoritesModule;
    }

    @Override
    public void inject(FavoritesFragment fragment) {
      // The presenter is built inside this call from the module, the memory cache, four root
      // interactors and a view from the same module, so a second inject builds a second presenter.
      FavoritesFragmentInjector.injectFavoritesNavigator(fragment, root.provideCardAnalyticsProvider.get());
      FavoritesFragmentInjector.injectFavoritesRepository(fragment, root.provideFavoritesShortcutsCreatorProvider.get());
      FavoritesFragmentInjector.injectFavoritesPresenter(fragment, FavoritesPresenterFactory.provideFavorites(favoritesModule, root.provideMemoryCacheProvider.get(), root.provideFavoritesInteractorProvider.get(), root.provideSessionInteractorProvider.get(), root.provideOrderInteractorProvider.get(), root.provideLocationInteractorProvider.get(), FavoritesViewFactory.provideFavoritesView(favoritesModule)));
    }
  }

  private final class LoginViewInjectorImpl implements LoginViewInjector {
    private final LoginPhoneModule loginPhoneModule;

    private LoginViewInjectorImpl(LoginPhoneModule loginPhoneModule) {
      this.loginPhoneModule = loginPhoneModule;
    }

    @Override
    public void injectLoginView(LoginPhoneFragment loginPhoneFragment) {
      // The flow router receives a login screen built from the module, nine root dependencies and
      // a login router from the same module. Onboarding analytics is requested twice: once for
      // that screen and once for the fragment's own field.
      LoginFlowInjector.injectFlowRouter(loginPhoneFragment, LoginScreenFactory.proxyProvideLoginScreen(loginPhoneModule, root.provideApplicationProvider.get(), root.createServerApiProvider.get(), root.provideNetworkManagerProvider.get(), root.provideSessionInteractorProvider.get(), root.provideCityInteractorProvider.get(), root.provideSettingsInteractorProvider.get(), root.provideOnboardingAnalyticsProvider.get(), LoginRouterFactory.proxyProvideLoginRouter(loginPhoneModule), root.provideDebugManagerProvider.get()));
      LoginFlowInjector.injectFlowCodeSender(loginPhoneFragment, root.provideOnboardingAnalyticsProvider.get());
      LoginFlowInjector.injectFlowAuth(loginPhoneFragment, root.provideRateAnalyticsProvider.get());
      LoginFlowInjector.injectFlowSession(loginPhoneFragment, root.provideProfileAnalyticsProvider.get());
    }
  }

  private final class RequiredProfileInjectorImpl implements RequiredProfileInjector {
    private final RequiredProfileModule requiredProfileModule;

    private RequiredProfileInjectorImpl(RequiredProfileModule requiredProfileModule) {
      this.requiredProfileModule = requiredProfileModule;
    }

    @Override
    public void inject(RequiredProfileFragment fragment) {
      com.priravik.priravik.feature.required_profile.RequiredProfileInjector.setRequiredValidator(fragment, root.provideRouteAnalyticsProvider.get());
      // The presenter is built from the module, the session and profile interactors and a router
      // from the same module; the validator field gets route analytics.
      com.priravik.priravik.feature.required_profile.RequiredProfileInjector.setRequiredState(fragment, RequiredProfilePresenterFactory.proxyProvideRequiredProfile(requiredProfileModule, root.provideSessionInteractorProvider.get(), root.provideProfileInteractorProvider.get(), RequiredProfileRouterFactory.proxyProvideRequiredProfileRouter(requiredProfileModule)));
    }
  }

  private final class PaymentDialogInjectorImpl implements PaymentDialogInjector {
    private final ReplenishAccountModule replenishAccountModule;

    private PaymentDialogInjectorImpl(ReplenishAccountModule replenishAccountModule) {
      this.replenishAccountModule = replenishAccountModule;
    }

    @Override
    public void inject(ReplenishAccountFragment fragment) {
      // The presenter comes from the module's own method, which is fed the payments interactor and
      // the view the module holds.
      PaymentSummaryInjector.injectSummaryPresenter(fragment, replenishAccountModule.provideReplenishAccountPresenter(root.providePaymentsInteractorProvider.get(), replenishAccountModule.getReplenishAccountView()));
      PaymentSummaryInjector.injectSummaryRepository(fragment, root.provideTripAnalyticsProvider.get());
    }
  }

  private final class PaymentDetailsInjectorImpl implements PaymentDetailsInjector {
    private final PaymentDetailsModule paymentDetailsModule;

    private PaymentDetailsInjectorImpl(PaymentDetailsModule paymentDetailsModule) {
      this.paymentDetailsModule = paymentDetailsModule;
    }

    @Override
    public void inject(PaymentDetailsFragment fragment) {
      // The details presenter takes the payments interactor and an account entity read from the
      // same module; the repository field gets screen analytics.
      com.priravik.priravik.feature.payments.account.details.PaymentDetailsInjector.injectDetailsPresenter(fragment, paymentDetailsModule.providePaymentDetailsPresenter(root.providePaymentsInteractorProvider.get(), AccountEntityFactory.proxyProvideAccountEntity(paymentDetailsModule)));
      com.priravik.priravik.feature.payments.account.details.PaymentDetailsInjector.injectDetailsRepository(fragment, root.provideScreenAnalyticsProvider.get());
    }
  }

  private final class HistoryInjectorImpl implements HistoryInjector {
    private final EmergencyPhonesModule emergencyPhonesModule;

    private HistoryInjectorImpl(EmergencyPhonesModule emergencyPhonesModule) {
      this.emergencyPhonesModule = emergencyPhonesModule;
    }

    @Override
    public void inject(EmergencyPhonesFragment fragment) {
      // This is the only value set: a presenter built from the server API, the city interactor and
      // the module's view.
      ItemSetter.setItem(fragment, emergencyPhonesModule.provideEmergencyPhonesPresenter(root.createServerApiProvider.get(), root.provideCityInteractorProvider.get(), emergencyPhonesModule.getEmergencyPhonesView()));
    }
  }

  private final class TripsFragmentInjectorImpl implements TripsFragmentInjector {
    private final TripsModule tripsModule;

    private TripsFragmentInjectorImpl(TripsModule tripsModule) {
      this.tripsModule = tripsModule;
    }

    @Override
    public void injectTripsFragment(TripsFragment tripsFragment) {
      com.priravik.priravik.feature.main.trips.TripsFragmentInjector.injectTripRepository(tripsFragment, root.provideSupportAnalyticsProvider.get());
      // The presenter takes six root dependencies plus what TripsFragmentFactory gives for the
      // same module; support analytics fills the repository field.
      com.priravik.priravik.feature.main.trips.TripsFragmentInjector.injectTripsPresenter(tripsFragment, tripsModule.provideTripsPresenter(root.provideSessionInteractorProvider.get(), root.provideTripsInteractorProvider.get(), root.providePaymentsInteractorProvider.get(), root.provideTariffsInteractorProvider.get(), root.provideOrderInteractorProvider.get(), root.provideMemoryCacheProvider.get(), TripsFragmentFactory.proxyProvideTripsFragment(tripsModule)));
    }
  }

  private final class PaymentAccountFragmentInjectorImpl implements PaymentAccountFragmentInjector {
    private final PaymentHistoryModule paymentHistoryModule;

    private PaymentAccountFragmentInjectorImpl(PaymentHistoryModule paymentHistoryModule) {
      this.paymentHistoryModule = paymentHistoryModule;
    }

    @Override
    public void inject(PaymentHistoryFragment fragment) {
      // Sets one value: a presenter from AccountPaymentFactory, given the payments interactor and
      // the payment account the module yields.
      PaymentFormInjector.injectFormPresenter(fragment, AccountPaymentFactory.proxyProvideAccountPayment(paymentHistoryModule, root.providePaymentsInteractorProvider.get(), PaymentAccountFactory.providePaymentAccount(paymentHistoryModule)));
    }
  }

  private final class LoginScreenInjectorImpl implements LoginScreenInjector {
    private final LoginCodeModule loginCodeModule;

    private LoginScreenInjectorImpl(LoginCodeModule loginCodeModule) {
      this.loginCodeModule = loginCodeModule;
    }

    @Override
    public void injectLoginScreen(LoginCodeFragment loginCodeFragment) {
      // The login presenter takes the module, five root dependencies, splash analytics and the
      // module's code view. Splash analytics is also set on its own field, and profile analytics
      // on the session field.
      com.priravik.priravik.feature.login.LoginViewInjector.injectRouter(loginCodeFragment, LoginPresenterFactory.proxyProvideLogin(loginCodeModule, root.provideApplicationProvider.get(), root.createServerApiProvider.get(), root.provideNetworkManagerProvider.get(), root.provideSessionInteractorProvider.get(), root.provideSplashAnalyticsProvider.get(), loginCodeModule.getLoginCodeView()));
      com.priravik.priravik.feature.login.LoginViewInjector.injectDataSource(loginCodeFragment, root.provideSplashAnalyticsProvider.get());
      com.priravik.priravik.feature.login.LoginViewInjector.injectSessionStore(loginCodeFragment, root.provideProfileAnalyticsProvider.get());
    }
  }

  private final class BindTripInjectorImpl implements BindTripInjector {
    private final BindTripModule bindTripModule;

    private BindTripInjectorImpl(BindTripModule bindTripModule) {
      this.bindTripModule = bindTripModule;
    }

    @Override
    public void inject(BindTripFragment fragment) {
      // The presenter gets the trips interactor and whatever the module's getBindTripFragment
      // returns.
      BindTripFragmentInjector.injectBindTripPresenter(fragment, bindTripModule.provideBindTripPresenter(root.provideTripsInteractorProvider.get(), bindTripModule.getBindTripFragment()));
    }
  }

  private final class TripInjectorContractImpl implements TripInjectorContract {
    private final MenuModule menuModule;

    private TripInjectorContractImpl(MenuModule menuModule) {
      this.menuModule = menuModule;
    }

    @Override
    public void inject(MenuFragment menuFragment) {
      // The menu presenter takes the session, city and menu interactors, the memory cache and a
      // view from the module. City analytics and the remote config manager are set directly on the
      // fragment.
      MenuFragmentInjector.injectMenuPresenter(menuFragment, MenuPresenterFactory.provideMenuPresenter(menuModule, root.provideSessionInteractorProvider.get(), root.provideCityInteractorProvider.get(), root.provideMenuInteractorProvider.get(), root.provideMemoryCacheProvider.get(), MenuViewFactory.provideMenuView(menuModule)));
      MenuFragmentInjector.injectProfileRepository(menuFragment, root.provideCityAnalyticsProvider.get());
      MenuFragmentInjector.injectRemoteConfig(menuFragment, root.provideRemoteConfigManagerProvider.get());
    }
  }

  private final class PremiumProgramInjectorImpl implements PremiumProgramInjector {
    private final PremiumModule premiumModule;

    private PremiumProgramInjectorImpl(PremiumModule premiumModule) {
      this.premiumModule = premiumModule;
    }

    @Override
    public void inject(PremiumProgramFragment fragment) {
      PremiumProgramFragmentInjector.setProgramPayment(fragment, root.provideProfileAnalyticsProvider.get());
      // The presenter is built from the server API, the session interactor and a view from the
      // module; profile analytics goes on a separate field.
      PremiumProgramFragmentInjector.setProgramInfo(fragment, PremiumPresenterFactory.providePremiumPresenter(premiumModule, root.createServerApiProvider.get(), root.provideSessionInteractorProvider.get(), ProvidePremiumViewFactory.providePremiumView(premiumModule)));
    }
  }

  private final class WebViewFragmentInjectorImpl implements WebViewFragmentInjector {
    private final WebViewModule webViewModule;

    private WebViewFragmentInjectorImpl(WebViewModule webViewModule) {
      this.webViewModule = webViewModule;
    }

    @Override
    public void injectWebViewFragment(WebViewFragment webViewFragment) {
      // The web presenter takes the application, the session and client interactors, the value
      // WebViewFactory2 gives for the same module, and the debug manager.
      com.priravik.priravik.feature.other.web.WebViewFragmentInjector.injectWebPresenter(webViewFragment, WebViewFactory.proxyProvideWebView(webViewModule, root.provideApplicationProvider.get(), root.provideSessionInteractorProvider.get(), root.provideClientInteractorProvider.get(), WebViewFactory2.provideWebView(webViewModule), root.provideDebugManagerProvider.get()));
    }
  }

  private final class ProfileFragmentInjectorImpl implements ProfileFragmentInjector {
    private final ProfileModule2 profileModule2;

    private ProfileFragmentInjectorImpl(ProfileModule2 profileModule2) {
      this.profileModule2 = profileModule2;
    }

    @Override
    public void inject(ProfileFragment profileFragment) {
      // The form takes the profile and city interactors, the memory cache and the module's view;
      // route analytics fills the callback field.
      ProfileSectionInjector.setSection(profileFragment, ProfileFormFactory.provideProfileForm(profileModule2, root.provideProfileInteractorProvider.get(), root.provideCityInteractorProvider.get(), root.provideMemoryCacheProvider.get(), profileModule2.getProfileView()));
      ProfileSectionInjector.setSectionCallback(profileFragment, root.provideRouteAnalyticsProvider.get());
    }
  }

  private final class OrderFragmentInjectorImpl implements OrderFragmentInjector {
    private final OrderModule orderModule;

    private OrderFragmentInjectorImpl(OrderModule orderModule) {
      this.orderModule = orderModule;
    }

    @Override
    public void inject(OrderFragment orderFragment) {
      // The order presenter takes ten root dependencies plus the value OrderPresenterFactory gives
      // for the module. Filtered analytics is requested twice: once for the presenter and once for
      // the repository field.
      com.priravik.priravik.feature.main.order.OrderFragmentInjector.injectOrderPresenter(orderFragment, orderModule.provideOrderPresenter(root.provideSessionInteractorProvider.get(), root.provideOrderInteractorProvider.get(), root.provideLocationInteractorProvider.get(), root.provideCityInteractorProvider.get(), root.provideTripsInteractorProvider.get(), root.providePaymentsInteractorProvider.get(), root.provideFilteredAnalyticsProvider.get(), root.provideMemoryCacheProvider.get(), root.provideLocationRefresherProvider.get(), root.provideTariffsInteractorProvider.get(), OrderPresenterFactory.proxyProvideOrder(orderModule)));
      com.priravik.priravik.feature.main.order.OrderFragmentInjector.injectOrderRepository(orderFragment, root.provideFilteredAnalyticsProvider.get());
    }
  }
}
