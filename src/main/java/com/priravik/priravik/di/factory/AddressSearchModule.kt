/*
 * Builds the address-search presenter from five interactors plus a context and a listener. The
 * context is fixed when the module is built and may be null, and it is passed on unchanged.
 */
package com.priravik.priravik.di.factory

import android.content.Context
import com.priravik.priravik.interactor.AddressesInteractor
import com.priravik.priravik.interactor.AppSettingsInteractor
import com.priravik.priravik.interactor.AuthInteractor
import com.priravik.priravik.interactor.CityInteractor
import com.priravik.priravik.interactor.TariffsInteractor
import com.priravik.priravik.feature.address_search.AddressSearchListener
import com.priravik.priravik.feature.address_search.AddressSearchPresenter
import com.priravik.priravik.feature.address_search.AddressSearchPresenterImpl

class AddressSearchModule(private val context: Context?, val view: AddressSearchListener) {

    fun createPresenter(authInteractor: AuthInteractor,
                        tariffsInteractor: TariffsInteractor,
                        addressesInteractor: AddressesInteractor,
                        settingsInteractor: AppSettingsInteractor,
                        cityInteractor: CityInteractor,
                        view: AddressSearchListener): AddressSearchPresenter {
        // The presenter receives the view argument of this call, and the context comes from the
        // constructor.
        return AddressSearchPresenterImpl(context, authInteractor, tariffsInteractor, addressesInteractor, settingsInteractor, cityInteractor, view)
    }

}
