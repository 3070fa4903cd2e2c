/*
 * Declares what a code-entry screen must be able to show, on top of ContextHost: messages and
 * errors, country name and code, a call suggestion, a countdown, continue and SMS controls,
 * required profile fields, a previous address, the user, and input and keyboard handling.
 */
package com.priravik.priravik.feature.login

import com.priravik.priravik.feature.core.ContextHost
import com.priravik.priravik.model.ActivatePromoCodeResponse
import com.priravik.priravik.model.CountryInfo
import com.priravik.priravik.model.DefaultCard
import com.priravik.priravik.model.RequiredProfileField
import com.priravik.priravik.model.RoutePointResponse
import com.priravik.priravik.model.User

interface AuthView : ContextHost {

    fun showMessage(text: String?)
    fun showCountryName(name: String?)
    fun showCountryCode(countryInfo: CountryInfo?, code: String?)

    fun showCallButton()
    fun showPhoneError(text: String?)
    fun showErrorCode(errorCode: Int)
    fun showCountries(countries: List<DefaultCard>?)
    fun showSuggestCall()
    fun showCodeTimer(countdown: Int)

    fun hideContinueButton()
    fun showContinueButton()
    fun setSmsEnabled(enabled: Boolean)
    fun showProfileFields(requiredProfileFields: ArrayList<RequiredProfileField>)
    fun showPreviousAddress(point: RoutePointResponse?)
    fun clearInput()
    fun showKeyboard()
    fun hideKeyboard()

    val isCodeValid: Boolean

    fun showCountryDialog(response: ActivatePromoCodeResponse?)

    fun showCodeError(text: String?)

    /**
     * Only visible is required, because animate and bubble default to false; override
     * implementations take these defaults from the interface.
     */
    fun toggleSuggestCallView(visible: Boolean, animate: Boolean = false, bubble: Boolean = false)

    /**
     * The message defaults to null, so showLoading() can be called with no argument.
     */
    fun showLoading(message: String? = null)
    fun updateInfo(text: CharSequence?, animate: Boolean = false)
    fun showUser(user: User?)
}
