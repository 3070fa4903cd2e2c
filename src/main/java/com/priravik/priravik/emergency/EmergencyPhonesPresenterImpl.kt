/*
 * Loads, adds, edits and deletes emergency phones through the server API and pushes the results to
 * the view. Each change runs in a coroutine through launchOnView. It first reports the server's
 * response with showPhones, then fetches the whole list again and redraws it. selectedPhone holds
 * the chosen phone between requestDelete and deleteConfirmed.
 */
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
     * A null screen means the fetch failed: the loader is hidden and onError runs. Otherwise the
     * description, the list and the canAddNew flag are shown before the loader is hidden.
     */
    private suspend fun showEmergencyPhonesOnView(phones: EmergencyScreen?) {
        runWithView {
            if (phones != null) {
                showDescription(phones.description)
                showEmergencyPhones(phones.emergencyPhones, phones.canAddNew)
                showLoader(false)
            } else {
                showLoader(false)
                onError()
            }
        }
    }

    override fun addPhone(name: String, phone: String) {
        launchOnView(scope) {
            showPhones(serverApi.addEmergencyPhone(name, phone))
            showEmergencyPhonesOnView(serverApi.getEmergencyPhones())
        }
    }

    override fun clearSelection() {
        selectedPhone = null
    }

    /**
     * The phone is remembered first, so the confirmation's answer can act on it later.
     */
    override fun requestDelete(emergencyPhone: EmergencyPhone) {
        selectedPhone = emergencyPhone
        launchOnView(scope) {
            showRemoveConfirmation(emergencyPhone)
        }
    }

    override val phonesFeature: PhoneFormatter
        get() = cityInteractor.getPhoneFormatter()

    /**
     * The phone is captured before selectedPhone is cleared, so the coroutine still deletes it. A
     * second call without a new requestDelete does nothing.
     */
    override fun deleteConfirmed() {
        selectedPhone?.let { phone ->
            launchOnView(scope) {
                showPhones(serverApi.deleteEmergencyPhone(phone.id))
                showEmergencyPhonesOnView(serverApi.getEmergencyPhones())
            }
        }
        selectedPhone = null
    }

    /**
     * Loads only when the view is an EmergencyPhonesView. The loader shows right away on the
     * calling thread, then the list is fetched in a coroutine. arg is ignored.
     */
    override fun <V : ContextHost> init(view: V, arg: Any?): Job {
        (view as? EmergencyPhonesView)?.let {
            it.showLoader(true)
            launchOnView(scope) {
                showEmergencyPhonesOnView(serverApi.getEmergencyPhones())
            }
        }
        return job
    }

    override fun editPhone(emergencyPhone: EmergencyPhone) {
        launchOnView(scope) {
            showPhones(serverApi.editEmergencyPhone(emergencyPhone))
            showEmergencyPhonesOnView(serverApi.getEmergencyPhones())
        }
    }
}
