/*
 * Supplies the ProfileView exposed by ProfileModule.getProfileView, calling it on every get() and
 * turning a null result into a NullPointerException.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.feature.profile.ProfileView;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ProfileFactory2 implements Provider<ProfileView> {
  private final ProfileModule module;

  public ProfileFactory2(ProfileModule module) {
    this.module = module;
  }

  @Override
  public ProfileView get() {
    return provideProfile(module);
  }

  public static ProfileFactory2 create(ProfileModule module) {
    return new ProfileFactory2(module);
  }

  public static ProfileView provideProfile(ProfileModule instance) {
    // Nothing is stored here, so this returns whatever instance the module hands back each time.
    return Preconditions.checkNotNull(instance.getProfileView(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
