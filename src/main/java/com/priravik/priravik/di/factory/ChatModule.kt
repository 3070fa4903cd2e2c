/*
 * Builds the chat presenter by wiring the API, a memory store, the contacts, trip and auth
 * dependencies, and the view fixed in the constructor.
 */
package com.priravik.priravik.di.factory

import com.priravik.priravik.api.PriravikApi
import com.priravik.priravik.cache.memory.DebugStore
import com.priravik.priravik.interactor.AuthInteractor
import com.priravik.priravik.interactor.ReminderDao
import com.priravik.priravik.interactor.TripRepository
import com.priravik.priravik.feature.chat.ChatPresenter
import com.priravik.priravik.feature.chat.ChatPresenterImpl
import com.priravik.priravik.feature.chat.ChatView

class ChatModule(private val chatView: ChatView) {

    fun createPresenter(api: PriravikApi, memoryCache: DebugStore, callContactsInteractor: ReminderDao, tripsInteractor: TripRepository, authInteractor: AuthInteractor): ChatPresenter {
        // The view always comes from the constructor, and the other five arguments are passed in
        // the order the presenter's constructor expects them.
        return ChatPresenterImpl(api, memoryCache, callContactsInteractor, tripsInteractor, authInteractor, chatView)
    }
}
