/*
 * Fills a BaseService's fields when injectFeatureDialog is called, and hands out tracking
 * injectors that do the same for a TrackingService. Most fields take values straight from root
 * providers. The one composite value is a payment form, built from the service module, five
 * interactors and a tariff derived from that same module. The tracking injector wraps a
 * TrackingModule and, on injection, builds a tracking presenter and sets three objects supplied by
 * root.
 */
package com.priravik.priravik.di.component;

import com.priravik.priravik.di.factory.BaseServiceModule;
import com.priravik.priravik.di.factory.PaymentFormFactory;
import com.priravik.priravik.di.factory.TariffFactory;
import com.priravik.priravik.di.factory.TrackingModule;
import com.priravik.priravik.di.factory.TrackingServiceFactory;
import com.priravik.priravik.feature.core.BaseService;
import com.priravik.priravik.feature.core.OrderFieldSetters;
import com.priravik.priravik.feature.services.tracking.TrackingService;

/**
 * The service subcomponent of DaggerMainApplicationComponent, built around the BaseServiceModule
 * that holds the BaseService. It injects the service's own fields and creates the tracking
 * subcomponent; the tracking setters class shares its simple name with TrackingServiceInjector of
 * this package and is written out in full.
 */
final class FeatureComponentImpl implements FeatureComponent {
  /**
   * Source of all shared providers; the nested tracking injector reads it through the enclosing
   * instance.
   */
  private final DaggerMainApplicationComponent root;

  /**
   * Supplies both the payment form and the tariff that the payment form is built from.
   */
  private final BaseServiceModule baseServiceModule;

  FeatureComponentImpl(DaggerMainApplicationComponent root, BaseServiceModule module) {
    this.root = root;
    this.baseServiceModule = module;
  }

  @Override
  public TrackingServiceInjector featureSubComponent(TrackingModule trackingModule) {
    // A new injector on every call; the module is only stored here and is first used when
    // injectTrackingService runs.
    return new TrackingServiceInjectorImpl(trackingModule);
  }

  @Override
  public void injectFeatureDialog(BaseService service) {
    // Each setter receives a fresh get() result from root at the time of this call, so injecting
    // the same service twice calls every setter again.
    OrderFieldSetters.setKey(service, root.provideOldLocalDataSourceProvider.get());
    OrderFieldSetters.setLocation(service, root.provideNotificationCenterProvider.get());
    OrderFieldSetters.setReceiver(service, root.provideNetworkManagerProvider.get());
    OrderFieldSetters.setNetwork(service, root.provideWebSocketServiceProvider.get());
    OrderFieldSetters.setOwner(service, root.providePictureCacheProvider.get());
    // Arguments are evaluated left to right, so the five interactor providers are read before the
    // tariff is derived; the module is passed both directly and through TariffFactory.
    OrderFieldSetters.setPoint(service, PaymentFormFactory.proxyProvidePaymentForm(baseServiceModule, root.provideSessionInteractorProvider.get(), root.provideLocationInteractorProvider.get(), root.provideOrderInteractorProvider.get(), root.provideNavigateInteractorProvider.get(), root.provideMainScreenInteractorProvider.get(), TariffFactory.proxyProvideTariff(baseServiceModule)));
  }

  private final class TrackingServiceInjectorImpl implements TrackingServiceInjector {
    private final TrackingModule trackingModule;

    private TrackingServiceInjectorImpl(TrackingModule trackingModule) {
      this.trackingModule = trackingModule;
    }

    @Override
    public void injectTrackingService(TrackingService trackingService) {
      // The tracking presenter combines five root interactors with a tracking value derived from
      // the same module that creates the presenter.
      com.priravik.priravik.feature.services.tracking.TrackingServiceInjector.setTrackingState(trackingService, trackingModule.provideTrackingPresenter(root.provideSessionInteractorProvider.get(), root.provideTripsInteractorProvider.get(), root.provideNavigateInteractorProvider.get(), root.providePaymentsInteractorProvider.get(), root.provideAuctionInteractorProvider.get(), TrackingServiceFactory.proxyProvideTracking(trackingModule)));
      // The remaining three setters take root objects unchanged: search analytics, the location
      // center and the VoIP interactor.
      com.priravik.priravik.feature.services.tracking.TrackingServiceInjector.setTrackingStorage(trackingService, root.provideSearchAnalyticsProvider.get());
      com.priravik.priravik.feature.services.tracking.TrackingServiceInjector.setTrackingLocation(trackingService, root.provideLocationCenterProvider.get());
      com.priravik.priravik.feature.services.tracking.TrackingServiceInjector.setTrackingVoip(trackingService, root.provideVoIpInteractorProvider.get());
    }
  }
}
