/*
 * Assembles a ChatPresenter from the ChatModule and five providers: PriravikApi, DebugStore,
 * ReminderDao, TripRepository and AuthInteractor. get() resolves each provider in that order and
 * delegates to the static provideChatPresenter. That method calls ChatModule.createPresenter and
 * refuses a null result. No state is kept besides the module and providers, so every call may
 * produce a fresh presenter.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.api.PriravikApi;
import com.priravik.priravik.cache.memory.DebugStore;
import com.priravik.priravik.feature.chat.ChatPresenter;
import com.priravik.priravik.interactor.AuthInteractor;
import com.priravik.priravik.interactor.ReminderDao;
import com.priravik.priravik.interactor.TripRepository;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ChatPresenterFactory implements Provider {
  private final ChatModule module;

  private final Provider<PriravikApi> requestProvider;

  private final Provider<DebugStore> storeProvider;

  /**
   * chatProvider yields a ReminderDao, userProvider a TripRepository and gateProvider an
   * AuthInteractor. These names do not follow the types.
   */
  private final Provider<ReminderDao> chatProvider;

  private final Provider<TripRepository> userProvider;

  private final Provider<AuthInteractor> gateProvider;

  public ChatPresenterFactory(ChatModule module, Provider<PriravikApi> requestProvider,
      Provider<DebugStore> storeProvider, Provider<ReminderDao> chatProvider,
      Provider<TripRepository> userProvider, Provider<AuthInteractor> gateProvider) {
    this.module = module;
    this.requestProvider = requestProvider;
    this.storeProvider = storeProvider;
    this.chatProvider = chatProvider;
    this.userProvider = userProvider;
    this.gateProvider = gateProvider;
  }

  public static ChatPresenterFactory create(ChatModule module,
      Provider<PriravikApi> requestProvider, Provider<DebugStore> storeProvider,
      Provider<ReminderDao> chatProvider, Provider<TripRepository> userProvider,
      Provider<AuthInteractor> gateProvider) {
    return new ChatPresenterFactory(module, requestProvider, storeProvider, chatProvider, userProvider, gateProvider);
  }

  public static ChatPresenter provideChatPresenter(ChatModule instance, PriravikApi request,
      DebugStore store, ReminderDao chat, TripRepository user, AuthInteractor gate) {
    // A null from createPresenter becomes a NullPointerException with this message rather than a
    // null presenter.
    return Preconditions.checkNotNull(instance.createPresenter(request, store, chat, user, gate), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public ChatPresenter get() {
    // The argument order here must mirror provideChatPresenter's signature. All five types differ,
    // so a wrong order fails to compile rather than wiring the wrong object.
    return provideChatPresenter(module, requestProvider.get(), storeProvider.get(), chatProvider.get(), userProvider.get(), gateProvider.get());
  }
}
