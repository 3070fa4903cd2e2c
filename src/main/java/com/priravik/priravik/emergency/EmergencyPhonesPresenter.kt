/*
 * Requests the emergency-phones screen makes of its presenter; deleting takes two steps:
 * requestDelete remembers a phone, then deleteConfirmed acts on it or clearSelection drops it.
 */
package com.priravik.priravik.emergency

import com.priravik.priravik.feature.phones.PhoneFormatter
import com.priravik.priravik.model.EmergencyPhone

interface EmergencyPhonesPresenter {

    val phonesFeature: PhoneFormatter

    fun requestDelete(emergencyPhone: EmergencyPhone)

    fun editPhone(emergencyPhone: EmergencyPhone)

    fun addPhone(name: String, phone: String)

    fun deleteConfirmed()

    fun clearSelection()
}
