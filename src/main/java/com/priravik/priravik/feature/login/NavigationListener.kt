/*
 * Phone-entry callbacks to its host. onAuthSuccess passes everything code entry needs, and
 * onCitiesRequested asks for the country picker while keeping the typed phone and code.
 */
package com.priravik.priravik.feature.login

import com.priravik.priravik.model.CodeResponse
import com.priravik.priravik.model.CountryInfo
import com.priravik.priravik.model.DefaultCard
import com.priravik.priravik.model.User

interface NavigationListener {
    fun onAuthSuccess(user: User?, country: CountryInfo?, phone: String?, code: String?, captcha: DefaultCard?, countries: List<DefaultCard>?, info: CodeResponse?)
    fun onCitiesRequested(denyClose: Boolean, phone: String?, countryPhoneCode: String?, code: String?)
}
