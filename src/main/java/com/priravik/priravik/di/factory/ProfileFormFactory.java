/*
 * Builds a ProfileFormView by resolving a PaymentInfoSource, a CityInteractor, a DebugStore and a
 * ProfileFragmentView and passing them, in that order, to ProfileModule2.provideProfilePresenter.
 * Each get() calls all four providers before the module, so a failure in any of them stops
 * construction. The result is not cached, and a null return throws NullPointerException.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.cache.memory.DebugStore;
import com.priravik.priravik.interactor.CityInteractor;
import com.priravik.priravik.interactor.PaymentInfoSource;
import com.priravik.priravik.feature.profile.ProfileFormView;
import com.priravik.priravik.feature.profile.ProfileFragmentView;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ProfileFormFactory implements Provider<ProfileFormView> {
  private final ProfileModule2 module;

  /**
   * Supplies the PaymentInfoSource, which is the module's first argument.
   */
  private final Provider<PaymentInfoSource> profileProvider;

  /**
   * Supplies the CityInteractor, which is passed second.
   */
  private final Provider<CityInteractor> accountProvider;

  /**
   * Supplies the DebugStore, which is passed third.
   */
  private final Provider<DebugStore> authProvider;

  /**
   * Supplies the ProfileFragmentView, which is passed last.
   */
  private final Provider<ProfileFragmentView> settingsProvider;

  public ProfileFormFactory(ProfileModule2 module, Provider<PaymentInfoSource> profileProvider,
      Provider<CityInteractor> accountProvider, Provider<DebugStore> authProvider,
      Provider<ProfileFragmentView> settingsProvider) {
    this.module = module;
    this.profileProvider = profileProvider;
    this.accountProvider = accountProvider;
    this.authProvider = authProvider;
    this.settingsProvider = settingsProvider;
  }

  @Override
  public ProfileFormView get() {
    // The providers are invoked left to right, in the module's parameter order.
    return provideProfileForm(module, profileProvider.get(), accountProvider.get(), authProvider.get(), settingsProvider.get());
  }

  public static ProfileFormFactory create(ProfileModule2 module,
      Provider<PaymentInfoSource> profileProvider, Provider<CityInteractor> accountProvider,
      Provider<DebugStore> authProvider, Provider<ProfileFragmentView> settingsProvider) {
    return new ProfileFormFactory(module, profileProvider, accountProvider, authProvider, settingsProvider);
  }

  public static ProfileFormView provideProfileForm(ProfileModule2 instance,
      PaymentInfoSource profile, CityInteractor account, DebugStore auth,
      ProfileFragmentView settings) {
    return Preconditions.checkNotNull(instance.provideProfilePresenter(profile, account, auth, settings), "Cannot return null from a non-@Nullable @Provides method");
  }
}
