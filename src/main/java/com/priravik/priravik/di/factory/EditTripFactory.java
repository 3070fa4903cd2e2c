/*
 * Supplies an EditTripView by calling EditTripModule.provideEditTripPresenter with eight
 * dependencies, each taken from its own Provider field. The constructor and create() only store
 * references. get() resolves all eight in field order and passes them to the static
 * proxyProvideEditTrip. That method also serves callers holding ready instances, and it throws
 * NullPointerException if the module returns null.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.cache.memory.DebugStore;
import com.priravik.priravik.feature.edittrip.EditTripView;
import com.priravik.priravik.feature.edittrip.TripEditorView;
import com.priravik.priravik.interactor.AuthInteractor;
import com.priravik.priravik.interactor.CityInteractor;
import com.priravik.priravik.interactor.PaymentMethodsInteractor;
import com.priravik.priravik.interactor.TariffsInteractor;
import com.priravik.priravik.interactor.TripRepository;
import com.priravik.priravik.utils.NotificationCenter;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class EditTripFactory implements Provider<EditTripView> {
  private final EditTripModule module;

  /**
   * Supplies the AuthInteractor, the first dependency passed to provideEditTripPresenter. Match
   * each field below by its type and position, not by its name.
   */
  private final Provider<AuthInteractor> applicationProvider;

  private final Provider<TripRepository> apiProvider;

  private final Provider<PaymentMethodsInteractor> receiverProvider;

  private final Provider<TariffsInteractor> profileProvider;

  private final Provider<CityInteractor> settingsProvider;

  private final Provider<NotificationCenter> repositoryProvider;

  private final Provider<DebugStore> interactorProvider;

  /**
   * Supplies the TripEditorView, the last of the eight arguments. It is resolved after the other
   * seven, so if it fails, those seven have already been created.
   */
  private final Provider<TripEditorView> routerProvider;

  public EditTripFactory(EditTripModule module, Provider<AuthInteractor> applicationProvider,
      Provider<TripRepository> apiProvider, Provider<PaymentMethodsInteractor> receiverProvider,
      Provider<TariffsInteractor> profileProvider, Provider<CityInteractor> settingsProvider,
      Provider<NotificationCenter> repositoryProvider, Provider<DebugStore> interactorProvider,
      Provider<TripEditorView> routerProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
    this.apiProvider = apiProvider;
    this.receiverProvider = receiverProvider;
    this.profileProvider = profileProvider;
    this.settingsProvider = settingsProvider;
    this.repositoryProvider = repositoryProvider;
    this.interactorProvider = interactorProvider;
    this.routerProvider = routerProvider;
  }

  @Override
  public EditTripView get() {
    // Each call resolves every provider again, left to right. If one throws, the later providers
    // and the module method are not reached.
    return proxyProvideEditTrip(module, applicationProvider.get(), apiProvider.get(), receiverProvider.get(), profileProvider.get(), settingsProvider.get(), repositoryProvider.get(), interactorProvider.get(), routerProvider.get());
  }

  public static EditTripFactory create(EditTripModule module,
      Provider<AuthInteractor> applicationProvider,
      Provider<TripRepository> apiProvider, Provider<PaymentMethodsInteractor> receiverProvider,
      Provider<TariffsInteractor> profileProvider, Provider<CityInteractor> settingsProvider,
      Provider<NotificationCenter> repositoryProvider, Provider<DebugStore> interactorProvider,
      Provider<TripEditorView> routerProvider) {
    return new EditTripFactory(module, applicationProvider, apiProvider, receiverProvider, profileProvider, settingsProvider, repositoryProvider, interactorProvider, routerProvider);
  }

  public static EditTripView proxyProvideEditTrip(EditTripModule instance,
      AuthInteractor application, TripRepository api, PaymentMethodsInteractor receiver,
      TariffsInteractor profile, CityInteractor settings, NotificationCenter repository,
      DebugStore interactor, TripEditorView router) {
    // Arguments pass through unchanged, in the order provideEditTripPresenter declares them, so
    // any change to the parameter order here must match that method.
    EditTripView editTripView = instance.provideEditTripPresenter(application, api, receiver, profile, settings, repository, interactor, router);
    // A null presenter becomes a NullPointerException with this message instead of being returned.
    Preconditions.checkNotNull(editTripView, "Cannot return null from a non-@Nullable @Provides method");
    return editTripView;
  }
}
