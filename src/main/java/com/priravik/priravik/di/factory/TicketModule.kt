/*
 * Wires the ticket screen: the TicketActivity is exposed as TicketListView, and the presenter,
 * bound to the TicketView type, is built from the API client, the debug store, four interactors
 * and that view. Nothing is scoped, so each injection builds a new presenter.
 */
package com.priravik.priravik.di.factory

import com.priravik.priravik.api.PriravikApi
import com.priravik.priravik.cache.memory.DebugStore
import com.priravik.priravik.interactor.AppSettingsInteractor
import com.priravik.priravik.interactor.AuthInteractor
import com.priravik.priravik.interactor.ReminderDao
import com.priravik.priravik.interactor.TripRepository
import com.priravik.priravik.feature.ticket.TicketActivity
import com.priravik.priravik.feature.ticket.TicketListView
import com.priravik.priravik.feature.ticket.TicketPresenterImpl
import com.priravik.priravik.feature.ticket.TicketView
import dagger.Module
import dagger.Provides

@Module
class TicketModule(private val ticketView: TicketActivity) {

    @Provides
    fun getTicketView(): TicketListView {
        // The activity itself serves as the view the presenter receives.
        return ticketView
    }

    @Provides
    fun createTicketPresenter(api: PriravikApi,
                              memoryCache: DebugStore,
                              authInteractor: AuthInteractor,
                              tripsInteractor: TripRepository,
                              settingsInteractor: AppSettingsInteractor,
                              callContactsInteractor: ReminderDao,
                              ticketView: TicketListView) : TicketView {
        // Arguments follow TicketPresenterImpl's positional order; the ticketView parameter
        // shadows the constructor property of the same name, and both refer to the same activity.
        return TicketPresenterImpl(
            api,
            memoryCache,
            authInteractor,
            tripsInteractor,
            settingsInteractor,
            callContactsInteractor,
            ticketView
        )
    }
}
