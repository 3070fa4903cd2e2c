package com.priravik.priravik.emergency

import com.priravik.priravik.api.PriravikApi
import com.priravik.priravik.interactor.CityInteractor
import com.priravik.priravik.view.asWeakReference
import com.priravik.priravik.feature.core.ContextHost
import com.priravik.priravik.feature.core.Presenter
import com.priravik.priravik.feature.phones.PhoneFormatter
import com.priravik.priravik.model.EmergencyPhone
import com.priravik.priravik.model.EmergencyScreen
import kotlinx.coroutines.Job

class EmergencyPhonesPresenterImpl(
        private val serverApi: PriravikApi,
        private val cityInteractor: CityInteractor,
        emergencyPhonesView: EmergencyPhonesView) : Presenter<EmergencyPhonesView>(emergencyPhonesView.asWeakReference(), emergencyPhonesView), EmergencyPhonesPresenter {

    private var selectedPhone: EmergencyPhone? = null

    /**
     * A null screen means the load failed; the loader is stopped in both branches so it never
     * stays on.
     */
    private suspend fun showEmergencyPhonesOnView(phones: EmergencyScreen?) {
        runWithView {
            if (phones != null) {
                showDescription(phones.description)
                showEmergencyPhones(phones.emergencyPhones, phones.canAddNew)
                showLoader(false)
            } else {
                showLoader(false)
                showError()
            }
        }
    }

    override fun addPhone(name: String, phone: String) {
        launchOnView(viewScope) {
            showPhones(serverApi.registerDevice(name, phone))
        }
    }

    override fun clearSelection() {
        selectedPhone = null
    }

    override fun requestDelete(emergencyPhone: EmergencyPhone) {
        selectedPhone = emergencyPhone
        launchOnView(viewScope) {
            showRemoveConfirmation(emergencyPhone)
        }
    }

    override val phonesFeature: PhoneFormatter
        get() = cityInteractor.phonesFeature

    override fun deleteConfirmed() {
        // Captures the phone before the field is cleared below, so the launched request still has
        // its id.
        selectedPhone?.let {
            launchOnView(viewScope) {
                showPhones(serverApi.deleteCard(it.id))
            }
        }
        // Cleared at once so a second confirmation cannot repeat the delete.
        selectedPhone = null
    }

    override fun <V : ContextHost> attachJob(view: V, arg: Any?): Job {
        (view as? EmergencyPhonesView)?.let {
            // Called directly, before the coroutine starts, so the loader shows before the first
            // suspension.
            it.showLoader(true)
            launchOnView(viewScope) {
                showEmergencyPhonesOnView(serverApi.balance())
            }
        }
        return viewJob
    }

    override fun editPhone(emergencyPhone: EmergencyPhone) {
        launchOnView(viewScope) {
            showPhones(serverApi.saveAddress(emergencyPhone))
        }
    }
}
