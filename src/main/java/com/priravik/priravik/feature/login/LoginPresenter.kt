/*
 * Drives the login host. It starts from the launch intent, reacts to a picked country, and keeps
 * phone and code between screens.
 */
package com.priravik.priravik.feature.login

import android.content.Intent
import com.priravik.priravik.model.CountryInfo
import com.priravik.priravik.model.RoutePointResponse

interface LoginPresenter {
    fun onViewCreated(view: LoginNavigator, intent: Intent?)
    fun onCountryPicked(view: LoginNavigator, countryInfo: CountryInfo?)

    fun previousAddress(): RoutePointResponse?
    fun isRedirectToActivity(): Boolean
    fun isAuthorizedWithCodes(): Boolean

    fun setPhone(phone: String?)
    fun setCode(code: String?)
}
