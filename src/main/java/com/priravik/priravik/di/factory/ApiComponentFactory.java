/*
 * Supplies an ActionTracker built by ApiModule.createActionTracker from an ActionHandlerManager,
 * which clientProvider supplies on each get().
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.api.ActionHandlerManager;
import com.priravik.priravik.api.ActionTracker;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ApiComponentFactory implements Provider {
  private final ApiModule module;

  private final Provider<ActionHandlerManager> clientProvider;

  public ApiComponentFactory(ApiModule module,
      Provider<ActionHandlerManager> clientProvider) {
    this.module = module;
    this.clientProvider = clientProvider;
  }

  public static ApiComponentFactory create(ApiModule module,
      Provider<ActionHandlerManager> clientProvider) {
    return new ApiComponentFactory(module, clientProvider);
  }

  public static ActionTracker provideApi(ApiModule instance, ActionHandlerManager client) {
    // checkNotNull turns a null tracker into a NullPointerException carrying this message, so
    // get() either returns a tracker or throws.
    return Preconditions.checkNotNull(instance.createActionTracker(client), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public ActionTracker get() {
    // The class implements the raw Provider type, so this covariant return type is seen only by
    // callers that hold ApiComponentFactory itself. Through Provider the result is typed Object.
    return provideApi(module, clientProvider.get());
  }
}
