/*
 * Keeps a MeetPointView and builds a MeetPointPresenterImpl from a PaymentInfoSource, an
 * AddressInteractor, a CityInteractor and a view.
 */
package com.priravik.priravik.di.factory

import com.priravik.priravik.feature.main.address.AddressInteractor
import com.priravik.priravik.interactor.CityInteractor
import com.priravik.priravik.interactor.PaymentInfoSource
import com.priravik.priravik.meetpoint.MeetPointPresenter
import com.priravik.priravik.meetpoint.MeetPointPresenterImpl
import com.priravik.priravik.meetpoint.MeetPointView

class MeetPointModule(private val meetPointView: MeetPointView) {

    /**
     * Arguments pass through unchanged in declared order, and the view parameter shadows the
     * meetPointView property returned by getMeetPointView.
     */
    fun provideMeetPointPresenter(profileInteractor: PaymentInfoSource,
                                  addressInteractor: AddressInteractor, cityInteractor: CityInteractor, view: MeetPointView): MeetPointPresenter{
        return MeetPointPresenterImpl(profileInteractor, addressInteractor, cityInteractor, view)
    }

    fun getMeetPointView(): MeetPointView = meetPointView

}
