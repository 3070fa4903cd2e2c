/*
 * Keeps the emergency phones fragment as its view and builds an EmergencyPhonesPresenterImpl from
 * the API client, the city interactor and a supplied view.
 */
package com.priravik.priravik.di.factory

import com.priravik.priravik.api.PriravikApi
import com.priravik.priravik.emergency.EmergencyPhonesFragment
import com.priravik.priravik.emergency.EmergencyPhonesPresenter
import com.priravik.priravik.emergency.EmergencyPhonesPresenterImpl
import com.priravik.priravik.emergency.EmergencyPhonesView
import com.priravik.priravik.interactor.CityInteractor

class EmergencyPhonesModule(emergencyPhonesFragment: EmergencyPhonesFragment) {

    /**
     * This is stored under the fragment type. Returning it as EmergencyPhonesView compiles only
     * because EmergencyPhonesFragment is an EmergencyPhonesView.
     */
    private val emergencyPhonesView = emergencyPhonesFragment

    fun provideEmergencyPhonesPresenter(api: PriravikApi, cityInteractor: CityInteractor, view: EmergencyPhonesView): EmergencyPhonesPresenter {
        return EmergencyPhonesPresenterImpl(api, cityInteractor, view)
    }

    fun getEmergencyPhonesView() : EmergencyPhonesView {
        return emergencyPhonesView
    }
}
