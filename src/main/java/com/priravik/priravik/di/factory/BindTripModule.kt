/*
 * Keeps a BindTripFragment and builds a BindTripPresenterImpl from a TripRepository and a
 * BindTripView.
 */
package com.priravik.priravik.di.factory

import com.priravik.priravik.feature.feedback.bindtrip.BindTripFragment
import com.priravik.priravik.feature.feedback.bindtrip.BindTripPresenter
import com.priravik.priravik.feature.feedback.bindtrip.BindTripPresenterImpl
import com.priravik.priravik.feature.feedback.bindtrip.BindTripView
import com.priravik.priravik.interactor.TripRepository

class BindTripModule(private val bindTripFragment: BindTripFragment) {

    fun provideBindTripPresenter(tripsInteractor: TripRepository, view: BindTripView): BindTripPresenter {
        return BindTripPresenterImpl(tripsInteractor, view)
    }

    /**
     * Returns the stored fragment typed as BindTripView, the form the provider expects for its
     * view argument.
     */
    fun getBindTripFragment(): BindTripView {
        return bindTripFragment
    }
}
