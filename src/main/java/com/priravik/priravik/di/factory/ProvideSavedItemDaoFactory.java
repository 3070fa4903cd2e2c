package com.priravik.priravik.di.factory;

import com.priravik.priravik.api.PriravikApi;
import com.priravik.priravik.interactor.SavedItemDao;
import com.priravik.priravik.repository.PushMessagesRepository;

/**
 * Yields a SavedItemDao through AppModule.providePushMessagesInteractor, built from a PriravikApi
 * and a PushMessagesRepository.
 */
public final class ProvideSavedItemDaoFactory implements l.a.a {
  private final AppModule module;

  private final l.a.a<PriravikApi> requestProvider;

  private final l.a.a<PushMessagesRepository> pushMessagesProvider;

  public ProvideSavedItemDaoFactory(AppModule module, l.a.a<PriravikApi> requestProvider,
      l.a.a<PushMessagesRepository> pushMessagesProvider) {
    this.module = module;
    this.requestProvider = requestProvider;
    this.pushMessagesProvider = pushMessagesProvider;
  }

  public static ProvideSavedItemDaoFactory create(AppModule module, l.a.a<PriravikApi> requestProvider,
      l.a.a<PushMessagesRepository> pushMessagesProvider) {
    return new ProvideSavedItemDaoFactory(module, requestProvider, pushMessagesProvider);
  }

  /**
   * The module method's name speaks of push messages while the return type is SavedItemDao, so
   * trace this factory by that method name.
   */
  public static SavedItemDao provideSavedItemDao(AppModule instance, PriravikApi request,
      PushMessagesRepository pushMessages) {
    return k.a.b.c(instance.providePushMessagesInteractor(request, pushMessages), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public SavedItemDao get() {
    return provideSavedItemDao(module, requestProvider.get(), pushMessagesProvider.get());
  }
}
