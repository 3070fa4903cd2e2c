/*
 * Turns each panel module a caller passes in into a short-lived injector. The factory method only
 * wraps the module; the work happens when inject is later called on that injector. At that point
 * it builds the panel's presenter from the module and the application-wide providers of root. It
 * then hands the presenter, and any analytics or cache objects, to static setters or a field of
 * the target. A caller must therefore get the injector and call inject on the target before using
 * its fields. Each inject call reads the root providers again, so repeated injection gets whatever
 * those providers yield at that moment.
 */
package com.priravik.priravik.di.component;

import com.priravik.priravik.di.factory.BaseFragmentModule;
import com.priravik.priravik.di.factory.CalculatorFactory;
import com.priravik.priravik.di.factory.CallMethodsModule;
import com.priravik.priravik.di.factory.CancelReasonsModule;
import com.priravik.priravik.di.factory.CarClassFactory;
import com.priravik.priravik.di.factory.DeliveryOptionsModule;
import com.priravik.priravik.di.factory.MeetPointModule;
import com.priravik.priravik.di.factory.PaymentsModule;
import com.priravik.priravik.di.factory.TariffsConfigFactory;
import com.priravik.priravik.di.factory.TariffsModule2;
import com.priravik.priravik.di.factory.TariffsPresenterFactory2;
import com.priravik.priravik.di.factory.TicketTypesModule;
import com.priravik.priravik.di.factory.TripDetailsFactory;
import com.priravik.priravik.di.factory.TripPresenterFactory;
import com.priravik.priravik.dialogs.BottomSheetFragment;
import com.priravik.priravik.feature.tariffs.list.TariffsListDialog;
import com.priravik.priravik.feature.tariffs.list.TariffsSectionInjector;
import com.priravik.priravik.feature.trip.callmethod.CallMethodsDialog;
import com.priravik.priravik.feature.trip.callmethod.TripStateSetter;
import com.priravik.priravik.feature.trip.cancel.CancelReasonsPanel;
import com.priravik.priravik.feature.trip.cancel.TripRouteSetter;
import com.priravik.priravik.meetpoint.MeetPointsPanel;
import com.priravik.priravik.meetpoint.NestedSetters;
import com.priravik.priravik.payments.panel.ListItemSetters;
import com.priravik.priravik.payments.panel.PaymentMethodsPanel;
import com.priravik.priravik.presentation.dialog.DataDialog;
import com.priravik.priravik.tickettypes.TicketTypesFragment;
import com.priravik.priravik.tickettypes.WaitingSetter;

/**
 * The panel and dialog subcomponent of DaggerMainApplicationComponent, built around the
 * BaseFragmentModule of a BottomSheetFragment. Each factory method returns an injector that holds
 * its panel module and fills the target's injected fields from the root providers and that module.
 */
final class DataComponentImpl implements DataComponent {
  /**
   * Parent component whose providers supply every shared dependency; the inner injector classes
   * reach it through the enclosing instance.
   */
  private final DaggerMainApplicationComponent root;

  private final BaseFragmentModule baseFragmentModule;

  /**
   * Package-private, so only code in this package can create it; both arguments are stored as
   * given, with no null check.
   */
  DataComponentImpl(DaggerMainApplicationComponent root, BaseFragmentModule module) {
    this.root = root;
    this.baseFragmentModule = module;
  }

  @Override
  public TariffDetailInjector tariffDetailComponent(TariffsModule2 tariffsModule) {
    // Each factory method allocates a new injector per call, so two calls with the same module
    // give two independent injectors holding that one module.
    return new TariffDetailInjectorImpl(tariffsModule);
  }

  @Override
  public BankDataInjector bankDataComponent(PaymentsModule payments) {
    return new BankDataInjectorImpl(payments);
  }

  @Override
  public DataDialogInjector dataDialogComponent(DeliveryOptionsModule module) {
    return new DataDialogInjectorImpl(module);
  }

  @Override
  public PushSettingsInjector plus(TicketTypesModule module) {
    return new PushSettingsInjectorImpl(module);
  }

  @Override
  public TripDetailInjector tripDetailComponent(CallMethodsModule callMethodsModule) {
    return new TripDetailInjectorImpl(callMethodsModule);
  }

  @Override
  public TripRatingInjector tripRatingComponent(CancelReasonsModule module) {
    return new TripRatingInjectorImpl(module);
  }

  @Override
  public RideInfoInjector rideDetailComponent(MeetPointModule module) {
    return new RideInfoInjectorImpl(module);
  }

  @Override
  public void injectHistoryDialog(BottomSheetFragment fragment) {
    // BottomSheetFragment declares no injected fields.
  }

  /**
   * Holds the tariffs module so that inject can use it twice: as the presenter's module and as the
   * source of the tariffs config passed to the same presenter.
   */
  private final class TariffDetailInjectorImpl implements TariffDetailInjector {
    private final TariffsModule2 tariffsModule2;

    private TariffDetailInjectorImpl(TariffsModule2 tariffsModule2) {
      this.tariffsModule2 = tariffsModule2;
    }

