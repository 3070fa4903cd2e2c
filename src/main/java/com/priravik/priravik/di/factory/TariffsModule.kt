/*
 * Builds the tariffs presenter from the API, the auth, tariffs and payment-method interactors, and
 * the selection listener given to the constructor.
 */
package com.priravik.priravik.di.factory

import com.priravik.priravik.api.PriravikApi
import com.priravik.priravik.interactor.AuthInteractor
import com.priravik.priravik.interactor.PaymentMethodsInteractor
import com.priravik.priravik.interactor.TariffsInteractor
import com.priravik.priravik.feature.tariffs.TariffSelectionListener
import com.priravik.priravik.feature.tariffs.TariffsPresenter
import com.priravik.priravik.feature.tariffs.TariffsPresenterImpl

class TariffsModule(private val tariffsView: TariffSelectionListener) {

    fun createPresenter(api: PriravikApi, authInteractor: AuthInteractor, tariffsInteractor: TariffsInteractor, paymentsInteractor: PaymentMethodsInteractor): TariffsPresenter {
        // The listener held by the module is passed last, as the presenter's view, and a new
        // presenter is made on each call.
        return TariffsPresenterImpl(api, authInteractor, tariffsInteractor, paymentsInteractor, tariffsView)
    }
}
