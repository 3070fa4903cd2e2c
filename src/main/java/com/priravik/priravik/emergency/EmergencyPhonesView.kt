/*
 * Lets the presenter drive the emergency-phones screen: it sets the list and description, toggles
 * the loader, asks for delete confirmation, and reports server responses through showPhones.
 */
package com.priravik.priravik.emergency

import com.priravik.priravik.feature.core.ContextHost
import com.priravik.priravik.model.ApiResponse
import com.priravik.priravik.model.EmergencyPhone

interface EmergencyPhonesView : ContextHost {

    fun showRemoveConfirmation(emergencyPhone: EmergencyPhone)

    fun showEmergencyPhones(emergencyPhones: List<EmergencyPhone>?, canAddNew: Boolean)

    fun showDescription(description: String?)

    fun showLoader(show: Boolean)

    fun showPhones(apiResponse: ApiResponse?)
}