    @Override
    public void inject(TariffsListDialog fragment) {
      // Java evaluates arguments left to right, so the interactor, memory cache and server API
      // providers are read before the config is derived from the module; the finished presenter is
      // then stored through the static setter.
      TariffsSectionInjector.setTariffItem(fragment, TariffsPresenterFactory2.provideTariffsPresenter(tariffsModule2, root.provideTariffsInteractorProvider.get(), root.provideMemoryCacheProvider.get(), root.createServerApiProvider.get(), TariffsConfigFactory.provideTariffsConfig(tariffsModule2)));
      // The adapter slot receives the tariff analytics object from root, not anything built from
      // the module.
      TariffsSectionInjector.setTariffAdapter(fragment, root.provideTariffAnalyticsProvider.get());
    }
  }

  private final class BankDataInjectorImpl implements BankDataInjector {
    private final PaymentsModule paymentsModule;

    private BankDataInjectorImpl(PaymentsModule paymentsModule) {
      this.paymentsModule = paymentsModule;
    }

    @Override
    public void inject(PaymentMethodsPanel paymentMethodsPanel) {
      ListItemSetters.setListItemInfo(paymentMethodsPanel, root.provideScreenAnalyticsProvider.get());
      // The view passed to createPresenter comes from the same module, so presenter and view are
      // paired through the module instance; the panel being injected is not handed to the
      // presenter.
      ListItemSetters.setListItemDetails(paymentMethodsPanel, paymentsModule.createPresenter(root.providePaymentsInteractorProvider.get(), root.provideNetworkManagerProvider.get(), paymentsModule.getPaymentsView()));
    }
  }

  private final class DataDialogInjectorImpl implements DataDialogInjector {
    private final DeliveryOptionsModule deliveryOptionsModule;

    private DataDialogInjectorImpl(DeliveryOptionsModule deliveryOptionsModule) {
      this.deliveryOptionsModule = deliveryOptionsModule;
    }

    @Override
    public void inject(DataDialog dataDialog) {
      // Writes the field directly, so that field must be visible from this package; the presenter
      // is again built from the module's own view.
      dataDialog.deliveryOptionsPresenter = deliveryOptionsModule.provideDeliveryOptionsPresenter(deliveryOptionsModule.getDeliveryOptionsView());
    }
  }

  private final class PushSettingsInjectorImpl implements PushSettingsInjector {
    private final TicketTypesModule ticketTypesModule;

    private PushSettingsInjectorImpl(TicketTypesModule ticketTypesModule) {
      this.ticketTypesModule = ticketTypesModule;
    }

    @Override
    public void inject(TicketTypesFragment fragment) {
      // Only one dependency is set here: the ticket types presenter, built from the feedback
      // interactor and the module's view.
      WaitingSetter.setWaitingState(fragment, ticketTypesModule.provideTicketTypesPresenter(root.provideFeedbackInteractorProvider.get(), ticketTypesModule.getTicketTypesView()));
    }
  }

  private final class TripDetailInjectorImpl implements TripDetailInjector {
    private final CallMethodsModule callMethodsModule;

    private TripDetailInjectorImpl(CallMethodsModule callMethodsModule) {
      this.callMethodsModule = callMethodsModule;
    }

    @Override
    public void inject(CallMethodsDialog dialog) {
      // The trip presenter is built first from the module, then passed with the VoIP call
      // interactor into TripDetailsFactory; the dialog receives only the resulting details object.
      TripStateSetter.setState(dialog, TripDetailsFactory.provideTripDetails(callMethodsModule, root.provideVoIpCallInteractorProvider.get(), TripPresenterFactory.provideTripPresenter(callMethodsModule)));
    }
  }

  private final class TripRatingInjectorImpl implements TripRatingInjector {
    private final CancelReasonsModule cancelReasonsModule;

    private TripRatingInjectorImpl(CancelReasonsModule cancelReasonsModule) {
      this.cancelReasonsModule = cancelReasonsModule;
    }

    @Override
    public void inject(CancelReasonsPanel panel) {
      // Three separate values are set: a presenter from the module and the trips tracker
      // interactor, then the picture cache and the attribution analytics taken straight from root.
      TripRouteSetter.setFare(panel, cancelReasonsModule.createPresenter(root.provideTripsTrackerInteractorProvider.get(), cancelReasonsModule.getCancelReasonsView()));
      TripRouteSetter.setPayment(panel, root.providePictureCacheProvider.get());
      TripRouteSetter.setRoute(panel, root.provideAttributionAnalyticsProvider.get());
    }
  }

  private final class RideInfoInjectorImpl implements RideInfoInjector {
    private final MeetPointModule meetPointModule;

    private RideInfoInjectorImpl(MeetPointModule meetPointModule) {
      this.meetPointModule = meetPointModule;
    }

    @Override
    public void inject(MeetPointsPanel panel) {
      NestedSetters.setNestedInfo(panel, root.provideLocationAnalyticsProvider.get());
      // The car class comes from the same module instance as the calculator, so both reflect
      // whatever that module holds when inject runs.
      NestedSetters.setNestedItem(panel, CalculatorFactory.proxyProvideCalculator(meetPointModule, root.provideProfileInteractorProvider.get(), root.provideMainScreenInteractorProvider.get(), root.provideCityInteractorProvider.get(), CarClassFactory.proxyProvideCarClass(meetPointModule)));
    }
  }
}
