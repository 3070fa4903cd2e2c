/*
 * Supplies a ParamProcessor by giving a DebugStore and a PictureViewController, read from their
 * providers, to the AnalyticsModule's provideUserAttrHandler method. The providers are untouched
 * until get() runs, and a null from the module becomes a NullPointerException.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.analytics2.ParamProcessor;
import com.priravik.priravik.cache.PictureViewController;
import com.priravik.priravik.cache.memory.DebugStore;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class RouteFactory implements Provider<ParamProcessor> {
  private final AnalyticsModule module;

  private final Provider<DebugStore> configProvider;

  private final Provider<PictureViewController> dataProvider;

  public RouteFactory(
      AnalyticsModule module,
      Provider<DebugStore> configProvider,
      Provider<PictureViewController> dataProvider) {
    this.module = module;
    this.configProvider = configProvider;
    this.dataProvider = dataProvider;
  }

  public static RouteFactory create(
      AnalyticsModule module,
      Provider<DebugStore> configProvider,
      Provider<PictureViewController> dataProvider) {
    return new RouteFactory(module, configProvider, dataProvider);
  }

  /**
   * Usable without a factory when both dependencies are at hand. Config goes first and data
   * second, the order the module method expects.
   */
  public static ParamProcessor provideRoute(
      AnalyticsModule instance, DebugStore config, PictureViewController data) {
    return Preconditions.checkNotNull(
        instance.provideUserAttrHandler(config, data),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public ParamProcessor get() {
    // Config is fetched before data, so if the config provider throws, the data provider is never
    // asked.
    return provideRoute(module, configProvider.get(), dataProvider.get());
  }
}
