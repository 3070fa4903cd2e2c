/*
 * Callbacks that LoginActivity gives the code-entry fragment: a country pick returns to phone
 * entry, and a profile-field request opens the profile form.
 */
package com.priravik.priravik.feature.login

import com.priravik.priravik.model.CountryInfo
import com.priravik.priravik.model.RequiredProfileField

interface AuthResultListener {
    fun onCountrySelected(countryInfo: CountryInfo?, phone: String?)
    fun onProfileFieldsRequired(requiredProfileFields: ArrayList<RequiredProfileField>)
}
