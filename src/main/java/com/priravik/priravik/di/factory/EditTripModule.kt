/*
 * Keeps a TripEditorView from construction and assembles an EditTripPresenterImpl from seven
 * collaborators plus a view. The getter exposes the stored view, and the provide method wires the
 * presenter to whatever view it receives.
 */
package com.priravik.priravik.di.factory

import com.priravik.priravik.cache.memory.DebugStore
import com.priravik.priravik.feature.edittrip.EditTripPresenterImpl
import com.priravik.priravik.feature.edittrip.EditTripView
import com.priravik.priravik.feature.edittrip.TripEditorView
import com.priravik.priravik.interactor.AuthInteractor
import com.priravik.priravik.interactor.CityInteractor
import com.priravik.priravik.interactor.PaymentMethodsInteractor
import com.priravik.priravik.interactor.TariffsInteractor
import com.priravik.priravik.interactor.TripRepository
import com.priravik.priravik.utils.NotificationCenter

class EditTripModule(editTripActivity: TripEditorView) {

    private val editTripView = editTripActivity

    /**
     * Each call constructs a new presenter, returned typed as EditTripView. It uses the view
     * argument, not editTripView.
     */
    fun provideEditTripPresenter(authInteractor: AuthInteractor, tripsInteractor: TripRepository,
                                paymentsInteractor: PaymentMethodsInteractor, tariffsInteractor: TariffsInteractor,
                                cityInteractor: CityInteractor, notificationCenter: NotificationCenter, memoryCache: DebugStore,
                                view: TripEditorView): EditTripView {
        // Arguments are reordered for the constructor: cityInteractor moves to third, ahead of
        // paymentsInteractor and tariffsInteractor. The view still goes last.
        return EditTripPresenterImpl(authInteractor, tripsInteractor, cityInteractor, paymentsInteractor, tariffsInteractor, notificationCenter, memoryCache, view)
    }

    fun getEditTripView(): TripEditorView {
        return editTripView
    }
}
