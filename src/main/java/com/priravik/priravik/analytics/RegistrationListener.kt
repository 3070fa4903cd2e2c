/*
 * Registration callbacks. Every track* method logs one event at once in RegistrationAnalytics, the
 * on*Entered methods only mark a field as entered, and submitRegistration reports the marked
 * fields when the response succeeds.
 */
package com.priravik.priravik.analytics

import com.priravik.priravik.model.ApiResponse

interface RegistrationListener {
    fun trackFullNameButton()
    fun submitRegistration(response: ApiResponse)
    fun onNameEntered(surname: String?, name: String?, middleName: String?)
    fun trackConfirmPhone()
    fun trackPrivacyOk()
    fun trackSexButton()
    fun onIcEntered(ic: String?)
    fun trackConfirmPhoneOk()
    fun trackBirthdayButton()
    fun trackMailButton()
    fun onMailEntered(email: String?)
    fun trackIcButton()
    fun onSexEntered(sex: String?)
    fun onBirthdayEntered(birthday: String?)
}
