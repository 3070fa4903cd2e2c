/*
 * Supplies the TripEditorView that EditTripModule.getEditTripView returns, with no other
 * dependency. get() and the static proxyProvideEditTripRouter both go straight to the module, and
 * a null result throws NullPointerException.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.feature.edittrip.TripEditorView;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class EditTripRouterFactory implements Provider<TripEditorView> {
  private final EditTripModule module;

  public EditTripRouterFactory(EditTripModule module) {
    this.module = module;
  }

  @Override
  public TripEditorView get() {
    return proxyProvideEditTripRouter(module);
  }

  public static EditTripRouterFactory create(EditTripModule module) {
    return new EditTripRouterFactory(module);
  }

  public static TripEditorView proxyProvideEditTripRouter(EditTripModule instance) {
    // This takes no arguments, so the result depends only on the module's own state.
    TripEditorView tripEditorView = instance.getEditTripView();
    Preconditions.checkNotNull(tripEditorView, "Cannot return null from a non-@Nullable @Provides method");
    return tripEditorView;
  }
}
