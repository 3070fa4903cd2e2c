/*
 * Wires a SavedItemDao into the graph. get() reads a PriravikApi and a PushMessagesRepository from
 * their providers and forwards them, with the AppModule, to provideSavedItemDao, which performs
 * the module call and the non-null check.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.api.PriravikApi;
import com.priravik.priravik.interactor.SavedItemDao;
import com.priravik.priravik.repository.PushMessagesRepository;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Yields a SavedItemDao through AppModule.providePushMessagesInteractor, built from a PriravikApi
 * and a PushMessagesRepository.
 */
public final class ProvideSavedItemDaoFactory implements Provider {
  private final AppModule module;

  private final Provider<PriravikApi> requestProvider;

  /**
   * pushMessagesProvider is read on every get(), so whether the dao sees the same repository each
   * time depends on that provider.
   */
  private final Provider<PushMessagesRepository> pushMessagesProvider;

  public ProvideSavedItemDaoFactory(AppModule module, Provider<PriravikApi> requestProvider,
      Provider<PushMessagesRepository> pushMessagesProvider) {
    this.module = module;
    this.requestProvider = requestProvider;
    this.pushMessagesProvider = pushMessagesProvider;
  }

  public static ProvideSavedItemDaoFactory create(AppModule module, Provider<PriravikApi> requestProvider,
      Provider<PushMessagesRepository> pushMessagesProvider) {
    // create forwards its arguments unchanged and checks none of them for null.
    return new ProvideSavedItemDaoFactory(module, requestProvider, pushMessagesProvider);
  }

  public static SavedItemDao provideSavedItemDao(AppModule instance, PriravikApi request,
      PushMessagesRepository pushMessages) {
    // A null from the module method raises NullPointerException with this message, so a consumer
    // of SavedItemDao never receives null.
    return Preconditions.checkNotNull(instance.providePushMessagesInteractor(request, pushMessages), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public SavedItemDao get() {
    return provideSavedItemDao(module, requestProvider.get(), pushMessagesProvider.get());
  }
}
