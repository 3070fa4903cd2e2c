/*
 * Declares callbacks for using the phone hint, phone and country changes, a shown code, setting
 * the phone value and the chosen code method.
 */
package com.priravik.priravik.analytics

import com.priravik.priravik.model.CountryInfo
import com.priravik.priravik.model.DefaultCard

interface PhoneEvents {
    fun onPhoneHint()
    fun onPhoneChanged(phone: String, oldCountry: CountryInfo?, newCountry: CountryInfo?)
    fun onCodeShown(country: CountryInfo?, countryCode: String?)
    fun onPhoneSet(phone: String)
    fun onCodeMethod(card: DefaultCard?)
}
