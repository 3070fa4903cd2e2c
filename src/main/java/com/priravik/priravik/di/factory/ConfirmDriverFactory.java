/*
 * Assembles a DriverConfirmPresenter through ConfirmDriverModule.createConfirmDriverPresenter,
 * feeding it a TripRepository and a ConfirmDriverView drawn from two providers. On every get() the
 * repository is resolved before the view, and the presenter is built anew each time because
 * nothing is stored. A null presenter throws NullPointerException.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.interactor.TripRepository;
import com.priravik.priravik.feature.confirm_driver.DriverConfirmPresenter;
import com.priravik.priravik.feature.confirm_driver.ConfirmDriverView;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ConfirmDriverFactory implements Provider<DriverConfirmPresenter> {
  private final ConfirmDriverModule module;

  /**
   * Supplies the TripRepository that becomes the presenter's first argument.
   */
  private final Provider<TripRepository> tariffProvider;

  /**
   * Supplies the ConfirmDriverView, which is passed second.
   */
  private final Provider<ConfirmDriverView> confirmProvider;

  public ConfirmDriverFactory(ConfirmDriverModule module, Provider<TripRepository> tariffProvider,
      Provider<ConfirmDriverView> confirmProvider) {
    this.module = module;
    this.tariffProvider = tariffProvider;
    this.confirmProvider = confirmProvider;
  }

  @Override
  public DriverConfirmPresenter get() {
    return provideConfirmDriver(module, tariffProvider.get(), confirmProvider.get());
  }

  public static ConfirmDriverFactory create(ConfirmDriverModule module,
      Provider<TripRepository> tariffProvider, Provider<ConfirmDriverView> confirmProvider) {
    return new ConfirmDriverFactory(module, tariffProvider, confirmProvider);
  }

  public static DriverConfirmPresenter provideConfirmDriver(ConfirmDriverModule instance,
      TripRepository tariff, ConfirmDriverView confirm) {
    // A caller that already holds both values can call this static method directly, passing the
    // repository first and then the view.
    return Preconditions.checkNotNull(instance.createConfirmDriverPresenter(tariff, confirm), "Cannot return null from a non-@Nullable @Provides method");
  }
}
